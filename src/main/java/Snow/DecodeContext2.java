package Snow;

// The state of the .ppt reader: the compound file's sector chain and streams, the parsed document containers, the page chosen and the surface it is drawn on
class DecodeContext2 {
    int[] chain;
    int[] sectorChain;
    int[] sectorTable;
    int pageCount;
    int picturesRecord;
    int picturesStart;
    // where the Pictures stream starts in the stream read from picturesStart (the mini stream's)
    int picturesOffset;
    int pointsOffset;
    int pointsSize;
    int rootSize;
    Spacing[] sections;
    Spacing[] pageList;
    RenderContext4 state = new RenderContext4();
    // the surface the page is drawn on, under the name the painters use
    RenderContext4 drawContext = state;
    RenderContext4 document = state;
    DocumentEntry baseEntry = new DocumentEntry();
    // the document entry the release code resets
    DocumentEntry frame = baseEntry;
    DocumentEntry masterEntry = new DocumentEntry();
    Frame2 slideEntry = new Frame2();
    // the master and the slide being drawn, under the names the painters use
    DocumentEntry master = masterEntry;
    Frame2 slide = slideEntry;
    Catalog cursor = new Catalog();
    int documentCount;
    Spacing[] documents;
    Spacing[] spacings;
    Spacing[] masters;
    int recordCount;
    PageSlot[] records;
    int streamBase;
    Region[] textStyles;
}
