package Snow;

final class excel extends FormatFilter {

    // Reads a text object (TXO) record: its header, the text that follows in
    // CONTINUE chunks, and the formatting runs.
    private static int readTextObject(XlsParseContext context, int[] offset, short[] horizontalAlignment, XLS_TXO[] txo_out)
    {
        if (null == txo_out)
            return -38;

        // Cleared first so that every early error return leaves no partial result.
        txo_out[0] = null;
        // These 18 bytes are the fixed header fields read below: 2+2+6+2+2+2+2.
        if (!hasBytes(context, offset[0], 18))
            return -3;
        horizontalAlignment[0] = readShort(context.maskData, offset[0]);  offset[0] += 2;
        readShort(context.maskData, offset[0]);  offset[0] += 2;
        offset[0] += 6;  // Ignored.
        final int textLen = readUnsignedShort(context.maskData, offset[0]); offset[0] += 2;  // Length of the text.

        final int formatLen = readUnsignedShort(context.maskData, offset[0]); offset[0] += 2; // formattingRuns
        readUnsignedShort(context.maskData, offset[0]); offset[0] += 2;
        final int keywordlen = readUnsignedShort(context.maskData, offset[0]); offset[0] += 2; // keyword

        offset[0] += keywordlen;

        char[] shortChars;
        XLS_TXO txo_temp = null;

        if (0 != textLen) {
            txo_temp = new XLS_TXO();
            shortChars = new char[textLen];
            boolean is8bitChar;
            int i_text = 0;
            while (i_text != textLen) {
                if (!hasBytes(context, offset[0], 5))
                    return -3;
                if (0x003C != readUnsignedShort(context.maskData, offset[0]))
                    return -3;

                offset[0] += 2; // Skip over the marker 0x003C.

                int chunkSize = readUnsignedShort(context.maskData, offset[0]); offset[0] += 2;
                // The option byte counts toward chunkSize, so rem starts at 1. Bit 0 set means
                // 2-byte characters; otherwise each byte is one character.
                is8bitChar = (1 != (context.maskData[offset[0]] & 1)); offset[0]++; // If 1, then 16-bit chars, otherwise 8-bit chars
                int rem = 1;
                while (rem < chunkSize && i_text < textLen) {
                    if (!hasBytes(context, offset[0], is8bitChar ? 1 : 2))
                        return -3;
                    if (is8bitChar) {
                        // Masking keeps bytes 0x80..0xFF as characters 128..255 rather than
                        // negative values.
                        shortChars[i_text] = (char)(context.maskData[offset[0]] & 0xFF);
                        offset[0]++;
                        i_text++;
                        rem ++;
                    }
                    else {
                        shortChars[i_text] = (char)readUnsignedShort(context.maskData, offset[0]);
                        offset[0] += 2;
                        i_text++;
                        rem += 2;
                    }
                }
                // The chunk must be used up exactly. For example, chunkSize 7 with 16-bit
                // characters is 1 + 3*2.
                if (rem != chunkSize) {
                    return -3;
                }
                else {
                    txo_temp.text = new String(shortChars);
                    txo_temp.formattingRunsSize = formatLen;
                    txo_temp.textLength = textLen;
                }
                if (!hasBytes(context, offset[0], 4)) {
                    txo_temp = null;
                    return -3;
                }
                if (0x003C != readUnsignedShort(context.maskData, offset[0])) {
                    txo_temp = null;
                    return -3;
                }

                offset[0] += 2; // Skip over the marker 0x003C.
                readUnsignedShort(context.maskData, offset[0]);
                offset[0] += 2;
                // formatLen 24 gives k = 2 runs (16 bytes). The final 8-byte entry is skipped
                // below without being read.
                int k = formatLen / 8 - 1; // Number_of_runs = total_chunk_size / 8 - 1;
                if (k < 0 || !hasBytes(context, offset[0], k * 8)) {
                    txo_temp = null;
                    return -3;
                }
                PairShorts[] formattingRuns = new PairShorts[k];

                for (int j = 0; j < k; j++) {
                    formattingRuns[j] = new PairShorts();
                    // Bit 15 is cleared from both fields, so each value is 0..32767.
                    formattingRuns[j].first = (short)(readShort(context.maskData, offset[0]) & 0x7FFF);
                    offset[0] += 2;
                    formattingRuns[j].second = (short)(readShort(context.maskData, offset[0])  & 0x7FFF);
                    offset[0] += 2;
                    offset[0] += 2; // Font reference.
                    offset[0] += 2; // Reserved.
                }
                offset[0] += 8;
                txo_temp.runCount = k;
                txo_temp.formattingRuns = formattingRuns;
            }
        }
        txo_out[0] = txo_temp;
        return 0;
    }

    private static boolean hasBytes(XlsParseContext context, int offset, int count)
    {
        // Written as a subtraction so that offset + count cannot overflow; negative offsets or
        // counts are rejected.
        return offset >= 0 && count >= 0 && offset <= context.maskData.length - count;
    }

}
