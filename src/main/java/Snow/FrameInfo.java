/*
 * Holds a tag, a 255-byte buffer allocated on construction, two objects and two scales.
 */
package Snow;

class FrameInfo {

	int tag;
	byte[] buffer = new byte[255];
	Object first;
	Object second;
	double scaleX;
	double scaleY;
}
