package Snow;

import java.awt.Graphics;

/**
 * A container that repaints itself in part after its image is scrolled, instead of in full.
 */
public interface SnowScrollable
{
	void updateFromScroll(Graphics g);
}
