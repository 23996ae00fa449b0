package Snow;

/**
 * State of the arithmetic decoder: the coded bytes, the read position, the code register, the
 * interval and the bits left before the next byte is read.
 */
class CacheEntry {
    long codeReg;
    int position;
    int interval;
    byte[] data;
    int bitCount;
}
