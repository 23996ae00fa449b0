/*
 * Wraps an AWT Scrollbar as the SnowScrollbar of a Snowbnd, forwarding sizing and value calls to
 * it and turning user adjustments into a bitmap scroll plus a repaint of dc.parentContainer. The
 * Snowbnd's chunkCount field is shared as a guard: while it is 1, adjustment events are ignored.
 * addAdjustmentListener must run before setValues or any event, because it is the only place dc is
 * assigned.
 */
package Snow;

import java.awt.Adjustable;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;

class AWTScrollbar implements SnowScrollbar
{
	Scrollbar scrollbar;
	Snowbnd dc;
	public AWTScrollbar(int orientation,int value,int visible, int minimum,int maximum,Container c)
	{
		scrollbar = new Scrollbar (orientation,value,visible,minimum,maximum);
	}
	public void setLineIncrement(int increment)
	{
		scrollbar.setLineIncrement(increment);
	}
	public void setPageIncrement(int increment)
	{
		scrollbar.setPageIncrement(increment);
	}
	 public void reshape(int x, int y, int width, int height)
	 {
		scrollbar.setBounds(x,y,width,height);	
	 }
	public Dimension getPreferredSize()
	{
		return scrollbar.getPreferredSize();
	}
	public Dimension size()
	{
		return scrollbar.getSize();
	}
	 public void setValues(int value, int visible, int minimum, int maximum)
	{
		// the flag keeps adjustmentValueChanged from reacting to this programmatic change
		dc.chunkCount=1;
		scrollbar.setValues(value,visible,minimum,maximum);
		dc.chunkCount=0;
	}
	 public int getValue()
	{
		return scrollbar.getValue();	
	}
	 public void addAdjustmentListener(Snowbnd dc)
	{
		this.dc=dc;
		scrollbar.addAdjustmentListener(this);
        // Clearing the guard here lets the first user adjustment after registration be handled.
        dc.chunkCount = 0;

	}
	  public void removeAdjustmentListener()
	{
		scrollbar.removeAdjustmentListener(this);
	}
	public void remove(Container parent) 
	{
		parent.remove(scrollbar);
	}
	public void add(String name,int indx,Container parent)
	{
		parent.add(scrollbar,name,indx);
	}
	public void adjustmentValueChanged(AdjustmentEvent e) 
	{
		if (dc.chunkCount==1)
				return;
            dc.IMG_scroll_bitmap(dc.parentContainer,this);
            // Left at 1, so later events are ignored until setValues or addAdjustmentListener sets
            // it back to 0.
            dc.chunkCount = 1;
			Graphics graphics = dc.parentContainer.getGraphics();
			dc.parentContainer.paint (graphics);  
			graphics.finalize();
	}
	public void repaint()
	{
		scrollbar.repaint();
	}
	public Adjustable getScrollbar()
	{
		return scrollbar;
	}
}
