/*
 * Plain data holder of two byte fields, with no behaviour.
 */
package Snow;

class BytePair {
    byte first;
    byte second;
}
