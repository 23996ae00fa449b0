package Snow;

import java.io.Serializable;

/**
 * Where a PDF object's bytes are: an offset into the file, or, when inMemory is set, a range
 * offset..end of data (an object taken from an object stream or a decoded buffer).
 */
class PdfObject implements Serializable {
  int offset;
  
  int end;
  
  byte[] data;
  
  boolean inMemory;
  
  int number;
  
  int status;
  
  boolean inStream;
  
  byte[] streamData;
  
  int streamLength;
  
  int firstOffset;
  
  int objectCount;
  
  int streamObjNum;
  
  PdfObject encryptEntry;
  
  PdfObject() {
  }
  
  PdfObject(final int offset) {
    this.offset = offset;
  }
  
  /**
   * Copies the location; the data array is shared with the original.
   */
  PdfObject(final PdfObject copy) {
    if (copy != null) {
      offset = copy.offset;
      end = copy.end;
      data = copy.data;
      inMemory = copy.inMemory;
      number = copy.number;
      status = copy.status;
      inStream = copy.inStream;
      streamData = copy.streamData;
      streamLength = copy.streamLength;
      firstOffset = copy.firstOffset;
      objectCount = copy.objectCount;
      streamObjNum = copy.streamObjNum;
      encryptEntry = copy.encryptEntry;
    }
  }
  
  /**
   * Drops the references this object holds and returns null, for "obj = obj.release()".
   */
  PdfObject release() {
    data = null;
    streamData = null;
    return null;
  }
  
  void free() {
    release();
  }
}
