package Snow;

/**
 * Glyph names for the TrueType reader: the StandardEncoding names and codes, and the Symbol
 * font's names and codes used with a (3,0) symbol cmap.
 */
class GlyphNameTable {
	/** Encoding id of the Microsoft Unicode cmap subtable (platform 3, encoding 1). */
	static final int unicodeEncodingId = 1;

	static final String[] glyphNames = EncodingTables.standardNames;

	static final int[] encodingCodes = EncodingTables.standardCodes;

	static final String[] symbolLabelNames = EncodingTables.symbolNames;

	static final int[] symbolLabels = EncodingTables.symbolCodes;

	static int entryCount(String[] names) {
		return EncodingTables.indexOfGlyphs(names);
	}

	/** The position of code among the first count codes, or -1. */
	static int indexOfCode(int[] codes, int count, int code) {
		if (codes == null)
			return -1;
		for (int i = 0; i < count && i < codes.length; i++) {
			if (codes[i] == code)
				return i;
		}
		return -1;
	}

	static int lookupIndex(String[] names, int[] codes, int count, String name) {
		return EncodingTables.findCodeFor(names, codes, count, name);
	}
}
