/*
 * Decodes a 68-byte image descriptor from index i. It reads the edges, a reserved block, the
 * bitmap fields and the pixel offsets and sizes in a fixed order. The first 6 bytes go to static
 * fields rather than to the new object.
 */
package Snow;

class ImageDescriptor
{
	/**
	 * This is the number of bytes parse reads: 6 for sequence and count, 8 for the four edges, 14
	 * reserved, 18 for nine shorts, 16 for four ints and 6 for three shorts.
	 */
	public static int size = 68;
	/**
	 * sequence and count are static, so every parse overwrites them and only the most recent
	 * descriptor's values remain.
	 */
	public static int sequence;
	public static short count;

	short left;
	short top;
	short right;
	short bottom;
	byte[] reserved = new byte[14];

	short paletteSize;
	short planes;
	short bitDepth;
	short compression;
	short imageSize;
	short xPixels;

	short yPixels;
	short colorsUsed;
	short colorsImportant;

	int pixelOffset;
	int infoSize;
	int stride;
	int bitmapSize;
	short gap;
	short unitX;
	short unitY;

	/**
	 * The array must hold 68 bytes from i, because the last short is read at i+66.
	 */
	public static ImageDescriptor parse(byte[] data, int i)
	{
		ImageDescriptor img=new ImageDescriptor();
		sequence = doc.byte2Int( data, i );
		i += 4;
		count = doc.byte2Short( data, i );
		i += 2;
		img.left = doc.byte2Short( data, i );
		i += 2;
		img.top = doc.byte2Short( data, i );
		i += 2;
		img.right = doc.byte2Short( data, i );
		i += 2;
		img.bottom = doc.byte2Short( data, i );
		i += 2;
		for ( int u = 0; u < img.reserved.length; u++)
		{
			img.reserved[u] = doc.buff2Byte( data, i );
			i++;
		}
		img.paletteSize = doc.byte2Short( data, i );
		i += 2;

		img.planes = doc.byte2Short( data, i );
		i += 2;
		img.bitDepth = doc.byte2Short( data, i );
		i += 2;
		img.compression = doc.byte2Short( data, i );
		i += 2;
		img.imageSize = doc.byte2Short( data, i );
		i += 2;
		img.xPixels = doc.byte2Short( data, i );
		i += 2;
		img.yPixels = doc.byte2Short( data, i );
		i += 2;
		img.colorsUsed = doc.byte2Short( data, i );
		i += 2;
		img.colorsImportant = doc.byte2Short( data, i );
		i += 2;
		img.pixelOffset = doc.byte2Int( data, i );
		i += 4;
		img.infoSize = doc.byte2Int( data, i );
		i += 4;
		img.stride = doc.byte2Int( data, i );
		i += 4;
		img.bitmapSize = doc.byte2Int( data, i );
		i += 4;
		img.gap = doc.byte2Short( data, i );
		i += 2;
		img.unitX = doc.byte2Short( data, i );
		i += 2;
		img.unitY = doc.byte2Short( data, i );
		return img;
	}
};
