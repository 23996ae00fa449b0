/*
 * A plain record of width, height, single-byte codes, four byte-array planes and paired shorts; it
 * has no methods.
 */
package Snow;

class ImageInfo {
    int width;
    int height;
    byte depthCode;
    byte colorType;
    byte[] redPlane;
    byte[] greenPlane;
    short dpiX;
    short dpiY;
    byte compression;
    byte[] bluePlane;
    byte[] alphaPlane;
    short originX;
    short originY;
    byte interlace;
}
