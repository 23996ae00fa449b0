package Snow;
import java.io.IOException;
import java.util.HashMap;

final class rtf extends FormatFilter
{
	public static long counter = 0L;

	public static HashMap cache = new HashMap<>();

	public static HashMap fontCache = new HashMap<>();

	// Reads size bytes from offset; if the stream holds more, retries with twice the size.
	private static int readBuffer(ParseState state, int offset, int size)
	{
		if (null != state.data)
			state.data = null;
		state.data = new byte[size];
		if (null == state.data)
			return -1;
		state.stream.seek(offset, 0);
		int read;
		try
		{
			read = state.stream.read(state.data, 0, size);
		}
		catch (IOException ex)
		{
			return -38;
		}
		if (read < size)
		{
			byte[] trimmed = new byte[read];
			for (int idx = 0; idx < read; idx++)
				trimmed[idx] = state.data[idx];
			state.data = trimmed;
			if (null == state.data)
				return -1;
		}
		else if (size == read)
		{
			byte[] probe = new byte[1];
			state.stream.seek(offset + size, 0);
			if (0 < state.stream.readAvailable(probe, 0, 1))
			{
				state.data = null;
				return readBuffer(state, offset, 2 * size);
			}
		}
		return read;
	}

	private static int parseRtf(ParseState state, int offset, int limit, boolean isTop)
	{
		int result = 0;
		if (true == isTop)
		{
			int size = readBuffer(state, offset, 1000000);
			if (0 > size)
				return -12;
			if (0 == state.data.length)
				return -3;
			if (0 < limit && limit < size)
			{
				state.data = new byte[limit];
				if (null == state.data)
					return -1;
			}
			state.pos = 0;
			skipUntilChars(state, "{");
		}
		int startPos = state.pos;
		while (false == state.done)
		{
			if (0 > result)
				break;
			if (0 < limit && limit <= state.pos - startPos)
				break;
			if (state.pos >= state.data.length)
			{
				state.done = true;
			}
			else
			{
				switch (state.data[state.pos])
				{
				case 92: // '\\'
					{
						char[] chars = new char[256];
						int[] ints = new int[1];
						boolean[] flags = new boolean[1];
						readControlWord(state, chars, ints, flags);
						handleControlWord(state, chars, ints, flags);
						if ((32 == state.data[state.pos]) && (32 == state.data[state.pos - 1]))
							result = layoutText(state);
					}
					continue;
				case 32: // ' '
					state.pos++;
					if (state.pos >= state.data.length)
					{
						state.done = true;
					}
					else
					{
						if (32 == state.data[state.pos])
							result = layoutText(state);
					}
					continue;
				case 123: // '{'
					result = pushState(state);
					state.pos++;
					continue;
				case 125: // '}'
					result = popState(state);
					state.pos++;
					if (null == state.group.parent)
					{
						state.done = true;
					}
					else if (state.pos >= state.data.length)
					{
						state.done = true;
					}
					else
					{
						if (32 == state.data[state.pos])
						{
							drawCharDirect(state, ' ', true);
							state.pos++;
						}
					}
					continue;
				case 10: // '\n'
				case 13: // '\r'
					state.pos++;
					continue;
				default:
					result = layoutText(state);
					break;
				}
			}
		}
		if (0 < limit && limit < state.pos - startPos)
			state.pos = startPos + limit;
		if (true == state.done && 0 != state.layout.pendingWord.length && (true == isTop || 2 == state.layout.pass))
		{
			placeWord(state);
			flushLine(state);
		}
		if (true == state.done && true == isTop && 2 != state.layout.pass && state.layout.currentPage == state.layout.targetPage)
			updateTabStops(state);
		if (true == state.done && true == state.layout.incomplete && 99999 > state.layout.targetPage)
			result = -11;
		return result;
	}

	// First pass collects the document tables, second pass lays out the requested page.
	private static int decompressPage(int page, Snowbnd bitmap, ByteStream stream)
	{
		int pageIndex = page & 0x7FFFFF;
		ParseState state1 = createState(bitmap, stream, pageIndex);
		if (null == state1)
			return -1;
		state1.layout.pass = 1;
		int result = parseRtf(state1, 0, 0, true);
		if (0 > result)
			return result;
		if (pageIndex > state1.layout.lastPage)
			return state1.layout.lastPage + 1;
		ParseState state2 = createState(bitmap, stream, pageIndex);
		if (null == state2)
			return -1;
		state2.layout.pass = 2;
		if (null != state2.layout.fontTable)
			state2.layout.fontTable = null;
		state2.layout.fontTable = state1.layout.fontTable;
		state1.layout.fontTable = null;
		if (null != state2.layout.colorTable)
			state2.layout.colorTable = null;
		state2.layout.colorTable = state1.layout.colorTable;
		state1.layout.colorTable = null;
		state2.layout.started = false;
		state2.data = state1.data;
		state1.data = null;
		state2.pos = 0;
		skipUntilChars(state2, "{");
		Object placeholder = null;
		int result2 = parseRtf(state2, 0, 0, false);
		if (0 > result2)
			return result2;
		paintImages(state2);
		state2.layout.currentPage = pageIndex;
		renderPicture(state2, pickFirstEntry(state2));
		renderPicture(state2, pickSecondEntry(state2));
		int ret = state2.bitmap.prepare(state2.layout.dib);
		if (0 > ret)
			return ret;
		if ( (false == state2.layout.incomplete) &&
			(null != state2.layout.dib) &&
			(null != state2.bitmap.dis_dib.pRgb || null != state2.bitmap.dis_dib.dib_ptr)
			)
		{
			if ( 0 > (ret = state2.layout.imageSource.getImageData(state2.bitmap,
					state2.layout.dib.header.biHeight, state2.layout.dib.header.biWidth) ) )
			return ret;
		}
		if (0 <= ret)
			ret = state2.layout.lastPage + 1;
		return ret;
	}

	@Override
	public int decompressImage(
		int page,
		Snowbnd a,
		ByteStream b,
		String comment)
	{
		return decompressPage(page,a,b);
	}

	@Override
	public int getPages(
		ByteStream b,
		Snowbnd a,
		String comment)
	{
		return rtf_get_pages(a,b);
	}

	public static Integer decode_rtf(
		Integer page,
		Snowbnd a,
		ByteStream b)
	{
		return new Integer(decompressPage(page.intValue(),a,b));
	}

	@Override
	public byte[] extractText(
			Snowbnd snowbnd,
			ByteStream stream,
			int page,
			int[] len,
			int[] err,
			int flags)

    {
    	byte[] ass = new byte[TextCapture.bufferSize];
    	if (ass == null)
    	{
    		err[0] = -1;
    		return null;
    	}

    	int pageIndex = page & 0x7FFFFF;
    	ParseState state1 = createState(snowbnd, stream, pageIndex);
    	if (null == state1)
    	{
    		err[0] = -1;
    		return null;
    	}
    	state1.layout.pass = 1;

    	int result = parseRtf(state1, 0, 0, true);
    	if (0 > result)
    	{
    		err[0] = result;
    		return null;
    	}
    	if (pageIndex > state1.layout.lastPage)
    	{
    		err[0] = state1.layout.lastPage + 1;
    		return null;
    	}

    	ParseState state2 = createState(snowbnd, stream, pageIndex);
    	if (null == state2)
    	{
    		err[0] = -1;
    		return null;
    	}
    	state2.layout.pass = 2;
    	if (null != state2.layout.fontTable)
    		state2.layout.fontTable = null;
    	state2.layout.fontTable = state1.layout.fontTable;
    	state1.layout.fontTable = null;
    	if (null != state2.layout.colorTable)
    		state2.layout.colorTable = null;
    	state2.layout.colorTable = state1.layout.colorTable;
    	state1.layout.colorTable = null;
    	state2.layout.started = false;
    	state2.data = state1.data;
    	state1.data = null;
    	state2.pos = 0;
    	skipUntilChars(state2, "{");
    	if (state2.layout.textOutput.buffer == null)
        {
            state2.layout.textOutput.buffer = new OutputBuffer2();
            if (state2.layout.textOutput.buffer == null)
            {
            	err[0] = -1;
            	return null;
            }
            state2.layout.textOutput.buffer.init(state2.layout.dpi);
        }
    	state2.layout.extractingText = true;
    	state2.layout.textOutput.buffer.bytes = ass;
    	state2.layout.textOutput.buffer.capacity = TextCapture.bufferSize;
    	TextCapture.begin(state2.layout.textOutput.buffer, page,
                doc.scale(state1.layout.dib.header.biWidth, state2.layout.dpi),
                doc.scale(state1.layout.dib.header.biHeight, state2.layout.dpi),
                state2.layout.dpi);
    	Object placeholder = null;
    	int mid = parseRtf(state2, 0, 0, false);
    	if (0 > mid)
    	{
    		err[0] = mid;
    		return null;
    	}
    	paintImages(state2);
    	state2.layout.currentPage = pageIndex;
    	renderPicture(state2, pickFirstEntry(state2));
    	renderPicture(state2, pickSecondEntry(state2));
    	int code = state2.bitmap.prepare(state2.layout.dib);
    	if (0 > code)
    	{
    		err[0] = code;
    		return null;
    	}
    	err[0] = code;
    	if (true == state2.layout.textPending)
    		TextCapture.finish(state2.layout.textOutput.buffer);
    	byte[] out = state2.layout.textOutput.buffer.bytes;
    	state2.layout.extractingText = false;
    	len[0] = state2.layout.textOutput.buffer.length;
    	return out;
    }


	// Decoding the sentinel page 99999 runs through the whole document and yields the page count.
	private static int countPages(Snowbnd snowbnd, ByteStream hx1)
	{
		int pages = decompressPage(99999, snowbnd, hx1);
		if (0 >= pages)
			return 1;
		else
			return pages;
	}

	public static Integer rtf_get_pages(
		Snowbnd a,
		ByteStream b)
	{
		return new Integer(countPages(a,b));
	}

    public rtf()
    {
    }
}
