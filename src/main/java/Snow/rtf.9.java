package Snow;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.font.LineMetrics;
import java.util.HashMap;

final class rtf extends FormatFilter {

	public static long counter = 0;

	public static HashMap cache = new HashMap();

	// Applies one RTF control word to the parse state. Lengths given in twips are
	// scaled by the layout resolution (1440 twips per inch). Returns 0, or -33 for an
	// unknown control word.
	private static int handleControlWord(ParseState state, char[] word, int[] param, boolean[] hasParam) {
		if (0 == compareWord(word, "f")) {
			if (true == hasParam[0] && 0 <= param[0]) {
				state.format.character.fontIndex = param[0];
			}
		} else if (0 == compareWord(word, "fs")) {
			if (true == hasParam[0] && 0 <= param[0]) {
				state.format.character.fontSize = param[0];
			} else {
				state.format.character.fontSize = 24;
			}
		} else if (0 == compareWord(word, "clbrdrb")) {
			state.format.table.borderSide = 2;
		} else if (0 == compareWord(word, "brdrtbl")) {
			state.format.table.cells[state.format.table.cellDefIndex].borders[state.format.table.borderSide].style = 0;
		} else if (0 == compareWord(word, "brdrnone")) {
			state.format.table.cells[state.format.table.cellDefIndex].borders[state.format.table.borderSide].style = 0;
		} else if (0 == compareWord(word, "brdrnil")) {
			state.format.table.cells[state.format.table.cellDefIndex].borders[state.format.table.borderSide].style = 0;
		} else if (0 == compareWord(word, "brdrcf")) {
			if (true == hasParam[0] && 0 <= param[0]) {
				int index = param[0];
				if (state.colors.count >= index && 0 < index) {
					state.format.table.cells[state.format.table.cellDefIndex].borders[state.format.table.borderSide].color = state.colors.entries[index - 1];
				}
			}
		} else if (0 == compareWord(word, "lang")) {
			if (true == hasParam[0] && 0 <= param[0]) {
				state.format.character.language = param[0];
			}
		} else if (0 == compareWord(word, "brdrw")) {
			if (true == hasParam[0] && 75 >= param[0]) {
				state.format.table.cells[state.format.table.cellDefIndex].borders[state.format.table.borderSide].width = (char) (int) ((float) param[0] * state.layout.resolution / 1440.0);
			}
		} else if (0 != compareWord(word, "li") && 0 != compareWord(word, "lin")) {
			if (0 == compareWord(word, "ql")) {
				state.format.paragraph.alignment = 0;
			} else if (0 == compareWord(word, "b")) {
				state.format.character.bold = true;
				if (true == hasParam[0] && 0 == param[0]) {
					state.format.character.bold = false;
				}
			} else if (0 == compareWord(word, "plain")) {
				resetCharFormat(state);
			} else {
				if (0 == compareWord(word, "af")) {
					return 0;
				}
				if (0 == compareWord(word, "insrsid")) {
					return 0;
				}
				if (0 == compareWord(word, "ltrch")) {
					return 0;
				}
				if (0 == compareWord(word, "fcs")) {
					return 0;
				}
				if (0 == compareWord(word, "hich")) {
					return 0;
				}
				if (0 == compareWord(word, "loch")) {
					return 0;
				}
				if (0 == compareWord(word, "dbch")) {
					return 0;
				}
				if (0 == compareWord(word, "faauto")) {
					return 0;
				}
				if (0 == compareWord(word, "langfe")) {
					return 0;
				}
				if (0 == compareWord(word, "*")) {
					// Ignorable destination: only a few known ones are interpreted, the rest is skipped
					char[] nextWord = new char[256];
					int[] nextParam = new int[1];
					boolean[] nextHasParam = new boolean[1];
					int groupEnd = findGroupEnd(state);
					skipTo(state, "\\");
					if (groupEnd < state.pos) {
						state.pos = groupEnd;
						return 0;
					}
					readControlWord(state, nextWord, nextParam, nextHasParam);
					if (0 == compareKeyword("shppict", nextWord)) {
						return handleControlWord(state, nextWord, nextParam, nextHasParam);
					}
					if (0 == compareKeyword("cs", nextWord)) {
						return handleControlWord(state, nextWord, nextParam, nextHasParam);
					}
					if (0 == compareKeyword("nesttableprops", nextWord)) {
						return handleControlWord(state, nextWord, nextParam, nextHasParam);
					}
					if (0 == compareKeyword("formfield", nextWord)) {
						return handleControlWord(state, nextWord, nextParam, nextHasParam);
					}
					skipGroup(state);
					return 0;
				}
				if (0 == compareWord(word, "shppict")) {
					return 0;
				}
				if (0 == compareWord(word, "nonshppict")) {
					skipGroup(state);
				} else if (0 == compareWord(word, "info")) {
					skipGroup(state);
				} else if (0 == compareWord(word, "footnote")) {
					skipGroup(state);
				} else if (0 == compareWord(word, "itap")) {
					if (true == hasParam[0] && 0 != param[0]) {
						state.format.paragraph.nestLevel = param[0];
					} else {
						state.format.paragraph.nestLevel = 0;
					}
				} else if (0 == compareWord(word, "colortbl")) {
					readColorTable(state);
				} else if (0 != compareWord(word, "nonesttables")) {
					if (0 == compareWord(word, "nesttableprops")) {
						int start = state.pos;
						skipGroup(state);
						int end = state.pos;
						if (-1 != new String(state.data, start, end - start).lastIndexOf("nestrow")) {}
					} else if (0 == compareWord(word, "field")) {
						readField(state);
					} else if (0 == compareWord(word, "formfield")) {
						readFormField(state);
					} else if (0 == compareWord(word, "line") && false == hasParam[0]) {
						flushPending(state);
						breakLine(state);
						beginLine(state);
					} else if (0 == compareWord(word, "~")) {
						appendChar(state, ' ', true);
					} else if (0 == compareWord(word, "-")) {
						appendChar(state, '-', true);
					} else if (0 == compareWord(word, "_")) {
						appendChar(state, '-', true);
					} else if (0 == compareWord(word, "{")) {
						appendChar(state, '{', true);
						commitChar(state);
					} else if (0 == compareWord(word, "}")) {
						appendChar(state, '}', true);
						commitChar(state);
					} else if (0 == compareWord(word, "\\")) {
						appendChar(state, '\\', true);
						commitChar(state);
					} else if (0 == compareWord(word, "tab")) {
						prepareTab(state);
						if (0 < state.layout.pendingText.x) {
							flushPending(state);
						}
						state.layout.tabStart = state.layout.cursor.x;
						updateFont(state);
						int tabStop = nextTabStop(state, state.layout.cursor.x);
						if (tabStop >= state.layout.cursor.x && tabStop <= state.format.section.pageSize.x - state.format.section.margins.right) {
							// Underlined tab: draw the underline across the tab gap
							if (true == state.format.character.underline && 2 == state.layout.outputMode && true == state.layout.drawing) {
								LineSpec line = new LineSpec();
								Point from = new Point();
								Point to = new Point();
								FontMetrics fontMetrics = state.layout.graphics.getFontMetrics();
								LineMetrics lineMetrics = fontMetrics.getLineMetrics(" ", state.layout.graphics);
								line.style = lineStyle(0);
								line.width = Math.max(1, (int) lineMetrics.getUnderlineThickness());
								line.color = state.format.character.foreColor;
								from.x = state.layout.cursor.x;
								from.y = Math.min(state.layout.lineSize.y,
										fontMetrics.getAscent() + (int) lineMetrics.getUnderlineOffset());
								to.x = tabStop;
								to.y = from.y;
								drawLine(state.layout.lineCanvas, line, from, to);
							}
							// Flush the buffered text run word by word, sizes converted to points
							if (state.layout.textExport && 0 < state.layout.textRun.length) {
								int textY = state.layout.box.top + state.layout.origin.y;
								int textX;
								if (true == state.format.paragraph.inTable) {
									textX = state.layout.origin.x + state.format.section.margins.left;
								} else {
									int alignedX;
									if (true == state.format.paragraph.framed) {
										layoutFrame(state);
										alignedX = alignOffset(state.format.paragraph.alignment, state.layout.origin.x, state.layout.cursor.x, state.format.paragraph.frame.size.x) + state.format.paragraph.frame.position.x;
										textY = state.format.paragraph.frame.position.y + state.layout.box.top;
									} else {
										alignedX = alignOffset(state.format.paragraph.alignment, state.layout.origin.x, state.layout.cursor.x, state.layout.box.right - state.layout.box.left);
									}
									textX = alignedX + state.layout.box.left;
								}
								if (state.layout.headerMode) {
									textY = state.layout.textRun.anchor.point.y + state.layout.origin.y;
									textX = state.layout.textRun.anchor.point.x;
								}
								if (state.layout.textRun.positioned) {
									textX = state.layout.textRun.nextX;
									if (state.layout.tabStart != state.layout.textRun.nextX) {
										textX += state.format.section.margins.left;
									}
								}
								TextExporter.setFont(state.layout.textRun.handle, state.layout.textRun.font.getFamily(), (int) (state.layout.textRun.font.getSize() * 72.0 / state.layout.resolution),
										0 != (state.layout.textRun.font.getStyle() & 1) ? 1 : 0,
										0 != (state.layout.textRun.font.getStyle() & 2) ? 1 : 0, state.format.character.underline ? 1 : 0);
								int offset = 0;
								SizeD size = new SizeD(0.0, 0.0);
								int remaining = state.layout.textRun.length;
								FontMetrics fontMetrics = state.layout.textGraphics.getFontMetrics(state.layout.textRun.font);
								int drawX = textX;
								int wordLength;
								for (; 0 < remaining; remaining -= wordLength) {
									for (wordLength = 0; 32 != state.layout.textRun.chars[offset + wordLength] && wordLength < remaining; wordLength++) {}
									Rectangle bounds = fontMetrics.getStringBounds(new String(state.layout.textRun.chars, offset, wordLength), 0, wordLength,
											state.layout.textGraphics).getBounds();
									size.width = bounds.getWidth();
									size.height = bounds.getHeight();
									TextExporter.drawText(state.layout.textRun.handle, state.layout.textRun.chars, offset, (float) (drawX * 72.0 / state.layout.resolution),
											(float) ((textY + fontMetrics.getAscent()) * 72.0 / state.layout.resolution),
											(float) (size.width * 72.0 / state.layout.resolution), (float) (size.height * 72.0 / state.layout.resolution), wordLength);
									drawX = (int) (drawX + size.width);
									if (32 == state.layout.textRun.chars[offset + wordLength]) {
										size.width = fontMetrics.getStringBounds(" ", 0, 1, state.layout.textGraphics).getWidth();
										drawX = (int) (drawX + size.width);
										wordLength++;
									}
									offset += wordLength;
								}
								state.layout.textRun.positioned = true;
								state.layout.textRun.length = 0;
								state.layout.textRun.extent.width = 0.0;
								state.layout.textRun.extent.height = 0.0;
								if (tabStop > textX + state.layout.textRun.extent.width) {
									state.layout.textRun.nextX = tabStop;
								} else {
									state.layout.textRun.nextX = (int) (textX + state.layout.textRun.extent.width);
								}
							}
							state.layout.cursor.x = tabStop;
						} else {
							endParagraph(state);
						}
					} else if (0 == compareWord(word, "endash")) {
						int code = 8211;
						appendChar(state, '\u2013', true);
					} else if (0 == compareWord(word, "emdash")) {
						int code = 8212;
						appendChar(state, '\u2014', true);
					} else if (0 == compareWord(word, "lquote")) {
						int code = 8216;
						appendChar(state, '\u2018', true);
					} else if (0 == compareWord(word, "rquote")) {
						int code = 8217;
						appendChar(state, '\u2019', true);
					} else if (0 == compareWord(word, "bullet")) {
						int code = 8226;
						appendChar(state, '\u2022', true);
					} else if (0 == compareWord(word, "'")) {
						// Hex-escaped character \'hh
						byte[] hex = new byte[2];
						if (true == hasParam[0]) {
							if (10 > param[0]) {
								hex[0] = 48;
								hex[1] = state.data[state.pos++];
								appendChar(state, mapChar((char) (hexValue(hex) + param[0] * 16)), true);
								commitChar(state);
							} else if (100 > param[0]) {
								appendChar(state, mapChar((char) (param[0] / 10 * 16 + param[0] % 10)), true);
								commitChar(state);
							}
						} else {
							hex[0] = state.data[state.pos++];
							hex[1] = state.data[state.pos++];
							appendChar(state, mapChar(hexValue(hex)), true);
							commitChar(state);
						}
					} else if (0 != compareWord(word, "page") && 0 != compareWord(word, "pagebb")) {
						if (0 == compareWord(word, "column")) {
							if (state.format.section.column < state.format.section.columnCount) {
								nextColumn(state);
								state.layout.columnState.breakPending = true;
							} else {
								state.format.section.column = state.format.section.columnCount - 1;
								nextColumn(state);
								state.layout.columnState.breakPending = true;
							}
						} else if (0 == compareWord(word, "deftab")) {
							if (true == hasParam[0] && 0 != param[0]) {
								state.format.document.defaultTab = (int) ((float) param[0] * state.layout.resolution / 1440.0);
							} else {
								state.format.document.defaultTab = (int) (720.0 * state.layout.resolution / 1440.0);
							}
						} else if (0 == compareWord(word, "deflang")) {
							if (true == hasParam[0] && 0 != param[0]) {
								state.format.document.defaultLanguage = param[0];
							} else {
								state.format.document.defaultLanguage = 0;
							}
						} else if (0 == compareWord(word, "paperw")) {
							if (true == hasParam[0] && 0 != param[0]) {
								state.format.document.paperSize.x = (int) ((float) param[0] * state.layout.resolution / 1440.0);
							} else {
								state.format.document.paperSize.x = (int) (12240.0 * state.layout.resolution / 1440.0);
							}
							state.format.section.pageSize.x = state.format.document.paperSize.x;
						} else if (0 == compareWord(word, "paperh")) {
							if (true == hasParam[0] && 0 != param[0]) {
								state.format.document.paperSize.y = (int) ((float) param[0] * state.layout.resolution / 1440.0);
							} else {
								state.format.document.paperSize.y = (int) (15840.0 * state.layout.resolution / 1440.0);
							}
							state.format.section.pageSize.y = state.format.document.paperSize.y;
						} else if (0 == compareWord(word, "marglsxn")) {
							if (true == hasParam[0] && 0 != param[0]) {
								state.format.section.margins.left = (int) ((float) param[0] * state.layout.resolution / 1440.0);
							}
						} else if (0 == compareWord(word, "margrsxn")) {
							if (true == hasParam[0] && 0 != param[0]) {
								state.format.section.margins.right = (int) ((float) param[0] * state.layout.resolution / 1440.0);
							}
						} else if (0 == compareWord(word, "margtsxn")) {
							if (true == hasParam[0] && 0 != param[0]) {
								state.format.section.margins.top = (int) ((float) param[0] * state.layout.resolution / 1440.0);
								if (state.format.section.headerY > state.format.section.margins.top) {
									state.format.section.margins.top = state.format.section.headerY;
								}
							}
						} else if (0 == compareWord(word, "margbsxn")) {
							if (true == hasParam[0] && 0 != param[0]) {
								state.format.section.margins.bottom = (int) ((float) param[0] * state.layout.resolution / 1440.0);
							}
						} else if (0 == compareWord(word, "margl")) {
							if (true == hasParam[0] && 0 != param[0]) {
								state.format.document.margins.left = (int) ((float) param[0] * state.layout.resolution / 1440.0);
								if (0 > state.format.document.margins.left) {
									state.format.document.margins.left = -state.format.document.margins.left;
								}
							} else {
								state.format.document.margins.left = (int) (1800.0 * state.layout.resolution / 1440.0);
							}
							state.format.section.margins.left = state.format.document.margins.left;
						} else if (0 == compareWord(word, "margr")) {
							if (true == hasParam[0] && 0 != param[0]) {
								state.format.document.margins.right = (int) ((float) param[0] * state.layout.resolution / 1440.0);
								if (0 > state.format.document.margins.right) {
									state.format.document.margins.right = -state.format.document.margins.right;
								}
							} else {
								state.format.document.margins.right = (int) (1800.0 * state.layout.resolution / 1440.0);
							}
							state.format.section.margins.right = state.format.document.margins.right;
						} else if (0 == compareWord(word, "margt")) {
							if (true == hasParam[0] && 0 != param[0]) {
								state.format.document.margins.top = (int) ((float) param[0] * state.layout.resolution / 1440.0);
								if (0 > state.format.document.margins.top) {
									state.format.document.margins.top = -state.format.document.margins.top;
								}
							} else {
								state.format.document.margins.top = (int) (1440.0 * state.layout.resolution / 1440.0);
							}
							state.format.section.margins.top = state.format.document.margins.top;
						} else if (0 == compareWord(word, "margb")) {
							if (true == hasParam[0] && 0 != param[0]) {
								state.format.document.margins.bottom = (int) ((float) param[0] * state.layout.resolution / 1440.0);
								if (0 > state.format.document.margins.bottom) {
									state.format.document.margins.bottom = -state.format.document.margins.bottom;
								}
							} else {
								state.format.document.margins.bottom = (int) (1440.0 * state.layout.resolution / 1440.0);
							}
							state.format.section.margins.bottom = state.format.document.margins.bottom;
						} else if (0 == compareWord(word, "fonttbl")) {
							readFontTable(state);
						} else if (0 == compareWord(word, "stylesheet")) {
							readStyleSheet(state);
						} else if (0 == compareWord(word, "pict")) {
							readPicture(state);
						} else if (0 == compareWord(word, "sectd")) {
							if (1 < state.format.section.column && state.layout.pendingText.x > 0) {
								flushPending(state);
								breakLine(state);
							}
							resetSection(state);
							if (state.layout.sectionTop > state.layout.origin.y) {
								state.layout.origin.y = state.layout.sectionTop;
							}
						} else if (0 == compareWord(word, "sect")) {
							endSection(state);
						} else if (0 == compareWord(word, "ds")) {
							if (true == hasParam[0]) {
								applySectionStyle(state, param[0]);
							}
						} else if (0 == compareWord(word, "sbknone")) {
							state.layout.sectionBreak = 1;
						} else if (0 == compareWord(word, "sbkcol")) {
							if (false == state.layout.hasContent && 0 == state.layout.pendingText.x && 0 == state.layout.cursor.x) {
								return 0;
							}
							state.layout.sectionBreak = 2;
						} else if (0 == compareWord(word, "sbkpage")) {
							if (false == state.layout.hasContent && 0 == state.layout.pendingText.x && 0 == state.layout.cursor.x) {
								return 0;
							}
							state.layout.sectionBreak = 5;
						} else if (0 == compareWord(word, "sbkeven")) {
							if (false == state.layout.hasContent && 0 == state.layout.pendingText.x && 0 == state.layout.cursor.x) {
								return 0;
							}
							state.layout.sectionBreak = 3;
						} else if (0 == compareWord(word, "sbkodd")) {
							if (false == state.layout.hasContent && 0 == state.layout.pendingText.x && 0 == state.layout.cursor.x) {
								return 0;
							}
							state.layout.sectionBreak = 4;
						} else if (0 == compareWord(word, "colsr")) {
							if (true == hasParam[0] && 0 != param[0]) {
								state.format.section.columnGap = (int) ((float) param[0] * state.layout.resolution / 1440.0);
							}
						} else if (0 == compareWord(word, "colsx")) {
							if (true == hasParam[0] && 0 != param[0]) {
								state.format.section.columnGap = (int) ((float) param[0] * state.layout.resolution / 1440.0);
							} else {
								state.format.section.columnGap = (int) (720.0 * state.layout.resolution / 1440.0);
							}
						} else if (0 == compareWord(word, "cols")) {
							if (true == hasParam[0] && 0 != param[0]) {
								if (10 > param[0]) {
									state.format.section.columnCount = param[0];
								}
							} else {
								state.format.section.columnCount = 1;
							}
							state.layout.columnTop = state.layout.origin.y;
							state.layout.sectionTop = state.layout.origin.y;
						} else if (0 == compareWord(word, "colw")) {
							if (true == hasParam[0] && 0 != param[0]) {
								state.format.section.columnWidth = (int) ((float) param[0] * state.layout.resolution / 1440.0);
							} else {
								state.format.document.margins.right = (state.format.document.paperSize.x - state.format.document.margins.left - state.format.document.margins.right) / state.format.section.columnCount;
							}
						} else if (0 == compareWord(word, "pgwsxn")) {
							if (true == hasParam[0] && 0 != param[0]) {
								state.format.section.pageSize.x = (int) ((float) param[0] * state.layout.resolution / 1440.0);
							}
						} else if (0 == compareWord(word, "pghsxn")) {
							if (true == hasParam[0] && 0 != param[0]) {
								state.format.section.pageSize.y = (int) ((float) param[0] * state.layout.resolution / 1440.0);
							}
						} else if (0 == compareWord(word, "headery")) {
							if (false == state.layout.headersEnabled || 2 == state.layout.outputMode || true == state.format.paragraph.framed || true == state.format.paragraph.inTable) {
								return 0;
							}
							if (true == hasParam[0]) {
								int headerState = beginHeader(state);
								state.format.section.headerY = (int) ((float) param[0] * state.layout.resolution / 1440.0);
								for (int i = 0; i < 4; i++) {
									state.layout.headers[i].position.y = state.format.section.headerY;
								}
								endHeader(state, headerState);
							}
						} else if (0 == compareWord(word, "footery")) {
							if (false == state.layout.headersEnabled || 2 == state.layout.outputMode || true == state.format.paragraph.framed || true == state.format.paragraph.inTable) {
								return 0;
							}
							if (true == hasParam[0]) {
								int footerState = beginFooter(state);
								state.format.section.footerY = (int) ((float) param[0] * state.layout.resolution / 1440.0);
								for (int i = 0; i < 4; i++) {
									state.layout.footers[i].position.y = state.format.section.pageSize.y - state.format.section.footerY - state.layout.footers[i].size.y;
								}
								endFooter(state, footerState);
							}
						} else if (0 == compareWord(word, "headerf")) {
							if (false == state.layout.headersEnabled || 2 == state.layout.outputMode || true == state.format.paragraph.framed || true == state.format.paragraph.inTable) {
								skipGroup(state);
								return 0;
							}
							int headerState = beginHeader(state);
							readHeaderFooter(state, state.layout.headers[3], 3, 0);
							endHeader(state, headerState);
						} else if (0 == compareWord(word, "headerl")) {
							if (false == state.layout.headersEnabled || 2 == state.layout.outputMode || true == state.format.paragraph.framed || true == state.format.paragraph.inTable) {
								skipGroup(state);
								return 0;
							}
							int headerState = beginHeader(state);
							readHeaderFooter(state, state.layout.headers[1], 1, 0);
							endHeader(state, headerState);
						} else if (0 == compareWord(word, "headerr")) {
							if (false == state.layout.headersEnabled || 2 == state.layout.outputMode || true == state.format.paragraph.framed || true == state.format.paragraph.inTable) {
								skipGroup(state);
								return 0;
							}
							int headerState = beginHeader(state);
							readHeaderFooter(state, state.layout.headers[2], 2, 0);
							endHeader(state, headerState);
						} else if (0 == compareWord(word, "header")) {
							if (false == state.layout.headersEnabled || 2 == state.layout.outputMode || true == state.format.paragraph.framed || true == state.format.paragraph.inTable) {
								skipGroup(state);
								return 0;
							}
							int headerState = beginHeader(state);
							readHeaderFooter(state, state.layout.headers[0], 0, 0);
							endHeader(state, headerState);
						} else if (0 == compareWord(word, "footerf")) {
							if (false == state.layout.headersEnabled || 2 == state.layout.outputMode || true == state.format.paragraph.framed || true == state.format.paragraph.inTable) {
								skipGroup(state);
								return 0;
							}
							int footerState = beginFooter(state);
							readHeaderFooter(state, state.layout.footers[3], 3, 1);
							endFooter(state, footerState);
						} else if (0 == compareWord(word, "footerl")) {
							if (false == state.layout.headersEnabled || 2 == state.layout.outputMode || true == state.format.paragraph.framed || true == state.format.paragraph.inTable) {
								skipGroup(state);
								return 0;
							}
							int footerState = beginFooter(state);
							readHeaderFooter(state, state.layout.footers[1], 1, 1);
							endFooter(state, footerState);
						} else if (0 == compareWord(word, "footerr")) {
							if (false == state.layout.headersEnabled || 2 == state.layout.outputMode || true == state.format.paragraph.framed || true == state.format.paragraph.inTable) {
								skipGroup(state);
								return 0;
							}
							int footerState = beginFooter(state);
							readHeaderFooter(state, state.layout.footers[2], 2, 1);
							endFooter(state, footerState);
						} else if (0 == compareWord(word, "footer")) {
							if (false == state.layout.headersEnabled || 2 == state.layout.outputMode || true == state.format.paragraph.framed || true == state.format.paragraph.inTable) {
								skipGroup(state);
								return 0;
							}
							int footerState = beginFooter(state);
							readHeaderFooter(state, state.layout.footers[0], 0, 1);
							endFooter(state, footerState);
						} else if (0 == compareWord(word, "titlepg")) {
							state.layout.titlePage = true;
						} else if (0 == compareWord(word, "facingp")) {
							state.layout.facingPages = true;
						} else if (0 == compareWord(word, "pard")) {
							resetParagraph(state);
							state.format.table.cellDefIndex = 0;
							if (true == state.layout.lineStarted) {
								applyIndent(state);
								resetLine(state);
								moveTo(state, state.layout.lineSize.x, state.layout.lineSize.y);
							}
						} else if (0 != compareWord(word, "par") && word[0] != '\n' && word[0] != '\r') {
							if (0 == compareWord(word, "qc")) {
								state.format.paragraph.alignment = 2;
							} else if (0 == compareWord(word, "qj")) {
								state.format.paragraph.alignment = 0;
							} else if (0 == compareWord(word, "qr")) {
								state.format.paragraph.alignment = 1;
							} else if (0 == compareWord(word, "fi")) {
								if (true == hasParam[0] && 0 != param[0]) {
									state.format.paragraph.firstIndent = (int) ((float) param[0] * state.layout.resolution / 1440.0);
								} else {
									state.format.paragraph.firstIndent = 0;
								}
								applyIndent(state);
							} else if (0 != compareWord(word, "ri") && 0 != compareWord(word, "rin")) {
								if (0 == compareWord(word, "sbauto")) {
									if (true == hasParam[0] && 0 != param[0]) {
										state.format.paragraph.spaceBefore = 0;
									}
								} else if (0 == compareWord(word, "sb")) {
									if (true == hasParam[0] && 0 != param[0]) {
										state.format.paragraph.spaceBefore = (int) ((float) param[0] * state.layout.resolution / 1440.0);
									} else {
										state.format.paragraph.spaceBefore = 0;
									}
								} else if (0 == compareWord(word, "saauto")) {
									if (true == hasParam[0] && 0 != param[0]) {
										state.format.paragraph.spaceAfter = 0;
									}
								} else if (0 == compareWord(word, "sa")) {
									if (true == hasParam[0] && 0 != param[0]) {
										state.format.paragraph.spaceAfter = (int) ((float) param[0] * state.layout.resolution / 1440.0);
									} else {
										state.format.paragraph.spaceAfter = 0;
									}
								} else if (0 == compareWord(word, "tlul")) {
									state.format.paragraph.tabs[state.format.paragraph.tabCount].leader = 4;
								} else if (0 == compareWord(word, "tldot")) {
									state.format.paragraph.tabs[state.format.paragraph.tabCount].leader = 1;
								} else if (0 == compareWord(word, "tqc")) {
									state.format.paragraph.tabKind = 2;
								} else if (0 == compareWord(word, "tqr")) {
									state.format.paragraph.tabKind = 1;
								} else if (0 == compareWord(word, "tx")) {
									if (true == hasParam[0]) {
										TabStop tab = new TabStop();
										tab.position = (int) ((float) param[0] * state.layout.resolution / 1440.0);
										tab.kind = state.format.paragraph.tabKind;
										tab.leader = 0;
										addTabStop(state, tab);
										state.format.paragraph.tabKind = 0;
									}
								} else if (0 == compareWord(word, "intbl")) {
									state.format.paragraph.inTable = true;
									if (0 == state.format.table.cellIndex && false == state.layout.rowStarted) {
										beginTable(state);
									}
								} else if (0 == compareWord(word, "pnhang")) {
									if (false == state.format.paragraph.hanging && false == state.format.paragraph.noTabIndent) {
										TabStop tab = new TabStop();
										tab.position = state.format.paragraph.leftIndent;
										tab.kind = 0;
										tab.leader = 0;
										addTabStop(state, tab);
									}
									state.format.paragraph.hanging = true;
								} else if (0 == compareWord(word, "notabind")) {
									state.format.paragraph.noTabIndent = true;
								} else if (0 == compareWord(word, "slmult")) {
									if (true == hasParam[0]) {
										state.format.paragraph.lineMultiple = param[0];
									}
								} else if (0 == compareWord(word, "sl")) {
									if (true == hasParam[0]) {
										if (true == hasParam[0] && 0 != param[0] && 0 < param[0]) {
											state.format.paragraph.lineSpacing = (int) ((float) param[0] * state.layout.resolution / 1440.0 + 0.5);
										} else if (true == hasParam[0] && 0 != param[0] && 0 > param[0]) {
											state.format.paragraph.lineSpacing = (int) ((float) (-1 * param[0]) * state.layout.resolution / 1440.0 + 0.5);
										} else if (false == hasParam[0] || true == hasParam[0] && 0 == param[0]) {
											state.format.paragraph.lineSpacing = (int) (1.0 * state.layout.resolution / 1440.0 + 0.5);
										}
									}
								} else if (0 == compareWord(word, "phpg")) {
									state.format.paragraph.frame.anchor.x = 0;
									state.format.paragraph.frame.hAnchor = 0;
									state.format.paragraph.framed = true;
								} else if (0 == compareWord(word, "phmrg")) {
									state.format.paragraph.frame.anchor.x = state.format.section.margins.left;
									state.format.paragraph.frame.hAnchor = 1;
									state.format.paragraph.framed = true;
								} else if (0 == compareWord(word, "phcol")) {
									state.format.paragraph.frame.anchor.x = state.format.section.margins.left;
									state.format.paragraph.frame.hAnchor = 2;
									state.format.paragraph.framed = true;
								} else if (0 == compareWord(word, "pvpg")) {
									state.format.paragraph.frame.anchor.y = 0;
									state.format.paragraph.frame.vAnchor = 0;
									state.format.paragraph.framed = true;
								} else if (0 == compareWord(word, "pvmrg")) {
									state.format.paragraph.frame.anchor.y = state.format.section.margins.top;
									state.format.paragraph.frame.vAnchor = 1;
									state.format.paragraph.framed = true;
								} else if (0 == compareWord(word, "pvpara")) {
									state.format.paragraph.frame.anchor.y = state.layout.origin.y + state.format.section.margins.top;
									state.format.paragraph.frame.vAnchor = 3;
									state.format.paragraph.framed = true;
								} else if (0 == compareWord(word, "posxc")) {
									state.format.paragraph.frame.hAlign = 2;
								} else if (0 == compareWord(word, "posxi")) {
									state.format.paragraph.frame.hAlign = 0;
								} else if (0 == compareWord(word, "posxo")) {
									state.format.paragraph.frame.hAlign = 0;
								} else if (0 == compareWord(word, "posxr")) {
									state.format.paragraph.frame.hAlign = 1;
								} else if (0 == compareWord(word, "posxl")) {
									state.format.paragraph.frame.hAlign = 0;
								} else if (0 == compareWord(word, "posx")) {
									if (true == hasParam[0] && 0 <= param[0]) {
										int x = (int) ((float) param[0] * state.layout.resolution / 1440.0);
										if (x == state.format.paragraph.frame.requested.x) {
											state.format.paragraph.frame.moved = false;
										} else {
											state.format.paragraph.frame.moved = true;
										}
										state.format.paragraph.frame.position.x = x;
										if (0 == state.format.paragraph.frame.hAnchor && true == state.layout.headerMode) {
											state.format.paragraph.frame.position.x -= state.format.section.margins.left;
										}
										state.format.paragraph.frame.requested.x = x;
									}
								} else if (0 == compareWord(word, "posnegx")) {
									if (true == hasParam[0]) {
										int x = (int) ((float) param[0] * state.layout.resolution / 1440.0);
										if (x == state.format.paragraph.frame.requested.x) {
											state.format.paragraph.frame.moved = false;
										} else {
											state.format.paragraph.frame.moved = true;
										}
										state.format.paragraph.frame.position.x = x;
										state.format.paragraph.frame.requested.x = x;
									}
								} else if (0 == compareWord(word, "posyc")) {
									state.format.paragraph.frame.vAlign = 2;
								} else if (0 == compareWord(word, "posyt")) {
									state.format.paragraph.frame.vAlign = 4;
								} else if (0 == compareWord(word, "posyb")) {
									state.format.paragraph.frame.vAlign = 5;
								} else if (0 == compareWord(word, "posyil")) {
									state.format.paragraph.frame.vAlign = 0;
								} else if (0 == compareWord(word, "posyin")) {
									state.format.paragraph.frame.vAlign = 0;
								} else if (0 == compareWord(word, "posyout")) {
									state.format.paragraph.frame.vAlign = 0;
								} else if (0 == compareWord(word, "posy")) {
									if (true == hasParam[0] && 0 <= param[0]) {
										int y = (int) ((float) param[0] * state.layout.resolution / 1440.0);
										if (y != state.format.paragraph.frame.requested.y || true == state.format.paragraph.frame.moved) {
											state.format.paragraph.frame.position.y = y;
										}
										state.format.paragraph.frame.requested.y = y;
									}
								} else if (0 == compareWord(word, "posnegy")) {
									if (true == hasParam[0]) {
										int y = (int) ((float) param[0] * state.layout.resolution / 1440.0);
										if (y != state.format.paragraph.frame.requested.y || true == state.format.paragraph.frame.moved) {
											state.format.paragraph.frame.position.y = y;
										}
										state.format.paragraph.frame.requested.y = y;
									}
								} else if (0 == compareWord(word, "absw")) {
									if (true == hasParam[0] && 0 <= param[0]) {
										state.format.paragraph.frame.size.x = (int) ((float) param[0] * state.layout.resolution / 1440.0);
										if (0 == state.format.paragraph.frame.size.x) {
											state.format.paragraph.frame.size.x = state.format.section.margins.right;
										}
									}
									state.format.paragraph.framed = true;
								} else if (0 == compareWord(word, "absh")) {
									if (true == hasParam[0] && 0 <= param[0]) {
										state.format.paragraph.frame.size.y = (int) ((float) param[0] * state.layout.resolution / 1440.0);
										if (0 == state.format.paragraph.frame.size.y) {
											state.format.paragraph.frame.size.y = state.format.section.margins.bottom;
										}
									}
									state.format.paragraph.framed = true;
								} else if (0 == compareWord(word, "tsrowd")) {
									resetRow(state);
								} else if (0 == compareWord(word, "trowd")) {
									if (true == state.format.table.nested) {
										state.format.table.nested = false;
									} else {
										resetRow(state);
									}
								} else if (0 == compareWord(word, "nestcell")) {
									state.format.table.nested = true;
								} else if (0 == compareWord(word, "row")) {
									state.layout.origin.y = finishRow(state);
									endRow(state);
									state.format.table.cellIndex = 0;
									state.layout.cursor.x = 0;
									state.layout.origin.x = 0;
									state.layout.rowStarted = false;
									if (true == state.format.paragraph.framed) {
										state.format.paragraph.frame.position.y += state.layout.rowHeight;
									}
									if (true == state.format.table.lastRow) {
										state.format.table.rowIndex = 0;
										state.format.table.lastRow = false;
										state.format.paragraph.inTable = false;
										state.format.table.merged = false;
										state.layout.rowStarted = false;
										state.format.table.cellIndex = 0;
										state.format.table.cellCount = 0;
										state.format.table.nested = false;
										for (int i = 0; i < 256; i++) {
											state.layout.cellBottom[i] = 0;
											state.layout.cellTop[i] = 0;
											state.layout.mergeTop[i] = 0;
											state.format.table.cellRight[i] = 0;
										}
									}
								} else if (0 == compareWord(word, "irowband")) {
									if (true == hasParam[0]) {
										state.format.table.rowIndex = param[0] + 1;
									}
								} else if (0 == compareWord(word, "irow")) {
									if (true == hasParam[0]) {
										state.format.table.rowIndex = param[0];
									}
								} else if (0 == compareWord(word, "lastrow")) {
									state.format.table.lastRow = true;
								} else if (0 == compareWord(word, "trgaph")) {
									if (true == hasParam[0]) {
										state.format.table.gap = (int) ((float) param[0] * state.layout.resolution / 1440.0);
									}
								} else if (0 == compareWord(word, "cellx")) {
									if (true == hasParam[0] && 0 < param[0] && state.format.table.cellCount + 1 < state.format.table.cellRight.length
											&& state.format.table.cellDefIndex + 1 < state.format.table.cells.length) {
										state.format.table.cellRight[++state.format.table.cellCount] = (short) (int) ((float) param[0] * state.layout.resolution / 1440.0);
										state.format.table.cellDefIndex++;
									}
								} else if (0 == compareWord(word, "cell")) {
									flushPending(state);
									breakLine(state);
									state.layout.rowStarted = false;
									if (state.format.table.cellIndex < state.format.table.cellCount) {
										state.layout.origin.y = state.layout.cellBottom[state.format.table.cellIndex];
									}
									state.format.table.cellIndex++;
									state.format.table.merged = false;
									if (state.format.table.cellIndex < state.format.table.cellRight.length) {
										state.layout.origin.x = state.format.table.cellRight[state.format.table.cellIndex];
									}
								} else if (0 != compareKeyword("ts", word)) {
									if (0 == compareWord(word, "clvmrg")) {
										state.format.table.merged = true;
										if (state.format.table.cellIndex < state.layout.mergeTop.length) {
											state.layout.mergeTop[state.format.table.cellIndex] = state.layout.origin.y;
										}
									} else if (0 == compareWord(word, "clbrdrt")) {
										state.format.table.borderSide = 0;
									} else if (0 == compareWord(word, "clbrdrl")) {
										state.format.table.borderSide = 1;
									} else if (0 == compareWord(word, "clbrdrr")) {
										state.format.table.borderSide = 3;
									} else if (0 == compareWord(word, "brdrs")) {
										state.format.table.cells[state.format.table.cellDefIndex].borders[state.format.table.borderSide].style = 1;
									} else if (0 == compareWord(word, "brdrth")) {
										state.format.table.cells[state.format.table.cellDefIndex].borders[state.format.table.borderSide].style = 2;
									} else if (0 == compareWord(word, "caps")) {
										state.format.character.caps = true;
										if (true == hasParam[0] && 0 == param[0]) {
											state.format.character.caps = false;
										}
									} else if (0 != compareWord(word, "cb") && 0 != compareWord(word, "highlight")) {
										if (0 == compareWord(word, "cf")) {
											if (true == hasParam[0] && 0 <= param[0] && 1 < state.layout.bitmap.header.biBitCount) {
												int index = param[0];
												if (state.colors.count >= index && 0 < index) {
													state.format.character.foreColor = state.colors.entries[index - 1];
												}
											}
										} else if (0 == compareWord(word, "cs")) {
											if (true == hasParam[0] && 0 <= param[0]) {
												applyCharStyle(state, param[0]);
											}
										} else if (0 == compareWord(word, "deleted")) {
											state.format.character.deleted = true;
											if (true == hasParam[0] && 0 == param[0]) {
												state.format.character.deleted = false;
											}
										} else if (0 == compareWord(word, "i")) {
											state.format.character.italic = true;
											if (true == hasParam[0] && 0 == param[0]) {
												state.format.character.italic = false;
											}
										} else if (0 == compareWord(word, "ulnone")) {
											state.format.character.underline = false;
											state.layout.cachedFont = null;
											updateFont(state);
										} else if (0 == compareWord(word, "ul")) {
											state.format.character.underline = true;
											if (true == hasParam[0] && 0 == param[0]) {
												state.format.character.underline = false;
											}
											state.layout.cachedFont = null;
											updateFont(state);
										} else if (0 == compareWord(word, "v")) {
											state.format.character.hidden = true;
											if (true == hasParam[0] && 0 == param[0]) {
												state.format.character.hidden = false;
											}
										} else if (0 == compareWord(word, "uc")) {
											if (true == hasParam[0] && 0 <= param[0]) {
												state.format.character.unicodeSkip = param[0];
											} else {
												state.format.character.unicodeSkip = 1;
											}
										} else if (0 == compareWord(word, "u")) {
											if (true == hasParam[0]) {
												appendUnicode(state, (char) param[0]);
												if (92 == state.data[state.pos] && 39 == state.data[state.pos + 1]) {
													skipGroup(state);
												} else if (2 == state.format.character.unicodeSkip) {
													while (10 == state.data[state.pos] || 13 == state.data[state.pos]
															|| 32 == state.data[state.pos]) {
														state.pos++;
													}
													state.pos += 8;
													return 0;
												}
											}
										} else if (0 == compareWord(word, "\r")) {
											endParagraph(state);
										} else if ('\0' != word[0]) {
											return -33;
										}
									} else if (true == hasParam[0] && 0 <= param[0] && 1 < state.layout.bitmap.header.biBitCount) {
										int index = param[0];
										if (state.colors.count >= index && 0 < index) {
											state.format.character.backColor = state.colors.entries[index - 1];
										}
									}
								}
							} else if (true == hasParam[0] && 0 != param[0]) {
								state.format.paragraph.rightIndent = (int) ((float) param[0] * state.layout.resolution / 1440.0);
							} else {
								state.format.paragraph.rightIndent = 0;
							}
						} else {
							endParagraph(state);
						}
					} else {
						// Page break
						if (false == state.layout.hasContent && 0 == state.layout.pendingText.x && 0 == state.layout.cursor.x) {
							return 0;
						}
						if (true == state.layout.headerMode) {
							state.abort = true;
							return 0;
						}
						if (2 != state.layout.outputMode) {
							outputPage(state);
						}
						state.pageObjects.clear();
						state.layout.pageIndex++;
						state.layout.pageNumber++;
						state.layout.origin.y = 0;
						state.layout.hasContent = false;
						state.layout.columnTop = 0;
						state.layout.sectionTop = 0;
						resetPage(state);
						if (true != state.abort) {
							beginPage(state);
						}
					}
				}
			}
		} else {
			if (true == hasParam[0] && 0 != param[0]) {
				state.format.paragraph.leftIndent = (int) ((float) param[0] * state.layout.resolution / 1440.0);
			} else {
				state.format.paragraph.leftIndent = 0;
			}
			applyIndent(state);
		}
		return 0;
	}
}
