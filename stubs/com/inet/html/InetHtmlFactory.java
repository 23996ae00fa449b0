/*
 * Stand-in for the outside HTML kit's view factory: the JDK's HTML views. It reports no page
 * breaks to the painter factory it is given, so the caller breaks pages at the page height.
 */
package com.inet.html;

import javax.swing.text.html.HTMLEditorKit;

public class InetHtmlFactory extends HTMLEditorKit.HTMLFactory
{
  public InetHtmlFactory(Object painterFactory, DefaultFontFactory fonts)
  {
  }

  /** The JDK's fonts serve the views as they are. */
  public static class DefaultFontFactory
  {
  }
}
