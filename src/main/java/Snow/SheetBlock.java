/*
 * Plain holder of position, size, pixel data, a tree and offsets.
 */
package Snow;

class SheetBlock {
    int top;
    int left;
    ByteStream image;
    int width;
    int height;
    NodeGroup tree;
    byte[] pixels;
    OffsetPair[] offsets;
}
