package Snow;

import java.io.Serializable;

/**
 * One graphic object of a parsed content stream: the operator code op, up to six numeric
 * operands n1..n6 (a matrix or colour is stored with a,b,c,d in n3..n6 and e,f in n1,n2) and an
 * operand object (string bytes, image, font info).
 */
class ShapeSegment implements Serializable {
  int op;
  
  /**
   * The payload must itself be Serializable so that a segment can be serialized whole.
   */
  Serializable obj;
  
  double n1;
  
  double n2;
  
  double n3;
  
  double n4;
  
  double n5;
  
  double n6;
  
  int flagA;
  
  int flagB;
  
  int flagC;
  
  int objectNumber;
  
  int textStart;
  
  int textLength;
}
