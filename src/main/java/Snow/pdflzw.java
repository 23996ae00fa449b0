/*
 * Decodes an LZW code stream into a byte array, using codes of 9 to 12 bits, clear code 256 and
 * end code 257. decode repeatedly calls readCode, which reads most-significant-bit-first fields
 * through the cursor held in a FrameState. In that state, height is the byte index, width is the
 * bit offset, left is the count of unread bits, flags is the current code width and top is the
 * matching mask. decode widens flags and top as the table grows, and readCode depends on them.
 * Each table entry keeps only its final byte and the code of its prefix, so strings are written
 * backward into the output.
 */
package Snow;

import java.util.Arrays;

// LZW decoder: length[0] holds the input size in bytes on entry and the decoded size on return
final class pdflzw
{
    /**
     * earlyChange is subtracted from the width-switch threshold. With 1, codes widen when the next
     * free code reaches 511, then 1023, then 2047. With 0, they widen at 512. The returned array
     * is usually longer than the decoded data.
     */
    static final byte[] decode(byte[] data, final int[] length, int earlyChange)
    {
        byte lastByte = 0;
        int outLength = 0;
        int inputLength = length[0];
        FrameState state = new FrameState();
        state.height = 0;
        int capacity;
        // The starting capacity is four times the input size, but at least 4000 bytes. For
        // example, 500 input bytes give 4000, and 2000 give 8000.
        if ((capacity = length[0] * 4) < 4000) {
            capacity = 4000;
        }
        byte[] output;
        if ((output = new byte[capacity]) == null) {
            return null;
        }
        // Each entry holds its last byte (kind), its string length, and the code of its prefix
        // string (offset), which is -1 for single bytes. 4096 entries cover every 12-bit code.
        Segment4[] entries;
        if ((entries = new Segment4[4096]) == null) {
            return null;
        }
        for (int index = 0; index < 4096; ++index) {
            entries[index] = new Segment4();
        }
        state.width = 0;
        state.flags = 9;
        state.left = length[0] * 8;
        state.top = (1 << state.flags) - 1;
        // Codes 256 and 257 are reserved, so the first learned string gets code 258.
        int nextCode = 258;
        int codeLimit = 1 << state.flags;
        int prevCode = 0;
        for (int index = 0; index < 256; ++index) {
            entries[index].kind = (byte)index;
            entries[index].length = 1;
            entries[index].offset = -1;
        }
        int code = 0;
    decodeLoop:
        while ((code = readCode(data, state)) != 257) {
            if (code == 256) {
                // clear-table code
                for (int index = 0; index < 256; ++index) {
                    entries[index].kind = (byte)index;
                    entries[index].length = 1;
                    entries[index].offset = -1;
                }
                state.flags = 9;
                state.top = (1 << state.flags) - 1;
                nextCode = 258;
                codeLimit = 1 << state.flags;
                // After a clear, the next code is emitted directly as one byte and becomes the
                // prefix for the next entry; no entry is added for it.
                code = readCode(data, state);
                if (code == 257) {
                    break decodeLoop;
                }
                output[outLength++] = (byte)code;
                prevCode = code;
            }
            else {
                // Once all 4096 slots are used, any code other than clear stops decoding.
                if (nextCode >= entries.length) {
                    break decodeLoop;
                }
                // Every new entry is the previous string plus one more byte, so its length is
                // known before that byte is.
                entries[nextCode].length = entries[prevCode].length + 1;
                if (code < nextCode) {
                    int index = code;
                    final int required = outLength + entries[index].length + 1;
                    if (required > capacity) {
                        capacity = required + capacity / 4 + 1000;
                        output = Arrays.copyOf(output, capacity);
                    }
                    // The string is written from its end backward by following prefix links, so
                    // the last byte stored is its first byte. lastByte keeps that byte for the new
                    // entry. For example, with previous string "C" and code "AB", B then A are
                    // written and the new entry is "CA".
                    outLength += entries[index].length;
                    int pos = outLength - 1;
                    while (index >= 0 && pos >= 0) {
                        output[pos] = entries[index].kind;
                        lastByte = output[pos];
                        --pos;
                        index = entries[index].offset;
                    }
                    entries[nextCode].kind = lastByte;
                    entries[nextCode].offset = prevCode;
                    prevCode = code;
                    ++nextCode;
                }
                else {
                    // A code equal to the next free code stands for the previous string plus its
                    // own first byte. Any larger code ends decoding.
                    if (code != nextCode) {
                        break decodeLoop;
                    }
                    int index = prevCode;
                    final int required = outLength + entries[nextCode].length + 1;
                    if (required > capacity) {
                        capacity = required + capacity / 4 + 1000;
                        output = Arrays.copyOf(output, capacity);
                    }
                    outLength += entries[nextCode].length;
                    // The previous string fills every slot except the last one, and its first byte
                    // is then repeated at the end. For example, previous "AB" yields "ABA".
                    int pos = outLength - 2;
                    while (index >= 0 && pos >= 0) {
                        output[pos] = entries[index].kind;
                        lastByte = output[pos];
                        --pos;
                        index = entries[index].offset;
                    }
                    entries[nextCode].kind = lastByte;
                    entries[nextCode].offset = prevCode;
                    output[outLength - 1] = lastByte;
                    prevCode = nextCode;
                    ++nextCode;
                }
                // At 12 bits the width stops growing, so top and codeLimit stay at 4096 and the
                // table-full check takes over.
                if (nextCode == codeLimit - earlyChange) {
                    if (state.flags != 12) {
                        ++state.flags;
                    }
                    state.top = (1 << state.flags) - 1;
                    codeLimit = 1 << state.flags;
                }
            }
            // This keeps 2500 bytes spare for the unchecked single-byte write that follows a clear
            // code. The new array is 1000 bytes longer than the capacity recorded.
            if (outLength > capacity - 2500) {
                final byte[] grown = new byte[capacity + capacity / 4 + 1000];
                System.arraycopy(output, 0, grown, 0, capacity);
                capacity += capacity / 4;
                output = grown;
            }
        }
        length[0] = outLength;
        return output;
    }
    
    static final int readCode(final byte[] data, final FrameState state) {
        // When fewer bits remain than the current width, the method returns the end code, so
        // truncated input stops like a normal end.
        if (state.left < state.flags) {
            return 257;
        }
        // A big-endian four-byte window is taken from the current byte and shifted so the code
        // ends at bit 0. For example, width 9 at bit offset 3 shifts by 20 and masks with 511.
        final int code = (((((byteAt(data, state.height) & 0xFF) << 8 | (byteAt(data, state.height + 1) & 0xFF)) << 8 | (byteAt(data, state.height + 2) & 0xFF)) << 8 | (byteAt(data, state.height + 3) & 0xFF)) >> 32 - state.flags - state.width) & state.top;
        // The cursor advances by flags bits: one byte plus flags-8 bits, with whole bytes then
        // carried. For example, offset 7 with width 9 lands at offset 0 two bytes further on.
        state.width += (short)(state.flags - 8);
        ++state.height;
        while (state.width > 7) {
            state.width -= 8;
            ++state.height;
        }
        state.left -= state.flags;
        return code;
    }
    
    /**
     * Indexes outside the data read as 0, so the four-byte window near the end of the input is
     * padded.
     */
    private static byte byteAt(final byte[] data, final int index) {
        return (index >= 0 && index < data.length) ? data[index] : 0;
    }
}
