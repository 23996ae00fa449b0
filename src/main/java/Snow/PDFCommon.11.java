package Snow;
import java.io.IOException;

/**
 * Shared PDF parsing helpers: image XObject loading, image cache lookup and
 * inline image scanning.
 */
public class PDFCommon {

    static byte[] PDF_ARIAL_UNICODE = { 65, 114, 105, 97, 108, 32, 85, 110, 105, 99, 111, 100, 101, 32, 77, 83, 0 };
    static byte[] PDF_MINGLIU = { 77, 105, 110, 103, 76, 105, 85 };
    static byte[] PDF_SIMSUN = { 83, 105, 109, 115, 117, 110 };
    static byte[] PDF_GOTHIC = { 77, 83, 95, 71, 111, 116, 104, 105, 99 };
    static int objectCount = 0;
    static byte[] fontData = null;

    static int loadImageInfo(PdfDocument pdfDoc, PdfDictionary pageDict,
                                      PdfImageInfo imageInfo, int objectId, String resourceName) throws IOException {
        byte[] fontChars = null;

        PdfDictionary objDict = PdfXrefSection.pdfGetOffset(pdfDoc, objectId);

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
        PdfStream imageObj = readStream(pdfDoc, objectId, null, imOff, imageBlockSize);
        byte[] mergedData = imageObj.data;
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
                    imageInfo.graphicObjects[index].operands = null; // gsave
                    index++;
                    imageInfo.graphicObjects[index] = pdfparse.newGraphicObject(pdfDoc);
                    imageInfo.graphicObjects[index].op = 11; // cm
                    parseMatrix(imageaskData, 1, tagMask, imageInfo.graphicObjects[index]);
                }
                J2C.pdfFree(imageaskData);

                PdfDictionary resourceMetadata = null;
                PDF_KEY resKey = pdfparse.newPdfKey();
                if (parseObjectTokenDefault(pdfDoc, null, 0, objDict, "/Resources", resKey, false, 0) >= 0) {
                    if (resKey.keyLength == 5) { // IDF_GF
                        resourceMetadata = resKey.rc4State;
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
                                                      pdfDoc, pdfDoc.resourceDict,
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

                fontChars = cs.codeTable.data;
                cs.codeTable.data = null; // avoid free by pdfFreeCodeTable(cs)
                imageInfo.colorFlags = cs.type;
                imageInfo.colorCount = cs.colorCount;
                imageInfo.colorSpace = cs;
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
                imageInfo.filter = 2;
                imageInfo.faxBitDepth = 1; // one bit

                imageInfo.faxColumns = 0;
                imageInfo.faxRows = 0;

                J2C.pdfFree(match.key);
                match.key = null;
                if (parseObjectTokenDefault(pdfDoc, null, 0, objDict, "/DecodeParms", match, true, 0) >= 0) {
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

                            if (imageInfo.kValue == 0) {
                                imageInfo.kValue = readIntValue(pdfDoc, fmtInfo.key, 0, fmtInfo.revision,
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
                imageInfo.filter = 8;
                J2C.pdfFree(match.key);
                match.key = null;
                if (parseObjectTokenDefault(pdfDoc, null, 0, objDict, "/Predictor", match, false, 0) >= 0) {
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
            } else if ((imOff[0] & 0x10) != 0) {
                if (parseObjectTokenDefault(pdfDoc, null, 0, objDict, "/Predictor", match, false, 0) >= 0) {
                    int predictor = parseInteger(match.key, -1, 0);
                    imageInfo.predictor = predictor == 1 ? 0 : predictor;
                }
                imageInfo.filter = 16;
            } else if (imOff[0] == 32) {
                imageInfo.filter = 16;
            } else if ((imOff[0] & 1) != 0) {
                imageInfo.filter = 1;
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
                imageInfo.data = J2C.newByteArray(streamLength + 13 + imageBlockSize[0]);
                imageInfo.data[0] = (byte) (0x97);
                imageInfo.data[1] = 'J';
                imageInfo.data[2] = 'B';
                imageInfo.data[3] = '2';
                imageInfo.data[4] = 0x0d;
                imageInfo.data[5] = 0x0a;
                imageInfo.data[6] = 0x1a;
                imageInfo.data[7] = 0x0a;

                imageInfo.data[8] = 1;
                imageInfo.data[9] = 0;
                imageInfo.data[10] = 0;
                imageInfo.data[11] = 0;
                imageInfo.data[12] = 0;

                if (jbig2Syms != null) {
                    J2C.arraycopy(jbig2Syms, 0, imageInfo.data, 13, imageBlockSize[0]); // symbol
                    J2C.arraycopy(mergedData, 0, imageInfo.data, imageBlockSize[0] + 13, streamLength);
                    J2C.pdfFree(jbig2Syms);
                } else {
                    J2C.arraycopy(mergedData, 0, imageInfo.data, 13, streamLength);
                }

                J2C.pdfFree(mergedData);
                mergedData = imageInfo.data;
                imageInfo.filter = 256;
            } else if ((imOff[0] & 0x200) != 0) {
                imageInfo.filter = 512;
            }
            computeFrameSize(imageInfo, fontChars);

            loadMask(pdfDoc, objDict, imageInfo);

            if (imageInfo.filter != 16 && imageInfo.filter != 8 && imageInfo.filter != 0
                    && (imageInfo.filter & 0x80) == 0) {
                imageInfo.data = mergedData;
            } else {
                // expand to DIB bitmap
                imageInfo.filter = 0;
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

    static PdfImageInfo getImageInfo(PdfDocument pdfDoc,
                                    PdfDictionary pageDict,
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
        p.data.workBuffer = J2C.newIntArray(8);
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

}
