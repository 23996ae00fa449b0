package Snow;

import java.io.Serializable;

/**
 * A point in image or window coordinates.
 */
public class IMG_POINT implements Serializable
{
	public int x;
	public int y;

	public IMG_POINT()
	{
		super();
	}
}
