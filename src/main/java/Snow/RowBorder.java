package Snow;

/**
 * The width and offset of a table row's border.
 */
class RowBorder {
	int borderWidth;
	int borderOffset;
}
