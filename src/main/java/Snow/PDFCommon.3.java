package Snow;
import java.io.IOException;

/**
 * Shared constants and low-level parsing utilities used across the PDF decoder.
 */
public class PDFCommon
{
    static byte[] arialUnicodeName = { 65, 114, 105, 97, 108, 32, 85, 110, 105, 99, 111, 100, 101, 32, 77, 83, 0 };
    static byte[] mingLiuName = { 77, 105, 110, 103, 76, 105, 85 };
    static byte[] simsunName = { 83, 105, 109, 115, 117, 110 };
    static byte[] msGothicName = { 77, 83, 95, 71, 111, 116, 104, 105, 99 };

    static byte[] msMinchoName = { 109, 115, 32, 109, 105, 110, 99, 104, 111 };
    static byte[] soraplName = { 83, 111, 114, 97, 112, 108 };

    static byte[] courierName = { 67, 111, 117, 114, 105, 101, 114, 0 };
    static byte[] sb1Name = { 83, 66, 49, 0 };
    static byte[] helveticaName = { 72, 101, 108, 118, 101, 116, 105, 99, 97, 0 };
    static byte[] sb2Name = { 83, 66, 50, 0 };
    static byte[] trueTypeName = { 47, 84, 114, 117, 101, 84, 121, 112, 101, 0 };

    static int objectCounter = 0;

    static int fileLength = 0;

    static int objectCount = 0;

    static int defaultKeyLength = PDFCommon.defaultLimit;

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

        savedOff.offset = pdfparse.img_seek_mem(doc.stream, 0, 1);
        pdfparse.img_seek_mem(doc.stream, obj.offset, 0);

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

        pdfparse.img_seek_mem(doc.stream, savedOff.offset, 0);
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

        pdfparse.resetChainNode(chain);

        int result = parseObjectTokenDefault(doc, null, 0, doc.currentPage, "/EmbeddedFiles",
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
                size = o.endOffset - o.offset;
            }

            if (o.data == null || size == 0)
            {
                int h = o.offset;

                pdfparse.img_seek_mem(doc.stream, h, 0);
                pdfparse.img_read_mem_ofs(doc.stream, key.key, 0, 10000);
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
                    doc.embeddedPage = pdf.decompressBitmap(b,
                            doc.embeddedPageIndex - totalPages);

                    pdfFreeBytes(b);

                    if (doc.embeddedPage != null)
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

                    key.revision = o.endOffset - o.offset;
                    fileLen = key.revision;

                    key.key = (byte[]) pdfNew(key.revision);
                    J2C.arraycopy(o.data, o.offset, key.key, 0, key.revision);
                }
                else
                {
                    pdfparse.img_seek_mem(doc.stream, o.offset, 0);
                    fileLen = pdfparse.img_read_mem_ofs(doc.stream, key.key, 0, 2560);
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

            pdfparse.img_seek_mem(doc.stream, currentOffset.offset, 0);
            pdfparse.img_read_mem_ofs(doc.stream, b, 0, 2560);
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

}
