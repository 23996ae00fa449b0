/*
 * Holds two bytes as plain fields with no behaviour.
 */
package Snow;

class BytePair2 {
    byte first;
    byte second;
}
