package Snow;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * Glyph outlines for embedded fonts: runs Type 1 charstrings (decrypted, lenIV bytes removed) and
 * Type 2 (CFF) charstrings, and builds the outline that the TrueType reader hands over point by
 * point, then paints it on the font state's graphics (source).
 *
 * Coordinates are font units. A point (x, y) goes to the device as
 * (matrixC + (x * minX + y * maxX) * matrixA, matrixD - (x * minY + y * maxY) * matrixB): minX..maxY
 * give the glyph's direction and matrixA, matrixB the pixels per font unit. The point is moved
 * first by the component offset (modX, modY). The paint colour is colorIndex, fillMode (blendMode for a TrueType font),
 * lineWidth as red, green, blue; a Type 1 font with PaintType 2 (blendMode) is stroked.
 *
 * The font state holds the charstrings' subroutines: local ones in maskBitmaps/maskIndexes with
 * the bias in rotation, global ones (CFF) in alphaBitmaps/alphaIndexes with the bias in scaleX;
 * lastIndex is 1 for Type 2 charstrings, whose default and nominal widths are cursorY and fontSize.
 * The advance width goes to cursorX. An accented character (seac) leaves its offsets and the two
 * character codes on pointXs (pointCount 5) and returns 1 for the caller to draw both parts.
 */
class type1Render {
	private static final int MAX_STACK = 48;

	private static final int MAX_DEPTH = 10;

	/** One charstring run: the operand stack, current point, hints counted and flex points. */
	private static final class Run {
		double[] stack = new double[MAX_STACK];
		int sp;
		double x;
		double y;
		boolean open;
		int stems;
		boolean widthDone;
		boolean flex;
		double[] flexPoints = new double[16];
		int flexCount;
		double[] psStack = new double[MAX_STACK];
		int psCount;
		double[] transients = new double[32];
		boolean seac;
		boolean ended;
	}

	static int renderCharString(DrawContext ts, double x, double y, byte[] cs, int len) {
		if (cs == null || len <= 0) {
			return -1;
		}
		ts.pointCount = 0;
		ts.path = null;
		Run run = new Run();
		int rc = ts.lastIndex == 1 ? runType2(ts, run, cs, len, 0) : runType1(ts, run, cs, len, 0);
		if (rc < 0) {
			ts.path = null;
			return rc;
		}
		if (run.seac) {
			return 1;
		}
		endPath(ts, ts.glyphObjects == null && ts.blendMode == 2 ? 0 : 1);
		return 0;
	}

	static void beginPath(DrawContext ts, int mode) {
		if (ts.path == null) {
			ts.path = new GeneralPath(GeneralPath.WIND_NON_ZERO);
		}
		moveTo(ts, ts.dataOffset, ts.dataLength);
	}

	static void lineTo(DrawContext ts, int x, int y) {
		lineToPoint(ts, x, y);
	}

	static void curveTo(DrawContext ts, int x0, int y0, int x1, int y1, int x2, int y2, int x3, int y3) {
		if (ts.path == null || ts.path.getCurrentPoint() == null) {
			moveTo(ts, x0, y0);
		}
		curveToPoints(ts, x1, y1, x2, y2, x3, y3);
	}

	/** Paints the outline built so far (mode 1 fills it, any other mode strokes it) and clears it. */
	static void endPath(DrawContext ts, int mode) {
		GeneralPath path = ts.path;
		ts.path = null;
		if (path == null || !(ts.source instanceof Graphics2D)) {
			return;
		}
		Graphics2D g = (Graphics2D) ts.source;
		int green = ts.glyphObjects != null ? ts.blendMode : ts.fillMode;
		g.setColor(new Color(clamp(ts.colorIndex), clamp(green), clamp(ts.lineWidth)));
		if (mode == 1) {
			g.fill(path);
		} else {
			g.setStroke(new BasicStroke(1.0f));
			g.draw(path);
		}
	}

	private static int clamp(int v) {
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}

	private static float deviceX(DrawContext ts, double x, double y) {
		x += ts.modX;
		y += ts.modY;
		return (float) (ts.matrixC + (x * ts.minX + y * ts.maxX) * ts.matrixA);
	}

	private static float deviceY(DrawContext ts, double x, double y) {
		x += ts.modX;
		y += ts.modY;
		return (float) (ts.matrixD - (x * ts.minY + y * ts.maxY) * ts.matrixB);
	}

	private static void moveTo(DrawContext ts, double x, double y) {
		if (ts.path == null) {
			ts.path = new GeneralPath(GeneralPath.WIND_NON_ZERO);
		}
		ts.path.moveTo(deviceX(ts, x, y), deviceY(ts, x, y));
	}

	private static void lineToPoint(DrawContext ts, double x, double y) {
		if (ts.path == null || ts.path.getCurrentPoint() == null) {
			moveTo(ts, x, y);
			return;
		}
		ts.path.lineTo(deviceX(ts, x, y), deviceY(ts, x, y));
	}

	private static void curveToPoints(DrawContext ts, double x1, double y1, double x2, double y2, double x3, double y3) {
		if (ts.path == null || ts.path.getCurrentPoint() == null) {
			moveTo(ts, x1, y1);
		}
		ts.path.curveTo(deviceX(ts, x1, y1), deviceY(ts, x1, y1), deviceX(ts, x2, y2), deviceY(ts, x2, y2),
				deviceX(ts, x3, y3), deviceY(ts, x3, y3));
	}

	// ---- path steps relative to the run's current point, offset by the accent origin ----

	private static void rMove(DrawContext ts, Run run, double dx, double dy) {
		run.x += dx;
		run.y += dy;
		if (run.flex) {
			if (run.flexCount < run.flexPoints.length) {
				run.flexPoints[run.flexCount++] = run.x;
				run.flexPoints[run.flexCount++] = run.y;
			}
			return;
		}
		if (run.open && ts.path != null) {
			ts.path.closePath();
		}
		moveTo(ts, run.x + ts.dataOffset, run.y + ts.dataLength);
		run.open = true;
	}

	private static void rLine(DrawContext ts, Run run, double dx, double dy) {
		run.x += dx;
		run.y += dy;
		lineToPoint(ts, run.x + ts.dataOffset, run.y + ts.dataLength);
		run.open = true;
	}

	private static void rCurve(DrawContext ts, Run run, double dx1, double dy1, double dx2, double dy2, double dx3,
			double dy3) {
		double x1 = run.x + dx1;
		double y1 = run.y + dy1;
		double x2 = x1 + dx2;
		double y2 = y1 + dy2;
		run.x = x2 + dx3;
		run.y = y2 + dy3;
		double ox = ts.dataOffset;
		double oy = ts.dataLength;
		curveToPoints(ts, x1 + ox, y1 + oy, x2 + ox, y2 + oy, run.x + ox, run.y + oy);
		run.open = true;
	}

	private static void closePath(DrawContext ts, Run run) {
		if (run.open && ts.path != null) {
			ts.path.closePath();
		}
		run.open = false;
	}

	private static void seac(DrawContext ts, Run run, double asb, double adx, double ady, double bchar, double achar) {
		// read back by the caller: accent code, base code, x offset, y offset
		ts.pointXs[0] = 0;
		ts.pointXs[1] = (int) ady;
		ts.pointXs[2] = (int) (adx - asb);
		ts.pointXs[3] = (int) bchar;
		ts.pointXs[4] = (int) achar;
		ts.pointCount = 5;
		run.seac = true;
	}

	// ---- Type 1 charstrings ----

	private static int runType1(DrawContext ts, Run run, byte[] cs, int len, int depth) {
		if (depth > MAX_DEPTH) {
			return -1;
		}
		int i = 0;
		len = Math.min(len, cs.length);
		while (i < len && !run.ended) {
			int v = cs[i++] & 0xff;
			if (v >= 32) {
				double num;
				if (v <= 246) {
					num = v - 139;
				} else if (v <= 250) {
					if (i >= len) return -1;
					num = (v - 247) * 256 + (cs[i++] & 0xff) + 108;
				} else if (v <= 254) {
					if (i >= len) return -1;
					num = -(v - 251) * 256 - (cs[i++] & 0xff) - 108;
				} else {
					if (i + 4 > len) return -1;
					num = ((cs[i] & 0xff) << 24) | ((cs[i + 1] & 0xff) << 16) | ((cs[i + 2] & 0xff) << 8) | (cs[i + 3] & 0xff);
					i += 4;
				}
				if (run.sp < MAX_STACK) {
					run.stack[run.sp++] = num;
				}
				continue;
			}
			double[] s = run.stack;
			switch (v) {
			case 1: // hstem
			case 3: // vstem
				run.sp = 0;
				break;
			case 4: // vmoveto
				if (run.sp >= 1) rMove(ts, run, 0, s[run.sp - 1]);
				run.sp = 0;
				break;
			case 5: // rlineto
				if (run.sp >= 2) rLine(ts, run, s[0], s[1]);
				run.sp = 0;
				break;
			case 6: // hlineto
				if (run.sp >= 1) rLine(ts, run, s[0], 0);
				run.sp = 0;
				break;
			case 7: // vlineto
				if (run.sp >= 1) rLine(ts, run, 0, s[0]);
				run.sp = 0;
				break;
			case 8: // rrcurveto
				if (run.sp >= 6) rCurve(ts, run, s[0], s[1], s[2], s[3], s[4], s[5]);
				run.sp = 0;
				break;
			case 9: // closepath
				closePath(ts, run);
				run.sp = 0;
				break;
			case 10: { // callsubr
				if (run.sp < 1) return -1;
				int n = (int) s[--run.sp];
				if (n < 0 || ts.maskBitmaps == null || n >= ts.maskBitmaps.length || ts.maskBitmaps[n] == null) {
					break;
				}
				int rc = runType1(ts, run, ts.maskBitmaps[n], ts.maskIndexes[n], depth + 1);
				if (rc < 0) return rc;
				break;
			}
			case 11: // return
				return 0;
			case 12: {
				if (i >= len) return -1;
				int e = cs[i++] & 0xff;
				switch (e) {
				case 0: // dotsection
				case 1: // vstem3
				case 2: // hstem3
					run.sp = 0;
					break;
				case 6: // seac
					if (run.sp >= 5) seac(ts, run, s[0], s[1], s[2], s[3], s[4]);
					run.sp = 0;
					run.ended = true;
					break;
				case 7: // sbw
					if (run.sp >= 4) {
						run.x = s[0];
						run.y = s[1];
						ts.cursorX = (int) s[2];
					}
					run.sp = 0;
					break;
				case 12: // div
					if (run.sp >= 2) {
						double b = s[--run.sp];
						s[run.sp - 1] = b == 0 ? 0 : s[run.sp - 1] / b;
					}
					break;
				case 16: { // callothersubr
					if (run.sp < 2) return -1;
					int subr = (int) s[--run.sp];
					int n = (int) s[--run.sp];
					if (n < 0 || n > run.sp) n = run.sp;
					run.psCount = 0;
					for (int k = 0; k < n; k++) {
						run.psStack[run.psCount++] = s[--run.sp];
					}
					if (subr == 1) { // start of flex
						run.flex = true;
						run.flexCount = 0;
					} else if (subr == 0 && run.flex) { // end of flex: reference point then six points
						run.flex = false;
						if (run.flexCount >= 14) {
							double[] p = run.flexPoints;
							double ox = ts.dataOffset;
							double oy = ts.dataLength;
							curveToPoints(ts, p[2] + ox, p[3] + oy, p[4] + ox, p[5] + oy, p[6] + ox, p[7] + oy);
							curveToPoints(ts, p[8] + ox, p[9] + oy, p[10] + ox, p[11] + oy, p[12] + ox, p[13] + oy);
							run.x = p[12];
							run.y = p[13];
						}
						run.psCount = 2;
						run.psStack[0] = run.y;
						run.psStack[1] = run.x;
					} else if (subr == 3) { // hint replacement: the subroutine number comes back
						run.psCount = 1;
						run.psStack[0] = 3;
					}
					break;
				}
				case 17: // pop
					if (run.sp < MAX_STACK) {
						run.stack[run.sp++] = run.psCount > 0 ? run.psStack[--run.psCount] : 0;
					}
					break;
				case 33: // setcurrentpoint
					if (run.sp >= 2) {
						run.x = s[0];
						run.y = s[1];
					}
					run.sp = 0;
					break;
				default:
					run.sp = 0;
					break;
				}
				break;
			}
			case 13: // hsbw
				if (run.sp >= 2) {
					run.x = s[0];
					run.y = 0;
					ts.cursorX = (int) s[1];
				}
				run.sp = 0;
				break;
			case 14: // endchar
				closePath(ts, run);
				run.sp = 0;
				run.ended = true;
				break;
			case 21: // rmoveto
				if (run.sp >= 2) rMove(ts, run, s[0], s[1]);
				run.sp = 0;
				break;
			case 22: // hmoveto
				if (run.sp >= 1) rMove(ts, run, s[0], 0);
				run.sp = 0;
				break;
			case 30: // vhcurveto
				if (run.sp >= 4) rCurve(ts, run, 0, s[0], s[1], s[2], s[3], 0);
				run.sp = 0;
				break;
			case 31: // hvcurveto
				if (run.sp >= 4) rCurve(ts, run, s[0], 0, s[1], s[2], 0, s[3]);
				run.sp = 0;
				break;
			default:
				run.sp = 0;
				break;
			}
		}
		return 0;
	}

	// ---- Type 2 charstrings ----

	/** Takes the optional width operand the first stack-clearing operator may carry. */
	private static int takeWidth(DrawContext ts, Run run, boolean odd) {
		if (run.widthDone) {
			return 0;
		}
		run.widthDone = true;
		if (odd && run.sp > 0) {
			ts.cursorX = (int) (ts.fontSize + run.stack[0]);
			return 1;
		}
		ts.cursorX = ts.cursorY;
		return 0;
	}

	private static int runType2(DrawContext ts, Run run, byte[] cs, int len, int depth) {
		if (depth > MAX_DEPTH) {
			return -1;
		}
		int i = 0;
		len = Math.min(len, cs.length);
		while (i < len && !run.ended) {
			int v = cs[i++] & 0xff;
			if (v >= 32 || v == 28) {
				double num;
				if (v == 28) {
					if (i + 2 > len) return -1;
					num = (short) (((cs[i] & 0xff) << 8) | (cs[i + 1] & 0xff));
					i += 2;
				} else if (v <= 246) {
					num = v - 139;
				} else if (v <= 250) {
					if (i >= len) return -1;
					num = (v - 247) * 256 + (cs[i++] & 0xff) + 108;
				} else if (v <= 254) {
					if (i >= len) return -1;
					num = -(v - 251) * 256 - (cs[i++] & 0xff) - 108;
				} else {
					if (i + 4 > len) return -1;
					int fixed = ((cs[i] & 0xff) << 24) | ((cs[i + 1] & 0xff) << 16) | ((cs[i + 2] & 0xff) << 8) | (cs[i + 3] & 0xff);
					num = fixed / 65536.0;
					i += 4;
				}
				if (run.sp < MAX_STACK) {
					run.stack[run.sp++] = num;
				}
				continue;
			}
			double[] s = run.stack;
			int b;
			switch (v) {
			case 1: // hstem
			case 3: // vstem
			case 18: // hstemhm
			case 23: // vstemhm
				b = takeWidth(ts, run, (run.sp & 1) != 0);
				run.stems += (run.sp - b) / 2;
				run.sp = 0;
				break;
			case 19: // hintmask
			case 20: // cntrmask
				b = takeWidth(ts, run, (run.sp & 1) != 0);
				run.stems += (run.sp - b) / 2;
				run.sp = 0;
				i += (run.stems + 7) / 8;
				break;
			case 4: // vmoveto
				b = takeWidth(ts, run, run.sp > 1);
				if (run.sp > b) rMove(ts, run, 0, s[b]);
				run.sp = 0;
				break;
			case 21: // rmoveto
				b = takeWidth(ts, run, run.sp > 2);
				if (run.sp >= b + 2) rMove(ts, run, s[b], s[b + 1]);
				run.sp = 0;
				break;
			case 22: // hmoveto
				b = takeWidth(ts, run, run.sp > 1);
				if (run.sp > b) rMove(ts, run, s[b], 0);
				run.sp = 0;
				break;
			case 5: // rlineto
				for (int k = 0; k + 1 < run.sp; k += 2) rLine(ts, run, s[k], s[k + 1]);
				run.sp = 0;
				break;
			case 6: // hlineto
			case 7: { // vlineto
				boolean horizontal = v == 6;
				for (int k = 0; k < run.sp; k++) {
					if (horizontal) rLine(ts, run, s[k], 0);
					else rLine(ts, run, 0, s[k]);
					horizontal = !horizontal;
				}
				run.sp = 0;
				break;
			}
			case 8: // rrcurveto
				for (int k = 0; k + 5 < run.sp; k += 6) rCurve(ts, run, s[k], s[k + 1], s[k + 2], s[k + 3], s[k + 4], s[k + 5]);
				run.sp = 0;
				break;
			case 24: { // rcurveline
				int k = 0;
				for (; k + 5 < run.sp - 2; k += 6) rCurve(ts, run, s[k], s[k + 1], s[k + 2], s[k + 3], s[k + 4], s[k + 5]);
				if (k + 1 < run.sp) rLine(ts, run, s[k], s[k + 1]);
				run.sp = 0;
				break;
			}
			case 25: { // rlinecurve
				int k = 0;
				for (; k + 1 < run.sp - 6; k += 2) rLine(ts, run, s[k], s[k + 1]);
				if (k + 5 < run.sp) rCurve(ts, run, s[k], s[k + 1], s[k + 2], s[k + 3], s[k + 4], s[k + 5]);
				run.sp = 0;
				break;
			}
			case 26: { // vvcurveto
				int k = 0;
				double dx1 = 0;
				if ((run.sp & 1) != 0) dx1 = s[k++];
				for (; k + 3 < run.sp; k += 4) {
					rCurve(ts, run, dx1, s[k], s[k + 1], s[k + 2], 0, s[k + 3]);
					dx1 = 0;
				}
				run.sp = 0;
				break;
			}
			case 27: { // hhcurveto
				int k = 0;
				double dy1 = 0;
				if ((run.sp & 1) != 0) dy1 = s[k++];
				for (; k + 3 < run.sp; k += 4) {
					rCurve(ts, run, s[k], dy1, s[k + 1], s[k + 2], s[k + 3], 0);
					dy1 = 0;
				}
				run.sp = 0;
				break;
			}
			case 30: // vhcurveto
			case 31: { // hvcurveto
				boolean horizontal = v == 31;
				int k = 0;
				while (k + 3 < run.sp) {
					double last = (run.sp - k == 5) ? s[k + 4] : 0;
					if (horizontal) rCurve(ts, run, s[k], 0, s[k + 1], s[k + 2], last, s[k + 3]);
					else rCurve(ts, run, 0, s[k], s[k + 1], s[k + 2], s[k + 3], last);
					k += 4;
					horizontal = !horizontal;
				}
				run.sp = 0;
				break;
			}
			case 10: // callsubr
			case 29: { // callgsubr
				if (run.sp < 1) return -1;
				boolean global = v == 29;
				byte[][] subrs = global ? ts.alphaBitmaps : ts.maskBitmaps;
				int[] sizes = global ? ts.alphaIndexes : ts.maskIndexes;
				int n = (int) s[--run.sp] + (global ? ts.scaleX : ts.rotation);
				if (subrs == null || n < 0 || n >= subrs.length || subrs[n] == null) {
					break;
				}
				int rc = runType2(ts, run, subrs[n], sizes[n], depth + 1);
				if (rc < 0) return rc;
				break;
			}
			case 11: // return
				return 0;
			case 14: // endchar
				b = takeWidth(ts, run, run.sp == 1 || run.sp == 5);
				if (run.sp - b >= 4) {
					seac(ts, run, 0, s[b], s[b + 1], s[b + 2], s[b + 3]);
				} else {
					closePath(ts, run);
				}
				run.sp = 0;
				run.ended = true;
				break;
			case 12: {
				if (i >= len) return -1;
				int e = cs[i++] & 0xff;
				if (!type2Escape(ts, run, e)) {
					run.sp = 0;
				}
				break;
			}
			default:
				run.sp = 0;
				break;
			}
		}
		return 0;
	}

	/** The two-byte Type 2 operators: flex forms and arithmetic. False clears the stack. */
	private static boolean type2Escape(DrawContext ts, Run run, int e) {
		double[] s = run.stack;
		switch (e) {
		case 35: // flex
			if (run.sp >= 12) {
				rCurve(ts, run, s[0], s[1], s[2], s[3], s[4], s[5]);
				rCurve(ts, run, s[6], s[7], s[8], s[9], s[10], s[11]);
			}
			return false;
		case 34: { // hflex
			if (run.sp >= 7) {
				double y0 = run.y;
				rCurve(ts, run, s[0], 0, s[1], s[2], s[3], 0);
				rCurve(ts, run, s[4], 0, s[5], y0 - run.y, s[6], 0);
			}
			return false;
		}
		case 36: { // hflex1
			if (run.sp >= 9) {
				double y0 = run.y;
				rCurve(ts, run, s[0], s[1], s[2], s[3], s[4], 0);
				rCurve(ts, run, s[5], 0, s[6], s[7], s[8], y0 - (run.y + s[7]));
			}
			return false;
		}
		case 37: { // flex1
			if (run.sp >= 11) {
				double dx = s[0] + s[2] + s[4] + s[6] + s[8];
				double dy = s[1] + s[3] + s[5] + s[7] + s[9];
				rCurve(ts, run, s[0], s[1], s[2], s[3], s[4], s[5]);
				if (Math.abs(dx) > Math.abs(dy)) {
					rCurve(ts, run, s[6], s[7], s[8], s[9], s[10], -dy);
				} else {
					rCurve(ts, run, s[6], s[7], s[8], s[9], -dx, s[10]);
				}
			}
			return false;
		}
		case 0: // dotsection
			return false;
		case 9: // abs
			if (run.sp >= 1) s[run.sp - 1] = Math.abs(s[run.sp - 1]);
			return true;
		case 10: // add
			if (run.sp >= 2) { s[run.sp - 2] += s[run.sp - 1]; run.sp--; }
			return true;
		case 11: // sub
			if (run.sp >= 2) { s[run.sp - 2] -= s[run.sp - 1]; run.sp--; }
			return true;
		case 12: // div
			if (run.sp >= 2) { s[run.sp - 2] = s[run.sp - 1] == 0 ? 0 : s[run.sp - 2] / s[run.sp - 1]; run.sp--; }
			return true;
		case 14: // neg
			if (run.sp >= 1) s[run.sp - 1] = -s[run.sp - 1];
			return true;
		case 18: // drop
			if (run.sp >= 1) run.sp--;
			return true;
		case 20: // put
			if (run.sp >= 2) {
				int idx = (int) s[run.sp - 1];
				if (idx >= 0 && idx < run.transients.length) run.transients[idx] = s[run.sp - 2];
				run.sp -= 2;
			}
			return true;
		case 21: // get
			if (run.sp >= 1) {
				int idx = (int) s[run.sp - 1];
				s[run.sp - 1] = idx >= 0 && idx < run.transients.length ? run.transients[idx] : 0;
			}
			return true;
		case 24: // mul
			if (run.sp >= 2) { s[run.sp - 2] *= s[run.sp - 1]; run.sp--; }
			return true;
		case 26: // sqrt
			if (run.sp >= 1) s[run.sp - 1] = Math.sqrt(Math.abs(s[run.sp - 1]));
			return true;
		case 27: // dup
			if (run.sp >= 1 && run.sp < MAX_STACK) { s[run.sp] = s[run.sp - 1]; run.sp++; }
			return true;
		case 28: // exch
			if (run.sp >= 2) { double t = s[run.sp - 1]; s[run.sp - 1] = s[run.sp - 2]; s[run.sp - 2] = t; }
			return true;
		default:
			return false;
		}
	}
}
