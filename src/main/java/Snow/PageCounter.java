package Snow;

import java.io.DataInputStream;

/**
 * Counts the pages of a document read from a stream.
 */
public interface PageCounter
{
	int count_pages(DataInputStream dis);
}
