package Snow;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.NodeList;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J9 text extraction and search, J4 documents saved from extracted pages and converted. */
public class TextTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String file(String name, byte[] data) throws Exception {
        return RasterInputs.file(tmp.getRoot(), name, data).getPath();
    }

    private static byte[] extract(Snowbnd b, String path, int page, boolean svg) {
        int[] read = new int[1], status = new int[1];
        byte[] t = svg ? b.IMGLOW_extract_text_svg(path, read, status, page) : b.IMGLOW_extract_text(path, read, status, page);
        assertEquals(0, status[0]);
        return java.util.Arrays.copyOf(t, read[0]);
    }

    /** Each text piece as "x,y:text" (position in points, y the baseline from the top). */
    private static List<String> pieces(byte[] text) {
        Matcher m = Pattern.compile("/Xpos ([-0-9.]+)\\s+/Ypos ([-0-9.]+)\\s+/Xsize [-0-9.]+\\s+/Ysize [-0-9.]+\\s+%%SOT\\s(.*?)\\s%%EOT",
            Pattern.DOTALL).matcher(new String(text, StandardCharsets.ISO_8859_1));
        List<String> out = new ArrayList<String>();
        while (m.find()) {
            out.add(Math.round(Float.parseFloat(m.group(1))) + "," + Math.round(Float.parseFloat(m.group(2))) + ":" + m.group(3));
        }
        return out;
    }

    private static void near(int want, float got) {
        assertTrue("want " + want + " got " + got, Math.abs(want - got) <= 3);
    }

    /** J9: the words of a PDF page with their places, and of a text page at its margins. */
    @Test
    public void extractText() throws Exception {
        Snowbnd b = new Snowbnd();
        String pdf = file("a.pdf", DocumentDecodeTest.pdf(2));
        List<String> p = pieces(extract(b, pdf, 1, false));
        assertEquals(p.toString(), 2, p.size());
        assertTrue(p.get(0), p.get(0).endsWith(":Page2"));
        assertTrue(p.get(1), p.get(1).endsWith(":hello"));
        near(100, Float.parseFloat(p.get(0).split("[,:]")[0]));
        near(30, Float.parseFloat(p.get(0).split("[,:]")[1]));
        assertTrue(pieces(extract(b, pdf, 0, false)).get(0).endsWith(":Page1"));
        String txt = file("a.txt", "Hello world\nThe quick brown fox\n".getBytes(StandardCharsets.ISO_8859_1));
        p = pieces(extract(b, txt, 0, false));
        assertEquals(2, p.size());
        // one inch in, the baselines one auto-sized line (31 pixels at 200 dpi) apart
        assertEquals("72,65:Hello world", p.get(0));
        assertEquals("72,76:The quick brown fox", p.get(1));
        // RTF: the space after a \\u character's fallback is a word break
        p = pieces(extract(RasterInputs.licensed(), file("u.rtf", "{\\rtf1\\ansi caf\\u233? ok\\par}".getBytes(StandardCharsets.ISO_8859_1)), 0, false));
        assertEquals(p.toString(), 2, p.size());
    }

    /** J9: a word's places on the page, the window around it; a match across two lines. */
    @Test
    public void searchText() throws Exception {
        Snowbnd b = new Snowbnd();
        byte[] t = extract(b, file("a.pdf", DocumentDecodeTest.pdf(1)), 0, false);
        int[] ret = new int[1];
        SNBD_SEARCH_RESULT[] r = b.IMGLOW_search_text(t, "HELLO", 10, ret);
        assertEquals(1, ret[0]);
        assertEquals(1, r.length);
        assertEquals(1, r[0].rc.length);
        IMG_RECT rc = r[0].rc[0];
        near(138, rc.left);
        near(30, rc.bottom);
        assertTrue(rc.right - rc.left > 20 && rc.right - rc.left < 30 && rc.bottom > rc.top);
        assertEquals("age1 hello", new String(r[0].rawData, StandardCharsets.ISO_8859_1));
        assertArrayEquals(new byte[] {0, 0, 0, 0, 0, 1, 1, 1, 1, 1}, r[0].rawMask);
        byte[] two = extract(b, file("b.txt", "Hello world\nThe quick brown fox\n".getBytes(StandardCharsets.ISO_8859_1)), 0, false);
        r = b.IMGLOW_search_text(two, "world the", 0, ret);
        assertEquals(1, ret[0]);
        assertEquals(2, r[0].rc.length);
        assertTrue(r[0].rc[0].top < r[0].rc[1].top);
        assertEquals(72, r[0].rc[1].left);
        // the words' own width (an em, 11 pt, a char at most) and the line's height
        assertTrue(r[0].rc[0].left > 72 && r[0].rc[0].right < 72 + 11 * 11);
        assertEquals(11, r[0].rc[1].bottom - r[0].rc[1].top);
        assertEquals(0, b.IMGLOW_search_text(t, "absent", 0, ret).length);
        assertEquals(0, ret[0]);
        assertNull(b.IMGLOW_search_text(t, "", 0, ret));
        assertEquals(-42, ret[0]);
    }

    /** J4 and J9: a page's text saved as PDF (a second save adds a page) and as SVG. */
    @Test
    public void saveDocument() throws Exception {
        Snowbnd b = new Snowbnd();
        byte[] t = extract(b, file("a.txt", "Hello world\nThe quick brown fox\n".getBytes(StandardCharsets.ISO_8859_1)), 0, false);
        String out = new File(tmp.getRoot(), "out.pdf").getPath();
        assertEquals(0, b.IMG_save_document(out, t, 59));
        PdfReader r = new PdfReader(out);
        assertEquals(1, r.getNumberOfPages());
        assertEquals(612, (int) r.getPageSize(1).getWidth());
        assertEquals("Hello world\nThe quick brown fox", new PdfTextExtractor(r).getTextFromPage(1).trim());
        assertEquals(0, b.IMG_save_document(out, t, 59));
        assertEquals(2, new PdfReader(out).getNumberOfPages());
        assertEquals(-7, b.IMG_save_document(out, t, 43));
        byte[] svg = extract(b, file("a.pdf", DocumentDecodeTest.pdf(1)), 0, true);
        String s = new File(tmp.getRoot(), "out.svg").getPath();
        assertEquals(0, b.IMG_save_document(s, svg, 102));
        NodeList texts = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(s)).getElementsByTagName("text");
        assertEquals(2, texts.getLength());
        assertEquals("Page1", texts.item(0).getTextContent());
        assertEquals("hello", texts.item(1).getTextContent());
        near(138, Float.parseFloat(((org.w3c.dom.Element) texts.item(1)).getAttribute("x")));
    }

    /** J9: SVG data cut before its end marker is refused and leaves no file. */
    @Test
    public void saveDocumentCut() throws Exception {
        String s = new File(tmp.getRoot(), "cut.svg").getPath();
        byte[] cut = "%%SOF\n/PageWidth 612\n/PageHeight 792\n/Xpos 72\n".getBytes(StandardCharsets.ISO_8859_1);
        assertTrue(new Snowbnd().IMG_save_document(s, cut, 102) < 0);
        assertTrue(!new File(s).exists());
    }

    /** J4: a .docx converted to PDF; a missing input, no names and a directory for output. */
    @Test
    public void convertDocument() throws Exception {
        Snowbnd b = new Snowbnd();
        String docx = file("a.docx", OfficeDecodeTest.ooxml("Microsoft Office Word", "word/document.xml", "word/document.xml",
            "<w:document xmlns:w=\"w\"><w:body><w:p><w:r><w:t>Hello docx</w:t></w:r></w:p></w:body></w:document>"));
        String out = new File(tmp.getRoot(), "c.pdf").getPath();
        int n = b.IMG_convert_document(docx, out, 59);
        assertEquals(new File(out).length(), n);
        assertEquals("Hello docx", new PdfTextExtractor(new PdfReader(out)).getTextFromPage(1).trim());
        assertEquals(-2, b.IMG_convert_document(new File(tmp.getRoot(), "none.docx").getPath(), out, 59));
        assertEquals(-4, b.IMG_convert_document("", out, 59));
        assertEquals(-6, b.IMG_convert_document(docx, tmp.getRoot().getPath(), 59));
    }
}
