package Snow;

class Frame3 {
    int flags;
    BlipHeader header;
    int count;
    int[] offsets;
    int size;
    Segment2[] segments;
    Catalog catalog;
    int kind;

    public Frame3() {
        this.header = new BlipHeader();
        this.catalog = new Catalog();
    }
}
