package Snow;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.font.TextAttribute;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Static layout and drawing helpers. All the state they read and change lives in the ParseState
 * passed in.
 */
final class rtf extends FormatFilter {

	public static long counter = 0;
	
	public static HashMap cache = new HashMap();
	
	public static HashMap fontCache = new HashMap();
	
	/**
	 * Draws characters to the page at the current pen position.
	 * @param parseState The ParseState information.
	 * @param data The characters to display.
	 * @param offset The index of the first character to draw.
	 * @param len How many of the characters to draw.
	 * @param capture If true, the current font is applied before drawing.
	 */
	private static void drawChars(ParseState parseState, char[] data, int offset, int len, boolean capture) {

		int i;

		// Check to make sure that we aren't dealing with an invalid line status.
		// If we are, then try to fix it.
		if (false == parseState.layout.boundsValid) {
			// If the bitmap cannot be resized, the characters are dropped.
			if (0 > updateBitmapSize(parseState)) return;
			layoutLineBounds(parseState);
		}

		// Apply the current font.
		if (true == capture) applyFont(parseState);

		// Get font information from java.
		FontMetrics metrics = parseState.layout.graphics.getFontMetrics();
		
		// Stop here if the text is not to be drawn.
		if (true == parseState.format.character.hidden) return;

		// Keep track of how high the line gets.
		parseState.layout.line.extent.y = Math.max(parseState.layout.line.extent.y, lineHeight(parseState, false));
		
		DoublePoint charSize;

		// Output the characters one by one.
		Font oldFont = null;
		for (i = 0; i < len; i++) {

			// Decode characters that come from a single-byte charset or that the font cannot show.
			boolean canDisplay = metrics.getFont().canDisplay(data[i + offset]);
			String charStr = null;
			// Characters are decoded through the layout charset from their low byte only. The
			// (byte) cast keeps 8 bits. If the charset name is unsupported, the character is drawn
			// as it is.
			if (((false == capture)
						&& (0 == parseState.layout.charset)
						&& (data[i + offset] < 255))
					|| ((160 < parseState.layout.charset)
						&& (parseState.layout.charset < 239))
					|| (false == canDisplay)) {
				try { 
					charStr = new String(new byte[] { (byte) data[i + offset] }, getCharsetName(parseState.layout.charset));
				} catch (UnsupportedEncodingException eue) { 
					charStr = new String(data, i + offset, 1);
				}
			} else {
				charStr = new String(data, i + offset, 1);
			}
			charSize = new DoublePoint(0.0, 0.0);
			charSize.x = metrics.getStringBounds(charStr, 0, 1, parseState.layout.graphics).getWidth();
			charSize.y = metrics.getStringBounds(charStr, 0, 1, parseState.layout.graphics).getHeight();
			
			// Determine if we need to resize the buffers due to a big font.
			if (parseState.layout.bufferSize.x < charSize.x + parseState.layout.pen.x) {
				// The width is truncated to int, so +1 makes sure the fractional part fits. For
				// example, a 7.6 wide character at pen.x 100 gives 107 + 1 = 108.
				resizeBuffers(parseState, (int) charSize.x + parseState.layout.pen.x + 1, parseState.layout.bufferSize.y);
			}
			// The ascent is included because drawString puts the baseline at pen.y plus the
			// ascent.
			if (parseState.layout.bufferSize.y < charSize.y + parseState.layout.pen.y + metrics.getAscent()) {
				resizeBuffers(parseState, parseState.layout.bufferSize.x, (int) charSize.y + parseState.layout.pen.y + metrics.getAscent() + 1);
			}

			// Draw text.
			if ((true == parseState.layout.drawing)
					&& (2 == parseState.layout.renderMode)) {
				Color savedColor = parseState.layout.graphics.getColor();
				parseState.layout.graphics.setColor(parseState.format.character.color);
				Font savedFont = null;
				// The background colour goes in as a font attribute on a derived font. The saved
				// font is restored after each character so the colour does not carry over.
				if (false == parseState.format.character.background.equals(RTF_COLOR.defaultColor())) {
					savedFont = parseState.layout.graphics.getFont();
					Map attributes = savedFont.getAttributes();
					attributes.put(TextAttribute.BACKGROUND, parseState.format.character.background);
					Font newFont = savedFont.deriveFont(attributes);
					parseState.layout.graphics.setFont(newFont);
				}

				if ((true == parseState.layout.drawing)
						&& (2 == parseState.layout.renderMode)) {
					if (false == parseState.layout.capturing) {
						parseState.layout.graphics.drawString(charStr, parseState.layout.pen.x, parseState.layout.pen.y + metrics.getAscent());
					} else {
						parseState.layout.glyphRun.bytes[parseState.layout.glyphRun.count++] = (byte) data[i + offset];
						parseState.layout.glyphRun.font = parseState.layout.baseFont;
						parseState.layout.glyphRun.size.x += charSize.x;
						parseState.layout.glyphRun.size.y = charSize.y;
					}
				}
				parseState.layout.graphics.setColor(savedColor);
				if (null != savedFont) parseState.layout.graphics.setFont(savedFont);
			}
			
			// The next character goes at this point (if there is one).
			parseState.layout.pen.x += charSize.x;
			
			// Note that text has been added to the display.
			parseState.layout.hasText = true;
		}

		// Restore the old font.
		if (null != oldFont) parseState.layout.graphics.setFont(oldFont);
	}

	private static void drawCharWithMapping(ParseState parseState, char character, boolean capture) {
		char[] data = new char[1];
		data[0] = character;
		String altData = null;
		
		// Check whether the character has to be drawn with the Unicode font.
		boolean isBullet = isBulletChar(data[0]);
		
		if (true == capture) {
			int[] fontIndex = new int[1];
			fontIndex[0] = 0;
			int[] type = new int[1];
			char[] fontName = new char[256];
			findFontEntry(parseState, fontName, type, fontIndex);
			// The font table lookup fills fontName through its array arguments. Only the low byte
			// of the character is passed on.
			altData = SnbdUtil.mapUnicodeChar(new String(fontName).trim(), (byte) data[0]);
		}
		if (null != altData) {
			Font oldFont = parseState.layout.graphics.getFont();
			Font newFont = new Font("Arial Unicode MS", oldFont.getStyle(), oldFont.getSize());
			parseState.layout.graphics.setFont(newFont);
			altData.getChars(0, 1, data, 0);
			// capture is false so drawChars does not apply the current font over the substituted
			// one. Only the first character of the mapping is drawn.
			drawChars(parseState, data, 0, data.length, false);
			parseState.layout.graphics.setFont(oldFont);
		} else if ((true == isBullet)
					|| (2 == parseState.layout.charset)) {
			Font oldFont = parseState.layout.graphics.getFont();
			Font newFont = new Font("Arial Unicode MS", oldFont.getStyle(), oldFont.getSize());
			parseState.layout.graphics.setFont(newFont);
			drawChars(parseState, data, 0, data.length, false);
			parseState.layout.graphics.setFont(oldFont);
		} else {
			// Just output the character in the regular encoding.
			drawChars(parseState, data, 0, data.length, capture);
		}
	}

	private static void drawCharDirect(ParseState parseState, char character, boolean capture) {
		char[] data = new char[1];
		data[0] = character;
		drawChars(parseState, data, 0, data.length, capture);
	}
	
	private static void drawMappedChar(ParseState parseState, char character) {
		char[] data = new char[1];
		data[0] = character;

		int[] fontIndex = new int[1];
		fontIndex[0] = 0;
		int[] type = new int[1];
		char[] fontName = new char[256];
		findFontEntry(parseState, fontName, type, fontIndex);
		String altData = SnbdUtil.mapUnicodeChar(new String(fontName).trim(), (byte) data[0]);
		Font oldFont = null;
		if ((null == altData)
				&& (2 != parseState.layout.charset)) {
			drawChars(parseState, data, 0, data.length, true);
		} else {
			// Only the first byte of the mapping's encoded form is used. The 0xff mask keeps it in
			// 0..255, so -107 becomes 149 instead of a negative char.
			if (null != altData) data[0] = (char) (altData.getBytes()[0] & 0xff);
			oldFont = parseState.layout.graphics.getFont();
			// The size and style come from baseFont, not from the graphics font currently set.
			Font newFont = new Font("Arial Unicode MS", parseState.layout.baseFont.getStyle(), parseState.layout.baseFont.getSize());
			parseState.layout.graphics.setFont(newFont);
			drawChars(parseState, data, 0, data.length, false);
			parseState.layout.graphics.setFont(oldFont);
		}
	}

	/**
	 * Starts another column of text on the current page.
	 * @param parseState The ParseState information.
	 */
	private static void newColumn(ParseState parseState) {
		
		// Increment column.
		parseState.format.section.column++;

		// Move to the appropriate column.
		layoutLineBounds(parseState);
		// Record where the finished column ended before the cursor resets.
		parseState.layout.columnBottom = parseState.layout.cursor.y;
		parseState.layout.cursor.y = 0;
		// Column 1 starts at the top. Later columns start at columnTop and may need to move past
		// floating objects.
		if (1 < parseState.format.section.column) parseState.layout.cursor.y = parseState.layout.columnTop;

		// See if the text in this column should be moved to avoid a floating object.
		if (1 < parseState.format.section.column) {
			FontMetrics metrics = parseState.layout.graphics.getFontMetrics();
			advancePastFloats(parseState, metrics, false);
		}

		// Update any formatting paragraph information.
		if (true == parseState.format.paragraph.positioned) {
			parseState.format.paragraph.frame.origin.y = parseState.layout.cursor.y + parseState.format.section.pageMargins.top;
		}
		
		// Reset the line alignment state.
		parseState.layout.alignState = 0;
	}

	/**
	 * Starts another page of typeset text, flushing the buffers as necessary.
	 * @param parseState The ParseState information.
	 */
	private static void newPage(ParseState parseState) {

		// Can't start a new page while inside a table.
		if (true == parseState.layout.inTableRow) {
			// Halting in a table row leaves the page state untouched.
			parseState.halted = true;
			return;
		}
		
		// Update the page.
		parseState.layout.columnTop = 0;
		parseState.layout.columnBottom = 0;
		// Reset to column 1 before the line bounds are recomputed, so the bounds match the first
		// column.
		parseState.format.section.column = 1;
		layoutLineBounds(parseState);
		
		if (2 != parseState.layout.renderMode) updateTabStops(parseState);
		parseState.layout.pageNumber++;
		parseState.layout.alignState = 0;
		parseState.layout.pagesEmitted++;
		parseState.layout.cursor.y = 0;
		parseState.lineItems.clear();
		parseState.layout.hasText = false;
		resetCharTables(parseState);

		// Update the status of the filter.
		updateStatus(parseState);
		
		// clearStacks is skipped if updateStatus halted the filter.
		if (true != parseState.halted) clearStacks(parseState);
		if (true == parseState.format.paragraph.positioned) {
			parseState.format.paragraph.frame.origin.y = parseState.format.section.pageMargins.top;
			parseState.layout.margins.top = parseState.format.paragraph.frame.origin.y;
		}
	}

	/**
	 * Lays out the text at the current position, wrapping lines and starting columns or pages as needed.
	 * @param parseState The ParseState information.
	 * @return Returns 0 on success, or the negative status from resizing the bitmap.
	 */
	private static int layoutText(ParseState parseState) {

		int endOfParagraph = 0;
		int beginWordDist = 0;
		int lineWidth = 0;
		int row;

		// Check to make sure that we aren't dealing with an invalid line status.
		// If we are, then try to fix it.
		if (false == parseState.layout.boundsValid) {
			int status = updateBitmapSize(parseState);
			if (0 > status) return status;
		}
		
		// When inside a table start from the current text area width.
		if ((true == parseState.format.paragraph.inTable)
		          && (0 == parseState.layout.wrapMode)
		          && (2 > parseState.format.paragraph.tableDepth)) {
			lineWidth = parseState.layout.textArea.x;
		}

		// Positions of the current character, of the first character not yet drawn and of the last space.
		int currentPos = parseState.pos;
		int currentStart = currentPos;
		int beginWordPos = currentPos;
		
		// Check to make sure that table borders are handled.
		if (5 == parseState.layout.tableState) {
			if ((0 < parseState.layout.cursor.y)
					|| (true == parseState.format.paragraph.positioned)) {

				// Stop iterating if we have encountered a page break inside a table row.
				if (true == parseState.layout.inTableRow) {
					// A page break cannot happen inside a table row, so parsing halts instead.
					parseState.halted = true;
					return 0;
				}

				// Update the page.
				if (2 != parseState.layout.renderMode) updateTabStops(parseState);
				parseState.layout.pageNumber++;
				parseState.layout.pagesEmitted++;
				parseState.lineItems.clear();
				parseState.layout.hasText = false;
				parseState.layout.cursor.y = 0;
				parseState.layout.columnTop = 0;
				parseState.layout.columnBottom = 0;

				// Update the status of the filter.
				updateStatus(parseState);

				if (true != parseState.halted) clearStacks(parseState);
			}
			parseState.layout.tableState = 0;
			endOfParagraph = 1;
			// This assumes the row tables hold at least 256 entries.
			for (row = 0; row < 256; row++) {
				parseState.layout.rowHeights[row] = 0;
				parseState.layout.cellTops[row] = 0;
				parseState.layout.cellBottoms[row] = 0;
			}
		}
		if ((true == parseState.format.paragraph.inTable)
				&& (true == isCellIndexInRange(parseState))) {
			if ((true == parseState.format.cell.merged)
					&& (false == parseState.layout.cellStarted)) {
				// A merged cell that has not started yet returns to the cell's top. Otherwise text
				// goes below what the cell already holds.
				parseState.layout.cursor.y = parseState.layout.cellTops[parseState.format.cell.index];
			} else if (parseState.layout.cellBottoms[parseState.format.cell.index] > parseState.layout.cursor.y) {
				parseState.layout.cursor.y = parseState.layout.cellBottoms[parseState.format.cell.index];
			}
		}
		
		// Layout the text into the viewport one line at a time.
		advanceSpacing(parseState);
		layoutLineBounds(parseState);
		applyFont(parseState);
		FontMetrics metrics = parseState.layout.graphics.getFontMetrics();

		// Keep track of how high the line gets.
		parseState.layout.line.extent.y = Math.max(parseState.layout.line.extent.y, lineHeight(parseState, false));

		// Check to see if the first part of this line should be already moved down.
		if (0 == parseState.layout.cursor.y) advancePastFloats(parseState, metrics, true);

		// Determine if we need to resize the buffers due to a big font.
		if (metrics.getAscent() + metrics.getDescent() > parseState.layout.bufferSize.y) {
			resizeBuffers(parseState, parseState.layout.bufferSize.x, metrics.getAscent() + metrics.getDescent());
		}

		if ((0 == parseState.layout.pen.x) && (2 == parseState.layout.renderMode)) {
			clearGraphics(parseState.layout.graphics, 99999L, 99999L);
		}
		
		// Loop through the characters up to the next control word or group.
		while ((parseState.data.length > parseState.pos)
				&& (92 != parseState.data[parseState.pos])
				&& (123 != parseState.data[parseState.pos])
				&& (125 != parseState.data[parseState.pos])
				&& (0 == endOfParagraph)) {
			if (true == parseState.format.character.hidden) {
				currentPos++;
				parseState.pos++;
				continue;
			}
			DoublePoint charInfo = new DoublePoint(0.0, 0.0);
			charInfo.x = metrics.charWidth((char) parseState.data[currentPos]);

			int lineBottom = parseState.layout.cursor.y + parseState.layout.margins.top + metrics.getHeight();
			// In later columns cursor.y starts at columnTop, so that offset is removed before
			// comparing with the bottom margin.
			if (1 < parseState.format.section.column) lineBottom -= parseState.layout.columnTop; // Handle multi-column problems.
			// With a page height of 0, text never breaks into columns or pages.
			if ((0 < parseState.format.section.pageSize.y)
					&& (parseState.layout.margins.bottom < lineBottom)) {
				// While drawing, only new columns are started. Once the columns run out, layout
				// halts instead of starting a page.
				if (false == parseState.layout.drawing) {
					if (parseState.format.section.column < parseState.format.section.columnCount) {
						newColumn(parseState);
					} else {
						newPage(parseState);
					}
				} else {
					if (parseState.format.section.column >= parseState.format.section.columnCount) {
						// Exhausted allotted columns.
						endOfParagraph = 1;
						parseState.halted = true;
						break;
					}
					newColumn(parseState);
				}
			}
			if (0 == endOfParagraph) {

				// Look for available capitalization.
				if (true == parseState.format.character.allCaps) {
					// This overwrites the source buffer, so later reads of this position see the
					// upper-case byte. Only the first character of the upper-cased result is kept.
					parseState.data[currentPos] = (byte) (new String(parseState.data, currentPos, 1).toUpperCase().charAt(0));
				}

				// A space ends a word: see if the next word still fits on the line.
				if (32 == parseState.data[currentPos]) {
					// Remember the space and the width before it, so a word that overflows later
					// can be moved down whole.
					beginWordPos = currentPos;
					beginWordDist = lineWidth;
					currentPos++;
					parseState.pos++;
					lineWidth = (int) (lineWidth + charInfo.x);
					// Measure the next word.
					int wordWidth = measureWord(parseState, currentPos);
					boolean fits;
					if (true == parseState.format.paragraph.inTable) {
						int right = parseState.layout.pen.x + lineWidth + wordWidth;
						fits = parseState.layout.margins.right > right + parseState.layout.margins.left;
					} else if (1 == parseState.layout.wrapMode) {
						int right = parseState.layout.pen.x + lineWidth + parseState.layout.indent + wordWidth;
						fits = parseState.layout.textArea.x > right;
					} else {
						int right = parseState.layout.textArea.x + parseState.layout.pen.x + lineWidth + wordWidth;
						fits = parseState.layout.margins.right > right + parseState.layout.margins.left;
					}
					if (false == fits) {
						// Push the word onto the next line.
						drawChars(parseState, parseState.data, currentStart, currentPos - currentStart - 1, true);
						placeWord(parseState);

						// Start a new line.
						flushLine(parseState);
						newLine(parseState, metrics, false);
						parseState.layout.lineOpen = false;
						layoutLineBounds(parseState);
						measureLineHeight(parseState);
						resizeBuffers(parseState, parseState.layout.bufferSize.x, parseState.layout.bufferSize.y);
						if (2 == parseState.layout.renderMode) clearGraphics(parseState.layout.overlay, 99999L, 99999L);

						// Skip characters that the font cannot show.
						while ((currentPos < parseState.data.length)
								&& (false == metrics.getFont().canDisplay((char) parseState.data[currentPos]))) {
							currentPos++;
							parseState.pos++;
						}

						// Continue drawing the data.
						currentStart = currentPos;
						beginWordPos = currentPos;
						beginWordDist = 0;
						lineWidth = (int) charInfo.x;
					}
					continue;
				}
				if (false == metrics.getFont().canDisplay((char) parseState.data[currentPos])) {
					currentPos++;
					parseState.pos++;
					continue;
				}
				lineWidth = (int) (lineWidth + charInfo.x);
				boolean fits;
				if (true == parseState.format.paragraph.inTable) {
					int right = parseState.layout.pen.x + lineWidth;
					fits = parseState.layout.margins.right > right + parseState.layout.margins.left;
				} else if (1 == parseState.layout.wrapMode) {
					int right = parseState.layout.pen.x + lineWidth + parseState.layout.indent;
					fits = parseState.layout.textArea.x > right;
				} else {
					int right = parseState.layout.textArea.x + parseState.layout.pen.x + lineWidth;
					fits = parseState.layout.margins.right > right + parseState.layout.margins.left;
				}
				if (false == fits) {
					// The line has no earlier break point. At pen.x 0 the word alone is wider than
					// the line, so it is split at the current character. Otherwise earlier text
					// already fills this line, and the word starts a fresh line without drawing
					// anything yet.
					if (currentStart == beginWordPos) {
						// Break off the word into smaller segments.
						if (0 == parseState.layout.pen.x) {

							if (currentPos != currentStart) {
								drawChars(parseState, parseState.data, currentStart, currentPos - currentStart, true);
							}
							placeWord(parseState);

							// Start a new line.
							flushLine(parseState);
							newLine(parseState, metrics, false);
							parseState.layout.lineOpen = false;
							layoutLineBounds(parseState);
							measureLineHeight(parseState);
							resizeBuffers(parseState, parseState.layout.bufferSize.x, parseState.layout.bufferSize.y);
							if (2 == parseState.layout.renderMode) clearGraphics(parseState.layout.overlay, 99999L, 99999L);

							// Skip characters that the font cannot show.
							while ((currentPos < parseState.data.length)
									&& (false == metrics.getFont().canDisplay((char) parseState.data[currentPos]))) {
								currentPos++;
								parseState.pos++;
							}

							// Continue drawing the data.
							currentStart = currentPos;
							beginWordPos = currentPos;
							beginWordDist = 0;
							lineWidth = (int) charInfo.x;
						} else {
							placeWord(parseState);

							// Start a new line.
							flushLine(parseState);
							newLine(parseState, metrics, false);
							parseState.layout.lineOpen = false;
							layoutLineBounds(parseState);
							measureLineHeight(parseState);
							resizeBuffers(parseState, parseState.layout.bufferSize.x, parseState.layout.bufferSize.y);
							if (2 == parseState.layout.renderMode) clearGraphics(parseState.layout.overlay, 99999L, 99999L);
						}
					} else {
						// Output the characters before the current word.
						drawChars(parseState, parseState.data, currentStart, beginWordPos - currentStart, true);
						placeWord(parseState);

						// Start a new line.
						flushLine(parseState);
						newLine(parseState, metrics, false);
						parseState.layout.lineOpen = false;
						layoutLineBounds(parseState);
						measureLineHeight(parseState);
						resizeBuffers(parseState, parseState.layout.bufferSize.x, parseState.layout.bufferSize.y);
						if (2 == parseState.layout.renderMode) clearGraphics(parseState.layout.overlay, 99999L, 99999L);

						// A space that just wrapped is skipped.
						if (32 == parseState.data[beginWordPos]) {
							beginWordPos++;
						}

						while ((beginWordPos < currentPos)
								&& (false == metrics.getFont().canDisplay((char) parseState.data[beginWordPos]))) {
							beginWordPos++;
						}

						// Continue drawing the data from the start of the word.
						currentStart = beginWordPos;
						// Keep only the width of the word carried to the new line. For example,
						// with lineWidth 310 and beginWordDist 280, 30 remains.
						lineWidth -= beginWordDist;
						beginWordDist = 0;
					}
				}
				currentPos++;
				parseState.pos++;
			}
		}

		// Draw characters still waiting in the queue.
		if (currentPos != currentStart) {
			if (metrics.getAscent() + metrics.getDescent() > parseState.layout.bufferSize.y) {
				measureLineHeight(parseState);
				resizeBuffers(parseState, parseState.layout.bufferSize.x, parseState.layout.bufferSize.y);
			}
			drawChars(parseState, parseState.data, currentStart, currentPos - currentStart, true);
			// Consume the byte that stopped the loop, so the caller does not see it again.
			if (1 == endOfParagraph) parseState.pos++;
		}
		
		// Save table location information.
		if (true == parseState.format.paragraph.inTable) {
			if (true == isCellIndexInRange(parseState)) {
				// The next paragraph in the same cell starts below this one.
				parseState.layout.cellBottoms[parseState.format.cell.index] = parseState.layout.cursor.y;
			}
			parseState.layout.cellStarted = true;
		}
		
		return 0;
	}

	/**
	 * Tells whether the current cell index fits the cell position tables.
	 * @param parseState The ParseState information.
	 * @return True if the index can be used with the cell tables.
	 */
	private static boolean isCellIndexInRange(ParseState parseState) {
		int cellIndex = parseState.format.cell.index;
		// A negative index, or one past either table, would throw. Such indexes skip the cell
		// bookkeeping.
		return (0 <= cellIndex)
				&& (cellIndex < parseState.layout.cellTops.length)
				&& (cellIndex < parseState.layout.cellBottoms.length);
	}

	/**
	 * Measures the width of the word that starts at the given position.
	 * @param parseState The ParseState information.
	 * @param i The position to use as a start.
	 * @return The width of the word.
	 */
	private static int measureWord(ParseState parseState, int i) {
		int distance = 0;
		DoublePoint charInfo;
		short codepage;
		byte[] myCode;

		while (i < parseState.data.length) {
			// This skips four characters: the brace, backslash, letter and the one after it. The
			// escaped character is not counted toward the width.
			if ((123 == parseState.data[i])
					&& (i + 2 < parseState.data.length)
					&& (92 == parseState.data[i + 1])
					&& ((98 == parseState.data[i + 2]) || (105 == parseState.data[i + 2]))) {
				// Skip a bold or italic group opener.
				i += 2 + 2;
			} else if ((92 == parseState.data[i])
					&& (i + 3 < parseState.data.length)
					&& (39 == parseState.data[i + 1])) {
				// Hex-escaped character.
				charInfo = new DoublePoint(0.0, 0.0);
				myCode = new byte[2];
				myCode[0] = parseState.data[i + 2];
				myCode[1] = parseState.data[i + 2 + 1];
				codepage = (short) hexPairToChar(myCode);
				codepage = mapCp1252Code(codepage);
				charInfo.x = parseState.layout.graphics.getFontMetrics().charWidth((char) codepage);
				distance += charInfo.x;
				i += 2 + 2;
			} else if ((123 == parseState.data[i]) || (125 == parseState.data[i])) {
				// End of word reached.
				break;
			} else if (32 == parseState.data[i]) {
				// End of word reached.
				break;
			} else if ((92 == parseState.data[i])
					&& ((i + 1 >= parseState.data.length) || (39 != parseState.data[i + 1]))) {
				// End of word reached.
				break;
			} else {
				charInfo = new DoublePoint(0.0, 0.0);
				charInfo.x = parseState.layout.graphics.getFontMetrics().charWidth(parseState.data[i]);
				distance += charInfo.x;
				i++;
			}
		}

		// Return the sum of all the letters.
		return distance;
	}

	/**
	 * Creates a highlight rectangle in the target document.
	 * @param parseState The ParseState information.
	 * @param a The first corner.
	 * @param b The second corner.
	 */
	private static void addHighlightRect(ParseState parseState, Point a, Point b) {

		// Leave if something prevents the highlight.
		if (false == parseState.layout.inTableRow) return;
		if (null == parseState.layout.highlights) return;
		
		// Add the rectangle.
		LineBox node = createNode();
		node.origin = (Point) a.clone();
		// Pad by 1 pixel up and left, clamped at 0, and by 3 in size. For example, a=(10,20) and
		// b=(50,30) give origin (9,19) and size 43x13.
		node.origin.x = Math.max(0, node.origin.x - 1);
		node.origin.y = Math.max(0, node.origin.y - 1);
		node.size.x = Math.abs(a.x - b.x) + 3;
		node.size.y = Math.abs(a.y - b.y) + 3;
		// New rectangles are added at the head. The tail is set only when the list was empty, so
		// it stays the first rectangle added.
		node.next = parseState.layout.highlights[0].head;
		parseState.layout.highlights[0].head = node;
		if (0 == parseState.layout.highlights[0].count) parseState.layout.highlights[0].tail = node;
		parseState.layout.highlights[0].count++;
	}
	
	/**
	 * Creates a point.
	 * @param x The x value for the point.
	 * @param y The y value for the point.
	 * @return A point with the specified value.
	 */
	private static Point newPoint(int x, int y) {
		Point value = new Point();
		value.x = x;
		value.y = y;
		return value;
	}

	/**
	 * Draws a line using rule line information.
	 * @param target The graphics device to draw the rule line onto.
	 * @param border The border information to use for the line.
	 * @param a The starting point.
	 * @param b The ending point.
	 */
	private static void drawRuleLine(Graphics2D target, RuleStyle border, Point a, Point b) {

		// Capture old colors.
		Color oldColor = target.getColor();
		target.setColor(border.color);

		// Feed the parameters to a drawing technique.
		if ((a.x == b.x) && (a.y == b.y)) {
			// Draw nothing.
		} else if (a.x == b.x) {
			// A vertical line is a filled rectangle border.width wide, centred on x. With width 3
			// and x 10 it starts at 9.
			target.fillRect(Math.max(0, a.x - (border.width / 2)), Math.min(a.y, b.y), border.width, Math.abs(b.y - a.y));
		} else if (a.y == b.y) {
			target.fillRect(Math.min(a.x, b.x), Math.max(0, a.y - (border.width / 2)), Math.abs(b.x - a.x), border.width);
		} else {
			// Diagonal lines are 1 pixel wide whatever the border width.
			target.drawLine(a.x, a.y, b.x, b.y);
		}
		
		// Restore old colors.
		target.setColor(oldColor);
	}
}
