/*
 * Reads a 22-byte record: id and count as ints, a short flags, then start, end and length, each
 * read as an int and widened to long.
 */
package Snow;

class LongRecord
{
  int id;
  int count;
  short flags;
  long start;
  long end;
  long length;

  public static LongRecord read(byte[] data, int offset)
  {
    LongRecord result = new LongRecord();
    result.id = doc.byte2Int(data, offset);
    offset += 4;
    result.count = doc.byte2Int(data, offset);
    offset += 4;
    result.flags = doc.byte2Short(data, offset);
    offset += 2;
    // Widening keeps the int's sign, so start, end and length never leave the int range; at offset
    // 0 they sit at 10, 14 and 18.
    result.start = doc.byte2Int(data, offset);
    offset += 4;
    result.end = doc.byte2Int(data, offset);
    offset += 4;
    result.length = doc.byte2Int(data, offset);
    offset += 4;
    return result;
  }
}
