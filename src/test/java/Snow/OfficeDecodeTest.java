package Snow;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J2.20 to J2.24: the compound-file formats (.doc, .xls, .ppt, .msg) and the OOXML packages. */
public class OfficeDecodeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String file(String name, byte[] data) throws Exception {
        return RasterInputs.file(tmp.getRoot(), name, data).getPath();
    }

    private static byte[] utf16(String s) {
        return s.getBytes(StandardCharsets.UTF_16LE);
    }

    private static byte[] latin(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    private BufferedImage decode(Snowbnd b, String path, int page) {
        assertEquals(0, b.IMG_decompress_bitmap(path, page));
        return RasterInputs.band(b);
    }

    /** A message from Ann to Bob with a plain text body and, optionally, an HTML one. */
    private byte[] message(String html) {
        String[] names = {"__substg1.0_0C1A001F", "__substg1.0_0E04001F", "__substg1.0_0037001F", "__substg1.0_1000001F",
            "__substg1.0_10130102"};
        byte[][] streams = {utf16("Ann"), utf16("Bob"), utf16("Hi there"), utf16("Body line"), html == null ? null : latin(html)};
        int n = html == null ? 4 : 5;
        return Compound.file(java.util.Arrays.copyOf(names, n), java.util.Arrays.copyOf(streams, n));
    }

    /** J2.23: the message renders as its header lines above the body, as a text page would. */
    @Test
    public void outlookMessage() throws Exception {
        Snowbnd b = RasterInputs.licensed();
        String f = file("a.msg", message(null));
        assertEquals(1, b.IMGLOW_get_pages(f));
        BufferedImage im = decode(b, f, 0);
        BufferedImage text = decode(b, file("a.txt", latin("From: Ann\r\nTo: Bob\r\nSubject: Hi there\r\n\r\nBody line")), 0);
        RasterInputs.assertSame(text, im, 0);
        assertTrue(DocumentDecodeTest.all(im) > 1000);
    }

    /** The preferred HTML body goes through the HTML filter with the header in front. */
    @Test
    public void messageBodyForms() throws Exception {
        Snowbnd b = RasterInputs.licensed();
        String f = file("b.msg", message("<html><body><h1>Big</h1></body></html>"));
        BufferedImage plain = decode(b, f, 0);
        assertEquals(0, b.IMGLOW_set_msg_render_preference(82));
        BufferedImage html = decode(b, f, 0);
        BufferedImage want = decode(b, file("b.htm", latin("<html><body><p>From: Ann<br>To: Bob<br>Subject: Hi there<br></p>"
            + "<h1>Big</h1></body></html>")), 0);
        RasterInputs.assertSame(want, html, 0);
        assertTrue(plain.getWidth() != html.getWidth() || DocumentDecodeTest.all(plain) != DocumentDecodeTest.all(html));
        assertEquals(-7, b.IMGLOW_set_msg_render_preference(5));
        assertEquals(0, b.IMGLOW_set_msg_render_preference(38));
    }

    /** A body of 4096 bytes or more is read from the file's own sectors, not the mini stream. */
    @Test
    public void messageLargeBody() throws Exception {
        Snowbnd b = RasterInputs.licensed();
        StringBuilder body = new StringBuilder();
        for (int i = 0; body.length() < 2100; i++) {
            body.append("line ").append(i).append("\r\n");
        }
        byte[] m = Compound.file(new String[] {"__substg1.0_0037001E", "__substg1.0_1000001F"},
            new byte[][] {latin("Long"), utf16(body.toString())});
        BufferedImage im = decode(b, file("c.msg", m), 0);
        RasterInputs.assertSame(decode(b, file("c.txt", latin("From: \r\nTo: \r\nSubject: Long\r\n\r\n" + body)), 0), im, 0);
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** A compressed RTF body: literals and references into the preset dictionary; a stored one. */
    @Test
    public void compressedRtf() throws Exception {
        byte[] in = hex("2d0000002b0000004c5a4675f1c5c7a703000a007263706731323542320af32068656c09002062770"
            + "5b06c647d0a800fa0");
        assertEquals("{\\rtf1\\ansi\\ansicpg1252\\pard hello world}\r\n", new String(msg.decompressRtf(in), "ISO-8859-1"));
        byte[] stored = hex("0f000000" + "05000000" + "4d454c41" + "00000000" + "7b5c7274667d");
        assertEquals("{\\rtf", new String(msg.decompressRtf(stored), "ISO-8859-1"));
    }

    private String resource(String name) throws Exception {
        java.io.InputStream in = getClass().getResourceAsStream("/office/" + name);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1;) {
            out.write(c);
        }
        in.close();
        return file(name, out.toByteArray());
    }

    /** The text pieces (between the start and end of text marks) of a page's extracted text. */
    static String text(Snowbnd b, String path, int page) throws Exception {
        int[] read = new int[1], status = new int[1];
        byte[] t = b.IMGLOW_extract_text(path, read, status, page);
        assertEquals(0, status[0]);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("%%SOT\\s(.*?)\\s%%EOT", java.util.regex.Pattern.DOTALL)
            .matcher(new String(t, 0, read[0], "ISO-8859-1"));
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            out.append(m.group(1));
        }
        return out.toString();
    }

    private static void assertBlack(BufferedImage im, int x0, int y0, int x1, int y1) {
        assertEquals((x1 - x0 + 1) * (y1 - y0 + 1), DocumentDecodeTest.ink(im, x0, y0, x1, y1));
    }

    /**
     * J2.21: a workbook of two sheets (3 rows and 1 row under a header, a filled rectangle
     * anchored over rows 3 to 8) prints a page per sheet at 300 dpi.
     */
    @Test
    public void excelWorkbook() throws Exception {
        Snowbnd b = RasterInputs.licensed();
        String f = resource("book.xls");
        assertEquals(84, b.IMGLOW_get_filetype(f));
        assertEquals(2, b.IMGLOW_get_pages(f));
        int[] rowLines = {149, 211, 273, 335, 397};
        for (int page = 0; page < 2; page++) {
            BufferedImage im = decode(b, f, page);
            assertEquals(2550, im.getWidth());
            assertEquals(1, b.getBitsPerPixel());
            assertBlack(im, 1560, 340, 1820, 640);
            assertEquals(0, DocumentDecodeTest.ink(im, 1540, 320, 1550, 660) + DocumentDecodeTest.ink(im, 1830, 320, 1840, 660));
            // the cell borders down the first column: a line at the top of each row and below the last
            for (int i = 0; i < rowLines.length; i++) {
                assertEquals("row line " + i + " page " + page, i < (page == 0 ? 5 : 3) ? 1 : 0,
                    DocumentDecodeTest.ink(im, 160, rowLines[i], 160, rowLines[i]));
            }
        }
        String t = text(b, f, 0);
        assertTrue(t, t.contains("Item 2") && t.contains("37.50") && t.contains("NameAmountNote"));
        t = text(b, f, 1);
        assertTrue(t, t.contains("Item 0") && t.contains("12.50") && !t.contains("Item 1"));
        assertEquals(-11, b.IMG_decompress_bitmap(f, 2));
    }

    /** With only the top border left in the bordered cells' format, each row of the first column has a line above it and none below. */
    @Test
    public void excelTopBorderOnly() throws Exception {
        byte[] xls = java.nio.file.Files.readAllBytes(new java.io.File(resource("book.xls")).toPath());
        // that format's border bytes: left and right, then top and bottom, all thin
        int at = new String(xls, "ISO-8859-1").indexOf(new String(hex("000000000100200000001111"), "ISO-8859-1")) + 10;
        xls[at] = 0;
        xls[at + 1] = 1;
        BufferedImage im = decode(RasterInputs.licensed(), file("top.xls", xls), 0);
        int[] rowLines = {149, 211, 273, 335, 397};
        for (int i = 0; i < rowLines.length; i++) {
            assertEquals("row line " + i, i < 4 ? 1 : 0, DocumentDecodeTest.ink(im, 160, rowLines[i], 160, rowLines[i]));
        }
    }

    /** A zero in a cell of the general format is written as 0. */
    @Test
    public void excelZeroGeneral() throws Exception {
        byte[] xls = java.nio.file.Files.readAllBytes(new java.io.File(resource("book.xls")).toPath());
        // the first amount (row 1, column 1, format 17, 12.5) becomes a 0 in format 16 (general)
        int at = new String(xls, "ISO-8859-1").indexOf(new String(hex("03020e00010001001100"), "ISO-8859-1")) + 8;
        xls[at] = 16;
        java.util.Arrays.fill(xls, at + 2, at + 10, (byte) 0);
        String t = text(RasterInputs.licensed(), file("zero.xls", xls), 0);
        assertTrue(t, t.contains("Item 004") && !t.contains("0.00"));
    }

    /** J2.22: a 720 x 540 point presentation, a text box and a black rectangle on each slide, at 300 dpi. */
    @Test
    public void powerPointSlides() throws Exception {
        Snowbnd b = RasterInputs.licensed();
        String f = resource("slides.ppt");
        assertEquals(85, b.IMGLOW_get_filetype(f));
        assertEquals(2, b.IMGLOW_get_pages(f));
        for (int page = 0; page < 2; page++) {
            BufferedImage im = decode(b, f, page);
            assertEquals(3000, im.getWidth());
            assertEquals(2250, im.getHeight());
            // the rectangle: 72,288 pt, (144 + 144 page) x 144 pt
            int right = 300 + 600 * (page + 1);
            assertBlack(im, 303, 1203, right - 3, 1797);
            assertEquals(0, DocumentDecodeTest.ink(im, 290, 1190, 296, 1810) + DocumentDecodeTest.ink(im, right + 4, 1190, right + 10, 1810)
                + DocumentDecodeTest.ink(im, 290, 1805, right + 10, 1810));
            // the text box, 72,72 pt, 432 x 72 pt, and nothing between it and the rectangle
            assertTrue(DocumentDecodeTest.ink(im, 300, 300, 2100, 600) > 2000);
            assertEquals(0, DocumentDecodeTest.ink(im, 0, 610, 2999, 1190));
        }
    }

    /** J2.20: a Word document's page at 300 dpi with one-inch side margins; its text. */
    @Test
    public void wordDocument() throws Exception {
        Snowbnd b = RasterInputs.licensed();
        String f = resource("letter.doc");
        assertEquals(86, b.IMGLOW_get_filetype(f));
        assertEquals(1, b.IMGLOW_get_pages(f));
        BufferedImage im = decode(b, f, 0);
        assertEquals(2550, im.getWidth());
        assertEquals(3300, im.getHeight());
        int n = DocumentDecodeTest.all(im);
        assertTrue(n > 10000);
        assertEquals(n, DocumentDecodeTest.ink(im, 295, 0, 2255, 3299));
        assertTrue(DocumentDecodeTest.ink(im, 295, 0, 310, 3299) > 0);
        String t = text(b, f, 0);
        assertTrue(t, t.contains("HelloWorddocument") && t.contains("boldtext") && t.contains("Paragraph1."));
    }

    /** A page-break character and a paragraph that breaks the page before it each start a page. */
    @Test
    public void wordPageBreaks() throws Exception {
        Snowbnd b = RasterInputs.licensed();
        byte[] text = latin("One\r\fTwo\rThree\r"), main = new byte[1536], table = new byte[12];
        // the FIB: text from offset 512, one property page (page 2) whose paragraph 521 to 527 has
        // sprmPFPageBreakBefore
        ByteBuffer.wrap(main).order(ByteOrder.LITTLE_ENDIAN).putShort(0, (short) 0xA5EC).putInt(24, 512).putInt(76, text.length)
            .putInt(262, 12).putInt(1024, 521).putInt(1028, 527).put(1032, (byte) 128).put(1280, (byte) 3).putInt(1283, 0x012407)
            .put(1535, (byte) 1);
        ByteBuffer.wrap(table).order(ByteOrder.LITTLE_ENDIAN).putInt(0, 521).putInt(4, 527).putInt(8, 2);
        System.arraycopy(text, 0, main, 512, text.length);
        String f = file("breaks.doc", Compound.file(new String[] {"WordDocument", "0Table"}, new byte[][] {main, table}));
        assertEquals(3, b.IMGLOW_get_pages(f));
        int top = bands(decode(b, f, 0)).get(0)[0];
        for (int page = 1; page < 3; page++) {
            java.util.List<int[]> lines = bands(decode(b, f, page));
            assertEquals(1, lines.size());
            assertEquals(top, lines.get(0)[0], 10);
        }
        assertEquals("Three", text(b, f, 2));
        assertEquals(-11, b.IMG_decompress_bitmap(f, 3));
        int[] read = new int[1], status = new int[1];
        assertEquals(null, b.IMGLOW_extract_text(f, read, status, 3));
        assertEquals(-11, status[0]);
    }

    /**
     * A .doc whose text starts at offset 512 and whose character 519 (the eighth) is special
     * (sprmCFSpec) with one more four-byte sprm, in one character property page (page 3).
     */
    private static byte[] special(byte[] text, int sprm, int value, byte[] data) {
        byte[] main = new byte[2048], table = new byte[12];
        ByteBuffer.wrap(main).order(ByteOrder.LITTLE_ENDIAN).putShort(0, (short) 0xA5EC).putInt(24, 512).putInt(76, text.length)
            .putInt(254, 12).putInt(1536, 519).putInt(1540, 520).put(1544, (byte) 128).put(1792, (byte) 9)
            .putInt(1793, 0x010855).putShort(1796, (short) sprm).putInt(1798, value).put(2047, (byte) 1);
        System.arraycopy(text, 0, main, 512, text.length);
        ByteBuffer.wrap(table).order(ByteOrder.LITTLE_ENDIAN).putInt(0, 519).putInt(4, 520).putInt(8, 3);
        return Compound.file(new String[] {"WordDocument", "0Table", "Data"}, new byte[][] {main, table, data});
    }

    /** A symbol character (sprmCSymbol: font 0, character 0xB7) is drawn in place of its '(', and the line after it. */
    @Test
    public void wordSymbolCharacter() throws Exception {
        String f = file("symbol.doc", special(latin("Before ( after symbol.\r"), 0x6A09, 0xB7 << 16, new byte[0]));
        String t = text(RasterInputs.licensed(), f, 0);
        assertTrue(t, t.matches("Before[^(]+aftersymbol\\."));
    }

    /** An inline picture takes its width in the line: the text after it is drawn after it. */
    @Test
    public void wordInlinePicture() throws Exception {
        Snowbnd b = RasterInputs.licensed();
        BufferedImage png = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = png.getGraphics();
        g.setColor(java.awt.Color.RED);
        g.fillRect(0, 0, 20, 30);
        g.setColor(java.awt.Color.BLUE);
        g.fillRect(20, 0, 20, 30);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(png, "png", out);
        // the Data stream: the picture's header (size, then 1800 x 1350 twips at 100%), then the PNG
        byte[] data = new byte[68 + out.size()], text = latin("Before \001 after picture.\r");
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).putInt(0, data.length).putShort(28, (short) 1800)
            .putShort(30, (short) 1350);
        System.arraycopy(out.toByteArray(), 0, data, 68, out.size());
        // its run is special with its picture at 0 in Data (sprmCPicLocation)
        String f = file("picture.doc", special(text, 0x6A03, 0, data));
        assertEquals(0, b.IMGLOW_set_document_input(100, 24, 86));
        BufferedImage im = decode(b, f, 0);
        int left = im.getWidth(), right = 0, top = im.getHeight(), bottom = 0;
        for (int y = 0; y < im.getHeight(); y++) {
            for (int x = 0; x < im.getWidth(); x++) {
                int c = im.getRGB(x, y) & 0xffffff;
                if (c == 0xff0000 || c == 0x0000ff) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        assertEquals(125, right - left + 1, 2);
        // no text is drawn over the picture, and the text before and after it stands beside it
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                int c = im.getRGB(x, y) & 0xffffff;
                assertTrue(x + "," + y, c == 0xff0000 || c == 0x0000ff);
            }
        }
        assertTrue(DocumentDecodeTest.ink(im, 0, top, left - 1, bottom) > 0);
        assertTrue(DocumentDecodeTest.ink(im, right + 1, top, im.getWidth() - 1, bottom) > 0);
    }

    private static void put(java.util.zip.ZipOutputStream z, String name, String text, boolean stored) throws Exception {
        byte[] b = text.getBytes("UTF-8");
        java.util.zip.ZipEntry e = new java.util.zip.ZipEntry(name);
        if (stored) {
            java.util.zip.CRC32 crc = new java.util.zip.CRC32();
            crc.update(b);
            e.setMethod(java.util.zip.ZipEntry.STORED);
            e.setSize(b.length);
            e.setCompressedSize(b.length);
            e.setCrc(crc.getValue());
        }
        z.putNextEntry(e);
        z.write(b);
        z.closeEntry();
    }

    /** An OOXML package: the application and main part that name its kind, then the parts given. */
    static byte[] ooxml(String app, String main, String... parts) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(out, StandardCharsets.ISO_8859_1);
        put(z, "_rels/.rels", "<Relationships/>", false);
        put(z, "[Content_Types].xml", "<Types><Override PartName=\"/" + main + "\"/></Types>", true);
        put(z, "docProps/app.xml", "<Properties><Application>" + app + "</Application></Properties>", true);
        for (int i = 0; i < parts.length; i += 2) {
            put(z, parts[i], parts[i + 1], true);
        }
        z.close();
        return out.toByteArray();
    }

    /** The rows holding ink, as runs: {first, last} for each band of rows. */
    static java.util.List<int[]> bands(BufferedImage im) {
        java.util.List<int[]> out = new java.util.ArrayList<int[]>();
        int start = -1;
        for (int y = 0; y <= im.getHeight(); y++) {
            boolean ink = y < im.getHeight() && DocumentDecodeTest.ink(im, 0, y, im.getWidth() - 1, y) > 0;
            if (ink && start < 0) {
                start = y;
            } else if (!ink && start >= 0) {
                out.add(new int[] {start, y - 1});
                start = -1;
            }
        }
        return out;
    }

    /** J2.24: .docx, .xlsx, .pptx and .odt packages rendered through the ooxml filter by way of PDF. */
    @Test
    public void ooxmlPackages() throws Exception {
        Snowbnd b = RasterInputs.licensed();
        String docx = file("a.docx", ooxml("Microsoft Office Word", "word/document.xml", "word/document.xml",
            "<w:document xmlns:w=\"w\"><w:body><w:p><w:r><w:t>Hello docx</w:t></w:r></w:p>"
            + "<w:p><w:r><w:t>Second para</w:t></w:r></w:p></w:body></w:document>"));
        String xlsx = file("a.xlsx", ooxml("Microsoft Excel", "xl/workbook.xml", "xl/workbook.xml", "<workbook/>",
            "xl/sharedStrings.xml", "<sst><si><t>Name</t></si></sst>", "xl/worksheets/sheet1.xml",
            "<worksheet><sheetData><row r=\"1\"><c r=\"A1\" t=\"s\"><v>0</v></c></row>"
            + "<row r=\"2\"><c r=\"A2\"><v>42</v></c></row></sheetData></worksheet>"));
        String pptx = file("a.pptx", ooxml("Microsoft Office PowerPoint", "ppt/presentation.xml", "ppt/presentation.xml",
            "<p:presentation xmlns:p=\"p\"><p:sldSz cx=\"9144000\" cy=\"6858000\"/></p:presentation>",
            "ppt/slides/slide1.xml", "<p:sld xmlns:p=\"p\" xmlns:a=\"a\"><a:p><a:r><a:t>Slide one</a:t></a:r></a:p></p:sld>",
            "ppt/slides/slide2.xml", "<p:sld xmlns:p=\"p\" xmlns:a=\"a\"><a:p><a:r><a:t>Slide two</a:t></a:r></a:p></p:sld>"));
        assertEquals(93, b.IMGLOW_get_filetype(docx));
        assertEquals(95, b.IMGLOW_get_filetype(xlsx));
        assertEquals(100, b.IMGLOW_get_filetype(pptx));
        assertEquals(-33, b.IMGLOW_set_ooxml_intermediate_format(93, 5));
        assertEquals(0, b.IMGLOW_set_ooxml_intermediate_format(93, 59));
        assertEquals(0, b.IMGLOW_set_ooxml_intermediate_format(95, 59));
        BufferedImage im = decode(b, docx, 0);
        assertEquals(1700, im.getWidth());
        assertEquals(2200, im.getHeight());
        assertEquals(2, bands(im).size());
        assertTrue(bands(im).get(0)[0] > 100 && bands(im).get(1)[1] < 300);
        im = decode(b, xlsx, 0);
        assertEquals(2200, im.getWidth());
        assertEquals(2, bands(im).size());
        assertEquals(2, b.IMGLOW_get_pages(pptx));
        im = decode(b, pptx, 1);
        assertEquals(2000, im.getWidth());
        assertEquals(1500, im.getHeight());
        assertEquals(1, bands(im).size());
        assertEquals("Slidetwo", text(b, pptx, 1));
        java.io.ByteArrayOutputStream odt = new java.io.ByteArrayOutputStream();
        java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(odt, StandardCharsets.ISO_8859_1);
        put(z, "mimetype", "application/vnd.oasis.opendocument.text", true);
        put(z, "content.xml", "<office:document-content xmlns:office=\"o\" xmlns:text=\"t\"><office:body><office:text>"
            + "<text:p>Hello odt</text:p></office:text></office:body></office:document-content>", true);
        z.close();
        String f = file("a.odt", odt.toByteArray());
        assertEquals(96, b.IMGLOW_get_filetype(f));
        im = decode(b, f, 0);
        assertEquals(1700, im.getWidth());
        assertEquals(1, bands(im).size());
    }
}
