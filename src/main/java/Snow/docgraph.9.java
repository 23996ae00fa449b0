package Snow;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;

public class docgraph {
    static int[] palette = { 0, 255, 65535, 65280, 16711935,
            16711680, 16776960, 16777215, 128, 32896, 32768, 8388736, 8388608,
            14737408, 6316128, 12632256 };

    static double[] ratios = { 1.0, 0.05, 0.1, 0.2, 0.25, 0.3, 0.4, 0.5, 0.0,
            6.0, 0.7, 0.75, 0.8, 0.9 };

    /**
     * 表の一行分のセル内容を配置して描画するメソッドです。
     */
    public static int word_fit_row(ConvertContext mark, DataSource source, FileRegion context,
            int viewerpage, FrameInfo word_table, DocHeader doc_info,
            EncoderState[] dread, int charpos, boolean preview) {
        // word_save_char_info is read from context.region at entry, and this method does not
        // assign context.region itself. While the field still holds that object, both names refer
        // to one region, so writes to segments, startIndex, endIndex, width or justifyMode through
        // either name show through the other.
        Vector2 word_save_char_info = context.region;
        Object fr = null;
        Size rect = new Size(0.0, 0.0);
        Rectangle toolbox = new Rectangle();
        byte[] b1 = new byte[1];
        PageSetup page = new PageSetup(mark.width);
        int length = 0;
        int idx = 0;
        int idx2 = 0;
        int num = 0;
        int chknum = 0;
        int cellcount = 0;
        int after = 0;
        int linelen2 = 0;
        int chk_char = 0;
        int linelen = 0;
        int max = 0;
        int ypos = context.maxY;
        int seg = context.segIndex;
        int page_size = context.colWidth;
        int linelen3 = 0;
        int space_width = 0;
        boolean preview_backup = context.measuring;
        int taboffset = 1;
        boolean segmentStarted = false;
        int charpos_backup = context.charPos;
        int startqpos = 0;
        int lastPara = -1;
        int limit = 0;
        new String();
        int minus = 0;
        int paralen = context.docMode;
        int returned = 0;
        int ystart = 0;
        int ex_ypos = 0;
        int diff = 0;
        int diff2 = 0;
        int drawnWidth = 0;
        context.bgColor = context.defaultBg;
        context.fgColor = context.defaultFg;
        context.graphics.setColor(context.fgColor);
        context.graphics.setBackground(context.bgColor);
        int ellen = 0;
        int elword = 0;
        int elldalgn = 0;
        context.measuring = preview;
        try {
            context.lineWidth = 0.0;
            context.region.breakWidth = 0.0;
            // The region starts from the first entry's paragraph settings.
            doc.copyElement(context.region, dread[0].para);
            // The first segment is the first entry that is not rotated and whose masked character
            // is not 7, which sets startIndex to 1.
            if (context.region.startIndex <= context.state.cellCount) {
                context.region.segments[0] = dread[0].attr.copy();
                for (int k = 0; k < context.state.cellCount; k++) {
                    if (dread[k] != null && !dread[k].attr.rotated
                            && dread[k].text[dread[k].attr.mask] != 7) {
                        context.region.segments[0] = dread[k].attr.copy();
                        context.region.startIndex = 1;
                        break;
                    }
                }
            }
            // Line layout, metrics and buffer preparation run in this order everywhere in this
            // method; prepareBuffer relies on the metrics just computed.
            layoutLine(context);
            computeLineMetrics(mark, context);
            prepareBuffer(context, toolbox);
            int pos = dread[0].start;
            int startindex = dread[0].start;
            int firstpos = dread[0].start;
            context.measuring = preview;
            context.lineStart.x = context.cursor.x;
            context.lineStart.y = context.cursor.y;
            // 128 fresh rectangles are made on each call and the count is reset, so rectangles
            // from an earlier row are never reused.
            for (int k = 0; k < 128; k++) {
                context.rectBuffer[k] = new Rectangle();
            }
            context.rectCount = 0;
            Font font = resolveFont(mark, context, false, false);
            Font org = swapFont(context.graphics, font);
            FontMetrics mr = context.graphics.getFontMetrics();
            // With limits disabled, maxPos.y is pushed at least one line height below the cursor.
            if (!mark.context.limits.enabled
                    && context.maxPos.y < lineHeight(mr)) {
                context.maxPos.y = context.cursor.y + lineHeight(mr);
            }
            // rect is still zero-sized here, so lineWidth starts at 0.
            context.lineWidth = (int) rect.height;
            context.region.ratio = 0.0;
            // The margin byte is scaled by page_size/576; a byte of 72 with page_size 1152 gives
            // 144. cellnum ends as the largest of this and the cells' values.
            int cellnum = (int) ((context.state.margins[0] & 0xff) * page_size / 576.0);
            for (int k = 0; k < context.state.cellCount; k++) {
                if (0 < (context.state.cellBorders[k].data[0] >> 8 & 0xff)) {
                    // A low byte of 255 counts as 0. Cells whose second byte is 0 leave num as it
                    // was.
                    if (255 == (context.state.cellBorders[k].data[0] & 0xff)) {
                        num = 0;
                    } else {
                        num = (int) ((context.state.cellBorders[k].data[0] & 0xff) * page_size / 576.0);
                    }
                }
                cellnum = num > cellnum ? num : cellnum;
            }

            int cell_prev_height = context.state.rowHeight;
            if (preview && !context.hiddenA && !context.hiddenB) {
            }

            /* 拡張セル部線を先に描く */
            if (context.measuring && context.state.extra > 0) {
                // Extra borders are drawn from the base state with mode 1. The row's state is
                // restored afterwards so the cellIndex changes made here do not leak.
                context.savedState = context.state.copy();
                context.state = context.baseState.copy();
                for (int k = 0; k < context.state.cellCount; k++) {
                    context.state.cellIndex = k;
                    linelen = drawCellBorders(mark, context, context.state.cellX[0], cellnum, 1);
                    context.maxY = context.layoutResult.count > context.maxY ? context.layoutResult.count
                            : context.maxY;
                }
                context.state = context.savedState.copy();
            }

            /* テキストを描く前に線を描く */
            for (int k = 0; k < context.state.cellCount; k++) {
                // Borders are drawn before any text so text paints over them, and each cell is
                // marked not drawn.
                context.state.cellDrawn[k] = false;
                context.state.cellIndex = k;
                linelen = drawCellBorders(mark, context, context.state.cellX[0], cellnum, 0);
                context.maxY = context.layoutResult.count > context.maxY ? context.layoutResult.count
                        : context.maxY;
            }

            // ymax starts at the first cell's column plus the maxY held at entry.
            int ymax = context.state.cellX[0] + ypos;
            context.state.cellIndex = 0;
            context.cursor.x = dread[0].origin.x;
            if (context.state.cellIndex < context.state.cellCount) {
                layoutLine(context);
                computeLineMetrics(mark, context);
                prepareBuffer(context, toolbox);
                clearWithBackground(context, toolbox);
            }
            int pendingShift = 0;
            int shiftArmed = 0;
            // セル開始位置
            int new_x = (int) context.cursor.y;
            // lastCode is cleared and the line marked tight, so the first paragraph gets no extra
            // line spacing.
            context.lastCode = 0;
            context.tightLine = 1;
            computeBaseline(context);
            int tabcount = 0;
            // One pass per cell's run of entries. tabcount also advances inside, through nested
            // tables and fields.
            while (tabcount < charpos) {
                startindex = dread[tabcount].start;
                int startpos = dread[tabcount].start;
                pos = dread[tabcount].start;
                int linesize = 0;
                context.inLine = true;
                int octtab = 1;
                // returned holds the cell index seen on the previous pass. Staying in the same
                // cell forces a break, and it starts at 0, so the first pass in cell 0 forces one
                // too.
                if (returned == context.state.cellIndex) {
                    context.forceBreak = true;
                } else {
                    context.forceBreak = false;
                }
                // On entering a new cell, except on the last entry, the cursor moves to that
                // cell's start column. Cells with flag 0x20 use cellXAlt.
                if (false == context.forceBreak && tabcount < charpos - 1) {
                    if (context.state.cellIndex < 0) {
                        // A negative cell index ends the method at once with -38, skipping the
                        // restore of measuring and charPos at the end.
                        return -38;
                    }
                    if (context.state.cellBorders[context.state.cellIndex] != null) {
                        if (32 == (0x20 & context.state.cellBorders[context.state.cellIndex].flags)) {
                            context.cursor.y = context.state.cellXAlt[context.state.cellIndex];
                        } else {
                            context.cursor.y = context.state.cellX[context.state.cellIndex];
                        }
                    }
                }
                returned = context.state.cellIndex;
                word_save_char_info.startIndex = 0;
                int invalid = 0;
                if (null != context.region.segments) {
                    context.region.segments = null;
                }
                // セルの終端までのセグメント数を数える
                while (invalid == 0 && tabcount + word_save_char_info.startIndex < charpos) {
                    if (doc.word_is_unicode(mark, dread[context.region.startIndex].charPos) == 0) {
                        if (context.docMode <= 1) {
                            if (7 == dread[tabcount + word_save_char_info.startIndex].text[dread[tabcount
                                    + word_save_char_info.startIndex].start
                                    + dread[tabcount + word_save_char_info.startIndex].length - 1]) {
                                invalid = 1;
                            }
                        } else if (13 == dread[tabcount + word_save_char_info.startIndex].text[dread[tabcount
                                + word_save_char_info.startIndex].start
                                + dread[tabcount + word_save_char_info.startIndex].length - 1]) {
                            invalid = 1;
                        }
                    } else if (dread[tabcount + context.region.startIndex].length - 2 >= 0) {
                        if (context.docMode <= 1) {
                            if (7 == dread[tabcount + word_save_char_info.startIndex].text[dread[tabcount
                                    + word_save_char_info.startIndex].start
                                    + dread[tabcount + word_save_char_info.startIndex].length - 2]
                                    && 0 == dread[tabcount + word_save_char_info.startIndex].text[dread[tabcount
                                            + word_save_char_info.startIndex].start
                                            + dread[tabcount + word_save_char_info.startIndex].length - 1]) {
                                invalid = 1;
                            }
                        } else if (13 == dread[tabcount + word_save_char_info.startIndex].text[dread[tabcount
                                + word_save_char_info.startIndex].start
                                + dread[tabcount + word_save_char_info.startIndex].length - 2]
                                && 0 == dread[tabcount + word_save_char_info.startIndex].text[dread[tabcount
                                        + word_save_char_info.startIndex].start
                                        + dread[tabcount + word_save_char_info.startIndex].length - 1]) {
                            invalid = 1;
                        }
                    }
                    word_save_char_info.startIndex++;
                }
                // The segment array is sized to the count just made and refilled from dread. The
                // count includes the closing entry, so three entries whose third ends with code 7
                // give a length of 3.
                word_save_char_info.segments = new LayoutRegion[word_save_char_info.startIndex];
                if (null == context.region.segments) {
                    return -1;
                }
                word_save_char_info.width = 0.0;
                for (int i = 0; i < word_save_char_info.startIndex; i++) {
                    word_save_char_info.segments[i] = dread[tabcount + i].attr.copy();
                }
                // Within this loop tabcount equals its value at the start of the pass plus i,
                // because segments[i] was copied from dread[tabcount]. Every branch that jumps
                // ahead (nested tables, fields, tab scans) moves i and tabcount by the same
                // amount, and the increment at the loop end matches the for-loop's i++. Moving one
                // without the other pairs a segment with the wrong dread entry.
                for (int i = 0; i < word_save_char_info.startIndex; i++) {
                    int docMode = context.docMode;
                    // 入れ子の表
                    if (dread[tabcount].para.nestLevel > docMode && dread[tabcount].para.nestLevel > 1) {
                        // A nested table is drawn by word_get_nested_table, which returns the next
                        // entry to handle in nested[0].
                        int[] nested = new int[1];
                        nested[0] = tabcount;
                        int before = tabcount;
                        word_get_nested_table(mark, dread, viewerpage, nested, charpos, preview);
                        int tabpos = 1;
                        tabcount = nested[0];
                        // i moves by the same number of entries as tabcount, and the loop stops if
                        // that passes the segment count.
                        i += tabcount - before;
                        if (i >= context.region.startIndex) {
                            break;
                        }
                        startindex = dread[tabcount].start;
                        startpos = dread[tabcount].start;
                        if (ymax < context.state.endX) {
                            ymax = context.state.endX;
                        }
                    }
                    pos = dread[tabcount].start;
                    context.charPos = dread[tabcount].charPos;
                    int consumed = 0;
                    context.segAttr = dread[tabcount].attr.copy();
                    word_save_char_info.endIndex = i;
                    int newPara;
                    // 段落が変わったときの行間・段落前の間隔
                    if (lastPara != dread[tabcount].paraIndex && dread[tabcount].continued == 0) {
                        if (0 == context.region.tabs) {
                            if (context.tightLine == 0) {
                                // Line spacing goes in before a new paragraph only when the
                                // previous line was not tight. lastAdvance records it for the
                                // paragraph-spacing step below.
                                context.cursor.y += context.region.lineSpacing;
                                context.lastAdvance = context.region.lineSpacing;
                            } else {
                                context.lastAdvance = 0.0;
                            }
                        }
                        lastPara = dread[tabcount].paraIndex;
                        doc.copyElement(context.region, dread[tabcount].para);
                        newPara = 1;
                        context.inLine = true;
                        context.prevAdvance = context.region.paraSpacing;
                        // Space before a paragraph collapses with the line spacing already added
                        // when hangingMode is 0. With lineSpacing 6 and paraSpacing 10, 6 + 4 is
                        // added; with paraSpacing 4 only the 6 applies. Other modes add
                        // paraSpacing in full.
                        if (0 == context.region.tabs && context.region.paraSpacing > 0.0) {
                            if (context.hangingMode == 0) {
                                if (context.lastAdvance < context.region.paraSpacing) {
                                    context.cursor.y += context.region.paraSpacing - context.lastAdvance;
                                }
                            } else {
                                context.cursor.y += context.region.paraSpacing;
                            }
                        }
                    } else {
                        newPara = 0;
                    }
                    int trisnum = doc.getTrisNum(context.state, context.state.cellCount);
                    if (0 != trisnum) {
                        doc.refreshEntry(mark, word_save_char_info.fileSize, context, trisnum, 0, (byte) 0);
                    }
                    word_save_char_info.segments[i] = context.segAttr.copy();
                    // forbreak uses the same end test as lineEnd. Segments that end a line, and
                    // rotated ones, get no fresh line layout here.
                    int forbreak = context.region.segments[i].text[context.region.segments[i].mask] != 7
                            && (context.region.segments[i].text[context.region.segments[i].mask] != 13
                                    || context.docMode <= 1 || context.region.honorSpace == 0) ? 0 : 1;
                    if (context.state.cellIndex < context.state.cellCount
                            && !context.region.segments[i].rotated && forbreak == 0) {
                        layoutLine(context);
                        computeLineMetrics(mark, context);
                        prepareBuffer(context, toolbox);
                        clearWithBackground(context, toolbox);
                    }
                    if (newPara != 0) {
                        // prevAdvance keeps the larger of the region's paragraph spacing and the
                        // paragraph's own spaceBefore.
                        if (dread[tabcount].para.spaceBefore > context.prevAdvance) {
                            context.prevAdvance = dread[tabcount].para.spaceBefore;
                        }
                        context.inLine = true;
                        startindex = pos;
                        startpos = pos;
                    }
                    if (!context.limits.enabled && context.maxPos.y < ymax) {
                        context.maxPos.y = ymax;
                    }
                    // On the last entry, when not forced and not measuring, the cursor drops to
                    // the row's lowest point.
                    if (!context.forceBreak && tabcount == charpos - 1 && !context.measuring) {
                        context.cursor.y = ymax;
                    }
                    context.lineStart.x = context.cursor.x;
                    context.lineStart.y = context.cursor.y;
                    // A bordered paragraph start applies its field from word_table. Paragraphs
                    // with noBreak pass false instead of the preview flag.
                    if (0 != context.region.borderFlag && 0 != newPara && dread[tabcount].continued == 0
                            && context.state.cellIndex < context.state.cellCount) {
                        word_save_char_info.endIndex = i;
                        context.inLine = true;
                        if (context.region.noBreak) {
                            doc.applyField(mark, word_table.gradientArrays[dread[tabcount].paraIndex], (byte) 0,
                                    false, 0);
                        } else {
                            doc.applyField(mark, word_table.gradientArrays[dread[tabcount].paraIndex], (byte) 0,
                                    preview_backup, 0);
                        }
                        layoutLine(context);
                        computeLineMetrics(mark, context);
                        prepareBuffer(context, toolbox);
                        clearWithBackground(context, toolbox);
                        int done = 0;
                    }
                    int charType = doc.word_is_unicode(mark, context.charPos);
                    if (true == word_save_char_info.segments[i].rotated) {
                        switch (dread[tabcount].text[pos]) {
                            case 0:
                                // Only after lastCode 33, a counter byte is drawn as counter + 1 +
                                // 48, so counter 0 draws "1". pos advances only on this path.
                                if (context.lastCode == 33) {
                                    b1[0] = (byte) (context.counter + 1 + 48);
                                    if (1 == word_save_char_info.segments[i].length) {
                                        linelen = drawChars(mark, context, b1, 1, 0, 0);
                                    }
                                    pos += word_save_char_info.segments[i].length;
                                }
                                break;
                            case 1:
                                {
                                    layoutLine(context);
                                    word_save_char_info.endIndex = i;
                                    context.cursor.y = (int) context.lineStart.y;
                                    context.savedRatio = (int) context.region.ratio;
                                    if (context.lastCode != 83) {
                                        linesize = doc.renderPicture(mark);
                                    } else {
                                        context.region.segments[i].fontId = context.region.segments[i].asciiFont;
                                        context.region.segments[i].charset = context.region.segments[i].asciiCharset;
                                        if (mark != null) {
                                            linesize = doc.drawTextItem(mark);
                                        }
                                        context.lastCode = 0;
                                    }
                                    // 改ページ
                                    if (false == context.measuring && !preview_backup && false == context.hiddenB
                                            && context.pageBox.paper.height - context.pageBox.margin.bottom < linesize
                                                    + context.cursor.y + context.pageBox.margin.top
                                                    + context.bottomPad) {
                                        // Reached when the picture does not fit: linesize +
                                        // cursor.y + margin.top + bottomPad is greater than paper
                                        // height minus margin.bottom. With height 842, bottom 72,
                                        // top 72 and bottomPad 0, cursor 600 and linesize 150 give
                                        // 822 > 770, which breaks. This never happens while
                                        // measuring, in preview or when hiddenB is set.
                                        context.rowX = 0.0;
                                        context.rowY = 0.0;
                                        context.pageBox.breakFlag = 1;
                                        layoutLine(context);
                                        // A page break opens a new segment. zeroCounts and
                                        // oneCounts at the new index record the first character
                                        // and the cell where it resumes, and doc.flushPage later
                                        // reads returned from oneCounts.
                                        context.segIndex++;
                                        // With limitCount below 1 the picture moves to the top of
                                        // the new block and cursor.y becomes its height. Otherwise
                                        // the position is kept relative to blockTop, and a second
                                        // break happens if it still overflows.
                                        if (context.limitCount < 1) {
                                            mark.zeroCounts[context.segIndex] = dread[tabcount].charPos;
                                            mark.oneCounts[context.segIndex] = context.state.cellIndex;
                                            resetBlockState(mark);
                                            context.cursor.y = linesize;
                                            linesize = 0;
                                            ymax = (int) context.cursor.y;
                                            // All 64 cell column slots reset to the new top,
                                            // whatever cellCount is, so the state arrays must hold
                                            // at least 64 entries.
                                            for (int k = 0; k < 64; k++) {
                                                context.state.cellX[k] = (int) context.cursor.y;
                                                context.state.cellXAlt[k] = (int) context.cursor.y;
                                                context.state.cellRight[k] = (int) context.cursor.y;
                                            }
                                            context.state.endX = (int) context.cursor.y;
                                            context.lineStart.x = context.cursor.x;
                                            context.lineStart.y = context.cursor.y;
                                            context.lineWidth = 0.0;
                                            context.rectCount = 0;
                                        } else {
                                            // leadGap is recorded first. If the picture still
                                            // overflows relative to blockTop, another segment
                                            // opens and its start is taken from the current cell's
                                            // entry when that cell is in range.
                                            mark.zeroCounts[context.segIndex] = context.leadGap;
                                            if (context.pageBox.paper.height - context.pageBox.margin.bottom < linesize
                                                    + context.lineStart.y - context.blockTop
                                                    + context.pageBox.margin.top) {
                                                context.rowX = 0.0;
                                                context.rowY = 0.0;
                                                context.pageBox.breakFlag = 1;
                                                layoutLine(context);
                                                context.segIndex++;
                                                if (context.state.cellIndex >= 0
                                                        && context.state.cellIndex < context.state.cellCount) {
                                                    mark.zeroCounts[context.segIndex] = dread[context.state.cellIndex].charPos;
                                                } else {
                                                    mark.zeroCounts[context.segIndex] = dread[tabcount].charPos;
                                                }
                                            }
                                            mark.oneCounts[context.segIndex] = context.state.cellIndex;
                                            returned = mark.oneCounts[context.segIndex];
                                            resetBlockState(mark);
                                            // The cursor keeps the picture's offset from blockTop
                                            // on the new page.
                                            context.cursor.y = (int) (linesize + context.lineStart.y - context.blockTop);
                                            linesize = 0;
                                            context.state.endX = (int) context.cursor.y;
                                            ymax = (int) context.cursor.y;
                                            for (int k = 0; k < 64; k++) {
                                                context.state.cellX[k] = (int) context.cursor.y;
                                                context.state.cellXAlt[k] = (int) context.cursor.y;
                                                context.state.cellRight[k] = (int) context.cursor.y;
                                            }
                                            context.lineStart.x = context.cursor.x;
                                            context.lineStart.y = context.cursor.y;
                                            context.lineWidth = 0.0;
                                            context.rectCount = 0;
                                        }
                                    } else if (context.lineStart.y != context.cursor.y) {
                                        // The picture moved the cursor off the line start. Text
                                        // before it is drawn at the line start using the ratio
                                        // saved before the picture, then the saved cursor and
                                        // ratio are put back.
                                        int buf = (int) context.cursor.y;
                                        int em = (int) context.region.ratio;
                                        context.region.ratio = context.savedRatio;
                                        context.cursor.y = (int) context.lineStart.y;
                                        drawText(mark, context, dread[tabcount].text, startindex, pos - startindex,
                                                context.charPos + (pos - startindex));
                                        context.region.ratio = em;
                                        // rectCount drops by one before finishLine so the slot
                                        // still holds the last rectangle, which is copied into
                                        // slot 0 below.
                                        context.rectCount--;
                                        finishLine(context, (int) context.lineWidth, mr, 0);
                                        context.cursor.y = buf;
                                        context.inLine = false;
                                        layoutLine(context);
                                        computeLineMetrics(mark, context);
                                        prepareBuffer(context, toolbox);
                                        startindex = pos;
                                        context.rectBuffer[0] = new Rectangle();
                                        // Slot 0 gets a copy, not a shared reference, so later
                                        // writes to slot 0 leave the source slot alone.
                                        context.rectBuffer[0] = (Rectangle) context.rectBuffer[context.rectCount].clone();
                                        computeBaseline(context);
                                        context.lineWidth = linesize;
                                        // The new line starts after the copied rectangle. Its
                                        // width minus x becomes the ratio, and the buffer holds
                                        // that one rectangle.
                                        context.region.ratio = context.rectBuffer[0].width - context.rectBuffer[0].x;
                                        context.rectCount = 1;
                                    } else {
                                        // A picture on the same line is skipped over: its marker
                                        // is 1 byte, or 2 for two-byte text.
                                        startpos = pos + 1;
                                        if (1 == charType) {
                                            startpos++;
                                        }
                                    }
                                    pos += word_save_char_info.segments[i].length;
                                    // A picture always ends the current placement run.
                                    context.forceBreak = true;
                                    break;
                                }
                            case 2:
                                {
                                    byte code = dread[tabcount].text[pos];
                                    break;
                                }
                            case 8:
                                // Each character of the segment is laid out. When tryBeginSegment
                                // opens a new segment the item's height is not carried, so
                                // linesize returns to 0.
                                for (int k = 0; k < context.region.segments[i].length; k++) {
                                    linesize = doc.layoutItem(mark, context.charPos + k, viewerpage, context.scratch,
                                            charType);
                                    segmentStarted = tryBeginSegment(mark, context.charPos + (pos - startindex),
                                            linesize, true);
                                    if (segmentStarted) {
                                        linesize = 0;
                                    }
                                }
                                // Unlike the picture case, this overflow test has no bottomPad and
                                // ignores preview_backup.
                                if (false == context.measuring && false == context.hiddenB
                                        && context.pageBox.paper.height - context.pageBox.margin.bottom < linesize
                                                + context.cursor.y + context.pageBox.margin.top) {
                                    context.rowX = 0.0;
                                    context.rowY = 0.0;
                                    context.pageBox.breakFlag = 1;
                                    layoutLine(context);
                                    context.segIndex++;
                                    mark.zeroCounts[context.segIndex] = context.charPos + (pos - startindex);
                                    resetBlockState(mark);
                                    context.cursor.y = linesize;
                                    if (segmentStarted) {
                                        linesize = 0;
                                    }
                                    context.state.endX = (int) context.cursor.y;
                                    for (int k = 0; k < 64; k++) {
                                        context.state.cellRight[k] = (int) context.cursor.y;
                                    }
                                }
                                pos += word_save_char_info.segments[i].length;
                                break;
                            case 19:
                                {
                                    int value;
                                    // Page 0 takes the width from the first table entry and other
                                    // pages take fallbackWidth. parseField returns how many bytes
                                    // the field spans.
                                    if (0 == viewerpage) {
                                        value = word_table.entries[0].value;
                                    } else {
                                        value = doc_info.fallbackWidth;
                                    }
                                    linelen = doc.parseField(word_table.entries[0].value, value,
                                            context.charPos + consumed, dread[tabcount].text, pos, viewerpage, mark,
                                            charType);
                                    if (context.lastCode == 33 || context.lastCode == 26) {
                                        recordField(mark, dread[tabcount].text, linelen, context.charPos + consumed);
                                    }
                                    // Whole segments are skipped while they still fit inside the
                                    // field's length, moving tabcount and i together. Running past
                                    // the segment array ends the skip through the catch.
                                    try {
                                        value = 0;
                                        do {
                                            value += word_save_char_info.segments[i].length;
                                            tabcount++;
                                            i++;
                                        } while (null != word_save_char_info.segments[i]
                                                && tabcount < word_save_char_info.segments[i].length
                                                && value + word_save_char_info.segments[i].length < linelen);
                                    } catch (ArrayIndexOutOfBoundsException e1) {}
                                    consumed += value;
                                    pos += linelen;
                                    break;
                                }
                            case 20:
                                // A segment longer than one byte is scanned for embedded picture
                                // (1), item (8) and field (19) codes. A field ends the scan.
                                if (word_save_char_info.segments[i].length > 1) {
                                    for (int k = 0; k < context.region.segments[i].length; k++) {
                                        if (1 == dread[tabcount].text[pos + k]) {
                                            context.savedRatio = (int) context.region.ratio;
                                            if (context.lastCode != 83) {
                                                linesize = doc.renderPicture(mark);
                                            }
                                            segmentStarted = tryBeginSegment(mark,
                                                    context.charPos + (pos - startindex) + k, linesize, true);
                                            if (false == context.measuring && false == context.hiddenB
                                                    && context.pageBox.paper.height - context.pageBox.margin.bottom
                                                            < linesize + context.cursor.y + context.pageBox.margin.top) {
                                                context.rowX = 0.0;
                                                context.rowY = 0.0;
                                                context.pageBox.breakFlag = 1;
                                                layoutLine(context);
                                                context.segIndex++;
                                                mark.zeroCounts[context.segIndex] = context.charPos + (pos - startindex);
                                                resetBlockState(mark);
                                                if (segmentStarted) {
                                                    linesize = 0;
                                                }
                                                context.state.endX = 0;
                                            } else if (context.lineStart.y != context.cursor.y) {
                                                int org_cm = (int) context.cursor.y;
                                                context.cursor.y = (int) context.lineStart.y;
                                                int org_em = (int) context.region.ratio;
                                                context.region.ratio = context.savedRatio;
                                                drawText(mark, context, context.segAttr.text, startindex,
                                                        pos - startindex, context.charPos + (pos - startindex));
                                                context.region.ratio = org_em;
                                                context.rectCount--;
                                                finishLine(context, (int) context.lineWidth, mr, 0);
                                                context.cursor.y = org_cm;
                                                context.inLine = false;
                                                layoutLine(context);
                                                computeLineMetrics(mark, context);
                                                prepareBuffer(context, toolbox);
                                                fillArea(context.graphics, toolbox);
                                                startindex = pos;
                                                context.rectBuffer[0] = new Rectangle();
                                                context.rectBuffer[0].x = context.rectBuffer[context.rectCount].x;
                                                context.rectBuffer[0].y = context.rectBuffer[context.rectCount].y;
                                                context.rectBuffer[0].width = context.rectBuffer[context.rectCount].width;
                                                context.rectBuffer[0].height = context.rectBuffer[context.rectCount].height;
                                                computeBaseline(context);
                                                context.lineWidth = linesize;
                                                context.region.ratio = context.rectBuffer[0].width - context.rectBuffer[0].x;
                                                context.rectCount = 1;
                                            }
                                        } else if (8 == dread[tabcount].text[pos + k]) {
                                            linesize = doc.layoutItem(mark, context.charPos + consumed + k, viewerpage,
                                                    context.scratch, charType);
                                            segmentStarted = tryBeginSegment(mark, context.charPos + (pos - startindex),
                                                    linesize, false);
                                            if (segmentStarted) {
                                                linesize = 0;
                                            }
                                        } else if (19 == dread[tabcount].text[pos + k]) {
                                            int value;
                                            if (0 == viewerpage) {
                                                value = word_table.entries[0].value;
                                            } else {
                                                value = doc_info.fallbackWidth;
                                            }
                                            linelen = doc.parseField(word_table.entries[0].value, value,
                                                    context.charPos + consumed + k, dread[tabcount].text, pos + k,
                                                    viewerpage, mark, charType);
                                            int skipped = 0;
                                            do {
                                                skipped += context.region.segments[i].length;
                                                tabcount++;
                                                i++;
                                            } while (i < context.region.startIndex
                                                    && skipped + context.region.segments[i].length < linelen);
                                            consumed += skipped;
                                            pos += linelen;
                                            break;
                                        }
                                        // For two-byte text k moves an extra step to pass the high
                                        // byte.
                                        if (1 == charType) {
                                            k++;
                                        }
                                    }
                                }
                                break;
                            case 21:
                                {
                                    // Scans the segment's bytes. Code 19 expands a field and skips
                                    // the segments it covers, and anything else moves one byte.
                                    int count = word_save_char_info.segments[i].length;
                                    for (int k = 0; k < count; k++) {
                                        if (19 == dread[tabcount].text[pos]) {
                                            int value;
                                            if (0 == viewerpage) {
                                                value = word_table.entries[0].value;
                                            } else {
                                                value = doc_info.fallbackWidth;
                                            }
                                            linelen = doc.parseField(word_table.entries[0].value, value,
                                                    context.charPos + consumed, dread[tabcount].text, pos, viewerpage,
                                                    mark, charType);
                                            int skipped = 0;
                                            do {
                                                skipped += word_save_char_info.segments[i].length;
                                                tabcount++;
                                                i++;
                                            } while (tabcount < word_save_char_info.segments.length
                                                    && skipped + word_save_char_info.segments[i].length < linelen);
                                            consumed += skipped;
                                            pos += linelen;
                                        } else {
                                            pos++;
                                        }
                                    }
                                    break;
                                }
                            case 40:
                                {
                                    word_save_char_info.endIndex = i;
                                    // The character is measured in the alternate font, then fontId
                                    // and the graphics font are put back; only width changes.
                                    int langs = word_save_char_info.segments[i].fontId;
                                    word_save_char_info.segments[i].fontId = word_save_char_info.segments[i].altFont;
                                    Font timei = resolveFont(mark, context, true, false);
                                    org = swapFont(context.graphics, timei);
                                    rect = measureText(context.baseFont,
                                            new String(new byte[] { word_save_char_info.segments[i].code }),
                                            context.graphics);
                                    word_save_char_info.width += rect.width;
                                    word_save_char_info.segments[i].fontId = langs;
                                    swapFont(context.graphics, org);
                                    break;
                                }
                            default:
                                break;
                        }
                    } else if (!word_save_char_info.segments[i].hidden) {
                        word_save_char_info.endIndex = i;
                        int work = -1;
                        int worktag = -1;
                        mr = context.graphics.getFontMetrics();
                        for (int tbn = 0; tbn < word_save_char_info.segments[i].length; tbn++) {
                            boolean mz = false;
                            int unicode = doc.word_is_unicode(mark, context.charPos + tbn);
                            int code;
                            Font charFont;
                            if (1 == unicode) {
                                // Two-byte text is stored low byte first, so the bytes 0x42 then
                                // 0x30 give code 0x3042. The & 0xff keeps sign extension of the
                                // byte from corrupting the value.
                                code = ((dread[tabcount].text[pos + 1] & 0xff) << 8) + (dread[tabcount].text[pos] & 0xff);
                                /* 文字種によるフォントの切り替え */
                                switch (classifyChar(code)) {
                                    case 0:
                                        word_save_char_info.segments[i].fontId = word_save_char_info.segments[i].asciiFont;
                                        word_save_char_info.segments[i].charset = word_save_char_info.segments[i].asciiCharset;
                                        break;
                                    case 1:
                                        word_save_char_info.segments[i].fontId = word_save_char_info.segments[i].symbolFont;
                                        word_save_char_info.segments[i].charset = word_save_char_info.segments[i].symbolCharset;
                                        mz = true;
                                        break;
                                    case 2:
                                        word_save_char_info.segments[i].fontId = word_save_char_info.segments[i].otherFont;
                                        word_save_char_info.segments[i].charset = word_save_char_info.segments[i].asciiCharset;
                                        break;
                                    case 3:
                                        if (!word_save_char_info.segments[i].symbolic) {
                                            word_save_char_info.segments[i].fontId = word_save_char_info.segments[i].asciiFont;
                                            word_save_char_info.segments[i].charset = word_save_char_info.segments[i].asciiCharset;
                                            break;
                                        }
                                        word_save_char_info.segments[i].fontId = word_save_char_info.segments[i].symbolFont;
                                        word_save_char_info.segments[i].charset = word_save_char_info.segments[i].symbolCharset;
                                        mz = true;
                                        break;
                                    default:
                                        break;
                                }
                                charFont = resolveFont(mark, context, false, mz);
                                // swapFont returns the font it replaced, and that font is put back
                                // once the character is done. The swap and the restore form a
                                // pair, so each character leaves the graphics font as it found it.
                                org = swapFont(context.graphics, charFont);
                                mr = context.graphics.getFontMetrics();
                            } else {
                                word_save_char_info.segments[i].fontId = word_save_char_info.segments[i].asciiFont;
                                word_save_char_info.segments[i].charset = word_save_char_info.segments[i].asciiCharset;
                                charFont = resolveFont(mark, context, false, false);
                                org = swapFont(context.graphics, charFont);
                                mr = context.graphics.getFontMetrics();
                                code = dread[tabcount].text[pos] & 0xff;
                            }
                            if (pendingShift == 1) {
                                pendingShift = 0;
                                if (shiftArmed != 0) {
                                    shiftArmed = 0;
                                    int shift = lineHeight(mr);
                                    if (ymax - shift < new_x) {
                                        shift = ymax - new_x;
                                    }
                                    if (ymax == context.cursor.y) {
                                        context.cursor.y -= (double) shift;
                                    }
                                    ymax -= shift;
                                    if (linesize >= shift) {
                                        linesize -= shift;
                                    }
                                }
                            }
                            // lineEnd marks code 7, or 13 when docMode is above 1 and honorSpace
                            // is set. cellEnd marks a code that closes the row, or any position
                            // past the last cell.
                            int lineEnd = 7 != code && (13 != code || context.docMode <= 1
                                    || context.region.honorSpace == 0) ? 0 : 1;
                            int cellEnd = 7 == code && context.region.closesRow
                                    || 13 == code && context.docMode > 1 && context.region.closesRowFlag == 1
                                    || context.state.cellIndex >= context.state.cellCount ? 1 : 0;
                            // 改ページ
                            if (!context.hiddenB && false == context.hiddenA && false == context.limits.enabled
                                    && lineEnd == 0 && cellEnd == 0
                                    && context.pageBox.paper.height - context.pageBox.margin.bottom < context.cursor.y
                                            + context.pageBox.margin.top + lineHeight(mr) + mr.getLeading()
                                    && !context.measuring && false == preview_backup) {
                                // Breaks before a character that would cross the bottom margin:
                                // cursor.y + margin.top + line height + leading is compared with
                                // paper height minus margin.bottom. Line and cell ends never
                                // trigger it, and neither does measuring, preview, hidden state or
                                // enabled limits.
                                context.rowX = 0.0;
                                context.rowY = 0.0;
                                context.pageBox.breakFlag = 1;
                                layoutLine(context);
                                context.segIndex++;
                                // The new segment resumes at the start of the run not yet drawn,
                                // which is the entry's charPos plus the offset of startpos.
                                mark.zeroCounts[context.segIndex] = dread[tabcount].charPos
                                        + (startpos - dread[tabcount].start);
                                // The resume cell is clamped to the last cell when the index has
                                // run past cellCount.
                                if (context.state.cellIndex < context.state.cellCount) {
                                    mark.oneCounts[context.segIndex] = context.state.cellIndex;
                                } else {
                                    mark.oneCounts[context.segIndex] = context.state.cellCount - 1;
                                }
                                returned = mark.oneCounts[context.segIndex];
                                resetBlockState(mark);
                                doc.flushPage(mark);
                                // cursor.y becomes linesize, so a pending item's height carries
                                // onto the new page.
                                context.cursor.y = linesize;
                                context.lineWidth = 0.0;
                                context.lineStart.x = context.cursor.x;
                                context.lineStart.y = context.cursor.y;
                                context.rectCount = 0;
                                context.region.ratio = 0.0;
                                context.state.endX = (int) context.cursor.y;
                                for (int k = 0; k < 64; k++) {
                                    context.state.cellX[k] = (int) context.cursor.y;
                                    context.state.cellXAlt[k] = (int) context.cursor.y;
                                    context.state.cellRight[k] = (int) context.cursor.y;
                                }
                                ymax = (int) context.cursor.y;
                            }
                            if (word_save_char_info.segments[i].transform) {
                                convertCase(dread[i].text, pos, 1);
                            }
                            // Each character is measured alone, as one Java char, in the font
                            // chosen above.
                            rect = measureText(charFont, new String(new char[] { (char) code }), context.graphics);
                            // Extra letter spacing applies only while position is at most limit
                            // and spacing is positive.
                            if (word_save_char_info.segments[i].position <= word_save_char_info.segments[i].limit
                                    && 0.0 < word_save_char_info.segments[i].spacing) {
                                rect.width += word_save_char_info.segments[i].spacing;
                            }
                            int isLineEnd = 7 != code && (13 != code || context.docMode <= 1
                                    || context.region.honorSpace == 0) ? 0 : 1;
                            int isCellEnd = 7 == code && context.region.closesRow
                                    || 13 == code && context.docMode > 1 && context.region.closesRowFlag == 1
                                    || context.state.cellIndex >= context.state.cellCount ? 1 : 0;
                            // lineWidth holds the tallest glyph height on the line. Once the
                            // region has width, tabs, 13 and line ends no longer raise it.
                            if (context.lineWidth < rect.height) {
                                if (context.region.width <= 0.0) {
                                    context.lineWidth = (int) rect.height;
                                } else if (code != 9 && code != 13 && isLineEnd == 0) {
                                    context.lineWidth = (int) rect.height;
                                }
                            }
                            if (13 != code && 11 != code && isLineEnd != 1) {
                                if (9 == code) {
                                    // タブ
                                    int tabx = adjustPosition(context,
                                            (int) (context.region.width + context.region.ratio), 1);
                                    // Left tab: the width is pushed out to the stop. It never
                                    // moves back when the text already reaches past it.
                                    if (context.region.justifyMode == 0
                                            && context.region.width < tabx - context.region.ratio) {
                                        context.region.width = tabx - context.region.ratio;
                                    }
                                    if (2 != word_save_char_info.justifyMode && 1 != word_save_char_info.justifyMode) {
                                        pos++;
                                        if (1 == unicode) {
                                            pos++;
                                            tbn++;
                                        }
                                        // If the text still fits after the tab, the tab becomes
                                        // the new break point. Otherwise the run up to the last
                                        // break point is drawn and a new line starts.
                                        if (word_save_char_info.point.x + word_save_char_info.rect.left
                                                + word_save_char_info.width + context.region.ratio
                                                <= word_save_char_info.rect.right) {
                                            startpos = pos;
                                        } else if (startindex != startpos) {
                                            int sps = dread[tabcount].charPos + (startindex - dread[tabcount].start);
                                            drawText(mark, context, dread[tabcount].text, startindex,
                                                    startpos - startindex, sps);
                                            finishLine(context, (int) context.lineWidth, mr, 0);
                                            context.inLine = false;
                                            startindex = startpos;
                                            word_save_char_info.width = 0.0;
                                            context.region.ratio = 0.0;
                                            context.rectCount = 0;
                                            computeBaseline(context);
                                        }
                                    } else {
                                        // 中央・右揃えタブ：次の区切りまでの幅を測る
                                        pos++;
                                        tbn++;
                                        if (1 == unicode) {
                                            pos++;
                                            tbn++;
                                        }
                                        // Centre and right tabs need the width of the text up to
                                        // the next break. The scan can cross into later segments,
                                        // and firstSeg records where it began so the step back
                                        // below can tell.
                                        int firstSeg = i;
                                        if (tbn >= word_save_char_info.segments[i].length) {
                                            tbn = 0;
                                            consumed += word_save_char_info.segments[i].length;
                                            if (i < word_save_char_info.startIndex - 1) {
                                                tabcount++;
                                                i++;
                                                word_save_char_info.endIndex = i;
                                                int segStart = word_save_char_info.segments[i].mask;
                                                pos = context.region.segments[i].mask;
                                            }
                                        }
                                        int scan = pos;
                                        int runWidth = 0;
                                        // The scan stops at 13, 11, 9 or 7. Bytes in between add
                                        // to runWidth, fields are expanded, and pictures add their
                                        // rectangle width.
                                        while (dread[tabcount].text[scan] != 13 && dread[tabcount].text[scan] != 11
                                                && dread[tabcount].text[scan] != 9 && dread[tabcount].text[scan] != 7) {
                                            if (word_save_char_info.segments[i].rotated) {
                                                if (dread[tabcount].text[scan] == 19) {
                                                    int value;
                                                    if (0 == viewerpage) {
                                                        value = word_table.entries[0].value;
                                                    } else {
                                                        value = doc_info.fallbackWidth;
                                                    }
                                                    linelen = doc.parseField(word_table.entries[0].value, value,
                                                            context.charPos + consumed + tbn, dread[tabcount].text,
                                                            scan, viewerpage, mark, unicode);
                                                    int skipped = 0;
                                                    while (i < context.region.startIndex
                                                            && skipped + context.region.segments[i].length <= linelen) {
                                                        skipped += context.region.segments[i].length;
                                                        consumed += context.region.segments[i].length;
                                                        tabcount++;
                                                        i++;
                                                        tbn = 0;
                                                        scan = context.region.segments[i].mask;
                                                    }
                                                    if (linelen == 0 || skipped == 0) {
                                                        // When a field yields no length or skips no segment,
                                                        // every byte from the scan position up to the next
                                                        // code 20 or 21 is overwritten with 0 in dread's own
                                                        // text buffer. For two-byte text that is two bytes
                                                        // per character. The zeros stay in the caller's
                                                        // buffer, and later steps skip zero bytes.
                                                        while (dread[tabcount].text[scan] != 20
                                                                && dread[tabcount].text[scan] != 21) {
                                                            tbn++;
                                                            if (1 == unicode) {
                                                                tbn++;
                                                            }
                                                            if (tbn >= word_save_char_info.segments[i].length) {
                                                                consumed += word_save_char_info.segments[i].length;
                                                                tbn = 0;
                                                                if (i < word_save_char_info.startIndex - 1) {
                                                                    i++;
                                                                    tabcount++;
                                                                    word_save_char_info.endIndex = i;
                                                                }
                                                            }
                                                            dread[tabcount].text[scan] = 0;
                                                            scan++;
                                                            if (1 == unicode) {
                                                                dread[tabcount].text[scan] = 0;
                                                                scan++;
                                                            }
                                                        }
                                                    }
                                                } else if (dread[i].text[scan] == 1) {
                                                    context.region.endIndex = i;
                                                    context.cursor.y = (int) context.lineStart.y;
                                                    if (context.lastCode != 83) {
                                                        linesize = doc.renderPicture(mark);
                                                    } else {
                                                        context.region.segments[i].fontId = context.region.segments[i].asciiFont;
                                                        context.region.segments[i].charset = context.region.segments[i].asciiCharset;
                                                        linesize = doc.drawTextItem(mark);
                                                        context.lastCode = 0;
                                                    }
                                                    if (context.rectCount > 0) {
                                                        runWidth += context.rectBuffer[context.rectCount - 1].width
                                                                - context.rectBuffer[context.rectCount - 1].x;
                                                    }
                                                } else {
                                                    // The rest of this rotated segment is zeroed in
                                                    // dread's text so the main loop does not draw it
                                                    // again; consumed, i and tabcount then move to the
                                                    // next segment together.
                                                    while (tbn < word_save_char_info.segments[i].length) {
                                                        tbn++;
                                                        dread[tabcount].text[scan] = 0;
                                                        scan++;
                                                        if (1 == unicode) {
                                                            tbn++;
                                                            dread[tabcount].text[scan++] = 0;
                                                        }
                                                    }
                                                    consumed += word_save_char_info.segments[i].length;
                                                    tbn = 0;
                                                    if (i < word_save_char_info.startIndex - 1) {
                                                        i++;
                                                        tabcount++;
                                                        word_save_char_info.endIndex = i;
                                                    }
                                                }
                                            } else if (!word_save_char_info.segments[i].hidden) {
                                                rect = measureText(context.baseFont,
                                                        new String(new byte[] { dread[tabcount].text[scan] }),
                                                        context.graphics);
                                                // A space counts at three quarters of its measured
                                                // width unless wideSpaces is set, so an 8-wide space
                                                // adds 6.
                                                if (32 == dread[tabcount].text[scan] && false == context.wideSpaces) {
                                                    runWidth += (int) (rect.width * 0.75);
                                                } else {
                                                    runWidth = (int) (runWidth + rect.width);
                                                }
                                            }
                                            tbn++;
                                            if (1 == unicode) {
                                                tbn++;
                                            }
                                            if (tbn >= word_save_char_info.segments[i].length) {
                                                tbn = 0;
                                                consumed += word_save_char_info.segments[i].length;
                                                if (i < word_save_char_info.startIndex - 1) {
                                                    tabcount++;
                                                    i++;
                                                    word_save_char_info.endIndex = i;
                                                    scan = word_save_char_info.segments[i].mask;
                                                }
                                                continue;
                                            }
                                            scan++;
                                            if (1 == unicode) {
                                                scan++;
                                            }
                                        }
                                        // If the scan ended in a later segment on anything but 13,
                                        // it steps back one segment, with consumed reduced to
                                        // match. The main loop then handles that terminator
                                        // itself.
                                        if (firstSeg < i && 13 != dread[tabcount].text[scan]) {
                                            i--;
                                            consumed -= word_save_char_info.segments[i].length;
                                            word_save_char_info.endIndex = i;
                                            tabcount--;
                                            if (0 == tbn) {
                                                tbn = word_save_char_info.segments[i].length;
                                            }
                                        }
                                        // tbn steps back one so the terminator is counted again
                                        // when the character loop advances.
                                        if (tbn < context.region.segments[i].length && tbn >= 0
                                                && (dread[tabcount].text[scan] == 13 || dread[tabcount].text[scan] == 9
                                                        || dread[tabcount].text[scan] == 11)) {
                                            tbn--;
                                        }
                                        pos = scan;
                                        startpos = scan;
                                        // Centre tab: the run is centred on tabx. With tabx 200,
                                        // runWidth 40 and width plus ratio 100, 180 > 100 gives
                                        // width = 220 - ratio. Otherwise the run just follows the
                                        // current text.
                                        if (1 == context.region.justifyMode) {
                                            if (tabx - runWidth / 2 > context.region.width + context.region.ratio) {
                                                context.region.width = tabx + runWidth / 2 - context.region.ratio;
                                            } else {
                                                context.region.width += (double) runWidth;
                                            }
                                        } else if (2 == context.region.justifyMode) {
                                            // Right tab: the run ends at tabx. With tabx 200,
                                            // runWidth 40 and width plus ratio 100, width becomes
                                            // 160 - ratio. Text already past that point is
                                            // extended by runWidth instead.
                                            if (context.region.width + context.region.ratio < tabx - runWidth) {
                                                context.region.width = tabx - runWidth - context.region.ratio;
                                            } else {
                                                context.region.width += (double) runWidth;
                                            }
                                        }
                                        // When the tab run ends at 13, the line is drawn and
                                        // finished here, and the next run begins after the 13.
                                        if (dread[tabcount].text[scan] == 13) {
                                            int sps = dread[tabcount].charPos + (startindex - dread[tabcount].start);
                                            drawText(mark, context, dread[tabcount].text, startindex,
                                                    scan - startindex, sps);
                                            finishLine(context, (int) context.lineWidth, mr, 1);
                                            context.region.ratio = 0.0;
                                            context.rectCount = 0;
                                            computeBaseline(context);
                                            startpos = scan + 1;
                                            startindex = scan + 1;
                                        }
                                    }
                                } else if (32 == code) {
                                    // A space is a break point: startpos stays at the space, and
                                    // breakWidth records the width including it for the wrap step.
                                    startpos = pos;
                                    pos++;
                                    word_save_char_info.width += rect.width;
                                    context.region.breakWidth = word_save_char_info.width;
                                    if (1 == unicode) {
                                        pos++;
                                        tbn++;
                                    }
                                } else if (12 == code) {
                                    // 改ページ・セクション区切り
                                    int[] section = new int[1];
                                    boolean found;
                                    if (true == (found = findSection(mark, context.charPos + tbn + consumed, section))) {
                                        int index = section[0];
                                        // A section index equal to the count is clamped to the
                                        // last section.
                                        if (index == mark.sections.count) {
                                            index--;
                                        }
                                        doc.initPageSetup(mark, page);
                                        doc.loadPageSetup(mark, page, mark.sections.items[index].start,
                                                mark.sections.items[index].end);
                                        // breakType 0 pins rowX and rowY to the cursor and sets
                                        // breakFlag. Any other type clears them without setting
                                        // the flag.
                                        if (0 == page.breakType) {
                                            context.rowX = context.cursor.y;
                                            context.rowY = context.cursor.y;
                                            context.pageBox.breakFlag = 1;
                                        } else {
                                            context.rowX = 0.0;
                                            context.rowY = 0.0;
                                            int none = 0;
                                        }
                                        context.region.ratio = 0.0;
                                        context.lineWidth = 0.0;
                                        context.rectCount = 0;
                                        context.lineStart.x = context.cursor.x;
                                        context.lineStart.y = context.cursor.y;
                                    }
                                    // The form feed byte, or pair, is consumed whether or not a
                                    // section was found.
                                    pos++;
                                    if (1 == unicode) {
                                        pos++;
                                        tbn++;
                                    }
                                } else if (0 != code && mr.getFont().canDisplay((char) code)) {
                                    word_save_char_info.width += rect.width;
                                    pos++;
                                    if (1 == unicode) {
                                        pos++;
                                        tbn++;
                                    }
                                    // 右端を越えたら折り返す
                                    if (word_save_char_info.point.x + word_save_char_info.rect.left
                                            + word_save_char_info.width + context.region.ratio
                                            > word_save_char_info.rect.right) {
                                        context.forceBreak = true;
                                        // No space has been seen since the run began, so there is
                                        // no break point. The run is cut just before the current
                                        // character, and that character starts the next line.
                                        if (startindex == startpos) {
                                            int sps = dread[tabcount].charPos + (startindex - dread[tabcount].start);
                                            drawText(mark, context, dread[tabcount].text, startindex,
                                                    pos - startindex - (1 + unicode), sps);
                                            if (pos - startindex - 1 > 0) {
                                                finishLine(context, (int) context.lineWidth, mr, 0);
                                                if (context.state.rowMode == 0) {
                                                    ymax = ymax > context.cursor.y + context.lineWidth ? ymax
                                                            : (int) (context.cursor.y + context.lineWidth);
                                                }
                                                context.region.ratio = 0.0;
                                                context.rectCount = 0;
                                                computeBaseline(context);
                                            }
                                            context.inLine = false;
                                            if (context.state.cellIndex < context.state.cellCount) {
                                                layoutLine(context);
                                                computeLineMetrics(mark, context);
                                                prepareBuffer(context, toolbox);
                                                clearWithBackground(context, toolbox);
                                            }
                                            // startindex steps back over the character just
                                            // measured so the next run begins with it, and width
                                            // restarts at that character's own width.
                                            startindex = pos - 1;
                                            if (1 == unicode) {
                                                startindex--;
                                            }
                                            startpos = startindex;
                                            word_save_char_info.width = (int) rect.width;
                                        } else {
                                            // aaa is the width past the last space that carries
                                            // over to the new line. With width 120, ratio 10 and
                                            // breakWidth 90 it is 40.
                                            int aaa = (int) (word_save_char_info.width + context.region.ratio
                                                    - context.region.breakWidth);
                                            word_save_char_info.width = context.region.breakWidth;
                                            int sps = dread[tabcount].charPos + (startindex - dread[tabcount].start);
                                            drawText(mark, context, dread[tabcount].text, startindex,
                                                    startpos - startindex, sps);
                                            finishLine(context, (int) context.lineWidth, mr, 0);
                                            if (context.state.rowMode == 0) {
                                                ymax = ymax > context.cursor.y + context.lineWidth ? ymax
                                                        : (int) (context.cursor.y + context.lineWidth);
                                            }
                                            if (context.state.cellIndex > 0
                                                    && context.state.cellRight[context.state.cellIndex - 1]
                                                            < context.cursor.y + context.lineWidth) {
                                                context.state.cellRight[context.state.cellIndex - 1] = (int) (context.cursor.y
                                                        + context.lineWidth);
                                            }
                                            int mxw = (int) context.lineWidth;
                                            context.region.ratio = 0.0;
                                            context.rectCount = 0;
                                            computeBaseline(context);
                                            context.inLine = false;
                                            if (context.state.cellIndex < context.state.cellCount) {
                                                layoutLine(context);
                                                computeLineMetrics(mark, context);
                                                prepareBuffer(context, toolbox);
                                                clearWithBackground(context, toolbox);
                                            }
                                            // A space at the break point is dropped from the start
                                            // of the new line, together with the 0 high byte that
                                            // follows it in two-byte text.
                                            if (32 == dread[tabcount].text[startpos]) {
                                                startpos++;
                                                if (0 == dread[tabcount].text[startpos]) {
                                                    startpos++;
                                                }
                                            }
                                            startindex = startpos;
                                            // The new line starts with the carried width, and
                                            // breakWidth is cleared so the next space sets a fresh
                                            // break point.
                                            word_save_char_info.width = aaa;
                                            context.region.breakWidth = 0.0;
                                            context.lineWidth = mxw;
                                        }
                                    }
                                } else {
                                    // Zero or undisplayable characters are skipped without width,
                                    // and a zero byte at the start of the run or at the break
                                    // point is passed over.
                                    pos++;
                                    if (1 == unicode) {
                                        pos++;
                                        tbn++;
                                    }
                                    try {
                                        if (0 == dread[tabcount].text[startindex]) {
                                            startindex++;
                                        }
                                        if (0 == dread[tabcount].text[startpos]) {
                                            startpos++;
                                        }
                                    } catch (ArrayIndexOutOfBoundsException e1) {}
                                }
                            } else {
                                // 改行・段落末・セル末
                                context.forceBreak = true;
                                int handled = 1;
                                // Pending text exists. If it fits, up to breakWidth, it is drawn
                                // whole. Otherwise it is split at the last break point below.
                                if (startindex != pos) {
                                    if ((int) (context.region.point.x + context.region.rect.left + context.region.width
                                            + context.region.ratio) - (int) context.region.breakWidth
                                            <= word_save_char_info.rect.right) {
                                        int sps = dread[tabcount].charPos + (startindex - dread[tabcount].start);
                                        // Text is drawn only when its character position is
                                        // positive.
                                        if (sps > 0) {
                                            drawnWidth = (int) (context.region.width + context.region.ratio);
                                            drawText(mark, context, dread[tabcount].text, startindex,
                                                    pos - startindex, sps);
                                        }
                                        if (13 == code && isLineEnd == 0 && isCellEnd == 0) {
                                            finishLine(context, (int) context.lineWidth, mr, 1);
                                            linesize = 0;
                                            context.region.ratio = 0.0;
                                            context.rectCount = 0;
                                            computeBaseline(context);
                                            context.tightLine = 0;
                                        } else if (11 == code) {
                                            finishLine(context, (int) context.lineWidth, mr, 0);
                                            context.region.ratio = 0.0;
                                            context.rectCount = 0;
                                            computeBaseline(context);
                                            context.tightLine = 0;
                                        } else if (isLineEnd == 1 || isCellEnd != 0) {
                                            context.forceBreak = false;
                                            context.cursor.x = 0.0;
                                            // The cell index moves on only for paragraphs marked
                                            // out of a table in docMode 1, or at table level 0 in
                                            // higher modes.
                                            if (false == dread[tabcount].para.inTable && context.docMode == 1
                                                    || 0 == dread[tabcount].para.inTableLevel && context.docMode > 1) {
                                                context.state.cellIndex++;
                                            }
                                            linesize = 0;
                                            context.region.ratio = 0.0;
                                            context.rectCount = 0;
                                            // With line spacing, the line is finished and the
                                            // spacing added. Without it, the line start is just
                                            // moved to the cursor.
                                            if (context.region.lineSpacing > 0.0) {
                                                finishLine(context, (int) context.lineWidth, mr, 1);
                                                computeBaseline(context);
                                                context.cursor.y += context.region.lineSpacing;
                                            } else {
                                                context.lineStart.x = context.cursor.x;
                                                context.lineStart.y = context.cursor.y;
                                            }
                                            // The finished cell's bottom grows to cover this line.
                                            // ymax follows it only for cells without flag 0x20.
                                            if (context.state.cellIndex > 0) {
                                                if (0 != drawnWidth) {
                                                    if (context.state.cellRight[context.state.cellIndex - 1]
                                                            < context.cursor.y + context.lineWidth) {
                                                        context.state.cellRight[context.state.cellIndex - 1] = (int) (context.cursor.y
                                                                + context.lineWidth);
                                                    }
                                                    if (context.state.cellBorders[context.state.cellIndex - 1] != null
                                                            && 0 == (0x20 & context.state.cellBorders[context.state.cellIndex
                                                                    - 1].flags)) {
                                                        ymax = ymax > context.cursor.y + context.lineWidth ? ymax
                                                                : (int) (context.cursor.y + context.lineWidth);
                                                        computeBaseline(context);
                                                    }
                                                } else {
                                                    if (context.state.cellRight[context.state.cellIndex - 1]
                                                            < context.cursor.y + context.lineWidth) {
                                                        context.state.cellRight[context.state.cellIndex - 1] = (int) (context.cursor.y
                                                                + context.lineWidth);
                                                    }
                                                    context.lineWidth = 0.0;
                                                }
                                            }
                                            context.tightLine = 1;
                                        }
                                        context.inLine = false;
                                    } else {
                                        // The run does not fit: the text up to the last break
                                        // point is drawn on this line and the rest on a new one.
                                        int sps = dread[tabcount].charPos + (startindex - dread[i].start);
                                        drawText(mark, context, dread[tabcount].text, startindex,
                                                startpos - startindex, sps);
                                        if (startpos - startindex > 0) {
                                            finishLine(context, (int) context.lineWidth, mr, 0);
                                        }
                                        context.inLine = false;
                                        computeBaseline(context);
                                        // The character at the break point, and a 0 high byte
                                        // after it, is skipped before the rest is drawn.
                                        if (startpos != startindex) {
                                            startpos++;
                                        }
                                        if (0 == dread[tabcount].text[startpos]) {
                                            startpos++;
                                        }
                                        int sps2 = dread[tabcount].charPos + (startpos - dread[tabcount].start);
                                        drawText(mark, context, dread[tabcount].text, startpos, pos - startpos, sps2);
                                        context.lineStart.x = context.cursor.x;
                                        context.lineStart.y = context.cursor.y;
                                        if (context.lineWidth < rect.height) {
                                            context.lineWidth = (int) rect.height;
                                        }
                                        if (isLineEnd == 0 && isCellEnd == 0) {
                                            finishLine(context, (int) context.lineWidth, mr, 0);
                                            linesize = 0;
                                            context.region.ratio = 0.0;
                                            context.rectCount = 0;
                                            computeBaseline(context);
                                            context.tightLine = 0;
                                        } else {
                                            context.forceBreak = false;
                                            if (false == dread[tabcount].para.inTable && context.docMode == 1
                                                    || 0 == dread[tabcount].para.inTableLevel && context.docMode > 1) {
                                                context.state.cellIndex++;
                                            }
                                            linesize = 0;
                                            context.region.ratio = 0.0;
                                            context.rectCount = 0;
                                            context.lineStart.x = context.cursor.x;
                                            context.lineStart.y = context.cursor.y;
                                            if (isCellEnd != 0) {
                                                context.lineWidth = 0.0;
                                            }
                                            if (context.state.cellIndex < context.state.cellCount) {
                                                layoutLine(context);
                                                computeLineMetrics(mark, context);
                                                prepareBuffer(context, toolbox);
                                            }
                                            context.tightLine = 1;
                                        }
                                        prepareBuffer(context, toolbox);
                                    }
                                } else if (13 == code && isLineEnd == 0 && isCellEnd == 0) {
                                    finishLine(context, (int) context.lineWidth, mr, 1);
                                    context.cursor.y += (double) linesize;
                                    linesize = 0;
                                    context.region.ratio = 0.0;
                                    context.rectCount = 0;
                                    computeBaseline(context);
                                    context.tightLine = 0;
                                } else if (11 == code) {
                                    finishLine(context, (int) context.lineWidth, mr, 0);
                                    context.region.ratio = 0.0;
                                    context.rectCount = 0;
                                    computeBaseline(context);
                                    context.tightLine = 0;
                                } else if (isLineEnd != 0 || isCellEnd != 0) {
                                    context.forceBreak = false;
                                    int verticalCell;
                                    // A cell with flag 0x20 resets lineWidth and gets no new line
                                    // layout when the cell ends.
                                    if (context.state.cellBorders[context.state.cellIndex] != null
                                            && (context.state.cellBorders[context.state.cellIndex].flags & 0x20) != 0) {
                                        verticalCell = 1;
                                    } else {
                                        verticalCell = 0;
                                    }
                                    if (false == dread[tabcount].para.inTable && context.docMode == 1
                                            || 0 == dread[tabcount].para.inTableLevel && context.docMode > 1) {
                                        context.state.cellIndex++;
                                    }
                                    linesize = 0;
                                    context.lineStart.x = context.cursor.x;
                                    context.lineStart.y = context.cursor.y;
                                    if (isCellEnd != 0 || 0 != verticalCell) {
                                        context.lineWidth = 0.0;
                                    }
                                    if (context.state.cellIndex > 0 && context.state.cellRight[context.state.cellIndex
                                            - 1] < context.cursor.y + context.lineWidth) {
                                        context.state.cellRight[context.state.cellIndex - 1] = (int) (context.cursor.y
                                                + context.lineWidth);
                                    }
                                    if (context.state.cellIndex < context.state.cellCount && 0 == verticalCell) {
                                        layoutLine(context);
                                        computeLineMetrics(mark, context);
                                        prepareBuffer(context, toolbox);
                                    }
                                    context.tightLine = 1;
                                }
                                // The terminator is consumed, 2 bytes for two-byte text, and the
                                // next run starts after it.
                                pos++;
                                if (1 == unicode) {
                                    pos++;
                                    tbn++;
                                }
                                startpos = pos;
                                startindex = pos;
                                // Inside a table at the top level with rowMode 0, the line buffer
                                // restarts after every break.
                                if ((true == dread[tabcount].para.inTable && context.docMode == 1
                                        || 1 == dread[tabcount].para.tableLevel && context.docMode > 1)
                                        && 0 == context.state.rowMode) {
                                    context.region.ratio = 0.0;
                                    context.rectCount = 0;
                                    computeBaseline(context);
                                }
                            }
                            // Restores the font saved by the swap above. It must run on every path
                            // through the character loop, or the next character's metrics come
                            // from this one's font.
                            swapFont(context.graphics, org);
                        }
                    } else {
                        // Hidden segments are not measured; they can still close a cell when their
                        // first byte is an end code.
                        int lineEnd = dread[tabcount].text[startpos] == 7 && context.docMode <= 1
                                || 13 == dread[tabcount].text[startpos] && context.docMode > 1
                                        && 0 != context.region.honorSpace ? 1 : 0;
                        int cellEnd = dread[tabcount].text[startpos] == 7 && context.region.closesRow
                                || 13 == dread[tabcount].text[startpos] && context.docMode > 1
                                        && 0 != context.region.closesRowFlag ? 1 : 0;
                        if (lineEnd != 0 && cellEnd == 0 && context.state.cellIndex < context.state.cellCount) {
                            context.forceBreak = false;
                            context.state.cellIndex++;
                            context.region.ratio = 0.0;
                            context.rectCount = 0;
                            computeBaseline(context);
                            context.tightLine = 1;
                        }
                        if (null != org) {
                            swapFont(context.graphics, org);
                        }
                    }
                    try {
                        if (i < word_save_char_info.startIndex) {
                            int next = consumed + word_save_char_info.segments[i].length;
                        }
                    } catch (NullPointerException e1) {}
                    // When a page break happened during this segment, the page is flushed. The
                    // cell state is copied before doc.flushPage and put back after, so the row
                    // keeps its own cell state whatever the flush does.
                    if (!preview_backup && context.segIndex != seg) {
                        if (!preview_backup) {
                            CellState saved = context.state.copy();
                            doc.flushPage(mark);
                            context.state = saved.copy();
                        }
                        seg = context.segIndex;
                        // After a break, returned takes the resume cell recorded for the new
                        // segment.
                        returned = mark.oneCounts[context.segIndex];
                    }
                    // With rowMode 0, ymax follows the lowest point reached by the cursor plus
                    // linesize.
                    if (0 == context.state.rowMode) {
                        ymax = ymax > context.cursor.y + linesize ? ymax : (int) (context.cursor.y + linesize);
                    }
                    if (pendingShift != 0) {
                        shiftArmed = 1;
                    } else {
                        shiftArmed = 0;
                    }
                    // endX keeps the lowest bottom seen, from either the pending item height or
                    // the current line height.
                    if (context.state.endX < context.cursor.y + linesize) {
                        context.state.endX = (int) (context.cursor.y + linesize);
                    }
                    if (context.state.endX < context.cursor.y + context.lineWidth) {
                        context.state.endX = (int) (context.cursor.y + context.lineWidth);
                    }
                    // The guard stops tabcount at charpos. Once it gets there the outer while loop
                    // cannot run another pass.
                    if (tabcount < charpos) {
                        tabcount++;
                    }
                }
                // 残りの文字列を描く
                if (startindex < dread[0].text.length && pos != startindex
                        && (0 != (dread[0].text[startindex] & 0xff)
                                || (dread[0].text[startindex] & 0xff) >= 32 && (dread[0].text[startindex] & 0xff) < 240)) {
                    // Any run not yet drawn at the end of the pass is drawn from dread[0]'s
                    // buffer, and 13, 11 or a line end finishes the line.
                    int sps = dread[0].charPos + (startindex - dread[0].start);
                    drawText(mark, context, dread[0].text, startindex, pos - startindex, sps);
                    startindex = pos;
                    int last = pos;
                    int lineEnd = dread[0].text[pos] == 7 && context.docMode <= 1
                            || 13 == dread[0].text[pos] && context.docMode > 1 && 0 != context.region.honorSpace
                            ? 1 : 0;
                    int cellEnd = dread[0].text[pos] == 7 && context.region.closesRow
                            || 13 == dread[0].text[pos] && context.docMode > 1 && 0 != context.region.closesRowFlag
                            ? 1 : 0;
                    if (13 == dread[0].text[pos] || 11 == dread[0].text[pos] || lineEnd == 1) {
                        finishLine(context, (int) rect.height, mr, 0);
                        if (lineEnd != 0) {
                            context.forceBreak = false;
                            context.state.cellIndex++;
                        }
                        context.region.ratio = 0.0;
                        context.rectCount = 0;
                        computeBaseline(context);
                        if (1 == context.state.rowMode && tabcount == charpos - 1) {
                            ymax = ymax > context.cursor.y + context.lineWidth ? ymax
                                    : (int) (context.cursor.y + context.lineWidth);
                        }
                    }
                }
                // After the first two cells, unless the previous cell has flag 0x20, ymax grows to
                // cover both the cursor and the current line's bottom.
                if (1 < context.state.cellIndex && null != context.state.cellBorders[context.state.cellIndex - 1]
                        && 0 == (0x20 & context.state.cellBorders[context.state.cellIndex - 1].flags)) {
                    int bottom = context.cursor.y > ymax ? (int) context.cursor.y : ymax;
                    ymax = bottom > (int) (context.lineStart.y + context.lineWidth) ? bottom
                            : (int) (context.lineStart.y + context.lineWidth);
                    computeBaseline(context);
                }
            }
            // Same final flush after all passes: the remaining run is drawn, and a trailing 13
            // finishes the line.
            if (startindex < dread[0].text.length && pos != startindex
                    && (0 != dread[0].text[startindex]
                            || (dread[0].text[startindex] & 0xff) >= 32 && (dread[0].text[startindex] & 0xff) < 240)) {
                int sps = dread[0].charPos + (startindex - dread[0].start);
                drawText(mark, context, dread[0].text, startindex, pos - startindex, sps);
                int end = pos;
                int end2 = pos;
                if (13 == dread[0].text[pos]) {
                    finishLine(context, (int) rect.height, mr, 0);
                    context.region.ratio = 0.0;
                    context.rectCount = 0;
                    computeBaseline(context);
                }
            }
            // 行の高さを決める
            if (false == preview) {
                // Only outside preview, the row height becomes the largest cell content height,
                // starting from the row's current height.
                for (int k = 0; k < context.state.cellCount; k++) {
                    context.state.cellIndex = k;
                    linelen = cellContentHeight(mark, context, context.state.cellX[context.state.cellCount - 1]);
                    cell_prev_height = cell_prev_height > linelen ? cell_prev_height : linelen;
                }
                // A minHeight of zero or more lets rowHeight only grow; a negative value sets it
                // to the computed height.
                if (context.state.minHeight >= 0) {
                    if (context.state.rowHeight < cell_prev_height) {
                        context.state.rowHeight = cell_prev_height;
                    }
                } else {
                    context.state.rowHeight = cell_prev_height;
                }
            }
            // With autoFit, the row also stretches down to endX, measured from the last cell's
            // column start.
            if (context.state.autoFit == 1 && context.state.rowHeight < context.state.endX
                    - context.state.cellX[context.state.cellCount - 1]) {
                context.state.rowHeight = context.state.endX - context.state.cellX[context.state.cellCount - 1];
            }
            // The cursor moves to the row's bottom, and every cell's bottom is raised to at least
            // that point.
            context.cursor.y = context.state.cellX[context.state.cellCount - 1] + context.state.rowHeight;
            context.lineStart.x = context.cursor.x;
            context.lineStart.y = context.cursor.y;
            if (!context.limits.enabled && context.maxPos.y < context.cursor.y) {
                context.maxPos.y = context.cursor.y;
            }
            for (int k = 0; k < context.state.cellCount; k++) {
                if (context.state.cellRight[k] < context.cursor.y) {
                    context.state.cellRight[k] = (int) context.cursor.y;
                }
            }
            // measuring and charPos go back to their values at entry; the error paths skip this.
            context.measuring = preview_backup;
            context.charPos = charpos_backup;
            // Returns the last value stored in linelen; outside preview that is the last cell's
            // content height.
            return linelen;
        } catch (Exception e1) {
            // Any exception is printed and swallowed. context keeps whatever partial state was
            // reached, including measuring and charPos.
            e1.printStackTrace();
            return linelen;
        }
    }

    /**
     * Maps a byte in a symbol font to a Unicode character. The font name is matched by substring
     * without its first letter, so either case of that letter matches.
     */
    public static StringBuffer word_translate_char(
            FileRegion fr, byte ch) {
        StringBuffer org_text;
        // 特殊フォント処理用
        if (-1 != fr.baseFont.getFontName().indexOf("ingdings"))
        {
            // Wingdings bytes become Unicode shapes: 118, 119 and 115 to 117 give U+2666, 216
            // gives U+27A2, 224 gives U+2794, 167 gives U+25A0, 113 and 168 give U+25A1, and
            // everything else gives U+2022.
            switch ((int) (0xff & ch)) {
            case 118:
            case 119:
                org_text = new StringBuffer(
                        "\u2666");
                break;
            case 216:
                org_text = new StringBuffer(
                        "\u27a2");
                break;
            case 224:
                org_text = new StringBuffer(
                        "\u2794");
                break;
            case 167:
                org_text = new StringBuffer(
                        "\u25a0");
                break;
            case 115:
            case 116:
            case 117:
                org_text = new StringBuffer(
                        "\u2666");
                break;
            case 168:
            case 113:
                org_text = new StringBuffer(
                        "\u25a1");
                break;
            case 108:
            default:
                org_text = new StringBuffer(
                        "\u2022");
            }
            // The graphics font is replaced with a Unicode-capable face of the same style and
            // size. It is not restored here, so the caller keeps it until it swaps back.
            fr.graphics.setFont(new Font(
                    "Arial Unicode MS", fr.baseFont.getStyle(),
                    fr.baseFont.getSize()));
        } else if (-1 != fr.baseFont.getFontName().indexOf("ymbol")) {
            // Symbol bytes: 174 gives U+2192, 168 gives U+2666, and all others give U+2022.
            switch ((int) (0xff & ch)) {
            case 174:
                org_text = new StringBuffer(
                        "\u2192");
                break;
            case 168:
                org_text = new StringBuffer(
                        "\u2666");
                break;
            case 183:
                org_text = new StringBuffer(
                        "\u2022");
                break;
            default:
                org_text = new StringBuffer(
                        "\u2022");
            }
            fr.graphics.setFont(new Font(
                    "Arial Unicode MS", fr.baseFont.getStyle(),
                    fr.baseFont.getSize()));
        } else {
            // Other fonts map only 118 and 119 to U+2666 and 183 to U+2022; the graphics font is
            // left as it is.
            switch ((int) (0xff & ch)) {
            case 119:
            case 118:
                org_text = new StringBuffer(
                        "\u2666");
                break;
            case 183:
                org_text = new StringBuffer(
                        "\u2022");
                break;
            default:
                // Any other byte is decoded with the platform default charset.
                org_text = new StringBuffer(new String(
                        new byte[] { ch }));
            }
        }
        return org_text;
    }
}
