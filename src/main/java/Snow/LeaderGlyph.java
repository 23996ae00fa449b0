package Snow;

/**
 * A leader or label glyph: its normal, bold and symbol fonts and sizes, the ones in use, and
 * whether it repeats across the tab.
 */
class LeaderGlyph {
	java.awt.Font activeFont;
	java.awt.Font normalFont;
	java.awt.Font boldFont;
	java.awt.Font symbolFont;
	int activeSize;
	int normalSize;
	int boldSize;
	boolean isBold;
	boolean repeat;
}
