package Snow;

import java.io.Serializable;

/**
 * Serializable, so the payload bytes are written out together with the coordinates.
 */
class ShapeData implements Serializable {
  double x;
  
  double y;
  
  byte[] payload;
}
