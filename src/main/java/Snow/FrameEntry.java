package Snow;

/**
 * A positioned frame or text box of the story and its properties.
 */
class FrameEntry {
	FrameProps2 props = new FrameProps2();
}
