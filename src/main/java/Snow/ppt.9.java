package Snow;
import java.awt.FontMetrics;

final class ppt extends FormatFilter {

	/**
	 * Draws one laid-out line glyph by glyph, with an optional bullet in front, and always returns
	 * 0. A record with length 0 draws nothing.
	 */
	private static int drawRun(int RunXPos, int RunYPos, LineFragment pLine, DrawContext pDrawContext) {
		pDrawContext.graphics.getFontMetrics();
		int yTextPos = 0, xTextPos = 0, incrementxpos = 0;
		int ntotalwidth = 0, nSpace = 0;
		char[] ch = new char[8];
		int BaseLineHeight = pLine.baseline;
		int rendermode = pLine.textRecord.encoding;
		String str = pLine.textRecord.text;
		if (pLine.textRecord.length == 0)
			return 0;
		int currentChar = 0;
		int originalxpos = RunXPos;
		pDrawContext.graphics.setPaintMode();
		int CharXPos;
		if (pLine.textRecord.paragraphCount > 0 && pLine.textRecord.paragraphs != null) {
			// the paragraph has a bullet with its own font: draw it in front of the text
			if (0 != (pLine.textRecord.paragraphs[0].bulletFlags & 1) && (pLine.textRecord.paragraphs[0].bulletFlags > 0)) {
				char bulletChar = (char) pLine.textRecord.paragraphs[0].bulletChar;
				ch[0] = (char) (bulletChar & 0xff);
				ch[1] = (char) ((bulletChar >> 8) & 0xff);
				ch[2] = 0;
				ch[3] = 0;
				int i = pLine.textRecord.runs[0].fontIndex;
				if ((i < 0) || (i >= pDrawContext.fontCount)) {
					i = 0;
				}
				int size = pLine.textRecord.runs[0].size;
				int style = pLine.textRecord.runs[0].style;
				int ncolor = pLine.textRecord.runs[0].color;
				if ((pLine.textRecord.paragraphs[0].bulletSize) > 0)
					size = (size * pLine.textRecord.paragraphs[0].bulletSize) / 100;
				if ((pLine.textRecord.paragraphs[0].bulletFont) > 0) {
					// Bit 2 of bulletFlags selects the bullet's own font. An out-of-range index
					// falls back to font 0, as it does for runs.
					if (0 != (pLine.textRecord.paragraphs[0].bulletFlags & 2)) {
						i = pLine.textRecord.paragraphs[0].bulletFont;
						if ((i < 0) || (i >= pDrawContext.fontCount)) {
							i = 0;
						}
					}
				}
				if ((pLine.textRecord.paragraphs[0].bulletColor) != -1)
					ncolor = pLine.textRecord.paragraphs[0].bulletColor;
				setFontState(i, size, style, pDrawContext);
				// Only the low 24 bits are used as RGB; the top byte carries a color-map index,
				// which layoutCell resolves.
				pDrawContext.graphics.setColor(colorFromRgb(ncolor & 0x00FFFFFF));
				pDrawContext.font = createFont(pDrawContext.fontState);
				pDrawContext.graphics.setFont(pDrawContext.font);
				FontMetrics metrics = pDrawContext.graphics.getFontMetrics();
				BaseLineHeight = pLine.baseline - metrics.getHeight();

				if (0 == pLine.lineIndex) {
					// Only the paragraph's first line places the bullet at the bullet indent.
					xTextPos = RunXPos + pLine.bulletIndent;
				}
				// The height cancels out, so the glyph is drawn on the baseline: RunYPos +
				// pLine.baseline.
				yTextPos = RunYPos + BaseLineHeight + metrics.getHeight();
				ch[0] = (char) (bulletChar & 0xFF);
				// The bullet font and color are set even when the bullet is hidden.
				if (0 != pLine.showBullet) {
					char[] ary = new char[1];
					ary[0] = bulletChar;
					pDrawContext.graphics.drawChars(ary, 0, 1, xTextPos, yTextPos);
				}
				pDrawContext.font = null;
				CharXPos = originalxpos + pLine.textIndent;
			} else
				CharXPos = originalxpos + pLine.textIndent;
		} else
			CharXPos = originalxpos + pLine.textIndent;

		// Width is counted from the line origin with the indent included, so tab stops and tab
		// multiples are measured against that origin.
		ntotalwidth += CharXPos - originalxpos;
		for (int run = 0; run < pLine.textRecord.runCount && run < pLine.textRecord.runs.length; run++) {
			int i = pLine.textRecord.runs[run].fontIndex;
			int size = pLine.textRecord.runs[run].size;
			int style = pLine.textRecord.runs[run].style;
			int ncolor = pLine.textRecord.runs[run].color;
			int BScriptFlags = pLine.textRecord.runs[run].scriptFlags;
			if ((BScriptFlags != 0) && (BScriptFlags != -1))
				size = (int) (size * 0.628);
			if ((i < 0) || (i >= pDrawContext.fontCount)) {
				i = 0;
			}
			setFontState(i, size, style, pDrawContext);
			pDrawContext.graphics.setColor(colorFromRgb(ncolor & 0x00FFFFFF));
			pDrawContext.font = createFont(pDrawContext.fontState);
			pDrawContext.graphics.setFont(pDrawContext.font);
			// Clamps the run to the text that is left, so a run length past the end of the string
			// cannot index out of range. For example, text of 10 chars, currentChar 8 and run
			// length 5 give 2; the max with 0 keeps it from going negative.
			int fragmentLength = Math.max(0, Math.min(pLine.textRecord.runs[run].length, str.length() - currentChar));
			for (int j = 0; j < fragmentLength; j++) {
				if (rendermode == 0) {
					if (str.charAt(currentChar + j) == '\t') {
						if (pLine.textRecord.paragraphs[0].tabCount > 0) {
							int nPos = 0;
							for (int stop = 0; stop < pLine.textRecord.paragraphs[0].tabCount && stop < pLine.textRecord.paragraphs[0].tabStops.length; stop++) {
								// Uses the first explicit stop past the current width. If none
								// lies beyond it, nSpace keeps the value from the previous tab on
								// this line, which starts at 0.
								if (pLine.textRecord.paragraphs[0].tabStops[stop] > ntotalwidth) {
									nSpace = pLine.textRecord.paragraphs[0].tabStops[stop] - ntotalwidth;
									break;
								}
							}
						} else if (0 != pLine.tabWidth) {
							// Advances to the next multiple of tabWidth. For example, width 100
							// and tabWidth 48 give 3*48-100 = 44; at exactly 96 a full 48 is
							// added, so a tab always moves forward.
							nSpace = (ntotalwidth / pLine.tabWidth + 1) * pLine.tabWidth - ntotalwidth;
						}
						// A tab at the very first character does not move the pen when the line
						// has an indent, because the indent already gives the offset. The width
						// total still grows, so later tabs measure from the same origin.
						if (((currentChar + j) != 0) || (0 == pLine.textIndent && 0 == pLine.bulletIndent)) {
							CharXPos += nSpace;
						}
						ntotalwidth += nSpace;
						continue;
					}
				} else {
					if (str.charAt(currentChar + j) == '\t') {
						if (0 != pLine.tabWidth) {
							nSpace = (ntotalwidth / pLine.tabWidth + 1) * pLine.tabWidth - ntotalwidth;
						}

						// This branch tests the start of the run rather than the character index.
						if (((currentChar) != 0) || (0 == pLine.textIndent && 0 == pLine.bulletIndent)) {
							CharXPos += nSpace;
						}
						ntotalwidth += nSpace;
						continue;
					}
				}
				FontMetrics metrics = pDrawContext.graphics.getFontMetrics();
				BaseLineHeight = pLine.baseline - metrics.getHeight();
				xTextPos = CharXPos;
				yTextPos = RunYPos + BaseLineHeight + metrics.getHeight();
				char[] ary = new char[1];
				ary[0] = str.charAt(currentChar + j);
				if (ary[0] != '\t')
					pDrawContext.graphics.drawChars(ary, 0, 1, xTextPos, yTextPos);
				CharXPos += metrics.charWidth(ary[0]);
				ntotalwidth += metrics.charWidth(ary[0]);
			}
			// The font is cleared after each run, so the next run builds its own from its own
			// attributes.
			pDrawContext.font = null;
			currentChar += fragmentLength;
		}
		return 0;
	}

	/**
	 * Collects per-word text and position records into a copy of the output buffer when outputMode
	 * is nonzero, and stores a length in outputLength. Always returns 0.
	 */
	private static int collectText(int RunXPos, int RunYPos, LineFragment pLine, DrawContext pDrawContext) {
		pDrawContext.graphics.getFontMetrics();

		int length = 0, xTextPos = 0, yTextPos = 0;

		String strtext = new String();
		StringBuffer strxmltext = null;
		int textlengthpargraph = 0;
		int offset = 0;
		int nPos = 0, incrementxpos = 0;
		int originalRunXPos = RunXPos, originalRunYPos = RunYPos;
		int ntotalwidth = 0;
		int nSpace = 0;
		if (0 != pDrawContext.outputMode) {
			strxmltext = new StringBuffer(pDrawContext.output.toString());
			textlengthpargraph = strxmltext.length();
		}
		int BaseLineHeight = pLine.baseline;
		int rendermode = pLine.textRecord.encoding;
		String str = pLine.textRecord.text;
		if (pLine.textRecord.length == 0)
			return 0;
		int currentChar = 0;
		int originalxpos = RunXPos;
		pDrawContext.graphics.setPaintMode();
		int CharXPos;

		if (pLine.textRecord.paragraphCount > 0 && pLine.textRecord.paragraphs != null) {
			// Bullet paragraphs and continuation lines start at textIndent. Only the first line of
			// a paragraph without a bullet starts at bulletIndent.
			if (0 != (pLine.textRecord.paragraphs[0].bulletFlags & 1) && (pLine.textRecord.paragraphs[0].bulletFlags > 0))
				CharXPos = originalxpos + pLine.textIndent;
			else if (0 != pLine.lineIndex)
				CharXPos = originalxpos + pLine.textIndent;
			else
				CharXPos = originalxpos + pLine.bulletIndent;
		} else
			CharXPos = originalxpos + pLine.textIndent;
		ntotalwidth += CharXPos - originalxpos;
		for (int run = 0; run < pLine.textRecord.runCount && run < pLine.textRecord.runs.length; run++) {
			int i = pLine.textRecord.runs[run].fontIndex;
			if ((i < 0) || (i >= pDrawContext.fontCount)) {
				i = 0;
			}
			int size = pLine.textRecord.runs[run].size;
			int style = pLine.textRecord.runs[run].style;
			int BScriptFlags = pLine.textRecord.runs[run].scriptFlags;
			if ((BScriptFlags != 0) && (BScriptFlags != -1))
				size = (int) (size * 0.628);
			setFontState(i, size, style, pDrawContext);
			pDrawContext.font = createFont(pDrawContext.fontState);
			pDrawContext.graphics.setFont(pDrawContext.font);
			if (0 != pDrawContext.outputMode) {
				// The face name is a char array, which is trimmed before it is written.
				String strFont = new String(pDrawContext.fontState.faceName, 0, pDrawContext.fontState.faceName.length).trim();
				appendFontInfo(strxmltext, strFont, size, style & 1, pDrawContext.fontState.charSet, pDrawContext.fontState.pitchAndFamily);
				textlengthpargraph += offset;
			}
			int fragmentLength = Math.max(0, Math.min(pLine.textRecord.runs[run].length, str.length() - currentChar));
			// the current word: character count, width and height
			int wordLength = 0;
			int wordWidth = 0;
			int wordHeight = 0;
			for (int j = 0; j < fragmentLength; j++) {
				if (rendermode == 0) {
					if (str.charAt(currentChar + j) == '\t') {
						if (0 != pLine.tabWidth) {
							nSpace = (ntotalwidth / pLine.tabWidth + 1) * pLine.tabWidth - ntotalwidth;
						}
						if (((currentChar + j) != 0) || (0 == pLine.textIndent && 0 == pLine.bulletIndent))
							CharXPos += nSpace;
						ntotalwidth += nSpace;
						if (0 != pDrawContext.outputMode && wordLength > 0) {
							strtext = strtext.substring(0, wordLength);
							// Converts pixels to points at 72 per inch. For example, x = 192 at
							// resolution 96 gives 144 pt.
							appendPositionInfo(strxmltext, strtext, originalRunXPos * 72.0 / pDrawContext.resolution, originalRunYPos * 72.0 / pDrawContext.resolution, wordWidth * 72.0 / pDrawContext.resolution, wordHeight * 72.0 / pDrawContext.resolution);
							wordLength = 0;
							wordWidth = 0;
							wordHeight = 0;
							textlengthpargraph += offset;
						}
						continue;
					}
					// A space ends the current word and emits its record; the space itself is
					// never added to a word.
					if (str.charAt(currentChar + j) == ' ' && 0 != pDrawContext.outputMode && wordLength > 0) {
						strtext = strtext.substring(0, wordLength);
						appendPositionInfo(strxmltext, strtext, originalRunXPos * 72.0F / pDrawContext.resolution, originalRunYPos * 72.0F / pDrawContext.resolution, wordWidth * 72.0F / pDrawContext.resolution, wordHeight * 72.0F / pDrawContext.resolution);
						wordLength = 0;
						wordWidth = 0;
						wordHeight = 0;
						textlengthpargraph += offset;
					}
				} else {
					if (str.charAt(currentChar + j) == '\t') {
						if (0 != pLine.tabWidth) {
							nSpace = (ntotalwidth / pLine.tabWidth + 1) * pLine.tabWidth - ntotalwidth;
						}
						if (((currentChar) != 0) || (0 == pLine.textIndent && 0 == pLine.bulletIndent))
							CharXPos += nSpace;
						ntotalwidth += nSpace;
						if (0 != pDrawContext.outputMode && wordLength > 0) {
							strtext = strtext.substring(0, wordLength);
							appendPositionInfo(strxmltext, strtext, originalRunXPos * 72.0 / pDrawContext.resolution, originalRunYPos * 72.0 / pDrawContext.resolution, wordWidth * 72.0 / pDrawContext.resolution, wordHeight * 72.0 / pDrawContext.resolution);
							wordLength = 0;
							wordWidth = 0;
							wordHeight = 0;
							textlengthpargraph += offset;
						}
						continue;
					}
					if (str.charAt(currentChar + j) == ' ' && 0 != pDrawContext.outputMode && wordLength > 0) {
						strtext = strtext.substring(0, wordLength);
						appendPositionInfo(strxmltext, strtext, xTextPos * 72.0 / pDrawContext.resolution, yTextPos * 72.0 / pDrawContext.resolution, wordWidth * 72.0 / pDrawContext.resolution, wordHeight * 72.0 / pDrawContext.resolution);
						wordLength = 0;
						wordWidth = 0;
						wordHeight = 0;
						textlengthpargraph += offset;
					}
				}
				FontMetrics fm = pDrawContext.graphics.getFontMetrics();
				BaseLineHeight = pLine.baseline - fm.getHeight();
				xTextPos = CharXPos;
				// Unlike drawRun, this y is baseline minus font height, the top of the glyph box.
				yTextPos = RunYPos + BaseLineHeight;

				if (rendermode == 0) {
					if (str.charAt(currentChar + j) != ' ') {
						// The first character of a word fixes the position that the whole word is
						// reported at.
						if (0 == wordLength) {
							originalRunXPos = xTextPos;
							originalRunYPos = yTextPos;
						}
						strtext = strtext.substring(0, wordLength).concat(str.substring(currentChar + j, currentChar + j + 1));
						wordLength++;
						strtext = strtext.substring(0, wordLength);
						wordWidth += fm.charWidth(str.charAt(currentChar + j));
						if (wordHeight < fm.getHeight())
							wordHeight = fm.getHeight();
					}

					// The word is flushed at the end of every run, so a word spanning two runs
					// becomes two records, each after its own font record.
					if (j == (fragmentLength - 1) && 0 != pDrawContext.outputMode && wordLength > 0) {
						strtext = strtext.substring(0, wordLength);
						appendPositionInfo(strxmltext, strtext, originalRunXPos * 72.0 / pDrawContext.resolution, originalRunYPos * 72.0 / pDrawContext.resolution, wordWidth * 72.0 / pDrawContext.resolution, wordHeight * 72.0 / pDrawContext.resolution);
						wordLength = 0;
						wordWidth = 0;
						wordHeight = 0;
						textlengthpargraph += offset;
					}
				} else {
					if (str.charAt(currentChar + j) != ' ') {
						if (0 == wordLength) {
							originalRunXPos = xTextPos;
							originalRunYPos = yTextPos;
						}
						// Only chars 1 to 255 enter the word text, but every char still adds its
						// width.
						if ((str.charAt(currentChar + j) > 0) && (str.charAt(currentChar + j) < 256)) {
							strtext = strtext.substring(0, wordLength).concat(str.substring(currentChar + j, currentChar + j + 1));
							wordLength++;
						}
						strtext = strtext.substring(0, wordLength);
						wordWidth += fm.charWidth(str.charAt(currentChar + j));
						if (wordHeight < fm.getHeight())
							wordHeight = fm.getHeight();
					}
					if (j == (fragmentLength - 1) && 0 != pDrawContext.outputMode && wordLength > 0) {
						strtext = strtext.substring(0, wordLength);
						appendPositionInfo(strxmltext, strtext, xTextPos * 72.0 / pDrawContext.resolution, yTextPos * 72.0 / pDrawContext.resolution, wordWidth * 72.0 / pDrawContext.resolution, wordHeight * 72.0 / pDrawContext.resolution);
						wordLength = 0;
						wordWidth = 0;
						wordHeight = 0;
						textlengthpargraph += offset;
					}
				}
				CharXPos += fm.charWidth(str.charAt(currentChar + j));
				ntotalwidth += fm.charWidth(str.charAt(currentChar + j));
			}
			pDrawContext.font = null;
			currentChar += fragmentLength;
		}
		if (0 != pDrawContext.outputMode) {
			pDrawContext.outputLength = textlengthpargraph;
		}
		return 0;
	}

	/**
	 * Lays out the shape's text into lines, anchors the block vertically, aligns each line, maps
	 * colors, then draws or collects each line. Returns clearTextRuns' result, or 0 when there is
	 * no text.
	 */
	private static int layoutCell(ImageRect cellRect, ShapeRecord pShape, int[] pTabColorMap, DecodeContext2 pContext) {
		Object rTextRect = null;
		int[] nLineCount = new int[1];
		// A cell holds at most 256 lines; every loop over them is also bounded by the array
		// length.
		LineFragment[] pTLines = new LineFragment[256];
		for (int i = 0; i < pTLines.length; i++)
			pTLines[i] = new LineFragment();

		int[] ptr = new int[1];
		int nVerticalAlignment = 0;
		int currentdepth = 0;
		int textheight = 0;
		int fontheight = 0;
		int viewport = 0;
		int page = 0;
		int nstringlength = pShape.textRecord.length;
		int lineHeight = 0;
		int TotalHeight = 0;
		if ((null != pShape.textRecord.text) && (nstringlength > 0)) {
			// A record with no runs takes master defaults; textType 4 uses the first master's text
			// style. Run attributes are then set to -1 before resolveDefaults runs.
			if ((0 == pShape.textRecord.runCount) && (null == pShape.textRecord.runs)) {
				if (pShape.textRecord.textType != 4) {
					applyDefaults(pShape.textRecord, pContext.master);
				} else {
					applyDefaults(pShape.textRecord, pContext.masters[0].textStyle);
				}

				// Placeholder type 16 forces alignment 1, which is centered.
				if (pShape.placeholder.type == 16)
					pShape.textRecord.paragraphs[0].alignment = 1;
				pShape.textRecord.runs[0].style = -1;
				pShape.textRecord.runs[0].size = -1;
				pShape.textRecord.runs[0].color = -1;
				pShape.textRecord.runs[0].fontIndex = -1;

			}
			if (pShape.textRecord.textType != 4) {
				resolveDefaults(pShape.textRecord, pContext.master);
			} else {
				resolveDefaults(pShape.textRecord, pContext.masters[0].textStyle);
			}
			// measurements are stored in 576ths of an inch
			int nscale = 0;
			nscale = pContext.drawContext.resolution;
			if (pShape.textRecord.tabSize != -1)
				pShape.textRecord.tabSize = (pShape.textRecord.tabSize * nscale) / 576;
			for (int i = 0; i < 5; i++) {
				if (pShape.textRecord.leftMargins[i] != -1) {
					pShape.textRecord.leftMargins[i] = (pShape.textRecord.leftMargins[i] * nscale) / 576;
				}
				if (pShape.textRecord.indents[i] != -1) {
					pShape.textRecord.indents[i] = (pShape.textRecord.indents[i] * nscale) / 576;
				}
			}
			for (int i = 0; i < pShape.textRecord.paragraphCount && i < pShape.textRecord.paragraphs.length; i++) {
				for (int j = 0; j < pShape.textRecord.paragraphs[i].tabCount && j < pShape.textRecord.paragraphs[i].tabStops.length; j++) {
					pShape.textRecord.paragraphs[i].tabStops[j] = (pShape.textRecord.paragraphs[i].tabStops[j] * nscale) / 576;
				}
			}
			layoutText(cellRect, nLineCount, pTLines, pShape.textRecord, pContext.drawContext, pShape.textMargins);
			// The total height must use the same before, spacing and after percentages as the
			// drawing loop below, or the middle and bottom anchors drift. For example, height 20
			// with lineSpacing 150 gives 30.
			for (int j = 0; j < nLineCount[0] && j < pTLines.length; j++) {
				if (pTLines[j].spaceBefore > 0) {
					lineHeight = pTLines[j].height * (pTLines[j].spaceBefore) / 100;
					TotalHeight += lineHeight;
				}

				if (pTLines[j].lineSpacing > 0) {
					lineHeight = pTLines[j].height * (pTLines[j].lineSpacing) / 100;
					TotalHeight += lineHeight;
				} else {
					lineHeight = pTLines[j].height;
					TotalHeight += lineHeight;
				}

				if (pTLines[j].spaceAfter > 0) {
					lineHeight = pTLines[j].height * (pTLines[j].spaceAfter) / 100;
					TotalHeight += lineHeight;
				}

			}
			int iShapeIndex = -1;
			ptr[0] = iShapeIndex;

			// The anchor index comes from the shape, else from a matching master shape; a negative
			// result falls back to 0, which is top.
			readCount(pShape, ptr);
			if (ptr[0] < 0)
				findMatching(pContext.master.shapes.items, pContext.master.shapes.count, pShape, ptr);
			iShapeIndex = ptr[0];
			int left = 0, right = 0;
			int top = 0, bottom = 0;
			left = pShape.bounds.left;
			top = pShape.bounds.top;
			right = pShape.bounds.right;
			bottom = pShape.bounds.bottom;
			if (iShapeIndex < 0)
				iShapeIndex = 0;
			// vertical anchoring of the text block
			switch (iShapeIndex) {
			case 0: // top
				page = top;
				viewport = page;
				break;

			case 3: // top, centered
				page = top;
				viewport = page;
				break;

			case 1: // middle
				// For example, top 100, bottom 300 and total 80 give (400-80)/2 = 160.
				page = top + bottom;
				page -= TotalHeight;
				page /= 2;
				viewport = page;
				break;

			case 4: // middle, centered
				page = top + bottom;
				page -= TotalHeight;
				page /= 2;
				viewport = page;
				break;

			case 2: // bottom
				page = bottom;
				page -= TotalHeight;
				viewport = page;
				break;

			case 5: // bottom, centered
				page = bottom;
				page -= TotalHeight;
				viewport = page;
				break;

			default:
				page = top + bottom;
				page -= TotalHeight;
				page /= 2;
				viewport = page;
				break;

			}
			for (int i = 0; i < nLineCount[0] && i < pTLines.length; i++) {
				int x = 0;
				switch (pTLines[i].textRecord.paragraphs[0].alignment) {
				case 0: // left
					page = left;
					x = page;
					break;

				case 1: // center
					// Centers the line between left and right using its laid-out width.
					page = right + left;
					page -= pTLines[i].width;
					page /= 2;
					x = page;
					break;

				case 2: // right
					page = right;
					page -= pTLines[i].width;
					x = page;
					break;

				default:
					page = left;
					x = page;
					break;

				}
				int colorindex = 0;

				// the top byte of a color is an index into the color map
				colorindex = (pTLines[i].textRecord.paragraphs[0].bulletColor >> 24) & 0xff;

				// The index is masked to 0 to 255, so only the upper bound matters. Without bit 4,
				// the bullet takes the first run's color.
				if (0 != (pTLines[i].textRecord.paragraphs[0].bulletFlags & 4)) {
					if ((colorindex >= 0) && (colorindex < 8))
						pTLines[i].textRecord.paragraphs[0].bulletColor = pTabColorMap[colorindex];

				} else {
					pTLines[i].textRecord.paragraphs[0].bulletColor = pTLines[i].textRecord.runs[0].color;
				}
				for (int j = 0; j < pTLines[i].textRecord.runCount && j < pTLines[i].textRecord.runs.length; j++) {
					colorindex = (pTLines[i].textRecord.runs[j].color >> 24) & 0xff;
					// Any run color whose top byte is 0 to 7 is replaced by that color-map entry.
					if ((colorindex >= 0) && (colorindex < 8))
						pTLines[i].textRecord.runs[j].color = pTabColorMap[colorindex];
				}
				// Space before is added ahead of drawing; line spacing and space after are added
				// once the line is drawn.
				if (pTLines[i].spaceBefore > 0) {
					lineHeight = pTLines[i].height * (pTLines[i].spaceBefore) / 100;
					viewport += lineHeight;
				}
				int xPos = (int) x;
				int yPos = (int) viewport;
				// outputMode 1 collects text positions instead of drawing.
				if (pContext.drawContext.outputMode != 1) {
					drawRun(xPos, yPos, pTLines[i], pContext.drawContext);
				} else {
					collectText(xPos, yPos, pTLines[i], pContext.drawContext);
				}
				if (pTLines[i].lineSpacing > 0) {
					lineHeight = pTLines[i].height * (pTLines[i].lineSpacing) / 100;
					viewport += lineHeight;
				} else {
					lineHeight = pTLines[i].height;
					viewport += lineHeight;
				}

				if (pTLines[i].spaceAfter > 0) {
					lineHeight = pTLines[i].height * (pTLines[i].spaceAfter) / 100;
					viewport += lineHeight;
				}
			}
			nVerticalAlignment = clearTextRuns(nLineCount[0], pTLines);
		}
		return nVerticalAlignment;
	}

	/**
	 * For field placeholders, swaps in the field text, lays it out, then restores the text and the
	 * first run and paragraph lengths. length and encoding keep the swapped-in values. Always
	 * returns 0.
	 */
	private static int applyContent(ShapeRecord pSp, int[] pTabColorMap, DecodeContext2 pContext) {
		Object pBounds = null;
		String pstr = null;
		switch (pSp.textRecord.fieldType) {
		case 1: // date
			// Bit 1 enables the date field. Bit 2 uses the master date format; bit 4 uses custom
			// text, taken from the slide before the master, otherwise a date from the record's own
			// format.
			if (0 != (pContext.masters[0].headersFooters[0].settings.flags & 0x1)) {
				if (0 != (pContext.masters[0].headersFooters[0].settings.flags & 0x00000002)) {
					pstr = formatDate(pContext.masters[0].headersFooters[0].settings.dateFormat);
					pSp.textRecord.length = pstr.length();
					pSp.textRecord.encoding = 0;
					String BscreationId = pSp.textRecord.text;
					pSp.textRecord.text = pstr;

					int SecondShapeoccurence = pSp.textRecord.runs[0].length;
					int Secondshapestarget = pSp.textRecord.paragraphs[0].length;

					// The first run and paragraph are stretched to cover the whole swapped-in
					// text.
					pSp.textRecord.runs[0].length = pSp.textRecord.length;
					pSp.textRecord.paragraphs[0].length = pSp.textRecord.length;
					layoutCell(pSp.bounds, pSp, pTabColorMap, pContext);
					pSp.textRecord.text = BscreationId;
					pSp.textRecord.runs[0].length = SecondShapeoccurence;
					pSp.textRecord.paragraphs[0].length = Secondshapestarget;
					break;
				}
				if (0 != (pContext.masters[0].headersFooters[0].settings.flags & 0x00000004)) {
					if (null != pContext.slide.headerFooter.customTexts[0].text) {
						String BscreationId = pSp.textRecord.text;

						int SecondShapeoccurence = pSp.textRecord.runs[0].length;
						int Secondshapestarget = pSp.textRecord.paragraphs[0].length;

						pSp.textRecord.length = pContext.slide.headerFooter.customTexts[0].length;
						pSp.textRecord.text = pContext.slide.headerFooter.customTexts[0].text;
						pSp.textRecord.encoding = pContext.slide.headerFooter.customTexts[0].encoding;

						pSp.textRecord.runs[0].length = pSp.textRecord.length;
						pSp.textRecord.paragraphs[0].length = pSp.textRecord.length;
						layoutCell(pSp.bounds, pSp, pTabColorMap, pContext);
						pSp.textRecord.text = BscreationId;
						pSp.textRecord.runs[0].length = SecondShapeoccurence;
						pSp.textRecord.paragraphs[0].length = Secondshapestarget;
						break;
					}
					if (null != pContext.masters[0].headersFooters[0].customTexts[0].text) {
						String BscreationId = pSp.textRecord.text;

						int SecondShapeoccurence = pSp.textRecord.runs[0].length;
						int Secondshapestarget = pSp.textRecord.paragraphs[0].length;

						pSp.textRecord.length = pContext.masters[0].headersFooters[0].customTexts[0].length;
						pSp.textRecord.text = pContext.masters[0].headersFooters[0].customTexts[0].text;
						pSp.textRecord.encoding = pContext.masters[0].headersFooters[0].customTexts[0].encoding;

						pSp.textRecord.runs[0].length = pSp.textRecord.length;
						pSp.textRecord.paragraphs[0].length = pSp.textRecord.length;
						layoutCell(pSp.bounds, pSp, pTabColorMap, pContext);
						pSp.textRecord.text = BscreationId;
						pSp.textRecord.runs[0].length = SecondShapeoccurence;
						pSp.textRecord.paragraphs[0].length = Secondshapestarget;
						break;
					}
					if (0 != pContext.slide.headerFooter.settings.flags) {
						pSp.textRecord.dateFormat = pContext.slide.headerFooter.settings.dateFormat;
						pSp.textRecord.fieldType = pContext.slide.headerFooter.settings.flags;
					}
					// Only the low 4 bits select the format.
					pstr = formatDate(pSp.textRecord.dateFormat & 0x0000000f);
					pSp.textRecord.length = pstr.length();
					pSp.textRecord.encoding = 0;
					String BscreationId = pSp.textRecord.text;
					pSp.textRecord.text = pstr;

					int SecondShapeoccurence = pSp.textRecord.runs[0].length;
					int Secondshapestarget = pSp.textRecord.paragraphs[0].length;

					pSp.textRecord.runs[0].length = pSp.textRecord.length;
					pSp.textRecord.paragraphs[0].length = pSp.textRecord.length;
					layoutCell(pSp.bounds, pSp, pTabColorMap, pContext);
					pSp.textRecord.text = BscreationId;

					pSp.textRecord.runs[0].length = SecondShapeoccurence;
					pSp.textRecord.paragraphs[0].length = Secondshapestarget;
				}
			}
			break;

		case 2: // text laid out without a leading '*'

			if (0 != (pContext.masters[0].headersFooters[0].settings.flags & 0x00000020)) {
				pstr = new String(pSp.textRecord.text);

				int SecondShapeoccurence = pSp.textRecord.runs[0].length;
				int Secondshapestarget = pSp.textRecord.paragraphs[0].length;
				int sourcetarget = pSp.textRecord.length;

				// A leading '*' is dropped; both encodings shorten the run, the paragraph and the
				// length by one.
				if (pSp.textRecord.text.length() > 0 && pSp.textRecord.text.charAt(0) == '*') {
					if (pSp.textRecord.encoding == 1) {
						pSp.textRecord.runs[0].length = pSp.textRecord.runs[0].length - 1;
						pSp.textRecord.paragraphs[0].length = pSp.textRecord.paragraphs[0].length - 1;
						pSp.textRecord.text = pSp.textRecord.text.substring(1);
						pSp.textRecord.length = pSp.textRecord.length - 1;
					} else {
						pSp.textRecord.runs[0].length = pSp.textRecord.runs[0].length - 1;
						pSp.textRecord.paragraphs[0].length = pSp.textRecord.paragraphs[0].length - 1;
						pSp.textRecord.text = pSp.textRecord.text.substring(1);
						pSp.textRecord.length = pSp.textRecord.length - 1;
					}
				}

				layoutCell(pSp.bounds, pSp, pTabColorMap, pContext);
				pSp.textRecord.text = pstr;
				pSp.textRecord.runs[0].length = SecondShapeoccurence;
				pSp.textRecord.paragraphs[0].length = Secondshapestarget;

				pSp.textRecord.length = sourcetarget;
			}
			break;

		case 3: // slide number

			// Shown when flag bit 8 is set or the placeholder type is 0. The number is zero-based,
			// so slide 0 prints "1".
			if ((0 != (pContext.masters[0].headersFooters[0].settings.flags & 0x8)) || (pSp.placeholder.type == 0)) {
				pstr = Integer.toString(pContext.slide.number + 1);
				pSp.textRecord.length = pstr.length();
				pSp.textRecord.encoding = 0;
				String BscreationId = pSp.textRecord.text;

				int SecondShapeoccurence = pSp.textRecord.runs[0].length;
				int Secondshapestarget = pSp.textRecord.paragraphs[0].length;

				pSp.textRecord.text = pstr;
				pSp.textRecord.runs[0].length = pSp.textRecord.length;
				pSp.textRecord.paragraphs[0].length = pSp.textRecord.length;
				layoutCell(pSp.bounds, pSp, pTabColorMap, pContext);
				pSp.textRecord.text = BscreationId;
				pSp.textRecord.runs[0].length = SecondShapeoccurence;
				pSp.textRecord.paragraphs[0].length = Secondshapestarget;
				break;
			}
			break;

		default:
			// Any other field type lays out the stored text unchanged.
			layoutCell(pSp.bounds, pSp, pTabColorMap, pContext);
			break;
		}
		return 0;
	}

}
