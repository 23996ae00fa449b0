package Snow;

import java.awt.Graphics;

/**
 * A filter that draws its page as vectors straight onto a Graphics. Both return 0 or a negative
 * error.
 */
public interface VectorDisplayInterface
{
	int displayVector(Snowbnd sbt, Graphics dst, int dpi, int bitsPerPixel);
	int printVector(Snowbnd sbt, Graphics dst, int dpi, int bitsPerPixel);
}
