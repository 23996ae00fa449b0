package Snow;

/**
 * The runs of the paragraph being laid out and the state of the line being filled: its bounds,
 * the current run, the width laid out so far, indents, spacing and the last break.
 */
class Region2 {
    RegionEntry bounds = new RegionEntry();
    run[] runs;
    int runCount;
    int lineRun;
    int lineWidth;
    int lineIndent;
    int startOffset;
    int lastBreakWidth;
    double spaceWidth;
    int spaceBefore;
    int spacingTwips;
    int exactSpacing;
    int tabAlign;
    boolean continued;
    ShortPair2 indent = new ShortPair2();

    Region2 copy() {
        Region2 result = new Region2();
        result.bounds = this.bounds.copy();
        result.runs = this.runs;
        result.charFormats = this.charFormats;
        result.runCount = this.runCount;
        result.charFormatIndex = this.charFormatIndex;
        result.lineRun = this.lineRun;
        result.lineWidth = this.lineWidth;
        result.lineIndent = this.lineIndent;
        result.startOffset = this.startOffset;
        result.lastBreakWidth = this.lastBreakWidth;
        result.spaceWidth = this.spaceWidth;
        result.spaceBefore = this.spaceBefore;
        result.spacingTwips = this.spacingTwips;
        result.exactSpacing = this.exactSpacing;
        result.tabAlign = this.tabAlign;
        result.continued = this.continued;
        result.indent = new ShortPair2(this.indent);
        return result;
    }

    // The paragraph's properties: its character runs as the font code reads them (charFormats is
    // the same array as runs), indents, justification, line spacing, tab stops and text area.
    run[] charFormats;
    /** the run in hand, in runs and charFormats alike */
    int charFormatIndex;
    int leftIndent;
    int firstIndent;
    int justification;
    boolean inTable;
    int lineSpacing;
    int spacingRule;
    int spaceAfter;
    int tabCount;
    int tabKind;
    int tabLeader;
    int[] tabStops = new int[64];
    int[] tabTypes = new int[64];
    TextArea textArea = new TextArea();
    int baseOffset;
    int linkedStory;
    // nesting of a table cell's paragraph: its level, whether it opens a nested row and whether
    // the next one continues the row
    int mirrored;
    int shadowed;
    int outlined;
    int nestLevel;
    int inTableLevel;
    int tableLevel;
    /** the paragraph runs right to left */
    boolean rightToLeft;
}
