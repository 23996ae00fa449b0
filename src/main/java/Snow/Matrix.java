package Snow;

// A character run of a text, the font segment the layout measures and the painters draw: its length, style, size, colour, fonts and super/subscript offset
class Matrix {
    int length;
    int style;
    int size;
    int color;
    int fontIndex;
    int eastAsianFont;
    int symbolFont;
    int scriptFlags;
    // as a format block
    int layoutId;
    int m00;
    int m01;
    int m10;
    int m11;
    // as fillMissingValues reads a run
    int count;
    int index;
    int flags;
    int mode;
    int span;
    int recordIndex;
    int stride;
    int width;
    int height;
    int originX;
    int originY;
    int extentA;
    int extentB;
    int alignment;
    int[] valuesX;
    int[] valuesY;

    public Matrix(final Matrix matrix) {
        this.length = matrix.length;
        this.style = matrix.style;
        this.size = matrix.size;
        this.color = matrix.color;
        this.fontIndex = matrix.fontIndex;
        this.eastAsianFont = matrix.eastAsianFont;
        this.symbolFont = matrix.symbolFont;
        this.scriptFlags = matrix.scriptFlags;
    }

    public Matrix() {
    }
}
