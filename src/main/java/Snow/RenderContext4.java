package Snow;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

class RenderContext4 {
    byte mode;
    Buffer buffer;
    Counters2 counters;
    int width;
    int height;
    int depth;
    int rowStride;
    int page;
    Font font;
    Graphics2D g2Main;
    Graphics2D g2Alt;
    Graphics2D g2Tmp;
    BitmapDataBuffer bitmapBuffer;
    BufferedImage image;
    Dib dib;
    byte[] pixels;
    ImageParams params;
    int index;
    ImageParams[] paramsList;
    StringBuffer text;
    int length;

    public RenderContext4() {
        this.buffer = new Buffer();
        this.counters = new Counters2();
        this.text = new StringBuffer();
    }
}
