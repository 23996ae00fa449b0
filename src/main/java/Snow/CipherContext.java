package Snow;

/**
 * Allocates only resourceName (32 bytes) and sbox (1128 bytes); keyBuf, saveBuf and chained start null.
 */
class CipherContext {
    byte[] keyBuf;
    int keyLen;
    int state;
    byte[] saveBuf;
    byte[] resourceName;
    byte[] sbox;
    int height;
    int index;
    int counter;
    int mixA;
    int underline;
    int mixC;
    CipherContext chained;

    CipherContext() {
        this.resourceName = new byte[32];
        this.sbox = new byte[1128];
    }
}
