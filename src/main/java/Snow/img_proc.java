package Snow;

/**
 * The image operations behind Snowbnd's IMG_ processing calls. Each works on the band's current
 * image, which is either a 1-bit image held as runs per row (dis_runs_ptrs, isDirect; see
 * SnbdUtil for the run layout) or packed pixels in dis_dib.dib_ptr (rows bottom-up, each
 * SnbdUtil.bytesPerRow bytes). An operation reads the image into top-down rows, works on them and
 * puts the result back, updating the header (size, bit count, palette) and the band's sizes.
 *
 * Return codes: 0 for success, -13 when the band holds no image, -21 when the operation does not
 * take the image's bit depth, -5 for a bad argument.
 *
 * Pixels: 1, 4 and 8 bits are palette indices (packed from the high bit), 16 bits a grey sample
 * with the high byte first (as IMG_window_level reads it), 24 bits blue, green, red and 32 bits
 * blue, green, red and a fourth byte.
 */
class img_proc
{
	/** The image as top-down rows of packed pixels, with its palette. */
	static final class Plane
	{
		int w, h, bpp, stride;
		byte[][] rows;
		Rgbquad[] pal;

		Plane(int w, int h, int bpp, Rgbquad[] pal)
		{
			this.w = w;
			this.h = h;
			this.bpp = bpp;
			this.pal = pal;
			stride = SnbdUtil.bytesPerRow(w, bpp);
			rows = new byte[h][stride];
		}

		/** The stored value of a pixel: a palette index, a 16-bit sample or the pixel's bytes. */
		int get(int x, int y)
		{
			byte[] r = rows[y];
			int p;
			switch (bpp)
			{
			case 1:
				return (r[x >> 3] >> (7 - (x & 7))) & 1;
			case 4:
				return ((x & 1) == 0) ? (r[x >> 1] >> 4) & 15 : r[x >> 1] & 15;
			case 8:
				return r[x] & 255;
			case 16:
				p = x << 1;
				return (r[p] & 255) << 8 | (r[p + 1] & 255);
			case 24:
				p = x * 3;
				return (r[p + 2] & 255) << 16 | (r[p + 1] & 255) << 8 | (r[p] & 255);
			default:
				p = x << 2;
				return (r[p + 3] & 255) << 24 | (r[p + 2] & 255) << 16 | (r[p + 1] & 255) << 8
						| (r[p] & 255);
			}
		}

		void set(int x, int y, int v)
		{
			byte[] r = rows[y];
			int p;
			switch (bpp)
			{
			case 1:
				if ((v & 1) != 0)
					r[x >> 3] |= (byte) (0x80 >> (x & 7));
				else
					r[x >> 3] &= (byte) ~(0x80 >> (x & 7));
				break;
			case 4:
				if ((x & 1) == 0)
					r[x >> 1] = (byte) ((r[x >> 1] & 0x0f) | ((v & 15) << 4));
				else
					r[x >> 1] = (byte) ((r[x >> 1] & 0xf0) | (v & 15));
				break;
			case 8:
				r[x] = (byte) v;
				break;
			case 16:
				p = x << 1;
				r[p] = (byte) (v >> 8);
				r[p + 1] = (byte) v;
				break;
			case 24:
				p = x * 3;
				r[p] = (byte) v;
				r[p + 1] = (byte) (v >> 8);
				r[p + 2] = (byte) (v >> 16);
				break;
			default:
				p = x << 2;
				r[p] = (byte) v;
				r[p + 1] = (byte) (v >> 8);
				r[p + 2] = (byte) (v >> 16);
				r[p + 3] = (byte) (v >> 24);
			}
		}

		/** The colour of a pixel as 0xRRGGBB. */
		int rgb(int x, int y)
		{
			int v = get(x, y);
			if (bpp <= 8)
				return palRgb(v);
			if (bpp == 16)
			{
				v = v >> 8;
				return v << 16 | v << 8 | v;
			}
			return v & 0xffffff;
		}

		int palRgb(int i)
		{
			if (pal != null && i < pal.length && pal[i] != null)
				return (pal[i].rgbRed & 255) << 16 | (pal[i].rgbGreen & 255) << 8 | (pal[i].rgbBlue & 255);
			int g = i * 255 / ((1 << bpp) - 1);
			return g << 16 | g << 8 | g;
		}

		/** The stored value nearest to the colour rgb: a palette index or a sample. */
		int value(int rgb)
		{
			if (bpp == 16)
			{
				int g = lum(rgb);
				return g << 8 | g;
			}
			if (bpp > 8)
				return rgb;
			int best = 0, bestD = Integer.MAX_VALUE;
			for (int i = 0; i < (1 << bpp); i++)
			{
				int c = palRgb(i);
				int dr = ((c >> 16) & 255) - ((rgb >> 16) & 255);
				int dg = ((c >> 8) & 255) - ((rgb >> 8) & 255);
				int db = (c & 255) - (rgb & 255);
				int d = dr * dr + dg * dg + db * db;
				if (d < bestD)
				{
					bestD = d;
					best = i;
				}
			}
			return best;
		}
	}

	// ------------------------------------------------------------------ band <-> rows

	/** Reads the band's image into top-down rows, or null when it holds none. */
	static Plane load(Snowbnd b)
	{
		if (b.dis_dib == null || b.dis_dib.header == null)
			return null;
		Dib_Head hd = b.dis_dib.header;
		if (hd.biWidth <= 0 || hd.biHeight <= 0)
			return null;
		Plane p = new Plane(hd.biWidth, hd.biHeight, hd.biBitCount, b.dis_dib.pRgb);
		if (b.isDirect)
		{
			if (b.dis_runs_ptrs == null)
				return null;
			for (int y = 0; y < p.h && y < b.dis_runs_ptrs.length; y++)
			{
				if (b.dis_runs_ptrs[y] != null)
					SnbdUtil.runsToBits(p.w, b.dis_runs_ptrs[y], p.rows[y], 0);
			}
		}
		else
		{
			if (b.dis_dib.dib_ptr == null)
				return null;
			for (int y = 0; y < p.h; y++)
				b.copyRow(b.dis_dib.dib_ptr, p.rows[y], p.h - 1 - y, p.stride);
		}
		return p;
	}

	/**
	 * Puts the rows back as the band's image. A 1-bit result is held as runs, as initFromDib holds
	 * it, unless the band held a packed 1-bit image before.
	 */
	static int store(Snowbnd b, Plane p)
	{
		Dib_Head hd = b.dis_dib.header;
		boolean direct = p.bpp == 1 && (b.isDirect || hd.biBitCount != 1);
		if (hd.biBitCount != p.bpp)
		{
			hd.biClrUsed = 0;
			hd.biClrImportant = 0;
			// window level tables belong to the old depth
			b.lut_8_ptr = null;
			b.lut_16_ptr = null;
			b.isInverted = false;
		}
		hd.biWidth = p.w;
		hd.biHeight = p.h;
		hd.biBitCount = (short) p.bpp;
		hd.biSizeImage = p.h * p.stride;
		b.dis_dib.pRgb = p.pal;
		b.dis_width = p.w;
		b.dis_height = p.h;
		b.dis_crop_xs = 0;
		b.dis_crop_ys = 0;
		b.dis_crop_xe = p.w;
		b.dis_crop_ye = p.h;
		b.rowb_size = p.stride;
		b.cachedRow = -1;
		int nrows = (p.h + 3) & ~3;
		int imu = p.stride * nrows;
		if (direct)
		{
			int n = Math.max(p.w, p.h);
			b.dis_runs_ptrs = new int[n + 200 + n / 2][];
			b.dis_dib.dib_ptr = null;
			b.isDirect = true;
			hd.biCompression = 99;
			b.dataSize = (p.w < 1000) ? imu * 8 : imu / 4;
			int[] work = new int[p.w * 3 + 100];
			for (int y = 0; y < p.h; y++)
			{
				int ret = SnbdUtil.encodeRuns(p.rows[y], b, y, p.w, work);
				if (ret < 0)
					return ret;
			}
		}
		else
		{
			byte[] d = new byte[imu + 0x4000];
			for (int y = 0; y < p.h; y++)
			{
				int ret = b.putRow(p.rows[y], 0, d, p.h - 1 - y, p.stride, 0);
				if (ret < 0)
					return ret;
			}
			b.dis_dib.dib_ptr = d;
			b.dis_runs_ptrs = null;
			b.isDirect = false;
			if (hd.biCompression == 99)
				hd.biCompression = 0;
			b.dataSize = imu;
		}
		return 0;
	}

	// ------------------------------------------------------------------ small helpers

	static int lum(int rgb)
	{
		return (((rgb >> 16) & 255) * 30 + ((rgb >> 8) & 255) * 59 + (rgb & 255) * 11) / 100;
	}

	static Rgbquad quad(int rgb)
	{
		Rgbquad q = new Rgbquad();
		q.rgbRed = (byte) (rgb >> 16);
		q.rgbGreen = (byte) (rgb >> 8);
		q.rgbBlue = (byte) rgb;
		return q;
	}

	/** A default palette of the given kind (see SnbdUtil.setPalette) for bpp bits. */
	static Rgbquad[] palette(int bpp, String kind)
	{
		Dib d = new Dib();
		d.header = new Dib_Head();
		d.header.biBitCount = (short) bpp;
		SnbdUtil.setPalette(d, kind);
		return d.pRgb;
	}

	static Rgbquad[] copyPalette(Rgbquad[] pal)
	{
		if (pal == null)
			return null;
		Rgbquad[] c = new Rgbquad[pal.length];
		for (int i = 0; i < pal.length; i++)
			c[i] = (pal[i] == null) ? new Rgbquad() : new Rgbquad(pal[i]);
		return c;
	}

	/** Whether every colour the palette of an image of at most 8 bits can show is a grey. */
	static boolean grayPalette(Plane p)
	{
		if (p.bpp > 8)
			return p.bpp == 16;
		for (int i = 0; i < (1 << p.bpp); i++)
		{
			int c = p.palRgb(i);
			if (((c >> 16) & 255) != (c & 255) || ((c >> 8) & 255) != (c & 255))
				return false;
		}
		return true;
	}

	/** An empty image like p with another size, filled with white. */
	static Plane blank(Plane p, int w, int h)
	{
		Plane n = new Plane(w, h, p.bpp, p.pal);
		int white = p.value(0xffffff);
		if (white != 0)
		{
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++)
					n.set(x, y, white);
		}
		return n;
	}

	/** The nine samples at byte c of the pixels round x,y (the edge pixels repeated outside). */
	static void neighbours(Plane p, int x, int y, int c, int[] win)
	{
		int bytes = p.bpp / 8, k = 0;
		for (int dy = -1; dy <= 1; dy++)
		{
			byte[] r = p.rows[Math.min(p.h - 1, Math.max(0, y + dy))];
			for (int dx = -1; dx <= 1; dx++)
				win[k++] = r[Math.min(p.w - 1, Math.max(0, x + dx)) * bytes + c] & 255;
		}
	}

	static int clamp(int v)
	{
		return (v < 0) ? 0 : ((v > 255) ? 255 : v);
	}

	/** The bytes of one colour channel for 24 and 32 bits, or of the samples for 8 bits. */
	static int channels(Plane p)
	{
		return (p.bpp == 8) ? 1 : p.bpp / 8;
	}

	// ------------------------------------------------------------------ row scalers (writeRow)

	/**
	 * Scales one row of 24-bit pixels: output pixel i is source pixel (start + i * step) >> 16,
	 * with start and step in 16.16 source pixels.
	 */
	static void scaleRow24(byte[] src, int start, byte[] dst, int step, int count)
	{
		int pos = start;
		for (int i = 0, d = 0; i < count; i++, d += 3)
		{
			int s = (pos >> 16) * 3;
			dst[d] = src[s];
			dst[d + 1] = src[s + 1];
			dst[d + 2] = src[s + 2];
			pos += step;
		}
	}

	/** As scaleRow24 for 16-bit pixels, from the start of the row. */
	static void scaleRow16(byte[] src, byte[] dst, int step, int count)
	{
		int pos = 0;
		for (int i = 0, d = 0; i < count; i++, d += 2)
		{
			int s = (pos >> 16) << 1;
			dst[d] = src[s];
			dst[d + 1] = src[s + 1];
			pos += step;
		}
	}

	/** As scaleRow24 for 8-bit palette indices. */
	static void scaleRowIndexed(byte[] src, int start, byte[] dst, int step, int count)
	{
		int pos = start;
		for (int i = 0; i < count; i++)
		{
			dst[i] = src[pos >> 16];
			pos += step;
		}
	}

	// ------------------------------------------------------------------ orientation

	/** Inverts the image: the bits of a 1-bit image, the palette of 4 and 8 bits, the samples above. */
	static int invert(Snowbnd b)
	{
		Plane p = load(b);
		if (p == null)
			return -13;
		if (p.bpp == 4 || p.bpp == 8)
		{
			Rgbquad[] pal = new Rgbquad[(p.pal != null) ? Math.max(p.pal.length, 1 << p.bpp) : 1 << p.bpp];
			for (int i = 0; i < pal.length; i++)
				pal[i] = quad(~p.palRgb(i));
			b.dis_dib.pRgb = pal;
			return 0;
		}
		for (int y = 0; y < p.h; y++)
		{
			byte[] r = p.rows[y];
			if (p.bpp == 32)
			{
				// the fourth byte is not a colour
				for (int x = 0; x < p.w * 4; x += 4)
				{
					r[x] = (byte) ~r[x];
					r[x + 1] = (byte) ~r[x + 1];
					r[x + 2] = (byte) ~r[x + 2];
				}
			}
			else
			{
				for (int x = 0; x < r.length; x++)
					r[x] = (byte) ~r[x];
			}
		}
		return store(b, p);
	}

	/** Mirrors the image left to right (the x coordinates reverse). */
	static int flipX(Snowbnd b)
	{
		Plane p = load(b);
		if (p == null)
			return -13;
		Plane n = new Plane(p.w, p.h, p.bpp, p.pal);
		for (int y = 0; y < p.h; y++)
			for (int x = 0; x < p.w; x++)
				n.set(p.w - 1 - x, y, p.get(x, y));
		return store(b, n);
	}

	/** Turns the image upside down (the y coordinates reverse). */
	static int flipY(Snowbnd b)
	{
		Plane p = load(b);
		if (p == null)
			return -13;
		for (int y = 0, z = p.h - 1; y < z; y++, z--)
		{
			byte[] t = p.rows[y];
			p.rows[y] = p.rows[z];
			p.rows[z] = t;
		}
		return store(b, p);
	}

	/**
	 * Rotates the image clockwise by degrees. Quarter turns move the pixels exactly (a 3x2 image
	 * turns into a 2x3 one); other angles turn the image about its centre into a canvas that holds
	 * it all, the corners filled with white.
	 */
	static int rotate(Snowbnd b, int degrees)
	{
		Plane p = load(b);
		if (p == null)
			return -13;
		degrees %= 360;
		if (degrees < 0)
			degrees += 360;
		if (degrees == 0)
			return 0;
		Plane n;
		if (degrees == 90 || degrees == 270)
		{
			n = new Plane(p.h, p.w, p.bpp, p.pal);
			for (int y = 0; y < p.h; y++)
				for (int x = 0; x < p.w; x++)
				{
					if (degrees == 90)
						n.set(p.h - 1 - y, x, p.get(x, y));
					else
						n.set(y, p.w - 1 - x, p.get(x, y));
				}
		}
		else if (degrees == 180)
		{
			n = new Plane(p.w, p.h, p.bpp, p.pal);
			for (int y = 0; y < p.h; y++)
				for (int x = 0; x < p.w; x++)
					n.set(p.w - 1 - x, p.h - 1 - y, p.get(x, y));
		}
		else
			n = rotateAny(p, degrees * 100, false);
		return store(b, n);
	}

	/**
	 * Turns p clockwise by hundredths of a degree about its centre. keepSize keeps the image's
	 * size (the corners that leave it are cut); otherwise the canvas grows to hold the whole image.
	 */
	static Plane rotateAny(Plane p, int hundredths, boolean keepSize)
	{
		double a = Math.toRadians(hundredths / 100.0);
		double cos = Math.cos(a), sin = Math.sin(a);
		int nw = p.w, nh = p.h;
		if (!keepSize)
		{
			nw = (int) Math.ceil(Math.abs(p.w * cos) + Math.abs(p.h * sin) - 0.001);
			nh = (int) Math.ceil(Math.abs(p.w * sin) + Math.abs(p.h * cos) - 0.001);
		}
		Plane n = blank(p, nw, nh);
		double scx = p.w / 2.0, scy = p.h / 2.0, dcx = nw / 2.0, dcy = nh / 2.0;
		for (int y = 0; y < nh; y++)
		{
			double dy = y + 0.5 - dcy;
			for (int x = 0; x < nw; x++)
			{
				double dx = x + 0.5 - dcx;
				// the source point that lands here, turned back by the angle
				int sx = (int) Math.floor(dx * cos + dy * sin + scx);
				int sy = (int) Math.floor(-dx * sin + dy * cos + scy);
				if (sx >= 0 && sy >= 0 && sx < p.w && sy < p.h)
					n.set(x, y, p.get(sx, sy));
			}
		}
		return n;
	}

	/**
	 * Straightens the image by turning it clockwise by angle hundredths of a degree (the value
	 * getDeskewAngle returns); the image keeps its size.
	 */
	static int deskew(Snowbnd b, int angle)
	{
		Plane p = load(b);
		if (p == null)
			return -13;
		if (angle == 0)
			return 0;
		return store(b, rotateAny(p, angle, true));
	}

	/** Whether each pixel is dark: at or below the threshold in grey. */
	static boolean[][] darkMask(Plane p, int threshold)
	{
		boolean[][] m = new boolean[p.h][p.w];
		if (p.bpp <= 8)
		{
			boolean[] dark = new boolean[1 << p.bpp];
			for (int i = 0; i < dark.length; i++)
				dark[i] = lum(p.palRgb(i)) <= threshold;
			for (int y = 0; y < p.h; y++)
				for (int x = 0; x < p.w; x++)
					m[y][x] = dark[p.get(x, y)];
		}
		else
		{
			for (int y = 0; y < p.h; y++)
				for (int x = 0; x < p.w; x++)
					m[y][x] = lum(p.rgb(x, y)) <= threshold;
		}
		return m;
	}

	/**
	 * Finds the skew of the text lines and returns the angle in hundredths of a degree that
	 * deskew needs to straighten them. threshold[0], when given, is the grey level at or below
	 * which a pixel counts as ink (the band's threshold otherwise); threshOffset is the largest
	 * skew looked for, in degrees (5 when 0 or less). The third argument is the caller's and is
	 * not used here.
	 */
	static int getDeskewAngle(Snowbnd b, int[] threshold, int threshOffset, int callBackParam)
	{
		Plane p = load(b);
		if (p == null)
			return -13;
		int t = (threshold != null && threshold.length > 0) ? threshold[0] : b.threshold;
		boolean[][] m = darkMask(p, t);
		// the ink points, thinned on large images
		int step = Math.max(1, Math.max(p.w, p.h) / 1500);
		int count = 0;
		for (int y = 0; y < p.h; y += step)
			for (int x = 0; x < p.w; x += step)
				if (m[y][x])
					count++;
		if (count == 0)
			return 0;
		int[] px = new int[count], py = new int[count];
		count = 0;
		for (int y = 0; y < p.h; y += step)
			for (int x = 0; x < p.w; x += step)
				if (m[y][x])
				{
					px[count] = x;
					py[count++] = y;
				}
		int range = ((threshOffset > 0) ? threshOffset : 5) * 100;
		int best = 0;
		double bestScore = -1;
		// coarse steps of a quarter degree, then hundredths about the best
		for (int pass = 0; pass < 2; pass++)
		{
			int from = (pass == 0) ? -range : best - 25;
			int to = (pass == 0) ? range : best + 25;
			int inc = (pass == 0) ? 25 : 5;
			for (int a = from; a <= to; a += inc)
			{
				double score = profileScore(px, py, count, p.w, p.h, step, a);
				if (score > bestScore)
				{
					bestScore = score;
					best = a;
				}
			}
		}
		// the lines slope by best; turning the image back by it straightens them
		return -best;
	}

	/** How sharply the ink falls into rows when the lines are taken to slope by a hundredths of a degree. */
	static double profileScore(int[] px, int[] py, int count, int w, int h, int step, int a)
	{
		double tan = Math.tan(Math.toRadians(a / 100.0));
		int margin = (int) Math.ceil(w * Math.abs(tan)) + 2;
		int[] bins = new int[(h + 2 * margin) / step + 2];
		for (int i = 0; i < count; i++)
		{
			int y = (int) Math.round(py[i] - px[i] * tan) + margin;
			if (y >= 0 && y / step < bins.length)
				bins[y / step]++;
		}
		double s = 0;
		for (int i = 0; i < bins.length; i++)
			s += (double) bins[i] * bins[i];
		return s;
	}

	/**
	 * Finds whether the text stands upright, on its side or upside down, and turns the image
	 * upright. params[0], when given, receives the clockwise turn made (0, 90, 180 or 270).
	 */
	static int autoOrient(Snowbnd b, int[] params)
	{
		Plane p = load(b);
		if (p == null)
			return -13;
		boolean[][] m = darkMask(p, b.threshold);
		int angle;
		if (lineScore(m, p.w, p.h, false) >= lineScore(m, p.w, p.h, true))
			angle = (upright(m, p.w, p.h) >= 0) ? 0 : 180;
		else
		{
			// lines run down the page: see which quarter turn sets them upright
			boolean[][] r = new boolean[p.w][p.h];
			for (int y = 0; y < p.h; y++)
				for (int x = 0; x < p.w; x++)
					r[x][p.h - 1 - y] = m[y][x];
			angle = (upright(r, p.h, p.w) >= 0) ? 90 : 270;
		}
		if (params != null && params.length > 0)
			params[0] = angle;
		if (angle == 0)
			return 0;
		return rotate(b, angle);
	}

	/**
	 * How unevenly the ink spreads over the rows (or the columns) of the box that holds it: high
	 * where text lines run across, with empty rows between them.
	 */
	static double lineScore(boolean[][] m, int w, int h, boolean columns)
	{
		int n = columns ? w : h;
		double[] prof = new double[n];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				if (m[y][x])
					prof[columns ? x : y]++;
		int lo = 0, hi = n - 1;
		while (lo < n && prof[lo] == 0)
			lo++;
		while (hi > lo && prof[hi] == 0)
			hi--;
		if (lo >= n)
			return 0;
		double total = 0;
		for (int i = lo; i <= hi; i++)
			total += prof[i];
		double mean = total / (hi - lo + 1), v = 0;
		for (int i = lo; i <= hi; i++)
			v += (prof[i] - mean) * (prof[i] - mean);
		return v / (hi - lo + 1) / (mean * mean);
	}

	/**
	 * For text lines running across: positive when there is more ink above the lines' core band
	 * (ascenders and capitals) than below it (descenders), as in upright text.
	 */
	static int upright(boolean[][] m, int w, int h)
	{
		int[] prof = new int[h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				if (m[y][x])
					prof[y]++;
		long above = 0, below = 0;
		int y = 0;
		while (y < h)
		{
			while (y < h && prof[y] == 0)
				y++;
			int top = y;
			while (y < h && prof[y] != 0)
				y++;
			int bottom = y;     // a line of text: rows top .. bottom-1
			if (bottom - top < 4)
				continue;
			int peak = 0;
			for (int i = top; i < bottom; i++)
				peak = Math.max(peak, prof[i]);
			int coreTop = top, coreBottom = bottom - 1;
			while (prof[coreTop] * 2 < peak)
				coreTop++;
			while (prof[coreBottom] * 2 < peak)
				coreBottom--;
			for (int i = top; i < coreTop; i++)
				above += prof[i];
			for (int i = coreBottom + 1; i < bottom; i++)
				below += prof[i];
		}
		return (above > below) ? 1 : ((above < below) ? -1 : 0);
	}

	// ------------------------------------------------------------------ size

	/** Resizes the image to width x height by taking the nearest pixel. */
	static int resize(Snowbnd b, int width, int height)
	{
		Plane p = load(b);
		if (p == null)
			return -13;
		if (width <= 0 || height <= 0)
			return -5;
		Plane n = new Plane(width, height, p.bpp, p.pal);
		int[] sx = new int[width];
		for (int x = 0; x < width; x++)
			sx[x] = (int) ((long) x * p.w / width);
		for (int y = 0; y < height; y++)
		{
			int sy = (int) ((long) y * p.h / height);
			for (int x = 0; x < width; x++)
				n.set(x, y, p.get(sx[x], sy));
		}
		return store(b, n);
	}

	/**
	 * Resizes an image of 24 or 32 bits, or 8-bit grey, to width x height with bicubic
	 * interpolation (widened to average all source pixels when shrinking).
	 */
	static int resizeBicubic(Snowbnd b, int width, int height)
	{
		Plane p = load(b);
		if (p == null)
			return -13;
		if (width <= 0 || height <= 0)
			return -5;
		if (p.bpp < 24 && !(p.bpp == 8 && grayPalette(p)))
			return -21;
		int nc = channels(p);
		Plane n = new Plane(width, height, p.bpp, p.pal);
		for (int c = 0; c < nc; c++)
		{
			float[] src = new float[p.w * p.h];
			for (int y = 0; y < p.h; y++)
				for (int x = 0; x < p.w; x++)
					src[y * p.w + x] = p.rows[y][x * nc + c] & 255;
			float[] dst = resample(src, p.w, p.h, width, height, true);
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++)
					n.rows[y][x * nc + c] = (byte) clamp(Math.round(dst[y * width + x]));
		}
		return store(b, n);
	}

	/** Resizes the image to width x height as 8-bit grey, each output pixel the average of the area it covers. */
	static int resizeToGray(Snowbnd b, int width, int height)
	{
		Plane p = load(b);
		if (p == null)
			return -13;
		if (width <= 0 || height <= 0)
			return -5;
		float[] src = new float[p.w * p.h];
		for (int y = 0; y < p.h; y++)
			for (int x = 0; x < p.w; x++)
				src[y * p.w + x] = lum(p.rgb(x, y));
		float[] dst = resample(src, p.w, p.h, width, height, false);
		Plane n = new Plane(width, height, 8, palette(8, "tiff"));
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				n.rows[y][x] = (byte) clamp(Math.round(dst[y * width + x]));
		return store(b, n);
	}

	/** Resamples a w x h plane to nw x nh, separably, with a cubic or a linear kernel. */
	static float[] resample(float[] src, int w, int h, int nw, int nh, boolean cubic)
	{
		float[] mid = new float[nw * h];
		pass(src, mid, w, nw, h, 1, w, 1, nw, cubic);
		float[] dst = new float[nw * nh];
		pass(mid, dst, h, nh, nw, nw, 1, nw, 1, cubic);
		return dst;
	}

	/**
	 * Resamples lines of n samples to nn along one axis: sample i of line l is at
	 * l * lineStep + i * step in src, and output sample o at l * dLineStep + o * dStep in dst.
	 */
	static void pass(float[] src, float[] dst, int n, int nn, int lines, int step, int lineStep,
			int dStep, int dLineStep, boolean cubic)
	{
		int[][] ix = new int[nn][];
		float[][] wx = new float[nn][];
		weights(n, nn, cubic, ix, wx);
		for (int l = 0; l < lines; l++)
			for (int o = 0; o < nn; o++)
			{
				float s = 0;
				for (int k = 0; k < ix[o].length; k++)
					s += src[l * lineStep + ix[o][k] * step] * wx[o][k];
				dst[l * dLineStep + o * dStep] = s;
			}
	}

	/** The source pixels and their weights for each of nn output pixels along an axis of n. */
	static void weights(int n, int nn, boolean cubic, int[][] idx, float[][] wt)
	{
		double scale = (double) n / nn;
		double fs = Math.max(1.0, scale);
		double support = (cubic ? 2.0 : 1.0) * fs;
		for (int i = 0; i < nn; i++)
		{
			double center = (i + 0.5) * scale - 0.5;
			int lo = (int) Math.floor(center - support) + 1;
			int hi = (int) Math.floor(center + support);
			int len = Math.max(1, hi - lo + 1);
			idx[i] = new int[len];
			wt[i] = new float[len];
			double sum = 0;
			for (int k = 0; k < len; k++)
			{
				int j = lo + k;
				double d = Math.abs((j - center) / fs);
				double v;
				if (cubic)
				{
					// the cubic convolution kernel with a = -0.5
					if (d < 1)
						v = (1.5 * d - 2.5) * d * d + 1;
					else if (d < 2)
						v = ((-0.5 * d + 2.5) * d - 4) * d + 2;
					else
						v = 0;
				}
				else
					v = (d < 1) ? 1 - d : 0;
				idx[i][k] = (j < 0) ? 0 : ((j >= n) ? n - 1 : j);
				wt[i][k] = (float) v;
				sum += v;
			}
			if (sum == 0)
			{
				idx[i][0] = Math.min(n - 1, Math.max(0, (int) Math.round(center)));
				wt[i][0] = 1;
			}
			else
			{
				for (int k = 0; k < len; k++)
					wt[i][k] /= sum;
			}
		}
	}

	/**
	 * Cuts away the border of the given colour (0xRRGGBB) round the image, keeping the smallest
	 * rectangle that holds every pixel of another colour. An image all of that colour is kept.
	 */
	static int autoCropBitmap(Snowbnd b, int color)
	{
		Plane p = load(b);
		if (p == null)
			return -13;
		int x0 = p.w, y0 = p.h, x1 = -1, y1 = -1;
		for (int y = 0; y < p.h; y++)
			for (int x = 0; x < p.w; x++)
			{
				int c = p.rgb(x, y);
				if (Math.abs(((c >> 16) & 255) - ((color >> 16) & 255)) > 16
						|| Math.abs(((c >> 8) & 255) - ((color >> 8) & 255)) > 16
						|| Math.abs((c & 255) - (color & 255)) > 16)
				{
					if (x < x0) x0 = x;
					if (x > x1) x1 = x;
					if (y < y0) y0 = y;
					if (y > y1) y1 = y;
				}
			}
		if (x1 < 0 || (x0 == 0 && y0 == 0 && x1 == p.w - 1 && y1 == p.h - 1))
			return 0;
		Plane n = new Plane(x1 - x0 + 1, y1 - y0 + 1, p.bpp, p.pal);
		for (int y = 0; y < n.h; y++)
			for (int x = 0; x < n.w; x++)
				n.set(x, y, p.get(x + x0, y + y0));
		return store(b, n);
	}

	// ------------------------------------------------------------------ filters

	/**
	 * Removes specks. In a 1-bit image every patch of touching dark pixels of at most level
	 * pixels turns light; in grey or colour images a 3x3 median is taken level times (once when
	 * level is 0 or less).
	 */
	static int despeckle(Snowbnd b, int level)
	{
		Plane p = load(b);
		if (p == null)
			return -13;
		if (p.bpp == 1)
		{
			int dark = (lum(p.palRgb(0)) <= lum(p.palRgb(1))) ? 0 : 1;
			int max = Math.max(1, level);
			boolean[] seen = new boolean[p.w * p.h];
			int[] stack = new int[max + 8];
			int[] patch = new int[max + 1];
			for (int y = 0; y < p.h; y++)
				for (int x = 0; x < p.w; x++)
				{
					if (seen[y * p.w + x] || p.get(x, y) != dark)
						continue;
					// collect the patch, up to max + 1 pixels; a larger one is ink and stays
					int n = 0, sp = 0;
					boolean big = false;
					seen[y * p.w + x] = true;
					stack[sp++] = y * p.w + x;
					while (sp > 0)
					{
						int at = stack[--sp];
						if (n < patch.length)
							patch[n] = at;
						n++;
						if (n > max)
							big = true;
						int ax = at % p.w, ay = at / p.w;
						for (int dy = -1; dy <= 1; dy++)
							for (int dx = -1; dx <= 1; dx++)
							{
								int nx = ax + dx, ny = ay + dy;
								if (nx < 0 || ny < 0 || nx >= p.w || ny >= p.h)
									continue;
								int k = ny * p.w + nx;
								if (seen[k] || p.get(nx, ny) != dark)
									continue;
								seen[k] = true;
								if (sp == stack.length)
									stack = java.util.Arrays.copyOf(stack, stack.length * 2);
								stack[sp++] = k;
							}
					}
					if (!big)
					{
						for (int i = 0; i < n; i++)
							p.set(patch[i] % p.w, patch[i] / p.w, dark ^ 1);
					}
				}
			return store(b, p);
		}
		if (p.bpp < 8 || (p.bpp == 8 && !grayPalette(p)) || p.bpp == 16)
			return -21;
		int nc = channels(p);
		int[] win = new int[9];
		for (int pass = 0; pass < Math.max(1, level); pass++)
		{
			Plane n = new Plane(p.w, p.h, p.bpp, p.pal);
			for (int y = 0; y < p.h; y++)
				for (int x = 0; x < p.w; x++)
					for (int c = 0; c < nc; c++)
					{
						neighbours(p, x, y, c, win);
						java.util.Arrays.sort(win);
						n.rows[y][x * (p.bpp / 8) + c] = (byte) win[4];
					}
			if (p.bpp == 32)
				for (int y = 0; y < p.h; y++)
					for (int x = 0; x < p.w; x++)
						n.rows[y][x * 4 + 3] = p.rows[y][x * 4 + 3];
			p = n;
		}
		return store(b, p);
	}

	/**
	 * Sharpens an image of 24 or 32 bits, or 8-bit grey: each sample moves away from the average
	 * of its 3x3 neighbourhood by sharpness_level percent of the difference.
	 */
	static int sharpen(Snowbnd b, int level)
	{
		Plane p = load(b);
		if (p == null)
			return -13;
		if (p.bpp < 24 && !(p.bpp == 8 && grayPalette(p)))
			return -21;
		int nc = Math.min(3, channels(p));
		int bytes = p.bpp / 8;
		Plane n = new Plane(p.w, p.h, p.bpp, p.pal);
		int[] win = new int[9];
		for (int y = 0; y < p.h; y++)
		{
			System.arraycopy(p.rows[y], 0, n.rows[y], 0, p.stride);
			for (int x = 0; x < p.w; x++)
				for (int c = 0; c < nc; c++)
				{
					neighbours(p, x, y, c, win);
					int sum = 0;
					for (int k = 0; k < 9; k++)
						sum += win[k];
					int v = p.rows[y][x * bytes + c] & 255;
					n.rows[y][x * bytes + c] = (byte) clamp(v + (v * 9 - sum) * level / 900);
				}
		}
		return store(b, n);
	}

	/**
	 * Spreads the grey levels evenly over 0 to 255. 24 and 32-bit images take one table from
	 * the grey of their pixels for all three colours; 8-bit images map their palette.
	 */
	static int histogramEqualize(Snowbnd b)
	{
		Plane p = load(b);
		if (p == null)
			return -13;
		if (p.bpp < 8 || p.bpp == 16)
			return -21;
		long[] hist = new long[256];
		for (int y = 0; y < p.h; y++)
			for (int x = 0; x < p.w; x++)
				hist[lum(p.rgb(x, y))]++;
		long total = (long) p.w * p.h, cum = 0, first = 0;
		for (int i = 0; i < 256; i++)
			if (hist[i] != 0)
			{
				first = hist[i];
				break;
			}
		int[] map = new int[256];
		for (int i = 0; i < 256; i++)
		{
			cum += hist[i];
			map[i] = (total == first) ? i : (int) ((cum - first) * 255 / (total - first));
			if (map[i] < 0)
				map[i] = 0;
		}
		if (p.bpp == 8)
		{
			Rgbquad[] pal = new Rgbquad[256];
			for (int i = 0; i < 256; i++)
			{
				int c = p.palRgb(i);
				pal[i] = quad(map[(c >> 16) & 255] << 16 | map[(c >> 8) & 255] << 8 | map[c & 255]);
			}
			b.dis_dib.pRgb = pal;
			return 0;
		}
		int bytes = p.bpp / 8;
		for (int y = 0; y < p.h; y++)
		{
			byte[] r = p.rows[y];
			for (int x = 0; x < p.w * bytes; x += bytes)
			{
				r[x] = (byte) map[r[x] & 255];
				r[x + 1] = (byte) map[r[x + 1] & 255];
				r[x + 2] = (byte) map[r[x + 2] & 255];
			}
		}
		return store(b, p);
	}

	// ------------------------------------------------------------------ colour depth

	/** Converts the image to 8 bits: palette images keep their colours, 24 and 32 bits map to the 3-3-2 palette. */
	static int promoteTo8(Snowbnd b)
	{
		Plane p = load(b);
		if (p == null)
			return -13;
		if (p.bpp == 8)
			return 0;
		Plane n;
		if (p.bpp < 8)
		{
			Rgbquad[] pal = palette(8, "tiff");
			for (int i = 0; i < (1 << p.bpp); i++)
				pal[i] = quad(p.palRgb(i));
			n = new Plane(p.w, p.h, 8, pal);
			for (int y = 0; y < p.h; y++)
				for (int x = 0; x < p.w; x++)
					n.rows[y][x] = (byte) p.get(x, y);
		}
		else if (p.bpp == 16)
		{
			n = new Plane(p.w, p.h, 8, palette(8, "tiff"));
			for (int y = 0; y < p.h; y++)
				for (int x = 0; x < p.w; x++)
					n.rows[y][x] = p.rows[y][x << 1];
		}
		else
		{
			n = new Plane(p.w, p.h, 8, palette(8, "332"));
			for (int y = 0; y < p.h; y++)
				for (int x = 0; x < p.w; x++)
				{
					int c = p.rgb(x, y);
					int r = (((c >> 16) & 255) * 7 + 127) / 255;
					int g = (((c >> 8) & 255) * 7 + 127) / 255;
					int bl = ((c & 255) * 3 + 127) / 255;
					n.rows[y][x] = (byte) (r << 5 | g << 2 | bl);
				}
		}
		return store(b, n);
	}

	/** Converts the image to 24 bits (blue, green, red). */
	static int promoteTo24(Snowbnd b)
	{
		Plane p = load(b);
		if (p == null)
			return -13;
		if (p.bpp == 24)
			return 0;
		Plane n = new Plane(p.w, p.h, 24, null);
		for (int y = 0; y < p.h; y++)
			for (int x = 0; x < p.w; x++)
				n.set(x, y, p.rgb(x, y));
		return store(b, n);
	}

	/** Converts the image to 8-bit grey. */
	static int colorGray(Snowbnd b)
	{
		Plane p = load(b);
		if (p == null)
			return -13;
		Plane n = new Plane(p.w, p.h, 8, palette(8, "tiff"));
		for (int y = 0; y < p.h; y++)
			for (int x = 0; x < p.w; x++)
				n.rows[y][x] = (byte) lum(p.rgb(x, y));
		return store(b, n);
	}

	/** Converts the image to 1 bit: grey above the band's threshold turns white, the rest black. */
	static int threshMono(Snowbnd b)
	{
		Plane p = load(b);
		if (p == null)
			return -13;
		if (p.bpp == 1)
			return 0;
		Plane n = new Plane(p.w, p.h, 1, palette(1, "tiff"));
		for (int y = 0; y < p.h; y++)
			for (int x = 0; x < p.w; x++)
				if (lum(p.rgb(x, y)) > b.threshold)
					n.set(x, y, 1);
		return store(b, n);
	}

	/** Converts the image to 1 bit with Floyd-Steinberg error diffusion. */
	static int diffusionMono(Snowbnd b)
	{
		Plane p = load(b);
		if (p == null)
			return -13;
		if (p.bpp == 1)
			return 0;
		Plane n = new Plane(p.w, p.h, 1, palette(1, "tiff"));
		int[] cur = new int[p.w + 2], next = new int[p.w + 2];
		for (int y = 0; y < p.h; y++)
		{
			for (int x = 0; x < p.w; x++)
				cur[x + 1] += lum(p.rgb(x, y)) << 4;
			for (int x = 0; x < p.w; x++)
			{
				int v = cur[x + 1];
				int err;
				if (v >= 128 << 4)
				{
					n.set(x, y, 1);
					err = v - (255 << 4);
				}
				else
					err = v;
				cur[x + 2] += err * 7 / 16;
				next[x] += err * 3 / 16;
				next[x + 1] += err * 5 / 16;
				next[x + 2] += err / 16;
			}
			int[] t = cur;
			cur = next;
			next = t;
			java.util.Arrays.fill(next, 0);
		}
		return store(b, n);
	}

	/** Converts a 24-bit image to 32-bit CMYK: cyan, magenta, yellow and black bytes per pixel. */
	static int rgbToCmyk(Snowbnd b)
	{
		Plane p = load(b);
		if (p == null)
			return -13;
		if (p.bpp != 24)
			return -21;
		Plane n = new Plane(p.w, p.h, 32, null);
		for (int y = 0; y < p.h; y++)
		{
			byte[] s = p.rows[y], d = n.rows[y];
			for (int x = 0; x < p.w; x++)
			{
				int c = 255 - (s[x * 3 + 2] & 255);
				int m = 255 - (s[x * 3 + 1] & 255);
				int ye = 255 - (s[x * 3] & 255);
				int k = Math.min(c, Math.min(m, ye));
				d[x * 4] = (byte) (c - k);
				d[x * 4 + 1] = (byte) (m - k);
				d[x * 4 + 2] = (byte) (ye - k);
				d[x * 4 + 3] = (byte) k;
			}
		}
		return store(b, n);
	}

	/** 1 when the image shows a colour that is not a grey, 0 when it is all grey or black and white. */
	static int detectColor(Snowbnd b)
	{
		Plane p = load(b);
		if (p == null)
			return -13;
		if (p.bpp == 16)
			return 0;
		boolean[] used = null;
		if (p.bpp <= 8)
		{
			if (grayPalette(p))
				return 0;
			used = new boolean[1 << p.bpp];
		}
		for (int y = 0; y < p.h; y++)
			for (int x = 0; x < p.w; x++)
			{
				int c;
				if (used != null)
				{
					int i = p.get(x, y);
					if (used[i])
						continue;
					used[i] = true;
					c = p.palRgb(i);
				}
				else
					c = p.rgb(x, y);
				int r = (c >> 16) & 255, g = (c >> 8) & 255, bl = c & 255;
				if (r != g || g != bl)
					return 1;
			}
		return 0;
	}

	/**
	 * Gives the image a sepia look: the palette of images up to 8 bits, the pixels above. 16-bit
	 * grey is turned into 24 bits first.
	 */
	static int antiqueEffect(Snowbnd b)
	{
		Plane p = load(b);
		if (p == null)
			return -13;
		if (p.bpp <= 8)
		{
			Rgbquad[] pal = new Rgbquad[1 << p.bpp];
			for (int i = 0; i < pal.length; i++)
				pal[i] = quad(sepia(p.palRgb(i)));
			b.dis_dib.pRgb = pal;
			return 0;
		}
		Plane n = (p.bpp == 16) ? new Plane(p.w, p.h, 24, null) : p;
		for (int y = 0; y < p.h; y++)
			for (int x = 0; x < p.w; x++)
			{
				int v = p.get(x, y);
				n.set(x, y, (v & 0xff000000) | sepia(p.rgb(x, y)));
			}
		return store(b, n);
	}

	static int sepia(int c)
	{
		int r = (c >> 16) & 255, g = (c >> 8) & 255, bl = c & 255;
		int nr = clamp((r * 393 + g * 769 + bl * 189) / 1000);
		int ng = clamp((r * 349 + g * 686 + bl * 168) / 1000);
		int nb = clamp((r * 272 + g * 534 + bl * 131) / 1000);
		return nr << 16 | ng << 8 | nb;
	}

	/**
	 * Removes red eye from an image of 24 or 32 bits. A pixel is red eye when its red is at least
	 * minRed, its green and blue at most maxRedExceptGreen and its red above both by more than
	 * confirmationMargin; reddish pixels (red above green and blue) within regionMargin pixels of
	 * one are taken too. Each loses its red: red becomes the average of green and blue.
	 */
	static int removeRedEye(Snowbnd b, int minRed, int maxRedExceptGreen, int confirmationMargin,
			int regionMargin)
	{
		Plane p = load(b);
		if (p == null)
			return -13;
		if (p.bpp < 24)
			return -21;
		boolean[][] eye = new boolean[p.h][p.w];
		int found = 0;
		for (int y = 0; y < p.h; y++)
			for (int x = 0; x < p.w; x++)
			{
				int c = p.rgb(x, y);
				int r = (c >> 16) & 255, g = (c >> 8) & 255, bl = c & 255;
				if (r >= minRed && g <= maxRedExceptGreen && bl <= maxRedExceptGreen
						&& r - Math.max(g, bl) > confirmationMargin)
				{
					eye[y][x] = true;
					found++;
				}
			}
		if (found == 0)
			return 0;
		for (int y = 0; y < p.h; y++)
			for (int x = 0; x < p.w; x++)
			{
				int c = p.rgb(x, y);
				int r = (c >> 16) & 255, g = (c >> 8) & 255, bl = c & 255;
				boolean take = eye[y][x];
				if (!take && regionMargin > 0 && r > Math.max(g, bl))
				{
					for (int dy = -regionMargin; dy <= regionMargin && !take; dy++)
						for (int dx = -regionMargin; dx <= regionMargin && !take; dx++)
						{
							int sx = x + dx, sy = y + dy;
							if (sx >= 0 && sy >= 0 && sx < p.w && sy < p.h && eye[sy][sx])
								take = true;
						}
				}
				if (take)
					p.set(x, y, (p.get(x, y) & 0xff000000) | ((g + bl) / 2) << 16 | g << 8 | bl);
			}
		return store(b, p);
	}

	// ------------------------------------------------------------------ drawing

	/**
	 * Erases the rectangle x1,y1 - x2,y2 (corners included, in either order): each pixel there
	 * whose grey is at or below threshold (every pixel when threshold is below 0 or above 254)
	 * becomes white, or black when f2 is nonzero. A nonzero f1 erases outside the rectangle instead.
	 */
	static int eraseRect(Snowbnd b, int x1, int y1, int x2, int y2, int threshold, int f1, int f2)
	{
		Plane p = load(b);
		if (p == null)
			return -13;
		int xs = Math.min(x1, x2), xe = Math.max(x1, x2), ys = Math.min(y1, y2), ye = Math.max(y1, y2);
		int fill = p.value((f2 != 0) ? 0 : 0xffffff);
		boolean all = threshold < 0 || threshold > 254;
		for (int y = 0; y < p.h; y++)
			for (int x = 0; x < p.w; x++)
			{
				boolean inside = x >= xs && x <= xe && y >= ys && y <= ye;
				if (inside == (f1 != 0))
					continue;
				if (all || lum(p.rgb(x, y)) <= threshold)
					p.set(x, y, fill);
			}
		return store(b, p);
	}

	/**
	 * Fills the rectangle x,y - x1,y1 with a pattern: pat holds pattern_height rows of
	 * pattern_width pixels at the image's bit depth, each row starting on a byte. The pattern is
	 * laid every pwidth pixels across and every pheight rows down (its own size when those are 0
	 * or less), from the rectangle's corner; pixels of a cell outside the pattern are kept.
	 */
	static int fillBitmapPattern(Snowbnd b, int x, int y, int x1, int y1, int pattern_width,
			int pattern_height, int pwidth, int pheight, byte[] pat)
	{
		Plane p = load(b);
		if (p == null)
			return -13;
		if (pat == null || pattern_width <= 0 || pattern_height <= 0)
			return -5;
		int cw = (pwidth > 0) ? pwidth : pattern_width;
		int ch = (pheight > 0) ? pheight : pattern_height;
		Plane pp = new Plane(pattern_width, pattern_height, p.bpp, p.pal);
		int ps = (pattern_width * p.bpp + 7) >> 3;
		for (int r = 0; r < pattern_height; r++)
			System.arraycopy(pat, r * ps, pp.rows[r], 0, Math.max(0, Math.min(ps, pat.length - r * ps)));
		int xs = Math.max(0, Math.min(x, x1)), xe = Math.min(p.w - 1, Math.max(x, x1));
		int ys = Math.max(0, Math.min(y, y1)), ye = Math.min(p.h - 1, Math.max(y, y1));
		int ox = Math.min(x, x1), oy = Math.min(y, y1);
		for (int yy = ys; yy <= ye; yy++)
		{
			int py = (yy - oy) % ch;
			if (py >= pattern_height)
				continue;
			for (int xx = xs; xx <= xe; xx++)
			{
				int px = (xx - ox) % cw;
				if (px < pattern_width)
					p.set(xx, yy, pp.get(px, py));
			}
		}
		return store(b, p);
	}

	/** Moves the image by x pixels right and y pixels down (left and up when negative); the uncovered part turns white. */
	static int shiftBitmap(Snowbnd b, int x, int y)
	{
		Plane p = load(b);
		if (p == null)
			return -13;
		Plane n = blank(p, p.w, p.h);
		for (int yy = Math.max(0, y); yy < p.h && yy - y < p.h; yy++)
			for (int xx = Math.max(0, x); xx < p.w && xx - x < p.w; xx++)
				n.set(xx, yy, p.get(xx - x, yy - y));
		return store(b, n);
	}

	/**
	 * Draws the image of src onto dst with its top left corner at x,y. mode 0 copies, 1 ANDs,
	 * 2 ORs and 3 XORs the stored values. Images of other depths are drawn in dst's colours.
	 */
	static int mergeBlock(Snowbnd src, Snowbnd dst, int x, int y, int mode)
	{
		Plane s = load(src);
		Plane d = load(dst);
		if (s == null || d == null)
			return -13;
		if (mode < 0 || mode > 3)
			return -5;
		boolean same = s.bpp == d.bpp;
		for (int yy = Math.max(0, -y); yy < s.h && yy + y < d.h; yy++)
			for (int xx = Math.max(0, -x); xx < s.w && xx + x < d.w; xx++)
			{
				int v = same ? s.get(xx, yy) : d.value(s.rgb(xx, yy));
				int o = d.get(xx + x, yy + y);
				switch (mode)
				{
				case 1:
					v &= o;
					break;
				case 2:
					v |= o;
					break;
				case 3:
					v ^= o;
					break;
				}
				d.set(xx + x, yy + y, v);
			}
		return store(dst, d);
	}

	/**
	 * Returns how much of the page is ink, in percent (0 for a blank page). A pixel is ink when
	 * its grey is at or below the band's threshold; only dark runs of at least runLengthSize
	 * pixels count (at 300 dpi when byDpiFlag is set; scaled to the image's dpi), and runs longer
	 * than maxRatio percent of the width (scan borders, when maxRatio is above 0). useWindow
	 * leaves out a margin of minRatio percent (5 when 0 or less) on each side. Transparent pixels
	 * of a 32-bit image are light unless keepTransparentPixels is set. runLengthPages is not used
	 * here. A negative value means no image.
	 */
	static double detectBlankPage(Snowbnd b, boolean byDpiFlag, int minRatio, int maxRatio,
			int runLengthSize, int runLengthPages, boolean useWindow, boolean keepTransparentPixels)
	{
		Plane p = load(b);
		if (p == null)
			return -13;
		int minRun = Math.max(1, runLengthSize);
		if (byDpiFlag && b.dis_dib.header.biXPelsPerMeter > 0)
			minRun = Math.max(1, minRun * b.dis_dib.header.biXPelsPerMeter / 300);
		int maxRun = (maxRatio > 0) ? Math.max(1, p.w * maxRatio / 100) : p.w;
		int mx = 0, my = 0;
		if (useWindow)
		{
			int m = (minRatio > 0) ? minRatio : 5;
			mx = p.w * m / 100;
			my = p.h * m / 100;
		}
		int t = b.threshold;
		// a 32-bit image whose fourth bytes are all 0 has no transparency
		boolean alpha = false;
		for (int y = 0; p.bpp == 32 && !keepTransparentPixels && !alpha && y < p.h; y++)
			for (int x = 0; x < p.w && !alpha; x++)
				alpha = (p.get(x, y) >>> 24) != 0;
		long ink = 0, area = 0;
		for (int y = my; y < p.h - my; y++)
		{
			int run = 0;
			for (int x = mx; x <= p.w - mx; x++)
			{
				boolean dark = false;
				if (x < p.w - mx)
				{
					area++;
					if (alpha && (p.get(x, y) >>> 24) == 0)
						dark = false;
					else
						dark = lum(p.rgb(x, y)) <= t;
				}
				if (dark)
					run++;
				else
				{
					if (run >= minRun && run <= maxRun)
						ink += run;
					run = 0;
				}
			}
		}
		if (area == 0)
			return 0;
		return ink * 100.0 / area;
	}
}
