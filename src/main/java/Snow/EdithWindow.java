package Snow;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * The annotation text editor of a Swing container, as EdithWnd drives it; SwingEdithWnd is
 * loaded by name and implements it.
 */
public interface EdithWindow {
	int setAnnBounds(int x, int y, int width, int height);

	void append(String s);

	void shide();

	String getText();

	void ssetFont(Font f);

	void sshow();

	void spaint(Graphics g);

	void sremove(Object o);

	Rectangle sgetBounds();

	void srepaint();
}
