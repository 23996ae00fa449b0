package Snow;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.DeflaterOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfSpotColor;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.Type3Font;
import com.lowagie.text.pdf.codec.CCITTG4Encoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J2.15 to J2.18 and J2.25: metafile, PDF, PCL, plain text and HTML pages decoded into the band. */
public class DocumentDecodeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String file(String name, byte[] data) throws Exception {
        return RasterInputs.file(tmp.getRoot(), name, data).getPath();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    /** Pixels that are not white in the box x0..x1, y0..y1 (inclusive, clipped to the image). */
    static int ink(BufferedImage im, int x0, int y0, int x1, int y1) {
        int n = 0;
        for (int y = Math.max(0, y0); y <= Math.min(y1, im.getHeight() - 1); y++) {
            for (int x = Math.max(0, x0); x <= Math.min(x1, im.getWidth() - 1); x++) {
                if ((im.getRGB(x, y) & 0xffffff) != 0xffffff) {
                    n++;
                }
            }
        }
        return n;
    }

    static int all(BufferedImage im) {
        return ink(im, 0, 0, im.getWidth(), im.getHeight());
    }

    private static BufferedImage decode(Snowbnd b, String path, int page) {
        assertEquals(0, b.IMG_decompress_bitmap(path, page));
        return RasterInputs.band(b);
    }

    /** J2.18: a text page at 200 dpi, one-inch side and 3/4-inch top margins. */
    @Test
    public void plainText() throws Exception {
        Snowbnd b = RasterInputs.licensed();
        String f = file("a.txt", ascii("Hello world\n"));
        assertEquals(38, b.IMGLOW_get_filetype(f));
        BufferedImage im = decode(b, f, 0);
        assertEquals(1700, im.getWidth());
        assertEquals(2200, im.getHeight());
        assertEquals(1, b.getBitsPerPixel());
        int n = all(im);
        assertTrue(n > 300);
        assertEquals(n, ink(im, 200, 150, 600, 220));
        assertTrue(ink(im, 200, 150, 215, 220) > 0);
    }

    /** A form feed ends the page; a tab moves to the next tab stop; a page past the end is -11. */
    @Test
    public void textPagesAndTabs() throws Exception {
        Snowbnd b = RasterInputs.licensed();
        String f = file("b.txt", ascii("one\fX\n\tX\n"));
        assertEquals(2, b.IMGLOW_get_pages(f));
        BufferedImage p2 = decode(b, f, 1);
        // the first line's X starts at the margin, the tabbed one eight columns further
        int line = 31;
        int firstX = -1, tabX = -1;
        for (int x = 0; x < p2.getWidth() && (firstX < 0 || tabX < 0); x++) {
            if (firstX < 0 && ink(p2, x, 150, x, 150 + line) > 0) {
                firstX = x;
            }
            if (tabX < 0 && ink(p2, x, 151 + line, x, 150 + 2 * line) > 0) {
                tabX = x;
            }
        }
        assertTrue(firstX >= 200 && firstX < 205);
        assertTrue("tab at " + tabX, tabX > firstX + 40);
        assertEquals(all(p2), ink(p2, 0, 150, 1700, 150 + 2 * line + 10));
        assertEquals(-11, b.IMG_decompress_bitmap(f, 2));
    }

    /** In UTF-8 mode too a form feed ends the page, for the page count as for the drawing. */
    @Test
    public void textFormFeedInUtf8() throws Exception {
        Snowbnd b = RasterInputs.licensed();
        b.IMGLOW_set_UTF_8(1);
        String f = file("u.txt", ascii("one\fX\n"));
        assertEquals(2, b.IMGLOW_get_pages(f));
        decode(b, f, 1);
    }

    /** The ascii attributes take effect: 30 lines a page (90 lines fill 3) and a half-inch left margin. */
    @Test
    public void asciiAttributes() throws Exception {
        Snowbnd b = RasterInputs.licensed();
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 90; i++) {
            text.append("line ").append(i).append('\n');
        }
        String f = file("l.txt", ascii(text.toString()));
        try {
            b.IMGLOW_set_ascii_attributes(80, 30, 0, 0, 500, 1000, 750, 750, 0, 0, 0, 8, false, false, "TimesRoman", -1, 0);
            assertEquals(3, b.IMGLOW_get_pages(f));
            assertEquals(-11, b.IMG_decompress_bitmap(f, 3));
            BufferedImage im = decode(b, f, 2);
            assertEquals(0, ink(im, 0, 0, 99, 2200));
            assertTrue(ink(im, 100, 150, 110, 300) > 0);
        } finally {
            b.IMGLOW_set_ascii_attributes(80, 60, 0, 0, 1000, 1000, 750, 750, 0, 0, 0, 8, false, false, "TimesRoman", -1, 0);
        }
    }

    private static void pclRaster(ByteArrayOutputStream out, int mode, byte[] row, byte[] packed, int rows) {
        out.write(27);
        out.write(ascii("*b" + mode + "M"), 0, 4);
        for (int i = 0; i < rows; i++) {
            byte[] data = i == 0 || mode != 3 ? packed : new byte[0];
            byte[] cmd = ascii("\033*b" + data.length + "W");
            out.write(cmd, 0, cmd.length);
            out.write(data, 0, data.length);
        }
    }

    /**
     * A PCL page: a line of text, then a 75 dpi raster 32 dots wide and 40 rows high at 300,600
     * (below the half-inch top margin) sent in the given compression: 0 plain, 1 run length,
     * 2 PackBits, 3 delta rows (rows after the first repeat the seed row).
     */
    static byte[] pcl(int mode, boolean twoPages) {
        byte[] row = {(byte) 0xff, (byte) 0xff, 0, (byte) 0xff};
        byte[][] packed = {row, {1, (byte) 0xff, 0, 0, 0, (byte) 0xff}, {-1, (byte) 0xff, 1, 0, (byte) 0xff},
            {3 << 5, (byte) 0xff, (byte) 0xff, 0, (byte) 0xff}};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] head = ascii("\033EHello PCL\r\n\033*t75R\033*p300x600Y\033*r1A");
        out.write(head, 0, head.length);
        pclRaster(out, mode, row, packed[mode], 40);
        byte[] tail = ascii("\033*rB\f" + (twoPages ? "Second\f" : ""));
        out.write(tail, 0, tail.length);
        return out.toByteArray();
    }

    private static void assertRaster(BufferedImage im) {
        // each 75 dpi dot is 4 x 4 at 300 dpi: 64 black, 32 white, 32 black
        assertEquals(64 * 160, ink(im, 300, 750, 363, 909));
        assertEquals(0, ink(im, 364, 750, 395, 909));
        assertEquals(32 * 160, ink(im, 396, 750, 427, 909));
        assertEquals(0, ink(im, 290, 740, 440, 749) + ink(im, 290, 910, 440, 920));
    }

    /** J2.17: text and a raster on a 300 dpi letter page. */
    @Test
    public void pclPage() throws Exception {
        Snowbnd b = RasterInputs.licensed();
        String f = file("a.pcl", pcl(0, false));
        assertEquals(57, b.IMGLOW_get_filetype(f));
        BufferedImage im = decode(b, f, 0);
        assertEquals(2550, im.getWidth());
        assertEquals(3300, im.getHeight());
        assertRaster(im);
        int text = ink(im, 0, 0, 2549, 300);
        assertTrue(text > 500);
        assertEquals(all(im), text + 96 * 160);
    }

    /** The raster compressions give the same dots; a form feed starts the next page. */
    @Test
    public void pclCompressionsAndPages() throws Exception {
        Snowbnd b = RasterInputs.licensed();
        for (int mode = 1; mode <= 3; mode++) {
            assertRaster(decode(b, file("m" + mode + ".pcl", pcl(mode, false)), 0));
        }
        String f = file("two.pcl", pcl(0, true));
        assertEquals(2, b.IMGLOW_get_pages(f));
        BufferedImage p2 = decode(b, f, 1);
        assertTrue(ink(p2, 0, 0, 2549, 300) > 100);
        assertEquals(0, ink(p2, 0, 301, 2549, 3299));
    }

    /** ESC*b16Y between two raster blocks moves the second block 16 raster rows down, not right. */
    @Test
    public void pclRasterYOffset() throws Exception {
        byte[] row = {(byte) 0xff, (byte) 0xff, 0, (byte) 0xff};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] head = ascii("\033E\033*t75R\033*p300x600Y\033*r1A");
        out.write(head, 0, head.length);
        pclRaster(out, 3, row, new byte[] {3 << 5, (byte) 0xff, (byte) 0xff, 0, (byte) 0xff}, 8);
        out.write(ascii("\033*b16Y"), 0, 6);
        // delta rows after the skip: the seed row is blank, so only the two bytes sent are set
        pclRaster(out, 3, row, new byte[] {1 << 5 | 2, (byte) 0xff, (byte) 0xff}, 8);
        out.write(ascii("\033*rB\f"), 0, 5);
        BufferedImage im = decode(RasterInputs.licensed(), file("y.pcl", out.toByteArray()), 0);
        // 8 rows of 24 dots, 16 rows down 8 rows of 16 dots
        assertEquals(96 * 32, ink(im, 300, 750, 427, 781));
        assertEquals(0, ink(im, 300, 782, 427, 845));
        assertEquals(64 * 32, ink(im, 300, 846, 427, 877));
        assertEquals(96 * 32 + 64 * 32, all(im));
    }

    /** ESC&l0o26A: the A4 page size chained after a lowercase parameter is taken. */
    @Test
    public void pclChainedPageSize() throws Exception {
        BufferedImage im = decode(RasterInputs.licensed(), file("a4.pcl", ascii("\033E\033&l0o26AHello\f")), 0);
        assertEquals(2479, im.getWidth());
        assertEquals(3507, im.getHeight());
    }

    static void le(ByteArrayOutputStream out, int v, int size) {
        for (int i = 0; i < size; i++) {
            out.write(v >> (8 * i));
        }
    }

    static byte[] words(int... w) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int v : w) {
            le(out, v, 2);
        }
        return out.toByteArray();
    }

    /** A metafile record: its size in words, the function, then the parameter parts. */
    private static void rec(ByteArrayOutputStream out, int fn, byte[]... parts) {
        int size = 6;
        for (byte[] p : parts) {
            size += p.length;
        }
        le(out, size / 2, 4);
        le(out, fn, 2);
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
    }

    /**
     * A placeable metafile, 1000 x 1000 units at 1000 a inch: a black line along y=100, a red
     * rectangle 200..600 x 500..800 and, as the last record, the text "Hi" 100 units high with
     * its baseline at y=300.
     */
    static byte[] wmf() {
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        rec(r, 0x20B, words(0, 0));
        rec(r, 0x20C, words(1000, 1000));
        rec(r, 0x2FA, words(0, 1, 0, 0, 0));
        rec(r, 0x12D, words(0));
        rec(r, 0x214, words(100, 100));
        rec(r, 0x213, words(100, 900));
        rec(r, 0x2FC, words(0, 0xff, 0, 0));
        rec(r, 0x12D, words(1));
        rec(r, 0x41B, words(800, 600, 500, 200));
        byte[] face = new byte[40];
        System.arraycopy(ascii("Serif"), 0, face, 8, 5);
        rec(r, 0x2FB, words(-100, 0, 0, 0, 400), face);
        rec(r, 0x12D, words(2));
        rec(r, 0x521, words(2), ascii("Hi"), words(300, 100));
        rec(r, 0);
        byte[] body = r.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] place = {0xCDD7, 0x9AC6, 0, 0, 0, 1000, 1000, 1000, 0, 0};
        int sum = 0;
        for (int w : place) {
            sum ^= w;
        }
        byte[] head = words(1, 9, 0x300, (18 + body.length) / 2, (18 + body.length) / 2 >> 16, 3, 30, 0, 0);
        for (byte[] p : new byte[][] {words(place), words(sum), head, body}) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    private static byte[] ints(int... v) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int x : v) {
            le(out, x, 4);
        }
        return out.toByteArray();
    }

    /** An enhanced metafile, bounds 0,0 to 99,99: a red brush and a rectangle 20,50 to 60,80. */
    static byte[] emf() {
        ByteArrayOutputStream recs = new ByteArrayOutputStream();
        byte[][] parts = {ints(39, 24, 1, 0, 0xff, 0), ints(37, 12, 1), ints(43, 24, 20, 50, 60, 80), ints(14, 20, 0, 16, 20)};
        for (byte[] p : parts) {
            recs.write(p, 0, p.length);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] head = ints(1, 108, 0, 0, 99, 99, 0, 0, 2540, 2540, 0x464D4520, 0x10000, 108 + recs.size(), 5, 2, 0, 0, 0,
            1000, 1000, 254, 254, 0, 0, 0, 0, 0);
        out.write(head, 0, head.length);
        byte[] r = recs.toByteArray();
        out.write(r, 0, r.length);
        return out.toByteArray();
    }

    /** The enhanced (32-bit record) metafile form: drawn at its bounds. */
    @Test
    public void enhancedMetafile() throws Exception {
        Snowbnd b = RasterInputs.licensed();
        BufferedImage im = decode(b, file("a.emf", emf()), 0);
        assertEquals(99, im.getWidth());
        assertEquals(99, im.getHeight());
        assertEquals(0xff0000, im.getRGB(40, 65) & 0xffffff);
        assertEquals(0, im.getRGB(20, 65) & 0xffffff);
        assertEquals(all(im), ink(im, 20, 50, 60, 80));
        assertEquals(41 * 31, all(im));
    }

    /** J2.15: the metafile drawn at its size in units of its inch. */
    @Test
    public void metafile() throws Exception {
        Snowbnd b = RasterInputs.licensed();
        BufferedImage im = decode(b, file("a.wmf", wmf()), 0);
        assertEquals(1000, im.getWidth());
        assertEquals(1000, im.getHeight());
        assertEquals(0x000000, im.getRGB(500, 100) & 0xffffff);
        assertEquals(0xff0000, im.getRGB(400, 650) & 0xffffff);
        assertEquals(0x000000, im.getRGB(200, 650) & 0xffffff);
        assertEquals(0xffffff, im.getRGB(700, 650) & 0xffffff);
        // the text, the record just before the end of the file
        int text = ink(im, 100, 200, 300, 320);
        assertTrue("text " + text, text > 500);
        assertEquals(all(im), text + ink(im, 0, 99, 999, 101) + ink(im, 200, 500, 600, 800));
    }

    /** A PDF of 200 x 100 point pages made with iText: on page n a red rectangle 20,20 (60 + 20n) x 40 and a text line. */
    static byte[] pdf(int pages) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document d = new Document(new Rectangle(200, 100), 0, 0, 0, 0);
        PdfWriter w = PdfWriter.getInstance(d, out);
        d.open();
        for (int p = 0; p < pages; p++) {
            d.newPage();
            PdfContentByte cb = w.getDirectContent();
            cb.setRGBColorFill(255, 0, 0);
            cb.rectangle(20, 20, 60 + 20 * p, 40);
            cb.fill();
            cb.beginText();
            cb.setFontAndSize(BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, false), 12);
            cb.setRGBColorFill(0, 0, 0);
            cb.setTextMatrix(100, 70);
            cb.showText("Page" + (p + 1) + " hello");
            cb.endText();
        }
        d.close();
        return out.toByteArray();
    }

    /** J2.16: a PDF page rendered at 200 dpi in colour, and at the dpi and depth set for input. */
    @Test
    public void pdfRaster() throws Exception {
        Snowbnd b = RasterInputs.licensed();
        String f = file("a.pdf", pdf(3));
        assertEquals(59, b.IMGLOW_get_filetype(f));
        assertEquals(3, b.IMGLOW_get_pages(f));
        BufferedImage im = decode(b, f, 1);
        assertEquals(555, im.getWidth());
        assertEquals(277, im.getHeight());
        // the rectangle: x 20..100 pt, y 40..80 pt from the top
        int s = 200 * 1000 / 72;
        assertEquals(0xff0000, im.getRGB(20 * s / 1000 + 4, 40 * s / 1000 + 4) & 0xffffff);
        assertEquals(0xff0000, im.getRGB(100 * s / 1000 - 4, 80 * s / 1000 - 4) & 0xffffff);
        assertEquals(0xffffff, im.getRGB(100 * s / 1000 + 4, 60 * s / 1000) & 0xffffff);
        assertEquals(0xffffff, im.getRGB(20 * s / 1000 - 4, 60 * s / 1000) & 0xffffff);
        // the text: left edge at 100 pt, baseline 30 pt from the top
        int text = ink(im, 100 * s / 1000 - 2, 15 * s / 1000, 200 * s / 1000, 34 * s / 1000);
        assertTrue(text > 300);
        assertEquals(all(im), text + ink(im, 0, 40 * s / 1000 - 4, 101 * s / 1000, 80 * s / 1000 + 4));
        assertEquals(0, b.IMGLOW_set_pdf_input(100, 8));
        im = decode(b, f, 0);
        assertEquals(277, im.getWidth());
        assertEquals(8, b.getBitsPerPixel());
        int red = im.getRGB(50, 70) & 0xff;
        assertTrue("red as gray " + red, Math.abs(red - 76) <= 2);
        assertEquals(-11, b.IMG_decompress_bitmap(f, 3));
    }

    /** J2.16: a PDF page decoded as vectors and displayed onto an image at 2 pixels a point. */
    @Test
    public void pdfVectorDisplay() throws Exception {
        Snowbnd b = RasterInputs.licensed();
        b.decomp_vect = true;
        assertEquals(0, b.IMG_decompress_bitmap(file("v.pdf", pdf(1)), 0));
        BufferedImage im = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 400, 200);
        assertEquals(0, b.IMG_display_bitmap(g, 0, 0, 400, 200));
        // the rectangle: x 20..80 pt, y 40..80 pt from the top; the text from 100 pt, baseline 30 pt
        assertEquals(0xff0000, im.getRGB(44, 84) & 0xffffff);
        assertEquals(0xff0000, im.getRGB(156, 156) & 0xffffff);
        assertEquals(0xffffff, im.getRGB(164, 120) & 0xffffff);
        int text = ink(im, 198, 30, 399, 68);
        assertTrue("text " + text, text > 200);
        assertEquals(all(im), text + ink(im, 38, 78, 162, 162));
    }

    /** A text line in a Type 3 font: a square glyph and a triangle glyph, each 15 pt at 20 pt. */
    @Test
    public void pdfType3Font() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document d = new Document(new Rectangle(200, 100), 0, 0, 0, 0);
        PdfWriter w = PdfWriter.getInstance(d, out);
        d.open();
        Type3Font t3 = new Type3Font(w, new char[] {'a', 'b'}, false);
        PdfContentByte glyph = t3.defineGlyph('a', 1000, 0, 0, 750, 750);
        glyph.rectangle(0, 0, 750, 750);
        glyph.fill();
        glyph = t3.defineGlyph('b', 1000, 0, 0, 750, 750);
        glyph.moveTo(0, 0);
        glyph.lineTo(750, 0);
        glyph.lineTo(375, 750);
        glyph.closePath();
        glyph.fill();
        PdfContentByte cb = w.getDirectContent();
        cb.beginText();
        cb.setFontAndSize(t3, 20);
        cb.setTextMatrix(20, 40);
        cb.showText("ab");
        cb.endText();
        d.close();
        BufferedImage im = decode(RasterInputs.licensed(), file("t3.pdf", out.toByteArray()), 0);
        // the square: x 20..35 pt, y 45..60 pt from the top; the triangle's box 20 pt further right
        int s = 200 * 1000 / 72;
        assertEquals(0, im.getRGB(21 * s / 1000, 46 * s / 1000) & 0xffffff);
        assertEquals(0, im.getRGB(34 * s / 1000, 59 * s / 1000) & 0xffffff);
        assertEquals(0, im.getRGB(41 * s / 1000, 59 * s / 1000) & 0xffffff);
        assertEquals(0xffffff, im.getRGB(41 * s / 1000, 46 * s / 1000) & 0xffffff);
        assertEquals(0, im.getRGB(47 * s / 1000, 47 * s / 1000) & 0xffffff);
        int n = all(im);
        assertTrue(n > 1500);
        assertEquals(n, ink(im, 20 * s / 1000 - 2, 45 * s / 1000 - 2, 55 * s / 1000 + 2, 60 * s / 1000 + 2));
    }

    /** J2.25: a heading above a paragraph, the heading set larger. */
    @Test
    public void html() throws Exception {
        Snowbnd b = RasterInputs.licensed();
        String f = file("a.htm", ascii("<html><head><title>t</title></head><body><h1>Hello HTML</h1>"
            + "<p>Some <b>text</b> here.</p></body></html>\n"));
        assertEquals(82, b.IMGLOW_get_filetype(f));
        BufferedImage im = decode(b, f, 0);
        int[] rows = new int[im.getHeight()];
        for (int y = 0; y < rows.length; y++) {
            rows[y] = ink(im, 0, y, im.getWidth() - 1, y);
        }
        // two bands of ink: the heading, then a gap, then the paragraph
        int y = 0;
        int[] band = new int[4];
        for (int k = 0; k < 4; k++) {
            while (y < rows.length && (rows[y] > 0) == (k % 2 == 0 ? false : true)) {
                y++;
            }
            band[k] = y;
        }
        assertTrue(band[1] < rows.length);
        assertTrue(band[3] < rows.length);
        int rest = 0;
        for (int k = band[3]; k < rows.length; k++) {
            rest += rows[k];
        }
        assertEquals(0, rest);
        assertTrue("heading " + (band[1] - band[0]) + " paragraph " + (band[3] - band[2]),
            band[1] - band[0] > (band[3] - band[2]) * 3 / 2);
    }

    /**
     * A page with a 4 x 2 RGB image (green, blue over yellow, black quarters) at 110,20 sized
     * 80 x 40 points, a JPEG of the test colour image at 10,20 sized 48 x 32, and text, written
     * plain or encrypted (0 RC4 40-bit, 1 RC4 128-bit, 2 AES 128-bit) with an empty user password.
     */
    static byte[] imagePdf(int encryption) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document d = new Document(new Rectangle(200, 100), 0, 0, 0, 0);
        PdfWriter w = PdfWriter.getInstance(d, out);
        if (encryption >= 0) {
            w.setEncryption(null, ascii("owner"), PdfWriter.ALLOW_PRINTING, encryption);
        }
        d.open();
        PdfContentByte cb = w.getDirectContent();
        BufferedImage im = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
        int[] rgb = {0x00ff00, 0x00ff00, 0x0000ff, 0x0000ff, 0xffff00, 0xffff00, 0, 0};
        im.setRGB(0, 0, 4, 2, rgb, 0, 4);
        cb.addImage(com.lowagie.text.Image.getInstance(im, null), 80, 0, 0, 40, 110, 20);
        cb.addImage(com.lowagie.text.Image.getInstance(RasterInputs.write(RasterInputs.color(), "jpeg")), 48, 0, 0, 32, 10, 20);
        cb.beginText();
        cb.setFontAndSize(BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, false), 12);
        cb.setTextMatrix(100, 70);
        cb.showText("Secret");
        cb.endText();
        d.close();
        return out.toByteArray();
    }

    /** Images in a PDF page (deflated RGB and JPEG); the same page read through each encryption. */
    @Test
    public void pdfImagesAndEncryption() throws Exception {
        Snowbnd b = RasterInputs.licensed();
        BufferedImage plain = decode(b, file("p.pdf", imagePdf(-1)), 0);
        // the image's quarters (points from the top left)
        int s = 200 * 1000 / 72;
        int[][] at = {{130, 50, 0x00ff00}, {170, 50, 0x0000ff}, {130, 70, 0xffff00}, {170, 70, 0x000000}};
        for (int[] a : at) {
            assertEquals(Integer.toHexString(a[2]), a[2], plain.getRGB(a[0] * s / 1000, a[1] * s / 1000) & 0xffffff);
        }
        // the JPEG: its red quarter's middle (12, 8 in the 48 x 32 image) and blue quarter's
        int red = plain.getRGB(22 * s / 1000, 56 * s / 1000), blue = plain.getRGB(22 * s / 1000, 72 * s / 1000);
        assertTrue(Integer.toHexString(red), (red >> 16 & 0xff) > 220 && (red >> 8 & 0xff) < 40 && (red & 0xff) < 40);
        assertTrue(Integer.toHexString(blue), (blue & 0xff) > 220 && (blue >> 16 & 0xff) < 40);
        assertTrue(ink(plain, 100 * s / 1000, 15 * s / 1000, 150 * s / 1000, 34 * s / 1000) > 200);
        for (int enc = 0; enc <= 2; enc++) {
            RasterInputs.assertSame(plain, decode(b, file("e" + enc + ".pdf", imagePdf(enc)), 0), 0);
        }
    }

    /** A one-page 200 x 100 point PDF whose content stream is data under the given filter. */
    static byte[] rawPdf(String filter, String data) {
        return pdfOf("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 100] /Contents 4 0 R >>",
            "<< /Length " + data.length() + " /Filter /" + filter + " >>\nstream\n" + data + "\nendstream");
    }

    /** A PDF of the catalog, one page tree and the given objects numbered from 3, the first of them the page. */
    static byte[] pdfOf(String... more) {
        String[] obj = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>"};
        obj = Arrays.copyOf(obj, 2 + more.length);
        System.arraycopy(more, 0, obj, 2, more.length);
        StringBuilder s = new StringBuilder("%PDF-1.4\n");
        int[] at = new int[obj.length];
        for (int i = 0; i < obj.length; i++) {
            at[i] = s.length();
            s.append(i + 1).append(" 0 obj\n").append(obj[i]).append("\nendobj\n");
        }
        int xref = s.length();
        s.append("xref\n0 ").append(obj.length + 1).append("\n0000000000 65535 f \n");
        for (int o : at) {
            s.append(String.format("%010d 00000 n \n", o));
        }
        return ascii(s.append("trailer\n<< /Size ").append(obj.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n").toString());
    }

    /** An ASCIIHex content stream with spaces between the digit pairs draws its red rectangle. */
    @Test
    public void pdfAsciiHexContent() throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte c : ascii("1 0 0 rg 20 20 60 40 re f")) {
            hex.append(String.format("%02x ", c));
        }
        BufferedImage im = decode(RasterInputs.licensed(), file("hex.pdf", rawPdf("ASCIIHexDecode", hex + ">")), 0);
        int s = 200 * 1000 / 72;
        assertEquals(0xff0000, im.getRGB(50 * s / 1000, 60 * s / 1000) & 0xffffff);
    }

    /** An ASCII85 content stream whose last group is short ends at its ~> and keeps its final fill. */
    @Test
    public void pdfAscii85Content() throws Exception {
        // "1 0 0 rg 20 20 60 40 re f" encoded
        BufferedImage im = decode(RasterInputs.licensed(), file("a85.pdf", rawPdf("ASCII85Decode", "0d&.m0HbCK+>PVn1,'h/0H`2++ED$9Ac~>")), 0);
        int s = 200 * 1000 / 72;
        assertEquals(0xff0000, im.getRGB(50 * s / 1000, 60 * s / 1000) & 0xffffff);
    }

    /** Predicted Flate data and CCITT data whose /DecodeParms is a reference, alone or in an array. */
    @Test
    public void pdfDecodeParmsReference() throws Exception {
        // the page's content: red box, then a blue 2x2 image and a 16x16 fax image whose left half is black
        String data = flatePredicted(ascii("1 0 0 rg 20 20 60 40 re f q 40 0 0 40 100 30 cm /Im1 Do Q q 40 0 0 40 150 30 cm /Im2 Do Q "), 5);
        String blue = flatePredicted(new byte[] {0, 0, -1, 0, 0, -1, 0, 0, -1, 0, 0, -1}, 6);
        byte[] half = new byte[32];
        for (int i = 0; i < half.length; i += 2) {
            half[i] = -1;
        }
        String fax = new String(CCITTG4Encoder.compress(half, 16, 16), StandardCharsets.ISO_8859_1);
        BufferedImage im = decode(RasterInputs.licensed(), file("parms.pdf", pdfOf(
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 100] /Resources << /XObject << /Im1 6 0 R /Im2 7 0 R >> >> /Contents 4 0 R >>",
            "<< /Length " + data.length() + " /Filter /FlateDecode /DecodeParms [5 0 R] >>\nstream\n" + data + "\nendstream",
            "<< /Predictor 12 /Columns 5 >>",
            "<< /Subtype /Image /Width 2 /Height 2 /ColorSpace /DeviceRGB /BitsPerComponent 8 /Length " + blue.length()
                + " /Filter /FlateDecode /DecodeParms 8 0 R >>\nstream\n" + blue + "\nendstream",
            "<< /Subtype /Image /Width 16 /Height 16 /ColorSpace /DeviceGray /BitsPerComponent 1 /Length " + fax.length()
                + " /Filter /CCITTFaxDecode /DecodeParms [9 0 R] >>\nstream\n" + fax + "\nendstream",
            "<< /Predictor 12 /Colors 3 /BitsPerComponent 8 /Columns 2 >>",
            "<< /K -1 /Columns 16 /Rows 16 /BlackIs1 true >>")), 0);
        int s = 200 * 1000 / 72;
        assertEquals(0xff0000, im.getRGB(50 * s / 1000, 60 * s / 1000) & 0xffffff);
        assertEquals(0x0000ff, im.getRGB(120 * s / 1000, 50 * s / 1000) & 0xffffff);
        assertEquals(0, im.getRGB(155 * s / 1000, 50 * s / 1000) & 0xffffff);
        assertEquals(0xffffff, im.getRGB(185 * s / 1000, 50 * s / 1000) & 0xffffff);
    }

    /** The bytes deflated in rows of the given width, each row the PNG Up difference from the one above it. */
    private static String flatePredicted(byte[] bytes, int width) throws Exception {
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        DeflaterOutputStream d = new DeflaterOutputStream(z);
        for (int i = 0; i < bytes.length; i++) {
            if (i % width == 0) {
                d.write(2);
            }
            d.write(bytes[i] - (i < width ? 0 : bytes[i - width]));
        }
        d.close();
        return new String(z.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /** A fill in a colour space named in the page resources (a spot colour) comes out in that colour. */
    @Test
    public void pdfNamedColorSpace() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document d = new Document(new Rectangle(200, 100), 0, 0, 0, 0);
        PdfWriter w = PdfWriter.getInstance(d, out);
        d.open();
        PdfContentByte cb = w.getDirectContent();
        cb.setColorFill(new PdfSpotColor("Red", 1f, Color.RED), 1f);
        cb.rectangle(20, 20, 60, 40);
        cb.fill();
        d.close();
        BufferedImage im = decode(RasterInputs.licensed(), file("spot.pdf", out.toByteArray()), 0);
        int s = 200 * 1000 / 72;
        assertEquals(0xff0000, im.getRGB(50 * s / 1000, 60 * s / 1000) & 0xffffff);
    }

    /** A missing file, a cut-off PDF, and a page past the end of each document kind. */
    @Test
    public void documentErrors() throws Exception {
        Snowbnd b = RasterInputs.licensed();
        String none = new File(tmp.getRoot(), "none.pdf").getPath();
        assertEquals(-2, b.IMGLOW_get_filetype(none));
        assertEquals(-2, b.IMGLOW_get_pages(none));
        assertEquals(-2, b.IMG_decompress_bitmap(none, 0));
        byte[] pdf = pdf(1);
        String cut = file("cut.pdf", java.util.Arrays.copyOf(pdf, 300));
        assertEquals(59, b.IMGLOW_get_filetype(cut));
        assertEquals(-3, b.IMGLOW_get_pages(cut));
        assertEquals(-3, b.IMG_decompress_bitmap(cut, 0));
        assertEquals(-11, b.IMG_decompress_bitmap(file("a.pcl", pcl(0, false)), 1));
        assertEquals(-11, b.IMG_decompress_bitmap(file("a.wmf", wmf()), 1));
        assertEquals(-11, b.IMG_decompress_bitmap(file("a.htm", ascii("<html><body>x</body></html>")), 1));
    }

    /** J2.19: RTF paragraphs on a 300 dpi letter page with one-inch margins; a larger size. */
    @Test
    public void rtf() throws Exception {
        Snowbnd b = RasterInputs.licensed();
        String f = file("a.rtf", ascii("{\\rtf1\\ansi Hello world\\par Second {\\b line}\\par}"));
        assertEquals(87, b.IMGLOW_get_filetype(f));
        assertEquals(1, b.IMGLOW_get_pages(f));
        BufferedImage p1 = decode(b, f, 0);
        assertEquals(2550, p1.getWidth());
        assertEquals(3300, p1.getHeight());
        java.util.List<int[]> lines = OfficeDecodeTest.bands(p1);
        assertEquals(2, lines.size());
        assertTrue(lines.get(0)[0] >= 300 && lines.get(0)[0] < 330);
        assertEquals(0, ink(p1, 0, 0, 299, 3299));
        assertTrue(ink(p1, 300, 0, 312, 3299) > 0);
        int[] small = OfficeDecodeTest.bands(decode(b, file("s.rtf", ascii("{\\rtf1\\ansi Hb\\par}")), 0)).get(0);
        int[] big = OfficeDecodeTest.bands(decode(b, file("b.rtf", ascii("{\\rtf1\\ansi\\fs48 Hb\\par}")), 0)).get(0);
        assertTrue("12 pt " + (small[1] - small[0]) + ", 24 pt " + (big[1] - big[0]), big[1] - big[0] > (small[1] - small[0]) * 3 / 2);
    }

    /** An RTF page break: the lines before it keep their own lines on page 1; a page past the end is -11. */
    @Test
    public void rtfPageBreak() throws Exception {
        Snowbnd b = RasterInputs.licensed();
        String f = file("p.rtf", ascii("{\\rtf1\\ansi One\\par Two\\page Three\\par}"));
        assertEquals(2, b.IMGLOW_get_pages(f));
        assertEquals(2, OfficeDecodeTest.bands(decode(b, f, 0)).size());
        assertEquals(1, OfficeDecodeTest.bands(decode(b, f, 1)).size());
        assertEquals(-11, b.IMG_decompress_bitmap(f, 2));
    }

    /** With a header (read apart from the body) a page past the end of the document is still -11. */
    @Test
    public void rtfPagePastEndWithHeader() throws Exception {
        Snowbnd b = RasterInputs.licensed();
        String f = file("h.rtf", ascii("{\\rtf1\\ansi{\\header H\\par}One\\page Two\\par}"));
        assertEquals(2, b.IMGLOW_get_pages(f));
        assertEquals(-11, b.IMG_decompress_bitmap(f, 2));
    }

    /** A drop-down form field draws only the entry that \ffres chooses. */
    @Test
    public void rtfDropDownField() throws Exception {
        String f = file("d.rtf", ascii("{\\rtf1\\ansi {\\*\\formfield{\\fftype2\\ffres1{\\*\\ffl one}{\\*\\ffl two}{\\*\\ffl three}}}\\par}"));
        assertEquals("two", OfficeDecodeTest.text(RasterInputs.licensed(), f, 0));
    }

    /** RTF cell borders (\clbrdrt and the like with \brdrs\brdrw10, no colour) rule the cells' edges. */
    @Test
    public void rtfTableBorders() throws Exception {
        Snowbnd b = RasterInputs.licensed();
        String side = "\\brdrs\\brdrw10 ";
        String cell = "\\clbrdrt" + side + "\\clbrdrl" + side + "\\clbrdrb" + side + "\\clbrdrr" + side;
        BufferedImage im = decode(b, file("t.rtf", ascii("{\\rtf1\\ansi\\trowd" + cell + "\\cellx1440" + cell
            + "\\cellx2880\\intbl A\\cell B\\cell\\row\\trowd" + cell + "\\cellx1440" + cell
            + "\\cellx2880\\intbl C\\cell D\\cell\\row\\pard x\\par}")), 0);
        int ruled = 0;
        for (int y = 0; y < 600; y++) {
            if (ink(im, 310, y, 890, y) == 581 && ink(im, 310, y - 1, 890, y - 1) != 581) {
                ruled++;
            }
        }
        // rows whose cells are defined with no \\pard between them: the second is ruled too
        assertTrue("rules across the table: " + ruled, ruled >= 3);
        assertTrue(ink(im, 898, 0, 902, 600) > 40);
    }
}
