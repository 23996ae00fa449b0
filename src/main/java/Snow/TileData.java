/*
 * Holds pixel count, offset, strip type, data and two byte tables; no methods.
 */
package Snow;

class TileData {
    int pixelCount;
    int yOffset;
    int stripType;
    byte[] data;
    int tableE;
    byte[][] tableF;
    byte[][] tableG;
}
