/*
 * Plain record of five ints, eight signed byte fields and a payload array.
 */
package Snow;

class Header {
  int version;
  
  int size;
  
  int count;
  
  int offset;
  
  int flags;
  
  byte typeA;
  
  byte typeB;
  
  byte typeC;
  
  byte typeD;
  
  byte typeE;
  
  byte typeF;
  
  byte typeG;
  
  byte typeH;
  
  byte[] payload;
}
