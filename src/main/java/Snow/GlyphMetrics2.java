/*
 * Plain holder for eight int values: size, origin, stride, flags, count and index.
 */
package Snow;

class GlyphMetrics2 {
	int width;

	int height;

	int originX;

	int originY;

	int stride;

	int flags;

	int count;

	int index;
}
