/*
 * Plain holder of shape geometry fields and references, with no behaviour.
 */
package Snow;

class DrawingBlock {
    int type;
    Rect rect;
    Quad quad_from;
    Quad quad_to;
    int x;
    int y;
    int r;
    int[] points;
    Header header;
    int flags;
    int color;
    int width;
    int[] point_index;
}
