/*
 * Decodes a 16-byte header: width, height and stride as 4-byte ints, then a bits-per-pixel byte
 * and three palette bytes.
 */
package Snow;

class PaletteHeader
{
	public static int size = 16;

	int width;
	int height;
	int stride;
	byte bpp;
	byte[] palette = new byte[3];

	/**
	 * Reads up to pos+15. pos is local, so the caller has to advance its own position by size.
	 */
	public static PaletteHeader parse(byte[] buffer, int pos)
	{
		PaletteHeader info = new PaletteHeader();
		info.width = doc.byte2Int(buffer,pos);
		pos += 4;
		info.height = doc.byte2Int(buffer,pos);
		pos += 4;
		info.stride = doc.byte2Int(buffer,pos);
		pos += 4;
		info.bpp = doc.buff2Byte(buffer,pos);
		pos += 1;
		info.palette[0] = doc.buff2Byte(buffer,pos);
		pos += 1;
		info.palette[1] = doc.buff2Byte(buffer,pos);
		pos += 1;
		info.palette[2] = doc.buff2Byte(buffer,pos);
		return info;
	}
};
