/*
 * Plain record with no methods; its byte fields are signed, holding -128 to 127.
 */
package Snow;

class FontTableEntry {
  short width;
  
  short height;
  
  short ascent;
  
  byte flags;
  
  short weight;
  
  byte style;
  
  short code;
}
