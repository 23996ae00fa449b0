/*
 * A plain record of WordArt text settings with no behaviour of its own; the text, RTF text and
 * font name each keep their array beside a separate length field.
 */
package Snow;

// WordArt text properties of an office drawing shape (property ids 192-255)
class GeoTextProperties {
    char[] unicodeText;
    int unicodeTextLength;
    byte[] rtfText;
    int rtfTextLength;
    int align;
    double fontSize;
    double spacing;
    byte[] fontName;
    int fontNameLength;
    int charset;
    int reverseRows;
    int geoTextOn;
    int vertical;
    int kern;
    int tight;
    int stretch;
    int shrinkFit;
    int bestFit;
    int normalize;
    int dxMeasure;
    int bold;
    int italic;
    int underline;
    int shadow;
    int smallCaps;
    int strikethrough;
}
