package Snow;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * MSO style shape drawing.
 * Colors are passed as packed 0xBBGGRR integers.
 */

final class mso_shape {


  /**
   * Draws a three dimensional box
   */
  static int drawBox3d(Graphics2D g, Rectangle rec, int offset, int rgbFill, int rgbLine, int gradient, int gradientFill) {
    int points = 5;
    int[] px = new int[points];
    int[] py = new int[points];

    // Scales offset by height over width so the folded corner follows the box's proportions. With
    // x=0, y=0, width=200, height=100 and offset 20, offset2 is 20*100/200 = 10. A rectangle whose
    // width equals x divides by zero and throws ArithmeticException.
    int offset2 = offset * Math.abs(rec.height - rec.y) / Math.abs(rec.width - rec.x);

    // Unpacks 0xBBGGRR with the low byte as red, then green, then blue. The masks keep each part
    // within 0..255, which the Color constructor requires.
    Color cl = new Color(rgbLine & 0xff, (rgbLine >> 8) & 0xff, (rgbLine >> 16) & 0xff);
    Color c = new Color(rgbFill & 0xff, (rgbFill >> 8) & 0xff, (rgbFill >> 16) & 0xff);

    // Here rec.width and rec.height are the right and bottom coordinates, not sizes. Every shape
    // in this class reads rec this way.
    px[0] = rec.x;
    py[0] = rec.y;
    px[1] = rec.width;
    py[1] = rec.y;
    px[2] = rec.width;
    py[2] = rec.height - offset2;
    px[3] = rec.width - offset;
    py[3] = rec.height;
    px[4] = rec.x;
    py[4] = rec.height;

    // The fill goes first so the outline is drawn on top of it.
    g.setColor(c);
    g.fillPolygon(px, py, points);
    g.setColor(cl);
    g.drawPolygon(px, py, points);

    // Each channel times 9/10 stays within 0..229, so 200 becomes 180. Multiplying before dividing
    // matters, since 9/10 alone is 0 in integer arithmetic.
    int r = rgbFill & 0xff;
    int gr = (rgbFill >> 8) & 0xff;
    int b = (rgbFill >> 16) & 0xff;

    // darker shade of the fill for the folded corner
    g.setColor(new Color(r * 9 / 10, gr * 9 / 10, b * 9 / 10));

    // Reuses the 5-entry arrays, and only the first three entries are read.
    points = 3;
    px[0] = rec.width;
    py[0] = rec.height - offset2;
    px[1] = rec.width - offset;
    py[1] = rec.height;
    // The fold's inner corner sits 0.617*offset left of the right edge. With width 200 and offset
    // 20 that is 187.66, truncated to 187.
    px[2] = (int) (rec.width - 0.617 * offset);
    py[2] = rec.height - offset2;

    g.fillPolygon(px, py, points);
    g.setColor(cl);
    g.drawPolygon(px, py, points);

    // Leaves the fill colour set on g, while the other methods return with the line colour set.
    g.setColor(c);

    // Every method in this class returns 0.
    return (0);
  }

  /**
   * Draw a notched tab
   */
  static int drawNotchedTab(Graphics2D g, Rectangle rec, int dNotch, int rgbFill, int rgbLine, int lineType, int wLine, int fClosed) {
    int points = 4;
    int[] px = new int[points];
    int[] py = new int[points];

    px[0] = rec.x + dNotch;
    py[0] = rec.y;
    px[1] = rec.width;
    py[1] = rec.height;
    px[2] = rec.x;
    py[2] = rec.height;
    // The last point repeats the first, so even the open polyline traces a closed outline.
    px[3] = rec.x + dNotch;
    py[3] = rec.y;

    Color cl = new Color(rgbLine & 0xff, (rgbLine >> 8) & 0xff, (rgbLine >> 16) & 0xff);
    Color c = new Color(rgbFill & 0xff, (rgbFill >> 8) & 0xff, (rgbFill >> 16) & 0xff);

    if (fClosed != 0) {
      g.setColor(c);
      g.fillPolygon(px, py, points);
      g.setColor(cl);
      g.drawPolygon(px, py, points);
    } else {
      g.setColor(cl);
      g.drawPolyline(px, py, points);
    }

    return (0);
  }

  /**
   * Draw a bevel frame
   */
  static int drawBevelFrame(Graphics2D g, Rectangle rec, int dBevel, int rgbFill, int rgbLine, int lineType, int wLine) {
    int points = 9;
    int[] px = new int[points];
    int[] py = new int[points];

    px[0] = rec.x + dBevel;
    py[0] = rec.y;
    px[1] = rec.width - dBevel;
    py[1] = rec.y;
    px[2] = rec.width;
    py[2] = rec.y + dBevel;
    px[3] = rec.width;
    py[3] = rec.height - dBevel;
    px[4] = rec.width - dBevel;
    py[4] = rec.height;
    px[5] = rec.x + dBevel;
    py[5] = rec.height;
    px[6] = rec.x;
    py[6] = rec.height - dBevel;
    px[7] = rec.x;
    py[7] = rec.y + dBevel;
    // The last vertex repeats the first, so the outline closes on itself.
    px[8] = rec.x + dBevel;
    py[8] = rec.y;

    Color cl = new Color(rgbLine & 0xff, (rgbLine >> 8) & 0xff, (rgbLine >> 16) & 0xff);
    Color c = new Color(rgbFill & 0xff, (rgbFill >> 8) & 0xff, (rgbFill >> 16) & 0xff);

    g.setColor(c);
    g.fillPolygon(px, py, points);
    g.setColor(cl);
    g.drawPolygon(px, py, points);

    return (0);
  }

  /**
   * Draw a hexagon
   */
  static int drawHexagon2(Graphics2D g, Rectangle rec, int dAdj, int rgbFill, int rgbLine, int lineType, int wLine) {
    int points = 7;
    int[] px = new int[points];
    int[] py = new int[points];

    px[0] = rec.x + dAdj;
    py[0] = rec.y;
    px[1] = rec.width - dAdj;
    py[1] = rec.y;
    px[2] = rec.width;
    // Integer division rounds the midpoint down, so y=10 and height=101 give 55.
    py[2] = (rec.y + rec.height) / 2;
    px[3] = rec.width - dAdj;
    py[3] = rec.height;
    px[4] = rec.x + dAdj;
    py[4] = rec.height;
    px[5] = rec.x;
    py[5] = (rec.y + rec.height) / 2;
    px[6] = rec.x + dAdj;
    py[6] = rec.y;

    Color cl = new Color(rgbLine & 0xff, (rgbLine >> 8) & 0xff, (rgbLine >> 16) & 0xff);
    Color c = new Color(rgbFill & 0xff, (rgbFill >> 8) & 0xff, (rgbFill >> 16) & 0xff);

    g.setColor(c);
    g.fillPolygon(px, py, points);
    g.setColor(cl);
    g.drawPolygon(px, py, points);

    return (0);
  }

  /**
   * Draw a cross shape
   */
  static int drawCrossShape(Graphics2D g, Rectangle rec, int dCross, int rgbFill, int rgbLinetype, int lineType, int wLine) {
    int points = 13;
    int[] px = new int[points];
    int[] py = new int[points];

    px[0] = rec.x + dCross;
    py[0] = rec.y;
    px[1] = rec.width - dCross;
    py[1] = rec.y;
    px[2] = rec.width - dCross;
    py[2] = rec.y + dCross;
    px[3] = rec.width;
    py[3] = rec.y + dCross;
    px[4] = rec.width;
    py[4] = rec.height - dCross;
    px[5] = rec.width - dCross;
    py[5] = rec.height - dCross;
    px[6] = rec.width - dCross;
    py[6] = rec.height;
    px[7] = rec.x + dCross;
    py[7] = rec.height;
    px[8] = rec.x + dCross;
    py[8] = rec.height - dCross;
    px[9] = rec.x;
    py[9] = rec.height - dCross;
    px[10] = rec.x;
    py[10] = rec.y + dCross;
    px[11] = rec.x + dCross;
    py[11] = rec.y + dCross;
    px[12] = rec.x + dCross;
    py[12] = rec.y;

    Color cl = new Color(rgbLinetype & 0xff, (rgbLinetype >> 8) & 0xff, (rgbLinetype >> 16) & 0xff);
    Color c = new Color(rgbFill & 0xff, (rgbFill >> 8) & 0xff, (rgbFill >> 16) & 0xff);

    g.setColor(c);
    g.fillPolygon(px, py, points);
    g.setColor(cl);
    g.drawPolygon(px, py, points);

    return (0);
  }

  /**
   * Draw a beveled box
   */
  static int drawBeveledBox(Graphics2D g, Rectangle rec, int dBevel, int rgbFill, int rgbLine, int lineType, int wLine) {
    int points = 4;
    int[] px = new int[points];
    int[] py = new int[points];

    Color cl = new Color(rgbLine & 0xff, (rgbLine >> 8) & 0xff, (rgbLine >> 16) & 0xff);

    g.setColor(new Color(rgbFill & 0xff, (rgbFill >> 8) & 0xff, (rgbFill >> 16) & 0xff));

    px[0] = rec.x;
    py[0] = rec.y + dBevel;
    px[1] = rec.x + dBevel;
    py[1] = rec.y;
    px[2] = rec.width;
    py[2] = rec.y;
    px[3] = rec.width - dBevel;
    py[3] = rec.y + dBevel;

    g.fillPolygon(px, py, points);
    // The front face stops dBevel short of the right edge, where the darker side face is drawn
    // afterwards.
    g.fillRect(rec.x, rec.y + dBevel,
            rec.width - rec.x - dBevel,
            rec.height - rec.y - dBevel);
    g.setColor(cl);
    g.drawPolygon(px, py, points);

    g.drawRect(rec.x, rec.y + dBevel,
            rec.width - rec.x - dBevel,
            rec.height - rec.y - dBevel);

    int r = rgbFill & 0xff;
    int gr = (rgbFill >> 8) & 0xff;
    int b = (rgbFill >> 16) & 0xff;

    // darker shade of the fill for the side face
    g.setColor(new Color(r * 9 / 10, gr * 9 / 10, b * 9 / 10));

    // Drawn last so its outline covers the edges it shares with the top and front faces.
    px[0] = rec.width - dBevel;
    py[0] = rec.y + dBevel;
    px[1] = rec.width;
    py[1] = rec.y;
    px[2] = rec.width;
    py[2] = rec.height - dBevel;
    px[3] = rec.width - dBevel;
    py[3] = rec.height;

    g.fillPolygon(px, py, points);
    g.setColor(cl);
    g.drawPolygon(px, py, points);

    return (0);
  }

  /**
   * Draw a callout shape pointing up
   */
  static int drawUpArrowCallout(Graphics2D g, Rectangle rec, int dTail, int dTip,
                                int rgbFill, int rgbLine,
                                int adjustValue0, int adjustValue1, int fClosed) {
    int points = 8;
    int[] px = new int[points];
    int[] py = new int[points];

    px[0] = rec.x;
    py[0] = rec.y + dTail;
    // The apex x is the horizontal midpoint, rounded down.
    px[1] = (rec.x + rec.width) / 2;
    py[1] = rec.y;
    px[2] = rec.width;
    py[2] = rec.y + dTail;
    px[3] = rec.width - dTip;
    py[3] = rec.y + dTail;
    px[4] = rec.width - dTip;
    py[4] = rec.height;
    px[5] = rec.x + dTip;
    py[5] = rec.height;
    px[6] = rec.x + dTip;
    py[6] = rec.y + dTail;
    // Point 7 repeats point 0, so drawPolyline also closes the outline.
    px[7] = rec.x;
    py[7] = rec.y + dTail;

    Color cl = new Color(rgbLine & 0xff, (rgbLine >> 8) & 0xff, (rgbLine >> 16) & 0xff);
    Color c = new Color(rgbFill & 0xff, (rgbFill >> 8) & 0xff, (rgbFill >> 16) & 0xff);

    // The fill is drawn whatever fClosed is, and only the outline call depends on it.
    g.setColor(c);
    g.fillPolygon(px, py, points);

    if (fClosed != 0) {
      g.setColor(cl);
      g.drawPolygon(px, py, points);
    } else {
      g.setColor(cl);
      g.drawPolyline(px, py, points);
    }

    return (0);
  }

  /**
   * Draw a callout shape pointing down
   */
  static int drawDownArrowCallout(Graphics2D g, Rectangle rec, int dTail, int dTip,
                                  int rgbFill, int rgbLine,
                                  int adjustValue0, int adjustValue1, int fClosed) {
    int points = 8;
    int[] px = new int[points];
    int[] py = new int[points];

    px[0] = rec.x + dTip;
    py[0] = rec.y + dTail;
    px[1] = rec.x + dTip;
    py[1] = rec.y;
    px[2] = rec.width - dTip;
    py[2] = rec.y;
    px[3] = rec.width - dTip;
    py[3] = rec.y + dTail;
    px[4] = rec.width;
    py[4] = rec.y + dTail;
    px[5] = (rec.x + rec.width) / 2;
    py[5] = rec.height;
    px[6] = rec.x;
    py[6] = rec.y + dTail;
    px[7] = rec.x + dTip;
    py[7] = rec.y + dTail;

    Color cl = new Color(rgbLine & 0xff, (rgbLine >> 8) & 0xff, (rgbLine >> 16) & 0xff);
    Color c = new Color(rgbFill & 0xff, (rgbFill >> 8) & 0xff, (rgbFill >> 16) & 0xff);

    // The fill is drawn whatever fClosed is, and only the outline call depends on it.
    g.setColor(c);
    g.fillPolygon(px, py, points);

    if (fClosed != 0) {
      g.setColor(cl);
      g.drawPolygon(px, py, points);
    } else {
      g.setColor(cl);
      g.drawPolyline(px, py, points);
    }

    return (0);
  }

  /**
   * Draw a callout shape pointing left
   */
  static int drawLeftArrowCallout(Graphics2D g, Rectangle rec, int dTail, int dTip,
                                  int rgbFill, int rgbLine,
                                  int adjustValue0, int adjustValue1, int fClosed) {
    int points = 8;
    int[] px = new int[points];
    int[] py = new int[points];

    px[0] = rec.x;
    py[0] = (rec.y + rec.height) / 2;
    px[1] = rec.x + dTail;
    py[1] = rec.y;
    px[2] = rec.x + dTail;
    py[2] = rec.y + dTip;
    px[3] = rec.width;
    py[3] = rec.y + dTip;
    px[4] = rec.width;
    py[4] = rec.height - dTip;
    px[5] = rec.x + dTail;
    py[5] = rec.height - dTip;
    px[6] = rec.x + dTail;
    py[6] = rec.height;
    px[7] = rec.x;
    py[7] = (rec.y + rec.height) / 2;

    Color cl = new Color(rgbLine & 0xff, (rgbLine >> 8) & 0xff, (rgbLine >> 16) & 0xff);
    Color c = new Color(rgbFill & 0xff, (rgbFill >> 8) & 0xff, (rgbFill >> 16) & 0xff);

    // When fClosed is zero nothing is filled, unlike the up and down callouts.
    if (fClosed != 0) {
      g.setColor(c);
      g.fillPolygon(px, py, points);
      g.setColor(cl);
      g.drawPolygon(px, py, points);
    } else {
      g.setColor(cl);
      g.drawPolyline(px, py, points);
    }

    return (0);
  }

  /**
   * Draw a callout shape pointing right
   */
  static int drawRightArrowCallout(Graphics2D g, Rectangle rec, int dTail, int dTip,
                                   int rgbFill, int rgbLine,
                                   int adjustValue0, int adjustValue1, int fClosed) {
    int points = 8;
    int[] px = new int[points];
    int[] py = new int[points];

    px[0] = rec.x;
    py[0] = rec.y + dTip;
    px[1] = rec.x + dTail;
    py[1] = rec.y + dTip;
    px[2] = rec.x + dTail;
    py[2] = rec.y;
    px[3] = rec.width;
    py[3] = (rec.y + rec.height) / 2;
    px[4] = rec.x + dTail;
    py[4] = rec.height;
    px[5] = rec.x + dTail;
    py[5] = rec.height - dTip;
    px[6] = rec.x;
    py[6] = rec.height - dTip;
    px[7] = rec.x;
    py[7] = rec.y + dTip;

    Color cl = new Color(rgbLine & 0xff, (rgbLine >> 8) & 0xff, (rgbLine >> 16) & 0xff);
    Color c = new Color(rgbFill & 0xff, (rgbFill >> 8) & 0xff, (rgbFill >> 16) & 0xff);

    if (fClosed != 0) {
      g.setColor(c);
      g.fillPolygon(px, py, points);
      g.setColor(cl);
      g.drawPolygon(px, py, points);
    } else {
      g.setColor(cl);
      g.drawPolyline(px, py, points);
    }

    return (0);
  }

  /**
   * Draw a right pointing arrow preceded by two vertical stripes
   */
  static int drawChevronStripes(Graphics2D g, Rectangle rec, int dTail, int dTip,
                                int rgbFill, int rgbLine,
                                int adjustValue0, int adjustValue1, int fClosed) {
    int points;
    // Sized for the 8-point arrow and reused for the two 5-point stripes; points limits how many
    // entries are read.
    int[] px = new int[8];
    int[] py = new int[8];
    // One stripe unit is 1/32 of the span. A span of 320 gives 10, so the stripes cover 0..10 and
    // 20..40 and the arrow body starts at 50. A span under 32 gives 0, and the stripes collapse
    // onto the left edge.
    int thickness = (rec.width - rec.x) / 32;

    points = 8;
    px[0] = rec.x + 5 * thickness;
    py[0] = rec.y + dTip;
    px[1] = rec.x + dTail;
    py[1] = rec.y + dTip;
    px[2] = rec.x + dTail;
    py[2] = rec.y;
    px[3] = rec.width;
    py[3] = (rec.y + rec.height) / 2;
    px[4] = rec.x + dTail;
    py[4] = rec.height;
    px[5] = rec.x + dTail;
    py[5] = rec.height - dTip;
    px[6] = rec.x + 5 * thickness;
    py[6] = rec.height - dTip;
    px[7] = rec.x + 5 * thickness;
    py[7] = rec.y + dTip;

    Color cl = new Color(rgbLine & 0xff, (rgbLine >> 8) & 0xff, (rgbLine >> 16) & 0xff);
    Color c = new Color(rgbFill & 0xff, (rgbFill >> 8) & 0xff, (rgbFill >> 16) & 0xff);

    if (fClosed != 0) {
      g.setColor(c);
      g.fillPolygon(px, py, points);
      g.setColor(cl);
      g.drawPolygon(px, py, points);
    } else {
      g.setColor(cl);
      g.drawPolyline(px, py, points);
    }

    points = 5;
    px[0] = rec.x;
    py[0] = rec.y + dTip;
    px[1] = rec.x + thickness;
    py[1] = rec.y + dTip;
    px[2] = rec.x + thickness;
    py[2] = rec.height - dTip;
    px[3] = rec.x;
    py[3] = rec.height - dTip;
    px[4] = rec.x;
    py[4] = rec.y + dTip;

    if (fClosed != 0) {
      g.setColor(c);
      g.fillPolygon(px, py, points);
      g.setColor(cl);
      g.drawPolygon(px, py, points);
    } else {
      g.setColor(cl);
      g.drawPolyline(px, py, points);
    }

    points = 5;
    px[0] = rec.x + 2 * thickness;
    py[0] = rec.y + dTip;
    px[1] = rec.x + 4 * thickness;
    py[1] = rec.y + dTip;
    px[2] = rec.x + 4 * thickness;
    py[2] = rec.height - dTip;
    px[3] = rec.x + 2 * thickness;
    py[3] = rec.height - dTip;
    px[4] = rec.x + 2 * thickness;
    py[4] = rec.y + dTip;

    if (fClosed != 0) {
      g.setColor(c);
      g.fillPolygon(px, py, points);
      g.setColor(cl);
      g.drawPolygon(px, py, points);
    } else {
      g.setColor(cl);
      g.drawPolyline(px, py, points);
    }

    return (0);
  }

  /**
   * Draw a right pointing arrow with a notch on its left edge.
   */
  static int drawNotchedArrow(Graphics2D g, Rectangle rec, int dTail, int dTip,
                              int rgbFill, int rgbLine,
                              int adjustValue0, int adjustValue1, int fClosed) {
    int points = 9;
    int[] px = new int[points];
    int[] py = new int[points];
    Color cl = new Color(rgbLine & 0xff, (rgbLine >> 8) & 0xff, (rgbLine >> 16) & 0xff);
    Color c = new Color(rgbFill & 0xff, (rgbFill >> 8) & 0xff, (rgbFill >> 16) & 0xff);
    float dAdj = 0.0f;

    // w is the span left of the arrow head, and h is half the height.
    int w = (rec.width - rec.x) - dTail;
    int h = (rec.height - rec.y) / 2;
    // This is float division, so a half height of zero gives an infinite or NaN ratio instead of
    // an exception.
    dAdj = dTip / (float) h;

    px[0] = rec.x;
    py[0] = rec.y + dTip;
    px[1] = rec.x + dTail;
    py[1] = rec.y + dTip;
    px[2] = rec.x + dTail;
    py[2] = rec.y;
    px[3] = rec.width;
    py[3] = (rec.y + rec.height) / 2;
    px[4] = rec.x + dTail;
    py[4] = rec.height;
    px[5] = rec.x + dTail;
    py[5] = rec.height - dTip;
    px[6] = rec.x;
    py[6] = rec.height - dTip;
    // The notch tip sits at x + w*(1 - dTip/h). With x=0, width=200, dTail=120, y=0, height=100
    // and dTip=10, w is 80, h is 50 and dAdj is 0.2, so px[7] is 64. The cast truncates toward
    // zero.
    px[7] = (int) (rec.x + w * (1.0 - dAdj));
    py[7] = (rec.y + rec.height) / 2;
    px[8] = rec.x;
    py[8] = rec.y + dTip;
    if (fClosed != 0) {
      g.setColor(c);
      g.fillPolygon(px, py, points);
      g.setColor(cl);
      g.drawPolygon(px, py, points);
    } else {
      g.setColor(cl);
      g.drawPolyline(px, py, points);
    }
    return (0);
  }
}
