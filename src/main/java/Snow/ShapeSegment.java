package Snow;

import java.io.Serializable;

/**
 * One graphic object of a parsed content stream: the operator code opType, up to six numeric
 * operands n1, n2, red, green, blue, n6 (a colour is red, green, blue; a matrix a,b,c,d,e,f is
 * stored as red, green, blue, n6, n1, n2) and an operand object (string bytes, image, font info).
 */
class ShapeSegment implements Serializable {
  int opType;
  
  /**
   * The payload must itself be Serializable so that a segment can be serialized whole.
   */
  Serializable obj;
  
  double n1;
  
  double n2;
  
  double red;
  
  double green;
  
  double blue;
  
  double n6;
  
  int flagA;
  
  int flagB;
  
  int flagC;
  
  int objectNumber;
  
  int textStart;
  
  int textLength;
}
