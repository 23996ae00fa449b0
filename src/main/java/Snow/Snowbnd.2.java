package Snow;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.io.DataInputStream;
import java.io.Serializable;

/**
 * Snow: decodes, displays, zooms, and prints images.
 * @see FormatFilter
 */
@SuppressWarnings("serial")
public class Snowbnd implements Serializable {
    int contrast;
    int brightness2;
    int gamma;

    public int dis_xs, dis_ys, dis_xsize, dis_ysize;
    public int dis_crop_xs, dis_crop_ys, dis_crop_xe, dis_crop_ye;
    public int dis_rotate; // display rotation: 0, 90, 180, 270

    public int threshold;

    int scale = 1;

    public int dis_width,
               dis_height;

    // need to unlock if needed
    //
    int busy;

    /*
     * specifies whether we are in an onthefly mode.
     */
    int onTheFly;

    boolean bitmapLoaded;

    /**
     * decomp_vect == false = RASTER image<br>
     * decomp_vect == true  = VECTOR image
     */
    public boolean decomp_vect;

    // run positions of each row of a 1 bit image
    public int[][] dis_runs_ptrs;

    // for multipage decompression
    //
    DataSource decodeContext;

    // when set, the next display call is skipped once
    int skipNextDisplay;

    // for pdf rendering...
    //
    public int pdf_dpi;
    public int pdf_bits_per_pixel;

    PdfPageInfo pdfPage;

    public Dib dis_dib;   // display's image info struct

    public SnowScrollbar vsb;
    public SnowScrollbar hsb;

    /**
     * variable for parent container of applet-derived class
     */
    Container parentContainer;

    Display display;

    /**
     * Builds alternating run boundaries for row y of the cropped image into cns_cmds, starting at
     * slot 1. For a 1-bit image the boundaries come from the precomputed dis_runs_ptrs. For deeper
     * images a pixel goes into a run by comparing its grey level against threshold. Returns the
     * value stored in slot 0, or a negative status if the scanline copy fails.
     */
    int computeRunLengths(int[] cns_cmds, int y, int srcScanLineWidth) {

        int cns_cmd_id;

        if (dis_dib.header.biBitCount == 1) {

            int index = 1;
            cns_cmd_id = 1;
            int[] lineptr = dis_runs_ptrs[y + dis_crop_ys];

            int bitval = 0;

            // The run list starts at slot 1. Each boundary passed toggles bitval, so bitval ends
            // up as the parity of the runs that lie wholly left of the crop.
            while (lineptr[index] < dis_crop_xs) {
                index++;
                bitval = bitval ^ 1;
            }

            if (bitval != 0) {
                if (lineptr[index] == dis_crop_xs) {
                    index++;
                } else {
                    cns_cmds[ cns_cmd_id++] = 0;
                }
            }

            // dis_crop_xe holds the crop width, not its end column, so the right edge in image
            // columns is dis_crop_xs + dis_crop_xe. Boundaries are shifted to be relative to the
            // crop start.
            while (lineptr[index] <
                    (dis_crop_xe + dis_crop_xs)) {
                cns_cmds[ cns_cmd_id++] =
                        lineptr[index++] - dis_crop_xs;
            }

            // Trailing sentinel boundaries at and beyond the crop width let the consumer stop
            // without bounds checks. cns_cmds must have room for these six extra slots after the
            // runs.
            cns_cmds[ cns_cmd_id++] = dis_crop_xe;
            cns_cmds[ cns_cmd_id++] = dis_crop_xe;
            cns_cmds[ cns_cmd_id++] = dis_crop_xe;
            cns_cmds[ cns_cmd_id++] = dis_crop_xe + 2;
            cns_cmds[ cns_cmd_id++] = dis_crop_xe + 2;
            cns_cmds[ cns_cmd_id++] = dis_crop_xe + 2;

        } else {
            byte[] srcScanLine = new byte[srcScanLineWidth];

            int status = copyScanline(srcScanLine, y, srcScanLineWidth);

            if (((dis_dib.header.biBitCount == 24) ||
                    (dis_dib.header.biBitCount == 32) ||
                    (dis_dib.header.biBitCount == 8)) &&
                    ((gamma != 0) ||
                    (brightness2 != 0) ||
                    (contrast != 0))) {
                display.buildLookupTable(this, display.lookupTable);
                SnbdUtil.applyLookupTable(srcScanLine, display.lookupTable, srcScanLineWidth);
            }

            // The status is checked only after the lookup table step, so a failed copy still
            // passes through it before returning.
            if (status < 0) {
                return status;
            }

            // The state starts as above the threshold. The first boundary recorded is therefore
            // the first column at or below threshold, and boundaries then alternate between dark
            // and light.
            boolean cns_state = true; // true while the pixels are above the threshold
            cns_cmd_id = 1;
            int stepSize = 0;
            int cns_x1 = 0;
            int index = 0;
            for (int col = 0; col < dis_crop_xe; col++) {

                if (dis_dib.header.biBitCount == 4) {

                    int palIndex;
                    // Two pixels per byte. An even column reads the high nibble and keeps the
                    // byte; an odd column reads the low nibble and moves on. So columns 0 and 1
                    // both come from byte 0.
                    if ((col & 1) != 0) {
                        palIndex = (srcScanLine[ index++]) & 0x0F;
                    } else {
                        palIndex = (srcScanLine[ index] >> 4) & 0x0F;
                    }

                    stepSize = (((dis_dib.pRgb[palIndex].rgbRed & 0xff) * 38) +
                            ((dis_dib.pRgb[palIndex].rgbGreen & 0xff) * 75) +
                            ((dis_dib.pRgb[palIndex].rgbBlue & 0xff) * 14)) / 100;

                } else if (dis_dib.header.biBitCount == 8) {

                    int palIndex = srcScanLine[ index++] & 0xff;
                    // Weighted palette grey. Palette colour (100, 200, 50) gives (2500 + 11800 +
                    // 700) / 100 = 150.
                    stepSize = (((dis_dib.pRgb[palIndex].rgbRed & 0xff) * 25) +
                            ((dis_dib.pRgb[palIndex].rgbGreen & 0xff) * 59) +
                            ((dis_dib.pRgb[palIndex].rgbBlue & 0xff) * 14)) / 100;

                } else if (dis_dib.header.biBitCount == 24) {

                    // Plain average of the three bytes. For example, 30, 60 and 90 give 60.
                    stepSize = (((srcScanLine[ index++]) & 0xFF) +
                            ((srcScanLine[ index++]) & 0xFF) +
                            ((srcScanLine[ index++]) & 0xFF)) / 3;

                } else if (dis_dib.header.biBitCount == 32) {

                    // All four bytes, including the fourth, are averaged.
                    stepSize = (((srcScanLine[ index++]) & 0xFF) +
                            ((srcScanLine[ index++]) & 0xFF) +
                            ((srcScanLine[ index++]) & 0xFF) +
                            ((srcScanLine[ index++]) & 0xFF)) / 4;

                }

                if (cns_state) {
                    if (stepSize <= threshold) {
                        cns_cmds[ cns_cmd_id++] = cns_x1;
                        cns_state = false;
                    }
                    cns_x1++;
                } else {
                    if (stepSize > threshold) {
                        cns_cmds[ cns_cmd_id++] = cns_x1;
                        cns_state = true;
                    }
                    cns_x1++;
                }
            }

            cns_cmds[ cns_cmd_id++] = dis_crop_xe;
            cns_cmds[ cns_cmd_id++] = dis_crop_xe;
            cns_cmds[ cns_cmd_id++] = dis_crop_xe;
            cns_cmds[ cns_cmd_id++] = dis_crop_xe + 2;
            cns_cmds[ cns_cmd_id++] = dis_crop_xe + 2;
        }
        // Slot 0 holds four times the number of slots used, counting slot 0 itself. For example, 1
        // header slot plus 3 boundaries plus 5 sentinels gives 9, so the value is 36.
        cns_cmds[ 0] = cns_cmd_id * 4;
        return cns_cmd_id * 4;
    }

    public int IMG_decompress_bitmap(DataInputStream netStream, int qin) {
        // A null stream returns -2. If opening fails, the negative count from open is returned
        // before decoding starts.
        if (netStream == null) {
            return -2;
        }

        // read in the file header and get its length
        DataSource dataSource = new DataSource();

        dataSource.open(netStream, 0);

        if (0 > dataSource.lastCount) {
            return dataSource.lastCount;
        }

        int status = decompressByType(dataSource,
                                      0,
                                      qin,
                                      this);

        dataSource.close();
        return status;
    }

    public int IMG_decompress_bitmap_stream_onthefly(String fileName,
            int qin,
            Container applet) {
        // save off the container... this is not the app frame, but
        // the parent container of a component or the frame itself.

        parentContainer = applet;

        // Defines.IBUFFSZ is shared static state. It is set small for incremental reading, then
        // put back to 30000 rather than to its earlier value.
        Defines.IBUFFSZ = 5000; // set the buffer so that it is smaller and read on the fly.
        onTheFly = 1; // set to read and decompress on the fly...

        int status = IMG_decompress_bitmap_stream(fileName,
                qin);

        Defines.IBUFFSZ = 30000; // reset the buffersize
        onTheFly = 0; // reset... not reading on the fly.

        return status;

    }

    public int IMG_decompress_multipage_bitmap_stream_onthefly(
            String fileName, int qin, Container applet) {

        // save off the container... this is not the app frame, but
        // the parent container of a component or the frame itself.

        parentContainer = applet;

        Defines.IBUFFSZ = 5000; // set the buffer so that it is smaller and read on the fly.
        onTheFly = 1; // set to read and decompress on the fly...

        if (fileName == null) {
            return -2;
        }

        // The decode context is kept open across calls. Later calls seek back to the start instead
        // of reopening the file.
        if (decodeContext == null) {
            // read in the file header and get its length
            decodeContext = new DataSource();

            decodeContext.open(fileName, 4);

            if (0 > decodeContext.lastCount) {
                return decodeContext.lastCount;
            }

        } else {
            decodeContext.seekSafe(0, 0);
        }

        int status = decompressByType(decodeContext,
                                  0,
                                  qin,
                                  this);

        bitmapLoaded = true;

        Defines.IBUFFSZ = 30000; // reset the buffersize
        onTheFly = 0; // reset... not reading on the fly.

        return status;


    }

    /**
     * decompress an image file.
     * @param fileName name of the image file (url, path, etc.)
     * @param qin quantization level for 1st filter
     * @return int
     * @see IMG_decompress_bitmap
     */
    public int IMG_decompress_bitmap_stream(String fileName, int qin) {

        int status = 0;

        if (fileName == null) {
            return -2;
        }

        // read in the file header and get its length
        DataSource dataSource = new DataSource();

        dataSource.open(fileName, 4);

        if (0 > dataSource.lastCount) {
            return dataSource.lastCount;
        }

        int result = decompressByType(dataSource,
                      0,
                      qin,
                      this);

        dataSource.close();

        bitmapLoaded = true;

        return result;

    }

    /**
     * return the width of the image data
     * @return int
     */
    public int getWidth() {
        return dis_width;
    }

    public double getCropboxX() {
        if (pdfPage != null) {
            return pdfPage.cropbox.x;
        }
        return 0.0;
    }

    public double getCropboxY() {
        if (pdfPage != null) {
            return pdfPage.cropbox.y;
        }
        return 0.0;
    }

    public int getInitialZoom(int d_rw,
            int d_rh) {
        int width, height;
        // At 90 or 270 degrees the image's width and height are swapped before fitting.
        if ((dis_rotate == 90) || (dis_rotate == 270)) {
            width = dis_height;
            height = dis_width;
        } else {
            width = dis_width;
            height = dis_height;
        }

        int baseWidth = width;

        // A zero window size is treated as 1 so the divisions below cannot divide by zero.
        if (d_rw == 0) {
            d_rw = 1;
        }
        // For an 800x600 image in a 400x300 area, width becomes 300 * 800 / 400 = 600 and zoom
        // becomes 100 * 300 / 600 = 50.
        width = ((d_rh * baseWidth) / d_rw);

        int zoom = ((100 * d_rh) / width);

        if (width > height) {

            baseWidth = height;

            if (d_rh == 0) {
                d_rh = 1;
            }
            height = ((d_rw * baseWidth) / d_rh);

            zoom = ((100 * d_rw) / height);

        }

        return zoom;
    }

    /**
     * return the height of the image data
     * @return int
     */
    public int getHeight() {
        return dis_height;

    }

    public int getXdpi() {
        if((dis_dib != null) && (dis_dib.header != null )) {

            // The stored resolution field is returned as-is. 0 means there is no header.
            return dis_dib.header.biXPelsPerMeter;
        } else {
            return 0;
        }
    }

    public int getYdpi() {
        if((dis_dib != null) && (dis_dib.header != null )) {
            return dis_dib.header.biYPelsPerMeter;
        } else {
            return 0;
        }
    }

    public int setXdpi(int value) {
        if((dis_dib != null) && (dis_dib.header != null )) {
           dis_dib.header.biXPelsPerMeter = value;
        } 
        // Always returns 0, even when no header exists to update.
        return 0;
    }

    public int setYdpi(int value) {
        if((dis_dib != null) && (dis_dib.header != null )) {
           dis_dib.header.biYPelsPerMeter = value;
        }
        return 0;
    }

    /**
     * return the bits per pixel of the image data
     * @return int
     */
    public int getBitsPerPixel() {
        if((dis_dib != null) && (dis_dib.header != null )) {
            return (dis_dib.header.biBitCount);
        } else {
            return 0;
        }
    }

    public void set_croprect(int x, int y, int w, int h) {
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        // A width or height larger than the image leaves the previous crop unchanged.
        if (w > dis_width) {
            return;
        }
        if (h > dis_height) {
            return;
        }
        // A rectangle overflowing the right edge is moved left, not shrunk. With dis_width 100, x
        // 80 and w 30, x becomes 69.
        if (x + w > dis_width) {
            x = dis_width - w - 1;
            if (x + w > dis_width) {
                return;
            }
        }
        if (y + h > dis_height) {
            y = dis_height - h - 1;
            if (y + h > dis_height) {
                return;
            }
        }
        // dis_crop_xe and dis_crop_ye store the width and height, not end coordinates.
        dis_crop_xs = x;
        dis_crop_ys = y;
        dis_crop_xe = w;
        dis_crop_ye = h;
    }

    public void map_wnd_to_image(Container tgtWindow,
                                 Point point) {

        IMG_POINT p = new IMG_POINT();

        p.x = point.x;
        p.y = point.y;

        map_wnd_to_image(tgtWindow, p);

        point.x = p.x;
        point.y = p.y;
    }

    public void map_wnd_to_image(Container c, IMG_POINT p) {
        Graphics g = c.getGraphics();

        Dimension d = c.size();
        Insets i = c.insets();

        g.translate(i.left, i.top);

        int horz_size = d.width - i.right - (i.left);
        int vert_size = d.height - i.top - (i.bottom);

        if (vsb != null) {
            horz_size -= vsb.size().width;
        }

        if (hsb != null) {
            vert_size -= hsb.size().height;
        }

        p.y -= i.top;

        int horz_origin = 0;
        int vert_origin = 0;

        int rx, ry;

        // since we are rotating the image, we want to translate it to a
        // new coordinate space

        if (dis_rotate == 180) {
            rx = horz_size - p.x - 1;
            ry = vert_size - p.y - 1;
        } else if (dis_rotate == 90) {
            ry = horz_size - p.x - 1;
            rx = p.y;
        } else if (dis_rotate == 270) {
            ry = p.x;
            rx = vert_size - p.y - 1;
        } else {
            rx = p.x;
            ry = p.y;
        }

        // Only when the whole image is shown is it letterboxed to keep its aspect ratio. The
        // centring offset is applied only when the display origin is non-zero.
        if ((dis_width == dis_crop_xe) && (dis_height == dis_crop_ye)) {
            int w, h;
            if ((dis_rotate == 90) || (dis_rotate == 270)) {
                w = dis_height;
                h = dis_width;
            } else {
                w = dis_width;
                h = dis_height;
            }

            if ((w > 0) && (((horz_size * h) / w) <= vert_size)) {
                int fitted = ((horz_size * h) / w);
                if ((dis_ys != 0) || (dis_xs != 0)) {
                    vert_origin = ((vert_size - fitted) / 2);
                }
                vert_size = fitted;
            } else {
                int fitted = (vert_size * w) / h;
                if ((dis_ys != 0) || (dis_xs != 0)) {
                    horz_origin = ((horz_size - fitted) / 2);
                }
                horz_size = fitted;
            }
        }
        if ((dis_rotate == 90) || (dis_rotate == 270)) {
            // Maps the window position back to image pixels plus the crop offset. With a
            // 400-pixel-wide area, a crop width of 800 and a crop start of 0, window x 100 gives
            // image x 200.
            p.x = ((((rx - vert_origin) * dis_crop_xe) / vert_size) +
                    (dis_crop_xs));
            p.y = ((((ry - horz_origin) * dis_crop_ye) / horz_size) +
                    (dis_crop_ys));
        } else {
            p.x = ((((rx - horz_origin) * dis_crop_xe) / horz_size) +
                    (dis_crop_xs));
            p.y = ((((ry - vert_origin) * dis_crop_ye) / vert_size) +
                    (dis_crop_ys));
        }


    }

    public int set_croprect_scroll(Container tgtWindow, int x, int y, int wx, int wy, int findzoom) {
        Graphics g = tgtWindow.getGraphics();
        Dimension d = tgtWindow.size();
        Insets insets = tgtWindow.insets();

        g.translate(insets.left, insets.top);
        g.finalize();

        int horz_size = d.width - insets.right - (insets.left);
        int vert_size = d.height - insets.top - (insets.bottom);

        // The unswapped window size is kept for the scrollbar layout.
        int max_x_wnd = horz_size;
        int max_y_wnd = vert_size;

        if (findzoom != 0) {

            if ((dis_rotate == 90) || (dis_rotate == 270)) {
                int swap = horz_size;
                horz_size = vert_size;
                vert_size = swap;
            }

            int old_wx = wx;
            int old_wy = wy;

            // adjust the point based on aspect ratio
            if (wx > wy) {
                wy = (vert_size * wx) / horz_size;
                // If the ratio-matched height would pass the image height, the width is grown from
                // it instead, and no recentring is done.
                if (wy > dis_height) {
                    wx = (horz_size * wy) / vert_size;
                } else {
                    y -= (wy - old_wy) / 2;
                }
            } else {
                wx = (horz_size * wy) / vert_size;
                if (wx > dis_width) {
                    wy = (vert_size * wx) / horz_size;
                } else {
                    x -= (wx - old_wx) / 2;
                }
            }
        }

        // do parameter checking.
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        if (wx <= 0) {
            wx = 1;
        }
        if (wy <= 0) {
            wy = 1;
        }
        if (x + wx > dis_width) {
            wx = dis_width - x;
        }
        if (y + wy > dis_height) {
            wy = dis_height - y;
        }

        // set the cropregion
        set_croprect(x, y, wx, wy);

        layoutScrollbars(tgtWindow, max_x_wnd, max_y_wnd);

        if (vsb != null) {
            horz_size -= vsb.size().width;
        }

        // Zoom percentage is the window width over the crop width. If set_croprect rejected the
        // rectangle, this uses the earlier crop width.
        int zoom = ((100 * horz_size) / dis_crop_xe);

        if (zoom > 0) {
            return zoom;
        } else {
            return 0;
        }

    }

    public void map_image_to_wnd(Container tgtWindow, Point point) {
        IMG_POINT p = new IMG_POINT();
        p.x = point.x;
        p.y = point.y;
        map_image_to_wnd(tgtWindow, p);
        point.x = p.x;
        point.y = p.y;

    }

    public void map_image_to_wnd(Container tgtWindow, IMG_POINT p) {

        tgtWindow.getGraphics();

        Dimension d = tgtWindow.size();
        Insets i = tgtWindow.insets();

        int horz_size = d.width - i.right - (i.left);
        int vert_size = d.height - i.top - (i.bottom);

        if (vsb != null) {
            horz_size -= vsb.size().width;
        }

        if (hsb != null) {
            vert_size -= hsb.size().height;
        }

        int x1, y1;

        x1 = p.x - dis_crop_xs;
        y1 = p.y - dis_crop_ys;
        int horz_origin = 0;
        int vert_origin = 0;

        if (((dis_width == dis_crop_xe) && (dis_height == dis_crop_ye))) {
            int w, h;
            if ((dis_rotate == 90) || (dis_rotate == 270)) {
                w = dis_height;
                h = dis_width;
            } else {
                w = dis_width;
                h = dis_height;
            }

            // Whole-image views are always centred in the letterboxed area here.
            if (((horz_size * h) / w) <= vert_size) {
                int fitted = ((horz_size * h) / w);
                vert_origin = ((vert_size - fitted) / 2);
                vert_size = fitted;
            } else {
                int fitted = (vert_size * w) / h;
                horz_origin = ((horz_size - fitted) / 2);
                horz_size = fitted;
            }
        }

        int scaled_x, scaled_y;
        if ((dis_rotate == 90) || (dis_rotate == 270)) {
            // Inverse of map_wnd_to_image. Image x 200 in an 800-wide crop on a 400-wide area
            // gives window x 100.
            scaled_y = ((x1 * vert_size) / dis_crop_xe);
            scaled_x = ((y1 * horz_size) / dis_crop_ye);
        } else {
            scaled_x = ((x1 * horz_size) / dis_crop_xe);
            scaled_y = ((y1 * vert_size) / dis_crop_ye);
        }

        // since we are rotating the image, we want to translate it to a
        // new coordinate space
        int rx, ry;
        if (dis_rotate == 180) {
            rx = horz_size - scaled_x - 1;
            ry = vert_size - scaled_y - 1;
        } else if (dis_rotate == 90) {
            rx = horz_size - scaled_x - 1;
            ry = scaled_y;
        } else if (dis_rotate == 270) {
            rx = scaled_x;
            ry = vert_size - scaled_y - 1;
        } else {
            rx = scaled_x + horz_origin;
            ry = scaled_y + vert_origin;
        }

        p.x = rx;
        p.y = ry;


    }

    /**
     * display the portion of an image.
     * @param g current graphics context destination
     * @param cx top-left corner of destination
     * @param cy top-left corner of destination
     * @param cxs width of portion to display
     * @param cys height of portion to display
     * @return int
     */
    public int IMG_display_bitmap(Graphics g, int cx, int cy, int cxs, int cys) {
        // skipNextDisplay suppresses exactly one call and is cleared here.
        if (skipNextDisplay != 0) {
            skipNextDisplay = 0;
            return 0;
        }
        // busy keeps re-entrant display calls from drawing while one is in progress. It must be
        // cleared on every exit path.
        if (busy != 0) {
            return 0;
        }
        busy = 1;
        // The scrollbar sizes are taken off first, so the sign tested below belongs to the reduced
        // size.
        if (vsb != null) {
            cxs -= vsb.size().width;
        }
        if (hsb != null) {
            cys -= hsb.size().height;
        }
        dis_xs = cx;
        dis_ys = cy;
        dis_xsize = cxs;
        dis_ysize = cys;
        // negative sizes mean the image is drawn mirrored
        if (cxs < 0) {
            IMG_flip_bitmapx();
            dis_xsize = -cxs;
        }
        if (cys < 0) {
            IMG_flip_bitmapy();
            dis_ysize = -cys;
        }
        int status;
        try {
            if (!decomp_vect) {
                status = display.displayImage(g, this, 0, 0);
            } else {
                FormatFilter formatFilter = FilterManager.getFormatFilter(".pdf");
                if (formatFilter instanceof VectorDisplayInterface) {
                    status = ((VectorDisplayInterface) formatFilter)
                            .displayVector(this, g, pdf_dpi, pdf_bits_per_pixel);
                } else {
                    // -24 means the PDF filter gives no vector display.
                    status = -24;
                }
            }
        } catch (Throwable e) {
            logException(e);
            busy = 0;
            // Any failure while drawing is logged and reported as -38.
            return -38;
        }
        // The second flip undoes the first, so the stored image keeps its orientation between
        // calls.
        if (cxs < 0) {
            IMG_flip_bitmapx();
        }
        if (cys < 0) {
            IMG_flip_bitmapy();
        }
        busy = 0;
        return status;
    }

    public int IMG_print_bitmap(Graphics g, int cx, int cy, int cxs, int cys, int qin) {
        dis_xs = cx;
        dis_ys = cy;
        dis_xsize = cxs;
        dis_ysize = cys;
        // Only positive sizes print. Anything else returns -10. Unlike display, printing does not
        // check or set busy.
        if (cxs > 0 && cys > 0) {
            int status;
            if (!decomp_vect) {
                status = display.displayImage(g, this, qin, 1);
            } else {
                try {
                    FormatFilter formatFilter = FilterManager.getFormatFilter(".pdf");
                    if (formatFilter instanceof VectorDisplayInterface) {
                        status = ((VectorDisplayInterface) formatFilter)
                                .printVector(this, g, pdf_dpi, pdf_bits_per_pixel);
                    } else {
                        status = -24;
                    }
                } catch (ClassNotFoundException e) {
                    status = -24;
                }
            }
            return status;
        }
        return -10;
    }

    public int IMG_print_applet(Container applet, int page) {
        try {
            return SnbdAppletPrint.printApplet(applet, this, page);
        } catch (Throwable e) {
            logException(e);
            return -38;
        }
    }

    public int IMGLOW_set_print_header(String header, String footer, int flags) {
        return SnbdAppletPrint.setPrintHeader(header, footer, flags);
    }

    public int IMG_print_applet_pages(Container applet, int page) {
        // call SnbdAppletPrint to take care of it.
        try {
        return SnbdAppletPrint.printToContainer(applet, this, page);
        } catch (Throwable e) {
            logException(e);
            return -38;
        }
    }

    public int IMG_display_bitmap_zoom(Graphics g,
            Container tgtWindow,
            int x,
            int y,
            int wx,
            int wy,
            int findzoom) {

        return IMG_display_bitmap_zoom(g, tgtWindow, x, y, wx, wy, findzoom);


    }

}
