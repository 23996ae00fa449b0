/*
 * Turns a stream of escape-coded page commands into a raster page or, when the decode context is
 * flipped, a text/vector output buffer, and counts the pages in such a stream. decodeStream keeps
 * a window of the source in a byte buffer, has parseControlCode (or parseEscapeCommand in vector
 * mode) turn the bytes at the offset into an opcode and a zero-terminated argument, and applies
 * that opcode to the page state, graphics state and a 256-entry palette. runDecoder runs the same
 * parsers tracking only layout and page breaks, both to count pages and to skip to the requested
 * page. Depth and resolution are static fields shared by every call.
 */
package Snow;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Has no fields of its own besides the statics: the constructor is empty and the overridden entry
 * points only call static helpers, so every decode reads and writes the same static configuration
 * and template palettes.
 */
class pcl extends FormatFilter implements DocumentInputInterface {
   /**
    * Size of the source window kept in memory. Buffers are allocated with extraBufferSize more
    * bytes, so the parsers, which read several bytes past the current offset, can run beyond the
    * window end without an index error.
    */
   static int           bufferSize            = 131072;
   static int           extraBufferSize       = 1024;
   /**
    * Refill trigger: once offset + 5000 reaches bufferSize, the unread tail is moved to the front
    * and the rest of the window is read fresh. With the default size that happens at any offset
    * from 126072 on.
    */
   static int           flushThreshold        = 5000;
   /**
    * Output bits per pixel. setResolutionAndDepth accepts only 1, 8 or 24, and decodeStream uses
    * it to pick the starting palette and the DIB bit count; opcode 17201 writes 1 here, which
    * later decodes keep.
    */
   static int           bitDepth              = 1;
   /**
    * Configured dots per inch. Opcode 0 copies it into userResolution and deviceResolution, and a
    * character height whose integer part is 0 falls back to 3600 divided by it, 12 at 300.
    */
   static int           resolution            = 300;
   /**
    * Kept equal to resolution by setResolutionAndDepth; opcode 0 copies it into pclResolution, the
    * unit in which margins and cursor moves are converted.
    */
   static int           lastResolution        = 300;
   /**
    * Template palettes refilled by initPalettes on every decode. A channel byte of -1 is 0xFF, a
    * full channel, so this two-entry table is black followed by white.
    */
   static Rgbquad[]     palette1Bit           = new Rgbquad[] {
      new Rgbquad(), new Rgbquad()
   };
   /**
    * Four-entry template: black, red, green and white, in that order.
    */
   static Rgbquad[]     palette2Bit           = new Rgbquad[] {
      new Rgbquad(), new Rgbquad(), new Rgbquad(), new Rgbquad()
   };
   /**
    * Eight-entry template where index bit 0 turns red on, bit 1 green and bit 2 blue: 0 is black,
    * 3 is yellow, 5 is magenta and 7 is white.
    */
   static Rgbquad[]     palette8Bit           = new Rgbquad[] {
      new Rgbquad(), new Rgbquad(), new Rgbquad(), new Rgbquad(), new Rgbquad(), new Rgbquad(), new Rgbquad(), new Rgbquad()
   };
   /**
    * Eight-entry template with the opposite sense, each index bit turning a channel off: 0 is
    * white, 1 is cyan (red off), 6 is red and 7 is black.
    */
   static Rgbquad[]     palette8BitAlt        = new Rgbquad[] {
      new Rgbquad(), new Rgbquad(), new Rgbquad(), new Rgbquad(), new Rgbquad(), new Rgbquad(), new Rgbquad(), new Rgbquad()
   };

   /**
    * Copies the four byte fields of the first count entries rather than the objects, so a non-null
    * dst keeps its own Rgbquad instances and later writes to one table do not show up in the
    * other. src needs at least count entries; entries of dst past count are left as they were, so
    * copying the 8-entry palette8Bit into the 256-entry rgbTable changes only indices 0 to 7.
    */
   static void copyPalette( final Rgbquad[] src, Rgbquad[] dst, final int count ) {
      if ( null == dst ) {
         dst = new Rgbquad[ count ];
         for ( int k = 0; k < count; k++) {
            dst[ k ] = new Rgbquad();
         }
      }

      for ( int k = 0; k < count; k++) {
         dst[ k ].rgbRed = src[ k ].rgbRed;
         dst[ k ].rgbGreen = src[ k ].rgbGreen;
         dst[ k ].rgbBlue = src[ k ].rgbBlue;
         dst[ k ].rgbReserved = src[ k ].rgbReserved;
      }
   }

   /**
    * Restores a palette stored by opcode 17005 or 17023. Slots are searched in order for the first
    * whose minValue equals index; its saved colorMode (kept in maxValue), id and brush go back on
    * the page and its 256 entries are copied into rgbTable. An index held by no slot leaves the
    * page and the table untouched, and with duplicate ids the lowest slot wins.
    */
   static void selectPalette( final PaletteSlot[] slots, final int index, final Rgbquad[] rgbTable, final RenderState2 page ) {
      int k;
      for ( k = 0; k < slots.length && slots[ k ].minValue != index; k++) {
         ;
      }
      if ( k == slots.length ) {
         return;
      }
      page.colorMode = slots[ k ].maxValue;
      page.paletteID = slots[ k ].minValue;
      page.brush = slots[ k ].colorRef;
      copyPalette( slots[ k ].entries, rgbTable, 256 );
   }

   /**
    * Drops cached font slots, walking from slot 0 up to the first null one, at most 64. A slot is
    * dropped when its scale is 1, which opcode 5005 sets for the current font id, or whatever its
    * scale when force is 1 (opcode 5001); opcode 0 passes 0, so only marked fonts go on a reset.
    * Each slot's frame, frame-data and image entries are emptied before the slot itself is set to
    * null.
    */
   static void clearImageCache( final RenderState2 page, final int force ) {
      int k, m;
      for ( k = 0; k < 64 && null != page.fontSlots[ k ]; ++k ) {
         if ( 1 == page.fontSlots[ k ].scale || 1 == force ) {
            for ( m = 0; m < 255; ++m ) {
               if ( null != page.fontSlots[ k ].frameData[ m ] ) {
                  page.fontSlots[ k ].frameData[ m ] = null;
               }

               if ( null != page.fontSlots[ k ].frames[ m ] ) {
                  page.fontSlots[ k ].frames[ m ] = null;
               }

               if ( null != page.fontSlots[ k ].images[ m ] ) {
                  page.fontSlots[ k ].images[ m ] = null;
               }
            }

            page.fontSlots[ k ] = null;
         }
      }
   }

   /**
    * Nothing to set up: all decoding state lives in locals of the static methods and in the static
    * fields.
    */
   public pcl() {

   }

   /**
    * Counts pages without drawing. It reads the first window, applies the same leading-byte test
    * as decodeStream, then runs runDecoder with a target of 9999 so the scan goes on until the
    * data ends and pages[0] holds the count. Returns -3 when the test fails or nothing was read; a
    * recognised stream with content but no counted page reports 1.
    */
   private static int countPages( final ByteStream source ) {
      int[] pages = { 0 };
      byte[] buf = new byte[ bufferSize + extraBufferSize ];
      int dataSize = 0;
      byte[] argBuf = new byte[ bufferSize ];
      // Pre-filling with byte 27 makes every byte not covered by the read look like an escape; a
      // run of four of them is how the default opcode branch recognises the end of the data, so a
      // short file stops cleanly.
      SnbdUtil.fill( buf, 27, bufferSize );
      dataSize = source.readBytesSafe( buf, 0, bufferSize );
      // The stream is accepted when any one of the first four bytes equals the fixed value for its
      // position (64, 80, 74, 76) or is an escape byte; a single match is enough.
      if ( buf[ 0 ] == 64 || buf[ 1 ] == 80 || buf[ 2 ] == 74 || buf[ 3 ] == 76 || buf[ 0 ] == 27 || buf[ 1 ] == 27 || buf[ 2 ] == 27 || buf[ 3 ] == 27 ) {
         if ( dataSize != 0 ) {
            final RenderState2 defPage = new RenderState2();
            RasterPainter.resetState( defPage );
            final DecodeContext ctx = new DecodeContext();
            // The page state and decode context here are throwaway, used only to follow macros and
            // layout during the count; the offset runDecoder returns is not needed.
            runDecoder( ctx, defPage, source, 9999, buf, argBuf, pages );
            if ( pages[ 0 ] == 0 ) {
               pages[ 0 ] = 1;
            }

            return pages[ 0 ];
         }
         return -3;
      }
      return -3;
   }

   /**
    * Only res and bits are used; jobID and band are ignored, and the result is always 0.
    */
   public int setDocumentInput( final int res, final int bits, final int jobID, final Snowbnd band ) {
      return setResolutionAndDepth( res, bits );
   }

   /**
    * Writes the static configuration used by every later decode. A bits value other than 1, 8 or
    * 24 leaves bitDepth unchanged, while dpi is always stored into both resolution fields. Always
    * returns 0.
    */
   public static int setResolutionAndDepth( final int dpi, final int bits ) {
      if ( bits == 1 || bits == 8 || bits == 24 ) {
         bitDepth = bits;
      }

      resolution = dpi;
      lastResolution = dpi;
      return 0;
   }

   /**
    * Decodes one page into outBand, or into ctx.source when ctx.flipped is set. It prepares the
    * palette and DIB header, reads the first window, lets runDecoder skip earlier pages, then
    * loops: parse one command, advance offset, apply the opcode, store a completed palette entry
    * and refill near the window end. Setting dataSize to 0 ends the loop. Returns 0 on success, -3
    * for an unrecognised or empty stream or when no canvas was created, -11 when the requested
    * page is absent, or a negative code from runDecoder or finishPage.
    */
   static int decodeStream( final DecodeContext ctx, final int pageRequest, final Snowbnd outBand, final ByteStream source ) {
      // depth of the saved cursor position stack
      int i = 0;
      int j = 0;
      int k = 0;
      // raster row counter handed to the raster transfer
      int m = 0;
      // set once the automatic overlay macro has been started
      int row = 0;
      // Parser mode shared by both parsers across calls: 1 means the command at offset starts with
      // an escape byte, 0 means it continues a combined sequence whose previous parameter ended in
      // a lowercase letter, so its prefix comes from the bytes after the last escape.
      final int[] modePtr = new int[ 1 ];
      int dummy = 0;
      int index = 0;
      int red = 0;
      int green = 0;
      int blue = 0;
      // Collects opcodes 17000 to 17003 (index, red, green, blue) as bits 1, 2, 4 and 8 taken from
      // n1, n2, n4 and n8; once all four have arrived the mask is 15 and the entry is written
      // after the switch, in whatever order they came.
      int channelMask = 0;
      int n1 = 1;
      int n2 = 2;
      int n4 = 4;
      int n8 = 8;
      // Palette id given by opcode 17015 and used by the next 17023 to label a saved copy of
      // rgbTable.
      int tempIndex = 0;
      // Top of the savedPalettes push/pop stack for opcodes 17030 and 17031. A push increments
      // before writing, so the first push fills slot 1.
      int stackDepth = 0;
      // Index of the last slot written in currentPalettes; 17023 increments it before writing, so
      // its first save lands in slot 1.
      int paletteIndex = 0;
      byte[] charBuf = null;
      final GraphicsState gfxState = new GraphicsState();
      // Two 32-slot palette tables: currentPalettes holds palettes stored by id for opcode 17100
      // to select, savedPalettes is the push/pop stack. In each slot minValue is the palette id
      // (-1 for a free slot), maxValue the colorMode, colorRef the brush and entries a 256-entry
      // copy.
      final PaletteSlot[] savedPalettes = new PaletteSlot[ 32 ];
      final PaletteSlot[] currentPalettes = new PaletteSlot[ 32 ];
      // Working palette. dibImage.pRgb points at this same array, so every entry written here
      // changes the colours of the output image.
      final Rgbquad[] rgbTable = new Rgbquad[ 256 ];
      final int[] opcode = new int[ 1 ];
      // The low 23 bits of the request give how many pages to skip before drawing: 0 decodes the
      // first page, while 2 lets runDecoder pass two pages and draws the third.
      final int ctxPageNum = pageRequest & 0x7FFFFF;
      // Rebuilds the static template palettes on each call, so every copy below starts from known
      // values.
      initPalettes();

      for ( int idx = 0; idx < 32; ++idx ) {
         currentPalettes[ idx ] = new PaletteSlot();
         currentPalettes[ idx ].minValue = -1;
         savedPalettes[ idx ] = new PaletteSlot();
         savedPalettes[ idx ].minValue = -1;
      }

      int bytesRead = 0;
      final Dib dibImage = new Dib();

      for ( int idx = 0; idx < rgbTable.length; idx++) {
         rgbTable[ idx ] = new Rgbquad();
      }

      // Starting palette by depth: for 1 bit, entry 0 black and entry 1 white; for 8 bits a gray
      // ramp where entry 128 is (128, 128, 128); for 24 bits the eight template colours followed
      // by white.
      if ( bitDepth == 1 ) {
         rgbTable[ 0 ].rgbRed = 0;
         rgbTable[ 0 ].rgbGreen = 0;
         rgbTable[ 0 ].rgbBlue = 0;
         rgbTable[ 0 ].rgbReserved = 0;
         rgbTable[ 1 ].rgbRed = -1;
         rgbTable[ 1 ].rgbGreen = -1;
         rgbTable[ 1 ].rgbBlue = -1;
         rgbTable[ 1 ].rgbReserved = 0;
      }
      else if ( 8 == bitDepth ) {
         for ( int idx = 0; idx < rgbTable.length; idx++) {
            // The cast keeps the low byte, so entries 128 to 255 are stored as negative bytes and
            // read back as 128 to 255 once masked with 0xFF.
            rgbTable[ idx ].rgbRed = (byte) idx;
            rgbTable[ idx ].rgbGreen = (byte) idx;
            rgbTable[ idx ].rgbBlue = (byte) idx;
            rgbTable[ idx ].rgbReserved = 0;
         }
      }
      else if ( 24 == bitDepth ) {
         copyPalette( palette8Bit, rgbTable, palette8Bit.length );

         for ( int idx = 8; idx < 255; idx++) {
            rgbTable[ idx ].rgbRed = (byte) 255;
            rgbTable[ idx ].rgbGreen = (byte) 255;
            rgbTable[ idx ].rgbBlue = (byte) 255;
            rgbTable[ idx ].rgbReserved = 0;
         }
      }

      // A 40-byte info header for one uncompressed plane at bitDepth bits. Width, height, the
      // pixels-per-metre fields and the image size stay unset until finishPage knows the page size
      // and rotation.
      dibImage.header = new Dib_Head();
      dibImage.header.biSize = 40;
      dibImage.header.biPlanes = 1;
      dibImage.header.biBitCount = (short) bitDepth;
      dibImage.header.biCompression = 0;
      dibImage.header.biClrUsed = 0;
      dibImage.header.biClrImportant = 0;
      dibImage.pRgb = rgbTable;
      final byte[] buf = new byte[ bufferSize + extraBufferSize ];
      SnbdUtil.fill( buf, 27, bufferSize );
      // buf2 is only another name for buf, so the byte checks in the default branch and after the
      // switch see the same data after every refill.
      final byte[] buf2 = buf;
      final byte[] argBuf = new byte[ bufferSize ];
      // Seed row for raster decoding. It starts zeroed and is cleared again, with the row counter
      // m set back to 0, whenever the compression mode changes (8005 to 8007) or rows are skipped
      // (8004, 8013).
      final byte[] rasterBuf = new byte[ bufferSize ];

      for ( int idx = 0; idx < bufferSize; ++idx ) {
         rasterBuf[ idx ] = 0;
      }

      int dataSize = source.readBytesSafe( buf, source.seekSafe( 0, bufferSize ), bufferSize );
      bytesRead = dataSize;
      int offset = 0;
      // Same leading-byte test as countPages; an unrecognised stream or an empty first read
      // returns -3 before any output is prepared.
      if ( buf[ 0 ] == 64 || buf[ 1 ] == 80 || buf[ 2 ] == 74 || buf[ 3 ] == 76 || buf[ 0 ] == 27 || buf[ 1 ] == 27 || buf[ 2 ] == 27 || buf[ 3 ] == 27 ) {
         if ( dataSize == 0 ) {
            return -3;
         }
      }
      else {
         return -3;
      }

      // Cursor stack for opcodes 3000 (push) and 3001 (pop), holding position, offsets and raster
      // width; the counter i keeps it within its 20 entries.
      final SavedPosition[] pageStack = new SavedPosition[ 20 ];

      for ( int idx = 0; idx < 20; ++idx ) {
         pageStack[ idx ] = new SavedPosition();
      }

      final RenderState2 defPage = new RenderState2();
      defPage.pageNumber = ctxPageNum;
      RasterPainter.resetState( defPage );
      // Letter-size default in inches. finishPage multiplies by userResolution, so at 300 dpi the
      // canvas is 2550 by 3300 pixels unless a page-size opcode changes it first.
      defPage.pageWidth = 8.5;
      defPage.pageHeight = 11.0;
      RasterPainter.resetState( defPage );
      defPage.dibSource = dibImage;
      defPage.parserMode = 0;
      // To reach a later page, runDecoder parses from the start of this same buf and argBuf,
      // refilling as it goes, and returns the offset just after the command that completed the
      // last skipped page; decoding resumes there with the window as runDecoder left it. A
      // negative result, -11 when the stream has too few pages, is passed straight back.
      if ( ctxPageNum != 0 ) {
         // skip the pages before the requested one
         final int[] rc = { dummy };
         offset = runDecoder( ctx, defPage, source, ctxPageNum, buf, argBuf, rc );
         dummy = rc[ 0 ];
         if ( offset < 0 ) {
            return offset;
         }
      }

      // pageState 0 means no canvas yet; finishPage sets it to 1. Page-ending opcodes stop the
      // loop only once it is 1, so breaks before the first drawing do not produce an empty page.
      defPage.pageState = 0;
      // The first command is expected to begin with an escape byte.
      modePtr[ 0 ] = 1;

      while ( dataSize > 0 ) {
         // Clears any argument left from the previous command, so opcodes without an argument see
         // an empty string.
         argBuf[ 0 ] = 0;
         // parserMode 0 uses the escape-sequence parser and parserMode 1, set by opcodes 18010 to
         // 18014, the two-letter vector command parser; either returns the number of bytes the
         // command takes.
         if ( defPage.parserMode == 0 ) {
            dataSize = parseControlCode( buf, offset, argBuf, opcode, modePtr );
         }
         else if ( defPage.parserMode == 1 ) {
            dataSize = parseEscapeCommand( buf, offset, argBuf, opcode, modePtr );
         }

         int opc = opcode[ 0 ];
         // 65535 marks an unrecognised command: offset is not moved here, and the default branch
         // skips the bytes itself.
         if ( opc != 65535 ) {
            offset += dataSize;
         }

         switch ( opc ) {
            // Reset: resolutions come back from the static configuration, fonts marked by 5005 are
            // dropped, the cursor returns to 0,0, line pitch becomes 8 and the top margin half an
            // inch, 150 at 300 dpi. Once a canvas exists a reset also ends the page.
            case 0:
               defPage.proportionalSpacing = false;
               defPage.pclResolution = lastResolution;
               defPage.userResolution = resolution;
               defPage.deviceResolution = resolution;
               clearImageCache( defPage, 0 );
               defPage.fontIndex = -1;
               defPage.marginLeft = 0;
               defPage.marginTop = (int) ( 0.5 * defPage.pclResolution );
               defPage.bottomMargin = 0;
               defPage.posY = 0.0;
               defPage.posX = 0.0;
               defPage.linePitch = 8.0;
               if ( 1 == defPage.pageState ) {
                  dataSize = 0;
               }
               break;

            // Commands the parsers recognise but that change nothing here. Listing them keeps them
            // out of the default branch, which would otherwise skip the following bytes up to the
            // next escape or form feed.
            case 1:
            case 4:
            case 5:
            case 14:
            case 100:
            case 1011:
            case 1022:
            case 1023:
            case 1024:
            case 1025:
            case 1026:
            case 1027:
            case 1028:
            case 1029:
            case 1030:
            case 1031:
            case 2007:
            case 2008:
            case 2009:
            case 2010:
            case 4003:
            case 4005:
            case 4006:
            case 4007:
            case 4008:
            case 4009:
            case 4010:
            case 4011:
            case 4012:
            case 4013:
            case 4014:
            case 4015:
            case 4016:
            case 4017:
            case 4018:
            case 4019:
            case 4020:
            case 4021:
            case 4022:
            case 4500:
            case 4501:
            case 4502:
            case 4503:
            case 4504:
            case 4505:
            case 4506:
            case 4507:
            case 4508:
            case 4509:
            case 4510:
            case 4511:
            case 4512:
            case 4513:
            case 4514:
            case 4515:
            case 4516:
            case 4517:
            case 4518:
            case 4519:
            case 4520:
            case 4521:
            case 4522:
            case 4523:
            case 4524:
            case 4525:
            case 4526:
            case 4527:
            case 4529:
            case 4531:
            case 4533:
            case 5002:
            case 5003:
            case 5004:
            case 5007:
            case 6001:
            case 8000:
            case 8001:
            case 8003:
            case 8011:
            case 9002:
            case 9003:
            case 9006:
            case 9007:
            case 12001:
            case 12002:
            case 12003:
            case 12004:
            case 12005:
            case 12006:
            case 12007:
            case 12008:
            case 13000:
            case 13001:
            case 13002:
            case 13003:
            case 13004:
            case 13005:
            case 13100:
            case 14000:
            case 14001:
            case 15000:
            case 15001:
            case 16006:
            case 16007:
            case 16008:
            case 16009:
            case 16010:
            case 17010:
            case 17011:
            case 17020:
            case 17021:
            case 17022:
            case 17040:
            case 17041:
            case 17042:
            case 17043:
            case 17044:
            case 17045:
            case 17046:
            case 17047:
            case 17048:
            case 17049:
            case 17050:
            case 17051:
            case 17052:
            case 17053:
            case 17054:
            case 17055:
            case 17056:
            case 17057:
            case 17058:
            case 17059:
            case 18102:
            case 18103:
            case 18108:
            case 18109:
            case 18201:
            case 18303:
               break;

            case 2:
               // The argument is in 1/720 inch and becomes pclResolution units, multiplying before
               // the integer division: 720 at 300 dpi gives 300.
               defPage.marginLeft = parseInt( argBuf ) * defPage.pclResolution / 720;
               break;

            case 3:
               defPage.bottomMargin = parseInt( argBuf ) * defPage.pclResolution / 720;
               break;

            case 6:
               // Sets the unit used by the later margin and position conversions.
               defPage.pclResolution = parseInt( argBuf );
               break;

            case 10:
            case 17:
            case 1000:
               // Page-ending commands (10 and 1000 from parameters, 17 from a form feed) end the
               // loop only after a canvas exists; before the first drawing they are passed over.
               if ( 1 == defPage.pageState ) {
                  dataSize = 0;
               }
               break;

            case 15:
               // Line feed: moves down by linePitch × userResolution / 48, so 8 × 300 / 48 = 50
               // pixels.
               defPage.posY += defPage.linePitch * defPage.userResolution / 48.0;
               break;

            case 16:
               defPage.posX = 0.0;
               break;

            case 1001:
            case 1002:
               if ( 1 == defPage.pageState ) {
                  dataSize = 0;
               }
               break;

            case 1003:
               // Page sizes in inches, width then height; finishPage turns them into pixels and
               // swaps them when rotation is not 0.
               defPage.pageWidth = 7.25;
               defPage.pageHeight = 11.0;
               break;

            case 1004:
               defPage.pageWidth = 8.5;
               defPage.pageHeight = 11.0;
               break;

            case 1005:
               defPage.pageWidth = 8.5;
               defPage.pageHeight = 14.0;
               break;

            case 1006:
               defPage.pageWidth = 8.266;
               defPage.pageHeight = 11.69;
               break;

            case 1007:
               defPage.pageWidth = 3.87;
               defPage.pageHeight = 7.5;
               break;

            case 1008:
               defPage.pageWidth = 4.1233;
               defPage.pageHeight = 9.5;
               break;

            case 1009:
               defPage.pageWidth = 4.33;
               defPage.pageHeight = 8.66;
               break;

            case 1010:
               defPage.pageWidth = 6.376;
               defPage.pageHeight = 9.01;
               break;

            case 1012:
               defPage.strokeWeight = parseInt( argBuf );
               break;

            case 1013: {
               // Top margin in lines: argument × pclResolution × linePitch is truncated, divided
               // by 48 in integer arithmetic and scaled by userResolution / pclResolution, so 3
               // lines at 300 dpi and pitch 8 give 7200 / 48 = 150. The value is kept only when it
               // is not negative and lies inside the page height in pclResolution units, 3300 for
               // 11 inches at 300.
               int topMargin = (int) ( (int) ( parseInt( argBuf ) * defPage.pclResolution * defPage.linePitch ) / 48 * ( (float) defPage.userResolution / defPage.pclResolution ) );
               if ( topMargin >= 0 && topMargin < defPage.pageHeight * defPage.pclResolution ) {
                  defPage.marginTop = topMargin;
               }
               break;
            }

            case 1014:
               defPage.linesPerPage = parseInt( argBuf );
               break;

            case 1015:
               // Left clip from the argument scaled by userResolution / pclResolution and then
               // divided by 4.
               defPage.clipLeft = (int) ( parseInt( argBuf ) * ( defPage.userResolution / defPage.pclResolution ) / 4.0 );
               break;

            case 1016:
               defPage.clipRight = parseInt( argBuf );
               break;

            case 1017:
               defPage.clipLeft = 0;
               // Resets the horizontal clip to the full page width in pixels, 8.5 × 300 = 2550 for
               // letter size.
               defPage.clipRight = (int) ( defPage.pageWidth * defPage.userResolution );
               break;

            case 1018:
               defPage.wrapAtMargin = 1;
               break;

            case 1019:
               defPage.wrapAtMargin = 0;
               break;

            case 1020:
               defPage.spacingCm = parseDecimal( argBuf );
               break;

            case 1021:
               defPage.linePitch = parseDecimal( argBuf );
               break;

            case 1032:
               // Four orientation commands map onto two rotations; finishPage swaps canvas width
               // and height whenever rotation is not 0.
               defPage.rotation = 0;
               break;

            case 1033:
               defPage.rotation = 90;
               break;

            case 1034:
               defPage.rotation = 0;
               break;

            case 1035:
               defPage.rotation = 90;
               break;

            case 1036:
               // This page-ending command ends the page only when its argument starts with byte 48
               // and a canvas exists.
               if ( 1 == defPage.pageState && argBuf[ 0 ] == 48 ) {
                  dataSize = 0;
               }
               break;

            case 2000: {
               // Vertical move in lines. The line step is pclResolution × linePitch / 48 plus 0.9,
               // truncated, so 300 × 8 / 48 = 50 stays 50 while 50.2 becomes 51. A leading byte 43
               // or 45 makes the move relative (parseInt turns 45 into a negative value); any
               // other first byte sets the row absolutely.
               defPage.unitsPerMeasure = 0;
               int lpiPitch = (int) ( defPage.pclResolution * defPage.linePitch / 48.0 + 0.9 );
               if ( argBuf[ 0 ] == 43 || argBuf[ 0 ] == 45 ) {
                  defPage.posY += (int) ( parseInt( argBuf ) * lpiPitch + 0.5 );
               }
               else {
                  defPage.posY = (int) ( parseInt( argBuf ) * lpiPitch + 0.5 );
               }

               // Keeps cursor plus top and bottom margins within the page height in pclResolution
               // units, leaving one line of the current font when a graphics context exists: with
               // height 3300, top 150, bottom 0 and no font height the cursor stops at 3150.
               if ( defPage.posY + defPage.marginTop + defPage.bottomMargin > defPage.pclResolution * defPage.pageHeight ) {
                  final int charHeight = null != defPage.graphics ? defPage.graphics.getFontMetrics().getHeight() : 0;
                  defPage.posY = (int) ( defPage.pclResolution * defPage.pageHeight - defPage.marginTop - defPage.bottomMargin - charHeight );
               }
               break;
            }

            case 2001:
               // Vertical move in device units scaled by userResolution / pclResolution; a sign
               // byte makes it relative as above.
               defPage.unitsPerMeasure = 1;
               if ( argBuf[ 0 ] == 43 || argBuf[ 0 ] == 45 ) {
                  defPage.posY += parseInt( argBuf ) * defPage.userResolution / defPage.pclResolution;
               }
               else {
                  defPage.posY = parseInt( argBuf ) * defPage.userResolution / defPage.pclResolution;
               }
               break;

            case 2002:
               // Vertical move in 1/720 inch. The absolute form reads a decimal and rounds it, so
               // 1440.6 becomes 1441, then 1441 × 300 / 720 = 600 in integer arithmetic.
               defPage.unitsPerMeasure = 2;
               if ( argBuf[ 0 ] == 43 || argBuf[ 0 ] == 45 ) {
                  defPage.posY += parseInt( argBuf ) * defPage.pclResolution / 720;
               }
               else {
                  defPage.posY = (int) ( parseDecimal( argBuf ) + 0.5 ) * defPage.pclResolution / 720;
               }
               break;

            case 2003:
               // Horizontal move in columns: argument × pclResolution × spacingCm is truncated and
               // then divided by 120.
               defPage.unitsPerMeasure = 0;
               if ( argBuf[ 0 ] == 43 || argBuf[ 0 ] == 45 ) {
                  defPage.posX += (int) ( parseInt( argBuf ) * defPage.pclResolution * defPage.spacingCm ) / 120;
               }
               else {
                  defPage.posX = (int) ( parseInt( argBuf ) * defPage.pclResolution * defPage.spacingCm ) / 120;
               }
               break;

            case 2004:
               defPage.unitsPerMeasure = 1;
               if ( argBuf[ 0 ] == 43 || argBuf[ 0 ] == 45 ) {
                  defPage.posX += parseInt( argBuf ) * defPage.userResolution / defPage.pclResolution;
               }
               else {
                  defPage.posX = parseInt( argBuf ) * defPage.userResolution / defPage.pclResolution;
               }
               break;

            case 2005:
               defPage.unitsPerMeasure = 2;
               if ( argBuf[ 0 ] == 43 || argBuf[ 0 ] == 45 ) {
                  defPage.posX += parseInt( argBuf ) * defPage.pclResolution / 720;
               }
               else {
                  defPage.posX = parseInt( argBuf ) * defPage.pclResolution / 720;
               }
               break;

            case 2006:
               // Half line feed: linePitch × pclResolution / 96, truncated, so 8 × 300 / 96 = 25
               // pixels.
               defPage.posY += (int) ( defPage.linePitch * defPage.pclResolution / 96.0 );
               break;

            case 3000:
               // A push is dropped once 20 entries are saved, and the pop below ignores an empty
               // stack, so unbalanced pushes and pops stay within pageStack.
               if ( 20 > i ) {
                  pageStack[ i ].origin.x = (int) defPage.posX;
                  pageStack[ i ].origin.y = (int) defPage.posY;
                  pageStack[ i ].width = defPage.offsetX;
                  pageStack[ i ].height = defPage.offsetY;
                  pageStack[ i ].stride = defPage.rasterWidth;
                  ++i;
               }
               break;

            case 3001:
               if ( i != 0 ) {
                  --i;
                  defPage.posX = pageStack[ i ].origin.x;
                  defPage.posY = pageStack[ i ].origin.y;
                  defPage.offsetX = pageStack[ i ].width;
                  defPage.offsetY = pageStack[ i ].height;
                  defPage.rasterWidth = pageStack[ i ].stride;
               }
               break;

            case 4004:
               defPage.fontKey = 2;
               break;

            case 4023:
               // Each symbol-set case rewrites only the listed entries of adobeCharMap, so entries
               // set by an earlier symbol-set command stay in place unless overwritten here.
               defPage.adobeCharMap[ 189 ] = '\u00a7';
               defPage.adobeCharMap[ 214 ] = '\u00f8';
               defPage.adobeCharMap[ 215 ] = '\u00e6';
               defPage.adobeCharMap[ 212 ] = '\u00e5';
               defPage.adobeCharMap[ 204 ] = '\u00e4';
               defPage.adobeCharMap[ 216 ] = '\u00c4';
               defPage.adobeCharMap[ 201 ] = '\u00e8';
               defPage.adobeCharMap[ 206 ] = '\u00f6';
               defPage.adobeCharMap[ 207 ] = '\u00fc';
               defPage.adobeCharMap[ 173 ] = '\u00d9';
               defPage.adobeCharMap[ 218 ] = '\u00d6';
               defPage.adobeCharMap[ 200 ] = '\u00e0';
               defPage.adobeCharMap[ 219 ] = '\u00dc';
               defPage.adobeCharMap[ 211 ] = '\u00c6';
               defPage.adobeCharMap[ 208 ] = '\u00c5';
               defPage.adobeCharMap[ 168 ] = '\u00b4';
               defPage.adobeCharMap[ 161 ] = '\u00ed';
               defPage.adobeCharMap[ 166 ] = '\u00aa';
               break;

            case 4024:
               defPage.adobeCharMap[ 214 ] = '\u00f8';
               defPage.adobeCharMap[ 210 ] = '\u00d8';
               defPage.adobeCharMap[ 145 ] = '\u00e6';
               defPage.adobeCharMap[ 179 ] = '|';
               defPage.adobeCharMap[ 196 ] = '\u0096';
               defPage.adobeCharMap[ 134 ] = '\u00e5';
               defPage.adobeCharMap[ 197 ] = '\u00e9';
               defPage.adobeCharMap[ 143 ] = '\u00c5';
               defPage.adobeCharMap[ 21 ] = '\u00a7';
               defPage.adobeCharMap[ 217 ] = '\u00b7';
               defPage.adobeCharMap[ 218 ] = '\u00b7';
               defPage.adobeCharMap[ 191 ] = '\u00b7';
               defPage.adobeCharMap[ 192 ] = '\u00b7';
               defPage.adobeCharMap[ 146 ] = '\u00c6';
               defPage.adobeCharMap[ 141 ] = '\u00ec';
               break;

            case 4025:
               defPage.adobeCharMap[ 155 ] = '\u00f8';
               defPage.adobeCharMap[ 157 ] = '\u00d8';
               defPage.adobeCharMap[ 250 ] = '\u00b7';
               break;

            case 4026:
               defPage.adobeCharMap[ 142 ] = '\u00c4';
               defPage.adobeCharMap[ 211 ] = '\u00cb';
               defPage.adobeCharMap[ 216 ] = '\u00cf';
               defPage.adobeCharMap[ 153 ] = '\u00d6';
               defPage.adobeCharMap[ 154 ] = '\u00dc';
               defPage.adobeCharMap[ 132 ] = '\u00e4';
               defPage.adobeCharMap[ 137 ] = '\u00eb';
               defPage.adobeCharMap[ 139 ] = '\u00ef';
               defPage.adobeCharMap[ 148 ] = '\u00f6';
               defPage.adobeCharMap[ 129 ] = '\u00fc';
               defPage.adobeCharMap[ 250 ] = '\u00b7';
               break;

            case 4027:
               defPage.pitchMode = 0;
               break;

            case 4028:
               defPage.pitchMode = 1;
               break;

            case 4029:
               defPage.horizontalCharSpacing = parseDecimal( argBuf );
               defPage.spacingCm = 0.0;
               break;

            case 4030:
               defPage.horizontalCharSpacing = 10.0;
               defPage.spacingCm = 0.0;
               break;

            case 4031:
               defPage.horizontalCharSpacing = 16.5;
               defPage.spacingCm = 0.0;
               break;

            case 4032:
               defPage.horizontalCharSpacing = 12.0;
               defPage.spacingCm = 0.0;
               break;

            case 4033:
               defPage.charHeight = parseDecimal( argBuf );
               // A height whose integer part is 0 falls back to 3600 / resolution, 12 at 300 dpi.
               if ( 0 == (int) defPage.charHeight ) {
                  defPage.charHeight = 3600.0 / resolution;
               }
               break;

            case 4034:
               defPage.posture = 0;
               break;

            case 4035:
               defPage.posture = 1;
               break;

            case 4036:
            case 4037:
            case 4038:
            case 4039:
            case 4040:
            case 4041:
            case 4042:
            case 4043:
            case 4044:
            case 4045:
            case 4046:
            case 4047:
            case 4048:
            case 4049:
            case 4050:
               // All fifteen stroke-weight commands store the same parsed integer.
               defPage.bold = parseInt( argBuf );
               break;

            case 4051:
               // 4051 & 0xFF is 211, so the test below holds and the cached font index is always
               // reset here.
               defPage.fontName = "Courier New";
               if ( ( opc & 0xFF ) != 80 ) {
                  defPage.fontIndex = -1;
               }
               break;

            case 4052:
            case 4054: {
               // The low byte of the typeface number picks the font name, so 4099 selects the same
               // name as 3; proportional spacing is turned on only for 52, and the cached font
               // index is cleared unless the low byte is 80.
               int typeface = parseInt( argBuf );
               defPage.proportionalSpacing = false;
               switch ( typeface & 0xFF ) {
                  case 3:
                     defPage.fontName = "Courier New";
                     break;
                  case 6:
                     defPage.fontName = "Letter Gothic";
                     break;
                  case 18:
                  case 101:
                  case 182:
                     defPage.fontName = "Garamond";
                     break;
                  case 44:
                     defPage.fontName = "Clarendon";
                     break;
                  case 52:
                     defPage.fontName = "Univers";
                     defPage.proportionalSpacing = true;
                     break;
                  case 170:
                     defPage.fontName = "Wingdings";
                     break;
                  case 193:
                     defPage.fontName = "Lucida";
                     break;
                  case 218:
                     defPage.fontName = "Arial";
                     break;
                  default:
                     defPage.fontName = "Times New Roman";
                     break;
               }
               if ( ( typeface & 0xFF ) != 80 ) {
                  defPage.fontIndex = -1;
               }
               break;
            }

            case 4053:
               defPage.fontName = "Courier";
               break;

            case 4055:
               defPage.posture = 0;
               break;

            case 4056:
               defPage.posture = 1;
               break;

            case 4499: {
               // Text run: the canvas is created first if needed, the text is copied with its
               // terminating zero, and drawText's return becomes dataSize, so a result of 0 or
               // less ends the loop.
               int result = finishPage( dibImage, outBand, defPage, ctx );
               if ( result < 0 ) {
                  return result;
               }

               // copy the text run including its terminating zero
               charBuf = null;
               for ( int idx = 0; idx < argBuf.length; idx++) {
                  if ( argBuf[ idx ] == 0 ) {
                     charBuf = new byte[ idx + 1 ];
                     idx = argBuf.length;
                  }
               }

               System.arraycopy( argBuf, 0, charBuf, 0, charBuf.length );
               dataSize = RasterPainter.drawText( ctx, defPage, charBuf );
               break;
            }

            case 4528:
               defPage.fontIndex = -1;
               break;

            case 4530:
               defPage.shadingFlag = 1;
               break;

            case 4532:
               defPage.shadingFlag = 0;
               break;

            case 4558:
               defPage.fontIndex = -1;
               defPage.fontKey = 629;
               break;

            case 5000:
               // Font id used by 5005, 5006, defineImage and defineGlyph to find the matching font
               // slot.
               defPage.fontIdCandidate = parseInt( argBuf );
               break;

            case 5001:
               clearImageCache( defPage, 1 );
               break;

            case 5005:
               // Marks every slot of the current font with scale 1 so the next reset (opcode 0)
               // drops it; 5006 sets scale back to 0 so the font survives resets.
               for ( int idx = 0; idx < 64; ++idx ) {
                  if ( null != defPage.fontSlots[ idx ] && defPage.fontSlots[ idx ].frameCount == defPage.fontIdCandidate ) {
                     defPage.fontSlots[ idx ].scale = 1;
                  }
               }
               break;

            case 5006:
               for ( int idx = 0; idx < 64; ++idx ) {
                  if ( null != defPage.fontSlots[ idx ] && defPage.fontSlots[ idx ].frameCount == defPage.fontIdCandidate ) {
                     defPage.fontSlots[ idx ].scale = 0;
                  }
               }
               break;

            case 6000:
               defPage.fontIndex = parseInt( argBuf );
               break;

            case 6002:
               // Opcode 6002 carries a binary font header and 6003 a binary glyph; both read the
               // bytes after the first zero in argBuf, where the parser put the length text
               // followed by the raw block.
               defineImage( defPage, argBuf );
               break;

            case 6003:
               defineGlyph( defPage, argBuf );
               break;

            case 6004:
               // A glyph id of 65535 is ignored; any other value picks the character code the next
               // 6003 defines, which defineGlyph accepts only within 0 to 255.
               if ( 65535 != parseInt( argBuf ) ) {
                  defPage.glyphIndex = parseInt( argBuf );
               }
               break;

            case 7000:
               // Raster resolution; opcode 8004 scales skipped rows by userResolution /
               // deviceResolution.
               defPage.deviceResolution = 75;
               break;

            case 7001:
               defPage.deviceResolution = 100;
               break;

            case 7002:
               defPage.deviceResolution = 150;
               break;

            case 7003:
               defPage.deviceResolution = 300;
               break;

            case 7004:
               defPage.deviceResolution = 600;
               break;

            case 7005:
               defPage.deviceResolution = 200;
               break;

            case 8002:
               defPage.posX = 0.0;
               break;

            case 8005:
               // Compression modes 0 to 2 each start from a zeroed seed row with the row counter m
               // back at 0; mode 3 keeps the current seed row and counter.
               defPage.compression = 0;

               for ( int idx = 0; idx < bufferSize; ++idx ) {
                  rasterBuf[ idx ] = 0;
               }

               m = 0;
               break;

            case 8006:
               defPage.compression = 1;

               for ( int idx = 0; idx < bufferSize; ++idx ) {
                  rasterBuf[ idx ] = 0;
               }

               m = 0;
               break;

            case 8007:
               defPage.compression = 2;

               for ( int idx = 0; idx < bufferSize; ++idx ) {
                  rasterBuf[ idx ] = 0;
               }

               m = 0;
               break;

            case 8008:
               defPage.compression = 3;
               break;

            case 8009: {
               // One raster row: the canvas is created first if needed, then decodeRaster expands
               // the row from argBuf against the seed row and palette and returns the next row
               // counter.
               int result = finishPage( dibImage, outBand, defPage, ctx );
               if ( result < 0 ) {
                  return result;
               }

               m = RasterPainter.decodeRaster( ctx, defPage, argBuf, rasterBuf, rgbTable, m );
               break;
            }

            case 8010:
               defPage.fontIndex = -1;
               defPage.offsetX = 0;
               break;

            case 8012:
               defPage.rasterWidth = parseInt( argBuf );
               break;

            case 8004:
               // Skips rows: at userResolution 300 and device resolution 150, 10 rows move the
               // cursor 20 pixels down.
               defPage.posY += parseInt( argBuf ) * (double)defPage.userResolution / defPage.deviceResolution;
               // the skipped rows are blank, so the seed row the next delta row applies to is
               // cleared below as well

            case 8013:
               for ( int idx = 0; idx < bufferSize; ++idx ) {
                  rasterBuf[ idx ] = 0;
               }

               m = 0;
               break;

            case 9000:
               // Pen colour as RGB: 9000 gives black, 9001 white.
               defPage.penR = 0;
               defPage.penG = 0;
               defPage.penB = 0;
               break;

            case 9001:
               defPage.penR = 255;
               defPage.penG = 255;
               defPage.penB = 255;
               break;

            case 9004:
               defPage.transparencyFlag = 1;
               break;

            case 9005:
               defPage.transparencyFlag = 0;
               break;

            case 10000:
               // Rectangle sizes come in device units or in 1/720 inch; at 300 dpi 720 of the
               // latter give 300 pixels.
               defPage.rectWidth = parseInt( argBuf ) * defPage.userResolution / defPage.pclResolution;
               break;

            case 10001:
               defPage.rectWidth = parseInt( argBuf ) * defPage.pclResolution / 720;
               break;

            case 10002:
               defPage.rectHeight = parseInt( argBuf ) * defPage.userResolution / defPage.pclResolution;
               break;

            case 10003:
               defPage.rectHeight = parseInt( argBuf ) * defPage.pclResolution / 720;
               break;

            case 11000:
            case 11001:
            case 11002:
            case 11003:
            case 11004:
            case 11005: {
               // Rectangle fills: the canvas is created first if needed, then the opcode itself
               // tells fillArea which fill to apply.
               int result = finishPage( dibImage, outBand, defPage, ctx );
               if ( result < 0 ) {
                  return result;
               }

               RasterPainter.fillArea( ctx, defPage, opc );
               break;
            }

            case 12000:
               // Shading level: values 1 to 6 also select patterns 13000 to 13005, while any other
               // value keeps the previous pattern.
               defPage.grayLevel = parseInt( argBuf );
               if ( parseInt( argBuf ) == 1 ) {
                  defPage.patternType = 13000;
                  break;
               }
               if ( parseInt( argBuf ) == 2 ) {
                  defPage.patternType = 13001;
                  break;
               }
               if ( parseInt( argBuf ) == 3 ) {
                  defPage.patternType = 13002;
                  break;
               }
               if ( parseInt( argBuf ) == 4 ) {
                  defPage.patternType = 13003;
                  break;
               }
               if ( parseInt( argBuf ) == 5 ) {
                  defPage.patternType = 13004;
                  break;
               }
               if ( parseInt( argBuf ) == 6 ) {
                  defPage.patternType = 13005;
               }
               break;

            case 16000: {
               // record a macro definition
               StreamChunk streamEntry = ctx.entries[ 0 ];
               int entryIdx = 0;
               // Picks the first entry whose fillEnd equals the current id (set by 16100) or is -1
               // and gives it that id. The loop below parses commands without running them,
               // counting nested 16000 and 16001 in entryCount until the closing command is
               // consumed, so the stored bytes end with that closing command, which later ends a
               // run of the macro.
               for ( ; streamEntry.fillEnd != -1 && streamEntry.fillEnd != ctx.curIndex; streamEntry = ctx.entries[ entryIdx ] ) {
                  entryIdx++;
               }

               if ( streamEntry.fillEnd != ctx.curIndex ) {
                  streamEntry.fillEnd = ctx.curIndex;
               }

               // Start of the macro body in buf; the refill below moves it to index 0 so the whole
               // body stays contiguous in the window.
               int chunkStart = offset;
               int chunkPos = 0;
               ctx.entryCount++;
               streamEntry.fillCount = 0;
               while ( opc != 16001 && 0 != ctx.entryCount ) {
                  if ( defPage.parserMode == 0 ) {
                     dataSize = parseControlCode( buf, offset, argBuf, opcode, modePtr );
                     opc = opcode[ 0 ];
                  }
                  else if ( defPage.parserMode == 1 ) {
                     dataSize = parseEscapeCommand( buf, offset, argBuf, opcode, modePtr );
                     opc = opcode[ 0 ];
                  }

                  offset += dataSize;
                  if ( 16000 == opc ) {
                     ctx.entryCount++;
                  }
                  else if ( 16001 == opc ) {
                     ctx.entryCount--;
                  }

                  // Refill that keeps the body: bytes from chunkStart to the window end move to
                  // the front and chunkStart new bytes are read behind them, any shortfall being
                  // filled with 27. With chunkStart 100000 and offset 127000, 31072 bytes move,
                  // offset becomes 27000 and chunkStart 0.
                  if ( offset + flushThreshold >= bufferSize && modePtr[ 0 ] == 1 ) {
                     System.arraycopy( buf, chunkStart, buf, 0, bufferSize - chunkStart );
                     dataSize = source.readBytesSafe( buf, bufferSize - chunkStart, chunkStart );
                     bytesRead += dataSize;
                     if ( dataSize != chunkStart ) {
                        charBuf = new byte[ chunkStart - dataSize ];
                        SnbdUtil.fill( charBuf, 27, chunkStart - dataSize );
                        System.arraycopy( charBuf, 0, buf, bufferSize - chunkStart + dataSize, chunkStart - dataSize );
                     }

                     offset -= chunkStart;
                     chunkStart = 0;
                  }
               }

               // chunkPos stays 0, so the body always starts at index 0 of primaryBytes; markerPos
               // records the offset just after the closing command.
               System.arraycopy( buf, chunkStart, streamEntry.primaryBytes, chunkPos, offset - chunkStart );
               streamEntry.fillCount += offset - chunkStart;
               streamEntry.markerPos = offset;
               ctx.headEntry = streamEntry;
               break;
            }

            case 16001:
               // A macro end with no open macro is ignored.
               if ( 0 >= ctx.entryCount ) {
                  break;
               }

               // Ending a running macro: at depth 1 the window saved in tailEntry is copied back,
               // decoding resumes at its marker and its fillEnd becomes the current id; at depth 0
               // the main window saved in headEntry comes back and decoding resumes at its marker.
               ctx.entryCount--;
               if ( 1 == ctx.entryCount ) {
                  System.arraycopy( ctx.tailEntry.secondaryBytes, 0, buf, 0, ctx.tailEntry.secondaryBytes.length );
                  offset = ctx.tailEntry.markerPos;
                  ctx.curIndex = ctx.tailEntry.fillEnd;
                  modePtr[ 0 ] = 1;
                  break;
               }

               if ( 0 == ctx.entryCount ) {
                  offset = ctx.headEntry.markerPos;
                  System.arraycopy( ctx.headEntry.secondaryBytes, 0, buf, 0, ctx.headEntry.secondaryBytes.length );
               }
               break;

            case 16002:
            case 16003: {
               // run a macro: save the current buffer and continue with the macro body
               ctx.entryCount++;
               // Finds the stored macro whose fillEnd equals the current id. The outermost call is
               // recorded in headEntry with fillStart -1, a nested one in tailEntry with the
               // previous id, so 16001 knows which saved window to restore; with no macro stored
               // under the id only entryCount changes.
               StreamChunk streamEntry = ctx.entries[ 0 ];
               int entryIdx = 0;
               for ( ; streamEntry.fillEnd != ctx.curIndex && -1 != streamEntry.fillEnd; streamEntry = ctx.entries[ entryIdx ] ) {
                  entryIdx++;
               }

               if ( streamEntry.fillEnd == ctx.curIndex ) {
                  if ( 1 == ctx.entryCount ) {
                     streamEntry.fillStart = -1;
                     ctx.headEntry = streamEntry;
                  }
                  else {
                     streamEntry.fillStart = ctx.prevIndex;
                     ctx.tailEntry = streamEntry;
                  }

                  streamEntry.markerPos = offset;
                  // The whole window is saved in secondaryBytes and replaced by the body, so
                  // decoding continues at offset 0 inside the macro and the original bytes come
                  // back unchanged when it ends.
                  System.arraycopy( buf, 0, streamEntry.secondaryBytes, 0, buf.length );
                  System.arraycopy( streamEntry.primaryBytes, 0, buf, 0, streamEntry.fillCount );
                  offset = 0;
               }
               break;
            }

            case 16004:
               // Enables the overlay: the current id is kept in firstIndex and that macro runs
               // once when the data ends; 16005 disables it with -1.
               ctx.firstIndex = ctx.curIndex;
               break;

            case 16005:
               ctx.firstIndex = -1;
               break;

            case 16100:
               // Selects the macro id used by 16000, 16002, 16003 and 16004, keeping the previous
               // one for nested calls.
               ctx.prevIndex = ctx.curIndex;
               ctx.curIndex = parseInt( argBuf );
               break;

            case 17000:
               // Palette components are ignored while colorMode is 1 (set by 17200 and 17202);
               // otherwise each stores its value and sets its bit in channelMask.
               if ( 1 != defPage.colorMode ) {
                  index = parseInt( argBuf );
                  channelMask |= n1;
               }
               break;

            case 17001:
               if ( 1 != defPage.colorMode ) {
                  red = parseInt( argBuf );
                  channelMask |= n2;
               }
               break;

            case 17002:
               if ( 1 != defPage.colorMode ) {
                  green = parseInt( argBuf );
                  channelMask |= n4;
               }
               break;

            case 17003:
               if ( 1 != defPage.colorMode ) {
                  blue = parseInt( argBuf );
                  channelMask |= n8;
               }
               break;

            case 17005: {
               // Configures the colour space from the binary block: colorMode becomes 2 and the
               // first entries of rgbTable are replaced from a template chosen by the brush's r0
               // and g0, the 2-, 4- or 8-entry one for r0 0 with g0 1, 2 or anything else, the
               // alternate 8-entry one for r0 1, and none for other r0.
               defPage.brush = ColorSpec.parse( argBuf, 2 );
               defPage.colorMode = 2;
               if ( 0 == defPage.brush.r0 ) {
                  if ( 1 == defPage.brush.g0 ) {
                     copyPalette( palette1Bit, rgbTable, palette1Bit.length );
                  }
                  else if ( 2 == defPage.brush.g0 ) {
                     copyPalette( palette2Bit, rgbTable, palette2Bit.length );
                  }
                  else {
                     copyPalette( palette8Bit, rgbTable, palette8Bit.length );
                  }
               }
               else if ( 1 == defPage.brush.r0 ) {
                  copyPalette( palette8BitAlt, rgbTable, palette8BitAlt.length );
               }

               // Stores the resulting palette under the current paletteID: a slot already holding
               // that id gets the new brush and a fresh copy of rgbTable while keeping its saved
               // colorMode; otherwise the id, colorMode, brush and copy go into slot paletteIndex.
               int idx = 0;

               PaletteSlot srcPalette;
               for ( srcPalette = currentPalettes[ 0 ]; srcPalette.minValue != defPage.paletteID && srcPalette.minValue != -1; srcPalette = currentPalettes[ idx ] ) {
                  ++idx;
               }

               if ( srcPalette.minValue == defPage.paletteID ) {
                  srcPalette.colorRef = defPage.brush;
                  srcPalette.entries = new Rgbquad[ 256 ];

                  for ( idx = 0; idx < srcPalette.entries.length; ++idx ) {
                     srcPalette.entries[ idx ] = new Rgbquad();
                  }

                  copyPalette( rgbTable, srcPalette.entries, rgbTable.length );
                  break;
               }

               if ( srcPalette.minValue != -1 ) {
                  paletteIndex++;
               }

               currentPalettes[ paletteIndex ].minValue = defPage.paletteID;
               currentPalettes[ paletteIndex ].maxValue = defPage.colorMode;
               currentPalettes[ paletteIndex ].colorRef = defPage.brush;
               currentPalettes[ paletteIndex ].entries = new Rgbquad[ 256 ];

               for ( idx = 0; idx < currentPalettes[ paletteIndex ].entries.length; ++idx ) {
                  currentPalettes[ paletteIndex ].entries[ idx ] = new Rgbquad();
               }

               copyPalette( rgbTable, currentPalettes[ paletteIndex ].entries, rgbTable.length );
               break;
            }

            case 17007: {
               // Selects a pen by palette index; indices outside 0 to 255 are ignored, and the
               // graphics colour changes only when a canvas exists.
               final int colorIndex = parseInt( argBuf );
               if ( colorIndex < 0 || colorIndex >= rgbTable.length ) {
                  break;
               }

               defPage.pen = colorIndex;
               // Masking with 0xFF turns the signed stored byte into 0 to 255, so a stored -1
               // becomes 255.
               defPage.penR = rgbTable[ defPage.pen ].rgbRed & 0xFF;
               defPage.penG = rgbTable[ defPage.pen ].rgbGreen & 0xFF;
               defPage.penB = rgbTable[ defPage.pen ].rgbBlue & 0xFF;
               if ( null != defPage.graphics ) {
                  defPage.graphics.setColor( new Color( defPage.penR, defPage.penG, defPage.penB ) );
                  defPage.currentColor = new Color( defPage.penR, defPage.penG, defPage.penB );
               }
               break;
            }

            case 17015:
               tempIndex = parseInt( argBuf );
               break;

            case 17023:
               // Saves a copy of rgbTable with the current colorMode and brush under the id from
               // 17015, in the slot after paletteIndex.
               paletteIndex++;
               currentPalettes[ paletteIndex ].minValue = tempIndex;
               currentPalettes[ paletteIndex ].maxValue = defPage.colorMode;
               currentPalettes[ paletteIndex ].colorRef = defPage.brush;
               currentPalettes[ paletteIndex ].entries = new Rgbquad[ 256 ];

               for ( int idx = 0; idx < currentPalettes[ paletteIndex ].entries.length; ++idx ) {
                  currentPalettes[ paletteIndex ].entries[ idx ] = new Rgbquad();
               }

               copyPalette( rgbTable, currentPalettes[ paletteIndex ].entries, rgbTable.length );
               break;

            case 17030:
               // Push, only when a brush is set: colorMode, brush and the palette are copied into
               // the next savedPalettes slot.
               if ( null != defPage.brush ) {
                  ++stackDepth;
                  savedPalettes[ stackDepth ].maxValue = defPage.colorMode;
                  savedPalettes[ stackDepth ].colorRef = defPage.brush;
                  copyPalette( rgbTable, savedPalettes[ stackDepth ].entries, rgbTable.length );
               }
               break;

            case 17031:
               // Pop: restores palette, brush and colorMode from the current stack slot and steps
               // down, but only when that slot has stored entries.
               if ( null != savedPalettes[ stackDepth ].entries ) {
                  copyPalette( savedPalettes[ stackDepth ].entries, rgbTable, rgbTable.length );
                  defPage.brush = savedPalettes[ stackDepth ].colorRef;
                  defPage.colorMode = savedPalettes[ stackDepth ].maxValue;
                  savedPalettes[ stackDepth ].minValue = defPage.paletteID;
                  --stackDepth;
               }
               break;

            case 17100:
               // Switches to a palette stored by id; see selectPalette.
               selectPalette( currentPalettes, parseInt( argBuf ), rgbTable, defPage );
               break;

            case 17200:
               // 17200 and 17202 load an 8-colour template with colorMode 1 and palette id 0,
               // using the alternate and the plain template respectively.
               defPage.colorMode = 1;
               copyPalette( palette8BitAlt, rgbTable, palette8BitAlt.length );
               defPage.paletteID = 0;
               break;

            case 17201:
               // Returns to black and white; this also writes bitDepth 1 into the static
               // configuration through setResolutionAndDepth, so later decodes keep it.
               setResolutionAndDepth( defPage.userResolution, 1 );
               dibImage.header.biBitCount = 1;
               dibImage.header.biCompression = 0;
               dibImage.header.biClrUsed = 0;
               dibImage.header.biClrImportant = 0;
               defPage.colorMode = 0;
               copyPalette( palette1Bit, rgbTable, palette1Bit.length );
               defPage.paletteID = 0;
               break;

            case 17202:
               defPage.colorMode = 1;
               copyPalette( palette8Bit, rgbTable, palette8Bit.length );
               defPage.paletteID = 0;
               break;

            case 18000:
               defPage.parserMode = 0;
               break;

            case 18001:
               // Leaving vector mode with 18001 puts the cursor back at the anchor saved by 18011.
               defPage.posX = gfxState.anchor.x;
               defPage.posY = gfxState.anchor.y;
               defPage.parserMode = 0;
               break;

            case 18010:
            case 18012:
            case 18013:
               // Entering vector mode: later commands go to parseEscapeCommand. These three start
               // with a 0.295 scale, 18011 saves the cursor as anchor and uses scale 1, and 18014
               // uses scale 1 without resetting the mode or the anchor; each copies the margins
               // and resolution the drawing routines need.
               defPage.parserMode = 1;
               gfxState.mode = 0;
               gfxState.dpiScaleX = 0.295;
               gfxState.dpiScaleY = 0.295;
               gfxState.marginTop = defPage.marginTop;
               gfxState.viewWidth = defPage.clipLeft + defPage.marginLeft;
               gfxState.userResolution = defPage.userResolution;
               break;

            case 18011:
               gfxState.anchor.x = (int) defPage.posX;
               gfxState.anchor.y = (int) defPage.posY;
               defPage.parserMode = 1;
               gfxState.dpiScaleX = 1.0;
               gfxState.dpiScaleY = 1.0;
               gfxState.mode = 0;
               gfxState.marginTop = defPage.marginTop;
               gfxState.viewWidth = defPage.clipLeft + defPage.marginLeft;
               gfxState.userResolution = defPage.userResolution;
               break;

            case 18014:
               defPage.parserMode = 1;
               gfxState.dpiScaleX = 1.0;
               gfxState.dpiScaleY = 1.0;
               gfxState.marginTop = defPage.marginTop;
               gfxState.viewWidth = defPage.clipLeft + defPage.marginLeft;
               gfxState.userResolution = defPage.userResolution;
               break;

            case 18100:
               // Initialises vector drawing: copies the graphics context, clip values and
               // resolutions into gfxState, sets colorMode 3 and palette id 0, and resets the pen
               // table.
               gfxState.graphics = defPage.graphics;
               gfxState.viewWidth = defPage.clipLeft;
               gfxState.viewY = defPage.clipRight;
               gfxState.viewHeight = defPage.pclResolution;
               gfxState.userResolution = defPage.userResolution;
               dibImage.header.biCompression = 0;
               dibImage.header.biClrUsed = 0;
               dibImage.header.biClrImportant = 0;
               defPage.colorMode = 3;
               defPage.paletteID = 0;
               gfxState.mode = 1;
               gfxState.selStart = 3;
               gfxState.clipY = 0;
               RasterPainter.resetPenTable( gfxState, 1 );
               break;

            case 18101:
               gfxState.surfaceWidth = parseInt( argBuf );
               break;

            case 18104:
               RasterPainter.setBounds( gfxState, argBuf );
               break;

            case 18106:
               RasterPainter.setResolution( defPage, argBuf );
               break;

            case 18107:
               // This vector command ends the loop.
               dataSize = 0;
               break;

            // The drawing commands share RasterPainter routines; clipY and clipX carry the
            // variant, and 18302 and 18312 reset clipY afterwards so the flag does not carry into
            // later commands.
            case 18200:
               gfxState.clipY = 0;
               RasterPainter.drawArc( gfxState, argBuf );
               break;

            case 18202:
               RasterPainter.drawCircle( gfxState, argBuf );
               break;

            case 18203:
               gfxState.clipY = 0;
               RasterPainter.drawPolyline( gfxState, argBuf );
               break;

            case 18204:
               gfxState.clipY = 1;
               RasterPainter.drawPolyline( gfxState, argBuf );
               break;

            case 18205:
               gfxState.clipX = 1;
               RasterPainter.drawPolyline( gfxState, argBuf );
               break;

            case 18206:
               gfxState.clipX = 0;
               RasterPainter.drawPolyline( gfxState, argBuf );
               break;

            case 18207:
               RasterPainter.drawCurve( gfxState, argBuf );
               break;

            case 18300:
               RasterPainter.setPathMode( gfxState, argBuf );
               break;

            case 18301:
               gfxState.clipY = 0;
               RasterPainter.drawBox( gfxState, argBuf, 0 );
               break;

            case 18302:
               gfxState.clipY = 1;
               RasterPainter.drawBox( gfxState, argBuf, 0 );
               gfxState.clipY = 0;
               break;

            case 18304:
               RasterPainter.drawCenteredArc( gfxState, argBuf, 0 );
               break;

            case 18311:
               gfxState.clipY = 0;
               RasterPainter.drawBox( gfxState, argBuf, 1 );
               break;

            case 18312:
               gfxState.clipY = 1;
               RasterPainter.drawBox( gfxState, argBuf, 1 );
               gfxState.clipY = 0;
               break;

            case 18313:
               RasterPainter.fillPath( gfxState );
               break;

            case 18314:
               RasterPainter.drawCenteredArc( gfxState, argBuf, 1 );
               break;

            case 18402:
               RasterPainter.selectBrush( gfxState, rgbTable, argBuf );
               break;

            case 18403:
               RasterPainter.setPosition( gfxState, argBuf );
               break;

            case 18404:
               RasterPainter.setPenWidth( gfxState, argBuf );
               break;

            case 18405:
               RasterPainter.defineImage( gfxState, argBuf );
               break;

            case 18407:
               // Pen select: the canvas is created first if needed. Pen 0 uses palette entry 7 and
               // pen n entry n − 1, so pen 1 is entry 0; zoomX, zoomY and panIndex carry that
               // entry's red, green and blue, and the stroke width comes from gfxState.palette at
               // the pen number.
               if ( 0 == defPage.pageState ) {
                  int result = finishPage( dibImage, outBand, defPage, ctx );
                  if ( result < 0 ) {
                     return result;
                  }
               }

               gfxState.graphics = defPage.graphics;
               gfxState.viewWidth = defPage.clipLeft;
               gfxState.viewY = defPage.clipRight;
               gfxState.viewHeight = defPage.pclResolution;
               gfxState.userResolution = defPage.userResolution;
               gfxState.penIndex = parseInt( argBuf );
               if ( gfxState.penIndex == 0 ) {
                  gfxState.pen = 7;
               }
               else {
                  gfxState.pen = gfxState.penIndex - 1;
               }

               gfxState.zoomX = rgbTable[ gfxState.pen ].rgbRed;
               gfxState.zoomY = rgbTable[ gfxState.pen ].rgbGreen;
               gfxState.panIndex = rgbTable[ gfxState.pen ].rgbBlue;
               if ( null != gfxState.graphics ) {
                  gfxState.graphics.setColor( new Color( gfxState.zoomX & 0xFF, gfxState.zoomY & 0xFF, gfxState.panIndex & 0xFF ) );
                  gfxState.graphics.setStroke( new BasicStroke( gfxState.palette[ gfxState.penIndex ] ) );
               }
               break;

            case 18408:
               // screened shading: the percentage after the comma becomes a gray level
               if ( argBuf[ 0 ] == 49 ) {
                  // Finds the first comma (byte 44), then copies the text after it into a fresh
                  // zero-terminated buffer for parseInt.
                  for ( k = 0; argBuf[ k ] != 44; k++) {
                     ;
                  }

                  for ( j = 0; argBuf[ k + 1 + j ] != 0; j++) {
                     ;
                  }

                  charBuf = new byte[ j + 1 ];
                  System.arraycopy( argBuf, k + 1, charBuf, 0, j );
                  // 25 percent gives 255 − 63 = 192 (63.75 truncated), and 100 gives 0, black.
                  k = 255 - (int) ( parseInt( charBuf ) * 255 / 100.0 );
               }
               else {
                  // Any other argument selects level 0.
                  k = 0;
               }

               gfxState.zoomX = k;
               gfxState.zoomY = k;
               gfxState.panIndex = k;
               if ( null != gfxState.graphics ) {
                  gfxState.graphics.setColor( new Color( gfxState.zoomX & 0xFF, gfxState.zoomY & 0xFF, gfxState.panIndex & 0xFF ) );
                  gfxState.graphics.setStroke( new BasicStroke( gfxState.palette[ gfxState.penIndex ] ) );
               }
               break;

            case 18409:
               // Argument 48 sets the drawing colour to white, when a canvas exists.
               if ( argBuf[ 0 ] == 48 && null != gfxState.graphics ) {
                  gfxState.graphics.setColor( Color.white );
               }
               break;

            case 18410:
               RasterPainter.setPaletteEntry( rgbTable, argBuf );
               break;

            default:
               // Four escape bytes in a row are the padding written past the end of the source, so
               // they end the data. Otherwise, in control mode the unknown bytes up to the next
               // escape or form feed are skipped, in vector mode just one byte; reaching
               // bufferSize also ends the loop.
               if ( buf2[ offset ] == 27 && buf2[ offset + 1 ] == 27 && buf2[ offset + 2 ] == 27 && buf2[ offset + 3 ] == 27 ) {
                  dataSize = 0;
                  break;
               }

               if ( defPage.parserMode == 0 ) {
                  do {
                     offset++;
                  }
                  while ( buf2[ offset ] != 27 && buf2[ offset ] != 12 && offset < bufferSize );
               }
               else {
                  offset++;
               }

               if ( offset == bufferSize ) {
                  dataSize = 0;
               }
               break;
         }

         // all four palette components given: store the entry
         if ( 15 == channelMask ) {
            // Indices outside 0 to 255 are dropped; the mask is cleared either way, so the next
            // entry needs all four components again. Values are stored as bytes, so 255 becomes
            // -1.
            if ( index >= 0 && index < rgbTable.length ) {
               rgbTable[ index ].rgbRed = (byte) red;
               rgbTable[ index ].rgbGreen = (byte) green;
               rgbTable[ index ].rgbBlue = (byte) blue;
            }
            channelMask = 0;
         }

         // A form feed at the new offset ends the page once the canvas exists, even when the
         // command just handled was not a page break.
         if ( buf2[ offset ] == 12 && 1 == defPage.pageState ) {
            dataSize = 0;
         }

         // Refill: the unread bytes from offset to the window end move to the front and offset new
         // bytes are read behind them; a short read is padded with 27, so the end of data shows as
         // a run of escapes. At offset 127000, 4072 bytes move and up to 127000 are read starting
         // at index 4072; dataSize is forced to at least 1 so the loop consumes the moved tail.
         if ( offset + flushThreshold >= bufferSize && modePtr[ 0 ] == 1 ) {
            System.arraycopy( buf, offset, buf, 0, bufferSize - offset );
            dataSize = source.readBytesSafe( buf, bufferSize - offset, offset );
            bytesRead += dataSize;
            if ( dataSize != offset ) {
               charBuf = new byte[ offset - dataSize ];
               SnbdUtil.fill( charBuf, 27, offset - dataSize );
               System.arraycopy( charBuf, 0, buf, bufferSize - offset + dataSize, offset - dataSize );
            }

            offset = 0;
            if ( dataSize == 0 ) {
               dataSize = 1;
            }
         }

         // at the end of the data run the enabled overlay macro once
         if ( 0 == dataSize && 0 < ctx.firstIndex && 0 == row ) {
            // Runs the macro whose id is current the same way as 16002, but saves only the window
            // from offset on; row is set so the overlay runs once, and firstIndex must be above 0.
            dataSize = 1;
            row = 1;
            ++ctx.entryCount;
            StreamChunk streamEntry = ctx.entries[ 0 ];

            int entryIdx = 0;
            for ( ; streamEntry.fillEnd != ctx.curIndex && -1 != streamEntry.fillEnd; streamEntry = ctx.entries[ entryIdx ] ) {
               ++entryIdx;
            }

            if ( streamEntry.fillEnd == ctx.curIndex ) {
               if ( 1 == ctx.entryCount ) {
                  streamEntry.fillStart = -1;
                  ctx.headEntry = streamEntry;
               }
               else {
                  streamEntry.fillStart = ctx.prevIndex;
                  ctx.tailEntry = streamEntry;
               }

               streamEntry.markerPos = offset;
               System.arraycopy( buf, offset, streamEntry.secondaryBytes, 0, buf.length - offset );
               System.arraycopy( streamEntry.primaryBytes, 0, buf, 0, streamEntry.fillCount );
               offset = 0;
            }
         }
      }

      int result;
      // Raster path: the canvas is created if none exists and the byte at offset − dataSize is not
      // an escape, then the image is finished when a canvas exists; without one the result is -11
      // when a later page was requested and -3 otherwise. The text path renders the collected runs
      // and writes the trailer instead.
      if ( false == ctx.flipped ) {
         if ( buf[ offset - dataSize ] != 27 && defPage.pageState == 0 ) {
            finishPage( dibImage, outBand, defPage, ctx );
         }

         if ( defPage.pageState == 1 ) {
            RasterPainter.finishImage( outBand, defPage, dibImage );
            result = 0;
         }
         else if ( ctxPageNum > 0 ) {
            result = -11;
         }
         else {
            result = -3;
         }
      }
      else {
         RasterPainter.renderRuns( ctx, defPage );
         BitmapRenderer.writeTrailer( ctx.source );
         result = 0;
      }

      return result;
   }

   /**
    * Entry point for rendering one page; the name argument is not used.
    */
   @Override
   public int decompressImage( final int page, final Snowbnd outBand, final ByteStream source, final String name ) {
      return decodeImage( page, outBand, source );
   }

   /**
    * Entry point for counting pages; band and name are not used.
    */
   @Override
   public int getPages( final ByteStream source, final Snowbnd band, final String name ) {
      return countPages( source );
   }

   /**
    * flipped false selects the raster path; canvasHeight and canvasWidth receive bitDepth and
    * resolution as they stand.
    */
   private static int decodeImage( final int page, final Snowbnd outBand, final ByteStream source ) {
      final DecodeContext ctx = new DecodeContext();
      ctx.flipped = false;
      ctx.canvasHeight = bitDepth;
      ctx.canvasWidth = resolution;
      return decodeStream( ctx, page, outBand, source );
   }

   /**
    * Creates the output for the page once: a page that already has a canvas returns 0 at once, and
    * pageState is set to 1 before anything else. Size in pixels is page inches × userResolution,
    * 2550 by 3300 for letter at 300, swapped when rotated; a zero userResolution becomes 300. The
    * raster path hands the DIB header to outBand, the text path writes a header sized in points,
    * inches × 72, 612 by 792 for letter. Returns a negative initFromDib result, otherwise the
    * pageState of the canvas createCanvas returns.
    */
   static int finishPage( final Dib dibImage, final Snowbnd outBand, final RenderState2 defPage, final DecodeContext ctx ) {
      int outBandInit = 0;
      if ( defPage.pageState > 0 ) {
         return 0;
      }
      else {
         defPage.pageState = 1;
         if ( defPage.userResolution == 0 ) {
            defPage.userResolution = 300;
         }

         if ( defPage.rotation == 0 ) {
            dibImage.header.biWidth = (int) ( defPage.pageWidth * defPage.userResolution );
            dibImage.header.biHeight = (int) ( defPage.pageHeight * defPage.userResolution );
         }
         else {
            dibImage.header.biHeight = (int) ( defPage.pageWidth * defPage.userResolution );
            dibImage.header.biWidth = (int) ( defPage.pageHeight * defPage.userResolution );
         }

         // Both fields receive the resolution value unchanged.
         dibImage.header.biXPelsPerMeter = defPage.userResolution;
         dibImage.header.biYPelsPerMeter = defPage.userResolution;
         dibImage.header.biSizeImage = SnbdUtil.bytesPerRow( dibImage.header.biWidth, dibImage.header.biBitCount ) * dibImage.header.biHeight;
         if ( false == ctx.flipped ) {
            outBandInit = outBand.initFromDib( dibImage );
         }
         else if ( 90 == defPage.rotation ) {
            BitmapRenderer.writeHeader( ctx.source, defPage.pageNumber, (float) ( defPage.pageHeight * defPage.userResolution * 72.0 / defPage.userResolution ), (float) ( defPage.pageWidth * defPage.userResolution * 72.0 / defPage.userResolution ), defPage.userResolution );
         }
         else {
            BitmapRenderer.writeHeader( ctx.source, defPage.pageNumber, (float) ( defPage.pageWidth * defPage.userResolution * 72.0 / defPage.userResolution ), (float) ( defPage.pageHeight * defPage.userResolution * 72.0 / defPage.userResolution ), defPage.userResolution );
         }

         if ( outBandInit < 0 ) {
            return outBandInit;
         }
         else {
            return RasterPainter.createCanvas( dibImage.header.biWidth, dibImage.header.biHeight, dibImage.header.biBitCount, 0.0, 0.0, 0, defPage.userResolution, defPage, outBand ).pageState;
         }
      }
   }

   /**
    * Vector-mode parser. A byte 59 or 0 at offset is a separator: opcode 100, one byte. An escape
    * followed by bytes 37, 48 or 49, and 65 leaves vector mode (18000, 18001) in four bytes.
    * Otherwise the first two bytes form a key that selects the opcode and how its argument is
    * read; an unmatched key consumes one byte with opcode 65535, and a 59 right after the argument
    * is consumed with the command.
    */
   static int parseEscapeCommand( final byte[] buf, final int offset, final byte[] argBuf, final int[] opcodePtr, final int[] modePtr ) {
      int key = 0;
      opcodePtr[ 0 ] = 65535;
      argBuf[ 0 ] = 0;
      if ( buf[ offset ] != 59 && buf[ offset ] != 0 ) {
         if ( buf[ offset ] == 27 ) {
            if ( buf[ offset + 1 ] == 37 && buf[ offset + 2 ] == 48 && buf[ offset + 3 ] == 65 ) {
               opcodePtr[ 0 ] = 18000;
               modePtr[ 0 ] = 1;
               return 4;
            }

            if ( buf[ offset + 1 ] == 37 && buf[ offset + 2 ] == 49 && buf[ offset + 3 ] == 65 ) {
               opcodePtr[ 0 ] = 18001;
               modePtr[ 0 ] = 1;
               return 4;
            }
         }

         int argBufOffset;
         if ( modePtr[ 0 ] == 1 ) {
            argBufOffset = 2;
            // Key with the first byte high: bytes 0x12, 0x34 give 0x1234; both are masked so bytes
            // above 127 do not turn negative.
            key = ( buf[ offset ] & 0xFF ) << 8 | buf[ offset + 1 ] & 0xFF;
         }
         else {
            argBufOffset = offset + 1;
         }

         int argBufPos;
         if ( key == 18766 ) {
            opcodePtr[ 0 ] = 18100;
         }
         else if ( key == 18000 ) {
            opcodePtr[ 0 ] = 18313;
         }
         else if ( key == 17744 ) {
            opcodePtr[ 0 ] = 18303;
         }
         else if ( key == 20551 ) {
            opcodePtr[ 0 ] = 18107;
         }
         else if ( key == 17231 ) {
            // quoted text argument
            opcodePtr[ 0 ] = 18109;
            argBufPos = 0;
            ++argBufOffset;

            // Skips the opening byte and copies up to the closing byte 34, which is then stepped
            // over.
            while ( buf[ offset + argBufOffset ] != 34 ) {
               argBuf[ argBufPos++ ] = buf[ offset + argBufOffset++ ];
            }

            ++argBufOffset;
            argBuf[ argBufPos ] = 0;
         }
         else if ( key == 20048 ) {
            // These three keys take exactly one byte as their argument.
            argBuf[ 0 ] = buf[ offset + argBufOffset++ ];
            argBuf[ 1 ] = 0;
            opcodePtr[ 0 ] = 18101;
         }
         else if ( key == 21328 ) {
            argBuf[ 0 ] = buf[ offset + argBufOffset++ ];
            argBuf[ 1 ] = 0;
            opcodePtr[ 0 ] = 18407;
         }
         else if ( key == 20557 ) {
            opcodePtr[ 0 ] = 18300;
            argBuf[ 0 ] = buf[ offset + argBufOffset++ ];
            argBuf[ 1 ] = 0;
         }
         else if ( key == 18004 ) {
            // Numeric arguments: bytes 44 to 57 (comma, minus, period, slash and the digits) are
            // copied, so a list such as 10,20 reaches the drawing routine as one string.
            opcodePtr[ 0 ] = 18402;
            argBufPos = 0;

            while ( buf[ offset + argBufOffset ] >= 44 && buf[ offset + argBufOffset ] <= 57 ) {
               argBuf[ argBufPos++ ] = buf[ offset + argBufOffset++ ];
            }

            argBuf[ argBufPos ] = 0;
         }
         else if ( key == 21062 ) {
            opcodePtr[ 0 ] = 18405;
            argBufPos = 0;

            while ( buf[ offset + argBufOffset ] >= 44 && buf[ offset + argBufOffset ] <= 57 ) {
               argBuf[ argBufPos++ ] = buf[ offset + argBufOffset++ ];
            }

            argBuf[ argBufPos ] = 0;
         }
         else if ( key == 18000 ) {
            opcodePtr[ 0 ] = 18313;
            argBufPos = 0;

            while ( buf[ offset + argBufOffset ] >= 44 && buf[ offset + argBufOffset ] <= 57 ) {
               argBuf[ argBufPos++ ] = buf[ offset + argBufOffset++ ];
            }

            argBuf[ argBufPos ] = 0;
         }
         else if ( key == 20565 ) {
            opcodePtr[ 0 ] = 18206;
            argBufPos = 0;

            while ( buf[ offset + argBufOffset ] >= 44 && buf[ offset + argBufOffset ] <= 57 ) {
               argBuf[ argBufPos++ ] = buf[ offset + argBufOffset++ ];
            }

            argBuf[ argBufPos ] = 0;
         }
         else if ( key == 20548 ) {
            opcodePtr[ 0 ] = 18205;
            argBufPos = 0;

            while ( buf[ offset + argBufOffset ] >= 44 && buf[ offset + argBufOffset ] <= 57 ) {
               argBuf[ argBufPos++ ] = buf[ offset + argBufOffset++ ];
            }

            argBuf[ argBufPos ] = 0;
         }
         else if ( key == 20545 ) {
            opcodePtr[ 0 ] = 18203;
            argBufPos = 0;

            while ( buf[ offset + argBufOffset ] >= 44 && buf[ offset + argBufOffset ] <= 57 ) {
               argBuf[ argBufPos++ ] = buf[ offset + argBufOffset++ ];
            }

            argBuf[ argBufPos ] = 0;
         }
         else if ( key == 20562 ) {
            opcodePtr[ 0 ] = 18204;
            argBufPos = 0;

            while ( buf[ offset + argBufOffset ] >= 44 && buf[ offset + argBufOffset ] <= 57 ) {
               argBuf[ argBufPos++ ] = buf[ offset + argBufOffset++ ];
            }

            argBuf[ argBufPos ] = 0;
         }
         else if ( key == 21315 ) {
            opcodePtr[ 0 ] = 18104;
            argBufPos = 0;

            while ( buf[ offset + argBufOffset ] >= 44 && buf[ offset + argBufOffset ] <= 57 ) {
               argBuf[ argBufPos++ ] = buf[ offset + argBufOffset++ ];
            }

            argBuf[ argBufPos ] = 0;
         }
         else if ( key == 18768 ) {
            opcodePtr[ 0 ] = 18102;
            argBufPos = 0;

            while ( buf[ offset + argBufOffset ] >= 44 && buf[ offset + argBufOffset ] <= 57 ) {
               argBuf[ argBufPos++ ] = buf[ offset + argBufOffset++ ];
            }

            argBuf[ argBufPos ] = 0;
         }
         else if ( key == 18770 ) {
            opcodePtr[ 0 ] = 18103;
            argBufPos = 0;

            while ( buf[ offset + argBufOffset ] >= 44 && buf[ offset + argBufOffset ] <= 57 ) {
               argBuf[ argBufPos++ ] = buf[ offset + argBufOffset++ ];
            }

            argBuf[ argBufPos ] = 0;
         }
         else if ( key == 16705 ) {
            opcodePtr[ 0 ] = 18200;
            argBufPos = 0;

            while ( buf[ offset + argBufOffset ] >= 44 && buf[ offset + argBufOffset ] <= 57 ) {
               argBuf[ argBufPos++ ] = buf[ offset + argBufOffset++ ];
            }

            argBuf[ argBufPos ] = 0;
         }
         else if ( key == 17225 ) {
            opcodePtr[ 0 ] = 18202;
            argBufPos = 0;

            while ( buf[ offset + argBufOffset ] >= 44 && buf[ offset + argBufOffset ] <= 57 ) {
               argBuf[ argBufPos++ ] = buf[ offset + argBufOffset++ ];
            }

            argBuf[ argBufPos ] = 0;
         }
         else if ( key == 17729 ) {
            opcodePtr[ 0 ] = 18301;
            argBufPos = 0;

            while ( buf[ offset + argBufOffset ] >= 44 && buf[ offset + argBufOffset ] <= 57 ) {
               argBuf[ argBufPos++ ] = buf[ offset + argBufOffset++ ];
            }

            argBuf[ argBufPos ] = 0;
         }
         else if ( key == 17746 ) {
            opcodePtr[ 0 ] = 18302;
            argBufPos = 0;

            while ( buf[ offset + argBufOffset ] >= 44 && buf[ offset + argBufOffset ] <= 57 ) {
               argBuf[ argBufPos++ ] = buf[ offset + argBufOffset++ ];
            }

            argBuf[ argBufPos ] = 0;
         }
         else if ( key == 21057 ) {
            opcodePtr[ 0 ] = 18311;
            argBufPos = 0;

            while ( buf[ offset + argBufOffset ] >= 44 && buf[ offset + argBufOffset ] <= 57 ) {
               argBuf[ argBufPos++ ] = buf[ offset + argBufOffset++ ];
            }

            argBuf[ argBufPos ] = 0;
         }
         else if ( key == 21074 ) {
            opcodePtr[ 0 ] = 18312;
            argBufPos = 0;

            while ( buf[ offset + argBufOffset ] >= 44 && buf[ offset + argBufOffset ] <= 57 ) {
               argBuf[ argBufPos++ ] = buf[ offset + argBufOffset++ ];
            }

            argBuf[ argBufPos ] = 0;
         }
         else if ( key == 17751 ) {
            opcodePtr[ 0 ] = 18304;
            argBufPos = 0;

            while ( buf[ offset + argBufOffset ] >= 44 && buf[ offset + argBufOffset ] <= 57 ) {
               argBuf[ argBufPos++ ] = buf[ offset + argBufOffset++ ];
            }

            argBuf[ argBufPos ] = 0;
         }
         else if ( key == 22343 ) {
            opcodePtr[ 0 ] = 18314;
            argBufPos = 0;

            while ( buf[ offset + argBufOffset ] >= 44 && buf[ offset + argBufOffset ] <= 57 ) {
               argBuf[ argBufPos++ ] = buf[ offset + argBufOffset++ ];
            }

            argBuf[ argBufPos ] = 0;
         }
         else if ( key == 20563 ) {
            opcodePtr[ 0 ] = 18106;
            argBufPos = 0;

            while ( buf[ offset + argBufOffset ] >= 44 && buf[ offset + argBufOffset ] <= 57 ) {
               argBuf[ argBufPos++ ] = buf[ offset + argBufOffset++ ];
            }

            argBuf[ argBufPos ] = 0;
         }
         else if ( key == 20549 ) {
            // encoded polyline: everything up to and including the terminator
            opcodePtr[ 0 ] = 18207;
            argBufPos = 0;

            // Copies up to and including the first byte 59.
            while ( buf[ offset + argBufOffset ] != 59 ) {
               argBuf[ argBufPos++ ] = buf[ offset + argBufOffset++ ];
            }

            argBuf[ argBufPos++ ] = buf[ offset + argBufOffset++ ];
            argBuf[ argBufPos ] = 0;
         }
         else if ( key == 17731 ) {
            opcodePtr[ 0 ] = 18108;
            argBufPos = 0;

            while ( buf[ offset + argBufOffset ] >= 44 && buf[ offset + argBufOffset ] <= 57 ) {
               argBuf[ argBufPos++ ] = buf[ offset + argBufOffset++ ];
            }

            argBuf[ argBufPos ] = 0;
         }
         else if ( key == 16707 ) {
            opcodePtr[ 0 ] = 18403;
            argBufPos = 0;

            while ( buf[ offset + argBufOffset ] >= 44 && buf[ offset + argBufOffset ] <= 57 ) {
               argBuf[ argBufPos++ ] = buf[ offset + argBufOffset++ ];
            }

            argBuf[ argBufPos ] = 0;
         }
         else if ( key == 20567 ) {
            opcodePtr[ 0 ] = 18404;
            argBufPos = 0;

            while ( buf[ offset + argBufOffset ] >= 44 && buf[ offset + argBufOffset ] <= 57 ) {
               argBuf[ argBufPos++ ] = buf[ offset + argBufOffset++ ];
            }

            argBuf[ argBufPos ] = 0;
         }
         else if ( key == 20547 ) {
            opcodePtr[ 0 ] = 18410;
            argBufPos = 0;

            while ( buf[ offset + argBufOffset ] >= 44 && buf[ offset + argBufOffset ] <= 57 ) {
               argBuf[ argBufPos++ ] = buf[ offset + argBufOffset++ ];
            }

            argBuf[ argBufPos ] = 0;
         }
         else if ( key == 21334 ) {
            opcodePtr[ 0 ] = 18408;
            argBufPos = 0;

            while ( buf[ offset + argBufOffset ] >= 44 && buf[ offset + argBufOffset ] <= 57 ) {
               argBuf[ argBufPos++ ] = buf[ offset + argBufOffset++ ];
            }

            argBuf[ argBufPos ] = 0;
         }
         else if ( key == 21586 ) {
            opcodePtr[ 0 ] = 18409;
            argBufPos = 0;

            while ( buf[ offset + argBufOffset ] >= 44 && buf[ offset + argBufOffset ] <= 57 ) {
               argBuf[ argBufPos++ ] = buf[ offset + argBufOffset++ ];
            }

            argBuf[ argBufPos ] = 0;
         }

         // An unmatched key consumes only its first byte, so the next call starts one byte further
         // on.
         if ( opcodePtr[ 0 ] == 65535 ) {
            argBufOffset = 1;
         }

         // A terminating 59 after the argument belongs to this command.
         if ( buf[ offset + argBufOffset ] == 59 ) {
            ++argBufOffset;
         }

         return argBufOffset;
      }
      else {
         // Separator: sets escape-led mode and returns opcode 100, which decodeStream ignores.
         modePtr[ 0 ] = 1;
         opcodePtr[ 0 ] = 100;
         return 1;
      }
   }

   /**
    * Turns the bytes at offset into an opcode, an argument and a length. Carriage return, line
    * feed and form feed become 16, 15 and 17 in one byte; in escape-led mode any other non-escape
    * byte starts a text run. Otherwise sequences are matched by growing length, one to six bytes
    * after the escape, then two-byte parameter prefixes and two one-byte groups. A lowercase final
    * letter is folded and sets modePtr to 0, so the next call continues the group using the bytes
    * after the last escape; hence each length has a shorter continuation form.
    */
   static int parseControlCode( final byte[] buf, final int offset, final byte[] argBuf, final int[] opcodePtr, final int[] modePtr ) {
      // position just after the escape character when continuing a combined sequence
      int escStart = 0;
      opcodePtr[ 0 ] = 65535;
      int lowerFlag = 0;
      if ( buf[ offset + 0 ] == 13 ) {
         modePtr[ 0 ] = 1;
         opcodePtr[ 0 ] = 16;
         return 1;
      }

      if ( buf[ offset + 0 ] == 10 ) {
         modePtr[ 0 ] = 1;
         opcodePtr[ 0 ] = 15;
         return 1;
      }

      if ( buf[ offset + 0 ] == 12 ) {
         modePtr[ 0 ] = 1;
         opcodePtr[ 0 ] = 17;
         return 1;
      }

      if ( modePtr[ 0 ] == 1 && buf[ offset + 0 ] != 27 ) {
         // plain text up to the next escape or form feed
         int dataSize = 0;
         opcodePtr[ 0 ] = 4499;
         int textLen = 0;

         // Zero bytes inside the run are consumed but not copied; a run of only zeros gives opcode
         // 100.
         while ( buf[ offset + dataSize ] != 27 && buf[ offset + dataSize ] != 12 ) {
            if ( buf[ offset + dataSize ] != 0 ) {
               argBuf[ textLen++ ] = buf[ offset + dataSize++ ];
               continue;
            }

            ++dataSize;
         }

         argBuf[ textLen ] = 0;
         if ( textLen == 0 ) {
            opcodePtr[ 0 ] = 100;
         }

         return dataSize;
      }

      int dataSize = 1;
      long key1;
      if ( modePtr[ 0 ] == 1 ) {
         dataSize++;
         key1 = buf[ offset + 1 ] & 0xFF;
      }
      else {
         key1 = buf[ offset + 0 ] & 0xFF;
         escStart = offset;

         for ( ; escStart != 0 && buf[ escStart ] != 27; escStart-- ) {
            ;
         }

         escStart++;
      }

      // Case folding subtracts 32, so 101 becomes 69.
      if ( ( key1 & 0xFFL ) >= 97L && ( key1 & 0xFFL ) <= 122L ) {
         lowerFlag = 1;
         key1 -= 32L;
      }

      if ( modePtr[ 0 ] == 1 ) {
         if ( key1 == 69L ) {
            opcodePtr[ 0 ] = 0;
         }
         else if ( key1 == 57L ) {
            opcodePtr[ 0 ] = 1017;
         }
         else if ( key1 == 61L ) {
            opcodePtr[ 0 ] = 2006;
         }
         else if ( key1 == 89L ) {
            opcodePtr[ 0 ] = 14000;
         }
         else if ( key1 == 90L ) {
            opcodePtr[ 0 ] = 14001;
         }
      }

      if ( opcodePtr[ 0 ] != 65535 ) {
         if ( lowerFlag == 0 ) {
            modePtr[ 0 ] = 1;
         }
         else {
            modePtr[ 0 ] = 0;
         }

         return dataSize;
      }

      int len2;
      long key2;
      if ( modePtr[ 0 ] == 1 ) {
         len2 = 3;
         // Keys pack bytes big-endian, first byte highest: bytes 0x12, 0x34, 0x56 give 0x123456,
         // and the tables below compare these packed values.
         key2 = (long) ( buf[ offset + 1 ] & 0xFF ) << 8 | buf[ offset + 2 ] & 0xFF;
      }
      else {
         len2 = 1;
         key2 = (long) ( escStart & 0xFF ) << 8 | buf[ offset + 0 ] & 0xFF;
      }

      if ( ( key2 & 0xFFL ) >= 97L && ( key2 & 0xFFL ) <= 122L ) {
         lowerFlag = 1;
         key2 -= 32L;
      }

      if ( modePtr[ 0 ] == 1 ) {
         if ( key2 == 9538L ) {
            opcodePtr[ 0 ] = 18010;
         }
         else if ( key2 == 10306L ) {
            opcodePtr[ 0 ] = 4004;
         }
      }

      if ( opcodePtr[ 0 ] != 65535 ) {
         if ( lowerFlag == 0 ) {
            modePtr[ 0 ] = 1;
         }
         else {
            modePtr[ 0 ] = 0;
         }

         return len2;
      }

      int len3;
      long key3;
      if ( modePtr[ 0 ] == 1 ) {
         len3 = 4;
         key3 = ( (long) ( buf[ offset + 1 ] & 0xFF ) << 8 | buf[ offset + 2 ] & 0xFF ) << 8 | buf[ offset + 3 ] & 0xFF;
      }
      else {
         len3 = 1;
         key3 = ( (long) ( buf[ escStart ] & 0xFF ) << 8 | buf[ escStart + 1 ] & 0xFF ) << 8 | buf[ offset + 0 ] & 0xFF;
      }

      if ( ( key3 & 0xFFL ) >= 97L && ( key3 & 0xFFL ) <= 122L ) {
         key3 -= 32L;
         lowerFlag = 1;
      }
      else {
         lowerFlag = 0;
      }

      // Three-byte key table, compared after folding the last byte.
      if ( key3 == 2633796L ) {
         opcodePtr[ 0 ] = 4003;
      }
      else if ( key3 == 2634052L ) {
         opcodePtr[ 0 ] = 4004;
      }
      else if ( key3 == 2634053L ) {
         opcodePtr[ 0 ] = 4005;
      }
      else if ( key3 == 2633798L ) {
         opcodePtr[ 0 ] = 4006;
      }
      else if ( key3 == 2634054L ) {
         opcodePtr[ 0 ] = 4007;
      }
      else if ( key3 == 2633799L ) {
         opcodePtr[ 0 ] = 4008;
      }
      else if ( key3 == 2634055L ) {
         opcodePtr[ 0 ] = 4009;
      }
      else if ( key3 == 2633801L ) {
         opcodePtr[ 0 ] = 4010;
      }
      else if ( key3 == 2633803L ) {
         opcodePtr[ 0 ] = 4011;
      }
      else if ( key3 == 2634315L ) {
         opcodePtr[ 0 ] = 4012;
      }
      else if ( key3 == 2633806L ) {
         opcodePtr[ 0 ] = 4013;
      }
      else if ( key3 == 2633811L ) {
         opcodePtr[ 0 ] = 4014;
      }
      else if ( key3 == 2634067L ) {
         opcodePtr[ 0 ] = 4015;
      }
      else if ( key3 == 2634323L ) {
         opcodePtr[ 0 ] = 4016;
      }
      else if ( key3 == 2634579L ) {
         opcodePtr[ 0 ] = 4017;
      }
      else if ( key3 == 2634835L ) {
         opcodePtr[ 0 ] = 4018;
      }
      else if ( key3 == 2635091L ) {
         opcodePtr[ 0 ] = 4019;
      }
      else if ( key3 == 2635347L ) {
         opcodePtr[ 0 ] = 4020;
      }
      else if ( key3 == 2633813L ) {
         opcodePtr[ 0 ] = 4021;
      }
      else if ( key3 == 2634325L ) {
         opcodePtr[ 0 ] = 4022;
      }
      else if ( key3 == 2635861L ) {
         opcodePtr[ 0 ] = 4023;
      }
      else if ( key3 == 2634560L ) {
         opcodePtr[ 0 ] = 4528;
      }
      else if ( key3 == 2700096L ) {
         opcodePtr[ 0 ] = 4529;
      }
      else if ( key3 == 2516032L ) {
         opcodePtr[ 0 ] = 4532;
      }
      else if ( key3 == 2516036L ) {
         opcodePtr[ 0 ] = 4530;
      }
      else if ( key3 == 2781762L ) {
         opcodePtr[ 0 ] = 8010;
      }
      else if ( key3 == 2518095L ) {
         opcodePtr[ 0 ] = 1032;
      }
      else if ( key3 == 2518092L ) {
         opcodePtr[ 0 ] = 1019;
      }
      else if ( key3 == 2650964L ) {
         opcodePtr[ 0 ] = 4053;
      }
      else if ( key3 == 2699332L ) {
         opcodePtr[ 0 ] = 4534;
      }
      else if ( key3 == 2699588L ) {
         opcodePtr[ 0 ] = 4435;
      }
      else if ( key3 == 2699589L ) {
         opcodePtr[ 0 ] = 4453;
      }
      else if ( key3 == 2699334L ) {
         opcodePtr[ 0 ] = 4537;
      }
      else if ( key3 == 2699590L ) {
         opcodePtr[ 0 ] = 4538;
      }
      else if ( key3 == 2699335L ) {
         opcodePtr[ 0 ] = 4539;
      }
      else if ( key3 == 2699591L ) {
         opcodePtr[ 0 ] = 4540;
      }
      else if ( key3 == 2699337L ) {
         opcodePtr[ 0 ] = 4541;
      }
      else if ( key3 == 2699339L ) {
         opcodePtr[ 0 ] = 4542;
      }
      else if ( key3 == 2699851L ) {
         opcodePtr[ 0 ] = 4543;
      }
      else if ( key3 == 2699342L ) {
         opcodePtr[ 0 ] = 4544;
      }
      else if ( key3 == 2699347L ) {
         opcodePtr[ 0 ] = 4545;
      }
      else if ( key3 == 2699603L ) {
         opcodePtr[ 0 ] = 4546;
      }
      else if ( key3 == 2699859L ) {
         opcodePtr[ 0 ] = 4547;
      }
      else if ( key3 == 2700115L ) {
         opcodePtr[ 0 ] = 4548;
      }
      else if ( key3 == 2700371L ) {
         opcodePtr[ 0 ] = 4549;
      }
      else if ( key3 == 2700627L ) {
         opcodePtr[ 0 ] = 4550;
      }
      else if ( key3 == 2700883L ) {
         opcodePtr[ 0 ] = 4551;
      }
      else if ( key3 == 2699349L ) {
         opcodePtr[ 0 ] = 4552;
      }
      else if ( key3 == 2699861L ) {
         opcodePtr[ 0 ] = 4553;
      }
      else if ( key3 == 2701397L ) {
         opcodePtr[ 0 ] = 4554;
      }
      else if ( key3 == 2650963L ) {
         opcodePtr[ 0 ] = 4034;
      }
      else if ( key3 == 2650946L ) {
         opcodePtr[ 0 ] = 4043;
      }
      else if ( key3 == 2650960L ) {
         opcodePtr[ 0 ] = 4028;
      }
      else if ( key3 == 2437185L ) {
         opcodePtr[ 0 ] = 18000;
      }
      else if ( key3 == 2437441L ) {
         opcodePtr[ 0 ] = 18001;
      }
      else if ( key3 == 2437186L ) {
         opcodePtr[ 0 ] = 18010;
      }
      else if ( key3 == 2437442L ) {
         opcodePtr[ 0 ] = 18011;
      }
      else if ( key3 == 2437698L ) {
         opcodePtr[ 0 ] = 18012;
      }
      else if ( key3 == 2437954L ) {
         opcodePtr[ 0 ] = 18013;
      }
      else if ( key3 == 2516568L ) {
         opcodePtr[ 0 ] = 16000;
      }

      if ( opcodePtr[ 0 ] != 65535 ) {
         if ( lowerFlag == 0 ) {
            modePtr[ 0 ] = 1;
         }
         else {
            modePtr[ 0 ] = 0;
         }

         return len3;
      }

      int len4;
      long key4;
      if ( modePtr[ 0 ] == 1 ) {
         len4 = 5;
         key4 = ( ( (long) ( buf[ offset + 1 ] & 0xFF ) << 8 | buf[ offset + 2 ] & 0xFF ) << 8 | buf[ offset + 3 ] & 0xFF ) << 8 | buf[ offset + 4 ] & 0xFF;
      }
      else {
         len4 = 2;
         key4 = ( ( (long) ( buf[ escStart ] & 0xFF ) << 8 | buf[ escStart + 1 ] & 0xFF ) << 8 | buf[ offset + 0 ] & 0xFF ) << 8 | buf[ offset + 1 ] & 0xFF;
      }

      if ( ( key4 & 0xFFL ) >= 97L && ( key4 & 0xFFL ) <= 122L ) {
         key4 -= 32L;
         lowerFlag = 1;
      }
      else {
         lowerFlag = 0;
      }

      // Four-byte key table, compared after folding the last byte.
      if ( key4 == 644624456L ) {
         opcodePtr[ 0 ] = 1000;
      }
      else if ( key4 == 644624467L ) {
         opcodePtr[ 0 ] = 4;
      }
      else if ( key4 == 644624723L ) {
         opcodePtr[ 0 ] = 5;
      }
      else if ( key4 == 644624723L ) {
         opcodePtr[ 0 ] = 1037;
      }
      else if ( key4 == 644624712L ) {
         opcodePtr[ 0 ] = 1001;
      }
      else if ( key4 == 644625224L ) {
         opcodePtr[ 0 ] = 1002;
      }
      else if ( key4 == 644624705L ) {
         opcodePtr[ 0 ] = 1003;
      }
      else if ( key4 == 644624961L ) {
         opcodePtr[ 0 ] = 1004;
      }
      else if ( key4 == 644625217L ) {
         opcodePtr[ 0 ] = 1005;
      }
      else if ( key4 == 644624463L ) {
         opcodePtr[ 0 ] = 1032;
      }
      else if ( key4 == 644624719L ) {
         opcodePtr[ 0 ] = 1033;
      }
      else if ( key4 == 644624975L ) {
         opcodePtr[ 0 ] = 1034;
      }
      else if ( key4 == 644625231L ) {
         opcodePtr[ 0 ] = 1035;
      }
      else if ( key4 == 644624460L ) {
         opcodePtr[ 0 ] = 1018;
      }
      else if ( key4 == 644624716L ) {
         opcodePtr[ 0 ] = 1019;
      }
      else if ( key4 == 644624708L ) {
         opcodePtr[ 0 ] = 1022;
      }
      else if ( key4 == 644624964L ) {
         opcodePtr[ 0 ] = 1023;
      }
      else if ( key4 == 644625220L ) {
         opcodePtr[ 0 ] = 1024;
      }
      else if ( key4 == 644625476L ) {
         opcodePtr[ 0 ] = 1025;
      }
      else if ( key4 == 644625988L ) {
         opcodePtr[ 0 ] = 1026;
      }
      else if ( key4 == 644626500L ) {
         opcodePtr[ 0 ] = 1027;
      }
      else if ( key4 == 644558919L ) {
         opcodePtr[ 0 ] = 2007;
      }
      else if ( key4 == 644559175L ) {
         opcodePtr[ 0 ] = 2008;
      }
      else if ( key4 == 644559431L ) {
         opcodePtr[ 0 ] = 2009;
      }
      else if ( key4 == 644559687L ) {
         opcodePtr[ 0 ] = 2010;
      }
      else if ( key4 == 644231251L ) {
         opcodePtr[ 0 ] = 3000;
      }
      else if ( key4 == 644231507L ) {
         opcodePtr[ 0 ] = 3001;
      }
      else if ( key4 == 674312277L ) {
         opcodePtr[ 0 ] = 4024;
      }
      else if ( key4 == 674312533L ) {
         opcodePtr[ 0 ] = 4025;
      }
      else if ( key4 == 674312789L ) {
         opcodePtr[ 0 ] = 4026;
      }
      else if ( key4 == 678637904L ) {
         opcodePtr[ 0 ] = 4027;
      }
      else if ( key4 == 678637648L ) {
         opcodePtr[ 0 ] = 4028;
      }
      else if ( key4 == 644558931L ) {
         opcodePtr[ 0 ] = 4030;
      }
      else if ( key4 == 644559443L ) {
         opcodePtr[ 0 ] = 4031;
      }
      else if ( key4 == 644559955L ) {
         opcodePtr[ 0 ] = 4032;
      }
      else if ( key4 == 678637651L ) {
         opcodePtr[ 0 ] = 4034;
      }
      else if ( key4 == 678637907L ) {
         opcodePtr[ 0 ] = 4035;
      }
      else if ( key4 == 678638675L ) {
         opcodePtr[ 0 ] = 4055;
      }
      else if ( key4 == 678638931L ) {
         opcodePtr[ 0 ] = 4056;
      }
      else if ( key4 == 678638420L ) {
         opcodePtr[ 0 ] = 4051;
      }
      else if ( key4 == 678637652L ) {
         opcodePtr[ 0 ] = 4053;
      }
      else if ( key4 == 691089493L ) {
         opcodePtr[ 0 ] = 4555;
      }
      else if ( key4 == 691089749L ) {
         opcodePtr[ 0 ] = 4556;
      }
      else if ( key4 == 691090005L ) {
         opcodePtr[ 0 ] = 4557;
      }
      else if ( key4 == 695415120L ) {
         opcodePtr[ 0 ] = 4500;
      }
      else if ( key4 == 695414864L ) {
         opcodePtr[ 0 ] = 4501;
      }
      else if ( key4 == 644558931L ) {
         opcodePtr[ 0 ] = 4503;
      }
      else if ( key4 == 644559443L ) {
         opcodePtr[ 0 ] = 4504;
      }
      else if ( key4 == 644559955L ) {
         opcodePtr[ 0 ] = 4505;
      }
      else if ( key4 == 695414867L ) {
         opcodePtr[ 0 ] = 4507;
      }
      else if ( key4 == 695415123L ) {
         opcodePtr[ 0 ] = 4508;
      }
      else if ( key4 == 695453762L ) {
         opcodePtr[ 0 ] = 4509;
      }
      else if ( key4 == 695453506L ) {
         opcodePtr[ 0 ] = 4510;
      }
      else if ( key4 == 695453250L ) {
         opcodePtr[ 0 ] = 4511;
      }
      else if ( key4 == 695452994L ) {
         opcodePtr[ 0 ] = 4512;
      }
      else if ( key4 == 695452738L ) {
         opcodePtr[ 0 ] = 4513;
      }
      else if ( key4 == 695452482L ) {
         opcodePtr[ 0 ] = 4514;
      }
      else if ( key4 == 695452226L ) {
         opcodePtr[ 0 ] = 4515;
      }
      else if ( key4 == 695414850L ) {
         opcodePtr[ 0 ] = 4516;
      }
      else if ( key4 == 695415106L ) {
         opcodePtr[ 0 ] = 4517;
      }
      else if ( key4 == 695415362L ) {
         opcodePtr[ 0 ] = 4518;
      }
      else if ( key4 == 695415618L ) {
         opcodePtr[ 0 ] = 4519;
      }
      else if ( key4 == 695415874L ) {
         opcodePtr[ 0 ] = 4520;
      }
      else if ( key4 == 695416130L ) {
         opcodePtr[ 0 ] = 4521;
      }
      else if ( key4 == 695416386L ) {
         opcodePtr[ 0 ] = 4522;
      }
      else if ( key4 == 695416642L ) {
         opcodePtr[ 0 ] = 4523;
      }
      else if ( key4 == 695415636L ) {
         opcodePtr[ 0 ] = 4524;
      }
      else if ( key4 == 695414868L ) {
         opcodePtr[ 0 ] = 4526;
      }
      else if ( key4 == 644100164L ) {
         opcodePtr[ 0 ] = 4530;
      }
      else if ( key4 == 644100932L ) {
         opcodePtr[ 0 ] = 4531;
      }
      else if ( key4 == 711143494L ) {
         opcodePtr[ 0 ] = 5001;
      }
      else if ( key4 == 711143750L ) {
         opcodePtr[ 0 ] = 5002;
      }
      else if ( key4 == 711144006L ) {
         opcodePtr[ 0 ] = 5003;
      }
      else if ( key4 == 711144262L ) {
         opcodePtr[ 0 ] = 5004;
      }
      else if ( key4 == 711144518L ) {
         opcodePtr[ 0 ] = 5005;
      }
      else if ( key4 == 711144774L ) {
         opcodePtr[ 0 ] = 5006;
      }
      else if ( key4 == 711145030L ) {
         opcodePtr[ 0 ] = 5007;
      }
      else if ( key4 == 712126534L ) {
         opcodePtr[ 0 ] = 8000;
      }
      else if ( key4 == 712127302L ) {
         opcodePtr[ 0 ] = 8001;
      }
      else if ( key4 == 712126529L ) {
         opcodePtr[ 0 ] = 8002;
      }
      else if ( key4 == 712126785L ) {
         opcodePtr[ 0 ] = 8003;
      }
      else if ( key4 == 711077965L ) {
         opcodePtr[ 0 ] = 8005;
      }
      else if ( key4 == 711078221L ) {
         opcodePtr[ 0 ] = 8006;
      }
      else if ( key4 == 711078477L ) {
         opcodePtr[ 0 ] = 8007;
      }
      else if ( key4 == 711078733L ) {
         opcodePtr[ 0 ] = 8008;
      }
      else if ( key4 == 712388692L ) {
         opcodePtr[ 0 ] = 9000;
      }
      else if ( key4 == 712389716L ) {
         opcodePtr[ 0 ] = 9000;
      }
      else if ( key4 == 712388948L ) {
         opcodePtr[ 0 ] = 9001;
      }
      else if ( key4 == 712389204L ) {
         opcodePtr[ 0 ] = 9002;
      }
      else if ( key4 == 712389460L ) {
         opcodePtr[ 0 ] = 9003;
      }
      else if ( key4 == 712388686L ) {
         opcodePtr[ 0 ] = 9004;
      }
      else if ( key4 == 712388942L ) {
         opcodePtr[ 0 ] = 9005;
      }
      else if ( key4 == 712388687L ) {
         opcodePtr[ 0 ] = 9006;
      }
      else if ( key4 == 712388943L ) {
         opcodePtr[ 0 ] = 9007;
      }
      else if ( key4 == 711143504L ) {
         opcodePtr[ 0 ] = 11000;
      }
      else if ( key4 == 711143760L ) {
         opcodePtr[ 0 ] = 11001;
      }
      else if ( key4 == 711144016L ) {
         opcodePtr[ 0 ] = 11002;
      }
      else if ( key4 == 711144272L ) {
         opcodePtr[ 0 ] = 11003;
      }
      else if ( key4 == 711144528L ) {
         opcodePtr[ 0 ] = 11004;
      }
      else if ( key4 == 711144784L ) {
         opcodePtr[ 0 ] = 11005;
      }
      else if ( key4 == 645083203L ) {
         opcodePtr[ 0 ] = 15000;
      }
      else if ( key4 == 645083459L ) {
         opcodePtr[ 0 ] = 15001;
      }
      else if ( key4 == 644624724L ) {
         opcodePtr[ 0 ] = 14;
      }
      else if ( key4 == 647508045L ) {
         opcodePtr[ 0 ] = 17010;
      }
      else if ( key4 == 647508301L ) {
         opcodePtr[ 0 ] = 17011;
      }
      else if ( key4 == 644886595L ) {
         opcodePtr[ 0 ] = 17020;
      }
      else if ( key4 == 644886851L ) {
         opcodePtr[ 0 ] = 17021;
      }
      else if ( key4 == 644887107L ) {
         opcodePtr[ 0 ] = 17022;
      }
      else if ( key4 == 644888131L ) {
         opcodePtr[ 0 ] = 17023;
      }
      else if ( key4 == 711995472L ) {
         opcodePtr[ 0 ] = 17030;
      }
      else if ( key4 == 711995728L ) {
         opcodePtr[ 0 ] = 17031;
      }
      else if ( key4 == 712257610L ) {
         opcodePtr[ 0 ] = 17040;
      }
      else if ( key4 == 712257866L ) {
         opcodePtr[ 0 ] = 17041;
      }
      else if ( key4 == 712258122L ) {
         opcodePtr[ 0 ] = 17042;
      }
      else if ( key4 == 712258378L ) {
         opcodePtr[ 0 ] = 17043;
      }
      else if ( key4 == 712258634L ) {
         opcodePtr[ 0 ] = 17044;
      }
      else if ( key4 == 712258890L ) {
         opcodePtr[ 0 ] = 17045;
      }
      else if ( key4 == 712259146L ) {
         opcodePtr[ 0 ] = 17046;
      }
      else if ( key4 == 712259402L ) {
         opcodePtr[ 0 ] = 17047;
      }
      else if ( key4 == 712259658L ) {
         opcodePtr[ 0 ] = 17048;
      }
      else if ( key4 == 712259914L ) {
         opcodePtr[ 0 ] = 17049;
      }
      else if ( key4 == 712126805L ) {
         opcodePtr[ 0 ] = 17201;
      }
      else if ( key4 == 712127317L ) {
         opcodePtr[ 0 ] = 17202;
      }
      else if ( key4 == 623718722L ) {
         opcodePtr[ 0 ] = 18014;
      }
      else if ( key4 == 644231256L ) {
         opcodePtr[ 0 ] = 16000;
      }
      else if ( key4 == 644231512L ) {
         opcodePtr[ 0 ] = 16001;
      }
      else if ( key4 == 644231768L ) {
         opcodePtr[ 0 ] = 16002;
      }
      else if ( key4 == 644232024L ) {
         opcodePtr[ 0 ] = 16003;
      }
      else if ( key4 == 644232280L ) {
         opcodePtr[ 0 ] = 16004;
      }
      else if ( key4 == 644232536L ) {
         opcodePtr[ 0 ] = 16005;
      }
      else if ( key4 == 644232792L ) {
         opcodePtr[ 0 ] = 16006;
      }
      else if ( key4 == 644233048L ) {
         opcodePtr[ 0 ] = 16007;
      }
      else if ( key4 == 644233304L ) {
         opcodePtr[ 0 ] = 16008;
      }
      else if ( key4 == 644233560L ) {
         opcodePtr[ 0 ] = 16009;
      }
      else if ( key4 == 674314581L ) {
         opcodePtr[ 0 ] = 4558;
      }

      if ( opcodePtr[ 0 ] != 65535 ) {
         if ( lowerFlag == 0 ) {
            modePtr[ 0 ] = 1;
         }
         else {
            modePtr[ 0 ] = 0;
         }

         return len4;
      }

      int len5;
      long key5;
      int tail5;
      if ( modePtr[ 0 ] == 1 ) {
         len5 = 6;
         key5 = ( ( (long) ( buf[ offset + 1 ] & 0xFF ) << 8 | buf[ offset + 2 ] & 0xFF ) << 8 | buf[ offset + 3 ] & 0xFF ) << 8 | buf[ offset + 4 ] & 0xFF;
         tail5 = buf[ offset + 5 ] & 0xFF;
      }
      else {
         len5 = 3;
         key5 = ( ( (long) ( buf[ escStart ] & 0xFF ) << 8 | buf[ escStart + 1 ] & 0xFF ) << 8 | buf[ offset + 0 ] & 0xFF ) << 8 | buf[ offset + 1 ] & 0xFF;
         tail5 = buf[ offset + 2 ] & 0xFF;
      }

      // Five-byte sequences: the first four bytes form key5 and the fifth, folded, must equal
      // tail5.
      if ( tail5 >= 97 && tail5 <= 122 ) {
         lowerFlag = 1;
         tail5 -= 32;
      }
      else {
         lowerFlag = 0;
      }

      if ( key5 == 644624950L && tail5 == 65 ) {
         opcodePtr[ 0 ] = 1006;
      }
      else if ( key5 == 644626480L && tail5 == 65 ) {
         opcodePtr[ 0 ] = 1007;
      }
      else if ( key5 == 644626481L && tail5 == 65 ) {
         opcodePtr[ 0 ] = 1008;
      }
      else if ( key5 == 644626736L && tail5 == 65 ) {
         opcodePtr[ 0 ] = 1009;
      }
      else if ( key5 == 644626737L && tail5 == 65 ) {
         opcodePtr[ 0 ] = 1010;
      }
      else if ( key5 == 644624690L && tail5 == 68 ) {
         opcodePtr[ 0 ] = 1028;
      }
      else if ( key5 == 644624694L && tail5 == 68 ) {
         opcodePtr[ 0 ] = 1029;
      }
      else if ( key5 == 644624948L && tail5 == 68 ) {
         opcodePtr[ 0 ] = 1030;
      }
      else if ( key5 == 644625464L && tail5 == 68 ) {
         opcodePtr[ 0 ] = 1031;
      }
      else if ( key5 == 712259381L && tail5 == 82 ) {
         opcodePtr[ 0 ] = 7000;
      }
      else if ( key5 == 712257840L && tail5 == 74 ) {
         opcodePtr[ 0 ] = 17050;
      }
      else if ( key5 == 712257841L && tail5 == 74 ) {
         opcodePtr[ 0 ] = 17051;
      }
      else if ( key5 == 712257842L && tail5 == 74 ) {
         opcodePtr[ 0 ] = 17052;
      }
      else if ( key5 == 712257843L && tail5 == 74 ) {
         opcodePtr[ 0 ] = 17053;
      }
      else if ( key5 == 712257844L && tail5 == 74 ) {
         opcodePtr[ 0 ] = 17054;
      }
      else if ( key5 == 712257845L && tail5 == 74 ) {
         opcodePtr[ 0 ] = 17055;
      }
      else if ( key5 == 712257846L && tail5 == 74 ) {
         opcodePtr[ 0 ] = 17056;
      }
      else if ( key5 == 712257847L && tail5 == 74 ) {
         opcodePtr[ 0 ] = 17057;
      }
      else if ( key5 == 712257848L && tail5 == 74 ) {
         opcodePtr[ 0 ] = 17058;
      }
      else if ( key5 == 712257849L && tail5 == 74 ) {
         opcodePtr[ 0 ] = 17059;
      }
      else if ( key5 == 712125747L && tail5 == 85 ) {
         opcodePtr[ 0 ] = 17200;
      }
      else if ( key5 == 644231472L && tail5 == 88 ) {
         opcodePtr[ 0 ] = 16010;
      }
      else if ( key5 == 644231216L && tail5 == 88 ) {
         opcodePtr[ 0 ] = 16000;
      }
      else if ( key5 == 644231217L && tail5 == 88 ) {
         opcodePtr[ 0 ] = 16001;
      }
      else if ( key5 == 644231218L && tail5 == 88 ) {
         opcodePtr[ 0 ] = 16002;
      }
      else if ( key5 == 644231219L && tail5 == 88 ) {
         opcodePtr[ 0 ] = 16003;
      }
      else if ( key5 == 644231220L && tail5 == 88 ) {
         opcodePtr[ 0 ] = 16004;
      }
      else if ( key5 == 644231221L && tail5 == 88 ) {
         opcodePtr[ 0 ] = 16005;
      }
      else if ( key5 == 644231222L && tail5 == 88 ) {
         opcodePtr[ 0 ] = 16006;
      }
      else if ( key5 == 644231223L && tail5 == 88 ) {
         opcodePtr[ 0 ] = 16007;
      }
      else if ( key5 == 644231224L && tail5 == 88 ) {
         opcodePtr[ 0 ] = 16008;
      }
      else if ( key5 == 644231225L && tail5 == 88 ) {
         opcodePtr[ 0 ] = 16009;
      }

      if ( opcodePtr[ 0 ] != 65535 ) {
         if ( lowerFlag == 0 ) {
            modePtr[ 0 ] = 1;
         }
         else {
            modePtr[ 0 ] = 0;
         }

         return len5;
      }

      int len6;
      long key6;
      int mid6;
      int tail6;
      if ( modePtr[ 0 ] == 1 ) {
         len6 = 7;
         key6 = ( ( (long) ( buf[ offset + 1 ] & 0xFF ) << 8 | buf[ offset + 2 ] & 0xFF ) << 8 | buf[ offset + 3 ] & 0xFF ) << 8 | buf[ offset + 4 ] & 0xFF;
         mid6 = buf[ offset + 5 ] & 0xFF;
         tail6 = buf[ offset + 6 ] & 0xFF;
      }
      else {
         len6 = 4;
         key6 = ( ( (long) ( buf[ escStart ] & 0xFF ) << 8 | buf[ escStart + 1 ] & 0xFF ) << 8 | buf[ offset + 0 ] & 0xFF ) << 8 | buf[ offset + 1 ] & 0xFF;
         mid6 = buf[ offset + 2 ] & 0xFF;
         tail6 = buf[ offset + 3 ] & 0xFF;
      }

      // Six-byte sequences: key6 plus a middle byte and a folded final byte.
      if ( tail6 >= 97 && tail6 <= 122 ) {
         tail6 -= 32;
         lowerFlag = 1;
      }
      else {
         lowerFlag = 0;
      }

      if ( key6 == 712257840L && mid6 == 48 && tail6 == 82 ) {
         opcodePtr[ 0 ] = 7001;
      }
      else if ( key6 == 712257845L && mid6 == 48 && tail6 == 82 ) {
         opcodePtr[ 0 ] = 7002;
      }
      else if ( key6 == 712258352L && mid6 == 48 && tail6 == 82 ) {
         opcodePtr[ 0 ] = 7003;
      }
      else if ( key6 == 712258096L && mid6 == 48 && tail6 == 82 ) {
         opcodePtr[ 0 ] = 7005;
      }
      else if ( key6 == 712259120L && mid6 == 48 && tail6 == 82 ) {
         opcodePtr[ 0 ] = 7004;
      }

      if ( opcodePtr[ 0 ] != 65535 ) {
         if ( lowerFlag == 0 ) {
            modePtr[ 0 ] = 1;
         }
         else {
            modePtr[ 0 ] = 0;
         }

         return len6;
      }

      // parameterized sequences: two-character prefix followed by a value and a terminating letter
      long prefix;
      int bytesRead;
      if ( modePtr[ 0 ] == 1 ) {
         prefix = (long) ( buf[ offset + 1 ] & 0xFF ) << 8 | buf[ offset + 2 ] & 0xFF;
         bytesRead = 3;
      }
      else {
         bytesRead = 0;
         prefix = (long) ( buf[ escStart ] & 0xFF ) << 8 | buf[ escStart + 1 ] & 0xFF;
      }

      int idx;
      // Each prefix branch copies argument bytes into argBuf until the next byte is one of its
      // terminating letters, in either case, or an escape; the first byte after the prefix is
      // always copied. The terminator picks the opcode and is consumed, the return being bytesRead
      // + 1, unless the scan stopped at an escape. A lowercase terminator (above 90) not followed
      // by an escape sets continuation mode.
      if ( prefix == 9836L ) {
         idx = 0;

         do {
            argBuf[ idx++ ] = buf[ offset + bytesRead++ ];
            if ( buf[ offset + bytesRead ] != 88 && buf[ offset + bytesRead ] != 120 ) {
               if ( buf[ offset + bytesRead ] != 85 && buf[ offset + bytesRead ] != 117 ) {
                  if ( buf[ offset + bytesRead ] != 90 && buf[ offset + bytesRead ] != 122 ) {
                     if ( buf[ offset + bytesRead ] != 69 && buf[ offset + bytesRead ] != 101 ) {
                        if ( buf[ offset + bytesRead ] != 70 && buf[ offset + bytesRead ] != 102 ) {
                           if ( buf[ offset + bytesRead ] != 67 && buf[ offset + bytesRead ] != 99 ) {
                              if ( buf[ offset + bytesRead ] != 80 && buf[ offset + bytesRead ] != 112 ) {
                                 if ( buf[ offset + bytesRead ] == 72 || buf[ offset + bytesRead ] == 104 ) {
                                    opcodePtr[ 0 ] = 1036;
                                 }
                              }
                              else {
                                 opcodePtr[ 0 ] = 1011;
                              }
                           }
                           else {
                              opcodePtr[ 0 ] = 1021;
                           }
                        }
                        else {
                           opcodePtr[ 0 ] = 1014;
                        }
                     }
                     else {
                        opcodePtr[ 0 ] = 1013;
                     }
                  }
                  else {
                     opcodePtr[ 0 ] = 3;
                  }
               }
               else {
                  opcodePtr[ 0 ] = 2;
               }
            }
            else {
               opcodePtr[ 0 ] = 1;
            }
         }
         while ( opcodePtr[ 0 ] == 65535 && buf[ offset + bytesRead ] != 27 );

         argBuf[ idx ] = 0;
         if ( buf[ offset + bytesRead ] > 90 && buf[ offset + bytesRead + 1 ] != 27 ) {
            modePtr[ 0 ] = 0;
         }
         else {
            modePtr[ 0 ] = 1;
         }

         if ( buf[ offset + bytesRead ] == 27 ) {
            return bytesRead;
         }
         return bytesRead + 1;
      }

      if ( prefix == 9825L ) {
         idx = 0;

         do {
            argBuf[ idx++ ] = buf[ offset + bytesRead++ ];
            if ( buf[ offset + bytesRead ] != 80 && buf[ offset + bytesRead ] != 112 ) {
               if ( buf[ offset + bytesRead ] != 76 && buf[ offset + bytesRead ] != 108 ) {
                  if ( buf[ offset + bytesRead ] != 77 && buf[ offset + bytesRead ] != 109 ) {
                     if ( buf[ offset + bytesRead ] != 82 && buf[ offset + bytesRead ] != 114 ) {
                        if ( buf[ offset + bytesRead ] != 86 && buf[ offset + bytesRead ] != 118 ) {
                           if ( buf[ offset + bytesRead ] != 67 && buf[ offset + bytesRead ] != 99 ) {
                              if ( buf[ offset + bytesRead ] != 72 && buf[ offset + bytesRead ] != 104 ) {
                                 if ( buf[ offset + bytesRead ] == 71 || buf[ offset + bytesRead ] == 103 ) {
                                    opcodePtr[ 0 ] = 10;
                                 }
                              }
                              else {
                                 opcodePtr[ 0 ] = 2005;
                              }
                           }
                           else {
                              opcodePtr[ 0 ] = 2003;
                           }
                        }
                        else {
                           opcodePtr[ 0 ] = 2002;
                        }
                     }
                     else {
                        opcodePtr[ 0 ] = 2000;
                     }
                  }
                  else {
                     opcodePtr[ 0 ] = 1016;
                  }
               }
               else {
                  opcodePtr[ 0 ] = 1015;
               }
            }
            else {
               opcodePtr[ 0 ] = 1012;
            }
         }
         while ( opcodePtr[ 0 ] == 65535 && buf[ offset + bytesRead ] != 27 );

         if ( buf[ offset + bytesRead ] > 90 && buf[ offset + bytesRead + 1 ] != 27 ) {
            modePtr[ 0 ] = 0;
         }
         else {
            modePtr[ 0 ] = 1;
         }

         argBuf[ idx ] = 0;
         if ( buf[ offset + bytesRead ] == 27 ) {
            return bytesRead;
         }
         return bytesRead + 1;
      }

      if ( prefix == 9835L ) {
         idx = 0;

         do {
            argBuf[ idx++ ] = buf[ offset + bytesRead++ ];
            if ( buf[ offset + bytesRead ] != 72 && buf[ offset + bytesRead ] != 104 ) {
               if ( buf[ offset + bytesRead ] == 72 || buf[ offset + bytesRead ] == 104 ) {
                  opcodePtr[ 0 ] = 4029;
               }
            }
            else {
               opcodePtr[ 0 ] = 1020;
            }
         }
         while ( opcodePtr[ 0 ] == 65535 && buf[ offset + bytesRead ] != 27 );

         if ( buf[ offset + bytesRead ] > 90 && buf[ offset + bytesRead + 1 ] != 27 ) {
            modePtr[ 0 ] = 0;
         }
         else {
            modePtr[ 0 ] = 1;
         }

         argBuf[ idx ] = 0;
         if ( buf[ offset + bytesRead ] == 27 ) {
            return bytesRead;
         }
         return bytesRead + 1;
      }

      if ( prefix == 10864L ) {
         idx = 0;

         do {
            argBuf[ idx++ ] = buf[ offset + bytesRead++ ];
            if ( buf[ offset + bytesRead ] != 89 && buf[ offset + bytesRead ] != 121 ) {
               if ( buf[ offset + bytesRead ] == 88 || buf[ offset + bytesRead ] == 120 ) {
                  opcodePtr[ 0 ] = 2004;
               }
            }
            else {
               opcodePtr[ 0 ] = 2001;
            }
         }
         while ( opcodePtr[ 0 ] == 65535 && buf[ offset + bytesRead ] != 27 );

         if ( buf[ offset + bytesRead ] > 90 && buf[ offset + bytesRead + 1 ] != 27 ) {
            modePtr[ 0 ] = 0;
         }
         else {
            modePtr[ 0 ] = 1;
         }

         argBuf[ idx ] = 0;
         if ( buf[ offset + bytesRead ] == 27 ) {
            return bytesRead;
         }
         return bytesRead + 1;
      }

      if ( prefix == 10355L ) {
         idx = 0;

         do {
            argBuf[ idx++ ] = buf[ offset + bytesRead++ ];
            if ( buf[ offset + bytesRead ] != 72 && buf[ offset + bytesRead ] != 104 ) {
               if ( buf[ offset + bytesRead ] != 86 && buf[ offset + bytesRead ] != 118 ) {
                  if ( buf[ offset + bytesRead ] != 84 && buf[ offset + bytesRead ] != 116 ) {
                     if ( buf[ offset + bytesRead ] != 66 && buf[ offset + bytesRead ] != 98 ) {
                        if ( buf[ offset + bytesRead ] == 87 || buf[ offset + bytesRead ] == 119 ) {
                           // binary glyph data follows; its length is the parsed value
                           opcodePtr[ 0 ] = 6003;
                           // The value text is zero-terminated first, then parseInt gives the
                           // block length and that many raw bytes follow the zero, bounded by
                           // argBuf and buf; 6003 returns bytesRead without the usual + 1 because
                           // the terminator was already passed.
                           argBuf[ idx++ ] = 0;
                           bytesRead++;
                           final int blockLength = parseInt( argBuf );
                           for ( int count = 0; count < blockLength && idx < argBuf.length - 1 && offset + bytesRead < buf.length - 2; count++) {
                              argBuf[ idx++ ] = buf[ offset + bytesRead++ ];
                           }
                        }
                     }
                     else {
                        opcodePtr[ 0 ] = 4043;
                     }
                  }
                  else {
                     opcodePtr[ 0 ] = 4052;
                  }
               }
               else {
                  opcodePtr[ 0 ] = 4033;
               }
            }
            else {
               opcodePtr[ 0 ] = 4029;
            }
         }
         while ( opcodePtr[ 0 ] == 65535 && buf[ offset + bytesRead ] != 27 );

         // After binary glyph data the next command must start with an escape.
         if ( buf[ offset + bytesRead ] > 90 && buf[ offset + bytesRead + 1 ] != 27 && opcodePtr[ 0 ] != 6003 ) {
            modePtr[ 0 ] = 0;
         }
         else {
            modePtr[ 0 ] = 1;
         }

         argBuf[ idx ] = 0;
         if ( buf[ offset + bytesRead ] == 27 ) {
            modePtr[ 0 ] = 1;
            return bytesRead;
         }

         if ( 6003 == opcodePtr[ 0 ] ) {
            return bytesRead;
         }
         return bytesRead + 1;
      }

      if ( prefix == 9840L ) {
         idx = 0;

         do {
            argBuf[ idx++ ] = buf[ offset + bytesRead++ ];
            if ( buf[ offset + bytesRead ] != 88 && buf[ offset + bytesRead ] != 120 ) {
               if ( buf[ offset + bytesRead ] != 73 && buf[ offset + bytesRead ] != 105 ) {
                  if ( buf[ offset + bytesRead ] != 67 && buf[ offset + bytesRead ] != 99 ) {
                     if ( buf[ offset + bytesRead ] == 83 || buf[ offset + bytesRead ] == 115 ) {
                        opcodePtr[ 0 ] = 17100;
                     }
                  }
                  else {
                     opcodePtr[ 0 ] = 17023;
                  }
               }
               else {
                  opcodePtr[ 0 ] = 17015;
               }
            }
            else {
               opcodePtr[ 0 ] = 4533;
            }
         }
         while ( opcodePtr[ 0 ] == 65535 && buf[ offset + bytesRead ] != 27 );

         if ( buf[ offset + bytesRead ] > 90 && buf[ offset + bytesRead + 1 ] != 27 ) {
            modePtr[ 0 ] = 0;
         }
         else {
            modePtr[ 0 ] = 1;
         }

         argBuf[ idx ] = 0;
         if ( buf[ offset + bytesRead ] == 27 ) {
            return bytesRead;
         }
         return bytesRead + 1;
      }

      if ( prefix == 10851L ) {
         idx = 0;

         do {
            argBuf[ idx++ ] = buf[ offset + bytesRead++ ];
            if ( buf[ offset + bytesRead ] != 68 && buf[ offset + bytesRead ] != 100 ) {
               if ( buf[ offset + bytesRead ] != 69 && buf[ offset + bytesRead ] != 101 ) {
                  if ( buf[ offset + bytesRead ] != 65 && buf[ offset + bytesRead ] != 97 ) {
                     if ( buf[ offset + bytesRead ] != 72 && buf[ offset + bytesRead ] != 104 ) {
                        if ( buf[ offset + bytesRead ] != 66 && buf[ offset + bytesRead ] != 98 ) {
                           if ( buf[ offset + bytesRead ] != 86 && buf[ offset + bytesRead ] != 118 ) {
                              if ( buf[ offset + bytesRead ] != 71 && buf[ offset + bytesRead ] != 103 ) {
                                 if ( buf[ offset + bytesRead ] == 87 || buf[ offset + bytesRead ] == 119 ) {
                                    // Same binary block layout as the glyph data: length text, a
                                    // zero, then the raw bytes.
                                    opcodePtr[ 0 ] = 13100;
                                    argBuf[ idx++ ] = 0;
                                    bytesRead++;
                                    final int blockLength = parseInt( argBuf );
                                    for ( int count = 0; count < blockLength && idx < argBuf.length - 1 && offset + bytesRead < buf.length - 2; count++) {
                                       argBuf[ idx++ ] = buf[ offset + bytesRead++ ];
                                    }
                                 }
                              }
                              else {
                                 opcodePtr[ 0 ] = 12000;
                              }
                           }
                           else {
                              opcodePtr[ 0 ] = 10003;
                           }
                        }
                        else {
                           opcodePtr[ 0 ] = 10002;
                        }
                     }
                     else {
                        opcodePtr[ 0 ] = 10001;
                     }
                  }
                  else {
                     opcodePtr[ 0 ] = 10000;
                  }
               }
               else {
                  opcodePtr[ 0 ] = 6004;
               }
            }
            else {
               opcodePtr[ 0 ] = 5000;
            }
         }
         while ( opcodePtr[ 0 ] == 65535 && buf[ offset + bytesRead ] != 27 );

         if ( buf[ offset + bytesRead ] > 90 && buf[ offset + bytesRead + 1 ] != 27 ) {
            modePtr[ 0 ] = 0;
         }
         else {
            modePtr[ 0 ] = 1;
         }

         argBuf[ idx ] = 0;
         if ( buf[ offset + bytesRead ] == 27 ) {
            return bytesRead;
         }
         return bytesRead + 1;
      }

      if ( prefix == 10850L ) {
         idx = 0;

         do {
            argBuf[ idx++ ] = buf[ offset + bytesRead++ ];
            if ( buf[ offset + bytesRead ] != 89 && buf[ offset + bytesRead ] != 121 ) {
               if ( buf[ offset + bytesRead ] != 86 && buf[ offset + bytesRead ] != 118 ) {
                  if ( buf[ offset + bytesRead ] == 87 || buf[ offset + bytesRead ] == 119 ) {
                     // Raster rows (8009 and 8013) carry binary blocks the same way; the block
                     // after the zero is what decodeRaster reads.
                     opcodePtr[ 0 ] = 8009;
                     argBuf[ idx++ ] = 0;
                     bytesRead++;
                     final int blockLength = parseInt( argBuf );
                     for ( int count = 0; count < blockLength && idx < argBuf.length - 1 && offset + bytesRead < buf.length - 2; count++) {
                        argBuf[ idx ] = buf[ offset + bytesRead ];
                        idx++;
                        bytesRead++;
                     }
                  }
               }
               else {
                  opcodePtr[ 0 ] = 8013;
                  argBuf[ idx++ ] = 0;
                  bytesRead++;
                  final int blockLength = parseInt( argBuf );
                  for ( int count = 0; count < blockLength && idx < argBuf.length - 1 && offset + bytesRead < buf.length - 2; count++) {
                     argBuf[ idx ] = buf[ offset + bytesRead ];
                     idx++;
                     bytesRead++;
                  }
               }
            }
            else {
               opcodePtr[ 0 ] = 8004;
            }
         }
         while ( opcodePtr[ 0 ] == 65535 && buf[ offset + bytesRead ] != 27 );

         if ( buf[ offset + bytesRead ] > 90 && buf[ offset + bytesRead + 1 ] != 27 ) {
            modePtr[ 0 ] = 0;
         }
         else {
            modePtr[ 0 ] = 1;
         }

         argBuf[ idx ] = 0;
         if ( buf[ offset + bytesRead ] == 27 ) {
            modePtr[ 0 ] = 1;
            return bytesRead;
         }
         return bytesRead + 1;
      }

      if ( prefix == 10866L ) {
         idx = 0;

         do {
            argBuf[ idx++ ] = buf[ offset + bytesRead++ ];
            if ( buf[ offset + bytesRead ] != 84 && buf[ offset + bytesRead ] != 116 ) {
               if ( buf[ offset + bytesRead ] == 83 || buf[ offset + bytesRead ] == 115 ) {
                  opcodePtr[ 0 ] = 8012;
               }
            }
            else {
               opcodePtr[ 0 ] = 8011;
            }
         }
         while ( opcodePtr[ 0 ] == 65535 && buf[ offset + bytesRead ] != 27 );

         if ( buf[ offset + bytesRead ] > 90 && buf[ offset + bytesRead + 1 ] != 27 ) {
            modePtr[ 0 ] = 0;
         }
         else {
            modePtr[ 0 ] = 1;
         }

         argBuf[ idx ] = 0;
         if ( buf[ offset + bytesRead ] == 27 ) {
            return bytesRead;
         }
         return bytesRead + 1;
      }

      if ( prefix == 10611L ) {
         idx = 0;

         do {
            argBuf[ idx++ ] = buf[ offset + bytesRead++ ];
            if ( buf[ offset + bytesRead ] != 84 && buf[ offset + bytesRead ] != 116 ) {
               if ( buf[ offset + bytesRead ] != 86 && buf[ offset + bytesRead ] != 118 ) {
                  if ( buf[ offset + bytesRead ] != 72 && buf[ offset + bytesRead ] != 104 ) {
                     if ( buf[ offset + bytesRead ] == 87 || buf[ offset + bytesRead ] == 119 ) {
                        // binary font header follows; its length is the parsed value
                        opcodePtr[ 0 ] = 6002;
                        argBuf[ idx++ ] = 0;
                        bytesRead++;
                        final int blockLength = parseInt( argBuf );
                        for ( int count = 0; count < blockLength && idx < argBuf.length - 1 && offset + bytesRead < buf.length - 2; count++) {
                           argBuf[ idx++ ] = buf[ offset + bytesRead++ ];
                        }
                     }
                  }
                  else {
                     opcodePtr[ 0 ] = 4502;
                  }
               }
               else {
                  opcodePtr[ 0 ] = 4506;
               }
            }
            else {
               opcodePtr[ 0 ] = 4525;
            }
         }
         while ( opcodePtr[ 0 ] == 65535 && buf[ offset + bytesRead ] != 27 );

         if ( buf[ offset + bytesRead ] > 90 && buf[ offset + bytesRead + 1 ] != 27 ) {
            modePtr[ 0 ] = 0;
         }
         else {
            modePtr[ 0 ] = 1;
         }

         argBuf[ idx ] = 0;
         if ( buf[ offset + bytesRead ] == 27 ) {
            modePtr[ 0 ] = 1;
            return bytesRead;
         }
         return bytesRead + 1;
      }

      if ( prefix == 9845L ) {
         idx = 0;

         do {
            argBuf[ idx++ ] = buf[ offset + bytesRead++ ];
            if ( buf[ offset + bytesRead ] == 68 || buf[ offset + bytesRead ] == 100 ) {
               opcodePtr[ 0 ] = 6;
            }
         }
         while ( opcodePtr[ 0 ] == 65535 && buf[ offset + bytesRead ] != 27 );

         if ( buf[ offset + bytesRead ] > 90 && buf[ offset + bytesRead + 1 ] != 27 ) {
            modePtr[ 0 ] = 0;
         }
         else {
            modePtr[ 0 ] = 1;
         }

         argBuf[ idx ] = 0;
         if ( buf[ offset + bytesRead ] == 27 ) {
            return bytesRead;
         }
         return bytesRead + 1;
      }

      if ( prefix == 9830L ) {
         idx = 0;

         do {
            argBuf[ idx++ ] = buf[ offset + bytesRead++ ];
            if ( buf[ offset + bytesRead ] == 89 || buf[ offset + bytesRead ] == 121 ) {
               opcodePtr[ 0 ] = 16100;
            }
         }
         while ( opcodePtr[ 0 ] == 65535 && buf[ offset + bytesRead ] != 27 );

         if ( buf[ offset + bytesRead ] > 90 && buf[ offset + bytesRead + 1 ] != 27 ) {
            modePtr[ 0 ] = 0;
         }
         else {
            modePtr[ 0 ] = 1;
         }

         argBuf[ idx ] = 0;
         // A form feed right after the argument is not consumed, so decodeStream still sees it at
         // the new offset.
         if ( buf[ offset + bytesRead ] != 27 && buf[ offset + bytesRead ] != 12 ) {
            return bytesRead + 1;
         }
         return bytesRead;
      }

      if ( prefix == 10870L ) {
         idx = 0;

         do {
            argBuf[ idx++ ] = buf[ offset + bytesRead++ ];
            if ( buf[ offset + bytesRead ] != 73 && buf[ offset + bytesRead ] != 105 ) {
               if ( buf[ offset + bytesRead ] != 65 && buf[ offset + bytesRead ] != 97 ) {
                  if ( buf[ offset + bytesRead ] != 66 && buf[ offset + bytesRead ] != 98 ) {
                     if ( buf[ offset + bytesRead ] != 67 && buf[ offset + bytesRead ] != 99 ) {
                        if ( buf[ offset + bytesRead ] != 83 && buf[ offset + bytesRead ] != 115 ) {
                           if ( buf[ offset + bytesRead ] == 87 || buf[ offset + bytesRead ] == 119 ) {
                              opcodePtr[ 0 ] = 17005;
                              argBuf[ idx++ ] = 0;
                              bytesRead++;
                              final int blockLength = parseInt( argBuf );
                              for ( int count = 0; count < blockLength && idx < argBuf.length - 1 && offset + bytesRead < buf.length - 2; count++) {
                                 argBuf[ idx++ ] = buf[ offset + bytesRead++ ];
                              }
                           }
                        }
                        else {
                           opcodePtr[ 0 ] = 17007;
                        }
                     }
                     else {
                        opcodePtr[ 0 ] = 17003;
                     }
                  }
                  else {
                     opcodePtr[ 0 ] = 17002;
                  }
               }
               else {
                  opcodePtr[ 0 ] = 17001;
               }
            }
            else {
               opcodePtr[ 0 ] = 17000;
            }
         }
         while ( opcodePtr[ 0 ] == 65535 && buf[ offset + bytesRead ] != 27 );

         if ( buf[ offset + bytesRead ] > 90 && buf[ offset + bytesRead + 1 ] != 27 ) {
            modePtr[ 0 ] = 0;
         }
         else {
            modePtr[ 0 ] = 1;
         }

         argBuf[ idx ] = 0;
         if ( buf[ offset + bytesRead ] != 27 && buf[ offset + bytesRead ] != 12 ) {
            return bytesRead + 1;
         }
         return bytesRead;
      }

      // single-character prefix sequences
      long groupChar;
      int pos;
      if ( modePtr[ 0 ] == 1 ) {
         groupChar = buf[ offset + 1 ] & 0xFF;
         pos = 2;
      }
      else {
         pos = 0;
         groupChar = buf[ escStart ] & 0xFF;
      }

      // Two one-byte groups, each ending at byte 88 or 120; the value before it becomes the
      // argument.
      if ( groupChar == 40L ) {
         idx = 0;

         do {
            argBuf[ idx++ ] = buf[ offset + pos++ ];
            if ( buf[ offset + pos ] == 88 || buf[ offset + pos ] == 120 ) {
               opcodePtr[ 0 ] = 6000;
            }
         }
         while ( opcodePtr[ 0 ] == 65535 && buf[ offset + pos ] != 27 );

         if ( buf[ offset + pos ] > 90 && buf[ offset + pos + 1 ] != 27 ) {
            modePtr[ 0 ] = 0;
         }
         else {
            modePtr[ 0 ] = 1;
         }

         argBuf[ idx ] = 0;
         if ( buf[ offset + pos ] == 27 ) {
            return pos;
         }
         return pos + 1;
      }

      if ( groupChar == 41L ) {
         idx = 0;
         int secondaryPos = 1;

         do {
            argBuf[ idx++ ] = buf[ offset + secondaryPos++ ];
            if ( buf[ offset + secondaryPos ] == 88 || buf[ offset + secondaryPos ] == 120 ) {
               opcodePtr[ 0 ] = 6001;
            }
         }
         while ( opcodePtr[ 0 ] == 65535 && buf[ offset + secondaryPos ] != 27 );

         if ( buf[ offset + secondaryPos ] > 90 && buf[ offset + secondaryPos + 1 ] != 27 ) {
            modePtr[ 0 ] = 0;
         }
         else {
            modePtr[ 0 ] = 1;
         }

         argBuf[ idx ] = 0;
         if ( buf[ offset + secondaryPos ] == 27 ) {
            return secondaryPos;
         }
         return secondaryPos + 1;
      }

      // Nothing matched: the opcode stays 65535 and decodeStream leaves offset alone for its
      // default branch.
      return 1;
   }

   /**
    * Reads a signed integer: a leading 45 negates, reading stops at a space, zero or period, and
    * only digits count, other bytes being skipped. "-12" gives -12, "+7" gives 7 and "12.9" gives
    * 12 without rounding.
    */
   static int parseInt( final byte[] param1 ) {
      int sign = 1;
      if ( param1[ 0 ] == 45 ) {
         sign = -1;
      }

      int rc = 0;
      for ( int k = 0; param1[ k ] != 32 && param1[ k ] != 0 && param1[ k ] != 46; ++k ) {
         if ( param1[ k ] >= 48 && param1[ k ] <= 57 ) {
            rc = rc * 10 + ( ( param1[ k ] & 0xFF ) - 48 );
         }
      }

      return rc * sign;
   }

   /**
    * Reads a signed decimal: integer digits up to a period, space or zero, any 45 making the
    * result negative, then fraction digits weighted 0.1, 0.01 and so on. "-2.25" gives 2 + 0.2 +
    * 0.05, negated to -2.25.
    */
   static double parseDecimal( final byte[] buf ) {
      int idx = 1;
      int charCode = 0;

      int k;
      for ( k = 0; buf[ k ] != 46 && buf[ k ] != 0 && buf[ k ] != 32; ++k ) {
         if ( buf[ k ] != 45 ) {
            charCode = charCode * 10 + ( buf[ k ] - 48 );
         }
         else {
            idx = -1;
         }
      }

      if ( buf[ k ] == 46 ) {
         double divisor = 0.1D;
         double rc = charCode;

         for ( ++k; buf[ k ] != 0 && buf[ k ] != 32; ++k ) {
            rc += ( buf[ k ] - 48 ) * divisor;
            divisor *= 0.1D;
         }

         return rc * idx;
      }

      return (double) charCode * idx;
   }

   /**
    * Walks the stream like decodeStream but follows only layout, macros and page breaks, to count
    * pages or stop where page targetPage begins. It counts with m (content on the page) and n
    * (page just ejected): a reset counts a page with content; 10, 1000, 1002, and 1036 with
    * argument 48, count one only with content and no eject just before; a form feed counts unless
    * it directly follows an eject with no new content. Returns the offset after the command that
    * reached the target, or -11 when the data ends first.
    */
   static int runDecoder( final DecodeContext decodeContext, final RenderState2 tempPage, final ByteStream source, final int targetPage, final byte[] buf, final byte[] argBuf, final int[] scannedCount ) {
      int bytesRead = 0;
      // the current page has printable content
      int m = 0;
      // the page was just ejected
      int n = 0;
      final int[] opcodePtr = new int[ 1 ];
      final int[] modePtr = new int[ 1 ];
      StreamChunk streamEntry = null;
      int argBufPos = 0;
      scannedCount[ 0 ] = 0;
      int dataSize = 1;
      modePtr[ 0 ] = 1;

      while ( dataSize > 0 && scannedCount[ 0 ] < targetPage ) {
         if ( tempPage.parserMode == 0 ) {
            dataSize = parseControlCode( buf, argBufPos, argBuf, opcodePtr, modePtr );
         }
         else if ( tempPage.parserMode == 1 ) {
            dataSize = parseEscapeCommand( buf, argBufPos, argBuf, opcodePtr, modePtr );
         }

         int opc = opcodePtr[ 0 ];
         if ( opc != 65535 ) {
            argBufPos += dataSize;
         }

         switch ( opc ) {
            case 0:
               // A reset after content counts that page and marks it ejected, so a form feed right
               // after it does not count it again.
               if ( 1 == m ) {
                  ++scannedCount[ 0 ];
                  n = 1;
               }

               m = 0;
               clearImageCache( tempPage, 0 );
               // Reset: left margin of 0.167 inch when no left clip is set, 0.167 × 300 = 50
               // pixels, else 0.
               if ( 0 == tempPage.clipLeft ) {
                  tempPage.marginLeft = (int) ( 0.167 * tempPage.userResolution );
               }
               else {
                  tempPage.marginLeft = 0;
               }

               tempPage.fontIndex = -1;
               break;
            case 1:
            case 4:
            case 5:
            case 14:
            case 15:
            case 16:
            case 100:
            case 1011:
            case 1012:
            case 1017:
            case 1018:
            case 1019:
            case 1022:
            case 1023:
            case 1024:
            case 1025:
            case 1026:
            case 1027:
            case 1028:
            case 1029:
            case 1030:
            case 1031:
            case 1032:
            case 1033:
            case 1034:
            case 1035:
            case 2000:
            case 2001:
            case 2002:
            case 2003:
            case 2004:
            case 2005:
            case 2006:
            case 2007:
            case 2008:
            case 2009:
            case 2010:
            case 3000:
            case 3001:
            case 4003:
            case 4004:
            case 4005:
            case 4006:
            case 4007:
            case 4008:
            case 4009:
            case 4010:
            case 4011:
            case 4012:
            case 4013:
            case 4014:
            case 4015:
            case 4016:
            case 4017:
            case 4018:
            case 4019:
            case 4020:
            case 4021:
            case 4022:
            case 4023:
            case 4024:
            case 4025:
            case 4026:
            case 4029:
            case 4030:
            case 4031:
            case 4032:
            case 4034:
            case 4035:
            case 4036:
            case 4037:
            case 4038:
            case 4039:
            case 4040:
            case 4041:
            case 4042:
            case 4043:
            case 4044:
            case 4045:
            case 4046:
            case 4047:
            case 4048:
            case 4049:
            case 4050:
            case 4055:
            case 4056:
            case 4500:
            case 4501:
            case 4502:
            case 4503:
            case 4504:
            case 4505:
            case 4506:
            case 4507:
            case 4508:
            case 4509:
            case 4510:
            case 4511:
            case 4512:
            case 4513:
            case 4514:
            case 4515:
            case 4516:
            case 4517:
            case 4518:
            case 4519:
            case 4520:
            case 4521:
            case 4522:
            case 4523:
            case 4524:
            case 4525:
            case 4526:
            case 4527:
            case 4529:
            case 4530:
            case 4531:
            case 4532:
            case 4533:
            case 5002:
            case 5003:
            case 5004:
            case 5005:
            case 5007:
            case 6001:
            case 8000:
            case 8001:
            case 8002:
            case 8003:
            case 8004:
            case 8005:
            case 8006:
            case 8007:
            case 8008:
            case 8010:
            case 8011:
            case 8012:
            case 9000:
            case 9001:
            case 9002:
            case 9003:
            case 9004:
            case 9005:
            case 9006:
            case 9007:
            case 10000:
            case 10001:
            case 10002:
            case 10003:
            case 12000:
            case 12001:
            case 12002:
            case 12003:
            case 12004:
            case 12005:
            case 12006:
            case 12007:
            case 12008:
            case 13000:
            case 13001:
            case 13002:
            case 13003:
            case 13004:
            case 13005:
            case 13100:
            case 14000:
            case 14001:
            case 15000:
            case 15001:
            case 16004:
            case 16005:
            case 16006:
            case 16007:
            case 16008:
            case 16009:
            case 16010:
            case 17000:
            case 17001:
            case 17002:
            case 17003:
            case 17005:
            case 17007:
            case 17010:
            case 17011:
            case 17015:
            case 17020:
            case 17021:
            case 17022:
            case 17023:
            case 17030:
            case 17031:
            case 17040:
            case 17041:
            case 17042:
            case 17043:
            case 17044:
            case 17045:
            case 17046:
            case 17047:
            case 17048:
            case 17049:
            case 17050:
            case 17051:
            case 17052:
            case 17053:
            case 17054:
            case 17055:
            case 17056:
            case 17057:
            case 17058:
            case 17059:
            case 17100:
            case 17200:
            case 17201:
            case 17202:
            case 18109:
               break;
            case 2:
               tempPage.marginLeft = parseInt( argBuf ) * tempPage.pclResolution / 720;
               break;
            case 3:
               tempPage.bottomMargin = parseInt( argBuf ) * tempPage.pclResolution / 720;
               break;
            case 6:
               tempPage.pclResolution = parseInt( argBuf );
               break;
            case 10:
            case 1000:
            case 1002:
               if ( 0 == n && 1 == m ) {
                  ++scannedCount[ 0 ];
               }

               m = 0;
               n = 0;
               break;
            case 17:
               // A form feed directly after a reset or another form feed adds nothing; otherwise
               // it counts a page even with no content, and it marks the page ejected.
               if ( 0 == n || 1 == m ) {
                  ++scannedCount[ 0 ];
               }

               m = 0;
               n = 1;
               break;
            case 1003:
               tempPage.pageWidth = 7.25D;
               tempPage.pageHeight = 11.0D;
               break;
            case 1004:
               tempPage.pageWidth = 8.5D;
               tempPage.pageHeight = 11.0D;
               break;
            case 1005:
               tempPage.pageWidth = 8.5D;
               tempPage.pageHeight = 14.0D;
               break;
            case 1006:
               tempPage.pageWidth = 8.266D;
               tempPage.pageHeight = 11.69D;
               break;
            case 1007:
               tempPage.pageWidth = 3.87D;
               tempPage.pageHeight = 7.5D;
               break;
            case 1008:
               tempPage.pageWidth = 4.1233D;
               tempPage.pageHeight = 9.5D;
               break;
            case 1009:
               tempPage.pageWidth = 4.33D;
               tempPage.pageHeight = 8.66D;
               break;
            case 1010:
               tempPage.pageWidth = 6.376D;
               tempPage.pageHeight = 9.01D;
               break;
            case 1013: {
               // Same top-margin formula as decodeStream, so skipped pages leave the same margin
               // for the page that is drawn.
               int topMargin = (int) ( (int) ( parseInt( argBuf ) * tempPage.pclResolution * tempPage.linePitch ) / 48 * ( (float) tempPage.userResolution / tempPage.pclResolution ) );
               if ( topMargin >= 0 && topMargin < tempPage.pageHeight * tempPage.pclResolution ) {
                  tempPage.marginTop = topMargin;
               }
               break;
            }
            case 1014:
               tempPage.linesPerPage = parseInt( argBuf );
               break;
            case 1015:
               // Left clip from the argument: argument × pclResolution × spacingCm / 120,
               // truncated.
               tempPage.clipLeft = (int) ( parseInt( argBuf ) * tempPage.pclResolution * tempPage.spacingCm / 120.0 );
               break;
            case 1016:
               tempPage.clipRight = parseInt( argBuf );
               break;
            case 1020:
               tempPage.spacingCm = parseDecimal( argBuf );
               break;
            case 1021:
               tempPage.linePitch = parseDecimal( argBuf );
               break;
            case 1036:
               if ( 0 == n && 1 == m && argBuf[ 0 ] == 48 ) {
                  ++scannedCount[ 0 ];
               }

               m = 0;
               n = 0;
               break;
            case 4027:
               tempPage.pitchMode = 0;
               break;
            case 4028:
               tempPage.pitchMode = 1;
               break;
            case 4033:
               tempPage.charHeight = parseDecimal( argBuf );
               if ( 0 == (int) tempPage.charHeight ) {
                  tempPage.charHeight = 3600.0D / resolution;
               }
               break;
            case 4051:
               tempPage.fontName = "Courier New";
               break;
            case 4052:
            case 4054:
               switch ( parseInt( argBuf ) & 0xFF ) {
                  case 3:
                     tempPage.fontName = "Courier New";
                     break;
                  case 6:
                     tempPage.fontName = "Letter Gothic";
                     break;
                  case 18:
                  case 101:
                  case 182:
                     tempPage.fontName = "Garamond";
                     break;
                  case 44:
                     tempPage.fontName = "Clarendon";
                     break;
                  case 52:
                     tempPage.fontName = "Arial";
                     break;
                  case 170:
                     tempPage.fontName = "Wingdings";
                     break;
                  case 193:
                     tempPage.fontName = "Lucida";
                     break;
                  case 218:
                     tempPage.fontName = "Arial";
                     break;
                  default:
                     tempPage.fontName = "Times New Roman";
                     break;
               }

               tempPage.fontIndex = -1;
               break;
            case 4053:
               tempPage.fontName = "Courier";
               break;
            case 4499:
            case 8009:
            case 8013:
            case 11000:
            case 11001:
            case 11002:
            case 11003:
            case 11004:
            case 11005:
               // Text, raster and fill commands mark the page as having content only while
               // entryCount is 0.
               if ( 0 == decodeContext.entryCount ) {
                  m = 1;
                  n = 0;
               }
               break;
            case 4528:
               tempPage.fontIndex = -1;
               break;
            case 4558:
               tempPage.fontIndex = -1;
               tempPage.fontKey = 629;
               break;
            case 5000:
               tempPage.fontIdCandidate = parseInt( argBuf );
               break;
            case 5001:
               clearImageCache( tempPage, 1 );
               break;
            case 5006:
               for ( int slot = 0; slot < 64; ++slot ) {
                  if ( null != tempPage.fontSlots[ slot ] && tempPage.fontSlots[ slot ].frameCount == tempPage.fontIdCandidate ) {
                     tempPage.fontSlots[ slot ].scale = 0;
                  }
               }
               break;
            case 6000:
               tempPage.fontIndex = parseInt( argBuf );
               break;
            case 6002:
               defineImage( tempPage, argBuf );
               break;
            case 6003:
               defineGlyph( tempPage, argBuf );
               break;
            case 6004:
               tempPage.glyphIndex = parseInt( argBuf );
               break;
            case 7000:
               tempPage.deviceResolution = 75;
               break;
            case 7001:
               tempPage.deviceResolution = 100;
               break;
            case 7002:
               tempPage.deviceResolution = 150;
               break;
            case 7003:
               tempPage.deviceResolution = 300;
               break;
            case 7004:
               tempPage.deviceResolution = 600;
               break;
            case 7005:
               tempPage.deviceResolution = 200;
               break;
            case 16000: {
               // Same macro storage as in decodeStream, on the same context, so macros defined on
               // skipped pages exist when the requested page is drawn.
               streamEntry = decodeContext.entries[ 0 ];

               int entryIdx = 0;
               for ( ; streamEntry.fillEnd != -1 && streamEntry.fillEnd != decodeContext.curIndex; streamEntry = decodeContext.entries[ entryIdx ] ) {
                  ++entryIdx;
               }

               if ( streamEntry.fillEnd != decodeContext.curIndex ) {
                  streamEntry.fillEnd = decodeContext.curIndex;
               }

               int chunkStart = argBufPos;
               int chunkPos = 0;
               ++decodeContext.entryCount;
               streamEntry.fillCount = 0;

               while ( opc != 16001 && 0 != decodeContext.entryCount ) {
                  if ( tempPage.parserMode == 0 ) {
                     dataSize = parseControlCode( buf, argBufPos, argBuf, opcodePtr, modePtr );
                     opc = opcodePtr[ 0 ];
                  }
                  else if ( tempPage.parserMode == 1 ) {
                     dataSize = parseEscapeCommand( buf, argBufPos, argBuf, opcodePtr, modePtr );
                     opc = opcodePtr[ 0 ];
                  }

                  argBufPos += dataSize;
                  if ( 16000 == opc ) {
                     ++decodeContext.entryCount;
                  }
                  else if ( 16001 == opc ) {
                     --decodeContext.entryCount;
                  }

                  if ( argBufPos + flushThreshold >= bufferSize && modePtr[ 0 ] == 1 ) {
                     System.arraycopy( buf, chunkStart, buf, 0, bufferSize - chunkStart );
                     dataSize = source.readBytesSafe( buf, bufferSize - chunkStart, chunkStart );
                     bytesRead += dataSize;
                     if ( dataSize != chunkStart ) {
                        byte[] padding = new byte[ chunkStart - dataSize ];
                        SnbdUtil.fill( padding, 27, chunkStart - dataSize );
                        System.arraycopy( padding, 0, buf, bufferSize - chunkStart + dataSize, chunkStart - dataSize );
                     }

                     argBufPos -= chunkStart;
                     chunkStart = 0;
                  }
               }

               System.arraycopy( buf, chunkStart, streamEntry.primaryBytes, chunkPos, argBufPos - chunkStart );
               streamEntry.fillCount += argBufPos - chunkStart;
               streamEntry.markerPos = argBufPos;
               decodeContext.headEntry = streamEntry;
               break;
            }
            case 16001:
               if ( 0 >= decodeContext.entryCount ) {
                  break;
               }

               --decodeContext.entryCount;
               if ( 1 == decodeContext.entryCount ) {
                  argBufPos = decodeContext.tailEntry.markerPos;
                  decodeContext.curIndex = decodeContext.tailEntry.fillEnd;
                  modePtr[ 0 ] = 1;
               }
               else if ( 0 == decodeContext.entryCount ) {
                  argBufPos = decodeContext.headEntry.markerPos;
               }

               System.arraycopy( streamEntry.secondaryBytes, 0, buf, 0, streamEntry.secondaryBytes.length );
               break;
            case 16002:
            case 16003:
               // A macro call counts as content, but its body is not run while scanning.
               if ( 0 == decodeContext.entryCount ) {
                  m = 1;
                  n = 0;
               }
               break;
            case 16100:
               decodeContext.prevIndex = decodeContext.curIndex;
               decodeContext.curIndex = parseInt( argBuf );
               break;
            case 18000:
            case 18001:
               tempPage.parserMode = 0;
               break;
            case 18010:
            case 18011:
            case 18012:
            case 18013:
            case 18014:
               tempPage.parserMode = 1;
               break;
            default:
               // Unknown commands are skipped up to the next escape or form feed whatever the
               // parser mode; four escape bytes in a row end the data.
               if ( buf[ argBufPos ] == 27 && buf[ argBufPos + 1 ] == 27 && buf[ argBufPos + 2 ] == 27 && buf[ argBufPos + 3 ] == 27 ) {
                  dataSize = 0;
                  break;
               }

               do {
                  ++argBufPos;
               }
               while ( buf[ argBufPos ] != 27 && buf[ argBufPos ] != 12 && argBufPos < bufferSize );

               if ( argBufPos == bufferSize ) {
                  dataSize = 0;
               }
               break;
         }

         // Same refill as in decodeStream, padding a short read with 27 in place.
         if ( argBufPos + flushThreshold >= bufferSize && modePtr[ 0 ] == 1 ) {
            System.arraycopy( buf, argBufPos, buf, 0, bufferSize - argBufPos );
            int readCount = source.readBytesSafe( buf, bufferSize - argBufPos, argBufPos );
            bytesRead += readCount;
            if ( readCount != argBufPos ) {
               for ( int fill = 0; fill < argBufPos - readCount; ++fill ) {
                  buf[ fill + ( bufferSize - argBufPos ) + readCount ] = 27;
               }
            }

            dataSize = 1;
            argBufPos = 0;
         }
      }

      // Content after the last break counts as one more page, so a stream with content and no
      // break has one page.
      if ( 1 == m ) {
         ++scannedCount[ 0 ];
      }

      if ( scannedCount[ 0 ] == targetPage ) {
         return argBufPos;
      }
      return -11;
   }

   /**
    * Defines the header of a downloaded font for the current font id. It looks for the slot
    * already holding that id, otherwise stops at the first empty slot, and puts a fresh FontSlot
    * there, so redefining a font drops its glyphs. The header is parsed from the raw bytes after
    * the first zero in buf, where the parser put the block after its length text. Always returns
    * 0.
    */
   static int defineImage( final RenderState2 tempPage, final byte[] buf ) {
      int m = 0;
      int k = 0;

      // find the slot of the current font or the first free one
      while ( tempPage.fontSlots[ k ] != null && 0 == m ) {
         if ( tempPage.fontIdCandidate == tempPage.fontSlots[ k ].frameCount ) {
            m = 1;
            // With m set the loop ends without advancing, leaving k on the matching slot.
            continue;
         }
         ++k;
      }

      tempPage.fontSlots[ k ] = new FontSlot();
      if ( null == tempPage.fontSlots[ k ].images ) {
         tempPage.fontSlots[ k ].images = new BufferedImage[ 64 ];
      }

      for ( int l = 0; l < 256; ++l ) {
         tempPage.fontSlots[ k ].frameData[ l ] = null;
         tempPage.fontSlots[ k ].frames[ l ] = null;
      }

      tempPage.fontSlots[ k ].frameCount = tempPage.fontIdCandidate;

      int l;
      for ( l = 0; buf[ l ] != 0; ++l ) {
         ;
      }

      ++l;
      // l is one past the zero, the first byte of the raw header block.
      final FontData tempHeader = FontData.parse( buf, l );
      tempPage.fontSlots[ k ].header = tempHeader;
      return 0;
   }

   /**
    * Stores one glyph of the current font at glyphIndex; indices outside 0 to 255 return 0 without
    * storing. The length text before the first zero is read into a 30-byte buffer, keeping at most
    * 29 characters, the slot is found by font id (-3 when none), and the descriptor after the zero
    * is parsed by parseSegment. A descriptor with markerA 15 supplies its own bitmap; otherwise
    * the bitmap follows the 16-byte descriptor.
    */
   static int defineGlyph( final RenderState2 tempPage, final byte[] argBuf ) {
      byte[] buf = new byte[ 30 ];
      if ( tempPage.glyphIndex < 0 || tempPage.glyphIndex > 255 ) {
         return 0;
      }

      int pos = 0;
      int k = 0;

      while ( argBuf[ pos ] != 0 ) {
         if ( k < buf.length - 1 ) {
            buf[ k++ ] = argBuf[ pos ];
         }
         pos++;
      }

      ++pos;
      buf[ k ] = 0;
      int lenSegment = parseInt( buf );

      int m;
      // The first slot among the 64 whose font id equals fontIdCandidate; empty slots are passed
      // over.
      for ( m = 0; m < 64 && ( tempPage.fontSlots[ m ] == null || tempPage.fontSlots[ m ].frameCount != tempPage.fontIdCandidate ); ++m ) {
      }

      if ( m >= 64 ) {
         return -3;
      }

      Segment glyph = Segment.parseSegment( argBuf, pos );
      tempPage.fontSlots[ m ].frames[ tempPage.glyphIndex ] = glyph;
      if ( 15 == glyph.markerA ) {
         tempPage.fontSlots[ m ].frameData[ tempPage.glyphIndex ] = glyph.bufferL;
      }
      else {
         // skip the 16-byte glyph descriptor
         pos += 16;
         // Row width in bytes rounded to whole 16-bit words: (width + 15) / 8 with the low bit
         // cleared, so width 10 gives 25 / 8 = 3, cleared to 2, and width 17 gives 4.
         int rowBytes = ( glyph.shortI + 15 ) / 8 & 0xFFFFE;
         tempPage.fontSlots[ m ].frameData[ tempPage.glyphIndex ] = new byte[ rowBytes * glyph.shortJ ];
         // Type 1 data is stored inverted, each byte XOR 0xFF; type 2 is copied as is, limited to
         // the segment length minus 16, the frame size and the bytes left in argBuf. Any other
         // type keeps the zero-filled array.
         if ( glyph.typeD == 1 ) {
            int dst = 0;
            while ( dst < rowBytes * glyph.shortJ && pos < argBuf.length ) {
               tempPage.fontSlots[ m ].frameData[ tempPage.glyphIndex ][ dst ] = (byte) ( argBuf[ pos ] ^ 0xFF );
               dst++;
               pos++;
            }
         }
         else if ( glyph.typeD == 2 ) {
            final byte[] frameData = tempPage.fontSlots[ m ].frameData[ tempPage.glyphIndex ];
            final int copyLength = Math.min( lenSegment - 16, Math.min( frameData.length, argBuf.length - pos ) );
            if ( copyLength > 0 ) {
               System.arraycopy( argBuf, pos, frameData, 0, copyLength );
            }
         }
      }

      return 0;
   }

   /**
    * Fills the four template palettes described at their fields, with -1 standing for a full
    * channel.
    */
   static void initPalettes() {
      palette1Bit[ 0 ].rgbRed = 0;
      palette1Bit[ 0 ].rgbGreen = 0;
      palette1Bit[ 0 ].rgbBlue = 0;
      palette1Bit[ 0 ].rgbReserved = 0;
      palette1Bit[ 1 ].rgbRed = -1;
      palette1Bit[ 1 ].rgbGreen = -1;
      palette1Bit[ 1 ].rgbBlue = -1;
      palette1Bit[ 1 ].rgbReserved = 0;
      palette2Bit[ 0 ].rgbRed = 0;
      palette2Bit[ 0 ].rgbGreen = 0;
      palette2Bit[ 0 ].rgbBlue = 0;
      palette2Bit[ 0 ].rgbReserved = 0;
      palette2Bit[ 1 ].rgbRed = -1;
      palette2Bit[ 1 ].rgbGreen = 0;
      palette2Bit[ 1 ].rgbBlue = 0;
      palette2Bit[ 1 ].rgbReserved = 0;
      palette2Bit[ 2 ].rgbRed = 0;
      palette2Bit[ 2 ].rgbGreen = -1;
      palette2Bit[ 2 ].rgbBlue = 0;
      palette2Bit[ 2 ].rgbReserved = 0;
      palette2Bit[ 3 ].rgbRed = -1;
      palette2Bit[ 3 ].rgbGreen = -1;
      palette2Bit[ 3 ].rgbBlue = -1;
      palette2Bit[ 3 ].rgbReserved = 0;
      palette8Bit[ 0 ].rgbRed = 0;
      palette8Bit[ 0 ].rgbGreen = 0;
      palette8Bit[ 0 ].rgbBlue = 0;
      palette8Bit[ 0 ].rgbReserved = 0;
      palette8Bit[ 1 ].rgbRed = -1;
      palette8Bit[ 1 ].rgbGreen = 0;
      palette8Bit[ 1 ].rgbBlue = 0;
      palette8Bit[ 1 ].rgbReserved = 0;
      palette8Bit[ 2 ].rgbRed = 0;
      palette8Bit[ 2 ].rgbGreen = -1;
      palette8Bit[ 2 ].rgbBlue = 0;
      palette8Bit[ 2 ].rgbReserved = 0;
      palette8Bit[ 3 ].rgbRed = -1;
      palette8Bit[ 3 ].rgbGreen = -1;
      palette8Bit[ 3 ].rgbBlue = 0;
      palette8Bit[ 3 ].rgbReserved = 0;
      palette8Bit[ 4 ].rgbRed = 0;
      palette8Bit[ 4 ].rgbGreen = 0;
      palette8Bit[ 4 ].rgbBlue = -1;
      palette8Bit[ 4 ].rgbReserved = 0;
      palette8Bit[ 5 ].rgbRed = -1;
      palette8Bit[ 5 ].rgbGreen = 0;
      palette8Bit[ 5 ].rgbBlue = -1;
      palette8Bit[ 5 ].rgbReserved = 0;
      palette8Bit[ 6 ].rgbRed = 0;
      palette8Bit[ 6 ].rgbGreen = -1;
      palette8Bit[ 6 ].rgbBlue = -1;
      palette8Bit[ 6 ].rgbReserved = 0;
      palette8Bit[ 7 ].rgbRed = -1;
      palette8Bit[ 7 ].rgbGreen = -1;
      palette8Bit[ 7 ].rgbBlue = -1;
      palette8Bit[ 7 ].rgbReserved = 0;
      palette8BitAlt[ 0 ].rgbRed = -1;
      palette8BitAlt[ 0 ].rgbGreen = -1;
      palette8BitAlt[ 0 ].rgbBlue = -1;
      palette8BitAlt[ 0 ].rgbReserved = 0;
      palette8BitAlt[ 1 ].rgbRed = 0;
      palette8BitAlt[ 1 ].rgbGreen = -1;
      palette8BitAlt[ 1 ].rgbBlue = -1;
      palette8BitAlt[ 1 ].rgbReserved = 0;
      palette8BitAlt[ 2 ].rgbRed = -1;
      palette8BitAlt[ 2 ].rgbGreen = 0;
      palette8BitAlt[ 2 ].rgbBlue = -1;
      palette8BitAlt[ 2 ].rgbReserved = 0;
      palette8BitAlt[ 3 ].rgbRed = 0;
      palette8BitAlt[ 3 ].rgbGreen = 0;
      palette8BitAlt[ 3 ].rgbBlue = -1;
      palette8BitAlt[ 3 ].rgbReserved = 0;
      palette8BitAlt[ 4 ].rgbRed = -1;
      palette8BitAlt[ 4 ].rgbGreen = -1;
      palette8BitAlt[ 4 ].rgbBlue = 0;
      palette8BitAlt[ 4 ].rgbReserved = 0;
      palette8BitAlt[ 5 ].rgbRed = 0;
      palette8BitAlt[ 5 ].rgbGreen = -1;
      palette8BitAlt[ 5 ].rgbBlue = 0;
      palette8BitAlt[ 5 ].rgbReserved = 0;
      palette8BitAlt[ 6 ].rgbRed = -1;
      palette8BitAlt[ 6 ].rgbGreen = 0;
      palette8BitAlt[ 6 ].rgbBlue = 0;
      palette8BitAlt[ 6 ].rgbReserved = 0;
      palette8BitAlt[ 7 ].rgbRed = 0;
      palette8BitAlt[ 7 ].rgbGreen = 0;
      palette8BitAlt[ 7 ].rgbBlue = 0;
      palette8BitAlt[ 7 ].rgbReserved = 0;
   }

   /**
    * Decodes a page into an in-memory buffer instead of a raster: flipped true selects the text
    * path, and decodeStream runs with no outBand, writing through ctx.source into a buffer of
    * BitmapRenderer.maxBufferSize bytes. On a negative result the code goes into error[0] and null
    * is returned; otherwise the buffer ctx.source holds at the end is returned with its length in
    * length[0] and detached from ctx.source. options is not used.
    */
   @Override
   public byte[] extractText( final Snowbnd outBand, final ByteStream source, final int page, final int[] length, final int[] error, final int options ) {
      byte[] buf = null;
      final DecodeContext ctx = new DecodeContext();
      ctx.flipped = true;
      ctx.canvasHeight = bitDepth;
      ctx.canvasWidth = resolution;
      if ( ctx.source == null ) {
         ctx.source = new OutputBuffer();
         if ( ctx.source == null ) {
            error[ 0 ] = -1;
            return null;
         }
      }

      buf = new byte[ BitmapRenderer.maxBufferSize ];
      if ( buf == null ) {
         error[ 0 ] = -1;
         return null;
      }

      ctx.source.buffer = buf;
      ctx.source.capacity = BitmapRenderer.maxBufferSize;
      final int rc = decodeStream( ctx, page, null, source );
      if ( rc < 0 ) {
         error[ 0 ] = rc;
         return null;
      }

      buf = ctx.source.buffer;
      ctx.flipped = false;
      length[ 0 ] = ctx.source.length;
      ctx.source.buffer = null;
      ctx.source.length = 0;
      return buf;
   }

}
