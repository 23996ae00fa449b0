package Snow;
import java.io.UnsupportedEncodingException;

final class ppt extends FormatFilter {

    private static int parseLayoutRuns(DataSource source, int layer, int offset, int length, int[] spare, Layout outLayout) {
        byte[] data = new byte[2048];
        int spare3 = 0;
        int spare4 = 0;
        int spare5 = 0;
        int spare6 = -1;
        int spare7 = -1;
        int spare8 = -1;
        int spare9 = -1;
        int spare10 = -1;
        int spare11 = -1;
        int spare12 = -1;
        int spare13 = -1;
        int spare14 = -1;
        int spare15 = -1;
        int spare16 = -1;
        int spare17 = -1;
        int spare18 = -1;
        int offset2 = 0;
        int spare20 = 0;
        int spare21 = -1;
        int spare22 = 0;
        int spare23 = -1;
        int spare24 = -1;
        int spare25 = -1;
        short valG = -1;
        int spare26 = -1;
        int spare27 = -1;
        int spare28 = -1;
        short pairCount = -1;
        int[] levelsA = new int[64];
        int[] levelsB = new int[64];
        int spare29 = -1;
        int spare30 = -1;
        int matrixCount = 0;
        int tableCount = 0;
        int total = 0;
        Matrix[] matrixList = new Matrix[256];
        for (int spare1 = 0; spare1 < matrixList.length; spare1++) {
            matrixList[spare1] = new Matrix();
        }

        Tables2[] tableList = new Tables2[256];
        for (int spare1 = 0; spare1 < tableList.length; spare1++) {
            tableList[spare1] = new Tables2();
        }

        Matrix[] newMatrixList = null;
        Tables2[] newTableList = null;
        int layout = outLayout.id;
        if (length > data.length) {
            length = data.length;
        }
        office.readBytes(source, layer, offset, length, spare, data, 0);
        for (int size = readIntAt(data, offset2); total + size <= layout + 1 && offset2 < length && tableCount < tableList.length; size = readIntAt(data, offset2)) {
            int headerBase = readIntAt(data, offset2);
            offset2 += 4;
            total += headerBase;

            short level = readShortAt(data, offset2);
            offset2 += 2;
            int mask = readIntAt(data, offset2);
            offset2 += 4;
            short bulletFlags = -1;
            short bulletChar = -1;
            short bulletFont = -1;
            short bulletSize = -1;
            int bulletColor = -1;
            short alignment = -1;
            short lineSpacing = -1;
            short spaceBefore = -1;
            short spaceAfter = -1;
            short leftMargin = -1;
            short indent = -1;
            short wrapFlags = -1;
            short textDirection = -1;
            if (0 != (mask & 0x0F)) {
                bulletFlags = readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (mask & 0x80)) {
                bulletChar = readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (mask & 0x10)) {
                bulletFont = readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (mask & 0x40)) {
                bulletSize = readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (mask & 0x20)) {
                bulletColor = readIntAt(data, offset2);
                offset2 += 4;
            }
            if (0 != (mask & 0x0400)) { // the indent value also stands in for the alignment unless 0x0800 follows
                indent = alignment = readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (mask & 0x0800)) {
                alignment = readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (mask & 0x200)) {
                offset2 += 2;
            }
            if (0 != (mask & 0x100)) {
                leftMargin = readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (mask & 0x1000)) {
                lineSpacing = readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (mask & 0x2000)) {
                spaceBefore = readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (mask & 0x4000)) {
                spaceAfter = readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (mask & 0x8000)) {
                readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (mask & 0x100000)) {
                pairCount = readShortAt(data, offset2);
                offset2 += 2;
                if (pairCount > 64) {
                    pairCount = 64;
                }
                for (int i = 0; i < pairCount && offset2 + 4 <= length; i++) {
                    levelsA[i] = readShortAt(data, offset2);
                    offset2 += 2;
                    levelsB[i] = readShortAt(data, offset2);
                    offset2 += 2;
                }
            }
            if (0 != (mask & 0x010000)) {
                readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (mask & 0x0e0000)) {
                wrapFlags = readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (mask & 0x200000)) {
                textDirection = readShortAt(data, offset2);
                offset2 += 2;
            }
            tableList[tableCount].count = headerBase;
            tableList[tableCount].indentLevel = level;
            tableList[tableCount].bulletFlags = bulletFlags;
            tableList[tableCount].bulletChar = bulletChar;
            tableList[tableCount].bulletFont = bulletFont;
            tableList[tableCount].bulletSize = bulletSize;
            tableList[tableCount].bulletColor = bulletColor;
            tableList[tableCount].alignment = alignment;
            tableList[tableCount].lineSpacing = lineSpacing;
            tableList[tableCount].spaceBefore = spaceBefore;
            tableList[tableCount].spaceAfter = spaceAfter;
            tableList[tableCount].tabStopCount = pairCount;
            tableList[tableCount].tabStopPositions = (int[])levelsA.clone();
            tableList[tableCount].tabStopTypes = (int[])levelsB.clone();
            tableList[tableCount].leftMargin = leftMargin;
            tableList[tableCount].indent = indent;
            tableList[tableCount].wrapFlags = wrapFlags;
            tableList[tableCount].textDirection = textDirection;
            tableCount++;
        }
        outLayout.paraRunCount = tableCount;
        if (tableCount > 0) {
            newTableList = new Tables2[tableCount];
            for (int spare1 = 0; spare1 < newTableList.length; spare1++) {
                newTableList[spare1] = new Tables2(tableList[spare1]);
            }
        }

        while (offset2 < length && matrixCount < matrixList.length) {
            short fontStyle = -1;
            short fontSize = -1;
            int color = -1;
            short fontRef = -1;
            short symbolFont = -1;
            short position = 0;
            int runLength = readIntAt(data, offset2);
            offset2 += 4;
            short styleMask = readShortAt(data, offset2);
            offset2 += 2;
            short fieldMask = readShortAt(data, offset2);
            offset2 += 2;
            if (0 != styleMask) {
                fontStyle = readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (fieldMask & 0x01)) {
                fontRef = readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (fieldMask & 0x20)) {
                valG = readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (fieldMask & 0x40)) {
                readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (fieldMask & 0x80)) {
                symbolFont = readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (fieldMask & 0x02)) {
                fontSize = readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (fieldMask & 0x04)) {
                color = readIntAt(data, offset2);
                offset2 += 4;
            }
            if (0 != (fieldMask & 0x08)) {
                position = readShortAt(data, offset2);
                offset2 += 2;
            }

            matrixList[matrixCount].count = runLength;
            matrixList[matrixCount].style = fontStyle;
            matrixList[matrixCount].fontSize = fontSize;
            matrixList[matrixCount].color = color;
            matrixList[matrixCount].fontRef = fontRef;
            matrixList[matrixCount].eastAsianFont = valG;
            matrixList[matrixCount].symbolFont = symbolFont;
            matrixList[matrixCount].position = position;
            matrixCount++;
        }

        outLayout.charRunCount = matrixCount;
        if (matrixCount > 0) {
            newMatrixList = new Matrix[matrixCount];
            for (int spare1 = 0; spare1 < newMatrixList.length; spare1++) {
                newMatrixList[spare1] = new Matrix(matrixList[spare1]);
            }
        }

        outLayout.charRuns = newMatrixList;
        outLayout.paraRuns = newTableList;
        return 0;
    }

    private static Region parseParaTable(DataSource source, int layer, int offset, int length, int off2, int length2, int[] spare) {
        byte[] data = new byte[1024];
        int spare3 = 0;
        int tableSize2 = 0;
        Region out = null;
        int offset2 = 0;
        int spare5 = 0;
        int spare6 = 0;
        int spare4 = 0;
        int spare1 = 0;
        if (length > data.length) {
            length = data.length;
        }
        office.readBytes(source, layer, offset, length, spare, data, 0);
        short indentLevels = readShortAt(data, offset2);
        offset2 += 2;
        if (indentLevels <= 0) {
            return out;
        }
        BulletLevel[] bullets;
        bullets = new BulletLevel[indentLevels];
        for (spare3 = 0; spare3 < bullets.length; spare3++) {
            bullets[spare3] = new BulletLevel();
        }

        if (off2 < 5) {
            bullets[0].bulletFlags = 0;
            bullets[0].bulletChar = 8226; // 0x2022 - bullet character
            bullets[0].bulletFont = 0;
            bullets[0].bulletSize = 100;
            bullets[0].bulletColor = 0;
            bullets[0].alignment = 0;
            bullets[0].lineSpacing = 100;
            bullets[0].spaceBefore = 0;
            bullets[0].spaceAfter = 0;
            bullets[0].leftMargin = 0;
            bullets[0].indent = 0;
            bullets[0].defaultTabSize = 576;
            bullets[0].tabStopCount = -1;
            bullets[0].wrapFlags = 7;
            bullets[0].textDirection = 0;
            bullets[0].charStyle = 0;
            bullets[0].fontRef = 0;
            bullets[0].eastAsianFont = -1;
            bullets[0].symbolFont = 0;
            bullets[0].fontSize = 44;
            bullets[0].color = 0;
            bullets[0].position = 0;
            bullets[0].tabStopPositions = new int[64];
            bullets[0].tabStopTypes = new int[64];
        } else {
            bullets[0].bulletFlags = -1;
            bullets[0].bulletChar = -1;
            bullets[0].bulletFont = -1;
            bullets[0].bulletSize = -1;
            bullets[0].bulletColor = -1;
            bullets[0].alignment = -1;
            bullets[0].lineSpacing = -1;
            bullets[0].spaceBefore = -1;
            bullets[0].spaceAfter = -1;
            bullets[0].leftMargin = -1;
            bullets[0].indent = -1;
            bullets[0].defaultTabSize = -1;
            bullets[0].tabStopCount = -1;
            bullets[0].wrapFlags = -1;
            bullets[0].textDirection = -1;
            bullets[0].charStyle = -1;
            bullets[0].fontRef = -1;
            bullets[0].eastAsianFont = -1;
            bullets[0].symbolFont = -1;
            bullets[0].fontSize = -1;
            bullets[0].color = -1;
            bullets[0].position = -1;
            bullets[0].tabStopPositions = new int[64];
            bullets[0].tabStopTypes = new int[64];
        }

        for (spare3 = 0; spare3 < indentLevels; spare3++) {
            if (off2 < 5) {
                spare4 = spare3;
            } else {
                if (readShortAt(data, offset2) >= indentLevels) {
                    spare4 = indentLevels - 1;
                }

                offset2 += 2;
            }

            spare1 = readIntAt(data, offset2);
            offset2 += 4;
            bullets[spare3].bulletFlags = bullets[0].bulletFlags;
            if ((spare1 & 0x0F) != 0) {
                bullets[spare3].bulletFlags = readShortAt(data, offset2);
                bullets[spare3].bulletFlags &= 0xFFFF;
                offset2 += 2;
            }

            bullets[spare3].bulletChar = bullets[0].bulletChar;
            if ((spare1 & 0x80) != 0) {
                bullets[spare3].bulletChar = readShortAt(data, offset2);
                bullets[spare3].bulletChar &= 0xFFFF;
                offset2 += 2;
            }

            bullets[spare3].bulletFont = bullets[0].bulletFont;
            if ((spare1 & 0x10) != 0) {
                bullets[spare3].bulletFont = readShortAt(data, offset2);
                bullets[spare3].bulletFont &= 0xFFFF;
                offset2 += 2;
            }

            bullets[spare3].bulletSize = bullets[0].bulletSize;
            if ((spare1 & 0x40) != 0) {
                bullets[spare3].bulletSize = readShortAt(data, offset2);
                bullets[spare3].bulletSize &= 0xFFFF;
                offset2 += 2;
            }

            bullets[spare3].bulletColor = bullets[0].bulletColor;
            if ((spare1 & 0x20) != 0) {
                bullets[spare3].bulletColor = readIntAt(data, offset2);
                offset2 += 4;
            }

            bullets[spare3].alignment = bullets[0].alignment;
            if ((spare1 & 0x0800) != 0) {
                bullets[spare3].alignment = readShortAt(data, offset2);
                bullets[spare3].alignment &= 0xFFFF;
                offset2 += 2;
            }

            bullets[spare3].lineSpacing = bullets[0].lineSpacing;
            if ((spare1 & 0x1000) != 0) {
                bullets[spare3].lineSpacing = readShortAt(data, offset2);
                bullets[spare3].lineSpacing &= 0xFFFF;
                offset2 += 2;
            }

            bullets[spare3].spaceBefore = bullets[0].spaceBefore;
            if ((spare1 & 0x2000) != 0) {
                bullets[spare3].spaceBefore = readShortAt(data, offset2);
                bullets[spare3].spaceBefore &= 0xFFFF;
                offset2 += 2;
            }

            bullets[spare3].spaceAfter = bullets[0].spaceAfter;
            if ((spare1 & 0x4000) != 0) {
                bullets[spare3].spaceAfter = readShortAt(data, offset2);
                bullets[spare3].spaceAfter &= 0xFFFF;
                offset2 += 2;
            }

            bullets[spare3].leftMargin = 0;
            if (0 != (spare1 & 0x100)) {
                bullets[spare3].leftMargin = readShortAt(data, offset2);
                bullets[spare3].leftMargin &= 0xFFFF;
                offset2 += 2;
            }

            bullets[spare3].indent = 0;
            if (0 != (spare1 & 0x0400)) {
                bullets[spare3].indent = readShortAt(data, offset2);
                bullets[spare3].indent &= 0xFFFF;
                offset2 += 2;
            }

            bullets[spare3].defaultTabSize = 576;
            if (0 != (spare1 & 0x8000)) {
                bullets[spare3].defaultTabSize = readShortAt(data, offset2);
                bullets[spare3].defaultTabSize &= 0xFFFF;
                offset2 += 2;
            }

            bullets[spare3].tabStopCount = bullets[0].tabStopCount;
            bullets[spare3].tabStopPositions = (int[])bullets[0].tabStopPositions.clone();
            bullets[spare3].tabStopTypes = (int[])bullets[0].tabStopTypes.clone();
            if (0 != (spare1 & 0x100000)) {
                bullets[spare3].tabStopCount = readShortAt(data, offset2);
                bullets[spare3].tabStopCount &= 0xFFFF;
                offset2 += 2;
                if (bullets[spare3].tabStopCount > 64) {
                    bullets[spare3].tabStopCount = 64;
                }

                for (spare6 = 0; spare6 < bullets[spare3].tabStopCount && offset2 + 4 <= length; spare6++) {
                    bullets[spare3].tabStopPositions[spare6] = readShortAt(data, offset2);
                    bullets[spare3].tabStopPositions[spare6] &= 0xFFFF;
                    offset2 += 2;
                    bullets[spare3].tabStopTypes[spare6] = readShortAt(data, offset2);
                    bullets[spare3].tabStopTypes[spare6] &= 0xFFFF;
                    offset2 += 2;
                }
            }

            if (0 != (spare1 & 0x010000)) {
                spare5 = readShortAt(data, offset2);
                offset2 += 2;
            }

            bullets[spare3].wrapFlags = 7;
            if (0 != (spare1 & 0x0e0000)) {
                bullets[spare3].wrapFlags = readShortAt(data, offset2);
                bullets[spare3].wrapFlags &= 0xFFFF;
                offset2 += 2;
            }

            bullets[spare3].textDirection = 0;
            if (0 != (spare1 & 0x200000)) {
                bullets[spare3].textDirection = readShortAt(data, offset2);
                bullets[spare3].textDirection &= 0xFFFF;
                offset2 += 2;
            }

            spare1 = readIntAt(data, offset2);
            offset2 += 4;
            bullets[spare3].charStyle = bullets[0].charStyle;
            if ((spare1 & 0x1e00) != 0) {
                bullets[spare3].charStyle = readShortAt(data, offset2);
                bullets[spare3].charStyle &= 0xFFFF;
                offset2 += 2;
            }

            bullets[spare3].fontRef = bullets[0].fontRef;
            if ((spare1 & 0x010000) != 0) {
                bullets[spare3].fontRef = readShortAt(data, offset2);
                bullets[spare3].fontRef &= 0xFFFF;
                offset2 += 2;
            }

            bullets[spare3].eastAsianFont = bullets[0].eastAsianFont;
            if ((spare1 & 0x200000) != 0) {
                bullets[spare3].eastAsianFont = readShortAt(data, offset2);
                bullets[spare3].eastAsianFont &= 0xFFFF;
                offset2 += 2;
            }

            if ((spare1 & 0x400000) != 0) {
                bullets[spare3].ansiFont = readShortAt(data, offset2);
                bullets[spare3].ansiFont &= 0xFFFF;
                offset2 += 2;
            }

            bullets[spare3].symbolFont = bullets[0].symbolFont;
            if ((spare1 & 0x800000) != 0) {
                bullets[spare3].symbolFont = readShortAt(data, offset2);
                bullets[spare3].symbolFont &= 0xFFFF;
                offset2 += 2;
            }

            bullets[spare3].fontSize = bullets[0].fontSize;
            if ((spare1 & 0x020000) != 0) {
                bullets[spare3].fontSize = readShortAt(data, offset2);
                bullets[spare3].fontSize &= 0xFFFF;
                offset2 += 2;
            }

            bullets[spare3].color = bullets[0].color;
            if ((spare1 & 0x040000) != 0) {
                bullets[spare3].color = readIntAt(data, offset2);
                offset2 += 4;
            }

            bullets[spare3].position = bullets[0].position;
            if ((spare1 & 0x080000) != 0) {
                bullets[spare3].position = readShortAt(data, offset2);
                bullets[spare3].position &= 0xFFFF;
                offset2 += 2;
            }

            if (offset2 >= length) {
                break;
            }
        }

        out = new Region();
        out.levels = bullets;
        out.levelCount = indentLevels;
        return out;
    }


    private static int countPages(DataSource dataSource, int layer, int offsetDoc, int lengthDoc, int[] spare, int[] out) {
        int cnt = 0;
        Box box = null;
        int offset2 = offsetDoc;
        while (offset2 - offsetDoc < lengthDoc) {
            box = readRecordHeader(dataSource, layer, offset2, spare);
            offset2 += (1 * 4 + 1 * 4);
            if (box.length < 0 || box.length > lengthDoc - (offset2 - offsetDoc)) {
                break;
            }
            switch (box.type) {

                case 1011:
                    ++cnt;
                    break;

                default:
                    break;
            }

            offset2 += box.length;
        }

        out[0] = cnt;
        return 0;
    }

    private static int parseSlideTexts(DataSource dataSource, int layer, int offsetDoc, int lengthDoc, int[] spare, Layer[] pages) {
        int result = 0;
        int layout = 0;
        int currentpara = 0;
        int layout2 = 0;
        int currentLayoutRecord = 0;
        Layout[] layouts = null;
        int currentparaRec = -1;
        int tmp = 0;
        int offset = offsetDoc;
        Box box = null;

        while (offset - offsetDoc < lengthDoc) {
            box = readRecordHeader(dataSource, layer, offset, spare);

            offset += (1 * 4 + 1 * 4);
            if (box.length < 0 || box.length > lengthDoc - (offset - offsetDoc)) {
                break;
            }

            switch (box.type & 0xFFFF) {

                case 1011:
                    ++currentparaRec;
                    byte[] atomData = new byte[20];
                    result = office.readBytes(dataSource, layer, offset, 20, spare, atomData, 0);
                    pages[currentparaRec].atom.persistRef = readIntAt(atomData, 0);
                    pages[currentparaRec].atom.flags = readIntAt(atomData, 4);
                    pages[currentparaRec].atom.textCount = readIntAt(atomData, 8);
                    pages[currentparaRec].atom.slideId = readIntAt(atomData, 12);
                    pages[currentparaRec].atom.reserved = readIntAt(atomData, 16);
                    layout = pages[currentparaRec].atom.textCount;
                    if (pages[currentparaRec].layouts != null)
                        pages[currentparaRec].layouts = null;
                    pages[currentparaRec].layouts = null;
                    if (layout != 0) {
                        layouts = new Layout[layout];
                        for (layout2 = 0; layout2 < layouts.length; layout2++) {
                            layouts[layout2] = new Layout();
                        }
                        pages[currentparaRec].layouts = layouts;
                        currentLayoutRecord = -1;
                    }
                    break;

                case 3999:
                    ++currentLayoutRecord;
                    tmp = readInt(dataSource, layer, offset, spare);
                    if (layouts != null && currentLayoutRecord >= 0 && currentLayoutRecord < layout) {
                        layouts[currentLayoutRecord].textType = tmp;
                        layouts[currentLayoutRecord].id = 0;
                        layouts[currentLayoutRecord].text = null;
                        layouts[currentLayoutRecord].paraRunCount = 0;
                        layouts[currentLayoutRecord].paraRuns = null;
                        layouts[currentLayoutRecord].charRunCount = 0;
                        layouts[currentLayoutRecord].charRuns = null;
                    }
                    offset += 4;
                    continue;

                case 4000:
                    if (currentLayoutRecord >= 0 && currentLayoutRecord < layout) {
                        int len = box.length;
                        byte[] lbuf = new byte[len];
                        result = office.readBytes(dataSource, layer, offset, len, spare, lbuf, 0);
                        layouts[currentLayoutRecord].id = len / 2;
                        try {
                            layouts[currentLayoutRecord].text = new String(lbuf, 0, lbuf.length, "UTF-16LE");
                        }
                        catch (UnsupportedEncodingException e) {
                        }
                        layouts[currentLayoutRecord].encoding = 1;
                    }
                    break;

                case 4008:
                    if (currentLayoutRecord >= 0 && currentLayoutRecord < layout) {
                        int len = box.length & 0xffff;
                        byte[] lbuf = new byte[len];
                        result = office.readBytes(dataSource, layer, offset, len, spare, lbuf, 0);
                        layouts[currentLayoutRecord].id = len;
                        try {
                            layouts[currentLayoutRecord].text = new String(lbuf, 0, lbuf.length, "US-ASCII");
                        }
                        catch (UnsupportedEncodingException e) {
                        }
                        layouts[currentLayoutRecord].encoding = 0;
                    }
                    break;

                case 4056:
                    tmp = readInt(dataSource, layer, offset, spare);
                    layouts[currentLayoutRecord].fieldPosition = tmp;
                    layouts[currentLayoutRecord].fieldKind = 3;
                    offset += 4;
                    continue;

                case 4087:
                    tmp = readInt(dataSource, layer, offset, spare);
                    int format = readInt(dataSource, layer, offset + 4, spare);
                    layouts[currentLayoutRecord].fieldPosition = tmp;
                    layouts[currentLayoutRecord].fieldFormat = format;
                    layouts[currentLayoutRecord].fieldKind = 1;
                    offset += 8;
                    continue;

                case 4088:
                    tmp = readInt(dataSource, layer, offset, spare);
                    layouts[currentLayoutRecord].fieldPosition = tmp;
                    layouts[currentLayoutRecord].fieldKind = 1;
                    layouts[currentLayoutRecord].fieldFormat = -1;
                    offset += 4;
                    continue;

                case 4090:
                    tmp = readInt(dataSource, layer, offset, spare);
                    layouts[currentLayoutRecord].fieldPosition = tmp;
                    layouts[currentLayoutRecord].fieldKind = 2;
                    offset += 4;
                    continue;

                case 4001:
                    if (currentLayoutRecord >= 0 && currentLayoutRecord < layout) {
                        result = parseLayoutRuns(dataSource, layer, offset, box.length, spare, layouts[currentLayoutRecord]);
                        if (result < 0)
                            return result;
                    }
                    break;

                default:
                    break;
            }

            offset += box.length;
        }

        return result;
    }

    private static int applyDefaults(Layout page, Region paraTable)
    {
        int i = 0;
        int j = 0;

        page.paraRunCount = 1;
        page.paraRuns = new Tables2[page.paraRunCount];
        for (i = 0; i < page.paraRuns.length; i++)
        {
            page.paraRuns[i] = new Tables2();
        }

        if (page.paraRuns == null)
        {
            return -1;
        }
        page.paraRuns[0].count = page.id;
        page.paraRuns[0].indentLevel = 0;
        page.paraRuns[0].alignment = paraTable.levels[0].alignment;
        page.paraRuns[0].bulletChar = paraTable.levels[0].bulletChar;
        page.paraRuns[0].bulletColor = paraTable.levels[0].bulletColor;
        page.paraRuns[0].bulletFlags = paraTable.levels[0].bulletFlags;
        page.paraRuns[0].bulletFont = paraTable.levels[0].bulletFont;
        page.paraRuns[0].bulletSize = paraTable.levels[0].bulletSize;
        page.paraRuns[0].indent = paraTable.levels[0].indent;
        page.charRunCount = 1;
        page.charRuns = new Matrix[page.charRunCount];
        for (j = 0; j < page.charRuns.length; j++)
        {
            page.charRuns[j] = new Matrix();
        }

        if (page.charRuns == null)
        {
            return -1;
        }
        page.charRuns[0].style = paraTable.levels[0].charStyle;
        page.charRuns[0].fontSize = paraTable.levels[0].fontSize;
        page.charRuns[0].color = paraTable.levels[0].color;
        page.charRuns[0].fontRef = paraTable.levels[0].fontRef;
        page.charRuns[0].count = page.id;
        return 0;
    }

    private static int resolveDefaults(Layout page, Region paraTable)
    {
        int level = 0;
        int i = 0;
        int len = 0;
        int j = 0;

        for (i = 0; i < page.paraRunCount; i++)
        {
            level = levelIndex(paraTable, page.paraRuns[i].indentLevel);
            if (page.paraRuns[i].alignment == -1)
            {
                page.paraRuns[i].alignment = paraTable.levels[level].alignment;
            }
            if (page.paraRuns[i].bulletChar == -1)
            {
                page.paraRuns[i].bulletChar = paraTable.levels[level].bulletChar;
            }
            if (page.paraRuns[i].bulletColor == -1)
            {
                page.paraRuns[i].bulletColor = paraTable.levels[level].bulletColor;
            }
            if (page.paraRuns[i].bulletFlags == -1)
            {
                page.paraRuns[i].bulletFlags = paraTable.levels[level].bulletFlags;
            }
            if (page.paraRuns[i].bulletFont == -1)
            {
                page.paraRuns[i].bulletFont = paraTable.levels[level].bulletFont;
            }
            if (page.paraRuns[i].bulletSize == -1)
            {
                page.paraRuns[i].bulletSize = paraTable.levels[level].bulletSize;
            }
            if (page.paraRuns[i].indent == -1)
            {
                page.paraRuns[i].indent = paraTable.levels[level].indent;
            }
        }

        level = levelIndex(paraTable, page.paraRuns[0].indentLevel);
        len = page.paraRuns[0].count;
        for (j = 0; j < page.charRunCount; j++)
        {
            if (page.charRuns[j].style == -1)
            {
                page.charRuns[j].style = paraTable.levels[level].charStyle;
            }
            if (page.charRuns[j].fontSize == -1)
            {
                page.charRuns[j].fontSize = paraTable.levels[level].fontSize;
            }
            if (page.charRuns[j].color == -1)
            {
                page.charRuns[j].color = paraTable.levels[level].color;
            }
            if (page.charRuns[j].fontRef == -1)
            {
                page.charRuns[j].fontRef = paraTable.levels[level].fontRef;
            }

            len += page.charRuns[j].count;
        }

        return 0;
    }

    private static int levelIndex(Region paraTable, int level)
    {
        if (level < 0)
        {
            return 0;
        }
        if (level >= paraTable.levels.length)
        {
            return paraTable.levels.length - 1;
        }
        return level;
    }

}
