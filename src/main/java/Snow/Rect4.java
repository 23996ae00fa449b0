/*
 * Holds the four int edges of a rectangle: left, top, right and bottom.
 */
package Snow;

class Rect4 {
	int left, top;
	int right, bottom;
}
