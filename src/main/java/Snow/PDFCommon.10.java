package Snow;
import java.io.IOException;

public class PDFCommon {
    static byte[] arialUnicodeName = { 'A', 'r', 'i', 'a', 'l', ' ', 'U',
        'n', 'i', 'c', 'o', 'd', 'e', ' ', 'M', 'S' , 0 };
    static byte[] mingLiuName = { 'M', 'i', 'n', 'g', 'L', 'i', 'U' };
    static byte[] simsunName = { 'S', 'i', 'm', 's', 'u', 'n' };
    static byte[] msGothicName = { 'M', 'S', '_', 'G', 'o', 't', 'h',
        'i', 'c' };
    static int objectCounter = 0;
    static int objectCount = 0;

    static final int buildDibBitmap(ImageInfo ii, byte[] inImage, int inOffset, byte[] color) {
        /*  Clean up the imageInfo
            -- provides validation of the imageInfo data  */

        updateColorspaceComponents(ii);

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
        PdfRoot root,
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
            state = parseObjectTokenDefault(document, null, 0, document.pageNode, tokenString,
                    pPdfKey, false, 0);
        }

        if (state < 0) {
            state = parseObjectTokenDefault(document, null, 0, document.rootNode,
                    tokenString, pPdfKey, false, 0);
        }

        if (state >= 0) {
            /*  Attribute located on one of these nodes.  */

            if (pPdfKey.valueType == 5) {
                returnValue = pPdfKey.streamValue;
                pPdfKey.streamValue = null;  /*  Clean-up  */
                pdfFreePdfKey(pPdfKey);
                return returnValue;
            } else if (pPdfKey.valueType == 9) {
                /*  Value is a reference  */

                int obj_no = parseInteger(pPdfKey.value, pPdfKey.valueOffset, 0);
                if (obj_no > 0) {
                    PdfObject referenced = PdfXrefSection.pdfGetOffset(document, obj_no);
                    pdfFreePdfKey(pPdfKey);
                    return referenced;
                }
            }
        }

        /*  Traverse the tree  */

        PdfObject test = new PdfObject(document.pageNode);
        while (true) {
            state = parseObjectTokenDefault(document, null, 0, test,
                    tokenString, pPdfKey, false, 0);
            if (state == -13) {  /*  Attribute not on this node  */
                pPdfKey.value = null;
                if (parseObjectTokenDefault(document, null, 0, test, "/Parent",
                    pPdfKey, false, 0) < 0) {
                    /*  No parent -- default the page box to 612 x 792  */
                    document.mediaBox.llx = 0;
                    document.mediaBox.lly = 0;
                    document.mediaBox.urx = 612;
                    document.mediaBox.ury = 792;
                    break;
                } else {
                    state = 0; /*  Keep looking  */
                    int obj_no = parseInteger(pPdfKey.value, pPdfKey.valueOffset, 0);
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
                if (pPdfKey.valueType == 5) {
                    returnValue = pPdfKey.streamValue;
                    pPdfKey.streamValue = null;  /*  Clean-up  */
                } else if (pPdfKey.valueType == 9) {
                    /*  Value is a reference  */

                    int obj_no = parseInteger(pPdfKey.value, pPdfKey.valueOffset, 0);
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

        PdfStreamContents pcontents = pdfparse.newPdfStreamContents();

        pcontents.type = ptype;
        pcontents.offset = objOffset;
        pcontents.objectNumber = obj_no;
        pcontents.stream = pstream;
        pcontents.streamLength = slen;

        if (document.streamContents == null) {
            document.streamContents = pcontents;
        } else {
            PdfStreamContents pentry = null;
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
}
