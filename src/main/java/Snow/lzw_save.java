/*
 * Writes a device-independent bitmap as an LZW-compressed TIFF image, either starting a new file
 * or appending to one whose header is already present. save sets up the header and has tif_save
 * write the directory. writeImage then encodes all scanlines as one LZW stream, and save patches
 * in the byte count afterwards. The encoder keeps its string table in ShortRecord entries: x is an
 * entry's first extension, y its next sibling and flags its last byte. findEntry searches this
 * table, addEntry grows it, and writeCode packs 9- to 12-bit codes most significant bit first into
 * a buffer flushed in blocks.
 */
package Snow;

final class lzw_save
{

    /**
     * Returns 0 on success, -3 when scanIfd fails, -9 when the new header cannot be written, or
     * the negative code from writeIfd or writeImage.
     */
    static int save(ByteStream inputstream, Dib dib, Snowbnd snowbnd)
    {
        Object obj = null;
        Rect6 rect6 = tif_save.newRect();
        int j = dib.header.biWidth;
        int k = dib.header.biHeight;
        int l = SnbdUtil.bytesPerRow(dib.header.biWidth, dib.header.biBitCount);
        Point3 point3 = new Point3();
        point3.x = 0;
        point3.x = inputstream.readShort();
        point3.y = inputstream.readShort();
        point3.offset = inputstream.readInt();
        int i1 = 0;
        // A successful header read moves the stream 8 bytes on, and the new-file branch rewinds
        // those bytes.
        if(inputstream.lastCount > 0)
            i1 = 8;
        point3.offset = SnbdUtil.swapInt(point3.offset);
        int l1;
        // an existing little-endian file gets a further image appended
        if(point3.x == 0x4949)
        {
            inputstream.seekSafe(point3.offset, 0);
            l1 = 0;
            // The result of scanIfd is what writeIfd receives as l1; a new file passes 0 instead.
            if((l1 = tif_save.scanIfd(inputstream, point3.offset, point3.x)) < 0)
                return -3;
        } else
        {
            // For a new file, an 8-byte header is written: the byte-order mark, 42, and the first
            // directory at offset 8, right after the header. 0x4949 reads the same in either byte
            // order, so it is not swapped.
            if(i1 > 0)
                inputstream.seekSafe(-i1, 1);
            l1 = 0;
            point3.x = 0x4949;
            point3.y = 42;
            point3.offset = 8;
            point3.y = SnbdUtil.swapShort(point3.y);
            point3.offset = SnbdUtil.swapInt(point3.offset);
            inputstream.writeShort(point3.x);
            inputstream.writeShort(point3.y);
            if(inputstream.writeInt(point3.offset) != 4)
                return -9;
        }
        int j1 = (dib.header.biWidth * dib.header.biBitCount + 7) / 8;
        int i;
        // 5 is the TIFF compression code for LZW.
        if((i = tif_save.writeIfd(inputstream, dib, 5, l1, rect6)) < 0)
            return i;
        ShortRecord ashortrecord[] = lzw_save.createTable();
        // Encodes every row from 0 to biHeight-1, starting at byte 0 of each scanline.
        i = writeImage(dib, inputstream, 0, dib.header.biWidth, dib.header.biHeight, 0, snowbnd, ashortrecord);
        lzw_save.releaseTable(ashortrecord);
        if(i < 0)
            return i;
        // Writes the number of bytes added since rect6.top into the int at rect6.left, then seeks
        // back to the end so later writes append.
        int k1 = inputstream.getLength();
        int l2 = k1 - rect6.top;
        inputstream.seekSafe(rect6.left, 0);
        inputstream.writeInt(SnbdUtil.swapInt(l2));
        inputstream.seekSafe(k1, 0);
        return 0;
    }

    /**
     * Encodes k rows starting at row l, taking each row from byte offset i of its scanline, as one
     * stream opened by a clear code and closed by the end code 257.
     */
    static int writeImage(Dib dib, ByteStream inputstream, int i, int j, int k, int l, Snowbnd snowbnd, ShortRecord ashortrecord[])
    {
        ShortRange shortrange = new ShortRange();
        short word0 = 0;
        short word1 = 0;
        resetTable(ashortrecord);
        // j3 is the full scanline size returned by bytesPerRow and is the size passed to
        // copyScanline.
        int j3 = SnbdUtil.bytesPerRow(dib.header.biWidth, dib.header.biBitCount);
        int l3 = j;
        // number of bytes actually encoded per row
        int i3 = 0;
        // Example for a width of 10: 2 bytes at 1 bit, 5 at 4 bits and 30 at 24 bits. Any other
        // bit count leaves i3 at 0.
        if(dib.header.biBitCount == 1)
            i3 = (dib.header.biWidth + 7) / 8;
        else
        if(dib.header.biBitCount == 4)
            i3 = (dib.header.biWidth + 1) / 2;
        else
        if(dib.header.biBitCount == 8)
            i3 = dib.header.biWidth;
        else
        if(dib.header.biBitCount == 16)
            i3 = dib.header.biWidth * 2;
        else
        if(dib.header.biBitCount == 24)
            i3 = dib.header.biWidth * 3;
        else
        if(dib.header.biBitCount == 32)
            i3 = dib.header.biWidth * 4;
        // Codes 256 and 257 are reserved, so new entries start at 258; l5 is the next-code value
        // that forces a wider code.
        int k4 = 258;
        int i5 = 0;
        shortrange.high = 0;
        shortrange.low = 9;
        int l5 = 1 << shortrange.low;
        byte abyte1[];
        if((abyte1 = new byte[j3 * 6]) == null)
            return -1;
        byte abyte2[];
        if((abyte2 = new byte[j3 * 6]) == null)
            return -1;
        byte abyte3[];
        if((abyte3 = new byte[2100]) == null)
            return -1;
        // The output buffer starts zeroed because writeCode ORs bits into the current byte. It is
        // flushed at 1000 bytes, well inside its 2100.
        SnbdUtil.clearBytes(abyte3, 0, 2000);
        int i1 = l;
        int k3 = 0;
        int i4;
        if((i4 = snowbnd.copyScanline(abyte2, i1, j3)) < 0)
            return i4;
        // DIB scanlines store 24-bit pixels as blue, green, red; swapping the outer bytes gives
        // the red, green, blue order TIFF uses.
        if(dib.header.biBitCount == 24)
        {
            for(i5 = 0; i5 < j3; i5 += 3)
            {
                byte byte0 = abyte2[i5 + 2];
                abyte2[i5 + 2] = abyte2[i5];
                abyte2[i5] = byte0;
            }

        }
        // 32-bit pixels get the same swap only when biCompression is 200.
        if(dib.header.biCompression == 200 && dib.header.biBitCount == 32)
        {
            for(i5 = 0; i5 < j3; i5 += 4)
            {
                byte byte1 = abyte2[i5 + 2];
                abyte2[i5 + 2] = abyte2[i5];
                abyte2[i5] = byte1;
            }

        }
        System.arraycopy(abyte2, i, abyte1, 0, i3);
        if(lzw_save.writeCode(abyte3, (short)256, shortrange, inputstream) < 0)
            return -9;
        // word0 holds the code of the longest string matched so far and starts as the first pixel
        // byte.
        word0 = (short)(abyte1[k3++] & 0xff);
        do
        {
            // The loop ends once the row index has passed the last row to encode.
            if(i1 >= l + k)
                break;
            word1 = (short)(abyte1[k3++] & 0xff);
            // Rows are chained into one stream: when the current row runs out, the next row is
            // fetched and matching carries on across the boundary.
            if(k3 >= i3)
            {
                i1++;
                if(i1 < l + k)
                {
                    if((i4 = snowbnd.copyScanline(abyte2, i1, j3)) < 0)
                        return i4;
                    if(dib.header.biBitCount == 24)
                    {
                        for(i5 = 0; i5 < j3; i5 += 3)
                        {
                            byte byte2 = abyte2[i5 + 2];
                            abyte2[i5 + 2] = abyte2[i5];
                            abyte2[i5] = byte2;
                        }

                    }
                    if(dib.header.biCompression == 200 && dib.header.biBitCount == 32)
                    {
                        for(i5 = 0; i5 < j3; i5 += 4)
                        {
                            byte byte3 = abyte2[i5 + 2];
                            abyte2[i5 + 2] = abyte2[i5];
                            abyte2[i5] = byte3;
                        }

                    }
                }
                System.arraycopy(abyte2, i, abyte1, 0, i3);
                k3 = 0;
            }
            short word3;
            // If the pair is found, the match grows. If not, the prefix is emitted and the new
            // string is added; findEntry's negative result tells addEntry where to link it.
            if((word3 = lzw_save.findEntry(word0, word1, ashortrecord)) < 0)
            {
                if(lzw_save.writeCode(abyte3, word0, shortrange, inputstream) < 0)
                    return -9;
                k4 = lzw_save.addEntry(word3, word0, word1, (short)k4, ashortrecord);
                // The width grows once the next free code reaches l5, so codes written after entry
                // 511 is made are 10 bits. At 12 bits, a clear code is sent and the table restarts
                // with 9-bit codes.
                if(k4 >= l5)
                {
                    if(shortrange.low != 12)
                    {
                        shortrange.low++;
                    } else
                    {
                        if(lzw_save.writeCode(abyte3, (short)256, shortrange, inputstream) < 0)
                            return -9;
                        shortrange.low = 9;
                        k4 = 258;
                        resetTable(ashortrecord);
                    }
                    l5 = 1 << shortrange.low;
                    // At 12 bits, the clear is sent once the next code reaches 4080 rather than
                    // 4096.
                    if(l5 == 4096)
                        l5 = 4080;
                }
                // The byte that broke the match starts the next string.
                word0 = word1;
            } else
            {
                word0 = word3;
            }
        } while(true);
        int k5 = 0;
        // The pending match is emitted, then the end code, with the width widened first if that
        // last entry reached the limit.
        if((k5 = lzw_save.writeCode(abyte3, word0, shortrange, inputstream)) < 0)
            return -9;
        if(++k4 == l5 && shortrange.low != 12)
            shortrange.low++;
        lzw_save.writeCode(abyte3, (short)257, shortrange, inputstream);
        if(k5 < 0)
            return -9;
        // Flushes the whole bytes plus any partial byte; for example, 20 bits used gives 3 bytes.
        i5 = shortrange.high >> 3;
        if((shortrange.high & 7) != 0)
            i5++;
        if(inputstream.writeBytes(abyte3, 0, i5) != i5)
            return -9;
        else
            return 0;
    }

    // appends one code of shortrange.low bits at bit position shortrange.high, flushing a full buffer first
    static int writeCode(byte abyte0[], short word0, ShortRange shortrange, ByteStream inputstream)
    {
        // Once 1000 full bytes are buffered, they are written out. A partly filled byte moves to
        // the front keeping only its used high bits; for example, 3 used bits keep mask 0xe0.
        if(shortrange.high >> 3 >= 1000)
        {
            int i = shortrange.high >> 3;
            if(inputstream.writeBytes(abyte0, 0, i) != i)
                return -9;
            shortrange.high &= 7;
            if(shortrange.high != 0)
            {
                abyte0[0] = abyte0[i];
                abyte0[0] &= 65280 >> shortrange.high;
            } else
            {
                abyte0[0] = 0;
            }
            // Clears the bytes that the next codes will be ORed or stored into.
            for(int k = 1; k < 1001; k++)
                abyte0[k] = 0;

        }
        int l;
        // l is the byte holding the current bit position, and j is the byte after it.
        int j = (l = shortrange.high >> 3) + 1;
        int k = (shortrange.high & 7) + 8;
        // Left-aligns the code in 16 bits and ORs its top bits into the free low bits of byte l.
        abyte0[l] |= word0 << 16 - shortrange.low >> k;
        k = 8 - (shortrange.high & 7);
        // The next 8 bits fill byte j, and a third byte is written only when the code reaches past
        // it. Example: a 12-bit code at bit offset 7 puts 1 bit in byte l, 8 in byte j and 3 in
        // byte j+1, while a 9-bit code at offset 3 puts 5 and 4.
        abyte0[j] = (byte)(word0 << 16 - shortrange.low + k >> 8);
        if((k += 8) < shortrange.low)
            abyte0[j + 1] = (byte)(word0 << 16 - shortrange.low + k >> 8);
        shortrange.high += shortrange.low;
        return 0;
    }

    /**
     * Only the first 4097 slots, codes 0 to 4096, get objects, and the table needs resetTable
     * before use.
     */
    static ShortRecord[] createTable()
    {
        ShortRecord ashortrecord[];
        if((ashortrecord = new ShortRecord[4197]) == null)
            return null;
        for(int i = 0; i < 4097; i++)
            ashortrecord[i] = new ShortRecord();

        return ashortrecord;
    }

    static void releaseTable(ShortRecord ashortrecord[])
    {
        ashortrecord = null;
    }

    /**
     * word0 is findEntry's result. If it is -1, the new code word3 becomes the first extension of
     * prefix word1; otherwise it is minus the last sibling, whose y then points to word3. Stores
     * byte word2 and returns word3+1 as the next free code.
     */
    static short addEntry(short word0, short word1, short word2, short word3, ShortRecord ashortrecord[])
    {
        if(word0 == -1)
            ashortrecord[word1].x = word3;
        else
            ashortrecord[-word0].y = word3;
        if(word3 < 4096)
            ashortrecord[word3].flags = (byte)word2;
        return (short)(word3 + 1);
    }

    // returns the code for the prefix word0 followed by word1, or minus the last entry of the chain when absent
    static short findEntry(short word0, short word1, ShortRecord ashortrecord[])
    {
        short word3 = ashortrecord[word0].x;
        if(word3 < 0)
            return -1;
        do
        {
            if(ashortrecord[word3].flags == (byte)word1)
                return word3;
            short word2 = word3;
            word3 = ashortrecord[word3].y;
            // Added codes are all at least 258, so the negated sibling can never be confused with
            // -1.
            if(word3 < 0)
                return (short)-word2;
        } while(true);
    }

    /**
     * Marks every code as having no extension, no sibling and no byte, which empties the table;
     * codes 0 to 255 remain usable as literal prefixes.
     */
    static void resetTable(ShortRecord ashortrecord[])
    {
        for(int i = 0; i < 4097; i++)
        {
            ashortrecord[i].x = -1;
            ashortrecord[i].y = -1;
            ashortrecord[i].flags = -1;
        }

    }
}
