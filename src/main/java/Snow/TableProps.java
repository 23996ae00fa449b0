/*
 * Holds table state: flags and counters, a padding pair, a root node, and fixed-size per-cell
 * tables of edges, merge codes, weights and cell nodes. The default constructor allocates every
 * table and cell node. The copy constructor gives the new object its own arrays and copies
 * padding, the root node and each cell through their copy constructors. cellRight always names the
 * same array as cellEdges, so a write through either name shows through the other.
 */
package Snow;

class TableProps {
    boolean inRow;
    boolean finished;
    byte bits;
    int rowIndex;
    int level;
    int cellCount;
    boolean nested;
    int leftOffset;
    short lastCode;
    int rowHeight;
    boolean resetFlag;
    ShortPair2 padding;
    short root;
    int[] cellEdges;
    int total;
    short[] cellMerge;
    CellInfo rootNode;
    CellInfo[] cells;
    int[] weights;
    int cellIndex;
    int cellDefIndex;
    int borderSide;
    int cellPadding;
    int gap;
    int lineStyle;
    int leftEdge;
    boolean bottomEdge;
    boolean merged;
    boolean lastRow;
    CellEdges outerEdges;
    /** the same array as cellEdges: the right edge of cell i is the left edge of cell i + 1 */
    int[] cellRight;

    /**
     * cellEdges has 257 slots while cellMerge, weights and cells have 256. Every cell is created, so
     * none is null.
     */
    TableProps() {
        this.inRow = false;
        this.finished = false;
        this.bits = 0;
        this.rowIndex = 0;
        this.level = 0;
        this.cellCount = 0;
        this.nested = false;
        this.leftOffset = 0;
        this.lastCode = 0;
        this.rowHeight = 0;
        this.resetFlag = false;
        this.padding = new ShortPair2();
        this.root = 0;
        this.cellEdges = new int[257];
        this.total = 0;
        this.cellMerge = new short[256];
        this.weights = new int[256];
        this.cells = new CellInfo[256];
        this.rootNode = new CellInfo();
        for(int i = 0; i < 256; ++i) {
            this.cells[i] = new CellInfo();
        }
        // This alias is set only after cellEdges is allocated; setting it earlier would leave
        // cellRight null.
        this.cellRight = this.cellEdges;
        this.outerEdges = new CellEdges();

    }

    /**
     * Copies each table element by element into new arrays, and each node through CellInfo's copy
     * constructor. other needs at least 256 entries per table and 257 in cellEdges.
     */
    TableProps(TableProps other) {
        this.inRow = other.inRow;
        this.finished = other.finished;
        this.bits = other.bits;
        this.rowIndex = other.rowIndex;
        this.level = other.level;
        this.cellCount = other.cellCount;
        this.nested = other.nested;
        this.leftOffset = other.leftOffset;
        this.lastCode = other.lastCode;
        this.rowHeight = other.rowHeight;
        this.resetFlag = other.resetFlag;
        this.padding = new ShortPair2(other.padding);
        // These fields are copied here, but the default constructor leaves them at 0, false or
        // null.
        this.cellIndex = other.cellIndex;
        this.cellDefIndex = other.cellDefIndex;
        this.borderSide = other.borderSide;
        this.cellPadding = other.cellPadding;
        this.gap = other.gap;
        this.lineStyle = other.lineStyle;
        this.leftEdge = other.leftEdge;
        this.bottomEdge = other.bottomEdge;
        this.merged = other.merged;
        this.lastRow = other.lastRow;
        // outerEdges is shared rather than copied, so a change to it through either object shows
        // in the other.
        this.outerEdges = other.outerEdges;
        this.root = other.root;
        this.cellEdges = new int[257];
        // The alias points at this object's new array; taking other.cellRight would tie both
        // objects to the source's edges.
        this.cellRight = this.cellEdges;
        this.total = other.total;
        this.cellMerge = new short[256];
        this.cells = new CellInfo[256];
        this.weights = new int[256];
        this.rootNode = new CellInfo(other.rootNode);

        int i;
        // One loop fills the three 256-entry tables, so other needs at least that many in each.
        for(i = 0; i < 256; ++i) {
            this.cells[i] = new CellInfo(other.cells[i]);
            this.cellMerge[i] = other.cellMerge[i];
            this.weights[i] = other.weights[i];
        }

        // This is a separate loop because cellEdges has 257 slots; index 256 would run past the
        // 256-entry tables above.
        for(i = 0; i < 257; ++i) {
            this.cellEdges[i] = other.cellEdges[i];
        }

    }
}
