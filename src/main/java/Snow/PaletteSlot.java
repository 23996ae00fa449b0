/*
 * A value range with a ColorSpec reference and an Rgbquad table that starts null.
 */
package Snow;

class PaletteSlot {
    int minValue;
    int maxValue;
    ColorSpec colorRef;
    Rgbquad[] entries = null;
}
