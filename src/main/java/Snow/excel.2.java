package Snow;
import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Point;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class excel extends FormatFilter {

	/**
	 * Sets the stroke for a border style and, only when brushStyle is 1, draws the segment;
	 * returns the pen width chosen, even when nothing is drawn.
	 */
	private static int applyBorderStyle(SheetState state, byte border_style, Point sp, Point ep) {
		int pen_width = 1;
		Graphics2D g = state.graphics;

		switch (border_style) {
		case 1:
		case 2:
			// Integer division: scaleY 300 gives width 2, and scaleY below 150 gives 0.
			pen_width = Math.min(state.scaleY / 150, 2);
			g.setStroke(new BasicStroke(pen_width));
			break;
		case 3:
		case 8:
			// Dashed styles keep the width of 1 set above; the array alternates on and off
			// lengths, starting with on.
			float[] dash = { 5f, 5f };
			g.setStroke(new BasicStroke(pen_width, BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_MITER, 10f, dash, 0f));
			break;
		case 4:
			float[] dash1 = { 2f, 2f };
			g.setStroke(new BasicStroke(pen_width, BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_MITER, 10f, dash1, 0f));
			break;
		case 5:
		case 6:
			// Heavier styles: scaleY 300 gives min(4, 4) = 4, and scaleY 150 gives 2.
			pen_width = Math.min(state.scaleY / 75, 4);
			g.setStroke(new BasicStroke(pen_width));
			break;
		case 7:
			g.setStroke(new BasicStroke(pen_width));
			break;
		case 9:
		case 10:
			float[] dash3 = { 30f, 10f, 10f, 10f };
			g.setStroke(new BasicStroke(pen_width, BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_MITER, 10f, dash3, 0f));
			break;
		case 11:
		case 12:
			float[] dash4 = { 30f, 10f, 10f, 10f };
			g.setStroke(new BasicStroke(pen_width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash4, 0f));
			break;
		default:
			// Unknown styles only compute the width; the stroke left by an earlier call stays on
			// the Graphics2D.
			pen_width = Math.min(state.scaleY / 150, 2);
			break;
		}
		if (1 == state.brushStyle) {
				if (state.isVisible) {
						// Line drawn in points (1/72 inch) through the PostScript writer
						if (ep.x < state.anchorPoint.x) {
								PsRenderer.writeColor(state.clipRegion,0,0,0);
								PsRenderer.writeMoveTo(state.clipRegion,
										(float)(sp.x * 72.0 / state.scaleY),
										(float)(sp.y * 72.0 / state.scaleY));
								PsRenderer.writeLineTo(state.clipRegion,
										(float)(ep.x * 72.0 / state.scaleY),
										(float)(ep.y * 72.0 / state.scaleY));
						}
				} else {
						g.drawLine(sp.x, sp.y, ep.x, ep.y);
				}
		}
		return pen_width;
	}

	/**
	 * Writes the text for value into output from index 0 and returns flags, which is always 0.
	 * output must hold at least the text's length or getChars throws; the length is not returned,
	 * and chars past the text are left unchanged.
	 */
	private static int formatValue(int format_id, double value, char[] output, XlsParseContext ctx) {
		String s = null;
		int flags = 0;
		DecimalFormat decFmt = null;
		DecimalFormat dateFmt = null;
		DecimalFormat timeFmt = null;
		// Passed as an array so detectLocale can supply the locale used by the SimpleDateFormat
		// cases.
		java.util.Locale[] ltype = new java.util.Locale[1];
		ltype[0] = new java.util.Locale("English");
		// Custom format ids may be mapped to another id and a locale
		if (format_id >= 160)
				format_id = detectLocale(format_id, ctx, ltype);

		switch (format_id) {
		case 0:
		default:
				// Integral values print bare: 3 gives "3", 3.456 gives "3.46". Values outside int
				// range saturate the cast, so they take the decimal branch.
				if ((int)value == value)
						s = new String(Integer.toString((int)value));
				else {
						decFmt = new DecimalFormat("#0.00");
						s = new String(decFmt.format(value));
				}
				break;
		case 1:
				s = new String(Integer.toString((int)value));
				break;
		case 2:
				decFmt = new DecimalFormat("0.00");
				s = new String(decFmt.format(value));
				break;
		case 3:
				// DecimalFormat uses only the last grouping interval, so both patterns group by
				// three: 1234567 gives "1,234,567".
				if (value >= 1000000)
						decFmt = new DecimalFormat("#,#,##0");
				else
						decFmt = new DecimalFormat("#,##0");
				s = new String(decFmt.format(value));
				break;
		case 4:
				if (value >= 1000000)
						decFmt = new DecimalFormat("#,#,##0.00");
				else
						decFmt = new DecimalFormat("#,##0.00");
				s = new String(decFmt.format((float)value));
				break;
		case 5:
		case 6:
				if (value >= 1000000)
						decFmt = new DecimalFormat("\u00a4#,#,##0");
				else
						decFmt = new DecimalFormat("\u00a4#,##0");
				// The cast truncates before formatting: -1234.7 gives "(¤1,234)", with ¤ replaced
				// by the default locale's currency symbol.
				if (0 > value)
						s = new String("(" + decFmt.format(-(int)value)+ ")");
				else
						s = new String(decFmt.format((int)value));
				break;
		case 7:
				decFmt = new DecimalFormat("\u00a4#,##0.00");
				// Truncated to int first, so 12.99 gives "¤12.00".
				if (value >= 0.0)
						s = new String(decFmt.format((int)value));
				else
						s = new String("(" + decFmt.format(-(int)value) + ")");
				break;
		case 8:
				decFmt = new DecimalFormat("\u00a4#,##0.00");
				s = new String(decFmt.format((int)value));
				break;
		case 9:
				// Truncates: 0.256 gives "25%", while case 10 gives "25.60%".
				s = new String((int)(value*100.0) + "%");
				break;
		case 10:
				decFmt = new DecimalFormat("0.00");
				s = new String((decFmt.format((float)value*100.0f) + "%"));
				break;
		case 11:
				decFmt = new DecimalFormat("0.00E00");
				s = new String(decFmt.format(value));
				break;
		case 14:
		case 31:
				dateFmt = new DecimalFormat("0000");
				DecimalFormat decFmt2 = new DecimalFormat("#0");
				int year[] = new int[1], month[] = new int[1], date[] = new int[1];
				// toDate fills year, a 1-based month and the day of month.
				toDate(value, year, month, date);
				s = new String(decFmt2.format(month[0]) + "/" + decFmt2.format(date[0]) + "/" + dateFmt.format(year[0]));
				break;
		case 15:
				dateFmt = new DecimalFormat("00");
				decFmt2 = new DecimalFormat("#0");
				year = new int[1]; month = new int[1]; date = new int[1];
				toDate(value, year, month, date);
				// Two-digit year: 2007 gives "07", 1998 gives "98".
				if (year[0] > 1999)
						year[0] -= 2000;
				else
						year[0] -= 1900;
				String monthStr = monthName(month[0], 1);
				s = new String(decFmt2.format(date[0]) + "-" + monthStr + "-" + dateFmt.format(year[0]));
				break;
		case 16:
				decFmt = new DecimalFormat("#0");
				year = new int[1]; month = new int[1]; date = new int[1];
				toDate(value, year, month, date);
				monthStr = monthName(month[0], 1);
				s = new String(decFmt.format(date[0]) + "-" + monthStr);
				break;
		case 17:
				dateFmt = new DecimalFormat("00");
				year = new int[1]; month = new int[1]; date = new int[1];
				toDate(value, year, month, date);
				if (year[0] > 1999)
						year[0] -= 2000;
				else
						year[0] -= 1900;
				monthStr = monthName(month[0], 1);
				s = new String(monthStr + "-" + dateFmt.format(year[0]));
				break;
		case 18:
				dateFmt = new DecimalFormat("00");
				timeFmt = new DecimalFormat("#0");
				int hour[] = new int[1], min[] = new int[1], sec[] = new int[1];
				toDms(value, hour, min, sec);
				// 12-hour clock by subtracting 12: hour 13 gives "1:05 PM", and noon prints as
				// "0:05 PM".
				if (hour[0] > 11)
						s = new String(timeFmt.format(hour[0]-12) + ":" + dateFmt.format(min[0]) + " PM");
				else
						s = new String(timeFmt.format(hour[0]) + ":" + dateFmt.format(min[0]) + " AM");
				break;
		case 19:
				dateFmt = new DecimalFormat("00");
				timeFmt = new DecimalFormat("#0");
				hour = new int[1]; min = new int[1]; sec = new int[1];
				toDms(value, hour, min, sec);
				if (hour[0] > 11)
						s = new String(timeFmt.format(hour[0]-12) + ":" + dateFmt.format(min[0]) + ":"
							 + dateFmt.format(sec[0]) + " PM");
				else
						s = new String(timeFmt.format(hour[0]) + ":" + dateFmt.format(min[0]) + ":"
							 + dateFmt.format(sec[0]) + " AM");
				break;
		case 20:
				dateFmt = new DecimalFormat("00");
				timeFmt = new DecimalFormat("#0");
				hour = new int[1]; min = new int[1]; sec = new int[1];
				toDms(value, hour, min, sec);
				s = new String(timeFmt.format(hour[0]) + ":" + dateFmt.format(min[0]));
				break;
		case 21:
				dateFmt = new DecimalFormat("00");
				timeFmt = new DecimalFormat("#0");
				hour = new int[1]; min = new int[1]; sec = new int[1];
				toDms(value, hour, min, sec);
				s = new String(timeFmt.format(hour[0]) + ":" + dateFmt.format(min[0]) + ":"
					 + dateFmt.format(sec[0]));
				break;
		case 22:
				dateFmt = new DecimalFormat("00");
				decFmt2 = new DecimalFormat("#0");
				year = new int[1]; month = new int[1]; date = new int[1];
				toDate(value, year, month, date);
				if (year[0] > 1999)
						year[0] -= 2000;
				else
						year[0] -= 1900;
				hour = new int[1]; min = new int[1]; sec = new int[1];
				toDms(value, hour, min, sec);
				s = new String(decFmt2.format(month[0]) + "/" + decFmt2.format(date[0]) + "/" + dateFmt.format(year[0])
					 + " " + decFmt2.format(hour[0]) + ":" + dateFmt.format(min[0]));
				break;
		case 37:
		case 38:
				if (value >= 1000000)
						decFmt = new DecimalFormat("#,#,##0");
				else
						decFmt = new DecimalFormat("#,##0");
				if (0 > value)
						s = new String("(" + decFmt.format(-value) + ")");
				else
						s = new String(decFmt.format(value));
				break;
		case 39:
		case 40:
				decFmt = new DecimalFormat("#,##0.00");
				if (0 <= value)
						s = new String(decFmt.format(value));
				else
						s = new String("(" + decFmt.format(-value) + ")");
				break;
		case 41:
				decFmt = new DecimalFormat("#,##0");
				// One space for negatives and two otherwise, so a minus sign takes the place of
				// one space and widths match: -5 gives " -5", 5 gives "  5".
				if (0 > value)
						s = new String(" " + decFmt.format((int)value));
				else
						s = new String("  " + decFmt.format((int)value));
				break;
		case 42:
				decFmt = new DecimalFormat("\u00a4#,##0");
				// From 1,000,000 up the value is not truncated and gets a single leading space.
				if (value >= 1000000) {
						DecimalFormat decFmt3 = new DecimalFormat("\u00a4#,#,##0");
						s = new String(" " + decFmt3.format(value));
				} else if (0 > value)
						s = new String(" " + decFmt.format((int)value));
				else
						s = new String("  " + decFmt.format((int)value));
				break;
		case 43:
				decFmt = new DecimalFormat("#,##0.00");
				if (0 > value)
						s = new String(" " + decFmt.format(value));
				else
						s = new String("  " + decFmt.format(value));
				break;
		case 44:
				decFmt = new DecimalFormat("\u00a4#,##0.00");
				if (0 > value)
						s = new String(" " + decFmt.format(value));
				else
						s = new String("  " + decFmt.format(value));
				break;
		case 45:
				dateFmt = new DecimalFormat("00");
				hour = new int[1]; min = new int[1]; sec = new int[1];
				toDms(value, hour, min, sec);
				s = new String(dateFmt.format(min[0]) + ":" + dateFmt.format(sec[0]));
				break;
		case 46:
				dateFmt = new DecimalFormat("00");
				hour = new int[1]; min = new int[1]; sec = new int[1];
				toDms(value, hour, min, sec);
				// With zero hours the text starts with the colon: 125 seconds gives ":02:05".
				if (hour[0] > 0)
						s = new String(hour[0] + ":" + dateFmt.format(min[0]) + ":" + dateFmt.format(sec[0]));
				else
						s = new String(":" + dateFmt.format(min[0]) + ":" + dateFmt.format(sec[0]));
				break;
		case 47:
				dateFmt = new DecimalFormat("00");
				decFmt2 = new DecimalFormat(" 00.0");
				hour = new int[1]; min = new int[1]; sec = new int[1];
				toDms(value, hour, min, sec);
				s = new String(dateFmt.format(min[0]) + ":" + decFmt2.format(sec[0]));
				break;
		case 160:
				s = new String("Period " + (int)value);
				break;
		case 163:
				decFmt = new DecimalFormat("0.000");
				s = new String(decFmt.format(value));
				break;
		case 164:
				decFmt = new DecimalFormat("##0.0");
				s = new String(decFmt.format((float)value*100.0f));
				break;
		case 165:
				year = new int[1]; month = new int[1]; date = new int[1];
				toDate(value, year, month, date);
				monthStr = monthName(month[0], 1);
				s = new String(date[0] + "-" + monthStr + "-" + year[0]);
				break;
		case 167:
				// Above 999999 the double is formatted; smaller values go through float first.
				if (value > 999999) {
						decFmt = new DecimalFormat("\u00a4#,#,#,##0.00");
						s = new String(decFmt.format(value));
				} else {
						decFmt = new DecimalFormat("\u00a4#,##0.00");
						s = new String(decFmt.format((float)value));
				}
				break;
		case 168:
				decFmt = new DecimalFormat("#,##0.000000");
				s = new String(decFmt.format(value));
				break;
		case 169:
				decFmt = new DecimalFormat("#,##0.0000000");
				s = new String(decFmt.format(value));
				break;
		case 170:
				decFmt = new DecimalFormat("#,##0.0000");
				s = new String(decFmt.format(value));
				break;
		case 171:
				decFmt = new DecimalFormat("#,##0.0");
				s = new String(decFmt.format(value));
				break;
		case 172: {
				year = new int[1]; month = new int[1]; date = new int[1];
				toDate(value, year, month, date);
				// The Date constructor takes year minus 1900 and a 0-based month, hence these
				// shifts; the date is built in the default time zone.
				year[0] -= 1900;
				SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", ltype[0]);
				Date d = new Date(year[0], month[0]-1, date[0]);
				s = new String(sdf.format(d));
		} break;
		case 173: {
				year = new int[1]; month = new int[1]; date = new int[1];
				toDate(value, year, month, date);
				year[0] -= 1900;
				SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yy", ltype[0]);
				Date d = new Date(year[0], month[0]-1, date[0]);
				s = new String(sdf.format(d));
		} break;
		case 174:
				year = new int[1]; month = new int[1]; date = new int[1];
				toDate(value, year, month, date);
				monthStr = monthName(month[0], 1);
				s = new String(monthStr + "-" + date[0]);
				break;
		case 175:
				decFmt = new DecimalFormat("\u00a4#,##0.00");
				s = new String(decFmt.format((float)value));
				break;
		case 176:
				s = dayName((int)value);
				break;
		case 177:
				if (value >= 0)
						s = new String(Integer.toString((int)value));
				else
						s = new String("(" + (-(int)value) + ")");
				break;
		case 178:
				// Zero and negative values give an empty string, so nothing is written to output.
				if (value > 0) {
						if (value >= 1000000)
								decFmt = new DecimalFormat("#,#,##0.00");
						else
								decFmt = new DecimalFormat("#,##0.00");
						String wk_str = new String(decFmt.format((float)value));
						s = wk_str + " USD";
				} else
						s = new String("");
				break;
		case 179: {
				year = new int[1]; month = new int[1]; date = new int[1];
				toDate(value, year, month, date);
				year[0] -= 1900;
				SimpleDateFormat sdf = new SimpleDateFormat("MMMM d, yyyy", ltype[0]);
				Date d = new Date(year[0], month[0]-1, date[0]);
				s = new String(sdf.format(d));
		} break;
		case 180:
				decFmt = new DecimalFormat("#,##0.00 ");
				s = new String(decFmt.format(value));
				break;
		case 181: {
				year = new int[1]; month = new int[1]; date = new int[1];
				toDate(value, year, month, date);
				year[0] -= 1900;
				SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy", ltype[0]);
				Date d = new Date(year[0], month[0]-1, date[0]);
				s = new String(sdf.format(d));
		} break;
		case 182: {
				year = new int[1]; month = new int[1]; date = new int[1];
				toDate(value, year, month, date);
				year[0] -= 1900;
				SimpleDateFormat sdf = new SimpleDateFormat("d. MMMM yyyy", ltype[0]);
				Date d = new Date(year[0], month[0]-1, date[0]);
				s = new String(sdf.format(d));
		} break;
		case 183: {
				year = new int[1]; month = new int[1]; date = new int[1];
				toDate(value, year, month, date);
				year[0] -= 1900;
				SimpleDateFormat sdf = new SimpleDateFormat("d-MMMM-yyyy", ltype[0]);
				Date d = new Date(year[0], month[0]-1, date[0]);
				s = new String(sdf.format(d));
		} break;
		case 184:
				dateFmt = new DecimalFormat("00");
				decFmt2 = new DecimalFormat("#0");
				year = new int[1]; month = new int[1]; date = new int[1];
				toDate(value, year, month, date);
				if (year[0] > 1999)
						year[0] -= 2000;
				else
						year[0] -= 1900;
				s = new String(decFmt2.format(month[0]) + "/" + decFmt2.format(date[0]) + "/" + dateFmt.format(year[0]));
				break;
		case 185:
				decFmt = new DecimalFormat("#,##0.000");
				s = new String(decFmt.format(value));
				break;
		case 189: {
				year = new int[1]; month = new int[1]; date = new int[1];
				toDate(value, year, month, date);
				year[0] -= 1900;
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", ltype[0]);
				Date d = new Date(year[0], month[0]-1, date[0]);
				s = new String(sdf.format(d));
		} break;
		case 190: {
				year = new int[1]; month = new int[1]; date = new int[1];
				toDate(value, year, month, date);
				year[0] -= 1900;
				SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", ltype[0]);
				Date d = new Date(year[0], month[0]-1, date[0]);
				s = new String(sdf.format(d));
		} break;
		case 197:
				decFmt = new DecimalFormat("0.00");
				// The sign is prepended whatever the value's sign: -1.5 gives "+-1.50".
				s = new String("+" + decFmt.format((float)value));
				break;
		case 198:
				decFmt = new DecimalFormat("0.00");
				s = new String("-" + decFmt.format((float)value));
				break;
		case 199:
				decFmt = new DecimalFormat("0");
				s = new String("+" + decFmt.format((float)value));
				break;
		case 200:
				decFmt = new DecimalFormat("0");
				s = new String("-" + decFmt.format((float)value));
				break;
		case 201: {
			decFmt = new DecimalFormat("00");
			// Two digits at least: 7 gives "V07".
			s = new String("V" + decFmt.format((float)value));
				} break;
		case 202: {
			decFmt = new DecimalFormat("00");
			s = new String(decFmt.format((float)value));
				}break;
		case 208:
		case 209: // UK Pound
				if (format_id == 208)
					decFmt = new DecimalFormat("\u0080#,##0.00");
				else
					decFmt = new DecimalFormat("\u00a3#,##0.00");

				if (value >= 0.0)
					s = new String(decFmt.format((int)value));
				else
					s = new String("(" + decFmt.format(-(int)value) + ")");
				break;
			case 211:
				decFmt = new DecimalFormat("#0");
				year = new int[1]; month = new int[1]; date = new int[1];
				toDate(value, year, month, date);
				s = new String(decFmt.format(month[0]) + "/" + decFmt.format(date[0]));
				break;
		}
		// s is always set here because the default label shares the first branch.
		s.getChars(0, s.length(), output, 0);
		return flags;
	}
}
