/*
 * Plain data holder of three byte fields, ordered blue, green, red.
 */
package Snow;

class ColorTriple {
    byte blue;
    byte green;
    byte red;
}
