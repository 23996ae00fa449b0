package Snow;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Scratch bitmap for text and masks, its graphics and pixels, the colour ramps and the current
 * font's descent.
 */
class ShadingBuffers {
  byte[] lutRed;
  
  byte[] lutGreen;
  
  byte[] lutBlue;
  
  BufferedImage bufImage;
  
  Graphics2D bufGraphics;
  
  int bufWidth;
  
  int bufHeight;
  
  byte[] bufPixels;
  
  int descent;
}
