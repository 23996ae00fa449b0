package Snow;

/**
 * Field holder. Each instance allocates its own 4096-byte buffer.
 */
class OutputBuffer {
    byte[] buffer = new byte[4096];
    int length = 0;
    int capacity = 4096;
    /** 102 writes SVG; any other value the plain metafile text. */
    int format;
    int width;
    int height;
    int groupDepth;
    int charCount;
    long totalOutput;
    int bitCount;
    int bitBuffer;
    int bitsPending;
    long outputPos;
    ByteChunk pSibling;

    // starts an empty metafile text for a page drawn at the given resolution (dots per inch)
    void init(int resolution) {
        length = 0;
        groupDepth = 0;
        charCount = 0;
        totalOutput = 0;
        outputPos = 0;
    }

    // appends a byte to the last chunk of the list, starting a new chunk when it is full
    protected static void addByteToList(int theByte, ByteChunk pList) {
	// pList.pParent always points at the tail chunk.
	ByteChunk pChunk = pList.pParent;

	// A chunk counts as full at 3999 bytes, one short of its 4000-byte array.
	if (pChunk.count < 3999) {
		pChunk.contents[pChunk.count++]=(byte)theByte;

	}
	else {
		pChunk.pSibling = new ByteChunk();
		// The new tail links back to the previous chunk through pChild, and pList.pParent moves to
		// it.
		pChunk.pSibling.pChild = pChunk;
		pChunk.pSibling.contents[pChunk.pSibling.count++]=(byte)theByte;
		pList.pParent = pChunk.pSibling;
	}
}

}
