/*
 * Plain data holder of an int offset and an int length.
 */
package Snow;

class OffsetPair {
    int offset;
    int length;
}
