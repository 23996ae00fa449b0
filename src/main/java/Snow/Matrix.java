package Snow;

// A character run of a text: its length, style, size, colour, fonts and position
class Matrix {
    int count;
    int style;
    int fontSize;
    int color;
    int fontRef;
    int eastAsianFont;
    int symbolFont;
    int position;
    int charCount;
    // as a font segment of a line
    int fontIndex;
    int size;
    int flags;
    int scaleFlag;
    // as a format block
    int layoutId;
    int m00;
    int m01;
    int m10;
    int m11;

    public Matrix(final Matrix matrix) {
        this.count = matrix.count;
        this.style = matrix.style;
        this.fontSize = matrix.fontSize;
        this.color = matrix.color;
        this.fontRef = matrix.fontRef;
        this.eastAsianFont = matrix.eastAsianFont;
        this.symbolFont = matrix.symbolFont;
        this.position = matrix.position;
        this.charCount = matrix.charCount;
    }

    public Matrix() {
    }
}
