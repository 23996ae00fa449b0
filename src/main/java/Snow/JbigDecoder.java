package Snow;

/**
 * A JBIG (ITU-T T.82) decoder for bi-level image entities coded sequentially in one resolution
 * layer, as TIFF files (compression 9 and 34661) hold them. The data is handed in a piece at a
 * time; the image is decoded by tiff_jbg when its rows are asked for.
 */
final class JbigDecoder
{
	/** the data was taken, more may follow */
	static final int NEED_MORE = 2;

	private static final int ERR_DATA = -3;

	static void init(JbigState s)
	{
		s.input = new byte[8192];
		s.inputLength = 0;
		s.maxWidth = Integer.MAX_VALUE;
		s.maxHeight = Integer.MAX_VALUE;
		s.planes = null;
		s.status = 0;
	}

	/** the largest picture the decode may make */
	static void setLimits(JbigState s, int maxWidth, int maxHeight)
	{
		s.maxWidth = maxWidth;
		s.maxHeight = maxHeight;
	}

	/** takes len bytes of coded data; used[0] is set to the bytes taken */
	static int decode(JbigState s, byte[] buf, int len, int[] used)
	{
		used[0] = 0;
		if (len <= 0)
			return NEED_MORE;
		if (s.inputLength + len > s.input.length)
		{
			int size = Math.max(s.input.length * 2, s.inputLength + len);
			byte[] grown = new byte[size];
			System.arraycopy(s.input, 0, grown, 0, s.inputLength);
			s.input = grown;
		}
		System.arraycopy(buf, 0, s.input, s.inputLength, len);
		s.inputLength += len;
		s.planes = null;
		used[0] = len;
		return NEED_MORE;
	}

	/**
	 * The decoded bit plane number plane, rows of (width + 7) / 8 bytes with 1 bits black: empty
	 * when the data does not start with a header this decoder reads. Rows the data does not reach
	 * stay 0.
	 */
	static byte[] getOutput(JbigState s, int plane)
	{
		if (s.planes == null)
			s.status = decodeAll(s);
		if (s.planes == null || plane < 0 || plane >= s.planes.length)
			return new byte[0];
		return s.planes[plane];
	}

	static void end(JbigState s)
	{
		s.input = null;
		s.planes = null;
	}

	/** decodes the whole image entity gathered in the state */
	private static int decodeAll(JbigState s)
	{
		java.util.ArrayList<byte[]> rows = new java.util.ArrayList<byte[]>();
		int width = tiff_jbg.decodeRows(s.input, s.inputLength, rows);
		if (width < 0)
			return width;
		if (width > s.maxWidth)
			return ERR_DATA;
		int bpl = (width + 7) >>> 3;
		s.width = width;
		int height = rows.size();
		// without VLENGTH the header's height stands: rows the data does not reach stay 0
		if ((s.input[19] & tiff_jbg.VLENGTH) == 0)
			height = Math.max(height, tiff.getInt(s.input, 8));
		height = Math.min(height, s.maxHeight);
		if ((long) bpl * height > Integer.MAX_VALUE)
			return ERR_DATA;
		s.height = height;
		s.planes = new byte[1][bpl * s.height];
		for (int y = 0; y < s.height && y < rows.size(); y++)
			System.arraycopy(rows.get(y), 0, s.planes[0], y * bpl, bpl);
		return 0;
	}
}
