package Snow;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J11: version, warnings, and what a decode leaves in the band (size, depth, dpi, name, date). */
public class StateTest {
    @Test
    public void version() {
        int[] major = new int[1], minor = new int[1];
        new Snowbnd().IMG_get_version(major, minor);
        assertEquals(Snowbnd.VERSION_MAJOR, major[0]);
        assertEquals(Snowbnd.VERSION_MINOR, minor[0]);
    }

    @Test
    public void warningsAreKeptUntilTheNextDecode() throws Exception {
        Snowbnd b = RasterInputs.licensed();
        assertFalse(b.IMGLOW_get_warnings().hasWarnings());
        b.IMGLOW_add_warning(2);
        b.IMGLOW_add_warning(0);
        SnbdWarningCode w = b.IMGLOW_get_warnings();
        assertEquals(2, w.getWarningCodes().size());
        assertEquals(2, w.getWarningCode(0));
        assertEquals("Corrupt Image", w.getWarningMessage(0));
        assertEquals("Missing Shape", w.getWarningMessage(1));
        assertEquals(0, b.IMG_decompress_bitmap(RasterInputs.stream(RasterInputs.write(RasterInputs.mono(), "png")), 0));
        assertFalse(b.IMGLOW_get_warnings().hasWarnings());
        b.IMGLOW_add_warning(1);
        b.reset_warnings();
        assertFalse(b.IMGLOW_get_warnings().hasWarnings());
    }

    private static void le(ByteArrayOutputStream out, int v, int size) {
        for (int i = 0; i < size; i++) {
            out.write(v >> (8 * i));
        }
    }

    /** An 8 x 2 white-is-zero TIFF at 150 x 75 dpi with a date and an artist, written by hand. */
    private static byte[] taggedTiff() throws Exception {
        byte[] date = "2024:05:06 07:08:09\0".getBytes("US-ASCII"), artist = "A. Tester\0".getBytes("US-ASCII");
        int data = 8 + 2 + 14 * 12 + 4;
        int[][] tags = {{256, 3, 1, 8}, {257, 3, 1, 2}, {258, 3, 1, 1}, {259, 3, 1, 1}, {262, 3, 1, 0},
            {273, 4, 1, data + 16 + date.length + artist.length}, {277, 3, 1, 1}, {278, 3, 1, 2}, {279, 4, 1, 2},
            {282, 5, 1, data}, {283, 5, 1, data + 8}, {296, 3, 1, 2}, {306, 2, date.length, data + 16},
            {315, 2, artist.length, data + 16 + date.length}};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('I');
        out.write('I');
        le(out, 42, 2);
        le(out, 8, 4);
        le(out, tags.length, 2);
        for (int[] t : tags) {
            le(out, t[0], 2);
            le(out, t[1], 2);
            le(out, t[2], 4);
            le(out, t[3], 4);
        }
        le(out, 0, 4);
        le(out, 150, 4);
        le(out, 1, 4);
        le(out, 75, 4);
        le(out, 1, 4);
        out.write(date, 0, date.length);
        out.write(artist, 0, artist.length);
        out.write(0xF0);
        out.write(0x0F);
        return out.toByteArray();
    }

    @Test
    public void decodeLeavesSizeDepthDpiNameAndDate() throws Exception {
        Snowbnd b = RasterInputs.licensed();
        assertEquals(0, b.IMG_decompress_bitmap(RasterInputs.stream(taggedTiff()), 0));
        assertEquals(8, b.getWidth());
        assertEquals(2, b.getHeight());
        assertEquals(1, b.getBitsPerPixel());
        assertEquals(150, b.getXdpi());
        assertEquals(75, b.getYdpi());
        BufferedImage got = RasterInputs.band(b);
        assertEquals(0, got.getRGB(0, 0) & 0xffffff);
        assertEquals(0xffffff, got.getRGB(7, 0) & 0xffffff);
        assertEquals(0xffffff, got.getRGB(0, 1) & 0xffffff);
        assertEquals(0, got.getRGB(7, 1) & 0xffffff);
        assertTrue(b.IMGLOW_get_bitmap_name().startsWith("A. Tester\0"));
        assertTrue(b.IMGLOW_get_bitmap_date().startsWith("2024:05:06 07:08:09\0"));
    }

    @Test
    public void dpiTravelsThroughATiffSave() throws Exception {
        Snowbnd b = RasterInputs.licensed();
        assertEquals(0, b.IMG_decompress_bitmap(RasterInputs.stream(RasterInputs.write(RasterInputs.color(), "png")), 0));
        b.setXdpi(200);
        b.setYdpi(100);
        int[] err = new int[1];
        byte[] tif = b.IMG_save_bitmap(100000, 0, 9, err);
        Snowbnd c = RasterInputs.licensed();
        assertEquals(0, c.IMG_decompress_bitmap(RasterInputs.stream(java.util.Arrays.copyOf(tif, err[0])), 0));
        assertEquals(200, c.getXdpi());
        assertEquals(100, c.getYdpi());
        assertEquals(24, c.getBitsPerPixel());
    }

    @Test
    public void orientationTravelsThroughATiffSave() throws Exception {
        Snowbnd b = RasterInputs.licensed();
        assertEquals(0, b.IMG_decompress_bitmap(RasterInputs.stream(RasterInputs.write(RasterInputs.mono(), "png")), 0));
        int[] degrees = {90, 270, 180, 0};
        int[] tag = {6, 8, 3, 1};
        try {
            for (int i = 0; i < degrees.length; i++) {
                assertEquals(0, b.IMGLOW_set_image_orientation(degrees[i]));
                int[] err = new int[1];
                byte[] tif = b.IMG_save_bitmap(100000, 0, 10, err);
                assertEquals(tag[i], RasterInputs.tag(tif, 274));
                Snowbnd c = RasterInputs.licensed();
                assertEquals(0, c.IMG_decompress_bitmap(RasterInputs.stream(tif), 0));
                assertEquals(degrees[i], c.IMGLOW_get_image_orientation());
            }
        } finally {
            b.IMGLOW_set_image_orientation(0);
        }
    }
}
