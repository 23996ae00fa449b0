/*
 * Reads nine shorts, the 18 bytes of SIZE: x, y, w, h, baseX, baseY and three values, each from
 * the next two bytes through doc.byte2Short.
 */
package Snow;

class ShortRecord3
{
  public static int SIZE = 18;
  short x;
  short y;
  short w;
  short h;
  short baseX;
  short baseY;
  short[] values = new short[3];

  public static ShortRecord3 read(byte[] data, int offset)
  {
    ShortRecord3 result = new ShortRecord3();
    result.x = doc.byte2Short(data, offset);
    offset += 2;
    result.y = doc.byte2Short(data, offset);
    offset += 2;
    result.w = doc.byte2Short(data, offset);
    offset += 2;
    result.h = doc.byte2Short(data, offset);
    offset += 2;
    result.baseX = doc.byte2Short(data, offset);
    offset += 2;
    result.baseY = doc.byte2Short(data, offset);
    offset += 2;
    // values take the last three shorts, at offset + 12, + 14 and + 16.
    result.values[0] = doc.byte2Short(data, offset);
    offset += 2;
    result.values[1] = doc.byte2Short(data, offset);
    offset += 2;
    result.values[2] = doc.byte2Short(data, offset);
    return result;
  }
}
