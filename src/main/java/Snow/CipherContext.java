package Snow;

/**
 * Allocates only iv (32 bytes) and sbox (1128 bytes); keyBuf, saveBuf and chained start null.
 */
class CipherContext {
    byte[] keyBuf;
    int keyLen;
    int state;
    byte[] saveBuf;
    byte[] iv;
    byte[] sbox;
    int round;
    int index;
    int counter;
    int mixA;
    int mixB;
    int mixC;
    CipherContext chained;

    CipherContext() {
        this.iv = new byte[32];
        this.sbox = new byte[1128];
    }
}
