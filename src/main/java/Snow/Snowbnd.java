package Snow;

import java.awt.Container;
import java.awt.Image;
import java.awt.color.ICC_ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.DataInputStream;
import java.io.Serializable;

/**
 * Holds the current image (dis_dib) together with its crop, display and adjustment state. The
 * decompress methods load an image into it, and the save methods write the cropped image out.
 * Failures come back as negative codes.
 */
public class Snowbnd implements Serializable
{
   /**
    * Changing this value stops previously serialized instances from deserializing.
    */
   private static final long serialVersionUID = 648323978;

   // define the version numbers
   public static final int VERSION_MAJOR = 13;
   public static final int VERSION_MINOR = 5;

   int gamma, brightness2, contrast;
   public int alias_quality, alias;
   public int dis_xs, dis_ys, dis_xsize, dis_ysize, dis_crop_xs, dis_crop_ys, dis_crop_xe, dis_crop_ye;
   public int dis_rotate;
   public boolean PrintStack;
   public boolean old_scroll;
   public int threshold;
   short defaultDpi = 300;
   int scale = 1, distype, t_distype, tscale;
   public int dis_width;
   public int dis_height;
   int rowStride, pitch, cachedRow, planeOffset;
   double auxScale;
   int levelMax, fitMode, fitHeight, fitToWidth, regionHeight;
   int clipState, clipHeight, clipWidth, clipX, clipY;
   int initialState, initialRow, prevRegionHeight, prevScanline, clrUsedFlag;
   int imageOrientation, decompRectY, auxLevel, auxCounter, lineLength;
   int sourceOffsetY, hzoom, cropHeight, cropWidth, strideBytes;
   int paddingTop, bitDepth, colorCount, hFraction, dataLength;
   int fillValue, colOffset;
   boolean isDirect;
   boolean isInverted;
   boolean bitmapLoaded;
   public boolean decomp_vect;
   int[] tbuf;
   byte[] cbuf;
   short[] shortTable;
   public int[][] dis_runs_ptrs;
   byte[] rowBuf;
   int[] accumBuf;
   DataSource decodeContext;
   int outputBitCount;
   int outputChannels;
   public int pdf_dpi;
   public int pdf_bits_per_pixel;
   int lineStride;
   int dataSize;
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

   public int IMG_decompress_bitmap_fd(String fName, int start_opt, int decomp_optiona)
   {

      if (fName == null)
      {
         return -4;
      }

      DataSource tiffsrce = new DataSource();
      tiffsrce.open(fName, 0);
      // A negative length is an open error and is returned as is.
      if (0 > tiffsrce.length)
      {
         return tiffsrce.length;
      }
      int dec = decompressByType(tiffsrce, start_opt, decomp_optiona, this);
      tiffsrce.close();
      return dec;
   }


   /**
    * Unlike the _fd variant, this passes 0 as the second argument and the caller's option third,
    * and returns -2 rather than -4 for a null name.
    */
   public int IMG_decompress_bitmap(String fName, int start_opt)
   {
      if (fName == null)
      {
         return -2;
      }

      DataSource tiffsrce = new DataSource();
      tiffsrce.open(fName, 0);
      if (0 > tiffsrce.length)
      {
         return tiffsrce.length;
      }
      int dec = decompressByType(tiffsrce, 0, start_opt, this);
      tiffsrce.close();
      return dec;
   }

   ///////////////////////////////////////////////////////////////////////
   public int IMG_decompress_fax(String fName, int zcompression,
                                 int imgCols, int imgRows, int copts, int offset)

   {
      if (fName == null)
      {
         return -2;
      }

      DataSource ccittsrce = new DataSource();
      ccittsrce.open(fName, 0);
      if (ccittsrce.length < 0)
      {
         return ccittsrce.length;
      }
      int comp = encodeCcittStream(ccittsrce, zcompression, imgCols, imgRows, copts, offset);
      ccittsrce.close();
      return comp;
   }
   /**
    * Same as the file variant, but reads from an already open stream.
    */
   public int IMG_decompress_fax(java.io.DataInputStream fName, int zcompression,
                                 int imgCols, int imgRows, int copts, int offset)

   {
      if (fName == null)
      {
         return -2;
      }

      DataSource ccittsrce = new DataSource();
      ccittsrce.openStream(fName, 0);
      if (0 > ccittsrce.length)
      {
         return ccittsrce.length;
      }
      int comp = encodeCcittStream(ccittsrce, zcompression, imgCols, imgRows, copts, offset);
      ccittsrce.close();
      return comp;
   }
   ////////////////////////////////////////////////////////////////////////
   //
   // decodes a raw CCITT stream into a 1-bit image
   //
   int encodeCcittStream(DataSource src, int CompressionType, int ImageH, int ImageV, int copts, int offset)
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

      if (0 == ImageV)
      {
         // With no row count given, the height defaults to 1.3 times the width. For example, 1728
         // columns give 2246 rows.
         ImageV = (int)((1.3) * ImageH);
      }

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
      // Image size is the padded row size times the height.
      dib.header.biSizeImage = ((SnbdUtil.rowSize(dib.header.biWidth, dib.header.biBitCount)) * dib.header.biHeight);

      SnbdUtil.prepareDib(dib, "tiff");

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

      // Skips the leading offset bytes so decoding starts at the fax data.
      src.seekSafe(offset, 0);

      byte[] s_buf = new byte[Defines.IBUFFSZ + 100];

      int min_compr = 0;


      if (null == s_buf)
      {
         return -1;
      }
      // Maps the caller's type to the decoder mode. Types 4 and 8 both use the Group 4 decoder,
      // with modes 4 and 2. Types 2 and 5 use mode 45 with the Group 2 and Group 3 decoders. Type
      // 9 becomes mode 2, and any other value is passed through unchanged to the Group 3 decoder.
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


      // Width and height are read only after the wait above sees both reported, so neither is -1
      // here.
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

      if (dib.header.biBitCount <= 8)
      {
         // Palettes are built only for 8 bits or fewer, with 1 << bitCount entries. Only the 1-bit
         // case gets real colours; other entries keep their defaults.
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

      int s = SnbdUtil.rowSize(dib.header.biWidth, dib.header.biBitCount);

      // Caps the ARGB grab buffer at about 2,000,000 bytes per pass. For example, a width of 1000
      // gives 2000000 / 4000 = 500 rows per chunk.
      int maxLines = 2000000 / (dib.header.biWidth * 4);

      int[] pixels = new int[dib.header.biWidth * maxLines];

      byte[] dis_line;
      if (bitCount == 1)
      {
         dis_line = new byte[dib.header.biWidth + 100];
      }
      else
      {
         dis_line = new byte[s + 100];
      }

      ColorModel model = ColorModel.getRGBdefault();

      int[] pixels1 = new int[(s) * 4];

      PixelGrabber pg;

      for (int startLine = 0; startLine < dib.header.biHeight;)
      {
         // Shrinks the last chunk to the rows that remain. For example, a height of 1200 with
         // 500-row chunks gives 500, 500, then 200.
         if (startLine + maxLines > dib.header.biHeight)
         {
            maxLines = dib.header.biHeight - startLine;
         }
         try
         {
            // Repeats the grab until both width and height flags are reported. An abort or error
            // gives -38, and more than ten repeats give -18.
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
               SnbdUtil.fill(dis_line, 255, dib.header.biWidth);
               int z = 0;
               int g = dib.header.biWidth * n;
               // Bits are packed most significant first. The line is first filled with 1s (palette
               // index 1, white), so only pixels with a zero blue byte need a bit cleared to index
               // 0 (black).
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

               // Rows are written in blue, green, red byte order, as a DIB stores 24-bit pixels.
               for (int i = 0, z = 0; i < dib.header.biWidth; i++)
               {
                  dis_line[z++] = (byte)model.getBlue(pixels[i + dib.header.biWidth * n]);
                  dis_line[z++] = (byte)model.getGreen(pixels[i + dib.header.biWidth * n]);
                  dis_line[z++] = (byte)model.getRed(pixels[i + dib.header.biWidth * n]);
               }
            }

            // startLine is advanced here for each written row, which is also how the outer loop
            // moves to the next chunk.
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
      int err = 0;


      if (validateDib() < 0)
      {
         return -13;
      }


      String tempstr = new String("          ");

      DataSource tiffsrce;

      tiffsrce = new DataSource();
      // The extension match is exact and case-sensitive. A name without a dot compares the whole
      // name. An unmatched extension leaves -1, which no save branch handles, so saveFormat
      // returns -7.
      if (imageType == -1) // determine the save type from the extension
      {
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


      // Types outside this list open with mode 2. Listed types probe with mode 3 first, then
      // reopen with mode 1 if that succeeds, or with mode 2 if it fails.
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
         tiffsrce = new DataSource();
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
      int sav = saveFormat(tiffsrce, imageType, this);
      tiffsrce.close();
      if (sav < 0)
      {
         // A failed save deletes the file so no partial output is left behind.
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


      String tempstr = new String("          ");

      DataSource tiffsrce = new DataSource();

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
      if (validateDib() < 0)
      {
         return null;
      }


      String tempstr = new String("          ");

      DataSource tiffsrce = new DataSource();

      // The output starts as a new buffer of coords bytes. On success the caller gets whatever
      // array the source holds as memory.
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
      // snErr[0] receives either the saved length or the error code, so the caller must pass an
      // array of at least one element.
      snErr[0] = sav;
      tiffsrce.close();
      return rc;
   }

   public byte[] IMG_save_bitmap(byte[] cords, int coordinates, int imageType, int[] snErr)
   {
      if (validateDib() < 0)
      {
         return null;
      }


      String tempstr = new String("          ");

      DataSource tiffsrce = new DataSource();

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

   private int saveFormat(DataSource tiffsrce, int imageType, Snowbnd eBIdx)
   {
      try
      {
         int err = -7;
         int i;

         Dib dib = new Dib();
         dib.header = new Dib_Head();

         // Images under 24 bits get a palette pushed through the display table, so saved colours
         // include the current brightness, contrast and gamma. 16-bit images use 256 entries.
         // dis_dib.pRgb must hold at least color_count entries.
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
               dib.pRgb[i].rgbBlue = display.lut[dis_dib.pRgb[i].rgbBlue & 0xff];
               dib.pRgb[i].rgbGreen = display.lut[dis_dib.pRgb[i].rgbGreen & 0xff];
               dib.pRgb[i].rgbRed = display.lut[dis_dib.pRgb[i].rgbRed & 0xff];
            }
         }

         // The saved size is the crop end values, not the full image size.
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

         // When licenseState() returns 0, the image is painted by BitmapPainter.fillBitmap before
         // any writer runs.
         if ( licenseState() == 0 )
         {
            BitmapPainter.fillBitmap( this );
         }

         if (imageType == 0)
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
            err = eps_save.saveType64(tiffsrce, dib, eBIdx);
         }
         else if (imageType == 14)
         {
            err = eps_save.saveType14(tiffsrce, dib, eBIdx);
         }
         else if (imageType == 63)
         {
            err = eps_save.saveType63(tiffsrce, dib, eBIdx);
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
            err = png_save.save(tiffsrce, dib, eBIdx);
         }
         else if (imageType == 18)
         {
            err = cal_save.save(tiffsrce, dib, eBIdx);
         }
         else if (imageType == 1)
         {
            err = bmp_save.save(tiffsrce, dib, eBIdx);
         }
         else if (imageType == 49 && SnbdE12.isEnabled())
         {
            err = ica_save.saveModca(tiffsrce, dib, eBIdx, 0);
         }
         else if (imageType == 74 && SnbdE12.isEnabled())
         {
            err = ica_save.saveModca(tiffsrce, dib, eBIdx, 1);
         }
         else if (imageType == 24 && SnbdE12.isEnabled())
         {
            err = ica_save.save(tiffsrce, dib, eBIdx);
         }
         else if (imageType == 59 && SnbdE12.isEnabled())
         {
            err = pdf_save.save(tiffsrce, dib, eBIdx, 59);
         }
         else if (imageType == 88 && SnbdE12.isEnabled())
         {
            err = pdf_save.save(tiffsrce, dib, eBIdx, 88);
         }


         // On success the writer's result is replaced by the byte length of the output.
         if (err >= 0)
         {
            err = tiffsrce.getLength();
         }

         return err;
      }
      catch (Throwable t)
      {
         // Any Throwable from a writer is logged and reported as -38.
         logException(t);
         return -38;
      }
   }


   private int saveByFilter (String key, DataSource dS, Dib dib, Snowbnd eBIdx)
   {
      int err = 0;
      // The key is mapped before lookup. A missing filter class gives -7, and a filter that is not
      // a SaveInterface leaves err at 0.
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




   int copyScanline(byte[] buf, int line, int s)
   {
      int b = 0;

      if (!isDirect)
      {
         if (dis_dib.header.biBitCount == 1)
         {
            // Byte offset of the crop start within a row, rounded up. For example, dis_crop_xs =
            // 10 gives 2 bytes at 1 bit and 5 bytes at 4 bits.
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

         // DIB rows are stored bottom-up. For example, dis_height 100, line 0 and dis_crop_ys 10
         // select stored row 89.
         b += (dis_height - line - 1 - dis_crop_ys) * rowStride;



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

            int[] mpWorkBufs = new int[(dis_width * 4) + 4000];
            // Run-encoded rows are indexed by line plus dis_crop_ys. When the widths differ, the
            // runs are scaled straight into buf.
            SnbdUtil.scaleRuns(dis_crop_xe, dis_runs_ptrs[line + dis_crop_ys], mpWorkBufs, buf, 0, 65536, dis_crop_xe, dis_crop_xs, 0);

         }
         else
         {


            // With no scaling, the runs are expanded to bits and copied starting at the crop start
            // byte.
            int s1 = (dis_crop_xs + 7) / 8;

            SnbdUtil.runsToBits(dis_width, dis_runs_ptrs[line + dis_crop_ys], mDis_line, 0);

            for (i = 0; i < s; i++)
            {
               buf[i] = mDis_line[i + s1];
            }


         }
      }
      // The table is applied only to 24- and 32-bit rows, and only when an adjustment is set.
      // Palette images are adjusted through their palette instead.
      if ((dis_dib.header.biBitCount == 24 || dis_dib.header.biBitCount == 32) &&
          (contrast != 0 || brightness2 != 0 || gamma != 0))
      {
         display.computeLut(this, display.lut);
         SnbdUtil.applyLut(buf, display.lut, s);
      }

      // Returns s, the number of bytes placed in buf.
      return s;
   }

}
