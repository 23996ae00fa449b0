package Snow;

/** abstract class FormatFilter is the parent class for classes
	  that implement all the processes associated with a format.
*/

public abstract class FormatFilter {

  /** loads a page into an image
  */
  public abstract int decompressImage(int page, Snowbnd image, ByteStream ds, String password);

  /** get the number of pages in a file
  @param src source input stream
  @param pageHandles image object
  @param password document password
  @return number of pages<br> or negative for failure
  */
  public abstract int getPages(ByteStream src, Snowbnd pageHandles, String password);

/** extract text from a file
  @param pageHandles image object
  @param src source input stream
  @param page  page number
  @return extracted text<br> or null for failure 
  */
  public abstract byte[] extractText(Snowbnd pageHandles, ByteStream src, int page, int [] offset, int[] length, int flags);
}
