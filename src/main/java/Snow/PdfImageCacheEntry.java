package Snow;

public class PdfImageCacheEntry {

    PdfImageCacheEntry next;

    int index;
    ImageData2 data;
}
