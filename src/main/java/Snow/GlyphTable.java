/*
 * Plain holder of layout counters, byte buffers and arrays of StyleRun and PathGroup records. All
 * of its arrays start null.
 */
package Snow;

class GlyphTable {
    byte prevLast;
    int height;
    int end_char;
    int cx;
    int cy;
    int char_pos;
    int newline_pos;
    int last_char;
    byte selStart;
    byte oldSelStart;
    byte fontStyle;
    byte border_type;
    byte[] bitmapData;
    byte[] widthData;
    byte font_size;
    int char_count;
    int space_char;
    int char_codes;
    int[] arrayData;
    StyleRun[] pGlyphs;
    PathGroup[] charset_location;
}
