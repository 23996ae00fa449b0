/*
 * Holds two ints, read either from a stream with each passed through SnbdUtil.swapInt, or from a
 * byte array with SnbdUtil.byte2Int; SIZE is their 8 bytes.
 */
package Snow;

class IntPair4
{
  public static int SIZE = 8;
  int first;
  int second;

  public IntPair4(ByteStream source)
  {
    this.first = SnbdUtil.swapInt(source.readInt());
    this.second = SnbdUtil.swapInt(source.readInt());
  }

  public IntPair4()
  {
  }

  public static IntPair4 read(byte[] data, int offset)
  {
    IntPair4 result = new IntPair4();
    result.first = SnbdUtil.byte2Int(data, offset);
    offset += 4;
    result.second = SnbdUtil.byte2Int(data, offset);
    return result;
  }
}
