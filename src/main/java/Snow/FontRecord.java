package Snow;

/**
 * Field holder with no initializers or checks. All byte fields are signed.
 */
class FontRecord {
    short cb;
    int height;
    int width;
    byte orientation;
    byte protection;
    byte version;
    byte creation_flag;
    byte snap_to_grid;
    byte locked;
    short xWeight;
    short max;
    short ascent;
    short descent;
    byte char_set;
    byte lfItalic;
    byte lfUnderline;
    byte lfStrikeOut;
    byte paddingStart;
    byte paddingEnd;
    byte notBalancedGroup;
    byte pitchFamily;
    short firstChar;
    short lastChar;
}
