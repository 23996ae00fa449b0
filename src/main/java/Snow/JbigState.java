package Snow;

/**
 * The state of a JBIG (T.82) decode by JbigDecoder: the coded data gathered so far, the size
 * limits, and the planes once decoded.
 */
class JbigState
{
	byte[] input;
	int inputLength;
	int maxWidth;
	int maxHeight;
	/** the decoded bit planes, rows of (width + 7) / 8 bytes, 1 bits black */
	byte[][] planes;
	int width;
	int height;
	/** 0 when the data decoded, else a negative error */
	int status;
}
