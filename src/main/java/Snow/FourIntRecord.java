/*
 * Reads a box of four ints from a byte array through doc.byte2Int; SIZE is the 16 bytes one read
 * consumes, at offsets 0, 4, 8 and 12.
 */
package Snow;

class FourIntRecord
{
  public static int SIZE = 16;
  int left;
  int top;
  int right;
  int bottom;

  public static FourIntRecord read(byte[] data, int offset)
  {
    FourIntRecord result = new FourIntRecord();
    result.left = doc.byte2Int(data, offset);
    offset += 4;
    result.top = doc.byte2Int(data, offset);
    offset += 4;
    result.right = doc.byte2Int(data, offset);
    offset += 4;
    result.bottom = doc.byte2Int(data, offset);
    return result;
  }
}
