package Snow;

/**
 * Immutable in use only by convention, since its fields are package-visible.
 */
class PixelSample {
    int color;
    byte byte1;
    byte byte2;

    public PixelSample(int _color, byte _byte1, byte _byte2) {
        color = _color;
        byte1 = _byte1;
        byte2 = _byte2;
    }
}
