package Snow;

/**
 * The frame the Word layout flows text into: whether a positioned frame is active, its text area
 * and the page area around it.
 */
class TextFrame {
	boolean active;
	TextArea textArea = new TextArea();
	TextArea pageArea = new TextArea();
}
