/*
 * Mutable state for a drawing pass, with no methods, so all of it is read and written elsewhere.
 * It holds a source object and GeneralPath, bounds, and stroke and fill settings. It also keeps
 * glyph, mask and alpha bitmap tables with their index arrays, a six-value matrix, a clip
 * rectangle and a raw data window. The rest is width and height tables, double extents, labels,
 * names, and the font program state described below.
 */
package Snow;

import java.awt.geom.GeneralPath;

class DrawContext
{
    Object source;
    GeneralPath path;

    int width;
    int height;
    int left;
    int top;
    int right;
    int bottom;

    int lineWidth;
    int colorIndex;
    int fillMode;
    int strokeMode;

    int dashCount;
    int dashPhase;
    int blendMode;

    int[] pointXs;
    int pointCount;

    int flags;
    byte[][] glyphBitmaps;
    Object[] glyphObjects;
    int[] glyphIndexes;

    int cursorX;
    int cursorY;
    int fontSize;

    RowTable imageRef;
    byte[][] maskBitmaps;
    int[] maskIndexes;
    byte[][] alphaBitmaps;
    int[] alphaIndexes;

    int rotation;
    int scaleX;
    int scaleY;
    int skewX;
    /**
     * The six matrix values are kept as doubles, apart from the int rotation, scale and skew
     * fields above.
     */
    double matrixA;
    double matrixB;
    double matrixC;
    double matrixD;
    double matrixE;
    double matrixF;

    int clipX;
    int clipY;
    int clipWidth;
    int clipHeight;

    byte[] rawData;
    int dataOffset;
    int dataLength;
    int dataCount;

    int[] widths;
    int[] heights;
    int lastIndex;
    int lastValue;
    int valueCount;
    int valueLimit;

    double[] values;
    double minX;
    double minY;
    double maxX;
    double maxY;
    double midX;
    double midY;
    boolean isClosed;
    boolean isVisible;

    int[] labels;
    String[] labelNames;
    int labelCount;
    int labelLimit;

    String[] names;
    int[] nameIndexes;

    /* Font program state (PDF text): the Java font, the flag asking for it to be made again,
       the chain of parsed font programs and the cmap subtable chosen. */
    java.awt.Font font;
    int dirty;
    FontChainNode fontChain;
    int platformId;
    int encodingId;
    int fallbackToRawCode;
    /**
     * Allocated at 128 bytes when the context is created; nothing in this class resizes it.
     */
    byte[] fontName = new byte[128];
    int outputCount;
    int modX;
    int modY;
}
