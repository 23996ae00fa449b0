package Snow;

import java.io.Serializable;

class ObjectState implements Serializable, Cloneable {
  byte[] keyData;
  
  byte[] valueData;
  
  double numericValue;
  
  PdfObject parentObject;
  
  PdfObject sourceObject;
  
  int refIndex;
  
  PdfObject resourceObject;
  
  PdfObject contentObject;
  
  PdfObject annotObject;
  
  int countJ;
  
  byte[] rawBytes;
  
  int counterL;
  
  int counterM;
  
  int counterN;
  
  String[] names;
  
  int[] indexes;
  
  int flagQ;
  
  int flagR;
  
  int flagS;
  
  int flagT;
  
  String labelU;
  
  String labelV;
  
  String labelW;
  
  RowTable rowsX;
  
  RowTable rowsY;
  
  RowTable rowsZ;
  
  ShapeSegment[][] segmentGrid;
  
  int gridSize;
  
  double scaleC;
  
  double scaleD;
  
  boolean enabledE;
  
  boolean enabledF;
  
  int countG;
  
  String[] namesH;
  
  int indexI;
  
  int indexJ;
  
  boolean flagK;
  
  /**
   * Shallow copy: the arrays, PdfObject references and RowTables are shared with the original, so
   * changing their contents affects both.
   */
  @Override
  public Object clone() {
    Object object = null;
    try {
      object = super.clone();
    } catch (CloneNotSupportedException cloneNotSupportedException) {}
    return object;
  }
}
