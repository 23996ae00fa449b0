package Snow;

/**
 * The six border rules of a table cell, copied together before the cell is drawn.
 */
class CellEdges {
    RuleStyle[] edges;

    CellEdges() {
        this.edges = new RuleStyle[6];
        for (int i = 0; i < 6; i++)
            this.edges[i] = new RuleStyle();
    }
}
