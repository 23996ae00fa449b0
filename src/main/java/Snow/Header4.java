package Snow;

/**
 * signature is preallocated at 32 bytes; paletteBytes and next stay null until assigned.
 */
class Header4 {
    int version;
    int rows;
    int cols;
    int planes;
    int bitsPerPixel;
    byte[] paletteBytes;
    byte[] signature = new byte[32];
    int refCount;
    Header4 next;
}
