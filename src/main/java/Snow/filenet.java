package Snow;

final class filenet 
{
	
	
	static final int readHeaderRecord(int length,Snowbnd dt,ByteStream fInputStream)
	{
		// image width and height follow the first four header bytes
		fInputStream.seekSafe(length + 4, 0);
		short width = fInputStream.readShort();
		short height = fInputStream.readShort();
		// the compressed image data starts 148 bytes into the header
		fInputStream.seekSafe(length + 148, 0);
		return dt.encodeCcittStream(fInputStream, 3, width & 0xffff, height & 0xffff, 0, length + 148);
	}	
}
