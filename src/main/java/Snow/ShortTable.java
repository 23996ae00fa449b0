/*
 * Holds two two-dimensional short arrays, both starting null.
 */
package Snow;

class ShortTable {
    short[][] values;
    short[][] weights;
}
