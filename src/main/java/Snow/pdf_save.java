/*
 * Writes a one-page PDF into a stream that may already hold a PDF, either from a bitmap (writePdf
 * with writeImageObject) or from content prepared by pdf_vect (writePdfStructure). Before writing,
 * readXrefTable or readXrefTableWithBuffer search the existing file backwards for its end-of-file
 * marker and read the startxref offset. parseXrefEntries then loads the xref table and follows the
 * trailer's /Root to the catalog, and the catalog's /Pages to the pages object, whose /Count gives
 * the old page count. With a count of 0 the document is written from offset 0. Otherwise old
 * objects keep their xref offsets, and writing resumes at the old object 3, the pages object,
 * which is rewritten with one more kid before a new xref table and trailer. Each new object's
 * offset is the stream position just before it is written, and all fixed text comes from the
 * static string tables.
 */
package Snow;

/**
 * All members are static, so the only state kept between calls is pageWidth, pageHeight and the
 * string tables, which the writing methods read.
 */
final class pdf_save
{

    /**
     * Sets the static page size that every later writePdf call uses for the MediaBox and for
     * fitting the image, until it is set again; the default is 612 by 792. Values are stored as
     * given and the result is always 0. writePdfStructure takes its page size from xit instead.
     */
    static int setPageSize(int width, int height)
    {
        pageWidth = width;
        pageHeight = height;
        return 0;
    }



    /**
     * Writes one image page and returns 0 or a negative code: the negative count from
     * readXrefTable, a negative result of writeImageObject, or -9 when a separator is not fully
     * written. With k old pages (k is entry1Cnt) the new page uses objects 5+5k to 9+5k: page,
     * image, image length, ProcSet array and content stream. The header, catalog (1), XMP metadata
     * (2) and ICC profile (4) are written only when k is 0, while the pages object (3) is
     * rewritten every time.
     */
    static int writePdf(ByteStream writer, Dib dibObj, Snowbnd viewer, int type)
    {
        IntPair2[] entry1;
        int m, n, entry1Cnt;
        int horizontal, vertical, left, top, copy;
        int objectCnt;
        int[] start;
        byte[] imgCmd;
        // Two-byte separator written after each line; the code treats a writeShort result other
        // than 2 as a failed write.
        short eol = SnbdUtil.swapShort((short) 2573);
        Object mark;
        String s;

        int[] temp = new int[1];
        // temp[0] receives the old page count. A value of 0 means there is no usable PDF to append
        // to: the file is under 200 bytes, no end-of-file marker was found, a read came back empty
        // or the table did not parse. In that case a new document is written from offset 0.
        entry1 = readXrefTable(writer, temp);
        entry1Cnt = temp[0];
        // A negative count, from a /Count that cannot be found or one larger than the xref entry
        // count, stops the method before anything is written.
        if (0 > entry1Cnt)
            return entry1Cnt;

        // Four shared objects plus five per page. A new file (k = 0) has objects 1 to 9. Appending
        // to a two-page file (k = 2) gives 4 + 3*5 = 19 objects, and the new page takes 15 to 19.
        objectCnt = 4 + (entry1Cnt + 1) * 5;
        // Indexed by object number with slot 0 unused; each slot holds the byte offset later
        // written into the xref table.
        start = new int[objectCnt + 1];
        if (start == null)
            return -1;

        imgCmd = new byte[8000];
        if (imgCmd == null)
            return -1;

        /*
        *	When appending to an existing document, take over the old object
        *	offsets and continue writing at the old pages object.
        */
        if (entry1Cnt != 0) {
            // Old objects are 1 to objectCnt-5, everything before the new page's five objects, so
            // the existing file is expected to number its objects in the same five-per-page
            // layout. Numbers missing from the parsed table come back as 0 from getObjectOffset.
            m = objectCnt - 5;
            for (n = 1; n <= m; n++)
                start[n] = getObjectOffset(n, entry1);

            // Writing starts over the old pages object (object 3). The new page's objects, a
            // rewritten pages object and a new xref table and trailer are laid down from that
            // offset.
            writer.seekSafe(start[3], 0);
            mark = null;
        }
        else
            writer.seekSafe(0, 0);

        /*
        *	Write header now.
        */
        if (entry1Cnt == 0) {
            // Only a new file gets the version line and the second comment line; an append keeps
            // the old header.
            writer.writeBytes(objectStrings[0].getBytes(), 0, objectStrings[0].length());
            writer.writeShort(eol);
            // A '%' byte followed by four bytes with the high bit set, written as a comment line
            // of its own.
            imgCmd[0] = 0x25;
            imgCmd[1] = -0x7f;
            imgCmd[2] = -0x7e;
            imgCmd[3] = -0x7d;
            imgCmd[4] = -0x7c;
            writer.writeBytes(imgCmd, 0, 5);
            writer.writeShort(eol);
        }

        // Object 6+5k, the image XObject, starts here. writeImageObject also writes object 7+5k
        // and returns its offset, or a negative error that is returned unchanged.
        start[6 + entry1Cnt * 5] = writer.seekSafe(0, 1);
        start[7 + entry1Cnt * 5] = writeImageObject(writer, dibObj, viewer, entry1Cnt, type);
        if (start[7 + entry1Cnt * 5] < 0)
            return start[7 + entry1Cnt * 5];
        if (0 == entry1Cnt) {

            /*
            *	Write the ICC output profile.
            */
            start[4] = writer.seekSafe(0, 1);
            // Object 4 holds the ICC profile as an ASCII-hex stream with /N 3 and a direct
            // /Length. The catalog's output intent refers to it by the number 4.
            s = Integer.toString(4);
            writer.writeBytes(s.getBytes(), 0, s.length());
            writer.writeBytes(imageStrings[0].getBytes(), 0, imageStrings[0].length());
            writer.writeShort(eol);
            writer.writeBytes(imageStrings[1].getBytes(), 0, imageStrings[1].length());
            writer.writeBytes(imageStrings[26].getBytes(), 0, imageStrings[26].length());
            writer.writeBytes(imageStrings[27].getBytes(), 0, imageStrings[27].length());
            s = Integer.toString(3);
            writer.writeBytes(s.getBytes(), 0, s.length());
            writer.writeBytes(imageStrings[18].getBytes(), 0, imageStrings[18].length());
            writer.writeBytes(imageStrings[12].getBytes(), 0, imageStrings[12].length());
            // The length counts every character of iccProfileHex, spaces and the closing '>'
            // included, because exactly that text is written below.
            s = Integer.toString(iccProfileHex.length());
            writer.writeBytes(s.getBytes(), 0, s.length());
            writer.writeBytes(imageStrings[13].getBytes(), 0, imageStrings[13].length());
            writer.writeBytes(imageStrings[14].getBytes(), 0, imageStrings[14].length());
            writer.writeShort(eol);
            writer.writeBytes(iccProfileHex.getBytes(), 0, iccProfileHex.length());
            writer.writeShort(eol);
            writer.writeBytes(imageStrings[15].getBytes(), 0, imageStrings[15].length());
            writer.writeShort(eol);
            writer.writeBytes(imageStrings[16].getBytes(), 0, imageStrings[16].length());
            writer.writeShort(eol);
        }

        if (0 == entry1Cnt) {

            /*
            *	Write XMP metadata now.
            */
            start[2] = writer.seekSafe(0, 1);
            // Object 2 is the XMP metadata. Each xmpStrings entry is written as one line, and the
            // entries themselves carry the stream dictionary, the stream and endstream keywords
            // and endobj.
            s = "2 0 obj";
            writer.writeBytes(s.getBytes(), 0, s.length());
            writer.writeShort(eol);
            for (m = 0; m < xmpStrings.length; m++) {
                byte[] xmpBytes = new byte[xmpStrings[m].length()];
                // This getBytes form copies the low eight bits of each char, so each char becomes
                // one byte. The byte count therefore equals the string length, including for the
                // non-ASCII chars in the packet header line.
                xmpStrings[m].getBytes(0, xmpBytes.length, xmpBytes, 0);
                writer.writeBytes(xmpBytes, 0, xmpBytes.length);
                // -9 reports a short write of the separator; every loop that writes fixed lines
                // uses the same check.
                if (2 != writer.writeShort(eol))
                    return -9;
            }
        }

        if (0 == entry1Cnt) {

            /*
            *	Write the catalog object.
            */
            start[1] = writer.seekSafe(0, 1);
            // Object 1 is the catalog: its type, marked-content and structure-tree entries, an
            // output intent pointing at object 4, /Metadata 2 0 R and /Pages 3 0 R. In append mode
            // the old catalog stays, and its offset comes from the old xref table.
            s = "1" + objectStrings[1];
            writer.writeBytes(s.getBytes(), 0, s.length());
            writer.writeShort(eol);
            for (m = 2; m < 4; m++) {
                writer.writeBytes(objectStrings[m].getBytes(), 0, objectStrings[m].length());
                if (2 != writer.writeShort(eol))
                    return -9;
            }

            writer.writeBytes(objectStrings[49].getBytes(), 0, objectStrings[49].length());
            writer.writeShort(eol);

            writer.writeBytes(objectStrings[51].getBytes(), 0, objectStrings[51].length());
            writer.writeShort(eol);

            /*
            * 	Write output intent.
            */
            writer.writeBytes(objectStrings[52].getBytes(), 0, objectStrings[52].length());
            s = Integer.toString(4);
            writer.writeBytes(s.getBytes(), 0, s.length());
            writer.writeBytes(objectStrings[53].getBytes(), 0, objectStrings[53].length());
            writer.writeShort(eol);

            /*
            * 	Link to metadata object.
            */
            s = new String(objectStrings[48] + 2 + " 0 R");
            writer.writeBytes(s.getBytes(), 0, s.length());
            writer.writeShort(eol);

            /*
            * 	Reference to the pages object.
            */
            s = new String(objectStrings[4] + 3 + " 0 R");
            writer.writeBytes(s.getBytes(), 0, s.length());
            writer.writeShort(eol);
            for (m = 5; m < 7; m++) {
                writer.writeBytes(objectStrings[m].getBytes(), 0, objectStrings[m].length());
                if (2 != writer.writeShort(eol))
                    return -9;
            }
        }

        // Object 8+5k is the ProcSet array that the page's /ProcSet entry refers to.
        start[8 + entry1Cnt * 5] = writer.seekSafe(0, 1);
        s = new String(8 + entry1Cnt * 5 + objectStrings[7]);
        writer.writeBytes(s.getBytes(), 0, s.length());
        writer.writeShort(eol);
        for (m = 8; m < 10; m++) {
            writer.writeBytes(objectStrings[m].getBytes(), 0, objectStrings[m].length());
            if (2 != writer.writeShort(eol))
                return -9;
        }
        // Object 9+5k is the content stream that places the image on the page. Its /Length is
        // written directly, so the stream text below must keep the length computed next.
        start[9 + entry1Cnt * 5] = writer.seekSafe(0, 1);
        s = new String(9 + entry1Cnt * 5 + objectStrings[31]);
        writer.writeBytes(s.getBytes(), 0, s.length());
        writer.writeShort(eol);

        /*
        * 	Length of the content stream: fixed width fields plus the image name.
        */
        int idx = 44 + String.valueOf(entry1Cnt).length();
        s = String.valueOf(idx);
        s = "<< /Length " + s + " >>";
        writer.writeBytes(s.getBytes(), 0, s.length());
        new String(9 + entry1Cnt * 5 + objectStrings[31]);
        writer.writeShort(eol);

        for (m = 33; m < 34; m++) {
            writer.writeBytes(objectStrings[m].getBytes(), 0, objectStrings[m].length());
            if (2 != writer.writeShort(eol))
                return -9;
        }

        // An image smaller than the page in both directions is drawn at one unit per pixel and
        // centred. For a 612 by 792 page and a 400 by 300 image, the offsets are 106 and 246.
        if (dibObj.header.biWidth < pageWidth && dibObj.header.biHeight < pageHeight) {
            left = dibObj.header.biWidth;
            top = dibObj.header.biHeight;
            horizontal = (pageWidth - left) / 2;
            vertical = (pageHeight - top) / 2;
        }
        else {
            left = pageWidth;
            horizontal = 0;
            // Otherwise the image is fitted to the page width, keeping its aspect ratio in integer
            // arithmetic. A 2000 by 1000 image on 612 by 792 gets top = 1000*612/2000 = 306 and
            // vertical = (792 - 306)/2 = 243.
            top = (dibObj.header.biHeight * pageWidth) / dibObj.header.biWidth;
            vertical = (pageHeight - top) / 2;
            // When the width-fitted height still exceeds the page, the height is fitted instead. A
            // 1000 by 2000 image gives left = 1000*792/2000 = 396, horizontal = (612 - 396)/2 =
            // 108, top = 792 and vertical = 0.
            if (top > pageHeight) {
                left = (dibObj.header.biWidth * pageHeight) / dibObj.header.biHeight;
                horizontal = (pageWidth - left) / 2;
                top = pageHeight;
                vertical = 0;
            }
        }

        // Each of the four numbers is zero-padded to six digits. The fixed /Length written above
        // relies on every value having at most six digits.
        s = String.valueOf(left);
        copy = s.length();
        for (m = 0; m < 6 - copy; m++)
            s = "0" + s;

        s = s + " 0 0 ";
        copy = String.valueOf(top).length();
        for (m = 0; m < 6 - copy; m++)
            s = s + "0";
        s = s + String.valueOf(top) + " ";
        copy = String.valueOf(horizontal).length();
        for (m = 0; m < 6 - copy; m++)
            s = s + "0";
        s = s + String.valueOf(horizontal) + " ";
        copy = String.valueOf(vertical).length();
        for (m = 0; m < 6 - copy; m++)
            s = s + "0";

        s = s + String.valueOf(vertical) + " cm";
        writer.writeBytes(s.getBytes(), 0, s.length());
        writer.writeShort(eol);
        // The image is drawn by the resource name /Snow followed by k, the same name used in the
        // page's /XObject dictionary and in the image's /Name.
        s = new String(objectStrings[35] + entry1Cnt + " Do");
        writer.writeBytes(s.getBytes(), 0, s.length());
        writer.writeShort(eol);
        for (m = 36; m < 38; m++) {
            writer.writeBytes(objectStrings[m].getBytes(), 0, objectStrings[m].length());
            if (2 != writer.writeShort(eol))
                return -9;
        }

        /*
        * 	Write page object
        */
        start[5 + entry1Cnt * 5] = writer.seekSafe(0, 1);
        // Object 5+5k is the page: /Parent 3 0 R, resources naming image object 6+5k and ProcSet
        // object 8+5k, a MediaBox of pageWidth by pageHeight, and /Contents pointing at stream
        // object 9+5k.
        s = new String(5 + entry1Cnt * 5 + " 0 obj");
        writer.writeBytes(s.getBytes(), 0, s.length());
        writer.writeShort(eol);
        for (m = 19; m < 21; m++) {
            writer.writeBytes(objectStrings[m].getBytes(), 0, objectStrings[m].length());
            if (2 != writer.writeShort(eol))
                return -9;
        }
        s = new String(objectStrings[21] + 3 + " 0 R");
        writer.writeBytes(s.getBytes(), 0, s.length());
        writer.writeShort(eol);
        for (m = 22; m < 24; m++) {
            writer.writeBytes(objectStrings[m].getBytes(), 0, objectStrings[m].length());
            if (2 != writer.writeShort(eol))
                return -9;
        }
        // Maps /Snow<k> to image object 6+5k; for k = 1 this writes '/Snow1 11 0 R'.
        s = new String(objectStrings[24] + entry1Cnt + " " + (6 + entry1Cnt * 5) + " 0 R");
        writer.writeBytes(s.getBytes(), 0, s.length());
        writer.writeShort(eol);
        for (m = 25; m < 26; m++) {
            writer.writeBytes(objectStrings[m].getBytes(), 0, objectStrings[m].length());
            if (2 != writer.writeShort(eol))
                return -9;
        }
        s = new String(objectStrings[26] + (8 + entry1Cnt * 5) + " 0 R");
        writer.writeBytes(s.getBytes(), 0, s.length());
        writer.writeShort(eol);
        writer.writeBytes(objectStrings[27].getBytes(), 0, objectStrings[27].length());
        writer.writeShort(eol);
        // The MediaBox uses the static page size, so setPageSize has to be called before writePdf
        // to change it.
        s = new String(objectStrings[15] + pageWidth + " " + pageHeight + " ]");
        writer.writeBytes(s.getBytes(), 0, s.length());
        writer.writeShort(eol);
        s = new String(objectStrings[28] + (9 + entry1Cnt * 5) + " 0 R");
        writer.writeBytes(s.getBytes(), 0, s.length());
        writer.writeShort(eol);

        for (m = 29; m < 31; m++) {
            writer.writeBytes(objectStrings[m].getBytes(), 0, objectStrings[m].length());
            if (2 != writer.writeShort(eol))
                return -9;
        }

        /*
        * Write pages object now. Parent object.
        */
        start[3] = writer.seekSafe(0, 1);
        // Object 3 is written fresh in both modes, and its new offset replaces the old one in
        // start[3].
        s = "3 0 obj";
        writer.writeBytes(s.getBytes(), 0, s.length());

        writer.writeShort(eol);
        for (m = 11; m < 13; m++) {
            writer.writeBytes(objectStrings[m].getBytes(), 0, objectStrings[m].length());
            if (2 != writer.writeShort(eol))
                return -9;
        }

        writer.writeBytes(objectStrings[38].getBytes(), 0, objectStrings[38].length());

        /*
        * 	Now that we know about number of pages we can write their
        * 	references.
        */
        for (m = 0; m < entry1Cnt + 1; m++) {
            // The kids are generated from the numbering rule rather than copied: page m is object
            // 5+5m, so three pages give 5, 10 and 15.
            s = new String(5 + m * 5 + " 0 R");
            writer.writeBytes(s.getBytes(), 0, s.length());
            writer.writeShort(eol);
        }
        writer.writeBytes(objectStrings[39].getBytes(), 0, objectStrings[39].length());
        writer.writeShort(eol);

        /*
        * 	Write pages, total no. of pages is 1 + entry1Cnt.
        */
        s = new String(objectStrings[14] + (entry1Cnt + 1));
        writer.writeBytes(s.getBytes(), 0, s.length());
        writer.writeShort(eol);
        for (m = 16; m < 18; m++) {
            writer.writeBytes(objectStrings[m].getBytes(), 0, objectStrings[m].length());
            if (2 != writer.writeShort(eol))
                return -9;
        }

        // n keeps the offset of the xref keyword for the startxref line at the end.
        n = writer.seekSafe(0, 1);

        writer.writeBytes(xrefStrings[0].getBytes(), 0, xrefStrings[0].length());
        writer.writeShort(eol);

        /*
        * 	Write cross reference table with proper entries,
        *	from the number of objects.
        */
        s = "0 " + (objectCnt + 1);
        // One subsection starting at object 0 with objectCnt+1 entries: the free entry 0 and
        // objects 1 to objectCnt.
        writer.writeBytes(s.getBytes(), 0, s.length());
        writer.writeShort(eol);

        // The entry for object 0, the head of the free list.
        writer.writeBytes(xrefStrings[2].getBytes(), 0, xrefStrings[2].length());
        if (2 != writer.writeShort(eol))
            return -9;

        /*
        *	Write offsets for objects.
        */
        for (m = 1; m <= objectCnt; m++) {
            // Each entry is a ten-digit zero-padded offset, ' 00000 n' and the 2-byte separator,
            // 20 bytes in all. parseXrefEntries reads entries back in this shape, expecting the n
            // or f flag 17 bytes into each one.
            s = String.valueOf(start[m]);
            copy = s.length();
            for (int k = 0; k < 10 - copy; k++)
                s = "0" + s;
            s = s + " 00000 n";
            writer.writeBytes(s.getBytes(), 0, s.length());
            writer.writeShort(eol);
        }
        mark = null;

        /*
        * 	Write pdf suffix.
        */
        for (m = 4; m < 6; m++) {
            writer.writeBytes(xrefStrings[m].getBytes(), 0, xrefStrings[m].length());
            if (2 != writer.writeShort(eol))
                return -9;
        }

        // /Size equals the number of entries written above.
        s = new String(xrefStrings[6] + (objectCnt + 1));
        writer.writeBytes(s.getBytes(), 0, s.length());
        writer.writeShort(eol);

        // The trailer's /Root is object 1, the catalog written for a new file or kept from the old
        // one.
        s = new String(xrefStrings[7] + 1 + " 0 R");
        writer.writeBytes(s.getBytes(), 0, s.length());
        writer.writeShort(eol);

        // The /ID pair is constant text, so every file written here carries the same identifiers.
        writer.writeBytes(xrefStrings[12].getBytes(), 0, xrefStrings[12].length());
        writer.writeShort(eol);
        for (m = 8; m < 10; m++) {
            writer.writeBytes(xrefStrings[m].getBytes(), 0, xrefStrings[m].length());
            if (2 != writer.writeShort(eol))
                return -9;
        }

        // startxref gives the offset captured in n before the xref keyword was written.
        s = String.valueOf(n);
        writer.writeBytes(s.getBytes(), 0, s.length());
        writer.writeShort(eol);
        writer.writeBytes(xrefStrings[11].getBytes(), 0, xrefStrings[11].length());
        if (2 != writer.writeShort(eol))
            return -9;

        return 0;
    }



    /**
     * Writes image object 6+5*no with the encoded data of dib, then object 7+5*no holding the
     * stream length. It returns the offset of the second object, or a negative encoder result.
     * Type 'X' selects LZW data from lzw_save at any depth. Otherwise 1-bit images get CCITT fax
     * data from tif_save, and all others get JPEG data from jpg_save.
     */
    static int writeImageObject(ByteStream writer, Dib dib, Snowbnd viewer, int no, int type)
    {
        int bwi;

        // One bit per component for 1-bit images; every other depth, 4-bit and 24-bit included, is
        // declared as 8.
        if (dib.header.biBitCount == 1)
            bwi = 1;
        else
            bwi = 8;

        int m, n, startPos, endPos;
        short eol = SnbdUtil.swapShort((short) 2573);
        // The object number 6+5*no matches the number that writePdf's page resources give this
        // image.
        String s = new String((6 + no * 5) + " 0 obj");
        writer.writeBytes(s.getBytes(), 0, s.length());
        writer.writeShort(eol);
        for (m = 1; m < 4; m++) {
            writer.writeBytes(imageStrings[m].getBytes(), 0, imageStrings[m].length());
            if (2 != writer.writeShort(eol))
                return -9;
        }

        // /Name /Snow<no> matches the resource name the content stream draws.
        s = new String(imageStrings[4] + no);
        writer.writeBytes(s.getBytes(), 0, s.length());
        writer.writeShort(eol);

        s = new String(imageStrings[5] + dib.header.biWidth);
        writer.writeBytes(s.getBytes(), 0, s.length());
        writer.writeShort(eol);

        s = new String(imageStrings[6] + dib.header.biHeight);
        writer.writeBytes(s.getBytes(), 0, s.length());
        writer.writeShort(eol);

        /*
        * 	Bits per component.
        */
        s = new String(imageStrings[7] + (bwi));
        writer.writeBytes(s.getBytes(), 0, s.length());
        writer.writeShort(eol);

        // 1-bit images are always declared DeviceGray.
        if (bwi == 1) {
            writer.writeBytes(imageStrings[8].getBytes(), 0, imageStrings[8].length());
            writer.writeShort(eol);

            // Decode parameters follow only the CCITT filter; none are written with LZW.
            if (type == 'X') {
                writer.writeBytes(imageStrings[20].getBytes(), 0, imageStrings[20].length());
                writer.writeShort(eol);
            }
            else {
                writer.writeBytes(imageStrings[10].getBytes(), 0, imageStrings[10].length());
                writer.writeShort(eol);
                for (m = 0; m < 2; m++) {
                    writer.writeBytes(faxParmStrings[m].getBytes(), 0, faxParmStrings[m].length());
                    writer.writeShort(eol);
                }
                // Columns and Rows are the bitmap's width and height. /K -1 above selects pure
                // two-dimensional (Group 4) coding.
                s = new String(faxParmStrings[2] + dib.header.biWidth + " /Rows " + dib.header.biHeight);
                writer.writeBytes(s.getBytes(), 0, s.length());
                writer.writeShort(eol);
                for (m = 3; m < 7; m++) {
                    writer.writeBytes(faxParmStrings[m].getBytes(), 0, faxParmStrings[m].length());
                    writer.writeShort(eol);
                }
            }
        }
        else {
            // A palette whose entries are all gray and whose first entry is dark gives DeviceGray;
            // anything else gives DeviceRGB.
            if (isGrayscalePalette(dib) != 0) {
                writer.writeBytes(imageStrings[8].getBytes(), 0, imageStrings[8].length());
                writer.writeShort(eol);
            }
            else {
                writer.writeBytes(imageStrings[9].getBytes(), 0, imageStrings[9].length());
                writer.writeShort(eol);
            }

            // Without type 'X' the data comes from jpg_save, so DCTDecode is declared.
            if (type != 'X') {
                writer.writeBytes(imageStrings[11].getBytes(), 0, imageStrings[11].length());
            }
            else {
                writer.writeBytes(imageStrings[20].getBytes(), 0, imageStrings[20].length());
            }

            writer.writeShort(eol);
        }

        // The length is an indirect reference to object 7+5*no, because the encoded size is known
        // only after the data has been written.
        s = new String(imageStrings[12] + (7 + no * 5) + " 0 R");
        writer.writeBytes(s.getBytes(), 0, s.length());
        writer.writeShort(eol);
        for (m = 13; m < 15; m++) {
            writer.writeBytes(imageStrings[m].getBytes(), 0, imageStrings[m].length());
            writer.writeShort(eol);
        }
        // startPos marks the first data byte; the separator after 'stream' has already been
        // written.
        startPos = writer.seekSafe(0, 1);

        // lzw_save's hash table is created before writeImage and released after it.
        if (type == 'X') {
            ShortRecord[] hashTable = lzw_save.createTable();
            m = lzw_save.writeImage(dib, writer, 0, dib.header.biWidth, dib.header.biHeight, 0, viewer, hashTable);
            lzw_save.releaseTable(hashTable);
        }
        else {
            if (bwi == 1)
                m = tif_save.writeImageData(writer, dib, viewer, 0, 4);
            else
                m = jpg_save.save(writer, dib, viewer);
        }

        // An encoder error is returned unchanged with the stream left open, and writePdf passes it
        // on.
        if (m < 0)
            return m;

        // endPos is the number of data bytes and becomes the value of the length object. The
        // separator written after the data lies outside that count.
        endPos = writer.seekSafe(0, 1) - startPos;
        writer.writeShort(eol);

        for (m = 15; m < 17; m++) {
            writer.writeBytes(imageStrings[m].getBytes(), 0, imageStrings[m].length());
            if (2 != writer.writeShort(eol))
                return -9;
        }

        /*
        * 	Write the length of the object.
        */
        n = writer.seekSafe(0, 1);
        // n records where object 7+5*no starts. It is this method's result, and writePdf stores it
        // as that object's xref offset.
        s = new String((7 + no * 5) + " " + "0 obj");
        writer.writeBytes(s.getBytes(), 0, s.length());

        writer.writeShort(eol);
        s = String.valueOf(endPos);
        writer.writeBytes(s.getBytes(), 0, s.length());
        writer.writeShort(eol);

        s = new String(imageStrings[19]);
        writer.writeBytes(s.getBytes(), 0, s.length());

        writer.writeShort(eol);
        return n;
    }


    /**
     * Returns 1 when every one of the 1 << biBitCount palette entries has equal red, green and
     * blue and the first entry's blue is at most 40; otherwise it returns 0. An 8-bit ramp from
     * (0,0,0) up to white passes. A ramp starting at white fails the first-entry test, so it is
     * written as RGB.
     */
    private static int isGrayscalePalette(Dib dib)
    {
        int m;

        // Depths of 24 bits or more always return 0.
        if (dib.header.biBitCount >= 24)
            return 0;

        // Blue is masked to 0..255 because Java bytes are signed. The equality tests below compare
        // signed bytes, which gives the same answer.
        if ((dib.pRgb[0].rgbBlue & 0x000000ff) > 40)
            return 0;

        // All 1 << biBitCount entries are read, so pRgb must hold at least that many; for 8 bits
        // that is 256.
        for (m = 0; m != 1 << dib.header.biBitCount; m++)
            if (dib.pRgb[m].rgbBlue != dib.pRgb[m].rgbGreen)
                return 0;
            else
                if (dib.pRgb[m].rgbBlue != dib.pRgb[m].rgbRed)
                    return 0;
                else
                    if (dib.pRgb[m].rgbGreen != dib.pRgb[m].rgbRed)
                        return 0;

        return 1;
    }


    /**
     * Parses the xref table at info.xrefOffset into an array indexed by object number. It sets
     * info.objectCount to the entry count and info.startOffset to the pages object's offset, found
     * through the trailer's /Root and the catalog's /Pages. It returns null on an offset outside
     * the file, an impossible count, an entry flag that is neither n nor f, or a /Root or /Pages
     * number outside the table or marked free. Only the first subsection is read, and its first
     * object number is taken to be 0.
     */
    private static IntPair2[] parseXrefEntries(RectInts info, StreamEntry entry)
    {
        int m, n;

        if (info.xrefOffset < 0 || info.xrefOffset >= info.fileLength)
            return null;

        entry.stream.seekSafe(info.xrefOffset, 0);
        // 1000 bytes from the xref offset are enough to find the keyword and the subsection header
        // line.
        entry.limit = 1000;
        entry.stream.readBytesSafe(entry.buffer, 0, entry.limit);
        for (m = 0; entry.buffer[m] != 120 && m < entry.limit; m++)
            ;

        // The scan stops at the first 'x' or at the limit. If the byte there is none of x, r, e or
        // f, no keyword was found.
        if (entry.buffer[m] != 'x' && entry.buffer[m] != 'r' && entry.buffer[m] != 'e' && entry.buffer[m] != 'f')
            return null;

        /*
        * 	Skip the keyword and the line break.
        */
        m += 4;
        for (; entry.buffer[m] == '\n' || entry.buffer[m] == '\r'; m++)
            {/*nothing*/}

        /*
        * 	Skip the first object number; the entry count follows.
        */
        for (; entry.buffer[m] != ' '; m++)
            {/*nothing*/}

        m++;
        // This is the subsection's entry count; for a header '0 19' it is 19.
        info.objectCount = parseDecimal(entry.buffer, m);
        for (; entry.buffer[m] != '\n' && entry.buffer[m] != '\r'; m++)
            {/*nothing*/}

        /*
        * 	Start of first object.
        */
        for (; entry.buffer[m] == '\n' || entry.buffer[m] == '\r'; m++)
            {/*nothing*/}

        // The stream is placed at the first entry. entry.limit becomes the number of bytes from
        // the xref offset to the file length set by the caller.
        entry.stream.seekSafe(info.xrefOffset + m, 0);
        entry.limit = info.fileLength - info.xrefOffset;

        /*
        * 	Every xref entry takes at least 18 bytes of the remaining file.
        */
        if (info.objectCount < 0 || info.objectCount > entry.limit / 18)
            return null;

        byte[] ibuf = new byte[ entry.limit + 3000];
        if (ibuf == null)
            return null;

        // A read that returns nothing rejects the table.
        if (entry.stream.readBytesSafe(ibuf, 0, entry.limit + 1000) == 0)
            return null;

        // Ten spare slots beyond the count stay null; getObjectOffset answers 0 for them and for
        // indexes past the array.
        IntPair2[] entry1 = new IntPair2[info.objectCount + 10];
        if (entry1 == null)
            return null;

        for (n = 0; n < info.objectCount; n++)
            entry1[n] = new IntPair2();

        /*
        *	Parse and set offsets to specified numeric objects.
        */
        m = 0;
        for (n = 0; n < info.objectCount; n++) {
            // Entry n describes object n. The ten-digit offset is read from the entry's start, and
            // the flag sits 17 bytes in, after the offset, a space, the five-digit generation and
            // another space.
            entry1[n].offset = parseDecimal(ibuf, m);
            m += 17;
            if (ibuf[m] == 'n')
                entry1[n].inUse = 1;
            else
                if (ibuf[m] == 'f')
                    entry1[n].inUse = 0;
                else
                    return null;

            // Any run of spaces and line breaks after the flag is skipped, so entries ending in
            // one- or two-byte terminators are both accepted.
            m++;
            for (; ibuf[m] == '\n' || ibuf[m] == '\r' || ibuf[m] == ' '; m++)
                {/*nothing*/}

        }

        /*
        * At this point we have the objects parsed.
        * Next is to check for root and pages objects only
        */

        for (; ibuf[m] != 't' && ibuf[m + 1] == 'r'; m++) {
            if (m >= entry.limit)
                return null;
        }

        // After the last entry the position should be on the trailer keyword; a byte other than t,
        // r, a or i rejects the table.
        if (ibuf[m] != 't' && ibuf[m] != 'r' && ibuf[m] != 'a' && ibuf[m] != 'i')
            return null;

        for (; ibuf[m] != '\n' && ibuf[m] != '\r'; m++)
            {/*nothing*/}

        for (; ibuf[m] == '\n' || ibuf[m] == '\r'; m++)
            {/*nothing*/}

        entry.stream.seekSafe(info.xrefOffset + m, 0);
        entry.limit = 2000;
        entry.stream.readBytesSafe(entry.buffer, 0, entry.limit);   // parse the trailer and jump to the root object
        entry.position = 0;
        m = findNumericValue("Root", entry);
        // A /Root that is missing (-1) or outside the parsed table rejects the file, and so does
        // one whose entry is free.
        if (m < 0 || m >= info.objectCount)
            return null;

        if (entry1[m].inUse == 0) {
            return null;
        }
        else
            m = entry1[m].offset;

        // The catalog is read from its offset, and its /Pages value gives the pages object's
        // number, checked the same way.
        entry.stream.seekSafe(m, 0);
        entry.limit = 2000;
        entry.position = 0;
        entry.stream.readBytesSafe(entry.buffer, 0, entry.limit);
        m = findNumericValue("Pages", entry);
        if (m < 0 || m >= info.objectCount)
            return null;

        if (entry1[m].inUse == 0) {
            return null;
        }
        else
            info.startOffset = entry1[m].offset;

        return entry1;
    }


    /**
     * Finds the xref table named by the file's final startxref, returns its entries and puts the
     * pages object's /Count in nol[0]. With a null result, nol[0] is 0 when the file should be
     * written as new: it is under 200 bytes, has no marker, gives an empty read or has a table
     * that does not parse. It is -1 when no /Count is found or the count exceeds the entry count.
     * On success the stream is left at the xref offset.
     */
    static IntPair2[] readXrefTable(ByteStream reader, int[] nol)
    {
        int m, pos;
        StreamEntry entry = new StreamEntry();
        RectInts info = new RectInts();
        entry.stream = reader;
        entry.limit = 200;
        // Seeking 0 bytes from the end is used as the file length.
        info.fileLength = reader.seekSafe(0, 2);

        // Files shorter than 200 bytes are not searched and are treated as a new document.
        if (info.fileLength < 200) {
            nol[0] = 0;
            return null;
        }

        entry.buffer = new byte[ 86116 ];

        if (entry.buffer == null) {
            nol[0] = -1;
            return null;
        }

        SnbdUtil.clearBytes(entry.buffer, 0, 86016);
        pos = info.fileLength - 1;
        m = 0;
        // Steps back 200 bytes at a time and reads 210, so neighbouring windows overlap by 10
        // bytes and a marker across a window edge is still seen. The search fails once the window
        // start drops to 200 or below, so a file of 401 bytes or fewer is always treated as new.
        while (pos > 200) {
            pos = pos - 200;
            reader.seekSafe(pos, 0);
            // An empty read also falls back to a new document.
            if (reader.readBytesSafe(entry.buffer, 0, entry.limit + 10) == 0) {
                nol[0] = 0;
                return null;
            }

            /* Parse end of file! */
            for (m = 209; m != 0 && entry.buffer[m] != '%'; m--)
                ;

            // The window is scanned from its last byte back to the nearest '%', and a match needs
            // 'EOF' right after it. In '%%EOF', m therefore lands on the second '%'.
            if (entry.buffer[m + 1] == 'E' && entry.buffer[m + 2] == 'O' && entry.buffer[m + 3] == 'F')
                break;
        }

        if (pos <= 200) {
            nol[0] = 0;
            return null;
        }

        // The first window already starts 201 bytes before the end, so this holds whenever the
        // marker was found. The length is cut to just past the marker's 'F', and any bytes after
        // it are ignored.
        if (pos < info.fileLength - 200)
            info.fileLength = pos + m + 4;

        // With the marker near the start of the window, the offset line before it may lie outside
        // the buffer. The 200 bytes ending at the marker are therefore read again, which puts
        // '%%EOF' at index 195.
        if (m < 50) {
            reader.seekSafe(info.fileLength - 200, 0);
            reader.readBytesSafe(entry.buffer, 0, 200);
            m = 195;
        }

        /*
        * 	The xref offset is on the line before the end-of-file marker.
        */
        m = m - 4;
        // From four bytes before the '%', the scan walks back to the line break in front of the
        // offset digits; the number that follows is the xref offset.
        for (; entry.buffer[m] != '\n' && entry.buffer[m] != '\r'; m--)
            {}

        m++;
        info.xrefOffset = parseDecimal(entry.buffer, m);

        /*
        * 	Parse offsets of objects.
        */
        IntPair2[] entry1 = parseXrefEntries(info, entry);
        // A table that does not parse falls back to a new document rather than an error.
        if (entry1 == null) {
            nol[0] = 0;
            return null;
        }

        /*
        * 	Read the page count from the pages object.
        */
        entry.limit = 1000;
        reader.seekSafe(info.startOffset, 0);
        nol[0] = -1;
        // Each try reads 1000 bytes and, when /Count is not found, steps back 20 from where the
        // read ended. The next window therefore overlaps by 20 bytes and catches a /Count split
        // across reads. A read of fewer than 100 bytes ends the search with nol[0] still -1.
        while (nol[0] < 0) {
            entry.position = 0;
            SnbdUtil.clearBytes(entry.buffer, 0, 86016);
            if (reader.readBytesSafe(entry.buffer, 0, entry.limit) < 100)
                return null;

            nol[0] = findNumericValue("Count", entry);
            if (nol[0] < 0) {
                reader.seekSafe(-20, 1);
                nol[0] = -1;
            }
        }

        if (nol[0] < 0)
            return null;

        // A page count larger than the number of xref entries is rejected with -1.
        if (nol[0] > info.objectCount) {
            nol[0] = -1;
            return null;
        }

        // The stream is left at the old xref offset, and writePdf seeks again before writing.
        reader.seekSafe(info.xrefOffset, 0);
        return entry1;
    }


    /**
     * Reads an unsigned decimal number at pos after skipping spaces and tabs, stopping at the
     * first non-digit; '  1234 0 R' gives 1234. It returns 0 when no digit follows, so a result of
     * 0 cannot be told apart from no number. A byte that is neither digit nor blank must follow
     * inside the array.
     */
    static int parseDecimal(byte[] m, int pos)
    {
        int entry1Cnt;

        entry1Cnt = 0;
        while (m[pos] == ' ' || m[pos] == 9)
            pos++;

        // The byte is masked to 0..255 before '0' is subtracted; digit bytes are positive either
        // way.
        while (m[pos] >= '0' && m[pos] <= '9')
            entry1Cnt = entry1Cnt * 10 + ((m[pos++] & 0x000000ff) - '0');

        return entry1Cnt;
    }


    /**
     * Searches entry.buffer from entry.position up to entry.limit for '/' followed by the key, and
     * returns the first number after the next space; '/Pages 3 0 R' gives 3. The match is a prefix
     * match, so a longer name beginning with the key is also accepted. entry.position is left
     * after the match, which is why callers reset it to 0 before a new search. The result is -1
     * when nothing matches.
     */
    static int findNumericValue(String result, StreamEntry entry)
    {
        int m, n;

        n = result.length();
        // The key is copied into a zero-terminated byte array so the match loop can stop at the
        // terminator.
        byte[] challenge = new byte[ n + 10 ];
        result.getBytes(0, n, challenge, 0);
        challenge[n] = 0;

        while (entry.position < entry.limit) {
            if (entry.buffer[entry.position] == '/') {
                m = 0;
                entry.position++;
                // On a mismatch the position stays on the unmatched byte. That byte is examined
                // again and may itself be the '/' of the next name.
                while (challenge[m] != 0 && (challenge[m] == entry.buffer[entry.position])) {
                    m++;
                    entry.position++;
                }

                /*
                * 	Get numeric value
                */
                if (challenge[m] == 0 && entry.position < entry.limit - 10) {
                    // The value is taken after the first space and any non-digits that follow it,
                    // so '/Count 2' gives 2. Matches closer than 10 bytes to the limit never reach
                    // this point.
                    while (entry.buffer[entry.position] != ' ')
                        entry.position++;
                    while (entry.buffer[entry.position] < '0' || entry.buffer[entry.position] > '9')
                        entry.position++;
                    return parseDecimal(entry.buffer, entry.position);
                }
                // A partial match, or one too close to the limit, resumes the scan at the current
                // position.
                continue;
            }
            entry.position++;
        }
        return -1;
    }


    /**
     * Returns object dest's offset from the parsed table. -1 is passed back as -1, and an index
     * that is negative, past the array or on an unset slot gives 0.
     */
    static int getObjectOffset(int dest, IntPair2[] temp)
    {
        if (dest == -1)
            return -1;

        if (dest < 0 || dest >= temp.length || null == temp[dest])
            return 0;

        return temp[dest].offset;
    }



    /*
    * 	PDF export of the content prepared by pdf_vect (fonts, images and
    * 	a content stream) instead of a single image.
    */
    static int writePdfStructure(ByteStream reader, byte[] buf)
    {
        // Object numbers are shifted by base, the old xref entry count (0 for a new file). The
        // catalog is 1+base, the page 5+base, its content stream 6+base and the stream length
        // 7+base; fonts start at 8+base, with images after them. Objects 2, 3 and 4 keep their
        // numbers, and 3 is rewritten every time.
        int n, offset, objectCoun, base;
        int endPos, startPos;
        int[] start;
        int[] nol = new int[2];
        int[] fontCount = new int[2];
        byte[] imgCmd;
        Object mark = null;
        // xit carries the input buffer, the output stream and the separator into pdf_vect's calls.
        // writeString's result is compared with the string's length, and a shortfall returns -3
        // (or -9 in the XMP loop).
        ImageDecoder xit = new ImageDecoder();

        if (xit == null)
            return -1;
        // kidsBuf receives the old pages object's text from its /Kids entry onward, so the old
        // page references can be copied into the new pages object.
        xit.lookup = new byte[20000];
        byte[] kidsBuf = new byte[20000];

        if (kidsBuf == null)
            return -1;

        xit.inputBuf = buf;
        xit.reader = reader;
        short eol = SnbdUtil.swapShort((short) 2573);
        xit.marker = eol;

        IntPair2[] entry1 = readXrefTableWithBuffer(reader, nol, fontCount, kidsBuf);
        if (nol[0] < 0)
            return nol[0];

        // The old page count is stored in xit.bitDepth, which the font and image resource names
        // below use to stay apart from names on earlier pages.
        xit.bitDepth = nol[0];
        pdf_vect.parseDocument(xit);
        // base is the old xref entry count, because readXrefTableWithBuffer puts info.objectCount
        // into fontCount[0].
        base = fontCount[0];
        // Seven fixed numbers plus one per font and image, shifted by base. A new file with 2
        // fonts and 1 image uses objects 1 to 10.
        objectCoun = 7 + xit.fontCount + xit.imageCount + fontCount[0];

        start = new int[ (objectCoun + 5) * 4 ];
        if (start == null) {
            mark = null;
            return -1;
        }

        for (n = 0; n < objectCoun + 2; n++)
            start[n] = 0;

        imgCmd = new byte[8000];
        if (imgCmd == null) {
            mark = null;
            return -1;
        }

        // Old objects 0 to base-1 keep their offsets from the old table.
        if (nol[0] != 0) {
            for (n = 0; n < base; n++)
                start[n] = getObjectOffset(n, entry1);

            // Writing resumes over the old pages object, object 3, as in writePdf.
            reader.seekSafe(start[3], 0);
        }
        else
            /*
            *	Seek to origin.
            */
            reader.seekSafe(0, 0);

        /*
        *	Write first line of output PDF (binary).
        */
        if (nol[0] == 0) {
            pdf_vect.writeString(objectStrings[0], xit);
            imgCmd[0] = 37;
            imgCmd[1] = -128;
            imgCmd[2] = -127;
            imgCmd[3] = -126;
            imgCmd[4] = -125;
            reader.writeBytes(imgCmd, 0, 5);
            reader.writeShort(eol);
        }

        /*
        *	Write the catalog object.
        */
        start[5 + base] = reader.seekSafe(0, 1);
        start[1 + base] = reader.seekSafe(0, 1);
        pdf_vect.writeString("" + (1 + base) + objectStrings[1], xit);
        for (n = 2; n < 4; n++)
            if (pdf_vect.writeString(objectStrings[n], xit) != objectStrings[n].length())
                return -3;

        // The catalog always refers to pages object 3, profile object 4 and metadata object 2. In
        // append mode those numbers name the old file's objects.
        pdf_vect.writeString(objectStrings[4] + 3 + " 0 R", xit);
        pdf_vect.writeString(objectStrings[49], xit);
        pdf_vect.writeString(objectStrings[51], xit);
        pdf_vect.writeString(objectStrings[52] + Integer.toString(4) + objectStrings[53], xit);
        pdf_vect.writeString(objectStrings[48] + 2 + " 0 R", xit);

        for (n = 5; n < 7; n++)
            if (pdf_vect.writeString(objectStrings[n], xit) != objectStrings[n].length())
                return -3;

        /*
        *	Write the ICC output profile.
        */
        if (0 == nol[0]) {
            // Objects 4 (ICC profile) and 2 (XMP) are written only for a new file, with the same
            // text as in writePdf but through pdf_vect.writeString.
            start[4] = reader.seekSafe(0, 1);
            pdf_vect.writeString(new String(Integer.toString(4) + imageStrings[0]), xit);
            pdf_vect.writeString(new String(imageStrings[1] + imageStrings[26] + imageStrings[27] + Integer.toString(3) + imageStrings[18]
                    + imageStrings[12] + Integer.toString(iccProfileHex.length()) + imageStrings[13] + imageStrings[14]), xit);
            pdf_vect.writeString(new String(iccProfileHex), xit);
            pdf_vect.writeString(imageStrings[15], xit);
            pdf_vect.writeString(imageStrings[16], xit);
        }

        /*
        *	Write XMP metadata now.
        */
        if (0 == nol[0]) {
            start[2] = reader.seekSafe(0, 1);
            pdf_vect.writeString("2 0 obj", xit);
            for (n = 0; n < xmpStrings.length; n++) {
                int written = pdf_vect.writeString(xmpStrings[n], xit);
                if (xmpStrings[n].length() != written)
                    return -9;
            }
        }

        /*
        *	Write font objects.
        */
        for (n = 0; n < xit.fontCount; n++) {
            // Font n is object 8+base+n, and its offset goes into start at that same index.
            start[7 + base + 1 + n] = reader.seekSafe(0, 1);
            pdf_vect.writeString("" + (n + 1 + 7 + base) + objectStrings[18], xit);
            pdf_vect.writeString(objectStrings[11], xit);
            pdf_vect.writeFontDict(xit, n);
            pdf_vect.writeString(objectStrings[16], xit);
            pdf_vect.writeString(objectStrings[17], xit);
        }

        /*
        *	Write image objects.
        */
        for (n = xit.fontCount; n < xit.imageCount + xit.fontCount; n++) {
            // Image objects follow the fonts: image i is object 8+base+fontCount+i.
            start[7 + base + 1 + n] = reader.seekSafe(0, 1);
            pdf_vect.writeString(n + 1 + 7 + base + objectStrings[18], xit);
            pdf_vect.writeString(objectStrings[11], xit);
            // The closing '>>' is written here only when pdf_vect.writeImageObject returns a
            // negative value.
            if (pdf_vect.writeImageObject(xit, n - xit.fontCount) < 0)
                pdf_vect.writeString(objectStrings[16], xit);

            pdf_vect.writeString(objectStrings[17], xit);
        }

        /*
        *	Write the content stream of the page.
        */
        start[6 + base] = reader.seekSafe(0, 1);
        pdf_vect.writeString("" + (6 + base) + objectStrings[31], xit);
        pdf_vect.writeString(objectStrings[11], xit);
        // The content stream declares FlateDecode and an indirect /Length pointing at object
        // 7+base, whose value is known only after writeContent.
        pdf_vect.writeString(imageStrings[28] + imageStrings[12] + (7 + base) + " 0 R", xit);
        pdf_vect.writeString(objectStrings[27], xit);
        pdf_vect.writeString(objectStrings[33], xit);

        reader.seekSafe(0, 1);
        // The page content is gathered in xit's buffer, starting with an identity cm and a '0 g'
        // fill gray ahead of pdf_vect's own content.
        pdf_vect.allocBuffer(xit);
        byte[] bytes = new String(objectStrings[34] + "\n").getBytes();
        pdf_vect.appendBytes(xit, bytes, 0, bytes.length);
        byte[] fillBytes = ("0" + objectStrings[41] + "\n").getBytes();
        pdf_vect.appendBytes(xit, fillBytes, 0, fillBytes.length);
        // l is the value writeContent returns, and it becomes the stream length stored in object
        // 7+base.
        int l = pdf_vect.writeContent(xit);
        pdf_vect.writeString("", xit);
        pdf_vect.writeString(objectStrings[36], xit);
        pdf_vect.writeString(objectStrings[37], xit);

        /*
        *	Write the length object of the content stream.
        */
        start[7 + base] = reader.seekSafe(0, 1);
        // Object 7+base holds only that length.
        pdf_vect.writeString("" + (7 + base) + imageStrings[17], xit);
        pdf_vect.writeString("" + l, xit);
        pdf_vect.writeString(imageStrings[19], xit);

        /*
        *	Write the page object.
        */
        start[5 + base] = reader.seekSafe(0, 1);
        // Page object 5+base; its MediaBox uses xit.width and xit.height, not pageWidth and
        // pageHeight.
        pdf_vect.writeString("" + (5 + base) + objectStrings[18], xit);
        for (n = 19; n < 21; n++)
            if (pdf_vect.writeString(objectStrings[n], xit) != objectStrings[n].length())
                return -3;

        pdf_vect.writeString(objectStrings[21] + 3 + " 0 R", xit);
        pdf_vect.writeString(objectStrings[22], xit);

        /*
        *	Write fonts.
        */
        pdf_vect.writeString(objectStrings[40], xit);
        // Font n is named /F followed by n plus 10000 times the old page count. Font 1 in a
        // document with 2 pages becomes /F20001, pointing at object 9+base.
        for (n = 0; n < xit.fontCount; n++)
            pdf_vect.writeString("/F" + (n + xit.bitDepth * 10000) + " " + (n + 1 + base + 7) + objectStrings[13], xit);

        // With images present, objectStrings[25] first closes the Font dictionary, and an XObject
        // dictionary of /IM names opens. The single '>>' written after this block closes whichever
        // dictionary is still open.
        if (xit.imageCount > 0) {
            /*
            *	Write image objects.
            */
            pdf_vect.writeString(objectStrings[25], xit);
            pdf_vect.writeString(objectStrings[42], xit);
            for (n = 0; n < xit.imageCount; n++)
                pdf_vect.writeString("/IM" + (n + xit.bitDepth * 10000) + " " + (n + 1 + base + 7 + xit.fontCount) + objectStrings[13], xit);
        }

        for (n = 25; n < 26; n++)
            pdf_vect.writeString(objectStrings[n], xit);

        // ProcSet is given inline here rather than as a separate object, and objectStrings[27]
        // then closes the Resources dictionary.
        pdf_vect.writeString(objectStrings[44], xit);
        if (pdf_vect.writeString(objectStrings[27], xit) != objectStrings[27].length())
            return -3;

        pdf_vect.writeString(objectStrings[15] + xit.width + " " + xit.height + " ]", xit);
        pdf_vect.writeString(objectStrings[28] + (6 + base) + " 0 R", xit);
        for (n = 29; n < 31; n++)
            if (pdf_vect.writeString(objectStrings[n], xit) != objectStrings[n].length())
                return -3;

        /*
        * Write pages object now. Parent object.
        */
        start[3] = 0;
        // start[3] now holds the new pages object's offset in both modes.
        start[3] = reader.seekSafe(0, 1);
        pdf_vect.writeString(3 + objectStrings[10], xit);

        for (n = 11; n < 13; n++)
            if (pdf_vect.writeString(objectStrings[n], xit) != objectStrings[n].length())
                return -3;

        /*
        * 	Copy the existing page references of the old pages object
        * 	and append the new page.
        */
        for (startPos = 0; startPos < 20000 - 2 && kidsBuf[startPos] != '/' && kidsBuf[startPos + 1] != 'k' && kidsBuf[startPos + 2] != 'i'; startPos++)
            ;

        // The scan stops at the first index whose byte is '/', whose next byte is 'k' or whose
        // byte after that is 'i'; that is index 0 whenever the old /Kids text was copied. Reaching
        // the end means nothing was copied. For a new file '/Kids []' is put in instead, and for
        // an existing file the method returns -1.
        if (startPos == 20000 - 2) {
            if (nol[0] != 0)
                return -1;
            objectStrings[43].getBytes(0, objectStrings[43].length(), kidsBuf, 0);
            startPos = 0;
        }

        // The copy ends just before the first ']' at or after 8 times the page count, capped at
        // 20000. For '/Kids []' with no pages the end is 7, so '/Kids [' is copied, and the new
        // reference and ']' follow it.
        for (endPos = Math.min(nol[0] * 8, 20000); endPos < 20000 && kidsBuf[endPos] != ']'; endPos++)
            ;

        reader.writeBytes(kidsBuf, startPos, endPos - startPos);

        // The new page, object 5+base, is added as the last kid.
        pdf_vect.writeString("" + (5 + base) + objectStrings[13], xit);
        pdf_vect.writeString("]", xit);
        // /Count is one more than the old count.
        pdf_vect.writeString(objectStrings[14] + (nol[0] + 1), xit);
        for (n = 16; n < 18; n++)
            if (pdf_vect.writeString(objectStrings[n], xit) != objectStrings[n].length())
                return -3;

        /*
        *	Offset of the cross reference table.
        */
        offset = reader.seekSafe(0, 1);

        // offset, taken just before this keyword, is what the startxref line reports.
        pdf_vect.writeString(xrefStrings[0], xit);

        /*
        * 	Write cross reference table with proper entries,
        *	from the number of objects.
        */
        pdf_vect.writeString(xrefStrings[1] + (objectCoun + 1), xit);
        if (pdf_vect.writeString(xrefStrings[2], xit) != xrefStrings[2].length())
            return -3;

        /*
        * 	Write offsets for objects.
        */
        for (n = 0; n < objectCoun; n++)
        {
            // Entries 1 to objectCoun come from start[1..objectCoun], padded to ten digits and 20
            // bytes with the separator, as in writePdf. Slots never set are written as offset 0.
            String s = String.valueOf(start[n + 1]);
            int len = s.length();
            for (int m = 0; m < 10 - len; m++)
                s = "0" + s;
            s = s + " 00000 n";
            // The entry is staged in imgCmd with the one-byte-per-char getBytes and written
            // straight to reader.
            s.getBytes(0, s.length(), imgCmd, 0);
            reader.writeBytes(imgCmd, 0, s.length());
            reader.writeShort(eol);
        }

        /*
        * 	Write pdf suffix.
        */
        for (n = 4; n < 6; n++)
            if (pdf_vect.writeString(xrefStrings[n], xit) != xrefStrings[n].length())
                return -3;

        pdf_vect.writeString(xrefStrings[6] + (objectCoun + 1), xit);
        // /Root names the catalog just written, object 1+base, so in append mode the trailer
        // points at the new catalog.
        pdf_vect.writeString(xrefStrings[7] + (1 + base) + " 0 R", xit);
        pdf_vect.writeString(xrefStrings[12], xit);
        for (n = 8; n < 10; n++)
            if (pdf_vect.writeString(xrefStrings[n], xit) != xrefStrings[n].length())
                return -3;

        pdf_vect.writeString(xrefStrings[10] + offset, xit);
        if (pdf_vect.writeString(xrefStrings[11], xit) != xrefStrings[11].length())
            return -3;

        mark = null;
        return 0;
    }

    /**
     * Runs the same search as readXrefTable, and also returns the xref entry count in ds[0]. It
     * copies the old pages object's text from its '/Ki' match onward into temp. For a file under
     * 200 bytes or one without a marker, temp gets '/Kids []' and ds[0] is 0. Other early exits
     * leave temp and ds[0] unset.
     */
    static IntPair2[] readXrefTableWithBuffer(ByteStream reader, int[] nol, int[] ds, byte[] temp)
    {
        int m, n;
        IntPair2[] entry1;
        RectInts info = new RectInts();
        StreamEntry entry = new StreamEntry();

        m = 0;
        entry.stream = reader;
        entry.limit = 200;
        info.fileLength = reader.seekSafe(0, 2);

        if (info.fileLength < 200) {
            nol[0] = 0;
            ds[0] = 0;
            objectStrings[43].getBytes(0, objectStrings[43].length(), temp, 0);
            return null;
        }

        entry.buffer = new byte[ 86116 ];
        if (entry.buffer == null) {
            nol[0] = -1;
            return null;
        }

        SnbdUtil.clearBytes(entry.buffer, 0, 86016);

        /*
        * 	Search backwards for the end-of-file marker.
        */
        n = info.fileLength - 1;
        // Same 200-byte backward steps with 210-byte reads as in readXrefTable, so files of 401
        // bytes or fewer count as new.
        while (n > 200) {
            n = n - 200;
            reader.seekSafe(n, 0);
            if (0 == reader.readBytesSafe(entry.buffer, 0, entry.limit + 10)) {
                nol[0] = 0;
                return null;
            }

            /* Parse end of file! */
            for (m = 209; m != 0 && entry.buffer[m] != '%'; m--)
                ;

            if (entry.buffer[m + 1] == 'E' && entry.buffer[m + 2] == 'O' && entry.buffer[m + 3] == 'F')
                break;
        }

        if (n <= 200) {
            nol[0] = 0;
            ds[0] = 0;
            objectStrings[43].getBytes(0, objectStrings[43].length(), temp, 0);
            return null;
        }

        // The length is cut to just past the marker's 'F'; bytes after it are ignored.
        if (n < info.fileLength - 200)
            info.fileLength = n + m + 4;

        // A marker near the window start is read again at index 195 so the offset line is inside
        // the buffer.
        if (m < 50) {
            reader.seekSafe(info.fileLength - 200, 0);
            reader.readBytesSafe(entry.buffer, 0, 200);
            m = 195;
        }

        /*
        * 	Get xref table offset.
        */
        m = m - 4;
        for (; entry.buffer[m] != '\n' && entry.buffer[m] != '\r'; m--)
            {}

        m++;
        info.xrefOffset = parseDecimal(entry.buffer, m);

        /*
        * 	Parse whole cross reference table and get
        *	page object offset.
        *	Assuming there is only one xref section.
        */
        entry1 = parseXrefEntries(info, entry);
        if (entry1 == null) {
            nol[0] = 0;
            return null;
        }

        // ds[0] becomes base in writePdfStructure.
        ds[0] = info.objectCount;

        /*
        * 	Read the page count from the pages object.
        */
        entry.limit = 1000;
        reader.seekSafe(info.startOffset, 0);
        nol[0] = -1;
        // The same 1000-byte reads with a 20-byte step back look for /Count; a read of under 100
        // bytes ends with nol[0] at -1.
        while (nol[0] < 0) {
            entry.position = 0;
            SnbdUtil.clearBytes(entry.buffer, 0, 86016);
            if (reader.readBytesSafe(entry.buffer, 0, entry.limit) < 100)
                return null;

            nol[0] = findNumericValue("Count", entry);
            if (nol[0] < 0) {
                reader.seekSafe(-20, 1);
                nol[0] = -1;
            }
        }

        if (nol[0] < 0)
            return null;

        // A page count larger than the entry count is rejected with -1.
        if (nol[0] > info.objectCount) {
            nol[0] = -1;
            return null;
        }

        /*
        * 	Copy the pages object from its /Kids entry on.
        */
        reader.seekSafe(info.startOffset, 0);
        // The pages object is read again from its start, up to 20000 bytes, and scanned for '/Ki'.
        entry.position = 0;
        reader.readBytesSafe(entry.buffer, 0, 20000);
        while (entry.position < 20000 && (entry.buffer[entry.position] != '/' || entry.buffer[entry.position + 1] != 'K' || entry.buffer[entry.position + 2] != 'i'))
            entry.position++;

        // Without a match in those 20000 bytes temp stays untouched, and writePdfStructure then
        // returns -1 for an existing file.
        if (entry.position == 20000)
            return entry1;

        // The copy runs to the end of the 20000-byte read, so it holds the Kids array and whatever
        // follows it; writePdfStructure cuts it at a ']'.
        for (m = 0; m < (20000 - entry.position); m++)
            temp[m] = entry.buffer[entry.position + m];

        // The stream is left at the old xref offset, and writePdfStructure seeks again before
        // writing.
        reader.seekSafe(info.xrefOffset, 0);
        return entry1;
    }

    //Variables
    static int pageWidth = 612, pageHeight = 792;

    /*
    * 	ICC output profile written as an ASCII hex stream.
    */
    private static final String iccProfileHex = "00 00 0b e8 00 00 00 00 02 00 00 00 6d 6e 74 72 52 47 42 20 58 59 5a 20 07 d9 00 03 00 1b 00 15 00 24 00 1f 61 63 73 70 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 01 00 00 00 00 00 00 00 00 00 00 f6 d6 00 01 00 00 00 00 d3 2d 00 00 00 00 29 f8 3d de af f2 55 ae 78 42 fa e4 ca 83 39 0d 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 10 64 65 73 63 00 00 01 44 00 00 00 79 62 58 59 5a 00 00 01 c0 00 00 00 14 62 54 52 43 00 00 01 d4 00 00 08 0c 64 6d 64 64 00 00 09 e0 00 00 00 88 67 58 59 5a 00 00 0a 68 00 00 00 14 67 54 52 43 00 00 01 d4 00 00 08 0c 6c 75 6d 69 00 00 0a 7c 00 00 00 14 6d 65 61 73 00 00 0a 90 00 00 00 24 62 6b 70 74 00 00 0a b4 00 00 00 14 72 58 59 5a 00 00 0a c8 00 00 00 14 72 54 52 43 00 00 01 d4 00 00 08 0c 74 65 63 68 00 00 0a dc 00 00 00 0c 76 75 65 64 00 00 0a e8 00 00 00 87 77 74 70 74 00 00 0b 70 00 00 00 14 63 70 72 74 00 00 0b 84 00 00 00 37 63 68 61 64 00 00 0b bc 00 00 00 2c 64 65 73 63 00 00 00 00 00 00 00 1f 73 52 47 42 20 49 45 43 36 31 39 36 36 2d 32 2d 31 20 62 6c 61 63 6b 20 73 63 61 6c 65 64 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 58 59 5a 20 00 00 00 00 00 00 24 a0 00 00 0f 84 00 00 b6 cf 63 75 72 76 00 00 00 00 00 00 04 00 00 00 00 05 00 0a 00 0f 00 14 00 19 00 1e 00 23 00 28 00 2d 00 32 00 37 00 3b 00 40 00 45 00 4a 00 4f 00 54 00 59 00 5e 00 63 00 68 00 6d 00 72 00 77 00 7c 00 81 00 86 00 8b 00 90 00 95 00 9a 00 9f 00 a4 00 a9 00 ae 00 b2 00 b7 00 bc 00 c1 00 c6 00 cb 00 d0 00 d5 00 db 00 e0 00 e5 00 eb 00 f0 00 f6 00 fb 01 01 01 07 01 0d 01 13 01 19 01 1f 01 25 01 2b 01 32 01 38 01 3e 01 45 01 4c 01 52 01 59 01 60 01 67 01 6e 01 75 01 7c 01 83 01 8b 01 92 01 9a 01 a1 01 a9 01 b1 01 b9 01 c1 01 c9 01 d1 01 d9 01 e1 01 e9 01 f2 01 fa 02 03 02 0c 02 14 02 1d 02 26 02 2f 02 38 02 41 02 4b 02 54 02 5d 02 67 02 71 02 7a 02 84 02 8e 02 98 02 a2 02 ac 02 b6 02 c1 02 cb 02 d5 02 e0 02 eb 02 f5 03 00 03 0b 03 16 03 21 03 2d 03 38 03 43 03 4f 03 5a 03 66 03 72 03 7e 03 8a 03 96 03 a2 03 ae 03 ba 03 c7 03 d3 03 e0 03 ec 03 f9 04 06 04 13 04 20 04 2d 04 3b 04 48 04 55 04 63 04 71 04 7e 04 8c 04 9a 04 a8 04 b6 04 c4 04 d3 04 e1 04 f0 04 fe 05 0d 05 1c 05 2b 05 3a 05 49 05 58 05 67 05 77 05 86 05 96 05 a6 05 b5 05 c5 05 d5 05 e5 05 f6 06 06 06 16 06 27 06 37 06 48 06 59 06 6a 06 7b 06 8c 06 9d 06 af 06 c0 06 d1 06 e3 06 f5 07 07 07 19 07 2b 07 3d 07 4f 07 61 07 74 07 86 07 99 07 ac 07 bf 07 d2 07 e5 07 f8 08 0b 08 1f 08 32 08 46 08 5a 08 6e 08 82 08 96 08 aa 08 be 08 d2 08 e7 08 fb 09 10 09 25 09 3a 09 4f 09 64 09 79 09 8f 09 a4 09 ba 09 cf 09 e5 09 fb 0a 11 0a 27 0a 3d 0a 54 0a 6a 0a 81 0a 98 0a ae 0a c5 0a dc 0a f3 0b 0b 0b 22 0b 39 0b 51 0b 69 0b 80 0b 98 0b b0 0b c8 0b e1 0b f9 0c 12 0c 2a 0c 43 0c 5c 0c 75 0c 8e 0c a7 0c c0 0c d9 0c f3 0d 0d 0d 26 0d 40 0d 5a 0d 74 0d 8e 0d a9 0d c3 0d de 0d f8 0e 13 0e 2e 0e 49 0e 64 0e 7f 0e 9b 0e b6 0e d2 0e ee 0f 09 0f 25 0f 41 0f 5e 0f 7a 0f 96 0f b3 0f cf 0f ec 10 09 10 26 10 43 10 61 10 7e 10 9b 10 b9 10 d7 10 f5 11 13 11 31 11 4f 11 6d 11 8c 11 aa 11 c9 11 e8 12 07 12 26 12 45 12 64 12 84 12 a3 12 c3 12 e3 13 03 13 23 13 43 13 63 13 83 13 a4 13 c5 13 e5 14 06 14 27 14 49 14 6a 14 8b 14 ad 14 ce 14 f0 15 12 15 34 15 56 15 78 15 9b 15 bd 15 e0 16 03 16 26 16 49 16 6c 16 8f 16 b2 16 d6 16 fa 17 1d 17 41 17 65 17 89 17 ae 17 d2 17 f7 18 1b 18 40 18 65 18 8a 18 af 18 d5 18 fa 19 20 19 45 19 6b 19 91 19 b7 19 dd 1a 04 1a 2a 1a 51 1a 77 1a 9e 1a c5 1a ec 1b 14 1b 3b 1b 63 1b 8a 1b b2 1b da 1c 02 1c 2a 1c 52 1c 7b 1c a3 1c cc 1c f5 1d 1e 1d 47 1d 70 1d 99 1d c3 1d ec 1e 16 1e 40 1e 6a 1e 94 1e be 1e e9 1f 13 1f 3e 1f 69 1f 94 1f bf 1f ea 20 15 20 41 20 6c 20 98 20 c4 20 f0 21 1c 21 48 21 75 21 a1 21 ce 21 fb 22 27 22 55 22 82 22 af 22 dd 23 0a 23 38 23 66 23 94 23 c2 23 f0 24 1f 24 4d 24 7c 24 ab 24 da 25 09 25 38 25 68 25 97 25 c7 25 f7 26 27 26 57 26 87 26 b7 26 e8 27 18 27 49 27 7a 27 ab 27 dc 28 0d 28 3f 28 71 28 a2 28 d4 29 06 29 38 29 6b 29 9d 29 d0 2a 02 2a 35 2a 68 2a 9b 2a cf 2b 02 2b 36 2b 69 2b 9d 2b d1 2c 05 2c 39 2c 6e 2c a2 2c d7 2d 0c 2d 41 2d 76 2d ab 2d e1 2e 16 2e 4c 2e 82 2e b7 2e ee 2f 24 2f 5a 2f 91 2f c7 2f fe 30 35 30 6c 30 a4 30 db 31 12 31 4a 31 82 31 ba 31 f2 32 2a 32 63 32 9b 32 d4 33 0d 33 46 33 7f 33 b8 33 f1 34 2b 34 65 34 9e 34 d8 35 13 35 4d 35 87 35 c2 35 fd 36 37 36 72 36 ae 36 e9 37 24 37 60 37 9c 37 d7 38 14 38 50 38 8c 38 c8 39 05 39 42 39 7f 39 bc 39 f9 3a 36 3a 74 3a b2 3a ef 3b 2d 3b 6b 3b aa 3b e8 3c 27 3c 65 3c a4 3c e3 3d 22 3d 61 3d a1 3d e0 3e 20 3e 60 3e a0 3e e0 3f 21 3f 61 3f a2 3f e2 40 23 40 64 40 a6 40 e7 41 29 41 6a 41 ac 41 ee 42 30 42 72 42 b5 42 f7 43 3a 43 7d 43 c0 44 03 44 47 44 8a 44 ce 45 12 45 55 45 9a 45 de 46 22 46 67 46 ab 46 f0 47 35 47 7b 47 c0 48 05 48 4b 48 91 48 d7 49 1d 49 63 49 a9 49 f0 4a 37 4a 7d 4a c4 4b 0c 4b 53 4b 9a 4b e2 4c 2a 4c 72 4c ba 4d 02 4d 4a 4d 93 4d dc 4e 25 4e 6e 4e b7 4f 00 4f 49 4f 93 4f dd 50 27 50 71 50 bb 51 06 51 50 51 9b 51 e6 52 31 52 7c 52 c7 53 13 53 5f 53 aa 53 f6 54 42 54 8f 54 db 55 28 55 75 55 c2 56 0f 56 5c 56 a9 56 f7 57 44 57 92 57 e0 58 2f 58 7d 58 cb 59 1a 59 69 59 b8 5a 07 5a 56 5a a6 5a f5 5b 45 5b 95 5b e5 5c 35 5c 86 5c d6 5d 27 5d 78 5d c9 5e 1a 5e 6c 5e bd 5f 0f 5f 61 5f b3 60 05 60 57 60 aa 60 fc 61 4f 61 a2 61 f5 62 49 62 9c 62 f0 63 43 63 97 63 eb 64 40 64 94 64 e9 65 3d 65 92 65 e7 66 3d 66 92 66 e8 67 3d 67 93 67 e9 68 3f 68 96 68 ec 69 43 69 9a 69 f1 6a 48 6a 9f 6a f7 6b 4f 6b a7 6b ff 6c 57 6c af 6d 08 6d 60 6d b9 6e 12 6e 6b 6e c4 6f 1e 6f 78 6f d1 70 2b 70 86 70 e0 71 3a 71 95 71 f0 72 4b 72 a6 73 01 73 5d 73 b8 74 14 74 70 74 cc 75 28 75 85 75 e1 76 3e 76 9b 76 f8 77 56 77 b3 78 11 78 6e 78 cc 79 2a 79 89 79 e7 7a 46 7a a5 7b 04 7b 63 7b c2 7c 21 7c 81 7c e1 7d 41 7d a1 7e 01 7e 62 7e c2 7f 23 7f 84 7f e5 80 47 80 a8 81 0a 81 6b 81 cd 82 30 82 92 82 f4 83 57 83 ba 84 1d 84 80 84 e3 85 47 85 ab 86 0e 86 72 86 d7 87 3b 87 9f 88 04 88 69 88 ce 89 33 89 99 89 fe 8a 64 8a ca 8b 30 8b 96 8b fc 8c 63 8c ca 8d 31 8d 98 8d ff 8e 66 8e ce 8f 36 8f 9e 90 06 90 6e 90 d6 91 3f 91 a8 92 11 92 7a 92 e3 93 4d 93 b6 94 20 94 8a 94 f4 95 5f 95 c9 96 34 96 9f 97 0a 97 75 97 e0 98 4c 98 b8 99 24 99 90 99 fc 9a 68 9a d5 9b 42 9b af 9c 1c 9c 89 9c f7 9d 64 9d d2 9e 40 9e ae 9f 1d 9f 8b 9f fa a0 69 a0 d8 a1 47 a1 b6 a2 26 a2 96 a3 06 a3 76 a3 e6 a4 56 a4 c7 a5 38 a5 a9 a6 1a a6 8b a6 fd a7 6e a7 e0 a8 52 a8 c4 a9 37 a9 a9 aa 1c aa 8f ab 02 ab 75 ab e9 ac 5c ac d0 ad 44 ad b8 ae 2d ae a1 af 16 af 8b b0 00 b0 75 b0 ea b1 60 b1 d6 b2 4b b2 c2 b3 38 b3 ae b4 25 b4 9c b5 13 b5 8a b6 01 b6 79 b6 f0 b7 68 b7 e0 b8 59 b8 d1 b9 4a b9 c2 ba 3b ba b5 bb 2e bb a7 bc 21 bc 9b bd 15 bd 8f be 0a be 84 be ff bf 7a bf f5 c0 70 c0 ec c1 67 c1 e3 c2 5f c2 db c3 58 c3 d4 c4 51 c4 ce c5 4b c5 c8 c6 46 c6 c3 c7 41 c7 bf c8 3d c8 bc c9 3a c9 b9 ca 38 ca b7 cb 36 cb b6 cc 35 cc b5 cd 35 cd b5 ce 36 ce b6 cf 37 cf b8 d0 39 d0 ba d1 3c d1 be d2 3f d2 c1 d3 44 d3 c6 d4 49 d4 cb d5 4e d5 d1 d6 55 d6 d8 d7 5c d7 e0 d8 64 d8 e8 d9 6c d9 f1 da 76 da fb db 80 dc 05 dc 8a dd 10 dd 96 de 1c de a2 df 29 df af e0 36 e0 bd e1 44 e1 cc e2 53 e2 db e3 63 e3 eb e4 73 e4 fc e5 84 e6 0d e6 96 e7 1f e7 a9 e8 32 e8 bc e9 46 e9 d0 ea 5b ea e5 eb 70 eb fb ec 86 ed 11 ed 9c ee 28 ee b4 ef 40 ef cc f0 58 f0 e5 f1 72 f1 ff f2 8c f3 19 f3 a7 f4 34 f4 c2 f5 50 f5 de f6 6d f6 fb f7 8a f8 19 f8 a8 f9 38 f9 c7 fa 57 fa e7 fb 77 fc 07 fc 98 fd 29 fd ba fe 4b fe dc ff 6d ff ff 64 65 73 63 00 00 00 00 00 00 00 2e 49 45 43 20 36 31 39 36 36 2d 32 2d 31 20 44 65 66 61 75 6c 74 20 52 47 42 20 43 6f 6c 6f 75 72 20 53 70 61 63 65 20 2d 20 73 52 47 42 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 58 59 5a 20 00 00 00 00 00 00 62 99 00 00 b7 85 00 00 18 da 58 59 5a 20 00 00 00 00 00 00 00 00 00 50 00 00 00 00 00 00 6d 65 61 73 00 00 00 00 00 00 00 01 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 02 58 59 5a 20 00 00 00 00 00 00 03 16 00 00 03 33 00 00 02 a4 58 59 5a 20 00 00 00 00 00 00 6f a2 00 00 38 f5 00 00 03 90 73 69 67 20 00 00 00 00 43 52 54 20 64 65 73 63 00 00 00 00 00 00 00 2d 52 65 66 65 72 65 6e 63 65 20 56 69 65 77 69 6e 67 20 43 6f 6e 64 69 74 69 6f 6e 20 69 6e 20 49 45 43 20 36 31 39 36 36 2d 32 2d 31 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 58 59 5a 20 00 00 00 00 00 00 f6 d6 00 01 00 00 00 00 d3 2d 74 65 78 74 00 00 00 00 43 6f 70 79 72 69 67 68 74 20 49 6e 74 65 72 6e 61 74 69 6f 6e 61 6c 20 43 6f 6c 6f 72 20 43 6f 6e 73 6f 72 74 69 75 6d 2c 20 32 30 30 39 00 00 73 66 33 32 00 00 00 00 00 01 0c 44 00 00 05 df ff ff f3 26 00 00 07 94 00 00 fd 8f ff ff fb a1 ff ff fd a2 00 00 03 db 00 00 c0 75 >";


    /**
     * Fixed PDF text selected by index. Inserting or removing an entry shifts every later index
     * used in this class, so entries must keep their positions. Entry 43, '/Kids []', is the
     * fallback copied into kidsBuf for a new document.
     */
    static String[] objectStrings =
    {
        "%PDF-1.4",                                     // 0
        " 0 obj",                                       // 1
        "<<",                                           // 2
        "/Type /Catalog",                               // 3
        "/Pages ",                                      // 4
        ">>",                                           // 5
        "endobj",                                       // 6
        " 0 obj",                                       // 7
        "[ /PDF /ImageB  ]",                            // 8
        "endobj",                                       // 9
        " 0 obj",                                       // 10
        "<<",                                           // 11
        "/Type /Pages",                                 // 12
        " 0 R ",                                        // 13
        "/Count ",                                      // 14
        "/MediaBox [ 0 0 ",                             // 15
        ">>",                                           // 16
        "endobj",                                       // 17
        " 0 obj",                                       // 18
        "<<",                                           // 19
        "/Type /Page",                                  // 20
        "/Parent ",                                     // 21
        "/Resources <<",                                // 22
        "/XObject <<",                                  // 23
        "/Snow",                                        // 24
        ">>",                                           // 25
        "/ProcSet ",                                    // 26
        ">>",                                           // 27
        "/Contents ",                                   // 28
        ">>",                                           // 29
        "endobj",                                       // 30
        " 0 obj",                                       // 31
        "<< /Length %d >>",                             // 32
        "stream",                                       // 33
        "1 0 0 1 0 0 cm",                               // 34
        "/Snow",                                        // 35
        "endstream",                                    // 36
        "endobj",                                       // 37
        "/Kids [",                                      // 38
        "]",                                            // 39
        "/Font << ",                                    // 40
        " g",                                           // 41
        "/XObject <<",                                  // 42
        "/Kids []",                                     // 43
        "/ProcSet [ /PDF /Text ]",                      // 44
        "%PDF-1.5",                                     // 45
        "%PDF-1.6",                                     // 46
        "/ViewerPreferences<</PrintScaling/None>>",     // 47
        "/Metadata ",                                   // 48
        "/MarkInfo << /Marked true >>",                 // 49
        "",                                             // 50
        "/StructTreeRoot << /Type /StructTreeRoot >>",  // 51
        "/OutputIntents [ << /DestOutputProfile ",      // 52
        " 0 R /OutputConditionIdentifier(Custom)/Info(sRGB IEC61966-2.1)/S/GTS_PDFA1/Type/OutputIntent >> ]",  // 53
    };

    /**
     * xref and trailer text by index. Entry 2 is the free entry for object 0, and entries 4 to 9
     * and 11 frame the trailer and startxref.
     */
    static String[] xrefStrings =
    {
        "xref",                                         // 0
        "0 ",                                           // 1
        "0000000000 65535 f",                           // 2
        " 00000 n",                                     // 3
        "trailer",                                      // 4
        "<<",                                           // 5
        "/Size ",                                       // 6
        "/Root ",                                       // 7
        ">>",                                           // 8
        "startxref",                                    // 9
        "",                                             // 10
        "%%EOF",                                        // 11
        "/ID [<10BD9075344DD4E3034823FF419E85B1><70038F1C42631A48A50FA6E56A52C92C>]",       // 12
        "",                                             // 13
    };

    /*
    * 	Image object strings.
    */
    static String[] imageStrings =
    {
        " 0 obj",                               // 0
        "<<",                                   // 1
        "/Type /XObject",                       // 2
        "/Subtype /Image",                      // 3
        "/Name /Snow",                          // 4
        "/Width ",                              // 5
        "/Height ",                             // 6
        "/BitsPerComponent ",                   // 7
        "/ColorSpace /DeviceGray",              // 8
        "/ColorSpace /DeviceRGB",               // 9
        "/Filter /CCITTFaxDecode",              // 10
        "/Filter /DCTDecode",                   // 11
        "/Length ",                             // 12
        ">>",                                   // 13
        "stream",                               // 14
        "endstream",                            // 15
        "endobj",                               // 16
        " 0 obj",                               // 17
        " ",                                    // 18
        "endobj",                               // 19
        "/Filter /LZWDecode",                   // 20
        "/Decode [1 0 1 0 1 0 1 0]",            // 21
        "/Filter /JBIG2Decode",                 // 22
        "/Decode[0.0 1.0]",                     // 23
        "/Filter /JPXDecode",                   // 24
        "",                                     // 25
        "/Filter /ASCIIHexDecode ",             // 26
        "/N ",                                  // 27
        "/Filter /FlateDecode ",                // 28
    };

    /*
    * 	Fax special parameters.
    */
    static String[] faxParmStrings =
    {

        "/DecodeParms <<",                      // 0
        "/K -1",                                // 1
        "/Columns ",                            // 2
        "/EndOfBlock false",                    // 3
        "/EndOfLine false",                     // 4
        "/EncodedByteAlign false",              // 5
        ">>",                                   // 6
        "",                                     // 7
    };

    /**
     * The XMP packet written line by line into object 2. The /Length in entry 0 is fixed text and
     * is not recomputed from the lines, so editing them changes the stream size without changing
     * that value.
     */
    static String[] xmpStrings =
    {
        "<</Type/Metadata/Subtype/XML/Length 1046>>",                               // 0
        "stream",                                                                   // 1
        "<?xpacket begin=\"\u00ef\u00bb\u00bf\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>", // 2
        "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\">",                                   // 3
        "   <rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">",   // 4
        "      <rdf:Description rdf:about=\"\"",                                    // 5
        "            xmlns:pdfx=\"http://ns.adobe.com/pdfx/1.3/\">",                 // 6
        "      </rdf:Description>",                                                 // 7
        "      <rdf:Description rdf:about=\"\"",                                    // 8
        "            xmlns:xap=\"http://ns.adobe.com/xap/1.0/\">",                   // 9
        "         <xap:ModifyDate>2010-03-25T11:20:09-04:00</xap:ModifyDate>",      // 10
        "         <xap:CreateDate>2010-03-25T11:20:09-04:00</xap:CreateDate>",      // 11
        "         <xap:MetadataDate>2010-03-25T11:20:09-04:00</xap:MetadataDate>",  // 12
        "      </rdf:Description>",                                                 // 13
        "      <rdf:Description rdf:about=\"\"",                                    // 14
        "            xmlns:dc=\"http://purl.org/dc/elements/1.1/\">",               // 15
        "         <dc:format>application/pdf</dc:format>",                          // 16
        "      </rdf:Description>",                                                 // 17
        "      <rdf:Description rdf:about=\"\"",                                    // 18
        "            xmlns:pdfaid=\"http://www.aiim.org/pdfa/ns/id/\">",             // 19
        "         <pdfaid:part>1</pdfaid:part>",                                    // 20
        "         <pdfaid:conformance>A</pdfaid:conformance>",                       // 21
        "      </rdf:Description>",                                                 // 22
        "   </rdf:RDF>",                                                            // 23
        "</x:xmpmeta>",                                                             // 24
        "<?xpacket end=\"w\"?>",                                                    // 25
        "endstream",                                                                // 26
        "endobj",                                                                   // 27
    };

}
