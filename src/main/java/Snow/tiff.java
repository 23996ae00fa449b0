/*
 * Decodes one TIFF page from a ByteStream into a Snowbnd image, and also counts pages, reads
 * single tag values, rebuilds one page as a standalone TIFF byte image and appends such an image
 * to an existing file. decodeTiff reads the header, walks the directory chain to the requested
 * page, loads its tag values into a DecodeState through parseIfdEntries, builds a Dib header and
 * palette, then hands the pixel data to a decoder chosen by compression, whose rows pass through
 * processRow to Snowbnd.writeRow. The DecodeState carries every parsed value and the cached strip
 * offsets between these steps, so the decoders must run after parseIfdEntries and fillHeader.
 * Planar pages go through a temporary file that decodeTiff interleaves at the end. The artist and
 * date buffers and the orientation are static and hold the values of the last directory parsed.
 */
package Snow;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * All members are static, so per-call decoding state lives in a DecodeState passed between
 * methods, apart from the three static fields at the end.
 */
final class tiff {

    /**
     * Decodes one page and returns its rotation in degrees on success, or a negative code: -7 for
     * an unknown byte-order mark, -3 for a bad first entry count, -11 when the page is not in the
     * chain, -6 when the temporary file cannot be opened, -9 when it cannot be read back, -27 for
     * an unhandled compression, or a decoder's or Snowbnd's own negative result. With the top bit
     * of i set, the low 16 bits give the zero-based page and the TIFF starts at the current stream
     * position; otherwise i itself is the start offset.
     */
    static final int decodeTiff(int i, Snowbnd snowband, ByteStream datasource)
    {
        IfdHeader ifdheader = new IfdHeader();
        int j1 = 0;
        int i2 = 0;
        DecodeState decodestate = new DecodeState();
        decodestate.offsets = null;
        if((i & 0x80000000) != 0)
        {
            j1 = i & 0xffff;
            // A zero move relative to the current position yields that position, which becomes the
            // origin added to every offset in the file.
            decodestate.baseOffset = datasource.seekSafe(0, 1);
        } else
        {
            decodestate.baseOffset = i & 0x7fffffff;
        }
        datasource.seekSafe(decodestate.baseOffset, 0);
        ifdheader.byteOrder = datasource.readShort();
        ifdheader.magic = datasource.readShort();
        ifdheader.ifdOffset = datasource.readInt();
        // The offset is converted before the mark is checked; for a bad mark the converted value
        // is simply discarded by the return below.
        ifdheader.ifdOffset = fixEndianInt(ifdheader.ifdOffset, ifdheader.byteOrder);
        // Mark 19789 means values already come out of the stream in the right order, so the endian
        // helpers leave them alone; 18761 means every multi-byte value must be swapped. Any other
        // mark is rejected.
        if(ifdheader.byteOrder != 19789 && ifdheader.byteOrder != 18761)
            return -7;
        datasource.seekSafe(ifdheader.ifdOffset + decodestate.baseOffset, 0);
        // lastCount below 0 means the read failed.
        int i3 = datasource.readShort();
        if(datasource.lastCount < 0)
            return -3;
        i3 = fixEndianShort((short)i3, ifdheader.byteOrder);
        // The first directory's count is capped at 550 because the entry array below has exactly
        // 550 slots, reused for every directory in the chain.
        if(i3 > 550)
            return -3;
        decodestate.byteOrder = ifdheader.byteOrder;
        IfdEntry aifdentry[] = new IfdEntry[550];
        for(int l1 = 0; l1 < 550; l1++)
        {
            aifdentry[l1] = new IfdEntry();
            if(aifdentry[l1] == null)
                return -1;
        }
        int j2 = 0;
        int i4 = 0;
        // Each pass reads one directory, converts and parses it into decodestate, then follows its
        // next-directory pointer. A zero pointer or having parsed page j1 ends the walk. Example
        // with j1 = 2: passes with j2 = 0, 1 and 2 parse pages 0, 1 and 2, j2 becomes 3 and the
        // loop stops with page 2's values in decodestate.
        do
        {
            readEntries(datasource, aifdentry, i3);
            int k2 = datasource.readInt();
            // If the four-byte pointer cannot be read, the stream is reset and the four bytes
            // after the first directory are assembled one at a time, high byte first, so
            // fixEndianInt can treat them like a normal readInt result.
            if(datasource.lastCount < 0)
            {
                datasource.seekSafe(0, 0);
                datasource.seekSafe(ifdheader.ifdOffset + 2 + i3 * 12, 0);
                k2 = datasource.readByte() & 0xff;
                k2 = k2 << 8 | datasource.readByte() & 0xff;
                k2 = k2 << 8 | datasource.readByte() & 0xff;
                k2 = k2 << 8 | datasource.readByte() & 0xff;
            }
            i4 = fixEndianInt(k2, ifdheader.byteOrder);
            // Entries are converted before parsing because parseIfdEntries and readEntryValue
            // expect tag, type, count and value in host form, with a short's first value in the
            // upper 16 bits.
            fixEntries(aifdentry, ifdheader.byteOrder, (short)i3);
            parseIfdEntries(aifdentry, decodestate, ifdheader.byteOrder, i3, datasource);
            datasource.seekSafe(i4 + decodestate.baseOffset, 0);
            i3 = datasource.readShort();
            i3 = fixEndianShort((short)i3, ifdheader.byteOrder);
            // A following directory with fewer than 5 or more than 300 entries ends the walk as if
            // its pointer were 0.
            if(i3 < 5 || i3 > 300)
                i4 = 0;
            j2++;
        } while(i4 != 0 && j2 <= j1);
        // When parsing raised offsetsChanged, the requested page number is stored there instead,
        // and seekStripOffset then uses it as the strip index within the last directory; otherwise
        // the walk must have stopped exactly at page j1, or the page does not exist.
        if(decodestate.offsetsChanged != 0)
            decodestate.offsetsChanged = j1;
        else
        if(j1 != 0 && j2 - 1 != j1)
        {
            if(decodestate.offsets != null)
                decodestate.offsets = null;
            return -11;
        }
        // The JPEG decoder gets the page when compression is 7 with one strip covering the image,
        // when compression is 6 without a tag 520 value, or when a tag 513 offset exists and
        // compression is neither 4 nor 5; compression 7 with several strips never takes this
        // branch. If the JPEG decoder fails, control falls through to the generic path below,
        // where 6 and 7 are decoded strip by strip.
        if((decodestate.compression != 7 || decodestate.rowsPerStrip >= decodestate.imageHeight) && (decodestate.compression == 7 || decodestate.compression == 6 && decodestate.jpegDcTables == 0 || decodestate.jpegOffset != 0 && decodestate.compression != 4 && decodestate.compression != 5))
        {
            int i5;
            datasource.seekSafe(decodestate.jpegOffset + decodestate.baseOffset, 0);
            // Only a page split into several strips tells the JPEG decoder its strip height; it is
            // reset to 0 after decoding so the next call starts clean.
            if(decodestate.rowsPerStrip != decodestate.imageHeight)
                jpeg.setStripRows(decodestate.rowsPerStrip);
            if(decodestate.jpegTables != 0)
                jpeg.readTables(decodestate.jpegTables, datasource);
            i5 = datasource.readShort();
            // -40 is the JPEG start-of-image marker 0xFFD8 read as a short
            if(i5 == -40)
            {
                i5 = jpeg.decodeImage(decodestate.jpegOffset + decodestate.baseOffset, snowband, datasource);
            } else
            {
                // Without a start marker at the tag 513 offset, the first strip is checked for
                // one; when neither has it, the decoder is still run from the tag 513 offset.
                seekStripOffset(datasource, 0, decodestate);
                i5 = datasource.readShort();
                if(i5 == -40)
                    i5 = jpeg.decodeImage(decodestate.stripEntry.value + decodestate.baseOffset, snowband, datasource);
                else
                    i5 = jpeg.decodeImage(decodestate.jpegOffset + decodestate.baseOffset, snowband, datasource);
            }
            if(decodestate.offsets != null)
                decodestate.offsets = null;
            jpeg.setStripRows(0);
            // The resolutions are written onto the band the JPEG decoder filled, because the Dib
            // built below is never made on this path.
            snowband.dis_dib.header.biXPelsPerMeter = decodestate.xResolution;
            snowband.dis_dib.header.biYPelsPerMeter = decodestate.yResolution;
            // A JPEG failure is not returned; the page is retried by the generic path.
            if(i5 >= 0)
                return decodestate.rotation;
        }
        Dib dibimage = new Dib();
        if(dibimage == null)
        {
            decodestate.offsets = null;
            return -1;
        }
        dibimage.header = new Dib_Head();
        if(dibimage.header == null)
            return -1;
        // fillHeader also adjusts height, rows per strip, bits and samples in decodestate, which
        // every decoder below reads, so it must run first.
        fillHeader(decodestate, dibimage.header);
        // Depths below 24 get a palette of 2^bits entries, e.g. 16 entries for the 4-bit form used
        // for 2- and 3-bit samples.
        if(dibimage.header.biBitCount < 24)
        {
            dibimage.pRgb = new Rgbquad[1 << dibimage.header.biBitCount];
            for(int k3 = 0; k3 < 1 << dibimage.header.biBitCount; k3++)
                dibimage.pRgb[k3] = new Rgbquad();

        }
        // A colour map is loaded only for photometric 3; four-sample chunky data gets the "dither"
        // palette and other paletted depths the "tiff" palette.
        if(decodestate.colorMapOffset != 0 && decodestate.photometric == 3)
            loadPalette(decodestate.colorMapOffset, dibimage, datasource, decodestate);
        else
        if(decodestate.samplesPerPixel == 4 && decodestate.planarConfig == 1)
            SnbdUtil.setPalette(dibimage, "dither");
        else
        if(dibimage.header.biBitCount < 24)
            SnbdUtil.setPalette(dibimage, "tiff");
        // processRow widens 2-bit samples by placing each value in the upper two bits of a nibble,
        // so the largest sample 3 lands on index 12; that entry is forced to white (all bytes
        // 0xFF).
        if(decodestate.bitsPerSample == 2 && dibimage.header.biBitCount == 4)
        {
            dibimage.pRgb[12].rgbBlue = -1;
            dibimage.pRgb[12].rgbGreen = -1;
            dibimage.pRgb[12].rgbRed = -1;
        }
        // initFromDib sizes the band from this header; every row written later depends on it, so
        // it must precede the decoders.
        int j4 = snowband.initFromDib(dibimage);
        if(j4 < 0)
        {
            decodestate.offsets = null;
            dibimage = null;
            return j4;
        }
        // Compressions 32010 and 32008 go to DecompAbic from the first strip with byteCountsOffset
        // passed through; 1-bit pages and deeper pages use different arguments, and success is
        // mapped to the rotation.
        if(decodestate.compression == 32010 || decodestate.compression == 32008)
        {
            int j5 = -7;
            seekStripOffset(datasource, 0, decodestate);
            if(decodestate.bitsPerSample == 1)
                j5 = DecompAbic.decodeAbic(snowband, datasource, decodestate.imageWidth, decodestate.imageHeight, 8, decodestate.byteCountsOffset, 1);
            else
                j5 = DecompAbic.decodeAbic(snowband, datasource, decodestate.imageWidth, decodestate.imageHeight, 10, decodestate.byteCountsOffset, 4);
            if(decodestate.offsets != null)
                decodestate.offsets = null;
            if(j5 >= 0)
                return decodestate.rotation;
            else
                return j5;
        }
        // Planar pages are decoded one plane after another: processRow appends each plane row to
        // snowjava.tmp in the working directory, and the block after the decoders reads the planes
        // back and interleaves them.
        if(decodestate.planarConfig == 2)
        {
            try
            {
                decodestate.tempFile = new RandomAccessFile("snowjava.tmp", "rw");
            }
            catch(IOException _ex)
            {
                decodestate.offsets = null;
                return -6;
            }
        }
        int k5;
        // The compression value picks the decoder: 1 raw rows, 32773 PackBits, 2, 3, 4 and 45 the
        // CCITT method, 5 the lzw module, 6 and 7 strip-wise sub-images, and 34661, 9 and 32780
        // the JBIG decoder.
        if(decodestate.compression == 1)
            k5 = decodeRaw(decodestate, datasource, snowband);
        else
        if(decodestate.compression == 32773)
            k5 = decodePackBits(decodestate, datasource, snowband);
        else
        if(decodestate.compression == 2)
            k5 = decodeCcitt(decodestate, datasource, decodestate.compression, snowband);
        else
        if(decodestate.compression == 3)
            k5 = decodeCcitt(decodestate, datasource, decodestate.compression, snowband);
        else
        if(decodestate.compression == 4)
            k5 = decodeCcitt(decodestate, datasource, decodestate.compression, snowband);
        else
        if(decodestate.compression == 45)
            k5 = decodeCcitt(decodestate, datasource, decodestate.compression, snowband);
        else
        if(decodestate.compression == 5)
            k5 = decodeLzw(decodestate, datasource, snowband);
        else
        if(decodestate.compression == 6 || decodestate.compression == 7)
            k5 = decodeSubImages(decodestate, datasource, snowband, ifdheader.byteOrder);
        else
        if(decodestate.compression == 34661 || decodestate.compression == 9 || decodestate.compression == 32780)
        {
            k5 = decodeJbig(decodestate, datasource, snowband);
        } else
        {
            // Compression 32777 is passed to the plugin named "ioca" with the first strip's
            // offset, the band and the stream, and its result is returned as is, skipping the
            // cleanup below.
            if(decodestate.compression == 32777)
            {
                int i6 = seekStripOffset(datasource, 0, decodestate);
                Vector vector = new Vector();
                vector.add(new Integer(i6));
                vector.add(snowband);
                vector.add(datasource);
                k5 = Plugin.invoke("ioca", "open_ica", vector);
                return k5;
            }
            k5 = -27;
        }
        // Any decoder failure releases the cached offsets and the temporary file before returning.
        if(k5 < 0)
        {
            decodestate.offsets = null;
            dibimage = null;
            closeTempFile(decodestate);
            return k5;
        }
        // Each plane occupies j8 = l6 * imageHeight bytes of the temporary file, in plane order,
        // and row l8 of plane p starts at p * j8 + l8 * l6. Example: width 100 at 8 bits gives l6
        // = 100; with height 50, j8 = 5000, so row 3 of plane 2 starts at 300 + 10000 = 10300.
        if(decodestate.planarConfig == 2)
        {
            try
            {
                decodestate.tempFile.seek(0L);
            }
            catch(IOException _ex)
            {
                closeTempFile(decodestate);
                return -9;
            }
            // l6 is one plane row and k7 one 24-bit output row, both rounded up to four bytes by
            // alignBytes so they match what processRow wrote.
            int l6 = alignBytes(decodestate.imageWidth, decodestate.bitsPerSample);
            int k7 = alignBytes(decodestate.imageWidth, 24);
            int j8 = l6 * decodestate.imageHeight;
            byte abyte0[] = new byte[l6 + 10];
            byte abyte1[] = new byte[l6 + 10];
            byte abyte2[] = new byte[l6 + 10];
            byte abyte3[] = new byte[l6 + 10];
            byte abyte4[] = new byte[k7 + 100];
            for(int l8 = 0; l8 < decodestate.imageHeight; l8++)
            {
                try
                {
                    decodestate.tempFile.seek(l8 * l6);
                    decodestate.tempFile.read(abyte0, 0, l6);
                    decodestate.tempFile.seek(l8 * l6 + j8);
                    decodestate.tempFile.read(abyte1, 0, l6);
                    decodestate.tempFile.seek(l8 * l6 + j8 * 2L);
                    decodestate.tempFile.read(abyte2, 0, l6);
                    // A fourth plane is read only for four-sample pages; otherwise abyte3 keeps
                    // its zeros.
                    if(decodestate.samplesPerPixel == 4)
                    {
                        decodestate.tempFile.seek(l8 * l6 + j8 * 3);
                        decodestate.tempFile.read(abyte3, 0, l6);
                    }
                }
                catch(IOException _ex)
                {
                    closeTempFile(decodestate);
                    return -9;
                }
                // The planes are passed third plane first, so interleaveChannels writes each
                // pixel's samples as plane 2, plane 1, plane 0.
                interleaveChannels(decodestate, abyte4, abyte2, abyte1, abyte0, abyte3);
                k5 = snowband.writeRow(abyte4, l8, k7);
                if(k5 < 0)
                {
                    decodestate.offsets = null;
                    dibimage = null;
                    abyte4 = null;
                    abyte2 = null;
                    abyte1 = null;
                    abyte0 = null;
                    abyte3 = null;
                    closeTempFile(decodestate);
                    return k5;
                }
            }

            abyte4 = null;
            abyte2 = null;
            abyte1 = null;
            abyte0 = null;
            abyte3 = null;
            closeTempFile(decodestate);
        }
        // The cached strip offsets and the inversion table are dropped so nothing of this page
        // carries into the next call.
        decodestate.offsets = null;
        dibimage = null;
        decodestate.offsets = null;
        decodestate.lookup = null;
        if(k5 < 0)
            return k5;
        else
            return decodestate.rotation;
    }

    /**
     * Returns i unchanged for mark 19789 and byte-swapped through SnbdUtil for every other mark,
     * so callers must reject unknown marks first.
     */
    static final int fixEndianInt(int i, short word0)
    {
        if(word0 == 19789)
            return i;
        else
            return SnbdUtil.swapInt(i);
    }

    /**
     * Same rule as fixEndianInt for a short: unchanged for 19789, swapped otherwise.
     */
    static final short fixEndianShort(short word0, short word1)
    {
        if(word1 == 19789)
            return word0;
        else
            return SnbdUtil.swapShort(word0);
    }

    /**
     * Swaps the first i shorts in place unless the mark is 19789.
     */
    static final void fixEndianShorts(short aword0[], short word0, int i)
    {
        if(word0 == 19789)
            return;
        for(int j = 0; j < i; j++)
            aword0[j] = SnbdUtil.swapShort(aword0[j]);

    }

    /**
     * Converts raw entries of an 18761-order directory into the form readEntryValue expects; for
     * 19789 nothing changes because the fields already read in the right order. word1 is the entry
     * count. Tag, type and count are always swapped. An inline SHORT or BYTE field is swapped as
     * two separate shorts so each value keeps its position, leaving the first SHORT in the upper
     * 16 bits; a field that holds an offset is swapped as one int.
     */
    static void fixEntries(IfdEntry aifdentry[], short word0, short word1)
    {
        short aword0[] = new short[2];
        if(word0 == 18761)
        {
            for(int i = 0; i < word1; i++)
            {
                aifdentry[i].tag = fixEndianShort(aifdentry[i].tag, word0);
                aifdentry[i].type = fixEndianShort(aifdentry[i].type, word0);
                aifdentry[i].count = fixEndianInt(aifdentry[i].count, word0);
                switch(aifdentry[i].type)
                {
                // LONG, RATIONAL, ASCII and unknown types swap the value field as one int.
                case 4:
                case 5:
                case 2:
                default:
                    aifdentry[i].value = fixEndianInt(aifdentry[i].value, word0);
                    break;

                case 1:
                    if(aifdentry[i].count <= 4L)
                    {
                        aword0[0] = (short)(aifdentry[i].value >> 16 & 0xffff);
                        aword0[1] = (short)(aifdentry[i].value & 0xffff);
                        fixEndianShorts(aword0, word0, 2);
                        aifdentry[i].value = aword0[0] & 0xffff;
                        aifdentry[i].value = aifdentry[i].value << 16 & -65536 | aword0[1] & 0xffff;
                    } else
                    {
                        aifdentry[i].value = fixEndianInt(aifdentry[i].value, word0);
                    }
                    break;

                case 3:
                    if(aifdentry[i].count <= 2L)
                    {
                        aword0[0] = (short)(aifdentry[i].value >> 16 & 0xffff);
                        aword0[1] = (short)(aifdentry[i].value & 0xffff);
                        fixEndianShorts(aword0, word0, 2);
                        aifdentry[i].value = aword0[0] & 0xffff;
                        aifdentry[i].value = aifdentry[i].value << 16 & -65536 | aword0[1] & 0xffff;
                    } else
                    {
                        aifdentry[i].value = fixEndianInt(aifdentry[i].value, word0);
                    }
                    break;
                }
            }

        }
    }

    /**
     * Loads the values of the first i entries into decodestate after restoring defaults, so a page
     * inherits nothing from the directory before it in the chain. Tags map onto the matching
     * decodestate fields, and tags 315 and 306 fill the static text buffers. Always returns 0.
     */
    private static int parseIfdEntries(IfdEntry aifdentry[], DecodeState decodestate, short word0, int i, ByteStream datasource)
    {
        int k1 = 0;
        decodestate.imageHeight = 0;
        decodestate.imageWidth = 0;
        // -2 marks rows per strip as unset; the check after the loop replaces it with the image
        // height.
        decodestate.rowsPerStrip = -2;
        decodestate.stripOffsetCount = 0;
        decodestate.byteCountsOffset = 0;
        decodestate.byteCountsType = 0;
        decodestate.samplesPerPixel = 1;
        decodestate.bitsPerSample = 1;
        decodestate.compression = 1;
        decodestate.photometric = 0;
        decodestate.colorMapOffset = 0;
        decodestate.xResolution = 0;
        decodestate.yResolution = 0;
        decodestate.fillOrder = 1;
        decodestate.planarConfig = 1;
        decodestate.predictor = 1;
        decodestate.sMinSample = 0;
        decodestate.grayUnit = 0;
        decodestate.jpegOffset = 0;
        decodestate.extraC = 0;
        decodestate.offsetsChanged = 0;
        decodestate.rotation = 0;
        decodestate.extraG = 0;
        decodestate.extraH = 0;
        // The static orientation and text buffers are reset too, so after parsing they describe
        // only this directory.
        orientationTag = 0;
        artistBytes = null;
        dateTimeBytes = null;
        decodestate.jpegDcTables = 0;
        decodestate.jpegTables = 0;
        if(decodestate.compression == 3 || decodestate.compression == 4 || decodestate.compression == 2 || decodestate.compression == 45)
            decodestate.photometric = 1;
        else
            decodestate.photometric = 0;
        int i1 = 0;
        int j1 = 0;
        do
        {
            // Parsing stops after i entries or at an entry whose tag and count are both zero.
            if(j1 >= i)
                break;
            // readEntryValue runs for every entry, even unknown tags, and may move the stream; the
            // rational cases below depend on where it leaves it.
            i1 = readEntryValue(aifdentry[j1], word0, datasource, decodestate);
            if(aifdentry[j1].tag == 0 && aifdentry[j1].count == 0L)
                break;
            switch(aifdentry[j1].tag)
            {
            default:
                break;

            // Tags 324 and 273 both give the strip offset entry; the last one seen wins, and
            // seekStripOffset reads offsets from it.
            case 324:
                decodestate.stripEntry = aifdentry[j1];
                decodestate.stripOffsetCount = i1;
                break;

            case 273:
                decodestate.stripEntry = aifdentry[j1];
                decodestate.stripOffsetCount = i1;
                break;

            case 513:
                decodestate.jpegOffset = i1;
                break;

            // When the width entry holds more than one value, its count is forced to 1 and the
            // value re-read, so only the first value is used; the height tags below do the same.
            case 256:
                if(aifdentry[j1].count != 1L)
                {
                    aifdentry[j1].count = 1;
                    i1 = readEntryValue(aifdentry[j1], word0, datasource, decodestate);
                }
                decodestate.imageWidth = i1;
                break;

            // Tag 322 replaces the width; if it differs from the width already set, offsetsChanged
            // is raised, which decodeTiff turns into the page number used as a strip index.
            case 322:
                if(aifdentry[j1].count != 1L)
                {
                    aifdentry[j1].count = 1;
                    i1 = readEntryValue(aifdentry[j1], word0, datasource, decodestate);
                }
                if(i1 != decodestate.imageWidth)
                    decodestate.offsetsChanged = 1;
                decodestate.imageWidth = i1;
                break;

            // Tags 519, 347, 520 and 521 keep the raw value field, which for more than one value
            // is a file offset rather than a value.
            case 519:
                decodestate.jpegQTables = aifdentry[j1].value;
                break;

            case 347:
                decodestate.jpegTables = aifdentry[j1].value;
                break;

            case 520:
                decodestate.jpegDcTables = aifdentry[j1].value;
                break;

            case 521:
                decodestate.jpegAcTables = aifdentry[j1].value;
                break;

            case 530:
                decodestate.extraC = i1;
                break;

            // readEntryValue left the stream just after the rational's numerator, so the next int
            // is its denominator; the resolution is their quotient, e.g. 7200 / 24 = 300. A zero
            // denominator leaves the numerator.
            case 282:
            {
                decodestate.xResolution = i1;
                int k = fixEndianInt(datasource.readInt(), word0);
                if(k != 0)
                    decodestate.xResolution = decodestate.xResolution / k;
                break;
            }

            case 283:
            {
                decodestate.yResolution = i1;
                int k = fixEndianInt(datasource.readInt(), word0);
                if(k != 0)
                    decodestate.yResolution = decodestate.yResolution / k;
                break;
            }

            case 317:
                decodestate.predictor = i1;
                break;

            case 277:
                decodestate.samplesPerPixel = i1;
                break;

            // Planar layout is honoured only for 3 or 4 samples; TIFF entries are sorted by tag,
            // so tag 277 has already set samplesPerPixel.
            case 284:
                if(decodestate.samplesPerPixel == 3 || decodestate.samplesPerPixel == 4)
                    decodestate.planarConfig = i1;
                break;

            case 257:
            case 323:
                if(aifdentry[j1].count != 1L)
                {
                    aifdentry[j1].count = 1;
                    i1 = readEntryValue(aifdentry[j1], word0, datasource, decodestate);
                }
                decodestate.imageHeight = i1;
                break;

            case 258:
                // Only the first bits-per-sample value is kept.
                decodestate.bitsPerSample = i1 & 0xffff;
                break;

            case 259:
                decodestate.compression = i1;
                break;

            // The table inverts both nibbles of a byte, e.g. 0x2A becomes 0xD5; processRow uses it
            // for 4-bit photometric 0 rows.
            case 262:
                decodestate.lookup = new byte[256];
                decodestate.photometric = i1;
                for(int i3 = 0; i3 != 256; i3++)
                    decodestate.lookup[i3] = (byte)(15 - (i3 & 0xf) | 240 - (i3 & 0xf0));

                break;

            case 278:
                decodestate.rowsPerStrip = i1;
                break;

            case 279:
                // The raw value is kept: for a single LONG strip it is the byte count itself,
                // otherwise the offset of the count array, and byteCountsType tells whether that
                // array holds shorts or longs.
                decodestate.byteCountsOffset = aifdentry[j1].value;
                decodestate.byteCountsType = aifdentry[j1].type;
                break;

            case 292:
                // Bit 0 of tag 292 turns compression 3 into the internal code 45, which
                // decodeCcitt decodes two-dimensionally; tag 259 comes earlier in tag order, so
                // compression is already set.
                if((i1 & 1) != 0 && decodestate.compression == 3)
                    decodestate.compression = 45;
                break;

            case 266:
                decodestate.fillOrder = i1;
                break;

            case 296:
                // Tag 296 is kept only locally for the resolution scaling after the loop.
                k1 = i1;
                break;

            case 291:
                decodestate.sMinSample = aifdentry[j1].value;
                break;

            case 290:
                decodestate.grayUnit = i1;
                break;

            case 320:
                decodestate.colorMapOffset = aifdentry[j1].value;
                break;

            case 315:
                // Up to 200 bytes at the entry's offset go into the static buffer behind
                // getArtist; tag 306 below copies 40 bytes for getDateTime the same way.
                datasource.seekSafe(aifdentry[j1].value + decodestate.baseOffset, 0);
                if(artistBytes == null)
                    artistBytes = new byte[200];
                datasource.readBytesSafe(artistBytes, 0, 200);
                break;

            case 306:
                datasource.seekSafe(aifdentry[j1].value + decodestate.baseOffset, 0);
                if(dateTimeBytes == null)
                    dateTimeBytes = new byte[40];
                datasource.readBytesSafe(dateTimeBytes, 0, 40);
                break;

            case 274:
                // Orientation 6, 3 and 8 become 90, 180 and 270 degrees, 0 and 1 become 0, and any
                // other value is kept as is; decodeTiff returns this on success.
                decodestate.rotation = i1;
                orientationTag = i1;
                if(orientationTag != 1 && orientationTag != 0)
                    if(orientationTag == 6)
                        decodestate.rotation = 90;
                    else
                    if(orientationTag == 3)
                        decodestate.rotation = 180;
                    else
                    if(orientationTag == 8)
                        decodestate.rotation = 270;
                    else
                        decodestate.rotation = orientationTag;
                else
                    decodestate.rotation = 0;
                break;
            }
            j1++;
        } while(true);
        // For CCITT pages the lowest bit of photometric is flipped, e.g. 0 becomes 1 and 1 becomes
        // 0.
        if(decodestate.compression == 3 || decodestate.compression == 4 || decodestate.compression == 2 || decodestate.compression == 45)
            decodestate.photometric ^= 1;
        // With tag 296 equal to 3 both resolutions are scaled by 2.567, e.g. 300 becomes 770.
        if(k1 == 3)
        {
            decodestate.xResolution = (int)((double)decodestate.xResolution * 2.567D);
            decodestate.yResolution = (int)((double)decodestate.yResolution * 2.567D);
        }
        // A page with a single strip offset, or without a rows-per-strip value, is treated as one
        // strip covering the whole height; this step requires that a strip offset entry was seen.
        if((decodestate.stripEntry.count == 1L || decodestate.rowsPerStrip < 0) && decodestate.rowsPerStrip < decodestate.imageHeight)
            decodestate.rowsPerStrip = decodestate.imageHeight;
        return 0;
    }

    /**
     * Returns the first value of an entry. Inline values come from the converted field; other
     * values are read from value + baseOffset in the file's order. SHORT and BYTE values come from
     * the top of the field, matching fixEntries. RATIONAL returns only the numerator and leaves
     * the stream on the denominator. Unknown types return 0.
     */
    private static int readEntryValue(IfdEntry ifdentry, short word0, ByteStream datasource, DecodeState decodestate)
    {
        switch(ifdentry.type)
        {
        case 4:
            if(ifdentry.count == 1L)
                return ifdentry.value;
            else
                datasource.seekSafe(ifdentry.value + decodestate.baseOffset, 0);
            return fixEndianInt(datasource.readInt(), decodestate.byteOrder);

        case 2:
            if(ifdentry.count <= 4L)
                return ifdentry.value;
            datasource.seekSafe(ifdentry.value + decodestate.baseOffset, 0);
            return fixEndianInt(datasource.readInt(), decodestate.byteOrder);

        case 3:
            // A pair of SHORTs and a single SHORT both give the value held in the upper 16 bits.
            if(ifdentry.count == 2L)
                return ifdentry.value >> 16 & 0xffff;
            if(ifdentry.count <= 1L)
                return (short)(ifdentry.value >> 16 & 0xffff) & 0xffff;
            datasource.seekSafe(ifdentry.value + decodestate.baseOffset, 0);
            return fixEndianShort(datasource.readShort(), decodestate.byteOrder) & 0xffff;

        case 1:
            if(ifdentry.count <= 4L)
                return ifdentry.value >> 24 & 0xff;
            else
                datasource.seekSafe(ifdentry.value + decodestate.baseOffset, 0);
            return (short)datasource.readByte() & 0xff;

        case 5:
            datasource.seekSafe(ifdentry.value + decodestate.baseOffset, 0);
            return fixEndianInt(datasource.readInt(), decodestate.byteOrder);
        }
        return 0;
    }

    /**
     * Builds a 40-byte uncompressed Dib header from the parsed values and sets
     * decodestate.rowBytes, the output row length the decoders and processRow use. The bit count
     * starts as bits times samples and is then mapped to what the band holds: 3 or 4 samples, 32
     * or 64 bits, or 5 or more samples give 24; 2 or 3 bits give 4; single 12- or 16-bit samples
     * give 8; two samples keep one sample's bits. Examples: 8 × 3 gives 24, 2 × 1 gives 4, 16 × 1
     * gives 8.
     */
    private static void fillHeader(DecodeState decodestate, Dib_Head Dib_Head)
    {
        // A page 1728 wide with no height gets height 1045, and rows per strip 1045 when that is
        // 0.
        if(decodestate.imageHeight == 0 && decodestate.imageWidth == 1728)
        {
            if(decodestate.rowsPerStrip == 0)
                decodestate.rowsPerStrip = 1045;
            decodestate.imageHeight = 1045;
        }
        // CCITT pages with a bits-per-sample of 0 are treated as 1 bit.
        if(decodestate.bitsPerSample == 0 && (decodestate.compression == 2 || decodestate.compression == 3 || decodestate.compression == 4 || decodestate.compression == 45))
            decodestate.bitsPerSample = 1;
        Dib_Head.biSize = 40;
        Dib_Head.biWidth = decodestate.imageWidth;
        Dib_Head.biHeight = decodestate.imageHeight;
        Dib_Head.biPlanes = 1;
        Dib_Head.biCompression = 0;
        // A zero sample count would make the bit count 0, so it is raised to 1.
        if(decodestate.samplesPerPixel == 0)
            decodestate.samplesPerPixel = 1;
        Dib_Head.biBitCount = (short)(decodestate.bitsPerSample * decodestate.samplesPerPixel);
        if(decodestate.samplesPerPixel == 2)
            Dib_Head.biBitCount = (short) decodestate.bitsPerSample;
        if(Dib_Head.biBitCount == 32 || decodestate.samplesPerPixel == 3)
            Dib_Head.biBitCount = 24;
        else
        if(Dib_Head.biBitCount == 64 || decodestate.samplesPerPixel == 4)
            Dib_Head.biBitCount = 24;
        else
        if(Dib_Head.biBitCount > 1 && Dib_Head.biBitCount < 4)
            Dib_Head.biBitCount = 4;
        else
        if(Dib_Head.biBitCount == 12 && decodestate.samplesPerPixel == 1)
            Dib_Head.biBitCount = 8;
        else
        if(Dib_Head.biBitCount == 16 && decodestate.samplesPerPixel == 1)
            Dib_Head.biBitCount = 8;
        else
        if(decodestate.bitsPerSample == 4 && decodestate.samplesPerPixel == 4)
            Dib_Head.biBitCount = 24;
        else
        if(decodestate.samplesPerPixel >= 5)
            Dib_Head.biBitCount = 24;
        // biSizeImage uses alignBytes' four-byte rounding, e.g. width 10 at 24 bits gives 32 bytes
        // per row.
        Dib_Head.biSizeImage = alignBytes(Dib_Head.biWidth, Dib_Head.biBitCount) * Dib_Head.biHeight;
        Dib_Head.biXPelsPerMeter = decodestate.xResolution;
        Dib_Head.biYPelsPerMeter = decodestate.yResolution;
        Dib_Head.biClrUsed = 0;
        Dib_Head.biClrImportant = 0;
        decodestate.rowBytes = SnbdUtil.bytesPerRow(Dib_Head.biWidth, Dib_Head.biBitCount);
    }

    /**
     * Seeks to strip i (relative to baseOffset) and returns its offset, or -1 for an index outside
     * the cached table. When offsetsChanged is set, its value replaces i whatever strip was asked
     * for. Offsets stored inline are used directly: a single LONG or up to four BYTEs give the
     * value itself, and up to two SHORTs give the upper half for strip 0 and the lower half
     * otherwise. Any other offset array is read once into decodestate.offsets and reused until
     * decodeTiff clears it.
     */
    private static int seekStripOffset(ByteStream datasource, int i, DecodeState decodestate)
    {
        if(decodestate.offsetsChanged != 0)
            i = decodestate.offsetsChanged;
        if(decodestate.stripEntry.count == 1L && decodestate.stripEntry.type == 4)
        {
            datasource.seekSafe(decodestate.stripEntry.value + decodestate.baseOffset, 0);
            return decodestate.stripEntry.value;
        }
        if(decodestate.stripEntry.count <= 4L && decodestate.stripEntry.type == 1)
        {
            datasource.seekSafe(decodestate.stripEntry.value + decodestate.baseOffset, 0);
            return decodestate.stripEntry.value;
        }
        if(decodestate.stripEntry.count <= 2L && decodestate.stripEntry.type == 3)
        {
            int j;
            if(i == 0)
                j = decodestate.stripEntry.value >> 16 & 0xffff;
            else
                j = decodestate.stripEntry.value & 0xffff;
            datasource.seekSafe(j + decodestate.baseOffset, 0);
            return j;
        }
        if(decodestate.offsets == null)
        {
            // Counts that are negative or too large to add the 200 spare slots are refused before
            // allocating.
            if(decodestate.stripEntry.count < 0 || decodestate.stripEntry.count > Integer.MAX_VALUE - 200)
                return -1;
            decodestate.offsets = new int[decodestate.stripEntry.count + 200];
            if(decodestate.offsets == null)
                return -1;
            datasource.seekSafe(decodestate.stripEntry.value + decodestate.baseOffset, 0);
            for(int k = 0; k < decodestate.stripEntry.count; k++)
            {
                if(decodestate.stripEntry.type == 3)
                {
                    decodestate.offsets[k] = fixEndianShort(datasource.readShort(), decodestate.byteOrder) & 0xffff;
                    continue;
                }
                decodestate.offsets[k] = fixEndianInt(datasource.readInt(), decodestate.byteOrder);
            }

        }
        if(i < 0 || i >= decodestate.offsets.length)
            return -1;
        int l = decodestate.offsets[i];
        datasource.seekSafe(l + decodestate.baseOffset, 0);
        return l;
    }

    /**
     * Copies uncompressed rows from the strips to processRow, one plane after another for planar
     * pages. Rows are read in chunks of whole rows: a whole strip when it fits the buffer,
     * otherwise as many rows as fit. Returns 0, -12 when a plane's first read yields nothing or a
     * later read fails with rows left, or processRow's negative result.
     */
    private static int decodeRaw(DecodeState decodestate, ByteStream datasource, Snowbnd snowband)
    {
        int i = 0;
        int j = 0;
        int k = 0;
        int l = 1;
        if(decodestate.planarConfig == 2)
        {
            // k is one input row in bytes: a single plane's row for planar pages, all samples for
            // chunky ones, or twice a plane row when tag 530 gave a nonzero value. Example: width
            // 100, 8 bits, 3 chunky samples gives 300 bytes.
            k = (decodestate.imageWidth * decodestate.bitsPerSample + 7) / 8;
            if(decodestate.samplesPerPixel == 3)
            {
                int l3 = decodestate.imageHeight * 3;
            } else
            if(decodestate.samplesPerPixel == 4)
            {
                int l3 = decodestate.imageHeight * 4;
            }
            l = decodestate.samplesPerPixel;
        } else
        {
            if(decodestate.extraC == 0)
                k = (decodestate.imageWidth * decodestate.bitsPerSample * decodestate.samplesPerPixel + 7) / 8;
            else
                k = (decodestate.imageWidth * decodestate.bitsPerSample + 7) / 8 * 2;
            l = 1;
        }
        i = decodestate.imageHeight;
        if(k > Defines.IBUFFSZ)
            j = k;
        else
            j = Defines.IBUFFSZ;
        byte abyte0[] = new byte[j + 200];
        if(abyte0 == null)
            return -1;
        byte abyte1[] = new byte[k + 100];
        if(abyte1 == null)
            return -1;
        int i1 = 0;
        int k1 = 0;
        // i1 bytes and k1 rows are taken per read. A single-strip page reads as many whole rows as
        // the buffer j holds; a smaller strip that fits is read whole. Example with 300-byte rows
        // and a 4096-byte buffer: 8 rows per strip reads 2400 bytes, 8 rows, at a time; 20 rows
        // per strip (6000 bytes) does not fit, so 13 rows, 3900 bytes, are read.
        if(decodestate.rowsPerStrip >= i)
        {
            i1 = j / k * k;
            k1 = j / k;
        } else
        if(decodestate.rowsPerStrip * k < j)
        {
            i1 = decodestate.rowsPerStrip * k;
            k1 = decodestate.rowsPerStrip;
        } else
        {
            i1 = j / k * k;
            k1 = j / k;
        }
        int i2 = -1;
label0:
        do
        {
            // One pass per plane: l counts down from samplesPerPixel for planar pages and is 1
            // otherwise. j2 restarts at 0 each pass, so every plane's rows reach processRow as
            // rows 0 to height - 1 and are appended to the temporary file plane after plane.
            if(l-- == 0)
                break;
            // A new strip is sought at the start and for each plane; a single-strip chunky page is
            // sought only once.
            if(decodestate.rowsPerStrip != i || i2 == -1 || decodestate.planarConfig == 2)
            {
                i2++;
                seekStripOffset(datasource, i2, decodestate);
                if(datasource.readBytesSafe(abyte0, 0, i1) == 0)
                    return -12;
            }
            int j2 = 0;
            int k2 = 0;
            int l2 = 0;
            do
            {
                if(j2 >= i)
                    continue label0;
                int i3;
                for(i3 = 0; i3 < k1 && j2 < i && l2 < decodestate.rowsPerStrip; l2++)
                {
                    // Fill order 2 stores bits reversed, so each row is bit-reversed in the buffer
                    // before it is copied out.
                    if(decodestate.fillOrder == 2)
                    {
                        for(int j3 = 0; j3 < decodestate.rowBytes; j3++)
                            abyte0[k2 + j3] = ccitt.reverseBits(abyte0[k2 + j3]);

                    }
                    System.arraycopy(abyte0, k2, abyte1, 0, k);
                    int k3 = processRow(abyte1, j2, decodestate.rowBytes, snowband, decodestate);
                    if(k3 < 0)
                    {
                        abyte0 = null;
                        return k3;
                    }
                    k2 += k;
                    j2++;
                    i3++;
                }

                // When a strip's rows are used up, the next strip is loaded unless the page is
                // complete; otherwise the next chunk of the same strip is read from where the
                // previous read ended.
                if(l2 >= decodestate.rowsPerStrip)
                {
                    if(j2 != i)
                    {
                        i2++;
                        seekStripOffset(datasource, i2, decodestate);
                        datasource.readBytesSafe(abyte0, 0, i1);
                    }
                    k2 = 0;
                    l2 = 0;
                } else
                if(datasource.readBytesSafe(abyte0, 0, i1) == 0 && j2 < i)
                    return -12;
                k2 = 0;
            } while(true);
        } while(true);
        abyte0 = null;
        return 0;
    }

    /**
     * Feeds the compressed data of the first strip to JbigDecoder in buffer-sized chunks, then
     * passes each decoded row to processRow. byteCountsOffset is used as the total compressed
     * length. If the first directory holds tag 34750, or failing that 33431, up to 20 of its bytes
     * are placed ahead of the strip data and 20 is added to that total.
     */
    private static int decodeJbig(DecodeState decodestate, ByteStream datasource, Snowbnd snowband)
    {
        int ai[] = new int[1];
        JbigState inflatestate = new JbigState();
        int i = 0x7fffffff;
        int j = 0x7fffffff;
        int k = 0;
        int l = 0;
        int i1 = 0;
        int j1 = (decodestate.imageWidth * decodestate.bitsPerSample + 7) / 8;
        if(decodestate.samplesPerPixel == 3)
        {
            int l4 = decodestate.imageHeight * 3;
        } else
        if(decodestate.samplesPerPixel == 4)
        {
            int l4 = decodestate.imageHeight * 4;
        }
        int k1 = decodestate.samplesPerPixel;
        int i2 = decodestate.imageHeight;
        byte byte0 = 1;
        i2 = decodestate.imageHeight;
        if(j1 > Defines.IBUFFSZ)
            k = j1;
        else
            k = Defines.IBUFFSZ;
        byte abyte0[] = new byte[k + 2000];
        if(abyte0 == null)
            return -1;
        // readTagBytes reads the header from the current position, so the stream is rewound before
        // each call.
        datasource.seekSafe(0, 0);
        int ai1[] = new int[1];
        int j2 = readTagBytes(datasource, 34750, ai1, abyte0, 20, 0);
        datasource.seekSafe(0, 0);
        if(j2 < 0)
            j2 = readTagBytes(datasource, 33431, ai1, abyte0, 20, 0);
        int k2;
        if(j2 < 0)
            k2 = 0;
        else
            k2 = 20;
        decodestate.byteCountsOffset += k2;
        seekStripOffset(datasource, 0, decodestate);
        int l2 = 0;
        JbigDecoder.init(inflatestate);
        JbigDecoder.setLimits(inflatestate, i, j);
        int i3 = 2;
        // The outer loop reads a chunk and trims it so no more than the total is fed; the inner
        // loop calls decode while bytes remain, subtracting the count it reports in ai[0].
        // Decoding goes on only while decode returns 0 or 2. Example: a total of 5000 with
        // 4000-byte chunks feeds 4000, then cuts the second chunk to 1000.
        do
        {
            int j3 = datasource.readBytesSafe(abyte0, k2, k - k2);
            if(j3 < 0)
                return -12;
            j3 += k2;
            k2 = 0;
            if(j3 + l2 > decodestate.byteCountsOffset)
            {
                j3 = decodestate.byteCountsOffset - l2;
                l2 = decodestate.byteCountsOffset;
            } else
            {
                l2 += j3;
            }
            ai[0] = 0;
            do
            {
                if(j3 <= 0 || i3 != 2 && i3 != 0)
                    break;
                i3 = JbigDecoder.decode(inflatestate, abyte0, j3, ai);
                j3 -= ai[0];
            } while(true);
        } while((i3 == 2 || i3 == 0) && l2 < decodestate.byteCountsOffset);
        // getOutput returns the whole decoded page, from which rows of j1 bytes are copied one by
        // one; for 2-bit pages rows start every j1 / 2 bytes.
        byte abyte1[] = JbigDecoder.getOutput(inflatestate, 0);
        int l1 = 0;
        for(int k3 = 0; k3 < decodestate.imageHeight;)
        {
            if(decodestate.bitsPerSample == 2)
            {
                if(k3 < decodestate.imageHeight - 1)
                    System.arraycopy(abyte1, (j1 / 2) * k3, abyte0, 0, j1);
            } else
            {
                System.arraycopy(abyte1, j1 * k3, abyte0, 0, j1);
            }
            int l3 = processRow(abyte0, k3, 0, snowband, decodestate);
            if(l3 < 0)
            {
                abyte0 = null;
                abyte1 = null;
                return l3;
            }
            k3++;
        }

        JbigDecoder.end(inflatestate);
        abyte0 = null;
        return 0;
    }

    /**
     * Expands PackBits runs row by row into abyte1 and passes each row to processRow. A header
     * byte below 128 copies that value + 1 literal bytes; any other header repeats the next byte
     * (header ^ 0xff) + 2 times, e.g. 0xFE repeats it 3 times and 0x80 129 times. Returns 0, -12
     * if the first read yields nothing, or processRow's negative result.
     */
    private static int decodePackBits(DecodeState decodestate, ByteStream datasource, Snowbnd snowband)
    {
        int i = 0;
        int j = 0;
        byte abyte0[] = new byte[Defines.IBUFFSZ + 200];
        if(abyte0 == null)
            return -1;
        byte abyte1[] = new byte[Defines.IBUFFSZ + 200];
        if(abyte1 == null)
            return -1;
        int i1 = 0;
        int k1 = decodestate.imageHeight;
        // i2 is one output row; planar pages decode height × samples rows of one plane row each.
        // Example: width 100, 8 bits, 3 samples gives 300-byte rows chunky, or three times the
        // height in 100-byte rows planar.
        int i2 = (decodestate.imageWidth * decodestate.bitsPerSample * decodestate.samplesPerPixel + 7) / 8;
        if(decodestate.planarConfig == 2)
        {
            if(decodestate.samplesPerPixel == 3)
                k1 *= 3;
            if(decodestate.samplesPerPixel == 4)
                k1 *= 4;
            i2 = (decodestate.imageWidth * decodestate.bitsPerSample + 7) / 8;
        }
        if(decodestate.rowsPerStrip >= k1)
        {
            i = Defines.IBUFFSZ / i2 * i2;
            i1 = Defines.IBUFFSZ / i2;
        } else
        if(decodestate.rowsPerStrip < k1)
        {
            if(decodestate.rowsPerStrip * i2 < Defines.IBUFFSZ)
            {
                i = decodestate.rowsPerStrip * i2;
                i1 = decodestate.rowsPerStrip;
            } else
            {
                i = Defines.IBUFFSZ / i2 * i2;
                i1 = Defines.IBUFFSZ / i2;
            }
        }
        int j2 = Defines.IBUFFSZ;
        int k2 = 0;
        int l2 = 0;
        int i3 = 0;
        int j3 = 0;
        seekStripOffset(datasource, l2, decodestate);
        if(datasource.readBytesSafe(abyte0, 0, j2) == 0)
            return -12;
        // k2 counts rows written, j3 rows within the current strip and i3 the read position in
        // abyte0.
        while(k2 < k1) 
        {
            int k3 = 0;
            j = 0;
            while(j < i2)
            {
                int l3 = abyte0[i3++] & 0xff;
                // With fill order 2 the header byte and each data byte are bit-reversed before
                // use.
                if(decodestate.fillOrder == 2)
                    l3 = ccitt.reverseBits((byte)l3) & 0xff;
                if((l3 & 0x80) == 0)
                {
                    l3++;
                    if(decodestate.fillOrder == 2)
                    {
                        for(int i4 = 0; i4 < l3; i4++)
                            abyte1[j + i4] = ccitt.reverseBits(abyte0[i3 + i4]);

                    } else
                    {
                        System.arraycopy(abyte0, i3, abyte1, j, l3);
                    }
                    i3 += l3;
                    j += l3;
                    continue;
                }
                byte byte0 = abyte0[i3++];
                if(decodestate.fillOrder == 2)
                    byte0 = ccitt.reverseBits(byte0);
                int j4 = l3 ^ 0xff;
                j4 += 2;
                for(int k4 = 0; k4 < j4; k4++)
                    abyte1[j + k4] = byte0;

                j += j4;
            }
            int l4 = processRow(abyte1, k2, 0, snowband, decodestate);
            if(l4 < 0)
            {
                abyte0 = null;
                abyte1 = null;
                return l4;
            }
            k2++;
            j3++;
            k3++;
            // After rowsPerStrip rows the next strip is loaded and reading starts again at the
            // buffer's start.
            if(j3 >= decodestate.rowsPerStrip)
            {
                l2++;
                seekStripOffset(datasource, l2, decodestate);
                datasource.readBytesSafe(abyte0, 0, j2);
                j3 = 0;
                i3 = 0;
                continue;
            }
            if(i3 + i2 * 2 >= Defines.IBUFFSZ)
            {
                // move the unread rest to the front and refill the buffer behind it
                int i5 = j2 - i3;
                System.arraycopy(abyte0, i3, abyte0, 0, i5);
                datasource.readBytesSafe(abyte0, i5, j2 - i5);
                i3 = 0;
            }
        }

        abyte0 = null;
        abyte1 = null;
        return 0;
    }

    /**
     * Decodes CCITT data strip by strip through the ccitt module, picking the call by i: 4, 45
     * (two-dimensional, set from tag 292) or the remaining 2 and 3. Each call gets its strip's row
     * count and first row, and the last strip gets the rows that remain. Example: height 100 with
     * 30 rows per strip decodes 30, 30, 30 and 10 rows. Returns the last decoder result.
     */
    private static int decodeCcitt(DecodeState decodestate, ByteStream datasource, int i, Snowbnd snowband)
    {
        int j = decodestate.imageHeight;
        int k = 0;
        int l = 0;
        byte abyte0[] = new byte[Defines.IBUFFSZ + 300];
        if(abyte0 == null)
            return -1;
        int i1 = j;
        int j1 = 0;
        seekStripOffset(datasource, 0, decodestate);
        // the rows of modified Huffman data (compression 2) each start on a byte boundary
        decodestate.byteAlign = i == 2 ? 1 : 0;
        // -2 means rows per strip was never set, in which case the whole page is one strip.
        if(decodestate.rowsPerStrip < decodestate.imageHeight && decodestate.rowsPerStrip != -2)
            i1 = decodestate.rowsPerStrip;
        do
        {
            if(k >= j || j1 < 0)
                break;
            if(i == 4)
                j1 = ccitt.decodeG4(abyte0, i1, k, decodestate, datasource, snowband);
            else
            if(i == 45)
                j1 = ccitt.decodeG3TwoD(abyte0, i1, k, decodestate, datasource, snowband);
            else
                j1 = ccitt.decodeG3(abyte0, i1, k, decodestate, datasource, snowband);
            if(j1 < 0)
            {
                abyte0 = null;
                return j1;
            }
            k += i1;
            l++;
            seekStripOffset(datasource, l, decodestate);
            if(j - k > i1)
                i1 = decodestate.rowsPerStrip;
            else
                i1 = j - k;
        } while(true);
        abyte0 = null;
        return j1;
    }

    /**
     * Decodes LZW strips through the lzw module, which gets the first row i1, the strip's row
     * count i2 and the band. Planar pages decode height × samples rows; k1 counts rows within the
     * current plane and wraps at the image height, so each plane's last strip is shortened.
     * Example: height 100, 30 rows per strip, 3 planes gives 30, 30, 30, 10 three times over.
     * Returns 0, or initTable's negative result.
     */
    private static int decodeLzw(DecodeState decodestate, ByteStream datasource, Snowbnd snowband)
    {
        byte abyte0[] = new byte[Defines.IBUFFSZ + 1000];
        if(abyte0 == null)
            return -1;
        int i = decodestate.imageHeight;
        int k = (decodestate.imageWidth * decodestate.bitsPerSample * decodestate.samplesPerPixel + 7) / 8;
        if(decodestate.planarConfig == 2)
        {
            if(decodestate.samplesPerPixel == 3)
                i *= 3;
            if(decodestate.samplesPerPixel == 4)
                i *= 4;
            k = (decodestate.imageWidth * decodestate.bitsPerSample + 7) / 8;
        }
        byte abyte1[];
        // Scratch space for the lzw module: ten rows for 1-bit data, four rows otherwise.
        if(decodestate.bitsPerSample == 1)
            abyte1 = new byte[k * 10];
        else
            abyte1 = new byte[k * 4];
        if(abyte1 == null)
            return -1;
        int l = 0;
        int i1 = 0;
        int k1 = 0;
        int l1 = 0;
        seekStripOffset(datasource, l, decodestate);
        // The code table is set up after seeking the first strip and before the first decode call.
        l1 = lzw.initTable(decodestate);
        if(l1 < 0)
            return l1;
        int i2;
        if(decodestate.rowsPerStrip >= decodestate.imageHeight)
            i2 = i;
        else
            i2 = decodestate.rowsPerStrip;
        do
        {
            if(i1 >= i)
                break;
            lzw.decode(datasource, abyte0, i1, k, abyte1, i2, snowband, decodestate);
            l1 = 0;
            if(l1 < 0 && i2 != decodestate.rowsPerStrip)
            {
                abyte0 = null;
                abyte1 = null;
                return l1;
            }
            i1 += i2;
            k1 += i2;
            if(k1 == decodestate.imageHeight)
                k1 = 0;
            l++;
            // The next strip is sought only while rows remain.
            if(i1 < i)
                seekStripOffset(datasource, l, decodestate);
            if(decodestate.imageHeight - k1 > i2)
                i2 = decodestate.rowsPerStrip;
            else
                i2 = decodestate.imageHeight - k1;
        } while(true);
        abyte0 = null;
        abyte1 = null;
        return 0;
    }

    /**
     * Decodes compression 6 and 7 pages with several strips by treating each strip as a complete
     * image: its bytes are read into memory, decompressed by a separate Snowbnd, and its rows
     * copied into the page band from the strip's first row. A strip that fails to decompress
     * leaves its rows unwritten and decoding continues. i is the byte-order mark. Returns 0, or
     * -12 for an unusable byte count.
     */
    private static int decodeSubImages(DecodeState decodestate, ByteStream datasource, Snowbnd snowband, int i)
    {
        // j is the strip count rounded up: height 100 with 30 rows per strip gives 4.
        int j = ((decodestate.imageHeight + decodestate.rowsPerStrip) - 1) / decodestate.rowsPerStrip;
        int k = 0;
        int l = 0;
        int ai[] = new int[j * 4 + 1000];
        datasource.seekSafe(decodestate.byteCountsOffset + decodestate.baseOffset, 0);
        // Byte counts are read as shorts or longs according to byteCountsType; the array keeps
        // 1000 spare slots.
        if(decodestate.byteCountsType == 3)
        {
            for(int j1 = 0; j1 < j; j1++)
                ai[j1] = fixEndianShort(datasource.readShort(), (short)i) & 0xffff;

        } else
        {
            for(int k1 = 0; k1 < j; k1++)
                ai[k1] = fixEndianInt(datasource.readInt(), (short)i);

        }
        Snowbnd subimage = new Snowbnd();
        int l1 = decodestate.imageHeight;
        k = (decodestate.imageWidth * decodestate.bitsPerSample * decodestate.samplesPerPixel + 7) / 8;
        byte abyte0[] = new byte[SnbdUtil.bytesPerRow(decodestate.imageWidth, decodestate.bitsPerSample * decodestate.samplesPerPixel) + 10];
        int i1 = 0;
        l = 0;
        seekStripOffset(datasource, l, decodestate);
        int i2;
        if(decodestate.rowsPerStrip >= decodestate.imageHeight)
            i2 = l1;
        else
            i2 = decodestate.rowsPerStrip;
        do
        {
            if(i1 >= l1)
                break;
            // With photometric 2 the top bit of jpegTables is set for readTables, which also makes
            // the call happen when no table tag was seen.
            if(decodestate.photometric == 2)
                decodestate.jpegTables |= 0x80000000;
            if(decodestate.jpegTables != 0)
                jpeg.readTables(decodestate.jpegTables, datasource);
            int j2 = 0;
            if(l < 0 || l >= ai.length || ai[l] < 0 || ai[l] > Integer.MAX_VALUE - 1000)
                return -12;
            // The strip is read from the current position into a buffer with 1000 spare bytes
            // beyond its byte count.
            byte abyte1[] = new byte[ai[l] + 1000];
            datasource.readBytesSafe(abyte1, j2, ai[l]);
            DataInputStream datainputstream = new DataInputStream(new ByteArrayInputStream(abyte1));
            j2 = subimage.IMG_decompress_bitmap(datainputstream, 0);
            if(j2 >= 0)
            {
                for(int l2 = 0; l2 < i2; l2++)
                {
                    subimage.IMGLOW_get_raster(l2, abyte0);
                    snowband.IMGLOW_put_raster(l2 + i1, abyte0);
                }

            }
            i1 += i2;
            l++;
            seekStripOffset(datasource, l, decodestate);
            if(l1 - i1 > i2)
                i2 = decodestate.rowsPerStrip;
            else
                i2 = l1 - i1;
        } while(true);
        return 0;
    }

    /**
     * Converts one decoded row in abyte0 to the band's layout and writes it as row i, returning
     * writeRow's result. CCITT rows are written as is with length j, and planar rows are only
     * appended to the temporary file. Otherwise the steps run in order: undo predictor 2, invert
     * photometric 0 data, convert three-or-more-sample colour to three bytes in reverse sample
     * order, then reduce 12- and 16-bit, two-sample and 2-bit data to the depth fillHeader chose.
     * The row buffer is changed in place.
     */
    static int processRow(byte abyte0[], int i, int j, Snowbnd snowband, DecodeState decodestate)
    {
        if(decodestate.compression == 2 || decodestate.compression == 3 || decodestate.compression == 45 || decodestate.compression == 4)
            return snowband.writeRow(abyte0, i, j);
        int k = alignBytes(decodestate.imageWidth, decodestate.bitsPerSample);
        if(decodestate.planarConfig == 2)
        {
            int i1 = alignBytes(decodestate.imageWidth, decodestate.bitsPerSample);
            try
            {
                // Each plane row takes alignBytes bytes in the file, the same stride decodeTiff
                // uses to read the planes back.
                decodestate.tempFile.write(abyte0, 0, i1);
            }
            catch(IOException _ex)
            {
                return -12;
            }
            return 0;
        }
        int j2;
        // Predictor 2 stores differences, so each sample gets the previous pixel's same sample
        // added. 16-bit data is summed as pairs with the low byte first along the first imageWidth
        // samples. Example with 8 bits and one sample: 10, 5, 3 becomes 10, 15, 18.
        if(decodestate.predictor == 2)
        {
            j2 = (decodestate.imageWidth * decodestate.bitsPerSample * decodestate.samplesPerPixel + 7) / 8;
            if(decodestate.bitsPerSample == 16)
            {
                for(int i2 = 2; i2 < decodestate.imageWidth * 2; i2 += 2)
                {
                    j2 = (abyte0[i2 + 1] & 0xff) << 8;
                    j2 += abyte0[i2] & 0xff;
                    j2 += (abyte0[(i2 - 2) + 1] & 0xff) << 8;
                    j2 += abyte0[i2 - 2] & 0xff;
                    abyte0[i2] = (byte)j2;
                    abyte0[i2 + 1] = (byte)(j2 >> 8);
                }

            } else
            {
                for(int j3 = decodestate.samplesPerPixel; j3 < decodestate.samplesPerPixel * decodestate.imageWidth; j3++)
                    abyte0[j3] += abyte0[j3 - decodestate.samplesPerPixel];

            }
        }
        // Photometric 0 data is inverted: 1-bit by xor, 4-bit through the nibble table built for
        // tag 262, and 8- and 24-bit totals by -1 - x, which is 255 - x unsigned. Other depths are
        // left as they are.
        if(decodestate.photometric == 0)
        {
            j2 = (decodestate.imageWidth * decodestate.bitsPerSample * decodestate.samplesPerPixel + 7) / 8;
            if(decodestate.bitsPerSample == 1)
            {
                for(int k2 = 0; k2 != j2; k2++)
                    abyte0[k2] ^= 0xff;

            } else
            if(decodestate.bitsPerSample == 4)
            {
                for(int l2 = 0; l2 != j2; l2++)
                    abyte0[l2] = decodestate.lookup[abyte0[l2] & 0xff];

            } else
            if(decodestate.bitsPerSample * decodestate.samplesPerPixel == 8)
            {
                for(int i3 = 0; i3 != j2; i3++)
                    abyte0[i3] = (byte)(-1 - abyte0[i3]);

            } else
            if(decodestate.bitsPerSample * decodestate.samplesPerPixel == 24)
            {
                for(int j4 = 0; j4 < j2; j4++)
                    abyte0[j4] = (byte)(-1 - abyte0[j4]);

            }
        }
        if(decodestate.samplesPerPixel >= 3)
        {
            j2 = (decodestate.imageWidth * decodestate.bitsPerSample * decodestate.samplesPerPixel + 7) / 8;
            // For photometric 5 the fourth sample is added to each of the first three, the sum
            // subtracted from 255 and clamped at 0, and the results written third, second, first
            // at the start of the row. Example: 10, 20, 30, 40 gives 185, 195, 205. Samples wider
            // than 8 bits use the byte at each even offset and advance twice as far.
            if(decodestate.photometric == 5)
            {
                int j1 = alignBytes(decodestate.imageWidth, 24);
                int l4 = 0;
                int k5 = 0;
                do
                {
                    if(l4 >= j2)
                        break;
                    int j6;
                    int k6;
                    int l6;
                    int k7;
                    if(decodestate.bitsPerSample == 8)
                    {
                        j6 = abyte0[l4] & 0xff;
                        k6 = abyte0[l4 + 1] & 0xff;
                        l6 = abyte0[l4 + 2] & 0xff;
                        k7 = abyte0[l4 + 3] & 0xff;
                    } else
                    {
                        j6 = abyte0[l4] & 0xff;
                        k6 = abyte0[l4 + 2] & 0xff;
                        l6 = abyte0[l4 + 4] & 0xff;
                        k7 = abyte0[l4 + 6] & 0xff;
                        l4 += decodestate.samplesPerPixel;
                    }
                    if(l6 + k7 < 255)
                        abyte0[k5] = (byte)(255 - (l6 + k7));
                    else
                        abyte0[k5] = 0;
                    if(k6 + k7 < 255)
                        abyte0[k5 + 1] = (byte)(255 - (k6 + k7));
                    else
                        abyte0[k5 + 1] = 0;
                    if(j6 + k7 < 255)
                        abyte0[k5 + 2] = (byte)(255 - (j6 + k7));
                    else
                        abyte0[k5 + 2] = 0;
                    k5 += 3;
                    l4 += decodestate.samplesPerPixel;
                } while(true);
                return snowband.writeRow(abyte0, i, decodestate.rowBytes);
            }
            // Photometric 6 rows hold two luma bytes and then one pair of chroma bytes centred on
            // 128 for every two pixels. Each pixel is converted with the usual JPEG factors and
            // clamped to 0..255, giving blue, green, red. Example: luma 100 with chroma 128 and
            // 128 gives 100, 100, 100.
            if(decodestate.photometric == 6)
            {
                int i1 = alignBytes(decodestate.imageWidth, 24);
                byte abyte1[] = new byte[i1 + 100];
                int k4 = 0;
                int i5 = 0;
                do
                {
                    if(k4 >= decodestate.imageWidth * 2)
                        break;
                    int i6 = abyte0[k4] & 0xff;
                    int j7 = abyte0[k4 + 1] & 0xff;
                    int l7;
                    int i8;
                    if((abyte0[k4 + 2] & 0xff) >= 128)
                        l7 = (abyte0[k4 + 2] & 0xff) - 128;
                    else
                        l7 = -128 + (abyte0[k4 + 2] & 0xff);
                    if((abyte0[k4 + 3] & 0xff) >= 128)
                        i8 = (abyte0[k4 + 3] & 0xff) - 128;
                    else
                        i8 = -128 + (abyte0[k4 + 3] & 0xff);
                    int j8 = i6 + (int)(1.772D * (double)l7);
                    if(j8 < 0)
                        j8 = 0;
                    else
                    if(j8 > 255)
                        j8 = 255;
                    abyte1[i5++] = (byte)j8;
                    j8 = i6 - (int)(0.34414D * (double)l7 + 0.71414D * (double)i8);
                    if(j8 < 0)
                        j8 = 0;
                    else
                    if(j8 > 255)
                        j8 = 255;
                    abyte1[i5++] = (byte)j8;
                    j8 = i6 + (int)(1.402D * (double)i8);
                    if(j8 < 0)
                        j8 = 0;
                    else
                    if(j8 > 255)
                        j8 = 255;
                    abyte1[i5++] = (byte)j8;
                    j8 = j7 + (int)(1.772D * (double)l7);
                    if(j8 < 0)
                        j8 = 0;
                    else
                    if(j8 > 255)
                        j8 = 255;
                    abyte1[i5++] = (byte)j8;
                    j8 = j7 - (int)(0.34414D * (double)l7 + 0.71414D * (double)i8);
                    if(j8 < 0)
                        j8 = 0;
                    else
                    if(j8 > 255)
                        j8 = 255;
                    abyte1[i5++] = (byte)j8;
                    j8 = j7 + (int)(1.402D * (double)i8);
                    if(j8 < 0)
                        j8 = 0;
                    else
                    if(j8 > 255)
                        j8 = 255;
                    abyte1[i5++] = (byte)j8;
                    k4 += 4;
                } while(true);
                int j9 = snowband.writeRow(abyte1, i, i1);
                abyte1 = null;
                return j9;
            }
            // Photometric 8 converts each three-byte group in place with cieLabToRgb; the row is
            // then written by the generic path at the end.
            if(decodestate.photometric == 8)
            {
                k = alignBytes(decodestate.imageWidth, 24);
                int j5 = 0;
                do
                {
                    if(j5 >= j2)
                        break;
                    cieLabToRgb(abyte0, j5);
                    j5 += 3;
                } while(true);
            } else
            if(decodestate.bitsPerSample == 8)
            {
                // Three 8-bit samples are reordered in place by swapping the first and third. Five
                // and four samples are packed to three bytes per pixel in reverse order, dropping
                // the rest; writing in place works because the write position never passes the
                // read position.
                if(decodestate.samplesPerPixel == 3)
                {
                    for(int k8 = 0; k8 < j2; k8 += 3)
                    {
                        byte byte0 = abyte0[k8 + 2];
                        abyte0[k8 + 2] = abyte0[k8];
                        abyte0[k8] = byte0;
                    }

                } else
                if(decodestate.samplesPerPixel == 5)
                {
                    int l3 = -1;
                    int l5 = 0;
                    do
                    {
                        if(l5 >= j2)
                            break;
                        byte byte2 = abyte0[l5 + 2];
                        byte byte1 = abyte0[l5 + 1];
                        byte byte3 = abyte0[l5];
                        abyte0[++l3] = byte2;
                        abyte0[++l3] = byte1;
                        abyte0[++l3] = byte3;
                        l5 += 5;
                    } while(true);
                } else
                if(decodestate.samplesPerPixel == 4)
                {
                    int i4 = -1;
                    int l6 = 0;
                    do
                    {
                        if(l6 >= j2)
                            break;
                        byte byte4 = abyte0[l6 + 2];
                        byte byte6 = abyte0[l6 + 1];
                        byte byte5 = abyte0[l6];
                        abyte0[++i4] = byte4;
                        abyte0[++i4] = byte6;
                        abyte0[++i4] = byte5;
                        l6 += 4;
                    } while(true);
                }
            } else
            {
                // 4-bit samples are widened to bytes, each kept as the high nibble. Four samples
                // take two input bytes per pixel and drop the fourth; three samples take three
                // bytes per two pixels. Each pixel's samples land in reverse order, e.g. input
                // byte 0xAB gives 0xA0 in the third slot and 0xB0 in the second.
                if(decodestate.bitsPerSample == 4)
                {
                    int i2 = alignBytes(decodestate.imageWidth, 24);
                    byte abyte1[] = new byte[i2 + 100];
                    if(decodestate.samplesPerPixel == 4)
                    {
                        int i7 = 0;
                        int i8 = 0;
                        do
                        {
                            if(i7 >= i2)
                                break;
                            abyte1[i7 + 2] = (byte)(abyte0[i8] & 0xf0);
                            abyte1[i7 + 1] = (byte)(abyte0[i8] << 4 & 0xf0);
                            abyte1[i7] = (byte)(abyte0[i8 + 1] & 0xf0);
                            i7 += 3;
                            i8 += 2;
                        } while(true);
                    } else
                    {
                        int j8 = 0;
                        int i9 = 0;
                        do
                        {
                            if(j8 >= i2)
                                break;
                            abyte1[j8 + 2] = (byte)(abyte0[i9] & 0xf0);
                            abyte1[j8 + 1] = (byte)(abyte0[i9] << 4 & 0xf0);
                            abyte1[j8] = (byte)(abyte0[i9 + 1] & 0xf0);
                            abyte1[j8 + 5] = (byte)(abyte0[i9 + 1] << 4 & 0xf0);
                            abyte1[j8 + 4] = (byte)(abyte0[i9 + 2] & 0xf0);
                            abyte1[j8 + 3] = (byte)(abyte0[i9 + 2] << 4 & 0xf0);
                            j8 += 6;
                            i9 += 3;
                        } while(true);
                    }
                    int j9 = snowband.writeRow(abyte1, i, i2);
                    abyte1 = null;
                    return j9;
                }
                // Each input bit becomes one output byte, 0x80 when set and 0 otherwise, until
                // alignBytes(width, 24) bytes are filled.
                if(decodestate.bitsPerSample == 1)
                {
                    int j2_ = alignBytes(decodestate.imageWidth, 24);
                    byte abyte1_[] = new byte[j2_ + 100];
                    int j8 = 0;
                    int i9 = 0;
                    do
                    {
                        if(j8 >= j2_)
                            break;
                        abyte1_[j8] = 0;
                        if((abyte0[i9] & 0x80) != 0)
                            abyte1_[j8] = -128;
                        if((abyte0[i9] & 0x40) != 0)
                            abyte1_[j8 + 1] = -128;
                        if((abyte0[i9] & 0x20) != 0)
                            abyte1_[j8 + 2] = -128;
                        if((abyte0[i9] & 0x10) != 0)
                            abyte1_[j8 + 3] = -128;
                        if((abyte0[i9] & 8) != 0)
                            abyte1_[j8 + 4] = -128;
                        if((abyte0[i9] & 4) != 0)
                            abyte1_[j8 + 5] = -128;
                        if((abyte0[i9] & 2) != 0)
                            abyte1_[j8 + 6] = -128;
                        if((abyte0[i9] & 1) != 0)
                            abyte1_[j8 + 7] = -128;
                        j8 += 8;
                        i9++;
                    } while(true);
                    int i9_ = snowband.writeRow(abyte1_, i, j2_);
                    abyte1_ = null;
                    return i9_;
                }
            }
        }
        // Bit depths other than 12 and 16 are written here, straight or after repacking.
        if(decodestate.bitsPerSample != 16 && decodestate.bitsPerSample != 12)
        {
            // For two chunky samples of other than 2 bits, the byte at each even offset is kept
            // and moved to half its offset, halving the row.
            if(decodestate.samplesPerPixel == 2 && decodestate.planarConfig == 1 && decodestate.bitsPerSample != 2)
            {
                for(int l2 = 0; l2 < decodestate.imageWidth * 2; l2 += 2)
                    abyte0[l2 >> 1] = abyte0[l2];

            } else
            {
                // Two-bit JBIG rows hold two bit planes of width / 8 bytes each; each pixel's
                // first-plane bit becomes bit 3 and its second-plane bit bit 2 of a nibble, so
                // values land on 0, 4, 8 or 12 like the 2-bit case below.
                if(decodestate.bitsPerSample == 2 && decodestate.samplesPerPixel == 1 && decodestate.compression == 34661)
                {
                    byte abyte2[] = new byte[(decodestate.imageWidth * 4 + 7) / 8 + 100];
                    int j5_ = 0;
                    int j6_ = 0;
                    do
                    {
                        if(j6_ >= decodestate.imageWidth / 8)
                            break;
                        abyte2[j5_] = (byte)(abyte0[j6_] & 0x80);
                        abyte2[j5_] |= (byte)(abyte0[j6_ + decodestate.imageWidth / 8] >> 1 & 0x40);
                        abyte2[j5_] |= (byte)(abyte0[j6_] >> 3 & 8);
                        abyte2[j5_] |= (byte)(abyte0[j6_ + decodestate.imageWidth / 8] >> 4 & 4);
                        abyte2[j5_ + 1] = (byte)(abyte0[j6_] << 2 & 0x80);
                        abyte2[j5_ + 1] |= (byte)(abyte0[j6_ + decodestate.imageWidth / 8] << 1 & 0x40);
                        abyte2[j5_ + 1] |= (byte)(abyte0[j6_] >> 1 & 8);
                        abyte2[j5_ + 1] |= (byte)(abyte0[j6_ + decodestate.imageWidth / 8] >> 1 & 4);
                        abyte2[j5_ + 2] = (byte)(abyte0[j6_] << 4 & 0x80);
                        abyte2[j5_ + 2] |= (byte)(abyte0[j6_ + decodestate.imageWidth / 8] << 3 & 0x40);
                        abyte2[j5_ + 2] |= (byte)(abyte0[j6_] << 1 & 8);
                        abyte2[j5_ + 2] |= (byte)(abyte0[j6_ + decodestate.imageWidth / 8] & 4);
                        abyte2[j5_ + 3] = (byte)(abyte0[j6_] << 6 & 0x80);
                        abyte2[j5_ + 3] |= (byte)(abyte0[j6_ + decodestate.imageWidth / 8] << 5 & 0x40);
                        abyte2[j5_ + 3] |= (byte)(abyte0[j6_] << 3 & 8);
                        abyte2[j5_ + 3] |= (byte)(abyte0[j6_ + decodestate.imageWidth / 8] << 2 & 4);
                        j6_++;
                        j5_ += 4;
                    } while(true);
                    int k9 = snowband.writeRow(abyte2, i, decodestate.rowBytes);
                    abyte2 = null;
                    return k9;
                }
                // Each 2-bit pixel becomes the upper two bits of a nibble, i.e. value × 4.
                // Example: byte 0xE4 (pixels 3, 2, 1, 0) becomes 0xC8, 0x40.
                if(decodestate.bitsPerSample == 2 && decodestate.samplesPerPixel <= 2)
                {
                    byte abyte3[] = new byte[k + 100];
                    int k5_ = 0;
                    int k6_ = 0;
                    do
                    {
                        if(k6_ >= decodestate.imageWidth / 4)
                            break;
                        abyte3[k5_] = (byte)(abyte0[k6_] & 0xc0);
                        abyte3[k5_] |= (byte)(abyte0[k6_] >> 2 & 0xc);
                        abyte3[k5_ + 1] = (byte)(abyte0[k6_] << 4 & 0xc0);
                        abyte3[k5_ + 1] |= (byte)(abyte0[k6_] << 2 & 0xc);
                        k6_++;
                        k5_ += 2;
                    } while(true);
                    int l = snowband.writeRow(abyte3, i, decodestate.rowBytes);
                    abyte3 = null;
                    return l;
                }
            }
            return snowband.writeRow(abyte0, i, decodestate.rowBytes);
        }
        // 12- and 16-bit samples are cut to one byte each. A single sample keeps the byte at each
        // even offset. With more samples, the 18761 order takes the odd byte and the other order
        // the even byte of each of the first three samples, written in reverse so samples A, B, C
        // become C, B, A.
        byte abyte4[] = new byte[alignBytes(decodestate.imageWidth, 24) + 100];
        if(decodestate.samplesPerPixel == 1)
        {
            int l5_ = 0;
            int l6_ = 0;
            do
            {
                if(l6_ >= decodestate.imageWidth)
                    break;
                abyte4[l6_] = abyte0[l5_];
                l6_++;
                l5_ += 2;
            } while(true);
        } else
        if(decodestate.byteOrder == 18761)
        {
            int i6_ = 0;
            int l7_ = 0;
            do
            {
                if(l7_ >= decodestate.imageWidth * 3)
                    break;
                abyte4[l7_ + 2] = abyte0[i6_ + 1];
                abyte4[l7_ + 1] = abyte0[i6_ + 3];
                abyte4[l7_] = abyte0[i6_ + 5];
                i6_ += decodestate.samplesPerPixel * 2;
                l7_ += 3;
            } while(true);
        } else
        {
            int j7_ = 0;
            int i8_ = 0;
            do
            {
                if(i8_ >= decodestate.imageWidth * 3)
                    break;
                abyte4[i8_ + 2] = abyte0[j7_];
                abyte4[i8_ + 1] = abyte0[j7_ + 2];
                abyte4[i8_] = abyte0[j7_ + 4];
                j7_ += 6;
                i8_ += 3;
            } while(true);
        }
        int l1 = snowband.writeRow(abyte4, i, decodestate.rowBytes);
        abyte4 = null;
        return l1;
    }

    /**
     * Fills dibimage's palette from the colour map at offset i, or from the table at sMinSample
     * when that is set, reading three shorts per entry for 2^bits entries. A colour map holds all
     * reds, then all greens, then all blues; values of 256 or more are divided by 256 (65535 gives
     * 255) and smaller ones kept. The sMinSample table is read as gray densities: entry v gives
     * 255 / 10^(v / d) for all three colours with d = 2 × 10^grayUnit, e.g. grayUnit 2 and v = 200
     * give 25.
     */
    private static int loadPalette(int i, Dib dibimage, ByteStream datasource, DecodeState decodestate)
    {
        if(decodestate.sMinSample != 0)
            datasource.seekSafe(decodestate.sMinSample + decodestate.baseOffset, 0);
        else
            datasource.seekSafe(i + decodestate.baseOffset, 0);
        int j = 1 << dibimage.header.biBitCount;
        short aword0[] = new short[j * 3];
        if(aword0 == null)
            return -1;
        for(int k = 0; k < j * 3; k++)
            aword0[k] = datasource.readShort();

        if(decodestate.byteOrder == 18761)
        {
            for(int l = 0; l < j * 3; l++)
                aword0[l] = fixEndianShort(aword0[l], decodestate.byteOrder);

        }
        if(decodestate.sMinSample != 0)
        {
            short word0 = 2;
            for(int i1 = 0; i1 < decodestate.grayUnit; i1++)
                word0 *= 10;

            int j1 = 0;
            int k2 = 0;
            while(k2 < j)
            {
                dibimage.pRgb[k2].rgbReserved = 0;
                dibimage.pRgb[k2].rgbBlue = (byte)(int)(255D * (1.0D / Math.pow(10D, (double)aword0[k2] / word0)));
                dibimage.pRgb[k2].rgbGreen = (byte)(int)(255D * (1.0D / Math.pow(10D, (double)aword0[k2] / word0)));
                dibimage.pRgb[k2].rgbRed = (byte)(int)(255D * (1.0D / Math.pow(10D, (double)aword0[k2] / word0)));
                k2++;
                j1 += 256 / j;
            }

        } else
        {
            for(int j2 = 0; j2 != j; j2++)
            {
                int l1 = aword0[j2 + j * 2] & 0xffff;
                if(l1 >= 256)
                    l1 /= 256;
                dibimage.pRgb[j2].rgbBlue = (byte)l1;
                l1 = aword0[j2 + j] & 0xffff;
                if(l1 >= 256)
                    l1 /= 256;
                dibimage.pRgb[j2].rgbGreen = (byte)l1;
                l1 = aword0[j2] & 0xffff;
                if(l1 >= 256)
                    l1 /= 256;
                dibimage.pRgb[j2].rgbRed = (byte)l1;
                dibimage.pRgb[j2].rgbReserved = 0;
            }

        }
        return 0;
    }

    /**
     * Returns a row length in bytes rounded up to a multiple of four. Only 1, 4 and 24 bits are
     * converted from pixels; any other j takes i as a byte count already. Examples: width 10 gives
     * 2, rounded to 4, at 1 bit; 30, rounded to 32, at 24 bits; 10, rounded to 12, at 8 bits.
     */
    private static int alignBytes(int i, int j)
    {
        if(j == 1)
            i = (i + 7) / 8;
        else
        if(j == 4)
            i = (i + 1) / 2;
        else
        if(j == 24)
            i *= 3;
        for(; (i & 3) != 0; i++);
        return i;
    }

    /**
     * Closes the planar temporary file, ignoring a close error, and deletes snowjava.tmp from the
     * working directory; nothing is deleted when no file was opened.
     */
    private static void closeTempFile(DecodeState decodestate)
    {
        if(decodestate.tempFile == null)
            return;
        try
        {
            decodestate.tempFile.close();
        }
        catch(IOException _ex) { }
        new File("snowjava.tmp").delete();
    }

    /**
     * Counts the directories chained from a TIFF at the start of the stream, returning -7 for an
     * unknown byte-order mark and -3 for a first count above 550. The walk stops at a zero next
     * pointer, a following count outside 5..300, a failed read, or a pointer equal to the one
     * before it. Example: a single directory whose pointer is 0 returns 1 through the repeat
     * check; two chained directories return 2.
     */
    static final int countIfds(ByteStream datasource)
    {
        IfdHeader ifdheader = new IfdHeader();
        DecodeState decodestate = new DecodeState();
        decodestate.baseOffset = datasource.seekSafe(0, 0);
        ifdheader.byteOrder = datasource.readShort();
        ifdheader.magic = datasource.readShort();
        ifdheader.ifdOffset = datasource.readInt();
        ifdheader.ifdOffset = fixEndianInt(ifdheader.ifdOffset, ifdheader.byteOrder);
        if(ifdheader.byteOrder != 19789 && ifdheader.byteOrder != 18761)
            return -7;
        datasource.seekSafe(ifdheader.ifdOffset + decodestate.baseOffset, 0);
        int i = datasource.readShort();
        i = fixEndianShort((short)i, ifdheader.byteOrder);
        if(i > 550)
            return -3;
        int j = i;
        // The array has at least 500 slots; later directories are limited to 300 entries by the
        // check in the loop.
        if(i < 500)
            j = 500;
        decodestate.byteOrder = ifdheader.byteOrder;
        IfdEntry aifdentry[] = new IfdEntry[j];
        if(aifdentry == null)
            return -1;
        for(int k = 0; k < j; k++)
        {
            aifdentry[k] = new IfdEntry();
            if(aifdentry[k] == null)
                return -1;
        }

        int l = 0;
        int i1 = 0;
        int k1;
        do
        {
            readEntries(datasource, aifdentry, i);
            int j1 = datasource.readInt();
            if(datasource.lastCount < 0)
            {
                datasource.seekSafe(0, 0);
                datasource.seekSafe(ifdheader.ifdOffset + 2 + i * 12, 0);
                j1 = datasource.readByte() & 0xff;
                j1 = j1 << 8 | datasource.readByte() & 0xff;
                j1 = j1 << 8 | datasource.readByte() & 0xff;
                j1 = j1 << 8 | datasource.readByte() & 0xff;
            }
            k1 = fixEndianInt(j1, ifdheader.byteOrder);
            if(l == k1)
            {
                aifdentry = null;
                return i1 + 1;
            }
            l = k1;
            datasource.seekSafe(k1 + decodestate.baseOffset, 0);
            i = datasource.readShort();
            i = fixEndianShort((short)i, ifdheader.byteOrder);
            if(i < 5 || i > 300)
                k1 = 0;
            i1++;
        } while(k1 != 0 && datasource.lastCount >= 0 && decodestate.offsetsChanged == 0);
        aifdentry = null;
        return i1;
    }

    /**
     * Builds one output row abyte0 from separate plane rows. 8-bit planes give one byte each from
     * abyte1, abyte2 and abyte3 per pixel, in that order. 1-bit planes with other than four
     * samples become 0xFF or 0 bytes. Four 1-bit planes pack two pixels per byte: the first
     * pixel's bits from abyte1 to abyte4 go to 0x10, 0x20, 0x40, 0x80 and the second's to 1, 2, 4,
     * 8. Other depths leave abyte0 unchanged. Always returns 0.
     */
    private static int interleaveChannels(DecodeState decodestate, byte abyte0[], byte abyte1[], byte abyte2[], byte abyte3[], byte abyte4[])
    {
        int i = 0;
        if(decodestate.bitsPerSample == 8)
        {
            for(int l = 0; l < decodestate.imageWidth; l++)
            {
                abyte0[i++] = abyte1[l];
                abyte0[i++] = abyte2[l];
                abyte0[i++] = abyte3[l];
            }

        } else
        if(decodestate.bitsPerSample == 1 && decodestate.samplesPerPixel != 4)
        {
            int i1 = 0;
            int i2 = 128;
            for(int j1 = 0; j1 < decodestate.imageWidth * 3; j1 += 3)
            {
                if((i2 & abyte1[i1]) != 0)
                    abyte0[j1] = -1;
                else
                    abyte0[j1] = 0;
                if((i2 & abyte2[i1]) != 0)
                    abyte0[j1 + 1] = -1;
                else
                    abyte0[j1 + 1] = 0;
                if((i2 & abyte3[i1]) != 0)
                    abyte0[j1 + 2] = -1;
                else
                    abyte0[j1 + 2] = 0;
                i2 >>= 1;
                if(i2 == 0)
                {
                    i2 = 128;
                    i1++;
                }
            }

        } else
        if(decodestate.bitsPerSample == 1 && decodestate.samplesPerPixel == 4)
        {
            int j2 = 0;
            int l2 = 128;
            for(int k1 = 0; k1 < decodestate.imageWidth + 1 >> 1; k1++)
            {
                if((l2 & abyte1[j2]) != 0)
                    abyte0[k1] = 16;
                else
                    abyte0[k1] = 0;
                if((l2 & abyte2[j2]) != 0)
                    abyte0[k1] |= 0x20;
                if((l2 & abyte3[j2]) != 0)
                    abyte0[k1] |= 0x40;
                if((l2 & abyte4[j2]) != 0)
                    abyte0[k1] |= -128;
                int k2 = l2 >> 1;
                if((k2 & abyte1[j2]) != 0)
                    abyte0[k1] |= 1;
                if((k2 & abyte2[j2]) != 0)
                    abyte0[k1] |= 2;
                if((k2 & abyte3[j2]) != 0)
                    abyte0[k1] |= 4;
                if((k2 & abyte4[j2]) != 0)
                    abyte0[k1] |= 8;
                l2 = k2 >> 1;
                if(l2 == 0)
                {
                    l2 = 128;
                    j2++;
                }
            }

        }
        return 0;
    }

    /**
     * Converts one three-byte Lab group at i in place. The first byte is lightness on a 0..255
     * scale, divided by 2.55; the other two are signed bytes. Three intermediate values are cubed,
     * mixed through a fixed 3×3 matrix, clamped to 0..1, raised to the power 1/1.8, scaled to 255
     * and stored in reverse order, third channel first.
     */
    private static void cieLabToRgb(byte abyte0[], int i)
    {
        byte byte0 = abyte0[i];
        byte byte1 = abyte0[i + 1];
        byte byte2 = abyte0[i + 2];
        double d = ((double)(byte0 & 0xff) / 2.55D + 16D) / 25D;
        double d1 = byte1;
        double d2 = byte2;
        double d3 = 0.982D * Math.pow(d1 / 500D + 0.215443469D * d, 3D);
        double d4 = Math.pow(d, 3D) / 100D;
        double d5 = 1.183D * Math.pow(0.215443469D * d - d2 / 200D, 3D);
        double d6 = 1.91D * d3 + -0.532D * d4 + -0.288D * d5;
        double d7 = -0.985D * d3 + 2D * d4 + -0.028D * d5;
        double d8 = 0.058D * d3 + -0.118D * d4 + 0.898D * d5;
        if(d6 < 0D)
            d6 = 0D;
        else
        if(d6 > 1D)
            d6 = 1D;
        if(d7 < 0D)
            d7 = 0D;
        else
        if(d7 > 1D)
            d7 = 1D;
        if(d8 < 0D)
            d8 = 0D;
        else
        if(d8 > 1D)
            d8 = 1D;
        double d9 = Math.pow(d6, 0.5555555555555556D);
        double d10 = Math.pow(d7, 0.5555555555555556D);
        double d11 = Math.pow(d8, 0.5555555555555556D);
        abyte0[i + 2] = (byte)(int)(d9 * 255D);
        abyte0[i + 1] = (byte)(int)(d10 * 255D);
        abyte0[i] = (byte)(int)(d11 * 255D);
    }

    /**
     * Looks up tag i in directory k (0 for the first) of the TIFF at the current stream position.
     * ASCII data and entries with more than four values are copied into abyte0, up to j bytes; a
     * single RATIONAL copies its 8 bytes; any other value goes to ai[0]. Returns 1 for an entry
     * with several values, 0 for one value, -31 when the tag is missing, -11 for too few
     * directories, -3 on a short pointer read and -7 for a bad byte-order mark.
     */
    static int readTagBytes(ByteStream datasource, int i, int ai[], byte abyte0[], int j, int k)
    {
        IfdHeader ifdheader = new IfdHeader();
        DecodeState decodestate = new DecodeState();
        decodestate.baseOffset = datasource.seekSafe(0, 1);
        ifdheader.byteOrder = datasource.readShort();
        ifdheader.magic = datasource.readShort();
        ifdheader.ifdOffset = datasource.readInt();
        ifdheader.ifdOffset = fixEndianInt(ifdheader.ifdOffset, ifdheader.byteOrder);
        if(ifdheader.byteOrder != 19789 && ifdheader.byteOrder != 18761)
            return -7;
        datasource.seekSafe(ifdheader.ifdOffset + decodestate.baseOffset, 0);
        int l = datasource.readShort();
        l = fixEndianShort((short)l, ifdheader.byteOrder);
        decodestate.byteOrder = ifdheader.byteOrder;
        IfdEntry aifdentry[] = new IfdEntry[l + 20];
        for(int i1 = 0; i1 < l + 20; i1++)
        {
            aifdentry[i1] = new IfdEntry();
            if(aifdentry[i1] == null)
                return -1;
        }

        int j1 = 1;
        int l1 = 0;
        do
        {
            // After a directory's count, skipping 12 bytes per entry reaches its next pointer;
            // each nonzero pointer moves to the next directory and reads its count, until k
            // directories have been passed.
            if(l1 >= k || j1 == 0)
                break;
            datasource.seekSafe(12 * l, 1);
            j1 = datasource.readInt();
            if(datasource.lastCount != 4)
                return -3;
            j1 = fixEndianInt(j1, ifdheader.byteOrder);
            if(j1 != 0)
            {
                datasource.seekSafe(j1, 0);
                l = datasource.readShort();
                l = fixEndianShort((short)l, ifdheader.byteOrder);
                l1++;
            }
        } while(true);
        if(j1 == 0 && l1 < k)
            return -11;
        readEntries(datasource, aifdentry, l);
        fixEntries(aifdentry, ifdheader.byteOrder, (short)l);
        for(int i2 = 0; i2 < l; i2++)
        {
            int j2 = readEntryValue(aifdentry[i2], ifdheader.byteOrder, datasource, decodestate);
            // Tags are compared as shorts, so large tag numbers such as 34750 match as their short
            // value -30786.
            if(aifdentry[i2].tag != (short)i)
                continue;
            if(aifdentry[i2].type == 2 || aifdentry[i2].count > 4L)
            {
                datasource.seekSafe(aifdentry[i2].value, 0);
                int l2;
                if(aifdentry[i2].count > j)
                    l2 = j;
                else
                    l2 = aifdentry[i2].count;
                datasource.readBytesSafe(abyte0, 0, l2);
            } else
            if(aifdentry[i2].type == 5 && aifdentry[i2].count == 1L)
            {
                datasource.seekSafe(aifdentry[i2].value, 0);
                datasource.readBytesSafe(abyte0, 0, 8);
            } else
            {
                ai[0] = j2;
            }
            return aifdentry[i2].count != 1L ? 1 : 0;
        }

        return -31;
    }

    static int readEntries(ByteStream datasource, IfdEntry aifdentry[], int i)
    {
        for(int j = 0; j < i; j++)
            readEntry(datasource, aifdentry[j]);

        return 0;
    }

    private static void readEntry(ByteStream datasource, IfdEntry ifdentry)
    {
        ifdentry.tag = datasource.readShort();
        ifdentry.type = datasource.readShort();
        ifdentry.count = datasource.readInt();
        ifdentry.value = datasource.readInt();
    }

    /**
     * Builds a standalone TIFF byte image of directory i (0 for the first) with its strip or JPEG
     * data, in the source's byte order; the stream must be at the header. A first pass sizes the
     * buffer and collects strip byte counts (tags 279 and 325) in ai1 and strip offsets (273 and
     * 324) in ai2. A second pass writes the header, the directory at offset 8, and every
     * out-of-line value and the image data after it, pointing each entry at its new place. ai[0]
     * is 0 on success or the error code with a null result.
     */
    static byte[] rebuildTiff(ByteStream datasource, int i, int ai[])
    {
        byte abyte0[] = null;
        int j = 0;
        int k = 0;
        int l = 0;
        int[] ai1 = null;
        int[] ai2 = null;
        IfdHeader ifdheader = new IfdHeader();
        ifdheader.byteOrder = datasource.readShort();
        ifdheader.magic = datasource.readShort();
        ifdheader.ifdOffset = datasource.readInt();
        // l first totals the size: 8 header bytes, 2 for the count, 12 per entry, out-of-line
        // values, strip data and 4 for the next pointer.
        l += 8;
        int i1 = fixEndianInt(ifdheader.ifdOffset, ifdheader.byteOrder);
        if(ifdheader.byteOrder != 19789 && ifdheader.byteOrder != 18761)
        {
            ai[0] = -7;
            return null;
        }
        datasource.seekSafe(i1, 0);
        int j1 = datasource.readShort();
        j1 = fixEndianShort((short)j1, ifdheader.byteOrder);
        l += 2;
        IfdEntry aifdentry[] = new IfdEntry[j1 + 20];
        for(int k1 = 0; k1 < j1 + 20; k1++)
        {
            aifdentry[k1] = new IfdEntry();
            if(aifdentry[k1] == null)
            {
                ai[0] = -1;
                return null;
            }
        }

        int l1 = 1;
        int i2 = 0;
        while(i2 < i && l1 != 0)
        {
            datasource.seekSafe(12 * j1, 1);
            l1 = datasource.readInt();
            if(datasource.lastCount != 4)
            {
                ai[0] = -3;
                return null;
            }
            l1 = fixEndianInt(l1, ifdheader.byteOrder);
            if(l1 != 0)
            {
                datasource.seekSafe(l1, 0);
                j1 = datasource.readShort();
                j1 = fixEndianShort((short)j1, ifdheader.byteOrder);
                i2++;
            }
        }

        if(l1 == 0 && i2 < i)
        {
            ai[0] = -11;
            return null;
        }
        l += j1 * 12;
        readEntries(datasource, aifdentry, j1);
        for(int j2 = 0; j2 < j1; j2++)
        {
            short word0 = aifdentry[j2].tag;
            short word1 = aifdentry[j2].type;
            int k2 = aifdentry[j2].count;
            int l2 = aifdentry[j2].value;
            word0 = fixEndianShort(word0, ifdheader.byteOrder);
            word1 = fixEndianShort(word1, ifdheader.byteOrder);
            k2 = fixEndianInt(k2, ifdheader.byteOrder);
            l2 = fixEndianInt(l2, ifdheader.byteOrder);
            switch(word1)
            {
            default:
                break;

            // RATIONAL values never fit inline; LONG, SHORT and byte-sized types need space only
            // beyond 1, 2 and 4 values.
            case 5:
                l += k2 * 8;
                break;

            case 4:
                if(k2 > 1)
                    l += k2 * 4;
                break;

            case 3:
                if(k2 > 2)
                    l += k2 * 2;
                break;

            case 1:
            case 2:
            case 7:
                if(k2 > 4)
                    l += k2;
                break;
            }
            // Strip byte counts add the strip data to the size; the second pass needs both the
            // byte counts and the offsets collected here.
            if(word0 == 279 || word0 == 325)
            {
                ai1 = new int[k2];
                if(k2 == 1)
                {
                    ai1[0] = l2;
                    l += l2;
                } else
                {
                    datasource.seekSafe(l2, 0);
                    for(int k3 = 0; k3 < k2; k3++)
                    {
                        if(word1 == 3)
                        {
                            ai1[k3] = fixEndianShort(datasource.readShort(), ifdheader.byteOrder) & 0xffff;
                        } else
                        {
                            ai1[k3] = datasource.readInt();
                            ai1[k3] = fixEndianInt(ai1[k3], ifdheader.byteOrder);
                        }
                        l += ai1[k3];
                    }

                }
            } else
            if(word0 == 273 || word0 == 324)
            {
                datasource.seekSafe(l2, 0);
                ai2 = new int[k2];
                if(k2 == 1)
                {
                    ai2[0] = l2;
                } else
                {
                    for(int l3 = 0; l3 < k2; l3++)
                    {
                        if(word1 == 3)
                        {
                            ai2[l3] = fixEndianShort(datasource.readShort(), ifdheader.byteOrder) & 0xffff;
                        } else
                        {
                            ai2[l3] = datasource.readInt();
                            ai2[l3] = fixEndianInt(ai2[l3], ifdheader.byteOrder);
                        }
                    }

                }
            }
        }

        l += 4;
        abyte0 = new byte[l];
        l = 0;
        // Tag, type and count are written back unconverted, so the entries keep the source's byte
        // order; every new offset is converted with fixEndianInt to match.
        putShort(abyte0, ifdheader.byteOrder, l);
        l += 2;
        putShort(abyte0, ifdheader.magic, l);
        l += 2;
        // The rebuilt directory always starts right after the 8-byte header.
        putInt(abyte0, fixEndianInt(8, ifdheader.byteOrder), l);
        l += 4;
        putShort(abyte0, fixEndianShort((short)j1, ifdheader.byteOrder), l);
        l += 2;
        // entry data is appended after the directory and the next-IFD pointer
        j = l + j1 * 12 + 4;
        for(int i3 = 0; i3 < j1; i3++)
        {
            short word2 = aifdentry[i3].tag;
            short word3 = aifdentry[i3].type;
            int j3 = aifdentry[i3].count;
            int i4 = aifdentry[i3].value;
            putShort(abyte0, aifdentry[i3].tag, l);
            l += 2;
            putShort(abyte0, aifdentry[i3].type, l);
            l += 2;
            putInt(abyte0, aifdentry[i3].count, l);
            l += 4;
            short word4 = fixEndianShort(word2, ifdheader.byteOrder);
            short word5 = fixEndianShort(word3, ifdheader.byteOrder);
            int k4 = fixEndianInt(j3, ifdheader.byteOrder);
            int l4 = fixEndianInt(i4, ifdheader.byteOrder);
            switch(word5)
            {
            default:
                break;

            case 5:
                datasource.seekSafe(l4, 0);
                byte abyte1[] = new byte[k4 * 8];
                datasource.readBytesSafe(abyte1, 0, k4 * 8);
                System.arraycopy(abyte1, 0, abyte0, j, k4 * 8);
                putInt(abyte0, fixEndianInt(j, ifdheader.byteOrder), l);
                j += k4 * 8;
                l += 4;
                break;

            case 4:
                if(k4 > 1)
                {
                    datasource.seekSafe(l4, 0);
                    byte abyte3[] = new byte[k4 * 4];
                    datasource.readBytesSafe(abyte3, 0, k4 * 4);
                    System.arraycopy(abyte3, 0, abyte0, j, k4 * 4);
                    putInt(abyte0, fixEndianInt(j, ifdheader.byteOrder), l);
                    j += k4 * 4;
                    l += 4;
                } else
                {
                    // Values that fit inline are copied as read.
                    putInt(abyte0, aifdentry[i3].value, l);
                    l += 4;
                }
                break;

            case 3:
                if(k4 > 2)
                {
                    datasource.seekSafe(l4, 0);
                    byte abyte2[] = new byte[k4 * 2];
                    datasource.readBytesSafe(abyte2, 0, k4 * 2);
                    System.arraycopy(abyte2, 0, abyte0, j, k4 * 2);
                    putInt(abyte0, fixEndianInt(j, ifdheader.byteOrder), l);
                    j += k4 * 2;
                    l += 4;
                } else
                {
                    putInt(abyte0, aifdentry[i3].value, l);
                    l += 4;
                }
                break;

            case 2:
                if(k4 > 4)
                {
                    datasource.seekSafe(l4, 0);
                    byte abyte5[] = new byte[k4];
                    datasource.readBytesSafe(abyte5, 0, k4);
                    System.arraycopy(abyte5, 0, abyte0, j, k4);
                    putInt(abyte0, fixEndianInt(j, ifdheader.byteOrder), l);
                    j += k4;
                    l += 4;
                } else
                {
                    putInt(abyte0, aifdentry[i3].value, l);
                    l += 4;
                }
                break;

            case 1:
            case 7:
                if(k4 > 4)
                {
                    datasource.seekSafe(l4, 0);
                    byte abyte4[] = new byte[k4];
                    datasource.readBytesSafe(abyte4, 0, k4);
                    System.arraycopy(abyte4, 0, abyte0, j, k4);
                    putInt(abyte0, fixEndianInt(j, ifdheader.byteOrder), l);
                    j += k4;
                    l += 4;
                } else
                {
                    putInt(abyte0, aifdentry[i3].value, l);
                    l += 4;
                }
                break;
            }
            // The compression is remembered from tag 259, which precedes the offset tags in tag
            // order, so compression 6 pages copy their data through tag 513 instead of the strip
            // offsets.
            if(word4 == 259)
                k = l4;
            if((word4 == 273 || word4 == 324) && k != 6)
            {
                // A single strip's data is appended and the value field, already written by the
                // switch above, is overwritten with its new position, hence the step back of 4
                // bytes.
                if(k4 == 1)
                {
                    datasource.seekSafe(l4, 0);
                    byte abyte6[] = new byte[ai1[0]];
                    datasource.readBytesSafe(abyte6, 0, ai1[0]);
                    System.arraycopy(abyte6, 0, abyte0, j, ai1[0]);
                    l -= 4;
                    putInt(abyte0, fixEndianInt(j, ifdheader.byteOrder), l);
                    j += ai1[0];
                    l += 4;
                } else
                {
                    // With several strips the switch has already appended the offset array; j
                    // steps back over it, the array is rewritten with the positions where the
                    // strips will follow it, and each strip's data is then copied in order.
                    // Example: three LONG offsets appended at 200 end at 212, so strip data starts
                    // at 212 and each next offset adds the previous byte count.
                    int i5;
                    if(word5 == 3)
                        i5 = k4 * 2;
                    else
                        i5 = k4 * 4;
                    j -= i5;
                    int l3 = j + i5;
                    for(int j4 = 0; j4 < k4; j4++)
                    {
                        if(word5 == 3)
                        {
                            short word6 = (short)(l3 & 0xffff);
                            word6 = fixEndianShort(word6, ifdheader.byteOrder);
                            putShort(abyte0, word6, j);
                            j += 2;
                        } else
                        {
                            putInt(abyte0, fixEndianInt(l3, ifdheader.byteOrder), j);
                            j += 4;
                        }
                        l3 += ai1[j4];
                    }

                    for(int k5 = 0; k5 < k4; k5++)
                    {
                        datasource.seekSafe(ai2[k5], 0);
                        byte abyte7[] = new byte[ai1[k5]];
                        datasource.readBytesSafe(abyte7, 0, ai1[k5]);
                        System.arraycopy(abyte7, 0, abyte0, j, ai1[k5]);
                        j += ai1[k5];
                    }

                }
            } else
            if(word4 == 513 && k == 6 && k4 == 1)
            {
                datasource.seekSafe(l4, 0);
                byte abyte8[] = new byte[ai1[0]];
                datasource.readBytesSafe(abyte8, 0, ai1[0]);
                System.arraycopy(abyte8, 0, abyte0, j, ai1[0]);
                l -= 4;
                putInt(abyte0, fixEndianInt(j, ifdheader.byteOrder), l);
                j += ai1[0];
                l += 4;
            }
        }

        // A zero next pointer ends the chain after the single directory.
        putInt(abyte0, 0, l);
        ai[0] = 0;
        return abyte0;
    }

    /**
     * Appends the image in abyte0, laid out as rebuildTiff builds it, to the TIFF in datasource.
     * When the stream has no readable header or an unknown byte-order mark, the whole buffer is
     * written from the start instead. Otherwise tif_save.prepareAppend gives i, where byte 8 of
     * the buffer will land, so every offset in the buffer is shifted by i - 8 and everything after
     * the 8-byte header is written. The buffer's fields are read with the file's byte-order mark,
     * so both must share it. Returns writeBytes' result, or -3.
     */
    static int saveTiff(ByteStream datasource, byte abyte0[])
    {
        IfdHeader ifdheader = new IfdHeader();
        ifdheader.byteOrder = 0;
        ifdheader.byteOrder = datasource.readShort();
        ifdheader.magic = datasource.readShort();
        ifdheader.ifdOffset = datasource.readInt();
        if(datasource.lastCount < 0)
        {
            datasource.seekSafe(0, 0);
            datasource.writeBytes(abyte0, 0, abyte0.length);
            return 0;
        }
        ifdheader.ifdOffset = fixEndianInt(ifdheader.ifdOffset, ifdheader.byteOrder);
        if(ifdheader.byteOrder != 18761 && ifdheader.byteOrder != 19789)
        {
            datasource.seekSafe(0, 0);
            datasource.writeBytes(abyte0, 0, abyte0.length);
            return 0;
        }
        datasource.seekSafe(ifdheader.ifdOffset, 0);
        int i = tif_save.prepareAppend(datasource, ifdheader.ifdOffset, ifdheader.byteOrder);
        if(i < 0)
            return -3;
        int j = fixEndianInt(getInt(abyte0, 4), ifdheader.byteOrder);
        int k = getShort(abyte0, j);
        k = fixEndianShort((short)k, ifdheader.byteOrder);
        j += 2;
        for(int l = 0; l < k; l++)
        {
            int j1 = getShort(abyte0, j);
            j += 2;
            int k1 = getShort(abyte0, j);
            j += 2;
            int l1 = getInt(abyte0, j);
            j += 4;
            int i1 = getInt(abyte0, j);
            j += 4;
            j1 = fixEndianShort((short)j1, ifdheader.byteOrder);
            k1 = fixEndianShort((short)k1, ifdheader.byteOrder);
            l1 = fixEndianInt(l1, ifdheader.byteOrder);
            i1 = fixEndianInt(i1, ifdheader.byteOrder);
            switch(k1)
            {
            default:
                break;

            case 5:
                // Example: i = 5000 moves an out-of-line value at buffer offset 134 to 5126.
                putInt(abyte0, fixEndianInt(i1 + i - 8, ifdheader.byteOrder), j - 4);
                break;

            case 4:
                if(l1 > 1)
                    putInt(abyte0, fixEndianInt(i1 + i - 8, ifdheader.byteOrder), j - 4);
                break;

            case 3:
                if(l1 > 2)
                    putInt(abyte0, fixEndianInt(i1 + i - 8, ifdheader.byteOrder), j - 4);
                break;

            case 2:
                if(l1 > 4)
                    putInt(abyte0, fixEndianInt(i1 + i - 8, ifdheader.byteOrder), j - 4);
                break;

            case 1:
                if(l1 > 4)
                    putInt(abyte0, fixEndianInt(i1 + i - 8, ifdheader.byteOrder), j - 4);
                break;
            }
            // Tag 513 and a single tag 273 value are offsets and are shifted; for several strips
            // each element of the offset array, found at the array's buffer offset i1, is shifted
            // in place.
            if(j1 == 513)
            {
                putInt(abyte0, fixEndianInt(i1 + i - 8, ifdheader.byteOrder), j - 4);
            } else
            if(j1 == 273)
                if(l1 == 1)
                    putInt(abyte0, fixEndianInt(i1 + i - 8, ifdheader.byteOrder), j - 4);
                else
                    for(int i2 = 0; i2 < l1; i2++)
                        if(k1 == 3)
                        {
                            int j2 = fixEndianShort(getShort(abyte0, i1), ifdheader.byteOrder);
                            j2 += i - 8;
                            j2 = fixEndianShort((short)j2, ifdheader.byteOrder);
                            putShort(abyte0, (short)j2, i1);
                            i1 += 2;
                        } else
                        {
                            int k2 = fixEndianInt(getInt(abyte0, i1), ifdheader.byteOrder);
                            k2 = fixEndianInt(k2 + (i - 8), ifdheader.byteOrder);
                            putInt(abyte0, k2, i1);
                            i1 += 4;
                        }

        }

        return datasource.writeBytes(abyte0, 8, abyte0.length - 8);
    }

    /**
     * Writes the high byte first; callers convert the value to the file's order beforehand.
     */
    static final void putShort(byte abyte0[], short word0, int i)
    {
        abyte0[i++] = (byte)(word0 >> 8 & 0xff);
        abyte0[i] = (byte)(word0 & 0xff);
    }

    /**
     * Writes the four bytes high byte first, the inverse of getInt.
     */
    static final void putInt(byte abyte0[], int i, int j)
    {
        abyte0[j++] = (byte)(i >> 24 & 0xff);
        abyte0[j++] = (byte)(i >> 16 & 0xff);
        abyte0[j++] = (byte)(i >> 8 & 0xff);
        abyte0[j] = (byte)(i & 0xff);
    }

    /**
     * Reads two bytes high byte first, the inverse of putShort.
     */
    static final short getShort(byte abyte0[], int i)
    {
        return (short)((short)((short)(abyte0[i++] & 0xff) << 8) | (short)(abyte0[i++] & 0xff));
    }

    /**
     * Reads four bytes high byte first, the inverse of putInt.
     */
    static final int getInt(byte abyte0[], int i)
    {
        return (((abyte0[i++] & 0xff) << 8 | (abyte0[i++] & 0xff)) << 8 | (abyte0[i++] & 0xff)) << 8 | (abyte0[i++] & 0xff);
    }

    /**
     * Returns the 200 bytes read for tag 315 from the last parsed directory as a string in the
     * platform's default charset, including any bytes after the text, or null when the tag was
     * absent.
     */
    static String getArtist()
    {
        String s = null;
        if(artistBytes != null)
            s = new String(artistBytes);
        return s;
    }

    /**
     * Returns the 40 bytes read for tag 306 from the last parsed directory as a string in the
     * default charset, or null when the tag was absent.
     */
    static String getDateTime()
    {
        String s = null;
        if(dateTimeBytes != null)
            s = new String(dateTimeBytes);
        return s;
    }

    /**
     * Raw orientation value of the last parsed directory, shared by all callers: 1 until the first
     * parse, which resets it to 0 before reading tag 274.
     */
    static int orientationTag = 1;
    static byte artistBytes[] = null;
    static byte dateTimeBytes[] = null;

}
