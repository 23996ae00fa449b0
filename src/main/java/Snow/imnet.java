/*
 * Decodes one page stored at a given stream offset into the converter's bitmap. A byte-swapped
 * header format of 2 marks a text page. Its layout is worked out from header measurements and a
 * font-name table, and it is rendered through the ascii filter. Any other format is handled as a
 * 1-bit CCITT image: a DIB header is built and passed to converter.initFromDib, then the G3 or G4
 * decoder fills it. The resolution and any size given to setRequestedSize live in static fields,
 * so that call must come before decodeImage to take effect. The setting then stays for every later
 * call.
 */
package Snow;

final class imnet
{
    /**
     * Dots per inch for text pages. It goes into the ascii filter and into the output DIB's
     * resolution fields.
     */
    static int resolution = 200;
    static int requestedWidth = 0;
    static int requestedHeight = 0;

    /**
     * Stores a target size in pixels that overrides the computed text page extent when both values
     * are nonzero. dpi is not used, and the method always returns 0.
     */
    static final int setRequestedSize(int width, int height, int dpi)
    {
        requestedWidth = width;
        requestedHeight = height;
        return 0;
    }

    static final int decodeImage(int startOffset, Snowbnd converter, ByteStream stream)
    {
        final int targetOffset = startOffset;
        // Seeks with mode 0 to the page start; every read below follows on from here.
        stream.seekSafe(targetOffset, 0);
        int idString = stream.readInt();
        short format2 = stream.readShort();
        SnbdUtil.swapInt(idString);
        format2 = SnbdUtil.swapShort(format2);
        // Format 2 takes the text page path. Every other format value goes to the bitmap branch.
        if (format2 == 2)
        {
            // Text page, rendered through the ascii filter
            short plane1Ptr = stream.readShort();
            short sLenBuffer = stream.readShort();
            short plane2Ptr = stream.readShort();
            short dataPtr = stream.readShort();
            final short width1 = stream.readShort();
            final short height1 = stream.readShort();
            final short idx3 = stream.readShort();
            // Each header short is byte-swapped after reading, the same way as the format value.
            plane1Ptr = SnbdUtil.swapShort(plane1Ptr);
            sLenBuffer = SnbdUtil.swapShort(sLenBuffer);
            plane2Ptr = SnbdUtil.swapShort(plane2Ptr);
            dataPtr = SnbdUtil.swapShort(dataPtr);
            final short width2 = SnbdUtil.swapShort(width1);
            final short height2 = SnbdUtil.swapShort(height1);
            final short stride2 = SnbdUtil.swapShort(idx3);
            // Ten name bytes are read into a 13-byte array and terminated at index 10. The string
            // is built from those ten bytes and trimmed before the comparisons.
            final byte[] nameArray = new byte[13];
            final int nameLenBytes = 10;
            stream.readBytesSafe(nameArray, 0, nameLenBytes);
            nameArray[nameLenBytes] = '\0';
            stream.seekSafe(48, 1);
            int xpels = 8500;
            int ypels = 11000;
            final String fName = new String(nameArray, 0, nameLenBytes).trim();
            int scalingFactor1 = 200;
            int scalingFactor2 = 120;
            // Chooses scaling factors by name. GPR180.200 and GPFONT.200 give 133 and 80. The
            // GPR90, GPR090 and GPR270 names give 100 and 60. Every other name, including
            // GPR180.300 and GPFONT.300, keeps 200 and 120.
            if (fName.compareTo("GPR180.200") == 0)
            {
                scalingFactor1 = 133;
                scalingFactor2 = 80;
            }
            else if (fName.compareTo("GPFONT.200") == 0)
            {
                scalingFactor1 = 133;
                scalingFactor2 = 80;
            }
            else if (fName.compareTo("GPR90.200") == 0)
            {
                scalingFactor1 = 100;
                scalingFactor2 = 60;
            }
            else if (fName.compareTo("GPR90.300") == 0)
            {
                scalingFactor1 = 100;
                scalingFactor2 = 60;
            }
            else if (fName.compareTo("GPR090.300") == 0)
            {
                scalingFactor1 = 100;
                scalingFactor2 = 60;
            }
            else if (fName.compareTo("GPR270.200") == 0)
            {
                scalingFactor1 = 100;
                scalingFactor2 = 60;
            }
            else if (fName.compareTo("GPR270.300") == 0)
            {
                scalingFactor1 = 100;
                scalingFactor2 = 60;
            }
            else if (fName.compareTo("GPR180.300") == 0)
            {
                scalingFactor1 = 200;
                scalingFactor2 = 120;
            }
            else if (fName.compareTo("GPFONT.300") == 0)
            {
                scalingFactor1 = 200;
                scalingFactor2 = 120;
            }
            else
            {
                scalingFactor1 = 200;
                scalingFactor2 = 120;
            }
            int leftMargin = 0;
            int topMargin = 0;
            final int bottomMargin = 1000;
            final int rightMargin = 0;
            double charSpacing = 0.0;
            // Any rotation value other than 90 or 270 keeps the default extent unless dataPtr
            // exceeds 1. In that case ypels is (plane2Ptr + scalingFactor1) * sLenBuffer / 1.2 +
            // 1000; for example, plane2Ptr 10, factor 200 and sLenBuffer 60 give 11500.
            if (stride2 != 90 && stride2 != 270)
            {
                if (dataPtr <= 1)
                {
                    xpels = 8500;
                    ypels = 11000;
                }
                else
                {
                    xpels = (int)((dataPtr + scalingFactor2) * plane1Ptr / 1.2) + 500;
                    ypels = (int)((plane2Ptr + scalingFactor1) * sLenBuffer / 1.2) + 1000;
                    xpels = 12000;
                }
                // Margins are header values divided by 1.2, so width2 120 gives a left margin of
                // 100. A zero value leaves the margin at 0.
                if (width2 != 0)
                {
                    leftMargin = (int)(width2 / 1.2);
                }
                if (height2 != 0)
                {
                    topMargin = (int)(height2 / 1.2);
                }
            }
            else
            {
                // For 90 and 270 the default extent is swapped and the left margin is measured
                // back from 13200. For example, height2 1200 gives (13200 - 1200) / 1.2 = 10000.
                xpels = 11000;
                ypels = 8500;
                if (height2 != 0)
                {
                    leftMargin = (int)((13200 - height2) / 1.2);
                }
                if (width2 != 0)
                {
                    topMargin = (int)(width2 / 1.2);
                }
            }
            // Uses integer division, so at resolution 200 a factor of 200 gives 33, 133 gives 22
            // and 100 gives 16.
            final int dibWidth = scalingFactor1 * resolution / 1200;
            if (dataPtr != 0)
            {
                charSpacing = dataPtr / 1.2;
            }
            // Applies only when both requested values are nonzero. Pixels are turned back into
            // these units at the current resolution, so 1700 pixels at 200 gives 8500.
            if (requestedWidth != 0 && requestedHeight != 0)
            {
                xpels = requestedWidth * 1000 / resolution;
                ypels = requestedHeight * 1000 / resolution;
            }
            final String font = "Courier";
            int pointSize = 5000;
            // A zero plane2Ptr keeps 5000. Otherwise the value is divided by 1.2 and rounded, so
            // 13 gives 11.
            if (plane2Ptr != 0)
            {
                pointSize = (int)(plane2Ptr / 1.2 + 0.5);
            }
            ascii.configure(resolution, resolution, leftMargin, bottomMargin, topMargin, rightMargin, 8, xpels, ypels, dibWidth, 80, sLenBuffer, true, false, font, pointSize, charSpacing);
            final int rc = ascii.convertStream(75, converter, stream);
            // Once conversion has run, the output DIB's resolution fields are set to the same
            // resolution the filter was configured with.
            converter.dis_dib.header.biXPelsPerMeter = resolution;
            converter.dis_dib.header.biYPelsPerMeter = resolution;
            return rc;
        }
        else
        {
            // CCITT-coded bitmap page
            final byte codingType = stream.readByte();
            stream.readByte();
            final int rawHeight = stream.readInt();
            final int rawRowBytes = stream.readInt();
            final short rawDpi = stream.readShort();
            final byte modeFlag = stream.readByte();
            stream.readByte();
            stream.readByte();
            stream.readByte();
            final int imageHeight = SnbdUtil.swapInt(rawHeight);
            final int rowBytes = SnbdUtil.swapInt(rawRowBytes);
            final short dpi = SnbdUtil.swapShort(rawDpi);
            // Checked only after all reads, so a short read anywhere in this header returns -12
            // before any image is set up.
            if (stream.lastCount == -1)
            {
                return -12;
            }
            // Each row byte holds eight pixels, so 216 bytes per row gives a width of 1728.
            final int imageWidth = rowBytes * 8;
            Dib dibImage = new Dib();
            if (dibImage == null)
            {
                return -1;
            }
            dibImage.header = new Dib_Head();
            if (dibImage.header == null)
            {
                return -1;
            }
            dibImage.pRgb = new Rgbquad[2];
            dibImage.pRgb[0] = new Rgbquad();
            dibImage.pRgb[1] = new Rgbquad();
            // Describes an uncompressed 1-bit image at the header's dpi. Its image size is bytes
            // per row times height.
            dibImage.header.biSize = 40;
            dibImage.header.biWidth = imageWidth;
            dibImage.header.biHeight = imageHeight;
            dibImage.header.biPlanes = 1;
            dibImage.header.biBitCount = 1;
            dibImage.header.biCompression = 0;
            dibImage.header.biXPelsPerMeter = dpi;
            dibImage.header.biYPelsPerMeter = dpi;
            dibImage.header.biClrUsed = 0;
            dibImage.header.biClrImportant = 0;
            dibImage.header.biSizeImage = SnbdUtil.bytesPerRow(dibImage.header.biWidth, dibImage.header.biBitCount) * dibImage.header.biHeight;
            SnbdUtil.setPalette(dibImage, "tiff");
            // The converter is given the DIB before decoding starts, and a negative result from it
            // ends the call.
            final int res = converter.initFromDib(dibImage);
            if (res < 0)
            {
                return res;
            }
            final DecodeState ccittPrms = new DecodeState();
            ccittPrms.imageWidth = imageWidth;
            ccittPrms.imageHeight = imageHeight;
            ccittPrms.bitsPerSample = 1;
            ccittPrms.photometric = 1;
            ccittPrms.byteAlign = 0;
            // A mode flag of 1 selects fill order 2; any other value selects fill order 1.
            if (modeFlag == 1)
            {
                ccittPrms.fillOrder = 2;
            }
            else
            {
                ccittPrms.fillOrder = 1;
            }
            final byte[] readBuf = new byte[Defines.IBUFFSZ + 100];
            if (readBuf == null)
            {
                return -1;
            }
            int rc = 0;
            // Only format 1 is decoded. Any other format that reaches here returns 0 with the
            // converter initialised but nothing decoded.
            if (format2 == 1)
            {
                // Coding type 3 decodes as G4 (compression 4) and type 1 as G3 (compression 2).
                // Any other type returns -7.
                if (codingType == 3)
                {
                    ccittPrms.compression = 4;
                    rc = ccitt.decodeG4(readBuf, imageHeight, 0, ccittPrms, stream, converter);
                }
                else if (codingType == 1)
                {
                    ccittPrms.compression = 2;
                    rc = ccitt.decodeG3(readBuf, imageHeight, 0, ccittPrms, stream, converter);
                }
                else
                {
                    rc = -7;
                }
            }
            return rc;
        }
    }
}
