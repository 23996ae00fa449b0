/*
 * Plain holder for per-image window, slice, size and depth values, plus a 32-byte buffer.
 */
package Snow;

class Attributes {
    float windowCenterF;
    float windowWidthF;
    float sliceThickness;
    int sliceIndex;
    Float sliceLocation;
    int rows;
    int columns;
    int bitsAllocated;
    byte photometric;
    String description;
    byte[] uidBytes = new byte[32];
}
