/*
 * Decompresses LZW-coded image data into fixed-length rows and hands each completed row to
 * tiff.processRow. initTable must run first to fill the 4097-entry string table in DecodeState.
 * decode then calls readCode, which pulls codes of 9 to 12 bits out of the input buffer and
 * refills that buffer from the stream. Each table entry holds its last byte in kind, its string
 * length, and its prefix code in offset, with -1 ending the chain, so strings are written back to
 * front. The output buffer is drained in row-sized chunks, and any leftover bytes are shifted to
 * its start.
 */
package Snow;

final class lzw
{

    // decodes LZW data row by row; i is the first row, j the row length in bytes, k the number of rows
    static final int decode(ByteStream bytestream, byte abyte0[], int i, int j, byte abyte1[], int k, Snowbnd snowbnd, DecodeState ccittparams)
    {
        byte byte0 = 0;
        FrameState framestate = new FrameState();
        int j2 = i;
        int l2 = 0;
        // FrameState is used as the bit reader's state: width is the bit offset inside the current
        // byte, flags the code width, left the unread bits, top the code mask, depth the fill
        // order and height the byte index.
        framestate.width = 0;
        framestate.flags = 9;
        framestate.left = 0;
        framestate.top = (1 << framestate.flags) - 1;
        framestate.depth = ccittparams.fillOrder;
        framestate.height = 0;
        // the data has to start with a clear code
        if(readCode(bytestream, abyte0, framestate) != 256)
            return -3;
        // Each single-byte string is set up here: code n stands for byte n and has no prefix.
        for(int l = 0; l < 256; l++)
        {
            ccittparams.table[l].kind = (byte)l;
            ccittparams.table[l].length = 1;
            ccittparams.table[l].offset = -1;
        }

        framestate.flags = 9;
        framestate.top = (1 << framestate.flags) - 1;
        // Codes 256 (clear) and 257 (end) are reserved, so the next free code is 258; i1 is the
        // bound that triggers the next width increase.
        int k1 = 258;
        int i1 = 1 << framestate.flags;
        // The code after a clear is copied out as one byte and becomes the prefix for the next
        // entry.
        int k2 = readCode(bytestream, abyte0, framestate);
        abyte1[l2++] = (byte)k2;
        int i3 = k2;
        int l1;
        // The loop stops on the end code 257 or on a negative readCode error; either way, the rows
        // still owed are padded out afterwards and 1 is returned.
        while((l1 = readCode(bytestream, abyte0, framestate)) != 257 && l1 >= 0)
        {
            if(l1 == 256)
            {
                for(int l = 0; l < 256; l++)
                {
                    ccittparams.table[l].kind = (byte)l;
                    ccittparams.table[l].length = 1;
                    ccittparams.table[l].offset = -1;
                }

                framestate.flags = 9;
                framestate.top = (1 << framestate.flags) - 1;
                k1 = 258;
                i1 = 1 << framestate.flags;
                k2 = readCode(bytestream, abyte0, framestate);
                abyte1[l2++] = (byte)k2;
                i3 = k2;
            } else
            if(k1 <= 4096)
            {
                // The new entry is the previous string plus one byte, so its length is known
                // before that byte is.
                ccittparams.table[k1].length = ccittparams.table[i3].length + 1;
                // For a code already in the table, its string is written out, and its first byte
                // completes the new entry.
                if(l1 < k1)
                {
                    // This guard keeps the output buffer from overrunning; the rows still owed are
                    // passed on before failing with -3.
                    if(l1 < 0 || l2 + ccittparams.table[l1].length > abyte1.length)
                    {
                        while(j2 - i < k)
                            tiff.processRow(abyte1, j2++, 0, snowbnd, ccittparams);
                        return -3;
                    }
                    int j3 = l1;
                    l2 += ccittparams.table[l1].length;
                    // The prefix chain is walked from the last byte backwards, and byte0 ends up
                    // as the string's first byte. Example: if code 300 is entry 280 plus 'c', and
                    // 280 is 'a' plus 'b', then a, b and c land in l2-3 to l2-1.
                    for(int i2 = l2 - 1; j3 >= 0; i2--)
                    {
                        abyte1[i2] = ccittparams.table[j3].kind;
                        byte0 = abyte1[i2];
                        j3 = ccittparams.table[j3].offset;
                    }

                    ccittparams.table[k1].kind = byte0;
                    ccittparams.table[k1].offset = i3;
                } else
                {
                    // A code not yet in the table is only valid if it is the entry being built.
                    // Its string is the previous string followed by that string's own first byte.
                    if(l1 != k1 || l2 + ccittparams.table[k1].length > abyte1.length)
                    {
                        while(j2 - i < k)
                            tiff.processRow(abyte1, j2++, 0, snowbnd, ccittparams);
                        return -3;
                    }
                    int k3 = i3;
                    l2 += ccittparams.table[k1].length;
                    // The previous string is written one slot short of the end, leaving the final
                    // slot for its first byte.
                    for(int i2 = l2 - 2; k3 >= 0; i2--)
                    {
                        abyte1[i2] = ccittparams.table[k3].kind;
                        byte0 = abyte1[i2];
                        k3 = ccittparams.table[k3].offset;
                    }

                    ccittparams.table[k1].kind = byte0;
                    ccittparams.table[k1].offset = i3;
                    abyte1[l2 - 1] = byte0;
                }
                i3 = l1;
                // The counter stops at 4096, the last of the 4097 table slots.
                if(k1 < 4096)
                    k1++;
                // The width grows one code early: at k1 511 codes become 10 bits, at 1023 11 bits
                // and at 2047 12 bits. After that i1 is 8192, which k1 never reaches.
                if(k1 == i1 - 1)
                {
                    if(framestate.flags != 12)
                        framestate.flags++;
                    framestate.top = (1 << framestate.flags) - 1;
                    i1 <<= 1;
                }
            }
            // hand every completed row over and keep the remainder
            while(l2 >= j)
            {
                // A negative result from processRow is passed straight back to the caller.
                int l3 = tiff.processRow(abyte1, j2, 0, snowbnd, ccittparams);
                if(l3 < 0)
                    return l3;
                if(l2 >= j)
                    System.arraycopy(abyte1, j, abyte1, 0, l2 - j);
                l2 -= j;
                // Decoding stops as soon as k rows have been delivered, even if codes remain.
                if(++j2 - i == k)
                    return 1;
            }
        }
        // Rows not produced before the end code or a read error are still passed on, so processRow
        // sees all k rows.
        while(j2 - i < k)
            tiff.processRow(abyte1, j2++, 0, snowbnd, ccittparams);
        return 1;
    }

    /**
     * Returns the next code, or -12 when the stream gives no bytes for a needed refill.
     */
    static final int readCode(ByteStream bytestream, byte abyte0[], FrameState framestate)
    {
        // The buffer is refilled only when fewer bits remain than one code needs.
        if(framestate.left < (framestate.flags & 0xffff))
        {
            if(framestate.left == 0)
            {
                if(bytestream.readBytesSafe(abyte0, 0, Defines.IBUFFSZ) == 0)
                    return -12;
                // With fill order 2 each byte is bit-reversed, so codes can always be read most
                // significant bit first.
                if(framestate.depth == 2)
                {
                    for(int i = 0; i < Defines.IBUFFSZ; i++)
                        abyte0[i] = ccitt.reverseBits(abyte0[i]);

                }
                framestate.left = Defines.IBUFFSZ * 8;
                framestate.width = 0;
                framestate.height = 0;
            } else
            if(framestate.left > 8)
            {
                // With 9 to 11 bits unread, those bits sit in the last two bytes; they are kept,
                // and the rest of the buffer is topped up.
                abyte0[0] = abyte0[Defines.IBUFFSZ - 2];
                abyte0[1] = abyte0[Defines.IBUFFSZ - 1];
                if(bytestream.readBytesSafe(abyte0, 2, Defines.IBUFFSZ - 2) == 0)
                    return -12;
                if(framestate.depth == 2)
                {
                    for(int i1 = 2; i1 < Defines.IBUFFSZ; i1++)
                        abyte0[i1] = ccitt.reverseBits(abyte0[i1]);

                }
                framestate.left += (Defines.IBUFFSZ - 2) * 8;
                framestate.height = 0;
            } else
            {
                // Here 1 to 8 unread bits fit in the last byte, which is kept.
                abyte0[0] = abyte0[Defines.IBUFFSZ - 1];
                int j = bytestream.readBytesSafe(abyte0, 1, Defines.IBUFFSZ - 1);
                if(framestate.depth == 2)
                {
                    for(int j1 = 1; j1 < Defines.IBUFFSZ; j1++)
                        abyte0[j1] = ccitt.reverseBits(abyte0[j1]);

                }
                if(j == 0)
                    return -12;
                framestate.left += (Defines.IBUFFSZ - 1) * 8;
                framestate.height = 0;
            }
        }
        // Builds a 32-bit big-endian window from the current byte, shifts the code down and masks
        // it. Example: a 9-bit code at bit offset 3 shifts by 20 and masks with 511.
        int i2 = ((((abyte0[framestate.height] & 0xff) << 8 | abyte0[framestate.height + 1] & 0xff) << 8 | abyte0[framestate.height + 2] & 0xff) << 8 | abyte0[framestate.height + 3] & 0xff) >> 32 - framestate.flags - framestate.width & framestate.top;
        // The position advances by flags bits, counted as one byte plus flags-8 bits, and then
        // full bytes are carried. Example: offset 7 with 12-bit codes gives 7+4=11, so the byte
        // index moves by 2 and the offset becomes 3.
        framestate.width = (short)(framestate.width + (framestate.flags - 8));
        for(framestate.height++; framestate.width > 7; framestate.height++)
            framestate.width -= 8;

        framestate.left -= framestate.flags;
        return i2;
    }

    /**
     * Allocates one decode entry for each code from 0 to 4096 and must run before decode.
     */
    static final int initTable(DecodeState ccittparams)
    {
        ccittparams.table = new Segment4[4097];
        if(ccittparams.table == null)
            return -1;
        for(int j = 0; j < 4097; j++)
            ccittparams.table[j] = new Segment4();

        return 0;
    }
}
