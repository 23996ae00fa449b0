package Snow;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

final class ppt extends FormatFilter {

	private static int decodePage(int start_page, Snowbnd bmc, ByteStream byteStream) {
		int i;
		int retcode = 0;
		int bread = 0;
		RecordCursor bp = new RecordCursor();
		bp.slots = new ExtendedRecord[30720];

		for (i = 0; i < bp.slots.length; i++) {
			bp.slots[i] = new ExtendedRecord();
		}

		retcode = copyDeviceSettings(bp, bmc);
		retcode = countPages(byteStream, bp);

		// A document with no pages is reported as -7.
		if (0 == retcode) {
			retcode = -7;
		}

		if (0 > retcode) {
			return retcode;
		}

		// Only the low 23 bits select the page. Example: pageCount 3 allows 0..2, and 0x00800002
		// selects page 2.
		if ((start_page & 0x007fffff) > (bp.pageCount - 1)) {
			return -11;
		}

		bp.state.currentPage = start_page & 0x007fffff;
		bp.state.pageLimit = bp.pageCount;

		retcode = selectPage(byteStream, start_page & 0x007fffff, bp);
		retcode = renderPage(byteStream, bp);

		// Mode 1 is the text path; only other modes turn the page into a bitmap on bmc.
		if (bp.state.mode != 1) {
			retcode = bmc.initFromDib(bp.state.dib);

			if (retcode < 0) {
				return retcode;
			}

			retcode = bp.state.imageSource.getImageData(
					bmc,
					bp.state.dib.header.biHeight,
					bp.state.dib.header.biWidth
			);

			if (retcode < 0) {
				return retcode;
			}
		}

		return retcode;
	}

	public static Integer decode_ppt(Integer start_page, Snowbnd bmc, ByteStream byteStream) {
		// start_page must not be null, since it is unboxed.
		return new Integer(decodePage(start_page.intValue(), bmc, byteStream));
	}

	@Override
	public byte[] extractText(
			Snowbnd bmc,
			ByteStream byteStream,
			int startPage,
			int[] outLen,
			int[] errPtr,
			int encoding
	) {
		RecordCursor bp = new RecordCursor();
		int refresh_st = 0;
		StringBuffer line_buf = new StringBuffer();

		// outLen and errPtr are one-element out arrays. On failure null is returned and errPtr
		// holds the code; any exception gives -38.
		outLen[0] = 0;
		errPtr[0] = 0;

		try {
			bp = new RecordCursor();
			bp.slots = new ExtendedRecord[30720];

			for (int j = 0; j < bp.slots.length; j++) {
				bp.slots[j] = new ExtendedRecord();
			}

			bp.state.mode = 1;
			refresh_st = copyDeviceSettings(bp, bmc);
			refresh_st = countPages(byteStream, bp);

			if (0 == refresh_st) {
				errPtr[0] = -7;
				return null;
			}

			if (0 > refresh_st) {
				errPtr[0] = refresh_st;
				return null;
			}

			if ((startPage & 0x007fffff) > (bp.pageCount - 1)) {
				errPtr[0] = -11;
				return null;
			}

			bp.state.currentPage = startPage & 0x007fffff;
			bp.state.pageLimit = bp.pageCount;

			int iPage = startPage & 0x007fffff;
			refresh_st = selectPage(byteStream, iPage, bp);
			// renderPage must see mode 1 so that text, not a bitmap, is produced for this call.
			bp.state.mode = 1;

			// Section bounds are in 1/576 inch and are converted to points: 72*v/576 = v/8.
			// Example: 4608 gives 576 points.
			appendPageInfo(
					line_buf,
					iPage,
					(72.0 * bp.sections[0].bounds.values[0]) / 576.0,
					(72.0 * bp.sections[0].bounds.values[1]) / 576.0,
					bp.state.defaultDpi);

			// The text buffer starts with the page header just written.
			bp.state.textBuffer = new StringBuffer(line_buf.toString());
			bp.state.textLength = line_buf.length();

			refresh_st = renderPage(byteStream, bp);
			if (refresh_st < 0) {
				errPtr[0] = refresh_st;
				return null;
			}

			appendEndOfFile(line_buf);
			bp.state.textLength = line_buf.length();

			outLen[0] = line_buf.length();

			return line_buf.toString().getBytes();
		} catch (Exception e) {
			errPtr[0] = -38;
			return null;
		}
	}

	private static void appendFontInfo(
			StringBuffer line_buf_p,
			String font_s,
			int fontheight_i,
			int bBold,
			int bItalic,
			int bUnderline
	) {
		line_buf_p.append("/Font\n");
		line_buf_p.append("/FontName " + font_s + "\n");
		line_buf_p.append("/FontHeight " + Integer.toString(fontheight_i) + "\n");
		line_buf_p.append("/FontBold " + Integer.toString(bBold) + "\n");
		line_buf_p.append("/FontItalic " + Integer.toString(bItalic) + "\n");
		line_buf_p.append("/FontUnderline " + Integer.toString(bUnderline) + "\n");
	}

	private static void appendPositionInfo(
			StringBuffer line_buf_p,
			String text_s,
			double Xp,
			double Yp,
			double Xsize,
			double Ysize
	) {
		// Math.round returns a long that Double.toString widens, so 12.4 is written as "12.0".
		line_buf_p.append("/Xpos " + Double.toString(Math.round(Xp)) + "\n");
		line_buf_p.append("/Ypos " + Double.toString(Math.round(Yp)) + "\n");
		line_buf_p.append("/Xsize " + Double.toString(Math.round(Xsize)) + "\n");
		line_buf_p.append("/Ysize " + Double.toString(Math.round(Ysize)) + "\n");
		// append does no formatting, so the markers are written with all four percent signs.
		line_buf_p.append("%%%%SOT\n" + text_s + "\n%%%%EOT\n");
	}

	private static void appendPageInfo(
			StringBuffer line_buf_p,
			int pageNumber,
			double width,
			double height,
			int fileDPI
	) {
		line_buf_p.append("\n%%%%SOF\n");
		line_buf_p.append("/PageNumber " + Integer.toString(pageNumber) + "\n");
		line_buf_p.append("/PageWidth " + Double.toString(Math.round(width)) + "\n");
		line_buf_p.append("/PageHeight " + Double.toString(Math.round(height)) + "\n");
		line_buf_p.append("/Xdpi " + Integer.toString(fileDPI) + "\n");
	}

	private static void appendEndOfFile(StringBuffer line_buf_p) {
		line_buf_p.append("\n%%%%EOF\n");
	}

	private static int copyDeviceSettings(RecordCursor bp, Snowbnd bmc) {
		if (null != bp) {
			bp.state.scale = bmc.scale;
			bp.state.defaultDpi = bmc.defaultDpi;
		}
		// Always returns 0.
		return 0;
	}

	private static byte readByte(ByteStream p, int base, int offset, int[] err) {
		byte value = 0;
		byte[] scratch = new byte[1];
		office.readBytes(p, base, offset, 1, err, scratch, 0);
		value = scratch[0];
		return value;
	}

	private static short readShort(ByteStream p, int base, int offset, int[] err) {
		return (short) (readUnsignedShort(p, base, offset, err) & 0xffff);
	}

	private static int readUnsignedShort(ByteStream p, int base, int offset, int[] err) {
		byte[] scratch = new byte[2];
		office.readBytes(p, base, offset, 2, err, scratch, 0);
		// Little-endian: bytes 34 12 give 0x1234.
		return (scratch[1] & 0xff) << 8 | (scratch[0] & 0xff);
	}

	private static int readInt(ByteStream p, int base, int offset, int[] err) {
		// Same 32 bits as readLong, read as signed: bytes FF FF FF FF give -1.
		return (int) (readLong(p, base, offset, err) & 0xffffffff);
	}

	private static long readLong(ByteStream p, int base, int offset, int[] err) {
		byte[] scratch = new byte[4];
		office.readBytes(p, base, offset, 4, err, scratch, 0);
		// Little-endian and unsigned: bytes FF FF FF FF give 4294967295.
		return ((((long) (scratch[3] & 0xff) << 8 | (scratch[2] & 0xff))
				<< 8 | (scratch[1] & 0xff))
				<< 8 | (scratch[0] & 0xff));
	}

	/**
	 * Reads 36 bytes: 1+1+16+2+4+4+4+1+1+1+1. offset only advances locally, so the caller's offset
	 * is unchanged.
	 */
	private static Palette readBlipStoreEntry(ByteStream p, int base, int offset, int[] err) {
		Palette value = new Palette();

		value.index = readByte(p, base, offset, err);
		offset += 1;

		value.flags = readByte(p, base, offset, err);
		offset += 1;

		office.readBytes(p, base, offset, 16, err, value.colors, 0);
		offset += 16;

		value.weight = readShort(p, base, offset, err);
		offset += 2;

		value.lowValue = readInt(p, base, offset, err);
		offset += 4;

		value.highValue = readInt(p, base, offset, err);
		offset += 4;

		value.extra = readInt(p, base, offset, err);
		offset += 4;

		value.reserved1 = readByte(p, base, offset, err);
		offset += 1;

		value.reserved2 = readByte(p, base, offset, err);
		offset += 1;

		value.reserved3 = readByte(p, base, offset, err);
		offset += 1;

		value.reserved4 = readByte(p, base, offset, err);
		offset += 1;

		return value;
	}

	/**
	 * Reads 24 bytes: 4+8+4+4+4.
	 */
	private static ImageHeader readBlipHeader(ByteStream p, int base, int offset, int[] err) {
		ImageHeader value = new ImageHeader();

		value.header.id = readInt(p, base, offset, err);
		offset += 4;

		office.readBytes(p, base, offset, 8, err, value.header.data, 0);
		offset += 8;

		value.width = readInt(p, base, offset, err);
		offset += 4;

		value.height = readInt(p, base, offset, err);
		offset += 4;

		value.depth = readInt(p, base, offset, err);
		offset += 4;

		return value;
	}

	/**
	 * Little-endian. Needs offset+1 inside mem or it throws.
	 */
	private static short readShortAt(byte[] mem, int offset) {
		return (short) ((mem[offset + 1] & 0xff) << 8 | (mem[offset] & 0xff));
	}

	// A fractional index of .5 selects the high nibble of the byte, otherwise the low nibble.
	private static byte readNibble(byte[] mem, double itemIndex) {
		// Example: index 3.5 reads byte 3 and takes its high nibble.
		byte num = mem[(int) Math.floor(itemIndex)];
		byte result;

		if (0.5 == itemIndex % 1.0) {
			result = (byte) ((num >> 4) & 0x0f);
		} else {
			result = (byte) (num & 0x0f);
		}

		return result;
	}

	private static int readIntAt(byte[] mem, int offset) {
		return ((((mem[offset + 3] & 0xff) << 8 | (mem[offset + 2] & 0xff))
				<< 8 | (mem[offset + 1] & 0xff))
				<< 8 | (mem[offset] & 0xff));
	}

	private static int initBitmapPalette(RenderContext4 surface) {
		Rgbquad[] newRgb = null;
		int retcode = 0;
		int i;

		surface.dib = new Dib();
		// colorMode 1 forces a black-and-white palette and a bit count of 1 whatever bitsPerPixel
		// says.
		if ((1 == surface.bitsPerPixel) || (1 == surface.colorMode)) {
			newRgb = new Rgbquad[2];

			for (i = 0; i < newRgb.length; i++) {
				newRgb[i] = new Rgbquad();
			}

			newRgb[0].rgbRed = 0;
			newRgb[0].rgbGreen = 0;
			newRgb[0].rgbBlue = 0x00;
			newRgb[0].rgbReserved = 0;

			// -1 sets every bit of the channel, giving full intensity.
			newRgb[1].rgbRed = -1;
			newRgb[1].rgbGreen = -1;
			newRgb[1].rgbBlue = -1;
			newRgb[1].rgbReserved = 0;
		} else if (24 == surface.bitsPerPixel) {
			newRgb = new Rgbquad[256];

			for (i = 0; i < newRgb.length; i++) {
				newRgb[i] = new Rgbquad();
			}

			newRgb[0].rgbRed = 0;
			newRgb[0].rgbGreen = 0;
			newRgb[0].rgbBlue = 0x00;
			newRgb[0].rgbReserved = 0;
			newRgb[1].rgbRed = -1;
			newRgb[1].rgbGreen = 0;
			newRgb[1].rgbBlue = 0x00;
			newRgb[1].rgbReserved = 0;
			newRgb[2].rgbRed = 0x00;
			newRgb[2].rgbGreen = -1;
			newRgb[2].rgbBlue = 0;
			newRgb[2].rgbReserved = 0;
			newRgb[3].rgbRed = -1;
			newRgb[3].rgbGreen = 0;
			newRgb[3].rgbBlue = -1;
			newRgb[3].rgbReserved = 0;
			newRgb[4].rgbRed = 0;
			newRgb[4].rgbGreen = 0;
			newRgb[4].rgbBlue = -1;
			newRgb[4].rgbReserved = 0;
			newRgb[5].rgbRed = -1;
			newRgb[5].rgbGreen = 0;
			newRgb[5].rgbBlue = -1;
			newRgb[5].rgbReserved = 0;
			newRgb[6].rgbRed = 0;
			newRgb[6].rgbGreen = -1;
			newRgb[6].rgbBlue = -1;
			newRgb[6].rgbReserved = 0;
			newRgb[7].rgbRed = -1;
			newRgb[7].rgbGreen = -1;
			newRgb[7].rgbBlue = -1;
			newRgb[7].rgbReserved = 0;

			// Index 255 is not set by this loop.
			for (i = 8; i < 255; i++) {
				newRgb[i].rgbRed = -1;
				newRgb[i].rgbGreen = -1;
				newRgb[i].rgbBlue = -1;
				newRgb[i].rgbReserved = 0;
			}
		}

		// For depths other than 1 and 24, with colorMode not 1, pRgb is null.
		surface.dib.pRgb = newRgb;
		surface.dib.header = new Dib_Head();
		// 40 is the size of the standard bitmap info header.
		surface.dib.header.biSize = 40;
		surface.dib.header.biPlanes = 1;
		surface.dib.header.biCompression = 0;
		surface.dib.header.biClrUsed = 0;
		surface.dib.header.biClrImportant = 0;
		if (1 == surface.colorMode) {
			surface.dib.header.biBitCount = 1;
		} else {
			surface.dib.header.biBitCount = (short) surface.bitsPerPixel;
		}

		return retcode;
	}

	private static int createCanvas(int w, int h, short dpi, RenderContext4 surface) {
		// The canvas is built once per surface, until resetDrawContext clears initialized.
		if (0 == surface.initialized) {
			surface.bitmapFactory = new BitmapDataBuffer();

			surface.image = (BufferedImage) surface.bitmapFactory.createBufferedImage(dpi, w, h);
			surface.graphics = surface.image.createGraphics();
			surface.graphics.setColor(Color.white);
			// The canvas starts white, so undrawn areas stay white.
			surface.graphics.fillRect(0, 0, w, h);
			// Uses surface.dpi, not the dpi argument, and truncates: 200 dpi gives 2, not 2.78.
			surface.scales.horizontal.factor = (int) (surface.dpi / 72.0);
			surface.scales.vertical.factor = (int) (surface.dpi / 72.0);
			surface.initialized = 1;
		}

		return 0;
	}

	private static int resetDrawContext(RenderContext4 surf) {
		surf.dib = null;
		surf.pixelData = null;
		surf.graphics = null;
		surf.clip = null;
		surf.overlay = null;
		surf.bitmapFactory = null;
		// Clearing initialized makes the next createCanvas build a new image.
		surf.initialized = 0;
		return 0;
	}

	/**
	 * With coordSize 8 each vertex spans four shorts, x at 4i and y at 4i+2. Otherwise it spans
	 * two. The count is clipped to what the array holds.
	 */
	private static int scaleVertices(TextRecord container, short dpi, int len, short[] verticies, int coordSize) {
		int i;
		int maxX = 0;
		int maxY = 0;
		int minX = 65535;
		int minY = 65535;
		int containerX = container.right - container.left;
		int containerY = container.bottom - container.top;
		int count = len / 2;

		if (coordSize != 8) {
			count = Math.min(count, verticies.length / 2);
			for (i = 0; i < count; i++) {
				if (maxX < verticies[2 * i]) {
					maxX = verticies[2 * i];
				}

				if (maxY < verticies[2 * i + 1]) {
					maxY = verticies[2 * i + 1];
				}

				if (minX > verticies[2 * i]) {
					minX = verticies[2 * i];
				}

				if (minY > verticies[2 * i + 1]) {
					minY = verticies[2 * i + 1];
				}
			}

			// Each coordinate is rescaled by container size over the vertex range. Example:
			// container width 100, x range 0..200, x = 150 becomes 75. An axis with zero range is
			// left unchanged.
			for (i = 0; i < count; i++) {
				if ((maxX - minX) > 0) {
					verticies[2 * i] = (short) (containerX * verticies[2 * i] / (maxX - minX));
				}

				if ((maxY - minY) > 0) {
					verticies[2 * i + 1] = (short) (containerY * verticies[2 * i + 1] / (maxY - minY));
				}
			}
		} else {
			count = Math.min(count, (verticies.length + 1) / 4);
			for (i = 0; i < count; i++) {
				if (maxX < verticies[4 * i]) {
					maxX = verticies[4 * i];
				}

				if (maxY < verticies[4 * i + 2]) {
					maxY = verticies[4 * i + 2];
				}

				if (minX > verticies[4 * i]) {
					minX = verticies[4 * i];
				}

				if (minY > verticies[4 * i + 2]) {
					minY = verticies[4 * i + 2];
				}
			}

			for (i = 0; i < count; i++) {
				if ((maxX - minX) > 0) {
					verticies[4 * i] = (short) (containerX * verticies[4 * i] / (maxX - minX));
				}

				if ((maxY - minY) > 0) {
					verticies[4 * i + 2] = (short) (containerY * verticies[4 * i + 2] / (maxY - minY));
				}
			}
		}

		return 0;
	}

	private static int renderPictureBlip(ByteStream ppt, PageState pItem, RecordCursor pf) {
		int fp = 0;
		int retcode = 0;
		int blipBase = 0;
		int[] st = new int[1];
		DataInputStream pSource;
		Snowbnd p_bmc;
		int blipIndex = -1;

		// locate the property that refers to the picture's blip store entry
		for (int i = 0; i < pItem.recordCount; i++) {
			if (pItem.records[i].getType() == 260 && pItem.records[i].getVersion() == 0x01
					&& pItem.records[i].getInstance() == 0x00) {
				blipIndex = pItem.records[i].blipId;
			}
		}

		if (blipIndex >= 0) {
			// pictureData is cleared before and after use so a picture from an earlier shape is
			// never drawn again.
			if (null != pf.state.pictureData) {
				pf.state.pictureData = null;
			}

			retcode = extractPicture(ppt, blipIndex, pItem.bounds, pf, st);
			if (null != pf.state.pictureData) {
				pSource = new DataInputStream(new ByteArrayInputStream(pf.state.pictureData));
				int jtop, jleft, jwidth, jheight;
				p_bmc = new Snowbnd();
				int decodeStatus = p_bmc.IMG_decompress_bitmap(pSource, 0);

				jleft = pItem.bounds.left;
				jtop = pItem.bounds.top;
				jwidth = pItem.bounds.right - jleft;
				jheight = pItem.bounds.bottom - jtop;

				// A picture that fails to decode is skipped; retcode then keeps the result of
				// extractPicture.
				if (decodeStatus >= 0) {
					retcode = p_bmc.IMG_display_bitmap(pf.state.graphics, jleft, jtop, jwidth, jheight);
				}

				pf.state.pictureData = null;
			}
		}

		return retcode;
	}

	private static int drawShape(ByteStream ppt, PageState shape, int[] err, RenderContext4 surface, RecordCursor pf) {
		TextRecord screenRect = new TextRecord();
		FillProp canvasInfo = new FillProp();
		ShapeStyle lineInfo = new ShapeStyle();
		Scale transformInfo = new Scale();
		GeometryProp pathInfo = new GeometryProp();
		Params blipInfo = new Params();
		Decoders drawInfo = new Decoders();
		ShapeTextProperties text_info = new ShapeTextProperties();

		short dpi = (short) surface.dpi;
		int iShape = shape.shapeType;
		int attributes = 0;
		int centerA = 0;
		int centerB = 0;
		int canvasMask = shape.flags;
		int horizontal = (canvasMask & 64);
		int vertical = (canvasMask & 128);

		screenRect.left = shape.bounds.left;
		screenRect.top = shape.bounds.top;
		screenRect.right = shape.bounds.right;
		screenRect.bottom = shape.bounds.bottom;
		mso_shape.mso_get_shape_fill_prop(shape.recordCount, shape.records, canvasInfo);
		mso_shape.mso_get_shape_line_prop(shape.recordCount, shape.records, lineInfo);
		mso_shape.mso_get_shape_blip_prop(shape.recordCount, shape.records, blipInfo);
		mso_shape.mso_get_shape_transform_prop(shape.recordCount, shape.records, transformInfo);
		mso_shape.mso_get_shape_geometry_prop(shape.recordCount, shape.records, pathInfo);
		mso_shape.mso_get_shape_text_prop(shape.recordCount, shape.records, text_info);

		drawInfo.decoderL = null;
		drawInfo.decoderM = null;
		drawInfo.decoderO = null;
		drawInfo.decoderH = null;
		drawInfo.decoderP = null;
		drawInfo.decoderK = null;
		drawInfo.decoderF = null;
		drawInfo.decoderN = null;
		drawInfo.decoderG = null;
		scaleVertices(screenRect, dpi, pathInfo.adjust.count * 2, pathInfo.adjust.values, pathInfo.adjust.mode);

		drawInfo.decoderD = canvasInfo;
		drawInfo.decoderE = lineInfo;
		drawInfo.decoderC = transformInfo;
		drawInfo.paramsI = blipInfo;
		drawInfo.decoderJ = pathInfo;

		if (lineInfo.lineOpacity == -1) {
			lineInfo.lineOpacity = 0;
		}

		if (canvasInfo.fillOpacity == -1) {
			canvasInfo.fillOpacity = 0;
		}

		// Bit 0x10000000 selects the scheme-colour resolver; without it the system-colour resolver
		// is used. Line and back colours follow the same rule.
		if ((canvasInfo.foreColor & 0x10000000) == 0) {
			int[] foreColor = new int[1];
			foreColor[0] = canvasInfo.foreColor;
			mso_shape.mso_update_system_color(foreColor, err);
			canvasInfo.foreColor = foreColor[0];
		} else {
			int[] foreColor = new int[1];
			foreColor[0] = canvasInfo.foreColor;
			mso_shape.mso_update_msosystem_color(foreColor, canvasInfo);
			canvasInfo.foreColor = foreColor[0];
		}

		if ((lineInfo.lineColor & 0x10000000) == 0) {
			int[] lineColor = new int[1];
			lineColor[0] = lineInfo.lineColor;
			mso_shape.mso_update_system_color(lineColor, err);
			lineInfo.lineColor = lineColor[0];
		} else {
			int[] lineColor = new int[1];
			lineColor[0] = lineInfo.lineColor;
			mso_shape.mso_update_msosystem_color(lineColor, canvasInfo);
			lineInfo.lineColor = lineColor[0];
		}

		if ((canvasInfo.backColor & 0x10000000) == 0) {
			int[] backColor = new int[1];
			backColor[0] = canvasInfo.backColor;
			mso_shape.mso_update_system_color(backColor, err);
			canvasInfo.backColor = backColor[0];
		} else {
			int[] backColor = new int[1];
			backColor[0] = canvasInfo.backColor;
			mso_shape.mso_update_msosystem_color(backColor, canvasInfo);
			canvasInfo.backColor = backColor[0];
		}

		// line width is given in EMUs (914400 per inch)
		lineInfo.lineWidth = dpi * lineInfo.lineWidth / 914400;
		// Flag 64 flips horizontally and 128 vertically by swapping the rectangle edges. Shapes 20
		// and 88 keep their edges and get the flip only through countA and countB.
		if (horizontal != 0) {
			if (iShape != 20 && iShape != 88) {
				centerA = screenRect.left;
				screenRect.left = screenRect.right;
				screenRect.right = centerA;
			}
		}

		if (vertical != 0) {
			if (iShape != 20 && iShape != 88) {
				centerB = screenRect.top;
				screenRect.top = screenRect.bottom;
				screenRect.bottom = centerB;
			}
		}

		drawInfo.countA = horizontal;
		drawInfo.countB = vertical;

		// Shape 75 is drawn as shape type 1 first, then its picture is painted over it in paint
		// mode.
		if (iShape != 75) {
			mso_shape.sp_draw_shape_object(
					surface.graphics,
					screenRect.toRectangle(), iShape, drawInfo);
		} else {
			mso_shape.sp_draw_shape_object(
					surface.graphics,
					screenRect.toRectangle(),
					1, drawInfo);

			surface.graphics.setPaintMode();
			renderPictureBlip(ppt, shape, pf);
		}

		// Content kinds 1 to 3 go to applyContent. Any other kind gets text insets and layoutCell,
		// and shape.bounds is shrunk in place.
		if (shape.extended.kind > 0 && shape.extended.kind <= 3) {
			applyContent(shape, err, pf);
		} else {
			// text insets are given in 1/576 inch
			shape.bounds.left += (text_info.insetLeft * dpi) / (72 * 8);
			shape.bounds.top += (text_info.insetTop * dpi) / (72 * 8);
			shape.bounds.right -= (text_info.insetRight * dpi) / (72 * 8);
			shape.bounds.bottom -= (text_info.insetBottom * dpi) / (72 * 8);

			shape.wrapFlag = 0;
			attributes = text_info.textFlags & 0x00020002;
			// Wrapping is on only when both bits of 0x00020002 are set.
			if (attributes == 0x00020002) {
				shape.wrapFlag = 1;
			}

			layoutCell(shape.bounds, shape, err, pf);
		}

		return 0;
	}

	private static TextRecord findAnchorRect(
			final PageState[] table,
			final int iShape
	) {
		// Only earlier entries with flag 0x0001 whose id equals this shape's refId are searched,
		// and the first match wins. With no match an empty TextRecord is returned.
		final int refID = table[iShape].refId;

		for (int p = 0; p < iShape; p++) {
			if (0 != (table[p].flags & 0x0001)) {
				if (table[p].id == refID) {
					return new TextRecord(table[p].bounds);
				}
			}
		}

		return new TextRecord();
	}

	private static int drawShapeTree(ByteStream ppt, int iCount, PageState[] table, int[] err, RenderContext4 surface, RecordCursor pf) {
		int chID = 0;
		TextRecord tmp_shape = new TextRecord();
		TextRecord anchor = new TextRecord();
		short dpi = (short) surface.dpi;
		int iShape, iFlag;
		for (iShape = 0; iShape < iCount; iShape++) {
			iFlag = table[iShape].flags;
			if (0 == (iFlag & 0x0008)) {
				TextRecord shape = new TextRecord(table[iShape].childBounds);
				// Shapes with flag 0x0008 are skipped. A shape is drawn only when flag 0x0200 is
				// set, 0x0400 is clear, its geometry type is not 1 to 5 or 10, and its eight
				// coordinates are not all -1.
				if (!((table[iShape].bounds.left == -1) && (table[iShape].bounds.top == -1)
						&& (table[iShape].bounds.right == -1) && (table[iShape].bounds.bottom == -1)
						&& (table[iShape].childBoundsAlt.left == -1) && (table[iShape].childBoundsAlt.top == -1)
						&& (table[iShape].childBoundsAlt.right == -1) && (table[iShape].childBoundsAlt.bottom == -1))
						&& ((iFlag & 0x0200) != 0) && (0 == (iFlag & 0x0400))
						&& !(table[iShape].geometry.geometryType == 1
						|| table[iShape].geometry.geometryType == 2 ||
						table[iShape].geometry.geometryType == 3 ||
						table[iShape].geometry.geometryType == 4 ||
						table[iShape].geometry.geometryType == 5 ||
						table[iShape].geometry.geometryType == 10)) {
					/* draw current shape if it has a valid anchor */

					if ((table[iShape].bounds.left != -1 && table[iShape].bounds.top != -1 &&
							table[iShape].bounds.right != -1 && table[iShape].bounds.bottom != -1)) {
						anchor = new TextRecord(table[iShape].bounds);
					}

					/* Need to find out if the current shape is a child or not */
					/* if it is a top-level shape then no need to do coord conversion. */

					if ((iFlag & 0x0001) == 0) {
						/* the shape is a child, do the coord conversion */

						if (table[iShape].refId != chID) {
							anchor = findAnchorRect(table, iShape);
						}
						transformRect(
								/* Rectagle of the current shape */
								table[iShape].bounds,
								/* Rectangle of the parent shape */
								anchor,
								table[iShape].childBoundsAlt, shape);
						// A child whose transformed rectangle has zero width and zero height is
						// not scaled or drawn.
						if ((table[iShape].bounds.left != table[iShape].bounds.right) ||
								(table[iShape].bounds.top != table[iShape].bounds.bottom)) {
							scaleRect(table[iShape].bounds, dpi);
							drawShape(ppt, table[iShape], err, surface, pf);
						}
					} else {
						/* a top-level shape */

						if ((table[iShape].bounds.left != -1) && (table[iShape].bounds.right != -1) &&
								(table[iShape].bounds.top != -1) && (table[iShape].bounds.bottom != -1)) {
							anchor = new TextRecord(table[iShape].bounds);
							chID = table[iShape].id;
						} else if ((table[iShape].childBoundsAlt.left != -1) && (table[iShape].childBoundsAlt.right != -1) &&
								(table[iShape].childBoundsAlt.top != -1) && (table[iShape].childBoundsAlt.bottom != -1)) {
							if (table[iShape].refId != chID) {
								anchor = findAnchorRect(table, iShape);
							}

							transformRect(
									/* Rectagle of the current shape */
									table[iShape].bounds,
									/* Rectangle of the parent shape */
									anchor,
									table[iShape].childBoundsAlt, shape);
							anchor = new TextRecord(table[iShape].bounds);
							chID = table[iShape].id;
						}
					}
				}
			}
		}

		return 0;
	}
}
