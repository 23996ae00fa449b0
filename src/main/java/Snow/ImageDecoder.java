/*
 * Holds decoding state as plain fields: input, output and temporary byte buffers with their
 * positions, a ByteStream, size and depth, scaling and origin doubles, a lookup table, row and
 * column limits, and cipher and header records. It has no methods or initial values, so references
 * start null and numbers start at zero.
 */
package Snow;

class ImageDecoder {
    byte[] inputBuf;
    int inputPos;
    byte[] outputBuf;
    int outputPos;
    ByteStream reader;
    byte[] tempBuf;
    int tempPos;
    int width;
    int height;
    int bitDepth;
    double scaleX;
    double scaleY;
    double gamma;
    double offsetX;
    double originX;
    double originY;
    double ratio;
    double threshold;
    double sampleA;
    double sampleB;
    byte[] lookup;
    int rowStart;
    int rowEnd;
    int colStart;
    int colEnd;
    int quality;
    double weight;
    CipherContext context;
    Header4 header;
    short marker;
    int checksum;
    int fontCount;
    int imageCount;
    double fontHeight;
    double curveCtrlX;
    double curveCtrlY;
    double curveEndX;
    double curveEndY;
}
