package Snow;

import java.io.Serializable;

class LinkedIndex implements Serializable {
  int index;
  
  int count;
  
  /**
   * With default serialization, writing one node also writes every node reachable through next.
   */
  LinkedIndex next;
}
