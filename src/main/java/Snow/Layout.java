package Snow;

// A text of the .ppt reader: its characters, its paragraph and character runs, the style blocks they take their defaults from, and the lines and runs laid out from it
class Layout {
    int id;
    int type;
    int kind;
    // the characters, their count and how they were stored (0 bytes, 1 UTF-16)
    String text;
    int length;
    int encoding;
    int textType;
    // the style blocks of a format entry
    Tables2[] records;
    int fieldKind;
    int fieldPosition;
    int fieldFormat;
    int fieldType;
    int dateFormat;
    // the default tab width, in 576ths of an inch until the layout scales it
    int tabWidth;
    int tableCount;
    Tables2[] tables;
    int matrixCount;
    Matrix[] matrices;
    // the paragraph runs
    int paragraphCount;
    Tables2[] paragraphs;
    // the character runs, each a font segment of the layout
    int runCount;
    Matrix[] runs;
    int itemCount;
    LayoutItem[] items;
    int[] alignments = new int[5];
    int[] extentBs = new int[5];
    // per indent level: where the text starts, and where the first line and the bullet start
    int[] leftMargins = new int[5];
    int[] indents = new int[5];
}
