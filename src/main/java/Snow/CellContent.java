package Snow;

/**
 * A table cell's content: the paragraph properties it is laid out with, its index and flags.
 */
class CellContent {
	byte[] content = new byte[0];
	int cellIndex;
	int flags;
}
