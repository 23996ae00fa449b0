package Snow;

/**
 * Page data with its bitmaps and buffers
 */
class Page
{
	int pageWidth;
	int pageHeight;
	int pageCount;
	byte[] pageData;
	Bitmap[] gcs;
	Buffers[] gbs;
	int pageIndex;
}
