package Snow;

import static org.junit.Assert.*;
import static Snow.ProcessTest.*;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

import org.junit.Before;
import org.junit.Test;

/** J6: display, print, scroll and map a band onto a BufferedImage's Graphics and a Swing panel. */
public class DisplayTest {
	BufferedImage out;

	@Before
	public void pastLicence() {
		BitmapPainter.step = 0;
	}

	/** A band of w x h pixels in four quadrants: red, green / blue, white. */
	static Snowbnd quads(int w, int h) throws IOException {
		int[] c = new int[w * h];
		for (int i = 0; i < c.length; i++)
			c[i] = (i / w < h / 2) ? ((i % w < w / 2) ? R : G) : ((i % w < w / 2) ? B : W);
		return rgb(w, c);
	}

	Graphics screen(int w, int h) {
		out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		return out.getGraphics();
	}

	int at(int x, int y) {
		return out.getRGB(x, y) & W;
	}

	/** The band a panel's paint shows, as a viewer's paint does. */
	Snowbnd shown;

	/** A Swing panel of out's size that paints into out (off screen it has no graphics of its own). */
	JPanel panel(int w, int h) {
		screen(w, h);
		JPanel p = new JPanel(null) {
			public Graphics getGraphics() {
				return out.getGraphics();
			}

			public void paint(Graphics g) {
				if (shown != null)
					shown.IMG_display_bitmap(g, 0, 0, getWidth(), getHeight());
			}
		};
		p.setSize(w, h);
		return p;
	}

	@Test
	public void displayAtPlaceSizeAndAngle() throws IOException {
		Snowbnd b = quads(2, 2);
		assertEquals(0, b.IMG_display_bitmap(screen(20, 20), 4, 6, 8, 8));
		assertEquals(R, at(4, 6));
		assertEquals(G, at(11, 6));
		assertEquals(B, at(4, 13));
		assertEquals(W, at(11, 13));
		assertEquals(K, at(3, 6));
		assertEquals(K, at(12, 14));
		// a negative width shows it mirrored and leaves the image as it was
		assertEquals(0, b.IMG_display_bitmap(screen(4, 4), 0, 0, -4, 4));
		assertEquals(G, at(0, 0));
		assertEquals(R, px(b, 0, 0));
		// turned a quarter clockwise: blue comes to the top left
		b.display_angle(90);
		assertEquals(0, b.IMG_display_bitmap(screen(4, 4), 0, 0, 4, 4));
		assertEquals(B, at(0, 0));
		assertEquals(R, at(3, 0));
		// the crop is what shows: the green quarter over the whole box
		b.display_angle(0);
		b.set_croprect(1, 0, 1, 1);
		assertEquals(0, b.IMG_display_bitmap(screen(6, 6), 0, 0, 6, 6));
		assertEquals(G, at(0, 0));
		assertEquals(G, at(5, 5));
		assertEquals(-13, new Snowbnd().IMG_display_bitmap(screen(2, 2), 0, 0, 2, 2));
	}

	@Test
	public void displayCropOfAOneBitImage() throws IOException {
		int[] c = new int[32];
		java.util.Arrays.fill(c, W);
		c[16 + 3] = c[16 + 5] = c[16 + 10] = K;
		Snowbnd b = load(img(BufferedImage.TYPE_BYTE_BINARY, 16, c));
		b.set_croprect(3, 1, 8, 1);
		assertEquals(0, b.IMG_display_bitmap(screen(8, 1), 0, 0, 8, 1));
		assertEquals(K, at(0, 0));
		assertEquals(W, at(1, 0));
		assertEquals(K, at(2, 0));
		assertEquals(W, at(6, 0));
		assertEquals(K, at(7, 0));
	}

	@Test
	public void brightnessShowsThroughThePalette() throws IOException {
		Snowbnd b = load(img(BufferedImage.TYPE_BYTE_GRAY, 2, 100, 250));
		assertEquals(0, b.IMGLOW_set_brightness(50));
		assertEquals(0, b.IMG_display_bitmap(screen(2, 1), 0, 0, 2, 1));
		assertEquals(gray(150), at(0, 0));
		assertEquals(W, at(1, 0));
		assertEquals(gray(100), px(b, 0, 0)); // the image keeps its values
	}

	@Test
	public void printPaintsThePixels() throws IOException {
		Snowbnd b = quads(2, 2);
		assertEquals(0, b.IMG_print_bitmap(screen(4, 4), 0, 0, 4, 4, 1));
		assertEquals(R, at(0, 0));
		assertEquals(W, at(3, 3));
		assertEquals(-10, b.IMG_print_bitmap(screen(4, 4), 0, 0, 0, 4, 0));
	}

	@Test
	public void aspectFitsCentredAndFitsToWidth() throws IOException {
		Snowbnd b = quads(40, 40);
		JPanel p = panel(80, 40);
		assertEquals(0, b.IMG_display_bitmap_aspect(out.getGraphics(), p, 0, 0, 80, 40, 0));
		assertEquals(K, at(19, 20)); // fitted 40 x 40 in the middle
		assertEquals(R, at(20, 0));
		assertEquals(W, at(59, 39));
		assertEquals(K, at(60, 20));
		// fit to width: the width fills the box beside the vertical Swing scrollbar that appears, and
		// the crop's height is the box's at the same scale
		assertEquals(0, b.fit_to_width(1));
		assertEquals(0, b.IMG_display_bitmap_aspect(panel(80, 40).getGraphics(), p, 0, 0, 80, 40, 0));
		assertEquals(40 * 40 / (80 - b.vsb.size().width), b.dis_crop_ye);
		assertEquals(B, at(0, 39));
		assertEquals(G, at(50, 0));
		assertTrue(b.vsb.getScrollbar() instanceof JScrollBar);
		assertSame(p, ((JScrollBar) b.vsb.getScrollbar()).getParent());
		assertEquals(0, b.fit_to_height(1));
		assertEquals(0, b.get_fit_to_width());
		assertEquals(1, b.get_fit_to_height());
		assertEquals(-13, new Snowbnd().IMG_display_bitmap_aspect(out.getGraphics(), p, 0, 0, 80, 40, 0));
		// the smooth display fits at one scale both ways too, to width and to height
		b = quads(40, 40);
		assertEquals(0, b.fit_to_width(1));
		p = panel(80, 40);
		assertEquals(0, b.IMG_display_bitmap_smooth(out.getGraphics(), p, 0, 0, 80, 40, 0));
		assertEquals(40 * 40 / (80 - b.vsb.size().width), b.dis_crop_ye);
		assertEquals(B, at(0, 39));
		b = quads(40, 40);
		assertEquals(0, b.fit_to_height(1));
		p = panel(40, 80);
		assertEquals(0, b.IMG_display_bitmap_smooth(out.getGraphics(), p, 0, 0, 40, 80, 0));
		assertEquals(40 * 40 / (80 - b.hsb.size().height), b.dis_crop_xe);
		assertEquals(G, at(39, 0));
	}

	@Test
	public void aspectZoomShowsTheCentreAndHoldsTheEdges() throws IOException {
		Snowbnd b = quads(20, 20);
		JPanel p = panel(100, 100);
		assertEquals(0, b.IMG_display_bitmap_aspect(out.getGraphics(), p, 0, 0, 100, 100, 0));
		assertEquals(0, b.IMG_display_bitmap_aspect(out.getGraphics(), p, 0, 0, 100, 100, 1000));
		// the 100 pixels less the scrollbars' at 1000% show a tenth as many image pixels
		assertEquals((100 - b.vsb.size().width) / 10, b.dis_crop_xe);
		assertEquals((20 - b.dis_crop_xe) / 2, b.dis_crop_xs); // about the centre
		assertEquals((20 - b.dis_crop_ye) / 2, b.dis_crop_ys);
		b.dis_crop_xs = 18; // past the edge: held to it
		assertEquals(0, b.IMG_display_bitmap_aspect(out.getGraphics(), p, 0, 0, 100, 100, 1000));
		assertEquals(20, b.dis_crop_xs + b.dis_crop_xe);
	}

	@Test
	public void cropScrollAndZoomWithSwingScrollbars() throws IOException {
		Snowbnd b = shown = quads(20, 20);
		JPanel p = panel(100, 100);
		int zoom = b.set_croprect_scroll(p, 5, 5, 10, 10, 0);
		assertEquals(5, b.dis_crop_xs);
		assertEquals(10, b.dis_crop_xe);
		JScrollBar h = (JScrollBar) b.hsb.getScrollbar(), v = (JScrollBar) b.vsb.getScrollbar();
		assertEquals(2, p.getComponentCount());
		assertEquals(5, h.getValue());
		assertEquals(100 * (100 - v.getWidth()) / 10, zoom);
		assertEquals(0, b.IMG_display_bitmap(out.getGraphics(), 0, 0, 100, 100));
		// moving the bar moves the crop and paints the view again
		h.setValue(8);
		assertEquals(8, b.dis_crop_xs);
		assertEquals(5, b.dis_crop_ys);
		v.setValue(2);
		assertEquals(2, b.dis_crop_ys);
		assertEquals(8, b.dis_crop_xs);
		assertEquals(10, b.dis_crop_ye);
		assertEquals(G, at(30, 5)); // the view from 8,2 (red there from 5,5)
		assertEquals(R, at(5, 50)); // (blue from 5,5)
		assertEquals(B, at(5, 75));
		// the whole image needs no scrollbars
		b.set_croprect_scroll(p, 0, 0, 20, 20, 0);
		assertNull(b.hsb);
		assertEquals(0, p.getComponentCount());
		// zoomed display: the green quarter fills the client area
		assertEquals(0, b.IMG_display_bitmap_zoom(out.getGraphics(), p, 10, 0, 10, 10, 0));
		assertEquals(10, b.dis_crop_xs);
		assertEquals(G, at(0, 0));
		assertEquals(G, at(60, 60));
		// findzoom widens the area to the window's shape
		b.set_croprect_scroll(panel(100, 50), 4, 0, 10, 10, 1);
		assertEquals(20, b.dis_crop_xe);
		assertEquals(10, b.dis_crop_ye);
		assertEquals(0, b.dis_crop_xs);
	}

	@Test
	public void mapBetweenWindowAndImage() throws IOException {
		Snowbnd b = quads(20, 10);
		JPanel p = panel(200, 200);
		assertEquals(0, b.IMG_display_bitmap_aspect(out.getGraphics(), p, 0, 0, 200, 200, 0));
		assertEquals(K, at(100, 49)); // 200 x 100, 50 down
		assertEquals(B, at(0, 149));
		Point pt = new Point(10, 5);
		b.map_image_to_wnd(p, pt);
		assertEquals(new Point(100, 100), pt);
		b.map_wnd_to_image(p, pt);
		assertEquals(new Point(10, 5), pt);
		// a crop 10 x 5 from 5,0 fills the window
		b.set_croprect(5, 0, 10, 5);
		IMG_POINT ip = new IMG_POINT();
		ip.x = 10;
		ip.y = 2;
		b.map_image_to_wnd(p, ip);
		assertEquals(100, ip.x);
		assertEquals(80, ip.y);
		b.map_wnd_to_image(p, ip);
		assertEquals(10, ip.x);
		assertEquals(2, ip.y);
		// turned a quarter: the window point mapped from a blue pixel shows blue
		b.display_angle(90);
		b.set_croprect(2, 2, 16, 6);
		assertEquals(0, b.IMG_display_bitmap(out.getGraphics(), 0, 0, 200, 200));
		ip.x = 4;
		ip.y = 5;
		b.map_image_to_wnd(p, ip);
		assertEquals(B, at(ip.x, ip.y));
		b.map_wnd_to_image(p, ip);
		assertEquals(4, ip.x);
		assertEquals(5, ip.y);
	}
}
