/*
 * Groups a FontData header with up to 256 frame segments, their raw bytes and images; scale starts
 * at 1.
 */
package Snow;

import java.awt.image.BufferedImage;

class FontSlot {
    FontData header;
    Segment[] frames;
    byte[][] frameData;
    int frameCount;
    byte scale;
    BufferedImage[] images;
    
    FontSlot() {
        frames = new Segment[256];
        frameData = new byte[256][];
        scale = 1;
        images = new BufferedImage[256];
    }
}
