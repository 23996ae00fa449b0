package Snow;

import java.io.Serializable;

/**
 * A PDF rectangle (MediaBox, CropBox): lower-left x1,y1 and upper-right x2,y2 in points.
 */
class PdfRectInfo implements Serializable {
  double x1;
  
  double y1;
  
  double x2;
  
  double y2;
}
