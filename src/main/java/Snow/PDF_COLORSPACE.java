package Snow;

import java.awt.color.ICC_ColorSpace;
import java.io.Serializable;

/**
 * A parsed colour space: its kind (componentCount: 1 gray, 2 RGB, 3 CMYK, 4.. indexed, separation
 * and others) and number of components (bitsPerComponent); for Separation/DeviceN, its tint
 * transform function: the function's
 * /Domain (decodeMin), /Range (decodeMax), /Encode (blackPoint), /Decode (whitePoint), /Size
 * (indexTable), samples (lookupBytes), /C0 and /C1 (gammaValues, matrixValues) and /N (height).
 */
class PDF_COLORSPACE implements Serializable {
  int colorSpaceType;
  
  int alternateType;
  
  int componentCount;
  
  int bitsPerComponent;
  
  int colorCount;
  
  int flags;
  
  int rangeCount;
  
  int highValue;
  
  int objectNumber;
  
  int width;
  
  int height;
  
  int[] indexTable;
  
  double[] decodeMin;
  
  double[] decodeMax;
  
  double[] whitePoint;
  
  double[] blackPoint;
  
  double[] gammaValues;
  
  double[] matrixValues;
  
  byte[] iccData;
  
  byte[] lookupBytes;
  
  ICC_ColorSpace iccColorSpace;
  
  ByteChunk2 indexedLookup;
  
  /**
   * Used while the colour space is read; not kept when a document is copied.
   */
  transient PdfFunction tintFunction;
}
