/*
 * Connects JPEG 2000 to the converter's format-filter and save interfaces. Saving is handed to
 * j2k_save. Decoding copies the whole stream into memory and runs SnowDecoder over it.
 * populateHeader turns the codestream header into an uncompressed DIB header and initialises the
 * converter from it. Only one page is reported and text extraction is refused. Encode and decode
 * parameters go into one shared parameter list.
 */
package Snow;

import jj2000.j2k.codestream.reader.HeaderDecoder;
import Snow.jj2000.j2k.decoder.SnowDecoder;
import Snow.jj2000.j2k.io.SnowRandomAccessByteArray;
import Snow.jj2000.j2k.util.SnowDecoderParameterList;

public class j2k extends FormatFilter implements J2KInterface, SaveInterface
{

    public int saveBitmap(ByteStream outstream, Dib pImage, Snowbnd pnv)
    {
        return j2k_save.encode(outstream, pImage, pnv);
    }

    @Override
    public int decompressImage(int page, Snowbnd convertObj, ByteStream stream, String lArg)
    {
        return decodeJ2k(page, convertObj, stream);
    }

    @Override
    public int getPages(ByteStream input, Snowbnd convert, String lArg)
    {
        // Always reports one page, whatever the stream holds.
        return 1;
    }

    @Override
    public byte[] extractText(Snowbnd convert, ByteStream stream, int page, int[] data, int[] status, int flags)
    {
        // Text extraction is not supported: status is set to -7 and no bytes are returned.
        status[0] = -7;
        return null;
    }

    public static final Integer open_j2k(Integer layerCnt, Snowbnd cobj, ByteStream stream)
    {
        return new Integer(decodeJ2k(layerCnt.intValue(), cobj, stream));
    }

    static final int decodeJ2k(int layerCnt, Snowbnd cobj, ByteStream stream)
    {
        byte[] bu = new byte[stream.getLength()];
        // Seeks to 0 first, so the whole stream is decoded regardless of its current position.
        stream.seekSafe(0, 0);
        stream.readBytesSafe(bu, 0, stream.getLength());
        try
        {
            // A negative decoder result is returned as is. Any exception while decoding becomes
            // -18.
            int rc = new SnowDecoder(new SnowRandomAccessByteArray(bu), cobj, new Dib()).run();
            if (rc < 0)
                return rc;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return -18;
        }
        return 0;
    }

    public static int populateHeader(Snowbnd bitconv, HeaderDecoder _hd, Dib pImage)
    {
        int i;
        Dib_Head lHead = new Dib_Head();
        pImage.header = lHead;

        lHead.biHeight = _hd.getImgHeight();
        lHead.biWidth = _hd.getImgWidth();
        // Bit depth is the first component's original depth times the component count. So 8-bit
        // RGB gives 24 with no palette, and 1-bit grey gives 1 with a two-entry palette.
        lHead.biBitCount = (short)(_hd.getOriginalBitDepth(0) * _hd.getNumComps());
        if (lHead.biBitCount <= 8)
        {
            pImage.pRgb = new Rgbquad[1 << pImage.header.biBitCount];
            for (i = 0; i < (1 << pImage.header.biBitCount); i++)
            {
                pImage.pRgb[i] = new Rgbquad();
            }
            SnbdUtil.setPalette(pImage, "tiff");
        }

        lHead.biSize = 40;
        lHead.biPlanes = 1;
        lHead.biCompression = 0;    // No compression
        // The resolution fields are always set to 300, whatever the codestream holds.
        lHead.biXPelsPerMeter = 300;
        lHead.biYPelsPerMeter = 300;

        lHead.biClrUsed = 0;   // Define 2^biBitCount colors
        lHead.biClrImportant = 0;   // All colors are important

        lHead.biSizeImage = SnbdUtil.bytesPerRow(lHead.biWidth, lHead.biBitCount) * lHead.biHeight;

        return bitconv.initFromDib(pImage);
    }

    public void setEncodeParameter(String key, String vl)
    {
        // Both setters write to the same singleton map, so an encode key and a decode key with the
        // same name overwrite each other.
        SnowDecoderParameterList.getInstance().getParameterList().put(key, vl);
    }

    public void setDecodeParameter(String key, String vl)
    {
        SnowDecoderParameterList.getInstance().getParameterList().put(key, vl);
    }
   
}
