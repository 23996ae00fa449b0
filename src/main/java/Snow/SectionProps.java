/*
 * Holds the page and column geometry of one RTF section. In each constructor pageMargins is the
 * same Bounds object as margins. Fields the context constructor does not set, such as columnWidth,
 * columnMode and minY, stay 0.
 */
package Snow;

import java.awt.Point;

/**
 * Three constructors: defaults, a copy, or values derived from an RtfContext.
 */
class SectionProps {
    byte numberFormat;
    int columnGap;
    int breakType;
    Point origin;
    Point pageSize;
    int footerY;
    int headerY;
    int columnCount;
    int leftEdge;
    Point margin;
    int pageStart;
    Bounds margins;
    Bounds pageMargins;
    int currentColumn;
    int columnWidth;
    int columnMode;
    int minY;

    SectionProps() {
        this.numberFormat = 0;
        this.columnGap = 0;
        // These are fixed defaults, whereas the context constructor derives footerY and headerY
        // from the resolution.
        this.breakType = 1;
        this.origin = new Point();
        this.pageSize = new Point();
        this.footerY = 150;
        this.headerY = 150;
        this.columnCount = 1;
        this.leftEdge = 0;
        this.margin = new Point();
        this.pageStart = 0;
        this.margins = new Bounds();
        this.pageMargins = this.margins;
        // currentColumn counts from 1, as in the other two constructors.
        this.currentColumn = 1;
    }

    /**
     * origin, pageSize and margin are new Points, so moving the copy leaves the original unchanged.
     */
    SectionProps(SectionProps other) {
        this.numberFormat = other.numberFormat;
        this.columnGap = other.columnGap;
        this.breakType = other.breakType;
        this.origin = new Point(other.origin);
        this.pageSize = new Point(other.pageSize);
        this.footerY = other.footerY;
        this.headerY = other.headerY;
        this.columnCount = other.columnCount;
        this.leftEdge = other.leftEdge;
        this.margin = new Point(other.margin);
        this.pageStart = other.pageStart;
        // margins gets a copy of other.margins, and pageMargins is then tied to that copy, not to
        // the original.
        this.margins = new Bounds(other.margins);
        this.pageMargins = this.margins;
        this.currentColumn = other.currentColumn;
        // Only this constructor carries columnWidth, columnMode and minY over; the other two leave
        // them 0.
        this.columnWidth = other.columnWidth;
        this.columnMode = other.columnMode;
        this.minY = other.minY;
    }

    SectionProps(RtfContext context) {
        this.numberFormat = 0;
        // columnGap, footerY, headerY and both margin coordinates are half the resolution,
        // truncated: a resolution of 25 gives 12.
        this.columnGap = (int)(0.5D * (double)context.layout.resolution);
        this.breakType = 1;
        // leftEdge below takes the same x as this origin, the document's origin.
        this.origin = new Point(context.format.document.origin.x, context.format.document.origin.y);
        // This is a new Point, so changing the section's page size does not change the document's
        // paperSize.
        this.pageSize = new Point(context.format.document.paperSize);
        this.footerY = (int)(0.5D * (double)context.layout.resolution);
        this.headerY = (int)(0.5D * (double)context.layout.resolution);
        this.columnCount = 1;
        this.leftEdge = context.format.document.origin.x;
        this.margin = new Point((int)(0.5D * (double)context.layout.resolution), (int)(0.5D * (double)context.layout.resolution));
        this.pageStart = 0;
        this.margins = new Bounds();
        this.pageMargins = this.margins;
        this.currentColumn = 1;
    }
}
