package Snow;

/**
 * Four edges of a box in device pixels; the copy constructor gives an independent copy.
 */
class Bounds {
    int left;
    int top;
    int right;
    int bottom;

    Bounds() {
    }

    Bounds(Bounds other) {
        this.left = other.left;
        this.top = other.top;
        this.right = other.right;
        this.bottom = other.bottom;
    }
}
