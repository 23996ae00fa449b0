/*
 * Decodes a TGA image from a stream into a band. The 18-byte header is parsed and checked, and a
 * Dib header and palette are set up and handed to band.initFromDib. Each row is then read, either
 * raw or from run-length packets, converted and written with band.writeRow. putColor turns one
 * stored pixel of 1 to 4 bytes into an Rgbquad, both for the colour map and for true-colour
 * pixels.
 */
package Snow;

/**
 * Reads a Truevision TGA image: colour-mapped (types 1 and 9), true-colour (2 and 10) and grey
 * (3 and 11), plain or run-length coded. Colour-mapped and grey images give 8-bit palette rows,
 * true-colour images (15, 16, 24 or 32 bits a pixel) 24-bit rows.
 */
final class targa
{
	static final int decodeImage(int offset, Snowbnd band, ByteStream stream)
	{
		byte head[] = new byte[18];

		// Returns -3 when fewer than 18 header bytes can be read. Below it also returns -3 for a
		// zero width or height, for an image kind other than 1, 2 or 3, or for a bit depth the
		// kind does not allow.
		stream.seekSafe(offset, 0);
		if (stream.readBytesSafe(head, 0, 18) < 18)
			return (-3);
		int idLength = head[0] & 0xff;
		int mapType = head[1] & 0xff;
		int type = head[2] & 0xff;
		int mapFirst = bmp.leShort(head, 3);
		int mapLength = bmp.leShort(head, 5);
		int mapBits = head[7] & 0xff;
		int width = bmp.leShort(head, 12);
		int height = bmp.leShort(head, 14);
		int pixelBits = head[16] & 0xff;
		int descriptor = head[17] & 0xff;
		boolean rle = type >= 9;
		// type & 7 folds the run-length types 9, 10 and 11 onto the kinds 1, 2 and 3.
		int kind = type & 7;

		if (width <= 0 || height <= 0 || (kind != 1 && kind != 2 && kind != 3))
			return (-3);
		if (kind == 2 && pixelBits != 15 && pixelBits != 16 && pixelBits != 24 && pixelBits != 32)
			return (-3);
		if (kind != 2 && pixelBits != 8)
			return (-3);

		Dib dib = new Dib();
		dib.header = new Dib_Head();
		dib.header.biWidth = width;
		dib.header.biHeight = height;
		dib.header.biBitCount = (short)((kind == 2) ? 24 : 8);

		// The image ID field is skipped. The colour map is read whenever it is present, even for
		// true-colour images, so the stream ends up at the pixel data.
		stream.seekSafe(offset + 18 + idLength, 0);
		if (kind != 2)
		{
			dib.pRgb = new Rgbquad[256];
			SnbdUtil.setPalette(dib, "tiff");
		}
		if (mapType == 1)
		{
			int entryBytes = (mapBits + 7) / 8;
			byte map[] = new byte[mapLength * entryBytes];
			stream.readBytesSafe(map, 0, map.length);
			// Only colour-mapped images copy map entries into the palette, starting at index
			// mapFirst; entries beyond index 255 are dropped.
			for (int i = 0; kind == 1 && i < mapLength; i++)
			{
				int idx = mapFirst + i;
				if (idx > 255)
					break;
				putColor(map, i * entryBytes, entryBytes, dib.pRgb[idx]);
			}
		}

		int sts = band.initFromDib(dib);
		if (sts < 0)
			return (sts);

		int pixelBytes = (pixelBits + 7) / 8;
		int outBytes = (kind == 2) ? 3 : 1;
		int stride = SnbdUtil.bytesPerRow(width, dib.header.biBitCount);
		byte in[] = new byte[width * pixelBytes];
		byte row[] = new byte[stride + 4];
		byte pixel[] = new byte[4];
		Rgbquad q = new Rgbquad();
		// runLeft and runRepeat live outside the row loop, so a packet can carry on from one row
		// into the next.
		int runLeft = 0;
		boolean runRepeat = false;
		// Bit 5 set means rows are stored top first, otherwise bottom first. Bit 4 set means
		// pixels run right to left, so x is mirrored.
		boolean topFirst = (descriptor & 0x20) != 0;
		boolean rightFirst = (descriptor & 0x10) != 0;

		for (int y = 0; y < height; y++)
		{
			if (!rle)
			{
				if (stream.readBytesSafe(in, 0, in.length) <= 0)
					break;
			}
			else
			{
				// packets: a count byte, then one pixel repeated or count raw pixels
				for (int x = 0; x < width; x++)
				{
					if (runLeft == 0)
					{
						int c = stream.readByte() & 0xff;
						if (stream.lastCount == -1)
							break;
						// Example: a count byte of 0x83 gives 4 copies of the next pixel, and 0x02
						// gives three raw pixels.
						runLeft = (c & 0x7f) + 1;
						runRepeat = (c & 0x80) != 0;
						if (runRepeat)
							stream.readBytesSafe(pixel, 0, pixelBytes);
					}
					if (runRepeat)
						System.arraycopy(pixel, 0, in, x * pixelBytes, pixelBytes);
					else
						stream.readBytesSafe(in, x * pixelBytes, pixelBytes);
					runLeft--;
				}
			}
			for (int x = 0; x < width; x++)
			{
				int dst = (rightFirst ? width - 1 - x : x) * outBytes;
				if (kind != 2)
					row[dst] = in[x];
				else
				{
					putColor(in, x * pixelBytes, pixelBytes, q);
					row[dst] = q.rgbBlue;
					row[dst + 1] = q.rgbGreen;
					row[dst + 2] = q.rgbRed;
				}
			}
			// A writeRow status of -18 ends decoding early and returns 0.
			sts = band.writeRow(row, topFirst ? y : height - 1 - y, stride);
			if (sts < 0)
				return (sts == -18) ? 0 : sts;
		}
		return (0);
	}

	/** Sets q from a 2, 3 or 4-byte TGA colour (5-5-5 or blue, green, red order). */
	static final void putColor(byte src[], int off, int bytes, Rgbquad q)
	{
		// Two-byte pixels scale each 5-bit field to 0..255, so 16 becomes 16*255/31 = 131. A
		// fourth byte is ignored, and a single byte gives a grey.
		if (bytes == 2)
		{
			int v = bmp.leShort(src, off);
			q.rgbRed = (byte)(((v >> 10) & 31) * 255 / 31);
			q.rgbGreen = (byte)(((v >> 5) & 31) * 255 / 31);
			q.rgbBlue = (byte)((v & 31) * 255 / 31);
		}
		else if (bytes >= 3)
		{
			q.rgbBlue = src[off];
			q.rgbGreen = src[off + 1];
			q.rgbRed = src[off + 2];
		}
		else
		{
			q.rgbBlue = q.rgbGreen = q.rgbRed = src[off];
		}
	}
}
