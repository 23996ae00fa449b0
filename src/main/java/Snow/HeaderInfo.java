package Snow;

/**
 * Field holder. The color bytes are signed in Java.
 */
class HeaderInfo {
    int flags;
    int length;
    byte region_type;
    short bottom;
    short top;
    short right;
    short left;
    byte blue;
    byte green;
    byte red;
    byte border_style;
}
