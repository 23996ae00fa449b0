package Snow;

/**
 * Writes a 1-bit bitmap as a JBIG stream.
 *
 * @see Snowbnd
 * @see Dib
 */

final class jbg_save
{
    protected static int encode(ByteStream outstream, Dib pImage, Snowbnd pnv)
    {
        ImageState lState = new ImageState();
        int scan_size = SnbdUtil.bytesPerRow(pImage.header.biWidth, 1);
        byte bits[] = new byte[((pImage.header.biWidth + 7) / 8) * (pImage.header.biHeight)];
        byte op[] = new byte[scan_size];
        int line_pos = 0;
        int res;
        // JBIG marks black with 1: rows are inverted when palette entry 0 is the black one
        boolean invert = tif_save.blackFirst(pImage);
        for (int i = 0; i < pImage.header.biHeight; i++)
        {
            res = pnv.copyScanline(op, i, scan_size);
            for (int k = 0; invert && k < scan_size; k++)
                op[k] = (byte) ~op[k];
            System.arraycopy(op, 0, bits, line_pos, (pImage.header.biWidth + 7) / 8);
            line_pos += (pImage.header.biWidth + 7) / 8;
            if (res < 0)
            {
                return res;
            }
        }
        JbgEncoder.init(lState, pImage.header.biWidth, pImage.header.biHeight, 1, bits, outstream);
        JbgEncoder.encode(lState);
        JbgEncoder.free(lState);
        return 0;
    }

    protected static void writeData(byte[] data, int length, ByteStream outstream)
    {
        outstream.writeBytes(data, 0, length);
    }
}
