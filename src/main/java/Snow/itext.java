/*
 * Uses iText's PdfReader, PdfCopy and PdfCopyFields to count, extract, delete and append PDF pages
 * in memory. The ByteStream entry points read the stream into a byte array and pass it to
 * byte-array versions. Those versions write a new PDF into a ByteArrayOutputStream and return its
 * bytes. Page numbers passed in are zero-based and converted to iText's one-based numbering.
 * Failures print a stack trace and give null, or -38 where an int is returned.
 */
package Snow;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfCopyFields;
import com.lowagie.text.pdf.PdfReader;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Helper class for manipulating PDF files
 */
public class itext implements PageCounter, PageManipulator
{


    public int count_pages(DataInputStream dis)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PdfReader reader;
        // Stays -38 when the reader throws an IOException, so callers get that code instead of a
        // page count.
        int pages = -38;
        try
        {
            reader = new PdfReader(dis);
            pages = reader.getNumberOfPages();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return pages;
    }

    /**
     * Reads stream.length bytes from the stream's current position without seeking first. It
     * returns null when the read reports nothing.
     */
    public byte[] extractPage(ByteStream stream, int page, int[] data)
    {
        byte[] buffer = new byte[stream.length];
        if (stream.readBytesSafe(buffer, 0, stream.length) > 0)
        {
            return extractPage(buffer, page);
        }
        else
        {
            return null;
        }

    }

    /**
     * Returns -38 if merging fails; otherwise it returns whatever writeBytes reports for the
     * merged PDF.
     */
    public int appendPage(ByteStream stream, byte[] first, byte[] second)
    {

        byte[] result = appendPage(first, second);
        if (result == null)
        {
            return -38;
        }
        return stream.writeBytes(result, 0, result.length);

    }

    /**
     * PdfCopyFields writes the first document's pages and then the second's. When first is null,
     * only the second document is copied, so the first call can start the output.
     */
    public byte[] appendPage(byte[] first, byte[] second)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try
        {
            if (first != null)
            {
                PdfReader firstDoc = new PdfReader(first);
                PdfReader secondDoc = new PdfReader(second);

                PdfCopyFields cpy = new PdfCopyFields(baos);
                cpy.addDocument(firstDoc);
                cpy.addDocument(secondDoc);
                cpy.close();
            }
            else
            {
                PdfReader secondDoc = new PdfReader(second);
                PdfCopyFields cpy = new PdfCopyFields(baos);
                cpy.addDocument(secondDoc);
                cpy.close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        catch (DocumentException e)
        {
            e.printStackTrace();
            return null;
        }

        return baos.toByteArray();
    }


    /**
     * page is zero-based, so 0 becomes iText page 1. The new document takes that page's size with
     * rotation applied.
     */
    private static byte[] extractPage(byte[] bytes, int page)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PdfReader reader;
        try
        {
            reader = new PdfReader(bytes);
            page++;
            Document doc = new Document(reader.getPageSizeWithRotation(page));
            PdfCopy copy = new PdfCopy(doc, baos);
            doc.open();
            copy.addPage(copy.getImportedPage(reader, page));
            doc.close();
        }
        catch (DocumentException e)
        {
            e.printStackTrace();
            return null;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        return baos.toByteArray();
    }

    /**
     * Copies every page except the given zero-based one, so page 2 drops iText page 3. An
     * out-of-range page keeps all pages. The document is opened with the size of page 1.
     */
    private static byte[] deletePage(byte[] bytes, int page)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PdfReader reader;
        try
        {
            reader = new PdfReader(bytes);
            page++;
            Document doc = new Document(reader.getPageSizeWithRotation(1));
            PdfCopy copy = new PdfCopy(doc, baos);
            doc.open();
            for (int i = 1; i <= reader.getNumberOfPages(); i++)
            {
                if (i != page)
                {
                    copy.addPage(copy.getImportedPage(reader, i));
                }
            }
            doc.close();
        }
        catch (DocumentException e)
        {
            e.printStackTrace();
            return null;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        return baos.toByteArray();
    }

    /**
     * Same read-then-delegate pattern as extractPage(ByteStream, ...), with null when nothing is
     * read.
     */
    public byte[] deletePage(ByteStream stream, int page)
    {
        byte[] buffer = new byte[stream.length];
        if (stream.readBytesSafe(buffer, 0, stream.length) > 0)
        {
            return deletePage(buffer, page);
        }
        else
        {
            return null;
        }
    }
}
