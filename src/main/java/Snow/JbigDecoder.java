package Snow;

/**
 * A JBIG (ITU-T T.82) decoder for bi-level image entities coded sequentially in one resolution
 * layer, as TIFF files (compression 9 and 34661) hold them: the bi-level image header, stripes
 * coded with the adaptive arithmetic coder over the two- or three-line template, typical
 * prediction, moves of the adaptive template pixel, and the NEWLEN, COMMENT and ABORT marker
 * segments. The data is handed in a piece at a time; the planes are decoded when asked for.
 */
final class JbigDecoder
{
	/** the data was taken, more may follow */
	static final int NEED_MORE = 2;

	private static final int ERR_DATA = -3;
	private static final int ERR_UNSUPPORTED = -27;

	// options of the header
	private static final int LRLTWO = 0x40;
	private static final int TPBON = 0x08;
	private static final int DPON = 0x04;
	private static final int DPPRIV = 0x02;
	private static final int DPLAST = 0x01;
	// order of the header
	private static final int ILEAVE = 0x02;

	// marker codes following an escape byte 0xff
	private static final int STUFF = 0x00;
	private static final int SDNORM = 0x02;
	private static final int SDRST = 0x03;
	private static final int ABORT = 0x04;
	private static final int NEWLEN = 0x05;
	private static final int ATMOVE = 0x06;
	private static final int COMMENT = 0x07;

	/** the contexts of the typical prediction bit, two-line and three-line template */
	private static final int TP_CONTEXT_TWO = 0x195;
	private static final int TP_CONTEXT_THREE = 0x0e5;

	/**
	 * The probability estimation of the arithmetic coder (T.82 table 24): for each state the
	 * estimate Qe, the next state after a less and after a more probable symbol, and whether a
	 * less probable symbol swaps the meaning of the symbols.
	 */
	private static final int[] QE = {
		0x5a1d, 0x2586, 0x1114, 0x080b, 0x03d8, 0x01da, 0x00e5, 0x006f, 0x0036, 0x001a, 0x000d, 0x0006, 0x0003, 0x0001,
		0x5a7f, 0x3f25, 0x2cf2, 0x207c, 0x17b9, 0x1182, 0x0cef, 0x09a1, 0x072f, 0x055c, 0x0406, 0x0303, 0x0240, 0x01b1,
		0x0144, 0x00f5, 0x00b7, 0x008a, 0x0068, 0x004e, 0x003b, 0x002c, 0x5ae1, 0x484c, 0x3a0d, 0x2ef1, 0x261f, 0x1f33,
		0x19a8, 0x1518, 0x1177, 0x0e74, 0x0bfb, 0x09f8, 0x0861, 0x0706, 0x05cd, 0x04de, 0x040f, 0x0363, 0x02d4, 0x025c,
		0x01f8, 0x01a4, 0x0160, 0x0125, 0x00f6, 0x00cb, 0x00ab, 0x008f, 0x5b12, 0x4d04, 0x412c, 0x37d8, 0x2fe8, 0x293c,
		0x2379, 0x1edf, 0x1aa9, 0x174e, 0x1424, 0x119c, 0x0f6b, 0x0d51, 0x0bb6, 0x0a40, 0x5832, 0x4d1c, 0x438e, 0x3bdd,
		0x34ee, 0x2eae, 0x299a, 0x2516, 0x5570, 0x4ca9, 0x44d9, 0x3e22, 0x3824, 0x32b4, 0x2e17, 0x56a8, 0x4f46, 0x47e5,
		0x41cf, 0x3c3d, 0x375e, 0x5231, 0x4c0f, 0x4639, 0x415e, 0x5627, 0x50e7, 0x4b85, 0x5597, 0x504f, 0x5a10, 0x5522,
		0x59eb
	};
	private static final int[] NEXT_LPS = {
		1, 14, 16, 18, 20, 23, 25, 28, 30, 33, 35, 9, 10, 12,
		15, 36, 38, 39, 40, 42, 43, 45, 46, 48, 49, 51, 52, 54,
		56, 57, 59, 60, 62, 63, 32, 33, 37, 64, 65, 67, 68, 69,
		70, 72, 73, 74, 75, 77, 78, 79, 48, 50, 50, 51, 52, 53,
		54, 55, 56, 57, 58, 59, 61, 61, 65, 80, 81, 82, 83, 84,
		86, 87, 87, 72, 72, 74, 74, 75, 77, 77, 80, 88, 89, 90,
		91, 92, 93, 86, 88, 95, 96, 97, 99, 99, 93, 95, 101, 102,
		103, 104, 99, 105, 106, 107, 103, 105, 108, 109, 110, 111, 110, 112,
		112
	};
	private static final int[] NEXT_MPS = {
		1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 13,
		15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28,
		29, 30, 31, 32, 33, 34, 35, 9, 37, 38, 39, 40, 41, 42,
		43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56,
		57, 58, 59, 60, 61, 62, 63, 32, 65, 66, 67, 68, 69, 70,
		71, 72, 73, 74, 75, 76, 77, 78, 79, 48, 81, 82, 83, 84,
		85, 86, 87, 71, 89, 90, 91, 92, 93, 94, 86, 96, 97, 98,
		99, 100, 93, 102, 103, 104, 99, 106, 107, 103, 109, 107, 111, 109,
		111
	};
	/** the states in which a less probable symbol swaps the symbols */
	private static final int[] SWITCHES = { 0, 14, 36, 64, 80, 88, 95, 105, 110, 112 };

	private static final boolean[] SWITCH = new boolean[QE.length];

	static
	{
		for (int i = 0; i < SWITCHES.length; i++)
			SWITCH[SWITCHES[i]] = true;
	}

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

	private static int be32(byte[] b, int at)
	{
		return (b[at] & 0xff) << 24 | (b[at + 1] & 0xff) << 16 | (b[at + 2] & 0xff) << 8 | (b[at + 3] & 0xff);
	}

	/** decodes the whole image entity gathered in the state */
	private static int decodeAll(JbigState s)
	{
		byte[] data = s.input;
		int n = s.inputLength;
		if (n < 20)
			return ERR_DATA;
		int dl = data[0] & 0xff;
		int d = data[1] & 0xff;
		int planes = data[2] & 0xff;
		long xd = be32(data, 4) & 0xffffffffL;
		long yd = be32(data, 8) & 0xffffffffL;
		long l0 = be32(data, 12) & 0xffffffffL;
		int order = data[18] & 0xff;
		int options = data[19] & 0xff;
		// only the sequential coding of one resolution layer is read
		if (dl != 0 || d != 0)
			return ERR_UNSUPPORTED;
		if (planes < 1 || xd < 1 || l0 < 1 || xd > s.maxWidth)
			return ERR_DATA;
		int width = (int)xd;
		int height = (int)Math.min(yd, s.maxHeight);
		int pos = 20;
		if ((options & DPON) != 0 && (options & (DPPRIV | DPLAST)) == DPPRIV)
			pos += 1728;

		Decoder dec = new Decoder(data, n, width, planes, options);
		int bpl = (width + 7) >> 3;
		// grows as rows are decoded, since the height may only be known from a NEWLEN marker
		byte[][] rows = new byte[planes][];
		for (int p = 0; p < planes; p++)
			rows[p] = new byte[bpl * (int)Math.min(height, Math.max(1, l0) * 4)];
		long stripes = (yd + l0 - 1) / l0;
		int status = 0;
		long sde = 0;
		long total = stripes * planes;
		while (sde < total)
		{
			// the floating marker segments before the stripe
			pos = dec.floatingMarkers(pos);
			if (dec.newHeight >= 0 && dec.newHeight < yd)
			{
				yd = dec.newHeight;
				height = (int)Math.min(yd, s.maxHeight);
				stripes = (yd + l0 - 1) / l0;
				total = stripes * planes;
				if (sde >= total)
					break;
			}
			if (dec.aborted || pos >= n)
				break;
			int stripe;
			int plane;
			if ((order & ILEAVE) != 0)
			{
				stripe = (int)(sde / planes);
				plane = (int)(sde % planes);
			}
			else
			{
				plane = (int)(sde / stripes);
				stripe = (int)(sde % stripes);
			}
			long first = stripe * l0;
			long last = Math.min(first + l0, yd);
			int needed = (int)Math.min(last, height) * bpl;
			if (rows[plane].length < needed)
			{
				byte[] grown = new byte[Math.max(needed, rows[plane].length * 2)];
				System.arraycopy(rows[plane], 0, grown, 0, rows[plane].length);
				rows[plane] = grown;
			}
			dec.start(pos);
			for (long y = first; y < last && y < height; y++)
				dec.decodeLine(rows[plane], plane, (int)y);
			pos = dec.endOfStripe(plane, (int)last);
			if (pos < 0)
			{
				status = ERR_DATA;
				break;
			}
			sde++;
		}
		s.width = width;
		s.height = height;
		s.planes = new byte[planes][];
		for (int p = 0; p < planes; p++)
		{
			s.planes[p] = new byte[bpl * height];
			System.arraycopy(rows[p], 0, s.planes[p], 0, Math.min(rows[p].length, s.planes[p].length));
		}
		return status;
	}

	/** the arithmetic decoder and the line decoding over the gathered data */
	private static final class Decoder
	{
		private final byte[] data;
		private final int length;
		private final int width;
		private final int bpl;
		private final int options;
		/** per plane: the state of each context, high bit the more probable symbol */
		private final byte[][] states;
		/** per plane: line not typical, of the line before */
		private final int[] lntp;
		/** per plane: the adaptive template pixel offsets, 0 for its usual place */
		private final int[] atX;
		private final int[] atY;
		/** per plane: the first line coded after a reset; the lines above it count as white */
		private final int[] topLine;
		/** the line from which an ATMOVE takes effect, -1 for none waiting */
		private long moveLine = -1;
		private int moveX;
		private int moveY;
		long newHeight = -1;
		boolean aborted;

		/** the first line of the plane being decoded that may be looked at */
		private int top;
		private int pos;
		private long c;
		private int a;
		private int ct;

		Decoder(byte[] data, int length, int width, int planes, int options)
		{
			this.data = data;
			this.length = length;
			this.width = width;
			this.bpl = (width + 7) >> 3;
			this.options = options;
			states = new byte[planes][1024];
			lntp = new int[planes];
			atX = new int[planes];
			atY = new int[planes];
			topLine = new int[planes];
			for (int p = 0; p < planes; p++)
				lntp[p] = 1;
		}

		/** reads the marker segments NEWLEN, ATMOVE, COMMENT and ABORT from pos on */
		int floatingMarkers(int at)
		{
			while (at + 1 < length && (data[at] & 0xff) == 0xff)
			{
				int marker = data[at + 1] & 0xff;
				if (marker == NEWLEN && at + 6 <= length)
				{
					newHeight = be32(data, at + 2) & 0xffffffffL;
					at += 6;
				}
				else if (marker == ATMOVE && at + 8 <= length)
				{
					moveLine = be32(data, at + 2) & 0xffffffffL;
					moveX = data[at + 6] & 0xff;
					moveY = data[at + 7] & 0xff;
					at += 8;
				}
				else if (marker == COMMENT && at + 6 <= length)
				{
					at += 6 + be32(data, at + 2);
				}
				else if (marker == ABORT)
				{
					aborted = true;
					return at + 2;
				}
				else
					break;
			}
			return at;
		}

		/** starts the arithmetic decoder on the stripe data at pos */
		void start(int at)
		{
			pos = at;
			c = 0;
			a = 0;
			ct = -16;
		}

		/**
		 * skips to the end of the stripe data; returns the place after its marker, -1 if absent.
		 * nextLine is the first line of the plane's next stripe.
		 */
		int endOfStripe(int plane, int nextLine)
		{
			int at = pos;
			while (at + 1 < length)
			{
				if ((data[at] & 0xff) != 0xff)
				{
					at++;
					continue;
				}
				int marker = data[at + 1] & 0xff;
				if (marker == STUFF)
				{
					at += 2;
					continue;
				}
				if (marker == SDNORM)
					return at + 2;
				if (marker == SDRST)
				{
					java.util.Arrays.fill(states[plane], (byte)0);
					lntp[plane] = 1;
					atX[plane] = 0;
					atY[plane] = 0;
					topLine[plane] = nextLine;
					return at + 2;
				}
				return -1;
			}
			// the data ends without the marker of its last stripe
			return length;
		}

		private int nextByte()
		{
			if (pos >= length)
				return 0;
			int b = data[pos] & 0xff;
			if (b == 0xff)
			{
				if (pos + 1 < length && data[pos + 1] == STUFF)
				{
					pos += 2;
					return 0xff;
				}
				// a marker ends the coded data: the decoder reads zeros
				return 0;
			}
			pos++;
			return b;
		}

		/** decodes one binary decision in context cx */
		private int decodeBit(byte[] st, int cx)
		{
			while (a < 0x8000)
			{
				if (--ct < 0)
				{
					c = (c << 8) | nextByte();
					ct += 8;
					if (ct < 0 && ++ct == 0)
						a = 0x8000;
				}
				a <<= 1;
			}
			int sv = st[cx] & 0xff;
			int index = sv & 0x7f;
			int mps = sv >> 7;
			int qe = QE[index];
			a -= qe;
			long temp = ((long)a) << ct;
			int bit;
			if (c >= temp)
			{
				c -= temp;
				if (a < qe)
				{
					// conditional exchange: the more probable symbol after all
					bit = mps;
					a = qe;
					st[cx] = (byte)(mps << 7 | NEXT_MPS[index]);
				}
				else
				{
					bit = mps ^ 1;
					a = qe;
					st[cx] = (byte)((SWITCH[index] ? mps ^ 1 : mps) << 7 | NEXT_LPS[index]);
				}
			}
			else if (a < 0x8000)
			{
				if (a < qe)
				{
					bit = mps ^ 1;
					st[cx] = (byte)((SWITCH[index] ? mps ^ 1 : mps) << 7 | NEXT_LPS[index]);
				}
				else
				{
					bit = mps;
					st[cx] = (byte)(mps << 7 | NEXT_MPS[index]);
				}
			}
			else
				bit = mps;
			return bit;
		}

		private int pixel(byte[] rows, int y, int x)
		{
			if (y < top || x < 0 || x >= width)
				return 0;
			return (rows[y * bpl + (x >> 3)] >> (7 - (x & 7))) & 1;
		}

		/** decodes line y of a plane into rows */
		void decodeLine(byte[] rows, int plane, int y)
		{
			if (moveLine == y)
			{
				atX[plane] = moveX;
				atY[plane] = moveY;
				moveLine = -1;
			}
			byte[] st = states[plane];
			top = topLine[plane];
			boolean two = (options & LRLTWO) != 0;
			int at = y * bpl;
			if ((options & TPBON) != 0)
			{
				int slntp = decodeBit(st, two ? TP_CONTEXT_TWO : TP_CONTEXT_THREE);
				lntp[plane] = (slntp ^ lntp[plane]) == 0 ? 1 : 0;
				if (lntp[plane] == 0)
				{
					// a typical line: the same as the one above
					if (y > top)
						System.arraycopy(rows, at - bpl, rows, at, bpl);
					return;
				}
			}
			int tx = atX[plane];
			int ty = atY[plane];
			for (int x = 0; x < width; x++)
			{
				int cx;
				int atPixel = tx == 0 ? pixel(rows, y - 1, x + 2) : pixel(rows, y - ty, x - tx);
				if (two)
				{
					cx = pixel(rows, y - 1, x - 3) << 9 | pixel(rows, y - 1, x - 2) << 8
						| pixel(rows, y - 1, x - 1) << 7 | pixel(rows, y - 1, x) << 6
						| pixel(rows, y - 1, x + 1) << 5 | atPixel << 4
						| pixel(rows, y, x - 4) << 3 | pixel(rows, y, x - 3) << 2
						| pixel(rows, y, x - 2) << 1 | pixel(rows, y, x - 1);
				}
				else
				{
					cx = pixel(rows, y - 2, x - 1) << 9 | pixel(rows, y - 2, x) << 8
						| pixel(rows, y - 2, x + 1) << 7 | pixel(rows, y - 1, x - 2) << 6
						| pixel(rows, y - 1, x - 1) << 5 | pixel(rows, y - 1, x) << 4
						| pixel(rows, y - 1, x + 1) << 3 | atPixel << 2
						| pixel(rows, y, x - 2) << 1 | pixel(rows, y, x - 1);
				}
				if (decodeBit(st, cx) != 0)
					rows[at + (x >> 3)] |= (byte)(0x80 >> (x & 7));
			}
		}
	}
}
