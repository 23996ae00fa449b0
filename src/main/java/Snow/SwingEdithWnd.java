/*
 * Shows a given JTextArea as an editable text annotation inside a scroll pane. The constructor
 * sizes the pane from a rectangle, colours the area from the graphic struct's foreground and
 * background parts, and adds the pane to the parent container. The s-prefixed methods forward to
 * the pane or the text area.
 */
package Snow;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SwingEdithWnd extends JScrollPane implements EdithWindow {
	public JTextArea jta;

	public SwingEdithWnd (Container parentContainer, SANN_RECT rect, ANN_GRAPHIC_STRUCT ags, Font font, int showFlags, Object TextArea) {
	  // The area becomes the viewport's view; TextArea must be a JTextArea or the cast throws
	  // ClassCastException.
	  super((JTextArea)TextArea);
	  jta = (JTextArea)TextArea;
	  setBounds(rect.left, rect.top, rect.right-rect.left, rect.bottom-rect.top);
	  // The preferred size from the same rectangle is what a layout manager reads.
	  setPreferredSize(new Dimension(rect.right-rect.left, rect.bottom-rect.top));

	  jta.setEditable(true);

	  // Any out-of-range colour component makes the Color constructor throw.
	  jta.setForeground(new Color(ags.fred, ags.fgreen, ags.fblue));
	  jta.setBackground(new Color(ags.bred, ags.bgreen, ags.bblue));
	  jta.setFont(font);

	  parentContainer.add(this);
	  if (parentContainer instanceof JLayeredPane) ((JLayeredPane)parentContainer).moveToBack(jta);
	}

	public void   spaint(Graphics g) { 
	  paint(g); 
	}
	public void   sshow() { 
	  show();
	}
	public void   ssetFont(Font f) {
	  jta.setFont(f); 
	}
	/**
	 * These are the text area's bounds, which are relative to the viewport rather than to this
	 * pane.
	 */
	public Rectangle sgetBounds() { 
	  return jta.getBounds(); 
	}
	public void   srepaint() {
	  repaint();
	}
	public void   shide() {
	  hide();
	}
	public void   append(String s) {
	  jta.append(s);
	}
	/**
	 * o must be a JScrollPane that is already in a container; otherwise the cast or the null
	 * parent throws.
	 */
	public void sremove(Object o) { 
          ((JScrollPane)o).getParent().remove((JScrollPane)o); 
        }
	public   String getText() { 
	  return jta.getText();
	}

	public void annpaint(Graphics g) {
	  super.paint(g);
	}

	// bounds are only changed through setAnnBounds
	public void setBounds(int a, int b, int c, int d) {
	}

	public void setSize(int a, int b) {
	}

	/**
	 * Calls the superclass setBounds directly, past the empty override, and always returns 0.
	 */
	public int setAnnBounds(int x, int y, int w, int h) {
	  super.setBounds(x, y, w, h);
	  return 0;
	}
}
