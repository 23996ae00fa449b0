/*
 * Tests page operations on multi-page TIFF and PDF files through Snowbnd: taking a page out,
 * deleting one, appending one, and writing already compressed data as TIFF pages. Each test builds
 * its inputs in a fresh temporary folder. TIFF results are checked by decoding each page back into
 * the band and comparing pixels with page(n). PDF results are checked with PdfReader page counts
 * and PdfTextExtractor text. Calls that report through a status array write a result code into its
 * first element.
 */
package Snow;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J7: pages taken out of, deleted from and appended to TIFF and PDF files; raw TIFF pages. */
public class PageOpsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String file(String name, byte[] data) throws Exception {
        // Returns a path, because the Snowbnd calls under test take file paths rather than bytes.
        return RasterInputs.file(tmp.getRoot(), name, data).getPath();
    }

    /** A mono page with a black block whose left edge is 8 * n. */
    private static BufferedImage page(int n) {
        // Each page differs in both block position and block height, so any two pages compare
        // unequal. For example, page(2) has its block over columns 16 to 23 and rows 4 to 13. n
        // must stay small enough that 8 * n + 8 fits within RasterInputs.W.
        BufferedImage im = new BufferedImage(RasterInputs.W, RasterInputs.H, BufferedImage.TYPE_BYTE_BINARY);
        Graphics2D g = im.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, RasterInputs.W, RasterInputs.H);
        g.setColor(Color.BLACK);
        g.fillRect(8 * n, 4, 8, 8 + n);
        g.dispose();
        return im;
    }

    private static String text(byte[] pdf, int page) throws Exception {
        // PdfTextExtractor counts pages from 1, while the Snowbnd page index is zero-based;
        // IMGLOW_extract_page(f, 1, ...) therefore yields the text "Page2 hello".
        return new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(page).trim();
    }

    /** J7 on TIFF: page 2 of 3 taken out as a one-page file; a page appended as the fourth. */
    @Test
    public void tiffPages() throws Exception {
        Snowbnd b = RasterInputs.licensed();
        String f = file("three.tif", RasterInputs.write("tiff", "CCITT T.6", page(0), page(1), page(2)));
        // A one-element out-parameter; each IMGLOW call below writes its status code into
        // status[0].
        int[] status = new int[1];
        // Index 1 is the second of the three pages, so the one-page file must decode to page(1).
        byte[] one = b.IMGLOW_extract_page(f, 1, status);
        assertEquals(0, status[0]);
        String g = file("one.tif", one);
        assertEquals(1, b.IMGLOW_get_pages(g));
        assertEquals(0, b.IMG_decompress_bitmap(g, 0));
        RasterInputs.assertSame(page(1), RasterInputs.band(b), 0);
        // The stream overload is given index 2, the last page, of a freshly written three-page
        // TIFF.
        byte[] fromStream = b.IMGLOW_extract_page(new DataInputStream(new ByteArrayInputStream(RasterInputs.write("tiff", null,
            page(0), page(1), page(2)))), 2, status);
        assertEquals(0, b.IMG_decompress_bitmap(file("s.tif", fromStream), 0));
        RasterInputs.assertSame(page(2), RasterInputs.band(b), 0);
        // A page with a different compression from the G4 pages already in the file is appended.
        // The four-page loop that follows shows that both kinds decode.
        assertTrue(b.IMGLOW_append_page(f, RasterInputs.write("tiff", "LZW", page(3)), 43) >= 0);
        assertEquals(4, b.IMGLOW_get_pages(f));
        // Checks both that the three original pages are untouched and that the appended page comes
        // last.
        for (int p = 0; p < 4; p++) {
            assertEquals(0, b.IMG_decompress_bitmap(f, p));
            RasterInputs.assertSame(page(p), RasterInputs.band(b), 0);
        }
    }

    /** J7 on PDF: extract, delete and append pages through the page manipulator. */
    @Test
    public void pdfPages() throws Exception {
        Snowbnd b = new Snowbnd();
        byte[] three = DocumentDecodeTest.pdf(3);
        String f = file("three.pdf", three);
        int[] status = new int[1];
        byte[] two = b.IMGLOW_extract_page(f, 1, status);
        assertEquals(1, new PdfReader(two).getNumberOfPages());
        assertEquals("Page2 hello", text(two, 1));
        // Delete returns the shortened PDF as bytes. The file at f keeps three pages, since the
        // append below brings it to four.
        byte[] rest = b.IMGLOW_delete_page(f, 1, status);
        assertEquals(0, status[0]);
        assertEquals(2, new PdfReader(rest).getNumberOfPages());
        assertEquals("Page1 hello", text(rest, 1));
        assertEquals("Page3 hello", text(rest, 2));
        // Deleting index 0 from a stream of the original bytes leaves the second page first.
        rest = b.IMGLOW_delete_page(new DataInputStream(new ByteArrayInputStream(three)), 0, status);
        assertEquals("Page2 hello", text(rest, 1));
        // The path form of append rewrites the file in place and returns a positive value, so its
        // result is read back from disk.
        assertTrue(b.IMGLOW_append_page(f, two, 59) > 0);
        byte[] four = java.nio.file.Files.readAllBytes(new File(f).toPath());
        assertEquals(4, new PdfReader(four).getNumberOfPages());
        assertEquals("Page2 hello", text(four, 4));
        // The stream overload returns the combined bytes rather than writing a file, giving 4 + 1
        // pages.
        byte[] five = b.IMGLOW_append_page(new DataInputStream(new ByteArrayInputStream(four)), two, 59, status);
        assertEquals(5, new PdfReader(five).getNumberOfPages());
        String fresh = new File(tmp.getRoot(), "new.pdf").getPath();
        // Appending to a path that does not exist yet creates a PDF holding only the appended
        // page.
        assertTrue(b.IMGLOW_append_page(fresh, two, 59) > 0);
        assertEquals(1, new PdfReader(fresh).getNumberOfPages());
        // delete works on PDF only; a stream append only makes PDF
        assertNull(b.IMGLOW_delete_page(file("a.tif", RasterInputs.write("tiff", null, page(0))), 0, status));
        assertEquals(-7, status[0]);
        // The same stream append with type code 43 in place of 59 is refused with a null result.
        assertNull(b.IMGLOW_append_page(new DataInputStream(new ByteArrayInputStream(four)), two, 43, status));
        assertEquals(-7, status[0]);
        // The cast selects the String overload; a null path gives null and status -4.
        assertNull(b.IMGLOW_extract_page((String) null, 0, status));
        assertEquals(-4, status[0]);
    }

    /** J7: already compressed data written as TIFF pages; a second write adds a page. */
    @Test
    public void writeTiffStream() throws Exception {
        Snowbnd b = RasterInputs.licensed();
        // The G4 strip of page(1) is the compressed payload. The header fields below describe its
        // size and depth.
        byte[] g4 = RasterInputs.strip(page(1), "CCITT T.6");
        Dib_Head h = new Dib_Head();
        h.biWidth = RasterInputs.W;
        h.biHeight = RasterInputs.H;
        h.biBitCount = 1;
        h.biPlanes = 1;
        // This test pairs compression code 4 with the CCITT T.6 strip, and code 0 further down
        // with the raw packed rows.
        h.biCompression = 4;
        String f = new File(tmp.getRoot(), "raw.tif").getPath();
        // Five leading bytes precede the strip. The call is passed the strip's length and an
        // offset of 5, so it must skip them.
        byte[] data = new byte[g4.length + 5];
        System.arraycopy(g4, 0, data, 5, g4.length);
        assertEquals(0, b.IMGLOW_write_tiff_stream(h, data, g4.length, 5, f));
        byte[] packed = ((java.awt.image.DataBufferByte) page(2).getRaster().getDataBuffer()).getData();
        h.biCompression = 0;
        // A second write to the same path adds a page rather than replacing the file; the page
        // count then reads 2.
        assertEquals(0, b.IMGLOW_write_tiff_stream(h, packed, packed.length, 0, f));
        assertEquals(2, b.IMGLOW_get_pages(f));
        assertEquals(0, b.IMG_decompress_bitmap(f, 0));
        RasterInputs.assertSame(page(1), RasterInputs.band(b), 0);
        assertEquals(0, b.IMG_decompress_bitmap(f, 1));
        RasterInputs.assertSame(page(2), RasterInputs.band(b), 0);
        assertEquals(-4, b.IMGLOW_write_tiff_stream(h, packed, packed.length, 0, (String) null));
    }
}
