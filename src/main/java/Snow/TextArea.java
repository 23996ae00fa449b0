package Snow;

/**
 * A horizontal band: its left and right edges and its width.
 */
class TextArea {
	int left;
	int right;
	int width;

	TextArea copy() {
		TextArea result = new TextArea();
		result.left = left;
		result.right = right;
		result.width = width;
		return result;
	}
}
