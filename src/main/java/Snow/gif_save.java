package Snow;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * Writes the band as GIF (LZW) through javax.imageio; images up to 8 bits keep their palette,
 * colour images are reduced to 256 colours by the writer.
 */
final class gif_save
{
    static int save(ByteStream ds, Dib dib, Snowbnd band)
    {
        BufferedImage img = jpg_save.toImage(dib, band, true);
        if (img == null)
            return -1;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try
        {
            if (!ImageIO.write(img, "gif", bytes))
                return -7;
        }
        catch (java.io.IOException e)
        {
            return -9;
        }
        byte[] data = bytes.toByteArray();
        if (ds.writeBytes(data, 0, data.length) != data.length)
            return -9;
        return 0;
    }
}
