/*
 * Plain record of three ints and a signed byte type; no behaviour.
 */
package Snow;

class GlyphEntry {
  int code;
  
  int offset;
  
  byte type;
  
  int size;
}
