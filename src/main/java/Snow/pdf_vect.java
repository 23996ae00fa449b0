/*
 * Turns a line-oriented description of one page into PDF pieces. parseDocument runs first: it
 * finds the %%SOF and %%EOF markers and reads the page size, a chain of fonts (dec.context) and a
 * chain of images (dec.header) from /Key value lines. writeContent then walks the drawing keywords
 * in order and builds the content stream in dec.tempBuf, which it deflates and writes through
 * dec.reader. writeFontDict and writeImageObject write the dictionary entries for the n-th font or
 * image. All state lives in the ImageDecoder: inputPos bounds every scan, and checksum tracks
 * whether a BT text object is open.
 */
package Snow;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;
import java.util.zip.Deflater;

/**
 * Stateless holder of static helpers; each one reads and writes the fields of the ImageDecoder it
 * is given.
 */
final class pdf_vect {
    static int allocBuffer(ImageDecoder dec) {
        // Resets the write position and allocates a new buffer, so any content already in tempBuf
        // is dropped.
        dec.tempPos = 0;

        dec.tempBuf = new byte[BitmapRenderer.maxBufferSize];
        if (null == dec.tempBuf)
            return(-1);
        return(0);
    }

    static int appendBytes(ImageDecoder dec, byte[] src, int srcPos, int srcLen) {
        byte[] np = null;

        // Grows the buffer when fewer than srcLen plus 128 bytes are free. With length 1000,
        // tempPos 900 and srcLen 50, 900 > 822, so the buffer becomes 9242 bytes. Only the tempPos
        // bytes already written are copied over. tempBuf must already be allocated.
        if (dec.tempPos > dec.tempBuf.length - srcLen - 128) {

            np = new byte[dec.tempBuf.length + srcLen + 8192];
            if (np == null)
                return(-1);
            System.arraycopy(dec.tempBuf, 0, np, 0, dec.tempPos);
            dec.tempBuf = np;
        }

        System.arraycopy(src, srcPos, dec.tempBuf, dec.tempPos, srcLen);
        dec.tempPos += srcLen;
        
        return(0);
    }

    static int parseDocument(ImageDecoder dec) {
        int i = 0, j = 0, k = 0;
        
        // Only the first 500 bytes are searched for the start marker; i is left on its '%'.
        for (i=0; i<500; i++) {
            if (dec.inputBuf[i] == '%') {
                if (!differs("%%SOF", dec.inputBuf, i, 5))
                    break;
            }
        }

        // Returns -3 when %%SOF is not among the first 500 bytes.
        if (i == 500)
            return(-3);

        while (true) {
            // Stops with -3 when fewer than five bytes remain, so differs never reads past the
            // array.
            if (i + 5 > dec.inputBuf.length)
                return(-3);
            if (dec.inputBuf[i] == '%' &&
                    (!differs("%%EOF", dec.inputBuf, i, 5)))
                break;

            i++;
        }

        // From here on, inputPos is the index of %%EOF and serves as the end for every later scan.
        dec.inputPos = i;
        
        if ((j=parsePageSize(dec)) < 0)
            return(j);

        // The page argument gets dec.bitDepth. The resource names built by the parsers also read
        // dec.bitDepth directly.
        if ((k=parseFonts(dec, dec.bitDepth)) < 0)
            return(k);

        if ((j=parseImages(dec, dec.bitDepth)) < 0)
            return(j);

        return(0);
    }

    static int writeContent(ImageDecoder dec) {
        int i = 0, j = 0;
        int[] operatorHit = new int[2];
        double[] operands = new double[8];
        // Twice the input length is enough for text in which every byte gains an escape backslash.
        byte[] operand = new byte[2 * dec.inputBuf.length + 5000];
        byte[] inputBuf = null;
        Deflater deflater = null;
        
        if (null == operand)
            return(-1);

        j = 0;
        // checksum is 1 while a BT text object is open and 0 otherwise. Text writers open one, and
        // path and image writers close it.
        dec.checksum = 0;

        inputBuf = dec.inputBuf;

        // tempBuf is only allocated when it is null. Otherwise new content is appended after the
        // existing tempPos.
        if (null == dec.tempBuf)
            allocBuffer(dec);

        // A Deflater built with no arguments produces zlib-wrapped output, the form a PDF
        // FlateDecode stream expects.
        deflater = new Deflater();
        deflater.reset();

        for (i=0; i<dec.inputPos; ) {

            while (inputBuf[i] != '/' && inputBuf[i] != '%' && i < dec.inputPos)
                i++;

            if (i < dec.inputPos) {

                // Steps over the whole run of '/' or '%' characters, so "/Font" and "%%SOT" both
                // leave i on the keyword's first letter.
                while ((inputBuf[i] == '/' || inputBuf[i] == '%') &&
                        i < dec.inputPos)
                    i++;
            }
            else
                break;

            if (i >= dec.inputPos)
                break;

            if (inputBuf[i] == 'F' && (!differs("Font", inputBuf, i, 4))) {

                // After "Font", a byte at or below 'A' (such as a space, '=' or a line break)
                // starts a font selection. Longer keys such as FontHeight or FontName are stepped
                // over by four bytes.
                if (inputBuf[i + 4] <= 'A') {
                    // selectFont returns the position to resume from. It returns a negative value
                    // when FontHeight or FontName is missing, and that ends the walk.
                    if ((i=selectFont(dec, i)) < 0)
                        break;
                }
                else
                    i += 4;

                continue;
            }

            if (inputBuf[i] == 'X' && (!differs("Xpos", inputBuf, i, 4))) {
                i = parseOperands(inputBuf, i, operands, null, operatorHit);
                // Xpos and Ypos only store a pending text position in sampleA and sampleB. The
                // next SOT or SOTU reads it.
                dec.sampleA = operands[0];
                continue;
            }

            if (inputBuf[i] == 'Y' && (!differs("Ypos", inputBuf, i, 4))) {
                i = parseOperands(inputBuf, i, operands, null, operatorHit);
                dec.sampleB = operands[0];
                continue;
            }

            // SOTU must be tested before SOT, because a three-byte compare for "SOT" also matches
            // the start of "SOTU".
            if (inputBuf[i] == 'S' && (!differs("SOTU", inputBuf, i, 4))) {

                // parseOperands copies the text up to %%EOT into operand and puts its length in
                // operatorHit[0]. writeText reads the text back through outputBuf and outputPos.
                i = parseOperands(inputBuf, i, operands, operand, operatorHit);
                dec.scaleX = dec.sampleA;
                dec.scaleY = dec.sampleB;
                dec.outputBuf = operand;
                dec.outputPos = operatorHit[0];
                writeText(dec, true);

                continue;
            }

            if (inputBuf[i] == 'S' && (!differs("SOT", inputBuf, i, 3))) {

                i = parseOperands(inputBuf, i, operands, operand, operatorHit);
                dec.scaleX = dec.sampleA;
                dec.scaleY = dec.sampleB;
                dec.outputBuf = operand;
                dec.outputPos = operatorHit[0];
                writeText(dec, false);

                continue;
            }

            if (inputBuf[i] == 'D' &&
                    (!differs("DrawImage", inputBuf, i, 9))) {

                // The four operands are x, y, width and height. j counts DrawImage commands, so
                // the n-th one draws the n-th image that parseImages found.
                i = parseOperands(inputBuf, i, operands, null, operatorHit);
                dec.scaleX = operands[0];
                dec.scaleY = operands[1];
                dec.ratio = operands[2];
                dec.threshold = operands[3];
                drawImage(dec, j++);

                continue;
            }

            if (inputBuf[i] == 'M' &&
                    (!differs("Moveto", inputBuf, i, 6))) {

                i = parseOperands(inputBuf, i, operands, null, operatorHit);
                dec.scaleX = operands[0];
                dec.scaleY = operands[1];
                writeMoveTo(dec);

                continue;
            }

            if (inputBuf[i] == 'L' && (!differs("Line", inputBuf, i, 4))) {

                i = parseOperands(inputBuf, i, operands, null, operatorHit);
                dec.scaleX = operands[0];
                dec.scaleY = operands[1];
                writeLine(dec);

                continue;
            }

            if (inputBuf[i] == 'R' &&
                    (!differs("Rectangle", inputBuf, i, 9))) {

                i = parseOperands(inputBuf, i, operands, null, operatorHit);
                dec.scaleX = operands[0];
                dec.scaleY = operands[1];
                dec.ratio = operands[2];
                dec.threshold = operands[3];
                writeRect(dec);

                continue;
            }

            if (inputBuf[i] == 'F' &&
                    (!differs("FilledRectangle", inputBuf, i, 15))) {

                i = parseOperands(inputBuf, i, operands, null, operatorHit);
                dec.scaleX = operands[0];
                dec.scaleY = operands[1];
                dec.ratio = operands[2];
                dec.threshold = operands[3];
                writeFilledRect(dec);

                continue;
            }

            if (inputBuf[i] == 'C' && (!differs("Curve", inputBuf, i, 5))) {

                // Only the start point and two more operands come from this line. writeCurve reads
                // its control and end points from the curveCtrl and curveEnd fields.
                i = parseOperands(inputBuf, i, operands, null, operatorHit);
                dec.scaleX = operands[0];
                dec.scaleY = operands[1];
                dec.ratio = operands[2];
                dec.threshold = operands[3];
                writeCurve(dec);

                continue;
            }

            if (inputBuf[i] == 'C' && (!differs("Color", inputBuf, i, 5))) {

                i = parseOperands(inputBuf, i, operands, null, operatorHit);

                // rowStart, rowEnd and colStart hold the last red, green and blue values (0–255).
                // A Color line that repeats them writes nothing.
                if (dec.rowStart != (int)operands[0] ||
                        dec.rowEnd != (int)operands[1] ||
                        dec.colStart != (int)operands[2]) {

                    dec.rowStart = (int)operands[0];
                    dec.rowEnd = (int)operands[1];
                    dec.colStart = (int)operands[2];
                    writeColor(dec);
                }
                continue;
            }

            if (inputBuf[i] == 'E' &&
                    (!differs("EOF", inputBuf, i, 3))) {

                break;
            }
        }

        // Closes a text object that is still open so every BT has a matching ET.
        if (dec.checksum == 1) {
            operand = "ET\n".getBytes();
            appendBytes(dec, operand, 0, operand.length);
        }

        i = j = 0;

        deflater.setInput(dec.tempBuf, 0, dec.tempPos);
        deflater.finish();

        // The extra 128 bytes leave room for zlib overhead when the content does not compress.
        operand = new byte[dec.tempPos + 128];

        do {
            i = deflater.deflate(operand);
            j += i;
        } while (i > 0);

        deflater.end();

        dec.reader.writeBytes(operand, 0, j);

        // The return value is the number of compressed bytes written, so a caller can use it as
        // the stream length.
        return(j);
    }

    /**
     * Works in two modes. When appended is non-null, it copies the text block that follows the
     * keyword line into appended and returns the index of the last text byte. Otherwise it parses
     * every number on the keyword line into operand. For "Moveto 12 34\n", it skips "Moveto",
     * parses 12, skips to the space, parses 34, and stops on '\n' with operand {12, 34}.
     */
    static int parseOperands(byte[] arr, int pos, double[] operand, byte[] appended, int[] pointer) {
        int j = 0, k = 0;
        
        if (appended != null) {

            // j flags a unicode (SOTU) string
            if (!differs("SOTU", arr, pos, 4))
                j = 1;

            while (arr[pos] != '\r' && arr[pos] != '\n')
                pos++;

            // Plain text skips every leading line break. Unicode text skips only one, since its
            // two-byte characters can contain bytes equal to CR or LF.
            if (j == 0) {
                while (arr[pos] == '\r' || arr[pos] == '\n')
                    pos++;
            }
            else {
                if (arr[pos] == '\r' || arr[pos] == '\n')
                    pos++;
            }

            // Copy the text up to the end marker; plain text gets its PDF string delimiters escaped
            while (differs("%%EOT", arr, pos, 5)) {

                if (j == 0 && (arr[pos] == '(' || arr[pos] == ')' || arr[pos] == '\\')) {
                    appended[k++] = '\\';
                    // When the byte after the delimiter is zero, a zero byte is written between
                    // the backslash and the delimiter.
                    if (0 == arr[pos + 1])
                        appended[k++] = 0;
                }

                appended[k++] = arr[pos++];
            }

            // Backs up from the '%' of %%EOT. Each trailing CR or LF then removes one copied byte,
            // so the text loses its final line break.
            pos--;

            while (arr[pos] == '\r' || arr[pos] == '\n') {
                pos--;
                k--;
            }

            // Keeps the length from going negative when the block held only line breaks.
            if (k < 0)
                k = 0;

            pointer[0] = k;

            return(pos);
        }

        while (arr[pos] != '\r' && arr[pos] != '\n') {
            while (arr[pos] != ' ' && arr[pos] != '=')
                pos++;

            while (arr[pos] == ' ' || arr[pos] == '=')
                pos++;

            operand[k++] = parseDouble(arr, pos);

            while (arr[pos] != ' ' && arr[pos] != '=' && arr[pos] != '\n')
                pos++;
        }

        return(pos);
    }

    static int writeFontDict(ImageDecoder dec, int id) {
        CipherContext font = dec.context;

        int i;
        String s = null;
        String s1 = null;

        // Follows the chain id steps from the first font. It returns -1 if the chain is shorter
        // than that.
        for (i=0; i<id && font.chained != null; i++)
            font = font.chained;
        if (i != id)
            return(-1);

        for (i=0; font.sbox[i] != 0 && i<font.sbox.length; i++);
        s = new String(font.sbox, 0, i);

        writeString("/Type /Font", dec);

        if (font.mixC == 1)
            writeString("/Subtype /TrueType", dec);
        else
            writeString("/Subtype /Type1", dec);

        writeString("/Encoding /WinAnsiEncoding", dec);

        // Times with bold or italic uses the bare base "Times", because mapFontName stored
        // "Times-Roman". Bold Times then becomes Times-Bold rather than Times-Roman-Bold.
        if (!differs("Times", font.sbox, 0, 5)) {
            if (font.counter == 1 || font.mixA == 1)
                s1 = "/BaseFont /Times";
            else
                s1 = "/BaseFont /" + s;
        }
        else
            s1 = "/BaseFont /" + s;

        // Worked names: bold italic Times gives Times-BoldItalic, and bold italic Helvetica gives
        // Helvetica-BoldOblique. A font with neither flag keeps its plain name.
        if (font.counter == 1 && font.mixA == 1) {
            if (!differs("Times", font.sbox, 0, 5))
                s1 += "-BoldItalic";
            else
                s1 += "-BoldOblique";
        }
        else if (font.counter == 1)
            s1 += "-Bold";
        else if (font.mixA == 1)
            if (!differs("Times", font.sbox, 0, 5))
                s1 += "-Italic";
            else
                s1 += "-Oblique";

        // Only non-standard fonts (mixC 1) that have a widths block get full metrics. Widths come
        // from keyBuf, the bounding box from saveBuf, the ascent from keyLen and the descent from
        // state.
        if (font.mixC == 1 && null != font.keyBuf) {

            s1 += "\n/FirstChar 0/LastChar 255/Widths ";
            s1 += new String(font.keyBuf);
            s1 += "/FontDescriptor <</Type/FontDescriptor/FontBBox" + (new String(font.saveBuf)) +
                    "/FontName/" + s + "/Flags 32/StemV 88/CapHeight 718/Ascent " +
                    font.keyLen + "/Descent " +
                    font.state + "/ItalicAngle 0>>";
        }

        writeString(s1, dec);

        return(0);
    }

    static int writeImageObject(ImageDecoder dec, int id) {
        int i = 0, j = 0, k = 0, l = 0;
        byte[] row = null;
        String s = null;
        Snowbnd band = null;
        Object o = null;
        Header4 image = dec.header;

        // Walks the image chain id steps. It returns -1 when there are fewer images.
        for (i=0; i<id && image.next != null; i++)
            image = image.next;
        if (i != id)
            return(-1);

        // Raw image file: decode it and recompress as CCITT G4 or JPEG
        if (image.planes == -1) {

            band = new Snowbnd();

            j = band.IMG_decompress_bitmap(new DataInputStream
                    (new ByteArrayInputStream(image.paletteBytes)), 0);

            if (j < 0)
                return(-1);

            o = new ByteStream();
            ((ByteStream)o).openMemory(new byte[band.getWidth() * band.getHeight() + 20000], 0, 3);

            // One-bit images are recompressed through tif_save and marked as CCITT (2). Others are
            // promoted to 24 bits if needed and saved as JPEG (1).
            if (1 == band.dis_dib.header.biBitCount) {

                j = tif_save.writeImageData((ByteStream)o, band.dis_dib, band, 0, 4);
                image.planes = 2;

            } else {

                if (24 > band.dis_dib.header.biBitCount)
                    band.IMG_promote_24();

                j = jpg_save.save((ByteStream)o, band.dis_dib, band);
                image.planes = 1;
            }
            
            if (0 > j)
                return(-1);

            image.version = band.getWidth();
            image.rows = band.getHeight();

            // When cols is 0, the image is later written as raw rows, so its length is bytes per
            // row times rows. For example, 100 pixels at 24 bits over 50 rows gives 300 × 50 =
            // 15000. Otherwise the compressed bytes replace paletteBytes and their count becomes
            // the length.
            if (0 == image.cols) {
                image.planes = -1;
                image.cols = band.getBitsPerPixel();
                image.bitsPerPixel = (((image.version * image.cols + 7) / 8) * image.rows);
            }
            else {
                image.cols = band.getBitsPerPixel();
                image.paletteBytes = new byte[((ByteStream)o).position];
                System.arraycopy(((ByteStream)o).memory, 0, image.paletteBytes, 0, ((ByteStream)o).position);
                image.bitsPerPixel = image.paletteBytes.length;
            }
        }
        // End compression detection

        writeString("/Type /XObject", dec);
        writeString("/Subtype /Image", dec);
        writeString("/Width " + image.version, dec);
        writeString("/Height " + image.rows, dec);

        // 24-bit images are described as three 8-bit components. A 1-bit image becomes an image
        // mask, and anything above 8 bits uses DeviceRGB.
        if (image.cols == 24)
            s = "/BitsPerComponent 8";
        else
            s = "/BitsPerComponent " + image.cols;
        
        writeString(s, dec);

        if (image.cols == 1)
            writeString("/ImageMask true", dec);

        if (image.cols > 8)
            writeString("/ColorSpace /DeviceRGB", dec);
        else
            writeString("/ColorSpace /DeviceGray", dec);

        if (image.planes == 1)
            writeString("/Filter /DCTDecode", dec);
        else if (image.planes == 2) {
            writeString("/Filter /CCITTFaxDecode", dec);
            writeString("/DecodeParms << /K -1 /Columns " + image.version + ">>", dec);
        }

        // The added 2 covers the dec.marker short that writeShort writes after the image data.
        s = "/Length " + (image.bitsPerPixel + 2);
        writeString(s, dec);

        writeString(">>", dec);
        writeString("stream", dec);

        if (image.planes == -1) {

            // i is the row length in bytes
            i = SnbdUtil.bytesPerRow(image.version, image.cols);
            row = new byte[i];

            for (j=0; j<image.rows; j++) {

                band.IMGLOW_get_raster(j, row);

                // Trims the row length to a whole number of three-byte pixels before swapping byte
                // 0 and byte 2 of each triple.
                while ((0 != i % 3))
                    i--;

                // swap BGR to RGB
                for (k=0; k < i; k+=3) {

                    l = row[k];
                    row[k] = row[k + 2];
                    row[k + 2] = (byte) l;
                }

                // Writes only (width × bits + 7) / 8 bytes, leaving out any row padding counted by
                // bytesPerRow.
                dec.reader.writeBytes(row, 0, (image.version * image.cols + 7) / 8);
            }
        }
        else {
            i = dec.reader.writeBytes(image.paletteBytes, 0, image.bitsPerPixel);
            // Returns -1 when fewer bytes were written than the stored length.
            if (i != image.bitsPerPixel)
                return(-1);
        }

        dec.reader.writeShort(dec.marker);
        writeString("endstream", dec);

        return (0);
    }

    static int writeText(ImageDecoder dec, boolean unicode) {
        double x = dec.scaleX;
        // Flips y because PDF measures from the bottom of the page: with height 792 and scaleY
        // 100, y is 691.
        double y = dec.height - dec.scaleY - 1.0;
        byte[] bytes = null;
        byte[] hex = null;
        int i = 0, j = 0;

        if (dec.checksum == 0) {
            dec.checksum = 1;
            bytes = "BT\n".getBytes();
            appendBytes(dec, bytes, 0, bytes.length);
        }

        // Tm sets a text matrix with no scaling, so only the x and y translation moves the text.
        bytes = ("1 0 0 1 " + x + " " + y + " Tm\n").getBytes();
        appendBytes(dec, bytes, 0, bytes.length);

        if (unicode) {

            bytes = "<".getBytes();
            appendBytes(dec, bytes, 0, bytes.length);

            // Each input byte becomes two hex digits. The loop reads bytes in pairs, so outputPos
            // is expected to be even.
            hex = new byte[dec.outputPos * 2];

            // each two-byte character is written high byte first
            for (i=0; i<dec.outputPos; i+=2) {
                // Bytes come in low-high pairs and are written high byte first: input 0x41 0x00
                // becomes "0041".
                hex[j++] = (byte) SnbdUtil.toHex((char) (dec.outputBuf[i + 1] >> 4 & 0xf));
                hex[j++] = (byte) SnbdUtil.toHex((char) (dec.outputBuf[i + 1] & 0xf));
                hex[j++] = (byte) SnbdUtil.toHex((char) (dec.outputBuf[i] >> 4 & 0xf));
                hex[j++] = (byte) SnbdUtil.toHex((char) (dec.outputBuf[i] & 0xf));
            }

            appendBytes(dec, hex, 0, hex.length);

            bytes = "> Tj\n".getBytes();
            appendBytes(dec, bytes, 0, bytes.length);
        }
        else {

            bytes = "(".getBytes();
            appendBytes(dec, bytes, 0, bytes.length);

            // The plain text was already escaped by parseOperands, so it goes straight into the
            // literal string.
            appendBytes(dec, dec.outputBuf, 0, dec.outputPos);

            bytes = ") Tj\n".getBytes();
            appendBytes(dec, bytes, 0, bytes.length);
        }

        return(0);
    }

    static int writeLine(ImageDecoder dec) {
        double x = dec.scaleX;
        double y = dec.height - dec.scaleY - 1.0;
        byte[] bytes = null;

        if (dec.checksum == 1) {
            dec.checksum = 0;
            bytes = "ET\n".getBytes();
            appendBytes(dec, bytes, 0, bytes.length);
        }

        // Draws from the current point with l, strokes it with S, then moves back to the line's
        // end with m, so the next Line continues from there.
        bytes = ("" + x + " " + y + " l\n").getBytes();
        appendBytes(dec, bytes, 0, bytes.length);

        bytes = ("S\n" + x + " " + y + " m\n").getBytes();
        appendBytes(dec, bytes, 0, bytes.length);

        // sampleA and sampleB become the current point that writeCurve compares against.
        dec.sampleA = dec.scaleX;
        dec.sampleB = dec.scaleY;

        return(0);
    }

    static int writeRect(ImageDecoder dec) {
        byte[] bytes = null;

        if (dec.checksum == 1) {
            dec.checksum = 0;
            bytes = "ET\n".getBytes();
            appendBytes(dec, bytes, 0, bytes.length);
        }

        // re takes the lower-left corner, so the height is subtracted from the flipped top. Height
        // 792, top 100 and rectangle height 50 give 641.
        bytes = ("" + dec.scaleX + " " + (dec.height - dec.scaleY - 1.0 - dec.threshold) + " " +
                dec.ratio + " " + dec.threshold + " re\n").getBytes();
        appendBytes(dec, bytes, 0, bytes.length);

        bytes = "S\n".getBytes();
        appendBytes(dec, bytes, 0, bytes.length);

        dec.sampleA = dec.scaleX;
        dec.sampleB = dec.scaleY;

        return(0);
    }

    static int writeFilledRect(ImageDecoder dec) {
        byte[] bytes = null;

        if (dec.checksum == 1) {
            dec.checksum = 0;
            bytes = "ET\n".getBytes();
            appendBytes(dec, bytes, 0, bytes.length);
        }

        // Same rectangle as writeRect, but filled with F and not stroked.
        bytes = ("" + dec.scaleX + " " + (dec.height - dec.scaleY - 1.0 - dec.threshold) + " " +
                dec.ratio + " " + dec.threshold + " re\nF\n").getBytes();
        appendBytes(dec, bytes, 0, bytes.length);

        dec.sampleA = dec.scaleX;
        dec.sampleB = dec.scaleY;

        return(0);
    }

    static int drawImage(ImageDecoder dec, int id) {
        double x = dec.scaleX;
        double y = dec.height - dec.scaleY - 1.0 - dec.threshold;
        Header4 image = dec.header;
        byte[] bytes = null;
        String s = null;
        int i;

        for (i=0; i<id && image.next != null; i++)
            image = image.next;

        if (i == id && image != null) {

            if (dec.checksum == 1) {
                dec.checksum = 0;
                bytes = "ET\n".getBytes();
                appendBytes(dec, bytes, 0, bytes.length);
            }

            // q and Q save and restore the graphics state, so the cm scaling applies only to this
            // image.
            bytes = "q\n".getBytes();
            appendBytes(dec, bytes, 0, bytes.length);

            // cm maps the image's unit square onto a box of width ratio and height threshold whose
            // lower-left corner is x,y.
            bytes = ("" + dec.ratio + " 0 0 " + dec.threshold + " " + x + " " + y +
                    " cm\n").getBytes();
            appendBytes(dec, bytes, 0, bytes.length);

            for (i=0; image.resourceName[i] != 0 && i<image.resourceName.length; i++);
            s = new String(image.resourceName, 0, i);

            // Do paints the image XObject registered under its /IM resource name.
            bytes = (new String(s + " Do\n")).getBytes();
            appendBytes(dec, bytes, 0, bytes.length);

            bytes = "Q\n".getBytes();
            appendBytes(dec, bytes, 0, bytes.length);

            return(0);
        }

        return(-1);
    }

    static int writeMoveTo(ImageDecoder dec) {
        double x = dec.scaleX;
        double y = dec.height - dec.scaleY - 1.0;
        byte[] bytes = null;

        if (dec.checksum == 1) {
            dec.checksum = 0;
            bytes = "ET\n".getBytes();
            appendBytes(dec, bytes, 0, bytes.length);
        }

        bytes = ("" + x + " " + y + " m\n").getBytes();
        appendBytes(dec, bytes, 0, bytes.length);

        dec.sampleA = dec.scaleX;
        dec.sampleB = dec.scaleY;

        return(0);
    }

    static int writeCurve(ImageDecoder dec) {
        byte[] bytes = null;

        if (dec.checksum == 1) {
            dec.checksum = 0;
            bytes = "ET\n".getBytes();
            appendBytes(dec, bytes, 0, bytes.length);
        }

        // start a new subpath when the curve does not begin at the current point
        if (dec.scaleX != dec.sampleA || dec.scaleY != dec.sampleB) {
            // Emits a moveto only when the curve's start point differs from the point the last
            // path operator left.
            bytes = ("" + dec.scaleX + " " + (dec.height - dec.scaleY - 1.0) + " m\n").getBytes();
            appendBytes(dec, bytes, 0, bytes.length);
        }

        // In the c operator, the first control point equals the start point. The remaining two
        // points come from curveCtrl and curveEnd, flipped like every y value.
        bytes = ("" + dec.scaleX + " " + (dec.height - dec.scaleY - 1.0) + " " + dec.curveCtrlX + " " +
                (dec.height - dec.curveCtrlY - 1.0) + " " + dec.curveEndX + " " +
                (dec.height - dec.curveEndY - 1.0) + " c\n").getBytes();
        appendBytes(dec, bytes, 0, bytes.length);

        dec.sampleA = dec.curveEndX;
        dec.sampleB = dec.curveEndY;

        return(0);
    }

    static int writeColor(ImageDecoder dec) {
        // Converts 0–255 values to PDF's 0–1 range: 255, 128, 0 gives 1.0, about 0.502, and 0.0.
        double c0 = dec.rowStart / 255.0;
        double c1 = dec.rowEnd / 255.0;
        double c2 = dec.colStart / 255.0;
        byte[] bytes = null;

        // rg sets the fill color and RG sets the stroke color, so text and paths share the same
        // color.
        bytes = ("" + c0 + " " + c1 + " " + c2 + " rg\n").getBytes();
        appendBytes(dec, bytes, 0, bytes.length);

        bytes = ("" + c0 + " " + c1 + " " + c2 + " RG\n").getBytes();
        appendBytes(dec, bytes, 0, bytes.length);

        return(0);
    }

    static int selectFont(ImageDecoder dec, int pos) {
        int[] found = new int[1];
        int[] widthsFound = new int[1];
        byte[] value = new byte[40];
        byte[] widths = new byte[1536];
        byte[] bytes = null;
        CipherContext font = null;
        double height = 0.0;
        int bold = 0, italic = 0;
        int underlineEnd = 0, widthsEnd = 0;
        int i;
        String s = null;
        String s1 = null;

        if (dec.checksum == 0) {
            dec.checksum = 1;
            bytes = "BT\n".getBytes();
            appendBytes(dec, bytes, 0, bytes.length);
        }

        font = dec.context;

        // Each lookup scans forward from pos to inputPos. A key missing from this block is
        // therefore taken from a later block that has it.
        findValue(dec, "/FontHeight", pos, value, found);
        if (found[0] < 0)
            return(found[0]);

        height = parseDouble(value, 0);
        dec.fontHeight = height;

        findValue(dec, "/FontBold", pos, value, found);
        if (found[0] >= 0)
            bold = pdf_save.parseDecimal(value, 0);
        else
            bold = 0;

        findValue(dec, "/FontItalic", pos, value, found);
        if (found[0] >= 0)
            italic = pdf_save.parseDecimal(value, 0);
        else
            italic = 0;

        // The underline value is parsed but not used. The position after it is where the
        // FontWidths search starts.
        underlineEnd = findValue(dec, "/FontUnderline", pos, value, found);
        if (found[0] >= 0)
            pdf_save.parseDecimal(value, 0);

        widthsEnd = findValue(dec, "/FontWidths", underlineEnd, widths, widthsFound);

        findValue(dec, "/FontName", pos, value, found);
        if (found[0] < 0)
            return(found[0]);

        mapFontName(value);

        // When a widths block exists, scanning resumes after it. Otherwise it resumes at the Font
        // keyword, so its later keys are stepped over one by one.
        if (widthsFound[0] >= 0)
            pos = widthsEnd;

        do {
            for (i=0; font.sbox[i] != 0 && i<font.sbox.length; i++);
            s = new String(font.sbox, 0, i);

            // Only the first s.length() bytes of the mapped name are compared, and bold and italic
            // must also match the listed font's flags.
            if (!differs(s, value, 0, s.length()) && font.counter == bold && font.mixA == italic) {

                for (i=0; font.resourceName[i] != 0 && i<font.resourceName.length; i++);
                s1 = new String(font.resourceName, 0, i);

                // Tf selects the font's /F resource at the height taken from FontHeight.
                bytes = (new String(s1 + " " + height + " Tf\n")).getBytes();
                appendBytes(dec, bytes, 0, bytes.length);

                return(pos);
            }

            font = font.chained;
        } while (font != null);

        return(pos);
    }

    static int parsePageSize(ImageDecoder dec) {
        int[] found = new int[1];
        byte[] value = new byte[30];
        int pos = 0;

        // Both keys are searched from the start of the input. Their values are truncated to whole
        // points.
        findValue(dec, "/PageWidth", pos, value, found);
        if (found[0] < 0)
            return(-1);
        dec.width = (int) parseDouble(value, 0);

        findValue(dec, "/PageHeight", pos, value, found);
        if (found[0] < 0)
            return(-1);
        dec.height = (int) parseDouble(value, 0);

        return(0);
    }

    static int parseFonts(ImageDecoder dec, int page) {
        int[] found = new int[1];
        byte[] value = new byte[40];
        byte[] longValue = new byte[1532];
        // The starting object only gives font a non-null target. The chain itself starts at
        // dec.context.
        CipherContext font = new CipherContext();
        CipherContext added = null;
        int pos = 0;
        int nameEnd = 0, italicEnd = 0, descentEnd = 0, bboxEnd = 0, widthsEnd = 0;
        int type = 0;
        String s = null;

        dec.fontCount = 0;
        dec.context = null;

        do {
            nameEnd = findValue(dec, "/FontName", pos, value, found);
            if (found[0] >= 0)
                type = mapFontName(value);

            // Adds an entry only when no listed font has the same name, bold flag and italic flag.
            if (found[0] >= 0 && isNewFont(dec, value, nameEnd) == 1) {

                added = new CipherContext();
                if (added == null)
                    return(-1);

                if (dec.context == null)
                    dec.context = added;
                else
                    font.chained = added;

                font = added;

                System.arraycopy(value, 0, font.sbox, 0, value.length);

                findValue(dec, "/FontHeight", nameEnd, value, found);
                font.height = (int) parseDouble(value, 0);

                findValue(dec, "/FontBold", nameEnd, value, found);
                if (found[0] >= 0)
                    font.counter = parseInt(value);
                else
                    font.counter = 0;

                italicEnd = findValue(dec, "/FontItalic", nameEnd, value, found);
                if (found[0] >= 0)
                    font.mixA = parseInt(value);
                else
                    font.mixA = 0;

                findValue(dec, "/FontUnderline", nameEnd, value, found);
                if (found[0] >= 0)
                    font.underline = parseInt(value);
                else
                    font.underline = 0;

                findValue(dec, "/FontAscent", nameEnd, value, found);
                if (found[0] >= 0)
                    font.keyLen = parseInt(value);
                else
                    font.keyLen = 0;

                descentEnd = findValue(dec, "/FontDescent", nameEnd, value, found);
                if (found[0] >= 0)
                    font.state = parseInt(value);
                else
                    font.state = 0;

                // The bounding box length comes from the distance between the end of the descent
                // line and the end of the bbox line, less 10 for the key and separator. This
                // assumes the bbox key directly follows the descent line.
                bboxEnd = findValue(dec, "/FontBBox", descentEnd, longValue, found);
                if (found[0] >= 0) {
                    font.saveBuf = new byte[bboxEnd - descentEnd - 10];
                    System.arraycopy(longValue, 0, font.saveBuf, 0, font.saveBuf.length);
                }

                // Clears longValue so bytes left over from the bounding box do not trail into the
                // widths copy.
                Arrays.fill(longValue, (byte) 0);

                widthsEnd = findValue(dec, "/FontWidths", bboxEnd, longValue, found);
                if (found[0] >= 0) {
                    font.keyBuf = new byte[widthsEnd - bboxEnd - 11];
                    System.arraycopy(longValue, 0, font.keyBuf, 0, font.keyBuf.length);
                }

                // The resource name combines bitDepth and the font count: with bitDepth 2, the
                // third font is /F20002.
                s = "/F" + (dec.bitDepth * 10000 + dec.fontCount);
                s.getBytes(0, s.length(), font.resourceName, 0);

                font.index = dec.fontCount;
                dec.fontCount++;

                // mapFontName returns 1 for fonts outside the standard set, which writeFontDict
                // writes as TrueType.
                font.mixC = type;
                font.chained = null;

                // Resumes after the italic line. When no further /FontName exists, findValue
                // returns inputPos and the loop ends.
                pos = italicEnd;
            }
            else
                pos = nameEnd;

        } while (pos < dec.inputPos);

        return(0);
    }

    static int parseImages(ImageDecoder dec, int page) {
        int[] found = new int[1];
        byte[] value = new byte[40];
        byte[] inputBuf = null;
        Header4 image = new Header4();
        Header4 added = null;
        int pos = 0;
        int i = 0;
        String s = null;

        dec.header = null;
        dec.imageCount = 0;

        do {
            // Returns 0 when no /Image key remains. All earlier images are already chained from
            // dec.header.
            findValue(dec, "/Image", pos, value, found);
            if (found[0] < 0)
                return(0);

            added = new Header4();
            if (added == null)
                return(-1);

            if (dec.header == null)
                dec.header = added;
            else
                image.next = added;

            image = added;

            // version, rows and cols hold width, height and bits per pixel. bitsPerPixel holds the
            // data length in bytes taken from /Length.
            findValue(dec, "/ImageWidth", pos, value, found);
            image.version = parseInt(value);

            findValue(dec, "/ImageHeight", pos, value, found);
            image.rows = parseInt(value);

            findValue(dec, "/Bitsperpixel", pos, value, found);
            image.cols = parseInt(value);

            findValue(dec, "/Compression", pos, value, found);

            // An unknown compression name leaves planes at its default value.
            if (!differs("CCITT_G4", value, 0, 8))
                image.planes = 2;
            else if (!differs("JPEG", value, 0, 4))
                image.planes = 1;
            else if (!differs("NONE", value, 0, 5))
                image.planes = 0;
            else if (!differs("IMAGE", value, 0, 5))
                image.planes = -1;

            i = findValue(dec, "/Length", pos, value, found);
            image.bitsPerPixel = parseInt(value);

            s = "/IM" + (dec.bitDepth * 10000 + dec.imageCount);
            s.getBytes(0, s.length(), image.resourceName, 0);

            image.index = dec.imageCount;
            dec.imageCount++;

            inputBuf = dec.inputBuf;

            // Rejects a negative length, or one larger than the whole input, before allocating.
            if (image.bitsPerPixel < 0 || image.bitsPerPixel > inputBuf.length)
                return(-1);

            image.paletteBytes = new byte[image.bitsPerPixel + 100];
            if (image.paletteBytes == null)
                return(-1);

            // find the start of the image data
            while (inputBuf[i] != '%' || differs("%%SOI", inputBuf, i, 5)) {
                i++;
                if (i >= dec.inputPos)
                    break;
            }

            if (i >= dec.inputPos)
                return(-1);

            while (i < inputBuf.length && inputBuf[i] != '\n' && inputBuf[i] != '\r')
                i++;

            while (i < inputBuf.length && (inputBuf[i] == '\n' || inputBuf[i] == '\r'))
                i++;

            // Makes sure the copy stays inside inputBuf.
            if (image.bitsPerPixel > inputBuf.length - i)
                return(-1);

            System.arraycopy(inputBuf, i, image.paletteBytes, 0, image.bitsPerPixel);

            // The next search starts right after the binary data, so bytes inside it are never
            // read as keys.
            pos = i + image.bitsPerPixel;
            image.next = null;

        } while (pos < dec.inputPos);

        return(0);
    }

    // Maps a font name to a standard PDF font; returns 1 for any other font, whose name gets its spaces removed
    static int mapFontName(byte[] name) {
        int result = 0;
        int i = 0, j = 0;

        // Matches on the first five bytes and writes a zero-terminated standard name in place:
        // "Courier New" becomes "Courier". name must hold at least 12 bytes.
        if (!differs("Times", name, 0, 5)) {
            "Times-Roman".getBytes(0, 11, name, 0);
            name[11] = 0;
        }
        else if (!differs("Arial", name, 0, 5)) {
            "Helvetica".getBytes(0, 9, name, 0);
            name[9] = 0;
        }
        else if (!differs("Couri", name, 0, 5)) {
            "Courier".getBytes(0, 7, name, 0);
            name[7] = 0;
        }
        else if (!differs("Symbo", name, 0, 5)) {
            "Symbol".getBytes(0, 6, name, 0);
            name[6] = 0;
        }
        else {
            // Removes spaces by shifting bytes left: "Lucida Sans" becomes "LucidaSans". Each
            // check skips a single space.
            while (i < name.length) {
                if (name[i] == ' ')
                    i++;

                name[j] = name[i];
                i++;
                j++;
            }

            if (i != j)
                name[j] = 0;

            result = 1;
        }

        return(result);
    }

    // Copies the value after the key into value; found[0] is -1 when the key is missing
    static int findValue(ImageDecoder dec, String key, int pos, byte[] value, int[] found) {
        byte[] keyBytes = new byte[key.length()];
        int length = 0;
        int j = 0;

        key.getBytes(0, key.length(), keyBytes, 0);
        length = keyBytes.length;

        found[0] = 0;

        for ( ; pos < dec.inputPos; pos++) {

            // Only key.length() bytes are compared, so a key also matches any longer key that
            // begins with it. "/Image" matches "/ImageWidth", for example.
            if (dec.inputBuf[pos] == '/' && !differs(key, dec.inputBuf, pos, length)) {

                // The value starts after the key's first run of spaces or '=' characters and ends
                // at CR or LF.
                while (dec.inputBuf[pos] != ' ' && dec.inputBuf[pos] != '=')
                    pos++;

                while (dec.inputBuf[pos] == ' ' || dec.inputBuf[pos] == '=')
                    pos++;

                j = 0;

                for ( ; dec.inputBuf[pos] != '\r' && dec.inputBuf[pos] != '\n'; pos++)
                    value[j++] = dec.inputBuf[pos];

                value[j] = 0;

                break;
            }
        }

        if (pos >= dec.inputPos)
            found[0] = -1;

        return(pos);
    }

    /**
     * Reads up to the first zero byte. Spaces are skipped, and a '-' anywhere makes the result
     * negative: "-12" gives -12. Other bytes are treated as digits without checks.
     */
    static int parseInt(byte[] value) {
        int i = 0;
        int result = 0;
        int sign = 1;

        while (value[i] != 0) {
            if (value[i] == '-') {
                sign = -1;
                i++;
                continue;
            }

            if (value[i] != ' ') {
                result = result * 10 + ((value[i++] & 0xff) - '0');
                continue;
            }

            i++;
        }

        return(result * sign);
    }

    /**
     * Reads whole digits up to '.', then adds tenths, hundredths and so on: "12.5" gives 12 + 0.5
     * = 12.5. A zero byte, space, CR or LF ends the number, and a '-' in the whole part sets the
     * sign.
     */
    static double parseDouble(byte[] arr, int pos) {
        int sign = 1;
        int whole = 0;
        int i;
        double scale = 0.1;
        double result = 0.0;

        for (i=pos; arr[i] != '.' && arr[i] != 0 && arr[i] != ' ' && arr[i] != '\r' && arr[i] != '\n'; i++) {
            if (arr[i] != '-')
                whole = whole * 10 + (arr[i] - '0');
            else
                sign = -1;
        }

        if (arr[i] == '.') {
            result = whole;
            i++;

            for ( ; arr[i] != 0 && arr[i] != ' ' && arr[i] != '\r' && arr[i] != '\n'; i++) {
                result += (arr[i] - '0') * scale;
                scale *= 0.1;
            }

            return(result * sign);
        }

        return((double) whole * sign);
    }

    // Returns 0 when a font with this name, weight and slant is already listed, 1 otherwise
    static int isNewFont(ImageDecoder dec, byte[] name, int pos) {
        int[] found = new int[1];
        byte[] value = new byte[40];
        CipherContext font = dec.context;
        int bold = 0, italic = 0;
        int i;
        String s = null;

        if (font == null)
            return(1);

        do {
            for (i=0; font.sbox[i] != 0 && i<font.sbox.length; i++);
            s = new String(font.sbox, 0, i);

            // Compares only the stored name's length, then reads bold and italic from pos onward
            // to compare them with the entry.
            if (!differs(s, name, 0, s.length())) {

                findValue(dec, "/FontBold", pos, value, found);
                bold = pdf_save.parseDecimal(value, 0);

                findValue(dec, "/FontItalic", pos, value, found);
                italic = pdf_save.parseDecimal(value, 0);

                if (font.counter == bold && font.mixA == italic)
                    return(0);
            }

            font = font.chained;
        } while (font != null);

        return(1);
    }

    // True unless len non-zero bytes at pos spell exactly s
    static final boolean differs(String s, byte[] arr, int pos, int len) {
        int i;

        // A negative position is always reported as different.
        if (pos < 0)
            return(true);

        // A zero byte within the first len bytes counts as different. Otherwise the decoded bytes
        // are compared with s, so s must be exactly len characters long to match.
        for (i=0; i<len && arr[i + pos] != 0; i++);

        if (i < len)
            return(true);

        return(new String(arr, pos, len).compareTo(s) != 0);
    }

    static int writeString(String s, ImageDecoder dec) {
        int written = 0;

        // This getBytes form keeps the low eight bits of each char. dec.lookup must hold at least
        // s.length() bytes.
        s.getBytes(0, s.length(), dec.lookup, 0);
        written = dec.reader.writeBytes(dec.lookup, 0, s.length());
        // Each entry is followed by dec.marker, which acts as the line separator between
        // dictionary entries.
        dec.reader.writeShort(dec.marker);

        return(written);
    }
}
