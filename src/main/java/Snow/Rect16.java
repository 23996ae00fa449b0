/*
 * Holds four short edge values and an extra short; no methods.
 */
package Snow;

class Rect16 {
	short maxTop;
	short minBottom;
	short minLeft;
	short maxRight;
	short extra;
}
