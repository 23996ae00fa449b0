package Snow;

import java.io.Serializable;

/**
 * An image XObject, inline image or form read from a PDF: its size and sample layout, the filter
 * the data is still encoded with (filters: 0 none/DIB, 1 DCT, 2 CCITT, 256 JBIG2, 512 JPX), the
 * CCITT parameters, masks, and for a form (isContentStream) its parsed graphic objects.
 */
class ImageData2 implements Serializable {
  byte[] dib;
  
  int width;
  
  int height;
  
  int bitsPerComponent;
  
  int bitsPerPixel;
  
  /**
   * Colour components per pixel (1 for an indexed or separation image).
   */
  int components = 1;
  
  int rowBytes;
  
  int frameSize;
  
  int filters;
  
  int predictor;
  
  int predictorBits;
  
  int invert;
  
  int masked;
  
  int imageMask;
  
  int colorFlags;
  
  int needsTintTransform;
  
  PDF_COLORSPACE colorspace;
  
  int faxK;
  
  int faxBitDepth;
  
  int faxColumns;
  
  int faxRows;
  
  int faxOneDimensional;
  
  int faxOptions;
  
  int endOfLine;
  
  int encodedByteAlign;
  
  int blackIs1;
  
  int blendMode;
  
  int blendMax;
  
  int[] maskRanges;
  
  int maskLength;
  
  ImageData2 softMask;
  
  ImageData2 maskImage;
  
  int isContentStream;
  
  ShapeSegment[] graphicObjects;
  
  int graphicObjectCount;
  
  int rotation;
  
  int offset;
  
  int scale;
  
  int status;
  
  int flags;
  
  int[] params;
}
