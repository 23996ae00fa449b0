/*
 * A mutable point of two doubles; the constructor takes x before y.
 */
package Snow;

class DoublePoint {
    double y;
    double x;

    public DoublePoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
