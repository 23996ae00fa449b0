package Snow;

/**
 * A paragraph tab stop: position in pixels, kind (0 left, 1 right, 2 centre) and leader. All
 * start at zero; the copy constructor takes each value.
 */
class Color3 {
    int position;
    int kind;
    int leader;

    Color3() {
        this.position = 0;
        this.kind = 0;
        this.leader = 0;
    }

    Color3(Color3 other) {
        this.position = other.position;
        this.kind = other.kind;
        this.leader = other.leader;
    }
}
