/*
 * Decodes an 8-byte tag: a 4-byte offset, a type byte and three reserved bytes, read in order.
 */
package Snow;

class TagEntry2
{
	public static int size = 8;

	int offset;
	byte type;
	byte[] reserved  = new byte[3];

	/**
	 * The last byte read is at pos+7, and the caller's pos does not move.
	 */
	public static TagEntry2 parse(byte[] buffer,int pos)
	{
	TagEntry2 tag=new TagEntry2();
	tag.offset = doc.byte2Int(buffer,pos);
	pos += 4;
	tag.type = doc.buff2Byte(buffer,pos);
	pos += 1;
	tag.reserved[0] = doc.buff2Byte(buffer,pos);
	pos++;
	tag.reserved[1] = doc.buff2Byte(buffer,pos);
	pos += 1;
	tag.reserved[2] = doc.buff2Byte(buffer,pos);
	return tag;
	}

};
