/*
 * Holds decoding state: a source buffer, a canvas that defaults to 300 by 300, and a fixed table
 * of 256 StreamChunk entries with index fields.
 */
package Snow;

class DecodeContext {

    OutputBuffer source;
    boolean flipped;
    int canvasWidth;
    int canvasHeight;
    StreamChunk[] entries;
    int entryCount;
    int firstIndex;
    StreamChunk headEntry;
    StreamChunk tailEntry;
    int prevIndex;
    int curIndex;
    

    DecodeContext() {
        source = null;
        flipped = false;
        canvasWidth = 300;
        canvasHeight = 300;
        entries = new StreamChunk[256];
        entryCount = 0;
        firstIndex = -1;
        // entries was just created and is still all null here, so headEntry and tailEntry stay
        // null.
        headEntry = entries[0];
        tailEntry = entries[0];
        prevIndex = -1;
        curIndex = -1;
        // Each of the 256 chunks allocates two buffers sized from pcl, so building one context
        // costs 512 such buffers.
        for (int i = 0; i < 256; i++) {
            entries[i] = new StreamChunk();
            entries[i].fillEnd = -1;
            entries[i].fillStart = 0;
        }
    }
}
