package Snow;

class CodecState
{
    int[] zeroCounts;
    int[] oneCounts;
    int[] runLengths;
    int[] contexts;

    int[] pixelsA;
    int[] pixelsB;
    int[] pixelsC;
    int[][] tables;

    int bitPos;
    int bytePos;
    boolean isEOL;
    short mode;

    int[] lookup;

    int width;
    int height;
    int pending;
    int count;
    int state;
    byte code;

    Snowbnd target;
    ByteStream stream;
    RenderParams decoder;
    FileHeaderData model;
    RenderState3 context;
    TableSet tableSet;
    OutputBuffer helper;

    CodecState(int width, int height)
    {
        this.width = width;
        this.height = height;

        int maxWidth = 8192;
        zeroCounts = new int[maxWidth];
        oneCounts = new int[maxWidth];
        runLengths = new int[maxWidth];
        contexts = new int[maxWidth];

        pixelsA = new int[maxWidth];
        pixelsB = new int[maxWidth];
        pixelsC = new int[maxWidth];
        tables = new int[maxWidth][9];

        pending = 0;
        count = 0;
        state = 0;

        target = null;
        stream = null;
        decoder = null;
        model = null;
        context = null;
        tableSet = null;
        helper = null;


        bitPos = 0;
        bytePos = 0;
        isEOL = false;
        lookup = null;
        mode = 0;
    }
}
