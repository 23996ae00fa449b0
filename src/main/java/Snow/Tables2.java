package Snow;

class Tables2 {
    int width;
    int height;
    int offsetX;
    int offsetY;
    int size;
    int flags;
    int depth;
    int mode;
    int seed;
    int level;
    int limit;
    int extra;
    int[] table1;
    int[] table2;
    int rowIndex;
    int columnIndex;
    int rowCount;
    int columnCount;

    public Tables2(final Tables2 tables2) {
        this.table1 = new int[64];
        this.table2 = new int[64];
        this.width = tables2.width;
        this.height = tables2.height;
        this.offsetX = tables2.offsetX;
        this.offsetY = tables2.offsetY;
        this.size = tables2.size;
        this.flags = tables2.flags;
        this.mode = tables2.mode;
        this.depth = tables2.depth;
        this.seed = tables2.seed;
        this.level = tables2.level;
        this.limit = tables2.limit;
        this.extra = tables2.extra;
        this.table1 = tables2.table1.clone();
        this.table2 = tables2.table2.clone();
        this.rowIndex = tables2.rowIndex;
        this.columnIndex = tables2.columnIndex;
        this.rowCount = tables2.rowCount;
        this.columnCount = tables2.columnCount;
    }

    public Tables2() {
        this.table1 = new int[64];
        this.table2 = new int[64];
    }
}
