/*
 * Reads two shorts from a byte array, at offset and offset + 2.
 */
package Snow;

class ShortPair3
{
  short first;
  short second;

  public static ShortPair3 read(byte[] data, int offset)
  {
    ShortPair3 result = new ShortPair3();
    result.first = doc.byte2Short(data, offset);
    offset += 2;
    result.second = doc.byte2Short(data, offset);
    return result;
  }
}
