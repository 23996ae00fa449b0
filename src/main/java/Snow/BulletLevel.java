package Snow;

// The paragraph and character defaults of one indent level of a text style
class BulletLevel {
    int bulletFlags;
    int bulletChar;
    int bulletFont;
    int bulletSize;
    int bulletColor;
    int alignment;
    int lineSpacing;
    int spaceBefore;
    int spaceAfter;
    int leftMargin;
    int indent;
    int defaultTabSize;
    int tabStopCount;
    int[] tabStopPositions;
    int[] tabStopTypes;
    int wrapFlags;
    int textDirection;
    int charStyle;
    int fontRef;
    int eastAsianFont;
    int ansiFont;
    int symbolFont;
    int fontSize;
    int color;
    int position;
}
