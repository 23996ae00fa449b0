package Snow;

import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import java.util.Arrays;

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
			n = PdfXrefSection.load(pdfDocument, pdfDocument.startXref);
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
		if (shapeSegment.opType == 50 || shapeSegment.opType == 51) {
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
		fileLength = pdfparse.img_seek_mem(pdfDocument.source, 0, 2);
		fileLength = pdfparse.img_seek_mem(pdfDocument.source, 0, 2);
		pdfparse.img_seek_mem(pdfDocument.source, 0, 0);
		cachedBytes = new byte[fileLength];
		if (pdfparse.img_read_mem_ofs(pdfDocument.source, cachedBytes, 0, fileLength) != fileLength) {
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
		if (pDF_KEY.location != null) {
			pDF_KEY.location = pDF_KEY.location.release();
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
			if (pdf_colorspace.indexedLookup.data != null) {
				PDFCommon.pdfFreeBytes(pdf_colorspace.indexedLookup.data);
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
		pdfparse.img_seek_mem(pdfDocument.source, -1, 1);
	}

	public static int peek(PdfDocument pdfDocument) throws IOException {
		byte by = pdfparse.img_readByte(pdfDocument.source);
		int n = by;
		pdfparse.img_seek_mem(pdfDocument.source, -1, 1);
		return n;
	}

	public static int pdfRead(PdfDocument pdfDocument, int n, byte[] byArray, int n2, int n3) throws IOException {
		pdfparse.img_seek_mem(pdfDocument.source, n, 0);
		return pdfparse.img_read_mem_ofs(pdfDocument.source, byArray, n2, n3);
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
				if (by2 != 13 && by2 != 10 && by2 != 32 && by2 != 9) {
					byte by3 = PDFCommon.hexCharValue(by2);
					if (by3 < 0) {
						return by3;
					}
					byte by4 = (byte) (by3 << 4);
					while (n6 < n && byArray[n6] != 62) {
						byte by5 = byArray[n6++];
						if (by5 != 13 && by5 != 10 && by5 != 32 && by5 != 9) {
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

	// The same test under the other names its callers use: true when the name differs.
	static final boolean differsAt(byte[] byArray, int n, int n2, String string) {
		return matchesNameBytes(byArray, n, n2, string);
	}

	static final boolean nameDiffers(byte[] byArray, int n, int n2, String string) {
		return matchesNameBytes(byArray, n, n2, string);
	}

	static final boolean compareNameBytes(byte[] byArray, int n, int n2, String string) {
		return matchesNameBytes(byArray, n, n2, string);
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
		// the stream's dictionary is kept with its data, for the redaction that rewrites it
		ChainNode str = PDFCommon.readStream(pdfDocument, n, null, nArray, nArray2);
		chainNode.data = str == null ? null : str.content;
		if (str != null) {
			chainNode.header = str.header;
			chainNode.headerLength = str.headerLength;
		}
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

	// A /DecodeParms value that is a reference, alone or first in an array, takes the referenced dictionary's place.
	static void loadParmsReference(PdfDocument doc, PDF_KEY key) throws IOException {
		int at = key.key[0] == '[' ? 1 : 0;
		if (isObjectRefAt(key.key, key.revision, at)) {
			loadKeyValue(doc, doc.xrefHead, parseInteger(key.key, key.revision, at), key);
		}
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
			J2C.arraycopy(pdfObject.data, pdfObject.offset, pDF_KEY.key, 0, pDF_KEY.revision);
		} else {
			pDF_KEY.revision = defaultKeyLength;
			pDF_KEY.key = J2C.newByteArray(pDF_KEY.revision);
			pdfparse.img_seek_mem(pdfDocument.source, pdfObject.offset, 0);
			pdfparse.img_read_mem_ofs(pdfDocument.source, pDF_KEY.key, 0, pDF_KEY.revision);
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

    // ---- from PDFCommon.2.java ----


	static final ChainNode buildTextFieldAppearance(PdfDocument xfdoc, byte[] formDataPtr,
			int formDataLength, double[] pStRect) throws IOException {
		ChainNode pStrContentTCurrent = pdfparse.newPdfStreamContents();
		pdfparse.resetStreamContents(pStrContentTCurrent);
		PDF_KEY valKey = pdfparse.newPdfKey();

		pStrContentTCurrent.length = 1024;
		pStrContentTCurrent.data = J2C.newByteArray(pStrContentTCurrent.length);
		int nValueLength = 0;
		String fontName = null;

		PDF_KEY daKey = pdfparse.newPdfKey();
		if (parseObjectTokenDefault(xfdoc, formDataPtr, formDataLength, null, "/DA",
				daKey, true, 0) != 0) {
			J2C.pdfFree(daKey);
			daKey = null;
			// no /DA entry: find font from the document's font list
			int cnt = 0;
			while (xfdoc.fontEntries[cnt] != null) {
				FontEntry font = xfdoc.fontEntries[cnt];
				if (font.reference != null) {
					cnt++;
					continue;
				}
				if (font.type == BufferFactory.FORM_FONT_TYPE) {
					fontName = J2C.newStringCount(font.name, 0,
							J2C.cstringLength(font.name));
					break;
				}
				cnt++;
			}
		}
		if (daKey == null && fontName == null) {
			pStrContentTCurrent.length = nValueLength;
			return pStrContentTCurrent;
		}

		int n = parseObjectTokenDefault(xfdoc, formDataPtr, formDataLength,
				null, "/V", valKey, true, 0);
		if (n < 0) {
			n = parseObjectTokenDefault(xfdoc, formDataPtr, formDataLength,
					null, "/Parent", valKey, true, 0);
			if (n == 0) {
				byte[] parentPtr = valKey.key;
				int parentLength = valKey.revision;
				valKey.key = null;
				n = parseObjectTokenDefault(xfdoc, parentPtr,
						parentLength, null, "/V", valKey, true, 0);
				if (n == 0 && valKey.keyLength != 2)
					n = parseObjectTokenDefault(xfdoc, parentPtr,
							parentLength, null, "/V", valKey, true, 1);
			}
		}
		if (n < 0)
			n = parseObjectTokenDefault(xfdoc, formDataPtr,
					formDataLength, null, "/Contents", valKey, true, 0);
		if (n >= 0) {
			double fontSize = 10.0;

			int variableLength = (valKey.revision > 0 ? valKey.revision : 0)
					+ (daKey != null ? (daKey.revision > 0 ? daKey.revision : 0)
							: fontName.length());
			if (pStrContentTCurrent.length < 1024 + variableLength) {
				pStrContentTCurrent.length = 1024 + variableLength;
				pStrContentTCurrent.data = J2C.newByteArray(pStrContentTCurrent.length);
			}

			nValueLength += J2C.printString(pStrContentTCurrent.data, nValueLength, " Q Q Q Q Q ", 0);
			nValueLength += J2C.printString(pStrContentTCurrent.data, nValueLength, " q ", 0);
			nValueLength += J2C.printString(pStrContentTCurrent.data, nValueLength, " BT ", 0);

			if (daKey != null) {
				String val = J2C.newStringCount(daKey.key, 0, daKey.revision);

				nValueLength += J2C.printString(pStrContentTCurrent.data, nValueLength, val, 0);

				// the token before "Tf" is the font size
				int i = skipToken(daKey.key, daKey.revision, 0);
				int k = skipToken(daKey.key, daKey.revision, i);
				while (k != -1 && k < daKey.revision) {
					if (k + 1 < daKey.revision && daKey.key[k] == 'T' && daKey.key[k + 1] == 'f') {
						fontSize = parseInteger(daKey.key,
								daKey.revision, i);
						break;
					}
					i = k;
					k = skipToken(daKey.key, daKey.revision, i);
				}
			} else {
				nValueLength += J2C.printString(pStrContentTCurrent.data, nValueLength, fontName, 0);
				nValueLength += J2C.printString(pStrContentTCurrent.data, nValueLength, " ", 0);
				nValueLength += J2C.printDouble(pStrContentTCurrent.data, nValueLength, (int) fontSize);
				nValueLength += J2C.printString(pStrContentTCurrent.data, nValueLength, " Tf  ", 0);
				nValueLength += J2C.printString(pStrContentTCurrent.data, nValueLength, " 0 g ", 0);
			}

			nValueLength += J2C.printString(pStrContentTCurrent.data, nValueLength, "1 0 0 1 ", 0);
			nValueLength += J2C.printDouble(pStrContentTCurrent.data, nValueLength, pStRect[0]);
			nValueLength += J2C.printString(pStrContentTCurrent.data, nValueLength, " ", 0);
			double daCurrent = pStRect[3] > pStRect[1] ? pStRect[3]
					: pStRect[1];
			nValueLength += J2C.printDouble(pStrContentTCurrent.data, nValueLength, daCurrent - fontSize);
			nValueLength += J2C.printString(pStrContentTCurrent.data, nValueLength, " cm", 0);

			nValueLength += J2C.printString(pStrContentTCurrent.data, nValueLength, " (", 0);

			J2C.arraycopy(valKey.key, 0, pStrContentTCurrent.data, nValueLength,
					valKey.revision);
			nValueLength += valKey.revision;
			nValueLength += J2C.printString(pStrContentTCurrent.data, nValueLength, ") Tj ", 0);
			nValueLength += J2C.printString(pStrContentTCurrent.data, nValueLength, " ET ", 0);
			nValueLength += J2C.printString(pStrContentTCurrent.data, nValueLength, " Q ", 0);
		}
		pStrContentTCurrent.length = nValueLength;
		return pStrContentTCurrent;
	}

	static final ChainNode buildFormXObjectContents(PdfDocument xfdoc, LinkedIndex xref,
			int formObjectId, ChainNode pContentsOld, double[] rccontainer,
			int rotateDegree)
			throws IOException {
		double dx;
		double dy;
		double bbox_dy;
		double bbox_dx;
		int i;

		PDF_KEY key = pdfparse.newPdfKey();
		ChainNode pFormXobjectContents = pdfparse.newPdfStreamContents();

		pdfparse.resetStreamContents(pFormXobjectContents);
		pFormXobjectContents.data = J2C.newByteArray(512);
		pFormXobjectContents.length = 0;
		pFormXobjectContents.length += J2C.printString(pFormXobjectContents.data,
				pFormXobjectContents.length, "q ", 0);

		bbox_dx = rccontainer[2] - rccontainer[0];
		bbox_dy = rccontainer[3] - rccontainer[1];
		J2C.newDoubleArray(6);

		double[] matrix;
		double width, height;
		if (null == pContentsOld) {
			if (pdfGetKeyValId(xfdoc, xref, formObjectId, "/BBox", key) < 0) {
				pdfFreePdfKey(key);
				return null;
			}
			double[] bboxStatic = pdfGetRect(key.key, key.revision);
			matrix = J2C.newDoubleArray(6);
			if (pdfGetKeyValId(xfdoc, xref, formObjectId, "/Matrix", key) < 0) {
				matrix[0] = 1.;
				matrix[1] = 0.;
				matrix[2] = 0.;
				matrix[3] = 1.;
				matrix[4] = 0.;
				matrix[5] = 0.;
			} else {
				parseDoubleArrayChecked(key.key, key.revision, 1, matrix, 6, 0);
			}

			if (matrix[1] != 0 && matrix[2] != 0) {
				// rotated matrix: bbox width and height swap places
				width = bboxStatic[3] - bboxStatic[1];
				height = bboxStatic[2] - bboxStatic[0];
				dx = -matrix[4];
				dy = -matrix[5];
			} else {
				dx = bboxStatic[0];
				dy = bboxStatic[1];
				width = bboxStatic[2] - dx;
				height = bboxStatic[3] - dy;
			}

			J2C.pdfFree(bboxStatic);
		} else {
			matrix = J2C.newDoubleArray(6);
			matrix[0] = 1.0;
			matrix[1] = 0.0;
			matrix[2] = 0.0;
			matrix[3] = 1.0;
			matrix[4] = 0.0;
			matrix[5] = 0.0;
			width = bbox_dx;
			height = bbox_dy;
			dx = 0.0;
			dy = 0.0;
		}

		double[] matrixPtr = J2C.newDoubleArray(6);
		matrixPtr[3] = 1.0;
		matrixPtr[0] = 1.0;

		bbox_dx = bbox_dx / width;
		bbox_dy = bbox_dy / height;
		matrixPtr[0] = matrix[0] * bbox_dx;
		matrixPtr[1] = matrix[1] * bbox_dy;
		matrixPtr[2] = matrix[2] * bbox_dx;
		matrixPtr[3] = matrix[3] * bbox_dy;
		matrixPtr[4] = rccontainer[0] - dx;
		matrixPtr[5] = rccontainer[1] - dy;

		for (i = 0; i < 6; i++) {

			pFormXobjectContents.length += J2C.printDouble(
					pFormXobjectContents.data, pFormXobjectContents.length, matrixPtr[i]);
			pFormXobjectContents.length += J2C.printString(
					pFormXobjectContents.data, pFormXobjectContents.length, " ", 0);
		}
		pFormXobjectContents.length += J2C.printString(
				pFormXobjectContents.data, pFormXobjectContents.length, " cm ", 0);

		J2C.pdfFree(matrix);
		J2C.pdfFree(matrixPtr);
		ChainNode pContents2;

		if (null == pContentsOld) {
			pContents2 = pFormXobjectContents.next = pdfparse.newPdfStreamContents();
			pdfparse.resetStreamContents(pContents2);

			loadStreamContent(xfdoc, xref, pContents2, formObjectId);
			i = pContents2.length - 1;

			// drop trailing control characters
			if (i > 0) {
				while ((pContents2.data[i] < 32) && i > 0) {
					pContents2.length--;
					i--;
				}
			}
		} else {
			pContents2 = pContentsOld;
			pFormXobjectContents.next = pContents2;
		}

		ChainNode pStrContentTCurrent = pContents2.next = pdfparse.newPdfStreamContents();
		pdfparse.resetStreamContents(pStrContentTCurrent);

		pStrContentTCurrent.data = J2C.newByteArray(4);
		pStrContentTCurrent.length = 0;

		pStrContentTCurrent.length += J2C.printString(pStrContentTCurrent.data,
				pStrContentTCurrent.length, " Q ", 0);

		pdfFreePdfKey(key);

		return pFormXobjectContents;
	}

	// get annotation appearance definition index
	static int getNormalStateIndex(PdfDocument xfdoc, byte[] p, int l)
			throws IOException {
		int n = 0;
		PDF_KEY key = pdfparse.newPdfKey();

		parseObjectTokenDefault(xfdoc, p, l, null, "/N", key, false, 0);
		if (5 == key.keyLength) {
			byte[] dict = key.key;
			int dictLength = key.revision;
			int start = skipWhitespace(dict, dictLength, 2);
			int nameLength = skipToDelimiter(dict, dictLength, start + 1) - start;
			if (nameLength < 2) {
				pdfFreePdfKey(key);
				return -1;
			}
			parseObjectTokenDefault(xfdoc, dict, dictLength, null,
					J2C.newStringCount(dict, start, nameLength), key, false, 0);
		}
		if (key.keyLength == 9)
			n = parseInteger(key.key, key.revision, 0);

		pdfFreePdfKey(key);
		return n;
	}

	static int resolveIntByKeys(PdfDocument xfdoc, byte[] p, int l,
			String key1, String key2)
			throws IOException {
		int n = 0;
		PDF_KEY key = pdfparse.newPdfKey();

		parseObjectTokenDefault(xfdoc, p, l, null, key1, key, false, 0);
		if (5 == key.keyLength) {
			byte[] dict = key.key;
			key.key = null;

			parseObjectTokenDefault(xfdoc, dict, key.revision, null, key2, key, false, 0);
			J2C.pdfFree(dict);
		}
		if (key.keyLength == 9) {
			n = parseInteger(key.key, key.revision, 0);
			if (key2 != null) {
				PdfObject annot = PdfXrefSection.pdfGetOffset(xfdoc, n);
				PDF_KEY subKey = pdfparse.newPdfKey();
				PDF_KEY key2Obj = pdfparse.newPdfKey();
				parseObjectTokenDefault(xfdoc, p, l, null, key1, subKey, true, 0);

				if (parseObjectTokenDefault(xfdoc, subKey.key, subKey.revision,
						annot, key2, key2Obj, false, 0) >= 0 && key2Obj.keyLength == 9)
					n = parseInteger(key2Obj.key, key2Obj.revision, 0);
				annot.release();
				pdfFreePdfKey(key2Obj);
				pdfFreePdfKey(subKey);
			}
		}
		pdfFreePdfKey(key);
		return n;
	}

	static boolean containsInt(int[] arr, int count, int value) {
		for (int i = 0; i < count; i++)
			if (arr[i] == value)
				return true;
		return false;
	}

	static int lookupAppearanceRef(PdfDocument xfdoc, byte[] annotContent,
			int annotContentLength, String apKey, String apName)
			throws IOException {
		int n = 0;
		if (apKey == null && apName == null)
			return getNormalStateIndex(xfdoc, annotContent, annotContentLength); // get /N for appearance dictionaries
		if (apName != null)
			return resolveIntByKeys(xfdoc, annotContent, annotContentLength, "/N", apName);
		n = resolveIntByKeys(xfdoc, annotContent, annotContentLength, "/N", apKey);
		if (n == 0)
			n = resolveIntByKeys(xfdoc, annotContent, annotContentLength, "/D", apKey);
		if (n == 0)
			n = resolveIntByKeys(xfdoc, annotContent, annotContentLength, "/R", apKey);
		return n;
	}

	static void processAnnotation(PdfDocument xfdoc, LinkedIndex xref,
			PdfObject resDict, int id, boolean idViewSimple,
			byte[] ft_field_value)
			throws IOException {
		double[] pStRect = null;
		ChainNode pAnnotationContent = null;
		boolean needCreate = false;

		if (id < 0)
			return;

		PDF_KEY key = pdfparse.newPdfKey();
		loadKeyValue(xfdoc, xref, id, key);
		byte[] pValObject = key.key;
		key.key = null;
		int l = key.revision;

		// check if annotation is for the current page
		if (idViewSimple) {
			int page = readDictValue(xfdoc, pValObject, l, null, "/P", key, false);
			if (page >= 0 && page != xfdoc.currentPageObjNum) {
				J2C.pdfFree(pValObject);
				pValObject = null;
				pdfFreePdfKey(key);
				return;
			}
		}

		boolean knownSubtype = false;

		if (ft_field_value == null) {
			key.key = null;
			if (parseObjectTokenDefault(xfdoc, pValObject, l, null, "/FT", key, true, 0) >= 0) {
				ft_field_value = key.key;
				key.key = null;
				key.revision = 0;
			}
		}
		key.key = null;
		if (parseObjectTokenDefault(xfdoc, pValObject, l, null, "/Subtype", key, true, 0) >= 0) {
			if (!compareNameBytes(key.key, 0, -1, "/FreeText") || !compareNameBytes(key.key, 0, -1, "/Stamp")
					|| !compareNameBytes(key.key, 0, -1, "/Widget") || !compareNameBytes(key.key, 0, -1, "/Ink")
					|| !compareNameBytes(key.key, 0, -1, "/StrikeOut") || !compareNameBytes(key.key, 0, -1, "/Line")) {
				knownSubtype = true;
				if (!compareNameBytes(key.key, 0, -1, "/FreeText"))
					needCreate = true;
			}
			pdfClearPdfKey(key);
		}

		if (!idViewSimple && !knownSubtype) {
			J2C.pdfFree(pValObject);
			pValObject = null;
			pdfFreePdfKey(key);
			return;
		}

		key.key = null;
		if (parseObjectTokenDefault(xfdoc, pValObject, l, null, "/Kids", key, true, 0) >= 0) {
			if (4 != key.keyLength) {
				J2C.pdfFree(pValObject);
				pValObject = null;
				pdfFreePdfKey(key);
				return;
			}
			byte[] kids = key.key;
			key.key = null;
			int kidsLength = key.revision;

			int n_kids = countIndirectRefs(kids, kidsLength);
			for (int i = 0; i < n_kids; i++)
				processAnnotation(xfdoc, xref, resDict, findRefInArray(kids, kidsLength, i + 1),
						idViewSimple, ft_field_value);

			J2C.pdfFree(kids);
			kids = null;
			J2C.pdfFree(pValObject);
			pValObject = null;
			pdfFreePdfKey(key);
			return;
		}

		if (!containsInt(xfdoc.annotIds, xfdoc.annotCount, id)) {
			J2C.pdfFree(pValObject);
			pValObject = null;
			pdfFreePdfKey(key);
			return;
		}

		String apName = null;
		String apKey = null;

		key.key = null;
		if (parseObjectTokenDefault(xfdoc, pValObject, l, null, "/AS", key, true, 0) >= 0) {
			apKey = J2C.newStringFromBytes(key.key, 0);
			pdfClearPdfKey(key);
		}

		// annotation flag bit 2: hidden
		int annotFlags = readDictValue(xfdoc, pValObject, l, null, "/F", key, true);
		if (annotFlags >= 0 && (annotFlags & 0x02) != 0) {
			return;
		}

		int rotateDegree = readDictValue(xfdoc, pValObject, l, null, "/Rotate", key, true);

		parseObjectTokenDefault(xfdoc, pValObject, l, null, "/Rect", key, true, 0);
		if (4 == key.keyLength)
			pStRect = pdfGetRect(key.key, key.revision);
		pdfClearPdfKey(key);

		if (pStRect == null) {
			J2C.pdfFree(apName);
			apName = null;

			if (apKey != null) {
				J2C.pdfFree(apKey);
				apKey = null;
			}
			J2C.pdfFree(pValObject);
			pValObject = null;
			pdfFreePdfKey(key);

			return;
		}

		byte[] nstd = null;
		int nstdLength;
		if (parseObjectTokenDefault(xfdoc, pValObject, l, null, "/AP", key, true, 0) == 0
				&& key.revision > 4) {
			nstd = key.key;
			key.key = null;
			nstdLength = key.revision;

			PDF_KEY valObject2 = pdfparse.newPdfKey();
			if (parseObjectTokenDefault(xfdoc, pValObject, l, null, "/V", valObject2, true, 0) < 0) {
				PDF_KEY valObject3 = pdfparse.newPdfKey();
				if (parseObjectTokenDefault(xfdoc, pValObject, l, null, "/Parent", valObject3, true, 0) == 0) {
					key.key = null;
					parseObjectTokenDefault(xfdoc, valObject3.key, valObject3.revision, null, "/V",
							valObject2, true, 0);
				}
			}
			if (valObject2.revision > 0)
				apName = J2C.newStringCount(valObject2.key, 0, valObject2.revision);
		} else {
			xfdoc.needAppearances = true;
			if (ft_field_value == null) {

				if (!needCreate) {
					J2C.pdfFree(nstd);
					nstd = null;
					J2C.pdfFree(pValObject);
					pValObject = null;
					pdfFreePdfKey(key);
					return;
				}

				pAnnotationContent = buildTextFieldAppearance(xfdoc, pValObject, l, pStRect);
			} else {

				PDF_KEY valKey2 = pdfparse.newPdfKey();
				valKey2.revision = 1024;
				valKey2.key = J2C.newByteArray(valKey2.revision);

				// text field
				if (ft_field_value[0] == '/' && ft_field_value[1] == 'T'
						&& ft_field_value[2] == 'x') {
					pAnnotationContent = buildTextFieldAppearance(xfdoc, pValObject, l, pStRect);
				}

				if (pAnnotationContent == null) {
					key.revision = 1024;
					key.key = J2C.newByteArray(key.revision);

				}
			}
			nstd = key.key;
			key.key = null;
			nstdLength = key.revision;
		}

		int apIndex = 0;

		if (nstd != null) {
			if (!idViewSimple && !xfdoc.needAppearances)
				apIndex = lookupAppearanceRef(xfdoc, nstd, nstdLength, apName, apKey);
			else
				apIndex = resolveIntByKeys(xfdoc, nstd, nstdLength, "/N", apKey);
			J2C.pdfFree(apKey);
			apKey = null;
			J2C.pdfFree(apName);
			apName = null;
		}

		if (apIndex == 0 && pAnnotationContent == null) {
			return;
		}

		PdfObject rdict = null;
		PdfObject refObj = null;

		if (nstd != null) {
			PdfObject apObject = PdfXrefSection.pdfGetOffset(xfdoc, apIndex);
			rdict = getInheritedAttribute(apObject, xfdoc, xfdoc.pagesRoot,
					"/Resources");
			apObject.release();

			refObj = (rdict != null) ? rdict : resDict;
		}

		J2C.pdfFree(pValObject);
		pValObject = null;
		ChainNode pContents2 = buildFormXObjectContents(xfdoc, xref, apIndex,
				pAnnotationContent, pStRect, rotateDegree);
		J2C.pdfFree(pStRect);
		pStRect = null;

		do {
			if (pContents2 == null || pContents2.data == null)
				break;

			int[] j = J2C.newIntArray(1);
			byte[] cp = concatStreamBytes(pContents2, j);
			if (cp != null) {
				xfdoc.drawState = parseContentStream(apIndex, cp, j[0], xfdoc, xref, refObj,
						xfdoc.drawTarget, xfdoc.drawState, null);
			}

			if (rdict != null)
				rdict.release();

			J2C.pdfFree(cp);
			cp = null;
			J2C.pdfFree(j);
			j = null;
			pdfparse.freeStreamContents(pContents2);
			pContents2 = null;
		} while (false);

		J2C.pdfFree(nstd);
		nstd = null;
		J2C.pdfFree(pValObject);
		pdfFreePdfKey(key);
		key = null;
	}

	static int[] readIndirectRefs(PdfDocument xfdoc, LinkedIndex xref,
			byte[] p, int l, int[] countOut) {
		countOut[0] = countIndirectRefs(p, l);
		int[] result = J2C.newIntArray(countOut[0]);
		for (int i = 0; i < countOut[0]; i++)
			result[i] = findRefInArray(p, l, i + 1);
		return result;
	}

	/*
	 * AcroForms
	 */
	static final int processAcroForm(PdfDocument xfdoc, LinkedIndex xref)
			throws IOException {
		int err = 0;
		PDF_KEY key = pdfparse.newPdfKey();
		int l;
		PdfObject resDict;
		int n2;
		PdfObject rdict = null;

		err = parseObjectTokenDefault(xfdoc, null, 0, xfdoc.catalog, "/AcroForm", key, true, 0);

		if (key.keyLength != 5) {
			pdfFreePdfKey(key);
			return (err == -13) ? 0 : err;
		}
		rdict = new PdfObject(key.location);
		pdfClearPdfKey(key);

		parseObjectTokenDefault(xfdoc, null, 0, rdict, "/Fields", key, true, 0);

		if (4 != key.keyLength) {
			rdict.release();
			pdfFreePdfKey(key);
			return -13; // form fields are mandatory
		}

		byte[] p = key.key;
		l = key.revision;
		key.key = null;

		int[] countResult = J2C.newIntArray(1);
		xfdoc.fieldIds = readIndirectRefs(xfdoc, xref, p, l, countResult);
		xfdoc.fieldCount = countResult[0];
		J2C.pdfFree(countResult);
		countResult = null;

		err = parseObjectTokenDefault(xfdoc, null, 0, rdict, "/DR", key, true, 0);
		rdict.release();

		if (key.keyLength != 5) {
			pdfFreePdfKey(key);
			return -13;
		}

		resDict = new PdfObject(key.location);
		pdfClearPdfKey(key);

		for (n2 = 0; n2 < xfdoc.fieldCount; n2++)
			processAnnotation(xfdoc, xref, resDict, xfdoc.fieldIds[n2], true, null);

		resDict.release();

		J2C.pdfFree(p);
		p = null;
		pdfFreePdfKey(key);
		key = null;
		return err;
	}

	static final int processAnnots(PdfDocument xfdoc, LinkedIndex xref)
			throws IOException {
		int err = 0;
		PDF_KEY key = pdfparse.newPdfKey();

		err = parseObjectTokenDefault(xfdoc, null, 0, xfdoc.currentPage, "/Annots", key, true, 0);
		if (4 != key.keyLength) {
			pdfFreePdfKey(key);
			return -13;
		}

		byte[] pValObject = key.key;
		int l = key.revision;
		key.key = null;

		int[] rcArr = J2C.newIntArray(1);
		xfdoc.annotIds = readIndirectRefs(xfdoc, xref, pValObject, l, rcArr);
		xfdoc.annotCount = rcArr[0];
		J2C.pdfFree(rcArr);
		rcArr = null;

		J2C.pdfFree(pValObject);
		pValObject = null;
		pdfFreePdfKey(key);
		key = null;
		return err;
	}

	static final int processPageContents(PdfDocument xfdoc,
			LinkedIndex xref, ChainNode pStrContent)
			throws IOException {
		PdfObject dict;
		ChainNode pPageContents = pStrContent;
		int err;
		PDF_KEY key = pdfparse.newPdfKey();

		pdfparse.resetStreamContents(pPageContents);
		err = parseObjectTokenDefault(xfdoc, null, 0, xfdoc.currentPage,
				"/Contents", key, true, 0);

		if (err >= 0 && key.keyLength == 5) {
			J2C.pdfFree(key.key);
			err = parseObjectTokenDefault(xfdoc, null, 0, xfdoc.currentPage,
					"/Contents", key, false, 0);
		}
		if (err < 0) {
			pdfFreePdfKey(key);
			return (err == -13) ? 0 : err;
		}

		if (key.keyLength == 9) { // refPtr, single content
			pPageContents.objectNumber = parseInteger(key.key, -1, 0);
			pdfClearPdfKey(key);
			if (pPageContents.objectNumber < 0) {
				pdfFreePdfKey(key);
				return -32;
			}
			dict = PdfXrefSection.pdfGetOffset(xfdoc, pPageContents.objectNumber);
			if (dict != null) {
				pPageContents.length = readLengthValue(xfdoc, dict, xref);
				if (pPageContents.length < 0) {
					// no stream length: read the raw object data instead
					key.keyLength = 4;
					key.key = J2C.newByteArray(2561);
					key.key[2560] = 0;
					pdfparse.img_seek_mem(xfdoc.source, dict.offset, 0);
					pdfparse.img_read_mem_ofs(xfdoc.source, key.key, 0, 2560);
				}
				dict.release();
			}
		}

		if (key.keyLength == 9) { // refPtr, single content
			loadStreamContent(xfdoc, xref, pPageContents, pPageContents.objectNumber);
		} else if (key.keyLength == 7) { // direct single content not supported
			return err;
		}

		else if (key.keyLength == 4) { // refArray
			int ncontents = countIndirectRefs(key.key, J2C
					.zeroTerminatedLength(key.key));
			for (int i = 1; i <= ncontents; i++) {
				pPageContents.objectNumber = findRefInArray(key.key, J2C
						.zeroTerminatedLength(key.key), i);
				if (pPageContents.objectNumber < 0)
					break;
				loadStreamContent(xfdoc, xref, pPageContents, pPageContents.objectNumber);
				if (pPageContents.data == null)
					break;
				if (i + 1 <= ncontents) {
					pPageContents.next = pdfparse.newPdfStreamContents();
					pPageContents = pPageContents.next;
					pdfparse.resetStreamContents(pPageContents);
				}
			}
		}

		else
			err = -41;

		pdfFreePdfKey(key);
		key = null;

		return err;
	}

    // ---- from PDFCommon.3.java ----

    static byte[] msMinchoName = { 109, 115, 32, 109, 105, 110, 99, 104, 111 };
    static byte[] soraplName = { 83, 111, 114, 97, 112, 108 };






    /**
     * Walks the page tree to count pages or seek a specific page index.
     */
    static final int searchPage(PdfObject obj, PdfDocument doc, LinkedIndex dict, int limit, int[] counter)
            throws IOException
    {
        PdfObject savedOff = new PdfObject();
        int numPages = 0;
        PDF_KEY key = pdfparse.newPdfKey();
        int result = -21;

        savedOff.offset = pdfparse.img_seek_mem(doc.source, 0, 1);
        pdfparse.img_seek_mem(doc.source, obj.offset, 0);

        if (parseObjectTokenDefault(doc, null, 0, obj, "/Kids", key, false, 0) >= 0)
        {
            pdfClearPdfKey(key);
            result = parseObjectTokenDefault(doc, null, 0, obj, "/Count", key,
                    true, 0);

            if (result >= 0)
            {
                if (key.keyLength != 9)
                    numPages = parseInteger(key.key, key.revision, 0);

                if (numPages == 0)
                    return numPages;

                if (limit < 0)
                    return numPages;

                pdfClearPdfKey(key);
                result = parseObjectTokenDefault(doc, null, 0, obj, "/Kids", key, true,
                        0);

                if (result >= 0)
                {
                    int kidCount = countIndirectRefs(key.key, key.revision);
                    int kidObjNum;
                    int x = 1;

                    while (x <= kidCount && counter[0] < limit)
                    {
                        kidObjNum = findRefInArray(key.key, J2C.zeroTerminatedLength(key.key), x);
                        x += 1;

                        if (kidObjNum < 0)
                        {
                            result = -21;
                            break;
                        }

                        PdfObject o = PdfXrefSection.pdfGetOffset(doc, kidObjNum);

                        if (o == null)
                            break;

                        result = searchPage(o, doc, dict, limit, counter);
                        J2C.pdfFree(o);

                        if (result == 1)
                        {
                            result = 0;
                            doc.currentPageObjNum = kidObjNum;
                            doc.currentPage = PdfXrefSection.pdfGetOffset(doc, kidObjNum);
                            break;
                        }
                    }

                    pdfClearPdfKey(key);
                }
            }
        }
        else
        {
            counter[0] += 1;

            if (counter[0] == limit)
                result = 1;
            else
                result = -21;
        }

        pdfparse.img_seek_mem(doc.source, savedOff.offset, 0);
        savedOff.release();
        pdfFreePdfKey(key);

        return result;
    }

    /**
     * Parses a PDF rectangle array [llx lly urx ury] from raw bytes.
     */
    static final int parseRect(byte[] dataBuf, int fileLen, int offset, PdfRectInfo rect)
    {
        int result = 0;
        int z = offset;
        int found = 0;
        double[] values;

        for (; z < fileLen + offset; z++)
        {
            if (dataBuf[z] == '[')
            {
                found = 1;
                z++;
                break;
            }
        }

        if (found != 0)
        {
            values = J2C.newDoubleArray(4);
            result = parseDoubleArrayChecked(dataBuf, fileLen - z, z, values, 4, 0);

            if (result >= 0)
            {
                rect.x1 = values[0];
                rect.y1 = values[1];
                rect.x2 = values[2];
                rect.y2 = values[3];
            }

            J2C.pdfFree(values);
        }

        return result;
    }

    /**
     * Loads embedded file streams (EmbeddedFiles name tree) from the document.
     */
    static int loadEmbeddedFiles(PdfDocument doc, LinkedIndex dict, ChainNode chainNode)
            throws IOException
    {
        ChainNode chain = chainNode;
        int totalPages = 0;
        int pageCount = 0;
        PDF_KEY key = pdfparse.newPdfKey();
        int size = 0;

        pdfparse.resetStreamContents(chain);

        int result = parseObjectTokenDefault(doc, null, 0, doc.rootOffset, "/EmbeddedFiles",
                key, false, 0);

        if (result < 0)
        {
            pdfFreePdfKey(key);
            return result == -13 ? 0 : result;
        }

        if (key.keyLength == 9)
        {
            chain.objectNumber = parseInteger(key.key, -1, 0);
            pdfClearPdfKey(key);

            if (chain.objectNumber < 0)
            {
                pdfFreePdfKey(key);
                return -32;
            }

            int targetOffset = 0;
            key.key = J2C.newByteArray(defaultKeyLength);
            PdfObject o = PdfXrefSection.pdfGetOffset(doc, chain.objectNumber);

            if (o != null && o.inMemory)
            {
                targetOffset = o.offset;
                size = o.end - o.offset;
            }

            if (o.data == null || size == 0)
            {
                int h = o.offset;

                pdfparse.img_seek_mem(doc.source, h, 0);
                pdfparse.img_read_mem_ofs(doc.source, key.key, 0, 10000);
            }
            else
            {
                int copyLength;

                if (size < defaultKeyLength)
                    copyLength = size;
                else
                    copyLength = defaultKeyLength;

                J2C.arraycopy(o.data, targetOffset, key.key, 0, copyLength);
            }

            o.release();
        }

        for (int x = 0; x < defaultKeyLength; x++)
        {
            if (key.key[x] == '/' && key.key[x + 1] == 69 && key.key[x + 2] == 70)
            {
                x += 3;

                while (key.key[x] != ' ')
                    x++;

                chain.objectNumber = parseInteger(key.key, -1, x);

                int len;
                byte[] b;

                len = loadStreamContent(doc, dict, chain, chain.objectNumber);
                b = J2C.newByteArray(len + 10);

                J2C.arraycopy(chain.data, 0, b, 0, len);
                pageCount = pdf.getPdfPagesFromBytes(b);

                if (doc.embeddedPageIndex - totalPages < pageCount)
                {
                    doc.imageBand = pdf.decompressBitmap(b,
                            doc.embeddedPageIndex - totalPages);

                    pdfFreeBytes(b);

                    if (doc.imageBand != null)
                        return 0;
                    else
                        return -1;
                }

                totalPages += pageCount;
                J2C.pdfFree(b);
            }
            else
            {
                if (key.key[x] == 'e' && key.key[x + 1] == 'n' && key.key[x + 2] == 'd'
                        && key.key[x + 3] == 111 && key.key[x + 4] == 'b' && key.key[x + 5] == 106)
                {
                    doc.embeddedPageIndex = totalPages;
                    return -11;
                }
            }
        }

        pdfFreePdfKey(key);

        doc.embeddedPageIndex = totalPages;
        return -11;
    }

    /**
     * Reads a page box rectangle (MediaBox/CropBox) from the PDF dictionary.
     */
    static final int readBox(PdfDocument doc, PdfObject obj, String name, PdfRectInfo rect)
            throws IOException
    {
        PDF_KEY key = pdfparse.newPdfKey();
        int fileLen;

        int result = parseObjectTokenDefault(doc, null, 0, obj, name, key, false, 0);
        fileLen = key.revision;

        if (result >= 0)
        {
            if (key.keyLength == 9)
            {
                PdfObject o = PdfXrefSection.pdfGetOffset(doc,
                        parseInteger(key.key, key.revision, 0));

                J2C.pdfFree(key.key);
                key.key = (byte[]) pdfNew(2660);

                if (o != null && o.inMemory)
                {
                    pdfFreePdfKey(key);
                    key = pdfparse.newPdfKey();

                    key.revision = o.end - o.offset;
                    fileLen = key.revision;

                    key.key = (byte[]) pdfNew(key.revision);
                    J2C.arraycopy(o.data, o.offset, key.key, 0, key.revision);
                }
                else
                {
                    pdfparse.img_seek_mem(doc.source, o.offset, 0);
                    fileLen = pdfparse.img_read_mem_ofs(doc.source, key.key, 0, 2560);
                }

                o.release();
            }

            result = parseRect(key.key, fileLen, 0, rect);
        }

        pdfFreePdfKey(key);
        return result;
    }

    /**
     * Reads the MediaBox rectangle for the current page object.
     */
    static final int getMediaBox(PdfDocument doc, PdfObject obj)
            throws IOException
    {
        if (doc.mediaBox == null)
            doc.mediaBox = pdfparse.newPdfRectInfo();

        return readBox(doc, obj, "/MediaBox", doc.mediaBox);
    }

    /**
     * Reads the CropBox rectangle for the current page object.
     */
    static final int getCropBox(PdfDocument doc, PdfObject obj)
            throws IOException
    {
        if (doc.cropBox == null)
            doc.cropBox = pdfparse.newPdfRectInfo();

        return readBox(doc, obj, "/CropBox", doc.cropBox);
    }

    /**
     * Ensures rect coordinates are in ascending order (x1 &lt;= x2, y1 &lt;= y2).
     */
    static final void normalizeRect(PdfRectInfo rect)
    {
        double temp = 0.0;

        if (rect.x1 > rect.x2)
        {
            temp = rect.x1;
            rect.x1 = rect.x2;
            rect.x2 = temp;
        }

        if (rect.y1 > rect.y2)
        {
            temp = rect.y1;
            rect.y1 = rect.y2;
            rect.y2 = temp;
        }
    }

    /**
     * Subtracts the origin from the far corner, producing a displacement.
     */
    static final void rectToSize(PdfRectInfo rect)
    {
        rect.x2 = rect.x2 - rect.x1;
        rect.y2 = rect.y2 - rect.y1;
    }

    /**
     * Normalizes the rectangle and zeros out its origin.
     */
    static final void resetRect(PdfRectInfo rect)
    {
        normalizeRect(rect);
        rectToSize(rect);

        rect.y1 = rect.x1 = 0.0;
    }

    /**
     * Finds the next end-of-line position in the buffer starting from offset.
     */
    static int findEndOfLine(byte[] dataBuf, int dataLength, int offset)
    {
        int pctStart = 0;

        while (dataLength <= 0 || offset < dataLength)
        {
            byte c = dataBuf[offset];

            if (c == '\r' || c == '\n')
            {
                pctStart = offset;
                return pctStart;
            }

            offset += 1;
        }

        return -1;
    }

    /**
     * Returns true if c is a PDF whitespace character or '%'.
     */
    static boolean isWhitespace(int c)
    {
        if (c == '\n' || c == '\r' || c == 9 || c == 12 || c == ' ' || c == 37)
            return true;
        else
            return false;
    }

    /**
     * Skips over a PDF literal string in parentheses, handling escape sequences.
     */
    static int skipLiteralString(byte[] dataBuf, int fileLen, int offset)
    {
        int parens = 0;

        if (offset < 0)
            return offset;

        offset++;

        for (; fileLen < 0 || offset < fileLen; offset++)
        {
            if (dataBuf[offset] == '(')
                parens++;

            if (dataBuf[offset] == 41)
            {
                parens--;

                if (parens < 0)
                    break;
            }

            if (dataBuf[offset] == '\\')
                offset++;
        }

        return offset;
    }

    /**
     * Advances past whitespace and PDF comments, returning the next non-space offset.
     */
    static int skipWhitespace(byte[] dataBuf, int fileLen, int offset)
    {
        byte c;

        if (offset < 0)
            return offset;

        while (fileLen <= 0 || offset < fileLen)
        {
            c = dataBuf[offset];

            if (c == '%')
            {
                offset = findEndOfLine(dataBuf, fileLen, offset);

                if (offset == -1)
                    return -1;
            }
            else if (!isWhitespace(c))
                return offset;

            offset += 1;
        }

        return -1;
    }

    /**
     * Advances to the next end-of-line character, skipping comment lines.
     */
    static int skipToLineEnd(byte[] dataBuf, int fileLen, int offset)
    {
        byte c;

        if (offset < 0)
            return offset;

        while (fileLen <= 0 || offset < fileLen)
        {
            c = dataBuf[offset];

            if (c == '%')
            {
                offset = findEndOfLine(dataBuf, fileLen, offset);

                if (offset == -1)
                    return -1;
            }
            else if (c == '\n' || c == '\r')
                return offset;

            offset++;
        }

        return -1;
    }

    /**
     * Advances to the next whitespace character, returning its offset.
     */
    static int skipToWhitespace(byte[] dataBuf, int fileLen, int offset)
    {
        int returnVal;

        if (offset < 0)
            return offset;

        while (fileLen <= 0 || offset < fileLen)
        {
            returnVal = isWhitespace(dataBuf[offset]) ? 1 : 0;

            if (returnVal != 0)
                return offset;

            offset += 1;
        }

        return -1;
    }

    /**
     * Advances past a PDF token and any following whitespace.
     */
    static int skipToken(byte[] dataBuf, int fileLen, int offset)
    {
        int tmp;

        if (offset < 0 || fileLen > -1 && offset >= fileLen)
            return -1;

        if (isWhitespace(dataBuf[offset]) == false)
        {
            offset += 1;
            tmp = skipToDelimiter(dataBuf, fileLen, offset);
        }
        else
        {
            tmp = offset;
        }

        return skipWhitespace(dataBuf, fileLen, tmp);
    }

    /**
     * Advances to the next PDF delimiter character.
     */
    static int skipToDelimiter(byte[] dataBuf, int fileLen, int offset)
    {
        if (offset < 0)
            return offset;

        while (fileLen <= 0 || offset < fileLen)
        {
            byte c = dataBuf[offset];

            if (isDelimiter(c) == true)
                return offset;

            offset++;
        }

        return -1;
    }

    static final boolean isDelimiter(int c)
    {
        boolean isDelim = false;

        if (c == '[' || c == ']' || c == '/' || c == ' ' || c == '\t' || c == 0 || c == '<' || c == '>' || c == '\r'
            || c == '\n' || c == '(' || c == ')' || c == '{' || c == '}' || c == '%' || c == 0)
            isDelim = true;

        return isDelim;
    }

    /**
     * Returns true if c is PDF whitespace (tab, LF, VT, FF, CR or space).
     */
    static final boolean isPdfWhitespace(int c)
    {
        boolean retValue = false;

        if (c >= 9 && c <= 13 || c == 32)
        {
            retValue = true;
        }

        return retValue;
    }

    /**
     * Finds the next delimiter starting after index.
     */
    static int nextToken(byte[] dataBuf, int fileLen, int index)
    {
        return skipToDelimiter(dataBuf, fileLen, index + 1);
    }

    /**
     * Inserts a null terminator at the end of the current token.
     */
    static int terminateToken(byte[] dataBuf, int fileLen, int index)
    {
        int returnVal = nextToken(dataBuf, fileLen, index);

        if (returnVal > 0 && returnVal < fileLen)
            dataBuf[returnVal] = 0;

        return returnVal > -1 ? returnVal : fileLen;
    }

    /**
     * Searches dataBuf from offset for the given delimiter byte and returns its index.
     */
    static int indexOfByte(byte[] dataBuf, int fileLen, int offset, int delim)
    {
        int x = 0;

        if (offset < 0)
            return -1;

        if (offset >= fileLen)
            return -1;

        for (x = offset; x < fileLen; x++)
        {
            if (dataBuf[x] == delim)
                return x;
        }

        return -1;
    }

    /**
     * Returns index+1, or -1 if index is negative.
     */
    static int nextIndex(int index)
    {
        return index < 0 ? -1 : index + 1;
    }

    /**
     * Skips three tokens and the whitespace around them, returning the start of the fourth token.
     */
    static int skipFourTokens(byte[] dataBuf, int fileLen, int offset)
    {
        offset = skipWhitespace(dataBuf, fileLen, offset);
        offset = skipToDelimiter(dataBuf, fileLen, offset);

        offset = skipWhitespace(dataBuf, fileLen, offset);
        offset = skipToDelimiter(dataBuf, fileLen, offset);

        offset = skipWhitespace(dataBuf, fileLen, offset);
        offset = skipToDelimiter(dataBuf, fileLen, offset);

        offset = skipWhitespace(dataBuf, fileLen, offset);
        return offset;
    }

    /**
     * Finds key as a whole token, skipping comment lines and literal strings;
     * returns -11 if it is not found before "endobj" or the end of the buffer.
     */
    static final int indexOfKeyword(byte[] dataBuf, int fileLen, int offset, String key)
    {
        int keyLength = J2C.stringLength(key);
        int x;
        byte keyByte;

        keyByte = J2C.charAsByte(key, 0);
        x = offset;

        while (x + keyLength <= fileLen)
        {
            if ((dataBuf[x] == '\r' || dataBuf[x] == '\n') && dataBuf[x + 1] == '%')
            {
                x++;

                while (x < fileLen && dataBuf[x] != '\r' && dataBuf[x] != '\n')
                {
                    x += 1;

                    if (x == fileLen)
                        return -11;
                }
            }

            if (dataBuf[x] == '(')
            {
                x++;

                for (; x < fileLen; x += 1)
                {
                    if (dataBuf[x] == ')')
                    {
                        break;
                    }

                    if (dataBuf[x] == 92)
                        x++;
                }
            }
            else if (dataBuf[x] == keyByte)
            {
                if (J2C.matchesStringAt(dataBuf, x, -1, key, keyLength) == false
                        && (x + keyLength == fileLen || isDelimiter((int) dataBuf[x + keyLength] & 0xFF)))
                {
                    return x;
                }
            }
            else if (dataBuf[x] == 'e' && x + 6 < fileLen)
            {
                if (J2C.matchesStringAt(dataBuf, x, -1, "endobj", 6) == false)
                {
                    fileLen = x;
                    break;
                }
            }
            else if (x > fileLen - keyLength)
            {
                fileLen = x;
                break;
            }

            x += 1;
        }

        return -11;
    }

    static int readIntValue(PdfDocument doc, byte[] dataBuf, int dataLength, int callerTag,
            String key, int reserved) throws IOException
    {
        PDF_KEY pdfkey = pdfparse.newPdfKey();
        if (parseObjectTokenDefault(doc, dataBuf, callerTag, null, key, pdfkey, true, 0) != 0)
            return 0;
        int result = parseInteger(pdfkey.key, 2560, 0);
        pdfFreePdfKey(pdfkey);
        return result;
    }

    static int readBoolValue(PdfDocument doc, byte[] dataBuf, int dataLength, int callerTag,
            String key, int reserved) throws IOException
    {
        PDF_KEY pdfkey = pdfparse.newPdfKey();
        if (parseObjectTokenDefault(doc, dataBuf, callerTag, null, key, pdfkey, true, 0) != 0)
            return 0;
        skipWhitespace(pdfkey.key, pdfkey.revision, 0);
        int result = (pdfkey.key[0] == 't') ? 1 : 0;
        pdfFreePdfKey(pdfkey);
        return result;
    }

    static void computeFrameSize(ImageData2 imgData, byte[] imgPtr)
    {
        if (imgData == null)
            return;

        if (imgPtr != null)
        {
            imgData.frameSize = imgData.height;
        }
        else if (imgData.imageMask > 0)
        {
            imgData.height = 1;
            imgData.width = 1;
            imgData.frameSize = 1;
        }
        else if (imgData.width > 0 && imgData.height > 0)
        {
            imgData.frameSize = imgData.width * imgData.height;
        }
        else
        {
            imgData.frameSize = imgData.height;
        }
    }

    static final PdfObject getObjectFromBytes(PdfDocument doc, byte[] dataBuf, int fileLen, int offset)
            throws IOException
    {
        int objID = parseInteger(dataBuf, fileLen, offset);
        PdfObject currentOffset = PdfXrefSection.pdfGetOffset(doc, objID);

        if (currentOffset == null)
            return null;
        else
            return currentOffset;
    }

    static int readObjectNumber(PdfDocument doc, int objectNumber)
            throws IOException
    {
        int result = -1;
        PdfObject currentOffset;
        byte[] b;

        currentOffset = PdfXrefSection.pdfGetOffset(doc, objectNumber);

        if (currentOffset != null)
        {
            result = 0;
            b = (byte[]) pdfNew(2560);

            if (b == null)
                return -1;

            pdfparse.img_seek_mem(doc.source, currentOffset.offset, 0);
            pdfparse.img_read_mem_ofs(doc.source, b, 0, 2560);
            objectNumber = skipFourTokens(b, 2560, 0);

            if (result >= 0)
                result = parseInteger(b, 2560, objectNumber);

            J2C.pdfFree(b);

            currentOffset.release();
        }

        return result;
    }

    /**
     * Parses a decimal integer from bytes starting after whitespace.
     */
    static final int parseInteger(byte[] b, int fileLen, int start)
    {
        boolean isNegative = false;
        int result = 0;
        int offset = start;

        offset = skipWhitespace(b, fileLen, offset);

        if (offset < 0)
            return 0;

        if (b[offset] == '-')
        {
            isNegative = true;
            offset++;
        }

        while (b[offset] >= 48 && b[offset] <= 57)
        {
            result = result * 10 + (b[offset++] & 0xFF) - 48;
        }

        if (isNegative)
            result = -result;

        return result;
    }

    /**
     * Converts indexed palette data to RGB by applying the colorspace decode.
     */
    static byte[] convertToRgb(PDF_COLORSPACE colorspace, byte[] b, int offset)
    {
        byte u = 0;

        int test;

        byte[] newBuf = null;

        colorspace.indexedLookup.data = newBuf = (byte[]) pdfNew(
                colorspace.indexedLookup.length < 768 ? 768
                        : colorspace.indexedLookup.length + 10);

        int x = offset;
        int y = 0;
        int step;

        if (colorspace.bitsPerComponent == 1)
            step = 1;
        else if (colorspace.bitsPerComponent == 4 || colorspace.indexedLookup.length == 1024)
            step = 4;
        else
            step = 3;

        while (x < colorspace.indexedLookup.length && x + step <= b.length
                && y + 3 <= newBuf.length)
        {
            int r2 = 0;
            int g2 = 0;
            int b2 = 0;

            int r3 = 0;
            int g3 = 0;
            int b3 = 0;

            int dr3 = 0;
            int dg3 = 0;
            int db3 = 0;

            if (colorspace.bitsPerComponent == 1)
            {
                u = (byte) (b[x++] & 0xFF);
                r3 = u & 0xFF;
                g3 = u & 0xFF;
                b3 = u & 0xFF;
            }
            else if (colorspace.bitsPerComponent == 3)
            {
                if (colorspace.indexedLookup.length == 1024)
                    u = (byte) (b[x++] & 0xFF);

                r3 = b[x++] & 0xFF;
                g3 = b[x++] & 0xFF;
                b3 = b[x++] & 0xFF;
            }
            else if (colorspace.bitsPerComponent == 4)
            {
                r3 = b[x++] & 0xFF;
                r2 = J2C.round((double) r3 * 0.57);

                g3 = b[x++] & 0xFF;
                g2 = J2C.round((double) g3 * 0.6);

                b3 = b[x++] & 0xFF;
                b2 = J2C.round((double) b3 * 0.5);

                dr3 = b[x++] & 0xFF;
                dg3 = J2C.round((double) dr3 * 0.55);

                db3 = (int) ((double) (255 - dg3) - (double) r2 * 1.2
                        - (double) g2 * 0.1 - (double) b2 * 0.223);
                test = (int) ((double) (255 - dg3) - (double) g2 * 1.2
                        - (double) r2 * 0.39 - (double) b2 * 0.074);
                db3 = (int) ((double) (255 - dg3) - (double) b2 * 1.2
                        - (double) r2 * 0.133 - (double) g2 * 0.592);

                r3 = 255 - (r2 + dg3);
                if (r3 < 0)
                    r3 = 0;

                g3 = 255 - (g2 + dg3);
                if (g3 < 0)
                    g3 = 0;

                b3 = 255 - (b2 + dg3);
                if (b3 < 0)
                    b3 = 0;
            }
            else
            {
                if (colorspace.indexedLookup.length == 1024)
                    u = (byte) (b[x++] & 0xFF);

                r3 = b[x++] & 0xFF;
                g3 = b[x++] & 0xFF;
                b3 = b[x++] & 0xFF;
            }

            newBuf[y++] = (byte) r3;
            newBuf[y++] = (byte) g3;
            newBuf[y++] = (byte) b3;
        }

        J2C.pdfFree(b);
        return newBuf;
    }

    /**
     * Parses an indexed colorspace palette from a PDF hex string.
     */
    static void setPaletteFromHex(int index, PDF_COLORSPACE colorspace, byte[] b, int offset)
    {
        int i = 0;
        int k = 0;
        colorspace.indexedLookup.entryCount = index;
        byte char1 = 0;
        long wanted = (long) colorspace.indexedLookup.entryCount * colorspace.bitsPerComponent;
        int available = offset >= 0 && offset < b.length ? (b.length - offset) / 2 : 0;
        colorspace.indexedLookup.length = (int) Math.max(0L, Math.min(wanted, (long) available));
        colorspace.indexedLookup.data = (byte[]) pdfNew(colorspace.indexedLookup.length);

        int x = i;

        while (x < colorspace.indexedLookup.length && offset + k < b.length)
        {
            char1 = b[offset + k++];

            // line breaks and spaces between hex digits are skipped
            if (char1 != 13 && char1 != 10 && char1 != 32)
            {
                if (offset + k >= b.length)
                    break;

                char1 = (byte) ((byte) (hexCharValue((int) char1) << 4) | hexCharValue((int) b[offset + k++]));
                colorspace.indexedLookup.data[x++] = char1;
            }
        }

        colorspace.indexedLookup.data = convertToRgb(colorspace,
                colorspace.indexedLookup.data, 0);
    }

    static void setPaletteFromBytes(int index, PDF_COLORSPACE colorspace, byte[] b, int limit, int idx)
    {
        int i = 0;
        colorspace.indexedLookup.entryCount = index;
        long wanted = (long) colorspace.indexedLookup.entryCount * colorspace.bitsPerComponent;
        int available = idx >= 0 && idx < Math.min(limit, b.length) ? Math.min(limit, b.length) - idx : 0;
        colorspace.indexedLookup.length = (int) Math.max(0L, Math.min(wanted, (long) available));
        colorspace.indexedLookup.data = (byte[]) pdfNew(colorspace.indexedLookup.length);

        for (int z = 0; z < colorspace.indexedLookup.length && idx < limit && idx < b.length; z++)
            colorspace.indexedLookup.data[z] = b[idx++];

        colorspace.indexedLookup.data = convertToRgb(colorspace,
                colorspace.indexedLookup.data, 0);
    }

    static ByteChunk2 loadPalette(PDF_COLORSPACE colorspace, PdfDocument doc, PdfObject o, int index)
            throws IOException
    {
        int[] y = J2C.newIntHolder();
        int[] z = J2C.newIntHolder();
        ByteChunk2 rtnValue = pdfparse.newPdfPalette();

        rtnValue.data = readStreamBytes(doc, index, null, y, z);
        rtnValue.length = z[0];

        pdfFreeBytes(y);
        pdfFreeBytes(z);

        return rtnValue;
    }

    static void setPaletteFromObject(int index, PDF_COLORSPACE colorspace, PdfDocument doc, PdfObject o, int idx)
            throws IOException
    {
        colorspace.indexedLookup = loadPalette(colorspace, doc, o, idx);
        colorspace.indexedLookup.entryCount = index;
        colorspace.indexedLookup.data = convertToRgb(colorspace,
                colorspace.indexedLookup.data, 0);
    }

    static int parseColorSpace(PDF_COLORSPACE colorspace, PdfDocument doc, PdfObject o, byte[] b, int offset, int fileLen)
            throws IOException
    {
        int result = 0;
        int index = 0;
        PDF_COLORSPACE tmpPtr = pdfparse.newPdfColorspace();
        colorspace.componentCount = 4;
        offset += 1;

        index = skipToDelimiter(b, fileLen, offset);
        index = skipWhitespace(b, fileLen, index);
        result = parseColorSpaceValue(tmpPtr, doc, o, b, index, fileLen);

        if (result < 0)
        {
            pdfFreeColorspace(tmpPtr);
            return -1;
        }
        colorspace.bitsPerComponent = tmpPtr.bitsPerComponent;

        pdfFreeColorspace(tmpPtr);
        index = skipWhitespace(b, fileLen, result);
        int elems = parseInteger(b, fileLen, index) + 1;

        index = skipToDelimiter(b, fileLen, index);
        index = skipWhitespace(b, fileLen, index);

        if (b[index] == '<')
        {
            setPaletteFromHex(elems, colorspace, b, index + 1);
            index = indexOfByte(b, fileLen, index, '>');
        }
        else
        {
            if (b[index] == '(')
            {
                result = pdfDecodeStringAscii(b, fileLen, index + 1, b, fileLen,
                        index + 1);
                byte[] tmpBytes = b;

                if (doc.encrypted != 0 && colorspace.colorSpaceType != 0)
                {
                    byte[] b2 = new byte[fileLen];
                    J2C.arraycopy(b, index + 1, b2, 0, fileLen - (index + 1));
                    decryptBuffer(doc, colorspace.colorSpaceType, b2, 0, fileLen - (index + 1));
                    J2C.arraycopy(b2, 0, b, index + 1, fileLen - (index + 1));
                }

                setPaletteFromBytes(elems, colorspace, b, index + 1 + result, index + 1);

                index = indexOfByte(b, fileLen, index, ')');
            }
            else
            {
                offset = parseInteger(b, fileLen, index);
                setPaletteFromObject(elems, colorspace, doc, o, offset);
                index = indexOfByte(b, fileLen, index, 'R');
            }
        }

        index = nextIndex(indexOfByte(b, fileLen, index, ']'));

        return index;
    }

    // ---- from PDFCommon.4.java ----
	// Font and font type names as ASCII bytes
	static byte[] arialUnicodeMsName = {65, 114, 105, 97, 108, 32, 85, 110, 105, 99, 111, 100, 101, 32, 77, 83, 0};
	static int sharedIndex = 0;

	static int sharedCount = 0;
	static int sharedLength = 0;
	static byte[] sharedBuffer = null;

	static void readFunctionEntries(PDF_COLORSPACE fs, PdfDocument xs,
			PdfObject objRecord, int objectNumber, final byte[] bytes,
			int searchOffset, PdfObject resourceObj, int funcType) throws IOException {
		int length = 0;
		PDF_KEY val = pdfparse.newPdfKey();
		byte[] data = null;
		int[] info = null;
		int[] dict = null;

		fs.decodeMin = J2C.newDoubleArray(fs.bitsPerComponent * 2);
		parseObjectTokenDefault(xs, bytes, searchOffset, resourceObj, "/Domain", val, true, 0);
		if (val.key != null) {
			parseDoubleArrayChecked(val.key, val.revision, 1, fs.decodeMin, 2, 0);
			pdfClearPdfKey(val);
		}
		fs.decodeMax = J2C.newDoubleArray(fs.bitsPerComponent * 2);
		parseObjectTokenDefault(xs, bytes, searchOffset, resourceObj, "/Range", val, true, 0);
		if (val.key != null) {
			parseDoubleArrayChecked(val.key, val.revision, 1, fs.decodeMax, 2, 0);
			pdfClearPdfKey(val);
		}
		if (funcType == 4)
			return;

		fs.whitePoint = J2C.newDoubleArray(fs.bitsPerComponent * 2);
		length = parseObjectTokenDefault(xs, bytes, searchOffset, resourceObj, "/Decode", val, true, 0);
		if (length < 0) {
			J2C.pdfFree(fs.whitePoint);
			fs.whitePoint = null;
		}
		else {
			parseDoubleArrayChecked(val.key, val.revision, 1, fs.whitePoint, fs.rangeCount, 0);
			pdfClearPdfKey(val);
		}

		fs.indexTable = J2C.newIntArray(1);
		parseObjectTokenDefault(xs, null, 0, resourceObj, "/Size", val, true, 0);
		if (val.key != null) {
			parseIntArray(val.key, val.revision, 0, fs.indexTable, 1, 0);
			pdfClearPdfKey(val);
		}

		fs.rangeCount = readDictValue(xs, null, 0, resourceObj, "/Length", val, true);
		if (fs.rangeCount < 0) {
			pdfFreePdfKey(val);
			return;
		}

		fs.blackPoint = J2C.newDoubleArray(2);
		parseObjectTokenDefault(xs, bytes, searchOffset, resourceObj, "/Encode", val, true, 0);
		if (val.key != null) {
			parseDoubleArrayChecked(val.key, val.revision, 1, fs.blackPoint, 2, 0);
			pdfClearPdfKey(val);
		}

		info = J2C.newIntArray(1);
		dict = J2C.newIntArray(1);
		data = readStreamBytes(xs, objectNumber, resourceObj, info, dict);
		fs.lookupBytes = data;
		fs.width = dict[0];
		J2C.pdfFree(info);
		J2C.pdfFree(dict);
	}

	static int readSampledFunction(PDF_COLORSPACE fs, PdfDocument xs,
			PdfObject objRecord, int objectNumber, final byte[] bytes,
			int searchOffset, PdfObject objFind) throws IOException {
		int result = 0;
        PDF_KEY val = pdfparse.newPdfKey();
        byte[] result3 = null;
        int[] info = null;
        int[] info2 = null;

		fs.indexTable = J2C.newIntArray(1);
		result = parseObjectTokenDefault(xs, null, 0, objFind, "/Size", val, true, 0);
		if (val.key != null) {
			result = parseIntArray(val.key, val.revision, 0, fs.indexTable, 1, 0);
			pdfClearPdfKey(val);
		}

        int lengthValue = readDictValue(xs, null, 0, objFind, "/Length", val, true);
        fs.rangeCount = lengthValue;
		if (fs.rangeCount < 0) {
			pdfFreePdfKey(val);
			return result;
		}

		fs.decodeMin = J2C.newDoubleArray(2 * fs.flags);
		parseObjectTokenDefault(xs, bytes, searchOffset, objFind, "/Domain", val, true, 0);
		parseDoubleArrayChecked(val.key, val.revision, 1, fs.decodeMin, 2 * fs.flags, 0);
		pdfClearPdfKey(val);
		fs.decodeMax = J2C.newDoubleArray(2 * fs.bitsPerComponent);
		parseObjectTokenDefault(xs, bytes, searchOffset, objFind, "/Range", val, true, 0);
		if (val.key != null) {
			parseDoubleArrayChecked(val.key, val.revision, 1, fs.decodeMax, 2 * fs.bitsPerComponent, 0);
			pdfClearPdfKey(val);
		}

		fs.blackPoint = J2C.newDoubleArray(2);
		parseObjectTokenDefault(xs, bytes, searchOffset, objFind, "/Encode", val, true, 0);
		if (val.key != null) {
			parseDoubleArrayChecked(val.key, val.revision, 1, fs.blackPoint, 2, 0);
			pdfClearPdfKey(val);
		}

		fs.whitePoint = J2C.newDoubleArray(2 * fs.bitsPerComponent);
		result = parseObjectTokenDefault(xs, bytes, searchOffset, objFind, "/Decode", val, true, 0);
		if (result < 0) {
			J2C.pdfFree(fs.whitePoint);
			fs.whitePoint = null;
		}
		else {
			result = parseDoubleArrayChecked(val.key, val.revision, 1, fs.whitePoint, fs.rangeCount, 0);
			pdfClearPdfKey(val);
		}

		info = J2C.newIntArray(1);
		info2 = J2C.newIntArray(1);
		result3 = readStreamBytes(xs, objectNumber, objFind, info, info2);
		fs.lookupBytes = result3;
		fs.width = info2[0];
		J2C.pdfFree(info);
		J2C.pdfFree(info2);
		pdfFreePdfKey(val);
		return result;
	}

	static int readExponentialFunction(PDF_COLORSPACE fs, PdfDocument xs, PdfObject objRecord, int objectNumber, final byte[] bytes, int searchOffset,
			PdfObject objFind) throws IOException {
        int length = 0, heightVal = 0;

        PDF_KEY val = pdfparse.newPdfKey();

		parseObjectTokenDefault(xs, bytes, searchOffset, objFind, "/C0", val, true, 0);
		if (val.key != null) {
			fs.gammaValues = J2C.newDoubleArray(fs.bitsPerComponent);
			parseDoubleArrayChecked(val.key, val.revision, 1, fs.gammaValues, fs.bitsPerComponent, 0);
			pdfClearPdfKey(val);
		}

		parseObjectTokenDefault(xs, bytes, searchOffset, objFind, "/C1", val, true, 0);
		if (val.key != null) {
			fs.matrixValues = J2C.newDoubleArray(fs.bitsPerComponent);
			parseDoubleArrayChecked(val.key, val.revision, 1, fs.matrixValues, fs.bitsPerComponent, 0);
			pdfClearPdfKey(val);
		}

		length = parseObjectTokenDefault(xs, bytes, searchOffset, objFind, "/N", val, true, 0);
		if (val.key != null) {
			heightVal = parseInteger(val.key, val.revision, 0);
			fs.height = heightVal;
			pdfClearPdfKey(val);
		}

		pdfFreePdfKey(val);
		return length;
	}

    static int readStitchingFunction(PDF_COLORSPACE fs, PdfDocument xs, PdfObject objRecord, int objectNumber, final byte[] bytes, int searchOffset,
            PdfObject objFind) {
        return -1;
    }

    static int readRawFunction(PDF_COLORSPACE newColorspace, PdfDocument x, PdfObject objDict, int objectNumber, final byte[] q, int searchOffset,
            PdfObject objFind) throws IOException {
		byte[] b = null;
		int[] info = null;
		int[] info2 = null;

		info = J2C.newIntArray(1);
		info2 = J2C.newIntArray(1);
		b = readStreamBytes(x, objectNumber, objFind, info, info2);

        newColorspace.tintFunction = new PdfFunction(b, info2[0], 0);

		J2C.pdfFree(b);
		J2C.pdfFree(info);
		J2C.pdfFree(info2);
		return 0;
	}

    static int parseFunctionObject(PDF_COLORSPACE fs, PdfDocument h, PdfObject obj, final byte[] bytes, int start, int end)
            throws IOException {
        int ofs = -1, endofs = 0, length = 0;
        int objectNumber = 0;
        int offset = 0;
        boolean isArray = false;
        int funcType = 0;
        PdfObject objFind = null;
        byte[] q1 = null;
        int searchOffset = 0;

        fs.componentCount = 6;
        fs.flags = 1;
        offset = skipToken(bytes, end, start);
        ofs = offset;
        if (bytes[offset] == '[') {
            isArray = true;
            offset++;
            offset = skipWhitespace(bytes, end, offset);
            ofs = offset;
        }
        endofs = skipToken(bytes, end, offset);

        length = endofs - ofs;
        fs.iccData = pdfNew(length + 1);
        J2C.arraycopy(bytes, ofs, fs.iccData, 0, length);
        fs.iccData[length] = 0;
        if (!matchesNameBytes(fs.iccData, 0, -1, "/Black")) {
            fs.alternateType = 1;
        }

        if (isArray) {
            endofs = indexOfByte(bytes, end, endofs, ']');
            endofs++;
        }

        PDF_COLORSPACE newColorspace = pdfparse.newPdfColorspace();
        offset = parseColorSpaceValue(newColorspace, h, obj, bytes, endofs, end);
        if (offset < 0) {
            pdfFreeColorspace(newColorspace);
            return -1;
        }
        fs.bitsPerComponent = newColorspace.bitsPerComponent;
        fs.iccColorSpace = newColorspace.iccColorSpace;
        ofs = skipWhitespace(bytes, end, offset);
        if (bytes[ofs] != '<') {
            objectNumber = parseInteger(bytes, end, ofs);
            objFind = getObjectFromBytes(h, bytes, end, ofs);
        }
        else {
            if (offset < 0) {
                pdfFreeColorspace(newColorspace);
                return -1;
            }
            q1 = bytes;
            objFind = new PdfObject();
            objFind.offset = offset;
            searchOffset = end - objFind.offset;
        }

        PDF_KEY val = pdfparse.newPdfKey();
        funcType = readDictValue(h, q1, searchOffset, objFind, "/FunctionType", val, true);
        fs.highValue = funcType;
        fs.decodeMin = J2C.newDoubleArray(2);
        parseObjectTokenDefault(h, q1, searchOffset, objFind, "/Domain", val, true, 0);
        parseDoubleArrayChecked(val.key, val.revision, 1, fs.decodeMin, 2, 0);
        pdfClearPdfKey(val);
        fs.decodeMax = J2C.newDoubleArray(2 * fs.bitsPerComponent);
        parseObjectTokenDefault(h, q1, searchOffset, objFind, "/Range", val, true, 0);
        if (val.key != null) {
            parseDoubleArrayChecked(val.key, val.revision, 1, fs.decodeMax, 2 * fs.bitsPerComponent, 0);
            pdfClearPdfKey(val);
        }

        offset = -1;
        switch (funcType) {
            case 0:
                offset = readSampledFunction(fs, h, obj, objectNumber, q1, searchOffset, objFind);
                break;
            case 2:
                offset = readExponentialFunction(fs, h, obj, objectNumber, q1, searchOffset, objFind);
                break;
            case 3:
                offset = readStitchingFunction(fs, h, obj, objectNumber, q1, searchOffset, objFind);
                break;
            case 4:
                offset = readRawFunction(fs, h, obj, objectNumber, q1, searchOffset, objFind);
                break;
            default:
                offset = -1;
                break;
        }
        pdfFreePdfKey(val);
        if (objFind != null) {
            objFind.release();
        }
        pdfFreeColorspace(newColorspace);
        return offset;
    }

    static int parseFunctionDictionary(PDF_COLORSPACE fs, PdfDocument h, PdfObject obj, final byte[] bytes, int start, int end)
            throws IOException {
        int ofs = -1, endofs = 0, length = 0;
        int objectNumber = 0;
        int offset = 0;
        int funcType = 0;
        PdfObject objFind = null;
        byte[] q1 = null;
        int searchOffset = 0;

        fs.componentCount = 7;
        offset = skipToken(bytes, end, start);
        fs.flags = 0;
        ofs = offset;
        if (bytes[offset] == '[') {
            // count the colorant names in the array
            for (ofs = offset; bytes[ofs] != ']' && ofs < end; ofs++) {
                if (bytes[ofs] == '/') {
                    fs.flags++;
                }
            }
            offset++;
            offset = skipWhitespace(bytes, end, offset);
            ofs = offset;
        }
        endofs = skipToken(bytes, end, offset);

        length = endofs - ofs;
        fs.iccData = pdfNew(length + 1);
        J2C.arraycopy(bytes, ofs, fs.iccData, 0, length);
        fs.iccData[length] = 0;
        if (!matchesNameBytes(fs.iccData, 0, -1, "/Black")) {
            fs.alternateType = 1;
        }

        ofs = indexOfByte(bytes, end, endofs, ']');
        ofs++;

        PDF_COLORSPACE newColorspace = pdfparse.newPdfColorspace();
        offset = parseColorSpaceValue(newColorspace, h, obj, bytes, ofs, end);
        if (offset < 0) {
            pdfFreeColorspace(newColorspace);
            return -1;
        }
        fs.bitsPerComponent = newColorspace.bitsPerComponent;
        fs.iccColorSpace = newColorspace.iccColorSpace;
        ofs = skipWhitespace(bytes, end, offset);
        if (bytes[ofs] != '<') {
            objectNumber = parseInteger(bytes, end, ofs);
            objFind = getObjectFromBytes(h, bytes, end, ofs);
        }
        else {
            if (offset < 0) {
                pdfFreeColorspace(newColorspace);
                return -1;
            }
            q1 = bytes;
            objFind = new PdfObject();
            objFind.offset = offset;
            searchOffset = end - objFind.offset;
        }

        PDF_KEY val = pdfparse.newPdfKey();
        PDF_KEY val2 = pdfparse.newPdfKey();

        loadKeyValue(h, h.xrefHead, objectNumber, val);
        funcType = readDictValue(h, val.key, val.revision, objFind, "/FunctionType", val2, true);
        fs.highValue = funcType;

        switch (funcType) {
            case 0:
                offset = readSampledFunction(fs, h, obj, objectNumber, q1, searchOffset, objFind);
                break;
            case 4:
                readFunctionEntries(fs, h, obj, objectNumber, q1, searchOffset, objFind, fs.highValue);
                offset = readRawFunction(fs, h, obj, objectNumber, q1, searchOffset, objFind);
                break;
            default:
                break;
        }
        if (objFind != null) {
            objFind.release();
        }
        pdfFreePdfKey(val);
        pdfFreePdfKey(val2);
        pdfFreeColorspace(newColorspace);
        return offset;
    }

    static int parseBareColorspace(PDF_COLORSPACE colorspace, PdfDocument xs, PdfObject objRecord, final byte[] bytes, int searchOffset, int end)
            throws IOException {
        int result = -1;
        int ofs = 0;
        PDF_COLORSPACE sub = null;

        boolean nul = false;
        colorspace.componentCount = 5;
        ofs = skipToken(bytes, end, searchOffset);
        nul = matchesNameBytes(bytes, ofs, -1, "endobj");
        nul = !nul;
        if (ofs <= -1 || nul)
            return result;

        sub = pdfparse.newPdfColorspace();
        result = parseColorSpaceValue(sub, xs, objRecord, bytes, ofs, end);
        if (result < 0) {
            pdfFreeColorspace(sub);
            return -1;
        }
        colorspace.bitsPerComponent = sub.bitsPerComponent;
        pdfFreeColorspace(sub);
        return result;
    }

    static int parseUnknownSpace(PDF_COLORSPACE colorspace, PdfDocument x, PdfObject objDict, final byte[] bytes, int searchOffset, int end)
            throws IOException {
        int result = -1, ofs = 0;

        colorspace.componentCount = 5;
        ofs = skipToken(bytes, end, searchOffset);
        ofs = skipToken(bytes, end, ofs);
        colorspace.bitsPerComponent = 0;
        if (objDict != null) {
            loadPaletteFromStream(colorspace, x, objDict, bytes, searchOffset, end);
        }
        return result;
    }

    // colorspace types 4 to 7 deliver a single component per sample
    static void updateColorspaceComponents(ImageData2 vs) {
        if (vs == null)
            return;

        if (vs.colorspace == null)
            return;

        if (vs.colorspace.componentCount == 4 || vs.colorspace.componentCount == 5 || vs.colorspace.componentCount == 6 || vs.colorspace.componentCount == 7) {
            vs.components = 1;
            vs.rowBytes = vs.width * vs.components;
            if (vs.colorspace.componentCount == 6 || vs.colorspace.componentCount == 7)
                vs.needsTintTransform = 1;
        }
    }

    static int setRgbColorspace(PDF_COLORSPACE fs, PdfDocument h, PdfObject obj, byte[] b, int start, int end) {
        fs.componentCount = 2;
        fs.bitsPerComponent = 3;
        return skipToDelimiter(b, end, start + 1);
    }

    static int setCalRgbColorspace(PDF_COLORSPACE fs, PdfDocument h, PdfObject obj, byte[] b, int start, int end) {
        fs.componentCount = 9;
        fs.bitsPerComponent = 3;
        return -1;
    }

    static int setCmykColorspace(PDF_COLORSPACE fs, PdfDocument h, PdfObject obj, byte[] b, int start, int end) {
        fs.componentCount = 3;
        fs.bitsPerComponent = 4;
        return skipToDelimiter(b, end, start + 1);
    }

    static int setGrayColorspace(PDF_COLORSPACE fs, PdfDocument h, PdfObject obj, byte[] b, int start, int end) {
        fs.componentCount = 1;
        fs.bitsPerComponent = 1;
        return skipToDelimiter(b, end, start + 1);
    }

    static int setIndexedColorspace(PDF_COLORSPACE fs, PdfDocument h, PdfObject obj, byte[] b, int start, int end) {
        fs.componentCount = 8;
        fs.bitsPerComponent = 1;
        return -1;
    }

    static void loadColorspaceData(PDF_COLORSPACE fs, PdfDocument h, PdfObject obj, int objectNumber) throws IOException {
        ByteChunk2 paletteInfo = loadPalette(fs, h, obj, objectNumber);
        byte[] bytes = new byte[paletteInfo.length];
        J2C.arraycopy(paletteInfo.data, 0, bytes, 0, paletteInfo.length);

        loadIccProfile(bytes, fs);

        J2C.pdfFree(bytes);
        J2C.pdfFree(paletteInfo.data);
        J2C.pdfFree(paletteInfo);
    }

    static int parseIccBasedSpace(PDF_COLORSPACE fs, PdfDocument h, PdfObject obj, final byte[] bytes, int start, int end)
            throws IOException {
        int length = 0;
        int objectNumber = 0;
        int offset = 0;
        PDF_KEY val = null;
        PdfObject objFind = null;

        fs.componentCount = 11;

        offset = skipWhitespace(bytes, end, start + J2C.stringLength("/ICCBased"));
        objectNumber = parseInteger(bytes, end, offset);
        offset = indexOfByte(bytes, end, offset, ']');

        objFind = PdfXrefSection.pdfGetOffset(h, objectNumber);
        if (objFind == null)
            return 0;

        val = pdfparse.newPdfKey();
        length = parseObjectTokenDefault(h, null, 0, objFind, "/N", val, false, 0);
        if (length >= 0) {
            fs.bitsPerComponent = parseInteger(val.key, val.revision, 0);
            pdfFreePdfKey(val);
        }
        else {
            return length;
        }

        objFind.release();
        offset = nextIndex(offset);
        loadColorspaceData(fs, h, obj, objectNumber);
        return offset;
    }

    // copies a name token from start until the first delimiter, at most end bytes
    static int copyNameToken(final byte[] bytes, int start, int end, byte[] result) {
        int index = 0, pos = start;
        if (result.length == 0 || pos < 0 || pos >= bytes.length)
            return 0;
        result[index++] = bytes[pos++];
        int limit = Math.min(start + end, bytes.length);
        for (; pos < limit && index < result.length; pos++) {
            if (isDelimiter(bytes[pos] & 0xff)) {
                result[index] = 0;
                break;
            }
            result[index++] = bytes[pos];
        }
        return index;
    }

    static PdfObject getNamedResource(PdfDocument h, PdfObject obj, String attrName) throws IOException {
        PDF_KEY val = null;
        PdfObject objFind = new PdfObject();
        val = pdfparse.newPdfKey();
        int result = parseObjectTokenDefault(h, null, 0, obj, attrName, val, false, 0);
        if (result < 0) {
            pdfFreePdfKey(val);
            return null;
        }
        else if (val.keyLength == 5) {
            objFind = new PdfObject(val.location);
            val = pdfFreePdfKey(val);
        }
        else if (val.keyLength == 9) {
            result = parseInteger(val.key, -1, 0);
            val.key = (byte[]) pdfFreeBytes(val.key);
            objFind = PdfXrefSection.pdfGetOffset(h, result);
            if (objFind == null) {
                pdfFreePdfKey(val);
                return objFind;
            }
        }
        else {
            objFind.release();
            pdfFreePdfKey(val);
            return null;
        }

        pdfFreePdfKey(val);
        return objFind;
    }

    static int loadPaletteFromStream(PDF_COLORSPACE fs, PdfDocument h, PdfObject obj, final byte[] b, int pos, int end) throws IOException {
        PDF_KEY val = null;
        PdfObject objFind = null, objStream = null;
        String resourceName = null;
        byte[] resourceStr = null;
        int result = 0, ofs = 0, offset = 0, length = 0;
        int objectNumber = 0;
        length = 8192;

        int dataStart = 0;
        val = pdfparse.newPdfKey();
        objStream = getNamedResource(h, obj, "/ColorSpace");

        if (objStream == null) {
            pdfFreePdfKey(val);
            return 0;
        }

        resourceStr = (byte[]) pdfNew(256);
        offset = pos;
        result = copyNameToken(b, offset, end, resourceStr);
        pos = offset + result;
        resourceName = J2C.newStringCount(resourceStr, 0, result);
        result = parseObjectTokenDefault(h, null, 0, objStream, resourceName, val, false, 0);
        pdfFreeBytes(resourceStr);
        pdfFreeBytes(resourceName);
        if (result < 0) {
            objStream.release();
            pdfFreePdfKey(val);
            return result;
        }

        if (val.keyLength == 4) {
            dataStart = 0;
        }
        else if (val.keyLength == 9) {
            objectNumber = parseInteger(val.key, -1, 0);
            val.key = (byte[]) pdfFreeBytes(val.key);
            objFind = PdfXrefSection.pdfGetOffset(h, objectNumber);

            if (objFind != null) {
                if (objFind.inMemory) {
                    val.revision = objFind.end - objFind.offset;
                    val.key = J2C.newByteArray(val.revision);
                    J2C.arraycopy(objFind.data, objFind.offset, val.key, 0, val.revision);
                    length = val.revision;
                }
                else {
                    result = pdfparse.img_seek_mem(h.source, objFind.offset, 0);
                    objFind.release();
                    val.key = (byte[]) pdfNew(length);
                    result = pdfparse.img_read_mem_ofs(h.source, val.key, 0, length);
                    if (result < 0) {
                        objStream.release();
                        pdfFreePdfKey(val);
                        return result;
                    }
                }
                dataStart = skipFourTokens(val.key, length, 0);
            }
        }
        else {
            objStream.release();
            pdfFreePdfKey(val);
            return result;
        }

        parseColorSpaceValue(fs, h, obj, val.key, dataStart, length);
        val.key = (byte[]) pdfFreeBytes(val.key);
        ofs = indexOfByte(b, end, pos, ']');
        offset = nextIndex(ofs);
        objStream.release();
        pdfFreePdfKey(val);
        return offset;
    }

    static int parseColorspaceStream(PDF_COLORSPACE fs, PdfDocument h, PdfObject obj, final byte[] bytes, int start, int end)
            throws IOException {
        byte[] spaceData = null;
        int result = 0, maxSize = 0;
        PdfObject objFind = null;
        PDF_KEY val = null;
        int searchOffset = 0;

        maxSize = 8192;
        fs.objectNumber = parseInteger(bytes, end, start);
        if (fs.objectNumber <= 0)
            return 0;

        objFind = PdfXrefSection.pdfGetOffset(h, fs.objectNumber);
        if (objFind == null)
            return 0;

        if (objFind.inMemory) {
            val = pdfparse.newPdfKey();
            result = loadKeyValue(h, h.xrefHead, fs.objectNumber, val);
            if (result < 0) {
                pdfFreePdfKey(val);
                return result;
            }
            spaceData = (byte[]) pdfNew(val.revision);
            J2C.arraycopy(val.key, 0, spaceData, 0, val.revision);
            maxSize = val.revision;
            pdfFreePdfKey(val);
        }
        else {
            result = pdfparse.img_seek_mem(h.source, objFind.offset, 0);
            objFind.release();
            if (result < 0)
                return result;
            else if (result < 0)
                return result;

            spaceData = (byte[]) pdfNew(maxSize);
            result = pdfparse.img_read_mem_ofs(h.source, spaceData, 0, maxSize);
        }

        if (result < 0) {
            spaceData = (byte[]) pdfFreeBytes(spaceData);
            return result;
        }

        parseColorSpaceValue(fs, h, obj, spaceData, skipFourTokens(spaceData, maxSize, 0), maxSize);
        spaceData = (byte[]) pdfFreeBytes(spaceData);
        searchOffset = nextIndex(indexOfByte(bytes, end, start, 'R'));
        return searchOffset;
    }

    // ---- from PDFCommon.5.java ----

	static int savedState = 0;
	static int savedOffset = 0;
	static int savedLength = 0;
	static byte[] savedBuffer = null;
	static int lineBufferSize = PDFCommon.defaultBufferLimit;

	static int resolveColorSpaceName(PDF_COLORSPACE colorspace, PdfDocument doc, PdfObject stream_obj, byte[] src, int line_offset, int line_end) throws IOException
	{
	    int ref_offset;
	    ref_offset = -1;
	    int colour_comps;
	    if (matchesNameBytes(src, line_offset, ref_offset, "/DeviceRGB") == false)
	    {
	    	colour_comps = setRgbColorspace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/RGB") == false)
	    {
	    	colour_comps = setRgbColorspace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/CalRGB") == false)
	    {
	    	colour_comps = setRgbColorspace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/DeviceGray") == false)
	    {
	    	colour_comps = setGrayColorspace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/G") == false)
	    {
	    	colour_comps = setGrayColorspace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/CalGray") == false)
	    {
	    	colour_comps = setGrayColorspace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/CalGray") == false)
	    {
	    	colour_comps = setGrayColorspace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/DeviceCMYK") == false)
	    {
	    	colour_comps = setCmykColorspace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/CMYK") == false)
	    {
	    	colour_comps = setCmykColorspace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/CalGray") == false)
	    {
	    	colour_comps = setCmykColorspace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/Indexed") == false)
	    {
	    	colour_comps = parseColorSpace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/I") == false)
	    {
	    	colour_comps = parseColorSpace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/Pattern") == false)
	    {
	    	colour_comps = parseBareColorspace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else
	    {
	    	colour_comps = parseUnknownSpace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    return colour_comps;
	}

	static int parseIccBasedColorSpace(PDF_COLORSPACE colorspace, PdfDocument doc, PdfObject stream_obj, byte[] src, int line_offset, int line_end) throws IOException
	{
	    int ref_offset, colour_comps;
	    ref_offset = -1;
	    colour_comps = -1;
	    line_offset++;
	    line_offset = skipWhitespace(src, line_end, line_offset);
	    if (matchesNameBytes(src, line_offset, ref_offset, "/ICCBased") == false)
	    {
	    	colour_comps = parseIccBasedSpace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/Indexed") == false)
	    {
	    	colour_comps = parseColorSpace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/I") == false)
	    {
	    	colour_comps = parseColorSpace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/CalRGB") == false)
	    {
	    	colour_comps = setCalRgbColorspace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/CalGray") == false)
	    {
	    	colour_comps = setIndexedColorspace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/Separation") == false)
	    {
	    	colour_comps = parseFunctionObject(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/Pattern") == false)
	    {
	    	colour_comps = parseBareColorspace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/DeviceN") == false)
	    {
	    	colour_comps = parseFunctionDictionary(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/DeviceRGB") == false)
	    {
	    	colorspace.bitsPerComponent = 3;
	    }

	    return colour_comps;
	}

	static int parseColorSpaceValue(PDF_COLORSPACE colorspace, PdfDocument doc, PdfObject stream_obj, byte[] src, int line_offset, int line_end) throws IOException
	{
	    int ref_offset, colour_comps;
	    ref_offset = -1;
	    line_offset = skipWhitespace(src, line_end, line_offset);
	    if ('/' == src[line_offset])
	    {
	    	colour_comps = resolveColorSpaceName(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if ('[' == src[line_offset])
	    {
	    	colour_comps = parseIccBasedColorSpace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (']' == src[line_offset])
	    {
	    	colour_comps = -1;
	    }
	    else
	    {
	    	colour_comps = parseColorspaceStream(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    return colour_comps;
	}

	public static PDF_COLORSPACE newDeviceRGB()
	{
		PDF_COLORSPACE cs = pdfparse.newPdfColorspace();
		cs.componentCount = 2; // PDF_COLORSPACE_RGB;
		cs.bitsPerComponent = 3;
		return cs;
	}

	public static PDF_COLORSPACE newDeviceCMYK()
	{
		PDF_COLORSPACE cs = pdfparse.newPdfColorspace();
		cs.componentCount = 3; // PDF_COLORSPACE_CMYK;
		cs.bitsPerComponent = 4;
		return cs;
	}

	public static PDF_COLORSPACE newDeviceGray()
	{
		PDF_COLORSPACE cs = pdfparse.newPdfColorspace();
		cs.componentCount = 1; // PDF_COLORSPACE_GRAY;
		cs.bitsPerComponent = 1;
		return cs;
	}

	static final PDF_COLORSPACE parseColorSpaceAt(byte[] src, int pos, int size, PdfDocument doc, PdfObject stream_obj) throws IOException
	{
		int limit = pos + size;
		int start = skipWhitespace(src, limit, pos);
		PDF_COLORSPACE cs = pdfparse.newPdfColorspace();
		parseColorSpaceValue(cs, doc, stream_obj, src, start, limit);
		return cs;
	}

	static final int loadGraphicStateAlpha(byte[] src, int src_pos, int offset, PdfDocument doc, PdfObject stream_obj, ShapeSegment[] obj, int n_obj) throws IOException
	{
		int line_end, line_offset, max_offset, ii, result;
		byte[] key_bytes = null;
		String key_str = null;
		PDF_KEY token = null;

		ii = src_pos;
		while (!isWhitespace(src[ii]))
		{
			--ii;
		}

		while (isWhitespace(src[ii]))
		{
			--ii;
		}
		line_end = ii + 1;

		while (src[ii] != '/' && !isWhitespace(src[ii]))
		{
			--ii;
		}

		if (isWhitespace(src[ii]))
		{
			return n_obj;
		}

		line_offset = ii;
		max_offset = line_end - line_offset;
		ii = 0;
		key_bytes = J2C.newByteArray(max_offset + 1);
		J2C.arraycopy(src, line_offset, key_bytes, ii, max_offset);
		key_bytes[max_offset] = 0;
		token = pdfparse.newPdfKey();
		key_str = J2C.newStringCount(key_bytes, 0, max_offset);
		J2C.pdfFree(key_bytes);

		result = parseObjectTokenDefault(doc, null, 0, stream_obj, key_str, token, false, 0);
		if (result < 0 && stream_obj == null)
		{
			pdfFreePdfKey(token);
			J2C.pdfFree(key_str);
			return n_obj;
		}

		// An indirect reference points to an ExtGState object holding the alpha values
		if (9 == token.keyLength && result >= 0)
		{
			PdfObject new_stream_obj;
			line_offset = parseInteger(token.key, token.revision, 0);
			J2C.pdfFree(token.key);
			token.key = null;
			J2C.pdfFree(key_str);
			new_stream_obj = PdfXrefSection.pdfGetOffset(doc, line_offset);

			result = parseObjectTokenDefault(doc, null, 0, new_stream_obj, "/CA", token, false, 0);
			if (result >= 0)
			{
				obj[n_obj] = pdfparse.newGraphicObject(doc);
				obj[n_obj].opType = 0x49;
				obj[n_obj].n1 = parseDouble(token.key, 0);
				J2C.pdfFree(token.key);
				token.key = null;
			}

			result = parseObjectTokenDefault(doc, null, 0, new_stream_obj, "/ca", token, false, 0);
			if (result >= 0)
			{
				++n_obj;
				obj[n_obj] = pdfparse.newGraphicObject(doc);
				obj[n_obj].opType = 0x48;
				obj[n_obj].n1 = parseDouble(token.key, 0);
				J2C.pdfFree(token.key);
				token.key = null;
			}
			pdfFreePdfKey(token);
			new_stream_obj.release();
		}

		return n_obj;
	}

	public static int pdfProcessDecode(byte[] value, int offset, int size)
	{
		int line_start, result;
		result = 0;
		line_start = skipWhitespace(value, offset, size);
		if (value[line_start] != '[')
		{
			return result;
		}

		++line_start;
		line_start = skipWhitespace(value, offset, line_start);
		if (line_start > -1)
		{
			if (value[line_start] == '1')
			{
				result = 1;
			}
		}
		return result;
	}

	static final int readStreamLength(PdfDocument doc, PdfObject offset, int gen, PDF_KEY token) throws IOException
	{
		int bytes_read, orig_seek, result, line_end;
		byte[] line_bytes = null;

		result = -99;
		line_bytes = pdfNew(2660);
		orig_seek = pdfparse.img_seek_mem(doc.source, offset.offset, 0);

		bytes_read = pdfparse.img_read_mem_ofs(doc.source, line_bytes, 0, 2560);

		if (bytes_read >= 0)
		{
			line_end = skipFourTokens(line_bytes, bytes_read, 0);
			result = parseInteger(line_bytes, bytes_read, line_end);
		}

		pdfparse.img_seek_mem(doc.source, orig_seek, 0);
		pdfFreeBytes(line_bytes);
		return result;
	}

	static final int readPrevOffset(PdfDocument doc, PdfObject trailer, LinkedIndex trailer_dict) throws IOException
	{
		int result = -47;
		PDF_KEY token = pdfparse.newPdfKey();
		result = parseObjectTokenDefault(doc, null, 0, trailer, "/Prev", token, true, 0);
		if (result >= 0 && 1 == token.keyLength)
		{
			result = parseInteger(token.key, token.revision, 0);
		}
		pdfFreePdfKey(token);
		return result;
	}

	static final int readLengthValue(PdfDocument doc, PdfObject trailer, LinkedIndex trailer_dict) throws IOException
	{
		int length, result;
		PdfObject offset;
		PDF_KEY token = pdfparse.newPdfKey();
		result = parseObjectTokenDefault(doc, null, 0, trailer, "/Length", token, false, 0);
		if (result < 0)
		{
			result = parseObjectTokenDefault(doc, null, 0, trailer, "/LENGTH", token, false, 0);
		}
		if (result >= 0)
		{
			result = -48;
			if (1 == token.keyLength)
			{
				result = parseInteger(token.key, J2C.sizeof(token.key), 0);
			}
			else if (9 == token.keyLength)
			{
				result = -32;
				length = parseInteger(token.key, J2C.sizeof(token.key), 0);
				if (length > 0)
				{
					token.key = (byte[]) pdfFreeBytes(token.key);
					offset = PdfXrefSection.pdfGetOffset(doc, length);
					if (offset != null)
					{
						result = readStreamLength(doc, offset, 1, token);
						offset.release();
					}
				}
			}
		}
		pdfFreePdfKey(token);
		return result;
	}

	public static LinkedIndex loadSubObjects(PdfDocument doc, LinkedIndex cur_xref, int max_objects, int cur_obj, byte[] line_bytes) throws IOException
	{
		int bytes_read;
		while (max_objects > 0)
		{
			bytes_read = pdfparse.img_read_mem_ofs(doc.source, line_bytes, 0, 18);
			if (bytes_read < 18)
			{
				break;
			}

			// Only entries marked 'n' (in use) are added
			if (line_bytes[17] == 'n')
			{
				cur_xref.offset = parseInteger(line_bytes, 10, 0);
				cur_xref.objectNumber = cur_obj;
				cur_xref.next = pdfparse.newXrefEntry();
				if (null == cur_xref.next)
				{
					cur_xref = null;
					break;
				}
				cur_xref = cur_xref.next;
				cur_xref.objectNumber = -1;
			}
			--max_objects;
			++cur_obj;
			while (isWhitespace(peek(doc)))
			{
				pdfparse.img_seek_mem(doc.source, 1, 1);
			}
		}
		return cur_xref;
	}

	static final int findDictionaryEnd(byte[] line_bytes, int max_offset, int end_dict, int[] dictionary_end)
	{
		int ii = 0;
		byte[] value = null;

		dictionary_end[0] = -1;
		while (ii < max_offset)
		{
			if (line_bytes[ii] == '(')
			{
				value = J2C.newByteArray(max_offset);
				ii += decodeStringValue(line_bytes, max_offset, ii, value, max_offset, 0);
				J2C.pdfFree(value);
			}
			else
			{
				if (line_bytes[ii] == '<' && line_bytes[ii + 1] == '<')
				{
					if (end_dict < 0)
					{
						end_dict = 1;
					}
					else
					{
						++end_dict;
					}
					ii++;
				}

				if (line_bytes[ii] == '>' && line_bytes[ii + 1] == '>')
				{
					--end_dict;
					ii++;
				}
				if (end_dict == 0)
				{
					break;
				}
			}
			++ii;
		}

		if (end_dict == 0)
		{
			dictionary_end[0] = ii;
		}

		return end_dict;
	}

	static int readObjectValue(PdfDocument doc, PDF_KEY token, int gen) throws IOException
	{
		int reference = parseInteger(token.key, token.revision, gen);
		return readStreamLength(doc, doc.objectOffset, reference, token);
	}

	// Looks up key_str in the object at offset (or in src) and stores its value in token.
	// n_comp is the number of matches to skip before the value is taken.
	static final int parseObjectToken(PdfDocument doc, byte[] src, int size, PdfObject offset, String key_str, PDF_KEY token, boolean load_types, int gen, int n_comp) throws IOException
	{
		int src_offset = 0;
		int end_dict = -1;
		int new_flag = 0;
		int[] dictionary_end = J2C.newIntArray(1);
		byte[] line_bytes;
		byte[] chunk_bytes;
		int max_offset, buf_pos, scan_pos, result;

		line_bytes = pdfNew(lineBufferSize);
		if (null == line_bytes)
		{
			return -1;
		}

		chunk_bytes = pdfNew(chunkSize);
		if (null == chunk_bytes)
		{
			J2C.pdfFree(dictionary_end);
			pdfFreeBytes(line_bytes);
			return -1;
		}

		scan_pos = 0;
		if (null != offset && offset.inMemory)
		{
			src = offset.data;
			src_offset = offset.offset;
			size = offset.end - offset.offset;
		}

		if (src != null && size != 0)
		{
			buf_pos = src_offset;
			int copy_len = size < defaultKeyLength ? size : defaultKeyLength;
			J2C.arraycopy(src, src_offset, line_bytes, 0, copy_len);
			size -= copy_len;
			max_offset = copy_len;
		}
		else
		{
			buf_pos = offset.offset;
			pdfparse.img_seek_mem(doc.source, buf_pos, 0);
			max_offset = pdfparse.img_read_mem_ofs(doc.source, line_bytes, 0, defaultKeyLength);
		}

		while (true)
		{
			if (0 != new_flag)
			{
				result = -13;
				token.keyLength = -1;
				break;
			}

			// Refill the buffer when less than one chunk is left
			if (scan_pos + chunkSize > max_offset)
			{
				int remaining = max_offset - scan_pos;
				int to_read = src != null ? 0 : defaultKeyLength - remaining;

				if (remaining > 0)
				{
					J2C.arraycopy(line_bytes, scan_pos, line_bytes, 0, remaining);
					buf_pos += scan_pos;
				}
				scan_pos = 0;

				max_offset = remaining;

				if (null != src && 0 != size && size < to_read)
				{
					to_read = size;
				}

				if (to_read > 0)
				{
					int bytes_read = pdfparse.img_read_mem_ofs(doc.source, line_bytes, max_offset, to_read);
					if (bytes_read > 0)
					{
						max_offset += bytes_read;
					}
				}

				if (max_offset < 1)
				{
					pdfFreeBytes(chunk_bytes);
					J2C.pdfFree(dictionary_end);
					pdfFreeBytes(line_bytes);
					return -13;
				}
			}

			int chunk_len = max_offset < chunkSize ? max_offset : chunkSize;
			J2C.arraycopy(line_bytes, scan_pos, chunk_bytes, 0, chunk_len);

			end_dict = findDictionaryEnd(chunk_bytes, chunk_len, end_dict, dictionary_end);
			if (0 == end_dict)
			{
				new_flag = 1;
			}

			if (dictionary_end[0] > -1)
			{
				dictionary_end[0] += scan_pos;
			}
			result = indexOfKeyword(chunk_bytes, chunk_len, 0, key_str);
			if (result < 0)
			{
				if (indexOfKeyword(chunk_bytes, chunk_len, 0, "endobj") >= 0)
				{
					result = -13;
					break;
				}
			}
			else
			{
				if (n_comp < 1)
				{
					int pos = scan_pos + (result + J2C.stringLength(key_str));
					byte first;
					for (first = line_bytes[pos]; isWhitespace(first); first = line_bytes[pos])
					{
						pos++;
					}

					if (token.location == null)
					{
						token.location = new PdfObject();
					}

					if (offset != null && offset.inMemory)
					{
						token.location = token.location.release();
						token.location = new PdfObject(offset);
						token.location.offset = buf_pos + pos;
					}
					else
					{
						token.location.offset = buf_pos + pos;
					}

					if (dictionary_end[0] > -1 && pos >= dictionary_end[0])
					{
						result = -13;
						break;
					}

					int value_start = pos;
					// Follow an indirect reference to the object that holds the value
					if (load_types && isObjectRefAt(line_bytes, -1, pos))
					{
						PdfObject new_offset = PdfXrefSection.pdfGetOffset(doc, parseInteger(line_bytes, -1, pos));

						if (null == new_offset)
						{
							return -98;
						}

						if (new_offset.inMemory)
						{
							if (new_offset.data == null || new_offset.offset < 0 || new_offset.end < new_offset.offset || new_offset.end > new_offset.data.length)
							{
								new_offset.release();
								return -98;
							}
							int copy_len = new_offset.end - new_offset.offset;
							if (copy_len > lineBufferSize)
							{
								copy_len = lineBufferSize;
							}
							J2C.arraycopy(new_offset.data, new_offset.offset, line_bytes, 0, copy_len);
							token.location.release();
							token.location = new_offset;
							value_start = 0;
							pos = 0;
							max_offset = copy_len;
						}
						else
						{
							int obj_pos = new_offset.offset;
							pdfparse.img_seek_mem(doc.source, obj_pos, 0);
							pdfparse.img_read_mem_ofs(doc.source, line_bytes, 0, defaultKeyLength);
							int header_end = skipFourTokens(line_bytes, 0, 0);
							J2C.arraycopy(line_bytes, header_end, chunk_bytes, 0, 2560);
							int line_end = findLineEnd(chunk_bytes, chunkSize);
							if (line_end == chunkSize)
							{
								line_end = chunkSize - 50;
							}

							findDictionaryEnd(chunk_bytes, line_end, end_dict, dictionary_end);

							value_start = header_end;
							pos = header_end;
							token.location.offset = obj_pos + pos;
							max_offset = chunkSize;
							new_offset.release();
						}
						first = line_bytes[pos];
					}

					if ('t' == first)
					{
						J2C.arraycopy(line_bytes, value_start, chunk_bytes, 0, 4);
						if (matchesNameBytes(chunk_bytes, 0, -1, "true"))
						{
							result = -98;
							break;
						}

						token.key = pdfNew(4 + 1);
						token.key[0] = 116;
						token.key[1] = 114;
						token.key[2] = 117;
						token.key[3] = 101;
						token.key[4] = 0;
						token.keyLength = 0;
						result = 0;
					}
					else if ('f' == first)
					{
						J2C.arraycopy(line_bytes, value_start, chunk_bytes, 0, 5);
						if (matchesNameBytes(chunk_bytes, 0, -1, "false"))
						{
							result = -98;
							break;
						}

						token.key = pdfNew(5 + 1);
						token.key[0] = 102;
						token.key[1] = 97;
						token.key[2] = 108;
						token.key[3] = 115;
						token.key[4] = 101;
						token.key[5] = 0;
						token.keyLength = 0;
						result = 0;
					}
					else if ('n' == first)
					{
						J2C.arraycopy(line_bytes, value_start, chunk_bytes, 0, 4);
						if (matchesNameBytes(chunk_bytes, 0, -1, "null"))
						{
							result = -98;
							break;
						}

						token.key = pdfNew(4 + 1);
						token.key[0] = 110;
						token.key[1] = 117;
						token.key[2] = 108;
						token.key[3] = 108;
						token.key[4] = 0;
						token.keyLength = 7;
						result = 0;
					}
					else if (isDigit(first) || (first == 46 && isDigit(line_bytes[pos + 1])))
					{
						// A number, or "obj gen R" for an indirect reference
						int value_end = skipToken(line_bytes, max_offset, skipToken(line_bytes, max_offset, pos));
						if (value_end > 0 && 'R' == line_bytes[value_end])
						{
							token.keyLength = 9;
							++value_end;
						}
						else
						{
							value_end = skipToDelimiter(line_bytes, max_offset, value_start);
							if (value_end < 0)
							{
								value_end = max_offset;
							}
							token.keyLength = 1;
						}

						token.revision = value_end - value_start;
						token.key = pdfNew(token.revision + 1);
						J2C.arraycopy(line_bytes, value_start, token.key, 0, token.revision);
						token.key[token.revision] = 0;
						result = 0;
					}
					else if (first == 43 || 45 == first)
					{
						int value_end = skipToDelimiter(line_bytes, max_offset, pos);
						if (value_end < 0)
						{
							value_end = max_offset;
						}

						while (pos < value_end)
						{
							++pos;
							byte current = line_bytes[pos];
						}

						int value_len = pos - value_start;
						token.key = pdfNew(value_len + 1);
						J2C.arraycopy(line_bytes, value_start, token.key, 0, value_len);
						token.key[value_len] = 0;
						token.keyLength = 1;
						result = 0;
					}
					else if (first == 40)
					{
						++value_start;
						byte[] decoded = J2C.newByteArray(max_offset);
						token.revision = pdfDecodeStringAscii(line_bytes, max_offset, value_start, decoded, max_offset, 0);
						token.key = pdfNew(token.revision + 1);
						J2C.arraycopy(decoded, 0, token.key, 0, token.revision);
						J2C.pdfFree(decoded);
						if (doc.encrypted == 1 && gen >= 0)
						{
							decryptBuffer(doc, gen, token.key, 0, token.revision);
						}
						token.key[token.revision] = 0;
						token.keyLength = 2;
						result = 0;
					}
					else if (first == 47)
					{
						do
						{
							++pos;
						}
						while (!isDelimiter(line_bytes[pos]));

						token.revision = pos - value_start;
						token.key = pdfNew(pos - value_start + 1);
						J2C.arraycopy(line_bytes, value_start, token.key, 0, token.revision);
						token.key[token.revision] = 0;
						token.keyLength = 3;
						result = 0;
					}
					else if (first == 60)
					{
						++pos;
						if (line_bytes[pos] == 60)
						{
							int depth = 1;
							for (; pos < max_offset - 1; pos++)
							{
								if (line_bytes[pos] == 60 && line_bytes[pos + 1] == 60)
								{
									++depth;
								}

								if (line_bytes[pos] == 62 && line_bytes[pos + 1] == 62)
								{
									--depth;
								}

								if (0 == depth)
								{
									pos += 2;
									break;
								}
							}

							token.revision = pos - value_start;
							token.key = pdfNew(token.revision + 1);
							J2C.arraycopy(line_bytes, value_start, token.key, 0, token.revision);
							token.key[token.revision] = 0;
							token.keyLength = 5;
							result = 0;
						}
						else
						{
							token.revision = decodeAsciiHexString(line_bytes, max_offset, value_start + 1, chunk_bytes, chunkSize, 0, -1, null);
							token.key = pdfNew(token.revision + 1);
							J2C.arraycopy(chunk_bytes, 0, token.key, 0, token.revision + 1);
							token.keyLength = 2;
							result = 0;
						}
					}
					else if ('[' == first)
					{
						int depth = 1;
						++pos;
						byte current = line_bytes[pos];

						for (; pos < max_offset; pos++)
						{
							if (line_bytes[pos] == 91)
							{
								++depth;
							}

							if (line_bytes[pos] == 93)
							{
								--depth;
							}
							if (depth == 0)
							{
								++pos;
								break;
							}

							if (line_bytes[pos] == 40)
							{
								pos += pdfDecodeStringAscii(line_bytes, max_offset, pos, null, 0, 0);
							}
						}

						token.revision = pos - value_start;
						token.key = pdfNew(token.revision + 1);
						J2C.arraycopy(line_bytes, value_start, token.key, 0, token.revision);
						token.key[token.revision] = 0;
						token.keyLength = 4;
						result = 0;
					}
					break;
				}

				--n_comp;
				end_dict += 10;
				new_flag = 0;
			}

			if (result > 0)
			{
				scan_pos += result + 1;
				continue;
			}
			scan_pos += chunk_len;
		}

		pdfFreeBytes(chunk_bytes);
		J2C.pdfFree(dictionary_end);
		pdfFreeBytes(line_bytes);

		return result;
	}

	static final int parseObjectTokenDefault(PdfDocument doc, byte[] src, int size, PdfObject offset, String key_str, PDF_KEY token, boolean load_types, int n_comp) throws IOException
	{
		return parseObjectToken(doc, src, size, offset, key_str, token, load_types, -1, n_comp);
	}

    // ---- from PDFCommon.6.java ----
// Arial Unicode MS
//Simsun
//MS_Gothic
//Sorapl
//SB1\0
// Helvetica



static final int lookupEntry(PdfDocument doc, byte[]buff, int offs, PdfObject obj, String dlink, PDF_KEY key,
		boolean nOffObj, int length) throws IOException {
		return parseObjectToken( doc,  buff,  offs, obj,  dlink,  key,
			 nOffObj,  length,  0);
	}





static final int readDictValue(PdfDocument doc, byte[]buff, int offs, PdfObject obj, String dlink, PDF_KEY key,
					 boolean nOffObj) throws IOException
{
	int	rc;
	int i;
	rc = parseObjectTokenDefault(doc, buff, offs, obj, dlink,key, nOffObj, 0);
	if( rc != 0) return rc;
	i = parseInteger( key.key, key.revision, 0);
	J2C.pdfFree( key.key);
	
	key.key = null;
	return( i);
}

/* returns the offset just past the first line end found before limit */
static final int findLineEnd(byte[] buff, int limit)
{
	int	i;
	int newlineLen = 0;

	for( i=0; i<limit; i++){
		if((buff[i] == '\r') && (buff[i + 1] == '\n')){
				newlineLen = 2;
				while( (buff[i] == '\r') && (buff[i + 1] == '\n'))
					i += 2;
				i -= 2;
				break;
		}
		if( buff[i] == '\n'){
			newlineLen = 1;
			break;
		}
		if( buff[i] == '\r'){
			newlineLen = 1;
			break;
		}
	}
	
	return( i + newlineLen);
}




static boolean enabled = true;

public static int aes128(byte[] in, int offset, int size, byte[] key, int keyBytes, byte[] out, int osize, int num,int version)
{
    if (0 > num) return -1;
    if (0 > version) return -1;

    if (null == in) return -1;
    if (null == key) return -1;

    /* object key input: base key, object number, generation and the AES salt */
    int nBytes = keyBytes + 5 + 4;
    byte[] lbBuff = new byte[nBytes];
    
    J2C.arraycopy(key, 0, lbBuff, 0, keyBytes);
    lbBuff[keyBytes+0] = (byte)((num >> 0) & 0xFF);
    lbBuff[keyBytes+1] = (byte)((num >> 8) & 0xFF);
    lbBuff[keyBytes+2] = (byte)((num >> 16) & 0xFF);
    lbBuff[keyBytes+3] = (byte)((version >> 0) & 0xFF);
    lbBuff[keyBytes+4] = (byte)((version >> 8) & 0xFF);
    lbBuff[keyBytes+5] = (byte)('s');
    lbBuff[keyBytes+6] = (byte)('A');
    lbBuff[keyBytes+7] = (byte)('l');
    lbBuff[keyBytes+8] = (byte)('T');

    Tables ctx = pdfparse.newMD5_CTX();

    MD5.init(ctx);
    MD5.update(ctx, lbBuff, nBytes);
    nBytes = 16;
    lbBuff = new byte[nBytes];
    MD5.finish(lbBuff, ctx);
    byte[] ivBuff = new byte[16];
    if(size < ivBuff.length){
    	nBytes = 32;
    	byte[] tmpIn = in;
    	in = new byte[nBytes];
    	J2C.arraycopy(tmpIn,0,in,0,Math.min(tmpIn.length, nBytes));
    }
    if (offset < 0 || offset + 16 > in.length) return -1;
    J2C.arraycopy(in, offset, ivBuff, 0, 16);
    nBytes = size-offset-16;
    if (nBytes < 0 || offset + 16 + nBytes > in.length) return -1;
    byte[] tmp = new byte[nBytes];
    J2C.arraycopy(in, offset + 16, tmp, 0, nBytes);

    return PDF_AES.decrypt( tmp,0, nBytes, out, 0,osize,
    		lbBuff, 16,
    		ivBuff, 1
            );
}
	
	
static void decryptBuffer(PdfDocument doc, int objectID, byte[] data, int dOffset,int dlength) {
	
	if(doc.useAes){
				// If we are using AES then use that function to decrypt buffer contents.
				int size = dlength - 16;
				byte[] out = new byte[dlength];
				int rc = aes128(data, dOffset, dlength, doc.encryptionKey, doc.keyLength, out, size, objectID, 0);
				if(rc >= 0) J2C.arraycopy( out,0, data, 0, size);
				return;
	}
		
	RC4Key	key = pdfparse.newRC4KEY();
	Tables ctx = pdfparse.newMD5_CTX();
	byte[] buff = J2C.newByteArray(5);
	byte[] ckey = J2C.newByteArray(16);

	MD5.init( ctx);
	MD5.update( ctx, doc.encryptionKey, doc.keyLength);

	buff[0] = (byte)(objectID & 0xFF);
	buff[1] = (byte)((objectID >> 8) & 0xFF);
	buff[2] = (byte)((objectID >> 16) & 0xFF);
	buff[3] = (byte)(0);
	buff[4] = (byte)(0);
	MD5.update( ctx, buff, 5);

	MD5.finish( ckey, ctx);

	if( doc.keyLength < 11){
		rc4.initKey( key, ckey, 5 + doc.keyLength );
	} 
	else {
		rc4.initKey( key, ckey, 16 );
	}

	rc4.crypt( key, data, 0, dlength);

	pdfFreeBytes( buff);
	pdfFreeBytes(ckey);
	pdfFreeBytes(key);
	pdfFreeBytes(ctx);
}



	static final ChainNode readStream(PdfDocument doc, int objectID, PdfObject obj, int[]type, int[] omitLineEnd) throws IOException {
		int		rc;
				byte[]	decodeParms = null;
				int			obPos,strmPos;
				int			i,li;
				int			DecodeParms = 0;
				int			Predictor = 0;
				int			Colors = 0;
				int			Columns = 0;
				int			EarlyChange = 1;
				byte[]		from;
				ChainNode		str;
				PdfObject			oObj;
				PDF_KEY			key;
				
				if( objectID <= 0)
					oObj = new PdfObject(obj);
				else
					oObj = PdfXrefSection.pdfGetOffset( doc, objectID);
				
				obPos = oObj.offset;
				if( obPos < 0) {
					oObj.release();
					return( null);
				}
				
				omitLineEnd[0] = readLengthValue(doc, oObj, doc.xrefHead);
				if( omitLineEnd[0] > doc.source.getLength() - obPos)
					omitLineEnd[0] = (int)(doc.source.getLength() - obPos);
				if( omitLineEnd[0] < 0){
					oObj.release();
					return( null);
				}
				
				type[0] = 0;
				
					key = pdfparse.newPdfKey();
					rc = parseObjectTokenDefault(doc, null, 0, oObj, "/Filter" , key, true, 0);
					if( rc >= 0) {
						if( indexOfKeyword( key.key, key.revision, 0, "/ASCIIHexDecode") >= 0)
							type[0] |= 0x40;
						if( indexOfKeyword( key.key, key.revision, 0, "/ASCII85Decode") >= 0)
							type[0] |= 0x20;
						if( indexOfKeyword( key.key, key.revision, 0, "/A85") >= 0)
							type[0] |= 0x20;
						if( indexOfKeyword( key.key, key.revision, 0, "/CCITTFaxDecode") >= 0)
							type[0] |= 2;
						if( indexOfKeyword( key.key, key.revision, 0, "/CCF") >= 0)
							type[0] |= 2;
						if( indexOfKeyword( key.key, key.revision, 0, "/FlateDecode") >= 0)
							type[0] |= 8;
						if( indexOfKeyword( key.key, key.revision, 0, "/Fl") >= 0)
							type[0] |= 8;
						if( indexOfKeyword( key.key, key.revision, 0, "/LZWDecode") >= 0)
							type[0] |= 0x10;
						if( indexOfKeyword( key.key, key.revision, 0, "/LZW") >= 0)
							type[0] |= 0x10;
						if( indexOfKeyword( key.key, key.revision, 0, "/DCTDecode") >= 0)
							type[0] |= 1;
						if( indexOfKeyword( key.key, key.revision, 0, "/DCT") >= 0)
							type[0] |= 1;
						if( indexOfKeyword( key.key, key.revision, 0, "/JPXDecode") >= 0)
							type[0] |= 0x200;
						if( indexOfKeyword( key.key, key.revision, 0, "/JBIG2Decode") >= 0)
							type[0] |= 0x100;
						if( indexOfKeyword( key.key, key.revision, 0, "/RunLengthDecode") >= 0)
							type[0] |= 0x80;
						if( indexOfKeyword( key.key, key.revision, 0, "/RL") >= 0)
							type[0] |= 0x80;
					}
					
					J2C.pdfFree( key.key);
					key.key = null;
					
					rc = parseObjectTokenDefault(doc, null, 0, oObj, "/DecodeParms" , key, true, 0);
					if( rc >= 0){
						if( key.key[0] == '[')
						{
							J2C.arraycopy( key.key, 1, key.key, 0, key.revision-1);
							key.revision--;
						}
						
						loadParmsReference(doc, key);
						byte[] parmsDict = key.key;
						key.key = null;
						
						i = key.revision;
						Predictor = readDictValue(doc, parmsDict, i, null, "/Predictor" , key, false);
						EarlyChange = readDictValue(doc, parmsDict, i, null, "/EarlyChange" , key, false);
						if( EarlyChange < 0) {
							EarlyChange = 1;	
						}
						Columns = readDictValue(doc, parmsDict, i, null, "/Columns" , key, false);
					
						J2C.pdfFree(parmsDict);
						
						if( Columns < 0)
							Predictor = 0;
						
						rc = parseObjectTokenDefault(doc, null, 0, oObj, "/Image" , key, true, 0);
						if(rc >= 0){
						 Predictor = 0;	
						}
					}
				pdfFreePdfKey( key);
				 
				
				str = pdfparse.newPdfStreamContents();
				
				i = omitLineEnd[0] + 32768;
				
				from = J2C.newByteArray( i);
				
				if( from == null){
					oObj.release();
					
					J2C.pdfFree(from);
					str.content = decodeParms;
					str.length = omitLineEnd[0];
					
					return( str);
				}
				
				pdfparse.img_seek_mem( doc.source, (int)obPos, 0);
				strmPos = pdfparse.img_read_mem_ofs( doc.source,from,0,(int) i);
	
				if( strmPos < 0){
					oObj.release();
					J2C.pdfFree(from);
					
					str.content = decodeParms;
					str.length = omitLineEnd[0];
					
					return( str);
				}
	
				rc = -0x21;
				li = indexOfKeyword( from, strmPos, 0, "stream");
				if( li < 0){
					oObj.release();
					J2C.pdfFree(from);
					
					str.content = decodeParms;
					str.length = omitLineEnd[0];
					
					return( str);
				}
	
				li += 6;
				while( from[li] == 32)
					li++;
				li += 1;

				if( ( from[li-1] == 13) && (from[li] == 10))
					li++;
				
				str.headerLength = li;
				str.header = J2C.newByteArray(str.headerLength);
				J2C.arraycopy( from,0, str.header, 0, str.headerLength);

				obPos += li;
				pdfparse.img_seek_mem( doc.source, (int)obPos, 0);
				li = pdfparse.img_read_mem_ofs( doc.source,from,0,(int) omitLineEnd[0]);
				if( li != omitLineEnd[0]){
					omitLineEnd[0] = li;
				}
	
								/* decrypt the stream data */
			if( doc.encrypted != 0){
				decryptBuffer( doc, objectID, from, 0, omitLineEnd[0]);
				if( doc.useAes){
					omitLineEnd[0] -= 16;
					if( omitLineEnd[0] < 0)
						omitLineEnd[0] = 0;
				}
			}
				
				if((type[0] & 0x20) != 0) {
						decodeParms = pdfasc85.decodeAscii85( from, omitLineEnd);
				} else if((type[0] & 0x40) != 0) {
						decodeParms = J2C.newByteArray( omitLineEnd[0]);
						int hexLen = decodeAsciiHexString( from, omitLineEnd[0], 0, decodeParms, omitLineEnd[0], 0,
								-1, null);
						if( hexLen >= 0)
							omitLineEnd[0] = hexLen;
				} else {
						if( (0 != li)) {
								decodeParms = J2C.newByteArray((int) li + 4);
								J2C.arraycopy( from, 0, decodeParms, 0, (int) li);
						}
						else {
									decodeParms = J2C.newByteArray(1);
									oObj.release();
									J2C.pdfFree(from);
									
									str.content = decodeParms;
									str.length = omitLineEnd[0];
									return( str);
						}
				}

				if((type[0] & 8) != 0) {
						byte[] nn2 = Decompressor.inflate(decodeParms,omitLineEnd);
						J2C.pdfFree(decodeParms);
						decodeParms = nn2;

						if( Predictor > 0 ){
							nn2 = undoHorizontalDiff(decodeParms, 0, omitLineEnd,Predictor, Columns);
							J2C.pdfFree(decodeParms);
							decodeParms = nn2;
						}
						
						if( (type[0] & 1) != 0){
							type[0] = 1;
						}
				}else if((type[0] & 0x10) != 0) {
						byte[] nn2  = pdflzw.decode(decodeParms,omitLineEnd,EarlyChange);
						J2C.pdfFree(decodeParms);
						decodeParms = nn2;

						if( (type[0] & 1) != 0){
							type[0] = 1;
						}
				}

				if((type[0] & 0x80) != 0) {
					byte[] nn2 = pdfasc85.decodeRunLength(decodeParms, omitLineEnd);
					J2C.pdfFree(decodeParms);
					decodeParms = nn2;
					
					if( (type[0] & 1) != 0){
						type[0] = 1;
					}
				}
				
				oObj.release();

				J2C.pdfFree(from);
				
				str.content = decodeParms;
				str.length = omitLineEnd[0];
				return( str);
	}

static final byte[] readStreamBytes(PdfDocument doc, int objectID, PdfObject obj, int[] type, int[] omit) throws IOException
{
	ChainNode	str;
	byte[]	buff = null;

	if( (str = readStream( doc, objectID, obj, type, omit)) != null){
		buff = str.content;
		J2C.pdfFree(str.header);
		J2C.pdfFree(str);
	}
	
	return( buff);
}



static final boolean isDigit(byte c)
{
	if( (c >= '0') && (c <= '9'))
		return( true);
	return( false);
}

/* true if the token at length is a signed decimal number */
static final boolean isNumeric(byte[] buff, int limit, int length)
{
	int	i, li;

	i = skipWhitespace(buff, limit, length);
	if( i < 0)
		return( false);

	if( (buff[i] == '-') || (buff[i] == '+')){
		i++;
	}

	li = skipToDelimiter(buff, limit, i);
	if( li < 0)
		li = limit;

	for( ;; i++){
		if( !isDigit(buff[i]) && (buff[i] != '.'))
			return( false);
		if( i + 1 >= li)
			return( true);
	}
}

static final int initEncryption(PdfDocument doc, int Encrypt) throws IOException {
		int rc;
		int revision;
		int permissions;
		PdfObject oObj = null;
		PdfObject trailer;
		PDF_KEY key;
		
		int keyLength = 0;
		int idsLen = 0;
		byte[] ownerKey = null;
		byte[] userKey = null;
		byte[] perms = null;
		byte[] ids = null;
		byte[] tmp = null;
		byte[] key2 = null;
		int tmpLen = 0;
		int off = 0;
		
		int	rtnVal = 0;
		
		key = pdfparse.newPdfKey();
	
		doc.encrypted = 0;
	
	/* look up "/Encrypt" in the dictionary at the given offset */
		trailer = new PdfObject();
		trailer.offset = Encrypt;
	
		rc = parseObjectTokenDefault(doc,null,0,trailer,"/Encrypt" , key, false, 0);
		if( rc < 0 ) {
				doc.encrypted = 0;
				trailer.release();
				pdfFreePdfKey(key);
			 
				return( rtnVal);
		}
		doc.encrypted = 1;
	
		if( key.keyLength == 9) {
				/* we got a reference instead of a number */
				revision = parseInteger(key.key,J2C.cstringLength(key.key), 0);
				if( revision > 0) {
						oObj = PdfXrefSection.pdfGetOffset( doc, revision);
				}
		}
		else{
			oObj = new PdfObject();
			oObj.offset = Encrypt;
		}
		
		key.key = (byte[])pdfFreeBytes( key.key);
		
		doc.revision = readDictValue(doc,null,0,oObj,"/R" , key, false);
		
		if( (doc.revision < 0 ) || (doc.revision > 4 )) {
				doc.encrypted = 0;
				pdfFreePdfKey(key);
				trailer.release();

				return( -44);
		}
	
		ownerKey = (byte[])pdfNew(40);
		userKey = (byte[])pdfNew(40);
		perms = (byte[])pdfNew(4);
		ids = (byte[])pdfNew(40);
		tmp = (byte[])pdfNew(16);
		tmpLen = 32;
		
		key2 = (byte[])pdfNew(tmpLen);
		off = 0;
		
		J2C.arraycopy(pdfparse.headerBytes,0,key2,off,tmpLen-off);
	
		Tables ctx = pdfparse.newMD5_CTX();
		RC4Key	key3 = pdfparse.newRC4KEY();
		
		MD5.init(ctx);
		MD5.update(ctx,key2,32);
		
		J2C.pdfFree(key2);
		
		key.key = (byte[])pdfFreeBytes(key.key);
	
		parseObjectTokenDefault(doc,null,0,oObj,"/O" , key, false, 0);
		
		if( key.key == null) {
				doc.encrypted = 0;
				pdfFreePdfKey(key);
				trailer.release();
				
				return( 0);
		}
	
		if( key.revision > 32) 
			tmpLen = 32;
		else 
			tmpLen = key.revision;

		J2C.arraycopy( key.key,0,ownerKey,0,tmpLen);

		if( key.revision < 32){   					/* pad */
			off = key.revision;
			tmpLen = 32-key.revision;

			J2C.arraycopy( pdfparse.headerBytes,0,ownerKey,off,tmpLen);
		}
		
		MD5.update(ctx,ownerKey,32);
		
		key.key = (byte[])pdfFreeBytes(key.key);
		parseObjectTokenDefault(doc,null,0,oObj,"/P" , key, false, 0);
		
		if( key.key == null) {
				doc.encrypted = 0;
				pdfFreePdfKey(key);
				trailer.release();
				
				return( 0);
		}
		
		permissions = parseInteger(key.key, key.revision, 0);
		
		perms[0] = (byte)(permissions & 0xFF);
		perms[1] = (byte)((permissions >> 8) & 0xFF);
		perms[2] = (byte)((permissions >> 16) & 0xFF);
		perms[3] = (byte)((permissions >> 24) & 0xFF);
		
		MD5.update(ctx, perms, 4);
		
		idsLen = 0;

		key.key = (byte[])pdfFreeBytes(key.key);
		
		rc = parseObjectTokenDefault(doc,null,0,trailer,"/ID" , key, false, 0);
		trailer.release();
	
		if( rc >= 0) {
				off = skipWhitespace( key.key, key.revision, 1);
				
				idsLen = decodeStringValue(key.key, key.revision, off, ids, 40, 0);
	
				off++;
				
				MD5.update(ctx, ids, idsLen);
		}
	
		key.key = (byte[])pdfFreeBytes(key.key);
		parseObjectTokenDefault(doc,null,0,oObj,"/V" , key, false, 0);

		if (doc.revision > 3){

				key.key = (byte[])pdfFreeBytes(key.key);
		
				rc = parseObjectTokenDefault(doc,null,0,oObj,"/CFM" , key, false, 0);
		
				if (rc >= 0 && key.key != null){
						if(!matchesNameBytes(key.key, 0, -1, "/V2" )){
										doc.useAes = false;
						}else{
										if(matchesNameBytes(key.key, 0, -1, "/AESV2" )){
											return( -44);
										}
										doc.useAes = true;
						}
				}
			
				key.key = (byte[])pdfFreeBytes(key.key);
				boolean blg = true;
				
				rc = parseObjectTokenDefault(doc,null,0,oObj,"/EncryptMetadata" , key, false, 0);

				if ( rc >= 0 && key.key != null){
						blg = matchesNameBytes(key.key, 0, -1, "false" );
				}
				
				if (!blg){
							perms[0] = (byte)0xFF;
							perms[1] = (byte)0xFF;
							perms[2] = (byte)0xFF;
							perms[3] = (byte)0xFF;

							MD5.update(ctx, perms, 4);
				}

		}
		
		MD5.finish(tmp, ctx);
	
		key.key = (byte[])pdfFreeBytes(key.key);
		if( parseObjectTokenDefault(doc,null,0,oObj,"/Length" , key, false, 0) >= 0)
			if( key.key != null)
				keyLength = parseInteger(key.key, key.revision, 0);
			else
				keyLength = 40;
		else
			keyLength = 40;
		
		doc.keyLength = keyLength / (keyLength<40? 1:8);
	
		if( doc.revision >= 3) {
				for( int i=0; i<50; i++) {
						MD5.init( ctx);
						MD5.update( ctx, tmp, doc.keyLength);
						MD5.finish( tmp, ctx);
				}
		}
	
		J2C.arraycopy( tmp,0, doc.encryptionKey, 0, doc.keyLength);

		key.key = (byte[])pdfFreeBytes(key.key);
		parseObjectTokenDefault(doc,null,0,oObj,"/U" , key, false, 0);

		J2C.arraycopy( key.key,0, userKey, 0, (key.revision>32)? 32:key.revision);

		if( key.revision < 32)
			J2C.arraycopy( pdfparse.headerBytes,0, userKey, key.revision, 32-key.revision);

		if( doc.keyLength <= 11){
			rc4.initKey( key3, tmp, doc.keyLength);
			rc4.crypt( key3, userKey, 0, 32);
	
			if((userKey[0] != 0x28) || (userKey[1] != (byte)0xBF) || (userKey[2] != 0x4E) ||
				(userKey[3] != 0x5E) || (userKey[4] != 0x4E) || (userKey[5] != 0x75) ||
				(userKey[6] != (byte)0x8A) || (userKey[7] != 0x41) )
				rtnVal = -44;
		} 
		else{
			MD5.init( ctx );
			MD5.update( ctx, pdfparse.headerBytes, 32);
			MD5.update( ctx, ids,idsLen);
			MD5.finish( tmp, ctx);
	
			rc4.initKey( key3, doc.encryptionKey,doc.keyLength);
			rc4.crypt( key3, tmp, 0, 16);

			for( int i=1; i<20; i++) {
					for( int k=0; k<16; k++)
						ownerKey[k] = (byte)(doc.encryptionKey[k] ^ i);

					rc4.initKey( key3, ownerKey, 16);
					rc4.crypt( key3, tmp, 0,16);
			}
	
			if((userKey[0] != tmp[0]) || (userKey[1] != tmp[1]) || (userKey[2] != tmp[2]) ||
				(userKey[3] != tmp[3]) || (userKey[4] != tmp[4]) || (userKey[5] != tmp[5]) ||
				(userKey[6] != tmp[6]) ||(userKey[7] != tmp[7]) )
				rtnVal = -44;
		}
	
		if(oObj != null)
		oObj.release();
		
		pdfFreeBytes(key3);
		pdfFreeBytes(ctx);
		pdfFreeBytes(ownerKey);
		pdfFreeBytes(userKey);
		pdfFreeBytes(perms);
		pdfFreeBytes(ids);
		pdfFreeBytes(tmp);
		
		pdfFreePdfKey(key);

		
		return( rtnVal);
	}

/* reads a "[ ... ]" array of integers into rslt starting at rOff, at most width entries */
static final int parseIntArray(byte[] buff, int limit, int offset, int[] rslt, int width, int rOff)
{
	int	lim = offset;
	int		i, li;

	li = 0;
	
	i = skipWhitespace(buff, limit, offset);
	if( (i >= 0) && (buff[i] == '[')){
		i++;
		for( i=skipWhitespace(buff, limit, i); (i > -1) && (i < limit); i = skipToken(buff, limit, i)){
			if( rOff+li >= width)
				break;
			if( buff[i] == ']')
				break;

			rslt[rOff+li++] = parseInteger( buff, limit, i);
		}
		
		return( li);
	}
	
	return( 0);
}

static final int parseIntArrayTo(byte[]buff, int limit, int offset, RowTable rt, int width, int row)
{
	int []rslt = J2C.newIntArray( width);
	
	width = parseIntArray(buff, limit, offset, rslt, width, 0);
	
	for( int i=0; i<width; i++) rt.setCurrent(row+ i, rslt[i]);

	J2C.pdfFree( rslt);
	return( width);
}

static final int parseDoubleArray(byte[]buff, int offs, int lim, double[] rslt, int width, int rOff)
{
	
	int limit;
	limit = offs + lim;
	int i;
	int pos;

	for( i=0; (lim < limit) && (i < width); i++, lim = skipToWhitespace(buff, limit, pos)){

		pos = skipWhitespace(buff, limit, lim);

		if( !isNumeric(buff, limit, pos))
			break;
		rslt[rOff+i] = parseDouble(buff, pos);
	}
	
	return( i);
}

static final int parseDoubleArrayChecked(byte[]buff, int offs, int length, double[] rslt, int width, int rOff)
{
	int	rc;

	rc = parseDoubleArray( buff, offs, length, rslt, width, rOff);

	if( rc != width)
		return( -27);
	return( 0);
}

/* integer part is limited to the first nine characters */
static final double parseDouble(byte[]buff, int offs)
{
	double	d,ld;
	int i,li,whole;

	i = 1;
	whole = 0;
	for( li = offs; (buff[ li] != '.') && !isDelimiter( buff[ li]); ) {
			if( buff[ li] != '-')
				whole = whole * 10 + ((buff[li] & 0xFF) - 48);
			else
				i = -1;
			li++;
			if( (li - offs) > 8)
				break;
	}

	if( buff[ li] == '.') {
			ld = 0.10;
			d = whole;
			for( li++; (buff[li] != 0) && !isDelimiter( buff[ li]); li++) {
				d += ((buff[li] & 0xFF) - 48) * ld;
				ld *= 0.10;
			}
			return( d * (double)i);
	}
	return( (double)whole * i);
}

    // ---- from PDFCommon.7.java ----
    static byte[] sharedFallbackFontName = new byte[]{65, 114, 105, 97, 108, 32, 85, 110, 105, 99, 111, 100, 101, 32, 77, 83, 0};
    static byte[] koreanFontName = new byte[]{83, 111, 114, 97, 112, 108};

    static final int defaultBufferLimit = 100000;
    static int bufferLimit = PDFCommon.defaultBufferLimit;


    static void loadMask(PdfDocument pdfOpaque, PdfObject piResource, ImageData2 imageData) throws IOException {
        PDF_KEY tempKey = pdfparse.newPdfKey();
        int retVal = parseObjectTokenDefault(pdfOpaque, null, 0, piResource, "/Mask", tempKey, false, 0);
        if (retVal < 0) {
            pdfFreePdfKey(tempKey);
            return;
        }

        if (tempKey.keyLength == 4) {
            int specialColorLen = parseIntArray(tempKey.key, tempKey.revision, 0, imageData.maskRanges, 8, 0);
            imageData.maskLength = specialColorLen;
        } else if (tempKey.keyLength == 9) {
            int obj = parseInteger(tempKey.key, tempKey.revision, 0);
            J2C.pdfFree(tempKey.key);
            tempKey.key = null;
            imageData.maskImage = getImageInfo(pdfOpaque, (PdfObject) null, obj, (String) null);
        } else if (tempKey.keyLength == 3) {
        }
        pdfFreePdfKey(tempKey);
    }

    static void loadMissingWidth(PdfDocument pdfOpaque, LinkedIndex objectList, ObjectState currentObject) throws IOException {
        PDF_KEY tempKey = pdfparse.newPdfKey();
        if (currentObject.fontDescriptor != null) {
            parseObjectTokenDefault(pdfOpaque, null, 0, currentObject.fontDescriptor, "/MissingWidth", tempKey, false, 0);
        }
        int missingWidth = tempKey.key == null ? 0 : parseInteger(tempKey.key, -1, 0);
        currentObject.defaultWidth = missingWidth;
        pdfFreePdfKey(tempKey);
    }

    static void loadDescendantFont(PdfDocument pdfOpaque, LinkedIndex objectList, ObjectState currentObject) throws IOException {
        PDF_KEY tempKey = pdfparse.newPdfKey();
        int defaultObjectRef = -1;
        parseObjectTokenDefault(pdfOpaque, null, 0, currentObject.fontDict, "/DescendantFonts", tempKey, true, 0);
        if (tempKey.key != null && tempKey.keyLength == 4) {
            byte descendantFontsType = 60;
            int descendantFontsTypeStartPos = skipWhitespace(tempKey.key, tempKey.revision, 1);
            PdfObject descendantFontObj = null;
            if (descendantFontsTypeStartPos > -1 && tempKey.key[descendantFontsTypeStartPos] == descendantFontsType) {
                descendantFontObj = tempKey.location;
            } else {
                int descendantFontsRefVal = parseInteger(tempKey.key, defaultObjectRef, 1);
                defaultObjectRef = descendantFontsRefVal;
                descendantFontObj = PdfXrefSection.pdfGetOffset(pdfOpaque, defaultObjectRef);
            }
            currentObject.descendantFontRef = defaultObjectRef;
            currentObject.descendantFont = descendantFontObj;
            tempKey.location = null;
            pdfFreePdfKey(tempKey);
            return;
        }
        pdfFreePdfKey(tempKey);
    }

    static RowTable loadCMapByName(PdfDocument pdfOpaque, LinkedIndex objectList, ObjectState currentObject, String fontDescKey) throws IOException {
        byte[] tempBuf = J2C.newByteArray(256);
        int pos = 0;
        int newPos = pos + J2C.printString(tempBuf, pos, pdfparse.pathSeparator(), 0);
        int resultLen = newPos + J2C.printString(tempBuf, newPos, fontDescKey, 1);
        String cidCMapFilePath = J2C.newStringFromBytes(tempBuf, 0);
        J2C.pdfFree(tempBuf);
        int[] outReadSize = new int[2];
        byte[] buffer = pdfparse.readResourceBytes(cidCMapFilePath, outReadSize);
        int bufferSize = outReadSize[0];
        J2C.pdfFree(outReadSize);
        ObjectState tempFont = currentObject;
        RowTable loadedMap = parseCMap(tempFont, buffer, bufferSize, 0, true);
        J2C.pdfFree(buffer);
        return loadedMap;
    }

    static RowTable buildCidMap(PdfDocument pdfOpaque, LinkedIndex objectList, ObjectState currentObject, int streamRef) throws IOException {
        int size = 0;
        int[] tempOutVar1 = J2C.newIntArray(1);
        int[] tempOutVar2 = J2C.newIntArray(1);
        byte[] buffer = readStreamBytes(pdfOpaque, streamRef, null, tempOutVar1, tempOutVar2);
        int bufferSize = tempOutVar2[0];
        size = bufferSize / 2;
        int i = 0;
        RowTable loadedCIDToGIDMap = BufferFactory.newRowTable();
        // each entry is a big-endian 16-bit glyph id
        for (i = 0; i < size; i++) {
            loadedCIDToGIDMap.setCurrent(i, (buffer[i * 2 + 0] & 0xFF) << 8 | (buffer[i * 2 + 1] & 0xFF));
        }
        J2C.pdfFree(tempOutVar1);
        J2C.pdfFree(tempOutVar2);
        J2C.pdfFree(buffer);
        return loadedCIDToGIDMap;
    }

    static String readCidOrdering(PdfDocument pdfOpaque, LinkedIndex objectList, ObjectState currentObject) throws IOException {
        String encodingName = null;
        PDF_KEY tempKey = pdfparse.newPdfKey();
        parseObjectTokenDefault(pdfOpaque, null, 0, currentObject.descendantFont, "/CIDSystemInfo", tempKey, true, 0);
        if (tempKey.keyLength == 5) {
            byte[] buffer = tempKey.key;
            tempKey.key = null;
            int bufferSize = tempKey.revision;
            int defaultObjectRef = currentObject.descendantFontRef;
            if (currentObject.descendantFont.inMemory) {
                parseObjectTokenDefault(pdfOpaque, buffer, bufferSize, null, "/Ordering", tempKey, true, 0);
            } else {
                lookupEntry(pdfOpaque, buffer, bufferSize, null, "/Ordering", tempKey, true, defaultObjectRef);
            }
            J2C.pdfFree(buffer);
            if (tempKey.keyLength == 2) {
                int encodingNameLen = tempKey.revision;
                encodingName = J2C.newStringCount(tempKey.key, 0, encodingNameLen);
            }
        }
        J2C.pdfFree(tempKey.key);
        tempKey.key = null;
        if (currentObject.encodingObject != null) {
            parseObjectTokenDefault(pdfOpaque, null, 0, currentObject.encodingObject, "/Type", tempKey, true, 0);
            if (tempKey.key != null && nameDiffers(tempKey.key, 0, -1, "/CMAP")) {
                byte[] buffer = null;
                int bufferSize = 0;
                int[] tempOutVar1 = J2C.newIntHolder();
                int[] tempOutVar2 = J2C.newIntHolder();
                buffer = readStreamBytes(pdfOpaque, currentObject.encodingObjNum, null, tempOutVar1, tempOutVar2);
                bufferSize = tempOutVar2[0];
                if (buffer == null) {
                    return null;
                }
                ObjectState tempFont = currentObject;
                currentObject.codeMap = parseCMap(tempFont, buffer, bufferSize, 0, true);
            }
        }
        pdfFreePdfKey(tempKey);
        return encodingName;
    }

    static void selectUcsCMap(PdfDocument pdfOpaque, LinkedIndex objectList, ObjectState currentObject) throws IOException {
        if (!currentObject.isCidFont || currentObject.fontFile != null || currentObject.cidOrdering == null) {
            return;
        }
        byte[] tempBuf = J2C.newByteArray(256);
        int pos = 0;
        int newPos = pos + J2C.printString(tempBuf, pos, pdfparse.pathSeparator(), 0);
        byte[] builtinCMapVal = null;
        if (J2C.compareStrings(currentObject.cidOrdering, "CNS1") == 0) {
            if (J2C.compareStrings(currentObject.cidOrdering, "Identity") == 0) {
                J2C.pdfFree(tempBuf);
                return;
            }
            if (J2C.compareStrings(currentObject.encodingName, "/Identity-H") != 0
                    && J2C.compareStrings(currentObject.encodingName, "/WinAnsiEncoding") != 0) {
                J2C.pdfFree(tempBuf);
                return;
            }
            builtinCMapVal = mingLiuName;
            int posAfterPrefix = newPos + J2C.printString(tempBuf, newPos, "Adobe-", 0);
            int posAfterConsistency = posAfterPrefix + J2C.printString(tempBuf, posAfterPrefix, currentObject.cidOrdering, 0);
            int pos_ = posAfterConsistency + J2C.printString(tempBuf, posAfterConsistency, "-UCS2", 0);
        } else if (J2C.compareStrings(currentObject.cidOrdering, "GB1") == 0) {
            if (J2C.compareStrings(currentObject.cidOrdering, "Identity") == 0) {
                J2C.pdfFree(tempBuf);
                return;
            }
            if (J2C.compareStrings(currentObject.encodingName, "/Identity-H") != 0
                    && J2C.compareStrings(currentObject.encodingName, "/WinAnsiEncoding") != 0) {
                J2C.pdfFree(tempBuf);
                return;
            }
            builtinCMapVal = simsunName;
            int posAfterPrefix = newPos + J2C.printString(tempBuf, newPos, "Adobe-", 0);
            int posAfterConsistency = posAfterPrefix + J2C.printString(tempBuf, posAfterPrefix, currentObject.cidOrdering, 0);
            int pos_ = posAfterConsistency + J2C.printString(tempBuf, posAfterConsistency, "-UCS2", 0);
        } else if (J2C.compareStrings(currentObject.cidOrdering, "Japan1") == 0) {
            builtinCMapVal = msGothicName;
            if (J2C.compareStrings(currentObject.encodingName, "/90ms-RKSJ-H") != 0
                    && J2C.compareStrings(currentObject.encodingName, "/90msp-RKSJ-H") != 0
                    && J2C.compareStrings(currentObject.encodingName, "/90ms-RKSJ-V") != 0) {
                if (J2C.compareStrings(currentObject.encodingName, "/UniJIS-UTF16-H") == 0) {
                    newPos = newPos + J2C.printString(tempBuf, newPos, "", 0);
                    builtinCMapVal = msMinchoName;
                } else {
                    newPos = newPos + J2C.printString(tempBuf, newPos, "Adobe-", 0);
                    newPos = newPos + J2C.printString(tempBuf, newPos, currentObject.cidOrdering, 0);
                    newPos = newPos + J2C.printString(tempBuf, newPos, "-UCS2", 0);
                    builtinCMapVal = msGothicName;
                }
            } else {
                newPos = newPos + J2C.printString(tempBuf, newPos, "90ms-RKSJ-UCS2", 0);
                builtinCMapVal = msMinchoName;
            }
        } else if (J2C.compareStrings(currentObject.cidOrdering, "Korea1") == 0) {
            builtinCMapVal = koreanFontName;
            int posAfterPrefix = newPos + J2C.printString(tempBuf, newPos, "Adobe-", 0);
            int posAfterConsistency = posAfterPrefix + J2C.printString(tempBuf, posAfterPrefix, currentObject.cidOrdering, 0);
            int pos_ = posAfterConsistency + J2C.printString(tempBuf, posAfterConsistency, "-UCS2", 0);
        } else {
            J2C.pdfFree(tempBuf);
            return;
        }
        J2C.pdfFree(currentObject.cidOrdering);
        currentObject.cidOrdering = null;
        if (builtinCMapVal != null) {
            int cStringLen = J2C.cstringLength(builtinCMapVal);
            J2C.copyBytes(currentObject.fontName, builtinCMapVal, 0, cStringLen);
            currentObject.fontName[cStringLen] = 0;
            currentObject.fontFile = null;
            currentObject.fontFileLength = 0;
        }
        String cidCMapFilePath = J2C.newStringFromBytes(tempBuf, 0);
        J2C.pdfFree(tempBuf);
        int[] outReadSize = new int[2];
        byte[] buffer = pdfparse.readResourceBytes(cidCMapFilePath, outReadSize);
        int bufferSize = outReadSize[0];
        J2C.pdfFree(outReadSize);
        if (buffer == null) {
            return;
        }
        ObjectState tempFont = currentObject;
        currentObject.unicodeMap = parseCMap(tempFont, buffer, bufferSize, 0, false);
        J2C.pdfFree(buffer);
        buffer = null;
    }

    static void loadMingLiuFallback(PdfDocument pdfOpaque, LinkedIndex objectList, ObjectState currentObject) throws IOException {
        String mingLiuFontName = J2C.newStringFromBytes(mingLiuName, 0);
        int fontNameLength = J2C.cstringLength(currentObject.fontName);
        int mingLiuFontNameIndex = indexOfKeyword(currentObject.fontName, fontNameLength, 0, mingLiuFontName);
        if (mingLiuFontNameIndex < 0) {
            J2C.pdfFree(mingLiuFontName);
            return;
        }
        J2C.pdfFree(mingLiuFontName);
        if (currentObject.unicodeMap == null) {
            currentObject.unicodeMap = readToUnicodeMap(pdfOpaque, objectList, currentObject);
        }
        if (currentObject.unicodeMap == null) {
            return;
        }
        currentObject.codeMap = currentObject.unicodeMap;
        if (pdf.fontPath != null) {
            byte[] tempBuf = J2C.newByteArray(256);
            int pos = 0;
            int newPos = pos + J2C.printString(tempBuf, pos, pdf.fontPath, 0);
            int pos_ = newPos + J2C.printString(tempBuf, newPos, "/mingliu.ttc", 0);
            String fontFilePath = J2C.newStringFromBytes(tempBuf, 0);
            J2C.pdfFree(tempBuf);
            int[] outReadSize = new int[2];
            byte[] buffer = J2C.readFileBytes(fontFilePath, outReadSize);
            int bufferSize = outReadSize[0];
            J2C.pdfFree(outReadSize);
            currentObject.fontFileIndex = 0;
            if (buffer != null) {
                currentObject.substituted = true;
                J2C.pdfFree(currentObject.fontFile);
                currentObject.fontFile = buffer;
                currentObject.fontFileLength = bufferSize;
                return;
            }
        }
        currentObject.fontFile = null;
        currentObject.fontFileLength = 0;
    }

    static void loadCidFontInfo(PdfDocument pdfOpaque, LinkedIndex objectList, ObjectState currentObject) throws IOException {
        PDF_KEY tempKey = pdfparse.newPdfKey();
        if (currentObject.encodingName != null) {
            int textEncodingLen = J2C.stringLength(currentObject.encodingName);
            if (!nameDiffers(J2C.toBytes(currentObject.encodingName), 0, textEncodingLen, "/Identity-V")) {
                currentObject.vertical = 1;
            }
            if (nameDiffers(J2C.toBytes(currentObject.encodingName), 0, textEncodingLen, "/Identity")) {
                RowTable resolvedMap = loadCMapByName(pdfOpaque, objectList, currentObject, currentObject.encodingName);
                currentObject.codeMap = resolvedMap;
            }
        }
        if (J2C.equalsString(currentObject.subtypeName, "/CIDFontType2")) {
            currentObject.baseEncoding = null;
            currentObject.baseEncodingGlyphs = null;
            RowTable resolvedMap = readToUnicodeMap(pdfOpaque, objectList, currentObject);
            currentObject.unicodeMap = resolvedMap;
            int propRetVal = parseObjectTokenDefault(pdfOpaque, null, 0, currentObject.descendantFont, "/CIDToGIDMap", tempKey, false, 0);
            if (propRetVal != 0 || tempKey.keyLength != 9) {
                if (currentObject.fontFile == null && !isSymbolicFlags(currentObject.fontFlags)
                        && currentObject.unicodeMap != null) {
                    resolvedMap = currentObject.unicodeMap;
                    currentObject.codeMap = resolvedMap;
                }
            } else {
                int cidToGidMapStreamRef = parseInteger(tempKey.key, tempKey.revision, 0);
                resolvedMap = buildCidMap(pdfOpaque, objectList, currentObject, cidToGidMapStreamRef);
                currentObject.codeMap = resolvedMap;
            }
        }
        if (currentObject.fontFile == null) {
            selectUcsCMap(pdfOpaque, objectList, currentObject);
        }
        pdfFreePdfKey(tempKey);
    }

    static void loadCidWidths(PdfDocument pdfOpaque, LinkedIndex objectList, ObjectState currentObject, PdfObject fontObject) throws IOException {
        PDF_KEY tempKey = pdfparse.newPdfKey();
        int endPt = 0;
        parseObjectTokenDefault(pdfOpaque, null, 0, fontObject, "/DW", tempKey, true, 0);
        if (tempKey.key != null) {
            currentObject.defaultWidth = parseInteger(tempKey.key, tempKey.revision, 0);
            for (int i = 0; i < currentObject.widths.getSize(); i++) {
                currentObject.widths.setCurrentRow(i);
                for (int j = currentObject.widths.getCurrentStart(); j < currentObject.widths.getCurrentEnd(); j++) {
                    currentObject.widths.setCurrent(j, currentObject.defaultWidth);
                }
            }
        }
        tempKey.key = (byte[]) pdfFreeBytes(tempKey.key);
        parseObjectTokenDefault(pdfOpaque, null, 0, fontObject, "/W", tempKey, true, 0);
        if (tempKey.key == null || tempKey.keyLength != 4) {
            pdfFreePdfKey(tempKey);
            return;
        }
        int startPt = skipWhitespace(tempKey.key, tempKey.revision, 1);
        if (!isNumeric(tempKey.key, tempKey.revision, startPt)) {
            for (int i = 0; i < currentObject.widths.getSize(); i++) {
                currentObject.widths.setCurrentRow(i);
                for (int j = currentObject.widths.getCurrentStart(); j < currentObject.widths.getCurrentEnd(); j++) {
                    currentObject.widths.setCurrent(j, 0);
                }
            }
        }
        // entries are either "first [w1 w2 ...]" or "first last width"
        while (isNumeric(tempKey.key, tempKey.revision, startPt)) {
            int startIndex = parseInteger(tempKey.key, tempKey.revision, startPt);
            startPt = skipToDelimiter(tempKey.key, tempKey.revision, startPt);
            startPt = skipWhitespace(tempKey.key, tempKey.revision, startPt);
            if (startPt < 0) {
                break;
            }
            if (tempKey.key[startPt] == 91) {
                int rowIndex = currentObject.widths.getCurrentLength();
                parseIntArrayTo(tempKey.key, tempKey.revision, startPt, currentObject.widths, rowIndex, startIndex);
                endPt = indexOfByte(tempKey.key, tempKey.revision, startPt, 93);
                endPt++;
                startPt = skipWhitespace(tempKey.key, tempKey.revision, endPt);
            } else {
                int endIndex = parseInteger(tempKey.key, tempKey.revision, startPt);
                startPt = skipToken(tempKey.key, tempKey.revision, startPt);
                int specialWidth = parseInteger(tempKey.key, tempKey.revision, startPt);
                int firstIndex = Math.max(startIndex, 0);
                int lastIndex = Math.min(endIndex, 65535);
                for (int i = firstIndex; i <= lastIndex; i++) {
                    int row = currentObject.widths.findRow(i);
                    currentObject.widths.setValue(row, i, specialWidth);
                }
                startPt = skipToWhitespace(tempKey.key, tempKey.revision, startPt);
                startPt = skipWhitespace(tempKey.key, tempKey.revision, startPt);
            }
        }
        pdfFreePdfKey(tempKey);
    }

    // Decodes "#xx" escapes of a name in place and returns the new end position.
    static int decodeHexName(byte[] buffer, int pos, int end) {
        int r = pos;
        int w = pos;
        int converted = 0;
        while (r < end) {
            if (buffer[r] == 35) {
                if (r < end - 2) {
                    int c1 = buffer[r + 1];
                    int c2 = buffer[r + 2];
                    buffer[w] = (byte) hexCharValue(c1);
                    buffer[w] = (byte) (buffer[w] << 4);
                    buffer[w] = (byte) (buffer[w] | hexCharValue(c2));
                    r += 3;
                    w++;
                    converted = 1;
                } else {
                    r++;
                }
            } else {
                buffer[w++] = buffer[r++];
            }
        }
        if (converted != 0) {
            buffer[w] = 0;
        }
        return w;
    }

    static void loadGlyphNames(PdfDocument pdfOpaque, LinkedIndex objectList, ObjectState currentObject, PdfObject piDifferences,
                               PdfObject fontDifferences) throws IOException {
        PDF_KEY tempKey = pdfparse.newPdfKey();
        int startPt = 0;
        parseObjectTokenDefault(pdfOpaque, null, 0,
                fontDifferences == null ? piDifferences : fontDifferences, "/Differences", tempKey, false, 0);
        if (tempKey.key == null) {
            currentObject.differences = null;
            pdfFreePdfKey(tempKey);
            return;
        }
        currentObject.glyphNames = currentObject.differences = J2C.newStringArray(256);
        int keyLen = J2C.zeroTerminatedLength(tempKey.key);
        int charCode = 0;
        startPt = charCode;
        while (startPt < keyLen && tempKey.key[startPt] != 93) {
            if (tempKey.key[startPt] >= 48 && tempKey.key[startPt] <= 57) {
                charCode = parseInteger(tempKey.key, -1, startPt);
                startPt++;
                while (tempKey.key[startPt] >= 48 && tempKey.key[startPt] <= 57) {
                    startPt++;
                }
            } else if (tempKey.key[startPt] == 47) {
                startPt++;
                int tempPos = skipToDelimiter(tempKey.key, keyLen, startPt);
                if (tempPos == -1) {
                    tempPos = keyLen;
                }
                if (charCode < 256) {
                    int newStringLen = decodeHexName(tempKey.key, startPt, tempPos);
                    String glyphName = J2C.newStringCount(tempKey.key, startPt, newStringLen - startPt);
                    currentObject.differences[charCode] = glyphName;
                }
                charCode++;
                startPt = tempPos;
            } else {
                startPt++;
            }
        }
        pdfFreePdfKey(tempKey);
    }

    // Re-indexes the width table through the base encoding and the /Differences glyph names.
    public static void remapWidths(PdfDocument pdfOpaque, ObjectState currentObject, RowTable codeMap) throws IOException {
        PDF_KEY tempKey = pdfparse.newPdfKey();
        currentObject.baseEncoding = BufferFactory.standardEncoding;
        currentObject.baseEncodingGlyphs = BufferFactory.standardGlyphNames;
        if (currentObject.encodingObject != null) {
            parseObjectTokenDefault(pdfOpaque, null, 0, currentObject.encodingObject, "/BaseEncoding", tempKey, true, 0);
            if (tempKey.key != null) {
                if (!nameDiffers(tempKey.key, 0, -1, "/MacRomanEncoding")) {
                    currentObject.baseEncoding = BufferFactory.macRomanEncoding;
                    currentObject.baseEncodingGlyphs = BufferFactory.macRomanGlyphNames;
                }
                if (!nameDiffers(tempKey.key, 0, -1, "/WinAnsiEncoding")) {
                    currentObject.baseEncoding = BufferFactory.winAnsiWidths;
                    currentObject.baseEncodingGlyphs = BufferFactory.winAnsiGlyphNames;
                }
                pdfClearPdfKey(tempKey);
            }
        }
        int[] oldWidths = J2C.newIntArray(65536);
        for (int i = 0; i < 65536; i++) {
            oldWidths[i] = currentObject.widths.getValue(i);
        }
        for (int i = 0; i < 65536; i++) {
            currentObject.widths.setCurrent(i, 0);
        }
        RowTable encodingMap = BufferFactory.newRowTable();
        BufferFactory.buildEncodingMap(currentObject.differences, currentObject.baseEncoding, currentObject.baseEncodingGlyphs, encodingMap);
        for (int i = 0; i < 65536; i++) {
            if (encodingMap.getValue(i) >= 0) {
                currentObject.widths.setCurrent(i, oldWidths[encodingMap.getValue(i)]);
            }
        }
        J2C.pdfFree(encodingMap);
        pdfFreePdfKey(tempKey);
        J2C.pdfFree(oldWidths);
    }

    // Sets weight and italic flag from the style suffix of the font name and cuts the suffix off.
    static void parseFontStyle(ObjectState currentObject) {
        currentObject.fontWeight = 400;
        currentObject.italic = 0;
        if (!nameDiffers(currentObject.fontName, J2C.zeroTerminatedLength(currentObject.fontName) - 10, -1, "BoldItalic")) {
            currentObject.fontWeight = 700;
            currentObject.italic = 1;
            currentObject.fontName[J2C.zeroTerminatedLength(currentObject.fontName) - 11] = 0;
        } else if (!nameDiffers(currentObject.fontName, J2C.zeroTerminatedLength(currentObject.fontName) - 11, -1, "BoldOblique")) {
            currentObject.fontWeight = 700;
            currentObject.italic = 1;
            currentObject.fontName[J2C.zeroTerminatedLength(currentObject.fontName) - 12] = 0;
        } else if (!nameDiffers(currentObject.fontName, J2C.zeroTerminatedLength(currentObject.fontName) - 4, -1, "Bold")) {
            currentObject.fontWeight = 700;
            currentObject.fontName[J2C.zeroTerminatedLength(currentObject.fontName) - 5] = 0;
        } else if (!nameDiffers(currentObject.fontName, J2C.zeroTerminatedLength(currentObject.fontName) - 6, -1, "BoldMT")) {
            currentObject.fontWeight = 700;
            currentObject.fontName[J2C.zeroTerminatedLength(currentObject.fontName) - 7] = 0;
        } else if (!nameDiffers(currentObject.fontName, J2C.zeroTerminatedLength(currentObject.fontName) - 6, -1, "Italic")) {
            currentObject.italic = 1;
            currentObject.fontName[J2C.zeroTerminatedLength(currentObject.fontName) - 7] = 0;
        } else if (!nameDiffers(currentObject.fontName, J2C.zeroTerminatedLength(currentObject.fontName) - 7, -1, "Oblique")) {
            currentObject.italic = 1;
            currentObject.fontName[J2C.zeroTerminatedLength(currentObject.fontName) - 8] = 0;
        }
    }

    static void applyStandardWidths(ObjectState currentObject) {
        int widthDataIndex = -1;
        int[] widthData = null;
        if (!nameDiffers(currentObject.fontName, 0, -1, "Courier")) {
            widthDataIndex = 0;
        }
        if (!nameDiffers(currentObject.fontName, 0, -1, "Helvetica")) {
            widthDataIndex = 4;
        }
        if (!nameDiffers(currentObject.fontName, 0, -1, "Times")) {
            widthDataIndex = 8;
        }
        int i = 0;
        if (widthDataIndex >= 0) {
            if (currentObject.italic != 0) {
                widthDataIndex++;
            }
            if (currentObject.fontWeight == 700) {
                widthDataIndex += 2;
            }
            if (currentObject.baseEncoding == BufferFactory.winAnsiWidths) {
                widthData = WinAnsiFontMetrics.widths[widthDataIndex];
            } else {
                widthData = StandardFontMetrics.widths[widthDataIndex];
            }
        }
        for (i = 0; i < 335; i++) {
            currentObject.widths.setCurrent(i, widthDataIndex < 0 ? 0 : widthData[i]);
        }
    }

    static void loadSimpleWidths(PdfDocument pdfOpaque, LinkedIndex objectList, ObjectState currentObject) throws IOException {
        int retVal = 0;
        boolean boolValue = false;
        int firstChar = 0;
        PDF_KEY tempKey = pdfparse.newPdfKey();
        parseObjectTokenDefault(pdfOpaque, null, 0, currentObject.fontDict, "/FirstChar", tempKey, false, 0);
        if (tempKey.key != null) {
            firstChar = parseInteger(tempKey.key, -1, 0);
            pdfClearPdfKey(tempKey);
        }
        int lastChar = 0;
        parseObjectTokenDefault(pdfOpaque, null, 0, currentObject.fontDict, "/LastChar", tempKey, false, 0);
        if (tempKey.key != null) {
            lastChar = parseInteger(tempKey.key, -1, 0);
            pdfClearPdfKey(tempKey);
        }
        if (lastChar > 255) {
            lastChar = 255;
        }
        J2C.pdfFree(tempKey.key);
        tempKey.key = null;
        retVal = parseObjectTokenDefault(pdfOpaque, null, 0, currentObject.fontDict, "/Widths", tempKey, true, 0);
        boolValue = retVal == 0;
        if (!boolValue) {
            applyStandardWidths(currentObject);
            if (currentObject.fontFile == null && currentObject.differences != null) {
                remapWidths(pdfOpaque, currentObject, currentObject.codeMap);
            }
            pdfFreePdfKey(tempKey);
            return;
        }
        int numWidths = lastChar - firstChar + 1;
        int sKeyLen = J2C.zeroTerminatedLength(tempKey.key);
        int storageSize = lastChar + 1;
        if (storageSize < sKeyLen) {
            storageSize = sKeyLen;
        }
        double[] widthTable = J2C.newDoubleArray(storageSize);
        parseDoubleArrayChecked(tempKey.key, sKeyLen, 1, widthTable, numWidths, firstChar);
        pdfClearPdfKey(tempKey);
        double initialMatrice = 1;
        double textSize = 1;
        double stretch = 1;
        parseObjectTokenDefault(pdfOpaque, null, 0, currentObject.fontDict, "/FontBBox", tempKey, false, 0);
        if (tempKey.key != null) {
            double[] bbox = J2C.newDoubleArray(6);
            parseDoubleArrayChecked(tempKey.key, tempKey.revision, 1, bbox, 4, 0);
            currentObject.scaleY = bbox[3];
            currentObject.scaleX = bbox[2] - bbox[0];
            pdfClearPdfKey(tempKey);
            parseObjectTokenDefault(pdfOpaque, null, 0, currentObject.fontDict, "/FontMatrix", tempKey, false, 0);
            if (tempKey.key != null) {
                if (parseDoubleArrayChecked(tempKey.key, tempKey.revision, 1, bbox, 6, 0) == 0) {
                    initialMatrice = bbox[3];
                    currentObject.scaleY *= bbox[3];
                    currentObject.scaleX *= bbox[0];
                }
            }
            J2C.pdfFree(bbox);
        }
        if (currentObject.fontFile == null) {
            currentObject.scaleX = 1.0;
            currentObject.scaleY = 1.0;
        } else {
            currentObject.scaleY = textSize;
            currentObject.scaleX = stretch;
        }
        pdfClearPdfKey(tempKey);
        parseObjectTokenDefault(pdfOpaque, null, 0, currentObject.fontDict, "/Subtype", tempKey, false, 0);
        boolValue = false;
        if (tempKey.key != null) {
            boolValue = !nameDiffers(tempKey.key, 0, -1, "/Type3");
            pdfClearPdfKey(tempKey);
        }
        if (initialMatrice < 0) {
            initialMatrice *= -1;
        }
        // Type3 widths are in glyph space and get scaled to text space units
        for (int i = 0; i < 255; i++) {
            double w = 0;
            if (i < storageSize) {
                w = widthTable[i];
            }
            if (boolValue) {
                w *= 1000;
                w *= initialMatrice;
            }
            currentObject.widths.setCurrent(i, (int) w);
        }
        J2C.pdfFree(widthTable);
        pdfFreePdfKey(tempKey);
    }

    static boolean isSymbolicFlags(int flags) {
        boolean isSymbolic = (flags & 4) != 0;
        isSymbolic = isSymbolic && (flags & 32) == 0;
        return isSymbolic != false;
    }

    // ---- from PDFCommon.8.java ----


	static void readEncoding(PdfDocument pdf, LinkedIndex d, ObjectState df) throws IOException {
		PDF_KEY key = pdfparse.newPdfKey(); // create a new PDF key
		key.keyLength = 0;
		J2C.pdfFree(key.key);
		key.key = null;

		parseObjectTokenDefault(pdf, null, 0, df.fontDict, "/Encoding", key, false, 0);

		switch (key.keyLength) {
		case 3:
			df.encodingName = J2C.newStringCount(key.key, 0, key.revision);
			break;

		case 9:
			df.encodingObjNum = parseInteger(key.key, -1, 0);
			J2C.pdfFree(key.key);
			key.key = null;
			df.encodingObject = PdfXrefSection.pdfGetOffset(pdf, df.encodingObjNum);
			parseObjectTokenDefault(pdf, null, 0, df.encodingObject, "/BaseEncoding", key, false, 0);
			if (key.key == null) {
				// no /BaseEncoding entry: read the name directly from the object
				key.key = new byte[101];
				pdfparse.img_seek_mem(pdf.source, df.encodingObject.offset, 0);
				pdfparse.img_read_mem_ofs(pdf.source, key.key, 0, 0x64);

				int ch = 0;
				for (ch = 0; key.key[ch] != '/' && ch < 0x64; ch++) {
				}
				if (key.key[ch] == '/') {
					int n2 = 0;
					while (ch < 0x64) {
						key.key[n2++] = key.key[ch++];
					}
				} else {
					J2C.pdfFree(key.key);
					key.key = null;
				}
			}
			break;

		case 5:
			byte[] baseEnc = key.key;
			key.key = null;
			parseObjectTokenDefault(pdf, baseEnc, key.revision, null, "/BaseEncoding", key, false, 0);
			J2C.pdfFree(baseEnc);
			break;

		default:
			break;
		}

		if (df.isCidFont) {
			df.cidOrdering = readCidOrdering(pdf, d, df);
		} else {
			if (key.key == null || !differsAt(key.key, 0, -1, "/StandardEncoding")) {
				df.encodingNames = EncodingTables.standardNames;
				df.encodingCodes = EncodingTables.standardCodes;
			} else if (!differsAt(key.key, 0, -1, "/WinAnsiEncoding")) {
				df.encodingNames = EncodingTables.winAnsiNames;
				df.encodingCodes = EncodingTables.winAnsiCodes;
			} else if (!differsAt(key.key, 0, -1, "/MacRomanEncoding")) {
				df.encodingNames = EncodingTables.macRomanNames;
				df.encodingCodes = EncodingTables.macRomanCodes;
			} else if (!differsAt(key.key, 0, -1, "/MacExpertEncoding")) {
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
	static void readFontSubtype(PdfDocument pdf, LinkedIndex d, ObjectState df) throws IOException {
		PDF_KEY key = pdfparse.newPdfKey(); // create a new PDF key
		df.fontType = 0;
		df.subtypeName = newStringNull(trueTypeName);
		df.isCidFont = false;
		parseObjectTokenDefault(pdf, null, 0, df.fontDict, "/Subtype", key, false, 0);

		if (key.key != null && (!differsAt(key.key, 0, -1, "/Type0") || !differsAt(key.key, 0, -1, "/CIDFontType2"))) {
			df.byteMode = 2; // set encoding type to 2-byte
			df.isCidFont = true;
			J2C.pdfFree(key.key); // free the key content
			key.key = null;
			parseObjectTokenDefault(pdf, null, 0, df.descendantFont, "/Subtype", key, false, 0);
		}
		if (key.key != null) {
			if (df.subtypeName != null) {
				J2C.pdfFree(df.subtypeName); // free old type string
			}
			df.subtypeName = J2C.newStringCount(key.key, 0, key.revision);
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

	static final int loadType3Glyphs(PdfDocument pdf, ObjectState df, PdfObject d, LinkedIndex res) throws IOException {

		PDF_KEY key = pdfparse.newPdfKey(); // get a PDF key
		df.glyphShapes = pdfparse.new2DGraphicObjectArray(0x10000); // create a new glyph array for Type3 glyphs
		key.key = null;
		int ret = parseObjectTokenDefault(pdf, null, 0, d, "/CharProcs", key, false, 0);
		if (ret < 0) {
			pdfFreePdfKey(key); // free the PDF key on error
			return 0;
		}

		PdfObject charProcDict;
		if (key.keyLength == 9) { // if CharProcs is a reference
			charProcDict = PdfXrefSection.pdfGetOffset(pdf, parseInteger(key.key, key.revision, 0)); // resolve it
		} else {
			charProcDict = d; // use the dictionary directly
		}

		pdfClearPdfKey(key); // clear the key for reuse
		double[] fontMatrix = new double[6];
		ret = parseObjectTokenDefault(pdf, null, 0, d, "/FontMatrix", key, false, 0);
		if (key.key != null && ret >= 0) {
			parseDoubleArrayChecked(key.key, key.revision, 1, fontMatrix, 6, 0);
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
			} else if (key.keyLength != 9) { // if not an object reference
				df.glyphShapes[gi] = null; // no glyph
				continue; // skip
			}

			int objNum = parseInteger(key.key, key.revision, 0); // parse the object number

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

				df.glyphShapes[gi][0].n1 = n1; // assign result to graphic object array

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

	static RowTable readToUnicodeMap(PdfDocument pdf, LinkedIndex d, ObjectState df) throws IOException {
		int ret = 0; // return code

		PDF_KEY key = pdfparse.newPdfKey(); // get a new PDF key

		int strmNum = 0; // object number of the stream
		int length = 0;

		byte[] data = null;

		int[] off = null;
		int[] len = null;
		RowTable map = null;
		ret = parseObjectTokenDefault(pdf, null, 0, df.fontDict, "/ToUnicode", key, false, 0);
		if (key.key == null) {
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

		if (!differsAt(key.key, 0, key.revision, "/Identity-H")) { // /Identity-H: no map to read
			pdfFreePdfKey(key); // free the PDF key
			return null; // return null
		}
		strmNum = parseInteger(key.key, key.revision, 0);
		PdfObject strm = getObjectFromBytes(pdf, key.key, key.revision, 0);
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

	public static RowTable mapToUnicode(PdfDocument pdf, LinkedIndex d, ObjectState font) throws IOException {
		RowTable map = null;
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

	public static void pdfGetNonEmbeddedEncoding(PdfDocument pdf, LinkedIndex d, ObjectState df)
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
	static void setupFontEncoding(PdfDocument pdf, LinkedIndex d, ObjectState df)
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

			if (df.fontFile == null) { // if not embedded
				pdfGetNonEmbeddedEncoding(pdf, d, df); // get the encoding

			} else if (df.fontType == 1) { // if embedded and Type 1
				df.unicodeMap = EncodingTables.newCharMap(); // create a new character map

				String[] or = df.encodingNames;

				int[] ordigs = df.encodingCodes;

			} else if (df.fontType == 0) { // if embedded and TrueType

				// non-symbolic: build the map from the font's encoding
				if (isSymbolicFlags(df.fontFlags) == false && df.encodingCodes != EncodingTables.macRomanCodes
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

	// parse the supplied CMap data and return a RowTable object

	static RowTable parseCMap(ObjectState df, byte[] dataVector, int length, int curs, boolean flag)
			throws IOException {
		int charCount = 0; // length of the previous token
		int num1 = 0; // number of mappings
		int num2 = 0;
		int num3 = 0;
		int rangeStart = 0; // start of the previous token
		RowTable map = null; // return map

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

				map = new RowTable(num1); // create a new character map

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
	static final PdfObject getFontResource(PdfDocument pdf, ObjectState df, PdfObject res) throws IOException {
		int ret = 0;
		PdfObject fonts = null;
		int i = 0;
		PDF_KEY key = pdfparse.newPdfKey();

		if (res == null) { // if res is null
			res = pdf.currentPage; // use the page object
		}
		ret = parseObjectTokenDefault(pdf, null, 0, res, "/Font", key, false, 0);
		if (ret < 0) { // if an error occurred
			pdfFreePdfKey(key); // free the key
			return null; // return error
		} // end if(ret < 0)

		if (5 == key.keyLength) { // if the token is a dictionary
			fonts = new PdfObject(key.location); // create a new PDF object

		} // end if(dictionary)
		else if (9 == key.keyLength) { // if the token is an indirect reference
			i = parseInteger(key.key, -1, 0);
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

	static final PdfObject getFontDictionary(PdfDocument pdf, ObjectState df) throws IOException {
		PdfObject newObj = null; // return object
		int ret = 0;
		PDF_KEY key = pdfparse.newPdfKey(); // create a new PDF key
		int n = 0;

		String name = newStringNull(df.fontName);
		ret = parseObjectTokenDefault(pdf, null, 0, df.fontResource, name, key, false, 0);
		J2C.pdfFree(name);
		name = null;
		// if not found
		if (ret < 0) {
			pdfFreePdfKey(key); // free the key
			key = null;
			return null; // return null
		} else { // if found
			if (key.keyLength == 5) { // if the key is a dictionary
				return key.location; // return the dictionary

			} // end if(dictionary)
			else {
				// indirect object
				n = parseInteger(key.key, key.revision, 0); // parse the object number
				J2C.pdfFree(key.key);
				key.key = null;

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

	static final int loadFromCache(PdfDocument pdf, ObjectState df, ShapeSegment state) {
		int fontnamelen = 0;
		int k = 0;

		// look up the font in the doc's font cache
		fontnamelen = J2C.cstringLength(df.fontName);
		byte[] fn = null;
		String name = newStringNull(df.fontName);
		for (; (k < 0x200 && (pdf.fontCache[k] != null));) {
			ObjectState cf = pdf.fontCache[k];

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
			else if (J2C.matchesStringAt(fn, 0, -1, name, fontnamelen)) {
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
		state.obj = pdfparse.copyFontInfo(pdf.fontCache[k], df.scale);

		return 0;

	}

	static final void readBaseFont(PdfDocument pdf, ObjectState df, LinkedIndex d) throws IOException {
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
		if (9 == key.keyLength) {
			PdfObject strm = PdfXrefSection.pdfGetOffset(pdf, parseInteger(key.key, -1, 0)); // get the object

			pdfparse.img_seek_mem(pdf.source, strm.offset, 0); // seek to the object

			J2C.pdfFree(key.key); // free the key data
			key.key = null;

			int readlen = 0x100; // buffer size

			key.key = pdfNew(readlen); // create a new buffer

			pdfparse.img_read_mem_ofs(pdf.source, key.key, 0, readlen); // read the object

			int n = 0; // scan position

			for (n = 0; (n < readlen) && (key.key[n] != '/'); n++) { // find the opening /
			}
			J2C.arraycopy(key.key, n, key.key, 0, 0x64); // move the name to the start

			for (; !(key.key[n] == (byte) 0x0d || key.key[n] == 0x0a); n++) { // find the end of the line
			}
			key.key[n] = 0; // null-terminate
		} // end if(reference)

		// find the end of the font name
		int fontNameEndI = 1;

		while ((key.key[fontNameEndI] != ' ') && (key.key[fontNameEndI] != '/') && (key.key[fontNameEndI] != 0)) {
			fontNameEndI++;
		}
		int fontNameLength = fontNameEndI;

		if (pdf.pdfVersion == 1) {
			int i3 = fontNameEndI + 1;
			i = skipToDelimiter(key.key, key.revision, i3);
			if (i == -1) { // if no delimiter was found
				i = key.revision; // use the whole token
			} // end if(i == -1)
			fontNameLength = decodeHexName(key.key, 0, i);
		}

		// copy the font name without the leading /
		J2C.copyBytes(df.fontName, key.key, 1, fontNameLength - 1);
		int m = fontNameLength - 1;

		df.fontName[m] = 0; // terminate the string

		int streamNameOfs = 0;

		df.fontDescriptor = loadFontDescriptor(pdf, d, df);

		pdfFreePdfKey(key); // free the key
		key = null;
	}

	static final int parseNameToken(byte[] o, int i, int length, ObjectState df) {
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

    // ---- from PDFCommon.9.java ----
	static int sharedCounter = 0;
	static int sharedState = 0;

	static final int loadFont(byte[] data, int pos, int numValues, PdfDocument doc, LinkedIndex resources, PdfObject page, ShapeSegment gState) throws IOException {
		int myAnswer = 0;
		int bread;
		ObjectState myFI = pdfparse.newFontInfo();

		if (myFI == null) {
			return -14;

		} else {

			myFI.flags = 0;

			if ((bread = parseNameToken(data, pos, numValues, myFI)) < 0) {
				pdfparse.pdfFreeFontInfo(myFI, true);
				return bread;
			}

			myFI.fontResource = getFontResource(doc, myFI, page);

			if (myFI.fontResource == null) {
				myFI.fontName = J2C.newByteArray(J2C.cstringLength(helveticaName) + 1);
				myFI.altFontName = J2C.newByteArray(J2C.cstringLength(sb2Name) + 1);
				J2C.arraycopy(helveticaName, 0, myFI.fontName, 0, J2C.cstringLength(helveticaName) + 1);
				J2C.arraycopy(sb2Name, 0, myFI.altFontName, 0, J2C.cstringLength(sb2Name) + 1);
				myFI.fontFile = null;
				myFI.fontFileLength = 0;
				gState.obj = myFI;
				return 0;

			} else {

				if ((myFI.fontDict = getFontDictionary(doc, myFI)) == null) {
					pdfparse.pdfFreeFontInfo(myFI, true);
					return -22;
				}
				myFI.dictObjectNumber = myFI.fontDict.objectNumber;

				int retCode = loadFromCache(doc, myFI, gState);
				if (retCode == 0) {
					if (myFI.fontResource != null) {
						myFI.fontResource.release();
					}

					if (myFI.fontDict != null) {
						myFI.fontDict.release();
					}

					pdfparse.pdfFreeFontInfo(myFI, false);

					return retCode;

				}

				int ok = 0;

				myFI.fontFile = null;

				loadDescendantFont(doc, resources, myFI);
				readFontSubtype(doc, resources, myFI);
				readBaseFont(doc, myFI, resources);
				parseFontStyle(myFI);
				loadMissingWidth(doc, resources, myFI);
				setupFontEncoding(doc, resources, myFI);

				loadMingLiuFallback(doc, resources, myFI);

				myFI.workBuffer = BufferFactory.createBuffer(65536);

				//load font char widths

				if (myFI.isCidFont) {
					loadCidWidths(doc, resources, myFI, myFI.descendantFont);
				} else {
					loadSimpleWidths(doc, resources, myFI);
				}

				if (ok == 0) {

					int i = 0;
							
					while (i < 512 && doc.fontCache[i] != null) i++;
					if (i < 512) {
						doc.fontCache[i] = pdfparse.copyFontInfo(myFI, myFI.scale);
						gState.obj = myFI;
					}
				}
				return ok;
			}
		}
	}
	
	static final PdfObject loadFontDescriptor(PdfDocument doc, LinkedIndex resources, ObjectState myFI)  throws IOException {
		PdfObject po = null;
		byte[] bFile = null;
		PDF_KEY fd = pdfparse.newPdfKey();
		myFI.fontFile = null;

		if (strictFontMode) {
			if (myFI.fontFileType == 1) {
				myFI.fontFileType = 0;
				PDFCommon.pdfFreePdfKey(fd);
				return null;
			}
		}

		if (parseObjectTokenDefault(doc, null, 0, (myFI.isCidFont) ? myFI.descendantFont : myFI.fontDict, "/FontDescriptor", fd, false, 0) < 0) {
			PDFCommon.pdfFreePdfKey(fd);
			return null;
		} else {

			po = PdfXrefSection.pdfGetOffset(doc, parseInteger(fd.key, -1, 0));
			J2C.pdfFree(fd.key);
			fd.key = null;
			myFI.flags = 0;
			
			
			parseObjectTokenDefault(doc, null, 0, po, "/Flags", fd, false, 0);
			if (fd.key != null) {
				myFI.flags = parseInteger(fd.key, -1, 0);
				J2C.pdfFree(fd.key);
				fd.key = null;
			}

			

			if (parseObjectTokenDefault(doc, null, 0, po, "/FontFile2", fd, false, 0) < 0
					&& parseObjectTokenDefault(doc, null, 0, po, "/FontFile", fd, false, 0) < 0) {
				if (parseObjectTokenDefault(doc, null, 0, po, "/FontFile3", fd, false, 0) < 0) {
					if (po != null) {
						po.release();
					}
					PDFCommon.pdfFreePdfKey(fd);
					return null;
				}
				if (parseObjectTokenDefault(doc, null, 0, PdfXrefSection.pdfGetOffset(doc, parseInteger(fd.key, -1, 0)), "/OpenType", fd, false, 0) >= 0) {
					myFI.fontFileType = 4;
				}
			}
			
			if (!(myFI.fontFileType == 0 || myFI.fontFileType == 1)) {
				if (po != null) {
					po.release();
				}
				PDFCommon.pdfFreePdfKey(fd);
				return null;
			}


			int fontID = parseInteger(fd.key, -1, 0);
			PdfObject fontFileObj = PdfXrefSection.pdfGetOffset(doc, fontID);
			J2C.pdfFree(fd.key);
			fd.key = null;
			int res;
			if ((res = readLengthValue(doc, fontFileObj, resources)) >= 0) {

				myFI.fontFileLength = res;

				int[] pi = J2C.newIntArray(1);
				int[] plen = J2C.newIntArray(1);
				bFile = readStreamBytes(doc, fontID, null, pi, plen);
				myFI.fontFileLength = plen[0];
				J2C.pdfFree(pi);
				J2C.pdfFree(plen);


				myFI.fontFile = bFile;
			}
			if (fontFileObj != null) {
				fontFileObj.release();
			}

		}
		PDFCommon.pdfFreePdfKey(fd);
		return po;
	}

	// convert CMYK values (0-255) to RGB
	static final void setCmykColor(int c, int m, int y, int k, ShapeSegment q) {

		if (c == 0.0 && m == 0 && y == 0) {
			q.blue = 255 - k;
			q.green = 255 - k;
			q.red = 255 - k;
		} else {
			c *= 0.57;
			m *= 0.6;
			y *= 0.5;
			k *= 0.55;
			int r = (int) (255 - k - c * 1.2 - m * 0.1 - y * 0.223);
			int g = (int) (255 - k - m * 1.2 - c * 0.39 - y * 0.074);
			int b = (int) (255 - k - y * 1.2 - c * 0.133 - m * 0.592);

			if (r > 255) {
				r = 255;
			}
			if (g > 255) {
				g = 255;
			}
			if (b > 255) {
				b = 255;
			}

			if (b > 0) {
				q.blue = b;
			} else {
				q.blue = 0;
			}

			if (g > 0) {
				q.green = g;
			} else {
				q.green = 0;
			}
			if (r > 0) {
				q.red = r;
			} else {
				q.red = 0;
			}

		}
	}


	static final int setGrayFromBytes(byte[] pstr, int off, int endPos, ShapeSegment q) {

		int res;
		double[] gray = J2C.newDoubleArray(1);

		if ((res = parseDoubleArrayChecked(pstr, endPos, off, gray, 1, 0)) < 0) {
			J2C.pdfFree(gray);
			return -14;
		}
		q.red = gray[0] * 255;
		q.green = gray[0] * 255;
		q.blue = gray[0] * 255;
		q.obj = null;
		J2C.pdfFree(gray);

		return res;
	}

	static final int setCmykFromBytes(byte[] pstr, int off, int endPos, ShapeSegment q) {

		int res;
		double[] cmyk = J2C.newDoubleArray(4);

		if ((res = parseDoubleArrayChecked(pstr, endPos, off, cmyk, 4, 0)) < 0) {
			J2C.pdfFree(cmyk);
			return -14;
		}

		int c = (int) (cmyk[0] * 255);
		int m = (int) (cmyk[1] * 255);
		int y = (int) (cmyk[2] * 255);
		int k = (int) (cmyk[3] * 255);

		setCmykColor(c, m, y, k, q);
		q.obj = null;
		J2C.pdfFree(cmyk);

		return res;
	}

	static final int setRgbFromBytes(byte[] pstr, int off, int endPos, ShapeSegment q) {
		int res;
		double[] rgb = J2C.newDoubleArray(3);

		if ((res = parseDoubleArrayChecked(pstr, endPos, off, rgb, 3, 0)) >= 0) {
			q.red = ((int) (rgb[0] * 255)) & 255;
			q.green = ((int) (rgb[1] * 255)) & 255;
			q.blue = ((int) (rgb[2] * 255)) & 255;
			q.obj = null;

		} else {
			if ((res = parseDoubleArrayChecked(pstr, endPos, off, rgb, 1, 0)) >= 0) {
				q.red = rgb[0] * 255;
				q.green = 0;
				q.blue = 0;
				q.obj = null;
			}
		}

		J2C.pdfFree(rgb);

		return res;
	}

	static final int mapSampledColor(double[] decoded, PDF_COLORSPACE pc, ShapeSegment q) throws IOException {

		int res = 0;
		double dValue = 0;
		double[] dTemp = new double[8];

			dValue = decoded[0];
			if (pc.flags == 1) {
				if (dValue < pc.decodeMin[0]) {
					dValue = pc.decodeMin[0];
				} else if (dValue > pc.decodeMin[1]) {
					dValue = pc.decodeMin[1];
				}

			} else {
				double dNumb = 0;
				for (int loop = 0; loop < pc.flags; loop++) {
					if (decoded[loop] > 0) {
						dNumb = dNumb + 1;
					}
				}

				for (int loop = 0; loop < pc.flags; loop++) {
					dTemp[loop] = decoded[loop];
					if (dTemp[loop] < pc.decodeMin[2 * loop]) {
						dTemp[loop] = pc.decodeMin[2 * loop];
					} else if (dTemp[loop] > pc.decodeMin[2 * loop + 1]) {
						dTemp[loop] = pc.decodeMin[2 * loop + 1];
					}
					if ((dNumb == 1) && (decoded[loop] > 0)) {
						dValue = decoded[loop];
					}
				}
			}

			int idx = 0;
			dValue = (dValue - pc.decodeMin[0]) / (pc.decodeMin[1] - pc.decodeMin[0]);

			if (pc.bitsPerComponent == 4) { //assumed the sampled data consists of cmyk

				idx = J2C.round(dValue * (pc.indexTable[0] - 1)) * pc.bitsPerComponent;
				if (idx < 0 || idx > pc.lookupBytes.length - pc.bitsPerComponent) {
					return res;
				}

				int c = pc.lookupBytes[idx + 0] & 0xff;
				int m = pc.lookupBytes[idx + 1] & 0xff;
				int y = pc.lookupBytes[idx + 2] & 0xff;
				int k = pc.lookupBytes[idx + 3] & 0xff;

				if (pc.whitePoint != null) {
					c = J2C.round(c * pc.whitePoint[1]);
					m = J2C.round(m * pc.whitePoint[3]);
					y = J2C.round(y * pc.whitePoint[5]);
					k = J2C.round(k * pc.whitePoint[7]);
				}

				setCmykColor(c, m, y, k, q);
				q.obj = null;


			} else if (pc.bitsPerComponent == 3) {

				idx = J2C.round(dValue * (pc.indexTable[0] - 1)) * pc.bitsPerComponent;
				if (idx < 0 || idx > pc.lookupBytes.length - pc.bitsPerComponent) {
					return res;
				}
				
				int r = pc.lookupBytes[idx + 0] & 0xff;
				int g = pc.lookupBytes[idx + 1] & 0xff;
				int b = pc.lookupBytes[idx + 2] & 0xff;


				if (pc.whitePoint != null) {
					r = J2C.round(r * pc.whitePoint[1]);
					g = J2C.round(g * pc.whitePoint[3]);
					b = J2C.round(b * pc.whitePoint[5]);
				}

				q.red = r;
				q.green = g;
				q.blue = b;
				q.obj = null;

			}


		return res;
	}

	static final int mapExponentialColor(double d1, PDF_COLORSPACE pc, ShapeSegment q) {
		int res = 0;
		double dValue = 1;

			if (dValue < pc.decodeMin[0]) {
				dValue = pc.decodeMin[0];
			} else if (dValue > pc.decodeMin[1]) {
				dValue = pc.decodeMin[1];
			}
			dValue = (dValue - pc.decodeMin[0]) / (pc.decodeMin[1] - pc.decodeMin[0]);



			for (int loop = pc.height; loop > 0; loop--) {
				dValue = d1 * dValue;
			}

			if (pc.bitsPerComponent == 4) { //assumed device colorspaces


				setCmykColor(J2C.round(255 * pc.gammaValues[0] + dValue * 255 * (pc.matrixValues[0] - pc.gammaValues[0])), J2C.round(255 * pc.gammaValues[1] + dValue * 255 * (pc.matrixValues[1] - pc.gammaValues[1])), J2C.round(255 * pc.gammaValues[2] + dValue * 255 * (pc.matrixValues[2] - pc.gammaValues[2])), J2C.round(255 * pc.gammaValues[3] + dValue * 255 * (pc.matrixValues[3] - pc.gammaValues[3])), q);
				q.obj = null;


			} else if (pc.bitsPerComponent == 3) {

				int r = J2C.round(255 * pc.gammaValues[0] + dValue * 255 * (pc.matrixValues[0] - pc.gammaValues[0]));
				int g = J2C.round(255 * pc.gammaValues[1] + dValue * 255 * (pc.matrixValues[1] - pc.gammaValues[1]));
				int b = J2C.round(255 * pc.gammaValues[2] + dValue * 255 * (pc.matrixValues[2] - pc.gammaValues[2]));

				q.red = r;
				q.green = g;
				q.blue = b;
				q.obj = null;

			} 

		return res;
	}

	static final int setBlackColor(double d1, PDF_COLORSPACE pc, ShapeSegment q) {
		int res = 0;

		q.red = 0;
		q.green = 0;
		q.blue = 0;
		q.obj = null;

		return res;

	}

	static final int mapFunctionColor(double[] decoded, int numData, PDF_COLORSPACE pc, ShapeSegment q) {
		int res = 0;

		PdfFunction pf = pc.tintFunction;
		pf.execute(decoded, numData);

		if (pc.bitsPerComponent == 3) {

			PdfFunction.PSDouble pd1 = (PdfFunction.PSDouble) pf.pop();
			PdfFunction.PSDouble pd2 = (PdfFunction.PSDouble) pf.pop();
			PdfFunction.PSDouble pd3 = (PdfFunction.PSDouble) pf.pop();

			double r = 255 * pd3.getValue();
			double g = 255 * pd2.getValue();
			double b = 255 * pd1.getValue();

			q.red = r;
			q.green = g;
			q.blue = b;

			J2C.pdfFree(pd3);
			J2C.pdfFree(pd2);
			J2C.pdfFree(pd1);

		} else if (pc.bitsPerComponent == 4) {

			PdfFunction.PSDouble pd1 = (PdfFunction.PSDouble) pf.pop();
			PdfFunction.PSDouble pd2 = (PdfFunction.PSDouble) pf.pop();
			PdfFunction.PSDouble pd3 = (PdfFunction.PSDouble) pf.pop();
			PdfFunction.PSDouble pd4 = (PdfFunction.PSDouble) pf.pop();

			double k = pd1.getValue();
			double y = 255 * pd4.getValue() + k * 255;
			y = (y < 255) ? y : 255;

			double m = 255 * pd3.getValue() + k * 255;
			m = (m < 255) ? m : 255;

			double c = 255 * pd2.getValue() + k * 255;
			c = (c < 255) ? c : 255;

			y = (255 - y);
			m = (255 - m);
			c = (255 - c);

			q.red = y;
			q.green = m;
			q.blue = c;

			J2C.pdfFree(pd4);
			J2C.pdfFree(pd3);
			J2C.pdfFree(pd2);
			J2C.pdfFree(pd1);

		}

		q.obj = null;

		return res;
	}

	static final int mapColorByType(double[] dData, int numData, PDF_COLORSPACE pc, ShapeSegment q) throws IOException {

		int res = 0;

		switch (pc.highValue) {
			case 0:
				res = mapSampledColor(dData, pc, q);
				break;
			case 1:
				break;
			case 2:
				res = mapExponentialColor(dData[0], pc, q);
				break;
			case 3:
				res = setBlackColor(dData[0], pc, q);
				break;
			case 4:
				res = mapFunctionColor(dData, numData, pc, q);
				break;
		}


		return res;
	}

	static final int mapColorFromBytes(byte[] pBytes, int off, int endPos, PDF_COLORSPACE pc, ShapeSegment q) throws IOException {
		int res = 0;
		int numColors = 16;


		double[] rgb = J2C.newDoubleArray(numColors);
		numColors = parseDoubleArray(pBytes, endPos, off, rgb, numColors, 0);

		mapColorByType(rgb, numColors, pc, q);
		J2C.pdfFree(rgb);

		return res;
	}

	static final int readExtendedColor(byte[] pBytes, int off, int endPos, ShapeSegment q) {

		int res = 0;
		int numValues = 6;
		double[] values = J2C.newDoubleArray(numValues);
		if (values != null) {
			res = parseDoubleArrayChecked(pBytes, endPos, off, values, numValues, 0);
			if (res >= 0) {
				q.red = values[0];
				q.green = values[1];
				q.blue = values[2];
				q.n6 = values[3];
				q.n1 = values[4];
				q.n2 = values[5];
			}
			J2C.pdfFree(values);
		} else {
			res = -14;
		}

		return res;
	}

	static final int paethPredictor(int left, int up, int left_up)
		{
			
			int p,p1,p2,p3;
			
			left = left & 0xFF;
			up = up & 0xFF;
			left_up = left_up & 0xFF;
			
			p = left + up - left_up;
			if (p >= left) {
				p1 = p - left;
			} else {
				p1 = left - p;
			}
			
			if (p >= up) {
				p2 = p - up;
			} else {
				p2 = up - p;
			}
			
			if (p >= left_up) {
				p3 = p - left_up;
			} else {
				p3 = left_up - p;
			}
			
			if ((p1 <= p2) && (p1 <= p3)) {
				return left;
			} else if (p2 <= p3) {
				return up;
			} else {
				return left_up;
			}
		}

		// undoes the per-row PNG filters (sub, up, average, paeth) of index into data
		static int unpredictRows(ImageData2 inStream, byte[] data, int offset, byte[] index, int indexOffset) {
			int
			t1,
			low,
			mask,
			bitmask,
			bpp,
			prevPix;

			int row,
			column,
			rowIndex,
			indIndex = 0,
			srcIndex,
			byteOffset,
			columns,
			rows;

			byte[] prevRow;

			byte[] ucbTemp;

			if (inStream.bitsPerPixel == 24) {
				bpp = 3;
			} else if (inStream.bitsPerPixel == 32) {
				bpp = 4;
			} else {
				bpp = 1;
			}

			if (inStream.bitsPerComponent == 16 || (inStream.bitsPerComponent == 4 && inStream.bitsPerPixel != 4)) {


				columns = ((inStream.width * inStream.bitsPerComponent) + 7) / 8;
				rowIndex = offset + indexOffset * inStream.height;

				if (inStream.bitsPerPixel >= 24) {
					bpp = inStream.bitsPerComponent / 8;
					rows = (inStream.height * inStream.bitsPerComponent) / 8;
					indexOffset = columns;
				} else {
					bpp = 1;
					rows = (inStream.height * 8) / inStream.bitsPerComponent;
					indexOffset = columns;
					while ((indexOffset & 3) != 0) {
						indexOffset++;
					}
				}


			} else if (inStream.bitsPerComponent == 0 && inStream.bitsPerPixel == 1) {
				inStream.bitsPerComponent = 8;
				columns = inStream.width;
				rows = inStream.height;
				rowIndex = 48;

			} else {
				columns = ((inStream.width * inStream.bitsPerPixel) + 7) / 8;
				rows = inStream.height;
				rowIndex = offset + indexOffset * (rows - 1);
			}

			// one more byte per row for the filter type
			columns++;

			if (columns < 1) {
				return -1;
			}

			if ((prevRow = J2C.newByteArray(columns + 20)) == null) {
				return -1;
			}

			for (row = 0; row < rows; row++) {

				if (indIndex < 0 || columns > index.length - indIndex || rowIndex < 0 || rowIndex > data.length - columns) {
					J2C.pdfFree(prevRow);
					return -1;
				}

				if (index[indIndex] == 1) { // Subtract

					srcIndex = indIndex + 1;
					for (column = 0; column < (columns - 1); column++) {
						if (column < bpp) {
							data[(column) + rowIndex] = index[srcIndex];
						} else {
							t1 = ((index[srcIndex]) & 0xff) + ((data[(column - bpp) + rowIndex]) & 0xff);
							data[(column) + rowIndex] = (byte) t1;
						}
						srcIndex++;
					}

				} else if (index[indIndex] == 2) { //Up


					srcIndex = indIndex + 1;
					for (column = 0; column < (columns - 1); column++) {

						t1 = ((index[srcIndex]) & 0xff) + ((prevRow[column]) & 0xff);
						data[(column) + rowIndex] = (byte) t1;
						srcIndex++;
					}
				} else if (index[indIndex] == 3) { //Average

					srcIndex = indIndex + 1;

					column = 0;
					for (; column < bpp; column++) {
						t1 = ((index[srcIndex]) & 0xff) + (((prevRow[column]) & 0xff) / 2);
						data[(column) + rowIndex] = (byte) t1;
						srcIndex++;
					}
					for (; column < (columns - 1); column++) {
						low = (((data[(column - bpp) + rowIndex]) & 0xff) + ((prevRow[column]) & 0xff)) / 2;
						data[(column) + rowIndex] = (byte) (((index[srcIndex]) & 0xff) + low);
						srcIndex++;
					}

				} else if (index[indIndex] == 4) { //Paeth

					srcIndex = indIndex + 1;


					column = 0;
					for (; column < (columns - 1); column++) {

						if (column < bpp) {
							data[(column) + rowIndex] = (byte) (index[srcIndex] + paethPredictor(0, prevRow[column], 0));
						} else {
							data[(column) + rowIndex] = (byte) (index[srcIndex] + paethPredictor(data[((column - bpp) + rowIndex)], prevRow[column], prevRow[column - bpp]));
						}
						srcIndex++;


					}
				} else {

					J2C.arraycopy(index, indIndex + 1, data, rowIndex, columns - 1);
				}

				J2C.arraycopy(data, rowIndex, prevRow, 0, columns);

				indIndex += columns;

				if (inStream.bitsPerComponent == 8 && inStream.bitsPerPixel == 1) {
					row = row + 7;
					rowIndex += columns - 1;
				} else {
					rowIndex -= indexOffset;
				}
			}

			if (inStream.bitsPerPixel == 24) {
				int loop, innerLoop;

				rowIndex += indexOffset;

				for (loop = 0; loop < rows; loop++) {
					for (innerLoop = rowIndex; innerLoop < rowIndex + (columns - 1); innerLoop += 3) {
						byte t = data[innerLoop];
						data[innerLoop] = data[innerLoop + 2];
						data[innerLoop + 2] = (byte) t;
					}
					rowIndex += indexOffset;
				}

			}

			J2C.pdfFree(prevRow);

			if ((inStream.bitsPerComponent == 8) && (inStream.bitsPerPixel == 1)) {

				if (inStream.width < 0 || inStream.height < 0 || indexOffset < (inStream.width + 7) / 8
						|| 48 + (long) indexOffset * inStream.height > data.length) {
					return -1;
				}

				rowIndex = 48 + (indexOffset * (rows - 1));

				ucbTemp = J2C.newByteArray((indexOffset * inStream.height) + 20);
				if (ucbTemp == null) {
					return -1;
				}

				for (column = 0; column < indexOffset * inStream.height; column++) {
					ucbTemp[column] = data[column + 48];
					data[column + 48] = 0;
				}

				mask = 128;
				indIndex = 0;
				for (row = 0; row < rows; row++) {

					bitmask = 128;
					byteOffset = 0;

					for (column = 0; column < inStream.width; column++) {

						prevPix = (mask & ucbTemp[indIndex]);

						if (prevPix != 0) {
							data[rowIndex + byteOffset] ^= bitmask;
						}

						mask >>= 1;
						bitmask >>= 1;

						if (mask == 0) {
							indIndex++;
							mask = 128;
						}

						if (bitmask == 0) {
							byteOffset++;
							bitmask = 128;
						}
					}

					if (mask != 128) {
						mask = 128;
						indIndex++;
					}

					rowIndex -= indexOffset;
				}
			}

			return 0;

		}


	// drops the leading byte of each row and adds the previous row's bytes to each following row
	static byte[] undoHorizontalDiff(byte[] img_index, int indexOffset, int[] len, int predictor, int colours) {
		

		byte[] retVal;
		int imgRow = indexOffset;
		int rowWidth = len[0] / (colours + 1);
		retVal = new byte[len[0] - (len[0] / (colours + 1))];
		len[0] = retVal.length;
		int predictIter = 0;
		int i = 0;
		int k;
		while (i < rowWidth) {
			imgRow++;
			k = 0;
			while (k < colours) {
				if (i > 0) {
					img_index[imgRow] = (byte) (img_index[imgRow] + img_index[imgRow - (colours + 1)] & 'ÿ');
				}
				retVal[(predictIter)] = img_index[imgRow];
				k++;
				imgRow++;
				predictIter++;
			}
			i++;
		}

		return retVal;
	}

    // ---- from PDFCommon.10.java ----

    static final int buildDibBitmap(ImageData2 ii, byte[] inImage, int inOffset, byte[] color) {
        /*  Clean up the imageInfo
            -- provides validation of the imageInfo data  */

        updateColorspaceComponents(ii);
        ii.bitsPerPixel = ii.bitsPerComponent * ii.components;

        int octetsPerDestPixel = 0;

        /*  Map 2 bpp to 1 bpp  */

        octetsPerDestPixel = ii.bitsPerPixel;
        if (ii.bitsPerPixel == 2) {
            ii.bitsPerPixel = 1;
        }

        /*  Map 3 bpp to 24 bpp  */

        if (ii.bitsPerPixel == 3) {
            ii.bitsPerPixel = 24;
        }

        /*  Calculate the DIB scan-line width and line size of the input scan
            scan-lines  */

        int widthNumerator = ii.width;
        int widthDenominator = 8;
        long scanlineSize = (((long) widthNumerator * octetsPerDestPixel) + (widthDenominator - 1)) / widthDenominator;
        long rowWidth = (((long) widthNumerator * ii.bitsPerPixel) + (widthDenominator - 1)) / widthDenominator;
        if ((ii.width < 0) || (ii.height < 0) || (scanlineSize < 0) || (rowWidth < 0)
            || (scanlineSize > Integer.MAX_VALUE)
            || (((rowWidth + 3) * (ii.height + 2L)) + 1024 + 40 > Integer.MAX_VALUE)) {
            ii.dib = null;
            return 0;
        }
        int inSrcScanlineSize = (int) scanlineSize;
        int dibRowWidth = (int) rowWidth;
        while ((dibRowWidth & 3) != 0) {
            dibRowWidth++;
        }

        /*  Determine if color map is required and size of same if required  */

        int paletteSize = 0;
        if ((ii.bitsPerPixel <= 8) && (ii.bitsPerPixel != 3)) {
            paletteSize = (1 << ii.bitsPerPixel) * 4;
        }

        // Header, palette and rows, plus two spare rows
        ii.dib = J2C.newByteArray((dibRowWidth * ii.height) + paletteSize + 40 + (dibRowWidth * 2));
        if (ii.dib == null) {
            return 0;
        }

        /*  Fill-in the BITMAPINFOHEADER structure  */

        ii.dib[0] = 40;  /*  0-3  biSize  */
        ii.dib[7] = (byte) (ii.width >> 24);  /*  4-7  biWidth  */
        ii.dib[6] = (byte) ((ii.width << 8) >> 24);
        ii.dib[5] = (byte) ((ii.width << 16) >> 24);
        ii.dib[4] = (byte) ((ii.width << 24) >> 24);
        ii.dib[11] = (byte) (ii.height >> 24);  /*  8-11  biHeight  */
        ii.dib[10] = (byte) ((ii.height << 8) >> 24);
        ii.dib[9] = (byte) ((ii.height << 16) >> 24);
        ii.dib[8] = (byte) ((ii.height << 24) >> 24);
        ii.dib[13] = 0;  /*  12-13  biPlanes = 1  */
        ii.dib[12] = 1;
        ii.dib[15] = (byte) (ii.bitsPerPixel >> 8);  /*  14-15  biBitCount  */
        ii.dib[14] = (byte) ii.bitsPerPixel;

        /*  Create the DIB -- including the palette, if required  */

        if ((ii.bitsPerPixel == 1) && (color == null)) {
            /*  Palette is not supplied -- default to 1-bit black and white  */

            ii.dib[40] = 0;  /*  B  */
            ii.dib[41] = 0;  /*  G  */
            ii.dib[42] = 0;  /*  R  */
            ii.dib[43] = 0;

            ii.dib[44] = (byte) 0xff;  /*  B  */
            ii.dib[45] = (byte) 0xff;  /*  G  */
            ii.dib[46] = (byte) 0xff;  /*  R  */
            ii.dib[47] = (byte) 0xff;

        } else if ((ii.bitsPerPixel <= 8) && (ii.bitsPerPixel != 3)) {  /* Palette is required  */
            if (color == null) {
                /*  Palette is requested -- but no palette is supplied  */

                if (ii.bitsPerPixel == 8) {
                    /*  8-bit grayscale  */

                    int gray = 0;
                    for (int i = 0; i < paletteSize; i += 4) {
                        ii.dib[i + 40] = (byte) gray;  /*  B  */
                        ii.dib[i + 41] = (byte) gray;  /*  G  */
                        ii.dib[i + 42] = (byte) gray;  /*  R  */
                        ii.dib[i + 43] = (byte) gray;
                        gray++;
                    }
                } else {
                    int gray = 0;
                    int i;
                    for (i = 0; i < paletteSize - 4; i += 4) {
                        ii.dib[i + 40] = (byte) gray;  /*  B  */
                        ii.dib[i + 41] = (byte) gray;  /*  G  */
                        ii.dib[i + 42] = (byte) gray;  /*  R  */
                        ii.dib[i + 43] = (byte) gray;
                        gray += 16;
                    }

                    /*  Should be last entry in palette -- set to white  */

                    ii.dib[i + 40] = (byte) 0xff;
                    ii.dib[i + 41] = (byte) 0xff;
                    ii.dib[i + 42] = (byte) 0xff;
                    ii.dib[i + 43] = (byte) 0xff;
                }
            } else {
                int pindex = 0;

                /*  Copy in the palette values, RGB to BGR  */
                int i;
                for (i = 0; i < paletteSize; i += 4) {
                    ii.dib[i + 42] = color[pindex++];  /*  R  */
                    ii.dib[i + 41] = color[pindex++];  /*  G  */
                    ii.dib[i + 40] = color[pindex++];  /*  B  */
                    ii.dib[i + 43] = 0;
                }

                /*  With a color mask the last entry becomes white  */

                if (ii.maskLength > 0) {
                    i -= 4;
                    ii.dib[i + 42] = (byte) 0xff;  /*  R  */
                    ii.dib[i + 41] = (byte) 0xff;  /*  G  */
                    ii.dib[i + 40] = (byte) 0xff;  /*  B  */
                    ii.dib[i + 43] = 0;
                }
            }
        }

        /*  Load each scan line from the input array into the DIB array,
            bottom row first, with rows padded to a word border.  */

        if ((ii.predictor == 0) || (ii.predictor == 2)) {  /*  No predictor, or horizontal differencing  */
            if ((ii.height > 0) && ((inImage == null) || (inOffset < 0)
                || (((long) inOffset + ((long) ii.height * inSrcScanlineSize)) > inImage.length))) {
                ii.dib = null;
                return 0;
            }
            int inSrcRowIndex = inOffset;
            for (int row = ii.height - 1; row >= 0; row--) {
                if (ii.predictor == 2) {
                    /*  Undo horizontal differencing in place  */

                    for (int i = 1; i < inSrcScanlineSize; i++) {
                        inImage[i + inSrcRowIndex] += inImage[i + inSrcRowIndex - 1];
                    }
                }

                if ((ii.bitsPerPixel == 24) && (octetsPerDestPixel != 3)) {  /* Need to swap bytes  */
                    for (int i = 0; i < (ii.width * 3); i += 3) {
                        byte temporaryBuffer = inImage[i + inSrcRowIndex];
                        byte temporaryBuffer1 = inImage[i + 1 + inSrcRowIndex];
                        inImage[i + inSrcRowIndex] = inImage[i + 2 + inSrcRowIndex];
                        inImage[i + 1 + inSrcRowIndex] = temporaryBuffer1;
                        inImage[i + 2 + inSrcRowIndex] = temporaryBuffer;
                    }
                }

                if (octetsPerDestPixel == 2) {
                    /*  Reduce 2 bpp to 1 bpp -- any non-zero pixel is set  */

                    int swappedIndex = 48 + (row * dibRowWidth);

                    int i;
                    for (i = 0; i < (((ii.width * octetsPerDestPixel) + 7) / 8); i += 2) {
                        byte temporaryBuffer = inImage[i + inSrcRowIndex];
                        byte temporaryBuffer1 = ((i + inSrcRowIndex + 1) < inImage.length)
                            ? inImage[i + inSrcRowIndex + 1] : 0;

                        ii.dib[swappedIndex] = 0;
                        if ((temporaryBuffer & 0xC0) != 0) {
                            ii.dib[swappedIndex] |= 0x80;
                        }
                        if ((temporaryBuffer & 0x30) != 0) {
                            ii.dib[swappedIndex] |= 0x40;
                        }
                        if ((temporaryBuffer & 0x0C) != 0) {
                            ii.dib[swappedIndex] |= 0x20;
                        }
                        if ((temporaryBuffer & 0x03) != 0) {
                            ii.dib[swappedIndex] |= 0x10;
                        }

                        if ((temporaryBuffer1 & 0xC0) != 0) {
                            ii.dib[swappedIndex] |= 0x08;
                        }
                        if ((temporaryBuffer1 & 0x30) != 0) {
                            ii.dib[swappedIndex] |= 0x04;
                        }
                        if ((temporaryBuffer1 & 0x0C) != 0) {
                            ii.dib[swappedIndex] |= 0x02;
                        }
                        if ((temporaryBuffer1 & 0x03) != 0) {
                            ii.dib[swappedIndex] |= 0x01;
                        }

                        swappedIndex++;
                    }
                } else if (octetsPerDestPixel == 3) {
                    /*  Expand each input bit to a full byte  */

                    int bitMask = 0x80;
                    int dibIndex = 40 + (row * dibRowWidth);
                    int i = 0;
                    while (i < (((ii.width * 3) + 7) / 8)) {
                        switch ((inImage[i + inSrcRowIndex] & bitMask)) {
                            default:
                            case 0:
                                ii.dib[dibIndex] = 0;
                                break;

                            case 0x80:
                            case 0x40:
                            case 0x20:
                            case 0x10:
                            case 0x08:
                            case 0x04:
                            case 0x02:
                            case 0x01:
                                ii.dib[dibIndex] = (byte) 0xff;
                                break;
                        }
                        dibIndex++;
                        bitMask >>= 1;
                        if (bitMask == 0) {
                            bitMask = 0x80;
                            i++;
                        }
                    }
                } else {
                    /*  Can be copied directly  */
                    J2C.arraycopy(inImage, inSrcRowIndex, ii.dib,
                        40 + paletteSize + (row * dibRowWidth),
                        inSrcScanlineSize);
                }

                inSrcRowIndex += inSrcScanlineSize;
            }
        } else {
            /*  Have to undo the predictor  */

            unpredictRows(ii, ii.dib, 40 + paletteSize, inImage, dibRowWidth);
        }

        /*  Invert the image data if requested  */

        if (ii.invert != 0) {
            int inversionOffset = 40 + paletteSize;
            for (int row = 0; row < (ii.height * dibRowWidth); row++) {
                ii.dib[row + inversionOffset] ^= 0xff;
            }
            ii.invert = 0;
        }

        if (ii.maskLength > 0) {  /*  Color Mask  */
            byte[] source = ii.dib;

            /*  Start of actual data  */

            int sourceOffset = 40 + paletteSize;

            if (ii.bitsPerPixel == 4) {  /*  Masked 16 color image  */
                for (int pixel = 0; pixel < (ii.height * dibRowWidth); pixel++) {
                    if (
                        (((ii.maskRanges[0] <= (source[pixel + sourceOffset] & 0x0f)) &&
                        ((source[pixel + sourceOffset] & 0x0f) <= ii.maskRanges[1]))) 
                        ) {
                            source[pixel + sourceOffset] |= 0x0f;  /*  Mask this pixel  */
                    }

                    if (
                        (((ii.maskRanges[0] << 4) <= (source[pixel + sourceOffset] & 0xf0)) &&
                        ((source[pixel + sourceOffset] & 0xf0) <= (ii.maskRanges[1] << 4)))
                        ) {
                            source[pixel + sourceOffset] |= 0xfffffff0;  /*  Mask this pixel  */
                    }
                }
            } else if ((ii.bitsPerPixel == 24) && (ii.maskLength == 6)) {
                for (int row = 0; row < ii.height; row++) {
                    int pixelOffset = 40 + paletteSize + (row * dibRowWidth);
                    int pixel;
                    for (pixel = 0; pixel < dibRowWidth; pixel++) {
                        if (
                            (((ii.maskRanges[0] <= (source[pixel + pixelOffset] & 0xff)) &&
                            ((source[pixel + pixelOffset] & 0xff) <= ii.maskRanges[1]))) 
                            ) {
                                source[pixel + pixelOffset] = (byte) 0xff;
                        }
                        pixel++;
                        if (
                            (((ii.maskRanges[2] <= (source[pixel + pixelOffset] & 0xff)) &&
                            ((source[pixel + pixelOffset] & 0xff) <= ii.maskRanges[3]))) 
                            ) {
                                source[pixel + pixelOffset] = (byte) 0xff;
                        }
                        pixel++;
                        if (
                            (((ii.maskRanges[4] <= (source[pixel + pixelOffset] & 0xff)) &&
                            ((source[pixel + pixelOffset] & 0xff) <= ii.maskRanges[5]))) 
                            ) {
                                source[pixel + pixelOffset] = (byte) 0xff;
                        }
                    }
                }
            } else if ((ii.bitsPerPixel == 32) && (ii.maskLength == 8)) {
                for (int row = 0; row < ii.height; row++) {
                    int pixelOffset = 40 + paletteSize + (row * dibRowWidth);
                    int pixel;
                    for (pixel = 0; pixel < dibRowWidth; pixel++) {
                        if (
                            (((ii.maskRanges[0] <= (source[pixel + pixelOffset] & 0xff)) &&
                            ((source[pixel + pixelOffset] & 0xff) <= ii.maskRanges[1]))) 
                            ) {
                                source[pixel + pixelOffset] = (byte) 0xff;
                        }
                        pixel++;
                        if (
                            (((ii.maskRanges[2] <= (source[pixel + pixelOffset] & 0xff)) &&
                            ((source[pixel + pixelOffset] & 0xff) <= ii.maskRanges[3]))) 
                            ) {
                                source[pixel + pixelOffset] = (byte) 0xff;
                        }
                        pixel++;
                        if (
                            (((ii.maskRanges[4] <= (source[pixel + pixelOffset] & 0xff)) &&
                            ((source[pixel + pixelOffset] & 0xff) <= ii.maskRanges[5]))) 
                            ) {
                                source[pixel + pixelOffset] = (byte) 0xff;
                        }
                        pixel++;
                        if (
                            (((ii.maskRanges[6] <= (source[pixel + pixelOffset] & 0xff)) &&
                            ((source[pixel + pixelOffset] & 0xff) <= ii.maskRanges[7]))) 
                            ) {
                                source[pixel + pixelOffset] = (byte) 0xff;
                        }
                    }
                }
            } else {
                for (int pixel = 0; pixel < (ii.height * dibRowWidth); pixel++) {
                    if (
                        (((ii.maskRanges[0] <= (source[pixel + sourceOffset] & 0xff)) &&
                        ((source[pixel + sourceOffset] & 0xff) <= ii.maskRanges[1]))) 
                        ) {
                            source[pixel + sourceOffset] = (byte) 0xff;
                    }
                }
            }
            ii.masked = 1;
        }
        return 0;
    }

    /*  Inherited attributes: looked up on the given node, the page node
        and the root node, then up the /Parent chain from the page node.  */

    static final PdfObject getInheritedAttribute(
        PdfObject tree,
        PdfDocument document,
        LinkedIndex root,
        String tokenString
    ) throws IOException {
        PdfObject returnValue = null;
        PDF_KEY pPdfKey = pdfparse.newPdfKey();

        int state = -1;

        if (tree != null) {
            state = parseObjectTokenDefault(document, null, 0, tree, tokenString,
                    pPdfKey, false, 0);
        }

        if (state < 0) {
            state = parseObjectTokenDefault(document, null, 0, document.currentPage, tokenString,
                    pPdfKey, false, 0);
        }

        if (state < 0) {
            state = parseObjectTokenDefault(document, null, 0, document.pagesRoot,
                    tokenString, pPdfKey, false, 0);
        }

        if (state >= 0) {
            /*  Attribute located on one of these nodes.  */

            if (pPdfKey.keyLength == 5) {
                returnValue = pPdfKey.location;
                pPdfKey.location = null;  /*  Clean-up  */
                pdfFreePdfKey(pPdfKey);
                return returnValue;
            } else if (pPdfKey.keyLength == 9) {
                /*  Value is a reference  */

                int obj_no = parseInteger(pPdfKey.key, pPdfKey.revision, 0);
                if (obj_no > 0) {
                    PdfObject referenced = PdfXrefSection.pdfGetOffset(document, obj_no);
                    pdfFreePdfKey(pPdfKey);
                    return referenced;
                }
            }
        }

        /*  Traverse the tree  */

        PdfObject test = new PdfObject(document.currentPage);
        while (true) {
            state = parseObjectTokenDefault(document, null, 0, test,
                    tokenString, pPdfKey, false, 0);
            if (state == -13) {  /*  Attribute not on this node  */
                pPdfKey.key = null;
                if (parseObjectTokenDefault(document, null, 0, test, "/Parent",
                    pPdfKey, false, 0) < 0) {
                    /*  No parent  */
                    break;
                } else {
                    state = 0; /*  Keep looking  */
                    int obj_no = parseInteger(pPdfKey.key, pPdfKey.revision, 0);
                    pdfClearPdfKey(pPdfKey);
                    if (obj_no > 0) {
                        if (test != null) {
                            test.release();
                        }
                        test = PdfXrefSection.pdfGetOffset(document, obj_no);
                    } else {
                        state = -32;
                    }
                    if (state < 0) {
                        break;
                    }
                }
            } else if (state >= 0) {
                returnValue = null;
                if (pPdfKey.keyLength == 5) {
                    returnValue = pPdfKey.location;
                    pPdfKey.location = null;  /*  Clean-up  */
                } else if (pPdfKey.keyLength == 9) {
                    /*  Value is a reference  */

                    int obj_no = parseInteger(pPdfKey.key, pPdfKey.revision, 0);
                    if (obj_no > 0) {
                        return PdfXrefSection.pdfGetOffset(document, obj_no);
                    }
                }
                break;
            }
            /*  Any other failure retries the lookup  */
        }

        pdfFreePdfKey(pPdfKey);  /*  Clean-up  */
        return returnValue;
    }

    static void appendStreamContents(PdfDocument document, int obj_no,
        byte[] pstream, int slen,
        byte[] ptype, int objOffset) {
        /*  Append a stream entry to the document's list unless an entry
            with the same object number is already there. */

        ChainNode pcontents = pdfparse.newPdfStreamContents();

        pcontents.data = ptype;
        pcontents.length = objOffset;
        pcontents.objectNumber = obj_no;
        pcontents.header = pstream;
        pcontents.headerLength = slen;

        if (document.streamContents == null) {
            document.streamContents = pcontents;
        } else {
            ChainNode pentry = null;
            pentry = document.streamContents;
            while (pentry.next != null) {
                if (pentry.objectNumber == obj_no) {
                    return;
                }
                pentry = pentry.next;
            }
            if (pentry.objectNumber == obj_no) {
                return;
            }
            pentry.next = pcontents;
        }
    }

    // ---- from PDFCommon.11.java ----
    static byte[] PDF_ARIAL_UNICODE = { 65, 114, 105, 97, 108, 32, 85, 110, 105, 99, 111, 100, 101, 32, 77, 83, 0 };
    static byte[] PDF_MINGLIU = { 77, 105, 110, 103, 76, 105, 85 };
    static byte[] PDF_SIMSUN = { 83, 105, 109, 115, 117, 110 };
    static byte[] PDF_GOTHIC = { 77, 83, 95, 71, 111, 116, 104, 105, 99 };
    static byte[] fontData = null;

    static int loadImageInfo(PdfDocument pdfDoc, PdfObject pageDict,
                                      ImageData2 imageInfo, int objectId, String resourceName) throws IOException {
        byte[] fontChars = null;

        PdfObject objDict = PdfXrefSection.pdfGetOffset(pdfDoc, objectId);

        byte[] imageaskData = null;
        int tagMask = 0;
        PDF_KEY match = pdfparse.newPdfKey();

        if (parseObjectTokenDefault(pdfDoc, null, 0, objDict, "/IM", match, false, 0) >= 0) {
            imageInfo.imageMask = matchesNameBytes(match.key, 0, -1, "true") ? 0 : 1;
            J2C.pdfFree(match.key);
            match.key = null;
        }
        if (parseObjectTokenDefault(pdfDoc, null, 0, objDict, "/Matrix", match, false, 0) >= 0) {
            imageaskData = match.key;
            tagMask = match.revision;
            match.key = null;
        }
        if (parseObjectTokenDefault(pdfDoc, null, 0, objDict, "/ImageMask", match, false, 0) >= 0) {
            imageInfo.imageMask = matchesNameBytes(match.key, 0, -1, "true") ? 0 : 1;
            J2C.pdfFree(match.key);
            match.key = null;
        }
        if (parseObjectTokenDefault(pdfDoc, null, 0, objDict, "/Blend", match, false, 0) >= 0) {
            imageInfo.blendMode = parseInteger(match.key, match.revision, 0);
            J2C.pdfFree(match.key);
            match.key = null;
        }
        if (parseObjectTokenDefault(pdfDoc, null, 0, objDict, "/SMask", match, false, 0) >= 0) {
            int indexedValue = parseInteger(match.key, match.revision, 0);
            J2C.pdfFree(match.key);
            match.key = null;
            imageInfo.softMask = getImageInfo(pdfDoc, pageDict, indexedValue, resourceName);
        }

        int[] imOff = J2C.newIntArray(1);
        int[] imageBlockSize = J2C.newIntArray(1);
        ChainNode imageObj = readStream(pdfDoc, objectId, null, imOff, imageBlockSize);
        byte[] mergedData = imageObj.content;
        if (mergedData != null && imageBlockSize[0] != 0) {
            J2C.pdfFree(match.key);
            match.key = null;

            if (parseObjectTokenDefault(pdfDoc, null, 0, objDict, "/Image", match, false, 0) < 0) {
                // not an image: the stream is a content stream of graphic operators
                imageInfo.isContentStream = 1;

                int maxInst = imageBlockSize[0] / 4;
                if (maxInst < 1000) {
                    maxInst = 1000;
                }
                imageInfo.graphicObjects = pdfparse.newGraphicObjectArray(maxInst);

                int index = 0;
                if (imageaskData != null) {
                    imageInfo.graphicObjects[index] = pdfparse.newGraphicObject(pdfDoc);
                    imageInfo.graphicObjects[index].obj = null; // gsave
                    index++;
                    imageInfo.graphicObjects[index] = pdfparse.newGraphicObject(pdfDoc);
                    imageInfo.graphicObjects[index].opType = 11; // cm
                    parseMatrixOperands(imageaskData, 1, tagMask, imageInfo.graphicObjects[index]);
                }
                J2C.pdfFree(imageaskData);

                PdfObject resourceMetadata = null;
                PDF_KEY resKey = pdfparse.newPdfKey();
                if (parseObjectTokenDefault(pdfDoc, null, 0, objDict, "/Resources", resKey, false, 0) >= 0) {
                    if (resKey.keyLength == 5) { // IDF_GF
                        resourceMetadata = resKey.location;
                    }
                    if (resKey.keyLength == 9) { // IDF_REF
                        int resourceObj = parseInteger(resKey.key, -1, 0);
                        J2C.pdfFree(resKey.key);
                        resKey.key = null;
                        resourceMetadata = PdfXrefSection.pdfGetOffset(pdfDoc, resourceObj);
                    }
                }

                appendStreamContents(pdfDoc, objectId, imageObj.header, imageObj.headerLength,
                                     mergedData, imageBlockSize[0]);
                imageInfo.graphicObjectCount = parseContentStream(objectId, mergedData, imageBlockSize[0],
                                                      pdfDoc, pdfDoc.xrefHead,
                                                      resourceMetadata != null ? resourceMetadata : pageDict,
                                                      imageInfo.graphicObjects, index, null);
                pdfFreePdfKey(resKey);
                if (objDict != null) {
                    objDict.release();
                }
                pdfFreePdfKey(match);
                J2C.pdfFree(mergedData);
                J2C.pdfFree(imOff);
                J2C.pdfFree(imageBlockSize);
                J2C.pdfFree(imageObj.header);
                J2C.pdfFree(imageObj);
                return 0;
            }
            J2C.pdfFree(match.key);
            match.key = null;

            // /W
            if (parseObjectTokenDefault(pdfDoc, null, 0, objDict, "/Width", match, false, 0) >= 0) {
                imageInfo.width = match.keyLength == 9 ? readObjectNumber(pdfDoc, parseInteger(match.key, -1, 0)) // IDF_REF
                                                : parseInteger(match.key, -1, 0);
            }
            J2C.pdfFree(match.key);
            match.key = null;

            // /H
            if (parseObjectTokenDefault(pdfDoc, null, 0, objDict, "/Height", match, false, 0) >= 0) {
                imageInfo.height = match.keyLength == 9 ? readObjectNumber(pdfDoc, parseInteger(match.key, -1, 0)) // IDF_REF
                                                : parseInteger(match.key, -1, 0);
            }
            J2C.pdfFree(match.key);
            match.key = null;

            // ColorSpace
            if (parseObjectTokenDefault(pdfDoc, null, 0, objDict, "/ColorSpace", match, false, 0) >= 0) {
                PDF_COLORSPACE cs = pdfparse.newPdfColorspace();
                parseColorSpaceValue(cs, pdfDoc, pageDict, match.key, 0, match.revision + 1);

                fontChars = cs.indexedLookup.data;
                cs.indexedLookup.data = null; // avoid free by pdfFreeCodeTable(cs)
                imageInfo.colorFlags = cs.componentCount;
                imageInfo.components = cs.bitsPerComponent;
                imageInfo.colorspace = cs;
            }
            J2C.pdfFree(match.key);
            match.key = null;

            // /D
            if (parseObjectTokenDefault(pdfDoc, null, 0, objDict, "/Decode", match, false, 0) >= 0) {
                imageInfo.colorFlags = pdfProcessDecode(match.key, match.revision + 1, 0);
            }
            J2C.pdfFree(match.key);
            match.key = null;

            // /B
            if (parseObjectTokenDefault(pdfDoc, null, 0, objDict, "/BitsPerComponent", match, false, 0) >= 0) {
                imageInfo.bitsPerComponent = parseInteger(match.key, -1, 0);
            }
            J2C.pdfFree(match.key);
            match.key = null;

            if ((imOff[0] & 2) != 0) { // CCITT
                imageInfo.filters = 2;
                imageInfo.faxBitDepth = 1; // one bit

                imageInfo.faxColumns = 0;
                imageInfo.faxRows = 0;

                J2C.pdfFree(match.key);
                match.key = null;
                if (parseObjectTokenDefault(pdfDoc, null, 0, objDict, "/DecodeParms", match, true, 0) >= 0) {
                    loadParmsReference(pdfDoc, match);
                    for (int indexed = 0; indexed + 1 < match.revision; indexed++) {
                        if (match.key[indexed] == '<' && match.key[indexed + 1] == '<') {
                            PDF_KEY fmtInfo = pdfparse.newPdfKey();
                            int pos = indexed;
                            fmtInfo.revision = match.revision - indexed;
                            fmtInfo.key = J2C.newByteArray(fmtInfo.revision);
                            J2C.arraycopy(match.key, indexed, fmtInfo.key, 0, fmtInfo.revision);

                            if (isObjectRefAt(match.key, match.revision, pos)) {
                                readObjectValue(pdfDoc, match, pos);
                            }

                            if (imageInfo.faxK == 0) {
                                imageInfo.faxK = readIntValue(pdfDoc, fmtInfo.key, 0, fmtInfo.revision,
                                                                          "/K", 2);
                            }
                            if (imageInfo.endOfLine == 0) {
                                imageInfo.endOfLine = readBoolValue(pdfDoc, fmtInfo.key, 0, fmtInfo.revision,
                                                                                "/EndOfLine", 10);
                            }
                            if (imageInfo.encodedByteAlign == 0) {
                                imageInfo.encodedByteAlign = readBoolValue(pdfDoc, fmtInfo.key, 0, fmtInfo.revision,
                                                                                       "/EncodedByteAlign", 17);
                            }
                            imageInfo.colorFlags ^= readBoolValue(pdfDoc, fmtInfo.key, 0, fmtInfo.revision,
                                                                      "/BlackIs1", 9);
                            pdfFreePdfKey(fmtInfo);
                        }
                    }
                    if (fontChars != null) {
                        imageInfo.colorFlags ^= fontChars[0] == (byte) 255 ? 1 : 0;
                    }
                }
                J2C.pdfFree(match.key);
                match.key = null;
            } else if ((imOff[0] & 8) != 0) {
                imageInfo.filters = 8;
                J2C.pdfFree(match.key);
                match.key = null;
                // /DecodeParms given by reference, alone or in an array: /Predictor is in the referenced dictionary
                PDF_KEY parms = pdfparse.newPdfKey();
                if (parseObjectTokenDefault(pdfDoc, null, 0, objDict, "/DecodeParms", parms, true, 0) >= 0) {
                    loadParmsReference(pdfDoc, parms);
                }
                if (parseObjectTokenDefault(pdfDoc, null, 0, objDict, "/Predictor", match, false, 0) >= 0
                        || parms.key != null && parseObjectTokenDefault(pdfDoc, parms.key, parms.revision, null, "/Predictor", match, false, 0) >= 0) {
                    int predictor = parseInteger(match.key, -1, 0);
                    imageInfo.predictor = predictor == 1 ? 0 : predictor;
                    J2C.pdfFree(match.key);
                    match.key = null;
                    if (parseObjectTokenDefault(pdfDoc, null, 0, objDict, "/DecodeParms", match, true, 0) >= 0) {
                        int indexed = 0;
                        imageInfo.predictorBits = 0;
                        // bits per component
                        for (; indexed < match.key.length && match.key[indexed] != 0; indexed++) {
                            if (indexed + 3 < match.key.length
                                    && match.key[indexed] == '/' && match.key[indexed + 1] == 'B'
                                    && match.key[indexed + 2] == 'i' && match.key[indexed + 3] == 't') {
                                for (; indexed < match.key.length && match.key[indexed] != ' '
                                        && match.key[indexed] != 0; indexed++) {
                                }
                                if (indexed < match.key.length && match.key[indexed] == ' ') {
                                    indexed++;
                                    imageInfo.predictorBits = parseInteger(match.key, -1, indexed);
                                }
                            }
                        }
                        // max colors ...
                        for (int colorPos = 0; colorPos < match.key.length && match.key[colorPos] != 0
                                && imageInfo.predictorBits != 0; colorPos++) {
                            if (colorPos + 4 < match.key.length
                                    && match.key[colorPos] == '/' && match.key[colorPos + 1] == 'C'
                                    && match.key[colorPos + 2] == 'o' && match.key[colorPos + 3] == 'l'
                                    && match.key[colorPos + 4] == 'o') {
                                for (; colorPos < match.key.length && match.key[colorPos] != ' '
                                        && match.key[colorPos] != 0; colorPos++) {
                                }
                                if (colorPos < match.key.length && match.key[colorPos] == ' ') {
                                    colorPos++;
                                    imageInfo.predictorBits *= parseInteger(match.key, -1, colorPos);
                                }
                            }
                        }
                        J2C.pdfFree(match.key);
                        match.key = null;
                    }
                }
                pdfFreePdfKey(parms);
            } else if ((imOff[0] & 0x10) != 0) {
                if (parseObjectTokenDefault(pdfDoc, null, 0, objDict, "/Predictor", match, false, 0) >= 0) {
                    int predictor = parseInteger(match.key, -1, 0);
                    imageInfo.predictor = predictor == 1 ? 0 : predictor;
                }
                imageInfo.filters = 16;
            } else if (imOff[0] == 32) {
                imageInfo.filters = 16;
            } else if ((imOff[0] & 1) != 0) {
                imageInfo.filters = 1;
            } else if ((imOff[0] & 0x100) != 0) { // JBIG2
                int streamLength = imageBlockSize[0];
                imageBlockSize[0] = 0;
                byte[] jbig2Syms = null;
                J2C.pdfFree(match.key);
                match.key = null;

                if (parseObjectTokenDefault(pdfDoc, null, 0, objDict, "/JBIG2Globals", match, false, 0) >= 0) {
                    int globalsObj = parseInteger(match.key, -1, 0); // 2 0 R
                    J2C.pdfFree(match.key);
                    match.key = null;
                    objDict.release();

                    objDict = PdfXrefSection.pdfGetOffset(pdfDoc, globalsObj);
                    jbig2Syms = readStreamBytes(pdfDoc, globalsObj, null, imOff, imageBlockSize);
                }

                // JBIG2 file header
                imageInfo.dib = J2C.newByteArray(streamLength + 13 + imageBlockSize[0]);
                imageInfo.dib[0] = (byte) (0x97);
                imageInfo.dib[1] = 'J';
                imageInfo.dib[2] = 'B';
                imageInfo.dib[3] = '2';
                imageInfo.dib[4] = 0x0d;
                imageInfo.dib[5] = 0x0a;
                imageInfo.dib[6] = 0x1a;
                imageInfo.dib[7] = 0x0a;

                imageInfo.dib[8] = 1;
                imageInfo.dib[9] = 0;
                imageInfo.dib[10] = 0;
                imageInfo.dib[11] = 0;
                imageInfo.dib[12] = 0;

                if (jbig2Syms != null) {
                    J2C.arraycopy(jbig2Syms, 0, imageInfo.dib, 13, imageBlockSize[0]); // symbol
                    J2C.arraycopy(mergedData, 0, imageInfo.dib, imageBlockSize[0] + 13, streamLength);
                    J2C.pdfFree(jbig2Syms);
                } else {
                    J2C.arraycopy(mergedData, 0, imageInfo.dib, 13, streamLength);
                }

                J2C.pdfFree(mergedData);
                mergedData = imageInfo.dib;
                imageInfo.filters = 256;
            } else if ((imOff[0] & 0x200) != 0) {
                imageInfo.filters = 512;
            }
            computeFrameSize(imageInfo, fontChars);

            loadMask(pdfDoc, objDict, imageInfo);

            if (imageInfo.filters != 16 && imageInfo.filters != 8 && imageInfo.filters != 0
                    && (imageInfo.filters & 0x80) == 0) {
                imageInfo.dib = mergedData;
            } else {
                // expand to DIB bitmap
                imageInfo.filters = 0;
                buildDibBitmap(imageInfo, mergedData, 0, fontChars);
                J2C.pdfFree(mergedData);
            }

            if (objDict != null) {
                objDict.release();
            }
            if (fontChars != null) {
                J2C.pdfFree(fontChars);
            }
            J2C.pdfFree(imOff);
            J2C.pdfFree(imageBlockSize);
            pdfFreePdfKey(match);
            J2C.pdfFree(imageObj.header);
            J2C.pdfFree(imageObj);
            return 0;
        }
        if (objDict != null) {
            objDict.release();
        }
        J2C.pdfFree(mergedData);
        pdfFreePdfKey(match);
        J2C.pdfFree(imOff);
        J2C.pdfFree(imageBlockSize);
        J2C.pdfFree(imageaskData);
        J2C.pdfFree(imageObj.header);
        J2C.pdfFree(imageObj);
        return -1;
    }

    static ImageData2 getImageInfo(PdfDocument pdfDoc,
                                    PdfObject pageDict,
                                    int objId, String key) throws IOException {

        for (PdfImageCacheEntry p = pdfDoc.imageCache; p != null; p = p.next) {
            if (p.index == objId) {
                return p.data;
            }
        }

        PdfImageCacheEntry p = newPdfImageCacheEntry();
        p.next = pdfDoc.imageCache;
        p.index = objId;
        p.data = pdfparse.newPdfImageInfo();
        p.data.params = J2C.newIntArray(8);
        pdfDoc.imageCache = p;

        if (loadImageInfo(pdfDoc, pageDict, p.data, objId, key) != 0) {
            return null;
        }

        return p.data;
    }

    /**
     * Scans inline image data for the EI operator that ends it and returns its position.
     * For filter 64 the data must end with '>', for filter 32 with "~>".
     */
    static int findInlineImageEnd(byte[] data, int pos, int end, int endByte) {
        for (; pos + 1 < end; pos++) {
            if (data[pos] == 'E' && data[pos + 1] == 'I') {
                if (pos + 2 >= end) {
                    return pos;
                }
                // EI must be followed by whitespace
                if (isWhitespace(data[pos + 2])) {
                    if (endByte == 64) {
                        int b;
                        for (b = pos - 1; b >= 0 && isWhitespace(data[b]); b--) {
                        }
                        if (b >= 0 && data[b] == '>') {
                            return pos;
                        }
                    } else if (endByte == 32) {
                        int b;
                        for (b = pos - 1; b >= 0 && isWhitespace(data[b]); b--) {
                        }
                        if (b >= 0 && data[b] == '>') {
                            b--;
                            if (b >= 0 && data[b] == '~') {
                                return pos;
                            }
                        }
                    } else {
                        if (pos + 3 >= end) {
                            return pos;
                        }
                        byte next = data[pos + 3];
                        if ((isWhitespace(next) || next >= 32) && next < 128) {
                            return pos;
                        }
                    }
                }
            }
        }
        return pos;
    }

    // ---- from PDFCommon.12.java ----
 
    // font names


    // parse inline image dictionary (BI ... ID ...) – returns offset after image data
    static final int parseImageInfo(byte[] data, int pos, int end, PdfObject objRef, PdfDocument doc, ShapeSegment ctx) throws IOException {
        Object byteBuf = null;
        byte[] bytes = null;
        int[] sizeBuf = null;
        int stop = -1;

        ImageData2 info = pdfparse.newPdfImageInfo();
        if (info == null) return stop;

        byte[] palette = null;
        info.filters = 0; // filter flags = none
        info.width = 0;
        info.height = 0;
        info.imageMask = 0;
        info.graphicObjects = null;
        info.invert = 0;
        info.status = 0;
        info.params = J2C.newIntArray(8);
        info.faxK = 0;
        int pos2 = pos;

        while (pos2 < end) {
            // check for /W or /Width
            if (!matchesNameBytes(data, pos2, -1, "/W")
                    || !matchesNameBytes(data, pos2, -1, "/Width")) {
                int endAt = skipToken(data, end, pos2);
                if (info.width == 0) {
                    info.width = parseInteger(data, -1, endAt);
                }
                pos2 = skipToken(data, end, endAt);
            }
            if (!matchesNameBytes(data, pos2, -1, "/H")
                    || !matchesNameBytes(data, pos2, -1, "/Height")) {
                int endAt = skipToken(data, end, pos2);
                if (info.height == 0) {
                    info.height = parseInteger(data, -1, endAt);
                }
                pos2 = skipToken(data, end, endAt);
            } else if (!matchesNameBytes(data, pos2, -1, "/AHx")
                    || !matchesNameBytes(data, pos2, -1, "/ASCIIHexDecode")) {
                pos2 = skipToken(data, end, pos2);
                info.filters |= 0x40;
            } else if (!matchesNameBytes(data, pos2, -1, "/LZW")
                    || !matchesNameBytes(data, pos2, -1, "/LZWDecode")) {
                pos2 = skipToken(data, end, pos2);
                info.filters |= 0x10;
            } else if (!matchesNameBytes(data, pos2, -1, "/A85")
                    || !matchesNameBytes(data, pos2, -1, "/ASCII85Decode")) {
                pos2 = skipToken(data, end, pos2);
                info.filters |= 0x20;
            } else if (!matchesNameBytes(data, pos2, -1, "/CCF")
                    || !matchesNameBytes(data, pos2, -1, "/CCITTFaxDecode")) {
                pos2 = skipToken(data, end, pos2);
                info.filters |= 2;
            } else if (!matchesNameBytes(data, pos2, -1, "/DCT")
                    || !matchesNameBytes(data, pos2, -1, "/DCTDecode")) {
                pos2 = skipToken(data, end, pos2);
                info.filters |= 1;
            } else if (!matchesNameBytes(data, pos2, -1, "/FlateDecode")
                    || !matchesNameBytes(data, pos2, -1, "/Fl")) {
                pos2 = skipToken(data, end, pos2);
                info.filters |= 8;
            } else if (!matchesNameBytes(data, pos2, -1, "/Pre")) {
                int predVal = 1;
                int endAt = skipToken(data, end, pos2);
                endAt = skipToDelimiter(data, end, endAt);
                endAt = skipWhitespace(data, end, endAt);
                if (endAt > 0) predVal = parseInteger(data, end, endAt);
                info.predictor = (predVal == 1) ? 0 : predVal;
                pos2 = skipToDelimiter(data, end, endAt);
            } else if (!matchesNameBytes(data, pos2, -1, "/RL")) {
                pos2 = skipToken(data, end, pos2);
                info.filters |= 0x80;
            } else if (!matchesNameBytes(data, pos2, -1, "ID")) {
                // end of dict - skip "ID" keyword
                pos2 += 2;
                if (data[pos2] == '\n') pos2++;
                while (data[pos2] == ' ') pos2++;
                if (data[pos2] == '\r' && data[pos2 + 1] == '\n') pos2 += 2;
                break;
            } else if (!matchesNameBytes(data, pos2, -1, "/DP")) {
                // decode parameters: /K and /BlackIs1
                int lim = pos2 + 3;
                int maxP = end;
                for (int p2 = lim; p2 < end; p2++) {
                    if (data[p2] == '/' && data[p2 + 1] == 'K') {
                        info.faxK = parseInteger(data, end, p2 + 2);
                    }
                    if (data[p2] == '/' && data[p2 + 1] == 'B'
                            && !matchesNameBytes(data, p2, -1, "/BlackIs1")) {
                        p2 += 10;
                        while (data[p2] == ' ') p2++;
                        if (data[p2] == 't') info.invert = 1;
                    }
                    if (data[p2] == '>') break;
                }
                pos2 = lim;
            } else if (data[pos2] == 'D' && (data[pos2 + 1] == ' ' || data[pos2 + 1] == '[')) {
                pos2++;
                info.invert = pdfProcessDecode(data, end, pos2);
            } else if (data[pos2] == 'I' && (data[pos2 + 1] == 'M' || data[pos2 + 1] == 'm')) {
                pos2 += 2;
                int tmp1 = skipToken(data, end, pos2);
                if (tmp1 > 0) pos2 = tmp1;
                info.imageMask = !matchesNameBytes(data, pos2, -1, "true") ? 1 : 0;
            } else if (!matchesNameBytes(data, pos2, -1, "/Column")) {
                pos2 = skipToken(data, end, pos2);
                info.width = parseInteger(data, -1, pos2);
            } else {
                // BPC or BitsPerComponent
                if (!matchesNameBytes(data, pos2, -1, "/BPC")
                        || !matchesNameBytes(data, pos2, -1, "/BitsPerComponent")) {
                    pos2 = skipToken(data, end, pos2);
                    info.bitsPerComponent = parseInteger(data, end, pos2);
                } else if (!matchesNameBytes(data, pos2, -1, "/Decode")) {
                    pos2 = skipToken(data, end, pos2);
                    info.invert = pdfProcessDecode(data, end, pos2);
                    pos2 = indexOfByte(data, end, pos2, 93) + 1;
                } else if (!matchesNameBytes(data, pos2, -1, "/CS")
                        && isDelimiter(data[pos2 + 3])
                        || !matchesNameBytes(data, pos2, -1, "/ColorSpace")) {
                    PDF_COLORSPACE colorspace = null;
                    pos2 = skipToken(data, end, pos2);
                    colorspace = pdfparse.newPdfColorspace();
                    parseColorSpaceValue(colorspace, doc, objRef, data, pos2, end);
                    palette = colorspace.indexedLookup.data;
                    colorspace.indexedLookup.data = null;
                    info.invert ^= colorspace.alternateType;
                    info.components = colorspace.bitsPerComponent;
                    info.colorspace = colorspace;
                } else {
                    pos2++;
                }
            }
        }

        // compute frame size
        computeFrameSize(info, palette);
        int sz = 0;

        if (info.filters == 0) {
            // no filter — raw uncompressed
            stop = findInlineImageEnd(data, pos2, end, 0);
            sz = stop - pos2;
            buildDibBitmap(info, data, pos2, palette);
        } else if ((info.filters & 0x40) != 0) {
            // ASCIIHex
            stop = findInlineImageEnd(data, pos2, end, 64);
            sz = stop - pos2;
            bytes = J2C.newByteArray(sz / 2 + 2000);
            int outPos = 0;
            for (int pt = pos2; pt < stop; outPos++) {
                while (data[pt] == '\r' || data[pt] == '\n' || data[pt] == ' ' || data[pt] == '\t') pt++;
                if (data[pt] == 'E' && data[pt + 1] == 'I') break;
                if (data[pt] >= '0' && data[pt] <= '9')
                    bytes[outPos] = (byte) (((data[pt++] & 0xFF) - '0') << 4);
                else if (data[pt] >= 'a' && data[pt] <= 'f')
                    bytes[outPos] = (byte) (((data[pt++] & 0xFF) - 'a' + 10) << 4);
                else
                    bytes[outPos] = (byte) (((data[pt++] & 0xFF) - 'A' + 10) << 4);
                if (data[pt] == 'E' && data[pt + 1] == 'I') break;
                while (data[pt] == '\r' || data[pt] == '\n' || data[pt] == ' ' || data[pt] == '\t') pt++;
                if (data[pt] == 'E' && data[pt + 1] == 'I') break;
                if (data[pt] >= '0' && data[pt] <= '9')
                    bytes[outPos] |= (byte) ((data[pt++] & 0xFF) - '0');
                else if (data[pt] >= 'a' && data[pt] <= 'f')
                    bytes[outPos] |= (byte) ((data[pt++] & 0xFF) - 'a' + 10);
                else
                    bytes[outPos] |= (byte) ((data[pt++] & 0xFF) - 'A' + 10);
                if (data[pt] == 'E' && data[pt + 1] == 'I') break;
            }
            if (info.filters != 64) {
                data = bytes;
                bytes = null;
                pos2 = 0;
            } else {
                buildDibBitmap(info, bytes, 0, palette);
                info.filters = 0;
            }
        } else if ((info.filters & 0x20) != 0) {
            // ASCII85
            stop = findInlineImageEnd(data, pos2, end, 32);
            sz = stop - pos2;
            sizeBuf = J2C.newIntArray(1);
            sizeBuf[0] = sz;
            J2C.arraycopy(data, pos2, data, 0, sizeBuf[0]);
            bytes = pdfasc85.decodeAscii85(data, sizeBuf);
            if (info.filters != 32) {
                data = bytes;
                bytes = null;
                pos2 = 0;
                sz = sizeBuf[0];
            } else {
                buildDibBitmap(info, bytes, 0, palette);
                info.filters = 0;
            }
        }

        if ((info.filters & 1) != 0) {
            // DCT passthrough
            if (info.filters == 1) {
                stop = findInlineImageEnd(data, pos2, end, 1);
                sz = stop - pos2;
            }
            byte[] dctBuf = J2C.newByteArray(sz + 30000);
            J2C.arraycopy(data, pos2, dctBuf, 0, sz);
            info.dib = dctBuf;
            bytes = null;
            info.filters = 1;
        } else if ((info.filters & 0x80) != 0) {
            // RL decode
            if (info.filters == 128) {
                stop = findInlineImageEnd(data, pos2, end, 128);
                sz = stop - pos2;
            }
            if ((info.filters & 0x20) != 0) {
                sizeBuf = J2C.newIntArray(1);
                sizeBuf[0] = sz;
                J2C.arraycopy(data, pos2, data, 0, sizeBuf[0]);
                data = pdfasc85.decodeAscii85(data, sizeBuf);
            }
            long rawLenL = (long) info.height * (((long) info.bitsPerPixel * (long) info.width + 7) / 8);
            if (info.height < 0 || info.width < 0 || info.bitsPerPixel < 0
                    || rawLenL < 0 || rawLenL > Integer.MAX_VALUE - 100) {
                return -1;
            }
            int rawLen = (int) rawLenL;
            byte[] outBuf = J2C.newByteArray(rawLen + 100);
            int ip = pos2;
            for (int op = 0; op < rawLen && ip >= 0 && ip < data.length; ) {
                int runLen = data[ip++] & 0xFF;
                if (runLen < 128) {
                    runLen++;
                    runLen = Math.min(runLen, Math.min(outBuf.length - op, data.length - ip));
                    if (runLen <= 0) break;
                    J2C.arraycopy(data, ip, outBuf, op, runLen);
                    ip += runLen;
                    op += runLen;
                } else if (runLen <= 128) {
                    break;
                } else {
                    if (ip >= data.length) break;
                    int fill = data[ip++] & 0xFF;
                    runLen ^= 0xFF;
                    runLen += 2;
                    runLen = Math.min(runLen, outBuf.length - op);
                    for (int k = op; k < op + runLen; k++) outBuf[k] = (byte) fill;
                    op += runLen;
                }
            }
            info.filters = 0;
            buildDibBitmap(info, outBuf, 0, palette);
            bytes = outBuf;
        } else if ((info.filters & 2) != 0) {
            // CCITT passthrough
            if (info.filters == 2) {
                stop = findInlineImageEnd(data, pos2, end, 2);
                sz = stop - pos2;
            }
            byte[] ccBuf = J2C.newByteArray(sz + 40);
            J2C.arraycopy(data, pos2, ccBuf, 0, sz);
            info.dib = ccBuf;
            bytes = null;
            info.filters = 2;
        } else if ((info.filters & 8) != 0) {
            // Flate decode
            if (info.filters == 8) {
                stop = findInlineImageEnd(data, pos2, end, 8);
                sz = stop - pos2;
            }
            sizeBuf = J2C.newIntArray(2);
            sizeBuf[0] = sz;
            J2C.arraycopy(data, pos2, data, 0, sz);
            bytes = Decompressor.inflate(data, sizeBuf);
            buildDibBitmap(info, bytes, 0, palette);
            info.filters = 0;
        } else if ((info.filters & 0x10) != 0) {
            // LZW decode
            if (info.filters == 16) {
                stop = findInlineImageEnd(data, pos2, end, 16);
                sz = stop - pos2;
                sizeBuf = J2C.newIntArray(2);
                sizeBuf[0] = sz;
            }
            J2C.arraycopy(data, pos2, data, 0, sizeBuf[0]);
            bytes = pdflzw.decode(data, sizeBuf, 1);
            buildDibBitmap(info, bytes, 0, palette);
            info.filters = 0;
        }

        J2C.pdfFree(sizeBuf);
        Object byteBuf2 = null;
        J2C.pdfFree(bytes);
        bytes = null;
        J2C.pdfFree(palette);
        palette = null;
        ctx.obj = info;
        return stop;
    }

    // resolve an inline image reference — looks up /Name in XObject resources
    static final int parseImageReference(byte[] data, int pos, int end, PdfObject objRef, PdfDocument doc, ShapeSegment ctx) throws IOException {
        byte[] nameBuf = null;

        // handle BI ... ID inline image at current position
        if (data[pos] == 'B' && data[pos + 1] == 'I') {
            return parseImageInfo(data, pos, end, objRef, doc, ctx);
        }

        // walk backwards to find the image name
        for (; !isWhitespace(data[pos]); pos--) {
        }
        for (; isWhitespace(data[pos]); pos--) {
        }
        int limit = pos + 1;
        for (; data[pos] != '/' && !isWhitespace(data[pos]); pos--) {
        }
        if (isWhitespace(data[pos])) {
            return 0;
        }
        int n = 0;
        int p2 = pos;
        int p1 = limit;
        p1 = p1 - p2;

        nameBuf = J2C.newByteArray(p1 + 1);
        J2C.arraycopy(data, p2, nameBuf, 0, p1);
        nameBuf[p1] = 0;
        int toUse = limit;
        PDF_KEY pkba = pdfparse.newPdfKey();
        String imgName = J2C.newStringCount(nameBuf, 0, p1);
        J2C.pdfFree(nameBuf);
        nameBuf = null;
        n = parseObjectTokenDefault(doc, null, 0, objRef, imgName, pkba, false, 0);
        if (n < 0 && objRef == null) {
            pdfFreePdfKey(pkba);
            J2C.pdfFree(imgName);
            imgName = null;
            return 0;
        }
        int objNum;
        if (9 == pkba.keyLength && n >= 0) {
            objNum = parseInteger(pkba.key, pkba.revision, 0);
            J2C.pdfFree(pkba.key);
            pkba.key = null;
        } else {
            J2C.pdfFree(pkba.key);
            pkba.key = null;
            // look the name up under /XObject
            parseObjectTokenDefault(doc, null, 0, objRef, "/XObject", pkba, false, 0);
            if (pkba.keyLength != 9 && pkba.keyLength != 5) {
                for (n = 0; pkba.key[n] != '/'; n++) {
                }
                while (n < pkba.revision && pkba.key[n] != ' ' && pkba.key[n] != 0) {
                    n++;
                }
                int len = parseInteger(pkba.key, -1, n);
                objNum = len;
                J2C.pdfFree(pkba.key);
                pkba.key = null;
            } else {
                // resolved to reference — lookup the actual object
                PdfObject xobjectRef = pkba.location;
                if (pkba.keyLength == 9) {
                    int ref = parseInteger(pkba.key, -1, 0);
                    J2C.pdfFree(pkba.key);
                    pkba.key = null;
                    xobjectRef = PdfXrefSection.pdfGetOffset(doc, ref);
                }
                pdfClearPdfKey(pkba);
                n = parseObjectTokenDefault(doc, null, 0, xobjectRef, imgName, pkba, false, 0);
                J2C.pdfFree(imgName);
                imgName = null;
                xobjectRef.release();
                if (9 != pkba.keyLength || n < 0) {
                    pdfFreePdfKey(pkba);
                    J2C.pdfFree(imgName);
                    imgName = null;
                    return 0;
                }
                objNum = parseInteger(pkba.key, -1, 0);
                J2C.pdfFree(pkba.key);
                pkba.key = null;
            }
        }
        // now parse the image data
        ImageData2 inf = getImageInfo(doc, objRef, objNum, imgName);
        objNum = inf == null ? -1 : 0;
        J2C.pdfFree(imgName);
        imgName = null;
        ctx.obj = inf;
        pdfFreePdfKey(pkba);
        return objNum;
    }

    // parse a single number from input buffer
    static final int parseSingleNumber(byte[] data, int pos, int length, ShapeSegment ctx, double[] outVal) {
        int result = parseDoubleArrayChecked(data, length, pos, outVal, 1, 0);
        if (result >= 0) {
            ctx.n1 = outVal[0];
        } else {
            result = -14;
        }
        return result;
    }

    // copy an array, string or hex-string token, wrapped in [ ]
    static final int parseBracketedToken(byte[] data, int pos, int length, int res, ShapeSegment ctx) {
        byte[] tmp = null;
        int pos2 = pos;
        byte[] bb = data;
        int outAdj = 0;
        int limit = length + pos2;
        int found = 0;
        // find opening bracket
        while (data[pos2] != '[' && data[pos2] != '(' && data[pos2] != '<' && pos2 < limit) {
            pos2++;
        }
        int openCh, closeCh;
        if (data[pos2] == '[') {
            openCh = (byte) '[';
            closeCh = (byte) ']';
        } else if (data[pos2] == '(') {
            openCh = (byte) '(';
            closeCh = (byte) ')';
        } else if (data[pos2] == '<') {
            openCh = (byte) '<';
            closeCh = (byte) '>';
        } else {
            return -3;
        }
        int scan = pos2;
        scan++;
        while (bb[scan] != closeCh && scan < limit) {
            if (bb[scan] == '(') {
                scan = skipLiteralString(bb, limit, scan);
                scan++;
            } else if (bb[scan] == '\\') {
                scan += 2;
            } else {
                scan++;
            }
        }
        int numArgs = scan - pos2 + 1;
        if (numArgs > 0) {
            tmp = pdfNew(numArgs + 5);
            if (tmp != null) {
                if (openCh != '[') {
                    tmp[0] = '[';
                    J2C.arraycopy(data, pos2, tmp, 1, numArgs);
                    tmp[numArgs + 1] = ']';
                    numArgs += 2;
                } else {
                    J2C.arraycopy(data, pos2, tmp, 0, numArgs);
                }
                tmp[numArgs] = 0;
                ctx.obj = tmp;
                outAdj = pos2;
            } else {
                outAdj = -14;
            }
        } else {
            // empty array
            tmp = pdfNew(3 + 1);
            if (tmp != null) {
                tmp[0] = '[';
                tmp[1] = ' ';
                tmp[2] = ']';
                tmp[3] = 0;
                ctx.obj = tmp;
                outAdj = pos2;
            }
        }
        return outAdj;
    }

    // parse a number pair / 2-element double array
    static final int parseNumberPair(byte[] data, int pos, int length, ShapeSegment ctx, double[] result) {
        int parsed = parseDoubleArrayChecked(data, length, pos, result, 2, 0);
        if (parsed >= 0) {
            ctx.n1 = result[0];
            ctx.n2 = result[1];
        } else {
            parsed = -14;
        }
        return parsed;
    }

    // take a color from the first item of kind 48 or 49 in the object's items
    static int loadDefaultColor(PdfDocument doc, PdfObject objRef, int key, ShapeSegment ctx) throws IOException {
        ImageData2 info = getImageInfo(doc, objRef, key, (String) null);
        int status = info == null ? -1 : 0;
        if (status < 0) return status;

        int result = -1;
        int firstIndex = -1;
        int secondIndex = -1;
        for (int i = 0; i < info.graphicObjectCount; i++) {
            if (info.graphicObjects[i].opType == 48) {
                firstIndex = i;
            }
            if (info.graphicObjects[i].opType == 49) {
                secondIndex = i;
            }
            if (info.graphicObjects[i].opType == 17) {
                ctx.red = 255.0;
                ctx.green = 255.0;
                ctx.blue = 255.0;
            }
            if (info.graphicObjects[i].opType == 48 && firstIndex > -1) {
                ctx.red = info.graphicObjects[firstIndex].red;
                ctx.green = info.graphicObjects[firstIndex].green;
                ctx.blue = info.graphicObjects[firstIndex].blue;
                result = 0;
                break;
            }
            if (info.graphicObjects[i].opType == 49 && secondIndex > -1) {
                ctx.red = info.graphicObjects[secondIndex].red;
                ctx.green = info.graphicObjects[secondIndex].green;
                ctx.blue = info.graphicObjects[secondIndex].blue;
                result = 0;
                break;
            }
        }
        ctx.opType = 44;
        return result;
    }

    static int skipKeyPair(PdfDocument doc, PDF_KEY key, PDF_KEY items, ShapeSegment parserState, PDF_KEY stringType) {
        return 0;
    }

    static int skipKeyPairAlt(PdfDocument doc, PDF_KEY key, PDF_KEY items, ShapeSegment parserState, PDF_KEY stringType) {
        return 0;
    }

    // ---- from PDFCommon.13.java ----

    static int axialShading(PdfDocument doc, PDF_KEY coords, PDF_KEY obj, ShapeSegment gptr, PDF_KEY csptr) throws IOException {
        PDF_KEY v = pdfparse.newPdfKey();
        int n = 4;
        double[] coordx = J2C.newDoubleArray(n);
        if (coords.key != null) {
            parseDoubleArrayChecked(coords.key, coords.revision, 1, coordx, n, 0);
        }
        PDF_KEY bounds = pdfparse.newPdfKey();
        int n2 = 4;
        double[] boundsx = J2C.newDoubleArray(n2);
        parseObjectTokenDefault(doc, obj.key, obj.revision, null, "/Bounds", bounds, true, 0);
        if (bounds.key != null) {
            parseDoubleArrayChecked(bounds.key, bounds.revision, 1, boundsx, n2, 0);
        }
        PDF_KEY domainkey = pdfparse.newPdfKey();
        int n3 = 2;
        double[] domainx = J2C.newDoubleArray(n3);
        parseObjectTokenDefault(doc, obj.key, obj.revision, null, "/Domain", domainkey, true, 0);
        if (domainkey.key != null) {
            parseDoubleArrayChecked(domainkey.key, domainkey.revision, 1, domainx, n3, 0);
        }
        PDF_KEY encodekey = pdfparse.newPdfKey();
        int n4 = 2;
        double[] encodex = J2C.newDoubleArray(n4);
        int rc = parseObjectTokenDefault(doc, obj.key, obj.revision, null, "/Encode", encodekey, true, 0);
        if (encodekey.key != null) {
            rc = parseDoubleArrayChecked(encodekey.key, encodekey.revision, 1, encodex, n4, 0);
        }
        int functiontype = readDictValue(doc, obj.key, obj.revision, null, "/FunctionType", v, true);
        PDF_KEY obj2 = pdfparse.newPdfKey();
        PDF_KEY sdat2 = pdfparse.newPdfKey();
        int functionnumber = 0;
        int cptr = 0;
        int functionAdditionalType = 0;
        // number of colour components, taken from the colour space name
        if (matchesNameBytes(csptr.key, 0, -1, "/DeviceRGB") && matchesNameBytes(csptr.key, 0, -1, "/CalRGB") && matchesNameBytes(csptr.key, 0, -1, "/Lab")) {
            if (!matchesNameBytes(csptr.key, 0, -1, "/DeviceCMYK")) {
                cptr = 4;
            } else if (matchesNameBytes(csptr.key, 0, -1, "/DeviceGray") && matchesNameBytes(csptr.key, 0, -1, "/CalGray")
                    && matchesNameBytes(csptr.key, 0, -1, "/Separation")) {
                if (!matchesNameBytes(csptr.key, 0, -1, "/ICCBased")) {
                    cptr = 3;
                } else if (!matchesNameBytes(csptr.key, 0, -1, "/DeviceN")) {
                    cptr = 3;
                }
            } else {
                cptr = 1;
            }
        } else {
            cptr = 3;
        }
        if (functiontype == 3) {
            rc = parseObjectTokenDefault(doc, obj.key, obj.revision, null, "/Functions", obj2, true, 0);
            if (obj2.key != null) {
                functionnumber = parseInteger(obj2.key, obj2.revision, 1);
                loadKeyValue(doc, doc.xrefHead, functionnumber, sdat2);
                functionAdditionalType = readDictValue(doc, sdat2.key, sdat2.revision, null, "/FunctionType", v, true);
            }
        } else {
            functionAdditionalType = readDictValue(doc, obj.key, obj.revision, null, "/FunctionType", v, true);
            pdfFreePdfKey(sdat2);
            sdat2 = obj;
        }
        shading:
        switch (functionAdditionalType) {
            case 0: {
                PdfObject tobj = null;
                int[] numcolors = J2C.newIntArray(1);
                int[] bitspersample = J2C.newIntArray(1);
                int[] size = J2C.newIntArray(1);
                if (obj.key[0] == 60) {
                    tobj = new PdfObject();
                    tobj.status = rc;
                }
                byte[] data = readStreamBytes(doc, functionnumber, tobj, numcolors, bitspersample);
                if (data == null) {
                    data = J2C.newByteArray(1024);
                    data[0] = -1;
                    data[1] = -1;
                    data[2] = -1;
                    data[3] = -1;
                }
                J2C.pdfFree(numcolors);
                J2C.pdfFree(bitspersample);
                rc = parseObjectTokenDefault(doc, sdat2.key, sdat2.revision, tobj, "/Size", v, true, 0);
                if (rc == 0) {
                    rc = parseIntArray(v.key, v.revision, 0, size, 1, 0);
                }
                readDictValue(doc, sdat2.key, sdat2.revision, null, "/BitsPerSample", v, true);
                v = pdfFreePdfKey(v);
                int st = size[0] / 2;
                switch (cptr) {
                    case 1:
                        gptr.opType = 26;
                        gptr.red = (data[0] * 255) / 2;
                        break shading;
                    case 3:
                        gptr.opType = 44;
                        gptr.red = (data[0] * 255) / 2;
                        gptr.green = (data[1] * 255) / 2;
                        gptr.blue = (data[2] * 255) / 2;
                        break;
                    case 4:
                        break;
                    default:
                        break shading;
                }
                gptr.opType = 44;
                setCmykColor(data[st], data[st + 1], data[st + 2], data[st + 3], gptr);
                break;
            }
            case 2: {
                int c1size = cptr;
                int c0size = cptr;
                double[] c0 = J2C.newDoubleArray(c0size);
                double[] c1 = J2C.newDoubleArray(c1size);
                PDF_KEY c1key = pdfparse.newPdfKey();
                PDF_KEY c0key = pdfparse.newPdfKey();
                int ncomp = readDictValue(doc, sdat2.key, sdat2.revision, null, "/N", v, true);
                if (ncomp == 1) {
                    parseObjectTokenDefault(doc, sdat2.key, sdat2.revision, null, "/C0", c0key, true, 0);
                    if (c0key.key != null) {
                        parseDoubleArrayChecked(c0key.key, c0key.revision, 1, c0, c0size, 0);
                    }
                    rc = parseObjectTokenDefault(doc, sdat2.key, sdat2.revision, null, "/C1", c1key, true, 0);
                    if (c1key.key != null) {
                        rc = parseDoubleArrayChecked(c1key.key, c1key.revision, 1, c1, c1size, 0);
                    }
                }
                if (cptr == 3) {
                    gptr.opType = 44;
                    gptr.red = ((c0[0] + c1[0]) * 255.0d) / 2.0d;
                    gptr.green = ((c0[1] + c1[1]) * 255.0d) / 2.0d;
                    gptr.blue = ((c0[2] + c1[2]) * 255.0d) / 2.0d;
                } else if (cptr == 1) {
                    gptr.opType = 26;
                    gptr.red = ((c0[0] + c1[0]) * 255.0d) / 2.0d;
                } else if (rc == 0) {
                    setCmykColor(J2C.round(((c0[0] + c1[0]) * 255.0d) / 2.0d), J2C.round(((c0[1] + c1[1]) * 255.0d) / 2.0d), J2C.round(((c0[2] + c1[2]) * 255.0d) / 2.0d), J2C.round(((c0[3] + c1[3]) * 255.0d) / 2.0d), gptr);
                }
                J2C.pdfFree(c0);
                J2C.pdfFree(c1);
                J2C.pdfFree(c0key);
                J2C.pdfFree(c1key);
                break;
            }
            case 4: {
                PDF_COLORSPACE cptr1 = newDeviceCMYK();
                double[] devcolors = J2C.newDoubleArray(8);
                devcolors[0] = 0.5d;
                devcolors[1] = 0.5d;
                devcolors[2] = 0.5d;
                devcolors[3] = 0.5d;
                devcolors[4] = 0.5d;
                devcolors[5] = 0.5d;
                devcolors[6] = 0.5d;
                devcolors[7] = 0.5d;
                if (cptr < 8) {
                    rc = mapFunctionColor(devcolors, cptr, cptr1, gptr);
                }
                break;
            }
            default:
                break;
        }
        pdfFreePdfKey(v);
        pdfFreePdfKey(bounds);
        J2C.pdfFree(boundsx);
        pdfFreePdfKey(domainkey);
        J2C.pdfFree(domainx);
        pdfFreePdfKey(encodekey);
        pdfFreePdfKey(obj2);
        if (functiontype == 3) {
            pdfFreePdfKey(sdat2);
        }
        return rc;
    }

    static int shadingColor(PdfDocument doc, PdfObject pptr, ShapeSegment gptr) throws IOException {
        PDF_KEY objkey2 = pdfparse.newPdfKey();
        int rc = parseObjectTokenDefault(doc, null, 0, pptr, "/Shading", objkey2, true, 0);
        if (rc < 0) {
            pdfFreePdfKey(objkey2);
            return -1;
        }
        PDF_KEY objkey4 = pdfparse.newPdfKey();
        int rc2 = parseObjectTokenDefault(doc, objkey2.key, objkey2.revision, null, "/Function", objkey4, true, 0);
        if (rc2 < 0) {
            pdfFreePdfKey(objkey2);
            pdfFreePdfKey(objkey4);
            return -1;
        }
        PDF_KEY objkey5 = pdfparse.newPdfKey();
        int rc3 = parseObjectTokenDefault(doc, objkey2.key, objkey2.revision, null, "/ColorSpace", objkey5, true, 0);
        if (rc3 < 0) {
            pdfFreePdfKey(objkey2);
            pdfFreePdfKey(objkey5);
            return -1;
        }
        PDF_KEY objkey6 = pdfparse.newPdfKey();
        int rc4 = parseObjectTokenDefault(doc, objkey2.key, objkey2.revision, null, "/Coords", objkey6, true, 0);
        if (rc4 < 0) {
            pdfFreePdfKey(objkey2);
            pdfFreePdfKey(objkey4);
            return 0;
        }
        PDF_KEY objkey7 = pdfparse.newPdfKey();
        int shtype = readDictValue(doc, objkey2.key, objkey2.revision, null, "/ShadingType", objkey7, true);
        switch (shtype) {
            case 1:
                skipKeyPairAlt(doc, objkey6, objkey4, gptr, objkey5);
                break;
            case 2:
                axialShading(doc, objkey6, objkey4, gptr, objkey5);
                break;
            case 3:
                skipKeyPair(doc, objkey6, objkey4, gptr, objkey5);
                break;
            default:
                break;
        }
        pdfFreePdfKey(objkey2);
        pdfFreePdfKey(objkey4);
        pdfFreePdfKey(objkey5);
        pdfFreePdfKey(objkey7);
        return 0;
    }

    static final int patternColor(byte[] bytes, int start, int length, PdfDocument doc, PdfObject resourceDict, PDF_COLORSPACE colorSpace, ShapeSegment[] shapePtrs, int pidx) throws IOException {
        ShapeSegment shptr = shapePtrs[pidx];
        shptr.opType = 0;
        int pos;
        // look for a pattern name in the operands
        for (pos = start; pos < length + start && pos < bytes.length && bytes[pos] != 47; pos++) {
        }
        if (pos >= length + start) {
            if (colorSpace.bitsPerComponent == 4) {
                setCmykFromBytes(bytes, start, start + length, shptr);
            } else {
                setGrayFromBytes(bytes, start, start + length, shptr);
            }
            return 0;
        }
        PdfObject patternObj = null;
        int[] offsets = null;
        int[] lengths = null;
        int objectNumber = 0;
        double[] rgb = J2C.newDoubleArray(3);
        if (parseDoubleArrayChecked(bytes, length, start, rgb, 3, 0) == 0) {
            int scale = 255;
            shptr.red = rgb[0] * scale;
            shptr.green = rgb[1] * scale;
            shptr.blue = rgb[2] * scale;
            return 0;
        }
        J2C.pdfFree(rgb);
        byte[] nameBytes = pdfNew(64);
        int nameLength = 0;
        nameBytes[nameLength++] = bytes[pos++];
        int nameEnd = Math.min(length + start, bytes.length);
        while (pos < nameEnd && bytes[pos] != 47 && bytes[pos] != 32) {
            if (nameLength == nameBytes.length) {
                nameBytes = Arrays.copyOf(nameBytes, nameLength * 2);
            }
            nameBytes[nameLength++] = bytes[pos++];
        }
        PDF_KEY key = pdfparse.newPdfKey();
        key.key = null;
        String name = J2C.newStringCount(nameBytes, 0, nameLength);
        PdfObject dict;
        if (colorSpace.componentCount != 5) {
            dict = doc.resources;
        } else {
            PdfObject patterns = getNamedResource(doc, resourceDict, "/Pattern");
            if (patterns == null) {
                return -1;
            }
            dict = patterns;
        }
        int rc = parseObjectTokenDefault(doc, null, 0, dict, name, key, false, 0);
        J2C.pdfFree(nameBytes);
        J2C.pdfFree(name);
        if (rc >= 0) {
            if (9 == key.keyLength) {
                objectNumber = parseInteger(key.key, length, 0);
            }
            pdfClearPdfKey(key);
            patternObj = PdfXrefSection.pdfGetOffset(doc, objectNumber);
            if (patternObj == null) {
                pdfFreePdfKey(key);
                return -1;
            }
            if (parseObjectTokenDefault(doc, null, 0, patternObj, "/Shading", key, false, 0) >= 0) {
                shadingColor(doc, patternObj, shptr);
                patternObj.release();
                pdfFreePdfKey(key);
                return 0;
            }
            ImageData2 image = pdfparse.newPdfImageInfo();
            if (image == null) {
                pdfFreePdfKey(key);
                return -1;
            }
            image.offset = 0;
            image.scale = 1;
            image.flags = 0;
            image.params = J2C.newIntArray(8);
            if (parseObjectTokenDefault(doc, null, 0, patternObj, "/XStep", key, false, 0) >= 0) {
                image.width = parseInteger(key.key, length, 0);
                pdfClearPdfKey(key);
            }
            if (parseObjectTokenDefault(doc, null, 0, patternObj, "/YStep", key, false, 0) >= 0) {
                image.height = parseInteger(key.key, length, 0);
                pdfClearPdfKey(key);
            }
            offsets = J2C.newIntArray(2);
            lengths = J2C.newIntArray(2);
            key.key = readStreamBytes(doc, objectNumber, null, offsets, lengths);
            if (key.key != null) {
                int streamLength = lengths[0];
                int idx;
                // look for an inline image ("BI") in the pattern content
                for (idx = 0; (key.key[idx] != 66 || key.key[idx + 1] != 73) && idx < streamLength; idx++) {
                }
                if (idx >= streamLength && loadDefaultColor(doc, resourceDict, objectNumber, shptr) >= 0) {
                    pdfClearPdfKey(key);
                    return pidx;
                }
                byte[] content = key.key;
                int contentLength = lengths[0];
                double[] bbox = J2C.newDoubleArray(4);
                if (parseObjectTokenDefault(doc, null, 0, patternObj, "/BBox", key, false, 0) >= 0) {
                    parseDoubleArrayChecked(key.key, key.revision, 1, bbox, 4, 0);
                    image.width = (int) (bbox[2] - bbox[0]);
                    image.height = (int) (bbox[3] - bbox[1]);
                    if (image.width < 0) {
                        image.width = -image.width;
                    }
                    if (image.height < 0) {
                        image.height = -image.height;
                    }
                }
                J2C.pdfFree(bbox);
                double[] matrix = new double[6];
                matrix[3] = 1.0;
                matrix[0] = 1.0;
                if (parseObjectTokenDefault(doc, null, 0, patternObj, "/Matrix", key, false, 0) == 0) {
                    parseDoubleArrayChecked(key.key, key.revision, 1, matrix, 6, 0);
                }
                PdfObject patternResources = getNamedResource(doc, patternObj, "/Resources");
                pidx++;
                int groupStart = pidx;
                shapePtrs[pidx] = pdfparse.newGraphicObject(doc);
                shapePtrs[pidx].opType = 98;
                pidx++;
                shapePtrs[pidx] = pdfparse.newGraphicObject(doc);
                shapePtrs[pidx].opType = 41;
                pidx++;
                pidx = parseContentStream(objectNumber, content, contentLength, doc, doc.xrefHead, patternResources, shapePtrs, pidx, matrix);
                pidx++;
                shapePtrs[pidx] = pdfparse.newGraphicObject(doc);
                shapePtrs[pidx].opType = 42;
                pidx++;
                shapePtrs[groupStart].red = Math.round(pidx);
                shapePtrs[pidx] = pdfparse.newGraphicObject(doc);
                shapePtrs[pidx].opType = 99;
                shapePtrs[pidx].red = groupStart;
                shapePtrs[groupStart].red = pidx;
                pidx++;
                J2C.pdfFree(key.key);
                key.key = null;
            }
            pdfparse.pdfDeleteImage(image);
        }
        if (patternObj != null) {
            patternObj.release();
        }
        J2C.pdfFree(offsets);
        J2C.pdfFree(lengths);
        pdfFreePdfKey(key);
        return pidx;
    }

    static final int parseFontInfo(byte[] bytes, int start, int length, ShapeSegment pptr) {
        ShapeData dq = pdfparse.newPdfDQInfo();
        if (dq == null) {
            return -14;
        }
        dq.payload = null;
        double[] operands = J2C.newDoubleArray(2);
        if (operands == null) {
            return -14;
        }
        int rc = parseDoubleArrayChecked(bytes, length, start, operands, 2, 0);
        if (rc >= 0 && (rc = parseBracketedToken(bytes, start, length, 56, pptr)) >= 0) {
            dq.x = operands[0];
            dq.y = operands[1];
            dq.payload = (byte[]) pptr.obj;
            pptr.obj = dq;
        }
        return rc;
    }

    static final int parseCurveOperands(byte[] bytes, int start, int length, int operator, ShapeSegment pptr) {
        int rc = -14;
        pptr.obj = null;
        int n = 0;
        switch (operator) {
            case 10:
                n = 6;
                break;
            case 65:
            case 69:
                n = 4;
                break;
        }
        double[] operands = J2C.newDoubleArray(n);
        if (operands != null) {
            rc = parseDoubleArrayChecked(bytes, length, start, operands, n, 0);
            if (rc >= 0) {
                switch (operator) {
                    case 10:
                        pptr.n1 = operands[0];
                        pptr.n2 = operands[1];
                        pptr.red = operands[2];
                        pptr.green = operands[3];
                        pptr.blue = operands[4];
                        pptr.n6 = operands[5];
                        break;
                    case 65:
                        pptr.n1 = operands[0];
                        pptr.n2 = operands[1];
                        pptr.red = operands[2];
                        pptr.green = operands[3];
                        break;
                    case 69:
                        pptr.red = operands[0];
                        pptr.green = operands[1];
                        pptr.blue = operands[2];
                        pptr.n6 = operands[3];
                        break;
                }
            }
            J2C.pdfFree(operands);
        }
        return rc;
    }

    static final int parseMatrixOperands(byte[] bytes, int start, int length, ShapeSegment pptr) {
        int rc = -14;
        pptr.obj = null;
        double[] operands = J2C.newDoubleArray(6);
        if (operands != null) {
            rc = parseDoubleArrayChecked(bytes, length, start, operands, 6, 0);
            if (rc >= 0) {
                pptr.red = operands[0];
                pptr.green = operands[1];
                pptr.blue = operands[2];
                pptr.n6 = operands[3];
                pptr.n1 = operands[4];
                pptr.n2 = operands[5];
            }
            J2C.pdfFree(operands);
        }
        return rc;
    }

    static final int parsePointOperands(byte[] bytes, int start, int length, ShapeSegment pptr) {
        int rc = -14;
        pptr.obj = null;
        double[] operands = J2C.newDoubleArray(2);
        if (operands != null) {
            rc = parseDoubleArrayChecked(bytes, length, start, operands, 2, 0);
            if (rc >= 0) {
                pptr.n1 = operands[0];
                pptr.n2 = operands[1];
            }
            J2C.pdfFree(operands);
        }
        return rc;
    }

    static final int parseRectOperands(byte[] bytes, int start, int length, ShapeSegment pptr) {
        int rc = -14;
        pptr.obj = null;
        double[] operands = J2C.newDoubleArray(4);
        if (operands != null) {
            rc = parseDoubleArrayChecked(bytes, length, start, operands, 4, 0);
            if (rc >= 0) {
                pptr.n1 = operands[0];
                pptr.n2 = operands[1];
                pptr.red = operands[2];
                pptr.green = operands[3];
            }
            J2C.pdfFree(operands);
        }
        return rc;
    }

    static final int parsePathOperands(byte[] bytes, int start, int length, ShapeSegment pptr) throws IOException {
        double[] operands = J2C.newDoubleArray(4);
        int rc = parseDoubleArray(bytes, length, start, operands, 4, 0);
        if (rc < 0) {
            J2C.pdfFree(operands);
            return -14;
        }
        switch (rc) {
            case 1:
                setGrayFromBytes(bytes, start, length - start, pptr);
                break;
            case 3:
                setRgbFromBytes(bytes, start, length - start, pptr);
                break;
            case 4:
                setCmykFromBytes(bytes, start, length - start, pptr);
                break;
        }
        J2C.pdfFree(operands);
        return rc;
    }

    public static int setColor(byte[] buf, int operand, int offset, PdfDocument doc, PdfObject patternObject, PDF_COLORSPACE colorSpace, ShapeSegment[] shapePtrs, int pidx) throws IOException {
        ShapeSegment shptr = shapePtrs[pidx];
        if (colorSpace == null) {
            parsePathOperands(buf, operand, offset, shptr);
        } else if (colorSpace.componentCount == 11) {
            parseColorValue(buf, operand, offset - operand, shptr, doc, patternObject, colorSpace);
        } else if (colorSpace.componentCount == 5) {
            pidx = patternColor(buf, operand, offset - operand, doc, patternObject, colorSpace, shapePtrs, pidx);
        } else if (colorSpace.componentCount == 6) {
            mapColorFromBytes(buf, operand, offset - operand, colorSpace, shptr);
        } else if (colorSpace.componentCount == 7) {
            mapColorFromBytes(buf, operand, offset - operand, colorSpace, shptr);
        } else if (colorSpace.bitsPerComponent == 4) {
            setCmykFromBytes(buf, operand, offset - operand, shptr);
        } else if (colorSpace.bitsPerComponent != 1) {
            setRgbFromBytes(buf, operand, offset - operand, shptr);
        } else {
            setGrayFromBytes(buf, operand, offset - operand, shptr);
        }
        return pidx;
    }

    // ---- from PDFCommon.14.java ----
	//Arial Unicode MS
	static byte[] arialUnicodeMs = {65, 114, 105, 97, 108, 32,
							      85, 110, 105, 99,
							      111, 100, 101, 32,
							      77, 83, 0};
	//MingLiU
	static byte[] mingLiu = {77, 105, 110, 103, 76, 105, 85};
	//Simsun
	static byte[] simsun = {83, 105, 109, 115, 117, 110};
	//MS_Gothic
	static byte[] msGothic = {77, 83, 95, 71, 111, 116, 104, 105, 99};
	//ms mincho
	static byte[] msMincho = {109, 115, 32, 109, 105, 110, 99, 104, 111};
	//Sorapl
	static byte[] sorapl = {83, 111, 114, 97, 112, 108};
	//Courier
	static byte[] courier = {67, 111, 117, 114, 105, 101, 114, 0};
	//SB1
	static byte[] sb1 = {83, 66, 49, 0};
	static final int parseContentStream (
											    int pdfnum, //stored with the text segments
											    byte[] data, //the data to parse
											    int length, //the length of the data to parse
											    PdfDocument pdf, //the general PDF file with all its objects
											    LinkedIndex resourceMap, //passed on when loading a font
											    PdfObject obj,
											    ShapeSegment[] segments, //the parsed segments; slot 0 is created if missing
											    int ecIndex, //index of the last used segment; advanced for each new segment
											    double[] matrix //optional initial transformation matrix
										  ) throws IOException
  {
    int startFound = 0;
    double[] numberCacheD = J2C.newDoubleArray(8);
    int[] opCacheI = J2C.newIntArray(0x20);
    int opLen = 0;
    PDF_COLORSPACE cs = null, sc = null;
    int numChars = 0;

    if (segments[0] == null)
    {
      segments[0] = pdfparse.newGraphicObject(pdf); segments[0].obj = null;
    }

    ecIndex++;

    ShapeSegment current = segments[ecIndex] = pdfparse.newGraphicObject(pdf);

    if (data == null || length == 0)
    {
      J2C.pdfFree(numberCacheD);
      return 0;
    }
    // an operator is known by the byte after it, so the last one needs a space after the data
    data = Arrays.copyOf(data, length + 2);
    data[length] = ' ';

    current.opType = -1;

    for (int n = 0; n < 0x20; n++)
    {
      opCacheI[n] = -1;
    }

    if (matrix != null)
    { //the initial matrix is stored as a matrix concatenation
      current.opType = 11;
      current.red = matrix[0]; current.green = matrix[1]; current.blue = matrix[2];
      current.n6 = matrix[3]; current.n1 = matrix[4]; current.n2 = matrix[5];
    }
    while (numChars < length) //go through each operator, and parse them.
    {
      if (current.opType > 0) { ecIndex++; current = segments[ecIndex] = pdfparse.newGraphicObject(pdf); }
      if (isWhitespace(data[numChars]) == false)
      {
        if (data[numChars] == (byte)'(')
        { //bypass a literal string
          numChars = skipLiteralString(data, length, numChars);
        }
        else if (data[numChars] == (byte)'<')
        { //bypass hex string
          int i2 = 0;
          while (numChars < length)
          {
            if (data[numChars] == (byte)'<') i2++;
            if (data[numChars] == (byte)'>') i2--;
            if (i2 == 0) break;
            numChars++;
          }
        }
        else if (data[numChars] == (byte)'[')
        { //bypass an array
          if (numChars == 0 || data[numChars-1] != (byte)'\\')
          {
            numChars++;
            while (numChars < length)
            {
              if (data[numChars] == (byte)'(' && data[numChars-1] != (byte)'\\')
              {
                numChars = skipLiteralString(data, length, numChars);
                numChars++;
              }
              if (data[numChars] == (byte)']' && data[numChars-1] != (byte)'\\') break;
              numChars++;
            }
          }
        }
        else if (data[numChars] == (byte)'/')
        {
          while (numChars < length)
          {
            if (isPdfWhitespace(data[numChars])) break;
            if (data[numChars] == (byte)'<' && data[numChars+1] == (byte)'<')
            { //taking care of dict in dict
              while (numChars < length)
              {
                if (data[numChars] == (byte)'>' && data[numChars-1] != (byte)'>') break;
                numChars++;
              }
              numChars++;
              continue;
            }
            numChars++;
          }
        }
        else if (data[numChars] == (byte)'%')
        { //a comment - skip it.
          while (data[numChars] != 0xD && data[numChars] != 0xA && numChars < length) numChars++;
        }
        //graphic instructions
        else if (data[numChars] == (byte)'B')
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          { //fill and stroke
            current.opType = 2;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'T')
          { //begin text
            current.opType = 8;
            numChars++;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'X')
          {
            //this introduces a compatibility section, whatever that means to us.
            numChars++;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'I' && isDelimiter(data[numChars+2]))
          {
            //begin an inline image: find the ID operator, then parse the image from BI on.
            current.opType = 17;
            int imageStart = numChars;
            while (true)
            {
              numChars++;
              if (data[numChars] == (byte)'I' && data[numChars+1] == (byte)'D')
              {
                numChars += 2;
                break;
              }
              if (numChars >= length) break;
            }
            numChars = parseImageInfo(data, imageStart, length, obj, pdf, current);
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'*')
          { //fill (even-odd) and stroke
            current.opType = 4;
            numChars++;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'M' && data[numChars+2] == (byte)'C')
          { //begin a marked content sequence
            current.opType = 7;
            numChars++;
            numChars++;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'D' && data[numChars+2] == (byte)'C')
          { //begin a marked content sequence with a property list
            current.opType = 5;
            numChars++;
            numChars++;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'c')
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          { //curveto - graphic instruction
            current.opType = 10;
            parseCurveOperands(data, startFound, numChars - startFound, 10, current);
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'m')
          { //concat to the matrix.
            current.opType = 11;
            parseMatrixOperands(data, startFound, numChars-startFound, current);
            numChars++;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'a' && isWhitespace(data[numChars+2]))
          { //set fill alpha
            current.opType = 72;
            parseSingleNumber(data, startFound, numChars - startFound, current, numberCacheD);
            numChars++;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'s' && (data[numChars+2] == (byte)'/' || isWhitespace(data[numChars+2])))
          { //fill colorspace
            current.opType = 12;
            if (cs != null) pdfFreeColorspace(cs); //free an existing colorspace
            cs = parseColorSpaceAt(data, startFound, length - startFound, pdf, obj);
            numChars += 1;
            if (data[numChars+1] == (byte)'/')
            {
              startFound = numChars+1;
            }
            else startFound = numChars+2;
          }
        }
        //stroke color settings
        else if (data[numChars] == (byte)'C')
        {
          if (data[numChars+1] == (byte)'S')
          { //strokecolorspace
            current.opType = 13;
            if (sc != null) pdfFreeColorspace(sc); //free an existing colorspace
            sc = parseColorSpaceAt(data, startFound, length - startFound, pdf, obj);
            numChars++;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'A' && isWhitespace(data[numChars+2]))
          { //set stroke alpha
            current.opType = 73;
            parseSingleNumber(data, startFound, numChars - startFound, current, numberCacheD);
            numChars++;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'d') //set dash pattern
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          { //dash pattern
            current.opType = 14;
            parseSingleNumber(data, startFound, numChars - startFound, current, numberCacheD);
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'0' && isDelimiter(data[numChars+2]))
          {
            current.opType = 15;
            parsePointOperands(data, startFound, numChars - startFound, current);
            numChars++;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'1')
          {
            numChars++;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'D')
        {
          if (data[numChars+1] == (byte)'o') //draw object
          {
            current.opType = 17;
            if (parseImageReference(data, numChars, length - startFound, obj, pdf, current) < 0)
            { //the image could not be loaded - clear the segment
              pdfparse.pdfDeleteImage((ImageData2)current.obj);
              current.obj = null;
              current.opType = 0;
              current.red = 0.0;
              current.green = 0.0;
              current.blue = 0.0;
              current.n6 = 0.0;
              current.n1 = 0.0;
              current.n2 = 0.0;
            }
            numChars++;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'P') //marked content point with property list
          {
            numChars++;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'e' && data[numChars+1] == (byte)'n' && data[numChars+2] == (byte)'d'
                 && data[numChars+3] == (byte)'s' && data[numChars+4] == (byte)'t' && data[numChars+5] == (byte)'r'
                 && data[numChars+6] == (byte)'e' && data[numChars+7] == (byte)'a' && data[numChars+8] == (byte)'m')
        {
          break; //end of the stream
        }
        else if (data[numChars] == (byte)'T') //text instructions
        {
          if (data[numChars+1] == (byte)'c')
          {
            current.opType = 52;
            parseSingleNumber(data, startFound, numChars - startFound, current, numberCacheD);
            numChars += 1;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'d')
          { //move text position
            current.opType = 53;
            parseNumberPair(data, startFound, numChars - startFound, current, numberCacheD);
            numChars += 1;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'D')
          { //move text and set leading
            current.opType = 54;
            parseNumberPair(data, startFound, numChars - startFound, current, numberCacheD);
            numChars += 1;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'f')
          {
            current.opType = 55;

            loadFont(data, startFound, length - startFound, pdf, resourceMap, obj, current);

            numChars += 1;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'j')
          {
            current.opType = 56;
            current.objectNumber = pdfnum;
            current.textLength = numChars+2 - startFound;
            current.textStart = parseBracketedToken(data, startFound, numChars - startFound, 56, current);
            numChars++;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'J')
          {
            current.opType = 57;
            current.objectNumber = pdfnum;
            current.textLength = numChars+2 - startFound;
            current.textStart = parseBracketedToken(data, startFound, numChars - startFound, 57, current);
            numChars += 1;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'L')
          {
            current.opType = 58;
            parseSingleNumber(data, startFound, numChars - startFound, current, numberCacheD);
            numChars += 1;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'m')
          { //set the text matrix and the text linematrix
            current.opType = 59;
            parseMatrixOperands(data, startFound, numChars - startFound, current);
            numChars += 1;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'r')
          {
            current.opType = 60;
            parseSingleNumber(data, startFound, numChars - startFound, current, numberCacheD);
            numChars += 1;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'s')
          {
            current.opType = 61;
            parseSingleNumber(data, startFound, numChars - startFound, current, numberCacheD);
            numChars += 1;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'w')
          {
            current.opType = 62;
            parseSingleNumber(data, startFound, numChars - startFound, current, numberCacheD);
            numChars += 1;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'z')
          {
            current.opType = 63;
            parseSingleNumber(data, startFound, numChars - startFound, current, numberCacheD);
            numChars++;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'*')
          { //move to the next text line
            current.opType = 64;
            numChars++;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'E')
        {
          if (data[numChars+1] == (byte)'X')
          { //end a compatibility section
            numChars++;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'I')
          { //end of image - ignore
            numChars++;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'T')
          { //end the text block
            current.opType = 21;
            numChars += 1;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'M' && data[numChars+2] == (byte)'C')
          { //end marked content
            current.opType = 20;
            numChars += 2;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'g')
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          { //set gray fill.
            current.opType = 26;
            parseSingleNumber(data, startFound, numChars - startFound, current, numberCacheD);
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'s')
          {
            current.opType = 28;
            ecIndex = loadGraphicStateAlpha(data, numChars, length - startFound, pdf, obj, segments, ecIndex);
            numChars += 1;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'f')
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          {
            current.opType = 23;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'*')
          {
            current.opType = 25;
            numChars += 1;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'F')
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          { //compatibility with old PDF 1.1 - fill.
            current.opType = 24;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'G')
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          {
            current.opType = 27;
            parseSingleNumber(data, startFound, numChars - startFound, current, numberCacheD);
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'h')
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          {
            current.opType = 29;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'i')
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          { //set flatness
            current.opType = 30;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'I')
        {
          if (data[numChars+1] == (byte)'D')
          { //inline image data follows
            current.opType = 31;
            numChars++;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'J')
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          { //set line cap style
            current.opType = 33;
            parseSingleNumber(data, startFound, numChars - startFound, current, numberCacheD);
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'j')
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          { //set line join style
            current.opType = 32;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'k')
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          { //cmyk fill color
            current.opType = 48;
            if (cs != null) pdfFreeColorspace(cs); //free an existing colorspace
            cs = newDeviceCMYK();
            setCmykFromBytes(data, startFound, numChars-startFound, current);
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'K')
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          { //cmyk stroke color
            current.opType = 51;
            if (sc != null) pdfFreeColorspace(sc); //free an existing colorspace
            sc = newDeviceCMYK();
            setCmykFromBytes(data, startFound, numChars-startFound, current);
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'w')
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          { //setup line width
            current.opType = 66;
            parseSingleNumber(data, startFound, numChars - startFound, current, numberCacheD);
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'l') //lineto
        {
          current.opType = 36;
          parseNumberPair(data, startFound, numChars - startFound, current, numberCacheD);
          startFound = numChars+1;
        }
        else if (data[numChars] == (byte)'m') //moveto
        {
          current.opType = 37;
          parseNumberPair(data, startFound, numChars - startFound, current, numberCacheD);
          startFound = numChars+1;
        }
        else if (data[numChars] == (byte)'M')
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          { //set miter limit
            current.opType = 38;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'P' &&
                   (data[numChars+2] == (byte)' ' || data[numChars+2] == (byte)'\r' || data[numChars+2] == (byte)'\n'))
          { //marked content point - skipped
            numChars++;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'n')
        { //end the path
          current.opType = 40;
          startFound = numChars+1;
        }
        else if (data[numChars] == (byte)'q')
        { //save graphics state
          current.opType = 41;
          startFound = numChars+1;
        }
        else if (data[numChars] == (byte)'Q')
        { //restore graphics state
          current.opType = 42;
          startFound = numChars+1;
        }
        else if (data[numChars] == (byte)'r')
        {
          if (data[numChars+1] == (byte)'e')
          {
            current.opType = 43;
            parseRectOperands(data, startFound, numChars - startFound, current);
            numChars++;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'g')
          { //rgb fill color
            current.opType = 44;
            setRgbFromBytes(data, startFound, numChars-startFound, current);
            numChars++;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'s')
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          { //close and stroke the path
            current.opType = 46;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'c')
          { //setup a fill colour change for a vector object.
            if (data[numChars+2] == (byte)' ' || data[numChars+2] == (byte)'\r' || data[numChars+2] == (byte)'\n')
            {
              current.opType = 48;
              int newIndex = ecIndex = setColor(data, startFound, length, pdf, obj, cs, segments, ecIndex);
              if (newIndex > 0) ecIndex = newIndex;
            }
            else if (data[numChars+2] == (byte)'n')
            {
              current.opType = 50;
              int newIndex = setColor(data, startFound, length, pdf, obj, cs, segments, ecIndex);
              opCacheI[opLen] = cs != null ? cs.componentCount : -1;
              if (newIndex > 0) ecIndex = newIndex;
              numChars++;
            }
            numChars++;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'h')
          { //shade in current patterns
            current.opType = 74;
            numChars++;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'S')
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          { //stroke the path
            current.opType = 47;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'C')
          { //setup a stroke colour change for a vector object.
            if (data[numChars+2] == (byte)' ' || data[numChars+2] == (byte)'\r' || data[numChars+2] == (byte)'\n')
            {
              current.opType = 49;
              int newIndex = setColor(data, startFound, length, pdf, obj, sc, segments, ecIndex);
              if (newIndex > 0) ecIndex = newIndex;
            }
            else if (data[numChars+2] == (byte)'N')
            {
              current.opType = 51;
              int newIndex = setColor(data, startFound, length, pdf, obj, sc, segments, ecIndex);
              if (newIndex > 0) ecIndex = newIndex;
              numChars++;
            }
            numChars++;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'v')
        {
          current.opType = 65;
          parseCurveOperands(data, startFound, (numChars-startFound), 65, current);
          startFound = numChars+1;
        }
        else if (data[numChars] == (byte)'W')
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          { //nonzero winding rule
            current.opType = 67; startFound = numChars + 1;
          }
          else if (data[numChars+1] == (byte)'*')
          { //evenodd winding rule
            current.opType = 68;
            numChars++;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'y')
        { // see curve-to description.
          current.opType = 69;
          parseCurveOperands(data, startFound, (numChars-startFound), 69, current);
          startFound = numChars+1;
        }
        else if (data[numChars] == (byte)'R')
        {
          if (data[numChars+1] == (byte)'G')
          { //rgb stroke color
            current.opType = 45;
            if (sc != null) pdfFreeColorspace(sc); //free an existing colorspace
            sc = newDeviceRGB();
            setRgbFromBytes(data, startFound, numChars-startFound, current);
            numChars++;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'b')
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          { //close, fill and stroke
            current.opType = 1;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'*')
          { //close, fill (even-odd) and stroke
            current.opType = 3;
            numChars++;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'\'' &&
                 (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n'))
        {
          current.opType = 70;
          current.textStart = startFound;
          current.objectNumber = pdfnum;
          current.textLength = numChars+2 - startFound;
          parseBracketedToken(data, startFound, numChars - startFound, 56, current);
          startFound = numChars+1;
        }
        else if (data[numChars] == (byte)'"' &&
                 (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n'))
        {
          current.opType = 71;
          parseFontInfo(data, startFound, numChars - startFound, current);
          startFound = numChars+1;
        }
        else if (!isDigit(data[numChars]) && data[numChars] != (byte)'-' && data[numChars] != (byte)'.' &&
                 (data[numChars] < 32 || data[numChars] >= 166) && numChars < length)
        { //skip a run of non-printable bytes
          while ((data[numChars] < 32 || data[numChars] >= 166) && ++numChars < length) {}
          numChars--; //we increment this at the bottom of the loop
        }
        numChars++;
        continue;
      }
      numChars = skipWhitespace(data, length, numChars); if (numChars < 0) break;
    }

    //release the elements
    J2C.pdfFree(opCacheI);
    J2C.pdfFree(numberCacheD);
    if (cs != null) pdfFreeColorspace(cs);
    if (sc != null) pdfFreeColorspace(sc);
    return ecIndex;
  }

    // ---- from PDFCommon.15.java ----
    /**
     * Font names kept as raw byte arrays; the first two end with a zero byte, while the other
     * three have no terminator, so code comparing them must use the array length rather than
     * scanning for a zero.
     */

    /**
     * Static, so the count is shared by every document handled in the same process rather than
     * reset per document.
     */

    /**
     * Find the "Pages" root object.
     */
    static final int findPageRoot(PdfDocument current) throws IOException{
        // Negative values are error codes; -32 means an object number was not positive, and -39
        // means /Pages was found but its key was not of length 9.
        int result;
        PDF_KEY key;

        key = pdfparse.newPdfKey();
        // Both lookups write into the same key, so the length-9 check and the number parsed below
        // come from the /Names entry; /Collection only has to be present.
        if(parseObjectTokenDefault(current, null, 0, current.catalog, "/Collection", key, false, 0) >= 0
                && parseObjectTokenDefault(current, null, 0, current.catalog, "/Names", key, false, 0) >= 0
                && key.keyLength == 9) {
            result = parseInteger(key.key, key.revision, 0);
            if(result > 0) {
                // The /Names target is kept in rootOffset.
                current.rootOffset = PdfXrefSection.pdfGetOffset(current, result);
            } else {
                result = -32;
            }
            ChainNode fileSpec = pdfparse.newPdfStreamContents();
            pdfparse.resetStreamContents(fileSpec);
            // This overwrites the result parsed above, so a -32 from a non-positive number is lost
            // and only the embedded-file load decides whether to return early.
            result = loadEmbeddedFiles(current, current.xrefHead, fileSpec);
            J2C.pdfFree(fileSpec);
            // A result of -11 is returned as-is instead of falling back to the /Pages lookup; any
            // other negative result falls through to the normal page tree.
            if(result >= 0 || result== -11) {
                pdfFreePdfKey(key);
                return result;
            }
        }
        result = parseObjectTokenDefault(current, null, 0, current.catalog, "/Pages", key, false, 0);
        if(result >= 0) {
            if(key.keyLength == 9) {
                // Example: a /Pages key of length 9 giving object 3 sets pagesRoot to the offset
                // of object 3; a value of 0 gives -32 instead.
                result = parseInteger(key.key, key.revision, 0);
                if(result > 0) {
                    current.pagesRoot = PdfXrefSection.pdfGetOffset(current, result);
                } else {
                    result = -32;
                }
            } else {
                result = -39;
            }
        }
        pdfFreePdfKey(key);
        return result;
    }

    /**
     * Reads /Root from the trailer into rootNumber and catalog. Returns -38 when the key is not of
     * length 9, and -32 when the number is not positive or has no offset.
     */
    static final int loadCatalog(PdfDocument current) throws IOException {
        int result;
        PDF_KEY key;
        key = pdfparse.newPdfKey();
        result = parseObjectTokenDefault(current, null, 0, current.trailer, "/Root", key, false, 0);
        if (result >= 0) {
            if(key.keyLength == 9) {
                current.rootNumber = parseInteger(key.key, key.revision, 0);
                if(current.rootNumber > 0) {
                    current.catalog = PdfXrefSection.pdfGetOffset(current, current.rootNumber);
                    if(current.catalog == null) {
                        result = -32;
                    }
                } else {
                    result = -32;
                }
            } else {
                result = -38;
            }
        }
        pdfFreePdfKey(key);
        return result;
    }

    /**
     * Common cleanup for every exit of loadPageContents. The stream contents and both int arrays
     * are always released, but the document is freed only when errorCodeOut holds a negative code,
     * so a successful load keeps it alive for the caller.
     */
    static final PdfDocument finishDocument(ChainNode fileSpec, int[] errorCodeOut,
            PdfDocument current, int[] objectStreamOut, int[] totalLength) {
        pdfparse.freeStreamContents(fileSpec);

        if (current != null && errorCodeOut[0] < 0) {
            pdfparse.freePageInfo(current);
        }

        J2C.pdfFree(objectStreamOut);
        J2C.pdfFree(totalLength);
        // Returns current even when it was just freed; callers here ignore the return value.
        return current;
    }

    /**
     * Only records infoNumber from the trailer's /Info key; the info argument is not read.
     */
    static final int loadDocumentInfo(PdfDocument current, PdfObject info) throws IOException {
        int result;
        PDF_KEY key;
        // Try to load the info dictionary.
        key = pdfparse.newPdfKey();
        result = parseObjectTokenDefault(current, null, 0, current.trailer, "/Info", key, false, 0);
        if(result >= 0) {
            if(key.keyLength == 9) {
                current.infoNumber = parseInteger(key.key, key.revision, 0);
            } else {
                result = -32;
            }
        }
        pdfFreePdfKey(key);
        return result;
    }

    static final int readRotation(PdfDocument current, PdfObject inheritedNode, PdfDocument docData) throws IOException {
        int result;
        PDF_KEY key;

        key = pdfparse.newPdfKey();
        result = parseObjectTokenDefault(current, null, 0, inheritedNode, "/Rotate", key, false, 0);
        if(result >= 0) {
            // Only a key of length 1 is parsed as the rotation; anything else gives -46 and leaves
            // docData.rotation unchanged.
            if(key.keyLength == 1) {
                docData.rotation = parseInteger(key.key, key.revision, 0);
            } else {
                result = -46;
            }
        }
        // Normalizes a full turn, so 360 and 0 are treated alike; other values such as 90 or 450
        // are kept as read.
        if(docData.rotation == 360) {
            docData.rotation = 0;
        }
        pdfFreePdfKey(key);
        return result;
    }

    /**
     * Runs three walks up the page tree, each starting from the current page: one for the media
     * box, one for the crop box and one for the rotation. In each walk, a result of -13 at a node
     * is the only case that makes it follow /Parent to the next node; any other result ends that
     * walk.
     */
    static final int resolveMediaBox(PdfDocument current, PdfObject dict)
            throws IOException {
        int savedPosition;
        int result;
        PDF_KEY key;
        PdfObject inheritedNode;
        PdfObject cropNode;
        int parentNumber;
        PdfDocument docData = current;
        key = pdfparse.newPdfKey();

        inheritedNode = new PdfObject(current.currentPage);
        // The handle's position is saved here and restored before returning, so the caller's read
        // position is kept across all three walks.
        savedPosition = pdfparse.img_seek_mem(current.source, inheritedNode.offset, 0);
        if (docData.mediaBox == null)  docData.mediaBox =  pdfparse.newPdfRectInfo();
        if (docData.cropBox == null)  docData.cropBox = pdfparse.newPdfRectInfo();

        // loop will be terminated prior to looping infinitely.
        while(true) {
            result = getMediaBox(docData, inheritedNode);
            if(result != -13) {
                break;
            }
            key.key = null;
            if(parseObjectTokenDefault(current, null, 0, inheritedNode, "/Parent", key, false, 0) < 0) {
                // With no /Parent left to climb, the media box falls back to 0,0 to 612,792 and
                // the walk ends successfully.
                docData.mediaBox.x1 = 0;
                docData.mediaBox.y1 = 0;
                docData.mediaBox.x2 = 612;
                docData.mediaBox.y2 = 792;
                result = 0;
                break; // We're done!
            }
            parentNumber = parseInteger(key.key, key.revision, 0);
            pdfClearPdfKey(key);
            result = 0;
            if(parentNumber > 0) {
                if (inheritedNode != null) inheritedNode.release();
                inheritedNode = PdfXrefSection.pdfGetOffset(current, parentNumber);
            } else {
                // A non-positive /Parent object number stops the walk with -32, which skips the
                // crop-box and rotation walks entirely.
                result = -32;
            }
            if (result < 0) {
                break;
            }
        }
        if(result >= 0) {
            // The crop box starts as a copy of the unnormalized media box, so a page or ancestor
            // without its own crop box inherits the media box.
            docData.cropBox.x2 = docData.mediaBox.x2;
            docData.cropBox.y2 = docData.mediaBox.y2;
            docData.cropBox.x1 = docData.mediaBox.x1;
            docData.cropBox.y1 = docData.mediaBox.y1;
            normalizeRect(docData.mediaBox);

            if (inheritedNode != null) inheritedNode.release();
            cropNode = new PdfObject(current.currentPage);
            pdfparse.img_seek_mem(current.source, cropNode.offset, 0);

            while(true) {
                result = getCropBox(current, cropNode);
                if(result != -13) {
                    break;
                }
                pdfClearPdfKey(key);
                // Running out of parents here is not an error: the crop box keeps its copied or
                // last-found value.
                if(parseObjectTokenDefault(current, null, 0, cropNode, "/Parent", key, false, 0) < 0) {
                    result = 0;
                    break; // We're done!
                }
                result = 0;
                parentNumber = parseInteger(key.key, key.revision, 0);
                pdfClearPdfKey(key);
                if(parentNumber > 0) {
                    if (cropNode != null) cropNode.release();
                    cropNode = PdfXrefSection.pdfGetOffset(current, parentNumber);
                } else {
                    result = -32;
                }
                if (result < 0) {
                    break;
                }
            }
            // Applied after the walk so the final crop box is adjusted once, whichever node
            // supplied it.
            resetRect(docData.cropBox);

            //
            // Find the rotation, going up the inhertance chain.
            // This starts with the root of the page tree.
            //
            if (cropNode != null) cropNode.release();

            inheritedNode = new PdfObject(current.currentPage);
            pdfparse.img_seek_mem(current.source, inheritedNode.offset, 0);

            while(true) {
                // readRotation writes into current directly, because docData and current are the
                // same object in this method.
                result = readRotation(current, inheritedNode, current);
                if(result != -13) {
                    // A missing or invalid rotation is not an error.
                    if (result < 0) {
                        result = 0;
                    }
                    break;
                }
                key.key = null;
                if(parseObjectTokenDefault(current, null, 0, inheritedNode, "/Parent", key, false, 0) < 0) {
                    result = 0;
                    break; // We're done!
                }
                result = 0;
                parentNumber = parseInteger(key.key, key.revision, 0);
                pdfClearPdfKey(key);
                if(parentNumber > 0) {
                    if (inheritedNode != null) inheritedNode.release();
                    inheritedNode = PdfXrefSection.pdfGetOffset(current, parentNumber);
                } else {
                    result = -32;
                }
                if (result < 0) {
                    break;
                }
            }
        }
        // Runs on both success and failure, since every break leads here.
        pdfparse.img_seek_mem(current.source, savedPosition, 0);

        if (inheritedNode != null) inheritedNode.release();
        pdfFreePdfKey(key);
        return result;
    }

    /**
     * Loads the page numbered pageNumber and returns its stream contents, or null with a negative
     * code in errorCodeOut[0]. A lastPage of 2 searches with page -1 and passes the search result
     * through unchanged; a lastPage of 3 skips the final cleanup, leaving contentsData unreleased
     * for the caller.
     */
    static final ChainNode loadPageContents(PdfDocument current, int pageNumber, int[] errorCodeOut, int lastPage)
            throws IOException {
        PdfObject namesDict = null;
        int[] objectStreamOut = J2C.newIntArray(1);
        int result;
        ChainNode contentsData = null;
        PdfDocument docData = current;
        int[] totalLength = J2C.newIntArray(1);
        current.buffer = null;
        errorCodeOut[0] = result = pdfparse.checkPdfHeader(current);
        if(result < 0) {
            finishDocument(contentsData, errorCodeOut, current, objectStreamOut, totalLength);
            return null;
        }
        errorCodeOut[0] = result = pdfparse.findStartXref(current);
        // A missing startxref is tolerated only if rebuildXref succeeds; otherwise loading stops
        // with the code from findStartXref.
        if (result < 0 && !rebuildXref(current)) {
            finishDocument(contentsData, errorCodeOut, current, objectStreamOut, totalLength);
            return null;
        }

        //
        // Load the xref section if none is loaded yet,
        // rebuilding it when loading fails.
        //
        if(current.xrefTable == null) {
            result = loadXrefSection(current);
            if (result != 0 && !rebuildXref(current)) {
                finishDocument(contentsData, errorCodeOut, current, objectStreamOut, totalLength);
                return null;
            }
        }
        // Its result is not checked, so a missing or malformed /Info does not stop the load.
        loadDocumentInfo(current, namesDict);
        // Make sure that a catalog object has been found.
        errorCodeOut[0] = result = loadCatalog(current);
        if (result < 0) {
            finishDocument(contentsData, errorCodeOut, current, objectStreamOut, totalLength);
            return null;
        }
        if (initEncryption(current, current.trailer.offset) < 0) {
            errorCodeOut[0] = -44;
            finishDocument(contentsData, errorCodeOut, current, objectStreamOut, totalLength);
            return null;
        }
        // The limit is one below the requested page number and is set again before the content
        // streams are processed.
        current.objectLimit = pageNumber - 1;
        errorCodeOut[0] = result = findPageRoot(current);
        if (result < 0) {
            if (lastPage == 2 && result >= 0) {
                errorCodeOut[0] = current.objectLimit;
            }
            finishDocument(contentsData, errorCodeOut, current, objectStreamOut, totalLength);
            return null;
        }
        // This exit returns without calling finishDocument and gives the document fresh, empty
        // media and crop boxes.
        if (current.brokenFlag != null) {
            errorCodeOut[0] = -50;
            docData.mediaBox =  pdfparse.newPdfRectInfo();
            docData.cropBox = pdfparse.newPdfRectInfo();
            return null;
        }
        if (current.xrefFlags != null) {
            boolean foundNonZero = false;
            // Only the first 100 entries of the first flag row are examined; if all of them are
            // zero, the load fails with -44.
            for (int i = 0; i < 100; i++) {
                if (current.xrefFlags[0][i] != 0) {
                    foundNonZero = true;
                    break;
                }
            }
            if (!foundNonZero) {
                errorCodeOut[0] = -44;
                finishDocument(contentsData, errorCodeOut, current, objectStreamOut, totalLength);
                return null;
            }
        }
        // Find the page.
        objectStreamOut[0] = 0;
        pageNumber = (lastPage == 2) ? -1 : pageNumber;
        result = searchPage(current.pagesRoot, current, namesDict, pageNumber, objectStreamOut);
        errorCodeOut[0] = result;
        if (result != 0) {
            // Except in the lastPage 2 case, any nonzero search result becomes -11.
            errorCodeOut[0] = ((lastPage == 2) ? result : -11);
            finishDocument(contentsData, errorCodeOut, current, objectStreamOut, totalLength);
            return null;
        }
        // Load the media box.
        errorCodeOut[0] = result = resolveMediaBox(current, namesDict);
        if (result < 0) {
            finishDocument(contentsData, errorCodeOut, current, objectStreamOut, totalLength);
            return null;
        }
        // Resources may come from the page or an ancestor, so they are looked up through
        // inheritance rather than read directly.
        current.resources = getInheritedAttribute(null, current, namesDict, "/Resources");

        contentsData = pdfparse.newPdfStreamContents();
        if (contentsData == null) {
            errorCodeOut[0] = result = -14;
            finishDocument(contentsData, errorCodeOut, current, objectStreamOut, totalLength);
            return null;
        }
        current.objectLimit = pageNumber - 1;
        errorCodeOut[0] = result = processPageContents(current, namesDict, contentsData);
        if (result < 0) {
            finishDocument(contentsData, errorCodeOut, current, objectStreamOut, totalLength);
            return null;
        }
        int bufSize;
        byte[] buffer = concatStreamBytes(contentsData, totalLength);
        // The array size is a quarter of the content length but at least 10000; for example,
        // 100000 bytes gives 25000 slots, while 20000 bytes gives 5000, which is raised to 10000.
        bufSize = totalLength [0] / 4;
        bufSize = bufSize < 10000 ? 10000 : bufSize;
        current.graphicObjects = pdfparse.newGraphicObjectArray(bufSize);
        if(current.graphicObjects == null) {
            errorCodeOut[0] = -1;
            finishDocument(contentsData, errorCodeOut, current, objectStreamOut, totalLength);
            return null;
        } else {
            // Empty content leaves graphicCount untouched and adds no marker objects.
            if(totalLength[0] != 0) {
                // Slot 0 is left unused. A type-41 object at slot 1 comes before the parsed
                // objects, and parseContentStream returns the new last index.
                current.graphicCount = 1;
                current.graphicObjects[current.graphicCount] = pdfparse.newGraphicObject(current);
                current.graphicObjects[current.graphicCount].opType = 41;
                current.graphicCount = parseContentStream(0, buffer, totalLength[0], current, namesDict,
                        current.resources, current.graphicObjects, current.graphicCount, null);
                if(buffer != null) {
                    J2C.pdfFree(buffer);
                }
                // Two closing objects of types 'd' and '*' go after the last parsed object, so the
                // final count is the parsed index plus 2.
                current.graphicCount = current.graphicCount + 1;
                current.graphicObjects[current.graphicCount] = pdfparse.
                        newGraphicObject(current);
                current.graphicObjects[current.graphicCount].opType = 'd';
                current.graphicCount = current.graphicCount + 1;
                current.graphicObjects[current.graphicCount] = pdfparse.
                        newGraphicObject(current);
                current.graphicObjects[current.graphicCount].opType = '*';
            }
        }
        // Bit 1 of flags suppresses annotation processing, and bit 2 below suppresses form-field
        // processing.
        if (!((current.flags & 1) != 0)) {
            processAnnots(current, namesDict);
        }
        if (!((current.flags & 2) != 0)) {
            processAcroForm(current, namesDict);
        }
        // Process each listed annotation object.
        for (int i = 0; i < current.annotCount; i++) {
            int objNum = current.annotIds[i];
            processAnnotation(current, current.xrefHead, null, objNum, false, null);
        }
        // On success finishDocument leaves the document alive, because errorCodeOut holds a
        // non-negative code, but it still releases contentsData's stream contents before
        // contentsData is returned.
        if(lastPage != 3) {
            finishDocument(contentsData, errorCodeOut, current, objectStreamOut, totalLength);
        }
        return contentsData;
    }
}
