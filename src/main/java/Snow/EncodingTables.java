/*
 * Builds code-to-Unicode maps for simple fonts from the static glyph tables above. Each map starts
 * as a 65536-entry identity from newCharMap. newStandardCharMap then overwrites the WinAnsi codes
 * by looking each encoding name up in standardGlyphNames, while the Symbol and ZapfDingbats
 * builders copy code and Unicode pairs straight in. applyGlyphNames lets a caller overwrite codes
 * from a font's own per-code glyph names and reports any name it could not resolve. Name lookups
 * go through indexOfGlyphs and findCodeFor, a linear scan over parallel name and code arrays, so
 * each name array must line up by position with its code array.
 */
package Snow;

/**
 * The simple-font encodings of the PDF specification (Annex D): for each of StandardEncoding,
 * WinAnsiEncoding and MacRomanEncoding the glyph names it places and their codes, as parallel
 * arrays; the glyph names of those encodings, PDFDocEncoding and the Symbol font with their Unicode
 * values (Adobe Glyph List); and the built-in code to Unicode maps of the Symbol and ZapfDingbats
 * fonts.
 */
class EncodingTables {
	/**
	 * Paired by position with standardCodes, so standardNames[i] is the glyph at code
	 * standardCodes[i]. For example, index 7, quoteright, sits at code 39, and index 95,
	 * exclamdown, sits at 161; codes 127 to 160 carry no name here.
	 */
	static final String[] standardNames = {
		"space", "exclam", "quotedbl", "numbersign", "dollar", "percent", "ampersand", "quoteright",
		"parenleft", "parenright", "asterisk", "plus", "comma", "hyphen", "period", "slash",
		"zero", "one", "two", "three", "four", "five", "six", "seven",
		"eight", "nine", "colon", "semicolon", "less", "equal", "greater", "question",
		"at", "A", "B", "C", "D", "E", "F", "G",
		"H", "I", "J", "K", "L", "M", "N", "O",
		"P", "Q", "R", "S", "T", "U", "V", "W",
		"X", "Y", "Z", "bracketleft", "backslash", "bracketright", "asciicircum", "underscore",
		"quoteleft", "a", "b", "c", "d", "e", "f", "g",
		"h", "i", "j", "k", "l", "m", "n", "o",
		"p", "q", "r", "s", "t", "u", "v", "w",
		"x", "y", "z", "braceleft", "bar", "braceright", "asciitilde", "exclamdown",
		"cent", "sterling", "fraction", "yen", "florin", "section", "currency", "quotesingle",
		"quotedblleft", "guillemotleft", "guilsinglleft", "guilsinglright", "fi", "fl", "endash", "dagger",
		"daggerdbl", "periodcentered", "paragraph", "bullet", "quotesinglbase", "quotedblbase", "quotedblright", "guillemotright",
		"ellipsis", "perthousand", "questiondown", "grave", "acute", "circumflex", "tilde", "macron",
		"breve", "dotaccent", "dieresis", "ring", "cedilla", "hungarumlaut", "ogonek", "caron",
		"emdash", "AE", "ordfeminine", "Lslash", "Oslash", "OE", "ordmasculine", "ae",
		"dotlessi", "lslash", "oslash", "oe", "germandbls"
	};

	/**
	 * Ascending and exactly as long as standardNames. Inserting or removing a value in one array
	 * without the other shifts every later pairing.
	 */
	static final int[] standardCodes = {
		32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47,
		48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63,
		64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79,
		80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95,
		96, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111,
		112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 123, 124, 125, 126, 161,
		162, 163, 164, 165, 166, 167, 168, 169, 170, 171, 172, 173, 174, 175, 177, 178,
		179, 180, 182, 183, 184, 185, 186, 187, 188, 189, 191, 193, 194, 195, 196, 197,
		198, 199, 200, 202, 203, 205, 206, 207, 208, 225, 227, 232, 233, 234, 235, 241,
		245, 248, 249, 250, 251
	};

	/**
	 * Paired with winAnsiCodes, which run from 32 to 255 with no gap, so the name at index i
	 * belongs to code i + 32; index 96, Euro, is code 128. Some names repeat: bullet sits at 127,
	 * 129, 141, 143, 144, 149 and 157, and space and hyphen appear again at 160 and 173. Each copy
	 * maps its own code to the same Unicode value.
	 */
	static final String[] winAnsiNames = {
		"space", "exclam", "quotedbl", "numbersign", "dollar", "percent", "ampersand", "quotesingle",
		"parenleft", "parenright", "asterisk", "plus", "comma", "hyphen", "period", "slash",
		"zero", "one", "two", "three", "four", "five", "six", "seven",
		"eight", "nine", "colon", "semicolon", "less", "equal", "greater", "question",
		"at", "A", "B", "C", "D", "E", "F", "G",
		"H", "I", "J", "K", "L", "M", "N", "O",
		"P", "Q", "R", "S", "T", "U", "V", "W",
		"X", "Y", "Z", "bracketleft", "backslash", "bracketright", "asciicircum", "underscore",
		"grave", "a", "b", "c", "d", "e", "f", "g",
		"h", "i", "j", "k", "l", "m", "n", "o",
		"p", "q", "r", "s", "t", "u", "v", "w",
		"x", "y", "z", "braceleft", "bar", "braceright", "asciitilde", "bullet",
		"Euro", "bullet", "quotesinglbase", "florin", "quotedblbase", "ellipsis", "dagger", "daggerdbl",
		"circumflex", "perthousand", "Scaron", "guilsinglleft", "OE", "bullet", "Zcaron", "bullet",
		"bullet", "quoteleft", "quoteright", "quotedblleft", "quotedblright", "bullet", "endash", "emdash",
		"tilde", "trademark", "scaron", "guilsinglright", "oe", "bullet", "zcaron", "Ydieresis",
		"space", "exclamdown", "cent", "sterling", "currency", "yen", "brokenbar", "section",
		"dieresis", "copyright", "ordfeminine", "guillemotleft", "logicalnot", "hyphen", "registered", "macron",
		"degree", "plusminus", "twosuperior", "threesuperior", "acute", "mu", "paragraph", "periodcentered",
		"cedilla", "onesuperior", "ordmasculine", "guillemotright", "onequarter", "onehalf", "threequarters", "questiondown",
		"Agrave", "Aacute", "Acircumflex", "Atilde", "Adieresis", "Aring", "AE", "Ccedilla",
		"Egrave", "Eacute", "Ecircumflex", "Edieresis", "Igrave", "Iacute", "Icircumflex", "Idieresis",
		"Eth", "Ntilde", "Ograve", "Oacute", "Ocircumflex", "Otilde", "Odieresis", "multiply",
		"Oslash", "Ugrave", "Uacute", "Ucircumflex", "Udieresis", "Yacute", "Thorn", "germandbls",
		"agrave", "aacute", "acircumflex", "atilde", "adieresis", "aring", "ae", "ccedilla",
		"egrave", "eacute", "ecircumflex", "edieresis", "igrave", "iacute", "icircumflex", "idieresis",
		"eth", "ntilde", "ograve", "oacute", "ocircumflex", "otilde", "odieresis", "divide",
		"oslash", "ugrave", "uacute", "ucircumflex", "udieresis", "yacute", "thorn", "ydieresis"
	};

	/**
	 * One code per name in winAnsiNames, 224 values from 32 to 255. newStandardCharMap walks both
	 * arrays together.
	 */
	static final int[] winAnsiCodes = {
		32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47,
		48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63,
		64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79,
		80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95,
		96, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111,
		112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 123, 124, 125, 126, 127,
		128, 129, 130, 131, 132, 133, 134, 135, 136, 137, 138, 139, 140, 141, 142, 143,
		144, 145, 146, 147, 148, 149, 150, 151, 152, 153, 154, 155, 156, 157, 158, 159,
		160, 161, 162, 163, 164, 165, 166, 167, 168, 169, 170, 171, 172, 173, 174, 175,
		176, 177, 178, 179, 180, 181, 182, 183, 184, 185, 186, 187, 188, 189, 190, 191,
		192, 193, 194, 195, 196, 197, 198, 199, 200, 201, 202, 203, 204, 205, 206, 207,
		208, 209, 210, 211, 212, 213, 214, 215, 216, 217, 218, 219, 220, 221, 222, 223,
		224, 225, 226, 227, 228, 229, 230, 231, 232, 233, 234, 235, 236, 237, 238, 239,
		240, 241, 242, 243, 244, 245, 246, 247, 248, 249, 250, 251, 252, 253, 254, 255
	};

	/**
	 * Paired with macRomanCodes. Up to index 94 the code is index + 32. From index 95 on
	 * (Adieresis at code 128), the codes skip values that have no name here, such as 127, 173 and
	 * 176.
	 */
	static final String[] macRomanNames = {
		"space", "exclam", "quotedbl", "numbersign", "dollar", "percent", "ampersand", "quotesingle",
		"parenleft", "parenright", "asterisk", "plus", "comma", "hyphen", "period", "slash",
		"zero", "one", "two", "three", "four", "five", "six", "seven",
		"eight", "nine", "colon", "semicolon", "less", "equal", "greater", "question",
		"at", "A", "B", "C", "D", "E", "F", "G",
		"H", "I", "J", "K", "L", "M", "N", "O",
		"P", "Q", "R", "S", "T", "U", "V", "W",
		"X", "Y", "Z", "bracketleft", "backslash", "bracketright", "asciicircum", "underscore",
		"grave", "a", "b", "c", "d", "e", "f", "g",
		"h", "i", "j", "k", "l", "m", "n", "o",
		"p", "q", "r", "s", "t", "u", "v", "w",
		"x", "y", "z", "braceleft", "bar", "braceright", "asciitilde", "Adieresis",
		"Aring", "Ccedilla", "Eacute", "Ntilde", "Odieresis", "Udieresis", "aacute", "agrave",
		"acircumflex", "adieresis", "atilde", "aring", "ccedilla", "eacute", "egrave", "ecircumflex",
		"edieresis", "iacute", "igrave", "icircumflex", "idieresis", "ntilde", "oacute", "ograve",
		"ocircumflex", "odieresis", "otilde", "uacute", "ugrave", "ucircumflex", "udieresis", "dagger",
		"degree", "cent", "sterling", "section", "bullet", "paragraph", "germandbls", "registered",
		"copyright", "trademark", "acute", "dieresis", "AE", "Oslash", "plusminus", "yen",
		"mu", "ordfeminine", "ordmasculine", "ae", "oslash", "questiondown", "exclamdown", "logicalnot",
		"florin", "guillemotleft", "guillemotright", "ellipsis", "space", "Agrave", "Atilde", "Otilde",
		"OE", "oe", "endash", "emdash", "quotedblleft", "quotedblright", "quoteleft", "quoteright",
		"divide", "ydieresis", "Ydieresis", "fraction", "currency", "guilsinglleft", "guilsinglright", "fi",
		"fl", "daggerdbl", "periodcentered", "quotesinglbase", "quotedblbase", "perthousand", "Acircumflex", "Ecircumflex",
		"Aacute", "Edieresis", "Egrave", "Iacute", "Icircumflex", "Idieresis", "Igrave", "Oacute",
		"Ocircumflex", "Ograve", "Uacute", "Ucircumflex", "Ugrave", "dotlessi", "circumflex", "tilde",
		"macron", "breve", "dotaccent", "ring", "cedilla", "hungarumlaut", "ogonek", "caron"
	};

	/**
	 * Ascending and as long as macRomanNames. Calling findCodeFor over this pair turns a Mac Roman
	 * glyph name into its code; for example, Adieresis gives 128.
	 */
	static final int[] macRomanCodes = {
		32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47,
		48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63,
		64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79,
		80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95,
		96, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111,
		112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 123, 124, 125, 126, 128,
		129, 130, 131, 132, 133, 134, 135, 136, 137, 138, 139, 140, 141, 142, 143, 144,
		145, 146, 147, 148, 149, 150, 151, 152, 153, 154, 155, 156, 157, 158, 159, 160,
		161, 162, 163, 164, 165, 166, 167, 168, 169, 170, 171, 172, 174, 175, 177, 180,
		181, 187, 188, 190, 191, 192, 193, 194, 196, 199, 200, 201, 202, 203, 204, 205,
		206, 207, 208, 209, 210, 211, 212, 213, 214, 216, 217, 218, 219, 220, 221, 222,
		223, 224, 225, 226, 227, 228, 229, 230, 231, 232, 233, 234, 235, 236, 237, 238,
		239, 241, 242, 243, 244, 245, 246, 247, 248, 249, 250, 251, 252, 253, 254, 255
	};

	/**
	 * The name side of the name-to-Unicode table that newStandardCharMap uses:
	 * standardGlyphCodes[i] is the Unicode value of standardGlyphNames[i]. It covers the Latin
	 * names of the encodings and the Symbol font names, so Euro at index 147 gives 0x20AC and
	 * minus at index 223 gives 0x2212. findCodeFor stops at the first match, so if a name appeared
	 * twice only its first value would count.
	 */
	static final String[] standardGlyphNames = {
		"space", "exclam", "quotedbl", "numbersign", "dollar", "percent", "ampersand", "quoteright",
		"parenleft", "parenright", "asterisk", "plus", "comma", "hyphen", "period", "slash",
		"zero", "one", "two", "three", "four", "five", "six", "seven",
		"eight", "nine", "colon", "semicolon", "less", "equal", "greater", "question",
		"at", "A", "B", "C", "D", "E", "F", "G",
		"H", "I", "J", "K", "L", "M", "N", "O",
		"P", "Q", "R", "S", "T", "U", "V", "W",
		"X", "Y", "Z", "bracketleft", "backslash", "bracketright", "asciicircum", "underscore",
		"quoteleft", "a", "b", "c", "d", "e", "f", "g",
		"h", "i", "j", "k", "l", "m", "n", "o",
		"p", "q", "r", "s", "t", "u", "v", "w",
		"x", "y", "z", "braceleft", "bar", "braceright", "asciitilde", "exclamdown",
		"cent", "sterling", "fraction", "yen", "florin", "section", "currency", "quotesingle",
		"quotedblleft", "guillemotleft", "guilsinglleft", "guilsinglright", "endash", "dagger", "daggerdbl", "periodcentered",
		"paragraph", "bullet", "quotesinglbase", "quotedblbase", "quotedblright", "guillemotright", "ellipsis", "perthousand",
		"questiondown", "grave", "acute", "circumflex", "tilde", "macron", "breve", "dotaccent",
		"dieresis", "ring", "cedilla", "hungarumlaut", "ogonek", "caron", "emdash", "AE",
		"ordfeminine", "Lslash", "Oslash", "OE", "ordmasculine", "ae", "dotlessi", "lslash",
		"oslash", "oe", "germandbls", "Euro", "Scaron", "Zcaron", "trademark", "scaron",
		"zcaron", "Ydieresis", "brokenbar", "copyright", "logicalnot", "registered", "degree", "plusminus",
		"mu", "onequarter", "onehalf", "threequarters", "Agrave", "Aacute", "Acircumflex", "Atilde",
		"Adieresis", "Aring", "Ccedilla", "Egrave", "Eacute", "Ecircumflex", "Edieresis", "Igrave",
		"Iacute", "Icircumflex", "Idieresis", "Eth", "Ntilde", "Ograve", "Oacute", "Ocircumflex",
		"Otilde", "Odieresis", "multiply", "Ugrave", "Uacute", "Ucircumflex", "Udieresis", "Yacute",
		"Thorn", "agrave", "aacute", "acircumflex", "atilde", "adieresis", "aring", "ccedilla",
		"egrave", "eacute", "ecircumflex", "edieresis", "igrave", "iacute", "icircumflex", "idieresis",
		"eth", "ntilde", "ograve", "oacute", "ocircumflex", "otilde", "odieresis", "divide",
		"ugrave", "uacute", "ucircumflex", "udieresis", "yacute", "thorn", "ydieresis", "minus",
		"universal", "existential", "suchthat", "asteriskmath", "congruent", "Alpha", "Beta", "Chi",
		"Delta", "Epsilon", "Phi", "Gamma", "Eta", "Iota", "theta1", "Kappa",
		"Lambda", "Mu", "Nu", "Omicron", "Pi", "Theta", "Rho", "Sigma",
		"Tau", "Upsilon", "sigma1", "Omega", "Xi", "Psi", "Zeta", "therefore",
		"perpendicular", "alpha", "beta", "chi", "delta", "epsilon", "phi", "gamma",
		"eta", "iota", "phi1", "kappa", "lambda", "nu", "omicron", "pi",
		"theta", "rho", "sigma", "tau", "upsilon", "omega1", "omega", "xi",
		"psi", "zeta", "similar", "Upsilon1", "minute", "lessequal", "infinity", "club",
		"diamond", "heart", "spade", "arrowboth", "arrowleft", "arrowup", "arrowright", "arrowdown",
		"second", "greaterequal", "proportional", "partialdiff", "notequal", "equivalence", "approxequal", "carriagereturn",
		"aleph", "Ifraktur", "Rfraktur", "weierstrass", "circlemultiply", "circleplus", "emptyset", "intersection",
		"union", "propersuperset", "reflexsuperset", "notsubset", "propersubset", "reflexsubset", "element", "notelement",
		"angle", "gradient", "product", "radical", "dotmath", "logicaland", "logicalor", "arrowdblboth",
		"arrowdblleft", "arrowdblup", "arrowdblright", "arrowdbldown", "lozenge", "angleleft", "summation", "angleright",
		"integral", "integraltp", "integralbt"
	};

	/**
	 * Unicode values in the order of standardGlyphNames. This array has twelve values to a row
	 * against eight names to a row, so the rows of the two arrays do not line up and positions
	 * must be counted. Both arrays hold the same number of entries.
	 */
	static final int[] standardGlyphCodes = {
		0x0020, 0x0021, 0x0022, 0x0023, 0x0024, 0x0025, 0x0026, 0x2019, 0x0028, 0x0029, 0x002A, 0x002B,
		0x002C, 0x002D, 0x002E, 0x002F, 0x0030, 0x0031, 0x0032, 0x0033, 0x0034, 0x0035, 0x0036, 0x0037,
		0x0038, 0x0039, 0x003A, 0x003B, 0x003C, 0x003D, 0x003E, 0x003F, 0x0040, 0x0041, 0x0042, 0x0043,
		0x0044, 0x0045, 0x0046, 0x0047, 0x0048, 0x0049, 0x004A, 0x004B, 0x004C, 0x004D, 0x004E, 0x004F,
		0x0050, 0x0051, 0x0052, 0x0053, 0x0054, 0x0055, 0x0056, 0x0057, 0x0058, 0x0059, 0x005A, 0x005B,
		0x005C, 0x005D, 0x005E, 0x005F, 0x2018, 0x0061, 0x0062, 0x0063, 0x0064, 0x0065, 0x0066, 0x0067,
		0x0068, 0x0069, 0x006A, 0x006B, 0x006C, 0x006D, 0x006E, 0x006F, 0x0070, 0x0071, 0x0072, 0x0073,
		0x0074, 0x0075, 0x0076, 0x0077, 0x0078, 0x0079, 0x007A, 0x007B, 0x007C, 0x007D, 0x007E, 0x00A1,
		0x00A2, 0x00A3, 0x2044, 0x00A5, 0x0192, 0x00A7, 0x00A4, 0x0027, 0x201C, 0x00AB, 0x2039, 0x203A,
		0x2013, 0x2020, 0x2021, 0x00B7, 0x00B6, 0x2022, 0x201A, 0x201E, 0x201D, 0x00BB, 0x2026, 0x2030,
		0x00BF, 0x0060, 0x00B4, 0x02C6, 0x02DC, 0x00AF, 0x02D8, 0x02D9, 0x00A8, 0x02DA, 0x00B8, 0x02DD,
		0x02DB, 0x02C7, 0x2014, 0x00C6, 0x00AA, 0x0141, 0x00D8, 0x0152, 0x00BA, 0x00E6, 0x0131, 0x0142,
		0x00F8, 0x0153, 0x00DF, 0x20AC, 0x0160, 0x017D, 0x2122, 0x0161, 0x017E, 0x0178, 0x00A6, 0x00A9,
		0x00AC, 0x00AE, 0x00B0, 0x00B1, 0x00B5, 0x00BC, 0x00BD, 0x00BE, 0x00C0, 0x00C1, 0x00C2, 0x00C3,
		0x00C4, 0x00C5, 0x00C7, 0x00C8, 0x00C9, 0x00CA, 0x00CB, 0x00CC, 0x00CD, 0x00CE, 0x00CF, 0x00D0,
		0x00D1, 0x00D2, 0x00D3, 0x00D4, 0x00D5, 0x00D6, 0x00D7, 0x00D9, 0x00DA, 0x00DB, 0x00DC, 0x00DD,
		0x00DE, 0x00E0, 0x00E1, 0x00E2, 0x00E3, 0x00E4, 0x00E5, 0x00E7, 0x00E8, 0x00E9, 0x00EA, 0x00EB,
		0x00EC, 0x00ED, 0x00EE, 0x00EF, 0x00F0, 0x00F1, 0x00F2, 0x00F3, 0x00F4, 0x00F5, 0x00F6, 0x00F7,
		0x00F9, 0x00FA, 0x00FB, 0x00FC, 0x00FD, 0x00FE, 0x00FF, 0x2212, 0x2200, 0x2203, 0x220B, 0x2217,
		0x2245, 0x0391, 0x0392, 0x03A7, 0x2206, 0x0395, 0x03A6, 0x0393, 0x0397, 0x0399, 0x03D1, 0x039A,
		0x039B, 0x039C, 0x039D, 0x039F, 0x03A0, 0x0398, 0x03A1, 0x03A3, 0x03A4, 0x03A5, 0x03C2, 0x2126,
		0x039E, 0x03A8, 0x0396, 0x2234, 0x22A5, 0x03B1, 0x03B2, 0x03C7, 0x03B4, 0x03B5, 0x03C6, 0x03B3,
		0x03B7, 0x03B9, 0x03D5, 0x03BA, 0x03BB, 0x03BD, 0x03BF, 0x03C0, 0x03B8, 0x03C1, 0x03C3, 0x03C4,
		0x03C5, 0x03D6, 0x03C9, 0x03BE, 0x03C8, 0x03B6, 0x223C, 0x03D2, 0x2032, 0x2264, 0x221E, 0x2663,
		0x2666, 0x2665, 0x2660, 0x2194, 0x2190, 0x2191, 0x2192, 0x2193, 0x2033, 0x2265, 0x221D, 0x2202,
		0x2260, 0x2261, 0x2248, 0x21B5, 0x2135, 0x2111, 0x211C, 0x2118, 0x2297, 0x2295, 0x2205, 0x2229,
		0x222A, 0x2283, 0x2287, 0x2284, 0x2282, 0x2286, 0x2208, 0x2209, 0x2220, 0x2207, 0x220F, 0x221A,
		0x22C5, 0x2227, 0x2228, 0x21D4, 0x21D0, 0x21D1, 0x21D2, 0x21D3, 0x25CA, 0x2329, 0x2211, 0x232A,
		0x222B, 0x2320, 0x2321
	};

	/** Symbol font: code, Unicode value (private use U+F0xx where Unicode has none) */
	static final int[] symbolUnicode = {
		0x20, 0x0020, 0x21, 0x0021, 0x22, 0x2200, 0x23, 0x0023, 0x24, 0x2203, 0x25, 0x0025,
		0x26, 0x0026, 0x27, 0x220B, 0x28, 0x0028, 0x29, 0x0029, 0x2A, 0x2217, 0x2B, 0x002B,
		0x2C, 0x002C, 0x2D, 0x2212, 0x2E, 0x002E, 0x2F, 0x002F, 0x30, 0x0030, 0x31, 0x0031,
		0x32, 0x0032, 0x33, 0x0033, 0x34, 0x0034, 0x35, 0x0035, 0x36, 0x0036, 0x37, 0x0037,
		0x38, 0x0038, 0x39, 0x0039, 0x3A, 0x003A, 0x3B, 0x003B, 0x3C, 0x003C, 0x3D, 0x003D,
		0x3E, 0x003E, 0x3F, 0x003F, 0x40, 0x2245, 0x41, 0x0391, 0x42, 0x0392, 0x43, 0x03A7,
		0x44, 0x2206, 0x45, 0x0395, 0x46, 0x03A6, 0x47, 0x0393, 0x48, 0x0397, 0x49, 0x0399,
		0x4A, 0x03D1, 0x4B, 0x039A, 0x4C, 0x039B, 0x4D, 0x039C, 0x4E, 0x039D, 0x4F, 0x039F,
		0x50, 0x03A0, 0x51, 0x0398, 0x52, 0x03A1, 0x53, 0x03A3, 0x54, 0x03A4, 0x55, 0x03A5,
		0x56, 0x03C2, 0x57, 0x2126, 0x58, 0x039E, 0x59, 0x03A8, 0x5A, 0x0396, 0x5B, 0x005B,
		0x5C, 0x2234, 0x5D, 0x005D, 0x5E, 0x22A5, 0x5F, 0x005F, 0x60, 0xF060, 0x61, 0x03B1,
		0x62, 0x03B2, 0x63, 0x03C7, 0x64, 0x03B4, 0x65, 0x03B5, 0x66, 0x03C6, 0x67, 0x03B3,
		0x68, 0x03B7, 0x69, 0x03B9, 0x6A, 0x03D5, 0x6B, 0x03BA, 0x6C, 0x03BB, 0x6D, 0x00B5,
		0x6E, 0x03BD, 0x6F, 0x03BF, 0x70, 0x03C0, 0x71, 0x03B8, 0x72, 0x03C1, 0x73, 0x03C3,
		0x74, 0x03C4, 0x75, 0x03C5, 0x76, 0x03D6, 0x77, 0x03C9, 0x78, 0x03BE, 0x79, 0x03C8,
		0x7A, 0x03B6, 0x7B, 0x007B, 0x7C, 0x007C, 0x7D, 0x007D, 0x7E, 0x223C, 0xA0, 0x20AC,
		0xA1, 0x03D2, 0xA2, 0x2032, 0xA3, 0x2264, 0xA4, 0x2044, 0xA5, 0x221E, 0xA6, 0x0192,
		0xA7, 0x2663, 0xA8, 0x2666, 0xA9, 0x2665, 0xAA, 0x2660, 0xAB, 0x2194, 0xAC, 0x2190,
		0xAD, 0x2191, 0xAE, 0x2192, 0xAF, 0x2193, 0xB0, 0x00B0, 0xB1, 0x00B1, 0xB2, 0x2033,
		0xB3, 0x2265, 0xB4, 0x00D7, 0xB5, 0x221D, 0xB6, 0x2202, 0xB7, 0x2022, 0xB8, 0x00F7,
		0xB9, 0x2260, 0xBA, 0x2261, 0xBB, 0x2248, 0xBC, 0x2026, 0xBD, 0xF0BD, 0xBE, 0xF0BE,
		0xBF, 0x21B5, 0xC0, 0x2135, 0xC1, 0x2111, 0xC2, 0x211C, 0xC3, 0x2118, 0xC4, 0x2297,
		0xC5, 0x2295, 0xC6, 0x2205, 0xC7, 0x2229, 0xC8, 0x222A, 0xC9, 0x2283, 0xCA, 0x2287,
		0xCB, 0x2284, 0xCC, 0x2282, 0xCD, 0x2286, 0xCE, 0x2208, 0xCF, 0x2209, 0xD0, 0x2220,
		0xD1, 0x2207, 0xD2, 0xF0D2, 0xD3, 0xF0D3, 0xD4, 0xF0D4, 0xD5, 0x220F, 0xD6, 0x221A,
		0xD7, 0x22C5, 0xD8, 0x00AC, 0xD9, 0x2227, 0xDA, 0x2228, 0xDB, 0x21D4, 0xDC, 0x21D0,
		0xDD, 0x21D1, 0xDE, 0x21D2, 0xDF, 0x21D3, 0xE0, 0x25CA, 0xE1, 0x2329, 0xE2, 0xF0E2,
		0xE3, 0xF0E3, 0xE4, 0xF0E4, 0xE5, 0x2211, 0xE6, 0xF0E6, 0xE7, 0xF0E7, 0xE8, 0xF0E8,
		0xE9, 0xF0E9, 0xEA, 0xF0EA, 0xEB, 0xF0EB, 0xEC, 0xF0EC, 0xED, 0xF0ED, 0xEE, 0xF0EE,
		0xEF, 0xF0EF, 0xF1, 0x232A, 0xF2, 0x222B, 0xF3, 0x2320, 0xF4, 0xF0F4, 0xF5, 0x2321,
		0xF6, 0xF0F6, 0xF7, 0xF0F7, 0xF8, 0xF0F8, 0xF9, 0xF0F9, 0xFA, 0xF0FA, 0xFB, 0xF0FB,
		0xFC, 0xF0FC, 0xFD, 0xF0FD, 0xFE, 0xF0FE
	};

	/** ZapfDingbats font: code, Unicode value */
	static final int[] zapfDingbatsUnicode = {
		0x20, 0x0020, 0x21, 0x2701, 0x22, 0x2702, 0x23, 0x2703, 0x24, 0x2704, 0x25, 0x260E,
		0x26, 0x2706, 0x27, 0x2707, 0x28, 0x2708, 0x29, 0x2709, 0x2A, 0x261B, 0x2B, 0x261E,
		0x2C, 0x270C, 0x2D, 0x270D, 0x2E, 0x270E, 0x2F, 0x270F, 0x30, 0x2710, 0x31, 0x2711,
		0x32, 0x2712, 0x33, 0x2713, 0x34, 0x2714, 0x35, 0x2715, 0x36, 0x2716, 0x37, 0x2717,
		0x38, 0x2718, 0x39, 0x2719, 0x3A, 0x271A, 0x3B, 0x271B, 0x3C, 0x271C, 0x3D, 0x271D,
		0x3E, 0x271E, 0x3F, 0x271F, 0x40, 0x2720, 0x41, 0x2721, 0x42, 0x2722, 0x43, 0x2723,
		0x44, 0x2724, 0x45, 0x2725, 0x46, 0x2726, 0x47, 0x2727, 0x48, 0x2605, 0x49, 0x2729,
		0x4A, 0x272A, 0x4B, 0x272B, 0x4C, 0x272C, 0x4D, 0x272D, 0x4E, 0x272E, 0x4F, 0x272F,
		0x50, 0x2730, 0x51, 0x2731, 0x52, 0x2732, 0x53, 0x2733, 0x54, 0x2734, 0x55, 0x2735,
		0x56, 0x2736, 0x57, 0x2737, 0x58, 0x2738, 0x59, 0x2739, 0x5A, 0x273A, 0x5B, 0x273B,
		0x5C, 0x273C, 0x5D, 0x273D, 0x5E, 0x273E, 0x5F, 0x273F, 0x60, 0x2740, 0x61, 0x2741,
		0x62, 0x2742, 0x63, 0x2743, 0x64, 0x2744, 0x65, 0x2745, 0x66, 0x2746, 0x67, 0x2747,
		0x68, 0x2748, 0x69, 0x2749, 0x6A, 0x274A, 0x6B, 0x274B, 0x6C, 0x25CF, 0x6D, 0x274D,
		0x6E, 0x25A0, 0x6F, 0x274F, 0x70, 0x2750, 0x71, 0x2751, 0x72, 0x2752, 0x73, 0x25B2,
		0x74, 0x25BC, 0x75, 0x25C6, 0x76, 0x2756, 0x77, 0x25D7, 0x78, 0x2758, 0x79, 0x2759,
		0x7A, 0x275A, 0x7B, 0x275B, 0x7C, 0x275C, 0x7D, 0x275D, 0x7E, 0x275E, 0x80, 0x2768,
		0x81, 0x2769, 0x82, 0x276A, 0x83, 0x276B, 0x84, 0x276C, 0x85, 0x276D, 0x86, 0x276E,
		0x87, 0x276F, 0x88, 0x2770, 0x89, 0x2771, 0x8A, 0x2772, 0x8B, 0x2773, 0x8C, 0x2774,
		0x8D, 0x2775, 0xA1, 0x2761, 0xA2, 0x2762, 0xA3, 0x2763, 0xA4, 0x2764, 0xA5, 0x2765,
		0xA6, 0x2766, 0xA7, 0x2767, 0xA8, 0x2663, 0xA9, 0x2666, 0xAA, 0x2665, 0xAB, 0x2660,
		0xAC, 0x2460, 0xAD, 0x2461, 0xAE, 0x2462, 0xAF, 0x2463, 0xB0, 0x2464, 0xB1, 0x2465,
		0xB2, 0x2466, 0xB3, 0x2467, 0xB4, 0x2468, 0xB5, 0x2469, 0xB6, 0x2776, 0xB7, 0x2777,
		0xB8, 0x2778, 0xB9, 0x2779, 0xBA, 0x277A, 0xBB, 0x277B, 0xBC, 0x277C, 0xBD, 0x277D,
		0xBE, 0x277E, 0xBF, 0x277F, 0xC0, 0x2780, 0xC1, 0x2781, 0xC2, 0x2782, 0xC3, 0x2783,
		0xC4, 0x2784, 0xC5, 0x2785, 0xC6, 0x2786, 0xC7, 0x2787, 0xC8, 0x2788, 0xC9, 0x2789,
		0xCA, 0x278A, 0xCB, 0x278B, 0xCC, 0x278C, 0xCD, 0x278D, 0xCE, 0x278E, 0xCF, 0x278F,
		0xD0, 0x2790, 0xD1, 0x2791, 0xD2, 0x2792, 0xD3, 0x2793, 0xD4, 0x2794, 0xD5, 0x2192,
		0xD6, 0x2194, 0xD7, 0x2195, 0xD8, 0x2798, 0xD9, 0x2799, 0xDA, 0x279A, 0xDB, 0x279B,
		0xDC, 0x279C, 0xDD, 0x279D, 0xDE, 0x279E, 0xDF, 0x279F, 0xE0, 0x27A0, 0xE1, 0x27A1,
		0xE2, 0x27A2, 0xE3, 0x27A3, 0xE4, 0x27A4, 0xE5, 0x27A5, 0xE6, 0x27A6, 0xE7, 0x27A7,
		0xE8, 0x27A8, 0xE9, 0x27A9, 0xEA, 0x27AA, 0xEB, 0x27AB, 0xEC, 0x27AC, 0xED, 0x27AD,
		0xEE, 0x27AE, 0xEF, 0x27AF, 0xF1, 0x27B1, 0xF2, 0x27B2, 0xF3, 0x27B3, 0xF4, 0x27B4,
		0xF5, 0x27B5, 0xF6, 0x27B6, 0xF7, 0x27B7, 0xF8, 0x27B8, 0xF9, 0x27B9, 0xFA, 0x27BA,
		0xFB, 0x27BB, 0xFC, 0x27BC, 0xFD, 0x27BD, 0xFE, 0x27BE
	};

	/**
	 * Paired with symbolCodes: indices 0 to 94 hold codes 32 to 126, and the rest start at 160. So
	 * Euro at index 95 is code 160, the same code that symbolUnicode maps to 0x20AC.
	 */
	static final String[] symbolNames = {
		"space", "exclam", "universal", "numbersign", "existential", "percent", "ampersand", "suchthat",
		"parenleft", "parenright", "asteriskmath", "plus", "comma", "minus", "period", "slash",
		"zero", "one", "two", "three", "four", "five", "six", "seven",
		"eight", "nine", "colon", "semicolon", "less", "equal", "greater", "question",
		"congruent", "Alpha", "Beta", "Chi", "Delta", "Epsilon", "Phi", "Gamma",
		"Eta", "Iota", "theta1", "Kappa", "Lambda", "Mu", "Nu", "Omicron",
		"Pi", "Theta", "Rho", "Sigma", "Tau", "Upsilon", "sigma1", "Omega",
		"Xi", "Psi", "Zeta", "bracketleft", "therefore", "bracketright", "perpendicular", "underscore",
		"radicalex", "alpha", "beta", "chi", "delta", "epsilon", "phi", "gamma",
		"eta", "iota", "phi1", "kappa", "lambda", "mu", "nu", "omicron",
		"pi", "theta", "rho", "sigma", "tau", "upsilon", "omega1", "omega",
		"xi", "psi", "zeta", "braceleft", "bar", "braceright", "similar", "Euro",
		"Upsilon1", "minute", "lessequal", "fraction", "infinity", "florin", "club", "diamond",
		"heart", "spade", "arrowboth", "arrowleft", "arrowup", "arrowright", "arrowdown", "degree",
		"plusminus", "second", "greaterequal", "multiply", "proportional", "partialdiff", "bullet", "divide",
		"notequal", "equivalence", "approxequal", "ellipsis", "arrowvertex", "arrowhorizex", "carriagereturn", "aleph",
		"Ifraktur", "Rfraktur", "weierstrass", "circlemultiply", "circleplus", "emptyset", "intersection", "union",
		"propersuperset", "reflexsuperset", "notsubset", "propersubset", "reflexsubset", "element", "notelement", "angle",
		"gradient", "registerserif", "copyrightserif", "trademarkserif", "product", "radical", "dotmath", "logicalnot",
		"logicaland", "logicalor", "arrowdblboth", "arrowdblleft", "arrowdblup", "arrowdblright", "arrowdbldown", "lozenge",
		"angleleft", "registersans", "copyrightsans", "trademarksans", "summation", "parenlefttp", "parenleftex", "parenleftbt",
		"bracketlefttp", "bracketleftex", "bracketleftbt", "bracelefttp", "braceleftmid", "braceleftbt", "braceex", "angleright",
		"integral", "integraltp", "integralex", "integralbt", "parenrighttp", "parenrightex", "parenrightbt", "bracketrighttp",
		"bracketrightex", "bracketrightbt", "bracerighttp", "bracerightmid", "bracerightbt"
	};

	/**
	 * Ascending and as long as symbolNames. Codes 127 to 159, 240 and 255 are absent, which
	 * matches the gaps in symbolUnicode.
	 */
	static final int[] symbolCodes = {
		32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47,
		48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63,
		64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79,
		80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95,
		96, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111,
		112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 123, 124, 125, 126, 160,
		161, 162, 163, 164, 165, 166, 167, 168, 169, 170, 171, 172, 173, 174, 175, 176,
		177, 178, 179, 180, 181, 182, 183, 184, 185, 186, 187, 188, 189, 190, 191, 192,
		193, 194, 195, 196, 197, 198, 199, 200, 201, 202, 203, 204, 205, 206, 207, 208,
		209, 210, 211, 212, 213, 214, 215, 216, 217, 218, 219, 220, 221, 222, 223, 224,
		225, 226, 227, 228, 229, 230, 231, 232, 233, 234, 235, 236, 237, 238, 239, 241,
		242, 243, 244, 245, 246, 247, 248, 249, 250, 251, 252, 253, 254
	};

	/** Number of entries of a name table: its length, or the position of a null entry. */
	static int indexOfGlyphs(String[] names) {
		// A null table counts as empty, so findCodeFor and the loops that use this count do
		// nothing with it.
		if (names == null)
			return 0;
		// Counting stops at the first null even if later slots hold names. None of the static
		// tables here contains a null, so for them the count is their full length.
		int count = 0;
		while (count < names.length && names[count] != null)
			count++;
		return count;
	}

	/** The code paired with glyph among the first count names, or -1. */
	static int findCodeFor(String[] names, int[] codes, int count, String glyph) {
		// A null name array or a null glyph gives the not-found result before any element is
		// touched.
		if (names == null || glyph == null)
			return -1;
		// Bounded by both count and names.length, so a count larger than the table does no harm.
		// The codes array is indexed without a check, so it must be at least as long as the names
		// actually scanned.
		for (int i = 0; i < count && i < names.length; i++) {
			// Exact, case-sensitive comparison, so eacute and Eacute are different glyphs. The
			// first match wins.
			if (glyph.equals(names[i]))
				return codes[i];
		}
		// -1 can mean not found because every code and Unicode value in these tables is zero or
		// more.
		return -1;
	}

	/** A code to Unicode map over 0..65535 that maps every code to itself. */
	static RowTable newCharMap() {
		// A single row spanning 0 to 65535 covers every 16-bit code. The row, start and end are
		// set before allocCurrentRow, and setCurrent is called only after it.
		RowTable map = new RowTable(1);
		map.setCurrentRow(0);
		map.setCurrentStart(0);
		map.setCurrentEnd(65535);
		map.allocCurrentRow();
		// Fills in the identity, so any code a builder below does not overwrite keeps its own
		// value. For example, 0x41 stays 0x41 in the WinAnsi map but becomes 0x0391 in the Symbol
		// map.
		for (int i = 0; i < 65536; i++)
			map.setCurrent(i, i);
		return map;
	}

	/** WinAnsiEncoding codes to Unicode. */
	static RowTable newStandardCharMap() {
		// Starts from the identity, so codes below 32, which winAnsiCodes lacks, keep their own
		// value.
		RowTable map = newCharMap();
		// Each WinAnsi name is resolved through standardGlyphNames: Euro at code 128 becomes
		// 0x20AC, and quotesingle at code 39 becomes 0x0027. A name with no entry there would
		// leave its code at the identity.
		fillEncodingMap(standardGlyphNames, standardGlyphCodes, winAnsiNames, winAnsiCodes, map);
		return map;
	}

	/** The Symbol font's built-in encoding to Unicode. */
	static RowTable newSymbolCharMap() {
		RowTable map = newCharMap();
		// Entries are flat code, Unicode pairs. The test i + 1 < length drops a trailing unpaired
		// value instead of reading past the end. 0x22 becomes 0x2200 and 0x60 becomes the
		// private-use 0xF060; codes absent from the table, such as 0x7F to 0x9F and 0xF0, keep the
		// identity.
		for (int i = 0; i + 1 < symbolUnicode.length; i += 2)
			map.setCurrent(symbolUnicode[i], symbolUnicode[i + 1]);
		return map;
	}

	/** The ZapfDingbats font's built-in encoding to Unicode. */
	static RowTable newZapfDingbatsCharMap() {
		RowTable map = newCharMap();
		// Same pair walk as the Symbol map: 0x21 becomes 0x2701 and 0xA8 becomes 0x2663. Codes
		// absent from the pairs, such as 0x7F, 0x8E to 0xA0 and 0xF0, stay at the identity.
		for (int i = 0; i + 1 < zapfDingbatsUnicode.length; i += 2)
			map.setCurrent(zapfDingbatsUnicode[i], zapfDingbatsUnicode[i + 1]);
		return map;
	}

	/** Maps each code of an encoding (encNames/encCodes) to the Unicode value of its glyph name. */
	static void fillEncodingMap(String[] glyphNames, int[] glyphCodes, String[] encNames, int[] encCodes, RowTable map) {
		// Returns with nothing changed when the encoding or the map is missing. A null glyphNames
		// is not caught here, but it yields a zero count and findCodeFor's not-found result, so no
		// code is written.
		if (encNames == null || encCodes == null || map == null)
			return;
		// Both counts are taken once, outside the loop. glyphNames is scanned afresh for every
		// encoding entry, so the work grows with the product of the two table sizes.
		int count = indexOfGlyphs(glyphNames);
		int entries = indexOfGlyphs(encNames);
		// Also bounded by encCodes.length, so a code array shorter than its names drops the extra
		// names instead of throwing.
		for (int i = 0; i < entries && i < encCodes.length; i++) {
			int unicode = findCodeFor(glyphNames, glyphCodes, count, encNames[i]);
			// Only a found value is written. An unknown name leaves whatever the map already held
			// at that code, either the identity or a value from an earlier call.
			if (unicode >= 0)
				map.setCurrent(encCodes[i], unicode);
		}
	}

	/**
	 * Maps each code the font names a glyph for (fontGlyphNames, indexed by code) to that glyph's
	 * Unicode value. Returns true when a name is not a known glyph name, i.e. the font uses names of
	 * its own.
	 */
	static boolean applyGlyphNames(String[] fontGlyphNames, String[] glyphNames, int[] glyphCodes, RowTable map) {
		// A null name array or map changes nothing and reports no custom names.
		if (fontGlyphNames == null || map == null)
			return false;
		boolean custom = false;
		int count = indexOfGlyphs(glyphNames);
		// The array index is the character code itself, so fontGlyphNames[97] names the glyph for
		// code 97 and the map is written at 97.
		for (int code = 0; code < fontGlyphNames.length; code++) {
			// Null slots are codes for which the font names no glyph. They keep their current
			// value and do not count as custom.
			if (fontGlyphNames[code] == null)
				continue;
			int unicode = findCodeFor(glyphNames, glyphCodes, count, fontGlyphNames[code]);
			// A resolved name overwrites the code; with standardGlyphNames, a at code 97 gives
			// 0x0061. An unresolved name such as g12 leaves the code unchanged and marks the
			// result custom. The loop still goes on to map the remaining codes.
			if (unicode >= 0)
				map.setCurrent(code, unicode);
			else
				custom = true;
		}
		// True as soon as any single non-null name failed to resolve, even if every other name
		// mapped.
		return custom;
	}
}
