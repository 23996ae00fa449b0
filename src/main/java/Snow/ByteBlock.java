package Snow;

/**
 * A symbol bitmap: width and height in pixels, rows of (width + 7) / 8 bytes.
 */
class ByteBlock {
    int width;
    int height;
    byte[] bitmapPlaceholder;
}
