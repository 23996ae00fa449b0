package Snow;

/**
 * Refers to a slice of buffer by offset and length, kept together with its source stream.
 */
class StreamEntry {
  ByteStream source;
  
  byte[] buffer;
  
  int offset;
  
  int length;
}
