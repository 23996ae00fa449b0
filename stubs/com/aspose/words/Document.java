/*
 * Stand-in for the outside word-processing renderer's Document, which no package registry serves.
 * It reads the paragraph text of a .docx (word/document.xml) or .odt (content.xml) package and
 * writes it as a PDF through iText; a save format it cannot write plainly is refused with an
 * exception, which the caller reports as an error.
 */
package com.aspose.words;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

public class Document
{
  /** Load and save format codes: 20 .docx, 40 PDF, 60 .odt. */
  private static final int DOCX = 20;
  private static final int PDF = 40;
  private static final int ODT = 60;

  private final List<String> paragraphs = new ArrayList<String>();
  private final int loadFormat;

  public Document(InputStream input) throws Exception
  {
    Map<String, byte[]> parts = new HashMap<String, byte[]>();
    try
    {
      ZipInputStream zip = new ZipInputStream(input);
      for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry())
      {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = zip.read(buffer)) > 0; )
          bytes.write(buffer, 0, n);
        parts.put(entry.getName(), bytes.toByteArray());
      }
    }
    catch (java.io.IOException e)
    {
      throw new FileCorruptedException("the package cannot be read: " + e.getMessage());
    }
    if (parts.containsKey("word/document.xml"))
    {
      loadFormat = DOCX;
      readParagraphs(parts.get("word/document.xml"), "w:p", "w:t");
    }
    else if (parts.containsKey("content.xml") && parts.containsKey("mimetype")
        && new String(parts.get("mimetype"), "US-ASCII").startsWith("application/vnd.oasis.opendocument.text"))
    {
      loadFormat = ODT;
      readParagraphs(parts.get("content.xml"), "text:p", null);
    }
    else if (parts.isEmpty())
      throw new FileCorruptedException("not a document package");
    else
      throw new UnsupportedFileFormatException("not a word-processing document");
  }

  /** Collects the text of each paragraph element; textTag names the run text inside it, or null for all of it. */
  private void readParagraphs(byte[] xml, String paragraphTag, String textTag) throws Exception
  {
    org.w3c.dom.Document dom = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new java.io.ByteArrayInputStream(xml));
    NodeList list = dom.getElementsByTagName(paragraphTag);
    for (int i = 0; i < list.getLength(); i++)
    {
      Element paragraph = (Element) list.item(i);
      if (textTag == null)
      {
        paragraphs.add(paragraph.getTextContent());
        continue;
      }
      StringBuilder text = new StringBuilder();
      NodeList runs = paragraph.getElementsByTagName(textTag);
      for (int j = 0; j < runs.getLength(); j++)
        text.append(runs.item(j).getTextContent());
      paragraphs.add(text.toString());
    }
  }

  /** Deleted text is kept in w:delText, which is never read, so the text held is already accepted. */
  public void acceptAllRevisions()
  {
  }

  public int getPageCount() throws Exception
  {
    ByteArrayOutputStream pdf = new ByteArrayOutputStream();
    save(pdf, PDF);
    return new PdfReader(pdf.toByteArray()).getNumberOfPages();
  }

  public int getOriginalLoadFormat()
  {
    return loadFormat;
  }

  public void save(OutputStream output, int format) throws Exception
  {
    if (format != PDF)
      throw new IllegalArgumentException("save format " + format + " is not written by this stand-in");
    com.lowagie.text.Document pdf = new com.lowagie.text.Document(PageSize.LETTER);
    PdfWriter.getInstance(pdf, output);
    pdf.open();
    if (paragraphs.isEmpty())
      pdf.add(new Paragraph(" "));
    for (String text : paragraphs)
      pdf.add(new Paragraph(text));
    pdf.close();
  }
}
