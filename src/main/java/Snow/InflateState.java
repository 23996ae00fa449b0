package Snow;

/**
 * The state of a zlib (deflate) inflate: input and output arrays with their positions, the bit
 * reader and the Huffman tables of the block being decoded.
 */
class InflateState
{
	byte[] input;
	byte[] output;
	int outputSize;
	int bytesRead;
	int outPos;
	int inPos;
	int flags;
	int inLimit;
	int bitsLeft;
	int[] litLenCodes;
	int[] distCodes;
	int[] lookup;
	int litLenIndex;
	int litLenBits;
	int distIndex;
	int distBits;
}
