/*
 * Plain data holder of four int edges, with no behaviour.
 */
package Snow;

class IntRect {
    int left;
    int top;
    int right;
    int bottom;
}
