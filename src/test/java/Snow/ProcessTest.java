/*
 * Exercises Snowbnd's image-processing calls on tiny images whose expected pixels are worked out
 * by hand. load() saves a BufferedImage as PNG and decodes it into a fresh band. Each test then
 * applies one operation and reads pixels back through px(), which uses IMGLOW_get_raster and, for
 * palette depths, dis_dib.pRgb. size() checks the resulting width, height and bit depth, since
 * several operations change them.
 */
package Snow;

import static org.junit.Assert.*;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;

/** J5: the processing calls on small images decoded into the band, checked on their pixels. */
public class ProcessTest {
	/**
	 * Colours as 0xRRGGBB: W is white and K is black.
	 */
	static final int W = 0xffffff, K = 0, R = 0xff0000, G = 0x00ff00, B = 0x0000ff;

	@Before
	public void pastLicence() {
		// BitmapPainter.step is static and so shared across tests; resetting it keeps any test
		// from seeing the value another test left.
		BitmapPainter.step = 0;
	}

	/** Decodes im (saved as PNG) into a new band. */
	static Snowbnd load(BufferedImage im) throws IOException {
		// The image goes through a real file so that decoding uses the path entry point.
		// deleteOnExit removes it when the JVM ends.
		File f = File.createTempFile("proc", ".png");
		f.deleteOnExit();
		ImageIO.write(im, "png", f);
		Snowbnd b = new Snowbnd();
		assertEquals(0, b.IMG_decompress_bitmap(f.getPath(), 0));
		return b;
	}

	/** A w x h image of the given type with the colours row by row. */
	static BufferedImage img(int type, int w, int... c) {
		// The height is c.length / w, so c must hold a whole number of rows. A partial last row
		// would index past the image and throw.
		BufferedImage im = new BufferedImage(w, c.length / w, type);
		for (int i = 0; i < c.length; i++) {
			// For gray(v) the low byte is v, so c[i] & 255 is the intended level.
			if (type == BufferedImage.TYPE_BYTE_GRAY) // the samples as given, not through sRGB
				im.getRaster().setSample(i % w, i / w, 0, c[i] & 255);
			else
				im.setRGB(i % w, i / w, c[i]);
		}
		return im;
	}

	static Snowbnd rgb(int w, int... c) throws IOException {
		return load(img(BufferedImage.TYPE_INT_RGB, w, c));
	}

	static int gray(int v) {
		// Repeats one level in all three channels; for example, gray(200) is 0xC8C8C8.
		return v << 16 | v << 8 | v;
	}

	/** The colour at x,y as 0xRRGGBB, read with IMGLOW_get_raster (32 bits: the raw four bytes). */
	static int px(Snowbnd b, int x, int y) {
		// width * 4 bytes covers the widest 32-bit row, and the extra 8 bytes leave room for row
		// padding.
		byte[] r = new byte[b.getWidth() * 4 + 8];
		assertTrue(b.IMGLOW_get_raster(y, r) >= 0);
		int i;
		switch (b.getBitsPerPixel()) {
		case 1:
			// 1-bit rows store the leftmost pixel in the high bit. For example, x = 9 reads byte
			// 1, shifted right by 6.
			i = (r[x >> 3] >> (7 - (x & 7))) & 1;
			break;
		case 8:
			i = r[x] & 255;
			break;
		case 24:
			// 24-bit rows hold blue, green, red, so the bytes are reversed into 0xRRGGBB.
			return (r[x * 3 + 2] & 255) << 16 | (r[x * 3 + 1] & 255) << 8 | (r[x * 3] & 255);
		default:
			// Any other depth is read as four raw bytes in stored order; for CMYK this gives
			// 0xCCMMYYKK.
			return (r[x * 4] & 255) << 24 | (r[x * 4 + 1] & 255) << 16 | (r[x * 4 + 2] & 255) << 8 | (r[x * 4 + 3] & 255);
		}
		// At 1 and 8 bits the sample is a palette index, resolved through the band's palette.
		Rgbquad q = b.dis_dib.pRgb[i];
		return (q.rgbRed & 255) << 16 | (q.rgbGreen & 255) << 8 | (q.rgbBlue & 255);
	}

	static void size(Snowbnd b, int w, int h, int bits) {
		assertEquals(w, b.getWidth());
		assertEquals(h, b.getHeight());
		assertEquals(bits, b.getBitsPerPixel());
	}

	@Test
	public void rotateFlipInvert() throws IOException {
		// A B C / D E F
		int a = 0x102030, c = 0x405060, d = 0x708090, f = 0xa0b0c0;
		// A 3 x 2 image whose six pixels are all distinct, so every move made by a rotation or
		// flip is visible.
		Snowbnd b = rgb(3, a, R, c, d, G, f);
		assertEquals(0, b.IMG_rotate_bitmap(90)); // clockwise: D A / E B / F C
		size(b, 2, 3, 24);
		assertEquals(d, px(b, 0, 0));
		assertEquals(a, px(b, 1, 0));
		assertEquals(c, px(b, 1, 2));
		// This mirrors left to right: D A becomes A D.
		assertEquals(0, b.IMG_flip_bitmapx()); // A D / B E / C F
		assertEquals(a, px(b, 0, 0));
		// This mirrors top to bottom, so the old bottom row C F comes first.
		assertEquals(0, b.IMG_flip_bitmapy()); // C F / B E / A D
		assertEquals(c, px(b, 0, 0));
		assertEquals(d, px(b, 1, 2));
		assertEquals(0, b.IMG_invert_bitmap());
		// The inversion complements all 24 bits, so 0x405060 becomes 0xBFAF9F.
		assertEquals(~c & W, px(b, 0, 0));
		// another angle turns into a canvas that holds it all, corners white
		assertEquals(0, b.IMG_rotate_bitmap(45));
		// A 2 x 3 image turned by 45 degrees needs a 4 x 4 canvas.
		size(b, 4, 4, 24);
		assertEquals(W, px(b, 0, 0));
		// a vector page only turns its display
		b.decomp_vect = true;
		assertEquals(0, b.IMG_rotate_bitmap(90));
		// Only the display angle dis_rotate changes; the 4 x 4 pixels stay as they were.
		assertEquals(90, b.dis_rotate);
		size(b, 4, 4, 24);
	}

	@Test
	public void invertMonoBitsAndGreyPalette() throws IOException {
		// Nine pixels make the row cross a byte boundary, so pixel 8 lives in the second byte.
		Snowbnd m = load(img(BufferedImage.TYPE_BYTE_BINARY, 9, K, W, K, W, K, W, K, W, W));
		assertEquals(0, m.IMG_invert_bitmap());
		size(m, 9, 1, 1);
		assertEquals(W, px(m, 0, 0));
		assertEquals(K, px(m, 1, 0));
		assertEquals(K, px(m, 8, 0));
		Snowbnd g = load(img(BufferedImage.TYPE_BYTE_GRAY, 2, gray(10), gray(200)));
		assertEquals(0, g.IMG_invert_bitmap());
		// Grey levels become 255 minus the level: 10 becomes 245 and 200 becomes 55.
		assertEquals(gray(245), px(g, 0, 0));
		assertEquals(gray(55), px(g, 1, 0));
	}

	@Test
	public void resizeNearestBicubicGreyAndThumbnail() throws IOException {
		Snowbnd b = rgb(2, R, G, B, W);
		// Nearest-neighbour doubling turns each source pixel into a 2 x 2 block. Pixel (1,1)
		// therefore stays red, (3,3) stays white, and (0,2) takes blue from source (0,1).
		assertEquals(0, b.IMG_resize_bitmap(4, 4));
		size(b, 4, 4, 24);
		assertEquals(R, px(b, 1, 1));
		assertEquals(W, px(b, 3, 3));
		assertEquals(B, px(b, 0, 2));
		// bicubic blends across the black-white edge
		b = rgb(4, K, K, W, W);
		assertEquals(0, b.IMG_resize_bitmap_bicubic(8, 1));
		size(b, 8, 1, 24);
		assertEquals(K, px(b, 0, 0));
		assertEquals(W, px(b, 7, 0));
		// Only the blue byte is taken, which is enough because the blend is grey.
		int mid = px(b, 4, 0) & 255;
		assertTrue(mid > 0 && mid < 255);
		// to grey: each output pixel averages what it covers
		Snowbnd m = load(img(BufferedImage.TYPE_BYTE_BINARY, 2, K, W));
		// Bicubic resizing refuses a 1-bit band with -21; resize_to_gray accepts it.
		assertEquals(-21, m.IMG_resize_bitmap_bicubic(4, 1));
		assertEquals(0, m.IMG_resize_to_gray(1, 1));
		size(m, 1, 1, 8);
		// One output pixel covers one black and one white pixel, giving (0 + 255) / 2, which shows
		// here as 128.
		assertEquals(128, px(m, 0, 0) & 255);
		// A zero width is rejected with -5.
		assertEquals(-5, m.IMG_resize_bitmap(0, 3));
		// a thumbnail of a grey image is promoted to 24 bits first
		Snowbnd g = load(img(BufferedImage.TYPE_BYTE_GRAY, 2, gray(40), gray(40), gray(40), gray(40)));
		assertEquals(0, g.IMG_create_thumbnail(1, 1));
		size(g, 1, 1, 24);
		assertEquals(gray(40), px(g, 0, 0));
		g.decomp_vect = true;
		// With decomp_vect set, thumbnails are refused with -46.
		assertEquals(-46, g.IMG_create_thumbnail(1, 1));
	}

	@Test
	public void deskewAngleAndDeskew() throws IOException {
		BufferedImage im = new BufferedImage(300, 200, BufferedImage.TYPE_BYTE_BINARY);
		Graphics2D gr = im.createGraphics();
		gr.setColor(Color.WHITE);
		gr.fillRect(0, 0, 300, 200);
		gr.setColor(Color.BLACK);
		gr.setStroke(new BasicStroke(3));
		// Rotating the graphics about the centre by 3 degrees slopes every drawn line by that
		// amount.
		gr.rotate(Math.toRadians(3), 150, 100); // lines sloping 3 degrees down to the right
		for (int y = 40; y < 170; y += 20)
			gr.drawLine(30, y, 270, y);
		gr.dispose();
		Snowbnd b = load(im);
		int angle = b.IMG_get_deskew_angle(new int[] { 128 }, 5, 0);
		// The angle comes back in hundredths of a degree, negative for this slope: about -300,
		// within 25, which is a quarter degree.
		assertTrue("angle " + angle, Math.abs(angle + 300) <= 25);
		assertEquals(0, b.IMG_deskew_bitmap(angle));
		size(b, 300, 200, 1);
		// After deskewing, the size and depth are unchanged and a fresh measurement is close to
		// zero.
		assertTrue(Math.abs(b.IMG_get_deskew_angle(new int[] { 128 }, 5, 0)) <= 25);
	}

	@Test
	public void despeckleSharpenEqualize() throws IOException {
		// The array of zeros only sizes the 12 x 12 image; it is painted white next.
		BufferedImage im = img(BufferedImage.TYPE_BYTE_BINARY, 12, new int[144]);
		Graphics2D gr = im.createGraphics();
		gr.setColor(Color.WHITE);
		gr.fillRect(0, 0, 12, 12);
		gr.setColor(Color.BLACK);
		gr.fillRect(2, 2, 1, 1); // a speck
		gr.fillRect(7, 7, 3, 3); // ink
		gr.dispose();
		Snowbnd m = load(im);
		// The single-pixel speck is cleared while the centre of the 3 x 3 ink block stays black.
		assertEquals(0, m.IMG_despeckle_bitmap(2));
		assertEquals(W, px(m, 2, 2));
		assertEquals(K, px(m, 8, 8));
		// Sharpening refuses a 1-bit band with -21.
		assertEquals(-21, m.IMG_sharpen_bitmap(100));
		// grey: a 3x3 median
		int s = gray(200);
		Snowbnd g = load(img(BufferedImage.TYPE_BYTE_GRAY, 3, s, s, s, s, K, s, s, s, s));
		// Eight neighbours at 200 outvote the black centre in the 3 x 3 median, so the centre
		// becomes 200. The method name is spelled as the band declares it.
		assertEquals(0, g.IMG_despeckel_bitmap(1));
		assertEquals(s, px(g, 1, 1));
		// sharpen pulls each side of an edge away from the other
		Snowbnd b = rgb(4, gray(100), gray(100), gray(200), gray(200));
		assertEquals(0, b.IMG_sharpen_bitmap(100));
		// Each side of the 100 to 200 edge moves by 33 away from the other: 100 becomes 67 and 200
		// becomes 233.
		assertEquals(gray(67), px(b, 1, 0));
		assertEquals(gray(233), px(b, 2, 0));
		// two greys spread to black and white
		b = rgb(2, gray(100), gray(150));
		// With only two levels present, equalizing maps the lower one to 0 and the upper one to
		// 255.
		assertEquals(0, b.IMG_histogram_equalize());
		assertEquals(K, px(b, 0, 0));
		assertEquals(W, px(b, 1, 0));
	}

	@Test
	public void depthConversions() throws IOException {
		Snowbnd b = rgb(2, R, gray(200));
		assertEquals(1, b.IMGLOW_detect_color());
		// The 8-bit palette keeps pure red exactly, so promoting back to 24 bits reads the same
		// value.
		assertEquals(0, b.IMG_promote_8());
		size(b, 2, 1, 8);
		assertEquals(R, px(b, 0, 0));
		assertEquals(0, b.IMG_promote_24());
		size(b, 2, 1, 24);
		assertEquals(R, px(b, 0, 0));
		assertEquals(0, b.IMG_color_gray());
		size(b, 2, 1, 8);
		// Red 255 weighted by about 0.3 gives 76; the pixel at gray(200) stays 200.
		assertEquals(gray(76), px(b, 0, 0)); // 30% of red
		assertEquals(0, b.IMGLOW_detect_color());
		assertEquals(0, b.IMG_thresh_mono()); // threshold 128
		size(b, 2, 1, 1);
		// With a threshold of 128, level 76 falls to black and level 200 rises to white.
		assertEquals(K, px(b, 0, 0));
		assertEquals(W, px(b, 1, 0));
		// CMYK conversion refuses the 1-bit band with -21.
		assertEquals(-21, b.IMG_rgb_to_cmyk());
		b = rgb(2, R, gray(64));
		assertEquals(0, b.IMG_rgb_to_cmyk());
		size(b, 2, 1, 32);
		assertEquals(0x00ffff00, px(b, 0, 0)); // C M Y K
		// A pure grey goes entirely to K: 255 - 64 = 191 = 0xBF, with C, M and Y at zero.
		assertEquals(0x000000bf, px(b, 1, 0));
		// half grey diffuses to about half white
		int[] half = new int[256];
		java.util.Arrays.fill(half, gray(128));
		b = rgb(16, half);
		// 256 pixels at level 128 should dither to roughly 128 white ones; the bound accepts
		// anything from 101 to 155.
		assertEquals(0, b.IMG_diffusion_mono());
		size(b, 16, 16, 1);
		int white = 0;
		for (int y = 0; y < 16; y++)
			for (int x = 0; x < 16; x++)
				white += px(b, x, y) == W ? 1 : 0;
		assertTrue("white " + white, white > 100 && white < 156);
	}

	@Test
	public void antiqueAndRedEye() throws IOException {
		Snowbnd b = rgb(2, gray(100), gray(100));
		assertEquals(0, b.IMG_antique_effect());
		int c = px(b, 0, 0);
		// The sepia-like result must have red above green and green above blue.
		assertTrue(Integer.toHexString(c), (c >> 16) > ((c >> 8) & 255) && ((c >> 8) & 255) > (c & 255));
		b = rgb(3, 0xc81e1e, 0x3050f0, 0x902010);
		assertEquals(0, b.IMG_remove_red_eye(150, 80, 50, 2));
		// Within the eye, red is replaced by the mean of green and blue: (30 + 30) / 2 = 30 gives
		// 0x1E1E1E. The blue pixel is left alone.
		assertEquals(0x1e1e1e, px(b, 0, 0));
		assertEquals(0x3050f0, px(b, 1, 0));
		// (0x20 + 0x10) / 2 = 0x18 replaces the red of 0x90.
		assertEquals(0x182010, px(b, 2, 0)); // reddish, next to the eye
		// Red-eye removal needs colour, so a grey band gives -21.
		assertEquals(-21, load(img(BufferedImage.TYPE_BYTE_GRAY, 1, K)).IMG_remove_red_eye(150, 80, 50, 1));
	}

	@Test
	public void brightnessContrastGammaOnRows() throws IOException {
		Snowbnd b = rgb(2, gray(100), gray(200));
		// A brightness of 50 adds 50 to each level, so 100 becomes 150.
		assertEquals(0, b.IMGLOW_set_brightness(50));
		assertEquals(gray(150), px(b, 0, 0));
		assertEquals(0, b.IMGLOW_set_brightness(0));
		// Contrast is applied to the original levels, not to the brightened ones: 128 + (100 -
		// 128) * 1.5 = 86 and 128 + 72 * 1.5 = 236.
		assertEquals(0, b.IMGLOW_set_contrast(64)); // distance from 128 times 1.5
		assertEquals(gray(86), px(b, 0, 0));
		assertEquals(gray(236), px(b, 1, 0));
		assertEquals(0, b.IMGLOW_set_contrast(0));
		assertEquals(0, b.IMGLOW_set_gamma(200));
		// A gamma of 200 uses the exponent 0.5, so 255 * sqrt(100 / 255) is about 159.7, which
		// reads as 160.
		assertEquals(gray(160), px(b, 0, 0)); // 255 * (100/255)^0.5
		assertEquals(-5, b.IMGLOW_set_brightness(128));
		assertEquals(-5, b.IMGLOW_set_contrast(-128));
		assertEquals(-5, b.IMGLOW_set_gamma(400));
		// The rejected gamma of 400 leaves the previous setting of 200 in place.
		assertEquals(200, b.IMGLOW_get_gamma());
	}

	@Test
	public void windowLevelStretchesGreyOnDisplay() throws IOException {
		Snowbnd b = load(img(BufferedImage.TYPE_BYTE_GRAY, 3, gray(64), gray(128), gray(192)));
		// The automatic window maps the darkest level, 64, to 0 and the brightest, 192, to 255, so
		// 128 lands mid-scale.
		assertEquals(0, b.IMG_window_level(0, 0, 1)); // auto: 64..192 over 0..255
		BufferedImage out = new BufferedImage(3, 1, BufferedImage.TYPE_INT_RGB);
		assertEquals(0, b.IMG_display_bitmap(out.getGraphics(), 0, 0, 3, 1));
		assertEquals(0, out.getRGB(0, 0) & W);
		assertEquals(gray(128), out.getRGB(1, 0) & W);
		assertEquals(W, out.getRGB(2, 0) & W);
		// Windowing affects only display: after turning it off, the drawn pixel again shows the
		// stored 64.
		assertEquals(0, b.IMG_window_level(0, 0, 0)); // off again
		assertEquals(0, b.IMG_display_bitmap(out.getGraphics(), 0, 0, 3, 1));
		assertEquals(gray(64), out.getRGB(0, 0) & W);
		// An RGB band refuses window levelling with -21.
		assertEquals(-21, rgb(1, K).IMG_window_level(0, 0, 1));
	}

	@Test
	public void eraseFillShiftMergeBlock() throws IOException {
		// Sixteen zeros make an all-black 4 x 4 image.
		int[] black = new int[16];
		Snowbnd b = rgb(4, black);
		// The first erase whitens (1,1) and (2,2) but leaves (3,2) black.
		assertEquals(0, b.IMG_erase_rect(2, 2, 1, 1, -1, 0, 0));
		assertEquals(W, px(b, 1, 1));
		assertEquals(W, px(b, 2, 2));
		assertEquals(K, px(b, 3, 2));
		assertEquals(0, b.IMG_erase_rect(0, 0, 2, 2, 128, 1, 0)); // outside, dark pixels only
		assertEquals(W, px(b, 3, 3));
		assertEquals(K, px(b, 0, 0));
		// a one-pixel red pattern laid every second pixel along row 0
		assertEquals(0, b.IMG_fill_bitmap_pattern(0, 0, 3, 0, 1, 1, 2, 1, new byte[] { 0, 0, (byte) 255 }));
		assertEquals(R, px(b, 0, 0));
		assertEquals(K, px(b, 1, 0));
		assertEquals(R, px(b, 2, 0));
		// (3,0) is white from the outside erase, and the pattern stops before it. Bytes {0, 0,
		// 255} are blue, green, red, which is why the pattern reads as red.
		assertEquals(W, px(b, 3, 0));
		// The content moves one pixel right and one down; the vacated row and column become white.
		assertEquals(0, b.IMG_shift_bitmap(1, 1));
		assertEquals(W, px(b, 0, 0));
		assertEquals(R, px(b, 1, 1));
		// (3,1) holds the red that sat at (2,0) before the shift.
		assertEquals(R, px(b, 3, 1));
		Snowbnd blue = rgb(1, B);
		assertEquals(0, b.IMG_merge_block(blue, 3, 3, 0));
		assertEquals(B, px(b, 3, 3));
		// Mode 2 ORs the colours: 0xFF0000 | 0x0000FF = 0xFF00FF.
		assertEquals(0, b.IMG_merge_block(blue, 1, 1, 2)); // OR with red
		assertEquals(R | B, px(b, 1, 1));
		// Mode 4 is rejected with -5.
		assertEquals(-5, b.IMG_merge_block(blue, 0, 0, 4));
		Snowbnd m = load(img(BufferedImage.TYPE_BYTE_BINARY, 2, W, W));
		// Dark grey merged into the 1-bit band comes out black, and the band stays at 1 bit.
		assertEquals(0, m.IMG_merge_block(rgb(1, 0x202020), 1, 0, 0)); // drawn in m's colours
		size(m, 2, 1, 1);
		assertEquals(K, px(m, 1, 0));
		assertEquals(W, px(m, 0, 0));
		// the block from 1,1, 2 wide and 3 high
		Snowbnd blk = b.IMG_get_bitmap_block(1, 1, 2, 3);
		size(blk, 2, 3, 24);
		assertEquals(R | B, px(blk, 0, 0));
		assertEquals(K, px(blk, 1, 0));
		assertEquals(W, px(blk, 1, 2));
		size(b, 4, 4, 24);
	}

	@Test
	public void rasterRowsInAndOut() throws IOException {
		Snowbnd b = rgb(2, K, K, K, K);
		// Two 24-bit pixels take 6 bytes, padded to 8.
		byte[] row = { 1, 2, 3, 4, 5, 6, 0, 0 }; // rows are padded to four bytes
		assertTrue(b.IMGLOW_put_raster(1, row) >= 0);
		// Bytes 1, 2, 3 are blue, green, red, giving 0x030201.
		assertEquals(0x030201, px(b, 0, 1));
		assertEquals(0x060504, px(b, 1, 1));
		assertEquals(K, px(b, 0, 0));
		byte[] back = new byte[8];
		// Row 9 of a 2-row band reads row 1, the row just written.
		assertTrue(b.IMGLOW_get_raster(9, back) >= 0); // clamped to the last row
		assertArrayEquals(row, back);
		Snowbnd m = load(img(BufferedImage.TYPE_BYTE_BINARY, 10, W, W, W, W, W, W, W, W, W, W));
		// Bits 0000 1111 0100 0000: in this band a 0 bit is black and a 1 bit is white, so pixels
		// 0 and 8 are black and pixels 4 and 9 are white.
		assertTrue(m.IMGLOW_put_raster(0, new byte[] { (byte) 0x0f, (byte) 0x40 }) >= 0);
		assertEquals(K, px(m, 0, 0));
		assertEquals(W, px(m, 4, 0));
		assertEquals(W, px(m, 9, 0));
		assertEquals(K, px(m, 8, 0));
	}

	@Test
	public void detectBlankPage() throws IOException {
		// The zero array only sizes the 50 x 50 image, which is filled white at once.
		BufferedImage im = img(BufferedImage.TYPE_BYTE_BINARY, 50, new int[2500]);
		Graphics2D gr = im.createGraphics();
		gr.setColor(Color.WHITE);
		gr.fillRect(0, 0, 50, 50);
		Snowbnd blank = load(im);
		assertEquals(0.0, blank.IMGLOW_detect_blank_page(false, 0, 0, 1, 0, false, false), 0);
		gr.setColor(Color.BLACK);
		gr.fillRect(20, 20, 10, 10);
		gr.fillRect(0, 0, 50, 1); // a scan border along the top
		gr.dispose();
		Snowbnd b = load(im);
		// 100 block pixels plus the 50-pixel border make 150 of 2500 pixels, or 6 percent.
		assertEquals(6.0, b.IMGLOW_detect_blank_page(false, 0, 0, 1, 0, false, false), 1e-9);
		// A third argument of 90 leaves out the border row, so 100 / 2500 = 4 percent.
		assertEquals(4.0, b.IMGLOW_detect_blank_page(false, 0, 90, 1, 0, false, false), 1e-9);
		// A shortest run of 11 exceeds the block's 10-pixel width, so nothing counts.
		assertEquals(0.0, b.IMGLOW_detect_blank_page(false, 0, 90, 11, 0, false, false), 0);
		// by dpi the shortest run is given at 300 dpi: 6 there is 12 at 600 dpi
		b.setXdpi(300);
		assertEquals(4.0, b.IMGLOW_detect_blank_page(true, 0, 90, 6, 0, false, false), 1e-9);
		b.setXdpi(600);
		// At 600 dpi the run of 6 becomes 12, which is again wider than the block. The final check
		// keeps a 10 percent margin: 100 pixels out of 1600 gives 6.25.
		assertEquals(0.0, b.IMGLOW_detect_blank_page(true, 0, 90, 6, 0, false, false), 0);
		// a 10% margin leaves 40 x 40 pixels, the block inside
		assertEquals(100 * 100 / 1600.0, b.IMGLOW_detect_blank_page(false, 10, 90, 1, 0, true, false), 1e-9);
	}

	@Test
	public void emptyBandIsRefused() {
		Snowbnd b = new Snowbnd();
		// A band with nothing decoded returns -13 from each call.
		assertEquals(-13, b.IMG_invert_bitmap());
		assertEquals(-13, b.IMG_rotate_bitmap(90));
		assertEquals(-13, b.IMG_resize_bitmap(2, 2));
		assertEquals(-13, b.IMGLOW_get_raster(0, new byte[8]));
		assertEquals(-13, b.IMG_window_level(0, 0, 1));
		// The blank-page call returns a double, so the same code comes back as -13.0.
		assertEquals(-13.0, b.IMGLOW_detect_blank_page(false, 0, 0, 1, 0, false, false), 0);
	}
}
