package Snow;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.GlyphVector;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Date;

final class excel extends FormatFilter {

    // Draws one aligned section of a header or footer, expanding its &-codes, and returns the number of bytes consumed.
    private static int drawHeaderFooterSection(XLSStructure sheet, int position, int alignment, int formatIndex, int start, int end) {
        char[] chars = new char[32];
        int left = 0;
        int x = 0;
        int y = 0;
        int stop = 0;
        int runCount = 0;
        PointPair[] runs = null;
        if (sheet.output.vectorOutput) {
            runs = new PointPair[16];
        }
        BufferedImage image;
        if (sheet.output.dib.header.biBitCount == 1) {
            image = new BufferedImage(sheet.output.dib.header.biWidth, sheet.output.dib.header.biHeight, 12);
        } else {
            image = new BufferedImage(sheet.output.dib.header.biWidth, sheet.output.dib.header.biHeight, 5);
        }
        Graphics2D canvas = image.createGraphics();
        if (image == null) {
            return -1;
        }
        new Rectangle(0, 0, sheet.output.dib.header.biWidth, sheet.output.dib.header.biHeight);
        canvas.setColor(Color.white);
        canvas.fillRect(0, 0, sheet.output.dib.header.biWidth, sheet.output.dib.header.biHeight);
        canvas.setColor(Color.black);
        canvas.setFont(sheet.fonts[sheet.formats[formatIndex].fontIndex].font);
        sheet.output.ascent = sheet.output.graphics.getFontMetrics().getAscent();
        Color savedColor = sheet.output.graphics.getColor();
        if (sheet.output.bitsPerPixel == 24) {
            canvas.setColor(sheet.palette.colors[sheet.fonts[sheet.formats[formatIndex].fontIndex].colorIndex]);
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
                        x += sheet.fonts[sheet.formats[formatIndex].fontIndex].charWidth * 4;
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
                            String s = new String("" + format.format(month) + "/" + format.format(day) + "/");
                            DecimalFormat yearFormat = new DecimalFormat("0000");
                            String text = s + yearFormat.format(year);
                            text.getChars(0, text.length(), chars, 0);
                            GlyphVector vector = sheet.output.font.createGlyphVector(canvas.getFontRenderContext(), text);
                            size = new DoublePoint(vector.getLogicalBounds().getWidth(), vector.getLogicalBounds().getHeight());
                            if (sheet.output.vectorOutput) {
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
                                canvas.drawGlyphVector(vector, x, y + sheet.output.ascent);
                            }
                            x = (int) (x + size.x);
                            continue;
                        }
                    case 71:
                        // &G: embedded picture
                        if (1 == sheet.output.outputType) {
                            Snowbnd snowbnd = new Snowbnd();
                            int imageIndex = sheet.pictures[sheet.pictureIndex].imageIndex;
                            if (0 <= snowbnd.IMG_decompress_bitmap(new DataInputStream(new ByteArrayInputStream(sheet.images[imageIndex].data)),
                                    0)) {
                                int width;
                                int height;
                                if (0 == sheet.pictures[sheet.pictureIndex].size.x) {
                                    int pixelWidth = snowbnd.getWidth();
                                    int pixelHeight = snowbnd.getHeight();
                                    snowbnd.getBitsPerPixel();
                                    width = (int) (pixelWidth * (sheet.output.dpi / 72.0));
                                    height = (int) (pixelHeight * (sheet.output.dpi / 72.0));
                                } else {
                                    width = (int) (sheet.pictures[sheet.pictureIndex].size.x * (sheet.output.dpi / 100.0));
                                    height = (int) (sheet.pictures[sheet.pictureIndex].size.y * (sheet.output.dpi / 100.0));
                                }
                                if (sheet.output.vectorOutput) {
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
                            GlyphVector vector = sheet.output.font.createGlyphVector(canvas.getFontRenderContext(),
                                    new String(chars, 0, 1));
                            size = new DoublePoint(vector.getLogicalBounds().getWidth(), vector.getLogicalBounds().getHeight());
                            if (sheet.output.vectorOutput) {
                                runs[runCount] = new PointPair();
                                runs[runCount].origin.x = x;
                                runs[runCount].origin.y = y;
                                runs[runCount].widthValue = 0;
                                runs[runCount].bytes = new byte[]{49};
                                runs[runCount].heightValue = 1;
                                runCount++;
                            } else {
                                canvas.drawGlyphVector(vector, x, y + sheet.output.ascent);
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
                                s = new String("" + format.format(hours - 12) + ":" + format.format(minutes) + " PM");
                            } else if (12 == hours) {
                                s = new String("" + format.format(hours) + ":" + format.format(minutes) + " PM");
                            } else {
                                s = new String("" + format.format(hours) + ":" + format.format(minutes) + " AM");
                            }
                            GlyphVector vector = sheet.output.font.createGlyphVector(canvas.getFontRenderContext(), s);
                            size = new DoublePoint(vector.getLogicalBounds().getWidth(), vector.getLogicalBounds().getHeight());
                            s.getChars(0, s.length(), chars, 0);
                            if (sheet.output.vectorOutput) {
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
                                canvas.drawGlyphVector(vector, x, y + sheet.output.ascent);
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
            GlyphVector vector = sheet.output.font.createGlyphVector(canvas.getFontRenderContext(), new String(sheet.data, runStart, pos - runStart));
            size = new DoublePoint(vector.getLogicalBounds().getWidth(), vector.getLogicalBounds().getHeight());
            if (sheet.output.vectorOutput) {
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
                canvas.drawGlyphVector(vector, x, y + sheet.output.ascent);
            }
            x = (int) (x + size.x);
        }
        switch (alignment) {
            case 0:
                left = sheet.output.margins.left;
                break;
            case 1:
                left = sheet.output.margins.left + (int) ((sheet.output.pageSize.x - sheet.output.margins.right - sheet.output.margins.left) / 2.0) - (int) (x / 2.0);
                break;
            case 2:
                left = sheet.output.pageSize.x - sheet.output.margins.right - x;
                break;
            default:
                break;
        }
        int top;
        if (0 == position) {
            top = sheet.output.headerMargin;
        } else {
            top = (int) (sheet.output.pageSize.y - sheet.output.footerMargin - size.y);
        }
        if (1 == sheet.output.outputType) {
            if (sheet.output.vectorOutput) {
                FontMetrics fontMetrics = sheet.output.graphics.getFontMetrics();
                for (int n = 0; n < runCount; n++) {
                    if (null != runs[n].bytes) {
                        if (sheet.output.font != sheet.output.lastFont) {
                            sheet.output.lastFont = sheet.output.font;
                            short fontHeight = sheet.fonts[sheet.formats[formatIndex].fontIndex].height;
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
                            MetafileWriter.writeFontMetrics(sheet.output.metafile, new String(sheet.fonts[sheet.formats[formatIndex].fontIndex].name),
                                    (int) (sheet.fonts[sheet.formats[formatIndex].fontIndex].height * 72.0 / sheet.output.dpi), sheet.fonts[sheet.formats[formatIndex].fontIndex].weight,
                                    sheet.fonts[sheet.formats[formatIndex].fontIndex].italic, sheet.fonts[sheet.formats[formatIndex].fontIndex].underline, ascent, descent, bounds.getBounds(), widths);
                        }
                        MetafileWriter.writeFontDataRaw(sheet.output.metafile, runs[n].bytes, 0, (float) ((left + runs[n].origin.x) * 72.0 / sheet.output.dpi),
                                (float) ((top + fontMetrics.getAscent()) * 72.0 / sheet.output.dpi), (float) (x * 72.0 / sheet.output.dpi),
                                (float) (size.y * 72.0 / sheet.output.dpi), runs[n].heightValue);
                    } else if (runs[n].origin.y >= sheet.output.visibleTop && runs[n].origin.y <= sheet.output.visibleBottom) {
                        MetafileWriter.writeImage(sheet.output.metafile, sheet.images[runs[n].widthValue].data, sheet.images[runs[n].widthValue].length, 0, 0, sheet.output.bitsPerPixel, MetafileWriter.compressionImage, 0);
                        MetafileWriter.writeDrawImage(sheet.output.metafile, (float) ((left + runs[n].origin.x) * 72.0 / sheet.output.dpi), (float) (top * 72.0 / sheet.output.dpi),
                                (float) (runs[n].extent.x * 72.0 / sheet.output.dpi), (float) (runs[n].extent.y * 72.0 / sheet.output.dpi));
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
    private static int drawHeaderFooter(XLSStructure sheet, int section) {
        int offset = sheet.maskLen + 2;
        int result = 0;
        int length = sheet.data[offset] & 0xff;
        offset++;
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

    private static XLS_FTCMO readFtCmo(XLSStructure sheet, int offset) {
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
    private static void ensureCanvasSize(XLSStructure sheet, int x, int y, int width, int height) {
        int newWidth = Math.max(sheet.output.dib.header.biWidth, x + width);
        int newHeight = Math.max(sheet.output.dib.header.biHeight, y - sheet.output.visibleTop + height);
        if (null != sheet.output.graphics && null != sheet.output.buffer) {
            if (x + width < sheet.output.dib.header.biWidth && y - sheet.output.visibleTop + height < sheet.output.dib.header.biHeight) {
                return;
            }
            BitmapDataBuffer buffer = new BitmapDataBuffer();
            BufferedImage image = (BufferedImage) buffer.createBufferedImage(sheet.output.bitsPerPixel, newWidth, newHeight);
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
            canvas.drawImage(sheet.output.buffer.image, 0, 0, sheet.output.dib.header.biWidth, sheet.output.dib.header.biHeight, null);
            sheet.output.graphics = canvas;
            sheet.output.buffer = buffer;
            sheet.output.buffer.image = image;
            if (sheet.output.pageSize.x < newWidth) {
                sheet.output.pageSize.x = newWidth;
            }
            if (sheet.output.pageSize.y < newHeight) {
                sheet.output.pageSize.y = newHeight;
            }
            if (sheet.output.extentY < y + height) {
                sheet.output.extentY = y + height;
            }
            sheet.output.dib.header.biWidth = newWidth;
            sheet.output.dib.header.biHeight = newHeight;
            sheet.display.update(sheet.output.dib);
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
        shape.transform = new Transform();
        shape.border = new ShapeBorder();
        shape.effect = new ShapeEffect();
        shape.text = new ShapeTextProperties();
        int result = scaleTwips((short) dpi, geometry.vertices.count * 2, geometry.vertices.values);
        scaleGeoTextSize((short) dpi, geoText);
        shape.fill = fill;
        shape.line = line;
        shape.scale = transform;
        shape.blip = blip;
        shape.geometry = geometry;
        shape.geoText = geoText;
        shape.object3D = object3D;
        shape.style3D = style3D;
        // line width from EMU to pixels
        line.lineWidth /= 9525;
        target.x = bounds.x;
        target.y = bounds.y;
        target.width = bounds.width;
        target.height = bounds.height;
        int flags = record.zOrder;
        int shapeType = record.rotationValue;
        int flipH = record.zOrder & 0x40;
        int flipV = record.zOrder & 0x80;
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
}
