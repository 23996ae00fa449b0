/*
 * Holds four bytes as plain fields with no behaviour.
 */
package Snow;

class Quad {
    byte first;
    byte second;
    byte third;
    byte fourth;
}
