/*
 * Decodes a 12-byte directory entry from index i: two 2-byte fields, then a 4-byte offset and a
 * 4-byte length.
 */
package Snow;

class DirEntry
{
	public static int size = 12;

	short type;
	short flags;
	int offset;
	int length;

	public static DirEntry parse(byte[] data, int i)
	{
		DirEntry dir = new DirEntry();
		dir.type   = doc.byte2Short( data, i );
		i += 2;
		dir.flags  = doc.byte2Short( data, i ); i += 2;
		dir.offset = doc.byte2Int( data, i ); i += 4;
		dir.length = doc.byte2Int( data, i );
		return dir;
	}
};
