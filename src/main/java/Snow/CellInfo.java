package Snow;

import java.awt.Point;

/**
 * One table cell: whether a cell is open, its offset and extent, the row height it needs and its
 * four border rules (top, left, bottom, right). The copy constructor copies every part.
 */
class CellInfo {
    boolean active;
    Point offset;
    Point extent;
    int rowHeight;
    RuleStyle[] borders;

    CellInfo() {
        this.active = false;
        this.offset = new Point();
        this.extent = new Point();
        this.rowHeight = 0;
        this.borders = new RuleStyle[4];
        for (int i = 0; i < 4; i++)
            this.borders[i] = new RuleStyle();
    }

    CellInfo(CellInfo other) {
        this.active = other.active;
        this.offset = new Point(other.offset);
        this.extent = new Point(other.extent);
        this.rowHeight = other.rowHeight;
        this.borders = new RuleStyle[4];
        for (int i = 0; i < 4; i++) {
            this.borders[i] = new RuleStyle();
            this.borders[i].style = other.borders[i].style;
            this.borders[i].lineWidth = other.borders[i].lineWidth;
            this.borders[i].color = other.borders[i].color;
        }
    }
}
