package Snow;
import java.io.IOException;

public class PDFCommon {
	// Font and font type names as ASCII bytes
	static byte[] arialUnicodeMsName = {65, 114, 105, 97, 108, 32, 85, 110, 105, 99, 111, 100, 101, 32, 77, 83, 0};
	static byte[] mingLiuName = {77, 105, 110, 103, 76, 105, 85};
	static byte[] simsunName = {83, 105, 109, 115, 117, 110};
	static byte[] msGothicName = {77, 83, 95, 71, 111, 116, 104, 105, 99};
	static byte[] msMinchoName = {109, 115, 32, 109, 105, 110, 99, 104, 111};
	static byte[] soraplName = {83, 111, 114, 97, 112, 108};
	static byte[] courierName = {67, 111, 117, 114, 105, 101, 114, 0};
	static byte[] sb1Name = {83, 66, 49, 0};
	static byte[] helveticaName = {72, 101, 108, 118, 101, 116, 105, 99, 97, 0};
	static byte[] sb2Name = {83, 66, 50, 0};
	static byte[] trueTypeName = {47, 84, 114, 117, 101, 84, 121, 112, 101, 0};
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

        loadKeyValue(h, h.xref, objectNumber, val);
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
        IndexedLookup paletteInfo = loadPalette(fs, h, obj, objectNumber);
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
            objFind = new PdfObject(val.rc4State);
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
                    val.revision = objFind.endOffset - objFind.offset;
                    val.key = J2C.newByteArray(val.revision);
                    J2C.arraycopy(objFind.data, objFind.offset, val.key, 0, val.revision);
                    length = val.revision;
                }
                else {
                    result = pdfparse.img_seek_mem(h.stream, objFind.offset, 0);
                    objFind.release();
                    val.key = (byte[]) pdfNew(length);
                    result = pdfparse.img_read_mem_ofs(h.stream, val.key, 0, length);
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
            result = loadKeyValue(h, h.xref, fs.objectNumber, val);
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
            result = pdfparse.img_seek_mem(h.stream, objFind.offset, 0);
            objFind.release();
            if (result < 0)
                return result;
            else if (result < 0)
                return result;

            spaceData = (byte[]) pdfNew(maxSize);
            result = pdfparse.img_read_mem_ofs(h.stream, spaceData, 0, maxSize);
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
}
