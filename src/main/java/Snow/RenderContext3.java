package Snow;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Flat rendering state copied through clone, so any mutable object field is shared between copies
 * unless it is copied by hand.
 */
class RenderContext3 implements Cloneable {
  PdfDocument document;
  
  int pageIndex;
  
  int objectIndex;
  
  int fontIndex;
  
  int charIndex;
  
  int lineIndex;
  
  int wordIndex;
  
  int runIndex;
  
  int tokenIndex;
  
  int depth;
  
  int level;
  
  int flagsL;
  
  int flagsM;
  
  double posX;
  
  double posY;
  
  int mode;
  
  double lineWidth;
  
  double miterLimit;
  
  double dashPhase;
  
  double dashLength;
  
  double fontSize;
  
  int alignment;
  
  double charSpacing;
  
  double wordSpacing;
  
  double horizScale;
  
  double rise;
  
  int renderMode;
  
  int clipMode;
  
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
  
  double strokeR;
  
  double strokeG;
  
  double strokeB;
  
  double fillR;
  
  double fillG;
  
  double fillB;
  
  double fillA;
  
  double lineCap;
  
  double lineJoin;
  
  double leading;
  
  double textRise2;
  
  int colorSpace;
  
  ShapeSegment[][] shapeGrid;
  
  byte[] bufferAb;
  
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
  
  String[] namesAm;
  
  int[] indexesAn;
  
  int countAo;
  
  double scaleAp;
  
  RowTable rowsA;
  
  RowTable rowsB;
  
  RowTable rowsC;
  
  boolean isBoldAt;
  
  boolean isItalicAu;
  
  int weightAv;
  
  String[] fontNames;
  
  double originX;
  
  double originY;
  
  int regionLeft;
  
  int regionTop;
  
  int regionRight;
  
  int regionBottom;
  
  Shape clipShape;
  
  BufferedImage bitmap;
  
  byte[] imageBytes;
  
  /**
   * Shared by clones, so a transform or clip set through one copy shows up in all of them.
   */
  Graphics2D graphics;
  
  /**
   * GeneralPath is mutable and shared by clones, so appending to it in a copy also changes the
   * original.
   */
  GeneralPath path;
  
  FontRenderContext fontContext;
  
  byte[] rawBytes;
  
  int[] intTable;
  
  char[] charBuf;
  
  int charCount;
  
  int charOffset;
  
  int charLimit;
  
  int glyphCount;
  
  int glyphOffset;
  
  byte[] scratchBytes;
  
  /**
   * The coordinate arrays are shared by clones, and writes through either copy are visible to
   * both.
   */
  double[] coordsX;
  
  double[] coordsY;
  
  Rectangle bounds;
  
  int boundsX;
  
  int boundsY;
  
  int boundsWidth;
  
  int boundsHeight;
  
  OutputBuffer2 buffer;
  
  int bufferOffset;
  
  int bufferLength;
  
  byte[] bufferData;
  
  boolean bufferReady;
  
  float scaleFactorX;
  
  float scaleFactorY;
  
  /**
   * This array of mutable rectangles is shared across clones, just like the arrays above.
   */
  Rectangle2D.Double[] boxes;
  
  Snowbnd converter;
  
  ImageCanvas canvas;
  
  DrawContext drawContext;
  
  ImageData2 imageData;
  
  boolean imageLoaded;
  
  int outputWidth;
  
  int outputHeight;
  
  boolean rotated;
  
  double rotationAngle;
  
  int targetWidth;
  
  int targetHeight;
  
  boolean clipEnabled;
  
  int resolution;
  
  double resolutionX;
  
  double resolutionY;
  
  /**
   * Shallow copy: numeric fields are copied, while the document, graphics, bitmap and tables are
   * shared.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    // The class implements Cloneable, so this call does not throw even though the signature
    // declares it.
    return (RenderContext3) super.clone();
  }
}
