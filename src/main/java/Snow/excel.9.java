package Snow;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

final class excel extends FormatFilter {

    // Draws the drawing object (picture, shape or frame) described by the current object record.
    private static int drawPicture(XlsParseContext ctx) {
        int pos = ctx.yResolution;
        int print = 1;
        int disabled = 0;
        int published = 1;
        short length = readShort(ctx.maskData, pos);
        pos += 2;
        while (pos < ctx.yResolution + length) {
            switch (readShort(ctx.maskData, pos)) {
                case 21: {
                    ctx.ftcmo = readFtcmoRecord(ctx, pos);
                    pos += 2;
                    pos += 2;
                    pos += ctx.ftcmo.rowIndex;
                    print = 0 != (ctx.ftcmo.colSpan & 0x10) ? 1 : 0;
                    disabled = 0 != (ctx.ftcmo.colSpan & 0x80) ? 1 : 0;
                    published = 0 != (ctx.ftcmo.colSpan & 0x8) ? 1 : 0;
                    break;
                }
                default: {
                    pos += 2;
                    short subLength = readShort(ctx.maskData, pos);
                    pos += 2;
                    pos += subLength;
                    break;
                }
            }
        }
        if (null != ctx.ftcmo && 0 != print && 1 != disabled && (0 != published || 0 == ctx.header.alphaMode)) {
            if (1 != ctx.header.penStyle && 1 != ctx.header.textAlign) {
                int index;
                if (8 == ctx.ftcmo.colIndex) {
                    index = -1;
                    int pictureIndex = ctx.frameCount;
                    for (int i = 0; i < ctx.tileCount; i++) {
                        if ((ctx.layers[i].id & 0xFF) == (ctx.ftcmo.rowSpan & 0xFF)) {
                            index = i;
                            break;
                        }
                    }
                    if (0 > index) {
                        return 0;
                    }
                    if (1 == (0 == (ctx.layers[index].flags & 8) ? 0 : 1)) {
                        return 0;
                    }
                    if (ctx.layers[index].position.y + ctx.layers[index].size.y > ctx.header.matrixCount) {
                        ctx.header.matrixCount = ctx.layers[index].position.y + ctx.layers[index].size.y;
                    }
                    if (1 == ctx.header.brushStyle && null != ctx.fonts[pictureIndex].data && index > 0) {
                        Snowbnd bitmap = new Snowbnd();
                        if (0 <= bitmap.IMG_decompress_bitmap(
                                new DataInputStream(new ByteArrayInputStream(ctx.fonts[pictureIndex].data)), 0)) {
                            if (1 == ctx.header.rotation && 1 < bitmap.copyWidth) {
                                bitmap.IMG_diffusion_mono();
                            } else if (24 == ctx.header.rotation && 24 > bitmap.copyWidth) {
                                bitmap.IMG_promote_24();
                            }
                            int flipX = 0 == (ctx.layers[index].flags & 64) ? 0 : 1;
                            int flipY = 0 == (ctx.layers[index].flags & 128) ? 0 : 1;
                            if (1 == flipX) {
                                int status = bitmap.IMG_flip_bitmapx();
                                if (0 > status) {
                                    return status;
                                }
                            }
                            if (1 == flipY) {
                                int status = bitmap.IMG_flip_bitmapy();
                                if (0 > status) {
                                    return status;
                                }
                            }
                            // keep the picture's aspect ratio inside the object's box
                            double ratio = (double) bitmap.getWidth() / bitmap.getHeight();
                            int height = ctx.layers[index].size.y;
                            int width = (int) (ratio * height);
                            if (width > ctx.layers[index].size.x) {
                                width = ctx.layers[index].size.x;
                                height = (int) (width / ratio);
                            }
                            if (ctx.layers[index].position.y >= ctx.header.offsetY) {
                                if (ctx.layers[index].position.x + width > ctx.header.bitmap.header.biWidth || ctx.layers[index].position.y - ctx.header.offsetY + height > ctx.header.bitmap.header.biHeight) {
                                    excel.growCanvas(ctx, ctx.layers[index].position.x, ctx.layers[index].position.y, width, height);
                                }
                                if (false == ctx.header.isVisible) {
                                    bitmap.IMG_display_bitmap(ctx.header.graphics, ctx.layers[index].position.x, ctx.layers[index].position.y - ctx.header.offsetY, width, height);
                                }
                                else {
                                    BitmapRenderer.writeImage(ctx.header.clipRegion, ctx.fonts[pictureIndex].data, ctx.fonts[pictureIndex].length, 0, 0, ctx.header.rotation, BitmapRenderer.compressionImage, 0);
                                    BitmapRenderer.writeDrawImage(ctx.header.clipRegion,
                                            (float) (ctx.layers[index].position.x * 72.0 / ctx.header.yResolution),
                                            (float) (ctx.layers[index].position.y * 72.0 / ctx.header.yResolution),
                                            (float) (width * 72.0 / ctx.header.yResolution),
                                            (float) (height * 72.0 / ctx.header.yResolution));
                                }
                            }
                        }
                    }
                }
                else if (6 == ctx.ftcmo.colIndex || 2 == ctx.ftcmo.colIndex) {
                    index = 0;
                    int found = 0;
                    for (int i = 0; 0 == found && i < ctx.tileCount; ++i) {
                        if ((ctx.layers[i].id & 0xFF) == ctx.ftcmo.rowSpan) {
                            index = i;
                            found = 1;
                        }
                    }

                    if (ctx.layers[index].position.x + ctx.layers[index].size.x > ctx.header.bitmap.header.biWidth || ctx.layers[index].position.y - ctx.header.offsetY + ctx.layers[index].size.y > ctx.header.bitmap.header.biHeight) {
                        excel.growCanvas(ctx, ctx.layers[index].position.x, ctx.layers[index].position.y, ctx.layers[index].size.x, ctx.layers[index].size.y);
                        return 0;
                    }
                }
                else if (30 == ctx.ftcmo.colIndex && 1 == ctx.header.brushStyle) {
                    for (int i = 0; i < ctx.tileCount; ++i) {
                        if ((ctx.layers[i].id & 0xFF) == ctx.ftcmo.rowSpan) {
                            Rectangle bounds = new Rectangle();
                            bounds.x = ctx.layers[i].position.x;
                            bounds.y = ctx.layers[i].position.y;
                            bounds.width = ctx.layers[i].position.x + ctx.layers[i].size.x;
                            bounds.height = ctx.layers[i].position.y + ctx.layers[i].size.y;
                            if (ctx.layers[i].position.x + ctx.layers[i].size.x > ctx.header.bitmap.header.biWidth || ctx.layers[i].position.y - ctx.header.offsetY + ctx.layers[i].size.y > ctx.header.bitmap.header.biHeight) {
                                excel.growCanvas(ctx, ctx.layers[i].position.x, ctx.layers[i].position.y, ctx.layers[i].size.x, ctx.layers[i].size.y);
                            }

                            if ((ctx.layers[i].flags & 1) == 0) {
                                excel.drawShape(ctx.header.graphics, ctx.layers[i], bounds, ctx.header.yResolution);
                            }
                        }
                    }
                }
            }
            return 0;
        }
        return 0;
    }

    private static int readRowRecord(XlsParseContext ctx, int offset, int end) {
        int merged = 0;
        int mergeIndex = 0;
        int result = 0;
        offset += 2;
        LongRecord2 record = new LongRecord2();
        record.idA = readShort(ctx.packedData, offset);
        offset += 2;
        record.idB = readShort(ctx.packedData, offset);
        offset += 2;
        record.idC = readShort(ctx.packedData, offset);
        offset += 2;
        record.timeEnd = excel.readInt(ctx.packedData, offset);
        offset += 4;
        record.timeStart = excel.readInt(ctx.packedData, offset);
        offset += 4;
        record.idD = excel.readShort(ctx.packedData, offset);
        offset += 2;
        excel.advanceRowsTo(ctx, record.idA);
        if (record.idA == ctx.header.bitDepth) {
            while (ctx.header.originY < record.idB) {
                excel.advanceX(ctx);
                ++ctx.header.originY;
            }

            int width = excel.getAdvance(ctx);
            int savedClipLeft = ctx.header.clipLeft;
            if (1 == ctx.header.brushStyle && 0 < width) {
                int column = ctx.header.originY;
                int row = ctx.header.bitDepth;
                while (merged == 0 && mergeIndex < ctx.offsetY) {
                    if (ctx.records[mergeIndex].firstRow == ctx.header.bitDepth && ctx.records[mergeIndex].firstColumn == ctx.header.originY) {
                        merged = 1;
                    } else {
                        ++mergeIndex;
                    }
                }

                // a merged cell spans up to the merge range's last column and row
                if (1 == merged) {
                    while (ctx.header.originY < ctx.records[mergeIndex].lastColumn) {
                        ++ctx.header.originY;
                        width += excel.getAdvance(ctx);
                    }

                    while (ctx.header.bitDepth < ctx.records[mergeIndex].lastRow) {
                        ++ctx.header.bitDepth;
                        ctx.header.clipLeft += savedClipLeft;
                    }
                }

                ctx.header.frameIndex = width;
                ctx.header.lineCap = excel.computeColumnEnd(ctx);
                excel.renderCellValue(ctx, record, end);
                if (1 == merged) {
                    ctx.records[mergeIndex].renderedColumn = ctx.header.originY;
                }

                ctx.header.originY = column;
                ctx.header.bitDepth = row;
                ctx.header.clipLeft = savedClipLeft;
            }

            excel.advanceX(ctx);
            ++ctx.header.originY;
            if (ctx.header.originY > ctx.info.maxColumn) {
                ctx.info.maxColumn = (short) ctx.header.originY;
            }

            return result;
        }

        return result;
    }

    private static int readCellRecord(XlsParseContext ctx, int offset) {
        offset += 2;
        ShortIntTriple record = new ShortIntTriple();
        record.sa = readShort(ctx.packedData, offset);
        offset += 2;
        record.sb = readShort(ctx.packedData, offset);
        offset += 2;
        record.sc = readShort(ctx.packedData, offset);
        offset += 2;
        record.id = readInt(ctx.packedData, offset);
        offset += 4;
        advanceRowsTo(ctx, record.sa);
        int result = 0;
        if (record.sa == ctx.header.bitDepth) {
            while (ctx.header.originY < record.sb) {
                advanceX(ctx);
                ++ctx.header.originY;
            }
            int width = getAdvance(ctx);
            int savedClipLeft = ctx.header.clipLeft;
            if (1 == ctx.header.brushStyle && 0 < width) {
                int column = ctx.header.originY;
                int row = ctx.header.bitDepth;
                int merged = 0;
                int mergeIndex = 0;
                while (merged == 0 && mergeIndex < ctx.offsetY) {
                    if (ctx.records[mergeIndex].firstRow == ctx.header.bitDepth && ctx.records[mergeIndex].firstColumn == ctx.header.originY) {
                        merged = 1;
                    } else {
                        ++mergeIndex;
                    }
                }
                if (1 == merged) {
                    while (ctx.header.originY < ctx.records[mergeIndex].lastColumn) {
                        ++ctx.header.originY;
                        width += getAdvance(ctx);
                    }
                    while (ctx.header.bitDepth < ctx.records[mergeIndex].lastRow) {
                        ++ctx.header.bitDepth;
                        ctx.header.clipLeft += savedClipLeft;
                    }
                }
                ctx.header.frameIndex = width;
                ctx.header.lineCap = computeColumnEnd(ctx);
                result = drawNumberCell(ctx, record);
                if (1 == merged) {
                    ctx.records[mergeIndex].renderedColumn = ctx.header.originY;
                }
                ctx.header.originY = column;
                ctx.header.bitDepth = row;
                ctx.header.clipLeft = savedClipLeft;
            }
            advanceX(ctx);
            ++ctx.header.originY;
            if (ctx.header.originY > ctx.info.maxColumn) {
                ctx.info.maxColumn = (short) ctx.header.originY;
            }
        }
        return result;
    }

    private static int readNumberRecord(XlsParseContext ctx, int offset) {
        int sign = 0;
        int result = 0;
        offset += 2;
        DoubleRecord record = new DoubleRecord();
        record.fieldA = readShort(ctx.packedData, offset);
        offset += 2;
        record.fieldB = readShort(ctx.packedData, offset);
        offset += 2;
        record.fieldC = readShort(ctx.packedData, offset);
        offset += 2;
        int low = readInt(ctx.packedData, offset);
        offset += 4;
        int high = readInt(ctx.packedData, offset);
        advanceRowsTo(ctx, record.fieldA);
        if (record.fieldA == ctx.header.bitDepth) {
            // decode the IEEE 754 double from its two 32-bit halves
            sign = (high & Integer.MIN_VALUE) != 0 ? -1 : 1;
            high &= Integer.MAX_VALUE;
            double scale = Math.pow(2.0, ((double)((high >> 20) - 1023)));
            double mantissaHigh = (double)(high & 0xFFFFF);
            for (int i = 0; i < 20; i++) {
                mantissaHigh /= 2.0;
            }

            double mantissaLow = (double)(low >> 1 & Integer.MAX_VALUE);
            for (int i = 0; i < 51; i++) {
                mantissaLow /= 2.0;
            }

            record.value = (scale * (mantissaHigh + 1.) * (((double)sign)));
            record.value += scale * mantissaLow * sign;
            while (ctx.header.originY < record.fieldB) {
                advanceX(ctx);
                ++ctx.header.originY;
            }
            if (1 == ctx.header.brushStyle && 0 < getAdvance(ctx)) {
                result = drawStringCell(ctx, record);
            }
            advanceX(ctx);
            ++ctx.header.originY;
            if (ctx.header.originY > ctx.info.maxColumn) {
                ctx.info.maxColumn = (short) ctx.header.originY;
            }

            return result;
        }

        return result;
    }

    private static int readLabelRecord(XlsParseContext ctx, int offset) {
        int result = 0;
        ShortIntTriple record = new ShortIntTriple();
        short length = readShort(ctx.packedData, offset);
        offset += 2;
        short lastColumn = readShort(ctx.packedData, offset + length - 2);
        record.sa = readShort(ctx.packedData, offset);
        offset += 2;
        record.sb = (short)(readShort(ctx.packedData, offset) & 32767);
        offset += 2;
        advanceRowsTo(ctx, record.sa);
        if (record.sa == ctx.header.bitDepth) {
            while (ctx.header.originY != record.sb && ctx.header.originY < record.sb && ctx.header.originY <= lastColumn) {
                advanceX(ctx);
                ++ctx.header.originY;
            }

            while (ctx.header.originY <= lastColumn) {
                record.sc = readShort(ctx.packedData, offset);
                offset += 2;
                record.id = readInt(ctx.packedData, offset);
                offset += 4;
                if (1 == ctx.header.brushStyle && 0 < getAdvance(ctx)) {
                    ctx.header.frameIndex = getAdvance(ctx);
                    ctx.header.lineCap = computeColumnEnd(ctx);
                    result = drawNumberCell(ctx, record);
                }

                advanceX(ctx);
                ++ctx.header.originY;
            }
        }

        return result;
    }

    private static int readFormulaRecord(XlsParseContext ctx, int offset, int end) {
        int merged = 0;
        short lastMergedColumn = (short)(ctx.header.originY);
        int mergeIndex = 0;
        int result = 0;
        ShortIntRecord2 record = new ShortIntRecord2();
        short length = readShort(ctx.packedData, offset);
        offset += 2;
        int next = offset + length;
        record.shortA = (short)(readShort(ctx.packedData, offset) & 32767);
        offset += 2;
        record.shortB = (short)(readShort(ctx.packedData, offset) & 32767);
        offset += 2;
        record.shortC = (short)(readShort(ctx.packedData, offset) & 32767);
        offset += 2;
        record.intValue = readInt(ctx.packedData, offset) & Integer.MAX_VALUE;
        offset += 4;
        advanceRowsTo(ctx, record.shortA);
        if (record.shortA == ctx.header.bitDepth) {
            while (ctx.header.originY < record.shortB) {
                advanceX(ctx);
                ++ctx.header.originY;
            }

            int width = getAdvance(ctx);
            int savedClipLeft = ctx.header.clipLeft;
            if (1 == ctx.header.brushStyle && 0 < width
                    && inRange(record.shortC, ctx.cells.length)
                    && inRange(record.intValue, ctx.directory.strings.length)) {
                int column = ctx.header.originY;
                int row = ctx.header.bitDepth;
                while (merged == 0 && mergeIndex < ctx.offsetY) {
                    if (ctx.records[mergeIndex].firstRow == ctx.header.bitDepth && ctx.records[mergeIndex].firstColumn == ctx.header.originY) {
                        merged = 1;
                    } else {
                        ++mergeIndex;
                    }
                }

                if (1 == merged) {
                    while (ctx.header.originY < ctx.records[mergeIndex].lastColumn) {
                        ++ctx.header.originY;
                        width += getAdvance(ctx);
                    }

                    while (ctx.header.bitDepth < ctx.records[mergeIndex].lastRow) {
                        ++ctx.header.bitDepth;
                        ctx.header.clipLeft += savedClipLeft;
                    }
                } else if (6 == (ctx.cells[record.shortC].attributes[2] & 7)) {
                    // a following record 190 (blank cells) widens the cell up to its last column
                    if (190 == readShort(ctx.packedData, next)) {
                        next += 2;
                        short blankLength = readShort(ctx.packedData, next);
                        lastMergedColumn = readShort(ctx.packedData, next + blankLength);
                        while (ctx.header.originY < lastMergedColumn) {
                            ++ctx.header.originY;
                            width += getAdvance(ctx);
                        }
                    }
                } else if (next < end && 513 != readShort(ctx.packedData, next) && 190 != readShort(ctx.packedData, next)
                        && ctx.header.bitDepth == readShort(ctx.packedData, next + 4)
                        && ctx.header.originY + 1 == readShort(ctx.packedData, next + 6)) {
                    ctx.header.lastX = 1;
                }

                ctx.header.frameIndex = width;
                ctx.header.lineCap = computeColumnEnd(ctx);
                result = drawRichText(ctx, record, ctx.directory.strings[record.intValue]);
                if (1 == merged) {
                    ctx.records[mergeIndex].renderedColumn = ctx.header.originY;
                }

                if (6 == (ctx.cells[record.shortC].attributes[2] & 7)) {
                    for (int col = column; col <= lastMergedColumn && col < ctx.chars.length; ++col) {
                        ctx.chars[col] = 1;
                    }
                }

                ctx.header.originY = column;
                ctx.header.bitDepth = row;
                ctx.header.clipLeft = savedClipLeft;
            }

            ctx.header.clipLeft = savedClipLeft;
            advanceX(ctx);
            ++ctx.header.originY;
            if (ctx.header.originY > ctx.info.maxColumn) {
                ctx.info.maxColumn = (short) ctx.header.originY;
            }
        }

        return result;
    }

    private static int readSharedFormula(XlsParseContext ctx, int offset, int end) {
        int merged = 0;
        short lastMergedColumn = (short)(ctx.header.originY);
        int mergeIndex = 0;
        int result = 0;
        ShortIntRecord2 record = new ShortIntRecord2();
        short length = readShort(ctx.packedData, offset);
        offset += 2;
        int next = offset + length;
        record.shortA = readShort(ctx.packedData, offset);
        offset += 2;
        record.shortB = readShort(ctx.packedData, offset);
        offset += 2;
        record.shortC = readShort(ctx.packedData, offset);
        offset += 2;
        record.intValue = readInt(ctx.packedData, offset);
        offset += 4;
        advanceRowsTo(ctx, record.shortA);
        if (record.shortA == ctx.header.bitDepth) {
            ctx.header.originY = 0;
            ctx.header.bitDepth = record.shortA;
            ctx.header.offsetPoint.x = 0;
            ctx.header.offsetPoint.y = 0;
            for (int col = 0; col < record.shortB; ++col) {
                ctx.header.offsetPoint.x += getAdvance(ctx);
                ++ctx.header.originY;
            }

            for (int row = 0; row < record.shortA; ++row) {
                ctx.header.offsetPoint.y += ctx.header.originX;
            }

            int width = getAdvance(ctx);
            if (1 == ctx.header.brushStyle && 0 < width
                    && inRange(record.shortC, ctx.cells.length)
                    && inRange(record.intValue, ctx.directory.strings.length)) {
                int column = ctx.header.originY;
                while (merged == 0 && mergeIndex < ctx.offsetY) {
                    if (ctx.records[mergeIndex].firstRow == ctx.header.bitDepth && ctx.records[mergeIndex].firstColumn == ctx.header.originY) {
                        merged = 1;
                    } else {
                        ++mergeIndex;
                    }
                }

                if (1 == merged) {
                    while (ctx.header.originY < ctx.records[mergeIndex].lastColumn) {
                        ++ctx.header.originY;
                        width += getAdvance(ctx);
                    }

                } else if (6 == (ctx.cells[record.shortC].attributes[2] & 7) && 190 == readShort(ctx.packedData, next)) {
                    next += 2;
                    short blankLength = readShort(ctx.packedData, next);
                    lastMergedColumn = readShort(ctx.packedData, next + blankLength);
                    while (ctx.header.originY < lastMergedColumn) {
                        ++ctx.header.originY;
                        width += getAdvance(ctx);
                    }
                }

                ctx.header.frameIndex = width;
                ctx.header.lineCap = computeColumnEnd(ctx);
                result = drawRichText(ctx, record, ctx.directory.strings[record.intValue]);
                if (1 == merged) {
                    ctx.records[mergeIndex].renderedColumn = ctx.header.originY;
                }

                if (6 == (ctx.cells[record.shortC].attributes[2] & 7)) {
                    for (int col = column; col <= lastMergedColumn && col < ctx.chars.length; ++col) {
                        ctx.chars[col] = 1;
                    }
                }

                ctx.header.originY = column;
            }
        }

        return result;
    }

    private static int readStringRecord(XlsParseContext ctx, int offset, int end) {
        int status;
        int merged = 0;
        short lastMergedColumn = (short)(ctx.header.originY);
        int mergeIndex = 0;
        int result = 0;
        ShortIntRecord2 record = new ShortIntRecord2();
        ctx.header.inMergedCell = false;
        short length = readShort(ctx.packedData, offset);
        offset += 2;
        int next = offset + length;
        record.shortA = readShort(ctx.packedData, offset);
        offset += 2;
        record.shortB = readShort(ctx.packedData, offset);
        offset += 2;
        record.shortC = readShort(ctx.packedData, offset);
        offset += 2;
        CellRecord text = new CellRecord();
        if (null != text) {
            text.cellChars = new char[2000];
            advanceRowsTo(ctx, record.shortA);
            if (record.shortA == ctx.header.bitDepth) {
                while (ctx.header.originY < record.shortB) {
                    advanceX(ctx);
                    ++ctx.header.originY;
                }

                int width = getAdvance(ctx);
                if (1 == ctx.header.brushStyle && 0 < width && inRange(record.shortC, ctx.cells.length)) {
                    int column = ctx.header.originY;
                    while (merged == 0 && mergeIndex < ctx.offsetY) {
                        if (ctx.records[mergeIndex].firstRow == ctx.header.bitDepth && ctx.records[mergeIndex].firstColumn == ctx.header.originY) {
                            merged = 1;
                        } else {
                            ++mergeIndex;
                        }
                    }

                    if (1 == merged) {
                        while (ctx.header.originY < ctx.records[mergeIndex].lastColumn) {
                            ++ctx.header.originY;
                            width += getAdvance(ctx);
                        }

                    } else if (190 == readShort(ctx.packedData, next)) {
                        next += 2;
                        short blankLength = readShort(ctx.packedData, next);
                        lastMergedColumn = readShort(ctx.packedData, next + blankLength);
                        while (ctx.header.originY < lastMergedColumn) {
                            ++ctx.header.originY;
                            width += getAdvance(ctx);
                        }
                    }

                    ctx.header.frameIndex = width;
                    ctx.header.lineCap = computeColumnEnd(ctx);
                    text.cellFlags = ((short)(ctx.packedData[offset] & 255));
                    offset += (int)1;
                    text.cellType = 0;
                    text.cellPairs = null;
                    text.cellIndex = 0;
                    offset += (int)1;
                    for (int i = 0; i < text.cellFlags; ++i) {
                        text.cellChars[i] = ((char)(ctx.packedData[offset + i] & 255));
                    }

                    text.cellChars[text.cellFlags] = 0;
                    offset += text.cellFlags;
                    result = drawRichText(ctx, record, text);
                    if (1 == merged) {
                        ctx.records[mergeIndex].renderedColumn = ctx.header.originY;
                        ctx.header.inMergedCell = true;
                    }

                    if (6 == (ctx.cells[record.shortC].attributes[2] & 7)) {
                        for (int col = column; col <= lastMergedColumn && col < ctx.chars.length; ++col) {
                            ctx.chars[col] = 1;
                        }
                    }

                    ctx.header.originY = column;
                }

                text.cellChars = null;
                text = null;
                advanceX(ctx);
                ++ctx.header.originY;
                if (ctx.header.originY > ctx.info.maxColumn) {
                    ctx.info.maxColumn = (short) ctx.header.originY;
                }
            }

            status = result;
        } else {
            status = -1;
        }
        return status;
    }

    private static int readColumnInfo2(XlsParseContext ctx, int offset) {
        int result = 0;
        offset += 2;
        short row = excel.readShort(ctx.packedData, offset);
        offset += 2;
        short column = excel.readShort(ctx.packedData, offset);
        offset += 2;
        short styleIndex = excel.readShort(ctx.packedData, offset);
        excel.advanceRowsTo(ctx, row);
        if (row == ctx.header.bitDepth) {
            while (ctx.header.originY < column) {
                excel.advanceX(ctx);
                ++ctx.header.originY;
            }

            ctx.header.frameIndex = excel.getAdvance(ctx);
            if (0 < ctx.header.frameIndex && 1 == ctx.header.brushStyle && inRange(styleIndex, ctx.cells.length)) {
                excel.drawCellBorders(ctx, (int) styleIndex);
            }

            excel.advanceX(ctx);
            ++ctx.header.originY;
            if (ctx.header.originY > ctx.info.maxColumn) {
                ctx.info.maxColumn = (short) ctx.header.originY;
            }

            return result;
        }

        return result;
    }

    private static int readRangeRecord(XlsParseContext ctx, int offset) {
        int result = 0;
        short length = excel.readShort(ctx.packedData, offset);
        short firstColumn = excel.readShort(ctx.packedData, offset + 4);
        short lastColumn = excel.readShort(ctx.packedData, offset + length);
        offset += 2;
        short row = excel.readShort(ctx.packedData, offset);
        offset += 4;
        excel.advanceRowsTo(ctx, row);
        if (row == ctx.header.bitDepth) {
            while (ctx.header.originY < firstColumn) {
                excel.advanceX(ctx);
                ++ctx.header.originY;
            }

            while (ctx.header.originY <= lastColumn) {
                short styleIndex = excel.readShort(ctx.packedData, offset);
                offset += 2;
                StripRecord style = inRange(styleIndex, ctx.cells.length) ? ctx.cells[styleIndex] : null;
                ctx.header.frameIndex = excel.getAdvance(ctx);
                if (null != style && (style.attributes[0] & 2) == 0 && 1 == ctx.header.brushStyle && 0 < ctx.header.frameIndex) {
                    excel.drawCellBorders(ctx, (int) styleIndex);
                }

                ctx.header.offsetPoint.x = ctx.header.offsetPoint.x + ctx.header.frameIndex;
                ++ctx.header.originY;
            }
        }

        return result;
    }

    private static boolean inRange(int index, int length) {
        return index >= 0 && index < length;
    }
}
