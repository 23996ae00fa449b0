/*
 * Plain holder of an id, offset, length, flags and byte payload.
 */
package Snow;

class DataRecord
{
  int id;
  int offset;
  int length;
  short flags;
  byte[] data;
}
