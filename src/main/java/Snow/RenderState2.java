package Snow;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.GeneralPath;

/**
 * Mutable drawing state in one object, with fields read and written directly within the package.
 */
class RenderState2 {
  int pageWidth;
  
  int pageHeight;
  
  int cursorX;
  
  int cursorY;
  
  int lineStyle;
  
  int colorMode;
  
  int renderMode;
  
  double scaleX;
  
  double scaleY;
  
  int rotation;
  
  int skewMode;
  
  double matrixA;
  
  double matrixB;
  
  double matrixC;
  
  double matrixD;
  
  String fontName;
  
  int fontWeight;
  
  int fontItalic;
  
  int pageIndex;
  
  int pageTotal;
  
  int columnIndex;
  
  int rowIndex;
  
  int segmentIndex;
  
  int segmentTotal;
  
  int glyphTotal;
  
  int glyphIndex;
  
  int glyphLimit;
  
  double baseOffset;
  
  double fontSizeValue;
  
  Font primaryFont;
  
  Font secondaryFont;
  
  Graphics2D graphics;
  
  BitmapDataBuffer bitmapBuffer;
  
  ColorHeader colorHeader;
  
  FontRenderContext fontContext;
  
  GeneralPath path;
  
  double pathX;
  
  double pathY;
  
  int clipLeft;
  
  int clipTop;
  
  int clipRight;
  
  int clipBottom;
  
  int strokeWidth;
  
  int dashCount;
  
  int dashIndex;
  
  int joinStyle;
  
  double miterLimit;
  
  double opacity;
  
  int textMode;
  
  int textRise;
  
  int wordSpacing;
  
  int charSpacing;
  
  Dib image;
  
  int imageWidth;
  
  int imageHeight;
  
  int imageDepth;
  
  int imageStride;
  
  int imageFlags;
  
  int imageLimit;
  
  int imageCount;
  
  int imageIndex;
  
  double imageScale;
  
  int bitmapWidth;
  
  int bitmapHeight;
  
  int bitmapDepth;
  
  int bitmapStride;
  
  int bitmapFlags;
  
  int bitmapLimit;
  
  int bitmapCount;
  
  ImageSet[] fontSlots;
  
  int fontSlotCount;
  
  Color color;
  
  PageBlock pageBlock;
  
  char[] charBuffer;
  
  int charCount;
  
  boolean enabled;
  
  /**
   * Defaults are Courier at size 8, a zero base offset, and the state disabled; fontSlots holds 64
   * entries and charBuffer 256, both fixed.
   */
  RenderState2() {
    this.fontName = "Courier";
    this.baseOffset = 0.0D;
    this.fontSizeValue = 8.0D;
    this.fontSlots = new ImageSet[64];
    // color starts null rather than with a default, so any reader must check it before use.
    this.color = null;
    // Each state gets its own PageBlock, which allocates its 16384-slot array right away.
    this.pageBlock = new PageBlock();
    this.charBuffer = new char[256];
    this.enabled = false;
  }
}
