/*
 * Exercises the evaluation checks of Snowbnd. An instance made with new Snowbnd, rather than by
 * RasterInputs.licensed, fails every decode form with -19 and prints the evaluation and expiry
 * messages. A licensed instance marks saved pages once BitmapPainter's static call counter passes
 * a threshold. Both tests touch static BitmapPainter fields, so the @After method puts them back
 * for the tests that follow.
 */
package Snow;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The evaluation licence: the public decode ends at the check, and many saves mark the page. */
public class LicenceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void shipped() {
        // step and callCount are static and outlive the test object; without this reset, a later
        // test's save could come out marked.
        BitmapPainter.step = 1;
        BitmapPainter.callCount = 0;
    }

    @Test
    public void publicDecodeEndsWithMinus19() throws Exception {
        byte[] png = RasterInputs.write(RasterInputs.color(), "png");
        File f = RasterInputs.file(tmp.getRoot(), "in.png", png);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a buffer so that the printed messages can be checked; the
        // finally block restores it even when an assertion fails.
        System.setOut(new PrintStream(printed, true));
        Snowbnd b = new Snowbnd();
        try {
            assertEquals(-19, b.IMG_decompress_bitmap(f.getPath(), 0));
            // the check runs again on the next call, in every decode form
            assertEquals(-19, b.IMG_decompress_bitmap(RasterInputs.stream(png), 0));
            assertEquals(-19, b.IMG_decompress_bitmap(RasterInputs.color(), 24));
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains(b.evaluationMessage));
        assertTrue(printed.toString().contains(b.expiredMessage));
        // The failed checks leave step at 1.
        assertEquals(1, BitmapPainter.step);
        // nothing was loaded
        assertEquals(-13, b.IMG_save_bitmap(new File(tmp.getRoot(), "out.png").getPath(), 43));
    }

    @Test
    public void saveMarksThePageAfterFiftyCalls() throws Exception {
        BufferedImage color = RasterInputs.color();
        Snowbnd b = RasterInputs.licensed();
        assertEquals(0, b.IMG_decompress_bitmap(RasterInputs.stream(RasterInputs.write(color, "png")), 0));
        // With the counter set to 49, the first save below still comes out unmarked and the second
        // one comes out with lines drawn across it.
        BitmapPainter.callCount = 49;
        int[] err = new int[1];
        // Saves to a byte array with code 43, the code the type tests report for PNG, so the
        // result can be read back as an image.
        byte[] clean = b.IMG_save_bitmap(100000, 0, 43, err);
        RasterInputs.assertSame(color, RasterInputs.read(clean), 0);
        byte[] marked = b.IMG_save_bitmap(100000, 0, 43, err);
        BufferedImage got = RasterInputs.read(marked);
        // lines drawn across the page
        int changed = 0;
        for (int y = 0; y < got.getHeight(); y++) {
            for (int x = 0; x < got.getWidth(); x++) {
                if (got.getRGB(x, y) != color.getRGB(x, y)) {
                    changed++;
                }
            }
        }
        // More than half a row but fewer than six rows' worth of changed pixels means thin lines
        // were drawn, not a covered page.
        assertTrue(changed > color.getWidth() / 2);
        assertTrue(changed < color.getWidth() * 6);
    }
}
