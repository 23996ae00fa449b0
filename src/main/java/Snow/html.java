package Snow;

/**
 * The HTML filter that FilterManager loads for ".htm": InetHtml lays the page out and paints it
 * into the band.
 */
public final class html extends FormatFilter {

	public html() {
	}

	@Override
	public int decompressImage(int page, Snowbnd image, ByteStream ds, String password) {
		return InetHtml.open_html(page, image, ds);
	}

	@Override
	public int getPages(ByteStream src, Snowbnd pageHandles, String password) {
		return InetHtml.get_html_pages_int(src, pageHandles);
	}

	/** Text is not extracted from HTML: err[0] is -7 and the result null. */
	@Override
	public byte[] extractText(Snowbnd pageHandles, ByteStream src, int page, int[] len, int[] err, int flags) {
		err[0] = -7;
		return null;
	}
}
