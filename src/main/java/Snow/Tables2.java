/*
 * Describes a paragraph's formatting (indent, bullet, alignment, spacing, tab stops, margins, wrap
 * and direction) alongside fields for format blocks and style records. Both constructors give the
 * object 64-slot tab-stop and tab-type arrays. The copy constructor copies only the paragraph
 * fields, from length through textDirection, so the format-block and style-record fields of a copy
 * stay zero or null.
 */
package Snow;

class Tables2 {
    int length;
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
    int tabCount;
    int[] tabStops;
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
    int indentHint;
    int bulletLevel;
    // as a style record of a format entry
    int count;
    int index;
    int flags;
    int mode;
    int stride;
    int width;
    int height;
    int originX;
    int originY;
    int extentA;
    int extentB;
    int[] valuesX;
    int[] valuesY;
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
        this.tabStops = new int[64];
        this.tabStopTypes = new int[64];
        this.length = tables2.length;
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
        this.tabCount = tables2.tabCount;
        // Cloning gives the copy its own tab arrays, so changing them leaves the source untouched;
        // the copy takes whatever length the source's arrays have.
        this.tabStops = tables2.tabStops.clone();
        this.tabStopTypes = tables2.tabStopTypes.clone();
        this.leftMargin = tables2.leftMargin;
        this.indent = tables2.indent;
        this.wrapFlags = tables2.wrapFlags;
        this.textDirection = tables2.textDirection;
    }

    /**
     * A new object starts with zero-filled 64-slot tab arrays and every other field at its default
     * value.
     */
    public Tables2() {
        this.tabStops = new int[64];
        this.tabStopTypes = new int[64];
    }
}
