/*
 * A plain pair of shorts, low and high, both starting at zero.
 */
package Snow;

class ShortRange {
    short low;
    short high;
}
