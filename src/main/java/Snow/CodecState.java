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
    TableSet tables;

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
        tables = null;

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

    // The Word document being laid out. region and renderState are the same object as context,
    // writer the same as helper, tables the same as tableSet.
    RenderState3 region;
    /** the Word document being laid out */
    WordFile word;
    RenderState3 renderState;
    OutputBuffer writer;
    /** the section and piece tables: section ends, piece starts and their file offsets */
    TextTable textTable = new TextTable();
    /** the section table under the name the row fitter reads it by (items is tableSet.sections) */
    SectionList sections = new SectionList();
    boolean flag;
    int storageMode;
    boolean metaMode;
    int dpi;
    boolean forPrint;
    int defaultSection;
    int[] pageStarts = new int[4096];
    int[] pageLineCounts = new int[4096];
    int[] pageStyles = new int[4096];
    int[] pageFormats = new int[4096];
    int[][] pageListNumbers = new int[4096][9];
    int[] pageFrames = new int[4096];
}
