/*
 * Stand-in for the outside spreadsheet renderer's Workbook, which no package registry serves. It
 * reads the cell values of an .xlsx package (shared strings, inline strings and values of each
 * worksheet) and writes them, a row a line, as a PDF through iText; a save format it cannot write
 * plainly is refused with an exception, which the caller reports as an error.
 */
package com.aspose.cells;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

public class Workbook
{
  /** File format codes: 6 .xlsx, 13 PDF. */
  private static final int XLSX = 6;
  private static final int PDF = 13;

  private final List<String> rows = new ArrayList<String>();

  public Workbook(InputStream input) throws Exception
  {
    byte[] sharedStrings = null;
    TreeMap<Integer, byte[]> sheets = new TreeMap<Integer, byte[]>();
    ZipInputStream zip = new ZipInputStream(input);
    for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry())
    {
      String name = entry.getName();
      boolean sheet = name.matches("xl/worksheets/sheet\\d+\\.xml");
      if (!sheet && !name.equals("xl/sharedStrings.xml"))
        continue;
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      for (int n; (n = zip.read(buffer)) > 0; )
        bytes.write(buffer, 0, n);
      if (sheet)
        sheets.put(Integer.valueOf(name.replaceAll("\\D", "")), bytes.toByteArray());
      else
        sharedStrings = bytes.toByteArray();
    }
    if (sheets.isEmpty())
      throw new Exception("not a spreadsheet package");

    List<String> strings = new ArrayList<String>();
    if (sharedStrings != null)
    {
      NodeList items = parse(sharedStrings).getElementsByTagName("si");
      for (int i = 0; i < items.getLength(); i++)
        strings.add(items.item(i).getTextContent());
    }
    for (byte[] sheet : sheets.values())
    {
      NodeList rowList = parse(sheet).getElementsByTagName("row");
      for (int r = 0; r < rowList.getLength(); r++)
      {
        StringBuilder line = new StringBuilder();
        NodeList cells = ((Element) rowList.item(r)).getElementsByTagName("c");
        for (int c = 0; c < cells.getLength(); c++)
        {
          Element cell = (Element) cells.item(c);
          String value = cell.getTextContent();
          if ("s".equals(cell.getAttribute("t")))
            value = strings.get(Integer.parseInt(value.trim()));
          if (c > 0)
            line.append("  ");
          line.append(value);
        }
        rows.add(line.toString());
      }
    }
  }

  private static org.w3c.dom.Document parse(byte[] xml) throws Exception
  {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new java.io.ByteArrayInputStream(xml));
  }

  /** The stand-in has no save options to set. */
  public void getSaveOptions()
  {
  }

  public int getFileFormat()
  {
    return XLSX;
  }

  public void save(OutputStream output, int format) throws Exception
  {
    if (format != PDF)
      throw new IllegalArgumentException("save format " + format + " is not written by this stand-in");
    com.lowagie.text.Document pdf = new com.lowagie.text.Document(PageSize.LETTER.rotate());
    PdfWriter.getInstance(pdf, output);
    pdf.open();
    if (rows.isEmpty())
      pdf.add(new Paragraph(" "));
    for (String row : rows)
      pdf.add(new Paragraph(row));
    pdf.close();
  }
}
