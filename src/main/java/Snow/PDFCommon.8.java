package Snow;
import java.io.IOException;

public class PDFCommon {

	static byte[] arialUnicodeName = { 0x41, 0x72, 0x69, 0x61, 0x6c, 0x20, 0x55, 0x6e, 0x69, 0x63, 0x6f, 0x64, 0x65, 0x20, 0x4d, 0x53, 0x00 };
	static byte[] mingLiuName = { 0x4d, 0x69, 0x6e, 0x67, 0x4c, 0x69, 0x55 };
	static byte[] simsunName = { 0x53, 0x69, 0x6d, 0x73, 0x75, 0x6e };
	static byte[] msGothicName = { 0x4d, 0x53, 0x5f, 0x47, 0x6f, 0x74, 0x68, 0x69, 0x63 };
	static byte[] fontNameBytes6 = { 0x53, 0x6f, 0x72, 0x61, 0x70, 0x6c };
	static byte[] courierName = { 0x43, 0x6f, 0x75, 0x72, 0x69, 0x65, 0x72, 0x00 };
	static byte[] sb1Name = { 0x53, 0x42, 0x31, 0x00 };
	static byte[] helveticaName = { 0x48, 0x65, 0x6c, 0x76, 0x65, 0x74, 0x69, 0x63, 0x61, 0x00 };
	static byte[] sb2Name = { 0x53, 0x42, 0x32, 0x00 };
	static byte[] trueTypeName = { '/', 'T', 'r', 'u', 'e', 'T', 'y', 'p', 'e', 0x00 };

	static int objectCounter = 0;
	static int objectCount = 0;
	static int flagCount = 0;
	static byte[] cachedBytes = null;
	static int bufferSize = 0x1000;
	static int state = 0;

	static void readEncoding(PdfDocument pdf, PdfDictionary d, FontDict df) throws IOException {
		PDF_KEY key = pdfparse.newPdfKey(); // create a new PDF key
		key.type = 0;
		J2C.pdfFree(key.data);
		key.data = null;

		parseObjectTokenDefault(pdf, null, 0, df.fontDict, "/Encoding", key, false, 0);

		switch (key.type) {
		case 3:
			df.encodingName = J2C.newStringCount(key.data, 0, key.length);
			break;

		case 9:
			df.encodingObjNum = parseInteger(key.data, -1, 0);
			J2C.pdfFree(key.data);
			key.data = null;
			df.encodingObject = PdfXrefSection.pdfGetOffset(pdf, df.encodingObjNum);
			parseObjectTokenDefault(pdf, null, 0, df.encodingObject, "/BaseEncoding", key, false, 0);
			if (key.data == null) {
				// no /BaseEncoding entry: read the name directly from the object
				key.data = new byte[101];
				pdfparse.img_seek_mem(pdf.fileHandle, df.encodingObject.offset, 0);
				pdfparse.img_read_mem_ofs(pdf.fileHandle, key.data, 0, 0x64);

				int ch = 0;
				for (ch = 0; key.data[ch] != '/' && ch < 0x64; ch++) {
				}
				if (key.data[ch] == '/') {
					int n2 = 0;
					while (ch < 0x64) {
						key.data[n2++] = key.data[ch++];
					}
				} else {
					J2C.pdfFree(key.data);
					key.data = null;
				}
			}
			break;

		case 5:
			byte[] baseEnc = key.data;
			key.data = null;
			parseObjectTokenDefault(pdf, baseEnc, key.length, null, "/BaseEncoding", key, false, 0);
			J2C.pdfFree(baseEnc);
			break;

		default:
			break;
		}

		if (df.isCidFont) {
			df.cidOrdering = readCidOrdering(pdf, d, df);
		} else {
			if (key.data == null || !differsAt(key.data, 0, -1, "/StandardEncoding")) {
				df.encodingNames = EncodingTables.standardNames;
				df.encodingCodes = EncodingTables.standardCodes;
			} else if (!differsAt(key.data, 0, -1, "/WinAnsiEncoding")) {
				df.encodingNames = EncodingTables.winAnsiNames;
				df.encodingCodes = EncodingTables.winAnsiCodes;
			} else if (!differsAt(key.data, 0, -1, "/MacRomanEncoding")) {
				df.encodingNames = EncodingTables.macRomanNames;
				df.encodingCodes = EncodingTables.macRomanCodes;
			} else if (!differsAt(key.data, 0, -1, "/MacExpertEncoding")) {
				df.encodingNames = EncodingTables.macRomanNames;
				df.encodingCodes = EncodingTables.macRomanCodes;
			} else {
				df.encodingNames = EncodingTables.standardNames;
				df.encodingCodes = EncodingTables.standardCodes;
			}
			df.glyphIndex = EncodingTables.indexOfGlyphs(df.encodingNames);
		}
		pdfFreePdfKey(key); // free the key
	}

	// Parse the /Subtype field to set font type flags and CID status
	static void readFontSubtype(PdfDocument pdf, PdfDictionary d, FontDict df) throws IOException {
		PDF_KEY key = pdfparse.newPdfKey(); // create a new PDF key
		df.fontType = 0;
		df.subtypeName = newStringNull(trueTypeName);
		df.isCidFont = false;
		parseObjectTokenDefault(pdf, null, 0, df.fontDict, "/Subtype", key, false, 0);

		if (key.data != null && (!differsAt(key.data, 0, -1, "/Type0") || !differsAt(key.data, 0, -1, "/CIDFontType2"))) {
			df.byteMode = 2; // set encoding type to 2-byte
			df.isCidFont = true;
			J2C.pdfFree(key.data); // free the key content
			key.data = null;
			parseObjectTokenDefault(pdf, null, 0, df.descendantFont, "/Subtype", key, false, 0);
		}
		if (key.data != null) {
			if (df.subtypeName != null) {
				J2C.pdfFree(df.subtypeName); // free old type string
			}
			df.subtypeName = J2C.newStringCount(key.data, 0, key.length);
			df.fontType = 0;
			if (J2C.equalsString(df.subtypeName, "/TrueType")) {
				df.fontType = 0;
			} else if (J2C.equalsString(df.subtypeName, "/Type1")) {
				df.fontType = 1;
			} else if (J2C.equalsString(df.subtypeName, "/MMType1")) {
				df.fontType = 1;
			} else if (J2C.equalsString(df.subtypeName, "/Type3")) {
				df.fontType = 3;
			} else if (J2C.equalsString(df.subtypeName, "/CIDFontType0")) {
				df.fontType = 1;
				df.isCidFont = true;
			} else if (J2C.equalsString(df.subtypeName, "/CIDFontType2")) {
				df.fontType = 0;
				df.isCidFont = true;
			}
		}
		pdfFreePdfKey(key); // free the PDF key
	}

	static final int loadType3Glyphs(PdfDocument pdf, FontDict df, PdfObject d, PdfDictionary res) throws IOException {

		PDF_KEY key = pdfparse.newPdfKey(); // get a PDF key
		df.glyphShapes = pdfparse.new2DGraphicObjectArray(0x10000); // create a new glyph array for Type3 glyphs
		key.data = null;
		int ret = parseObjectTokenDefault(pdf, null, 0, d, "/CharProcs", key, false, 0);
		if (ret < 0) {
			pdfFreePdfKey(key); // free the PDF key on error
			return 0;
		}

		PdfObject charProcDict;
		if (key.type == 9) { // if CharProcs is a reference
			charProcDict = PdfXrefSection.pdfGetOffset(pdf, parseInteger(key.data, key.length, 0)); // resolve it
		} else {
			charProcDict = d; // use the dictionary directly
		}

		pdfClearPdfKey(key); // clear the key for reuse
		double[] fontMatrix = new double[6];
		ret = parseObjectTokenDefault(pdf, null, 0, d, "/FontMatrix", key, false, 0);
		if (key.data != null && ret >= 0) {
			parseDoubleArrayChecked(key.data, key.length, 1, fontMatrix, 6, 0);
		}

		pdfClearPdfKey(key); // clear the key for reuse

		PdfObject inheritedRes = null;
		ret = 0;
		inheritedRes = getInheritedAttribute(d, pdf, res, "/Resources");
		if (ret < 0) {
			pdfparse.pdfFreeFontInfo(df, true); // free font info on error
			return -22;
		}

		int[] len = J2C.newIntArray(2); // allocate length array

		int[] off = J2C.newIntArray(2); // allocate offset array

		int gi = 0; // glyph index

		for (gi = 0; gi < 0x100; ++gi) {
			if (df.glyphNames[gi] == null) { // skip undefined glyphs
				continue;
			}
			String glyphRef = J2C.concat("/", df.glyphNames[gi]); // build the glyph name reference
			pdfClearPdfKey(key); // clear the PDF key

			ret = parseObjectTokenDefault(pdf, null, 0, charProcDict, glyphRef, key, false, 0); // get the glyph
																// reference

			J2C.pdfFree(glyphRef); // free the glyph reference
			glyphRef = null;

			if (ret < 0) { // if error occurred
				ret = 0; // reset return value
				df.glyphShapes[gi] = null; // no glyph
				continue; // skip to next
			} else if (key.type != 9) { // if not an object reference
				df.glyphShapes[gi] = null; // no glyph
				continue; // skip
			}

			int objNum = parseInteger(key.data, key.length, 0); // parse the object number

			pdfClearPdfKey(key); // clear the PDF key
			byte[] content = null;

			content = readStreamBytes(pdf, objNum, null, off, len); // read the glyph data

			if (content == null) { // if failed to read
				df.glyphShapes[gi] = null; // set to null

				continue; // skip to next
			}

			int estim = len[0] / 4; // estimate number of graphic objects
			if (estim < 0x3e8) {
				estim = 0x3e8;
			}
			df.glyphShapes[gi] = pdfparse.newGraphicObjectArray(estim); // create a new graphic object array
			if (df.glyphShapes[gi] == null) { // if memory allocation failed
				if (charProcDict != d) { // if charProcDict is different from d
					charProcDict.release(); // release it
					charProcDict = null;
				}
				J2C.pdfFree(fontMatrix); // free font matrix
				fontMatrix = null;
				J2C.pdfFree(off); // free off array
				off = null;
				J2C.pdfFree(len); // free len array
				len = null;
				pdfFreePdfKey(key); // free PDF key

				key = null; // release key pointer
				return 0; // return
			} else { // if graphic object array allocated successfully
				int n1 = parseContentStream(objNum, content, len[0], pdf, res, inheritedRes, df.glyphShapes[gi], 0,
						fontMatrix);

				df.glyphShapes[gi][0].colorIndex = n1; // assign result to graphic object array

				J2C.pdfFree(content); // free data buffer
				content = null;
			}
		}

		if (charProcDict != d) { // if charProcDict is different from d
			charProcDict.release(); // release it
			charProcDict = null;
		}
		if (inheritedRes != null) {
			inheritedRes.release(); // release the inherited resources
			inheritedRes = null;
		}

		J2C.pdfFree(fontMatrix); // free font matrix
		fontMatrix = null;
		J2C.pdfFree(off); // free off array
		off = null;
		J2C.pdfFree(len); // free len array
		len = null;

		pdfFreePdfKey(key); // free PDF key

		key = null;
		return 0; // return success
	}

	static CharMapTable readToUnicodeMap(PdfDocument pdf, PdfDictionary d, FontDict df) throws IOException {
		int ret = 0; // return code

		PDF_KEY key = pdfparse.newPdfKey(); // get a new PDF key

		int strmNum = 0; // object number of the stream
		int length = 0;

		byte[] data = null;

		int[] off = null;
		int[] len = null;
		CharMapTable map = null;
		ret = parseObjectTokenDefault(pdf, null, 0, df.fontDict, "/ToUnicode", key, false, 0);
		if (key.data == null) {
			// no /ToUnicode entry: build the map from the glyph names
			if (df.glyphNames != null) { // if glyph names exist
				map = EncodingTables.newCharMap(); // create a new character map

				int startIndex = EncodingTables.indexOfGlyphs(EncodingTables.standardGlyphNames);

				for (int i = 0; i < 0x100; i++) {
					String glyph = df.glyphNames[i]; // get the glyph name
					if (glyph == null) { // if null
						continue; // skip
					} else { // if not null
						int code = EncodingTables.findCodeFor(EncodingTables.standardGlyphNames,
								EncodingTables.standardGlyphCodes, startIndex, glyph); // find its code

						if (code < 0) { // if not found
							continue; // skip
						} else { // if found
							map.setCurrent(i, code); // add to character map
						}
					}
				}
			} // end if(df.glyphNames != null)
			pdfFreePdfKey(key); // free the PDF key
			return map; // return the map (may be null)
		} // end if(key.data == null)

		if (!differsAt(key.data, 0, key.length, "/Identity-H")) { // /Identity-H: no map to read
			pdfFreePdfKey(key); // free the PDF key
			return null; // return null
		}
		strmNum = parseInteger(key.data, key.length, 0);
		PdfObject strm = getObjectFromBytes(pdf, key.data, key.length, 0);
		if (strm == null) { // if stream not found
			pdfFreePdfKey(key); // free the PDF key
			return null; // return null
		}
		ret = readLengthValue(pdf, strm, d);
		strm.release();
		strm = null;
		if (ret < 0) { // if length not found
			pdfFreePdfKey(key); // free the PDF key
			return null; // return null
		} else {
			off = J2C.newIntArray(1); // create array for offsets

			len = J2C.newIntArray(1); // create array for lengths

			data = readStreamBytes(pdf, strmNum, null, off, len);
			map = parseCMap(df, data, len[0], 0, false);
			J2C.pdfFree(data); // free data
			data = null;
			J2C.pdfFree(off); // free off array
			off = null;
			J2C.pdfFree(len); // free len array
			len = null;
		}
		pdfFreePdfKey(key); // free the PDF key
		return map;
	}

	public static CharMapTable mapToUnicode(PdfDocument pdf, PdfDictionary d, FontDict font) throws IOException {
		CharMapTable map = null;
		byte[] str = null;
		String str2 = null;
		int len = 0;

		if (differsAt(J2C.toBytes(font.encodingName), 0, -1, "/Uni")) { // load a predefined CMap resource by name
			str = J2C.newByteArray(256); // create a new string
			len = 0; // length counter
			len += J2C.printString(str, len, pdfparse.pathSeparator(), 0); // append resource path prefix
			len += J2C.printString(str, len, font.encodingName, 1); // append encoding name
			str2 = J2C.newStringFromBytes(str, 0); // create a new string object
			int[] cmLen = new int[2]; // hold length
			byte[] data = null;
			data = pdfparse.readResourceBytes(str2, cmLen); // read the resource data
			len = cmLen[0];
			J2C.pdfFree(str); // free the temporary string
			str = null;
			J2C.pdfFree(str2); // free the string object
			str2 = null;
			J2C.pdfFree(cmLen); // free hold

			if (data == null) { // if data is null
				return null; // return null
			}
			map = parseCMap(font, data, len, 0, false); // parse the CMap from the resource
		}
		return map;
	}

	// Apply the correct non-embedded encoding to a font's character map based
	// on its font name (ZapfDingbats, Symbol) or its encoding

	public static void pdfGetNonEmbeddedEncoding(PdfDocument pdf, PdfDictionary d, FontDict df)
			throws IOException {
		String[] glyphNames = EncodingTables.standardGlyphNames;
		int[] glyphCodes = EncodingTables.standardGlyphCodes;

		if (!differsAt(df.fontName, 0, -1, "ZapfDingbats")) { // non-embedded ZapfDingbats
			df.unicodeMap = EncodingTables.newZapfDingbatsCharMap();

		} else if (!differsAt(df.fontName, 0, -1, "Symbol")) { // if font name is "Symbol"
			df.unicodeMap = EncodingTables.newSymbolCharMap();

		} else if (df.encodingNames == null) { // if no encoding names

			df.unicodeMap = mapToUnicode(pdf, d, df); // map to Unicode

			if (df.unicodeMap != null) { // if mapping succeeded
				return; // return
			}
		} else { // if encoding names exist

			df.unicodeMap = (df.encodingNames == EncodingTables.winAnsiNames) ? EncodingTables.newStandardCharMap()
					: EncodingTables.newCharMap(); // create a new character map

			EncodingTables.fillEncodingMap(glyphNames, glyphCodes, df.encodingNames, df.encodingCodes, df.unicodeMap); // fill the glyph dict

		} // end else

		boolean customGlyphDict = EncodingTables.applyGlyphNames(df.glyphNames, glyphNames, glyphCodes, df.unicodeMap);
		if (customGlyphDict) {
			// replace the font name
			J2C.arraycopy(arialUnicodeName, 0, df.fontName, 0, J2C.cstringLength(arialUnicodeName));
		} // end if
	} // end void pdfGetNonEmbeddedEncoding

	// Read encoding and set up the font's character map for all cases
	// (embedded/non-embedded, simple/composite)
	static void setupFontEncoding(PdfDocument pdf, PdfDictionary d, FontDict df)
			throws IOException {
		// Determine the base encoding for the font
		String[] glyphNames = EncodingTables.standardGlyphNames;
		int[] glyphCodes = EncodingTables.standardGlyphCodes;

		// read the encoding for the font if present
		readEncoding(pdf, d, df);

		// parse the built-in glyph names for the font
		loadGlyphNames(pdf, d, df, df.fontDict, df.encodingObject);

		// check if it's a CID font
		if (df.isCidFont) {
			// this is a CID font
			loadCidFontInfo(pdf, d, df);

		} // end if(CID font)
		else if (df.fontType == 3) { // if it's a Type3 font
			df.unicodeMap = EncodingTables.newCharMap(); // create a new character map

			loadType3Glyphs(pdf, df, df.fontDict, d); // load Type3 glyphs

		} else {

			if (df.embeddedFont == null) { // if not embedded
				pdfGetNonEmbeddedEncoding(pdf, d, df); // get the encoding

			} else if (df.fontType == 1) { // if embedded and Type 1
				df.unicodeMap = EncodingTables.newCharMap(); // create a new character map

				String[] or = df.encodingNames;

				int[] ordigs = df.encodingCodes;

			} else if (df.fontType == 0) { // if embedded and TrueType

				// non-symbolic: build the map from the font's encoding
				if (hasSymbolicEncoding(df.fontFlags) == false && df.encodingCodes != EncodingTables.macRomanCodes
						&& df.encodingNames != glyphNames) {
					df.unicodeMap = EncodingTables.newCharMap(); // create a new character map

					EncodingTables.fillEncodingMap(glyphNames, glyphCodes, df.encodingNames, df.encodingCodes, df.unicodeMap); // fill the glyph dict

					EncodingTables.applyGlyphNames(df.glyphNames, glyphNames, glyphCodes, df.unicodeMap);
				}
			} // end else (type == 0)
		}
	}

	// Skip whitespace and comments; returns the position of the next token
	static int findNextToken(byte[] o, int length, int i) {
		for (; i < length;) {
			i = skipWhitespace(o, length, i); // skip whitespace
			if (i < 0) { // if error
				return -1; // return error
			} else if (o[i] != '%') { // if not a comment
				return i;
			}
			if (++i >= length) { // if beyond length
				return -1; // return error
			}
			if (o[i] != '!' && o[i] != '%') {
				continue;
			}
			for (; i < length; i++) { // until end-of-line
				if (o[i] == 0xa || o[i] == 0xd) {
					return i;
				}
			}
		} // end for i
		return 0;
	} // end int findNextToken

	// parse the supplied CMap data and return a CharMapTable object

	static CharMapTable parseCMap(FontDict df, byte[] dataVector, int length, int curs, boolean flag)
			throws IOException {
		int charCount = 0; // length of the previous token
		int num1 = 0; // number of mappings
		int num2 = 0;
		int num3 = 0;
		int rangeStart = 0; // start of the previous token
		CharMapTable map = null; // return map

		if (dataVector == null) { // if no data
			return null; // return null
		}

		if (flag) {
			df.byteMode = -1;
		}

		int[] scratch = J2C.newIntArray(3); // create a scratch array

		scratch[0] = curs; // set the first scratch index
		scratch[0] = findNextToken(dataVector, length, curs); // find the next token

		for (; scratch[0] >= 0;) { // until the end of the stream
			if (!differsAt(dataVector, scratch[0], length, "usecmap")) { // if usecmap is found

				// the name of the base CMap is the previous token
				charCount = scratch[0] - rangeStart;
				if (dataVector[rangeStart + charCount - 1] == 0x20) { // if space at end
					charCount--; // subtract 1
				}
				map = loadCMapByName(null, null, df, J2C.newStringCount(dataVector, rangeStart, charCount)); // load the base map

				scratch[0] = skipToken(dataVector, length, scratch[0]); // skip the token

				continue; // continue

			} // end if usecmap
			if (!differsAt(dataVector, scratch[0], length, "begincodespacerange")) { // if begincodespacerange found

				num2 = 0;
				num3 = 0;
				num1 = 0;
				num1 = parseInteger(dataVector, length, rangeStart); // read the number of ranges

				map = new CharMapTable(num1); // create a new character map

				for (int i = 0; i < num1; i++) { // for each range
					scratch[0] = skipToken(dataVector, length, scratch[0]); // skip the token
					readHexDigits(dataVector, length, scratch); // read the start code
					int start = scratch[1]; // get the start code
					scratch[0] = skipWhitespace(dataVector, length, scratch[0]); // skip whitespace

					readHexDigits(dataVector, length, scratch); // read the end code
					int end = scratch[1]; // get the end code
					int row = scratch[2] / 2; // bytes per code

					if (flag) { // if building the map
						if (df.isCidFont == false) { // if it's not a CID font
							df.byteMode = 1; // set byte mode to 1

						} // end if(!df.isCidFont)
						else { // if it's a CID font
							int enctype = -1; // set encoding type
							if (start < 0x100 && end < 0x100) { // if both start and end are less than 256
								enctype = 1; // set encoding type
							} else { // if either is 256 or more
								enctype = 2; // set encoding type
							} // end else
							if (df.byteMode == -1) { // if no encoding set
								df.byteMode = enctype; // set it

							} else if (df.byteMode != enctype) { // if current doesnt match
								df.byteMode = 3; // set it to mixed
							} // end else
						} // end else
					} // end if flag

					map.setCurrentRow(i); // set the current row
					map.setCurrentStart(end - start); // calculate range
					map.setCurrentStart(start); // set start code
					map.setCurrentEnd(end); // set end code
					map.setCurrentFlag(row); // set bytes per code
					map.allocCurrentRow(); // allocate row
				} // end for i
				continue; // continue

			} // end if begincodespacerange
			if (!differsAt(dataVector, scratch[0], length, "/WMode")) { // if /WMode is found
				scratch[0] = skipToken(dataVector, length, scratch[0]); // skip the token
				scratch[0] = skipWhitespace(dataVector, length, scratch[0]); // skip whitespace
				df.writingMode |= (dataVector[scratch[0]] == 49) ? 1 : 0; // set the writing mode
				continue; // continue

			} // end if /WMode
			if (!differsAt(dataVector, scratch[0], length, "beginbf")) { // beginbfchar or beginbfrange
				boolean bfbeginvar = !differsAt(dataVector, scratch[0], length, "beginbfrange");

				// go to the end of the token
				scratch[0] = skipToken(dataVector, length, scratch[0]);
				int end = 0;
				int start = 0;
				int val = 0;
				for (; scratch[0] > 0;) { // for each entry
					// skip whitespace before the entry
					scratch[0] = skipWhitespace(dataVector, length, scratch[0]);
					if (!differsAt(dataVector, scratch[0], length, "endbf")) { // end of the section
						scratch[0] = skipToken(dataVector, length, scratch[0]); // skip the token
						break;
					} // end if endbf found

					readHexDigits(dataVector, length, scratch); // read first code

					start = scratch[1] & 0xffff; // read start code
					scratch[0] = skipWhitespace(dataVector, length, scratch[0]); // skip whitespace

					// read the range end code
					if (!bfbeginvar) { // bfchar: a single code
						end = start; // same as start code
					} else { // bfrange
						readHexDigits(dataVector, length, scratch); // read the range end code
						end = scratch[1] & 0xffff; // set the end code
						scratch[0] = skipWhitespace(dataVector, length, scratch[0]); // skip whitespace

					} // end else(bfrange)

					// if the destination is an array, process the array
					if (dataVector[scratch[0]] == '[') { // if begin array
						scratch[0]++; // move to next position
						for (int i = start; i <= end; i++) { // one value per code
							scratch[0] = skipWhitespace(dataVector, length, scratch[0]); // skip whitespace

							readHexDigits(dataVector, length, scratch); // read the glyph code
							val = scratch[1] & 0xffff; // get the glyph code

							map.setCurrent(i, val); // set the character map

						}
						scratch[0] = skipWhitespace(dataVector, length, scratch[0]); // skip whitespace
						if (dataVector[scratch[0]] == ']') { // if end array
							scratch[0]++; // increment position
						}
						continue;
					}

					else { // if not an array
						readHexDigits(dataVector, length, scratch); // read the glyph code
						val = scratch[1]; // get the glyph code
					}
					int row = -1;
					if (map == null) {
						return null;
					}
					row = map.findRow(start & 0xffff);

					if (row > -1) { // if the row is found
						map.currentRow = row;

						// add the values to the current array

						for (int i = start; i <= end; i++) {
							if (val >= 0xe00 && val <= 0xe7f) {
								df.hasThai = true;
							}
							map.setCurrent(i, val++);
						} // end for i
					} // end if(row > -1)
				} // end while (scratch[0] > 0
				continue; // continue

			} // end if beginbf
			if (!differsAt(dataVector, scratch[0], length, "begincidrange")) { // if cidrange is found

				int cid = 0;
				int high = 0;
				int low = 0;
				int nRanges = 0;

				nRanges = parseInteger(dataVector, length, rangeStart); // read the number of ranges

				for (int j = 0; j < nRanges; j++) { // for each range
					scratch[0] = skipToken(dataVector, length, scratch[0]); // skip the token
					readHexDigits(dataVector, length, scratch); // read the start code
					low = scratch[1]; // get the start code
					scratch[0] = skipWhitespace(dataVector, length, scratch[0]); // skip whitespace
					readHexDigits(dataVector, length, scratch); // read the end code
					high = scratch[1]; // get the end code
					scratch[0] = skipWhitespace(dataVector, length, scratch[0]); // skip whitespace

					cid = parseInteger(dataVector, length, scratch[0]); // read the first CID
					if (map == null) { // if the character map does not exist
						return null; // return null
					} else { // if the character map exists
						for (int i = 0; (low + i) <= high; i++) { // for each code in the range
							int currentCode = low + i;

							int row = map.findRow(currentCode); // find the row

							if (row >= 0) { // if the row exists
								map.setValue(row, currentCode, cid++);

							} // end if(row >= 0)
						} // end for i
					} // end else(charMap)
				} // end for j
				continue; // continue

			} // end if begincidrange
			rangeStart = scratch[0]; // remember the start of this token
			scratch[0] = skipToken(dataVector, length, scratch[0]); // skip the token

		} // end while(scratch[0] >= 0)
		J2C.pdfFree(scratch); // free scratch array
		scratch = null;

		return map; // return the map
	} // end parseCMap

	// retrieve the /Font dictionary resource
	static final PdfObject getFontResource(PdfDocument pdf, FontDict df, PdfObject res) throws IOException {
		int ret = 0;
		PdfObject fonts = null;
		int i = 0;
		PDF_KEY key = pdfparse.newPdfKey();

		if (res == null) { // if res is null
			res = pdf.pageObject; // use the page object
		}
		ret = parseObjectTokenDefault(pdf, null, 0, res, "/Font", key, false, 0);
		if (ret < 0) { // if an error occurred
			pdfFreePdfKey(key); // free the key
			return null; // return error
		} // end if(ret < 0)

		if (5 == key.type) { // if the token is a dictionary
			fonts = new PdfObject(key.dict); // create a new PDF object

		} // end if(dictionary)
		else if (9 == key.type) { // if the token is an indirect reference
			i = parseInteger(key.data, -1, 0);
			if (i < 0) {
				pdfFreePdfKey(key);
				return null;
			}
			fonts = PdfXrefSection.pdfGetOffset(pdf, i);

		} // end else if(reference)
		pdfFreePdfKey(key); // free the key
		return fonts;
	}

	// look the font up by name in the font's resources

	static final PdfObject getFontDictionary(PdfDocument pdf, FontDict df) throws IOException {
		PdfObject newObj = null; // return object
		int ret = 0;
		PDF_KEY key = pdfparse.newPdfKey(); // create a new PDF key
		int n = 0;

		String name = newStringNull(df.fontName);
		ret = parseObjectTokenDefault(pdf, null, 0, df.resources, name, key, false, 0);
		J2C.pdfFree(name);
		name = null;
		// if not found
		if (ret < 0) {
			pdfFreePdfKey(key); // free the key
			key = null;
			return null; // return null
		} else { // if found
			if (key.type == 5) { // if the key is a dictionary
				return key.dict; // return the dictionary

			} // end if(dictionary)
			else {
				// indirect object
				n = parseInteger(key.data, key.length, 0); // parse the object number
				J2C.pdfFree(key.data);
				key.data = null;

				if (n < 0) {
					pdfFreePdfKey(key);
					return null;
				}
				newObj = PdfXrefSection.pdfGetOffset(pdf, n); // get the object
				if (newObj == null) { // if object not found
					pdfFreePdfKey(key); // free the key
					key = null;
					return null; // return null
				} // end if
			}
		} // end else
		pdfFreePdfKey(key); // free the key
		return newObj;

	}

	// Look up a font with the same name and style in the document's font cache
	// and copy its font info

	static final int loadFromCache(PdfDocument pdf, FontDict df, PdfColorContext state) {
		int fontnamelen = 0;
		int k = 0;

		// look up the font in the doc's font cache
		fontnamelen = J2C.cstringLength(df.fontName);
		byte[] fn = null;
		String name = newStringNull(df.fontName);
		for (; (k < 0x200 && (pdf.fontCache[k] != null));) {
			FontDict cf = pdf.fontCache[k];

			fn = cf.altFontName;

			// compare name lengths
			if (J2C.cstringLength(fn) != fontnamelen) {
				k++;
				continue;
			}
			// compare styles
			else if (df.styleFlags != cf.styleFlags) {
				k++;
				continue;
			}
			// compare names
			else if (J2C.bytesDiffer(fn, 0, -1, name, fontnamelen)) {
				k++;
				continue;
			}
			// font matched break out of loop
			else {
				break;
			}
		} // end for k

		J2C.pdfFree(name);
		name = null;

		// if the scan ended without a match the font isn't cached
		if ((k >= 0x200) || (pdf.fontCache[k] == null)) {
			return -12; // return error
		}

		// copy the font info structure from the cached one
		state.fontInfo = pdfparse.copyFontInfo(pdf.fontCache[k], df.scale);

		return 0;

	}

	static final void readBaseFont(PdfDocument pdf, FontDict df, PdfDictionary d) throws IOException {
		int i;
		int ret = 0;

		// create a new PDF key
		PDF_KEY key = pdfparse.newPdfKey();

		// get the /BaseFont token
		ret = parseObjectTokenDefault(pdf, null, 0, df.fontDict, "/BaseFont", key, true, 0);

		// fall back to a default font name
		if (ret < 0) { // if ret < 0
			df.fontName[0] = 0x41; // set the font name to "Arial"
			df.fontName[1] = 0x72;
			df.fontName[2] = 0x69;
			df.fontName[3] = 0x61;
			df.fontName[4] = 0x6c;
			df.fontName[5] = 0x00;
			ret = 0; // reset ret

			pdfFreePdfKey(key); // free the key
			return; // return
		}

		int nameStringref = df.fontDict.objectNumber;

		// if the key is a reference, read the name from the object
		if (9 == key.type) {
			PdfObject strm = PdfXrefSection.pdfGetOffset(pdf, parseInteger(key.data, -1, 0)); // get the object

			pdfparse.img_seek_mem(pdf.fileHandle, strm.offset, 0); // seek to the object

			J2C.pdfFree(key.data); // free the key data
			key.data = null;

			int readlen = 0x100; // buffer size

			key.data = pdfNew(readlen); // create a new buffer

			pdfparse.img_read_mem_ofs(pdf.fileHandle, key.data, 0, readlen); // read the object

			int n = 0; // scan position

			for (n = 0; (n < readlen) && (key.data[n] != '/'); n++) { // find the opening /
			}
			J2C.arraycopy(key.data, n, key.data, 0, 0x64); // move the name to the start

			for (; !(key.data[n] == (byte) 0x0d || key.data[n] == 0x0a); n++) { // find the end of the line
			}
			key.data[n] = 0; // null-terminate
		} // end if(reference)

		// find the end of the font name
		int fontNameEndI = 1;

		while ((key.data[fontNameEndI] != ' ') && (key.data[fontNameEndI] != '/') && (key.data[fontNameEndI] != 0)) {
			fontNameEndI++;
		}
		int fontNameLength = fontNameEndI;

		if (pdf.pdfVersion == 1) {
			int i3 = fontNameEndI + 1;
			i = skipToDelimiter(key.data, key.length, i3);
			if (i == -1) { // if no delimiter was found
				i = key.length; // use the whole token
			} // end if(i == -1)
			fontNameLength = decodeHexName(key.data, 0, i);
		}

		// copy the font name without the leading /
		J2C.copyBytes(df.fontName, key.data, 1, fontNameLength - 1);
		int m = fontNameLength - 1;

		df.fontName[m] = 0; // terminate the string

		int streamNameOfs = 0;

		df.fontDescriptor = loadFontDescriptor(pdf, d, df);

		pdfFreePdfKey(key); // free the key
		key = null;
	}

	static final int parseNameToken(byte[] o, int i, int length, FontDict df) {
		byte[] s = o;
		byte[] sref = o;
		int end = 0;
		// limit the scan to the region defined by length
		for (end = i + length; i < end; i++) {
			// look for the opening /
			if (s[i] != '/') {
				continue;
			}
			// seek to the end of the name (a delimiter is reached)
			for (int amp = i + 1; amp < end; amp++) {
				if (!isDelimiter(s[amp])) {
					continue;
				}
				// calculate the length of the name
				int namelen = amp - i;
				// copy the name to the font structure
				J2C.copyBytes(df.fontName, sref, i, namelen);

				terminateToken(df.fontName, namelen, i);
				J2C.copyBytes(df.altFontName, sref, i, amp - i);

				terminateToken(df.altFontName, namelen, i);

				i = amp + 1;
				// parse the scale value
				df.scale = parseDouble(s, skipWhitespace(s, end, i));
				return 0;
			}
		}
		return -22; // return error
	}
}
