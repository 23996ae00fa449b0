/* Stand-in for the outside presentation renderer's newer slide collection. */
package com.aspose.slides;

import java.util.List;

public class SlidesEx extends Slides
{
  SlidesEx(List<Slide> slides)
  {
    super(slides);
  }

  @Override
  public SlideEx get_Item(int index)
  {
    return (SlideEx) slides.get(index);
  }
}
