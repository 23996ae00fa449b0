package Snow;

import java.awt.Adjustable;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.AdjustmentListener;

/**
 * A scroll bar the image display uses, over an AWT or a Swing bar; it scrolls its Snowbnd.
 */
public interface SnowScrollbar extends AdjustmentListener
{
	void setLineIncrement(int increment);
	void setPageIncrement(int increment);
	void reshape(int x, int y, int width, int height);
	Dimension getPreferredSize();
	Dimension size();
	void setValues(int value, int visible, int minimum, int maximum);
	int getValue();
	void addAdjustmentListener(Snowbnd listener);
	void removeAdjustmentListener();
	void remove(Container parent);
	void add(String name, int index, Container parent);
	void repaint();
	Adjustable getScrollbar();
}
