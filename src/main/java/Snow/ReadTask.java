/*
 * Plain holder pairing a ByteStream with an index and a byte payload.
 */
package Snow;

class ReadTask
{
    ByteStream reader;
    int index;
    byte[] payload;
}
