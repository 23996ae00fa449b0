package Snow;

/**
 * Deletes, extracts and appends pages of PDF documents.
 */
public interface PageManipulator
{
	byte[] extractPage(ByteStream stream, int page, int[] status);
	int appendPage(ByteStream stream, byte[] first, byte[] second);
	byte[] appendPage(byte[] first, byte[] second);
	byte[] deletePage(ByteStream stream, int page);
}
