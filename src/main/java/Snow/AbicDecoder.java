package Snow;

/**
 * The decoder DecompAbic hands ABIC (adaptive bi-level image compression) data to.
 *
 * NOT WRITTEN: decoding ABIC needs the coder's specification (its arithmetic coder, probability
 * estimation and pixel template), which this project does not hold. Until it is written, decode
 * reports the data as a compression that is not supported (-27, as tiff does for unknown
 * compressions), so the callers end with that error instead of an empty picture.
 */
final class AbicDecoder
{
	/** error: the compression is not supported */
	private static final int NOT_SUPPORTED = -27;

	/**
	 * Decodes size bytes of in, a picture of width by height, into out; reverseLookupPos is the
	 * caller's coding variant. Returns the bytes decoded, or a negative error.
	 */
	int decode(byte[] in, int size, int width, int height, int reverseLookupPos, byte[] out)
	{
		return NOT_SUPPORTED;
	}
}
