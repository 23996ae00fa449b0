package Snow;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.font.GlyphVector;

final class excel extends FormatFilter {

	// Count the lines the text between offset and end takes when it is
	// wrapped at maxWidth
	private static int countLines(
		ImageDecoderState ctx,
		char chars[], int offset,
		int end,
		int maxWidth,
		byte unicode,
		int maxCells) {
		int numLines = 1;
		int i = offset;
		int ib = offset;
		int b = 0;
		int width = 0;
		int l = offset;
		int remainder;
		int c = (1 == unicode) ? 2 : 1;
		for(; i < end && i < c*maxCells; i += c) {
			// Measure the char
			GlyphVector gv = ctx.header.fontA.createGlyphVector(
				ctx.header.graphics.getFontRenderContext(),
				new String(chars, i, 1));
			DoublePoint s = new DoublePoint(
				gv.getLogicalBounds().getWidth(),
				gv.getLogicalBounds().getHeight());

			switch((char)(chars[i] & 0xff)) {
				// NULL
				case 0:
				case '\r':
					break;
				// Found a newline
				case '\n':
					numLines++;
					l = i + c;
					width = 0;
					ib = l;
					b = 0;
					break;
				// We found a tab
				case '\t':
					// Assume four spaces
					width += s.x * 4.0;
					break;
				// We found a space
				case ' ':
					ib = i;
					b = width;
					width += s.x;
					if(width > maxWidth) {
						numLines++;
						ib += c;
						l = ib;
						b = 0;
						width = 0;
					}
					break;
				default:
					if(width + s.x > maxWidth) {

						// Are we also at the beginning of the line?
						if(ib == l) {

							// Word wrap
							numLines++;
							l = i;
							remainder = 0;
						}
						else {

							// We just added another line
							numLines++;
							ib += c;
							l = ib;
							remainder = width - b;
							b = 0;
						}
						width = (int)(remainder + s.x);
					}
					else width += s.x;
					break;
			}
		}
		return numLines;
	}

	// Just like above but handles the newlines
	private static int drawRichText(
		ImageDecoderState ctx,
		ShortIntRecord2 ptShort,
		CellRecord cellRecord) {
		int i, j;
		int l = 0,x = 0,cy,a = 0;
		int savex = ctx.header.offsetPoint.y, rtn = 0, remainder;
		int savey = ctx.header.offsetPoint.x;
		int numLines = 1;
		int width = 0,draw = 0,subrtn = 0;
		int startChar, endChar, c;
		int i0, i1;
		java.awt.Color cLast = ctx.header.graphics.getColor();

		// Set up the "border"
		rtn = drawCellBorders(ctx, (int)ptShort.shortC);

		// Compute how wide we can go
		l = ctx.header.originY - ctx.header.dashPattern[0] - ctx.header.dashPattern[1];

		ctx.header.lineCap = computeColumnEnd(ctx);

		// Unicode characters take up two bytes
		c = (1 == cellRecord.cellType) ? 2 : 1;

		a = getTextRotation(ctx, ptShort.shortC);

		// Set the color
		if(24 == ctx.header.rotation) {
			ctx.header.graphics.setColor(ctx.palette.colors[ctx.tags[ctx.cells[(int)ptShort.shortC].fontIndex].
				fontWeight]);

			// Inverse of the text color
			ctx.header.background = new java.awt.Color(
				(0xff & 255-ctx.header.graphics.getColor().getRed()),
				(0xff & 255-ctx.header.graphics.getColor().getGreen()),
				(0xff & 255-ctx.header.graphics.getColor().getBlue()));
		}
		else ctx.header.graphics.setColor(java.awt.Color.black);

		// Now loop through all the string sections
		startChar = endChar = 0;
		for(i=0;i<=cellRecord.cellIndex;i++) {

			// Store offsets and text info
			if(0 == cellRecord.cellIndex) {
				endChar = c*cellRecord.cellFlags;
				ctx.header.fontA = ctx.tags[ctx.cells[(int)ptShort.shortC].fontIndex].font;
				ctx.header.graphics.setFont(ctx.header.fontA);
				ctx.header.fontSizeValue = ctx.header.graphics.getFontMetrics().getAscent();

				x = 2 * ctx.tags[ctx.cells[(int)ptShort.shortC].fontIndex].fontId;
				if((1 == ctx.header.brushStyle) && (ctx.header.isVisible) && (ctx.header.fontA != ctx.header.fontB)) {
					int ascent, descent;
					Rectangle maxBbox;
					int[] widths;
					FontMetrics fontMetrics;

					ctx.header.fontB = ctx.header.fontA;

					x = ctx.tags[ctx.cells[(int)ptShort.shortC].fontIndex].fontId;
					fontMetrics = ctx.header.graphics.getFontMetrics();
					widths = fontMetrics.getWidths();
					ascent = (int)(fontMetrics.getAscent()*1000.0/x);
					descent = (int)(fontMetrics.getDescent()*1000.0/x);
					maxBbox = fontMetrics.getMaxCharBounds(
							ctx.header.graphics).getBounds();
					maxBbox.x = (int)(maxBbox.x*1000.0/x);
					maxBbox.y = (int)(maxBbox.y*1000.0/x);
					maxBbox.width = (int)(maxBbox.width*1000.0/x);
					maxBbox.height = (int)(maxBbox.height*1000.0/x);

					// Scale the widths by the font size
					for(x = 0; x < widths.length; x++) {
						widths[x] = (int)(widths[x]*1000.0/ctx.tags[ctx.cells[
							(int)ptShort.shortC].fontIndex].fontId);
					}

					// Prepare the font metrics structure and write it out
					MetafileWriter.writeFontMetrics(ctx.header.clipRegion,
						new String(ctx.tags[ctx.cells[(int)ptShort.shortC].fontIndex].data),
						(int)(ctx.tags[ctx.cells[(int)ptShort.shortC].fontIndex].fontId*72.0/
						ctx.header.scaleY), ctx.tags[ctx.cells[(int)ptShort.shortC].fontIndex].flagsA,
						ctx.tags[ctx.cells[(int)ptShort.shortC].fontIndex].flagsB,
						ctx.tags[ctx.cells[(int)ptShort.shortC].fontIndex].flagsC, ascent, descent,
						maxBbox.getBounds(), widths);
				}
			}

			// Otherwise we have another set in the list
			else {

				// Clear the low format bits when they hold 2 or 6
				if(((2 == (ctx.cells[(int)ptShort.shortC].format[2] & 7)) ||
					(6 == (ctx.cells[(int)ptShort.shortC].format[2] & 7))) &&
					(cellRecord.cellIndex > 0)) {
					ctx.cells[(int)ptShort.shortC].format[2] &= ~7;
				}

				startChar = endChar;
				if(i == cellRecord.cellIndex) endChar = c*cellRecord.cellFlags;
				else endChar = c*cellRecord.cellPairs[i].charIndex;
				if(0 == i) {
					ctx.header.fontA = ctx.tags[ctx.cells[(int)ptShort.shortC].fontIndex].font;
					x = 2*ctx.tags[ctx.cells[(int)ptShort.shortC].fontIndex].fontId;
					if((1 == ctx.header.brushStyle) && (ctx.header.isVisible) && (ctx.header.fontA != ctx.header.fontB)) {
						int ascent, descent;
						Rectangle bbox;
						int[] widths;
						FontMetrics fontMetrics;

						ctx.header.fontB = ctx.header.fontA;
						x = ctx.tags[ctx.cells[(int)ptShort.shortC].fontIndex].fontId;
						fontMetrics = ctx.header.graphics.getFontMetrics();
						widths = fontMetrics.getWidths();
						ascent = (int)(fontMetrics.getAscent()*1000.0/x);
						descent = (int)(fontMetrics.getDescent()*1000.0/x);
						bbox = fontMetrics.getMaxCharBounds(
							ctx.header.graphics).getBounds();
						bbox.x = (int)(bbox.x*1000.0/x);
						bbox.y = (int)(bbox.y*1000.0/x);
						bbox.width = (int)(bbox.width*1000.0/x);
						bbox.height = (int)(bbox.height*1000.0/x);

						// Scale the widths by the font size
						for(x = 0; x < widths.length; x++) {
							widths[x] = (int)(widths[x]*1000.0/ctx.tags[ctx.cells[
								(int)ptShort.shortC].fontIndex].fontId);
						}

						// Prepare the font metrics structure and write it out
						MetafileWriter.writeFontMetrics(ctx.header.clipRegion,
							new String(ctx.tags[ctx.cells[(int)ptShort.shortC].fontIndex].data),
							(int)(ctx.tags[ctx.cells[(int)ptShort.shortC].fontIndex].fontId*72.0/
							ctx.header.scaleY), ctx.tags[ctx.cells[(int)ptShort.shortC].fontIndex].flagsA,
							ctx.tags[ctx.cells[(int)ptShort.shortC].fontIndex].flagsB,
							ctx.tags[ctx.cells[(int)ptShort.shortC].fontIndex].flagsC, ascent, descent,
							bbox.getBounds(), widths);
					}
				}
				else {
					ctx.header.fontA = ctx.tags[cellRecord.cellPairs[i-1].fontIndex].font;
					x = 2*ctx.tags[cellRecord.cellPairs[i-1].fontIndex].fontId;
					if((1 == ctx.header.brushStyle) && (ctx.header.isVisible) && (ctx.header.fontA != ctx.header.fontB)) {
						int ascent, descent;
						Rectangle bbox;
						int[] widths;
						FontMetrics fontMetrics;

						ctx.header.fontB = ctx.header.fontA;
						x = ctx.tags[ctx.cells[(int)ptShort.shortC].fontIndex].fontId;
						fontMetrics = ctx.header.graphics.getFontMetrics();
						widths = fontMetrics.getWidths();
						ascent = (int)(fontMetrics.getAscent()*1000.0/x);
						descent = (int)(fontMetrics.getDescent()*1000.0/x);
						bbox = fontMetrics.getMaxCharBounds(
							ctx.header.graphics).getBounds();
						bbox.x = (int)(bbox.x*1000.0/x);
						bbox.y = (int)(bbox.y*1000.0/x);
						bbox.width = (int)(bbox.width*1000.0/x);
						bbox.height = (int)(bbox.height*1000.0/x);

						// Scale the widths by the font size
						for(x = 0; x < widths.length; x++) {
							widths[x] = (int)(widths[x]*1000.0/ctx.tags[ctx.cells[
								(int)ptShort.shortC].fontIndex].fontId);
						}

						// Prepare the font metrics structure and write it out
						MetafileWriter.writeFontMetrics(ctx.header.clipRegion,
							new String(ctx.tags[cellRecord.cellPairs[i-1].fontIndex].data),
							(int)(ctx.tags[cellRecord.cellPairs[i-1].fontIndex].fontId*72.0/
							ctx.header.scaleY), ctx.tags[cellRecord.cellPairs[i-1].fontIndex].flagsA,
							ctx.tags[cellRecord.cellPairs[i-1].fontIndex].flagsB,
							ctx.tags[cellRecord.cellPairs[i-1].fontIndex].flagsC, ascent, descent,
							bbox.getBounds(), widths);
					}
				}
				ctx.header.graphics.setFont(ctx.header.fontA);
				ctx.header.fontSizeValue = ctx.header.graphics.getFontMetrics().getAscent();
			}

			i0 = i1 = startChar;

			// Wrap the lines only when the "WrapText" format flag is set
			// and the text is not rotated
			if((0 != (ctx.cells[(int)ptShort.shortC].format[2] & (1 << 3))) &&
				(0 == a)) {

				// Bottom limit of the cell
				cy = savex + ctx.header.clipLeft + ctx.header.dashPattern[2] +
					ctx.header.dashPattern[3];

				// Find out the number of possible lines in the region
				numLines = countLines(ctx,
					cellRecord.cellChars, startChar, startChar + cellRecord.cellFlags, l, cellRecord.cellType,
					cellRecord.cellFlags);
				j = startChar;
				DoublePoint s = new DoublePoint(0.0, 0.0);
				for(;j<endChar && j<cellRecord.cellFlags*c;j+=c) {
					// Measure the char
					GlyphVector gv = ctx.header.fontA.createGlyphVector(
						ctx.header.graphics.getFontRenderContext(),
						new String(cellRecord.cellChars, j, 1));
					s = new DoublePoint(
						gv.getLogicalBounds().getWidth(),
						gv.getLogicalBounds().getHeight());

					// Go through the text and split the lines up.
					switch(cellRecord.cellChars[j]) {
						// NULL
						case 0:
						case '\r':
							break;
						// Found a newline
						case '\n':
							// Only draw lines that still fit above the bottom
							if(cy >= ctx.header.offsetPoint.y + (int)Math.max(s.y, ctx.header.fontSizeValue)) {
								subrtn = drawWrappedText(ctx, ptShort.shortC, cellRecord.cellChars, i0, j-i0, 0, cellRecord.cellType,
									numLines);

								// Take last return over the others
								rtn = subrtn;
							}
							i0 = j+c;
							width = 0;
							i1 = i0;
							draw = 0;
							ctx.header.offsetPoint.x = savey;
							ctx.header.offsetPoint.y += (int)Math.max(s.y, ctx.header.fontSizeValue);
							break;
						// We found a tab
						case '\t':
							// Assume four spaces
							gv = ctx.header.fontA.createGlyphVector(
								ctx.header.graphics.getFontRenderContext(),
								" ");
							s = new DoublePoint(
								gv.getLogicalBounds().getWidth(),
								gv.getLogicalBounds().getHeight());
							width += s.x * 4.0;
							break;
						// We found a space
						case ' ':
							i1 = j;
							draw = width;
							width += s.x;
							if(width > l) {
								// Only draw lines that still fit above the bottom
								if(cy >= ctx.header.offsetPoint.y + (int)Math.max(s.y, ctx.header.fontSizeValue)) {
									subrtn = drawWrappedText(ctx, ptShort.shortC, cellRecord.cellChars, i0, i1-i0, 0,
										cellRecord.cellType, numLines);

									// Take last return over the others
									rtn = subrtn;
								}

								// The space ends this line, the next one
								// starts after it
								i1 += c;
								i0 = i1;
								draw = 0;
								width = 0;
								ctx.header.offsetPoint.x = savey;
								ctx.header.offsetPoint.y += (int)Math.max(s.y, ctx.header.fontSizeValue);
							}
							break;
						default:
							if(width + s.x > l) {

								// Are we also at the beginning of the line?
								if(i1 == i0) {
									if(cy >= ctx.header.offsetPoint.y + (int)Math.max(s.y, ctx.header.fontSizeValue)) {
										subrtn = drawWrappedText(ctx, ptShort.shortC, cellRecord.cellChars, i0, j-i0, 0,
											cellRecord.cellType, numLines);

										// Take last return over the others
										rtn = subrtn;
									}

									// Word wrap
									i0 = j;
									remainder = 0;
									i1 = i0;
								}
								else {
									if(cy >= ctx.header.offsetPoint.y + (int)Math.max(s.y, ctx.header.fontSizeValue)) {
										subrtn = drawWrappedText(ctx, ptShort.shortC, cellRecord.cellChars, i0, i1-i0, 0,
											cellRecord.cellType, numLines);

										// Take last return over the others
										rtn = subrtn;
									}

									// The space becomes the end of the string
									i1 += c;
									i0 = i1;
									remainder = width - draw;
									draw = 0;
								}
								width = (int)(remainder + s.x);
								ctx.header.offsetPoint.x = savey;
								ctx.header.offsetPoint.y += (int)Math.max(s.y, ctx.header.fontSizeValue);
							}
							else width += s.x;
							break;
					}
				}

				// Draw what is left if it still fits above the bottom
				if(cy >= ctx.header.offsetPoint.y + (int)Math.max(s.y, ctx.header.fontSizeValue)) {
					subrtn = drawWrappedText(ctx, ptShort.shortC, cellRecord.cellChars, i0, j-i0, 0,
						cellRecord.cellType, numLines);

					// Take last return over the others
					rtn = subrtn;
				}
			}

			// If we don't care how much lines there are, then just draw
			// the text out in one go
			else {
				rtn = drawWrappedText(ctx, ptShort.shortC, cellRecord.cellChars, startChar, endChar-startChar, 0,
					cellRecord.cellType, numLines);
			}
		}

		// Reset the offsets in case formats beyond this cell need to use
		// the information
		ctx.header.offsetPoint.x = savey;
		ctx.header.offsetPoint.y = savex;

		// Revert the color
		ctx.header.graphics.setColor(cLast);
		return rtn;
	}

	// Read a string from the stream into a new cell record and advance
	// the stream pointer over all of its characters
	private static CellRecord readRichString(
		ImageDecoderState ctx,
		int ptr[ /* 1 */ ]) {
		CellRecord cellRecord = new CellRecord();
		int i,type = 0,len;
		byte b;

		// Start copying String info
		// 2 bytes length
		len = (0x7fff & readShort(ctx.packedData, ptr[0]));
		ptr[0] += 2;

		// 1 byte opt flags
		b = (byte)(ctx.packedData[ptr[0]] & 0x01);				// unicode bit
		ptr[0] += 1;

		// Check unicode bit
		if(1 == b) type = 1;

		// The string cannot hold more chars than the data has left
		int avail = (ctx.packedData.length - ptr[0]) / (type + 1);
		if(len > avail) len = Math.max(avail, 0);

		// Read the characters into the cellRecord structure
		cellRecord.cellFlags = (short)len;
		cellRecord.cellType = (byte)type;
		cellRecord.cellPairs = null;
		cellRecord.cellIndex = 0;

		// One char per byte
		if(0 == cellRecord.cellType) {
			cellRecord.cellChars = new char[cellRecord.cellFlags+1];
		}

		// Unicode chars sit at the even positions
		else {
			cellRecord.cellChars = new char[(cellRecord.cellFlags+1)*2];
		}
		if(0 == cellRecord.cellType) {
			// Read all the chars
			for(i=0;i<cellRecord.cellFlags;i++) {
				cellRecord.cellChars[i] = (char)(ctx.packedData[ptr[0]] & 0xff);
				ptr[0]++;
			}
			cellRecord.cellChars[i] = '\0';
		}

		// Read two bytes per unicode char
		else {
			// Read all the chars
			for(i=0;i<cellRecord.cellFlags;i++) {
				cellRecord.cellChars[i*2] = (char)(ctx.packedData[ptr[0]] & 0xff);
				ptr[0]++;
				cellRecord.cellChars[i*2] = (char)(
					((ctx.packedData[ptr[0]] & 0xff) << 8) +
					cellRecord.cellChars[i*2]);
				ptr[0]++;
				cellRecord.cellChars[(i*2)+1] = '\0';
			}
			cellRecord.cellChars[i*2] = '\0';
			cellRecord.cellChars[(i*2)+1] = '\0';
		}
		return cellRecord;
	}

	private static int renderCellValue(
		ImageDecoderState ctx,
		LongRecord2 longRecord,
		int ptr) {
		char chars[];
		int type = 0,i,rtn,len;
		byte b;
		CellRecord cellRecord;
		ShortIntRecord2 ptShort;

		// Buffer for the text of the cell
		chars = new char[3000];

		for(i=0;i<3000;i++) chars[i] = 0;
		if(-65536L == (~0xffffL & longRecord.timeStart)) {
			b = (byte)((int)longRecord.timeEnd & 0xff);
			switch(b) {
				// Boolean
				case 1:
					if(0 == (0x00ff0000 & (int)longRecord.timeEnd)) {
						"FALSE".getChars(0, "FALSE".length(), chars, 0);
					}
					else "TRUE".getChars(0, "TRUE".length(), chars, 0);
					break;

				// Error
				case 2:
					switch(0x00ff0000 & (int)longRecord.timeEnd) {
						case 0x00000:
							"#NULL!".getChars(0, "#NULL!".length(), chars, 0);
							break;
						case 0x70000:
							"#DIV/0!".getChars(0, "#DIV/0!".length(), chars, 0);
							break;
						case 0xf0000:
							"#VALUE!".getChars(0, "#VALUE!".length(), chars, 0);
							break;
						case 0x170000:
							"#REF!".getChars(0, "#REF!".length(), chars, 0);
							break;
						case 0x1d0000:
							"#NAME?".getChars(0, "#NAME?".length(), chars, 0);
							break;
						case 0x240000:
							"#NUM!".getChars(0, "#NUM!".length(), chars, 0);
							break;
						case 0x2a0000:
							"#N/A".getChars(0, "#N/A".length(), chars, 0);
							break;
						default:
							"#UNKNOWN!".getChars(0, "#UNKNOWN!".length(), chars, 0);
							break;
					}
					break;

				// String result in a following record
				default:
					// Skip a preceding tag 1212 or 188 with its data
					if((1212 == readShort(ctx.packedData, ptr)) || (188 == readShort(ctx.packedData, ptr))) {
						ptr += 2;
						ptr += (readShort(ctx.packedData, ptr) & 0x7fff) + 2;
					}
					if(519 == readShort(ctx.packedData, ptr)) {
						// Skip the tag and the length
						ptr += 2;
						ptr += 2;
						int[] ofs = new int[1];
						ofs[0] = ptr;
						cellRecord = readRichString(ctx, ofs);
						len = ofs[0];
						ptShort = new ShortIntRecord2();
						ptShort.shortA = longRecord.idA;
						ptShort.shortB = longRecord.idB;
						ptShort.shortC = longRecord.idC;
						ctx.header.originY = getAdvance(ctx);
						ctx.header.lineCap = computeColumnEnd(ctx);

						// Flag when the next record is not a blank and
						// belongs to the cell right next to this one
						if((len + cellRecord.cellFlags + 8 <= ctx.packedData.length) &&
							(513 != readShort(ctx.packedData, len + cellRecord.cellFlags)) &&
							(190 != readShort(ctx.packedData, len + cellRecord.cellFlags)) &&
							(ctx.header.penWidth == readShort(ctx.packedData, len + cellRecord.cellFlags + 4)) &&
							(ctx.header.originX + 1 == readShort(ctx.packedData, len + cellRecord.cellFlags + 6))) {
							ctx.header.overflowText = 1;
						}
						drawRichText(ctx, ptShort, cellRecord);
						return 0;
					}
					return 0;
			}
		}
		else {
			// 8 byte IEEE double
			double d = Double.longBitsToDouble(
				(longRecord.timeStart << 32) | (longRecord.timeEnd & 0x00000000ffffffffL));

			formatValue(ctx.cells[(int)longRecord.idC].formatIndex, d, chars, ctx);
		}

		ctx.header.fontA = ctx.tags[ctx.cells[(int)longRecord.idC].fontIndex].font;
		ctx.header.graphics.setFont(ctx.header.fontA);
		ctx.header.fontSizeValue = ctx.header.graphics.getFontMetrics().getAscent();
		// Set the color
		if(24 == ctx.header.rotation) {
			ctx.header.graphics.setColor(ctx.palette.colors[ctx.tags[ctx.cells[(int)longRecord.idC].fontIndex].
				fontWeight]);

			// Inverse of the text color
			ctx.header.background = new java.awt.Color(
				(0xff & 255-ctx.header.graphics.getColor().getRed()),
				(0xff & 255-ctx.header.graphics.getColor().getGreen()),
				(0xff & 255-ctx.header.graphics.getColor().getBlue()));
		}
		else ctx.header.graphics.setColor(java.awt.Color.black);
		rtn = drawCellBorders(ctx, (int)longRecord.idC);
		for(i=0;0 != chars[i];i++);
		return drawWrappedText(ctx, longRecord.idC, chars, 0, i, 1, (byte)type, 1);
	}

	private static int advanceX(ImageDecoderState ctx) {
		int rtn = 0;
		ctx.header.offsetPoint.x += getAdvance(ctx);
		return rtn;
	}

	// Move the offset down to the given row
	private static void advanceRowsTo(ImageDecoderState ctx, short row) {

		// Advance to the row
		for(;row>ctx.header.penWidth;) {

			// Advance to the next row, using the default height where
			// the row has none
			if(0 == ctx.indexes[ctx.header.penWidth]) {
				ctx.header.offsetPoint.y += ctx.header.defaultRowHeight;
			}
			else ctx.header.offsetPoint.y += ctx.indexes[ctx.header.penWidth];
			ctx.header.penWidth++;

			// We are on a new row, so our offset.x is back to zero
			ctx.header.offsetPoint.x = 0;
			ctx.header.originX = 0;
		}
	}

	private static int ensureBytes(ImageDecoderState ctx, int cnt, int ofs[/* 1 */]) {
		int i,j,rtn=0;
		boolean check = false;

		// The request runs past the buffer: move the rest to the front
		// and refill the buffer behind it
		if((ctx.yResolution+cnt) >= ctx.offsetX) {
			ctx.xResolution += ctx.yResolution;
			i = (ctx.offsetX-ctx.yResolution);
			for(j=0;j<i;j++) {
				ctx.maskData[j] = ctx.maskData[ctx.yResolution+j];
			}

			rtn = office.fillBuffer(
				ctx.stream, ctx.rowBytes, ctx.xResolution+i,
				(ctx.offsetX-i),
				ctx.lookup,
				ctx.maskData, i);

			// Keep the record end relative to the new buffer start
			ofs[0] = (ofs[0]-ctx.yResolution);
			ctx.yResolution = cnt;
		}

		// The request is bigger than what is in the record.  Skip to the
		// end of the record and then the rest.
		else if((ctx.yResolution+cnt) > ofs[0]) {

			// Get the extra bytes we need to fill in this request
			j = ofs[0] - ctx.yResolution;
			i = cnt-j;

			// Do the first skip to take us to the end of this record
			rtn = ensureBytes(ctx, j, ofs);
			if(0 > rtn) return rtn;

			// Do the second skip
			return ensureBytes(ctx, i, ofs);
		}

		// The request is exactly what is left in the record.
		else if((ctx.yResolution+cnt) == ofs[0]) {
			ctx.yResolution = ofs[0];
			check = true;
		}

		else {
			ctx.yResolution += cnt;
		}

		// There could be a continue record after this
		if(check) {

			// Make sure the tag is in the buffer
			if((ctx.yResolution+2) >= ctx.offsetX) {
				ctx.xResolution += ctx.yResolution;
				j = (ctx.offsetX-ctx.yResolution);
				for(i=0;i<j;i++) {
					ctx.maskData[i] = ctx.maskData[ctx.yResolution+i];
				}

				rtn = office.fillBuffer(
					ctx.stream,
					ctx.rowBytes,
					ctx.xResolution+j,
					(ctx.offsetX-j),
					ctx.lookup,
					ctx.maskData, j);

				// Keep the record end relative to the new buffer start
				ofs[0] = (ofs[0]-ctx.yResolution);
				ctx.yResolution = ofs[0];
			}

			// Check each tag individually
			i = 0xffff & readShort(ctx.maskData, ctx.yResolution);

			// Found a continuation tag
			if((0x3c == i) || (0x866 == i) || (0xeb == i)) {

				// New tag, new offset
				ctx.yResolution += 2;
				ofs[0] = (0x7fff & (int)readShort(ctx.maskData, ctx.yResolution));

				// Continuation of a continuation
				ctx.yResolution += 2;

				// Skip the extra header of tag 2150
				if(2150 == i) {
					ctx.yResolution += 14;
					ofs[0] -= 14;
				}

				// Do the skip
				if((ctx.yResolution+ofs[0]) >= ctx.offsetX) {
					ctx.xResolution += ctx.yResolution;
					j = (ctx.offsetX-ctx.yResolution);
					for(i=0;i<j;i++) {
						ctx.maskData[i] = ctx.maskData[ctx.yResolution+i];
					}

					rtn = office.fillBuffer (
						ctx.stream,
						ctx.rowBytes,
						ctx.xResolution+j,
						(ctx.offsetX-j),
						ctx.lookup,
						ctx.maskData, j);

					ctx.yResolution = 0;
				}

				// No skip necessary
				else ofs[0] += ctx.yResolution;
			}
		}
		return rtn;
	}

	// Like ensureBytes, but also tracks the unicode flag of continuation
	// records in flg and returns the updated flags
	private static int ensureBytesFlagged(
		ImageDecoderState ctx,
		int cnt, int ofs[/* 1 */],
		int flg) {
		int i,j,rtn = 0;
		boolean check = false;

		// The request runs past the buffer: move the rest to the front
		// and refill the buffer behind it
		if((ctx.yResolution+cnt) >= ctx.offsetX) {

			ctx.xResolution += ctx.yResolution;
			i = (ctx.offsetX-ctx.yResolution);
			for(j=0;j<i;j++) {
				ctx.maskData[j] = ctx.maskData[ctx.yResolution+j];
			}
			rtn = office.fillBuffer(
				ctx.stream,
				ctx.rowBytes,
				ctx.xResolution+i,
				(ctx.offsetX-i),
				ctx.lookup,
				ctx.maskData, i);
			if(0 > rtn) return rtn;

			// Set up the index/data pointers
			ofs[0] = (ofs[0]-ctx.yResolution);
			ctx.yResolution = cnt;
		}

		// The request is exactly what is left in the record.
		else if((ctx.yResolution+cnt) == ofs[0]) {
			ctx.yResolution = ofs[0];
			check = true;
		}
		else ctx.yResolution += cnt;

		// There could be a continue record after this
		if(check) {

			// Make sure the tag is in the buffer
			if((ctx.yResolution+2) >= ctx.offsetX) {
				ctx.xResolution = (ctx.yResolution+ctx.xResolution);
				j = (ctx.offsetX-ctx.yResolution);
				for(i=0;i<j;i++) {
					ctx.maskData[i] = ctx.maskData[ctx.yResolution+i];
				}
				rtn = office.fillBuffer(
					ctx.stream,
					ctx.rowBytes,
					ctx.xResolution+j,
					(ctx.offsetX-j),
					ctx.lookup,
					ctx.maskData, j);
				if(0 > rtn) return rtn;

				// Keep the record end relative to the new buffer start
				ofs[0] = ofs[0]-ctx.yResolution;
				ctx.yResolution = ofs[0];
			}
			i = 0xffff & readShort(ctx.maskData, ctx.yResolution);

			// Check each tag individually
			// Found a continuation tag
			if((0x3c == i) || (0x866 == i) || (0xeb == i)) {

				// New tag, new offset
				ctx.yResolution += 2;
				ofs[0] = (0x7fff & readShort(ctx.maskData, ctx.yResolution));

				// Continuation of a continuation
				ctx.yResolution += 2;

				// A continuation starting with a 0 or 1 byte holds the
				// unicode flag of the rest of the string
				if((0x3c == i) && ((0 == ctx.maskData[ctx.yResolution]) || (1 == ctx.maskData[ctx.yResolution]))) {

					if(0 != (1 & ctx.maskData[ctx.yResolution])) {

						if((0 == (flg & 1)) && (0 != (flg & 4))) {

							// Step over one more byte
							ctx.yResolution++;
							ofs[0]--;
						}
						flg |= 1;
					}
					else flg &= 0xfe;

					// Overwrite the flag byte and step over it
					ctx.maskData[ctx.yResolution] = 0x42;
					ctx.yResolution++;
					ofs[0]--;
				}

				// Skip the extra header of tag 2150
				if(2150 == i) {
					ctx.yResolution += 14;
					ofs[0] -= 14;
				}

				// Do the skip
				if((ctx.yResolution+ofs[0]) >= ctx.offsetX) {

					// Remap what can fit
					ctx.xResolution = (ctx.yResolution+ctx.xResolution);
					j = (ctx.offsetX-ctx.yResolution);
					for(i=0;i<j;i++) {
						ctx.maskData[i] = ctx.maskData[ctx.yResolution+i];
					}

					// Fill the skipped over area
					rtn = office.fillBuffer (
						ctx.stream,
						ctx.rowBytes,
						ctx.xResolution+j,
						(ctx.offsetX-j),
						ctx.lookup,
						ctx.maskData, j);
					if(0 > rtn) return rtn;

					ctx.yResolution = 0;
				}

				// No skip necessary
				else ofs[0] += ctx.yResolution;
			}
		}
		return flg;
	}

	private static void clearExtraData(DrawContext2 ctx) {

		// Don't need the bitmap anymore
		if(null != ctx.bitmap) ctx.bitmap = null;
	}

	private static void clearRowHeights(ImageDecoderState ctx) {

		// Don't need the rows indexes anymore
		ctx.indexes = null;
	}

	private static void clearEntries(TableRecord tableRecord) {
		int i,max;

		// Remove the cell text data
		max = tableRecord.colCount;

		// Rows may be null
		if(null != tableRecord.rows) {

			// Free cell chars
			for(i=0;i<max;i++) {
				tableRecord.rows[i].cellChars = null;
				tableRecord.rows[i].cellFlags = 0;
				tableRecord.rows[i].cellPairs = null;
			}
		}
	}
}
