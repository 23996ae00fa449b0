/*
 * Decodes seven fields in order from a byte array: five 4-byte ints, a 2-byte short and a final
 * 4-byte int, 26 bytes in all.
 */
package Snow;

class FormatInfo
{
	int pageOffset;
	int pageSize;
	int width;
	int height;
	int resolution;
	short compression;
	int dataSize;

	/**
	 * pos is a local copy, so the caller's position does not move and the caller must add 26
	 * itself.
	 */
	public static FormatInfo parse(byte[] buffer,int pos)
	{
		FormatInfo info = new FormatInfo();
		info.pageOffset = doc.byte2Int(buffer,pos);
		pos += 4;
		info.pageSize = doc.byte2Int(buffer,pos);
		pos += 4;
		info.width = doc.byte2Int(buffer,pos);
		pos += 4;
		info.height = doc.byte2Int(buffer,pos);
		pos += 4;
		info.resolution = doc.byte2Int(buffer,pos);
		pos += 4;
		info.compression = doc.byte2Short(buffer,pos);
		pos += 2;
		info.dataSize = doc.byte2Int(buffer,pos);
		return info;
	}
};
