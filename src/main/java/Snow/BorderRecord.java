/*
 * Plain data holder: one byte and four short fields, with no behaviour.
 */
package Snow;

class BorderRecord {
    byte style;
    short top;
    short left;
    short bottom;
    short right;
}
