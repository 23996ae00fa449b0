package Snow;

class XlsParseContext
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

    SheetState header;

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

    FlagRecord bof;

    FlagRecord nestedBof;

    FlagRecord outerBof;

    int checkpoint;

    int version;

    XLS_FTCMO ftcmo;

    // the workbook stream: its length and, for a stream kept in small sectors, where it starts
    int streamSize;

    int startOffset;

    int sheetCount;

    byte drawingGroup[];

    int drawingDepth;

    byte titleBuffer[];

    int titleSize;

    int attributeCounter;

    int dimensionsSeen;

    int rowState;

    int objectCount;

    int cellIndex;

    int workspaceFlag;

    byte auxData[];

    int activeIndex;

    int pictureIndex;

    int maskIdx;

    // the drawing state as the header and footer writer names it: the same object as header
    SheetState output;

    // the record buffer as the header and footer writer names it: the same array as maskData
    byte data[];

    XlsParseContext()
    {
        lookup = null;
    }
}
