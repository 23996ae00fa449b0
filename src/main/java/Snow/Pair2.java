/*
 * Wraps a byte array that the constructor sizes to exactly two bytes.
 */
package Snow;

class Pair2 {
    byte[] bytes;

    public Pair2() {
        this.bytes = new byte[2];
    }
}
