/*
 * Stand-in for the outside presentation renderer's newer Presentation API, which no package
 * registry serves: the same reading and writing as the Presentation stand-in, with the newer
 * slide collection.
 */
package com.aspose.slides;

import java.io.InputStream;

public class PresentationEx extends Presentation
{
  public PresentationEx(InputStream input) throws Exception
  {
    super(input);
  }

  @Override
  public SlidesEx getSlides()
  {
    return new SlidesEx(slides);
  }
}
