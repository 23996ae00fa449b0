package Snow;

/**
Parse a file for its type.
*/
public interface FormatDetectorInterface {
  
  /**
   * Implementations read inputStream to decide its type and return it as an int.
   */
  int detectFormat(ByteStream inputStream);
}
