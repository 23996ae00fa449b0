package Snow;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Every method reads r as two corners: (r.x, r.y) top-left and (r.width, r.height) bottom-right,
 * so the extent is r.width - r.x. Colour ints are packed with red in the low byte, then green,
 * then blue; masking keeps each channel in 0..255. Fill comes before outline so the outline stays
 * visible. All methods return 0.
 */
final class mso_shape {

/**
 * Corner radius rad; brstyle 0 draws only the outline.
 */
static int drawRoundedFrame(final Graphics2D g, final Rectangle r, final int rad, final int i, final int plt, final int o, final int lw, final int brstyle) {
    final Color jfba = new Color(i & 0xFF, (i >> 8) & 0xFF, (i >> 16) & 0xFF);
    final Color jfbb = new Color(plt & 0xFF, (plt >> 8) & 0xFF, (plt >> 16) & 0xFF);
    if (brstyle != 0) {
        g.setColor(jfba);
        // Three rectangles plus four quarter arcs cover the inside without overlapping the rounded
        // corners.
        g.fillRect(r.x + rad, r.y, r.width - r.x - 2 * rad, rad);
        g.fillRect(r.x, r.y + rad, r.width - r.x, r.height - r.y - 2 * rad);
        g.fillRect(r.x + rad, r.height - rad, r.width - r.x - 2 * rad, rad);
        g.fillArc(r.x, r.y, 2 * rad, 2 * rad, 90, 90);
        g.fillArc(r.x, r.height - 2 * rad, 2 * rad, 2 * rad, 180, 90);
        g.fillArc(r.width - 2 * rad, r.y, 2 * rad, 2 * rad, 0, 90);
        g.fillArc(r.width - 2 * rad, r.height - 2 * rad, 2 * rad, 2 * rad, 270, 90);
    }
    g.setColor(jfbb);
    g.drawLine(r.x + rad, r.y, r.width - rad, r.y);
    g.drawLine(r.width, r.y + rad, r.width, r.height - rad);
    g.drawLine(r.x, r.y + rad, r.x, r.height - rad);
    g.drawLine(r.x + rad, r.height, r.width - rad, r.height);
    g.drawArc(r.x, r.y, 2 * rad, 2 * rad, 90, 90);
    g.drawArc(r.x, r.height - 2 * rad, 2 * rad, 2 * rad, 180, 90);
    g.drawArc(r.width - 2 * rad, r.y, 2 * rad, 2 * rad, 0, 90);
    g.drawArc(r.width - 2 * rad, r.height - 2 * rad, 2 * rad, 2 * rad, 270, 90);
    return 0;
}

/**
 * rad is the height of the top and bottom ellipses. With brstyle 0 nothing is drawn at all.
 */
static int drawCan(final Graphics2D g, final Rectangle r, final int rad, final int i, final int plt, final int o, final int lw, final int brstyle) {
    final Color jfbb = new Color(plt & 0xFF, (plt >> 8) & 0xFF, (plt >> 16) & 0xFF);
    final Color jfba = new Color(i & 0xFF, (i >> 8) & 0xFF, (i >> 16) & 0xFF);
    if (brstyle != 0) {
        g.setColor(jfba);
        g.fillRect(r.x, r.y + rad / 2, r.width - r.x, r.height - r.y - rad);
        // Full ellipse on top shows the open lid; the bottom only needs its lower half.
        g.fillOval(r.x, r.y, r.width - r.x, rad);
        g.fillArc(r.x, r.height - rad, r.width - r.x, rad, 180, 180);
        g.setColor(jfbb);
        g.drawLine(r.x, r.y + rad / 2, r.x, r.height - rad / 2);
        g.drawLine(r.width, r.y + rad / 2, r.width, r.height - rad / 2);
        g.drawOval(r.x, r.y, r.width - r.x, rad);
        g.drawArc(r.x, r.height - rad, r.width - r.x, rad, 180, 180);
    }
    return 0;
}

static int drawDonut(final Graphics2D g, final Rectangle r, final int rad, final int i, final int plt, final int o, final int lw) {
    final Color jfbb = new Color(plt & 0xFF, (plt >> 8) & 0xFF, (plt >> 16) & 0xFF);
    final Color jfba = new Color(i & 0xFF, (i >> 8) & 0xFF, (i >> 16) & 0xFF);
    // Scales the horizontal ring thickness to the vertical axis so the ring keeps the oval's
    // proportions. Example: 200x100 with rad 20 gives ry = 20*50/100 = 10. Width under 2 makes the
    // divisor 0 and throws ArithmeticException.
    final int ry = rad * (Math.abs(r.height - r.y) / 2) / (Math.abs(r.width - r.x) / 2);
    g.setColor(jfba);
    g.fillOval(r.x, r.y, r.width - r.x, r.height - r.y);
    g.setColor(Color.white);
    // Hole is painted white over the fill, not left transparent.
    g.fillOval(r.x + rad, r.y + ry, r.width - r.x - rad * 2, r.height - r.y - ry * 2);
    g.setColor(jfbb);
    g.drawOval(r.x, r.y, r.width - r.x, r.height - r.y);
    g.drawOval(r.x + rad, r.y + ry, r.width - r.x - rad * 2, r.height - r.y - ry * 2);
    return 0;
}

/**
 * Vertical bars are inset rad from each side.
 */
static int drawFramedBox(final Graphics2D g, final Rectangle r, final int rad, final int i, final int plt, final int o, final int lw) {
    final Color jfbb = new Color(plt & 0xFF, (plt >> 8) & 0xFF, (plt >> 16) & 0xFF);
    final Color jfba = new Color(i & 0xFF, (i >> 8) & 0xFF, (i >> 16) & 0xFF);
    g.setColor(jfba);
    g.fillRect(r.x, r.y, r.width - r.x, r.height - r.y);
    g.setColor(jfbb);
    g.drawRect(r.x, r.y, r.width - r.x, r.height - r.y);
    g.drawLine(r.x + rad, r.y, r.x + rad, r.height);
    g.drawLine(r.width - rad, r.y, r.width - rad, r.height);
    return 0;
}

/**
 * One vertical line rad from the left and one horizontal line rad2 from the top.
 */
static int drawGridBox(final Graphics2D g, final Rectangle r, final int rad, final int rad2, final int i, final int plt, final int o, final int lw) {
    final int j = 0;
    final Color jfbb = new Color(plt & 0xFF, (plt >> 8) & 0xFF, (plt >> 16) & 0xFF);
    final Color jfba = new Color(i & 0xFF, (i >> 8) & 0xFF, (i >> 16) & 0xFF);
    g.setColor(jfba);
    g.fillRect(r.x, r.y, r.width - r.x, r.height - r.y);
    g.setColor(jfbb);
    g.drawRect(r.x, r.y, r.width - r.x, r.height - r.y);
    g.drawLine(r.x + rad, r.y, r.x + rad, r.height);
    g.drawLine(r.x, r.y + rad2, r.width, r.y + rad2);
    return j;
}

/**
 * Lower edge follows y = a*t^3 + b*t^2 + c*t + split for t = 0..width, then shifts by minOff so
 * the edge sits exactly on r.height at t = width/4. Example: width 200, rad 30, split 10 gives k =
 * 20, minOff = 0.6875*20 + 10 = 23, left end at r.height-13 and right end at r.height-33.
 */
static int drawCurvedRibbon(final Graphics2D g, final Rectangle r, final int rad, final int split, final int i, final int plt, final int o, final int lw) {
    // Fixed capacity: segs+3 must stay below 1000, so width must stay under 19940 or the writes
    // throw ArrayIndexOutOfBoundsException.
    final int[] xar = new int[1000];
    final int[] yar = new int[1000];
    final int sd = 20;
    final int width = r.width - r.x;
    final int height = r.height - r.y;
    final Color jfbb = new Color(plt & 0xFF, (plt >> 8) & 0xFF, (plt >> 16) & 0xFF);
    final Color jfba = new Color(i & 0xFF, (i >> 8) & 0xFF, (i >> 16) & 0xFF);
    // cubic curve coefficients for the lower edge
    final double a = 8.0 * (rad - split) / width / width / width;
    final double b = -15.0 * (rad - split) / width / width;
    final double c = 6.0 * (rad - split) / width;
    final double d = split;
    // Width under 20 gives segs 0, so the whole lower edge collapses to one point at r.width.
    final int segs = width / sd;
    final int minOff;
    xar[0] = r.x;
    yar[0] = r.height - split;
    xar[segs] = r.width;
    yar[segs] = r.height - rad;
    minOff = (int) (a * width * width * width / 64 + b * width * width / 16 + c * width / 4 + d);
    for (int k = 0; k <= segs; ++k) {
        xar[k] = r.x + k * sd;
        yar[k] = r.height - minOff + (int) (a * k * sd * k * sd * k * sd + b * k * sd * k * sd + c * k * sd + d);
    }
    // k*sd truncates short of the right side (width 110 gives last sample at x+100), so the final
    // point is snapped to r.width.
    xar[segs]=r.width;
    xar[segs+1]=r.width;
    yar[segs+1]=r.y;
    xar[segs+2]=r.x;
    yar[segs+2]=r.y;
    xar[segs+3]=r.x;
    yar[segs+3]=r.height-split;
    g.setColor(jfba);
    g.fillPolygon(xar, yar, segs + 3);
    g.setColor(jfbb);
    g.drawPolygon(xar, yar, segs + 3);
    return 0;
}

/**
 * Three ribbons, each a sixth of the width apart, drawn back to front so each later one overlaps
 * the earlier.
 */
static int drawCurvedRibbonTriple(final Graphics2D g, final Rectangle r, final int rad, final int split, final int i, final int plt, final int o, final int lw) {
    final Rectangle r2 = new Rectangle();
    final int j = 0;
    final int sd = (r.width - r.x) / 6;
    final int off = (r.width - r.x) / 6;
    r2.x = r.x + sd;
    r2.width = r.width;
    r2.y = r.y;
    r2.height = r.height - off;
    drawCurvedRibbon(g, r2, rad, split, i, plt, o, lw);
    r2.x = r.x + sd / 2;
    r2.width = r.width - sd / 2;
    r2.y = r.y + off / 2;
    r2.height = r.height - off / 2;
    drawCurvedRibbon(g, r2, rad, split, i, plt, o, lw);
    r2.x = r.x;
    r2.width = r.width - sd;
    r2.y = r.y + off;
    r2.height = r.height;
    return drawCurvedRibbon(g, r2, rad, split, i, plt, o, lw);
}

/**
 * End caps are half-ellipses 2*rad wide and full height; the negative extent sweeps clockwise, so
 * the right cap bulges outward.
 */
static int drawCapsule(final Graphics2D g, final Rectangle r, final int rad, final int i, final int plt, final int o, final int lw) {
    g.setColor(new Color(i & 0xFF, (i >> 8) & 0xFF, (i >> 16) & 0xFF));
    final Color jfbb = new Color(plt & 0xFF, (plt >> 8) & 0xFF, (plt >> 16) & 0xFF);
    g.fillRect(r.x + rad, r.y, r.width - r.x - 2 * rad, r.height - r.y);
    g.fillArc(r.x, r.y, 2 * rad, r.height - r.y, 90, 180);
    // Extent -180 from 90 passes through 0, which is the right-hand side.
    g.fillArc(r.width - 2 * rad, r.y, 2 * rad, r.height - r.y, 90, -180);
    g.setColor(jfbb);
    g.drawArc(r.x, r.y, 2 * rad, r.height - r.y, 90, 180);
    g.drawArc(r.width - 2 * rad, r.y, 2 * rad, r.height - r.y, 90, -180);
    g.drawLine(r.x + rad, r.y, r.width - rad, r.y);
    g.drawLine(r.x + rad, r.height, r.width - rad, r.height);
    return 0;
}

/**
 * rad is how far the top and bottom edges are inset from each side. The seventh vertex repeats the
 * first.
 */
static int drawHexagon(final Graphics2D g, final Rectangle r, final int rad, final int i, final int plt, final int o, final int lw) {
    final int[] xar = new int[7];
    final int[] yar = new int[7];
    xar[0] = r.x;
    yar[0] = (r.y + r.height) / 2;
    xar[1] = r.x + rad;
    yar[1] = r.y;
    xar[2] = r.width - rad;
    yar[2] = r.y;
    xar[3] = r.width;
    yar[3] = (r.y + r.height) / 2;
    xar[4] = r.width - rad;
    yar[4] = r.height;
    xar[5] = r.x + rad;
    yar[5] = r.height;
    xar[6] = r.x;
    yar[6] = (r.y + r.height) / 2;
    g.setColor(new Color(i & 0xFF, (i >> 8) & 0xFF, (i >> 16) & 0xFF));
    g.fillPolygon(xar, yar, 7);
    g.setColor(new Color(plt & 0xFF, (plt >> 8) & 0xFF, (plt >> 16) & 0xFF));
    g.drawPolygon(xar, yar, 7);
    return 0;
}

/**
 * Four distinct corners; the left edge starts rad below the top, so the top edge slopes. The fifth
 * vertex repeats the first.
 */
static int drawPentagon(final Graphics2D g, final Rectangle r, final int rad, final int i, final int plt, final int o, final int lw) {
    final int[] xar = new int[5];
    final int[] yar = new int[5];
    xar[0] = r.x;
    yar[0] = r.y + rad;
    xar[1] = r.width;
    yar[1] = r.y;
    xar[2] = r.width;
    yar[2] = r.height;
    xar[3] = r.x;
    yar[3] = r.height;
    xar[4] = r.x;
    yar[4] = r.y + rad;
    g.setColor(new Color(i & 0xFF, (i >> 8) & 0xFF, (i >> 16) & 0xFF));
    g.fillPolygon(xar, yar, 5);
    g.setColor(new Color(plt & 0xFF, (plt >> 8) & 0xFF, (plt >> 16) & 0xFF));
    g.drawPolygon(xar, yar, 5);
    return 0;
}

/**
 * Top-left corner is cut from (x, y+off) to (x+rad, y).
 */
static int drawSlantedPentagon(final Graphics2D g, final Rectangle r, final int rad, final int off, final int i, final int plt, final int o, final int lw) {
    final int[] xar = new int[5];
    final int[] yar = new int[5];
    xar[0] = r.x;
    yar[0] = r.y + off;
    xar[1] = r.x + rad;
    yar[1] = r.y;
    xar[2] = r.width;
    yar[2] = r.y;
    xar[3] = r.width;
    yar[3] = r.height;
    xar[4] = r.x;
    yar[4] = r.height;
    g.setColor(new Color(i & 0xFF, (i >> 8) & 0xFF, (i >> 16) & 0xFF));
    g.fillPolygon(xar, yar, 5);
    g.setColor(new Color(plt & 0xFF, (plt >> 8) & 0xFF, (plt >> 16) & 0xFF));
    g.drawPolygon(xar, yar, 5);
    return 0;
}

/**
 * Order matters: the white arcs are painted over the body fill.
 */
static int drawCylinder(final Graphics2D g, final Rectangle r, final int rad, final int i, final int plt, final int o, final int lw) {
    final int cx = (r.x + r.width) / 2;
    final Color jfbb = new Color(plt & 0xFF, (plt >> 8) & 0xFF, (plt >> 16) & 0xFF);
    g.setColor(new Color(i & 0xFF, (i >> 8) & 0xFF, (i >> 16) & 0xFF));
    g.fillRect(r.x, r.y + rad / 2, r.width - r.x, r.height - r.y - rad);
    // Negative extent gives the upper half of the right-hand cap ellipse.
    g.fillArc(cx, r.y, (r.width - r.x) / 2, rad, 180, -180);
    g.fillArc(r.x, r.height - rad, (r.width - r.x) / 2, rad, 180, 180);
    g.setColor(Color.white);
    g.fillArc(r.x, r.y, (r.width - r.x) / 2, rad, 180, 180);
    g.fillArc(cx, r.height - rad, (r.width - r.x) / 2, rad, 180, -180);
    g.setColor(jfbb);
    g.drawArc(cx, r.y, (r.width - r.x) / 2, rad, 180, -180);
    g.drawArc(r.x, r.height - rad, (r.width - r.x) / 2, rad, 180, 180);
    g.drawArc(r.x, r.y, (r.width - r.x) / 2, rad, 180, 180);
    g.drawArc(cx, r.height - rad, (r.width - r.x) / 2, rad, 180, -180);
    g.drawLine(r.x, r.y + rad / 2, r.x, r.height - rad / 2);
    g.drawLine(r.width, r.y + rad / 2, r.width, r.height - rad / 2);
    return 0;
}

static int drawCrossedCircle(final Graphics2D g, final Rectangle r, final int i, final int plt, final int o, final int lw) {
    final int xr = (r.width - r.x) / 2;
    final int yr = (r.height - r.y) / 2;
    final int xc = (r.x + r.width) / 2;
    final int yc = (r.y + r.height) / 2;
    final Color jfbb = new Color(plt & 0xFF, (plt >> 8) & 0xFF, (plt >> 16) & 0xFF);
    g.setColor(new Color(i & 0xFF, (i >> 8) & 0xFF, (i >> 16) & 0xFF));
    g.fillOval(r.x, r.y, r.width - r.x, r.height - r.y);
    g.setColor(jfbb);
    g.drawOval(r.x, r.y, r.width - r.x, r.height - r.y);
    // 0.707 is about cos 45°, so each diagonal ends on the ellipse. Example: xr 50 gives 35 after
    // truncation.
    g.drawLine((int) (xc - 0.707 * xr), (int) (yc - 0.707 * yr), (int) (xc + 0.707 * xr), (int) (yc + 0.707 * yr));
    g.drawLine((int) (xc + 0.707 * xr), (int) (yc - 0.707 * yr), (int) (xc - 0.707 * xr), (int) (yc + 0.707 * yr));
    return 0;
}

static int drawSplitCircle(final Graphics2D g, final Rectangle r, final int i, final int plt, final int o, final int lw) {
    final int xr = (r.width - r.x) / 2;
    final int yr = (r.height - r.y) / 2;
    final int xc = (r.x + r.width) / 2;
    final int yc = (r.y + r.height) / 2;
    final Color jfbb = new Color(plt & 0xFF, (plt >> 8) & 0xFF, (plt >> 16) & 0xFF);
    g.setColor(new Color(i & 0xFF, (i >> 8) & 0xFF, (i >> 16) & 0xFF));
    g.fillOval(r.x, r.y, r.width - r.x, r.height - r.y);
    g.setColor(jfbb);
    g.drawOval(r.x, r.y, r.width - r.x, r.height - r.y);
    // Lines span the full box and meet the ellipse at its four axis points.
    g.drawLine(xc, r.y, xc, r.height);
    g.drawLine(r.x, yc, r.width, yc);
    return 0;
}

/**
 * Two triangles whose tips meet at the centre, one from the top edge and one from the bottom.
 */
static int drawHourglass(final Graphics2D g, final Rectangle r, final int i, final int plt, final int o, final int lw) {
    final int[] xar = new int[3];
    final int[] yar = new int[3];
    final int xc = (r.x + r.width) / 2;
    final int yc = (r.y + r.height) / 2;
    xar[0] = r.x;
    yar[0] = r.y;
    xar[1] = r.width;
    yar[1] = r.y;
    xar[2] = xc;
    yar[2] = yc;
    final Color jfbb = new Color(plt & 0xFF, (plt >> 8) & 0xFF, (plt >> 16) & 0xFF);
    final Color jfba = new Color(i & 0xFF, (i >> 8) & 0xFF, (i >> 16) & 0xFF);
    g.setColor(jfba);
    g.fillPolygon(xar, yar, 3);
    g.setColor(jfbb);
    g.drawPolygon(xar, yar, 3);
    xar[0] = r.x;
    yar[0] = r.height;
    xar[1] = r.width;
    yar[1] = r.height;
    xar[2] = xc;
    yar[2] = yc;
    g.setColor(jfba);
    g.fillPolygon(xar, yar, 3);
    g.setColor(jfbb);
    g.drawPolygon(xar, yar, 3);
    return 0;
}

/**
 * Both triangles share the horizontal line at yc, together forming a diamond.
 */
static int drawBowtie(final Graphics2D g, final Rectangle r, final int i, final int plt, final int o, final int lw) {
    final int[] xar = new int[3];
    final int[] yar = new int[3];
    final int xc = (r.x + r.width) / 2;
    final int yc = (r.y + r.height) / 2;
    xar[0] = xc;
    yar[0] = r.y;
    xar[1] = r.x;
    yar[1] = yc;
    xar[2] = r.width;
    yar[2] = yc;
    final Color jfbb = new Color(plt & 0xFF, (plt >> 8) & 0xFF, (plt >> 16) & 0xFF);
    final Color jfba = new Color(i & 0xFF, (i >> 8) & 0xFF, (i >> 16) & 0xFF);
    g.setColor(jfba);
    g.fillPolygon(xar, yar, 3);
    g.setColor(jfbb);
    g.drawPolygon(xar, yar, 3);
    xar[0] = xc;
    yar[0] = r.height;
    xar[1] = r.x;
    yar[1] = yc;
    xar[2] = r.width;
    yar[2] = yc;
    g.setColor(jfba);
    g.fillPolygon(xar, yar, 3);
    g.setColor(jfbb);
    g.drawPolygon(xar, yar, 3);
    return 0;
}

static int drawTriangleUp(final Graphics2D g, final Rectangle r, final int i, final int plt, final int o, final int lw) {
    final int[] xar = new int[3];
    final int[] yar = new int[3];
    xar[0] = (r.x + r.width) / 2;
    yar[0] = r.y;
    xar[1] = r.x;
    yar[1] = r.height;
    xar[2] = r.width;
    yar[2] = r.height;
    final Color jfbb = new Color(plt & 0xFF, (plt >> 8) & 0xFF, (plt >> 16) & 0xFF);
    g.setColor(new Color(i & 0xFF, (i >> 8) & 0xFF, (i >> 16) & 0xFF));
    g.fillPolygon(xar, yar, 3);
    g.setColor(jfbb);
    g.drawPolygon(xar, yar, 3);
    return 0;
}

}
