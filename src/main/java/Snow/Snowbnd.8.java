package Snow;
import java.io.DataInputStream;
import java.io.Serializable;

/**
 * Low level interface for programmers who want more control over their
 * image manipulation. It also gives direct access to each scanline in the
 * image.
 */

public class Snowbnd implements Serializable {
	/**
	 * When true, every throwable caught by this class's methods is printed by logException.
	 */
	public boolean PrintStack;

	int dib_length;

	int gamma;
	int brightness2;
	int contrast;

	int imageOrientation;

	// File
	public int dis_width;
	public int dis_height;

	public Dib dis_dib; // this variable always represents the DIB

	// Scale
	int scale = 1;

	// image vars
	public int dis_crop_xs;
	public int dis_crop_ys;
	public int dis_crop_xe;
	public int dis_crop_ye;
	boolean isDirect;

	// fit modes
	int fitMode;
	int fitToWidth;
	int fitHeight;

	/**
	 * Despeckles a bitmap.
	 * 
	 * @param level
	 *            despeckle level
	 * @return A return code less than 0 indicates an error.
	 */
	public int IMG_despeckle_bitmap(int level) {
		try {
			// Any throwable from the processing code, including runtime errors, is turned into -38
			// rather than propagated.
			return img_proc.despeckle(this, level);
		} catch (Throwable e) {
			logException(e);
			return -38;
		}
	}

	/**
	 * Erases a portion of a bitmap.
	 * 
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 *            the coordinates of the rectangle to erase
	 * @param threshold
	 * @param f1
	 * @param f2
	 * @return Any return code less than zero indicates an error.
	 */
	public int IMG_erase_rect(int x1, int y1, int x2, int y2, int threshold,
			int f1, int f2) {
		try {
			return img_proc.eraseRect(this, x1, y1, x2, y2, threshold, f1, f2);
		} catch (Throwable e) {
			logException(e);
			return -38;
		}
	}

	/**
	 * Copies all or a portion a smaller bitmap on top of the bigger bitmap.
	 * 
	 * @param dbs
	 *            the bitmap to merge
	 * @param reX
	 * @param reY
	 *            the x,y location in the bitmap to merge the input bitmap into.
	 * @param mode
	 *            the drawing mode used for the merge
	 * @return Any return code less than zero indicates an error.
	 */
	public int IMG_merge_block(Snowbnd dbs, int reX, int reY, int mode) {
		try {
			// img_proc takes the band being merged in first and this band, the destination,
			// second.
			return img_proc.mergeBlock(dbs, this, reX, reY, mode);
		} catch (Throwable e) {
			logException(e);
			return -38;
		}
	}

	/**
	 * Returns the image orientation.
	 * 
	 * @return the image orientation
	 */
	public int IMGLOW_get_image_orientation() {
		return this.imageOrientation;
	}

	public int IMGLOW_set_image_orientation(int i) {
		return tif_save.setImageOrientation(i);
	}

	/**
	 * Sets the name in a tiff file or a pdf file.
	 * 
	 * @param pagename
	 *            String name to convert to utf8
	 * @param tagTextForm
	 * @return (0) Any return code less than zero indicates an error.
	 */
	public int IMGLOW_set_bitmap_name(String pagename, String tagTextForm) {
		return tif_save.setBitmapName(pagename, tagTextForm);
	}

	/**
	 * Gets the name from a tiff file or a pdf file.
	 * 
	 * @return the name in utf8 text.
	 */
	public String IMGLOW_get_bitmap_name() {
		return (tiff.getBitmapName());
	}

	/**
	 * Gets the date from a tiff file or a pdf file.
	 * 
	 * @return the date in utf8 text.
	 */
	public String IMGLOW_get_bitmap_date() {
		return (tiff.getBitmapDate());
	}

	/**
	 * Tells Snowbnd to automatically fit the width of the image into the
	 * window.
	 * 
	 * @param i
	 *            if nonzero fits
	 */
	public int fit_to_width(int i) {
		// Fit-to-width and fit-to-height are mutually exclusive. Enabling one clears the other and
		// resets fitMode, while disabling one clears only its own flag.
		if (i != 0) {
			fitMode = 0;
			fitHeight = 0;
			fitToWidth = 1;
		} else
			fitToWidth = 0;
		return 0;
	}

	public int get_fit_to_height() {
		return fitHeight;
	}

	public int get_fit_to_width() {
		return fitToWidth;
	}

	public int fit_to_height(int i) {
		// Mirrors fit_to_width with the roles of the two flags swapped.
		if (i != 0) {
			fitMode = 0;
			fitHeight = 1;
			fitToWidth = 0;
		} else
			fitHeight = 0;
		return 0;
	}

	/**
	 * Returns a block of the image.
	 * 
	 * @param dis_crop_xs
	 * @param dis_crop_ys
	 * @param dis_crop_xe
	 * @param dis_crop_ye
	 *            area from image to copy
	 * @return A band class containing the area of the image copied.
	 */
	public Snowbnd IMG_get_bitmap_block(int dis_crop_xs, int dis_crop_ys,
			int dis_crop_xe, int dis_crop_ye) {
		try {
			Snowbnd sbTemp;

			// The crop fields are saved because copyScanline and computeRunLengths read the source
			// area from this.dis_crop_*. The block's coordinates are installed while rows are
			// copied, and the saved values are put back before returning the new band.
			int t_dis_crop_xs = this.dis_crop_xs;
			int t_dis_crop_ys = this.dis_crop_ys;
			int t_dis_crop_xe = this.dis_crop_xe;
			int t_dis_crop_ye = this.dis_crop_ye;

			this.dis_crop_xs = dis_crop_xs;
			this.dis_crop_ys = dis_crop_ys;
			this.dis_crop_xe = dis_crop_xe;
			this.dis_crop_ye = dis_crop_ye;

			sbTemp = new Snowbnd(); // new class

			// initFromDib sizes the new band from the DIB header, so the header width and height
			// are set to the block's end corner only for that call. Both paths restore them to
			// dis_width and dis_height, because every other method reads the header as the full
			// image size.
			dis_dib.header.biWidth = dis_crop_xe; // reset sizes for
			dis_dib.header.biHeight = dis_crop_ye; // new size..
			if (sbTemp.initFromDib(dis_dib) < 0) { // this sets the default part
													// of the dib
				dis_dib.header.biWidth = this.dis_width; // reset sizes back
				dis_dib.header.biHeight = this.dis_height;
				return (null);
			}
			dis_dib.header.biWidth = this.dis_width; // reset sizes back
			dis_dib.header.biHeight = this.dis_height;

			// Row byte width comes from the block's end x and the bit depth, not from the full
			// image width.
			int outputWidth = SnbdUtil.bytesPerRow(dis_crop_xe,
					dis_dib.header.biBitCount); // number of bytes
			int newLength1, info;
			if (isDirect) {
				// Direct images are copied as run data rather than raw bytes. The work buffer
				// holds dis_width * 5 ints, so it is sized by the full image width, not the block
				// width.
				int[] i = new int[(dis_width * 5)];
				for (int row = 0; row < dis_crop_ye; row++) // process each row
															// of this image
				{
					info = computeRunLengths(i, row, outputWidth);
					// Converts the value from computeRunLengths into the length passed to
					// storeRuns; for example, info 40 gives 40 / 4 + 4 = 14.
					newLength1 = info / 4 + 4;
					sbTemp.storeRuns(i, row, newLength1);
				}
			} else {

				// The row buffer is outputWidth + 5 bytes, so it is a little larger than the byte
				// width of one block row.
				byte scanline[] = new byte[(outputWidth + 5)];

				for (int row = 0; row < dis_crop_ye; row++) {
					//// copy a row of pixels from this.

					copyScanline(scanline, row, outputWidth);
					sbTemp.writeRow(scanline, row, outputWidth);
					///// Write the row of pixels into the new band
				}
			}

			this.dis_crop_xs = t_dis_crop_xs;
			this.dis_crop_ys = t_dis_crop_ys;
			this.dis_crop_xe = t_dis_crop_xe;
			this.dis_crop_ye = t_dis_crop_ye;
			return (sbTemp);
		} catch (Throwable e) {
			logException(e);
		}
		return (null);
	}

	/**
	 * Shifts the bitmap in any direction.
	 * 
	 * @param x
	 * @param y
	 *            number of pixels to shift (plus or minus is the +/- x-y
	 *            direction)
	 * @return Any return code less than zero indicates an error.
	 */
	public int IMG_shift_bitmap(int x, int y) {
		try {
			return img_proc.shiftBitmap(this, x, y);
		} catch (Throwable e) {
			logException(e);
			return -38;
		}
	}

	/**
	 * Gets a raster from the bitmap.
	 * 
	 * @param y_line
	 * @param buff
	 * @return the result of copying the scanline, or a negative error code.
	 */
	public int IMGLOW_get_raster(int y_line, byte buff[]) {
		int sl_width = 0;
		try {

			// -13 is returned when validateDib reports that there is no usable DIB.
			if (validateDib() < 0) {
				return (-13);
			}
			// The crop is widened to the whole DIB so copyScanline returns a complete row whatever
			// crop is current. The saved crop is restored only after the copy.
			int t_dis_crop_xs = this.dis_crop_xs;
			int t_dis_crop_ys = this.dis_crop_ys;
			int t_dis_crop_xe = this.dis_crop_xe;
			int t_dis_crop_ye = this.dis_crop_ye;
			this.dis_crop_xs = 0;
			this.dis_crop_ys = 0;
			this.dis_crop_xe = dis_dib.header.biWidth;
			this.dis_crop_ye = dis_dib.header.biHeight;

			// Out-of-range rows are clamped rather than rejected; y_line -3 reads row 0, and
			// y_line 500 in a 400-row image reads row 399.
			if (y_line < 0) {
				y_line = 0;
			}
			if (y_line >= dis_dib.header.biHeight) {
				y_line = dis_dib.header.biHeight - 1;
			}

			// buff must hold at least this many bytes, which is one full row at the DIB's bit
			// depth.
			sl_width = SnbdUtil.bytesPerRow(dis_dib.header.biWidth,
					dis_dib.header.biBitCount); // number of bytes

			int retcd = copyScanline(buff, y_line, sl_width); // copy a row of
																// pixels from
																// this.

			this.dis_crop_xs = t_dis_crop_xs;
			this.dis_crop_ys = t_dis_crop_ys;
			this.dis_crop_xe = t_dis_crop_xe;
			this.dis_crop_ye = t_dis_crop_ye;

			return (retcd);
		} catch (Throwable e) {
			logException(e);
			return -38;
		}
	}

	/**
	 * Writes a raster into the bitmap.
	 * 
	 * @param y_line
	 * @param buff
	 * @return the result of writing the scanline, or a negative error code.
	 */
	public int IMGLOW_put_raster(int y_line, byte buff[]) {
		try {
			if (validateDib() < 0) {
				return (-13);
			}

			// Same clamping as IMGLOW_get_raster. This method does not touch the crop fields,
			// because writeRow is given the full row width directly.
			if (y_line < 0) {
				y_line = 0;
			}
			if (y_line >= dis_dib.header.biHeight) {
				y_line = dis_dib.header.biHeight - 1;
			}
			int sl_width = SnbdUtil.bytesPerRow(dis_dib.header.biWidth,
					dis_dib.header.biBitCount); // number of bytes
			int retcd = writeRow(buff, y_line, sl_width); // write a row of
															// pixels into
															// this.
			return (retcd);
		} catch (Throwable e) {
			logException(e);
		}
		return -38;
	}

	/**
	 * Fill rectangle with a pattern.
	 * 
	 * @param x
	 * @param y
	 * @param x1
	 * @param y1
	 * @param pattern_width
	 * @param pattern_height
	 * @param pwidth
	 * @param pheight
	 * @return Any return code less than zero indicates an error.
	 */
	public int IMG_fill_bitmap_pattern(int x, int y, int x1, int y1,
			int pattern_width, int pattern_height, int pwidth, int pheight,
			byte pat[]) {
		try {
			return img_proc.fillBitmapPattern(this, x, y, x1, y1, pattern_width,
					pattern_height, pwidth, pheight, pat);
		} catch (Throwable e) {
			logException(e);
			return -38;
		}
	}

	/**
	 * Converts a RGB (3 bytes per pixel) to a CMYK bitmap (4 bytes per pixel).
	 * 
	 * @return Any return code less than zero indicates an error.
	 */

	public int IMG_rgb_to_cmyk() {
		try {
			return img_proc.rgbToCmyk(this);
		} catch (Throwable e) {
			logException(e);
			return -38;
		}
	}

	/**
	 * Converts the bitmap to 24-bit color.
	 * 
	 * @return Any return code less than zero indicates an error.
	 */
	public int IMG_promote_24() {
		try {
			return img_proc.promoteTo24(this);
		} catch (Throwable e) {
			logException(e);
			return -38;
		}
	}

	/**
	 * Converts the bitmap to 256 color.
	 * 
	 * @return Any return code less than zero indicates an error.
	 */
	public int IMG_promote_8() {
		try {
			return img_proc.promoteTo8(this);
		} catch (Throwable e) {
			logException(e);
			return -38;
		}
	}

	/**
	 * Converts the bitmap to monochrome using an error diffusion algorithm.
	 * 
	 * @return Any return code less than zero indicates an error.
	 */
	public int IMG_diffusion_mono() {
		try {
			return img_proc.diffusionMono(this);
		} catch (Throwable e) {
			logException(e);
			return -38;
		}
	}

	/**
	 * Converts bitmap to mono using an image threshold.
	 * 
	 * @return Any return code less than zero indicates an error.
	 */
	public int IMG_thresh_mono() {
		try {
			return img_proc.threshMono(this);
		} catch (Throwable e) {
			logException(e);
			return -38;
		}
	}

	/**
	 * Detects whether the image holds color.
	 * 
	 * @return Any return code less than zero indicates an error.
	 */
	public int IMGLOW_detect_color() {
		try {
			return img_proc.detectColor(this);
		} catch (Throwable e) {
			logException(e);
			return -38;
		}
	}

	// ================ SAVING =======================

	/**
	 * This routine sets the compression quality for a jpeg file.
	 * 
	 * @param quality
	 * @return Any return code less than zero indicates an error.
	 */
	public int IMGLOW_set_comp_quality(int quality) {
		try {
			return (jpg_save.setCompQuality(quality));
		} catch (Throwable e) {
			logException(e);
		}
		return (-38);
	}

	/**
	 * Sets the variable that controls interleave in jpeg images.
	 * 
	 * @param quality
	 * @param smoothing
	 * @return Any return code less than zero indicates an error.
	 */
	public int IMGLOW_set_jpg_interleave(int quality, int smoothing) {
		try {
			return (jpg_save.setJpgInterleave(quality, smoothing));
		} catch (Throwable e) {
			logException(e);
		}
		return (-38);
	}

	/**
	 * Returns the file type code of a file.
	 * 
	 * @param file_name
	 * @return file type or error
	 */
	public int IMGLOW_get_filetype(String file_name) {
		if (file_name == null) {
			return -2;
		}

		DataSource sbs = new DataSource();
		// The open result is read from lastCount; a negative value is returned as the error code.
		sbs.open(file_name, 0);
		if (0 > sbs.lastCount) {
			return sbs.lastCount;
		}

		int error = detectFileType(sbs);

		sbs.close();
		return error;

	}

	/**
	 * Returns the file type code of a stream.
	 * 
	 * @param dis
	 * @return file type or error
	 */
	public int IMGLOW_get_filetype(DataInputStream dis) {
		if (dis == null) {
			return -2;
		}

		DataSource sbs = new DataSource();
		sbs.openStream(dis, 0);
		if (0 > sbs.lastCount) {
			return sbs.lastCount;
		}

		return detectFileType(sbs);

	}

	private int detectFileType(DataSource oSBS) {
		String ext;
		// -7 is returned for any extension not listed below.
		int file_type = -7;
		int temp[];
		byte buf[];

		try {
			ext = new String("          "); // 10 spaces
			ext = detectFileExtension(oSBS, 0);

			// The file type is chosen from detectFileExtension, not from the caller's file name.
			// For TIFF, the compression tag (259) then selects among several TIFF codes.
			if (ext.equals(".tif")) {
				// map the TIFF compression tag (259) to a file type code
				temp = new int[2];
				// If the compression value matches none of the branches below, file_type keeps
				// whatever getTag returned.
				file_type = tiff.getTag(oSBS, 259, temp, null, 20, 0);
				if (temp[0] == 1) {
					file_type = 0;
				} else if (temp[0] == 2) {
					file_type = 7;
				} else if (temp[0] == 3) {
					file_type = 8;
				} else if (temp[0] == 5) {
					file_type = 9;
				} else if (temp[0] == 4) {
					file_type = 10;
				} else if (temp[0] == 32773) {
					file_type = 16;
				} else if (temp[0] == 45) {
					file_type = 17;
				} else if (temp[0] == 6) {
					file_type = 40;
				} else if (temp[0] == 7) {
					file_type = 73;
				} else if (temp[0] == 32010) {
					file_type = 46;
				} else if (temp[0] == 32008) {
					file_type = 47;
				}
			} else if (ext.equals(".bmp")) {
				file_type = 1;
			} else if (ext.equals(".jpg")) {
				file_type = 13;
			} else if (ext.equals(".j2k") || ext.equals(".jp2")) {
				file_type = 70;
			} else if (ext.equals(".jb2")) {
				file_type = 77;
			} else if (ext.equals(".cal")) {
				file_type = 18;
			} else if (ext.equals(".eps")) {
				file_type = 14;
			} else if (ext.equals(".ica")) {
				file_type = 24;
			} else if (ext.equals(".mca")) {
				file_type = 49;
			} else if (ext.equals(".gif")) {
				file_type = 4;
			} else if (ext.equals(".dcm")) {
				file_type = 55;
			} else if (ext.equals(".png")) {
				file_type = 43;
			} else if (ext.equals(".jed")) {
				file_type = 56;
			} else if (ext.equals(".pdf")) {
				file_type = 59;
			} else if (ext.equals(".pcl")) {
				file_type = 57;
			} else if (ext.equals(".txt")) {
				file_type = 38;
			} else if (ext.equals(".htm")) {
				file_type = 82;
			} else if (ext.equals(".msg")) {
				file_type = 89;
			} else if (ext.equals(".doc")) {
				file_type = 86;
			} else if (ext.equals(".ppt")) {
				file_type = 85;
			} else if (ext.equals(".docx")) {
				file_type = 93;
			} else if (ext.equals(".xlsx")) {
				file_type = 95;
			} else if (ext.equals(".pptx")) {
				file_type = 100;
			} else if (ext.equals(".rtf")) {
				file_type = 87;
			} else if (ext.equals(".xls")) {
				file_type = 84;
			} else if (ext.equals(".odf")) {
				file_type = 98;
			} else if (ext.equals(".odt")) {
				file_type = 96;
			} else if (ext.equals(".ods")) {
				file_type = 97;
			} else if (ext.equals(".odp")) {
				file_type = 101;
			} else if (ext.equals(".dwg")) {
				file_type = 90;
			} else if (ext.equals(".dxf")) {
				file_type = 91;
			} else if (ext.equals(".imt")) {
				// For this type, the byte at offset 4 of the first 20 bytes selects one of three
				// codes. Any other value leaves file_type at -7.
				buf = new byte[20];
				oSBS.seekSafe(0, 0);
				oSBS.readBytesSafe(buf, 0, 20);
				if (buf[4] == 1) {
					file_type = 42;
				} else if (buf[4] == 2) {
					file_type = 2042;
				} else if (buf[4] == 3) {
					file_type = 1042;
				}
			}

			// This method closes the source itself, on success only.
			oSBS.close();
			return file_type;
		} catch (Throwable e) {
			logException(e);
			return (-38);
		}
	}

	/**
	 * Returns the number of pages in a multi-page file.
	 * 
	 * @param file_name
	 *            the full file name to get the pages from
	 * @return the number of pages in the multi-page file
	 */
	public int IMGLOW_get_pages(String file_name) {
		if (file_name == null) {
			return -2;
		}

		DataSource sbs = new DataSource();
		sbs.open(file_name, 0);
		if (0 > sbs.lastCount) {
			sbs.close();
			return sbs.lastCount;
		}

		return countPages(sbs);
	}

	/**
	 * Closes oSBS on both the success and the exception path, so callers hand over the source and
	 * must not reuse it.
	 */
	int countPages(DataSource oSBS) {
		String ext;
		int retcd;

		ext = new String("          "); // 10 spaces

		try {
			ext = detectFileExtension(oSBS, 0);

			if (ext.equals(".tif")) {
				retcd = tiff.countPages(oSBS);
			} else if (ext.equals(".txt")) {
				retcd = ascii.countPagesInStream(oSBS, this);
			} else if (ext.equals(".dcx")) {
				retcd = pcx.countNullTerminated(oSBS);
			} else {
				// Types without a dedicated counter are passed to the filter lookup together with
				// the detected extension.
				retcd = getPagesWithFilter(ext, this, oSBS);
			}

			oSBS.close();
			return (retcd);
		} catch (Throwable e) {
			logException(e);
			oSBS.close();
			return (-38);
		}
	}

	/**
	 * Returns the number of pages in a multi-page stream.
	 * 
	 * @param dis
	 *            the stream to get the pages from
	 * @return the number of pages in the multi-page stream
	 */
	public int IMGLOW_get_pages(DataInputStream dis) {
		if (dis == null) {
			return -2;
		}

		DataSource sbs = new DataSource();
		sbs.openStream(dis, 0);
		if (0 > sbs.lastCount) {
			return sbs.lastCount;
		}

		return countPages(sbs);
	}

	/**
	 * With PrintStack false the throwable is dropped, so the -38 or other error code returned by
	 * the caller is the only trace of the failure.
	 */
	void logException(Throwable e) {
		if (PrintStack) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the gamma factor.
	 * 
	 * @param gamma
	 *            (0-399)
	 * @return A return code less than zero indicates an error
	 */
	public int IMGLOW_set_gamma(int gamma) {
		// Accepts 0 to 399. Any other value returns -5 and leaves the stored gamma unchanged.
		if (gamma >= 0 && gamma < 400) {
			this.gamma = gamma;
		} else {
			return -5;
		}
		return 0;
	}

	/**
	 * Sets the contrast of an image. Contrast is defined as the ratio between
	 * the brightest and darkest areas of an image. A value of zero is no
	 * contrast change.
	 * 
	 * @param contrast
	 *            (-127 to 127)
	 * @return A return code less than zero indicates an error
	 */
	public int IMGLOW_set_contrast(int contrast) {
		// Accepts -127 to 127; -128 is rejected, unlike in IMGLOW_set_brightness. Rejected values
		// return -5 and keep the previous setting.
		if (!(contrast >= -127 && contrast < 128)) {
			return -5;
		}
		this.contrast = contrast;
		return 0;
	}

	/**
	 * Sets the brightness of an image. Brightness represents the overall
	 * lightness or darkness of the image.
	 * 
	 * @param brit
	 *            (-128 to 127)
	 * @return A return code less than zero indicates an error
	 */
	public int IMGLOW_set_brightness(int brit) {
		// Accepts -128 to 127. Out-of-range values return -5 without changing brightness2.
		if (!(brit >= -128 && brit < 128)) {
			return -5;
		}
		this.brightness2 = brit;
		return 0;
	}

	/**
	 * Reads a tag from a tiff or afp file.
	 * 
	 * @param tagtype
	 *            See TIFF_TAG definitions
	 * @param doPage
	 * @param nsiz
	 * @param fname
	 *            the name of the file we are reading
	 * @param bString
	 *            if this is a string tag then the results are returned
	 * @param what_2_do
	 * @return A return code less than zero indicates an error
	 */
	public int IMGLOW_get_tiff_tag(int tagtype, int doPage, int nsiz[],
			String fname, byte bString[], int what_2_do) {
		if (fname == null) {
			return -2;
		}

		DataSource sbs = new DataSource();
		sbs.open(fname, 0);
		if (0 > sbs.lastCount) {
			return sbs.lastCount;
		}

		String ext = new String("          "); // 10 spaces
		int retcd;

		ext = detectFileExtension(sbs, 0);

		// TIFF tags are read directly. AFP and MCA sources go through the MO:DCA filter, and if
		// that filter class cannot be loaded the result is -24.
		if (ext.equals(".tif")) {
			retcd = tiff.getTag(sbs, tagtype, nsiz, bString, doPage,
					what_2_do);
		} else if (ext.equals(".afp") || ext.equals(".mca")) {

			try {
				retcd = FilterManager.getModcaFilter().getAfpTag(sbs, tagtype,
						nsiz, bString, doPage, what_2_do);

			} catch (ClassNotFoundException e) {
				retcd = -24;
			}

		} else
			retcd = -7;

		sbs.close();
		return (retcd);
	}

	/**
	 * This routine returns a PDF, or null if an error occurred. nStatus[0] is
	 * set to 0 on success, else -24 (component not available), -7 (not a PDF)
	 * or -38 (other exception).
	 * 
	 * @param fname
	 *            input PDF file name
	 * @param doPage
	 *            page number to delete
	 * @param nStatus
	 *            array of variables used for return codes
	 */
	public byte[] IMGLOW_delete_page(String fname, int doPage, int[] nStatus) {
		// nStatus must have at least one element; every exit path writes nStatus[0].
		if (fname == null) {
			nStatus[0] = -4;
			return null;
		}

		DataSource sbs = new DataSource();
		byte[] newPdf = null;

		try {
			sbs.open(fname, 0);
			if (0 > sbs.lastCount) {
				nStatus[0] = sbs.lastCount;
				return null;
			}

			String ext = new String("          "); // 10 spaces
			ext = detectFileExtension(sbs, 0);

			// Only sources detected as PDF are accepted. Anything else sets -7 before the
			// manipulator is requested.
			if (!ext.equals(".pdf")) {
				nStatus[0] = -7;
				return null;
			}
			newPdf = FilterManager.getPdfPageManipulator().deletePage(sbs,
					doPage);
		} catch (ClassNotFoundException e) {
			logException(e);
			nStatus[0] = -24;
			return (null);
		} catch (Throwable e) {
			sbs.close();
			logException(e);
			nStatus[0] = -38;
			return (null);
		}
		sbs.close();

		nStatus[0] = 0;

		return newPdf;
	}

	/**
	 * This routine returns a PDF, or null if an error occurred. nStatus[0] is
	 * set to 0 on success, else -24 (component not available), -7 (not a PDF)
	 * or -38 (other exception).
	 * 
	 * @param dis
	 *            input PDF DataInputStream
	 * @param doPage
	 *            page number to delete
	 * @param nStatus
	 *            array of variables used for return codes
	 */
	public byte[] IMGLOW_delete_page(DataInputStream dis, int doPage,
			int[] nStatus) {
		// A null stream reports -13 here, while the file-name variant reports -4 for a null name.
		if (dis == null) {
			nStatus[0] = -13;
			return null;
		}

		DataSource sbs = new DataSource();
		byte[] newPdf = null;

		try {
			sbs.openStream(dis, 0);
			if (0 > sbs.lastCount) {
				nStatus[0] = sbs.lastCount;
				return null;
			}

			String ext = new String("          "); // 10 spaces
			ext = detectFileExtension(sbs, 0);

			if (!ext.equals(".pdf")) {
				nStatus[0] = -7;
				return null;
			}
			newPdf = FilterManager.getPdfPageManipulator().deletePage(sbs,
					doPage);
		} catch (ClassNotFoundException e) {
			logException(e);
			nStatus[0] = -24;
			return (null);
		} catch (Throwable e) {
			sbs.close();
			logException(e);
			nStatus[0] = -38;
			return (null);
		}
		sbs.close();

		nStatus[0] = 0;

		return newPdf;
	}

	/**
	 * This routine returns a byte array, or null if an error occurred. On
	 * error nStatus[0] is set to -24 (component not available) or -38 (other
	 * exception).
	 * 
	 * @param fname
	 *            input multi-page file
	 * @param doPage
	 *            page number to extract
	 * @param nStatus
	 *            array of variables used for return codes
	 */
	public byte[] IMGLOW_extract_page(String fname, int doPage, int[] nStatus) {
		if (fname == null) {
			nStatus[0] = -4;
			return null;

		}

		DataSource sbs = new DataSource();
		byte[] newBA = null;

		try {
			sbs.open(fname, 0);
			if (0 > sbs.lastCount) {
				nStatus[0] = sbs.lastCount;
				return null;
			}

			String ext = new String("          "); // 10 spaces
			ext = detectFileExtension(sbs, 0);

			// tiff.extractPage and the PDF manipulator receive nStatus and report through it. For
			// any other detected type, null is returned and nStatus[0] is not written here.
			if (ext.equals(".tif")) {
				newBA = tiff.extractPage(sbs, doPage, nStatus);
			} else if (ext.equals(".pdf")) {
				newBA = FilterManager.getPdfPageManipulator().extractPage(sbs,
						doPage, nStatus);
			}
		} catch (ClassNotFoundException e) {
			logException(e);
			nStatus[0] = -24;
			return (null);
		} catch (Throwable e) {
			sbs.close();
			logException(e);
			nStatus[0] = -38;
			return (null);
		}
		sbs.close();

		return newBA;
	}

	/**
	 * This routine returns a byte array, or null if an error occurred. On
	 * error nStatus[0] is set to -24 (component not available) or -38 (other
	 * exception).
	 * 
	 * @param dis
	 *            input multi-page DataInputStream
	 * @param doPage
	 *            page number to extract
	 * @param nStatus
	 *            array of variables used for return codes
	 */
	public byte[] IMGLOW_extract_page(DataInputStream dis, int doPage,
			int[] nStatus) {
		if (dis == null) {
			nStatus[0] = -4;
			return null;

		}

		DataSource sbs = new DataSource();
		byte[] newBA = null;

		try {
			sbs.openStream(dis, 0);
			if (0 > sbs.lastCount) {
				nStatus[0] = sbs.lastCount;
				return null;
			}

			String ext = new String("          "); // 10 spaces
			ext = detectFileExtension(sbs, 0);

			if (ext.equals(".tif")) {
				newBA = tiff.extractPage(sbs, doPage, nStatus);
			} else if (ext.equals(".pdf")) {
				newBA = FilterManager.getPdfPageManipulator().extractPage(sbs,
						doPage, nStatus);
			}
		} catch (ClassNotFoundException e) {
			logException(e);
			nStatus[0] = -24;
			return (null);
		} catch (Throwable e) {
			sbs.close();
			logException(e);
			nStatus[0] = -38;
			return (null);
		}
		sbs.close();

		return newBA;
	}

	/**
	 * Appends a single page byte[] to a multi-page file. file_type 59 is PDF,
	 * any other value is handled as TIFF. The outFile is a file name to append
	 * to. The newPage is a single-page file of the file_type type.
	 * 
	 * @param outFile
	 * @param newPage
	 * @param file_type
	 * @return A return code less than zero indicates an error.
	 */
	public int IMGLOW_append_page(String outFile, byte[] newPage, int file_type) {
		if (outFile == null) {
			return -4;
		}

		DataSource sbsOut = null;
		int retCd;

		try {
			sbsOut = new DataSource();

			// Any file_type other than 59 takes the TIFF path.
			if (file_type != 59) { // TIFF
				// Open mode 3 is used as an existence probe. An existing file is reopened with
				// mode 1 to append, and a missing one is opened with mode 2.
				if (0 <= sbsOut.open(outFile, 3)) {
					int openCd = sbsOut.open(outFile, 1);
					if (0 > openCd) {
						return openCd;
					}
				} else {
					int openCd = sbsOut.open(outFile, 2);
					if (0 > openCd) {
						return openCd;
					}
				}

				retCd = tiff.appendPage(sbsOut, newPage);
			} else { // PDF

				byte[] existingBA;

				// For PDF the existing file is read completely into memory first. The manipulator
				// receives the old bytes and the new page separately and writes the combined
				// result through a fresh source opened with mode 2.
				if (0 <= sbsOut.open(outFile, 3)) { // file exists, read into a
													// byte array
					int openCd = sbsOut.open(outFile, 1);
					if (0 > openCd) {
						return openCd;
					}

					// The buffer is sized from the source length, so the whole existing file is
					// held in memory at once.
					existingBA = new byte[sbsOut.length];
					sbsOut.readBytesSafe(existingBA, 0, sbsOut.length);
				} else {
					existingBA = null;
				}

				// The read source is closed before the same file is opened again for output.
				sbsOut.close();

				sbsOut = new DataSource();

				int openCd = sbsOut.open(outFile, 2);
				if (0 > openCd) {
					return openCd;
				}

				retCd = FilterManager.getPdfPageManipulator().appendPage(
						sbsOut, existingBA, newPage);
			}
		} catch (ClassNotFoundException e) {
			logException(e);
			return (-24);
		} catch (Throwable e) {
			sbsOut.close();
			logException(e);
			return (-38);
		}

		sbsOut.close();

		return (retCd);
	}

	/**
	 * Appends a single page byte[] to a multi-page PDF read from a stream.
	 * file_type must be 59 (PDF). The returned byte[] will be null if an error
	 * occurred, and an error code will be set in nSet[0]. Note: You must pass
	 * in an int[1].
	 */
	public byte[] IMGLOW_append_page(DataInputStream dis, byte[] newPage,
			int file_type, int[] nSet) {
		if (dis == null) {
			nSet[0] = -4;
			return null;
		}

		DataSource sbs = null;
		byte[] newPDF;

		try {
			sbs = new DataSource();
			sbs.openStream(dis, 0);
			if (0 > sbs.lastCount) {
				nSet[0] = sbs.lastCount;
				return null;
			}

			// The stream is opened before file_type is checked, so a non-PDF file_type still
			// consumes the open and returns -7.
			if (file_type != 59) {
				nSet[0] = -7;
				return null;
			}

			int retCd = 0;
			byte[] existingBA;

			if (0 <= retCd) {
				existingBA = new byte[sbs.length];
				sbs.readBytesSafe(existingBA, 0, sbs.length);
			} else {
				existingBA = null;
			}

			sbs.close();

			// This variant does not catch ClassNotFoundException separately, so a missing PDF
			// component is reported as -38. nSet[0] is written only on failure.
			newPDF = FilterManager.getPdfPageManipulator().appendPage(
					existingBA, newPage);
		} catch (Throwable e) {
			sbs.close();
			logException(e);
			nSet[0] = -38;
			return (null);
		}
		sbs.close();

		return (newPDF);
	}

	/**
	 * Sets a tag variable inside of a tiff file.
	 * 
	 * @param tagtype
	 *            the tag to set
	 * @param what_2_do
	 *            bit mask of the operations to perform
	 * @param opt1
	 *            value of the tag if not a utf8 string
	 * @param bString
	 *            if utf8 string
	 * @return A return code less than zero indicates an error
	 */
	public int IMGLOW_set_tiff_tag(int tagtype, int what_2_do, int opt1,
			byte bString[]) {
		try {
			return (tif_save.setTag(tagtype, what_2_do, opt1, bString));
		} catch (Throwable e) {
			logException(e);
		}
		return (-38);
	}

	/**
	 * Reads a tag from a tiff or afp stream.
	 * 
	 * @param tagtype
	 *            See TIFF_TAG definitions
	 * @param doPage
	 * @param nsiz
	 * @param dis
	 *            the DataInputStream we are reading
	 * @param bString
	 *            if this is a string tag then the results are returned
	 * @param what_2_do
	 * @return A return code less than zero indicates an error
	 */
	public int IMGLOW_get_tiff_tag(int tagtype, int doPage, int nsiz[],
			DataInputStream dis, byte bString[], int what_2_do) {
		if (dis == null) {
			return -2;
		}

		DataSource sbs = new DataSource();
		sbs.openStream(dis, 0);
		if (0 > sbs.lastCount) {
			return sbs.lastCount;
		}

		String ext = new String("          "); // 10 spaces
		int retcd;

		ext = detectFileExtension(sbs, 0);

		if (ext.equals(".tif")) {
			retcd = tiff.getTag(sbs, tagtype, nsiz, bString, doPage,
					what_2_do);
		} else if (ext.equals(".afp") || ext.equals(".mca")) {

			try {
				retcd = FilterManager.getModcaFilter().getAfpTag(sbs, tagtype,
						nsiz, bString, doPage, what_2_do);

			} catch (ClassNotFoundException e) {
				retcd = -24;
			}

		} else
			retcd = -7;

		sbs.close();
		return (retcd);
	}

}
