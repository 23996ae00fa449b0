/*
 * Plain data holder: a byte array with offset, length, position and checksum.
 */
package Snow;

class ByteChunk3
{
    byte[] data;
    int offset;
    int length;
    int position;
    int checksum;

    ByteChunk3()
    {
    }
}
