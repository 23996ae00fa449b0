package Snow;

public class PdfImageCacheEntry {

    PdfImageCacheEntry next;

    int index;
    PdfImageInfo data;
}
