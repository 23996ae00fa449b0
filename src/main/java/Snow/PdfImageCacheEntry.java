/*
 * Linked node pairing a cache index with its image data.
 */
package Snow;

public class PdfImageCacheEntry implements java.io.Serializable {

    PdfImageCacheEntry next;

    int index;
    ImageData2 data;
}
