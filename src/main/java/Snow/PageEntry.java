/*
 * Decodes an 8-byte entry from a buffer: a 2-byte type, a 4-byte offset, then a 2-byte length.
 */
package Snow;

class PageEntry
{
	public static int size = 8;

	short type;
	int offset;
	short length;

	public static PageEntry parse(byte[] buffer,int pos)
	{
		PageEntry item = new PageEntry();
		item.type = doc.byte2Short(buffer,pos);
		pos += 2;
		item.offset = doc.byte2Int(buffer,pos);
		pos += 4;
		item.length = doc.byte2Short(buffer,pos);
		return item;
	}
};
