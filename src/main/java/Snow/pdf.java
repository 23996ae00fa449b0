/*
 * Reads PDF pages from a byte source and turns them into band bitmaps, extracted text, page counts
 * or drawing on an AWT Graphics, and hands redaction to a new Redactor on each call. Most entry
 * points reduce to renderPageInternal with a mode number: 0 renders into a band, 1 extracts text,
 * 2 counts pages. The vector path goes through renderVectorPage instead; it parses the page and
 * passes the document to the band through initRotated, and displayVector and printVector later
 * read a PdfDocument back from the band's cloneTarget and draw it. The static fields fontPath and
 * pdfFlags are shared by every instance, and renderPageInternal copies pdfFlags into each document
 * it parses. A page argument is either a source offset or, with the high bit set, a page number in
 * its low 16 bits.
 */
package Snow;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Format filter for PDF files.
 */
final class pdf extends FormatFilter implements
    DocumentInputInterface,
    FontPathInterface,
    PDFFlagInterface, RedactionInterface,
    VectorDisplayInterface {

    /**
     * Shared by all instances; setFontPath stores it either as null or with forward slashes and
     * one trailing slash.
     */
    static String fontPath = null;
    /**
     * Shared by all instances and copied into the flags of every document that renderPageInternal
     * parses, so a change affects later renders from any instance.
     */
    static int pdfFlags = 0;

    public pdf() {
    }
    

    /**
     * Decompress a page as a bitmap, in vector mode when the band
     * asks for it.
     */
    @Override
    public int decompressImage(
        int pageNum, Snowbnd snowBand,
        ByteStream dataSource, String PdfPath) {

        // The vector path only parses the page and passes the document to the band; the raster
        // path draws the page into the band's pixels. Both paths take dpi and depth from the
        // band's pdf_dpi and pdf_bits_per_pixel.
        if (snowBand.decomp_vect) {
            return renderVectorPage(
                pageNum, snowBand, dataSource, snowBand.pdf_dpi,
                snowBand.pdf_bits_per_pixel);
        }
        else {
            // pageNum is passed through unchanged, so its high bit decides whether it is read as a
            // page number or as an offset into the source.
            return renderPage(
                pageNum, snowBand, dataSource, snowBand.pdf_dpi,
                snowBand.pdf_bits_per_pixel);
        }
    }

    
    /**
     * Get the page count for a PDF document. 
     */
    @Override
    public int getPages(
        ByteStream dataSource, Snowbnd snowBand,
        String PdfPath) {
        
        // The value is whatever mode 2 of renderPageInternal yields, so a negative error code
        // comes back unchanged as the page count.
        return get_pdf_pages(dataSource).intValue();
    }


    /**
     * Set the PDF input of the band. 
     */
    public int setDocumentInput(
        int imageNum, int b, int c, Snowbnd snowBand) {
        
        return snowBand.IMGLOW_set_pdf_input(imageNum, b);
    }
    

    /**
     * Redact a page of a file. 
     */
    public int redactPage(
        String srcPath, String dstPath, Rectangle2D.Double[] rects,
        int a, int b) {
        
        // A fresh Redactor is made for each call, so no redaction state carries over between
        // calls.
        return new Redactor().redactPage(
            srcPath, dstPath, rects, a, b);
    }


    /**
     * Redact a page of a stream. 
     */
    public byte[] redactPage(
        DataInputStream dis, Rectangle2D.Double[] rects,
        int imageNum, int imageType) {
        
        // Same as the file-based form, but it reads from the stream and returns the redacted bytes
        // rather than writing a file.
        return new Redactor().redactPage(
            dis, rects, imageNum, imageType);
    }

    
    /**
     * Set the fontPath, which is a directory where fonts may be 
     * found. 
     */
    public int setFontPath(
        String fontPathIn) { 

        // A null path is stored as is and returns at once. Otherwise, for example, "C:\fonts"
        // becomes "C:/fonts/", and a path that already ends in "/" is not given a second slash.
        // The result is 0 in every case.
        fontPath = fontPathIn;
        if (fontPath == null) return 0;

        fontPath = fontPath.replace(
            '\\', '/');
        if (!fontPath.endsWith("/"))
            fontPath = fontPath + "/";
        return 0;
    }


    /**
     *  Extract the text from a page of a PDF document. 
     */ 
    @Override
    public byte[] extractText(
        Snowbnd sbt, ByteStream src, int psize,
        int[] rlen, int[] perror, int charCount) {
        
        // The page argument is passed on as given; extractPageText sets the high bit, so it is
        // read as a page number rather than an offset.
        return extractPageText(
            sbt, src, psize, sbt.pdf_dpi, sbt.pdf_bits_per_pixel,
            rlen, perror, charCount);
    }

    
    /**
     * Render a page in text mode into an output buffer and return
     * the buffer; its length goes to rlen[0].
     */
    private byte[] extractPageText(
        Snowbnd sbt, ByteStream src, int page,
        int dpi, int bitsPerPixel, int[] rlen,
        int[] perror, int charCount) {

        // The buffer collects the text output of mode 1 in place of a bitmap.
        OutputBuffer bs = new OutputBuffer();

        if (bs == null) {

            perror[0] = -1;
            return null;
        }

        bs.charCount = charCount;
        // The buffer is preallocated at a fixed size, and capacity is set to match. The array
        // returned later is this whole buffer, and only its first rlen[0] bytes hold text.
        bs.buffer =
            new byte[BitmapRenderer.maxBufferSize];

        if (bs.buffer == null) {

            perror[0] = -1;
            return null;
        }

        bs.capacity = BitmapRenderer.maxBufferSize;


        // The one-slot arrays are out-parameters that renderPageInternal fills with the parsed
        // document and the file specification list.
        PdfDocument[] mypdf = new PdfDocument[1];
        ChainNode[] fileSpec = new ChainNode[1];

        // Setting the high bit marks the value as a page number, and only the low 16 bits are
        // kept, so page 65536 is read as page 0. Mode 1 asks for text, and the null band means no
        // bitmap is built.
        int err = renderPageInternal(
            page | 0x80000000, null,
            src,
            dpi, bitsPerPixel, 1, mypdf, fileSpec, bs);

        // The document's stream contents and the slot are cleared before the error check, so the
        // parsed document is dropped on success and on failure alike.
        mypdf[0].streamContents = null;
        mypdf[0] = null;

        // On failure the code goes to perror[0] and rlen is left untouched.
        if (err < 0) {

            perror[0] = err;
            return null;
        }

        // The buffer is detached from bs and handed to the caller, who owns it from here on.
        byte[] text = bs.buffer;
        rlen[0] = bs.length;
        bs.buffer = null;
        bs.length = 0;

        return text;
    }
    

    /** Get the page count of a PDF document. */
    public static Integer get_pdf_pages(
        ByteStream dataSource) {

        // Any negative result is boxed unchanged as an error code.
        return new Integer(getPdfPageCount(dataSource));  
    }


    /** Set the PDF flags */
    public int setPdfFlags(
        int myFlags) {
        
        // The value is static, so it applies to every instance and to each later call of
        // renderPageInternal.
        pdfFlags = myFlags;
        return 0;
    }


    /** Get the pages in a PDF document. */
    private static final int getPdfPageCount(
        ByteStream dataSource) {

        int err = 0;

        // Mode 2 returns before any bitmap is built, so this fixed depth and the dpi below only
        // matter to the image-band size branch.
        final int bitsPerPixel = 24;
        final int dpi = 300;

        PdfDocument[] mypdf = new PdfDocument[1];
        ChainNode[] fileSpec = new ChainNode[1];


        // Page argument 0 has the high bit clear, so it is read as offset 0 and counting always
        // starts from the beginning of the source.
        err = renderPageInternal(
            0, null, dataSource, dpi,
            bitsPerPixel, 2, mypdf, fileSpec, null);

        mypdf[0].streamContents = null;
        mypdf[0] = null;

        return err;
    }
    

    /**  Open a Snowbnd with a page from the PDF file
     *
     * dpi - dpi to open the PDF at
     *
     * bitsPerPixel - bits per pixel to use when creating the image */
    public static Integer open_pdf(
        Integer pageNumber, Snowbnd sbt, 
        ByteStream dataSource, Integer dpiIn, 
        Integer bitsPerPixelIn) {
        
        // The Integer arguments are unboxed, so a null argument throws here before any rendering
        // starts.
        return new Integer(
            renderPage(
                pageNumber.intValue(), sbt,
                dataSource, dpiIn.intValue(),
                bitsPerPixelIn.intValue()));
    }


    /**  Open a Snowbnd with a page from the PDF file.
     *  dpi - dpi to open the PDF at
     * bitsPerPixel - bits per pixel to use when creating the
     * image. */
    private static final int renderPage(
        int pageNum, Snowbnd db_image,
        ByteStream dataSource, int dpi, int bitsPerPixelIn) {

        int err = 0;

        PdfDocument[] mypdf = new PdfDocument[1];
        ChainNode[] fileSpec = new ChainNode[1];

        
        // Mode 0 draws the page into db_image and returns 0 or a negative code.
        err = renderPageInternal(
            pageNum, db_image, dataSource, dpi,
            bitsPerPixelIn, 0, mypdf, fileSpec, null);

        mypdf[0].streamContents = null;
        mypdf[0] = null;

        return err;
    }

    
    /**
     * Internal function to render a page. pop selects the work:
     * 0 draws the page into snowBand, 1 extracts the text into
     * outBuffer, 2 only reads the page count, 3 also collects the
     * page resources. Returns the page count for pop 2, else 0 or a
     * negative error code. */
    static final int renderPageInternal(
        int pageNum, Snowbnd snowBand,
        ByteStream dataSource, int dpi,
        int bitsPerPixel, int pop, PdfDocument[] rmypdf,
        ChainNode[] fileSpecOut,
        OutputBuffer outBuffer) {

        int rc = 0;
        boolean releaseBitmap = false;

        // with the high bit set the low 16 bits hold the page number
        // and the current position of the source is kept; otherwise
        // the value is an offset into the source and page 0 is used
        int thePage = pageNum, offset = 0;

        // For example, 0x80000003 selects page 3 and starts from wherever the source stands now,
        // while 0x00001000 seeks to offset 4096 and reads page 0.
        if ((pageNum & 0x80000000) != 0) {

            thePage = pageNum & 0xffff;
            offset = dataSource.seekSafe(0, 1);
        }
        else {
            offset = pageNum & 0x7fffffff;
            thePage =  0;
        }

        dataSource.seekSafe(offset, 0);

        int[] err = new int[1];
        boolean copyPixels = true;

        Dib db_bitmap;
        RenderContext3 pg2;

        try {

            // A fresh document is made for each call, so no parsed state is shared between
            // renders.
            rmypdf[0] = pdfparse.newPdfPageInfo();

            pdfparse.resetPageInfo(rmypdf[0]);
            rmypdf[0].source = dataSource;
            // Text-only parsing is switched on only in mode 1.
            rmypdf[0].textOnly = pop == 1;
            rmypdf[0].flags = pdfFlags;
            
            // In mode 2 the requested page is replaced, so readStreamContents is asked for page
            // 1000000, and its err[0] is then returned as the result.
            if (pop == 2) {
                thePage = 999999;
            }

            // The parser is given thePage + 1, so a zero-based page 0 is requested as page 1.
            fileSpecOut[0] = pdfparse.readStreamContents(
                rmypdf[0], thePage + 1, err, pop);
            
            // Code -50 leaves the page as an image held in imageBand, and its size in points is
            // worked out from the band's pixels. For example, 2550 pixels at 300 dpi gives 2550 *
            // 72 / 300 = 612. Zeroing the crop box makes the sizing below use the media box, and
            // the error is cleared.
            if (err[0] == -50) {

                // the page size comes from the image band
                Snowbnd myBand = (Snowbnd) rmypdf[0].imageBand;
                int m_width = myBand.getWidth();
                int m_height = myBand.getHeight();

                rmypdf[0].mediaBox.x2 = m_width * 72 / dpi;
                rmypdf[0].mediaBox.y2 = m_height * 72 / dpi;
                rmypdf[0].cropBox.x2 = 0;
                rmypdf[0].cropBox.y2 = 0;
                err[0] = 0;
            }
            else if (err[0] < 0) {
                
                // For any other negative code, the cross-reference table is rebuilt and the read
                // is tried once more. If the rebuild fails, the first error is returned.
                boolean bReturn =
                    PDFCommon.rebuildXref(rmypdf[0]);
                if (!bReturn) {
                    return err[0];
                }
                fileSpecOut[0] = pdfparse.readStreamContents(
                    rmypdf[0], thePage + 1, err, pop);
            }
		
            // This covers the result of the retry as well as the first read.
            if (err[0] < 0 || rmypdf[0] == null) {

                return err[0];
            }

            // Counting stops here, before any bitmap or graphics work.
            if (pop == 2) {
                return err[0];
            }

            // A page with an empty or negative media box is rejected with -3 after its page info
            // is freed.
            if (rmypdf[0].mediaBox.x2 <= 0 ||
                rmypdf[0].mediaBox.y2 <= 0) {
                pdfparse.freePageInfo(rmypdf[0]);
                return -3;
            }

            /* ********************************************** */
            /* Build Dib header for PDF page                  */
            /* ********************************************** */
            int i;						/* loop counter						*/

            db_bitmap = new Dib();

            if (db_bitmap == null) {
                return -1;
            }

            /* color palette */
            if (bitsPerPixel <= 8) {
                // The palette has 1 << bitsPerPixel entries. At 1 bit, index 0 is black and index
                // 1 white; at other depths the entries form an even grey ramp from 0 to 255.
                db_bitmap.pRgb =
                    new Rgbquad[1 << bitsPerPixel];
                // Depths above 8 bits, such as 24, get no palette at all.
                for (i = 0; i < (1 << bitsPerPixel); i++) {
                    db_bitmap.pRgb[i] = new Rgbquad();
                }

                if (bitsPerPixel == 1) {
                    db_bitmap.pRgb[0].rgbRed = 0;
                    db_bitmap.pRgb[0].rgbGreen = 0;
                    db_bitmap.pRgb[0].rgbBlue = 0;
                    db_bitmap.pRgb[0].rgbReserved = 0;
                    db_bitmap.pRgb[1].rgbRed = (byte)255;
                    db_bitmap.pRgb[1].rgbGreen = (byte)255;
                    db_bitmap.pRgb[1].rgbBlue = (byte)255;
                    db_bitmap.pRgb[1].rgbReserved = 0;
                }
                /* grey ramp for the other depths */
                else {
                    for (i = 0; i < (1 << bitsPerPixel); i++) {
                        // For example, at 4 bits the divisor is 15, so index 1 gives 17 and index
                        // 15 gives 255. At 8 bits each index maps to itself.
                        byte grey = (byte)(i * 255 / ((1 << bitsPerPixel) - 1));
                        db_bitmap.pRgb[i].rgbRed = grey;
                        db_bitmap.pRgb[i].rgbGreen = grey;
                        db_bitmap.pRgb[i].rgbBlue = grey;
                    }
                }

            }   /* end of color palette */

            /* compute the page size in pixels */
            db_bitmap.header = new Dib_Head();
            if (db_bitmap.header == null) {
                return -1;
            }

            // 40 is the size of the standard Windows BITMAPINFOHEADER.
            db_bitmap.header.biSize = 40;

            // The crop box is used only when both of its upper edges are nonzero; otherwise the
            // media box is used, measured from zero through x2 and y2 alone. Any rotation other
            // than 0 or ±180 swaps width and height. For example, a 612 x 792 point box at 150 dpi
            // gives 1275 x 1650 pixels, or 1650 x 1275 when rotated by 90.
            if (rmypdf[0].cropBox.x2 != 0 &&
                rmypdf[0].cropBox.y2 != 0) {
                if (rmypdf[0].rotation != 0 &&
                    rmypdf[0].rotation != 180 &&
                    rmypdf[0].rotation != -180) {
                    db_bitmap.header.biHeight =
                        (int)((rmypdf[0].cropBox.x2 - rmypdf[0].cropBox.x1) *
                              dpi) / 72;
                    db_bitmap.header.biWidth =
                        (int)((rmypdf[0].cropBox.y2 -
                               rmypdf[0].cropBox.y1) * dpi) / 72;
                }
                else {
                    db_bitmap.header.biWidth =
                        (int)((rmypdf[0].cropBox.x2 - rmypdf[0].cropBox.x1) *
                              dpi) / 72;
                    db_bitmap.header.biHeight =
                        (int)((rmypdf[0].cropBox.y2 - rmypdf[0].cropBox.y1)
                              * dpi) / 72;
                }
            }
            else {
                if (rmypdf[0].rotation != 0 &&
                    rmypdf[0].rotation != 180 &&
                    rmypdf[0].rotation != -180) {
                    db_bitmap.header.biWidth =
                        (int) (rmypdf[0].mediaBox.y2 * (double) dpi) /
                        72;
                    db_bitmap.header.biHeight =
                        (int) (rmypdf[0].mediaBox.x2 * (double) dpi) /
                        72;
                }
                else {
                    db_bitmap.header.biWidth =
                        (int) (rmypdf[0].mediaBox.x2 * (double) dpi) /
                        72;
                    db_bitmap.header.biHeight =
                        (int) (rmypdf[0].mediaBox.y2 * (double) dpi) /
                        72;
                }
            }


            // The graphics context is built for the header's size, and in text mode it writes into
            // outBuffer.
            pg2 =
                pdfgraph.createGraphics(
                    db_bitmap.header, bitsPerPixel, rmypdf[0],
                    dpi, outBuffer, null, 0, 0, false, false);

            pg2.mode = pop;
            
            // Mode 3 also gathers clip rectangles and logs file specifications into the context
            // before drawing.
            if (pg2.mode == 3) {
                pdfgraph.parseClipRects(pg2.out, pg2);
                pdfgraph.logFileSpecs(rmypdf[0], fileSpecOut[0], pg2);
            }

            db_bitmap.header.biPlanes = 1;
            db_bitmap.header.biBitCount = (short) bitsPerPixel;
            db_bitmap.header.biCompression = 0;
            db_bitmap.header.biXPelsPerMeter = dpi;
            db_bitmap.header.biYPelsPerMeter = dpi;
            db_bitmap.header.biClrUsed = 0;
            db_bitmap.header.biClrImportant = 0;

            // The image size is the row size times the row count.
            db_bitmap.header.biSizeImage =
                SnbdUtil.bytesPerRow(
                    db_bitmap.header.biWidth,
                    db_bitmap.header.biBitCount) *
                db_bitmap.header.biHeight;

            // The band is null in text and count modes, so no band is set up in those modes.
            if (snowBand != null) {
                
                rc = -1;

                if (rc == -1) {
                    
                    // At 24 bits the band first tries to adopt pg2.pixels directly, so drawing
                    // lands in the band and later only needs a flip. If that fails, it falls back
                    // to its own copy, and copyPixels turns back on so transferBitmap copies the
                    // pixels at the end.
                    if (bitsPerPixel == 24) {

                        // draw straight into the pixels of the band
                        copyPixels = false;
                        rc = snowBand.initWithPixels(
                            db_bitmap, pg2.pixels);
                        
                        if (rc < 0) {
                            
                            rc = snowBand.initFromDib(
                                db_bitmap);
                            copyPixels = true;
                        }
                    }
                    else {
                        
                        rc = snowBand.initFromDib(
                            db_bitmap);
                    }
                }
                else { 
                    releaseBitmap = true; 
                }
                    
                
                // If the band cannot be set up, it is retried at three quarters of the resolution.
                // For example, 300 dpi becomes 225, and a 612 x 792 point page shrinks from 2550 x
                // 3300 to 1912 x 2475 pixels. The graphics context is then built again at that
                // size.
                if (rc == -1)
                {
                    // retry at three quarters of the resolution
                    double dpi_ad = 0.75 * (double)dpi;
                    int local_dpi = (int)dpi_ad;
                    if (rmypdf[0].cropBox.x2 != 0 &&
                        rmypdf[0].cropBox.y2 != 0)
                    {
                        if (rmypdf[0].rotation != 0 &&
                            rmypdf[0].rotation != 180 &&
                            rmypdf[0].rotation != -180)
                        {
                            db_bitmap.header.biHeight = (int)((rmypdf[0].cropBox.x2 -
                                rmypdf[0].cropBox.x1) * local_dpi)/72;
                            db_bitmap.header.biWidth = (int)((rmypdf[0].cropBox.y2 -
                                rmypdf[0].cropBox.y1) * local_dpi)/72;

                            rmypdf[0].cropBox.x1 = rmypdf[0].mediaBox.x2 -
                                rmypdf[0].cropBox.x2;

                        }
                        else
                        {
                            db_bitmap.header.biWidth = (int)((rmypdf[0].cropBox.x2 -
                                rmypdf[0].cropBox.x1) * local_dpi)/72;
                            db_bitmap.header.biHeight = (int)((rmypdf[0].cropBox.y2 -
                                rmypdf[0].cropBox.y1) * local_dpi)/72;
                        }
                    }
                    else
                    {
                        if (rmypdf[0].rotation != 0 &&
                            rmypdf[0].rotation != 180 &&
                            rmypdf[0].rotation != -180)
                        {
                            db_bitmap.header.biWidth = (int) (rmypdf[0].mediaBox.y2 *
                                (double)local_dpi)/72;
                            db_bitmap.header.biHeight = (int) (rmypdf[0].mediaBox.x2 *
                                (double) local_dpi)/72;
                        }
                        else
                        {
                            db_bitmap.header.biWidth = (int) (rmypdf[0].mediaBox.x2 *
                                (double)local_dpi)/72;
                            db_bitmap.header.biHeight = (int) (rmypdf[0].mediaBox.y2 *
                                (double) local_dpi)/72;
                        }
                    }

                    pg2 = pdfgraph.createGraphics(
                        db_bitmap.header, bitsPerPixel, rmypdf[0],
                        local_dpi, outBuffer, null, 0, 0,
                        false, releaseBitmap); 

                    // If this second attempt also fails, rc is negative and is returned just
                    // below.
                    rc = snowBand.initFromDib(db_bitmap);

                }
            }

            if (rc < 0) {

                return rc;
            }
        }
        catch (Throwable ex) {

            // Any Throwable during parsing or setup, including an out-of-memory error, is turned
            // into code -38.
            ex.printStackTrace();
            return -38;
        }

        if (pg2 == null) {

            return -1;
        }

        // In text mode the page header, with the page number and crop size, is written before any
        // content.
        if (pg2.mode == 1) {
            BitmapRenderer.writeHeader(
                outBuffer, thePage,
                (float) rmypdf[0].cropBox.x2,
                (float) rmypdf[0].cropBox.y2, dpi);
        }

        // A stack of graphics states, with the document's initial state in slot 0.
        RenderContext3[] states = new RenderContext3[50];
        if (states == null)
            return rc;

        states[0] = pdfgraph.createState(rmypdf[0]);

        // A normal page is drawn from its content stream. An image-band page, from the -50 case,
        // has its raster copied into the context instead.
        if (rmypdf[0].imageBand == null) {
            pdfgraph.drawPage(
                pg2, rmypdf[0].streamContents,
                rmypdf[0].resources, states);
        }
        else {
            pdfgraph.copyRaster(
                (Snowbnd) rmypdf[0].imageBand, pg2.pixels, 0, 0,
                db_bitmap.header.biWidth,
                db_bitmap.header.biHeight);
        }

        // In text mode with no pixel buffer, the trailer closes the output begun by writeHeader.
        if (pg2.pixels == null &&
            pg2.mode == 1) {
            
            BitmapRenderer.writeTrailer(outBuffer);
        }

        // Output still pending in the context is written out before the page info is freed.
        if (pg2.pendingLen != 0) {

            pdfgraph.flushOutput(pg2, 2, 0);
        }

        /* free display list, setup, pdf doc info */
        pdfparse.freePageInfo(rmypdf[0]);

        // If the band owns a copy, the drawn pixels are moved into it. If the band adopted
        // pg2.pixels, the drawing is already there and only the row order is flipped.
        if (snowBand != null && copyPixels) {

            pdfgraph.transferBitmap(
                snowBand, db_bitmap, pg2, releaseBitmap);
        }
        else {
            if (snowBand != null) snowBand.IMG_flip_bitmapy();
        }

        // The context is released only after the band holds the result, because the transfer reads
        // from pg2.
        pdfgraph.release(pg2); // free everything

        for (int xxZ = 0; xxZ < 20; xxZ++) {
            states[xxZ] = null;
        }

        return 0;
    }
    
    
    

    /** Open a pdf in vector mode */
    public static Integer open_pdf_vect(
        Integer pageNum, Snowbnd db_image, 
        ByteStream dataSource, Integer dpiIn, 
        Integer bitsPerPixelIn) {
        
        return new Integer(
            renderVectorPage(
                pageNum.intValue(), db_image,
                dataSource, dpiIn.intValue(),
                bitsPerPixelIn.intValue()));
    }
    

    /**  Open a Snowbnd with a page from the PDF file in vector
     * mode.
     * dpi - dpi to open the PDF at bitsPerPixel - bits per
     * pixel to use when creating the image */
    private static final int renderVectorPage(
        int pageNum, Snowbnd sbt,
        ByteStream dataSource, int dpi,
        int bitsPerPixelIn) {
        
        Dib db_bitmap = null;

        // with the high bit set the low 16 bits hold the page number
        // and the current position of the source is kept; otherwise
        // the value is an offset into the source and page 0 is used
        int rpg = pageNum, offset = 0;

        if ((pageNum & 0x80000000) != 0) {

            rpg = pageNum & 0xffff;
            offset = dataSource.seekSafe(0, 1);
        }
        else {
            offset = pageNum & 0x7fffffff;
            rpg =  0;
        }

        dataSource.seekSafe(offset, 0);

        PdfDocument rmypdf;
        int[] tErr = new int[1];

        int pop = 0;

        try {

            rmypdf = pdfparse.newPdfPageInfo();
            pdfparse.resetPageInfo(rmypdf);
            rmypdf.source = dataSource;
        
            // Unlike renderPageInternal, this path has no -50 image case, and any nonzero code,
            // not just a negative one, leads to the cross-reference rebuild and one retry.
            pdfparse.readStreamContents(
                rmypdf, rpg + 1, tErr, pop);
            
            if (tErr[0] != 0) {

                boolean bReturn =
                    PDFCommon.rebuildXref(rmypdf);
                if (!bReturn) {

                    return tErr[0];
                }
                
                pdfparse.readStreamContents(
                    rmypdf, rpg + 1, tErr, pop);
            }

            // This check covers the result of the retry.
            if (tErr[0] < 0 || rmypdf == null) {

                return tErr[0];
            }

            if (rmypdf.mediaBox.x2 <= 0 || rmypdf.mediaBox.y2 <= 0) {
                pdfparse.freePageInfo(rmypdf);
                return -3;
            }

            /* ********************************************** */
            /* Build Dib header for PDF page                  */
            /* ********************************************** */
            db_bitmap = new Dib();
            if (db_bitmap == null) {
                
                return -1;
            }

            /* color palette */
            if (bitsPerPixelIn == 1) {
                
                // Only a 1-bit image gets a palette, with black and white entries; other depths
                // get none.
                db_bitmap.pRgb = new Rgbquad[2];
                if (db_bitmap.pRgb == null) {

                    return -1;
                }

                db_bitmap.pRgb[0] = new Rgbquad();
                db_bitmap.pRgb[1] = new Rgbquad();
                
                db_bitmap.pRgb[0].rgbRed = 0;
                db_bitmap.pRgb[0].rgbGreen = 0;
                db_bitmap.pRgb[0].rgbBlue = 0;
                db_bitmap.pRgb[0].rgbReserved = 0;
                db_bitmap.pRgb[1].rgbRed = (byte) 255;
                db_bitmap.pRgb[1].rgbGreen = (byte) 255;
                db_bitmap.pRgb[1].rgbBlue = (byte) 255;
                db_bitmap.pRgb[1].rgbReserved = 0;
            }
            /* end of color palette */

            /* the page size comes from the crop box */
            db_bitmap.header = new Dib_Head();
            if (db_bitmap.header == null) {

                return -1;
            }

            db_bitmap.header.biSize = 40;

            // The size is the crop box in points, not in pixels. A 612-point-wide crop gives width
            // 612 at any dpi, and dpi is kept only in the pixels-per-meter fields.
            db_bitmap.header.biWidth =
                (int)(rmypdf.cropBox.x2 - rmypdf.cropBox.x1);
            db_bitmap.header.biHeight =
                (int)(rmypdf.cropBox.y2 - rmypdf.cropBox.y1);
            db_bitmap.header.biPlanes = 1;
            db_bitmap.header.biBitCount = (short) bitsPerPixelIn;
            db_bitmap.header.biCompression = 0;
            db_bitmap.header.biXPelsPerMeter = dpi;
            db_bitmap.header.biYPelsPerMeter = dpi;
            db_bitmap.header.biClrUsed = 0;
            db_bitmap.header.biClrImportant = 0;

            db_bitmap.header.biSizeImage =
                SnbdUtil.bytesPerRow(
                    db_bitmap.header.biWidth,
                    db_bitmap.header.biBitCount) *
                db_bitmap.header.biHeight;

            // initialize the Snowbnd from the document structure

            int err =
                sbt.initRotated(
                    db_bitmap, rmypdf);

            // A failure from the band comes back unchanged.
            if (err < 0) {

                return err;
            }
        }
        catch (Throwable ex) {

            ex.printStackTrace();
            return -38;
        }

        // drop the references held by the document
        rmypdf.source = null;
        // The crop box, rotation, stream contents and resources are left in place, since
        // displayVector and printVector draw from exactly those fields.
        rmypdf.sourceLength = 0;
        rmypdf.buffer = null;
        rmypdf.xrefTable = null;
        rmypdf.trailer = null;
        rmypdf.streamCache = null;
        rmypdf.objectCount = 0;
        rmypdf.objectCache = null;
        rmypdf.objectCount = 0;
        rmypdf.pageCount = 0;
        rmypdf.pageList = null;
        rmypdf.currentPage = null;
        rmypdf.streamData = null;
        rmypdf.streamLength = 0;
        rmypdf.fontCache = null;
        rmypdf.imageCache = null;
        rmypdf.colorCache = null;
        rmypdf.textOnly = false;
        rmypdf.encryptDict = null;
        rmypdf.annotIds = null;
        rmypdf.annotCount = 0;
        return 0;
    }


    /**
     * Draw the page held by the band as a vector image on the
     * passed in Graphics object. Returns 0 for success
     * or a negative number for error. */
    public int displayVector(
        Snowbnd sbt,
        Graphics dst, int dpi, int bitsPerPixelIn) {
        
        int rc = 0;
		int xs,ys;

        Dib dbm = new Dib();
        if (dbm == null)
            return -1;

        // The band must hold a PdfDocument here, or the cast throws ClassCastException.
        PdfDocument pdfDoc =
            (PdfDocument)sbt.cloneTarget;

        // save the crop box and rotation, restored after drawing
        double m_width = pdfDoc.cropBox.x1;
        double m_height = pdfDoc.cropBox.y1;
        double m_cropx = pdfDoc.cropBox.x2;
        double m_cropy = pdfDoc.cropBox.y2;
        // The band's display rotation stands in for the document's until drawing ends. One
        // subtraction of 360 is made, so 450 becomes 90 but 720 becomes 360.
        int m_rotate = pdfDoc.rotation;
        pdfDoc.rotation = sbt.dis_rotate;
        if (pdfDoc.rotation >= 360) pdfDoc.rotation -= 360;

        xs = sbt.dis_xs;
        ys = sbt.dis_ys;

        int bppb1 = sbt.dis_xsize;
        int bppb2 = sbt.dis_ysize;

        dbm.header = new Dib_Head();
        if (dbm.header == null) {

            return -1;
        }

        // The header takes the displayed size in pixels from the band; no depth or palette is set
        // on it.
        dbm.header.biWidth = bppb1;
        dbm.header.biHeight = bppb2;

        // move the crop box to the displayed crop rectangle
        pdfDoc.cropBox.x1 = pdfDoc.cropBox.x1 + sbt.dis_crop_xs;
        // The crop is moved from the display's top-down rows to PDF's bottom-up space, with
        // dis_crop_xe and dis_crop_ye used as extents. For example, with a box from 0 to 792,
        // crop_ys 100 and crop_ye 200, y1 becomes 792 - 300 = 492 and y2 becomes 692.
        pdfDoc.cropBox.y1 += m_cropy - m_height -
            (sbt.dis_crop_ye + sbt.dis_crop_ys);
        pdfDoc.cropBox.x2 = sbt.dis_crop_xe + pdfDoc.cropBox.x1;
        pdfDoc.cropBox.y2 = sbt.dis_crop_ye + pdfDoc.cropBox.y1;

        // Drawing goes into the context's own image at offset 0,0, and that image is then placed
        // on dst at the display origin.
        RenderContext3 pg2 = pdfgraph.createGraphics(
            dbm.header, bitsPerPixelIn, pdfDoc,
            dpi, null, dst, 0, 0, false, false);

        if (pg2 == null) {

            return -3;
        }

        // A stack of graphics states with the document's state in slot 0, as in renderPageInternal
        // but with 20 slots.
        RenderContext3[] pics = new RenderContext3[20];
        if (pics == null)
            return rc;

        pics[0] = pdfgraph.createState(pdfDoc);
        pdfgraph.drawPage(
            pg2, pdfDoc.streamContents, pdfDoc.resources,
            pics);

        // The saved crop box and rotation are put back, so the document is left as initRotated
        // stored it for the next display or print.
        pdfDoc.cropBox.x1 = m_width;
        pdfDoc.cropBox.y1 = m_height;
        pdfDoc.cropBox.x2 = m_cropx;
        pdfDoc.cropBox.y2 = m_cropy;
        pdfDoc.rotation = m_rotate;

        // The rendered image is drawn on dst at the band's display origin, dis_xs and dis_ys.
        dst.drawImage(pg2.image, xs, ys, null);

        // cleanup

        pdfgraph.release(pg2);
        
        for (int xxZ = 0; xxZ < 20; xxZ++) {
            pics[xxZ] = null;
        }

        return 0;
    }



    /**
     * Print the page held by the band as a vector image on the
     * passed in Graphics object. Returns 0 for success or a
     * negative number for error. */
    public int printVector(
        Snowbnd sbt,
        Graphics dst, int dpi, int bitsPerPixelIn) {
        
        int rc = 0;
		int xs,ys;

        Dib dbm = new Dib();
        if (dbm == null)
            return -1;

        PdfDocument pdfDoc =
            (PdfDocument)sbt.cloneTarget;

        // save the crop box and rotation, restored after drawing
        double m_width = pdfDoc.cropBox.x1;
        double m_height = pdfDoc.cropBox.y1;
        double m_cropx = pdfDoc.cropBox.x2;
        double m_cropy = pdfDoc.cropBox.y2;
        int m_rotate = pdfDoc.rotation;
        pdfDoc.rotation = sbt.dis_rotate;

        if (pdfDoc.rotation >= 360) pdfDoc.rotation -= 360;

        xs = sbt.dis_xs;
        ys = sbt.dis_ys;
        
        int bppb1V = sbt.dis_xsize;
        int bppb2V = sbt.dis_ysize;

        dbm.header = new Dib_Head();
        if (dbm.header == null) {

            return -1;
        }

        dbm.header.biWidth = bppb1V;
        dbm.header.biHeight = bppb2V;

        // move the crop box to the displayed crop rectangle
        pdfDoc.cropBox.x1 = pdfDoc.cropBox.x1 + sbt.dis_crop_xs;
        pdfDoc.cropBox.y1 += m_cropy - m_height -
            (sbt.dis_crop_ye + sbt.dis_crop_ys);
        pdfDoc.cropBox.x2 = sbt.dis_crop_xe + pdfDoc.cropBox.x1;
        pdfDoc.cropBox.y2 = sbt.dis_crop_ye + pdfDoc.cropBox.y1;

        // Unlike displayVector, the offsets and the true flag go into the context itself, and no
        // drawImage follows, so output reaches dst only through the context.
        RenderContext3 pg2 = pdfgraph.createGraphics(
            dbm.header, bitsPerPixelIn, pdfDoc,
            dpi, null, dst, xs, ys, true, false);

        if (pg2 == null) {

            return -3;
        }

        RenderContext3[] pics = new RenderContext3[20];
        if (pics == null)
            return rc;

        pics[0] = pdfgraph.createState(pdfDoc);
        pdfgraph.drawPage(
            pg2, pdfDoc.streamContents, pdfDoc.resources,
            pics);

        // The saved crop box and rotation are put back after printing, as in displayVector.
        pdfDoc.cropBox.x1 = m_width;
        pdfDoc.cropBox.y1 = m_height;
        pdfDoc.cropBox.x2 = m_cropx;
        pdfDoc.cropBox.y2 = m_cropy;
        pdfDoc.rotation = m_rotate;

        // cleanup

        pdfgraph.release(pg2);
        
        for (int xxZ = 0; xxZ < 20; xxZ++) {
            pics[xxZ] = null;
        }

        return 0;
    }


    /**
     * The page count comes from a temporary band reading the bytes as an image stream. Its result,
     * including any negative error, is returned as is.
     */
    static int getPdfPagesFromBytes(
        byte[] bites) {
        
        Snowbnd myBand = new Snowbnd();
        DataInputStream in = null;
        int ret = -1;
		
        in = new DataInputStream(
            new ByteArrayInputStream(bites));

        ret =
            myBand.IMGLOW_get_pages(in);

        // The temporary band is finalized explicitly before the count is returned.
        myBand.finalize();

        return ret;
    }
    

	// Decompress a page of an image held in a byte array;
	// returns the band, or null on failure
	static Object decompressBitmap(
        byte[] myBits, int pageIndex) {
        
        int ret;
        // A new band decodes the requested page from the bytes. It is returned only when decoding
        // reports a value of 0 or more, and null is returned otherwise.
        Snowbnd myBand =
            new Snowbnd();
        DataInputStream in = null;
        
        in = 
            new DataInputStream(
                new ByteArrayInputStream(myBits));

        ret =
            myBand.IMG_decompress_bitmap(in,pageIndex);
        
        if (ret >= 0) {
            return (Object) myBand;
        }
		
        return null;
	}
}
// END OF FILE
