/*
 * Exposes two SnbdUtil helpers under snake_case names, passing arguments and results through
 * unchanged.
 */
package Snow;

public class SnowUtilBridge {
    public static int is_color(Dib dibx) {
        return SnbdUtil.isColor(dibx);
    }

    public static int size_for_long(int width, int bitsPerPixel) {
        return SnbdUtil.bytesPerRow(width, bitsPerPixel);
    }
}
