/*
 * Stand-in for the outside presentation renderer's Presentation, which no package registry serves.
 * It reads the slide size (ppt/presentation.xml) and the paragraph text of each slide
 * (ppt/slides/slideN.xml) of a .pptx package; slides render as that text on a white page, and save
 * writes them as a PDF through iText. A legacy binary presentation or a save mode it cannot write
 * plainly is refused with an exception, which the caller reports as an error.
 */
package com.aspose.slides;

import java.awt.Dimension;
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

import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

public class Presentation
{
  /** Save mode 1 writes PDF. */
  private static final int PDF = 1;
  private static final int EMU_PER_POINT = 12700;

  final Dimension slideSize = new Dimension(720, 540);
  final List<Slide> slides = new ArrayList<Slide>();

  public Presentation(InputStream input) throws Exception
  {
    TreeMap<Integer, byte[]> slideParts = new TreeMap<Integer, byte[]>();
    ZipInputStream zip = new ZipInputStream(input);
    for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry())
    {
      String name = entry.getName();
      boolean slide = name.matches("ppt/slides/slide\\d+\\.xml");
      if (!slide && !name.equals("ppt/presentation.xml"))
        continue;
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      for (int n; (n = zip.read(buffer)) > 0; )
        bytes.write(buffer, 0, n);
      if (slide)
      {
        slideParts.put(Integer.valueOf(name.replaceAll("\\D", "")), bytes.toByteArray());
        continue;
      }
      NodeList size = parse(bytes.toByteArray()).getElementsByTagName("p:sldSz");
      if (size.getLength() > 0)
      {
        Element e = (Element) size.item(0);
        slideSize.width = Integer.parseInt(e.getAttribute("cx")) / EMU_PER_POINT;
        slideSize.height = Integer.parseInt(e.getAttribute("cy")) / EMU_PER_POINT;
      }
    }
    if (slideParts.isEmpty())
      throw new Exception("not a presentation package");
    for (byte[] part : slideParts.values())
    {
      List<String> lines = new ArrayList<String>();
      NodeList paragraphs = parse(part).getElementsByTagName("a:p");
      for (int i = 0; i < paragraphs.getLength(); i++)
      {
        StringBuilder text = new StringBuilder();
        NodeList runs = ((Element) paragraphs.item(i)).getElementsByTagName("a:t");
        for (int j = 0; j < runs.getLength(); j++)
          text.append(runs.item(j).getTextContent());
        lines.add(text.toString());
      }
      slides.add(new SlideEx(this, slides.size() + 1, lines));
    }
  }

  private static org.w3c.dom.Document parse(byte[] xml) throws Exception
  {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new java.io.ByteArrayInputStream(xml));
  }

  public Slides getSlides()
  {
    return new SlidesEx(slides);
  }

  /** The slide size in points. */
  public Dimension getSlideSize()
  {
    return new Dimension(slideSize);
  }

  public void save(OutputStream output, int mode) throws Exception
  {
    if (mode != PDF)
      throw new IllegalArgumentException("save mode " + mode + " is not written by this stand-in");
    com.lowagie.text.Document pdf = new com.lowagie.text.Document(new Rectangle(slideSize.width, slideSize.height));
    PdfWriter.getInstance(pdf, output);
    pdf.open();
    for (Slide slide : slides)
    {
      pdf.newPage();
      // A blank first line keeps a slide without text on a page of its own.
      pdf.add(new Paragraph(" "));
      for (String line : slide.lines)
        pdf.add(new Paragraph(line));
    }
    pdf.close();
  }
}
