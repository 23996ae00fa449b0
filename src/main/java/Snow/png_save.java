/*
 * Encodes a DIB as PNG into a ByteStream. savePng writes each chunk's length, type and data
 * straight to the stream, then copies the data bytes into pImgData to run them through
 * crc32Update. buildCrcTable must fill the table before the first crc32Update call. Rows come from
 * Snowbnd.copyScanline and are repacked with a leading filter byte, then deflated with
 * java.util.zip.Deflater. The image-data length is patched in once the compressed size is known.
 */
package Snow;

import java.util.zip.Deflater;

// Writes a DIB as PNG: signature, IHDR, optional PLTE, pHYs, IDAT and IEND chunks
final class png_save
{
    /**
     * Returns 0 on success. It returns -12 on a short signature write and -9 on a failed palette,
     * pHYs or length write. A negative status from copyScanline is passed straight through.
     */
    static int savePng(final ByteStream fz, final Dib pDib, final Snowbnd snowbnd) {
        GlyphMetrics pHdr = null;
        byte[] scanline = null;
        byte[] compressed = null;
        final int[] crcTable = new int[256];
        final byte[] chunkType1 = new byte[8];
        // nsize is the DIB row size from SnbdUtil, and scanlineSize is the packed row size. For
        // example, width 10 at 24 bits gives 30 bytes. pImgData holds every row plus its filter
        // byte and has at least 13 bytes because it also serves as CRC scratch.
        final int nsize = SnbdUtil.bytesPerRow(pDib.header.biWidth, pDib.header.biBitCount);
        final int scanlineSize = (pDib.header.biWidth * pDib.header.biBitCount + 7) / 8;
        final int imgDataSize = (nsize + 3) * pDib.header.biHeight;
        final byte[] pImgData = new byte[Math.max(imgDataSize, 13)];
        // The compressed buffer needn't hold the whole result, because deflate output is drained
        // in a loop.
        final int compressedSize = (nsize + 3) * 10;
        compressed = new byte[compressedSize];
        final int scanlineBufferSize = nsize + 10;
        scanline = new byte[scanlineBufferSize];
        buildCrcTable(crcTable);
        // This is the fixed eight-byte PNG signature.
        pImgData[0] = -119;
        pImgData[1] = 80;
        pImgData[2] = 78;
        pImgData[3] = 71;
        pImgData[4] = 13;
        pImgData[5] = 10;
        pImgData[6] = 26;
        pImgData[7] = 10;
        if (fz.writeBytes(pImgData, 0, 8) != 8) {
            return -12;
        }
        if ((pHdr = new GlyphMetrics()) == null) {
            return -1;
        }
        pHdr.width = pDib.header.biWidth;
        pHdr.height = pDib.header.biHeight;
        pHdr.bitDepth = (byte)pDib.header.biBitCount;
        pHdr.compression = 0;
        pHdr.filter = 0;
        pHdr.interlace = 0;
        // 1-bit non-color images with black first become grayscale without a palette. 24 bits
        // become truecolor and 32 bits become truecolor with alpha, each at 8 bits per channel.
        // All other images use a palette.
        if (pDib.header.biBitCount == 1 && SnbdUtil.isColor(pDib) == 0 && tif_save.blackFirst(pDib)) {
            pHdr.colorType = 0;
        }
        else if (pDib.header.biBitCount == 24) {
            pHdr.colorType = 2;
            pHdr.bitDepth = 8;
        }
        else if (pDib.header.biBitCount == 32) {
            pHdr.colorType = 6;
            pHdr.bitDepth = 8;
        }
        else {
            pHdr.colorType = 3;
        }
        chunkType1[0] = 73;
        chunkType1[1] = 72;
        chunkType1[2] = 68;
        chunkType1[3] = 82;
        fz.writeInt(13);
        fz.writeBytes(chunkType1, 0, 4);
        fz.writeInt(pHdr.width);
        fz.writeInt(pHdr.height);
        fz.writeByte(pHdr.bitDepth);
        fz.writeByte(pHdr.colorType);
        fz.writeByte(pHdr.compression);
        fz.writeByte(pHdr.filter);
        fz.writeByte(pHdr.interlace);
        // The CRC covers the type and the data but not the length. The data is re-serialized
        // big-endian in pImgData because the bytes written by writeInt are not read back.
        final int crc32 = crc32Update(chunkType1, 4, -1, crcTable);
        pImgData[0] = (byte)(pHdr.width >> 24 & 0xFF);
        pImgData[1] = (byte)(pHdr.width >> 16 & 0xFF);
        pImgData[2] = (byte)(pHdr.width >> 8 & 0xFF);
        pImgData[3] = (byte)(pHdr.width & 0xFF);
        pImgData[4] = (byte)(pHdr.height >> 24 & 0xFF);
        pImgData[5] = (byte)(pHdr.height >> 16 & 0xFF);
        pImgData[6] = (byte)(pHdr.height >> 8 & 0xFF);
        pImgData[7] = (byte)(pHdr.height & 0xFF);
        pImgData[8] = pHdr.bitDepth;
        pImgData[9] = pHdr.colorType;
        pImgData[10] = pHdr.compression;
        pImgData[11] = pHdr.filter;
        pImgData[12] = pHdr.interlace;
        final int updateCrc = crc32Update(pImgData, 13, crc32, crcTable);
        // Complementing the value completes the CRC-32 that was started from -1.
        fz.writeInt(~updateCrc);
        if (pHdr.colorType == 3) {
            chunkType1[0] = 80;
            chunkType1[1] = 76;
            chunkType1[2] = 84;
            chunkType1[3] = 69;
            // The palette has one entry for every possible pixel value. For example, 8 bits give
            // 256 entries, or 768 bytes.
            final int nColors = 1 << pDib.header.biBitCount;
            final byte[] pColorPalette = new byte[nColors * 3 + 10];
            int cp = 0;
            for (int color = 0; color < nColors; ++color) {
                pColorPalette[cp++] = pDib.pRgb[color].rgbRed;
                pColorPalette[cp++] = pDib.pRgb[color].rgbGreen;
                pColorPalette[cp++] = pDib.pRgb[color].rgbBlue;
            }
            fz.writeInt(nColors * 3);
            fz.writeBytes(chunkType1, 0, 4);
            if (fz.writeBytes(pColorPalette, 0, nColors * 3) != nColors * 3) {
                return -9;
            }
            final int paletteCrc = crc32Update(chunkType1, 4, -1, crcTable);
            fz.writeInt(~crc32Update(pColorPalette, nColors * 3, paletteCrc, crcTable));
        }
        chunkType1[0] = 112;
        chunkType1[1] = 72;
        chunkType1[2] = 89;
        chunkType1[3] = 115;
        final int chunkLength = 9;
        fz.writeInt(chunkLength);
        fz.writeBytes(chunkType1, 0, 4);
        // Each stored value is divided by 0.0254 and rounded; for example, 300 becomes 11811. The
        // unit byte written after them is 1.
        final int nXPelsPerMeter = (int)(pDib.header.biXPelsPerMeter / 0.0254 + 0.5);
        final int nYPelsPerMeter = (int)(pDib.header.biYPelsPerMeter / 0.0254 + 0.5);
        fz.writeInt(nXPelsPerMeter);
        fz.writeInt(nYPelsPerMeter);
        fz.writeByte((byte)1);
        final int crc32Update2 = crc32Update(chunkType1, 4, -1, crcTable);
        pImgData[0] = (byte)(nXPelsPerMeter >> 24 & 0xFF);
        pImgData[1] = (byte)(nXPelsPerMeter >> 16 & 0xFF);
        pImgData[2] = (byte)(nXPelsPerMeter >> 8 & 0xFF);
        pImgData[3] = (byte)(nXPelsPerMeter & 0xFF);
        pImgData[4] = (byte)(nYPelsPerMeter >> 24 & 0xFF);
        pImgData[5] = (byte)(nYPelsPerMeter >> 16 & 0xFF);
        pImgData[6] = (byte)(nYPelsPerMeter >> 8 & 0xFF);
        pImgData[7] = (byte)(nYPelsPerMeter & 0xFF);
        pImgData[8] = 1;
        final int updateCrc2 = crc32Update(pImgData, 9, crc32Update2, crcTable);
        fz.writeInt(~updateCrc2);
        // Only the count from the last write, the CRC, is checked here.
        if (fz.lastCount != 4) {
            return -9;
        }
        chunkType1[0] = 73;
        chunkType1[1] = 68;
        chunkType1[2] = 65;
        chunkType1[3] = 84;
        // the IDAT length is written as a placeholder and patched at the end
        final int currentOffset = fz.seekSafe(0, 1);
        fz.writeInt(chunkLength);
        fz.writeBytes(chunkType1, 0, 4);
        final Deflater deflater = new Deflater();
        int totalWritten = 0;
        int crc2 = crc32Update(chunkType1, 4, -1, crcTable);
        int i = 0;
        // The inner loop consumes every remaining row, so pImgData holds the whole image before
        // compression.
        while (i < pDib.header.biHeight) {
            int dp = 0;
            int rowCount = 0;
            while (i < pDib.header.biHeight) {
                final int status = snowbnd.copyScanline(scanline, i++, nsize);
                if (status < 0) {
                    deflater.end();
                    return status;
                }
                // Filter type 0 means the row is stored unfiltered.
                pImgData[dp] = 0;
                // 24-bit rows are reordered from B,G,R to R,G,B. 32-bit rows with biCompression
                // 200 become R,G,B,A. Every other row is copied unchanged.
                if (pDib.header.biBitCount == 24) {
                    int pixelOffset = 1;
                    for (int j = 0; j < pDib.header.biWidth * 3; j += 3) {
                        pImgData[dp + pixelOffset++] = scanline[j + 2];
                        pImgData[dp + pixelOffset++] = scanline[j + 1];
                        pImgData[dp + pixelOffset++] = scanline[j];
                    }
                }
                else if (pDib.header.biBitCount == 32 && pDib.header.biCompression == 200) {
                    int ofs = 1;
                    for (int k = 0; k < pDib.header.biWidth * 4; k += 4) {
                        pImgData[dp + ofs++] = scanline[k + 2];
                        pImgData[dp + ofs++] = scanline[k + 1];
                        pImgData[dp + ofs++] = scanline[k];
                        pImgData[dp + ofs++] = scanline[k + 3];
                    }
                }
                else {
                    System.arraycopy(scanline, 0, pImgData, dp + 1, scanlineSize);
                }
                dp += scanlineSize + 1;
                ++rowCount;
            }
            // The rows form one zlib stream. Each deflated piece is written, added to the CRC and
            // counted in totalWritten until deflate returns 0.
            deflater.reset();
            deflater.setInput(pImgData, 0, dp);
            deflater.finish();
            int deflated;
            do {
                deflated = deflater.deflate(compressed);
                fz.writeBytes(compressed, 0, deflated);
                totalWritten += deflated;
                crc2 = crc32Update(compressed, deflated, crc2, crcTable);
            } while (deflated > 0);
        }
        deflater.end();
        fz.writeInt(~crc2);
        chunkType1[0] = 73;
        chunkType1[1] = 69;
        chunkType1[2] = 78;
        chunkType1[3] = 68;
        fz.writeInt(0);
        fz.writeBytes(chunkType1, 0, 4);
        final int updateCrc3 = crc32Update(chunkType1, 4, -1, crcTable);
        fz.writeInt(~updateCrc3);
        final int currentOffset2 = fz.seekSafe(0, 1);
        // The method seeks back to overwrite the length placeholder, then returns to the end of
        // the file.
        fz.seekSafe(currentOffset, 0);
        if (fz.writeInt(totalWritten) != 4) {
            return -9;
        }
        fz.seekSafe(currentOffset2, 0);
        return 0;
    }
    
    /**
     * Uses a reflected, table-driven CRC-32. The mask after >> 8 stands in for an unsigned shift.
     * Callers start from -1 and complement the result.
     */
    static int crc32Update(final byte[] buf, int size, final int crc, final int[] crcTable) {
        int c = crc;
        int bufIdx = 0;
        if (size > 0) {
            do {
                c = (crcTable[(c ^ buf[bufIdx++]) & 0xFF] ^ (c >> 8 & 0xFFFFFF));
            } while (--size != 0);
        }
        return c;
    }
    
    /**
     * Fills the table with the reflected polynomial 0xEDB88320. Masking with Integer.MAX_VALUE
     * clears the sign bit after each shift, so entry 1 comes out as 0x77073096.
     */
    static void buildCrcTable(final int[] crcTable) {
        for (int i = 0; i < 256; ++i) {
            int c = i;
            for (int k = 0; k < 8; ++k) {
                if ((c & 0x1) != 0x0) {
                    c = (0xEDB88320 ^ (c >> 1 & Integer.MAX_VALUE));
                }
                else {
                    c = (c >> 1 & Integer.MAX_VALUE);
                }
            }
            crcTable[i] = c;
        }
    }
}
