/*
 * Mutable state for a page-rendering pass: page size and position, four matrix values, font name
 * and weight, the current Java font and Graphics2D, stroke, text, image and bitmap settings, pen
 * colour, margins, spacing and three resolutions. Only the constructor runs code; every new
 * instance allocates a 64-slot FontSlot array, a 256-char map and a PageBlock that itself holds
 * 16384 slots, so creating many instances costs memory. It is neither Cloneable nor Serializable.
 */
package Snow;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.GeneralPath;

class RenderState2 {
  double pageWidth;
  
  double pageHeight;
  
  double posX;
  
  double posY;
  
  int lineStyle;
  
  int colorMode;
  
  int renderMode;
  
  double dpiScaleX;
  
  double dpiScaleY;
  
  int rotation;
  
  int skewMode;
  
  double matrixA;
  
  double matrixB;
  
  double matrixC;
  
  double matrixD;
  
  String fontName;
  
  int bold;
  
  int posture;
  
  int pageNumber;
  
  int pageTotal;
  
  int columnIndex;
  
  int rowIndex;
  
  int segmentIndex;
  
  int segmentTotal;
  
  int glyphTotal;
  
  int glyphIndex;
  
  int glyphLimit;
  
  double baseOffset;
  
  double linePitch;
  
  Font currentFont;
  
  Font displayFont;
  
  Graphics2D graphics;
  
  BitmapDataBuffer imageFactory;
  
  ColorSpec brush;
  
  FontRenderContext fontRenderContext;
  
  GeneralPath path;
  
  double startX;
  
  double startY;
  
  int clipLeft;
  
  int clipTop;
  
  int clipRight;
  
  int clipBottom;
  
  double strokeWidth;
  
  int dashCount;
  
  int dashIndex;
  
  int lineJoin;
  
  double miterLimit;
  
  double opacity;
  
  int textMode;
  
  int textRise;
  
  int wordSpacing;
  
  int charSpacing;
  
  Dib dibSource;
  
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
  
  FontSlot[] fontSlots;
  
  /**
   * Starts at 0; fontSlots holds 64 entries, so valid slot indexes run 0 to 63.
   */
  int fontSlotCount;
  
  /**
   * Null until set, as the constructor states explicitly.
   */
  Color currentColor;
  
  /**
   * Never null after construction, unlike most object fields here, which start null.
   */
  PageBlock runs;
  
  char[] adobeCharMap;
  
  /**
   * Starts at 0 against the 256-entry adobeCharMap, whose chars all start as char zero.
   */
  int charCount;
  
  boolean enabled;
  
  /**
   * userResolution, pclResolution and deviceResolution start at 0, so an integer division by one
   * of them before it is set throws ArithmeticException.
   */
  int userResolution;
  
  int pclResolution;
  
  int deviceResolution;
  
  int pen;
  
  int penR;
  
  int penG;
  
  int penB;
  
  int lineCap;
  
  int fillRule;
  
  int pitchMode;
  
  int paletteID;
  
  int unitsPerMeasure;
  
  int marginTop;
  
  int marginLeft;
  
  int tabSpacing;
  
  int linesPerPage;
  
  int textLength;
  
  int offsetX;
  
  int offsetY;
  
  int adjustX;
  
  int adjustY;
  
  int wrapAtMargin;
  
  int halftonePattern;
  
  int compression;
  
  int fontIndex;
  
  int fontKey;
  
  int fontIdCandidate;
  
  int fontFamilyFlags;
  
  int grayLevel;
  
  int pathOpen;
  
  int pathLocked;
  
  int pathSegmentCount;
  
  int rectWidth;
  
  int rectHeight;
  
  int parserMode;
  
  int pageState;
  
  int bottomMargin;
  
  int strokeWeight;
  
  int shadingFlag;
  
  int transparencyFlag;
  
  int rasterWidth;
  
  int patternType;
  
  double charHeight;
  
  double spacingCm;
  
  double horizontalCharSpacing;
  
  double xResolution;
  
  double yResolution;
  
  boolean useSpaceKerning;
  
  boolean proportionalSpacing;
  
  /**
   * Defaults are Courier with a line pitch of 8, a zero base offset, and the state disabled; fontSlots
   * holds 64 entries and adobeCharMap 256, both fixed.
   */
  RenderState2() {
    this.fontName = "Courier";
    this.baseOffset = 0.0D;
    this.linePitch = 8.0D;
    this.fontSlots = new FontSlot[64];
    this.currentColor = null;
    this.runs = new PageBlock();
    this.adobeCharMap = new char[256];
    this.enabled = false;
  }
}
