/*
 * Declares the calls an AFP filter must provide: overlay and font-map setup, overlay options,
 * fast-convert toggling and reading a tag from a ByteStream.
 */
package Snow;

public interface AFPFilterInterface
{
    public int setOverlayPath(String path);
    public int setFontMapPath(String path);
    public int setFontMap(byte[] fontMap,int bytesAppend);
    public int setOverlayParameters(String value);
    public int setFastConvert(int disable);
    public int getAfpTag(ByteStream input,int type,int[] tagType,byte tagDest[],int maxSize,int status);

}
