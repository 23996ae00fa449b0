/*
 * A plain record of two ints and three byte arrays, starting at zero or null.
 */
package Snow;

class Segment3 {
    int start;
    int end;
    byte[] first;
    byte[] second;
    byte[] third;
}
