/*
 * Holds ascent, descent, leading, width and height as plain integer fields.
 */
package Snow;

class Metrics {
    int ascent;
    int descent;
    int leading;
    int width;
    int height;
}
