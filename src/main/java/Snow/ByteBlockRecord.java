package Snow;

/**
 * Plain holder; data always starts as 32 zero bytes.
 */
class ByteBlockRecord
{
  int x;
  int y;
  int w;
  int h;
  int count;
  byte type;
  byte flags;
  byte style;
  byte mode;
  byte level;
  byte format;
  byte option;
  byte extra;
  byte[] data = new byte[32];
}
