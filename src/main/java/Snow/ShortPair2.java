/*
 * A pair of shorts starting at zero; the copy constructor takes both values from another pair.
 */
package Snow;

class ShortPair2 {
    short first;
    short second;

    ShortPair2() {
        this.first = 0;
        this.second = 0;
    }

    ShortPair2(ShortPair2 other) {
        this.first = other.first;
        this.second = other.second;
    }
}
