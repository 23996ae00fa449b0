package Snow;

/**
 * Fill properties of an office drawing shape (property ids 384-447), filled by
 * mso_shape.mso_get_shape_fill_prop and read by the shape painters. Colours are 0x00BBGGRR.
 */
class FillProperties {
    int fillType;
    int color;
    double fillOpacity;
    int backColor;
    double fillBackOpacity;
    int fillCrMod;
    int fillBlip;
    byte[] fillBlipName;
    int fillBlipFlags;
    int fillWidth;
    int fillHeight;
    double angle;
    int fillFocus;
    int fillToLeft;
    int fillToTop;
    int fillToRight;
    int fillToBottom;
    int fillRectLeft;
    int fillRectTop;
    int fillRectRight;
    int fillRectBottom;
    int fillDzType;
    int fillShadePreset;
    // number of shade colours, the bands of a gradient
    int steps;
    int[] shadeColors;
    int[] stops;
    int fillOriginX;
    int fillOriginY;
    int fillShapeOriginX;
    int fillShapeOriginY;
    int fillShadeType;
    int fillProperty443;
    int fillProperty444;
    int fillProperty445;
    int fillProperty446;
    // fill booleans (property 447)
    int flags;
}
