package Snow;

/**
 * A sheet entry: stream offset, state and name. bytes starts null.
 */
class ByteArrayRecord
{
  int offset;
  short count;
  short flags;
  byte[] bytes;
}
