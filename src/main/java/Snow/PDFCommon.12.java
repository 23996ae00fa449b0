package Snow;
import java.io.IOException;

public class PDFCommon { 
    // font names
    static byte[] arialUnicodeName = {
        (byte) 'A', (byte) 'r', (byte) 'i', (byte) 'a', (byte) 'l', (byte) ' ', (byte) 'U',
        (byte) 'n', (byte) 'i', (byte) 'c', (byte) 'o', (byte) 'd', (byte) 'e', (byte) ' ',
        (byte) 'M', (byte) 'S', 0
    };
    static byte[] mingLiuName = {
        (byte) 'M', (byte) 'i', (byte) 'n', (byte) 'g', (byte) 'L', (byte) 'i', (byte) 'U'
    };
    static byte[] simsunName = {
        (byte) 'S', (byte) 'i', (byte) 'm', (byte) 's', (byte) 'u', (byte) 'n'
    };
    static byte[] msGothicName = {
        (byte) 'M', (byte) 'S', (byte) '_', (byte) 'G', (byte) 'o', (byte) 't', (byte) 'h', (byte) 'i', (byte) 'c'
    };
    static byte[] msMinchoName = {
        (byte) 'm', (byte) 's', (byte) ' ', (byte) 'm', (byte) 'i', (byte) 'n', (byte) 'c', (byte) 'h', (byte) 'o'
    };
    static byte[] soraplName = {
        (byte) 'S', (byte) 'o', (byte) 'r', (byte) 'a', (byte) 'p', (byte) 'l'
    };
    static byte[] sb2Name = {
        (byte) 'S', (byte) 'B', (byte) '2', 0
    };

    static int objectCount = 0;
    static byte[] cachedBytes = null;

    // parse inline image dictionary (BI ... ID ...) – returns offset after image data
    static final int parseImageInfo(byte[] data, int pos, int end, PdfObjectRef objRef, PdfDocument doc, PdfOperand ctx) throws IOException {
        Object byteBuf = null;
        byte[] bytes = null;
        int[] sizeBuf = null;
        int stop = -1;

        PdfImageInfo info = pdfparse.newPdfImageInfo();
        if (info == null) return stop;

        byte[] palette = null;
        info.filters = 0; // filter flags = none
        info.width = 0;
        info.height = 0;
        info.imageMask = 0;
        info.items = null;
        info.invert = 0;
        info.status = 0;
        info.intParams = J2C.newIntArray(8);
        info.ccittK = 0;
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
                info.predictor = 1;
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
                        info.ccittK = parseInteger(data, end, p2 + 2);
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
                    palette = colorspace.indexedLookup.key;
                    colorspace.indexedLookup.key = null;
                    info.invert ^= colorspace.alternateType;
                    info.colorspaceBits = colorspace.bitsPerComponent;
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
                while (data[pt] == '\r' || data[pt] == '\n') pt++;
                if (data[pt] == 'E' && data[pt + 1] == 'I') break;
                if (data[pt] >= '0' && data[pt] <= '9')
                    bytes[outPos] = (byte) (((data[pt++] & 0xFF) - '0') << 4);
                else if (data[pt] >= 'a' && data[pt] <= 'f')
                    bytes[outPos] = (byte) (((data[pt++] & 0xFF) - 'a' + 10) << 4);
                else
                    bytes[outPos] = (byte) (((data[pt++] & 0xFF) - 'A' + 10) << 4);
                if (data[pt] == 'E' && data[pt + 1] == 'I') break;
                while (data[pt] == '\r' || data[pt] == '\n') pt++;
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
            info.encodedData = dctBuf;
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
            info.encodedData = ccBuf;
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
        ctx.data = info;
        return stop;
    }

    // resolve an inline image reference — looks up /Name in XObject resources
    static final int parseImageReference(byte[] data, int pos, int end, PdfObjectRef objRef, PdfDocument doc, PdfOperand ctx) throws IOException {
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
        if (9 == pkba.type && n >= 0) {
            objNum = parseInteger(pkba.value, pkba.length, 0);
            J2C.pdfFree(pkba.value);
            pkba.value = null;
        } else {
            J2C.pdfFree(pkba.value);
            pkba.value = null;
            // look the name up under /XObject
            parseObjectTokenDefault(doc, null, 0, objRef, "/XObject", pkba, false, 0);
            if (pkba.type != 9 && pkba.type != 5) {
                for (n = 0; pkba.value[n] != '/'; n++) {
                }
                while (n < pkba.length && pkba.value[n] != ' ' && pkba.value[n] != 0) {
                    n++;
                }
                int len = parseInteger(pkba.value, -1, n);
                objNum = len;
                J2C.pdfFree(pkba.value);
                pkba.value = null;
            } else {
                // resolved to reference — lookup the actual object
                PdfObjectRef xobjectRef = pkba.objectRef;
                if (pkba.type == 9) {
                    int ref = parseInteger(pkba.value, -1, 0);
                    J2C.pdfFree(pkba.value);
                    pkba.value = null;
                    xobjectRef = PdfXrefSection.pdfGetOffset(doc, ref);
                }
                pdfClearPdfKey(pkba);
                n = parseObjectTokenDefault(doc, null, 0, xobjectRef, imgName, pkba, false, 0);
                J2C.pdfFree(imgName);
                imgName = null;
                xobjectRef.release();
                if (9 != pkba.type || n < 0) {
                    pdfFreePdfKey(pkba);
                    J2C.pdfFree(imgName);
                    imgName = null;
                    return 0;
                }
                objNum = parseInteger(pkba.value, -1, 0);
                J2C.pdfFree(pkba.value);
                pkba.value = null;
            }
        }
        // now parse the image data
        PdfImageInfo inf = getImageInfo(doc, objRef, objNum, imgName);
        objNum = inf == null ? -1 : 0;
        J2C.pdfFree(imgName);
        imgName = null;
        ctx.data = inf;
        pdfFreePdfKey(pkba);
        return objNum;
    }

    // parse a single number from input buffer
    static final int parseSingleNumber(byte[] data, int pos, int length, PdfOperand ctx, double[] outVal) {
        int result = parseDoubleArrayChecked(data, length, pos, outVal, 1, 0);
        if (result >= 0) {
            ctx.firstNumber = outVal[0];
        } else {
            result = -14;
        }
        return result;
    }

    // copy an array, string or hex-string token, wrapped in [ ]
    static final int parseBracketedToken(byte[] data, int pos, int length, int res, PdfOperand ctx) {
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
                ctx.data = tmp;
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
                ctx.data = tmp;
                outAdj = pos2;
            }
        }
        return outAdj;
    }

    // parse a number pair / 2-element double array
    static final int parseNumberPair(byte[] data, int pos, int length, PdfOperand ctx, double[] result) {
        int parsed = parseDoubleArrayChecked(data, length, pos, result, 2, 0);
        if (parsed >= 0) {
            ctx.firstNumber = result[0];
            ctx.secondNumber = result[1];
        } else {
            parsed = -14;
        }
        return parsed;
    }

    // take a color from the first item of kind 48 or 49 in the object's items
    static int loadDefaultColor(PdfDocument doc, PdfObjectRef objRef, int key, PdfOperand ctx) throws IOException {
        PdfImageInfo info = getImageInfo(doc, objRef, key, (String) null);
        int status = info == null ? -1 : 0;
        if (status < 0) return status;

        int result = -1;
        int firstIndex = -1;
        int secondIndex = -1;
        for (int i = 0; i < info.itemCount; i++) {
            if (info.items[i].kind == 48) {
                firstIndex = i;
            }
            if (info.items[i].kind == 49) {
                secondIndex = i;
            }
            if (info.items[i].kind == 17) {
                ctx.red = 255.0;
                ctx.green = 255.0;
                ctx.blue = 255.0;
            }
            if (info.items[i].kind == 48 && firstIndex > -1) {
                ctx.red = info.items[firstIndex].red;
                ctx.green = info.items[firstIndex].green;
                ctx.blue = info.items[firstIndex].blue;
                result = 0;
                break;
            }
            if (info.items[i].kind == 49 && secondIndex > -1) {
                ctx.red = info.items[secondIndex].red;
                ctx.green = info.items[secondIndex].green;
                ctx.blue = info.items[secondIndex].blue;
                result = 0;
                break;
            }
        }
        ctx.type = 44;
        return result;
    }

    static int skipKeyPair(PdfDocument doc, PDF_KEY key, PDF_KEY items, PdfOperand parserState, PDF_KEY stringType) {
        return 0;
    }

    static int skipKeyPairAlt(PdfDocument doc, PDF_KEY key, PDF_KEY items, PdfOperand parserState, PDF_KEY stringType) {
        return 0;
    }
}
