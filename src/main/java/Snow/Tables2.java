package Snow;

class Tables2 {
    int count;
    int indentLevel;
    int bulletFlags;
    int bulletChar;
    int bulletFont;
    int bulletSize;
    int bulletColor;
    int alignment;
    int lineSpacing;
    int spaceBefore;
    int spaceAfter;
    int tabStopCount;
    int[] tabStopPositions;
    int[] tabStopTypes;
    int leftMargin;
    int indent;
    int wrapFlags;
    int textDirection;
    // the format block a text's paragraph run takes its defaults from
    int variant;
    int layoutId;
    int cell0;
    int cell1;
    int cell2;
    int cell3;
    int cell4;
    int cell5;
    int cell6;
    int cell7;
    int length;
    int indentStart;
    int indentHint;
    int bulletLevel;
    // as a run of a laid-out text
    int index;
    int flags;
    int mode;
    int style;
    int size;
    int color;
    int fontIndex;
    int fontOverride;
    int scriptFlags;
    int scalePercent;
    int span;
    int recordIndex;
    int stride;
    int width;
    int height;
    int originX;
    int originY;
    int extentA;
    int extentB;
    int[] valuesX;
    int[] valuesY;
    int leftIndent;
    int rightIndent;
    int tabCount;
    int[] tabStops;
    char ch;
    int kind;
    int m00;
    int m01;
    int m10;
    int m11;
    int spacing;
    int rowSpan;
    int colSpan;
    int padding;

    public Tables2(final Tables2 tables2) {
        this.tabStopPositions = new int[64];
        this.tabStopTypes = new int[64];
        this.count = tables2.count;
        this.indentLevel = tables2.indentLevel;
        this.bulletFlags = tables2.bulletFlags;
        this.bulletChar = tables2.bulletChar;
        this.bulletFont = tables2.bulletFont;
        this.bulletSize = tables2.bulletSize;
        this.alignment = tables2.alignment;
        this.bulletColor = tables2.bulletColor;
        this.lineSpacing = tables2.lineSpacing;
        this.spaceBefore = tables2.spaceBefore;
        this.spaceAfter = tables2.spaceAfter;
        this.tabStopCount = tables2.tabStopCount;
        this.tabStopPositions = tables2.tabStopPositions.clone();
        this.tabStopTypes = tables2.tabStopTypes.clone();
        this.leftMargin = tables2.leftMargin;
        this.indent = tables2.indent;
        this.wrapFlags = tables2.wrapFlags;
        this.textDirection = tables2.textDirection;
    }

    public Tables2() {
        this.tabStopPositions = new int[64];
        this.tabStopTypes = new int[64];
    }
}
