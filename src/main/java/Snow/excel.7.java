package Snow;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;

final class excel extends FormatFilter {

    // Walks the drawing records up to end[0]: shape layout, embedded pictures and text boxes.
    private static int parseDrawing(XlsParseContext parseCtx, int[] end) {
        int base;
        int ret = 0;
        Point leftTop = new Point();
        Point leftBottom = new Point();
        Point rightBottom = new Point();
        Point rigthTop = new Point();
        int type = 0;
        int spId = 0;
        int remSize = 0;
        byte endFlag = 0;
        int[] dataSize = new int[1];
        byte[] data = null;
        byte[] dictionary = null;
        PictureBounds pictInf = new PictureBounds();
        int shapeIdx = 0;
        boolean bInUseGroup = false;
        int shapeId = 0;
        int groupNum = parseCtx.tileHeight;
        int drawingId = 0;
        short[] textAlign = new short[1];
        while (end[0] > parseCtx.yResolution) {
            short recInst = (short) ((readShort(parseCtx.maskData, parseCtx.yResolution) & 0xF));
            recInst = (short) ((readShort(parseCtx.maskData, parseCtx.yResolution) >> 4) & 0x0FFF);

            skip(parseCtx, 2, end);

            type = (readShort(parseCtx.maskData, parseCtx.yResolution)) & 0xFFFF;
            ret = skip(parseCtx, 2, end);

            remSize = readInt(parseCtx.maskData, parseCtx.yResolution);

            if (0xF000 == type) {            //0xF000
                ret = skip(parseCtx, 4, end);
                continue;
            } else if (0xF006 == type) {    // 0xF006
                ret = skip(parseCtx, 4, end);

                base = 0;
                base += 4;
                int startID = (readInt(parseCtx.maskData, parseCtx.yResolution + base)) & 0x0FFFFFFF;
                base += 4;
                shapeIdx = (readInt(parseCtx.maskData, parseCtx.yResolution + base)) & 0x0FFFFFFF;
                base += 4;
                base += 4;

                if (null != parseCtx.layers) {
                    parseCtx.tileCount = 0;
                    parseCtx.layers = null;
                }

                parseCtx.tileCount = shapeIdx;
                if (0 < shapeIdx && null == parseCtx.layers) {
                    parseCtx.layers = new ObjectRecord[shapeIdx + 500];
                    if (null == parseCtx.layers) {
                        return -1;
                    }
                    for (int i = 0; shapeIdx + 500 > i; i++) {
                        parseCtx.layers[i] = new ObjectRecord();
                        parseCtx.layers[i].position = new Point();
                        parseCtx.layers[i].size = new Point();
                        parseCtx.layers[i].anchor = new Point();
                    }
                }

                ret = skip(parseCtx, remSize, end);
                continue;
            } else if (0xF001 == type) {    //0xF001
                ret = skip(parseCtx, 4, end);
                bInUseGroup = true;
                continue;
            } else if (0xF002 == type) {    //0xF002
                ret = skip(parseCtx, 4, end);
                continue;
            } else if (0xF003 == type) {    //0xF003
                ret = skip(parseCtx, 4, end);
                continue;
            } else if (0xF004 == type) {    //0xF004
                groupNum++;
                bInUseGroup = true;
                ret = skip(parseCtx, 4, end);

                base = 0;
                continue;
            } else if (0xF008 == type) {    //0xF008
                ret = skip(parseCtx, 4, end);
                drawingId = (readInt(parseCtx.maskData, parseCtx.yResolution)) & 0xFFFFFFFF;
                ret = skip(parseCtx, 4, end);
                ret = skip(parseCtx, 4, end);

                base = 0;
                continue;
            } else if (0xF00B == type) {    //0xF00B
                if (true == bInUseGroup && 0 <= groupNum) {
                    applyGroupOptions(parseCtx, end, recInst, groupNum);
                }
                readShapeOptions(parseCtx, end);

                parseCtx.layers[parseCtx.frameCount].shapeNumber = ((shapeId & 0xFF) - 1);

                continue;
            } else if (0xF009 == type) {    //0xF009
                base = 1;
                ret = skip(parseCtx, 4, end);
                readInt(parseCtx.maskData, parseCtx.yResolution);
                ret = skip(parseCtx, 4, end);
                readInt(parseCtx.maskData, parseCtx.yResolution);
                ret = skip(parseCtx, 4, end);
                readInt(parseCtx.maskData, parseCtx.yResolution);
                ret = skip(parseCtx, 4, end);
                readInt(parseCtx.maskData, parseCtx.yResolution);
                ret = skip(parseCtx, 4, end);
                continue;
            } else if (0xF010 == type) {    //0xF010
                final int clientAnchor = 0;
                base = clientAnchor;
                if (groupNum >= 0) {
                    base = groupNum;
                }

                ret = skip(parseCtx, 4, end);

                if (8 == remSize) {
                    parseCtx.layers[base].anchor.x = (readInt(parseCtx.maskData, parseCtx.yResolution));
                    ret = skip(parseCtx, 4, end);
                    parseCtx.layers[base].anchor.y = (readInt(parseCtx.maskData, parseCtx.yResolution));
                    ret = skip(parseCtx, 4, end);
                } else if (18 == remSize) {
                    skip(parseCtx, 2, end);
                    int LCol = readUShort(parseCtx.maskData, parseCtx.yResolution);
                    skip(parseCtx, 2, end);
                    short LDx = readShort(parseCtx.maskData, parseCtx.yResolution);
                    skip(parseCtx, 2, end);
                    int LRow = readUShort(parseCtx.maskData, parseCtx.yResolution);
                    skip(parseCtx, 2, end);
                    short LDy = readShort(parseCtx.maskData, parseCtx.yResolution);
                    skip(parseCtx, 2, end);
                    int RCol = readUShort(parseCtx.maskData, parseCtx.yResolution);
                    skip(parseCtx, 2, end);
                    short RDx = readShort(parseCtx.maskData, parseCtx.yResolution);
                    skip(parseCtx, 2, end);
                    int RRow = readUShort(parseCtx.maskData, parseCtx.yResolution);
                    skip(parseCtx, 2, end);
                    short RDy = readShort(parseCtx.maskData, parseCtx.yResolution);
                    skip(parseCtx, 2, end);

                    leftTop.x = columnSpan(parseCtx, 0, LCol) + (int) (columnSpan(parseCtx, LCol, LCol + 1) * (LDx / 1024.0)) + parseCtx.header.origin.left;
                    rigthTop.x = columnSpan(parseCtx, 0, RCol) + (int) (columnSpan(parseCtx, RCol, RCol + 1) * (RDx / 1024.0)) + parseCtx.header.origin.left;
                    leftTop.y = rowSpan(parseCtx, 0, LRow) + (int) (rowSpan(parseCtx, LRow, LRow + 1) * (LDy / 256.0)) + parseCtx.header.origin.top;
                    leftBottom.y = rowSpan(parseCtx, 0, RRow) + (int) (rowSpan(parseCtx, RRow, RRow + 1) * (RDy / 256.0)) + parseCtx.header.origin.top;
                    parseCtx.layers[base].position.x = leftTop.x;
                    parseCtx.layers[base].position.y = leftTop.y;
                    parseCtx.layers[base].size.x = rigthTop.x - leftTop.x;
                    parseCtx.layers[base].size.y = leftBottom.y - leftTop.y;

                    if (0 == (parseCtx.layers[base].flags & 2)) {
                        if (0 != (parseCtx.layers[base].flags & 1)) {
                            parseCtx.header.groupOrigin.x = parseCtx.layers[base].position.x;
                            parseCtx.header.groupOrigin.y = parseCtx.layers[base].position.y;
                        }
                    }

                    if (parseCtx.header.extent.x < (parseCtx.layers[base].position.x + parseCtx.layers[base].size.x)) {
                        parseCtx.header.extent.x = parseCtx.layers[base].position.x + parseCtx.layers[base].size.x;
                    }

                    if (parseCtx.layers[base].position.y >= parseCtx.header.visibleTop && (parseCtx.layers[base].position.y + parseCtx.layers[base].size.y) <= parseCtx.header.visibleBottom) {
                        parseCtx.layers[base].position.y -= parseCtx.header.visibleTop;
                        if (parseCtx.header.extent.y < parseCtx.layers[base].position.y + parseCtx.layers[base].size.y) {
                            parseCtx.header.extent.y = parseCtx.layers[base].position.y + parseCtx.layers[base].size.y;
                        }
                    }

                    if (parseCtx.header.maxBottom < parseCtx.layers[base].position.y + parseCtx.layers[base].size.y) {
                        parseCtx.header.maxBottom = parseCtx.layers[base].position.y + parseCtx.layers[base].size.y;
                    }
                } else {
                    ret = skip(parseCtx, remSize, end);
                }
                continue;
            } else if (0xF007 == type) {    //0xF007
                skip(parseCtx, 4, end);
                endFlag = parseCtx.maskData[parseCtx.yResolution];
                skip(parseCtx, 1, end);
                skip(parseCtx, 1, end);
                skip(parseCtx, 16, end);
                skip(parseCtx, 2, end);
                parseCtx.fonts[parseCtx.frameCount].length = (readInt(parseCtx.maskData, parseCtx.yResolution));
                skip(parseCtx, 4, end);
                readInt(parseCtx.maskData, parseCtx.yResolution);
                skip(parseCtx, 4, end);
                skip(parseCtx, 4, end);
                skip(parseCtx, 1, end);
                byte nameLength = parseCtx.maskData[parseCtx.yResolution];
                skip(parseCtx, 1, end);
                skip(parseCtx, 1, end);
                ret = skip(parseCtx, 1, end);
                if (0 < nameLength) {
                    ret = skip(parseCtx, nameLength, end);
                }

                if (0 == endFlag) {
                    parseCtx.fonts[parseCtx.frameCount].length = Math.max(0, parseCtx.fonts[parseCtx.frameCount].length);
                    parseCtx.fonts[parseCtx.frameCount].bytes = new byte[parseCtx.fonts[parseCtx.frameCount].length];
                    parseCtx.frameCount++;
                }
                continue;
            } else if (0xF018 <= type && 0xF117 >= type) {    //0xF018 to 0xF117
                ret = skip(parseCtx, 4, end);
                if (2 !=

                        endFlag) {
                    if (3 !=

                            endFlag) {
                        if (4 != endFlag) {
                            if (5 == endFlag || 6 == endFlag || 7 == endFlag || 17 == endFlag || 18 == endFlag) {
                                final int defOffset = 17;
                                base = defOffset;

                                if (5 == endFlag & (recInst == 1131 || recInst == 1763)) {
                                    base += 16;
                                } else if (6 == endFlag & recInst == 1761) {
                                    base += 16;
                                } else if (7 == endFlag & recInst == 1961) {
                                    base += 16;
                                } else if (17 == endFlag &

                                        recInst == 1765) {
                                    base += 16;
                                } else if (18 == endFlag &

                                        (recInst == 1131 | recInst == 1763)) {
                                    base += 16;
                                }

                                ret = skip(parseCtx, base, end);

                                int available = Math.max(0, Math.min(remSize - base, end[0] - parseCtx.yResolution));
                                parseCtx.fonts[parseCtx.frameCount].length = Math.max(0, Math.min(parseCtx.fonts[parseCtx.frameCount].length, available));

                                parseCtx.fonts[parseCtx.frameCount].bytes = new byte[parseCtx.fonts[parseCtx.frameCount].length];

                                for (int i = 0; i < parseCtx.fonts[parseCtx.frameCount].length; i++) {
                                    parseCtx.fonts[parseCtx.frameCount].bytes[i] = parseCtx.maskData[parseCtx.yResolution];
                                    ret = skip(parseCtx, 1, end);
                                }
                                if (remSize - base > parseCtx.fonts[parseCtx.frameCount].length) {
                                    ret = skip(parseCtx, remSize - base - parseCtx.fonts[parseCtx.frameCount].length, end);
                                }

                                parseCtx.frameCount++;
                                continue;
                            }
                            ret = skip(parseCtx, remSize, end);
                            continue;
                        }
                    }

                }

                base = 33 + 17;
                skip(parseCtx, 16, end);

                if (2 ==

                        endFlag & recInst == 981) {
                    base += 16;
                    skip(parseCtx, 16, end);
                } else if (3 == endFlag & recInst == 535) {
                    base += 16;
                    skip(parseCtx, 16, end);
                } else if (4 == endFlag & recInst == 1347) {
                    base += 16;
                    skip(parseCtx, 16, end);
                }

                pictInf.totalSize = (readInt(parseCtx.maskData, parseCtx.yResolution));
                skip(parseCtx, 4, end);
                pictInf.bounds.x = (readInt(parseCtx.maskData, parseCtx.yResolution));
                skip(parseCtx, 4, end);
                pictInf.bounds.y = (readInt(parseCtx.maskData, parseCtx.yResolution));
                skip(parseCtx, 4, end);
                pictInf.bounds.width = (readInt(parseCtx.maskData, parseCtx.yResolution));
                skip(parseCtx, 4, end);
                pictInf.bounds.height = (readInt(parseCtx.maskData, parseCtx.yResolution));
                skip(parseCtx, 4, end);

                pictInf.extent.width = (readInt(parseCtx.maskData, parseCtx.yResolution));
                skip(parseCtx, 4, end);
                pictInf.extent.height = (readInt(parseCtx.maskData, parseCtx.yResolution));
                skip(parseCtx, 4, end);
                pictInf.dataSize = (readInt(parseCtx.maskData, parseCtx.yResolution));
                skip(parseCtx, 4, end);
                pictInf.compression = (byte) (parseCtx.maskData[parseCtx.yResolution] & 0xFF);
                skip(parseCtx, 1, end);
                pictInf.filter = (byte) (parseCtx.maskData[parseCtx.yResolution] & 0xFF);
                skip(parseCtx, 1, end);

                int picLength = Math.max(0, Math.min(remSize - base, end[0] - parseCtx.yResolution));
                data = new byte[picLength];
                for (int i = 0, max = picLength; i < max; i++) {
                    data[i] = parseCtx.maskData[parseCtx.yResolution];
                    skip(parseCtx, 1, end);
                }

                dataSize[0] = pictInf.dataSize;
                dictionary = Decompressor.inflate(data, dataSize);
                if (null == dictionary || 0 > dataSize[0]) {
                    continue;
                }
                dataSize[0] = Math.min(dataSize[0], dictionary.length);

                // 22-byte picture header followed by the inflated data
                parseCtx.fonts[parseCtx.frameCount].bytes = new byte[dataSize[0] + 22];

                if (2 == endFlag) {
                    parseCtx.fonts[parseCtx.frameCount].bytes[0] = (byte) ' ';
                    parseCtx.fonts[parseCtx.frameCount].bytes[1] = (byte) 'E';
                    parseCtx.fonts[parseCtx.frameCount].bytes[2] = (byte) 'M';
                    parseCtx.fonts[parseCtx.frameCount].bytes[3] = (byte) 'F';
                } else {
                    parseCtx.fonts[parseCtx.frameCount].bytes[0] = (byte) 0xD7;
                    parseCtx.fonts[parseCtx.frameCount].bytes[1] = (byte) 0xCD;
                    parseCtx.fonts[parseCtx.frameCount].bytes[2] = (byte) 0xC6;
                    parseCtx.fonts[parseCtx.frameCount].bytes[3] = (byte) 0x9A;
                }

                parseCtx.fonts[parseCtx.frameCount].bytes[4] = 0;
                parseCtx.fonts[parseCtx.frameCount].bytes[5] = 0;

                parseCtx.fonts[parseCtx.frameCount].bytes[6] = (byte) (pictInf.bounds.x & 0x00FF);
                parseCtx.fonts[parseCtx.frameCount].bytes[7] = (byte) ((pictInf.bounds.x >> 8) & 0x00FF);

                parseCtx.fonts[parseCtx.frameCount].bytes[8] = (byte) (pictInf.bounds.y & 0x00FF);
                parseCtx.fonts[parseCtx.frameCount].bytes[9] = (byte) ((pictInf.bounds.y >> 8) & 0x00FF);

                parseCtx.fonts[parseCtx.frameCount].bytes[10] = (byte) (pictInf.bounds.width & 0x00FF);
                parseCtx.fonts[parseCtx.frameCount].bytes[11] = (byte) ((pictInf.bounds.width >> 8) & 0x00FF);

                parseCtx.fonts[parseCtx.frameCount].bytes[12] = (byte) (pictInf.bounds.height & 0x00FF);
                parseCtx.fonts[parseCtx.frameCount].bytes[13] = (byte) ((pictInf.bounds.height >> 8) & 0x00FF);

                parseCtx.fonts[parseCtx.frameCount].bytes[14] = (byte) (pictInf.extent.width & 0x00FF);
                parseCtx.fonts[parseCtx.frameCount].bytes[15] = (byte) ((pictInf.extent.width >> 8) & 0x00FF);

                for (int i = 16; i < 22; i++) {
                    parseCtx.fonts[parseCtx.frameCount].bytes[i] = 0;
                }

                System.arraycopy(dictionary, 0, parseCtx.fonts[parseCtx.frameCount].bytes, 22, dataSize[0]);
                parseCtx.fonts[parseCtx.frameCount].length = 22 + dataSize[0];

                parseCtx.frameCount++;
                continue;
            } else if (0xF00A == type) {    //0xF00A
                base = 0;
                ret = skip(parseCtx, 4, end);
                shapeId = (readInt(parseCtx.maskData, parseCtx.yResolution));
                base = (readInt(parseCtx.maskData, parseCtx.yResolution + 4)) & 0xFFF;

                if (true == bInUseGroup && 0 <= groupNum) {
                    if (null == parseCtx.layers) {
                        parseCtx.layers = new ObjectRecord[shapeIdx + 500];
                        if (null == parseCtx.layers) {
                            return -1;
                        }
                        for (int i = 0; shapeIdx + 500 > i; i++) {
                            parseCtx.layers[i] = new ObjectRecord();
                            parseCtx.layers[i].position = new Point();
                            parseCtx.layers[i].size = new Point();
                            parseCtx.layers[i].anchor = new Point();
                        }
                    }

                    parseCtx.layers[groupNum].shapeId = shapeId;
                    parseCtx.layers[groupNum].flags = base;
                    parseCtx.layers[groupNum].shapeType = recInst;
                }

                ret = skip(parseCtx, 8, end);
                continue;
            } else if (0xF00D == type) {    //0xF00D
                skip(parseCtx, 4, end);

                int[] txtSize = new int[1];
                txtSize[0] = parseCtx.yResolution + 4;
                XLS_TXO xlsTxo[] = new XLS_TXO[1];

                ret = readTextObject(parseCtx, txtSize, textAlign, xlsTxo);
                parseCtx.layers[groupNum].textObject = xlsTxo[0];

                boolean bHardChar = (0 != (parseCtx.recordInfo.flags & 0x10)) ? true : false;
                boolean bOuterChar = 0 != (parseCtx.recordInfo.flags & 0x80);
                boolean sRichText = 0 != (parseCtx.recordInfo.flags & 8);

                boolean bNeedDraw = true;
                if (!bHardChar || bOuterChar || !sRichText && 0 != parseCtx.header.displayFlags) {
                    bNeedDraw = false;
                }

                if (1 ==

                        parseCtx.header.drawMode && null !=

                        parseCtx.layers[groupNum].textObject && true == bNeedDraw && (6 == parseCtx.recordInfo.objectType || 30 == parseCtx.recordInfo.objectType || 2 ==

                        parseCtx.recordInfo.objectType) && (parseCtx.recordInfo.objectId & 255) == (parseCtx.layers[groupNum].shapeId & 255) && 0 != parseCtx.layers[groupNum].textObject.textLength && null != parseCtx.layers[groupNum].textObject.text && parseCtx.header.currentPage ==

                        parseCtx.header.requestedPage) {

                    ImageFactory mkImg = new ImageFactory();
                    Image image = null;
                    if (0 < parseCtx.layers[groupNum].size.x && 0 < parseCtx.layers[groupNum].size.y) {
                        image = mkImg.createImage(parseCtx.header.component, 2 * parseCtx.layers[groupNum].size.x, parseCtx.layers[groupNum].size.y);
                    } else {
                        image = mkImg.createImage(parseCtx.header.component, parseCtx.header.width, parseCtx.header.height);
                    }

                    Graphics2D g = (Graphics2D) image.getGraphics();

                    g.setBackground(Color.white);

                    g.clearRect(0, 0, image.getWidth(null), image.getHeight(null));

                    g.setColor(Color.black);

                    Point position = new Point(0, 0);
                    int Width = parseCtx.layers[groupNum].size.x;

                    if (Width == 0) {
                        Width = parseCtx.header.width;
                    }

                    String singletxtbuf = new String();
                    int singletxtpos = 0;
                    int CHARTER = 0;
                    int worBreakStS = 0;
                    for (; CHARTER < parseCtx.layers[groupNum].textObject.runCount; CHARTER++) {

                        Font font = parseCtx.tags[parseCtx.layers[groupNum].textObject.runs[CHARTER].fontIndex].font;
                        if (null == font) {
                            font = createFont(parseCtx, parseCtx.tags[parseCtx.layers[groupNum].textObject.runs[CHARTER].fontIndex], 0);
                        }

                        g.setFont(font);
                        int str;
                        if (4 == (textAlign[0] & 4)) {
                            str = parseCtx.layers[groupNum].textObject.runs[CHARTER].charIndex;
                            int end1 = parseCtx.layers[groupNum].textObject.textLength;
                            if (CHARTER + 1 < parseCtx.layers[groupNum].textObject.runCount) {
                                end1 = parseCtx.layers[groupNum].textObject.runs[CHARTER + 1].charIndex;
                            }

                            singletxtbuf += parseCtx.layers[groupNum].textObject.text.substring(str, end1);

                            if (end1 > str) {
                                for (; str < end1; str++) {
                                    if ('\n' == singletxtbuf.charAt(singletxtpos)) {
                                        GlyphVector v = g.getFont().createGlyphVector(g.getFontRenderContext(), singletxtbuf.substring(worBreakStS, singletxtpos));
                                        Size size1 = new Size((v.getLogicalBounds().getWidth()), (v.getLogicalBounds().getHeight()));
                                        position.x = Width / 2 - (int) (size1.width / 2.0);
                                        g.drawGlyphVector(v, position.x, position.y + g.getFontMetrics().getAscent());
                                        Rectangle2D r2 = g.getFontMetrics().getStringBounds("\n", g);
                                        position.x = 0;
                                        position.y += (int) r2.getHeight();
                                        worBreakStS = singletxtpos + 1;
                                    }
                                    singletxtpos++;
                                }
                            }

                            if (0 != singletxtpos && CHARTER == parseCtx.layers[groupNum].textObject.runCount - 1 && str == end1) {
                                if ('\n' != singletxtbuf.charAt(singletxtpos - 1)) {
                                    GlyphVector v = g.getFont().createGlyphVector(g.getFontRenderContext(), singletxtbuf.substring(worBreakStS, end1));
                                    Size size1 = new Size((v.getLogicalBounds().getWidth()), (v.getLogicalBounds().getHeight()));
                                    position.x = Width / 2 - (int) (size1.width / 2.0);
                                    if (0 > position.x) {
                                        position.x = 0;
                                    }

                                    g.drawGlyphVector(v, position.x, position.y + g.getFontMetrics().getAscent());
                                }
                            }
                        } else {

                            str = parseCtx.layers[groupNum].textObject.runs[CHARTER].charIndex;
                            int end1 = parseCtx.layers[groupNum].textObject.textLength;
                            if (CHARTER + 1 < parseCtx.layers[groupNum].textObject.runCount) {
                                end1 = parseCtx.layers[groupNum].textObject.runs[CHARTER + 1].charIndex;
                            }

                            singletxtbuf = parseCtx.layers[groupNum].textObject.text.substring(str, end1);
                            worBreakStS = 0;
                            int worBreakEnd = 0;
                            singletxtpos = 0;

                            GlyphVector v = g.getFont().createGlyphVector(g.getFontRenderContext(), singletxtbuf.substring(0, 1));
                            Size size1 = new Size((v.getLogicalBounds().getWidth()), (v.getLogicalBounds().getHeight()));
                            for (; singletxtpos < singletxtbuf.length(); singletxtpos++) {
                                switch (singletxtbuf.charAt(singletxtpos)) {
                                    case '\n':
                                        if ('\n' == singletxtbuf.charAt(worBreakStS) && worBreakStS < singletxtpos) {
                                            position.y += (int) size1.height;
                                            worBreakStS++;
                                        }
                                        if (worBreakStS < singletxtpos) {
                                            v = g.getFont().createGlyphVector(g.getFontRenderContext(), singletxtbuf.substring(worBreakStS, singletxtpos));
                                            size1 = new Size((v.getLogicalBounds().getWidth()), (v.getLogicalBounds().getHeight()));
                                            g.drawGlyphVector(v, position.x, position.y + g.getFontMetrics().getAscent());
                                        }
                                        position.x = 0;
                                        position.y += (int) size1.height;
                                        worBreakStS = singletxtpos + 1;
                                        worBreakEnd = worBreakStS;
                                        break;
                                    case ' ':
                                        v = g.getFont().createGlyphVector(g.getFontRenderContext(), singletxtbuf.substring(worBreakStS, singletxtpos));
                                        size1 = new Size((v.getLogicalBounds().getWidth()), (v.getLogicalBounds().getHeight()));

                                        if (Width < size1.width + position.x) {
                                            v = g.getFont().createGlyphVector(g.getFontRenderContext(), singletxtbuf.substring(worBreakStS, worBreakEnd));
                                            size1 = new Size((v.getLogicalBounds().getWidth()), (v.getLogicalBounds().getHeight()));
                                            g.drawGlyphVector(v, position.x, position.y + g.getFontMetrics().getAscent());
                                            position.x = 0;
                                            position.y += (int) size1.height;
                                            worBreakStS = worBreakEnd;
                                        } else {
                                            if (singletxtpos == singletxtbuf.length() - 1) {
                                                for (; ('\n' == singletxtbuf.charAt(worBreakStS) && worBreakStS < singletxtpos); worBreakStS++) {
                                                    position.y += (int) size1.height;
                                                }

                                                v = g.getFont().createGlyphVector(g.getFontRenderContext(), singletxtbuf.substring(worBreakStS, singletxtpos + 1));
                                                size1 = new Size((v.getLogicalBounds().getWidth()), (v.getLogicalBounds().getHeight()));
                                                g.drawGlyphVector(v, position.x, position.y + g.getFontMetrics().getAscent());
                                                position.x += size1.width;
                                            } else {
                                                worBreakEnd = singletxtpos;
                                            }
                                        }
                                        break;
                                    default:
                                        v = g.getFont().createGlyphVector(g.getFontRenderContext(), singletxtbuf.substring(worBreakStS, singletxtpos));
                                        size1 = new Size((v.getLogicalBounds().getWidth()), (v.getLogicalBounds().getHeight()));

                                        if (singletxtpos == singletxtbuf.length() - 1) {
                                            for (; ('\n' == singletxtbuf.charAt(worBreakStS) && worBreakStS < singletxtpos); worBreakStS++) {
                                                position.y += (int) size1.height;
                                            }

                                            v = g.getFont().createGlyphVector(g.getFontRenderContext(), singletxtbuf.substring(worBreakStS, singletxtpos + 1));
                                            size1 = new Size((v.getLogicalBounds().getWidth()), (v.getLogicalBounds().getHeight()));
                                            g.drawGlyphVector(v, position.x, position.y + g.getFontMetrics().getAscent());
                                            position.x += size1.width;
                                        }
                                        break;
                                }
                            }
                        }
                    }
                    parseCtx.header.graphics.drawImage(image, parseCtx.layers[groupNum].position.x, parseCtx.layers[groupNum].position.y, parseCtx.layers[groupNum].position.x + Width, parseCtx.layers[groupNum].position.y + parseCtx.layers[groupNum].size.y, 0, 0, Width, parseCtx.layers[groupNum].size.y, null);
                }

                parseCtx.yResolution = txtSize[0];
                continue;
            } else if (0xF00F == type) {    //0xF00F
                ret = skip(parseCtx, 4, end);

                if (0 == (parseCtx.layers[groupNum].flags & 2) || 0 == (parseCtx.layers[groupNum].flags & 0x200)) {
                    ret = skip(parseCtx, remSize, end);
                    continue;
                }

                leftTop.x = (readInt(parseCtx.maskData, parseCtx.yResolution));
                ret = skip(parseCtx, 4, end);
                leftTop.y = (readInt(parseCtx.maskData, parseCtx.yResolution));
                ret = skip(parseCtx, 4, end);
                rigthTop.x = (readInt(parseCtx.maskData, parseCtx.yResolution));
                ret = skip(parseCtx, 4, end);
                rigthTop.y = (readInt(parseCtx.maskData, parseCtx.yResolution));
                ret = skip(parseCtx, 4, end);

                parseCtx.layers[groupNum].position.x = (int) (leftTop.x * parseCtx.header.scale / 91440.0) + parseCtx.header.groupOrigin.x;
                parseCtx.layers[groupNum].position.y = (int) (leftTop.y * parseCtx.header.scale / 100.0) + parseCtx.header.groupOrigin.y;
                parseCtx.layers[groupNum].size.x = (int) ((rigthTop.x - leftTop.x) * parseCtx.header.scale / 100.0);
                parseCtx.layers[groupNum].size.y = (int) ((rigthTop.y - leftTop.y) * parseCtx.header.scale / 72.0);
                continue;
            } else if (0x0000 == type) {    //0x0000
                parseCtx.yResolution = end[0];
                continue;
            } else {
                ret = skip(parseCtx, 4, end);
                ret = skip(parseCtx, remSize, end);
            }

        }
        parseCtx.tileHeight = groupNum;

        return ret;
    }
}
