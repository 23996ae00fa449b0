/*
 * Checks the format detection and header queries of a licensed Snowbnd against files built on the
 * fly by RasterInputs, read both by path and by stream. Each test writes images or raw bytes to a
 * temporary folder, then asserts the codes that IMGLOW_get_filetype, IMGLOW_get_pages,
 * IMGLOW_get_fileinfo and IMGLOW_get_tiff_tag return, and the negative error codes for missing
 * names and damaged headers. fileInfo relies on call order, since the width, height and depth
 * getters read what the preceding get_fileinfo call stored.
 */
package Snow;

import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;

/** J1: file type, page count, file info and TIFF tags of files made here; the error codes. */
public class IdentifyTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit builds a new test object for each test method, so every test starts with a fresh
     * licensed instance.
     */
    private final Snowbnd band = RasterInputs.licensed();

    /**
     * A new folder on each call keeps the fixed name "f" from clashing when one test writes
     * several files.
     */
    private String file(byte[] data) throws Exception {
        return RasterInputs.file(tmp.newFolder(), "f", data).getPath();
    }

    /**
     * The path form and the stream form must report the same code, so each input is checked twice.
     */
    private void assertType(int want, byte[] data) throws Exception {
        assertEquals(want, band.IMGLOW_get_filetype(file(data)));
        assertEquals(want, band.IMGLOW_get_filetype(RasterInputs.stream(data)));
    }

    @Test
    public void fileTypes() throws Exception {
        BufferedImage mono = RasterInputs.mono(), color = RasterInputs.color();
        // the TIFF code follows the compression tag
        assertType(0, RasterInputs.write("tiff", null, mono));
        // The same mono image is used each time and only the compression name changes, so the
        // differing codes come from the compression alone.
        assertType(16, RasterInputs.write("tiff", "PackBits", mono));
        assertType(9, RasterInputs.write("tiff", "LZW", mono));
        assertType(8, RasterInputs.write("tiff", "CCITT T.4", mono));
        assertType(10, RasterInputs.write("tiff", "CCITT T.6", mono));
        assertType(73, RasterInputs.write("tiff", "JPEG", color));
        assertType(1, RasterInputs.write(color, "bmp"));
        assertType(13, RasterInputs.write(color, "jpeg"));
        assertType(43, RasterInputs.write(color, "png"));
        assertType(4, RasterInputs.write(color, "gif"));
        // Inputs that are not images are identified from their leading text, with plain text, RTF
        // and PDF each getting their own code.
        assertType(38, "plain text\r\n".getBytes("US-ASCII"));
        assertType(87, "{\\rtf1 x}".getBytes("US-ASCII"));
        assertType(59, "%PDF-1.4\n".getBytes("US-ASCII"));
        // content decides, not the name
        File named = RasterInputs.file(tmp.getRoot(), "pic.gif", RasterInputs.write(color, "png"));
        // Only the path form is checked here, because the point is that the ".gif" extension is
        // ignored and the PNG code 43 comes back.
        assertEquals(43, band.IMGLOW_get_filetype(named.getPath()));
        // Twelve bytes that match no known signature give -7.
        assertType(-7, new byte[] {(byte) 0x81, (byte) 0x82, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12});
    }

    @Test
    public void pages() throws Exception {
        BufferedImage mono = RasterInputs.mono(), color = RasterInputs.color();
        byte[] three = RasterInputs.write("tiff", "LZW", mono, color, mono);
        // Three TIFF pages of mixed depth are counted the same through a file and through a
        // stream.
        assertEquals(3, band.IMGLOW_get_pages(file(three)));
        assertEquals(3, band.IMGLOW_get_pages(RasterInputs.stream(three)));
        assertEquals(1, band.IMGLOW_get_pages(file(RasterInputs.write("tiff", null, mono))));
        // Each form feed starts a new text page, so two of them give three pages.
        assertEquals(3, band.IMGLOW_get_pages(file("page 1\fpage 2\fpage 3".getBytes("US-ASCII"))));
    }

    @Test
    public void fileInfo() throws Exception {
        byte[] tif = RasterInputs.write("tiff", "LZW", RasterInputs.color());
        assertEquals(0, band.IMGLOW_get_fileinfo(file(tif), 0));
        // These getters return what the get_fileinfo call just above stored: the colour LZW TIFF
        // reports 24 bits a pixel, and the mono BMP read next reports 1.
        assertEquals(RasterInputs.W, band.getWidth());
        assertEquals(RasterInputs.H, band.getHeight());
        assertEquals(24, band.getBitsPerPixel());
        // The BMP is read into a second instance, so its 1-bit result cannot be left over from the
        // TIFF read on band.
        Snowbnd b = RasterInputs.licensed();
        assertEquals(0, b.IMGLOW_get_fileinfo(RasterInputs.stream(RasterInputs.write(RasterInputs.mono(), "bmp")), 0));
        assertEquals(1, b.getBitsPerPixel());
    }

    @Test
    public void tiffTags() throws Exception {
        byte[] tif = RasterInputs.write("tiff", "CCITT T.6", RasterInputs.mono());
        int[] value = new int[1];
        // Tag 256 is the TIFF image width; its value comes back through the one-element array,
        // with a 64-byte buffer passed alongside.
        assertEquals(0, band.IMGLOW_get_tiff_tag(256, 0, value, file(tif), new byte[64], 0));
        assertEquals(RasterInputs.W, value[0]);
        // Tag 259 is the TIFF compression tag, read here from a stream; 4 is the value TIFF uses
        // for CCITT T.6.
        assertEquals(0, band.IMGLOW_get_tiff_tag(259, 0, value, RasterInputs.stream(tif), new byte[64], 0));
        assertEquals(4, value[0]);
        // Asking for tag 315 here gives -31, and asking any tag of a PNG gives -7, the
        // unknown-format code.
        assertEquals(-31, band.IMGLOW_get_tiff_tag(315, 0, value, file(tif), new byte[64], 0));
        assertEquals(-7, band.IMGLOW_get_tiff_tag(256, 0, value, file(RasterInputs.write(RasterInputs.mono(), "png")), new byte[64], 0));
    }

    @Test
    public void missingAndNullNames() throws Exception {
        String missing = new File(tmp.getRoot(), "nothing.tif").getPath();
        assertEquals(-2, band.IMGLOW_get_filetype(missing));
        assertEquals(-2, band.IMGLOW_get_pages(missing));
        assertEquals(-2, band.IMG_decompress_bitmap(missing, 0));
        assertEquals(-2, band.IMGLOW_get_fileinfo(missing, 0));
        assertEquals(-2, band.IMGLOW_get_tiff_tag(256, 0, new int[1], missing, null, 0));
        assertEquals(-2, band.IMGLOW_get_filetype((String) null));
        assertEquals(-2, band.IMG_decompress_bitmap((String) null, 0));
        // The fd form reports a null name as -4 rather than the -2 the other forms give, while a
        // missing name still gives -2.
        assertEquals(-4, band.IMG_decompress_bitmap_fd(null, 0, 0));
        assertEquals(-2, band.IMG_decompress_bitmap_fd(missing, 0, 0));
        assertEquals(-2, band.IMG_decompress_bitmap((java.io.DataInputStream) null, 0));
    }

    @Test
    public void badHeaders() throws Exception {
        // a TIFF whose directory claims more than 550 entries
        byte[] tif = RasterInputs.write("tiff", null, RasterInputs.mono());
        assertEquals('M', tif[0]);
        // The 'M' check confirms big-endian order, so bytes 6 and 7 hold the first directory's
        // offset; writing 0x7f into the high byte of its entry count makes the count at least
        // 0x7f00, or 32512, far past 550.
        tif[(tif[6] & 0xff) << 8 | (tif[7] & 0xff)] = 0x7f;
        assertEquals(-3, band.IMG_decompress_bitmap(file(tif), 0));
        // a PCX page whose right edge lies left of its left edge
        byte[] pcx = new byte[200];
        // PCX header: maker byte 10, version 5, run-length encoding and 1 bit a pixel; byte 4 sets
        // the left edge to 20, while the right edge in bytes 8 and 9 stays 0.
        pcx[0] = 10;
        pcx[1] = 5;
        pcx[2] = 1;
        pcx[3] = 1;
        pcx[4] = 20;
        pcx[65] = 1;
        assertEquals(-3, band.IMG_decompress_bitmap(file(pcx), 0));
        // a true-colour TGA of 7 bits a pixel
        byte[] tga = new byte[60];
        // TGA header: image type 2, width 4 and height 4 at bytes 12 and 14, and a pixel depth of
        // 7 at byte 16, which the decoder rejects with -3.
        tga[2] = 2;
        tga[12] = 4;
        tga[14] = 4;
        tga[16] = 7;
        assertEquals(-3, band.IMG_decompress_bitmap(file(tga), 0));
        // a DCX whose page list is empty
        byte[] dcx = {(byte) 0xB1, 0x68, (byte) 0xDE, 0x3A, 0, 0, 0, 0};
        assertEquals(-11, band.IMG_decompress_bitmap(file(dcx), 0));
        // a page option on a format with one page
        assertEquals(-11, band.IMG_decompress_bitmap(file(RasterInputs.write(RasterInputs.color(), "png")), 1));
        // nothing known
        assertEquals(-7, band.IMG_decompress_bitmap(file(new byte[] {(byte) 0x81, (byte) 0x82, 3, 4, 5, 6, 7}), 0));
    }
}
