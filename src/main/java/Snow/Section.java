package Snow;

class Section {
    int id;
    ImageHeader slideAtom;
    int count;
    int[] offsets;
    Catalog shapes;
    Block extra;

    int version;
    int revision;
    int mode;
    int state;
    int pageIndex;
    String caption;
    String notes;
    int hasColorScheme;
    int[] colorScheme;
    // the shapes of the entry's drawing
    ShapeTable drawingTexts = new ShapeTable();
    Layout[] entries;
    int entryCount;
    int styleCount;
    Region[] textStyles;
    ShapeTable group = drawingTexts;
    int[] counts;
    int index;
    ExtraInfo headerFooter = new ExtraInfo();
    // the same headers and footers, under the name readFrame fills them by
    ExtraInfo headersFooters = headerFooter;


    public Section() {
        this.slideAtom = new ImageHeader();
        this.shapes = new Catalog();
        this.extra = new Block();
    }
}
