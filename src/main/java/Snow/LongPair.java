/*
 * Holds two long values as plain fields with no behaviour.
 */
package Snow;

class LongPair {
    long first;
    long second;
}
