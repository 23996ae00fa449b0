package Snow;

/**
 * One run of a Word paragraph's text: where it starts in the text and how long it is, its bytes,
 * the font numbers for ASCII, East Asian, high ANSI and symbol text and the one in use, the
 * languages, letter spacing and the flags the layout tests.
 */
class run {
    int start;
    int length;
    byte[] text;
    int font;
    int asciiFont;
    int eastAsiaFont;
    int highAnsiFont;
    int symbolFont;
    char symbolChar;
    int language;
    int defaultLanguage;
    int eastAsiaLanguage;
    boolean eastAsiaHint;
    int letterSpacing;
    int spacingStart;
    int spacingEnd;
    boolean special;
    boolean allCaps;
    boolean hidden;

    // character formatting: bold, italic, underline, strike, size in half points, color, and the
    // font, bold, italic, color and language for complex-script text
    boolean bold;
    boolean italic;
    boolean underline;
    byte strike;
    int size = 20;
    int color;
    boolean complexScript;
    int complexFont;
    boolean complexBold;
    boolean complexItalic;
    int complexColor;
    int complexLanguage;
}
