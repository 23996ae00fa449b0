package Snow;

import java.io.ByteArrayOutputStream;

/**
 * Writes a 1-bit band as a PCL raster page (rows in compression mode 2), appended to a file
 * that is already there.
 */
final class pcl_save
{
    static int save(ByteStream ds, Dib dib, Snowbnd band)
    {
        if (dib.header.biBitCount != 1)
            return -7;
        int w = dib.header.biWidth;
        int h = dib.header.biHeight;
        int n = (w + 7) / 8;
        int dpi = dib.header.biXPelsPerMeter > 0 ? dib.header.biXPelsPerMeter : 300;
        // PCL marks black with 1: invert when palette entry 0 is the dark one
        boolean invert = tif_save.blackFirst(dib);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        esc(out, "E");
        esc(out, "*t" + dpi + "R");
        esc(out, "*r" + w + "S");
        esc(out, "*r" + h + "T");
        esc(out, "*p0x0Y");
        esc(out, "*r1A");
        esc(out, "*b2M");
        byte[] row = new byte[SnbdUtil.bytesPerRow(w, 1) + 8];
        byte[] packed = new byte[n * 2 + 8];
        for (int y = 0; y < h; y++)
        {
            int r = band.copyScanline(row, y, n);
            if (r < 0)
                return r;
            if (invert)
                for (int i = 0; i < n; i++)
                    row[i] = (byte) ~row[i];
            if ((w & 7) != 0)
                row[n - 1] &= (byte) (0xff00 >> (w & 7));
            int len = tif_save.packBits(row, n, packed);
            esc(out, "*b" + len + "W");
            out.write(packed, 0, len);
        }
        esc(out, "*rC");
        out.write(12);
        esc(out, "E");
        // a file opened for update gets the page after what it holds
        if (ds.memory == null && ds.getLength() > 0)
            ds.seekSafe(0, 2);
        byte[] data = out.toByteArray();
        if (ds.writeBytes(data, 0, data.length) != data.length)
            return -9;
        return 0;
    }

    private static void esc(ByteArrayOutputStream out, String s)
    {
        out.write(27);
        byte[] b = s.getBytes();
        out.write(b, 0, b.length);
    }
}
