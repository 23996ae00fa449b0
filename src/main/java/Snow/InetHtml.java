/*
 * Renders an HTML document held in a ByteStream to a raster page for a Snowbnd, or counts its
 * pages. open_html writes the bytes to a temporary file and lays the document out in a JEditorPane
 * with the i-net HTML editor kit, as one long sheet 792 points wide. It then paints that sheet
 * page by page into a BufferedImage sized from the dpi, using PagedPainterFactory to learn where
 * each next page starts. The requested page goes to the Snowbnd through BitmapDataBuffer after
 * initFromDib has set up a matching DIB header. get_html_pages_int runs the same path with page
 * number 999999 to count pages. The static dpi and bitDepth fields are overwritten from the
 * Snowbnd on every call and are shared by all calls.
 */
package Snow;

import com.inet.html.InetHtmlDocument;
import com.inet.html.InetHtmlEditorKit;
import com.inet.html.InetHtmlFactory;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.border.EmptyBorder;
import javax.swing.text.Document;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

final class InetHtml {
	/**
	 * Both are replaced from the Snowbnd at the start of every open_html call, before they are
	 * read.
	 */
	static private double dpi = 288;
	static private double bitDepth = 24;
	/**
	 * pageHeight, pageWidth and x are in inches and are multiplied by 72 to get points.
	 */
	static private double pageHeight = 11;
	static private double pageWidth = 11;
	static private double y = 11;
	static private double x = 11;

	/**
	 * Unboxes the page number, so a null Integer throws NullPointerException, and boxes the int
	 * result.
	 */
	public static Integer open_html(Integer integer, Snowbnd snowBand, ByteStream dataSource) {
		return new Integer(open_html(integer.intValue(), snowBand, dataSource));
	}

	public static int open_html(int inPageNumIntFormat, Snowbnd snowBand, ByteStream dataSource) {
		int pageCount = 0;
		int pageIndex = -1;
		
		// Registers the i-net kit class by name for text/html on every call, before the pane below
		// asks for its kit, so that the kit check can pass.
		JEditorPane.registerEditorKitForContentType("text/html", "com.inet.html.InetHtmlEditorKit");
		dpi = snowBand.defaultDpi;
		bitDepth = snowBand.scale;
		// Only the low 23 bits are the page number and higher bits are dropped, e.g. 0x00800003
		// gives page 3. The count sentinel 999999 fits within these bits and survives the mask.
		int pageNumber = (int) (inPageNumIntFormat & 0x007fffff);
		double zoomFactor;
		if (pageNumber == 999999) { // page count pass: no zoom
			zoomFactor = 1.0;
		} else { // normal case: zoom factor follows the dpi
			// A point is 1/72 inch, so at 288 dpi the zoom is 4.0 and each document point becomes
			// four pixels.
			zoomFactor = (double) dpi / 72;
		}

		JEditorPane jep = new JEditorPane();
		jep.setEditable(false);
		Object obj = jep.getEditorKitForContentType("text/html");
		String iHtmlString = "com.inet.html.InetHtmlEditorKit";
		String objEditor = obj.toString();
		// Returns -24 before anything else is allocated if the kit for text/html is not the i-net
		// one, judged by the prefix of its toString.
		if (!objEditor.startsWith(iHtmlString))
			return -24; // missing editor for html

		// The pane lays out 792 points wide (72 × 11). The image is that many points times the
		// zoom: 3168 × 3168 pixels at zoom 4, or 792 × 792 in the count pass.
		int paneWidth = (int) (72.0D * x);
		int imageWidth = (int) (zoomFactor * 72.0 * pageWidth);
		int imageHeight = (int) (zoomFactor * 72.0 * pageHeight);

		Dib dibImage = new Dib();
		if (dibImage == null)
			return -1; 
		dibImage.header = new Dib_Head();
		if (dibImage.header == null)
			return -1; 
		// A 40-byte header with one plane and no compression, with its bit count taken from
		// snowBand.scale; biSizeImage is row bytes times height.
		dibImage.header.biSize = 40;
		dibImage.header.biWidth = imageWidth;
		dibImage.header.biHeight = imageHeight;
		dibImage.header.biPlanes = 1;
		dibImage.header.biBitCount = (short) ((int) bitDepth);
		dibImage.header.biCompression = 0;

		dibImage.header.biXPelsPerMeter = (int) dpi;
		dibImage.header.biYPelsPerMeter = (int) dpi;
		dibImage.header.biClrUsed = 0;

		dibImage.header.biClrImportant = 0;
		int image_size_width = SnbdUtil.bytesPerRow(imageWidth, dibImage.header.biBitCount);
		dibImage.header.biSizeImage = image_size_width * imageHeight;

		// Only a 1-bit image gets a palette: two Rgbquad entries filled by SnbdUtil.setPalette.
		if (dibImage.header.biBitCount == 1) {
			dibImage.pRgb = new Rgbquad[1 << dibImage.header.biBitCount];

			for (int l4 = 0; l4 < (1 << dibImage.header.biBitCount); l4++)
				dibImage.pRgb[l4] = new Rgbquad();

			SnbdUtil.setPalette(dibImage, "tiff");

		}
		BitmapDataBuffer imageFactory = new BitmapDataBuffer();
		// The Snowbnd is initialised from this header before rendering, and a negative result is
		// returned unchanged.
		int init_result = snowBand.initFromDib(dibImage);
		if (init_result < 0)
			return init_result; 

		int result;
		try {
			BufferedImage bufferedImage = null;
			jep.setContentType("text/html");

			// The whole stream is read into one array, so its length must fit in an int.
			byte bytes[] = new byte[(int) dataSource.getLength()];
			dataSource.readBytesSafe(bytes, 0, (int) dataSource.getLength());
			try {
				// the editor loads the html by URL, so the bytes go to a temporary file first
				File jpm = File.createTempFile("snowbnd-html", ".html");
				try {
				result = InetHtml.saveFileBytes(bytes, jpm);
				if (0 == result) {

					PagedPainterFactory paintPagedView = new PagedPainterFactory();
					InetHtmlFactory viewFactory = new InetHtmlFactory(paintPagedView, new InetHtmlFactory.DefaultFontFactory());

					// The kit subclass routes view creation through the paged factory so that
					// painting records page breaks. Each new document loads synchronously
					// (negative async priority) with print media, so the layout is complete when
					// setPage returns.
					InetHtmlEditorKit kit = new InetHtmlEditorKit() {

						@Override
						public ViewFactory getViewFactory() {
							return viewFactory;
						}

						@Override
						public Document createDefaultDocument() {
							InetHtmlDocument doc = (InetHtmlDocument) super.createDefaultDocument();
							doc.setAsynchronousLoadPriority(-1);
							doc.setDocumentProperty(InetHtmlDocument.PROPERTY_MEDIA, "print");
							return doc;
						}
					};
					jep.setMargin(new Insets(0, 0, 0, 0));
					jep.setEditorKit(kit);
					// Width is fixed first with a height of 1 so that text wraps at paneWidth. The
					// root view's preferred Y span then gives the full document height, and the
					// pane is resized to that long sheet.
					jep.setSize(paneWidth, 1);
					jep.setOpaque(false);
					jep.setBorder(new EmptyBorder(0, 0, 0, 0));
					jep.setPage(jpm.toURI().toURL());

					View view = jep.getUI().getRootView(jep);
					view.setSize(paneWidth, 1.0F);
					jep.setSize(paneWidth, (int) view.getPreferredSpan(View.Y_AXIS));

					int yOffset = 0;
					// Only a bit depth of exactly 1 gives a binary image; any other depth renders
					// to 24-bit BGR.
					if (bitDepth == 1.0) {
						bufferedImage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_BYTE_BINARY);
					} else {
						bufferedImage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_3BYTE_BGR);
					}
					// paint page after page down the long view until the requested page is in the image
					while (pageIndex < pageNumber) {

						// yOffset is in document points, and multiplying by the zoom gives pixels.
						// Translating by -ly before scaling brings the page starting at yOffset to
						// the top of the image, and the white fill covers the whole image area in
						// that translated space, erasing the previous page.
						int ly = (int) (yOffset * zoomFactor);

						Graphics2D g2d = bufferedImage.createGraphics();
						g2d.setClip(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight());
						g2d.translate(0, -ly);		// get offset down the long thin sheet 
						g2d.setColor(Color.white);
						g2d.fillRect(0, ly, bufferedImage.getWidth(), ly + bufferedImage.getHeight());
						g2d.scale(zoomFactor, zoomFactor);

						// The painter is reset before each paint and reports afterwards where the
						// next page begins.
						paintPagedView.reset();
						jep.paint(g2d);
						yOffset = paintPagedView.getNextYOffset();
						// Integer.MAX_VALUE means no next offset was reported, so the clip bottom
						// in document points is used instead; at zoom 4 from yOffset 0 that is
						// 3168 / 4 = 792, one page further on. Once that reaches the document
						// length, the loop stops without counting the page.
						if (yOffset == Integer.MAX_VALUE) {
							float length = view.getPreferredSpan(View.Y_AXIS);
							int ulyOffset = (int) g2d.getClipBounds().getMaxY();
							if (ulyOffset >= length) {
								break;
							}
							yOffset = ulyOffset;
						}

						// pageCount always equals pageIndex + 1. The page painted in the iteration
						// that breaks is not counted, which is why the results below add 1.
						pageIndex++;
						pageCount++;
					}
				}
				} finally {
					jpm.delete();
				}

			} catch (IOException e2) {
				e2.printStackTrace();
				result = -38;
			}

			// The count pass returns pageCount + 1, which is at least 1, so the image step below
			// is skipped.
			if (pageNumber == 999999) {
				result = pageCount + 1;
			}
			if (0 == result) {
				// The image holds page pageNumber when the loop ran up to it, or page pageCount
				// when it stopped at the end, so pageNumber up to pageCount can be served and any
				// higher page gives -11.
				if (pageNumber < pageCount + 1) {
					imageFactory.image = bufferedImage;
					if (result >= 0) {
						// Hands the painted image to the Snowbnd along with the header's height
						// and width.
						imageFactory.getImageData(snowBand, dibImage.header.biHeight, dibImage.header.biWidth);
					}
				} else {
					result = -11;
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			result = -38;
		}

		// Every non-negative result, including a served page, becomes pageCount + 1, e.g. page 0
		// of a document that ends on its first page returns 1; negative codes pass through.
		if (0 <= result) {
			result = pageCount + 1;
		}
		return ( result);
	}

	public static Integer get_html_pages(ByteStream dataSource, Snowbnd snowBand) {
		return new Integer(get_html_pages_int(dataSource, snowBand));
	}

	public static int get_html_pages_int(ByteStream dataSource, Snowbnd snowBand) {
		int i=0;
		// An error is reported as zero pages, and a zero result as one page.
		i = open_html(999999, snowBand, dataSource);
		if (0 > i)
			i = 0;
		else if (0 == i) // count at least one page
			i = 1;

		return i;
	}
	
	/**
	 * Writes all the bytes and closes the stream; returns 0 on success and -1 for null input or
	 * any exception.
	 */
	public static int saveFileBytes(byte bytes[], File file) {

		if (bytes == null)
			return -1;

		try{
			try (FileOutputStream output = new FileOutputStream(file)) {
				output.write(bytes);
			}
			return 0;
		}
		catch(Exception ex){
			return -1;
		}
	}

}
