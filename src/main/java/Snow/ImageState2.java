/*
 * Gathers the state of one image job: mode, settings, document, page index, cursor, zoom, and the
 * layer, font, cell, line and rect arrays with their counts. The constructor builds the nested
 * objects; the layer and font arrays stay null until filled.
 */
package Snow;

class ImageState2 {
    int mode;
    MasterSettings master;
    Document2 document;
    int pageIndex;
    ImageParams[] params;
    int cursorX;
    int cursorY;
    int zoom;
    Segment2 region;
    Reserved reserved;
    ColorSlot colorSlot;
    Layer[] layersA;
    Layer[] layersB;
    Layer[] layersC;
    Context context;
    Block[] blocks;

    Region current = new Region();
    int fontCount;
    ImageParams[] fonts;
    ImageParams[] fontTable;
    Layer[] cells;
    int cellCount;
    Layer[] lines;
    int lineCount;
    Layer[] rects;
    int rectCount;
    Block extra;
    PageEntries info = new PageEntries();


    public ImageState2() {
        this.master = new MasterSettings();
        this.document = new Document2();
        this.region = new Segment2();
        this.reserved = new Reserved();
        this.colorSlot = new ColorSlot();
        this.context = new Context();
        // Both block slots receive a Block, so index 0 and index 1 are never null after
        // construction.
        this.blocks = new Block[2];
        for (int i = 0; i < this.blocks.length; ++i) {
            this.blocks[i] = new Block();
        }
    }
}
