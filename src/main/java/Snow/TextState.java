package Snow;

import java.awt.Font;

/**
 * chars is fixed at 1024 bytes, and length counts the bytes used. handle, origin and font stay
 * null until assigned.
 */
class TextState {
    OutputBuffer handle;
    TabStop origin;
    byte[] chars;
    int length;
    Font font;
    boolean dirty = false;
    int lineSpacing = 0;
    DoublePoint extent;
    int startX;
    boolean fixedX;

    TextState() {
        this.handle = null;
        this.chars = new byte[1024];
        this.length = 0;
        this.extent = new DoublePoint(0.0D, 0.0D);
        this.origin = null;
        this.font = null;
    }
}
