/*
 * Holds a 28-byte block header and decodes it from a byte array by reading each field in turn from
 * the given offset.
 */
package Snow;

class BlockHeader
{
	/**
	 * This is the number of bytes parse reads: 4+1+1+9+1+4+4+1+1+2 = 28.
	 */
	public static int size = 28;

	int offset;
	byte kind;
	byte level;
	byte[] data = new byte[9];
	byte flag;
	int dataOffset;
	int length;
	byte mark;
	byte tail;
	short id;

	/**
	 * The buffer must hold 28 bytes from offset, because the final short is read at offset+26.
	 */
	public static BlockHeader parse(byte[] buffer,int offset)
	{
		int pos = offset;
		BlockHeader info = new BlockHeader();
		info.offset = doc.byte2Int(buffer,pos);
		pos += 4;
		info.kind = doc.buff2Byte(buffer,pos);
		pos += 1;
		info.level = doc.buff2Byte(buffer,pos);
		pos += 1;
		for (int i = 0; i < info.data.length; i++)
		{
			info.data[i] = doc.buff2Byte(buffer,pos);
			pos += 1;
		}
		info.flag = doc.buff2Byte(buffer,pos);
		pos += 1;
		info.dataOffset = doc.byte2Int(buffer,pos);
		pos += 4;
		info.length = doc.byte2Int(buffer,pos);
		pos += 4;
		info.mark = doc.buff2Byte(buffer,pos);
		pos += 1;
		info.tail = doc.buff2Byte(buffer,pos);
		pos += 1;
		info.id = doc.byte2Short(buffer,pos);
		return info;
	}
};
