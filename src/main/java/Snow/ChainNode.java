package Snow;

import java.io.Serializable;

class ChainNode implements Serializable {
  int offset;
  
  int length;
  
  byte[] data;
  
  byte[] keys;
  
  int count;
  
  /**
   * Singly linked through next, and a new node's next starts as null.
   */
  ChainNode next;
  
  int first;
  
  int last;
  
  int objectNumber;
  
  /**
   * A stream's dictionary bytes and their length, and its decoded content.
   */
  byte[] header;
  
  int headerLength;
  
  byte[] content;
}
