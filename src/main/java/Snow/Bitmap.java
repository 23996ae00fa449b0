/*
 * Holds a raster image's size, depth, scale, pixel rows, palette and mask as plain fields.
 */
package Snow;

class Bitmap {
    int width;
    int height;
    int depth;
    double scale;
    int planes;
    int bitCount;
    byte[] pixels;
    int rowBytes;
    byte[] palette;
    byte[] mask;
}
