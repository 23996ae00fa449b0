package Snow;

import java.util.Vector;

/**
 * Finds a string in the text a filter extracts (IMGLOW_extract_text). That text holds, for each
 * piece of text, the lines "/Xpos x", "/Ypos y" (the baseline), "/Xsize w", "/Ysize h" in points,
 * then "%%SOT" (bytes) or "%%SOTU" (two bytes a char, low byte first), the text, and "%%EOT".
 */
class TextSearcher
{
	private TextSearcher()
	{
	}

	/**
	 * One result per match, each with the rectangles the match covers (one per line of text it
	 * spans), the text of a window of windowLength chars around the match (at least the match)
	 * and a mask of that window with 1 on the matched chars. The comparison ignores case.
	 * ret[0] gets the number of matches; with no text or no query it keeps its value and the
	 * result is null.
	 */
	static SNBD_SEARCH_RESULT[] search(byte[] buf, String query, int windowLength, int[] ret)
	{
		if (buf == null || query == null || query.length() == 0)
			return null;

		StringBuffer text = new StringBuffer();
		Vector boxes = new Vector();  // one float[4] (left, top, right, bottom) per char, null for a gap
		collect(buf, text, boxes);

		String hay = text.toString().toLowerCase();
		String needle = query.toLowerCase();
		Vector results = new Vector();
		int from = 0;
		int at;
		while ((at = hay.indexOf(needle, from)) >= 0)
		{
			results.addElement(makeResult(text, boxes, at, needle.length(), windowLength));
			from = at + needle.length();
		}

		SNBD_SEARCH_RESULT[] out = new SNBD_SEARCH_RESULT[results.size()];
		results.copyInto(out);
		ret[0] = out.length;
		return out;
	}

	private static void collect(byte[] buf, StringBuffer text, Vector boxes)
	{
		float x = 0, y = 0, w = 0, h = 0;
		float lastRight = 0, lastY = Float.NaN;
		int pos = 0;
		int end = buf.length;
		while (pos < end)
		{
			int lineEnd = pos;
			while (lineEnd < end && buf[lineEnd] != '\n')
				lineEnd++;
			String line = new String(buf, 0, pos, lineEnd - pos);
			if (line.startsWith("/Xpos "))
				x = number(line);
			else if (line.startsWith("/Ypos "))
				y = number(line);
			else if (line.startsWith("/Xsize "))
				w = number(line);
			else if (line.startsWith("/Ysize "))
				h = number(line);
			else if (line.equals("%%SOT") || line.equals("%%SOTU"))
			{
				boolean unicode = line.length() == 6;
				int start = lineEnd + 1;
				int stop = indexOf(buf, "\n%%EOT", lineEnd);
				if (stop < 0)
					stop = end;
				String piece;
				if (unicode)
				{
					StringBuffer u = new StringBuffer();
					for (int i = start; i + 1 < stop; i += 2)
						u.append((char) ((buf[i] & 0xff) | ((buf[i + 1] & 0xff) << 8)));
					piece = u.toString();
				}
				else
					piece = new String(buf, 0, start, Math.max(0, stop - start));

				// a new line, or a gap, between pieces counts as a space
				if (text.length() > 0 && (y != lastY || x > lastRight + h * 0.1f)
						&& !Character.isWhitespace(text.charAt(text.length() - 1)))
				{
					text.append(' ');
					boxes.addElement(null);
				}
				int n = piece.length();
				for (int i = 0; i < n; i++)
				{
					text.append(piece.charAt(i));
					float left = x + w * i / n;
					float right = x + w * (i + 1) / n;
					boxes.addElement(new float[] { left, y - h, right, y });
				}
				lastRight = x + w;
				lastY = y;
				lineEnd = (stop < end) ? stop + 6 : end;
			}
			pos = lineEnd + 1;
		}
	}

	private static SNBD_SEARCH_RESULT makeResult(StringBuffer text, Vector boxes, int at, int len,
			int windowLength)
	{
		// rectangles: consecutive chars on one baseline are joined
		Vector rects = new Vector();
		IMG_RECT cur = null;
		for (int i = at; i < at + len; i++)
		{
			float[] b = (float[]) boxes.elementAt(i);
			if (b == null)
				continue;
			if (cur != null && cur.bottom == Math.round(b[3]))
			{
				cur.right = Math.max(cur.right, Math.round(b[2]));
				cur.top = Math.min(cur.top, Math.round(b[1]));
				continue;
			}
			cur = new IMG_RECT();
			cur.left = Math.round(b[0]);
			cur.top = Math.round(b[1]);
			cur.right = Math.round(b[2]);
			cur.bottom = Math.round(b[3]);
			rects.addElement(cur);
		}

		SNBD_SEARCH_RESULT r = new SNBD_SEARCH_RESULT();
		r.rc = new IMG_RECT[rects.size()];
		rects.copyInto(r.rc);
		r.matchCount = r.rc.length;

		int win = Math.max(windowLength, len);
		int start = Math.max(0, at - (win - len) / 2);
		int stop = Math.min(text.length(), start + win);
		start = Math.max(0, stop - win);
		String window = text.substring(start, stop);
		r.rawData = window.getBytes();
		if (r.rawData.length != window.length())
		{
			// one byte a char, so rawData and rawMask line up
			r.rawData = new byte[window.length()];
			for (int i = 0; i < r.rawData.length; i++)
				r.rawData[i] = (byte) window.charAt(i);
		}
		r.rawMask = new byte[r.rawData.length];
		for (int i = at; i < at + len; i++)
			r.rawMask[i - start] = 1;
		return r;
	}

	private static float number(String line)
	{
		try
		{
			return Float.parseFloat(line.substring(line.indexOf(' ') + 1).trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	private static int indexOf(byte[] buf, String s, int from)
	{
		int n = s.length();
		for (int i = from; i + n <= buf.length; i++)
		{
			int k = 0;
			while (k < n && buf[i + k] == s.charAt(k))
				k++;
			if (k == n)
				return i;
		}
		return -1;
	}
}
