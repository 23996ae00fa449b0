package Snow;

import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Test;

/**
 * J10: the annotation text editors, AWT in AWT containers and Swing in Swing ones; and the AWT
 * and Swing scrollbars of J6, clicked, and its print call. AWT components need a display: this
 * class runs with java.awt.headless=false (CI starts Xvfb).
 */
public class AnnotationEditorTest {
	Frame frame = new Frame();
	static final Font FONT = new Font("Dialog", Font.PLAIN, 12);

	@After
	public void close() {
		frame.dispose();
	}

	static ANN_GRAPHIC_STRUCT note(byte[] text) {
		ANN_GRAPHIC_STRUCT a = new ANN_GRAPHIC_STRUCT();
		a.text = text;
		a.data_size = text.length;
		a.fred = 200;
		a.bblue = 255;
		a.bgreen = 255;
		a.bred = 255;
		return a;
	}

	static SANN_RECT rect(int l, int t, int r, int b) {
		SANN_RECT rc = new SANN_RECT();
		rc.left = l;
		rc.top = t;
		rc.right = r;
		rc.bottom = b;
		return rc;
	}

	@Test
	public void awtEditorInAFrame() {
		frame.setLayout(null);
		EdithWnd ed = new EdithWnd(frame, rect(10, 20, 110, 70), note("Plain note".getBytes()), FONT,
				TextArea.SCROLLBARS_NONE, false);
		assertTrue(ed.ta instanceof AwtEdithWnd);
		assertNull(ed.jta);
		assertSame(frame, ed.ta.getParent());
		assertEquals("Plain note", ed.getText());
		assertEquals(new Rectangle(10, 20, 100, 50), ed.ta.getBounds());
		assertEquals(new Color(200, 0, 0), ed.ta.getForeground());
		ed.ta.setBounds(0, 0, 5, 5); // only setAnnBounds moves it
		assertEquals(new Rectangle(10, 20, 100, 50), ed.ta.getBounds());
		ed.setAnnBounds(1, 2, 30, 40);
		assertEquals(new Rectangle(1, 2, 30, 40), ed.ta.getBounds());
		ed.remove();
		assertEquals(0, frame.getComponentCount());
	}

	@Test
	public void swingEditorInAPanelWithTwoByteText() {
		JPanel panel = new JPanel(null);
		// big-endian two-byte characters; the carriage return is dropped
		byte[] text = { 0, 'H', 0, (byte) 0xe9, 0, '\r', 0, '\n', 0x4e, 0x2d };
		EdithWnd ed = new EdithWnd(panel, rect(5, 5, 85, 45), note(text), FONT, 0, true);
		assertNull(ed.ta);
		assertTrue(ed.jta instanceof SwingEdithWnd);
		SwingEdithWnd s = (SwingEdithWnd) ed.jta;
		assertSame(panel, s.getParent());
		assertEquals("H\u00e9\n\u4e2d", ed.getText());
		assertEquals(new Rectangle(5, 5, 80, 40), s.getBounds());
		assertEquals(new Color(200, 0, 0), s.jta.getForeground());
		ed.remove();
		assertEquals(0, panel.getComponentCount());
	}

	@Test
	public void awtScrollbarsOnAPanel() throws IOException {
		BitmapPainter.step = 0;
		Snowbnd b = DisplayTest.quads(20, 20);
		Panel p = new Panel(null);
		p.setSize(100, 100);
		frame.add(p);
		frame.pack();
		BufferedImage out = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		b.set_croprect_scroll(p, 5, 5, 10, 10, 0);
		assertTrue(b.hsb instanceof AWTScrollbar);
		Scrollbar h = (Scrollbar) b.hsb.getScrollbar();
		assertSame(p, h.getParent());
		assertEquals(5, h.getValue());
		assertEquals(0, b.IMG_display_bitmap(out.getGraphics(), 0, 0, 100, 100));
		assertEquals(ProcessTest.G, out.getRGB(50, 0) & 0xffffff);
		b.set_croprect_scroll(p, 0, 0, 20, 20, 0);
		assertNull(b.hsb);
		assertEquals(0, p.getComponentCount());
	}

	/** A 250 x 200 band whose pixel at x,y has red x and green y. */
	Snowbnd band;

	/** What a viewer's paint does: a 100 x 75 crop at first, then the display of the crop. */
	void paintView(Graphics g, Container view) {
		if (band.hsb == null)
			band.IMG_display_bitmap_zoom(g, view, 0, 0, 100, 75, 0);
		else
			band.IMG_display_bitmap(g, 0, 0, view.getWidth(), view.getHeight());
	}

	/** Three clicks on the far arrow of each bar: each moves the crop, and the view shows it. */
	void clickEachBarThrice(Container view) throws Exception {
		BitmapPainter.step = 0;
		int[] c = new int[250 * 200];
		for (int i = 0; i < c.length; i++)
			c[i] = (i % 250) << 16 | (i / 250) << 8;
		band = ProcessTest.rgb(250, c);
		view.setPreferredSize(new Dimension(400, 300));
		frame.add(view);
		frame.pack();
		frame.setVisible(true);
		Robot r = new Robot();
		r.waitForIdle();
		r.delay(300);
		// the first paint places the bars twice (by hand, then by the layout), and the toolkit may
		// keep a bar's window at the first size: a real resize lays them out once more
		EventQueue.invokeAndWait(() -> frame.setSize(frame.getWidth(), frame.getHeight() + 1));
		r.delay(300);
		for (SnowScrollbar sb : new SnowScrollbar[] { band.hsb, band.vsb })
			for (int i = 0; i < 3; i++) {
				int before = band.dis_crop_xs + band.dis_crop_ys;
				Component bar = (Component) sb.getScrollbar();
				Point p = bar.getLocationOnScreen();
				r.mouseMove(p.x + bar.getWidth() - 5, p.y + bar.getHeight() - 5);
				r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
				r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
				for (int t = 0; t < 100 && band.dis_crop_xs + band.dis_crop_ys == before; t++)
					r.delay(20);
				EventQueue.invokeAndWait(() -> frame.getToolkit().sync()); // the click's drawing is done
				assertTrue(band.dis_crop_xs + band.dis_crop_ys > before);
				Point o = view.getLocationOnScreen();
				assertEquals(new Color(band.dis_crop_xs, band.dis_crop_ys, 0), r.getPixelColor(o.x, o.y));
			}
	}

	@Test
	public void awtScrollbarClicksMoveTheView() throws Exception {
		clickEachBarThrice(new Panel(new BorderLayout()) {
			public void paint(Graphics g) {
				paintView(g, this);
			}
		});
	}

	@Test
	public void swingScrollbarClicksMoveTheView() throws Exception {
		clickEachBarThrice(new JPanel(new BorderLayout()) {
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				paintView(g, this);
			}
		});
	}

	@Test
	public void printWithNoPrintJobIsMinus18() throws IOException {
		BitmapPainter.step = 0;
		// the toolkit's dialog (no printer, or the print dialog) is closed as a cancel; closed again
		// on every tick, as a close before the dialog waits would leave it waiting
		Timer close = new Timer(200, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog)
					w.dispose();
		});
		close.start();
		assertEquals(-18, DisplayTest.quads(2, 2).IMG_print_applet(frame, 1));
		close.stop();
	}
}
