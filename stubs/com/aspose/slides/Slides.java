/* Stand-in for the outside presentation renderer's slide collection: the slides of one presentation in order. */
package com.aspose.slides;

import java.util.List;

public class Slides
{
  final List<Slide> slides;

  Slides(List<Slide> slides)
  {
    this.slides = slides;
  }

  public int getCount()
  {
    return slides.size();
  }

  public int getLastSlidePosition()
  {
    return slides.size();
  }

  public Slide get_Item(int index)
  {
    return slides.get(index);
  }
}
