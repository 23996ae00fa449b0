/*
 * Holds byte, int and short arrays, width and height, a ShortTable decoder and a position.
 */
package Snow;

class ScanState {
	byte[] bytes;
	int width;
	int height;
	int[] pixels;
	short[] table;
	ShortTable decoder;
	int pos;
}
