/*
 * Pairs an owner object with an array of IMG_RECT values, with no methods.
 */
package Snow;

class RectTable {
	Object owner;
	IMG_RECT[] rects;
}
