package Snow;

import java.io.Serializable;

class ShapeSegment implements Serializable {
  int kind;
  
  /**
   * The payload must itself be Serializable so that a segment can be serialized whole.
   */
  Serializable payload;
  
  double x1;
  
  double y1;
  
  double x2;
  
  double y2;
  
  double x3;
  
  double y3;
  
  int flagA;
  
  int flagB;
  
  int flagC;
}
