package Snow;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;

/**
 * One laid-out line (or border rule) in a column's list: where it sits, its size, the column
 * width and gap it was laid out in, its alignment, the strip image it was drawn into and the links
 * to its neighbours. position and extent hold the same Points as origin and size.
 */
class LineBox {
    int kind;
    Point origin = new Point();
    Point size = new Point();
    Point position = origin;
    Point extent = size;
    Point offset = origin;
    int leftMargin;
    int rightMargin;
    int spacing;
    int align;
    int attributes;
    boolean visible;
    boolean floating;
    int lines;
    int baseline;
    Object startRun;
    Object endRun;
    BufferedImage image;
    Graphics2D graphics;
    LineBox next;
    LineBox prev;
}
