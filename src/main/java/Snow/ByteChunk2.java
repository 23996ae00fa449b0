/*
 * Serializable holder of a byte array with offset, length and entry count.
 */
package Snow;

import java.io.Serializable;

class ByteChunk2 implements Serializable {
  int offset;
  
  int length;
  
  byte[] data;
  
  int entryCount;
}
