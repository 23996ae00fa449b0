/*
 * Copies the pixels of an AWT BufferedImage into a Snowbnd bitmap, and creates the BufferedImage
 * that serves as the source. First createImage or createBufferedImage picks a binary, gray or
 * 3-byte BGR layout from the bit depth and stores the result in the image field. Then getImageData
 * reads that image's raster backing array, turning int pixels into 3-byte groups, and hands blocks
 * of rows to writeRows. writeRows copies one source row at a time into a scratch buffer and passes
 * it to bmap.writeRow. getBufferedImageGraphics returns a Graphics for drawing onto the same
 * stored image.
 */
package Snow;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;

/**
 * Supports Image and BufferedImage
 */
class BitmapDataBuffer implements DataBuffer
{
    /**
     * Set by createImage or createBufferedImage and read by getImageData and
     * getBufferedImageGraphics, so one of the two creators must run before either reader is
     * called.
     */
    BufferedImage image = null;

    /**
     * Copies the samples of the buffered image into the Snowbnd bitmap.
     */
    public int getImageData(Snowbnd bmap, int srcHeight, int srcWidth)
    {
        // Number of rows handed to writeRows per call. For 1-bit images the whole height goes in a
        // single call, which the 1-bit path of writeRows depends on because it offsets rows from
        // zero within the block.
        int readAhead = 10;
        if (bmap.dis_dib.header.biBitCount == 1)
        {
            readAhead = srcHeight;
        }

        int startRow = 0;
        int ii = 0;
        int jj = 0;

        int svLen = 0;

        WritableRaster raster = image.getRaster();

        java.awt.image.DataBuffer iBuff = raster.getDataBuffer();

        /* Use the internal data buffer.  This allows access to the underlying
         * images without going through the accessor methods. */

        byte[] buffer = null;

        switch (iBuff.getDataType())
        {
        case java.awt.image.DataBuffer.TYPE_INT:

            DataBufferInt iiBuff = (DataBufferInt) iBuff;
            // getData returns the raster's own backing array, so the loop below reads live pixel
            // values without going through per-pixel accessors.
            int[] iArray = iiBuff.getData();
            svLen = iArray.length;
            buffer = new byte[svLen * 3];

            jj = 0;
            for (ii = 0; ii < svLen; ii++)
            {
                // Each int becomes three bytes with the low byte first: 0x00FF8040 gives 0x40,
                // 0x80, 0xFF at jj, jj+1 and jj+2. The top eight bits are dropped.
                buffer[2 + jj] = (byte) ((iArray[ii] >> 16) & 0xFF);
                buffer[1 + jj] = (byte) ((iArray[ii] >> 8) & 0xFF);
                buffer[jj] = (byte) (iArray[ii] & 0xFF);
                jj += 3;
            }
            break;

        case java.awt.image.DataBuffer.TYPE_BYTE:
        default:

            // Any other data type is cast to a byte buffer and used as is, so rows keep the
            // image's own packed layout (bits for binary, one byte per gray pixel, three per BGR
            // pixel).
            DataBufferByte iiBuff2 = (DataBufferByte) iBuff;
            buffer = iiBuff2.getData();

        }

        for (startRow = 0; startRow < srcHeight; startRow += readAhead)
        {
            // Clips the last block: with srcHeight 25 and readAhead 10 the blocks are rows 0-9,
            // 10-19 and 20-24 (5 rows).
            if ((startRow + readAhead) > srcHeight)
            {
                readAhead = srcHeight - startRow;
            }
            writeRows(startRow, srcWidth, bmap.dis_dib.header.biBitCount, readAhead, bmap, buffer);
        }
        buffer = null;
        iBuff = null;
        raster = null;
        return 0;
    }

    /**
     * Copies rows of sample data into the Snowbnd bitmap.
     *
     * @return 0 if successful.
     */
    private int writeRows(int startRow, int srcWidth, int bits, int readAhead, Snowbnd bmap, byte[] pixelsB)
    { int width = 0;
        byte[] data = null;
        byte[] dataB = null;

        int ii = 0;
        int previous = 0;
        // Row length passed to writeRow. The scratch buffers get 100 spare bytes beyond it.
        width = SnbdUtil.bytesPerRow(srcWidth, bits);

        if (bits == 1)
        {
            data = new byte[width + 100];
            // previous is the source row stride in bytes: packed bits for 1-bit (width 10 gives 2
            // bytes), 3 bytes per pixel for 24-bit (width 10 gives 30), otherwise one byte per
            // pixel.
            previous = (srcWidth + 7) / 8;
        }
        else
        {
            dataB = new byte[width + 100];
            if (dataB == null)
            {
                return -1;
            }
            if (bits == 24)
            {
                previous = 3 * srcWidth;
            }
            else
            {
                previous = srcWidth;
            }
        }

        try
        {
            for (ii = 0; ii < readAhead; ii++)
            {
                if (bits == 1)
                {
                    // The offset uses ii rather than startRow because 1-bit images arrive as one
                    // block starting at row 0, so ii equals the absolute row.
                    System.arraycopy(pixelsB, ii * previous, data, 0, previous);
                    bmap.writeRow(data, startRow++, width);
                }
                else
                {
                    // Offsets by the absolute row startRow, so later blocks read their own rows
                    // from the shared buffer.
                    System.arraycopy(pixelsB, startRow * previous, dataB, 0, previous);
                    bmap.writeRow(dataB, startRow++, width);
                }

            }
        }
        catch (ArrayIndexOutOfBoundsException ex)
        {
            // A copy past the end of the source stops the rest of this block, but the method still
            // returns 0.
            ex.printStackTrace();
        }
        data = null;
        dataB = null;
        return 0;
    }

    /**
     * Creates a BufferedImage one row taller than the page.
     *
     * @return The image created.
     */
    public Image createImage(Snowbnd bmap, int pw, int ph)
    {
        // The image is one row taller than the page. The 1-bit palette maps index 0 to black and
        // index 1 to white.
        if (bmap.getBitsPerPixel() == 1)
        {
            byte xpArray[] = new byte[2];
            byte xpArray1[] = new byte[2];
            byte xpArray2[] = new byte[2];

            xpArray[0] = 0x0;
            xpArray1[0] = 0x0;
            xpArray2[0] = 0x0;

            xpArray[1] = (byte) 0xFF;
            xpArray1[1] = (byte) 0xFF;
            xpArray2[1] = (byte) 0xFF;

            IndexColorModel icm = new IndexColorModel(1, 2, xpArray, xpArray1, xpArray2);
            image = new BufferedImage(pw, ph + 1, BufferedImage.TYPE_BYTE_BINARY, icm);
        }
        else if (bmap.getBitsPerPixel() == 8)
        {
            // 8-bit pages become gray with one byte per pixel.
            image = new BufferedImage(pw, ph + 1, BufferedImage.TYPE_BYTE_GRAY);
        }
        else
        {
            // Every other depth becomes 3-byte BGR, matching the three-bytes-per-pixel stride used
            // by writeRows.
            image = new BufferedImage(pw, ph + 1, BufferedImage.TYPE_3BYTE_BGR);
        }
        return image;
    }

    /**
     * Creates a BufferedImage.
     *
     * @return The image created.
     */
    public Image createBufferedImage(int pBits, int pw, int ph)
    {
        // Same layout choice as createImage, but from an explicit bit depth and with the exact
        // page height.
        if (pBits == 1)
        {
            byte xpArray[] = new byte[2];
            byte xpArray1[] = new byte[2];
            byte xpArray2[] = new byte[2];

            xpArray[0] = 0x0;
            xpArray1[0] = 0x0;
            xpArray2[0] = 0x0;

            xpArray[1] = (byte) 0xFF;
            xpArray1[1] = (byte) 0xFF;
            xpArray2[1] = (byte) 0xFF;

            java.awt.image.IndexColorModel icm = new java.awt.image.IndexColorModel(1, 2, xpArray, xpArray1, xpArray2);
            image = new java.awt.image.BufferedImage(pw, ph, java.awt.image.BufferedImage.TYPE_BYTE_BINARY, icm);
        }
        else if (pBits == 8)
        {
            image = new BufferedImage(pw, ph, BufferedImage.TYPE_BYTE_GRAY);
        }
        else
        {
            image = new BufferedImage(pw, ph, BufferedImage.TYPE_3BYTE_BGR);
        }
        return image;
    }

    /**
     * Returns the Graphics object for the buffered image.
     * @return the Graphics object.
     */
    public Graphics getBufferedImageGraphics()
    {
        // Creates a new Graphics for the stored image on every call; the caller owns it.
        Graphics imageGraphics = image.createGraphics();
        return imageGraphics;
    }
}
