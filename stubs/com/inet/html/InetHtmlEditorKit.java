/*
 * Stand-in for the outside HTML editor kit, which no package registry serves. It hands layout and
 * painting on to the JDK's own HTML kit; its documents are InetHtmlDocuments.
 */
package com.inet.html;

import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public class InetHtmlEditorKit extends HTMLEditorKit
{
  @Override
  public Document createDefaultDocument()
  {
    StyleSheet styles = new StyleSheet();
    styles.addStyleSheet(getStyleSheet());
    InetHtmlDocument document = new InetHtmlDocument(styles);
    document.setParser(getParser());
    return document;
  }
}
