package Snow;

import java.awt.geom.Rectangle2D;
import java.io.DataInputStream;

/**
 Provides programmatic access to redact PDF content.
 */
public interface RedactionInterface {

    /**
     Applies redaction rectangles to a page of a PDF file and saves the redacted PDF to outFileName.
     @param inFileName The PDF file to redact.
     @param outFileName The PDF file to save redacted PDF to.
     @param rects The array of rectangles on which the redaction is applied.
     @param pageNum The page number to redact.
     @param options The redaction options.
     @return Error code or 0 for no error.
     */
    int redactPage(String inFileName, String outFileName, Rectangle2D.Double[] rects, int pageNum, int options);

    /**
     Applies redaction rectangles to a page of PDF data and returns the redacted PDF.
     @param inData The original data that will be redacted.
     @param rects The array of rectangles on which the redaction is applied.
     @param pageNum The page to redact.
     @param options The redaction options.
     @return The PDF bytes of Redacted Output. null if error.
     */
    byte[] redactPage(DataInputStream inData, Rectangle2D.Double[] rects, int pageNum, int options);

}
