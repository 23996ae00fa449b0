/*
 * Groups a pair atom, glyph records and drawing-group data; the constructor creates three glyphs
 * and the pair, and the header is created inline, while the other arrays stay null.
 */
package Snow;

class Block {
    ShortPair pair;
    int count;
    Glyph[] glyphs;

    DrawingGroupHeader header = new DrawingGroupHeader();
    int blipCount;
    BlipStoreEntry[] blips;
    int idClusterCount;
    int[] idClusters;
    int optionCount;
    ShapeOption[] options;


    public Block() {
        this.glyphs = new Glyph[3];
        for (int i = 0; i < this.glyphs.length; ++i) {
            this.glyphs[i] = new Glyph();
        }
        this.pair = new ShortPair();
    }
}
