/* Stand-in for the outside presentation renderer's newer slide: a slide with a number and a scaled thumbnail. */
package com.aspose.slides;

import java.awt.Dimension;
import java.awt.image.RenderedImage;
import java.util.List;

public class SlideEx extends Slide
{
  SlideEx(Presentation owner, int position, List<String> lines)
  {
    super(owner, position, lines);
  }

  public int getSlideNumber()
  {
    return position;
  }

  public RenderedImage getThumbnail(float scaleX, float scaleY)
  {
    return getThumbnail(new Dimension(Math.round(owner.slideSize.width * scaleX), Math.round(owner.slideSize.height * scaleY)));
  }
}
