/*
 * Describes one glyph's size, name, advances and style; widths and heights start as five-slot
 * arrays, while the other arrays stay null.
 */
package Snow;

class Glyph {
    int width;
    int height;
    String name;
    int xAdvance;
    int yAdvance;
    int flags;
    int style;
    int[] widths;
    int[] heights;
    int left;
    int top;
    int size;
    Matrix[] matrices;
    Tables2[] tables;

    public Glyph() {
        this.widths = new int[5];
        this.heights = new int[5];
    }
}
