package Snow;

/**
 * One entry of the RTF font table, linked to the next: the font number the text refers to, its
 * name, family, character set and pitch.
 */
class RtfFont {
    int number;
    char[] name;
    int family;
    int charset;
    int pitch;
    RtfFont next;
}
