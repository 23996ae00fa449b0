package Snow;

/**
 * The information header of a bitmap file as bmp_save and rtf write it.
 */
class BitmapInfoHeader
{
    int size;
    int width;
    int height;
    short planes;
    short bitCount;
    int compression;
    int sizeImage;
    int xResolution;
    int yResolution;
    int colorsUsed;
    int colorsImportant;
}
