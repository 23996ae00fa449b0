package Snow;

/**
 * data starts null, and width and height are not checked against it.
 */
class ByteArrayRecord
{
  int id;
  short width;
  short height;
  byte[] data;
}
