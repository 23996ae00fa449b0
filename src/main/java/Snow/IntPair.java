/*
 * Plain data holder of two int fields, left and top.
 */
package Snow;

class IntPair {
    int left;
    int top;
}
