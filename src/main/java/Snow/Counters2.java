/*
 * Pairs a horizontal and a vertical counter, both created when the object is built.
 */
package Snow;

class Counters2 {
    Counter horizontal;
    Counter vertical;

    public Counters2() {
        this.horizontal = new Counter();
        this.vertical = new Counter();
    }
}
