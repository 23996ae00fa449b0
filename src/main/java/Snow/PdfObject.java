package Snow;

import java.io.Serializable;

/**
 * Where a PDF object's bytes are: the xref entry's offset into the file, or, when inMemory is set,
 * a range offset..end of data (an object taken from an object stream, whose /First and /N are
 * firstOffset and objectCount, or a decoded buffer).
 */
class PdfObject extends LinkedIndex implements Serializable {
  int end;
  
  byte[] data;
  
  boolean inMemory;
  
  int status;
  
  int firstOffset;
  
  int objectCount;
  
  int streamObjNum;
  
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
      objectNumber = copy.objectNumber;
      status = copy.status;
      firstOffset = copy.firstOffset;
      objectCount = copy.objectCount;
      streamObjNum = copy.streamObjNum;
    }
  }
  
  /**
   * Drops the references this object holds and returns null, for "obj = obj.release()".
   */
  @Override
  PdfObject release() {
    super.release();
    data = null;
    return null;
  }
  
  void free() {
    release();
  }
}
