package Snow;

import java.awt.Point;

/**
 * A header or footer of one kind (type), kept for the page it was laid out on: its position and
 * size on the page, its source offset, the font height it starts with, its alignment and its
 * status (4 means nothing to draw). Parts of the reader call the position extent or base and the
 * size origin; those fields hold the same Points. The copy constructor copies every value.
 */
class TabStop {
    int type;
    int status;
    int page;
    Point position = new Point();
    Point size = new Point();
    Point extent = position;
    Point base = position;
    Point origin = size;
    int offset;
    int option;
    int align;
    int fill;

    TabStop() {
    }

    TabStop(TabStop other) {
        this.type = other.type;
        this.status = other.status;
        this.page = other.page;
        this.position.setLocation(other.position);
        this.size.setLocation(other.size);
        this.offset = other.offset;
        this.option = other.option;
        this.align = other.align;
        this.fill = other.fill;
    }
}
