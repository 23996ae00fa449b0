package Snow;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;

public class docgraph {

   static double[] ratios = {1.00, 0.05, 0.1, 0.2, 0.25, 0.3, 0.4, 0.5, 0.0, 6, 0.7, 0.75, 0.8, 0.90};

   // Lays out one run of text of the current line and draws it (to the screen or to the metafile) while rendering.
   static int drawText(CodecState codecState, RenderState3 r, byte[] c, int s, int ll, int cp) {
	new DoublePoint(0.0, 0.0);
	DoublePoint cc = new DoublePoint(0.0, 0.0);
	Settings s2 = new Settings();
	Attributes2 attr = null;
	Rectangle r1 = new Rectangle();
	Rectangle r2 = new Rectangle();
	int charRun = 0;
	int f = 0;
	int run = 0;
	int numRun = 0;
	int drew = 0;
	// endIndex serves as the current-segment cursor inside the loop. Its value on entry is
	// restored at the end and on the non-rendering path.
	int offset = r.current.endIndex;
	int ooo = 0;
	int run2 = 0;
	Font currentFont = null;
	DoublePoint newcc;
	FontMetrics fm;
	r.resetFlag = false;
	// Outside rendering, this only resets the per-line measurements and returns 0 without drawing.
	if (r.rendering == false) {
		r.current.textWidth = 0.0;
		r.current.padWidth = 0.0;
		r.current.point.x = 0.0;
		r.current.point.y = 0.0;
		r.current.endIndex = offset;
		r.current.trailWidth = 0.0;
		if (r.current.hasAlpha == true) {
			r.current.zoom = (int)(r.current.boxWidth);
		} else {
			r.current.zoom = (int)(r.current.boxWidth);
		}
		r.spaceRun = 0;
		return 0;
	}
	boolean hfcode = r.current.valid;
	boolean todo = r.current.segments[r.current.endIndex].bold;
	try {
		// ll is the run length in bytes; zero or less clears the widths and draws nothing.
		if (ll < 1) {
			r.current.textWidth = 0.0;
			r.current.padWidth = 0.0;
			r.current.trailWidth = 0.0;
			return 0;
		}
		if (r.current.hasAlpha == true) {
			r.current.zoom = (int)(r.current.boxWidth);
		} else {
			r.current.zoom = (int)(r.current.boxWidth);
		}
		// The paragraph indent applies only without alpha. It sets both the pen x and zoom.
		if ((r.current.indentFlag != 0) && (r.current.indentWidth != 0.0) && (false==r.current.hasAlpha)) {
			r.current.point.x = (int)r.current.indentWidth;
			r.current.zoom = (int)r.current.indentWidth;
		}
		byte alignment;
		int indent=0;
		// overrideMode 37 uses the override alignment instead of the paragraph's.
		if (r.overrideMode==37) alignment = r.overrideAlign;
		else alignment = r.current.alignment;
		int width = r.current.rect.right - r.current.rect.left;
		// Cases 0 and 3 leave indent at 0. Case 1 halves the leftover space, e.g. width 1000, text
		// 600, pad 40, indent 0, trail 60 gives 300, so indent is 150. Case 2 uses the whole
		// leftover. Text wider than the line gives a negative indent, and integer division
		// truncates toward zero.
		switch ((int)(alignment)) {
			case 0 : if (hfcode == true && todo == true) {
					if (r.current.hasAlpha == false) indent = 0;
					else indent = (int)r.current.boxWidth;
				} else {
					indent = 0;
				}
				break;
			case 3 : if (hfcode == false && todo == false) {
					indent = 0;
				} else indent = 0;
				break;
			case 1 :
				int zz;
				if ((hfcode == false) && (todo == false)) {
					zz = (int)(width - r.current.textWidth - r.current.padWidth - r.current.indentWidth - r.current.trailWidth);
				} else {
					zz = (int)(r.current.boxWidth - r.current.textWidth - r.current.padWidth - r.current.indentWidth);
				}
				indent = zz / 2;
				break;
			case 2 : if (hfcode == false && todo == false) {
					indent = (int)(width - r.current.textWidth - r.current.padWidth - r.current.indentWidth - r.current.trailWidth);
				} else {
					indent = 0;
				} 
				break;
		}
		// With flipX 1 and no active tab, the tab position replaces the alignment. A positive
		// position is scaled by resolution/1440, so 720 at resolution 96 gives 48. Position -4
		// centres the text in width and -8 puts it against the right edge.
		if (r.current.flipX == 1 && !r.tabSpec.tabActive) {
			if (r.tabSpec.tabInfo.position > 0) indent = (int)(r.tabSpec.tabInfo.position * r.resolution/1440);
			else {
				if (r.tabSpec.tabInfo.position == -4) indent = (int)(width - r.current.textWidth) / 2;
				else if (r.tabSpec.tabInfo.position == -8) indent = (int)(width - r.current.textWidth);
			}
		}

		// d2 is the line top in device space, including the vertical offset.
		int d2 = (int)(r.current.rect.top + r.offset.y);
		int d1 = r.current.rect.left + indent;
		// For right-anchored text d1 is the bare left edge, because indent is already subtracted
		// inside f.
		if (hfcode == true || todo == true) d1 = r.current.rect.left;
		// i moves 1 byte per byte char and 2 per two-byte char.
		for (int i=s; i<s+ll; ) {
			boolean found = false;
			int a11 = 0;
			try {
				// Finds the segment holding byte i, the first whose extraLength+zoom exceeds i;
				// extraLength is its start byte and zoom its byte length. The search stops at
				// startIndex segments, at a null slot or at the array end (the exception is
				// swallowed). If nothing matches, segment 0 is used.
				while (null != r.current.segments[a11] && !found && a11 < r.current.startIndex) {
					if (i < r.current.segments[a11].extraLength+r.current.segments[a11].zoom) {
						found = true;
					} else {
						a11++;
					}
				}
			} catch (ArrayIndexOutOfBoundsException e) {
			}
			if (a11 < r.current.startIndex) r.current.endIndex = a11;
			else r.current.endIndex = 0;
			if (null != r.current.segments[r.current.endIndex]) todo = r.current.segments[r.current.endIndex].bold;
			try {
				attr = r.current.segments[r.current.endIndex];
				// Masking drops alpha so the comparisons use RGB only. A null segment or colour
				// throws, is caught, and the previous graphics colour stays.
				int one = attr.color.getRGB() & 0x00FFFFFF;
				int two = r.baseColor.getRGB() & 0x00FFFFFF;
				if (r.current.hasAlpha == false) {
					if (false == codecState.flag) {
						// On screen, pure white (0xFFFFFF) text is painted black; other colours
						// are used as stored. The 24 branch compares masked RGB, and the other
						// branch rebuilds the colour without its alpha.
						if (24 == codecState.height) {
							if (((one & 0x00FF0000) == 0x00FF0000) && ((one & 0x0000FF00) == 0x0000FF00) && ((one & 0x000000FF) == 0x000000FF)) {
								r.graphics.setColor(new Color(0,0,0));
							} else {
								r.graphics.setColor(attr.color);
							}
						} else {
							if (255==attr.color.getRed() && 255==attr.color.getGreen() && 255==attr.color.getBlue()) {
								r.graphics.setColor(new Color(0,0,0));
							} else {
								r.graphics.setColor(new Color(attr.color.getRed(), attr.color.getGreen(), attr.color.getBlue()));
							}
						}
					} else {
						// Metafile output gets the segment colour unchanged, without the
						// white-to-black swap.
						MetafileWriter.writeColor(codecState.helper, r.current.segments[r.current.endIndex].color.getRed(), r.current.segments[r.current.endIndex].color.getGreen(), r.current.segments[r.current.endIndex].color.getBlue());
					}
				} else {
					if (false == codecState.flag) {
						// Text in the selection colour is painted XOR 0xFFFFFF, e.g. 0x3399FF
						// becomes 0xCC6600.
						if (one == (r.selectionColor.getRGB() & 0x00FFFFFF)) {
							r.graphics.setColor(new Color(one ^ 0x00FFFFFF));
						} else if ((0 == attr.colorIndex) && 1 == attr.colorIndex) {
							r.graphics.setColor(attr.color);
						} else {
							// The palette colour is written back into the segment, so later reads
							// of attr.color see it.
							attr.color = docgraph.indexedColor(attr.colorIndex, r.paletteIndexes);
							int ff = attr.color.getRGB() & 0x00FFFFFF;
							r.graphics.setColor(attr.color);
						}
					} else {
						MetafileWriter.writeColor(codecState.helper, r.current.segments[r.current.endIndex].color.getRed(), r.current.segments[r.current.endIndex].color.getGreen(), r.current.segments[r.current.endIndex].color.getBlue());
					}
				}
			} catch (NullPointerException r45) {
			}
			// The unicode flag is looked up at cp plus the byte offset of i from s.
			int unicode = doc.word_is_unicode(codecState, cp+i-s);
			int k;
			if (unicode == 1) {
				// Two-byte chars are little-endian: bytes 0x28 0x06 give 0x0628. c[i+1] must
				// exist.
				k = ((c[i+1] & 0x00FF) << 8) + (c[i] & 0x00FF);
			} else {
				k = (int)(c[i]) & 0x00FF;
				// Rewrites the caller's buffer in place: byte 128 becomes an apostrophe (39) and
				// 160 becomes a space.
				if (k==128) c[i] = 39;
				else if (k==160) c[i] = ' '; // &nbsp;
			}
			// An embossed segment is handled as one unit. On k 40 its symbolChar is drawn in the
			// font resolved while startIndex holds symbolSlot; startIndex and the previous font
			// are restored afterwards.
			if ((r.current.segments[r.current.endIndex]!=null) && (r.current.segments[r.current.endIndex].embossed)) {
				charRun = 0;
				if (k == 40) {
					int restoreStartIndex = r.current.segments[r.current.endIndex].startIndex;
					r.current.segments[r.current.endIndex].startIndex = r.current.segments[r.current.endIndex].symbolSlot;
					currentFont = docgraph.resolveFont(codecState, r, true, false);
					Font bm = docgraph.swapFont(r.graphics, currentFont);
					StringBuffer zz = docgraph.word_translate_char(r, r.current.segments[r.current.endIndex].symbolChar);
					// measureText results are used with y as the advance width and x as the
					// height, everywhere in this method.
					newcc = docgraph.measureText(r.graphics.getFont(), zz.toString(), r.graphics);
					if (r.rendering==true) {
						if (todo==true) {
							r.current.zoom -= newcc.y;
							f = r.current.zoom-indent;
							charRun = 0;
						} else if (hfcode==true) {
							cc = docgraph.measureText(r.graphics.getFont(), zz.toString(), r.graphics);
							r.current.zoom -= cc.y;
							f = r.current.zoom-indent;
						}  else {
							f = (int)r.current.point.x;
						}
						if (false == codecState.flag) {
							r.graphics.drawString(zz.toString(), f + d1, (int)(r.current.point.y + d2 + r.graphics.getFontMetrics().getAscent()));
						} else {
							if (0 == unicode) {
								fm = r.graphics.getFontMetrics();
								MetafileWriter.writeFontDataRaw(codecState.helper, zz.toString().getBytes(), 0, doc.twipsToPoints(indent+d1, codecState.width), doc.twipsToPoints((int)(r.current.point.y + d2 + fm.getAscent()), codecState.width), doc.twipsToPoints((int)(newcc.y), codecState.width), doc.twipsToPoints((int)(newcc.x), codecState.width), zz.length());
							} else {
								fm = r.graphics.getFontMetrics();
								MetafileWriter.writeImage(codecState.helper, c, i, doc.twipsToPoints(indent+d1, codecState.width), doc.twipsToPoints((int)(r.current.point.y + d2 + fm.getAscent()), codecState.width), doc.twipsToPoints((int)(newcc.y), codecState.width), doc.twipsToPoints((int)(newcc.x), codecState.width), 2);
							}
						}
					}
					r.current.point.x += newcc.y;
					r.current.segments[r.current.endIndex].startIndex = restoreStartIndex;
					docgraph.swapFont(r.graphics, bm);
				}
				// Each code-1 char takes the next entry of r.gaps and advances by width-x. ooo
				// counts entries used in this call, so gaps must be stored in order of appearance.
				if (k == 1) {
					r.current.point.x += (double)(r.gaps[ooo].width - r.gaps[ooo].x);
					r.current.zoom -= ((r.gaps[ooo].width - r.gaps[ooo].x));
					ooo++;
				}
				try {
					// Each 0x13 adds the next extraSpaces entry; once they run out, the extra is
					// ignored.
					if (k == 0x13) {
						r.current.point.x += (double)r.extraSpaces[run2];
						run2++;
					}
				} catch (ArrayIndexOutOfBoundsException cc2) {
				}
				// Skips the rest of the segment. One char width is subtracted because the loop
				// bottom adds 1 or 2.
				if (0 == unicode) i += r.current.segments[r.current.endIndex].zoom - 1;
				else i += r.current.segments[r.current.endIndex].zoom - 2;
			} else if (k == 9) { // tab
				indent = 0;
				charRun = 0;
				int sx = docgraph.adjustPosition(r, (int)(r.current.point.x), 1);
				if (r.current.subsampling != 1 && r.current.subsampling != 2) {
					if (false == codecState.flag) {
						if (true == r.current.segments[r.current.endIndex].outlined) {
							s2.mode = 1;
							s2.version = 1;
							s2.skip = 1;
							docgraph.drawBorderLine(codecState, r.graphics, s2, new Point((int)(r.current.point.x+d1), (int)((r.current.point.y + d2+r.tabSpecSpace-(2*s2.version)))), new Point(sx+d1, (int)((r.current.point.y + d2+r.tabSpecSpace-(2*s2.version)))));
						}
						if (r.current.restartInterval > 0) {
							docgraph.drawRepeatedChars(codecState, unicode, r.current.endIndex, sx, d1, d2);
						}
					}
					r.current.point.x = sx;
					r.current.zoom = (int)(r.current.boxWidth-sx);
				}
				// Tab types 1 and 2 measure the text up to the next 0x0B, 0x0D, tab, 0x0C or 0x07,
				// then pull the pen back. Type 1 centres the text on the stop and type 2 ends it
				// at the stop. The pen only moves if the new start lies right of the current x.
				// With sx 500 and runWidth 120, type 1 starts at 440 and type 2 at 380.
				if (2 == r.current.subsampling || 1 == r.current.subsampling) {
					if (0 == unicode) i++;
					else i += 2;
					int runWidth = 0;
					int hh2 = i;
					boolean h2 = false;
					int h = 0;
					int c3 = r.current.endIndex;
					while (!h2&&h<r.current.startIndex) {
						if (i<r.current.segments[h].extraLength+r.current.segments[h].zoom) h2=true;
						else h++;
					}
					if (h<r.current.startIndex) {
						r.current.endIndex = h;
					} else {
						r.current.endIndex = 0;
					}
					unicode = doc.word_is_unicode(codecState, cp+i-s);
					// measure the text up to the next tab or line end
					while (c[i]!=0x0B && c[i]!=0x0D && c[i]!=9 && c[i]!=0x0C && c[i]!=0x07) {
						Font bm;
						if (1 == unicode) {
							int arabic = ((c[i+1] & 0x00FF) << 8) + (c[i] & 0x00FF);
							boolean lang = false;
							if ((hfcode==true) || (todo==true)) {
								r.current.segments[r.current.endIndex].startIndex = r.current.segments[r.current.endIndex].pageWidth;
								r.current.segments[r.current.endIndex].tabStop = r.current.segments[r.current.endIndex].marginBottom;
							} else {
								switch (docgraph.classifyChar(arabic)) {
									case 0:
										r.current.segments[r.current.endIndex].startIndex = r.current.segments[r.current.endIndex].endIndex;
										r.current.segments[r.current.endIndex].tabStop = r.current.segments[r.current.endIndex].lineHeight;
										break;
									case 1:
										r.current.segments[r.current.endIndex].startIndex = r.current.segments[r.current.endIndex].columns;
										r.current.segments[r.current.endIndex].tabStop = r.current.segments[r.current.endIndex].marginTop;
										lang = true;
										break;
									case 2:
										r.current.segments[r.current.endIndex].startIndex = r.current.segments[r.current.endIndex].columnGap;
										r.current.segments[r.current.endIndex].tabStop = r.current.segments[r.current.endIndex].lineHeight;
										break;
									case 3:
										if (false == r.current.segments[r.current.endIndex].italic) {
											r.current.segments[r.current.endIndex].startIndex = r.current.segments[r.current.endIndex].endIndex;
											r.current.segments[r.current.endIndex].tabStop = r.current.segments[r.current.endIndex].lineHeight;
										} else {
											r.current.segments[r.current.endIndex].startIndex = r.current.segments[r.current.endIndex].columns;
											r.current.segments[r.current.endIndex].tabStop = r.current.segments[r.current.endIndex].marginTop;
											lang = true;
										}
										break;
								}
							}
							// Chars 0x0626–0x064A in a segment whose marginBottom low nibble is 1
							// are mapped together with the following char (bytes i+2 and i+3). The
							// map is built once on first use, and arabicSkip consumes that
							// following char too.
							if (((hfcode==true) || (todo==true)) && (1==(0x0F&r.current.segments[r.current.endIndex].marginBottom)) && ((arabic>=0x0626) && (arabic<=0x064A))) {
								if (null == r.arabicMap) r.arabicMap = doc.word_create_arabic_character_map();
								int next = ((c[i+3] & 0x00FF) << 8) + (c[i+2] & 0x00FF);
								arabic = doc.word_arabic_get_char(r, arabic, next);
								if (true == r.arabicSkip) i+=2;
							}
							currentFont = docgraph.resolveFont(codecState, r, true, lang);
							bm = docgraph.swapFont(r.graphics, currentFont);
							newcc = docgraph.measureText(currentFont, new String(new char[]{(char)arabic}), r.graphics);
							fm = r.graphics.getFontMetrics();
							// Only glyphs the font can display add to runWidth.
							boolean ok = currentFont.canDisplay((char)arabic);
							if (ok) {
								runWidth += newcc.y;
							}
						} else {
							r.current.segments[r.current.endIndex].startIndex = r.current.segments[r.current.endIndex].endIndex;
							r.current.segments[r.current.endIndex].tabStop = r.current.segments[r.current.endIndex].lineHeight;
							currentFont = docgraph.resolveFont(codecState, r, true, false);
							bm = docgraph.swapFont(r.graphics, currentFont);
							k = ((int)(c[i])) & 0x00FF;
							newcc = docgraph.measureText(currentFont, new String(new char[]{(char)(k)}), r.graphics);
							fm = r.graphics.getFontMetrics();
							boolean ok = currentFont.canDisplay((char)k);
							if (ok) {
								runWidth += newcc.y;
							}
						}
						if (0 == unicode) i++; else i+=2;
						docgraph.swapFont(r.graphics, bm);
					}
					if (1==r.current.subsampling) {
						if (r.current.point.x < sx-(runWidth/2)) {
							if (r.current.restartInterval > 0) {
								docgraph.drawRepeatedChars(codecState, unicode, c3, sx-(runWidth/2), d1, d2);
							}
							r.current.point.x = sx-(runWidth/2);
							r.current.zoom = (int)(r.current.boxWidth-(runWidth/2));
						}
					} else if (2==r.current.subsampling) {
						if (r.current.point.x < sx-runWidth) {
							if (false == codecState.flag) {
								if (r.current.restartInterval > 0) {
									docgraph.drawRepeatedChars(codecState, unicode, c3, sx-runWidth, d1, d2);
								}
								if (true == r.current.segments[c3].outlined) {
									s2.mode = 1;
									s2.version = 1;
									s2.skip = 1;
									docgraph.drawBorderLine(codecState, r.graphics, s2, new Point((int)(r.offset.x+d1), (int)((r.current.point.y + d2+r.tabSpecSpace-(2*s2.version)))), new Point(sx+d1, (int)((r.current.point.y + d2+r.tabSpecSpace-(2*s2.version)))));
								}
							}
							r.current.point.x = sx-runWidth;
							r.current.zoom = (int)(r.current.boxWidth-(sx-runWidth));
						}
					}
					// Pulling the pen back never goes left of 0.
					if (0.0 > r.current.point.x) r.current.point.x = 0;
					// draw the measured text at its aligned position
					while (i>hh2) {
						boolean hit = false;
						int idx = 0;
						while (!hit && idx<r.current.startIndex) {
							if (hh2<r.current.segments[idx].extraLength+r.current.segments[idx].zoom) hit = true;
							else idx++;
						}
						if (idx<r.current.startIndex) r.current.endIndex = idx;
						else r.current.endIndex = 0;
						unicode = doc.word_is_unicode(codecState, cp+hh2-s);
						if (true == r.current.segments[r.current.endIndex].kerning) {
							hh2 += r.current.segments[r.current.endIndex].zoom;
							continue;
						}
						Font bm;
						if (1==unicode) {
							k = ((c[hh2+1] & 0x00FF) << 8) + (c[hh2] & 0x00FF);
							boolean lang = false;
							if ((hfcode==true) || (todo==true)) {
								r.current.segments[r.current.endIndex].startIndex = r.current.segments[r.current.endIndex].pageWidth;
								r.current.segments[r.current.endIndex].tabStop = r.current.segments[r.current.endIndex].marginBottom;
							} else {
								switch (docgraph.classifyChar(k)) {
									case 0:
										r.current.segments[r.current.endIndex].startIndex = r.current.segments[r.current.endIndex].endIndex;
										r.current.segments[r.current.endIndex].tabStop = r.current.segments[r.current.endIndex].lineHeight;
										break;
									case 1:
										r.current.segments[r.current.endIndex].startIndex = r.current.segments[r.current.endIndex].columns;
										r.current.segments[r.current.endIndex].tabStop = r.current.segments[r.current.endIndex].marginTop;
										lang = true;
										break;
									case 2:
										r.current.segments[r.current.endIndex].startIndex = r.current.segments[r.current.endIndex].columnGap;
										r.current.segments[r.current.endIndex].tabStop = r.current.segments[r.current.endIndex].lineHeight;
										break;
									case 3:
										if (false == r.current.segments[r.current.endIndex].italic) {
											r.current.segments[r.current.endIndex].startIndex = r.current.segments[r.current.endIndex].endIndex;
											r.current.segments[r.current.endIndex].tabStop = r.current.segments[r.current.endIndex].lineHeight;
										} else {
											r.current.segments[r.current.endIndex].startIndex = r.current.segments[r.current.endIndex].columns;
											r.current.segments[r.current.endIndex].tabStop = r.current.segments[r.current.endIndex].marginTop;
											lang = true;
										}
										break;
								}
							}
							if (((hfcode==true) || (todo==true)) && (1==(0x0F&r.current.segments[r.current.endIndex].marginBottom)) && ((k>=0x0626) && (k<=0x064A))) {
								if (null == r.arabicMap) r.arabicMap = doc.word_create_arabic_character_map();
								int next = ((c[i+3] & 0x00FF) << 8) + (c[i+2] & 0x00FF);
								k = doc.word_arabic_get_char(r, k, next);
								if (true == r.arabicSkip) i+=2;
							}
							currentFont = docgraph.resolveFont(codecState, r, true, lang);
							bm = docgraph.swapFont(r.graphics, currentFont);
							newcc = docgraph.measureText(currentFont, new String(new char[]{(char)k}), r.graphics);
							fm = r.graphics.getFontMetrics();
						} else {
							r.current.segments[r.current.endIndex].startIndex = r.current.segments[r.current.endIndex].endIndex;
							r.current.segments[r.current.endIndex].tabStop = r.current.segments[r.current.endIndex].lineHeight;
							currentFont = docgraph.resolveFont(codecState, r, true, false);
							bm = docgraph.swapFont(r.graphics, currentFont);
							k = ((int)(c[hh2])) & 0x00FF;
							fm = r.graphics.getFontMetrics();
							newcc = docgraph.measureText(currentFont, new String(new char[]{(char)k}), r.graphics);
						}
						boolean ok = currentFont.canDisplay((char)k);
						if (ok) {
							if (r.rendering==true) {
								if (hfcode==false && todo==false) {
									f = (int)(r.current.point.x);
									charRun = 0;
								} else if (hfcode && !todo || k > 39 && k < 58) {
									if (0 == charRun) {
										if (1 == unicode) newcc = docgraph.measureText(currentFont, new String(new char[]{(char)k}), r.graphics);
										else newcc = docgraph.measureText(currentFont, new String(new char[]{(char)c[hh2]}), r.graphics);
										r.current.zoom -= cc.y;
										f = r.current.zoom-indent;
									} else {
										if (1 == unicode) newcc = docgraph.measureText(currentFont, new String(new char[]{(char)c[hh2-2]}), r.graphics);
										else newcc = docgraph.measureText(currentFont, new String(new char[]{(char)c[hh2-1]}), r.graphics);
										f += cc.y;
									}
									charRun++;
								} else {
									r.current.zoom -= newcc.y;
									f = r.current.zoom-indent;
									charRun = 0;
								}
								if (false == codecState.flag) {
									if (0 == unicode) r.graphics.drawString(new String(new char[]{(char)c[hh2]}), d1+f, (int)(d2 + r.current.point.y + r.graphics.getFontMetrics().getMaxAscent()));
									else r.graphics.drawString(new String(new char[]{(char)k}), d1+f, (int)(d2 + r.current.point.y + r.graphics.getFontMetrics().getMaxAscent()));
								} else {
									fm = r.graphics.getFontMetrics();
									if (0 == unicode) {
										MetafileWriter.writeFontByte(codecState.helper, c[hh2], doc.twipsToPoints(f+d1, codecState.width), doc.twipsToPoints((int)(d2 + r.current.point.y + fm.getAscent()), codecState.width), doc.twipsToPoints((int)(newcc.y), codecState.width), doc.twipsToPoints((int)(newcc.x), codecState.width), 1);
									} else {
										MetafileWriter.writeImage(codecState.helper, c, hh2, doc.twipsToPoints(f+d1, codecState.width), doc.twipsToPoints((int)(d2 + r.current.point.y + fm.getAscent()), codecState.width), doc.twipsToPoints((int)(newcc.y), codecState.width), doc.twipsToPoints((int)(newcc.x), codecState.width), 2);
									}
								}
							}
							r.current.point.x += newcc.y;
						}
						hh2++;
						if (1 == unicode) hh2++;
						docgraph.swapFont(r.graphics, bm);
					}
					// charSpacing is added only when spacingLevel is at most spacingThreshold and
					// the spacing is positive.
					if (r.current.segments[r.current.endIndex].spacingLevel <= r.current.segments[r.current.endIndex].spacingThreshold && 0.0 < r.current.segments[r.current.endIndex].charSpacing) {
						r.current.point.x += r.current.segments[r.current.endIndex].charSpacing;
						r.current.zoom -= r.current.segments[r.current.endIndex].charSpacing;
					}
					// If the scan stopped on another tab inside this run, i steps back so that the
					// increment at the loop bottom lands on that tab and the next iteration
					// handles it.
					if ((c[i] == 9) && (i-s<ll)) {
						if (1==unicode) i-=2;
						else i--;
					}
				}
			} else if (null != r.current && null != r.current.segments[r.current.endIndex] && r.current.segments[r.current.endIndex].kerning) {
				if (1==unicode) i+=r.current.segments[r.current.endIndex].zoom-2;
				else i+=r.current.segments[r.current.endIndex].zoom-1;
			} else {
				Font bm;
				if (1==unicode && null != r.current.segments[r.current.endIndex]) {
					k = ((c[i+1] & 0x00FF) << 8) + (c[i] & 0x00FF);
					boolean lang = false;
					if ((hfcode==true) || (todo==true)) {
						r.current.segments[r.current.endIndex].startIndex = r.current.segments[r.current.endIndex].pageWidth;
						r.current.segments[r.current.endIndex].tabStop = r.current.segments[r.current.endIndex].marginBottom;
						if ((1==(0x0F&r.current.segments[r.current.endIndex].marginBottom)) && ((k>=0x0626) && (k<=0x064A))) {
							int next = ((c[i+3] & 0x00FF) << 8) + (c[i+2] & 0x00FF);
							if (null == r.arabicMap) r.arabicMap = doc.word_create_arabic_character_map();
							k = doc.word_arabic_get_char(r, k, next);
							if (true == r.arabicSkip) i+=2;
						}
					} else {
						switch (docgraph.classifyChar(k)) {
							case 0:
								r.current.segments[r.current.endIndex].startIndex = r.current.segments[r.current.endIndex].endIndex;
								r.current.segments[r.current.endIndex].tabStop = r.current.segments[r.current.endIndex].lineHeight;
								break;
							case 1:
								r.current.segments[r.current.endIndex].startIndex = r.current.segments[r.current.endIndex].columns;
								r.current.segments[r.current.endIndex].tabStop = r.current.segments[r.current.endIndex].marginTop;
								lang = true;
								break;
							case 2:
								r.current.segments[r.current.endIndex].startIndex = r.current.segments[r.current.endIndex].columnGap;
								r.current.segments[r.current.endIndex].tabStop = r.current.segments[r.current.endIndex].lineHeight;
								break;
							case 3:
								if (false == r.current.segments[r.current.endIndex].italic) {
									r.current.segments[r.current.endIndex].startIndex = r.current.segments[r.current.endIndex].endIndex;
									r.current.segments[r.current.endIndex].tabStop = r.current.segments[r.current.endIndex].lineHeight;
								} else {
									r.current.segments[r.current.endIndex].startIndex = r.current.segments[r.current.endIndex].columns;
									r.current.segments[r.current.endIndex].tabStop = r.current.segments[r.current.endIndex].marginTop;
									lang = true;
								}
								break;
						}
					}
					currentFont = docgraph.resolveFont(codecState, r, true, lang);
					bm = docgraph.swapFont(r.graphics, currentFont);
					newcc = docgraph.measureText(currentFont, new String(new char[]{(char)k}), r.graphics);
					fm = r.graphics.getFontMetrics();
				} else {
					if (null != r.current.segments[r.current.endIndex]) {
						r.current.segments[r.current.endIndex].startIndex = r.current.segments[r.current.endIndex].endIndex;
						r.current.segments[r.current.endIndex].tabStop = r.current.segments[r.current.endIndex].lineHeight;
					}
					currentFont = docgraph.resolveFont(codecState, r, true, false);
					// Returns -38 when no font resolves. Glyphs already drawn stay, and the
					// per-line state below is left as it is.
					if (null == currentFont) return -38;
					bm = docgraph.swapFont(r.graphics, currentFont);
					k = ((int)(c[i])) & 0x00FF;
					newcc = docgraph.measureText(currentFont, new String(new char[]{(char)k}), r.graphics);
					fm = r.graphics.getFontMetrics();
				}
				// A space only advances the pen (plus charSpacing) and resets spaceRun. In
				// right-anchored text it also shrinks zoom when no run is in progress.
				if (k==32) {
					r.current.point.x += newcc.y;
					if (attr.spacingLevel <= attr.spacingThreshold && 0.0 < attr.charSpacing) {
						r.current.point.x += attr.charSpacing;
					}
					if (hfcode==true || todo==true) {
						if (charRun>0) {
							int prev = ((c[i-1] & 0x00FF) << 8) + (c[i-2] & 0x00FF);
							cc = docgraph.measureText(currentFont, new String(new char[]{(char)prev}), r.graphics);
							f += cc.y;
						} else {
							r.current.zoom -= newcc.y;
							if (attr.spacingLevel <= attr.spacingThreshold && 0.0 < attr.charSpacing) {
								r.current.zoom -= attr.charSpacing;
							}
						}
					}
					r.spaceRun = 0;
				} else if ((0!=currentFont.canDisplayUpTo(new String(new char[]{(char)k}))) && (k!=0)) {
					String ss = new String(new char[]{(char)k});
					if (r.rendering==true) {
						if (hfcode==false) {
							if (todo==true) {
								if (0 == charRun) {
									run = 0;
									if (1 == unicode) {
										if (k > 39 && k < 58) {
											int next;
											do {
												run+=2;
												next = ((c[i+run+1] & 0x00FF) << 8) + (c[i+run] & 0x00FF);
											} while (i-s+run < ll && ((next&0xFFFF)>31 && (next&0xFFFF)<48 || (next&0xFFFF)>1547 && (next&0xFFFF)<65535));
											run/=2;
										} else {
											// Rest of the segment, in chars: for a segment
											// starting at byte 100 with zoom 40 and i = 110, that
											// is 30 bytes, or 15 two-byte chars.
											run = (r.current.segments[r.current.endIndex].zoom-(i-r.current.segments[r.current.endIndex].extraLength))/2;
										}
										cc = docgraph.measureText(currentFont, new String(c, i, run), r.graphics);
									} else {
										if (k > 39 && k < 58) {
											do {
												run++;
											} while (i-s+run < ll && (c[i+run]&0x00FF)>1574 && (c[i+run]&0x00FF)<1610);
										} else {
											run = r.current.segments[r.current.endIndex].zoom-(i-r.current.segments[r.current.endIndex].extraLength);
										}
										cc = docgraph.measureText(currentFont, new String(c, i, run), r.graphics);
									}
									r.current.point.x += cc.y - newcc.y;
									f = (int)r.current.point.x;
								} else {
									f = (int)(f - newcc.y);
									r.current.point.x -= newcc.y;
								}
								if (++charRun==run) charRun = 0;
							} else {
								f = (int)(r.current.point.x);
								charRun = 0;
							}
						} else if (todo==true && (k<=39 || k>=58)) {
							r.current.zoom -= newcc.y;
							f = r.current.zoom-indent;
							charRun = 0;
						} else {
							// With hfcode set, a run is placed as one block. zoom drops by the
							// whole run width, the first char sits at zoom-indent, and each later
							// char moves right by the previous char's width, so the run keeps
							// left-to-right order inside the right-anchored line.
							if (0==charRun) {
								numRun = 0;
								if (1 == unicode) {
									if (k > 39 && k < 58) {
										int next;
										do {
											numRun+=2;
											next = ((c[i+numRun+1] & 0x00FF) << 8) + (c[i+numRun] & 0x00FF);
										} while (i-s+numRun < ll && (next&0xFFFF)>31 && (next&0xFFFF)<126);
										numRun/=2;
									} else {
										numRun = (r.current.segments[r.current.endIndex].zoom-(i-r.current.segments[r.current.endIndex].extraLength))/2;
									}
									cc = docgraph.measureText(currentFont, new String(c, i, numRun), r.graphics);
								} else {
									if (k > 47 && k < 58) {
										do {
											numRun++;
										} while (i-s+numRun < ll && (c[i+numRun]&0x00FF)>43 && (c[i+numRun]&0x00FF)<58);
									} else {
										numRun = r.current.segments[r.current.endIndex].zoom-(i-r.current.segments[r.current.endIndex].extraLength);
									}
									cc = docgraph.measureText(currentFont, new String(c, i, numRun), r.graphics);
								}
								r.current.zoom -= cc.y;
								f = r.current.zoom-indent;
							} else {
								if (1 == unicode) cc = docgraph.measureText(currentFont, new String(c, i-2, 1), r.graphics);
								else cc = docgraph.measureText(currentFont, new String(c, i-1, 1), r.graphics);
								f += cc.y;
							}
							if (++charRun==numRun) charRun = 0;
						}
						if (false == codecState.flag) {
							r.graphics.drawString(ss, f+d1, (int)(r.current.point.y + d2+fm.getMaxAscent()));
						} else {
							if (0 == unicode) {
								fm = r.graphics.getFontMetrics();
								MetafileWriter.writeFontDataRaw(codecState.helper, ss.toString().getBytes(), 0, doc.twipsToPoints(f+d1, codecState.width), doc.twipsToPoints((int)(r.current.point.y + d2 + fm.getAscent()), codecState.width), doc.twipsToPoints((int)(newcc.y), codecState.width), doc.twipsToPoints((int)(newcc.x), codecState.width), ss.length());
							} else {
								fm = r.graphics.getFontMetrics();
								MetafileWriter.writeImage(codecState.helper, c, i, doc.twipsToPoints(f+d1, codecState.width), doc.twipsToPoints((int)(r.current.point.y + d2 + fm.getAscent()), codecState.width), doc.twipsToPoints((int)(newcc.y), codecState.width), doc.twipsToPoints((int)(newcc.x), codecState.width), 2);
							}
						}
						// Underline 2 units below the max ascent, as long as the string's width.
						// Stroke width is resolution/100, so 300 gives 3, and the stroke stays set
						// on the graphics afterwards.
						if (r.current.segments[r.current.endIndex].outlined) {
							int line = r.resolution/100;
							if (0>line) line = 1;
							r.graphics.setStroke(new BasicStroke(line));
							r.graphics.drawLine(d1+f, (int)(r.current.point.y + fm.getMaxAscent()+2.0+d2), d1+f+fm.stringWidth(ss), (int)(d2 + r.current.point.y+fm.getMaxAscent()+2.0));
						}
					}
					if (32==k && false==r.keepSpaces) {
						r.current.point.x += newcc.y;
						r.spaceRun = 0;
					} else {
						r.current.point.x += newcc.y;
					}
					if ((r.current.segments[r.current.endIndex].spacingLevel <= r.current.segments[r.current.endIndex].spacingThreshold) && (0.0 < r.current.segments[r.current.endIndex].charSpacing)) {
						r.current.point.x += r.current.segments[r.current.endIndex].charSpacing;
						r.current.zoom -= r.current.segments[r.current.endIndex].charSpacing;
					}
					docgraph.swapFont(r.graphics, bm);
				} else if (1==unicode && ((((c[i+1]&255)==0) && currentFont.canDisplay((char)(c[i]&255))) || ((((c[i+1]&255)==240)) && currentFont.canDisplay((char)(c[i]&255)))) && (k!=0)) {
					FontMetrics fm2;
					char[] head = new char[1];
					head[0] = (char)(c[i]&255);
					DoublePoint sym = docgraph.measureText(r.symbolFont, new String(head), r.graphics);
					if (r.rendering) {
						if (hfcode==true || todo==true) {
							r.current.zoom -= sym.y;
							f = r.current.zoom-indent;
						} else {
							f = (int)(r.current.point.x);
						}
						if (false == codecState.flag) {
							r.graphics.drawString(new String(head), d1+f, (int)(d2 + r.current.point.y + fm.getMaxAscent()));
						} else {
							if (0 == unicode) {
								fm2 = r.graphics.getFontMetrics();
								MetafileWriter.writeFontByte(codecState.helper, (byte)(head[0]), doc.twipsToPoints(f+d1, codecState.width), doc.twipsToPoints((int)(d2 + r.current.point.y + fm2.getAscent()), codecState.width), doc.twipsToPoints((int)(sym.y), codecState.width), doc.twipsToPoints((int)(sym.x), codecState.width), 1);
							} else {
								fm2 = r.graphics.getFontMetrics();
								MetafileWriter.writeImage(codecState.helper, c, i, doc.twipsToPoints(f+d1, codecState.width), doc.twipsToPoints((int)(d2 + r.current.point.y + fm2.getAscent()), codecState.width), doc.twipsToPoints((int)(sym.y), codecState.width), doc.twipsToPoints((int)(sym.x), codecState.width), 2);
							}
						}
					}
					r.current.point.x += sym.y;
					r.current.zoom -= sym.y;
				} else if (0==unicode && ((((int)(c[i])&0x00FF) >= 0x0020) && (((int)(c[i])&0x00FF) <= 0x00F0)) ) {
					// some symbols are special chars.
					if (c[i]==0x001E || c[i]==(byte)0x96) c[i] = 0x002D; // dash
					else if (c[i]==(byte)0x91) c[i] = 0x0027; // left single quote
					else if (c[i]==(byte)0x92) c[i] = 0x0027; // right single quote
					else if (c[i]==(byte)0x93) c[i] = 0x0022; // left double quote
					else if (c[i]==(byte)0x94) c[i] = 0x0022; // right double quote
					else if (c[i]==(byte)0xA0) c[i] = 0x0020; // no-break space
					String ss = new String(c, i, 1);
					DoublePoint sym = docgraph.measureText(r.symbolFont, ss, r.graphics);
					if (r.rendering) {
						if (hfcode==true || todo==true) {
							r.current.zoom -= sym.y;
							f = r.current.zoom-indent;
						} else {
							f = (int)(r.current.point.x);
						}
						if (false == codecState.flag) {
							r.graphics.drawString(ss, d1+f, (int)(d2 + r.current.point.y + fm.getMaxAscent()));
						} else {
							FontMetrics fm2 = r.graphics.getFontMetrics();
							if (0 == unicode) {
								MetafileWriter.writeFontDataRaw(codecState.helper, ss.toString().getBytes(), 0, doc.twipsToPoints(f+d1, codecState.width), doc.twipsToPoints((int)(d2 + r.current.point.y + fm2.getAscent()), codecState.width), doc.twipsToPoints((int)(sym.y), codecState.width), doc.twipsToPoints((int)(sym.x), codecState.width), ss.length());
							} else {
								MetafileWriter.writeImage(codecState.helper, c, i, doc.twipsToPoints(f+d1, codecState.width), doc.twipsToPoints((int)(d2 + r.current.point.y + fm2.getAscent()), codecState.width), doc.twipsToPoints((int)(sym.y), codecState.width), doc.twipsToPoints((int)(sym.x), codecState.width), 2);
							}
						}
					}
					r.current.point.x += sym.y;
					r.current.zoom -= sym.y;
				}
				docgraph.swapFont(r.graphics, bm);
			}
			i++;
			if (1 == unicode) i++;
		}
		// After drawing, the box is filled with r2 only when the line has a nonzero tag and
		// borders are not suppressed.
		if (true == r.rendering) {
			int boxW = (int)r.current.boxWidth;
			int boxH = (int)r.current.boxHeight;
			int boxTop = (int)(r.current.rect.top + r.offset.y);
			int spare = 0;
			if (true == r.current.hasAlpha) {
				if ((255 == r.current.segments[r.current.endIndex].color.getRed()) && (255 == r.current.segments[r.current.endIndex].color.getGreen()) && (255 == r.current.segments[r.current.endIndex].color.getBlue())) {
						r1.y = 0;
						r1.x = 0;
						r1.height = (int)r.current.boxHeight;
						r1.width = (int)(r.current.boxWidth-indent);
				} else if ((32 >= r.baseColor.getRed()) && (32 >= r.baseColor.getGreen()) && (32 >= r.baseColor.getBlue())
					&& (32 >= r.defaultStyle.color.getRed()) && (32 >= r.defaultStyle.color.getGreen()) && (32 >= r.defaultStyle.color.getBlue())) {
						r1.y = 0;
						r1.x = 0;
						r1.height = (int)r.current.boxHeight;
						r1.width = (int)(r.current.boxWidth-indent);
				}
				if ((false==hfcode) && (true==r.current.hasAlpha)) {
					spare = (int)(r.current.boxWidth-indent);
				}
			} else if ((255 == r.defaultStyle.color.getRed()) && (255 == r.defaultStyle.color.getGreen()) && (255 == r.defaultStyle.color.getBlue())) {
					r1.y = 0;
					r1.x = 0;
					r1.height = (int)r.current.boxHeight;
					r1.width = (int)(r.current.boxWidth-indent);

				if (r.current.tag != 0 && r.suppressBorders == false) {
					r2.x = r.current.rect.left + indent;
					r2.y = boxTop;
					r2.width = r2.x + boxW;
					r2.height = r2.y + boxH;
					docgraph.fillRectWithColor(r, r2);
				}
			}
			if (hfcode == true) {
				spare = 0;
			} else if (r.current.indentFlag != 0 && false == r.current.hasAlpha) {
				spare = 0;
			}
		}
		// Clears the per-line state, restores endIndex and resets zoom so the next call starts
		// fresh.
		r.current.textWidth = 0.0;
		r.current.padWidth = 0.0;
		r.current.point.x = 0;
		r.current.point.y = 0;
		r.current.endIndex = offset;
		r.current.trailWidth = 0.0;
		if (r.current.hasAlpha == false) r.current.zoom = r.current.rect.right;
		else r.current.zoom = (int)(r.current.boxWidth);
		r.current.indentWidth = 0.0;
	} catch (Exception err) {
		err.printStackTrace();
	}
	return drew;
   }
}
