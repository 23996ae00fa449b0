package Snow;

/**
 * keyBytes always starts as eight bytes; id defaults to zero.
 */
class Key {
    int id;
    byte[] keyBytes = new byte[8];

    public Key() {
    }
}
