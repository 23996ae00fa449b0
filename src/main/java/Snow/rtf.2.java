package Snow;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.HashMap;

////////////////////////////////////////////////////////////////////////////////
//
//                     Rich Text Format Filter
//
////////////////////////////////////////////////////////////////////////////////

final class rtf extends FormatFilter
{
    public static long counter = 0;

    public static HashMap cache = new HashMap();

    public static HashMap fontCache = new HashMap();

    ////////////////////////////////////////////////////////////////////////////
    // Computes the bounds of the current line from the margins, the indents,
    // the columns, the table cells and the frames.
    ////////////////////////////////////////////////////////////////////////////
    private static void layoutLineBounds(RtfContext ctx)
    {
        ctx.layout.lineExtent.y = 0;
        ctx.layout.lineBounds.left = ctx.format.section.margins.left;
        ctx.layout.lineBounds.top = computeTopBound(ctx);
        ctx.layout.lineBounds.bottom = computeBottomBound(ctx);

        if (true == ctx.format.paragraph.inTable)
        {
            // cellEdges[cell] is the cell's left edge relative to the left margin. cellEdges must
            // have an entry at cell + 1 for the right edge.
            ctx.layout.lineBounds.left += ctx.format.table.cellEdges[ctx.format.table.cell];
            // Alignments 0 and 3 pad the left side of the cell, and alignments 1 and 3 pad the
            // right.
            if ((0 == ctx.format.paragraph.alignment) || (3 == ctx.format.paragraph.alignment))
                ctx.layout.lineBounds.left += ctx.format.table.cellPadding;
            ctx.layout.lineBounds.left += ctx.format.paragraph.leftIndent;
            // A right edge of zero or less means the cell has none, so the line runs to the page's
            // right margin less the right indent.
            if (0 >= ctx.format.table.cellEdges[ctx.format.table.cell + 1])
                ctx.layout.lineBounds.right = ctx.format.section.pageSize.x - ctx.format.section.margins.right - ctx.format.paragraph.rightIndent;
            else
                ctx.layout.lineBounds.right = ctx.format.section.margins.left + ctx.format.table.cellEdges[ctx.format.table.cell + 1];


            if ((1 == ctx.format.paragraph.alignment) || (3 == ctx.format.paragraph.alignment))
                ctx.layout.lineBounds.right -= ctx.format.table.cellPadding;
            if (true == ctx.layout.firstLine)
                ctx.layout.lineBounds.left += ctx.format.paragraph.firstIndent;
        }
        else
        {
            if (true == ctx.format.paragraph.inFrame)
            {
                ctx.layout.lineBounds.top = ctx.format.paragraph.frame.origin.y;
                ctx.layout.lineBounds.left = ctx.format.paragraph.frame.origin.x;
                // If either frame dimension is zero, the frame's width is unknown, so the line
                // extends to the page's right margin.
                if ((0 != ctx.format.paragraph.frame.size.x) && (0 != ctx.format.paragraph.frame.size.y))
                    ctx.layout.lineBounds.right = ctx.layout.lineBounds.left + ctx.format.paragraph.frame.size.x;
                else
                    ctx.layout.lineBounds.right = ctx.format.section.pageSize.x - ctx.format.section.margins.right;
            }
            else
            {
                if (1 < ctx.format.section.columnCount)
                {
                    if (1 == ctx.format.section.columnMode)
                    {
                        // The gap is counted once per column. For example, page 1000, margins 100
                        // and 100, gap 50 and two columns give (1000 - 300) / 2 = 350.
                        ctx.format.section.columnWidth = (ctx.format.section.pageSize.x - (ctx.format.section.margins.left + ctx.format.section.margins.right +
                                                    ctx.format.section.columnGap *
                                                    ctx.format.section.columnCount)) /
                            ctx.format.section.columnCount;
                        // currentColumn is 1-based. With the numbers above, column 2 starts 1 *
                        // (350 + 50) = 400 past the left margin.
                        ctx.layout.lineBounds.left += (ctx.format.section.currentColumn-1) *
                            (ctx.format.section.columnWidth + ctx.format.section.columnGap);
                        ctx.layout.lineBounds.right = ctx.layout.lineBounds.left + ctx.format.section.columnWidth;
                    }
                }
                else
                    ctx.layout.lineBounds.right = ctx.format.section.pageSize.x - ctx.format.section.margins.right - ctx.format.paragraph.rightIndent;
                ctx.layout.lineBounds.left += ctx.format.paragraph.leftIndent;
                if (true == ctx.layout.firstLine)
                    ctx.layout.lineBounds.left += ctx.format.paragraph.firstIndent;
            }
        }
    }

    // Resizes the line and word buffers, keeping their contents.
    private static void resizeBuffers(RtfContext ctx, int x, int y)
    {
        ctx.layout.bufferSize.x = x;
        ctx.layout.bufferSize.y = y;

        // The size is recorded even when no images are rebuilt, so later growth checks compare
        // against it.
        if ( (2 == ctx.layout.renderMode)    &&
             ( (false != ctx.layout.painting)   ) )
        {
            Font tf;
            BufferedImage biTemp;
            Graphics2D graphicsTemp;
            tf = ctx.layout.lineGraphics.getFont();
            // BufferedImage rejects a width or height of zero or less, so each side is at least 1.
            biTemp = new BufferedImage(Math.max(x, 1),
                                       Math.max(y, 1),
                                       ctx.layout.lineImage.getType());
            graphicsTemp = biTemp.createGraphics();
            graphicsTemp.setColor(Color.black);
            graphicsTemp.setBackground(Color.white);
            graphicsTemp.setPaintMode();
            graphicsTemp.clearRect(0, 0, biTemp.getWidth(),
                                   biTemp.getHeight());
            // Old content is copied to the top-left corner. It is cropped if the new buffer is
            // smaller.
            graphicsTemp.drawImage(ctx.layout.lineImage, null, 0, 0);
            ctx.layout.lineImage = biTemp;
            ctx.layout.lineGraphics = graphicsTemp;
            // A fresh Graphics2D starts with a default font, so the previous font is carried over.
            ctx.layout.lineGraphics.setFont(tf);

            tf = ctx.layout.wordGraphics.getFont();
            biTemp = new BufferedImage(Math.max(x, 1),
                                       Math.max(y, 1),
                                       ctx.layout.wordImage.getType());
            graphicsTemp = biTemp.createGraphics();
            graphicsTemp.setColor(Color.black);
            graphicsTemp.setBackground(Color.white);
            graphicsTemp.setPaintMode();
            graphicsTemp.clearRect(0, 0, biTemp.getWidth(),
                                   biTemp.getHeight());
            graphicsTemp.drawImage(ctx.layout.wordImage, null, 0, 0);
            ctx.layout.wordImage = biTemp;
            ctx.layout.wordGraphics = graphicsTemp;
            ctx.layout.wordGraphics.setFont(tf);
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // This method is called to measure the height in pixels of the current
    // line and to size the buffers to it.
    ////////////////////////////////////////////////////////////////////////////
    private static void measureLineHeight(RtfContext ctx)
    {
        Font ft = createFont(ctx);
        ctx.layout.wordGraphics.setFont(ft);
        FontMetrics fontMetrics = ctx.layout.wordGraphics.getFontMetrics();
        int nHeight = fontMetrics.getAscent() + fontMetrics.getDescent();
        if (1 == ctx.format.paragraph.spacingMode)
        {
            // The divisor is dpi * 240 / 1440 = dpi / 6. At 96 dpi a natural height of 20 with
            // lineSpacing 32 gives 20 * 32 / 16 = 40.
            nHeight = (int) ((nHeight * ctx.format.paragraph.lineSpacing)/((ctx.layout.dpi*20.0*12.0)/ (double) 1440));
        }
        else if (0 > ctx.format.paragraph.lineSpacing)
        {
            // A negative spacing is an exact height. The buffer height is set to it directly
            // rather than only grown.
            nHeight = -ctx.format.paragraph.lineSpacing;
            ctx.layout.bufferSize.y = nHeight;
        }
        else
            nHeight = Math.max(nHeight, ctx.format.paragraph.lineSpacing);
        if (true == ctx.format.paragraph.inTable)
            nHeight += fontMetrics.getLeading() + ctx.format.paragraph.leading;
        ctx.layout.bufferSize.x = ctx.layout.lineBounds.right - ctx.layout.lineBounds.left;
        // Otherwise the buffer height only grows, so a taller earlier line keeps its room.
        if (nHeight > ctx.layout.bufferSize.y)
            ctx.layout.bufferSize.y = nHeight;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Call this method when necessary to advance pixels from the current
    // location such that we will avoid overwriting other floating regions.
    ////////////////////////////////////////////////////////////////////////////
    private static void advancePastFloats(RtfContext ctx, FontMetrics fontMetrics, boolean bHonorLeading)
    {
        // Inside a frame there is nothing to move past.
        if (true == ctx.format.paragraph.inFrame)
            return;

        // Only markers whose visible flag is false push the cursor down. For each one the loop
        // steps a line at a time while the line's vertical span, from cursor.y + lineBounds.top
        // down by ascent + descent, still overlaps the marker's top..bottom range.
        for (int i = 0; i < ctx.floatMarkers.size(); i++)
            if (false == ((Marker2) ctx.floatMarkers.get(i)).visible)
                while( /* this is min Y that we can draw. */
                    (  ctx.layout.cursor.y +
                       ctx.layout.lineBounds.top +
                       fontMetrics.getAscent() + fontMetrics.getDescent() >
                       ((Marker2) ctx.floatMarkers.get(i)).bounds.top) &&       /* Ymax for our chars */
                    (  ctx.layout.cursor.y +
                       ctx.layout.lineBounds.top <
                       ((Marker2) ctx.floatMarkers.get(i)).bounds.bottom) )
                {
                    // Each step is the larger of the previous line's height and the height from
                    // the font already on wordGraphics. No font is reloaded here.
                    ctx.layout.cursor.y += Math.max(ctx.layout.lastLineHeight, lineHeight(ctx,false) );
                    if (true == bHonorLeading)
                        ctx.layout.cursor.y += ctx.format.paragraph.leading;
                }
    }

    ////////////////////////////////////////////////////////////////////////////
    // Called to advance the Y position to the next line. This will also advance
    // past any floating images.
    ////////////////////////////////////////////////////////////////////////////
    private static void advanceLine(RtfContext ctx, FontMetrics fontMetrics, boolean bHonorLeading)
    {
        int nHeight = lineHeight(ctx,false);

        if (false == ctx.format.paragraph.inFrame)
        {
            // The advance is the larger of the last line's height and the current one, plus
            // leading when asked.
            ctx.layout.cursor.y += Math.max(ctx.layout.lastLineHeight, nHeight);
            if (true == bHonorLeading)
                ctx.layout.cursor.y += ctx.format.paragraph.leading;
            advancePastFloats(ctx, fontMetrics, bHonorLeading);
        }
        else
        {
            // Inside a frame the frame's own position moves. The cursor moves only when the frame
            // is also in a table.
            ctx.format.paragraph.frame.position.y += Math.max(ctx.layout.lastLineHeight, nHeight);
            if (true == ctx.format.paragraph.inTable)
            {
                ctx.layout.cursor.y += Math.max(ctx.layout.lastLineHeight, nHeight);
                if (true == bHonorLeading)
		    ctx.layout.cursor.y += ctx.format.paragraph.leading;
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // Call this method to start a new line. This will also handle advancing
    // past any floating images.
    ////////////////////////////////////////////////////////////////////////////
    private static void newLine(RtfContext ctx, FontMetrics fontMetrics, boolean bHonorLeading)
    {
        advanceLine(ctx, fontMetrics, bHonorLeading);
        if (false == ctx.format.paragraph.inTable)
            ctx.layout.cursor.x = 0;
        else // it is a column
            ctx.layout.cursor.x = ctx.format.table.cellEdges[ctx.format.table.cell]; /* column relative */
        // Reset after advanceLine, which reads the old value, so the next line's height comes only
        // from its own content.
        ctx.layout.lastLineHeight = 0;
    }

    ////////////////////////////////////////////////////////////////////////////
    // This method is called to end a line.
    ////////////////////////////////////////////////////////////////////////////
    private static void finishLine(RtfContext ctx)
    {
        Font ft = createFont(ctx);
        ctx.layout.wordGraphics.setFont(ft);

        // The font is loaded first so the metrics used for the advance match the current format.
        newLine(ctx, ctx.layout.wordGraphics.getFontMetrics(), true);
        // Cleared after the advance so that firstIndent applies only to the paragraph's first
        // line.
        ctx.layout.firstLine = false;
    }

    private static int nextTabStop(RtfContext ctx, int nAdj)
    {
        // With a hanging indent (positive left indent, negative first indent) and no such stop
        // yet, an implicit stop is inserted at the left indent.
        if (   (false == ctx.format.paragraph.hangingTabSet) &&
               (0 < ctx.format.paragraph.leftIndent) &&
               (0 > ctx.format.paragraph.firstIndent) )
        {
            Color3 oneStop = new Color3();

            oneStop.red = ctx.format.paragraph.leftIndent;
            oneStop.green = 0;
            oneStop.blue = 0;

            insertSorted(ctx, oneStop);
        }

        if (0 != ctx.format.paragraph.tabCount)
        {
            int i;

            // Finds the first stop strictly beyond nAdj. This assumes tabs are in ascending
            // position order.
            for (i = 0;
                 (i < ctx.format.paragraph.tabCount) &&
                 (nAdj >= ctx.format.paragraph.tabs[i].position);
                 i++)
                ;

            if (i < ctx.format.paragraph.tabCount)
            {
                if (2 == ctx.format.paragraph.tabs[i].kind)
		{
                    ctx.layout.tabAlign = 2;
		    return ctx.format.paragraph.tabs[i].position;
		}
                else if (1 == ctx.format.paragraph.tabs[i].kind)
                {
                    ctx.layout.tabAlign = 1;
                    // A kind 1 stop past the line's width is pulled back to the line's right end.
                    if (ctx.format.paragraph.tabs[i].position > ctx.layout.lineBounds.right - ctx.layout.lineBounds.left)
                        return ctx.layout.lineBounds.right - ctx.layout.lineBounds.left;
                    else
                        return ctx.format.paragraph.tabs[i].position;
                }
                else
                {
                    ctx.layout.tabAlign = 0;
                    return ctx.format.paragraph.tabs[i].position;
                }
            }
        }
        // We only get here if the above case fails. Otherwise we have returned.

        ctx.layout.tabAlign = 0;

        // The next multiple of defaultTab strictly greater than nAdj: 1000 with 720 gives 1440,
        // and 720 also gives 1440. defaultTab must be nonzero.
        return ((nAdj / ctx.format.document.defaultTab) + 1) * ctx.format.document.defaultTab;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Records the current frame as a float region, keeping the markers
    // ordered by their top edge.
    ////////////////////////////////////////////////////////////////////////////
    private static void addFloatRegion(RtfContext ctx)
    {
        // Markers are kept sorted by ascending top edge. A frame matching an existing entry on all
        // four compared values is not recorded again.
        int i = 0;
        boolean bDuplicate = false;

        // First check to see if this is a duplicate marker.
        for (i = 0; (false == bDuplicate) && (i < ctx.floatMarkers.size()); i++)
            if (
                (ctx.format.paragraph.frame.position.x == ((Marker2) ctx.floatMarkers.get(i)).bounds.left) && (
                    (ctx.format.paragraph.frame.position.y +
                     ctx.layout.lineBounds.top ==
                     ((Marker2) ctx.floatMarkers.get(i)).bounds.top) &&
                    (ctx.format.paragraph.frame.size.x ==
                     ((Marker2) ctx.floatMarkers.get(i)).bounds.right) &&
                    (ctx.format.paragraph.frame.size.y ==
                     ((Marker2) ctx.floatMarkers.get(i)).bounds.bottom) ) )
                bDuplicate = true;

        if (false == bDuplicate)
        {
            // We now have to find the spot where we need to add this marker into
            // the list of markers.
            boolean bFoundSpot = false;

            // The list is never grown here. Each entry keeps its object and only its fields move
            // one slot down, so the last slot's old values are overwritten by the slot before it.
            for (i = 0; (false == bFoundSpot) && (i < ctx.floatMarkers.size()); i++)
            {
                // The new marker goes before the first entry whose top is strictly greater. An
                // equal top therefore lands after the existing one.
                if ( ctx.format.paragraph.frame.position.y + ctx.layout.lineBounds.top <
                     ((Marker2) ctx.floatMarkers.get(i)).bounds.top)
                {
                    // Open hole
                    for (int j = ctx.floatMarkers.size() - 1; j > i; j--)
                    {
                        ((Marker2) ctx.floatMarkers.get(j)).bounds.top =
                            ((Marker2) ctx.floatMarkers.get(j - 1)).bounds.top;
                        ((Marker2) ctx.floatMarkers.get(j)).bounds.left =
                            ((Marker2) ctx.floatMarkers.get(j - 1)).bounds.left;
                        ((Marker2) ctx.floatMarkers.get(j)).bounds.bottom =
                            ((Marker2) ctx.floatMarkers.get(j - 1)).bounds.bottom;
                        ((Marker2) ctx.floatMarkers.get(j)).bounds.right =
                            ((Marker2) ctx.floatMarkers.get(j - 1)).bounds.right;
                        ((Marker2) ctx.floatMarkers.get(j)).visible =
                            ((Marker2) ctx.floatMarkers.get(j - 1)).visible;
                    }

                    // Add our data
                    ((Marker2) ctx.floatMarkers.get(i)).bounds.top =
                        ctx.format.paragraph.frame.position.y + ctx.layout.lineBounds.top;
                    ((Marker2) ctx.floatMarkers.get(i)).bounds.left = ctx.format.paragraph.frame.position.x;
                    ((Marker2) ctx.floatMarkers.get(i)).bounds.bottom =
                        ctx.format.paragraph.frame.anchor.y + ctx.format.paragraph.frame.size.y + ctx.layout.lineBounds.top;
                    ((Marker2) ctx.floatMarkers.get(i)).bounds.right =
                        ((Marker2) ctx.floatMarkers.get(i)).bounds.left + ctx.format.paragraph.frame.size.x;
                    ((Marker2) ctx.floatMarkers.get(i)).visible = ctx.format.paragraph.frame.visible;
                    // Stops the outer loop after one insertion. Without it the marker would be
                    // written again at every later slot.
                    bFoundSpot = true;
                }
            }
            if ((false == bFoundSpot) && (0 != ctx.floatMarkers.size()))
            {
                // Add it to the very end
                ((Marker2) ctx.floatMarkers.get(i)).bounds.top =
                    ctx.format.paragraph.frame.position.y + ctx.layout.lineBounds.top;
                ((Marker2) ctx.floatMarkers.get(i)).bounds.left = ctx.format.paragraph.frame.position.x;
                ((Marker2) ctx.floatMarkers.get(i)).bounds.bottom =
                    ctx.format.paragraph.frame.anchor.y + ctx.format.paragraph.frame.size.y + ctx.layout.lineBounds.top;
                ((Marker2) ctx.floatMarkers.get(i)).bounds.right =
                    ((Marker2) ctx.floatMarkers.get(i)).bounds.left + ctx.format.paragraph.frame.size.x;
                ((Marker2) ctx.floatMarkers.get(i)).visible = ctx.format.paragraph.frame.visible;
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // Paints the images of all lines of all columns onto the page. We simply
    // walk the linked list of line nodes, drawing in XOR mode.
    //
    ////////////////////////////////////////////////////////////////////////////
    private static void paintImages(RtfContext ctx)
    {
        // In XOR mode against white, white line pixels leave the page unchanged. Black pixels
        // invert what is below them, so black text on a white page stays black.
        ctx.layout.pageGraphics.setXORMode(Color.white);
        // Walks exactly ten column lists, so columns must always hold at least ten entries.
        for (int i = 0; i < 10; i++)
            for (LineBox li = ctx.layout.columns[i].head;
                 null != li;
                 li = li.next)
            {
                // Lines that never got an image, for example empty lines or lines flushed when not
                // painting, are skipped.
                if ((null != li.graphics) &&
                    (null != li.image) &&
                    (0 < li.size.x) &&
                    (0 < li.size.y))
                    ctx.layout.pageGraphics.drawImage(li.image,
                                      li.offset.x,
                                      li.offset.y,
                                      li.offset.x + li.size.x,
                                      li.offset.y + li.size.y,
                                      0,
                                      0,
                                      li.size.x,
                                      li.size.y,
                                      null);
            }
        // Restores normal painting so that later drawing on pageGraphics is not XORed.
        ctx.layout.pageGraphics.setPaintMode();
    }

    ////////////////////////////////////////////////////////////////////////////
    // Called to figure out the correct height of the current line.
    ////////////////////////////////////////////////////////////////////////////
    private static int lineHeight(RtfContext ctx, boolean bLoadFont)
    {
        DoublePoint d = new DoublePoint(0.0, 0.0);
        if (true == bLoadFont)
        {
            Font ft = createFont(ctx);
            ctx.layout.wordGraphics.setFont(ft);
        }

        FontMetrics fontMetrics = ctx.layout.wordGraphics.getFontMetrics();
        d.y = fontMetrics.getAscent() + fontMetrics.getDescent();

        if (1 == ctx.format.paragraph.spacingMode)
        {
            return (int) ((d.y*ctx.format.paragraph.lineSpacing)/((ctx.layout.dpi*20.0*12.0)/ (double) 1440));
        }
        else
        {
            if (0 > ctx.format.paragraph.lineSpacing)
                return -ctx.format.paragraph.lineSpacing;
            else
                return (int) Math.max(d.y, ctx.format.paragraph.lineSpacing);
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // This method is called to append the current line to the line list of
    // its column and then update the layout parameters
    //
    ////////////////////////////////////////////////////////////////////////////
    private static void flushLine(RtfContext ctx)
    {
        if (false == ctx.layout.bitmapSized)
            updateBitmapSize(ctx);

        // The default vertical place is the line's top plus the cursor. Frames and tables replace
        // it below.
        int nOffset = ctx.layout.lineBounds.top + ctx.layout.cursor.y;
        int nOffset2 = 0;

        if (true == ctx.format.paragraph.inFrame)
        {
            // Register the frame as a float region
            addFloatRegion(ctx);
            // The frame's x position plus the alignment offset within the frame's width.
            nOffset2 = ctx.format.paragraph.frame.position.x + alignOffset(ctx.format.paragraph.alignment,
                                                   ctx.layout.cursor.x,
                                                   ctx.layout.lineExtent.x,
                                                   ctx.format.paragraph.frame.size.x);
            nOffset = ctx.format.paragraph.frame.position.y + ctx.layout.lineBounds.top;
            if (true == ctx.format.paragraph.inTable)
            {
                // In a table cursor.x already includes the cell's left edge, so only the left
                // margin is added.
                nOffset2 = ctx.layout.cursor.x + ctx.format.section.margins.left;
                if (false == ctx.format.paragraph.frame.followsText)
                    nOffset = ctx.format.paragraph.frame.position.y;
                else
                    nOffset = ctx.layout.lineBounds.top + ctx.layout.cursor.y;
            }
            else
                nOffset2 += ctx.layout.lineBounds.left;
        }
        else
            if (true == ctx.format.paragraph.inTable)
                nOffset2 = ctx.layout.cursor.x + ctx.format.section.margins.left;
            else
                nOffset2 = alignOffset(ctx.format.paragraph.alignment,
                                       ctx.layout.cursor.x,
                                       ctx.layout.lineExtent.x,
                                       ctx.layout.lineBounds.right - ctx.layout.lineBounds.left)
                    + ctx.layout.lineBounds.left;

        /////////////////////////////////
        // Page-space Y relative offset //
        /////////////////////////////////
        ctx.layout.currentLine.offset.x = nOffset2;  // Offset of left of string
        ctx.layout.currentLine.offset.y = nOffset; // Offset of top of line used as part of Y position for char.
        ctx.layout.currentLine.size.x = ctx.layout.lineExtent.x; // The width of string. used with offset above.
        ctx.layout.currentLine.size.y = Math.max(ctx.layout.currentLine.size.y, lineHeight(ctx,true) );  // The maximum height
        ctx.layout.currentLine.baseline = 0; /* Relative to the bottom of box */

        ctx.layout.currentLine.gap = ctx.format.section.columnGap;

        // Width of the column the line belongs to
        if (true == ctx.format.paragraph.inFrame)
            ctx.layout.currentLine.width = ctx.format.document.area.x;
        else
            ctx.layout.currentLine.width = ctx.format.section.columnWidth;

        ctx.layout.currentLine.alignment = ctx.format.paragraph.alignment;

        // currentColumn is 1-based. An empty column takes the line as both head and tail.
        if (0 == ctx.layout.columns[ctx.format.section.currentColumn-1].count)
        {
            ctx.layout.columns[ctx.format.section.currentColumn-1].head = ctx.layout.currentLine;
            ctx.layout.columns[ctx.format.section.currentColumn-1].tail = ctx.layout.currentLine;
            ctx.layout.columns[ctx.format.section.currentColumn-1].count++;
        }
        else
        {
            ctx.layout.columns[ctx.format.section.currentColumn-1].tail.next = ctx.layout.currentLine;
            ctx.layout.currentLine.previous = ctx.layout.columns[ctx.format.section.currentColumn-1].tail;
            ctx.layout.columns[ctx.format.section.currentColumn-1].tail = ctx.layout.columns[ctx.format.section.currentColumn-1].tail.next;
            ctx.layout.columns[ctx.format.section.currentColumn-1].count++;

            // Copy the paragraph information from the first line to the
            // subsequent entries.
            LineBox p = ctx.layout.columns[ctx.format.section.currentColumn-1].head;
            // Every later line in a column takes its gap and width from the column's first line.
            LineBox q = ctx.layout.columns[ctx.format.section.currentColumn-1].tail;

            if ( (q.gap != p.gap) ||
                 (q.width != p.width) )
            {
                q.gap = p.gap;
                q.width = p.width;
            }
        }

        if ( (2 == ctx.layout.renderMode)    &&
             (true == ctx.layout.painting)  &&
             (0 < ctx.layout.lineExtent.x) )
        {
            // The line image is sized to the line's extent and height, with each side at least 1.
            ctx.layout.currentLine.image = new BufferedImage(Math.max(ctx.layout.currentLine.size.x, 1),
                                          Math.max(ctx.layout.currentLine.size.y, 1),
                                          ctx.layout.lineImage.getType());
            ctx.layout.currentLine.graphics = ctx.layout.currentLine.image.createGraphics();
            ctx.layout.currentLine.graphics.setBackground(Color.white);
            ctx.layout.currentLine.graphics.setColor(Color.black);
            clearGraphics(ctx.layout.currentLine.graphics, ctx.layout.currentLine.image.getWidth(),
                          ctx.layout.currentLine.image.getHeight());

            // Copies the top-left part of the shared line buffer into the line's own image.
            ctx.layout.currentLine.graphics.drawImage(ctx.layout.lineImage, 0, 0, ctx.layout.currentLine.size.x, ctx.layout.currentLine.size.y, 0, 0,
                                ctx.layout.currentLine.size.x, ctx.layout.currentLine.size.y, null);
            // The shared buffer is cleared so the next line starts blank.
            clearGraphics(ctx.layout.lineGraphics, ctx.layout.lineImage.getWidth(), ctx.layout.lineImage.getHeight());


    ////////////////////////////////////////////
    // Bring everything to the current metafile
    ////////////////////////////////////////////
    if ( (true == ctx.layout.metafileOutput) && (0 < ctx.layout.metafileText.length)  )
    {
        if (true == ctx.layout.useMetafileOrigin)
            nOffset = ctx.layout.metafileText.origin.location.y + ctx.layout.cursor.y;

        if (true == ctx.layout.metafileText.fixedX)
        {
            nOffset2 = ctx.layout.metafileText.startX;
            if (ctx.layout.lastWordEnd != ctx.layout.metafileText.startX)
                nOffset2 += ctx.format.section.margins.left;
        }

        // Font size is converted from pixels to points by 72 / dpi, so 96 pixels at 96 dpi gives
        // 72 points.
        MetafileWriter.writeFontHeader(ctx.layout.metafileText.handle,
                                       ctx.layout.metafileText.font.getFamily(),
                                       (int)(ctx.layout.metafileText.font.getSize()*72.0/ctx.layout.dpi),
                                       0 != (ctx.layout.metafileText.font.getStyle() & Font.BOLD)?1:0,
                                       0 != (ctx.layout.metafileText.font.getStyle() & Font.ITALIC)?1:0,
                                       (ctx.format.options.embedFonts?1:0));

        DoublePoint u = new DoublePoint(0.0, 0.0);
        int nBegin = 0;
        int nEnd;
        int nCount = ctx.layout.metafileText.length;
        FontMetrics fontMetrics = ctx.layout.pageGraphics.getFontMetrics(ctx.layout.metafileText.font);
        while (0 < nCount)
        {
            for (nEnd = 0;
                 ( (' ' != ctx.layout.metafileText.chars[nBegin + nEnd]) && (nEnd < nCount) );
                 nEnd++)
                ;
            Rectangle r = fontMetrics.getStringBounds(
                new String(ctx.layout.metafileText.chars, nBegin, nEnd), 0, nEnd, ctx.layout.pageGraphics).
                getBounds();
            u.x = r.getWidth();
            u.y = r.getHeight();

            // Each run between spaces is written with its position and size converted from pixels
            // to points. The y value is taken at the baseline.
            MetafileWriter.writeFontDataRaw(ctx.layout.metafileText.handle,
                                            ctx.layout.metafileText.chars,
                                            nBegin,
                                            (float)(nOffset2 * 72.0 / ctx.layout.dpi),
                                            (float)((nOffset + fontMetrics.getAscent()) * 72.0 / ctx.layout.dpi),
                                            (float)(u.x*72.0/ctx.layout.dpi),
                                            (float)(u.y*72.0/ctx.layout.dpi),
                                            nEnd);
                nOffset2 = (int)(nOffset2 + u.x);
                // A single separating space is consumed and its width added, so the next run
                // starts after it.
                if (' ' == ctx.layout.metafileText.chars[nBegin + nEnd])
                {
                  u.x = fontMetrics.getStringBounds(" ", 0, 1, ctx.layout.pageGraphics).getWidth();
                  nOffset2 = (int)(nOffset2 + u.x);
                  nEnd++;
                }
                nBegin += nEnd;
                nCount -= nEnd;
        }

        ctx.layout.metafileText.length = 0;
        ctx.layout.metafileText.extent.x = 0;
        ctx.layout.metafileText.extent.y = 0;
    }

            ctx.layout.metafileText.fixedX = false;
        }

        // Kept so the next advance is at least as tall as this line.
        ctx.layout.lastLineHeight = ctx.layout.currentLine.size.y;
        // Tracks the lowest point reached in each table cell.
        if (true == ctx.format.paragraph.inTable)
            ctx.layout.columnHeights[ctx.format.table.cell] = Math.max(ctx.layout.cursor.y +
                                          ctx.layout.currentLine.size.y,
                                          ctx.layout.columnHeights[ctx.format.table.cell]);

        // A fresh node receives the following line. The finished node stays linked in its column.
        ctx.layout.currentLine = createNode();
        ctx.layout.currentLine.attributes = ctx.attributes;

        // The line width restarts at zero, and the buffers below shrink to one pixel high while
        // keeping their width.
        ctx.layout.lineExtent.x = 0;
        ctx.layout.lastWordEnd = ctx.layout.lineExtent.x;
        ctx.layout.tabAlign = 0;

        // Update the bitmaps
        resizeBuffers(ctx, ctx.layout.bufferSize.x, 1);
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // Called to place the current word string on the current line of page
    // coordinates.
    //
    ////////////////////////////////////////////////////////////////////////////
    private static void placeWord(RtfContext ctx)
    {
        if (false == ctx.layout.bitmapSized)
            updateBitmapSize(ctx);

        int nOffset;

        if (true == ctx.format.paragraph.inTable)
        {
            int nTempTab = ctx.layout.lineExtent.x;
            // In a table, a kind 1 tab ends the word at the tab, and a kind 2 tab centers the word
            // on it.
            if ((1 == ctx.layout.tabAlign) && (0 == ctx.format.paragraph.alignment))
                nTempTab = ctx.layout.lineExtent.x - ctx.layout.wordExtent.x;
            if ((2 == ctx.layout.tabAlign) && (0 == ctx.format.paragraph.alignment))
                nTempTab = ctx.layout.lineExtent.x - (ctx.layout.wordExtent.x / 2);
            nOffset = alignOffset(ctx.format.paragraph.alignment, nTempTab, ctx.layout.wordExtent.x,
                                  ctx.layout.lineBounds.right - ctx.layout.lineBounds.left);
        }
        else
            nOffset = alignOffset(ctx.layout.tabAlign, ctx.layout.lineExtent.x, ctx.layout.wordExtent.x, 0);

        // Outside tables a word never starts before the end of the previous word.
        if ((false == ctx.format.paragraph.inTable) && (nOffset < ctx.layout.lastWordEnd))
            nOffset = ctx.layout.lastWordEnd;

        // Update the bitmaps
        if (ctx.layout.bufferSize.x < (nOffset + ctx.layout.wordExtent.x))
            resizeBuffers(ctx, nOffset + ctx.layout.wordExtent.x + 1, ctx.layout.bufferSize.y);

        // The whole word buffer is drawn at nOffset. The line buffer has just been widened to hold
        // nOffset plus the word.
        if ( (2 == ctx.layout.renderMode)    &&
             (true == ctx.layout.painting)  &&
             (0 < ctx.layout.wordExtent.x) )
            ctx.layout.lineGraphics.drawImage(ctx.layout.wordImage, nOffset,
                              0,
                              nOffset + ctx.layout.bufferSize.x,
                              ctx.layout.bufferSize.y,
                              0,
                              0,
                              ctx.layout.bufferSize.x, ctx.layout.bufferSize.y, null);

        // The word buffer is cleared after every placement so the next word draws on a blank area.
        if (2 == ctx.layout.renderMode)
            clearGraphicsArea(ctx.layout.wordGraphics, 99999L, 99999L);

        // The line now ends after this word, and the word width restarts at zero.
        ctx.layout.lineExtent.x = nOffset + ctx.layout.wordExtent.x;
        ctx.layout.lastWordEnd = ctx.layout.lineExtent.x;
        ctx.layout.wordExtent.x = 0;
    }

    private static boolean isBulletChar(char ch)
    {
        switch (ch)
        {
            case 183:
                return true; /* Middle Dot          */
            case 8226:
                return true; /* Bullet              */
            case 8228:
                return true; /* One Dot Leader      */
            case 8729:
                return true; /* Bullet Operator     */
            case 9702:
                return true; /* White Bullet        */
            case 9744:
                return true; /* Ballot Box          */
            case 9745:
                return true; /* Ballot Box with Check */
        }
        return false;
    }

    // Widens each byte to a char and appends the result.
    private static void appendBytes(RtfContext ctx, byte[] szWord, int nOffset, int nLen, boolean bSpaces)
    {
        // Zero or negative lengths draw nothing.
        if (0 >= nLen)
            return;

        char[] pw = new char[nLen];

        // A byte-to-char cast sign-extends, so bytes 0x80 to 0xFF become chars 0xFF80 to 0xFFFF.
        // If szWord runs short, the remaining chars stay zero.
        for (int i = 0;
             (i < nLen) && (nOffset + i < szWord.length);
             i++)
            pw[i] = (char) szWord[nOffset + i];

        // All nLen chars are passed on, including any left zero.
        drawChars(ctx, pw, 0, nLen, bSpaces);
    }
}
