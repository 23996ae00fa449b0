package Snow;

import java.io.Serializable;

/** An annotation's rectangle in image coordinates. */
public class SANN_RECT implements Serializable {
	public int left, top, right, bottom;
}
