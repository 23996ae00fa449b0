package Snow;

import java.awt.Color;

/**
 * An RTF colour table entry: an opaque colour that can be built from another colour or from its
 * red, green and blue parts. defaultColor is the entry a colour index of 0 stands for.
 */
class RTF_COLOR extends Color {
    RTF_COLOR(Color color) {
        super(color.getRGB());
    }

    RTF_COLOR(int r, int g, int b) {
        super(r, g, b);
    }

    static RTF_COLOR defaultColor() {
        return new RTF_COLOR(Color.white);
    }
}
