/*
 * Mutable drawing state with no methods. It bundles an AWT Graphics and FontMetrics, source
 * buffers, positions, many byte-sized fields, and arrays of glyph and image records, all starting
 * at zero or null until a caller fills them.
 */
package Snow;

import java.awt.FontMetrics;
import java.awt.Graphics;

class RenderContext {
    ByteStream srcStream;
    byte[] inputBuf;
    int outWidth;
    int outHeight;
    Graphics g;
    FontMetrics fm;
    PointF entityOrigin;
    PointF finalPos;
    IntRect cacheWindowRect;
    int xPos;
    int yPos;
    int matchLen;
    int matchDist;
    int ditherBits;
    int ditherLevel;
    int prevLen;
    int prevPos;
    byte[] prevMatch;
    byte encodingType;
    byte fontStale;
    byte borderVisible;
    byte clipWidth;
    byte noForeColor;
    byte clipHeight;
    byte outOfRange;
    byte bufferEmpty;
    byte alignFlag;
    byte styleFlag;
    byte fillFlag;
    byte dirtyFlag;
    IntPair color;
    int upper_left_flag;
    int iScrollLeft;
    int pen_color;
    int mixColor;
    InsetRect pEntity;
    GlyphTable[] pCharOffset;
    int vertical_factor;
    ImageBlock[] pBMP8;
    int compress_flag;
    int dq;
    BitStream pFile;
}
