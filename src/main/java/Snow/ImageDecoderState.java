package Snow;

class ImageDecoderState
{

    boolean compressed;

    int pixelCount;

    ByteStream stream;

    Snowbnd buffer;

    int rowBytes;

    int rowCount;

    int stripCount;

    byte bitDepth;

    int xResolution;

    int yResolution;

    int frameCount;

    int frameIndex;

    int pageCount;

    byte rawData[];

    byte packedData[];

    byte maskData[];

    int lookup[];

    int offsetX;

    int offsetY;

    int tileWidth;

    int tileHeight;

    int tileCount;

    ObjectRecord layers[];

    ByteBlock3 fonts[];

    DrawContext2 header;

    TableRecord directory;

    FontRecord2 tags[];

    BlockRecord2 strips[];

    StripRecord cells[];

    ThreeFields shapes[];

    ByteArrayRecord2 paths[];

    ByteArrayRecord brushes[];

    SizeRecord info;

    RectShorts segments[];

    FiveInts records[];

    ColorPalette palette;

    int indexes[];

    char chars[];

    FlagRecord stateA;

    FlagRecord stateB;

    FlagRecord stateC;

    int checkpoint;

    int version;

    XLS_FTCMO ftcmo;

    ImageDecoderState()
    {
        lookup = null;
    }
}
