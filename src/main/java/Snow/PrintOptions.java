package Snow;

/**
 * Print options of the Word renderer; fastPrint 0 draws the cell borders in full.
 */
class PrintOptions {
	int fastPrint;
}
