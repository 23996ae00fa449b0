/*
 * Serializable, cloneable bundle of one font's state: name bytes, PDF dictionaries, font program
 * bytes, encoding arrays, row tables and glyph shapes. Only clone has code, and it copies
 * shallowly, so a clone shares every array, RowTable and PdfObject with its source, and a change
 * inside one shows in the other.
 */
package Snow;

import java.awt.Font;
import java.io.Serializable;

class ObjectState implements Serializable, Cloneable {
  /**
   * Each instance allocates its own 128-byte buffer, but a clone reuses the source's buffer
   * instead of getting a new one.
   */
  byte[] fontName = new byte[128];
  
  byte[] altFontName = new byte[128];
  
  double scale;
  
  PdfObject fontDict;
  
  PdfObject descendantFont;
  
  int descendantFontRef;
  
  PdfObject fontResource;
  
  PdfObject fontDescriptor;
  
  PdfObject encodingObject;
  
  int fontFileLength;
  
  byte[] fontFile;
  
  int fontType;
  
  int fontFileType;
  
  int fontFlags;
  
  String[] encodingNames;
  
  int[] encodingCodes;
  
  int byteMode;
  
  int fontWeight;
  
  int italic;
  
  int styleFlags;
  
  String cidOrdering;
  
  String encodingName;
  
  String subtypeName;
  
  RowTable unicodeMap;
  
  RowTable codeMap;
  
  RowTable widths;
  
  ShapeSegment[][] glyphShapes;
  
  int glyphIndex;
  
  double scaleX;
  
  double scaleY;
  
  boolean isCidFont;
  
  boolean hasThai;
  
  int defaultWidth;
  
  String[] glyphNames;
  
  int encodingObjNum;
  
  int dictObjectNumber;
  
  boolean substituted;
  
  int[] baseEncoding;
  
  String[] baseEncodingGlyphs;
  
  String[] differences;
  
  int fontFileIndex;
  
  byte[] encodingTable;
  
  byte[] workBuffer;
  
  RowTable cmap;
  
  int[] glyphColors;
  
  int flags;
  
  int writingMode;
  
  int vertical;
  
  RowTable charRemap;
  
  boolean useFontCodes;
  
  boolean useAltCodes;
  
  Font fallbackFont;
  
  @Override
  public Object clone() {
    Object object = null;
    // The class implements Cloneable, so the catch cannot run and the result is never null.
    try {
      // Object.clone copies each field's value, so primitives become independent and references
      // are shared.
      object = super.clone();
    } catch (CloneNotSupportedException cloneNotSupportedException) {}
    return object;
  }
}
