/*
 * Holds a section's page layout: paper size, margins, header and footer offsets, gutter,
 * numbering, tab stops and column data. The constructor fills defaults scaled to device units.
 * copyFor builds such a default setup, then overwrites it with this object's first block of
 * fields, so the later layout fields come back fresh.
 */
package Snow;

class PageSetup
{
  public static int SIZE = 71;
  int orientation;
  int pageCount;
  IntPoint paperSize;
  RegionEntry margins;
  int columnCount;
  int headerOffset;
  int footerOffset;
  int gutter;
  byte lineNumbering;
  int startNumber;
  byte numberFormat;
  int columnGap;
  int lineStart;
  int lineEnd;
  byte pageStyle;
  char pageChar;
  int sectionStart;
  int sectionEnd;
  int bookFold;
  int titlePage;
  /**
   * Both hold 16 entries, and the constructor and copyFor loop over exactly 16.
   */
  int[] tabStops = new int[16];
  int[] tabAligns = new int[16];

  // Defaults are given in inches and multiplied by scale.
  public PageSetup(int scale)
  {
    this.paperSize = new IntPoint();
    this.margins = new RegionEntry();

    this.orientation = 0;
    this.pageCount = 0;
    // With scale 1440 the paper is 12240 by 15840, side margins 1440, top and bottom 1800, header,
    // footer and column gap 720, gutter 360. The cast truncates, so scale 75 gives a top margin of
    // 93, not 93.75.
    this.paperSize.x = (int)(8.5D * scale);
    this.paperSize.y = (int)(11.0D * scale);
    this.margins.left = (int)(1.0D * scale);
    this.margins.top = (int)(1.25D * scale);
    this.margins.right = (int)(1.0D * scale);
    this.margins.bottom = (int)(1.25D * scale);
    this.columnCount = 0;
    this.headerOffset = (int)(0.5D * scale);
    this.footerOffset = (int)(0.5D * scale);
    this.gutter = (int)(0.25D * scale);
    this.lineNumbering = 0;
    this.startNumber = 1;
    this.numberFormat = 1;
    this.columnGap = (int)(0.5D * scale);
    // lineEnd is not set here and stays zero.
    this.lineStart = 0;
    this.pageStyle = 2;
    this.pageChar = '\000';
    this.sectionStart = 0;
    this.sectionEnd = 0;
    this.bookFold = 0;
    this.titlePage = 0;
    for (int i = 0; i < 16; i++) {
      this.tabStops[i] = 0;
      this.tabAligns[i] = 0;
    }
  }

  /**
   * s only scales the defaults, and every scaled field is then overwritten, so the copied fields
   * come out the same for any s; size, textBox, the borders, breakType and the column fields start
   * as new defaults.
   */
  public PageSetup copyFor(int s)
  {
    PageSetup result = new PageSetup(s);
    result.orientation = this.orientation;
    result.pageCount = this.pageCount;
    // paperSize and margins are replaced by their own copy methods' results, not the constructor's
    // objects.
    result.paperSize = this.paperSize.copy();
    result.margins = this.margins.copy();
    result.columnCount = this.columnCount;
    result.headerOffset = this.headerOffset;
    result.footerOffset = this.footerOffset;
    result.gutter = this.gutter;
    result.lineNumbering = this.lineNumbering;
    result.startNumber = this.startNumber;
    result.numberFormat = this.numberFormat;
    result.columnGap = this.columnGap;
    result.lineStart = this.lineStart;
    result.lineEnd = this.lineEnd;
    result.pageStyle = this.pageStyle;
    result.pageChar = this.pageChar;
    result.sectionStart = this.sectionStart;
    result.sectionEnd = this.sectionEnd;
    result.bookFold = this.bookFold;
    result.titlePage = this.titlePage;
    for (int i = 0; i < 16; i++) {
      result.tabStops[i] = this.tabStops[i];
      result.tabAligns[i] = this.tabAligns[i];
    }
    return result;
  }

  // The section's page as the Word layout reads it: the page size, the text box, the page
  // borders, the break type and the columns (count, current column, widths and gaps).
  java.awt.Dimension size = new java.awt.Dimension();
  /** the same object as size */
  java.awt.Dimension pageSize = size;
  /**
   * textBox has its own RegionEntry, separate from margins.
   */
  RegionEntry textBox = new RegionEntry();
  int topBorder;
  int leftBorder;
  int bottomBorder;
  int rightBorder;
  int breakType;
  int column;
  int columns;
  int columnIndex;
  int columnMode;
  int columnWidth;
  int columnSpacing;
  /**
   * 45 slots each for widths and gaps; nothing here fills them.
   */
  int[] columnWidths = new int[45];
  int[] columnGaps = new int[45];
}
