/*
 * Holds a font's name bytes, its width table, and its embedded and symbolic flags.
 */
package Snow;

class FontData2 {
  byte[] nameBuf;
  
  double[] widthTable;
  
  boolean embedded;
  
  boolean symbolic;
}
