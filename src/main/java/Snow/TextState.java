package Snow;

import java.awt.Font;

/**
 * buffer is fixed at 1024 bytes, and bufferLength counts the bytes used. brush, sprite and font
 * stay null until assigned.
 */
class TextState {
    OutputBuffer2 brush;
    CellLayout sprite;
    byte[] buffer;
    int bufferLength;
    Font font;
    boolean dirty = false;
    int lineSpacing = 0;
    DoublePoint textOrigin;

    TextState() {
        this.brush = null;
        this.buffer = new byte[1024];
        this.bufferLength = 0;
        this.textOrigin = new DoublePoint(0.0D, 0.0D);
        this.sprite = null;
        this.font = null;
    }
}
