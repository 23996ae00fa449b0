package Snow;

/**
 A Format object encapsulates knowledge about a particular file format.
*/

public class Format {

	/**
	 * Values come only from the constructor; there are no setters.
	 */
	private String formatName;
	private String extension;
	private int formatCode;
	private boolean multipage;
	private int[] resolutions;
	private int[] bitDepths;
	private boolean tiff;
	private boolean vector;
	private String displayName;   // string to be used for identifying option
	

	/**
	 * Constructs a new format object.
	 @param formatName unique identifier for format
	 @param formatCode unique identifier for format
	 @param resolutions array listing the resolutions (in dpi) at which the format can be saved
	 @param multipage set to true if the file format allows multiple pages in one file
	 @param bitDepths array listing the bit per pixel depths at which the format can be saved
	 @param extension default extension for files saved in the format
	 @param vector set to true if the file format is a vector format
	 @param TIFF set to true if the file format is compatible with TIFF
	 @param displayName user-friendly name of the format
	 **/
	public Format(String formatName, int formatCode, int[] resolutions, boolean multipage, 
				  int[] bitDepths, String extension, boolean vector, boolean TIFF, String displayName) {
	  this.formatName = formatName;
	  this.formatCode = formatCode;
	  // Arrays are stored as passed, not copied, so later changes by the caller show here.
	  this.resolutions = resolutions;
	  this.multipage = multipage;
	  this.bitDepths = bitDepths;
	  this.extension = extension;
	  this.vector = vector;
	  this.tiff = TIFF;
	  this.displayName = displayName;
	}

	  
 /** Returns the name of the format
  @return name of format
  */
  public String getFormatName() {
    return formatName;
  }
  
/** returns the displayName of the format.  This is a user-friendly name.
  @return display name of format
  */
  public String getDisplayName() {
    return displayName;
  }
  /** * Returns the default extension of the format
   @return extension of format
   */
  public String getExtension() {
    return extension;
  }

	/**
	 * Lets you find out if a format can save a particular bit depth
	 @param bitDepth bitdepth, or -1 for any
	 @return true if save enabled, otherwise false
	 */
	public boolean canSaveBitDepth(int bitDepth) {
	  
		// Without a bit depth list even -1 yields false.
		if (bitDepths == null) return false; //No bit depth info exists
	  
		// -1 accepts any depth as long as a list exists.
		if (bitDepth == -1) {

			return true;
		}

		for (int i = 0; i < bitDepths.length; i++) {
			if (bitDepth == bitDepths[i]) {

				return true;
			}

		}
		return false;
	}



	/**
	 * Lets you find out if a format can save more than one page or not
	 @return true if multipage, otherwise false
	 */
	public boolean isMultipage() {
	  return multipage;
	}


	/**
	 * Returns a unique format id
	 @return format code
	 */
	public int getFormatCode() {
	  return formatCode;
	}
	/**
	 * Discover if a format is a vector format
	 @return true if vector format, otherwise false
	 */
	public boolean isVectorFormat() {
	  return vector;
	}

	/**
	 * Discover if a format can be read by TIFF readers.
	 @return true if TIFF compatible, otherwise false
	 */
	public boolean isTiff() {
	  return tiff;
	}

	/**
	 * Returns the format's name and whether or not it is compatible with TIFF.
	 @return String description of the object
	 */
	@Override
	public String toString() {
	  // Gives, for example, "Format: fmt (3) Tiff: false".
	  return "Format: " + formatName + " (" + formatCode + ") Tiff: " + tiff;
	}
  }
