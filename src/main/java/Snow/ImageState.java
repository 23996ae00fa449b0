/*
 * Mutable state record with no methods beyond its constructor; bytesOut starts at zero and every
 * other reference starts null.
 */
package Snow;

class ImageState {
    int imageWidth;
    int imageHeight;
    int numComponents;
    int precision;
    int bytesPerPixel;
    int jpeg_density;
    int jpeg_density_units;
    int writeCount;
    byte[][][] writePtr;
    int blockCount;
    int numBands;
    int scan_count;
    int oldest_valid_out_byte;
    int scanIndex;
    int[] indexes;
    byte[] buffer;
    byte[] tempPVT;
    ByteChunk[][][] chain;
    OutputBuffer[] op_scan;
    int bytesOut = 0;
    ByteChunk currentChunk;
    ByteStream sourceStream;
    byte[] outputData;

    public ImageState() {
        // Builds a 2-by-2 grid whose four inner byte arrays stay null until assigned.
        writePtr = new byte[2][2][];
    }
}
