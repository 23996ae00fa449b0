package Snow;
import java.io.IOException;

public class PDFCommon {

    static byte[] sharedFallbackFontName = new byte[]{65, 114, 105, 97, 108, 32, 85, 110, 105, 99, 111, 100, 101, 32, 77, 83, 0};
    static byte[] mingLiuName = new byte[]{77, 105, 110, 103, 76, 105, 85};
    static byte[] simsunName = new byte[]{83, 105, 109, 115, 117, 110};
    static byte[] msGothicName = new byte[]{77, 83, 95, 71, 111, 116, 104, 105, 99};
    static byte[] msMinchoName = new byte[]{109, 115, 32, 109, 105, 110, 99, 104, 111};
    static byte[] koreanFontName = new byte[]{83, 111, 114, 97, 112, 108};
    static byte[] courierName = new byte[]{67, 111, 117, 114, 105, 101, 114, 0};
    static byte[] sb1Name = new byte[]{83, 66, 49, 0};
    static byte[] helveticaName = new byte[]{72, 101, 108, 118, 101, 116, 105, 99, 97, 0};
    static byte[] sb2Name = new byte[]{83, 66, 50, 0};
    static byte[] trueTypeName = new byte[]{47, 84, 114, 117, 101, 84, 121, 112, 101, 0};
    static int objectCounter = 0;
    static int objectCount = 0;
    static int flagCount = 0;
    static byte[] cachedBytes = null;
    static int state = 0;

    static int defaultBufferLimit = 100000;
    static int bufferLimit = PDFCommon.defaultBufferLimit;

    static boolean enabled = true;

    static void loadMask(st_ri pdfOpaque, PdfObject piResource, ImageData2 imageData) throws IOException {
        PDF_KEY tempKey = pdfparse.newPdfKey();
        int retVal = parseObjectTokenDefault(pdfOpaque, null, 0, piResource, "/Mask", tempKey, false, 0);
        if (retVal < 0) {
            pdfFreePdfKey(tempKey);
            return;
        }

        if (tempKey.keyLength == 4) {
            int specialColorLen = parseIntArray(tempKey.key, tempKey.revision, 0, imageData.maskColors, 8, 0);
            imageData.maskColorCount = specialColorLen;
        } else if (tempKey.keyLength == 9) {
            int obj = parseInteger(tempKey.key, tempKey.revision, 0);
            J2C.pdfFree(tempKey.key);
            tempKey.key = null;
            imageData.maskImage = getImageInfo(pdfOpaque, (PdfObject) null, obj, (String) null);
        } else if (tempKey.keyLength == 3) {
        }
        pdfFreePdfKey(tempKey);
    }

    static void loadMissingWidth(st_ri pdfOpaque, LinkedIndex objectList, ObjectState currentObject) throws IOException {
        PDF_KEY tempKey = pdfparse.newPdfKey();
        if (currentObject.fontDescriptor != null) {
            parseObjectTokenDefault(pdfOpaque, null, 0, currentObject.fontDescriptor, "/MissingWidth", tempKey, false, 0);
        }
        int missingWidth = tempKey.key == null ? 0 : parseInteger(tempKey.key, -1, 0);
        currentObject.missingWidth = missingWidth;
        pdfFreePdfKey(tempKey);
    }

    static void loadDescendantFont(st_ri pdfOpaque, LinkedIndex objectList, ObjectState currentObject) throws IOException {
        PDF_KEY tempKey = pdfparse.newPdfKey();
        int defaultObjectRef = -1;
        parseObjectTokenDefault(pdfOpaque, null, 0, currentObject.fontDict, "/DescendantFonts", tempKey, true, 0);
        if (tempKey.key != null && tempKey.keyLength == 4) {
            byte descendantFontsType = 60;
            int descendantFontsTypeStartPos = skipWhitespace(tempKey.key, tempKey.revision, 1);
            PdfObject descendantFontObj = null;
            if (descendantFontsTypeStartPos > -1 && tempKey.key[descendantFontsTypeStartPos] == descendantFontsType) {
                descendantFontObj = tempKey.rc4State;
            } else {
                int descendantFontsRefVal = parseInteger(tempKey.key, defaultObjectRef, 1);
                defaultObjectRef = descendantFontsRefVal;
                descendantFontObj = PdfXrefSection.pdfGetOffset(pdfOpaque, defaultObjectRef);
            }
            currentObject.descendantFontRef = defaultObjectRef;
            currentObject.descendantFont = descendantFontObj;
            tempKey.rc4State = null;
            pdfFreePdfKey(tempKey);
            return;
        }
        pdfFreePdfKey(tempKey);
    }

    static RowTable loadCMapByName(st_ri pdfOpaque, LinkedIndex objectList, ObjectState currentObject, String fontDescKey) throws IOException {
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

    static RowTable buildCidMap(st_ri pdfOpaque, LinkedIndex objectList, ObjectState currentObject, int streamRef) throws IOException {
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

    static String readCidOrdering(st_ri pdfOpaque, LinkedIndex objectList, ObjectState currentObject) throws IOException {
        String encodingName = null;
        PDF_KEY tempKey = pdfparse.newPdfKey();
        parseObjectTokenDefault(pdfOpaque, null, 0, currentObject.descendantFont, "/CIDSystemInfo", tempKey, true, 0);
        if (tempKey.keyLength == 5) {
            byte[] buffer = tempKey.key;
            tempKey.key = null;
            int bufferSize = tempKey.revision;
            int defaultObjectRef = currentObject.descendantFontRef;
            if (currentObject.descendantFont.direct) {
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
        if (currentObject.encodingDict != null) {
            parseObjectTokenDefault(pdfOpaque, null, 0, currentObject.encodingDict, "/Type", tempKey, true, 0);
            if (tempKey.key != null && nameDiffers(tempKey.key, 0, -1, "/CMAP")) {
                byte[] buffer = null;
                int bufferSize = 0;
                int[] tempOutVar1 = J2C.newIntHolder();
                int[] tempOutVar2 = J2C.newIntHolder();
                buffer = readStreamBytes(pdfOpaque, currentObject.encodingRef, null, tempOutVar1, tempOutVar2);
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

    static void selectUcsCMap(st_ri pdfOpaque, LinkedIndex objectList, ObjectState currentObject) throws IOException {
        if (!currentObject.cidFont || currentObject.fontFile != null || currentObject.cidOrdering == null) {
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

    static void loadMingLiuFallback(st_ri pdfOpaque, LinkedIndex objectList, ObjectState currentObject) throws IOException {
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
        if (J2C.hasSystemFonts()) {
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

    static void loadCidFontInfo(st_ri pdfOpaque, LinkedIndex objectList, ObjectState currentObject) throws IOException {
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
        if (J2C.equalsString(currentObject.subtype, "/CIDFontType2")) {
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

    static void loadCidWidths(st_ri pdfOpaque, LinkedIndex objectList, ObjectState currentObject, PdfObject fontObject) throws IOException {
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
        if (!isNumericAt(tempKey.key, tempKey.revision, startPt)) {
            for (int i = 0; i < currentObject.widths.getSize(); i++) {
                currentObject.widths.setCurrentRow(i);
                for (int j = currentObject.widths.getCurrentStart(); j < currentObject.widths.getCurrentEnd(); j++) {
                    currentObject.widths.setCurrent(j, 0);
                }
            }
        }
        // entries are either "first [w1 w2 ...]" or "first last width"
        while (isNumericAt(tempKey.key, tempKey.revision, startPt)) {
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

    static void loadGlyphNames(st_ri pdfOpaque, LinkedIndex objectList, ObjectState currentObject, PdfObject piDifferences,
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
        currentObject.differences = J2C.newStringArray(256);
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
    public static void remapWidths(st_ri pdfOpaque, ObjectState currentObject, RowTable codeMap) throws IOException {
        PDF_KEY tempKey = pdfparse.newPdfKey();
        currentObject.baseEncoding = BufferFactory.standardEncoding;
        currentObject.baseEncodingGlyphs = BufferFactory.standardGlyphNames;
        if (currentObject.encodingDict != null) {
            parseObjectTokenDefault(pdfOpaque, null, 0, currentObject.encodingDict, "/BaseEncoding", tempKey, true, 0);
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
            oldWidths[i] = currentObject.widths.get(i);
        }
        for (int i = 0; i < 65536; i++) {
            currentObject.widths.setCurrent(i, 0);
        }
        RowTable encodingMap = BufferFactory.newRowTable();
        BufferFactory.buildEncodingMap(currentObject.differences, currentObject.baseEncoding, currentObject.baseEncodingGlyphs, encodingMap);
        for (int i = 0; i < 65536; i++) {
            if (encodingMap.get(i) >= 0) {
                currentObject.widths.setCurrent(i, oldWidths[encodingMap.get(i)]);
            }
        }
        RowTable.free(encodingMap);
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

    static void loadSimpleWidths(st_ri pdfOpaque, LinkedIndex objectList, ObjectState currentObject) throws IOException {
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

}
