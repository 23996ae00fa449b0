package Snow;

import java.awt.image.BufferedImage;

class FontSlot {
    FontData header;
    GlyphDescriptor[] frames;
    byte[][] frameData;
    int frameCount;
    byte scale;
    BufferedImage[] images;
    
    FontSlot() {
        frames = new GlyphDescriptor[256];
        frameData = new byte[256][];
        scale = 1;
        images = new BufferedImage[256];
    }
}
