/*
 * Splits one large drawing into a grid of page-sized tiles for printing. setSize works out how
 * many columns and rows of the page format's width and height cover the drawing. For each page
 * index, getPrintable returns a wrapper that shifts the drawing so that this tile lands at the
 * page origin. setPageFormat must run before setSize, because the counts divide by the page size.
 */
package Snow;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

public class Vista implements Pageable {

// Attributes
private int colCount;
private int rowCount;
private int pageCount;
private Printable thePrintable;
private PageFormat thePageFormat;
// Operations
public Vista(float width, float height, Printable thePrintable,
             PageFormat thePageFormat) {
  setPrintable(thePrintable);
  setPageFormat(thePageFormat);
  setSize(width, height);
}

/**
 * Subclasses using this constructor must call setPageFormat before setSize.
 */
protected Vista() {}

protected void setPrintable(Printable thePrintable) {
  this.thePrintable = thePrintable;
}

protected void setPageFormat(PageFormat thePageFormat) {
  this.thePageFormat = thePageFormat;
}

protected void setSize(float width, float height) {
  // Rounds up: a width of 1000 over a page width of 612 gives (1000 + 611) / 612 = 2.63, which
  // truncates to 2 columns.
  colCount = (int)((width + thePageFormat.getWidth() - 1)
    /
  thePageFormat.getWidth());
  rowCount = (int)((height + thePageFormat.getHeight() - 1)
    /
  thePageFormat.getHeight());
  // Every page shares one format, so the page count is simply the tile count.
  pageCount = colCount * rowCount;
}

public int getNumberOfPages() {
  return pageCount;
}

protected PageFormat getPageFormat() {
  return thePageFormat;
}

public PageFormat getPageFormat(int pageIndex) throws
    IndexOutOfBoundsException {
  if (pageIndex >= pageCount)
    throw new IndexOutOfBoundsException();

  return getPageFormat();
}

public Printable getPrintable(int pageIndex) throws
    IndexOutOfBoundsException {
  if (pageIndex >= pageCount)
    throw new IndexOutOfBoundsException();

  // Tiles run row by row: with 2 columns, index 3 is column 1, row 1, so the origin is one page
  // width across and one page height down.
  double x = (pageIndex % colCount) * thePageFormat.getWidth();
  double y = (pageIndex / colCount) * thePageFormat.getHeight();
  Point2D origin = new Point2D.Double(x, y);

  return new TranslatedPrintable(thePrintable, origin);
}

//
// Class TranslatedPrintable
//
// A Printable which wraps another Printable but which
// translates its rendering by the given origin.
//
public final static class TranslatedPrintable implements Printable {

    private Printable thePrintable;
    private Point2D origin;

    public TranslatedPrintable(Printable thePrintable,
                               Point2D origin) {
      this.thePrintable = thePrintable;
      this.origin = origin;
    }

    public int print(Graphics g, PageFormat pf, int pageIndex
                     ) throws PrinterException {

      Graphics2D g2d = (Graphics2D)g;
      // The negative shift moves the tile's top-left corner of the drawing onto the page's
      // top-left corner.
      g2d.translate(-origin.getX(), -origin.getY());

      thePrintable.print(g2d, pf, 1);

      // Always reports PAGE_EXISTS; getNumberOfPages tells the print job how many indices to
      // request.
      return PAGE_EXISTS;
    }
  }
}
