package Snow;

/**
 * A width and height in fractional pixels.
 */
class SizeD {
    double width;
    double height;

    SizeD(double width, double height) {
        this.width = width;
        this.height = height;
    }
}
