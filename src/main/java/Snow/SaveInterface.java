package Snow;

/**
 The format specific save methods must implement this interface.
 */
public interface SaveInterface {
    int saveBitmap(ByteStream dataSink, Dib dibImage, Snowbnd snowbnd);

}
