/*
 * Wraps an Aspose.Words Document to load word-processing input, count its pages and save it,
 * reporting outcomes as ints: 0 or a positive format code on success, -2 for a missing document or
 * data, -3 for a corrupt file, -4 for a null output, -7 for an unsupported format and -38 for
 * other failures. readInput or loadFromBytes must succeed first, since they set the document that
 * getPageCount and writeOutput read. Format codes pass through toSaveFormat on the way out and
 * fromSaveFormat on the way back.
 */
package Snow;

import com.aspose.words.Document;
import com.aspose.words.FileCorruptedException;
import com.aspose.words.License;
import com.aspose.words.UnsupportedFileFormatException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;

final class docxHelper extends BaseConverter
{
  private Document document;

  /**
   * Returns 0 once Aspose accepts the license stream and -38 on any exception; nothing is stored
   * on this instance.
   */
  protected int applyLicense(InputStream input)
  {
    try
    {
      License license = new License();
      license.setLicense(input);
      return 0;
    }
    catch (Exception exception)
    {
      return -38;
    }
  }

  @Override
  protected int readInput(InputStream input)
  {
    try
    {
      Document document = new Document(input);
      // Tracked revisions are accepted before storing, so later saves and page counts see the
      // revised text.
      document.acceptAllRevisions();
      this.document = document;
    }
    catch (UnsupportedFileFormatException e)
    {
      // Unsupported input gives -7 and a corrupt file -3; both catches precede catch Exception, as
      // Java requires for subclass exceptions.
      return -7;
    }
    catch (FileCorruptedException e)
    {
      return -3;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return -38;
    }
    return 0;
  }

  protected int getPageCount()
  {
    if (this.document == null)
    {
      return -2;
    }
    try
    {
      return this.document.getPageCount();
    }
    catch (Exception exception)
    {
      return -38;
    }
  }

  @Override
  protected int writeOutput(OutputStream output, int format)
  {
    int saveFormat = toSaveFormat(format);
    if (saveFormat == 0)
    {
      return -7;
    }
    int result = saveDocument(output, saveFormat);
    if (result < 0)
    {
      return result;
    }
    int outputFormat = fromSaveFormat(result);
    if (outputFormat > 0)
    {
      return outputFormat;
    }
    return 0;
  }

  protected int loadFromBytes(byte[] data)
  {
    if (data == null)
    {
      return -2;
    }
    // Kept so the previous document is put back when the read fails.
    Document document = this.document;
    try
    {
      int inputResult = readInput(new ByteArrayInputStream(data));
      if (inputResult < 0)
      {
        this.document = document;
        return inputResult;
      }
      // Reports the detected load format as a caller code, e.g. 10 gives 86; an unmapped format
      // gives -7 although the new document stays loaded.
      return fromSaveFormat(this.document.getOriginalLoadFormat());
    }
    catch (Exception exception)
    {
      return -38;
    }
  }

  private int saveDocument(OutputStream output, int format)
  {
    if (output == null)
    {
      return -4;
    }
    // Checks run in the order output, format, document: a null output with format 70 returns -4,
    // not -7.
    if (format != 10 && format != 40)
    {
      return -7;
    }
    if (this.document == null)
    {
      return -2;
    }
    if (format == 40)
    {
      // For format 40 the page count is fetched first; a -2 or -38 there returns before anything
      // is written.
      int pages = getPageCount();
      if (pages < 0)
      {
        return pages;
      }
      try
      {
        this.document.save(output, format);
        return format;
      }
      catch (Exception e)
      {
        return -38;
      }
    }
    try
    {
      this.document.save(output, format);
      return 0;
    }
    catch (Exception e)
    {
      return -38;
    }
  }

  // Maps the caller's format code to the save format passed to Document.save
  private int toSaveFormat(int format)
  {
    // Several caller codes share a save format: 79, 88, 92 and 59 give 40; 86 and any unlisted
    // code, say 12, give 10.
    switch (format)
    {
      case 38:
        return 70;
      case 79:
      case 88:
      case 92:
      case 59:
        return 40;
      case 87:
        return 30;
      case 93:
        return 20;
      case 96:
        return 60;
      case 86:
      default:
        return 10;
    }
  }

  // Maps a save or load format back to the caller's format code; -7 if unsupported
  private int fromSaveFormat(int format)
  {
    // Codes 10, 20, 30 and 60 round-trip with toSaveFormat: 30 gives 87 and toSaveFormat(87) gives
    // 30; other values give -7.
    switch (format)
    {
      case 10:
        return 86;
      case 20:
        return 93;
      case 30:
        return 87;
      case 50:
        return 82;
      case 60:
        return 96;
      default:
        return -7;
    }
  }
}
