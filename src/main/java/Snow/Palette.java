/*
 * Holds a palette's type, id, count, three offsets and RGBA colour; its entries start as 16 bytes.
 */
package Snow;

class Palette {
    byte type;
    byte id;
    byte[] entries;
    short count;
    int offsetA;
    int offsetB;
    int offsetC;
    byte colorR;
    byte colorG;
    byte colorB;
    byte colorA;

    public Palette() {
        this.entries = new byte[16];
    }
}
