/*
 * Plain data holder: a byte array and four int fields, with no behaviour.
 */
package Snow;

class BitStream {
    byte[] data;
    int compressedSize;
    int byteOffset;
    int bitPos;
    int windowPos;
}
