/*
 * Holds the paragraph formatting of one RTF group level. A new group is made with the copy
 * constructor, so it starts from its parent's settings and can change them without altering the
 * parent. The default constructor gives lineMultiple 1 and leaves every other number 0 and every
 * flag false.
 */
package Snow;

/**
 * RTF paragraph properties of one group level. The copy constructor gives the new group its own
 * cell, frame, indent and tab stops. sidebar and anchor hold the same object as frame.
 */
class ParaProps {
    int alignment;
    boolean inTable;
    boolean rowPending;
    int spaceBefore;
    int spaceAfter;
    int firstIndent;
    int leftIndent;
    int rightIndent;
    boolean keepNext;
    boolean keepTogether;
    int lineMultiple;
    int lineSpacing;
    int listLevel;
    int shading;
    int leading;
    int direction;
    int nestLevel;
    boolean framed;
    boolean positioned;
    boolean hanging;
    boolean hangingTabSet;
    boolean noTabIndent;
    boolean measuring;
    int tabKind;
    /**
     * tabs always has 256 entries whatever tabCount says, and the copy constructor copies all 256
     * of them.
     */
    int tabCount;
    Color3[] tabs;
    CellInfo cell;
    FrameProps frame;
    FrameProps sidebar;
    FrameProps anchor;
    Bounds indent;

    ParaProps() {
        this.lineMultiple = 1;
        // Every slot is filled here because the copy constructor reads other.tabs[i] for each i up
        // to 255 without a null check.
        this.tabs = new Color3[256];
        for (int i = 0; i < 256; i++)
            this.tabs[i] = new Color3();
        this.cell = new CellInfo();
        this.frame = new FrameProps();
        // A write through sidebar or anchor therefore lands on frame as well.
        this.sidebar = this.frame;
        this.anchor = this.frame;
        this.indent = new Bounds();
    }

    ParaProps(ParaProps other) {
        this.alignment = other.alignment;
        this.inTable = other.inTable;
        this.rowPending = other.rowPending;
        this.spaceBefore = other.spaceBefore;
        this.spaceAfter = other.spaceAfter;
        this.firstIndent = other.firstIndent;
        this.leftIndent = other.leftIndent;
        this.rightIndent = other.rightIndent;
        this.keepNext = other.keepNext;
        this.keepTogether = other.keepTogether;
        this.lineMultiple = other.lineMultiple;
        this.lineSpacing = other.lineSpacing;
        this.listLevel = other.listLevel;
        this.shading = other.shading;
        this.leading = other.leading;
        this.direction = other.direction;
        this.nestLevel = other.nestLevel;
        this.framed = other.framed;
        this.positioned = other.positioned;
        this.hanging = other.hanging;
        this.hangingTabSet = other.hangingTabSet;
        this.noTabIndent = other.noTabIndent;
        this.measuring = other.measuring;
        this.tabKind = other.tabKind;
        this.tabCount = other.tabCount;
        // Each stop is copied field by field (kind, leader, position) into a new Color3, so
        // changing a tab in the new group leaves the parent's tabs unchanged.
        this.tabs = new Color3[256];
        for (int i = 0; i < 256; i++) {
            this.tabs[i] = new Color3();
            this.tabs[i].kind = other.tabs[i].kind;
            this.tabs[i].leader = other.tabs[i].leader;
            this.tabs[i].position = other.tabs[i].position;
        }
        this.cell = new CellInfo(other.cell);
        this.frame = new FrameProps(other.frame);
        // The links are pointed at the new frame, not at other's, so the three names stay one
        // object within each instance.
        this.sidebar = this.frame;
        this.anchor = this.frame;
        this.indent = new Bounds(other.indent);
    }
}
