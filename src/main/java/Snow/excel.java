/*
 * Renders one page of a legacy binary spreadsheet into a bitmap, or into a stream of text, lines
 * and pictures when text extraction is on, and counts its pages. openWorkbook and extractText
 * first locate the workbook stream inside the compound file. paginate then runs readRecords in a
 * measuring pass to size each sheet and find the requested page, and a second readRecords pass
 * draws cells, borders, headers, footers, pictures and shapes. All state travels in one
 * XlsParseContext: maskData is a sliding window over the stream whose absolute position is
 * xResolution plus yResolution, and header holds the drawing surface, the cell cursor and the page
 * geometry. Row data is copied into packedData and dispatched record by record through
 * processRecords to the cell readers, which share the cursor fields and must restore them after
 * each cell.
 */
package Snow;
import java.awt.Color;
import java.awt.Font;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Locale;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Point;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.awt.AlphaComposite;
import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.awt.font.GlyphVector;

import java.awt.Rectangle;
import java.awt.Image;
import java.awt.geom.Rectangle2D;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;
import static Snow.SnbdUtil.byte2Short;
final class excel extends FormatFilter {


    // Copies the rendered image into the display dib if there is one, then releases the drawing state.
    private static int renderToDib(Snowbnd band, SheetState sheet, final Dib dib) {
        // result stays 0 when the band has neither a palette nor pixel memory, so the copy is
        // skipped but the cleanup below still runs.
        int result = 0;
        if (null != band.dis_dib.pRgb || null != band.dis_dib.dib_ptr) {
            // The dib's height and width are passed in that order, and whatever getImageData
            // returns goes back to the caller unchanged.
            result = sheet.pathBuilder.getImageData(band, dib.header.biHeight, dib.header.biWidth);
        }
        sheet.graphics.finalize();
        sheet.graphics = null;
        sheet.pathBuilder = null;
        sheet.fontA = null;
        sheet.dib.dib_ptr = null;
        sheet.dib.pRgb = null;
        sheet.dib = null;
        sheet.fillRule = 0;
        return result;
    }

    private static int getAdvance(final XlsParseContext ctx) {
        int i;
        if (ctx.header.originY < ctx.segments[0].left) {
            if (0 == ctx.header.clipTop) {
                return ctx.version;
            }
            else {
                return ctx.header.clipTop;
            }
        }
        for (i = 0; ctx.header.originY > ctx.segments[i].top; ++i) {}
        if (ctx.header.originY < ctx.segments[i].left) {
            if (0 == ctx.header.clipTop) {
                return ctx.version;
            }
            else {
                return ctx.header.clipTop;
            }
        }
        if (1 == (ctx.segments[i].flags & 0x1)) {
            return 0;
        }
        if (0 < ctx.segments[i].right) {
            return ctx.segments[i].right;
        }
        else {
            if (0 == ctx.header.clipTop) {
                return ctx.version;
            }
            return ctx.header.clipTop;
        }
    }

    private static int columnSpan(final XlsParseContext ctx, final int i, final int i1) {
        int i2 = 0;
        for (int i3 = i; i3 < i1; ++i3) {
            int i4;
            for (i4 = 0; i4 < 255 && i3 > ctx.segments[i4].top; ++i4) {}
            if (0 == ctx.segments[i4].right) {
                if (0 == ctx.header.clipTop) {
                    i2 += ctx.version;
                }
                else {
                    i2 += ctx.header.clipTop;
                }
            }
            else {
                i2 += ctx.segments[i4].right;
            }
        }
        return i2;
    }

    private static int rowSpan(final XlsParseContext ctx, final int i, final int i1) {
        int i2 = 0;
        if (ctx.indexes != null) {
            for (int i3 = i; i3 < i1; ++i3) {
                if (i3 < ctx.indexes.length && ctx.indexes[i3] != 0) {
                    i2 += ctx.indexes[i3];
                }
                else {
                    i2 += ctx.header.defaultRowHeight;
                }
            }
        }
        else {
            for (int i3 = i; i3 < i1; ++i3) {
                i2 += ctx.header.defaultRowHeight;
            }
        }
        return i2;
    }

    private static int prepareHeader(final SheetState state) {
        final Dib bitmap = new Dib();
        if (bitmap == null) {
            return -1;
        }
        bitmap.header = new Dib_Head();
        if (bitmap.header == null) {
            return -1;
        }
        bitmap.header.biSize = 40;
        bitmap.header.biPlanes = 1;
        bitmap.header.biCompression = 0;
        bitmap.header.biClrUsed = 0;
        bitmap.header.biClrImportant = 0;
        bitmap.header.biBitCount = (short)state.rotation;
        bitmap.header.biCompression = 0;
        bitmap.header.biXPelsPerMeter = state.scaleY;
        bitmap.header.biYPelsPerMeter = state.scaleY;
        if (1 == state.rotation) {
            bitmap.pRgb = new Rgbquad[2];
            bitmap.pRgb[0] = new Rgbquad();
            bitmap.pRgb[1] = new Rgbquad();
            SnbdUtil.setPalette(bitmap, "tiff");
        }
        else if (8 == state.rotation) {
            // 8-bit images get a grey-scale palette
            bitmap.pRgb = new Rgbquad[256];
            for (int i = 0; i < 256; ++i) {
                bitmap.pRgb[i] = new Rgbquad();
                bitmap.pRgb[i].rgbRed = (byte)i;
                bitmap.pRgb[i].rgbGreen = (byte)i;
                bitmap.pRgb[i].rgbBlue = (byte)i;
                bitmap.pRgb[i].rgbReserved = 0;
            }
        }
        state.dib = bitmap;
        return 0;
    }

    private static int initGraphics(final XlsParseContext ctx) {
        final SheetState header = ctx.header;
        if (0 == header.fillRule) {
            int width;
            int height;
            if (null == ctx.header.dib) {
                width = 100;
                height = 100;
            }
            else {
                width = ctx.header.dib.header.biWidth;
                height = ctx.header.dib.header.biHeight;
                ctx.buffer.initFromDib(ctx.header.dib);
            }
            header.pathBuilder = new BitmapDataBuffer();
            header.graphics = ((BufferedImage)header.pathBuilder.createImage(ctx.buffer, width, height)).createGraphics();
            header.graphics.setRenderingHints(new RenderingHints(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE));
            header.graphics.setColor(Color.white);
            header.graphics.fillRect(0, 0, width, height);
            header.graphics.setColor(Color.black);
            header.graphics.setBackground(Color.WHITE);
            header.fontA = new Font("Courier", 0, 8);
            header.graphics.setFont(header.fontA);
            header.graphics.setPaintMode();
            header.fillRule = 1;
        }
        return 0;
    }

    private static int readWorkbookGlobals(final XlsParseContext ctx) {
        final SheetState header = ctx.header;
        header.dib.header.biWidth = header.pageSize.x;
        header.dib.header.biHeight = header.pageSize.y;
        header.dib.header.biXPelsPerMeter = header.scaleY;
        header.dib.header.biYPelsPerMeter = header.scaleY;
        header.dib.header.biSizeImage = SnbdUtil.bytesPerRow(header.dib.header.biWidth, header.dib.header.biBitCount) * header.dib.header.biHeight;
        return initGraphics(ctx);
    }

    private static Font createFont(final XlsParseContext ctx, final FontRecord2 font, final int i) {
        int ptr = 0;
        if (font.fontStyle > 0x1F4) {
            ptr |= 0x1;
        }
        if (2 == (font.fontSize & 0x2)) {
            ptr |= 0x2;
        }
        Font font2 = new Font(new String(font.data), ptr, font.fontId);
        if (i != 0) {
            font2 = font2.deriveFont(AffineTransform.getRotateInstance(-3.141592653589793 * i / 180.0));
        }
        return font2;
    }

    private static String dayName(final int n) {
        String name = null;
        switch (n) {
            case 1: {
                name = "Sunday";
                break;
            }
            case 2: {
                name = "Monday";
                break;
            }
            case 3: {
                name = "Tuesday";
                break;
            }
            case 4: {
                name = "Wednesday";
                break;
            }
            case 5: {
                name = "Thursday";
                break;
            }
            case 6: {
                name = "Friday";
                break;
            }
            case 7: {
                name = "Saturday";
                break;
            }
            default: {
                name = "########";
                break;
            }
        }
        return name;
    }

    private static String monthName(final int n, final int n2) {
        String s = null;
        switch (n) {
            case 1: {
                if (n2 == 1) {
                    s = "Jan";
                    break;
                }
                s = "January";
                break;
            }
            case 2: {
                if (n2 == 1) {
                    s = "Feb";
                    break;
                }
                s = "February";
                break;
            }
            case 3: {
                if (n2 == 1) {
                    s = "Mar";
                    break;
                }
                s = "March";
                break;
            }
            case 4: {
                if (n2 == 1) {
                    s = "Apr";
                    break;
                }
                s = "April";
                break;
            }
            case 5: {
                s = "May";
                break;
            }
            case 6: {
                if (n2 == 1) {
                    s = "Jun";
                    break;
                }
                s = "June";
                break;
            }
            case 7: {
                if (n2 == 1) {
                    s = "Jul";
                    break;
                }
                s = "July";
                break;
            }
            case 8: {
                if (n2 == 1) {
                    s = "Aug";
                    break;
                }
                s = "August";
                break;
            }
            case 9: {
                if (n2 == 1) {
                    s = "Sep";
                    break;
                }
                s = "September";
                break;
            }
            case 10: {
                if (n2 == 1) {
                    s = "Oct";
                    break;
                }
                s = "October";
                break;
            }
            case 11: {
                if (n2 == 1) {
                    s = "Nov";
                    break;
                }
                s = "November";
                break;
            }
            case 12: {
                if (n2 == 1) {
                    s = "Dec";
                    break;
                }
                s = "December";
                break;
            }
        }
        return s;
    }

    // Splits the fractional part of a serial date into hours, minutes and seconds.
    private static int toDms(final double value, final int[] degrees, final int[] minutes, final int[] seconds) {
        final double n = (value - (int)value) / 0.0416666666;
        degrees[0] = (int)n;
        final double n2 = (n - degrees[0]) * 60.0;
        minutes[0] = (int)n2;
        seconds[0] = (int)((n2 - minutes[0]) * 60.0 + 0.5);
        return 0;
    }

    // Converts a serial day number counted from 1900 into year, month and day.
    private static int toDate(final double n, final int[] year, final int[] month, final int[] day) {
        int i = (int)n;
        int result = 0;
        int yearInCycle = 3;
        year[0] = 0;
        while (i > 365) {
            if (yearInCycle == 3) {
                i -= 366;
            }
            else {
                i -= 365;
            }
            if (yearInCycle == 3) {
                yearInCycle = 0;
            }
            else {
                ++yearInCycle;
            }
            ++year[0];
        }
        int leapDay = 0;
        if (yearInCycle == 3) {
            leapDay = 1;
        }
        final int dayOfYear = i;
        year[0] += 1900;
        if (dayOfYear < 32) {
            month[0] = 1;
            day[0] = dayOfYear;
        }
        else if (dayOfYear < 60 + leapDay) {
            month[0] = 2;
            day[0] = dayOfYear - 31;
        }
        else if (dayOfYear < 91 + leapDay) {
            month[0] = 3;
            day[0] = dayOfYear - 59 - leapDay;
        }
        else if (dayOfYear < 121 + leapDay) {
            month[0] = 4;
            day[0] = dayOfYear - 90 - leapDay;
        }
        else if (dayOfYear < 152 + leapDay) {
            month[0] = 5;
            day[0] = dayOfYear - 120 - leapDay;
        }
        else if (dayOfYear < 182 + leapDay) {
            month[0] = 6;
            day[0] = dayOfYear - 151 - leapDay;
        }
        else if (dayOfYear < 213 + leapDay) {
            month[0] = 7;
            day[0] = dayOfYear - 181 - leapDay;
        }
        else if (dayOfYear < 244 + leapDay) {
            month[0] = 8;
            day[0] = dayOfYear - 212 - leapDay;
        }
        else if (dayOfYear < 274 + leapDay) {
            month[0] = 9;
            day[0] = dayOfYear - 243 - leapDay;
        }
        else if (dayOfYear < 305 + leapDay) {
            month[0] = 10;
            day[0] = dayOfYear - 273 - leapDay;
        }
        else if (dayOfYear < 335 + leapDay) {
            month[0] = 11;
            day[0] = dayOfYear - 304 - leapDay;
        }
        else {
            month[0] = 12;
            day[0] = dayOfYear - 334 - leapDay;
        }
        return result;
    }

    // Maps a custom number format record to a built-in format code and picks the locale it names.
    private static int detectLocale(final int value, final XlsParseContext ctx, final Locale[] plocale) {
        int style = value;
        plocale[0] = Locale.ENGLISH;
        for (int i = 0; ctx.strips[i].blockData != null; ++i) {
            if (ctx.strips[i].blockId == style) {
                final BlockRecord2 block = ctx.strips[i];
                if (block.blockData[0] == 91 && block.blockData[1] == 36 && block.blockData[2] == 45 && block.blockData[6] == 93 && block.blockData[3] == 52) {
                    if (block.blockData[4] == 48) {
                        if (block.blockData[5] == 55) {
                            plocale[0] = Locale.GERMAN;
                        }
                        else if (block.blockData[5] == 65 || block.blockData[5] == 97) {
                            plocale[0] = new Locale("es");
                        }
                        else if (block.blockData[5] == 67 || block.blockData[5] == 99) {
                            plocale[0] = Locale.FRENCH;
                        }
                    }
                    else if (block.blockData[4] == 49 && block.blockData[5] == 48) {
                        plocale[0] = Locale.ITALIAN;
                    }
                }
                if (block.blockData[0] == 48 && block.blockData[1] == 46 && block.blockData[2] == 48 && block.blockData[3] == 37) {
                    style = 164;
                    return style;
                }
                if (block.blockData[2] == 48 && block.blockData[3] == 46 && block.blockData[4] == 48) {
                    if (block.blockData[1] == 43) {
                        style = 197;
                        return style;
                    }
                    if (block.blockData[1] == 45) {
                        style = 198;
                        return style;
                    }
                }
                else if (block.blockData[0] == 92 && block.blockData[2] == 48) {
                    if (block.blockData[1] == 43) {
                        style = 199;
                        return style;
                    }
                    if (block.blockData[1] == 45) {
                        style = 200;
                        return style;
                    }
                    if (block.blockData[1] == 86) {
                        style = 201;
                        return style;
                    }
                }
                else {
                    if (block.blockData[0] == 48 && block.blockData[1] == 35 && block.blockData[2] == 0) {
                        style = 202;
                        return style;
                    }
                    if (block.blockData[0] == 48 && block.blockData[1] == 46 && block.blockData[2] == 48) {
                        int n;
                        for (n = 0; block.blockData[n] != 0; ++n) {}
                        if (n == 8) {
                            style = 168;
                            return style;
                        }
                        if (n == 6 && block.blockData[4] == 48) {
                            style = 170;
                            return style;
                        }
                        if ((n == 17 && block.blockData[4] == 48) || n == 5) {
                            style = 163;
                            return style;
                        }
                        if (n == 3) {
                            style = 171;
                            return style;
                        }
                        style = 2;
                        return style;
                    }
                    if (block.blockData[0] == 36) {
                        if (block.blockData[12] == 44) {
                            style = 5;
                            return style;
                        }
                        if (block.blockData[12] == 100) {
                            style = 6;
                            return style;
                        }
                        if (block.blockData[13] == 40) {
                            style = 7;
                            return style;
                        }
                        if (block.blockData[13] == 91) {
                            style = 8;
                            return style;
                        }
                        if (block.blockData[1] == 35 && block.blockData[2] == 44 && block.blockData[6] == 46 && block.blockData[7] == 48) {
                            style = 8;
                            return style;
                        }
                        if (block.blockData[1] == 35 && block.blockData[2] == 44 && block.blockData[3] == 35 && block.blockData[4] == 35) {
                            style = 42;
                            return style;
                        }
                        return style;
                    }
                    else if (block.blockData[0] == 91 && block.blockData[1] == 36) {
                        if (block.blockData[7] == 100 && block.blockData[8] == 100 && block.blockData[11] == 109 && block.blockData[12] == 109 && block.blockData[13] == 109 && block.blockData[14] == 109 && block.blockData[17] == 121 && block.blockData[18] == 121 && block.blockData[19] == 121 && block.blockData[20] == 121) {
                            style = 172;
                            return style;
                        }
                        if (block.blockData[7] == 100 && block.blockData[8] == 100 && block.blockData[11] == 109 && block.blockData[12] == 109 && block.blockData[13] == 109 && block.blockData[16] == 121 && block.blockData[17] == 121) {
                            style = 173;
                            return style;
                        }
                        if (block.blockData[7] == 100 && block.blockData[9] == 46 && block.blockData[11] == 32 && block.blockData[12] == 109 && block.blockData[13] == 109 && block.blockData[14] == 109 && block.blockData[15] == 109 && block.blockData[17] == 32 && block.blockData[18] == 121 && block.blockData[19] == 121 && block.blockData[20] == 121 && block.blockData[21] == 121) {
                            style = 182;
                            return style;
                        }
                        if (block.blockData[7] == 100 && block.blockData[9] == 45 && block.blockData[10] == 109 && block.blockData[11] == 109 && block.blockData[12] == 109 && block.blockData[14] == 45 && block.blockData[15] == 121 && block.blockData[16] == 121 && block.blockData[17] == 121 && block.blockData[18] == 121) {
                            style = 183;
                            return style;
                        }
                        if (block.blockData[7] == 100 && block.blockData[10] == 109 && block.blockData[11] == 109 && block.blockData[12] == 109) {
                            style = 15;
                            return style;
                        }
                        if (block.blockData[7] == 109 && block.blockData[8] == 109 && block.blockData[9] == 109 && block.blockData[10] == 109 && block.blockData[13] == 100 && block.blockData[18] == 121 && block.blockData[19] == 121 && block.blockData[20] == 121 && block.blockData[21] == 121) {
                            style = 179;
                            return style;
                        }
                        if (block.blockData[7] == 109 && block.blockData[8] == 109 && block.blockData[9] == 109 && block.blockData[10] == 109 && block.blockData[13] == 100 && block.blockData[14] == 100 && block.blockData[16] == 44 && block.blockData[19] == 121 && block.blockData[20] == 121 && block.blockData[21] == 121 && block.blockData[22] == 121) {
                            style = 179;
                            return style;
                        }
                        return style;
                    }
                    else if (block.blockData[0] == 100 && block.blockData[1] == 100 && block.blockData[4] == 109 && block.blockData[5] == 109 && block.blockData[6] == 109 && block.blockData[9] == 121 && block.blockData[10] == 121) {
                        style = 173;
                        return style;
                    }
                    else if (block.blockData[0] == 100 && block.blockData[2] == 45 && block.blockData[3] == 109 && block.blockData[4] == 109 && block.blockData[5] == 109 && block.blockData[7] == 45 && block.blockData[8] == 121 && block.blockData[9] == 121) {
                        style = 173;
                        return style;
                    }
                    else if (block.blockData[0] == 100 && block.blockData[1] == 100 && block.blockData[2] == 47 && block.blockData[3] == 109 && block.blockData[4] == 109 && block.blockData[5] == 47 && block.blockData[6] == 121 && block.blockData[7] == 121) {
                        style = 189;
                        return style;
                    }
                }
                if (block.blockData[0] == 100 && block.blockData[3] == 109 && block.blockData[4] == 109 && block.blockData[5] == 109 && block.blockData[8] == 121 && block.blockData[9] == 121 && block.blockData[10] == 121 && block.blockData[11] == 121) {
                    style = 190;
                }
                else if (block.blockData[0] == 91 && block.blockData[2] == 36 && block.blockData[4] == -84) {
                    style = 208;
                    return style;
                }
                else if (block.blockData[0] == 91 && block.blockData[1] == 36 && block.blockData[2] == -93) {
                    style = 209;
                    return style;
                }
                else if (block.blockData[0] == 91 && block.blockData[1] == 36 && block.blockData[7] == 109) {
                    if (block.blockData[8] == 109 && block.blockData[9] == 109) {
                        style = 17;
                        return style;
                    }
                    return style;
                }
                else {
                    if (block.blockData[0] == 35 && block.blockData[2] == 35 && block.blockData[5] == 46) {
                        if (block.blockData[8] == 0) {
                            style = 4;
                            return style;
                        }
                        if (12 == block.blockSize) {
                            style = 168;
                            return style;
                        }
                        if (13 == block.blockSize) {
                            if (block.blockData[10] == -84 && block.blockData[11] == 32) {
                                style = 180;
                                return style;
                            }
                            style = 169;
                            return style;
                        }
                        else if (block.blockData[10] == 85 && block.blockData[11] == 83 && block.blockData[12] == 68) {
                            style = 178;
                            return style;
                        }
                        else if (10 == block.blockSize && block.blockData[6] == 48 && block.blockData[7] == 48 && block.blockData[8] == 48 && block.blockData[9] == 48) {
                            style = 170;
                            return style;
                        }
                        else if (block.blockData[6] == 48 && block.blockData[7] == 48 && block.blockData[8] == 48) {
                            style = 185;
                            return style;
                        }
                        return style;
                    }
                    if (block.blockData[0] == 35 && block.blockData[2] == 35 && block.blockData[3] == 35) {
                        style = 3;
                        return style;
                    }
                    if (block.blockData[0] == 109 && block.blockData[1] == 109 && block.blockData[2] == 109 && block.blockData[3] == 109 && block.blockData[6] == 100 && block.blockData[11] == 121 && block.blockData[12] == 121 && block.blockData[13] == 121 && block.blockData[14] == 121) {
                        style = 179;
                    }
                    else if (block.blockData[0] == 109 && block.blockData[1] == 109 && block.blockData[2] == 109) {
                        style = 17;
                        return style;
                    }
                    else if (block.blockData[0] == 109 && block.blockData[1] == 109 && block.blockData[3] == 100) {
                        style = 184;
                        return style;
                    }
                    else if (block.blockData[0] == 109 && block.blockData[2] == 100 && block.blockData[4] == 121 && block.blockData[6] == 59) {
                        style = 184;
                        return style;
                    }
                    else if (block.blockData[0] == 80 && block.blockData[1] == 101 && block.blockData[2] == 114 && block.blockData[3] == 105) {
                        style = 160;
                        return style;
                    }
                    else if (block.blockData[0] == 95 && block.blockData[1] == 40) {
                        if (block.blockData[2] == 42 && block.blockData[8] == 48) {
                            style = 41;
                            return style;
                        }
                        if (block.blockData[2] == 42 && block.blockData[8] == 46) {
                            style = 43;
                            return style;
                        }
                        if (block.blockData[2] == 36 && block.blockData[9] == 95) {
                            style = 44;
                            return style;
                        }
                        if (block.blockData[2] == 36 && block.blockData[9] == 46) {
                            style = 44;
                            return style;
                        }
                        if (block.blockData[2] == 36 && block.blockData[12] == 95) {
                            style = 44;
                            return style;
                        }
                        return style;
                    }
                    else if (block.blockData[0] == 100 && block.blockData[1] == 100 && block.blockData[2] == 100 && block.blockData[3] == 100) {
                        style = 176;
                        return style;
                    }
                    else if (block.blockData[0] == 48 && block.blockData[1] == 95 && block.blockData[2] == 41 && block.blockData[3] == 59) {
                        style = 177;
                        return style;
                    }
                    else if (block.blockData[0] == 100 && block.blockData[2] == 46 && block.blockData[3] == 109 && block.blockData[5] == 46 && block.blockData[6] == 121 && block.blockData[7] == 121 && block.blockData[8] == 121 && block.blockData[9] == 121) {
                        style = 181;
                        return style;
                    }
                }
            }
        }
        return style;
    }

    // ---- from excel.2.java ----
	private static int applyBorderStyle(SheetState state, byte border_style, Point sp, Point ep) {
		int pen_width = 1;
		Graphics2D g = state.graphics;

		switch (border_style) {
		case 1:
		case 2:
			pen_width = Math.min(state.scaleY / 150, 2);
			g.setStroke(new BasicStroke(pen_width));
			break;
		case 3:
		case 8:
			float[] dash = { 5f, 5f };
			g.setStroke(new BasicStroke(pen_width, BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_MITER, 10f, dash, 0f));
			break;
		case 4:
			float[] dash1 = { 2f, 2f };
			g.setStroke(new BasicStroke(pen_width, BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_MITER, 10f, dash1, 0f));
			break;
		case 5:
		case 6:
			pen_width = Math.min(state.scaleY / 75, 4);
			g.setStroke(new BasicStroke(pen_width));
			break;
		case 7:
			g.setStroke(new BasicStroke(pen_width));
			break;
		case 9:
		case 10:
			float[] dash3 = { 30f, 10f, 10f, 10f };
			g.setStroke(new BasicStroke(pen_width, BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_MITER, 10f, dash3, 0f));
			break;
		case 11:
		case 12:
			float[] dash4 = { 30f, 10f, 10f, 10f };
			g.setStroke(new BasicStroke(pen_width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash4, 0f));
			break;
		default:
			pen_width = Math.min(state.scaleY / 150, 2);
			break;
		}
		if (1 == state.brushStyle) {
				if (state.extractingText) {
						// Line drawn in points (1/72 inch) through the PostScript writer
						if (ep.x < state.pageSize.x) {
								BitmapRenderer.writeColor(state.textOutput,0,0,0);
								BitmapRenderer.writeMoveTo(state.textOutput,
										(float)(sp.x * 72.0 / state.scaleY),
										(float)(sp.y * 72.0 / state.scaleY));
								BitmapRenderer.writeLineTo(state.textOutput,
										(float)(ep.x * 72.0 / state.scaleY),
										(float)(ep.y * 72.0 / state.scaleY));
						}
				} else {
						g.drawLine(sp.x, sp.y, ep.x, ep.y);
				}
		}
		return pen_width;
	}

	private static int formatValue(int format_id, double value, char[] output, XlsParseContext ctx) {
		String s = null;
		int flags = 0;
		DecimalFormat decFmt = null;
		DecimalFormat dateFmt = null;
		DecimalFormat timeFmt = null;
		java.util.Locale[] ltype = new java.util.Locale[1];
		ltype[0] = new java.util.Locale("en");
		// Custom format ids may be mapped to another id and a locale
		if (format_id >= 160)
				format_id = detectLocale(format_id, ctx, ltype);

		switch (format_id) {
		case 0:
		default:
				if ((int)value == value)
						s = new String(Integer.toString((int)value));
				else {
						decFmt = new DecimalFormat("#0.00");
						s = new String(decFmt.format(value));
				}
				break;
		case 1:
				s = new String(Integer.toString((int)value));
				break;
		case 2:
				decFmt = new DecimalFormat("0.00");
				s = new String(decFmt.format(value));
				break;
		case 3:
				if (value >= 1000000)
						decFmt = new DecimalFormat("#,#,##0");
				else
						decFmt = new DecimalFormat("#,##0");
				s = new String(decFmt.format(value));
				break;
		case 4:
				if (value >= 1000000)
						decFmt = new DecimalFormat("#,#,##0.00");
				else
						decFmt = new DecimalFormat("#,##0.00");
				s = new String(decFmt.format((float)value));
				break;
		case 5:
		case 6:
				if (value >= 1000000)
						decFmt = new DecimalFormat("\u00a4#,#,##0");
				else
						decFmt = new DecimalFormat("\u00a4#,##0");
				if (0 > value)
						s = "(" + decFmt.format(-(int)value)+ ")";
				else
						s = new String(decFmt.format((int)value));
				break;
		case 7:
				decFmt = new DecimalFormat("\u00a4#,##0.00");
				if (value >= 0.0)
						s = new String(decFmt.format((int)value));
				else
						s = "(" + decFmt.format(-(int)value) + ")";
				break;
		case 8:
				decFmt = new DecimalFormat("\u00a4#,##0.00");
				s = new String(decFmt.format((int)value));
				break;
		case 9:
				s = new String((int)(value*100.0) + "%");
				break;
		case 10:
				decFmt = new DecimalFormat("0.00");
				s = new String((decFmt.format((float)value*100.0f) + "%"));
				break;
		case 11:
				decFmt = new DecimalFormat("0.00E00");
				s = new String(decFmt.format(value));
				break;
		case 14:
		case 31:
				dateFmt = new DecimalFormat("0000");
				DecimalFormat decFmt2 = new DecimalFormat("#0");
				int year[] = new int[1], month[] = new int[1], date[] = new int[1];
				toDate(value, year, month, date);
				s = new String(decFmt2.format(month[0]) + "/" + decFmt2.format(date[0]) + "/" + dateFmt.format(year[0]));
				break;
		case 15:
				dateFmt = new DecimalFormat("00");
				decFmt2 = new DecimalFormat("#0");
				year = new int[1]; month = new int[1]; date = new int[1];
				toDate(value, year, month, date);
				if (year[0] > 1999)
						year[0] -= 2000;
				else
						year[0] -= 1900;
				String monthStr = monthName(month[0], 1);
				s = new String(decFmt2.format(date[0]) + "-" + monthStr + "-" + dateFmt.format(year[0]));
				break;
		case 16:
				decFmt = new DecimalFormat("#0");
				year = new int[1]; month = new int[1]; date = new int[1];
				toDate(value, year, month, date);
				monthStr = monthName(month[0], 1);
				s = new String(decFmt.format(date[0]) + "-" + monthStr);
				break;
		case 17:
				dateFmt = new DecimalFormat("00");
				year = new int[1]; month = new int[1]; date = new int[1];
				toDate(value, year, month, date);
				if (year[0] > 1999)
						year[0] -= 2000;
				else
						year[0] -= 1900;
				monthStr = monthName(month[0], 1);
				s = new String(monthStr + "-" + dateFmt.format(year[0]));
				break;
		case 18:
				dateFmt = new DecimalFormat("00");
				timeFmt = new DecimalFormat("#0");
				int hour[] = new int[1], min[] = new int[1], sec[] = new int[1];
				toDms(value, hour, min, sec);
				if (hour[0] > 11)
						s = new String(timeFmt.format(hour[0]-12) + ":" + dateFmt.format(min[0]) + " PM");
				else
						s = new String(timeFmt.format(hour[0]) + ":" + dateFmt.format(min[0]) + " AM");
				break;
		case 19:
				dateFmt = new DecimalFormat("00");
				timeFmt = new DecimalFormat("#0");
				hour = new int[1]; min = new int[1]; sec = new int[1];
				toDms(value, hour, min, sec);
				if (hour[0] > 11)
						s = new String(timeFmt.format(hour[0]-12) + ":" + dateFmt.format(min[0]) + ":"
							 + dateFmt.format(sec[0]) + " PM");
				else
						s = new String(timeFmt.format(hour[0]) + ":" + dateFmt.format(min[0]) + ":"
							 + dateFmt.format(sec[0]) + " AM");
				break;
		case 20:
				dateFmt = new DecimalFormat("00");
				timeFmt = new DecimalFormat("#0");
				hour = new int[1]; min = new int[1]; sec = new int[1];
				toDms(value, hour, min, sec);
				s = new String(timeFmt.format(hour[0]) + ":" + dateFmt.format(min[0]));
				break;
		case 21:
				dateFmt = new DecimalFormat("00");
				timeFmt = new DecimalFormat("#0");
				hour = new int[1]; min = new int[1]; sec = new int[1];
				toDms(value, hour, min, sec);
				s = new String(timeFmt.format(hour[0]) + ":" + dateFmt.format(min[0]) + ":"
					 + dateFmt.format(sec[0]));
				break;
		case 22:
				dateFmt = new DecimalFormat("00");
				decFmt2 = new DecimalFormat("#0");
				year = new int[1]; month = new int[1]; date = new int[1];
				toDate(value, year, month, date);
				if (year[0] > 1999)
						year[0] -= 2000;
				else
						year[0] -= 1900;
				hour = new int[1]; min = new int[1]; sec = new int[1];
				toDms(value, hour, min, sec);
				s = new String(decFmt2.format(month[0]) + "/" + decFmt2.format(date[0]) + "/" + dateFmt.format(year[0])
					 + " " + decFmt2.format(hour[0]) + ":" + dateFmt.format(min[0]));
				break;
		case 37:
		case 38:
				if (value >= 1000000)
						decFmt = new DecimalFormat("#,#,##0");
				else
						decFmt = new DecimalFormat("#,##0");
				if (0 > value)
						s = "(" + decFmt.format(-value) + ")";
				else
						s = new String(decFmt.format(value));
				break;
		case 39:
		case 40:
				decFmt = new DecimalFormat("#,##0.00");
				if (0 <= value)
						s = new String(decFmt.format(value));
				else
						s = "(" + decFmt.format(-value) + ")";
				break;
		case 41:
				decFmt = new DecimalFormat("#,##0");
				if (0 > value)
						s = " " + decFmt.format((int)value);
				else
						s = "  " + decFmt.format((int)value);
				break;
		case 42:
				decFmt = new DecimalFormat("\u00a4#,##0");
				if (value >= 1000000) {
						DecimalFormat decFmt3 = new DecimalFormat("\u00a4#,#,##0");
						s = " " + decFmt3.format(value);
				} else if (0 > value)
						s = " " + decFmt.format((int)value);
				else
						s = "  " + decFmt.format((int)value);
				break;
		case 43:
				decFmt = new DecimalFormat("#,##0.00");
				if (0 > value)
						s = " " + decFmt.format(value);
				else
						s = "  " + decFmt.format(value);
				break;
		case 44:
				decFmt = new DecimalFormat("\u00a4#,##0.00");
				if (0 > value)
						s = " " + decFmt.format(value);
				else
						s = "  " + decFmt.format(value);
				break;
		case 45:
				dateFmt = new DecimalFormat("00");
				hour = new int[1]; min = new int[1]; sec = new int[1];
				toDms(value, hour, min, sec);
				s = new String(dateFmt.format(min[0]) + ":" + dateFmt.format(sec[0]));
				break;
		case 46:
				dateFmt = new DecimalFormat("00");
				hour = new int[1]; min = new int[1]; sec = new int[1];
				toDms(value, hour, min, sec);
				if (hour[0] > 0)
						s = new String(hour[0] + ":" + dateFmt.format(min[0]) + ":" + dateFmt.format(sec[0]));
				else
						s = ":" + dateFmt.format(min[0]) + ":" + dateFmt.format(sec[0]);
				break;
		case 47:
				dateFmt = new DecimalFormat("00");
				decFmt2 = new DecimalFormat(" 00.0");
				hour = new int[1]; min = new int[1]; sec = new int[1];
				toDms(value, hour, min, sec);
				s = new String(dateFmt.format(min[0]) + ":" + decFmt2.format(sec[0]));
				break;
		case 160:
				s = "Period " + (int)value;
				break;
		case 163:
				decFmt = new DecimalFormat("0.000");
				s = new String(decFmt.format(value));
				break;
		case 164:
				decFmt = new DecimalFormat("##0.0");
				s = new String(decFmt.format((float)value*100.0f));
				break;
		case 165:
				year = new int[1]; month = new int[1]; date = new int[1];
				toDate(value, year, month, date);
				monthStr = monthName(month[0], 1);
				s = new String(date[0] + "-" + monthStr + "-" + year[0]);
				break;
		case 167:
				if (value > 999999) {
						decFmt = new DecimalFormat("\u00a4#,#,#,##0.00");
						s = new String(decFmt.format(value));
				} else {
						decFmt = new DecimalFormat("\u00a4#,##0.00");
						s = new String(decFmt.format((float)value));
				}
				break;
		case 168:
				decFmt = new DecimalFormat("#,##0.000000");
				s = new String(decFmt.format(value));
				break;
		case 169:
				decFmt = new DecimalFormat("#,##0.0000000");
				s = new String(decFmt.format(value));
				break;
		case 170:
				decFmt = new DecimalFormat("#,##0.0000");
				s = new String(decFmt.format(value));
				break;
		case 171:
				decFmt = new DecimalFormat("#,##0.0");
				s = new String(decFmt.format(value));
				break;
		case 172: {
				year = new int[1]; month = new int[1]; date = new int[1];
				toDate(value, year, month, date);
				year[0] -= 1900;
				SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", ltype[0]);
				Date d = new Date(year[0], month[0]-1, date[0]);
				s = new String(sdf.format(d));
		} break;
		case 173: {
				year = new int[1]; month = new int[1]; date = new int[1];
				toDate(value, year, month, date);
				year[0] -= 1900;
				SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yy", ltype[0]);
				Date d = new Date(year[0], month[0]-1, date[0]);
				s = new String(sdf.format(d));
		} break;
		case 174:
				year = new int[1]; month = new int[1]; date = new int[1];
				toDate(value, year, month, date);
				monthStr = monthName(month[0], 1);
				s = new String(monthStr + "-" + date[0]);
				break;
		case 175:
				decFmt = new DecimalFormat("\u00a4#,##0.00");
				s = new String(decFmt.format((float)value));
				break;
		case 176:
				s = dayName((int)value);
				break;
		case 177:
				if (value >= 0)
						s = new String(Integer.toString((int)value));
				else
						s = "(" + (-(int)value) + ")";
				break;
		case 178:
				if (value > 0) {
						if (value >= 1000000)
								decFmt = new DecimalFormat("#,#,##0.00");
						else
								decFmt = new DecimalFormat("#,##0.00");
						String wk_str = new String(decFmt.format((float)value));
						s = wk_str + " USD";
				} else
						s = "";
				break;
		case 179: {
				year = new int[1]; month = new int[1]; date = new int[1];
				toDate(value, year, month, date);
				year[0] -= 1900;
				SimpleDateFormat sdf = new SimpleDateFormat("MMMM d, yyyy", ltype[0]);
				Date d = new Date(year[0], month[0]-1, date[0]);
				s = new String(sdf.format(d));
		} break;
		case 180:
				decFmt = new DecimalFormat("#,##0.00 ");
				s = new String(decFmt.format(value));
				break;
		case 181: {
				year = new int[1]; month = new int[1]; date = new int[1];
				toDate(value, year, month, date);
				year[0] -= 1900;
				SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy", ltype[0]);
				Date d = new Date(year[0], month[0]-1, date[0]);
				s = new String(sdf.format(d));
		} break;
		case 182: {
				year = new int[1]; month = new int[1]; date = new int[1];
				toDate(value, year, month, date);
				year[0] -= 1900;
				SimpleDateFormat sdf = new SimpleDateFormat("d. MMMM yyyy", ltype[0]);
				Date d = new Date(year[0], month[0]-1, date[0]);
				s = new String(sdf.format(d));
		} break;
		case 183: {
				year = new int[1]; month = new int[1]; date = new int[1];
				toDate(value, year, month, date);
				year[0] -= 1900;
				SimpleDateFormat sdf = new SimpleDateFormat("d-MMMM-yyyy", ltype[0]);
				Date d = new Date(year[0], month[0]-1, date[0]);
				s = new String(sdf.format(d));
		} break;
		case 184:
				dateFmt = new DecimalFormat("00");
				decFmt2 = new DecimalFormat("#0");
				year = new int[1]; month = new int[1]; date = new int[1];
				toDate(value, year, month, date);
				if (year[0] > 1999)
						year[0] -= 2000;
				else
						year[0] -= 1900;
				s = new String(decFmt2.format(month[0]) + "/" + decFmt2.format(date[0]) + "/" + dateFmt.format(year[0]));
				break;
		case 185:
				decFmt = new DecimalFormat("#,##0.000");
				s = new String(decFmt.format(value));
				break;
		case 189: {
				year = new int[1]; month = new int[1]; date = new int[1];
				toDate(value, year, month, date);
				year[0] -= 1900;
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", ltype[0]);
				Date d = new Date(year[0], month[0]-1, date[0]);
				s = new String(sdf.format(d));
		} break;
		case 190: {
				year = new int[1]; month = new int[1]; date = new int[1];
				toDate(value, year, month, date);
				year[0] -= 1900;
				SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", ltype[0]);
				Date d = new Date(year[0], month[0]-1, date[0]);
				s = new String(sdf.format(d));
		} break;
		case 197:
				decFmt = new DecimalFormat("0.00");
				s = "+" + decFmt.format((float)value);
				break;
		case 198:
				decFmt = new DecimalFormat("0.00");
				s = "-" + decFmt.format((float)value);
				break;
		case 199:
				decFmt = new DecimalFormat("0");
				s = "+" + decFmt.format((float)value);
				break;
		case 200:
				decFmt = new DecimalFormat("0");
				s = "-" + decFmt.format((float)value);
				break;
		case 201: {
			decFmt = new DecimalFormat("00");
			s = "V" + decFmt.format((float)value);
				} break;
		case 202: {
			decFmt = new DecimalFormat("00");
			s = new String(decFmt.format((float)value));
				}break;
		case 208:
		case 209: // UK Pound
				if (format_id == 208)
					decFmt = new DecimalFormat("\u0080#,##0.00");
				else
					decFmt = new DecimalFormat("\u00a3#,##0.00");

				if (value >= 0.0)
					s = new String(decFmt.format((int)value));
				else
					s = "(" + decFmt.format(-(int)value) + ")";
				break;
			case 211:
				decFmt = new DecimalFormat("#0");
				year = new int[1]; month = new int[1]; date = new int[1];
				toDate(value, year, month, date);
				s = new String(decFmt.format(month[0]) + "/" + decFmt.format(date[0]));
				break;
		}
		s.getChars(0, s.length(), output, 0);
		return flags;
	}

    // ---- from excel.3.java ----
    
    private static int drawCellBorders( XlsParseContext context, int ss ) {

        Point o;
        Point p;
        StripRecord pSS;
        int xStart;
        int x;
        int yStart;
        int y;
        int pen;
        int brush;
        Color oldColor;
   
        if ( false == context.header.antialias ) {
            
            pSS = context.cells[ss];
            
            for ( int i = 0; i < 4; i ++ ) {
                context.header.dashPattern[i] = 0;
            }
            
            xStart = context.header.frameIndex;
        
            oldColor = context.header.graphics.getColor();
            o = new Point();
            p = new Point();

            if ( pSS.stripOffset > 0 ) {
                o.x = context.header.bounds.x + context.header.offsetPoint.x;
                o.y = context.header.bounds.y + context.header.offsetPoint.y;
                p.x = context.header.bounds.x + context.header.offsetPoint.x;
                p.y = context.header.bounds.y + context.header.offsetPoint.y + context.header.clipLeft;
                if ( context.header.rotation == 24 ) {
                    x = (pSS.stripData[8] & 0x7F) - 8;
                    if ( x > 0 && context.palette.colors.length > x ) {
                        context.header.graphics.setColor( context.palette.colors[x] );
                    }
                }
                context.header.dashPattern[0] = applyBorderStyle( context.header, (byte) pSS.stripOffset, o, p );
            }
            if ( pSS.stripLength > 0 ) {
                o.x = context.header.bounds.x + context.header.offsetPoint.x + xStart;
                o.y = context.header.bounds.y + context.header.offsetPoint.y;
                p.x = context.header.bounds.x + context.header.offsetPoint.x + xStart;
                p.y = context.header.bounds.y + context.header.offsetPoint.y + context.header.clipLeft;
                if ( context.header.rotation == 24 ) {
                    x = ( ( pSS.stripData[9] << 8 | ( pSS.stripData[8] & 0xFF ) ) & 0x3F80 ) >> 7;
                    x = x - 8;
                    if ( x > 0 && context.palette.colors.length > x ) {
                        context.header.graphics.setColor( context.palette.colors[x] );
                    }
                }
                context.header.dashPattern[1] = applyBorderStyle( context.header, (byte) pSS.stripLength, o, p );
            }
            if ( pSS.stripRows > 0 ) {
                o.x = context.header.bounds.x + context.header.offsetPoint.x;
                o.y = context.header.bounds.y + context.header.offsetPoint.y;
                p.x = context.header.bounds.x + context.header.offsetPoint.x + xStart;
                p.y = context.header.bounds.y + context.header.offsetPoint.y;
                if ( context.header.rotation == 24 ) {
                    x = (pSS.stripData[10] & 0x7F) - 8;
                    if ( x > 0 && context.palette.colors.length > x ) {
                        context.header.graphics.setColor( context.palette.colors[x] );
                    }
                }
                context.header.dashPattern[2] = applyBorderStyle( context.header, (byte) pSS.stripRows, o, p );
            }
            if ( pSS.stripCols > 0 ) {
                o.x = context.header.bounds.x + context.header.offsetPoint.x;
                o.y = context.header.bounds.y + context.header.offsetPoint.y + context.header.clipLeft;
                p.x = context.header.bounds.x + context.header.offsetPoint.x + xStart;
                p.y = context.header.bounds.y + context.header.offsetPoint.y + context.header.clipLeft;
                if ( context.header.rotation == 24 ) {
                    x = ( ( pSS.stripData[11] << 8 | ( pSS.stripData[10] & 0xFF ) ) & 0x3F80 ) >> 7;
                    x = x - 8;
                    if ( x > 0 && context.palette.colors.length > x ) {
                        context.header.graphics.setColor( context.palette.colors[x] );
                    }
                }
                context.header.dashPattern[3] = applyBorderStyle( context.header, (byte) pSS.stripCols, o, p );
            }
    
            x = pSS.stripData[15] << 8 | ( pSS.stripData[14] & 0xFF );
            pen = (x & 0x7F) - 8;
            brush = ((x & 0x3F80) >> 7) - 8;
            
            if ( 24 == context.header.rotation && pen >= 0 && context.palette.colors.length > pen && ( '\0' == context.chars[context.header.originY] ) ) {
                o.x = context.header.bounds.x + context.header.offsetPoint.x;
                o.y = context.header.bounds.y + context.header.offsetPoint.y;
                p.x = xStart;
                p.y = context.header.clipLeft;
                context.header.graphics.setColor( context.palette.colors[pen] );
                yStart = 0;
                for ( y = 0, yStart = 0; 0 == yStart && y < context.offsetY; y ++ ) {
                    if ( context.records[y].firstRow <= context.header.bitDepth && context.records[y].lastRow >= context.header.bitDepth 
                        && context.records[y].firstColumn <= context.header.originY && context.records[y].lastColumn >= context.header.originY
                        && context.records[y].renderedColumn >= context.header.originY ) {
                        yStart = 1;
                    }
                }
                if ( -1 == context.palette.colors[pen].getRGB() ) {
                    /* do nothing */
                } else { 
                    if ( 0 == yStart ) {
                        if ( context.header.extractingText ) {
                            BitmapRenderer.writeColor( context.header.textOutput, context.palette.colors[pen].getRed(), context.palette.colors[pen].getGreen(), context.palette.colors[pen].getBlue() );
                            // Coordinates are scaled by 72 / scaleY; with scaleY 144, x 100
                            // becomes 50. The y passed is the top edge, o.y.
                            BitmapRenderer.writeFilledRectangle( context.header.textOutput, (float) ( o.x * 72.0 / context.header.scaleY ), (float) ( o.y * 72.0 / context.header.scaleY ), (float) (p.x * 72.0 / context.header.scaleY ), (float) (p.y * 72.0 / context.header.scaleY ) );
                            BitmapRenderer.writeColor( context.header.textOutput, oldColor.getRed(), oldColor.getGreen(), oldColor.getBlue() );
                        } else {
                            context.header.graphics.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 0.3f ) );
                            context.header.graphics.fillRect( o.x, o.y, p.x, p.y );
                            context.header.graphics.setPaintMode();
                        }
                    }
                }
            }
            for ( int j = 0; j < 4; j ++ ) {
                if ( 1 != j ) context.header.dashPattern[j] += java.lang.Math.min( context.header.scaleY / 75, 4 );
            }
            context.header.graphics.setColor( oldColor );
        }
        return 0;
    }

    private static int computeColumnEnd( XlsParseContext context ) {
        
        int w;
        
        w = context.header.frameIndex + context.header.offsetPoint.x + context.header.bounds.x;
        
        return w;
    }
    
    private static int getTextRotation( XlsParseContext context, int ss ) {
        
        int r;
        int x;
        StripRecord pSS;

        pSS = context.cells[ss];
        r = 0;
        
        if ( context.pageCount == 1536 ) {
            r = pSS.stripData[3] & 0xFF;
            if ( r < 91 || r > 180 ) {
                /* do nothing */
            } else {
                r = -90;
            }
        } else {
            r = ( x = pSS.stripData[3] & 0x03 ) == 2 ? 90 : ( x == 3 ? -90 : 0 );
        }
        return r;
    }
    
    private static boolean isThaiCombiningMark( char c ) {
        
        boolean result;
        
        result = true;
        
        switch ( (int) c ) {
        default:
            result = false;
        /*  Fall Through  */
        case 0x0e31:
        case 0x0e34:
        case 0x0e35:
        case 0x0e36:
        case 0x0e37:
        case 0x0e38:
        case 0x0e39:
        case 0x0e3a:
        case 0x0e47:
        case 0x0e48:
        case 0x0e49:
        case 0x0e4a:
        case 0x0e4b:
        case 0x0e4c:
        case 0x0e4d:
        case 0x0e4e:
            break;
        }
        
        return result;
    }
    
    private static int drawWrappedText(
        XlsParseContext context,
        short i, 
        char buf[], 
        int offset, 
        int len, 
        int mergeFlag, 
        byte unraw, 
        int staff_space ) {

        FontMetrics fontMetrics;
        byte[] bb;
        Color oldColor;
        StripRecord strip;
        Size sz = new Size( 10.0, 10.0 );
        String s;
        int withinY;
        char[] ch2;
        Font f;
        int fontAscent;
        int x;
        int hAlign;
        int n;
        byte[] bt = null;
        int maxAdvance;
        int px;
        int py;
        String tak;
        int yStart;
        int end;
        GlyphVector Glyphs;
        
        f = null;
        yStart = 0;
        hAlign = 0;
        withinY = 0;
        n = 0;
        maxAdvance = 0;
        px = 0;
        py = 0;
        strip = context.cells[i];
            
        bt = new byte[buf.length];
        ch2 = new char[buf.length];
        tak = new String();
        
        for ( x = offset; x < (offset + len); x ++ ) {
            if ( 1 == unraw ) {
                ch2[n++] = buf[x++];
            } else if ( '\0' != buf[x] ) {
                bt[n++] = (byte) buf[x];
            }
        }       
        if ( 1 == unraw ) {
            tak = new String( ch2, 0, n );
            px = 1;
            for ( x = 0, s = new String(); x < tak.length(); x ++ ) {
                fontAscent = 0;
                f = null;
                if ( !context.header.graphics.getFont().canDisplay( tak.charAt( x ) ) ) {
                    if ( null == context.header.fontCurrent ) {
                        context.header.fontCurrent = (new Font( "Arial Unicode MS", Font.PLAIN, 10 ));
                        if ( null == context.header.fontCurrent ) {
                            context.header.fontCurrent = (new Font( null, Font.PLAIN, 10 ));
                        }
                    }
                    if ( null != context.header.fontCurrent && context.header.fontCurrent.canDisplay( tak.charAt( x ) ) ) {
                        if ( context.header.fontCurrent.getStyle() != context.header.graphics.getFont().getStyle() || context.header.fontCurrent.getSize() != context.header.graphics.getFont().getSize() ) {
                            context.header.fontCurrent = context.header.fontCurrent.deriveFont( context.header.graphics.getFont().getStyle(), context.header.graphics.getFont().getSize() );
                        }
                        f = context.header.graphics.getFont();
                        context.header.graphics.setFont( context.header.fontCurrent );
                        fontAscent = context.header.fontSizeValue;
                        context.header.fontSizeValue = context.header.graphics.getFontMetrics().getAscent();
                    }
                    if ( null != context.header.fontDefault && context.header.fontDefault.canDisplay( tak.charAt( x ) ) ) {
                        if ( context.header.fontDefault.getStyle() != context.header.graphics.getFont().getStyle() || context.header.fontDefault.getSize() != context.header.graphics.getFont().getSize() ) {
                            context.header.fontDefault = context.header.fontDefault.deriveFont( context.header.graphics.getFont().getStyle(), context.header.graphics.getFont().getSize() );
                        }
                        f = context.header.graphics.getFont();
                        context.header.graphics.setFont( context.header.fontDefault );
                        fontAscent = context.header.fontSizeValue;
                        context.header.fontSizeValue = context.header.graphics.getFontMetrics().getAscent();
                    } else {
                        if ( null == context.header.fontList ) {
                            GraphicsEnvironment gr = GraphicsEnvironment.getLocalGraphicsEnvironment();
                            context.header.fontList = gr.getAllFonts();
                        }
                        end = context.header.fontList.length;
                        for ( int e = 0; e < end && null == f; e ++ ) {
                            if ( context.header.fontList[e].canDisplay( tak.charAt( x ) ) ) {
                                context.header.fontDefault = context.header.fontList[e].deriveFont( context.header.graphics.getFont().getStyle(), context.header.graphics.getFont().getSize() );
                                f = context.header.graphics.getFont();
                                context.header.graphics.setFont( context.header.fontDefault );
                                fontAscent = context.header.fontSizeValue;
                                context.header.fontSizeValue = context.header.graphics.getFontMetrics().getAscent();
                            }
                        }
                    }
                }
                
                s = new String( ch2, x, 1 );
                Glyphs = context.header.graphics.getFont().createGlyphVector( context.header.graphics.getFontRenderContext(), s );
                sz = new Size( Glyphs.getLogicalBounds().getWidth(), Glyphs.getLogicalBounds().getHeight() );
                px = (int)( px + java.lang.Math.round( sz.x ) );
                if ( null != f ) {
                    context.header.graphics.setFont( f );
                    context.header.fontSizeValue = java.lang.Math.max( fontAscent, context.header.fontSizeValue );
                }
            }
            /* Because 'sz' gets stomped in the for-loop */
            sz.x = px;
            px = 0;
        } else {
            s = new String( bt, 0, n );
            Glyphs = context.header.graphics.getFont().createGlyphVector( context.header.graphics.getFontRenderContext(), s );
            sz = new Size( Glyphs.getLogicalBounds().getWidth(), Glyphs.getLogicalBounds().getHeight() );
        }
        
        yStart = getTextRotation( context, i );

        if ( 0 != yStart ) {
            f = createFont( 
                context,
                context.tags[context.cells[i].fontIndex],
                yStart );
            context.header.graphics.setFont( f );
        }
        
        maxAdvance = context.header.frameIndex - context.header.dashPattern[0] - context.header.dashPattern[1];
        
        if ( 0 == yStart ) {
            switch ( strip.stripData[2] & 7 ) {
            case 0:
                if ( 0 == mergeFlag ) {
                    px = 0;
                } else px = (int) ( maxAdvance - sz.x );
                break;
            case 3:
                px = (int) ( maxAdvance - sz.x );
                break;
            case 2:
            case 6:
                px = (int) ( (double) ( maxAdvance - sz.x ) / 2.0 );
                break;
            default:
                px = 0;
            }
            
            switch ( (strip.stripData[2] & 0x30) >> 4 ) {
            case 1:
                py = (int) ( (double) ( context.header.clipLeft - sz.y * staff_space ) / 2.0 );
                if ( 0 > py ) {
                    py = 0;
                }
                break;
            case 2:
                py = (int) ( (double) ( context.header.clipLeft - sz.y * staff_space ) - 2 );
                if ( 0 > py ) {
                    py = 0;
                }
                break;
            case 0:
            default:
            }
        } else {
            switch ( (strip.stripData[2] & 0x30) >> 4 ) {
            default:
            case 0:
                py = 0;
                break;
            case 1:
                py = (int) ( (double) ((context.header.clipLeft - sz.x) / 2.0) );
                py = context.header.clipLeft - py - context.header.dashPattern[2];
                px += sz.y;
                break;
            case 2:
                py = context.header.clipLeft - (2 * context.header.dashPattern[2]);
                px += sz.y;            
                break;
            case 3:
                py = 0;
                break;
            }
            py -= context.header.fontSizeValue;
        }
        if ( px < 0 && ( 2 != (strip.stripData[2] & 7) ) && ( 6 != (strip.stripData[2] & 7) ) ) {
            px = 0;
        }
        
        px += context.header.bounds.x + context.header.offsetPoint.x + context.header.dashPattern[0];
        py += context.header.bounds.y + context.header.offsetPoint.y;
        if ( 0 == yStart ) {
            if ( strip.stripLength > 0 || 1 == context.header.fontIndex ) {
                withinY = context.header.lineCap;
            } else {
                withinY = java.lang.Integer.MAX_VALUE;
            }
        } else {
            withinY = context.header.bounds.y + context.header.offsetPoint.y + context.header.dashPattern[2];
            if ( -90 == yStart ) {
                px += sz.y;
            }
        }

        if ( 1 == context.header.brushStyle ) {
            if ( context.header.extractingText ) {
                bb = new byte[1];
                fontMetrics = context.header.graphics.getFontMetrics();
                oldColor = context.header.graphics.getColor();
                BitmapRenderer.writeColor( context.header.textOutput, oldColor.getRed(), oldColor.getGreen(), oldColor.getBlue() );
                for ( x = 0; x < n; x ++ ) {
                    if ( 1 == unraw ) {
                        bb[0] = (byte) ch2[x];
                    } else {
                        bb[0] = bt[x];
                    }
                    Glyphs = context.header.fontA.createGlyphVector( context.header.graphics.getFontRenderContext(), new String( bb, 0, 1 ) );
                    sz = new Size( Glyphs.getLogicalBounds().getWidth(), Glyphs.getLogicalBounds().getHeight() );
                    BitmapRenderer.writeFontDataRaw( 
                        context.header.textOutput, 
                        bb, 
                        0, 
                        (float) ( px * 72.0 / context.header.scaleY ), 
                        (float) ( ( py - context.header.dashPattern[3] + fontMetrics.getAscent() ) * 72.0 / context.header.scaleY ),
                        (float) (sz.x * 72.0 / context.header.scaleY ),
                        (float) (sz.y * 72.0 / context.header.scaleY),
                        1 );
                    px = (int)( px + sz.x );
                    hAlign = (int) ( hAlign + sz.x );
                }
            } else {
                /* !is_visible */
                if ( 1 == unraw ) {
                    for ( x = 0; x < n; x ++ ) {
                        end = 0;
                        fontAscent = 0;
                        f = null;
                        s = null;
                        if ( x +1 < n && isThaiCombiningMark( ch2[x+1] ) ) {
                            for ( end = 1; (x+end) < n && isThaiCombiningMark( ch2[(x+end)] ); end++ );
                            s = new String( ch2, x, end );
                        }
                        if ( null != s ) {
                            x += (s.length() - 1);
                            tak = s;
                        } else {
                            tak = new String( ch2, x, 1 );
                        }
                        if ( !context.header.graphics.getFont().canDisplay( tak.charAt( 0 ) ) ) {
                            if ( null == context.header.fontCurrent ) {
                                context.header.fontCurrent = (new Font( "Arial Unicode MS", Font.PLAIN, 10 ));
                                if ( null == context.header.fontCurrent ) {
                                    context.header.fontCurrent = (new Font( null, Font.PLAIN, 10 ));
                                }
                            }
                            if ( null != context.header.fontCurrent && context.header.fontCurrent.canDisplay( tak.charAt( 0 ) ) ) {
                                if ( context.header.fontCurrent.getStyle() != context.header.graphics.getFont().getStyle() || context.header.fontCurrent.getSize() != context.header.graphics.getFont().getSize() ) {
                                    context.header.fontCurrent = context.header.fontCurrent.deriveFont( context.header.graphics.getFont().getStyle(), context.header.graphics.getFont().getSize() );
                                }
                                f = context.header.graphics.getFont();
                                context.header.graphics.setFont( context.header.fontCurrent );
                                fontAscent = context.header.fontSizeValue;
                                context.header.fontSizeValue = context.header.graphics.getFontMetrics().getAscent();
                            }
                            if ( null != context.header.fontDefault && context.header.fontDefault.canDisplay( tak.charAt( 0 ) ) ) {
                                if ( context.header.fontDefault.getStyle() != context.header.graphics.getFont().getStyle() || context.header.fontDefault.getSize() != context.header.graphics.getFont().getSize() ) {
                                    context.header.fontDefault = context.header.fontDefault.deriveFont( context.header.graphics.getFont().getStyle(), context.header.graphics.getFont().getSize() );
                                }
                                f = context.header.graphics.getFont();
                                context.header.graphics.setFont( context.header.fontDefault );
                                fontAscent = context.header.fontSizeValue;
                                context.header.fontSizeValue = context.header.graphics.getFontMetrics().getAscent();
                            } else {

                                if ( null == context.header.fontList ) {
                                    GraphicsEnvironment gr = GraphicsEnvironment.getLocalGraphicsEnvironment();
                                    context.header.fontList = gr.getAllFonts();
                                }
                                end = context.header.fontList.length;
                                for ( int e = 0; e < end && null == f; e ++ ) {
                                    if ( context.header.fontList[e].canDisplay( tak.charAt( 0 ) ) ) {
                                        context.header.fontDefault = context.header.fontList[e].deriveFont( context.header.graphics.getFont().getStyle(), context.header.graphics.getFont().getSize() );
                                        f = context.header.graphics.getFont();
                                        context.header.graphics.setFont( context.header.fontDefault );
                                        fontAscent = context.header.fontSizeValue;
                                        context.header.fontSizeValue = context.header.graphics.getFontMetrics().getAscent();
                                    }
                                }

                            }
                        }
                        
                        Glyphs = context.header.graphics.getFont().createGlyphVector( context.header.graphics.getFontRenderContext(), tak );
                        sz = new Size( Glyphs.getLogicalBounds().getWidth(), Glyphs.getLogicalBounds().getHeight() );
                        if ( px + sz.x >= withinY ) {
                                if ( null != f ) {
                                    context.header.graphics.setFont( f );
                                    context.header.fontSizeValue = fontAscent;
                                }
                            break;
                        }

                        end = java.lang.Math.min( context.header.fontSizeValue, context.header.clipLeft - context.header.graphics.getFontMetrics().getMaxDescent() - context.header.graphics.getFontMetrics().getLeading() );

                        context.header.graphics.drawGlyphVector( Glyphs, px, py + end );

                        if ( null != f ) {
                            context.header.graphics.setFont( f );
                            context.header.fontSizeValue = java.lang.Math.max( fontAscent, context.header.fontSizeValue );

                        }
                        hAlign = (int) ( hAlign + sz.x );
                        px = (int)( px + sz.x );
                    }
                } else {                    
                    s = new String( bt, 0, n );
                    Glyphs = context.header.graphics.getFont().createGlyphVector( context.header.graphics.getFontRenderContext(), s );
                    sz = new Size( Glyphs.getLogicalBounds().getWidth(), Glyphs.getLogicalBounds().getHeight() );
                    if ( (px + sz.x < withinY) && 0 == yStart ) {
                        end = java.lang.Math.min( context.header.fontSizeValue, context.header.clipLeft - context.header.graphics.getFontMetrics().getMaxDescent() - context.header.graphics.getFontMetrics().getLeading() );
                        context.header.graphics.drawGlyphVector( Glyphs, px, py + end );
                        hAlign = (int) ( hAlign + sz.x );
                    } else {                        
                        for ( x = 0; x < n; x ++ ) {
                            s = new String( bt, x, 1 );
                            Glyphs = context.header.graphics.getFont().createGlyphVector( context.header.graphics.getFontRenderContext(), s );
                            sz = new Size( Glyphs.getLogicalBounds().getWidth(), Glyphs.getLogicalBounds().getHeight() );
                            hAlign = (int) ( hAlign + sz.x );
                            if ( 0 == yStart && px + sz.x > withinY ) break;
                            if ( 90 == yStart && py < withinY ) break;
                            end = java.lang.Math.min( context.header.fontSizeValue, context.header.clipLeft - context.header.graphics.getFontMetrics().getMaxDescent() - context.header.graphics.getFontMetrics().getLeading() );
                            context.header.graphics.drawGlyphVector( Glyphs, px, py + end );
                            if ( 0 == yStart ) {
                                px = (int)(px + sz.x);
                            } else if ( 90 == yStart ) {
                                py = (int) (py - sz.x);
                            } else if ( -90 == yStart ) {
                                py = (int)(py + sz.x);
                            }
                        }
                    }
                }
            }
        }
        if ( 0 == mergeFlag ) {
            context.header.offsetPoint.x += hAlign;
        }
        return 0;
    }
    
    private static int drawRkCell( XlsParseContext context, ShortIntTriple xs ) {
        
        char[] ch = new char[64];
        int mergeFlag;
        double d;
        
        mergeFlag = 0;
        
        if ( !hasCellStyle( context, xs.sc ) ) {
            return 0;
        }
        
        context.header.fontA = context.tags[context.cells[xs.sc].fontIndex].font;
        context.header.graphics.setFont( context.header.fontA );
        context.header.fontSizeValue = context.header.graphics.getFontMetrics().getAscent();

        if ( context.header.rotation == 24 ) {
            context.header.graphics.setColor( paletteColor( context, context.tags[context.cells[xs.sc].fontIndex].fontWeight ) );
            context.header.background = new Color( 0xFF & 0xFF - context.header.graphics.getColor().getRed(), 0xFF & 0xFF - context.header.graphics.getColor().getGreen(), 0xFF & 0xFF - context.header.graphics.getColor().getBlue() );
        } else {
            context.header.graphics.setColor( Color.black );
        }
        /* bit 1 marks an integer value, otherwise the upper bits of a double; bit 0 means divide by 100 */
        if ( ( xs.id & 2 ) != 0 ) {
            d = (double)( xs.id >> 2 );
        } else {
            d = java.lang.Double.longBitsToDouble( (long) (xs.id & ~3) << 32 | (long) ((int) 0) & 0xffffffffL );
        }
        if ( ( xs.id & 1 ) != 0 ) {
            d /= 100;
        }
        formatValue( context.cells[xs.sc].formatIndex, d, ch, context );
        drawCellBorders( context, (int) xs.sc );
        mergeFlag = 0;
        /* length of the zero-terminated string in ch */
        for ( mergeFlag = 0; '\0' != ch[mergeFlag]; mergeFlag ++ );
        return drawWrappedText( context, xs.sc, ch, 0, mergeFlag, 1, (byte) 0, 1 );
    }

    private static int drawNumberCell( XlsParseContext context, DoubleRecord dsr ) {
      
        char[] ch = new char[64];
        int mergeFlag;
        
        mergeFlag = 0;
        
        if ( !hasCellStyle( context, dsr.fieldC ) ) {
            return 0;
        }
        
        context.header.graphics.setFont( context.tags[context.cells[dsr.fieldC].fontIndex].font );
        context.header.fontSizeValue = context.header.graphics.getFontMetrics().getAscent();
        if ( context.header.rotation == 24 ) {
            context.header.graphics.setColor( paletteColor( context, context.tags[ context.cells[dsr.fieldC].fontIndex].fontWeight ) );
            context.header.background = new Color( 0xFF & 0xFF - context.header.graphics.getColor().getRed(), 0xFF & 0xFF - context.header.graphics.getColor().getGreen(), 0xFF & 0xFF - context.header.graphics.getColor().getBlue() );
        } else {
            context.header.graphics.setColor( Color.black );
        }
        formatValue( context.cells[dsr.fieldC].formatIndex, dsr.value, ch, context );
        context.header.frameIndex = getAdvance( context );
        context.header.lineCap = computeColumnEnd( context );
        drawCellBorders( context, (int) dsr.fieldC );
        mergeFlag = 0;
        /* length of the zero-terminated string in ch */
        for ( mergeFlag = 0; '\0' != ch[mergeFlag]; mergeFlag ++ );
        return drawWrappedText( context, dsr.fieldC, ch, 0, mergeFlag, 1, (byte) 0, 1 );
    }

    private static boolean hasCellStyle( XlsParseContext context, int cell ) {
        return cell >= 0 && cell < context.cells.length
            && context.cells[cell].fontIndex >= 0 && context.cells[cell].fontIndex < context.tags.length;
    }

    private static Color paletteColor( XlsParseContext context, int index ) {
        return ( index >= 0 && index < context.palette.colors.length ) ? context.palette.colors[index] : Color.black;
    }
            

    // ---- from excel.4.java ----
	// Count the lines the text between offset and end takes when it is
	// wrapped at maxWidth
	private static int countLines(
		XlsParseContext ctx,
		char chars[], int offset,
		int end,
		int maxWidth,
		byte unicode,
		int maxCells) {
		int numLines = 1;
		int i = offset;
		int ib = offset;
		int b = 0;
		int width = 0;
		int l = offset;
		int remainder;
		int c = (1 == unicode) ? 2 : 1;
		for(; i < end && i < c*maxCells; i += c) {
			// Measure the char
			GlyphVector gv = ctx.header.fontA.createGlyphVector(
				ctx.header.graphics.getFontRenderContext(),
				new String(chars, i, 1));
			DoublePoint s = new DoublePoint(
				gv.getLogicalBounds().getWidth(),
				gv.getLogicalBounds().getHeight());

			switch((char)(chars[i] & 0xff)) {
				// NULL
				case 0:
				case '\r':
					break;
				// Found a newline
				case '\n':
					numLines++;
					l = i + c;
					width = 0;
					ib = l;
					b = 0;
					break;
				// We found a tab
				case '\t':
					// Assume four spaces
					width += s.x * 4.0;
					break;
				// We found a space
				case ' ':
					ib = i;
					b = width;
					width += s.x;
					if(width > maxWidth) {
						numLines++;
						ib += c;
						l = ib;
						b = 0;
						width = 0;
					}
					break;
				default:
					if(width + s.x > maxWidth) {

						// Are we also at the beginning of the line?
						if(ib == l) {

							// Word wrap
							numLines++;
							l = i;
							remainder = 0;
						}
						else {

							// We just added another line
							numLines++;
							ib += c;
							l = ib;
							remainder = width - b;
							b = 0;
						}
						width = (int)(remainder + s.x);
					}
					else width += s.x;
					break;
			}
		}
		return numLines;
	}

	// Just like above but handles the newlines
	private static int drawRichText(
		XlsParseContext ctx,
		ShortIntRecord2 ptShort,
		CellRecord cellRecord) {
		int i, j;
		int l = 0,x = 0,cy,a = 0;
		int savex = ctx.header.offsetPoint.y, rtn = 0, remainder;
		int savey = ctx.header.offsetPoint.x;
		int numLines = 1;
		int width = 0,draw = 0,subrtn = 0;
		int startChar, endChar, c;
		int i0, i1;
		java.awt.Color cLast = ctx.header.graphics.getColor();

		// Set up the "border"
		rtn = drawCellBorders(ctx, (int)ptShort.shortC);

		// Compute how wide we can go
		l = ctx.header.frameIndex - ctx.header.dashPattern[0] - ctx.header.dashPattern[1];

		ctx.header.lineCap = computeColumnEnd(ctx);

		// Unicode characters take up two bytes
		c = (1 == cellRecord.cellType) ? 2 : 1;

		a = getTextRotation(ctx, ptShort.shortC);

		// Set the color
		if(24 == ctx.header.rotation) {
			ctx.header.graphics.setColor(ctx.palette.colors[ctx.tags[ctx.cells[(int)ptShort.shortC].fontIndex].
				fontWeight]);

			// Inverse of the text color
			ctx.header.background = new java.awt.Color(
				(0xff & 255-ctx.header.graphics.getColor().getRed()),
				(0xff & 255-ctx.header.graphics.getColor().getGreen()),
				(0xff & 255-ctx.header.graphics.getColor().getBlue()));
		}
		else ctx.header.graphics.setColor(java.awt.Color.black);

		// Now loop through all the string sections
		byte savedFormat = ctx.cells[(int)ptShort.shortC].stripData[2];
		startChar = endChar = 0;
		for(i=0;i<=cellRecord.cellIndex;i++) {

			// Store offsets and text info
			if(0 == cellRecord.cellIndex) {
				endChar = c*cellRecord.cellFlags;
				ctx.header.fontA = ctx.tags[ctx.cells[(int)ptShort.shortC].fontIndex].font;
				ctx.header.graphics.setFont(ctx.header.fontA);
				ctx.header.fontSizeValue = ctx.header.graphics.getFontMetrics().getAscent();

				x = 2 * ctx.tags[ctx.cells[(int)ptShort.shortC].fontIndex].fontId;
				if((1 == ctx.header.brushStyle) && (ctx.header.extractingText) && (ctx.header.fontA != ctx.header.fontB)) {
					int ascent, descent;
					Rectangle maxBbox;
					int[] widths;
					FontMetrics fontMetrics;

					ctx.header.fontB = ctx.header.fontA;

					x = ctx.tags[ctx.cells[(int)ptShort.shortC].fontIndex].fontId;
					fontMetrics = ctx.header.graphics.getFontMetrics();
					widths = fontMetrics.getWidths();
					ascent = (int)(fontMetrics.getAscent()*1000.0/x);
					descent = (int)(fontMetrics.getDescent()*1000.0/x);
					maxBbox = fontMetrics.getMaxCharBounds(
							ctx.header.graphics).getBounds();
					maxBbox.x = (int)(maxBbox.x*1000.0/x);
					maxBbox.y = (int)(maxBbox.y*1000.0/x);
					maxBbox.width = (int)(maxBbox.width*1000.0/x);
					maxBbox.height = (int)(maxBbox.height*1000.0/x);

					// Scale the widths by the font size
					for(x = 0; x < widths.length; x++) {
						widths[x] = (int)(widths[x]*1000.0/ctx.tags[ctx.cells[
							(int)ptShort.shortC].fontIndex].fontId);
					}

					// Prepare the font metrics structure and write it out
					BitmapRenderer.writeFontMetrics(ctx.header.textOutput,
						new String(ctx.tags[ctx.cells[(int)ptShort.shortC].fontIndex].data),
						(int)(ctx.tags[ctx.cells[(int)ptShort.shortC].fontIndex].fontId*72.0/
						ctx.header.scaleY), ctx.tags[ctx.cells[(int)ptShort.shortC].fontIndex].flagsA,
						ctx.tags[ctx.cells[(int)ptShort.shortC].fontIndex].flagsB,
						ctx.tags[ctx.cells[(int)ptShort.shortC].fontIndex].flagsC, ascent, descent,
						maxBbox.getBounds(), widths);
				}
			}

			// Otherwise we have another set in the list
			else {

				// Clear the low format bits when they hold 2 or 6
				if(((2 == (ctx.cells[(int)ptShort.shortC].stripData[2] & 7)) ||
					(6 == (ctx.cells[(int)ptShort.shortC].stripData[2] & 7))) &&
					(cellRecord.cellIndex > 0)) {
					ctx.cells[(int)ptShort.shortC].stripData[2] &= ~7;
				}

				startChar = endChar;
				if(i == cellRecord.cellIndex) endChar = c*cellRecord.cellFlags;
				else endChar = c*cellRecord.cellPairs[i].charIndex;
				if(0 == i) {
					ctx.header.fontA = ctx.tags[ctx.cells[(int)ptShort.shortC].fontIndex].font;
					x = 2*ctx.tags[ctx.cells[(int)ptShort.shortC].fontIndex].fontId;
					if((1 == ctx.header.brushStyle) && (ctx.header.extractingText) && (ctx.header.fontA != ctx.header.fontB)) {
						int ascent, descent;
						Rectangle bbox;
						int[] widths;
						FontMetrics fontMetrics;

						ctx.header.fontB = ctx.header.fontA;
						x = ctx.tags[ctx.cells[(int)ptShort.shortC].fontIndex].fontId;
						fontMetrics = ctx.header.graphics.getFontMetrics();
						widths = fontMetrics.getWidths();
						ascent = (int)(fontMetrics.getAscent()*1000.0/x);
						descent = (int)(fontMetrics.getDescent()*1000.0/x);
						bbox = fontMetrics.getMaxCharBounds(
							ctx.header.graphics).getBounds();
						bbox.x = (int)(bbox.x*1000.0/x);
						bbox.y = (int)(bbox.y*1000.0/x);
						bbox.width = (int)(bbox.width*1000.0/x);
						bbox.height = (int)(bbox.height*1000.0/x);

						// Scale the widths by the font size
						for(x = 0; x < widths.length; x++) {
							widths[x] = (int)(widths[x]*1000.0/ctx.tags[ctx.cells[
								(int)ptShort.shortC].fontIndex].fontId);
						}

						// Prepare the font metrics structure and write it out
						BitmapRenderer.writeFontMetrics(ctx.header.textOutput,
							new String(ctx.tags[ctx.cells[(int)ptShort.shortC].fontIndex].data),
							(int)(ctx.tags[ctx.cells[(int)ptShort.shortC].fontIndex].fontId*72.0/
							ctx.header.scaleY), ctx.tags[ctx.cells[(int)ptShort.shortC].fontIndex].flagsA,
							ctx.tags[ctx.cells[(int)ptShort.shortC].fontIndex].flagsB,
							ctx.tags[ctx.cells[(int)ptShort.shortC].fontIndex].flagsC, ascent, descent,
							bbox.getBounds(), widths);
					}
				}
				else {
					ctx.header.fontA = ctx.tags[cellRecord.cellPairs[i-1].fontIndex].font;
					x = 2*ctx.tags[cellRecord.cellPairs[i-1].fontIndex].fontId;
					if((1 == ctx.header.brushStyle) && (ctx.header.extractingText) && (ctx.header.fontA != ctx.header.fontB)) {
						int ascent, descent;
						Rectangle bbox;
						int[] widths;
						FontMetrics fontMetrics;

						ctx.header.fontB = ctx.header.fontA;
						x = ctx.tags[ctx.cells[(int)ptShort.shortC].fontIndex].fontId;
						fontMetrics = ctx.header.graphics.getFontMetrics();
						widths = fontMetrics.getWidths();
						ascent = (int)(fontMetrics.getAscent()*1000.0/x);
						descent = (int)(fontMetrics.getDescent()*1000.0/x);
						bbox = fontMetrics.getMaxCharBounds(
							ctx.header.graphics).getBounds();
						bbox.x = (int)(bbox.x*1000.0/x);
						bbox.y = (int)(bbox.y*1000.0/x);
						bbox.width = (int)(bbox.width*1000.0/x);
						bbox.height = (int)(bbox.height*1000.0/x);

						// Scale the widths by the font size
						for(x = 0; x < widths.length; x++) {
							widths[x] = (int)(widths[x]*1000.0/ctx.tags[ctx.cells[
								(int)ptShort.shortC].fontIndex].fontId);
						}

						// Prepare the font metrics structure and write it out
						BitmapRenderer.writeFontMetrics(ctx.header.textOutput,
							new String(ctx.tags[cellRecord.cellPairs[i-1].fontIndex].data),
							(int)(ctx.tags[cellRecord.cellPairs[i-1].fontIndex].fontId*72.0/
							ctx.header.scaleY), ctx.tags[cellRecord.cellPairs[i-1].fontIndex].flagsA,
							ctx.tags[cellRecord.cellPairs[i-1].fontIndex].flagsB,
							ctx.tags[cellRecord.cellPairs[i-1].fontIndex].flagsC, ascent, descent,
							bbox.getBounds(), widths);
					}
				}
				ctx.header.graphics.setFont(ctx.header.fontA);
				ctx.header.fontSizeValue = ctx.header.graphics.getFontMetrics().getAscent();
			}

			i0 = i1 = startChar;

			// Wrap the lines only when the "WrapText" format flag is set
			// and the text is not rotated
			if((0 != (ctx.cells[(int)ptShort.shortC].stripData[2] & (1 << 3))) &&
				(0 == a)) {

				// Bottom limit of the cell
				cy = savex + ctx.header.clipLeft + ctx.header.dashPattern[2] +
					ctx.header.dashPattern[3];

				// Find out the number of possible lines in the region
				numLines = countLines(ctx,
					cellRecord.cellChars, startChar, startChar + cellRecord.cellFlags, l, cellRecord.cellType,
					cellRecord.cellFlags);
				j = startChar;
				DoublePoint s = new DoublePoint(0.0, 0.0);
				for(;j<endChar && j<cellRecord.cellFlags*c;j+=c) {
					// Measure the char
					GlyphVector gv = ctx.header.fontA.createGlyphVector(
						ctx.header.graphics.getFontRenderContext(),
						new String(cellRecord.cellChars, j, 1));
					s = new DoublePoint(
						gv.getLogicalBounds().getWidth(),
						gv.getLogicalBounds().getHeight());

					// Go through the text and split the lines up.
					switch(cellRecord.cellChars[j]) {
						// NULL
						case 0:
						case '\r':
							break;
						// Found a newline
						case '\n':
							// Only draw lines that still fit above the bottom
							if(cy >= ctx.header.offsetPoint.y + (int)Math.max(s.y, ctx.header.fontSizeValue)) {
								subrtn = drawWrappedText(ctx, ptShort.shortC, cellRecord.cellChars, i0, j-i0, 0, cellRecord.cellType,
									numLines);

								// Take last return over the others
								rtn = subrtn;
							}
							i0 = j+c;
							width = 0;
							i1 = i0;
							draw = 0;
							ctx.header.offsetPoint.x = savey;
							ctx.header.offsetPoint.y += (int)Math.max(s.y, ctx.header.fontSizeValue);
							break;
						// We found a tab
						case '\t':
							// Assume four spaces
							gv = ctx.header.fontA.createGlyphVector(
								ctx.header.graphics.getFontRenderContext(),
								" ");
							s = new DoublePoint(
								gv.getLogicalBounds().getWidth(),
								gv.getLogicalBounds().getHeight());
							width += s.x * 4.0;
							break;
						// We found a space
						case ' ':
							i1 = j;
							draw = width;
							width += s.x;
							if(width > l) {
								// Only draw lines that still fit above the bottom
								if(cy >= ctx.header.offsetPoint.y + (int)Math.max(s.y, ctx.header.fontSizeValue)) {
									subrtn = drawWrappedText(ctx, ptShort.shortC, cellRecord.cellChars, i0, i1-i0, 0,
										cellRecord.cellType, numLines);

									// Take last return over the others
									rtn = subrtn;
								}

								// The space ends this line, the next one
								// starts after it
								i1 += c;
								i0 = i1;
								draw = 0;
								width = 0;
								ctx.header.offsetPoint.x = savey;
								ctx.header.offsetPoint.y += (int)Math.max(s.y, ctx.header.fontSizeValue);
							}
							break;
						default:
							if(width + s.x > l) {

								// Are we also at the beginning of the line?
								if(i1 == i0) {
									if(cy >= ctx.header.offsetPoint.y + (int)Math.max(s.y, ctx.header.fontSizeValue)) {
										subrtn = drawWrappedText(ctx, ptShort.shortC, cellRecord.cellChars, i0, j-i0, 0,
											cellRecord.cellType, numLines);

										// Take last return over the others
										rtn = subrtn;
									}

									// Word wrap
									i0 = j;
									remainder = 0;
									i1 = i0;
								}
								else {
									if(cy >= ctx.header.offsetPoint.y + (int)Math.max(s.y, ctx.header.fontSizeValue)) {
										subrtn = drawWrappedText(ctx, ptShort.shortC, cellRecord.cellChars, i0, i1-i0, 0,
											cellRecord.cellType, numLines);

										// Take last return over the others
										rtn = subrtn;
									}

									// The space becomes the end of the string
									i1 += c;
									i0 = i1;
									remainder = width - draw;
									draw = 0;
								}
								width = (int)(remainder + s.x);
								ctx.header.offsetPoint.x = savey;
								ctx.header.offsetPoint.y += (int)Math.max(s.y, ctx.header.fontSizeValue);
							}
							else width += s.x;
							break;
					}
				}

				// Draw what is left if it still fits above the bottom
				if(cy >= ctx.header.offsetPoint.y + (int)Math.max(s.y, ctx.header.fontSizeValue)) {
					subrtn = drawWrappedText(ctx, ptShort.shortC, cellRecord.cellChars, i0, j-i0, 0,
						cellRecord.cellType, numLines);

					// Take last return over the others
					rtn = subrtn;
				}
			}

			// If we don't care how much lines there are, then just draw
			// the text out in one go
			else {
				rtn = drawWrappedText(ctx, ptShort.shortC, cellRecord.cellChars, startChar, endChar-startChar, 0,
					cellRecord.cellType, numLines);
			}
		}

		// Reset the offsets in case formats beyond this cell need to use
		// the information
		ctx.header.offsetPoint.x = savey;
		ctx.header.offsetPoint.y = savex;
		ctx.cells[(int)ptShort.shortC].stripData[2] = savedFormat;

		// Revert the color
		ctx.header.graphics.setColor(cLast);
		return rtn;
	}

	// Read a string from the stream into a new cell record and advance
	// the stream pointer over all of its characters
	private static CellRecord readRichString(
		XlsParseContext ctx,
		int ptr[ /* 1 */ ]) {
		CellRecord cellRecord = new CellRecord();
		int i,type = 0,len;
		byte b;

		// Start copying String info
		// 2 bytes length
		len = (0x7fff & readShort(ctx.packedData, ptr[0]));
		ptr[0] += 2;

		// 1 byte opt flags
		b = (byte)(ctx.packedData[ptr[0]] & 0x01);				// unicode bit
		ptr[0] += 1;

		// Check unicode bit
		if(1 == b) type = 1;

		// The string cannot hold more chars than the data has left
		int avail = (ctx.packedData.length - ptr[0]) / (type + 1);
		if(len > avail) len = Math.max(avail, 0);

		// Read the characters into the cellRecord structure
		cellRecord.cellFlags = (short)len;
		cellRecord.cellType = (byte)type;
		cellRecord.cellPairs = null;
		cellRecord.cellIndex = 0;

		// One char per byte
		if(0 == cellRecord.cellType) {
			cellRecord.cellChars = new char[cellRecord.cellFlags+1];
		}

		// Unicode chars sit at the even positions
		else {
			cellRecord.cellChars = new char[(cellRecord.cellFlags+1)*2];
		}
		if(0 == cellRecord.cellType) {
			// Read all the chars
			for(i=0;i<cellRecord.cellFlags;i++) {
				cellRecord.cellChars[i] = (char)(ctx.packedData[ptr[0]] & 0xff);
				ptr[0]++;
			}
			cellRecord.cellChars[i] = '\0';
		}

		// Read two bytes per unicode char
		else {
			// Read all the chars
			for(i=0;i<cellRecord.cellFlags;i++) {
				cellRecord.cellChars[i*2] = (char)(ctx.packedData[ptr[0]] & 0xff);
				ptr[0]++;
				cellRecord.cellChars[i*2] = (char)(
					((ctx.packedData[ptr[0]] & 0xff) << 8) +
					cellRecord.cellChars[i*2]);
				ptr[0]++;
				cellRecord.cellChars[(i*2)+1] = '\0';
			}
			cellRecord.cellChars[i*2] = '\0';
			cellRecord.cellChars[(i*2)+1] = '\0';
		}
		return cellRecord;
	}

	private static int renderCellValue(
		XlsParseContext ctx,
		LongRecord2 longRecord,
		int ptr) {
		char chars[];
		int type = 0,i,rtn,len;
		byte b;
		CellRecord cellRecord;
		ShortIntRecord2 ptShort;

		// Buffer for the text of the cell
		chars = new char[3000];

		for(i=0;i<3000;i++) chars[i] = 0;
		if(-65536L == (~0xffffL & longRecord.timeStart)) {
			b = (byte)((int)longRecord.timeEnd & 0xff);
			switch(b) {
				// Boolean
				case 1:
					if(0 == (0x00ff0000 & (int)longRecord.timeEnd)) {
						"FALSE".getChars(0, "FALSE".length(), chars, 0);
					}
					else "TRUE".getChars(0, "TRUE".length(), chars, 0);
					break;

				// Error
				case 2:
					switch(0x00ff0000 & (int)longRecord.timeEnd) {
						case 0x00000:
							"#NULL!".getChars(0, "#NULL!".length(), chars, 0);
							break;
						case 0x70000:
							"#DIV/0!".getChars(0, "#DIV/0!".length(), chars, 0);
							break;
						case 0xf0000:
							"#VALUE!".getChars(0, "#VALUE!".length(), chars, 0);
							break;
						case 0x170000:
							"#REF!".getChars(0, "#REF!".length(), chars, 0);
							break;
						case 0x1d0000:
							"#NAME?".getChars(0, "#NAME?".length(), chars, 0);
							break;
						case 0x240000:
							"#NUM!".getChars(0, "#NUM!".length(), chars, 0);
							break;
						case 0x2a0000:
							"#N/A".getChars(0, "#N/A".length(), chars, 0);
							break;
						default:
							"#UNKNOWN!".getChars(0, "#UNKNOWN!".length(), chars, 0);
							break;
					}
					break;

				// String result in a following record
				default:
					// Skip a preceding tag 1212 or 188 with its data
					if((1212 == readShort(ctx.packedData, ptr)) || (188 == readShort(ctx.packedData, ptr))) {
						ptr += 2;
						ptr += (readShort(ctx.packedData, ptr) & 0x7fff) + 2;
					}
					if(519 == readShort(ctx.packedData, ptr)) {
						// Skip the tag and the length
						ptr += 2;
						ptr += 2;
						int[] ofs = new int[1];
						ofs[0] = ptr;
						cellRecord = readRichString(ctx, ofs);
						len = ofs[0];
						ptShort = new ShortIntRecord2();
						ptShort.shortA = longRecord.idA;
						ptShort.shortB = longRecord.idB;
						ptShort.shortC = longRecord.idC;
						ctx.header.frameIndex = getAdvance(ctx);
						ctx.header.lineCap = computeColumnEnd(ctx);

						// Flag when the next record is not a blank and
						// belongs to the cell right next to this one
						if((len + 8 <= ctx.packedData.length) &&
							(513 != readShort(ctx.packedData, len)) &&
							(190 != readShort(ctx.packedData, len)) &&
							(ctx.header.bitDepth == readShort(ctx.packedData, len + 4)) &&
							(ctx.header.originY + 1 == readShort(ctx.packedData, len + 6))) {
							ctx.header.overflowText = 1;
						}
						drawRichText(ctx, ptShort, cellRecord);
						return 0;
					}
					return 0;
			}
		}
		else {
			// 8 byte IEEE double
			double d = Double.longBitsToDouble(
				(longRecord.timeStart << 32) | (longRecord.timeEnd & 0x00000000ffffffffL));

			formatValue(ctx.cells[(int)longRecord.idC].formatIndex, d, chars, ctx);
		}

		ctx.header.fontA = ctx.tags[ctx.cells[(int)longRecord.idC].fontIndex].font;
		ctx.header.graphics.setFont(ctx.header.fontA);
		ctx.header.fontSizeValue = ctx.header.graphics.getFontMetrics().getAscent();
		// Set the color
		if(24 == ctx.header.rotation) {
			ctx.header.graphics.setColor(ctx.palette.colors[ctx.tags[ctx.cells[(int)longRecord.idC].fontIndex].
				fontWeight]);

			// Inverse of the text color
			ctx.header.background = new java.awt.Color(
				(0xff & 255-ctx.header.graphics.getColor().getRed()),
				(0xff & 255-ctx.header.graphics.getColor().getGreen()),
				(0xff & 255-ctx.header.graphics.getColor().getBlue()));
		}
		else ctx.header.graphics.setColor(java.awt.Color.black);
		rtn = drawCellBorders(ctx, (int)longRecord.idC);
		for(i=0;0 != chars[i];i++);
		return drawWrappedText(ctx, longRecord.idC, chars, 0, i, 1, (byte)type, 1);
	}

	private static int advanceX(XlsParseContext ctx) {
		int rtn = 0;
		ctx.header.offsetPoint.x += getAdvance(ctx);
		return rtn;
	}

	// Move the offset down to the given row
	private static void advanceRowsTo(XlsParseContext ctx, short row) {

		// Advance to the row
		for(;row>ctx.header.bitDepth;) {

			// Advance to the next row, using the default height where
			// the row has none
			if(0 == ctx.indexes[ctx.header.bitDepth]) {
				ctx.header.offsetPoint.y += ctx.header.defaultRowHeight;
			}
			else ctx.header.offsetPoint.y += ctx.indexes[ctx.header.bitDepth];
			ctx.header.bitDepth++;

			// We are on a new row, so our offset.x is back to zero
			ctx.header.offsetPoint.x = 0;
			ctx.header.originY = 0;
		}
	}

	private static int skip(XlsParseContext ctx, int cnt, int ofs[/* 1 */]) {
		int i,j,rtn=0;
		boolean check = false;

		// The request runs past the buffer: move the rest to the front
		// and refill the buffer behind it
		if((ctx.yResolution+cnt) >= ctx.offsetX) {
			ctx.xResolution += ctx.yResolution;
			i = (ctx.offsetX-ctx.yResolution);
			for(j=0;j<i;j++) {
				ctx.maskData[j] = ctx.maskData[ctx.yResolution+j];
			}

			rtn = office.readBytes(
				ctx.stream, ctx.rowBytes, ctx.xResolution+i,
				(ctx.offsetX-i),
				ctx.lookup,
				ctx.maskData, i);

			// Keep the record end relative to the new buffer start
			ofs[0] = (ofs[0]-ctx.yResolution);
			ctx.yResolution = cnt;
		}

		// The request is bigger than what is in the record.  Skip to the
		// end of the record and then the rest.
		else if((ctx.yResolution+cnt) > ofs[0]) {

			// Get the extra bytes we need to fill in this request
			j = ofs[0] - ctx.yResolution;
			i = cnt-j;

			// Do the first skip to take us to the end of this record
			rtn = skip(ctx, j, ofs);
			if(0 > rtn) return rtn;

			// Do the second skip
			return skip(ctx, i, ofs);
		}

		// The request is exactly what is left in the record.
		else if((ctx.yResolution+cnt) == ofs[0]) {
			ctx.yResolution = ofs[0];
			check = true;
		}

		else {
			ctx.yResolution += cnt;
		}

		// There could be a continue record after this
		if(check) {

			// Make sure the tag is in the buffer
			if((ctx.yResolution+2) >= ctx.offsetX) {
				ctx.xResolution += ctx.yResolution;
				j = (ctx.offsetX-ctx.yResolution);
				for(i=0;i<j;i++) {
					ctx.maskData[i] = ctx.maskData[ctx.yResolution+i];
				}

				rtn = office.readBytes(
					ctx.stream,
					ctx.rowBytes,
					ctx.xResolution+j,
					(ctx.offsetX-j),
					ctx.lookup,
					ctx.maskData, j);

				// Keep the record end relative to the new buffer start
				ofs[0] = (ofs[0]-ctx.yResolution);
				ctx.yResolution = ofs[0];
			}

			// Check each tag individually
			i = 0xffff & readShort(ctx.maskData, ctx.yResolution);

			// Found a continuation tag
			if((0x3c == i) || (0x866 == i) || (0xeb == i)) {

				// New tag, new offset
				ctx.yResolution += 2;
				ofs[0] = (0x7fff & (int)readShort(ctx.maskData, ctx.yResolution));

				// Continuation of a continuation
				ctx.yResolution += 2;

				// Skip the extra header of tag 2150
				if(2150 == i) {
					ctx.yResolution += 14;
					ofs[0] -= 14;
				}

				// Do the skip
				if((ctx.yResolution+ofs[0]) >= ctx.offsetX) {
					ctx.xResolution += ctx.yResolution;
					j = (ctx.offsetX-ctx.yResolution);
					for(i=0;i<j;i++) {
						ctx.maskData[i] = ctx.maskData[ctx.yResolution+i];
					}

					rtn = office.readBytes (
						ctx.stream,
						ctx.rowBytes,
						ctx.xResolution+j,
						(ctx.offsetX-j),
						ctx.lookup,
						ctx.maskData, j);

					ctx.yResolution = 0;
				}

				// No skip necessary
				else ofs[0] += ctx.yResolution;
			}
		}
		return rtn;
	}

	// Like ensureBytes, but also tracks the unicode flag of continuation
	// records in flg and returns the updated flags
	private static int ensureBytesFlagged(
		XlsParseContext ctx,
		int cnt, int ofs[/* 1 */],
		int flg) {
		int i,j,rtn = 0;
		boolean check = false;

		// The request runs past the buffer: move the rest to the front
		// and refill the buffer behind it
		if((ctx.yResolution+cnt) >= ctx.offsetX) {

			ctx.xResolution += ctx.yResolution;
			i = (ctx.offsetX-ctx.yResolution);
			for(j=0;j<i;j++) {
				ctx.maskData[j] = ctx.maskData[ctx.yResolution+j];
			}
			rtn = office.readBytes(
				ctx.stream,
				ctx.rowBytes,
				ctx.xResolution+i,
				(ctx.offsetX-i),
				ctx.lookup,
				ctx.maskData, i);
			if(0 > rtn) return rtn;

			// Set up the index/data pointers
			ofs[0] = (ofs[0]-ctx.yResolution);
			ctx.yResolution = cnt;
		}

		// The request is exactly what is left in the record.
		else if((ctx.yResolution+cnt) == ofs[0]) {
			ctx.yResolution = ofs[0];
			check = true;
		}
		else ctx.yResolution += cnt;

		// There could be a continue record after this
		if(check) {

			// Make sure the tag is in the buffer
			if((ctx.yResolution+2) >= ctx.offsetX) {
				ctx.xResolution = (ctx.yResolution+ctx.xResolution);
				j = (ctx.offsetX-ctx.yResolution);
				for(i=0;i<j;i++) {
					ctx.maskData[i] = ctx.maskData[ctx.yResolution+i];
				}
				rtn = office.readBytes(
					ctx.stream,
					ctx.rowBytes,
					ctx.xResolution+j,
					(ctx.offsetX-j),
					ctx.lookup,
					ctx.maskData, j);
				if(0 > rtn) return rtn;

				// Keep the record end relative to the new buffer start
				ofs[0] = ofs[0]-ctx.yResolution;
				ctx.yResolution = ofs[0];
			}
			i = 0xffff & readShort(ctx.maskData, ctx.yResolution);

			// Check each tag individually
			// Found a continuation tag
			if((0x3c == i) || (0x866 == i) || (0xeb == i)) {

				// New tag, new offset
				ctx.yResolution += 2;
				ofs[0] = (0x7fff & readShort(ctx.maskData, ctx.yResolution));

				// Continuation of a continuation
				ctx.yResolution += 2;

				// A continuation starting with a 0 or 1 byte holds the
				// unicode flag of the rest of the string
				if((0x3c == i) && ((0 == ctx.maskData[ctx.yResolution]) || (1 == ctx.maskData[ctx.yResolution]))) {

					if(0 != (1 & ctx.maskData[ctx.yResolution])) {

						if((0 == (flg & 1)) && (0 != (flg & 4))) {

							// Step over one more byte
							ctx.yResolution++;
							ofs[0]--;
						}
						flg |= 1;
					}
					else flg &= 0xfe;

					// Overwrite the flag byte and step over it
					ctx.maskData[ctx.yResolution] = 0x42;
					ctx.yResolution++;
					ofs[0]--;
				}

				// Skip the extra header of tag 2150
				if(2150 == i) {
					ctx.yResolution += 14;
					ofs[0] -= 14;
				}

				// Do the skip
				if((ctx.yResolution+ofs[0]) >= ctx.offsetX) {

					// Remap what can fit
					ctx.xResolution = (ctx.yResolution+ctx.xResolution);
					j = (ctx.offsetX-ctx.yResolution);
					for(i=0;i<j;i++) {
						ctx.maskData[i] = ctx.maskData[ctx.yResolution+i];
					}

					// Fill the skipped over area
					rtn = office.readBytes (
						ctx.stream,
						ctx.rowBytes,
						ctx.xResolution+j,
						(ctx.offsetX-j),
						ctx.lookup,
						ctx.maskData, j);
					if(0 > rtn) return rtn;

					ctx.yResolution = 0;
				}

				// No skip necessary
				else ofs[0] += ctx.yResolution;
			}
		}
		return flg;
	}

	private static void clearExtraData(SheetState ctx) {

		// Don't need the bitmap anymore
		if(null != ctx.dib) ctx.dib = null;
	}

	private static void clearRowHeights(XlsParseContext ctx) {

		// Don't need the rows indexes anymore
		ctx.indexes = null;
	}

	private static void clearEntries(TableRecord tableRecord) {
		int i,max;

		// Remove the cell text data
		max = tableRecord.colCount;

		// Rows may be null
		if(null != tableRecord.rows) {

			// Free cell chars
			for(i=0;i<max;i++) {
				tableRecord.rows[i].cellChars = null;
				tableRecord.rows[i].cellFlags = 0;
				tableRecord.rows[i].cellPairs = null;
			}
		}
	}

    // ---- from excel.5.java ----
    private static void releaseContext(XlsParseContext xls)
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
        xls.bof = null;
        xls.nestedBof = null;
        xls.outerBof = null;
        xls.auxData = null;
        xls.chars = null;
    }
    private static int initContext(XlsParseContext xls)
    {
        int i;
        xls.offsetX = 1024 * 1024;
        xls.maskData = xls.data = new byte[xls.offsetX];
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
            xls.cells[i].fontIndex = 0;
            xls.cells[i].formatIndex = 0;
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
            xls.fonts[i].length = 0;
            xls.fonts[i].bytes = null;
            xls.palette = new ColorPalette();
        }
        xls.info = new SizeRecord();
        xls.header = xls.output = new SheetState();
        xls.header.currentPoint = new Point();
        xls.header.penA = new EmptyMarker();
        xls.header.penB = new EmptyMarker();
        xls.header.pageSize = new Point();
        xls.header.offsetPoint = new Point();
        xls.header.bounds = new QuadInts();
        xls.header.dashPattern = new int[4];
        xls.header.alphaMode = 0;
        xls.header.clipTop = 0;
        xls.header.lineJoin = 0;
        xls.header.dashCount = 0;
        xls.header.paletteEntries = null;
        xls.header.lastPoint = new Point();
        xls.bof = null;
        xls.nestedBof = null;
        xls.outerBof = null;
        xls.version = 0;
        xls.auxData = null;
        xls.chars = new char[256];
        return 0;
    }
    private static int readPageSetup(XlsParseContext xls)
    {
        int pos = xls.yResolution;
        pos += 2;
        byte2Short(xls.maskData, pos);
        pos += 2;
        pos += 8;
        byte2Short(xls.maskData, pos);
        pos += 6;
        xls.header.clipBottom = (int) (readDouble(xls.maskData, pos) * xls.header.scaleY);
        pos += 8;
        xls.header.colorCount = (int) (readDouble(xls.maskData, pos) * xls.header.scaleY);
        pos += 8;
        return 0;
    }
    private static void readDimensions(XlsParseContext xls)
    {
        int pos = xls.yResolution;
        pos += 2;
        if (xls.pageCount != 0x0500)
        {
            xls.info.width = readInt(xls.maskData, pos) & 0x7FFFFFFF;
            pos += 4;
            xls.info.height = readInt(xls.maskData, pos) & 0x7FFFFFFF;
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
    private static int readMergedCells(XlsParseContext xls)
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
            xls.records[i].firstRow = -1;
            xls.records[i].lastRow = -1;
            xls.records[i].firstColumn = -1;
            xls.records[i].lastColumn = -1;
            xls.records[i].renderedColumn = -1;
        }
        for (i = 0; i < xls.offsetY; i++)
        {
            xls.records[i] = new FiveInts();
            xls.records[i].renderedColumn = -1;
            j = byte2Short(xls.maskData, pos) & 0x7FFF;
            pos += 2;
            xls.records[i].firstRow = j;
            j = byte2Short(xls.maskData, pos) & 0x7FFF;
            pos += 2;
            xls.records[i].lastRow = j;
            j = byte2Short(xls.maskData, pos) & 0x7FFF;
            pos += 2;
            xls.records[i].firstColumn = j;
            j = byte2Short(xls.maskData, pos) & 0x7FFF;
            pos += 2;
            xls.records[i].lastColumn = j;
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
        int k = readUnsignedShort(xls.maskData, pos);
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
    private static int readBoundSheet(XlsParseContext xls, int i)
    {
        ByteArrayRecord o = xls.brushes[i];
        int pos = xls.yResolution;
        pos += 2;
        o.offset = readInt(xls.maskData, pos) + 0x0200;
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
    private static int readBuiltinStyle(XlsParseContext xls, int i)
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
 
    private static int readUserStyle(XlsParseContext xls, int i)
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
    private static int readXf(XlsParseContext xls)
    {
        byte mm;
        int pos = xls.yResolution;
        pos += 2;
        xls.cells[xls.checkpoint].fontIndex = byte2Short(xls.maskData, pos);
        pos += 2;
        xls.cells[xls.checkpoint].formatIndex = byte2Short(xls.maskData, pos);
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
            xls.cells[xls.checkpoint].stripRows = xls.cells[xls.checkpoint].stripData[7] & 0x0F;
            xls.cells[xls.checkpoint].stripOffset = xls.cells[xls.checkpoint].stripData[6] & 0x0F;
            xls.cells[xls.checkpoint].stripLength = (xls.cells[xls.checkpoint].stripData[6] & 0xF0) >> 4;
            xls.cells[xls.checkpoint].stripCols = (xls.cells[xls.checkpoint].stripData[7] & 0xF0) >> 4;
            xls.cells[xls.checkpoint].stripDone = ((0 != (mm & 0x02)));
        } else
        {
            xls.cells[xls.checkpoint].stripCols = (xls.cells[xls.checkpoint].stripData[6] & 0xC0) >> 6 | (xls.cells[xls.checkpoint].stripData[7] & 0x01) << 2;
            xls.cells[xls.checkpoint].stripLength = (xls.cells[xls.checkpoint].stripData[8] & 0xC0) >> 6 | (xls.cells[xls.checkpoint].stripData[9] & 0x01) << 2;
            xls.cells[xls.checkpoint].stripRows = xls.cells[xls.checkpoint].stripData[8] & 0x07;
            xls.cells[xls.checkpoint].stripOffset = (xls.cells[xls.checkpoint].stripData[8] & 0x38) >> 3;
        }
        return 0;
    }
    private static int readFormat(XlsParseContext xls, int i)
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
    private static int readSst(XlsParseContext xls)
    {
        int[] base = new int[1];
        TableRecord k = xls.directory;
        int z = 0;
        int rr;
        int oo;
        if (xls.tileWidth != 0)
        {
            xls.xResolution = xls.tileWidth;
            office.readBytes(xls.stream, xls.rowBytes, xls.xResolution, xls.offsetX, xls.lookup, xls.maskData, 0);
            xls.yResolution = 0;
            return 0;
        }
        short p = byte2Short(xls.maskData, xls.yResolution);
        xls.yResolution += 2;
        base[0] = xls.yResolution + p;
        k.rowCount = readInt(xls.maskData, xls.yResolution);
        xls.yResolution += 4;
        if (0 >= k.rowCount)
            return 0;
        k.colCount = readInt(xls.maskData, xls.yResolution);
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
                m = readInt(xls.maskData, xls.yResolution);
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
                        skip(xls, 1, base);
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
                    k.rows[rr].cellPairs[oo].charIndex = (short) (byte2Short(xls.maskData, xls.yResolution) & 0x7FFF);
                    skip(xls, 2, base);
                    k.rows[rr].cellPairs[oo].fontIndex = (short) (byte2Short(xls.maskData, xls.yResolution) & 0x7FFF);
                    z = skip(xls, 2, base);
                }
            if (0 != (flags & 0x04))
            {
                z = skip(xls, m, base);
                k.rows[rr].cellIndex = 0;
            }
        }
        xls.compressed = false;
        xls.tileWidth = xls.xResolution + xls.yResolution;
        return z;
    }
    private static int readShapeOptions(XlsParseContext xls, int[] to)
    {
        int i;
        int j;
        int lo;

        int z = 0;
        int selectedSize = 0;
        int p1;
        int p2;
        int p3;

        j = readInt(xls.maskData, xls.yResolution);
        skip(xls, 4, to);
        p2 = xls.yResolution;
        p3 = j;

        while (0 < j)
        {
            lo = byte2Short(xls.maskData, xls.yResolution);
            skip(xls, 2, to);
            j -= 2;

            switch (lo & 0x3FFF)
            {
            case 260:

                i = readInt(xls.maskData, xls.yResolution);
                i--;

                if ((lo & 0xC000) == 0x4000)
                {
                    xls.activeIndex = i;
                }

                skip(xls, 4, to);
                j -= 4;

                break;

            case 261:
            case 896:
            case 897:
            case 898:

                i = readInt(xls.maskData, xls.yResolution);
                skip(xls, 4, to);

                j -= (4 + i);
                selectedSize += i;

                break;

            case 959:

                skip(xls, 4, to);
                j -= 4;

                break;

            default:

                skip(xls, 4, to);
                j -= 4;

            }

        }

        if (0 < selectedSize)
        {
            skip(xls, selectedSize, to);
        }

        p1 = xls.yResolution;

        if (p1 - p2 != p3 &&
                0 < p3 - (p1 - p2))
        {
            skip(xls, p3 - (p1 - p2), to);
        }

        return z;
    }
    private static int applyGroupOptions(XlsParseContext xls, int[] to, int numShapes, int currentPage)
    {

        int i, j;
        readInt(xls.maskData, xls.yResolution);
        int pos = xls.yResolution + 4;

        Code[] next = new Code[numShapes];

        int zz = pos + (numShapes * 6);

        for (i = 0; i < numShapes; i++)
        {
            next[i] = new Code();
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
        xls.layers[currentPage].cellRefs = next;
        xls.layers[currentPage].flagsValue = numShapes;
        return 0;
    }

    // ---- from excel.6.java ----
    // Reads a text object (TXO) record: its header, the text that follows in
    // CONTINUE chunks, and the formatting runs.
    private static int readTextObject(XlsParseContext context, int[] offset, short[] horizontalAlignment, XLS_TXO[] txo_out)
    {
        if (null == txo_out)
            return -38;

        txo_out[0] = null;
        if (!hasBytes(context, offset[0], 18))
            return -3;
        horizontalAlignment[0] = readShort(context.maskData, offset[0]);  offset[0] += 2;
        readShort(context.maskData, offset[0]);  offset[0] += 2;
        offset[0] += 6;  // Ignored.
        final int textLen = readUnsignedShort(context.maskData, offset[0]); offset[0] += 2;  // Length of the text.

        final int formatLen = readUnsignedShort(context.maskData, offset[0]); offset[0] += 2; // formattingRuns
        readUnsignedShort(context.maskData, offset[0]); offset[0] += 2;
        final int keywordlen = readUnsignedShort(context.maskData, offset[0]); offset[0] += 2; // keyword

        offset[0] += keywordlen;

        char[] shortChars;
        XLS_TXO txo_temp = null;

        if (0 != textLen) {
            txo_temp = new XLS_TXO();
            shortChars = new char[textLen];
            boolean is8bitChar;
            int i_text = 0;
            while (i_text != textLen) {
                if (!hasBytes(context, offset[0], 5))
                    return -3;
                if (0x003C != readUnsignedShort(context.maskData, offset[0]))
                    return -3;

                offset[0] += 2; // Skip over the marker 0x003C.

                int chunkSize = readUnsignedShort(context.maskData, offset[0]); offset[0] += 2;
                is8bitChar = (1 != (context.maskData[offset[0]] & 1)); offset[0]++; // If 1, then 16-bit chars, otherwise 8-bit chars
                int rem = 1;
                while (rem < chunkSize && i_text < textLen) {
                    if (!hasBytes(context, offset[0], is8bitChar ? 1 : 2))
                        return -3;
                    if (is8bitChar) {
                        shortChars[i_text] = (char)(context.maskData[offset[0]] & 0xFF);
                        offset[0]++;
                        i_text++;
                        rem ++;
                    }
                    else {
                        shortChars[i_text] = (char)readUnsignedShort(context.maskData, offset[0]);
                        offset[0] += 2;
                        i_text++;
                        rem += 2;
                    }
                }
                if (rem != chunkSize) {
                    return -3;
                }
                else {
                    txo_temp.text = new String(shortChars);
                    txo_temp.formattingRunsSize = formatLen;
                    txo_temp.textLength = textLen;
                }
                if (!hasBytes(context, offset[0], 4)) {
                    txo_temp = null;
                    return -3;
                }
                if (0x003C != readUnsignedShort(context.maskData, offset[0])) {
                    txo_temp = null;
                    return -3;
                }

                offset[0] += 2; // Skip over the marker 0x003C.
                readUnsignedShort(context.maskData, offset[0]);
                offset[0] += 2;
                int k = formatLen / 8 - 1; // Number_of_runs = total_chunk_size / 8 - 1;
                if (k < 0 || !hasBytes(context, offset[0], k * 8)) {
                    txo_temp = null;
                    return -3;
                }
                PairShorts[] formattingRuns = new PairShorts[k];

                for (int j = 0; j < k; j++) {
                    formattingRuns[j] = new PairShorts();
                    formattingRuns[j].charIndex = (short)(readShort(context.maskData, offset[0]) & 0x7FFF);
                    offset[0] += 2;
                    formattingRuns[j].fontIndex = (short)(readShort(context.maskData, offset[0])  & 0x7FFF);
                    offset[0] += 2;
                    offset[0] += 2; // Font reference.
                    offset[0] += 2; // Reserved.
                }
                offset[0] += 8;
                txo_temp.runCount = k;
                txo_temp.runs = formattingRuns;
            }
        }
        txo_out[0] = txo_temp;
        return 0;
    }

    private static boolean hasBytes(XlsParseContext context, int offset, int count)
    {
        return offset >= 0 && count >= 0 && offset <= context.maskData.length - count;
    }

    // ---- from excel.7.java ----
    // Walks the drawing records up to end[0]: shape layout, embedded pictures and text boxes.
    private static int readDrawing(XlsParseContext parseCtx, int[] end) {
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
                    int LCol = readUnsignedShort(parseCtx.maskData, parseCtx.yResolution);
                    skip(parseCtx, 2, end);
                    short LDx = readShort(parseCtx.maskData, parseCtx.yResolution);
                    skip(parseCtx, 2, end);
                    int LRow = readUnsignedShort(parseCtx.maskData, parseCtx.yResolution);
                    skip(parseCtx, 2, end);
                    short LDy = readShort(parseCtx.maskData, parseCtx.yResolution);
                    skip(parseCtx, 2, end);
                    int RCol = readUnsignedShort(parseCtx.maskData, parseCtx.yResolution);
                    skip(parseCtx, 2, end);
                    short RDx = readShort(parseCtx.maskData, parseCtx.yResolution);
                    skip(parseCtx, 2, end);
                    int RRow = readUnsignedShort(parseCtx.maskData, parseCtx.yResolution);
                    skip(parseCtx, 2, end);
                    short RDy = readShort(parseCtx.maskData, parseCtx.yResolution);
                    skip(parseCtx, 2, end);

                    leftTop.x = columnSpan(parseCtx, 0, LCol) + (int) (columnSpan(parseCtx, LCol, LCol + 1) * (LDx / 1024.0)) + parseCtx.header.bounds.x;
                    rigthTop.x = columnSpan(parseCtx, 0, RCol) + (int) (columnSpan(parseCtx, RCol, RCol + 1) * (RDx / 1024.0)) + parseCtx.header.bounds.x;
                    leftTop.y = rowSpan(parseCtx, 0, LRow) + (int) (rowSpan(parseCtx, LRow, LRow + 1) * (LDy / 256.0)) + parseCtx.header.bounds.y;
                    leftBottom.y = rowSpan(parseCtx, 0, RRow) + (int) (rowSpan(parseCtx, RRow, RRow + 1) * (RDy / 256.0)) + parseCtx.header.bounds.y;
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

                boolean bHardChar = (0 != (parseCtx.ftcmo.flags & 0x10)) ? true : false;
                boolean bOuterChar = 0 != (parseCtx.ftcmo.flags & 0x80);
                boolean sRichText = 0 != (parseCtx.ftcmo.flags & 8);

                boolean bNeedDraw = true;
                if (!bHardChar || bOuterChar || !sRichText && 0 != parseCtx.header.displayFlags) {
                    bNeedDraw = false;
                }

                if (1 ==

                        parseCtx.header.brushStyle && null !=

                        parseCtx.layers[groupNum].textObject && true == bNeedDraw && (6 == parseCtx.ftcmo.objectType || 30 == parseCtx.ftcmo.objectType || 2 ==

                        parseCtx.ftcmo.objectType) && (parseCtx.ftcmo.objectId & 255) == (parseCtx.layers[groupNum].shapeId & 255) && 0 != parseCtx.layers[groupNum].textObject.textLength && null != parseCtx.layers[groupNum].textObject.text && parseCtx.header.currentPage ==

                        parseCtx.header.requestedPage) {

                    BitmapDataBuffer mkImg = new BitmapDataBuffer();
                    Image image = null;
                    if (0 < parseCtx.layers[groupNum].size.x && 0 < parseCtx.layers[groupNum].size.y) {
                        image = mkImg.createImage(parseCtx.buffer, 2 * parseCtx.layers[groupNum].size.x, parseCtx.layers[groupNum].size.y);
                    } else {
                        image = mkImg.createImage(parseCtx.buffer, parseCtx.header.pageSize.x, parseCtx.header.pageSize.y);
                    }

                    Graphics2D g = (Graphics2D) image.getGraphics();

                    g.setBackground(Color.white);

                    g.clearRect(0, 0, image.getWidth(null), image.getHeight(null));

                    g.setColor(Color.black);

                    Point position = new Point(0, 0);
                    int Width = parseCtx.layers[groupNum].size.x;

                    if (Width == 0) {
                        Width = parseCtx.header.pageSize.x;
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
                                        position.x = Width / 2 - (int) (size1.x / 2.0);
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
                                    position.x = Width / 2 - (int) (size1.x / 2.0);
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
                                            position.y += (int) size1.y;
                                            worBreakStS++;
                                        }
                                        if (worBreakStS < singletxtpos) {
                                            v = g.getFont().createGlyphVector(g.getFontRenderContext(), singletxtbuf.substring(worBreakStS, singletxtpos));
                                            size1 = new Size((v.getLogicalBounds().getWidth()), (v.getLogicalBounds().getHeight()));
                                            g.drawGlyphVector(v, position.x, position.y + g.getFontMetrics().getAscent());
                                        }
                                        position.x = 0;
                                        position.y += (int) size1.y;
                                        worBreakStS = singletxtpos + 1;
                                        worBreakEnd = worBreakStS;
                                        break;
                                    case ' ':
                                        v = g.getFont().createGlyphVector(g.getFontRenderContext(), singletxtbuf.substring(worBreakStS, singletxtpos));
                                        size1 = new Size((v.getLogicalBounds().getWidth()), (v.getLogicalBounds().getHeight()));

                                        if (Width < size1.x + position.x) {
                                            v = g.getFont().createGlyphVector(g.getFontRenderContext(), singletxtbuf.substring(worBreakStS, worBreakEnd));
                                            size1 = new Size((v.getLogicalBounds().getWidth()), (v.getLogicalBounds().getHeight()));
                                            g.drawGlyphVector(v, position.x, position.y + g.getFontMetrics().getAscent());
                                            position.x = 0;
                                            position.y += (int) size1.y;
                                            worBreakStS = worBreakEnd;
                                        } else {
                                            if (singletxtpos == singletxtbuf.length() - 1) {
                                                for (; ('\n' == singletxtbuf.charAt(worBreakStS) && worBreakStS < singletxtpos); worBreakStS++) {
                                                    position.y += (int) size1.y;
                                                }

                                                v = g.getFont().createGlyphVector(g.getFontRenderContext(), singletxtbuf.substring(worBreakStS, singletxtpos + 1));
                                                size1 = new Size((v.getLogicalBounds().getWidth()), (v.getLogicalBounds().getHeight()));
                                                g.drawGlyphVector(v, position.x, position.y + g.getFontMetrics().getAscent());
                                                position.x += size1.x;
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
                                                position.y += (int) size1.y;
                                            }

                                            v = g.getFont().createGlyphVector(g.getFontRenderContext(), singletxtbuf.substring(worBreakStS, singletxtpos + 1));
                                            size1 = new Size((v.getLogicalBounds().getWidth()), (v.getLogicalBounds().getHeight()));
                                            g.drawGlyphVector(v, position.x, position.y + g.getFontMetrics().getAscent());
                                            position.x += size1.x;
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

                parseCtx.layers[groupNum].position.x = (int) (leftTop.x * parseCtx.header.scaleY / 91440.0) + parseCtx.header.groupOrigin.x;
                parseCtx.layers[groupNum].position.y = (int) (leftTop.y * parseCtx.header.scaleY / 100.0) + parseCtx.header.groupOrigin.y;
                parseCtx.layers[groupNum].size.x = (int) ((rigthTop.x - leftTop.x) * parseCtx.header.scaleY / 100.0);
                parseCtx.layers[groupNum].size.y = (int) ((rigthTop.y - leftTop.y) * parseCtx.header.scaleY / 72.0);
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

    // ---- from excel.8.java ----
    // Draws one aligned section of a header or footer, expanding its &-codes, and returns the number of bytes consumed.
    private static int drawHeaderFooterSection(XlsParseContext sheet, int position, int alignment, int formatIndex, int start, int end) {
        char[] chars = new char[32];
        int left = 0;
        int x = 0;
        int y = 0;
        int stop = 0;
        int runCount = 0;
        PointPair[] runs = null;
        if (sheet.output.extractingText) {
            runs = new PointPair[16];
        }
        BufferedImage image;
        if (sheet.output.dib.header.biBitCount == 1) {
            image = new BufferedImage(sheet.output.dib.header.biWidth, sheet.output.dib.header.biHeight, BufferedImage.TYPE_INT_ARGB);
        } else {
            image = new BufferedImage(sheet.output.dib.header.biWidth, sheet.output.dib.header.biHeight, BufferedImage.TYPE_INT_ARGB);
        }
        Graphics2D canvas = image.createGraphics();
        if (image == null) {
            return -1;
        }
        new Rectangle(0, 0, sheet.output.dib.header.biWidth, sheet.output.dib.header.biHeight);
        canvas.setColor(new Color(255, 255, 255, 0));
        canvas.fillRect(0, 0, sheet.output.dib.header.biWidth, sheet.output.dib.header.biHeight);
        canvas.setColor(Color.black);
        canvas.setFont(sheet.tags[sheet.cells[formatIndex].fontIndex].font);
        sheet.output.fontSizeValue = sheet.output.graphics.getFontMetrics().getAscent();
        Color savedColor = sheet.output.graphics.getColor();
        if (sheet.output.rotation == 24) {
            canvas.setColor(sheet.palette.colors[sheet.tags[sheet.cells[formatIndex].fontIndex].fontWeight]);
        }
        DoublePoint size = new DoublePoint(0.0, 0.0);
        size.y = 0.0;
        int pos = start;
        while (pos < end && 0 == stop) {
            if (null != runs && runCount >= runs.length) {
                runs = Arrays.copyOf(runs, runs.length * 2);
            }
            if (38 == sheet.data[pos]) {
                if (pos + 1 >= end) {
                    pos = end;
                    continue;
                }
                switch (sheet.data[pos + 1]) {
                    case 34:
                        // &"font name": skipped up to the closing quote
                        pos += 2;
                        for (; pos < end && 34 != sheet.data[pos]; pos++) {}
                        pos++;
                        continue;
                    case 65:
                        pos += 2;
                        x += sheet.tags[sheet.cells[formatIndex].fontIndex].extra * 4;
                        continue;
                    case 66:
                    case 70:
                    case 90:
                        pos += 2;
                        continue;
                    case 67:
                    case 82:
                        // start of the next section ends this one
                        stop = 1;
                        continue;
                    case 68:
                        {
                            // &D: current date
                            pos += 2;
                            for (int c = 0; c < 32; c++) {
                                chars[c] = '\0';
                            }
                            Date date = new Date();
                            int year = date.getYear() + 1900;
                            int month = date.getMonth() + 1;
                            int day = date.getDate();
                            DecimalFormat format = new DecimalFormat("00");
                            String s = "" + format.format(month) + "/" + format.format(day) + "/";
                            DecimalFormat yearFormat = new DecimalFormat("0000");
                            String text = s + yearFormat.format(year);
                            text.getChars(0, text.length(), chars, 0);
                            GlyphVector vector = sheet.output.fontA.createGlyphVector(canvas.getFontRenderContext(), text);
                            size = new DoublePoint(vector.getLogicalBounds().getWidth(), vector.getLogicalBounds().getHeight());
                            if (sheet.output.extractingText) {
                                runs[runCount] = new PointPair();
                                runs[runCount].origin.x = x;
                                runs[runCount].origin.y = y;
                                runs[runCount].widthValue = 0;
                                runs[runCount].bytes = new byte[32];
                                int length = 0;
                                while ('\0' != chars[length]) {
                                    runs[runCount].bytes[length] = (byte) chars[length++];
                                }
                                runs[runCount].heightValue = length;
                                runCount++;
                            } else {
                                canvas.drawGlyphVector(vector, x, y + sheet.output.fontSizeValue);
                            }
                            x = (int) (x + size.x);
                            continue;
                        }
                    case 71:
                        // &G: embedded picture
                        if (1 == sheet.output.brushStyle) {
                            Snowbnd snowbnd = new Snowbnd();
                            int imageIndex = sheet.layers[sheet.pictureIndex].imageIndex;
                            if (0 <= snowbnd.IMG_decompress_bitmap(new DataInputStream(new ByteArrayInputStream(sheet.fonts[imageIndex].bytes)),
                                    0)) {
                                int width;
                                int height;
                                if (0 == sheet.layers[sheet.pictureIndex].size.x) {
                                    int pixelWidth = snowbnd.getWidth();
                                    int pixelHeight = snowbnd.getHeight();
                                    snowbnd.getBitsPerPixel();
                                    width = (int) (pixelWidth * (sheet.output.scaleY / 72.0));
                                    height = (int) (pixelHeight * (sheet.output.scaleY / 72.0));
                                } else {
                                    width = (int) (sheet.layers[sheet.pictureIndex].size.x * (sheet.output.scaleY / 100.0));
                                    height = (int) (sheet.layers[sheet.pictureIndex].size.y * (sheet.output.scaleY / 100.0));
                                }
                                if (sheet.output.extractingText) {
                                    runs[runCount] = new PointPair();
                                    runs[runCount].origin.x = x;
                                    runs[runCount].origin.y = y;
                                    runs[runCount].widthValue = imageIndex;
                                    runs[runCount].extent.x = width;
                                    runs[runCount].extent.y = height;
                                    runs[runCount].bytes = null;
                                    runCount++;
                                } else if (y >= sheet.output.visibleTop && y <= sheet.output.visibleBottom) {
                                    snowbnd.IMG_display_bitmap(canvas, x, y, width, height);
                                }
                                if (height > size.y) {
                                    size.y = height;
                                }
                                x += width;
                            }
                        }
                        sheet.pictureIndex++;
                        pos += 2;
                        continue;
                    case 78:
                    case 80:
                        {
                            // &N and &P: page numbers are written as "1"
                            pos += 2;
                            chars[0] = '1';
                            GlyphVector vector = sheet.output.fontA.createGlyphVector(canvas.getFontRenderContext(),
                                    new String(chars, 0, 1));
                            size = new DoublePoint(vector.getLogicalBounds().getWidth(), vector.getLogicalBounds().getHeight());
                            if (sheet.output.extractingText) {
                                runs[runCount] = new PointPair();
                                runs[runCount].origin.x = x;
                                runs[runCount].origin.y = y;
                                runs[runCount].widthValue = 0;
                                runs[runCount].bytes = new byte[]{49};
                                runs[runCount].heightValue = 1;
                                runCount++;
                            } else {
                                canvas.drawGlyphVector(vector, x, y + sheet.output.fontSizeValue);
                            }
                            x = (int) (x + size.x);
                            continue;
                        }
                    case 84:
                        {
                            // &T: current time
                            pos += 2;
                            for (int c = 0; c < 32; c++) {
                                chars[c] = '\0';
                            }
                            DecimalFormat format = new DecimalFormat("00");
                            Date date = new Date();
                            int hours = date.getHours();
                            int minutes = date.getMinutes();
                            String s;
                            if (12 < hours) {
                                s = "" + format.format(hours - 12) + ":" + format.format(minutes) + " PM";
                            } else if (12 == hours) {
                                s = "" + format.format(hours) + ":" + format.format(minutes) + " PM";
                            } else {
                                s = "" + format.format(hours) + ":" + format.format(minutes) + " AM";
                            }
                            GlyphVector vector = sheet.output.fontA.createGlyphVector(canvas.getFontRenderContext(), s);
                            size = new DoublePoint(vector.getLogicalBounds().getWidth(), vector.getLogicalBounds().getHeight());
                            s.getChars(0, s.length(), chars, 0);
                            if (sheet.output.extractingText) {
                                runs[runCount] = new PointPair();
                                runs[runCount].origin.x = x;
                                runs[runCount].origin.y = y;
                                runs[runCount].widthValue = 0;
                                runs[runCount].bytes = new byte[s.length()];
                                for (int c = 0; c < s.length(); c++) {
                                    runs[runCount].bytes[c] = (byte) chars[c];
                                }
                                runs[runCount].heightValue = s.length();
                                runCount++;
                            } else {
                                canvas.drawGlyphVector(vector, x, y + sheet.output.fontSizeValue);
                            }
                            x = (int) (x + size.x);
                            continue;
                        }
                    default:
                        // other codes, including a font size given in digits, are skipped
                        pos += 2;
                        for (; pos < end && 48 <= sheet.data[pos] && sheet.data[pos] <= 57; pos++) {}
                        continue;
                }
            }
            int runStart = pos;
            for (; pos < end && 38 != sheet.data[pos]; pos++) {}
            GlyphVector vector = sheet.output.fontA.createGlyphVector(canvas.getFontRenderContext(), new String(sheet.data, runStart, pos - runStart));
            size = new DoublePoint(vector.getLogicalBounds().getWidth(), vector.getLogicalBounds().getHeight());
            if (sheet.output.extractingText) {
                runs[runCount] = new PointPair();
                runs[runCount].origin.x = x;
                runs[runCount].origin.y = y;
                runs[runCount].widthValue = 0;
                runs[runCount].heightValue = pos - runStart;
                runs[runCount].bytes = new byte[runs[runCount].heightValue];
                for (int c = 0; c < runs[runCount].heightValue; c++) {
                    runs[runCount].bytes[c] = sheet.data[runStart + c];
                }
                runCount++;
            } else {
                canvas.drawGlyphVector(vector, x, y + sheet.output.fontSizeValue);
            }
            x = (int) (x + size.x);
        }
        switch (alignment) {
            case 0:
                left = sheet.output.bounds.x;
                break;
            case 1:
                left = sheet.output.bounds.x + (int) ((sheet.output.pageSize.x - sheet.output.bounds.width - sheet.output.bounds.x) / 2.0) - (int) (x / 2.0);
                break;
            case 2:
                left = sheet.output.pageSize.x - sheet.output.bounds.width - x;
                break;
            default:
                break;
        }
        int top;
        if (0 == position) {
            top = sheet.output.clipBottom;
        } else {
            top = (int) (sheet.output.pageSize.y - sheet.output.colorCount - size.y);
        }
        if (1 == sheet.output.brushStyle) {
            if (sheet.output.extractingText) {
                FontMetrics fontMetrics = sheet.output.graphics.getFontMetrics();
                for (int n = 0; n < runCount; n++) {
                    if (null != runs[n].bytes) {
                        if (sheet.output.fontA != sheet.output.fontB) {
                            sheet.output.fontB = sheet.output.fontA;
                            short fontHeight = sheet.tags[sheet.cells[formatIndex].fontIndex].fontId;
                            FontMetrics metrics = sheet.output.graphics.getFontMetrics();
                            int[] widths = metrics.getWidths();
                            int ascent = (int) (metrics.getAscent() * 1000.0 / fontHeight);
                            int descent = (int) (metrics.getDescent() * 1000.0 / fontHeight);
                            Rectangle bounds = metrics.getMaxCharBounds(sheet.output.graphics).getBounds();
                            bounds.x = (int) (bounds.x * 1000.0 / fontHeight);
                            bounds.y = (int) (bounds.y * 1000.0 / fontHeight);
                            bounds.width = (int) (bounds.width * 1000.0 / fontHeight);
                            bounds.height = (int) (bounds.height * 1000.0 / fontHeight);
                            for (int w = 0; w < widths.length; w++) {
                                widths[w] = (int) (widths[w] * 1000.0 / fontHeight);
                            }
                            BitmapRenderer.writeFontMetrics(sheet.output.textOutput, new String(sheet.tags[sheet.cells[formatIndex].fontIndex].data),
                                    (int) (sheet.tags[sheet.cells[formatIndex].fontIndex].fontId * 72.0 / sheet.output.scaleY), sheet.tags[sheet.cells[formatIndex].fontIndex].fontStyle,
                                    (sheet.tags[sheet.cells[formatIndex].fontIndex].fontSize & 2), sheet.tags[sheet.cells[formatIndex].fontIndex].flagsC, ascent, descent, bounds.getBounds(), widths);
                        }
                        BitmapRenderer.writeFontDataRaw(sheet.output.textOutput, runs[n].bytes, 0, (float) ((left + runs[n].origin.x) * 72.0 / sheet.output.scaleY),
                                (float) ((top + fontMetrics.getAscent()) * 72.0 / sheet.output.scaleY), (float) (x * 72.0 / sheet.output.scaleY),
                                (float) (size.y * 72.0 / sheet.output.scaleY), runs[n].heightValue);
                    } else if (runs[n].origin.y >= sheet.output.visibleTop && runs[n].origin.y <= sheet.output.visibleBottom) {
                        BitmapRenderer.writeImage(sheet.output.textOutput, sheet.fonts[runs[n].widthValue].bytes, sheet.fonts[runs[n].widthValue].length, 0, 0, sheet.output.rotation, BitmapRenderer.compressionImage, 0);
                        BitmapRenderer.writeDrawImage(sheet.output.textOutput, (float) ((left + runs[n].origin.x) * 72.0 / sheet.output.scaleY), (float) (top * 72.0 / sheet.output.scaleY),
                                (float) (runs[n].extent.x * 72.0 / sheet.output.scaleY), (float) (runs[n].extent.y * 72.0 / sheet.output.scaleY));
                    }
                }
            } else if (top >= sheet.output.visibleTop && top <= sheet.output.visibleBottom) {
                sheet.output.graphics.drawImage(image, null, left, top);
            }
        }
        sheet.output.graphics.setColor(savedColor);
        return pos - start;
    }

    // Walks the header or footer string and draws each &L, &C and &R section.
    private static int readFooter(XlsParseContext sheet, int section) {
        int offset = sheet.yResolution + 2;
        int result = 0;
        int length = sheet.data[offset] & 0xff;
        offset += 1536 == sheet.pageCount ? 3 : 1;
        length = Math.min(length, sheet.data.length - offset);
        int formatIndex = section;
        int pos = 0;
        while (pos < length) {
            if (38 == sheet.data[offset + pos]) {
                pos++;
                switch (sheet.data[offset + pos]) {
                    case 67:
                        pos++;
                        pos += drawHeaderFooterSection(sheet, section, 1, formatIndex, offset + pos, offset + length);
                        continue;
                    case 76:
                        pos++;
                        pos += drawHeaderFooterSection(sheet, section, 0, formatIndex, offset + pos, offset + length);
                        continue;
                    case 82:
                        pos++;
                        pos += drawHeaderFooterSection(sheet, section, 2, formatIndex, offset + pos, offset + length);
                        continue;
                    default:
                        continue;
                }
            }
            pos++;
        }
        sheet.maskIdx = sheet.pictureIndex;
        return result;
    }

    private static XLS_FTCMO readFtcmoRecord(XlsParseContext sheet, int offset) {
        XLS_FTCMO ftcmo = new XLS_FTCMO();
        ftcmo.type = readShort(sheet.data, offset);
        offset += 2;
        ftcmo.size = readShort(sheet.data, offset);
        offset += 2;
        ftcmo.objectType = readShort(sheet.data, offset);
        offset += 2;
        ftcmo.objectId = readShort(sheet.data, offset);
        offset += 2;
        ftcmo.flags = readShort(sheet.data, offset);
        offset += 2;
        return ftcmo;
    }

    // Grows the output bitmap so that the given area fits, keeping what was already drawn.
    private static void growCanvas(XlsParseContext sheet, int x, int y, int width, int height) {
        int newWidth = Math.max(sheet.output.dib.header.biWidth, x + width);
        int newHeight = Math.max(sheet.output.dib.header.biHeight, y - sheet.output.visibleTop + height);
        if (null != sheet.output.graphics && null != sheet.output.pathBuilder) {
            if (x + width < sheet.output.dib.header.biWidth && y - sheet.output.visibleTop + height < sheet.output.dib.header.biHeight) {
                return;
            }
            BitmapDataBuffer buffer = new BitmapDataBuffer();
            BufferedImage image = (BufferedImage) buffer.createBufferedImage(sheet.output.rotation, newWidth, newHeight);
            Graphics2D canvas = image.createGraphics();
            canvas.setRenderingHints(new RenderingHints(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE));
            canvas.setFont(sheet.output.graphics.getFont());
            canvas.setBackground(sheet.output.graphics.getBackground());
            canvas.setColor(sheet.output.graphics.getColor());
            canvas.setPaint(sheet.output.graphics.getPaint());
            canvas.setStroke(sheet.output.graphics.getStroke());
            canvas.setComposite(sheet.output.graphics.getComposite());
            canvas.clearRect(0, 0, newWidth, newHeight);
            canvas.setPaintMode();
            canvas.drawImage(sheet.output.pathBuilder.image, 0, 0, sheet.output.dib.header.biWidth, sheet.output.dib.header.biHeight, null);
            sheet.output.graphics = canvas;
            sheet.output.pathBuilder = buffer;
            sheet.output.pathBuilder.image = image;
            if (sheet.output.pageSize.x < newWidth) {
                sheet.output.pageSize.x = newWidth;
            }
            if (sheet.output.pageSize.y < newHeight) {
                sheet.output.pageSize.y = newHeight;
            }
            if (sheet.output.extent.y < y + height) {
                sheet.output.extent.y = y + height;
            }
            sheet.output.dib.header.biWidth = newWidth;
            sheet.output.dib.header.biHeight = newHeight;
            sheet.buffer.initFromDib(sheet.output.dib);
        }
    }

    // Converts the first count values from twips to the given resolution.
    private static int scaleTwips(short dpi, int count, short[] values) {
        for (int n = 0; n < count; n++) {
            values[n] = (short) (values[n] * dpi / 1440);
        }
        return 0;
    }

    // Converts the text size from points to the given resolution, defaulting to 36 when unset.
    private static int scaleGeoTextSize(short dpi, GeoTextProperties geoText) {
        if (geoText.fontSize != -1.0) {
            geoText.fontSize = geoText.fontSize * dpi / 72.0;
        } else {
            geoText.fontSize = 36.0;
        }
        return 0;
    }

    private static int drawShape(Graphics2D graphics, ObjectRecord record, Rectangle bounds, int dpi) {
        Rectangle target = new Rectangle();
        Decoders shape = new Decoders();
        FillProp fill = new FillProp();
        ShapeStyle line = new ShapeStyle();
        Scale transform = new Scale();
        GeometryProp geometry = new GeometryProp();
        Params blip = new Params();
        ShapeTextProperties text = new ShapeTextProperties();
        GeoTextProperties geoText = new GeoTextProperties();
        Object3DProp object3D = new Object3DProp();
        Style3DProp style3D = new Style3DProp();
        mso_shape.mso_get_shape_fill_prop(record.flagsValue, record.cellRefs, fill);
        mso_shape.mso_get_shape_line_prop(record.flagsValue, record.cellRefs, line);
        mso_shape.mso_get_shape_blip_prop(record.flagsValue, record.cellRefs, blip);
        mso_shape.mso_get_shape_transform_prop(record.flagsValue, record.cellRefs, transform);
        mso_shape.mso_get_shape_geometry_prop(record.flagsValue, record.cellRefs, geometry);
        mso_shape.mso_get_shape_text_prop(record.flagsValue, record.cellRefs, text);
        mso_shape.mso_get_shape_geotext_prop(record.flagsValue, record.cellRefs, geoText);
        mso_shape.mso_get_shape_3dobject_prop(record.flagsValue, record.cellRefs, object3D);
        mso_shape.mso_get_shape_3dstyle_prop(record.flagsValue, record.cellRefs, style3D);
        shape.callout = new CalloutProperties();
        shape.group = new GroupShapeProperties();
        shape.perspective = new Transform();
        shape.border = new ShapeBorder();
        shape.effects = new ShapeEffect();
        shape.text = new ShapeTextProperties();
        int result = scaleTwips((short) dpi, geometry.vertices.bandA * 2, geometry.vertices.shortsC);
        scaleGeoTextSize((short) dpi, geoText);
        shape.fill = fill;
        shape.line = line;
        shape.transform = transform;
        shape.blip = blip;
        shape.geometry = geometry;
        shape.geoText = geoText;
        shape.object3D = object3D;
        shape.style3D = style3D;
        // line width from EMU to pixels
        line.pattern /= 9525;
        target.x = bounds.x;
        target.y = bounds.y;
        target.width = bounds.width;
        target.height = bounds.height;
        int flags = record.flags;
        int shapeType = record.shapeType;
        int flipH = record.flags & 0x40;
        int flipV = record.flags & 0x80;
        if (flipH != 0 && shapeType != 20 && shapeType != 88 && shapeType != 176) {
            int x = target.x;
            target.x = target.width;
            target.width = x;
        }
        if (flipV != 0 && shapeType != 20 && shapeType != 88 && shapeType != 176) {
            int y = target.y;
            target.y = target.height;
            target.height = y;
        }
        shape.flipH = flipH;
        shape.flipV = flipV;
        if (shapeType != 75 && (flags & 1) == 0) {
            result = mso_shape.sp_draw_shape_object(graphics, target, shapeType, shape);
        }
        return result;
    }

    // ---- from excel.9.java ----
    // Draws the drawing object (picture, shape or frame) described by the current object record.
    private static int readObject(XlsParseContext ctx) {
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
                    pos += ctx.ftcmo.size;
                    print = 0 != (ctx.ftcmo.flags & 0x10) ? 1 : 0;
                    disabled = 0 != (ctx.ftcmo.flags & 0x80) ? 1 : 0;
                    published = 0 != (ctx.ftcmo.flags & 0x8) ? 1 : 0;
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
                if (8 == ctx.ftcmo.objectType) {
                    index = -1;
                    int pictureIndex = ctx.frameCount;
                    for (int i = 0; i < ctx.tileCount; i++) {
                        if ((ctx.layers[i].shapeId & 0xFF) == (ctx.ftcmo.objectId & 0xFF)) {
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
                    if (1 == ctx.header.brushStyle && null != ctx.fonts[pictureIndex].bytes && index > 0) {
                        Snowbnd bitmap = new Snowbnd();
                        if (0 <= bitmap.IMG_decompress_bitmap(
                                new DataInputStream(new ByteArrayInputStream(ctx.fonts[pictureIndex].bytes)), 0)) {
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
                            if (ctx.layers[index].position.y >= ctx.header.visibleTop) {
                                if (ctx.layers[index].position.x + width > ctx.header.dib.header.biWidth || ctx.layers[index].position.y - ctx.header.visibleTop + height > ctx.header.dib.header.biHeight) {
                                    excel.growCanvas(ctx, ctx.layers[index].position.x, ctx.layers[index].position.y, width, height);
                                }
                                if (false == ctx.header.extractingText) {
                                    bitmap.IMG_display_bitmap(ctx.header.graphics, ctx.layers[index].position.x, ctx.layers[index].position.y - ctx.header.visibleTop, width, height);
                                }
                                else {
                                    BitmapRenderer.writeImage(ctx.header.textOutput, ctx.fonts[pictureIndex].bytes, ctx.fonts[pictureIndex].length, 0, 0, ctx.header.rotation, BitmapRenderer.compressionImage, 0);
                                    BitmapRenderer.writeDrawImage(ctx.header.textOutput,
                                            (float) (ctx.layers[index].position.x * 72.0 / ctx.header.scaleY),
                                            (float) (ctx.layers[index].position.y * 72.0 / ctx.header.scaleY),
                                            (float) (width * 72.0 / ctx.header.scaleY),
                                            (float) (height * 72.0 / ctx.header.scaleY));
                                }
                            }
                        }
                    }
                }
                else if (6 == ctx.ftcmo.objectType || 2 == ctx.ftcmo.objectType) {
                    index = 0;
                    int found = 0;
                    for (int i = 0; 0 == found && i < ctx.tileCount; ++i) {
                        if ((ctx.layers[i].shapeId & 0xFF) == ctx.ftcmo.objectId) {
                            index = i;
                            found = 1;
                        }
                    }

                    if (ctx.layers[index].position.x + ctx.layers[index].size.x > ctx.header.dib.header.biWidth || ctx.layers[index].position.y - ctx.header.visibleTop + ctx.layers[index].size.y > ctx.header.dib.header.biHeight) {
                        excel.growCanvas(ctx, ctx.layers[index].position.x, ctx.layers[index].position.y, ctx.layers[index].size.x, ctx.layers[index].size.y);
                        return 0;
                    }
                }
                else if (30 == ctx.ftcmo.objectType && 1 == ctx.header.brushStyle) {
                    for (int i = 0; i < ctx.tileCount; ++i) {
                        if ((ctx.layers[i].shapeId & 0xFF) == ctx.ftcmo.objectId) {
                            Rectangle bounds = new Rectangle();
                            bounds.x = ctx.layers[i].position.x;
                            bounds.y = ctx.layers[i].position.y;
                            bounds.width = ctx.layers[i].position.x + ctx.layers[i].size.x;
                            bounds.height = ctx.layers[i].position.y + ctx.layers[i].size.y;
                            if (ctx.layers[i].position.x + ctx.layers[i].size.x > ctx.header.dib.header.biWidth || ctx.layers[i].position.y - ctx.header.visibleTop + ctx.layers[i].size.y > ctx.header.dib.header.biHeight) {
                                excel.growCanvas(ctx, ctx.layers[i].position.x, ctx.layers[i].position.y, ctx.layers[i].size.x, ctx.layers[i].size.y);
                            }

                            if ((ctx.layers[i].flags & 1) == 0) {
                                excel.drawShape(ctx.header.graphics, ctx.layers[i], bounds, ctx.header.scaleY);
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
                result = drawRkCell(ctx, record);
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

            record.value = sign * Double.longBitsToDouble(((long) high << 32) | (low & 0xFFFFFFFFL));
            while (ctx.header.originY < record.fieldB) {
                advanceX(ctx);
                ++ctx.header.originY;
            }
            if (1 == ctx.header.brushStyle && 0 < getAdvance(ctx)) {
                result = drawNumberCell(ctx, record);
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
                    result = drawRkCell(ctx, record);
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
                    && inRange(record.intValue, ctx.directory.rows.length)) {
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
                } else if (6 == (ctx.cells[record.shortC].stripData[2] & 7)) {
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
                result = drawRichText(ctx, record, ctx.directory.rows[record.intValue]);
                if (1 == merged) {
                    ctx.records[mergeIndex].renderedColumn = ctx.header.originY;
                }

                if (6 == (ctx.cells[record.shortC].stripData[2] & 7)) {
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

    private static int readLabelSst(XlsParseContext ctx, int offset, int end) {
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
                ctx.header.offsetPoint.y += ctx.header.defaultRowHeight;
            }

            int width = getAdvance(ctx);
            if (1 == ctx.header.brushStyle && 0 < width
                    && inRange(record.shortC, ctx.cells.length)
                    && inRange(record.intValue, ctx.directory.rows.length)) {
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

                } else if (6 == (ctx.cells[record.shortC].stripData[2] & 7) && 190 == readShort(ctx.packedData, next)) {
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
                result = drawRichText(ctx, record, ctx.directory.rows[record.intValue]);
                if (1 == merged) {
                    ctx.records[mergeIndex].renderedColumn = ctx.header.originY;
                }

                if (6 == (ctx.cells[record.shortC].stripData[2] & 7)) {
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

                    if (6 == (ctx.cells[record.shortC].stripData[2] & 7)) {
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
                if (null != style && (style.stripData[0] & 2) == 0 && 1 == ctx.header.brushStyle && 0 < ctx.header.frameIndex) {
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

    // ---- from excel.10.java ----
    private static int processRecords (XlsParseContext state,
                                       int            startingAddress,
                                       int            bufferLimit)
	{
        int returnCode = 0;
        int currentAddress = startingAddress + bufferLimit;
        int formulaLimit = currentAddress;

        // Clear the record info buffer
        for (int j = 0; j < state.chars.length; j++)
        {
            state.chars[j] = '\0';
        }

        while (startingAddress < currentAddress)
        {
            // Reset the font index for each record
            state.header.fontIndex = 0;

            short recordCode = readShort (state.packedData, startingAddress);
            startingAddress += 2;

            short infoSize =
                  (short) ((readShort (state.packedData, startingAddress) &
                                      0x7fff) + 2);
            
            switch (recordCode)
            {
                case (short)0x0006:
				case (short)0x0406:
				{
					int status = readRowRecord (state,
									            startingAddress,
									            startingAddress + infoSize);
					if (status < 0) { return status; }
					startingAddress += infoSize;
					returnCode = 1;
					break;
				}

                case (short)0x007E:
                case (short)0x027E:
				{
					int status = readCellRecord (state,
											     startingAddress);
					if (status < 0) { return status; }
					startingAddress += infoSize;
					returnCode = 1; 
					break;
				}

                // Records that are skipped
				case (short)0x00BC:
				case (short)0x0207:
				case (short)0x04BC:
					startingAddress += infoSize;
					break;

                case (short)0x00BD:
				{
					int status = readLabelRecord (state,
											      startingAddress);
                    if (status < 0) { return status; }
                    startingAddress += infoSize;
					if (state.header.originY > state.info.maxColumn)
					{
						state.info.maxColumn =
								   (short) state.header.originY;
					}
					returnCode = 1;
                    break;
				}

                case (short)0x00BE:
				{
					int status = readRangeRecord (state,
											      startingAddress);
					if (status < 0) { return status; }
					startingAddress += infoSize;
                    break;
				}

                // End of the records of this row
                case (short)0x00D7:
					startingAddress = currentAddress;
					break;

                case (short)0x00FD:
				{
					int status = readFormulaRecord (state,
											        startingAddress,
											        formulaLimit);
					if (status < 0) { return status; }
					startingAddress += infoSize;
					returnCode = 1; 
			        break;
				}

				case (short)0x0201:
				{
					int status = readColumnInfo2 (state, startingAddress);
					if (status < 0) { return status; }
					startingAddress += infoSize;
					break;
				}

				case (short)0x0203:
				{
                    int status = readNumberRecord (state, startingAddress);
					if (status < 0) { return status; }
					startingAddress += infoSize;
					returnCode = 1;
					break;
				}

				case (short)0x0204:
				{
				    int status =
					    readStringRecord (state, startingAddress, formulaLimit);
					if (status < 0) { return status; }
					startingAddress += infoSize;
					returnCode = 1;
	                break;
				}

                // The next row starts here
                case (short)0x0208:
					startingAddress = currentAddress;
					break;

                // Default handler
				default:
					startingAddress += infoSize;
					advanceX (state);
					state.header.originY++;
					if (state.header.originY > state.info.maxColumn)
					{
						state.info.maxColumn =
								    (short) state.header.originY;
					}
					break;
            }
        }
        return returnCode;
    }

	private static boolean readCellHeader (XlsParseContext state,
                                           int           startingAddress,
                                           FiveShorts[]  dimensionInfo)
	{
		int pointer = startingAddress; pointer += 2;

        // Read the edges of the cell
        dimensionInfo[0].s1 =
                (short) (readShort (state.packedData, pointer) & 0x7fff);
	    pointer += 2;

        dimensionInfo[0].s2 =
                (short) (readShort (state.packedData, pointer) & 0x7fff);
	    pointer += 2;

        dimensionInfo[0].s3 =
                (short) (readShort (state.packedData, pointer) & 0x7fff);
	    pointer += 2;

        // Get the height
        short tempShort =
                (short) (readShort (state.packedData, pointer) & 0x7fff);
        dimensionInfo[0].s4 =
                (short) (int) ((tempShort *
                         state.header.scaleY) /
                          1440.0);
        state.header.clipLeft = dimensionInfo[0].s4;
	    pointer += 2;

	    pointer += 4;

        int cellAttributes = ((int) state.packedData[pointer] &  0xFF);
        boolean isHidden = 0 != (cellAttributes & 0x10);
        dimensionInfo[0].s5 =
            ((0x20 == (cellAttributes & 0x20)) &&
             (0x40 != (cellAttributes & 0x40))) ?
          (short) 1 : (short) 0;
        boolean isExtended = (0x80 == (cellAttributes & 0x80));
	    pointer++;
		pointer++;

        // Hidden through the referenced cell format
        if (isExtended)
        {
            short tempShort1 =
                  (short) (readShort (state.packedData, pointer) & 0x0fff);
            if ((tempShort1 <  state.checkpoint) &&
                (state.cells[tempShort1].stripDone))
            {
                dimensionInfo[0].s5 = (short) 1;
            }
        }
	    pointer++;

        // Get the subtype
        cellAttributes =
               (int) ((int) (state.packedData[pointer] & 0xFF) >> 4);
	    pointer++;

		return isHidden;
	}

	private static int readRow (XlsParseContext state,
							         int           startingAddress)
	{
		// Clear the records info buffer
		for (int refreshCounter = 0;
					refreshCounter < state.chars.length;
					refreshCounter++)
		{
			state.chars[refreshCounter] = '\0';
		}

        boolean roomForInfo = true;
        int offset = 0;
        int columnIndex = 0;

		int currentAddress =
           state.xResolution + startingAddress - offset;

		int readStatus =
           office.readBytes (state.stream,
                     state.rowBytes,
                     currentAddress,
                     524288,
                     state.lookup,
                     state.packedData,
                     0);
		if (0 > readStatus) { return readStatus; }

		// Initialize the table of row heights
		currentAddress = 0;

		if (null == state.indexes)
		{
			state.indexes = new int[500];
			if (null == state.indexes) { return -1; }

			for (int refreshCounter = 0; refreshCounter < 500; refreshCounter++)
			{
				state.indexes[refreshCounter] = 0;
			}
		}

		// Read the record info for the block
		short recordCode =
            readShort (state.packedData, currentAddress);
	    currentAddress += 2;

        if ((short)0x0208 != recordCode) { return -3; }

		short infoSize =
            readShort (state.packedData, currentAddress);

		FiveShorts dimensionInfo = new FiveShorts();
		FiveShorts[] dimensionInfoArray =
              new FiveShorts[1];
		dimensionInfoArray[0] = dimensionInfo;

		boolean isHidden =
			readCellHeader (state,
							currentAddress,
							dimensionInfoArray);

		currentAddress += 2;
		currentAddress += infoSize;

		if (1 == dimensionInfo.s5) { return 0; }

		if (roomForInfo)
		{
			offset = currentAddress;
			roomForInfo = false;
		}

		// Advance past skipped rows
		if (((dimensionInfo.s1 > (state.header.bitDepth + 1)) &&
			 (false == isHidden)) ||
			((0 == state.header.offsetPoint.y) &&
			 (1 == dimensionInfo.s1) &&
			 (0 == state.header.bitDepth)))
		{
			while (dimensionInfo.s1 > state.header.bitDepth)
			{
				state.header.offsetPoint.y =
					   state.header.offsetPoint.y + state.header.defaultRowHeight;
				state.header.bitDepth++;
			}
		}

        if ((int)dimensionInfo.s1 < state.indexes.length)
        {
            state.indexes[(int)dimensionInfo.s1] = (int)dimensionInfo.s4;
        }

		state.header.bitDepth = (int) dimensionInfo.s1;

        columnIndex += 2;

        // Process the row when paging is off or it lies on the requested page
        if (0 == state.header.brushStyle)
        {
            processRecords (state,
                            offset + infoSize,
                            infoSize);
        }
		else if (state.header.currentPage == state.header.requestedPage)
 	    {
            if ((state.header.offsetPoint.y     +
				 (int)dimensionInfo.s4  +
				 state.header.bounds.height >=
				 state.header.pageSize.y))
		    {
                return 100;
		    }

            processRecords (state,
                            offset + infoSize,
                            infoSize);
        }
        else if ((state.header.offsetPoint.y     +
				  (int)dimensionInfo.s4  +
				  state.header.bounds.height >=
			      state.header.pageSize.y))
        {
            state.header.currentPage++;
            state.header.offsetPoint.y =
                  state.header.offsetPoint.y - state.header.pageSize.y;
            if (state.header.offsetPoint.y < 0)
            {
                state.header.offsetPoint.y = 0;
            }

            if (state.header.currentPage == state.header.requestedPage)
            {
                processRecords (state,
                                offset + infoSize,
                                infoSize);
            }
        }

		state.header.offsetPoint.y =
              state.header.offsetPoint.y + (int)dimensionInfo.s4;
		state.header.offsetPoint.x = 0;
		state.header.originY = 0;

		if (state.header.offsetPoint.y > state.header.matrixCount)
		{
			state.header.matrixCount = state.header.offsetPoint.y;
		}

		return 1;
	}

	private static int readCellBlock (XlsParseContext state,
							          int           startingAddress)
	{
		int returnCode = 0;
        boolean roomForInfo = true;
        int offset = 0;

		int currentAddress = 0;
		int recordHeaderCode = 0;

        recordHeaderCode =
            readShort (state.rawData, currentAddress);
	    currentAddress += 2;

        if (recordHeaderCode != (short)0x00D7) { return -3; }

        int cellCount =
                   ((short)readShort(state.rawData,
                                     currentAddress) & 0x7fff);
        cellCount = (cellCount - 4) / 2;
        if (cellCount < 0) { return -3; }
	    currentAddress += 2;

        offset = readInt (state.rawData, currentAddress);

	    currentAddress += 4;

        short[] block_index = new short[cellCount];
        for (int cell_num = 0; cell_num < cellCount; cell_num++)
        {
            block_index[cell_num] = readShort(state.rawData, currentAddress);
	        currentAddress += 2;
        }

		currentAddress = startingAddress - offset;
		returnCode =
               office.readBytes (state.stream,
                                 state.rowBytes,
                                 currentAddress,
                                 524288,
                                 state.lookup,
                                 state.packedData,
                                 0);

		currentAddress = 0;

		if (null == state.indexes)
		{
			state.indexes = new int[500];
			if (null == state.indexes) { return -1; }

			for (returnCode = 0;
					returnCode < 500;
					returnCode++)
			{
				state.indexes[returnCode] = 0;
			}
		}

		// Read the record info for the block
        
		int tempLong = 0;

		for (int cell_num = 0; cell_num < cellCount; cell_num++)
		{
            recordHeaderCode =
                   (short) (readShort (state.packedData, currentAddress) &
					   0x7fff);
	        currentAddress += 2;

            if (recordHeaderCode != (short)0x0208)
		    { 
				return -3;
		    }

            short infoSize = readShort (state.packedData, currentAddress);

			FiveShorts dimensionInfo = new FiveShorts();
			FiveShorts[] dimensionInfoArray =
				new FiveShorts[1];
			dimensionInfoArray[0] = dimensionInfo;

			boolean isHidden =
				readCellHeader (state,
								currentAddress,
								dimensionInfoArray);

			currentAddress += 2;
            currentAddress += infoSize;

            if (1 == dimensionInfo.s5) { continue; }

            if (roomForInfo)
			{
                offset = currentAddress;
				roomForInfo = false;
			}

			// Advance past skipped rows
			if (((dimensionInfo.s1 > (state.header.bitDepth + 1)) &&
				 (false == isHidden)) ||
				((0 == state.header.offsetPoint.y) &&
				 (1 == dimensionInfo.s1) &&
				 (0 == state.header.bitDepth)))
			{
				while (dimensionInfo.s1 > state.header.bitDepth)
				{
					state.header.offsetPoint.y =
						   state.header.offsetPoint.y + state.header.defaultRowHeight;
					state.header.bitDepth++;
				}
			}

            if ((int)dimensionInfo.s1 < state.indexes.length)
            {
                state.indexes[(int)dimensionInfo.s1] = (int)dimensionInfo.s4;
            }

			state.header.bitDepth = (int) dimensionInfo.s1;

			if (cell_num == 0)
            {
                tempLong = block_index[0];
            }
            else
            {
                tempLong = tempLong + block_index[cell_num];
            }

            // Sum up the sizes of the cell records that follow the row start
            boolean more_cells = true;
            short tmpRecCode;
            int tmpaddress = offset + tempLong;  /* absolute offset */
            short tmp_delta;
            int row_size = 0;

            do
            {
                tmpRecCode = (short) (readShort(state.packedData, tmpaddress) & 0x7fff);
                tmp_delta = readShort(state.packedData, tmpaddress + 2);
                if (tmp_delta < 0) { return -3; }

                tmpaddress += 4;
                tmpaddress += tmp_delta;

                switch (tmpRecCode)
                {
                    case (short)0x0006:
                    case (short)0x0406:
                    case (short)0x0201:
                    case (short)0x00be:
                    case (short)0x027e:
                    case (short)0x007e:
                    case (short)0x00bd:
                    case (short)0x0205:
                    case (short)0x0203:
                    case (short)0x0204:
                    case (short)0x00fd:
                    case (short)0x04bc:
                    case (short)0x00bc:
                    case (short)0x0207:
                        row_size = row_size + 4 + tmp_delta;
                        break;
                    default:
                        more_cells = false;
                        break;
                }
            } while (more_cells);

			int infoSize1 = row_size;

            if ((cell_num < cellCount - 1) && (false == isHidden))
            {
				if (infoSize1 < block_index[cell_num + 1])
				{
					infoSize1 = row_size;
				}
				else
				{
					infoSize1 = block_index[cell_num + 1];
				}
            }

			// Process the row when paging is off or it lies on the
			// requested page
			if (0 == state.header.brushStyle)
			{
				returnCode =
					processRecords (state,
									offset + tempLong,
									infoSize1);
			}
			else if (state.header.currentPage == state.header.requestedPage)
			{
				if ((state.header.offsetPoint.y     +
					(int)dimensionInfo.s4  +
					 state.header.bounds.height >=
					 state.header.pageSize.y))
				{
					return 100;
				}

				returnCode =
					  processRecords (state,
									  offset + tempLong,
									  infoSize1);
			}
			else if ((state.header.offsetPoint.y     +
	        	      (int)dimensionInfo.s4  +
					  state.header.bounds.height >=
				      state.header.pageSize.y))
			{
				state.header.currentPage++;
				state.header.offsetPoint.y =
					  state.header.offsetPoint.y - state.header.pageSize.y;
				if (state.header.offsetPoint.y < 0)
				{
					state.header.offsetPoint.y = 0;
				}

				if (state.header.currentPage == state.header.requestedPage)
				{
					returnCode =
						  processRecords (state,
										  offset + tempLong,
										  infoSize1);
				}
			}

			state.header.offsetPoint.y =
				  state.header.offsetPoint.y + (int)dimensionInfo.s4;
			state.header.offsetPoint.x = 0;
			state.header.originY = 0;

			if (returnCode == 1)
			{
				if (state.header.offsetPoint.y > state.header.matrixCount)
				{
					state.header.matrixCount = state.header.offsetPoint.y;
				}
			}
		} /* end of for loop */

		return returnCode;
	}

	private static int renderCells (XlsParseContext state)
	{
		int currentAddress = state.yResolution;
		int offset = 0;
        int returnCode = 0;
        int rowCount = 0;
        int minimumRow = 0;
        int maximumRow = 0;
        short recordCode =
            readShort (state.maskData, currentAddress);
	    currentAddress += 2;
	    currentAddress += 4;

		if (1536 == state.pageCount)
		{
            minimumRow =
               readInt (state.maskData, currentAddress);
			currentAddress += 4;
            maximumRow =
               readInt (state.maskData, currentAddress);
			currentAddress += 4;
		}
		else
		{
            minimumRow =
               readShort (state.maskData, currentAddress);
			currentAddress += 2;
            maximumRow =
               readShort (state.maskData, currentAddress);
			currentAddress += 2;
		}

		currentAddress += 4;

		rowCount = maximumRow;
		rowCount += 150;

		if ((maximumRow < 0) || (rowCount < 0)) { return -3; }

		// Create the indexes array
		state.indexes = new int[rowCount];
		if (null == state.indexes) { return -1; }

		for (offset = 0; offset < rowCount; offset++)
		{
			state.indexes[offset] = 0;
		}

		if ((0 == maximumRow) && (currentAddress >= state.yResolution +
                                                   recordCode))
        {
            return -11;
        }

        while ((0 <= returnCode) && (currentAddress < (state.yResolution + recordCode)))
        {
            int blockOffset = readInt (state.maskData, currentAddress);
            office.readBytes (state.stream,
                              state.rowBytes,
                              blockOffset,
                              1024,
                              state.lookup,
                              state.rawData,
                              0);
            currentAddress += 4;
            returnCode = readCellBlock(state,
                                       blockOffset);
            if (100 == returnCode) { break; }
        }

		return returnCode;
	}

	private static int findWorkbookStream (ByteStream     stream,
                                       FileHeaderData header,
                                       XlsParseContext state)
	{
        /**
         * Work through the file's block allocation index to create an array of
         * the file's SAT, then find the workbook stream in the directory
         */

        int rootStartSector = 0;
        boolean endOfLookup = false;
        int returnCode = 0;
        PageHeader indexHeader = null;
        int bigSectorSize = 1 << header.versionF;
        int smallSectorSize = 1 << header.versionG;

		// Create the new lookup table
	    state.lookup =
			  new int
			  [128 * (header.sizeK + header.sizeR)];

		/**
		 * Read the SAT sectors listed in the header; any further ones are
		 * chained through additional index sectors
		 */
        int i = 0, j = 0;
        if (109 < header.sizeK)
        {
            for (i = 0;
                i < 109;
                    i++)
            {
                stream.seekSafe(bigSectorSize * (header.table[i] + 1), 0);
                for (j = i * 128; j < (i * 128 + 128); j++)
                {
                    state.lookup[j] = SnbdUtil.swapInt (stream.readInt());
                }
            }

            stream.seekSafe(bigSectorSize * header.sizeQ, 0);

            for (j = i * 128; j < (i * 128 + 128); j++)
            {
                state.lookup[j] = SnbdUtil.swapInt(stream.readInt());
            }

            int[] next_table = new int[128];
            int k = i * 128;
            int sectorNum = header.sizeQ;
            int headDifat = 0;
            do
            {
                stream.seekSafe(bigSectorSize * (sectorNum + 1), 0);
                for (int tableCounter = 0; tableCounter < 128; tableCounter++)
                {
                    next_table[tableCounter] = SnbdUtil.swapInt(stream.readInt());
                }

                // The last entry links to the next index sector
                for (int tableCounter = 0;
                         tableCounter < 127;
                         tableCounter++)
                {
                    if (i < header.sizeK)
                    {
                        stream.seekSafe (bigSectorSize * (next_table[tableCounter] + 1), 0);
                        for (int entry = k; entry < (k + 128); entry++)
                        {
                            state.lookup[entry] = SnbdUtil.swapInt (stream.readInt());
                        }
                        k += 128;
                        i++;
                    }
                }
                sectorNum = next_table[127];
                headDifat++;
            } while (headDifat < header.sizeR);
        }
        else
        {
            for (i = 0; i < header.sizeK; i++)
            {
                stream.seekSafe (bigSectorSize * (header.table[i] + 1), 0);
                for (j = i * 128; j < (i * 128 + 128); j++)
                {
                    state.lookup[j] =  SnbdUtil.swapInt (stream.readInt());
                }
            }
        }

        int directorySector = header.sizeL;
        int tempLong = (directorySector + 1) * bigSectorSize;
        int visitedSectors = 0;

		// Traverse the directory to find the workbook stream
		while (false == endOfLookup)
		{
			for (int indexSlot = 0; indexSlot < 4; indexSlot++)
            {
			    stream.seekSafe (tempLong, 0);
				indexHeader = new PageHeader (stream);

                // The first entry is the root, which holds the small-sector stream
                if (0 == indexSlot)
                {
                    rootStartSector = indexHeader.intL;
                }

                if (indexHeader.bufferB[0]  == 'W' &&
                    indexHeader.bufferB[2]  == 'o' &&
                    indexHeader.bufferB[4]  == 'r' &&
                    indexHeader.bufferB[6]  == 'k' &&
                    indexHeader.bufferB[8]  == 'b' &&
                    indexHeader.bufferB[10] == 'o' &&
                    indexHeader.bufferB[12] == 'o' &&
                    indexHeader.bufferB[14] == 'k')
                {
					if (indexHeader.intM < header.sizeN)
					{
						int k = rootStartSector;
						int m;
						// Find out which sector this is
						for (m = indexHeader.intL * smallSectorSize; m >= bigSectorSize; m -= bigSectorSize)
						{
							k = state.lookup[k];
						}
						state.rowBytes = k;
						state.streamSize = indexHeader.intM;
						state.startOffset = m;
						endOfLookup = true;
					}
					else if (false == endOfLookup)
					{
						state.rowBytes = indexHeader.intL;
						state.streamSize = indexHeader.intM;
						state.startOffset =
							   state.lookup[indexHeader.intL] *
							   bigSectorSize;
						endOfLookup = true;
						break;
					}
                }
                else if (indexHeader.bufferB[0] == 'B' &&
                         indexHeader.bufferB[2] == 'o' &&
                         indexHeader.bufferB[4] == 'o' &&
                         indexHeader.bufferB[6] == 'k')
                {
					if (indexHeader.intM < header.sizeN)
					{
						int k = rootStartSector;
						int m;
						// Find out which sector this is
						for (m = indexHeader.intL * smallSectorSize; m >= bigSectorSize; m -= bigSectorSize)
						{
							k = state.lookup[k];
						}
						state.rowBytes = k;
						state.streamSize = indexHeader.intM;
						state.startOffset = m;
						endOfLookup = true;
					}
					else
					{
						state.rowBytes = indexHeader.intL;
						state.streamSize = indexHeader.intM;
						state.startOffset =
							   state.lookup[indexHeader.intL] *
							   bigSectorSize;
						endOfLookup = true;
					}
                }

                tempLong += 128;
            }

            if ((directorySector < 0) ||
                (directorySector >= state.lookup.length) ||
                (++visitedSectors > state.lookup.length))
            {
                break;
            }
            directorySector = state.lookup[directorySector];
            if ((directorySector < 0) ||
                (directorySector >= state.lookup.length))
            {
                break;
            }
            tempLong = (directorySector + 1) * bigSectorSize;
        }

        if (false == endOfLookup)
        {
            returnCode = -7;
        }

		return returnCode;
	}

	private static int readBof (XlsParseContext state)
	{
		int currentAddress =
				state.yResolution + 0x2;

        // Read the page header record
		FlagRecord tempState = new FlagRecord();
		tempState.skip = false;
		tempState.position = 0;

        tempState.version =
            readShort (state.maskData, currentAddress);
		currentAddress += 2;

        tempState.type =
            readShort (state.maskData, currentAddress);
		currentAddress += 2;

        tempState.build =
            readShort (state.maskData, currentAddress);
		currentAddress += 2;

        tempState.year =
            readShort (state.maskData, currentAddress);
		currentAddress += 2;

        tempState.history =
            readInt (state.maskData, currentAddress);
		currentAddress += 4;
        tempState.lowVersion = state.maskData[currentAddress++];
        tempState.highVersion = (byte) (state.maskData[currentAddress] & 0x0F);
		currentAddress += 3;

		// Accept only the two supported versions
		if ((1536 != tempState.version) &&
			(1280 != tempState.version))
		{
			return -7;
		}

		if (0 == state.pageCount)
		{
			state.pageCount = tempState.version;
		}

		if (null == state.bof)
		{
			state.bof = tempState;
			state.outerBof = tempState;
		}
		else if (((state.bof.type == 16)  ||
				  (state.bof.type == 64)) &&
				 (tempState.type == 32))
		{
			state.outerBof = state.bof;
			state.bof = tempState;
			state.nestedBof = tempState;
			state.nestedBof.skip = state.outerBof.skip;
		}

		return 0;
	}

    // ---- from excel.11.java ----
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
        ctx.yResolution = 0;
        ctx.header.matrixCount = 0;
        ctx.header.currentPage = 0;
        ctx.objectCount = 0;
        ctx.header.currentSheet = 0;
        ctx.header.offsetPoint.x = 0;
        ctx.header.offsetPoint.y = 0;
        ctx.header.objectIndex = 0;
        ctx.header.originY = 0;
        ctx.header.bitDepth = 0;
        ctx.yResolution = 0;
        ctx.xResolution = 0;
        ctx.dimensionsSeen = 0;
        ctx.drawingDepth = 0;
        ctx.rowState = 0;
        ctx.header.titleHeight = 0;
        ctx.titleBuffer = null;
        ctx.titleSize = 0;
        ctx.attributeCounter = -1;
        ctx.checkpoint = 0;
        ctx.version = 0;
        ctx.bof = null;
        ctx.nestedBof = null;
        ctx.outerBof = null;
        while (0 <= ret && ctx.yResolution + ctx.xResolution < ctx.streamSize && 0 == done) {
            // move the unread tail to the front and refill the buffer
            if (ctx.yResolution + 4 > ctx.offsetX) {
                int savedPos = ctx.yResolution;
                ctx.xResolution += ctx.yResolution;
                int iTmpJ = ctx.offsetX - ctx.yResolution;
                if (iTmpJ < 0) {
                    return -11;
                }
                System.arraycopy( ctx.maskData, ctx.yResolution, ctx.maskData, 0, iTmpJ );
                ret = office.readBytes( ctx.stream, ctx.rowBytes, ctx.xResolution + iTmpJ, ctx.offsetX - iTmpJ, ctx.lookup, ctx.maskData, iTmpJ );
                ctx.yResolution = 0;
            }
            int recType = readShort( ctx.maskData, ctx.yResolution ) & 0xffff;
            // inside a skipped substream only its start and end records are handled
            if (null != ctx.bof && (true == ctx.bof.skip || 1 == ctx.bof.hidden) && 10 != recType && 2057 != recType) {
                recType = -1;
            }
            ctx.yResolution += 2;
            int recordSize = (readShort( ctx.maskData, ctx.yResolution ) & 0xffff) + 2;
            if (ctx.yResolution + recordSize > ctx.offsetX) {
                int savedPos = ctx.yResolution;
                ctx.xResolution += ctx.yResolution;
                int iTmpJ = ctx.offsetX - ctx.yResolution;
                if (iTmpJ < 0) {
                    return -11;
                }
                System.arraycopy( ctx.maskData, ctx.yResolution, ctx.maskData, 0, iTmpJ );
                ret = office.readBytes( ctx.stream, ctx.rowBytes, ctx.xResolution + iTmpJ, 1048576 - iTmpJ, ctx.lookup, ctx.maskData, iTmpJ );
                ctx.yResolution = 0;
            }
            switch (recType) {
                case 10:
                    ctx.yResolution += recordSize;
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
                            ctx.header.brushStyle = 1;
                        }
                    }
                    ctx.bof = null;
                    ctx.outerBof = null;
                    ctx.header.hideObjects = 0;
                    ctx.drawingGroup = null;
                    continue;
                case 20:
                    ctx.yResolution += recordSize;
                    continue;
                case 21:
                    if (0 == ctx.header.scanOnly && (0 == ctx.header.measuring || true == ctx.header.extractingText && ctx.header.targetSheet == ctx.header.currentSheet && ctx.header.requestedPage == ctx.header.currentPage)
                            && recordSize > 2) {
                        readFooter( ctx, 1 );
                    }
                    ctx.yResolution += recordSize;
                    continue;
                case 23:
                    ctx.yResolution += recordSize;
                    continue;
                case 38:
                    {
                        int offset = ctx.yResolution + 2;
                        ctx.header.bounds.x = (int) (readDouble( ctx.maskData, offset ) * ctx.header.scaleY);
                        ctx.yResolution += recordSize;
                        continue;
                    }
                case 39:
                    {
                        int offset = ctx.yResolution + 2;
                        ctx.header.bounds.width = (int) (readDouble( ctx.maskData, offset ) * ctx.header.scaleY);
                        ctx.yResolution += recordSize;
                        continue;
                    }
                case 40:
                    {
                        int offset = ctx.yResolution + 2;
                        ctx.header.bounds.y = (int) (readDouble( ctx.maskData, offset ) * ctx.header.scaleY);
                        ctx.yResolution += recordSize;
                        continue;
                    }
                case 41:
                    {
                        int offset = ctx.yResolution + 2;
                        ctx.header.bounds.height = (int) (readDouble( ctx.maskData, offset ) * ctx.header.scaleY);
                        ctx.yResolution += recordSize;
                        continue;
                    }
                case 42:
                    {
                        int offset = ctx.yResolution + 2;
                        ctx.header.printHeaders = (byte) (readShort( ctx.maskData, offset ) & 0xff);
                        ctx.yResolution += recordSize;
                        continue;
                    }
                case 47:
                    ret = -44;
                    ctx.yResolution += recordSize;
                    continue;
                case 49:
                case 561:
                    ret = readFont( ctx, _left );
                    // font index 4 is never assigned
                    if (4 == ++_left) {
                        _left++;
                    }
                    ctx.yResolution += recordSize;
                    continue;
                case 60:
                    if (0 == ctx.header.hideObjects && 0 == ctx.header.scanOnly
                            && (0 == ctx.header.measuring || true == ctx.header.extractingText && ctx.header.targetSheet == ctx.header.currentSheet && ctx.header.requestedPage == ctx.header.currentPage)
                            && null != ctx.drawingGroup && 61440 <= (readShort( ctx.maskData, ctx.yResolution + 4 ) & 0xffff)
                            && 61719 >= (readShort( ctx.maskData, ctx.yResolution + 4 ) & 0xffff)) {
                        apBookend[0] = ctx.yResolution + recordSize;
                        ctx.yResolution += 2;
                        ret = readDrawing( ctx, apBookend );
                        continue;
                    }
                    ctx.yResolution += recordSize;
                    continue;
                case 85:
                    {
                        int offset = ctx.yResolution + 2;
                        ctx.header.clipTop = readShort( ctx.maskData, offset ) & 0x7fff;
                        ctx.header.clipTop *= ctx.tags[0].extra;
                        ctx.yResolution += recordSize;
                        continue;
                    }
                case 93:
                    if (0 == ctx.header.hideObjects && 0 == ctx.header.scanOnly
                            && (0 == ctx.header.measuring || ctx.header.extractingText && ctx.header.targetSheet == ctx.header.currentSheet && ctx.header.requestedPage == ctx.header.currentPage) && recordSize > 2) {
                        readObject( ctx );
                        _blank = 1;
                    }
                    ctx.yResolution += recordSize;
                    continue;
                case 96:
                    ctx.yResolution += recordSize;
                    continue;
                case 99:
                case 127:
                    ctx.yResolution += recordSize;
                    continue;
                case 125:
                    if (columnInfoCount < ctx.segments.length) {
                        ret = readColumnInfo( ctx, columnInfoCount );
                        columnInfoCount++;
                    }
                    ctx.yResolution += recordSize;
                    continue;
                case 128:
                    {
                        int offset = ctx.yResolution + 2;
                        ctx.header.gutter.x = readShort( ctx.maskData, offset );
                        ctx.header.gutter.x *= ctx.header.scaleY;
                        Point gutterX = ctx.header.gutter;
                        gutterX.x = (int) (gutterX.x / 72.0);
                        offset += 2;
                        ctx.header.gutter.y = readShort( ctx.maskData, offset );
                        ctx.header.gutter.y *= ctx.header.scaleY;
                        Point gutterY = ctx.header.gutter;
                        gutterY.y = (int) (gutterY.y / 72.0);
                        ctx.yResolution += recordSize;
                        continue;
                    }
                case 129:
                    ctx.yResolution += 2;
                    if (ctx.bof.type == 16 && 0 != (readShort( ctx.maskData, ctx.yResolution ) & 0x10)) {
                        ctx.bof.skip = true;
                    }
                    ctx.yResolution += 2;
                    continue;
                case 133:
                    ret = readBoundSheet( ctx, ctx.sheetCount );
                    ctx.sheetCount++;
                    ctx.yResolution += recordSize;
                    continue;
                case 134:
                    {
                        int flag = 1;
                        ctx.yResolution += recordSize;
                        continue;
                    }
                case 141:
                    {
                        int offset = ctx.yResolution + 2;
                        ctx.yResolution += recordSize;
                        ctx.header.hideObjects = (short) (readShort( ctx.maskData, offset ) & 0x7fff);
                        continue;
                    }
                case 146:
                    ret = readPalette( ctx );
                    ctx.yResolution += recordSize;
                    continue;
                case 153:
                    {
                        int offset = ctx.yResolution + 2;
                        ctx.yResolution += recordSize;
                        int width = readUnsignedShort( ctx.maskData, offset );
                        if (-1 != width) {
                            ctx.version = (short) ((width * ctx.tags[0].extra + 128) / 256);
                        }
                        continue;
                    }
                case 161:
                    ret = readPageSetup( ctx );
                    ctx.yResolution += recordSize;
                    continue;
                case 224:
                    ret = readXf( ctx );
                    ctx.checkpoint++;
                    ctx.yResolution += recordSize;
                    continue;
                case 229:
                    ret = readMergedCells( ctx );
                    ctx.yResolution += recordSize;
                    continue;
                case 235:
                case 236:
                case 237:
                    if (0 == ctx.header.hideObjects) {
                        _blank = 1;
                        ctx.drawingGroup = ctx.maskData;
                        if (0 == ctx.header.scanOnly
                                && (0 == ctx.header.measuring || true == ctx.header.extractingText && ctx.header.targetSheet == ctx.header.currentSheet && ctx.header.requestedPage == ctx.header.currentPage)
                                && recordSize > 2) {
                            int savedPos = ctx.yResolution + recordSize;
                            ctx.yResolution += 2;
                            apBookend[0] = savedPos;
                            ret = readDrawing( ctx, apBookend );
                            continue;
                        }
                        ctx.yResolution += recordSize;
                        continue;
                    }
                    ctx.yResolution += recordSize;
                    continue;
                case 252:
                    ret = readSst( ctx );
                    continue;
                case 253:
                    if ((0 == ctx.header.measuring || true == ctx.header.extractingText && ctx.header.targetSheet == ctx.header.currentSheet && ctx.header.requestedPage == ctx.header.currentPage) && indexSeen == 0
                            && recordSize <= ctx.packedData.length && ctx.yResolution + recordSize <= ctx.maskData.length) {
                        System.arraycopy( ctx.maskData, ctx.yResolution, ctx.packedData, 0, recordSize );
                        ret = readLabelSst( ctx, 0, recordSize );
                        advanceX( ctx );
                        ctx.header.originY++;
                        if (ctx.header.originY > ctx.info.maxColumn) {
                            ctx.header.originY = 0;
                        }
                    }
                    ctx.yResolution += recordSize;
                    continue;
                case 512:
                    readDimensions( ctx );
                    ctx.yResolution += recordSize;
                    continue;
                case 520:
                    if (ctx.header.targetSheet == ctx.header.currentSheet && indexSeen == 0) {
                        ret = readRow( ctx, ctx.yResolution - 2 );
                        bIsMes = (byte) (0 < ret ? 1 : 0);
                    }
                    ctx.yResolution += recordSize;
                    continue;
                case 523:
                    indexSeen = 1;
                    if (ctx.header.targetSheet == ctx.header.currentSheet) {
                        // the requested sheet: remember where its row data starts
                        bIsMes = 1;
                        rowDataStart = ctx.xResolution + ctx.yResolution;
                        if (0 == ctx.header.measuring) {
                            for (int col = 0; col < 256; col++) {
                                ctx.segments[col].top = 256;
                                ctx.segments[col].left = 0;
                                ctx.segments[col].right = 0;
                                ctx.segments[col].bottom = 0;
                                ctx.segments[col].flags = 0;
                                ctx.segments[col].count = 0;
                            }
                            ctx.header.brushStyle = 1;
                        }
                    } else {
                        ctx.header.currentSheet++;
                    }
                    ctx.yResolution += recordSize;
                    continue;
                case 549:
                    {
                        int offset = ctx.yResolution + 4;
                        ctx.header.defaultRowHeight = readShort( ctx.maskData, offset );
                        SheetState header = ctx.header;
                        header.defaultRowHeight = (int) (header.defaultRowHeight * (ctx.header.scaleY / 1440.0));
                        ctx.yResolution += recordSize;
                        continue;
                    }
                case 659:
                    // bit 15 marks a built-in style
                    if (32768 == (readShort( ctx.maskData, ctx.yResolution + 2 ) & 0x8000)) {
                        readBuiltinStyle( ctx, builtinStyleIndex );
                        builtinStyleIndex++;
                    } else {
                        readUserStyle( ctx, userStyleIndex );
                        userStyleIndex++;
                    }
                    ctx.yResolution += recordSize;
                    continue;
                case 1054:
                    ret = readFormat( ctx, formatIndex );
                    formatIndex++;
                    ctx.yResolution += recordSize;
                    continue;
                case 2057:
                    ret = readBof( ctx );
                    if (0 > ret) {
                        return ret;
                    }
                    ctx.yResolution += recordSize;
                    if (null == ctx.nestedBof) {
                        if (--columnInfoCount >= 0) {
                            while (columnInfoCount >= 0) {
                                ctx.segments[columnInfoCount--].right = 0;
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
                        if (ctx.bof.type != 5 && 0 <= sheetIndex && sheetIndex < ctx.brushes.length && null != ctx.brushes[sheetIndex]
                                && 0 != (ctx.brushes[sheetIndex].count & 3) && false == ctx.bof.skip) {
                            ctx.bof.skip = true;
                        }
                        ctx.header.clipTop = 0;
                        ctx.drawingGroup = null;
                    }
                    continue;
                case 2146:
                    {
                        int offset = ctx.yResolution + 2;
                        ctx.yResolution += recordSize;
                        offset += 12;
                        int iPropsId = readInt( ctx.maskData, offset ) & 0x7fffffff;
                        offset += 4;
                        offset += 4;
                        if (iPropsId == 40) {
                            offset++;
                            byte flags = ctx.maskData[offset];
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
                        int offset = ctx.yResolution + 2;
                        ctx.yResolution += recordSize;
                        offset += 12;
                        int iPropsId = readInt( ctx.maskData, offset ) & 0x7fffffff;
                        offset += 4;
                        offset += 4;
                        if (iPropsId > 20) {
                            offset++;
                        }
                        if (iPropsId > 21) {
                            byte flags = ctx.maskData[offset];
                            ctx.header.bookOptions = (byte) (0 == (flags & 2) ? 0 : 1);
                        }
                        continue;
                    }
                case 2150:
                    _blank = 1;
                    ctx.yResolution += 16;
                    apBookend[0] = ctx.yResolution + recordSize - 16;
                    ctx.drawingDepth = 0;
                    ret = readDrawing( ctx, apBookend );
                    ctx.drawingDepth = 0;
                    continue;
                default:
                    ctx.yResolution += recordSize;
                    continue;
            }
        }
        if (1 == bIsMes && indexSeen == 1) {
            // draw the cells of the requested sheet from its saved row data
            office.readBytes( ctx.stream, ctx.rowBytes, rowDataStart, 1048576, ctx.lookup, ctx.maskData, 0 );
            ctx.yResolution = 0;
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
    public int decompressImage( int pageNum, Snowbnd snowbnd, ByteStream source, String title )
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
    public int getPages( ByteStream source, Snowbnd snowbnd, String title )
    {
        return countPages( source, snowbnd );
    }

    /**
     * Computes the size of the sheet from its columns, margins and row heights.
     */
    private static int computePageSize( XlsParseContext ctx )
    {
        int status = 0;
        int width = ctx.header.bounds.x + ctx.header.bounds.width;
        int range = 0;
        ctx.header.originY = ctx.segments[range].left;
        int done = 0;
        while (0 == done) {
            do {
                width += getAdvance( ctx );
                ctx.header.originY++;
            } while (256 != ctx.segments[range].top && ctx.header.originY <= ctx.segments[range].top && ctx.header.originY < ctx.info.maxColumn);
            range++;
            if (ctx.info.maxColumn < 256) {
                if (ctx.header.originY > ctx.info.maxColumn) {
                    done = 1;
                }
            } else if (0 == ctx.segments[range].right) {
                done = 1;
            }
        }
        ctx.header.pageSize.x = width;
        if ((int) (8.5 * ctx.header.scaleY) > ctx.header.pageSize.x) {
            ctx.header.pageSize.x = (int) (8.5 * ctx.header.scaleY);
        }
        ctx.header.pageSize.y = ctx.header.titleHeight + ctx.header.bounds.y + ctx.header.bounds.height + ctx.header.matrixCount;
        if ((int) (8.5 * ctx.header.scaleY) > ctx.header.pageSize.y) {
            ctx.header.pageSize.y = (int) (8.5 * ctx.header.scaleY);
        }
        return 0;
    }

    /**
     * Clears what a reading pass leaves behind, so that the next pass (at another resolution
     * or over a later sheet) lays the sheet out afresh.
     */
    private static void resetLayout( XlsParseContext ctx )
    {
        ctx.header.offsetPoint.x = 0;
        ctx.header.offsetPoint.y = 0;
        ctx.info.maxColumn = 0;
        ctx.indexes = null;
    }

    /**
     * Measures the sheets and finds the sheet and page range of the requested page,
     * lowering the resolution when a sheet is too wide.
     */
    private static int paginate( XlsParseContext ctx )
    {
        int ret;
        do {
            int readResult = office.readBytes( ctx.stream, ctx.rowBytes, 0, ctx.offsetX, ctx.lookup, ctx.maskData, 0 );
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
                ctx.header.scaleY = ctx.header.scaleY * 7500 / (ctx.header.pageSize.x + (ctx.header.pageSize.x >> 4)) - 1;
                resetLayout( ctx );
                return paginate( ctx );
            }
            if (ctx.header.pageSize.y / ctx.header.scaleY > 28 || ctx.header.pageSize.x / ctx.header.scaleY > 17) {
                int row = 0;
                ctx.header.pageSize.y = ctx.header.bounds.y + ctx.header.bounds.height;
                int nextHeight;
                do {
                    if (row < ctx.indexes.length && ctx.indexes[row] != 0) {
                        ctx.header.pageSize.y = ctx.header.pageSize.y + ctx.indexes[row];
                    } else {
                        ctx.header.pageSize.y = ctx.header.pageSize.y + ctx.header.defaultRowHeight;
                    }
                    row++;
                    if (row < ctx.indexes.length && ctx.indexes[row] != 0) {
                        nextHeight = ctx.indexes[row];
                    } else {
                        nextHeight = ctx.header.defaultRowHeight;
                    }
                } while ((ctx.header.pageSize.y + nextHeight) / ctx.header.scaleY < 28);
                if (ctx.header.pageSize.y < 10) {
                    ctx.header.pageSize.y = 10;
                    break;
                }
            }
            ctx.header.visibleBottom = ctx.header.pageSize.y;
            ctx.header.visibleTop = ctx.header.pageSize.y * ctx.header.requestedPage;
            ctx.header.visibleBottom = ctx.header.visibleBottom + ctx.header.pageSize.y * ctx.header.requestedPage;
            ctx.header.pageCount = ctx.header.pageCount + (totalHeight + ctx.header.pageSize.y - 1) / ctx.header.pageSize.y;
            if (ctx.header.visibleTop < totalHeight && ctx.header.requestedPage != 999999) {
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
    private static int openWorkbook( int pageNum, Snowbnd snowbnd, ByteStream source )
    {
        int status = 0;
        int flags = 0;
        int page = pageNum & 0x7fffff;
        XlsParseContext ctx = new XlsParseContext();
        ctx.buffer = snowbnd;
        int requestedPage = pageNum & 0x7fffff;
        initContext( ctx );
        source.seekSafe( 0, 0 );
        FileHeaderData directory = new FileHeaderData( source );
        if (directory == null) {
            return -3;
        }
        int ret;
        if (0 > (ret = findWorkbookStream( source, directory, ctx ))) {
            return ret;
        }
        ctx.stream = source;
        ctx.header.scaleY = snowbnd.defaultDpi;
        ctx.header.scaleX = snowbnd.defaultDpi;
        // the page image takes the document bit depth the band holds, as the other document filters do
        ctx.header.rotation = snowbnd.scale;
        ctx.header.pageSize.x = (int) (11.0 * ctx.header.scaleY);
        ctx.header.pageSize.y = (int) (8.5 * ctx.header.scaleY);
        ctx.header.bounds.y = 0;
        ctx.header.bounds.height = 0;
        ctx.header.bounds.x = 0;
        ctx.header.bounds.width = 0;
        ctx.header.requestedPage = requestedPage;
        ctx.header.targetSheet = 0;
        ctx.header.dib = null;
        ctx.header.measuring = 0;
        ctx.offsetX = 1048576;
        ctx.workspaceFlag = 0;
        ctx.header.scanOnly = 0;
        ctx.header.measuring = 1;
        ctx.header.brushStyle = 0;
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
        ctx.header.brushStyle = 0;
        if (0 <= result) {
            if (null != ctx.header.dib) {
                int dibResult = snowbnd.initFromDib( ctx.header.dib );
                if (0 > dibResult) {
                    releaseContext( ctx );
                    return dibResult;
                }
            }
            office.readBytes( ctx.stream, ctx.rowBytes, 0, 1048576, ctx.lookup, ctx.maskData, 0 );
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

    public static Integer open_xls( Integer pageNum, Snowbnd snowbnd, ByteStream source )
    {
        return new Integer( openWorkbook( pageNum.intValue(), snowbnd, source ) );
    }

    @Override
    public byte[] extractText( Snowbnd snowbnd, ByteStream source, int pageNum, int[] length, int[] error, int flags )
    {
        int status = 0;
        int page = pageNum & 0x7fffff;
        XlsParseContext ctx = new XlsParseContext();
        ctx.buffer = new Snowbnd();
        initContext( ctx );
        source.seekSafe( 0, 0 );
        FileHeaderData directory = new FileHeaderData( source );
        if (directory == null) {
            return null;
        }
        int ret;
        if (0 > (ret = findWorkbookStream( source, directory, ctx ))) {
            error[0] = ret;
            return null;
        }
        ctx.stream = source;
        ctx.header.scaleY = snowbnd.defaultDpi;
        ctx.header.scaleX = snowbnd.defaultDpi;
        // the page image takes the document bit depth the band holds, as the other document filters do
        ctx.header.rotation = snowbnd.scale;
        ctx.header.pageSize.x = (int) (11.0 * ctx.header.scaleY);
        ctx.header.pageSize.y = (int) (8.5 * ctx.header.scaleY);
        ctx.header.bounds.y = 0;
        ctx.header.bounds.height = 0;
        ctx.header.bounds.x = 0;
        ctx.header.bounds.width = 0;
        ctx.header.requestedPage = page;
        ctx.header.targetSheet = 0;
        ctx.header.objectIndex = 0;
        ctx.header.dib = null;
        ctx.header.measuring = 0;
        ctx.offsetX = 1048576;
        ctx.workspaceFlag = 0;
        ctx.header.scanOnly = 0;
        ctx.header.measuring = 1;
        ctx.header.extractingText = false;
        ctx.header.brushStyle = 0;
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
        ctx.header.brushStyle = 0;
        ctx.header.extractingText = true;
        ctx.header.textOutput = null;
        if (ctx.header.textOutput == null) {
            ctx.header.textOutput = new TextOutput();
            if (ctx.header.textOutput == null) {
                releaseContext( ctx );
                error[0] = -1;
                return null;
            }
            ctx.header.textOutput.setResolution( ctx.header.scaleY );
        }
        byte[] textBytes = new byte[BitmapRenderer.maxBufferSize];
        if (textBytes == null) {
            error[0] = -1;
            return null;
        }
        ctx.header.textOutput.buffer = textBytes;
        ctx.header.textOutput.capacity = BitmapRenderer.maxBufferSize;
        BitmapRenderer.writeHeader( ctx.header.textOutput, page, doc.pixelsToPoints( ctx.header.pageSize.x, ctx.header.scaleY ), doc.pixelsToPoints( ctx.header.pageSize.y, ctx.header.scaleY ), ctx.header.scaleY );
        office.readBytes( ctx.stream, ctx.rowBytes, 0, 1048576, ctx.lookup, ctx.maskData, 0 );
        int result = readRecords( ctx );
        if (1 == ctx.header.brushStyle) {
            BitmapRenderer.writeTrailer( ctx.header.textOutput );
        }
        if (0 <= result) {
            int pages = ctx.header.pageCount;
        } else {
            error[0] = result;
        }
        releaseContext( ctx );
        byte[] text = ctx.header.textOutput.buffer;
        ctx.header.extractingText = false;
        length[0] = ctx.header.textOutput.length;
        ctx.header.textOutput.buffer = null;
        ctx.header.textOutput.length = 0;
        return text;
    }

    private static int countPages( ByteStream source, Snowbnd snowbnd )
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

    public static Integer get_xls_pages( ByteStream source, Snowbnd snowbnd )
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
