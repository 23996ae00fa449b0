/* Stand-in for the outside word-processing renderer's error for a damaged document. */
package com.aspose.words;

public class FileCorruptedException extends Exception
{
  public FileCorruptedException(String message)
  {
    super(message);
  }
}
