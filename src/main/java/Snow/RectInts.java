package Snow;

/**
 * Where the cross-reference data of a PDF file lies: file length, object count, xref offset and
 * the offset of the object being looked up.
 */
class RectInts {
  int fileLength;
  
  int objectCount;
  
  int xrefOffset;
  
  int startOffset;
}
