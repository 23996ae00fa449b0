package Snow;

class Section {
    int id;
    BlipHeader header;
    int count;
    int[] offsets;
    Catalog catalog;
    Block block;

    public Section() {
        this.header = new BlipHeader();
        this.catalog = new Catalog();
        this.block = new Block();
    }
}
