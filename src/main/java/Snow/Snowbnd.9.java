package Snow;

import java.awt.geom.Rectangle2D;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * Main interface class.
 *
 *  Public methods are IMGLOW or IMG interfaces.
 */
 public class Snowbnd implements Serializable {
    int starting_page_number;
    int ending_page_number;
    int current_page;
    int scale = 1;
    int covered_lines;
    int auxLevel;
    int decomp_size_cols;
    int decomp_size_rows;
    int out_litofs_r;
    int out_litofs_u;
    int out_litofs_a;
    int out_page_height;
    public int pdf_dpi;
    public int pdf_bits_per_pixel;
    int no_overlay;
    private SnbdWarningCode warning;
    /**
     * These four flags are static, so a setting made through one Snowbnd instance applies to every
     * instance in the JVM. They decide which legacy formats are routed through the ooxml filter.
     */
    private static boolean checkedLicense = false;
    private static boolean expiredFlag = false;
    private static boolean developerFlag = false;
    private static boolean evaluationFlag = false;
    
    // Internal routine to implement the IMGLOW_set_decompsize() IMG/BAND call.
    public int IMGLOW_set_decompsize(int col, int row) {
    	// Negative sizes are clamped to 0, so (-5, 300) stores 0 columns and 300 rows.
    	if (col < 0) {
    	    col = 0;
        }
    	if (row < 0) {
    	    row = 0;
        }
        decomp_size_cols = col;
        decomp_size_rows = row;
        return 0;
    }
    
    // Internal routine to implement the IMGLOW_set_decomp_rect() IMG/BAND call.
    public int IMGLOW_set_decomp_rect(int left, int top, int right, int bottom) {
    	if (left < 0) {
    	    left = 0;
        }
    	if (top < 0) {
    	    top = 0;
        }
    	// Unlike left and top, negative right and bottom values are taken by magnitude rather than
    	// clamped. A right of -640 is stored as 640.
    	if (right < 0) {
    	    right = -right;
        }
    	if (bottom < 0) {
    	    bottom = -bottom;
        }
        out_litofs_r = left;
        out_litofs_u = top;
        out_litofs_a = right;
        out_page_height = bottom;
        return 0;
    }
    
    public int IMGLOW_set_overlay_path(String path) {
    	// A null path flips no_overlay between 0 and 1 without calling the filter. Any non-null
    	// path clears no_overlay before the path is passed on.
    	if (path == null) {
    	    // A null path toggles the overlay flag.
    	    no_overlay ^= 1;
    	    return 0;
    	}
        else {
            no_overlay = 0;
        }
    	try {
    		return FilterManager.getModcaFilter().setOverlayPath(path);
    	}
    	catch (ClassNotFoundException cnfe) {
    		return -24;
    	}
    }
    
    public int IMGLOW_set_fontmap_path(String path) {
    	try {
            return FilterManager.getModcaFilter().setFontMapPath(path);
        }
    	catch (ClassNotFoundException cnfe) {
    		return -24;
    	}
    }
    
    public int IMGLOW_set_pdf_fontpath(String path) {
        // Only ClassNotFoundException becomes -24. If the loaded ".pdf" filter does not implement
        // the cast interface, the ClassCastException propagates. The same holds for the other
        // casting setters.
        try {
            FontPathInterface fpi = (FontPathInterface) FilterManager.getFormatFilter(".pdf");
            return fpi.setFontPath(path);
        }
        catch (ClassNotFoundException cnfe) {
            return -24;
        }
    }
    
    public int IMGLOW_set_fontmap(byte[] fontmap, int fontmap_len) {
    	try {
    		return FilterManager.getModcaFilter().setFontMap(fontmap, fontmap_len);
    	}
    	catch (ClassNotFoundException cnfe) {
    		return -24;
    	}
    }
    
    public int IMGLOW_set_overlay_parameters(String bgcolor_code) {
    	try {
    		return FilterManager.getModcaFilter().setOverlayParameters(bgcolor_code);
    	}
    	catch (ClassNotFoundException cnfe) {
    		return -24;
    	}
    }
    
    ///////////// IMGLOW_get_fileinfo /////////////////
    // Get information about a document.
    // Return 0 for success, < 0 for failure.
    ///////////////////////////////////////////////////
    public int IMGLOW_get_fileinfo(String stFileName, int nDpi_back) {
        // Load file.
        DataSource ds = new DataSource();
        ds.open(stFileName, 0);
        if (0 > ds.lastCount) {
            return ds.lastCount;
        }
        auxLevel = 1;
        int nFilesize = 0;
        int nRtn = readFileInfo(ds, nFilesize, nDpi_back, this);
        ds.close();
        auxLevel = 0;
        // A readFileInfo result of -18 is treated as success. auxLevel is 1 only while
        // readFileInfo runs and is reset to 0 afterwards.
        if (nRtn == -18) {
            return 0;
        }
        return nRtn;
    }
    
    public int IMGLOW_get_fileinfo(DataInputStream dis, int nDpi_back) {
        // Load file.
        DataSource ds = new DataSource();
        ds.openStream(dis, 0);
        if (0 > ds.lastCount) {
            return ds.lastCount;
        }
        auxLevel = 1;
        int nFilesize = 0;
        // This variant ignores the readFileInfo result: once the stream opens, the call returns 0.
        readFileInfo(ds, nFilesize, nDpi_back, this);
        ds.close();
        auxLevel = 0;
        return 0;
    }
    
    public int IMGLOW_set_pdf_input(int pdf_dpi, int bits_per_pixel) {
    	this.pdf_dpi = pdf_dpi;
        this.pdf_bits_per_pixel = bits_per_pixel;
        return 0;
    }
    
    public int IMGLOW_set_pdf_flags(int v) {
        try {
            PDFFlagInterface pfi = (PDFFlagInterface) FilterManager.getFormatFilter(".pdf");
            return pfi.setPdfFlags(v);
        }
        catch (ClassNotFoundException cnfe) {
            return -24;
        }
    }
    
    // Same as IMGLOW_set_document_input with type 57.
    public int IMGLOW_set_pcl_input(int dpi, int bits_per_pixel) {
    	// 57 is one of the two type codes routed to the ".pcl" filter.
    	return IMGLOW_set_document_input(dpi, bits_per_pixel, 57);
    }
    
    public int IMGLOW_set_document_input(int dpi, int bits_per_pixel, int type) {
    	// filter_module stays empty for any type not listed below, and then the call returns -7.
    	String filter_module = "";
    	
    	// Pick the filter module for the document type.
    	if (type == 86
         || type == 84
         || type == 87
         || type == 82
         || type == 85) {
    	    filter_module = ".doc";
        }
    	else if (type == 59
    	      || type == 79
    	      || type == 96
    	      || type == 97) {
    	    filter_module = ".pdf";
    	}
    	else if (type == 74
            || type == 49) {
    		filter_module = ".mca";
    	}
        else if (type == 57
              || type == 76) {
        	filter_module = ".pcl";
        }
        else if (type == 93
              || type == 100
              || type == 95) {
        	filter_module = ".ooxml";
        }
    	if (filter_module.equals("") == false) {
    		try {
    			// -24 means the filter class for the chosen module could not be loaded. Otherwise
    			// the filter's own result is returned.
    			DocumentInputInterface ddi = (DocumentInputInterface) FilterManager.getFormatFilter(filter_module);
    			return ddi.setDocumentInput(dpi, bits_per_pixel, type, this);
    		}
    		catch (ClassNotFoundException cnfe) {
    			return -24;
    		}
    	}
    	return -7;
    }
    
    public int IMGLOW_set_msg_render_preference(int pref) {
    	try {
    		MsgInterface oi = (MsgInterface) FilterManager.getFormatFilter(".msg");
    		return oi.setRenderPreference(pref);
    	}
    	catch (ClassNotFoundException cnfe) {
    		return -24;
    	}
    }
    
    public int IMGLOW_set_ooxml_intermediate_format(int dpi, int type) {
    	try {
    		OoxmlInterface oi = (OoxmlInterface) FilterManager.getFormatFilter(".ooxml");
    		return oi.setIntermediateFormat(dpi, type);
    	}
    	catch (ClassNotFoundException cnfe) {
    		return -24;
    	}
    }
    
    private static boolean isFormatAvailable(String ext) {
        try {
            FilterManager.getFormatFilter(ext);
            return true;
        }
        catch (ClassNotFoundException cnfe) {
            return false;
        }
    }
    
    public int IMGLOW_set_third_party_use(int format, boolean use_it) {
        switch (format) {
            case 84:
                // Turning a format on requires the ".pdf" filter class to be loadable. Otherwise
                // -36 is returned and the flag keeps its old value. Turning a format off is always
                // accepted.
                if ((false == isFormatAvailable(".pdf")) && use_it) {
                    return -36;
                }
                checkedLicense = use_it;
                // The result of the intermediate-format call is ignored, so an unloadable ooxml
                // filter does not make this call fail.
                if (checkedLicense) {
                    // Call to set default intermediate format.
                    IMGLOW_set_ooxml_intermediate_format(95, 59);
                }
                break;
            case 86:
                if ((false == isFormatAvailable(".pdf")) && use_it) {
                    return -36;
                }
                expiredFlag = use_it;
                if (expiredFlag) {
                    // Call to set default intermediate format.
                    IMGLOW_set_ooxml_intermediate_format(93, 59);
                }
                break;
            case 87:
                if ((false == isFormatAvailable(".pdf")) && use_it) {
                    return -36;
                }
                developerFlag = use_it;
                break;
            case 85:
                if ((false == isFormatAvailable(".pdf")) && use_it) {
                    return -36;
                }
                evaluationFlag = use_it;
                break;
            // Only 84, 86, 87 and 85 are accepted. Any other format returns -7 without touching a
            // flag.
            default:
                return -7;
        }
        return 0;
    }
    
    public String IMGLOW_get_ooxml_license_path() {
     	Vector<Object> paramlist = new Vector<Object>();
    	try {
    		// Any Throwable from the plugin call, including a failed cast of its result, yields
    		// null.
    		return (String) Plugin.invoke("ooxml", "get_license_path", paramlist, String.class);
   	    }
   	    catch (Throwable t) { }
   	    return null;
    }
    
    public int IMGLOW_set_ooxml_license() {
    	try {
    		OoxmlInterface oi = (OoxmlInterface) FilterManager.getFormatFilter(".ooxml");
    		return oi.setLicense();
    	}
    	catch (ClassNotFoundException cnfe) {
    		return -24;
    	}
    }
    
    public int IMGLOW_set_ooxml_license(String license_path) {
    	try {
    		OoxmlInterface oi = (OoxmlInterface) FilterManager.getFormatFilter(".ooxml");
    		return oi.setLicense(license_path);
    	}
    	catch (ClassNotFoundException cnfe) {
    		return -24;
    	}
    }
    
    public int IMGLOW_set_ooxml_license_input_stream(InputStream is) {
    	try {
    		OoxmlInterface oi = (OoxmlInterface) FilterManager.getFormatFilter(".ooxml");
    		return oi.setLicenseInputStream(is);
    	}
    	catch (ClassNotFoundException cnfe) {
    		return -24;
    	}
    }
    
    public int IMGLOW_set_pdf_output(int initialPage, int input_color_planes) {
        return pdf_save.setOutput(initialPage, input_color_planes);
    }
    
   	public int IMGLOW_set_ascii_attributes(int columns_per_line, int lines_per_page, 
                   int line_spacing, int letterpitch, int leftmargin, int rightmargin, 
                   int topmargin, int bottommargin, int columns_separator_width, 
                   int expand, int convert_tabs, int tabSize, boolean omit_lineno, 
                   boolean omit_chap, String font_file, int fontsize, double colorscale) {
       ascii.configure(columns_per_line, lines_per_page, line_spacing,
                   letterpitch, leftmargin, rightmargin, topmargin,
                   bottommargin, columns_separator_width, expand, convert_tabs, 
                   tabSize, omit_lineno, omit_chap, font_file, fontsize, colorscale);
       return 0;
   	}
    
	public SNBD_SEARCH_RESULT[] IMGLOW_search_text(byte[] buffer_to_be_searched,
	                          String query_text_string, int str_len_to_window_align,
	                          int[] return_values) {
		SNBD_SEARCH_RESULT[] return_array = null;
		// return_values[0] starts at -42 and keeps that value unless TextSearcher.search writes
		// over it.
		return_values[0] = -42;
        return_array = TextSearcher.search(buffer_to_be_searched, 
				query_text_string, str_len_to_window_align, return_values);
        return return_array;
	}

	public byte[] internal_extract_text(DataSource ds, int[] text_bytes_read,
                          int[] text_bytes_extracted_total, int max_text_bytes_to_extract) {
        byte[] return_array = null;
    	// Errors are reported in text_bytes_extracted_total[0]: -2 for a failed open, -7 when no
    	// filter exists for the extension, -24 when the filter class cannot be loaded, and -38 for
    	// any other failure inside the filter.
    	if (ds.lastCount < 0) {
            text_bytes_extracted_total[0] = -2;
            return null;
        }
    	new String("          ");
    	String file_ext = detectFileExtension(ds, 0);
    	int text_bytes_extracted = 0;
 		// Plain text goes straight to the ascii renderer, so no format filter and none of the
 		// legacy flags are involved.
 		if (file_ext.equals(".txt")) {
 			return ascii.renderToBytes(this, ds, text_bytes_read, 
 					text_bytes_extracted_total, max_text_bytes_to_extract);
 		}
 		String ext = file_ext;
 		int dpi_in = 0;
 		// While its static flag is on, a legacy format is read through the ooxml filter instead of
 		// its own.
 		if (ext.equals(".rtf") && developerFlag) {
            // Run as ooxml.
 			ext = ".ooxml";
            dpi_in = 87;
        }
        if (ext.equals(".doc") && expiredFlag) {
            // Run as ooxml.
            ext = ".ooxml";
            dpi_in = 86;
        }
        if (ext.equals(".ppt") && evaluationFlag) {
            // Run as ooxml.
            ext = ".ooxml";
            dpi_in = 85;
        }
        if (ext.equals(".xls") && checkedLicense) {
            // Run as ooxml.
            ext = ".ooxml";
            dpi_in = 84;
        }
        if (ext.equals(".ooxml")) {
        	dpi_in = 94;
        }
        // .docx, .xlsx, .pptx, .odf, .odt and .ods all go through the ooxml filter. dpi_in carries
        // a per-format type code, for example 93 for .docx.
        if (ext.equals(".docx")) {
        	// Run as ooxml.
        	ext = ".ooxml";
        	dpi_in = 93;
        }
        if (ext.equals(".xlsx")) {
        	// Run as ooxml.
        	ext = ".ooxml";
        	dpi_in = 95;
        }
        if (ext.equals(".pptx")) {
        	// Run as ooxml.
        	ext = ".ooxml";
        	dpi_in = 100;
        }
        if (ext.equals(".odf")) {
        	// Run as ooxml.
        	ext = ".ooxml";
        	dpi_in = 98;
        }
        if (ext.equals(".odt")) {
        	// Run as ooxml.
        	ext = ".ooxml";
        	dpi_in = 96;
        }
        if (ext.equals(".ods")) {
        	// Run as ooxml.
        	ext = ".ooxml";
        	dpi_in = 97;
        }    
		try {
			FormatFilter ff = FilterManager.getFormatFilter(ext);
            if (null == ff) {
                text_bytes_extracted_total[0] = -7;
                return null;
            }
    		return_array = ff.extractText(this, ds, max_text_bytes_to_extract,
    		        text_bytes_read, text_bytes_extracted_total, dpi_in);
        }
        catch (ClassNotFoundException cnfe) {
            text_bytes_extracted_total[0] = -24;
            return null;
        }
        catch (Throwable t) {
            // Any other exception or error from the filter is printed and reported as -38 instead
            // of propagating.
            t.printStackTrace();
            text_bytes_extracted_total[0] = -38;
            return null;
        }
    	ds.close();
        if (text_bytes_extracted > 0) {
            text_bytes_extracted_total[0] = 0;
        }
		return return_array;
    }
    
	public byte[] internal_extract_text_svg(DataSource ds, int[] text_bytes_read,
                          int[] text_bytes_extracted_total, int max_text_bytes_to_extract) {
        byte[] return_array = null;
    	if (ds.lastCount < 0) {
            text_bytes_extracted_total[0] = -2;
            return null;
        }
    	new String("          ");
    	String file_ext = detectFileExtension(ds, 0);
    	int text_bytes_extracted = 0;
 		String ext = file_ext;
 		// The SVG path has no .txt shortcut and no legacy or ooxml remapping. Every format goes to
 		// its own filter with the fixed type code 102.
 		int dpi_in = 102;
		try {
			FormatFilter ff = FilterManager.getFormatFilter(ext);
            if (null == ff) {
                text_bytes_extracted_total[0] = -7;
                return null;
            }
    		return_array = ff.extractText(this, ds, max_text_bytes_to_extract,
    		         text_bytes_read, text_bytes_extracted_total, dpi_in);
        }
        catch (ClassNotFoundException cnfe) {
            text_bytes_extracted_total[0] = -24;
            return null;
        }
        catch (Throwable t) {
            t.printStackTrace();
            text_bytes_extracted_total[0] = -38;
            return null;
        }
    	ds.close();
        if (text_bytes_extracted > 0) {
            text_bytes_extracted_total[0] = 0;
        }
		return return_array;
    }
    
    // IMGLOW_extract_text() for files.
	public byte[] IMGLOW_extract_text(String psFile, int[] text_bytes_read,
				int[] text_bytes_extracted_total, int max_text_bytes_to_extract) {
            byte[] return_array = null;
    	if ((null == psFile) || (null == text_bytes_extracted_total) ||
    	    (null == text_bytes_read)) {
            text_bytes_extracted_total[0] = -1;
        	return null;
        }
    	// Load file.
    	DataSource ds = new DataSource();
    	ds.open(psFile, 0);
    	// A negative open result is copied into text_bytes_extracted_total[0] unchanged as the
    	// error code.
    	if (0 > ds.lastCount) {
    		text_bytes_extracted_total[0] = ds.lastCount;
    		return null;
    	}
        return_array = internal_extract_text(ds, text_bytes_read,
                        text_bytes_extracted_total, max_text_bytes_to_extract);
		return return_array;
    }
    
    // IMGLOW_extract_text_svg() for files.
	public byte[] IMGLOW_extract_text_svg(String psFile, int[] text_bytes_read,
				int[] text_bytes_extracted_total, int max_text_bytes_to_extract) {
            byte[] return_array = null;
    	if ((null == psFile) || (null == text_bytes_extracted_total) ||
    	    (null == text_bytes_read)) {
            text_bytes_extracted_total[0] = -1;
        	return null;
        }
    	// Load file.
    	DataSource ds = new DataSource();
    	ds.open(psFile, 0);
    	if (0 > ds.lastCount) {
    		text_bytes_extracted_total[0] = ds.lastCount;
    		return null;
    	}
        return_array = internal_extract_text_svg(ds, text_bytes_read,
                        text_bytes_extracted_total, max_text_bytes_to_extract);
		return return_array;
    }
    
    // IMGLOW_extract_text() when InputStream is used.
	public byte[] IMGLOW_extract_text(DataInputStream dis, int[] text_bytes_read,
				   int[] text_bytes_extracted_total, int max_text_bytes_to_extract) {
        byte[] return_array = null;
    	// Check parameters.
    	if ((null == dis) || (null == text_bytes_extracted_total) || 
    	    (null == text_bytes_read)) {
            text_bytes_extracted_total[0] = -1;
        	return null;
        }
    	// Load file.
    	DataSource ds = new DataSource();
    	ds.openStream(dis, 0);
    	if (0 > ds.lastCount) {
    		text_bytes_extracted_total[0] = ds.lastCount;
    		return null;
    	}
        return_array = internal_extract_text(ds, text_bytes_read, 
                        text_bytes_extracted_total, max_text_bytes_to_extract);
		return return_array;
    }
    
    // IMGLOW_extract_text_svg() when InputStream is used.
	public byte[] IMGLOW_extract_text_svg(DataInputStream dis, int[] text_bytes_read,
				   int[] text_bytes_extracted_total, int max_text_bytes_to_extract) {
        byte[] return_array = null;
    	// Check parameters.
    	if ((null == dis) || (null == text_bytes_extracted_total) || 
    	    (null == text_bytes_read)) {
            text_bytes_extracted_total[0] = -1;
        	return null;
        }
    	// Load file.
    	DataSource ds = new DataSource();
    	ds.openStream(dis, 0);
    	if (0 > ds.lastCount) {
    		text_bytes_extracted_total[0] = ds.lastCount;
    		return null;
    	}
        return_array = internal_extract_text_svg(ds, text_bytes_read, 
                        text_bytes_extracted_total, max_text_bytes_to_extract);
		return return_array;
    }
    
    /////////// IMG_antique_effect /////////////////////
    // Apply an antique effect to the image.
    // Return 0 for success, < 0 for failure.
    ////////////////////////////////////////////////////
    public int IMG_antique_effect() {
        try {
    	    // Any exception or error from the image routine is logged and reported as -38. The
    	    // other IMG_ effect calls below follow the same rule.
    	    return(img_proc.antiqueEffect(this));
        }
        catch (Throwable t) {
            logException(t);
        }
        return -38;
    }
    
    /////////// IMG_color_gray() ///////////////////////
    // Convert the image to gray format.
    // Return 0 for success, < 0 for failure.
    ////////////////////////////////////////////////////
    public int IMG_color_gray() {
        try {
    	    return(img_proc.colorGray(this));
        }
        catch (Throwable t) {
            logException(t);
        }
        return -38;
    }
    
    /////////// IMG_remove_red_eye() ///////////////////
    // Remove red eye from the image.
    // Return 0 for success, < 0 for failure.
    ////////////////////////////////////////////////////
    public int IMG_remove_red_eye(int minRed, int maxRedExceptGreen, int confirmationMargin, 
                                  int regionMargin) {
        try {
    	    return(img_proc.removeRedEye(this, minRed, maxRedExceptGreen, confirmationMargin, 
                                              regionMargin));
        }
        catch (Throwable t) {
            logException(t);
        }
        return -38;
    }
    
    /////////// IMG_histogram_equalize() //////////////
    // Perform image histogram-equalization.
    // Return 0 for success, < 0 for failure.
    ///////////////////////////////////////////////////
    public int IMG_histogram_equalize() {
        try {
    	    return(img_proc.histogramEqualize(this));
        }
        catch (Throwable t) {
            logException(t);
        }
        return -38;
    }
    
    // Returns the server license key, or null when none is available.
    public static String IMGLOW_get_server_license() {
        byte[] key = null;
    	if (SnbdE12.isEnabled()) {
    		key = SnbdE12.getKeyBytes();
    	}
    	else {
    		return null;
    	}
    	int i = 0;
    	// The key is cut at the first NUL or space byte and at 128 bytes at most. For key bytes
    	// "AB12 XY" the result is "AB12". The extra byte allocated in return_key is not part of
    	// the returned string, which is decoded with the platform default charset.
    	for (i = 0; ((char) key[i]) != 0 && key[i] != 32 && i < 128; i++) { }
    	int key_length = i;
    	byte[] return_key = new byte[i + 1];
    	for (int j = 0; j < key_length; j++) {
    		return_key[j] = (byte) key[j];
    	}
    	return new String(return_key, 0, key_length);
    }
    
    public int IMGLOW_set_imnet_page_size(int width_pixels, int height_pixels, int dpi) {
        try {
            // Exceptions from imnet are logged and turned into -38. Otherwise the call always
            // returns 0.
            imnet.setRequestedSize(width_pixels, height_pixels, dpi);
        }
        catch (Throwable t) {
            logException(t);
            return -38;
        }
    	return 0;
    }
    
    // Returns true if the image is JPEG 2000 format.
    static boolean isJ2k(byte[] buffer) {
    	// A JP2 file starts with a signature box whose length field is 12 and whose type begins
    	// 0x6a 0x50. The later tests look for a bare codestream, whose SOC and SIZ markers put
    	// 0x4f at offset 1 and 0x51 at offset 3. The buffer needs at least 6 bytes, or indexing
    	// can throw ArrayIndexOutOfBoundsException.
    	if (buffer[0] == 0 && buffer[1] == 0 && buffer[2] == 0 && buffer[3] == 12 &&
    	    buffer[4] == 0x6a && buffer[5] == 0x50) {
    		return true;
    	}
    	else if (buffer[0] == 0xff && buffer[1] == 0x4f) {
    		return true;
    	}
    	else if (buffer[1] == 0x4f && buffer[3] == 0x51) {
    		return true;
    	}
    	return false;
    }

    public int IMGLOW_set_j2k_encode_parameter(String name, String value) {
    	try {
    		J2KInterface j2ki = (J2KInterface) FilterManager.getFormatFilter(".j2k");
    		// Apart from exceptions, the result is 0 regardless of what the filter does with the
    		// parameter.
    		j2ki.setEncodeParameter(name, value);
    	}
    	catch (ClassNotFoundException cnfe) {
    		return -24;
    	}
        catch (Throwable t) {
            logException(t);
            return -38;
        }
    	return 0;
    }
	
    public int IMGLOW_set_j2k_decode_parameter(String name, String value) {
    	try {
    		J2KInterface j2ki = (J2KInterface) FilterManager.getFormatFilter(".j2k");
    		j2ki.setDecodeParameter(name, value);
    	}
    	catch (ClassNotFoundException cnfe) {
    		return -24;
    	}
        catch (Throwable t) {
            logException(t);
            return -38;
        }
    	return 0;
    }
    
    // IMGLOW_write_tiff_stream() for file.
    public int IMGLOW_write_tiff_stream(Dib_Head dhp_Image, byte[] image_data_bytes,
                                 int xref_length, int xref_offset, String stFileName) {
        // A null file name returns -4 before any file is opened.
        if (stFileName == null) {
            return -4;
        }
        DataSource ds = new DataSource();
        // The outcome of the mode 3 open decides the next mode: mode 1 if it succeeded, mode 2 if
        // it failed. A failure of that second open is returned unchanged before anything is
        // written.
        int open_result = ds.open(stFileName, 3);
        if (0 <= open_result) {
            open_result = ds.open(stFileName, 1);
            if (0 > open_result) {
                return open_result;
            }
        }
        else {
            open_result = ds.open(stFileName, 2);
            if (0 > open_result) {
                return open_result;
            }
        }
        int ret = tif_save.writeStream(ds, dhp_Image, xref_offset, image_data_bytes, xref_length);
        ds.close();
        return ret;
    }

    // IMGLOW_write_tiff_stream() for memory.
    public int IMGLOW_write_tiff_stream(Dib_Head dhp_Image, byte[] image_data_bytes,
                                 int xref_length, int xref_offset, byte[] buffer) {
        if (buffer == null) {
            return -4;
        }
        DataSource ds = new DataSource();
        ds.openMemory(buffer, 0, 3);
        if (0 > ds.lastCount) {
            return ds.lastCount;
        }

        int ret = tif_save.writeStream(ds, dhp_Image, xref_offset, image_data_bytes, xref_length);
        ds.close();
        return ret;
    }
    
    // Internal routine to implement the IMG_save_document() IMG/BAND call.
    public int IMG_save_document(String stFileName, byte[] colormap, int format) {
        // Make sure file name is present.
    	if (stFileName == null) {
    		return -2;
    	}
    	// Only format 59 (written by pdf_save) and format 102 (written by svg_save) are accepted.
    	// Anything else returns -7.
    	if (format != 59 && format != 102) {
    		return -7;
    	}
    	// Open output file.
    	DataSource ds = new DataSource();
    	int fopen_result = ds.open(stFileName, 3);
        // The mode 1 reopen happens only for format 59 after the mode 3 open succeeds. Format 102
        // always uses mode 2.
        if (0 <= fopen_result && format == 59) {
            fopen_result = ds.open(stFileName, 1);
            if (0 > fopen_result) {
                return fopen_result;
            }
        }
        else {
            fopen_result = ds.open(stFileName, 2);
            if (0 < fopen_result) {
                return fopen_result;
            }
        }
    	if (format == 59) {
    		pdf_save.save(ds, colormap);
    	}
    	else if (format == 102) {
    		svg_save.convert(ds, colormap);
    	}
    	ds.close();
    	// Check for any errors.
    	if (fopen_result < 0) {
    		// Delete file.
    		ds.deleteFile(stFileName);
    	}
    	return fopen_result;
    }

    public int IMG_save_document(byte[] buffer, byte[] colormap, int format) {
        // Make sure buffer is present.
    	if (buffer == null) {
        	return -2;
        }
    	if (format != 59 && format != 102) {
    		return -7;
    	}
    	// The memory variant first checks the current DIB and returns -13 when validateDib reports
    	// a failure. The file variant has no such check.
    	if (validateDib() < 0) {
    		return -13;
    	}
    	// Open output memory.
    	DataSource ds = new DataSource();
    	// The value returned is the openMemory result, not a result from the writer.
    	int open_result = ds.openMemory(buffer, 0, 3);
    	if (0 > open_result) {
    		return open_result;
    	}
    	if (format == 59) {
    		pdf_save.save(ds, colormap);
    	}
    	else if (format == 102) {
    		svg_save.convert(ds, colormap);
    	}
    	return open_result;
    }

    public SnbdWarningCode IMGLOW_get_warnings() {
        return warning;
    }
    
    public void IMGLOW_add_warning(int code) {
        warning.addWarningCode(code);
    }
    
    public void reset_warnings() {
        (warning.getWarningCodes()).removeAllElements();
    }
    
    public double IMGLOW_detect_blank_page(boolean byDpiFlag, int minRatio, int maxRatio,
                                           int runLengthSize, int runLengthPages, 
                                           boolean useWindow, boolean keepTransparentPixels) {
        // Unlike the IMG_ effect calls, exceptions from the blank-page and sharpen routines are
        // not caught.
        return img_proc.detectBlankPage(this, byDpiFlag, minRatio,  maxRatio, runLengthSize,
                runLengthPages, useWindow, keepTransparentPixels);
        
    }
    
    // Sharpen the image.
    public int IMG_sharpen_bitmap( int sharpness_level ) {
    	return img_proc.sharpen(this, sharpness_level);
    }
    
    public void IMG_get_version( int[] major_version, int[] minor_version ) {
        // The version is fixed at 13.5. Both arrays need at least one element.
        major_version[0] = 13;
        minor_version[0] = 5;
    }
    
    // Internal routine map legacy extension to standard input file type identifiers.
    private String mapLegacyExtension(String ext) {
    	// Map legacy extension to standard input file type identifier.
        String file_ext = ext;
        
        // Each legacy extension is redirected to ".docx" only while its static flag is on.
        // IMGLOW_set_third_party_use sets checkedLicense for format 84 (.xls), expiredFlag for 86
        // (.doc), developerFlag for 87 (.rtf) and evaluationFlag for 85 (.ppt). With the flag off
        // the extension passes through unchanged.
        if ((file_ext.equals(".xls") && checkedLicense) ||
            (file_ext.equals(".doc") && expiredFlag)    ||
            (file_ext.equals(".rtf") && developerFlag)  ||
            (file_ext.equals(".ppt") && evaluationFlag)) {
            file_ext = ".docx";
        }
        
        return file_ext;
    }
    
    public int decompressWithFilter(String ext, int filesize,
            Snowbnd snowBand, DataSource ds) {
    	// Map legacy extension to standard input file type identifier.
        String file_ext = mapLegacyExtension(ext);
    	int return_block = 0;
		try {
        	FormatFilter ff = FilterManager.getFormatFilter(file_ext);
        	if (null != ff) {
        		// The filter is picked by the mapped extension, but it still receives the caller's
        		// original ext, so it can tell which legacy format it is reading.
        		return_block = ff.decompressImage(filesize, snowBand, ds, ext);
        	}
        	else {
        		return_block = -7;
        	}
        }
        catch (ClassNotFoundException cnfe) {
        	// Unlike the IMGLOW_ setters, an unloadable filter class here reports -7 rather than
        	// -24.
        	return_block = -7;
        }
    	return return_block;
    }
    
    public int getPagesWithFilter(String ext, Snowbnd snowBand,
                                  DataSource ds) {
    	// Map legacy extension to standard input file type identifier.
        String file_ext = mapLegacyExtension(ext);
    	// When no filter exists for the extension, the document is reported as having one page.
    	// Only an unloadable filter class yields -7.
    	int return_block = 1;
    	try {
			FormatFilter ff = FilterManager.getFormatFilter(file_ext);
            if (ff != null) {
                return_block = ff.getPages(ds, snowBand, ext);
            }
        }
        catch (ClassNotFoundException cnfe) {
        	return_block = -7;
        }
    	return return_block;
    }
  
    public int IMGLOW_redact_page(String inFileFullPathName, 
            String outFileFullPathName,
            Rectangle2D.Double[] rect_list, int page_number, int color_value) {
        try {
            RedactionInterface ri = (RedactionInterface) FilterManager.getFormatFilter(".pdf");
            return ri.redactPage(inFileFullPathName, outFileFullPathName, 
                                 rect_list, page_number, color_value);
        }
        catch (ClassNotFoundException cnfe) {
	   		return -24;
	    }
    }

    public byte[] IMGLOW_redact_page(DataInputStream dis, Rectangle2D.Double[] rect_list, 
            int page_number, int color_value, int[] returnCode) {
        try {
            RedactionInterface ri = (RedactionInterface) FilterManager.getFormatFilter(".pdf");
            return ri.redactPage(dis, rect_list, page_number, color_value);
        }
        catch (ClassNotFoundException cnfe) {
	   		// When the ".pdf" filter class cannot be loaded, -24 goes into returnCode[0] and null
	   		// is returned. On success returnCode is left untouched.
	   		returnCode[0] = -24;
	    }
        return null;
    }

}
