/* Stand-in for the outside word-processing renderer's error for a document format it does not read. */
package com.aspose.words;

public class UnsupportedFileFormatException extends Exception
{
  public UnsupportedFileFormatException(String message)
  {
    super(message);
  }
}
