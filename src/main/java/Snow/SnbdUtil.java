package Snow;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers shared by the decoders, the savers and the display: byte order, row stride, default
 * palettes, buffer fill, run-length rows, lookup tables and a few string helpers.
 *
 * Run-length rows (Snowbnd.dis_runs_ptrs) hold in slot 0 four times the number of slots used
 * (slot 0 included), then the column boundaries of alternating runs, starting with a light run
 * (bits set to 1), then three copies of the row width.
 */
class SnbdUtil
{
	/** Reverses the byte order of a short: 0x1234 gives 0x3412. */
	static short swapShort(short v)
	{
		return (short) (((v & 0xff) << 8) | ((v >> 8) & 0xff));
	}

	/** Reverses the byte order of an int: 0x12345678 gives 0x78563412. */
	static int swapInt(int v)
	{
		return ((v & 0xff) << 24) | ((v & 0xff00) << 8) | ((v >>> 8) & 0xff00) | ((v >>> 24) & 0xff);
	}

	/** Little-endian int at offset. */
	static int byte2Int(byte[] data, int offset)
	{
		return (data[offset] & 0xff) | ((data[offset + 1] & 0xff) << 8)
				| ((data[offset + 2] & 0xff) << 16) | ((data[offset + 3] & 0xff) << 24);
	}

	/** Little-endian short at offset. */
	static short byte2Short(byte[] data, int offset)
	{
		return (short) ((data[offset] & 0xff) | ((data[offset + 1] & 0xff) << 8));
	}

	/** Each short is one UTF-16 code unit. */
	static char[] shortToChar(short[] data)
	{
		char[] result = new char[data.length];
		for (int i = 0; i < data.length; i++)
			result[i] = (char) data[i];
		return result;
	}

	/** The shorts as they were stored: two bytes each, low byte first. */
	static byte[] shortToByte(short[] data)
	{
		byte[] result = new byte[data.length * 2];
		for (int i = 0; i < data.length; i++)
		{
			result[2 * i] = (byte) data[i];
			result[2 * i + 1] = (byte) (data[i] >> 8);
		}
		return result;
	}

	/**
	 * Bytes in one row of a bitmap of the given width and bits per pixel, rounded up to a multiple
	 * of 4 as rows of a device independent bitmap are. For example, 1728 pixels at 1 bit give 216
	 * and 100 pixels at 24 bits give 300.
	 */
	static int bytesPerRow(int width, int bitCount)
	{
		return ((width * bitCount + 31) >> 5) << 2;
	}

	/** Palette bytes a bitmap file holds for this header: four per entry, none above 8 bits. */
	static int paletteSize(Dib_Head header)
	{
		if (header.biBitCount > 8)
			return 0;
		return (1 << header.biBitCount) * 4;
	}

	/** 1 when the bitmap holds colour (more than 8 bits, or a palette entry that is not grey). */
	static int isColor(Dib dib)
	{
		if (dib.header.biBitCount > 8)
			return 1;
		if (dib.pRgb == null)
			return 0;
		int n = Math.min(dib.pRgb.length, 1 << dib.header.biBitCount);
		for (int i = 0; i < n; i++)
		{
			Rgbquad q = dib.pRgb[i];
			if (q != null && (q.rgbRed != q.rgbGreen || q.rgbGreen != q.rgbBlue))
				return 1;
		}
		return 0;
	}

	// the 16 colours of the standard 4-bit display palette, red, green, blue
	private static final int[] DITHER16 = {
		0x000000, 0x800000, 0x008000, 0x808000, 0x000080, 0x800080, 0x008080, 0xC0C0C0,
		0x808080, 0xFF0000, 0x00FF00, 0xFFFF00, 0x0000FF, 0xFF00FF, 0x00FFFF, 0xFFFFFF };

	// the 16 colours a PCX file without a palette of its own is shown with
	private static final int[] PCX16 = {
		0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xAA5500, 0xAAAAAA,
		0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF };

	/**
	 * Fills dib.pRgb with a default palette of the given kind, for 1 << biBitCount entries (all the
	 * entries held above 8 bits):
	 * "tiff" a grey ramp from black to white (1 bit: 0 black, 1 white);
	 * "332" 3 bits red, 3 bits green, 2 bits blue;
	 * "dither" the 16 standard display colours (the "332" cube above 16 entries);
	 * "pcx" the 16 default PCX colours (a grey ramp below 16 entries).
	 * Missing entries are created.
	 */
	static void setPalette(Dib dib, String kind)
	{
		int bits = dib.header.biBitCount;
		int n;
		if (bits <= 8)
			n = 1 << bits;
		else if (dib.pRgb != null)
			n = dib.pRgb.length;
		else
			return;
		if (dib.pRgb == null || dib.pRgb.length < n)
		{
			Rgbquad[] table = new Rgbquad[n];
			if (dib.pRgb != null)
				System.arraycopy(dib.pRgb, 0, table, 0, dib.pRgb.length);
			dib.pRgb = table;
		}
		for (int i = 0; i < n; i++)
		{
			if (dib.pRgb[i] == null)
				dib.pRgb[i] = new Rgbquad();
			int rgb;
			if ("332".equals(kind) || ("dither".equals(kind) && n > 16))
			{
				rgb = ((((i >> 5) & 7) * 255 / 7) << 16) | ((((i >> 2) & 7) * 255 / 7) << 8)
						| ((i & 3) * 255 / 3);
			}
			else if ("dither".equals(kind) && n == 16)
				rgb = DITHER16[i];
			else if ("pcx".equals(kind) && n == 16)
				rgb = PCX16[i];
			else
			{
				int g = (n > 1) ? i * 255 / (n - 1) : 255;
				rgb = (g << 16) | (g << 8) | g;
			}
			dib.pRgb[i].rgbRed = (byte) (rgb >> 16);
			dib.pRgb[i].rgbGreen = (byte) (rgb >> 8);
			dib.pRgb[i].rgbBlue = (byte) rgb;
			dib.pRgb[i].rgbReserved = 0;
		}
	}

	/** Sets the first len bytes of buf to value. */
	static void fill(byte[] buf, int value, int len)
	{
		java.util.Arrays.fill(buf, 0, len, (byte) value);
	}

	/** Sets len bytes of buf, from offset on, to zero. */
	static void clearBytes(byte[] buf, int offset, int len)
	{
		java.util.Arrays.fill(buf, offset, offset + len, (byte) 0);
	}

	/**
	 * Turns one 1-bit row into run boundaries (see the class comment) in runs, and hands them to
	 * band.storeRuns as the given row. Returns what storeRuns returns.
	 */
	static int encodeRuns(byte[] row, Snowbnd band, int rowNum, int width, int[] runs)
	{
		int count = 1;
		int col = 0;
		while (col < width)
		{
			// light pixels (bit set)
			while (col < width)
			{
				if ((col & 7) == 0 && row[col >> 3] == (byte) 0xff && col + 8 <= width)
				{
					col += 8;
					continue;
				}
				if ((row[col >> 3] & (0x80 >> (col & 7))) == 0)
					break;
				col++;
			}
			runs[count++] = col;
			// dark pixels (bit clear)
			while (col < width)
			{
				if ((col & 7) == 0 && row[col >> 3] == 0 && col + 8 <= width)
				{
					col += 8;
					continue;
				}
				if ((row[col >> 3] & (0x80 >> (col & 7))) != 0)
					break;
				col++;
			}
			runs[count++] = col;
		}
		runs[count++] = width;
		runs[count++] = width;
		runs[count++] = width;
		runs[0] = count << 2;
		return band.storeRuns(runs, rowNum, count);
	}

	/**
	 * Writes the runs of one row as bits, width pixels, into dst from byte offset on: light runs
	 * as 1 bits, dark runs as 0 bits. The bits after width in the last byte are cleared.
	 */
	static void runsToBits(int width, int[] runs, byte[] dst, int offset)
	{
		int nbytes = (width + 7) >> 3;
		java.util.Arrays.fill(dst, offset, offset + nbytes, (byte) 0);
		int pos = 0;
		boolean light = true;
		for (int idx = 1; pos < width && idx < runs.length; idx++)
		{
			int end = runs[idx];
			if (end > width)
				end = width;
			if (end > pos && light)
				setBits(dst, offset, pos, end);
			if (end > pos)
				pos = end;
			light = !light;
		}
	}

	// sets the bits of columns from (inclusive) to end (exclusive)
	private static void setBits(byte[] dst, int offset, int from, int end)
	{
		while (from < end && (from & 7) != 0)
		{
			dst[offset + (from >> 3)] |= (byte) (0x80 >> (from & 7));
			from++;
		}
		while (from + 8 <= end)
		{
			dst[offset + (from >> 3)] = (byte) 0xff;
			from += 8;
		}
		while (from < end)
		{
			dst[offset + (from >> 3)] |= (byte) (0x80 >> (from & 7));
			from++;
		}
	}

	/**
	 * Writes columns startX on of a run row as bits into dst, scaled by step (16.16 source columns
	 * per output column, 65536 is 1:1) and cut at clipWidth output columns; width is the output
	 * width in pixels. work receives the shifted runs. A nonzero invert swaps light and dark.
	 */
	static void scaleRuns(int width, int[] runs, int[] work, byte[] dst, int offset, int step,
			int clipWidth, int startX, int invert)
	{
		int count = 1;
		int idx = 1;
		int used = Math.min(runs.length, runs[0] >> 2);
		boolean light = true;
		// boundaries left of startX only change the colour the output starts with
		while (idx < used && runs[idx] < startX)
		{
			light = !light;
			idx++;
		}
		if (idx < used && runs[idx] == startX)
		{
			light = !light;
			idx++;
		}
		if (light == (invert != 0))
			work[count++] = 0;
		int last = 0;
		for (; idx < used; idx++)
		{
			long d = ((long) (runs[idx] - startX) << 16) / step;
			int b = (d > clipWidth) ? clipWidth : (int) d;
			if (b < last)
				b = last;
			work[count++] = b;
			last = b;
			if (b >= clipWidth)
				break;
		}
		work[count++] = clipWidth;
		work[count++] = clipWidth;
		work[count++] = clipWidth;
		work[0] = count << 2;
		runsToBits(Math.min(width, clipWidth), work, dst, offset);
	}

	/**
	 * Hands rows row .. row+rows-1 of the packed pixels in src (biWidth * biBitCount bits a row)
	 * to band.writeRow, each padded to bytesPerLine in rowBuf. Returns the first failing status, or 0.
	 */
	static int putScanline(int row, byte[] rowBuf, Dib dib, int bytesPerLine, int rows, Snowbnd band,
			byte[] src)
	{
		int srcStride = (dib.header.biWidth * dib.header.biBitCount + 7) >> 3;
		for (int r = 0; r < rows; r++)
		{
			int srcPos = (row + r) * srcStride;
			int n = Math.min(srcStride, src.length - srcPos);
			if (n < 0)
				n = 0;
			if (n > 0)
				System.arraycopy(src, srcPos, rowBuf, 0, n);
			java.util.Arrays.fill(rowBuf, n, bytesPerLine, (byte) 0);
			int sts = band.writeRow(rowBuf, row + r, bytesPerLine);
			if (sts < 0)
				return sts;
		}
		return 0;
	}

	/** Replaces each of the first len bytes of buf by its entry in the 256-entry table lut. */
	static void applyLut(byte[] buf, byte[] lut, int len)
	{
		for (int i = 0; i < len; i++)
			buf[i] = lut[buf[i] & 0xff];
	}

	/** The hex digit (0-9, A-F) of a value 0 to 15. */
	static char toHex(char value)
	{
		return (char) (value < 10 ? '0' + value : 'A' + value - 10);
	}

	/** 0 when the n bytes at offset equal the first n chars of s, else 1. */
	static int compareBytes(byte[] data, int offset, String s, int n)
	{
		if (data == null || offset + n > data.length || n > s.length())
			return 1;
		for (int i = 0; i < n; i++)
		{
			if ((data[offset + i] & 0xff) != s.charAt(i))
				return 1;
		}
		return 0;
	}

	/** Number of chars before the first 0 char (all of them when there is none). */
	static int getLength(char[] chars)
	{
		int i = 0;
		while (i < chars.length && chars[i] != 0)
			i++;
		return i;
	}

	// Symbol font codes 0x20-0x7F as Unicode
	private static final String SYMBOL_LOW =
		" !\u2200#\u2203%&\u220B()\u2217+,\u2212./0123456789:;<=>?"
		+ "\u2245\u0391\u0392\u03A7\u0394\u0395\u03A6\u0393\u0397\u0399\u03D1\u039A\u039B\u039C\u039D\u039F"
		+ "\u03A0\u0398\u03A1\u03A3\u03A4\u03A5\u03C2\u03A9\u039E\u03A8\u0396[\u2234]\u22A5_"
		+ "\u203E\u03B1\u03B2\u03C7\u03B4\u03B5\u03C6\u03B3\u03B7\u03B9\u03D5\u03BA\u03BB\u03BC\u03BD\u03BF"
		+ "\u03C0\u03B8\u03C1\u03C3\u03C4\u03C5\u03D6\u03C9\u03BE\u03C8\u03B6{|}\u223C ";

	// Symbol font codes 0xA0-0xFF as Unicode
	private static final String SYMBOL_HIGH =
		"\u20AC\u03D2\u2032\u2264\u2044\u221E\u0192\u2663\u2666\u2665\u2660\u2194\u2190\u2191\u2192\u2193"
		+ "\u00B0\u00B1\u2033\u2265\u00D7\u221D\u2202\u2022\u00F7\u2260\u2261\u2248\u2026\u23D0\u23AF\u21B5"
		+ "\u2135\u2111\u211C\u2118\u2297\u2295\u2205\u2229\u222A\u2283\u2287\u2284\u2282\u2286\u2208\u2209"
		+ "\u2220\u2207\u00AE\u00A9\u2122\u220F\u221A\u22C5\u00AC\u2227\u2228\u21D4\u21D0\u21D1\u21D2\u21D3"
		+ "\u25CA\u2329\u00AE\u00A9\u2122\u2211\u239B\u239C\u239D\u23A1\u23A2\u23A3\u23A7\u23A8\u23A9\u23AA"
		+ " \u232A\u222B\u2320\u23AE\u2321\u239E\u239F\u23A0\u23A4\u23A5\u23A6\u23AB\u23AC\u23AD ";

	/**
	 * The Unicode text of a character code in a symbol font (Symbol, Wingdings), or null when the
	 * font is no symbol font or the code has no mapping.
	 */
	static String mapUnicodeChar(String fontName, byte code)
	{
		int c = code & 0xff;
		if ("Symbol".equalsIgnoreCase(fontName))
		{
			char u = 0;
			if (c >= 0x20 && c < 0x80)
				u = SYMBOL_LOW.charAt(c - 0x20);
			else if (c >= 0xA0)
				u = SYMBOL_HIGH.charAt(c - 0xA0);
			if (u == 0 || (u == ' ' && c != 0x20))
				return null;
			return String.valueOf(u);
		}
		if (fontName != null && fontName.toLowerCase().startsWith("wingdings"))
		{
			switch (c)
			{
			case 0x6C: return "\u25CF";
			case 0x6D: return "\u274D";
			case 0x6E: return "\u25A0";
			case 0x6F: return "\u25A1";
			case 0x71: return "\u2751";
			case 0x72: return "\u2752";
			case 0x73: return "\u2B27";
			case 0x74: return "\u29EB";
			case 0x75: return "\u25C6";
			case 0x76: return "\u2756";
			case 0x77: return "\u2B25";
			case 0x9F: return "\u2022";
			case 0xA7: return "\u25AA";
			case 0xA8: return "\u25FB";
			case 0xD8: return "\u27A2";
			case 0xE0: return "\u2192";
			case 0xE8: return "\u2794";
			case 0xF0: return "\u21E8";
			case 0xFB: return "\u2717";
			case 0xFC: return "\u2713";
			case 0xFD: return "\u2612";
			case 0xFE: return "\u2611";
			default: return null;
			}
		}
		return null;
	}

	/**
	 * A cache key for a colour given as components 0.0 to 1.0: each of the first four components
	 * to 8 bits.
	 */
	static int componentsKey(float[] components)
	{
		int key = 0;
		for (int i = 0; i < components.length && i < 4; i++)
		{
			int v = (int) (components[i] * 255.0f + 0.5f);
			if (v < 0)
				v = 0;
			else if (v > 255)
				v = 255;
			key = (key << 8) | v;
		}
		return key;
	}

	/** All bytes of the stream up to its end. */
	static byte[] readFully(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		return out.toByteArray();
	}
}
