package Snow;

/**
 * Refers to a slice of buffer by position and limit, kept together with its source stream.
 */
class StreamEntry {
  ByteStream stream;
  
  byte[] buffer;
  
  int position;
  
  int limit;
}
