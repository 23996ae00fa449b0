package Snow;

import java.awt.Graphics;
import java.awt.Image;

/**
 * The off-screen image an OffscreenBuffer draws into and fills from a Snowbnd.
 */
interface DataBuffer
{
	int getImageData(Snowbnd bmap, int srcHeight, int srcWidth);
	Image createImage(Snowbnd bmap, int pw, int ph);
	Image createBufferedImage(int pBits, int pw, int ph);
	Graphics getBufferedImageGraphics();
}
