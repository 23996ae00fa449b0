package Snow;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Scanner;

final class pdfgraph {

	/**
	 * Oversampling factor for the glyph mask: createFont multiplies the font size by it in scaled
	 * mode, drawCharacter draws into the mask at this multiple, drawBitmapText steps back through
	 * it, and showText divides AWT-measured advances by it.
	 */
	static int scaleFactor = 2;
	/**
	 * Counts every character code showText decodes; it is static, so it accumulates across all
	 * pages and contexts and is not reset here.
	 */
	static int glyphCount = 0;
	static int defaultScale = 100;
	static int defaultOrigin = 62;

	static ObjectState cachedFontDict = null;
	static byte[] cachedNameA = null;
	static byte[] cachedNameB = null;
	static byte[] cachedNameC = null;

	/**
	 * Builds a bare context tied to the document, with a fresh DrawContext as its font state;
	 * createGraphics fills in everything else, so this result alone is not ready for drawing.
	 */
	static RenderContext3 createState(PdfDocument oldDoc) {

		RenderContext3 state = new RenderContext3();
		state.document = oldDoc;
		state.fontState = newDrawContext(state);
		return state;
	}

	/**
	 * Stack of saved contexts: runOperators saves into slots from index 1 upward, while
	 * drawType3Glyph and drawFormImage keep their working clone in slot 0, so the size limits how
	 * many saves can be open at once.
	 */
	public static RenderContext3[] newPdfRenderingArray(int size) {
		return new RenderContext3[size];
	}

	/**
	 * Stores a clone of oldState at index so that a later restore can copy it back with copyState;
	 * if clone throws CloneNotSupportedException, the slot is left as it was and the failure is
	 * silent.
	 */
	static final void saveState(RenderContext3 oldState, RenderContext3[] stateStack,
			int index) {
		try {
			stateStack[index] = (RenderContext3) oldState.clone();
		} catch (CloneNotSupportedException ex) {
		}
	}

	/**
	 * Restores a saved context field by field, for the restore (42) and return (99) operators.
	 * Fields not listed here, such as path, pathState, textRise, vertical, mode, scaleMode and
	 * deviceX, keep toState's values, so a restore does not roll them back; a new field that must
	 * survive save and restore has to be added here.
	 */
	static final void copyState(RenderContext3 fromState, RenderContext3 toState) {
		toState.width = fromState.width;
		toState.height = fromState.height;
		toState.bitsPerPixel = fromState.bitsPerPixel;
		toState.colorSpace = fromState.colorSpace;
		toState.fillR = fromState.fillR;
		toState.fillG = fromState.fillG;
		toState.fillB = fromState.fillB;
		toState.strokeR = fromState.strokeR;
		toState.strokeG = fromState.strokeG;
		toState.strokeB = fromState.strokeB;
		toState.originX = fromState.originX;
		toState.originY = fromState.originY;
		toState.rotation = fromState.rotation;
		toState.curX = fromState.curX;
		toState.curY = fromState.curY;
		toState.savedCurX = fromState.savedCurX;
		toState.savedCurY = fromState.savedCurY;
		toState.lineWidth = fromState.lineWidth;
		toState.dashStyle = fromState.dashStyle;
		toState.scale = fromState.scale;
		toState.charSpacing = fromState.charSpacing;
		toState.scaleX = fromState.scaleX;
		toState.scaleY = fromState.scaleY;
		toState.lineCap = fromState.lineCap;
		toState.lineStyle = fromState.lineStyle;
		toState.pageOffsetX = fromState.pageOffsetX;
		toState.pageOffsetY = fromState.pageOffsetY;
		toState.ctmA = fromState.ctmA;
		toState.ctmB = fromState.ctmB;
		toState.ctmC = fromState.ctmC;
		toState.ctmD = fromState.ctmD;
		toState.ctmE = fromState.ctmE;
		toState.ctmF = fromState.ctmF;
		toState.tmA = fromState.tmA;
		toState.tmB = fromState.tmB;
		toState.tmC = fromState.tmC;
		toState.tmD = fromState.tmD;
		toState.tmE = fromState.tmE;
		toState.tmF = fromState.tmF;
		toState.textOffsetX = fromState.textOffsetX;
		toState.textOffsetY = fromState.textOffsetY;
		toState.fontSize = fromState.fontSize;
		toState.leading = fromState.leading;
		toState.wordSpacing = fromState.wordSpacing;
		toState.hScale = fromState.hScale;
		toState.fontUnitScale = fromState.fontUnitScale;
		toState.textHeight = fromState.textHeight;
		toState.glyphSize = fromState.glyphSize;
		toState.xobjects = fromState.xobjects;
		toState.fontName = fromState.fontName;
		toState.fontFile = fromState.fontFile;
		toState.fontIndex = fromState.fontIndex;
		toState.embeddedFont = fromState.embeddedFont;
		toState.embedFlags = fromState.embedFlags;
		toState.renderMode = fromState.renderMode;
		toState.fontWeight = fromState.fontWeight;
		toState.italic = fromState.italic;
		toState.fontFlags = fromState.fontFlags;
		toState.fontType = fromState.fontType;
		toState.encodingType = fromState.encodingType;
		toState.encodingTable = fromState.encodingTable;
		toState.encodingNames = fromState.encodingNames;
		toState.fontAngle = fromState.fontAngle;
		toState.textAngle = fromState.textAngle;
		toState.charMap = fromState.charMap;
		toState.codeMap = fromState.codeMap;
		toState.useFontCodes = fromState.useFontCodes;
		toState.charRemap = fromState.charRemap;
		toState.fallbackFont = fromState.fallbackFont;
		toState.pathStartX = fromState.pathStartX;
		toState.pathStartY = fromState.pathStartY;
		toState.clipPending = fromState.clipPending;
		toState.paintMode = fromState.paintMode;
		toState.closeFlag = fromState.closeFlag;
		toState.savedClip = fromState.savedClip;
		toState.image = fromState.image;
		toState.pixels = fromState.pixels;
		toState.graphics = fromState.graphics;
		toState.fontRc = fromState.fontRc;
		toState.byteBufA = fromState.byteBufA;
		toState.indexBuf = fromState.indexBuf;
		toState.charBuf = fromState.charBuf;
		toState.parsePos = fromState.parsePos;
		toState.parenDepth = fromState.parenDepth;
		toState.stringState = fromState.stringState;
		toState.coords8 = fromState.coords8;
		toState.coords2 = fromState.coords2;
		toState.clipBounds = fromState.clipBounds;
		toState.lastR = fromState.lastR;
		toState.lastG = fromState.lastG;
		toState.lastB = fromState.lastB;
		toState.out = fromState.out;
		toState.pendingLimit = fromState.pendingLimit;
		toState.pendingLen = fromState.pendingLen;
		toState.pendingBuf = fromState.pendingBuf;
		toState.formActive = fromState.formActive;
		toState.textStartX = fromState.textStartX;
		toState.textStartY = fromState.textStartY;
		toState.band = fromState.band;
		toState.shading = fromState.shading;
		toState.fontEntry = fromState.fontEntry;
		toState.fillPattern = fromState.fillPattern;
		toState.fillPattern = fromState.fillPattern;
		toState.resumeDepth = fromState.resumeDepth;
		toState.resumeIndex = fromState.resumeIndex;
		toState.strokeOn = fromState.strokeOn;
		toState.fillOn = fromState.fillOn;
	}

	/**
	 * Sets up a page context in one of three modes: text extraction when out is non-null (no
	 * raster, only a pending-text buffer), drawing into an owned BufferedImage when skipAlloc is
	 * false, or drawing straight into the caller's graphics at x, y when skipAlloc is true.
	 * dibPtr's width and height may be rewritten to the padded or shrunk size actually used.
	 */
	static final RenderContext3 createGraphics(Dib_Head dibPtr, int bitsPerPixel,
			PdfDocument oldDoc, int resolution, OutputBuffer out,
			Graphics graphics, int x, int y, boolean skipAlloc,
			boolean lowMemory) {

		int width = dibPtr.biWidth;
		int height = dibPtr.biHeight;

		// Widths are padded: 1 bpp up to a multiple of 32 pixels, 8 bpp up to a multiple of 4, and
		// 24 bpp until width*3 divides by 4, so a width of 101 becomes 104 (312 bytes per row).
		if (lowMemory) {
			if (bitsPerPixel == 1)
				while ((width & 31) != 0)
					width++;
			else if (bitsPerPixel == 8)
				while ((width & 3) != 0)
					width++;
			else {
				while ((width * 3 & 3) != 0)
					width++;
				// The header width is changed only when padding alters the row size computed by
				// SnbdUtil.bytesPerRow, so that header and image agree on bytes per row.
				if (SnbdUtil.bytesPerRow(width, 24) != SnbdUtil.bytesPerRow(dibPtr.biWidth, 24))
					dibPtr.biWidth = width;
			}
		} else if (bitsPerPixel == 24) {
			// Without lowMemory, only 24 bpp pages are padded; 1 and 8 bpp keep the requested
			// width.
			while ((width * 3 & 3) != 0)
				width++;
			if (SnbdUtil.bytesPerRow(width, 24) != SnbdUtil.bytesPerRow(dibPtr.biWidth, 24))
				dibPtr.biWidth = width;
		}

		// The media box lower-left corner and the crop box upper-right corner are used below to
		// pick the origin and page offset for the page rotation.
		double left = oldDoc.mediaBox.x1;
		double bottom = oldDoc.mediaBox.y1;
		int rotation = oldDoc.rotation;
		double cropRight = oldDoc.cropBox.x2;
		double cropTop = oldDoc.cropBox.y2;
		Rectangle rect = new Rectangle();

		RenderContext3 state = createState(oldDoc);
		if (state == null)
			return null;

		state.out = out;
		state.shading = new ShadingBuffers();
		if (state.shading == null)
			return null;

		// Colour tables for anti-aliased glyph levels; buildShadingLut fills entries 1 to 9, and
		// drawBitmapText never writes level 0, so entry 0 stays zero.
		state.shading.lutBlue = new byte[10];
		state.shading.lutGreen = new byte[10];
		state.shading.lutRed = new byte[10];

		state.rotation = rotation;
		state.graphics = null;
		state.path = null;
		state.clipped = false;
		// drawMode 1 marks an owned raster; createFont enables the double-size mask path only when
		// drawMode is 1, and the direct-graphics branch below sets it to 0.
		state.drawMode = 1;

		if (state.out != null) {
			// text extract
			state.pendingLimit = 2500;
			state.pendingBuf = J2C.img_fmalloc(state.pendingLimit);
			state.pendingLen = 0;
		} else {
			if (skipAlloc == false) {
				// Create the buffered image, shrinking it while allocation fails.
				int lowResLimit = 1728;
				int highResLimit = 2550;
				// Allocation retry: a failed BufferedImage (any Throwable, such as running out of
				// memory) resets the shorter side to the current limit and scales the longer side
				// to keep the aspect ratio, then the loop tries again. For a 24 bpp 4000x6000 page
				// at 300 dpi, the first retry asks for 2552x3825 after padding and the next for
				// 1276x1911.
				do {
					try {
						if (bitsPerPixel == 1)
							state.image = new BufferedImage(width, height,
									BufferedImage.TYPE_BYTE_INDEXED);
						else if (bitsPerPixel == 8)
							state.image = new BufferedImage(width, height,
									BufferedImage.TYPE_BYTE_GRAY);
						else
							state.image = new BufferedImage(width, height,
									BufferedImage.TYPE_3BYTE_BGR);
					} catch (Throwable e) {
						// Pages at 300 dpi or more start from the 2550-pixel limit, others from
						// 1728.
						if (resolution >= 300) {
							if (height > width) {
								height = height * highResLimit / width;
								width = highResLimit;
							} else {
								width = width * highResLimit / height;
								height = highResLimit;
							}
						} else {
							if (height > width) {
								height = height * lowResLimit / width;
								width = lowResLimit;
							} else {
								width = width * lowResLimit / height;
								height = lowResLimit;
							}
						}
						// Both limits halve after every failure; the loop ends only once an image
						// has been allocated.
						lowResLimit /= 2;
						highResLimit /= 2;
						// Make sure width is divisible on a 4/8/32 bit
						// boundary.
						if (bitsPerPixel == 1) {
							while ((width & 31) != 0)
								width++;
						} else if (bitsPerPixel == 8) {
							while ((width & 3) != 0)
								width++;
						} else {
							while ((width * 3 & 3) != 0)
								width++;
						}
					}
				} while (state.image == null);

				// Get graphics.
				state.graphics = state.image.createGraphics();

				// With a caller Graphics but skipAlloc false, drawing still goes into the owned
				// image, yet clipped is set, which changes how drawImageNormal trims images that
				// start above or left of the page.
				if (graphics != null) {
					state.graphics.setClip(null);
					setAntialias(state, false);
					state.clipped = true;
				}

				// Paint background
				state.graphics.setPaintMode();
				// The page starts white: fillRect uses the white set by setFillRgbInt, and the
				// drawing colour then goes back to black.
				state.graphics.setBackground(Color.black);
				setFillRgbInt(255, 255, 255, state);
				state.graphics.fillRect(x, y, width, height);
				state.graphics.setColor(Color.black);
				state.graphics.setBackground(Color.white);

				// One band per page; drawImage decodes, scales and displays every image through
				// it.
				state.band = new Snowbnd();

			} else {

				// Direct mode: there is no owned raster, pixels is not assigned in this branch,
				// and the clip is limited to width by height in the caller's graphics.
				state.drawMode = 0;
				state.graphics = (Graphics2D) graphics;
				state.graphics.setClip(null);
				state.graphics.setClip(0, 0, width, height);
				setAntialias(state, false);
				state.image = null;
				state.clipped = true;

				// Paint background
				state.graphics.setPaintMode();
				state.graphics.setBackground(Color.black);
				setFillRgbInt(255, 255, 255, state);
				state.graphics.fillRect(x, y, width, height);
				state.graphics.setColor(Color.black);
				state.graphics.setBackground(Color.white);

				state.band = new Snowbnd();

			}
		}

		// Create double scale buffer for text anti-aliasing
		state.shading.bufWidth = width / 2;
		state.shading.bufHeight = height / 2;

		// The mask is half the page size in each direction but never under 350 pixels: a 1700x2200
		// page gets an 850x1100 mask, and a 500x600 page gets a 350x350 one.
		if (state.shading.bufWidth < 350)
			state.shading.bufWidth = 350;
		if (state.shading.bufHeight < 350)
			state.shading.bufHeight = 350;

		state.shading.bufWidth = Math.max(1, state.shading.bufWidth);
		state.shading.bufHeight = Math.max(1, state.shading.bufHeight);

		state.shading.bufImage = new BufferedImage(state.shading.bufWidth,
				state.shading.bufHeight, BufferedImage.TYPE_BYTE_GRAY);
		if (state.shading.bufImage == null)
			return null;

		// The mask starts black (0); glyphs are drawn into it in gray 10, and drawBitmapText reads
		// any non-zero centre byte as full coverage.
		state.shading.bufGraphics = state.shading.bufImage.createGraphics();
		state.shading.bufGraphics.setColor(Color.black);
		state.shading.bufGraphics.fillRect(0, 0, state.shading.bufWidth,
				state.shading.bufHeight);
		// Gray 10 lets edge pixels add up to a level: with the centre byte at 0, drawBitmapText
		// sums the eight neighbours and divides by 10, so when they hold 0 or 10 the level is the
		// number of covered neighbours (eight give 8, two give 2).
		state.shading.bufGraphics.setColor(new Color(10, 10, 10));
		state.shading.bufGraphics.setBackground(Color.black);

		if (state.out == null && skipAlloc == false) {

			// pixels is the live backing array of the page image; drawBitmapText and the alpha,
			// soft-mask and scaled image routines write into it directly, bypassing Graphics2D. It
			// is assigned only when rendering into an owned image.
			state.pixels = ((DataBufferByte) state.image.getRaster()
					.getDataBuffer()).getData();

			DataBufferByte buf = (DataBufferByte) state.shading.bufImage
					.getRaster().getDataBuffer();
			state.shading.bufPixels = buf.getData();

		}

		rect.x = 0;
		rect.y = 0;
		rect.width = width;
		rect.height = height;

		state.width = width;
		state.height = height;
		state.bitsPerPixel = bitsPerPixel;

		// Apply rotation
		if (state.rotation == 90 || state.rotation == -270) {
			// Origin and page offset depend on the rotation; the offsets become the CTM
			// translation in resetGraphicsState, and toDeviceCoords subtracts originX and originY
			// before scaling.
			state.originX = bottom;
			state.originY = oldDoc.cropBox.x2 - oldDoc.mediaBox.x2;
			state.pageOffsetX = 0.0;
			state.pageOffsetY = cropRight;
		} else if (state.rotation == -90 || state.rotation == 270) {
			state.originX = oldDoc.cropBox.y2 - oldDoc.mediaBox.y2;
			state.originY = left;
			state.pageOffsetX = cropTop;
			state.pageOffsetY = 0.0;
		} else if (state.rotation == 180 || state.rotation == -180) {
			state.originX = oldDoc.cropBox.x2 - oldDoc.mediaBox.x2;
			state.originY = oldDoc.cropBox.y2 - oldDoc.mediaBox.y2;
			state.pageOffsetX = cropRight;
			state.pageOffsetY = cropTop;
		} else {
			state.originX = left;
			state.originY = bottom;
			state.pageOffsetX = 0.0;
			state.pageOffsetY = 0.0;
		}

		// There are 72 page units per inch, so 144 dpi gives 2 pixels per unit and 300 dpi about
		// 4.17.
		state.scaleX = resolution / 72.0;
		state.scaleY = resolution / 72.0;

		// Must follow the rotation setup, because resetGraphicsState builds the initial CTM from
		// the rotation and the page offsets.
		initState(state, resolution);

		// When both dimensions differ from the header because the image was shrunk, the scale is
		// reduced in proportion: a 4000-pixel width cut to 2552 multiplies scaleX by 0.638. A
		// change in only one dimension, such as width padding, leaves the scale alone.
		if (dibPtr.biWidth != width && dibPtr.biHeight != height) {
			state.scaleX = state.scaleX * width / dibPtr.biWidth;
			state.scaleY = state.scaleY * height / dibPtr.biHeight;
			dibPtr.biWidth = width;
			dibPtr.biHeight = height;
		}

		// For transform matrix image draws
		if (graphics != null) {
			// Whenever a caller graphics is given, the media box is mapped exactly onto the target
			// size, with the box axes swapped for rotations other than 0 and 180, and all device
			// coordinates are offset by x, y.
			if (oldDoc.rotation != 0 && oldDoc.rotation != 180) {
				state.scaleX = dibPtr.biWidth
						/ (oldDoc.mediaBox.y2 - oldDoc.mediaBox.y1);
				state.scaleY = dibPtr.biHeight
						/ (oldDoc.mediaBox.x2 - oldDoc.mediaBox.x1);
			} else {
				state.scaleX = dibPtr.biWidth
						/ (oldDoc.mediaBox.x2 - oldDoc.mediaBox.x1);
				state.scaleY = dibPtr.biHeight
						/ (oldDoc.mediaBox.y2 - oldDoc.mediaBox.y1);
			}
			state.deviceX = x;
			state.deviceY = y;
		} else {
			state.deviceX = 0;
			state.deviceY = 0;
		}

		return state;

	}

	/**
	 * Allocates the small scratch arrays used by string parsing and coordinate conversion, resets
	 * the graphics state, and then sets the default font name Arial in a zero-filled 10-byte
	 * buffer that is read as a zero-terminated name.
	 */
	static void initState(RenderContext3 state, int resolution) {

		state.byteBufA = new byte[5];
		state.indexBuf = J2C.newIntArray(1);
		state.charBuf = J2C.newCharArray(256);

		state.coords8 = new double[8];
		state.coords2 = new double[2];

		resetGraphicsState(state, resolution);

		state.fontName = new byte[10];
		"Arial".getBytes(0, 5, state.fontName, 0);

	}

	/**
	 * Puts the text matrix and pen back to identity and zero. createFont is called only when the
	 * last font was rotated, so that textAngle is recomputed from the identity matrix; its
	 * returned Font is dropped, and only its effects on state (textAngle, glyphSize, scaleMode,
	 * fontRc, descent) remain.
	 */
	static final void resetTextMatrix(RenderContext3 state) {

		state.tmA = 1.0;
		state.tmB = 0.0;
		state.tmC = 0.0;
		state.tmD = 1.0;
		state.tmE = 0.0;
		state.tmF = 0.0;
		state.textOffsetX = 0.0;
		state.textOffsetY = 0.0;
		if (state.textAngle != 0.0) {
			createFont(state);
		}
		state.curX = 0.0;
		state.curY = 0.0;

	}

	/**
	 * Copies the finished page raster into dibPtr's band in chunks through copyRows or, when
	 * rotate is true, only flips the raster rows top to bottom in place. Afterwards the graphics,
	 * image, mask and path are dropped, so the context can no longer draw. Returns 0.
	 */
	static final int transferBitmap(Snowbnd band, Dib dibPtr,
			RenderContext3 state, boolean rotate) {

		byte[] imageBuf = null;
		int chunkHeight;

		int bufferSize = SnbdUtil.bytesPerRow(dibPtr.header.biWidth, dibPtr.header.biBitCount);
		byte[] buffer = new byte[bufferSize + 100];
		if (buffer == null) {
			state.graphics = null;
			return (-1);
		}

		// Rows are sent in chunks of 100 for 1 bpp and 10 otherwise; the last chunk is trimmed, so
		// 1055 one-bit rows go as ten chunks of 100 and then one of 55.
		if (dibPtr.header.biBitCount == 1)
			chunkHeight = 100;
		else
			chunkHeight = 10;

		java.awt.image.DataBuffer dbuf = state.image.getRaster()
				.getDataBuffer();
		switch (dbuf.getDataType()) {

		// An int-backed raster is unpacked into a new copy with three bytes per pixel in blue,
		// green, red order; byte rasters are used in place.
		case java.awt.image.DataBuffer.TYPE_INT:
			int[] pixels = ((DataBufferInt) dbuf).getData();
			int pixelCount = pixels.length;
			imageBuf = new byte[pixelCount * 3];
			int k = 0;
			for (int i = 0; i < pixelCount; i++) {
				imageBuf[k + 2] = (byte) ((pixels[i] >> 16) & 0xff);
				imageBuf[k + 1] = (byte) ((pixels[i] >> 8) & 0xff);
				imageBuf[k] = (byte) (pixels[i] & 0xff);
				k += 3;
			}
			break;
		default:
			imageBuf = ((DataBufferByte) dbuf).getData();
			break;
		}

		// copyRows is called only when rotate is false; the rotate branch leaves the band
		// untouched.
		if (rotate == false) {
			for (int i = 0; i < dibPtr.header.biHeight; i = i + chunkHeight) {
				if ((i + chunkHeight) > dibPtr.header.biHeight) {
					chunkHeight = dibPtr.header.biHeight - i;
				}
				copyRows(i, buffer, dibPtr, bufferSize, chunkHeight, band,
						imageBuf);
			}
		} else {
			// Swaps row i with row height-1-i through buffer for the top half; with an odd height
			// the middle row stays put.
			int j = dibPtr.header.biHeight - 1;
			for (int i = 0; i < dibPtr.header.biHeight / 2; i++) {
				System.arraycopy(imageBuf, i * bufferSize, buffer, 0,
						bufferSize);
				System.arraycopy(imageBuf, j * bufferSize, imageBuf, i
						* bufferSize, bufferSize);
				System.arraycopy(buffer, 0, imageBuf, j * bufferSize, bufferSize);
				j--;
			}
		}

		// Free resources.
		state.graphics.finalize();
		// All drawing targets are released here; release afterwards only clears what remains.
		state.graphics = null;

		state.image = null;
		state.shading.bufGraphics.finalize();
		state.shading.bufGraphics = null;
		state.shading.bufImage = null;
		state.path = null;

		return 0;

	}

	/**
	 * Writes height rows, starting at yPos, into band. Rows of 8 and 24 bpp are copied as they
	 * are; rows of 1 bpp are packed from one byte per pixel into bits, most significant first.
	 */
	static final int copyRows(int yPos, byte[] buffer, Dib dibPtr,
			int bufferSize, int height, Snowbnd band, byte[] rasterBits) {

		try {
			for (int i = 0; i < height; i++) {

				// Each bit starts as 1 and is cleared where the source byte is below 128, so dark
				// pixels become 0 bits: source bytes 0, 200 and 10 followed by light pixels pack
				// to 0x5F.
				if (dibPtr.header.biBitCount == 1) {

					for (int j = 0; j < bufferSize + 10; j++) {
						buffer[j] = (byte) 255;
					}
					// Source rows are read at a stride of biWidth bytes, one byte per pixel.
					int k = yPos * dibPtr.header.biWidth;
					int x0 = yPos & 7;
					int bufferPos = 0;
					int mask = 128;
					for (int j = 0; j < dibPtr.header.biWidth; j++) {
						if ((rasterBits[k++] & 0xff) < 128)
							buffer[bufferPos] ^= (byte) mask;
						x0 += 8;
						mask >>= 1;
						if (mask == 0) {
							x0 = yPos & 7;
							bufferPos++;
							mask = 128;
						}
					}
				} else if (dibPtr.header.biBitCount == 8) {
					System.arraycopy(rasterBits, yPos * dibPtr.header.biWidth,
							buffer, 0, dibPtr.header.biWidth);
				} else {

					System.arraycopy(rasterBits, yPos * bufferSize, buffer, 0,
							bufferSize);

				}
				// yPos advances with each row, so the band receives consecutive row numbers.
				band.writeRow(buffer, yPos++, bufferSize);
			}

		} catch (ArrayIndexOutOfBoundsException e) {
			// An out-of-range copy ends the remaining rows of this chunk; the message is printed
			// and 0 is still returned.
			System.out.println(e.toString());
		}

		return (0);

	}

	/**
	 * Closes an open path and drops the references held by the context, including the
	 * embedded-font chain, so loadFontChain starts empty afterwards. Returns 0.
	 */
	static final int release(RenderContext3 state) {
		if (state.pathState == 1) {
			endPath(state);
		}
		if (state.graphics != null) {
			state.graphics = null;
		}

		state.charMap = null;
		state.codeMap = null;
		state.fontState.fontChain = null;
		state.image = null;
		state.graphics = null;
		state.path = null;
		state.fontRc = null;
		state.byteBufA = null;
		state.indexBuf = null;
		state.charBuf = null;
		state.scratch = null;
		state.coords8 = null;
		state.coords2 = null;

		return 0;
	}

	/**
	 * Adds a cubic Bézier to the current path in device pixels; nothing happens during text
	 * extraction. All four points are converted, but only the last three are passed to
	 * GeneralPath.curveTo.
	 */
	static final int curveTo(RenderContext3 state, double x1, double y1, double x2,
			double y2, double x3, double y3, double x4, double y4) {

		if (state.out != null)
			return 0;

		double[] points = state.coords8;
		// beginPath creates a new path only when none is open; otherwise the curve extends the
		// existing one.
		beginPath(state);

		points[0] = x1;
		points[1] = y1;
		points[2] = x2;
		points[3] = y2;
		points[4] = x3;
		points[5] = y3;
		points[6] = x4;
		points[7] = y4;

		toDeviceCoords(state, points, 8);

		x1 = points[0];
		y1 = points[1];
		x2 = points[2];
		y2 = points[3];
		x3 = points[4];
		y3 = points[5];
		x4 = points[6];
		y4 = points[7];

		state.path.curveTo((float) x2, (float) y2, (float) x3, (float) y3,
				(float) x4, (float) y4);

		return 0;

	}

	/**
	 * Adds a straight segment to the device point of (x, y). Coordinates get 0.4 added and are
	 * truncated to whole pixels, so 10.6 lands on 11 while 10.5 stays at 10.
	 */
	static final int lineTo(RenderContext3 state, double x, double y) {

		if (state.out != null)
			return 0;

		beginPath(state);

		double[] coords = state.coords8;

		coords[0] = x;
		coords[1] = y;

		toDeviceCoords(state, coords, 4);

		coords[0] += .4;
		coords[1] += .4;
		state.path.lineTo((int) coords[0], (int) coords[1]);

		return 0;

	}

	/**
	 * Starts a subpath at curX/curY, which the caller sets first, and records that point as the
	 * return target for close-path (29) and for fillOrStroke's closing line.
	 */
	static final int moveToPoint(RenderContext3 state) {

		double[] coords = state.coords8;

		state.pathStartX = state.curX;
		state.pathStartY = state.curY;

		beginPath(state);

		coords[0] = state.curX;
		coords[1] = state.curY;

		toDeviceCoords(state, coords, 2);

		coords[0] += .4;
		coords[1] += .4;
		state.path.moveTo((int) coords[0], (int) coords[1]);

		return 0;

	}

	/**
	 * Adds an axis-aligned rectangle snapped to whole pixels. A rectangle thinner than a pixel is
	 * widened to one pixel (x2 = x1 + 1), y2 is clamped at 0 and x2 at width-1, and the closed
	 * outline is traced as a move and four lines.
	 */
	static final int appendRect(RenderContext3 state, double x, double y,
			double width, double height) {

		if (state.out != null)
			return 0;

		double[] coords = state.coords8;
		double x1 = 0.0;
		double y1 = 0.0;
		double x2 = 0.0;
		double y2 = 0.0;

		beginPath(state);

		state.pathStartX = x;
		state.pathStartY = y;

		coords[0] = x;
		coords[1] = y;
		coords[2] = x + width;
		coords[3] = y + height;

		toDeviceCoords(state, coords, 4);

		x1 = (int) (coords[0] + 0.4);
		y1 = (int) (coords[1] + 0.4);
		x2 = (int) (coords[2] + 0.4);
		y2 = (int) (coords[3] + 0.4);

		if ((int) x1 == (int) x2)
			x2 = x1 + 1;
		if ((int) y1 == (int) y2)
			y2 = y1 + 1;
		if (y2 < 0)
			y2 = 0;
		if (x2 >= state.width)
			x2 = state.width - 1;

		state.path.moveTo((float) x1, (float) y1);

		// The coordinates are flipped when rotated.
		if (state.rotation != 0) {
			state.path.lineTo((float) x1, (float) y2);
			state.path.lineTo((float) x2, (float) y2);
			state.path.lineTo((float) x2, (float) y1);
			state.path.lineTo((float) x1, (float) y1);
		} else {
			state.path.lineTo((float) x2, (float) y1);
			state.path.lineTo((float) x2, (float) y2);
			state.path.lineTo((float) x1, (float) y2);
			state.path.lineTo((float) x1, (float) y1);
		}

		return 0;

	}

	/**
	 * Turns a device-pixel length back into page units, rounded to a whole number: 300 pixels at
	 * scaleX 2 gives 150. extractText uses it for both axes.
	 */
	static float toDeviceUnit(RenderContext3 state, double value) {

		return (Math.round(value / state.scaleX));

	}

	/**
	 * Unlike setFillRgbInt, this neither checks graphics for null nor masks the components;
	 * showText calls it only after checking graphics.
	 */
	static void setFillRgb(RenderContext3 state, int r, int g, int b) {
		state.graphics.setColor(new Color(r, g, b));
	}

	static void writeRgb(OutputBuffer out, int r, int g, int b) {
		BitmapRenderer.writeColor(out, r, g, b);
	}

	/**
	 * Page and mask graphics get the same font, so glyphs match in size whichever of the two they
	 * are drawn into.
	 */
	static void applyFont(RenderContext3 state) {
		state.graphics.setFont(state.fontState.font);
		state.shading.bufGraphics.setFont(state.fontState.font);
	}

	static void clearTextRun(RenderContext3 state) {
	}

	/**
	 * Converts degrees to radians with a float pi constant; sinDeg below does the same. showText
	 * uses both to move along rotated text.
	 */
	static double cosDeg(double degrees) {
		return Math.cos((degrees * 3.14159265f) / 180.0);
	}

	static double sinDeg(double degrees) {
		return Math.sin((degrees * 3.14159265f) / 180.0);
	}

	public static FontData2 newFont() {

		return new FontData2();

	}

	/**
	 * Nothing is set during text extraction. Anti-aliasing is turned on only when asked for, when
	 * the page is not 1 bpp, and when the font is not embedded.
	 */
	static void setAntialias(RenderContext3 state, boolean enable) {

		if (state.out == null) {

			Object hintValue;

			if (enable && (state.bitsPerPixel != 1)
					&& (state.embeddedFont == null)) {
				hintValue = RenderingHints.VALUE_ANTIALIAS_ON;
			} else {
				hintValue = RenderingHints.VALUE_ANTIALIAS_OFF;
			}

			state.graphics.setRenderingHints(new RenderingHints(
					RenderingHints.KEY_ANTIALIASING, hintValue));

		}

	}

	/**
	 * Any exception from decoding or drawing one image is swallowed, so the rest of the operator
	 * list still runs.
	 */
	static final void drawImageSafe(RenderContext3 state, ImageData2 pdfPtr) {

		try {
			drawImage(state, pdfPtr);
		} catch (Exception ex) {
		}
	}

	/**
	 * Rebuilds the AWT font and returns -1 if createFont throws; showText then clears
	 * embeddedFont, so the text falls back to AWT drawing.
	 */
	static final int loadFontSafe(RenderContext3 state) {

		try {
			state.fontState.font = createFont(state);
			return 0;
		} catch (Exception ex) {
			ex.toString();
			return -1;
		}

	}

	/**
	 * Returns the advance drawCharacter reports, or 0 if it throws; showText uses this value only
	 * when its own glyph width is 0.
	 */
	static final double drawGlyphSafe(RenderContext3 state, double x, double y,
			int code, double width) {

		double glyphWidth = 0.0;

		try {
			glyphWidth = drawCharacter(state, x, y, code, width);
		} catch (Exception ex) {

		}

		return glyphWidth;

	}

	public static FontChainNode newFontChain() {

		return new FontChainNode();

	}

	/**
	 * Sets the default graphics state: black fill and stroke, zero line width, an identity text
	 * matrix, and a CTM taken from the page rotation. For rotation 90, the CTM (0, -1, 1, 0, e, f)
	 * maps (x, y) to (y + e, f - x), with e and f taken from pageOffsetX and pageOffsetY.
	 */
	static void resetGraphicsState(RenderContext3 state, int resolution) {

		state.colorSpace = 0;
		state.lineWidth = 0.0;
		state.dashStyle = 0;
		state.fillR = 0;
		state.fillG = 0;
		state.fillB = 0;
		state.strokeR = 0;
		state.strokeG = 0;
		state.strokeB = 0;
		state.scratch = new byte[50];
		resetTextMatrix(state);

		state.ctmA = 1.0;
		state.ctmB = 0.0;
		state.ctmC = 0.0;
		state.ctmD = 1.0;
		state.ctmE = 0.0;
		state.ctmF = 0.0;

		// Translate CTM based on rotation.
		if (state.rotation == 90 || state.rotation == -270) {
			state.ctmA = 0.0;
			state.ctmB = -1.0;
			state.ctmC = 1.0;
			state.ctmD = 0.0;
			state.ctmE = state.pageOffsetX;
			state.ctmF = state.pageOffsetY;
		} else if (state.rotation == -90 || state.rotation == 270) {
			state.ctmA = 0.0;
			state.ctmB = 1.0;
			state.ctmC = -1.0;
			state.ctmD = 0.0;
			state.ctmE = state.pageOffsetX;
			state.ctmF = state.pageOffsetY;
		} else if (state.rotation == 180 || state.rotation == -180) {
			state.ctmA = -1.0;
			state.ctmB = 0.0;
			state.ctmC = 0.0;
			state.ctmD = -1.0;
			state.ctmE = state.pageOffsetX;
			state.ctmF = state.pageOffsetY;
		}

		state.leading = 0.0;
		state.textRise = 0.0;
		state.charSpacing = 0.0;
		state.scale = resolution / 72.0;
		state.hScale = 100.0;
		state.wordSpacing = 0.0;
		state.renderMode = 0;
		state.pathState = 0;
		state.clipPending = 0;
		state.closeFlag = 0;
		state.savedClip = null;
		state.path = null;
		state.fontState.fontChain = null;
		// Fill and stroke start enabled; operators 72 and 73 can switch them off, and fillOrStroke
		// checks them in modes 1, 2, 4 and 5.
		state.strokeOn = 1.0;
		state.fillOn = 1.0;

	}

	/**
	 * Writes the stroke colour to the output only when it differs from the last one written, so a
	 * run of glyphs in one colour produces a single colour record.
	 */
	static void syncOutputColor(RenderContext3 state) {
		if (state.lastR != state.strokeR || state.lastG != state.strokeG
				|| state.lastB != state.strokeB) {
			writeRgb(state.out, state.strokeR, state.strokeG, state.strokeB);
			state.lastR = state.strokeR;
			state.lastG = state.strokeG;
			state.lastB = state.strokeB;
		}
	}

	/**
	 * Returns the next character code from a text operand, or -1 at the end of a string or at a
	 * non-string token. Parsing resumes from parsePos, with stringState 0 between tokens, 1 inside
	 * a literal (...) string and 2 inside a hex <...> string. Two-byte encodings (encodingType 2)
	 * combine two bytes big-endian, so the literal (AB) yields 0x4142 in one call.
	 */
	static int nextStringByte(RenderContext3 state, byte[] buf) {
		int charCode = -1;
		int len = (state.encodingType == 2) ? 2 : 1;
		int byteCount = 0;
		int value = 0;

		if (state.stringState == 0) {
			state.parsePos = PDFCommon.skipWhitespace(buf, -1, state.parsePos);
			// At the start of a token, whitespace is skipped, ']' ends the array and one '[' is
			// stepped over; any other token, such as a number, returns -1 with parsePos left on it
			// for showText to handle.
			if (buf[state.parsePos] == ']') {
				state.stringState = 0;
				return -1;
			}

			if (buf[state.parsePos] == '[') {
				state.parsePos++;
				state.parsePos = PDFCommon.skipWhitespace(buf, -1, state.parsePos);
			}

			if (buf[state.parsePos] == '<') {
				state.stringState = 2;
			} else if (buf[state.parsePos] == '(') {
				state.stringState = 1;
			} else {
				state.stringState = 0;
				return -1;
			}
			state.parsePos++;
		}

		if (state.stringState == 2) {
			// Hex string.
			int dinpSize = 999999;
			// Decodes up to len bytes of hex digits, with indexBuf carrying the parse position in
			// and out. Two bytes combine big-endian (<0041> with len 2 gives 0x0041), one byte is
			// returned alone, and zero bytes mean the string is exhausted, so a closing '>' is
			// skipped and -1 returned.
			state.byteBufA[1] = 0;
			state.byteBufA[0] = 0;
			state.indexBuf[0] = state.parsePos;
			state.tokenStart = state.parsePos;
			int numBytes = PDFCommon.decodeAsciiHexString(buf, dinpSize,
					state.parsePos, state.byteBufA, 5, 0, len, state.indexBuf);
			state.parsePos = state.indexBuf[0];
			state.tokenLen = numBytes * 2;
			if (numBytes > 1) {
				return (state.byteBufA[0] & 0xff) << 8
						| (state.byteBufA[1] & 0xff);
			}
			if (numBytes > 0) {
				return state.byteBufA[0] & 0xff;
			}

			// Done with hex string
			state.parsePos = PDFCommon.skipWhitespace(buf, -1, state.parsePos);
			if (buf[state.parsePos] == '>') {
				state.parsePos++;
				state.stringState = 0;
			}

			return -1;
		}

		// Normal string
		while (charCode == -1) {
			// Unescaped '(' and ')' inside the string are data that adjust parenDepth; only a ')'
			// at depth 0 ends the string, so (a(b)c) yields a, (, b, ) and c.
			if (buf[state.parsePos] == '(')
				state.parenDepth++;

			if (buf[state.parsePos] == ')') {
				// Check if we're done with the string.
				if (state.parenDepth > 0) {
					state.parenDepth--;
				} else if (state.parenDepth == 0) {
					state.parsePos++;
					state.stringState = 0;
					state.tokenStart = state.parsePos;
					// A closing paren reached after some bytes of an unfinished two-byte code
					// returns the partial value; tokenLen ends as 0 because tokenStart was just
					// moved to parsePos.
					if (byteCount > 0) {
						state.tokenLen = (state.parsePos - state.tokenStart);
						state.tokenStart = state.parsePos;
						return value;
					}
					return -1;
				}
			}

			if (buf[state.parsePos] != '\\') {
				state.tokenStart = state.parsePos;
				// Each byte shifts the previous low byte up, so a two-byte code builds as 0x30 and
				// then 0x3031; len counts how many bytes remain for the code.
				value = (value & 0xff) << 8 | (buf[state.parsePos++] & 0xff);
				len--;
				byteCount++;
				if (len == 0) {
					state.tokenLen = (state.parsePos - state.tokenStart);
					return value;
				}
				continue;
			}

			// Octal escape \ddd
			state.tokenStart = state.parsePos;
			// An escape starts at the backslash. Octal digits are counted and decoded by PDFCommon
			// (\101 gives 65), and parsePos ends past all the digits after the shared increment
			// below.
			state.parsePos++;
			int octCount = PDFCommon.countOctalDigits(buf, -1, state.parsePos);
			int escaped;
			if (octCount > 0) {
				escaped = PDFCommon.decodeOctalEscape(buf, -1, state.parsePos,
						octCount) & 0xff;
				state.parsePos += (octCount - 1);
			}
			// Standard escape sequence \c
			else if (buf[state.parsePos] == 'n')
				escaped = 10;
			else if (buf[state.parsePos] == 't')
				escaped = 9;
			else if (buf[state.parsePos] == 'b')
				escaped = 8;
			else if (buf[state.parsePos] == 'f')
				escaped = 12;
			else if (buf[state.parsePos] == 'r')
				escaped = 13;
			else if (buf[state.parsePos] == '(')
				escaped = 40;
			else if (buf[state.parsePos] == ')')
				escaped = 41;
			else if (buf[state.parsePos] == '\\')
				escaped = 92;
			else {
				// \ 0x0d,0x0a discarded
				if (buf[state.parsePos] == 0x0d && buf[state.parsePos + 1] == 0x0a) {
					// A backslash before CR LF, CR or LF joins lines and adds no byte; any other
					// unknown escape keeps the following character, so \q yields q.
					state.parsePos += 2;
					continue;
				}
				// \ 0x0d or 0x0a discarded
				if (buf[state.parsePos] == 0x0d || buf[state.parsePos] == 0x0a) {
					state.parsePos++;
					continue;
				}
				// Ignore '\' if followed by non-escape character
				escaped = buf[state.parsePos] & 0xff;
			}
			state.parsePos++;
			value = (value & 0xff) << 8 | escaped;
			len--;
			byteCount++;

			if (len == 0) {
				state.tokenLen = (state.parsePos - state.tokenStart);
				return value;
			}
		}
		return -1;

	}

	/**
	 * Flushes the pending text run as one output record. It copies the pending bytes and converts
	 * the run start and the current pen x (coords[0]) from device pixels back to page units with
	 * toDeviceUnit, then empties the run. A run from pixel 200 to pixel 500 at scaleX 2 gives x
	 * 102 and width 150. Nothing happens when the run is empty.
	 */
	public static void extractText(RenderContext3 state, double[] coords) {

		int length = state.pendingLen;

		if (length == 0) {
			return;
		}

		byte[] buf = PDFCommon.pdfNew(length);

		J2C.arraycopy(state.pendingBuf, 0, buf, 0, length);

		float width = toDeviceUnit(state, coords[0] - state.textStartX);
		float x = toDeviceUnit(state, state.textStartX) + 2.0f;
		// The height is the glyph size plus the mask font's descent, also converted with scaleX.
		float height = toDeviceUnit(state,
				(double) (state.glyphSize + state.shading.descent));
		float y = toDeviceUnit(state, state.textStartY);

		BitmapRenderer.writeFontDataRaw(state.out, buf, 0, x, y, width, height, length);

		J2C.pdfFree(buf);

		state.pendingLen = 0;

	}

	/**
	 * Appends one extracted character: the ligature code points U+FB00 to U+FB06 expand to their
	 * two or three letters, and any other value is stored as its low byte. The caller checks
	 * pendingLen against pendingLimit before each call.
	 */
	static void appendChar(RenderContext3 state, int c) {

		switch (c) {
		case 0xFB00: // Ligature ff
			state.pendingBuf[state.pendingLen++] = 'f';
			state.pendingBuf[state.pendingLen++] = 'f';
			break;
		case 0xFB01: // Ligature fi
			state.pendingBuf[state.pendingLen++] = 'f';
			state.pendingBuf[state.pendingLen++] = 'i';
			break;
		case 0xFB02: // Ligature fl
			state.pendingBuf[state.pendingLen++] = 'f';
			state.pendingBuf[state.pendingLen++] = 'l';
			break;
		case 0xFB03: // Ligature ffi
			state.pendingBuf[state.pendingLen++] = 'f';
			state.pendingBuf[state.pendingLen++] = 'f';
			state.pendingBuf[state.pendingLen++] = 'i';
			break;
		case 0xFB04: // Ligature ffl
			state.pendingBuf[state.pendingLen++] = 'f';
			state.pendingBuf[state.pendingLen++] = 'f';
			state.pendingBuf[state.pendingLen++] = 'l';
			break;
		case 0xFB05: // Ligature ft
			state.pendingBuf[state.pendingLen++] = 'f';
			state.pendingBuf[state.pendingLen++] = 't';
			break;
		case 0xFB06: // Ligature st
			state.pendingBuf[state.pendingLen++] = 's';
			state.pendingBuf[state.pendingLen++] = 't';
			break;
		default:
			state.pendingBuf[state.pendingLen++] = (byte) c;
			break;
		}
	}

	/**
	 * Returns the width in thousandths of text space from the font's width table, or 0 when there
	 * is no table; showText treats 0 as missing and measures or substitutes a width instead.
	 */
	static int lookupWidth(RenderContext3 state, int code) {

		return state.charMap == null ? 0 : state.charMap.getValue(code);

	}

	/**
	 * Shows one text operand. For each code it decodes bytes, maps them through codeMap and looks
	 * up the width, then either draws the glyph or appends it to the extraction run. It advances
	 * both the device pen (dx) and the text-space offsets used by later operators, and numbers
	 * between strings in an array shift the pen. Anti-aliasing is on only while this runs.
	 */
	static final int showText(RenderContext3 state, ShapeSegment op, byte[] buf) {
		int lastPos = -1;

		setAntialias(state, true);

		// Font changes are lazy: operators that set the font, text matrix or horizontal scale mark
		// fontState dirty, and the first text shown afterwards rebuilds the font. A missing name
		// or a failed build drops the embedded font.
		if (state.fontState.dirty != 0) {
			// Load new font
			if (state.fontName == null || loadFontSafe(state) < 0)
				state.embeddedFont = null;
			state.fontState.dirty = 0;
		}

		double[] dx = state.coords8;
		double[] shift = state.coords2;

		// Render mode 3 draws nothing, so drawing returns at once; text extraction still reads the
		// text.
		if (state.renderMode == 3 && state.out == null) {
			// Nothing visible.
			return 0;
		}
		if (state.graphics != null) {
			// Render modes other than 0, 2 and 4 colour glyphs with the stroke colour, which is
			// also sent to the output when state.mode is 1; the shading table is rebuilt for
			// whichever colour is chosen.
			if (state.renderMode != 0 && state.renderMode != 2
					&& state.renderMode != 4) {
				setFillRgb(state, state.strokeR, state.strokeG, state.strokeB);
				buildShadingLut(state, state.strokeR, state.strokeG,
						state.strokeB);
				if (state.mode == 1) {
					syncOutputColor(state);
				}
			} else {
				setFillRgb(state, state.fillR, state.fillG, state.fillB);
				buildShadingLut(state, state.fillR, state.fillG, state.fillB);
			}

			applyFont(state);
		}

		dx[0] = state.curX;
		dx[1] = state.curY;

		// The pen position in device pixels, including textOffset and the text rise.
		toDeviceCoordsShifted(state, dx, 2);

		// Vertical text shifts the start left by half a glyph and down by seven eighths of one;
		// for glyphSize 16 that is 8 pixels left and 14 down.
		if (state.vertical == 1) {
			// Vertical text
			dx[0] -= (double) (state.glyphSize / 2);
			dx[1] += (double) (state.glyphSize - state.glyphSize / 8);
		}

		double matrixScale;
		// Scale of the text matrix along the baseline: when tmA is almost zero (rotated text) it
		// comes from tmC and tmB, otherwise from tmA*(ctmA + ctmC). A text matrix of 12 with an
		// identity CTM gives 12.
		if (state.tmA > -.04 && state.tmA < .00001) {
			matrixScale = state.tmC * state.ctmA + state.tmB * state.ctmC;
		} else {
			matrixScale = state.tmA * state.ctmA + state.tmA * state.ctmC;
		}

		// Character and word spacing are scaled by the text matrix.
		double charSpacing = state.charSpacing * matrixScale * state.scaleX;
		double wordSpacing = state.wordSpacing * matrixScale * state.scaleX;
		// unitSize is device pixels per thousandth of text space at this font size: with
		// matrixScale 12, scaleX 2 and fontSize 1 it is 0.024, so a 500-unit glyph advances 12
		// pixels.
		state.unitSize = matrixScale * state.scaleX / 1000.0 * state.fontSize;
		state.textScale = Math.abs(matrixScale);

		// A negative font size reverses the direction of every advance.
		if (state.fontSize < 0.0)
			state.unitSize *= -1.0;

		// The clip bounds are read once per operand, for drawBitmapText.
		updateClipBounds(state);
		// The text is given as a string (escaped with ()) or a hex string
		// (escaped with <>), or an array (escaped with []) of such tokens
		// and numbers.
		state.stringState = 0;
		// Parse state is reset for each operand; a leading '[' is skipped here so that
		// nextStringByte sees the first element.
		state.parsePos = 0;
		state.parenDepth = 0;
		if (buf[state.parsePos] == '[')
			state.parsePos++;
		// last holds the pen position before each glyph, for the redaction records.
		double[] last = new double[2];
		last[0] = dx[0];
		last[1] = dx[1];

		// One pass per array element; the loop runs until parsePos rests on ']'.
		while (buf[state.parsePos] != ']') {
			// Outside Type 3 glyphs and forms, each element starts a new extraction run.
			if (state.formActive == false)
				state.pendingLen = 0;

			int charCode;
			while ((charCode = nextStringByte(state, buf)) > -1) {
				double drawn = 0.0;

				pdfgraph.glyphCount++;
				// In encodingType 3, a code that codeMap does not list is read as the first of two
				// bytes, so 0x81 followed by 0x40 becomes 0x8140; when no second byte follows, the
				// OR with -1 makes rawCode -1, which the extraction branch skips.
				int rawCode = charCode & 0xffff;
				// Handle 2 byte text.
				if (state.encodingType == 3 && state.codeMap.findRow(rawCode) == -1) {
					rawCode = rawCode << 8 & 0xff00 | nextStringByte(state, buf);
				}

				int code = state.codeMap == null ? rawCode : state.codeMap.getValue(rawCode);

				int widthCode;
				// Widths are keyed by the mapped code only for non-embedded fonts that use font
				// codes and are not two-byte; all other cases use the raw code.
				if (state.useFontCodes && state.embeddedFont == null
						&& state.encodingType != 2)
					widthCode = code;
				else
					widthCode = rawCode;

				int charWidth = lookupWidth(state, widthCode);

				// hScale is a percentage, so 50 turns a width of 600 into 300.
				if (state.hScale != 100.0) {
					charWidth = (int) (charWidth * (state.hScale / 100.0));
				}

				// A raw carriage-return byte inside the string acts as a line break: the pen drops
				// by the leading and restarts at the line origin. An escaped \r leaves 'r' before
				// parsePos and is not treated this way.
				if (code == 13 && buf[state.parsePos - 1] == 13) {
					state.curY -= state.leading;
					state.textOffsetX = 0.0;
					state.textOffsetY = 0.0;
					dx[0] = state.curX;
					dx[1] = state.curY;
					toDeviceCoordsShifted(state, dx, 2);
					continue;
				}

				// Embedded fonts that are not TrueType use the font's default width for a glyph
				// with no width, when drawing.
				if (charWidth == 0 && state.fontType != 0
						&& state.embeddedFont != null && state.out == null) {
					charWidth = state.defaultWidth;
				}

				double glyphWidth = state.unitSize * charWidth;

				// Check for missing width entry
				if (charWidth == 0 && state.embeddedFont == null) {
					// With no width and no embedded font, the advance is measured from the AWT
					// font. In scaled mode that font is scaleFactor times larger, so the measured
					// value is divided back. charWidth is then recomputed from it: 12 pixels at
					// unitSize 0.024 gives 500.
					double advance = glyphAdvance(state, (char) code);

					if (state.scaleMode == 1 && state.bitsPerPixel != 1
							&& state.textAngle == 0.0)
						advance /= (double) pdfgraph.scaleFactor;

					glyphWidth = advance;
					charWidth = (int) Math.round(glyphWidth / state.unitSize);
					if (charWidth < 0)
						charWidth *= -1;
				}

				// In drawing mode the glyph is drawn. In extraction (state.mode 1) it is appended
				// to the run only outside Type 3 glyphs and forms, and only while the run has
				// room.
				if (state.out == null) {
					drawn = drawGlyphSafe(state, dx[0], dx[1], rawCode, glyphWidth);
				} else if (state.mode == 1 && state.formActive == false
						&& state.pendingLen < state.pendingLimit) {

					// The stored byte comes from charRemap when present, otherwise from the mapped
					// code. A space is not stored but ends the run, so each word becomes its own
					// record.
					byte b = (byte) rawCode;
					if (rawCode >= 0) {
						b = (byte) (state.charRemap == null ? code : state.charRemap.getValue(rawCode));
					}

					if (b == 32) {
						extractText(state, dx);
					} else {
						if (state.pendingLen == 0) {
							state.textStartX = (float) dx[0];
							state.textStartY = (float) dx[1];
						}
						if (rawCode >= 0)
							appendChar(state, b);
					}
				}

				// If no width was known, the renderer's reported advance is used.
				if (glyphWidth == 0.0)
					glyphWidth = drawn;

				// The text-space offset grows by fontSize*charWidth/1000 plus the character
				// spacing (glyphWidth/unitSize recovers charWidth), so 500 units at size 12 add 6.
				if (state.vertical == 1) {
					state.textOffsetY -= state.fontSize
							* (glyphWidth / (state.unitSize * 1000.0))
							+ state.charSpacing;
				} else {
					state.textOffsetX += state.fontSize
							* (glyphWidth / (state.unitSize * 1000.0))
							+ state.charSpacing;
				}

				// Unrotated text moves the device pen by the glyph width plus the character
				// spacing; spaces also add the word spacing, which is mirrored in the text-space
				// offset.
				if (state.textAngle == 0.0) {
					if (state.vertical == 1) {
						if (code == 32) {
							dx[1] += glyphWidth + charSpacing + wordSpacing;
							state.textOffsetY += state.wordSpacing;
						} else {
							dx[1] += glyphWidth + charSpacing;
						}
					} else if (code == 32) {
						dx[0] += glyphWidth + charSpacing + wordSpacing;
						state.textOffsetX += state.wordSpacing;
					} else {
						dx[0] += glyphWidth + charSpacing;
					}
				} else {
					// Rotated text builds the advance along the baseline in scaled page units,
					// turns it through the CTM and then the text matrix, and subtracts the y part
					// because device y grows downward.
					if (glyphWidth < 0.0)
						glyphWidth = -glyphWidth;
					double scaledWidth = glyphWidth * state.hScale / 100.0 + charSpacing;

					if (code == 32) {
						scaledWidth += wordSpacing;
						state.textOffsetX += state.wordSpacing;
					}

					double dvx;
					if (code == 32) {
						dvx = (charWidth + state.wordSpacing) * state.fontSize
								* (state.scaleX / 1000.0);
					} else {
						dvx = charWidth * state.fontSize
								* (state.scaleX / 1000.0) + state.charSpacing
								* state.scaleX;
					}

					double dvy = 0.0;
					double rx = state.ctmA * dvx + state.ctmC * dvy;
					double ry = state.ctmB * dvx + state.ctmD * dvy;
					dx[0] += state.tmA * rx + state.tmC * ry;
					dx[1] -= state.tmB * rx + state.tmD * ry;
				}

				// Stops the string when parsePos equals the start position recorded after the
				// previous character, which keeps a stalled parse from looping forever.
				if (state.parsePos == lastPos)
					break;

				lastPos = state.parsePos - state.tokenLen;

				// Redaction mode (3) records each glyph with its start point (y flipped to
				// bottom-up by the page height), its advance, its vertical move and its width in
				// text units.
				if (state.mode == 3) {
					double advance = dx[0] - last[0];
					double units = (advance + dx[1] - last[1]) / state.unitSize;
					Redactor.recordGlyph(state, (char) rawCode, last[0], state.height
							- last[1], advance, dx[1] - last[1], units, op);
				}
				last[0] = dx[0];
				last[1] = dx[1];

			}
			// In extraction mode 1, each string element ends its run.
			if (state.formActive == false && state.mode == 1) {
				extractText(state, dx);
			}

			int bufSize = J2C.pdfBufSize(buf);

			state.parsePos = PDFCommon.skipWhitespace(buf, bufSize,
					state.parsePos);

			// A number in the array shifts the pen by -n/1000 of the font size: with unitSize
			// 0.024, -250 moves it 6 pixels right. Rotated text moves along textAngle instead.
			if (PDFCommon.isNumeric(buf, bufSize, state.parsePos)) {
				// A number in the array moves the text cursor.
				double adjust = PDFCommon.parseDouble(buf, state.parsePos);
				if (state.textAngle == 0.0) {
					shift[0] = state.unitSize * adjust;
					dx[0] -= shift[0];
					state.textOffsetX -= adjust * state.fontSize / 1000.0;
				} else {
					double offset = state.unitSize * adjust;
					dx[0] += offset * cosDeg(state.textAngle);
					dx[1] -= offset * sinDeg(state.textAngle);
					state.textOffsetX -= adjust * state.fontSize / 1000.0;
				}

				state.parsePos = PDFCommon.skipToDelimiter(buf, bufSize,
						state.parsePos);
				state.parsePos = PDFCommon.skipWhitespace(buf, bufSize,
						state.parsePos);
				last[0] = dx[0];
				last[1] = dx[1];
			} else {
				// If our last non-whitespace character aborted the loop, we need
				// to make sure we skip it.
				state.parsePos = PDFCommon.skipToDelimiter(buf, bufSize,
						state.parsePos);
				state.parsePos = PDFCommon.skipWhitespace(buf, bufSize,
						state.parsePos);
				// After a non-numeric token the parser skips to the next delimiter, and a ')' left
				// there is consumed so the next element starts cleanly.
				if (buf[state.parsePos] == ')')
					state.parsePos++;
			}
		}

		J2C.pdfFree(last);

		clearTextRun(state);

		// Anti-aliasing goes off again, so paths drawn after the text are not anti-aliased.
		setAntialias(state, false);

		return 0;

	}

	/**
	 * Draws a Type 3 glyph by running its operator list, picked by the low byte of the code, on a
	 * clone of the state. The clone's CTM is first multiplied by the text matrix scaled by the
	 * font size and then moved to the current pen. The n1 of the first operator holds the count.
	 * Returns 0, so drawCharacter reports the width it was given.
	 */
	static final double drawType3Glyph(RenderContext3 state, int code) {

		ShapeSegment[] procOps = state.xobjects[code & 0xff];

		RenderContext3[] stack = newPdfRenderingArray(20);
		if (stack == null)
			return 0.0;

		// The glyph runs on stack[0], so field assignments it makes do not reach the caller's
		// context.
		saveState(state, stack, 0);
		moveAndScale(stack[0], state.tmA * state.fontSize, state.tmB * state.fontSize,
				state.tmC * state.fontSize, state.tmD * state.fontSize, 0.0, 0.0);

		// The pen in text space, passed through the text matrix and then the CTM, gives the glyph
		// origin: with identity matrices and pen (100, 700), the translation is (100, 700).
		double tx = state.textOffsetX + state.curX;
		double ty = state.textOffsetY + state.curY;
		double px = state.tmA * tx + state.tmC * ty + state.tmE;
		double py = state.tmB * tx + state.tmD * ty + state.tmF;
		stack[0].ctmE = px * state.ctmA + py * state.ctmC + state.ctmE;
		stack[0].ctmF = px * state.ctmB + py * state.ctmD + state.ctmF;

		int count = (int) procOps[0].n1;

		// formActive keeps the glyph's own text out of the extraction run and makes runOperators
		// fill a path left open at the end; closeFlag is cleared for the run and put back
		// afterwards.
		stack[0].formActive = true;

		int flag = stack[0].closeFlag;
		stack[0].closeFlag = 0;
		runOperatorsSafe(stack[0], procOps, count, stack);
		stack[0].closeFlag = flag;

		stack[0].formActive = false;

		J2C.pdfFree(stack[0]);
		J2C.pdfFree(stack);

		return 0.0;

	}

	/**
	 * Runs an image that is really a content stream (a form) on a cloned state, with pathState
	 * cleared so that the caller's open path is not continued inside it. Returns 0.
	 */
	static final int drawFormImage(RenderContext3 state, ImageData2 pdfPtr) {

		RenderContext3[] stack = newPdfRenderingArray(20);
		if (stack == null)
			return -1;

		saveState(state, stack, 0);
		stack[0].pathState = 0;
		runOperatorsSafe(stack[0], pdfPtr.graphicObjects, pdfPtr.graphicObjectCount, stack);

		J2C.pdfFree(stack[0]);
		J2C.pdfFree(stack);

		return 0;

	}

	/**
	 * Draws one glyph at device (x, y) and returns its advance in pixels. Embedded Type 1 and
	 * TrueType fonts go to the type1 and truetype renderers, Type 3 fonts run the glyph procedure,
	 * and fonts without embedded data are drawn with AWT. In scaled mode, embedded glyphs are
	 * first drawn at scaleFactor size into the mask at (20, glyphSize*scaleFactor + 20) and then
	 * composited by drawBitmapText.
	 */
	static final double drawCharacter(RenderContext3 state, double x, double y,
			int charCode, double width) {

		if (state.fontType == 1 && state.embeddedFont != null) {
			if (state.scaleMode == 0) {
				// Render directly to display
				return type1.renderGlyph(state, x, y, charCode,
						state.graphics, width);
			}

			// Render to mask first - antialias
			double maskWidth = type1.renderGlyph(state, 20.0,
					state.glyphSize * pdfgraph.scaleFactor + 20, charCode,
					state.shading.bufGraphics, width * 2.0);

			// When x has a fraction of 0.6 or more, it is rounded up and the width loses a pixel;
			// x 10.7 becomes 11.
			if ((int) (x + 0.4) > (int) x) {
				width -= 1.0;
			}
			x = (int) (x + 0.4);

			// Without a width, the advance is the mask width divided by scaleFactor.
			if (width <= 0.0) {
				width = maskWidth / pdfgraph.scaleFactor;
			}
			// A zero mask width falls through; with fontType 1 none of the later branches match,
			// so the given width is returned.
			if (maskWidth != 0.0) {
				// Now render mask to the image
				drawBitmapText(state, width, state.glyphSize, (int) x,
						(int) y, (int) maskWidth);
				return width;
			}
		}

		int mapped = state.codeMap == null ? charCode : state.codeMap.getValue(charCode);

		if (state.fontType == 0 && state.embeddedFont != null) {

			if (state.scaleMode == 0) {
				return truetype.renderGlyph(state, x, y, mapped,
						state.graphics, width);
			}

			// Render to mask first.
			double maskWidth = truetype.renderGlyph(state, 20.0,
					state.glyphSize * pdfgraph.scaleFactor + 20, mapped,
					state.shading.bufGraphics, width * pdfgraph.scaleFactor);

			if ((int) (x + 0.4) > (int) x) {
				width -= 1.0;
			}
			double drawX = (int) (x + 0.4);

			// Try original char code if failed with the mapped one
			if (maskWidth < 0.0 && state.fontEntry.fallbackToRawCode == 1) {
				// If the mapped code yields a negative width and the font entry allows it, the raw
				// code is tried instead.
				maskWidth = truetype.renderGlyph(state, 20.0,
						state.glyphSize * pdfgraph.scaleFactor + 20, charCode,
						state.shading.bufGraphics, width * pdfgraph.scaleFactor);
			}

			// A zero mask width returns 0, so showText keeps its own width.
			if (maskWidth == 0.0)
				return 0.0;

			if (width <= 0.0) {
				width = maskWidth / pdfgraph.scaleFactor;
			}

			drawBitmapText(state, width, state.glyphSize, (int) drawX, (int) y,
					(int) maskWidth);
			return width;

		}
		if (state.fontType == 3) {
			drawType3Glyph(state, mapped);
			return width;
		}
		// Without embedded data, the character remap, when present, overrides codeMap before AWT
		// drawing.
		if (state.embeddedFont == null) {
			if (state.charRemap != null)
				mapped = state.charRemap.getValue(charCode);
			return drawChar(state, mapped, width, x, y);
		}

		return width;

	}

	/**
	 * Clears the font fields before a new font is applied (operator 55), so no value from the
	 * previous font remains when the new dictionary lacks it. vertical is not reset here;
	 * applyFontDict sets it.
	 */
	static void clearFontState(RenderContext3 state) {

		state.fontSize = 0.0;
		state.fontFile = null;
		state.fontIndex = 0;
		state.fontName = null;
		state.embeddedFont = null;
		state.embedFlags = 0;
		state.fontWeight = 0;
		state.italic = 0;
		state.encodingType = 0;
		state.encodingTable = null;
		state.encodingNames = null;
		state.fontType = 0;
		state.fontFlags = 0;
		state.fontUnitScale = 0.0;
		state.charMap = null;
		state.codeMap = null;
		state.xobjects = null;
		state.useFontCodes = false;
		state.useAltCodes = false;
		state.defaultWidth = 0;
		state.fallbackFont = null;
		state.charRemap = null;

	}

	/**
	 * Copies a font dictionary into the state. The font file is stored as both fontFile and
	 * embeddedFont, so embeddedFont is non-null exactly when the dictionary carries a font file.
	 * The font is marked dirty for the next text.
	 */
	static void applyFontDict(RenderContext3 state, ObjectState dict) {

		state.fontSize = dict.scale;
		state.fontFile = dict.fontFile;
		state.fontIndex = dict.fontFileIndex;
		state.fontName = dict.fontName;
		state.embeddedFont = dict.fontFile;
		state.fontLength = dict.fontFileLength;
		state.embedFlags = dict.fontFileType;
		state.fontWeight = dict.fontWeight;
		state.italic = dict.italic;
		state.encodingType = dict.byteMode;
		state.encodingTable = dict.encodingTable;
		state.encodingNames = dict.encodingNames;
		state.baseEncodingNames = dict.encodingNames;
		state.baseEncodingCodes = dict.encodingCodes;
		state.differences = dict.differences;
		state.fontType = dict.fontType;
		state.fontFlags = dict.fontFlags;
		// fontUnitScale multiplies fontSize when createFont works out the point size.
		state.fontUnitScale = dict.scaleY;
		state.charMap = dict.widths;
		state.codeMap = dict.codeMap;
		state.xobjects = dict.glyphShapes;
		state.useFontCodes = dict.useFontCodes;
		state.useAltCodes = dict.useAltCodes;
		state.defaultWidth = dict.defaultWidth;
		state.fallbackFont = dict.fallbackFont;
		state.charRemap = dict.charRemap;
		state.vertical = dict.vertical;
		state.fontState.dirty = 1;

	}

	/**
	 * Returns a blank FontData2 with a 100-byte name buffer and an 8-entry width table, marked
	 * symbolic when PDFCommon.isSymbolicFlags accepts the font flags.
	 */
	static FontData2 createFontData(RenderContext3 state) {

		FontData2 io = newFont();
		if (io == null)
			return null;

		io.nameBuf = J2C.newByteArray(100);

		io.widthTable = J2C.newDoubleArray(8);

		io.embedded = false;
		if (PDFCommon.isSymbolicFlags(state.fontFlags)) {
			io.symbolic = true;
		}

		return io;

	}

	/**
	 * In output mode, writes one line with the CTM key, both scales, the origin and the six CTM
	 * values, separated by spaces.
	 */
	static final void logMatrix(RenderContext3 state) {

		if (state.out != null) {
			BitmapRenderer.writeLine(
					state.out,
					Redactor.ctmKey + " " + state.scaleX + " " + state.scaleY + " "
							+ state.originX + " " + state.originY + " "
							+ state.ctmA + " " + state.ctmB + " " + state.ctmC
							+ " " + state.ctmD + " " + state.ctmE + " "
							+ state.ctmF);
		}

	}

	/**
	 * Interprets count operators from arr against state. Each ShapeSegment carries an opType,
	 * numeric operands (n1, n2, red, green, blue, n6) and an optional obj. Saved states go into
	 * ehStateStack from slot 1; operators 98 and 99, together with 23 to 25, run a jumped-to
	 * sub-list and return from it. At the end, an open path inside a form is filled and the clips
	 * of remaining saved states are restored. Returns 0; runOperatorsSafe turns exceptions into
	 * -38.
	 */
	static int runOperators(RenderContext3 state, ShapeSegment[] arr, int count,
			RenderContext3[] ehStateStack) {

		// ehState is the next free save slot; slot 0 belongs to the caller.
		int ehState = 1;

		int i = 0;
		while (i < count) {
			// Null entries and opType 0 are skipped.
			if (arr[i] == null || arr[i].opType == 0) {
				i++;
				continue;
			}

			switch (arr[i].opType) {
			// Operators 1 to 4 paint the path: mode 3 fills with the nonzero rule and then
			// strokes, mode 5 fills even-odd and then strokes, and flag 1 closes the path first.
			case 1:
				fillOrStroke(state, 3, 1);
				break;
			case 2:
				fillOrStroke(state, 3, 0);
				break;
			case 3:
				fillOrStroke(state, 5, 1);
				break;
			case 4:
				fillOrStroke(state, 5, 0);
				break;
			// Begin text: identity text matrix, closeFlag set, and the font rebuilt before the
			// next text.
			case 8:
				resetTextMatrix(state);
				state.closeFlag = 1;
				state.fontState.dirty = 1;
				break;
			// Curve with controls (n1, n2) and (red, green), ending at (blue, n6), which becomes
			// the current point.
			case 10:
				curveTo(state, state.curX, state.curY, arr[i].n1, arr[i].n2,
						arr[i].red, arr[i].green, arr[i].blue, arr[i].n6);
				state.curX = arr[i].blue;
				state.curY = arr[i].n6;
				break;
			// Concatenates (red, green, blue, n6, n1, n2) as (a, b, c, d, e, f) onto the CTM.
			case 11:
				moveAndScale(state, arr[i].red, arr[i].green, arr[i].blue, arr[i].n6,
						arr[i].n1, arr[i].n2);
				if (state.tracePath) {
				}
				break;
			// Dash style: operand 0 gives solid, 3 gives style 1 and 2 gives style 2; other values
			// keep the current style. Any non-zero style strokes with a 5-pixel dash.
			case 14:
				if ((int) arr[i].n1 == 0) {
					state.dashStyle = 0;
					break;
				}
				if ((int) arr[i].n1 == 3) {
					state.dashStyle = 1;
					break;
				}
				if ((int) arr[i].n1 == 2) {
					state.dashStyle = 2;
				}
				break;
			case 15:
				state.scale = arr[i].n1;
				break;
			case 17:
				if (arr[i].obj != null) {
					drawImageSafe(state, (ImageData2) arr[i].obj);
				}
				break;
			case 21:
				state.closeFlag = 0;
				break;
			// Outside a jump, this fills with the nonzero rule after closing the path. Inside one,
			// it ends the sub-list: the path is dropped, the CTM reset, this index saved in
			// resumeIndex, and i set to the jump operator's index, so the loop continues right
			// after that operator.
			case 23:
			case 24:
				if (state.resumeDepth == 0) {
					fillOrStroke(state, 4, 1);
					break;
				}
				endPath(state);
				state.ctmA = 1.0;
				state.ctmB = 0.0;
				state.ctmC = 0.0;
				state.ctmD = 1.0;
				state.ctmE = 0.0;
				state.ctmF = 0.0;
				state.resumeIndex = i;
				i = state.resumeDepth;
				state.resumeDepth = 0;
				break;
			// Same as 23 and 24, but outside a jump it fills with the even-odd rule without
			// closing.
			case 25:
				if (state.resumeDepth == 0) {
					fillOrStroke(state, 1, 0);
					break;
				}
				endPath(state);
				state.ctmA = 1.0;
				state.ctmB = 0.0;
				state.ctmC = 0.0;
				state.ctmD = 1.0;
				state.ctmE = 0.0;
				state.ctmF = 0.0;
				state.resumeIndex = i;
				i = state.resumeDepth;
				state.resumeDepth = 0;
				break;
			// A gray operand from 0 to 1 becomes three equal RGB components; 0.5 gives 127.
			case 26:
				state.fillR = (int) (arr[i].n1 * 255.0);
				state.fillG = (int) (arr[i].n1 * 255.0);
				state.fillB = (int) (arr[i].n1 * 255.0);
				break;
			case 27:
				state.strokeR = (int) (arr[i].n1 * 255.0);
				state.strokeG = (int) (arr[i].n1 * 255.0);
				state.strokeB = (int) (arr[i].n1 * 255.0);
				break;
			// Close path: a line back to the subpath start, which becomes the current point even
			// when no path is open.
			case 29:
				if (state.pathState == 1) {
					lineTo(state, state.pathStartX, state.pathStartY);
				}
				state.curX = state.pathStartX;
				state.curY = state.pathStartY;
				break;
			case 33:
				state.lineStyle = (int) arr[i].n1;
				break;
			case 36:
				lineTo(state, arr[i].n1, arr[i].n2);
				state.curX = arr[i].n1;
				state.curY = arr[i].n2;
				break;
			// Move to: the current point is set before moveToPoint reads it.
			case 37:
				state.curX = arr[i].n1;
				state.curY = arr[i].n2;
				moveToPoint(state);
				break;
			// Ends the path without painting.
			case 40:
				endPath(state);
				break;
			// Save: the clip is stored in state first so the clone carries it, then the clone goes
			// into slot ehState.
			case 41:
				if (state.tracePath) {
				}
				saveClipState(state);
				saveState(state, ehStateStack, ehState);
				ehState++;
				break;
			// Restore, ignored when no matching save exists. pathState and savedFlag are kept from
			// the current state, so a path open across the restore survives, and the restored
			// savedClip becomes the clip.
			case 42:
				if (state.tracePath) {
				}
				if (ehState > 1) {
					ehState--;
					int pathState = state.pathState;
					boolean savedFlag = state.savedFlag;
					copyState(ehStateStack[ehState], state);
					state.pathState = pathState;
					state.savedFlag = savedFlag;
					J2C.pdfFree(ehStateStack[ehState]);
					ehStateStack[ehState] = null;
					restoreClipState(state);
				}
				break;
			// Rectangle at (n1, n2) with width red and height green; its corner becomes the
			// current point.
			case 43:
				appendRect(state, arr[i].n1, arr[i].n2, arr[i].red, arr[i].green);
				state.curX = arr[i].n1;
				state.curY = arr[i].n2;
				break;
			// Fill colour from red, green and blue as integers from 0 to 255; obj, when present,
			// is a pattern image stored in fillPattern.
			case 44:
			case 48:
			case 50:
				state.fillR = (int) arr[i].red;
				state.fillG = (int) arr[i].green;
				state.fillB = (int) arr[i].blue;
				if (arr[i].obj == null) {
					state.fillPattern = null;
					break;
				}
				state.fillPattern = (ImageData2) arr[i].obj;
				J2C.pdfFree(state.fillPattern.dib);
				J2C.pdfFree(state.fillPattern);
				break;
			case 45:
			case 49:
			case 51:
				state.strokeR = (int) arr[i].red;
				state.strokeG = (int) arr[i].green;
				state.strokeB = (int) arr[i].blue;
				break;
			case 46:
				fillOrStroke(state, 2, 1);
				break;
			case 47:
				fillOrStroke(state, 2, 0);
				break;
			case 52:
				state.charSpacing = arr[i].n1;
				break;
			// Td moves the line start by (n1, n2) and clears the text offsets.
			case 53:
				state.curX += arr[i].n1;
				state.curY += arr[i].n2;
				state.textOffsetX = 0.0;
				state.textOffsetY = 0.0;
				break;
			// TD also sets the leading to -n2, so TD 0 -14 gives a leading of 14.
			case 54:
				state.curX += arr[i].n1;
				state.curY += arr[i].n2;
				state.textOffsetX = 0.0;
				state.textOffsetY = 0.0;
				state.leading = -arr[i].n2;
				break;
			// New font: the font state is cleared, then filled from the dictionary in obj when
			// present.
			case 55:
				clearFontState(state);
				state.fontState.dirty = 1;
				if (arr[i].obj != null) {
					applyFontDict(state, (ObjectState) arr[i].obj);
				}
				break;
			case 56:
			case 57:
				if (arr[i].obj != null)
					showText(state, arr[i], (byte[]) arr[i].obj);
				break;
			case 58:
				state.leading = arr[i].n1;
				break;
			// Text matrix from (red, green, blue, n6, n1, n2); the pen and offsets restart at zero
			// and the font is rebuilt, since its angle and size depend on the matrix.
			case 59:
				state.tmA = arr[i].red;
				state.tmB = arr[i].green;
				state.tmC = arr[i].blue;
				state.tmD = arr[i].n6;
				state.tmE = arr[i].n1;
				state.tmF = arr[i].n2;
				state.curX = 0.0;
				state.curY = 0.0;
				state.textOffsetX = 0.0;
				state.textOffsetY = 0.0;
				state.fontState.dirty = 1;
				break;
			case 60:
				state.renderMode = (int) arr[i].n1;
				break;
			case 61:
				state.textRise = arr[i].n1;
				break;
			case 62:
				state.wordSpacing = arr[i].n1;
				break;
			// Only positive horizontal scales are kept, but the font is marked dirty either way.
			case 63:
				if (arr[i].n1 > 0.0) {
					state.hScale = arr[i].n1;
				}
				state.fontState.dirty = 1;
				break;
			// Next line: the pen drops by the leading.
			case 64:
				state.curY -= state.leading;
				state.textOffsetX = 0.0;
				state.textOffsetY = 0.0;
				break;
			// Curve whose second control point equals its end point (red, green).
			case 65:
				curveTo(state, state.curX, state.curY, arr[i].n1, arr[i].n2,
						arr[i].red, arr[i].green, arr[i].red, arr[i].green);
				state.curX = arr[i].red;
				state.curY = arr[i].green;
				break;
			// A zero line width becomes 1.
			case 66:
				state.lineWidth = arr[i].n1;
				if (state.lineWidth == 0.0)
					state.lineWidth = 1.0;
				break;
			// Clips at once: 67 uses winding rule 1 (GeneralPath.WIND_NON_ZERO) and 68 uses 0
			// (WIND_EVEN_ODD), both applied to the current path.
			case 67:
				state.clipPending = 1;
				if (state.clipPending != 0) {
					applyClipPath(state, 1);
				}
				state.clipPending = 0;
				break;
			case 68:
				state.clipPending = 1;
				if (state.clipPending != 0) {
					applyClipPath(state, 0);
				}
				state.clipPending = 0;
				break;
			// Curve whose first control point is the current point.
			case 69:
				curveTo(state, state.curX, state.curY, state.curX, state.curY,
						arr[i].red, arr[i].green, arr[i].blue, arr[i].n6);
				state.curX = arr[i].blue;
				state.curY = arr[i].n6;
				break;
			// Moves to the next line, then shows the string.
			case 70:
				if (arr[i].obj != null) {
					state.curX += 0.0;
					state.curY -= state.leading;
					state.textOffsetX = 0.0;
					state.textOffsetY = 0.0;
					showText(state, arr[i], (byte[]) arr[i].obj);
				}
				break;
			// Same, but obj is a ShapeData carrying the word spacing in x, the character spacing
			// in y and the string in payload.
			case 71:
				if (arr[i].obj != null) {
					state.curX += 0.0;
					state.curY -= state.leading;
					state.textOffsetX = 0.0;
					state.textOffsetY = 0.0;
					state.wordSpacing = ((ShapeData) arr[i].obj).x;
					state.charSpacing = ((ShapeData) arr[i].obj).y;
					showText(state, arr[i], ((ShapeData) arr[i].obj).payload);
				}
				break;
			// The fill enable is rounded from n1 + 0.3, so 0.8 enables filling and 0.5 disables
			// it; 73 does the same for stroking.
			case 72:
				state.fillOn = (int) (arr[i].n1 + 0.3);
				break;
			case 73:
				state.strokeOn = (int) (arr[i].n1 + 0.3);
				break;
			// Jumps into a sub-list at the index in red, ignoring out-of-range targets. The state
			// and clip are saved as for a save operator, and the jump's own index goes into
			// resumeDepth so that 23 to 25 can return.
			case 98:
				int jumpTarget = (int) Math.round(arr[i].red);
				if (jumpTarget < 0 || jumpTarget >= count)
					break;
				saveClipState(state);
				saveState(state, ehStateStack, ehState);
				ehState++;
				state.resumeDepth = i;
				i = jumpTarget;
				break;
			// Return from a sub-list: restores the saved state and sets i to resumeIndex - 1, so
			// after the increment the terminating operator runs again, now with resumeDepth as it
			// was before the jump, and paints normally.
			case 99:
				if (ehState > 1) {
					ehState--;
					int pathState = state.pathState;
					boolean savedFlag = state.savedFlag;
					i = state.resumeIndex - 1;
					copyState(ehStateStack[ehState], state);
					state.pathState = pathState;
					state.savedFlag = savedFlag;
					J2C.pdfFree(ehStateStack[ehState]);
					ehStateStack[ehState] = null;
					restoreClipState(state);
				}
				break;
			// In redaction mode, writes the current matrix.
			case 100:
				if (state.mode == 3)
					logMatrix(state);
				break;
			default:
				break;
			}
			i++;
		}

		// A path still open at the end of a form or Type 3 glyph is filled with the nonzero rule.
		if (state.formActive && state.pathState == 1) {
			fillOrStroke(state, 4, 1);
		}

		// Unwinds whatever saves remain, stepping ehState down to 0; each pass restores the clip
		// held one slot below before releasing the slot.
		while (ehState > 0) {
			restoreClipState(ehStateStack[ehState - 1]);
			J2C.pdfFree(ehStateStack[ehState--]);
		}

		return 0;

	}

	/**
	 * Maps the private-use range 0xF000-0xF0FF down to 0x00-0xFF, so 0xF041 becomes 0x41; other
	 * codes pass through unchanged.
	 */
	public static int remapCharcode(int charCode) {

		// remap private mapping
		if (charCode >= 0xF000 && charCode <= 0xF0FF) {
			charCode -= 0xF000;
		}

		return charCode;

	}

	/**
	 * Finds or loads the parsed embedded font for the current font file and index. fontChain is a
	 * linked list cached on fontState. A match reuses its entry and recomputes the glyph matrix
	 * for size (x, y); a miss appends a node, copies the name and parses the font with the
	 * truetype or type1 loader. A failed parse blanks the node's name, clears embeddedFont so text
	 * falls back to AWT, and returns -1; the node stays in the chain.
	 */
	static final int loadFontChain(RenderContext3 state, double x, double y) {
		FontChainNode curNode = state.fontState.fontChain;
		FontChainNode lastNode = curNode;
		FontChainNode newNode;

		// See if we have it already
		if (state.fontState.fontChain == null) {
			state.fontState.fontChain = newFontChain();
			if (state.fontState.fontChain == null)
				return -1;
			newNode = state.fontState.fontChain;
			newNode.next = null;
		} else {
			for (; curNode != null; curNode = curNode.next) {
				lastNode = curNode;

				// See if we have the font file
				String fileName = PDFCommon.newStringNull(curNode.fileName);
				int newStrLen = J2C.cstringLength(state.fontFile);
				int curStrLen = J2C.stringLength(fileName);

				// A node matches when the font index and the name length agree and the negated
				// name comparison holds.
				boolean found = state.fontIndex == curNode.fontIndex
						&& newStrLen == curStrLen
						&& !J2C.matchesStringAt(state.fontFile, 0, -1, fileName, curStrLen);

				J2C.pdfFree(fileName);

				if (found) {
					state.fontEntry = curNode.fontEntry;

					if (state.fontType == 0) {
						truetype.setTextMatrix(state, state.fontEntry, x, y);
					} else {
						type1.computeGlyphMatrix(state, state.fontEntry, x, y);
					}

					return 0;
				}
			}

			lastNode.next = newFontChain();
			if (lastNode.next == null)
				return 0;
			newNode = lastNode.next;
		}

		// Save the font file name for this node
		int newStrLen = J2C.cstringLength(state.fontFile);
		// The name is copied with one extra zero byte so that it stays zero-terminated.
		newNode.fileName = J2C.newByteArray(newStrLen + 1);
		for (int i = 0; i < newStrLen; i++)
			newNode.fileName[i] = state.fontFile[i];
		newNode.fontIndex = state.fontIndex;
		newNode.fontType = state.fontType;

		// Parse the font, creating a new font entry.
		if (state.fontType == 0) {
			newNode.fontEntry = truetype.loadFontTables(state, (int) x, (int) y);
		} else if (state.fontType == 1) {
			newNode.fontEntry = type1.parseFontProgram(state, (int) x, (int) y);
		}

		if (newNode.fontEntry == null) {
			newNode.fileName[0] = 0;
			state.embeddedFont = null;
			return -1;
		}

		state.fontEntry = newNode.fontEntry;

		return 0;

	}

	/**
	 * Reads rectangles from the output buffer's text: each rectangleKey token is followed by x, y,
	 * width and height, read as doubles. Other tokens are skipped, and at most 10000 rectangles
	 * are kept.
	 */
	static final void parseClipRects(OutputBuffer soFile, RenderContext3 state) {
		Scanner scan = new Scanner(new ByteArrayInputStream(soFile.buffer));
		int i = -1;

		state.clipRects = new Rectangle2D.Double[10000];
		while (scan.hasNext()) {
			if (!scan.next().equals(Redactor.rectangleKey))
				continue;
			if (i + 1 >= state.clipRects.length)
				break;
			i++;
			state.clipRects[i] = new Rectangle2D.Double();
			state.clipRects[i].x = scan.nextDouble();
			state.clipRects[i].y = scan.nextDouble();
			state.clipRects[i].width = scan.nextDouble();
			state.clipRects[i].height = scan.nextDouble();
		}

	}

	/**
	 * Runs the operator list, turning any Throwable into a printed message and -38; otherwise
	 * returns runOperators' 0.
	 */
	static int runOperatorsSafe(RenderContext3 state, ShapeSegment[] arr,
			int count, RenderContext3[] ehState) {
		int rc;

		try {
			rc = runOperators(state, arr, count, ehState);
		} catch (Throwable t) {
			System.out.println(t.toString());
			rc = -38;
		}

		return rc;

	}

	/**
	 * AWT fallback for fonts without embedded data. A space draws nothing and returns the given
	 * width, and a glyph AWT measures as zero wide is drawn plainly. Otherwise the glyph is scaled
	 * along the baseline so its advance matches extraSpace, capped at its natural width; in scaled
	 * mode the cap is half that and the other axis is scaled by 0.5. With fontWidth 20 and
	 * extraSpace 15 at angle 0, the x scale is 0.75.
	 */
	static double drawChar(RenderContext3 state, int code, double extraSpace,
			double x, double y) {

		char[] ch = new char[1];
		ch[0] = (char) code;

		if (code == ' ')
			return extraSpace;

		int fontWidth = (int) glyphAdvance(state, (char) code);

		if (fontWidth == 0) {
			state.graphics.drawChars(ch, 0, 1, (int) x, (int) y);
			return extraSpace;
		}

		GlyphVector gv = state.fontState.font.createGlyphVector(state.fontRc, ch);

		if (extraSpace < 0)
			extraSpace *= -1;

		if ((int) (x + 0.4) > (int) x)
			extraSpace -= 1;

		if (state.scaleMode == 1) {
			if (extraSpace > fontWidth / 2)
				extraSpace = fontWidth / 2;
		} else if (extraSpace > fontWidth) {
			extraSpace = fontWidth;
		}

		AffineTransform afx = null;
		// At ±90 and ±270 degrees the scale goes on the y axis of the glyph transform; angles
		// other than these and 0 draw the glyph unscaled.
		if (state.textAngle == 90.0 || state.textAngle == -90
				|| state.textAngle == 270.0 || state.textAngle == -270) {
			if (state.scaleMode == 1)
				afx = new AffineTransform(0.5, 0, 0, extraSpace / fontWidth,
						0, 0);
			else
				afx = new AffineTransform(1, 0, 0, extraSpace / fontWidth, 0, 0);
		} else if (state.textAngle == 0) {
			if (state.scaleMode == 1)
				afx = new AffineTransform(extraSpace / fontWidth, 0, 0, 0.5, 0,
						0);
			else
				afx = new AffineTransform(extraSpace / fontWidth, 0, 0, 1, 0, 0);
		} else
			afx = new AffineTransform(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f);

		gv.setGlyphTransform(0, afx);
		state.graphics.drawGlyphVector(gv, (int) (x + 0.4), (int) y);

		return extraSpace;

	}

	/**
	 * Returns the width of one character from the AWT font's string bounds in the current render
	 * context, or 0 if measuring throws. At ±90 degrees the absolute width is returned.
	 */
	static final double glyphAdvance(RenderContext3 state, char unicode) {
		state.charBuf[0] = unicode;
		state.charBuf[1] = '\0';
		Rectangle2D stringBounds = null;

		try {
			stringBounds = state.fontState.font.getStringBounds(state.charBuf, 0, 1,
					state.fontRc);
		} catch (Throwable t) {
			return 0.0;
		}

		if (state.textAngle == 90.0 || state.textAngle == -90) {
			double fontWidth = stringBounds.getWidth();

			if (fontWidth < 0)
				fontWidth = -fontWidth;

			return fontWidth;
		} else {
			return stringBounds.getWidth();
		}

	}

	/**
	 * Converts count/2 user-space points in place: through the CTM, minus the origin, scaled to
	 * pixels, y flipped as height - y - 1, plus the device offset. With an identity CTM, origin 0,
	 * scale 2 and height 1584, (100, 700) becomes (200, 183).
	 */
	static final void toDeviceCoords(RenderContext3 state, double[] coords, int count) {

		double dvx, dvy;

		for (int i = 0; i < count; i += 2) {
			dvx = coords[i];
			dvy = coords[i + 1];
			coords[i] = state.ctmA * dvx + state.ctmC * dvy + state.ctmE;
			coords[i + 1] = state.ctmB * dvx + state.ctmD * dvy + state.ctmF;
			coords[i] -= state.originX;
			coords[i + 1] -= state.originY;
			coords[i] *= state.scaleX;
			coords[i + 1] *= state.scaleY;
			coords[i + 1] = state.height - coords[i + 1] - 1.0;
			coords[i] += (double) state.deviceX;
			coords[i + 1] += (double) state.deviceY;
		}

	}

	/**
	 * The same pipeline for text: the point plus textOffset (and textRise on y) goes through the
	 * text matrix first and then the CTM.
	 */
	static final void toDeviceCoordsShifted(RenderContext3 state, double[] coords,
			int count) {

		for (int i = 0; i < count; i += 2) {
			double dvx = coords[i] + state.textOffsetX;
			double dvy = coords[i + 1] + state.textRise + state.textOffsetY;

			// Text matrix, then CTM
			double rx = state.tmA * dvx + state.tmC * dvy + state.tmE;
			double ry = state.tmB * dvx + state.tmD * dvy + state.tmF;
			coords[i] = rx * state.ctmA + ry * state.ctmC + state.ctmE;
			coords[i + 1] = rx * state.ctmB + ry * state.ctmD + state.ctmF;

			coords[i] -= state.originX;
			coords[i + 1] -= state.originY;

			coords[i] *= state.scaleX;
			coords[i + 1] *= state.scaleY;

			coords[i + 1] = state.height - coords[i + 1] - 1.0;

			coords[i] += (double) state.deviceX;
			coords[i + 1] += (double) state.deviceY;
		}

	}

	/**
	 * Paints the current path and then ends it. The modes are: 1 even-odd fill (with an optional
	 * pattern), 2 stroke, 3 nonzero fill then stroke, 4 nonzero fill, and 5 even-odd fill then
	 * stroke. flag 1 closes the path first. Nothing is drawn during text extraction or when no
	 * path is open.
	 */
	static final void fillOrStroke(RenderContext3 state, int mode, int flag) {

		// Don't do anything in text extract mode
		if (state.out != null)
			return;

		state.paintMode = mode;

		if (state.path != null && state.pathState != 0) {

			if (flag == 1)
				lineTo(state, state.pathStartX, state.pathStartY);

			int ix;

			// The pen width in pixels is lineWidth*scaleX times ctmA, or times ctmC when ctmA is 0
			// as under a 90-degree CTM, made positive and at least 1: 0.5 at scale 2 gives 1, and
			// 0.4 truncates to 0 and becomes 1.
			if (state.lineWidth > 0.0) {
				if (state.ctmA != 0.0)
					ix = (int) (state.lineWidth * state.scaleX * state.ctmA);
				else
					ix = (int) (state.lineWidth * state.scaleX * state.ctmC);

				if (ix < 0)
					ix *= -1;
				if (ix == 0)
					ix = 1;
			} else
				ix = 1;

			if (state.paintMode == 1 && state.fillOn != 0.0) {
				state.path.setWindingRule(GeneralPath.WIND_EVEN_ODD);
				setFillRgbInt(state.fillR, state.fillG, state.fillB, state);
				// A pattern is decoded into a mono or gray image and used as a tile anchored at
				// (0, 0), painted in XOR mode against white; if the pattern has no data, the path
				// is filled in the plain fill colour.
				if (state.fillPattern != null) {
					BufferedImage bim;
					if (state.fillPattern.bitsPerComponent == 1)
						bim = new BufferedImage(state.fillPattern.width,
								state.fillPattern.height, BufferedImage.TYPE_BYTE_BINARY);
					else
						bim = new BufferedImage(state.fillPattern.width,
								state.fillPattern.height, BufferedImage.TYPE_BYTE_GRAY);

					if (bim != null && state.fillPattern.dib != null) {
						Snowbnd band = new Snowbnd();
						if (state.fillPattern.colorspace != null)
							band.set_mjics(state.fillPattern.colorspace.iccColorSpace);
						band.IMG_decompress_bitmap(new DataInputStream(
								new ByteArrayInputStream(
										state.fillPattern.dib)), 0);
						band.set_mjics(null);
						drawRegion(band, bim.getGraphics(), 0, 0,
								state.fillPattern.width, state.fillPattern.height);
						Rectangle rect = new Rectangle(0, 0,
								state.fillPattern.width, state.fillPattern.height);
						TexturePaint texturePaint = new TexturePaint(bim, rect);
						state.graphics.setPaint(texturePaint);
						state.graphics.setXORMode(Color.white);
					}

					state.graphics.fill(state.path);
					state.graphics.setPaintMode();
				} else {
					state.graphics.fill(state.path);
				}
			} else if (state.paintMode == 4 && state.fillOn != 0.0) {
				setFillRgbInt(state.fillR, state.fillG, state.fillB, state);
				state.path.setWindingRule(GeneralPath.WIND_NON_ZERO);
				state.graphics.fill(state.path);
			} else if (state.paintMode == 2 && state.strokeOn != 0.0) {

				setFillRgbInt(state.strokeR, state.strokeG, state.strokeB, state);
				BasicStroke b = null;

				if (state.dashStyle != 0) {
					float[] dash = new float[1];
					dash[0] = 5.0f;
					b = new BasicStroke(ix, BasicStroke.CAP_BUTT,
							BasicStroke.JOIN_MITER, 10.0f, dash, 0.0f);
				} else
					b = new BasicStroke(ix, BasicStroke.CAP_BUTT,
							BasicStroke.JOIN_MITER);

				state.graphics.setStroke(b);
				state.graphics.draw(state.path);
			} else if (state.paintMode == 3) {
				state.path.setWindingRule(GeneralPath.WIND_NON_ZERO);
				setFillRgbInt(state.fillR, state.fillG, state.fillB, state);
				state.graphics.fill(state.path);
				setFillRgbInt(state.strokeR, state.strokeG, state.strokeB, state);
				BasicStroke b = null;
				if (state.dashStyle != 0) {
					float[] dash = new float[1];
					dash[0] = 5.0f;
					b = new BasicStroke(ix, BasicStroke.CAP_BUTT,
							BasicStroke.JOIN_MITER, 10.0f, dash, 0.0f);
				} else
					b = new BasicStroke(ix, BasicStroke.CAP_BUTT,
							BasicStroke.JOIN_MITER);
				state.graphics.setStroke(b);
				state.graphics.draw(state.path);
			} else if (state.paintMode == 5 && state.fillOn != 0.0) {
				state.path.setWindingRule(GeneralPath.WIND_EVEN_ODD);
				setFillRgbInt(state.fillR, state.fillG, state.fillB, state);
				state.graphics.fill(state.path);
				setFillRgbInt(state.strokeR, state.strokeG, state.strokeB, state);
				BasicStroke b = null;
				if (state.dashStyle != 0) {
					float[] dash = new float[1];
					dash[0] = 5.0f;
					b = new BasicStroke(ix, BasicStroke.CAP_BUTT,
							BasicStroke.JOIN_MITER, 10.0f, dash, 0.0f);
				} else
					b = new BasicStroke(ix, BasicStroke.CAP_BUTT,
							BasicStroke.JOIN_MITER);
				state.graphics.setStroke(b);
				state.graphics.draw(state.path);
			}

			// Check if there is a pending clip path to apply
			if (state.clipPending != 0)
				applyClipPath(state, 0);

			// Don't use the path anymore
			state.paintMode = 0;
			// A pending clip has just been applied, after painting, with the even-odd rule; the
			// path is then dropped so that the next path operator starts a new one.
			state.clipPending = 0;

			endPath(state);
			return;
		}

		state.paintMode = 0;
		state.clipPending = 0;

	}

	/**
	 * Opens a path only if none is open, so segments keep appending until fillOrStroke or endPath;
	 * the start point is taken from curX/curY.
	 */
	static final void beginPath(RenderContext3 state) {

		if (state.pathState == 1)
			return;

		state.path = new GeneralPath();
		state.paintMode = 0;
		state.pathState = 1;
		state.pathStartX = state.curX;
		state.pathStartY = state.curY;

	}

	static final void endPath(RenderContext3 state) {
		state.pathState = 0;
		state.path = null;
	}

	/**
	 * Picks a fax decoding method number for band from the K and BlackIs1 parameters. K -1 or -4
	 * chooses by BlackIs1, K 0 chooses by the one-dimensional flag and then by BlackIs1, and any
	 * positive K uses one fixed method. Other negative K values decode nothing and return 0.
	 */
	static int decodeFaxImage(ImageData2 pdfPtr, Snowbnd band) {

		int rc = 0;
		int method = -1;

		if (pdfPtr.faxK == -1) {
			if (pdfPtr.blackIs1 == 1)
				method = 8;
			else
				method = 4;
		} else if (pdfPtr.faxK == 0) {
			if (pdfPtr.faxOneDimensional == 1)
				method = 3;
			else if (pdfPtr.blackIs1 == 1)
				method = 9;
			else
				method = 7;
		} else if (pdfPtr.faxK > 0)
			method = 2;
		else if (pdfPtr.faxK == -4) {
			if (pdfPtr.blackIs1 == 1)
				method = 8;
			else
				method = 4;
		}

		if (method != -1) {
			rc = band.IMG_decompress_fax(new DataInputStream(
					new ByteArrayInputStream(pdfPtr.dib)), method, pdfPtr.width,
					pdfPtr.height, pdfPtr.faxOptions, 0);
		}

		return rc;

	}

	/**
	 * Draws an image XObject. Text extraction skips it, and content-stream images run as forms.
	 * Otherwise the data is decoded into state.band, halving the decode size while the decoder
	 * returns -1. The image is then placed from the CTM, dithered or inverted when needed, and
	 * handed to the routine for its mask type. A decode error also returns 0.
	 */
	static final int drawImage(RenderContext3 state, ImageData2 pdfPtr) {

		if (state.mode == 1)
			return 0;

		// Form-like image drawn from its own operators?
		if (pdfPtr.isContentStream != 0)
			return drawFormImage(state, pdfPtr);

		int rc = 0;

		// Get width/height
		int width = pdfPtr.width;
		int height = pdfPtr.height;

		Snowbnd band = state.band;

		do {
			// Filter values 0, 1, 256 and 512 go through bitmap decoding and 2 through fax
			// decoding; other values skip decoding, with rc left at 0.
			if (pdfPtr.filters != 1 && pdfPtr.filters != 0
					&& pdfPtr.filters != 256 && pdfPtr.filters != 512) {
				if (pdfPtr.filters == 2) {
					rc = decodeFaxImage(pdfPtr, band);
				}
			} else {
				// For four-component data with filter 1, the bytes are scanned for the FF EE
				// marker, stopping at FF DA. If the marker is found, the byte 15 past it is
				// rewritten before decoding: 2 becomes 6 and anything else becomes 5.
				if (pdfPtr.components == 4 && pdfPtr.filters == 1) {
					// Look for the APP14 marker before the start of scan
					int markerOffset = 0;
					while (pdfPtr.dib[markerOffset] != (byte) 0xFF
							|| pdfPtr.dib[markerOffset + 1] != (byte) 0xEE) {
						markerOffset++;
						if (pdfPtr.dib[markerOffset] == (byte) 0xFF
								&& pdfPtr.dib[markerOffset + 1] == (byte) 0xDA) {
							break;
						}
					}
					if (pdfPtr.dib[markerOffset] == (byte) 0xFF
							&& pdfPtr.dib[markerOffset + 1] == (byte) 0xEE) {
						if (pdfPtr.dib[markerOffset + 15] == 2)
							pdfPtr.dib[markerOffset + 15] = 6;
						else
							pdfPtr.dib[markerOffset + 15] = 5;
					}
				}
				// Data that does not begin with FF D8 is searched for that marker and decoded from
				// there; without one, the image is skipped.
				if (pdfPtr.filters == 1 && (pdfPtr.dib[0] != (byte) 0xFF
						|| pdfPtr.dib[1] != (byte) 0xD8)) {
					// Skip to the start of image marker
					int sofOffset = 0;
					while (pdfPtr.dib[sofOffset] != (byte) 0xFF
							|| pdfPtr.dib[sofOffset + 1] != (byte) 0xD8) {
						sofOffset++;
						if (sofOffset + 1 >= pdfPtr.dib.length) {
							return 0;
						}
					}

					// The image's ICC colour space is set on the band for this decode only.
					if (pdfPtr.colorspace != null)
						band.set_mjics(pdfPtr.colorspace.iccColorSpace);
					rc = band.IMG_decompress_bitmap(new DataInputStream(
							new ByteArrayInputStream(pdfPtr.dib, sofOffset,
									pdfPtr.dib.length)), 0);
					band.set_mjics(null);

				} else {
					if (pdfPtr.colorspace != null)
						band.set_mjics(pdfPtr.colorspace.iccColorSpace);
					rc = band.IMG_decompress_bitmap(new DataInputStream(
							new ByteArrayInputStream(pdfPtr.dib)), 0);
					band.set_mjics(null);
				}
			}

			// A result of -1 asks for a smaller decode: each retry halves both sizes, so 8000x6000
			// becomes 4000x3000, until another result comes back.
			if (rc == -1) {
				width /= 2;
				height /= 2;
				band.IMGLOW_set_decompsize(width, height);
			}
		} while (rc == -1);

		// Unset half size
		if (width != pdfPtr.width)
			band.IMGLOW_set_decompsize(0, 0);

		// Negative results other than -1 skip the image.
		if (rc < 0) {
			return 0;
		}

		// flip is the quarter-turn the image needs: 180 for an unsheared CTM with negative d,
		// otherwise 0 or ±90. That choice compares the truncated averages of the diagonal and
		// off-diagonal terms, and the sign of ctmB picks 90 or -90. CTM (0, 200, -300, 0) gives sx
		// 0 and sy 50, so -90.
		int flip;

		// Normalized to trap flipped images
		if (state.ctmB == 0.0 && state.ctmC == 0.0) {
			if (state.ctmD < 0.0)
				flip = 180;
			else
				flip = 0;
		} else {
			int sx = (int) ((state.ctmA + state.ctmD) / 2.0);
			int sy = (int) ((state.ctmB + state.ctmC) / 2.0);
			if (sx < 0)
				sx *= -1;
			if (sy < 0)
				sy *= -1;

			if (sx > sy) {
				flip = 0;
			} else if (state.ctmB < 0.0) {
				flip = 90;
			} else {
				flip = -90;
			}
		}

		int rx;
		int ry;
		int dx;
		int dy;

		// For a quarter turn, the size mixes diagonal and off-diagonal terms and the origin comes
		// from ctmE/ctmF. Negative sizes are made positive with the origin moved to match. The
		// band is rotated, and pdfPtr.rotation lets drawImageScaled rotate the soft mask the same
		// way.
		if (flip != 0 && flip != 180) {
			double w = state.ctmA * state.scaleX + state.ctmC * state.scaleY;
			double h = state.ctmD * state.scaleY + state.ctmB * state.scaleX;
			rx = (int) (w + 0.5);
			ry = (int) (h + 0.5);

			double ux = state.ctmE - state.originX;
			double uy = state.ctmF - state.originY;

			dx = (int) (state.scaleX * ux + 0.5);
			int py = (int) (state.scaleY * uy + 0.5);

			// Flip bottom to top
			dy = state.height - py - 1;

			if (state.ctmB > 0.0 && state.ctmC > 0.0) {
				rx = -rx;
				dx -= rx;
			} else if (rx < 0) {
				rx = -rx;
				dx -= rx;
			}

			if (ry < 0) {
				ry = -ry;
				dy += ry;
			}

			if (flip != 0 && pdfPtr.height > 1) {
				band.IMG_rotate_bitmap(flip * 100);
			}
			pdfPtr.rotation = flip;

		} else {
			// Upright case: CTM (300, 0, 0, 200, 50, 100), origin 0, scale 2 and page height 1584
			// give a size of 600x400 and an origin of (100, 1383); the adjustment below then moves
			// dy to the top edge, 983.
			double w = state.ctmA * state.scaleX;
			double h = state.ctmD * state.scaleY;
			rx = (int) (w + 0.5);
			ry = (int) (h + 0.5);

			double ux = state.ctmE - state.originX;
			double uy = state.ctmF - state.originY;

			dx = (int) (state.scaleX * ux + 0.5);
			int py = (int) (state.scaleY * uy + 0.5);

			// Flip bottom to top
			dy = state.height - py - 1;
		}
		// dy is the image's bottom edge in device space, so a positive height moves it up to the
		// top edge.
		if (ry > 0)
			dy -= ry;

		if (rx < 0)
			dx += rx;

		// x and y include the device offset used when drawing into the caller's graphics.
		int x = dx + state.deviceX;
		int y = dy + state.deviceY;

		// Dither to black and white on mono output
		if (state.bitsPerPixel == 1 && pdfPtr.filters == 1
				&& pdfPtr.softMask == null) {
			// On a 1 bpp page, a JPEG-filtered image without a soft mask is resized to its target,
			// darkened by 40 and error-diffused to one bit, and is then counted as one bit per
			// component.
			band.IMG_resize_bitmap(rx, ry);
			band.IMGLOW_set_brightness(-40);
			band.IMG_diffusion_mono();
			pdfPtr.bitsPerComponent = 1;
		}

		// Images flagged for inversion are inverted only for these filter values.
		if (pdfPtr.invert == 1
				&& (pdfPtr.filters == 1 || pdfPtr.filters == 2
						|| pdfPtr.filters == 256 || pdfPtr.filters == 512)) {
			band.IMG_invert_bitmap();
		}

		// Stencil masks use drawImageNormal and blendMax images use drawImageAlpha. Soft-masked
		// images use drawImageScaled when the mask is itself a stencil, otherwise drawImageMasked.
		// Everything else is displayed through drawRegion; a one-bit image on a one-bit page is
		// drawn with alias 0, after which alias goes back to 2.
		if (pdfPtr.imageMask == 1)
			return drawImageNormal(x, y, rx, ry, state, band, pdfPtr);
		if (pdfPtr.blendMax == 1)
			return drawImageAlpha(x, y, rx, ry, state, band, pdfPtr);
		if (pdfPtr.softMask != null) {
			if (pdfPtr.softMask.imageMask == 1)
				return drawImageScaled(x, y, rx, ry, state, band, pdfPtr);
			return drawImageMasked(x, y, rx, ry, state, band, pdfPtr);
		}

		if (pdfPtr.bitsPerComponent == 1 && state.bitsPerPixel == 1) {
			band.alias = 0;
		}
		drawRegion(band, state.graphics, x, y, rx, ry);
		band.alias = 2;

		return 0;
	}

	/**
	 * Paints a stencil mask. The first branch applies to a colour page with a non-black fill and
	 * no mask length, or to a one-bit band (&& binds before ||). There, after resizing the band to
	 * rx by ry, each 0 bit is painted as a 1x1 rectangle in the fill colour. Otherwise the band is
	 * drawn in XOR mode against white.
	 */
	static final int drawImageNormal(int dx, int dy, int rx, int ry,
			RenderContext3 state, Snowbnd band, ImageData2 pdfPtr) {

		if (state.bitsPerPixel != 1
				&& state.fillR + state.fillG + state.fillB != 0
				&& pdfPtr.maskLength <= 0
				|| band.getBitsPerPixel() == 1) {
			int padWidth;
			if (state.bitsPerPixel == 24)
				padWidth = state.width * 3;
			else
				padWidth = state.width;

			// Flip image if still reversed
			if (rx < 0) {
				band.IMG_flip_bitmapx();
				rx = -rx;
			}
			if (ry < 0) {
				band.IMG_flip_bitmapy();
				ry = -ry;
			}

			// Zero sizes become one pixel, so a very thin mask still appears.
			if (rx == 0)
				rx = 1;
			if (ry == 0)
				ry = 1;
			if (state.clipped) {
				// Need to keep anti-aliasing on small images.
				if (rx < 20) {
					band.IMG_resize_bitmap(rx, ry);
				} else {
					band.IMG_invert_bitmap();
					band.IMG_resize_bitmap(rx, ry);
					band.IMG_invert_bitmap();
				}
			} else {
				band.IMG_resize_bitmap(rx, ry);
			}

			byte[] buf = new byte[band.rowb_size + 200];

			int yCount;
			// Rows above the top edge are cut: yCount skips them in the source and ry shrinks by
			// the same count. An unclipped image starting a full page height or more above the top
			// draws nothing, and so does a clipped one whose bottom is above it.
			if (dy < 0 && !state.clipped) {
				if (dy + state.height <= 0)
					return 0;
				yCount = -dy;
				dy = 0;
				ry -= yCount;
			} else if (dy < 0 && state.clipped) {
				// Reduce and keep clipping
				if (dy + ry < 0)
					return 0;
				yCount = -dy;
				dy = 0;
				ry -= yCount;
			} else {
				yCount = 0;
			}

			// Draw in the fill color
			state.graphics.setColor(new Color(state.fillR, state.fillG,
					state.fillB));

			// Rows stop at the image height or the page bottom.
			for (int i = dy; i < ry + dy && i < state.height; i++) {

				band.IMGLOW_get_raster(yCount++, buf);
				int scanPos = i * padWidth;
				int byteIndex;
				int mask;

				// Clipped image?
				if (dx < 0 && !state.clipped) {
					if (dx + state.width <= 0)
						return 0;
					byteIndex = 0;
					mask = 128;
				} else if (dx < 0 && state.clipped) {
					// When clipped, a negative dx moves the source bit position: dx -11 starts at
					// byte 1 with mask 16.
					int xNew = -dx;
					byteIndex = xNew / 8;
					mask = 128 >> (xNew & 7);
				} else {
					byteIndex = 0;
					mask = 128;
					if (state.bitsPerPixel == 24)
						scanPos += dx * 3;
					else
						scanPos += dx;
				}

				for (int j = 0; j < rx && j < state.width; j++) {
					// A 0 bit is painted in the fill colour and a 1 bit is left alone; columns
					// left of the page are skipped by the dx + j >= 0 test.
					if ((mask & buf[byteIndex]) == 0 && dx + j >= 0) {
						state.graphics.fillRect(dx + j, i, 1, 1);
					}
					mask >>= 1;

					if (mask == 0) {
						byteIndex++;
						mask = 128;
					}
				}

			}

		} else {
			// The other branch XOR-draws the whole band against white in one call, then returns to
			// paint mode.
			state.graphics.setXORMode(Color.white);

			// Flip image if still reversed
			if (rx < 0) {
				band.IMG_flip_bitmapx();
				rx = -rx;
			}
			if (ry < 0) {
				band.IMG_flip_bitmapy();
				ry = -ry;
			}
			drawRegion(band, state.graphics, dx, dy, rx, ry);
			state.graphics.setPaintMode();
		}

		return 0;

	}

	/**
	 * Draws a blendMax image straight into the page pixels. On a 24-bit page, each channel keeps
	 * the larger of the page and image values (the lighter colour); on a gray page, the pixel
	 * becomes the plain average of the image's RGB. The pixel colour comes from three-byte BGR,
	 * naive CMYK, or a one-byte palette lookup.
	 */
	static final int drawImageAlpha(int dx, int dy, int rx, int ry,
			RenderContext3 state, Snowbnd band, ImageData2 pdfPtr) {

		int imageRed = 0;
		int imageGreen = 0;
		int imageBlue = 0;

		PDFCommon.updateColorspaceComponents(pdfPtr);

		int padWidth;
		// The row stride for 24 bpp is rounded up to 4 bytes, so a 101-pixel page uses 304 bytes
		// per row.
		if (state.bitsPerPixel == 24) {
			padWidth = state.width * 3;
			while ((padWidth & 3) != 0)
				padWidth++;
		} else
			padWidth = state.width;

		// Flip image if still reversed
		if (rx < 0) {
			band.IMG_flip_bitmapx();
			rx = -rx;
		}
		if (ry < 0) {
			band.IMG_flip_bitmapy();
			ry = -ry;
		}

		if (ry == 0)
			ry = 1;
		band.IMG_resize_bitmap(rx, ry);

		byte[] buf = new byte[band.rowb_size + 20];

		int i;
		if (dy < 0) {
			if (dy + state.height <= 0)
				return 0;
			i = -dy;
		} else {
			i = 0;
		}
		// components is rewritten from the band's bits per pixel after decoding; 24 bits gives 3.
		pdfPtr.components = band.getBitsPerPixel() / 8;
		for (; i < ry && dy + i < state.height; i++) {

			band.IMGLOW_get_raster(i, buf);
			int scanPos = (dy + i) * padWidth;

			// Clipped image?
			int j;
			// A negative dx starts at column -dx, so writing begins at page column 0.
			if (dx < 0) {
				if (dx + state.width <= 0)
					return 0;
				j = -dx;
			} else {
				j = 0;
			}

			int sPos;
			if (state.bitsPerPixel == 24)
				sPos = scanPos + (dx + j) * 3;
			else
				sPos = scanPos + (dx + j);
			int byteIndex = j * pdfPtr.components;
			for (; j < rx; j++) {
				if (pdfPtr.components == 3) {
					imageBlue = buf[byteIndex] & 0xff;
					imageGreen = buf[byteIndex + 1] & 0xff;
					imageRed = buf[byteIndex + 2] & 0xff;
				} else if (pdfPtr.components == 4) {
					// CMYK
					int cyan = buf[byteIndex] & 0xff;
					int magenta = buf[byteIndex + 1] & 0xff;
					int yellow = buf[byteIndex + 2] & 0xff;
					int black = buf[byteIndex + 3] & 0xff;

					// CMYK converts as 255 - (colour + black), clamped at 0: cyan 50 with black
					// 100 gives red 105.
					imageRed = 255 - (cyan + black);
					if (imageRed < 0)
						imageRed = 0;
					imageGreen = 255 - (magenta + black);
					if (imageGreen < 0)
						imageGreen = 0;
					imageBlue = 255 - (yellow + black);
					if (imageBlue < 0)
						imageBlue = 0;
				} else if (pdfPtr.components == 1) {
					// One-component images are looked up in the band's palette.
					imageBlue = band.dis_dib.pRgb[buf[byteIndex] & 0xff].rgbBlue;
					imageGreen = band.dis_dib.pRgb[buf[byteIndex] & 0xff].rgbGreen;
					imageRed = band.dis_dib.pRgb[buf[byteIndex] & 0xff].rgbRed;
				}
				if (state.bitsPerPixel == 24) {
					// Keep the lighter of the two colors
					int bpsvar = state.pixels[sPos] & 0xff;
					if (bpsvar < imageBlue)
						bpsvar = imageBlue;
					state.pixels[sPos] = (byte) bpsvar;

					bpsvar = state.pixels[sPos + 1] & 0xff;
					if (bpsvar < imageGreen)
						bpsvar = imageGreen;
					state.pixels[sPos + 1] = (byte) bpsvar;

					bpsvar = state.pixels[sPos + 2] & 0xff;
					if (bpsvar < imageRed)
						bpsvar = imageRed;
					state.pixels[sPos + 2] = (byte) bpsvar;
				} else {
					// RGB to gray
					state.pixels[sPos] = (byte) ((imageBlue + imageGreen + imageRed) / 3);
				}

				if (state.bitsPerPixel == 24)
					sPos += 3;
				else
					sPos++;
				byteIndex += pdfPtr.components;
			}

		}

		J2C.pdfFree(buf);

		return 0;

	}

	/**
	 * Draws an image with a soft mask of gray levels. The mask is decoded into its own band,
	 * converted to 8-bit gray when needed, and resized to the same rx by ry as the image. Where
	 * the mask level a is non-zero, the page pixel becomes image*a/255 + page*(255-a)/255, and a
	 * zero level leaves the page alone. Gray pages take the plain average of the image colour
	 * wherever the mask is non-zero.
	 */
	static final int drawImageMasked(int dx, int dy, int rx, int ry,
			RenderContext3 state, Snowbnd band, ImageData2 pdfPtr) {

		int mw = pdfPtr.softMask.width;
		int imageRed = 0;
		int imageGreen = 0;
		int imageBlue = 0;

		// Check if we need image at all
		if (dy + ry < 0)
			return 0;

		PDFCommon.updateColorspaceComponents(pdfPtr);
		Snowbnd sband = new Snowbnd();
		if (sband.IMG_decompress_bitmap(new DataInputStream(
				new ByteArrayInputStream(pdfPtr.softMask.dib)), 0) < 0)
			return 0;

		if (sband.getBitsPerPixel() != 8)
			sband.IMG_color_gray();

		while ((mw & 3) != 0)
			mw++;

		int padWidth;
		if (state.bitsPerPixel == 24) {
			padWidth = state.width * 3;
			while ((padWidth & 3) != 0)
				padWidth++;
		} else
			padWidth = state.width;

		// Flip image if still reversed
		if (rx < 0) {
			sband.IMG_flip_bitmapx();
			band.IMG_flip_bitmapx();
			rx = -rx;
		}
		if (ry < 0) {
			sband.IMG_flip_bitmapy();
			band.IMG_flip_bitmapy();
			ry = -ry;
		}

		if (ry == 0)
			ry = 1;
		band.IMG_resize_bitmap(rx, ry);
		sband.IMG_resize_bitmap(rx, ry);

		byte[] buf = new byte[band.rowb_size + 20];
		byte[] smask = new byte[band.rowb_size + 20];

		int i;
		if (dy < 0) {
			if (dy + state.height <= 0)
				return 0;
			i = -dy;
		} else {
			i = 0;
		}
		pdfPtr.components = band.getBitsPerPixel() / 8;

		for (; i < ry && dy + i < state.height; i++) {

			band.IMGLOW_get_raster(i, buf);
			sband.IMGLOW_get_raster(i, smask);

			int scanPos = (dy + i) * padWidth;

			// Clipped image?
			int j;
			if (dx < 0) {
				if (dx + state.width <= 0)
					return 0;
				j = -dx;
			} else {
				j = 0;
			}

			int sPos;
			if (state.bitsPerPixel == 24)
				sPos = scanPos + (dx + j) * 3;
			else
				sPos = scanPos + (dx + j);
			int byteIndex = j * pdfPtr.components;
			for (; j < rx; j++) {
				if ((smask[j] & 0xff) != 0) {
					// Get the image color
					if (pdfPtr.components == 3) {
						imageBlue = buf[byteIndex] & 0xff;
						imageGreen = buf[byteIndex + 1] & 0xff;
						imageRed = buf[byteIndex + 2] & 0xff;
					} else if (pdfPtr.components == 4) {
						// CMYK
						int cyan = buf[byteIndex] & 0xff;
						int magenta = buf[byteIndex + 1] & 0xff;
						int yellow = buf[byteIndex + 2] & 0xff;
						int black = buf[byteIndex + 3] & 0xff;

						imageRed = 255 - (cyan + black);
						if (imageRed < 0)
							imageRed = 0;
						imageGreen = 255 - (magenta + black);
						if (imageGreen < 0)
							imageGreen = 0;
						imageBlue = 255 - (yellow + black);
						if (imageBlue < 0)
							imageBlue = 0;
					} else if (pdfPtr.components == 1) {
						imageBlue = band.dis_dib.pRgb[buf[byteIndex] & 0xff].rgbBlue;
						imageGreen = band.dis_dib.pRgb[buf[byteIndex] & 0xff].rgbGreen;
						imageRed = band.dis_dib.pRgb[buf[byteIndex] & 0xff].rgbRed;
					}
					// With a = 128, image 255 and page 0, the blended channel is 128.
					if (state.bitsPerPixel == 24) {
						// Mix the image color with the page by the mask level
						int red = imageRed * (smask[j] & 0xff) / 255;
						int green = imageGreen * (smask[j] & 0xff) / 255;
						int blue = imageBlue * (smask[j] & 0xff) / 255;
						imageRed = red + (state.pixels[sPos + 2] & 0xff) * (255 - (smask[j] & 0xff)) / 255;
						imageGreen = green + (state.pixels[sPos + 1] & 0xff) * (255 - (smask[j] & 0xff)) / 255;
						imageBlue = blue + (state.pixels[sPos] & 0xff) * (255 - (smask[j] & 0xff)) / 255;
						state.pixels[sPos] = (byte) imageBlue;
						state.pixels[sPos + 1] = (byte) imageGreen;
						state.pixels[sPos + 2] = (byte) imageRed;
					} else {
						// RGB to gray
						state.pixels[sPos] = (byte) ((imageBlue + imageGreen + imageRed) / 3);
					}
				}

				if (state.bitsPerPixel == 24)
					sPos += 3;
				else
					sPos++;
				byteIndex += pdfPtr.components;
			}

		}

		J2C.pdfFree(buf);
		J2C.pdfFree(smask);

		return 0;

	}

	/**
	 * Draws an image whose soft mask is a one-bit stencil. The mask is decoded (as fax or bitmap),
	 * rotated like the image but not resized, and sampled per pixel through ratioX and ratioY; a 0
	 * mask bit lets the image pixel through. For a one-bit image on a 24-bit page, pixels outside
	 * the mask are painted black.
	 */
	static final int drawImageScaled(int dx, int dy, int rx, int ry,
			RenderContext3 state, Snowbnd band, ImageData2 pdfPtr) {

		Snowbnd sband;

		if (pdfPtr.softMask.filters == 2) {
			// Fax
			sband = new Snowbnd();
			decodeFaxImage(pdfPtr.softMask, sband);
		} else {
			sband = new Snowbnd();
			if (pdfPtr.colorspace != null)
				sband.set_mjics(pdfPtr.colorspace.iccColorSpace);
			sband.IMG_decompress_bitmap(new DataInputStream(
					new ByteArrayInputStream(pdfPtr.softMask.dib)), 0);
			sband.set_mjics(null);

			pdfPtr.softMask.invert = 0; // reset invert
		}

		// Rotate the mask like the image
		if (pdfPtr.rotation != 0)
			sband.IMG_rotate_bitmap(pdfPtr.rotation * 100);

		// Reset mask width/height
		pdfPtr.softMask.width = sband.getWidth();
		// The mask size is read back from its band, since rotation may have swapped the sides.
		pdfPtr.softMask.height = sband.getHeight();

		int padWidth;
		if (state.bitsPerPixel == 24) {
			padWidth = state.width * 3;
			while ((padWidth & 3) != 0)
				padWidth++;
		} else
			padWidth = state.width;

		// Flip image if still reversed
		if (rx < 0) {
			band.IMG_flip_bitmapx();
			rx = -rx;
		}
		if (ry < 0) {
			band.IMG_flip_bitmapy();
			ry = -ry;
		}

		if (ry == 0)
			ry = 1;
		band.IMG_resize_bitmap(rx, ry);

		byte[] buf = new byte[band.rowb_size + 20];
		// One row of mask bytes, sized to the mask width in bytes, which is more than the packed
		// bits need. If a row read throws, the previous row's bytes stay in it.
		byte[] linePtr = new byte[pdfPtr.softMask.width];

		int i;
		if (dy < 0) {
			if (dy + state.height <= 0)
				return 0;
			i = -dy;
		} else {
			i = 0;
		}

		// Target-to-mask ratios: 600 pixels over a 300-pixel mask give 2, so column 5 samples mask
		// column round(2.5) = 3 and row 10 samples mask row 5.
		double ratioX = (double) rx / pdfPtr.softMask.width;
		double ratioY = (double) ry / pdfPtr.softMask.height;

		for (; i < ry && dy + i < state.height; i++) {

			band.IMGLOW_get_raster(i, buf);
			try {
				sband.IMGLOW_get_raster((int) Math.round(i / ratioY), linePtr);
			} catch (Exception e) {
			}

			// Image-mask soft masks flagged for inversion have their packed bits flipped; the
			// non-fax path clears that flag when decoding.
			if (pdfPtr.softMask.invert == 1 && pdfPtr.softMask.imageMask == 1) {
				for (int j = 0; j < (pdfPtr.softMask.width + 7) / 8; j++)
					linePtr[j] ^= 0xff; // invert for imagemask
			}

			int scanPos = (dy + i) * padWidth;

			// Clipped image?
			int j;
			if (dx < 0) {
				if (dx + state.width <= 0)
					return 0;
				j = -dx;
			} else {
				j = 0;
			}

			int sPos;
			if (state.bitsPerPixel == 24) {
				sPos = scanPos + (dx + j) * 3;
			} else {
				sPos = scanPos + (dx + j);
			}
			int linePos;
			// A bitsPerComponent of 24 here marks three-byte source pixels; anything else means
			// one byte.
			if (pdfPtr.bitsPerComponent == 24)
				linePos = j * 3;
			else
				linePos = j;

			for (; j < rx && j + dx < state.width; j++) {

				// Look up the mask bit for this pixel
				int maskX = (int) Math.round(j / ratioX);
				// Mask bits are packed most significant first, so column 10 reads bit 0x20 of byte
				// 1.
				int maskShift = maskX / 8;
				byte maskByte = maskShift >= linePtr.length ? (byte) 0 : linePtr[maskShift];

				boolean bit = false;
				switch (maskX % 8) {
				case 0:
					bit = (maskByte & 0x80) == 0;
					break;
				case 1:
					bit = (maskByte & 0x40) == 0;
					break;
				case 2:
					bit = (maskByte & 0x20) == 0;
					break;
				case 3:
					bit = (maskByte & 0x10) == 0;
					break;
				case 4:
					bit = (maskByte & 8) == 0;
					break;
				case 5:
					bit = (maskByte & 4) == 0;
					break;
				case 6:
					bit = (maskByte & 2) == 0;
					break;
				case 7:
					bit = (maskByte & 1) == 0;
					break;
				default:
					break;
				}

				// Inside the mask, 24-bit sources are copied as they are and other depths except 1
				// spread one byte to all three channels; gray pages average three-byte sources.
				if (bit) {
					// Draw it if lit here
					if (state.bitsPerPixel == 24) {
						if (pdfPtr.bitsPerComponent == 24) {
							state.pixels[sPos] = buf[linePos];
							state.pixels[sPos + 1] = buf[linePos + 1];
							state.pixels[sPos + 2] = buf[linePos + 2];
						} else if (pdfPtr.bitsPerComponent != 1) {
							state.pixels[sPos] = buf[linePos];
							state.pixels[sPos + 1] = buf[linePos];
							state.pixels[sPos + 2] = buf[linePos];
						}
					} else {
						// RGB to gray
						int gLevel;
						if (pdfPtr.bitsPerComponent == 24) {
							gLevel = ((buf[linePos] & 0xFF)
									+ (buf[linePos + 1] & 0xFF)
									+ (buf[linePos + 2] & 0xFF)) / 3;
						} else {
							gLevel = buf[linePos] & 0xFF;
						}
						state.pixels[sPos] = (byte) gLevel;
					}
				} else if (pdfPtr.bitsPerComponent == 1 && state.bitsPerPixel == 24) {
					state.pixels[sPos] = 0;
					state.pixels[sPos + 1] = 0;
					state.pixels[sPos + 2] = 0;
				}

				if (pdfPtr.bitsPerComponent == 24)
					linePos += 3;
				else
					linePos++;

				if (state.bitsPerPixel == 24)
					sPos += 3;
				else
					sPos++;

			}
		}

		return 0;

	}

	/**
	 * Caches the current clip bounds, with a negative x or y moved to 0, or null when there is no
	 * graphics or no clip; drawBitmapText clips against it.
	 */
	static void updateClipBounds(RenderContext3 state) {
		if (state.graphics == null)
			state.clipBounds = null;
		else {
			state.clipBounds = state.graphics.getClipBounds();
			if (state.clipBounds != null) {
				if (state.clipBounds.x < 0)
					state.clipBounds.x = 0;
				if (state.clipBounds.y < 0)
					state.clipBounds.y = 0;
			}
		}
	}

	/**
	 * Keeps the current clip so that a later restoreClipState can bring it back.
	 */
	static void saveClipState(RenderContext3 state) {
		// Save clip for restoreClipState()
		if (state.graphics != null)
			state.savedClip = state.graphics.getClip();
	}

	/**
	 * Makes the current path the clip, intersected with the existing one, using mode as
	 * GeneralPath's winding rule, and stores the path as savedClip. With no path, the clip is
	 * reset to the whole page.
	 */
	static final void applyClipPath(RenderContext3 state, int mode) {

		if (state.out != null)
			return;

		// The current path becomes the clip.
		state.savedClip = state.path;
		if (state.savedClip != null) {
			state.path.setWindingRule(mode);
			state.graphics.clip(state.savedClip);
		} else {
			state.graphics.setClip(null);
			state.graphics.setClip(0, 0, state.width, state.height);
		}

		state.clipPending = 0;

	}

	/**
	 * Resets the clip to the whole page, then replaces it with savedClip when one exists; skipped
	 * during text extraction.
	 */
	static final void restoreClipState(RenderContext3 state) {

		if (state.out != null)
			return;

		if (state.graphics != null) {
			state.graphics.setClip(null);
			state.graphics.setClip(0, 0, state.width, state.height);
			if (state.savedClip != null)
				state.graphics.setClip(state.savedClip);
		}

	}

	/**
	 * Builds the AWT font for the current text and updates related state. The angle comes from the
	 * text matrix times the CTM, the weight from fontWeight, the face from resolveFontName and the
	 * PDF flags, and the pixel size from the text-space height passed through both matrices. It
	 * also decides scaleMode, loads embedded font data, writes a font header in extraction mode,
	 * and records the descent.
	 */
	static final Font createFont(RenderContext3 state) {

		FontEntry fe = new FontEntry();

		fe.style = 0;
		// The transformed x axis (dvx, dvy) gives the angle as atan(dvy/dvx) in degrees, within
		// ±90. When dvx is below 0.0001, the angle is 90 or -90 depending on how dvy compares with
		// syx: text matrix (0, 1, -1, 0) under an identity CTM gives dvx 0, dvy 1 and syx -1, so
		// 90.
		double dvx = state.tmA * state.ctmA + state.tmB * state.ctmC;
		double dvy = state.tmA * state.ctmB + state.tmB * state.ctmD;

		double syx = state.tmC * state.ctmA + state.tmD * state.ctmC;
		double syy = state.tmC * state.ctmB + state.tmD * state.ctmD;

		// Calculate rotation angle
		double angle = 0.0;
		if (dvy != 0.0 || syx != 0.0) {

			if (dvx != 0.0 && !(dvx < 0.0001)) {

				if (dvy != 0.0)
					angle = Math.atan(dvy / dvx) * 180.0 / 3.14159265f;
				else
					angle = 0.0;

			} else if (dvy > syx) {
				angle = 90.0;
			} else {
				angle = -90.0;
			}

		}

		state.textAngle = angle;
		fe.angle = (int) angle;

		// The listed weights from 0 to 900 map to TextAttribute values; 800 and any other value
		// fall back to regular.
		switch (state.fontWeight) {
		case 0:
			fe.weight = TextAttribute.WEIGHT_REGULAR;
			break;

		case 100:
			fe.weight = TextAttribute.WEIGHT_EXTRA_LIGHT;
			break;

		case 200:
			fe.weight = TextAttribute.WEIGHT_EXTRA_LIGHT;
			break;

		case 300:
			fe.weight = TextAttribute.WEIGHT_LIGHT;
			break;

		case 400:
			fe.weight = TextAttribute.WEIGHT_REGULAR;
			break;

		case 500:
			fe.weight = TextAttribute.WEIGHT_MEDIUM;
			break;

		case 600:
			fe.weight = TextAttribute.WEIGHT_DEMIBOLD;
			break;

		case 700:
			fe.weight = TextAttribute.WEIGHT_BOLD;
			break;

		case 900:
			fe.weight = TextAttribute.WEIGHT_ULTRABOLD;
			break;

		default:
			fe.weight = TextAttribute.WEIGHT_REGULAR;
			break;

		}

		fe.italic = state.italic;
		fe.underline = 0;
		fe.strikeout = 0;
		fe.shadow = 0;

		// Map font name to a system font
		resolveFontName(state, fe.name);

		// A name that matches Courier (by the negated compare) uses Courier New and keeps only the
		// 4 bit of fontFlags, so the flag test below can still switch it to Default.
		if (!PDFCommon.compareNameBytes(state.fontName, 0, -1, "Courier")) {
			fe.family = "Courier New";
			state.fontFlags &= 4;
		} else
			fe.family = "Default";

		// Override font family name based on PDF flags.
		if (state.fontFlags != 0) {
			// Flag value 1 picks Monospaced and flag value 4 picks Default, with 4 winning when
			// both are set.
			if ((state.fontFlags & 1) != 0)
				fe.family = "Monospaced";
			if ((state.fontFlags & 4) != 0)
				fe.family = "Default";
		}

		// Calculate point size
		double x0 = 0.0;
		// The point size is the length of the vector (0, fontSize*fontUnitScale) after the text
		// matrix and the CTM, made negative when ry truncates below zero. fontSize 1 with text
		// matrix d 12 gives 12 points and, at scaleY 2, a glyphSize of 24 pixels.
		double y0 = state.fontSize * state.fontUnitScale;
		double tx = state.tmA * x0 + state.tmC * y0;
		double ty = x0 * state.tmB + y0 * state.tmD;
		double rx = tx * state.ctmA + ty * state.ctmC;
		double ry = tx * state.ctmB + ty * state.ctmD;
		double squared = rx * rx + ry * ry;
		double fontSize;
		if ((int) ry < 0)
			fontSize = -Math.pow(squared, .5);
		else
			fontSize = Math.pow(squared, .5);

		double pointSize = fontSize;
		double x1 = rx * state.scaleX;
		double y1 = fontSize * state.scaleY;
		state.glyphSize = (int) y1;

		// Validate rotation
		if (((int) y1 < 0) && (state.textAngle == 0.0)) {
			// A negative size on unrotated text is treated as text turned 180 degrees.
			state.textAngle = 180.0;
			fe.angle = 180.0f;
		}

		// Scale only at 100% and unrotated, and make sure we can fit char
		// in buffer
		if (state.drawMode == 1 && state.bitsPerPixel != 1
				&& state.textAngle == 0.0
				&& (state.glyphSize + (int) (y1 / 3.0)) * pdfgraph.scaleFactor <= state.shading.bufHeight - 20) {
			// Scaled mode needs an owned raster, a non-mono page, unrotated text and room in the
			// mask: for glyphSize 24 it checks (24 + 8) * 2 = 64 against bufHeight - 20, and if
			// that fits it doubles the font size to 48.
			y1 *= (double) pdfgraph.scaleFactor;
			state.scaleMode = 1;
		} else
			state.scaleMode = 0;

		fe.shear = 0.0f;
		fe.size = (int) y1;

		Hashtable<TextAttribute, Object> hash = new Hashtable<>();
		if (fe.size < 0.0f)
			hash.put(TextAttribute.SIZE, new Float(-fe.size));
		else
			hash.put(TextAttribute.SIZE, new Float(fe.size));
		// Italic unrotated text gets oblique posture; rotated text puts its angle into the posture
		// slot, while the turn itself comes from the transform below.
		if (fe.italic == 0 && fe.angle == 0.0f) {
			hash.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
		} else if (fe.italic == 1 && fe.angle == 0.0f) {
			hash.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
		} else {
			hash.put(TextAttribute.POSTURE, new Float(fe.angle));
		}
		hash.put(TextAttribute.WEIGHT, fe.weight);

		// A font built from the resolved name is used only to learn its family. When the chosen
		// family is Default (assigned from the literal above, so == holds) and AWT resolves the
		// name to another family, that family is used.
		Font font = new Font(new String(fe.name).trim(), Font.PLAIN, (int) fe.size);

		if (fe.family == "Default") {
			if (fe.family.compareTo(font.getFamily()) != 0) {
				hash.put(TextAttribute.FAMILY, font.getFamily());
			} else
				hash.put(TextAttribute.FAMILY, new String(fe.family));
		} else
			hash.put(TextAttribute.FAMILY, new String(fe.family));

		hash.put(TextAttribute.FONT, new String(fe.name));

		// Embedded font data is parsed, or fetched from the chain, at this point, with pixel width
		// x1 and height y1.
		if (state.embeddedFont != null) {
			loadFontChain(state, x1, y1);
		}

		Font newFont = new Font(hash);

		// Rotation is applied as a transform of -angle, since device y points down, with
		// horizontal scaling appended; without rotation, only hScale is applied. fontRc then gets
		// the same rotation with anti-aliasing and fractional metrics, so measurements match
		// drawing.
		if (fe.angle != 0.0f) {
			AffineTransform temp = AffineTransform.getRotateInstance(3.141592653589793 * -fe.angle / 180.0);
			if (state.hScale != 100.0) {
				temp.concatenate(new AffineTransform(state.hScale / 100.0, 0.0, 0.0, 1.0, 0.0, 0.0));
			}
			newFont = newFont.deriveFont(temp);
		} else if (state.hScale != 100.0) {
			newFont = newFont.deriveFont(new AffineTransform(state.hScale / 100.0, 0.0, 0.0, 1.0, 0.0, 0.0));
		}

		// Needed for AWT text rotation
		state.fontRc = new FontRenderContext(AffineTransform.getRotateInstance(3.141592653589793 * -fe.angle / 180.0),
				true, true);

		// Report the font in text extract mode
		if (state.mode == 1) {
			// Extraction mode 1 reports the name, the rounded point size, bold only for exactly
			// WEIGHT_BOLD, and italic.
			String str = PDFCommon.newStringNull(state.fontName);
			int size = (int) Math.round(pointSize);
			int bold = fe.weight == TextAttribute.WEIGHT_BOLD ? 1 : 0;
			int italic = fe.italic != 0 ? 1 : 0;
			BitmapRenderer.writeFontHeader(state.out, str, size, bold, italic, 0);
		}

		// The descent from the mask graphics feeds extractText's run height and drawBitmapText's
		// row count.
		FontMetrics fm = state.shading.bufGraphics.getFontMetrics(newFont);

		state.shading.descent = fm.getDescent();

		return newFont;

	}

	/**
	 * Writes a system font name into fontName for the AWT font. Embedded fonts copy the first 32
	 * bytes of their own name, and a missing name gives Arial. Otherwise a spaced form is built,
	 * with a space for each dash and before each capital after the first byte ("Arial-BoldMT"
	 * becomes "Arial  Bold M T"). Known names found at any offset are replaced by fixed system
	 * names; if none match, the first 32 bytes of the spaced form are used.
	 */
	static final int resolveFontName(RenderContext3 state, byte[] fontName) {

		if (state.embeddedFont != null) {
			for (int i = 0; i < 32; i++)
				fontName[i] = state.fontName[i];
			return 0;
		}
		if (state.fontName == null) {
			String str = "Arial";
			str.getBytes(0, str.length(), fontName, 0);
			return 0;
		}

		byte[] nameBuf = new byte[100];

		for (int j = 0; j < 99; j++)
			nameBuf[j] = 0;
		nameBuf[0] = state.fontName[0];

		// Add spaces before capitals and in place of dashes.
		int j = 1;
		int i = 1;
		while (i < J2C.cstringLength(state.fontName)) {
			if (state.fontName[i] == '-') {
				nameBuf[j++] = ' ';
				i++;
			} else if (state.fontName[i] >= 'A' && state.fontName[i] <= 'Z') {
				nameBuf[j++] = ' ';
				nameBuf[j++] = state.fontName[i++];
			} else {
				nameBuf[j++] = state.fontName[i++];
			}
		}

		nameBuf[j] = 0;
		// An exactly five-byte name matching Arial, or any name matching MetaPlus, becomes Arial
		// Narrow; && binds before ||.
		if (J2C.cstringLength(state.fontName) == 5
				&& !PDFCommon.compareNameBytes(state.fontName, 0, -1, "Arial")
				|| !PDFCommon.compareNameBytes(state.fontName, 0, -1, "MetaPlus")) {
			String str = "Arial Narrow";
			str.getBytes(0, str.length(), fontName, 0);
			fontName[12] = 0;
			return 0;
		}

		// Each byte offset of the name is tried against Times, Free3of9, Symbol, the Wingdings
		// names and Helvetica in that order, and the first match wins.
		for (int k = 0; k < J2C.cstringLength(state.fontName); k++) {
			if (!PDFCommon.compareNameBytes(state.fontName, k, -1, "Times")) {
				String str = "Times New Roman";
				str.getBytes(0, str.length(), fontName, 0);
				fontName[str.length()] = 0;
				return 0;
			}
			if (!PDFCommon.compareNameBytes(state.fontName, k, -1, "Free3of9")) {
				state.fontFlags = 0;
				String str = "Free 3 of 9";
				str.getBytes(0, str.length(), fontName, 0);
				fontName[str.length()] = 0;
				return 0;
			}
			if (!PDFCommon.compareNameBytes(state.fontName, k, -1, "Symbol")) {
				String str = "Lucida";
				str.getBytes(0, str.length(), fontName, 0);
				fontName[str.length()] = 0;
				return 0;
			}
			// Wingdings names also remap codes 4 to 1023 into the private-use range by adding
			// 0xF000, so 0x41 becomes 0xF041; this needs a codeMap.
			if (!PDFCommon.compareNameBytes(state.fontName, k, -1, "Wingdings")) {
				String str = "Wingdings";
				str.getBytes(0, str.length(), fontName, 0);
				fontName[str.length()] = 0;
				for (int n = 4; n < 1024; n++)
					state.codeMap.setCurrent(n, n + 61440);
				return 0;
			}
			if (!PDFCommon.compareNameBytes(state.fontName, k, -1, "Wingdings2")) {
				String str = "Wingdings 2";
				str.getBytes(0, str.length(), fontName, 0);
				fontName[str.length()] = 0;
				for (int n = 4; n < 1024; n++)
					state.codeMap.setCurrent(n, n + 61440);
				return 0;
			}
			if (!PDFCommon.compareNameBytes(state.fontName, k, -1, "Wingdings3")) {
				String str = "Wingdings 3";
				str.getBytes(0, str.length(), fontName, 0);
				fontName[str.length()] = 0;
				for (int n = 4; n < 1024; n++)
					state.codeMap.setCurrent(n, n + 61440);
				return 0;
			}
			if (!PDFCommon.compareNameBytes(state.fontName, k, -1, "Helvetica")) {
				String str = "Arial";
				str.getBytes(0, str.length(), fontName, 0);
				fontName[str.length()] = 0;
				return 0;
			}
		}

		for (int k = 0; k < 32; k++)
			fontName[k] = nameBuf[k];

		return 0;
	}

	/**
	 * Pre-multiplies the CTM by the matrix (sx, rx, mx, sy, ex, ey), taken as (a, b, c, d, e, f).
	 * Applying (2, 0, 0, 2, 10, 20) to the identity gives a scale of 2 and a translation of (10,
	 * 20); applying it again makes the translation (30, 60).
	 */
	static final void moveAndScale(RenderContext3 state, double sx, double rx,
			double mx, double sy, double ex, double ey) {

		double ctmA = state.ctmA;
		double ctmB = state.ctmB;
		double ctmC = state.ctmC;
		double ctmD = state.ctmD;
		state.ctmA = sx * ctmA + rx * ctmC;
		state.ctmB = sx * ctmB + rx * ctmD;
		state.ctmC = mx * ctmA + sy * ctmC;
		state.ctmD = mx * ctmB + sy * ctmD;
		state.ctmE = ex * ctmA + ey * ctmC + state.ctmE;
		state.ctmF = ex * ctmB + ey * ctmD + state.ctmF;

	}

	/**
	 * Components are masked to 0-255, so 256 becomes 0 and -1 becomes 255; nothing happens without
	 * graphics.
	 */
	static final void setFillRgbInt(int r, int g, int b, RenderContext3 state) {
		if (state.graphics != null) {
			Color color = new Color(r & 255, g & 255, b & 255);
			state.graphics.setColor(color);
		}
	}

	/**
	 * Composites the glyph drawn in the mask buffer into the page pixels. For each output row,
	 * from glyphSize above orgY down through the descent, it samples mask row i*scaleFactor + 20
	 * and steps across the mask in 8.8 fixed point. Each sample's coverage maps to a level from 0
	 * to 9, and that level's colour from the shading tables is written within the clip. The used
	 * mask area is then cleared for the next glyph.
	 */
	static final void drawBitmapText(RenderContext3 state, double width,
			int height, int orgX, int orgY, int maskWidth) {

		// Don't do anything in text extract mode
		if (state.out != null)
			return;

		if (height < 0)
			height = -height;

		double descent = state.shading.descent > 0 ? (double) state.shading.descent
				: -state.shading.descent;
		if (width < 0.0)
			width = -width;

		// Step through the double size mask in 8.8 fixed point
		int step = state.embeddedFont == null ? (int) ((maskWidth << 8) / width)
				: pdfgraph.scaleFactor << 8;

		// Embedded fonts step 512, two mask pixels per page pixel; AWT glyphs step
		// maskWidth*256/width, so a 30-pixel mask over 15 pixels also gives 512.
		byte[] buf = state.shading.bufPixels;
		byte[] imageBits = state.pixels;

		// top is the glyph's top row on the page.
		int top = orgY - state.glyphSize;

		int byteCount;
		int padWidth;
		if (state.bitsPerPixel == 24) {
			byteCount = 3;
			padWidth = SnbdUtil.bytesPerRow(state.width, 24);
		} else {
			byteCount = 1;
			padWidth = state.width * byteCount;
		}

		int imageHeight = state.height;
		int clipLeft = 0;
		int clipRight = padWidth;
		int clipTop = 0;
		int clipBottom = imageHeight;
		// Clip limits are in bytes across a row and in rows down the page.
		if (state.clipBounds != null) {
			clipLeft = state.clipBounds.x * byteCount;
			clipRight = Math.min(padWidth, (state.clipBounds.x + state.clipBounds.width)
					* byteCount);
			clipTop = state.clipBounds.y;
			clipBottom = Math.min(imageHeight, state.clipBounds.y + state.clipBounds.height);
			if (clipTop < 0)
				clipTop = 0;
		}

		// A sheared or rotated text matrix doubles the column span that is read.
		if (state.tmB != 0.0 || state.tmC != 0.0)
			width *= (double) pdfgraph.scaleFactor;

		try {

			// Draw char to imageRaster
			for (int i = 0; i < height + descent; i++) {

				if (top + i >= clipTop) {
					if (top + i > clipBottom)
						break;

					// The shift binds after the +, so the start is ((i*scaleFactor + 20)*bufWidth
					// + 2) << 8, at mask column 2 of that row.
					int fraction = (i * pdfgraph.scaleFactor + 20) * state.shading.bufWidth + 2 << 8;
					int center = fraction >> 8;
					int above = center - state.shading.bufWidth;
					int below = center + state.shading.bufWidth;

					int lineStart = (top + i) * padWidth;
					// The page write starts 4608/step pixels left of orgX, which is 9 when step is
					// 512.
					int rasterOffset = lineStart + orgX * byteCount
							- 4608 / step * byteCount;

					if (top + i >= state.height)
						break;

					for (int j = 0; j < width + 40.0; j++) {
						// Scale mask pixels to a shading level
						byte b = buf[center];
						int level;
						// A non-zero centre is level 9, the exact colour; an empty centre takes
						// the sum of its neighbours over 10 as a paler level, the centre term
						// adding 0.
						if (b == 0) {
							level = (b + buf[center - 1] + buf[center + 1]
									+ buf[above - 1] + buf[above] + buf[above + 1]
									+ buf[below - 1] + buf[below] + buf[below + 1]) / 10;
						} else {
							level = 9;
						}

						// Stops at the right clip edge and skips bytes left of the left edge; gray
						// pages write the average of the three table entries.
						int offset = rasterOffset - lineStart;
						if (offset >= clipRight)
							break;

						if (level != 0 && offset >= clipLeft) {
							if (state.bitsPerPixel == 24) {
								imageBits[rasterOffset] = state.shading.lutBlue[level];
								imageBits[rasterOffset + 1] = state.shading.lutGreen[level];
								imageBits[rasterOffset + 2] = state.shading.lutRed[level];
							} else {
								imageBits[rasterOffset] = (byte) (((state.shading.lutBlue[level] & 0xff)
										+ (state.shading.lutGreen[level] & 0xff)
										+ (state.shading.lutRed[level] & 0xff)) / 3);
							}
						}

						fraction += step;
						center = fraction >> 8;
						above = center - state.shading.bufWidth;
						below = center + state.shading.bufWidth;
						rasterOffset += byteCount;
					}
				}
			}

		} catch (Throwable t) {
		}

		// Clear the mask buffer
		int clearRows = (int) (height + descent) * pdfgraph.scaleFactor;
		// Clears (height + descent)*scaleFactor + 50 rows and (width + 60)*step/256 columns from
		// the top of the mask: height 24, descent 5, width 12 and step 512 clear 108 rows of 144
		// columns. Errors while drawing or clearing are ignored.
		int clearCols = (int) ((width + 60.0) * step) >> 8;

		try {
			for (int i = 0; i < clearRows + 50; i++) {
				int b = i * state.shading.bufWidth;
				for (int j = 0; j < clearCols; j++) {
					buf[b++] = 0;
				}
			}
		} catch (Throwable t) {
		}

	}

	/**
	 * Fills levels 1 to 8 with the colour mixed toward white, c + (255 - c)*t for t from 0.75 down
	 * to 0.4 in steps of 0.05, and level 9 with the colour itself. For black, level 1 is 191,
	 * level 8 is 102 and level 9 is 0.
	 */
	static final void buildShadingLut(RenderContext3 state, int fillR, int fillG,
			int fillB) {

		state.shading.lutRed[1] = (byte) (int) ((255 - fillR) * 0.75 + fillR);
		state.shading.lutRed[2] = (byte) (int) ((255 - fillR) * 0.7 + fillR);
		state.shading.lutRed[3] = (byte) (int) ((255 - fillR) * 0.65 + fillR);
		state.shading.lutRed[4] = (byte) (int) ((255 - fillR) * 0.6 + fillR);
		state.shading.lutRed[5] = (byte) (int) ((255 - fillR) * 0.55 + fillR);
		state.shading.lutRed[6] = (byte) (int) ((255 - fillR) * 0.5 + fillR);
		state.shading.lutRed[7] = (byte) (int) ((255 - fillR) * 0.45 + fillR);
		state.shading.lutRed[8] = (byte) (int) ((255 - fillR) * 0.4 + fillR);

		state.shading.lutGreen[1] = (byte) (int) ((255 - fillG) * 0.75 + fillG);
		state.shading.lutGreen[2] = (byte) (int) ((255 - fillG) * 0.7 + fillG);
		state.shading.lutGreen[3] = (byte) (int) ((255 - fillG) * 0.65 + fillG);
		state.shading.lutGreen[4] = (byte) (int) ((255 - fillG) * 0.6 + fillG);
		state.shading.lutGreen[5] = (byte) (int) ((255 - fillG) * 0.55 + fillG);
		state.shading.lutGreen[6] = (byte) (int) ((255 - fillG) * 0.5 + fillG);
		state.shading.lutGreen[7] = (byte) (int) ((255 - fillG) * 0.45 + fillG);
		state.shading.lutGreen[8] = (byte) (int) ((255 - fillG) * 0.4 + fillG);

		state.shading.lutBlue[1] = (byte) (int) ((255 - fillB) * 0.75 + fillB);
		state.shading.lutBlue[2] = (byte) (int) ((255 - fillB) * 0.7 + fillB);
		state.shading.lutBlue[3] = (byte) (int) ((255 - fillB) * 0.65 + fillB);
		state.shading.lutBlue[4] = (byte) (int) ((255 - fillB) * 0.6 + fillB);
		state.shading.lutBlue[5] = (byte) (int) ((255 - fillB) * 0.55 + fillB);
		state.shading.lutBlue[6] = (byte) (int) ((255 - fillB) * 0.5 + fillB);
		state.shading.lutBlue[7] = (byte) (int) ((255 - fillB) * 0.45 + fillB);
		state.shading.lutBlue[8] = (byte) (int) ((255 - fillB) * 0.4 + fillB);

		state.shading.lutRed[9] = (byte) fillR;
		state.shading.lutGreen[9] = (byte) fillG;
		state.shading.lutBlue[9] = (byte) fillB;

	}

	/**
	 * Displays band into g over the given rectangle through band.display. A negative width or
	 * height flips the band for the draw and flips it back afterwards. Returns the draw result, or
	 * -38 if drawing throws.
	 */
	static int drawRegion(Snowbnd band, Graphics g, int srcx, int srcy,
			int srcwidth, int srcheight) {
		int rc;

		band.dis_xs = srcx;
		band.dis_ys = srcy;
		band.dis_xsize = srcwidth;
		band.dis_ysize = srcheight;

		if (srcwidth < 0) {
			band.IMG_flip_bitmapx();
			band.dis_xsize = -srcwidth;
		}
		if (srcheight < 0) {
			band.IMG_flip_bitmapy();
			band.dis_ysize = -srcheight;
		}

		try {
			rc = band.display.draw(g, band, 0, 0);
		} catch (Throwable t) {
			return -38;
		}

		if (srcwidth < 0) {
			band.IMG_flip_bitmapx();
		}
		if (srcheight < 0) {
			band.IMG_flip_bitmapy();
		}
		return rc;

	}

	/**
	 * Writes one line with the key, the object number and the length.
	 */
	static final void logFileSpec(String s, ChainNode spec, RenderContext3 state) {
		BitmapRenderer.writeLine(state.out, s + " " + spec.objectNumber + " " + spec.length);
	}

	/**
	 * Writes a content-key line for each spec in the fSpec chain, then an xobject-key line for
	 * each node in the document's streamContents.
	 */
	static final void logFileSpecs(PdfDocument pdfDocument, ChainNode fSpec,
			RenderContext3 state) {

		for (ChainNode spec = fSpec; spec != null; spec = spec.next) {
			logFileSpec(Redactor.contentKey, spec, state);
		}

		for (ChainNode spec = pdfDocument.streamContents; spec != null; spec = spec.next) {
			logFileSpec(Redactor.xobjectKey, spec, state);
		}

	}


	/**
	 * Returns a new DrawContext; state is not read.
	 */
	public static DrawContext newDrawContext(RenderContext3 state) {
		return new DrawContext();
	}

	// Draws the page: runs the graphic objects parsed from its content stream, with stack
	// holding the saved graphics states.
	static final int drawPage(RenderContext3 state, ChainNode contents, PdfObject resources,
			RenderContext3[] stack) {
		// Returns -1 when the document has no parsed operator list, otherwise runOperatorsSafe's 0
		// or -38.
		PdfDocument doc = state.document;
		if (doc == null || doc.graphicObjects == null)
			return -1;
		return runOperatorsSafe(state, doc.graphicObjects, doc.graphicCount, stack);
	}

	// Paints a page that is a bitmap (band) into the page raster, one byte per pixel for
	// grey or three (blue, green, red) for colour.
	static final int copyRaster(Snowbnd band, byte[] raster, int x, int y, int width,
			int height) {
		// A raster holding at least three bytes per pixel gets a BGR page, otherwise one gray byte
		// per pixel; a 100x50 page with 15000 bytes is BGR. The page is filled white, the band is
		// displayed at (x, y), and as many bytes as fit are copied back.
		if (band == null || raster == null || width <= 0 || height <= 0)
			return -1;
		int type = raster.length >= width * height * 3 ? BufferedImage.TYPE_3BYTE_BGR
				: BufferedImage.TYPE_BYTE_GRAY;
		BufferedImage page = new BufferedImage(width, height, type);
		Graphics2D g = page.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, width, height);
		int rc = band.IMG_display_bitmap(g, x, y, width, height);
		g.dispose();
		byte[] pixels = ((DataBufferByte) page.getRaster().getDataBuffer()).getData();
		System.arraycopy(pixels, 0, raster, 0, Math.min(pixels.length, raster.length));
		return rc;
	}

	// Writes out the text still pending at the end of the page.
	static final void flushOutput(RenderContext3 state, int count, int offset) {
		// coords2[0] serves as the run's end x in extractText.
		extractText(state, state.coords2);
	}
}
