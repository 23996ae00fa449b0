package Snow;

/**
 * Holds the y of the next page break found while a page of InetHtml is painted, or
 * Integer.MAX_VALUE while none was found; InetHtml then breaks at the page height. The HTML kit's
 * view factory is handed this object; the stand-in kit reports no breaks.
 */
final class PagedPainterFactory {
	private int nextYOffset = Integer.MAX_VALUE;

	void reset() {
		nextYOffset = Integer.MAX_VALUE;
	}

	int getNextYOffset() {
		return nextYOffset;
	}
}
