package Snow;

/**
 * The PNG image header (IHDR) that png_save writes. Each of the five byte fields is a signed
 * byte, holding a value from -128 to 127.
 */
class GlyphMetrics {
  int width;
  
  int height;
  
  byte bitDepth;
  
  byte colorType;
  
  byte compression;
  
  byte filter;
  
  byte interlace;
}
