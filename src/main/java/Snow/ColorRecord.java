package Snow;

class ColorRecord
{
  /**
   * SIZE 20 is two shorts plus four 4-byte ints.
   */
  static int SIZE = 20;
  short index;
  short flags;
  int[] colors = new int[4];

  public static ColorRecord read(byte[] data, int offset)
  {
    ColorRecord result = new ColorRecord();
    result.index = doc.byte2Short(data, offset);
    offset += 2;
    result.flags = doc.byte2Short(data, offset);
    offset += 2;
    for (int i = 0; i < 4; i++) {
      result.colors[i] = doc.byte2Int(data, offset);
      offset += 4;
    }
    return result;
  }

  // A table cell as the Word border painter reads it: its border words (top, left, bottom, right),
  // its line, fill and shading colors and the shading pattern.
  int[] borderWords = new int[4];
  int color;
  int altColor;
  int foreground;
  int background;
  int shade;
}
