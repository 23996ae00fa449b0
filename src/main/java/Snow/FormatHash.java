/*
 * Keeps one process-wide catalogue of file formats. Each entry is a Format built from a name, a
 * numeric code, read and write bit depths, vector, multi-page and multi-strip flags, a default
 * extension and a display description. The first getInstance call runs the private constructor,
 * which fills two Hashtables with the same Format objects, one keyed by name and one by boxed
 * code. Nothing outside registration adds to or removes from the tables. Query methods answer by
 * code or by name: fetching a Format, its name, code, extension or flags, listing save-capable
 * names for a bit depth, and collecting distinct extensions. Four support flags start true and are
 * read and set apart from the tables.
 */
package Snow;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  The FormatHash Class
 *  <br>
 *  Singleton registry of the known file formats, looked up by format name or by format code.
 */
public class FormatHash
{
	/**
	 * Maps format name strings to Format objects; filled only by addFormat and read by the name
	 * lookups and by the enumerations in getAvailibleSaveFormats and getKnownExtensions.
	 */
	private Hashtable formatsByName = null;
	/**
	 * Maps Integer format codes to the same Format objects held in formatsByName, so both tables
	 * hold one entry per registered format.
	 */
	private Hashtable formatsByCode = null;
	/**
	 * Created lazily by getInstance; null until the first call.
	 */
	private static FormatHash instance;
	
	/**
	 * Support flags default to true and change only through their setters; since there is a single
	 * instance, a change is seen by every caller of getInstance.
	 */
	private boolean docSupported = true;
	private boolean pdfSupported = true;
	private boolean excelSupported = true;
	private boolean modcaSupported = true;
	
	/**
	 * Obtain the singleton instance
	 * 
	 * @return the instance of this class
	 */
	public static FormatHash getInstance()
	{
		// The first call builds the instance and registers every format; later calls return that
		// same object.
		if (instance == null)
		{
			instance = new FormatHash();
		}
		return instance;
	}

	/**
	 * Private constructor
	 */
	private FormatHash()
	{
		// The tables are filled before the constructor returns, so getInstance never hands out an
		// instance with empty tables.
		registerFormats();
	}

	/**
	 * Add one file format to the hashtables
	 * 
	 * @param formatName the name of the file format
	 * @param formatCode the code represented by the format
	 * @param readBitDepths the supported format read bit depths
	 * @param isVectorFormat is this a vector format
	 * @param writeBitDepths the supported format write bit depths
	 * @param extension the default file extension for the format
	 * @param isMultiPage is this format a multi-page format
	 * @param isMultiStrip is this format a multi-strip format
	 * @param description the display name of the format
	 */
	private void addFormat(String formatName, int formatCode, int[] readBitDepths,
			boolean isVectorFormat, int[] writeBitDepths, String extension, boolean isMultiPage
			,boolean isMultiStrip,String description
			)
	{
		// One Format is built and stored under both keys. A repeated name or code would replace
		// the earlier entry in that table only and leave the two tables out of step; the names and
		// codes registered below are all distinct.
		Format format = new Format( formatName
				, formatCode, readBitDepths, isVectorFormat, writeBitDepths, extension, isMultiPage, isMultiStrip
				, description
				);
		formatsByName.put(format.getFormatName(), format);
		// The code is boxed because Hashtable keys must be objects; lookups box the same way, and
		// Integer keys match by value.
		formatsByCode.put(new Integer(format.getFormatCode()), format);
	}

	/**
	 * Adds member formats to the Hashtable
	 */
	private void registerFormats()
	{
		// Both tables are created before any addFormat call, because addFormat puts into them
		// directly.
		formatsByName = new Hashtable();
		formatsByCode = new Hashtable();
        
        // Each entry reads: name, code, read bit depths, vector flag, write bit depths (null where
        // none are listed), default extension (null for many read-only entries), multi-page flag,
        // multi-strip flag, description. For example, AFP is code 74, reads and writes 1-bit, is
        // vector and multi-page, and saves as "afp".
        addFormat(  "AFP",                              74,
        			new int[] { 1 },
        			true,
        			new int[] { 1 },
        			"afp",true,false,"AFP"
        			);
        addFormat(  "ASCII",                            38,
					new int[] { 1 },
					true,
					null,
					null,true,false,"ASCII"
					);
        addFormat(  "BMP_COMPRESSED",                   12,
					new int[] { 4, 8 },
					false,
					null,
					null,false,false,"BMP"
					);
        addFormat(  "BMP_UNCOMPRESSED",                 1,
					new int[] { 1, 4, 8, 16, 24 },
					false,
					new int[] { 1, 4, 8, 24 },
					"bmp",false,false,"BMP"
                    );
        addFormat(  "CALS",                             18,
		            new int[] { 1 },
		            false,
					new int[] { 1 },
		            "cal",false,false,"CALS"
					);
        addFormat(  "CCITT_G3",                         33,
		            new int[] { 1 },
		            false,
					null,
					null,false,false,"CCITT G3"
					);
        addFormat(  "CCITT_G3_FO",                      53,
					new int[] { 1 },
					false,
					null,
					null,false,false,"CCITT G3 FO"
					);
        addFormat(  "CCITT_G4",                         34,
					new int[] { 1 },
					false,
					null,
					null,false,false,"CCITT G4"
					);
        addFormat(  "CCITT_G4_FO",                      52,
					new int[] { 1 },
					false,
					null,
					null,false,false,"CCITT G4 FO"
					);
        addFormat(  "DIB",                              48,
		            new int[] { 1, 4, 8, 24 },
		            false,
					null,
					null,false,false,"DIB"
					);
        addFormat(  "DICOM",                            55,
					new int[] { 8, 16, 24 },
					false,
					null,
					null,false,false,"DICOM"
					);
        addFormat(  "EPS",                              14,
		            new int[] { 1, 4, 8, 24, 32 },
		            false,
					new int[] { 1 },
					"eps",true,false,"EPS"
		            );
        // EPS_BITMAP_G4 passes null for its read depths but lists 1-bit for writing.
        addFormat(  "EPS_BITMAP_G4",                    64,
					null,false,
					new int[] { 1 },
					"eps",false,false,"EPS BITMAP G4"
					);
        addFormat(  "EPS_BITMAP",                       63,
		            new int[] { 8, 24, 32 },
					false,
					new int[] { 1 },
                    "eps",false,false,"EPS BITMAP"
		            );
        addFormat(  "GIF",                              4,
		            new int[] { 1, 2, 3, 4, 5, 6, 7, 8 },
					true,
					new int[] { 4, 8 },
		            "gif",false,false,"GIF"
					);
        addFormat(  "GIF_INTERLACED",                   44,
		            new int[] { 1, 2, 3, 4, 5, 6, 7, 8 },
					true,
					null,
					null,false,false,"GIF INTERLACED"
                    );
        addFormat(  "IMNET",                            42,
					new int[] { 1 },
					false,
					null,
					null,false,false,"IMNET"
		            );
        addFormat(  "IOCA",                             24,
					new int[] { 1 },
					false,
					new int[] { 1 },
		            "ica",false,false,"IOCA"
		            );
        addFormat(  "JBIG",                             71,
		            new int[] { 1 },
					false,
					null,
					null,false,false,"JBIG"
					);
        addFormat(  "JEDMICS",                          56,
					new int[] { 1 },
					false,
					null,
					null,false,false,"JEDMICS"
					);
        addFormat(  "JPEG",                             13,
		            new int[] { 8, 24, 32 },
					false,
					new int[] { 1, 8, 24 },
					"jpg",false,false,"JPEG"
					);
        addFormat(  "JPEG2000",                         70,
					new int[] { 8, 24, 32 },
			        false,
					new int[] { 8, 24 },
					"jp2",false,false,"JPEG 2000"
					);
        addFormat(  "MODCA_IOCA",                       49,
					new int[] { 1 },
					true ,
					new int[] { 1 },
					"mca",true,false,"MODCA IOCA"
					);
        addFormat(  "NCR",                              65,
		            new int[] { 1 },
					false,
					null,
					null,false,false,"NCR"
             		);
        addFormat(  "PCL_1",                            57,
		            new int[] { 1, 24 },
             		false,
					new int[] { 1 },
		            "pcl",true,false,"PCL 1"
					); 
        // PCX and TARGA are the only entries outside the TIFF family flagged multi-strip, and
        // neither lists write depths.
        addFormat(  "PCX",                              2,
					new int[] { 1 },
					true,
					null,
					null,false,true,"PCX"
		            );
        addFormat(  "PDF",                              59,
		            new int[] { 1, 2, 4, 8, 16, 24, 32 },
					true,
					new int[] { 1, 24 },
		            "pdf",true,false,"PDF"
                    );
        addFormat(  "PNG",                              43,
		            new int[] { 1, 4, 8, 24, 32 },
					false,
					new int[] { 1, 4, 8, 24 },
		            "png",false,false,"PNG"
					);
        addFormat(  "TARGA",                            3,
		            new int[] { 8, 24 },
        			true,
					null,
					null,false,true,"TARGA"
					);
        // All TIFF entries share the description "TIFF", so a description does not identify an
        // entry; TIFF_UNCOMPRESSED below takes code 0.
        addFormat(  "TIFF_2D",                          17,
        			new int[] { 1 },
					true,
					null,
					null,false,true,"TIFF"
		            ); 
        addFormat(  "TIFF_ABIC",                        46,
		            new int[] { 4, 8 },
					true,
					null,
					null,false,true,"TIFF"
					); 
        addFormat(  "TIFF_ABIC_BW",                     47,
        			new int[] { 1 },
        			true,
					null,
					null,false,true,"TIFF"
		            );
        addFormat(  "TIFF_G3_FAX",                      8,
					new int[] { 1 },
					true,
					new int[] { 1 },
					"tif",false,true,"TIFF"
		            );
        addFormat(  "TIFF_G4_FAX",                      10,
					new int[] { 1 },
					true,
					new int[] { 1 },
					"tif",false,true,"TIFF"
		            );
        addFormat(  "TIFF_G4_FAX_FO",                   51,
					new int[] { 1 },
					true,
					new int[] { 1 },
					"tif",false,true,"TIFF"
					);
        addFormat(  "TIFF_HUFFMAN",                     7,
					new int[] { 1 },
					true,
					null,
					null,false,true,"TIFF"
					); 
        addFormat(  "TIFF_JPEG",                        40,
		            new int[] { 8, 24 },
        			true,
        			new int[] { 8, 24 },
					"tif",false,true,"TIFF"
		            ); 
        addFormat(  "TIFF_LZW",                         9,
		            new int[] { 1, 4, 8, 24, 32 },
        			true,
        			new int[] { 1, 4, 8, 24 },
					"tif",false,true,"TIFF"
		            ); 
        addFormat(  "TIFF_PACK",                        16,
		            new int[] { 1, 4, 8, 16, 24, 32 },
        			true,
        			new int[] { 1 },
					"tif",false,true,"TIFF"
		            );
        addFormat(  "TIFF_JBIG",                        66,
        			new int[] { 1 },
					true,
					new int[] { 1 },
		            "tif",false,true,"TIFF"
		            );
        addFormat(  "TIFF_UNCOMPRESSED",                0,
					new int[] { 1, 2, 4, 8, 16, 24, 32 },
					true,
					new int[] { 1, 4, 8, 24 },
					"tif",false,true,"TIFF"
		            ); 
                    // XEROX_EPS is flagged multi-page but has no write depths and no extension, so
                    // getKnownExtensions skips it.
                    addFormat (  "XEROX_EPS", 45,
                    new int [ ] { 1 },
                    false,
                    null,
                    null,true,false,"XEROX EPS"
);
                    // DOC and the later entries that list no write depths still carry an
                    // extension, so getKnownExtensions reports "doc", "xls" and the like.
                    addFormat (  "DOC", 86,
                    new int [ ] { 1, 24 },
                    true,
                    null,
                    "doc",true,false,"Microsoft Word"
);
                    addFormat (  "EXCEL", 84,
                    new int [ ] { 1, 24 },
                    true,
                    null,
                    "xls",true,false,"Microsoft Excel"
 );
                    addFormat (  "POWER_POINT", 85,
                    new int [ ] { 1, 24 },
                    true,
                    null,
                    "ppt",true,false,"Microsoft PowerPoint"
);
                    addFormat (  "RTF", 87,
                    new int [ ] { 1 },
                    true,
                    null,
                    "rtf",true,false,"Rich Text Format (RTF)"
);
                    // PDF_15 and PDF_LZW reuse the "pdf" extension and the "PDF" description of
                    // the PDF entry; only their names and codes tell them apart.
                    addFormat (  "PDF_15", 79,
                    new int [ ] { 1 },
                    true,
                    null,
                    "pdf",true,false,"PDF"
);
                    addFormat (  "HTML", 82,
                    new int [ ] { 1 },
                    true,
                    null,
                    "html",true,false,"HTML"
);
                    addFormat (  "MSG", 89,
                    new int [ ] { 1 },
                    true,
                    null,
                    "msg",true,false,"MSG"
);
                    addFormat (  "PCL_5", 76,
                    new int [ ] { 1, 24 },
                    false,
                    new int [ ] { 1 },
                    "pcl",true,false,"PCL 5"
);
                    addFormat (  "PDF_LZW", 88, 
                    new int [ ] { 1 },
                    true,
                    new int [ ] { 1, 8, 24 },
                    "pdf",true,false,"PDF"
);
                    addFormat (  "TIFF_JPEG7", 73,
                    new int [ ] { 1, 4, 8, 24, 32 },
                    true,
                    new int [ ] { 1, 4, 8, 24 },
                    "tif",false,true,"TIFF"
);
                    addFormat (  "DOCX", 93,
                    new int [ ] { 1, 24 },
                    true,
                    null,
                    "docx",true,false,"Microsoft Word 2007"
);
                    addFormat (  "XLSX", 95,
                    new int [ ] { 1, 24 },
                    true,
                    null,
                    "xlsx",true,false,"Microsoft Excel 2007"
);
                    addFormat (  "PPTX", 100,
                    new int [ ] { 1, 24 },
                    true,
                    null,
                    "pptx",true,false,"Microsoft Powerpoint 2007"
);

	}
	
	/**
	 * Retrieve the list of available formats to save for the specified bit
	 * depth. -- Specify -1 for the bit depth to retrieve all formats
	 * 
	 * @param bitDepth the bit depth
	 * @return the list of supported formats
	 */
	public String[] getAvailibleSaveFormats(int bitDepth)
	{
		// Walks every Format in the name table and keeps the names whose canSaveBitDepth accepts
		// bitDepth, so the Format decides what -1 means. Names come back in Hashtable enumeration
		// order, not registration order, and the array is empty when nothing matches.
		Vector formatNames = new Vector();
		Enumeration enumeration = formatsByName.elements();
		while (enumeration.hasMoreElements())
		{
			Format format = (Format) enumeration.nextElement();
			if (format.canSaveBitDepth(bitDepth))
			{
				formatNames.addElement(format.getFormatName());
			}
		}

		// The Vector is copied into a String array of exactly its size.
		String[] lcl_formats = new String[formatNames.size()];
		for (int i = 0; i < lcl_formats.length; i++)
		{
			lcl_formats[i] = (String) formatNames.elementAt(i);
		}

		return lcl_formats;
	}

	/**
	 * Determine whether a format is a vector format
	 * 
	 * @param formatCode the format code to check
	 * @return true if format is a vector format else false
	 */
	public boolean isVectorFormat(int formatCode)
	{
		// An unknown code yields false instead of failing, unlike the multi-page checks below.
		Format ff = (Format) formatsByCode.get(new Integer(formatCode));
		return (ff != null && ff.isVectorFormat());
	}

	/**
	 * Retrieve the format from the hashtable for the specified format code
	 * 
	 * @param formatCode the code of the format
	 * 
	 * @return the format
	 */
	public Format getFormat(int formatCode)
	{
		// Returns null for an unregistered code.
		return (Format) formatsByCode.get(new Integer(formatCode));
	}

	/**
	 * Retrieve the format from the hashtable for the specified format name
	 * 
	 * @param formatName the name of the format
	 * 
	 * @return the format
	 */
	public Format getFormat(String formatName)
	{
		// Returns null for an unregistered name; String keys match case-sensitively, so "tiff_lzw"
		// finds nothing.
		return (Format) formatsByName.get(formatName);

	}

	/**
	 * Retrieve the specified format name
	 * 
	 * @param formatCode the code of the format
	 * 
	 * @return the format name
	 */
	public String getFormatName(int formatCode)
	{
		// Returns null for an unknown code, so callers must check the result before using it as a
		// name.
		Format lcl_format = getFormat(formatCode);
		if (lcl_format != null)
		{
			return lcl_format.getFormatName();
		}
		return null;
	}

	/**
	 * Retrieve the list of available supported formats to save
	 * 
	 * @return the list of available formats that can be saved
	 */
	public String[] getAvailibleSaveFormats()
	{
		// Delegates with -1, the value that the bit-depth overload's documentation gives for all
		// formats.
		return getAvailibleSaveFormats(-1);
	}

	/**
	 * Retrieve a list of all extensions
	 * 
	 * @return the list of supported file extensions for saving
	 */
	public String[] getKnownExtensions()
	{
		// Collects each non-null extension once; the contains check keeps duplicates out, so the
		// many TIFF entries yield a single "tif". Order follows Hashtable enumeration.
		Vector extensions = new Vector();
		Enumeration enumeration = formatsByName.elements();
		while (enumeration.hasMoreElements())
		{
			Format ff = (Format) enumeration.nextElement();
			String ext = ff.getExtension();
			if ((ext != null) && !extensions.contains(ext))
			{
				extensions.addElement(ff.getExtension());
			}
		}

		String[] lcl_extensions = new String[extensions.size()];
		for (int i = 0; i < lcl_extensions.length; i++)
		{
			lcl_extensions[i] = (String) extensions.elementAt(i);
		}

		return lcl_extensions;
	}
	 
    /**
     * The name must be registered: an unknown name leaves f null, and f.getFormatCode() then
     * throws NullPointerException.
     */
    public int getFormatCode (String param) {
    	Format f = getFormat(param);
		return f.getFormatCode();
    }

    /**
     * Unlike the int overload, an unknown name returns null. A registered format without an
     * extension also returns null.
     */
    public String getFormatExtension (String param) {
    	Format f = getFormat(param);
    	if (f!=null)
    		return f.getExtension();
    	else
    		return null;
    }
    
    /**
     * The code must be registered, otherwise the call on f throws NullPointerException.
     */
    public String getFormatExtension (int param) {
    	Format f = getFormat((int)param);
    	return f.getExtension();
    }


    /**
     * The argument is looked up in the name table, so it must be a format name such as "TIFF_LZW"
     * rather than a file extension; an unregistered string leaves f null and throws
     * NullPointerException.
     */
    public boolean isValidMultiFormat(String ext)
    {
    	Format f = getFormat(ext);
    	return f.isMultipage();
    }

    /**
     * Requires a registered code; an unknown code leaves f null and throws NullPointerException.
     */
    public boolean isValidMultiFormat(int format)
    {
    	Format f = getFormat(format);
    	return f.isMultipage();
    }
    
    
    
    /**
	 * Retrieve if the doc was supported
	 * 
	 * @return the doc supported flag
	 */
	public boolean isDocSupported()
	{
		return this.docSupported;
	}
	    /**
	 * Set the doc supported flag
	 * 
	 * @param docSupported the doc supported flag
	 */
	public void setDocSupported(boolean docSupported)
	{
		this.docSupported = docSupported;
	}
    
    public boolean isPDFSupported() {
        return pdfSupported;
    }

    public void setPDFSupported(boolean pdfSupported) {
        this.pdfSupported = pdfSupported;
    }

    public boolean isExcelSupported() {
        return excelSupported;
    }

    public void setExcelSupported(boolean excelSupported) {
        this.excelSupported = excelSupported;
    }

    public boolean isModcaSupported() {
        return modcaSupported;
    }

    public void setModcaSupported(boolean modcaSupported) {
        this.modcaSupported = modcaSupported;
    }


    }
