package Snow;

/**
 * All fields start zero or null; next can link entries into a chain.
 */
class Entry {
    int offset = 0;
    int length = 0;
    boolean compressed = false;
    int crc = 0;
    int size = 0;
    int flags = 0;
    byte[] data = null;
    Entry next = null;

    Entry() {
    }
}
