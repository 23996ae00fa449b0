package Snow;

/**
 * Encoding tables and code maps for the Type 1 and CFF font readers: the StandardEncoding,
 * MacRomanEncoding and WinAnsiEncoding tables (shared with EncodingTables), the glyph name to
 * Unicode table, and the 391 standard strings of the CFF specification (Appendix A) with their
 * string ids.
 */
class BufferFactory {
	/** Font entry type of the default-appearance font of a form field. */
	static final int FORM_FONT_TYPE = 1;

	static final String[] standardEncodingNames = EncodingTables.standardNames;

	static final int[] standardEncodingCodes = EncodingTables.standardCodes;

	static final String[] standardGlyphNames = EncodingTables.standardNames;

	static final int[] standardEncoding = EncodingTables.standardCodes;

	static final String[] macRomanGlyphNames = EncodingTables.macRomanNames;

	static final int[] macRomanEncoding = EncodingTables.macRomanCodes;

	static final String[] winAnsiGlyphNames = EncodingTables.winAnsiNames;

	/** The WinAnsiEncoding codes; a font whose base encoding is this table takes WinAnsi widths. */
	static final int[] winAnsiWidths = EncodingTables.winAnsiCodes;

	static final String[] glyphNames = EncodingTables.standardGlyphNames;

	static final int[] glyphCodes = EncodingTables.standardGlyphCodes;

	static final String[] cffStandardNames = {
		".notdef", "space", "exclam", "quotedbl", "numbersign", "dollar", "percent", "ampersand",
		"quoteright", "parenleft", "parenright", "asterisk", "plus", "comma", "hyphen", "period",
		"slash", "zero", "one", "two", "three", "four", "five", "six",
		"seven", "eight", "nine", "colon", "semicolon", "less", "equal", "greater",
		"question", "at", "A", "B", "C", "D", "E", "F",
		"G", "H", "I", "J", "K", "L", "M", "N",
		"O", "P", "Q", "R", "S", "T", "U", "V",
		"W", "X", "Y", "Z", "bracketleft", "backslash", "bracketright", "asciicircum",
		"underscore", "quoteleft", "a", "b", "c", "d", "e", "f",
		"g", "h", "i", "j", "k", "l", "m", "n",
		"o", "p", "q", "r", "s", "t", "u", "v",
		"w", "x", "y", "z", "braceleft", "bar", "braceright", "asciitilde",
		"exclamdown", "cent", "sterling", "fraction", "yen", "florin", "section", "currency",
		"quotesingle", "quotedblleft", "guillemotleft", "guilsinglleft", "guilsinglright", "fi", "fl", "endash",
		"dagger", "daggerdbl", "periodcentered", "paragraph", "bullet", "quotesinglbase", "quotedblbase", "quotedblright",
		"guillemotright", "ellipsis", "perthousand", "questiondown", "grave", "acute", "circumflex", "tilde",
		"macron", "breve", "dotaccent", "dieresis", "ring", "cedilla", "hungarumlaut", "ogonek",
		"caron", "emdash", "AE", "ordfeminine", "Lslash", "Oslash", "OE", "ordmasculine",
		"ae", "dotlessi", "lslash", "oslash", "oe", "germandbls", "onesuperior", "logicalnot",
		"mu", "trademark", "Eth", "onehalf", "plusminus", "Thorn", "onequarter", "divide",
		"brokenbar", "degree", "thorn", "threequarters", "twosuperior", "registered", "minus", "eth",
		"multiply", "threesuperior", "copyright", "Aacute", "Acircumflex", "Adieresis", "Agrave", "Aring",
		"Atilde", "Ccedilla", "Eacute", "Ecircumflex", "Edieresis", "Egrave", "Iacute", "Icircumflex",
		"Idieresis", "Igrave", "Ntilde", "Oacute", "Ocircumflex", "Odieresis", "Ograve", "Otilde",
		"Scaron", "Uacute", "Ucircumflex", "Udieresis", "Ugrave", "Yacute", "Ydieresis", "Zcaron",
		"aacute", "acircumflex", "adieresis", "agrave", "aring", "atilde", "ccedilla", "eacute",
		"ecircumflex", "edieresis", "egrave", "iacute", "icircumflex", "idieresis", "igrave", "ntilde",
		"oacute", "ocircumflex", "odieresis", "ograve", "otilde", "scaron", "uacute", "ucircumflex",
		"udieresis", "ugrave", "yacute", "ydieresis", "zcaron", "exclamsmall", "Hungarumlautsmall", "dollaroldstyle",
		"dollarsuperior", "ampersandsmall", "Acutesmall", "parenleftsuperior", "parenrightsuperior", "twodotenleader", "onedotenleader", "zerooldstyle",
		"oneoldstyle", "twooldstyle", "threeoldstyle", "fouroldstyle", "fiveoldstyle", "sixoldstyle", "sevenoldstyle", "eightoldstyle",
		"nineoldstyle", "commasuperior", "threequartersemdash", "periodsuperior", "questionsmall", "asuperior", "bsuperior", "centsuperior",
		"dsuperior", "esuperior", "isuperior", "lsuperior", "msuperior", "nsuperior", "osuperior", "rsuperior",
		"ssuperior", "tsuperior", "ff", "ffi", "ffl", "parenleftinferior", "parenrightinferior", "Circumflexsmall",
		"hyphensuperior", "Gravesmall", "Asmall", "Bsmall", "Csmall", "Dsmall", "Esmall", "Fsmall",
		"Gsmall", "Hsmall", "Ismall", "Jsmall", "Ksmall", "Lsmall", "Msmall", "Nsmall",
		"Osmall", "Psmall", "Qsmall", "Rsmall", "Ssmall", "Tsmall", "Usmall", "Vsmall",
		"Wsmall", "Xsmall", "Ysmall", "Zsmall", "colonmonetary", "onefitted", "rupiah", "Tildesmall",
		"exclamdownsmall", "centoldstyle", "Lslashsmall", "Scaronsmall", "Zcaronsmall", "Dieresissmall", "Brevesmall", "Caronsmall",
		"Dotaccentsmall", "Macronsmall", "figuredash", "hypheninferior", "Ogoneksmall", "Ringsmall", "Cedillasmall", "questiondownsmall",
		"oneeighth", "threeeighths", "fiveeighths", "seveneighths", "onethird", "twothirds", "zerosuperior", "foursuperior",
		"fivesuperior", "sixsuperior", "sevensuperior", "eightsuperior", "ninesuperior", "zeroinferior", "oneinferior", "twoinferior",
		"threeinferior", "fourinferior", "fiveinferior", "sixinferior", "seveninferior", "eightinferior", "nineinferior", "centinferior",
		"dollarinferior", "periodinferior", "commainferior", "Agravesmall", "Aacutesmall", "Acircumflexsmall", "Atildesmall", "Adieresissmall",
		"Aringsmall", "AEsmall", "Ccedillasmall", "Egravesmall", "Eacutesmall", "Ecircumflexsmall", "Edieresissmall", "Igravesmall",
		"Iacutesmall", "Icircumflexsmall", "Idieresissmall", "Ethsmall", "Ntildesmall", "Ogravesmall", "Oacutesmall", "Ocircumflexsmall",
		"Otildesmall", "Odieresissmall", "OEsmall", "Oslashsmall", "Ugravesmall", "Uacutesmall", "Ucircumflexsmall", "Udieresissmall",
		"Yacutesmall", "Thornsmall", "Ydieresissmall", "001.000", "001.001", "001.002", "001.003", "Black",
		"Bold", "Book", "Light", "Medium", "Regular", "Roman", "Semibold"
	};

	static final int[] cffStandardCodes = new int[cffStandardNames.length];

	static {
		for (int i = 0; i < cffStandardCodes.length; i++)
			cffStandardCodes[i] = i;
	}

	static byte[] createBuffer(int size) {
		return new byte[size];
	}

	/** A one-row table over 0..size-1, every value 0. */
	static RowTable newCodeMap(int size) {
		RowTable map = new RowTable(1);
		map.setCurrentRow(0);
		map.setCurrentStart(0);
		map.setCurrentEnd(size - 1);
		map.allocCurrentRow();
		return map;
	}

	/** A one-row table over 0..65535 that maps every code to itself. */
	static RowTable newDefaultCodeMap() {
		return EncodingTables.newCharMap();
	}

	static RowTable newRowTable() {
		return EncodingTables.newCharMap();
	}

	static int countNames(String[] names) {
		return EncodingTables.indexOfGlyphs(names);
	}

	static int findName(String[] names, int[] codes, int count, String name) {
		return EncodingTables.findCodeFor(names, codes, count, name);
	}

	/**
	 * For each glyph name of encoding B, sets map[code in B] to the code the same name has in
	 * table A.
	 */
	static void mapEncoding(String[] namesA, int[] codesA, String[] namesB, int[] codesB, RowTable map) {
		if (namesB == null || codesB == null)
			return;
		int countA = countNames(namesA);
		int countB = countNames(namesB);
		for (int i = 0; i < countB && i < codesB.length; i++) {
			int code = findName(namesA, codesA, countA, namesB[i]);
			if (code >= 0)
				map.setCurrent(codesB[i], code);
		}
	}

	/** For each code that /Differences names, sets map[code] to that name's code in the table. */
	static void mapDifferences(String[] differences, String[] names, int[] codes, RowTable map) {
		if (differences == null)
			return;
		int count = countNames(names);
		for (int i = 0; i < differences.length; i++) {
			if (differences[i] == null)
				continue;
			int code = findName(names, codes, count, differences[i]);
			if (code >= 0)
				map.setCurrent(i, code);
		}
	}

	/**
	 * Maps each code to the code of the same glyph in the base encoding: a code that /Differences
	 * renames maps to the base code of its new glyph name, any other code to itself.
	 */
	static void buildEncodingMap(String[] differences, int[] baseCodes, String[] baseNames, RowTable map) {
		mapDifferences(differences, baseNames, baseCodes, map);
	}
}
