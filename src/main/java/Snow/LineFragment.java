package Snow;

// One laid-out line of a text box: its run, position, height and indents
class LineFragment {
    int width;
    int height;
    int maxHeight;
    int justify;
    int bulletWidth;
    int top;
    int baseline;
    int prevWrapped;
    int tabWidth;
    int indentStart;
    int leftIndent;
    int rightIndent;
    int bulletIndent;
    int lineIndex;
    int lineSpacing;
    int spaceBefore;
    int spaceAfter;
    int showBullet;
    int textIndent;
    Layout textRecord;
    Layout textRun = new Layout();
}
