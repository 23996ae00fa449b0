/*
 * Plain holder of a short width and height plus thirteen single-byte settings, with no methods.
 */
package Snow;

class ColorParams {
    short width;
    short height;
    byte bitDepth;
    byte components;
    byte colorType;
    byte compression;
    byte filter;
    byte interlace;
    byte predictor;
    byte transform;
    byte sampling;
    byte precision;
    byte mode;
    byte flags;
    byte reserved;
}
