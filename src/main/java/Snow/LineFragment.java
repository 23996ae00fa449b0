package Snow;

// One laid-out line of a text box: its runs, width, height and baseline, its indents and the paragraph spacing around it
class LineFragment {
    int width;
    int height;
    // from the line's top to its baseline
    int baseline;
    int bulletWidth;
    int tabWidth;
    // where the bullet (or a first line without one) starts, and where the text starts
    int bulletIndent;
    int textIndent;
    // 0 on a paragraph's first line; showBullet set on the line that carries the bullet
    int lineIndex;
    int showBullet;
    int lineSpacing;
    int spaceBefore;
    int spaceAfter;
    Layout textRun = new Layout();
    // the line's text and runs, as the painters read them
    Layout textRecord = textRun;
}
