package Snow;

/**
 * Places in a TIFF file that tif_save.writeIfd leaves for the image writer: top is the file
 * offset where the strip data begins, left the offset of the StripByteCounts value that is
 * filled in once the data is written.
 */
final class Rect6
{
    int top;
    int left;
}
