/*
 * Parses a metafile header from a byte array or a ByteStream, uses the header tag to choose a
 * 16-bit or a 32-bit record loop, and replays the drawing records with Graphics2D. drawRecords
 * draws straight into a caller's context inside a given device rectangle. renderToDib draws into a
 * white offscreen BGR image, at most 2500 pixels wide and halved until it can be allocated, then
 * copies its rows into a band. Both parse the header the same way and pass the record start,
 * record end, object table size and logical extents to executeRecords, which carries pen, brush,
 * text color, current point, window mapping, world transform and path state from one record to the
 * next. Every read goes through ReadTask helpers that take big-endian values from the array at its
 * index, or from the stream when no array is set, and every coordinate passes through scaleX or
 * scaleY before it is drawn.
 */
package Snow;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

// Plays back WMF and EMF records onto a Graphics2D.
class SnbRenderer {

    // Returns the table entry for slot, or a detached unused entry when slot lies outside the table.
    private static CompositeRecord slotAt(CompositeRecord[] composites, int slot) {
        // Callers may assign to the returned entry without a range check. For a slot outside
        // 0..length-1, such as 7 in a five-entry table or the length that findFreeSlot returns
        // when the table is full, the write lands on a throwaway entry and the table is unchanged.
        if (0 <= slot && slot < composites.length) {
            return composites[slot];
        }
        // Each call creates a new entry, so a write to one detached entry never shows up in a
        // later lookup.
        CompositeRecord detached = new CompositeRecord();
        // The entry is marked free (-1), so any select switch on an out-of-range index falls to
        // its default branch. The branches that index the table directly therefore run only for
        // slots inside the table.
        detached.type = -1;
        return detached;
    }

    /**
     * Returns the lowest index whose type is -1, so a slot freed by a delete record is the next
     * one a create record fills. When every slot is taken it returns composites.length, which
     * slotAt turns into a detached entry, and the new object is dropped.
     */
    private static int findFreeSlot(CompositeRecord[] composites) {
        int i = 0;
        // The length test comes first, so on a full table the scan stops at the end and does not
        // index past it.
        while (i < composites.length && composites[i].type != -1) {
            i++;
        }
        return i;
    }

    // Maps a logical coordinate to a device coordinate.
    private static int scaleX(short src, int srcWidth, int dstWidth, int srcOffset, int dstOffset, int dstWidthA, int fballOff) {
        // Rescales the distance from the window origin from window units to base units, (src -
        // srcOffset) * srcWidth / dstWidth, computed in float. Adding 0.5 before the int cast
        // rounds positive results to nearest and moves negative ones toward zero. Example: src
        // 100, origin 0, base 1000 and window 2000 give (int)(50.0 + 0.5) = 50.
        int tmpX1 = (int) ((src - srcOffset) * ((float) srcWidth / dstWidth) + 0.5);
        // Subtracts fballOff, which is the header's left or top edge in base units (0 in every
        // 16-bit call), then multiplies by the device size. Continuing the example with fballOff 0
        // and dstWidthA 500: scrX = 50 * 500 = 25000.
        int scrX = (tmpX1 - fballOff) * dstWidthA;
        // Divides by the base width and adds the device offset: 25000 / 1000 = 25, and a dstOffset
        // of 10 gives device x 35. Overall, device = (src - origin) * deviceSize / windowExtent -
        // fballOff * deviceSize / baseExtent + offset.
        return (int) ((double) scrX / srcWidth) + dstOffset;
    }
    /**
     * Same mapping as scaleX on the vertical axis. It takes heights, the window origin y, the
     * header's top edge and the device y offset in place of their x counterparts.
     */
    private static int scaleY(short src, int srcHeight, int dstHeight, int srcOffset, int dstOffset, int dstHeightA, int fballOff) {
        int tmpY1 = (int) ((src - srcOffset) * ((float) srcHeight / dstHeight) + 0.5);
        int scrY = (tmpY1 - fballOff) * dstHeightA;
        return (int) ((double) scrY / srcHeight) + dstOffset;
    }
    // The color is stored as 0x00BBGGRR.
    private static void setPenColor(Graphics2D g, int color) {
        // The low byte becomes red, the next byte green and the third blue, and bits 24 to 31 are
        // dropped. Example: 0x000080FF gives red 255, green 128, blue 0. The result becomes the
        // current Graphics2D color, so each later draw or fill uses whichever color was set last.
        Color penColor = new Color(color & 0xff, (color >> 8) & 0xff, (color >> 16) & 0xff);
        g.setColor(penColor);
    }
    /**
     * Replays the records in buffer into finalDC inside the device rectangle at x, y of size cx by
     * cy. The header's own extent is the base extent, so the picture fills that rectangle. Reads
     * only from the array, starting at index 0, and returns 1 whatever executeRecords reports.
     */
    public static int drawRecords(byte[] buffer, Graphics2D finalDC, int x, int y, int cx, int cy) {
        Snowbnd lpBand = new Snowbnd();
        GlyphLayout bppt = new GlyphLayout();
        MetricsRecord2 metrics = new MetricsRecord2();
        LayoutRecord layout = new LayoutRecord();
        ShortIntRecord pRecord = new ShortIntRecord();
        Point lastPoint = new Point();
        boolean glyphFlag = false;
        AffineMatrix aMatrix = new AffineMatrix();
        int rslt = 0;
        int recIndex = 0;
        ReadTask hrRead = new ReadTask();
        // Array mode: with a payload and a null reader, every read helper takes bytes from buffer
        // at hrRead.index.
        hrRead.index = recIndex;
        hrRead.payload = buffer;
        hrRead.reader = null;
        aMatrix.scaleX = 1.0;
        aMatrix.scaleY = 1.0;
        // Positions at offset 0 so the 22-byte prefix below is read from the start of the buffer.
        seekTo(hrRead, recIndex, 0);
        int fbRecSize = 0;
        // The first int is the tag that decides how the rest of the header is parsed. The 16-bit
        // fields after it are the drawing extent as left, top, right, bottom and a resolution,
        // which in this file only widens a degenerate extent.
        layout.tag = SnbdUtil.swapInt(readInt(hrRead));
        layout.size = SnbdUtil.swapShort(readShort(hrRead));
        layout.left = SnbdUtil.swapShort(readShort(hrRead));
        layout.top = SnbdUtil.swapShort(readShort(hrRead));
        layout.right = SnbdUtil.swapShort(readShort(hrRead));
        layout.bottom = SnbdUtil.swapShort(readShort(hrRead));
        layout.resolution = SnbdUtil.swapShort(readShort(hrRead));
        layout.reserved1 = SnbdUtil.swapInt(readInt(hrRead));
        layout.reserved2 = SnbdUtil.swapShort(readShort(hrRead));
        // fbRecSize counts the header bytes consumed so far and becomes the offset where record
        // playback starts.
        fbRecSize += 22;

        // For tag 0x9ac6cdd7, an 18-byte header of 16-bit records follows the 22-byte prefix.
        // Playback therefore starts at byte 40, and glyphFlag stays false.
        if (layout.tag == 0x9ac6cdd7) {
            metrics.fileType = SnbdUtil.swapShort(readShort(hrRead));
            metrics.recCount = SnbdUtil.swapShort(readShort(hrRead));
            metrics.unitsPerInch = SnbdUtil.swapShort(readShort(hrRead));
            // The header's end value is in 16-bit words; adding fbRecSize / 2 (11 words for the
            // 22-byte prefix) makes it count from the buffer start. Example: a value of 1000
            // becomes 1011 words, which executeRecords doubles to a byte bound of 2022.
            metrics.endOffset = SnbdUtil.swapInt(readInt(hrRead)) + fbRecSize / 2;
            metrics.dirSize = SnbdUtil.swapShort(readShort(hrRead));
            metrics.refOffset = SnbdUtil.swapInt(readInt(hrRead));
            metrics.marginCount = SnbdUtil.swapShort(readShort(hrRead));
            fbRecSize += 18;
        } else if (layout.tag == 0x464D4520) {
            glyphFlag = true;
            bppt.offsetX = SnbdUtil.swapInt(readInt(hrRead));
            bppt.offsetY = SnbdUtil.swapInt(readInt(hrRead));
            bppt.bounds = new Rectangle(0,0,0,0);
            // bounds is filled with four edges, so its width and height fields hold the right and
            // bottom edges rather than sizes. The copy into layout below relies on that.
            bppt.bounds.x = SnbdUtil.swapInt(readInt(hrRead));
            bppt.bounds.y = SnbdUtil.swapInt(readInt(hrRead));
            bppt.bounds.width = SnbdUtil.swapInt(readInt(hrRead));
            bppt.bounds.height = SnbdUtil.swapInt(readInt(hrRead));
            bppt.clipBox = new Rectangle(0, 0, 0, 0);
            bppt.clipBox.x = SnbdUtil.swapInt(readInt(hrRead));
            bppt.clipBox.y = SnbdUtil.swapInt(readInt(hrRead));
            bppt.clipBox.width = SnbdUtil.swapInt(readInt(hrRead));
            bppt.clipBox.height = SnbdUtil.swapInt(readInt(hrRead));
            bppt.width = SnbdUtil.swapInt(readInt(hrRead));
            bppt.height = SnbdUtil.swapInt(readInt(hrRead));
            bppt.left = SnbdUtil.swapInt(readInt(hrRead));
            bppt.top = SnbdUtil.swapInt(readInt(hrRead));
            bppt.weight = SnbdUtil.swapShort(readShort(hrRead));
            bppt.style = SnbdUtil.swapShort(readShort(hrRead));
            bppt.lineCount = SnbdUtil.swapInt(readInt(hrRead));
            bppt.columnCount = SnbdUtil.swapInt(readInt(hrRead));
            bppt.cellIndex = SnbdUtil.swapInt(readInt(hrRead));
            bppt.rowIndex = SnbdUtil.swapInt(readInt(hrRead));
            bppt.pageIndex = SnbdUtil.swapInt(readInt(hrRead));
            bppt.pageCount = SnbdUtil.swapInt(readInt(hrRead));
            bppt.cursor = SnbdUtil.swapInt(readInt(hrRead));
            // offsetY is added as the byte length of the 32-bit header, so records start that many
            // bytes after the 22-byte prefix.
            fbRecSize += bppt.offsetY;
            // weight sizes the object table, and left gives the byte offset where the record loop
            // stops. The 32-bit loop uses both as they are, with no doubling.
            metrics.dirSize = bppt.weight;
            metrics.endOffset = bppt.left;
            // Narrowing to short keeps the low 16 bits of each edge to fit the 16-bit fields of
            // layout. right - left later gives the base width.
            layout.left = (short)bppt.bounds.x;
            layout.top = (short)bppt.bounds.y;
            layout.right = (short)bppt.bounds.width;
            layout.bottom = (short)bppt.bounds.height;
        } else if (1 == layout.tag) {
            seekTo(hrRead, 0, 0);
            // Dropping the prefix count makes the record start equal to offsetY alone.
            fbRecSize = 0;
            glyphFlag = true;
            bppt.offsetX = SnbdUtil.swapInt(readInt(hrRead));
            bppt.offsetY = SnbdUtil.swapInt(readInt(hrRead));
            bppt.bounds = new Rectangle(0,0,0,0);
            bppt.bounds.x = SnbdUtil.swapInt(readInt(hrRead));
            bppt.bounds.y = SnbdUtil.swapInt(readInt(hrRead));
            bppt.bounds.width = SnbdUtil.swapInt(readInt(hrRead));
            bppt.bounds.height = SnbdUtil.swapInt(readInt(hrRead));
            bppt.clipBox = new Rectangle(0, 0, 0, 0);
            bppt.clipBox.x = SnbdUtil.swapInt(readInt(hrRead));
            bppt.clipBox.y = SnbdUtil.swapInt(readInt(hrRead));
            bppt.clipBox.width = SnbdUtil.swapInt(readInt(hrRead));
            bppt.clipBox.height = SnbdUtil.swapInt(readInt(hrRead));
            bppt.width = SnbdUtil.swapInt(readInt(hrRead));
            bppt.height = SnbdUtil.swapInt(readInt(hrRead));
            bppt.left = SnbdUtil.swapInt(readInt(hrRead));
            bppt.top = SnbdUtil.swapInt(readInt(hrRead));
            bppt.weight = SnbdUtil.swapShort(readShort(hrRead));
            bppt.style = SnbdUtil.swapShort(readShort(hrRead));
            bppt.lineCount = SnbdUtil.swapInt(readInt(hrRead));
            bppt.columnCount = SnbdUtil.swapInt(readInt(hrRead));
            bppt.cellIndex = SnbdUtil.swapInt(readInt(hrRead));
            bppt.rowIndex = SnbdUtil.swapInt(readInt(hrRead));
            bppt.pageIndex = SnbdUtil.swapInt(readInt(hrRead));
            bppt.pageCount = SnbdUtil.swapInt(readInt(hrRead));
            bppt.cursor = SnbdUtil.swapInt(readInt(hrRead));
            fbRecSize += bppt.offsetY;
            metrics.dirSize = bppt.weight;
            metrics.endOffset = bppt.left;
            // The header's first int, read into offsetX, is the tag itself, so layout.tag keeps
            // the value 1.
            layout.tag = bppt.offsetX;
            layout.left = (short)bppt.bounds.x;
            layout.top = (short)bppt.bounds.y;
            layout.right = (short)bppt.bounds.width;
            layout.bottom = (short)bppt.bounds.height;
        } else {
            // Any other tag: the buffer begins directly with the 18-byte header of 16-bit records.
            // Reading restarts at offset 0, and the end value gets no prefix adjustment.
            seekTo(hrRead, 0, 0);
            metrics.fileType = SnbdUtil.swapShort(readShort(hrRead));
            metrics.recCount = SnbdUtil.swapShort(readShort(hrRead));
            metrics.unitsPerInch = SnbdUtil.swapShort(readShort(hrRead));
            metrics.endOffset = SnbdUtil.swapInt(readInt(hrRead));
            metrics.dirSize = SnbdUtil.swapShort(readShort(hrRead));
            metrics.refOffset = SnbdUtil.swapInt(readInt(hrRead));
            metrics.marginCount = SnbdUtil.swapShort(readShort(hrRead));
            fbRecSize += 18;
        }
        // A width under 2 units is widened to resolution / 200, with the resolution read as
        // unsigned. Example: resolution 1440 and left 0 give right 7. The cast back to short wraps
        // results above 32767.
        if (2 > (layout.right - layout.left)) {
            layout.right = (short)(layout.left + (layout.resolution & 0x0000ffff)/200);
        }
        // Height is widened the same way as width, from the same resolution.
        if (2 > (layout.bottom - layout.top)) {
            layout.bottom = (short)(layout.top + (layout.resolution & 0x0000ffff)/200);
        }
        // Passes fbRecSize as the first record offset and the header extent as both base extent
        // and starting window extent. Logical coordinates therefore map onto the cx by cy device
        // rectangle until a window-extent record changes the window.
        rslt = executeRecords(finalDC,hrRead,fbRecSize,metrics,x,y,cx,cy,layout.right - layout.left,layout.bottom - layout.top,glyphFlag, layout);
        // The playback result is not passed on; a call that does not throw returns 1.
        return 1;
    }

    // Renders the records read from dataSource into an offscreen image and stores it line by line into the band.
    // Returns 1 on success, a negative value on failure.
    public static int renderToDib(int recOffset, Snowbnd lpsnbBand, ByteStream dataSource) {
        Snowbnd lpBand = new Snowbnd();
        GlyphLayout bppt = new GlyphLayout();
        MetricsRecord2 metrics = new MetricsRecord2();
        LayoutRecord layout = new LayoutRecord();
        ShortIntRecord pRecord = new ShortIntRecord();
        Dib lpmyDIB;
        Point lastPoint = new Point();
        boolean glyphFlag = false;
        Graphics2D finalDC = null;
        AffineMatrix aMatrix4b = new AffineMatrix();
        double lpF = 1;
        int rslt = 0;
        int x = 0,y = 0;
        ReadTask hrRead = new ReadTask();
        // Stream mode: payload is null, so the read helpers call dataSource and hrRead.index is
        // not used for reading.
        hrRead.index = 0;
        hrRead.payload = null;
        hrRead.reader = dataSource;
        // Header parsing starts at recOffset, and fbRecSize starts from recOffset too, so the
        // record offset handed to executeRecords is absolute within the stream.
        seekTo(hrRead, recOffset, 0);
        int fbRecSize = recOffset;
        layout.tag = SnbdUtil.swapInt(readInt(hrRead));
        layout.size = SnbdUtil.swapShort(readShort(hrRead));
        layout.left = SnbdUtil.swapShort(readShort(hrRead));
        layout.top = SnbdUtil.swapShort(readShort(hrRead));
        layout.right = SnbdUtil.swapShort(readShort(hrRead));
        layout.bottom = SnbdUtil.swapShort(readShort(hrRead));
        layout.resolution = SnbdUtil.swapShort(readShort(hrRead));
        layout.reserved1 = SnbdUtil.swapInt(readInt(hrRead));
        layout.reserved2 = SnbdUtil.swapShort(readShort(hrRead));
        fbRecSize += 22;

        // The four header branches below match drawRecords, except that offsets in the prefixed
        // branches include recOffset.
        if (layout.tag == 0x9ac6cdd7) {
            metrics.fileType = SnbdUtil.swapShort(readShort(hrRead));
            metrics.recCount = SnbdUtil.swapShort(readShort(hrRead));
            metrics.unitsPerInch = SnbdUtil.swapShort(readShort(hrRead));
            // Here fbRecSize / 2 includes recOffset / 2, so the end value counts words from the
            // stream start. Example: recOffset 100 and a header value of 1000 give 1000 + 122 / 2
            // = 1061 words.
            metrics.endOffset = SnbdUtil.swapInt(readInt(hrRead)) + fbRecSize / 2;
            metrics.dirSize = SnbdUtil.swapShort(readShort(hrRead));
            metrics.refOffset = SnbdUtil.swapInt(readInt(hrRead));
            metrics.marginCount = SnbdUtil.swapShort(readShort(hrRead));
            fbRecSize += 18;
        } else if (layout.tag == 0x464D4520) {
            glyphFlag = true;
            bppt.offsetX = SnbdUtil.swapInt(readInt(hrRead));
            bppt.offsetY = SnbdUtil.swapInt(readInt(hrRead));
            bppt.bounds = new Rectangle(0,0,0,0);
            bppt.bounds.x = SnbdUtil.swapInt(readInt(hrRead));
            bppt.bounds.y = SnbdUtil.swapInt(readInt(hrRead));
            bppt.bounds.width = SnbdUtil.swapInt(readInt(hrRead));
            bppt.bounds.height = SnbdUtil.swapInt(readInt(hrRead));
            bppt.clipBox = new Rectangle(0, 0, 0, 0);
            bppt.clipBox.x = SnbdUtil.swapInt(readInt(hrRead));
            bppt.clipBox.y = SnbdUtil.swapInt(readInt(hrRead));
            bppt.clipBox.width = SnbdUtil.swapInt(readInt(hrRead));
            bppt.clipBox.height = SnbdUtil.swapInt(readInt(hrRead));
            bppt.width = SnbdUtil.swapInt(readInt(hrRead));
            bppt.height = SnbdUtil.swapInt(readInt(hrRead));
            bppt.left = SnbdUtil.swapInt(readInt(hrRead));
            bppt.top = SnbdUtil.swapInt(readInt(hrRead));
            bppt.weight = SnbdUtil.swapShort(readShort(hrRead));
            bppt.style = SnbdUtil.swapShort(readShort(hrRead));
            bppt.lineCount = SnbdUtil.swapInt(readInt(hrRead));
            bppt.columnCount = SnbdUtil.swapInt(readInt(hrRead));
            bppt.cellIndex = SnbdUtil.swapInt(readInt(hrRead));
            bppt.rowIndex = SnbdUtil.swapInt(readInt(hrRead));
            bppt.pageIndex = SnbdUtil.swapInt(readInt(hrRead));
            bppt.pageCount = SnbdUtil.swapInt(readInt(hrRead));
            bppt.cursor = SnbdUtil.swapInt(readInt(hrRead));
            fbRecSize += bppt.offsetY;
            metrics.dirSize = bppt.weight;
            metrics.endOffset = bppt.left;
            layout.left = (short)bppt.bounds.x;
            layout.top = (short)bppt.bounds.y;
            layout.right = (short)bppt.bounds.width;
            layout.bottom = (short)bppt.bounds.height;
        } else if (1 == layout.tag) {
            // As in the tag-1 branch of drawRecords, this rewinds to absolute offset 0 of the
            // stream, and the record start becomes offsetY.
            seekTo(hrRead, 0, 0);
            fbRecSize = 0;
            glyphFlag = true;
            bppt.offsetX = SnbdUtil.swapInt(readInt(hrRead));
            bppt.offsetY = SnbdUtil.swapInt(readInt(hrRead));
            bppt.bounds = new Rectangle(0,0,0,0);
            bppt.bounds.x = SnbdUtil.swapInt(readInt(hrRead));
            bppt.bounds.y = SnbdUtil.swapInt(readInt(hrRead));
            bppt.bounds.width = SnbdUtil.swapInt(readInt(hrRead));
            bppt.bounds.height = SnbdUtil.swapInt(readInt(hrRead));
            bppt.clipBox = new Rectangle(0, 0, 0, 0);
            bppt.clipBox.x = SnbdUtil.swapInt(readInt(hrRead));
            bppt.clipBox.y = SnbdUtil.swapInt(readInt(hrRead));
            bppt.clipBox.width = SnbdUtil.swapInt(readInt(hrRead));
            bppt.clipBox.height = SnbdUtil.swapInt(readInt(hrRead));
            bppt.width = SnbdUtil.swapInt(readInt(hrRead));
            bppt.height = SnbdUtil.swapInt(readInt(hrRead));
            bppt.left = SnbdUtil.swapInt(readInt(hrRead));
            bppt.top = SnbdUtil.swapInt(readInt(hrRead));
            bppt.weight = SnbdUtil.swapShort(readShort(hrRead));
            bppt.style = SnbdUtil.swapShort(readShort(hrRead));
            bppt.lineCount = SnbdUtil.swapInt(readInt(hrRead));
            bppt.columnCount = SnbdUtil.swapInt(readInt(hrRead));
            bppt.cellIndex = SnbdUtil.swapInt(readInt(hrRead));
            bppt.rowIndex = SnbdUtil.swapInt(readInt(hrRead));
            bppt.pageIndex = SnbdUtil.swapInt(readInt(hrRead));
            bppt.pageCount = SnbdUtil.swapInt(readInt(hrRead));
            bppt.cursor = SnbdUtil.swapInt(readInt(hrRead));
            fbRecSize += bppt.offsetY;
            metrics.dirSize = bppt.weight;
            metrics.endOffset = bppt.left;
            layout.tag = bppt.offsetX;
            layout.left = (short)bppt.bounds.x;
            layout.top = (short)bppt.bounds.y;
            layout.right = (short)bppt.bounds.width;
            layout.bottom = (short)bppt.bounds.height;
        } else {
            seekTo(hrRead, 0, 0);
            metrics.fileType = SnbdUtil.swapShort(readShort(hrRead));
            metrics.recCount = SnbdUtil.swapShort(readShort(hrRead));
            metrics.unitsPerInch = SnbdUtil.swapShort(readShort(hrRead));
            metrics.endOffset = SnbdUtil.swapInt(readInt(hrRead));
            metrics.dirSize = SnbdUtil.swapShort(readShort(hrRead));
            metrics.refOffset = SnbdUtil.swapInt(readInt(hrRead));
            metrics.marginCount = SnbdUtil.swapShort(readShort(hrRead));
            fbRecSize += 18;
        }
        // Degenerate extents are widened exactly as in drawRecords before the image size is
        // derived from them.
        if (2 > (layout.right - layout.left)) {
            layout.right = (short)(layout.left + (layout.resolution & 0x0000ffff)/200);
        }
        if (2 > (layout.bottom - layout.top)) {
            layout.bottom = (short)(layout.top + (layout.resolution & 0x0000ffff)/200);
        }

        // The image starts at one pixel per logical unit of the header extent, before any cap or
        // halving.
        int sizeX = layout.right - layout.left;
        int sizeY = layout.bottom - layout.top;
        // Only the width is capped, and the height is scaled by the same factor with integer
        // division. Example: 5000 by 3000 becomes 2500 by 2500 * 3000 / 5000 = 1500. A tall,
        // narrow extent is not capped.
        if (sizeX > 2500) {
            sizeY = 2500 * sizeY / sizeX;
            sizeX = 2500;
        }
        BufferedImage bgroffscr = null;

        // halve the image until it can be allocated
        while (null == bgroffscr && sizeY > 2 && sizeX > 2) {
            try {
                // TYPE_3BYTE_BGR keeps three bytes per pixel in a byte buffer. The DataBufferByte
                // cast and the 24-bit header below rely on that.
                bgroffscr = new BufferedImage(sizeX, sizeY, BufferedImage.TYPE_3BYTE_BGR);
            } catch (java.lang.Throwable e) {
                sizeX = sizeX/(int) 2;
                sizeY = sizeY/(int) 2;
                lpF = lpF/(double)2;
            }
        }
        // Reached when halving brought a side down to 2 or less before any allocation succeeded.
        if (null == bgroffscr) {
            return -1;
        }
        // The device rectangle equals the image size and starts at 0, 0, so drawing covers the
        // whole image.
        int cx_c = sizeX;
        int cy_c = sizeY;
        finalDC = bgroffscr.createGraphics();
        // Fills white first, so areas that no record paints stay white in the band.
        finalDC.setColor(Color.white);
        finalDC.fillRect(0, 0, sizeX, sizeY);
        // The image size serves as device size, base extent and starting window extent. The return
        // value is not used.
        rslt = executeRecords(finalDC, hrRead, fbRecSize, metrics, x, y, cx_c, cy_c, sizeX, sizeY, glyphFlag, layout);

        lpmyDIB = new Dib();
        if (null == lpmyDIB) {
            return -1;
        }
        lpmyDIB.header = new Dib_Head();
        if (null == lpmyDIB.header) {
            return -1;    // out of memory
        }

        // A 40-byte header describing one plane of 24-bit pixels at the rendered size; initFromDib
        // receives this description.
        lpmyDIB.header.biSize = 40;
        lpmyDIB.header.biWidth = sizeX;
        lpmyDIB.header.biHeight = sizeY;
        lpmyDIB.header.biPlanes = 1;
        lpmyDIB.header.biBitCount = 24;

        // A palette of 256 entries. Entries 0 to 7 are set one by one below.
        lpmyDIB.pRgb = new Rgbquad[256];
        lpmyDIB.pRgb[0] = new Rgbquad();
        lpmyDIB.pRgb[0].rgbRed = (byte) 0;
        lpmyDIB.pRgb[0].rgbGreen = (byte) 0;
        lpmyDIB.pRgb[0].rgbBlue = (byte) 0;
        lpmyDIB.pRgb[0].rgbReserved = (byte)0;

        lpmyDIB.pRgb[1] = new Rgbquad();
        lpmyDIB.pRgb[1].rgbRed = (byte) 255;
        lpmyDIB.pRgb[1].rgbGreen = (byte) 0;
        lpmyDIB.pRgb[1].rgbBlue = (byte) 0;
        lpmyDIB.pRgb[1].rgbReserved = (byte)0;

        lpmyDIB.pRgb[2] = new Rgbquad();
        lpmyDIB.pRgb[2].rgbRed = (byte) 0;
        lpmyDIB.pRgb[2].rgbGreen = (byte) 255;
        lpmyDIB.pRgb[2].rgbBlue = (byte) 0;
        lpmyDIB.pRgb[2].rgbReserved = (byte)0;

        lpmyDIB.pRgb[3] = new Rgbquad();
        lpmyDIB.pRgb[3].rgbRed = (byte) 255;
        lpmyDIB.pRgb[3].rgbGreen = (byte) 0;
        lpmyDIB.pRgb[3].rgbBlue = (byte) 255;
        lpmyDIB.pRgb[3].rgbReserved = (byte)0;

        lpmyDIB.pRgb[4] = new Rgbquad();
        lpmyDIB.pRgb[4].rgbRed = (byte) 0;
        lpmyDIB.pRgb[4].rgbGreen = (byte) 0;
        lpmyDIB.pRgb[4].rgbBlue = (byte) 255;
        lpmyDIB.pRgb[4].rgbReserved = (byte)0;

        lpmyDIB.pRgb[5] = new Rgbquad();
        lpmyDIB.pRgb[5].rgbRed = (byte) 255;
        lpmyDIB.pRgb[5].rgbGreen = (byte) 0;
        lpmyDIB.pRgb[5].rgbBlue = (byte) 255;
        lpmyDIB.pRgb[5].rgbReserved = (byte)0;

        lpmyDIB.pRgb[6] = new Rgbquad();
        lpmyDIB.pRgb[6].rgbRed = (byte) 0;
        lpmyDIB.pRgb[6].rgbGreen = (byte) 255;
        lpmyDIB.pRgb[6].rgbBlue = (byte) 255;
        lpmyDIB.pRgb[6].rgbReserved = (byte)0;

        lpmyDIB.pRgb[7] = new Rgbquad();
        lpmyDIB.pRgb[7].rgbRed = (byte) 255;
        lpmyDIB.pRgb[7].rgbGreen = (byte) 255;
        lpmyDIB.pRgb[7].rgbBlue = (byte) 255;
        lpmyDIB.pRgb[7].rgbReserved = (byte)0;
        // Entries 8 through 254 are set to white; the loop bound stops before 255.
        for (int i = 8; i < 255; i++) {
            lpmyDIB.pRgb[i] = new Rgbquad();
            lpmyDIB.pRgb[i].rgbRed = (byte) 255;
            lpmyDIB.pRgb[i].rgbGreen = (byte) 255;
            lpmyDIB.pRgb[i].rgbBlue = (byte) 255;
            lpmyDIB.pRgb[i].rgbReserved = (byte)0;
        }

        // A negative result from initFromDib goes back to the caller unchanged, before any rows
        // are copied.
        rslt = lpsnbBand.initFromDib(lpmyDIB);

        if (0 > rslt) {
            return rslt;
        }
        // Row length in bytes for a 24-bit row of biWidth pixels, as computed by bytesPerRow.
        // imgBits gets 100 bytes of slack beyond it.
        int bytesPerLine = SnbdUtil.bytesPerRow(lpmyDIB.header.biWidth, lpmyDIB.header.biBitCount);
        byte[] imgBits = new byte[bytesPerLine + 100];
        // Copies every image row, indexes 0 to sizeY - 1 in order, from the raster's backing byte
        // array into the band through putScanline.
        for(int i=0;i<sizeY;i++) {
            SnbdUtil.putScanline(i, imgBits, lpmyDIB,
                    bytesPerLine, 1,
                    lpsnbBand,
                    ((DataBufferByte) bgroffscr.getRaster().getDataBuffer()).getData());
        }
        // Releases the Graphics2D created from the image once all rows are copied.
        finalDC.dispose();
        // 1 means the image was drawn and stored; the playback result plays no part in it.
        return 1;
    }

    // runs commands
    private static int executeRecords(Graphics2D finalDC, ReadTask hrRead,int op_i, MetricsRecord2 metrics,
                                      int xoffs,int yoffs,int cx,int cy,
                                      int sizeX, int sizeY, boolean glyphFlag, LayoutRecord layout) {
        // Bitmap decoder shared by every bitmap record; each such record decompresses into it and
        // then displays from it.
        Snowbnd lpImage = new Snowbnd();
        ShortIntRecord pRecord = new ShortIntRecord();
        short[] recBuff = null;
        Point tp = new Point();
        // 1 means closed shapes are filled with bcolor before their outline is drawn; 0 means
        // outline only. Brush selection sets it from the brush mode, and 32-bit record 18 can
        // clear it.
        int fillRemember = 0;
        // Value from the last mode record. Text records add the font ascent to y unless this value
        // is 8 or 24.
        int bkmode = 0;
        // Shared by the 32-bit bitmap records and reset to -1 after each successful display, so a
        // record that skips decoding cannot draw with an earlier result.
        int decodeResult = -1;
        // Colors in 0x00BBGGRR form. textColor is for text. clr_bkg holds the selected pen color,
        // used for outlines and lines and restored after each temporary color. bcolor holds the
        // selected brush color, used for fills.
        int textColor = 0;
        int clr_bkg = 0;
        int bcolor = 0;
        // World transform for 32-bit records, with its scales set to 1. Points are mapped as x' =
        // x*scaleX + y*shearX + translateX and y' = x*shearY + y*scaleY + translateY before window
        // mapping.
        AffineMatrix aMatrix4b = new AffineMatrix();
        double lpF = 1;
        // Path built while pathActive is 1. Shape records then add their points to it instead of
        // drawing, and fill or stroke records paint it.
        GeneralPath path = new GeneralPath();
        int pathActive = 0;
        // Winding rule from record 19, applied to the path and to each Bezier curve built later.
        int windingRule = GeneralPath.WIND_NON_ZERO;
        path.reset();
        // Window origin and extent in logical units, changed by window records. baseExt stays at
        // sizeX and sizeY, so a logical x maps to (x - windowOrgX) * cx / windowExtX + xoffs.
        int windowOrgX = 0;
        int windowOrgY = 0;
        int baseExtX = sizeX;
        int baseExtY = sizeY;
        int windowExtX = sizeX;
        int windowExtY = sizeY;
        // The extent in force before the last 32-bit record 11; only the 32-bit bitmap record 81
        // reads it.
        int prevExtX = windowExtX;
        int prevExtY = windowExtY;
        aMatrix4b.scaleX = 1.0;
        aMatrix4b.scaleY = 1.0;

        // Object table with one slot more than the header's object count; every slot starts free
        // (-1).
        CompositeRecord[] lpres = new CompositeRecord[metrics.dirSize + 1];
        for (int i_t = 0; i_t < lpres.length; i_t++) {
            lpres[i_t] = new CompositeRecord();
            lpres[i_t].type = -1;
        }
        // Moves the reader to the first record. op_i then tracks the byte position of the current
        // record.
        seekTo(hrRead, op_i, 0);
        // glyphFlag carries the header's choice of format: false selects 16-bit records, true
        // selects 32-bit ones.
        if (false == glyphFlag) {
            // 16-bit records, sizes in words
            metrics.endOffset *= 2;
            // Stops once fewer than 6 bytes (one record header) remain before the end. The loop
            // never seeks to op_i, so the next header is read wherever the previous case left the
            // reader; op_i only decides when the loop stops.
            while (op_i < (metrics.endOffset - 6)) {
                // Record header: a 32-bit size in 16-bit words that includes the header itself,
                // then a 16-bit opcode.
                pRecord.wordCount = SnbdUtil.swapInt(readInt(hrRead));
                pRecord.opcode = SnbdUtil.swapShort(readShort(hrRead));

                // k is the number of parameter words after the 3-word header; example: size 7
                // gives 4. recBuff is allocated only when k is positive, with two spare entries.
                int k = pRecord.wordCount - 3;
                if (0 < k) {
                    recBuff = new short[k + 2];
                }

                switch (pRecord.opcode) {
                    case 0:
                        // Opcode 0 ends playback by setting op_i to the end bound.
                        op_i = metrics.endOffset;
                        break;
                    case 30:
                        // These two opcodes advance op_i and read no parameters.
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    case 53:
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    // Opcodes in this list are read in full, all k words, and otherwise ignored.
                    case 55:
                    case 79:
                    case 80:
                    case 82:
                    case 248:
                    case 259:
                    case 261:
                    case 263:
                    case 264:
                    case 295:
                    case 298:
                    case 299:
                    case 300:
                    case 313:
                    case 331:
                    case 332:
                    case 505:
                    case 522:
                    case 525:
                    case 526:
                    case 527:
                    case 529:
                    case 544:
                    case 552:
                    case 561:
                    case 765:
                    case 1040:
                    case 1042:
                    case 1045:
                    case 1046:
                    case 1065:
                    case 1078:
                    case 1352:
                    case 1574:
                    case 1790:
                    case 1791:
                        for (int i = 0; i < k; i++) {
                            recBuff[i] = SnbdUtil.swapShort(readShort(hrRead));
                        }
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    // Creates no usable object but fills the lowest free slot with type 3. The
                    // objects created after it therefore land in the following slots, keeping slot
                    // numbers in creation order.
                    case 247:
                        for (int i = 0; i < k; i++) {
                            recBuff[i] = SnbdUtil.swapShort(readShort(hrRead));
                        }
                        slotAt(lpres, findFreeSlot(lpres)).type = 3;
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    case 258:
                        for (int i = 0; i < k; i++) {
                            recBuff[i] = SnbdUtil.swapShort(readShort(hrRead));
                        }
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    case 260:
                        for (int i = 0; i < k; i++) {
                            recBuff[i] = SnbdUtil.swapShort(readShort(hrRead));
                        }
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    case 262:
                        for (int i = 0; i < k; i++) {
                            recBuff[i] = SnbdUtil.swapShort(readShort(hrRead));
                        }
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    case 301:
                        // The first parameter is a slot index. slotAt gives a free-marked entry
                        // for an index outside the table, so such an index selects nothing.
                        recBuff[0] = SnbdUtil.swapShort(readShort(hrRead));
                        switch (slotAt(lpres, recBuff[0]).type) {
                            case 0: { // Font
                                ByteBlockRecord pFont = lpres[recBuff[0]].blockRecord;
                                int style = 0;
                                // Style comes from the stored font record: an italic byte of 1
                                // adds ITALIC, and a weight above 600 adds BOLD, so weight 700
                                // gives bold.
                                if (1 == pFont.italic) {
                                    style |= Font.ITALIC;
                                }
                                if (pFont.weight > 600) {
                                    style |= Font.BOLD;
                                }
                                // The face name is built from the stored name bytes, and the size
                                // is the height already scaled and made positive when the font was
                                // created.
                                finalDC.setFont(new Font(new String(pFont.fontName), style, pFont.fontSize));
                                break;
                            }
                            case 1: { // Pen - set color
                                PointRecord lppt = lpres[recBuff[0]].pointRecord;
                                setPenColor(finalDC,lppt.color);
                                // Selecting a pen makes its color current and remembers it in
                                // clr_bkg, which outlines and lines use from then on.
                                clr_bkg = lppt.color;
                                break;
                            }
                            case 2: { // Brush - set brush color and style
                                TripleIntRecord lppt3 = lpres[recBuff[0]].tripleRecord;
                                // A brush mode above 0 turns filling off, and 0 or below turns it
                                // on. The brush color is made current and kept in bcolor for
                                // fills.
                                if (0 < lppt3.mode) {
                                    fillRemember = 0;
                                } else {
                                    fillRemember = 1;
                                }
                                setPenColor(finalDC,lppt3.color);
                                bcolor = lppt3.color;
                                break;
                            }
                            default:
                                break;
                        }
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    case 302:
                        for (int i = 0; i < k; i++) {
                            recBuff[i] = SnbdUtil.swapShort(readShort(hrRead));
                        }
                        // Keeps the first parameter for the ascent test in text records.
                        bkmode = recBuff[0];
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    case 322:
                        for (int i = 0; i < k; i++) {
                            recBuff[i] = SnbdUtil.swapShort(readShort(hrRead));
                        }
                        slotAt(lpres, findFreeSlot(lpres)).type = 3;
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    case 496:
                        recBuff[0] = SnbdUtil.swapShort(readShort(hrRead));
                        // Frees the slot named by the first parameter so findFreeSlot can reuse
                        // it; an index outside the table changes nothing.
                        slotAt(lpres, recBuff[0]).type = -1;
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    case 513:
                        // Reads one 32-bit parameter and discards it.
                        SnbdUtil.swapInt(readInt(hrRead));
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    case 521:
                        // Only stores the text color; text records make it current while drawing
                        // and then restore the pen color.
                        textColor = SnbdUtil.swapInt(readInt(hrRead));
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    case 523:
                        // Parameters are stored y first, then x, which is why the two reads come
                        // in that order.
                        windowOrgY = SnbdUtil.swapShort(readShort(hrRead));
                        windowOrgX = SnbdUtil.swapShort(readShort(hrRead));
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    case 524:
                        // Window extent, also y then x. Later coordinates are divided by it, so a
                        // larger extent draws the picture smaller.
                        windowExtY = SnbdUtil.swapShort(readShort(hrRead));
                        windowExtX = SnbdUtil.swapShort(readShort(hrRead));
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    case 531: {
                        // y comes before x in the record, so it is held in rawY until x has been
                        // read and mapped.
                        short rawY = SnbdUtil.swapShort(readShort(hrRead));
                        int lineX = scaleX((short) SnbdUtil.swapShort(readShort(hrRead)), baseExtX, windowExtX, windowOrgX, xoffs, cx, 0);
                        int lineY = scaleY((short) rawY, baseExtY, windowExtY, windowOrgY, yoffs, cy, 0);
                        setPenColor(finalDC,clr_bkg);
                        // Draws from the current point in the pen color, then makes the end point
                        // current for the next line.
                        finalDC.drawLine(tp.x, tp.y, lineX, lineY);
                        tp.x = lineX;
                        tp.y = lineY;
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    }
                    case 532:
                        for (int i = 0; i < k; i++) {
                            recBuff[i] = SnbdUtil.swapShort(readShort(hrRead));
                        }
                        // Word 1 is x and word 0 is y. Both are mapped and become the current
                        // point without drawing anything.
                        tp.x = scaleX(recBuff[1], baseExtX, windowExtX, windowOrgX, xoffs, cx, 0);
                        tp.y = scaleY(recBuff[0], baseExtY, windowExtY, windowOrgY, yoffs, cy, 0);
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    case 564:
                        recBuff[0] = SnbdUtil.swapShort(readShort(hrRead));
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    // Creates a pen in the lowest free slot from flags, a point whose coordinates
                    // serve as widths, and a color.
                    case 762: {
                        CompositeRecord entry = slotAt(lpres, findFreeSlot(lpres));
                        entry.type = 1;
                        entry.pointRecord = new PointRecord();
                        PointRecord lppt2 = entry.pointRecord;
                        lppt2.point = new Point();
                        lppt2.flags = SnbdUtil.swapShort(readShort(hrRead));
                        lppt2.point.x = SnbdUtil.swapShort(readShort(hrRead));
                        lppt2.point.y = SnbdUtil.swapShort(readShort(hrRead));
                        lppt2.color = SnbdUtil.swapInt(readInt(hrRead));
                        // The stored point is mapped with the horizontal extents and with no
                        // origin and no device offset, that is, as a size rather than a position.
                        lppt2.point.x = scaleX((short) lppt2.point.x, baseExtX, windowExtX, windowOrgX, 0, cx, 0);
                        lppt2.point.y = scaleX((short) lppt2.point.y, baseExtX, windowExtX, windowOrgX, 0, cx, 0);
                        // More than five parameter words means one extra trailing word, which is
                        // read and dropped.
                        if (k > 5) {
                            SnbdUtil.swapShort(readShort(hrRead));
                        }
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    }
                    // Creates a font in the lowest free slot from 5 words, 8 single bytes and a
                    // 32-byte face name, 50 bytes in all.
                    case 763: {
                        CompositeRecord entry = slotAt(lpres, findFreeSlot(lpres));
                        entry.type = 0;
                        entry.blockRecord = new ByteBlockRecord();
                        ByteBlockRecord pFont2 = entry.blockRecord;
                        pFont2.fontSize = SnbdUtil.swapShort(readShort(hrRead));
                        if (pFont2.fontSize > 32767) {
                            pFont2.fontSize -= 65536;
                        }
                        pFont2.width = SnbdUtil.swapShort(readShort(hrRead));
                        pFont2.escapement = SnbdUtil.swapShort(readShort(hrRead));
                        // The angle is stored in tenths of a degree, and integer division keeps
                        // whole degrees: 900 gives 90 and 45 gives 4.
                        pFont2.angle = SnbdUtil.swapShort(readShort(hrRead)) / 10;
                        pFont2.weight = SnbdUtil.swapShort(readShort(hrRead));
                        pFont2.italic = readByte(hrRead);
                        pFont2.underline = readByte(hrRead);
                        pFont2.strikeOut = readByte(hrRead);
                        pFont2.charSet = readByte(hrRead);
                        pFont2.outPrecision = readByte(hrRead);
                        pFont2.clipPrecision = readByte(hrRead);
                        pFont2.quality = readByte(hrRead);
                        pFont2.pitchAndFamily = readByte(hrRead);
                        for (int i = 0; i < 32; i++) {
                            pFont2.fontName[i] = readByte(hrRead);
                        }
                        // The height is scaled horizontally as a size, with no origin and no
                        // offset; its sign is dropped on the next lines.
                        pFont2.fontSize = scaleX((short) pFont2.fontSize, baseExtX, windowExtX, 0, 0, cx, 0);
                        if (0 > pFont2.fontSize) {
                            pFont2.fontSize *= -1;
                        }
                        // the record is not the plain 50-byte font record: re-read its parameters
                        if ((pRecord.wordCount << 1) - 6 != 50) {
                            // Seeking back 50 bytes to the first parameter and reading all k words
                            // leaves the reader at the end of a longer record. Example: a 29-word
                            // record has 52 parameter bytes; after the 50-byte parse, rewinding 50
                            // and reading 26 words ends on the record's last byte.
                            seekTo(hrRead, -50, 1);
                            for (int i = 0; i < k; i++) {
                                recBuff[i] = SnbdUtil.swapShort(readShort(hrRead));
                            }
                        }
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    }
                    // Creates a brush in the lowest free slot from a 16-bit mode, a 32-bit color
                    // and a 16-bit extra value.
                    case 764: {
                        CompositeRecord entry = slotAt(lpres, findFreeSlot(lpres));
                        entry.type = 2;
                        entry.tripleRecord = new TripleIntRecord();
                        entry.tripleRecord.mode = SnbdUtil.swapShort(readShort(hrRead));
                        entry.tripleRecord.color = SnbdUtil.swapInt(readInt(hrRead));
                        entry.tripleRecord.extra = SnbdUtil.swapShort(readShort(hrRead));
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    }
                    case 804: {
                        // A point count, then count x, y pairs, each mapped with the window origin
                        // and the device offset.
                        short count = SnbdUtil.swapShort(readShort(hrRead));
                        int[] xs = new int[count];
                        int[] ys = new int[count];
                        for (int i = 0; i < count; i++) {
                            xs[i] = scaleX(SnbdUtil.swapShort(readShort(hrRead)), baseExtX, windowExtX, windowOrgX, xoffs, cx, 0);
                            ys[i] = scaleY(SnbdUtil.swapShort(readShort(hrRead)), baseExtY, windowExtY, windowOrgY, yoffs, cy, 0);
                        }
                        // Fills with the brush color only when the selected brush enables filling.
                        if (1 == fillRemember) {
                            setPenColor(finalDC,bcolor);
                            finalDC.fillPolygon(xs, ys, count);
                        }
                        // Color(int) reads only the low 24 bits. The outline is therefore drawn in
                        // the pen color only when the low 24 bits of bcolor are all ones, which is
                        // a white brush.
                        Color cl = new Color(bcolor);
                        if (cl.getRed() == 0xff && cl.getGreen() == 0xff && cl.getBlue() == 0xff) {
                            setPenColor(finalDC,clr_bkg);
                            finalDC.drawPolygon(xs, ys, count);
                        }
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    }
                    case 805: {
                        short count = SnbdUtil.swapShort(readShort(hrRead));
                        int[] xs = new int[count];
                        int[] ys = new int[count];
                        for (int i = 0; i < count; i++) {
                            xs[i] = scaleX(SnbdUtil.swapShort(readShort(hrRead)), baseExtX, windowExtX, windowOrgX, xoffs, cx, 0);
                            ys[i] = scaleY(SnbdUtil.swapShort(readShort(hrRead)), baseExtY, windowExtY, windowOrgY, yoffs, cy, 0);
                        }
                        // An open polyline in the pen color; this case has no fill.
                        setPenColor(finalDC,clr_bkg);
                        finalDC.drawPolyline(xs, ys, count);
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    }
                    case 1048: {
                        for (int i = 0; i < k; i++) {
                            recBuff[i] = SnbdUtil.swapShort(readShort(hrRead));
                        }
                        // Words 3 and 2 give the corner used as the oval's origin, and words 1 and
                        // 0 the opposite corner. Width is the difference of the mapped x values
                        // and height the difference of the mapped y values.
                        int w0 = scaleX(recBuff[1], baseExtX, windowExtX, windowOrgX, xoffs, cx, 0)
                                - scaleX(recBuff[3], baseExtX, windowExtX, windowOrgX, xoffs, cx, 0);
                        int h0 = scaleY(recBuff[0], baseExtY, windowExtY, windowOrgY, yoffs, cy, 0)
                                - scaleY(recBuff[2], baseExtY, windowExtY, windowOrgY, yoffs, cy, 0);
                        if (1 == fillRemember) {
                            setPenColor(finalDC,bcolor);
                            // The fill comes first, so the outline drawn afterwards lies on top of
                            // it.
                            finalDC.fillOval(scaleX(recBuff[3], baseExtX, windowExtX, windowOrgX, xoffs, cx, 0),
                                    scaleY(recBuff[2], baseExtY, windowExtY, windowOrgY, yoffs, cy, 0), w0, h0);
                        }
                        setPenColor(finalDC,clr_bkg);
                        finalDC.drawOval(scaleX(recBuff[3], baseExtX, windowExtX, windowOrgX, xoffs, cx, 0),
                                scaleY(recBuff[2], baseExtY, windowExtY, windowOrgY, yoffs, cy, 0), w0, h0);
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    }
                    // Reads a 32-bit value and two words, and draws nothing.
                    case 1049:
                        SnbdUtil.swapInt(readInt(hrRead));
                        recBuff[0] = SnbdUtil.swapShort(readShort(hrRead));
                        recBuff[1] = SnbdUtil.swapShort(readShort(hrRead));
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    case 1051: {
                        for (int i = 0; i < k; i++) {
                            recBuff[i] = SnbdUtil.swapShort(readShort(hrRead));
                        }
                        // The mapped corners are written back into recBuff as short, so device
                        // values above 32767 wrap. Width and height are then edge differences;
                        // example: a mapped left of 10 and right of 60 give width 50.
                        recBuff[0] = (short) scaleY(recBuff[0], baseExtY, windowExtY, windowOrgY, yoffs, cy, 0);
                        recBuff[1] = (short) scaleX(recBuff[1], baseExtX, windowExtX, windowOrgX, xoffs, cx, 0);
                        recBuff[2] = (short) scaleY(recBuff[2], baseExtY, windowExtY, windowOrgY, yoffs, cy, 0);
                        recBuff[3] = (short) scaleX(recBuff[3], baseExtX, windowExtX, windowOrgX, xoffs, cx, 0);
                        int w0 = recBuff[1] - recBuff[3];
                        int h0 = recBuff[0] - recBuff[2];
                        if (1 == fillRemember) {
                            setPenColor(finalDC,bcolor);
                            finalDC.fillRect(recBuff[3], recBuff[2], w0, h0);
                        }
                        setPenColor(finalDC,clr_bkg);
                        finalDC.drawRect(recBuff[3], recBuff[2], w0, h0);
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    }
                    case 1055: {
                        // A color, then y and x. The pixel is drawn as a zero-length line in that
                        // color, and then the pen color is made current again.
                        int pixelColor = SnbdUtil.swapInt(readInt(hrRead));
                        recBuff[0] = SnbdUtil.swapShort(readShort(hrRead));
                        recBuff[1] = SnbdUtil.swapShort(readShort(hrRead));
                        setPenColor(finalDC,pixelColor);
                        finalDC.drawLine(scaleX(recBuff[1], baseExtX, windowExtX, windowOrgX, xoffs, cx, 0),
                                scaleY(recBuff[0], baseExtY, windowExtY, windowOrgY, yoffs, cy, 0),
                                scaleX(recBuff[1], baseExtX, windowExtX, windowOrgX, xoffs, cx, 0),
                                scaleY(recBuff[0], baseExtY, windowExtY, windowOrgY, yoffs, cy, 0));
                        setPenColor(finalDC,clr_bkg);
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    }
                    case 1313: {
                        // Byte count of the string. An odd count is rounded up so the reader also
                        // consumes the pad byte before the y and x words; example: 5 reads 6
                        // bytes.
                        int len = SnbdUtil.swapShort(readShort(hrRead));
                        if (1 == len % 2) {
                            len++;
                        }
                        byte[] pFont_tbuf = new byte[len];
                        for (int i = 0; i < len; i++) {
                            pFont_tbuf[i] = readByte(hrRead);
                        }
                        int textY = scaleY(SnbdUtil.swapShort(readShort(hrRead)), baseExtY, windowExtY, windowOrgY, yoffs, cy, 0);
                        int textX = scaleX(SnbdUtil.swapShort(readShort(hrRead)), baseExtX, windowExtX, windowOrgX, xoffs, cx, 0);
                        setPenColor(finalDC,textColor);
                        // Drawn in the text color with y taken directly as the drawString
                        // baseline, with no ascent shift; the pen color is restored afterwards.
                        finalDC.drawString(new String(pFont_tbuf, 0, len), textX, textY);
                        setPenColor(finalDC,clr_bkg);
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    }
                    case 1336: {
                        GeneralPath fillPath = null;
                        // When the brush fills, all polygons go into one path that is filled once
                        // after the last polygon. Without fill, each polygon is outlined on its
                        // own and no path is built.
                        if (1 == fillRemember) {
                            fillPath = new GeneralPath();
                        }
                        short polyCount = SnbdUtil.swapShort(readShort(hrRead));
                        // The first word is the polygon count, then one point count per polygon,
                        // then all points in order.
                        int[] counts = new int[polyCount];
                        for (int i = 0; i < polyCount; i++) {
                            counts[i] = SnbdUtil.swapShort(readShort(hrRead));
                        }
                        for (int i = 0; i < polyCount; i++) {
                            int n = counts[i];
                            int[] xs = new int[n];
                            int[] ys = new int[n];
                            for (int m = 0; m < n; m++) {
                                xs[m] = scaleX(SnbdUtil.swapShort(readShort(hrRead)), baseExtX, windowExtX, windowOrgX, xoffs, cx, 0);
                                ys[m] = scaleY(SnbdUtil.swapShort(readShort(hrRead)), baseExtY, windowExtY, windowOrgY, yoffs, cy, 0);
                            }
                            if (1 == fillRemember) {
                                fillPath.moveTo(xs[0], ys[0]);
                                for (int m = 1; m < n; m++) {
                                    fillPath.lineTo(xs[m], ys[m]);
                                }
                            } else {
                                setPenColor(finalDC,clr_bkg);
                                finalDC.drawPolygon(xs, ys, n);
                            }
                        }
                        op_i += (pRecord.wordCount) << 1;
                        if (1 == fillRemember) {
                            setPenColor(finalDC,bcolor);
                            // The shared path uses the default non-zero winding rule of
                            // GeneralPath. In this mode the polygons get no outline.
                            finalDC.fill(fillPath);
                            fillPath = null;
                        }
                        break;
                    }
                    // Reads all parameters and maps them in reverse order, word 5 down to word 0,
                    // alternating x and y mapping. The results are passed in that order as the
                    // position, size and arc arguments of the rounded-rectangle calls.
                    case 1564:
                        for (int i = 0; i < k; i++) {
                            recBuff[i] = SnbdUtil.swapShort(readShort(hrRead));
                        }
                        if (1 == fillRemember) {
                            setPenColor(finalDC,bcolor);
                            finalDC.fillRoundRect(scaleX(recBuff[5], baseExtX, windowExtX, windowOrgX, xoffs, cx, 0),
                                    scaleY(recBuff[4], baseExtY, windowExtY, windowOrgY, yoffs, cy, 0),
                                    scaleX(recBuff[3], baseExtX, windowExtX, windowOrgX, xoffs, cx, 0),
                                    scaleY(recBuff[2], baseExtY, windowExtY, windowOrgY, yoffs, cy, 0),
                                    scaleX(recBuff[1], baseExtX, windowExtX, windowOrgX, xoffs, cx, 0),
                                    scaleY(recBuff[0], baseExtY, windowExtY, windowOrgY, yoffs, cy, 0));
                        }
                        setPenColor(finalDC,clr_bkg);
                        finalDC.drawRoundRect(scaleX(recBuff[5], baseExtX, windowExtX, windowOrgX, xoffs, cx, 0),
                                scaleY(recBuff[4], baseExtY, windowExtY, windowOrgY, yoffs, cy, 0),
                                scaleX(recBuff[3], baseExtX, windowExtX, windowOrgX, xoffs, cx, 0),
                                scaleY(recBuff[2], baseExtY, windowExtY, windowOrgY, yoffs, cy, 0),
                                scaleX(recBuff[1], baseExtX, windowExtX, windowOrgX, xoffs, cx, 0),
                                scaleY(recBuff[0], baseExtY, windowExtY, windowOrgY, yoffs, cy, 0));
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    case 1565: {
                        // Skips a 32-bit value, then maps height and width as sizes with no device
                        // offset, and y and x as positions. The rectangle is filled in the brush
                        // color whatever fillRemember holds.
                        SnbdUtil.swapInt(readInt(hrRead));
                        Rectangle z = new Rectangle();
                        z.height = scaleY(SnbdUtil.swapShort(readShort(hrRead)), baseExtY, windowExtY, windowOrgY, 0, cy, 0);
                        z.width = scaleX(SnbdUtil.swapShort(readShort(hrRead)), baseExtX, windowExtX, windowOrgX, 0, cx, 0);
                        z.y = scaleY(SnbdUtil.swapShort(readShort(hrRead)), baseExtY, windowExtY, windowOrgY, yoffs, cy, 0);
                        z.x = scaleX(SnbdUtil.swapShort(readShort(hrRead)), baseExtX, windowExtX, windowOrgX, xoffs, cx, 0);
                        setPenColor(finalDC,bcolor);
                        finalDC.fillRect(z.x, z.y, z.width, z.height);
                        setPenColor(finalDC,clr_bkg);
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    }
                    case 1583: {
                        Rectangle z = new Rectangle();
                        // One word is skipped before the four edge words; only the first two, x
                        // and y, position the text.
                        SnbdUtil.swapShort(readShort(hrRead));
                        z.x = scaleX(SnbdUtil.swapShort(readShort(hrRead)), baseExtX, windowExtX, windowOrgX, xoffs, cx, 0);
                        z.y = scaleY(SnbdUtil.swapShort(readShort(hrRead)), baseExtY, windowExtY, windowOrgY, yoffs, cy, 0);
                        z.width = scaleX(SnbdUtil.swapShort(readShort(hrRead)), baseExtX, windowExtX, windowOrgX, xoffs, cx, 0);
                        z.height = scaleY(SnbdUtil.swapShort(readShort(hrRead)), baseExtY, windowExtY, windowOrgY, yoffs, cy, 0);
                        // The string length is a byte count read right after the four edges. That
                        // many bytes are read and drawn at x, y in the text color.
                        short tSize = SnbdUtil.swapShort(readShort(hrRead));
                        byte[] pBuf = new byte[tSize];
                        for (int i = 0; i < tSize; i++) {
                            pBuf[i] = readByte(hrRead);
                        }
                        setPenColor(finalDC,textColor);
                        finalDC.drawString(new String(pBuf, 0, tSize), z.x, z.y);
                        setPenColor(finalDC,clr_bkg);
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    }
                    // This opcode and the next two are read in full and ignored.
                    case 2071:
                        for (int i = 0; i < k; i++) {
                            recBuff[i] = SnbdUtil.swapShort(readShort(hrRead));
                        }
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    case 2074:
                        for (int i = 0; i < k; i++) {
                            recBuff[i] = SnbdUtil.swapShort(readShort(hrRead));
                        }
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    case 2096:
                        for (int i = 0; i < k; i++) {
                            recBuff[i] = SnbdUtil.swapShort(readShort(hrRead));
                        }
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    case 2338:
                    case 2851: {
                        for (int i = 0; i < k; i++) {
                            recBuff[i] = SnbdUtil.swapShort(readShort(hrRead));
                        }
                        Rectangle srcbbox = new Rectangle();
                        // The position is mapped from the first two words, but width and height
                        // are raw logical differences of the parameters and are not mapped.
                        srcbbox.x = scaleX(recBuff[0], baseExtX, windowExtX, windowOrgX, xoffs, cx, 0);
                        srcbbox.y = scaleY(recBuff[1], baseExtY, windowExtY, windowOrgY, yoffs, cy, 0);
                        srcbbox.width = recBuff[2] - recBuff[0];
                        srcbbox.height = recBuff[3] - recBuff[1];
                        int len = (pRecord.wordCount << 1) - k * 2 - 6;
                        byte[] pFont_tbuf = new byte[len];
                        for (int i = 0; i < len; i++) {
                            pFont_tbuf[i] = readByte(hrRead);
                        }
                        // Draws only when the decoder reports 0 or more. A failed decode skips
                        // this bitmap, and playback continues.
                        if (lpImage.IMG_decompress_bitmap(new DataInputStream(new ByteArrayInputStream(pFont_tbuf)), 0) >= 0) {
                            lpImage.IMG_display_bitmap(finalDC, srcbbox.x, srcbbox.y, srcbbox.width, srcbbox.height);
                        }
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    }
                    case 2368: {
                        // Reads exactly 8 words whatever k is. Words 7 and 6 give the destination
                        // x and y, and words 5 and 4 the opposite corner.
                        for (int i = 0; i < 8; i++) {
                            recBuff[i] = SnbdUtil.swapShort(readShort(hrRead));
                        }
                        Rectangle srcbbox = new Rectangle();
                        srcbbox.x = scaleX(recBuff[7], baseExtX, windowExtX, windowOrgX, xoffs, cx, 0);
                        srcbbox.y = scaleY(recBuff[6], baseExtY, windowExtY, windowOrgY, yoffs, cy, 0);
                        srcbbox.width = scaleX(recBuff[5], baseExtX, windowExtX, windowOrgX, xoffs, cx, 0);
                        srcbbox.height = scaleY(recBuff[4], baseExtY, windowExtY, windowOrgY, yoffs, cy, 0);
                        // The width and height fields hold the mapped far corner here. The image
                        // is read only when that corner has positive x and y; otherwise one more
                        // word is read instead.
                        if (0 < srcbbox.height && 0 < srcbbox.width) {
                            // The image bytes are what remains after the 6-byte header and the 16
                            // bytes of the 8 words: 2 * size - 22.
                            int len = (pRecord.wordCount << 1) - 22;
                            byte[] pFont_tbuf = new byte[len];
                            for (int i = 0; i < len; i++) {
                                pFont_tbuf[i] = readByte(hrRead);
                            }
                            if (lpImage.IMG_decompress_bitmap(new DataInputStream(new ByteArrayInputStream(pFont_tbuf)), 0)
                                    >= 0) {
                                // Subtracting the near corner from the far corner gives the drawn
                                // size.
                                lpImage.IMG_display_bitmap(finalDC, srcbbox.x, srcbbox.y,
                                        srcbbox.width - srcbbox.x, srcbbox.height - srcbbox.y);
                            }
                        } else {
                            recBuff[0] = SnbdUtil.swapShort(readShort(hrRead));
                        }
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    }
                    case 2610: {
                        // The text color is made current before reading, and the pen color is
                        // restored after drawing.
                        setPenColor(finalDC,textColor);
                        for (int i = 0; i < k; i++) {
                            recBuff[i] = SnbdUtil.swapShort(readShort(hrRead));
                        }
                        int textY = scaleY(recBuff[0], baseExtY, windowExtY, windowOrgY, yoffs, cy, 0);
                        // Graphics2D draws text with y at the baseline. Unless bkmode is 8 or 24,
                        // y is moved down by the current font's ascent.
                        if (8 != bkmode && 24 != bkmode) {
                            textY += finalDC.getFontMetrics().getAscent();
                        }
                        int textX = scaleX(recBuff[1], baseExtX, windowExtX, windowOrgX, xoffs, cx, 0);
                        // Word 2 is the character count and word 3 the options; non-zero options
                        // mean four words of rectangle come before the string.
                        short len = recBuff[2];
                        int rectWords = 0;
                        if (0 != recBuff[3]) {
                            rectWords = 4;
                            // recBuff[3] is reused as the word offset of the string past word 4: 0
                            // without a rectangle, 4 with one.
                            recBuff[3] = 4;
                        }
                        // the character advances follow the string
                        int dxStart = rectWords + ((recBuff[2] + 1) / 2 + 4);
                        int[] advances = null;
                        // Advances are used only if all len of them fit within the k parameter
                        // words; example: dxStart 7 and len 5 need a k of at least 12.
                        if (dxStart + len <= k) {
                            advances = new int[len + 2];
                            for (int i = 0; i < len; i++) {
                                // Each advance is mapped as a horizontal size, with sizeX as the
                                // base, no origin and no offset.
                                advances[i] = scaleX(recBuff[i + dxStart], sizeX, windowExtX, 0, 0, cx, 0);
                            }
                        }
                        char[] chars = new char[len + 2];
                        int word = 0;
                        int c = 0;
                        // Each word holds two characters, the first in its low byte. Example: len
                        // 5 unpacks words 4, 5 and 6 into chars 0 to 5, and only the first 5 are
                        // drawn.
                        while (c < len + 1) {
                            chars[c + 1] = (char) (recBuff[word + 4 + recBuff[3]] >> 8 & 0xff);
                            chars[c] = (char) (recBuff[word + 4 + recBuff[3]] & 0xff);
                            c += 2;
                            word++;
                        }
                        if (dxStart + len <= k) {
                            int advance = 0;
                            for (int i = 0; i < len; i++) {
                                // Characters are drawn one at a time, each shifted right by the
                                // sum of the advances before it.
                                finalDC.drawChars(chars, i, 1, textX + advance, textY);
                                advance += advances[i];
                            }
                        } else {
                            // Without advances, the whole string is drawn with the font's own
                            // spacing.
                            finalDC.drawString(new String(chars, 0, len), textX, textY);
                        }
                        setPenColor(finalDC,clr_bkg);
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    }
                    case 2881: {
                        // Reads exactly 10 words. Words 9 and 8 give the destination x and y, and
                        // words 7 and 6 the destination width and height.
                        for (int i = 0; i < 10; i++) {
                            recBuff[i] = SnbdUtil.swapShort(readShort(hrRead));
                        }
                        Rectangle srcbbox = new Rectangle();
                        srcbbox.x = scaleX(recBuff[9], baseExtX, windowExtX, windowOrgX, xoffs, cx, 0);
                        srcbbox.y = scaleY(recBuff[8], baseExtY, windowExtY, windowOrgY, yoffs, cy, 0);
                        // Width and height are mapped as sizes, with no origin and no offset.
                        srcbbox.width = scaleX(recBuff[7], baseExtX, windowExtX, 0, 0, cx, 0);
                        srcbbox.height = scaleY(recBuff[6], baseExtY, windowExtY, 0, 0, cy, 0);
                        // A negative height moves y up by its magnitude, so y becomes the smaller
                        // edge; the height is passed on still negative.
                        if (srcbbox.height < 0) {
                            srcbbox.y += srcbbox.height;
                        }
                        // The image bytes follow the 6-byte header and 20 parameter bytes: 2 *
                        // size - 26.
                        int len = (pRecord.wordCount << 1) - 26;
                        byte[] pFont_tbuf = new byte[len];
                        readBytes(hrRead, pFont_tbuf, 0, len);
                        if (lpImage.IMG_decompress_bitmap(new DataInputStream(new ByteArrayInputStream(pFont_tbuf)), 0) >= 0) {
                            lpImage.IMG_display_bitmap(finalDC, srcbbox.x, srcbbox.y, srcbbox.width, srcbbox.height);
                        }
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    }
                    case 3379: {
                        // Reads exactly 9 words. Words 8 and 7 give the destination x and y, and
                        // words 6 and 5 the raw width and height.
                        for (int i = 0; i < 9; i++) {
                            recBuff[i] = SnbdUtil.swapShort(readShort(hrRead));
                        }
                        Rectangle srcbbox = new Rectangle();
                        srcbbox.x = scaleX(recBuff[8], baseExtX, windowExtX, windowOrgX, xoffs, cx, 0);
                        srcbbox.y = scaleY(recBuff[7], baseExtY, windowExtY, windowOrgY, yoffs, cy, 0);
                        // Width and height are the raw logical values times lpF, which is 1 in
                        // this method, so they are not mapped.
                        srcbbox.width = (int) (recBuff[6] * lpF);
                        srcbbox.height = (int) (recBuff[5] * lpF);
                        // The image bytes follow the 6-byte header and 18 parameter bytes: 2 *
                        // size - 24.
                        int len = (pRecord.wordCount << 1) - 24;
                        byte[] pFont_tbuf = new byte[len];
                        for (int i = 0; i < len; i++) {
                            pFont_tbuf[i] = readByte(hrRead);
                        }
                        if (lpImage.IMG_decompress_bitmap(new DataInputStream(new ByteArrayInputStream(pFont_tbuf)), 0) >= 0) {
                            lpImage.IMG_display_bitmap(finalDC, srcbbox.x, srcbbox.y, srcbbox.width, srcbbox.height);
                        }
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    }
                    case 3907: {
                        // Reads exactly 11 words. Words 10 and 9 give the destination corner, and
                        // words 8 and 7 the opposite corner.
                        for (int i = 0; i < 11; i++) {
                            recBuff[i] = SnbdUtil.swapShort(readShort(hrRead));
                        }
                        Rectangle srcbbox = new Rectangle();
                        srcbbox.x = scaleX(recBuff[10], baseExtX, windowExtX, windowOrgX, xoffs, cx, 0);
                        srcbbox.y = scaleY(recBuff[9], baseExtY, windowExtY, windowOrgY, yoffs, cy, 0);
                        srcbbox.width = scaleX(recBuff[8], baseExtX, windowExtX, windowOrgX, xoffs, cx, 0);
                        srcbbox.height = scaleY(recBuff[7], baseExtY, windowExtY, windowOrgY, yoffs, cy, 0);
                        // Both corners were mapped, so subtracting the near corner gives the drawn
                        // size.
                        srcbbox.width -= srcbbox.x;
                        srcbbox.height -= srcbbox.y;
                        // The image bytes follow the 6-byte header and 22 parameter bytes: 2 *
                        // size - 28.
                        int len = (pRecord.wordCount << 1) - 28;
                        byte[] pFont_tbuf = new byte[len];
                        readBytes(hrRead, pFont_tbuf, 0, len);
                        if (lpImage.IMG_decompress_bitmap(new DataInputStream(new ByteArrayInputStream(pFont_tbuf)), 0) >= 0) {
                            lpImage.IMG_display_bitmap(finalDC, srcbbox.x, srcbbox.y, srcbbox.width, srcbbox.height);
                        }
                        op_i += (pRecord.wordCount) << 1;
                        break;
                    }
                    default:
                        // Opcodes not listed are read in full and ignored.
                        for (int i = 0; i < k; i++) {
                            recBuff[i] = SnbdUtil.swapShort(readShort(hrRead));
                        }
                        op_i += (pRecord.wordCount) << 1;
                        break;
                }
                // Drops this record's parameter buffer. The next record allocates its own, or none
                // if it has no parameters.
                if (null != recBuff) {
                    recBuff = null;
                }
            }
        } else {
            // 32-bit records, sizes in bytes
            while (op_i < (metrics.endOffset - 8)) {
                int[] interalRecord = null;
                short prevOpcode = pRecord.opcode;
                // Record header: a 32-bit type, kept as a short, then the record size in bytes
                // including the 8-byte header.
                pRecord.opcode = (short) SnbdUtil.swapInt(readInt(hrRead));
                pRecord.wordCount = SnbdUtil.swapInt(readInt(hrRead));
                // j is the number of 32-bit parameters; example: size 20 gives 3. interalRecord is
                // allocated only when j is positive and doubles as scratch space for point pairs.
                int j = pRecord.wordCount / 4 - 2;
                if (0 < j) {
                    interalRecord = new int[j];
                }
                switch (pRecord.opcode) {
                    case 0:
                        // Type 0 ends playback by setting op_i to the loop bound so the test
                        // fails.
                        op_i = metrics.endOffset - 8;
                        break;
                    // Types in this list are read in full and ignored.
                    case 1:
                    case 2:
                    case 5:
                    case 13:
                    case 14:
                    case 16:
                    case 17:
                    case 21:
                    case 23:
                    case 26:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                    case 41:
                    case 50:
                    case 51:
                    case 55:
                    case 56:
                    case 57:
                    case 58:
                    case 67:
                    case 70:
                    case 71:
                    case 72:
                    case 73:
                    case 74:
                    case 75:
                    case 77:
                    case 78:
                    case 79:
                    case 92:
                    case 93:
                    case 94:
                    case 96:
                    case 97:
                        for (int i = 0; i < j; i++) {
                            interalRecord[i] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        op_i += pRecord.wordCount;
                        break;
                    // Closed polygon with 32-bit points: the 16-byte bounding box is skipped, then
                    // a count and count x, y pairs follow.
                    case 3: {
                        seekTo(hrRead, 16, 1);
                        int count = SnbdUtil.swapInt(readInt(hrRead));
                        int[] xs = new int[count];
                        int[] ys = new int[count];
                        for (int i = 0; i < count; i++) {
                            interalRecord[0] = SnbdUtil.swapInt(readInt(hrRead));
                            interalRecord[1] = SnbdUtil.swapInt(readInt(hrRead));
                            // Each point goes through the world transform and is narrowed to
                            // short, so results outside -32768..32767 wrap before window mapping.
                            short sx = (short) (int) (interalRecord[0] * aMatrix4b.scaleX + interalRecord[1] * aMatrix4b.shearX + aMatrix4b.translateX);
                            short sy = (short) (int) (interalRecord[0] * aMatrix4b.shearY + interalRecord[1] * aMatrix4b.scaleY + aMatrix4b.translateY);
                            // The header's left and top edges are passed as fballOff, so the
                            // header's top-left maps to the device offset when the window origin
                            // is 0. Example: left 100, base and window extent 1000, cx 500:
                            // logical 300 maps to (300 - 100) * 500 / 1000 = 100.
                            xs[i] = scaleX(sx, baseExtX, windowExtX, windowOrgX, xoffs, cx, layout.left);
                            ys[i] = scaleY(sy, baseExtY, windowExtY, windowOrgY, yoffs, cy, layout.top);
                            // Inside a path the points are added to it. The first point becomes a
                            // move only when the path is empty; otherwise it continues the current
                            // figure.
                            if (1 == pathActive) {
                                if (i == 0 && null == path.getCurrentPoint()) {
                                    path.moveTo(xs[i], ys[i]);
                                } else {
                                    path.lineTo(xs[i], ys[i]);
                                }
                            }
                        }
                        // Outside a path the polygon is filled if the brush allows it and then
                        // outlined in the pen color.
                        if (1 == fillRemember && 0 == pathActive) {
                            setPenColor(finalDC,bcolor);
                            finalDC.fillPolygon(xs, ys, count);
                        }
                        if (0 == pathActive) {
                            setPenColor(finalDC,clr_bkg);
                            finalDC.drawPolygon(xs, ys, count);
                        }
                        op_i += pRecord.wordCount;
                        break;
                    }
                    case 4: {
                        // Open polyline with 32-bit points, laid out like the polygon record;
                        // nothing is filled.
                        seekTo(hrRead, 16, 1);
                        int count = SnbdUtil.swapInt(readInt(hrRead));
                        int[] xs = new int[count];
                        int[] ys = new int[count];
                        for (int i = 0; i < count; i++) {
                            int px = SnbdUtil.swapInt(readInt(hrRead));
                            int py = SnbdUtil.swapInt(readInt(hrRead));
                            int tx = (int) (px * aMatrix4b.scaleX + py * aMatrix4b.shearX + aMatrix4b.translateX);
                            int ty = (int) (px * aMatrix4b.shearY + py * aMatrix4b.scaleY + aMatrix4b.translateY);
                            xs[i] = scaleX((short) tx, baseExtX, windowExtX, windowOrgX, xoffs, cx, layout.left);
                            ys[i] = scaleY((short) ty, baseExtY, windowExtY, windowOrgY, yoffs, cy, layout.top);
                            if (1 == pathActive) {
                                if (i == 0 && null == path.getCurrentPoint()) {
                                    path.moveTo(xs[i], ys[i]);
                                } else {
                                    path.lineTo(xs[i], ys[i]);
                                }
                            }
                        }
                        // The last point becomes the current point, so a following line-to
                        // continues from it.
                        tp.x = xs[count - 1];
                        tp.y = ys[count - 1];
                        if (0 == pathActive) {
                            setPenColor(finalDC,clr_bkg);
                            finalDC.drawPolyline(xs, ys, count);
                        }
                        op_i += pRecord.wordCount;
                        break;
                    }
                    // A polyline that starts at the current point: slot 0 of the arrays holds the
                    // current point, and the count points from the record follow it.
                    case 6: {
                        seekTo(hrRead, 16, 1);
                        int count = SnbdUtil.swapInt(readInt(hrRead));
                        int[] xs = new int[count + 1];
                        int[] ys = new int[count + 1];
                        setPenColor(finalDC,clr_bkg);
                        xs[0] = tp.x;
                        ys[0] = tp.y;
                        // Inside a path, the current point starts a figure if the path is empty
                        // and otherwise joins the figure with a line.
                        if (1 == pathActive) {
                            if (null == path.getCurrentPoint()) {
                                path.moveTo(xs[0], ys[0]);
                            } else {
                                path.lineTo(xs[0], ys[0]);
                            }
                        }
                        for (int i = 1; i < count + 1; i++) {
                            interalRecord[0] = SnbdUtil.swapInt(readInt(hrRead));
                            interalRecord[1] = SnbdUtil.swapInt(readInt(hrRead));
                            short sx = (short) (int) (interalRecord[0] * aMatrix4b.scaleX + interalRecord[1] * aMatrix4b.shearX + aMatrix4b.translateX);
                            short sy = (short) (int) (interalRecord[0] * aMatrix4b.shearY + interalRecord[1] * aMatrix4b.scaleY + aMatrix4b.translateY);
                            xs[i] = scaleX(sx, baseExtX, windowExtX, windowOrgX, xoffs, cx, layout.left);
                            ys[i] = scaleY(sy, baseExtY, windowExtY, windowOrgY, yoffs, cy, layout.top);
                            if (1 == pathActive) {
                                path.lineTo(xs[i], ys[i]);
                            } else {
                                // Outside a path each segment is drawn as soon as it is read, in
                                // the pen color set above.
                                finalDC.drawLine(xs[i - 1], ys[i - 1], xs[i], ys[i]);
                            }
                        }
                        // The last point read from the record becomes the current point.
                        tp.x = xs[count];
                        tp.y = ys[count];
                        op_i += pRecord.wordCount;
                        break;
                    }
                    // Several polylines: a polyline count, one point count each, then all points.
                    // Unlike type 3, no bounding box is skipped before the count.
                    case 7: {
                        int polyCount = SnbdUtil.swapInt(readInt(hrRead));
                        int[] counts = new int[polyCount];
                        for (int i = 0; i < polyCount; i++) {
                            counts[i] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        for (int i = 0; i < polyCount; i++) {
                            int n = counts[i];
                            int[] xs = new int[n];
                            int[] ys = new int[n];
                            for (int m = 0; m < n; m++) {
                                interalRecord[0] = SnbdUtil.swapInt(readInt(hrRead));
                                interalRecord[1] = SnbdUtil.swapInt(readInt(hrRead));
                                short sx = (short) (int) (interalRecord[0] * aMatrix4b.scaleX + interalRecord[1] * aMatrix4b.shearX + aMatrix4b.translateX);
                                short sy = (short) (int) (interalRecord[0] * aMatrix4b.shearY + interalRecord[1] * aMatrix4b.scaleY + aMatrix4b.translateY);
                                xs[m] = scaleX(sx, baseExtX, windowExtX, windowOrgX, xoffs, cx, layout.left);
                                ys[m] = scaleY(sy, baseExtY, windowExtY, windowOrgY, yoffs, cy, layout.top);
                                if (1 == pathActive) {
                                    if (m == 0 && null == path.getCurrentPoint()) {
                                        path.moveTo(xs[m], ys[m]);
                                    } else {
                                        path.lineTo(xs[m], ys[m]);
                                    }
                                }
                            }
                            if (0 == pathActive) {
                                setPenColor(finalDC,clr_bkg);
                                finalDC.drawPolyline(xs, ys, n);
                            }
                        }
                        op_i += pRecord.wordCount;
                        break;
                    }
                    // Several polygons, laid out like type 7. Outside a path each one is filled if
                    // the brush allows and then outlined.
                    case 8: {
                        int polyCount = SnbdUtil.swapInt(readInt(hrRead));
                        int[] counts = new int[polyCount];
                        for (int i = 0; i < polyCount; i++) {
                            counts[i] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        for (int i = 0; i < polyCount; i++) {
                            int n = counts[i];
                            int[] xs = new int[n];
                            int[] ys = new int[n];
                            for (int m = 0; m < n; m++) {
                                interalRecord[0] = SnbdUtil.swapInt(readInt(hrRead));
                                interalRecord[1] = SnbdUtil.swapInt(readInt(hrRead));
                                short sx = (short) (int) (interalRecord[0] * aMatrix4b.scaleX + interalRecord[1] * aMatrix4b.shearX + aMatrix4b.translateX);
                                short sy = (short) (int) (interalRecord[0] * aMatrix4b.shearY + interalRecord[1] * aMatrix4b.scaleY + aMatrix4b.translateY);
                                xs[m] = scaleX(sx, baseExtX, windowExtX, windowOrgX, xoffs, cx, layout.left);
                                ys[m] = scaleY(sy, baseExtY, windowExtY, windowOrgY, yoffs, cy, layout.top);
                                if (1 == pathActive) {
                                    if (m == 0 && null == path.getCurrentPoint()) {
                                        path.moveTo(xs[m], ys[m]);
                                    } else {
                                        path.lineTo(xs[m], ys[m]);
                                    }
                                }
                            }
                            if (1 == fillRemember && 0 == pathActive) {
                                setPenColor(finalDC,bcolor);
                                finalDC.fillPolygon(xs, ys, n);
                            }
                            if (0 == pathActive) {
                                setPenColor(finalDC,clr_bkg);
                                finalDC.drawPolygon(xs, ys, n);
                            }
                        }
                        op_i += pRecord.wordCount;
                        break;
                    }
                    // Sets the window extent, x then y, and also stores it as the previous extent,
                    // so record 81 sees the same values.
                    case 9:
                        windowExtX = SnbdUtil.swapInt(readInt(hrRead));
                        windowExtY = SnbdUtil.swapInt(readInt(hrRead));
                        prevExtX = windowExtX;
                        prevExtY = windowExtY;
                        op_i += pRecord.wordCount;
                        break;
                    // Sets the window origin, x then y; every later mapping subtracts it.
                    case 10:
                        windowOrgX = SnbdUtil.swapInt(readInt(hrRead));
                        windowOrgY = SnbdUtil.swapInt(readInt(hrRead));
                        op_i += pRecord.wordCount;
                        break;
                    // Saves the extent in force as prevExt before replacing it; only record 81
                    // reads prevExt.
                    case 11:
                        prevExtX = windowExtX;
                        prevExtY = windowExtY;
                        windowExtX = SnbdUtil.swapInt(readInt(hrRead));
                        windowExtY = SnbdUtil.swapInt(readInt(hrRead));
                        op_i += pRecord.wordCount;
                        break;
                    // Read and ignored.
                    case 12:
                        for (int i = 0; i < j; i++) {
                            interalRecord[i] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        op_i += pRecord.wordCount;
                        break;
                    case 15: {
                        // A single pixel given as a color, then x and y. It is drawn as a
                        // zero-length line, and the pen color is restored.
                        int pixelColor = SnbdUtil.swapInt(readInt(hrRead));
                        interalRecord[0] = SnbdUtil.swapInt(readInt(hrRead));
                        interalRecord[1] = SnbdUtil.swapInt(readInt(hrRead));
                        setPenColor(finalDC,pixelColor);
                        finalDC.drawLine(scaleX((short) interalRecord[0], baseExtX, windowExtX, windowOrgX, xoffs, cx, layout.left),
                                scaleY((short) interalRecord[1], baseExtY, windowExtY, windowOrgY, yoffs, cy, layout.top),
                                scaleX((short) interalRecord[0], baseExtX, windowExtX, windowOrgX, xoffs, cx, layout.left),
                                scaleY((short) interalRecord[1], baseExtY, windowExtY, windowOrgY, yoffs, cy, layout.top));
                        setPenColor(finalDC,clr_bkg);
                        op_i += pRecord.wordCount;
                        break;
                    }
                    case 18:
                        // A value of 1 turns filling off; other values leave fillRemember as it
                        // was.
                        interalRecord[0] = SnbdUtil.swapInt(readInt(hrRead));
                        if (1 == interalRecord[0]) {
                            fillRemember = 0;
                        }
                        op_i += pRecord.wordCount;
                        break;
                    case 19:
                        for (int i = 0; i < j; i++) {
                            interalRecord[i] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        // 1 selects even-odd filling and any other value non-zero. The rule is set
                        // on the path now and used for curves built later.
                        if (1 == interalRecord[0]) {
                            windingRule = GeneralPath.WIND_EVEN_ODD;
                            path.setWindingRule(windingRule);
                        } else {
                            windingRule = GeneralPath.WIND_NON_ZERO;
                            path.setWindingRule(windingRule);
                        }
                        op_i += pRecord.wordCount;
                        break;
                    case 20:
                        for (int i = 0; i < j; i++) {
                            interalRecord[i] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        op_i += pRecord.wordCount;
                        break;
                    case 22:
                        for (int i = 0; i < j; i++) {
                            interalRecord[i] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        // Keeps the first parameter as bkmode for the ascent test in text records.
                        bkmode = interalRecord[0];
                        op_i += pRecord.wordCount;
                        break;
                    case 24:
                        // Stores the text color; it is made current only while text is drawn.
                        textColor = SnbdUtil.swapInt(readInt(hrRead));
                        op_i += pRecord.wordCount;
                        break;
                    case 25:
                        // Makes the given color current without storing it. The next setPenColor
                        // with clr_bkg or bcolor replaces it.
                        setPenColor(finalDC,SnbdUtil.swapInt(readInt(hrRead)));
                        op_i += pRecord.wordCount;
                        break;
                    case 27: {
                        for (int i = 0; i < j; i++) {
                            interalRecord[i] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        // Move-to: the point is transformed, narrowed to short and mapped, and
                        // becomes the current point. Inside a path it also starts a new figure.
                        short sx = (short) (int) (interalRecord[0] * aMatrix4b.scaleX + interalRecord[1] * aMatrix4b.shearX + aMatrix4b.translateX);
                        short sy = (short) (int) (interalRecord[0] * aMatrix4b.shearY + interalRecord[1] * aMatrix4b.scaleY + aMatrix4b.translateY);
                        tp.x = scaleX(sx, baseExtX, windowExtX, windowOrgX, xoffs, cx, layout.left);
                        tp.y = scaleY(sy, baseExtY, windowExtY, windowOrgY, yoffs, cy, layout.top);
                        if (1 == pathActive) {
                            path.moveTo(tp.x, tp.y);
                        }
                        op_i += pRecord.wordCount;
                        break;
                    }
                    // Only op_i moves; no parameters are read.
                    case 33:
                        op_i += pRecord.wordCount;
                        break;
                    case 34:
                        for (int i = 0; i < j; i++) {
                            interalRecord[i] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        op_i += pRecord.wordCount;
                        break;
                    case 35:
                        for (int i = 0; i < j; i++) {
                            interalRecord[i] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        // Replaces the world transform with six floats stored as raw bits, in the
                        // order scaleX, shearY, shearX, scaleY, translateX, translateY. Example:
                        // the bits of 2.0f in the first slot double every x before window mapping.
                        aMatrix4b.scaleX = Float.intBitsToFloat(interalRecord[0]);
                        aMatrix4b.shearY = Float.intBitsToFloat(interalRecord[1]);
                        aMatrix4b.shearX = Float.intBitsToFloat(interalRecord[2]);
                        aMatrix4b.scaleY = Float.intBitsToFloat(interalRecord[3]);
                        aMatrix4b.translateX = Float.intBitsToFloat(interalRecord[4]);
                        aMatrix4b.translateY = Float.intBitsToFloat(interalRecord[5]);
                        op_i += pRecord.wordCount;
                        break;
                    case 36:
                        for (int i = 0; i < j; i++) {
                            interalRecord[i] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        // A seventh parameter equal to 1 resets the transform to identity and ends
                        // the record here.
                        if (interalRecord[6] == 1) {
                            // reset to identity
                            aMatrix4b.scaleX = 1.0;
                            aMatrix4b.scaleY = 1.0;
                            aMatrix4b.shearY = 0.0;
                            aMatrix4b.shearX = 0.0;
                            aMatrix4b.translateX = 0.0;
                            aMatrix4b.translateY = 0.0;
                            op_i += pRecord.wordCount;
                            break;
                        }
                        // Otherwise each of the four linear terms is multiplied by the matching
                        // float and the translations are added, term by term rather than as a
                        // matrix product. Example: scaleX 2 and a record value of 1.5 give 3.
                        aMatrix4b.scaleX *= (double) Float.intBitsToFloat(interalRecord[0]);
                        aMatrix4b.shearY *= (double) Float.intBitsToFloat(interalRecord[1]);
                        aMatrix4b.shearX *= (double) Float.intBitsToFloat(interalRecord[2]);
                        aMatrix4b.scaleY *= (double) Float.intBitsToFloat(interalRecord[3]);
                        aMatrix4b.translateX += (double) Float.intBitsToFloat(interalRecord[4]);
                        aMatrix4b.translateY += (double) Float.intBitsToFloat(interalRecord[5]);
                        op_i += pRecord.wordCount;
                        break;
                    case 37:
                        // Selects an object by slot index; indexes below 0, or at dirSize and
                        // above, are ignored.
                        interalRecord[0] = SnbdUtil.swapInt(readInt(hrRead));
                        if (0 <= interalRecord[0] && interalRecord[0] < metrics.dirSize) {
                            switch (lpres[interalRecord[0]].type) {
                                case 0: { // Font
                                    ByteBlockRecord pFont = lpres[interalRecord[0]].blockRecord;
                                    int style = 0;
                                    if (1 == pFont.italic) {
                                        style |= Font.ITALIC;
                                    }
                                    if (pFont.weight > 600) {
                                        style |= Font.BOLD;
                                    }
                                    Font font = new Font(new String(pFont.fontName), style, pFont.fontSize);
                                    // The angle is in whole degrees. A non-zero angle rotates the
                                    // glyphs by -angle degrees, so 90 gives a rotation of -pi/2.
                                    if (pFont.angle != 0) {
                                        font = font.deriveFont(AffineTransform.getRotateInstance(Math.PI
                                                * -pFont.angle / 180.0));
                                    }
                                    finalDC.setFont(font);
                                    break;
                                }
                                case 1: { // Pen - set color
                                    // Pen and brush selection work as in the 16-bit loop: the pen
                                    // color goes into clr_bkg, the brush color into bcolor, and a
                                    // brush mode above 0 turns filling off.
                                    PointRecord lppt = lpres[interalRecord[0]].pointRecord;
                                    setPenColor(finalDC,lppt.color);
                                    clr_bkg = lppt.color;
                                    break;
                                }
                                case 2: { // Brush - set brush color and style
                                    TripleIntRecord lppt3 = lpres[interalRecord[0]].tripleRecord;
                                    if (0 < lppt3.mode) {
                                        fillRemember = 0;
                                    } else {
                                        fillRemember = 1;
                                    }
                                    setPenColor(finalDC,lppt3.color);
                                    bcolor = lppt3.color;
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                        op_i += pRecord.wordCount;
                        break;
                    case 38: {
                        // 32-bit pen records name their slot explicitly instead of taking the
                        // lowest free one. A slot outside the table yields a detached entry, and
                        // the pen is dropped.
                        int slot = SnbdUtil.swapInt(readInt(hrRead));
                        CompositeRecord entry = slotAt(lpres, slot);
                        entry.type = 1;
                        entry.pointRecord = new PointRecord();
                        PointRecord lppt2 = entry.pointRecord;
                        lppt2.point = new Point();
                        // Flags, a point and a color, each 32 bits. Unlike the 16-bit pen, the
                        // point is stored unmapped.
                        lppt2.flags = SnbdUtil.swapInt(readInt(hrRead));
                        lppt2.point.x = SnbdUtil.swapInt(readInt(hrRead));
                        lppt2.point.y = SnbdUtil.swapInt(readInt(hrRead));
                        lppt2.color = SnbdUtil.swapInt(readInt(hrRead));
                        op_i += pRecord.wordCount;
                        break;
                    }
                    case 39: {
                        // A brush at an explicit slot: mode, color and an extra value, each 32
                        // bits.
                        int slot = SnbdUtil.swapInt(readInt(hrRead));
                        CompositeRecord entry = slotAt(lpres, slot);
                        entry.type = 2;
                        entry.tripleRecord = new TripleIntRecord();
                        TripleIntRecord lppt3 = entry.tripleRecord;
                        lppt3.mode = SnbdUtil.swapInt(readInt(hrRead));
                        lppt3.color = SnbdUtil.swapInt(readInt(hrRead));
                        lppt3.extra = SnbdUtil.swapInt(readInt(hrRead));
                        op_i += pRecord.wordCount;
                        break;
                    }
                    case 40:
                        interalRecord[0] = SnbdUtil.swapInt(readInt(hrRead));
                        // Frees the named slot; an index outside the table changes nothing.
                        slotAt(lpres, interalRecord[0]).type = -1;
                        op_i += pRecord.wordCount;
                        break;
                    case 42: {
                        for (int i = 0; i < j; i++) {
                            interalRecord[i] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        // Parameters 0 and 1 give the oval's origin corner and 2 and 3 the
                        // opposite corner, each narrowed to short and mapped without the world
                        // transform. The oval is drawn at once even while a path is open.
                        int w0 = scaleX((short) interalRecord[2], baseExtX, windowExtX, windowOrgX, xoffs, cx, layout.left)
                                - scaleX((short) interalRecord[0], baseExtX, windowExtX, windowOrgX, xoffs, cx, layout.left);
                        int h0 = scaleY((short) interalRecord[3], baseExtY, windowExtY, windowOrgY, yoffs, cy, layout.top)
                                - scaleY((short) interalRecord[1], baseExtY, windowExtY, windowOrgY, yoffs, cy, layout.top);
                        if (1 == fillRemember) {
                            setPenColor(finalDC,bcolor);
                            finalDC.fillOval(scaleX((short) interalRecord[0], baseExtX, windowExtX, windowOrgX, xoffs, cx, layout.left),
                                    scaleY((short) interalRecord[1], baseExtY, windowExtY, windowOrgY, yoffs, cy, layout.top), w0, h0);
                        }
                        setPenColor(finalDC,clr_bkg);
                        finalDC.drawOval(scaleX((short) interalRecord[0], baseExtX, windowExtX, windowOrgX, xoffs, cx, layout.left),
                                scaleY((short) interalRecord[1], baseExtY, windowExtY, windowOrgY, yoffs, cy, layout.top), w0, h0);
                        op_i += pRecord.wordCount;
                        break;
                    }
                    case 43: {
                        for (int i = 0; i < j; i++) {
                            interalRecord[i] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        int w0 = scaleX((short) interalRecord[2], baseExtX, windowExtX, windowOrgX, xoffs, cx, layout.left)
                                - scaleX((short) interalRecord[0], baseExtX, windowExtX, windowOrgX, xoffs, cx, layout.left);
                        int h0 = scaleY((short) interalRecord[3], baseExtY, windowExtY, windowOrgY, yoffs, cy, layout.top)
                                - scaleY((short) interalRecord[1], baseExtY, windowExtY, windowOrgY, yoffs, cy, layout.top);
                        // Rectangles are drawn only outside a path; inside one they are skipped,
                        // not added to it.
                        if (0 == pathActive) {
                            if (1 == fillRemember) {
                                setPenColor(finalDC,bcolor);
                                finalDC.fillRect(scaleX((short) interalRecord[0], baseExtX, windowExtX, windowOrgX, xoffs, cx, layout.left),
                                        scaleY((short) interalRecord[1], baseExtY, windowExtY, windowOrgY, yoffs, cy, layout.top), w0, h0);
                            }
                            setPenColor(finalDC,clr_bkg);
                            finalDC.drawRect(scaleX((short) interalRecord[0], baseExtX, windowExtX, windowOrgX, xoffs, cx, layout.left),
                                    scaleY((short) interalRecord[1], baseExtY, windowExtY, windowOrgY, yoffs, cy, layout.top), w0, h0);
                        }
                        op_i += pRecord.wordCount;
                        break;
                    }
                    case 44: {
                        for (int i = 0; i < j; i++) {
                            interalRecord[i] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        int w0 = scaleX((short) interalRecord[2], baseExtX, windowExtX, windowOrgX, xoffs, cx, layout.left)
                                - scaleX((short) interalRecord[0], baseExtX, windowExtX, windowOrgX, xoffs, cx, layout.left);
                        int h0 = scaleY((short) interalRecord[3], baseExtY, windowExtY, windowOrgY, yoffs, cy, layout.top)
                                - scaleY((short) interalRecord[1], baseExtY, windowExtY, windowOrgY, yoffs, cy, layout.top);
                        if (0 == pathActive) {
                            if (1 == fillRemember) {
                                setPenColor(finalDC,bcolor);
                                // Parameters 4 and 5 are mapped as positions, with origin and
                                // offset, and passed as the arc width and height.
                                finalDC.fillRoundRect(scaleX((short) interalRecord[0], baseExtX, windowExtX, windowOrgX, xoffs, cx, layout.left),
                                        scaleY((short) interalRecord[1], baseExtY, windowExtY, windowOrgY, yoffs, cy, layout.top), w0, h0,
                                        scaleX((short) interalRecord[4], baseExtX, windowExtX, windowOrgX, xoffs, cx, layout.left),
                                        scaleY((short) interalRecord[5], baseExtY, windowExtY, windowOrgY, yoffs, cy, layout.top));
                            }
                            setPenColor(finalDC,clr_bkg);
                            finalDC.drawRoundRect(scaleX((short) interalRecord[0], baseExtX, windowExtX, windowOrgX, xoffs, cx, layout.left),
                                    scaleY((short) interalRecord[1], baseExtY, windowExtY, windowOrgY, yoffs, cy, layout.top), w0, h0,
                                    scaleX((short) interalRecord[4], baseExtX, windowExtX, windowOrgX, xoffs, cx, layout.left),
                                    scaleY((short) interalRecord[5], baseExtY, windowExtY, windowOrgY, yoffs, cy, layout.top));
                        }
                        op_i += pRecord.wordCount;
                        break;
                    }
                    // Types 45 to 48 are read in full and ignored.
                    case 45:
                        for (int i = 0; i < j; i++) {
                            interalRecord[i] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        op_i += pRecord.wordCount;
                        break;
                    case 46:
                        for (int i = 0; i < j; i++) {
                            interalRecord[i] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        op_i += pRecord.wordCount;
                        break;
                    case 47:
                        for (int i = 0; i < j; i++) {
                            interalRecord[i] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        op_i += pRecord.wordCount;
                        break;
                    case 48:
                        for (int i = 0; i < j; i++) {
                            interalRecord[i] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        op_i += pRecord.wordCount;
                        break;
                    case 49:
                        for (int i = 0; i < j; i++) {
                            interalRecord[i] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        // Fills the lowest free slot with a type 3 placeholder that no select
                        // branch handles.
                        slotAt(lpres, findFreeSlot(lpres)).type = 3;
                        op_i += pRecord.wordCount;
                        break;
                    // Only op_i moves; nothing is read.
                    case 52:
                        op_i += pRecord.wordCount;
                        break;
                    case 53:
                        // Reads three 32-bit values and draws nothing.
                        SnbdUtil.swapInt(readInt(hrRead));
                        interalRecord[0] = SnbdUtil.swapInt(readInt(hrRead));
                        interalRecord[1] = SnbdUtil.swapInt(readInt(hrRead));
                        op_i += pRecord.wordCount;
                        break;
                    case 54: {
                        // Line-to: the end point is transformed, narrowed to short and mapped.
                        interalRecord[0] = SnbdUtil.swapInt(readInt(hrRead));
                        interalRecord[1] = SnbdUtil.swapInt(readInt(hrRead));
                        short sx = (short) (int) (interalRecord[0] * aMatrix4b.scaleX + interalRecord[1] * aMatrix4b.shearX + aMatrix4b.translateX);
                        short sy = (short) (int) (interalRecord[0] * aMatrix4b.shearY + interalRecord[1] * aMatrix4b.scaleY + aMatrix4b.translateY);
                        int lineX = scaleX(sx, baseExtX, windowExtX, windowOrgX, xoffs, cx, layout.left);
                        int lineY = scaleY(sy, baseExtY, windowExtY, windowOrgY, yoffs, cy, layout.top);
                        // Outside a path, a line is drawn from the current point in the pen color.
                        if (0 == pathActive) {
                            setPenColor(finalDC,clr_bkg);
                            finalDC.drawLine(tp.x, tp.y, lineX, lineY);
                        }
                        tp.x = lineX;
                        tp.y = lineY;
                        // Inside a path the line is added only if the path already has a current
                        // point. The current point moves in both cases.
                        if (1 == pathActive && null != path.getCurrentPoint()) {
                            path.lineTo(lineX, lineY);
                        }
                        op_i += pRecord.wordCount;
                        break;
                    }
                    case 59:
                        for (int i = 0; i < j; i++) {
                            interalRecord[i] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        // Begin-path: discards any earlier path and switches shape records to
                        // adding points instead of drawing.
                        path.reset();
                        pathActive = 1;
                        op_i += pRecord.wordCount;
                        break;
                    case 60:
                        for (int i = 0; i < j; i++) {
                            interalRecord[i] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        // Closes the last figure and stops collecting. The path is kept for a
                        // later fill or stroke record.
                        path.closePath();
                        pathActive = 0;
                        op_i += pRecord.wordCount;
                        break;
                    case 61:
                        for (int i = 0; i < j; i++) {
                            interalRecord[i] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        // Closes the current figure, and collecting goes on.
                        path.closePath();
                        op_i += pRecord.wordCount;
                        break;
                    case 62:
                        for (int i = 0; i < j; i++) {
                            interalRecord[i] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        // Paints the path in the brush color and empties it; an empty path is left
                        // alone. The brush color stays current afterwards.
                        setPenColor(finalDC,bcolor);
                        if (null != path.getCurrentPoint()) {
                            path.closePath();
                            finalDC.fill(path);
                            path.reset();
                        }
                        op_i += pRecord.wordCount;
                        break;
                    case 63:
                        for (int i = 0; i < j; i++) {
                            interalRecord[i] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        if (null != path.getCurrentPoint()) {
                            // Draws the outline in the pen color, then fills in the brush color on
                            // top, so the fill covers the inner half of the stroke. The path is
                            // emptied afterwards.
                            path.closePath();
                            setPenColor(finalDC,clr_bkg);
                            finalDC.draw(path);
                            setPenColor(finalDC,bcolor);
                            finalDC.fill(path);
                            path.reset();
                        }
                        op_i += pRecord.wordCount;
                        break;
                    case 64:
                        for (int i = 0; i < j; i++) {
                            interalRecord[i] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        // Draws the path in the pen color and keeps it, so a later fill can still
                        // use it.
                        setPenColor(finalDC,clr_bkg);
                        if (null != path.getCurrentPoint()) {
                            setPenColor(finalDC,clr_bkg);
                            finalDC.draw(path);
                        }
                        op_i += pRecord.wordCount;
                        break;
                    case 65:
                        for (int i = 0; i < j; i++) {
                            interalRecord[i] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        op_i += pRecord.wordCount;
                        break;
                    case 66:
                        for (int i = 0; i < j; i++) {
                            interalRecord[i] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        op_i += pRecord.wordCount;
                        break;
                    case 68:
                        for (int i = 0; i < j; i++) {
                            interalRecord[i] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        // Empties the path and stops collecting.
                        path.reset();
                        pathActive = 0;
                        op_i += pRecord.wordCount;
                        break;
                    case 76:
                        for (int i = 0; i < j; i++) {
                            interalRecord[i] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        op_i += pRecord.wordCount;
                        break;
                    case 80: {
                        // Reads exactly 18 parameters. 0 and 1 give the destination x and y, and
                        // the differences of 4 and 2 and of 5 and 3 give the raw width and height.
                        for (int i = 0; i < 18; i++) {
                            interalRecord[i] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        Rectangle srcbbox = new Rectangle();
                        srcbbox.x = scaleX((short) interalRecord[0], baseExtX, windowExtX, windowOrgX, xoffs, cx, layout.left);
                        srcbbox.y = scaleY((short) interalRecord[1], baseExtY, windowExtY, windowOrgY, yoffs, cy, layout.top);
                        srcbbox.width = interalRecord[4] - interalRecord[2];
                        srcbbox.height = interalRecord[5] - interalRecord[3];
                        int len = pRecord.wordCount - 44;
                        byte[] pFont_tbuf = new byte[len];
                        for (int i = 0; i < len; i++) {
                            pFont_tbuf[i] = readByte(hrRead);
                        }
                        // The copied bytes are wrapped in a DataInputStream and decoded from
                        // offset 0.
                        decodeResult = lpImage.IMG_decompress_bitmap(new DataInputStream(new ByteArrayInputStream(pFont_tbuf)), 0);
                        if (decodeResult >= 0) {
                            lpImage.IMG_display_bitmap(finalDC, srcbbox.x, srcbbox.y, srcbbox.width, srcbbox.height);
                            decodeResult = -1;
                        }
                        op_i += pRecord.wordCount;
                        break;
                    }
                    case 81: {
                        for (int i = 0; i < 18; i++) {
                            interalRecord[i] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        Rectangle srcbbox = new Rectangle();
                        // Parameters 4 and 5 are the destination corner and 16 and 17 its width
                        // and height. Both corners go through the transform and are mapped with
                        // prevExt, the extent before the last record 11.
                        srcbbox.x = scaleX((short) (int) (interalRecord[4] * aMatrix4b.scaleX + interalRecord[4] * aMatrix4b.shearX + aMatrix4b.translateX),
                                baseExtX, prevExtX, windowOrgX, xoffs, cx, layout.left);
                        srcbbox.y = scaleY((short) (int) (interalRecord[5] * aMatrix4b.shearY + interalRecord[5] * aMatrix4b.scaleY + aMatrix4b.translateY),
                                baseExtY, prevExtY, windowOrgY, yoffs, cy, layout.top);
                        srcbbox.width = scaleX((short) (int) ((interalRecord[4] + interalRecord[16]) * aMatrix4b.scaleX
                                + (interalRecord[4] + interalRecord[16]) * aMatrix4b.shearX + aMatrix4b.translateX),
                                baseExtX, prevExtX, windowOrgX, xoffs, cx, layout.left);
                        srcbbox.height = scaleY((short) (int) ((interalRecord[5] + interalRecord[17]) * aMatrix4b.shearY
                                + (interalRecord[5] + interalRecord[17]) * aMatrix4b.scaleY + aMatrix4b.translateY),
                                baseExtY, prevExtY, windowOrgY, yoffs, cy, layout.top);
                        // The mapped far corner minus the mapped near corner gives the drawn size;
                        // example: x 0 and width 100 with a 1:1 mapping give 100 - 0 = 100.
                        srcbbox.width -= srcbbox.x;
                        srcbbox.height -= srcbbox.y;
                        // The image bytes follow the 8-byte header and the 72 bytes of the 18
                        // parameters: size - 80.
                        int len = pRecord.wordCount - 80;
                        byte[] pFont_tbuf;
                        try {
                            // 100 spare bytes are added to the buffer. If the allocation fails,
                            // the image bytes are skipped with a relative seek and playback goes
                            // on with the next record.
                            pFont_tbuf = new byte[len + 100];
                        } catch (Throwable e) {
                            seekTo(hrRead, len, 1);
                            op_i += pRecord.wordCount;
                            continue;
                        }
                        readBytes(hrRead, pFont_tbuf, 0, len);
                        if (pFont_tbuf[14] == 32) {
                            pFont_tbuf[16] = -56;
                        }
                        // Decoding is skipped when parameter 15 equals 15597702. decodeResult is
                        // then negative from its start or a reset, so nothing is drawn.
                        if (interalRecord[15] != 15597702) {
                            decodeResult = lpImage.IMG_decompress_bitmap(new DataInputStream(new ByteArrayInputStream(pFont_tbuf)),
                                    0);
                        }
                        // When parameter 15 equals 8913094, the bitmap is drawn in XOR mode
                        // against white.
                        if (interalRecord[15] == 8913094) {
                            finalDC.setXORMode(Color.white);
                        }
                        if (decodeResult >= 0) {
                            lpImage.IMG_display_bitmap(finalDC, srcbbox.x, srcbbox.y, srcbbox.width, srcbbox.height);
                            decodeResult = -1;
                        }
                        // Paint mode is restored in every case, so XOR never reaches later
                        // records.
                        finalDC.setPaintMode();
                        op_i += pRecord.wordCount;
                        break;
                    }
                    case 82: {
                        // A 32-bit font at an explicit slot: the slot index, five 32-bit fields,
                        // eight single bytes and a 32-character face name, 96 bytes in all.
                        int slot = SnbdUtil.swapInt(readInt(hrRead));
                        CompositeRecord entry = slotAt(lpres, slot);
                        entry.type = 0;
                        entry.blockRecord = new ByteBlockRecord();
                        ByteBlockRecord pFont2 = entry.blockRecord;
                        pFont2.fontSize = SnbdUtil.swapInt(readInt(hrRead));
                        if (pFont2.fontSize > Integer.MAX_VALUE) {
                            pFont2.fontSize -= -1;
                        }
                        pFont2.width = SnbdUtil.swapInt(readInt(hrRead));
                        pFont2.escapement = SnbdUtil.swapInt(readInt(hrRead));
                        pFont2.angle = SnbdUtil.swapInt(readInt(hrRead)) / 10;
                        pFont2.weight = SnbdUtil.swapInt(readInt(hrRead));
                        pFont2.italic = readByte(hrRead);
                        pFont2.underline = readByte(hrRead);
                        pFont2.strikeOut = readByte(hrRead);
                        pFont2.charSet = readByte(hrRead);
                        pFont2.outPrecision = readByte(hrRead);
                        pFont2.clipPrecision = readByte(hrRead);
                        pFont2.quality = readByte(hrRead);
                        pFont2.pitchAndFamily = readByte(hrRead);
                        // the face name is stored as 16-bit characters, only the low byte is kept
                        for (int i = 0; i < 32; i++) {
                            pFont2.fontName[i] = readByte(hrRead);
                            readByte(hrRead);
                        }
                        // The height is mapped horizontally as a size and its sign is dropped, as
                        // for 16-bit fonts.
                        pFont2.fontSize = scaleX((short) pFont2.fontSize, baseExtX, windowExtX, 0, 0, cx, 0);
                        if (0 > pFont2.fontSize) {
                            pFont2.fontSize *= -1;
                        }
                        // Skips the rest of the record: 96 parameter bytes have been read, and 4 *
                        // j is the parameter total. Example: size 332 gives j 81, so 324 - 96 =
                        // 228 bytes are skipped.
                        for (int i = 96; i < 4 * j; i++) {
                            readByte(hrRead);
                        }
                        op_i += pRecord.wordCount;
                        break;
                    }
                    case 83:
                        for (int i = 0; i < j; i++) {
                            interalRecord[i] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        op_i += pRecord.wordCount;
                        break;
                    case 84: {
                        // Text: seven 32-bit values are read and dropped, then the reference x and
                        // y, then the character count.
                        for (int i = 0; i < 7; i++) {
                            interalRecord[0] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        int textX = scaleX((short) SnbdUtil.swapInt(readInt(hrRead)), baseExtX, windowExtX, windowOrgX, xoffs, cx, layout.left);
                        int textY = scaleY((short) SnbdUtil.swapInt(readInt(hrRead)), baseExtY, windowExtY, windowOrgY, yoffs, cy, layout.top);
                        // The ascent shift works as in the 16-bit text record.
                        if (8 != bkmode && 24 != bkmode) {
                            textY += finalDC.getFontMetrics().getAscent();
                        }
                        int len = SnbdUtil.swapInt(readInt(hrRead));
                        // The fixed fields take 17 of the j parameters (7 + 2 + 1 + 7); the j left
                        // covers the string and any trailing data.
                        j -= 17;
                        for (int i = 0; i < 7; i++) {
                            interalRecord[0] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        char[] chars = new char[len + 3];
                        // Each character is one 16-bit unit.
                        for (int i = 0; i < len; i++) {
                            chars[i] = (char) SnbdUtil.swapShort(readShort(hrRead));
                        }
                        setPenColor(finalDC,textColor);
                        finalDC.drawString(new String(chars, 0, len), textX, textY);
                        setPenColor(finalDC,clr_bkg);
                        // Skips what is left of the record. Example: size 100 gives j 23, leaving
                        // 6 parameters (24 bytes) after the fixed fields; with 5 characters, 10
                        // bytes are read and 14 skipped.
                        seekTo(hrRead, j * 4 - len * 2, 1);
                        op_i += pRecord.wordCount;
                        break;
                    }
                    // Cubic Bezier with 16-bit points: a 16-byte box that is read but not used, a
                    // count, then count x, y pairs.
                    case 85: {
                        Rectangle bbox = new Rectangle();
                        bbox.x = SnbdUtil.swapInt(readInt(hrRead));
                        bbox.y = SnbdUtil.swapInt(readInt(hrRead));
                        bbox.width = SnbdUtil.swapInt(readInt(hrRead));
                        bbox.height = SnbdUtil.swapInt(readInt(hrRead));
                        int count = SnbdUtil.swapInt(readInt(hrRead));
                        int[] xs = new int[count];
                        int[] ys = new int[count];
                        for (int i = 0; i < count; i++) {
                            short px = SnbdUtil.swapShort(readShort(hrRead));
                            short py = SnbdUtil.swapShort(readShort(hrRead));
                            short sx = (short) (int) (px * aMatrix4b.scaleX + py * aMatrix4b.shearX + aMatrix4b.translateX);
                            short sy = (short) (int) (px * aMatrix4b.shearY + py * aMatrix4b.scaleY + aMatrix4b.translateY);
                            xs[i] = scaleX(sx, baseExtX, windowExtX, windowOrgX, xoffs, cx, layout.left);
                            ys[i] = scaleY(sy, baseExtY, windowExtY, windowOrgY, yoffs, cy, layout.top);
                        }
                        // Each curve record builds its own curve with the current winding rule.
                        GeneralPath curve = new GeneralPath(windingRule);
                        // The first point is the start, and each following group of three gives
                        // two control points and an end point, so count is expected to be 1 + 3n.
                        // Example: 7 points make two curves.
                        curve.moveTo(xs[0], ys[0]);
                        if (1 == pathActive && null == path.getCurrentPoint()) {
                            path.moveTo(xs[0], ys[0]);
                        }
                        // each Bezier segment takes three points
                        for (int i = 1; i < count; i += 3) {
                            curve.curveTo(xs[i], ys[i], xs[i + 1], ys[i + 1], xs[i + 2], ys[i + 2]);
                            if (1 == pathActive) {
                                path.curveTo(xs[i], ys[i], xs[i + 1], ys[i + 1], xs[i + 2], ys[i + 2]);
                            }
                        }
                        // Outside a path, the curve is filled in the brush color whatever
                        // fillRemember holds, then outlined in the pen color.
                        if (0 == pathActive) {
                            setPenColor(finalDC,bcolor);
                            finalDC.fill(curve);
                            setPenColor(finalDC,clr_bkg);
                            finalDC.draw(curve);
                        }
                        op_i += pRecord.wordCount;
                        break;
                    }
                    // Closed polygon with 16-bit points after a 16-byte box; its last point
                    // becomes the current point.
                    case 86: {
                        Rectangle bbox = new Rectangle();
                        bbox.x = SnbdUtil.swapInt(readInt(hrRead));
                        bbox.y = SnbdUtil.swapInt(readInt(hrRead));
                        bbox.width = SnbdUtil.swapInt(readInt(hrRead));
                        bbox.height = SnbdUtil.swapInt(readInt(hrRead));
                        int count = SnbdUtil.swapInt(readInt(hrRead));
                        int[] xs = new int[count];
                        int[] ys = new int[count];
                        for (int i = 0; i < count; i++) {
                            short px = SnbdUtil.swapShort(readShort(hrRead));
                            short py = SnbdUtil.swapShort(readShort(hrRead));
                            xs[i] = scaleX((short) (int) (px * aMatrix4b.scaleX + py * aMatrix4b.shearX + aMatrix4b.translateX),
                                    baseExtX, windowExtX, windowOrgX, xoffs, cx, layout.left);
                            ys[i] = scaleY((short) (int) (px * aMatrix4b.shearY + py * aMatrix4b.scaleY + aMatrix4b.translateY),
                                    baseExtY, windowExtY, windowOrgY, yoffs, cy, layout.top);
                            if (1 == pathActive) {
                                if (i == 0 && null == path.getCurrentPoint()) {
                                    path.moveTo(xs[i], ys[i]);
                                } else {
                                    path.lineTo(xs[i], ys[i]);
                                }
                            }
                        }
                        tp.x = xs[count - 1];
                        tp.y = ys[count - 1];
                        if (1 == fillRemember && 0 == pathActive) {
                            setPenColor(finalDC,bcolor);
                            finalDC.fillPolygon(xs, ys, count);
                        }
                        if (0 == pathActive) {
                            setPenColor(finalDC,clr_bkg);
                            finalDC.drawPolygon(xs, ys, count);
                        }
                        op_i += pRecord.wordCount;
                        break;
                    }
                    // Open polyline with 16-bit points; the spare array slot is not drawn.
                    case 87: {
                        Rectangle bbox = new Rectangle();
                        bbox.x = SnbdUtil.swapInt(readInt(hrRead));
                        bbox.y = SnbdUtil.swapInt(readInt(hrRead));
                        bbox.width = SnbdUtil.swapInt(readInt(hrRead));
                        bbox.height = SnbdUtil.swapInt(readInt(hrRead));
                        int count = SnbdUtil.swapInt(readInt(hrRead));
                        int[] xs = new int[count + 1];
                        int[] ys = new int[count + 1];
                        for (int i = 0; i < count; i++) {
                            short px = SnbdUtil.swapShort(readShort(hrRead));
                            short py = SnbdUtil.swapShort(readShort(hrRead));
                            xs[i] = scaleX((short) (int) (px * aMatrix4b.scaleX + py * aMatrix4b.shearX + aMatrix4b.translateX),
                                    baseExtX, windowExtX, windowOrgX, xoffs, cx, layout.left);
                            ys[i] = scaleY((short) (int) (px * aMatrix4b.shearY + py * aMatrix4b.scaleY + aMatrix4b.translateY),
                                    baseExtY, windowExtY, windowOrgY, yoffs, cy, layout.top);
                            if (1 == pathActive) {
                                if (i == 0 && null == path.getCurrentPoint()) {
                                    path.moveTo(xs[i], ys[i]);
                                } else {
                                    path.lineTo(xs[i], ys[i]);
                                }
                            }
                        }
                        tp.x = xs[count - 1];
                        tp.y = ys[count - 1];
                        if (0 == pathActive) {
                            setPenColor(finalDC,clr_bkg);
                            finalDC.drawPolyline(xs, ys, count);
                        }
                        op_i += pRecord.wordCount;
                        break;
                    }
                    // Bezier-to with 16-bit points: the curve starts at the current point, and
                    // each three points form one segment, so count is expected to be a multiple of
                    // 3.
                    case 88: {
                        Rectangle bbox = new Rectangle();
                        bbox.x = SnbdUtil.swapInt(readInt(hrRead));
                        bbox.y = SnbdUtil.swapInt(readInt(hrRead));
                        bbox.width = SnbdUtil.swapInt(readInt(hrRead));
                        bbox.height = SnbdUtil.swapInt(readInt(hrRead));
                        int count = SnbdUtil.swapInt(readInt(hrRead));
                        int[] xs = new int[count + 1];
                        int[] ys = new int[count + 1];
                        for (int i = 0; i < count; i++) {
                            short px = SnbdUtil.swapShort(readShort(hrRead));
                            short py = SnbdUtil.swapShort(readShort(hrRead));
                            short sx = (short) (int) (px * aMatrix4b.scaleX + py * aMatrix4b.shearX + aMatrix4b.translateX);
                            short sy = (short) (int) (px * aMatrix4b.shearY + py * aMatrix4b.scaleY + aMatrix4b.translateY);
                            xs[i] = scaleX(sx, baseExtX, windowExtX, windowOrgX, xoffs, cx, layout.left);
                            ys[i] = scaleY(sy, baseExtY, windowExtY, windowOrgY, yoffs, cy, layout.top);
                        }
                        GeneralPath curve = new GeneralPath(windingRule);
                        curve.moveTo(tp.x, tp.y);
                        if (1 == pathActive && null == path.getCurrentPoint()) {
                            path.moveTo(tp.x, tp.y);
                        }
                        for (int i = 0; i < count; i += 3) {
                            curve.curveTo(xs[i], ys[i], xs[i + 1], ys[i + 1], xs[i + 2], ys[i + 2]);
                            if (1 == pathActive) {
                                path.curveTo(xs[i], ys[i], xs[i + 1], ys[i + 1], xs[i + 2], ys[i + 2]);
                            }
                        }
                        // The end point of the last segment becomes the current point.
                        tp.x = xs[count - 1];
                        tp.y = ys[count - 1];
                        if (0 == pathActive) {
                            setPenColor(finalDC,bcolor);
                            finalDC.fill(curve);
                            setPenColor(finalDC,clr_bkg);
                            finalDC.draw(curve);
                        }
                        op_i += pRecord.wordCount;
                        break;
                    }
                    // A polyline from the current point with 16-bit points, like type 6.
                    case 89: {
                        seekTo(hrRead, 16, 1);
                        setPenColor(finalDC,clr_bkg);
                        int count = SnbdUtil.swapInt(readInt(hrRead));
                        int[] xs = new int[count + 1];
                        int[] ys = new int[count + 1];
                        xs[0] = tp.x;
                        ys[0] = tp.y;
                        for (int i = 1; i < count + 1; i++) {
                            // The 16-bit values are widened into the int scratch slots before the
                            // transform.
                            interalRecord[0] = SnbdUtil.swapShort(readShort(hrRead));
                            interalRecord[1] = SnbdUtil.swapShort(readShort(hrRead));
                            short sx = (short) (int) (interalRecord[0] * aMatrix4b.scaleX + interalRecord[1] * aMatrix4b.shearX + aMatrix4b.translateX);
                            short sy = (short) (int) (interalRecord[0] * aMatrix4b.shearY + interalRecord[1] * aMatrix4b.scaleY + aMatrix4b.translateY);
                            xs[i] = scaleX(sx, baseExtX, windowExtX, windowOrgX, xoffs, cx, layout.left);
                            ys[i] = scaleY(sy, baseExtY, windowExtY, windowOrgY, yoffs, cy, layout.top);
                            if (1 == pathActive) {
                                path.lineTo(xs[i], ys[i]);
                            } else {
                                finalDC.drawLine(xs[i - 1], ys[i - 1], xs[i], ys[i]);
                            }
                        }
                        tp.x = xs[count];
                        tp.y = ys[count];
                        op_i += pRecord.wordCount;
                        break;
                    }
                    case 90: {
                        // Several polylines with 16-bit points: a 16-byte box is skipped, then the
                        // polyline count, a total point count that is read and dropped, and one
                        // count per polyline.
                        seekTo(hrRead, 16, 1);
                        int polyCount = SnbdUtil.swapInt(readInt(hrRead));
                        SnbdUtil.swapInt(readInt(hrRead));
                        int[] counts = new int[polyCount];
                        for (int i = 0; i < polyCount; i++) {
                            counts[i] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        for (int i = 0; i < polyCount; i++) {
                            int n = counts[i];
                            int[] xs = new int[n];
                            int[] ys = new int[n];
                            for (int m = 0; m < n; m++) {
                                interalRecord[0] = SnbdUtil.swapShort(readShort(hrRead));
                                interalRecord[1] = SnbdUtil.swapShort(readShort(hrRead));
                                short sx = (short) (int) (interalRecord[0] * aMatrix4b.scaleX + interalRecord[1] * aMatrix4b.shearX + aMatrix4b.translateX);
                                short sy = (short) (int) (interalRecord[0] * aMatrix4b.shearY + interalRecord[1] * aMatrix4b.scaleY + aMatrix4b.translateY);
                                xs[m] = scaleX(sx, baseExtX, windowExtX, windowOrgX, xoffs, cx, layout.left);
                                ys[m] = scaleY(sy, baseExtY, windowExtY, windowOrgY, yoffs, cy, layout.top);
                                if (1 == pathActive) {
                                    if (m == 0 && null == path.getCurrentPoint()) {
                                        path.moveTo(xs[m], ys[m]);
                                    } else {
                                        path.lineTo(xs[m], ys[m]);
                                    }
                                }
                            }
                            if (0 == pathActive) {
                                setPenColor(finalDC,clr_bkg);
                                finalDC.drawPolyline(xs, ys, n);
                            }
                        }
                        op_i += pRecord.wordCount;
                        break;
                    }
                    case 91: {
                        // Several polygons, laid out like type 90. Outside a path each one is
                        // filled if the brush allows and then outlined.
                        seekTo(hrRead, 16, 1);
                        int polyCount = SnbdUtil.swapInt(readInt(hrRead));
                        SnbdUtil.swapInt(readInt(hrRead));
                        int[] counts = new int[polyCount];
                        for (int i = 0; i < polyCount; i++) {
                            counts[i] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        for (int i = 0; i < polyCount; i++) {
                            int n = counts[i];
                            int[] xs = new int[n];
                            int[] ys = new int[n];
                            for (int m = 0; m < n; m++) {
                                interalRecord[0] = SnbdUtil.swapShort(readShort(hrRead));
                                interalRecord[1] = SnbdUtil.swapShort(readShort(hrRead));
                                short sx = (short) (int) (interalRecord[0] * aMatrix4b.scaleX + interalRecord[1] * aMatrix4b.shearX + aMatrix4b.translateX);
                                short sy = (short) (int) (interalRecord[0] * aMatrix4b.shearY + interalRecord[1] * aMatrix4b.scaleY + aMatrix4b.translateY);
                                xs[m] = scaleX(sx, baseExtX, windowExtX, windowOrgX, xoffs, cx, layout.left);
                                ys[m] = scaleY(sy, baseExtY, windowExtY, windowOrgY, yoffs, cy, layout.top);
                                if (1 == pathActive) {
                                    if (m == 0 && null == path.getCurrentPoint()) {
                                        path.moveTo(xs[m], ys[m]);
                                    } else {
                                        path.lineTo(xs[m], ys[m]);
                                    }
                                }
                            }
                            if (1 == fillRemember && 0 == pathActive) {
                                setPenColor(finalDC,bcolor);
                                finalDC.fillPolygon(xs, ys, n);
                            }
                            if (0 == pathActive) {
                                setPenColor(finalDC,clr_bkg);
                                finalDC.drawPolygon(xs, ys, n);
                            }
                        }
                        op_i += pRecord.wordCount;
                        break;
                    }
                    case 95: {
                        // An extended pen at an explicit slot; after the slot index, 16 bytes are
                        // skipped before the flags, point and color.
                        int slot = SnbdUtil.swapInt(readInt(hrRead));
                        seekTo(hrRead, 16, 1);
                        CompositeRecord entry = slotAt(lpres, slot);
                        entry.type = 1;
                        entry.pointRecord = new PointRecord();
                        PointRecord lppt2 = entry.pointRecord;
                        lppt2.point = new Point();
                        lppt2.flags = SnbdUtil.swapInt(readInt(hrRead));
                        lppt2.point.x = SnbdUtil.swapInt(readInt(hrRead));
                        lppt2.point.y = SnbdUtil.swapInt(readInt(hrRead));
                        lppt2.color = SnbdUtil.swapInt(readInt(hrRead));
                        // Skips to the record end. So far 8 header + 4 slot + 16 skipped + 16 read
                        // = 44 = 36 + 8 bytes have been used; example: size 60 skips 16 bytes.
                        seekTo(hrRead, pRecord.wordCount - 36 - 8, 1);
                        op_i += pRecord.wordCount;
                        break;
                    }
                    case 114: {
                        // Reads exactly 25 parameters. 0 and 1 give the destination, 2 and 3 minus
                        // 0 and 1 give a raw size, and parameter 20 is subtracted from the image
                        // length.
                        for (int i = 0; i < 25; i++) {
                            interalRecord[i] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        Rectangle srcbbox = new Rectangle();
                        srcbbox.x = scaleX((short) interalRecord[0], baseExtX, windowExtX, windowOrgX, xoffs, cx, layout.left);
                        srcbbox.y = scaleY((short) interalRecord[1], baseExtY, windowExtY, windowOrgY, yoffs, cy, layout.top);
                        srcbbox.width = interalRecord[2] - interalRecord[0];
                        srcbbox.height = interalRecord[3] - interalRecord[1];
                        int len = pRecord.wordCount - 50 - interalRecord[20];
                        byte[] pFont_tbuf = new byte[len];
                        for (int i = 0; i < len; i++) {
                            pFont_tbuf[i] = readByte(hrRead);
                        }
                        decodeResult = lpImage.IMG_decompress_bitmap(new DataInputStream(new ByteArrayInputStream(pFont_tbuf)), 0);
                        if (decodeResult >= 0) {
                            lpImage.IMG_display_bitmap(finalDC, srcbbox.x, srcbbox.y, srcbbox.width, srcbbox.height);
                            decodeResult = -1;
                        }
                        op_i += pRecord.wordCount;
                        // In array mode this moves the reader to the record end computed from
                        // op_i; in stream mode the index is not used.
                        hrRead.index = op_i;
                        break;
                    }
                    default:
                        // Types not listed are read in full and ignored.
                        for (int i = 0; i < j; i++) {
                            interalRecord[i] = SnbdUtil.swapInt(readInt(hrRead));
                        }
                        op_i += pRecord.wordCount;
                        break;
                }
            }
        }
        // The only return; playback itself reports no error to callers.
        return 0;
    }

    // Reads big-endian values from the byte array, or from the data source when there is no array.
    private static int readInt(ReadTask task) {
        // Stream mode hands the read to the ByteStream; array mode reads four bytes, most
        // significant first.
        int result = 0;
        if (task.payload == null) {
            return task.reader.readInt();
        }
        // With fewer than 4 bytes left, it returns 0 and leaves index where it was, so reads past
        // the end give zeros. Example: bytes 01 02 03 04 give 0x01020304.
        if ((task.index + 3) < task.payload.length) {
            result = (((task.payload[task.index++] & 0xFF) << 8 | task.payload[task.index++] & 0xFF) << 8
                    | task.payload[task.index++] & 0xFF) << 8 | task.payload[task.index++] & 0xFF;
        }
        return result;
    }
    private static short readShort(ReadTask task) {
        short result = 0;
        if (task.payload == null) {
            return task.reader.readShort();
        }
        // The same rule for two bytes: 0x12 0x34 gives 0x1234, and past the end the result is 0
        // and index does not move.
        if ((task.index + 1) < task.payload.length) {
            result = (short) (((task.payload[task.index++] & 0xFF) << 8) | (task.payload[task.index++] & 0xFF));
        }
        return result;
    }
    private static byte readByte(ReadTask task) {
        byte result = 0;
        if (task.payload == null) {
            return task.reader.readByte();
        }
        // Past the end it returns 0, but index still advances, unlike readInt and readShort.
        if (task.index < task.payload.length) {
            result = task.payload[task.index];
        }
        task.index++;
        return result;
    }
    /**
     * Fills count bytes of tmpPayload. Stream mode passes start on; array mode always writes from
     * position 0, which is what every caller here passes, and System.arraycopy throws if fewer
     * than count bytes remain.
     */
    private static int readBytes(ReadTask task, byte[] tmpPayload, int start, int count) {
        if (task.payload == null) {
            return task.reader.readBytesSafe(tmpPayload, start, count);
        }
        System.arraycopy(task.payload, task.index, tmpPayload, 0, count);
        task.index += count;
        return count;
    }
    /**
     * Mode 1 moves relative to the current position, and any other mode sets an absolute one.
     * Returns the new index in array mode and the stream's result otherwise. Array mode makes no
     * range check, so later reads past the end return zeros.
     */
    private static int seekTo(ReadTask task, int offset, int mode) {
        if (task.payload == null) {
            return task.reader.seekSafe(offset, mode);
        }
        if (1 == mode) { // relative
            task.index += offset;
        } else {
            task.index = offset;
        }
        return task.index;
    }

}
