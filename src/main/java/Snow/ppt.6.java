package Snow;
import java.io.UnsupportedEncodingException;

final class ppt extends FormatFilter {

    private static int readEntry(DataSource dataSource, int entryPointer, int msecDataPosition, int msecDataSize,
                                  int[] reg3, Spacing xspatial) {
        int result = 0;
        int listCount = 0;
        int pageIndex = 0;
        int currentPtr = msecDataPosition;
        while (currentPtr < msecDataPosition + msecDataSize) {
            Box entry = readRecordHeader(dataSource, entryPointer, currentPtr, reg3);
            currentPtr += 8;
            switch (entry.type & 0xFFFF) {
                case 1001:
                    xspatial.documentInfo = readDocumentSettings(dataSource, entryPointer, currentPtr, entry.length, reg3);
                    currentPtr += entry.length;
                    break;
                case 1002:
                    currentPtr += entry.length;
                    return 0;
                case 1010:
                    result = readTextRecords(dataSource, entryPointer, currentPtr, entry.length, reg3, xspatial);
                    currentPtr += entry.length;
                    break;
                case 1035:
                    xspatial.drawingGroup = readDataBlock(dataSource, entryPointer, currentPtr, reg3);
                    currentPtr += entry.length;
                    break;
                case 2000:
                    currentPtr += entry.length;
                    break;
                case 4057: {
                    int fontIndex = 0;
                    int brect = currentPtr;
                    while (brect - currentPtr < entry.length) {
                        Box entry2 = readRecordHeader(dataSource, entryPointer, brect, reg3);
                        brect += 8;
                        switch (entry2.type & 0xFFFF) {
                            case 4026:
                                if (fontIndex < 3 && entry2.length >= 0
                                        && entry2.length <= entry.length - (brect - currentPtr)) {
                                    byte[] b2 = new byte[entry2.length];
                                    result = office.readBytes(dataSource, entryPointer, brect, entry2.length, reg3, b2, 0);
                                    if (entry.instance == 3) {
                                        xspatial.headersFooters[0].strings[fontIndex].charCount = entry2.length / 2;
                                        try {
                                            xspatial.headersFooters[0].strings[fontIndex].text = new String(b2, 0, b2.length, "UTF-16LE");
                                        } catch (UnsupportedEncodingException e) {
                                            // ignore
                                        }
                                        xspatial.headersFooters[0].strings[fontIndex].valid = 1;
                                    }
                                    if (entry.instance == 4) {
                                        xspatial.headersFooters[1].strings[fontIndex].charCount = entry2.length / 2;
                                        try {
                                            xspatial.headersFooters[1].strings[fontIndex].text = new String(b2, 0, b2.length, "UTF-16LE");
                                        } catch (UnsupportedEncodingException e) {
                                            // ignore
                                        }
                                        xspatial.headersFooters[1].strings[fontIndex].valid = 1;
                                    }
                                    fontIndex++;
                                }
                                break;
                            case 4058:
                                if (entry.instance == 3) {
                                    xspatial.headersFooters[0].atom = new ShortPair();
                                    xspatial.headersFooters[0].atom.formatId = readShort(dataSource, entryPointer, brect, reg3);
                                    brect += 2;
                                    xspatial.headersFooters[0].atom.flags = readShort(dataSource, entryPointer, brect, reg3);
                                    brect += 2;
                                }
                                if (entry.instance == 4) {
                                    xspatial.headersFooters[1].atom = new ShortPair();
                                    xspatial.headersFooters[1].atom.formatId = readShort(dataSource, entryPointer, brect, reg3);
                                    brect += 2;
                                    xspatial.headersFooters[1].atom.flags = readShort(dataSource, entryPointer, brect, reg3);
                                    brect += 2;
                                }
                                break;
                        }
                        brect += entry2.length;
                    }
                    if (entry.instance == 3) {
                        xspatial.headersFooters[0].stringCount = fontIndex;
                    }
                    if (entry.instance == 4) {
                        xspatial.headersFooters[1].stringCount = fontIndex;
                    }
                    currentPtr += entry.length;
                    break;
                }
                case 4080:
                    if (entry.instance == 1) {
                        if (xspatial.masters != null) {
                            xspatial.masters = null;
                        }
                        int[] out = new int[1];
                        out[0] = listCount;
                        countPages(dataSource, entryPointer, currentPtr, entry.length, reg3, out);
                        listCount = out[0];
                        if (listCount > 0) {
                            xspatial.masters = new Layer[listCount];
                            for (int i = 0; i < xspatial.masters.length; i++) {
                                xspatial.masters[i] = new Layer();
                            }
                        }
                        xspatial.masterCount = listCount;
                        result = parseSlideTexts(dataSource, entryPointer, currentPtr, entry.length, reg3, xspatial.masters);
                        if (result < 0) {
                            return result;
                        }
                    }
                    if (entry.instance == 0) {
                        if (xspatial.slides != null) {
                            xspatial.slides = null;
                        }
                        int[] out = new int[1];
                        out[0] = listCount;
                        countPages(dataSource, entryPointer, currentPtr, entry.length, reg3, out);
                        listCount = out[0];
                        if (listCount > 0) {
                            xspatial.slides = new Layer[listCount];
                            for (int i = 0; i < xspatial.slides.length; i++) {
                                xspatial.slides[i] = new Layer();
                            }
                        }
                        xspatial.slideCount = listCount;
                        result = parseSlideTexts(dataSource, entryPointer, currentPtr, entry.length, reg3, xspatial.slides);
                        if (result < 0) {
                            return result;
                        }
                    }
                    if (entry.instance == 2) {
                        if (xspatial.notes != null) {
                            xspatial.notes = null;
                        }
                        int[] out = new int[1];
                        out[0] = listCount;
                        countPages(dataSource, entryPointer, currentPtr, entry.length, reg3, out);
                        listCount = out[0];
                        if (listCount > 0) {
                            xspatial.notes = new Layer[listCount];
                            for (int i = 0; i < xspatial.notes.length; i++) {
                                xspatial.notes[i] = new Layer();
                            }
                        }
                        xspatial.notesCount = listCount;
                        result = parseSlideTexts(dataSource, entryPointer, currentPtr, entry.length, reg3, xspatial.notes);
                        if (result < 0) {
                            return result;
                        }
                    }
                    pageIndex++;
                    currentPtr += entry.length;
                    break;
                default:
                    currentPtr += entry.length;
                    break;
            }
        }
        return result;
    }

    private static int readStrings(DataSource dataSource, int entryPointer, int xframePosition, int length,
                                   DecodeContext2 reg3, ExtraInfo xcontent) {
        int fontIndex = 0;
        int paraIndex = 0;
        int currentPtr = xframePosition;
        while (currentPtr - xframePosition < length) {
            Box entry = readRecordHeader(dataSource, entryPointer, currentPtr, reg3.sectorTable);
            currentPtr += 8;
            switch (entry.type & 0xFFFF) {
                case 4026: {
                    if (xcontent.strings != null && fontIndex < xcontent.strings.length && entry.length >= 0
                            && entry.length <= length - (currentPtr - xframePosition)) {
                        byte[] b2 = new byte[entry.length];
                        office.readBytes(dataSource, entryPointer, currentPtr, entry.length, reg3.sectorTable, b2, 0);
                        xcontent.strings[fontIndex].charCount = entry.length / 2;
                        try {
                            xcontent.strings[fontIndex].text = new String(b2, 0, b2.length, "UTF-16LE");
                        } catch (UnsupportedEncodingException e) {
                            // ignore
                        }
                        xcontent.strings[fontIndex].valid = 1;
                        fontIndex++;
                    }
                    currentPtr += entry.length;
                    break;
                }
                case 4058:
                    xcontent.atom = new ShortPair();
                    xcontent.atom.formatId = readShort(dataSource, entryPointer, currentPtr, reg3.sectorTable);
                    xcontent.atom.flags = readShort(dataSource, entryPointer, currentPtr + 2, reg3.sectorTable);
                    currentPtr += entry.length;
                    break;
                default:
                    currentPtr += entry.length;
                    break;
            }
        }
        xcontent.stringCount = fontIndex;
        return 0;
    }

    private static int readFrame(DataSource dataSource, int entryPointer, int xframePosition, int length,
                                  DecodeContext2 reg3) {
        int result = 0;
        Frame2 xframe = reg3.slideEntry;
        int currentPtr = xframePosition;
        while (currentPtr - xframePosition < length) {
            Box entry = readRecordHeader(dataSource, entryPointer, currentPtr, reg3.sectorTable);
            currentPtr += 8;
            switch (entry.type & 0xFFFF) {
                case 1007: {
                    if (entry.length > 24) {
                        entry.length = 24;
                    }
                    xframe.slideAtom = readBlipHeader(dataSource, entryPointer, currentPtr, reg3.sectorTable);
                    currentPtr += entry.length;
                    if (xframe.slideAtom.layout.geometry == 2 || xframe.slideAtom.layout.geometry == 3
                            || xframe.slideAtom.layout.geometry == 4) {
                        return 0;
                    }
                    break;
                }
                case 1036:
                    result = readStrings(dataSource, entryPointer, currentPtr, entry.length, reg3, reg3.slideEntry.drawingTexts);
                    currentPtr += entry.length;
                    break;
                case 2032: {
                    int[] matrix = new int[8];
                    for (int k = 0; k < 8; k++) {
                        matrix[k] = readInt(dataSource, entryPointer, currentPtr + k * 4, reg3.sectorTable);
                    }
                    xframe.hasColorScheme = 1;
                    xframe.colorScheme = matrix;
                    currentPtr += entry.length;
                    break;
                }
                case 4057:
                    result = readStrings(dataSource, entryPointer, currentPtr, entry.length, reg3, reg3.slideEntry.headersFooters);
                    currentPtr += entry.length;
                    break;
                default:
                    currentPtr += entry.length;
                    break;
            }
        }
        return result;
    }

    private static int readFormat(DataSource dataSource, int entryPointer, int xformatPosition, int length,
                                   DecodeContext2 reg3) {
        int paraCount = 0;
        int[] colorTable = null;
        int styleCount = 0;
        int textLength = 0;
        DocumentEntry xformat = reg3.masterEntry;
        int currentPtr = xformatPosition;
        xformat.textStyles = new Region[8];
        for (int k = 0; k < xformat.textStyles.length; k++) {
            xformat.textStyles[k] = new Region();
        }
        while (currentPtr - xformatPosition < length) {
            Box entry = readRecordHeader(dataSource, entryPointer, currentPtr, reg3.sectorTable);
            currentPtr += 8;
            switch (entry.type & 0xFFFF) {
                case 1007: {
                    if (entry.length > 24) {
                        entry.length = 24;
                    }
                    xformat.slideAtom = readBlipHeader(dataSource, entryPointer, currentPtr, reg3.sectorTable);
                    currentPtr += entry.length;
                    break;
                }
                case 1036: {
                    readStrings(dataSource, entryPointer, currentPtr, entry.length, reg3, xformat.drawingTexts);
                    currentPtr += entry.length;
                    break;
                }
                case 2032:
                    if (entry.instance == 1) {
                        colorTable = new int[8];
                        for (int k = 0; k < 8; k++) {
                            colorTable[k] = readInt(dataSource, entryPointer, currentPtr + k * 4, reg3.sectorTable);
                        }
                        xformat.hasColorScheme = 1;
                        xformat.colorScheme = colorTable;
                    }
                    currentPtr += entry.length;
                    break;
                case 4003:
                    if (paraCount < 8) {
                        xformat.textStyles[paraCount].textType = entry.instance;
                        int idx = entry.instance;
                        xformat.textStyles[paraCount] = parseParaTable(dataSource, entryPointer, currentPtr, entry.length, idx, paraCount, reg3.sectorTable);
                        xformat.textStyles[paraCount].textType = entry.instance;
                        paraCount++;
                    }
                    currentPtr += entry.length;
                    break;
                case 4026:
                    currentPtr += entry.length;
                    break;
                case 5000:
                    currentPtr += entry.length;
                    break;
                default:
                    currentPtr += entry.length;
                    break;
            }
        }
        xformat.hasColorScheme = styleCount;
        xformat.colorScheme = colorTable;
        xformat.styleCount = paraCount;
        return 0;
    }

    private static int readFontList(DataSource dataSource, int entryPointer, int xflistPosition, int length,
                                     DecodeContext2 reg3) {
        int paraCount = 0;
        int textLength = 0;
        DocumentEntry xformat = reg3.masterEntry;
        int currentPtr = xflistPosition;
        while (currentPtr - xflistPosition < length) {
            Box entry = readRecordHeader(dataSource, entryPointer, currentPtr, reg3.sectorTable);
            currentPtr += 8;
            switch (entry.type & 0xFFFF) {
                case 4003:
                    if (paraCount < 8) {
                        xformat.textStyles[paraCount].textType = entry.instance;
                        int idx = entry.instance;
                        xformat.textStyles[paraCount] = parseParaTable(dataSource, entryPointer, currentPtr, entry.length, idx, paraCount, reg3.sectorTable);
                        xformat.textStyles[paraCount].textType = entry.instance;
                        paraCount++;
                    }
                    currentPtr += entry.length;
                    break;
                default:
                    currentPtr += entry.length;
                    break;
            }
        }
        xformat.styleCount = paraCount;
        return 0;
    }

    private static int readStyle(DataSource dataSource, int entryPointer, int xstylePosition, int length,
                                  DecodeContext2 reg3) {
        int paraCount = 0;
        int[] colorTable = null;
        int styleCount = 0;
        DocumentEntry xformat = reg3.masterEntry;
        int currentPtr = xstylePosition;
        xformat.textStyles = new Region[8];
        for (int k = 0; k < xformat.textStyles.length; k++) {
            xformat.textStyles[k] = new Region();
        }
        while (currentPtr - xstylePosition < length) {
            Box entry = readRecordHeader(dataSource, entryPointer, currentPtr, reg3.sectorTable);
            currentPtr += 8;
            switch (entry.type & 0xFFFF) {
                case 1007: {
                    if (entry.length > 24) {
                        entry.length = 24;
                    }
                    xformat.slideAtom = readBlipHeader(dataSource, entryPointer, currentPtr, reg3.sectorTable);
                    int slideIndex = xformat.slideAtom.masterId;
                    if (slideIndex != 0) {
                        locateSection(dataSource, reg3, slideIndex);
                    }
                    currentPtr += entry.length;
                    break;
                }
                case 1036: {
                    readStrings(dataSource, entryPointer, currentPtr, entry.length, reg3, xformat.drawingTexts);
                    currentPtr += entry.length;
                    break;
                }
                case 2032:
                    if (entry.instance == 1) {
                        colorTable = new int[8];
                        for (int k = 0; k < 8; k++) {
                            colorTable[k] = readInt(dataSource, entryPointer, currentPtr + k * 4, reg3.sectorTable);
                        }
                        xformat.hasColorScheme = 1;
                        xformat.colorScheme = colorTable;
                    }
                    currentPtr += entry.length;
                    break;
                case 4003:
                    if (paraCount < 8) {
                        xformat.textStyles[paraCount].textType = entry.instance;
                        int val = entry.instance;
                        xformat.textStyles[paraCount] = parseParaTable(dataSource, entryPointer, currentPtr, entry.length, val, paraCount, reg3.sectorTable);
                        xformat.textStyles[paraCount].textType = entry.instance;
                        paraCount++;
                    }
                    currentPtr += entry.length;
                    break;
                case 4026:
                    currentPtr += entry.length;
                    break;
                case 5000:
                    currentPtr += entry.length;
                    break;
                default:
                    currentPtr += entry.length;
                    break;
            }
        }
        xformat.hasColorScheme = styleCount;
        xformat.colorScheme = colorTable;
        return 0;
    }

    private static int findSpan(DataSource dataSource, DecodeContext2 reg3, int[] page) {
        int result = 0;
        int entryCount = reg3.recordCount;
        int entryPointer = reg3.streamBase;
        for (int i = 0; i < entryCount; i++) {
            if (reg3.records[i].type == 1000) {
                int currentPtr = reg3.records[i].offset;
                int length = reg3.records[i].length;
                while (currentPtr < reg3.records[i].offset + length) {
                    Box entry = readRecordHeader(dataSource, entryPointer, currentPtr, reg3.sectorTable);
                    currentPtr += 8;
                    switch (entry.type & 0xFFFF) {
                        case 4080:
                            if (result == 1) {
                                countPages(dataSource, entryPointer, currentPtr, entry.length, reg3.sectorTable, page);
                            }
                            result++;
                            break;
                    }
                    currentPtr += entry.length;
                }
            }
        }
        return 0;
    }

    private static int buildEntries(DataSource dataSource, DecodeContext2 reg3) {
        int result = 0;
        int entryCount = reg3.recordCount;
        int entryPointer = reg3.streamBase;
        for (int i = 0; i < entryCount; i++) {
            if (reg3.records[i].type == 1000) {
                result++;
            }
        }
        reg3.documentCount = result;
        Spacing[] xroot = new Spacing[result];
        for (int k = 0; k < xroot.length; k++) {
            xroot[k] = new Spacing();
        }
        int idx = 0;
        for (int i = 0; i < entryCount; i++) {
            if (reg3.records[i].type == 1000) {
                xroot[idx].state = 0;
                readEntry(dataSource, entryPointer, reg3.records[i].offset, reg3.records[i].length, reg3.sectorTable, xroot[idx]);
                idx++;
            }
        }
        reg3.documents = xroot;
        return 0;
    }

    private static int readHeader(DataSource dataSource, DecodeContext2 reg3) {
        int result = 0;
        int entryCount = reg3.recordCount;
        int entryPointer = reg3.streamBase;
        for (int i = 0; i < entryCount; i++) {
            if (reg3.records[i].type == 1016 || reg3.records[i].type == 1006) {
                reg3.masterEntry.index = result;
                readFormat(dataSource, entryPointer, reg3.records[i].offset, reg3.records[i].length, reg3);
                result++;
                return 0;
            }
        }
        return 0;
    }

    private static int seekBody(DataSource dataSource, DecodeContext2 reg3) {
        int result = 0;
        int scanPageNum = 0;
        int entryCount = reg3.recordCount;
        int entryPointer = reg3.streamBase;
        int targetPage = reg3.documents[0].masterCount + reg3.slideEntry.pageIndex;
        for (int i = 0; i < entryCount; i++) {
            if (reg3.records[i].type == 1006 || reg3.records[i].type == 1016) {
                if (scanPageNum == targetPage && reg3.records[i].type == 1006) {
                    result = readFrame(dataSource, entryPointer, reg3.records[i].offset, reg3.records[i].length, reg3);
                    if (result < 0) {
                        return result;
                    }
                    return 0;
                }
                scanPageNum++;
            }
        }
        return 0;
    }

    private static int locateSection(DataSource dataSource, DecodeContext2 reg3, int slideIndex) {
        int result = 0;
        int scanPageNum = 0;
        int entryCount = reg3.recordCount;
        int entryPointer = reg3.streamBase;
        for (int i = 0; i < reg3.documents[0].masterCount; i++) {
            if (reg3.documents[0].masters[i].persist.slideId == slideIndex) {
                scanPageNum = i;
                break;
            }
        }
        for (int i = 0; i < entryCount; i++) {
            if (reg3.records[i].type == 1016) {
                if (scanPageNum == result) {
                    readFontList(dataSource, entryPointer, reg3.records[i].offset, reg3.records[i].length, reg3);
                    return 0;
                }
                result++;
            }
        }
        return 0;
    }

    private static int readTail(DataSource dataSource, DecodeContext2 reg3) {
        int result = 0;
        int entryCount = reg3.recordCount;
        int entryPointer = reg3.streamBase;
        for (int i = 0; i < entryCount; i++) {
            if (reg3.records[i].type == 1016 || reg3.records[i].type == 1006) {
                reg3.masterEntry.index = result;
                if (reg3.slideEntry.slideAtom.masterId == reg3.documents[0].masters[result].persist.slideId) {
                    if (reg3.records[i].type == 1016) {
                        readFormat(dataSource, entryPointer, reg3.records[i].offset, reg3.records[i].length, reg3);
                        return 0;
                    }
                    readStyle(dataSource, entryPointer, reg3.records[i].offset, reg3.records[i].length, reg3);
                    return 0;
                }
                result++;
            }
        }
        return 0;
    }

    private static int findFooter(DataSource dataSource, DecodeContext2 reg3) {
        int result = 0;
        int scanPageNum = 0;
        int currentPtr = 0;
        int length = 0;
        int entryCount = reg3.recordCount;
        int entryPointer = reg3.streamBase;
        int targetPage = reg3.documents[0].masterCount + reg3.slideEntry.pageIndex;
        for (int i = 0; i < entryCount; i++) {
            if (reg3.records[i].type == 1006 || reg3.records[i].type == 1016) {
                if (scanPageNum == targetPage && reg3.records[i].type == 1006) {
                    currentPtr = reg3.records[i].offset;
                    length = reg3.records[i].length;
                    while (currentPtr - reg3.records[i].offset < length) {
                        Box entry = readRecordHeader(dataSource, entryPointer, currentPtr, reg3.sectorTable);
                        currentPtr += 8;
                        switch (entry.type & 0xFFFF) {
                            case 1007:
                                reg3.slideEntry.slideAtom = readBlipHeader(dataSource, entryPointer, currentPtr, reg3.sectorTable);
                                return 0;
                        }
                        currentPtr += entry.length;
                    }
                    return 0;
                }
                scanPageNum++;
            }
        }
        return 0;
    }

    private static int parseDocument(DataSource dataSource, DecodeContext2 reg3) {
        int result = 0;
        clearSectors(reg3);
        dataSource.seekSafe(0, 0);
        BufferedRecordReader bsrc = new BufferedRecordReader(dataSource);
        return readStreams(dataSource, bsrc, reg3);
    }

    private static int parseFile(DataSource dataSource, DecodeContext2 reg3) {
        int result = 0;
        int entryCount = 0;
        result = parseDocument(dataSource, reg3);
        if (result <= 0) {
            return result;
        }
        parseRecordTree(dataSource, 0, reg3.streamLength, 0, reg3);
        reg3.recordCount = reg3.recordCount;
        releaseDocument(reg3);
        buildEntries(dataSource, reg3);
        return readHeader(dataSource, reg3);
    }

    private static int readCount(ShapeRecord msop, int[] recordNum) {
        for (int i = 0; i < msop.propertyCount; i++) {
            if (msop.properties[i].getId() == 135) {
                recordNum[0] = msop.properties[i].value;
                return 0;
            }
        }
        return 0;
    }

    private static int getOffset(int rectNum, int[] offset, int[] length, Spacing xspatial) {
        int currentOffset = 0;
        if (rectNum > xspatial.drawingGroup.blockCount || rectNum == 0) {
            offset[0] = 25;
            length[0] = xspatial.drawingGroup.blocks[0].size;
            return -1;
        }
        for (int i = 0; i < rectNum - 1; i++) {
            currentOffset += xspatial.drawingGroup.blocks[i].size;
        }
        offset[0] = currentOffset;
        length[0] = xspatial.drawingGroup.blocks[rectNum - 1].size;
        return 0;
    }

    private static int findMatching(ShapeRecord[] mspox, int texChildCount, ShapeRecord msop, int[] offset) {
        int findType = msop.placeholder.type;
        if (findType == 6) {
            findType = 0;
        }
        if (findType == 5) {
            findType = 1;
        }
        for (int i = 0; i < texChildCount; i++) {
            int childId = 0;
            for (int j = 0; j < mspox[i].propertyCount; j++) {
                if (mspox[i].properties[j].getId() == 128) {
                    childId = mspox[i].properties[j].value;
                    break;
                }
            }
            if (0 != childId && mspox[i].placeholder.type == findType) {
                for (int j = 0; j < mspox[i].propertyCount; j++) {
                    if (mspox[i].properties[j].getId() == 135) {
                        offset[0] = mspox[i].properties[j].value;
                        return 0;
                    }
                }
            }
        }
        return 0;
    }

    private static int countSlides(DataSource dataSource, DecodeContext2 reg3) {
        reg3.pageCount = 0;
        int result = parseFile(dataSource, reg3);
        if (result < 0) {
            return result;
        }
        resetDocumentEntry(reg3.baseEntry);
        reg3.pageCount = reg3.documents[0].slideCount;
        return reg3.pageCount;
    }

    private static int parsePages(DataSource dataSource, DecodeContext2 reg3) {
        int pageTotal = 0;
        int result = parseDocument(dataSource, reg3);
        if (result <= 0) {
            return result;
        }
        int treeResult = parseRecordTree(dataSource, 0, reg3.streamLength, 0, reg3);
        if (treeResult < 0) {
            return treeResult;
        }
        int[] page = new int[1];
        page[0] = pageTotal;
        int spanResult = findSpan(dataSource, reg3, page);
        int pages = page[0];
        if (spanResult < 0) {
            return spanResult;
        }
        reg3.pageCount = pages;
        clearSectors(reg3);
        return pages;
    }

    private static int countDocumentPages(DataSource dataSource) {
        int result = 0;
        try {
            DecodeContext2 reg3 = new DecodeContext2();
            reg3.records = new PageSlot[10240];
            for (int i = 0; i < reg3.records.length; i++) {
                reg3.records[i] = new PageSlot();
            }
            result = parsePages(dataSource, reg3);
        } catch (Exception e) {
            result = -38;
        }
        return result;
    }

    public static Integer ppt_get_pages(DataSource dataSource) {
        return new Integer(countDocumentPages(dataSource));
    }

    private static int selectPage(DataSource dataSource, int page, DecodeContext2 reg3) {
        int result = 0;
        if (reg3.documents != null) {
            int pageNumber = reg3.documents[0].masterCount + page & 0xFFFF;
        }
        resetRootEntry(reg3.slideEntry);
        reg3.slideEntry.pageIndex = page & 0xFFFF;
        findFooter(dataSource, reg3);
        int pageN = reg3.masterEntry.index;
        if (reg3.slideEntry.slideAtom.masterId != reg3.documents[0].masters[pageN].persist.slideId) {
            resetDocumentEntry(reg3.masterEntry);
            result = readTail(dataSource, reg3);
        }
        return seekBody(dataSource, reg3);
    }

    public ppt() {
    }

    @Override
    public int decompressImage(int left, Snowbnd top, DataSource right, String width) {
        return renderPage(left, top, right);
    }

    @Override
    public int getPages(DataSource right, Snowbnd left, String top) {
        return countDocumentPages(right);
    }

}
