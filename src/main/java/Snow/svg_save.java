/*
 * Turns a vector drawing stream held in a byte array into SVG text written to a ByteStream. save
 * fills an ImageDecoder with the input and output. findMarkers then bounds the data between %%SOF
 * and %%EOF and reads the page size, which writeHeader needs. writeBody scans for slash- or
 * percent-prefixed keywords and sends each one to a writer for text, lines, rectangles, curves or
 * embedded images. The ImageDecoder fields are shared state between these steps: sampleA/sampleB
 * hold the current point, scaleX/scaleY/ratio/threshold hold the operands of the shape being
 * drawn, rowStart/rowEnd/colStart hold the current RGB colour, and checksum records whether a font
 * group is open.
 */
package Snow;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.text.DecimalFormat;

final class svg_save
{
    static int pageWidth = 612;
    static int pageHeight = 792;
    /**
     * writeHeader writes the first line as is, then builds one line from the second and third
     * entries with width, height and viewBox attributes placed between them.
     */
    static String[] headerLines =
    {
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
        "<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"",
        "version=\"1.1\">"
    };

    /**
     * Converts vector data to SVG format.
     *
     * @param reader the output the SVG is written to.
     * @param marker the vector data to convert.
     * @return 0 if successful.
     */
    static int save(ByteStream reader, byte[] marker)
    {
        ImageDecoder decoder = new ImageDecoder();
        if (decoder == null)
        {
            return -1;
        }
        decoder.lookup = new byte[1536];

        // The whole marker array is the input. writeBody and drawImage read it only up to
        // inputPos, which findMarkers sets.
        decoder.inputBuf = marker;
        decoder.reader = reader;
        // checksum acts as an "open <g> group" flag. startFont sets it and endGroup closes the
        // group and clears it.
        decoder.checksum = 0;

        // The colour starts at -1 so that the first Color command can never match the stored
        // colour and is always recorded.
        decoder.rowStart = -1;
        decoder.rowEnd = -1;
        decoder.colStart = -1;

        decoder.marker = SnbdUtil.swapShort((short) 0xA0D);

        // Must run before writeHeader: it ends with pdf_vect.parsePageSize, and writeHeader reads
        // decoder.width and decoder.height.
        int status = findMarkers(decoder);
        if (status < 0)
        {
            return status;
        }
        writeHeader(decoder);
        writeBody(decoder);

        // Closes the group left open by the last Font command, if there was one.
        endGroup(decoder);

        pdf_vect.writeString("</svg>", decoder);
        return 0;
    }

    /**
     * write a svg header.
     *
     * @param decoder a decoder.
     * @return 0 if succesful.
     */
    static int writeHeader(ImageDecoder decoder)
    {
        String line;

        line = headerLines[0];
        pdf_vect.writeString(line, decoder);

        line = new String(headerLines[1]);
        // Width and height are given in points, while the viewBox uses the same numbers as
        // unitless user units, so one unit equals one point.
        line += " width=\"" + decoder.width + "pt\"" + " height=\"" + decoder.height + "pt\"";
        line += " viewBox=\"0 0 " + decoder.width + " " + decoder.height + "\" ";
        line += new String(headerLines[2]);

        pdf_vect.writeString(line, decoder);

        return 0;
    }

    /**
     * Searches for %%SOF and %%EOF tags.
     *
     * @param decoder a decoder.
     * @return 0 if successful.
     */
    static int findMarkers(ImageDecoder decoder)
    {
        int pChar = 0;
        int bLen = 0;
        int status = 0;

        /* Find the %%SOF marker. */

        for (pChar = 0; pChar < 500; pChar++)
        {
            // Only the first 500 bytes are searched for %%SOF. If it is not there the method
            // returns -3.
            if (decoder.inputBuf[pChar] != '%')
            {
                continue;
            }
            if (pdf_vect.differs("%%SOF", decoder.inputBuf, pChar, 5))
            {
                continue;
            }
            else
            {
                break;
            }
        }
        if (pChar == 500)
        {
            return -3;
        }

        /* Find the %%EOF marker. */

        for (bLen = pChar; bLen < decoder.inputBuf.length; bLen++)
        {
            // The %%EOF search starts at the %%SOF position, so an %%EOF before it is ignored.
            if (decoder.inputBuf[bLen] != '%')
            {
                continue;
            }
            if (!pdf_vect.differs("%%EOF", decoder.inputBuf, bLen, 5))
            {
                break;
            }
        }

        // Input with no %%EOF is rejected with -3.
        if (bLen >= decoder.inputBuf.length)
        {
            return -3;
        }

        /* The data ends at the %%EOF marker. */

        decoder.inputPos = bLen;
        // inputPos now holds the offset of %%EOF, and every later scan in writeBody and drawImage
        // stops there.
        status = pdf_vect.parsePageSize(decoder);
        if (status < 0)
        {
            return status;
        }
        return 0;
    }

    /**
     * Ends the current graphics group.
     * @param decoder a decoder.
     */
    static void endGroup(ImageDecoder decoder)
    {
        // Writes the closing tag only when startFont has opened a group, so calling this twice or
        // with no font emits nothing extra.
        if (decoder.checksum != 0)
        {
            pdf_vect.writeString("</g>", decoder);
        }
        decoder.checksum = 0;
    }

    /**
     * write svg data.
     *
     * @param decoder a decoder.
     * @return the status of the last drawing command.
     */
    static int writeBody(ImageDecoder decoder)
    {
        int iLen = 0;
        int status = 0;
        // dubBuf receives up to eight numeric operands. For text commands, parseOperands also
        // fills chrBuf with the string and intBuf[0] with its length, which becomes outputPos.
        double[] dubBuf = new double[8];
        int[] intBuf = new int[2];
        byte[] chrBuf = new byte[5000];

        if (chrBuf == null)
        {
            return -1;
        }
        byte[] pSample = null;
        decoder.checksum = 0;
        iLen = 0;
        pSample = decoder.inputBuf;
        int nImages = 0;
        while (iLen < decoder.inputPos)
        {
            // Skips to the next '/' or '%' and then past the whole run of them, so the keyword is
            // matched at its first letter; for "%%EOF" or "/Line" iLen lands on 'E' or 'L'.
            while (pSample[iLen] != '/' && pSample[iLen] != '%' &&
                   iLen < decoder.inputPos)
            {
                iLen++;
            }
            if (iLen >= decoder.inputPos)
            {
                break;
            }

            while ((pSample[iLen] == '/' || pSample[iLen] == '%') &&
                   iLen < decoder.inputPos)
            {
                iLen++;
            }
            if (iLen >= decoder.inputPos)
            {
                break;
            }

            // Font counts as a command only when whitespace or a control byte follows it. Keys
            // such as /FontHeight are stepped over 4 bytes at a time, and FilledRectangle fails
            // the "Font" test and falls through to its own branch below.
            if (pSample[iLen] == 'F' && !pdf_vect.differs("Font", pSample, iLen, 4))
            {
                if (pSample[iLen + 4] <= ' ')
                {
                    iLen = startFont(decoder, iLen);
                    if (iLen < 0)
                    {
                        break;
                    }
                    continue;
                }
                else
                {
                    iLen += 4;
                    continue;
                }
            }
            // Xpos and Ypos set the current point, which text commands use as their anchor and
            // Line uses as its start.
            if (pSample[iLen] == 'X' && !pdf_vect.differs("Xpos", pSample, iLen, 4))
            {
                iLen = pdf_vect.parseOperands(pSample, iLen, dubBuf, null, intBuf);
                decoder.sampleA = dubBuf[0];
                continue;
            }
            if (pSample[iLen] == 'Y' && !pdf_vect.differs("Ypos", pSample, iLen, 4))
            {
                iLen = pdf_vect.parseOperands(pSample, iLen, dubBuf, null, intBuf);
                decoder.sampleB = dubBuf[0];
                continue;
            }
            // SOTU must be tested before SOT, because "SOT" also matches the first three bytes of
            // "SOTU".
            if (pSample[iLen] == 'S' && ! pdf_vect.differs("SOTU", pSample, iLen, 4))
            {
                /* Two-byte text */

                iLen = pdf_vect.parseOperands(pSample, iLen, dubBuf, chrBuf, intBuf);
                // Text is placed at the current point: drawText reads scaleX/scaleY, so the
                // position is copied there from sampleA/sampleB.
                decoder.scaleX = decoder.sampleA;
                decoder.scaleY = decoder.sampleB;
                decoder.outputBuf = chrBuf;
                decoder.outputPos = intBuf[0];
                status = drawText(decoder, true);
                continue;
            }
            if (pSample[iLen] == 'S' && ! pdf_vect.differs("SOT", pSample, iLen, 3))
            {
                /* Text */

                iLen = pdf_vect.parseOperands(pSample, iLen, dubBuf, chrBuf, intBuf);
                decoder.scaleX = decoder.sampleA;
                decoder.scaleY = decoder.sampleB;
                decoder.outputBuf = chrBuf;
                decoder.outputPos = intBuf[0];
                status = drawText(decoder, false);
                continue;
            }
            if (pSample[iLen] == 'I' && !pdf_vect.differs("Image", pSample, iLen, 5))
            {
                // drawImage returns the position after the image's DrawImage command, or a
                // negative value, which ends the scan.
                iLen = drawImage(decoder, iLen);
                if (iLen < 0)
                {
                    break;
                }
                nImages++;
                continue;
            }
            if (pSample[iLen] == 'M' && !pdf_vect.differs("Moveto", pSample, iLen, 6))
            {
                iLen = pdf_vect.parseOperands(pSample, iLen, dubBuf, null, intBuf);
                decoder.sampleA = dubBuf[0];
                decoder.sampleB = dubBuf[1];
                continue;
            }
            if (pSample[iLen] == 'L' && !pdf_vect.differs("Line", pSample, iLen, 4))
            {
                /* Line */

                iLen = pdf_vect.parseOperands(pSample, iLen, dubBuf, null, intBuf);
                decoder.scaleX = dubBuf[0];
                decoder.scaleY = dubBuf[1];
                status = drawLine(decoder);
                // The line's end point becomes the current point, so consecutive Line commands
                // draw a connected polyline.
                decoder.sampleA = dubBuf[0];
                decoder.sampleB = dubBuf[1];
                continue;
            }
            if (pSample[iLen] == 'R' && !pdf_vect.differs("Rectangle", pSample, iLen, 9))
            {
                // Rectangle operands are x, y, width and height, stored in scaleX, scaleY, ratio
                // and threshold for drawRect and fillRect.
                iLen = pdf_vect.parseOperands(pSample, iLen, dubBuf, null, intBuf);
                decoder.scaleX = dubBuf[0];
                decoder.scaleY = dubBuf[1];
                decoder.ratio = dubBuf[2];
                decoder.threshold = dubBuf[3];
                status = drawRect(decoder);
                continue;
            }

            if (pSample[iLen] == 'F' && !pdf_vect.differs("FilledRectangle", pSample, iLen, 15))
            {
                iLen = pdf_vect.parseOperands(pSample, iLen, dubBuf, null, intBuf);
                decoder.scaleX = dubBuf[0];
                decoder.scaleY = dubBuf[1];
                decoder.ratio = dubBuf[2];
                decoder.threshold = dubBuf[3];
                status = fillRect(decoder);
                continue;
            }

            if (pSample[iLen] == 'C' && !pdf_vect.differs("Curve", pSample, iLen, 5))
            {
                iLen = pdf_vect.parseOperands(pSample, iLen, dubBuf, null, intBuf);
                decoder.scaleX = dubBuf[0];
                decoder.scaleY = dubBuf[1];
                decoder.ratio = dubBuf[2];
                decoder.threshold = dubBuf[3];
                status = drawCurve(decoder);
                continue;
            }

            if (pSample[iLen] == 'C' && !pdf_vect.differs("Color", pSample, iLen, 5))
            {
                iLen = pdf_vect.parseOperands(pSample, iLen, dubBuf, null, intBuf);
                // A Color equal to the stored one is skipped. Otherwise its three values become
                // the RGB colour used by later lines, rectangles and text.
                if (decoder.rowStart == (int) dubBuf[0] &&
                    decoder.rowEnd == (int) dubBuf[1] &&
                    decoder.colStart == (int) dubBuf[2])
                {
                    continue;
                }
                decoder.rowStart = (int) dubBuf[0];
                decoder.rowEnd = (int) dubBuf[1];
                decoder.colStart = (int) dubBuf[2];
                status = setColor(decoder);
                continue;
            }

            if (pSample[iLen] == 'E' && !pdf_vect.differs("EOF", pSample, iLen, 3))
            {
                // An EOF keyword moves the position to the end bound and stops the scan.
                iLen = decoder.inputPos;
                break;
            }
        }

        chrBuf = null;
        // Returns the status of the last drawing command handled, or 0 when none ran.
        return status;
    }

    /**
     * write a string.
     *
     * @param decoder a decoder.
     * @param format True for two-byte text written as a hex character reference.
     * @return 0 if succesful.
     */
    static int drawText(ImageDecoder decoder, boolean format)
    {
        String str = "<text ";

        // A fill style is written only when the colour is not 0, 0, 0; black text carries no
        // style, since black is the SVG default fill.
        if (decoder.rowStart != 0 ||
            decoder.rowEnd != 0 ||
            decoder.colStart != 0)
        {
            str += "style=\" fill: rgb(" + decoder.rowStart + ", " +
                                  decoder.rowEnd + ", " + decoder.colStart + ");\"";
        }

        // formatCoord supplies the surrounding quotes and a trailing space, so the attributes need
        // no separators of their own.
        str += " x=" + formatCoord(decoder.scaleX) + "y=" + formatCoord(decoder.scaleY) + ">";

        String line = null;
        if (format)
        {
            byte[] chars = new byte[2 * decoder.outputPos];

            int iLen = 0;
            int oLen = 0;
            // Reads the text two bytes at a time with the second byte as the high half: bytes
            // 0x41, 0x00 give the hex digits "0041", which become the reference "&#x0041;".
            for (iLen = 0; iLen < decoder.outputPos; iLen = iLen + 2)
            {
                chars[oLen++] = (byte) SnbdUtil.toHex((char) ((decoder.outputBuf[iLen + 1] >> 4) & 0xF));
                chars[oLen++] = (byte) SnbdUtil.toHex((char) (decoder.outputBuf[iLen + 1] & 0xF));
                chars[oLen++] = (byte) SnbdUtil.toHex((char) ((decoder.outputBuf[iLen] >> 4) & 0xF));
                chars[oLen++] = (byte) SnbdUtil.toHex((char) (decoder.outputBuf[iLen] & 0xF));
            }

            line = str;
            for (int kk = 0; kk < oLen; kk += 4)
            {
                line += "&#x" + new String(chars, kk, 4) + ";";
            }
        }
        else
        {
            /* Protect any ampersands. */

            for (int ii = 0; ii < decoder.outputPos; ii++)
            {
                // Every '&' is replaced with '*' in the shared output buffer, and '<' and '>' are
                // escaped below, so the text cannot break the XML.
                if (decoder.outputBuf[ii] == '&')
                {
                    decoder.outputBuf[ii] = '*';
                }
            }

            line = str + new String(decoder.outputBuf, 0, decoder.outputPos).replace("<", "&lt;").replace(">", "&gt;");
        }
        String str2 = "</text>";
        str2 = line + str2;
        pdf_vect.writeString(str2, decoder);

        return 0;
    }

    /**
     * write a line.
     *
     * @param decoder a decoder.
     * @return 0 if successful.
     */
    static int drawLine(ImageDecoder decoder)
    {
        String line;

        // Draws from the current point (sampleA, sampleB) to the end point in scaleX/scaleY. The
        // tag is left open here and closed by the style line written next.
        line = "<line x1=" + formatCoord(decoder.sampleA) + "y1=" + formatCoord(decoder.sampleB) + "x2=" +
                              formatCoord(decoder.scaleX) + "y2=" + formatCoord(decoder.scaleY);

        pdf_vect.writeString(line, decoder);

        String style = "    style=\"stroke: ";
        style = new String(style + "rgb(" + decoder.rowStart + ", " +
                               decoder.rowEnd + ", " + decoder.colStart + ");\"/>");

        pdf_vect.writeString(style, decoder);

        return 0;
    }

    /**
     * Writes an empty rectangle.
     * @param decoder a decoder.
     * @return 0 if successful.
     */
    static int drawRect(ImageDecoder decoder)
    {
        String line;

        line = "<rect x=" + formatCoord(decoder.scaleX) + "y=" + formatCoord(decoder.scaleY);
        line = new String(line + "width=" + formatCoord(decoder.ratio) + "height=" + formatCoord(decoder.threshold));
        pdf_vect.writeString(line, decoder);

        // fill: none makes this an outline; the stroke line below closes both the style attribute
        // and the tag.
        line = "    style=\"fill: none;";
        pdf_vect.writeString(line, decoder);

        String stroke = "    stroke: ";
        stroke += "rgb(" + decoder.rowStart + ", " + decoder.rowEnd + ", " + decoder.colStart + ");\"/>";
        pdf_vect.writeString(stroke, decoder);

        return 0;
    }

    /**
     * Writes a filled rectangle.
     * @param decoder a decoder.
     * @return 0 if successful.
     */
    static int fillRect(ImageDecoder decoder)
    {
        String line;

        line = "<rect x=" + formatCoord(decoder.scaleX) + "y=" + formatCoord(decoder.scaleY);
        line = new String(line + "width=" + formatCoord(decoder.ratio) + "height=" + formatCoord(decoder.threshold));
        pdf_vect.writeString(line, decoder);

        // The fill and the stroke both use the current colour, so the outline matches the
        // interior.
        line = "    style=\"fill: rgb(" + decoder.rowStart + ", " + decoder.rowEnd + ", " +
            decoder.colStart + ");";
        pdf_vect.writeString(line, decoder);

        line = "    stroke: ";
        line = new String(line + "rgb(" + decoder.rowStart + ", " + decoder.rowEnd + ", " + decoder.colStart + ");\"/>");
        pdf_vect.writeString(line, decoder);

        return 0;
    }

    /**
     * Reads an image and writes SVG code for it.
     *
     * @param decoder a decoder.
     * @param pBuf The start of the image.
     * @return the position after the image, or -1 on error.
     */
    static int drawImage(ImageDecoder decoder, int pBuf)
    {
        String str = null;
        int imageHeight = 0;
        int imageWidth = 0;
        int dataBits = 0;
        // Stays IMG_TYPE_NONE when the Compression value matches none of the names below, so
        // unknown values go through the raw-bitmap path.
        int imageType = IMG_TYPE_NONE;
        byte chrLen[] = new byte[40];

        pdf_vect.findValue(decoder, "/ImageWidth", pBuf, chrLen, new int[1]);
        imageWidth = pdf_vect.parseInt(chrLen);

        pdf_vect.findValue(decoder, "/ImageHeight", pBuf, chrLen, new int[1]);
        imageHeight = pdf_vect.parseInt(chrLen);

        pdf_vect.findValue(decoder, "/Bitsperpixel", pBuf, chrLen, new int[1]);
        dataBits = pdf_vect.parseInt(chrLen);

        /* Try to figure out the underlying image type. */

        pdf_vect.findValue(decoder, "/Compression", pBuf, chrLen, new int[1]);
        if (!pdf_vect.differs("CCITT_G4", chrLen, 0, 8))
        {
            imageType = IMG_TYPE_CCITT;
        }
        else if (!pdf_vect.differs("JPEG", chrLen, 0, 4))
        {
            imageType = IMG_TYPE_JPEG;
        }
        else if (!pdf_vect.differs("NONE", chrLen, 0, 5))
        {
            imageType = IMG_TYPE_NONE;
        }
        else if (!pdf_vect.differs("IMAGE", chrLen, 0, 5))
        {
            imageType = IMG_TYPE_UNCOMPRESSED;
        }

        /* Allocate enough room for the image. */

        pdf_vect.findValue(decoder, "/Length", pBuf, chrLen, new int[1]);
        int dataLen = pdf_vect.parseInt(chrLen);
        // A negative length or one larger than the whole input is rejected before the buffer is
        // allocated.
        if (dataLen < 0 || dataLen > decoder.inputBuf.length)
        {
            return -1;
        }
        byte[] imgBuf = new byte[dataLen + 100];
        if (imgBuf == null)
        {
            return -1;
        }

        byte[] chars = decoder.inputBuf;

        /* Copy the compressed image. */

        while (chars[pBuf] != '%' || pdf_vect.differs("%%SOI", chars, pBuf, 5))
        {
            pBuf++;
            if (pBuf >= decoder.inputPos)
            {
                break;
            }
        }
        // No %%SOI before the end bound means there is no image data, and -1 is returned.
        if (pBuf >= decoder.inputPos)
        {
            return -1;
        }

        /* Skip the line. */

        while (chars[pBuf] != '\n' && chars[pBuf] != '\r')
        {
            // Image data starts at the first byte after the %%SOI line and its line-break bytes.
            pBuf++;
        }

        while (chars[pBuf] == '\n' || chars[pBuf] == '\r')
        {
            pBuf++;
        }

        // Rejects a length that would run past the end of the input array.
        if (dataLen > chars.length - pBuf)
        {
            return -1;
        }

        System.arraycopy(chars, pBuf, imgBuf, 0, dataLen);

        // pBuf now points just past the image bytes, and the DrawImage search below starts there.
        pBuf += dataLen;

        /*
         * See if we need to decompress the image.
         */

        if (imageType == IMG_TYPE_NONE || imageType == IMG_TYPE_CCITT)
        {
            DataInputStream clipStream = new DataInputStream(new ByteArrayInputStream(imgBuf));
            Snowbnd bmap = null;
            if (imageType == IMG_TYPE_NONE)
            {
                // Raw data is read as packed 1-bit rows of (imageWidth + 7) / 8 bytes; a width of
                // 100 gives 13 bytes per source row. Copying stops early if the next row would run
                // past the buffer.
                bmap = new Snowbnd(imageWidth, imageHeight, 1);
                bmap.dis_dib.header.biCompression = BI_RGB;

                int bmwidth = SnbdUtil.bytesPerRow(imageWidth, dataBits);
                int dwidth = ((imageWidth + 7) / 8);
                byte[] imageB = new byte[bmwidth + 10];

                int jj = 0;
                for (jj = 0; jj < imageHeight && jj * dwidth + bmwidth <= imgBuf.length; jj++)
                {
                    System.arraycopy(imgBuf, jj * dwidth, imageB, 0, bmwidth);
                    bmap.writeRow(imageB, jj, bmwidth);
                }
            }
            else
            {
                bmap = new Snowbnd();
                // CCITT G4 data is decompressed from the stream into the bitmap.
                bmap.IMG_decompress_fax(clipStream, -1, imageWidth, imageHeight, 2, 0);
            }

            int size[] = new int[1];
            // The re-saved bitmap replaces imgBuf, and size[0] gives its new length. JPEG and
            // IMAGE data skip this block and are embedded byte for byte.
            imgBuf = bmap.IMG_save_bitmap(dataLen / 2, 20000, 43, size);
            dataLen = size[0];
        }

        /* Find where the image is drawn. */

        int intBuf[] = new int[2];
        double dubBuf[] = new double[8];
        while (pBuf < decoder.inputPos)
        {
            // The DrawImage operands give the x, y, width and height at which the image is placed.
            if (chars[pBuf] != 'D' || pdf_vect.differs("DrawImage", chars, pBuf, 9))
            {
                pBuf++;
                continue;
            }

            pBuf = pdf_vect.parseOperands(chars, pBuf, dubBuf, null, intBuf);
            decoder.scaleX = dubBuf[0];
            decoder.scaleY = dubBuf[1];
            decoder.ratio = dubBuf[2];
            decoder.threshold = dubBuf[3];
            break;
        }

        // Without a DrawImage command no image element is written, and the end position is
        // returned.
        if (pBuf >= decoder.inputPos)
        {
            return pBuf;
        }

        str = "<image x=" + formatCoord(decoder.scaleX) + "y=" + formatCoord(decoder.scaleY) + "width=" +
                             formatCoord(decoder.ratio) + "height=" + formatCoord(decoder.threshold) +
                             "xlink:href=\"data:image/";
        // 1-bit images are labelled PNG; all others are labelled JPEG.
        if (dataBits == 1)
        {
            str += "png;base64,";
        }
        else
        {
            str += "jpeg;base64,";
        }
        pdf_vect.writeString(str, decoder);

        /* Move the output back two bytes before the image data. */

        decoder.reader.seekSafe(-2, 1);

        // The base64 text follows directly, so it overwrites the last two bytes of what
        // writeString just emitted.
        writeBase64(decoder, imgBuf, dataLen);

        str = "\"/>";
        pdf_vect.writeString(str, decoder);

        return pBuf;
    }

    /**
     * encode an image to write.
     *
     * @param decoder the decoder.
     * @param data The image data to encode as base 64.
     * @param len The length of data.
     * @return 0 if successful.
     */
    static int writeBase64(ImageDecoder decoder, byte[] data, int len)
    {
        int status = 0;
        int dPos = 0;
        int src = 0;
        int ii = 0;
        // The 64-character base64 alphabet is copied into lookup as bytes, one per char.
        byte lookup[] = new byte[96];
        // Holds one output block: 100 passes of 19 groups at 4 characters each, 7600 bytes in all.
        byte outbuf[] = new byte[7620];

        String nameStr = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        nameStr.getBytes(0, 64, lookup, 0);

        int outLen = 0;
        src = 0;
        while (src < len)
        {
            outLen = 0;
            for (dPos = 0; dPos < 100; dPos++)
            {
                int targetPage;
                int bits;
                for (ii = 0; ii < 19; ii++)
                {
                    int rem = len - src;
                    // Packs up to three input bytes into 24 bits, with zeros standing in past the
                    // end. For a final single byte 0x4D the value is 0x4D0000, which gives "T",
                    // "Q" and then two '=' pads, so "TQ==".
                    targetPage = ((data[src] & 0xFF) << 16) + (rem > 1 ? (data[src + 1] & 0xFF) << 8 : 0) + (rem > 2 ? data[src + 2] & 0xFF : 0);
                    src = src + 3;

                    /* Encode three bytes as four characters. */

                    bits = targetPage >> 18;
                    outbuf[outLen++] = lookup[bits & 0x3F];

                    bits = targetPage >> 12;
                    outbuf[outLen++] = lookup[bits & 0x3F];

                    bits = targetPage >> 6;
                    outbuf[outLen++] = rem > 1 ? lookup[bits & 0x3F] : (byte) '=';

                    bits = targetPage;
                    outbuf[outLen++] = rem > 2 ? lookup[bits & 0x3F] : (byte) '=';

                    // Stops as soon as the input is used up, so the last group may be partial and
                    // padded.
                    if (src >= len)
                    {
                        break;
                    }
                }

                if (src >= len)
                {
                    break;
                }
            }

            /* Write out the encoded block. */

            decoder.reader.writeBytes(outbuf, 0, outLen);
        } // while (src < len)

        return status;
    }

    /**
     * Formats a coordinate as a quoted SVG attribute value.
     * @param value The input value.
     * @return a formatted string.
     */
    static String formatCoord(double value)
    {
        // "#.0000" always gives four decimals and no leading zero: 12 becomes "12.0000" and 0.25
        // becomes ".2500". The result is wrapped in quotes with a trailing space, for example
        // "\"12.0000\" ".
        DecimalFormat dForm = new DecimalFormat("#.0000");
        String dStr = new String(dForm.format(value));
        dStr = "\"" + dStr + "\" ";
        return dStr;
    }

    /**
     * Writes a curve as a "move" command.
     * @param decoder The decoder.
     * @return 0 if successful.
     */
    static int drawCurve(ImageDecoder decoder)
    {
        String line;
        // Writes only the end point of the curve, using the scaleX and scaleY operands.
        line = "<M" + formatCoord(decoder.scaleX) + formatCoord(decoder.scaleY) + " />";
        pdf_vect.writeString(line, decoder);
        return 0;
    }

    /**
     * A colour change writes nothing of its own.
     * @param decoder The decoder.
     * @return 0.
     */
    static int setColor(ImageDecoder decoder)
    {
        return 0;
    }

    /**
     * Starts a text group with the given font.
     * @param decoder The decoder.
     * @param pSample The position of the font command.
     * @return the position after the font command, or a negative value on error.
     */
    static int startFont(ImageDecoder decoder, int pSample)
    {
        int status = 0;
        int[] attrs = new int[1];
        byte[] chDotPos = new byte[40];

        byte chrBuf[] = new byte[1536];
        String svgLine;

        int bold = 0;
        int ii = 0;
        int italics = 0;
        int underline = 0;

        /* End the previous graphic group, if any. */

        endGroup(decoder);
        // Marks the new group as open, so that the next endGroup or the end of save writes its
        // closing tag.
        decoder.checksum = 1;

        pdf_vect.writeString("<g", decoder);

        /* The font height is required. */

        status = pdf_vect.findValue(decoder, "/FontHeight", pSample, chDotPos, attrs);
        // FontHeight is required: if it is missing, the negative result in attrs[0] is returned.
        if (attrs[0] < 0)
        {
            return attrs[0];
        }

        // weight holds the font size, which is written as font-size below.
        decoder.weight = pdf_vect.parseDouble(chDotPos, 0);

        /* The style flags are optional. */

        status = pdf_vect.findValue(decoder, "/FontBold", pSample, chDotPos, attrs);
        // Each optional flag is on when its value parses to a nonzero number.
        if (attrs[0] >= 0)
        {
            bold = pdf_save.parseDecimal(chDotPos, 0);
        }

        status = pdf_vect.findValue(decoder, "/FontItalic", pSample, chDotPos, attrs);
        if (attrs[0] >= 0)
        {
            italics = pdf_save.parseDecimal(chDotPos, 0);
        }

        status = pdf_vect.findValue(decoder, "/FontUnderline", pSample, chDotPos, attrs);
        if (attrs[0] >= 0)
        {
            underline = pdf_save.parseDecimal(chDotPos, 0);
        }

        status = pdf_vect.findValue(decoder, "/FontName", pSample, chDotPos, attrs);
        if (attrs[0] < 0)
        {
            return attrs[0];
        }
        // The family name ends at the first zero byte in the value buffer.
        for (ii = 0; chDotPos[ii] != 0 && ii < chDotPos.length; ii++)
        {
        }
        svgLine = "style=\"font-family: ";
        String family = new String(chDotPos, 0, ii);
        svgLine += family;
        svgLine += "; font-size: " + decoder.weight + ";";
        svgLine += " fill: rgb(0,0,0);";

        if (bold != 0)
        {
            svgLine = svgLine + " font-weight: bold;";
        }
        if (italics != 0)
        {
            svgLine = svgLine + " font-style: italic;";
        }

        svgLine += "\">";
        pdf_vect.writeString(svgLine, decoder);
        // Returns the position just past "Font". writeBody resumes scanning there, and keys such
        // as /FontHeight are then skipped as non-commands.
        return pSample + 4;
    }

    /**
     * Image kinds chosen from the Compression value. Only NONE and CCITT are re-encoded; the other
     * kinds are embedded as read.
     */
    private static final int IMG_TYPE_UNCOMPRESSED = -1;
    private static final int IMG_TYPE_NONE = 0;
    private static final int IMG_TYPE_JPEG = 1;
    private static final int IMG_TYPE_CCITT = 2;

    private static final int BI_RGB = 0;

}
