package Snow;

/**
 * Where a frame is placed: its bounds and the page it lands on.
 */
class FrameProps2 {
	java.awt.Rectangle bounds = new java.awt.Rectangle();
	int page;
}
