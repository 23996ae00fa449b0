/*
 * Plain holder of a preallocated 4096-byte array, buffers and counters, with no methods.
 */
package Snow;

class DecoderState {
    byte[] slidingWindow = new byte[4096];
    int outputPos;
    long totalOutput;
    long totalInput;
    long currentByte;
    byte[] inputBuf;
    int inputLen;
    byte[] outputBuf;
    int bufferLen;
    int matchDist;
    long bitBuffer;
}
