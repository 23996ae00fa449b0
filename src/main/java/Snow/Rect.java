/*
 * Holds the left, top, right and bottom edges of a rectangle.
 */
package Snow;

class Rect {
    int left;
    int top;
    int right;
    int bottom;
}
