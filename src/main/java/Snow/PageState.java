/*
 * Holds a page's position, size, mode, codes, three text records, header, glyph, data and key; the
 * constructor makes a 16-byte key and builds the header, glyph and all three text records.
 */
package Snow;

class PageState {
    int x;
    int y;
    int cx;
    int cy;
    int mode;
    Code[] codes;
    TextRecord textA;
    TextRecord textB;
    TextRecord textC;
    Header3 header;
    Glyph glyph;
    byte[] data;
    byte[] key;
    int count;
    int index;
    int state;

    public PageState() {
        this.key = new byte[16];
        this.header = new Header3();
        this.glyph = new Glyph();
        this.textA = new TextRecord();
        this.textB = new TextRecord();
        this.textC = new TextRecord();
    }
}
