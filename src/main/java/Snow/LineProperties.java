package Snow;

/**
 * Line properties of an office drawing shape (property ids 448-511), filled by
 * mso_shape.mso_get_shape_line_prop. The shape painters take pattern and patternBack as the
 * line's width and style.
 */
class LineProperties {
    int color;
    double lineOpacity;
    int lineBackColor;
    int lineCrMod;
    int lineType;
    int lineFillBlip;
    byte[] lineFillBlipName;
    int lineFillBlipFlags;
    int lineFillWidth;
    int lineFillHeight;
    int lineFillDzType;
    // line width (property 459), in EMU as read
    int pattern;
    double lineMiterLimit;
    // line style (property 461): single, double, thick-thin, thin-thick, triple
    int patternBack;
    int lineDashing;
    int lineDashStyle;
    int startArrow;
    int endArrow;
    int startArrowWidth;
    int startArrowLength;
    int endArrowWidth;
    int endArrowLength;
    int lineJoinStyle;
    int lineEndCapStyle;
    int lineProperty507;
    int lineProperty508;
    int lineProperty509;
    int lineProperty510;
    // line booleans (property 511)
    int flags;
}
