/*
 * Draws an X of two corner-to-corner diagonals over the display bitmap held by a Snowbnd band, but
 * only from the 51st call on, counted in a static field shared by all bands. For 1-bit images,
 * each row's runs are expanded into a temporary bit buffer, the lines are drawn there, and every
 * row is encoded back into the band. Other depths are drawn straight into the band's pixel array.
 * drawLine steps along the longer axis, keeps the other coordinate in 16.16 fixed point, and hands
 * each point to plotPixel, which writes bytes according to the bit depth.
 */
package Snow;

class BitmapPainter {
    /**
     * Counts fillBitmap calls across every band, and is never reset.
     */
    static int callCount = 0;
    static int step = 1;
    
    static final int fillBitmap(Snowbnd band) {
        byte[] dib_buffer = null;
        Dib dis_dib  = band.dis_dib;

        callCount++;

        // The first 50 calls return with nothing drawn; call 50 returns here and call 51 draws.
        if (callCount <= 50) {
            return 0;
        }

        if ( dis_dib.header.biBitCount == 1 ) {
            // Holds biHeight rows of rowb_size bytes, with 2000 spare bytes; row i starts at
            // i*rowb_size.
            dib_buffer = new byte[band.rowb_size*band.dis_dib.header.biHeight + 2000 ];
            //Decompress
            for ( int i = 0; i < band.dis_dib.header.biHeight; i++ ) {
                // Row i's runs are written as bits at that row's offset in the temporary buffer.
                SnbdUtil.runsToBits( band.dis_width, band.dis_runs_ptrs[i], dib_buffer, i*(band.rowb_size) );
            }
            // -- Draw lines
            drawLine( 0, 0, dis_dib.header.biWidth-1, dis_dib.header.biHeight-1, dis_dib.header.biWidth, dib_buffer, dis_dib.header.biBitCount );
            // Runs from (0, height-1) to (width-1, 0), crossing the first diagonal.
            drawLine( 0, dis_dib.header.biHeight-1, dis_dib.header.biWidth-1, 0, dis_dib.header.biWidth, dib_buffer, dis_dib.header.biBitCount );
            
            // pixelString gets one row copy at a time, and stats gets four ints per display
            // column; both are only handed to encodeRuns.
            byte[] pixelString = new byte[ band.rowb_size*5 ];
            int[] stats = new int[ band.dis_width*4 ];
            int b_pos1 = 0;
            for ( int i = 0; i < band.dis_dib.header.biHeight; i++ ) {
                // Each drawn row is copied out and encoded back into the band as row i, so the
                // band's runs include the lines.
                System.arraycopy( dib_buffer, b_pos1, pixelString, 0, band.rowb_size );
                SnbdUtil.encodeRuns( pixelString, band, i, band.dis_dib.header.biWidth, stats );
                b_pos1 += band.rowb_size;
            }
        } else {
            // -- Draw lines
            drawLine( 0, 0, dis_dib.header.biWidth-1, dis_dib.header.biHeight-1, dis_dib.header.biWidth, dis_dib.dib_ptr, dis_dib.header.biBitCount );
            // At depths other than 1 the pixel array is written directly, so no re-encoding is
            // needed.
            drawLine( 0, dis_dib.header.biHeight-1, dis_dib.header.biWidth-1, 0, dis_dib.header.biWidth, dis_dib.dib_ptr, dis_dib.header.biBitCount );
        }	
        return 0;
    }
    
    
    /**
     * color holds the byte stride computed by bytesPerRow from the pixel width and depth, and it
     * is passed to plotPixel as rowBytes.
     */
    static void drawLine( int x1, int y1, int x2, int y2, int rowBytes, byte[] dib_ptr, int bitCount ) {
        int color = SnbdUtil.bytesPerRow( rowBytes, bitCount );
        int dx2;
        int dy2;

        if ( x2 >= x1 ) dx2 = x2 - x1; else dx2 = x1 - x2;
        if ( y2 >= y1 ) dy2 = y2 - y1; else dy2 = y1 - y2;
        int dx = x2 - x1;
        int dy = y2 - y1;

        // When either delta is zero (a horizontal or vertical line, or a single point), only the
        // start pixel is plotted.
        if ( dx != 0 && dy != 0 ) {
            if ( dx2 >= dy2 ) 
            {
                // y is tracked as a 16.16 fixed-point value
                int y = y1;
                // slope is the y change per x step in 16.16 form; for example dx=200, dy=100 gives
                // 6553600/200 = 32768, which is half a pixel per step.
                int slope = (dy<<16)/dx2;
                int incr = (dx>=0) ? 1 : -1;
                int E = (int)((long)(y<<16) + ((y%(dx/dy))*slope>>16));
                // For positive dx the loop stops before x1+dx, so x2 itself is not plotted.
                for ( int x=x1; x < x1+dx; x+=incr) 
                {
                    plotPixel( x, y, color, dib_ptr, bitCount);
                    E += slope;
                    y = E>>16;
                }
            } 
            else 
            {
                // x is tracked as a 16.16 fixed-point value
                int x = x1;
                int slope = (dx<<16)/dy2;
                int incr = (dy>=0) ? 1 : -1;
                int E = (int)((long)(x<<16) + ((x%(dy/dx))*slope>>16));
                // Using != lets the loop run up or down in y, stopping before y2.
                for ( int y=y1; y != y1+dy; y+=incr) {
                    plotPixel( x, y, color, dib_ptr, bitCount);
                    E += slope;
                    x = E>>16;
                }
            }
            return;
        }

        plotPixel( x1, y1, color, dib_ptr, bitCount);
    }

    /**
     * The byte offset is y*rowBytes plus x scaled by the pixel size in bytes; each branch then
     * writes one or more bytes starting there.
     */
    static void plotPixel( int x, int y, int rowBytes, byte[] dib_ptr, int bitCount) {
        int p = 0;
        if( bitCount == 1) 
        {
            // Clears the bits of 0xc0 >> (x&7); for example x=3 clears mask 0x18 in the row's
            // first byte.
            dib_ptr[y*rowBytes + (x >> 3)] &= (byte)~(0xc0 >> (x&7));
        } 
        else if( bitCount == 4) 
        {
            p = y*rowBytes + (x>>1);
            // At 4 bits per pixel, two whole bytes from x>>1 are set to 0xff.
            dib_ptr[p++] = (byte) 0xff; 
            dib_ptr[p] = (byte) 0xff;
        } 
        else if( bitCount == 8) 
        {
            p = y*rowBytes + x;
            dib_ptr[p++] = (byte) 0xff; 
            dib_ptr[p] = (byte) 0xff;
        } 
        else if( bitCount == 24) 
        {
            p = y*rowBytes + x*3;
            // Six bytes from x*3 are set to 0xff, which covers two 24-bit pixels.
            dib_ptr[p++] = (byte) 0xff; dib_ptr[p++] = (byte) 0xff; dib_ptr[p++] = (byte) 0xff;
            dib_ptr[p++] = (byte) 0xff; dib_ptr[p++] = (byte) 0xff; dib_ptr[p++] = (byte) 0xff;
        } 
        else if( bitCount == 16) 
        {
            p = y*rowBytes + x*2;
            // Four bytes from x*2 alternate between 0xff and 0x00.
            dib_ptr[p++] = (byte) 0xff; dib_ptr[p++] = (byte) 0x0; dib_ptr[p++] = (byte) 0xff;
            dib_ptr[p++] = (byte) 0x0; 
        } 
        else if( bitCount == 32) 
        {
            p = y*rowBytes + x*4;
            // Eight bytes from x*4 are set to 0xff, which covers two 32-bit pixels.
            dib_ptr[p++] = (byte) 0xff; dib_ptr[p++] = (byte) 0xff; dib_ptr[p++] = (byte) 0xff;
            dib_ptr[p++] = (byte) 0xff; dib_ptr[p++] = (byte) 0xff; dib_ptr[p++] = (byte) 0xff;
            dib_ptr[p++] = (byte) 0xff; dib_ptr[p++] = (byte) 0xff;
        }
    }

}
