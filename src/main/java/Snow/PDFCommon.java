package Snow;

import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class PDFCommon {
	static byte[] arialUnicodeName = new byte[] { 65, 114, 105, 97, 108, 32, 85, 110, 105, 99, 111, 100, 101, 32, 77,
			83, 0 };
	static byte[] mingLiuName = new byte[] { 77, 105, 110, 103, 76, 105, 85 };
	static byte[] simsunName = new byte[] { 83, 105, 109, 115, 117, 110 };
	static byte[] msGothicName = new byte[] { 77, 83, 95, 71, 111, 116, 104, 105, 99 };
	static byte[] fontNameBytes5 = new byte[] { 109, 115, 32, 109, 105, 110, 99, 104, 111 };
	static byte[] fontNameBytes6 = new byte[] { 83, 111, 114, 97, 112, 108 };
	static byte[] courierName = new byte[] { 67, 111, 117, 114, 105, 101, 114, 0 };
	static byte[] sb1Name = new byte[] { 83, 66, 49, 0 };
	static byte[] helveticaName = new byte[] { 72, 101, 108, 118, 101, 116, 105, 99, 97, 0 };
	static byte[] sb2Name = new byte[] { 83, 66, 50, 0 };
	static byte[] trueTypeName = new byte[] { 47, 84, 114, 117, 101, 84, 121, 112, 101, 0 };
	static int objectCounter = 0;

	static int loadIccProfile(byte[] iccData, PDF_COLORSPACE pdf_colorspace) {
		try {
			ICC_Profile iCC_Profile = ICC_Profile.getInstance(iccData);
			pdf_colorspace.iccColorSpace = new ICC_ColorSpace(iCC_Profile);
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	public static PdfImageCacheEntry newPdfImageCacheEntry() {
		return new PdfImageCacheEntry();
	}

	static int loadXrefSection(PdfDocument pdfDocument) {
		int n = 0;
		try {
			n = PdfXrefSection.load(pdfDocument, pdfDocument.xrefOffset);
		} catch (Exception unused) {
			n = -5;
		}
		return n;
	}

	static final int convertColorToRgb(float[] fArray, PDF_COLORSPACE pdf_colorspace, ShapeSegment shapeSegment)
			throws IOException {
		int n = -1;
		float[] fArray2;
		if (pdf_colorspace.iccColorSpace != null && pdf_colorspace.bitsPerComponent > 1) {
			fArray2 = pdf_colorspace.iccColorSpace.toRGB(fArray);
		} else {
			fArray2 = new float[4];
			if (pdf_colorspace.bitsPerComponent == 1) {
				fArray2[0] = fArray[0];
				fArray2[1] = fArray[0];
				fArray2[2] = fArray[0];
				fArray2[3] = fArray[0];
			} else {
				fArray2[0] = fArray[0];
				fArray2[1] = fArray[1];
				fArray2[2] = fArray[2];
				fArray2[3] = fArray[3];
			}
		}
		int n2 = 255;
		shapeSegment.red = fArray2[0] * (float) n2;
		shapeSegment.green = fArray2[1] * (float) n2;
		shapeSegment.blue = fArray2[2] * (float) n2;
		return n;
	}

	static final int parseColorValue(byte[] objectBuffer, int pos, int end, ShapeSegment shapeSegment,
			PdfDocument pdfDocument, PdfObject pdfObject, PDF_COLORSPACE pdf_colorspace) throws IOException {
		int n = -1;
		double[] dArray = J2C.newDoubleArray(4);
		float[] fArray = J2C.newFloatArray(4);
		int maxTokens = 3;
		if (shapeSegment.op == 50 || shapeSegment.op == 51) {
			maxTokens = 4;
		}
		parseDoubleArrayChecked(objectBuffer, end, pos, dArray, maxTokens, 0);
		fArray[0] = (float) dArray[0];
		fArray[1] = (float) dArray[1];
		fArray[2] = (float) dArray[2];
		fArray[3] = (float) dArray[3];
		return PDFCommon.convertColorToRgb(fArray, pdf_colorspace, shapeSegment);
	}

	static int fileLength = 0;
	static int objectCount = 0;
	static int flagCount = 0;
	static byte[] cachedBytes = null;
	static int bufferSize = 4096;
	static int invalidIndex = -1;
	static int state = 0;
	static PdfDocument xrefDoc;

	// Scans forward to "%%EOF" or "endobj", remembering the first trailer seen on the way.
	static int findEndOfObject(byte[] objectBuffer, int length, int pos, PdfDocument xrefDoc) throws IOException {
		if (pos < 0 || length > -1 && pos >= length) {
			return -1;
		}
		while (pos < length) {
			if (pos + 4 < length && objectBuffer[pos] == '%' && objectBuffer[pos + 1] == '%' && objectBuffer[pos + 2] == 'E'
					&& objectBuffer[pos + 3] == 'O' && objectBuffer[pos + 4] == 'F') {
				pos += 5;
				return pos;
			}
			if (pos + 6 < length && objectBuffer[pos] == 't' && objectBuffer[pos + 1] == 'r' && objectBuffer[pos + 2] == 'a'
					&& objectBuffer[pos + 3] == 'i' && objectBuffer[pos + 4] == 'l' && objectBuffer[pos + 5] == 'e'
					&& objectBuffer[pos + 6] == 'r' && xrefDoc.trailer == null) {
				int n = pos + 7;
				xrefDoc.trailer = new PdfObject(skipWhitespace(cachedBytes, fileLength, n));
			}
			if (pos + 5 < length && objectBuffer[pos] == 'e' && objectBuffer[pos + 1] == 'n' && objectBuffer[pos + 2] == 'd'
					&& objectBuffer[pos + 3] == 'o' && objectBuffer[pos + 4] == 'b' && objectBuffer[pos + 5] == 'j') {
				pos += 6;
				return pos;
			}
			++pos;
		}
		return -1;
	}

	public static boolean nextObject() throws IOException {
		objectCount = skipWhitespace(cachedBytes, fileLength, objectCount);
		flagCount = objectCount;
		if (objectCount < 0 || objectCount + 3 >= fileLength) {
			return false;
		}
		if (cachedBytes[objectCount] != 'x' || cachedBytes[objectCount + 1] != 'r' || cachedBytes[objectCount + 2] != 'e'
				|| cachedBytes[objectCount + 3] != 'f') {
			state = parseInteger(cachedBytes, fileLength, flagCount);
			if (state > 0) {
				PDFCommon.addXEntry();
				objectCount = skipToken(cachedBytes, fileLength, objectCount);
				if (objectCount < 0) {
					return false;
				}
				objectCount = skipToken(cachedBytes, fileLength, objectCount);
				if (objectCount < 0 || objectCount + 2 >= fileLength) {
					return false;
				}
				if (cachedBytes[objectCount] != 'o' || cachedBytes[objectCount + 1] != 'b'
						|| cachedBytes[objectCount + 2] != 'j') {
					return false;
				}
			}
		}
		if ((objectCount = PDFCommon.findEndOfObject(cachedBytes, fileLength, objectCount + 3, xrefDoc)) < 0) {
			return false;
		}
		return true;
	}

	public static void growXTable(int n) {
		int n2 = bufferSize;
		int[] nArray = xrefDoc.xrefTable;
		while (bufferSize <= n) {
			bufferSize *= 2;
		}
		bufferSize *= 2;
		xrefDoc.xrefTable = J2C.newIntArray(bufferSize);
		for (int i = 0; i < n2; ++i) {
			xrefDoc.xrefTable[i] = nArray[i];
		}
	}

	public static void addXEntry() {
		if (state >= bufferSize) {
			if (state > Integer.MAX_VALUE / 4) {
				return;
			}
			PDFCommon.growXTable(state);
		}
		xrefDoc.xrefTable[state] = flagCount;
	}

	public static int readDoc(PdfDocument pdfDocument) throws IOException {
		fileLength = pdfparse.img_seek_mem(pdfDocument.memImage, 0, 2);
		fileLength = pdfparse.img_seek_mem(pdfDocument.memImage, 0, 2);
		pdfparse.img_seek_mem(pdfDocument.memImage, 0, 0);
		cachedBytes = new byte[fileLength];
		if (pdfparse.img_read_mem_ofs(pdfDocument.memImage, cachedBytes, 0, fileLength) != fileLength) {
			return -3;
		}
		return 0;
	}

	public static boolean rebuildXref(PdfDocument pdfDocument) throws IOException {
		xrefDoc = pdfDocument;
		xrefDoc.xrefTable = new int[bufferSize];
		PDFCommon.readDoc(pdfDocument);
		objectCount = 0;
		while (PDFCommon.nextObject())
			;
		return pdfDocument.trailer != null;
	}

	static int defaultLimit = 100000;
	static int chunkSize = PDFCommon.defaultLimit;
	static int defaultKeyLength = PDFCommon.defaultLimit;
	static int bufferSize2 = PDFCommon.defaultLimit;
	static boolean strictFontMode = false;
	public static final int IX_OFFSET = 0;
	public static final int IX_VALUE = 1;
	public static final int IX_SIZE = 2;
	public static final int IX_ARRAY_SIZE = 3;

	public static byte[] pdfNew(int n) {
		byte[] byArray = (byte[]) J2C.img_fmalloc(n);
		return byArray;
	}

	public static Object pdfFreeBytes(Object object) {
		if (object != null) {
			J2C.pdfFree(object);
		}
		return null;
	}

	public static PDF_KEY pdfClearPdfKey(PDF_KEY pDF_KEY) {
		PDFCommon.pdfFreeBytes(pDF_KEY.key);
		pDF_KEY.key = null;
		if (pDF_KEY.rc4State != null) {
			pDF_KEY.rc4State = pDF_KEY.rc4State.release();
		}
		return null;
	}

	public static PDF_KEY pdfFreePdfKey(PDF_KEY pDF_KEY) {
		if (pDF_KEY == null) {
			return null;
		}
		PDFCommon.pdfClearPdfKey(pDF_KEY);
		J2C.pdfFree(pDF_KEY);
		return null;
	}

	public static PDF_COLORSPACE pdfFreeColorspace(PDF_COLORSPACE pdf_colorspace) {
		if (pdf_colorspace.iccData != null) {
			PDFCommon.pdfFreeBytes(pdf_colorspace.iccData);
		}
		if (pdf_colorspace.indexedLookup != null) {
			if (pdf_colorspace.indexedLookup.key != null) {
				PDFCommon.pdfFreeBytes(pdf_colorspace.indexedLookup.key);
			}
			PDFCommon.pdfFreeBytes(pdf_colorspace.indexedLookup);
		}
		if (pdf_colorspace.decodeMin != null) {
			PDFCommon.pdfFreeBytes(pdf_colorspace.decodeMin);
		}
		if (pdf_colorspace.decodeMax != null) {
			PDFCommon.pdfFreeBytes(pdf_colorspace.decodeMax);
		}
		if (pdf_colorspace.indexTable != null) {
			PDFCommon.pdfFreeBytes(pdf_colorspace.indexTable);
		}
		if (pdf_colorspace.lookupBytes != null) {
			PDFCommon.pdfFreeBytes(pdf_colorspace.lookupBytes);
		}
		if (pdf_colorspace.gammaValues != null) {
			PDFCommon.pdfFreeBytes(pdf_colorspace.gammaValues);
		}
		if (pdf_colorspace.matrixValues != null) {
			PDFCommon.pdfFreeBytes(pdf_colorspace.matrixValues);
		}
		if (pdf_colorspace.tintFunction != null) {
			pdf_colorspace.tintFunction.dispose();
		}
		J2C.pdfFree(pdf_colorspace);
		return null;
	}

	public static String newStringNull(byte[] byArray) {
		return J2C.newStringCount(byArray, 0, J2C.cstringLength(byArray));
	}

	public static void pushback(PdfDocument pdfDocument) throws IOException {
		pdfparse.img_seek_mem(pdfDocument.memImage, -1, 1);
	}

	public static int peek(PdfDocument pdfDocument) throws IOException {
		byte by = pdfparse.img_readByte(pdfDocument.memImage);
		int n = by;
		pdfparse.img_seek_mem(pdfDocument.memImage, -1, 1);
		return n;
	}

	public static int pdfRead(PdfDocument pdfDocument, int n, byte[] byArray, int n2, int n3) throws IOException {
		pdfparse.img_seek_mem(pdfDocument.memImage, n, 0);
		return pdfparse.img_read_mem_ofs(pdfDocument.memImage, byArray, n2, n3);
	}

	static final int countOctalDigits(byte[] byArray, int n, int n2) {
		int n3;
		if (byArray[n2] < 48 || byArray[n2] > 57) {
			return 0;
		}
		int n6 = n2 + 1;
		if ((n > -1 && n6 >= n) || byArray[n6] < 48 || byArray[n6] > 57) {
			return 1;
		}
		int n9 = n6 + 1;
		if ((n <= -1 || n9 < n) && byArray[n9] >= 48 && byArray[n9] <= 57) {
			n3 = 3;
		} else {
			n3 = 2;
		}
		return n3;
	}

	static final byte decodeOctalEscape(byte[] byArray, int n, int n2, int n3) {
		if (n3 == 0) {
			return -1;
		}
		int n4 = n2;
		int n5 = n4 + 1;
		int n6 = byArray[n4] - 48;
		if (n3 == 1) {
			return (byte) n6;
		}
		int n7 = n5;
		int n8 = n7 + 1;
		int n9 = byArray[n7] - 48;
		if (n3 == 2) {
			return (byte) (n6 << 3 | n9);
		}
		int n10 = n8;
		int n12 = byArray[n10] - 48;
		return (byte) (n6 << 6 | n9 << 3 | n12);
	}

	public static final int pdfDecodeStringAscii(byte[] byArray, int n, int n2, byte[] byArray2, int n3, int n4) {
		int n5 = n2;
		int n6 = n4;
		int n7 = 0;
		block17: while (n5 < n) {
			if (byArray[n5] == 41) {
				break;
			}
			if (byArray[n5] != 92) {
				if (byArray2 != null) {
					byArray2[n6] = byArray[n5];
				}
				++n5;
				++n6;
				continue;
			}
			if (++n5 >= n) break;
			switch (byArray[n5]) {
			case 110: {
				if (byArray2 != null) {
					byArray2[n6] = 10;
				}
				++n5;
				++n6;
				continue block17;
			}
			case 114: {
				if (byArray2 != null) {
					byArray2[n6] = 13;
				}
				++n5;
				++n6;
				continue block17;
			}
			case 116: {
				if (byArray2 != null) {
					byArray2[n6] = 9;
				}
				++n5;
				++n6;
				continue block17;
			}
			case 98: {
				if (byArray2 != null) {
					byArray2[n6] = 8;
				}
				++n5;
				++n6;
				continue block17;
			}
			case 102: {
				if (byArray2 != null) {
					byArray2[n6] = 12;
				}
				++n5;
				++n6;
				continue block17;
			}
			case 40: {
				if (byArray2 != null) {
					byArray2[n6] = 40;
				}
				++n5;
				++n6;
				continue block17;
			}
			case 41: {
				if (byArray2 != null) {
					byArray2[n6] = 41;
				}
				++n5;
				++n6;
				continue block17;
			}
			case 92: {
				if (byArray2 != null) {
					byArray2[n6] = 92;
				}
				++n5;
				++n6;
				continue block17;
			}
			}
			if (byArray[n5] == 13 && n5 + 1 < n && byArray[n5 + 1] == 10) {
				n5 += 2;
				continue;
			}
			if (byArray[n5] == 13) {
				++n5;
				continue;
			}
			if (byArray[n5] == 10) {
				++n5;
				continue;
			}
			int n9 = PDFCommon.countOctalDigits(byArray, n, n5);
			if (n9 <= 0) continue;
			if (byArray2 != null) {
				byArray2[n6] = PDFCommon.decodeOctalEscape(byArray, n, n5, n9);
			}
			n5 += n9;
			++n6;
		}
		if (byArray2 != null) {
			byArray2[n6] = 0;
		}
		if (byArray2 == null) {
			return n5 - n2;
		}
		return n6 - n4;
	}

	static byte hexCharValue(int c) {
		if (c >= 48 && c <= 57) {
			return (byte) (c - 48);
		}
		if (c >= 97 && c <= 102) {
			return (byte) (c - 97 + 10);
		}
		if (c >= 65 && c <= 70) {
			return (byte) (c - 65 + 10);
		}
		return -1;
	}

	static void readHexDigits(byte[] byArray, int n, int[] nArray) {
		int n2 = 0;
		++nArray[0];
		nArray[1] = 0;
		while (nArray[0] < n) {
			nArray[0] = PDFCommon.skipWhitespace(byArray, n, nArray[0]);
			if (byArray[nArray[0]] == 62) break;
			nArray[1] <<= 4;
			nArray[1] |= PDFCommon.hexCharValue(byArray[nArray[0]]);
			++nArray[0];
			++n2;
		}
		nArray[0] = PDFCommon.skipWhitespace(byArray, n, nArray[0]);
		++nArray[0];
		nArray[2] = n2;
	}

	static int decodeAsciiHexString(byte[] byArray, int n, int n2, byte[] byArray2, int n3, int n4, int n5,
			int[] nArray) {
		int n6 = n2;
		int n7 = n4;
		int n8 = 0;
		int n9 = 0;
		nextByte: while (true) {
			if (n5 >= 1 && n7 >= n5) {
				byArray2[n7] = 0;
				if (nArray != null) {
					nArray[0] = n6;
				}
				return n7 - n4;
			}
			while (n6 < n && byArray[n6] != 62) {
				byte by2 = byArray[n6++];
				if (by2 != 13 && by2 != 10) {
					byte by3 = PDFCommon.hexCharValue(by2);
					if (by3 < 0) {
						return by3;
					}
					byte by4 = (byte) (by3 << 4);
					while (n6 < n && byArray[n6] != 62) {
						byte by5 = byArray[n6++];
						if (by5 != 13 && by5 != 10) {
							byte by6 = PDFCommon.hexCharValue(by5);
							if (by6 < 0) {
								return by6;
							}
							byArray2[n7++] = (byte) (by4 | by6);
							continue nextByte;
						}
					}
					// odd number of digits: the last nibble is padded with zero
					byArray2[n7++] = by4;
					byArray2[n7] = 0;
					if (nArray != null) {
						nArray[0] = n6;
					}
					return n7 - n4;
				}
			}
			byArray2[n7] = 0;
			if (nArray != null) {
				nArray[0] = n6;
			}
			return n7 - n4;
		}
	}

	static final int decodeHexString(byte[] byArray, int n, int n2, byte[] byArray2, int n3, int n4) {
		return PDFCommon.decodeAsciiHexString(byArray, n, n2, byArray2, n3, n4, n, null);
	}

	static final int decodeStringValue(byte[] bytes, int end, int pos, byte[] outBuffer, int outUnused, int length) {
		if (bytes == null)
			return 0;
		if (pos < 0)
			return end;
		if (bytes[pos] == '<')
			return decodeHexString(bytes, end, pos + 1, outBuffer, outUnused, length);
		return pdfDecodeStringAscii(bytes, end, pos + 1, outBuffer, outUnused, length);
	}

	static final boolean matchesNameBytes(byte[] byArray, int n, int n2, String string) {
		return J2C.matchesStringAt(byArray, n, n2, string, J2C.stringLength(string));
	}

	static final byte[] concatStreamBytes(ChainNode chainNode, int[] nArray) {
		int n = 0;
		int n2 = 0;
		int n3 = 1;
		ChainNode chainNode2 = chainNode;
		while (chainNode2 != null) {
			if (n3 != 0) {
				n3 = 0;
			} else {
				++n2;
			}
			n2 += chainNode2.length;
			chainNode2 = chainNode2.next;
		}
		if (n2 == 0) {
			nArray[0] = 0;
			return null;
		}
		byte[] byArray = pdfNew(n2 + 200);
		if (byArray == null) {
			return null;
		}
		byte[] byArray2 = byArray;
		ChainNode chainNode3 = chainNode;
		if (chainNode3.data != null) {
			n3 = 1;
			while (chainNode3 != null) {
				if (n3 != 0) {
					n3 = 0;
				} else {
					byArray2[n++] = 10;
				}
				J2C.arraycopy(chainNode3.data, 0, byArray2, n, chainNode3.length);
				n += chainNode3.length;
				chainNode3 = chainNode3.next;
			}
			nArray[0] = n2;
			return byArray;
		}
		return null;
	}

	static final int countIndirectRefs(byte[] byArray, int n) {
		int n2 = 0;
		for (int i = 0; i <= n; ++i) {
			if (byArray[i] != 91) continue;
			for (++i; i <= n; ++i) {
				if (byArray[i] == 82) {
					++n2;
					continue;
				}
				if (byArray[i] != 93) continue;
				i = n;
				break;
			}
		}
		return n2;
	}

	static final int findRefInArray(byte[] objectBuffer, int n, int n2) {
		int pos = 0;
		boolean inArray = false;
		boolean n3 = true;
		int n4 = 0;
		int n5 = -3;
		byte[] refBytes = objectBuffer;
		byte[] content = objectBuffer;
		int arrayStart = pos;
		int unused = 0;
		while (pos < n) {
			if (refBytes[pos] == '[') {
				arrayStart = pos+1;
				inArray = true;
				break;
			}
			pos++;
		}
		if(!inArray)
			return -1;
		pos = arrayStart;
		while (pos < n && n3) {
			if (content[pos] == 'R') {
				if (++n4 == n2) {
					for (int i = arrayStart; i < pos; ++i) {
						if (!isDigit(refBytes[i]))
							continue;
						n5 = parseInteger(refBytes, -1, i);
						n3 = false;
						break;
					}
				}
				arrayStart = pos+1;
			}
			pos++;
		}
		return n5;
	}

	static final int loadStreamContent(PdfDocument pdfDocument, LinkedIndex linkedIndex, ChainNode chainNode,
			int n) throws IOException {
		int n2 = -1;
		int[] nArray = J2C.newIntArray(1);
		int[] nArray2 = J2C.newIntArray(1);
		chainNode.data = PDFCommon.readStreamBytes(pdfDocument, n, null, nArray, nArray2);
		int n3 = chainNode.length = nArray2[0];
		J2C.pdfFree(nArray);
		J2C.pdfFree(nArray2);
		return n3;
	}

	public static int pdfGetKeyValId(PdfDocument pdfDocument, LinkedIndex linkedIndex, int n, String string, PDF_KEY pDF_KEY) throws IOException {
		PdfObject pdfObject = PdfXrefSection.pdfGetOffset(pdfDocument, n);
		if (pdfObject == null) {
			return -32;
		}
		int n3 = PDFCommon.parseObjectTokenDefault(pdfDocument, null, 0, pdfObject, string, pDF_KEY, true, 0);
		pdfObject.free();
		return n3;
	}

	public static double[] pdfGetRect(byte[] byArray, int n) {
		double d = 0.0;
		double[] dArray = J2C.newDoubleArray(4);
		if (PDFCommon.parseDoubleArrayChecked(byArray, n, 1, dArray, 4, 0) < 0) {
			J2C.pdfFree(dArray);
			return null;
		}
		if (dArray[0] > dArray[2]) {
			d = dArray[0];
			dArray[0] = dArray[2];
			dArray[2] = d;
		}
		if (dArray[1] > dArray[3]) {
			d = dArray[1];
			dArray[1] = dArray[3];
			dArray[3] = d;
		}
		return dArray;
	}

	// True when an indirect reference "num gen R" starts at the given position.
	static boolean isObjectRefAt(byte[] objectBuffer, int i, int start) {
		if (!isDigit(objectBuffer[start])) {
			return false;
		}
		int n2 = start;

		int afterObjNum = skipToken(objectBuffer, i, n2);
		int afterGen = skipToken(objectBuffer, i, afterObjNum);
		if (objectBuffer[afterGen] != 82) {
			return false;
		}

		if (!isDelimiter(objectBuffer[afterGen + 1])) {
			return false;
		}
		if (!isNumeric(objectBuffer, -1, n2)) {
			return false;
		}
		int n5 = afterObjNum;

		if (!isNumeric(objectBuffer, -1, n5)) {
			return false;
		}
		return true;
	}

	static final int loadKeyValue(PdfDocument pdfDocument, LinkedIndex linkedIndex, int n, PDF_KEY pDF_KEY) throws IOException {
		return PDFCommon.loadKeyValue(pdfDocument, linkedIndex, n, pDF_KEY, new HashSet<Integer>());
	}

	private static int loadKeyValue(PdfDocument pdfDocument, LinkedIndex linkedIndex, int n, PDF_KEY pDF_KEY,
			Set<Integer> visited) throws IOException {
		if (!visited.add(n)) {
			return -36;
		}
		PdfObject pdfObject = PdfXrefSection.pdfGetOffset(pdfDocument, n);
		if (pdfObject == null) {
			return -32;
		}
		if (pdfObject != null && pdfObject.inMemory) {
			pDF_KEY.revision = pdfObject.end - pdfObject.offset;
			pDF_KEY.key = J2C.newByteArray(pDF_KEY.revision);
			J2C.arraycopy(pdfObject.buffer, pdfObject.offset, pDF_KEY.key, 0, pDF_KEY.revision);
		} else {
			pDF_KEY.revision = defaultKeyLength;
			pDF_KEY.key = J2C.newByteArray(pDF_KEY.revision);
			pdfparse.img_seek_mem(pdfDocument.memImage, pdfObject.offset, 0);
			pdfparse.img_read_mem_ofs(pdfDocument.memImage, pDF_KEY.key, 0, pDF_KEY.revision);
		}
		pdfObject.free();
		if (PDFCommon.isObjectRefAt(pDF_KEY.key, pDF_KEY.revision, 0)) {
			int n2 = PDFCommon.parseInteger(pDF_KEY.key, pDF_KEY.revision, 0);
			return PDFCommon.loadKeyValue(pdfDocument, linkedIndex, n2, pDF_KEY, visited);
		}
		int n3 = PDFCommon.skipFourTokens(pDF_KEY.key, pDF_KEY.revision, 0);
		if (n3 < 0) {
			return -36;
		}
		pDF_KEY.revision = pDF_KEY.revision - n3;
		if (n3 > 0) {
			J2C.arraycopy(pDF_KEY.key, n3, pDF_KEY.key, 0, pDF_KEY.revision);
		}
		return 0;
	}
}
