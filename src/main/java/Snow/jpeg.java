package Snow;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

/**
 * Reads a baseline or progressive JPEG stream. The markers up to the frame header are read here
 * (size, components, resolution, Adobe colour transform); the entropy decoding is done by the
 * platform reader. One to three components give an 8-bit grey or 24-bit band; four components
 * (Adobe CMYK or YCCK) are turned into 24-bit rows here.
 * Tables read ahead by readTables (a TIFF JPEGTables field) are put in front of the next stream
 * decoded, for one decode.
 */
final class jpeg
{
	/** rows per strip of the TIFF being decoded, 0 for a whole image */
	static int stripRows = 0;

	/** tables-only stream read by readTables, without its start and end markers */
	static byte tables[] = null;

	/** set when the tables came with the 0x80000000 flag: the samples are RGB, not YCbCr */
	static boolean rgbSamples = false;

	static final void setStripRows(int rows)
	{
		stripRows = rows;
	}

	/**
	 * Reads the tables-only stream that starts at the low 31 bits of offset (start marker, tables,
	 * end marker) and keeps it for the next decode. The stream position is left where it was.
	 */
	static final void readTables(int offset, ByteStream stream)
	{
		int saved = stream.position;
		rgbSamples = (offset & 0x80000000) != 0;
		offset &= 0x7fffffff;
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		stream.seekSafe(offset, 0);
		if (stream.readShort() == (short)0xFFD8)
		{
			while (stream.lastCount != -1)
			{
				int marker = stream.readShort() & 0xffff;
				if (stream.lastCount == -1 || marker == 0xFFD9 || (marker & 0xff00) != 0xff00)
					break;
				int len = stream.readShort() & 0xffff;
				if (len < 2)
					break;
				byte seg[] = new byte[len - 2];
				stream.readBytesSafe(seg, 0, seg.length);
				out.write(marker >> 8);
				out.write(marker);
				out.write(len >> 8);
				out.write(len);
				out.write(seg, 0, seg.length);
			}
			tables = out.toByteArray();
		}
		stream.seekSafe(saved, 0);
	}

	static final int decodeImage(int offset, Snowbnd band, ByteStream stream)
	{
		byte held[] = tables;
		boolean rgb = rgbSamples;
		tables = null;
		rgbSamples = false;

		int size = stream.length - offset;
		if (size <= 4)
			return (-3);
		byte data[] = new byte[size];
		stream.seekSafe(offset, 0);
		size = stream.readBytesSafe(data, 0, size);
		// the stream may start with a wrapper (the item headers of DICOM pixel data): start at
		// the first start-of-image marker
		int soi = 0;
		while (soi + 2 < size && !((data[soi] & 0xff) == 0xFF && (data[soi + 1] & 0xff) == 0xD8 && (data[soi + 2] & 0xff) == 0xFF))
			soi++;
		if (soi > 0 && soi + 2 < size)
		{
			size -= soi;
			System.arraycopy(data, soi, data, 0, size);
		}
		if (size <= 4 || (data[0] & 0xff) != 0xFF || (data[1] & 0xff) != 0xD8)
			return (-3);

		if (held != null && held.length > 0)
		{
			// start marker, the held tables, then the stream after its own start marker
			byte joined[] = new byte[size + held.length];
			joined[0] = data[0];
			joined[1] = data[1];
			System.arraycopy(held, 0, joined, 2, held.length);
			System.arraycopy(data, 2, joined, 2 + held.length, size - 2);
			data = joined;
			size = joined.length;
		}

		// walk the markers up to the frame header
		int width = 0, height = 0, comps = 0, precision = 8;
		int xDpi = 0, yDpi = 0, transform = -1;
		int p = 2;
		while (p + 4 <= size)
		{
			if ((data[p] & 0xff) != 0xFF)
			{
				p++;
				continue;
			}
			int marker = data[p + 1] & 0xff;
			if (marker == 0xFF || marker == 0x01 || (marker >= 0xD0 && marker <= 0xD7))
			{
				p += (marker == 0xFF) ? 1 : 2;
				continue;
			}
			int len = ((data[p + 2] & 0xff) << 8) | (data[p + 3] & 0xff);
			int seg = p + 4;
			if (marker == 0xE0 && len >= 14 && seg + 12 <= size && data[seg] == 'J' && data[seg + 1] == 'F'
					&& data[seg + 2] == 'I' && data[seg + 3] == 'F')
			{
				int units = data[seg + 7] & 0xff;
				int xd = ((data[seg + 8] & 0xff) << 8) | (data[seg + 9] & 0xff);
				int yd = ((data[seg + 10] & 0xff) << 8) | (data[seg + 11] & 0xff);
				if (units == 1)
				{
					xDpi = xd;
					yDpi = yd;
				}
				else if (units == 2)
				{
					xDpi = (int)Math.round(xd * 2.54);
					yDpi = (int)Math.round(yd * 2.54);
				}
			}
			else if (marker == 0xEE && len >= 12 && seg + 12 <= size && data[seg] == 'A' && data[seg + 1] == 'd'
					&& data[seg + 2] == 'o' && data[seg + 3] == 'b' && data[seg + 4] == 'e')
			{
				transform = data[seg + 11] & 0xff;
			}
			else if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC)
			{
				if (seg + 6 > size)
					return (-3);
				precision = data[seg] & 0xff;
				height = ((data[seg + 1] & 0xff) << 8) | (data[seg + 2] & 0xff);
				width = ((data[seg + 3] & 0xff) << 8) | (data[seg + 4] & 0xff);
				comps = data[seg + 5] & 0xff;
				break;
			}
			else if (marker == 0xD9 || marker == 0xDA)
				break;
			p = seg + len - 2;
		}
		if (height == 0)
			height = stripRows;
		if (width <= 0 || height <= 0 || comps <= 0 || precision <= 0)
			return (-3);

		Dib dib = new Dib();
		dib.header = new Dib_Head();
		dib.header.biWidth = width;
		dib.header.biHeight = height;
		dib.header.biXPelsPerMeter = xDpi;
		dib.header.biYPelsPerMeter = yDpi;
		if (comps == 1)
		{
			dib.header.biBitCount = 8;
			dib.pRgb = new Rgbquad[256];
			SnbdUtil.setPalette(dib, "tiff");
		}
		else
			dib.header.biBitCount = 24;

		ImageReader reader = null;
		try
		{
			ImageInputStream in = new MemoryCacheImageInputStream(new ByteArrayInputStream(data, 0, size));
			Iterator<ImageReader> it = ImageIO.getImageReaders(in);
			if (!it.hasNext())
				return (-3);
			reader = it.next();
			reader.setInput(in, true, true);
			if (comps == 1 || comps >= 4 || rgb)
			{
				// no colour conversion wanted from the reader: the samples as coded
				Raster raster = reader.readRaster(0, null);
				if (comps >= 4 && transform == 2)
					yccToRgb((WritableRaster)raster);
				return bmp.putImage(null, raster, dib, band);
			}
			BufferedImage img = reader.read(0);
			return bmp.putImage(img, null, dib, band);
		}
		catch (Throwable t)
		{
			return (-3);
		}
		finally
		{
			if (reader != null)
				reader.dispose();
		}
	}

	/** Turns the first three samples of each pixel from YCbCr into red, green and blue, in place. */
	static final void yccToRgb(WritableRaster raster)
	{
		int w = raster.getWidth();
		int n = raster.getNumBands();
		int px[] = new int[w * n];
		for (int y = 0; y < raster.getHeight(); y++)
		{
			raster.getPixels(0, y, w, 1, px);
			for (int x = 0, s = 0; x < w; x++, s += n)
			{
				double Y = px[s], cb = px[s + 1] - 128, cr = px[s + 2] - 128;
				px[s] = clamp(Y + 1.402 * cr);
				px[s + 1] = clamp(Y - 0.344136 * cb - 0.714136 * cr);
				px[s + 2] = clamp(Y + 1.772 * cb);
			}
			raster.setPixels(0, y, w, 1, px);
		}
	}

	static final int clamp(double v)
	{
		return (v < 0) ? 0 : (v > 255) ? 255 : (int)(v + 0.5);
	}
}
