package Snow;

import java.awt.Container;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Class Snowbnd
 * Main imaging class; holds the current bitmap and its display state.
 *
 */
public class Snowbnd implements Serializable{

	/**initial gamma value*/
	int gamma;
	/**initial brightness value*/
	int brightness2;
	/**initial contrast value*/
	int contrast;
	public int alias_quality;
	public int alias;
	/**construction pointer, pointing to horizontal location*/
	public int dis_xs;
	/**construction pointer, pointing to vertical location*/
	public int dis_ys;
	/**construction size via width*/
	public int dis_xsize;
	/**construction size via height*/
	public int dis_ysize;
	/**construction size after crop*/
	public int dis_crop_xs;
	public int dis_crop_ys;
	public int dis_crop_xe;
	public int dis_crop_ye;
	/**Orientation in degrees,used when display image*/
	public int dis_rotate;
	public boolean PrintStack;
	public boolean old_scroll;
	/**gray level dithreshold image*/
	public int threshold;
	short defaultDpi = 300;
	int dither_level = 1;
	int bit_offset;
	int bit_pos;
	int dis_org;
	public int dis_width;
	public int dis_height;
	/**bytes per line of the bitmap*/
	int width_bytes;
	int cur_dis_line;
	int ccitt_defbits;
	int orientation;
	double scale_factor;
	int bit_count;
	int data_size;
	int ccitt_type;
	int x_mod;
	int x_byte_out;
	int x_index;
	int x_pixel;
	int brightness_level;
	int bits_per_pixel;
	int x_usize;
	int apply_crop;
	int crop_end_x;
	int top_offset;
	int left_offset;
	int comp_width;
	int comp_height;
	int line_length;
	int rows_per_strip;
	int max_dither_lines;
	int num_dither_lines;
	int stragglers;
	int num_strips;
	int current_color;
	int strip_count;
	int strip_bytes;
	int run_bank_lines;
	int max_run_lines;
	int ccitt_spec;
	int device_type;
	int was_in_pdf;
	int pdf_color;
	int group4_load;
	/**true when the image is held as run lengths (1 bit)*/
	boolean isDirect;
	/**true while window level lookup tables are active*/
	boolean isInverted;
	boolean bitmapLoaded;
	/**If true, the file is decompressed using low levels, used by SnowPDF*/
	public boolean decomp_vect;
	int[] dis_runs;
	byte[] lut_8_ptr;
	short[] lut_16_ptr;
	/**<B Destination Run Lengths>*/
	public int[][] dis_runs_ptrs;
	/**<B Destination image buffer holding a single line of data>*/
	byte[] dis_image;
	int[] temp_decomp_buf;
	DecodeContext decodeContext;
	int decomp_ysize;
	int strip_ptr;
	/**PDF resolution*/
	public int pdf_dpi;
	public int pdf_bits_per_pixel;
	int units_per_inch;
	int outputChannels;
	SerialBox cloneTarget;
	private SnbdWarningCode warning;
	public Dib dis_dib;
	public SnowScrollbar vsb;
	public SnowScrollbar hsb;
	Container parentContainer;
	Display display;
	String expiredMessage = "Evaluation copy has expired.";
	String developerMessage = "Developers version only. RasterMaster 13.5.1, VirtualViewer HTML5 3.2.4";
	String evaluationMessage = "Evaluation version only. RasterMaster 13.5.1, VirtualViewer HTML5 3.2.4";

	/** Checks whether the data looks like a DICOM file. */
	static boolean isDcm(byte[] data) {
		if(data[0] == 'D' && data[1] == 'I' && data[2] == 'C' && data[3] == 'M')
			return true;
		if(data[128] == 'D' && data[129] == 'I' && data[130] == 'C' && data[131] == 'M')
			return true;
		// Fallback test when no "DICM" tag is found. Bytes 0-1 are read as a little-endian group
		// number and bytes 4-7 as a little-endian length. For example, bytes 4..7 of 0A 00 00 00
		// give 10, plus 8 gives 18, so the group is compared with bytes 18-19. The two fixed
		// checks above need at least 132 bytes, and this path can read up to index 151.
		int group = (data[1] & 0xff) << 8 | data[0] & 0xff;
		int offset = (((data[7] & 0xff) << 8 | data[6] & 0xff) << 8 | data[5] & 0xff) << 8 | data[4] & 0xff;
		// A set high bit in byte 7 makes the assembled length negative, which is rejected here.
		if(offset < 0)
			return false;
		offset += 8;
		if(offset > 150)
			return false;
		// A zero group never counts as a match, so an all-zero header is not taken as DICOM.
		if(group == ((data[offset + 1] & 0xff) << 8 | data[offset] & 0xff) && group != 0)
			return true;
		return false;
	}

	public Snowbnd( int biWidth, int biHeight, int biBitCount ) 
	{
		gamma = 0;
		this.brightness2 = 0;
		contrast = 0;
		alias = 4;
		alias_quality = 100;
		threshold = 128;
		isInverted = false;
		bitmapLoaded = false;
		decomp_vect = false;
		old_scroll = false;
		dis_xs = 0;
		dis_ys = 0;
		dis_xsize = 0;
		dis_ysize = 0;
		dis_crop_xs = 0; dis_crop_ys = 0; dis_crop_xe = 0 ; dis_crop_ye = 0;
		bit_offset = 0;
		bit_pos = 0;
		dis_org = 0;
		dis_width =0;
		dis_height = 0;
		this.width_bytes = SnbdUtil.getLineBytes(biWidth,biBitCount);
		cur_dis_line = -1;
		was_in_pdf = 0;
		bit_count = 0;
		data_size = 0;
		ccitt_type = 0;
		x_mod = 0;
		x_byte_out = 0;
		x_index = 0;
		x_pixel = 0;
		brightness_level = 0;
		dis_rotate=0;
		bits_per_pixel = 0;
		x_usize = 0;
		apply_crop = 0;
		crop_end_x = 0;
		top_offset = 0;
		left_offset = 0;
		comp_width = 0;
		comp_height = 0;
		line_length = 0;
		rows_per_strip = 0;
		max_dither_lines = 0;
		run_bank_lines = 0;
		strip_count = 0;
		strip_bytes = 0;
		max_run_lines = 0;
		ccitt_spec = 0;
		device_type = 0;
		// Only a 1-bit image is held as run lengths. Any greater depth uses the packed dib buffer.
		if ( biBitCount > 1 ) {
			isDirect = false;
		} else {
			isDirect = true;
		}
		dis_dib = null;
		dis_runs_ptrs = null;
		dis_runs = null;
		decomp_ysize = 0;
		display = new Display();
		vsb = null;
		hsb = null;
		decodeContext = null;
		warning = new SnbdWarningCode();
		outputChannels = 0;

		/* create and init the default empty image */
		Dib zDib = new Dib();

		if ( zDib == null ) {
			return;
		}
		zDib.header = new Dib_Head();

		if ( zDib.header == null ) {
			return;
		}
		// 40 is the byte size of a BITMAPINFOHEADER.
		zDib.header.biSize = 40;
		zDib.header.biWidth = biWidth;
		zDib.header.biHeight = biHeight;
		zDib.header.biPlanes = 1;
		zDib.header.biBitCount = (short)biBitCount;
		zDib.header.biCompression = 0;
		zDib.header.biXPelsPerMeter = 300;
		zDib.header.biYPelsPerMeter = 300;
		zDib.header.biClrUsed = 0;
		zDib.header.biClrImportant = 0;
		zDib.header.biSizeImage = SnbdUtil.getLineBytes(zDib.header.biWidth, zDib.header.biBitCount) * zDib.header.biHeight;

		// Palettes exist only up to 8 bits, with 1 << biBitCount entries, for example 256 for 8
		// bits. Each entry is allocated before the default palette fills it.
		if ( biBitCount <= 8 ) {
			zDib.pRgb = new Rgbquad[1 << biBitCount];
			for (int i=0; i<(1<<biBitCount); i++) {
				zDib.pRgb[i] = new Rgbquad();
			}
			SnbdUtil.setDefaultPalette( zDib, "tiff" );
		}

		// If initFromDib fails, the object is left without the run setup below.
		if ( initFromDib( zDib ) < 0 ) {
			return;
		}

		// Every row of a 1-bit image gets the same four-entry run array, so all rows start
		// identical.
		if ( biBitCount == 1 ) {
			int tempRuns[] = new int[4];
			tempRuns[0] = 16;
			tempRuns[1] = biWidth;
			tempRuns[2] = biWidth;
			tempRuns[3] = biWidth;
			for (int y = 0; y < biHeight; y++ ) {
				storeRuns( tempRuns, y, 4 );
			}
		}
	}

	public Snowbnd()
	{
		gamma = 0;
		brightness2 = 0;
		contrast = 0;
		// The no-argument constructor uses alias 2, while the sized constructor uses 4. PrintStack
		// is set to true only here.
		alias = 2;
		alias_quality = 100;
		threshold = 128;
		isInverted = false;
		bitmapLoaded = false;
		decomp_vect = false;
		PrintStack = true;
		old_scroll = false;
		dis_xs = 0;
		dis_ys = 0;
		dis_xsize = 0;
		dis_ysize = 0;
		dis_crop_xs = 0;
		dis_crop_ys = 0;
		dis_crop_xe = 0;
		dis_crop_ye = 0;
		bit_offset = 0;
		bit_pos = 0;
		dis_org = 0;
		dis_width=0;
		dis_height = 0;
		width_bytes = 0;
		cur_dis_line = -1;
		was_in_pdf = 0;
		bit_count = 0;
		data_size = 0;
		ccitt_type = 0;
		x_mod = 0;
		x_byte_out = 0;
		x_index = 0;
		x_pixel = 0;
		brightness_level = 0;
		dis_rotate=0;
		bits_per_pixel = 0;
		x_usize = 0;
		apply_crop = 0;
		crop_end_x = 0;
		top_offset = 0;
		left_offset = 0;
		comp_width = 0;
		comp_height = 0;
		line_length = 0;
		rows_per_strip = 0;
		max_dither_lines = 0;
		run_bank_lines = 0;
		strip_count = 0;
		strip_bytes = 0;
		orientation = 0;
		max_run_lines = 0;
		ccitt_spec = 0;
		device_type = 0;
		isDirect = false;
		dis_dib = null;
		dis_runs_ptrs = null;
		dis_runs = null;
		decomp_ysize = 0;
		pdf_dpi = 200;
		pdf_bits_per_pixel = 24;
		display = new Display();
		vsb = null;
		hsb = null;
		decodeContext = null;
		warning = new SnbdWarningCode();
		outputChannels = 0;
	}

	//! Generally used to init canvas objects copying the source data
	/*!
	@param  source the snowboard to copy
	@note  scalars are copied, arrays are deep copied, the dib and display are cloned.
	@note  link object pointers (scroll bars, decode context) are set to null.
	*/
	public Snowbnd( Snowbnd source ) { 
		// Shallow copy all scalars across to the clone. 
		gamma = source.gamma;
		brightness2 = source.brightness2;
		contrast = source.contrast;
		alias_quality = source.alias_quality;
		old_scroll = source.old_scroll;
		alias = source.alias;
		threshold = source.threshold;
		dis_xs = source.dis_xs;
		dis_ys = source.dis_ys;
		dis_xsize = source.dis_xsize;
		dis_ysize = source.dis_ysize;
		dis_crop_xs = source.dis_crop_xs;
		dis_crop_ys = source.dis_crop_ys;
		dis_crop_xe = source.dis_crop_xe;
		dis_crop_ye = source.dis_crop_ye;
		dis_rotate = source.dis_rotate;
		PrintStack = source.PrintStack;

		bit_offset = source.bit_offset;
		bit_pos = source.bit_pos;
		dis_org = source.dis_org;
		dis_width = source.dis_width;
		dis_height = source.dis_height;
		width_bytes = source.width_bytes;
		cur_dis_line = source.cur_dis_line;
		ccitt_defbits = source.ccitt_defbits;
		orientation = source.orientation;
		scale_factor = source.scale_factor;
		bit_count =source.bit_count;
		data_size =source.data_size;
		ccitt_type =source.ccitt_type;
		x_mod =source.x_mod;
		x_byte_out =source.x_byte_out;
		x_index =source.x_index;
		x_pixel =source.x_pixel;
		brightness_level =source.brightness_level;
		bits_per_pixel =source.bits_per_pixel;
		x_usize =source.x_usize;
		apply_crop =source.apply_crop;
		crop_end_x =source.crop_end_x;
		top_offset =source.top_offset;
		left_offset =source.left_offset;
		comp_width =source.comp_width;
		comp_height =source.comp_height;
		line_length =source.line_length;
		rows_per_strip =source.rows_per_strip;
		max_dither_lines =source.max_dither_lines;
		num_dither_lines =source.num_dither_lines;
		stragglers =source.stragglers;
		num_strips =source.num_strips;
		current_color =source.current_color;
		strip_count =source.strip_count;
		strip_bytes =source.strip_bytes;
		run_bank_lines =source.run_bank_lines;
		max_run_lines =source.max_run_lines;
		ccitt_spec =source.ccitt_spec;
		device_type =source.device_type;
		was_in_pdf =source.was_in_pdf;
		pdf_color =source.pdf_color;
		group4_load =source.group4_load;
		isDirect =source.isDirect;
		isInverted =source.isInverted;
		bitmapLoaded =source.bitmapLoaded;

		// These are reset after the scalar copy above, so the clone never inherits the source's
		// strip position or counters.
		units_per_inch = 0;
		strip_bytes = 0;
		strip_count = 0;
		strip_ptr = 0;

		// Deep copy all arrays to the clone.  
		dis_runs = ArrayCopier.copy(source.dis_runs);
		lut_8_ptr = ArrayCopier.copy(source.lut_8_ptr);
		lut_16_ptr = ArrayCopier.copy(source.lut_16_ptr);
		dis_runs_ptrs = ArrayCopier.copy(source.dis_runs_ptrs);
		dis_image = ArrayCopier.copy(source.dis_image);
		temp_decomp_buf = ArrayCopier.copy(source.temp_decomp_buf );

		// Null PTRs for all link type objects, will be all new in the clone snowboard.
		decodeContext = null;
		dis_dib = new Dib(source.dis_dib);
		vsb = null;
		hsb = null;
		display = new Display(source.display);
		// The warning object is shared with the source, not copied.
		warning = source.warning;
		outputChannels = source.outputChannels;
		decomp_vect = source.decomp_vect;

	    try {
	    	// If the deep copy fails, the trace is printed and cloneTarget stays null.
	    	// Construction still completes.
	    	cloneTarget = (SerialBox) ObjectCloner.deepCopy( source.cloneTarget );
	    } catch (Exception cloneObjectException) {
	    	cloneObjectException.printStackTrace();
	    }
		
	}

	//! Set fast convert flag call helper function
	/*!
	@param  flag fast convert flag
	@param filterType filter type
	@return Error from lead error table
	*/
	public int IMGLOW_set_fast_convert( int flag, int filterType ) {
		// Only filter types 74 and 49 reach the MODCA filter. Any other type returns 0 and changes
		// nothing. If the filter class cannot be loaded, -24 is returned.
		switch (filterType) {
		case 74: 
		case 49: 
			try {
				return (FilterManager.getModcaFilter().setFastConvert(flag));
			} catch (ClassNotFoundException c) {
				return -24;
			}

		default:
			return 0;
		}
	}
	//! Set UTF-8 output mode
	/*!
	@param  flag value
	@return Error from lead error table
	*/
	public int IMGLOW_set_UTF_8( int flag ) {
		// The UTF-8 flag is kept in outputChannels and read back by getUtf8Mode.
		this.outputChannels = flag;
		return 0;
	}
	//! Get UTF-8 output mode
	/*!
	@return UTF-8 mode flag
	*/
	public int getUtf8Mode() {
		return outputChannels;
	}
	//! Get brightness flag value
	/*!
	@return brighness flag
	*/
	public int IMGLOW_get_brightness() {
		return brightness2;
	}

	//! Getcontrast flag value
	/*!
	@return contrast flag
	*/
	public int IMGLOW_get_contrast() {
		return contrast;
	}

	//! Get gamma flag value
	/*!
	@return gamma flag
	*/
	public int IMGLOW_get_gamma() {
		return gamma;
	}

	//! Clean up the imglow snowboard object
	/*!
	@note  Clean the link objects and set them to null.  
	*/
	@Override
	public void finalize() {
		// The field is cleared before the scrollbar is detached, so a second pass through finalize
		// finds null and skips it.
		if (this.vsb != null) {
			SnowScrollbar tmpvsb = this.vsb;
			this.vsb = null;
			tmpvsb.removeAdjustmentListener();
			tmpvsb.remove(parentContainer);
		}
		if (this.hsb != null) {
			SnowScrollbar tmphsb = this.hsb;
			this.hsb = null;
			tmphsb.removeAdjustmentListener();
			tmphsb.remove(parentContainer);
		}
		this.hsb = null;
		this.vsb = null;

		if (decodeContext != null)
			decodeContext.close();

		decodeContext = null;
		if ( dis_dib != null ) {
			dis_dib.dib_ptr = null; // prevent double cleaning of dib_ptr 
			dis_dib = null;
		}
	}

	//! Check license RasterMaster / VirtualViewer HTML5
	/*!
	@return Error
	@note  Shows evaluation and development messages once. 
	*/
	int checkLicense() {
		int ret = 0;

		if (BitmapPainter.step != 0) {
			int e12state = licenseState();
			if (e12state == 0) {
				int key_len = 0;
				try
				{
					// If the dialog cannot be created, for example without a display, the message
					// goes to standard output.
					new MessageBox(null, evaluationMessage, true);
				}
				catch (Throwable t)
				{
					System.out.println(evaluationMessage);
				}
				if(SnbdE12.isEnabled())
					key_len = SnbdE12.getKeyLength();
				if ( key_len < 0 ) {
					try {
						new MessageBox(null, expiredMessage, true);
					} catch (Throwable e) {
						System.out.println(expiredMessage);
					}
					return -19;
				}
			} else if(e12state == 1) {
				try {
					new MessageBox(null, developerMessage, true);
				} catch (Throwable t) {
					System.out.println(developerMessage);
				}
			}
			// Reset only after the messages are shown, so they appear once. The expired path
			// returns -19 before this line, which keeps step nonzero and repeats the check on the
			// next call.
			BitmapPainter.step = 0;
		}
		return ret;
	}

	private int licenseState() {
		int retState = 0;

		// When SnbdE12 is disabled the state stays 0, which takes the evaluation branch in
		// checkLicense.
		if(SnbdE12.isEnabled())
			retState = SnbdE12.getLicenseType();

		return retState;
	}

	private int validateDib() {
		if (dis_dib == null) {
			return -1;
		}
		if (dis_dib.header == null) {
			return -1;
		}
		// In decomp_vect mode only the header is required. Otherwise a packed image needs dib_ptr
		// and a 1-bit run-length image needs dis_runs_ptrs.
		if (!decomp_vect) {
			if (dis_dib.dib_ptr == null && !isDirect) {
				return -1;
			}
			if (dis_runs_ptrs == null && isDirect) {
				return -1;
			}
		}
		return 0;
	}

	//! Build the window level lookup table for 8 and 16 bit gray images.
	/*!
	* @param low the lower window
	* @param high the high window
	* @param offset zero turns window levelling off
	*/
	public int IMG_window_level (int low, int high, int offset)
	{
		int ffx, ffy, b, lb, lw, levels;
		double ss;

		try {
			if ( validateDib() < 0 )
				return ( -13 );

			if ( dis_dib.header.biBitCount != 16 && dis_dib.header.biBitCount != 8 )
				return ( -21 );

			// Zero offset drops both tables and clears isInverted, which turns window levelling
			// off. This happens before any bit-depth work.
			if ( offset == 0 ) {
				lut_16_ptr = null;
				lut_8_ptr = null;
				isInverted = false;
				return( 0 );
			}
			isInverted = true;

			levels = 1 << dis_dib.header.biBitCount; /* 16 bits gray = 65536 levels / 256 lut tbl */

			// Passing 0 for both bounds means auto range. The pixels are scanned for their real
			// minimum and maximum, and low starts at levels so that any sample lowers it.
			if ( low == 0 && high == 0 ) {
				low = levels; // lowest possible
				high = 0; // highes possible
				if ( dis_dib.header.biBitCount == 16 ) {
					for ( b=0; b<dis_dib.header.biHeight; b++ ) {
						ffy = b * this.width_bytes;
						for ( ffx=0; ffx<dis_dib.header.biWidth; ffx++ ) {
							// 16-bit samples are read high byte first, two bytes per pixel. Each
							// row starts at b * width_bytes, so row padding is skipped.
							lb = ( dis_dib.dib_ptr[ffy++] & 255 ) << 8 | ( dis_dib.dib_ptr[ffy++] & 255 );
							if ( lb > high )
								high = lb;
							if ( lb < low )
								low = lb;
						}
					}
				} else if ( dis_dib.header.biBitCount == 8 ) {
					for ( b=0; b<dis_dib.header.biHeight; b++ ) {
						ffy = b * this.width_bytes;
						for ( ffx=0; ffx<dis_dib.header.biWidth; ffx++ ) {
							lb = ( dis_dib.dib_ptr[ffy++] & 255 );
							if ( lb > high )
								high = lb;
							if ( lb < low )
								low = lb;
						}
					}
				}
			}
			lw = high - low;

			if ( dis_dib.header.biBitCount == 16 ) {
				lut_16_ptr = new short[levels];
				// Stretches low..high over the full 16-bit range, then >> 8 drops it to 0..255.
				// For example, low=1000 and high=3000 give lw=2000 and ss=32.768, so ffx=2000 maps
				// to (1000*32.768)>>8 = 128.
				ss = (double)levels / lw;
				for ( ffx=0; ffx<levels; ffx++ ) {
					/* take it out of 65536 range of 16 bits and put it into 256 range */
					b = (int)((ffx-low)*ss) >> 8;
					if ( b >= 256 )
						b = 255;
					if ( b < 0 )
						b = 0;
					lut_16_ptr[ffx] = (short)b;
				}
			} else if ( dis_dib.header.biBitCount == 8 ) {
				lut_8_ptr = new byte[levels];
				for ( ffx=0; ffx<levels; ffx++ ) {
					b = ffx*levels/lw - low;
					if ( b > 255 )
						b = 255;
					if ( b < 0 )
						b = 0;
					lut_8_ptr[ffx] = (byte)b;
				}
			}
			return 0;
		} catch (Throwable e) {
			logException(e);
			return -38;
		}
	} 

	//!  Invert bitmap image.
	public int IMG_invert_bitmap() {
		try {
			// Every img_proc wrapper turns any Throwable into a logged -38.
			return img_proc.invert(this);
		}catch (Throwable e) {
			logException(e);
		}
		return -38;
	} 

	//! Flip bitmap image x-axis.
	public int IMG_flip_bitmapx() {
		try {
			return img_proc.flipX(this);
		}catch (Throwable e) {
			logException(e);
		}
		return -38;
	} 


	//! Flip bitmap image y-axis.
	public int IMG_flip_bitmapy() {
		try {
			return img_proc.flipY(this);
		}catch (Throwable e) {
			logException(e);
		}
		return -38;
	}


	/**
	 * Resize this image to a fixed height and width.
	 * 
	 * @param width
	 *            new width of the image
	 * @param height
	 *            new height of the image
	 * @return Error code
	 */
	public int IMG_resize_bitmap(int width, int height) {
		try {
			return img_proc.resize(this, width, height);
		} catch (Throwable e) {
			logException(e);
		}
		return -38;
	}


	/**
	 * Resize this image to a fixed height and width with bicubic interpolation.
	 * 
	 * @param width
	 *            new width of the image
	 * @param height
	 *            new height of the image
	 * @return Error code
	 */
	public int IMG_resize_bitmap_bicubic(int width, int height) {
		try {
			return img_proc.resizeBicubic(this, width, height);
		} catch (Throwable e) {
			logException(e);
		}
		return -38;
	}



	//!  Create thumbnail image of source image.
	/*!
	@note <pre>Creates a thumbnail image (x_size * y_size).
	Bitmaps under 24 bits, except 1 bit, are promoted first.</pre>
	@param  x_size the x-size
	@param  y_size the y-size
	@return Error 
	*/
	public int IMG_create_thumbnail( int x_size, int y_size ) {
		// Not available while decomp_vect is set, which returns -46.
		if ( decomp_vect ) {
			return -46;
		}
		try {
			int error;

			// A 1-bit image is resized straight to gray. Depths between 1 and 24 are promoted
			// first, so the bicubic resize always sees 24 bits or more.
			if ( this.getBitsPerPixel() == 1 ) {
				error = img_proc.resizeToGray( this, x_size, y_size );
			} else if ( this.getBitsPerPixel() >= 24 ) {
				error = img_proc.resizeBicubic( this, x_size, y_size );
			} else {
				IMG_promote_24();
				error = img_proc.resizeBicubic( this, x_size, y_size );
			}
			return error;
		}catch (Throwable e) {
			logException(e);
		}
		return -38;
	} 

	/**
	 * Converts a document from file to file.
	 *
	 * @param strInputFile Input file name
	 * @param strOutputFile Output file name
	 * @param nDocFormat Enum for the format
	 * @return Error code or size of the converted data
	 */
	public int IMG_convert_document(String strInputFile, String strOutputFile, int nDocFormat)
	{
		// A null or empty name on either side returns -4 before any file is touched.
		if (null == strInputFile || 0 == strInputFile.length() ||
			null == strOutputFile || 0 == strOutputFile.length())
			return -4;

		// try and make sure we have the requisite components loaded
		try
		{
			FilterManager.getFormatFilter(".ooxml");
		}
		catch (ClassNotFoundException c)
		{
			return -24;
		}

		FileInputStream fis = null;
		File outputFileHandle = null;
		int nSize = -1;

		try
		{
			File fTest = new File(strInputFile);
			// A missing input, an unreadable input, or an input that is a directory returns -2.
			if (!fTest.exists() || !fTest.canRead() || fTest.isDirectory())
				return -2;
			fis = new FileInputStream(fTest);
		}
		catch (FileNotFoundException e)
		{
			return -2;
		}

		try
		{
			// Open the file stream, any existing file is replaced
			outputFileHandle = new File(strOutputFile);
			
			// An output path that is a directory returns -6. Otherwise any existing output file is
			// deleted and recreated.
			if(outputFileHandle.isDirectory())
				return -6;
			
			if( outputFileHandle.exists() )
				outputFileHandle.delete();
			
			outputFileHandle.createNewFile();
			FileOutputStream convertedFileStream = new FileOutputStream(outputFileHandle);
			
			nSize = IMG_convert_document( fis, convertedFileStream, nDocFormat );
			convertedFileStream.flush();
			convertedFileStream.close();
		}
		catch (FileNotFoundException e)
		{
			// On an I/O failure the partly written output file is removed and -6 is returned.
			if(null != outputFileHandle)
				outputFileHandle.delete();
			nSize = -6;
		}
		catch (IOException e)
		{
			if(null != outputFileHandle)
				outputFileHandle.delete();
			nSize = -6;
		}
		return nSize;
	}

	/**
	 * Converts a document from stream to stream.
	 *
	 * @param inputStream Input stream
	 * @param outputStream Output stream
	 * @param nDocFormat Enum for the format
	 * @return Error code or size of the converted data
	 */
	public int IMG_convert_document(InputStream inputStream, OutputStream outputStream, int nDocFormat)
	{
		try {
			// An input stream with no bytes available counts as empty and returns -4.
			if (null == inputStream || 0 == inputStream.available() ||
				null == outputStream )
				return -4;
		} catch (IOException e) {
			return -4;
		}
		// try and make sure we have the requisite components loaded
		try
		{
			FilterManager.getFormatFilter(".ooxml");
		}
		catch (ClassNotFoundException c)
		{
			// A missing OOXML filter returns -33 here, while the same failure after reading
			// returns -24.
			return -33;
		}
		byte []inputBuffer = null;
		byte []convertedBuffer = null;
		try
		{
			// The whole input is read in one call, sized by available().
			inputBuffer = new byte[inputStream.available()];
			inputStream.read(inputBuffer);
		}
		catch (IOException e)
		{
			return -3;
		}
		try
		{
			int nSize = IMGLOW_get_filetype(new DataInputStream(inputStream));
			OoxmlInterface DF = (OoxmlInterface)FilterManager.getFormatFilter(".ooxml");
			convertedBuffer = DF.getConvertedStream(nSize, inputBuffer, nDocFormat);
		}
		catch(ClassNotFoundException c)
		{
			return -24;
		}
		catch (Throwable e)
		{
			// filters return error numbers as exception messages
			String strErrorNumError = null;
			// A negative number in the cause's message is returned as the error. Any message that
			// is not a number gives -38.
			if (null != e.getCause())
			{
				strErrorNumError = e.getCause().getMessage();
				if (null != strErrorNumError && 0 != strErrorNumError.length())
				{
					try
					{
						int nError = Integer.valueOf(strErrorNumError);
						if(0 > nError)
							return nError;
					}
					catch (Exception ex)
					{
						return -38;
					}
				}
			}
			try
			{
				int nErrorNum = Integer.parseInt(e.getMessage());
				// The exception message is accepted only as an error code from -1 to -53. Zero,
				// positive or larger values map to -38.
				if (0 <= nErrorNum || 53 < Math.abs(nErrorNum))
					return -38;
				return nErrorNum;
			}
			catch (Exception ex)
			{
				return -38;
			}
		}

		// An empty or null conversion result returns -5. On success the return value is the byte
		// count written.
		if (null != convertedBuffer && 0 != convertedBuffer.length)
		{
			try
			{
				outputStream.write(convertedBuffer);
				outputStream.flush();
			}
			catch (IOException e)
			{
				return -6;
			}
		}
		else
			return -5;

		return convertedBuffer.length;
	}

	//!  Resize a bitmap to gray.
	/*!
	@param  x_size the x size
	@param  y_size the y size
	@return Error 
	*/
	public int IMG_resize_to_gray( int x_size, int y_size ) {
		try {
			return img_proc.resizeToGray( this, x_size, y_size );
		}catch (Throwable e) {
			logException(e);
		}
		return -38;
	} 

	//! Rotate the bitmap image.
	/*!
	@param  x_degrees in degrees
	*/
	public int IMG_rotate_bitmap( int x_degrees ) {
		// In decomp_vect mode only the display angle changes and 0 is always returned.
		// img_proc.rotate is not reached.
		if ( decomp_vect ) {

			if ( cloneTarget != null ) {
				// Only when cloneTarget is set, the argument is divided by 100 and added to the
				// current display angle. For example, 9000 on top of dis_rotate 300 gives 390,
				// which is wrapped once to 30. Without cloneTarget the value goes to display_angle
				// unchanged.
				int aaargh = (x_degrees/100);
				x_degrees = dis_rotate+aaargh;
				if ( x_degrees >= 360 )
					x_degrees = (x_degrees-360);

			}
			display_angle( x_degrees );
			return 0;

		}
		try {
			return img_proc.rotate( this, x_degrees );
		}catch (Throwable e) {
			logException(e);
		}
		return -38;
	} 

	//!  Deskew bitmap image.
	/*!
	@param  angle the angle to rotate
	*/
	public int IMG_deskew_bitmap( int angle ) { 
		try {
			return img_proc.deskew( this, angle );
		}catch (Throwable e) {
			logException(e);
		}
		return -38;
	} 

	//! Get deskew angle of the bitmap image
	/*!
	@param  threshold array passed to the deskew angle detection
	@param  threshOffset average distance of data offsets plus/minus
	@param skew_CallBackParam callback parameter
	@return deskew angle image value determined
	*/
	public int IMG_get_deskew_angle( int[] threshold, int threshOffset , int skew_CallBackParam) {
		try {
			return img_proc.getDeskewAngle( this, threshold, threshOffset, skew_CallBackParam );
		}catch (Throwable e) {
			logException(e);
		}
		return -38;
	} 

	//! Despeckel bitmap image. Remove all of the dots (specks / dust).
	/*!
	@param  despeckel_level the desired despeckle level
	*/
	public int IMG_despeckel_bitmap( int despeckel_level ) {
		try {
			return img_proc.despeckle( this, despeckel_level );
		}catch (Throwable e) {
			logException(e);
		}
		return -38;
	} 

}
