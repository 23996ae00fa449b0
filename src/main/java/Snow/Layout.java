package Snow;

// A text of the .ppt reader: its characters, its paragraph and character runs, the style blocks they take their defaults from, and the lines and runs laid out from it
class Layout {
    int id;
    int type;
    int kind;
    int flag;
    String text;
    // the characters of a shape's text box as its reader takes them
    String content;
    int defaultTabSize;
    // the style blocks of a format entry
    Tables2[] records;
    int textType;
    int encoding;
    int length;
    int textLength;
    int charCount;
    int fieldKind;
    int fieldPosition;
    int fieldFormat;
    int fieldType;
    int dateFormat;
    int tabSize;
    int tabWidth;
    int lineWidth;
    int paraRunCount;
    Tables2[] paraRuns;
    int charRunCount;
    Matrix[] charRuns;
    int tableCount;
    Tables2[] tables;
    int matrixCount;
    Matrix[] matrices;
    int paragraphCount;
    TextParagraph[] paragraphs;
    int runCount;
    Tables2[] runs;
    int itemCount;
    LayoutItem[] items;
    int segmentCount;
    Matrix[] segments;
    // the text as a slide's text list gives it
    int unicode;
    byte[] chars;
    int characterRunCount;
    Matrix[] characterRuns;
    int paragraphRunCount;
    Tables2[] paragraphRuns;
    int[] alignments = new int[5];
    int[] extentBs = new int[5];
    int[] baselines = new int[5];
    int[] tops = new int[5];
    int[] leftMargins = new int[5];
    int[] indents = new int[5];
}
