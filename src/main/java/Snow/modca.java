package Snow;

/**
 * The MO:DCA (AFP) document filter. The pages and their image objects are read by ioca, which
 * walks the structured fields of the document; this filter counts the pages, decodes a page's
 * image and reads the tag logical elements (TLE) of a page. The overlay, font map and document
 * settings are kept for the page rendering.
 */
final class modca extends FormatFilter implements AFPFilterInterface, DocumentInputInterface
{
	/** Begin Page */
	private static final int BEGIN_PAGE = 0xD3A8AF;
	/** Tag Logical Element */
	private static final int TAG_LOGICAL_ELEMENT = 0xD3A090;
	/** triplet: fully qualified name */
	private static final int TRIPLET_NAME = 0x02;
	/** triplet: attribute value */
	private static final int TRIPLET_VALUE = 0x36;

	String overlayPath;
	String fontMapPath;
	byte[] fontMap;
	String overlayParameters;
	int fastConvert;
	int documentDpi;
	int documentBitsPerPixel;
	int documentType;

	public modca()
	{
	}

	@Override
	public int decompressImage(int page, Snowbnd image, ByteStream ds, String password)
	{
		return ioca.decodeIca(0x80000000 | page, image, ds);
	}

	@Override
	public int getPages(ByteStream src, Snowbnd pageHandles, String password)
	{
		return ioca.countPages(src);
	}

	@Override
	public byte[] extractText(Snowbnd pageHandles, ByteStream src, int page, int[] offset, int[] length, int flags)
	{
		// the pages hold no text this filter reads
		length[0] = -7;
		return null;
	}

	public int setOverlayPath(String path)
	{
		overlayPath = path;
		return 0;
	}

	public int setFontMapPath(String path)
	{
		fontMapPath = path;
		return 0;
	}

	public int setFontMap(byte[] map, int bytesAppend)
	{
		if (map == null || bytesAppend < 0)
			return -2;
		int have = fontMap == null ? 0 : fontMap.length;
		byte[] joined = new byte[have + bytesAppend];
		if (have > 0)
			System.arraycopy(fontMap, 0, joined, 0, have);
		System.arraycopy(map, 0, joined, have, Math.min(bytesAppend, map.length));
		fontMap = joined;
		return 0;
	}

	public int setOverlayParameters(String value)
	{
		overlayParameters = value;
		return 0;
	}

	public int setFastConvert(int disable)
	{
		fastConvert = disable;
		return 0;
	}

	public int setDocumentInput(int dpi, int bitsPerPixel, int type, Snowbnd dc)
	{
		documentDpi = dpi;
		documentBitsPerPixel = bitsPerPixel;
		documentType = type;
		return 0;
	}

	/**
	 * Reads the value of tag logical element number type (counted from 0) of page number status
	 * (counted from 0) into tagDest, at most maxSize bytes; tagType[0] is set to the length of the
	 * value. Returns 1 when the element also names its attribute, 0 when not, -11 when the
	 * document has no such page and -31 when the page has no such element.
	 */
	public int getAfpTag(ByteStream input, int type, int[] tagType, byte tagDest[], int maxSize, int status)
	{
		input.seekSafe(0, 0);
		int page = -1;
		int element = 0;
		while (true)
		{
			int first = input.readByte() & 0xff;
			if (input.lastCount < 0)
				break;
			if (first != 0x5a)
				input.seekSafe(-1, 1);
			int length = input.readShort() & 0xffff;
			int id = (input.readShort() & 0xffff) << 8 | (input.readByte() & 0xff);
			input.readByte();
			input.readShort();
			if (input.lastCount < 0 || length < 8)
				break;
			int dataLength = length - 8;
			if (id == BEGIN_PAGE)
			{
				page++;
				element = 0;
				if (page > status)
					break;
			}
			else if (id == TAG_LOGICAL_ELEMENT && page == status && element++ == type)
			{
				byte[] data = new byte[dataLength];
				input.readBytesSafe(data, 0, dataLength);
				return readTagValue(data, tagType, tagDest, maxSize);
			}
			input.seekSafe(dataLength, 1);
		}
		return page < status ? -11 : -31;
	}

	/** copies the attribute value triplet of a tag logical element */
	private static int readTagValue(byte[] data, int[] tagType, byte[] tagDest, int maxSize)
	{
		boolean named = false;
		int found = -31;
		for (int at = 0; at + 2 <= data.length; )
		{
			int len = data[at] & 0xff;
			if (len < 2 || at + len > data.length)
				break;
			int id = data[at + 1] & 0xff;
			if (id == TRIPLET_NAME)
				named = true;
			else if (id == TRIPLET_VALUE && len >= 4)
			{
				int n = Math.min(len - 4, Math.min(maxSize, tagDest.length));
				System.arraycopy(data, at + 4, tagDest, 0, n);
				tagType[0] = n;
				found = 0;
			}
			at += len;
		}
		if (found < 0)
			return found;
		return named ? 1 : 0;
	}
}
