package Snow;

/**
 * Slice description. startIndex and length are not checked against data.
 */
class ByteBlock {
    int startIndex;
    int length;
    byte[] data;
}
