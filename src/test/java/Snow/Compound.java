/*
 * Builds a small compound file in memory from stream names and bytes. Sectors are handed out in
 * order by chain, which advances the shared next counter and links each run in fat. Sector 0 is
 * the allocation table, followed by the directory, the mini table, the root's mini stream and then
 * each large stream. The body writes the 512-byte header and then the sectors in that same order,
 * so the chain calls and the writes must stay in step. Streams under 4096 bytes are packed into
 * 64-byte mini blocks.
 */
package Snow;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Writes a small compound file (512-byte sectors, one allocation table sector): the streams,
 * all children of the root, those under 4096 bytes in the root's mini stream.
 */
final class Compound {
    private Compound() {
    }

    /**
     * END closes a sector or block chain; FREE marks an unused slot or an absent sibling or child.
     */
    private static final int END = -2, FREE = -1;

    /**
     * Writes the low size bytes of v, least significant first, so -2 over two bytes becomes FE FF.
     */
    private static void le(byte[] b, int at, int v, int size) {
        for (int i = 0; i < size; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }

    static byte[] file(String[] names, byte[][] streams) {
        // A single table sector has 128 entries, so the whole file must fit in 128 sectors; the
        // mini table likewise limits the mini stream to 128 blocks of 64 bytes.
        int[] fat = new int[128];
        Arrays.fill(fat, FREE);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int[] next = {1};
        // The value -3 marks sector 0 as the sector holding the allocation table itself.
        fat[0] = -3;
        // the directory
        int dirSectors = (names.length + 1 + 3) / 4;
        byte[] dir = new byte[dirSectors * 512];
        int dirStart = chain(fat, next, dirSectors);
        // the mini stream and its table
        ByteArrayOutputStream mini = new ByteArrayOutputStream();
        int[] miniFat = new int[128];
        Arrays.fill(miniFat, FREE);
        int[] start = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            byte[] s = streams[i];
            if (s.length < 4096) {
                // Example: a 100-byte stream on an empty mini stream takes blocks 0 and 1, linked
                // 0 to 1 to END, and is padded with 28 zeros.
                int first = mini.size() / 64, blocks = (s.length + 63) / 64;
                for (int k = 0; k < blocks; k++) {
                    miniFat[first + k] = k == blocks - 1 ? END : first + k + 1;
                }
                // An empty stream gets no blocks, so its start is END.
                start[i] = blocks == 0 ? END : first;
                mini.write(s, 0, s.length);
                mini.write(new byte[blocks * 64 - s.length], 0, blocks * 64 - s.length);
            }
        }
        byte[] miniTable = new byte[512];
        for (int k = 0; k < 128; k++) {
            le(miniTable, 4 * k, miniFat[k], 4);
        }
        int miniFatStart = chain(fat, next, 1);
        int rootSectors = (mini.size() + 511) / 512;
        // With no small streams the root owns no sectors and has no start.
        int rootStart = rootSectors == 0 ? END : chain(fat, next, rootSectors);
        for (int i = 0; i < names.length; i++) {
            if (streams[i].length >= 4096) {
                start[i] = chain(fat, next, (streams[i].length + 511) / 512);
            }
        }
        // The root's child is entry 1, and each entry's right sibling is the next one, so all
        // streams hang in one chain under the root.
        entry(dir, 0, "Root Entry", 5, names.length > 0 ? 1 : FREE, FREE, rootStart, mini.size());
        for (int i = 0; i < names.length; i++) {
            entry(dir, i + 1, names[i], 2, FREE, i + 1 < names.length ? i + 2 : FREE, start[i], streams[i].length);
        }
        byte[] head = new byte[512];
        byte[] magic = {(byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, (byte) 0xA1, (byte) 0xB1, 0x1A, (byte) 0xE1};
        System.arraycopy(magic, 0, head, 0, 8);
        le(head, 24, 0x3E, 2);
        le(head, 26, 3, 2);
        le(head, 28, 0xFFFE, 2);
        // Shifts 9 and 6 give 512-byte sectors and 64-byte mini blocks; the 4096 at offset 56 is
        // the same cutoff used above.
        le(head, 30, 9, 2);
        le(head, 32, 6, 2);
        le(head, 44, 1, 4);
        le(head, 48, dirStart, 4);
        le(head, 56, 4096, 4);
        le(head, 60, miniFatStart, 4);
        le(head, 64, 1, 4);
        le(head, 68, END, 4);
        le(head, 76, 0, 4);
        // Only the first header slot for table sectors is used, pointing at sector 0; the other
        // 108 are marked free.
        for (int k = 1; k < 109; k++) {
            le(head, 76 + 4 * k, FREE, 4);
        }
        byte[] table = new byte[512];
        for (int k = 0; k < 128; k++) {
            le(table, 4 * k, fat[k], 4);
        }
        body.write(head, 0, 512);
        body.write(table, 0, 512);
        body.write(dir, 0, dir.length);
        body.write(miniTable, 0, 512);
        // The mini stream is zero-padded to the whole sectors that rootSectors counted.
        byte[] m = Arrays.copyOf(mini.toByteArray(), rootSectors * 512);
        body.write(m, 0, m.length);
        for (int i = 0; i < names.length; i++) {
            if (streams[i].length >= 4096) {
                byte[] s = Arrays.copyOf(streams[i], (streams[i].length + 511) / 512 * 512);
                body.write(s, 0, s.length);
            }
        }
        return body.toByteArray();
    }

    /** Allocates n sectors in a row and links them; returns the first. */
    private static int chain(int[] fat, int[] next, int n) {
        int first = next[0];
        for (int k = 0; k < n; k++) {
            fat[first + k] = k == n - 1 ? END : first + k + 1;
        }
        next[0] += n;
        return first;
    }

    private static void entry(byte[] dir, int id, String name, int type, int child, int right, int start, int size) {
        int at = id * 128;
        // The length stored at offset 64 counts bytes including the terminator, so "Root Entry"
        // gives 22.
        byte[] n = (name + "\0").getBytes(StandardCharsets.UTF_16LE);
        System.arraycopy(n, 0, dir, at, n.length);
        le(dir, at + 64, n.length, 2);
        dir[at + 66] = (byte) type;
        dir[at + 67] = 1;
        le(dir, at + 68, FREE, 4);
        le(dir, at + 72, right, 4);
        le(dir, at + 76, child, 4);
        le(dir, at + 116, start, 4);
        le(dir, at + 120, size, 4);
    }
}
