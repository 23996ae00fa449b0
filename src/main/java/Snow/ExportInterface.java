/*
 * Declares an editor for one page of an existing PDF: open selects the source page and the output.
 * The add methods then supply rectangles with content bytes for notes, free text and widgets, or
 * page content bytes on their own or with a list of objects.
 */
package Snow;

import java.awt.geom.Rectangle2D;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;

/**
 * Adds content and annotations to a page of an existing PDF document; Exporter implements it.
 */
public interface ExportInterface {
	/**
	 * The two open overloads differ only in the type of source, a DataInputStream or a String.
	 */
	int open(DataInputStream sourceStream, int pageIndex, OutputStream outputStream) throws IOException;

	int open(String sourceStream, int pageIndex, OutputStream outputStream) throws IOException;

	int addTextNote(Rectangle2D.Double rect, byte[] content);

	int addFreeText(Rectangle2D.Double rect, byte[] content);

	int addWidget(Rectangle2D.Double rect, byte[] content);

	int addContent(byte[] content, LinkedList contentObjects);

	int prependContent(byte[] content);

	int appendContent(byte[] content);

	int addContent(byte[] content);
}
