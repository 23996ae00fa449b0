package Snow;

/**
 * The TIFF file header: byte order mark, the number 42 and the offset of the first directory.
 */
class IfdHeader
{
	short byteOrder;
	short magic;
	int ifdOffset;
}
