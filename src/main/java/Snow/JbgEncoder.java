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

    // probability estimation (T.82 Table 24): the decoder's tables
    private static final int[] QE = tiff_jbg.QE;
    private static final int[] NEXT_LPS = tiff_jbg.NLPS;
    private static final int[] NEXT_MPS = tiff_jbg.NMPS;
    private static final boolean[] SWITCH = new boolean[113];

    static
    {
        for (int i = 0; i < tiff_jbg.SWITCH_STATES.length; i++)
            SWITCH[tiff_jbg.SWITCH_STATES[i]] = true;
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
