package Snow;
import java.awt.Color;
import java.awt.Font;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Locale;

final class excel extends FormatFilter {


    // Copies the rendered image into the display dib if there is one, then releases the drawing state.
    private static int finishRender(Snowbnd band, SheetState sheet, final Dib dib) {
        int result = 0;
        if (null != band.dis_dib.pRgb || null != band.dis_dib.dib_ptr) {
            result = sheet.pathBuilder.getImageData(band, dib.header.biHeight, dib.header.biWidth);
        }
        // Resetting fillRule to 0 after the graphics context is dropped lets the next initGraphics
        // call build a fresh canvas.
        sheet.graphics.finalize();
        sheet.graphics = null;
        sheet.pathBuilder = null;
        sheet.fontA = null;
        sheet.bitmap.dib_ptr = null;
        sheet.bitmap.pRgb = null;
        sheet.bitmap = null;
        sheet.fillRule = 0;
        return result;
    }

    /**
     * Looks up the advance for column originX. It scans to the first segment whose top is at least
     * originX, so some segment must satisfy that or the scan runs past the array. Returns 0 when
     * bit 0 of that segment's height is set, the segment's flags when they are positive, and
     * otherwise clipTop, or version when clipTop is 0.
     */
    private static int getAdvance(final ImageDecoderState ctx) {
        int i;
        // A column before the first segment's left edge gets the default advance without scanning.
        if (ctx.header.originX < ctx.segments[0].left) {
            if (0 == ctx.header.clipTop) {
                return ctx.version;
            }
            else {
                return ctx.header.clipTop;
            }
        }
        for (i = 0; ctx.header.originX > ctx.segments[i].top; ++i) {}
        if (ctx.header.originX < ctx.segments[i].left) {
            if (0 == ctx.header.clipTop) {
                return ctx.version;
            }
            else {
                return ctx.header.clipTop;
            }
        }
        if (1 == (ctx.segments[i].height & 0x1)) {
            return 0;
        }
        if (0 < ctx.segments[i].flags) {
            return ctx.segments[i].flags;
        }
        else {
            if (0 == ctx.header.clipTop) {
                return ctx.version;
            }
            return ctx.header.clipTop;
        }
    }

    /**
     * Adds the advance of every column in [i, i1), so an empty range gives 0. Unlike getAdvance,
     * it does not test left or bit 0 of height, and it uses flags whenever they are nonzero. With
     * no flags set, clipTop 0, version 10, i=2 and i1=5, the result is 30.
     */
    private static int sumAdvance(final ImageDecoderState ctx, final int i, final int i1) {
        int i2 = 0;
        for (int i3 = i; i3 < i1; ++i3) {
            int i4;
            // The search stops at index 255, so segments needs at least 256 entries for any column
            // beyond the last top.
            for (i4 = 0; i4 < 255 && i3 > ctx.segments[i4].top; ++i4) {}
            if (0 == ctx.segments[i4].flags) {
                if (0 == ctx.header.clipTop) {
                    i2 += ctx.version;
                }
                else {
                    i2 += ctx.header.clipTop;
                }
            }
            else {
                i2 += ctx.segments[i4].flags;
            }
        }
        return i2;
    }

    /**
     * Adds the spacing of every index in [i, i1). A zero entry, an index past the end of indexes,
     * or a null indexes array all fall back to originY. With indexes {0, 12} and originY 15, the
     * range [0, 3) gives 15 + 12 + 15 = 42.
     */
    private static int sumSpacing(final ImageDecoderState ctx, final int i, final int i1) {
        int i2 = 0;
        if (ctx.indexes != null) {
            for (int i3 = i; i3 < i1; ++i3) {
                if (i3 < ctx.indexes.length && ctx.indexes[i3] != 0) {
                    i2 += ctx.indexes[i3];
                }
                else {
                    i2 += ctx.header.originY;
                }
            }
        }
        else {
            for (int i3 = i; i3 < i1; ++i3) {
                i2 += ctx.header.originY;
            }
        }
        return i2;
    }

    /**
     * Builds a header-only dib whose bit count comes from state.rotation. Width, height and image
     * size are left for updateHeader. Bit counts other than 1 and 8 get no palette, so pRgb stays
     * null.
     */
    private static int createDib(final SheetState state) {
        final Dib bitmap = new Dib();
        if (bitmap == null) {
            return -1;
        }
        bitmap.header = new Dib_Head();
        if (bitmap.header == null) {
            return -1;
        }
        // 40 is the byte size of a BITMAPINFOHEADER.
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
            // A 1-bit image needs exactly two palette entries, and initMonoPalette fills them.
            bitmap.pRgb = new Rgbquad[2];
            bitmap.pRgb[0] = new Rgbquad();
            bitmap.pRgb[1] = new Rgbquad();
            SnbdUtil.initMonoPalette(bitmap, "tiff");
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
        state.bitmap = bitmap;
        return 0;
    }

    /**
     * fillRule acts as an initialised flag. The canvas is built only while it is 0, so repeated
     * calls are no-ops and a later size change is not applied until finishRender resets it.
     */
    private static int initGraphics(final ImageDecoderState ctx) {
        final SheetState header = ctx.header;
        if (0 == header.fillRule) {
            int width;
            int height;
            // Without a bitmap the canvas falls back to 100 by 100 pixels.
            if (null == ctx.header.bitmap) {
                width = 100;
                height = 100;
            }
            else {
                width = ctx.header.bitmap.header.biWidth;
                height = ctx.header.bitmap.header.biHeight;
                ctx.buffer.setDib(ctx.header.bitmap);
            }
            header.pathBuilder = new ImageFactory();
            header.graphics = ((BufferedImage)header.pathBuilder.createImage(ctx.buffer, width, height)).createGraphics();
            header.graphics.setRenderingHints(new RenderingHints(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE));
            // The canvas is painted white before the colour is switched to black, so undrawn areas
            // come out white.
            header.graphics.setColor(Color.white);
            header.graphics.fillRect(0, 0, width, height);
            header.graphics.setColor(Color.black);
            header.graphics.setBackground(Color.WHITE);
            // The default font is Courier, plain style, 8 points.
            header.fontA = new Font(new String("Courier"), 0, 8);
            header.graphics.setFont(header.fontA);
            header.graphics.setPaintMode();
            header.fillRule = 1;
        }
        return 0;
    }

    /**
     * The header size must be written before initGraphics runs, because initGraphics sizes the
     * canvas from biWidth and biHeight.
     */
    private static int updateHeader(final ImageDecoderState ctx) {
        final SheetState header = ctx.header;
        header.bitmap.header.biWidth = header.anchorPoint.x;
        header.bitmap.header.biHeight = header.anchorPoint.y;
        header.bitmap.header.biXPelsPerMeter = header.scaleY;
        header.bitmap.header.biYPelsPerMeter = header.scaleY;
        // The image size is the bytes per row times the row count. For example, 40 bytes per row
        // and 100 rows give 4000.
        header.bitmap.header.biSizeImage = SnbdUtil.lineBytes(header.bitmap.header.biWidth, header.bitmap.header.biBitCount) * header.bitmap.header.biHeight;
        return initGraphics(ctx);
    }

    /**
     * fontStyle above 500 (0x1F4) adds Font.BOLD, and bit 1 of fontSize adds Font.ITALIC. The
     * point size comes from fontId, and the family name from font.data.
     */
    private static Font createFont(final ImageDecoderState ctx, final FontRecord2 font, final int i) {
        int ptr = 0;
        if (font.fontStyle > 0x1F4) {
            ptr |= 0x1;
        }
        if (2 == (font.fontSize & 0x2)) {
            ptr |= 0x2;
        }
        Font font2 = new Font(new String(font.data), ptr, font.fontId);
        if (i != 0) {
            // i is in degrees. The negative angle turns text counter-clockwise on screen, because
            // Java2D's y axis points down. For example, i=90 gives -π/2 radians.
            font2 = font2.deriveFont(AffineTransform.getRotateInstance(-3.141592653589793 * i / 180.0));
        }
        return font2;
    }

    /**
     * 1 is Sunday and 7 is Saturday. Any other number gives the placeholder "########".
     */
    private static String dayName(final int n) {
        String name = null;
        switch (n) {
            case 1: {
                name = new String("Sunday");
                break;
            }
            case 2: {
                name = new String("Monday");
                break;
            }
            case 3: {
                name = new String("Tuesday");
                break;
            }
            case 4: {
                name = new String("Wednesday");
                break;
            }
            case 5: {
                name = new String("Thursday");
                break;
            }
            case 6: {
                name = new String("Friday");
                break;
            }
            case 7: {
                name = new String("Saturday");
                break;
            }
            default: {
                name = new String("########");
                break;
            }
        }
        return name;
    }

    /**
     * n2 == 1 selects the three-letter form. May has only one form. Months outside 1 to 12 return
     * null.
     */
    private static String monthName(final int n, final int n2) {
        String s = null;
        switch (n) {
            case 1: {
                if (n2 == 1) {
                    s = new String("Jan");
                    break;
                }
                s = new String("January");
                break;
            }
            case 2: {
                if (n2 == 1) {
                    s = new String("Feb");
                    break;
                }
                s = new String("February");
                break;
            }
            case 3: {
                if (n2 == 1) {
                    s = new String("Mar");
                    break;
                }
                s = new String("March");
                break;
            }
            case 4: {
                if (n2 == 1) {
                    s = new String("Apr");
                    break;
                }
                s = new String("April");
                break;
            }
            case 5: {
                s = new String("May");
                break;
            }
            case 6: {
                if (n2 == 1) {
                    s = new String("Jun");
                    break;
                }
                s = new String("June");
                break;
            }
            case 7: {
                if (n2 == 1) {
                    s = new String("Jul");
                    break;
                }
                s = new String("July");
                break;
            }
            case 8: {
                if (n2 == 1) {
                    s = new String("Aug");
                    break;
                }
                s = new String("August");
                break;
            }
            case 9: {
                if (n2 == 1) {
                    s = new String("Sep");
                    break;
                }
                s = new String("September");
                break;
            }
            case 10: {
                if (n2 == 1) {
                    s = new String("Oct");
                    break;
                }
                s = new String("October");
                break;
            }
            case 11: {
                if (n2 == 1) {
                    s = new String("Nov");
                    break;
                }
                s = new String("November");
                break;
            }
            case 12: {
                if (n2 == 1) {
                    s = new String("Dec");
                    break;
                }
                s = new String("December");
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
        // Starting at 3 makes the first year, 1900, the 366-day one.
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
        // leapDay shifts every month boundary from March on by one day in a 366-day year.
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
    private static int detectLocale(final int value, final ImageDecoderState ctx, final Locale[] plocale) {
        int style = value;
        plocale[0] = Locale.ENGLISH;
        for (int i = 0; ctx.strips[i].blockData != null; ++i) {
            if (ctx.strips[i].blockId == style) {
                final BlockRecord2 block = ctx.strips[i];
                // The locale test is independent of the format tests below. It changes plocale
                // even when no format code is matched.
                if (block.blockData[0] == 91 && block.blockData[1] == 36 && block.blockData[2] == 45 && block.blockData[6] == 93 && block.blockData[3] == 52) {
                    if (block.blockData[4] == 48) {
                        if (block.blockData[5] == 55) {
                            plocale[0] = Locale.GERMAN;
                        }
                        else if (block.blockData[5] == 65 || block.blockData[5] == 97) {
                            plocale[0] = new Locale("Spain");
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
                // Many tests read fixed byte positions up to index 22 without a length check, so
                // shorter records must still be long enough for the positions a branch reaches.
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
                        // This length count needs a 0 byte in blockData to stop.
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
                        // Records with the same leading pattern are told apart by blockSize.
                        if (12 == block.blockSize) {
                            style = 168;
                            return style;
                        }
                        if (13 == block.blockSize) {
                            if (block.blockData[10] == 172 && block.blockData[11] == 32) {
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
}
