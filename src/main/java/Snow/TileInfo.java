/*
 * A plain record of position, two byte fields, tile size and three byte arrays.
 */
package Snow;

class TileInfo {
    int left;
    int top;
    byte bitsX;
    byte bitsY;
    short tileWidth;
    short tileHeight;
    byte[] rowsA;
    byte[] rowsB;
    byte[] rowsC;
}
