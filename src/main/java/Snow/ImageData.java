/*
 * Plain image record; pixels starts null, so check it before reading.
 */
package Snow;

class ImageData {
  int id;
  
  int originX;
  
  int xScale;
  
  int yScale;
  
  int width;
  
  int height;
  
  int stride;
  
  byte[] pixels = null;
}
