package Snow;

import java.io.Serializable;

/** A point of a freehand annotation. */
public class SANN_POINT implements Serializable {
	public int x, y;
}
