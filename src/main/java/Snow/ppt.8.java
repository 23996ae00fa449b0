package Snow;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

final class ppt extends FormatFilter
{
    private static int renderPage(DataSource source, DecodeContext2 decodeCtx)
    {
        int pageIndex = 0;
        int resolution = 300;

        DrawContext ctx = decodeCtx.drawContext;
        short scale = (short)ctx.dpi;
        // Page size in pixels uses the same formula as scaleRect. The dpi is truncated to short
        // first.
        ctx.dib.header.biWidth = decodeCtx.pageList[0].bounds.values[0] * scale  / 576;
        ctx.dib.header.biHeight = decodeCtx.pageList[0].bounds.values[1] * scale / 576;
        ctx.dib.header.biXPelsPerMeter = scale;
        ctx.dib.header.biYPelsPerMeter = scale;
        ctx.dib.header.biBitCount = (short)ctx.bitCount;
        ctx.dib.header.biSizeImage = SnbdUtil.rowSize(ctx.dib.header.biWidth, ctx.dib.header.biBitCount) *
            ctx.dib.header.biHeight;

        int status = setFontState(ctx.dib.header.biWidth, ctx.dib.header.biHeight, ctx.dib.header.biBitCount, ctx);
        if (status < 0) {
            return status;
        }

        decodeCtx.drawContext.fontCount = decodeCtx.pageList[0].fontCount;
        decodeCtx.drawContext.fontTable = decodeCtx.pageList[0].fontTable;

        // Flag bit 4 draws the master's elements instead of the slide's. Bit 2 pairs the slide's
        // shapes with the master's counts. Bit 1 adds the master's shape tree before the slide's,
        // so the slide's is painted last and on top.
        if (0 != (decodeCtx.slide.info.flags & 4))
        {
            ShapeRecord shapes[] = decodeCtx.master.group.shapes;
            int kinds[] = decodeCtx.master.counts;
            renderElements(source, decodeCtx.master.group.count, shapes, kinds, ctx, decodeCtx);
        }
        else
        {
            ShapeRecord shapes[] = decodeCtx.slide.group.shapes;
            int kinds[] = decodeCtx.slide.counts;
                if (0 != (decodeCtx.slide.info.flags & 2)) {
                    kinds = decodeCtx.master.counts;
                }
            renderElements(source, decodeCtx.slide.group.count, shapes, kinds, ctx, decodeCtx);
        }

        if (0 != (decodeCtx.slide.info.flags & 1))
        {
            ShapeRecord shapes[] = decodeCtx.master.group.shapes;
            int kinds[] = decodeCtx.master.counts;;
            drawShapeTree(source, decodeCtx.master.group.count, shapes, kinds, ctx, decodeCtx);
        }

        ShapeRecord shapes[] = decodeCtx.slide.group.shapes;
        int kinds[] = decodeCtx.slide.counts;
            if (0 != (decodeCtx.slide.info.flags & 2)) {
                kinds = decodeCtx.master.counts;
            }
        // Only the last drawShapeTree status is returned; the element pass returns 0 in every
        // case.
        return drawShapeTree(source, decodeCtx.slide.group.count, shapes, kinds, ctx, decodeCtx);
    }

    /**
     * clipRect and baseRect carry over between shapes. A shape without flag bit 1 reuses the last
     * srcRect seen, and a shape whose rect has a -1 edge reuses the previous base rect.
     */
    private static int renderElements(DataSource source, int count, ShapeRecord shapes[], int kinds[], 
    								  DrawContext ctx, DecodeContext2 decodeCtx)
    {
        ImageRect clipRect = new ImageRect();
        ImageRect baseRect = new ImageRect();
        int resolution = 300;
        short scale = (short)ctx.dpi;
        for (int idx = 0; idx < count; idx++)
        {
            if (0 != (shapes[idx].flags & 8) || (shapes[idx].flags & 0x400) == 0)
            {
                continue;
            }

            if (0 != (shapes[idx].flags & 1)) {
                clipRect = new ImageRect(shapes[idx].srcRect);
            }

            // A shape whose rect and dstRect are both all -1 is sized to the whole page, still in
            // page units, before the transform and scaling below.
            if (shapes[idx].rect.left == -1 && shapes[idx].rect.top == -1 &&
                shapes[idx].rect.right == -1 && shapes[idx].rect.bottom == -1)
            {
                if (shapes[idx].dstRect.left == -1 && shapes[idx].dstRect.top == -1 &&
                    shapes[idx].dstRect.right == -1 && shapes[idx].dstRect.bottom == -1)
                {
                    shapes[idx].rect.left = 0;
                    shapes[idx].rect.top = 0;
                    shapes[idx].rect.right = decodeCtx.pageList[0].bounds.values[0];
                    shapes[idx].rect.bottom = decodeCtx.pageList[0].bounds.values[1];
                }
            }

            if (shapes[idx].rect.left != -1 && shapes[idx].rect.top != -1 &&
                shapes[idx].rect.right != -1 && shapes[idx].rect.bottom != -1)
            {
                baseRect = new ImageRect(shapes[idx].rect);
            }

            // shapes[idx].rect is rewritten in place and holds pixel values afterwards, so
            // rendering the same records a second time would scale them again.
            transformRect(shapes[idx].rect, baseRect, shapes[idx].dstRect, clipRect);
            scaleRect(shapes[idx].rect, scale);
            drawShape2(source, shapes[idx], kinds, ctx, decodeCtx);
        }

        return 0;
    }

    /**
     * Maps dstRect from origRect's space into srcRect's space. Scale factors are srcRect's size
     * over origRect's size and fall back to 1 when origRect has zero width or height. Example:
     * origRect 0..100 and srcRect 50..250 give sx = 2, so dstRect.left 10 maps to 50 + 10*2 = 70.
     * Right and bottom are also offset from srcRect's left and top.
     */
    private static int transformRect(ImageRect result, ImageRect srcRect, ImageRect dstRect, ImageRect origRect)
    {
        float sx = 1.0F;
        float sy = 1.0F;

        if (origRect.right - origRect.left != 0)
        {
            sx = (float)(srcRect.right - srcRect.left) / (origRect.right - origRect.left);
        }

        if (origRect.bottom - origRect.top != 0)
        {
            sy = (float)(srcRect.bottom - srcRect.top) / (origRect.bottom - origRect.top);
        }

        // Any -1 edge in dstRect returns -1 with result untouched. The caller ignores this, so the
        // shape's rect is then scaled as it stands.
        if (dstRect.left == -1 || dstRect.top == -1 || dstRect.right == -1 || dstRect.bottom == -1) {
            return -1;
        }

        result.left = (int)(srcRect.left + (dstRect.left - origRect.left) * sx);
        result.top = (int)(srcRect.top + (dstRect.top - origRect.top) * sy);
        result.right = (int)(srcRect.left + (dstRect.right - origRect.left) * sx);
        result.bottom = (int)(srcRect.top + (dstRect.bottom - origRect.top) * sy);
        return 0;
    }

    /**
     * Converts page units to pixels as value * scale / 576, truncating toward zero. At 300 dpi,
     * 5760 becomes 3000. The product must stay within int range, about 7.1 million units at 300.
     * The rect is modified in place.
     */
    private static int scaleRect(ImageRect rect, int scale)
    {
        rect.left = rect.left * scale / 576;
        rect.top = rect.top * scale / 576;
        rect.right = rect.right * scale / 576;
        rect.bottom = rect.bottom * scale / 576;
        return 0;
    }

    /**
     * Returns the low 16 bits of lengthB of the first matching option in result[0], or -1 in
     * result[0] and as the return value when none matches.
     */
    private static int findImageIndex(int count, ShapeOption options[], int result[])
    {
        int found = -1;
        for (int idx = 0; idx < count; idx++)
        {
            if (options[idx].getValue() == 392 && options[idx].getFlag14() == 0 &&
                options[idx].getFlag15() == 0)
            {
                result[0] = options[idx].lengthB & 0xffff;
                return 0;
            }
            if (options[idx].getValue() == 390 && options[idx].getFlag14() == 1 &&
                options[idx].getFlag15() == 0)
            {
                result[0] = options[idx].lengthB & 0xffff;
                return 0;
            }
        }

        result[0] = found;
        return -1;
    }

    private static int drawImage(DataSource source, ShapeRecord shape, DecodeContext2 decodeCtx)
    {
        int spareA = 0;
        int spareB = 0;
        int spareC = 0;
        int spareD = 0;
        int result = 0;
        int blipId = -1;

        // No break, so the last matching option wins, unlike findImageIndex, which returns the
        // first match. A negative lengthB leaves blipId negative and nothing is drawn.
        for(int j = 0; j < shape.count; j++)
            if(shape.options[j].getValue() == 390 && shape.options[j].getFlag14() == 1 && shape.options[j].getFlag15() == 0)
            	blipId = shape.options[j].lengthB;

        if (blipId >= 0)
        {
            // The buffer is cleared first so an image from an earlier shape is never drawn for
            // this one, and it is cleared again after drawing.
            if (decodeCtx.drawContext.imageBytes != null)
            {
                decodeCtx.drawContext.imageBytes = null;
            }
            int extracted[] = new int[1];
            result = extractPicture(source, blipId, shape.rect, decodeCtx, extracted);
            if (decodeCtx.drawContext.imageBytes != null)
            {
                DataInputStream imageStream = new DataInputStream(new ByteArrayInputStream(decodeCtx.drawContext.imageBytes));
                Snowbnd band = new Snowbnd();
                result = band.IMG_decompress_bitmap(imageStream, 0);
                int left = shape.rect.left;
                int top = shape.rect.top;
                int right = shape.rect.right;
                int bottom = shape.rect.bottom;
                // Returns the display status on success, the decompress status on failure, or
                // extractPicture's status when it produced no bytes.
                if (result >= 0) {
                    result = band.IMG_display_bitmap(decodeCtx.drawContext.graphics, left, top, right - left, bottom - top);
                }
                decodeCtx.drawContext.imageBytes = null;
            }
        }

        return result;
    }

    /**
     * Formats the current time in the default locale and time zone. Codes outside 0 to 12 give an
     * empty string.
     */
    private static String formatDate(int format)
    {
        String result;
        switch (format)
        {
            case 0: // '\0'
                result = (new SimpleDateFormat("MM/dd/yyyy")).format(new Date());
                break;

            case 1: // '\001'
                result = (new SimpleDateFormat("EEE, MMMM dd, yyyy")).format(new Date());
                break;

            case 2: // '\002'
                result = (new SimpleDateFormat("dd MMMM yyyy")).format(new Date());
                break;

            case 3: // '\003'
                result = (new SimpleDateFormat("MMMM dd, yyyy")).format(new Date());
                break;

            case 4: // '\004'
                result = (new SimpleDateFormat("dd-MM-yy")).format(new Date());
                break;

            case 5: // '\005'
                result = (new SimpleDateFormat("MMMM yy")).format(new Date());
                break;

            case 6: // '\006'
                result = (new SimpleDateFormat("MMMM-yy")).format(new Date());
                break;

            case 7: // '\007'
                result = (new SimpleDateFormat("MM/dd/yyyy h:mm a")).format(new Date());
                break;

            case 8: // '\b'
                result = (new SimpleDateFormat("MM/dd/yyyy h:mm::ss a")).format(new Date());
                break;

            case 9: // '\t'
                result = (new SimpleDateFormat("hh:mm")).format(new Date());
                break;

            case 10: // '\n'
                result = (new SimpleDateFormat("hh:mm::ss")).format(new Date());
                break;

            case 11: // '\013'
                result = (new SimpleDateFormat("h:mm a")).format(new Date());
                break;

            case 12: // '\f'
                result = (new SimpleDateFormat("h:mm::ss a")).format(new Date());
                break;

            default:
                result = new String();
                break;
        }
        return result;
    }

    private static int clearTextRuns(int count, LineFragment fragments[])
    {
        // Drops the tables and matrices attached by layoutText. count must not exceed the array
        // length, and each textRun must be non-null.
        for(int idx = 0; idx < count; idx++) {
            if(fragments[idx].textRun.tables != null)
                fragments[idx].textRun.tables = null;
            if(fragments[idx].textRun.matrices != null)
                fragments[idx].textRun.matrices = null;
        }
        return 0;
    }

    
    /**
     * Mutates the shared fontTable entry, so the entry keeps the last state set on it. fontIndex
     * is not range-checked here; layoutText clamps its indexes to [0, fontCount).
     */
    private static int setFontState(int fontIndex, int size, int flags, DrawContext ctx)
    {
        ctx.currentFont = ctx.fontTable[fontIndex];
        // Points to pixels at the resolution stored in biXPelsPerMeter, kept negative. 12 at 300
        // gives -50, and 10 at 96 gives -13 after truncation. Readers take the absolute value.
        ctx.currentFont.scaleA = -size * ctx.dib.header.biXPelsPerMeter / 72;
        // Bit 1 gives weight 800, which createFont turns into bold. Bit 2 gives countF, read as
        // oblique, and bit 4 gives countG, read as underline.
        if (0 != (flags & 1)) {
            ctx.currentFont.boxedE = new Float(800F);
        } else {
            ctx.currentFont.boxedE = new Float(400F);
        }
        if (0 != (flags & 2)) {
            ctx.currentFont.countF = 1;
        } else {
            ctx.currentFont.countF = 0;
        }
        if (0 != (flags & 4)) {
            ctx.currentFont.countG = 1;
        } else {
            ctx.currentFont.countG = 0;
        }
        if (0 != (flags & 8)) {
            ctx.currentFont.countH = 1;
        } else {
            ctx.currentFont.countH = 0;
        }
        return 0;
    }

    private static void measureChar(char ch, Size size, 
    							    java.awt.FontMetrics metrics_[], DrawContext ctx)
    {
        // Builds a new Font and leaves it set on ctx.graphics; metrics_[0] receives that font's
        // metrics.
        ctx.graphics.setFont(createFont(ctx.currentFont));
        metrics_[0] = ctx.graphics.getFontMetrics();
        size.x = metrics_[0].charWidth(ch);
        size.y = metrics_[0].getHeight();
    }

    /**
     * Splits layout.text into line fragments that fit the width of bounds and returns the fragment
     * count in lineCount_[0]. The fragments array must already hold enough entries, each with a
     * non-null textRun, and layout.runs needs at least one entry even when segmentCount is 0,
     * because runs[0] is read unconditionally.
     */
    private static int layoutText(ImageRect bounds, int lineCount_[], LineFragment fragments[],
    		                      Layout layout, DrawContext ctx, int noWrap)
    {
        int spare1 = 0;
        int maxHeight = 0;
        int spare3 = 0;
        Size size = new Size(0.0D, 0.0D);
        int restartIndex = 0;
        java.awt.FontMetrics metrics[] = new java.awt.FontMetrics[1];
        int spare5 = 0;
        int spare6 = 0;
        int runIndex = 0;
        int spare8 = 0;
        int spare9 = 0;
        int spare10 = 0;
        int spare11 = 0;
        int canWrap = 1;
        int wordWidth = 0;
        int spare14 = 0;
        int spare15 = 0;
        int spare16 = 0;
        int spare17 = 0;
        int spare18 = 0;
        int spare19 = 0;
        int prevWrapped = 0;
        int wrapped = 0;
        int fontIndex = 0;
        int indentStart = 100;
        int leftIndent = 0;
        int rightIndent = 0;

        if (0 != noWrap) {
        	canWrap = 0;
        }
        int lineWidth = layout.lineWidth;
        String text = layout.text;
        int flag = layout.flag;
        int penX = 0;
        int lineHeight = 0;
        int spare28 = 0;
        int totalHeight = 0;
        int spare30 = 0;
        int fragIdx = 0;
        int matrixCount = 0;
        int charPos = 0;
        int fragStart = 0;
        int firstMatrixLen = 0;
        int pendingChars = 0;
        int lineEnd = 0;
        int spare38 = 0;
        int spare39 = 0;
        int justifyFlag = 1;
        int breakFlag = 0;
        int tabAdvance = 0;
        int vtabWidth = 0;

        if (layout.segmentCount > 0) {
            fontIndex = layout.runs[0].fontIndex;
        }

        int defaultTop;
        int lineTop;
        int defaultBaseline;
        int lineBaseline;
        defaultTop = lineTop = layout.tops[fontIndex];
        defaultBaseline = lineBaseline = layout.baselines[fontIndex];
        int runEnd = layout.runs[0].length;

        if (0 != (layout.runs[0].flags & 1))
        {
            justifyFlag = 1;
            breakFlag = 0;
        }

        for (int seg = 0; seg < layout.segmentCount; seg++)
        {
            int charsInSeg = 0;
            int bulletWidth = 0;

            if (penX == 0) {
                prevWrapped = wrapped;
                lineTop = defaultTop;
                lineBaseline = defaultBaseline;
                lineHeight = 0;
                indentStart = layout.runs[runIndex].indentStart;
                leftIndent = layout.runs[runIndex].leftIndent;
                rightIndent = layout.runs[runIndex].rightIndent;
            }

            // Run flag bit 1 marks a bullet. The size is scaled by scalePercent, e.g. 24 at 50
            // gives 12, and the first pen position of the line is pushed to at least lineTop plus
            // the bullet width.
            if (0 != (layout.runs[runIndex].flags & 1))
            {
                int fontIdx = layout.segments[seg].fontIndex;
                if (fontIdx < 0 || fontIdx >= ctx.fontCount) {
                    fontIdx = 0;
                }
                int size1 = layout.segments[seg].size;
                int flags = layout.segments[seg].flags;
                if (layout.runs[runIndex].scalePercent > 0) {
                    size1 = size1 * layout.runs[runIndex].scalePercent / 100;
                }
                if (layout.runs[runIndex].fontOverride > 0) {
                    fontIdx = layout.runs[runIndex].fontOverride;
                    if (fontIdx < 0 || fontIdx >= ctx.fontCount) {
                        fontIdx = 0;
                    }
                }
                setFontState(fontIdx, size1, flags, ctx);

                measureChar((char)layout.runs[runIndex].ch, size, metrics, ctx);
                bulletWidth = metrics[0].charWidth(2022);

                fontIndex = layout.runs[runIndex].fontIndex;

                if (penX == 0) {
                    lineBaseline = Math.max(lineTop + bulletWidth, layout.baselines[fontIndex]);
                    penX = lineBaseline;
                }

                while (charPos + charsInSeg + 1 > runEnd && runIndex <= layout.runCount - 1)
                {
                    runIndex++;
                    runEnd += layout.runs[runIndex].length;
                    justifyFlag = 1;
                    breakFlag = 0;
                }
            }
            else if (penX == 0) {
                penX = lineBaseline;
            }

            int fontIdx = layout.segments[seg].fontIndex;
            if (fontIdx < 0 || fontIdx >= ctx.fontCount) {
                fontIdx = 0;
            }
            int size1 = layout.segments[seg].size;
            int flags = layout.segments[seg].flags;
            int scaleFlag = layout.segments[seg].scaleFlag;
            // Any scaleFlag other than 0 or -1 shrinks the size to 62.8%, truncated: 20 becomes
            // 12.
            if (scaleFlag != 0 && scaleFlag != -1) {
                size1 = (int)(size1 * 0.628);
            }
            setFontState(fontIdx, size1, flags, ctx);
            // lineHeight keeps the largest absolute font size seen on the current line.
            int absScale = (int)ctx.currentFont.scaleA;
            if (absScale < 0) {
                absScale = -absScale;
            }
            if (absScale > lineHeight) {
                lineHeight = absScale;
            }

            for (int runChar = 0; runChar < layout.segments[seg].charCount && charPos + charsInSeg < lineWidth; runChar++)
            {
                if (penX == 0)
                {
                    lineTop = layout.tops[fontIndex];
                    lineBaseline = layout.baselines[fontIndex];
                    if (justifyFlag != 0 && bulletWidth > 0) {
                        lineBaseline = Math.max(lineTop + bulletWidth, layout.baselines[fontIndex]);
                    }
                    penX = lineBaseline;
                }
                char ch = layout.text.charAt(charPos + charsInSeg);
                switch (ch)
                {
                    // A hard break consumes the CR or LF through charPos++ without counting it in
                    // charsInSeg, so the fragment's text excludes it. breakFlag 1 gives this
                    // fragment the right indent and, after the flag is copied into justifyFlag,
                    // gives the next line its left indent.
                    case 13: // '\r'
                    case 10: // '\n'
                        lineEnd = 1;
                        charPos++;
                        breakFlag = 1;
                        defaultTop = layout.tops[fontIndex];
                        defaultBaseline = layout.baselines[fontIndex];
                        wrapped = 0;
                        break;

                    // A vertical tab also ends the line. The width measured for a tab here carries
                    // into the next line as tabAdvance.
                    case 11: // '\013'
                        lineEnd = 1;
                        charPos++;
                        breakFlag = 1;
                        measureChar(ch, size, metrics, ctx);
                        vtabWidth = metrics[0].charWidth('\t');
                        defaultBaseline = layout.baselines[fontIndex];
                        wrapped = 0;
                        break;

                    // Advances to the first tab stop to the right of penX. If every stop is at or
                    // left of penX, tabAdvance keeps its previous value. With only a default width
                    // the pen goes to the next multiple: penX 130 and tabWidth 50 give 3*50-130 =
                    // 20; penX 150 gives a full 50.
                    case 9: // '\t'
                        if (layout.runs[runIndex].tabCount != 0)
                        {
                            for (int tabIdx = 0; tabIdx < layout.runs[runIndex].tabCount; tabIdx++)
                            {
                                if (layout.runs[runIndex].tabStops[tabIdx] > penX)
                                {
                                    tabAdvance = layout.runs[runIndex].tabStops[tabIdx] - penX;
                                    break;
                                }
                            }

                        }
                        else if (0 != layout.tabWidth)
                        {
                            tabAdvance = (penX / layout.tabWidth + 1) * layout.tabWidth - penX;
                        }
                        else
                        {
                            tabAdvance = 0;
                        }
                        // A leading tab on the first fragment whose baseline is still left of the
                        // font's default snaps the pen to that baseline instead of adding the
                        // advance.
                        if (charsInSeg != 0 || fragIdx != 0 || lineBaseline >= layout.baselines[fontIndex])
                            penX += tabAdvance;
                        else
                        {
                            lineBaseline = layout.baselines[fontIndex];
                            penX = lineBaseline;
                        }
                        charsInSeg++;
                        if (seg == layout.segmentCount - 1 && runChar == layout.segments[seg].charCount - 1 ||
                            charPos + charsInSeg >= lineWidth)
                        {
                            lineEnd = 1;
                            breakFlag = 0;
                            defaultBaseline = layout.tops[fontIndex];
                        }
                        break;

                    // Falls through to the default case on purpose: a space resets wordWidth, so
                    // wordWidth measures from the last space, including it, for the back-off in
                    // the wrap branch.
                    case 32: // ' '
                        wordWidth = 0;
                    default:
                        measureChar(ch, size, metrics, ctx);
                        if (lineHeight < size.y)
                        {
                            lineHeight = (int)size.y;
                        }
                        if (maxHeight < metrics[0].getHeight()) {
                            maxHeight = metrics[0].getHeight();
                        }
                        // Near the bottom of bounds, wrapping is switched off once the remaining
                        // text would take less than a tenth of the box width, so the tail stays on
                        // this line instead of adding one more line. Example: box width 1000 and 8
                        // chars left at 11 px each gives 88 < 100, so canWrap becomes 0 for the
                        // rest of the call.
                        if ((double)(totalHeight + lineHeight) + size.y / 2D > bounds.bottom - bounds.top && (double)(lineWidth - charPos - charsInSeg) * size.x < (bounds.right - bounds.left) / 10) {
                            canWrap = 0;
                        }
                        if (penX + size.x <= bounds.right - bounds.left || 0 == canWrap)
                        {
                            penX = (int)(penX + size.x);
                            wordWidth = (int)(wordWidth + size.x);
                            charsInSeg++;
                            if (seg == layout.segmentCount - 1 && runChar == layout.segments[seg].charCount - 1 ||
                                charPos + charsInSeg >= lineWidth)
                            {
                                lineEnd = 1;
                                breakFlag = 0;
                                defaultBaseline = layout.tops[fontIndex];
                            }
                        }
                        else
                        {
                            lineEnd = 1;
                            breakFlag = 0;
                            wrapped = 1;
                            int back = 0;
                            do {
                                if (back >= charsInSeg) {
                                    break;
                                }
                                if (' ' == layout.text.charAt((charPos + charsInSeg) - back))
                                {
                                    charsInSeg = charsInSeg - back + 1;
                                    runChar -= back;
                                    penX -= wordWidth;
                                    defaultBaseline = layout.baselines[fontIndex];
                                    break;
                                }
                                back++;
                            } while (true);
                        }
                        break;
                }
                // Closes a fragment. runTotal counts characters from earlier segments on this line
                // plus the current one. Matrices are built from segments restartIndex onward: the
                // first gets the character count of the first segment on the line and the last
                // gets charsInSeg.
                if (lineEnd == 1)
                {
                    if (matrixCount == 0) {
                        firstMatrixLen = charsInSeg;
                    }
                    int runTotal = pendingChars + charsInSeg;

                    matrixCount++;
                    Matrix[] matrices = new Matrix[matrixCount];
                    for (int m = 0; m < matrixCount; m++) {
                        matrices[m] = new Matrix();
                    }
                    Tables2 tables[] = new Tables2[1];
                    tables[0] = new Tables2();
                    fragments[fragIdx].width = penX;
                    fragments[fragIdx].height = lineHeight;
                    fragments[fragIdx].maxHeight = maxHeight;
                    fragments[fragIdx].justify = justifyFlag;
                    fragments[fragIdx].bulletWidth = bulletWidth;
                    fragments[fragIdx].top = lineTop;
                    fragments[fragIdx].baseline = lineBaseline;
                    fragments[fragIdx].prevWrapped = prevWrapped;
                    fragments[fragIdx].tabWidth = layout.tabWidth;
                    fragments[fragIdx].indentStart = indentStart;
                    if (justifyFlag > 0) {
                        fragments[fragIdx].leftIndent = leftIndent;
                    } else {
                        fragments[fragIdx].leftIndent = 0;
                    }
                    if (breakFlag > 0) {
                        fragments[fragIdx].rightIndent = rightIndent;
                    } else {
                        fragments[fragIdx].rightIndent = 0;
                    }

                    totalHeight += lineHeight;
                    fragments[fragIdx].textRun.charCount = runTotal;
                    if (flag == 0) {
                        fragments[fragIdx].textRun.text = text.substring(fragStart);
                    } else {
                        fragments[fragIdx].textRun.text = text.substring(fragStart);
                    }
                    fragments[fragIdx].textRun.textLength = layout.flag;
                    fragments[fragIdx].textRun.kind = 1;
                    fragments[fragIdx].textRun.tables = tables;

                    int runSum = 0;
                    int runOf = 0;
                    // Finds the run whose cumulative length covers the line's end position. If
                    // none does, runOf stays 0 and run 0 supplies the table values.
                    for(int k = 0; k < layout.runCount; k++) {
                        runSum += layout.runs[k].length;
                        if (charPos + charsInSeg <= runSum) {
                            runOf = k;
                            break;
                        }
                    }

                    fragments[fragIdx].textRun.tables[0] = new Tables2(layout.runs[runOf]);
                    fragments[fragIdx].textRun.tables[0].length = runTotal;
                    fragments[fragIdx].textRun.tables[0].indentHint = layout.runs[runOf].indentHint;
                    fragments[fragIdx].textRun.tables[0].indentStart = layout.runs[runOf].indentStart;
                    fragments[fragIdx].textRun.tables[0].bulletLevel = layout.runs[runOf].bulletLevel;
                    fragments[fragIdx].textRun.matrixCount = matrixCount;
                    int m;
                    for (m = 0; m < matrixCount; m++) {
                        matrices[m] = new Matrix(layout.segments[restartIndex + m]);
                    }
                    fragments[fragIdx].textRun.matrices = matrices;
                    matrices[m - 1].charCount = charsInSeg;
                    matrices[0].charCount = firstMatrixLen;
                    // Resets state for the next line. penX 0 is the signal, checked at the top of
                    // the segment and character loops, that a new line begins.
                    charPos += charsInSeg;
                    fragStart = charPos;
                    charsInSeg = 0;
                    restartIndex = seg;
                    matrixCount = 0;
                    pendingChars = 0;
                    fragIdx++;
                    penX = 0;
                    lineEnd = 0;
                    tabAdvance = vtabWidth;
                    vtabWidth = 0;
                    lineBaseline = 0;
                    // Unlike the loop at 443, this stops at runCount - 1, so runIndex stays a
                    // valid index after a line ends.
                    while (charPos + charsInSeg + 1 > runEnd && runIndex < layout.runCount - 1)
                    {
                        runIndex++;
                        runEnd += layout.runs[runIndex].length;
                        fontIndex = layout.runs[runIndex].fontIndex;
                        defaultTop = layout.tops[fontIndex];
                        defaultBaseline = layout.baselines[fontIndex];
                    }

                    // The bullet width is measured with the run's scaled or overridden font. The
                    // segment's own font is then restored without run scaling, so the characters
                    // that follow are measured at their own size.
                    if (0 != (layout.runs[runIndex].flags & 1))
                    {
                        int fontIdx2 = layout.segments[seg].fontIndex;
                        if (fontIdx2 < 0 || fontIdx2 >= ctx.fontCount) {
                            fontIdx2 = 0;
                        }
                        int size2 = layout.segments[seg].size;
                        int flags2 = layout.segments[seg].flags;
                        if (layout.runs[runIndex].scalePercent > 0) {
                            size2 = size2 * layout.runs[runIndex].scalePercent / 100;
                        }
                        if (layout.runs[runIndex].fontOverride > 0) {
                            fontIdx2 = layout.runs[runIndex].fontOverride;
                            if (fontIdx2 < 0 || fontIdx2 >= ctx.fontCount) {
                                fontIdx2 = 0;
                            }
                        }
                        setFontState(fontIdx2, size2, flags2, ctx);
                        measureChar((char)layout.runs[runIndex].ch, size, metrics, ctx);
                        int fontIdx3;
                        bulletWidth = metrics[0].charWidth(2022);
                        fontIdx3 = layout.segments[seg].fontIndex;
                        if (fontIdx3 < 0 || fontIdx3 >= ctx.fontCount) {
                            fontIdx3 = 0;
                        }
                        setFontState(fontIdx3, layout.segments[seg].size, layout.segments[seg].flags, ctx);
                        // A line that starts after a hard break is marked for justification and
                        // left indent. One that starts after a soft wrap is not.
                        justifyFlag = breakFlag;
                        breakFlag = 0;
                    }
                }
            }

            // When a segment contributes no characters, the matrix start moves past it. Otherwise
            // its characters are added to pendingChars so a line spanning several segments counts
            // all of them.
            if (charsInSeg == 0 && restartIndex < layout.segmentCount - 1) {
                restartIndex++;
            }
            if (matrixCount == 0) {
                firstMatrixLen = charsInSeg;
            }
            if (charsInSeg > 0) {
                matrixCount++;
            }
            charPos += charsInSeg;
            pendingChars += charsInSeg;
        }

        lineCount_[0] = fragIdx;
        return 0;
    }

    private static java.awt.Font createFont(FontEntry entry)
    {
    	java.awt.Font result;

        // A null entry yields a plain 12-point default font.
        if (null == entry) {
            return new java.awt.Font(null, 0, 12);
        }

        Hashtable attrs = new Hashtable();
        // TextAttribute.SIZE takes the absolute value because setFontState stores sizes as
        // negatives.
        attrs.put(TextAttribute.SIZE, new Float(Math.abs(entry.scaleA)));
        // With scaleC at 0, countF selects regular or oblique posture. Any other scaleC value is
        // used directly as the posture.
        if (entry.countF == 0 && entry.scaleC == 0.0F) {
            attrs.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        } else if (entry.countF == 1 && entry.scaleC == 0.0F) {
            attrs.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
        } else {
            attrs.put(TextAttribute.POSTURE, new Float(entry.scaleC));
        }
        attrs.put(TextAttribute.FONT, new String(entry.bufferN));
        attrs.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
        if (entry.nameM == "Default")
        {
            result = new java.awt.Font((new String(entry.bufferN)).trim(), 0, (int)Math.abs(entry.scaleA));
            if (entry.nameM.compareTo(result.getFamily()) != 0) {
                attrs.put(TextAttribute.FAMILY, result.getFamily());
            } else {
                attrs.put(TextAttribute.FAMILY, new String(entry.nameM));
            }
        }
        else
        {
            attrs.put(TextAttribute.FAMILY, new String(entry.nameM));
        }
        if (0 != entry.countG) {
            attrs.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        }
        result = new java.awt.Font(attrs);
        // Bold is added only when the weight is exactly 800, the value setFontState sets for flag
        // bit 1.
        if (800 == entry.boxedE.intValue()) {
            result = result.deriveFont(result.getStyle() | 1);
        }
        return result;
    }
    
    // Convert BGR to Color and ignore alpha
    private static Color colorFromRgb(int rgb) {
    	// Swaps the low and high bytes so 0x00BBGGRR becomes Color's 0xAARRGGBB. Example:
    	// 0x000000FF gives 0xFFFF0000, opaque red.
    	return new Color(0xff000000 | (rgb & 0xff) << 16 | (rgb & 0xff00) | (rgb & 0xff0000) >> 16);
    }
}
