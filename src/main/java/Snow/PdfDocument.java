package Snow;

import java.awt.Font;
import java.io.Serializable;

/**
 * Serializing it also writes the BufferNode chain and the ObjectState array, so those types must
 * stay Serializable.
 */
class PdfDocument extends SerialBox implements Serializable {
  PdfRectInfo mediaBox;
  
  PdfRectInfo cropBox;
  
  int pageTotal;
  
  ShapeSegment[] shapes;
  
  int shapeCount;
  
  /**
   * Transient, so the stream is not serialized and is null after deserialization until it is set
   * again.
   */
  transient ByteStream stream;
  
  int objectCount;
  
  PdfObject catalog;
  
  int xrefOffset;
  
  int xrefSize;
  
  PdfObject trailer;
  
  PdfObject info;
  
  int version;
  
  PdfObject root;
  
  int flags;
  
  PdfObject pages;
  
  int pageLimit;
  
  PdfObject outlines;
  
  int fieldU;
  
  int fieldV;
  
  byte[] buffer;
  
  int bufferPos;
  
  int bufferLen;
  
  boolean isEncrypted;
  
  LinkedIndex trailerDict;
  
  PdfXrefSection xref;
  
  int[] offsets;
  
  ObjectState[] objects;
  
  boolean isLinearized;
  
  BufferNode head;
  
  int fontCount;
  
  Font defaultFont;
  
  byte[][] fontBytes;
  
  int[] widthTable;
  
  int[] heightTable;
  
  int[] ascentTable;
  
  int[] descentTable;
  
  int[] glyphTable;
  
  int glyphCount;
  
  int[] codeTable;
  
  int codeCount;
  
  boolean flagR;
  
  int fieldS;
  
  double fieldT;
  
  double fieldU2;
  
  int fieldV2;
  
  Object cache;
  
  PdfImageCacheEntry imageCache;
  
  ChainNode chain;
}
