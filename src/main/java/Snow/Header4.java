package Snow;

/**
 * resourceName is preallocated at 32 bytes; paletteBytes and next stay null until assigned.
 */
class Header4 {
    int version;
    int rows;
    int cols;
    int planes;
    int bitsPerPixel;
    byte[] paletteBytes;
    byte[] resourceName = new byte[32];
    int index;
    Header4 next;
}
