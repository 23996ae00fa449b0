package Snow;

import java.awt.Point;

/**
 * Where a framed (positioned) paragraph goes: its position, size, origin, the requested size,
 * its anchor point and the alignment and anchoring codes.
 */
class FrameProps {
    Point position = new Point();
    Point size = new Point();
    Point origin = new Point();
    Point requested = new Point();
    Point anchor = new Point();
    int hAlign;
    int vAlign;
    int hAnchor;
    int vAnchor;
    boolean moved;
    boolean visible;
    boolean followsText;

    FrameProps() {
    }

    FrameProps(FrameProps other) {
        this.position = new Point(other.position);
        this.size = new Point(other.size);
        this.origin = new Point(other.origin);
        this.requested = new Point(other.requested);
        this.anchor = new Point(other.anchor);
        this.hAlign = other.hAlign;
        this.vAlign = other.vAlign;
        this.hAnchor = other.hAnchor;
        this.vAnchor = other.vAnchor;
        this.moved = other.moved;
        this.visible = other.visible;
        this.followsText = other.followsText;
    }
}
