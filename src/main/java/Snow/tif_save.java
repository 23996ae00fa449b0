/*
 * Saves a band as a page of a little-endian TIFF file. Each saveTypeN picks a compression and fill
 * order and calls writeFile. writeFile uses startFile either to write a new header or, through
 * scanIfd, to find the end of an existing file's IFD chain, and then writes one IFD with a single
 * strip followed by the image data. G3, G4 and JPEG data are built in memory first, so the IFD
 * carries their length; uncompressed, PackBits and JBIG data are streamed and the strip byte count
 * is patched afterwards. The static orientation, bitmapName and userTags apply to every later
 * page, and scanEnd, set by scanIfd, places the next IFD.
 */
package Snow;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import com.lowagie.text.pdf.codec.CCITTG4Encoder;

/**
 * Writes the band as a TIFF page (little-endian), appending to a TIFF file that is already there.
 * The strip is uncompressed, PackBits, CCITT G3 (one-dimensional, with EOLs), CCITT G4, JPEG or
 * JBIG; LZW pages are written by lzw_save over writeIfd. writeImageData writes only the
 * compressed image data, for the CALS, EPS, PDF and IOCA writers.
 */
final class tif_save
{
    // orientation tag value, name (Artist tag) and tags set through the IMGLOW_set_ calls
    static int orientation = 1;
    /**
     * Bytes of the page name without a terminating zero; writeIfd adds the zero, and null leaves
     * the tag out.
     */
    static byte[] bitmapName = null;
    /**
     * Entry objects, at most one per tag, because setTag drops the old entry before adding a new
     * one.
     */
    static ArrayList userTags = new ArrayList();

    // end of the data of the file scanned by scanIfd
    static int scanEnd = 8;

    /**
     * Uncompressed (TIFF compression 1), fill order 1.
     */
    static int saveType0(ByteStream ds, Dib dib, Snowbnd band)
    {
        return writeFile(ds, dib, band, 1, 1);
    }

    /**
     * CCITT G3 (compression 3); 1-bit images only.
     */
    static int saveType8(ByteStream ds, Dib dib, Snowbnd band)
    {
        return writeFile(ds, dib, band, 3, 1);
    }

    /**
     * CCITT G4 (compression 4); 1-bit images only.
     */
    static int saveType10(ByteStream ds, Dib dib, Snowbnd band)
    {
        return writeFile(ds, dib, band, 4, 1);
    }

    // G4 with the bits of each byte in reverse order (fill order 2)
    static int saveType51(ByteStream ds, Dib dib, Snowbnd band)
    {
        return writeFile(ds, dib, band, 4, 2);
    }

    /**
     * PackBits (compression 32773).
     */
    static int saveType16(ByteStream ds, Dib dib, Snowbnd band)
    {
        return writeFile(ds, dib, band, 32773, 1);
    }

    // JPEG as a JPEGInterchangeFormat stream (compression 6)
    static int saveType40(ByteStream ds, Dib dib, Snowbnd band)
    {
        return writeFile(ds, dib, band, 6, 1);
    }

    /**
     * JBIG (compression 34661), coded by jbg_save; 1-bit images only.
     */
    static int saveType66(ByteStream ds, Dib dib, Snowbnd band)
    {
        return writeFile(ds, dib, band, 34661, 1);
    }

    // JPEG in the strip (compression 7)
    static int saveType73(ByteStream ds, Dib dib, Snowbnd band)
    {
        return writeFile(ds, dib, band, 7, 1);
    }

    /** Orientation in degrees (0, 90, 180, 270) or as a TIFF orientation value (1 to 8). */
    static int setImageOrientation(int degrees)
    {
        // Degrees map to the TIFF values 1, 6, 3 and 8. Because 0 is tested first, it never
        // reaches the 1 to 8 branch. Any other value returns -7 and keeps the previous
        // orientation.
        if (degrees == 0)
            orientation = 1;
        else if (degrees == 90)
            orientation = 6;
        else if (degrees == 180)
            orientation = 3;
        else if (degrees == 270)
            orientation = 8;
        else if (degrees > 0 && degrees <= 8)
            orientation = degrees;
        else
            return -7;
        return 0;
    }

    /** The name is written into each page saved after this call; tagTextForm names its charset. */
    static int setBitmapName(String pagename, String tagTextForm)
    {
        if (pagename == null)
        {
            bitmapName = null;
            return 0;
        }
        try
        {
            // An unknown charset name falls back to UTF-8.
            bitmapName = pagename.getBytes(tagTextForm != null ? tagTextForm : "UTF-8");
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            bitmapName = pagename.getBytes(java.nio.charset.Charset.forName("UTF-8"));
        }
        return 0;
    }

    /**
     * Sets a tag written into each page saved after this call: what_2_do 0 removes it, otherwise
     * it holds bString (ASCII) when given, else the number opt1.
     */
    static int setTag(int tagtype, int what_2_do, int opt1, byte[] bString)
    {
        // Any existing entry for the tag is removed first, so a new call replaces the old value.
        for (int i = 0; i < userTags.size(); i++)
        {
            if (((Entry) userTags.get(i)).tag == tagtype)
            {
                userTags.remove(i);
                break;
            }
        }
        if (what_2_do == 0)
            return 0;
        // A byte string becomes an ASCII entry (type 2). Otherwise numbers from 0 to 65535 become
        // a SHORT (type 3), and all others, negatives included, a LONG (type 4).
        if (bString != null)
        {
            int n = bString.length;
            // A zero terminator is appended unless the last byte is already 0: "AB" becomes 3
            // bytes, and an empty array becomes 1 byte.
            if (n == 0 || bString[n - 1] != 0)
                n++;
            byte[] s = new byte[n];
            System.arraycopy(bString, 0, s, 0, bString.length);
            userTags.add(new Entry(tagtype, 2, n, 0, s));
        }
        else if (opt1 >= 0 && opt1 <= 0xffff)
            userTags.add(new Entry(tagtype, 3, 1, opt1, null));
        else
            userTags.add(new Entry(tagtype, 4, 1, opt1, null));
        return 0;
    }

    static Rect6 newRect()
    {
        return new Rect6();
    }

    /**
     * Writes a page of already compressed image data: the header gives size and depth, its
     * biCompression the TIFF compression (0 for none).
     */
    static int writeStream(ByteStream ds, Dib_Head head, int offset, byte[] data, int length)
    {
        Dib dib = new Dib();
        dib.header = head;
        int link = startFile(ds);
        if (link < 0)
            return link;
        // A biCompression of 0 is written as TIFF compression 1. The known length goes straight
        // into the strip byte count, and the data follows the IFD at the strip offset that
        // writeIfd recorded.
        int comp = head.biCompression == 0 ? 1 : head.biCompression;
        int r = writeIfd(ds, dib, comp, link, newRect(), 1, length, 0);
        if (r < 0)
            return r;
        if (ds.writeBytes(data, offset, length) != length)
            return -9;
        return 0;
    }

    /**
     * Walks the IFD chain of a TIFF file from ifdOffset; returns the offset of the last IFD's
     * next-IFD field and leaves the end of the file's data in scanEnd.
     */
    static int scanIfd(ByteStream ds, int ifdOffset, int byteOrder)
    {
        // Only 0x4949 selects little-endian reads; any other value reads big-endian.
        boolean le = byteOrder == 0x4949;
        // If the chain is empty, 4 (the header's first-IFD field) is returned as the link.
        int link = 4;
        int off = ifdOffset;
        int guard = 0;
        scanEnd = 8;
        // The guard stops after 10000 IFDs, so a chain that loops back on itself cannot keep the
        // scan running.
        while (off > 0 && guard++ < 10000)
        {
            ds.seekSafe(off, 0);
            byte[] two = new byte[2];
            ds.readBytesSafe(two, 0, 2);
            if (ds.lastCount < 0)
                return -3;
            int n = get16(two, 0, le);
            byte[] ifd = new byte[12 * n + 4];
            ds.readBytesSafe(ifd, 0, ifd.length);
            if (ds.lastCount < 0)
                return -3;
            int[] strips = null;
            int[] counts = null;
            int jpegOff = 0, jpegLen = 0;
            for (int i = 0; i < n; i++)
            {
                int p = 12 * i;
                int tag = get16(ifd, p, le);
                int type = get16(ifd, p + 2, le);
                int count = get32(ifd, p + 4, le);
                int size = count * typeSize(type);
                // A single SHORT sits in the first 2 bytes of the value field. Anything else is
                // read as 32 bits, which is a file offset when size exceeds 4.
                int value = size <= 2 && type == 3 ? get16(ifd, p + 8, le) : get32(ifd, p + 8, le);
                // Out-of-line data, strips (tags 273 and 279) and JPEG interchange data (tags 513
                // and 514) each push scanEnd out to the furthest byte they use.
                if (size > 4)
                    scanEnd = Math.max(scanEnd, value + size);
                if (tag == 273)
                    strips = readArray(ds, type, count, value, le);
                else if (tag == 279)
                    counts = readArray(ds, type, count, value, le);
                else if (tag == 513)
                    jpegOff = value;
                else if (tag == 514)
                    jpegLen = value;
            }
            if (strips != null && counts != null)
                for (int i = 0; i < strips.length && i < counts.length; i++)
                    scanEnd = Math.max(scanEnd, strips[i] + counts[i]);
            scanEnd = Math.max(scanEnd, jpegOff + jpegLen);
            // link becomes the offset of this IFD's next-IFD field, which follows its 12-byte
            // entries.
            link = off + 2 + 12 * n;
            scanEnd = Math.max(scanEnd, link + 4);
            off = get32(ifd, 12 * n, le);
        }
        // a file knows its own length; a memory stream reports its position instead
        if (ds.memory == null)
            scanEnd = Math.max(scanEnd, ds.getLength());
        return link;
    }

    /**
     * Links a page to be appended at the end of the file into the IFD chain and seeks there;
     * returns that offset.
     */
    static int prepareAppend(ByteStream ds, int ifdOffset, short byteOrder)
    {
        int link = scanIfd(ds, ifdOffset, byteOrder);
        if (link < 0)
            return link;
        // Rounded up to even: a scanEnd of 1001 gives 1002.
        int end = (scanEnd + 1) & ~1;
        ds.seekSafe(link, 0);
        // The offset is swapped with SnbdUtil.swapInt for a little-endian file before writeInt
        // writes it.
        ds.writeInt(byteOrder == 0x4949 ? SnbdUtil.swapInt(end) : end);
        ds.seekSafe(end, 0);
        return end;
    }

    /**
     * Writes the IFD of a page with one strip; link is the next-IFD field to point at it (0 for
     * a new file, the IFD then goes at the current position). rect receives the strip start and
     * the place of its byte count.
     */
    static int writeIfd(ByteStream ds, Dib dib, int compression, int link, Rect6 rect)
    {
        // Uses fill order 1 and no JPEG subsampling, and leaves the byte count for the caller to
        // patch.
        return writeIfd(ds, dib, compression, link, rect, 1, -1, 0);
    }

    /**
     * Writes the compressed image data alone: compression 3 (G3), 4 (G4), 33 (G4 in IOCA image
     * data records), 34 and 35 (an IOCA image segment in MO:DCA image data fields, 35 with the
     * 0x5A introducer; the last field leaves room for the 4 closing bytes its caller writes).
     * Rows start at first.
     */
    static int writeImageData(ByteStream ds, Dib dib, Snowbnd band, int first, int compression)
    {
        // Compression 3 gives G3; every other value gives G4.
        byte[] data;
        if (compression == 3)
            data = encodeG3(dib, band, first);
        else
            data = encodeG4(dib, band, first);
        if (data == null)
            return -1;
        if (compression == 3 || compression == 4)
        {
            if (ds.writeBytes(data, 0, data.length) != data.length)
                return -9;
            return 0;
        }
        // For 33, 34 and 35 the G4 data is cut into IOCA records. For 34 and 35 a begin block
        // comes first, carrying the resolution times ten, the width and the height, each as a
        // big-endian 16-bit value.
        ByteArrayOutputStream seg = new ByteArrayOutputStream();
        if (compression != 33)
        {
            byte[] begin = {
                0x70, 0, (byte) 0x91, 1, (byte) 0xff, (byte) 0x94, 9, 0,
                (byte) (dib.header.biXPelsPerMeter * 10 >> 8), (byte) (dib.header.biXPelsPerMeter * 10),
                (byte) (dib.header.biYPelsPerMeter * 10 >> 8), (byte) (dib.header.biYPelsPerMeter * 10),
                (byte) (dib.header.biWidth >> 8), (byte) dib.header.biWidth,
                (byte) (dib.header.biHeight >> 8), (byte) dib.header.biHeight,
                (byte) 0x95, 2, (byte) 0x82, 1, (byte) 0x96, 1, 1 };
            seg.write(begin, 0, begin.length);
        }
        // Each record holds at most 8192 bytes after 0xFE 0x92 and a big-endian 16-bit length, so
        // 20000 bytes give records of 8192, 8192 and 3616 bytes.
        for (int p = 0; p < data.length; p += 8192)
        {
            int n = Math.min(8192, data.length - p);
            seg.write(0xfe);
            seg.write(0x92);
            seg.write(n >> 8);
            seg.write(n);
            seg.write(data, p, n);
        }
        byte[] s = seg.toByteArray();
        if (compression == 33)
        {
            if (ds.writeBytes(s, 0, s.length) != s.length)
                return -9;
            return 0;
        }
        // The segment is then cut into fields of at most 8192 bytes. Each length counts the 8-byte
        // header, plus 4 on the last field for the closing bytes, so a 10000-byte segment gives
        // lengths 8200 and 1820. Compression 34 writes the header without the 0x5A byte.
        for (int p = 0; p < s.length; p += 8192)
        {
            int n = Math.min(8192, s.length - p);
            int len = 8 + n + (p + n >= s.length ? 4 : 0);
            byte[] sf = { 0x5a, (byte) (len >> 8), (byte) len, (byte) 0xd3, (byte) 0xee, (byte) 0xfb, 0, 0, 0 };
            if (compression == 35)
                ds.writeBytes(sf, 0, 9);
            else
                ds.writeBytes(sf, 1, 8);
            if (ds.writeBytes(s, p, n) != n)
                return -9;
        }
        return 0;
    }

    // ---------------------------------------------------------------------------------------

    private static final class Entry
    {
        /**
         * value holds the inline value, or the file offset of ext once writeIfd places it.
         */
        int tag, type, count, value;
        /**
         * Out-of-line bytes; null when the value fits inside the entry.
         */
        byte[] ext;

        Entry(int tag, int type, int count, int value, byte[] ext)
        {
            this.tag = tag;
            this.type = type;
            this.count = count;
            this.value = value;
            this.ext = ext;
        }
    }

    private static int writeFile(ByteStream ds, Dib dib, Snowbnd band, int comp, int fill)
    {
        // Fax and JBIG compressions need 1 bit per pixel; any other depth returns -7.
        int bits = dib.header.biBitCount;
        if ((comp == 3 || comp == 4 || comp == 34661) && bits != 1)
            return -7;
        int link = startFile(ds);
        if (link < 0)
            return link;
        Rect6 rect = newRect();
        byte[] data = null;
        int jpegSamples = 0;
        // G3, G4 and JPEG are coded in memory before the IFD is written, so their byte counts are
        // known in advance.
        if (comp == 3)
            data = encodeG3(dib, band, 0);
        else if (comp == 4)
            data = encodeG4(dib, band, 0);
        else if (comp == 6 || comp == 7)
        {
            java.awt.image.BufferedImage img = jpg_save.toImage(dib, band, false);
            if (img == null)
                return -1;
            data = jpg_save.encode(img);
            // The JPEG band count becomes SamplesPerPixel; writeIfd receives it in the fill slot.
            jpegSamples = img.getRaster().getNumBands();
        }
        if ((comp == 3 || comp == 4 || comp == 6 || comp == 7) && data == null)
            return -9;
        // Fill order 2 reverses the bits of each byte, so 0x01 becomes 0x80. Only saveType51
        // passes 2, always with G4, so data is set by this point.
        if (fill == 2)
            for (int i = 0; i < data.length; i++)
                data[i] = (byte) (Integer.reverse(data[i] & 0xff) >>> 24);
        int r;
        if (comp == 6 || comp == 7)
            r = writeIfd(ds, dib, comp, link, rect, jpegSamples, data.length, subsampling(data));
        else
            r = writeIfd(ds, dib, comp, link, rect, fill, data == null ? -1 : data.length, 0);
        if (r < 0)
            return r;
        // Data coded in memory follows the IFD directly, at the strip offset writeIfd recorded.
        if (data != null)
        {
            if (ds.writeBytes(data, 0, data.length) != data.length)
                return -9;
            return 0;
        }
        if (comp == 34661)
            r = jbg_save.encode(ds, dib, band);
        else
            r = writeStrip(ds, dib, band, comp);
        if (r < 0)
            return r;
        // Patches the strip byte count. end - rect.top is the length written since the strip
        // start, and rect.left is the file offset of the StripByteCounts value. The stream then
        // seeks back to the end.
        int end = ds.seekSafe(0, 1);
        ds.seekSafe(rect.left, 0);
        ds.writeInt(SnbdUtil.swapInt(end - rect.top));
        ds.seekSafe(end, 0);
        return 0;
    }

    /**
     * Reads the header at the current position: an existing little-endian TIFF gets the page
     * appended (returns the next-IFD field to link), otherwise a new header is written (returns
     * 0).
     */
    private static int startFile(ByteStream ds)
    {
        // The 8 bytes at the current position are read as a header, and only an II file is
        // appended to. A failed scan returns -3.
        int start = ds.seekSafe(0, 1);
        short order = ds.readShort();
        ds.readShort();
        int first = ds.readInt();
        if (ds.lastCount > 0 && order == 0x4949)
        {
            int link = scanIfd(ds, SnbdUtil.swapInt(first), order);
            if (link < 0)
                return -3;
            if (link > 0)
                return link;
        }
        // Anything else, a big-endian TIFF included, is overwritten by a new II header whose first
        // IFD is at offset 8.
        ds.seekSafe(start, 0);
        byte[] head = { 0x49, 0x49, 42, 0, 8, 0, 0, 0 };
        if (ds.writeBytes(head, 0, 8) != 8)
            return -9;
        return 0;
    }

    /**
     * The IFD writer. For JPEG (6, 7) fill holds the samples per pixel of the JPEG stream and
     * ycc its subsampling (h << 4 | v); dataLength below 0 leaves the byte count to be patched.
     */
    private static int writeIfd(ByteStream ds, Dib dib, int comp, int link, Rect6 rect, int fill,
                                int dataLength, int ycc)
    {
        Dib_Head h = dib.header;
        int bits = h.biBitCount;
        int spp = 1;
        int photo;
        // Choosing the photometric value: JPEG with 3 samples is YCbCr (6), otherwise 1. 24 and 32
        // bits are RGB (2) with 3 or 4 samples of 8 bits, and 16 bits is 1. Fax and JBIG data is
        // 0, because bilevel makes 1 black. A 1-bit grey palette is 1 when entry 0 is darker, a
        // grey ramp is 1, and any other palette is 3 with a ColorMap.
        boolean jpeg = comp == 6 || comp == 7;
        boolean palette = false;
        if (jpeg)
        {
            spp = fill;
            bits = 8;
            photo = spp == 3 ? 6 : 1;
            fill = 1;
        }
        else if (bits == 24 || bits == 32)
        {
            spp = bits / 8;
            bits = 8;
            photo = 2;
        }
        else if (bits == 16)
            photo = 1;
        else if (comp == 2 || comp == 3 || comp == 4 || comp == 34661)
            photo = 0;
        else if (bits == 1 && isGray(dib))
            photo = blackFirst(dib) ? 1 : 0;
        else if (isGrayRamp(dib))
            photo = 1;
        else
        {
            photo = 3;
            palette = true;
        }

        ArrayList list = new ArrayList();
        list.add(new Entry(254, 4, 1, 0, null));
        list.add(new Entry(256, 4, 1, h.biWidth, null));
        list.add(new Entry(257, 4, 1, h.biHeight, null));
        // Up to two BitsPerSample values fit inline as shorts; spp 1 with 8 bits gives 8. Three or
        // four values go out of line as 6 or 8 bytes.
        if (spp <= 2)
            list.add(new Entry(258, 3, spp, bits | (spp == 2 ? bits << 16 : 0), null));
        else
        {
            byte[] b = new byte[2 * spp];
            for (int i = 0; i < spp; i++)
                put16(b, 2 * i, bits);
            list.add(new Entry(258, 3, spp, 0, b));
        }
        list.add(new Entry(259, 3, 1, comp, null));
        list.add(new Entry(262, 3, 1, photo, null));
        if (fill == 2)
            list.add(new Entry(266, 3, 1, 2, null));
        // StripOffsets and JPEGInterchangeFormat receive their real value, the end of the IFD
        // data, when the IFD is laid out below.
        list.add(new Entry(273, 4, 1, 0, null));
        list.add(new Entry(274, 3, 1, orientation, null));
        list.add(new Entry(277, 3, 1, spp, null));
        // RowsPerStrip equals the height, so the image is a single strip.
        list.add(new Entry(278, 4, 1, h.biHeight, null));
        list.add(new Entry(279, 4, 1, dataLength < 0 ? 0 : dataLength, null));
        // The pels-per-meter values are written as rationals over 1, with ResolutionUnit 2.
        if (h.biXPelsPerMeter > 0 && h.biYPelsPerMeter > 0)
        {
            byte[] x = new byte[8];
            put32(x, 0, h.biXPelsPerMeter);
            put32(x, 4, 1);
            byte[] y = new byte[8];
            put32(y, 0, h.biYPelsPerMeter);
            put32(y, 4, 1);
            list.add(new Entry(282, 5, 1, 0, x));
            list.add(new Entry(283, 5, 1, 0, y));
            list.add(new Entry(296, 3, 1, 2, null));
        }
        if (comp == 3)
            list.add(new Entry(292, 4, 1, 0, null));
        if (comp == 4)
            list.add(new Entry(293, 4, 1, 0, null));
        if (bitmapName != null)
        {
            byte[] s = new byte[bitmapName.length + 1];
            System.arraycopy(bitmapName, 0, s, 0, bitmapName.length);
            // The name gets a zero terminator. When that makes 4 bytes or fewer, as with "AB"
            // becoming A, B, 0, the bytes are packed into the value field instead of stored out of
            // line.
            list.add(new Entry(315, 2, s.length, 0, s.length > 4 ? s : null));
            if (s.length <= 4)
                ((Entry) list.get(list.size() - 1)).value = get32(java.util.Arrays.copyOf(s, 4), 0, true);
        }
        if (palette)
        {
            // ColorMap holds all the reds, then all the greens, then all the blues. Each 8-bit
            // value is multiplied by 257, so 255 becomes 65535; missing palette entries are 0.
            int n = 1 << bits;
            byte[] map = new byte[6 * n];
            for (int i = 0; i < n; i++)
            {
                Rgbquad q = dib.pRgb != null && i < dib.pRgb.length ? dib.pRgb[i] : null;
                int r = q == null ? 0 : q.rgbRed & 0xff;
                int g = q == null ? 0 : q.rgbGreen & 0xff;
                int b = q == null ? 0 : q.rgbBlue & 0xff;
                put16(map, 2 * i, r * 257);
                put16(map, 2 * (n + i), g * 257);
                put16(map, 2 * (2 * n + i), b * 257);
            }
            list.add(new Entry(320, 3, 3 * n, 0, map));
        }
        if (spp == 4 && !jpeg)
            list.add(new Entry(338, 3, 1, h.biCompression == 200 ? 2 : 0, null));
        if (comp == 6)
        {
            // JPEGProc is 1, and the interchange length is dataLength.
            list.add(new Entry(512, 3, 1, 1, null));
            list.add(new Entry(513, 4, 1, 0, null));
            list.add(new Entry(514, 4, 1, dataLength, null));
        }
        // YCbCrSubSampling packs the horizontal factor then the vertical one as two shorts, so a
        // ycc of 0x21 gives 2 | 1 << 16.
        if (jpeg && spp == 3)
            list.add(new Entry(530, 3, 2, (ycc >> 4) | (ycc & 15) << 16, null));

        // tags set by the caller replace or join the ones above; entries go in tag order
        for (int i = 0; i < userTags.size(); i++)
        {
            Entry u = (Entry) userTags.get(i);
            for (int j = 0; j < list.size(); j++)
                if (((Entry) list.get(j)).tag == u.tag)
                {
                    list.remove(j);
                    break;
                }
            // Short byte values are packed inline in a fresh Entry. Longer ones reuse the stored
            // Entry, whose value is overwritten with this page's offset.
            if (u.ext != null && u.ext.length <= 4)
                list.add(new Entry(u.tag, u.type, u.count, get32(java.util.Arrays.copyOf(u.ext, 4), 0, true), null));
            else
                list.add(u);
        }
        // TIFF requires entries in ascending tag order.
        java.util.Collections.sort(list, new java.util.Comparator()
        {
            public int compare(Object a, Object b)
            {
                return ((Entry) a).tag - ((Entry) b).tag;
            }
        });

        int pos;
        // When appending, the IFD goes at scanEnd rounded up to even, so scanIfd must already have
        // run on this stream. The old last IFD's next-IFD field is pointed at the new IFD.
        if (link > 0)
        {
            pos = (scanEnd + 1) & ~1;
            ds.seekSafe(link, 0);
            ds.writeInt(SnbdUtil.swapInt(pos));
            ds.seekSafe(pos, 0);
        }
        else
            pos = ds.seekSafe(0, 1);

        int n = list.size();
        // Layout: the entry count, 12 bytes per entry, a zero next-IFD field that ends the chain,
        // then each out-of-line block padded to even length. Example: 15 entries at offset 8 put
        // the first block at 194.
        int ext = pos + 2 + 12 * n + 4;
        for (int i = 0; i < n; i++)
        {
            Entry e = (Entry) list.get(i);
            if (e.ext != null)
            {
                e.value = ext;
                ext += (e.ext.length + 1) & ~1;
            }
        }
        // rect.top is the end of all this, where the strip data starts once buf is written.
        rect.top = ext;
        byte[] buf = new byte[ext - pos];
        put16(buf, 0, n);
        for (int i = 0; i < n; i++)
        {
            Entry e = (Entry) list.get(i);
            int p = 2 + 12 * i;
            if (e.tag == 273 || e.tag == 513)
                e.value = rect.top;
            // rect.left records the file offset of the byte count's value field, for writeFile's
            // patch.
            if (e.tag == 279)
                rect.left = pos + p + 8;
            put16(buf, p, e.tag);
            put16(buf, p + 2, e.type);
            put32(buf, p + 4, e.count);
            // A single SHORT is written left-justified in the value field; everything else is
            // written as 32 bits.
            if (e.ext == null && e.type == 3 && e.count == 1)
                put16(buf, p + 8, e.value);
            else
                put32(buf, p + 8, e.value);
            if (e.ext != null)
                System.arraycopy(e.ext, 0, buf, e.value - pos, e.ext.length);
        }
        if (ds.writeBytes(buf, 0, buf.length) != buf.length)
            return -9;
        return 0;
    }

    // Writes the rows uncompressed or PackBits-coded.
    private static int writeStrip(ByteStream ds, Dib dib, Snowbnd band, int comp)
    {
        // n is the row length without padding, so width 100 at 1 bit gives 13 bytes. The PackBits
        // buffer allows twice that plus 8.
        int n = (dib.header.biWidth * dib.header.biBitCount + 7) / 8;
        byte[] row = new byte[SnbdUtil.bytesPerRow(dib.header.biWidth, dib.header.biBitCount) + 8];
        byte[] packed = new byte[n * 2 + 8];
        for (int y = 0; y < dib.header.biHeight; y++)
        {
            int r = getRow(band, dib, y, row, n);
            if (r < 0)
                return r;
            // Each row is PackBits-coded on its own, so no run crosses a row boundary.
            if (comp == 32773)
            {
                int len = packBits(row, n, packed);
                if (ds.writeBytes(packed, 0, len) != len)
                    return -9;
            }
            else if (ds.writeBytes(row, 0, n) != n)
                return -9;
        }
        return 0;
    }

    // One row as TIFF stores it: RGB order for 24 and 32 bits.
    private static int getRow(Snowbnd band, Dib dib, int y, byte[] row, int n)
    {
        int r = band.copyScanline(row, y, n);
        if (r < 0)
            return r;
        // Swaps bytes 0 and 2 of each pixel, turning BGR into RGB; the fourth byte of a 32-bit
        // pixel stays where it is.
        int step = dib.header.biBitCount / 8;
        if (step >= 3)
            for (int i = 0; i + 2 < n; i += step)
            {
                byte t = row[i];
                row[i] = row[i + 2];
                row[i + 2] = t;
            }
        return 0;
    }

    /**
     * Codes n bytes of src into dst and returns the coded length. Runs of 2 to 128 equal bytes
     * become 1 - run followed by the byte. Literal stretches of up to 128 bytes end before a byte
     * that repeats and become lit - 1 followed by the bytes. Example: A B C C gives 0x01 A B 0xFF
     * C, and five zeros give 0xFC 0x00.
     */
    static int packBits(byte[] src, int n, byte[] dst)
    {
        int o = 0;
        int i = 0;
        while (i < n)
        {
            int run = 1;
            while (i + run < n && run < 128 && src[i + run] == src[i])
                run++;
            if (run >= 2)
            {
                dst[o++] = (byte) (1 - run);
                dst[o++] = src[i];
                i += run;
            }
            else
            {
                int start = i;
                int lit = 0;
                while (i < n && lit < 128 && !(i + 1 < n && src[i + 1] == src[i]))
                {
                    i++;
                    lit++;
                }
                if (lit == 0)
                {
                    i++;
                    lit = 1;
                }
                dst[o++] = (byte) (lit - 1);
                System.arraycopy(src, start, dst, o, lit);
                o += lit;
            }
        }
        return o;
    }

    // --- bilevel data for the fax coders: 1 is black ---------------------------------------

    private static boolean isGray(Dib dib)
    {
        return SnbdUtil.isColor(dib) == 0;
    }

    private static int luma(Rgbquad q)
    {
        // Brightness weighted 30, 59 and 11 for red, green and blue; a null entry counts as 0.
        return q == null ? 0 : (q.rgbRed & 0xff) * 30 + (q.rgbGreen & 0xff) * 59 + (q.rgbBlue & 0xff) * 11;
    }

    // true when palette entry 0 is the darker one (no palette: 0 is black)
    static boolean blackFirst(Dib dib)
    {
        // Equal brightness also counts as black first.
        if (dib.pRgb == null || dib.pRgb.length < 2)
            return true;
        return luma(dib.pRgb[0]) <= luma(dib.pRgb[1]);
    }

    private static boolean isGrayRamp(Dib dib)
    {
        // Entry i of the 2^bits palette must be the grey i*255/(n-1), for example 17 for entry 1
        // of a 4-bit palette. A palette shorter than n passes only when there is no palette at
        // all.
        int n = 1 << dib.header.biBitCount;
        if (dib.pRgb == null || dib.pRgb.length < n)
            return dib.pRgb == null;
        for (int i = 0; i < n; i++)
        {
            Rgbquad q = dib.pRgb[i];
            int v = i * 255 / (n - 1);
            if (q == null || (q.rgbRed & 0xff) != v || (q.rgbGreen & 0xff) != v || (q.rgbBlue & 0xff) != v)
                return false;
        }
        return true;
    }

    /**
     * Copies rows from first to the end into tightly packed rows of (width+7)/8 bytes. Rows are
     * inverted when palette entry 0 is darker, so that 1 is black. Returns null when first is past
     * the height or a row can't be copied.
     */
    private static byte[] bilevel(Dib dib, Snowbnd band, int first)
    {
        int w = dib.header.biWidth;
        int n = (w + 7) / 8;
        int rows = dib.header.biHeight - first;
        if (rows < 0)
            return null;
        byte[] all = new byte[n * rows];
        byte[] row = new byte[SnbdUtil.bytesPerRow(w, 1) + 8];
        boolean invert = blackFirst(dib);
        for (int y = 0; y < rows; y++)
        {
            if (band.copyScanline(row, first + y, n) < 0)
                return null;
            for (int i = 0; i < n; i++)
                all[y * n + i] = invert ? (byte) ~row[i] : row[i];
        }
        return all;
    }

    /**
     * Compresses the packed rows from first downward with the CCITTG4Encoder of the lowagie
     * library.
     */
    static byte[] encodeG4(Dib dib, Snowbnd band, int first)
    {
        byte[] all = bilevel(dib, band, first);
        if (all == null)
            return null;
        return CCITTG4Encoder.compress(all, dib.header.biWidth, dib.header.biHeight - first);
    }

    // one-dimensional modified Huffman rows, each after an EOL
    static byte[] encodeG3(Dib dib, Snowbnd band, int first)
    {
        byte[] all = bilevel(dib, band, first);
        if (all == null)
            return null;
        int w = dib.header.biWidth;
        int n = (w + 7) / 8;
        BitWriter out = new BitWriter();
        for (int y = 0; y < dib.header.biHeight - first; y++)
        {
            // Each row starts with an EOL and a white run, so a row that starts with black gets a
            // zero-length white run first. Pixels are read from the most significant bit of each
            // byte.
            out.put("000000000001");
            int x = 0;
            int color = 0;
            while (x < w)
            {
                int run = 0;
                while (x + run < w && ((all[y * n + ((x + run) >> 3)] >> (7 - ((x + run) & 7))) & 1) == color)
                    run++;
                putRun(out, run, color);
                x += run;
                color ^= 1;
            }
        }
        return out.toByteArray();
    }

    // T.4 run codes (the fax decoder's tables): make-up codes, then the terminating code
    private static void putRun(BitWriter out, int run, int color)
    {
        // A run of 3000 gives the 2560 code, then makeup m = 6 (384), then terminating code 56.
        // When m is above 27 (1792 to 2560), the shared extended codes are used.
        while (run > 2560)
        {
            out.put(ccitt.EXT_MAKEUP[12]);
            run -= 2560;
        }
        if (run >= 64)
        {
            int m = run / 64;
            if (m <= 27)
                out.put(color == 0 ? ccitt.WHITE_MAKEUP[m - 1] : ccitt.BLACK_MAKEUP[m - 1]);
            else
                out.put(ccitt.EXT_MAKEUP[m - 28]);
            run -= m * 64;
        }
        out.put(color == 0 ? ccitt.WHITE_TERM[run] : ccitt.BLACK_TERM[run]);
    }

    /**
     * Packs codes given as strings of '0' and '1', most significant bit first.
     */
    private static final class BitWriter
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int acc;
        int count;

        void put(String code)
        {
            for (int i = 0; i < code.length(); i++)
            {
                acc = acc << 1 | (code.charAt(i) - '0');
                if (++count == 8)
                {
                    bytes.write(acc);
                    acc = 0;
                    count = 0;
                }
            }
        }

        byte[] toByteArray()
        {
            // A partial last byte is padded with zero bits on the right, so 101 gives 0xA0.
            if (count > 0)
            {
                bytes.write(acc << (8 - count));
                acc = 0;
                count = 0;
            }
            return bytes.toByteArray();
        }
    }

    // --- little-endian fields ----------------------------------------------------------------

    // Y sampling factors (h << 4 | v) from the SOF marker of a JPEG stream
    private static int subsampling(byte[] jpeg)
    {
        // Walks the markers after SOI using their segment lengths. In an SOF0 to SOF3 segment,
        // byte p+11 holds the first component's sampling factors. When no such segment is found,
        // 0x22 is returned.
        int p = 2;
        while (p + 4 < jpeg.length && (jpeg[p] & 0xff) == 0xff)
        {
            int m = jpeg[p + 1] & 0xff;
            int len = (jpeg[p + 2] & 0xff) << 8 | (jpeg[p + 3] & 0xff);
            if (m >= 0xc0 && m <= 0xc3 && p + 11 < jpeg.length)
                return jpeg[p + 11] & 0xff;
            p += 2 + len;
        }
        return 0x22;
    }

    private static int typeSize(int type)
    {
        // TIFF field types: 3 and 8 are 2 bytes, 4, 9 and 11 are 4 bytes, 5, 10 and 12 are 8
        // bytes, and all others 1 byte.
        switch (type)
        {
            case 3:
            case 8:
                return 2;
            case 4:
            case 9:
            case 11:
                return 4;
            case 5:
            case 10:
            case 12:
                return 8;
            default:
                return 1;
        }
    }

    private static int[] readArray(ByteStream ds, int type, int count, int value, boolean le)
    {
        int size = typeSize(type);
        int[] a = new int[count];
        // A single value was already read from the entry's value field.
        if (count == 1)
        {
            a[0] = value;
            return a;
        }
        // Inline values are turned back into their 4 bytes in file order and then split, for
        // example into two SHORTs.
        if (count * size <= 4)
        {
            byte[] v = new byte[4];
            put32(v, 0, value);
            if (!le)
                v = new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
            for (int i = 0; i < count; i++)
                a[i] = size == 2 ? get16(v, 2 * i, le) : get32(v, 0, le);
            return a;
        }
        // Otherwise the array is read at offset value and the stream position is restored, so the
        // IFD scan can continue.
        byte[] b = new byte[count * size];
        int here = ds.seekSafe(0, 1);
        ds.seekSafe(value, 0);
        ds.readBytesSafe(b, 0, b.length);
        ds.seekSafe(here, 0);
        for (int i = 0; i < count; i++)
            a[i] = size == 2 ? get16(b, 2 * i, le) : get32(b, 4 * i, le);
        return a;
    }

    private static int get16(byte[] b, int p, boolean le)
    {
        return le ? (b[p] & 0xff) | (b[p + 1] & 0xff) << 8 : (b[p] & 0xff) << 8 | (b[p + 1] & 0xff);
    }

    private static int get32(byte[] b, int p, boolean le)
    {
        return le ? get16(b, p, true) | get16(b, p + 2, true) << 16 : get16(b, p, false) << 16 | get16(b, p + 2, false);
    }

    private static void put16(byte[] b, int p, int v)
    {
        // put16 and put32 always write little-endian, whatever byte order the reads used.
        b[p] = (byte) v;
        b[p + 1] = (byte) (v >> 8);
    }

    private static void put32(byte[] b, int p, int v)
    {
        put16(b, p, v);
        put16(b, p + 2, v >> 16);
    }
}
