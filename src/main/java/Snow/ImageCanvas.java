/*
 * Groups a Graphics2D, its BufferedImage and raw byte buffers with integer width, height and
 * stride; no behaviour.
 */
package Snow;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

class ImageCanvas {
  Graphics2D graphics;
  
  BufferedImage image;
  
  byte[] buffer;
  
  int width;
  
  int height;
  
  int stride;
  
  byte[] palette;
  
  byte[] rowData;
  
  byte[] maskData;
}
