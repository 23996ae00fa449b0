package Snow;

import java.io.Serializable;

/**
 * An xref entry: an object number and the file offset of that object.
 */
class LinkedIndex implements Serializable {
  int objectNumber;
  
  int offset;
  
  /**
   * With default serialization, writing one node also writes every node reachable through next.
   */
  LinkedIndex next;
  
  /**
   * Drops the rest of the list and returns null, for "entry = entry.release()".
   */
  LinkedIndex release() {
    next = null;
    return null;
  }
}
