package Snow;

import java.awt.Font;
import java.awt.Point;

/**
 * chars is fixed at 1024 bytes, and length counts the bytes used. output, anchor and font stay
 * null until assigned. bytes and size hold the same objects as chars and extent.
 */
class TextState {
    OutputBuffer output;
    Point anchor;
    byte[] chars;
    int length;
    Font font;
    boolean dirty = false;
    int lineSpacing = 0;
    DoublePoint extent;
    byte[] bytes;
    DoublePoint size;
    int nextX;
    boolean positioned;

    TextState() {
        this.output = null;
        this.chars = new byte[1024];
        this.length = 0;
        this.extent = new DoublePoint(0.0D, 0.0D);
        this.anchor = null;
        this.font = null;
        this.bytes = this.chars;
        this.size = this.extent;
    }
}
