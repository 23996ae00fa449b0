/*
 * Plain mutable triple of int x, y and z, each zero by default.
 */
package Snow;

class Dimensions3 {
    int x, y, z;
}
