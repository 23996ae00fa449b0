/*
 * Holds two equal-size byte buffers, each pcl.bufferSize plus pcl.extraBufferSize long, with fill
 * bounds and a marker position.
 */
package Snow;

class StreamChunk {
    int fillStart;
    int fillEnd;
    int fillCount;
    byte[] primaryBytes;
    int markerPos;
    byte[] secondaryBytes;
    
    StreamChunk() {
        primaryBytes = new byte[pcl.bufferSize + pcl.extraBufferSize];
        secondaryBytes = new byte[pcl.bufferSize + pcl.extraBufferSize];
    }
}
