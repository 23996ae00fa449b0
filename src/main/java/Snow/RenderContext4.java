package Snow;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

class RenderContext4 {
    byte outputMode;
    Buffer buffer;
    Counters2 scales;
    int dpi;
    int resolution;
    // the bit depth pages are drawn in (the band's document bit depth)
    int bitsPerPixel;
    int colorMode;
    int initialized;
    Font font;
    Graphics2D graphics;
    Graphics2D overlay;
    Graphics2D clip;
    BitmapDataBuffer bitmapFactory;
    BufferedImage image;
    Dib dib;
    byte[] pixelData;
    ImageParams currentFont;
    int fontCount;
    ImageParams[] fontTable;
    StringBuffer output;
    int outputLength;
    // the page being drawn and the number of pages
    int currentPage;
    int pageLimit;
    // the picture being drawn, as its stream gives it
    byte[] pictureData;
    int depth;

    public RenderContext4() {
        this.buffer = new Buffer();
        this.scales = new Counters2();
        this.output = new StringBuffer();
    }
}
