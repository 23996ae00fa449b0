/*
 * Plain data holder of two bytes and a short, with no behaviour.
 */
package Snow;

class FlagPair {
    byte type;
    byte flags;
    short code;
}
