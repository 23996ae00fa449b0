/*
 * RC4 key scheduling and keystream XOR over an RC4Key's 256-entry state and its x and y indexes.
 * initKey must run before crypt.
 */
package Snow;

final class rc4 {

    final static int initKey(RC4Key key, byte[] keyData, int keySize) {

        int pos = 0, k = 0;
        int[] s = key.state;

        key.y = 0;
        key.x = 0;

        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0; i < 256; i++) {

            int t = s[i];

            // Key bytes are signed, but the & 255 mask keeps k within 0 to 255.
            k = (k + t + keyData[pos]) & 255;

            s[i] = s[k];
            s[k] = t;

            // Cycles through the key, so keySize must be at least 1 and no larger than keyData.
            if (++pos == keySize) {
                pos = 0;
            }
        }

        return 0;

    }

    /**
     * Encrypts and decrypts alike. x and y are stored back, so successive calls continue one
     * keystream; a length of 0 changes nothing.
     */
    static int crypt(RC4Key key, byte[] buffer, int offset, int length) {

        int x = key.x, y = key.y, i = offset;

        int[] ptr = key.state;

        while (length-- != 0) {

            int u, v;

            x++;
            x &= 0xff;

            u = ptr[x];
            y += u;
            y &= 0xff;

            v = ptr[y];

            ptr[y] = u;
            ptr[x] = v;

            // Output byte = input XOR state[(u + v) & 0xff], taken after the swap.
            buffer[i++] ^= ptr[(u + v) & 0xff];
        }

        key.x = x;
        key.y = y;

        return 0;
    }

}
