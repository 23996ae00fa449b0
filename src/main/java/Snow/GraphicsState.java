/*
 * Drawing state extending RenderState2: target Graphics2D, surface size, a 256-entry palette,
 * zoom, pan, view, clip, selection range, pen index and up to 16 tiles.
 */
package Snow;

import java.awt.Graphics2D;
import java.awt.Point;

class GraphicsState extends RenderState2 {

    int mode;
    Graphics2D graphics;
    int surfaceWidth;
    int surfaceHeight;
    int[] palette;
    int paletteSize;
    int zoomX;
    int zoomY;
    int panIndex;
    Point panOffset;
    int viewX;
    int viewY;
    int viewWidth;
    int viewHeight;
    int clipX;
    int clipY;
    Point anchor;
    Point cursor;
    int selStart;
    int selEnd;
    Point[] points;
    int pointCount;
    int penIndex;
    ImageData[] tiles;

    GraphicsState() {
        palette = new int[256];
        panOffset = new Point();
        anchor = new Point();
        cursor = new Point();
        points = new Point[512];
        tiles = new ImageData[16];
        // Filling all 512 slots means no element of points is null, whereas tiles remains 16
        // nulls.
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point();
        }
    }
}
