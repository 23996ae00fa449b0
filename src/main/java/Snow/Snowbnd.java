/*
 * Holds one decoded image together with its display view and its file conversions. Loaders open a
 * ByteStream, detectFileExtension picks a format from the leading bytes, and the chosen decoder
 * sets the band up through initFromDib. The decoder then hands rows back through writeRow, which
 * keeps packed rows bottom-up in dis_dib.dib_ptr, or through storeRuns, which keeps per-row
 * transition lists in dis_runs_ptrs for 1-bit images. Display, scrolling, coordinate mapping and
 * saving all share the crop fields dis_crop_* and the destination fields dis_xs, dis_ys, dis_xsize
 * and dis_ysize; a busy flag and chunkCount/chunkIndex guard repaints, and scrollbars are created
 * or removed as the crop overflows the window. Most image operations delegate to img_proc and turn
 * any Throwable into -38, and a load or init call must come before display or save.
 */
package Snow;

import java.awt.Container;
import java.awt.Image;
import java.awt.color.ICC_ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.Serializable;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.lang.reflect.Constructor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

public class Snowbnd implements Serializable
{
   private static final long serialVersionUID = 648323978;

   // define the version numbers
   public static final int VERSION_MAJOR = 13;
   public static final int VERSION_MINOR = 5;

   /**
    * Display adjustments, 0 meaning none. Whenever any of the three is nonzero, copyScanline and
    * computeRunLengths rebuild display.lut from them, and every init* method resets all three to
    * 0, so a newly loaded image starts unadjusted.
    */
   int gamma, brightness2, contrast;
   /**
    * A nonzero alias (the constructors set 2 or 4) makes writeRow average source pixels into
    * accumBuf when the image is scaled down during load. With alias 0, writeRow samples single
    * pixels through the img_proc.scaleRow* helpers instead.
    */
   public int alias_quality, alias;
   /**
    * dis_xs, dis_ys, dis_xsize and dis_ysize are the destination box in the window. dis_crop_xs
    * and dis_crop_ys are the crop origin in image pixels. dis_crop_xe and dis_crop_ye hold the
    * crop's width and height, not its end points: set_croprect stores w and h in them, and init*
    * sets them to the full image size.
    */
   public int dis_xs, dis_ys, dis_xsize, dis_ysize, dis_crop_xs, dis_crop_ys, dis_crop_xe, dis_crop_ye;
   /**
    * Display rotation in degrees. display_angle stores only 0, 90, 180 or 270, and the mapping,
    * layout and scrolling code swaps width and height for 90 and 270.
    */
   public int dis_rotate;
   public boolean PrintStack;
   /**
    * When true, scrollBitmap slides the painted pixels with copyArea and repaint draws only the
    * uncovered strip through a temporary crop. When false, each scroll redraws the whole crop.
    */
   public boolean old_scroll;
   /**
    * Gray-level cut that computeRunLengths uses to turn deeper rows into runs: a pixel whose
    * computed level is at most this value counts as dark. Both plain constructors set it to 128.
    */
   public int threshold;
   short defaultDpi = 300;
   int scale = 1, distype, t_distype, tscale;
   public int dis_width;
   public int dis_height;
   /**
    * cachedRow is the last output row written by the scaling path of writeRow. It is -1 after each
    * init* call, so several source rows that map to the same output row cause only one write.
    */
   int rowStride, pitch, cachedRow, planeOffset;
   double auxScale;
   /**
    * fitMode holds the zoom of the last aspect or smooth display call; a different zoom on the
    * next call moves the crop origin by half the change in crop size. fitHeight and fitToWidth are
    * the flags set by fit_to_height and fit_to_width. regionHeight counts rows since the last
    * progressive repaint in onRowDone.
    */
   int levelMax, fitMode, fitHeight, fitToWidth, regionHeight;
   /**
    * clipHeight is a requested reduced bit count (8, 4 or 1, or 0 for none), which initFromDib
    * either applies or clears. clipX is the reentry guard of scrollBitmap and is 1 while a scroll
    * is being handled.
    */
   int clipState, clipHeight, clipWidth, clipX, clipY;
   int initialState, initialRow, prevRegionHeight, prevScanline, clrUsedFlag;
   /**
    * imageOrientation is reset for each decode and then set from the TIFF decoder's non-negative
    * status or from the CALS rotation. decompRectY is the top of the decompression rectangle.
    * auxLevel 1 makes the init* methods stop once the header is filled. auxCounter counts the
    * source rows accumulated toward the next averaged output row.
    */
   int imageOrientation, decompRectY, auxLevel, auxCounter, lineLength;
   /**
    * hFraction and colOffset carry the sub-pixel remainder of a scroll, in 8-bit fixed point, from
    * one computeScrollOffset call to the next. cropWidth and cropHeight are the width and height
    * of the decompression rectangle.
    */
   int sourceOffsetY, hzoom, cropHeight, cropWidth, strideBytes;
   /**
    * bitDepth and colorCount are the target width and height set by IMGLOW_set_decompsize, 0 for
    * none. dataLength is the left edge of the decompression rectangle. initFromDib and writeRow
    * read all three during decode.
    */
   int paddingTop, bitDepth, colorCount, hFraction, dataLength;
   int fillValue, colOffset;
   /**
    * True when the image is held as per-row run lists in dis_runs_ptrs (1-bit images), false when
    * packed rows live in dis_dib.dib_ptr. validateDib, copyScanline, writeRow and
    * IMG_get_bitmap_block branch on it.
    */
   boolean isDirect;
   boolean isInverted;
   /**
    * Set once a stream decode completes. layoutScrollbars then gives each scrollbar a visible
    * amount of 1 and a maximum equal to the overflow.
    */
   boolean bitmapLoaded;
   public boolean decomp_vect;
   int[] tbuf;
   byte[] cbuf;
   short[] shortTable;
   /**
    * One int array per image row for 1-bit images. Element 0 holds the list length in bytes, which
    * is the int count times 4, as computeRunLengths and the blank-image constructor write it. From
    * element 1 come the x positions where the color changes, followed by terminator values at or
    * beyond the row width.
    */
   public int[][] dis_runs_ptrs;
   byte[] rowBuf;
   int[] accumBuf;
   /**
    * Source kept open between calls of IMG_decompress_multipage_bitmap_stream_onthefly, so later
    * pages reuse it; finalize closes it.
    */
   ByteStream decodeContext;
   int outputBitCount;
   /**
    * Set through IMGLOW_set_UTF_8. Any nonzero value makes detectFileExtension report every input
    * as .txt.
    */
   int outputChannels;
   public int pdf_dpi;
   public int pdf_bits_per_pixel;
   int lineStride;
   int dataSize;
   /**
    * Document object for vector pages, set by initRotated. getCropboxX and getCropboxY read its
    * crop box when it is a PdfDocument, and IMG_rotate_bitmap changes its angle rule while this
    * field is set.
    */
   SerialBox cloneTarget;
   private SnbdWarningCode warning;

   protected ICC_ColorSpace mJpeg_ICC_ColorSpace = null;

   private static boolean libraryInitialized = false;
   private static boolean licenseChecked = false;
   private static boolean evaluationMode = false;
   private static boolean developerMode = false;

   public Dib dis_dib; //the current dib
   public SnowScrollbar vsb, hsb; //the current scrollbars

   Container parentContainer;
   /**
    * Draws the band and builds the brightness, contrast and gamma lookup table display.lut that
    * the save and scanline paths use.
    */
   Display display;
   String expiredMessage = "Evaluation copy has expired.";
   String developerMessage = "Developers version only. RasterMaster 13.5.1, VirtualViewer HTML5 3.2.4";
   String evaluationMessage = "Evaluation version only. RasterMaster 13.5.1, VirtualViewer HTML5 3.2.4";

   protected void set_mjics( ICC_ColorSpace set_value )
   {
      mJpeg_ICC_ColorSpace = set_value;
   }

   public void setFrame(Container frame)
   {
      parentContainer = frame;
   }

   /**
    * Opens the named file and decodes it with decompressByType, passing start_opt as the byte
    * offset of the image and decomp_optiona as the decode option. A null name gives -4 here, while
    * the other path-based loaders give -2 for it.
    */
   public int IMG_decompress_bitmap_fd(String fName, int start_opt, int decomp_optiona)
   {

      if (fName == null)
      {
         return -4;
      }

      ByteStream tiffsrce = new ByteStream();
      tiffsrce.open(fName, 0);
      // A negative open result is an error and is returned as is.
      if (0 > tiffsrce.lastCount)
      {
         return tiffsrce.lastCount;
      }
      // decompressByType clears old warnings, detects the format, and the decoder feeds rows back
      // into this band through writeRow or storeRuns.
      int dec = decompressByType(tiffsrce, start_opt, decomp_optiona, this);
      tiffsrce.close();
      return dec;
   }


   /**
    * Unlike the _fd variant, start_opt here is the decode option, and the byte offset is always 0.
    */
   public int IMG_decompress_bitmap(String fName, int start_opt)
   {
      if (fName == null)
      {
         return -2;
      }

      ByteStream tiffsrce = new ByteStream();
      tiffsrce.open(fName, 0);
      if (0 > tiffsrce.lastCount)
      {
         return tiffsrce.lastCount;
      }
      int dec = decompressByType(tiffsrce, 0, start_opt, this);
      tiffsrce.close();
      return dec;
   }

   ///////////////////////////////////////////////////////////////////////
   public int IMG_decompress_fax(String fName, int zcompression,
                                 int imgCols, int imgRows, int copts, int offset)

   {
      // Decodes headerless CCITT data. The caller supplies the compression type, the width
      // (imgCols), the height (imgRows, or 0 to estimate it), decoder options and the byte offset
      // of the data.
      if (fName == null)
      {
         return -2;
      }

      ByteStream ccittsrce = new ByteStream();
      ccittsrce.open(fName, 0);
      if (ccittsrce.lastCount < 0)
      {
         return ccittsrce.lastCount;
      }
      int comp = encodeCcittStream(ccittsrce, zcompression, imgCols, imgRows, copts, offset);
      ccittsrce.close();
      return comp;
   }
   /**
    * Same as the file version, except that the data is read from a stream wrapped by
    * ByteStream.openStream.
    */
   public int IMG_decompress_fax(java.io.DataInputStream fName, int zcompression,
                                 int imgCols, int imgRows, int copts, int offset)

   {
      if (fName == null)
      {
         return -2;
      }

      ByteStream ccittsrce = new ByteStream();
      ccittsrce.openStream(fName, 0);
      if (0 > ccittsrce.lastCount)
      {
         return ccittsrce.lastCount;
      }
      int comp = encodeCcittStream(ccittsrce, zcompression, imgCols, imgRows, copts, offset);
      ccittsrce.close();
      return comp;
   }
   ////////////////////////////////////////////////////////////////////////
   //
   // decodes a raw CCITT stream into a 1-bit image
   //
   int encodeCcittStream(ByteStream src, int CompressionType, int ImageH, int ImageV, int copts, int offset)
   {
      Dib dib;
      int comp;

      dib = new Dib();
      if (null == dib)
      {
         return -1;
      }

      dib.header = new Dib_Head();
      if (null == dib.header)
      {
         return -1;
      }

      dib.pRgb = new Rgbquad[2];
      dib.pRgb[0] = new Rgbquad();
      dib.pRgb[1] = new Rgbquad();

      // A height of 0 is estimated as 1.3 times the width and truncated, so a width of 1728 gives
      // 2246 rows. The decoder is asked for this many rows.
      if (0 == ImageV)
      {
         ImageV = (int)((1.3) * ImageH);
      }

      // The header describes an uncompressed 1-bit image with 300 in both resolution fields.
      // Because the bit count is 1, initFromDib sets the band up for run storage.
      dib.header.biSize = 40;
      dib.header.biWidth = ImageH;
      dib.header.biHeight = ImageV;
      dib.header.biPlanes = 1;
      dib.header.biBitCount = 1;
      dib.header.biCompression = 0;
      dib.header.biXPelsPerMeter = 300;
      dib.header.biYPelsPerMeter = 300;
      dib.header.biClrUsed = 0;
      dib.header.biClrImportant = 0;
      dib.header.biSizeImage = ((SnbdUtil.bytesPerRow(dib.header.biWidth, dib.header.biBitCount)) * dib.header.biHeight);

      // The 'tiff' preset of SnbdUtil.setPalette fills the two palette entries before initFromDib
      // hands them to dis_dib.
      SnbdUtil.setPalette(dib, "tiff");

      // initFromDib fails with -19 on the license check or -3 on a non-positive size; on success
      // it allocates the row run table this decoder fills.
      comp = initFromDib(dib);
      if (comp < 0)
      {
         return comp;
      }

      DecodeState dS = new DecodeState();
      dS.imageWidth = ImageH;
      dS.imageHeight = ImageV;
      dS.options = copts;
      dS.samplesPerPixel = 1;  // the number of samples per pixel
      dS.startState = 0;

      // Moves to the first data byte; the second argument of seekSafe is 0 in every call in this
      // file.
      src.seekSafe(offset, 0);

      // Input buffer sized from the current Defines.IBUFFSZ, which the on-the-fly loaders set to
      // 5000 while they run and then back to 30000.
      byte[] s_buf = new byte[Defines.IBUFFSZ + 100];

      int min_compr = 0;


      if (null == s_buf)
      {
         return -1;
      }
      // Chooses the decoder and DecodeState.compression: 4 uses Group 4 with 4; 2 uses Group 2
      // with 45; 8 uses Group 4 with 2; 5 uses Group 3 with 45; 9 uses Group 3 with 2; any other
      // value uses Group 3 with the value itself.
      if (4 == CompressionType)
      {
         dS.compression = 4;
         comp = ccitt.CCITTGroup4Decompress(s_buf, ImageV, min_compr, dS, src, this);
      }
      else if (2 == CompressionType)
      {
         dS.compression = 45;
         comp = ccitt.CCITTGroup2Decompress(s_buf, ImageV, min_compr, dS, src, this);
      }
      else if (8 == CompressionType)
      {
         dS.compression = 2;
         comp = ccitt.CCITTGroup4Decompress(s_buf, ImageV, min_compr, dS, src, this);
      }
      else if (5 == CompressionType)
      {
         dS.compression = 45;
         comp = ccitt.CCITTGroup3Decompress(s_buf, ImageV, min_compr, dS, src, this);
      }
      else
      {
         if (9 == CompressionType)
         {
            dS.compression = 2;
         }
         else
         {
            dS.compression = CompressionType;
         }
         comp = ccitt.CCITTGroup3Decompress(s_buf, ImageV, min_compr, dS, src, this);
      }

      return comp;
   }


   ////////////////////////////////////////////////////////////////////////////
   public int IMG_decompress_bitmap(Image im, int bitCount)
   {

      // Converts an AWT Image into this band. bitCount 1 gives packed 1-bit rows, and any other
      // value gives three bytes per pixel in blue, green, red order. Pixels are grabbed in slices
      // through PixelGrabber and stored row by row through writeRow. Returns 0, -2 for a null
      // image, an init error, -38 when grabbing aborts or throws, or -18 when the size is still
      // unknown after ten grabs.
      int comp = 0;
      if (im == null)
      {
         return -2;
      }

      Dib dib;
      dib = new Dib();
      if (null == dib)
      {
         return -1;
      }

      dib.header = new Dib_Head();
      if (null == dib.header)
      {
         return -1;
      }


      while (im.getWidth(null) == -1 || im.getHeight(null) == -1);


      // The loop above runs until neither getWidth nor getHeight returns -1, so the header gets
      // the real size. Both resolution fields stay 0.
      dib.header.biSize = 40;
      dib.header.biWidth = im.getWidth(null);
      dib.header.biHeight = im.getHeight(null);
      dib.header.biPlanes = 1;
      dib.header.biBitCount = (short)bitCount;
      dib.header.biCompression = 0;
      dib.header.biSizeImage = 0;
      dib.header.biXPelsPerMeter = 0;
      dib.header.biYPelsPerMeter = 0;
      dib.header.biClrUsed = 0;
      dib.header.biClrImportant = 0;

      // Only depths up to 8 get a palette. A 1-bit image gets black at index 0 and white at index
      // 1, and the bit packing below depends on that order.
      if (dib.header.biBitCount <= 8)
      {
         dib.pRgb = new Rgbquad[1 << dib.header.biBitCount];
         if (dib.pRgb == null)
         {
            return -1;
         }

         for (int i = 0; i < 1 << dib.header.biBitCount; i++)
         {
            dib.pRgb[i] = new Rgbquad();
         }

         if (dib.header.biBitCount == 1)
         {
            dib.pRgb[0].rgbRed = 0;
            dib.pRgb[0].rgbGreen = 0;
            dib.pRgb[0].rgbBlue = 0;

            dib.pRgb[1].rgbRed = (byte)0xff;
            dib.pRgb[1].rgbGreen = (byte)0xff;
            dib.pRgb[1].rgbBlue = (byte)0xff;
         }
      }

      comp = initFromDib(dib);
      if (comp < 0)
      {
         im = null;
         return comp;
      }

      // s is the stored row length in bytes, which writeRow copies for each row.
      int s = SnbdUtil.bytesPerRow(dib.header.biWidth, dib.header.biBitCount);

      // Rows per grab are chosen so one slice of int pixels stays near 2,000,000 bytes: a width of
      // 1000 gives 500 rows per grab. The last slice is shortened to the rows that are left.
      int maxLines = 2000000 / (dib.header.biWidth * 4);

      int[] pixels = new int[dib.header.biWidth * maxLines];

      byte[] dis_line;
      if (bitCount == 1)
      {
         // A 1-bit row needs only width/8 bytes, so width+100 leaves room. A deeper row needs
         // three bytes per pixel or the stored row length, whichever is larger.
         dis_line = new byte[dib.header.biWidth + 100];
      }
      else
      {
         dis_line = new byte[Math.max(s, dib.header.biWidth * 3) + 100];
      }

      ColorModel model = ColorModel.getRGBdefault();

      int[] pixels1 = new int[(s) * 4];

      PixelGrabber pg;

      for (int startLine = 0; startLine < dib.header.biHeight;)
      {
         if (startLine + maxLines > dib.header.biHeight)
         {
            maxLines = dib.header.biHeight - startLine;
         }
         try
         {
            // Each attempt grabs the slice again. An abort or error status returns -38, and the
            // loop ends once width and height are both reported. On the eleventh attempt (b
            // reaching 10), -18 is returned even if that grab succeeded.
            for (int b = 0;; b++)
            {
               pg = new PixelGrabber(im, 0, startLine, dib.header.biWidth, maxLines, pixels, 0, dib.header.biWidth);
               pg.grabPixels();
               if (((pg.getStatus() & ImageObserver.ABORT) == ImageObserver.ABORT) ||
                   ((pg.getStatus() & ImageObserver.ERROR) == ImageObserver.ERROR))
               {
                  return -38;
               }
               else if (b >= 10)
               {
                  return -18;
               }
               if (((pg.getStatus() & ImageObserver.WIDTH) == ImageObserver.WIDTH) &&
                   ((pg.getStatus() & ImageObserver.HEIGHT) == ImageObserver.HEIGHT))
               {
                  break; //width and height are known so break out of loop
               }
            }
         }
         catch (Throwable t)
         {
            logException(t);
            return -38;
         }

         for (int n = 0; n < maxLines; n++)
         {
            if (bitCount == 1)
            {
               // Each row starts all ones (white, index 1), and a bit is cleared only for a dark
               // pixel. g_mask walks from 0x80 down to 0x01 and moves to the next byte after eight
               // pixels.
               SnbdUtil.fill(dis_line, 255, dib.header.biWidth);
               int z = 0;
               int g = dib.header.biWidth * n;
               int g_mask = 0x80;
               for (int i = 0; i < dib.header.biWidth; i++)
               {
                  if ((pixels[g++] & 0x00ff) == 0) // a zero blue component turns the bit off
                  {
                     dis_line[z] ^= g_mask;
                  }
                  g_mask = g_mask >> 1;
                  if (g_mask == 0)
                  {
                     z++;
                     g_mask = 0x80;
                  }
               }

            }
            else
            {

               // Blue, green, red per pixel, as DIB rows store them, taken from the default ARGB
               // ints of ColorModel.
               for (int i = 0, z = 0; i < dib.header.biWidth; i++)
               {
                  dis_line[z++] = (byte)model.getBlue(pixels[i + dib.header.biWidth * n]);
                  dis_line[z++] = (byte)model.getGreen(pixels[i + dib.header.biWidth * n]);
                  dis_line[z++] = (byte)model.getRed(pixels[i + dib.header.biWidth * n]);
               }
            }

            // writeRow stores the row at its bottom-up position or as runs. Because startLine
            // advances here, the outer slice loop needs no increment of its own.
            comp = writeRow(dis_line, startLine++, s);
            if (comp < 0)
            {
               return comp;
            }
         }
      }

      return 0;
   }

   ////////////////////////////////////////////////////////////////////////////

   public int IMG_save_bitmap(String FileName, int imageType)
   {
      // Saves the current band to a file. With imageType -1 the type comes from the file
      // extension, compared case-sensitively, so 'TIF' matches nothing and saveFormat rejects the
      // remaining -1 with -7. A file that a writer fails on is deleted. Returns the written length
      // or a negative error.
      int err = 0;


      // validateDib fails when there is no dib, or when the storage the band's mode needs is
      // missing, and the band cannot be saved then.
      if (validateDib() < 0)
      {
         return -13;
      }


      String tempstr = "          ";

      ByteStream tiffsrce;

      tiffsrce = new ByteStream();
      if (imageType == -1) // determine the save type from the extension
      {
         // Takes the text after the last dot. A name with no dot yields the whole name, which
         // matches no extension.
         int k = FileName.lastIndexOf('.');
         tempstr = FileName.substring(k + 1);

         if (tempstr.equals("tif"))
         {
            imageType = 0;
         }
         else if (tempstr.equals("bmp"))
         {
            imageType = 1;
         }
         else if (tempstr.equals("gif"))
         {
            imageType = 4;
         }
         else if (tempstr.equals("jpg"))
         {
            imageType = 13;
         }
         else if (tempstr.equals("cal"))
         {
            imageType = 18;
         }
         else if (tempstr.equals("ica"))
         {
            imageType = 24;
         }
         else if (tempstr.equals("mca"))
         {
            imageType = 49;
         }
         else if (tempstr.equals("jed"))
         {
            imageType = 56;
         }
         else if (tempstr.equals("png"))
         {
            imageType = 43;
         }
         else if (tempstr.equals("pdf"))
         {
            imageType = 59;
         }
      }


      // The listed types take the open-existing path: ByteStream.open in mode 3 succeeds when the
      // file already exists (as IMGLOW_append_page notes), and the file is then opened in mode 1.
      // A missing file, and every type not listed, is opened in mode 2.
      if (   imageType != 0 && imageType != 7 && imageType != 8 && imageType != 10
          && imageType != 11 && imageType != 16 && imageType != 9 && imageType != 40
          && imageType != 46 && imageType != 47 && imageType != 49 && imageType != 51
          && imageType != 59 && imageType != 73 && imageType != 74 && imageType != 66
          && imageType != 57 && imageType != 88 )
      {
         err = tiffsrce.open(FileName, 2);
         if (0 > err)
         {
            return err;
         }
      }
      else
      {
         tiffsrce = new ByteStream();
         err = tiffsrce.open(FileName, 3);
         if (0 <= err)
         {
            err = tiffsrce.open(FileName, 1);
            if (0 > err)
            {
               return err;
            }
         }
         else
         {
            err = tiffsrce.open(FileName, 2);
            if (0 > err)
            {
               return err;
            }
         }
      }
      // saveFormat writes the crop rectangle of this band and, on success, returns the stream
      // length.
      int sav = saveFormat(tiffsrce, imageType, this);
      tiffsrce.close();
      if (sav < 0)
      {
         // A failed write leaves no partial output file behind.
         tiffsrce.deleteFile(FileName);
      }

      return sav;

   }


   public int IMG_save_bitmap(byte[] buf, int imageType)
   {
      if (validateDib() < 0)
      {
         return -13;
      }


      String tempstr = "          ";

      ByteStream tiffsrce = new ByteStream();

      int err = tiffsrce.openMemory(buf, 0, 3);
      if (0 > err)
      {
         return err;
      }

      int sav = saveFormat(tiffsrce, imageType, this);
      tiffsrce.close();
      return sav;
   }

   ///////////////////////////////////////////////////

   public byte[] IMG_save_bitmap(int coords, int cordinates, int imageType, int[] snErr)
   {
      // Saves into a new array of coords bytes opened at position cordinates and returns the
      // stream's memory array. snErr[0] receives the length or the error. A band that fails
      // validation returns null and leaves snErr untouched.
      if (validateDib() < 0)
      {
         return null;
      }


      String tempstr = "          ";

      ByteStream tiffsrce = new ByteStream();

      int err = tiffsrce.openMemory(new byte[coords], cordinates, 3);
      if (0 > err)
      {
         snErr[0] = err;
         return null;
      }

      int sav = saveFormat(tiffsrce, imageType, this);
      byte[] rc = null;
      if (sav < 0)
      {
         // there was an error so return null and the errcode in snErr[0];
         rc = null;
      }
      else
      {
         rc = tiffsrce.memory;
      }
      snErr[0] = sav;
      tiffsrce.close();
      return rc;
   }

   /**
    * Same as the previous overload, but writing starts from the caller's array cords; the array
    * returned is the stream's memory after writing.
    */
   public byte[] IMG_save_bitmap(byte[] cords, int coordinates, int imageType, int[] snErr)
   {
      if (validateDib() < 0)
      {
         return null;
      }


      String tempstr = "          ";

      ByteStream tiffsrce = new ByteStream();

      int err = tiffsrce.openMemory(cords, coordinates, 3);
      if (0 > err)
      {
         snErr[0] = err;
         return null;
      }

      int sav = saveFormat(tiffsrce, imageType, this);
      byte[] rc = null;

      if (sav < 0)
      {
         // there was an error so return null and the errcode in snErr[0];
         rc = null;
      }
      else
      {
         rc = tiffsrce.memory;
      }
      snErr[0] = sav;
      tiffsrce.close();
      return rc;
   }

   ///////////////////////////////////////////////////////

   private int saveFormat(ByteStream tiffsrce, int imageType, Snowbnd eBIdx)
   {
      // Builds a header-only dib that describes what to write, then picks a writer by type code.
      // For depths under 24 the dib gets a palette mapped through the display table. Any Throwable
      // is logged and turned into -38.
      try
      {
         int err = -7;
         int i;

         Dib dib = new Dib();
         dib.header = new Dib_Head();

         // A 16-bit image carries a 256-entry palette; 1, 4 and 8 bits carry 2, 16 and 256
         // entries.
         if (dis_dib.header.biBitCount < 24)
         {
            int color_count;
            if (dis_dib.header.biBitCount == 16)
            {
               color_count = 256;
            }
            else
            {
               color_count = 1 << dis_dib.header.biBitCount;
            }
            dib.pRgb = new Rgbquad[color_count];

            display.computeLut(this, display.lut); // map the palette through the display table
            for (i = 0; i < color_count; i++)
            {
               dib.pRgb[i] = new Rgbquad();
               // Each channel goes through the same lookup, so brightness, contrast and gamma
               // change the saved palette but not the pixel indices.
               dib.pRgb[i].rgbBlue = display.lut[dis_dib.pRgb[i].rgbBlue & 0xff];
               dib.pRgb[i].rgbGreen = display.lut[dis_dib.pRgb[i].rgbGreen & 0xff];
               dib.pRgb[i].rgbRed = display.lut[dis_dib.pRgb[i].rgbRed & 0xff];
            }
         }

         // The written image is the crop rectangle, dis_crop_xe by dis_crop_ye, with the band's
         // own depth, compression and resolution values; the writers read the pixel rows from
         // eBIdx.
         dib.header.biWidth = dis_crop_xe;
         dib.header.biHeight = dis_crop_ye;
         dib.header.biBitCount = dis_dib.header.biBitCount;
         dib.header.biSize = 40;
         dib.header.biPlanes = 1;
         dib.header.biCompression = dis_dib.header.biCompression;
         dib.header.biSizeImage = dis_dib.header.biSizeImage;
         dib.header.biXPelsPerMeter = dis_dib.header.biXPelsPerMeter;
         dib.header.biYPelsPerMeter = dis_dib.header.biYPelsPerMeter;
         dib.header.biClrUsed = dis_dib.header.biClrUsed;
         dib.header.biClrImportant = dis_dib.header.biClrImportant;

         // When licenseState reports 0, BitmapPainter.fillBitmap is applied to this band before
         // any writer runs.
         if ( licenseState() == 0 )
         {
            BitmapPainter.fillBitmap( this );
         }

         // CALS, IOCA and MO:DCA hold bilevel images only: a deeper band is refused with -7, as the
         // fax-coded TIFF types refuse it.
         if ((imageType == 18 || imageType == 24 || imageType == 49 || imageType == 74)
             && dib.header.biBitCount != 1)
         {
            err = -7;
         }
         else if (imageType == 0)
         {
            err = tif_save.saveType0(tiffsrce, dib, eBIdx);
         }
         else if (imageType == 10)
         {
            err = tif_save.saveType10(tiffsrce, dib, eBIdx);
         }
         else if (imageType == 51)
         {
            err = tif_save.saveType51(tiffsrce, dib, eBIdx);
         }
         else if (imageType == 8)
         {
            err = tif_save.saveType8(tiffsrce, dib, eBIdx);
         }
         else if (imageType == 16)
         {
            err = tif_save.saveType16(tiffsrce, dib, eBIdx);
         }
         else if (imageType == 40)
         {
            err = tif_save.saveType40(tiffsrce, dib, eBIdx);
         }
         else if (imageType == 66)
         {
            err = tif_save.saveType66(tiffsrce, dib, eBIdx);
         }
         else if (imageType == 64)
         {
            err = eps_save.writeEpsHexImage(tiffsrce, dib, eBIdx);
         }
         else if (imageType == 14)
         {
            err = eps_save.writeEps(tiffsrce, dib, eBIdx);
         }
         else if (imageType == 63)
         {
            err = eps_save.writeEpsRunLength(tiffsrce, dib, eBIdx);
         }
         else if (imageType == 73)
         {
            err = tif_save.saveType73(tiffsrce, dib, eBIdx);
         }
         else if (imageType == 70)
         {
            err = saveByFilter(".j2k", tiffsrce, dib, eBIdx);
         }
         else if (imageType == 4)
         {
            err = gif_save.save(tiffsrce, dib, eBIdx);
         }
         else if (imageType == 9)
         {
            err = lzw_save.save(tiffsrce, dib, eBIdx);
         }
         else if (imageType == 57 || imageType == 76)
         {
            err = pcl_save.save(tiffsrce, dib, eBIdx);
         }
         else if (imageType == 13)
         {
            err = jpg_save.save(tiffsrce, dib, eBIdx);
         }
         else if (imageType == 43)
         {
            err = png_save.savePng(tiffsrce, dib, eBIdx);
         }
         else if (imageType == 18)
         {
            err = cal_save.writeCal(tiffsrce, dib, eBIdx);
         }
         else if (imageType == 1)
         {
            err = bmp_save.writeBmp(tiffsrce, dib, eBIdx);
         }
         else if (imageType == 49 && SnbdE12.isEnabled())
         {
            err = ica_save.writeImage(tiffsrce, dib, eBIdx, 0);
         }
         else if (imageType == 74 && SnbdE12.isEnabled())
         {
            err = ica_save.writeImage(tiffsrce, dib, eBIdx, 1);
         }
         else if (imageType == 24 && SnbdE12.isEnabled())
         {
            err = ica_save.writeStandard(tiffsrce, dib, eBIdx);
         }
         else if (imageType == 59 && SnbdE12.isEnabled())
         {
            err = pdf_save.writePdf(tiffsrce, dib, eBIdx, 59);
         }
         else if (imageType == 88 && SnbdE12.isEnabled())
         {
            err = pdf_save.writePdf(tiffsrce, dib, eBIdx, 88);
         }


         // A type code with no branch above, or one whose SnbdE12 condition fails, leaves err at
         // -7. On success the return is the stream's total length rather than the writer's own
         // status.
         if (err >= 0)
         {
            err = tiffsrce.getLength();
         }

         return err;
      }
      catch (Throwable t)
      {
         logException(t);
         return -38;
      }
   }


   /**
    * Saves through a format filter loaded by extension after mapLegacyExtension. A missing filter
    * class gives -7. A loaded filter that does not implement SaveInterface writes nothing and
    * leaves the result at 0.
    */
   private int saveByFilter (String key, ByteStream dS, Dib dib, Snowbnd eBIdx)
   {
      int err = 0;
      key = mapLegacyExtension(key);
      try
      {
         FormatFilter qFilt = FilterManager.getFormatFilter(key);
         if (qFilt instanceof SaveInterface)
         {
            err = ((SaveInterface)qFilt).saveBitmap(dS, dib, eBIdx);
         }

      }
      catch (ClassNotFoundException cnfe)
      {
         err = -7;
      }
      return err;
   }




   /**
    * Copies s bytes of crop row line into buf and returns s. Packed images read from
    * dis_dib.dib_ptr, and run images are expanded from dis_runs_ptrs. Rows of 24 or 32 bits then
    * go through the display lookup table when any adjustment is set. The caller sizes buf and s,
    * and System.arraycopy throws if they exceed either array.
    */
   int copyScanline(byte[] buf, int line, int s)
   {
      int b = 0;

      if (!isDirect)
      {
         // b is the byte offset of the crop's left edge inside a stored row. For 1 bit it is
         // rounded up, so dis_crop_xs 10 gives (10+7)/8 = 2; for 4 bits it is (xs+1)/2.
         if (dis_dib.header.biBitCount == 1)
         {
            b = (dis_crop_xs + 7) / 8;                                 // mono
         }
         else if (dis_dib.header.biBitCount == 4)
         {
            b = (dis_crop_xs + 1) / 2;                                 // 16
         }
         else if (dis_dib.header.biBitCount == 8)
         {
            b = dis_crop_xs;                                       // 256
         }
         else if (dis_dib.header.biBitCount == 16)
         {
            b = dis_crop_xs * 2;                                       // very hi
         }
         else if (dis_dib.header.biBitCount == 24)
         {
            b = dis_crop_xs * 3;                                       // true c
         }
         else if (dis_dib.header.biBitCount == 32)
         {
            b = dis_crop_xs * 4;                                       // true c
         }

         b += (dis_height - line - 1 - dis_crop_ys) * rowb_size;



         System.arraycopy(dis_dib.dib_ptr, b, buf, 0, s);
      }
      else
      {
         int i;
         byte[] mDis_line = new byte[dis_width * 4 + 4000];

         if (null == mDis_line)
         {
            return -1;
         }

         int short_pixrepfixed = (dis_width << 16) / dis_crop_xe;

         // fixed.16 the inverse distance between pixels

         // short_pixrepfixed is fixed 16 integer normalized at 1
         if (dis_width != dis_crop_xe)  // need to scale the data
         {

            // When the crop is narrower than the image, SnbdUtil.scaleRuns renders the row's runs
            // for the crop straight into buf.
            int[] mpWorkBufs = new int[(dis_width * 4) + 4000];
            SnbdUtil.scaleRuns(dis_crop_xe, dis_runs_ptrs[line + dis_crop_ys], mpWorkBufs, buf, 0, 65536, dis_crop_xe, dis_crop_xs, 0);

         }
         else
         {


            // Otherwise the full row is expanded to bits, and s bytes are copied from the crop's
            // byte offset, rounded up as in the packed case.
            int s1 = (dis_crop_xs + 7) / 8;

            SnbdUtil.runsToBits(dis_width, dis_runs_ptrs[line + dis_crop_ys], mDis_line, 0);

            for (i = 0; i < s; i++)
            {
               buf[i] = mDis_line[i + s1];
            }


         }
      }
      // The table is rebuilt on every call from the current settings, so a new brightness,
      // contrast or gamma shows on the next row copied.
      if ((dis_dib.header.biBitCount == 24 || dis_dib.header.biBitCount == 32) &&
          (contrast != 0 || brightness2 != 0 || gamma != 0))
      {
         display.computeLut(this, display.lut);
         SnbdUtil.applyLut(buf, display.lut, s);
      }

      return s;
   }

    // ---- from Snowbnd.2.java ----

// display rotation: 0, 90, 180, 270




    // need to unlock if needed
    //
    int busy;



    /**
     * decomp_vect == false = RASTER image<br>
     * decomp_vect == true  = VECTOR image
     */

    // run positions of each row of a 1 bit image

    // for multipage decompression
    //

    // for pdf rendering...
    //


// display's image info struct


    /**
     * variable for parent container of applet-derived class
     */


    int computeRunLengths(int[] cns_cmds, int y, int srcScanLineWidth) {

        // Fills cns_cmds with the run list of crop row y, in the layout of a dis_runs_ptrs row.
        // Element 0 gets the byte length, which is the ints used times 4 and is also returned.
        // Transitions follow from element 1, shifted so the crop's left edge is 0. A copyScanline
        // failure is returned unchanged. cns_cmds needs room for every transition plus the header
        // and the terminators.
        int cns_cmd_id;

        // A 1-bit row already is a run list, so only the crop window is cut out of the stored
        // list.
        if (dis_dib.header.biBitCount == 1) {

            int index = 1;
            cns_cmd_id = 1;
            int[] lineptr = dis_runs_ptrs[y + dis_crop_ys];

            int bitval = 0;

            // Skips the transitions left of the crop and toggles bitval at each one; bitval 1
            // means the crop starts inside a run of the second color. The stored row's
            // terminators, at or beyond the row width, end this scan.
            while (lineptr[index] < dis_crop_xs) {
                index++;
                bitval = bitval ^ 1;
            }

            // A leading 0 makes the cut list start with the second color. A transition exactly on
            // the crop edge is dropped instead, because the color at x = 0 is then already the
            // first one.
            if (bitval != 0) {
                if (lineptr[index] == dis_crop_xs) {
                    index++;
                } else {
                    cns_cmds[ cns_cmd_id++] = 0;
                }
            }

            // Example: stored transitions 5, 20, 40 with dis_crop_xs 10 and dis_crop_xe 20. 5 is
            // skipped and leaves bitval 1; 20 is not on the edge, so 0 is written; 20 becomes 10;
            // 40 is past 30 and stops the copy. The six terminators 20, 20, 20, 22, 22, 22 follow,
            // which makes 9 ints and a header of 36.
            while (lineptr[index] <
                    (dis_crop_xe + dis_crop_xs)) {
                cns_cmds[ cns_cmd_id++] =
                        lineptr[index++] - dis_crop_xs;
            }

            cns_cmds[ cns_cmd_id++] = dis_crop_xe;
            cns_cmds[ cns_cmd_id++] = dis_crop_xe;
            cns_cmds[ cns_cmd_id++] = dis_crop_xe;
            cns_cmds[ cns_cmd_id++] = dis_crop_xe + 2;
            cns_cmds[ cns_cmd_id++] = dis_crop_xe + 2;
            cns_cmds[ cns_cmd_id++] = dis_crop_xe + 2;

        } else {
            // A deeper image is thresholded: the crop row is copied, each pixel is mapped to a
            // gray level, and a transition is recorded each time the level crosses threshold.
            byte[] srcScanLine = new byte[srcScanLineWidth];

            int status = copyScanline(srcScanLine, y, srcScanLineWidth);

            // Rows of 8, 24 or 32 bits pass through the display lookup table whenever any
            // adjustment is set.
            if (((dis_dib.header.biBitCount == 24) ||
                    (dis_dib.header.biBitCount == 32) ||
                    (dis_dib.header.biBitCount == 8)) &&
                    ((gamma != 0) ||
                    (brightness2 != 0) ||
                    (contrast != 0))) {
                display.computeLut(this, display.lut);
                SnbdUtil.applyLut(srcScanLine, display.lut, srcScanLineWidth);
            }

            if (status < 0) {
                return status;
            }

            boolean cns_state = true; // true while the pixels are above the threshold
            cns_cmd_id = 1;
            int stepSize = 0;
            int cns_x1 = 0;
            int index = 0;
            for (int col = 0; col < dis_crop_xe; col++) {

                if (dis_dib.header.biBitCount == 4) {

                    int palIndex;
                    // A 4-bit row holds two pixels per byte. An even column reads the high nibble;
                    // an odd column reads the low nibble and then advances. Byte 0x3A gives 3 for
                    // column 0 and 10 for column 1.
                    if ((col & 1) != 0) {
                        palIndex = (srcScanLine[ index++]) & 0x0F;
                    } else {
                        palIndex = (srcScanLine[ index] >> 4) & 0x0F;
                    }

                    // The palette color becomes a level with weights 38, 75 and 14 over 100 for
                    // red, green and blue; the 8-bit case below uses 25, 59 and 14.
                    stepSize = (((dis_dib.pRgb[palIndex].rgbRed & 0xff) * 38) +
                            ((dis_dib.pRgb[palIndex].rgbGreen & 0xff) * 75) +
                            ((dis_dib.pRgb[palIndex].rgbBlue & 0xff) * 14)) / 100;

                } else if (dis_dib.header.biBitCount == 8) {

                    int palIndex = srcScanLine[ index++] & 0xff;
                    stepSize = (((dis_dib.pRgb[palIndex].rgbRed & 0xff) * 25) +
                            ((dis_dib.pRgb[palIndex].rgbGreen & 0xff) * 59) +
                            ((dis_dib.pRgb[palIndex].rgbBlue & 0xff) * 14)) / 100;

                } else if (dis_dib.header.biBitCount == 24) {

                    // A 24-bit or 32-bit pixel uses the plain mean of its three or four bytes.
                    stepSize = (((srcScanLine[ index++]) & 0xFF) +
                            ((srcScanLine[ index++]) & 0xFF) +
                            ((srcScanLine[ index++]) & 0xFF)) / 3;

                } else if (dis_dib.header.biBitCount == 32) {

                    stepSize = (((srcScanLine[ index++]) & 0xFF) +
                            ((srcScanLine[ index++]) & 0xFF) +
                            ((srcScanLine[ index++]) & 0xFF) +
                            ((srcScanLine[ index++]) & 0xFF)) / 4;

                }

                // The state starts light, so the first x recorded is where pixels first fall to
                // threshold or below. Levels 200, 200, 50, 50, 200 with threshold 128 record 2 and
                // then 4.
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

            // Five terminators close this list: three at the crop width and two at the width plus
            // 2.
            cns_cmds[ cns_cmd_id++] = dis_crop_xe;
            cns_cmds[ cns_cmd_id++] = dis_crop_xe;
            cns_cmds[ cns_cmd_id++] = dis_crop_xe;
            cns_cmds[ cns_cmd_id++] = dis_crop_xe + 2;
            cns_cmds[ cns_cmd_id++] = dis_crop_xe + 2;
        }
        cns_cmds[ 0] = cns_cmd_id * 4;
        return cns_cmd_id * 4;
    }

    /**
     * Decodes from a data stream with option qin and offset 0, reading it through
     * ByteStream.openStream.
     */
    public int IMG_decompress_bitmap(DataInputStream netStream, int qin) {
        if (netStream == null) {
            return -2;
        }

        // read in the file header and get its length
        ByteStream dataSource = new ByteStream();

        dataSource.openStream(netStream, 0);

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

    /**
     * Decodes while painting. The smaller global buffer and paintMode 1 make writeRow and
     * storeRuns call onRowDone after each row, which repaints the applet as rows arrive.
     * Defines.IBUFFSZ is a static setting shared by every band, and afterwards it is set to 30000
     * whatever it held before.
     */
    public int IMG_decompress_bitmap_stream_onthefly(String fileName,
            int qin,
            Container applet) {
        // save off the container... this is not the app frame, but
        // the parent container of a component or the frame itself.

        parentContainer = applet;

        Defines.IBUFFSZ = 5000; // set the buffer so that it is smaller and read on the fly.
        paintMode = 1; // set to read and decompress on the fly...

        int status = IMG_decompress_bitmap_stream(fileName,
                qin);

        Defines.IBUFFSZ = 30000; // reset the buffersize
        paintMode = 0; // reset... not reading on the fly.

        return status;

    }

    /**
     * Works like the single-page version, but decodeContext stays open between calls. The first
     * call opens fileName in mode 4, and each later call seeks that source back to 0 and decodes
     * again, so fileName only matters on the first call. An open failure clears decodeContext, so
     * the next call tries again.
     */
    public int IMG_decompress_multipage_bitmap_stream_onthefly(
            String fileName, int qin, Container applet) {

        // save off the container... this is not the app frame, but
        // the parent container of a component or the frame itself.

        parentContainer = applet;

        Defines.IBUFFSZ = 5000; // set the buffer so that it is smaller and read on the fly.
        paintMode = 1; // set to read and decompress on the fly...

        if (fileName == null) {
            Defines.IBUFFSZ = 30000; // reset the buffersize
            paintMode = 0; // reset... not reading on the fly.
            return -2;
        }

        if (decodeContext == null) {
            // read in the file header and get its length
            decodeContext = new ByteStream();

            decodeContext.open(fileName, 4);

            if (0 > decodeContext.lastCount) {
                int openError = decodeContext.lastCount;
                decodeContext = null;
                Defines.IBUFFSZ = 30000; // reset the buffersize
                paintMode = 0; // reset... not reading on the fly.
                return openError;
            }

        } else {
            decodeContext.seekSafe(0, 0);
        }

        int status = decompressByType(decodeContext,
                                  0,
                                  qin,
                                  this);

        // Marks a completed load, so layoutScrollbars uses a visible amount of 1.
        bitmapLoaded = true;

        Defines.IBUFFSZ = 30000; // reset the buffersize
        paintMode = 0; // reset... not reading on the fly.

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
        ByteStream dataSource = new ByteStream();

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

    /**
     * Vector pages keep their document in cloneTarget; any other target gives 0.
     */
    public double getCropboxX() {
        if (cloneTarget instanceof PdfDocument) {
            return ((PdfDocument) cloneTarget).cropBox.x1;
        }
        return 0.0;
    }

    public double getCropboxY() {
        if (cloneTarget instanceof PdfDocument) {
            return ((PdfDocument) cloneTarget).cropBox.y1;
        }
        return 0.0;
    }

    /**
     * Returns a zoom percent from the box d_rw by d_rh and the image size, with width and height
     * swapped for 90 and 270. The result is 100*d_rw/width while d_rh*width/d_rw stays within the
     * height, and about 100*d_rh/height otherwise. Image 2000x1000 in an 800x600 box: 1500 exceeds
     * 1000, so height becomes 800*1000/600 = 1333 and zoom is 100*800/1333 = 60.
     */
    public int getInitialZoom(int d_rw,
            int d_rh) {
        int width, height;
        if ((dis_rotate == 90) || (dis_rotate == 270)) {
            width = dis_height;
            height = dis_width;
        } else {
            width = dis_width;
            height = dis_height;
        }

        int baseWidth = width;

        // A zero box width is taken as 1 so it can be divided by; the box height gets the same
        // treatment further down.
        if (d_rw == 0) {
            d_rw = 1;
        }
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

    /**
     * Returns biXPelsPerMeter as stored (the CCITT and blank-image paths store 300 there), or 0
     * when no image is loaded.
     */
    public int getXdpi() {
        if((dis_dib != null) && (dis_dib.header != null )) {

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

    /**
     * Writes the value into biXPelsPerMeter. Without an image nothing is stored, and 0 is returned
     * either way.
     */
    public int setXdpi(int value) {
        if((dis_dib != null) && (dis_dib.header != null )) {
           dis_dib.header.biXPelsPerMeter = value;
        } 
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

    /**
     * Sets the crop after clamping negative origins to 0. A width or height larger than the image
     * leaves the crop unchanged. A rectangle that runs past an edge is moved back to end one pixel
     * short of it, so dis_width 100, x 50 and w 60 give x 39. xe and ye receive the width and
     * height.
     */
    public void set_croprect(int x, int y, int w, int h) {
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        if (w > dis_width) {
            return;
        }
        if (h > dis_height) {
            return;
        }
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
        dis_crop_xs = x;
        dis_crop_ys = y;
        dis_crop_xe = w;
        dis_crop_ye = h;
    }

    /**
     * Converts a window point to image coordinates in place, through the IMG_POINT version.
     */
    public void map_wnd_to_image(Container tgtWindow,
                                 Point point) {

        IMG_POINT p = new IMG_POINT();

        p.x = point.x;
        p.y = point.y;

        map_wnd_to_image(tgtWindow, p);

        point.x = p.x;
        point.y = p.y;
    }

    /**
     * Maps a point in the window to image pixels. The client size without insets and scrollbars is
     * the displayed area. The point is turned back through the rotation, scaled by crop size over
     * displayed size, and offset by the crop origin. Only the top inset is subtracted from the
     * point.
     */
    public void map_wnd_to_image(Container c, IMG_POINT p) {
        Graphics g = c.getGraphics();

        Dimension d = c.size();
        Insets i = c.insets();

        g.translate(i.left, i.top);
        g.dispose();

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
            // 180 mirrors both axes; 90 and 270 swap the axes and mirror one of them.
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

        // When the whole image is shown, the displayed area is the letterboxed fit of the image in
        // the client area. The centering offset is subtracted only when the destination box was
        // offset, that is when dis_xs or dis_ys is nonzero.
        if ((dis_width == dis_crop_xe) && (dis_height == dis_crop_ye)) {
            int w, h;
            if ((dis_rotate == 90) || (dis_rotate == 270)) {
                w = dis_height;
                h = dis_width;
            } else {
                w = dis_width;
                h = dis_height;
            }

            // Example: client 800x600 and image 2000x1000 give 800*1000/2000 = 400, which fits in
            // 600. The image spans 400 rows and starts 100 rows down when centered.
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
            // Example without rotation: displayed width 800, a crop 1600 wide at origin 0, and
            // window x 400 give image x 400*1600/800 = 800.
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

    /**
     * Crops to the image region x, y, wx, wy and returns the zoom percent it will show at in
     * tgtWindow, or 0 when that is not positive. With findzoom nonzero, the region's short side is
     * first widened to the window's aspect and the region is recentered. The crop goes through
     * set_croprect, so a region larger than the image leaves the old crop. The scrollbars are laid
     * out before the zoom is measured.
     */
    public int set_croprect_scroll(Container tgtWindow, int x, int y, int wx, int wy, int findzoom) {
        Graphics g = tgtWindow.getGraphics();
        Dimension d = tgtWindow.size();
        Insets insets = tgtWindow.insets();

        g.translate(insets.left, insets.top);
        g.finalize();

        int horz_size = d.width - insets.right - (insets.left);
        int vert_size = d.height - insets.top - (insets.bottom);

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
                // Example: window 800x600 and region 400x100. wy becomes 600*400/800 = 300, and y
                // moves up by (300-100)/2 = 100, so the region stays centered. If the widened side
                // would exceed the image, the other side is grown instead and the origin is kept.
                wy = (vert_size * wx) / horz_size;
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
        // The region is clipped to the image: x 900 with wx 200 on a 1000-wide image gives wx 100.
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

        // The zoom is the client width, less any vertical scrollbar, over the crop width: 780
        // pixels for a 390-pixel crop gives 200.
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

    /**
     * Inverse of map_wnd_to_image. The point is made relative to the crop, scaled by displayed
     * size over crop size, and mirrored for the rotation. The letterbox offset is computed when
     * the whole image is shown, and it is added only at rotation 0.
     */
    public void map_image_to_wnd(Container tgtWindow, IMG_POINT p) {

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

            // Here the letterbox is always computed when the whole image is shown, whatever dis_xs
            // and dis_ys hold.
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
        // chunkCount, set by a scrollbar that has just drawn the scroll, suppresses exactly one
        // call and is cleared here.
        if (chunkCount != 0) {
            chunkCount = 0;
            return 0;
        }
        // busy stops a nested call on this band from drawing while a draw is running, and every
        // exit after this point clears it.
        if (busy != 0) {
            return 0;
        }
        busy = 1;
        // The given size includes the scrollbars, which are subtracted so the image is not drawn
        // under them.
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
            // The image is flipped for this draw and flipped back afterwards, so a negative width
            // or height mirrors only this drawing.
            IMG_flip_bitmapx();
            dis_xsize = -cxs;
        }
        if (cys < 0) {
            IMG_flip_bitmapy();
            dis_ysize = -cys;
        }
        int status;
        try {
            // A raster band draws through display.draw. A vector band is rendered by the .pdf
            // filter at pdf_dpi and pdf_bits_per_pixel, and -24 comes back when that filter does
            // not implement VectorDisplayInterface.
            if (!decomp_vect) {
                status = display.draw(g, this, 0, 0);
            } else {
                FormatFilter formatFilter = FilterManager.getFormatFilter(".pdf");
                if (formatFilter instanceof VectorDisplayInterface) {
                    status = ((VectorDisplayInterface) formatFilter)
                            .displayVector(this, g, pdf_dpi, pdf_bits_per_pixel);
                } else {
                    status = -24;
                }
            }
        } catch (Throwable e) {
            logException(e);
            busy = 0;
            return -38;
        }
        if (cxs < 0) {
            IMG_flip_bitmapx();
        }
        if (cys < 0) {
            IMG_flip_bitmapy();
        }
        busy = 0;
        return status;
    }

    /**
     * Prints through display.draw with qin and mode 1, or through the .pdf filter's printVector
     * for a vector band. It uses no busy flag and no scrollbar handling. A non-positive width or
     * height gives -10.
     */
    public int IMG_print_bitmap(Graphics g, int cx, int cy, int cxs, int cys, int qin) {
        dis_xs = cx;
        dis_ys = cy;
        dis_xsize = cxs;
        dis_ysize = cys;
        if (cxs > 0 && cys > 0) {
            int status;
            if (!decomp_vect) {
                status = display.draw(g, this, qin, 1);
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

    /**
     * Printing is delegated to SnbdAppletPrint; any Throwable, a missing class included, is logged
     * and turned into -38.
     */
    public int IMG_print_applet(Container applet, int page) {
        try {
            return SnbdAppletPrint.printSnowbnd(applet, this, page);
        } catch (Throwable e) {
            logException(e);
            return -38;
        }
    }

    public int IMGLOW_set_print_header(String header, String footer, int flags) {
        return SnbdAppletPrint.setHeaderText(header, footer, flags);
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

    /**
     * Sets the crop through set_croprect_scroll and then draws it over the whole client area; the
     * zoom that call returns is not used here.
     */
    public int IMG_display_bitmap_zoom(Graphics g,
            Container tgtWindow,
            int x,
            int y,
            int wx,
            int wy,
            int findzoom) {

        // crops to the image area x, y, wx, wy and shows it in the window's client area
        set_croprect_scroll(tgtWindow, x, y, wx, wy, findzoom);
        Dimension d = tgtWindow.size();
        Insets in = tgtWindow.insets();
        return IMG_display_bitmap(g, in.left, in.top, d.width - in.left - in.right, d.height - in.top - in.bottom);


    }

    // ---- from Snowbnd.3.java ----

int chunkCount, chunkIndex;
/** Vertical scrollbar used for display. **/
/** Horizontal scrollbar used for display. **/


/**
 * Dispays a band into a Canvas or Applet window with the defined size and shape.
 * The image will be resized to fit into the specified box without changing the original
 * aspect ratio of the image.
 * @param g A graphics context to draw into.
 * @param win Canvas or Applet window.
 * @param xs X starting coordinate of the display box.
 * @param ys Y starting coordinate of the display box.
 * @param xsize Width of the display box.
 * @param ysize Height of the display box.
 * @param zoom Zoom percent to display the image with; 0 fits the image into the box.
 * @return A status code for the operation:
 * <ul>
 * <li> 0 Successful.
 * <li>-10 The display box is empty.
 * <li>-13 The band could not be validated.
 * <li>-38 An internal error has occurred or there was an outside exception.
 * </ul>
 */
public int IMG_display_bitmap_aspect(Graphics g, Container win, int xs, int ys, int xsize, int ysize,
int zoom)
{
int sbw, sbh;
int boxXs, boxYs, boxXsize, boxYsize;
int wm, hm, cw, ch, boxw, boxh, fitted, span;
int oldCropXe, oldCropYe;
Rectangle roi;
IMG_RECT box;
int retval;
Dimension d;
Insets ins;
FormatFilter filter;
VectorDisplayInterface vdisp;

retval = 0;

try
	{
	// A nonzero chunkCount skips exactly this one call and is cleared. busy skips calls made while
	// a draw is running.
	if (chunkCount != 0)
		{
		chunkCount = 0;
		return(0);
		}
	if (busy != 0)
		return(0);
	busy = 1;
	// The box as passed, before scrollbars are subtracted, is kept for the recursive call made
	// when a scrollbar is created.
	boxXs = xs;
	boxYs = ys;
	boxXsize = xsize;
	boxYsize = ysize;

	if (vsb != null)
		xsize -= vsb.size().width;
	if (hsb != null)
		ysize -= hsb.size().height;

	roi = g.getClipRect();
	// Right after a scrollbar was added or removed (chunkIndex 1), a paint clipped to part of the
	// box asks for a full repaint instead of drawing a partial view.
	if (roi != null && chunkIndex == 1 && (roi.width < xsize || roi.height < ysize))
		{
		chunkIndex = 0;
		busy = 0;
		win.repaint();
		return(0);
		}
	chunkIndex = 0;

/* Validate the band */

	if (validateDib() < 0)
		{
		busy = 0;
		return(-13);
		}

	box = new IMG_RECT();

	oldCropXe = dis_crop_xe;
	oldCropYe = dis_crop_ye;

	// Zoom path, taken for a nonzero zoom when no fit mode is on and the zoom is at least
	// getInitialZoom for the box. The crop covers 100/zoom of the box, so an 800x600 box at zoom
	// 200 gives a 400x300 crop.
	if (zoom != 0 && fitToWidth == 0 && fitHeight == 0 && zoom >= getInitialZoom(xsize, ysize))
		{
		if (dis_rotate == 90 || dis_rotate == 270)
			{
			dis_crop_xe = 100 * ysize / zoom;
			dis_crop_ye = 100 * xsize / zoom;
			}
		else
			{
			dis_crop_xe = 100 * xsize / zoom;
			dis_crop_ye = 100 * ysize / zoom;
			}
		// A crop larger than the image is cut to the full image width with the box's aspect. If
		// that is still too tall, it is cut to the full height with the width derived the same
		// way.
		if (dis_crop_xe > dis_width || dis_crop_ye > dis_height)
			{
			dis_crop_xe = dis_width;
			if (dis_rotate == 90 || dis_rotate == 270)
				dis_crop_ye = dis_crop_xe * xsize / ysize;
			else
				dis_crop_ye = dis_crop_xe * ysize / xsize;
			if (dis_crop_ye > dis_height)
				{
				dis_crop_ye = dis_height;
				if (dis_rotate == 90 || dis_rotate == 270)
					dis_crop_xe = dis_crop_ye * ysize / xsize;
				else
					dis_crop_xe = dis_crop_ye * xsize / ysize;
				}
			}
		this.dis_xsize = xsize;
		this.dis_ysize = ysize;
		// A changed zoom keeps the view centered: a crop width going from 800 to 400 moves
		// dis_crop_xs right by 200.
		if (fitMode != zoom)
			{
			dis_crop_xs += (oldCropXe - dis_crop_xe) / 2;
			dis_crop_ys += (oldCropYe - dis_crop_ye) / 2;
			}
		this.dis_xs = xs;
		this.dis_ys = ys;
		}
	else
		{
		boxw = xsize;
		boxh = ysize;

		if (dis_rotate == 90 || dis_rotate == 270)
			{
			wm = dis_height;
			hm = dis_width;
			}
		else
			{
			wm = dis_width;
			hm = dis_height;
			}

		// Fit path with no fit mode. The whole image is shown in the largest box of its aspect,
		// centered. Image 2000x1000 in an 800x600 box gives 800*1000/2000 = 400 rows, placed from
		// y 100 to y 500.
		if (fitHeight == 0 && fitToWidth == 0)
			{
			// Fit the whole image into the box, centered
			if (boxw * hm / wm <= boxh)
				{
				fitted = boxw * hm / wm;
				dis_crop_xe = dis_width;
				dis_crop_ye = dis_height;
				span = boxw;

				box.left = 0;
				box.right = boxw;
				box.top = (boxh - fitted) / 2;
				box.bottom = box.top + fitted;
				}
			else
				{
				fitted = boxh * wm / hm;
				dis_crop_xe = dis_width;
				dis_crop_ye = dis_height;
				span = boxh;

				box.top = 0;
				box.bottom = boxh;
				box.left = (boxw - fitted) / 2;
				box.right = box.left + fitted;
				}
			}
		else
			{
			// Fit to height: the crop takes the full image height and a width that matches the box
			// aspect. If that width exceeds the image, the whole image is shown and the box is
			// narrowed to its fitted width and centered. Fit to width mirrors this with rows.
			if (fitHeight != 0)
				{
				ch = hm;
				cw = xsize * ch / ysize;
				if (cw > wm)
					{
					cw = wm;
					ch = hm;
					fitted = ysize * wm / hm;
					xs = (xsize - fitted) / 2;
					xsize = fitted;
					}
				}
			else
				{
				cw = wm;
				ch = ysize * cw / xsize;
				if (ch > hm)
					{
					cw = wm;
					ch = hm;
					fitted = xsize * hm / wm;
					ys = (ysize - fitted) / 2;
					ysize = fitted;
					}
				}

			// Crop width and height are swapped for 90 and 270, because the box is measured in the
			// turned orientation.
			if (dis_rotate == 90 || dis_rotate == 270)
				{
				dis_crop_xe = ch;
				dis_crop_ye = cw;
				}
			else
				{
				dis_crop_xe = cw;
				dis_crop_ye = ch;
				}

			if (dis_crop_xe > dis_width || dis_crop_ye > dis_height)
				{
				dis_crop_xe = dis_width;
				dis_crop_ye = dis_height;
				}

			box.left = xs;
			box.top = ys;
			box.right = xs + xsize;
			box.bottom = ys + ysize;
			}
		this.dis_xs = box.left;
		this.dis_ys = box.top;
		this.dis_xsize = box.right - box.left;
		this.dis_ysize = box.bottom - box.top;

		if (fitHeight == 0 && fitToWidth == 0)
			{
			sbw = dis_crop_xe;
			sbh = dis_crop_ye;
			}
		}

	// The origin is clamped so the crop stays inside the image: with dis_width 1000, a 400-wide
	// crop at 700 moves to 600.
	if (dis_crop_xs < 0)
		dis_crop_xs = 0;
	if (dis_crop_ys < 0)
		dis_crop_ys = 0;
	if (dis_crop_xe + dis_crop_xs > dis_width)
		dis_crop_xs = dis_width - dis_crop_xe;
	if (dis_crop_ye + dis_crop_ys > dis_height)
		dis_crop_ys = dis_height - dis_crop_ye;

	// A box that is empty after the scrollbars are subtracted draws nothing.
	if (xsize <= 0 || ysize <= 0)
		{
		busy = 0;
		return(-10);
		}

	// Result 1 means a scrollbar was just made. Result 2 shifts drawing by the window insets when
	// the clip is smaller than the box.
	switch (layoutScrollbars(win, xsize, ysize))
		{
		case 0:
			if (!decomp_vect)
				{
				retval = display.draw(g, this, 0, 0);
				}
			else
				{
				// A vector band draws through the .pdf filter; if that filter lacks
				// VectorDisplayInterface, nothing is drawn and 0 is returned.
				filter = FilterManager.getFormatFilter(".pdf"); // BAD - HARDCODED!!!
				if (filter instanceof VectorDisplayInterface)
					{
					vdisp = (VectorDisplayInterface) filter;
					retval = vdisp.displayVector(this, g, pdf_dpi, pdf_bits_per_pixel);
					}
				}
			break;
		case 1:
			// The crop was worked out for a box the new scrollbar now takes space from, so the
			// layout is worked out again with the bar taken off and both scales agree.
			busy = 0;
			return(IMG_display_bitmap_aspect(g, win, boxXs, boxYs, boxXsize, boxYsize, zoom));
		case 2:
			ins = win.insets();
			// When only part of the box is being repainted, the graphics are shifted back by the
			// insets before drawing.
			if (roi != null && (roi.width < xsize || roi.height < ysize))
				g.translate(-ins.left, -ins.top);
			d = win.size();
			d.width -= ins.right + ins.left;
			d.height -= ins.top + ins.bottom;
			if (!decomp_vect)
				retval = display.draw(g, this, 0, 0);
			else
				{
				filter = FilterManager.getFormatFilter(".pdf"); // BAD - HARDCODED!!!
				if (filter instanceof VectorDisplayInterface)
					{
					vdisp = (VectorDisplayInterface) filter;
					retval = vdisp.displayVector(this, g, pdf_dpi, pdf_bits_per_pixel);
					}
				}
			break;
		}

	// Recorded so the next call can tell whether the zoom changed and recenter the crop.
	this.fitMode = zoom;

	busy = 0;
	}
catch (Throwable t)
	{
	busy = 0;
	logException(t);
	retval = -38;
	}
return(retval);
}

/**
 * Dispays a band into a Canvas or Applet window with the defined size and shape using smooth
 * zoom percent values.
 * @param g A graphics context to draw into.
 * @param win Canvas or Applet window.
 * @param xs X starting coordinate of the display box.
 * @param ys Y starting coordinate of the display box.
 * @param xsize Width of the display box.
 * @param ysize Height of the display box.
 * @param zoom Percent added to the fitted image size; values below -95 are taken as -95.
 * @return A status code for the operation:
 * <ul>
 * <li> 0 Successful.
 * <li>-10 The display box is empty.
 * <li>-13 The band could not be validated.
 * <li>-38 An internal error has occurred or there was an outside exception.
 * </ul>
 */
public int IMG_display_bitmap_smooth(Graphics g, Container win, int xs, int ys, int xsize, int ysize,
int zoom)
{
int boxXs, boxYs, boxXsize, boxYsize;
int wm, hm, cw, ch, boxw, boxh, fitted;
int oldCropXe, oldCropYe;
Rectangle roi;
IMG_RECT box;
int retval;
Dimension d;
Insets ins;
double ratio;

ratio = 0;
retval = 0;

try
	{
	if (chunkCount != 0)
		{
		chunkCount = 0;
		return(0);
		}
	if (busy != 0)
		return(0);
	busy = 1;
	boxXs = xs;
	boxYs = ys;
	boxXsize = xsize;
	boxYsize = ysize;

	if (vsb != null)
		xsize -= vsb.size().width;
	if (hsb != null)
		ysize -= hsb.size().height;

	roi = g.getClipRect();
	if (roi != null && chunkIndex == 1 && (roi.width < xsize || roi.height < ysize))
		{
		chunkIndex = 0;
		busy = 0;
		win.repaint();
		return(0);
		}
	chunkIndex = 0;

/* Validate the band */

	if (validateDib() < 0)
		{
		busy = 0;
		return(-13);
		}

	box = new IMG_RECT();

	oldCropXe = dis_crop_xe;
	oldCropYe = dis_crop_ye;
	wm = dis_width;
	hm = dis_height;

	// Without a fit mode, the image is first fitted to the box and then grown by zoom percent, so
	// a fitted 800x400 at zoom 50 becomes 1200x600. Zoom is floored at -95, so the smallest view
	// is 5% of the fitted size.
	if (fitToWidth == 0 && fitHeight == 0)
		{
		if (dis_rotate == 90 || dis_rotate == 270)
			{
			wm = dis_height;
			hm = dis_width;
			}

		dis_xsize = xsize;
		dis_ysize = dis_xsize * hm / wm;

		if (dis_ysize > ysize)
			{
			dis_ysize = ysize;
			dis_xsize = dis_ysize * wm / hm;
			dis_ys = 0;
			dis_xs = (xsize - dis_xsize) / 2;
			}
		else
			{
			dis_xs = 0;
			dis_ys = (ysize - dis_ysize) / 2;
			}

		if (zoom <= -95)
			zoom = -95;

		dis_xsize += (dis_xsize * zoom) / 100;
		dis_ysize += (dis_ysize * zoom) / 100;

		// A width that still fits is centered and shows the full image width, or the full height
		// for 90 and 270.
		if (dis_xsize <= xsize)
			{
			dis_xs = (xsize - dis_xsize) / 2;
			if (dis_rotate == 90 || dis_rotate == 270)
				{
				dis_crop_ys = 0;
				dis_crop_ye = dis_height;
				}
			else
				{
				dis_crop_xs = 0;
				dis_crop_xe = dis_width;
				}
			}
		else
			{
			// A wider view is cut to the box, and only dis_width*xsize/dis_xsize image columns are
			// shown: 2000 columns at display width 1200 in an 800-wide box show 1333. The crop is
			// recentered when the zoom changed.
			dis_xs = 0;
			if (dis_rotate == 90 || dis_rotate == 270)
				{
				dis_crop_ye = dis_height * xsize / dis_xsize;
				if (fitMode != zoom)
					dis_crop_ys += (oldCropYe - dis_crop_ye) / 2;
				}
			else
				{
				dis_crop_xe = dis_width * xsize / dis_xsize;
				if (fitMode != zoom)
					dis_crop_xs += (oldCropXe - dis_crop_xe) / 2;
				}
			dis_xsize = xsize;
			}

		// The same rule is applied to the height.
		if (dis_ysize <= ysize)
			{
			dis_ys = (ysize - dis_ysize) / 2;
			if (dis_rotate == 90 || dis_rotate == 270)
				{
				dis_crop_xs = 0;
				dis_crop_xe = dis_width;
				}
			else
				{
				dis_crop_ys = 0;
				dis_crop_ye = dis_height;
				}
			}
		else
			{
			dis_ys = 0;
			if (dis_rotate == 90 || dis_rotate == 270)
				{
				dis_crop_xe = dis_width * ysize / dis_ysize;
				if (fitMode != zoom)
					dis_crop_xs += (oldCropXe - dis_crop_xe) / 2;
				}
			else
				{
				dis_crop_ye = dis_height * ysize / dis_ysize;
				if (fitMode != zoom)
					dis_crop_ys += (oldCropYe - dis_crop_ye) / 2;
				}
			dis_ysize = ysize;
			}
		}
	else
		{
		// Fit to height or width works as in IMG_display_bitmap_aspect.
		boxw = xsize;
		boxh = ysize;

		if (dis_rotate == 90 || dis_rotate == 270)
			{
			wm = dis_height;
			hm = dis_width;
			}

		if (fitHeight != 0)
			{
			ch = hm;
			cw = xsize * ch / ysize;
			if (cw > wm)
				{
				cw = wm;
				ch = hm;
				fitted = ysize * wm / hm;
				xs = (xsize - fitted) / 2;
				xsize = fitted;
				}
			}
		else
			{
			cw = wm;
			ch = ysize * cw / xsize;
			if (ch > hm)
				{
				cw = wm;
				ch = hm;
				fitted = xsize * hm / wm;
				ys = (ysize - fitted) / 2;
				ysize = fitted;
				}
			}

		if (dis_rotate == 90 || dis_rotate == 270)
			{
			dis_crop_xe = ch;
			dis_crop_ye = cw;
			}
		else
			{
			dis_crop_xe = cw;
			dis_crop_ye = ch;
			}

		if (dis_crop_xe > dis_width || dis_crop_ye > dis_height)
			{
			dis_crop_xe = dis_width;
			dis_crop_ye = dis_height;
			}

		box.left = xs;
		box.top = ys;
		box.right = xs + xsize;
		box.bottom = ys + ysize;

		this.dis_xs = box.left;
		this.dis_ys = box.top;
		this.dis_xsize = box.right - box.left;
		this.dis_ysize = box.bottom - box.top;
		}
	if (dis_crop_xs < 0)
		dis_crop_xs = 0;
	if (dis_crop_ys < 0)
		dis_crop_ys = 0;
	if (dis_crop_xe + dis_crop_xs > dis_width)
		dis_crop_xs = dis_width - dis_crop_xe;
	if (dis_crop_ye + dis_crop_ys > dis_height)
		dis_crop_ys = dis_height - dis_crop_ye;

	if (xsize <= 0 || ysize <= 0)
		{
		busy = 0;
		return(-10);
		}

	// Every case draws through display.draw, for raster and vector bands alike.
	switch (layoutScrollbars(win, xsize, ysize))
		{
		case 0:
			retval = display.draw(g, this, 0, 0);
			break;
		case 1:
			// The new scrollbar takes space from the box the crop was worked out for.
			busy = 0;
			return(IMG_display_bitmap_smooth(g, win, boxXs, boxYs, boxXsize, boxYsize, zoom));
		case 2:
			ins = win.insets();
			if (roi != null && (roi.width < xsize || roi.height < ysize))
				g.translate(-ins.left, -ins.top);
			d = win.size();
			d.width -= ins.right + ins.left;
			d.height -= ins.top + ins.bottom;
			retval = display.draw(g, this, 0, 0);
			break;
		}

	this.fitMode = zoom;

	busy = 0;
	}
catch (Throwable t)
	{
	busy = 0;
	logException(t);
	retval = -38;
	}
return(retval);
}

    // ---- from Snowbnd.4.java ----

/**
* Arranges the scrollbars for the container
*/

private int layoutScrollbars(Container f, int xsize, int ysize) {
	// Creates, updates or removes the horizontal and vertical scrollbars in f to match how far the
	// crop overflows. Returns 0 when no bar was created or removed, 1 when one was created (f is
	// then validated), and 2 when one was removed; the vertical bar's change overrides the
	// horizontal one's. Each create or remove sets chunkIndex, so the next display call repaints
	// fully.
	int old = 0;
	parentContainer = f;
	int xs, ys, x, y;
	// xs and ys are the scroll positions, and x and y the overflow, in displayed orientation. At
	// rotation 0, a 2000-wide image with an 800-wide crop at 300 gives x 1200 and xs 300; at 180
	// the position is mirrored to 1200 - 300 = 900.
	if ((dis_rotate == 180) || (dis_rotate == 0)) {
		xs = dis_crop_xs;
		ys = dis_crop_ys;
		x = dis_width - dis_crop_xe;
		y = dis_height - dis_crop_ye;
		if (dis_rotate == 180) {
			xs = x - xs;
			ys = y - ys;
		}

	} else {
		xs = dis_crop_ys;
		ys = dis_crop_xs;
		x = dis_height - dis_crop_ye;
		y = dis_width - dis_crop_xe;
		if (dis_rotate == 90) {
			xs = x - xs;
		} else if (dis_rotate == 270) {
			ys = y - ys;
		}
	}

	Insets in = parentContainer.insets();
	boolean addhsb;
	// In fit-to-height mode, an existing horizontal bar stays only while horzScrollRange reports
	// overflow; in every other case any overflow adds one.
	if ((hsb != null) && (fitHeight != 0) && (fitToWidth == 0)) {
		int range = 0;
		if ((range = horzScrollRange(dis_rotate, 0, 0, f.getWidth(), f.getHeight())) == 0) {
			addhsb = false;
		} else {
			addhsb = true;
		}
	} else {
		addhsb = (x > 0);
	}
	if (addhsb) {
		// The line step is the overflow over 16 and the page step half the overflow, each at least
		// 2: an overflow of 1200 gives 75 and 600.
		int xunit = x >> 4;
		if (xunit <= 0)
			xunit = 2;
		int xpage = x >> 1;
		if (xpage <= 0)
			xpage = 2;
		int xbody;
		if ((dis_rotate == 180) || (dis_rotate == 0)) {
			// The visible amount is scaled to the overflow: 1200 * 800 / 2000 = 480, which makes
			// the maximum 1680. When bitmapLoaded is set, the visible amount is 1 and the maximum
			// 1200.
			xbody = (x * dis_crop_xe) / dis_width;
		} else {
			xbody = (x * dis_crop_ye) / dis_height;
		}
		int junk = 0;
		if (bitmapLoaded) {
			xbody = 1;
			junk = 0;
		} else {
			junk = xbody;
		}
		if (hsb != null) {
			hsb.setValues(xs, xbody, 0, x + junk);
			if (vsb != null) {
				// An existing bar is placed under the image area, and its width grows by its own
				// height when a vertical bar is also present.
				hsb.reshape(in.right, in.top + ysize, xsize + hsb.size().height, hsb.size().height);
			} else {
				hsb.reshape(in.right, in.top + ysize, xsize, hsb.size().height);
			}
			hsb.setLineIncrement(xunit);
			hsb.setPageIncrement(xpage);
		} else {
			// createScrollbar stores the new bar in hsb too, so this assignment stores it a second
			// time.
			hsb = createScrollbar(Scrollbar.HORIZONTAL, xs, xbody, 0, x + junk,
					f);
			hsb.add("South", 0, f);
			Dimension d = hsb.getPreferredSize();
			hsb.reshape(in.right, in.top + ysize - d.height, xsize, d.height);
			hsb.setLineIncrement(xunit);
			hsb.setPageIncrement(xpage);
			old = 1;
			hsb.addAdjustmentListener(this);
			chunkIndex = 1;
		}
	} else {
		// With no overflow, an existing bar is detached and dropped.
		if (hsb != null) {

			hsb.removeAdjustmentListener();
			hsb.remove(f);

			hsb = null;
			old = 2;
			chunkIndex = 1;
		}
	}

	boolean addvsb;
	// Fit to width keeps an existing vertical bar only while vertScrollRange reports overflow.
	if ((vsb != null) && (fitToWidth != 0) && (fitHeight == 0)) {
                int range = 0;
		if ((range = vertScrollRange(dis_rotate, 0, 0, f.getWidth(), f.getHeight())) == 0) {
			addvsb = false;
		} else {
			addvsb = true;
		}
	} else {
		addvsb = (y > 0);
	}
	if (addvsb) {
		int yunit = y >> 4;
		if (yunit == 0)
			yunit = 2;
		int ypage = y >> 1;
		if (ypage == 0)
			ypage = 2;
		int ybody;
		if ((dis_rotate == 180) || (dis_rotate == 0)) {
			ybody = (y * dis_crop_ye) / dis_height;
		} else {
			ybody = (y * dis_crop_xe) / dis_width;
		}
		int junk = 0;
		if (bitmapLoaded) {
			ybody = 1;
			junk = 0;
		} else {
			junk = ybody;
		}
		if (vsb != null) {
			vsb.setValues(ys, ybody, 0, y + junk);
			vsb.reshape(in.right + xsize, in.top, vsb.size().width, ysize);
			vsb.setLineIncrement(yunit);
			vsb.setPageIncrement(ypage);
		} else {
			vsb = createScrollbar(Scrollbar.VERTICAL, ys, ybody, 0, y + junk,
					f);
			vsb.add("East", 0, f);
			Dimension d = vsb.getPreferredSize();
			vsb.reshape(in.right + xsize - d.width, in.top, d.width, ysize);
			vsb.setLineIncrement(yunit);
			vsb.setPageIncrement(ypage);
			old = 1;
			vsb.addAdjustmentListener(this);
			chunkIndex = 1;
		}
	} else {
		if (vsb != null) {
			vsb.removeAdjustmentListener();
			vsb.remove(f);
			vsb = null;
			old = 2;
			chunkIndex = 1;
		}
	}
	// Only a creation revalidates the container, so the new bar gets laid out.
	if (old == 1) {
		f.validate();
	}
	return old;
}

/**
* Returns how far the image overflows horizontally when it is fitted
* to the given client height.
*/
private int horzScrollRange(int dis_rotate, int x_off, int y_off, int xsizeThe, int ysizeThe) {
	// Returns the image columns left hidden when the image is fitted to client height ysizeThe.
	// Its displayed width is height*xsizeThe/ysizeThe, capped at the image width. Image 2000x1000
	// at rotation 0 in an 800x600 client gives 1000*800/600 = 1333 and returns 667. For 90 and 270
	// the axes are swapped before and after the fit.
	int x = 0;
	int y = 0;
	int xout = 0;
	int yout = 0;
	int xsize = dis_width;
	int ysize = dis_height;

	if ((dis_rotate != 90) && (dis_rotate != 270)) {
		x = xsize;
		y = ysize;
	} else {
		y = xsize;
		x = ysize;
	}
	xout = ((y * xsizeThe) / ysizeThe);
	yout = y;
	if (xout > x) {
		xout = x;
		yout = y;
	}

	int screen_width = xout;
	int screen_height = yout;

	int screen_x, screen_y;
	if ((dis_rotate != 90) && (dis_rotate != 270)) {
		screen_x = screen_width;
		screen_y = screen_height;
	} else {
		screen_x = screen_height;
		screen_y = screen_width;
	}
	if ((screen_x > xsize) || (screen_y > ysize)) {
		screen_x = xsize;
		screen_y = ysize;
	}
	return (xsize - screen_x);
}

/**
* Returns how far the image overflows vertically when it is fitted
* to the given client width.
*/
private int vertScrollRange(int dis_rotate, int x_off, int y_off, int xsizeThe, int ysizeThe) {
	// Returns the image rows left hidden when the image is fitted to client width:
	// ysizeThe*width/xsizeThe rows, capped at the image height. Image 2000x1000 in an 800x600
	// client gives 1500, which is capped to 1000, so 0 is returned.
	int x = 0;
	int y = 0;
	int xout = 0;
	int yout = 0;
	int xsize = dis_width;
	int ysize = dis_height;

	if ((dis_rotate != 90) && (dis_rotate != 270)) {
		x = xsize;
		y = ysize;
	} else {
		y = xsize;
		x = ysize;
	}
	xout = x;
	yout = ((ysizeThe * x) / xsizeThe);
	if (yout > y) {
		xout = x;
		yout = y;
	}

	int screen_width = xout;
	int screen_height = yout;

	int screen_x, screen_y;
	if ((dis_rotate != 90) && (dis_rotate != 270)) {
		screen_x = screen_width;
		screen_y = screen_height;
	} else {
		screen_x = screen_height;
		screen_y = screen_width;
	}
	if ((screen_x > xsize) || (screen_y > ysize)) {
		screen_x = xsize;
		screen_y = ysize;
	}
	return ((ysize - screen_y));
}

/**
* Creates the most appropriate type of scrollbar for the provided Container
* by using reflection on either AWTScrollbar or SwingScrollbar.
*/

private SnowScrollbar createScrollbar(int orientation, int value,
		int visibleAmount, int minimum, int maximum, Container c) {
	// Loads the scrollbar class by name: AWTScrollbar for a Panel or Frame, SwingScrollbar for any
	// other container. It then calls the (int, int, int, int, int, Container) constructor. The new
	// bar is stored in hsb or vsb by orientation; any failure is logged and null is returned.
	Class parmList[] = { Integer.TYPE, Integer.TYPE, Integer.TYPE,
			Integer.TYPE, Integer.TYPE, Container.class };
	Object argList[] = { new Integer(orientation), new Integer(value),
			new Integer(visibleAmount), new Integer(minimum),
			new Integer(maximum), c };
	try {
		Constructor ctor = null;
		Class clsScrollBar = null;
		if ((c instanceof Panel) || (c instanceof Frame)) {

			clsScrollBar = Class.forName("Snow.AWTScrollbar");
			ctor = clsScrollBar.getConstructor(parmList);
		} else {
			
			clsScrollBar = Class.forName( "Snow.SwingScrollbar");
			ctor = clsScrollBar.getConstructor(parmList);
		}

		if (orientation == Scrollbar.HORIZONTAL) {
                        hsb = (SnowScrollbar)ctor.newInstance(argList);
                        return hsb;
		}
                vsb = (SnowScrollbar)ctor.newInstance(argList);
                return vsb;
		
	} catch (Throwable t) {
		logException(t);
	}

	return null;
}

/**
*  Processes events from a scrollbar.
*  This supports the old-style event model only.
 * @param b  Container object
 * @param e event object
 * @return 0
*/
public int IMG_scroll_bitmap(Container b, Event e) {
	// Old event model: the event target must be a SnowScrollbar, or the cast throws. The scroll
	// result is dropped and 0 is returned.
	SnowScrollbar sb = (SnowScrollbar) e.target;
	scrollBitmap(b, sb);
	return 0;
}

public int IMG_scroll_bitmap(Container b, SnowScrollbar sb){
    return scrollBitmap(b,sb);
}

private int scrollBitmap(Container f, SnowScrollbar sb ) {
    // Handles a scrollbar move. The bar's value is clamped to the scroll range,
    // computeScrollOffset moves the crop and returns the screen shift, and repaint draws the
    // uncovered strip. With old_scroll on, copyArea first slides the old pixels. Returns 1 or 2
    // for a horizontal shift, 3 or 4 for a vertical one, 0 when nothing happened, or -38.
    int id = 0;
    try {	
        // clipX blocks reentry while a scroll is being handled, and it is cleared on every exit
        // below.
        if (clipX == 1) {
            return 0;
        }
        clipX = 1;

        int x = dis_width;
        int y = dis_height;
        int range = 0;
        int pos = 0;

        if (sb == hsb) {
            pos = hsb.getValue();

            if ((dis_rotate == 0) || (dis_rotate == 180))
                range = x - dis_crop_xe;
            else
                range = y - dis_crop_ye;
        } else if (sb == vsb) {
            pos = vsb.getValue();

            if ((dis_rotate == 0) || (dis_rotate == 180))
                range = y - dis_crop_ye;
            else
                range = x - dis_crop_xe;
        } else {
            clipX = 0;
            return 0;
        }

        // The position is clamped to 0 .. range-1, so with 1200 columns of overflow the largest
        // position used is 1199.
        if (pos < 0)
            pos = 0;
        else if (pos >= range) {
            pos = range - 1;
        }

        Graphics gr = f.getGraphics();
        Dimension d = f.size();
        Insets in = f.insets();
        gr.translate(in.left, in.top);
        int xsize = d.width - in.right - in.left;
        int ysize = d.height - in.top - in.bottom;
        if (vsb != null)
            xsize = xsize - vsb.size().width;
        if (hsb != null)
            ysize = ysize - hsb.size().height;

        int xs = dis_xs;
        int xe = dis_xsize;
        int ys = dis_ys;
        int ye = dis_ysize;
        int repaint = 0;
        if (sb == hsb) {
            // For the horizontal bar the position goes in as sb_vert, under computeScrollOffset's
            // parameter names; -1 marks the unused axis.
            repaint = computeScrollOffset(f, pos, -1, xsize, ysize);
            if ((repaint == 0) && (old_scroll)) {
                clipX = 0;
                gr.translate(-in.left, -in.top);
                gr.finalize();
                busy = 0;
                return 0;
            }

            // A negative shift moves the old pixels left by its size and repaints a strip at the
            // right edge, one pixel wider than the shift. A positive shift copies right and
            // repaints the left strip.
            if (repaint < 0) {
                id = 2;
                if (old_scroll) {
                    gr.copyArea(-repaint, 0, xsize + repaint, ysize,
                            repaint, 0);
                }
                repaint(gr, (f), id, xsize + repaint - 1, ys, 0 - repaint + 1, ye);
            } else {
                id = 1;

                if (old_scroll) {
                    gr.copyArea(0, 0, xsize - repaint, ysize,
                            repaint, 0);
                }
                repaint(gr, (f), id, 0, ys, repaint + 1, ye);
            }
        } else {
            repaint = computeScrollOffset(f, -1, pos, xsize, ysize);
            if ((repaint == 0) && (old_scroll)) {
                clipX = 0;
                gr.translate(-in.left, -in.top);
                gr.finalize();
                return 0;
            }

            // The same along y for vertical shifts.
            if (repaint < 0) {
                id = 4;
                if (old_scroll)
                    gr.copyArea(0, -repaint, xsize, ysize + repaint, 0,
                            repaint);
                repaint(gr, (f), id, xs, ysize + repaint - 1, xe,
                        0 - repaint + 1);
            } else {
                id = 3;

                if (old_scroll)
                    gr.copyArea(0, 0, xsize, ysize - repaint, 0,
                            repaint);
                repaint(gr, (f), id, xs, 0, xe, repaint);
            }
        }
        gr.translate(-in.left, -in.top);
        gr.finalize();
    } catch (Throwable t) {
        clipX = 0;
        logException(t);
        return -38;
    }
    clipX = 0;
    return (id);
}

/**
* Moves the crop rectangle to the new scrollbar position and returns the
* shift in screen pixels; the sub-pixel remainder is kept in 8-bit fixed point.
*/
private int computeScrollOffset(Container f, int sb_vert,
		int sb_horz, int xsize, int ysize) {
        // Example at rotation 0 with the horizontal bar: a 400-wide crop at 300 moved to 340 in an
        // 800-wide client gives ((300-340)<<8)*800/400 = -20480, a shift of -80 pixels with no
        // remainder. With a 1200-wide crop, one column gives -256*800/1200 = -170; -170>>8 is -1,
        // and 86/256 of a pixel is carried in colOffset to the next call.
        int xunit = xsize;
        int yunit = ysize;

	int x = dis_crop_xs;
	int y = dis_crop_ys;
	int out_width = dis_crop_xe;
	int out_height = dis_crop_ye;

	// For 90 and 270, the horizontal bar moves the crop's y origin and the vertical bar its x
	// origin; 90 measures y, and 270 measures x, from the far edge.
	if ((dis_rotate != 0) && (dis_rotate != 180)) {
		if (sb_vert != -1) {
			int y_above = y;
			if (dis_rotate == 90)
				y_above = dis_height - out_height - y;

			int y_new = ((((y_above - sb_vert) << 8) * xunit) / out_height)
					+ colOffset;
			// With no whole and no carried movement, the crop is left unchanged and 0 is returned.
			if (y_new == 0)
				return 0;

			if (dis_rotate == 90) {
				sb_vert = dis_height - out_height - sb_vert;
			}
			dis_crop_xs = x;
			dis_crop_ys = sb_vert;
			dis_crop_xe = out_width;
			dis_crop_ye = out_height;
			// Keeps the low 8 bits of the fixed-point shift. The arithmetic shift rounds toward
			// minus infinity, so the part kept is always 0..255.
			colOffset = y_new - ((y_new >> 8) << 8);
			return (y_new >> 8);
		}
		if (sb_horz != -1) {
			int x_above = x;
			if (dis_rotate == 270)
				x_above = dis_width - out_width - x;

			int x_new = ((((x_above - sb_horz) << 8) * yunit) / out_width)
					+ hFraction;
			if (x_new == 0)
				return 0;

			if (dis_rotate == 270) {
				sb_horz = dis_width - out_width - sb_horz;
			}
			dis_crop_xs = sb_horz;
			dis_crop_ys = y;
			dis_crop_xe = out_width;
			dis_crop_ye = out_height;
			hFraction = x_new - ((x_new >> 8) << 8);
			return (x_new >> 8);
		}
	} else {
		// At 0 and 180 the horizontal bar moves the crop's x origin, and 180 measures it from the
		// far edge.
		if (sb_vert != -1) {
			int x_above = x;
			if (dis_rotate == 180)
				x_above = dis_width - out_width - x;

			int x_new = ((((x_above - sb_vert) << 8) * xunit) / out_width)
					+ colOffset;
			if (x_new == 0)
				return 0;

			if (dis_rotate == 180) {
				sb_vert = dis_width - out_width - sb_vert - 1;
			}
			dis_crop_xs = sb_vert;
			dis_crop_ys = y;
			dis_crop_xe = out_width;
			dis_crop_ye = out_height;
			colOffset = x_new - ((x_new >> 8) << 8);
			return (x_new >> 8);
		}
		if (sb_horz != -1) {
			int y_above = y;
			if (dis_rotate == 180)
				y_above = dis_height - out_height - y;

			int y_new = ((((y_above - sb_horz) << 8) * yunit) / out_height)
					+ hFraction;
			if (y_new == 0)
				return 0;

			if (dis_rotate == 180) {
				sb_horz = dis_height - out_height - sb_horz;
			}
			dis_crop_xs = x;
			dis_crop_ys = sb_horz;
			dis_crop_xe = out_width;
			dis_crop_ye = out_height;
			hFraction = y_new - ((y_new >> 8) << 8);
			return (y_new >> 8);
		}
	}
	return 0;
}

  final int repaint(Graphics gr, Container f,int op, int x, int y, int xSize,   int ySize )   {
     // Draws the window strip x, y, xSize, ySize after a scroll. A vector band is redrawn whole by
     // the .pdf filter over the client area. For a raster band the strip is mapped back to image
     // pixels; with old_scroll it is drawn alone by narrowing the crop and destination for the
     // draw, and without it the full current crop is drawn. Crop and destination fields are
     // restored afterwards, and 0 is returned.
     int y1 = y + ySize;
     int x1 = x + xSize;

     int xSizeClient = 0;
     int ySizeClient = 0;
     Dimension d = f.size();
     Insets in = f.insets();
     xSizeClient = d.width - in.right - in.left;
     ySizeClient = d.height - in.top - in.bottom;
     if (vsb != null)
        xSizeClient = xSizeClient - vsb.size().width;
     if (hsb != null)
        ySizeClient = ySizeClient - hsb.size().height;
     if (decomp_vect) {
       dis_xs = 0;
       dis_ys = 0;
       dis_xsize = xSizeClient;
       dis_ysize = ySizeClient;
       try {
         FormatFilter filter = FilterManager.getFormatFilter(".pdf");
         if (filter instanceof VectorDisplayInterface) {
			VectorDisplayInterface vfilter =  (VectorDisplayInterface)filter;
            return vfilter.displayVector(this, gr, pdf_dpi, pdf_bits_per_pixel);
         }
         else
			return -24;
	  }    
	  catch(ClassNotFoundException e) {   
			return -24;
      }
   } 

    int x_temp = 0 ;
    int y_temp = 0;
    int out_width_temp = 0;
    int out_height_temp = 0;
    int dis_crop_xs1 = dis_crop_xs;
    int dis_crop_ys1 = dis_crop_ys;
    int dis_crop_xe1 = dis_crop_xe;
    int dis_crop_ye1 = dis_crop_ye;
    int dis_xs1 = dis_xs;
    int dis_ys1 = dis_ys;
    int dis_xsize1 = dis_xsize;
    int dis_ysize1 = dis_ysize;

    // Marks a partial paint as in progress, as after a scrollbar change.
    chunkIndex = 1;

    int width = x1 - x;
    int height = y1 - y;


    // Strip to image: a client 800 wide showing a 400-column crop, with the strip at x 720 and 81
    // wide, covers image columns from 360, 40 of them, relative to the crop origin.
    if ((dis_rotate  == 0) || (dis_rotate  == 180)) {
        x_temp = x * dis_crop_xe / xSizeClient;
        y_temp = y * dis_crop_ye / ySizeClient;
        out_width_temp = (x1 - x)* dis_crop_xe / xSizeClient;
        out_height_temp = (y1 - y)*dis_crop_ye / ySizeClient;
    }
    else {
        x_temp = y * dis_crop_xe / ySizeClient ;
        y_temp = x * dis_crop_ye / xSizeClient ;
        out_height_temp = ( x1 - x)*dis_crop_ye / xSizeClient  ;
        out_width_temp = (y1 - y)*dis_crop_xe / ySizeClient ;
    }

    // When the image does not fill the client width it is letterboxed, so the strip uses the full
    // crop width, or the full crop height when the gap is in y.
    if ((dis_rotate  == 0) || (dis_rotate  == 180)) {
        if (dis_xsize < xSizeClient) {
            x_temp = 0;
            out_width_temp = dis_crop_xe;
        }
        else if (dis_ysize < ySizeClient) {
            y_temp = 0;
            out_height_temp = dis_crop_ye;
        }
    }
    else {
        if (dis_xsize < xSizeClient) {
            y_temp = 0;
            out_height_temp = dis_crop_ye;
        }
        else if (dis_ysize < ySizeClient) {
            x_temp = 0;
            out_width_temp  = dis_crop_xe;
        }
    }

    if (old_scroll) {
        // For 180, 270 and 90, the strip's image origin is mirrored within the saved crop, one
        // pixel short of its far edge.
        if (dis_rotate  == 0) {
            IMG_set_croprect(x_temp + dis_crop_xs1,  y_temp + dis_crop_ys1,  out_width_temp, out_height_temp);
        }
        else if (dis_rotate  == 180) {
            IMG_set_croprect(dis_crop_xe1 - x_temp - out_width_temp - 1 + dis_crop_xs1, dis_crop_ye1 - y_temp - out_height_temp - 1 + dis_crop_ys1, out_width_temp, out_height_temp);
        }
        else if (dis_rotate  == 270) {
            IMG_set_croprect(dis_crop_xe1 - x_temp - out_width_temp - 1 + dis_crop_xs1, y_temp + dis_crop_ys1,  out_width_temp, out_height_temp );
        }
        else if (dis_rotate  == 90) {
            IMG_set_croprect( x_temp + dis_crop_xs1, dis_crop_ye1 - y_temp - out_height_temp - 1+ dis_crop_ys1 , out_width_temp,   out_height_temp );
        }

        dis_xs = x;
        dis_ys = y;
        dis_xsize = width;
        dis_ysize = height;

    }
    else {
        dis_crop_xs1 = dis_crop_xs;
        dis_crop_ys1 = dis_crop_ys;
        dis_crop_xe1 = dis_crop_xe;
        dis_crop_ye1 = dis_crop_ye;

        IMG_set_croprect(dis_crop_xs1, dis_crop_ys1, dis_crop_xe1,dis_crop_ye1);

        dis_xs = dis_xs1;
        dis_ys = dis_ys1;
        dis_xsize = dis_xsize1;
        dis_ysize = dis_ysize1;
    }

	// The draw status is ignored, and the saved crop and destination are put back.
	display.draw(gr, this, 0, 0);

    IMG_set_croprect(dis_crop_xs1,dis_crop_ys1,dis_crop_xe1,dis_crop_ye1);

    dis_xs = dis_xs1;
    dis_ys = dis_ys1;
    dis_xsize = dis_xsize1;
    dis_ysize = dis_ysize1;
    return 0;
   }

public void display_angle(int angle) {

	// The scrollbars are removed first, even when the angle is then rejected; the next display
	// call creates whatever the new layout needs. Only 0, 90, 180 and 270 are stored.
	if (vsb != null) {
		vsb.remove(parentContainer);
		vsb = null;
	}

	if (hsb != null) {
		hsb.remove(parentContainer);
		hsb = null;
	}

	if ((angle != 0) && (angle != 90) && (angle != 180) && (angle != 270)) {
		return;
	}
	dis_rotate = angle;

}

public int IMG_auto_crop_bitmap(int color){
    try{
       return img_proc.autoCropBitmap(this, color);
   }
   catch (Throwable t){
       logException(t);
       return -38;
   }
}
public int IMG_auto_orient(int params[]){
    try{
       return img_proc.autoOrient(this, params); 
   } catch (Throwable t){
       logException(t);
       return -38;
   }    
}

    // ---- from Snowbnd.5.java ----
// rotation in degrees
	int bitPos;
	int rowb_size;  				// size in bytes of one row of dis_dib
	/**
	 * Copy of biClrUsed that initFromDib keeps when its 0x1000 bit is set, with clrUsedFlag
	 * raised.
	 */
	int clrUsedCount;
// width to scale to, 0 for none
// height to scale to, 0 for none
// x of the crop rectangle
// y of the crop rectangle
	int copyX;         // source width, or crop width
	int copyY;         // source height, or crop height
	int copyWidth;     // bit count of the source image
// reduced bit count requested (8, 4 or 1), 0 for none
	int paintMode;     // 1 repaints the container while rows arrive
	/**
	 * Scratch array handed to SnbdUtil.encodeRuns. writeRow and bufferTiledRow allocate it on
	 * first use, and decompressByType drops it after each decode.
	 */
	int cachedRows[]; 
	/**
	 * Holds one scaled output row for the scaling path of writeRow, or a band of tile rows in
	 * bufferTiledRow.
	 */
	byte rowBuf1[];    

	/**
	 * Stores the crop as given, without the clamping of set_croprect; xe and ye are the width and
	 * height.
	 */
	public void IMG_set_croprect(int xs, int ys, int xe, int ye)
	{
		dis_crop_xs = xs;
		dis_crop_ys = ys;
		dis_crop_xe = xe;
		dis_crop_ye = ye;
	}

	// a PDF page: the bitmap set up as by initFromDib, drawn as vectors from the document
	int initFromDib(Dib dib)
	{
	    // Sets this band up to receive rows of the image that dib describes. A failed license
	    // check gives -19, and a zero or negative width, height or bit count gives -3; both return
	    // before any field changes.
	    if( checkLicense() < 0 ) 
		return(-19);

	    if ( dib.header.biWidth<=0 || dib.header.biHeight<=0 || dib.header.biBitCount<=0 ) 
		return(-3);
	    cachedRow = -1;  // no cached row yet
	    auxCounter = 0;
	    bitPos  = 0;
	    gamma = 0;
	    brightness2 = 0;
	    contrast = 0;


	    // The 0x1000 bit of biClrUsed is kept aside in clrUsedCount, with clrUsedFlag set.
	    if( (dib.header.biClrUsed &  0x1000) != 0 ) {
	    	clrUsedCount = dib.header.biClrUsed;
	    	clrUsedFlag = 1;
		}
	     
	    int new_bitcount = dib.header.biBitCount;   // resulting bpp
		int num_cols,       // number of columns for output image 
		    num_rows;       // number of rows for output image
	    
	    // A requested reduction applies only when it lowers the depth: 8 from 24 or more, 4 from 8
	    // or more, 1 from 4 or more. A 24-bit source asked for 4 gets 4; a 1-bit source asked for
	    // 1 keeps 1, and clipHeight is cleared.
	    if ( clipHeight!=0 ) {
		new_bitcount = ((clipHeight==8 && dib.header.biBitCount>=24)||
				(clipHeight==4 && dib.header.biBitCount>=8) ||
				(clipHeight==1 && dib.header.biBitCount>=4)) ? clipHeight : dib.header.biBitCount;
		if (new_bitcount == dib.header.biBitCount)
			clipHeight = 0;
	    }
	    num_cols = dib.header.biWidth;         // number of columns for output image 
	    num_rows = dib.header.biHeight;        // number of rows for output image
	    copyWidth = dib.header.biBitCount;     // keep original bpix      
	    copyX = dib.header.biWidth;      // whole image
	    copyY = dib.header.biHeight;     //
	    // Scaling during load needs both target sizes and a source of at least 8 bits per pixel.
	    // With alias on, sums go into accumBuf, three ints per column, and 8-bit input is stored
	    // as 24-bit.
	    if (bitDepth!=0 && colorCount!=0 && dib.header.biBitCount>=8) {
		if ( alias!=0 ) {
			accumBuf = new int[num_cols*3];	/* allocate the accumBuf array */
			for (int i=0;i<(num_cols)*3;i++)
	    		accumBuf[i] = 0;
			if (dib.header.biBitCount==8) new_bitcount = 24;
		}
		rowBuf1 = new byte[SnbdUtil.bytesPerRow(num_cols,new_bitcount)];	/* one row of scaled data */
	    	SnbdUtil.clearBytes(rowBuf1,0,SnbdUtil.bytesPerRow(num_cols,new_bitcount));    
		// Targets no smaller than the source in both directions turn scaling off by resetting them
		// to the source size; otherwise the targets become the output size. Source 1000x800 with
		// targets 500x1000 gives output 500x1000.
		if ( (bitDepth >= dib.header.biWidth) && (colorCount >= dib.header.biHeight) ) {
			bitDepth = dib.header.biWidth;     // no upscaling
			colorCount = dib.header.biHeight;
	    }
		else {
			num_cols = bitDepth;
			num_rows = colorCount;
		}
		// The decompression rectangle is clipped to the image; when it is set, it becomes the
		// scaling source size in copyX and copyY.
		if (dataLength + cropWidth > dib.header.biWidth)
			cropWidth = dib.header.biWidth - dataLength;
		if (decompRectY + cropHeight > dib.header.biHeight)
			cropHeight = dib.header.biHeight - decompRectY;
		if (decompRectSet()) {
			copyX = cropWidth;
			copyY = cropHeight;
		}
	}
	else if (decompRectSet()) {
		// Without scaling, the rectangle alone sets the output size, clipped to the image: left
		// 900 with width 300 on 1000 columns gives 100.
		if (dataLength + cropWidth < dib.header.biWidth)
			num_cols = cropWidth;
		else
			num_cols = dib.header.biWidth - dataLength;
		if (decompRectY + cropHeight < dib.header.biHeight)
			num_rows = cropHeight;
		else
			num_rows = dib.header.biHeight - decompRectY;
	}	
	if ( dib.header.biBitCount==1 ) 
	{
	    	/* 1-bit image, kept as runs per row */
        	int newsize;
	    	isDirect = true;
		// The run table has max(rows, columns) + 200 + half of that entries, all null until rows
		// are stored, so a 1700x2200 image gives 3500.
		if ( num_rows>num_cols ) newsize=num_rows+200+num_rows/2;
		else newsize=num_cols+200+num_cols/2;
		dis_runs_ptrs = new int[newsize][];
		if (dis_runs_ptrs == null)
	    		{ return(-1); }
		for (int k=0;k<newsize;k++) dis_runs_ptrs[k]=null;
		} 
	    	else { isDirect=false;dis_runs_ptrs=null; }
		// rowb_size is the stored row length for the output width and depth, and every bottom-up
		// offset uses it.
		rowb_size = SnbdUtil.bytesPerRow(num_cols,new_bitcount);
		// The row count is rounded up to a multiple of 4 for the buffer size, so 2201 becomes
		// 2204. For run images this size only goes into dataSize, multiplied by 8 under 1000
		// columns and divided by 4 otherwise.
		int nrows2=num_rows;
		while( (nrows2&3)!=0 ) nrows2++;
	    	int imu=rowb_size*nrows2;
	    if( isDirect ) {
		if ( num_cols<1000 ) imu=imu*8;
		else imu=imu/4;
	    }
	    dis_width = num_cols;
	    dis_height = num_rows;
	    dis_crop_xe = dis_width;
	    dis_crop_ye = dis_height;
	    dataSize = imu;

	    dis_dib = new Dib();
	    dis_dib.header = new Dib_Head();
		dis_dib.header.biSize = dib.header.biSize;
		dis_dib.header.biPlanes = dib.header.biPlanes;
		dis_dib.header.biCompression = dib.header.biCompression;
		dis_dib.header.biXPelsPerMeter = dib.header.biXPelsPerMeter;
		dis_dib.header.biYPelsPerMeter = dib.header.biYPelsPerMeter;
		dis_dib.header.biClrUsed = dib.header.biClrUsed;
		dis_dib.header.biClrImportant = dib.header.biClrImportant;
	    // With auxLevel 1 (header only), sizes and bit count are set and -18 is returned before
	    // any buffer is allocated; IMGLOW_get_fileinfo counts that -18 as success.
	    if ( auxLevel==1 )
	    {
	    	dis_runs_ptrs=null;
		dis_width = dib.header.biWidth;
		dis_height = dib.header.biHeight;
		dis_dib.header.biBitCount  = (short) new_bitcount;
		return(-18);
	    }
	    
	    // The palette entries are the source dib's own Rgbquad objects, not copies, so both dibs
	    // share them.
	    if ( dib.header.biBitCount<24 ) /* 1,4,8,16 bpp */
		{
	    		int psize;
	    		if ( dib.header.biBitCount==16 )
				psize=256;
		else
		    psize=1<<dib.header.biBitCount;	/* 2->4, 4->16, 8->256 */
		dis_dib.pRgb = new Rgbquad [psize];
		for (int i=0;i<psize;i++)
				{
					dis_dib.pRgb[i] = new Rgbquad();
					dis_dib.pRgb[i] = dib.pRgb[i];
				}
	    }
	    if ( dib.header.biBitCount==1 )
	    {
	    }
	    else 
		{
			if ( dis_dib!=null ) dis_dib.dib_ptr=null;
			try {
				// Packed rows get imu bytes plus 0x4000 bytes of slack, and only the first imu
				// bytes are cleared. Running out of memory gives -1.
				dis_dib.dib_ptr = new byte[imu+0x4000];
				}
			catch (Throwable t) {
				dis_dib.dib_ptr = null;
				}
			if ( dis_dib.dib_ptr==null ) return(-1);
			SnbdUtil.clearBytes(dis_dib.dib_ptr,0,imu);
		}
	    dis_dib.header.biBitCount = (short) new_bitcount;
	    dis_dib.header.biWidth = num_cols;
	    dis_dib.header.biHeight = num_rows;
	    dis_dib.header.biSizeImage = num_rows * SnbdUtil.bytesPerRow(num_cols,new_bitcount);
	    
	    // biCompression 99 marks a run image in dis_dib's header.
	    if ( isDirect ) dis_dib.header.biCompression  = 99;

	    if ( clipHeight!=0 )
	    {
	    	// A reduced depth gets a preset palette: '332' for 8 bits, 'dither' for 4 and 'tiff'
	    	// for 1.
	    	if (new_bitcount==8) SnbdUtil.setPalette(dis_dib,"332");
	    	else if (new_bitcount==4) SnbdUtil.setPalette(dis_dib,"dither");
	    	else SnbdUtil.setPalette(dis_dib,"tiff");
	    }

	    // Starting value of onRowDone's progressive repaint counter.
	    regionHeight = 10;

		return(0);
	}

	int initWithPixels(Dib dib, byte dbuf[])
	{
	    // Attaches a caller's pixel buffer instead of allocating one, and refuses with -1 when a
	    // depth reduction, load scaling or a decompression rectangle is set. The array is used as
	    // is, not copied, so later changes on either side are shared. A 1-bit dib gets neither
	    // buffer nor run table here.
	    if ( clipHeight!=0 ) return(-1);
	    if ( bitDepth!=0 && colorCount!=0 && dib.header.biBitCount>=8 ) return(-1);
		if ( decompRectSet() ) return(-1);
	    if( checkLicense() < 0 ) 
		return(-19);

	    if ( dib.header.biWidth<=0 || dib.header.biHeight<=0 || dib.header.biBitCount<=0 ) 
		return(-3);
	    cachedRow = -1;  // no cached row yet
	    auxCounter = 0;
	    bitPos  = 0;
	    gamma = 0;
	    brightness2 = 0;
	    contrast = 0;
	    int new_bitcount = dib.header.biBitCount;   // resulting bpp
		int num_cols,       // number of columns for output image 
		    num_rows;       // number of rows for output image
	    num_cols = dib.header.biWidth;         // number of columns for output image 
	    num_rows = dib.header.biHeight;        // number of rows for output image
	    dis_width = num_cols;
	    dis_height = num_rows;
	    copyWidth = dib.header.biBitCount;     // keep original bpix      
	    copyX = dib.header.biWidth;      // whole image
	    copyY = dib.header.biHeight;     //
	isDirect=false;dis_runs_ptrs=null;
	rowb_size = SnbdUtil.bytesPerRow(num_cols,new_bitcount);
		int nrows2=num_rows;
		while( (nrows2&3)!=0 ) nrows2++;
	    	int imu=rowb_size*nrows2;
	    dis_crop_xe = dis_width;
	    dis_crop_ye = dis_height;
	    dataSize = imu;

	    dis_dib = new Dib();
	    dis_dib.header = new Dib_Head();
		dis_dib.header.biSize = dib.header.biSize;
		dis_dib.header.biPlanes = dib.header.biPlanes;
		dis_dib.header.biCompression = dib.header.biCompression;
		dis_dib.header.biXPelsPerMeter = dib.header.biXPelsPerMeter;
		dis_dib.header.biYPelsPerMeter = dib.header.biYPelsPerMeter;
		dis_dib.header.biClrUsed = dib.header.biClrUsed;
		dis_dib.header.biClrImportant = dib.header.biClrImportant;
	    if ( auxLevel==1 )
	    {
	    	dis_runs_ptrs=null;
		dis_width = dib.header.biWidth;
		dis_height = dib.header.biHeight;
		dis_dib.header.biBitCount  = (short) new_bitcount;
		return(-18);
	    }
	    
	    if ( dib.header.biBitCount<24 ) /* 1,4,8,16 bpp */
		{
	    		int psize;
	    		if ( dib.header.biBitCount==16 )
				psize=256;
		else
		    psize=1<<dib.header.biBitCount;	/* 2->4, 4->16, 8->256 */
		dis_dib.pRgb = new Rgbquad [psize];
		for (int i=0;i<psize;i++)
				{
					dis_dib.pRgb[i] = new Rgbquad();
					dis_dib.pRgb[i] = dib.pRgb[i];
				}
	    }
	    if ( dib.header.biBitCount==1 )
	    {
	    }
	    else 
		{
			if ( dis_dib!=null ) dis_dib.dib_ptr=null;
		dis_dib.dib_ptr=dbuf;    // use the caller's pixel buffer
		}
	    dis_dib.header.biBitCount = (short) new_bitcount;
	    dis_dib.header.biWidth = num_cols;
	    dis_dib.header.biHeight = num_rows;
	    dis_dib.header.biSizeImage = num_rows * SnbdUtil.bytesPerRow(num_cols,new_bitcount);
	    
	    if ( isDirect ) dis_dib.header.biCompression  = 99;

	    regionHeight = 10;

		return(0);
	}

	int initRotated(Dib dib, SerialBox ebox)
	{
	    // Sets up a vector page from dib and its document ebox. Sizes and palette come from dib,
	    // but no pixel buffer is made, so validateDib accepts the band only while decomp_vect is
	    // set. auxLevel 1 gives -1 here.
	    if( checkLicense() < 0 ) 
		return(-19);

	    if ( dib.header.biWidth<=0 || dib.header.biHeight<=0 || dib.header.biBitCount<=0 ) 
		return(-3);
	cloneTarget=ebox;
	    cachedRow = -1;  // no cached row yet
	    auxCounter = 0;
	    bitPos  = 0;
	    gamma = 0;
	    brightness2 = 0;
	    contrast = 0;
	isDirect=false;dis_runs_ptrs=null;
	int rowb_size = SnbdUtil.bytesPerRow(dib.header.biWidth,dib.header.biBitCount);
	    dis_width = dib.header.biWidth;
	    dis_height = dib.header.biHeight;
	this.rowb_size = rowb_size;
	    dis_crop_xe = dis_width;
	    dis_crop_ye = dis_height;

	    dis_dib = new Dib();
		// The rotation comes from ebox.boxId with a negative value turned positive, so -90 becomes
		// 270, which is also written back to the box.
		if ( ebox.boxId<0 ) dis_rotate=360+ebox.boxId;
		else dis_rotate=ebox.boxId;
		ebox.boxId=dis_rotate;

	    dis_dib.header = new Dib_Head();
		dis_dib.header.biSize = dib.header.biSize;
		dis_dib.header.biPlanes = dib.header.biPlanes;
		dis_dib.header.biCompression = dib.header.biCompression;
		dis_dib.header.biXPelsPerMeter = dib.header.biXPelsPerMeter;
		dis_dib.header.biYPelsPerMeter = dib.header.biYPelsPerMeter;
		dis_dib.header.biClrUsed = dib.header.biClrUsed;
		dis_dib.header.biClrImportant = dib.header.biClrImportant;
	    if ( auxLevel==1 )
	    {
	    	dis_runs_ptrs=null;
		dis_width = dib.header.biWidth;
		dis_height = dib.header.biHeight;
		dis_dib.header.biBitCount  = dib.header.biBitCount;
		return(-1);
	    }
	    
	    if ( dib.header.biBitCount<24 ) /* 1,4,8,16 bpp */
		{
	    		int psize;
	    		if ( dib.header.biBitCount==16 )
				psize=256;
		else
		    psize=1<<dib.header.biBitCount;	/* 2->4, 4->16, 8->256 */
		dis_dib.pRgb = new Rgbquad [psize];
		for (int i=0;i<psize;i++)
				{
					dis_dib.pRgb[i] = new Rgbquad();
					dis_dib.pRgb[i] = dib.pRgb[i];
				}
	    }
		dis_dib.dib_ptr = null;
	    dis_dib.header.biBitCount = dib.header.biBitCount;
	    dis_dib.header.biWidth = dib.header.biWidth;
	    dis_dib.header.biHeight = dib.header.biHeight;
	    dis_dib.header.biSizeImage = dib.header.biHeight * SnbdUtil.bytesPerRow(dib.header.biWidth,dib.header.biBitCount);
	    dataSize = dis_dib.header.biSizeImage;

	    regionHeight = 10;

		return(0);
	}

	void copyRow(byte src[], byte dest[],int row, int rowb_size)
        {
	    // Reads the row at row*rowb_size from the start of src, with no bottom-up flip. A null
	    // source does nothing.
	    if ( src==null ) return;
	    System.arraycopy(src, row*rowb_size, dest, 0, rowb_size);
        }

	void copyRowOffset(byte src[], byte dest[], int offset,int row, int rowb_size)
        {
	    if ( src==null ) return;
	    System.arraycopy(src, row * rowb_size, dest, offset, rowb_size);
        }

	int copyRowTo(byte src[], byte dest[],int row, int rowb_size, int doffset)
        {
	    return( putRow(src,0, dest, row, rowb_size, doffset));
        }

	int putRow(byte src[], int soffset, byte dest[], int row, int rowb_size, int doffset)
        {
	    // Writes rowb_size bytes at row*rowb_size in dest; an index or size error is caught and
	    // returned as -38.
	    try {
		System.arraycopy(src, soffset, dest, row*rowb_size, rowb_size);
		return(0);
	    }
	    catch (Throwable t) {
		return(-38);
	    }
        }

	int writeRow(byte row_data[], // row pixel data
				  int row,         // row number in the source image
				  int stride_row)      // length of row pixel data in bytes
	{
		// Stores one decoded source row. A run image is optionally cut to the decompression
		// rectangle and then encoded into runs. A packed image without scaling or rectangle is
		// copied to its bottom-up position. Otherwise rows outside the rectangle are skipped, and
		// each row is scaled horizontally by sampling or averaging and mapped to an output row.
		// Returns 0 or a negative code, with -18 for a row below the rectangle.
		int ret = 0;
		short bpix = dis_dib.header.biBitCount;
		byte scrap[];
		if( isDirect )
	    {
	    	if( decompRectSet() )
		    {
			// the rows of the decompression rectangle, their bits moved to its left edge
			if( row < decompRectY ) { return(0); }
			else if (row >= decompRectY + dis_height) { return(-18); }
			scrap = new byte[SnbdUtil.bytesPerRow(dis_width, 1)];
			// Moves the rectangle's left edge to bit 0: with dataLength 5, output pixel 0 reads
			// source bit 5, which is mask 0x04 of byte 0.
			for( int x=0; x<dis_width; x++ )
				if( (row_data[(x+dataLength)>>3] & (0x80>>((x+dataLength)&7))) != 0 )
					scrap[x>>3] |= (byte)(0x80>>(x&7));
			row_data = scrap;
			row -= decompRectY;
		}
			// The encoder's scratch array is made once per decode and sized from the width.
			if( cachedRows == null )
			    cachedRows = new int[dis_width*3+100];
			if((ret = SnbdUtil.encodeRuns(row_data, this, row,
					dis_dib.header.biWidth, cachedRows)) < 0 )
				return(ret);
	    	}
	    	else if ( (bitDepth==0 && colorCount==0) &&
					  !decompRectSet() )
        {
            // Bottom-up placement: with dis_height 100, row 0 lands at offset 99 * rowb_size.
            System.arraycopy(row_data,0,dis_dib.dib_ptr,
						     (dis_height-row-1)*rowb_size,stride_row);
        }
	    	else
			{
	    	int neww = ((cropWidth==0) ? copyX : cropWidth);
	    	int newh = ((cropHeight==0) ? copyY : cropHeight);
	    	// pixel_size is 0 for depths under 8.
	    	int pixel_size = bpix / 8;   // bytes per pixel
	    	int rm;   // 16.16 step through the source row
	    	// rm is source columns per output column in 16.16, so 1000 source columns to 500 gives
	    	// 2 << 16 = 131072.
	    	if ( !decompRectSet() )
	        	rm = (copyX<<16)/bitDepth;
	    	else
	    	{
	        if( bitDepth!=0 )
	            rm = (neww<<16)/bitDepth;
	        else
	            rm = (neww<<16)/copyX;
	        // Rows above the rectangle are ignored, rows below it stop the decode with -18, and
	        // the others are renumbered from its top.
	        int row1 = row - decompRectY;
	        if( row < decompRectY ) { return(0); }
	        else if (row >= decompRectY + newh) { return(-18); }
	        row = row1;
	    	}
	    	if( colorCount!=0 )
	    	{
				// When averaging, the row is added into accumBuf before the vertical mapping;
				// 8-bit rows are first expanded to blue, green, red.
				if ( alias!=0 && copyWidth==24 )
		    			display.accumulateRow(bitDepth,row_data,0,accumBuf,
				      rm,neww, pixel_size, pixel_size, dataLength);
	    		else if ( alias!=0 && copyWidth==8 )
	    			{
	    			// expand palette indices to BGR before accumulating
	    			scrap = new byte[3*copyX + 100];
					int osrc = dataLength , odst3 = 3*dataLength;
		    		while (osrc < copyX + dataLength) {
		    			int tmp=(int)row_data[osrc]&0xff;
		        		scrap[odst3] = dis_dib.pRgb[tmp].rgbBlue;
		        		scrap[odst3+1] = dis_dib.pRgb[tmp].rgbGreen;
		        		scrap[odst3+2] =  dis_dib.pRgb[tmp].rgbRed;
		        		odst3 += 3; osrc++;
 	    			}
	    		display.accumulateRow(bitDepth,scrap,0,accumBuf,
				      rm,neww,pixel_size,pixel_size,dataLength);
	    		}
	        // Vertical mapping: with copyY 1000 and colorCount 500, source rows 0 and 1 both map
	        // to output row 0. The second returns here because cachedRow already holds 0, and its
	        // sums stay in accumBuf for the next output row.
	        row = colorCount * row / copyY;
	        auxCounter++;
	        if( row == cachedRow )
				return (0);   // row already written
	    	}
	    	cachedRow = row;

	    	if( bitDepth!=0 )
		{
	    	if( alias!=0 && dis_dib.header.biBitCount!=16 )
	    		{
	    		// Each sum is divided by the rows accumulated times ceil(neww / bitDepth), so 1000
	    		// columns to 500 over two rows divides by 2 * 2 = 4. Afterwards accumBuf is
	    		// cleared and the row count reset.
	    		int ddf = (int)((long)(neww + (bitDepth -1))/bitDepth);
	    		int ctr2;
		    		if (auxCounter<1) auxCounter=1;
		    		if (ddf<1) ddf=1;
		    		ctr2 = auxCounter * ddf;
		        int dst = (dis_height - row - 1) * rowb_size;
		        for(int k=0, dd=0;k<dis_width*pixel_size;k+=pixel_size, dd+=pixel_size)
			    	{
			    	dis_dib.dib_ptr[dst+dd] = (byte) (accumBuf[k]/ctr2);
			        dis_dib.dib_ptr[dst+dd+1] = (byte) (accumBuf[k+1]/ctr2);
			        dis_dib.dib_ptr[dst+dd+2] = (byte) (accumBuf[k+2]/ctr2);
			    	}
	              for(int k=0;k<dis_width*pixel_size;k++)
	                	accumBuf[k] = 0;   // clean it for new loop
		       auxCounter = 0;
		       }
	    	else
	    	{
	    		// Sampling path: img_proc scales the row into rowBuf1, starting at dataLength in
	    		// 16.16, and the result is copied to its bottom-up position.
	    		if( dis_dib.header.biBitCount==24 )
				img_proc.scaleRow24(row_data,dataLength<<16,rowBuf1,rm,dis_width);
	    	else if( dis_dib.header.biBitCount==16 )
				img_proc.scaleRow16(row_data,rowBuf1,rm,dis_width);
	    	else
				img_proc.scaleRowIndexed(row_data,dataLength<<16,rowBuf1,rm,dis_width);
			System.arraycopy(rowBuf1,0,dis_dib.dib_ptr,
			                 (dis_height-row-1)*rowb_size,rowb_size);
	    	}
		}
	    	else
	    	{
				// Rectangle without scaling: the copy starts at the rectangle's left column,
				// dataLength times bytes per pixel, so 10 columns of 24-bit start at byte 30.
				System.arraycopy(row_data,dataLength*(bpix/8),dis_dib.dib_ptr,
					 (dis_height-row-1)*rowb_size,rowb_size);
	    	}
			}   // end else
		// Progressive display during the on-the-fly loads.
		if( paintMode == 1 )
	    	onRowDone(row);
		return(0);
	}


	void onRowDone( int row )
	{
		// if required, paints
		Graphics g;
		Dimension r;

		// Row 0 clears the client area to the background. After that, the whole window is redrawn
		// every dis_height/8 rows, every 100 rows for an 800-row image, counting from the value 10
		// that init leaves in regionHeight. parentContainer must be set, as the on-the-fly loaders
		// do.
		regionHeight++;
		if ( row==0 )
		{
			g = parentContainer.getGraphics();
			r = parentContainer.size();
			Insets ins = parentContainer.insets();
			r.width -= (ins.right+ins.left);r.height -= (ins.top+ins.bottom);
			g.setColor(parentContainer.getBackground());
			g.fillRect(0, 0, r.width, r.height);
			g.setColor(parentContainer.getForeground());
			g.finalize();
			return;
		}
		if ( regionHeight >= (dis_height/8) )
		{
		g = parentContainer.getGraphics();

		Insets ins = parentContainer.insets();
		g.translate(ins.left,ins.top);
		r = parentContainer.size();
		r.width -= (ins.right+ins.left);r.height -= (ins.top+ins.bottom);
		IMG_display_bitmap_aspect(g, parentContainer, 0, 0, r.width, r.height, 0);
		g.finalize();
		g = null;
		regionHeight = 0;
		}
	}

	int storeRuns(int runs[], int row, int nruns)
	{
	// Keeps a row's run list in a new array of nruns + 3 ints holding the first nruns values.
	// Running out of memory gives -1. The row index must lie inside the table that initFromDib
	// made.
	try {
	dis_runs_ptrs[row]=new int [nruns+3];
	}
	catch (Throwable t) {dis_runs_ptrs[row]=null;}
	if ( dis_runs_ptrs[row]==null ) return(-1);
	System.arraycopy(runs,0,dis_runs_ptrs[row],0,nruns);
	if ( paintMode==1 )
		onRowDone(row);
	return(0);
	}

	int bufferTiledRow(int rowData[], int row, int buf_did_reset, int xsize, int ysize)
	{
		// Collects 1-bit tile rows into full image rows. Tiles are xsize by ysize, with to_size
		// tiles across, and row counts tile rows in decode order, one tile after another. Each
		// tile row is expanded into rowBuf1 at its tile column; once a full band of tiles is in,
		// its ysize rows are run-encoded into the image. rowBuf1 is allocated at row 0, so
		// decoding must start there.
		int to_size,rem,omit_row,maxx_size;
		int tmp;
		// Example: width 1000 and 256-pixel tiles give to_size 4. Row 300 is in tile 1, which is
		// tile column 1, at tile row 44, so it is written at byte 1*32 + 44 * maxx_size.
		to_size = ( (dis_width+xsize-1) / xsize );
		rem = row / ysize;   // numbered by tile
		omit_row = rem%to_size ;
		if ( row==0 ) rowBuf1 = new byte [ xsize*to_size * ysize ];
		maxx_size = SnbdUtil.bytesPerRow( xsize * to_size, 1 );
			// calculate offset of first byte in output row buffer
		tmp = omit_row * (xsize/8) + (row%ysize)*
				maxx_size;
		SnbdUtil.runsToBits( xsize, rowData, rowBuf1, tmp );
		// After ysize * to_size rows, 1024 in the example, a band is complete. Its first image row
		// is (row / ysize / to_size) * ysize, and the last band is cut at dis_height.
		if ( (row+1)%( ysize*to_size )==0 )	// a full band of tiles is buffered
		{
	    	if ( cachedRows==null ) cachedRows = new int[dis_width*3];
	    	byte scrap[] = new byte[maxx_size + 10];
			int tto_row = row/ysize;
			tto_row = (tto_row/to_size) * ysize;
			if ( (tto_row+ysize)>dis_height ) ysize = dis_height - tto_row;
			int stmp;
			for( int r=0; r < ysize; r++ )
			{
				stmp = r*maxx_size;
					// get appropriate row buffer
				System.arraycopy(rowBuf1, stmp, scrap, 0, maxx_size);
				SnbdUtil.encodeRuns(scrap,this, tto_row++, dis_dib.header.biWidth,
					cachedRows);
			}
			// The buffer is dropped after the last image row.
			scrap = null; if ( tto_row>=dis_height ) rowBuf1=null;
		}
		return(0);
	}

    // ---- from Snowbnd.6.java ----
	int				bitOffset;
	int				compressionType;
	int				tempX;
	int				brightness;

	/**
	 * Returns 0 when the chosen decoder reports any non-negative status, or -18 while a
	 * decompression rectangle is set (the row writer's signal that the rows below it are not
	 * wanted), and passes another negative status through unchanged. Any Throwable is logged and
	 * turned into -38.
	 */
	int decompressByType(ByteStream source, int offset, int option, Snowbnd band)
	{
		int status;

		// Warnings from any earlier decode are cleared first.
		band.reset_warnings();
		try
		{
			String ext = "          ";
			source.seekSafe(offset, 0);

			ext = detectFileExtension(source, offset);

			// A nonzero option is accepted only for the formats listed, and others give -11. The
			// decoder then receives it in place of the offset with the top bit set, so option 200
			// becomes 0x800000C8.
			if( 0 != option )
			{
				if( !ext.equals(".tif") && !ext.equals(".ica") && !ext.equals(".pdf") && !ext.equals(".mca") && !ext.equals(".lnd") && !ext.equals(".txt") &&
						!ext.equals(".gif") && !ext.equals(".pcl") && !ext.equals(".htm") && !ext.equals(".doc") && !ext.equals(".dcx") && !ext.equals(".xls") &&
						!ext.equals(".rtf") && !ext.equals(".msg") && !ext.equals(".ppt") )
				{
					if( !ext.equals(".docx") && !ext.equals(".xlsx") && !ext.equals(".pptx") && !ext.equals(".ooxml") && !ext.equals(".odt") && !ext.equals(".ods") && !ext.equals(".odf") && !ext.equals(".odp") )
						return -11;
				}

				source.seekSafe(offset, 0);
				offset = 0x80000000 | option;
			}

			imageOrientation = 0;

			// The first match wins. An extension with no branch here, the ten-space result of an
			// unreadable source included, goes to decompressWithFilter.
			if( ext.equals(".tif") )
			{
				status = tiff.decodeTiff(offset, band, source);
				if( status >= 0 )imageOrientation = status;
			}
			else if( ext.equals(".bmp") )
				status = bmp.decodeImage(offset, band, source);
			else if( ext.equals(".wmf") && SnbdE12.isEnabled() )
				status = SnbRenderer.renderToDib(offset, band, source);
			else if( ext.equals(".jbg") && SnbdE12.isEnabled() )
				status = tiff_jbg.decodeImage(offset, band, source);
			else if( ext.equals(".jb2") )
				status = jbig2.decodeSegment(offset, band, source);
			else if( ext.equals(".fnt") )
				status = filenet.readHeaderRecord(offset, band, source);
			else if( ext.equals(".pcx") )
				status = pcx.readPcx(offset, band, source);
			else if( ext.equals(".dcx") )
				status = pcx.readPcxChecked(offset, band, source);
			else if( ext.equals(".tga") )
				status = targa.decodeImage(offset, band, source);
			else if( ext.equals(".jpg") )
				status = jpeg.decodeImage(offset, band, source);
			else if( ext.equals(".cal") )
			{
				status = cals.readCal(offset, band, source);
				if( status >= 0 )imageOrientation = cals.getRotation();
			}
			else if( ext.equals(".eps") )
				status = eps.decodeImage(offset, band, source);
			else if( ext.equals(".png") )
				status = png.decodeImage(offset, band, source);
			else if( ext.equals(".gif") )
				status = gif.decodeImage(offset, band, source);
			else if( ext.equals(".imt") )
				status = imnet.decodeImage(offset, band, source);
			else if( ext.equals(".txt") )
				status = ascii.convertStream(offset, band, source);
			else if( ext.equals(".dcm") && SnbdE12.isEnabled() )
				status = dicom.decodeImage(offset, band, source);
			else if( ext.equals(".jed") && SnbdE12.isEnabled() )
				status = jedmics.decodeCcittPage(offset, band, source);
			else
				status = decompressWithFilter(ext, offset, band, source);

			// Only a PDF decode keeps decomp_vect as the decoder set it.
			if( !ext.equals(".pdf") )
			{
				decomp_vect = false;
			}
			cachedRows = null;
			Object obj = null;
			if( status >= 0 || status == -18 && band.decompRectSet() )
				return 0;
			else
				return status;
		}
		catch( Throwable error )
		{
			logException(error);
			return -38;
		}
	}

	private String detectFileExtension(ByteStream source, int offset)
	{
		// Reads up to 150 leading bytes and returns the first matching extension in a fixed order.
		// Each test except JPEG 2000 is gated by its Defines.g_auto_detect flag. The buffer is
		// prefilled with spaces, so a short file compares against spaces past its end. The source
		// is sought back to offset before returning.
		String ext = "          ";
		byte[] buf = new byte[150];
		for( int i = 0; i < 150; i++ )
			buf[i] = ' ';

		// Any nonzero UTF-8 setting makes every input plain text.
		if( outputChannels != 0 )
			return ".txt";
		// When nothing is read, the ten-space placeholder is returned and the position is not
		// reset.
		if( source.readBytesSafe(buf, 0, 150) == 0 )
			return ext;

		// Order matters where tests overlap: isMca's last test is the one isIca makes, so ICA is
		// reported, and isPlainText runs only after the binary formats.
		if( Defines.g_auto_detect[ 1] && isBmp(buf) )      ext = ".bmp";
		else if( Defines.g_auto_detect[ 0] && isTif(buf) )      ext = ".tif";
		else if( isJ2k(buf) )                              ext = ".j2k";
		else if( Defines.g_auto_detect[13] && isJpg(buf) )      ext = ".jpg";
		else if( Defines.g_auto_detect[18] && isCal(buf) )      ext = ".cal";
		else if( Defines.g_auto_detect[14] && isEps(buf) )      ext = ".eps";
		else if( Defines.g_auto_detect[ 4] && isGif(buf) )      ext = ".gif";
		else if( Defines.g_auto_detect[43] && isPng(buf) )      ext = ".png";
		else if( Defines.g_auto_detect[24] && isIca(buf) )      ext = ".ica";
		else if( Defines.g_auto_detect[49] && isMca(buf) )      ext = ".mca";
		else if( Defines.g_auto_detect[56] && isJed(buf) )      ext = ".jed";
		else if( Defines.g_auto_detect[42] && isImt(buf) )      ext = ".imt";
		else if( Defines.g_auto_detect[78] && isFnt(buf) )      ext = ".fnt";
		else if( Defines.g_auto_detect[86] && isOle2Compound(buf) ) ext = office.detectExtension(source);
		else if( Defines.g_auto_detect[87] && isRtf(buf) )      ext = ".rtf";
		else if( Defines.g_auto_detect[ 6] && isWmf(buf) )      ext = ".wmf";
		else if( Defines.g_auto_detect[55] && isDcm(buf) )      ext = ".dcm";
		else if( Defines.g_auto_detect[59] && isPdf(buf) )      ext = ".pdf";
		else if( Defines.g_auto_detect[82] && isHtml(buf) )     ext = ".htm";
		else if( Defines.g_auto_detect[57] && isPcl(buf) )      ext = ".pcl";
		else if( Defines.g_auto_detect[71] && isJbg(buf) )      ext = ".jbg";
		else if( Defines.g_auto_detect[77] && isJb2(buf) )      ext = ".jb2";
		else if( Defines.g_auto_detect[38] && isPlainText(buf) ) ext = ".txt";
		else if( Defines.g_auto_detect[ 2] && isPcx(buf) )      ext = ".pcx";
		else if( Defines.g_auto_detect[11] && isDcx(buf) )      ext = ".dcx";
		else if( Defines.g_auto_detect[ 3] && isTga(buf) )      ext = ".tga";
		else if( Defines.g_auto_detect[94] && isZip(buf) )
		{
			try
			{
				// The ooxml filter reads the package to tell 93, 95 and 100 apart. Any other code
				// becomes .ooxml, as does a missing filter.
				int num = 94;
				OoxmlInterface m_ooxmlfilter = (OoxmlInterface) FilterManager.getFormatFilter(".ooxml");
				num = m_ooxmlfilter.detectFormat(source);
				if( 93 == num )
					ext = ".docx";
				else if( 95 == num )
					ext = ".xlsx";
				else if( 100 == num )
					ext = ".pptx";
				else
					ext = ".ooxml";
			}
			catch( ClassNotFoundException ex )
			{
				ext = ".ooxml";
			}
		}
		else if( Defines.g_auto_detect[98] && isOdfZip(buf) )
		{
			try
			{
				// The same for ODF packages: 96 and 97 are named, any other code becomes .odf, and
				// a missing filter gives .ooxml.
				int num = 94;
				OoxmlInterface m_ooxmlfilter = (OoxmlInterface) FilterManager.getFormatFilter(".ooxml");
				num = m_ooxmlfilter.detectFormat(source);
				if( 96 == num )
					ext = ".odt";
				else if( 97 == num )
					ext = ".ods";
				else
					ext = ".odf";
			}
			catch( ClassNotFoundException ex )
			{
				ext = ".ooxml";
			}
		}
		else if( Defines.g_auto_detect[75] && isLnd(buf) )
			ext = ".lnd";

		source.seekSafe(offset, 0);
		return ext;
	}

	static boolean isHtml(byte tgt[])			// <html> <!DOCTYPE  </head>
	{
		// Zero bytes are removed first, so text stored two bytes per character still matches. Each
		// position is tested as the end of a pattern. An opening html, head or script tag, or a
		// doctype followed after any one byte by html, answers true. The longer doctype pattern
		// tested first answers false at once.
		int len = tgt.length;
		byte[] b = new byte[1000];
		len = Snowbnd.stripZeroBytes(tgt, b, len);

		if( len == 0 ) return false;
		for( int i = 0; i < len; i++ )
		{
			if( i >= 23 &&
					b[i - 23] == '<' && b[i - 22] == '!' && (b[i - 21] == 'd' || b[i - 21] == 'D') && (b[i - 20] == 'o' || b[i - 20] == 'O') &&
					(b[i - 19] == 'c' || b[i - 19] == 'C') && (b[i - 18] == 't' || b[i - 18] == 'T') && (b[i - 17] == 'y' || b[i - 17] == 'Y') &&
					(b[i - 16] == 'p' || b[i - 16] == 'P') && (b[i - 15] == 'e' || b[i - 15] == 'E') && (b[i - 13] == 's' || b[i - 13] == 'S') &&
					(b[i - 12] == 'm' || b[i - 12] == 'M') && (b[i - 11] == 'a' || b[i - 11] == 'A') && (b[i - 10] == 'r' || b[i - 10] == 'R') &&
					(b[i - 9] == 't' || b[i - 9] == 'T') && (b[i - 8] == '_' || b[i - 8] == '_') && (b[i - 7] == 'd' || b[i - 7] == 'D') &&
					(b[i - 6] == 'o' || b[i - 6] == 'O') && (b[i - 5] == 'c' || b[i - 5] == 'C') && (b[i - 4] == 'u' || b[i - 4] == 'U') &&
					(b[i - 3] == 'm' || b[i - 3] == 'M') && (b[i - 2] == 'e' || b[i - 2] == 'E') && (b[i - 1] == 'n' || b[i - 1] == 'N') &&
					(b[i - 0] == 't' || b[i - 0] == 'T') ) return false;
			if( i >= 4 &&
					b[i - 4] == '<' && (b[i - 3] == 'h' || b[i - 3] == 'H') && (b[i - 2] == 't' || b[i - 2] == 'T') && (b[i - 1] == 'm' || b[i - 1] == 'M') && (b[i - 0] == 'l' || b[i - 0] == 'L') ) 	return true;
			else if( i >= 13 &&
					b[i - 13] == '<' && b[i - 12] == '!' && (b[i - 11] == 'd' || b[i - 11] == 'D') && (b[i - 10] == 'o' || b[i - 10] == 'O') && (b[i - 9] == 'c' || b[i - 9] == 'C') && (b[i - 8] == 't' || b[i - 8] == 'T') && (b[i - 7] == 'y' || b[i - 7] == 'Y') && (b[i - 6] == 'p' || b[i - 6] == 'P') && (b[i - 5] == 'e' || b[i - 5] == 'E') &&
					(b[i - 3] == 'h' || b[i - 3] == 'H') && (b[i - 2] == 't' || b[i - 2] == 'T') && (b[i - 1] == 'm' || b[i - 1] == 'M') && (b[i - 0] == 'l' || b[i - 0] == 'L') ) return true;
			else if( i >= 4 && b[i - 4] == '<' && (b[i - 3] == 'h' || b[i - 3] == 'H') && (b[i - 2] == 'e' || b[i - 2] == 'E') && (b[i - 1] == 'a' || b[i - 1] == 'A') && (b[i - 0] == 'd' || b[i - 0] == 'D') ) return true;
			else if( i >= 6 && b[i - 6] == '<' && (b[i - 5] == 's' || b[i - 5] == 'S') && (b[i - 4] == 'c' || b[i - 4] == 'C') && (b[i - 3] == 'r' || b[i - 3] == 'R') && (b[i - 2] == 'i' || b[i - 2] == 'I') && (b[i - 1] == 'p' || b[i - 1] == 'P') && (b[i - 0] == 't' || b[i - 0] == 'T') ) return true;
		}
		return false;
	}

	static int stripZeroBytes(byte[] pSrc, byte[] pDst, int Length)
	{
		// Copies the non-zero bytes among the first Length into pDst, adds a 0 after them if there
		// is room, and returns how many were kept: 65, 0, 66, 0 gives 65, 66, 0 and returns 2.
		// pDst must hold at least the kept bytes.
		int offset = 0;
		int i;

		for( i = 0; i < Length; i++ )
		{
			if( 0 != pSrc[i] )
			{
				pDst[offset++] = pSrc[i];
			}
		}
		if( offset < Length )
		{
			pDst[offset] = 0;
		}
		return offset;
	}

	static boolean isPcx(byte tgt[])
	{
		// Only two header bytes are tested, and PCX comes late in detectFileExtension's order.
		if( tgt[0] == 10 && tgt[2] == 1 )
			return true;
		else
			return false;
	}

	static boolean isTga(byte tgt[])
	{
		// Accepts three combinations of bytes 0 to 2, since this format has no fixed signature.
		if( (tgt[2] == 1 || tgt[2] == 9) && tgt[1] == 1 )
			return true;				// color-mapped
		else if( (tgt[2] == 2 || tgt[2] == 10 || tgt[2] == 3 || tgt[2] == 11)
				&& tgt[1] == 0 )
			return true; 											// true-color or grayscale
		else if( tgt[0] >= 24 && tgt[0] <= 69 && tgt[2] == -100 )
			return true;
		else
			return false;
	}

	static boolean isDcx(byte tgt[])
	{
		if( tgt[0] == -79 && tgt[1] == 104 && tgt[2] == -34 && tgt[3] == 58 )
			return true;
		else
			return false;
	}

	static boolean isRtf(byte tgt[])
	{
		if( tgt[0] == 123 && tgt[1] == 92 && tgt[2] == 114 && tgt[3] == 116 && tgt[4] == 102 )
			return true;
		else
			return false;
	}

	static boolean isZip(byte tgt[])
	{
		if( tgt[0] == 80 && tgt[1] == 75 &&
				tgt[2] == 3 && tgt[3] == 4 &&
				tgt[4] == 20 && tgt[5] == 0 && tgt[7] == 0 )
			return true;
		else
			return false;
	}

	static boolean isOdfZip(byte tgt[])
	{
		// Besides the two-byte prefix, bytes 30 to 37, or 30 to 39, must match one of two fixed
		// sequences; the 150-byte buffer keeps these reads in range.
		if( tgt[0] == 80 && tgt[1] == 75 )
		{
			if( (tgt[30] == 109 && tgt[31] == 105 && tgt[32] == 109 && tgt[33] == 101 &&
					tgt[34] == 116 && tgt[35] == 121 && tgt[36] == 112 && tgt[37] == 101) ||
					(tgt[30] == 115 && tgt[31] == 116 && tgt[32] == 121 && tgt[33] == 108 &&
							tgt[34] == 101 && tgt[35] == 115 && tgt[36] == 46 && tgt[37] == 120 &&
							tgt[38] == 109 && tgt[39] == 108) )
				return true;
			else
				return false;
		}
		else
			return false;
	}

	// WMF, EMF, emf plus
	static boolean isWmf(byte tgt[])
	{
		if( tgt[0] == (byte) -41 && tgt[1] == (byte) -51 &&
				tgt[2] == (byte) -58 && tgt[3] == (byte) -102 )
			return true;
		else if( tgt[0] == (byte) 32 && tgt[1] == (byte) 69 &&
				tgt[2] == (byte) 77 && tgt[3] == (byte) 70 )
		{
			return true;
		}
		else if( tgt[0] == (byte) 01 && tgt[1] == (byte) 00 &&
				tgt[2] == (byte) 00 && tgt[3] == (byte) 00 &&
				136 == (tgt[4] & 255) && tgt[5] == (byte) 00 && tgt[6] == (byte) 00 && tgt[7] == (byte) 00 )
		{
			return true;
		}
		else if( tgt[0] == (byte) 01 && tgt[1] == (byte) 00 &&
				tgt[2] == (byte) 00 && tgt[3] == (byte) 00 &&
				(byte) 108 == (tgt[4] & 255) && tgt[5] == (byte) 00 && tgt[6] == (byte) 00 && tgt[7] == (byte) 00 )
		{
			return true;
		}
		else
			return false;
	}

	static boolean isPdf(byte tgt[])
	{
		if( tgt[0] == 37 && tgt[1] == 80 && tgt[2] == 68 && tgt[3] == 70 )
			return true;
		else
			return false;
	}

	static boolean isOle2Compound(byte tgt[])
	{
		if( (byte) tgt[0] == (byte) 0xD0 && (byte) tgt[1] == (byte) 0xCF &&
				(byte) tgt[2] == (byte) 0x11 && (byte) tgt[3] == (byte) 0xE0 &&
				(byte) tgt[4] == (byte) 0xA1 && (byte) tgt[5] == (byte) 0xB1 )
			return true;
		else
			return false;
	}

	static boolean isPcl(byte tgt[])
	{
		int cntEscape = 0;
		int cntFF = 0;
		int i;

		for( i = 0; i < 15; i++ )
		{
			if( tgt[i] == (byte) 27 )
				cntEscape++;
			else if( tgt[i] == (byte) 12 )
				cntFF++;
		}
		// an escape within the first four bytes, or a "@PJL" header
		if( ((tgt[0] == 27 || tgt[1] == 27 || tgt[2] == 27 || tgt[3] == 27) && cntEscape > 0) ||
				(tgt[0] == (byte) 64 && tgt[1] == (byte) 80 && tgt[2] == (byte) 74 && tgt[3] == (byte) 76) )
			return true;
		else
			return false;
	}

	static boolean isBmp(byte tgt[])
	{
		if( tgt[0] == (byte) 66 && tgt[1] == (byte) 77 )
			return true;
		else if( tgt[0] == (byte) 40 && tgt[1] == (byte) 0x00 && tgt[2] == (byte) 0x00 && tgt[3] == (byte) 0x00 )
			return true;
		else
			return false;
	}

	static boolean isPlainText(byte tgt[])
	{
		// The first 10 bytes must be 7-bit printable or one of the control bytes 9 to 13 and 26.
		// Any other control byte, byte 127, or a byte with the top bit set rejects the input.
		for( int i = 0; i < 10; i++ )
		{
			if( (tgt[i] & 255) < 32 )
				switch( tgt[i] )
				{
				case (byte) 9:
				case (byte) 10:
				case (byte) 11:
				case (byte) 12:
				case (byte) 13:
				case (byte) 26:
					break;
				default:
					return false;
				}
			else if( (tgt[i] & 128) != 0 || (byte) tgt[i] == (byte) 127 )
				return false;
		}
		return true;
	}

	static boolean isLnd(byte tgt[])
	{
		// The same test as isPlainText, after each byte is mapped through ascii.codePageTable.
		byte buffer[] = new byte[10];
		for( int i = 0; i < 10; i++ )buffer[i] = ascii.codePageTable[tgt[i] & 255];
		for( int i = 0; i < 10; i++ )
		{
			if( (buffer[i] & 255) < 32 )
				switch( buffer[i] )
				{
				case (byte) 9:
				case (byte) 10:
				case (byte) 11:
				case (byte) 12:
				case (byte) 13:
				case (byte) 26:
					break;
				default:
					return false;
				}
			else if( (buffer[i] & 128) != 0 || (byte) buffer[i] == (byte) 127 )
				return false;
		}
		return true;
	}

	static boolean isImt(byte tgt[])
	{
		if( tgt[0] == 39 && tgt[1] == 67 && tgt[2] == 49 && tgt[3] == 00 )
			return true;
		else
			return false;
	}

	static boolean isCal(byte tgt[])
	{
		if( tgt[0] == 115 && tgt[1] == 114 && tgt[2] == 99 )
			return true;
		else
			return false;
	}

	static boolean isFnt(byte tgt[])
	{
		if( tgt[0] == 2 && tgt[1] == 16 )
			return true;
		else
			return false;
	}

	static boolean isJb2(byte tgt[])
	{
		if( tgt[0] == (byte) -105 && tgt[1] == 74 && tgt[2] == 66 && tgt[3] == 50 && tgt[4] == 13 && tgt[5] == 10 && tgt[6] == 26 && tgt[7] == 10 )
			return true;
		else if( tgt[0] == 00 && tgt[1] == 00 && tgt[2] == 00 && tgt[3] == 01 && tgt[4] == 48 )
			return true;
		else
			return false;
	}

	static boolean isJed(byte tgt[])
	{
		if( tgt[0] == (byte) -128 && tgt[1] == 00 && tgt[2] == 00 && tgt[3] == 00 )
			return true;
		else
			return false;
	}

	static boolean isTif(byte tgt[])
	{
		if( (tgt[0] == 77 && tgt[1] == 77 && tgt[2] == 00) )
			return true;		// motorola byte order
		else if( (tgt[0] == 73 && tgt[1] == 73 && tgt[3] == 00) )
			return true;											// intel byte order
		else
			return false;
	}

	static boolean isEps(byte tgt[])
	{
		if( tgt[0] == (byte) 197 && tgt[1] == (byte) 208 && tgt[2] == (byte) 211 && tgt[3] == (byte) 198 )
			return true;
		else if( tgt[0] == (byte) 37 && tgt[1] == (byte) 33 && tgt[2] == (byte) 80 && tgt[3] == (byte) 83 )
			return true;
		else
			return false;
	}

	static boolean isGif(byte tgt[])
	{
		if( tgt[0] == 71 && tgt[1] == 73 && tgt[2] == 70 )
			return true;
		else
			return false;
	}

	static boolean isPng(byte tgt[])
	{
		// Byte 0 is not tested; bytes 1 to 3 decide.
		if( (byte) tgt[1] == (byte) 80 && (byte) tgt[2] == (byte) 78 && (byte) tgt[3] == (byte) 71 )
			return true;
		else
			return false;
	}

	private static boolean isJbg(byte tgt[])
	{
		return (tgt[0] == 00 && tgt[1] == 00 && tgt[2] == 01 && tgt[3] == 00 && tgt[4] == 00);
	}

	static boolean isJpg(byte tgt[])
	{
		if( tgt[0] == (byte) 255 && tgt[1] == (byte) 216 )
			return true;
		else
			return false;
	}

	static boolean isIca(byte tgt[])
	{
		if( tgt[0] == 112 && tgt[2] == (byte) 145 )
			return true;
		else
			return false;
	}

	static boolean isMca(byte tgt[])
	{
		// Five alternative patterns, the last of which is the test isIca makes.
		if( ((tgt[2] == (byte) 211 && tgt[3] == (byte) 166 && tgt[4] == (byte) 251) ||
				(tgt[2] == (byte) 211 && tgt[3] == (byte) 168) ||
				(tgt[0] == (byte) 90 && tgt[3] == (byte) 211 && tgt[4] == (byte) 168) ||
				(tgt[0] == (byte) 90 && tgt[3] == (byte) 211 && tgt[4] == (byte) 238) ||
				(tgt[0] == (byte) 112 && tgt[2] == (byte) 145)) )
			return true;
		else
			return false;
	}

    // ---- from Snowbnd.7.java ----
	/**initial gamma value*/
	/**initial brightness value*/
	/**initial contrast value*/
	/**construction pointer, pointing to horizontal location*/
	/**construction pointer, pointing to vertical location*/
	/**construction size via width*/
	/**construction size via height*/
	/**construction size after crop*/
	/**Orientation in degrees,used when display image*/
	/**gray level dithreshold image*/
	int dither_level = 1;
	int bit_offset;
	int bit_pos;
	int dis_org;
	/**bytes per line of the bitmap*/
	int width_bytes;
	int cur_dis_line;
	int ccitt_defbits;
	int orientation;
	double scale_factor;
	int bit_count;
	int data_size;
	int ccitt_type;
	int x_mod;
	int x_byte_out;
	int x_index;
	int x_pixel;
	int brightness_level;
	int bits_per_pixel;
	int x_usize;
	int apply_crop;
	int crop_end_x;
	int top_offset;
	int left_offset;
	int comp_width;
	int comp_height;
	int line_length;
	int rows_per_strip;
	int max_dither_lines;
	int num_dither_lines;
	int stragglers;
	int num_strips;
	int current_color;
	int strip_count;
	int strip_bytes;
	int run_bank_lines;
	int max_run_lines;
	int ccitt_spec;
	int device_type;
	int was_in_pdf;
	int pdf_color;
	int group4_load;
	/**true when the image is held as run lengths (1 bit)*/
	/**true while window level lookup tables are active*/
	/**If true, the file is decompressed using low levels, used by SnowPDF*/
	int[] dis_runs;
	byte[] lut_8_ptr;
	short[] lut_16_ptr;
	/**<B Destination Run Lengths>*/
	/**<B Destination image buffer holding a single line of data>*/
	byte[] dis_image;
	int[] temp_decomp_buf;
	int decomp_ysize;
	int strip_ptr;
	/**PDF resolution*/
	int units_per_inch;

	/** Checks whether the data looks like a DICOM file. */
	static boolean isDcm(byte[] data) {
		if(data[0] == 'D' && data[1] == 'I' && data[2] == 'C' && data[3] == 'M')
			return true;
		if(data[128] == 'D' && data[129] == 'I' && data[130] == 'C' && data[131] == 'M')
			return true;
		// Fallback test when no "DICM" tag is found. Bytes 0-1 are read as a little-endian group
		// number and bytes 4-7 as a little-endian length. For example, bytes 4..7 of 0A 00 00 00
		// give 10, plus 8 gives 18, so the group is compared with bytes 18-19. The two fixed
		// checks above need at least 132 bytes, and this path reads only within the buffer.
		int group = (data[1] & 0xff) << 8 | data[0] & 0xff;
		int offset = (((data[7] & 0xff) << 8 | data[6] & 0xff) << 8 | data[5] & 0xff) << 8 | data[4] & 0xff;
		if(offset < 0)
			return false;
		offset += 8;
		if(offset > data.length - 2)
			return false;
		if(group == ((data[offset + 1] & 0xff) << 8 | data[offset] & 0xff) && group != 0)
			return true;
		return false;
	}

	public Snowbnd( int biWidth, int biHeight, int biBitCount ) 
	{
		// Builds a blank band of the given size and depth. A default dib with 300 in both
		// resolution fields, and the 'tiff' palette for 8 bits or fewer, goes through initFromDib.
		// For 1 bit every row gets the list 16, width, width, width, which has no transition
		// before the width, so each row is a single run of the first color. If initFromDib fails,
		// the constructor returns without an image.
		gamma = 0;
		this.brightness2 = 0;
		contrast = 0;
		// This constructor uses alias 4 and leaves PrintStack false and pdf_dpi 0; the no-argument
		// constructor uses alias 2, PrintStack true and pdf_dpi 200.
		alias = 4;
		alias_quality = 100;
		threshold = 128;
		isInverted = false;
		bitmapLoaded = false;
		decomp_vect = false;
		old_scroll = false;
		dis_xs = 0;
		dis_ys = 0;
		dis_xsize = 0;
		dis_ysize = 0;
		dis_crop_xs = 0; dis_crop_ys = 0; dis_crop_xe = 0 ; dis_crop_ye = 0;
		bit_offset = 0;
		bit_pos = 0;
		dis_org = 0;
		dis_width =0;
		dis_height = 0;
		this.width_bytes = SnbdUtil.bytesPerRow(biWidth,biBitCount);
		cur_dis_line = -1;
		was_in_pdf = 0;
		bit_count = 0;
		data_size = 0;
		ccitt_type = 0;
		x_mod = 0;
		x_byte_out = 0;
		x_index = 0;
		x_pixel = 0;
		brightness_level = 0;
		dis_rotate=0;
		bits_per_pixel = 0;
		x_usize = 0;
		apply_crop = 0;
		crop_end_x = 0;
		top_offset = 0;
		left_offset = 0;
		comp_width = 0;
		comp_height = 0;
		line_length = 0;
		rows_per_strip = 0;
		max_dither_lines = 0;
		run_bank_lines = 0;
		strip_count = 0;
		strip_bytes = 0;
		max_run_lines = 0;
		ccitt_spec = 0;
		device_type = 0;
		if ( biBitCount > 1 ) {
			isDirect = false;
		} else {
			isDirect = true;
		}
		dis_dib = null;
		dis_runs_ptrs = null;
		dis_runs = null;
		decomp_ysize = 0;
		display = new Display();
		vsb = null;
		hsb = null;
		decodeContext = null;
		warning = new SnbdWarningCode();
		outputChannels = 0;

		/* create and init the default empty image */
		Dib zDib = new Dib();

		if ( zDib == null ) {
			return;
		}
		zDib.header = new Dib_Head();

		if ( zDib.header == null ) {
			return;
		}
		zDib.header.biSize = 40;
		zDib.header.biWidth = biWidth;
		zDib.header.biHeight = biHeight;
		zDib.header.biPlanes = 1;
		zDib.header.biBitCount = (short)biBitCount;
		zDib.header.biCompression = 0;
		zDib.header.biXPelsPerMeter = 300;
		zDib.header.biYPelsPerMeter = 300;
		zDib.header.biClrUsed = 0;
		zDib.header.biClrImportant = 0;
		zDib.header.biSizeImage = SnbdUtil.bytesPerRow(zDib.header.biWidth, zDib.header.biBitCount) * zDib.header.biHeight;

		if ( biBitCount <= 8 ) {
			zDib.pRgb = new Rgbquad[1 << biBitCount];
			for (int i=0; i<(1<<biBitCount); i++) {
				zDib.pRgb[i] = new Rgbquad();
			}
			SnbdUtil.setPalette( zDib, "tiff" );
		}

		if ( initFromDib( zDib ) < 0 ) {
			return;
		}

		if ( biBitCount == 1 ) {
			int tempRuns[] = new int[4];
			// 16 is the byte length of this four-int list, the same header computeRunLengths
			// writes in element 0.
			tempRuns[0] = 16;
			tempRuns[1] = biWidth;
			tempRuns[2] = biWidth;
			tempRuns[3] = biWidth;
			for (int y = 0; y < biHeight; y++ ) {
				storeRuns( tempRuns, y, 4 );
			}
		}
	}

	public Snowbnd()
	{
		// Creates a band with no image; a loader or init call must follow before display or save,
		// which both check validateDib.
		gamma = 0;
		brightness2 = 0;
		contrast = 0;
		alias = 2;
		alias_quality = 100;
		threshold = 128;
		isInverted = false;
		bitmapLoaded = false;
		decomp_vect = false;
		PrintStack = true;
		old_scroll = false;
		dis_xs = 0;
		dis_ys = 0;
		dis_xsize = 0;
		dis_ysize = 0;
		dis_crop_xs = 0;
		dis_crop_ys = 0;
		dis_crop_xe = 0;
		dis_crop_ye = 0;
		bit_offset = 0;
		bit_pos = 0;
		dis_org = 0;
		dis_width=0;
		dis_height = 0;
		width_bytes = 0;
		cur_dis_line = -1;
		was_in_pdf = 0;
		bit_count = 0;
		data_size = 0;
		ccitt_type = 0;
		x_mod = 0;
		x_byte_out = 0;
		x_index = 0;
		x_pixel = 0;
		brightness_level = 0;
		dis_rotate=0;
		bits_per_pixel = 0;
		x_usize = 0;
		apply_crop = 0;
		crop_end_x = 0;
		top_offset = 0;
		left_offset = 0;
		comp_width = 0;
		comp_height = 0;
		line_length = 0;
		rows_per_strip = 0;
		max_dither_lines = 0;
		run_bank_lines = 0;
		strip_count = 0;
		strip_bytes = 0;
		orientation = 0;
		max_run_lines = 0;
		ccitt_spec = 0;
		device_type = 0;
		isDirect = false;
		dis_dib = null;
		dis_runs_ptrs = null;
		dis_runs = null;
		decomp_ysize = 0;
		pdf_dpi = 200;
		pdf_bits_per_pixel = 24;
		display = new Display();
		vsb = null;
		hsb = null;
		decodeContext = null;
		warning = new SnbdWarningCode();
		outputChannels = 0;
	}

	//! Generally used to init canvas objects copying the source data
	/*!
	@param  source the snowboard to copy
	@note  scalars are copied, arrays are deep copied, the dib and display are cloned.
	@note  link object pointers (scroll bars, decode context) are set to null.
	*/
	public Snowbnd( Snowbnd source ) { 
		// Shallow copy all scalars across to the clone. 
		gamma = source.gamma;
		brightness2 = source.brightness2;
		contrast = source.contrast;
		alias_quality = source.alias_quality;
		old_scroll = source.old_scroll;
		alias = source.alias;
		threshold = source.threshold;
		dis_xs = source.dis_xs;
		dis_ys = source.dis_ys;
		dis_xsize = source.dis_xsize;
		dis_ysize = source.dis_ysize;
		dis_crop_xs = source.dis_crop_xs;
		dis_crop_ys = source.dis_crop_ys;
		dis_crop_xe = source.dis_crop_xe;
		dis_crop_ye = source.dis_crop_ye;
		dis_rotate = source.dis_rotate;
		PrintStack = source.PrintStack;

		bit_offset = source.bit_offset;
		bit_pos = source.bit_pos;
		dis_org = source.dis_org;
		dis_width = source.dis_width;
		dis_height = source.dis_height;
		width_bytes = source.width_bytes;
		cur_dis_line = source.cur_dis_line;
		ccitt_defbits = source.ccitt_defbits;
		orientation = source.orientation;
		scale_factor = source.scale_factor;
		bit_count =source.bit_count;
		data_size =source.data_size;
		ccitt_type =source.ccitt_type;
		x_mod =source.x_mod;
		x_byte_out =source.x_byte_out;
		x_index =source.x_index;
		x_pixel =source.x_pixel;
		brightness_level =source.brightness_level;
		bits_per_pixel =source.bits_per_pixel;
		x_usize =source.x_usize;
		apply_crop =source.apply_crop;
		crop_end_x =source.crop_end_x;
		top_offset =source.top_offset;
		left_offset =source.left_offset;
		comp_width =source.comp_width;
		comp_height =source.comp_height;
		line_length =source.line_length;
		rows_per_strip =source.rows_per_strip;
		max_dither_lines =source.max_dither_lines;
		num_dither_lines =source.num_dither_lines;
		stragglers =source.stragglers;
		num_strips =source.num_strips;
		current_color =source.current_color;
		strip_count =source.strip_count;
		strip_bytes =source.strip_bytes;
		run_bank_lines =source.run_bank_lines;
		max_run_lines =source.max_run_lines;
		ccitt_spec =source.ccitt_spec;
		device_type =source.device_type;
		was_in_pdf =source.was_in_pdf;
		pdf_color =source.pdf_color;
		group4_load =source.group4_load;
		isDirect =source.isDirect;
		isInverted =source.isInverted;
		bitmapLoaded =source.bitmapLoaded;

		// The strip and units counters start again at 0 in the copy.
		units_per_inch = 0;
		strip_bytes = 0;
		strip_count = 0;
		strip_ptr = 0;

		// Deep copy all arrays to the clone.  
		dis_runs = ArrayUtils.copy(source.dis_runs);
		lut_8_ptr = ArrayUtils.copy(source.lut_8_ptr);
		lut_16_ptr = ArrayUtils.copy(source.lut_16_ptr);
		dis_runs_ptrs = ArrayUtils.deepCopy(source.dis_runs_ptrs);
		dis_image = ArrayUtils.copy(source.dis_image);
		temp_decomp_buf = ArrayUtils.copy(source.temp_decomp_buf );

		// Null PTRs for all link type objects, will be all new in the clone snowboard.
		decodeContext = null;
		// The dib and the display are duplicated through their copy constructors. warning is the
		// same object as in source, so warnings added by either band appear in both. Scrollbars
		// and decodeContext are not carried over.
		dis_dib = new Dib(source.dis_dib);
		vsb = null;
		hsb = null;
		display = new Display(source.display);
		warning = source.warning;
		outputChannels = source.outputChannels;
		decomp_vect = source.decomp_vect;

	    try {
	    	// A failed deep copy of cloneTarget is printed and leaves the field null in the copy.
	    	cloneTarget = (SerialBox) ObjectCloner.deepCopy( source.cloneTarget );
	    } catch (Exception cloneObjectException) {
	    	cloneObjectException.printStackTrace();
	    }
		
	}

	//! Set fast convert flag call helper function
	/*!
	@param  flag fast convert flag
	@param filterType filter type
	@return Error from lead error table
	*/
	public int IMGLOW_set_fast_convert( int flag, int filterType ) {
		// Only types 74 and 49 are forwarded to the modca filter, with -24 when it cannot be
		// loaded; any other type gives 0.
		switch (filterType) {
		case 74: 
		case 49: 
			try {
				return (FilterManager.getModcaFilter().setFastConvert(flag));
			} catch (ClassNotFoundException c) {
				return -24;
			}

		default:
			return 0;
		}
	}
	//! Set UTF-8 output mode
	/*!
	@param  flag value
	@return Error from lead error table
	*/
	public int IMGLOW_set_UTF_8( int flag ) {
		// Stored in outputChannels; a nonzero value makes format detection report plain text.
		this.outputChannels = flag;
		return 0;
	}
	//! Get UTF-8 output mode
	/*!
	@return UTF-8 mode flag
	*/
	public int getUtf8Mode() {
		return outputChannels;
	}
	//! Get brightness flag value
	/*!
	@return brighness flag
	*/
	public int IMGLOW_get_brightness() {
		return brightness2;
	}

	//! Getcontrast flag value
	/*!
	@return contrast flag
	*/
	public int IMGLOW_get_contrast() {
		return contrast;
	}

	//! Get gamma flag value
	/*!
	@return gamma flag
	*/
	public int IMGLOW_get_gamma() {
		return gamma;
	}

	//! Clean up the imglow snowboard object
	/*!
	@note  Clean the link objects and set them to null.  
	*/
	@Override
	public void finalize() {
		// Each bar reference is cleared before its listener is removed and it is taken off
		// parentContainer.
		if (this.vsb != null) {
			SnowScrollbar tmpvsb = this.vsb;
			this.vsb = null;
			tmpvsb.removeAdjustmentListener();
			tmpvsb.remove(parentContainer);
		}
		if (this.hsb != null) {
			SnowScrollbar tmphsb = this.hsb;
			this.hsb = null;
			tmphsb.removeAdjustmentListener();
			tmphsb.remove(parentContainer);
		}
		this.hsb = null;
		this.vsb = null;

		if (decodeContext != null)
			decodeContext.close();

		decodeContext = null;
		if ( dis_dib != null ) {
			dis_dib.dib_ptr = null; // prevent double cleaning of dib_ptr 
			dis_dib = null;
		}
	}

	//! Check license RasterMaster / VirtualViewer HTML5
	/*!
	@return Error
	@note  Shows evaluation and development messages once. 
	*/
	int checkLicense() {
		// Checks run once, while BitmapPainter.step is nonzero, and step is then cleared. State 0
		// shows the evaluation message, as a dialog or on standard output when no dialog can be
		// made, and returns -19 after the expired message when the key length is negative. State 1
		// shows the developer message. Every init* method calls this first.
		int ret = 0;

		if (BitmapPainter.step != 0) {
			int e12state = licenseState();
			if (e12state == 0) {
				int key_len = 0;
				try
				{
					new MessageBox(null, evaluationMessage, true);
				}
				catch (Throwable t)
				{
					System.out.println(evaluationMessage);
				}
				if(SnbdE12.isEnabled())
					key_len = SnbdE12.getKeyLength();
				if ( key_len < 0 ) {
					try {
						new MessageBox(null, expiredMessage, true);
					} catch (Throwable e) {
						System.out.println(expiredMessage);
					}
					return -19;
				}
			} else if(e12state == 1) {
				try {
					new MessageBox(null, developerMessage, true);
				} catch (Throwable t) {
					System.out.println(developerMessage);
				}
			}
			BitmapPainter.step = 0;
		}
		return ret;
	}

	private int licenseState() {
		// Gives 0 whenever SnbdE12 is disabled, and otherwise its lookup value.
		int retState = 0;

		if(SnbdE12.isEnabled())
			retState = SnbdE12.getLookupValue();

		return retState;
	}

	private int validateDib() {
		// Returns -1 without a dib or header. A vector band needs nothing more. A raster band
		// needs packed rows when not isDirect and a run table when isDirect.
		if (dis_dib == null) {
			return -1;
		}
		if (dis_dib.header == null) {
			return -1;
		}
		if (!decomp_vect) {
			if (dis_dib.dib_ptr == null && !isDirect) {
				return -1;
			}
			if (dis_runs_ptrs == null && isDirect) {
				return -1;
			}
		}
		return 0;
	}

	//! Build the window level lookup table for 8 and 16 bit gray images.
	/*!
	* @param low the lower window
	* @param high the high window
	* @param offset zero turns window levelling off
	*/
	public int IMG_window_level (int low, int high, int offset)
	{
		int ffx, ffy, b, lb, lw, levels;
		double ss;

		try {
			if ( validateDib() < 0 )
				return ( -13 );

			if ( dis_dib.header.biBitCount != 16 && dis_dib.header.biBitCount != 8 )
				return ( -21 );

			// offset 0 drops both tables and clears isInverted; any other value builds a table and
			// sets isInverted.
			if ( offset == 0 ) {
				lut_16_ptr = null;
				lut_8_ptr = null;
				isInverted = false;
				return( 0 );
			}
			isInverted = true;

			levels = 1 << dis_dib.header.biBitCount; /* 16 bits gray = 65536 levels / 256 lut tbl */

			// When low and high are both 0, the actual minimum and maximum samples of the image
			// are used, read row by row from b * rowb_size.
			if ( low == 0 && high == 0 ) {
				low = levels; // lowest possible
				high = 0; // highes possible
				if ( dis_dib.header.biBitCount == 16 ) {
					for ( b=0; b<dis_dib.header.biHeight; b++ ) {
						ffy = b * this.rowb_size;
						for ( ffx=0; ffx<dis_dib.header.biWidth; ffx++ ) {
							// 16-bit samples are read high byte first, two bytes per pixel. Each
							// row starts at b * rowb_size, so row padding is skipped.
							lb = ( dis_dib.dib_ptr[ffy++] & 255 ) << 8 | ( dis_dib.dib_ptr[ffy++] & 255 );
							if ( lb > high )
								high = lb;
							if ( lb < low )
								low = lb;
						}
					}
				} else if ( dis_dib.header.biBitCount == 8 ) {
					for ( b=0; b<dis_dib.header.biHeight; b++ ) {
						ffy = b * this.rowb_size;
						for ( ffx=0; ffx<dis_dib.header.biWidth; ffx++ ) {
							lb = ( dis_dib.dib_ptr[ffy++] & 255 );
							if ( lb > high )
								high = lb;
							if ( lb < low )
								low = lb;
						}
					}
				}
			}
			lw = high - low;

			if ( dis_dib.header.biBitCount == 16 ) {
				lut_16_ptr = new short[levels];
				// 16-bit samples are stretched from low..high to 0..255 by ((v - low) * 65536 /
				// (high - low)) >> 8. With low 1000 and high 5000, v 3000 gives 2000 * 16.384 =
				// 32768, which shifts to 128. Values outside the window clamp to 0 or 255.
				ss = (double)levels / lw;
				for ( ffx=0; ffx<levels; ffx++ ) {
					/* take it out of 65536 range of 16 bits and put it into 256 range */
					b = (int)((ffx-low)*ss) >> 8;
					if ( b >= 256 )
						b = 255;
					if ( b < 0 )
						b = 0;
					lut_16_ptr[ffx] = (short)b;
				}
			} else if ( dis_dib.header.biBitCount == 8 ) {
				lut_8_ptr = new byte[levels];
				for ( ffx=0; ffx<levels; ffx++ ) {
					// 8-bit samples use (v - low) * 256 / (high - low), clamped, so low 50, high
					// 150 and v 100 give 128.
					b = (ffx-low)*levels/lw;
					if ( b > 255 )
						b = 255;
					if ( b < 0 )
						b = 0;
					lut_8_ptr[ffx] = (byte)b;
				}
			}
			return 0;
		} catch (Throwable e) {
			logException(e);
			return -38;
		}
	} 

	//!  Invert bitmap image.
	public int IMG_invert_bitmap() {
		try {
			return img_proc.invert(this);
		}catch (Throwable e) {
			logException(e);
		}
		return -38;
	} 

	//! Flip bitmap image x-axis.
	public int IMG_flip_bitmapx() {
		try {
			return img_proc.flipX(this);
		}catch (Throwable e) {
			logException(e);
		}
		return -38;
	} 


	//! Flip bitmap image y-axis.
	public int IMG_flip_bitmapy() {
		try {
			return img_proc.flipY(this);
		}catch (Throwable e) {
			logException(e);
		}
		return -38;
	}


	/**
	 * Resize this image to a fixed height and width.
	 * 
	 * @param width
	 *            new width of the image
	 * @param height
	 *            new height of the image
	 * @return Error code
	 */
	public int IMG_resize_bitmap(int width, int height) {
		try {
			return img_proc.resize(this, width, height);
		} catch (Throwable e) {
			logException(e);
		}
		return -38;
	}


	/**
	 * Resize this image to a fixed height and width with bicubic interpolation.
	 * 
	 * @param width
	 *            new width of the image
	 * @param height
	 *            new height of the image
	 * @return Error code
	 */
	public int IMG_resize_bitmap_bicubic(int width, int height) {
		try {
			return img_proc.resizeBicubic(this, width, height);
		} catch (Throwable e) {
			logException(e);
		}
		return -38;
	}



	//!  Create thumbnail image of source image.
	/*!
	@note <pre>Creates a thumbnail image (x_size * y_size).
	Bitmaps under 24 bits, except 1 bit, are promoted first.</pre>
	@param  x_size the x-size
	@param  y_size the y-size
	@return Error 
	*/
	public int IMG_create_thumbnail( int x_size, int y_size ) {
		// A vector band gives -46. A 1-bit image becomes gray through resizeToGray, 24 bits or
		// more are resized bicubically, and any other depth is promoted to 24 bits first.
		if ( decomp_vect ) {
			return -46;
		}
		try {
			int error;

			if ( this.getBitsPerPixel() == 1 ) {
				error = img_proc.resizeToGray( this, x_size, y_size );
			} else if ( this.getBitsPerPixel() >= 24 ) {
				error = img_proc.resizeBicubic( this, x_size, y_size );
			} else {
				IMG_promote_24();
				error = img_proc.resizeBicubic( this, x_size, y_size );
			}
			return error;
		}catch (Throwable e) {
			logException(e);
		}
		return -38;
	} 

	/**
	 * Converts a document from file to file.
	 *
	 * @param strInputFile Input file name
	 * @param strOutputFile Output file name
	 * @param nDocFormat Enum for the format
	 * @return Error code or size of the converted data
	 */
	public int IMG_convert_document(String strInputFile, String strOutputFile, int nDocFormat)
	{
		// Converts a document file to another file. Both names must be non-empty (-4), the ooxml
		// filter must load (-24), and the input must be an existing readable file (-2). An
		// existing output file is replaced. An output path that is a directory gives -6, and an
		// I/O failure deletes the output and gives -6. Otherwise the stream version's result is
		// returned.
		if (null == strInputFile || 0 == strInputFile.length() ||
			null == strOutputFile || 0 == strOutputFile.length())
			return -4;

		// try and make sure we have the requisite components loaded
		try
		{
			FilterManager.getFormatFilter(".ooxml");
		}
		catch (ClassNotFoundException c)
		{
			return -24;
		}

		FileInputStream fis = null;
		File outputFileHandle = null;
		int nSize = -1;

		try
		{
			File fTest = new File(strInputFile);
			if (!fTest.exists() || !fTest.canRead() || fTest.isDirectory())
				return -2;
			fis = new FileInputStream(fTest);
		}
		catch (FileNotFoundException e)
		{
			return -2;
		}

		try
		{
			// Open the file stream, any existing file is replaced
			outputFileHandle = new File(strOutputFile);
			
			if(outputFileHandle.isDirectory())
				return -6;
			
			if( outputFileHandle.exists() )
				outputFileHandle.delete();
			
			outputFileHandle.createNewFile();
			FileOutputStream convertedFileStream = new FileOutputStream(outputFileHandle);
			
			try
			{
				nSize = IMG_convert_document( fis, convertedFileStream, nDocFormat );
				convertedFileStream.flush();
			}
			finally
			{
				convertedFileStream.close();
			}
		}
		catch (FileNotFoundException e)
		{
			if(null != outputFileHandle)
				outputFileHandle.delete();
			nSize = -6;
		}
		catch (IOException e)
		{
			if(null != outputFileHandle)
				outputFileHandle.delete();
			nSize = -6;
		}
		finally
		{
			try
			{
				fis.close();
			}
			catch (IOException e)
			{
			}
		}
		return nSize;
	}

	/**
	 * Converts a document from stream to stream.
	 *
	 * @param inputStream Input stream
	 * @param outputStream Output stream
	 * @param nDocFormat Enum for the format
	 * @return Error code or size of the converted data
	 */
	public int IMG_convert_document(InputStream inputStream, OutputStream outputStream, int nDocFormat)
	{
		try {
			// available() returning 0 counts as empty input and gives -4. The whole input is read
			// into one array sized by available().
			if (null == inputStream || 0 == inputStream.available() ||
				null == outputStream )
				return -4;
		} catch (IOException e) {
			return -4;
		}
		// try and make sure we have the requisite components loaded
		try
		{
			FilterManager.getFormatFilter(".ooxml");
		}
		catch (ClassNotFoundException c)
		{
			return -33;
		}
		byte []inputBuffer = null;
		byte []convertedBuffer = null;
		try
		{
			inputBuffer = new byte[inputStream.available()];
			inputStream.read(inputBuffer);
		}
		catch (IOException e)
		{
			return -3;
		}
		try
		{
			// The format code is the detected file type of the buffer, and it is handed to the
			// ooxml filter together with the target format.
			int nSize = IMGLOW_get_filetype(new DataInputStream(new ByteArrayInputStream(inputBuffer)));
			OoxmlInterface DF = (OoxmlInterface)FilterManager.getFormatFilter(".ooxml");
			convertedBuffer = DF.getConvertedStream(nSize, inputBuffer, nDocFormat);
		}
		catch(ClassNotFoundException c)
		{
			return -24;
		}
		catch (Throwable e)
		{
			// filters return error numbers as exception messages
			String strErrorNumError = null;
			// Filters report errors as numeric messages. A negative number in the cause's message
			// is returned as is. Otherwise the exception's own message counts only from -1 to -53,
			// so '-7' gives -7, '-60' and '12' give -38, and text that is not a number gives -38.
			if (null != e.getCause())
			{
				strErrorNumError = e.getCause().getMessage();
				if (null != strErrorNumError && 0 != strErrorNumError.length())
				{
					try
					{
						int nError = Integer.valueOf(strErrorNumError);
						if(0 > nError)
							return nError;
					}
					catch (Exception ex)
					{
						return -38;
					}
				}
			}
			try
			{
				int nErrorNum = Integer.parseInt(e.getMessage());
				if (0 <= nErrorNum || 53 < Math.abs(nErrorNum))
					return -38;
				return nErrorNum;
			}
			catch (Exception ex)
			{
				return -38;
			}
		}

		// A missing or empty result gives -5; otherwise the result is written and its length
		// returned.
		if (null != convertedBuffer && 0 != convertedBuffer.length)
		{
			try
			{
				outputStream.write(convertedBuffer);
				outputStream.flush();
			}
			catch (IOException e)
			{
				return -6;
			}
		}
		else
			return -5;

		return convertedBuffer.length;
	}

	//!  Resize a bitmap to gray.
	/*!
	@param  x_size the x size
	@param  y_size the y size
	@return Error 
	*/
	public int IMG_resize_to_gray( int x_size, int y_size ) {
		try {
			return img_proc.resizeToGray( this, x_size, y_size );
		}catch (Throwable e) {
			logException(e);
		}
		return -38;
	} 

	//! Rotate the bitmap image.
	/*!
	@param  x_degrees in degrees
	*/
	public int IMG_rotate_bitmap( int x_degrees ) {
		// A vector band is only turned for display. With a document in cloneTarget, the argument
		// is divided by 100 and added to the current angle, wrapped below 360: at 270, 9000 gives
		// 360, stored as 0. The angle goes to display_angle, which ignores anything but 0, 90, 180
		// and 270. A raster band is rotated by img_proc.
		if ( decomp_vect ) {

			if ( cloneTarget != null ) {
				int aaargh = (x_degrees/100);
				x_degrees = dis_rotate+aaargh;
				if ( x_degrees >= 360 )
					x_degrees = (x_degrees-360);

			}
			display_angle( x_degrees );
			return 0;

		}
		try {
			return img_proc.rotate( this, x_degrees );
		}catch (Throwable e) {
			logException(e);
		}
		return -38;
	} 

	//!  Deskew bitmap image.
	/*!
	@param  angle the angle to rotate
	*/
	public int IMG_deskew_bitmap( int angle ) { 
		try {
			return img_proc.deskew( this, angle );
		}catch (Throwable e) {
			logException(e);
		}
		return -38;
	} 

	//! Get deskew angle of the bitmap image
	/*!
	@param  threshold array passed to the deskew angle detection
	@param  threshOffset average distance of data offsets plus/minus
	@param skew_CallBackParam callback parameter
	@return deskew angle image value determined
	*/
	public int IMG_get_deskew_angle( int[] threshold, int threshOffset , int skew_CallBackParam) {
		try {
			return img_proc.getDeskewAngle( this, threshold, threshOffset, skew_CallBackParam );
		}catch (Throwable e) {
			logException(e);
		}
		return -38;
	} 

	//! Despeckel bitmap image. Remove all of the dots (specks / dust).
	/*!
	@param  despeckel_level the desired despeckle level
	*/
	public int IMG_despeckel_bitmap( int despeckel_level ) {
		try {
			return img_proc.despeckle( this, despeckel_level );
		}catch (Throwable e) {
			logException(e);
		}
		return -38;
	} 

    // ---- from Snowbnd.8.java ----

	int dib_length;



	// File

// this variable always represents the DIB

	// Scale

	// image vars

	// fit modes

	/**
	 * Despeckles a bitmap.
	 * 
	 * @param level
	 *            despeckle level
	 * @return A return code less than 0 indicates an error.
	 */
	public int IMG_despeckle_bitmap(int level) {
		try {
			return img_proc.despeckle(this, level);
		} catch (Throwable e) {
			logException(e);
			return -38;
		}
	}

	/**
	 * Erases a portion of a bitmap.
	 * 
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 *            the coordinates of the rectangle to erase
	 * @param threshold
	 * @param f1
	 * @param f2
	 * @return Any return code less than zero indicates an error.
	 */
	public int IMG_erase_rect(int x1, int y1, int x2, int y2, int threshold,
			int f1, int f2) {
		try {
			return img_proc.eraseRect(this, x1, y1, x2, y2, threshold, f1, f2);
		} catch (Throwable e) {
			logException(e);
			return -38;
		}
	}

	/**
	 * Copies all or a portion a smaller bitmap on top of the bigger bitmap.
	 * 
	 * @param dbs
	 *            the bitmap to merge
	 * @param reX
	 * @param reY
	 *            the x,y location in the bitmap to merge the input bitmap into.
	 * @param mode
	 *            the drawing mode used for the merge
	 * @return Any return code less than zero indicates an error.
	 */
	public int IMG_merge_block(Snowbnd dbs, int reX, int reY, int mode) {
		try {
			return img_proc.mergeBlock(dbs, this, reX, reY, mode);
		} catch (Throwable e) {
			logException(e);
			return -38;
		}
	}

	/**
	 * Returns the image orientation.
	 * 
	 * @return the image orientation
	 */
	public int IMGLOW_get_image_orientation() {
		return this.imageOrientation;
	}

	public int IMGLOW_set_image_orientation(int i) {
		// Goes to the TIFF writer and leaves imageOrientation, which only decompressByType sets,
		// unchanged.
		return tif_save.setImageOrientation(i);
	}

	/**
	 * Sets the name in a tiff file or a pdf file.
	 * 
	 * @param pagename
	 *            String name to convert to utf8
	 * @param tagTextForm
	 * @return (0) Any return code less than zero indicates an error.
	 */
	public int IMGLOW_set_bitmap_name(String pagename, String tagTextForm) {
		return tif_save.setBitmapName(pagename, tagTextForm);
	}

	/**
	 * Gets the name from a tiff file or a pdf file.
	 * 
	 * @return the name in utf8 text.
	 */
	public String IMGLOW_get_bitmap_name() {
		return (tiff.getArtist());
	}

	/**
	 * Gets the date from a tiff file or a pdf file.
	 * 
	 * @return the date in utf8 text.
	 */
	public String IMGLOW_get_bitmap_date() {
		return (tiff.getDateTime());
	}

	/**
	 * Tells Snowbnd to automatically fit the width of the image into the
	 * window.
	 * 
	 * @param i
	 *            if nonzero fits
	 */
	public int fit_to_width(int i) {
		// Turning a fit mode on clears the other mode and resets fitMode to 0; turning it off
		// clears only its own flag.
		if (i != 0) {
			fitMode = 0;
			fitHeight = 0;
			fitToWidth = 1;
		} else
			fitToWidth = 0;
		return 0;
	}

	public int get_fit_to_height() {
		return fitHeight;
	}

	public int get_fit_to_width() {
		return fitToWidth;
	}

	public int fit_to_height(int i) {
		if (i != 0) {
			fitMode = 0;
			fitHeight = 1;
			fitToWidth = 0;
		} else
			fitHeight = 0;
		return 0;
	}

	/**
	 * Returns a block of the image.
	 * 
	 * @param dis_crop_xs
	 * @param dis_crop_ys
	 * @param dis_crop_xe
	 * @param dis_crop_ye
	 *            area from image to copy
	 * @return A band class containing the area of the image copied.
	 */
	public Snowbnd IMG_get_bitmap_block(int dis_crop_xs, int dis_crop_ys,
			int dis_crop_xe, int dis_crop_ye) {
		// Copies the rectangle into a new band. The crop fields are set to the rectangle for the
		// copy and restored on every path, and the dib header carries the rectangle's size only
		// while the new band is initialised from it. The new band shares this band's palette
		// entries through initFromDib. Returns null when init or copying fails.
		int t_dis_crop_xs = this.dis_crop_xs;
		int t_dis_crop_ys = this.dis_crop_ys;
		int t_dis_crop_xe = this.dis_crop_xe;
		int t_dis_crop_ye = this.dis_crop_ye;
		try {
			Snowbnd sbTemp;

			this.dis_crop_xs = dis_crop_xs;
			this.dis_crop_ys = dis_crop_ys;
			this.dis_crop_xe = dis_crop_xe;
			this.dis_crop_ye = dis_crop_ye;

			sbTemp = new Snowbnd(); // new class

			dis_dib.header.biWidth = dis_crop_xe; // reset sizes for
			dis_dib.header.biHeight = dis_crop_ye; // new size..
			if (sbTemp.initFromDib(dis_dib) < 0) { // this sets the default part
													// of the dib
				dis_dib.header.biWidth = this.dis_width; // reset sizes back
				dis_dib.header.biHeight = this.dis_height;
				this.dis_crop_xs = t_dis_crop_xs;
				this.dis_crop_ys = t_dis_crop_ys;
				this.dis_crop_xe = t_dis_crop_xe;
				this.dis_crop_ye = t_dis_crop_ye;
				return (null);
			}
			dis_dib.header.biWidth = this.dis_width; // reset sizes back
			dis_dib.header.biHeight = this.dis_height;

			int outputWidth = SnbdUtil.bytesPerRow(dis_crop_xe,
					dis_dib.header.biBitCount); // number of bytes
			int newLength1, info;
			if (isDirect) {
				int[] i = new int[(dis_width * 5)];
				for (int row = 0; row < dis_crop_ye; row++) // process each row
															// of this image
				{
					// computeRunLengths returns the list's byte length, so info / 4 is its int
					// count; four more entries of the work array are copied along with it.
					info = computeRunLengths(i, row, outputWidth);
					newLength1 = info / 4 + 4;
					sbTemp.storeRuns(i, row, newLength1);
				}
			} else {

				byte scanline[] = new byte[(outputWidth + 5)];

				for (int row = 0; row < dis_crop_ye; row++) {
					//// copy a row of pixels from this.

					copyScanline(scanline, row, outputWidth);
					// The new band's writeRow applies the same bottom-up rule, so rows keep their
					// order.
					sbTemp.writeRow(scanline, row, outputWidth);
					///// Write the row of pixels into the new band
				}
			}

			this.dis_crop_xs = t_dis_crop_xs;
			this.dis_crop_ys = t_dis_crop_ys;
			this.dis_crop_xe = t_dis_crop_xe;
			this.dis_crop_ye = t_dis_crop_ye;
			return (sbTemp);
		} catch (Throwable e) {
			this.dis_crop_xs = t_dis_crop_xs;
			this.dis_crop_ys = t_dis_crop_ys;
			this.dis_crop_xe = t_dis_crop_xe;
			this.dis_crop_ye = t_dis_crop_ye;
			logException(e);
		}
		return (null);
	}

	/**
	 * Shifts the bitmap in any direction.
	 * 
	 * @param x
	 * @param y
	 *            number of pixels to shift (plus or minus is the +/- x-y
	 *            direction)
	 * @return Any return code less than zero indicates an error.
	 */
	public int IMG_shift_bitmap(int x, int y) {
		try {
			return img_proc.shiftBitmap(this, x, y);
		} catch (Throwable e) {
			logException(e);
			return -38;
		}
	}

	/**
	 * Gets a raster from the bitmap.
	 * 
	 * @param y_line
	 * @param buff
	 * @return the result of copying the scanline, or a negative error code.
	 */
	public int IMGLOW_get_raster(int y_line, byte buff[]) {
		int sl_width = 0;
		try {

			if (validateDib() < 0) {
				return (-13);
			}
			// The crop is set to the whole image for the copy and restored afterwards, so the full
			// stored row is read whatever the current view. y_line is clamped to the image.
			// Returns the bytes copied, which is the stored row length.
			int t_dis_crop_xs = this.dis_crop_xs;
			int t_dis_crop_ys = this.dis_crop_ys;
			int t_dis_crop_xe = this.dis_crop_xe;
			int t_dis_crop_ye = this.dis_crop_ye;
			this.dis_crop_xs = 0;
			this.dis_crop_ys = 0;
			this.dis_crop_xe = dis_dib.header.biWidth;
			this.dis_crop_ye = dis_dib.header.biHeight;

			if (y_line < 0) {
				y_line = 0;
			}
			if (y_line >= dis_dib.header.biHeight) {
				y_line = dis_dib.header.biHeight - 1;
			}

			sl_width = SnbdUtil.bytesPerRow(dis_dib.header.biWidth,
					dis_dib.header.biBitCount); // number of bytes

			int retcd = copyScanline(buff, y_line, sl_width); // copy a row of
																// pixels from
																// this.

			this.dis_crop_xs = t_dis_crop_xs;
			this.dis_crop_ys = t_dis_crop_ys;
			this.dis_crop_xe = t_dis_crop_xe;
			this.dis_crop_ye = t_dis_crop_ye;

			return (retcd);
		} catch (Throwable e) {
			logException(e);
			return -38;
		}
	}

	/**
	 * Writes a raster into the bitmap.
	 * 
	 * @param y_line
	 * @param buff
	 * @return the result of writing the scanline, or a negative error code.
	 */
	public int IMGLOW_put_raster(int y_line, byte buff[]) {
		try {
			if (validateDib() < 0) {
				return (-13);
			}

			if (y_line < 0) {
				y_line = 0;
			}
			if (y_line >= dis_dib.header.biHeight) {
				y_line = dis_dib.header.biHeight - 1;
			}
			// Writes through writeRow, so any decode settings still set, such as load scaling or a
			// decompression rectangle, apply. Without them, the row lands where IMGLOW_get_raster
			// reads the same y_line.
			int sl_width = SnbdUtil.bytesPerRow(dis_dib.header.biWidth,
					dis_dib.header.biBitCount); // number of bytes
			int retcd = writeRow(buff, y_line, sl_width); // write a row of
															// pixels into
															// this.
			return (retcd);
		} catch (Throwable e) {
			logException(e);
		}
		return -38;
	}

	/**
	 * Fill rectangle with a pattern.
	 * 
	 * @param x
	 * @param y
	 * @param x1
	 * @param y1
	 * @param pattern_width
	 * @param pattern_height
	 * @param pwidth
	 * @param pheight
	 * @return Any return code less than zero indicates an error.
	 */
	public int IMG_fill_bitmap_pattern(int x, int y, int x1, int y1,
			int pattern_width, int pattern_height, int pwidth, int pheight,
			byte pat[]) {
		try {
			return img_proc.fillBitmapPattern(this, x, y, x1, y1, pattern_width,
					pattern_height, pwidth, pheight, pat);
		} catch (Throwable e) {
			logException(e);
			return -38;
		}
	}

	/**
	 * Converts a RGB (3 bytes per pixel) to a CMYK bitmap (4 bytes per pixel).
	 * 
	 * @return Any return code less than zero indicates an error.
	 */

	public int IMG_rgb_to_cmyk() {
		try {
			return img_proc.rgbToCmyk(this);
		} catch (Throwable e) {
			logException(e);
			return -38;
		}
	}

	/**
	 * Converts the bitmap to 24-bit color.
	 * 
	 * @return Any return code less than zero indicates an error.
	 */
	public int IMG_promote_24() {
		try {
			return img_proc.promoteTo24(this);
		} catch (Throwable e) {
			logException(e);
			return -38;
		}
	}

	/**
	 * Converts the bitmap to 256 color.
	 * 
	 * @return Any return code less than zero indicates an error.
	 */
	public int IMG_promote_8() {
		try {
			return img_proc.promoteTo8(this);
		} catch (Throwable e) {
			logException(e);
			return -38;
		}
	}

	/**
	 * Converts the bitmap to monochrome using an error diffusion algorithm.
	 * 
	 * @return Any return code less than zero indicates an error.
	 */
	public int IMG_diffusion_mono() {
		try {
			return img_proc.diffusionMono(this);
		} catch (Throwable e) {
			logException(e);
			return -38;
		}
	}

	/**
	 * Converts bitmap to mono using an image threshold.
	 * 
	 * @return Any return code less than zero indicates an error.
	 */
	public int IMG_thresh_mono() {
		try {
			return img_proc.threshMono(this);
		} catch (Throwable e) {
			logException(e);
			return -38;
		}
	}

	/**
	 * Detects whether the image holds color.
	 * 
	 * @return Any return code less than zero indicates an error.
	 */
	public int IMGLOW_detect_color() {
		try {
			return img_proc.detectColor(this);
		} catch (Throwable e) {
			logException(e);
			return -38;
		}
	}

	// ================ SAVING =======================

	/**
	 * This routine sets the compression quality for a jpeg file.
	 * 
	 * @param quality
	 * @return Any return code less than zero indicates an error.
	 */
	public int IMGLOW_set_comp_quality(int quality) {
		try {
			return (jpg_save.setCompQuality(quality));
		} catch (Throwable e) {
			logException(e);
		}
		return (-38);
	}

	/**
	 * Sets the variable that controls interleave in jpeg images.
	 * 
	 * @param quality
	 * @param smoothing
	 * @return Any return code less than zero indicates an error.
	 */
	public int IMGLOW_set_jpg_interleave(int quality, int smoothing) {
		try {
			return (jpg_save.setJpgInterleave(quality, smoothing));
		} catch (Throwable e) {
			logException(e);
		}
		return (-38);
	}

	/**
	 * Returns the file type code of a file.
	 * 
	 * @param file_name
	 * @return file type or error
	 */
	public int IMGLOW_get_filetype(String file_name) {
		if (file_name == null) {
			return -2;
		}

		ByteStream sbs = new ByteStream();
		sbs.open(file_name, 0);
		if (0 > sbs.lastCount) {
			return sbs.lastCount;
		}

		int error = detectFileType(sbs);

		sbs.close();
		return error;

	}

	/**
	 * Returns the file type code of a stream.
	 * 
	 * @param dis
	 * @return file type or error
	 */
	public int IMGLOW_get_filetype(DataInputStream dis) {
		if (dis == null) {
			return -2;
		}

		ByteStream sbs = new ByteStream();
		sbs.openStream(dis, 0);
		if (0 > sbs.lastCount) {
			return sbs.lastCount;
		}

		return detectFileType(sbs);

	}

	/**
	 * Maps the detected format to a file type code and closes the stream. For TIFF, the
	 * compression tag value picks the code, and an unlisted value keeps the tag reader's own
	 * result. Unknown types give -7, and any Throwable gives -38.
	 */
	private int detectFileType(ByteStream oSBS) {
		String ext;
		int file_type = -7;
		int temp[];
		byte buf[];

		try {
			ext = "          "; // 10 spaces
			ext = detectFileExtension(oSBS, 0);

			if (ext.equals(".tif")) {
				// map the TIFF compression tag (259) to a file type code
				temp = new int[2];
				file_type = tiff.readTagBytes(oSBS, 259, temp, null, 20, 0);
				if (temp[0] == 1) {
					file_type = 0;
				} else if (temp[0] == 2) {
					file_type = 7;
				} else if (temp[0] == 3) {
					file_type = 8;
				} else if (temp[0] == 5) {
					file_type = 9;
				} else if (temp[0] == 4) {
					file_type = 10;
				} else if (temp[0] == 32773) {
					file_type = 16;
				} else if (temp[0] == 45) {
					file_type = 17;
				} else if (temp[0] == 6) {
					file_type = 40;
				} else if (temp[0] == 7) {
					file_type = 73;
				} else if (temp[0] == 32010) {
					file_type = 46;
				} else if (temp[0] == 32008) {
					file_type = 47;
				}
			} else if (ext.equals(".bmp")) {
				file_type = 1;
			} else if (ext.equals(".jpg")) {
				file_type = 13;
			} else if (ext.equals(".j2k") || ext.equals(".jp2")) {
				file_type = 70;
			} else if (ext.equals(".jb2")) {
				file_type = 77;
			} else if (ext.equals(".cal")) {
				file_type = 18;
			} else if (ext.equals(".eps")) {
				file_type = 14;
			} else if (ext.equals(".ica")) {
				file_type = 24;
			} else if (ext.equals(".mca")) {
				file_type = 49;
			} else if (ext.equals(".gif")) {
				file_type = 4;
			} else if (ext.equals(".dcm")) {
				file_type = 55;
			} else if (ext.equals(".png")) {
				file_type = 43;
			} else if (ext.equals(".jed")) {
				file_type = 56;
			} else if (ext.equals(".pdf")) {
				file_type = 59;
			} else if (ext.equals(".pcl")) {
				file_type = 57;
			} else if (ext.equals(".txt")) {
				file_type = 38;
			} else if (ext.equals(".htm")) {
				file_type = 82;
			} else if (ext.equals(".msg")) {
				file_type = 89;
			} else if (ext.equals(".doc")) {
				file_type = 86;
			} else if (ext.equals(".ppt")) {
				file_type = 85;
			} else if (ext.equals(".docx")) {
				file_type = 93;
			} else if (ext.equals(".xlsx")) {
				file_type = 95;
			} else if (ext.equals(".pptx")) {
				file_type = 100;
			} else if (ext.equals(".rtf")) {
				file_type = 87;
			} else if (ext.equals(".xls")) {
				file_type = 84;
			} else if (ext.equals(".odf")) {
				file_type = 98;
			} else if (ext.equals(".odt")) {
				file_type = 96;
			} else if (ext.equals(".ods")) {
				file_type = 97;
			} else if (ext.equals(".odp")) {
				file_type = 101;
			} else if (ext.equals(".dwg")) {
				file_type = 90;
			} else if (ext.equals(".dxf")) {
				file_type = 91;
			} else if (ext.equals(".imt")) {
				buf = new byte[20];
				oSBS.seekSafe(0, 0);
				oSBS.readBytesSafe(buf, 0, 20);
				// Byte 4 selects 42, 2042 or 1042; any other value keeps -7.
				if (buf[4] == 1) {
					file_type = 42;
				} else if (buf[4] == 2) {
					file_type = 2042;
				} else if (buf[4] == 3) {
					file_type = 1042;
				}
			}

			oSBS.close();
			return file_type;
		} catch (Throwable e) {
			logException(e);
			return (-38);
		}
	}

	/**
	 * Returns the number of pages in a multi-page file.
	 * 
	 * @param file_name
	 *            the full file name to get the pages from
	 * @return the number of pages in the multi-page file
	 */
	public int IMGLOW_get_pages(String file_name) {
		if (file_name == null) {
			return -2;
		}

		ByteStream sbs = new ByteStream();
		sbs.open(file_name, 0);
		// On an open failure the stream is closed here; otherwise countPages closes it.
		if (0 > sbs.lastCount) {
			sbs.close();
			return sbs.lastCount;
		}

		return countPages(sbs);
	}

	int countPages(ByteStream oSBS) {
		String ext;
		// Counts the pages of TIFF, text and DCX input directly and asks the format filter for
		// other types; the stream is closed on every path.
		int retcd;

		ext = "          "; // 10 spaces

		try {
			ext = detectFileExtension(oSBS, 0);

			if (ext.equals(".tif")) {
				retcd = tiff.countIfds(oSBS);
			} else if (ext.equals(".txt")) {
				retcd = ascii.countPagesInStream(oSBS, this);
			} else if (ext.equals(".dcx")) {
				retcd = pcx.countNullTerminated(oSBS);
			} else {
				retcd = getPagesWithFilter(ext, this, oSBS);
			}

			oSBS.close();
			return (retcd);
		} catch (Throwable e) {
			logException(e);
			oSBS.close();
			return (-38);
		}
	}

	/**
	 * Returns the number of pages in a multi-page stream.
	 * 
	 * @param dis
	 *            the stream to get the pages from
	 * @return the number of pages in the multi-page stream
	 */
	public int IMGLOW_get_pages(DataInputStream dis) {
		if (dis == null) {
			return -2;
		}

		ByteStream sbs = new ByteStream();
		sbs.openStream(dis, 0);
		if (0 > sbs.lastCount) {
			return sbs.lastCount;
		}

		return countPages(sbs);
	}

	void logException(Throwable e) {
		// Stack traces print only while PrintStack is true, which the no-argument constructor
		// sets.
		if (PrintStack) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the gamma factor.
	 * 
	 * @param gamma
	 *            (0-399)
	 * @return A return code less than zero indicates an error
	 */
	public int IMGLOW_set_gamma(int gamma) {
		// Accepts 0 to 399; any other value leaves gamma unchanged and gives -5.
		if (gamma >= 0 && gamma < 400) {
			this.gamma = gamma;
		} else {
			return -5;
		}
		return 0;
	}

	/**
	 * Sets the contrast of an image. Contrast is defined as the ratio between
	 * the brightest and darkest areas of an image. A value of zero is no
	 * contrast change.
	 * 
	 * @param contrast
	 *            (-127 to 127)
	 * @return A return code less than zero indicates an error
	 */
	public int IMGLOW_set_contrast(int contrast) {
		// Accepts -127 to 127; any other value leaves contrast unchanged and gives -5.
		if (!(contrast >= -127 && contrast < 128)) {
			return -5;
		}
		this.contrast = contrast;
		return 0;
	}

	/**
	 * Sets the brightness of an image. Brightness represents the overall
	 * lightness or darkness of the image.
	 * 
	 * @param brit
	 *            (-128 to 127)
	 * @return A return code less than zero indicates an error
	 */
	public int IMGLOW_set_brightness(int brit) {
		// Accepts -128 to 127; any other value gives -5.
		if (!(brit >= -128 && brit < 128)) {
			return -5;
		}
		this.brightness2 = brit;
		return 0;
	}

	/**
	 * Reads a tag from a tiff or afp file.
	 * 
	 * @param tagtype
	 *            See TIFF_TAG definitions
	 * @param doPage
	 * @param nsiz
	 * @param fname
	 *            the name of the file we are reading
	 * @param bString
	 *            if this is a string tag then the results are returned
	 * @param what_2_do
	 * @return A return code less than zero indicates an error
	 */
	public int IMGLOW_get_tiff_tag(int tagtype, int doPage, int nsiz[],
			String fname, byte bString[], int what_2_do) {
		// Reads a tag through the TIFF reader or the modca filter, by detected type. Other types
		// give -7, and a modca filter that cannot load gives -24.
		if (fname == null) {
			return -2;
		}

		ByteStream sbs = new ByteStream();
		sbs.open(fname, 0);
		if (0 > sbs.lastCount) {
			return sbs.lastCount;
		}

		String ext = "          "; // 10 spaces
		int retcd;

		ext = detectFileExtension(sbs, 0);

		if (ext.equals(".tif")) {
			retcd = tiff.readTagBytes(sbs, tagtype, nsiz, bString, doPage,
					what_2_do);
		} else if (ext.equals(".afp") || ext.equals(".mca")) {

			try {
				retcd = FilterManager.getModcaFilter().getAfpTag(sbs, tagtype,
						nsiz, bString, doPage, what_2_do);

			} catch (ClassNotFoundException e) {
				retcd = -24;
			}

		} else
			retcd = -7;

		sbs.close();
		return (retcd);
	}

	/**
	 * This routine returns a PDF, or null if an error occurred. nStatus[0] is
	 * set to 0 on success, else -24 (component not available), -7 (not a PDF)
	 * or -38 (other exception).
	 * 
	 * @param fname
	 *            input PDF file name
	 * @param doPage
	 *            page number to delete
	 * @param nStatus
	 *            array of variables used for return codes
	 */
	public byte[] IMGLOW_delete_page(String fname, int doPage, int[] nStatus) {
		// A null name puts -4 in nStatus[0]; the stream version puts -13 there for a null stream.
		if (fname == null) {
			nStatus[0] = -4;
			return null;
		}

		ByteStream sbs = new ByteStream();
		byte[] newPdf = null;

		try {
			sbs.open(fname, 0);
			if (0 > sbs.lastCount) {
				nStatus[0] = sbs.lastCount;
				return null;
			}

			String ext = "          "; // 10 spaces
			ext = detectFileExtension(sbs, 0);

			// Only PDFs are accepted, and the page manipulator returns the whole new document.
			if (!ext.equals(".pdf")) {
				sbs.close();
				nStatus[0] = -7;
				return null;
			}
			newPdf = FilterManager.getPdfPageManipulator().deletePage(sbs,
					doPage);
		} catch (ClassNotFoundException e) {
			sbs.close();
			logException(e);
			nStatus[0] = -24;
			return (null);
		} catch (Throwable e) {
			sbs.close();
			logException(e);
			nStatus[0] = -38;
			return (null);
		}
		sbs.close();

		nStatus[0] = 0;

		return newPdf;
	}

	/**
	 * This routine returns a PDF, or null if an error occurred. nStatus[0] is
	 * set to 0 on success, else -24 (component not available), -7 (not a PDF)
	 * or -38 (other exception).
	 * 
	 * @param dis
	 *            input PDF DataInputStream
	 * @param doPage
	 *            page number to delete
	 * @param nStatus
	 *            array of variables used for return codes
	 */
	public byte[] IMGLOW_delete_page(DataInputStream dis, int doPage,
			int[] nStatus) {
		if (dis == null) {
			nStatus[0] = -13;
			return null;
		}

		ByteStream sbs = new ByteStream();
		byte[] newPdf = null;

		try {
			sbs.openStream(dis, 0);
			if (0 > sbs.lastCount) {
				nStatus[0] = sbs.lastCount;
				return null;
			}

			String ext = "          "; // 10 spaces
			ext = detectFileExtension(sbs, 0);

			if (!ext.equals(".pdf")) {
				sbs.close();
				nStatus[0] = -7;
				return null;
			}
			newPdf = FilterManager.getPdfPageManipulator().deletePage(sbs,
					doPage);
		} catch (ClassNotFoundException e) {
			sbs.close();
			logException(e);
			nStatus[0] = -24;
			return (null);
		} catch (Throwable e) {
			sbs.close();
			logException(e);
			nStatus[0] = -38;
			return (null);
		}
		sbs.close();

		nStatus[0] = 0;

		return newPdf;
	}

	/**
	 * This routine returns a byte array, or null if an error occurred. On
	 * error nStatus[0] is set to -24 (component not available) or -38 (other
	 * exception).
	 * 
	 * @param fname
	 *            input multi-page file
	 * @param doPage
	 *            page number to extract
	 * @param nStatus
	 *            array of variables used for return codes
	 */
	public byte[] IMGLOW_extract_page(String fname, int doPage, int[] nStatus) {
		if (fname == null) {
			nStatus[0] = -4;
			return null;

		}

		ByteStream sbs = new ByteStream();
		byte[] newBA = null;

		try {
			sbs.open(fname, 0);
			if (0 > sbs.lastCount) {
				nStatus[0] = sbs.lastCount;
				return null;
			}

			String ext = "          "; // 10 spaces
			ext = detectFileExtension(sbs, 0);

			// TIFF pages are rebuilt by the TIFF reader and PDF pages by the page manipulator. Any
			// other type returns null and leaves nStatus as the caller set it.
			if (ext.equals(".tif")) {
				newBA = tiff.rebuildTiff(sbs, doPage, nStatus);
			} else if (ext.equals(".pdf")) {
				newBA = FilterManager.getPdfPageManipulator().extractPage(sbs,
						doPage, nStatus);
			}
		} catch (ClassNotFoundException e) {
			sbs.close();
			logException(e);
			nStatus[0] = -24;
			return (null);
		} catch (Throwable e) {
			sbs.close();
			logException(e);
			nStatus[0] = -38;
			return (null);
		}
		sbs.close();

		return newBA;
	}

	/**
	 * This routine returns a byte array, or null if an error occurred. On
	 * error nStatus[0] is set to -24 (component not available) or -38 (other
	 * exception).
	 * 
	 * @param dis
	 *            input multi-page DataInputStream
	 * @param doPage
	 *            page number to extract
	 * @param nStatus
	 *            array of variables used for return codes
	 */
	public byte[] IMGLOW_extract_page(DataInputStream dis, int doPage,
			int[] nStatus) {
		if (dis == null) {
			nStatus[0] = -4;
			return null;

		}

		ByteStream sbs = new ByteStream();
		byte[] newBA = null;

		try {
			sbs.openStream(dis, 0);
			if (0 > sbs.lastCount) {
				nStatus[0] = sbs.lastCount;
				return null;
			}

			String ext = "          "; // 10 spaces
			ext = detectFileExtension(sbs, 0);

			if (ext.equals(".tif")) {
				newBA = tiff.rebuildTiff(sbs, doPage, nStatus);
			} else if (ext.equals(".pdf")) {
				newBA = FilterManager.getPdfPageManipulator().extractPage(sbs,
						doPage, nStatus);
			}
		} catch (ClassNotFoundException e) {
			sbs.close();
			logException(e);
			nStatus[0] = -24;
			return (null);
		} catch (Throwable e) {
			sbs.close();
			logException(e);
			nStatus[0] = -38;
			return (null);
		}
		sbs.close();

		return newBA;
	}

	/**
	 * Appends a single page byte[] to a multi-page file. file_type 59 is PDF,
	 * any other value is handled as TIFF. The outFile is a file name to append
	 * to. The newPage is a single-page file of the file_type type.
	 * 
	 * @param outFile
	 * @param newPage
	 * @param file_type
	 * @return A return code less than zero indicates an error.
	 */
	public int IMGLOW_append_page(String outFile, byte[] newPage, int file_type) {
		if (outFile == null) {
			return -4;
		}

		ByteStream sbsOut = null;
		int retCd;

		try {
			sbsOut = new ByteStream();

			// TIFF: an existing file is reopened in mode 1 and a missing one opened in mode 2,
			// then saveTiff writes newPage.
			if (file_type != 59) { // TIFF
				if (0 <= sbsOut.open(outFile, 3)) {
					int openCd = sbsOut.open(outFile, 1);
					if (0 > openCd) {
						return openCd;
					}
				} else {
					int openCd = sbsOut.open(outFile, 2);
					if (0 > openCd) {
						return openCd;
					}
				}

				retCd = tiff.saveTiff(sbsOut, newPage);
			} else { // PDF

				byte[] existingBA;

				// PDF: an existing file is read in full and closed, then reopened in mode 2 so
				// appendPage can write the old document plus newPage.
				if (0 <= sbsOut.open(outFile, 3)) { // file exists, read into a
													// byte array
					int openCd = sbsOut.open(outFile, 1);
					if (0 > openCd) {
						return openCd;
					}

					existingBA = new byte[sbsOut.length];
					sbsOut.readBytesSafe(existingBA, 0, sbsOut.length);
				} else {
					existingBA = null;
				}

				sbsOut.close();

				sbsOut = new ByteStream();

				int openCd = sbsOut.open(outFile, 2);
				if (0 > openCd) {
					return openCd;
				}

				retCd = FilterManager.getPdfPageManipulator().appendPage(
						sbsOut, existingBA, newPage);
			}
		} catch (ClassNotFoundException e) {
			logException(e);
			return (-24);
		} catch (Throwable e) {
			sbsOut.close();
			logException(e);
			return (-38);
		}

		sbsOut.close();

		return (retCd);
	}

	/**
	 * Appends a single page byte[] to a multi-page PDF read from a stream.
	 * file_type must be 59 (PDF). The returned byte[] will be null if an error
	 * occurred, and an error code will be set in nSet[0]. Note: You must pass
	 * in an int[1].
	 */
	public byte[] IMGLOW_append_page(DataInputStream dis, byte[] newPage,
			int file_type, int[] nSet) {
		if (dis == null) {
			nSet[0] = -4;
			return null;
		}

		ByteStream sbs = null;
		byte[] newPDF;

		try {
			sbs = new ByteStream();
			sbs.openStream(dis, 0);
			if (0 > sbs.lastCount) {
				nSet[0] = sbs.lastCount;
				return null;
			}

			if (file_type != 59) {
				nSet[0] = -7;
				return null;
			}

			// The whole stream is read into existingBA and combined with newPage in memory.
			int retCd = 0;
			byte[] existingBA;

			if (0 <= retCd) {
				existingBA = new byte[sbs.length];
				sbs.readBytesSafe(existingBA, 0, sbs.length);
			} else {
				existingBA = null;
			}

			sbs.close();

			newPDF = FilterManager.getPdfPageManipulator().appendPage(
					existingBA, newPage);
		} catch (Throwable e) {
			sbs.close();
			logException(e);
			nSet[0] = -38;
			return (null);
		}
		sbs.close();

		return (newPDF);
	}

	/**
	 * Sets a tag variable inside of a tiff file.
	 * 
	 * @param tagtype
	 *            the tag to set
	 * @param what_2_do
	 *            bit mask of the operations to perform
	 * @param opt1
	 *            value of the tag if not a utf8 string
	 * @param bString
	 *            if utf8 string
	 * @return A return code less than zero indicates an error
	 */
	public int IMGLOW_set_tiff_tag(int tagtype, int what_2_do, int opt1,
			byte bString[]) {
		try {
			return (tif_save.setTag(tagtype, what_2_do, opt1, bString));
		} catch (Throwable e) {
			logException(e);
		}
		return (-38);
	}

	/**
	 * Reads a tag from a tiff or afp stream.
	 * 
	 * @param tagtype
	 *            See TIFF_TAG definitions
	 * @param doPage
	 * @param nsiz
	 * @param dis
	 *            the DataInputStream we are reading
	 * @param bString
	 *            if this is a string tag then the results are returned
	 * @param what_2_do
	 * @return A return code less than zero indicates an error
	 */
	public int IMGLOW_get_tiff_tag(int tagtype, int doPage, int nsiz[],
			DataInputStream dis, byte bString[], int what_2_do) {
		if (dis == null) {
			return -2;
		}

		ByteStream sbs = new ByteStream();
		sbs.openStream(dis, 0);
		if (0 > sbs.lastCount) {
			return sbs.lastCount;
		}

		String ext = "          "; // 10 spaces
		int retcd;

		ext = detectFileExtension(sbs, 0);

		if (ext.equals(".tif")) {
			retcd = tiff.readTagBytes(sbs, tagtype, nsiz, bString, doPage,
					what_2_do);
		} else if (ext.equals(".afp") || ext.equals(".mca")) {

			try {
				retcd = FilterManager.getModcaFilter().getAfpTag(sbs, tagtype,
						nsiz, bString, doPage, what_2_do);

			} catch (ClassNotFoundException e) {
				retcd = -24;
			}

		} else
			retcd = -7;

		sbs.close();
		return (retcd);
	}

    // ---- from Snowbnd.9.java ----
    int starting_page_number;
    int ending_page_number;
    int current_page;
    int covered_lines;
    int no_overlay;
    private static boolean checkedLicense = false;
    private static boolean expiredFlag = false;
    private static boolean developerFlag = false;
    private static boolean evaluationFlag = false;
    
    // Internal routine to implement the IMGLOW_set_decompsize() IMG/BAND call.
    public int IMGLOW_set_decompsize(int col, int row) {
    	// Negative sizes become 0. initFromDib scales only when both are nonzero and the source
    	// has 8 or more bits per pixel.
    	if (col < 0) {
    	    col = 0;
        }
    	if (row < 0) {
    	    row = 0;
        }
        bitDepth = col;
        colorCount = row;
        return 0;
    }
    
    // Internal routine to implement the IMGLOW_set_decomp_rect() IMG/BAND call.
    public int IMGLOW_set_decomp_rect(int left, int top, int right, int bottom) {
    	// Negative left or top become 0, and negative right or bottom are made positive. right and
    	// bottom are stored as the rectangle's width and height, so (10, 20, -300, -400) selects
    	// 300 by 400 at 10, 20.
    	if (left < 0) {
    	    left = 0;
        }
    	if (top < 0) {
    	    top = 0;
        }
    	if (right < 0) {
    	    right = -right;
        }
    	if (bottom < 0) {
    	    bottom = -bottom;
        }
        dataLength = left;
        decompRectY = top;
        cropWidth = right;
        cropHeight = bottom;
        return 0;
    }

    /** true while a decompression rectangle is set */
    boolean decompRectSet() {
        return dataLength!=0 || cropWidth!=0 || decompRectY!=0 || cropHeight!=0;
    }
    
    public int IMGLOW_set_overlay_path(String path) {
    	if (path == null) {
    	    // A null path toggles the overlay flag.
    	    no_overlay ^= 1;
    	    return 0;
    	}
        else {
            // A real path clears no_overlay before the modca filter stores it.
            no_overlay = 0;
        }
    	try {
    		return FilterManager.getModcaFilter().setOverlayPath(path);
    	}
    	catch (ClassNotFoundException cnfe) {
    		return -24;
    	}
    }
    
    public int IMGLOW_set_fontmap_path(String path) {
    	try {
            return FilterManager.getModcaFilter().setFontMapPath(path);
        }
    	catch (ClassNotFoundException cnfe) {
    		return -24;
    	}
    }
    
    public int IMGLOW_set_pdf_fontpath(String path) {
        try {
            FontPathInterface fpi = (FontPathInterface) FilterManager.getFormatFilter(".pdf");
            return fpi.setFontPath(path);
        }
        catch (ClassNotFoundException cnfe) {
            return -24;
        }
    }
    
    public int IMGLOW_set_fontmap(byte[] fontmap, int fontmap_len) {
    	try {
    		return FilterManager.getModcaFilter().setFontMap(fontmap, fontmap_len);
    	}
    	catch (ClassNotFoundException cnfe) {
    		return -24;
    	}
    }
    
    public int IMGLOW_set_overlay_parameters(String bgcolor_code) {
    	try {
    		return FilterManager.getModcaFilter().setOverlayParameters(bgcolor_code);
    	}
    	catch (ClassNotFoundException cnfe) {
    		return -24;
    	}
    }
    
    ///////////// IMGLOW_get_fileinfo /////////////////
    // Get information about a document.
    // Return 0 for success, < 0 for failure.
    ///////////////////////////////////////////////////
    public int IMGLOW_get_fileinfo(String stFileName, int nDpi_back) {
        // Load file.
        ByteStream ds = new ByteStream();
        // Reads only the header: auxLevel 1 makes init return -18 once the sizes are set, which
        // counts as success here, and auxLevel is reset afterwards. nDpi_back is passed as the
        // decode option with offset 0.
        ds.open(stFileName, 0);
        if (0 > ds.lastCount) {
            return ds.lastCount;
        }
        auxLevel = 1;
        int nFilesize = 0;
        int nRtn = decompressByType(ds, nFilesize, nDpi_back, this);
        ds.close();
        auxLevel = 0;
        if (nRtn == -18) {
            return 0;
        }
        return nRtn;
    }
    
    public int IMGLOW_get_fileinfo(DataInputStream dis, int nDpi_back) {
        // Load file.
        ByteStream ds = new ByteStream();
        ds.openStream(dis, 0);
        if (0 > ds.lastCount) {
            return ds.lastCount;
        }
        // The stream version drops the decode result and always returns 0.
        auxLevel = 1;
        int nFilesize = 0;
        decompressByType(ds, nFilesize, nDpi_back, this);
        ds.close();
        auxLevel = 0;
        return 0;
    }
    
    public int IMGLOW_set_pdf_input(int pdf_dpi, int bits_per_pixel) {
    	// Resolution and depth used when vector pages are displayed or printed through the .pdf
    	// filter.
    	this.pdf_dpi = pdf_dpi;
        this.pdf_bits_per_pixel = bits_per_pixel;
        return 0;
    }
    
    public int IMGLOW_set_pdf_flags(int v) {
        try {
            PDFFlagInterface pfi = (PDFFlagInterface) FilterManager.getFormatFilter(".pdf");
            return pfi.setPdfFlags(v);
        }
        catch (ClassNotFoundException cnfe) {
            return -24;
        }
    }
    
    // Same as IMGLOW_set_document_input with type 57.
    public int IMGLOW_set_pcl_input(int dpi, int bits_per_pixel) {
    	return IMGLOW_set_document_input(dpi, bits_per_pixel, 57);
    }
    
    public int IMGLOW_set_document_input(int dpi, int bits_per_pixel, int type) {
    	// Routes the settings to one filter by document type: 86, 84, 87, 82 and 85 to .doc; 59,
    	// 79, 96 and 97 to .pdf; 74 and 49 to .mca; 57 and 76 to .pcl; 93, 100 and 95 to .ooxml.
    	// Other types give -7, and a filter that cannot load gives -24.
    	String filter_module = "";
    	
    	// Pick the filter module for the document type.
    	if (type == 86
         || type == 84
         || type == 87
         || type == 82
         || type == 85) {
    	    filter_module = ".doc";
        }
    	else if (type == 59
    	      || type == 79
    	      || type == 96
    	      || type == 97) {
    	    filter_module = ".pdf";
    	}
    	else if (type == 74
            || type == 49) {
    		filter_module = ".mca";
    	}
        else if (type == 57
              || type == 76) {
        	filter_module = ".pcl";
        }
        else if (type == 93
              || type == 100
              || type == 95) {
        	filter_module = ".ooxml";
        }
    	if (filter_module.equals("") == false) {
    		try {
    			DocumentInputInterface ddi = (DocumentInputInterface) FilterManager.getFormatFilter(filter_module);
    			return ddi.setDocumentInput(dpi, bits_per_pixel, type, this);
    		}
    		catch (ClassNotFoundException cnfe) {
    			return -24;
    		}
    	}
    	return -7;
    }
    
    public int IMGLOW_set_msg_render_preference(int pref) {
    	try {
    		MsgInterface oi = (MsgInterface) FilterManager.getFormatFilter(".msg");
    		return oi.setRenderPreference(pref);
    	}
    	catch (ClassNotFoundException cnfe) {
    		return -24;
    	}
    }
    
    public int IMGLOW_set_ooxml_intermediate_format(int dpi, int type) {
    	try {
    		OoxmlInterface oi = (OoxmlInterface) FilterManager.getFormatFilter(".ooxml");
    		return oi.setIntermediateFormat(dpi, type);
    	}
    	catch (ClassNotFoundException cnfe) {
    		return -24;
    	}
    }
    
    private static boolean isFormatAvailable(String ext) {
        try {
            FilterManager.getFormatFilter(ext);
            return true;
        }
        catch (ClassNotFoundException cnfe) {
            return false;
        }
    }
    
    public int IMGLOW_set_third_party_use(int format, boolean use_it) {
        // Sets one of four static flags shared by all bands: 84 sets checkedLicense, 86
        // expiredFlag, 87 developerFlag and 85 evaluationFlag. Turning one on needs the .pdf
        // filter, giving -36 without it, and 84 and 86 also set the ooxml intermediate format.
        // With a flag on, .xls, .doc, .rtf or .ppt input goes to the .docx filter when decoding
        // and to .ooxml when extracting text.
        switch (format) {
            case 84:
                if ((false == isFormatAvailable(".pdf")) && use_it) {
                    return -36;
                }
                checkedLicense = use_it;
                if (checkedLicense) {
                    // Call to set default intermediate format.
                    IMGLOW_set_ooxml_intermediate_format(95, 59);
                }
                break;
            case 86:
                if ((false == isFormatAvailable(".pdf")) && use_it) {
                    return -36;
                }
                expiredFlag = use_it;
                if (expiredFlag) {
                    // Call to set default intermediate format.
                    IMGLOW_set_ooxml_intermediate_format(93, 59);
                }
                break;
            case 87:
                if ((false == isFormatAvailable(".pdf")) && use_it) {
                    return -36;
                }
                developerFlag = use_it;
                break;
            case 85:
                if ((false == isFormatAvailable(".pdf")) && use_it) {
                    return -36;
                }
                evaluationFlag = use_it;
                break;
            default:
                return -7;
        }
        return 0;
    }
    
    public String IMGLOW_get_ooxml_license_path() {
     	Vector<Object> paramlist = new Vector<Object>();
    	try {
    		return (String) Plugin.invoke("ooxml", "get_license_path", paramlist, String.class);
   	    }
   	    catch (Throwable t) { }
   	    return null;
    }
    
    public int IMGLOW_set_ooxml_license() {
    	try {
    		OoxmlInterface oi = (OoxmlInterface) FilterManager.getFormatFilter(".ooxml");
    		return oi.setLicense();
    	}
    	catch (ClassNotFoundException cnfe) {
    		return -24;
    	}
    }
    
    public int IMGLOW_set_ooxml_license(String license_path) {
    	try {
    		OoxmlInterface oi = (OoxmlInterface) FilterManager.getFormatFilter(".ooxml");
    		return oi.setLicense(license_path);
    	}
    	catch (ClassNotFoundException cnfe) {
    		return -24;
    	}
    }
    
    public int IMGLOW_set_ooxml_license_input_stream(InputStream is) {
    	try {
    		OoxmlInterface oi = (OoxmlInterface) FilterManager.getFormatFilter(".ooxml");
    		return oi.setLicenseInputStream(is);
    	}
    	catch (ClassNotFoundException cnfe) {
    		return -24;
    	}
    }
    
    public int IMGLOW_set_pdf_output(int initialPage, int input_color_planes) {
        return pdf_save.setPageSize(initialPage, input_color_planes);
    }
    
   	public int IMGLOW_set_ascii_attributes(int columns_per_line, int lines_per_page, 
                   int line_spacing, int letterpitch, int leftmargin, int rightmargin, 
                   int topmargin, int bottommargin, int columns_separator_width, 
                   int expand, int convert_tabs, int tabSize, boolean omit_lineno, 
                   boolean omit_chap, String font_file, int fontsize, double colorscale) {
       // Forwards the margins, tab size, font size, columns per line, lines per page, font file,
       // line spacing and letter pitch to ascii.configure. Resolution, page size, weight and
       // italic keep ascii's current values. Always returns 0.
       ascii.configure(ascii.xDpi, ascii.yDpi, leftmargin, rightmargin, topmargin,
                   bottommargin, tabSize, ascii.pageWidth, ascii.pageHeight, fontsize,
                   columns_per_line, lines_per_page, ascii.weight, ascii.italic, font_file,
                   line_spacing, letterpitch);
       return 0;
   	}
    
	public SNBD_SEARCH_RESULT[] IMGLOW_search_text(byte[] buffer_to_be_searched,
	                          String query_text_string, int str_len_to_window_align,
	                          int[] return_values) {
		SNBD_SEARCH_RESULT[] return_array = null;
		// -42 stays in return_values[0] unless TextSearcher sets it.
		return_values[0] = -42;
        return_array = TextSearcher.search(buffer_to_be_searched, 
				query_text_string, str_len_to_window_align, return_values);
        return return_array;
	}

	public byte[] internal_extract_text(ByteStream ds, int[] text_bytes_read,
                          int[] text_bytes_extracted_total, int max_text_bytes_to_extract) {
        byte[] return_array = null;
    	// Extracts text from an open source and closes it. Plain text goes to ascii.renderToBytes;
    	// other types go to a format filter with a format code in dpi_in. Legacy office types
    	// switch to .ooxml when their flag is set, and OOXML and ODF types always do. Errors go to
    	// text_bytes_extracted_total[0]: -2 for a failed open, -7 without a filter, -24 when it
    	// cannot load, and -38 otherwise.
    	if (ds.lastCount < 0) {
            text_bytes_extracted_total[0] = -2;
            return null;
        }
    	String file_ext = detectFileExtension(ds, 0);
    	int text_bytes_extracted = 0;
 		if (file_ext.equals(".txt")) {
 			return_array = ascii.renderToBytes(this, ds, text_bytes_read, 
 					text_bytes_extracted_total, max_text_bytes_to_extract);
 			ds.close();
 			return return_array;
 		}
 		String ext = file_ext;
 		int dpi_in = 0;
 		if (ext.equals(".rtf") && developerFlag) {
            // Run as ooxml.
 			ext = ".ooxml";
            dpi_in = 87;
        }
        if (ext.equals(".doc") && expiredFlag) {
            // Run as ooxml.
            ext = ".ooxml";
            dpi_in = 86;
        }
        if (ext.equals(".ppt") && evaluationFlag) {
            // Run as ooxml.
            ext = ".ooxml";
            dpi_in = 85;
        }
        if (ext.equals(".xls") && checkedLicense) {
            // Run as ooxml.
            ext = ".ooxml";
            dpi_in = 84;
        }
        // .ooxml from detection keeps its extension and gets code 94.
        if (ext.equals(".ooxml")) {
        	dpi_in = 94;
        }
        if (ext.equals(".docx")) {
        	// Run as ooxml.
        	ext = ".ooxml";
        	dpi_in = 93;
        }
        if (ext.equals(".xlsx")) {
        	// Run as ooxml.
        	ext = ".ooxml";
        	dpi_in = 95;
        }
        if (ext.equals(".pptx")) {
        	// Run as ooxml.
        	ext = ".ooxml";
        	dpi_in = 100;
        }
        if (ext.equals(".odf")) {
        	// Run as ooxml.
        	ext = ".ooxml";
        	dpi_in = 98;
        }
        if (ext.equals(".odt")) {
        	// Run as ooxml.
        	ext = ".ooxml";
        	dpi_in = 96;
        }
        if (ext.equals(".ods")) {
        	// Run as ooxml.
        	ext = ".ooxml";
        	dpi_in = 97;
        }    
		try {
			FormatFilter ff = FilterManager.getFormatFilter(ext);
            if (null == ff) {
                text_bytes_extracted_total[0] = -7;
                ds.close();
                return null;
            }
    		return_array = ff.extractText(this, ds, max_text_bytes_to_extract,
    		        text_bytes_read, text_bytes_extracted_total, dpi_in);
        }
        catch (ClassNotFoundException cnfe) {
            text_bytes_extracted_total[0] = -24;
            ds.close();
            return null;
        }
        catch (Throwable t) {
            t.printStackTrace();
            text_bytes_extracted_total[0] = -38;
            ds.close();
            return null;
        }
    	ds.close();
        if (text_bytes_extracted > 0) {
            text_bytes_extracted_total[0] = 0;
        }
		return return_array;
    }
    
	public byte[] internal_extract_text_svg(ByteStream ds, int[] text_bytes_read,
                          int[] text_bytes_extracted_total, int max_text_bytes_to_extract) {
        byte[] return_array = null;
    	// Same as internal_extract_text, except that every type, plain text included, goes to its
    	// filter with code 102, the value IMG_save_document writes through svg_save.
    	if (ds.lastCount < 0) {
            text_bytes_extracted_total[0] = -2;
            return null;
        }
    	String file_ext = detectFileExtension(ds, 0);
    	int text_bytes_extracted = 0;
 		String ext = file_ext;
 		int dpi_in = 102;
		try {
			FormatFilter ff = FilterManager.getFormatFilter(ext);
            if (null == ff) {
                text_bytes_extracted_total[0] = -7;
                ds.close();
                return null;
            }
    		return_array = ff.extractText(this, ds, max_text_bytes_to_extract,
    		         text_bytes_read, text_bytes_extracted_total, dpi_in);
        }
        catch (ClassNotFoundException cnfe) {
            text_bytes_extracted_total[0] = -24;
            ds.close();
            return null;
        }
        catch (Throwable t) {
            t.printStackTrace();
            text_bytes_extracted_total[0] = -38;
            ds.close();
            return null;
        }
    	ds.close();
        if (text_bytes_extracted > 0) {
            text_bytes_extracted_total[0] = 0;
        }
		return return_array;
    }
    
    // IMGLOW_extract_text() for files.
	public byte[] IMGLOW_extract_text(String psFile, int[] text_bytes_read,
				int[] text_bytes_extracted_total, int max_text_bytes_to_extract) {
            byte[] return_array = null;
    	// Opens the file and hands it to internal_extract_text, which closes it.
    	if ((null == psFile) || (null == text_bytes_extracted_total) ||
    	    (null == text_bytes_read)) {
            text_bytes_extracted_total[0] = -1;
        	return null;
        }
    	// Load file.
    	ByteStream ds = new ByteStream();
    	ds.open(psFile, 0);
    	if (0 > ds.lastCount) {
    		text_bytes_extracted_total[0] = ds.lastCount;
    		return null;
    	}
        return_array = internal_extract_text(ds, text_bytes_read,
                        text_bytes_extracted_total, max_text_bytes_to_extract);
		return return_array;
    }
    
    // IMGLOW_extract_text_svg() for files.
	public byte[] IMGLOW_extract_text_svg(String psFile, int[] text_bytes_read,
				int[] text_bytes_extracted_total, int max_text_bytes_to_extract) {
            byte[] return_array = null;
    	if ((null == psFile) || (null == text_bytes_extracted_total) ||
    	    (null == text_bytes_read)) {
            text_bytes_extracted_total[0] = -1;
        	return null;
        }
    	// Load file.
    	ByteStream ds = new ByteStream();
    	ds.open(psFile, 0);
    	if (0 > ds.lastCount) {
    		text_bytes_extracted_total[0] = ds.lastCount;
    		return null;
    	}
        return_array = internal_extract_text_svg(ds, text_bytes_read,
                        text_bytes_extracted_total, max_text_bytes_to_extract);
		return return_array;
    }
    
    // IMGLOW_extract_text() when InputStream is used.
	public byte[] IMGLOW_extract_text(DataInputStream dis, int[] text_bytes_read,
				   int[] text_bytes_extracted_total, int max_text_bytes_to_extract) {
        byte[] return_array = null;
    	// Check parameters.
    	if ((null == dis) || (null == text_bytes_extracted_total) || 
    	    (null == text_bytes_read)) {
            text_bytes_extracted_total[0] = -1;
        	return null;
        }
    	// Load file.
    	ByteStream ds = new ByteStream();
    	ds.openStream(dis, 0);
    	if (0 > ds.lastCount) {
    		text_bytes_extracted_total[0] = ds.lastCount;
    		return null;
    	}
        return_array = internal_extract_text(ds, text_bytes_read, 
                        text_bytes_extracted_total, max_text_bytes_to_extract);
		return return_array;
    }
    
    // IMGLOW_extract_text_svg() when InputStream is used.
	public byte[] IMGLOW_extract_text_svg(DataInputStream dis, int[] text_bytes_read,
				   int[] text_bytes_extracted_total, int max_text_bytes_to_extract) {
        byte[] return_array = null;
    	// Check parameters.
    	if ((null == dis) || (null == text_bytes_extracted_total) || 
    	    (null == text_bytes_read)) {
            text_bytes_extracted_total[0] = -1;
        	return null;
        }
    	// Load file.
    	ByteStream ds = new ByteStream();
    	ds.openStream(dis, 0);
    	if (0 > ds.lastCount) {
    		text_bytes_extracted_total[0] = ds.lastCount;
    		return null;
    	}
        return_array = internal_extract_text_svg(ds, text_bytes_read, 
                        text_bytes_extracted_total, max_text_bytes_to_extract);
		return return_array;
    }
    
    /////////// IMG_antique_effect /////////////////////
    // Apply an antique effect to the image.
    // Return 0 for success, < 0 for failure.
    ////////////////////////////////////////////////////
    public int IMG_antique_effect() {
        try {
    	    return(img_proc.antiqueEffect(this));
        }
        catch (Throwable t) {
            logException(t);
        }
        return -38;
    }
    
    /////////// IMG_color_gray() ///////////////////////
    // Convert the image to gray format.
    // Return 0 for success, < 0 for failure.
    ////////////////////////////////////////////////////
    public int IMG_color_gray() {
        try {
    	    return(img_proc.colorGray(this));
        }
        catch (Throwable t) {
            logException(t);
        }
        return -38;
    }
    
    /////////// IMG_remove_red_eye() ///////////////////
    // Remove red eye from the image.
    // Return 0 for success, < 0 for failure.
    ////////////////////////////////////////////////////
    public int IMG_remove_red_eye(int minRed, int maxRedExceptGreen, int confirmationMargin, 
                                  int regionMargin) {
        try {
    	    return(img_proc.removeRedEye(this, minRed, maxRedExceptGreen, confirmationMargin, 
                                              regionMargin));
        }
        catch (Throwable t) {
            logException(t);
        }
        return -38;
    }
    
    /////////// IMG_histogram_equalize() //////////////
    // Perform image histogram-equalization.
    // Return 0 for success, < 0 for failure.
    ///////////////////////////////////////////////////
    public int IMG_histogram_equalize() {
        try {
    	    return(img_proc.histogramEqualize(this));
        }
        catch (Throwable t) {
            logException(t);
        }
        return -38;
    }
    
    // Returns the server license key, or null when none is available.
    public static String IMGLOW_get_server_license() {
        // Returns the key bytes up to the first 0 or space, at most 128 of them, or null when
        // SnbdE12 is disabled.
        byte[] key = null;
    	if (SnbdE12.isEnabled()) {
    		key = SnbdE12.getKeyBytes();
    	}
    	else {
    		return null;
    	}
    	int i = 0;
    	for (i = 0; ((char) key[i]) != 0 && key[i] != 32 && i < 128; i++) { }
    	int key_length = i;
    	byte[] return_key = new byte[i + 1];
    	for (int j = 0; j < key_length; j++) {
    		return_key[j] = (byte) key[j];
    	}
    	return new String(return_key, 0, key_length);
    }
    
    public int IMGLOW_set_imnet_page_size(int width_pixels, int height_pixels, int dpi) {
        try {
            imnet.setRequestedSize(width_pixels, height_pixels, dpi);
        }
        catch (Throwable t) {
            logException(t);
            return -38;
        }
    	return 0;
    }
    
    // Returns true if the image is JPEG 2000 format.
    static boolean isJ2k(byte[] buffer) {
    	// Three fixed patterns over the first six bytes decide.
    	if (buffer[0] == 0 && buffer[1] == 0 && buffer[2] == 0 && buffer[3] == 12 &&
    	    buffer[4] == 0x6a && buffer[5] == 0x50) {
    		return true;
    	}
    	else if (buffer[0] == 0xff && buffer[1] == 0x4f) {
    		return true;
    	}
    	else if (buffer[1] == 0x4f && buffer[3] == 0x51) {
    		return true;
    	}
    	return false;
    }

    public int IMGLOW_set_j2k_encode_parameter(String name, String value) {
    	try {
    		J2KInterface j2ki = (J2KInterface) FilterManager.getFormatFilter(".j2k");
    		j2ki.setEncodeParameter(name, value);
    	}
    	catch (ClassNotFoundException cnfe) {
    		return -24;
    	}
        catch (Throwable t) {
            logException(t);
            return -38;
        }
    	return 0;
    }
	
    public int IMGLOW_set_j2k_decode_parameter(String name, String value) {
    	try {
    		J2KInterface j2ki = (J2KInterface) FilterManager.getFormatFilter(".j2k");
    		j2ki.setDecodeParameter(name, value);
    	}
    	catch (ClassNotFoundException cnfe) {
    		return -24;
    	}
        catch (Throwable t) {
            logException(t);
            return -38;
        }
    	return 0;
    }
    
    // IMGLOW_write_tiff_stream() for file.
    public int IMGLOW_write_tiff_stream(Dib_Head dhp_Image, byte[] image_data_bytes,
                                 int xref_length, int xref_offset, String stFileName) {
        if (stFileName == null) {
            return -4;
        }
        // An existing file is reopened in mode 1 and a missing one opened in mode 2, the same open
        // pattern as the TIFF save paths.
        ByteStream ds = new ByteStream();
        int open_result = ds.open(stFileName, 3);
        if (0 <= open_result) {
            open_result = ds.open(stFileName, 1);
            if (0 > open_result) {
                return open_result;
            }
        }
        else {
            open_result = ds.open(stFileName, 2);
            if (0 > open_result) {
                return open_result;
            }
        }
        int ret = tif_save.writeStream(ds, dhp_Image, xref_offset, image_data_bytes, xref_length);
        ds.close();
        return ret;
    }

    // IMGLOW_write_tiff_stream() for memory.
    public int IMGLOW_write_tiff_stream(Dib_Head dhp_Image, byte[] image_data_bytes,
                                 int xref_length, int xref_offset, byte[] buffer) {
        if (buffer == null) {
            return -4;
        }
        ByteStream ds = new ByteStream();
        ds.openMemory(buffer, 0, 3);
        if (0 > ds.lastCount) {
            return ds.lastCount;
        }

        int ret = tif_save.writeStream(ds, dhp_Image, xref_offset, image_data_bytes, xref_length);
        ds.close();
        return ret;
    }
    
    // Internal routine to implement the IMG_save_document() IMG/BAND call.
    public int IMG_save_document(String stFileName, byte[] colormap, int format) {
        // Make sure file name is present.
    	if (stFileName == null) {
    		return -2;
    	}
    	// Only formats 59 and 102 are accepted. For 59 an existing file is reopened in mode 1; for
    	// 102, or for a missing file, mode 2 is used. For 59 the value returned is the open
    	// result. For 102 it is svg_save.save's result, and a negative one deletes the file.
    	if (format != 59 && format != 102) {
    		return -7;
    	}
    	// Open output file.
    	ByteStream ds = new ByteStream();
    	int fopen_result = ds.open(stFileName, 3);
        if (0 <= fopen_result && format == 59) {
            fopen_result = ds.open(stFileName, 1);
            if (0 > fopen_result) {
                return fopen_result;
            }
        }
        else {
            fopen_result = ds.open(stFileName, 2);
            if (0 > fopen_result) {
                return fopen_result;
            }
        }
    	if (format == 59) {
    		pdf_save.writePdfStructure(ds, colormap);
    	}
    	else if (format == 102) {
    		fopen_result = svg_save.save(ds, colormap);
    	}
    	ds.close();
    	// Check for any errors.
    	if (fopen_result < 0) {
    		// Delete file.
    		ds.deleteFile(stFileName);
    	}
    	return fopen_result;
    }

    public int IMG_save_document(byte[] buffer, byte[] colormap, int format) {
        // Make sure buffer is present.
    	if (buffer == null) {
        	return -2;
        }
    	if (format != 59 && format != 102) {
    		return -7;
    	}
    	// Unlike the file version, this one requires a valid dib first and gives -13 without one.
    	if (validateDib() < 0) {
    		return -13;
    	}
    	// Open output memory.
    	ByteStream ds = new ByteStream();
    	// The value returned is the openMemory result, or for SVG the writer's result.
    	int open_result = ds.openMemory(buffer, 0, 3);
    	if (0 > open_result) {
    		return open_result;
    	}
    	if (format == 59) {
    		pdf_save.writePdfStructure(ds, colormap);
    	}
    	else if (format == 102) {
    		open_result = svg_save.save(ds, colormap);
    	}
    	return open_result;
    }

    public SnbdWarningCode IMGLOW_get_warnings() {
        return warning;
    }
    
    public void IMGLOW_add_warning(int code) {
        warning.addWarningCode(code);
    }
    
    /**
     * Called at the start of every decompressByType, so the list reflects the latest decode.
     */
    public void reset_warnings() {
        (warning.getWarningCodes()).removeAllElements();
    }
    
    public double IMGLOW_detect_blank_page(boolean byDpiFlag, int minRatio, int maxRatio,
                                           int runLengthSize, int runLengthPages, 
                                           boolean useWindow, boolean keepTransparentPixels) {
        return img_proc.detectBlankPage(this, byDpiFlag, minRatio,  maxRatio, runLengthSize,
                runLengthPages, useWindow, keepTransparentPixels);
        
    }
    
    // Sharpen the image.
    public int IMG_sharpen_bitmap( int sharpness_level ) {
    	return img_proc.sharpen(this, sharpness_level);
    }
    
    public void IMG_get_version( int[] major_version, int[] minor_version ) {
        major_version[0] = 13;
        minor_version[0] = 5;
    }
    
    // Internal routine map legacy extension to standard input file type identifiers.
    private String mapLegacyExtension(String ext) {
    	// Map legacy extension to standard input file type identifier.
        String file_ext = ext;
        
        // With the matching static flag set by IMGLOW_set_third_party_use, .xls, .doc, .rtf and
        // .ppt are handled by the .docx filter; every other extension passes through unchanged.
        if ((file_ext.equals(".xls") && checkedLicense) ||
            (file_ext.equals(".doc") && expiredFlag)    ||
            (file_ext.equals(".rtf") && developerFlag)  ||
            (file_ext.equals(".ppt") && evaluationFlag)) {
            file_ext = ".docx";
        }
        
        return file_ext;
    }
    
    public int decompressWithFilter(String ext, int filesize,
            Snowbnd snowBand, ByteStream ds) {
    	// Map legacy extension to standard input file type identifier.
        String file_ext = mapLegacyExtension(ext);
    	// The filter is chosen by the mapped extension but is passed the detected one; a null
    	// filter or a missing class gives -7.
    	int return_block = 0;
		try {
        	FormatFilter ff = FilterManager.getFormatFilter(file_ext);
        	if (null != ff) {
        		return_block = ff.decompressImage(filesize, snowBand, ds, ext);
        	}
        	else {
        		return_block = -7;
        	}
        }
        catch (ClassNotFoundException cnfe) {
        	return_block = -7;
        }
    	return return_block;
    }
    
    public int getPagesWithFilter(String ext, Snowbnd snowBand,
                                  ByteStream ds) {
    	// Map legacy extension to standard input file type identifier.
        String file_ext = mapLegacyExtension(ext);
    	// A null filter leaves the count at 1, and a missing filter class gives -7.
    	int return_block = 1;
    	try {
			FormatFilter ff = FilterManager.getFormatFilter(file_ext);
            if (ff != null) {
                return_block = ff.getPages(ds, snowBand, ext);
            }
        }
        catch (ClassNotFoundException cnfe) {
        	return_block = -7;
        }
    	return return_block;
    }
  
    public int IMGLOW_redact_page(String inFileFullPathName, 
            String outFileFullPathName,
            Rectangle2D.Double[] rect_list, int page_number, int color_value) {
        try {
            // Redaction is done by the .pdf filter, with -24 when it cannot be loaded.
            RedactionInterface ri = (RedactionInterface) FilterManager.getFormatFilter(".pdf");
            return ri.redactPage(inFileFullPathName, outFileFullPathName, 
                                 rect_list, page_number, color_value);
        }
        catch (ClassNotFoundException cnfe) {
	   		return -24;
	    }
    }

    public byte[] IMGLOW_redact_page(DataInputStream dis, Rectangle2D.Double[] rect_list, 
            int page_number, int color_value, int[] returnCode) {
        try {
            // When the filter is missing, -24 goes to returnCode[0] and null is returned; on
            // success returnCode is not written.
            RedactionInterface ri = (RedactionInterface) FilterManager.getFormatFilter(".pdf");
            return ri.redactPage(dis, rect_list, page_number, color_value);
        }
        catch (ClassNotFoundException cnfe) {
	   		returnCode[0] = -24;
	    }
        return null;
    }
}
