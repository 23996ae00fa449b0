package Snow;

/**
 * The fax (CCITT) decoders: Group 3 one-dimensional (modified Huffman), Group 3 two-dimensional
 * (modified READ) and Group 4 (modified modified READ). Each call decodes a number of rows from
 * the coded data, starting a fresh page part (the reference line of the first row is white), and
 * hands every row on to the Snowbnd as a 1-bit row.
 *
 * The coded data is read from the stream into the caller's buffer, a buffer at a time, unless
 * DecodeState.dataLen says it is in the buffer already. DecodeState.imageWidth gives the pixels
 * of a coded row, fillOrder 2 says the bits of every byte come lowest first, photometric 1 that
 * white pixels are set (black is zero) in the rows handed on, byteAlign that every coded row
 * starts on a byte boundary.
 */
final class ccitt
{
	/** the rows decoded, nothing wrong */
	private static final int OK = 0;
	/** bad coded data */
	private static final int BAD_DATA = -3;

	private static final int WHITE = 0;
	private static final int BLACK = 1;

	/** the codes of the mode (two-dimensional) coding */
	private static final int MODE_PASS = 0;
	private static final int MODE_HORIZONTAL = 1;
	private static final int MODE_VERTICAL = 2;
	private static final int MODE_EOL = 3;
	private static final int MODE_BAD = 4;

	/** bits of a byte in the other order */
	private static final byte[] REVERSED = new byte[256];

	/** the run codes by their next 13 bits: length of the code << 16 | run, 0 for no code */
	private static final int[] WHITE_CODES = new int[8192];
	private static final int[] BLACK_CODES = new int[8192];

	// the T.4 code tables (also for writers of fax data): terminating codes, runs 0 to 63
	static final String[] WHITE_TERM = {
		"00110101", "000111", "0111", "1000", "1011", "1100", "1110", "1111",
		"10011", "10100", "00111", "01000", "001000", "000011", "110100", "110101",
		"101010", "101011", "0100111", "0001100", "0001000", "0010111", "0000011", "0000100",
		"0101000", "0101011", "0010011", "0100100", "0011000", "00000010", "00000011", "00011010",
		"00011011", "00010010", "00010011", "00010100", "00010101", "00010110", "00010111", "00101000",
		"00101001", "00101010", "00101011", "00101100", "00101101", "00000100", "00000101", "00001010",
		"00001011", "01010010", "01010011", "01010100", "01010101", "00100100", "00100101", "01011000",
		"01011001", "01011010", "01011011", "01001010", "01001011", "00110010", "00110011", "00110100"
	};

	static final String[] BLACK_TERM = {
		"0000110111", "010", "11", "10", "011", "0011", "0010", "00011",
		"000101", "000100", "0000100", "0000101", "0000111", "00000100", "00000111", "000011000",
		"0000010111", "0000011000", "0000001000", "00001100111", "00001101000", "00001101100", "00000110111", "00000101000",
		"00000010111", "00000011000", "000011001010", "000011001011", "000011001100", "000011001101", "000001101000", "000001101001",
		"000001101010", "000001101011", "000011010010", "000011010011", "000011010100", "000011010101", "000011010110", "000011010111",
		"000001101100", "000001101101", "000011011010", "000011011011", "000001010100", "000001010101", "000001010110", "000001010111",
		"000001100100", "000001100101", "000001010010", "000001010011", "000000100100", "000000110111", "000000111000", "000000100111",
		"000000101000", "000001011000", "000001011001", "000000101011", "000000101100", "000001011010", "000001100110", "000001100111"
	};

	// make-up codes, runs 64 to 1728 in steps of 64
	static final String[] WHITE_MAKEUP = {
		"11011", "10010", "010111", "0110111", "00110110", "00110111", "01100100", "01100101",
		"01101000", "01100111", "011001100", "011001101", "011010010", "011010011", "011010100", "011010101",
		"011010110", "011010111", "011011000", "011011001", "011011010", "011011011", "010011000", "010011001",
		"010011010", "011000", "010011011"
	};

	static final String[] BLACK_MAKEUP = {
		"0000001111", "000011001000", "000011001001", "000001011011", "000000110011", "000000110100", "000000110101", "0000001101100",
		"0000001101101", "0000001001010", "0000001001011", "0000001001100", "0000001001101", "0000001110010", "0000001110011", "0000001110100",
		"0000001110101", "0000001110110", "0000001110111", "0000001010010", "0000001010011", "0000001010100", "0000001010101", "0000001011010",
		"0000001011011", "0000001100100", "0000001100101"
	};

	// make-up codes of both colours, runs 1792 to 2560 in steps of 64
	static final String[] EXT_MAKEUP = {
		"00000001000", "00000001100", "00000001101", "000000010010", "000000010011", "000000010100", "000000010101",
		"000000010110", "000000010111", "000000011100", "000000011101", "000000011110", "000000011111"
	};

	static
	{
		for (int i = 0; i < 256; i++)
		{
			int r = 0;
			for (int b = 0; b < 8; b++)
				if ((i & (1 << b)) != 0)
					r |= 0x80 >> b;
			REVERSED[i] = (byte)r;
		}
		for (int run = 0; run < 64; run++)
		{
			putCode(WHITE_CODES, WHITE_TERM[run], run);
			putCode(BLACK_CODES, BLACK_TERM[run], run);
		}
		for (int i = 0; i < 27; i++)
		{
			putCode(WHITE_CODES, WHITE_MAKEUP[i], (i + 1) * 64);
			putCode(BLACK_CODES, BLACK_MAKEUP[i], (i + 1) * 64);
		}
		for (int i = 0; i < 13; i++)
		{
			putCode(WHITE_CODES, EXT_MAKEUP[i], 1792 + i * 64);
			putCode(BLACK_CODES, EXT_MAKEUP[i], 1792 + i * 64);
		}
	}

	private static void putCode(int[] table, String code, int run)
	{
		int len = code.length();
		int first = Integer.parseInt(code, 2) << (13 - len);
		for (int i = 0; i < 1 << (13 - len); i++)
			table[first + i] = len << 16 | run;
	}

	/** the bits of a byte in the other order */
	static byte reverseBits(byte b)
	{
		return REVERSED[b & 0xff];
	}

	/**
	 * Decodes rows in the way DecodeState.compression names: 4 Group 4, 45 Group 3
	 * two-dimensional, any other Group 3 one-dimensional.
	 */
	static int decode(byte[] buf, int rows, int startRow, DecodeState st, ByteStream src, Snowbnd snow)
	{
		if (st.compression == 4)
			return decodeG4(buf, rows, startRow, st, src, snow);
		if (st.compression == 45)
			return decodeG3TwoD(buf, rows, startRow, st, src, snow);
		return decodeG3(buf, rows, startRow, st, src, snow);
	}

	/** Group 3 one-dimensional rows; the end of line codes are optional */
	static int decodeG3(byte[] buf, int rows, int startRow, DecodeState st, ByteStream src, Snowbnd snow)
	{
		return decodeRows(new Bits(buf, st, src), 1, rows, startRow, st, snow);
	}

	/** Group 3 two-dimensional rows: every row opens with a bit that says how it is coded */
	static int decodeG3TwoD(byte[] buf, int rows, int startRow, DecodeState st, ByteStream src, Snowbnd snow)
	{
		return decodeRows(new Bits(buf, st, src), 2, rows, startRow, st, snow);
	}

	/** Group 4 rows, each coded against the row above */
	static int decodeG4(byte[] buf, int rows, int startRow, DecodeState st, ByteStream src, Snowbnd snow)
	{
		return decodeRows(new Bits(buf, st, src), 4, rows, startRow, st, snow);
	}

	/**
	 * A raw fax stream as IMG_decompress_fax hands it on: compression 2 says black is one in the
	 * picture (white pixels are zero), any other value the reverse.
	 */
	static int CCITTGroup4Decompress(byte[] buf, int rows, int startRow, DecodeState st, ByteStream src, Snowbnd snow)
	{
		st.photometric = st.compression == 2 ? 0 : 1;
		return decodeG4(buf, rows, startRow, st, src, snow);
	}

	/** as CCITTGroup4Decompress, for Group 3 data: compression 45 two-dimensional, else one-dimensional */
	static int CCITTGroup3Decompress(byte[] buf, int rows, int startRow, DecodeState st, ByteStream src, Snowbnd snow)
	{
		st.photometric = st.compression == 2 ? 0 : 1;
		if (st.compression == 45)
			return decodeG3TwoD(buf, rows, startRow, st, src, snow);
		return decodeG3(buf, rows, startRow, st, src, snow);
	}

	/** Group 3 data of mixed one- and two-dimensional rows */
	static int CCITTGroup2Decompress(byte[] buf, int rows, int startRow, DecodeState st, ByteStream src, Snowbnd snow)
	{
		return CCITTGroup3Decompress(buf, rows, startRow, st, src, snow);
	}

	/**
	 * One Group 4 tile of a tiled page. startRow / tileHeight is the tile's number, counted row
	 * of tiles by row of tiles, tilesAcross in a row. The tiles of a row of tiles are gathered
	 * and handed on once the last of them is decoded.
	 */
	static int decodeTiles(byte[] buf, int rows, int startRow, DecodeState st, ByteStream src, Snowbnd snow)
	{
		int tile = startRow / st.tileHeight;
		int across = st.tilesAcross > 0 ? st.tilesAcross : 1;
		int tx = tile % across;
		int ty = tile / across;
		int width = snow.dis_dib.header.biWidth;
		int height = snow.dis_dib.header.biHeight;
		int stride = stride(width);
		if (st.band == null || st.band.length < stride * st.tileHeight)
			st.band = new byte[stride * st.tileHeight];
		int codedWidth = st.imageWidth;
		st.imageWidth = st.tileWidth;
		st.bandOffset = tx * (st.tileWidth / 8);
		int rc = decodeRows(new Bits(buf, st, src), 4, rows, 0, st, snow);
		st.imageWidth = codedWidth;
		if (rc < 0)
			return rc;
		if (tx == across - 1 || tile == st.totalBlocks / st.tileHeight - 1)
		{
			byte[] row = new byte[stride];
			for (int r = 0; r < st.tileHeight; r++)
			{
				int y = ty * st.tileHeight + r;
				if (y >= height)
					break;
				System.arraycopy(st.band, r * stride, row, 0, stride);
				rc = snow.writeRow(row, y, stride);
				if (rc < 0)
					return rc;
			}
		}
		return OK;
	}

	/** bytes of a 1-bit row of the bitmap, a multiple of four */
	private static int stride(int width)
	{
		return ((width + 31) >> 5) << 2;
	}

	/**
	 * Decodes rows of the given kind (1 one-dimensional, 2 Group 3 two-dimensional, 4 Group 4)
	 * and hands them on. Where the data ends before the rows do, the rest are handed on white.
	 */
	private static int decodeRows(Bits bits, int kind, int rows, int startRow, DecodeState st, Snowbnd snow)
	{
		int width = st.imageWidth;
		if (width <= 0)
			return BAD_DATA;
		boolean whiteSet = st.photometric == 1;
		byte[] row = new byte[stride(width)];
		int[] ref = new int[width + 10];
		int[] cur = new int[width + 10];
		for (int i = 0; i < 6; i++)
			ref[i] = width;
		int done = 0;
		boolean ended = false;
		while (done < rows && !ended)
		{
			int twoD = kind == 4 ? 1 : 0;
			if (kind != 4)
			{
				if (done > 0 && st.byteAlign != 0)
					bits.align();
				// skip fill bits and an end of line code; two of them in a row end the page
				int eols = 0;
				while (!bits.exhausted())
				{
					int next = bits.peek(12);
					if (next == 0)
						bits.skip(1);
					else if (next == 1)
					{
						bits.skip(12);
						eols++;
						if (kind == 2 && eols == 1)
							bits.read(1);
					}
					else
						break;
				}
				if (eols > 1 || bits.exhausted())
				{
					ended = true;
					break;
				}
				if (kind == 2 && eols == 0)
					twoD = bits.read(1) == 0 ? 1 : 0;
				else if (kind == 2)
					twoD = bits.lastTag == 0 ? 1 : 0;
			}
			else if (bits.exhausted())
			{
				ended = true;
				break;
			}
			int n;
			if (twoD != 0)
				n = decodeTwoDim(bits, ref, cur, width);
			else
				n = decodeOneDim(bits, cur, width);
			if (n == -2)
			{
				// an end of line or end of block where a row should be
				ended = true;
				break;
			}
			if (n < 0)
				return BAD_DATA;
			for (int i = 0; i < 6; i++)
				cur[n + i] = width;
			paint(row, cur, n, width, whiteSet);
			int rc = emit(row, startRow + done, st, snow, done);
			if (rc < 0)
				return rc;
			int[] t = ref;
			ref = cur;
			cur = t;
			done++;
		}
		if (done < rows)
		{
			cur[0] = width;
			paint(row, cur, 0, width, whiteSet);
			for (; done < rows; done++)
			{
				int rc = emit(row, startRow + done, st, snow, done);
				if (rc < 0)
					return rc;
			}
		}
		return OK;
	}

	/** hands a row on to the bitmap, or into the band of tiles */
	private static int emit(byte[] row, int y, DecodeState st, Snowbnd snow, int rowInPart)
	{
		if (st.band != null && st.tileWidth > 0)
		{
			int stride = st.band.length / st.tileHeight;
			int at = rowInPart * stride + st.bandOffset;
			int n = Math.min(st.tileWidth / 8, stride - st.bandOffset);
			if (n > 0 && rowInPart < st.tileHeight)
				System.arraycopy(row, 0, st.band, at, n);
			return OK;
		}
		return snow.writeRow(row, y, row.length);
	}

	/** one-dimensional row: returns the changes in cur, -1 for bad data */
	private static int decodeOneDim(Bits bits, int[] cur, int width)
	{
		int n = 0;
		int a0 = 0;
		int colour = WHITE;
		while (a0 < width)
		{
			int run = readRun(bits, colour);
			if (run < 0)
				return n == 0 && a0 == 0 && run == -2 ? -2 : -1;
			a0 += run;
			if (a0 > width)
				a0 = width;
			n = addChange(cur, n, a0);
			colour ^= 1;
		}
		return n;
	}

	/** two-dimensional row coded against ref: returns the changes in cur, -1 for bad data */
	private static int decodeTwoDim(Bits bits, int[] ref, int[] cur, int width)
	{
		int n = 0;
		int a0 = 0;
		boolean start = true;
		int colour = WHITE;
		int bi = 0;
		while (a0 < width)
		{
			int pa0 = start ? -1 : a0;
			bi = bi > 2 ? bi - 2 : 0;
			while (ref[bi] <= pa0 && ref[bi] < width)
				bi++;
			if ((bi & 1) != colour)
				bi++;
			int b1 = ref[bi];
			int b2 = ref[bi + 1];
			int mode = readMode(bits);
			if (mode == MODE_PASS)
			{
				a0 = b2;
				start = false;
				bi += 2;
			}
			else if (mode == MODE_HORIZONTAL)
			{
				int from = start ? 0 : a0;
				int r1 = readRun(bits, colour);
				if (r1 < 0)
					return -1;
				int r2 = readRun(bits, colour ^ 1);
				if (r2 < 0)
					return -1;
				int a1 = Math.min(from + r1, width);
				int a2 = Math.min(a1 + r2, width);
				n = addChange(cur, n, a1);
				n = addChange(cur, n, a2);
				a0 = a2;
				start = false;
			}
			else if ((mode & 0xff) != MODE_VERTICAL)
			{
				return mode == MODE_BAD + 1 && n == 0 && start ? -2 : -1;
			}
			else
			{
				int a1 = b1 + (mode >> 8) - 3;
				if (a1 < (start ? 0 : a0) || a1 > width)
					return -1;
				n = addChange(cur, n, a1);
				a0 = a1;
				start = false;
				colour ^= 1;
				bi++;
			}
		}
		return n;
	}

	/** adds a change of colour; a change at the place of the one before takes both away */
	private static int addChange(int[] cur, int n, int at)
	{
		if (n > 0 && cur[n - 1] == at)
			return n - 1;
		if (n >= cur.length - 7)
			return n;
		cur[n] = at;
		return n + 1;
	}

	/**
	 * Reads a mode code. Returns MODE_PASS, MODE_HORIZONTAL, a vertical mode as
	 * (offset + 3) << 8 | MODE_VERTICAL, MODE_BAD + 1 for an end of line, else MODE_BAD.
	 */
	private static int readMode(Bits bits)
	{
		int p = bits.peek(7);
		if ((p & 0x40) != 0)
		{
			bits.skip(1);
			return 3 << 8 | MODE_VERTICAL;
		}
		if ((p & 0x20) != 0)
		{
			bits.skip(3);
			if ((p & 0x10) != 0)
				return 4 << 8 | MODE_VERTICAL;
			return 2 << 8 | MODE_VERTICAL;
		}
		if ((p & 0x10) != 0)
		{
			bits.skip(3);
			return MODE_HORIZONTAL;
		}
		if ((p & 0x08) != 0)
		{
			bits.skip(4);
			return MODE_PASS;
		}
		if ((p & 0x04) != 0)
		{
			bits.skip(6);
			return ((p & 0x02) != 0 ? 5 : 1) << 8 | MODE_VERTICAL;
		}
		if ((p & 0x02) != 0)
		{
			bits.skip(7);
			return ((p & 0x01) != 0 ? 6 : 0) << 8 | MODE_VERTICAL;
		}
		if (bits.peek(12) == 1)
			return MODE_BAD + 1;
		return MODE_BAD;
	}

	/** reads the make-up and terminating codes of a run: its length, -2 at an end of line, -1 for bad data */
	private static int readRun(Bits bits, int colour)
	{
		int[] table = colour == WHITE ? WHITE_CODES : BLACK_CODES;
		int total = 0;
		while (true)
		{
			int p = bits.peek(13);
			int code = table[p];
			if (code == 0)
				return (p >> 1) == 1 ? -2 : -1;
			bits.skip(code >> 16);
			int run = code & 0xffff;
			total += run;
			if (run < 64)
				return total;
		}
	}

	/** sets the row from its changes of colour: black from cur[0] to cur[1], from cur[2] to cur[3], ... */
	private static void paint(byte[] row, int[] cur, int n, int width, boolean whiteSet)
	{
		java.util.Arrays.fill(row, (byte)0);
		for (int k = 0; k + 1 <= n; k += 2)
		{
			int from = cur[k];
			int to = k + 1 < n ? cur[k + 1] : width;
			for (int x = from; x < to && x < width; )
			{
				if ((x & 7) == 0 && to - x >= 8)
				{
					row[x >> 3] = (byte)0xff;
					x += 8;
				}
				else
				{
					row[x >> 3] |= (byte)(0x80 >> (x & 7));
					x++;
				}
			}
		}
		if (whiteSet)
			for (int i = 0; i < row.length; i++)
				row[i] = (byte)~row[i];
	}

	/** reads the coded data a bit at a time, from the caller's buffer filled from the stream */
	private static final class Bits
	{
		private final byte[] buf;
		private final ByteStream src;
		private final boolean reverse;
		private final boolean fromStream;
		private int pos;
		private int end;
		private long acc;
		private int count;
		private int pad;
		private boolean eof;
		/** the bit that follows the end of line code in Group 3 two-dimensional data */
		int lastTag = 1;

		Bits(byte[] buf, DecodeState st, ByteStream src)
		{
			this.buf = buf;
			this.src = src;
			this.reverse = st.fillOrder == 2;
			this.fromStream = st.dataLen <= 0;
			this.pos = 0;
			this.end = fromStream ? 0 : Math.min(st.dataLen, buf.length);
		}

		private int nextByte()
		{
			if (pos >= end)
			{
				if (!fromStream || eof)
				{
					eof = true;
					return -1;
				}
				int n = src.readBytesSafe(buf, 0, buf.length);
				if (n <= 0)
				{
					eof = true;
					return -1;
				}
				pos = 0;
				end = n;
			}
			int b = buf[pos++] & 0xff;
			return reverse ? REVERSED[b] & 0xff : b;
		}

		private void fill(int need)
		{
			while (count < need)
			{
				int b = nextByte();
				if (b < 0)
				{
					b = 0;
					pad += 8;
				}
				acc = acc << 8 | b;
				count += 8;
			}
		}

		int peek(int n)
		{
			fill(n);
			return (int)(acc >>> (count - n)) & ((1 << n) - 1);
		}

		void skip(int n)
		{
			fill(n);
			count -= n;
			acc &= (1L << count) - 1;
			if (pad > count)
				pad = count;
		}

		int read(int n)
		{
			int v = peek(n);
			skip(n);
			if (n == 1)
				lastTag = v;
			return v;
		}

		void align()
		{
			skip(count & 7);
		}

		/** no coded bit is left */
		boolean exhausted()
		{
			fill(1);
			return count - pad <= 0;
		}
	}
}
