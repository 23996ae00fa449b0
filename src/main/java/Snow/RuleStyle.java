package Snow;

/**
 * How a rule or border line is drawn: its style code, width in pixels and colour
 * (an RGB value; 0 means none).
 */
class RuleStyle {
    int style;
    int lineWidth;
    int color;
}
