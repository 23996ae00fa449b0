/*
 * Saves a DIB as JPEG 2000 by running SnowEncoder with its output bridged to a ByteStream.
 */
package Snow;

import Snow.jj2000.j2k.encoder.SnowEncoder;

public final class j2k_save
{
    static int encode(ByteStream outstream, Dib pImage, Snowbnd pnv)
    {
        return new SnowEncoder(pnv, pImage, new SimpleFileIOBridge(outstream)).run();
    }
}
