package Snow;

import java.io.IOException;
import java.io.Serializable;

/**
 PdfXrefSection contains an xref section from a PDF file.
 */

public class PdfXrefSection implements Serializable {
    int startObject;
    int objectCount;

    /**
     offset to section's xref table if in direct format.
     */
    int fileOffset;

    /**
     the number of bytes for each entry in direct format. Will be 19, 20 or 21.
     */
    int entrySize;

    /**
     the raw bytes from the xref stream (for xref stream type)
     */
    byte[] entryData;
    int streamLength;

    int cumulativeIndex;
    PdfXrefSection nextSection;

    int typeFieldWidth;
    int offsetFieldWidth;
    int generationFieldWidth;

    /**
     Reads in a PdfXrefSection which contains a PDF xref section parsed from a PDF file using direct format.

     @param doc    the document
     @param offset the offset to the section header
     @return the PdfXrefSection, or null if the section header is not numeric
     @throws IOException if could not read all data needed
     */
    public static PdfXrefSection loadSection(PdfDocument doc, int offset) throws IOException {
        int pos, subEnd;

        byte[] cnv = (byte[]) PDFCommon.pdfNew(2660);

        int count = PDFCommon.pdfRead(doc, offset, cnv, 0, 2560);
        pos = 0;

        PdfXrefSection xrefSection = new PdfXrefSection();
        xrefSection.nextSection = null;
        xrefSection.fileOffset = offset;

        subEnd = PDFCommon.skipWhitespace(cnv, count, pos);
        if (!PDFCommon.isNumeric(cnv, count, subEnd)) {
            J2C.pdfFree(cnv);
            return null;
        }

        xrefSection.startObject = PDFCommon.parseInteger(cnv, count, subEnd);

        subEnd = PDFCommon.skipToken(cnv, count, subEnd);
        if (!PDFCommon.isNumeric(cnv, count, subEnd)) {
            J2C.pdfFree(cnv);
            return null;
        }
        xrefSection.objectCount = PDFCommon.parseInteger(cnv, count, subEnd);

        subEnd = PDFCommon.skipToken(cnv, count, subEnd);

        xrefSection.fileOffset += subEnd;

        if (PDFCommon.isWhitespace(cnv[subEnd + 18]) &&
                PDFCommon.isWhitespace(cnv[subEnd + 19]) &&
                PDFCommon.isWhitespace(cnv[subEnd + 20])) {
            xrefSection.entrySize = 21;
        } else if (PDFCommon.isWhitespace(cnv[subEnd + 18]) &&
                PDFCommon.isWhitespace(cnv[subEnd + 19])) {
            xrefSection.entrySize = 20;
        } else {
            xrefSection.entrySize = 19;
        }
        pdfparse.img_seek_mem(doc.source, xrefSection.fileOffset, 0);

        J2C.pdfFree(cnv);

        return xrefSection;
    }

    /**
     Reads the xref sections of an XRef Stream, and of the streams it points back to, into the document.

     @param doc    the document
     @param offset the offset to the start of the xref stream
     @return 0 if found otherwise -1
     @throws IOException if could not read all data needed
     */
    public static int loadXrefStream(PdfDocument doc, int offset) throws IOException {
        PdfObject dicObj;
        PDF_KEY tkn;
        int nxtstrm;
        PdfXrefSection xrefSection = null;
        int typeField, offsetField, genField;
        int[] indexes;
        int ibt, pnt, i;
        int[] val;

        PdfXrefSection p2 = null;

        byte[] cnv = (byte[]) PDFCommon.pdfNew(2660);

        dicObj = null;
        while (PDFCommon.pdfRead(doc, offset, cnv, 0, 2560) >= 0) {
            dicObj = new PdfObject(offset);

            //open dictionary
            nxtstrm = PDFCommon.readLengthValue(doc, dicObj, doc.xrefHead);
            if (nxtstrm < 0) {
                dicObj.release();
                return -1;
            }

            if (doc.trailer == null) {
                doc.trailer = new PdfObject(dicObj);
            }

            tkn = pdfparse.newPdfKey();
            doc.xrefSize = PDFCommon.readDictValue(doc, null, 0, doc.trailer, "/Size", tkn, false);
            PDFCommon.pdfFreePdfKey(tkn);

            int[] ibtVal = J2C.newIntArray(1);
            int[] size_out = J2C.newIntArray(1);

            nxtstrm = 0; /* re-purpose variable to count indexes */

            typeField = offsetField = genField = 0;

            //get type, offset and generation field width
            tkn = pdfparse.newPdfKey();
            PDFCommon.parseObjectTokenDefault(doc, null, 0, dicObj, "/W", tkn, true, 0);
            val = J2C.newIntArray(3);
            PDFCommon.parseIntArray(tkn.key, tkn.revision, 0, val, 3, 0);
            typeField = val[0];
            offsetField = val[1];
            genField = val[2];
            J2C.pdfFree(val);
            J2C.pdfFree(tkn.key);
            tkn.key = null;

            indexes = null;

            ibt = PDFCommon.parseObjectTokenDefault(doc, null, 0, dicObj, "/Index", tkn, true, 0);
            if (ibt < 0) {
                indexes = new int[2]; /* array with 2 values */
                indexes[0] = 0;
                indexes[1] = PDFCommon.readDictValue(doc, null, 0, dicObj, "/Size", tkn, true);
                nxtstrm += 2; /* two values: first object and count */
            } else {
                nxtstrm = tkn.revision / 2;
                indexes = new int[nxtstrm];
                nxtstrm = PDFCommon.parseIntArray(tkn.key, tkn.revision, 0, indexes, nxtstrm, 0);
            }

            for (int j = 0; j + 1 < nxtstrm; j += 2) {
                /* go to next section in list */
                xrefSection = new PdfXrefSection();
                xrefSection.nextSection = null;

                /* read the stream */
                xrefSection.entryData = PDFCommon.readStreamBytes(doc, 0, dicObj, ibtVal, size_out);
                xrefSection.streamLength = size_out[0];

                xrefSection.startObject = indexes[j + 0];
                xrefSection.objectCount = indexes[j + 1];
                xrefSection.cumulativeIndex = 0;
                for (i = 0; i < j; i += 2) {
                    /* find start of new section */
                    xrefSection.cumulativeIndex += indexes[i + 1];
                }
                xrefSection.typeFieldWidth = typeField;
                xrefSection.offsetFieldWidth = offsetField;
                xrefSection.generationFieldWidth = genField;

                //append to linked list
                if (doc.firstSection == null) {
                    doc.firstSection = xrefSection;
                } else {
                    if (p2 == null) {
                        for (p2 = doc.firstSection; p2.nextSection != null; ) {
                            p2 = p2.nextSection;
                        }
                    }
                    p2.nextSection = xrefSection;
                }
                p2 = xrefSection;
            }

            J2C.pdfFree(indexes);
            J2C.pdfFree(ibtVal);
            J2C.pdfFree(size_out);
            PDFCommon.pdfFreePdfKey(tkn);

            pnt = PDFCommon.readPrevOffset(doc, dicObj, (PdfObject) null);

            if (pnt < 0) {
                dicObj.release();
                J2C.pdfFree(cnv);
                return 0;
            } else {
                offset = pnt;
            }

            dicObj.release();
        }

        return -1;
    }

    /**
     * Check if data contains xref keyword.
     * @param data The buffer to check.
     * @param bufferIndex Where in the buffer to start looking.
     * @param size The size of the buffer to search.
     * @return The index of the xref keyword in the buffer, or -1 if not found.
     */
    public static int searchForXref(byte[] data, int bufferIndex, int size) throws IOException {
        while (bufferIndex + 3 < size) {
            if ((data[bufferIndex + 0] == 'x') &&
                    (data[bufferIndex + 1] == 'r') &&
                    (data[bufferIndex + 2] == 'e') &&
                    (data[bufferIndex + 3] == 'f')) {
                return bufferIndex; //found xref
            }
            bufferIndex++;
        }
        return -1;
    }

    /**
     * Loads xref table into memory. Checks xref if not found it tries xref stream.
     * @param doc The document with the xref table.
     * @param offset The location of the xref table.
     * @return OK(0) if no error.
     * @throws IOException if could not read all data needed
     */
    public static int load(PdfDocument doc, int offset) throws IOException {
        int readSize, fileCount, s, b, prev;
        PdfXrefSection xrefSection = null;
        PdfXrefSection p2 = null;
        PdfObject dicObj;

        byte[] cnv = (byte[]) PDFCommon.pdfNew(2660);

        dicObj = null;
        while ((readSize = PDFCommon.pdfRead(doc, offset, cnv, 0, 2560)) >= 0) {
            s = PDFCommon.skipWhitespace(cnv, readSize, 0);
            if ((cnv[s + 0] != 'x') ||
                    (cnv[s + 1] != 'r') ||
                    (cnv[s + 2] != 'e') ||
                    (cnv[s + 3] != 'f')) {
                //See if Xref Stream.
                b = loadXrefStream(doc, offset);
                if (b >= 0) {
                    J2C.pdfFree(cnv);
                    return b;
                }

                s = searchForXref(cnv, s, readSize);
                if (s < 0) {
                    J2C.pdfFree(cnv); //file is corrupt-cannot find xref
                    return -1;
                }
            }

            //go to the end of "xref" keyword
            fileCount = offset + PDFCommon.skipToken(cnv, readSize, s);
            while (true) {
                readSize = PDFCommon.pdfRead(doc, fileCount, cnv, 0, 2560);
                s = PDFCommon.skipWhitespace(cnv, readSize, fileCount - fileCount);
                b = PDFCommon.nextToken(cnv, readSize, s);
                if (b < 0) {
                    b = readSize; /* token not found, assume end after Xref table */
                }
                if (PDFCommon.indexOfKeyword(cnv, b, s, "trailer") >= 0) {
                    break; /* standard trailer */
                } else if (PDFCommon.indexOfKeyword(cnv, b, s, "railer") >= 0) {
                    break; /* also accept a trailer missing its first char 't' */
                }

                xrefSection = loadSection(doc, fileCount);
                if (xrefSection == null) {
                    J2C.pdfFree(cnv);
                    return -1;
                }

                //append to linked list
                if (doc.firstSection == null) {
                    doc.firstSection = xrefSection;
                } else {
                    if (p2 == null) {
                        for (p2 = doc.firstSection; p2.nextSection != null; ) {
                            p2 = p2.nextSection;
                        }
                    }
                    p2.nextSection = xrefSection;
                }

                p2 = xrefSection;
                fileCount = xrefSection.fileOffset + xrefSection.objectCount * p2.entrySize;
            }

            s = PDFCommon.skipToken(cnv, readSize, s); //go to '<' begin of trailer

            dicObj = new PdfObject(fileCount + s);

            //now put the trailer on the xref's trailer chain
            if (doc.trailer == null) {
                doc.trailer = new PdfObject(fileCount + s); //trailer starts at '<'
            }

            //get /Size from Trailer to define size of xref table
            PDF_KEY tkn = pdfparse.newPdfKey();
            doc.xrefSize = PDFCommon.readDictValue(doc, null, 0, doc.trailer, "/Size", tkn, false);
            PDFCommon.pdfFreePdfKey(tkn);


            prev = PDFCommon.readPrevOffset(doc, dicObj, (PdfObject) null);

            J2C.pdfFree(dicObj);

            if (prev < 0) {
                J2C.pdfFree(cnv);
                return 0; /* no more xref tables */
            } else {
                /* Go to previous xref table */
                offset = prev;
            }
        }

        J2C.pdfFree(cnv);
        return -1;
    }

    /**
     * Frees all object streams that have been stored.
     * @param doc The doc where cache resides.
     */
    public static void pdfFreeObjectStreams(PdfDocument doc) {
        //if there is no cache, exit
        if (doc.streamCache == null) {
            return;
        }

        for (int i = 0; i < 50; i++) {
            if (doc.streamCache[i] != null) {
                J2C.pdfFree(doc.streamCache[i]);
            }
        }

        if (doc.streamCache != null) {
            J2C.pdfFree(doc.streamCache);
            J2C.pdfFree(doc.streamObjNums);
            J2C.pdfFree(doc.streamLengths);
            J2C.pdfFree(doc.streamFirst);
            J2C.pdfFree(doc.streamCounts);
        }
    }

    /**
     Loads the stream from the cache for the given stream object number.
     @param doc      the document being processed
     @param objNum   the object number of the stream
     @param obj      output PdfObject
     @return true if loaded successfully
     */
    static boolean loadCachedObjectStream(PdfDocument doc, int objNum, PdfObject obj) {
        if (doc.streamCache == null) {
            //lazy create the stream cache
            doc.streamCache = J2C.newByteMatrix(50);
            doc.streamObjNums = new int[50];
            doc.streamLengths = new int[50];
            doc.streamFirst = new int[50];
            doc.streamCounts = new int[50];
        }


        //check if stream is cached, if so return it
        for (int c = 0; c < 50; c++) {
            if (doc.streamObjNums[c] == objNum) {
                obj.data = doc.streamCache[c];
                obj.streamObjNum = doc.streamObjNums[c];
                obj.end = doc.streamLengths[c];
                obj.firstOffset = doc.streamFirst[c];
                obj.objectCount = doc.streamCounts[c];
                return true;
            }
        }
        return false;
    }

    /**
     Adds the stream to the cache for the given stream object number.
     @param doc      the document being processed
     @param objNum   the object number of the stream
     @param obj      output PdfObject to cache
     @throws IOException if could not read all data needed
     */
    public static void cacheObjectStream(PdfDocument doc, int objNum, PdfObject obj) throws IOException {
        //find an unused cache entry
        int c = 0;
        for (c = 0; c < 50; c++) {
            if (doc.streamCache[c] == null) {
                break;
            }
        }

        int[] ibtVal = J2C.newIntArray(1);
        int[] streamLength = J2C.newIntArray(1);

        PdfObject headerObj = pdfGetOffset(doc, objNum);

        PDF_KEY tkn = pdfparse.newPdfKey();
        obj.streamObjNum = objNum;
        obj.firstOffset = PDFCommon.readDictValue(doc, null, 0, headerObj, "/First", tkn, true);
        obj.objectCount = PDFCommon.readDictValue(doc, null, 0, headerObj, "/N", tkn, true);
        obj.data = PDFCommon.readStreamBytes(doc, objNum, headerObj, ibtVal, streamLength);
        obj.end = streamLength[0];
        if (c < 50) {
            doc.streamObjNums[c] = objNum;
            doc.streamFirst[c] = obj.firstOffset;
            doc.streamCounts[c] = obj.objectCount;
            doc.streamCache[c] = obj.data;
            doc.streamLengths[c] = obj.end;
        }
        PDFCommon.pdfFreePdfKey(tkn);


        headerObj.release();

        J2C.pdfFree(ibtVal);
        J2C.pdfFree(streamLength);
    }

    /**
     Called to read a xref stream offset.
     @param doc     the document being processed
     @param section the section containing the xref
     @param objNum  the object number to find
     @param out     output PdfObject
     @return true if xref stream offset is found.
     @throws IOException if could not read all data needed
     */
    public static boolean pdfGetXrefStreamOffset(PdfDocument doc, PdfXrefSection section, int objNum, PdfObject out) throws IOException {
        int c, s, g;

        s = objNum - section.startObject;
        if (section.typeFieldWidth < 0 || section.offsetFieldWidth < 0 || section.generationFieldWidth < 0) {
            return false;
        }
        int entryLen = section.typeFieldWidth + section.offsetFieldWidth + section.generationFieldWidth;
        if (s < 0 || section.cumulativeIndex < 0 || entryLen <= 0 || section.entryData == null) {
            return false;
        }
        long entryStart = ((long) section.cumulativeIndex + s) * entryLen;
        if (entryStart + entryLen > section.entryData.length) {
            return false;
        }
        int pos = (int) entryStart;
        g = (section.typeFieldWidth > 0) ? section.entryData[pos + 0] : 1; //type
        pos += section.typeFieldWidth;

        /* combine offset bytes: big-endian */
        int offsetValue = 0;
        if (section.offsetFieldWidth > 0) {
            offsetValue = (offsetValue << 8) | (int) (section.entryData[pos + 0] & 0xFF);
        }
        if (section.offsetFieldWidth > 1) {
            offsetValue = (offsetValue << 8) | (int) (section.entryData[pos + 1] & 0xFF);
        }
        if (section.offsetFieldWidth > 2) {
            offsetValue = (offsetValue << 8) | (int) (section.entryData[pos + 2] & 0xFF);
        }
        if (section.offsetFieldWidth > 3) {
            offsetValue = (offsetValue << 8) | (int) (section.entryData[pos + 3] & 0xFF);
        }
        pos += section.offsetFieldWidth;

        if (g == 1) {
            /* this is a normal direct type table */
            out.offset = offsetValue;
            return true;
        }

        /* combine third field bytes: big-endian */
        int genValue = 0;
        if (section.generationFieldWidth > 0) {
            genValue = section.entryData[pos] & 0xFF;
        }
        if (section.generationFieldWidth > 1) {
            genValue = (genValue << 8) | (int) (section.entryData[pos + 1] & 0xFF);
        }

        /* this is a stream reference, make a pointer to the stream object */
        out.inMemory = true;

        if (!loadCachedObjectStream(doc, offsetValue, out)) {
            cacheObjectStream(doc, offsetValue, out);
        }

        s = 0;
        g = 0;
        if (section.generationFieldWidth > 0) {
            pos = 0;
            c = 0;
            while (c < genValue) {
                /* skip to the next object number/offset pair */
                if (pos >= out.firstOffset) {
                    return false;
                }
                /* get object token */
                pos = PDFCommon.skipToken(out.data, out.end, pos);
                /* get offset token */
                pos = PDFCommon.skipToken(out.data, out.end, pos);
                c++;
            }
            /* get object token */
            g = PDFCommon.parseInteger(out.data, out.end, pos);
            pos = PDFCommon.skipToken(out.data, out.end, pos);
            /* get offset token */
            s = PDFCommon.parseInteger(out.data, out.end, pos);
        }

        out.offset = out.firstOffset + s; /* offset of object */

        return true;
    }

    /**
     * Searches through the xrefsections to find the offset and generation for the obj number.
     * @param doc The document to search.
     * @param objNumber The object number will be used to find object in a section.
     * @return PdfObject containing position. null is error or not found.
     * @throws IOException if could not read all data needed
     */
    public static PdfObject pdfGetOffset(PdfDocument doc, int objNumber) throws IOException {
        PdfObject obj;
        if (doc.objectOffsets != null) {
            return new PdfObject(doc.objectOffsets[objNumber]);
        }

        /* find section containing offset to the object */
        PdfXrefSection section = doc.firstSection;
        obj = new PdfObject();
        obj.objectNumber = objNumber;
        while (section != null) {
            if ((section.startObject <= objNumber) &&
                    (objNumber < section.startObject + section.objectCount)) {
                if (section.entryData != null) {
                    /* STREAM TYPE XREF */
                    if (pdfGetXrefStreamOffset(doc, section, objNumber, obj)) {
                        return obj;
                    } else {
                        obj.release();
                        return null;
                    }
                } else {
                    /* DIRECT TYPE XREF */
                    obj.inMemory = false;
                    int s = objNumber - section.startObject;
                    int offset = section.fileOffset + s * section.entrySize;
                    byte[] temp = new byte[section.entrySize];

                    int bytesRead = PDFCommon.pdfRead(doc, offset, temp, 0, section.entrySize);
                    if (bytesRead != section.entrySize) {
                        obj.release();
                        return null;
                    }

                    obj.offset = PDFCommon.parseInteger(temp, section.entrySize, 0);

                    J2C.pdfFree(temp);
                    return obj;
                }
            } else {
                section = section.nextSection;
            }
        }

        if (obj != null) {
            obj.release();
        }
        return null;
    }

    /**
     * Release all memory allocated by xref table for this document.
     * @param doc The document to release memory from.
     * @return Always -12.
     */
    public static int pdfFreeXrefSections(PdfDocument doc) {
        PdfXrefSection section = doc.firstSection;
        PdfXrefSection nextSection = null;
        while (section != null) {
            //free the stream xref
            if (section.entryData != null) {
                J2C.pdfFree(section.entryData);
            }
            nextSection = section.nextSection;
            section.release(); //never null
            section = nextSection;
        }
        return -12;
    }

    void release() {

    }
}
