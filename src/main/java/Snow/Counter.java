/*
 * Holds a single integer factor as a plain field with no behaviour.
 */
package Snow;

class Counter {
    int factor;
}
