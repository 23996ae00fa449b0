package Snow;

/**
 * Channels start at zero; the copy constructor takes each channel.
 */
class Color3 {
    int red;
    int green;
    int blue;

    Color3() {
        this.red = 0;
        this.green = 0;
        this.blue = 0;
    }

    Color3(Color3 other) {
        this.red = other.red;
        this.green = other.green;
        this.blue = other.blue;
    }
}
