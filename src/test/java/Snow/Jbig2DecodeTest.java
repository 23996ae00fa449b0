/*
 * Builds a one-page JBIG2 file by hand and checks that Snowbnd decodes it back to the reference
 * mono image. generic turns a bit grid into MQ coded data by feeding each pixel to the encoder
 * with the 16-bit context of its already-coded neighbours. genericRegion wraps that data in page
 * information, immediate generic region, end-of-page and end-of-file segments, written with be and
 * segment. The decoder must form the same contexts in the same order, or the bytes decode to a
 * different picture.
 */
package Snow;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * J2.11: a JBIG2 page of one generic region, arithmetic coded here with the MQ coder and the
 * template 0 context of the standard, decoded through IMG_decompress_bitmap.
 */
public class Jbig2DecodeTest {
    /**
     * QE, NMPS and NLPS are indexed by a context's state number in index: QE gives the interval to
     * subtract from A, and the other two give the next state after a more or less probable symbol.
     */
    private static final int[] QE = {0x5601, 0x3401, 0x1801, 0x0AC1, 0x0521, 0x0221, 0x5601, 0x5401, 0x4801, 0x3801,
        0x3001, 0x2401, 0x1C01, 0x1601, 0x5601, 0x5401, 0x5101, 0x4801, 0x3801, 0x3401, 0x3001, 0x2801, 0x2401, 0x2201,
        0x1C01, 0x1801, 0x1601, 0x1401, 0x1201, 0x1101, 0x0AC1, 0x09C1, 0x08A1, 0x0521, 0x0441, 0x02A1, 0x0221, 0x0141,
        0x0111, 0x0085, 0x0049, 0x0025, 0x0015, 0x0009, 0x0005, 0x0001, 0x5601};
    private static final int[] NMPS = {1, 2, 3, 4, 5, 38, 7, 8, 9, 10, 11, 12, 13, 29, 15, 16, 17, 18, 19, 20, 21, 22, 23,
        24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 45, 46};
    private static final int[] NLPS = {1, 6, 9, 12, 29, 33, 6, 14, 14, 14, 17, 18, 20, 21, 14, 14, 15, 16, 17, 18, 19, 19,
        20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 46};

    /** The MQ encoder of the standard's annex: A, C, CT and the pending byte B. */
    private static final class Mq {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        /**
         * Each context has one state number and one more-probable-symbol value; 65536 entries
         * cover every 16-bit context that generic can form, and all start at state 0 with MPS 0.
         */
        final int[] index = new int[65536], mps = new int[65536];
        long a = 0x8000, c = 0;
        /**
         * ct counts the shifts left before the next byte goes out, starting at 12 for the first
         * byte; a b of -1 means no byte is pending yet.
         */
        int ct = 12, b = -1;

        void encode(int bit, int cx) {
            int qe = QE[index[cx]];
            // A is shrunk by Qe first; the branches below decide whether the symbol takes the Qe
            // part of the interval or the rest, swapping the two when the rest has become smaller
            // than Qe.
            a -= qe;
            if (bit == mps[cx]) {
                // An MPS needs no renormalisation while A keeps its top bit, so this path returns
                // straight after adding Qe to C.
                if ((a & 0x8000) != 0) {
                    c += qe;
                    return;
                }
                if (a < qe) {
                    a = qe;
                } else {
                    c += qe;
                }
                index[cx] = NMPS[index[cx]];
            } else {
                if (a < qe) {
                    c += qe;
                } else {
                    a = qe;
                }
                // Of all the states, only 0, 6 and 14 flip the context's more probable symbol
                // after an LPS.
                if (index[cx] == 0 || index[cx] == 6 || index[cx] == 14) {
                    mps[cx] = 1 - mps[cx];
                }
                index[cx] = NLPS[index[cx]];
            }
            // Renormalisation doubles A and C until A regains bit 0x8000, sending out a byte each
            // time ct runs out.
            do {
                a <<= 1;
                c <<= 1;
                if (--ct == 0) {
                    byteOut();
                }
            } while ((a & 0x8000) == 0);
        }

        /**
         * A byte is held back one step so that a carry out of C can still be added to it before it
         * is written; the held byte goes out when the next one arrives.
         */
        private void put(int next) {
            if (b >= 0) {
                out.write(b);
            }
            b = next;
        }

        /**
         * After a 0xFF, only 7 bits of C go into the next byte and ct becomes 7, so the byte after
         * a 0xFF keeps its top bit clear.
         */
        private void byteOut() {
            if (b == 0xFF) {
                put((int) (c >> 20));
                c &= 0xFFFFF;
                ct = 7;
            } else if (c < 0x8000000) {
                put((int) (c >> 19));
                c &= 0x7FFFF;
                ct = 8;
            } else {
                // Bit 27 of C set means a carry, which goes into the pending byte; if that turns
                // the byte into 0xFF, the carry bit is cleared from C and the 7-bit form follows.
                b++;
                if (b == 0xFF) {
                    c &= 0x7FFFFFF;
                    put((int) (c >> 20));
                    c &= 0xFFFFF;
                    ct = 7;
                } else {
                    put((int) (c >> 19));
                    c &= 0x7FFFF;
                    ct = 8;
                }
            }
        }

        byte[] finish() {
            // Sets as many low bits of C as it can while staying below C + A, then flushes two
            // bytes to fix the final interval.
            long temp = c + a;
            c |= 0xFFFF;
            if (c >= temp) {
                c -= 0x8000;
            }
            c <<= ct;
            byteOut();
            c <<= ct;
            byteOut();
            // The coded data ends with the 0xFFAC marker, with only one 0xFF written if the last
            // byte already is one; put(-1) then flushes the final byte and leaves nothing pending.
            if (b != 0xFF) {
                put(0xFF);
            }
            put(0xAC);
            put(-1);
            return out.toByteArray();
        }
    }

    /**
     * Pixels left of, above or right of the grid read as 0; rows below are never asked for,
     * because every template position lies at or above the current row, and those on it lie to the
     * left.
     */
    private static int px(int[][] bits, int x, int y) {
        return x < 0 || y < 0 || x >= bits[0].length ? 0 : bits[y][x];
    }

    /** Template 0 with its default adaptive pixels: rows y-2, y-1 and y, left to right. */
    static byte[] generic(int[][] bits) {
        // The first pair becomes the context's highest bit; a pixel whose sixteen neighbours are
        // all white is coded in context 0, and one whose only black neighbour is at {-1, 0} is
        // coded in context 1.
        int[][] at = {{-2, -2}, {-1, -2}, {0, -2}, {1, -2}, {2, -2},
            {-3, -1}, {-2, -1}, {-1, -1}, {0, -1}, {1, -1}, {2, -1}, {3, -1},
            {-4, 0}, {-3, 0}, {-2, 0}, {-1, 0}};
        Mq mq = new Mq();
        for (int y = 0; y < bits.length; y++) {
            for (int x = 0; x < bits[0].length; x++) {
                int cx = 0;
                for (int[] p : at) {
                    cx = cx << 1 | px(bits, x + p[0], y + p[1]);
                }
                mq.encode(bits[y][x], cx);
            }
        }
        return mq.finish();
    }

    /**
     * Writes the low size bytes of v, most significant first; for example, be(out, 300, 2) writes
     * 0x01 and then 0x2C.
     */
    private static void be(ByteArrayOutputStream out, int v, int size) {
        for (int i = size - 1; i >= 0; i--) {
            out.write(v >> (8 * i));
        }
    }

    /**
     * Segment header: a 4-byte number, a flags byte that is just the type, no referred-to
     * segments, a one-byte page association of 1, then the 4-byte data length and the data itself.
     */
    private static void segment(ByteArrayOutputStream out, int number, int type, byte[] data) {
        be(out, number, 4);
        out.write(type);
        out.write(0);
        out.write(1);
        be(out, data.length, 4);
        out.write(data, 0, data.length);
    }

    @Test
    public void genericRegion() throws Exception {
        BufferedImage mono = RasterInputs.mono();
        int w = mono.getWidth(), h = mono.getHeight();
        int[][] bits = new int[h][w];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // getRGB gives -1 only for opaque white, which becomes 0; every other colour
                // becomes a black 1.
                bits[y][x] = mono.getRGB(x, y) == -1 ? 0 : 1;
            }
        }
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        be(page, w, 4);
        be(page, h, 4);
        // These are the x and y resolution fields, which the getXdpi check below expects to read
        // back as 300.
        be(page, 11811, 4);
        be(page, 11811, 4);
        // Page flags 0, then a striping field of 0.
        page.write(0);
        be(page, 0, 2);
        ByteArrayOutputStream region = new ByteArrayOutputStream();
        be(region, w, 4);
        be(region, h, 4);
        // The region sits at x 0 and y 0; the two zero bytes after it are the combination operator
        // and generic region flags 0, which select template 0 with arithmetic coding.
        be(region, 0, 4);
        be(region, 0, 4);
        region.write(0);
        region.write(0);
        // Four x,y adaptive pixel pairs, each of them among the positions in generic's at list, so
        // the decoder forms the same contexts as the encoder.
        region.write(new byte[] {3, -1, -3, -1, 2, -2, -2, -2}, 0, 8);
        byte[] coded = generic(bits);
        region.write(coded, 0, coded.length);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // The file id, then a flags byte of 1, followed below by a four-byte page count of 1.
        file.write(new byte[] {(byte) 0x97, 'J', 'B', '2', 0x0D, 0x0A, 0x1A, 0x0A, 1}, 0, 9);
        be(file, 1, 4);
        // Types 48, 38, 49 and 51 are the standard's page information, immediate generic region,
        // end of page and end of file segments, numbered 0 to 3 in order.
        segment(file, 0, 48, page.toByteArray());
        segment(file, 1, 38, region.toByteArray());
        segment(file, 2, 49, new byte[0]);
        segment(file, 3, 51, new byte[0]);
        byte[] data = file.toByteArray();
        Snowbnd b = RasterInputs.licensed();
        assertEquals(77, b.IMGLOW_get_filetype(RasterInputs.stream(data)));
        assertEquals(0, b.IMG_decompress_bitmap(RasterInputs.stream(data), 0));
        assertEquals(300, b.getXdpi());
        RasterInputs.assertSame(mono, RasterInputs.band(b), 0);
    }
}
