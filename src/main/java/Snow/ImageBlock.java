/*
 * Plain holder of two byte arrays and size fields, with no behaviour.
 */
package Snow;

class ImageBlock {
    byte[] pBMPData;
    byte[] pImageInfo;
    byte colorDepth;
    int height;
    int width;
    int rowStride;
}
