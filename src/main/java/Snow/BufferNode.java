/*
 * Serializable singly linked byte-slice node; its transient context is not serialized.
 */
package Snow;

import java.io.Serializable;

class BufferNode implements Serializable {
  BufferNode next;
  
  byte[] data;
  
  int offset;
  
  int length;
  
  transient DrawContext context;
}
