package Snow;

/**
 * Reads the preview an Encapsulated PostScript file holds. A file with the binary header
 * (C5 D0 D3 C6, then from byte 4 the offsets and lengths of the PostScript, metafile and TIFF
 * parts, little-endian) gives its TIFF preview to the TIFF decoder, or else its metafile preview
 * to the metafile renderer. A plain PostScript file gives its interchange preview (the hex lines
 * between %%BeginPreview and %%EndPreview, 0 white) as 1-bit or 8-bit grey rows.
 */
final class eps
{
	static final int decodeImage(int offset, Snowbnd band, ByteStream stream)
	{
		byte head[] = new byte[28];

		stream.seekSafe(offset, 0);
		stream.readBytesSafe(head, 0, 28);
		if ((head[0] & 0xff) == 0xC5 && (head[1] & 0xff) == 0xD0 && (head[2] & 0xff) == 0xD3 && (head[3] & 0xff) == 0xC6)
		{
			int wmfStart = bmp.leInt(head, 12);
			int wmfLength = bmp.leInt(head, 16);
			int tifStart = bmp.leInt(head, 20);
			int tifLength = bmp.leInt(head, 24);
			if (tifStart != 0 && tifLength != 0)
				return tiff.decodeTiff(offset + tifStart, band, stream);
			if (wmfStart != 0 && wmfLength != 0 && SnbdE12.isEnabled())
				return SnbRenderer.renderToDib(offset + wmfStart, band, stream);
			return (-3);
		}
		return decodePreview(offset, band, stream);
	}

	static final int decodePreview(int offset, Snowbnd band, ByteStream stream)
	{
		int size = stream.length - offset;
		if (size <= 0)
			return (-3);
		byte text[] = new byte[size];
		stream.seekSafe(offset, 0);
		size = stream.readBytesSafe(text, 0, size);

		int at = indexOf(text, size, "%%BeginPreview:", 0);
		if (at < 0)
			return (-3);
		int p = at + 15;
		int values[] = new int[3];
		for (int i = 0; i < 3; i++)
		{
			while (p < size && (text[p] == ' ' || text[p] == '\t'))
				p++;
			int v = 0;
			while (p < size && text[p] >= '0' && text[p] <= '9')
				v = v * 10 + (text[p++] - '0');
			values[i] = v;
		}
		int width = values[0], height = values[1], depth = values[2];
		if (width <= 0 || height <= 0 || (depth != 1 && depth != 2 && depth != 4 && depth != 8))
			return (-3);
		while (p < size && text[p] != '\n' && text[p] != '\r')
			p++;
		int end = indexOf(text, size, "%%EndPreview", p);
		if (end < 0)
			end = size;

		Dib dib = new Dib();
		dib.header = new Dib_Head();
		dib.header.biSize = 40;
		dib.header.biPlanes = 1;
		dib.header.biWidth = width;
		dib.header.biHeight = height;
		dib.header.biBitCount = (short)((depth == 1) ? 1 : 8);
		dib.pRgb = new Rgbquad[1 << dib.header.biBitCount];
		SnbdUtil.setPalette(dib, "tiff");
		int stride = SnbdUtil.bytesPerRow(width, dib.header.biBitCount);
		dib.header.biSizeImage = stride * height;
		int sts = band.initFromDib(dib);
		if (sts < 0)
			return (sts);

		int inBytes = (width * depth + 7) / 8;
		byte in[] = new byte[inBytes];
		byte row[] = new byte[stride + 4];
		int max = (1 << depth) - 1;
		for (int y = 0; y < height; y++)
		{
			// hex digits of one row; the '%' that starts each line is skipped
			int n = 0;
			while (n < inBytes * 2 && p < end)
			{
				int d = hexValue(text[p++]);
				if (d < 0)
					continue;
				if ((n & 1) == 0)
					in[n >> 1] = (byte)(d << 4);
				else
					in[n >> 1] |= (byte)d;
				n++;
			}
			if (n < inBytes * 2)
				break;
			java.util.Arrays.fill(row, (byte)0);
			if (depth == 1)
			{
				// the preview has 0 white, the band 0 black
				for (int k = 0; k < inBytes; k++)
					row[k] = (byte)~in[k];
			}
			else
			{
				for (int x = 0; x < width; x++)
				{
					int bit = x * depth;
					int v = ((in[bit >> 3] & 0xff) >> (8 - depth - (bit & 7))) & max;
					row[x] = (byte)(255 - v * 255 / max);
				}
			}
			sts = band.writeRow(row, y, stride);
			if (sts < 0)
				return (sts == -18) ? 0 : sts;
		}
		return (0);
	}

	static final int hexValue(byte c)
	{
		if (c >= '0' && c <= '9')
			return c - '0';
		if (c >= 'a' && c <= 'f')
			return c - 'a' + 10;
		if (c >= 'A' && c <= 'F')
			return c - 'A' + 10;
		return -1;
	}

	static final int indexOf(byte text[], int size, String what, int from)
	{
		int n = what.length();
		for (int i = from; i + n <= size; i++)
		{
			int k = 0;
			while (k < n && text[i + k] == what.charAt(k))
				k++;
			if (k == n)
				return i;
		}
		return -1;
	}
}
