package Snow;

// A paragraph of a laid-out text: its bullet, alignment, tab stops and length
class TextParagraph {
    int length;
    int alignment;
    int bulletChar;
    int bulletColor;
    int bulletFlags;
    int bulletFont;
    int bulletSize;
    int tabCount;
    int[] tabStops;
}
