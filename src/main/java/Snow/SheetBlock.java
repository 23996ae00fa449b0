package Snow;

/**
 * Field holder. All references start null.
 */
class SheetBlock {
    int bottom;
    int right;
    ByteStream pfile;
    int imageWidth;
    int imageHeight;
    NodeGroup pHuffTable;
    byte[] imageData;
    OffsetPair[] dataOffsets;
}
