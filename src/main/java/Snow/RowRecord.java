package Snow;

class RowRecord
{
  /**
   * Each entry is 16 bytes: four shorts, then up to 8 data bytes.
   */
  private static int ENTRY_SIZE = 16;
  short type;
  short value;
  short start;
  short end;
  byte[] data = new byte[8];

  // Reads length / ENTRY_SIZE entries, plus one for a partial trailing block; the byte block of an entry stops early once length runs out.
  public static RowRecord[] parseArray(byte[] data, int offset, int length) {
    int count = length / ENTRY_SIZE;
    // A partial trailing block adds one entry. It still reads its four shorts, so data may need to hold
    // bytes past offset + length.
    if (length % ENTRY_SIZE != 0) {
      count++;
    }
    RowRecord[] rows = new RowRecord[count];
    for (int i = 0; i < count; i++) {
      rows[i] = new RowRecord();
      rows[i].type = doc.byte2Short(data, offset);
      offset += 2;
      length -= 2;
      // value is read with an extra false argument, unlike the other shorts.
      rows[i].value = doc.byte2Short(data, offset);
      offset += 2;
      length -= 2;
      rows[i].start = doc.byte2Short(data, offset);
      offset += 2;
      length -= 2;
      rows[i].end = doc.byte2Short(data, offset);
      offset += 2;
      length -= 2;
      for (int j = 0; (j < 8) && (0 < length); j++) {
        rows[i].data[j] = doc.buff2Byte(data, offset);
        offset++;
        length--;
      }
    }

    return rows;
  }
}
