/*
 * Builds inputs in many raster formats, mostly byte by byte, and also through ImageIO, the JJ2000
 * encoder and a local HttpServer. Each input is decoded with Snowbnd into the band, and the pixels
 * are compared with the source image; the lossy JPEG cases get a tolerance of 6. Helpers write
 * little- and big-endian integers, zero-pad headers and join parts. Some tests also check the
 * filetype code from IMGLOW_get_filetype, page counts, or resolution.
 */
package Snow;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.Arrays;

import com.sun.net.httpserver.HttpServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;

/** J2.2 to J2.9, J2.13 and the raw fax call: each raster family decoded into the band. */
public class RasterDecodeTest {
    private static final int W = RasterInputs.W, H = RasterInputs.H;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Snowbnd decode(byte[] data, int page) throws Exception {
        Snowbnd b = RasterInputs.licensed();
        // Every input is saved under the same name, in.dat, so the format has to be recognised
        // from the bytes themselves.
        File f = RasterInputs.file(tmp.getRoot(), "in.dat", data);
        assertEquals(0, b.IMG_decompress_bitmap(f.getPath(), page));
        return b;
    }

    private static byte[] packed(BufferedImage mono) {
        // TYPE_BYTE_BINARY rows are packed into whole bytes, so the array is (W + 7) / 8 bytes per
        // row.
        return ((DataBufferByte) mono.getRaster().getDataBuffer()).getData();
    }

    private static void le(ByteArrayOutputStream out, int v, int size) {
        for (int i = 0; i < size; i++) {
            // Low byte first. ByteArrayOutputStream.write keeps only the low 8 bits, so le(out,
            // 0x1234, 2) writes 34 12.
            out.write(v >> (8 * i));
        }
    }

    private static void be(ByteArrayOutputStream out, int v, int size) {
        // High byte first, as the FileNet and IOCA headers use.
        for (int i = size - 1; i >= 0; i--) {
            out.write(v >> (8 * i));
        }
    }

    private static byte[] words(int... w) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int v : w) {
            // Each value becomes two little-endian bytes, the element form used by the DICOM test.
            le(out, v, 2);
        }
        return out.toByteArray();
    }

    private static byte[] pad(byte[] head, int size) {
        // Zero-fills up to size, which is how fixed-length headers get their unused fields.
        return Arrays.copyOf(head, size);
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    @Test
    public void imageIoFormats() throws Exception {
        BufferedImage color = RasterInputs.color(), mono = RasterInputs.mono();
        RasterInputs.assertSame(color, RasterInputs.band(decode(RasterInputs.write(color, "bmp"), 0)), 0);
        RasterInputs.assertSame(mono, RasterInputs.band(decode(RasterInputs.write(mono, "bmp"), 0)), 0);
        RasterInputs.assertSame(color, RasterInputs.band(decode(RasterInputs.write(color, "png"), 0)), 0);
        RasterInputs.assertSame(mono, RasterInputs.band(decode(RasterInputs.write(mono, "png"), 0)), 0);
        RasterInputs.assertSame(color, RasterInputs.band(decode(RasterInputs.write(color, "gif"), 0)), 0);
        byte[] jpg = RasterInputs.write(color, "jpeg");
        // JPEG is lossy, so the band is compared with ImageIO's own decode of the same bytes,
        // within 6.
        RasterInputs.assertSame(RasterInputs.read(jpg), RasterInputs.band(decode(jpg, 0)), 6);
        BufferedImage gray = RasterInputs.toType(color, BufferedImage.TYPE_BYTE_GRAY);
        jpg = RasterInputs.write(gray, "jpeg");
        Snowbnd b = decode(jpg, 0);
        // A grey JPEG must stay at 8 bits per pixel instead of being expanded to 24.
        assertEquals(8, b.getBitsPerPixel());
        RasterInputs.assertSame(RasterInputs.levels(RasterInputs.read(jpg)), RasterInputs.band(b), 6);
    }

    /** A run-length coded PCX page: mono with the header palette, or 24-bit in three planes. */
    private static byte[] pcx(BufferedImage im, boolean mono) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int bpl = mono ? (W + 7) / 8 : W;
        // Manufacturer 10, version 5, encoding 1, then the bits per pixel of each plane.
        out.write(10);
        out.write(5);
        out.write(1);
        out.write(mono ? 1 : 8);
        le(out, 0, 2);
        le(out, 0, 2);
        // Xmin and Ymin are 0, so Xmax = W - 1 and Ymax = H - 1 make the page W by H.
        le(out, W - 1, 2);
        le(out, H - 1, 2);
        le(out, 200, 2);
        le(out, 200, 2);
        byte[] pal = new byte[48];
        // The 16-entry header palette has entry 0 black and entry 1 white, bytes 3 to 5.
        Arrays.fill(pal, 3, 6, (byte) 255);
        out.write(pal, 0, 48);
        out.write(0);
        out.write(mono ? 1 : 3);
        le(out, bpl, 2);
        le(out, 1, 2);
        // 4 + 8 + 4 + 48 + 1 + 1 + 2 + 2 + 58 brings the header to 128 bytes.
        out.write(new byte[58], 0, 58);
        for (int y = 0; y < H; y++) {
            for (int plane = 0; plane < (mono ? 1 : 3); plane++) {
                for (int x = 0; x < bpl; x++) {
                    // Colour rows are written as three planes per scan line: plane 0 red, 1 green,
                    // 2 blue.
                    int v = mono ? packed(im)[y * bpl + x] & 0xff : im.getRGB(x, y) >> (16 - 8 * plane) & 0xff;
                    // Each byte is written as a run of one (0xC0 | 1) followed by its value, so
                    // values at or above 0xC0 cannot be mistaken for run counts.
                    out.write(0xC1);
                    out.write(v);
                }
            }
        }
        return out.toByteArray();
    }

    @Test
    public void pcxAndDcx() throws Exception {
        BufferedImage mono = RasterInputs.mono(), color = RasterInputs.color();
        byte[] p1 = pcx(mono, true), p2 = pcx(color, false);
        RasterInputs.assertSame(mono, RasterInputs.band(decode(p1, 0)), 0);
        RasterInputs.assertSame(color, RasterInputs.band(decode(p2, 0)), 0);
        ByteArrayOutputStream dcx = new ByteArrayOutputStream();
        // After the identifier come the offsets of the two pages, ending with 0. The first page
        // starts right after this 16-byte header.
        le(dcx, 987654321, 4);
        le(dcx, 16, 4);
        le(dcx, 16 + p1.length, 4);
        le(dcx, 0, 4);
        byte[] data = cat(dcx.toByteArray(), p1, p2);
        Snowbnd b = RasterInputs.licensed();
        assertEquals(2, b.IMGLOW_get_pages(RasterInputs.file(tmp.getRoot(), "p.dcx", data).getPath()));
        RasterInputs.assertSame(mono, RasterInputs.band(decode(data, 0)), 0);
        RasterInputs.assertSame(color, RasterInputs.band(decode(data, 1)), 0);
    }

    /** A PCX page whose left edge, 141, sits where the DICOM probe reads a length. */
    @Test
    public void pcxLeftEdge141() throws Exception {
        BufferedImage mono = RasterInputs.mono();
        byte[] p = pcx(mono, true);
        // Only the low bytes of Xmin and Xmax change, and Xmax - Xmin + 1 is still W. This relies
        // on 141 + W - 1 staying below 256.
        p[4] = (byte) 141;
        p[8] = (byte) (141 + W - 1);
        RasterInputs.assertSame(mono, RasterInputs.band(decode(p, 0)), 0);
    }

    private static byte[] tgaHead(int type, int bits, int descriptor) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        out.write(0);
        out.write(type);
        // An 18-byte header: ID length 0, no colour map, the image type, then 9 zero bytes of
        // colour map specification and origin.
        out.write(new byte[9], 0, 9);
        le(out, W, 2);
        le(out, H, 2);
        out.write(bits);
        // Bit 5 of the descriptor (0x20) puts row 0 at the top; 0 means the rows start at the
        // bottom.
        out.write(descriptor);
        return out.toByteArray();
    }

    @Test
    public void targa() throws Exception {
        BufferedImage color = RasterInputs.color();
        // true colour, run-length packets, rows from the bottom
        ByteArrayOutputStream rle = new ByteArrayOutputStream();
        for (int y = H - 1; y >= 0; y--) {
            for (int x = 0; x < W; x += 8) {
                // 0x80 | 7 is a repeat packet of 8 pixels with one blue-green-red value. The exact
                // comparison holds only if each aligned run of eight source pixels shares one
                // colour, and only if W is a multiple of 8.
                rle.write(0x80 | 7);
                int rgb = color.getRGB(x, y);
                rle.write(rgb);
                rle.write(rgb >> 8);
                rle.write(rgb >> 16);
            }
        }
        RasterInputs.assertSame(color, RasterInputs.band(decode(cat(tgaHead(10, 24, 0), rle.toByteArray()), 0)), 0);
        // grey, raw, rows from the top
        BufferedImage gray = RasterInputs.toType(color, BufferedImage.TYPE_BYTE_GRAY);
        byte[] levels = ((DataBufferByte) gray.getRaster().getDataBuffer()).getData();
        // Type 3 is raw grey at 8 bits, top-down because of the 0x20 descriptor.
        RasterInputs.assertSame(RasterInputs.levels(gray), RasterInputs.band(decode(cat(tgaHead(3, 8, 0x20), levels), 0)), 0);
    }

    @Test
    public void cals() throws Exception {
        BufferedImage mono = RasterInputs.mono();
        String[] recs = {"srcdocid: NONE", "dstdocid: NONE", "txtfilid: NONE", "figid: NONE", "srcgph: NONE",
            "docls: NONE", "rtype: 1", "rorient: 000,270", "rpelcnt: 000048,000032", "rdensty: 0300", "notes: NONE"};
        // A 2048-byte header of space-padded records, each in its own 128-byte slot, with the G4
        // data following.
        byte[] head = new byte[2048];
        Arrays.fill(head, (byte) ' ');
        for (int i = 0; i < recs.length; i++) {
            byte[] r = recs[i].getBytes("US-ASCII");
            System.arraycopy(r, 0, head, i * 128, r.length);
        }
        Snowbnd b = decode(cat(head, RasterInputs.strip(mono, "CCITT T.6")), 0);
        RasterInputs.assertSame(mono, RasterInputs.band(b), 0);
        // The resolution comes from the rdensty record.
        assertEquals(300, b.getXdpi());
        assertEquals(0, b.IMGLOW_get_image_orientation());
    }

    @Test
    public void dicom() throws Exception {
        // an odd width: DICOM rows are not padded
        BufferedImage gray = RasterInputs.toType(RasterInputs.color().getSubimage(0, 0, W - 1, H), BufferedImage.TYPE_BYTE_GRAY);
        byte[] levels = ((DataBufferByte) gray.getRaster().getDataBuffer()).getData();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Group 0028 elements, each a 4-byte tag, a 4-byte length of 2 and a 2-byte value: samples
        // per pixel, rows H, columns W - 1, bits allocated, bits stored, high bit and pixel
        // representation.
        int[][] shorts = {{0x0002, 1}, {0x0010, H}, {0x0011, W - 1}, {0x0100, 8}, {0x0101, 8}, {0x0102, 7}, {0x0103, 0}};
        for (int i = 0; i < shorts.length; i++) {
            // Photometric interpretation (0028,0004) goes in before rows (0028,0010), keeping the
            // tags in ascending order.
            if (i == 1) {
                le(out, 0x0028, 2);
                le(out, 0x0004, 2);
                le(out, 12, 4);
                out.write("MONOCHROME2 ".getBytes("US-ASCII"), 0, 12);
            }
            le(out, 0x0028, 2);
            le(out, shorts[i][0], 2);
            le(out, 2, 4);
            le(out, shorts[i][1], 2);
        }
        // Pixel data (7FE0,0010), with its byte length, is followed by the unpadded levels.
        le(out, 0x7FE0, 2);
        le(out, 0x0010, 2);
        le(out, levels.length, 4);
        byte[] data = cat(out.toByteArray(), levels);
        Snowbnd b = RasterInputs.licensed();
        assertEquals(55, b.IMGLOW_get_filetype(RasterInputs.stream(data)));
        RasterInputs.assertSame(RasterInputs.levels(gray), RasterInputs.band(decode(data, 0)), 0);
    }

    /** RLE Lossless pixel data whose basic offset table item is empty, as a single frame may have it. */
    @Test
    public void dicomRleEmptyOffsetTable() throws Exception {
        BufferedImage gray = RasterInputs.toType(RasterInputs.color(), BufferedImage.TYPE_BYTE_GRAY);
        byte[] levels = ((DataBufferByte) gray.getRaster().getDataBuffer()).getData();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 128-byte preamble and "DICM" followed by explicit-VR file meta elements. The group
        // length of 28 covers the 8-byte element header plus the 20-byte transfer syntax UID.
        out.write(new byte[128], 0, 128);
        out.write(cat("DICM".getBytes("US-ASCII"), words(2, 0), "UL".getBytes("US-ASCII"), words(4, 28, 0)), 0, 16);
        out.write(cat(words(2, 0x10), "UI".getBytes("US-ASCII"), words(20), "1.2.840.10008.1.2.5\0".getBytes("US-ASCII")), 0, 28);
        int[][] shorts = {{0x0010, H}, {0x0011, W}, {0x0100, 8}, {0x0101, 8}};
        for (int[] e : shorts) {
            // Explicit-VR US elements take 10 bytes: tag, VR, a 2-byte length and a 2-byte value.
            out.write(cat(words(0x0028, e[0]), "US".getBytes("US-ASCII"), words(2, e[1])), 0, 10);
        }
        out.write(cat(words(0x0028, 4), "CS".getBytes("US-ASCII"), words(12), "MONOCHROME2 ".getBytes("US-ASCII")), 0, 20);
        // Pixel data as OB of undefined length 0xFFFFFFFF, then an item tag with length 0: the
        // empty offset table.
        out.write(cat(words(0x7FE0, 0x10), "OB".getBytes("US-ASCII"), words(0, 0xFFFF, 0xFFFF, 0xFFFE, 0xE000, 0, 0)), 0, 20);
        // The fragment item's length is 64 + H * (W + 1). It begins with a 64-byte RLE header: one
        // segment, offset 64, and 56 zero bytes for the unused offsets.
        out.write(cat(words(0xFFFE, 0xE000), words(64 + H * (W + 1), 0, 1, 0, 64, 0), new byte[56]), 0, 72);
        for (int y = 0; y < H; y++) {
            // Header byte W - 1 means W literal bytes follow, so each row must be at most 128
            // pixels wide.
            out.write(W - 1);
            out.write(levels, y * W, W);
        }
        RasterInputs.assertSame(RasterInputs.levels(gray), RasterInputs.band(decode(out.toByteArray(), 0)), 0);
    }

    @Test
    public void faxWrappers() throws Exception {
        BufferedImage mono = RasterInputs.mono();
        byte[] g4 = RasterInputs.strip(mono, "CCITT T.6");
        // raw fax data through IMG_decompress_fax
        Snowbnd b = RasterInputs.licensed();
        File f = RasterInputs.file(tmp.getRoot(), "fax.g4", g4);
        // Type 4 decodes raw G4 of the given width and height from a path.
        assertEquals(0, b.IMG_decompress_fax(f.getPath(), 4, W, H, 0, 0));
        RasterInputs.assertSame(mono, RasterInputs.band(b), 0);
        // type 8: G4 with black as zero bits, so the page comes out inverted
        assertEquals(0, b.IMG_decompress_fax(RasterInputs.stream(g4), 8, W, H, 0, 0));
        BufferedImage inverted = RasterInputs.band(b);
        // Two sample points suffice to show the inversion at both a corner and the interior.
        assertEquals(~mono.getRGB(0, 0) & 0xffffff, inverted.getRGB(0, 0) & 0xffffff);
        assertEquals(~mono.getRGB(30, 20) & 0xffffff, inverted.getRGB(30, 20) & 0xffffff);
        // Group 3: one-dimensional rows (type 3), and rows with a 1D/2D tag bit (type 5)
        assertEquals(0, b.IMG_decompress_fax(RasterInputs.stream(RasterInputs.strip(RasterInputs.write("tiff", "CCITT T.4", 0, mono))), 3, W, H, 0, 0));
        RasterInputs.assertSame(mono, RasterInputs.band(b), 0);
        assertEquals(0, b.IMG_decompress_fax(RasterInputs.stream(RasterInputs.strip(mono, "CCITT T.4")), 5, W, H, 0, 0));
        RasterInputs.assertSame(mono, RasterInputs.band(b), 0);
        // IMNET: a 22-byte header, then G4
        ByteArrayOutputStream imt = new ByteArrayOutputStream();
        // The 22-byte header is 4 identifying bytes, a short, two bytes, height and bytes per row
        // as 4-byte values, 200 as a short, and 4 zero bytes.
        imt.write(new byte[] {39, 67, 49, 0}, 0, 4);
        le(imt, 1, 2);
        imt.write(3);
        imt.write(0);
        le(imt, H, 4);
        le(imt, W / 8, 4);
        le(imt, 200, 2);
        imt.write(new byte[4], 0, 4);
        byte[] data = cat(imt.toByteArray(), g4);
        // Expected filetype code for this header.
        assertEquals(42, b.IMGLOW_get_filetype(RasterInputs.stream(data)));
        RasterInputs.assertSame(mono, RasterInputs.band(decode(data, 0)), 0);
        // FileNet: width and height in a 148-byte header, then G3
        ByteArrayOutputStream fnt = new ByteArrayOutputStream();
        fnt.write(new byte[] {2, 16, 0, 0}, 0, 4);
        // Width and height are big-endian at bytes 4 to 7, and the header is zero-padded to 148
        // bytes.
        be(fnt, W, 2);
        be(fnt, H, 2);
        RasterInputs.assertSame(mono, RasterInputs.band(decode(cat(pad(fnt.toByteArray(), 148),
            RasterInputs.strip(RasterInputs.write("tiff", "CCITT T.4", 0, mono))), 0)), 0);
    }

    @Test
    public void jedmicsTile() throws Exception {
        // one 512 x 512 G4 tile holds the page at its top left
        BufferedImage tile = new BufferedImage(512, 512, BufferedImage.TYPE_BYTE_BINARY);
        java.awt.Graphics2D g = tile.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 512, 512);
        g.drawImage(RasterInputs.mono(), 0, 0, null);
        g.dispose();
        byte[] g4 = RasterInputs.strip(tile, "CCITT T.6");
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        // Height and width in bytes sit at 4 to 7. Bytes 130 and 131 carry the tile's G4 length,
        // low byte first, after 132 bytes of header.
        head.write(new byte[] {(byte) 0x80, 0, 0, 0}, 0, 4);
        le(head, H, 2);
        le(head, W / 8, 2);
        byte[] h = pad(head.toByteArray(), 132);
        h[128] = 0;
        h[130] = (byte) g4.length;
        h[131] = (byte) (g4.length >> 8);
        // The decoded page is cropped to H by W, not the full 512 x 512 tile.
        RasterInputs.assertSame(RasterInputs.mono(), RasterInputs.band(decode(cat(h, g4), 0)), 0);
    }

    @Test
    public void eps() throws Exception {
        BufferedImage mono = RasterInputs.mono();
        // The preview comment gives width, height, depth and line count: 48 x 32 at 1 bit in 32
        // lines.
        StringBuilder ps = new StringBuilder("%!PS-Adobe-3.0 EPSF-3.0\n%%BoundingBox: 0 0 48 32\n%%BeginPreview: 48 32 1 32\n");
        byte[] bits = packed(mono);
        for (int y = 0; y < H; y++) {
            // Each preview line is a comment line starting with '%', followed by one hex pair per
            // byte.
            ps.append('%');
            for (int i = 0; i < W / 8; i++) {
                // the preview has 1 black
                ps.append(String.format("%02X", ~bits[y * (W / 8) + i] & 0xff));
            }
            ps.append('\n');
        }
        ps.append("%%EndPreview\nshowpage\n");
        byte[] text = ps.toString().getBytes("US-ASCII");
        RasterInputs.assertSame(mono, RasterInputs.band(decode(text, 0)), 0);
        // the binary header form hands its TIFF preview to the TIFF decoder
        BufferedImage color = RasterInputs.color();
        byte[] tif = RasterInputs.write("tiff", "LZW", color);
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        // The binary EPS header: identifier, then the PostScript offset and length, empty WMF
        // fields, the TIFF offset and length, and a 0xFFFF checksum, 30 bytes in all.
        head.write(new byte[] {(byte) 0xC5, (byte) 0xD0, (byte) 0xD3, (byte) 0xC6}, 0, 4);
        le(head, 30, 4);
        le(head, text.length, 4);
        le(head, 0, 4);
        le(head, 0, 4);
        le(head, 30 + text.length, 4);
        le(head, tif.length, 4);
        le(head, 0xFFFF, 2);
        byte[] data = cat(head.toByteArray(), text, tif);
        assertEquals(14, RasterInputs.licensed().IMGLOW_get_filetype(RasterInputs.stream(data)));
        RasterInputs.assertSame(color, RasterInputs.band(decode(data, 0)), 0);
    }

    @Test
    public void jpeg2000() throws Exception {
        BufferedImage color = RasterInputs.color();
        File ppm = new File(tmp.getRoot(), "in.ppm"), out = new File(tmp.getRoot(), "out.j2k");
        ByteArrayOutputStream p6 = new ByteArrayOutputStream();
        // A raw P6 PPM gives the encoder its input: header text, then red, green and blue bytes
        // per pixel.
        byte[] head = ("P6\n" + W + " " + H + "\n255\n").getBytes("US-ASCII");
        p6.write(head, 0, head.length);
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                int rgb = color.getRGB(x, y);
                p6.write(rgb >> 16);
                p6.write(rgb >> 8);
                p6.write(rgb);
            }
        }
        // This writes the bytes to the same path as ppm, which the encoder reads.
        RasterInputs.file(tmp.getRoot(), "in.ppm", p6.toByteArray());
        jj2000.j2k.util.ParameterList defaults = new jj2000.j2k.util.ParameterList();
        String[][] all = jj2000.j2k.encoder.Encoder.getAllParameters();
        for (String[] param : all) {
            // The fourth field of each parameter description is its default; only parameters that
            // have one are copied.
            if (param[3] != null) {
                defaults.put(param[0], param[3]);
            }
        }
        jj2000.j2k.util.ParameterList pl = new jj2000.j2k.util.ParameterList(defaults);
        pl.put("i", ppm.getPath());
        pl.put("o", out.getPath());
        // Lossless coding lets the comparison below be exact.
        pl.put("lossless", "on");
        pl.put("verbose", "off");
        jj2000.j2k.encoder.Encoder enc = new jj2000.j2k.encoder.Encoder(pl);
        enc.run();
        assertEquals(0, enc.getExitCode());
        byte[] j2k = java.nio.file.Files.readAllBytes(out.toPath());
        assertEquals(70, RasterInputs.licensed().IMGLOW_get_filetype(RasterInputs.stream(j2k)));
        RasterInputs.assertSame(color, RasterInputs.band(decode(j2k, 0)), 0);
    }

    /** The decode entry points other than IMG_decompress_bitmap(String): each loads the page. */
    @Test
    public void decodeForms() throws Exception {
        BufferedImage color = RasterInputs.color(), mono = RasterInputs.mono();
        // Page 0 is mono and page 1 is colour, so each form below is asked for page 1.
        byte[] tif = RasterInputs.write("tiff", "LZW", mono, color);
        File file = RasterInputs.file(tmp.getRoot(), "two.tif", tif);
        String path = file.getPath();
        Snowbnd b = RasterInputs.licensed();
        assertEquals(0, b.IMG_decompress_bitmap_fd(path, 0, 1));
        RasterInputs.assertSame(color, RasterInputs.band(b), 0);
        b = RasterInputs.licensed();
        assertEquals(0, b.IMG_decompress_bitmap(RasterInputs.stream(tif), 1));
        RasterInputs.assertSame(color, RasterInputs.band(b), 0);
        b = RasterInputs.licensed();
        // A file: URL string goes through the stream-from-location entry point.
        assertEquals(0, b.IMG_decompress_bitmap_stream(file.toURI().toURL().toString(), 1));
        RasterInputs.assertSame(color, RasterInputs.band(b), 0);
        // over HTTP with no content length, a body past the 200000-byte first guess
        BufferedImage big = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Distinct colours by position; the red and green channels wrap past 255 in this
                // 300 x 300 image.
                big.setRGB(x, y, (x & 0xff) << 16 | (y & 0xff) << 8 | 0x40);
            }
        }
        // 300 x 300 x 3 bytes of pixels is 270000, beyond the 200000-byte first guess.
        byte[] bmp = RasterInputs.write(big, "bmp");
        // Port 0 lets the system choose a free port; stop(0) in the finally block shuts the server
        // down even if the decode fails.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", ex -> {
            // A length of 0 makes HttpServer send a chunked body with no content length.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(bmp);
            ex.close();
        });
        server.start();
        b = RasterInputs.licensed();
        try {
            assertEquals(0, b.IMG_decompress_bitmap_stream("http://localhost:" + server.getAddress().getPort() + "/big.bmp", 0));
        } finally {
            server.stop(0);
        }
        RasterInputs.assertSame(big, RasterInputs.band(b), 0);
        b = RasterInputs.licensed();
        // An in-memory BufferedImage is loaded at the requested depth: 24 here and 1 below.
        assertEquals(0, b.IMG_decompress_bitmap(color, 24));
        RasterInputs.assertSame(color, RasterInputs.band(b), 0);
        assertEquals(0, b.IMG_decompress_bitmap(mono, 1));
        RasterInputs.assertSame(mono, RasterInputs.band(b), 0);
    }

    @Test
    public void iocaG4() throws Exception {
        BufferedImage mono = RasterInputs.mono();
        byte[] g4 = RasterInputs.strip(mono, "CCITT T.6");
        ByteArrayOutputStream ica = new ByteArrayOutputStream();
        ica.write(new byte[] {0x70, 0, (byte) 0x91, 1, (byte) 0xFF, (byte) 0x94, 9, 0}, 0, 8);
        // Two 2000 values, then width and height, all big-endian.
        be(ica, 2000, 2);
        be(ica, 2000, 2);
        be(ica, W, 2);
        be(ica, H, 2);
        // G4 (MMR), one bit a pixel, the image data in two parts
        ica.write(new byte[] {(byte) 0x95, 3, (byte) 0x82, 1, 0, (byte) 0x96, 1, 1}, 0, 8);
        // The G4 data is split into two segments, each with a 2-byte big-endian length; the second
        // segment gets the odd byte when the length is odd.
        int half = g4.length / 2;
        ica.write(new byte[] {(byte) 0xFE, (byte) 0x92}, 0, 2);
        be(ica, half, 2);
        ica.write(g4, 0, half);
        ica.write(new byte[] {(byte) 0xFE, (byte) 0x92}, 0, 2);
        be(ica, g4.length - half, 2);
        ica.write(g4, half, g4.length - half);
        ica.write(new byte[] {(byte) 0x93, 0, 0x71, 0}, 0, 4);
        byte[] data = ica.toByteArray();
        assertEquals(24, RasterInputs.licensed().IMGLOW_get_filetype(RasterInputs.stream(data)));
        Snowbnd b = decode(data, 0);
        RasterInputs.assertSame(mono, RasterInputs.band(b), 0);
        // The resolution carried in the image header must come through as 200.
        assertEquals(200, b.getXdpi());
    }
}
