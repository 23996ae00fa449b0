package Snow;
import java.awt.Point;

final class excel extends FormatFilter
{

    /**
     * Reads the records of the workbook stream, measuring or drawing the requested sheet.
     *
     * @param ctx parse context holding the stream buffer and the sheet state
     * @return error code, 0 or a positive value on success
     */
    private static int readRecords( XlsParseContext ctx )
    {
        int done = 0;
        byte bIsMes = 0;
        int rowDataStart = 0;
        int _left = 0;
        int formatIndex = 0;
        int builtinStyleIndex = 0;
        int userStyleIndex = 0;
        int sheetIndex = -2;
        int columnInfoCount = 0;
        int[] apBookend = new int[1];
        int ret = 0;
        int indexSeen = 0;
        int _blank = 0;
        int reserved = 0;
        ctx.cellIndex = 0;
        ctx.pos = 0;
        ctx.header.rowsHeight = 0;
        ctx.header.currentPage = 0;
        ctx.objectCount = 0;
        ctx.header.currentSheet = 0;
        ctx.header.tabExtent.x = 0;
        ctx.header.tabExtent.y = 0;
        ctx.header.objectIndex = 0;
        ctx.header.column = 0;
        ctx.header.row = 0;
        ctx.pos = 0;
        ctx.bufferBase = 0;
        ctx.dimensionsSeen = 0;
        ctx.drawingDepth = 0;
        ctx.rowState = 0;
        ctx.header.titleHeight = 0;
        ctx.titleBuffer = null;
        ctx.titleSize = 0;
        ctx.attributeCounter = -1;
        ctx.styleExtCount = 0;
        ctx.standardWidth = 0;
        ctx.bof = null;
        ctx.nestedBof = null;
        ctx.outerBof = null;
        while (0 <= ret && ctx.pos + ctx.bufferBase < ctx.streamLength && 0 == done) {
            // move the unread tail to the front and refill the buffer
            if (ctx.pos + 4 > ctx.bufferSize) {
                int savedPos = ctx.pos;
                ctx.bufferBase += ctx.pos;
                int iTmpJ = ctx.bufferSize - ctx.pos;
                if (iTmpJ < 0) {
                    return -11;
                }
                System.arraycopy( ctx.buffer, ctx.pos, ctx.buffer, 0, iTmpJ );
                ret = office.readStream( ctx.source, ctx.stream, ctx.bufferBase + iTmpJ, ctx.bufferSize - iTmpJ, ctx.streamInfo, ctx.buffer, iTmpJ );
                ctx.pos = 0;
            }
            int recType = readShort( ctx.buffer, ctx.pos ) & 0xffff;
            // inside a skipped substream only its start and end records are handled
            if (null != ctx.bof && (true == ctx.bof.skip || 1 == ctx.bof.hidden) && 10 != recType && 2057 != recType) {
                recType = -1;
            }
            ctx.pos += 2;
            int recordSize = (readShort( ctx.buffer, ctx.pos ) & 0xffff) + 2;
            if (ctx.pos + recordSize > ctx.bufferSize) {
                int savedPos = ctx.pos;
                ctx.bufferBase += ctx.pos;
                int iTmpJ = ctx.bufferSize - ctx.pos;
                if (iTmpJ < 0) {
                    return -11;
                }
                System.arraycopy( ctx.buffer, ctx.pos, ctx.buffer, 0, iTmpJ );
                ret = office.readStream( ctx.source, ctx.stream, ctx.bufferBase + iTmpJ, 1048576 - iTmpJ, ctx.streamInfo, ctx.buffer, iTmpJ );
                ctx.pos = 0;
            }
            switch (recType) {
                case 10:
                    ctx.pos += recordSize;
                    if (null != ctx.nestedBof) {
                        ctx.nestedBof = null;
                        ctx.bof = ctx.outerBof;
                        continue;
                    }
                    if (ctx.bof.type != 5) {
                        if (1 == ctx.header.scanOnly) {
                            done = 1;
                            if (ctx.header.targetSheet > sheetIndex) {
                                return -11;
                            }
                        } else if (1 == bIsMes && ctx.header.targetSheet >= ctx.header.currentSheet) {
                            done = 1;
                            if (ctx.header.targetSheet > sheetIndex) {
                                return -3;
                            }
                        } else if (ctx.header.targetSheet == ctx.header.currentSheet && 0 == ctx.header.measuring) {
                            ctx.header.pageReady = 1;
                        }
                    }
                    ctx.bof = null;
                    ctx.outerBof = null;
                    ctx.header.hideObjects = 0;
                    ctx.drawingGroup = null;
                    continue;
                case 20:
                    ctx.pos += recordSize;
                    continue;
                case 21:
                    if (0 == ctx.header.scanOnly && (0 == ctx.header.measuring || true == ctx.header.extractingText && ctx.header.targetSheet == ctx.header.currentSheet && ctx.header.requestedPage == ctx.header.currentPage)
                            && recordSize > 2) {
                        readFooter( ctx, 1 );
                    }
                    ctx.pos += recordSize;
                    continue;
                case 23:
                    ctx.pos += recordSize;
                    continue;
                case 38:
                    {
                        int offset = ctx.pos + 2;
                        ctx.header.margins.left = (int) (readDouble( ctx.buffer, offset ) * ctx.header.xDpi);
                        ctx.pos += recordSize;
                        continue;
                    }
                case 39:
                    {
                        int offset = ctx.pos + 2;
                        ctx.header.margins.right = (int) (readDouble( ctx.buffer, offset ) * ctx.header.xDpi);
                        ctx.pos += recordSize;
                        continue;
                    }
                case 40:
                    {
                        int offset = ctx.pos + 2;
                        ctx.header.margins.top = (int) (readDouble( ctx.buffer, offset ) * ctx.header.xDpi);
                        ctx.pos += recordSize;
                        continue;
                    }
                case 41:
                    {
                        int offset = ctx.pos + 2;
                        ctx.header.margins.bottom = (int) (readDouble( ctx.buffer, offset ) * ctx.header.xDpi);
                        ctx.pos += recordSize;
                        continue;
                    }
                case 42:
                    {
                        int offset = ctx.pos + 2;
                        ctx.header.printHeaders = (byte) (readShort( ctx.buffer, offset ) & 0xff);
                        ctx.pos += recordSize;
                        continue;
                    }
                case 47:
                    ret = -44;
                    ctx.pos += recordSize;
                    continue;
                case 49:
                case 561:
                    ret = readFont( ctx, _left );
                    // font index 4 is never assigned
                    if (4 == ++_left) {
                        _left++;
                    }
                    ctx.pos += recordSize;
                    continue;
                case 60:
                    if (0 == ctx.header.hideObjects && 0 == ctx.header.scanOnly
                            && (0 == ctx.header.measuring || true == ctx.header.extractingText && ctx.header.targetSheet == ctx.header.currentSheet && ctx.header.requestedPage == ctx.header.currentPage)
                            && null != ctx.drawingGroup && 61440 <= (readShort( ctx.buffer, ctx.pos + 4 ) & 0xffff)
                            && 61719 >= (readShort( ctx.buffer, ctx.pos + 4 ) & 0xffff)) {
                        apBookend[0] = ctx.pos + recordSize;
                        ctx.pos += 2;
                        ret = readDrawing( ctx, apBookend );
                        continue;
                    }
                    ctx.pos += recordSize;
                    continue;
                case 85:
                    {
                        int offset = ctx.pos + 2;
                        ctx.header.defaultColumnWidth = readShort( ctx.buffer, offset ) & 0x7fff;
                        ctx.header.defaultColumnWidth *= ctx.fonts[0].charWidth;
                        ctx.pos += recordSize;
                        continue;
                    }
                case 93:
                    if (0 == ctx.header.hideObjects && 0 == ctx.header.scanOnly
                            && (0 == ctx.header.measuring || ctx.header.extractingText && ctx.header.targetSheet == ctx.header.currentSheet && ctx.header.requestedPage == ctx.header.currentPage) && recordSize > 2) {
                        readObject( ctx );
                        _blank = 1;
                    }
                    ctx.pos += recordSize;
                    continue;
                case 96:
                    ctx.pos += recordSize;
                    continue;
                case 99:
                case 127:
                    ctx.pos += recordSize;
                    continue;
                case 125:
                    if (columnInfoCount < ctx.columns.length) {
                        ret = readColumnInfo( ctx, columnInfoCount );
                        columnInfoCount++;
                    }
                    ctx.pos += recordSize;
                    continue;
                case 128:
                    {
                        int offset = ctx.pos + 2;
                        ctx.header.gutter.x = readShort( ctx.buffer, offset );
                        ctx.header.gutter.x *= ctx.header.xDpi;
                        Point gutterX = ctx.header.gutter;
                        gutterX.x = (int) (gutterX.x / 72.0);
                        offset += 2;
                        ctx.header.gutter.y = readShort( ctx.buffer, offset );
                        ctx.header.gutter.y *= ctx.header.xDpi;
                        Point gutterY = ctx.header.gutter;
                        gutterY.y = (int) (gutterY.y / 72.0);
                        ctx.pos += recordSize;
                        continue;
                    }
                case 129:
                    ctx.pos += 2;
                    if (ctx.bof.type == 16 && 0 != (readShort( ctx.buffer, ctx.pos ) & 0x10)) {
                        ctx.bof.skip = true;
                    }
                    ctx.pos += 2;
                    continue;
                case 133:
                    ret = readBoundSheet( ctx, ctx.sheetCount );
                    ctx.sheetCount++;
                    ctx.pos += recordSize;
                    continue;
                case 134:
                    {
                        int flag = 1;
                        ctx.pos += recordSize;
                        continue;
                    }
                case 141:
                    {
                        int offset = ctx.pos + 2;
                        ctx.pos += recordSize;
                        ctx.header.hideObjects = (short) (readShort( ctx.buffer, offset ) & 0x7fff);
                        continue;
                    }
                case 146:
                    ret = readPalette( ctx );
                    ctx.pos += recordSize;
                    continue;
                case 153:
                    {
                        int offset = ctx.pos + 2;
                        ctx.pos += recordSize;
                        int width = readUnsignedShort( ctx.buffer, offset );
                        if (-1 != width) {
                            ctx.standardWidth = (short) ((width * ctx.fonts[0].charWidth + 128) / 256);
                        }
                        continue;
                    }
                case 161:
                    ret = readPageSetup( ctx );
                    ctx.pos += recordSize;
                    continue;
                case 224:
                    ret = readXf( ctx );
                    ctx.styleExtCount++;
                    ctx.pos += recordSize;
                    continue;
                case 229:
                    ret = readMergedCells( ctx );
                    ctx.pos += recordSize;
                    continue;
                case 235:
                case 236:
                case 237:
                    if (0 == ctx.header.hideObjects) {
                        _blank = 1;
                        if (0 == ctx.header.scanOnly
                                && (0 == ctx.header.measuring || true == ctx.header.extractingText && ctx.header.targetSheet == ctx.header.currentSheet && ctx.header.requestedPage == ctx.header.currentPage)
                                && recordSize > 2) {
                            int savedPos = ctx.pos + recordSize;
                            ctx.pos += 2;
                            apBookend[0] = savedPos;
                            ret = readDrawing( ctx, apBookend );
                            continue;
                        }
                        ctx.pos += recordSize;
                        continue;
                    }
                    ctx.pos += recordSize;
                    continue;
                case 252:
                    ret = readSst( ctx );
                    continue;
                case 253:
                    if ((0 == ctx.header.measuring || true == ctx.header.extractingText && ctx.header.targetSheet == ctx.header.currentSheet && ctx.header.requestedPage == ctx.header.currentPage) && indexSeen == 0
                            && recordSize <= ctx.recordBuffer.length && ctx.pos + recordSize <= ctx.buffer.length) {
                        System.arraycopy( ctx.buffer, ctx.pos, ctx.recordBuffer, 0, recordSize );
                        ret = readLabelSst( ctx, 0, recordSize );
                        drawCell( ctx );
                        ctx.header.column++;
                        if (ctx.header.column > ctx.layout.columnCount) {
                            ctx.header.column = 0;
                        }
                    }
                    ctx.pos += recordSize;
                    continue;
                case 512:
                    readDimensions( ctx );
                    ctx.pos += recordSize;
                    continue;
                case 520:
                    if (ctx.header.targetSheet == ctx.header.currentSheet && indexSeen == 0) {
                        ret = readRow( ctx, ctx.pos - 2 );
                        bIsMes = (byte) (0 < ret ? 1 : 0);
                    }
                    ctx.pos += recordSize;
                    continue;
                case 523:
                    indexSeen = 1;
                    if (ctx.header.targetSheet == ctx.header.currentSheet) {
                        // the requested sheet: remember where its row data starts
                        bIsMes = 1;
                        rowDataStart = ctx.bufferBase + ctx.pos;
                        if (0 == ctx.header.measuring) {
                            for (int col = 0; col < 256; col++) {
                                ctx.columns[col].lastColumn = 256;
                                ctx.columns[col].firstColumn = 0;
                                ctx.columns[col].width = 0;
                                ctx.columns[col].xfIndex = 0;
                                ctx.columns[col].options = 0;
                                ctx.columns[col].level = 0;
                            }
                            ctx.header.pageReady = 1;
                        }
                    } else {
                        ctx.header.currentSheet++;
                    }
                    ctx.pos += recordSize;
                    continue;
                case 549:
                    {
                        int offset = ctx.pos + 4;
                        ctx.header.defaultRowHeight = readShort( ctx.buffer, offset );
                        SheetHeader header = ctx.header;
                        header.defaultRowHeight = (int) (header.defaultRowHeight * (ctx.header.xDpi / 1440.0));
                        ctx.pos += recordSize;
                        continue;
                    }
                case 659:
                    // bit 15 marks a built-in style
                    if (32768 == (readShort( ctx.buffer, ctx.pos + 2 ) & 0x8000)) {
                        readBuiltinStyle( ctx, builtinStyleIndex );
                        builtinStyleIndex++;
                    } else {
                        readUserStyle( ctx, userStyleIndex );
                        userStyleIndex++;
                    }
                    ctx.pos += recordSize;
                    continue;
                case 1054:
                    ret = readFormat( ctx, formatIndex );
                    formatIndex++;
                    ctx.pos += recordSize;
                    continue;
                case 2057:
                    ret = readBof( ctx );
                    if (0 > ret) {
                        return ret;
                    }
                    ctx.pos += recordSize;
                    if (null == ctx.nestedBof) {
                        if (--columnInfoCount >= 0) {
                            while (columnInfoCount >= 0) {
                                ctx.columns[columnInfoCount--].width = 0;
                            }
                        }
                        ctx.titleBuffer = null;
                        ctx.titleSize = 0;
                        columnInfoCount = 0;
                        _blank = 0;
                        switch (ctx.bof.type) {
                            case 5:
                                ctx.bof.skip = false;
                                break;
                            case 16:
                                ctx.bof.skip = false;
                                break;
                            default:
                                ctx.bof.skip = true;
                                break;
                        }
                        if (ctx.bof.type == 5) {
                            sheetIndex = -1;
                            ctx.sheetCount = 0;
                        } else {
                            sheetIndex++;
                        }
                        if (ctx.bof.type != 5 && 0 <= sheetIndex && sheetIndex < ctx.sheets.length && null != ctx.sheets[sheetIndex]
                                && 0 != (ctx.sheets[sheetIndex].state & 3) && false == ctx.bof.skip) {
                            ctx.bof.skip = true;
                        }
                        ctx.header.defaultColumnWidth = 0;
                        ctx.drawingGroup = null;
                    }
                    continue;
                case 2146:
                    {
                        int offset = ctx.pos + 2;
                        ctx.pos += recordSize;
                        offset += 12;
                        int iPropsId = readInt( ctx.buffer, offset ) & 0x7fffffff;
                        offset += 4;
                        offset += 4;
                        if (iPropsId == 40) {
                            offset++;
                            byte flags = ctx.buffer[offset];
                            ctx.bof.hidden = (byte) (0 == (flags & 1) ? 0 : 1);
                            if (1 == ctx.bof.hidden) {
                                ctx.bof.skip = true;
                                bIsMes = 0;
                                rowDataStart = 0;
                            }
                        }
                        continue;
                    }
                case 2147:
                    {
                        int offset = ctx.pos + 2;
                        ctx.pos += recordSize;
                        offset += 12;
                        int iPropsId = readInt( ctx.buffer, offset ) & 0x7fffffff;
                        offset += 4;
                        offset += 4;
                        if (iPropsId > 20) {
                            offset++;
                        }
                        if (iPropsId > 21) {
                            byte flags = ctx.buffer[offset];
                            ctx.header.bookOptions = (byte) (0 == (flags & 2) ? 0 : 1);
                        }
                        continue;
                    }
                case 2150:
                    _blank = 1;
                    ctx.pos += 16;
                    apBookend[0] = ctx.pos + recordSize - 16;
                    ctx.drawingDepth = 0;
                    ret = readDrawing( ctx, apBookend );
                    ctx.drawingDepth = 0;
                    continue;
                default:
                    ctx.pos += recordSize;
                    continue;
            }
        }
        if (1 == bIsMes && indexSeen == 1) {
            // draw the cells of the requested sheet from its saved row data
            office.readStream( ctx.source, ctx.stream, rowDataStart, 1048576, ctx.streamInfo, ctx.buffer, 0 );
            ctx.pos = 0;
            ret = renderCells( ctx );
            if (1 == _blank && -11 == ret) {
                ret = 0;
            }
        } else if (indexSeen == 0) {
            if (ret == 0) {
                ret = -11;
            }
        } else if (0 == ctx.header.scanOnly) {
            ret = -11;
        }
        return ret;
    } // readRecords

    public excel()
    {
    }

    /**
     * Opens a spreadsheet and renders the requested page.
     *
     * @param pageNum page to render
     * @param snowbnd image object that receives the page
     * @param source data source of the spreadsheet
     * @param title ignored
     * @return an error code or a positive value which indicates the page count
     */
    @Override
    public int decompressImage( int pageNum, Snowbnd snowbnd, DataSource source, String title )
    {
        return openWorkbook( pageNum, snowbnd, source );
    }

    /**
     * Get the number of pages in a spreadsheet.
     *
     * @param source data source
     * @param snowbnd image object that stores the resolution
     * @param title ignored
     * @return page count
     */
    @Override
    public int getPages( DataSource source, Snowbnd snowbnd, String title )
    {
        return countPages( source, snowbnd );
    }

    /**
     * Computes the size of the sheet from its columns, margins and row heights.
     */
    private static int computePageSize( XlsParseContext ctx )
    {
        int status = 0;
        int width = ctx.header.margins.left + ctx.header.margins.right;
        int range = 0;
        ctx.header.column = ctx.columns[range].firstColumn;
        int done = 0;
        while (0 == done) {
            do {
                width += getAdvance( ctx );
                ctx.header.column++;
            } while (256 != ctx.columns[range].lastColumn && ctx.header.column <= ctx.columns[range].lastColumn && ctx.header.column < ctx.layout.columnCount);
            range++;
            if (ctx.layout.columnCount < 256) {
                if (ctx.header.column > ctx.layout.columnCount) {
                    done = 1;
                }
            } else if (0 == ctx.columns[range].width) {
                done = 1;
            }
        }
        ctx.header.pageSize.x = width;
        if ((int) (8.5 * ctx.header.xDpi) > ctx.header.pageSize.x) {
            ctx.header.pageSize.x = (int) (8.5 * ctx.header.xDpi);
        }
        ctx.header.pageSize.y = ctx.header.titleHeight + ctx.header.margins.top + ctx.header.margins.bottom + ctx.header.rowsHeight;
        if ((int) (8.5 * ctx.header.xDpi) > ctx.header.pageSize.y) {
            ctx.header.pageSize.y = (int) (8.5 * ctx.header.xDpi);
        }
        return 0;
    }

    /**
     * Measures the sheets and finds the sheet and page range of the requested page,
     * lowering the resolution when a sheet is too wide.
     */
    private static int paginate( XlsParseContext ctx )
    {
        int ret;
        do {
            int readResult = office.readStream( ctx.source, ctx.stream, 0, ctx.bufferSize, ctx.streamInfo, ctx.buffer, 0 );
            if (readResult < 0) {
                return readResult;
            }
            ret = readRecords( ctx );
            if (ret < 0) {
                return ret;
            }
            computePageSize( ctx );
            int totalHeight = ctx.header.pageSize.y;
            if (totalHeight <= 0) {
                return -11;
            }
            if (ctx.header.pageSize.x > 7500) {
                ctx.header.xDpi = ctx.header.xDpi * 7500 / (ctx.header.pageSize.x + (ctx.header.pageSize.x >> 4)) - 1;
                resetLayout( ctx );
                return paginate( ctx );
            }
            if (ctx.header.pageSize.y / ctx.header.xDpi > 28 || ctx.header.pageSize.x / ctx.header.xDpi > 17) {
                int row = 0;
                ctx.header.pageSize.y = ctx.header.margins.top + ctx.header.margins.bottom;
                int nextHeight;
                do {
                    if (row < ctx.rowHeights.length && ctx.rowHeights[row] != 0) {
                        ctx.header.pageSize.y = ctx.header.pageSize.y + ctx.rowHeights[row];
                    } else {
                        ctx.header.pageSize.y = ctx.header.pageSize.y + ctx.header.defaultRowHeight;
                    }
                    row++;
                    if (row < ctx.rowHeights.length && ctx.rowHeights[row] != 0) {
                        nextHeight = ctx.rowHeights[row];
                    } else {
                        nextHeight = ctx.header.defaultRowHeight;
                    }
                } while ((ctx.header.pageSize.y + nextHeight) / ctx.header.xDpi < 28);
                if (ctx.header.pageSize.y < 10) {
                    ctx.header.pageSize.y = 10;
                    break;
                }
            }
            ctx.header.pageEnd = ctx.header.pageSize.y;
            ctx.header.pageStart = ctx.header.pageSize.y * ctx.header.requestedPage;
            ctx.header.pageEnd = ctx.header.pageEnd + ctx.header.pageSize.y * ctx.header.requestedPage;
            ctx.header.pageCount = ctx.header.pageCount + (totalHeight + ctx.header.pageSize.y - 1) / ctx.header.pageSize.y;
            if (ctx.header.pageStart < totalHeight && ctx.header.requestedPage != 999999) {
                ret = 0;
            } else {
                // the page lies on a later sheet
                ctx.header.targetSheet++;
                if (ctx.header.requestedPage != 999999) {
                    ctx.header.requestedPage = ctx.header.requestedPage - (totalHeight + (ctx.header.pageSize.y - 1)) / ctx.header.pageSize.y;
                }
                resetLayout( ctx );
                ret = -1;
            }
        } while (ret < 0);
        if (ret < 0) {
            releaseContext( ctx );
            return -11;
        }
        return 0;
    }

    /**
     * Opens the workbook and draws the requested page.
     * Page 999999 only counts the pages.
     *
     * @return error code or page count
     */
    private static int openWorkbook( int pageNum, Snowbnd snowbnd, DataSource source )
    {
        int status = 0;
        int flags = 0;
        int page = pageNum & 0x7fffff;
        XlsParseContext ctx = new XlsParseContext();
        ctx.snowbnd = snowbnd;
        int requestedPage = pageNum & 0x7fffff;
        initContext( ctx );
        source.seek( 0, 0 );
        db directory = new db( source );
        if (directory == null) {
            return -3;
        }
        int ret;
        if (0 > (ret = findWorkbookStream( source, directory, ctx ))) {
            return ret;
        }
        ctx.source = source;
        ctx.header.xDpi = snowbnd.xDpi;
        ctx.header.yDpi = snowbnd.yDpi;
        ctx.header.pageSize.x = (int) (11.0 * ctx.header.xDpi);
        ctx.header.pageSize.y = (int) (8.5 * ctx.header.xDpi);
        ctx.header.margins.top = 0;
        ctx.header.margins.bottom = 0;
        ctx.header.margins.left = 0;
        ctx.header.margins.right = 0;
        ctx.header.requestedPage = requestedPage;
        ctx.header.targetSheet = 0;
        ctx.header.dib = null;
        ctx.header.measuring = 0;
        ctx.bufferSize = 1048576;
        ctx.workspaceFlag = 0;
        ctx.header.scanOnly = 0;
        ctx.header.measuring = 1;
        ctx.header.pageReady = 0;
        if (ctx.header.requestedPage == 999999) {
            paginate( ctx );
            int pages = ctx.header.pageCount;
            if (pages <= 0) {
                pages = 1;
            }
            releaseContext( ctx );
            return pages;
        }
        int layoutResult = paginate( ctx );
        if (layoutResult < 0) {
            releaseContext( ctx );
            return layoutResult;
        }
        int headerResult = prepareHeader( ctx.header );
        if (headerResult < 0) {
            releaseContext( ctx );
            return headerResult;
        }
        int result = readWorkbookGlobals( ctx );
        if (result < 0) {
            releaseContext( ctx );
            return result;
        }
        ctx.header.objectIndex = 0;
        ctx.header.measuring = 0;
        ctx.header.pageReady = 0;
        if (0 <= result) {
            if (null != ctx.header.dib) {
                int dibResult = snowbnd.setDib( ctx.header.dib );
                if (0 > dibResult) {
                    releaseContext( ctx );
                    return dibResult;
                }
            }
            office.readStream( ctx.source, ctx.stream, 0, 1048576, ctx.streamInfo, ctx.buffer, 0 );
            try {
                result = readRecords( ctx );
            } catch (Error e) {
                e.printStackTrace();
                result = -1;
            }
            if (null != ctx.header.dib && 0 <= result) {
                result = renderToDib( snowbnd, ctx.header, ctx.header.dib );
                if (result < 0) {
                    releaseContext( ctx );
                    return result;
                }
            }
        }
        if (0 <= result) {
            result = ctx.header.pageCount;
        }
        releaseContext( ctx );
        return result;
    }

    public static Integer open_xls( Integer pageNum, Snowbnd snowbnd, DataSource source )
    {
        return new Integer( openWorkbook( pageNum.intValue(), snowbnd, source ) );
    }

    @Override
    public byte[] extractText( Snowbnd snowbnd, DataSource source, int pageNum, int[] length, int[] error, int flags )
    {
        int status = 0;
        int page = pageNum & 0x7fffff;
        XlsParseContext ctx = new XlsParseContext();
        ctx.snowbnd = new Snowbnd();
        initContext( ctx );
        source.seek( 0, 0 );
        db directory = new db( source );
        if (directory == null) {
            return null;
        }
        int ret;
        if (0 > (ret = findWorkbookStream( source, directory, ctx ))) {
            error[0] = ret;
            return null;
        }
        ctx.source = source;
        ctx.header.xDpi = snowbnd.xDpi;
        ctx.header.yDpi = snowbnd.yDpi;
        ctx.header.pageSize.x = (int) (11.0 * ctx.header.xDpi);
        ctx.header.pageSize.y = (int) (8.5 * ctx.header.xDpi);
        ctx.header.margins.top = 0;
        ctx.header.margins.bottom = 0;
        ctx.header.margins.left = 0;
        ctx.header.margins.right = 0;
        ctx.header.requestedPage = page;
        ctx.header.targetSheet = 0;
        ctx.header.objectIndex = 0;
        ctx.header.dib = null;
        ctx.header.measuring = 0;
        ctx.bufferSize = 1048576;
        ctx.workspaceFlag = 0;
        ctx.header.scanOnly = 0;
        ctx.header.measuring = 1;
        ctx.header.extractingText = false;
        ctx.header.pageReady = 0;
        ctx.header.extractingText = true;
        prepareHeader( ctx.header );
        readWorkbookGlobals( ctx );
        int layoutResult = paginate( ctx );
        if (layoutResult < 0) {
            releaseContext( ctx );
            error[0] = layoutResult;
            return null;
        }
        ctx.header.objectIndex = 0;
        ctx.header.measuring = 0;
        ctx.header.pageReady = 0;
        ctx.header.extractingText = true;
        ctx.header.textOutput = null;
        if (ctx.header.textOutput == null) {
            ctx.header.textOutput = new TextOutput();
            if (ctx.header.textOutput == null) {
                releaseContext( ctx );
                error[0] = -1;
                return null;
            }
            ctx.header.textOutput.setResolution( ctx.header.xDpi );
        }
        byte[] textBytes = new byte[TextFormatter.bufferSize];
        if (textBytes == null) {
            error[0] = -1;
            return null;
        }
        ctx.header.textOutput.data = textBytes;
        ctx.header.textOutput.capacity = TextFormatter.bufferSize;
        TextFormatter.startPage( ctx.header.textOutput, page, doc.pixelsToPoints( ctx.header.pageSize.x, ctx.header.xDpi ), doc.pixelsToPoints( ctx.header.pageSize.y, ctx.header.xDpi ), ctx.header.xDpi );
        office.readStream( ctx.source, ctx.stream, 0, 1048576, ctx.streamInfo, ctx.buffer, 0 );
        int result = readRecords( ctx );
        if (1 == ctx.header.pageReady) {
            TextFormatter.endPage( ctx.header.textOutput );
        }
        if (0 <= result) {
            int pages = ctx.header.pageCount;
        }
        releaseContext( ctx );
        byte[] text = ctx.header.textOutput.data;
        ctx.header.extractingText = false;
        length[0] = ctx.header.textOutput.length;
        ctx.header.textOutput.data = null;
        ctx.header.textOutput.length = 0;
        return text;
    }

    private static int countPages( DataSource source, Snowbnd snowbnd )
    {
        int status = 0;
        int pages = 1;
        int count = openWorkbook( 999999, snowbnd, source );
        if (0 <= count) {
            pages = count;
            if (0 == pages) {
                pages = 1;
            }
        }
        return pages;
    }

    public static Integer get_xls_pages( DataSource source, Snowbnd snowbnd )
    {
        return new Integer( countPages( source, snowbnd ) );
    }

    /**
     * Reads a little-endian 16-bit value.
     */
    private static short readShort( byte[] data, int offset )
    {
        return (short) ((data[offset + 1] & 0xff) << 8 | data[offset] & 0xff);
    }

    /**
     * Reads a little-endian unsigned 16-bit value.
     */
    private static int readUnsignedShort( byte[] data, int offset )
    {
        return (data[offset] & 0xff) + ((data[offset + 1] & 0xff) << 8) & 0xffff;
    }

    /**
     * Reads a little-endian 32-bit value.
     */
    private static int readInt( byte[] data, int offset )
    {
        return (((data[offset + 3] & 0xff) << 8 | data[offset + 2] & 0xff) << 8 | data[offset + 1] & 0xff) << 8 | data[offset] & 0xff;
    }

    /**
     * Reads a little-endian IEEE 754 double.
     */
    private static double readDouble( byte[] data, int offset )
    {
        return Double.longBitsToDouble( (long) (data[offset + 7] << 24 | (data[offset + 6] & 0xff) << 16 | (data[offset + 5] & 0xff) << 8
                | data[offset + 4] & 0xff) << 32
                | (data[offset + 3] << 24 | (data[offset + 2] & 0xff) << 16 | (data[offset + 1] & 0xff) << 8 | data[offset] & 0xff) & 0xffffffffL );
    }
}
