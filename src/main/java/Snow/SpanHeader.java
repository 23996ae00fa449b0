/*
 * Decodes a header from a buffer: two 4-byte ints, nine 2-byte entries, then a type byte and a
 * subtype byte.
 */
package Snow;

class SpanHeader
{
	/**
	 * This is the number of bytes parse reads: 4 + 4 + 9×2 + 1 + 1 = 28.
	 */
	public static int size = 28;

	int headerSize;
	int count;
	short[] entries= new short[9];
	byte type;
	byte subtype;

	public static SpanHeader parse(byte[] buffer, int offset)
	{
		int pos = offset;
		SpanHeader info = new SpanHeader();
		info.headerSize = doc.byte2Int(buffer,pos);
		pos += 4;
		info.count = doc.byte2Int(buffer,pos);
		pos += 4;
		for (int i = 0; i < info.entries.length; i++)
		{
			info.entries[i] = doc.byte2Short(buffer,pos);
			pos += 2;
		}
		info.type = doc.buff2Byte(buffer,pos);
		pos += 1;
		info.subtype = doc.buff2Byte(buffer,pos);
		return info;
	}
};
