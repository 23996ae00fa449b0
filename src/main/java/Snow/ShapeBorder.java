/*
 * Holds the shadow settings of a drawing shape as one int each, filled field by field by its
 * readers. The class has no constructor or methods, so every field starts at 0.
 */
package Snow;

// Shadow properties of an office drawing shape (property ids 512-575)
class ShapeBorder {
    int shadowType;
    int shadowColor;
    int shadowHighlight;
    int shadowColorModifier;
    int shadowOpacity;
    int shadowOffsetX;
    int shadowOffsetY;
    int shadowSecondOffsetX;
    int shadowSecondOffsetY;
    int shadowScaleXToX;
    int shadowScaleYToX;
    int shadowScaleXToY;
    int shadowScaleYToY;
    int shadowPerspectiveX;
    int shadowPerspectiveY;
    int shadowWeight;
    int shadowOriginX;
    int shadowOriginY;
    int shadowObscured;
    int shadowOn;
}
