package Snow;

/**
 * Each of the five flags is a signed byte, holding a value from -128 to 127.
 */
class GlyphMetrics {
  int advance;
  
  int bearing;
  
  byte flagA;
  
  byte flagB;
  
  byte flagC;
  
  byte flagD;
  
  byte flagE;
  
  int glyphIndex;
}
