/*
 * Pairs a byte array with an int offset; no methods or checks.
 */
package Snow;

class ByteBlock2 {
  int offset;
  
  byte[] data;
}
