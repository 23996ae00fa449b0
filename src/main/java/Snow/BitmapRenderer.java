/*
 * Appends drawing records to an OutputBuffer as newline-ended lines, growing its byte array when
 * free space runs low. Almost every record goes through writeLine, which copies a string's bytes
 * after the current length and adds a newline; reserve makes room first for raw payloads such as
 * glyph bytes and image data, which are copied in directly. A buffer whose format is 102 gets SVG
 * header and trailer lines; any other format gets a text stream of slash keywords framed by start
 * and end markers. writeHeader and writeTrailer frame the keyword records written between them.
 */
package Snow;

import java.awt.Rectangle;

class BitmapRenderer {
    public static int maxBufferSize = 1<<18;
    /**
     * 8192 bytes, added once per writeLine growth and added as extra slack in reserve.
     */
    private static  int bufferGrowStep = 1<<13;
    
    /**
     * These codes are matched in writeImage to a /Compression keyword; any other value writes no
     * compression line.
     */
    public static int compressionNone = 0;
    public static int compressionJpeg = 1;
    public static int compressionCcittG4 = 2;
    public static int compressionCcittG3 = 3;
    public static int compressionG32d = 4;
    public static int compressionMmr = 5;
    public static int compressionImage = 6;
    
    static int writeLine(OutputBuffer target, String line) {
        byte temp[] = null;
        
        // Grows by one step when fewer than line length + 128 bytes are free; with capacity 8192,
        // length 8000 and a 100-char line, 8000 > 7964, so capacity becomes 16384.
        if(target.length > ((target.capacity-line.length())-128)) 
        {
            temp = new byte[target.capacity + bufferGrowStep];
            if( temp == null) return -1;
            System.arraycopy(target.buffer, 0, temp, 0, target.length);
            target.buffer = temp;
            target.capacity = target.capacity + bufferGrowStep;
        }

        // This String.getBytes overload keeps only the low eight bits of each char.
        line.getBytes(0, line.length(), target.buffer, target.length);
        target.length += line.length();
        // The newline is counted in length, so each record ends its own line.
        target.buffer[target.length++] = '\n';
        return 0;
    }
    
    // Grows the buffer by size bytes and a step when fewer than size + margin bytes are free.
    static void reserve(OutputBuffer target, int size, int margin) {
        // With capacity 8192, length 1000, size 8000 and margin 128, 1000 > 64, so capacity
        // becomes 8192 + 8000 + 8192 = 24384.
        if(target.length > target.capacity - size - margin) 
        {
            byte[] temp = new byte[target.capacity + size + bufferGrowStep];
            System.arraycopy(target.buffer, 0, temp, 0, target.length);
            target.buffer = temp;
            target.capacity = (target.capacity + size + bufferGrowStep);
        }
    }
    
    static int writeHeader(OutputBuffer target, int format, float pageWidth, float pageHeight, int xdpi) {
        // The SVG branch reads the buffer's own format, width and height; the format and page
        // arguments are not used in this branch.
        if(target.format == 102) 
        {
            writeLine(target, svg_save.headerLines[0]);
            String oss = new String(svg_save.headerLines[1]);
            // The viewbox, built from the buffer's width and height, is joined between the second
            // and third header lines so that all three are written as one line.
            oss += " viewbox=\"0 0 " + target.width + " " + target.height + "\" ";
            oss += new String(svg_save.headerLines[2]);
            return writeLine(target, oss);
        } 
        else 
        {
            // The string is written as is, with four percent signs, because no formatting is
            // applied; the marker is followed by the page width, page height and horizontal dpi,
            // each on its own line.
            writeLine(target, "\n%%%%SOF");
            writeLine(target, "/PageWidth " + pageWidth);
            writeLine(target, "/PageHeight " + pageHeight);
            writeLine(target, "/Xdpi " + xdpi);
        }
        return 0;
    }
    
    static int writeTrailer(OutputBuffer target) {
        if(target.format == 102) 
        {
            // A single </g> is written when groupDepth is nonzero, before the closing svg tag.
            if(target.groupDepth != 0)	
                writeLine(target, "</g>");
            return writeLine(target, "</svg>");
        } 
        else 
        {
            writeLine(target, "\n%%%%EOF");
        }
        return 0;
    }
    // Font handling
    static int writeFontHeader(OutputBuffer target, String fontName, int fontHeight,
            int fontBold, int fontItalic, int fontUnderline) 
    {
        writeLine(target, "/Font");
        // The font name is trimmed before it is written.
        String oss1 = "/FontName " + fontName.trim();
        writeLine(target, oss1);
        oss1 = "/FontHeight " + fontHeight;
        writeLine(target, oss1);
        oss1 = "/FontBold " + fontBold;
        writeLine(target, oss1);
        oss1 = "/FontItalic " + fontItalic;
        writeLine(target, oss1);
        oss1 = "/FontUnderline " + fontUnderline;
        writeLine(target, oss1);

        // Returns the number of bytes used so far rather than a status code.
        return target.length;
    }
    
    static int writeFontMetrics(OutputBuffer target, String fontName, int fontHeight,
            int fontBold, int fontItalic, int fontUnderline, 
            int fontAscent, int fontDescent, Rectangle fontBBox, int[] fontWidths) {
        String oss1;

        writeLine(target, "/Font");

        oss1 = "/FontName " + fontName.trim();
        writeLine(target, oss1);

        oss1 = "/FontHeight " + fontHeight;
        writeLine(target, oss1);

        oss1 = "/FontBold " + fontBold;
        writeLine(target, oss1);

        oss1 = "/FontItalic " + fontItalic;
        writeLine(target, oss1);

        oss1 = "/FontUnderline " + fontUnderline;
        writeLine(target, oss1);

        oss1 = "/FontAscent " + fontAscent;
        writeLine(target, oss1);

        oss1 = "/FontDescent " + fontDescent;
        writeLine(target, oss1);

        // Written as x y width height inside brackets.
        oss1 = "/FontBBox [" + fontBBox.x + " " + fontBBox.y + " " + fontBBox.width + " " + fontBBox.height + "]";
        writeLine(target, oss1);

        oss1 = "/FontWidths [";
        // fontWidths must hold at least 256 entries; each is followed by a space, so widths 500
        // and 600 start the list as "[500 600 ".
        for(int i = 0; i < 256; i++) oss1 += (fontWidths[i] + " ");
        oss1 += ("]");
        writeLine(target, new String(oss1));

        return target.length;
    }


    static int writeFontByte(OutputBuffer target, byte ch, float x, float y, float widthPixels, float heightPixels, int depth)
    {
        String oss1;

        oss1 = "/Xpos " + x;
        writeLine(target, oss1);
        oss1 = "/Ypos " + y;
        writeLine(target, oss1);

        oss1 = "/Xsize " + widthPixels;
        writeLine(target, oss1);
        oss1 = "/Ysize " + heightPixels;
        writeLine(target, oss1);

        writeLine(target, "%%SOT");
        // The byte is stored without a capacity check; the preceding writeLine leaves at least 127
        // free bytes.
        target.buffer[target.length++] = ch;
        // The leading newline ends the data so the end marker gets its own line.
        writeLine(target, "\n%%EOT");

        return target.length;
    }


    static int writeFontData(OutputBuffer target, byte[] buffer, int offset, float x, float y, float widthPixels, float heightPixels, int depth)
    {
        String oss1;
            
        oss1 = "/Xpos " + x;
        writeLine(target, oss1);
        oss1 = "/Ypos " + y;
        writeLine(target, oss1);

        oss1 = "/Xsize " + widthPixels;
        writeLine(target, oss1);
        oss1 = "/Ysize " + heightPixels;
        writeLine(target, oss1);

        writeLine(target, "%%SOTU");
        // depth is the number of bytes copied from buffer starting at offset; reserve keeps room
        // for them plus the end marker.
        reserve(target, depth, 128);
        int i1 = offset;
        while (i1 < (depth + offset)) 
        {
            target.buffer[target.length++] = buffer[i1++];
        }
        writeLine(target, "\n%%EOT");

        return target.length;
    }


    static int writeFontDataRaw(OutputBuffer target, byte[] buffer, int offset, float x, float y, float widthPixels, float heightPixels, int depth)
    {
        String oss1;
            
        oss1 = "/Xpos " + x;
        writeLine(target, oss1);
        oss1 = "/Ypos " + y;
        writeLine(target, oss1);

        oss1 = "/Xsize " + widthPixels;
        writeLine(target, oss1);
        oss1 = "/Ysize " + heightPixels;
        writeLine(target, oss1);

        // Same layout as writeFontData, except that the start marker is %%SOT rather than %%SOTU.
        writeLine(target, "%%SOT");
        reserve(target, depth, 128);
        int i1 = offset;
        while (i1 < (depth + offset)) 
        {
            target.buffer[target.length++] = buffer[i1++];
        }
        writeLine(target, "\n%%EOT");

        return target.length;
    }

    // drawImage handling

    // Given an incoming image draw it as an image.
    static int writeDrawImage(OutputBuffer target, float x, float y, float imageWidth, float imageHeight) {
        String oss1;
        // Floats print through Java's string conversion, so x=10 appears as 10.0.
        oss1 = "/DrawImage " + x + " " + y + " " + imageWidth + " " + imageHeight;
        writeLine(target, oss1);
        return 0;
    }

    /**
     * Writes keyword lines for size, depth, compression and length, then bufferSize raw bytes of
     * imageBuffer between start and end markers.
     */
    static int writeImage(OutputBuffer target, byte[] imageBuffer, int bufferSize, int imageWidth, int imageHeight, int bitsPerPixel, int compressionType, int imageType) {
        String oss1;

        oss1 = "/Image";
        writeLine(target, oss1);

        oss1 = "/ImageWidth " + imageWidth;
        writeLine(target, oss1);

        oss1 = "/ImageHeight " + imageHeight;
        writeLine(target, oss1);

        oss1 = "/Bitsperpixel " + bitsPerPixel;
        writeLine(target, oss1);

        if ( compressionType == compressionNone )
            writeLine(target, "/Compression NONE");
        else if ( compressionType == compressionJpeg )
            writeLine(target, "/Compression JPEG");
        else if ( compressionType == compressionCcittG4 )
            writeLine(target, "/Compression CCITT_G4");
        else if ( compressionType == compressionCcittG3 )
            writeLine(target, "/Compression CCITT_G3");
        else if ( compressionType == compressionG32d)
            writeLine(target, "/Compression CCITT_G32D");
        else if ( compressionType == compressionMmr)
            writeLine(target, "/Compression MMR");
        else if ( compressionType == compressionImage )
            writeLine(target, "/Compression IMAGE");

        oss1 = "/Length " + bufferSize;
        writeLine(target, oss1);

        writeLine(target, "%%%%SOI");

        // The 1024-byte margin leaves room after the payload for the end marker line.
        reserve(target, bufferSize, 1024);

        // Throws if imageBuffer holds fewer than bufferSize bytes.
        System.arraycopy(imageBuffer, 0, target.buffer, target.length, bufferSize);
        target.length += bufferSize;

        writeLine(target, "\n%%%%EOI");

        return 0;
    }

    static int writeMoveTo(OutputBuffer target, float x, float y) {
        String oss1;
        // For example x=10 and y=20.5 produce "/Moveto 10.0 20.5".
        oss1 = "/Moveto " + x + " " + y;
        writeLine(target, oss1);
        return 0;
    }

    static int writeLineTo(OutputBuffer target, float x, float y) {
        String oss1;
        oss1 = "/Line " + x + " " + y;
        writeLine(target, oss1);
        return 0;
    }

    static int writeColor(OutputBuffer target, int r, int g, int b) {
        String oss1;

        // Components are written as integers in r g b order.
        oss1 = "/Color " + r + " " + g + " " + b;
        writeLine(target, oss1);
        return 0;
    }

    static int writeRectangle(OutputBuffer target, float x, float y, float width, float height) {
        String oss1;
        oss1 = "/Rectangle " + x + " " + y + " " + width + " " + height;
        writeLine(target, oss1);
        return 0;
    }

    static int writeFilledRectangle(OutputBuffer target, float x, float y, float width, float height) {
        String oss1;
        oss1 = "/FilledRectangle " + x + " " + y + " " + width + " " + height;
        writeLine(target, oss1);
        return	0;
    }
    
}
