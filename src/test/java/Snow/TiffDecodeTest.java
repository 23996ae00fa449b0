package Snow;

import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;

/** J2.1: TIFF pages in each compression the decoder reads, through IMG_decompress_bitmap. */
public class TiffDecodeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Snowbnd decode(byte[] data, int page) throws Exception {
        Snowbnd b = RasterInputs.licensed();
        File f = RasterInputs.file(tmp.getRoot(), "in.tif", data);
        assertEquals(0, b.IMG_decompress_bitmap(f.getPath(), page));
        return b;
    }

    @Test
    public void monoCompressions() throws Exception {
        BufferedImage mono = RasterInputs.mono();
        String[] types = {null, "PackBits", "LZW", "CCITT RLE", "CCITT T.4", "CCITT T.6"};
        for (String type : types) {
            Snowbnd b = decode(RasterInputs.write("tiff", type, mono), 0);
            assertEquals(String.valueOf(type), 1, b.getBitsPerPixel());
            RasterInputs.assertSame(mono, RasterInputs.band(b), 0);
        }
    }

    @Test
    public void colorCompressions() throws Exception {
        BufferedImage color = RasterInputs.color();
        String[] types = {null, "PackBits", "LZW"};
        for (String type : types) {
            Snowbnd b = decode(RasterInputs.write("tiff", type, color), 0);
            assertEquals(24, b.getBitsPerPixel());
            RasterInputs.assertSame(color, RasterInputs.band(b), 0);
        }
        byte[] jpeg = RasterInputs.write("tiff", "JPEG", color);
        Snowbnd b = decode(jpeg, 0);
        RasterInputs.assertSame(RasterInputs.read(jpeg), RasterInputs.band(b), 6);
    }

    @Test
    public void grayLzw() throws Exception {
        BufferedImage gray = RasterInputs.toType(RasterInputs.color(), BufferedImage.TYPE_BYTE_GRAY);
        Snowbnd b = decode(RasterInputs.write("tiff", "LZW", gray), 0);
        assertEquals(8, b.getBitsPerPixel());
        RasterInputs.assertSame(RasterInputs.levels(gray), RasterInputs.band(b), 0);
    }

    @Test
    public void multipagePicksThePage() throws Exception {
        BufferedImage mono = RasterInputs.mono(), color = RasterInputs.color();
        byte[] data = RasterInputs.write("tiff", "LZW", mono, color, mono);
        RasterInputs.assertSame(color, RasterInputs.band(decode(data, 1)), 0);
        RasterInputs.assertSame(mono, RasterInputs.band(decode(data, 2)), 0);
        Snowbnd b = RasterInputs.licensed();
        assertEquals(-11, b.IMG_decompress_bitmap(RasterInputs.file(tmp.getRoot(), "m.tif", data).getPath(), 3));
    }

    /** A decompression rectangle 24 by 16 at 8,4: in colour and in 1 bit only that part comes in. */
    @Test
    public void decompRect() throws Exception {
        BufferedImage[] pages = {RasterInputs.color(), RasterInputs.mono()};
        String[] types = {null, "CCITT T.6"};
        for (int i = 0; i < 2; i++) {
            Snowbnd b = RasterInputs.licensed();
            b.IMGLOW_set_decomp_rect(8, 4, 24, 16);
            File f = RasterInputs.file(tmp.getRoot(), "r.tif", RasterInputs.write("tiff", types[i], pages[i]));
            assertEquals(0, b.IMG_decompress_bitmap(f.getPath(), 0));
            RasterInputs.assertSame(pages[i].getSubimage(8, 4, 24, 16), RasterInputs.band(b), 0);
        }
    }

    @Test
    public void deflateIsRefused() throws Exception {
        Snowbnd b = RasterInputs.licensed();
        File f = RasterInputs.file(tmp.getRoot(), "z.tif", RasterInputs.write("tiff", "Deflate", RasterInputs.mono()));
        assertEquals(-27, b.IMG_decompress_bitmap(f.getPath(), 0));
    }
}
