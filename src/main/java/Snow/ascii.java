/*
 * Lays out plain text bytes onto fixed-size pages and draws one selected page, either into a 1-bit
 * image handed to the parent converter or as text records in a metafile byte buffer, and
 * separately counts how many pages the same text fills. Page geometry, font and spacing live in
 * static fields set by configure and read by every entry point, so settings apply to all later
 * calls and the automatically computed point size persists between them. convertStream and
 * renderToBytes read the stream, strip a leading byte-order mark in UTF-8 mode, and pass the bytes
 * to renderPages, which wraps lines, tracks pages and calls drawText for the chosen page only.
 * countPagesInBytes repeats the same line-breaking and page-breaking rules without drawing, so the
 * two loops must change together to keep page counts matching rendered pages.
 */
package Snow;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
* Class for converting PC, Unix and Mac ascii files to 1bpp bitmaps
*/
public class ascii {

// Defaults
public static final int     DEFAULT_XDpi          = 200;
/**
 * Resolution in dots per inch; each 1000ths-of-an-inch value becomes pixels as value * dpi / 1000,
 * so at 200 dpi a 1000 margin is 200 pixels.
 */
public static final int     DEFAULT_YDpi          = 200;
public static final int     DEFAULT_leftMargin    = 1000;       // 1000ths of an inch
public static final int     DEFAULT_rightMargin   = 1000;
public static final int     DEFAULT_topMargin     = 750;
public static final int     DEFAULT_bottomMargin  = 750;
public static final int     DEFAULT_tabStop       = 8;
public static final int     DEFAULT_pageWidth     = 8500;       // 1000ths of an inch
public static final int     DEFAULT_pageHeight    = 11000;
/**
 * A negative size makes renderPages and countPagesInBytes derive the point size from the page
 * height, the margins and linesPerPage.
 */
public static final int     DEFAULT_pointSize     = -1;
public static final int     DEFAULT_charsPerLine  = 80;
public static final int     DEFAULT_linesPerPage  = 60;
public static final boolean DEFAULT_weight        = false;
public static final boolean DEFAULT_italic        = false;
public static final String  DEFAULT_typeFace      = "TimesRoman";
public static final Font    DEFAULT_asciiFont     = null;

/**
 * Extra gap between lines in 1000ths of an inch, converted to pixels with yDpi and added to each
 * line's height.
 */
public static final int     DEFAULT_lineSpacing   = 0;
/**
 * Extra gap per character in 1000ths of an inch, converted with xDpi; any nonzero value makes
 * drawText place characters one at a time.
 */
public static final double  DEFAULT_charSpacing	  = 0.0;

/**
 * One-based number of the page to draw; pages before it are laid out but not drawn.
 */
public static final int     DEFAULT_pageOffset    = 1;

// Configuration variables
static int                  xDpi          = DEFAULT_XDpi;
static int                  yDpi          = DEFAULT_YDpi;
private static int          leftMargin    = DEFAULT_leftMargin;
private static int          rightMargin   = DEFAULT_rightMargin;
private static int          topMargin     = DEFAULT_topMargin;
private static int          bottomMargin  = DEFAULT_bottomMargin;
private static int          tabStop       = DEFAULT_tabStop;
static int                  pageWidth     = DEFAULT_pageWidth;
static int                  pageHeight    = DEFAULT_pageHeight;
/**
 * Overwritten with the computed size when negative, so after the first automatic layout it stays
 * positive and later calls reuse it until configure sets it again.
 */
private static int          pointSize     = DEFAULT_pointSize;
private static int          charsPerLine  = DEFAULT_charsPerLine;
private static int          linesPerPage  = DEFAULT_linesPerPage;
static boolean              weight        = DEFAULT_weight;
static boolean              italic        = DEFAULT_italic;
private static String       typeFace      = DEFAULT_typeFace;
/**
 * Rebuilt from typeFace, the style bits and pointSize at the start of every layout pass.
 */
private static Font         asciiFont     = DEFAULT_asciiFont;

private static int          lineSpacing   = DEFAULT_lineSpacing;
private static double       charSpacing   = DEFAULT_charSpacing;

/**
 * Set by convertStream and renderToBytes before each render; renderPages compares its page counter
 * against it.
 */
private static int          pageOffset    = DEFAULT_pageOffset;

/**
* Conversion tables for high ascii values
*/
static byte highCharMap[] =
{
(byte)176,(byte)176,    // 128 - 129
(byte)39,               // 130
32,
(byte)34,
(byte)46,
32,
32,
(byte)94,
(byte)37,
(byte)83,
(byte)60,
(byte)79,               // 140
(byte)176,
(byte)176,
(byte)176,
(byte)176,              // 144
(byte)39,
(byte)39,
(byte)34,
(byte)34,
(byte)176,              // 149
(byte)45,               // en dash
(byte)45,               // em dash
(byte)126,
(byte)84,
(byte)83,
(byte)62,
(byte)79,               // 156
(byte)176,
(byte)176,
(byte)89,               // YDiaresis
32                      // Nbsp
};

/**
* EBCDIC to ASCII conversion table
*/
static byte codePageTable[] =
{
32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32,
32, 32, 32, (byte)143, 32, 32, 32, 32, 32, 32, 32, 32, 32, 10, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32,
32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 36, 46, 60,
40, 43, 32, 38, 32, 32, 32, 32, 32, 32, 32, 32, 32, 33, 36, 42, 41, 59, 32, 45, 47, 32, 32, 32, 32, 32, 32,
32, 32, 124, 44, 37, 95, 62, 63, 32, 94, 32, 32, 32, 32, 32, 32, 32, 32, 58, 35, 64, 39, 61, 34, 32, 97, 98,
99, 100, 101, 102, 103, 104, 105, 32, 32, 32, 32, 32, 32, 32, 106, 107, 108, 109, 110, 111, 112, 113, 114,
32, 32, 32, 32, 32, 32, 32, 126, 115, 116, 117, 118, 119, 120, 121, 122, 91, 32, 32, 32, 32, 32, 32, (byte)163,
32, 32, 32, 32, 32, 32, 32, 96, 32, 32, 32, 93, 32, 32, 123, 65, 66, 67, 68, 69, 70, 71, 72, 73, 32, 32, 32,
32, 32, 32, (byte)252, 74, 75, 76, 77, 78, 79, 80, 81, 82, 32, 32, 32, 32, 32, 32, 92, 32, 83, 84, 85, 86, 87, 88,
89, 90, 32, 32, 32, 32, 32, 32, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 65, 66, 67, 68, 69, 70
};

/**
 * Largest number of bytes held in memory at once during rendering; longer streams are read in
 * chunks of this size, and arrays get 500 spare bytes beyond the data so look-ahead reads stay
 * inside them.
 */
static int bufferLimit = 500000;

/**
* Master conversion routine
*/
static final int convertStream(int fileType,Snowbnd parent,ByteStream stream)
    {
    Dib             img;
    byte            buffer[];
    int             totalCount;
    int             convertStart;
    int             target;
    int             utf8Mode;

    // UTF-8 mode decides both whether a byte-order mark is stripped here and how renderPages
    // decodes bytes of 0x80 and up.
    utf8Mode = parent.getUtf8Mode();

    img = new Dib();

    // The top bit of fileType selects a page: its low 16 bits are a zero-based page index, so
    // 0x80000002 sets pageOffset to 3 and convertStart to 0. Without the bit the remaining 31 bits
    // are the byte offset where text starts, and page 1 is drawn.
    if((fileType & 0x80000000) != 0)
        {
        pageOffset = (fileType & 0xffff) + 1;
        stream.seekSafe(fileType,0);
        convertStart = 0;
        }
    else
        {
        convertStart = fileType & 0x7fffffff;
        pageOffset = 1;
        }

    img.header = new Dib_Head();

    // Streams under bufferLimit are read whole, less the skipped start bytes; larger ones get a
    // first chunk of bufferLimit bytes and renderPages reads the rest. The 500 spare zero bytes
    // past the data are skipped as nulls by the layout loop.
    if(stream.getLength() < bufferLimit)
        {
        buffer = new byte[stream.getLength() - convertStart + 500];
        stream.readBytesSafe(buffer,0,stream.length - convertStart);
        }
    else
        {
        buffer = new byte[bufferLimit + 500];
        stream.readBytesSafe(buffer,0,bufferLimit);
        }

    // A failed read, reported as lastCount -1, returns -11 without rendering anything.
    if(stream.lastCount == -1)
        {
        return -11;
        }

    // In UTF-8 mode a leading byte-order mark is removed before layout so it is not drawn as text.
    if((utf8Mode == 1) && (buffer.length >= 3))
        {
        int     byte1;
        int     byte2;
        int     byte3;
        byte    swapBuffer[];
        int     i;

        byte1 = 0xff & buffer[0];
        byte2 = 0xff & buffer[1];
        byte3 = 0xff & buffer[2];

        // Three-byte mark: every byte shifts down by three, so the first text byte lands at index
        // 0.
        if((byte1 == 0xef) && (byte2 == 0xbb) && (byte3 == 0xbf))
            {
            swapBuffer = new byte[buffer.length - 3];
            for(i=0 ; i<swapBuffer.length ; i++)
                swapBuffer[i] = buffer[i+3];
            buffer = swapBuffer;
            }
        else if((byte1 == 0xff) && (byte2 == 0xfe))
            {
            // Two-byte FF FE mark: the bytes at offsets 2, 4, 6 and so on are packed into the
            // front of the new array, keeping the first byte of each two-byte unit and dropping
            // the second; the unfilled back half stays zero and is skipped as nulls.
            swapBuffer = new byte[buffer.length - 2];
            for(i=0,target=0 ; i<swapBuffer.length ; i+=2,target++)
                swapBuffer[target] = buffer[i+2];
            buffer = swapBuffer;
            }
        }


    // The length passed is the stream length less the start offset, not the buffer length. With an
    // image supplied the result is 0 on success, -11 when the requested page does not exist, or a
    // negative code from the parent's initFromDib.
    totalCount = renderPages(parent,stream,img,convertStart,buffer,stream.getLength() - convertStart,null);

    return(totalCount);
    }

/**
 * Renders page pageNum + 1 as metafile output instead of a bitmap. outbytes[0] receives the number
 * of bytes written, or -11 when the page lies past the end of the text. The returned array is the
 * whole BitmapRenderer.maxBufferSize buffer, so only its first outbytes[0] bytes are data. Returns
 * null when the stream read fails.
 */
static final byte[] renderToBytes(
Snowbnd         conv,
ByteStream      stream,
int             outbytes[],
int             offsets[],
int             pageNum)
    {
    Dib             img;
    OutputBuffer   outBuffer;
    int             totalCount;
    int             dataStart;
    int             target;
    byte            buffer[];
    int             utf8Mode;

    // A null image makes renderPages take the metafile path, writing records into outBuffer
    // instead of drawing a bitmap.
    img = null;

    utf8Mode = conv.getUtf8Mode();

    pageOffset = pageNum + 1;
    // Text always starts at byte 0 here, so raw mode, which needs a start offset of 75, never
    // applies to metafile output.
    dataStart = 0;
    outBuffer = new OutputBuffer();

    // Reads the stream the same way as convertStream, whole when short and as a first chunk when
    // long, with 500 spare bytes.
    if(stream.getLength() < bufferLimit)
        {
        buffer = new byte[stream.getLength() + 500];
        stream.readBytesSafe(buffer,0,stream.length);
        }
    else
        {
        buffer = new byte[bufferLimit + 500];
        stream.readBytesSafe(buffer,0,bufferLimit);
        }

    if(stream.lastCount == -1)
        {
        return null;
        }

    // Same byte-order mark handling as convertStream, so both outputs lay out identical text.
    if((utf8Mode == 1) && (buffer.length >= 3))
        {
        int     byte1;
        int     byte2;
        int     byte3;
        byte    swapBuffer[];
        int     i;

        byte1 = 0xff & buffer[0];
        byte2 = 0xff & buffer[1];
        byte3 = 0xff & buffer[2];

        if((byte1 == 0xef) && (byte2 == 0xbb) && (byte3 == 0xbf))
            {
            swapBuffer = new byte[buffer.length - 3];
            for(i=0 ; i<swapBuffer.length ; i++)
                swapBuffer[i] = buffer[i+3];
            buffer = swapBuffer;
            }
        else if((byte1 == 0xff) && (byte2 == 0xfe))
            {
            swapBuffer = new byte[buffer.length - 2];
            for(i=0,target=0 ; i<swapBuffer.length ; i+=2,target++)
                swapBuffer[target] = buffer[i+2];
            buffer = swapBuffer;
            }
        }

    // Render text

    totalCount = renderPages(conv,stream,img,dataStart,buffer,stream.getLength(),outBuffer);

    outbytes[0] = totalCount;

    return(outBuffer.buffer);
    }

/**
 * Lays out the text in buffer line by line, counting pages from 1, and draws only page pageOffset,
 * stopping as soon as that page fills. It draws into an offscreen Graphics that is handed to
 * parent when img is non-null, or writes metafile records to outBuffer when img is null. Returns 0
 * or the metafile byte count on success, -11 when the page is not reached, or a negative code from
 * setup.
 */
private static int renderPages(
Snowbnd             parent,
ByteStream          stream,
Dib                 img,
int                 convertStart,
byte                buffer[],
int                 streamLength,
OutputBuffer       outBuffer)
    {
    int             toReturn;
    byte            outData[];
    OffscreenBuffer offImage;
    int             leftMarginPx;
    int             rightMarginPx;
    int             topMarginPx;
    int             bottomMarginPx;
    int             verticalMargins;
    int             horizontalMargins;
    int             pageHeightPx;
    int             lineCount;
    int             pageNum;
    int             lastSpace;
    String          strLine;
    Graphics        offG;
    FontMetrics     fontMetric;
    int             yPos;
    int             target;
    int             streamOffset;
    int             index;
    int             i,c;
    int             dataLength;
    int             tokenStart;
    int             utf8Mode;
    int             pageWidthPx;
    int             lineHeight;
    int             maxLength;
    int             rawMode;

    utf8Mode = parent.getUtf8Mode();

    dataLength = streamLength;

    if(img != null)
        {
        initPalette(img);
        }

    // Compute margins in pixels

    leftMarginPx = (int)(((double)leftMargin * (double)xDpi) / 1000.0);
    // With the defaults at 200 dpi the margins are 200 pixels left and right and 150 top and
    // bottom, and the page is 1700 by 2200 pixels.
    topMarginPx = (int)(((double)topMargin * (double)yDpi) / 1000.0);
    rightMarginPx = (int)(((double)rightMargin * (double)xDpi) / 1000.0);
    bottomMarginPx = (int)(((double)bottomMargin * (double)yDpi) / 1000.0);

    verticalMargins = topMarginPx + bottomMarginPx;
    horizontalMargins = leftMarginPx + rightMarginPx;

    pageWidthPx = (pageWidth * xDpi) / 1000;
    pageHeightPx = (pageHeight * yDpi) / 1000;

    target = 0;

    // Style bits: weight adds 1, the value of Font.BOLD, and italic adds Font.ITALIC; this style
    // is only applied when pointSize is set explicitly.
    if(weight == true)
        target++;
    if(italic == true)
        target += Font.ITALIC;

    // Font setup

    if(pointSize < 0)
        {
        // Automatic sizing divides the printable height by linesPerPage, the two factors of 1000
        // cancelling: with the defaults (2200 - 300) / 60 = 31.67, truncated to 31, and the font
        // is plain regardless of weight and italic.
        pointSize = (int)((((double)pageHeightPx - verticalMargins) * 1000.0) / ((double)linesPerPage * 1000.0));
        asciiFont = new Font(typeFace,Font.PLAIN,pointSize);
        }
    else
        asciiFont = new Font(typeFace,target,pointSize);

    // yPos is the baseline of the current line, 150 + 31 = 181 for the first line with the
    // defaults; it drives the bottom-margin test.
    yPos = topMarginPx + pointSize;
    // Each line advances by the point size plus lineSpacing in pixels; the spacing term uses
    // integer division, so 1000ths of an inch are truncated to whole pixels.
    lineHeight = pointSize + (int)((lineSpacing * yDpi) / 1000 + 0.5);

    // Setup output

    if(img != null)
        {
        // The header is filled before the image is given to initFromDib; a negative result from it
        // is returned before anything is drawn.
        fillBitmapHeader(pageWidthPx, pageHeightPx, img);
        toReturn = parent.initFromDib(img);
        if(toReturn < 0)
            return(toReturn);
        }
    else
        {
        // Metafile output goes to a fresh buffer of BitmapRenderer.maxBufferSize bytes. Its header
        // gives the page size in points as pixels * 72 / dpi, 612 by 792 with the defaults, and
        // the font size as pointSize * 72 / xDpi in integer arithmetic, 11 for a 31-pixel font.
        target = BitmapRenderer.maxBufferSize;
        outData = new byte[target];

        if(outData == null)
            {
            return(-1);
            }

        outBuffer.buffer = outData;
        outBuffer.capacity = target;
        outBuffer.length = 0;

        BitmapRenderer.writeHeader(outBuffer,pageOffset,(float)pageWidthPx * 72.0F / (float)xDpi,(float)pageHeightPx * 72.0F / (float)yDpi,xDpi);
        BitmapRenderer.writeFontHeader(outBuffer,typeFace,pointSize * 72 / xDpi,0,0,0);
        }

    offImage = new OffscreenBuffer();
    // The offscreen Graphics is needed on both paths: it draws the bitmap and also supplies the
    // FontMetrics that drive line wrapping.
    offG = offImage.createGraphics(parent,pageWidthPx,pageHeightPx);

    // Draw paper

    if(img != null)
        {
        // Bitmap pages start as a white fill with black text; the metafile path records black as
        // the text color instead.
        offG.setColor(Color.white);
        offG.fillRect(0,0,pageWidthPx,pageHeightPx);
        offG.setColor(Color.black);
        }
    else
        {
        BitmapRenderer.writeColor(outBuffer,0,0,0);
        }

    offG.setFont(asciiFont);
    fontMetric = offG.getFontMetrics();

    strLine = "";
    lineCount = 0;
    // Right limit for text in pixels; a line wraps once its width plus the left margin reaches
    // maxLength - 1, so with the defaults text may be about 1299 pixels wide.
    maxLength = pageWidthPx - rightMarginPx;
    pageNum = 1;
    // tokenStart is the buffer index where the current output line began and lastSpace the index
    // of its last space; wrapping re-reads the bytes between them to rebuild the line.
    tokenStart = 0;
    lastSpace = 0;
    // streamOffset counts bytes consumed by earlier chunks, and setting it to the stream length
    // ends the loop once the requested page is complete.
    streamOffset = 0;

    // A start offset of 75 disables wrapping, form feeds and high character mapping
    rawMode = 0;
    if(convertStart == 75)
        rawMode = 1;

    for(index = 0 ; (streamOffset + index) < dataLength ; index++)
        {
        // c is a signed byte, so bytes 0x80 and up are negative here; the masks below such as &
        // 0xff and & 0xe0 compare only the low bits.
        c = buffer[index];

        // Tabs, ctrl characters and nulls are not printed, nor is anything past the vertical limit

        if((c != 9) && (c != 26) && (c != 0) &&
           (yPos <= (int)((double)(pageHeightPx - bottomMarginPx))) &&
           (lineCount <= linesPerPage))
            {
            // Check for end of line

            if((c == '\r') || (c == '\n'))
                {
                // pageNum > pageOffset - 1 is the test for the requested page; lines of earlier
                // pages only advance the counters. The y given to drawText is recomputed from
                // lineCount: with the defaults the third line, lineCount 2, sits at 150 + 31 + 62
                // = 243.
                if(pageNum > (pageOffset - 1))
                    {
                    drawText(offG,strLine,leftMarginPx,topMarginPx + pointSize + (lineCount * pointSize) + (lineCount * lineSpacing * yDpi / 1000),fontMetric,rawMode,utf8Mode,img,outBuffer);
                    }
                strLine = "";
                lineCount++;
                yPos += lineHeight;
                // When a break crosses the bottom margin or passes linesPerPage, the requested
                // page is finished and the loop ends, while an earlier page just restarts the
                // counters for the next page.
                if((yPos > (int)((double)(pageHeightPx - bottomMarginPx))) || (lineCount > linesPerPage))
                    {
                    if(pageNum > (pageOffset - 1))
                        {
                        streamOffset = stream.getLength();  // Flag as done
                        }
                    else
                        {
                        pageNum++;
                        yPos = topMarginPx + pointSize;
                        lineCount = 0;
                        }
                    }

                // A CR immediately followed by LF counts as one break: the LF is stepped over so
                // it does not start a second, empty line.
                if(buffer[index] == 13)
                    {
                    if(buffer[index+1] == 10)
                        {
                        index++;
                        }
                    }
                // The next line's bytes begin right after the break, so both markers move past it.
                tokenStart = index + 1;
                lastSpace = index + 1;
                }

            // Check for form-feed character

            else if((c == 12) && (rawMode == 0))
                {
                // A form feed emits the pending text and then ends the page whether or not it is
                // full.
                if(pageNum > (pageOffset - 1))
                    {
                    drawText(offG,strLine,leftMarginPx,topMarginPx + pointSize + (lineCount * pointSize) + (lineCount * lineSpacing * yDpi / 1000),fontMetric,rawMode,utf8Mode,img,outBuffer);
                    }
                strLine = "";
                lineCount++;
                yPos += lineHeight;

                // A form feed always ends the page
                if(pageNum > (pageOffset - 1))
                    {
                    streamOffset = stream.getLength();  // Flag as done
                    }
                else
                    {
                    pageNum++;
                    yPos = topMarginPx + pointSize;
                    lineCount = 0;
                    }
                }
            else
                {
                // Convert char to space for non UTF8 documents

                if((c == 12) && (utf8Mode == 0))
                    c = ' ';
                // A form feed reaches this branch only in raw mode, where it prints as a space
                // unless UTF-8 mode is on; the remaining control bytes below 10 also become
                // spaces.
                if((c & 0xff) < 10)
                    c = ' ';

                if(fontMetric != null)
                    {
                    // The width tested is that of strLine before c is added, so the byte that
                    // overflows is not appended here but is read again after the break. Raw mode
                    // never wraps.
                    if(((fontMetric.stringWidth(strLine) + leftMarginPx) >= (maxLength - 1)) && (rawMode == 0))
                        {
                        // Line is full: emit it up to the last space
                        String partLine;
                        partLine = "";
                        // With no space since the line began, the break falls at the current byte,
                        // cutting the word.
                        if(tokenStart == lastSpace)
                            lastSpace = index;

                        // partLine is rebuilt from the raw bytes rather than taken from strLine,
                        // because strLine also holds text past the last space. This loop reuses
                        // index, so afterwards it points at the break byte.
                        for(index=tokenStart ; index<lastSpace ; index++)
                            {
                            c = buffer[index];

                            if((utf8Mode == 0) || ((c & 0x80) == 0))
                                {
                                c = (char)(buffer[index] & 0xff);
                                partLine += (char)c;
                                }
                            else if(((c & 0xe0) == 0xc0))
                                {
                                c = (char)((char)(c & 0x1f) << 6);
                                index++;
                                c |= (char)(buffer[index] & 0x3f);
                                partLine += (char)c;
                                }
                            else if(((c & 0xf0) == 0xe0))
                                {
                                c = (char)((char)(c & 0xf) << 6);
                                index++;
                                c |= (char)(buffer[index] & 0x3f);
                                c <<= 6;
                                index++;
                                c |= (char)(buffer[index] & 0x3f);
                                partLine += (char)c;
                                }
                            else
                                {
                                c = (char)((char)(c & 7) << 6);
                                index++;
                                c |= (char)(buffer[index] & 0x3f);
                                c <<= 6;
                                index++;
                                c |= (char)(buffer[index] & 0x3f);
                                c <<= 6;
                                index++;
                                c |= (char)(buffer[index] & 0x3f);
                                partLine += (char)c;
                                }
                            }
                        // A space at the break is dropped and scanning resumes after it; any other
                        // byte is kept for the next line by stepping index back one, since the for
                        // loop's index++ then lands on it again. For "ab cd" breaking at the space
                        // at index 2, the next line starts at index 3.
                        if(buffer[index] == 32)
                            {
                            tokenStart = index + 1;
                            lastSpace = index + 1;
                            }
                        else
                            {
                            tokenStart = index;
                            lastSpace = index;
                            index--;
                            }
                        // The rebuilt part is drawn only on the requested page, then the same
                        // bottom-of-page test as for an explicit line break applies.
                        if(pageNum > (pageOffset - 1))
                            {
                            drawText(offG,partLine,leftMarginPx,topMarginPx + pointSize + (lineCount * pointSize) + (lineCount * lineSpacing * yDpi / 1000),fontMetric,rawMode,utf8Mode,img,outBuffer);
                            }
                        yPos += lineHeight;
                        lineCount++;

                        if((yPos > (int)((double)(pageHeightPx - bottomMarginPx))) || (lineCount > linesPerPage))
                            {
                            if(pageNum > (pageOffset - 1))
                                {
                                streamOffset = stream.getLength();  // Flag as done
                                }
                            else
                                {
                                pageNum++;
                                yPos = topMarginPx + pointSize;
                                lineCount = 0;
                                }
                            }
                        strLine = "";   // Reset temp line

                        // Deal with <cr><lf> pairings

                        if(buffer[index] == 13)
                            {
                            if(buffer[index+1] == 10)
                                {
                                index++;
                                tokenStart = index + 1;
                                }
                            }
                        }
                    else
                        {
                        // Only real spaces mark break points; tab expansion does not move
                        // lastSpace.
                        if(c == 32)
                            lastSpace = index;

                        // Handle UTF8 files

                        if((utf8Mode != 0) && ((c & 0xff) >= 128))
                            {
                            // Decodes a UTF-8 sequence by its lead byte, advancing index over the
                            // continuation bytes: a 110xxxxx lead keeps 5 bits, so C3 A9 gives (3
                            // << 6) | 0x29 = 0xE9. A 1110xxxx lead keeps 4 bits plus two 6-bit
                            // groups, any other lead is read as four bytes, and each result is
                            // appended as one char from its low 16 bits.
                            if(((c & 0xe0) == 0xc0))
                                {
                                c = (char)(c & 0x1f) << 6;
                                index++;
                                c |= (char)(buffer[index] & 0x3f);
                                strLine = strLine + (char)(c & 0xffff);
                                }
                            else if(((c & 0xf0) == 0xe0))
                                {
                                c = (char)(c & 0xf) << 6;
                                index++;
                                c |= (char)(buffer[index] & 0x3f);
                                c <<= 6;
                                index++;
                                c |= (char)(buffer[index] & 0x3f);
                                strLine = strLine + (char)(c & 0xffff);
                                }
                            else
                                {
                                c = (char)(c & 7) << 6;
                                index++;
                                c |= (char)(buffer[index] & 0x3f);
                                c <<= 6;
                                index++;
                                c |= (char)(buffer[index] & 0x3f);
                                c <<= 6;
                                index++;
                                c |= (char)(buffer[index] & 0x3f);
                                strLine = strLine + (char)(c & 0xffff);
                                }
                            }
                        else
                            strLine = strLine + (char)(c & 0xff);
                        }
                    }
                }
            }
        else if(c == 9)  // Tabs
            {
            // A tab adds tabStop spaces, 8 by default, whatever the column, and is handled even
            // past the bottom limit since it only changes strLine.
            for(i=0 ; i<tabStop ; i++)
                strLine = strLine + ' ';
            }

        // Get next chunk of data if necessary

        if(dataLength > bufferLimit)
            {
            // Within the last 4800 bytes of a chunk, the tail from the byte just handled is moved
            // to the front and the rest of the buffer is refilled from the stream: at index 495200
            // with the default limit, 4800 bytes are kept and 495200 new ones read. Index becomes
            // 0, so the for loop's index++ resumes at the first unhandled byte, and streamOffset
            // keeps the absolute position for the loop test.
            if(index >= (bufferLimit-4800))
                {
                target = bufferLimit - index;
                System.arraycopy(buffer,index,buffer,0,target);
                stream.readBytesSafe(buffer,target,bufferLimit - target);
                streamOffset += index;
                index = 0;
                lastSpace = index;
                tokenStart = index;
                }
            }
        }

    // Requested page was not reached, or it is the empty page after a break that ended the text

    if((pageNum <= (pageOffset - 1)) || ((pageNum > 1) && (lineCount == 0) && (strLine.length() == 0)))
        {
        // -11 is returned when the page counter never reached pageOffset, or when the requested
        // page is an empty one created by a break at the very end of the text.
        offImage = null;
        return(-11);
        }

    // Mark last page

    if(yPos < (int)((double)(pageHeightPx - bottomMarginPx)))
        {
        // Text still in strLine after the last break is drawn here if the page has room left.
        if(lineCount < linesPerPage)
            {
            if(strLine != "")
                drawText(offG,strLine,leftMarginPx,topMarginPx + pointSize + (lineCount * pointSize) + (lineCount * lineSpacing * yDpi / 1000),fontMetric,rawMode,utf8Mode,img,outBuffer);
            }
        }

    // Flush the output

    if(img != null)
        {
        // The offscreen drawing is handed to the parent through grabImageData and 0 is returned;
        // the metafile path instead closes the buffer with a trailer and returns its length in
        // bytes.
        offImage.grabImageData(parent);
        offImage = null;
        return(0);
        }

    BitmapRenderer.writeTrailer(outBuffer);
    return(outBuffer.length);
    }

/**
* Configure global parameters
*/
static void configure(
int                 xDpi_n,
int                 yDpi_n,
int                 leftMargin_n,
int                 rightMargin_n,
int                 topMargin_n,
int                 bottomMargin_n,
int                 tabStop_n,
int                 pageWidth_n,
int                 pageHeight_n,
int                 pointSize_n,
int                 charsPerLine_n,
int                 linesPerPage_n,
boolean             weight_n,
boolean             italic_n,
String              typeFace_n,
int                 lineSpacing_n,
double              charSpacing_n)
    {
    // Stores each setting in the shared static fields; nothing is recomputed until the next render
    // or count reads them, and a negative pointSize_n restores automatic sizing. asciiFont is not
    // set here because every pass rebuilds it from these fields.
    xDpi = xDpi_n;
    yDpi = yDpi_n;
    leftMargin = leftMargin_n;
    rightMargin = rightMargin_n;
    topMargin = topMargin_n;
    bottomMargin = bottomMargin_n;
    tabStop = tabStop_n;
    pageWidth = pageWidth_n;
    pageHeight = pageHeight_n;
    pointSize = pointSize_n;
    charsPerLine = charsPerLine_n;
    linesPerPage = linesPerPage_n;
    weight = weight_n;
    italic = italic_n;
    lineSpacing = lineSpacing_n;
    charSpacing = charSpacing_n;
    typeFace = typeFace_n;
    }

/**
* Create the palette for our DIBs
*/
private static void initPalette(Dib img)
    {
    // Two-entry palette for the 1-bit image: index 0 is black and index 1 is white, so a 0 bit is
    // a black pixel.
    img.pRgb = new Rgbquad[2];
    img.pRgb[0] = new Rgbquad();
    img.pRgb[1] = new Rgbquad();

    img.pRgb[0].rgbRed = 0;
    img.pRgb[0].rgbGreen = 0;
    img.pRgb[0].rgbBlue = 0;
    img.pRgb[0].rgbReserved = 0;

    img.pRgb[1].rgbRed = (byte)255;
    img.pRgb[1].rgbGreen = (byte)255;
    img.pRgb[1].rgbBlue = (byte)255;
    img.pRgb[1].rgbReserved = 0;
    }

/**
* Fill header structure based on DPI and page size
*/
private static void fillBitmapHeader(int width, int height, Dib image)
    {
    // Image size is the bytes per 1-bit row from SnbdUtil.bytesPerRow times the number of rows; 40
    // is the size of this header structure and compression 0 means uncompressed rows.
    int  dataSize;

    dataSize = SnbdUtil.bytesPerRow(width, 1) * height;

    image.header.biSize          = 40;
    image.header.biWidth         = width;
    image.header.biHeight        = height;
    image.header.biPlanes        = 1;
    image.header.biBitCount      = 1;
    image.header.biCompression   = 0;
    image.header.biSizeImage     = dataSize;
    image.header.biXPelsPerMeter = xDpi;
    image.header.biYPelsPerMeter = yDpi;
    image.header.biClrUsed       = 0;
    image.header.biClrImportant  = 0;
    }

/**
* Draw a line of text, spacing the characters by charSpacing if it is set.
* Without an image the text is written to the output buffer instead.
*/
private static void drawText(
Graphics            g,
String              buffer,
int                 xStart,
int                 yPos,
FontMetrics         fontMetric,
int                 rawMode,
int                 utf8Mode,
Dib                 img,
OutputBuffer       outBuffer)
    {
    // Without an image the line becomes one metafile text record: the String's chars are narrowed
    // to bytes keeping their low 8 bits, the position, width and size are converted with * 72 /
    // xDpi, and the method returns without drawing.
    int             xEnd;
    int             tokenCount;
    int             hardRC;
    int             length;
    byte            buf[];
    char            buf2[];
    int             i;

    xEnd = 0;
    hardRC = 0;

    length = buffer.length();

    if(img == null)
        {
        buf = new byte[length + 2];
        buffer.getBytes(0,length,buf,0);
        BitmapRenderer.writeFontDataRaw(outBuffer,buf,0,(float)((float)xStart * 72.0) / (float)xDpi,
                                        (float)((float)yPos * 72.0) / (float)xDpi,(float)fontMetric.stringWidth(buffer) * 72.0F / (float)xDpi,
                                        (float)pointSize * 72.0F / (float)xDpi,buffer.length());
        return;
        }

    // With no extra character spacing the whole line is drawn in one call; when not in UTF-8 mode,
    // chars 0x91 to 0x97 are first replaced with the codes chosen in the switch.
    if(charSpacing == 0.0)
        {
        buf2 = new char[length+4];
        buf = new byte[length+4];
        buffer.getChars(0,length,buf2,0);

        for(i=0 ; i<length ; i++)
            {
            if(((int)buf2[i] & 0xffff) > 0x90)
                {
                if(((int)buf2[i] & 0xffff) < 0x98)
                    {
                    switch((int)buf2[i] & 0xffff)
                        {
                        case 0x91:
                            hardRC = 39;
                            break;
                        case 0x92:
                            hardRC = 39;
                            break;
                        case 0x93:
                            hardRC = 34;
                            break;
                        case 0x94:
                            hardRC = 34;
                            break;
                        case 0x95:
                            hardRC = 183;
                            break;
                        case 0x96:
                            hardRC = 45;
                            break;
                        case 0x97:
                            hardRC = 45;
                            break;
                        }
                    if(utf8Mode == 0)
                        buf2[i] = (char)hardRC;
                    }
                }
            }

        g.drawChars(buf2,0,length,xStart,yPos);
        return;
        }

    // The spaced path works on bytes, each the low 8 bits of a char, applies the same replacement,
    // and draws every character separately.
    buf2 = new char[1];
    buf = new byte[buffer.length()+4];

    buffer.getBytes(0,buffer.length(),buf,0);

    for(i=0 ; i<length ; i++)
        {
        if(((int)buf[i] & 0xff) > 0x90)
            {
            if(((int)buf[i] & 0xff) < 0x98)
                {
                switch((int)buf[i] & 0xff)
                    {
                    case 0x91:
                        hardRC = 39;
                        break;
                    case 0x92:
                        hardRC = 39;
                        break;
                    case 0x93:
                        hardRC = 34;
                        break;
                    case 0x94:
                        hardRC = 34;
                        break;
                    case 0x95:
                        hardRC = 183;
                        break;
                    case 0x96:
                        hardRC = 45;
                        break;
                    case 0x97:
                        hardRC = 45;
                        break;
                    }
                if(utf8Mode == 0)
                    buf[i] = (byte)(hardRC & 0xff);
                }
            }
        }

    // Each character's x is xStart plus charSpacing in pixels and an advance of 0.608 * pointSize
    // per preceding character: the third character, tokenCount 2, with charSpacing 10 at 200 dpi
    // and size 31 lands at 4 + 37.7, truncated to 41 pixels past xStart.
    for(tokenCount=0 ; tokenCount<buffer.length() ; tokenCount++)
        {
        xEnd = xStart + (int)(tokenCount * charSpacing * xDpi/1000.0 + (double)pointSize * (double)tokenCount * 0.608);

        // Outside raw mode bytes 0x80 to 0xA0 go through highCharMap, whose 33 entries cover
        // exactly that range; bytes already replaced from 0x91 to 0x97 fall outside it and are not
        // mapped again.
        if((rawMode == 0) && (((int)buf[tokenCount] & 0xff) > 0x7f) && (((int)buf[tokenCount] & 0xff) < 0xa1))
            {
            buf[tokenCount] = highCharMap[((int)buf[tokenCount] & 0xff) - 0x80];
            }

        buf2[0] = (char)(buf[tokenCount] & 0xff);
        g.drawChars(buf2,0,1,xEnd,yPos);
        }
    }

/**
* Return the number of pages in a stream
*/
static int countPagesInStream(
ByteStream          stream,
Snowbnd             parent)
    {
    // Reads the whole stream into one buffer, with 500 spare bytes so look-ahead past a final CR
    // stays in range, and counts pages over all of it.
    byte buffer[] = new byte[stream.getLength() + 500];
    stream.readBytesSafe(buffer,0,stream.length);
    return(countPagesInBytes(buffer,stream.getLength(),parent));
    }

/**
 * Runs the same layout as renderPages without drawing and returns the number of pages. It sets
 * pointSize and asciiFont from the shared settings exactly as renderPages does, and uses an
 * offscreen Graphics only for its FontMetrics. pageNum here counts completed pages starting at 0,
 * and raw mode is always off, so every form feed breaks the page and long lines always wrap.
 */
static int countPagesInBytes(
byte                buffer[],
int                 length,
Snowbnd             parent)
    {
    int             totalCount;
    int             leftMarginPx;
    int             rightMarginPx;
    int             topMarginPx;
    int             bottomMarginPx;
    int             verticalMargins;
    int             horizontalMargins;
    int             pageHeightPx;
    int             lineCount;
    int             pageNum;
    int             lastSpace;
    String          strLine;
    Graphics        offG;
    FontMetrics     fontMetric;
    int             yPos;
    int             target;
    int             index;
    int             i,c;
    int             dataLength;
    int             pageWidthPx;
    int             tokenStart;
    int             utf8Mode;
    int             lineHeight;
    int             maxLength;
    int             rawMode;

    utf8Mode = parent.getUtf8Mode();
    dataLength = length;
    rawMode = 0;

    // Compute margins in pixels

    leftMarginPx = (int)(((double)leftMargin * (double)xDpi) / 1000.0);
    topMarginPx = (int)(((double)topMargin * (double)yDpi) / 1000.0);
    rightMarginPx = (int)(((double)rightMargin * (double)xDpi) / 1000.0);
    bottomMarginPx = (int)(((double)bottomMargin * (double)yDpi) / 1000.0);

    verticalMargins = topMarginPx + bottomMarginPx;
    horizontalMargins = leftMarginPx + rightMarginPx;

    pageWidthPx = (pageWidth * xDpi) / 1000;
    pageHeightPx = (pageHeight * yDpi) / 1000;

    target = 0;

    if(weight == true)
        target++;
    if(italic == true)
        target += Font.ITALIC;

    // Font setup

    if(pointSize < 0)
        {
        pointSize = (int)((((double)pageHeightPx - verticalMargins) * 1000.0) / ((double)linesPerPage * 1000.0));
        asciiFont = new Font(typeFace,Font.PLAIN,pointSize);
        }
    else
        asciiFont = new Font(typeFace,target,pointSize);

    yPos = topMarginPx + pointSize;
    lineHeight = pointSize + (int)((lineSpacing * yDpi) / 1000 + 0.5);

    offG = new OffscreenBuffer().createGraphics(parent,pageWidthPx,pageHeightPx);

    offG.setFont(asciiFont);
    fontMetric = offG.getFontMetrics();

    lineCount = 0;
    // This equals renderPages' pageWidthPx - rightMarginPx, as with the defaults (1700 - 200 =
    // 1500).
    maxLength = pageWidthPx - rightMarginPx;
    pageNum = 0;
    tokenStart = 0;
    lastSpace = 0;
    strLine = "";

    // The whole buffer is scanned in one pass, with no chunked reading and no early exit, so every
    // page is counted.
    for(index = 0 ; index<dataLength ; index++)
        {
        c = buffer[index];

        // Tabs, ctrl characters and nulls are not counted, nor is anything past the vertical limit

        if((c != 9) && (c != 26) && (c != 0) &&
           (yPos <= (int)((double)(pageHeightPx - bottomMarginPx))) &&
           (lineCount <= linesPerPage))
            {
            // Check for end of line

            if((c == '\r') || (c == '\n'))
                {
                strLine = "";
                yPos += lineHeight;
                lineCount++;
                // An overflowing line break simply starts the next page; unlike rendering there is
                // no requested page to stop at.
                if((yPos > (int)((double)(pageHeightPx - bottomMarginPx))) || (lineCount > linesPerPage))
                    {
                    pageNum++;
                    yPos = topMarginPx + pointSize;
                    lineCount = 0;
                    }
                if(buffer[index] == 13)
                    {
                    if(buffer[index+1] == 10)
                        {
                        index++;
                        }
                    }
                tokenStart = index + 1;
                lastSpace = index + 1;
                }

            // A form-feed character always starts a new page

            else if((c == 12) && (rawMode == 0))
                {
                // As in renderPages, a form feed breaks the page in every mode.
                strLine = "";
                yPos += lineHeight;
                lineCount++;
                pageNum++;
                yPos = topMarginPx + pointSize;
                lineCount = 0;
                }
            else
                {
                // Convert char to space for non UTF8 documents

                if((c == 12) && (utf8Mode == 0))
                    c = ' ';

                if((c & 0xff) < 10)
                    c = ' ';

                if(fontMetric != null)
                    {
                    if(((fontMetric.stringWidth(strLine) + leftMarginPx) >= (maxLength - 1)) && (rawMode == 0))
                        {
                        // Line is full: break it at the last space
                        String partLine;
                        partLine = "";

                        if(tokenStart == lastSpace)
                            lastSpace = index;

                        for(index=tokenStart ; index<lastSpace ; index++)
                            {
                            c = buffer[index];

                            if((utf8Mode == 0) || ((c & 0xff) < 128))
                                {
                                partLine += (char)(buffer[index] & 0xff);
                                }
                            else if(((c & 0xe0) == 0xc0))
                                {
                                c = (char)(c & 0x1f) << 6;
                                index++;
                                c |= (char)(buffer[index] & 0x3f);
                                partLine += (char)(c & 0xffff);
                                }
                            else if(((c & 0xf0) == 0xe0))
                                {
                                c = (char)(c & 0xf) << 6;
                                index++;
                                c |= (char)(buffer[index] & 0x3f);
                                c <<= 6;
                                index++;
                                c |= (char)(buffer[index] & 0x3f);
                                partLine += (char)(c & 0xffff);
                                }
                            else
                                {
                                c = (char)(c & 7) << 6;
                                index++;
                                c |= (char)(buffer[index] & 0x3f);
                                c <<= 6;
                                index++;
                                c |= (char)(buffer[index] & 0x3f);
                                c <<= 6;
                                index++;
                                c |= (char)(buffer[index] & 0x3f);
                                partLine += (char)(c & 0xffff);
                                }
                            }

                        // As in renderPages, a break space is skipped and any other byte at the
                        // break is read again as the first character of the next line.
                        if(buffer[index] == 32)
                            {
                            tokenStart = index + 1;
                            lastSpace = index + 1;
                            }
                        else
                            {
                            tokenStart = index;
                            lastSpace = index;
                            index--;
                            }
                        yPos += lineHeight;
                        lineCount++;

                        if((yPos > (int)((double)(pageHeightPx - bottomMarginPx))) || (lineCount > linesPerPage))
                            {
                            pageNum++;
                            yPos = topMarginPx + pointSize;
                            lineCount = 0;
                            }
                        strLine = "";   // Reset temp line

                        // Deal with <cr><lf> pairings

                        if(buffer[index] == 13)
                            {
                            if(buffer[index+1] == 10)
                                {
                                index++;
                                }
                            }

                        // After the break handling tokenStart ends at the same byte renderPages
                        // would use: index + 1 after a skipped space or a CR LF pair, and the
                        // break byte itself after the step back.
                        tokenStart = index + 1;
                        }
                    else
                        {
                        if(c == 32)
                            lastSpace = index;

                        // Handle UTF8 files

                        if((utf8Mode != 0) && ((c & 0xff) >= 128))
                            {
                            if(((c & 0xe0) == 0xc0))
                                {
                                c = (char)(c & 0x1f) << 6;
                                index++;
                                c |= (char)(buffer[index] & 0x3f);
                                strLine = strLine + (char)(c & 0xffff);
                                }
                            else if(((c & 0xf0) == 0xe0))
                                {
                                c = (char)(c & 0xf) << 6;
                                index++;
                                c |= (char)(buffer[index] & 0x3f);
                                c <<= 6;
                                index++;
                                c |= (char)(buffer[index] & 0x3f);
                                strLine = strLine + (char)(c & 0xffff);
                                }
                            else
                                {
                                c = (char)(c & 7) << 6;
                                index++;
                                c |= (char)(buffer[index] & 0x3f);
                                c <<= 6;
                                index++;
                                c |= (char)(buffer[index] & 0x3f);
                                c <<= 6;
                                index++;
                                c |= (char)(buffer[index] & 0x3f);
                                strLine = strLine + (char)(c & 0xffff);
                                }
                            }
                        else
                            strLine = strLine + (char)(c & 0xff);
                        }
                    }
                }
            }
        else if(c == 9)  // Tabs
            {
            for(i=0 ; i<tabStop ; i++)
                strLine = strLine + ' ';
            }
        }

    // Adds the page still in progress, unless a break ended the text and left it empty.
    totalCount = pageNum + 1;
    // Text ending with a form feed after one page leaves pageNum 1, lineCount 0 and an empty
    // strLine, so the count is 1, not 2; empty text still counts as one page.
    if((pageNum > 0) && (lineCount == 0) && (strLine.length() == 0))
        totalCount = pageNum;

    return(totalCount);
    }
}
