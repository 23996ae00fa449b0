/*
 * Writes a Dib's image to a ByteStream in BMP layout: a 14-byte file header, a 40-byte info
 * header, a palette for images under 24 bits, then the scanlines. Header values come from
 * i.header, and each number passes through SnbdUtil.swapShort or swapInt before writeShort or
 * writeInt. Rows are pulled one at a time from the Snowbnd through copyScanline into one reused
 * buffer. The result is 0 on success, -9 when the stream's lastCount flags a write, or the
 * negative code copyScanline returned.
 */
package Snow;

/**
 * This class does the writing of the bitmap
 */
final class bmp_save 
{
    /**
     * Write BMP File
     */
    static int writeBmp(ByteStream is, Dib i, Snowbnd band) 
    {
        // Byte sizes of the file header, info header and one palette entry, from which offBits and
        // the palette length are derived.
        final int RECORDM_FILEHEADMAGIC  = 0x4d42;
        final int RECORDM_FILEHEAD       = 14;
        final int RECORDM_INFO_HEADER    = 40;
        final int RECORDM_RGBQUAD_SIZE   = 4;

        int              rc, scanElemantsSize;
        RecordM          p_fileHead;
        BitmapInfoHeader p_sinfo;
        byte[]           rgb = new byte[RECORDM_RGBQUAD_SIZE * 256];
        byte[]           bf;

        // Byte length of one scanline, which sizes the row buffer, the file size and each pixel
        // write.
        scanElemantsSize = SnbdUtil.bytesPerRow(i.header.biWidth, i.header.biBitCount);

		p_fileHead = new RecordM();
        p_fileHead.type = RECORDM_FILEHEADMAGIC;
        p_fileHead.reserved1 = 0;
        p_fileHead.reserved2 = 0;
        // Pixel data starts after both headers and the palette. With a 1024-byte palette offBits
        // is 40 + 1024 + 14 = 1078, and 50 rows of 100 bytes give a size of 1078 + 5000 = 6078.
        p_fileHead.offBits = RECORDM_INFO_HEADER +
                             SnbdUtil.paletteSize(i.header) +
                             RECORDM_FILEHEAD;

        p_fileHead.size = p_fileHead.offBits + scanElemantsSize * i.header.biHeight;

        // Swapping comes only after size has been computed from the unswapped offBits.
        p_fileHead.type = SnbdUtil.swapShort(p_fileHead.type);
        p_fileHead.size = SnbdUtil.swapInt(p_fileHead.size);
        p_fileHead.reserved1 = SnbdUtil.swapShort(p_fileHead.reserved1);
        p_fileHead.reserved2 = SnbdUtil.swapShort(p_fileHead.reserved2);
        p_fileHead.offBits = SnbdUtil.swapInt(p_fileHead.offBits);
        is.writeShort(p_fileHead.type);
        is.writeInt(p_fileHead.size);
        is.writeShort(p_fileHead.reserved1);
        is.writeShort(p_fileHead.reserved2);
        is.writeInt(p_fileHead.offBits);
        // Here only a lastCount of zero returns -9; the later checks return on a negative
        // lastCount.
        if (0 == is.lastCount)
        	return (-9);

        p_sinfo = new BitmapInfoHeader();
        p_sinfo.size = SnbdUtil.swapInt(i.header.biSize);
        p_sinfo.width = SnbdUtil.swapInt(i.header.biWidth);
        p_sinfo.height = SnbdUtil.swapInt(i.header.biHeight);
        p_sinfo.planes = SnbdUtil.swapShort(i.header.biPlanes);
        p_sinfo.bitCount = SnbdUtil.swapShort(i.header.biBitCount);
        // Compression is always written as 0, whatever biCompression holds.
        p_sinfo.compression = 0;
        p_sinfo.sizeImage = SnbdUtil.swapInt(i.header.biSizeImage);
        // The header value is divided by 0.0254 and truncated, so 300 becomes 11811.
        p_sinfo.xResolution = SnbdUtil.swapInt((int)(i.header.biXPelsPerMeter/0.0254));
        p_sinfo.yResolution = SnbdUtil.swapInt((int)(i.header.biYPelsPerMeter/0.0254));
        p_sinfo.colorsUsed = SnbdUtil.swapInt(i.header.biClrUsed);
        p_sinfo.colorsImportant = SnbdUtil.swapInt(i.header.biClrImportant);

        is.writeInt(p_sinfo.size);
        is.writeInt(p_sinfo.width);
        is.writeInt(p_sinfo.height);
        is.writeShort(p_sinfo.planes);
        is.writeShort(p_sinfo.bitCount);
        is.writeInt(p_sinfo.compression);
        is.writeInt(p_sinfo.sizeImage);
        is.writeInt(p_sinfo.xResolution);
        is.writeInt(p_sinfo.yResolution);
        is.writeInt(p_sinfo.colorsUsed);
        is.writeInt(p_sinfo.colorsImportant);
        if(0 > is.lastCount)
        	return (-9);

        // Only images under 24 bits get 1 << biBitCount entries: 2 for 1-bit, 16 for 4-bit and 256
        // for 8-bit. Because rgb holds 256 entries, this assumes biBitCount is at most 8.
        if(i.header.biBitCount < 24)
        {
        	for ( int j = 0, s = 0; j != (1 << i.header.biBitCount); j++)
        	{
        		// Each entry goes out as blue, green, red, reserved, four bytes apiece.
        		rgb[s++] = i.pRgb[j].rgbBlue;
        		rgb[s++] = i.pRgb[j].rgbGreen;
        		rgb[s++] = i.pRgb[j].rgbRed;
        		rgb[s++] = i.pRgb[j].rgbReserved;
        	}
        	is.writeBytes(rgb, 0, (1 << i.header.biBitCount) * RECORDM_RGBQUAD_SIZE); 
        	if( 0 > is.lastCount)
        		return (-9);
        }

        // The buffer is one row plus 100 spare bytes, but only scanElemantsSize bytes are
        // requested and written.
        bf = new byte[scanElemantsSize+100]; // scanElemantsSize + JUNK
        if(null == bf)
        	return (-1);

        // rows are written bottom-up
        for (int j = 0; j < i.header.biHeight; j++)
        {
            // j = 0 fetches row biHeight - 1, so with height 3 the rows go out as 2, 1, 0.
            rc = band.copyScanline(bf, i.header.biHeight-j-1, scanElemantsSize);
            // A negative copyScanline code is returned as is, and the rows already written stay in
            // the stream.
            if( 0 > rc)
            	return (rc); 
            
            is.writeBytes(bf, 0, scanElemantsSize);
            if( 0 > is.lastCount)
            	return (-9);
        }

        // Reached only after every row has been written.
        return (0);
    }
}
