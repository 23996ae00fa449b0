package Snow;

/**
 * A cell border as the row fitter reads it: data[0] packs the width in eighths of a point (low
 * byte), the line style, the color index and the spacing.
 */
class BorderSpec {
	int[] data = new int[1];
	int flags;
}
