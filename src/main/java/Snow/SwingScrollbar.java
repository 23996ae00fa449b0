/*
 * Adapts a JScrollBar to the SnowScrollbar interface and passes its scroll events to a Snowbnd
 * owner. The owner's chunkCount works as a reentrancy flag: setValues raises it to 1 while it
 * moves the bar, so the event that change fires is ignored. A user adjustment instead scrolls the
 * owner's bitmap and then redraws the owner's parentContainer. addAdjustmentListener must run
 * before setValues or any event, because both read owner.
 */
package Snow;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.AdjustmentEvent;

import javax.swing.JScrollBar;

class SwingScrollbar implements SnowScrollbar {
	JScrollBar sb;
	Snowbnd owner;

    public SwingScrollbar(int orientation, int value, int visibleAmount, int min, int max, Container container) {
	sb = new JScrollBar(orientation, value, visibleAmount, min, max);
    }
    public void setLineIncrement (int increment) {
      sb.setUnitIncrement(increment);
    }
    public void setPageIncrement (int increment) {
      sb.setBlockIncrement(increment);
    }
    public void reshape(int left, int top, int width, int height) {
      sb.setBounds(left, top, width, height);
    }
    public Dimension getPreferredSize() {
	return sb.getPreferredSize();
    }
    public Dimension size() {
	return sb.getSize();
    }
    public void setValues(int value, int visibleAmount, int min, int max) {
	owner.chunkCount = 1;
	sb.setValues(value, visibleAmount, min, max);
	owner.chunkCount = 0;
    }
   public int  getValue () {
        return sb.getValue(); 
    }
    public void addAdjustmentListener(Snowbnd listener) {
      owner = listener;
      sb.addAdjustmentListener(this);
      // Clears the flag so the first user adjustment is acted on.
      owner.chunkCount = 0;
    }
    public void removeAdjustmentListener() {
      sb.removeAdjustmentListener(this);
    }
    public void remove(Container parentContainer) {
	parentContainer.remove(sb);
	parentContainer.repaint();
    }
    public void add (String val, int index, Container parentContainer) {
      // val is passed as the layout constraint and index as the insert position for Container.add.
      parentContainer.add(sb, val, index);
    }

	public void adjustmentValueChanged(AdjustmentEvent e) {
	  Graphics g;
      if (owner.chunkCount == 1) return;   // scroll called us to change value of scrollbar
	  owner.IMG_scroll_bitmap(owner.parentContainer, this);
	  // chunkCount is left at 0: a Swing container clears itself when painted, so the display call
	  // in its paint must draw the scrolled view again.
	  g = owner.parentContainer.getGraphics();
	  Component target = owner.parentContainer;
	  // A SnowScrollable container redraws through updateFromScroll, and any other container is
	  // painted directly with the fetched Graphics.
	  if (target instanceof SnowScrollable) ((SnowScrollable)target).updateFromScroll(g);
	  else target.paint(g);
	  g.finalize();
	}
    public void repaint () {
	sb.repaint();
    }
    public Adjustable getScrollbar( ) {
       return sb;
     };
}
