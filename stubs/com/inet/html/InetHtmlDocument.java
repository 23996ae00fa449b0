/*
 * Stand-in for the outside HTML kit's document: the JDK's HTML document with named document
 * properties.
 */
package com.inet.html;

import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

public class InetHtmlDocument extends HTMLDocument
{
  /** The CSS media type the document is laid out for. */
  public static final String PROPERTY_MEDIA = "media";

  public InetHtmlDocument(StyleSheet styles)
  {
    super(styles);
  }

  public void setDocumentProperty(String key, Object value)
  {
    putProperty(key, value);
  }
}
