package Snow;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.DataBufferByte;

public class docgraph
{
static int outch(Snowbnd sb, FileRegion x, Dib newDib)
{
    int result = 0;
    try {
        if (sb.dis_dib.pRgb != null || sb.dis_dib.dib_ptr != null) {
            // an empty image leaves the region untouched
            if (newDib.header.biHeight <= 0 || newDib.header.biWidth <= 0) {
                return result;
            }
            result = x.imageSource.getImageData(sb, newDib.header.biHeight, newDib.header.biWidth);
        }
    }
    catch (NullPointerException e) {
    }
    // Runs after success or a swallowed NullPointerException, but the empty-image return above
    // skips it. Afterwards x.dib is null.
    x.graphics.finalize();
    x.graphics = null;
    x.imageSource = null;
    x.source = null;
    x.dib.dib_ptr = null;
    x.dib.pRgb = null;
    x.dib = null;
    return result;
}
/**
 * Returns the previous font so the caller can restore it.
 */
static Font doFontFunctions(Graphics2D gra, Font fnt)
{
    Font temp = gra.getFont();
    gra.setFont(fnt);
    return temp;
}

static int[] pallete = {0, 255, 65535, 65280, 16711935,
                        16711680, 16776960, 16777215, 128, 32896, 32768,
                        8388736, 8388608, 14737408, 6316128, 12632256};
static double[] ratio = {1.0, 0.05, 0.1, 0.2,
                         0.25, 0.3, 0.4, 0.5, 0.0, 6.0, 0.7, 0.75, 0.8,
                         0.9};
static int counter = 0;

// Returns 1 when every checked position is 8 or 12, else 0
static int checkPattern(int start, int length, int type)
{
    boolean flag = true;
    for (int i = 0; i < length; i++) {
        if (start + i != 8 && start + i != 12) {
            flag = false;
            break;
        }
        // Type 1 checks every second position.
        if (type == 1)
            i++;
    }
    return flag ? 1 : 0;
}

static int[] ditherPallete = {0x04, 0xc4, 0x34, 0xf4, 0x10, 0xd0, 0x40, 0x100,
                              0x84, 0x44, 0xb4, 0x74, 0x90, 0x50, 0xc0, 0x80,
                              0x24, 0xe4, 0x14, 0xd4, 0x30, 0xf0, 0x20, 0xe0,
                              0xa4, 0x64, 0x94, 0x54, 0xb0, 0x70, 0xa0, 0x60,
                              0x0c, 0xcc, 0x3c, 0xfc, 0x08, 0xc8, 0x38, 0xf8,
                              0x8c, 0x4c, 0xbc, 0x7c, 0x88, 0x48, 0xb8, 0x78,
                              0x2c, 0xec, 0x1c, 0xdc, 0x28, 0xe8, 0x18, 0xd8,
                              0xac, 0x6c, 0x9c, 0x5c, 0xa8, 0x68, 0x98, 0x58};
/**
 * Ordered dither into a 1-bit image: gray level is compared against the 8x8 ditherPallete matrix.
 * Pure white (255,255,255) skips dithering and uses a plain fill.
 */
static void fillDithered(FileRegion ec,
                         Rectangle rectDraw,
                         int rgb_comp, int green, int blue)
{
    if (rgb_comp == 255 && green == 255 && blue == 255) {
        ec.graphics.fillRect(rectDraw.x, rectDraw.y,
                             rectDraw.width, rectDraw.height);
        return;
    }
    // Use the actual luminance coefficients to convert to a grayscale
    // NTSC coefficients
    int rgbValue = (rgb_comp * 30 + green * 59 + blue * 11) / 100;
    switch (ec.dib.header.biBitCount) {
    case 1: {
            byte[] bytes = ((DataBufferByte)ec.bufferImage.getRaster().
                            getDataBuffer()).getData();

            int bit, byteIndex, patternIndex, pixel;
            int patternSize = 8;
            int patternY = 0;
            // go through the matrix and fill in the dib bytes

            int cc_width = (ec.dib.header.biWidth + 7) / 8;
            for (int y = 0; y != rectDraw.height; y++, patternY++) {
                // Start of the matrix row for this line. The mask needs patternSize to be a power
                // of two.
                pixel = (patternY & (patternSize - 1)) * patternSize;
                // Mask for the first column inside its byte: x = 10 gives 10&7 = 2, so 0x20.
                bit = (0x80) >> (rectDraw.x & 7);
                int lineStartByteIndex = cc_width * (rectDraw.y + y);
                byteIndex = lineStartByteIndex + (rectDraw.x / 8);
                // for each dot across
                try {
                    for (int patternX = 0; patternX != rectDraw.width;
                         patternX++) {
                        if (rgbValue < ditherPallete[pixel]) {
                            // XOR flips the existing bit rather than setting it, so dithering the
                            // same area twice restores it.
                            bytes[byteIndex] ^= bit;
                        }
                        bit = bit >> 1;
                        pixel++;
                        // if we fill all eight bits then move to next byte
                        if (bit == 0) {
                            // At each byte boundary the matrix column restarts at the beginning of
                            // the row.
                            pixel = ((patternY) & (patternSize - 1))
                                * patternSize;
                            byteIndex++;
                            bit = 0x80;
                        }
                    }
                }
                catch (ArrayIndexOutOfBoundsException ae) {
                }
            }
        }
        break;
    default:
        // more than one bit per pixel - fall back to a plain fill
        ec.graphics.fillRect(rectDraw.x, rectDraw.y,
                             rectDraw.width, rectDraw.height);
        break;
    }
}
private static void fillRect(Graphics2D gr, Rectangle box)
{
    gr.fillRect(box.x, box.y, box.width, box.height);
}
private static void clearBackgroundColor(FileRegion gc, Rectangle rectDraw)
{
    int bgColor = gc.colorState.colorIndex;
    // Only indexes 0..63 have table entries; anything else leaves the area unpainted.
    if (bgColor < 0 || bgColor >= 64) {
        return;
    }
    gc.targetGraphics.setColor(new Color(gc.colorState.colorTable[bgColor].fg));
    gc.targetGraphics.setBackground(new Color(gc.colorState.colorTable[bgColor]
                                              .bg));
    gc.targetGraphics.
        clearRect(rectDraw.x, rectDraw.y, rectDraw.width, rectDraw.height);
}
// Saves the previous page's values and resets the region for the current page
static void startPage(DocContext ctx)
{
    FileRegion x = ctx.region;
    int i = 0;
    // Must run before prevPageIndex is overwritten below, so the count lands on the page it
    // belongs to.
    ctx.pageLineCounts[x.prevPageIndex] = x.lineCount;
    ctx.pageStyles[x.pageIndex] = x.pageStyle;
    ctx.pageFormats[x.pageIndex] = x.pageFormat;
    x.prevPageIndex = x.pageIndex;
    x.pos.y = 0.0;
    x.pos.x = 0.0;
    x.charCount = 0;
    x.layout.itemCount = 0;
    x.lineCount = 0;
    x.extraSpace = 0.0;
    x.layout.wordCount = 0;
    x.runWidth = 0;
    x.runCount = 0;
    x.colorState.bandTop = 0;
    x.pageStart.x = x.pos.x;
    x.pageStart.y = x.pos.y;
    x.prevLineHeight = x.lineHeight;
    for (int j = 0; j < 64; j++) {
        x.colorState.bandTops[j] = 0;
    }
    for (int j = 0; j < 9; j++) {
        ctx.pageListNumbers[x.pageIndex][j] = x.listNumbers[j];
    }
    // step back the deepest list number that is in use
    if (x.decrementListNumber != 0) {
        for (int j = 8; j >= 0; j--) {
            if (ctx.pageListNumbers[x.pageIndex][j] > 0 && ctx.pageListNumbers[x.pageIndex][j] <= 9) {
                ctx.pageListNumbers[x.pageIndex][j]--;
                break;
            }
        }
        x.decrementListNumber = 0;
        return;
    }
}
static void newPage(DocContext ctx, int pageNumber, int height, boolean setBandTop)
{
    FileRegion x = ctx.region;
    x.advance = 0.0;
    x.lineHeight = 0.0;
    x.layout.breakPending = 1;
    flushLine(x);
    // The page index only advances when the page number changes, so repeated calls for the same
    // page stay on it.
    if (ctx.pageNumbers[x.pageIndex] != pageNumber) {
        x.pageIndex++;
        ctx.pageNumbers[x.pageIndex] = pageNumber;
        startPage(ctx);
    }
    if (setBandTop) {
        x.colorState.bandTop = (int) x.pos.y;
    }
    int n = 0;
    // Runs after startPage zeroed the band tops, so every band starts at the current y.
    for (int i = 0; i < 64; i++) {
        x.colorState.bandTops[i] = (int) x.pos.y;
    }
}
// Starts a new page when the given height no longer fits and nothing forbids a break
static boolean breakPageIfNeeded(DocContext ctx, int pageNumber, int height, boolean setBandTop)
{
    FileRegion x = ctx.region;
    if (!x.noBreak && !x.keepWithNext && !x.keepLines && !x.frame.active
            && !(x.layout.page.height - x.layout.margins.bottom >= x.pos.y + height + x.layout.margins.top)) {
        newPage(ctx, pageNumber, height, setBandTop);
        return true;
    }
    return false;
}
static void resetLineState(FileRegion x)
{
    x.lineOffset = 0.0;
    x.lineStart.x = x.pos.x;
    x.lineStart.y = x.pos.y;
    x.lineFlags = 0;
    x.para.firstIndent = 0.0;
    x.decrementListNumber = 0;
    x.spanCount = 0;
    x.tabCount = 0;
    for (int i = 0; i < 16; i++) {
        x.tabStops[i] = 0;
    }
    x.para.spaceBefore = 0.0;
}

}
