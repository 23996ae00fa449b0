package Snow;

/**
 * data always starts as eight bytes; geometry defaults to zero.
 */
class Key {
    int geometry;
    byte[] data = new byte[8];

    public Key() {
    }
}
