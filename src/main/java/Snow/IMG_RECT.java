package Snow;

import java.io.Serializable;

/**
 * A rectangle given by its four edges.
 */
public class IMG_RECT implements Serializable
{
	public int left;
	public int top;
	public int right;
	public int bottom;

	public IMG_RECT()
	{
		super();
	}
}
