/*
 * Plain mutable holder for layout values: two offsets, two AWT rectangles, sizes, two style shorts
 * and several counters.
 */
package Snow;

import java.awt.Rectangle;

class GlyphLayout {
	int offsetX;

	int offsetY;

	Rectangle bounds;

	Rectangle clipBox;

	int width;

	int height;

	int left;

	int top;

	short weight;

	short style;

	int lineCount;

	int columnCount;

	int cellIndex;

	int rowIndex;

	int pageIndex;

	int pageCount;

	int cursor;
}
