package Snow;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

/**
 * Reads one image of a GIF file. An offset with the top bit set carries the image number in its
 * low 16 bits (the stream is then read from its start). The screen descriptor, colour tables and
 * image descriptors are walked here; the LZW data of the chosen image is unpacked by the platform
 * reader. The band gets the image as 1, 4 or 8-bit palette rows.
 */
final class gif
{
	static final int decodeImage(int offset, Snowbnd band, ByteStream stream)
	{
		int image = 0;
		byte head[] = new byte[13];

		if ((offset & 0x80000000) != 0)
		{
			image = offset & 0x0000ffff;
			offset = 0;
		}
		stream.seekSafe(offset, 0);
		stream.readBytesSafe(head, 0, 13);
		if (head[0] != 'G' || head[1] != 'I' || head[2] != 'F')
			return (-3);

		// logical screen: the global colour table follows when bit 7 of the flags is set
		byte table[] = null;
		int flags = head[10] & 0xff;
		if ((flags & 0x80) != 0)
		{
			table = new byte[3 << ((flags & 7) + 1)];
			stream.readBytesSafe(table, 0, table.length);
		}

		// walk the blocks to the chosen image descriptor
		int width = 0, height = 0, found = -1;
		byte desc[] = new byte[9];
		while (found < image)
		{
			int intro = stream.readByte() & 0xff;
			if (stream.lastCount == -1 || intro == 0x3B)
				return (-11);
			if (intro == 0x21)
			{
				stream.readByte();
				skipSubBlocks(stream);
			}
			else if (intro == 0x2C)
			{
				stream.readBytesSafe(desc, 0, 9);
				width = bmp.leShort(desc, 4);
				height = bmp.leShort(desc, 6);
				int local = desc[8] & 0xff;
				byte localTable[] = null;
				if ((local & 0x80) != 0)
				{
					localTable = new byte[3 << ((local & 7) + 1)];
					stream.readBytesSafe(localTable, 0, localTable.length);
				}
				found++;
				if (found == image)
				{
					if (localTable != null)
						table = localTable;
					break;
				}
				stream.readByte();		// LZW minimum code size
				skipSubBlocks(stream);
			}
			else
				return (-3);
		}
		if (width <= 0 || height <= 0)
			return (-3);

		int entries = (table != null) ? table.length / 3 : 2;
		Dib dib = new Dib();
		dib.header = new Dib_Head();
		dib.header.biWidth = width;
		dib.header.biHeight = height;
		dib.header.biBitCount = (short)((entries <= 2) ? 1 : (entries <= 16) ? 4 : 8);
		dib.pRgb = new Rgbquad[1 << dib.header.biBitCount];
		for (int i = 0; i < dib.pRgb.length; i++)
		{
			dib.pRgb[i] = new Rgbquad();
			if (table != null && i < entries)
			{
				dib.pRgb[i].rgbRed = table[i * 3];
				dib.pRgb[i].rgbGreen = table[i * 3 + 1];
				dib.pRgb[i].rgbBlue = table[i * 3 + 2];
			}
		}
		if (table == null)
			SnbdUtil.setPalette(dib, "tiff");

		int size = stream.length - offset;
		byte data[] = new byte[Math.max(size, 0)];
		stream.seekSafe(offset, 0);
		stream.readBytesSafe(data, 0, data.length);
		ImageReader reader = null;
		try
		{
			ImageInputStream in = new MemoryCacheImageInputStream(new ByteArrayInputStream(data));
			Iterator<ImageReader> it = ImageIO.getImageReaders(in);
			if (!it.hasNext())
				return (-3);
			reader = it.next();
			reader.setInput(in, false, true);
			BufferedImage img = reader.read(image);
			if (img == null)
				return (-3);
			if (table == null && img.getColorModel() instanceof IndexColorModel)
				bmp.readPalette((IndexColorModel)img.getColorModel(), dib);
			return bmp.putImage(img, null, dib, band);
		}
		catch (IndexOutOfBoundsException e)
		{
			return (-11);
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

	/** Skips a run of data sub-blocks up to and with the empty block that ends it. */
	static final void skipSubBlocks(ByteStream stream)
	{
		int len;
		while ((len = stream.readByte() & 0xff) != 0 && stream.lastCount != -1)
			stream.seekSafe(len, 1);
	}
}
