package Snow;

/**
 * JBIG (T.82) encoder for jbg_save: one bit plane, a single resolution layer, sequential order,
 * the three-line template with the adaptive pixel in its default place, stripes of 128 lines
 * ended by SDNORM. The state lives in an ImageState: imageWidth, imageHeight, numComponents
 * (planes), buffer (the rows, 1 = black, (width + 7) / 8 bytes each) and sourceStream (the
 * output).
 */
final class JbgEncoder
{
    private static final int STRIPE = 128;

    // probability estimation: Qe, next state after LPS and after MPS, MPS switch (T.82 Table 24)
    private static final int[] QE = {
        0x5a1d, 0x2586, 0x1114, 0x080b, 0x03d8, 0x01da, 0x00e5, 0x006f, 0x0036, 0x001a, 0x000d, 0x0006,
        0x0003, 0x0001, 0x5a7f, 0x3f25, 0x2cf2, 0x207c, 0x17b9, 0x1182, 0x0cef, 0x09a1, 0x072f, 0x055c,
        0x0406, 0x0303, 0x0240, 0x01b1, 0x0144, 0x00f5, 0x00b7, 0x008a, 0x0068, 0x004e, 0x003b, 0x002c,
        0x5ae1, 0x484c, 0x3a0d, 0x2ef1, 0x261f, 0x1f33, 0x19a8, 0x1518, 0x1177, 0x0e74, 0x0bfb, 0x09f8,
        0x0861, 0x0706, 0x05cd, 0x04de, 0x040f, 0x0363, 0x02d4, 0x025c, 0x01f8, 0x01a4, 0x0160, 0x0125,
        0x00f6, 0x00cb, 0x00ab, 0x008f, 0x5b12, 0x4d04, 0x412c, 0x37d8, 0x2fe8, 0x293c, 0x2379, 0x1edf,
        0x1aa9, 0x174e, 0x1424, 0x119c, 0x0f6b, 0x0d51, 0x0bb6, 0x0a40, 0x5832, 0x4d1c, 0x438e, 0x3bdd,
        0x34ee, 0x2eae, 0x299a, 0x2516, 0x5570, 0x4ca9, 0x44d9, 0x3e22, 0x3824, 0x32b4, 0x2e17, 0x56a8,
        0x4f46, 0x47e5, 0x41cf, 0x3c3d, 0x375e, 0x5231, 0x4c0f, 0x4639, 0x415e, 0x5627, 0x50e7, 0x4b85,
        0x5597, 0x504f, 0x5a10, 0x5522, 0x59eb };
    private static final int[] NEXT_LPS = {
        1, 14, 16, 18, 20, 23, 25, 28, 30, 33, 35, 9, 10, 12, 15, 36, 38, 39, 40, 42, 43, 45, 46, 48,
        49, 51, 52, 54, 56, 57, 59, 60, 62, 63, 32, 33, 37, 64, 65, 67, 68, 69, 70, 72, 73, 74, 75, 77,
        78, 79, 48, 50, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 61, 61, 65, 80, 81, 82, 83, 84, 86, 87,
        87, 72, 72, 74, 74, 75, 77, 77, 80, 88, 89, 90, 91, 92, 93, 86, 88, 95, 96, 97, 99, 99, 93, 95,
        101, 102, 103, 104, 99, 105, 106, 107, 103, 105, 108, 109, 110, 111, 110, 112, 112 };
    private static final int[] NEXT_MPS = {
        1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 13, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24,
        25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 9, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48,
        49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 32, 65, 66, 67, 68, 69, 70, 71, 72,
        73, 74, 75, 76, 77, 78, 79, 48, 81, 82, 83, 84, 85, 86, 87, 71, 89, 90, 91, 92, 93, 94, 86, 96,
        97, 98, 99, 100, 93, 102, 103, 104, 99, 106, 107, 103, 109, 107, 111, 109, 111 };
    private static final boolean[] SWITCH = new boolean[113];

    static
    {
        int[] sw = { 0, 14, 36, 64, 80, 88, 95, 105, 110, 112 };
        for (int i = 0; i < sw.length; i++)
            SWITCH[sw[i]] = true;
    }

    // coder registers and context states of the image being encoded
    private int[] st;
    private int c, a, ct, sc, buffer;
    private ByteStream out;

    static void init(ImageState state, int width, int height, int planes, byte[] bits, ByteStream outstream)
    {
        state.imageWidth = width;
        state.imageHeight = height;
        state.numComponents = planes;
        state.buffer = bits;
        state.sourceStream = outstream;
    }

    /** Writes the header and the stripes; returns 0 or -9. */
    static int encode(ImageState state)
    {
        JbgEncoder e = new JbgEncoder();
        e.out = state.sourceStream;
        int w = state.imageWidth;
        int h = state.imageHeight;
        byte[] bih = new byte[20];
        bih[2] = (byte) state.numComponents;
        putInt(bih, 4, w);
        putInt(bih, 8, h);
        putInt(bih, 12, STRIPE);
        if (e.out.writeBytes(bih, 0, 20) != 20)
            return -9;
        int n = (w + 7) / 8;
        byte[] bits = state.buffer;
        e.st = new int[1024];
        for (int y0 = 0; y0 < h; y0 += STRIPE)
        {
            e.start();
            for (int y = y0; y < y0 + STRIPE && y < h; y++)
                for (int x = 0; x < w; x++)
                {
                    int cx = pixel(bits, n, w, x - 1, y - 2) << 9 | pixel(bits, n, w, x, y - 2) << 8
                        | pixel(bits, n, w, x + 1, y - 2) << 7 | pixel(bits, n, w, x - 2, y - 1) << 6
                        | pixel(bits, n, w, x - 1, y - 1) << 5 | pixel(bits, n, w, x, y - 1) << 4
                        | pixel(bits, n, w, x + 1, y - 1) << 3 | pixel(bits, n, w, x + 2, y - 1) << 2
                        | pixel(bits, n, w, x - 2, y) << 1 | pixel(bits, n, w, x - 1, y);
                    e.code(cx, pixel(bits, n, w, x, y));
                }
            e.flush();
            e.put(0xff);
            e.put(0x02);
        }
        return e.out.lastCount < 0 ? -9 : 0;
    }

    static void free(ImageState state)
    {
        state.buffer = null;
        state.sourceStream = null;
    }

    private static int pixel(byte[] bits, int n, int w, int x, int y)
    {
        if (x < 0 || y < 0 || x >= w)
            return 0;
        return (bits[y * n + (x >> 3)] >> (7 - (x & 7))) & 1;
    }

    private static void putInt(byte[] b, int p, int v)
    {
        b[p] = (byte) (v >> 24);
        b[p + 1] = (byte) (v >> 16);
        b[p + 2] = (byte) (v >> 8);
        b[p + 3] = (byte) v;
    }

    // --- the arithmetic coder (T.82 6.8) -------------------------------------------------------

    // start of a stripe: the registers restart, the context states carry on
    private void start()
    {
        c = 0;
        a = 0x10000;
        sc = 0;
        ct = 11;
        buffer = -1;
    }

    private void code(int cx, int pix)
    {
        int s = st[cx] & 0x7f;
        int mps = st[cx] >> 7;
        int qe = QE[s];
        a -= qe;
        if (pix != mps)
        {
            if (a >= qe)
            {
                c += a;
                a = qe;
            }
            st[cx] = (SWITCH[s] ? 1 - mps : mps) << 7 | NEXT_LPS[s];
        }
        else
        {
            if (a >= 0x8000)
                return;
            if (a < qe)
            {
                c += a;
                a = qe;
            }
            st[cx] = mps << 7 | NEXT_MPS[s];
        }
        do
        {
            a <<= 1;
            c <<= 1;
            if (--ct == 0)
            {
                byteOut();
                ct = 8;
            }
        }
        while (a < 0x8000);
    }

    private void byteOut()
    {
        int temp = c >>> 19;
        if (temp > 0xff)
        {
            if (buffer >= 0)
                stuffed(buffer + 1);
            for (; sc > 0; sc--)
                put(0x00);
            buffer = temp & 0xff;
        }
        else if (temp == 0xff)
            sc++;
        else
        {
            if (buffer >= 0)
                stuffed(buffer);
            for (; sc > 0; sc--)
                stuffed(0xff);
            buffer = temp;
        }
        c &= 0x7ffff;
    }

    private void flush()
    {
        int temp = (a - 1 + c) & 0xffff0000;
        c = temp < c ? temp + 0x8000 : temp;
        c <<= ct;
        byteOut();
        c <<= 8;
        byteOut();
        if (buffer >= 0)
            stuffed(buffer);
        for (; sc > 0; sc--)
            stuffed(0xff);
    }

    // a data byte: 0xFF in the data is followed by a zero byte
    private void stuffed(int b)
    {
        put(b);
        if (b == 0xff)
            put(0x00);
    }

    private void put(int b)
    {
        out.writeByte((byte) b);
    }
}
