package Snow;

//Image params
class ImageParams {
    float ud;
    float scaleB;
    float h2;
    int compress;
    Float tileData;
    int bytesPerPixel;
    int biClrUsed;
    int imageWH;
    byte skipFlagB;
    byte uCompress;
    byte h1;
    byte reserved;
    String srcFormat;
    byte[] data = new byte[32];
}
