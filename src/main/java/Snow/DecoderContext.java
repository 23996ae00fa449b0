/*
 * Mutable state record with no methods, made of int counters, arrays and a DecoderState array.
 */
package Snow;

class DecoderContext {
    int imageWidth;
    int imageHeight;
    int bytesPerPixel;
    int samplingRate;
    int imageScale;
    int compressedSize;
    int region_correction;
    int m_horiz;
    int m_vert;
    int m_compCount;
    int m_str;
    byte[] stripPVT;
    /**
     * Only m_bit, region_type, the outer level of compressedPtr and the three 64-entry arrays are
     * allocated here; ranges, tm_ranges, m_newptr and cbbuf start null.
     */
    int[] m_bit = new int[3];
    /**
     * The two inner byte[][] slots stay null until they are assigned.
     */
    byte[][][] compressedPtr = new byte[2][][];
    int[][] ranges;
    int[][] tm_ranges;
    DecoderState[] m_newptr;
    int[][] cbbuf;
    int currOffset;
    byte[] region_type = new byte[20];
    int bits = 0;
    int imagePos;
    int linePos;
    int headerPos;
    int width_df;
    int height_df;
    int[] sal = new int[64];
    int[] sa0 = new int[64];
    int[] sa = new int[64];
    int ldelta;
    int index;
    int index2 = 0;
    int curr_str_count;
    int xold;
    int matchLen = 0;
    int xdelta;
    int ydelta;
    int minDim;
    int tableOffset;
    int xStart;
}
