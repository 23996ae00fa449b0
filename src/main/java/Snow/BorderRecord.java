package Snow;

/**
 * Field holder. All fields start at zero.
 */
class BorderRecord {
    byte border_color;
    short borderTop;
    short borderLeft;
    short borderBottom;
    short border_type;
}
