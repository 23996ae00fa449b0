/*
 * Serializable record of one parsed PDF document's state: page boxes, catalog, trailer and info
 * objects, cross-reference chains and tables, encryption settings, font and stream caches, and
 * annotation and field id lists. It has no methods of its own, and every field except source is
 * written when it is serialized.
 */
package Snow;

import java.awt.Font;
import java.io.Serializable;

class PdfDocument extends SerialBox implements Serializable {
  PdfRectInfo mediaBox;
  
  PdfRectInfo cropBox;
  
  int pageCount;
  
  ShapeSegment[] graphicObjects;
  
  int graphicCount;
  
  /**
   * Transient, so a deserialized document has source null.
   */
  transient ByteStream source;
  
  int objectCount;
  
  PdfObject catalog;
  
  int startXref;
  
  int xrefSize;
  
  PdfObject trailer;
  
  PdfObject info;
  
  int pdfVersion;
  
  PdfObject rootOffset;
  
  int flags;
  
  PdfObject pagesRoot;
  
  int objectLimit;
  
  PdfObject outlines;
  
  int fieldU;
  
  int fieldV;
  
  byte[] buffer;
  
  int bufferPos;
  
  int bufferLen;
  
  int encrypted;
  
  /**
   * Head of a LinkedIndex chain linked through next; release() cuts the chain after a node.
   */
  LinkedIndex xrefHead;
  
  PdfXrefSection firstSection;
  
  int[] objectOffsets;
  
  ObjectState[] fontCache;
  
  boolean isLinearized;
  
  /**
   * Head of a BufferNode chain whose nodes' context fields are lost on serialization.
   */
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
  
  /**
   * Declared Object, so serializing the document throws NotSerializableException if the value held
   * here, or in the other Object fields, is not Serializable.
   */
  Object cache;
  
  PdfImageCacheEntry imageCache;
  
  ChainNode streamContents;
  
  int[] xrefTable;
  
  int[][] xrefFlags;
  
  Object brokenFlag;
  
  int keyLength;
  
  byte[] encryptionKey;
  
  int revision;
  
  boolean useAes;
  
  byte[][] streamCache;
  
  int[] streamLengths;
  
  int[] streamFirst;
  
  int[] streamCounts;
  
  int[] streamObjNums;
  
  int rootNumber;
  
  int infoNumber;
  
  PdfObject currentPage;
  
  int currentPageObjNum;
  
  PdfObject resources;
  
  PdfObject objectOffset;
  
  int rotation;
  
  double scaleX;
  
  double scaleY;
  
  int embeddedPageIndex;
  
  Object imageBand;
  
  boolean textOnly;
  
  boolean editMode;
  
  boolean needAppearances;
  
  int[] annotIds;
  
  int annotCount;
  
  int[] fieldIds;
  
  int fieldCount;
  
  ShapeSegment[] drawTarget;
  
  int drawState;
  
  /**
   * Starts as a one-slot array, so only index 0 exists until the array is replaced.
   */
  FontEntry[] fontEntries = new FontEntry[1];
  
  Object pageCache;
  
  Object colorCache;
  
  Object pageTree;
  
  Object pageInfo;
  
  Object objectCache;
  
  Object pageList;
  
  byte[] streamData;
  
  int streamLength;
  
  int sourceLength;
  
  PdfObject encryptDict;
  
  int cursor;
  
  int depth;
}
