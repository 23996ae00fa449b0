package Snow;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

final class excel extends FormatFilter
{

    private static void releaseState(XlsParseContext xls)
    {
        xls.lookup = null;
        xls.maskData = null;
        xls.rawData = null;
        xls.packedData = null;
        clearEntries(xls.directory);
        clearExtraData(xls.header);
        if (null != xls.tags)
        {
            for (int i = 0; i < 512; i++)
                xls.tags[i].data = null;
            xls.tags = null;
        }
        if (null != xls.strips)
        {
            for (int i = 0; i < 2048; i++)
                xls.strips[i].blockData = null;
            xls.strips = null;
        }
        xls.cells = null;
        xls.shapes = null;
        if (null != xls.paths)
        {
            for (int i = 0; i < 3 * 1024; i++)
                xls.paths[i].yData = null;
            xls.paths = null;
        }
        if (null != xls.brushes)
        {
            for (int i = 0; i < 1024; i++)
                xls.brushes[i].bytes = null;
            xls.brushes = null;
        }
        xls.segments = null;
        for (int i = 0; i < 76; i++)
            xls.fonts[i].bytes = null;
        clearRowHeights(xls);
        xls.records = null;
        xls.stateA = null;
        xls.stateB = null;
        xls.stateC = null;
        xls.auxData = null;
        xls.chars = null;
    }
    private static int allocateBuffers(XlsParseContext xls)
    {
        int i;
        xls.offsetX = 1024 * 1024;
        xls.maskData = new byte[xls.offsetX];
        if (null == xls.maskData)
            return -1;
        SnbdUtil.clearBytes(xls.maskData, 0, xls.offsetX);
        {
            xls.rawData = new byte[1024];
            if (null == xls.rawData)
                return -1;
            SnbdUtil.clearBytes(xls.rawData, 0, 1024);
        }
        {
            xls.packedData = new byte[262144 * 2];
            if (null == xls.packedData)
                return -1;
            SnbdUtil.clearBytes(xls.packedData, 0, 262144 * 2);
        }
        xls.lookup = null;
        xls.indexes = null;
        xls.directory = new TableRecord();
        xls.directory.colCount = 0;
        xls.directory.rowCount = 0;
        xls.directory.rows = null;
        xls.tags = new FontRecord2[512];
        if (null == xls.tags)
            return -1;
        for (i = 0; i < 512; i++)
            xls.tags[i] = new FontRecord2();
        xls.strips = new BlockRecord2[2048];
        if (null == xls.strips)
            return -1;
        for (i = 0; i < 2048; i++)
        {
            xls.strips[i] = new BlockRecord2();
            xls.strips[i].blockId = 0;
            xls.strips[i].blockSize = 0;
        }
        xls.cells = new StripRecord[512 * 8];
        if (null == xls.cells)
            return -1;
        for (i = 0; i < 512 * 8; i++)
        {
            xls.cells[i] = new StripRecord();
            xls.cells[i].stripData = new byte[16];
            xls.cells[i].stripId = 0;
            xls.cells[i].stripFlagA = 0;
        }
        xls.shapes = new ThreeFields[512 * 6];
        if (null == xls.shapes)
            return -1;
        for (i = 0; i < 512 * 6; i++)
        {
            xls.shapes[i] = new ThreeFields();
            xls.shapes[i].xa = 0;
            xls.shapes[i].xb = 0;
            xls.shapes[i].xc = 0;
        }
        xls.paths = new ByteArrayRecord2[512 * 6];
        if (null == xls.paths)
            return -1;
        for (i = 0; i < 512 * 6; i++)
        {
            xls.paths[i] = new ByteArrayRecord2();
            xls.paths[i].yId = 0;
            xls.paths[i].yFlag = 0;
        }
        xls.pixelCount = 0;
        xls.brushes = new ByteArrayRecord[1024];
        if (null == xls.brushes)
            return -1;
        for (i = 0; i < 1024; i++)
        {
            xls.brushes[i] = new ByteArrayRecord();
            xls.brushes[i].offset = 0;
            xls.brushes[i].count = 0;
            xls.brushes[i].flags = 0;
        }
        xls.segments = new RectShorts[256];
        if (null == xls.segments)
            return -1;
        for (i = 0; i < 256; i++)
        {
            xls.segments[i] = new RectShorts();
            xls.segments[i].top = 256;
            xls.segments[i].left = 0;
            xls.segments[i].right = 0;
            xls.segments[i].bottom = 0;
            xls.segments[i].flags = 0;
            xls.segments[i].count = 0;
        }
        xls.fonts = new ByteBlock3[76];
        xls.layers = null;
        for (i = 0; i < 76; i++)
        {
            xls.fonts[i] = new ByteBlock3();
            xls.fonts[i].size = 0;
            xls.fonts[i].bytes = null;
            xls.palette = new ColorPalette();
        }
        xls.info = new SizeRecord();
        xls.header = new SheetState();
        xls.header.currentPoint = new Point();
        xls.header.penA = new EmptyMarker();
        xls.header.penB = new EmptyMarker();
        xls.header.anchorPoint = new Point();
        xls.header.offsetPoint = new Point();
        xls.header.bounds = new QuadInts();
        xls.header.dashPattern = new int[4];
        xls.header.alphaMode = 0;
        xls.header.clipTop = 0;
        xls.header.lineJoin = 0;
        xls.header.dashCount = 0;
        xls.header.paletteEntries = null;
        xls.header.lastPoint = new Point();
        xls.stateA = null;
        xls.stateB = null;
        xls.stateC = null;
        xls.version = 0;
        xls.auxData = null;
        xls.chars = new char[256];
        return 0;
    }
    private static int readMargins(XlsParseContext xls)
    {
        int pos = xls.yResolution;
        pos += 2;
        byte2Short(xls.maskData, pos);
        pos += 2;
        pos += 8;
        byte2Short(xls.maskData, pos);
        pos += 6;
        xls.header.clipBottom = (int) (byte2Double(xls.maskData, pos) * xls.header.scaleY);
        pos += 8;
        xls.header.colorCount = (int) (byte2Double(xls.maskData, pos) * xls.header.scaleY);
        pos += 8;
        return 0;
    }
    private static void readPageSize(XlsParseContext xls)
    {
        int pos = xls.yResolution;
        pos += 2;
        if (xls.pageCount != 0x0500)
        {
            xls.info.width = byte2Integer(xls.maskData, pos) & 0x7FFFFFFF;
            pos += 4;
            xls.info.height = byte2Integer(xls.maskData, pos) & 0x7FFFFFFF;
            pos += 4;
        } else
        {
            xls.info.width = byte2Short(xls.maskData, pos) & 0x7FFF;
            pos += 2;
            xls.info.height = byte2Short(xls.maskData, pos) & 0x7FFF;
            pos += 2;
        }
        xls.info.depth = (short) (byte2Short(xls.maskData, pos) & 0x7FFF);
        pos += 2;
        short xResPpi = (short) (byte2Short(xls.maskData, pos) & 0x7FFF);
        xls.info.mode = 0;
        pos += 2;
    }
    private static int readSpanTable(XlsParseContext xls)
    {
        int i, j;
        int pos = xls.yResolution;
        pos += 2;
        i = byte2Short(xls.maskData, pos) & 0x7FFF;
        pos += 2;
        if (null != xls.records)
            xls.records = null;
        xls.records = new FiveInts[i];
        if (null == xls.records)
            return -1;
        xls.offsetY = i;
        for (i = 0; i < xls.offsetY; i++)
        {
            xls.records[i] = new FiveInts();
            xls.records[i].p1 = -1;
            xls.records[i].p2 = -1;
            xls.records[i].p3 = -1;
            xls.records[i].p4 = -1;
            xls.records[i].p5 = -1;
        }
        for (i = 0; i < xls.offsetY; i++)
        {
            xls.records[i] = new FiveInts();
            j = byte2Short(xls.maskData, pos) & 0x7FFF;
            pos += 2;
            xls.records[i].p1 = j;
            j = byte2Short(xls.maskData, pos) & 0x7FFF;
            pos += 2;
            xls.records[i].p2 = j;
            j = byte2Short(xls.maskData, pos) & 0x7FFF;
            pos += 2;
            xls.records[i].p3 = j;
            j = byte2Short(xls.maskData, pos) & 0x7FFF;
            pos += 2;
            xls.records[i].p4 = j;
        }
        return 0;
    }
    private static int readColumnInfo(XlsParseContext xls, int i)
    {
        RectShorts o = xls.segments[i];
        int pos = xls.yResolution;
        pos += 2;
        o.left = (short) (byte2Short(xls.maskData, pos) & 0x7FFF);
        pos += 2;
        o.top = (short) (byte2Short(xls.maskData, pos) & 0x7FFF);
        pos += 2;
        int k = byte2Word(xls.maskData, pos);
        pos += 2;
        o.bottom = (short) (byte2Short(xls.maskData, pos) & 0x7FFF);
        pos += 2;
        o.flags = byte2Short(xls.maskData, pos);
        pos += 2;
        o.right = (short) ((k * xls.tags[0].extra + 128) / 256);
        return 0;
    }
    private static void readStringInto(XlsParseContext xls, int index, String[] o)
    {
        int k, j;
        int zz = index;
        StringBuffer tmp = new StringBuffer();
        if(null == o)
            return;
        o[0] = null;
        j = xls.maskData[zz] & 0xFF;
        zz++;
        byte wd = xls.maskData[zz];
        zz++;
        if (j <= 0)
            return;
        for (k = 0; k < j; k++)
        {
            char c;
            if (0 == wd)
            {
                c = (char) (xls.maskData[zz] & 0xFF);
                zz++;
            } else
            {
                c = (char) (((xls.maskData[zz + 1] & 0xFF) << 8) + (xls.maskData[zz] & 0xFF));
                zz += 2;
            }
            tmp.append(c);
        }
        o[0] = tmp.toString();
    }
    private static int readNameEntry(XlsParseContext xls, int i)
    {
        ByteArrayRecord o = xls.brushes[i];
        int pos = xls.yResolution;
        pos += 2;
        o.offset = byte2Integer(xls.maskData, pos) + 0x0200;
        pos += 4;
        o.count = byte2Short(xls.maskData, pos);
        pos++;
        pos++;
        String[] tmp = new String[1];
        readStringInto(xls, pos, tmp);
        if (null != tmp[0])
            o.bytes = tmp[0].getBytes();
        return 0;
    }
    private static int readFlagEntry(XlsParseContext xls, int i)
    {
        ThreeFields o = xls.shapes[i];
        int pos = xls.yResolution;
        pos += 2;
        o.xa = (short) (byte2Short(xls.maskData, pos) & 0x7FF);
        pos += 2;
        o.xb = xls.maskData[pos];
        pos++;
        o.xc = (byte) (xls.maskData[pos] + 1);
        pos++;
        return 0;
    }
 
    private static int readStringEntry(XlsParseContext xls, int i)
    {
        ByteArrayRecord2 o = xls.paths[i];
        int j;
        int pos = xls.yResolution;
        pos += 2;
        o.yId = (short) (byte2Short(xls.maskData, pos) & 0x7FF);
        pos += 2;
        o.yFlag = xls.maskData[pos];
        pos++;
        int sz = (o.yFlag & 0xFF) + 1;
        o.yData = new byte[sz];
        if (null == o.yData)
            return -1;
        for (j = 0; j < (o.yFlag & 0xFF); j++)
        {
            o.yData[j] = xls.maskData[pos];
            pos++;
        }
        o.yData[o.yFlag & 0xFF] = 0;
        return 0;
    }
    private static int readCellStyle(XlsParseContext xls)
    {
        byte mm;
        int pos = xls.yResolution;
        pos += 2;
        xls.cells[xls.checkpoint].stripId = byte2Short(xls.maskData, pos);
        pos += 2;
        xls.cells[xls.checkpoint].stripFlagA = byte2Short(xls.maskData, pos);
        pos += 2;
        for (int i = 0; i < 16; i++)
        {
            xls.cells[xls.checkpoint].stripData[i] = xls.maskData[pos];
            pos++;
        }
        mm = (byte) (xls.cells[xls.checkpoint].stripData[0] & 0x0F);
        xls.cells[xls.checkpoint].stripDone = false;
        if (xls.pageCount != 0x0500)
        {
            xls.cells[xls.checkpoint].stripRows = xls.cells[xls.checkpoint].stripData[6] & 0x0F;
            xls.cells[xls.checkpoint].stripOffset = (xls.cells[xls.checkpoint].stripData[6] & 0xF0) >> 4;
            xls.cells[xls.checkpoint].stripLength = xls.cells[xls.checkpoint].stripData[7] & 0x0F;
            xls.cells[xls.checkpoint].stripCols = (xls.cells[xls.checkpoint].stripData[7] & 0xF0) >> 4;
            xls.cells[xls.checkpoint].stripDone = ((0 != (mm & 0x02)));
        } else
        {
            xls.cells[xls.checkpoint].stripCols = (xls.cells[xls.checkpoint].stripData[6] & 0xC0) >> 6 | (xls.cells[xls.checkpoint].stripData[7] & 0x01) << 2;
            xls.cells[xls.checkpoint].stripLength = xls.cells[xls.checkpoint].stripData[8] & 0x07;
            xls.cells[xls.checkpoint].stripRows = (xls.cells[xls.checkpoint].stripData[8] & 0x38) >> 3;
            xls.cells[xls.checkpoint].stripOffset = (xls.cells[xls.checkpoint].stripData[8] & 0xC0) >> 6 | (xls.cells[xls.checkpoint].stripData[9] & 0x01) << 2;
        }
        return 0;
    }
    private static int readFormulaEntry(XlsParseContext xls, int i)
    {
        BlockRecord2 o = xls.strips[i];
        int pos = xls.yResolution;
        pos += 2;
        o.blockId = byte2Short(xls.maskData, pos);
        pos += 2;
        if (xls.pageCount != 0x0500)
        {
            o.blockSize = byte2Short(xls.maskData, pos);
            pos += 2;
            o.blockType = xls.maskData[pos];
            pos++;
        } else
        {
            o.blockSize = (short) (xls.maskData[pos] & 0xFF);
            pos++;
        }
        o.blockData = new byte[(o.blockSize & 0xFF) + 10];
        if (null == o.blockData)
            return -1;
        // quotes and zero bytes are skipped and do not count towards the length
        int p = 0;
        while (p < (o.blockSize & 0xFF) && pos < xls.maskData.length)
        {
            if (xls.maskData[pos] != '"' && xls.maskData[pos] != 0x00)
            {
                o.blockData[p] = xls.maskData[pos];
                p++;
            }
            pos++;
        }
        o.blockData[p] = 0;
        return 0;
    }
    private static int readFont(XlsParseContext xls, int i)
    {
        int j = 0, k = 0;
        FontRecord2 o = xls.tags[i];
        int pos = xls.yResolution;
        pos += 2;
        o.fontId = (short) ((int) ((byte2Short(xls.maskData, pos) * xls.header.scaleY + 719) / 1440.0));
        pos += 2;
        o.fontSize = byte2Short(xls.maskData, pos);
        pos += 2;
        o.fontWeight = (short) (byte2Short(xls.maskData, pos) - 8);
        if (o.fontWeight < 0 || o.fontWeight >= xls.palette.colors.length)
            o.fontWeight = 0;
        pos += 2;
        o.fontStyle = byte2Short(xls.maskData, pos);
        pos += 2;
        o.charset = byte2Short(xls.maskData, pos);
        pos += 2;
        o.flagsC = xls.maskData[pos];
        pos++;
        o.flagsD = xls.maskData[pos];
        pos++;
        o.flagsE = xls.maskData[pos];
        pos++;
        o.flagsF = xls.maskData[pos];
        pos++;
        o.dataLength = (int) (xls.maskData[pos] & 0xFF);
        pos++;
        if (xls.pageCount != 0x0500)
            pos++;
        o.data = new byte[o.dataLength];
        if (null == o.data)
            return -1;
        // zero bytes are skipped and do not count towards the length
        while (k < o.dataLength && pos < xls.maskData.length)
        {
            if (0 != xls.maskData[pos])
                o.data[k++] = xls.maskData[pos];
            pos++;
        }
        o.font = createFont(xls, o, 0);
        o.extra = (short) ((int) (o.fontId / 1.66));
        FontMetrics fM;
        if (null == xls.header.graphics)
        {
            Graphics2D g = new BufferedImage(100, 100, BufferedImage.TYPE_BYTE_GRAY).createGraphics();
            g.setRenderingHints(new RenderingHints(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE));
            fM = g.getFontMetrics(o.font);
        } else
        fM = xls.header.graphics.getFontMetrics(o.font);
        if (null != fM)
        {
            // widest digit of the font
            o.extra = 0;
            for (j = 0; j <= 9; j++)
            {
                int w = fM.charWidth(Integer.toString(j).charAt(0));
                if (w > o.extra)
                    o.extra = (short) w;
            }
            if (0 == o.extra)
                o.extra = (short) ((int) (o.fontId / 1.66));
        }
        return 0;
    }
    private static int readPalette(XlsParseContext xls)
    {
        int k, z;
        int pos = xls.yResolution;
        /* color palette */
        if (null != xls.palette)
            xls.palette = null;
        xls.palette = new ColorPalette();
        if (null == xls.palette)
            return -1;
        pos += 2;
        int i = byte2Short(xls.maskData, pos);
        pos += 2;
        if (i > xls.palette.colors.length)
            i = xls.palette.colors.length;
        for (k = 0; k < i; k++)
        {
            z = xls.maskData[pos + 0] & 0xFF;
            int w = xls.maskData[pos + 1] & 0xFF;
            int y = xls.maskData[pos + 2] & 0xFF;
            xls.palette.colors[k] = new Color(z, w, y);
            pos += 4;
        }
        return 0;
    }
    private static void widenChars(final char[] chars, int count)
    {
        for (int i = count - 1; i >= 0; i--)
            chars[i * 2] = chars[i];

        for (int i = 0; i < count; i++)
            chars[i * 2 + 1] = '\0';

        chars[count * 2] = '\0';
        chars[count * 2 + 1] = '\0';
    }
    private static int readRows(XlsParseContext xls)
    {
        int[] base = new int[1];
        TableRecord k = xls.directory;
        int z = 0;
        int rr;
        int oo;
        if (xls.tileWidth != 0)
        {
            xls.xResolution = xls.tileWidth;
            office.readBlock(xls.stream, xls.rowBytes, xls.xResolution, xls.offsetX, xls.lookup, xls.maskData, 0);
            xls.yResolution = 0;
            return 0;
        }
        short p = byte2Short(xls.maskData, xls.yResolution);
        xls.yResolution += 2;
        base[0] = xls.yResolution + p;
        k.rowCount = byte2Integer(xls.maskData, xls.yResolution);
        xls.yResolution += 4;
        if (0 >= k.rowCount)
            return 0;
        k.colCount = byte2Integer(xls.maskData, xls.yResolution);
        xls.yResolution += 4;
        if (0 >= k.colCount)
            return 0;
        k.rows = new CellRecord[k.colCount];
        if (null == k.rows)
            return -1;
        for (rr = 0; rr < k.colCount; rr++)
            k.rows[rr] = new CellRecord();
        xls.compressed = true;
        for (rr = 0; rr < k.colCount; rr++)
        {
            int flags = 0;
            k.rows[rr].cellFlags = (short) (byte2Short(xls.maskData, xls.yResolution) & 0x7FFF);
            ensureBytesFlagged(xls, 2, base, flags);
            flags = xls.maskData[xls.yResolution] & 0xFF;
            z = ensureBytesFlagged(xls, 1, base, flags);
            int l = 0;
            int m = 0;
            k.rows[rr].cellPairs = null;
            if ((flags & 0x08) != 0)
            {
                l = byte2Short(xls.maskData, xls.yResolution) & 0x7FFF;
                z = ensureBytesFlagged(xls, 2, base, flags);
                if (0 < l)
                {
                    k.rows[rr].cellPairs = new PairShorts[l];
                    if (null == k.rows[rr].cellPairs)
                        return -1;
                    for (oo = 0; oo < l; oo++)
                    {
                        k.rows[rr].cellPairs[oo] = new PairShorts();
                    }
                }
            }
            if ((flags & 0x04) != 0)
            {
                m = byte2Integer(xls.maskData, xls.yResolution);
                z = ensureBytesFlagged(xls, 4, base, flags);
            }
            k.rows[rr].cellType = (byte) (flags & 0x01);
            k.rows[rr].cellChars = new char[(k.rows[rr].cellFlags + 1) * 2];
            if (null == k.rows[rr].cellChars)
                return -1;
            int pos = 0;
            for (oo = 0; oo < k.rows[rr].cellFlags; oo++)
            {
                int oflag = flags;
                if (1 == (flags & 1))
                {
                    k.rows[rr].cellChars[pos] = (char) (xls.maskData[xls.yResolution] & 0xFF);
                    int next = ensureBytesFlagged(xls, 1, base, flags);
                    k.rows[rr].cellChars[pos] = (char) (((xls.maskData[xls.yResolution] & 0xFF) << 8) + k.rows[rr].cellChars[pos]);
                    flags = ensureBytesFlagged(xls, 1, base, next);
                    pos += 2;
                } else
                {
                    k.rows[rr].cellChars[pos++] = (char) (xls.maskData[xls.yResolution] & 0xFF);
                    if (oo == k.rows[rr].cellFlags - 1 && (flags & 0x08) == 0 && (flags & 0x04) == 0)
                        ensureBytes(xls, 1, base);
                    else
                        flags = ensureBytesFlagged(xls, 1, base, flags);
                    if (1 == k.rows[rr].cellType)
                        k.rows[rr].cellChars[pos++] = '\0';
                }
                // switch the buffer to two-byte characters when the flags turn wide mid-string
                if ((flags & 0x01) != (oflag & 0x01) && 1 != k.rows[rr].cellType && 1 == (flags & 0x01))
                {
                    widenChars(k.rows[rr].cellChars, pos);
                    pos *= 2;
                    k.rows[rr].cellType = 1;
                    if ((flags & 0x04) != 0)
                    {
                        m = byte2Short(xls.maskData, xls.yResolution);
                        z = ensureBytesFlagged(xls, 2, base, flags);
                    }
                }
            }
            if (1 == k.rows[rr].cellType)
            {
                k.rows[rr].cellChars[pos++] = '\0';
                k.rows[rr].cellChars[pos] = '\0';
            } else
                k.rows[rr].cellChars[pos] = '\0';
            k.rows[rr].cellIndex = l;
            if ((flags & 0x08) != 0)
                for (oo = 0; oo < l; oo++)
                {
                    k.rows[rr].cellPairs[oo].first = (short) (byte2Short(xls.maskData, xls.yResolution) & 0x7FFF);
                    ensureBytes(xls, 2, base);
                    k.rows[rr].cellPairs[oo].second = (short) (byte2Short(xls.maskData, xls.yResolution) & 0x7FFF);
                    z = ensureBytes(xls, 2, base);
                }
            if (0 != (flags & 0x04))
            {
                z = ensureBytes(xls, m, base);
                k.rows[rr].cellIndex = 0;
            }
        }
        xls.compressed = false;
        xls.tileWidth = xls.xResolution + xls.yResolution;
        return z;
    }
    private static int skipRecords(XlsParseContext xls, int[] to)
    {
        int i;
        int j;
        int lo;

        int z = 0;
        int selectedSize = 0;
        int p1;
        int p2;
        int p3;

        j = byte2Integer(xls.maskData, xls.yResolution);
        ensureBytes(xls, 4, to);
        p2 = xls.yResolution;
        p3 = j;

        while (0 < j)
        {
            lo = byte2Short(xls.maskData, xls.yResolution);
            ensureBytes(xls, 2, to);
            j -= 2;

            switch (lo & 0x3FFF)
            {
            case 260:

                i = byte2Integer(xls.maskData, xls.yResolution);
                i--;

                if ((lo & 0xC000) == 0x4000)
                {
                    xls.activeIndex = i;
                }

                ensureBytes(xls, 4, to);
                j -= 4;

                break;

            case 261:
            case 896:
            case 897:
            case 898:

                i = byte2Integer(xls.maskData, xls.yResolution);
                ensureBytes(xls, 4, to);

                j -= (4 + i);
                selectedSize += i;

                break;

            case 959:

                ensureBytes(xls, 4, to);
                j -= 4;

                break;

            default:

                ensureBytes(xls, 4, to);
                j -= 4;

            }

        }

        if (0 < selectedSize)
        {
            ensureBytes(xls, selectedSize, to);
        }

        p1 = xls.yResolution;

        if (p1 - p2 != p3 &&
                0 < p3 - (p1 - p2))
        {
            ensureBytes(xls, p3 - (p1 - p2), to);
        }

        return z;
    }
    private static int readShapes(XlsParseContext xls, int[] to, int numShapes, int currentPage)
    {

        int i, j;
        byte2Integer(xls.maskData, xls.yResolution);
        int pos = xls.yResolution + 4;

        ShapeOption[] next = new ShapeOption[numShapes];

        int zz = pos + (numShapes * 6);

        for (i = 0; i < numShapes; i++)
        {
            next[i] = new ShapeOption();
            next[i].code = byte2Short(xls.maskData, pos);
            next[i].lengthB = byte2Short(xls.maskData, pos + 2);
            pos += 6;
            next[i].valueC = 0;
            next[i].children = null;
            if ((next[i].code & 0x8000) != 0)
            {
                if (next[i].lengthB > 0)
                {
                    next[i].children = new short[next[i].lengthB + 6];
                    if (next[i].children == null)
                        return -1;
                    // these option codes carry six extra entries after their data
                    if ((next[i].code & 0x3FFF) != 325 &&
                            (next[i].code & 0x3FFF) != 326 &&
                            (next[i].code & 0x3FFF) != 407 &&
                            (next[i].code & 0x3FFF) != 463 &&
                            (next[i].code & 0x3FFF) != 899)
                    {
                        for (j = 0; j < next[i].lengthB; j++)
                        {
                            next[i].children[j] = SnbdUtil.byte2Short(xls.maskData, zz + j * 2);
                        }
                        zz += next[i].lengthB;
                    } else
                    {
                        for (j = 0; j < next[i].lengthB + 6; j++)
                        {
                            next[i].children[j] = SnbdUtil.byte2Short(xls.maskData, zz + j * 2);
                        }
                        zz += next[i].lengthB + 6;
                    }
                    next[i].valueC = next[i].lengthB;
                }
            }
        }
        xls.layers[currentPage].options = next;
        xls.layers[currentPage].optionCount = numShapes;
        return 0;
    }
}
