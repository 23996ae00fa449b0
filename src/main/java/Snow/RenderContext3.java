/*
 * Mutable state for drawing a page's content: current point, two six-number matrices, stroke and
 * fill colours, line, dash and text settings, font and encoding tables, clip region, and the
 * Java2D image, graphics and path being drawn on. Its only method is clone, which copies
 * shallowly: numbers and booleans become independent in the copy, while arrays, RowTables, the
 * PdfDocument, Graphics2D, GeneralPath, BufferedImage and buffers stay shared with the source.
 */
package Snow;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

class RenderContext3 implements Cloneable {
  PdfDocument document;
  
  int pageIndex;
  
  int objectIndex;
  
  int fontIndex;
  
  int charIndex;
  
  int lineIndex;
  
  int wordIndex;
  
  int runIndex;
  
  int tokenStart;
  
  int resumeDepth;
  
  int parenDepth;
  
  int flagsL;
  
  int flagsM;
  
  double curX;
  
  double curY;
  
  int mode;
  
  double lineWidth;
  
  double miterLimit;
  
  double dashPhase;
  
  double dashLength;
  
  double fontSize;
  
  int alignment;
  
  double charSpacing;
  
  double wordSpacing;
  
  double hScale;
  
  double textRise;
  
  int renderMode;
  
  int clipMode;
  
  /**
   * ctmA to ctmF and tmA to tmF are two six-number sets held by value, so changing them in a clone
   * leaves the source's values intact.
   */
  double ctmA;
  
  double ctmB;
  
  double ctmC;
  
  double ctmD;
  
  double ctmE;
  
  double ctmF;
  
  double tmA;
  
  double tmB;
  
  double tmC;
  
  double tmD;
  
  double tmE;
  
  double tmF;
  
  int strokeR;
  
  int strokeG;
  
  int strokeB;
  
  int fillR;
  
  int fillG;
  
  int fillB;
  
  double fillA;
  
  double lineCap;
  
  double lineJoin;
  
  double leading;
  
  double textRise2;
  
  int colorSpace;
  
  ShapeSegment[][] xobjects;
  
  byte[] byteBufA;
  
  byte[] bufferAc;
  
  int countAd;
  
  byte[] bufferAe;
  
  int offsetAf;
  
  int lengthAg;
  
  int indexAh;
  
  int sizeAi;
  
  int codeAj;
  
  int flagAk;
  
  int flagAl;
  
  String[] encodingNames;
  
  int[] indexesAn;
  
  int countAo;
  
  double scaleAp;
  
  RowTable charMap;
  
  RowTable codeMap;
  
  RowTable charRemap;
  
  boolean isBoldAt;
  
  boolean isItalicAu;
  
  int fontWeight;
  
  String[] fontNames;
  
  double originX;
  
  double originY;
  
  int regionLeft;
  
  int regionTop;
  
  int regionRight;
  
  int regionBottom;
  
  Shape savedClip;
  
  BufferedImage image;
  
  byte[] pixels;
  
  /**
   * Graphics2D, GeneralPath, BufferedImage and pixels are shared after clone; appending to path or
   * drawing on graphics in a clone changes the source's too.
   */
  Graphics2D graphics;
  
  GeneralPath path;
  
  FontRenderContext fontRc;
  
  byte[] embeddedFont;
  
  int[] indexBuf;
  
  char[] charBuf;
  
  int charCount;
  
  int charOffset;
  
  int charLimit;
  
  int glyphCount;
  
  int glyphOffset;
  
  byte[] scratch;
  
  /**
   * coords8 and coords2 are arrays, so a clone writes into the same storage as its source.
   */
  double[] coords8;
  
  double[] coords2;
  
  Rectangle clipBounds;
  
  int deviceX;
  
  int deviceY;
  
  int boundsWidth;
  
  int boundsHeight;
  
  OutputBuffer buffer;
  
  int pendingLimit;
  
  int pendingLen;
  
  byte[] pendingBuf;
  
  boolean bufferReady;
  
  float scaleFactorX;
  
  float scaleFactorY;
  
  /**
   * Array of clip rectangles shared with clones; assigning a new array rather than editing this
   * one keeps a clone's changes out of the source.
   */
  Rectangle2D.Double[] clipRects;
  
  Snowbnd band;
  
  ImageCanvas canvas;
  
  DrawContext fontEntry;
  
  ImageData2 fillPattern;
  
  boolean imageLoaded;
  
  int width;
  
  int height;
  
  boolean rotated;
  
  double textAngle;
  
  int targetWidth;
  
  int targetHeight;
  
  boolean clipEnabled;
  
  int resolution;
  
  double resolutionX;
  
  double resolutionY;
  
  /**
   * The font program state of the current text: its Java font, the dirty flag that asks for the
   * font to be made again, and the chain of font programs already parsed.
   */
  DrawContext fontState;
  
  OutputBuffer out;
  
  ShadingBuffers shading;
  
  int bitsPerPixel;
  
  int rotation;
  
  double savedCurX;
  
  double savedCurY;
  
  int dashStyle;
  
  double scale;
  
  double scaleX;
  
  double scaleY;
  
  int lineStyle;
  
  double pageOffsetX;
  
  double pageOffsetY;
  
  double textOffsetX;
  
  double textOffsetY;
  
  double fontUnitScale;
  
  double textHeight;
  
  int glyphSize;
  
  byte[] fontName;
  
  byte[] fontFile;
  
  int fontLength;
  
  int embedFlags;
  
  int italic;
  
  int fontFlags;
  
  int fontType;
  
  int encodingType;
  
  byte[] encodingTable;
  
  double fontAngle;
  
  boolean useFontCodes;
  
  boolean useAltCodes;
  
  Font fallbackFont;
  
  double pathStartX;
  
  double pathStartY;
  
  int pathState;
  
  int clipPending;
  
  boolean clipped;
  
  int paintMode;
  
  int drawMode;
  
  int closeFlag;
  
  int parsePos;
  
  int tokenLen;
  
  int stringState;
  
  int lastR;
  
  int lastG;
  
  int lastB;
  
  boolean formActive;
  
  double textStartX;
  
  double textStartY;
  
  int resumeIndex;
  
  double strokeOn;
  
  double fillOn;
  
  boolean savedFlag;
  
  int scaleMode;
  
  double unitSize;
  
  int defaultWidth;
  
  int vertical;
  
  boolean tracePath;
  
  /**
   * Horizontal stretch of embedded-font glyphs (1 unstretched).
   */
  double horizontalScale = 1.0;
  
  /**
   * Unlike horizontalScale and aspectScale, textScale starts at 0.0, so anything multiplied by it
   * is zero until it is set.
   */
  double textScale;
  
  /**
   * Starts at 1.0, the value that leaves a product unchanged.
   */
  double aspectScale = 1.0;
  
  String[] differences;
  
  String[] baseEncodingNames;
  
  int[] baseEncodingCodes;
  
  boolean symbolicFont;
  
  boolean allowCmapFallback;
  
  int encodingId;
  
  @Override
  public Object clone() throws CloneNotSupportedException {
    // super.clone copies every field; the cast narrows the result to RenderContext3, and
    // CloneNotSupportedException, though declared, is not thrown because the class implements
    // Cloneable.
    return (RenderContext3) super.clone();
  }
}
