package Snow;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The Word 97-2003 (.doc) format filter, and the Word document helpers shared by docgraph, excel,
 * rtf and the record classes: little-endian field readers and the unit conversions between twips,
 * device pixels and points. The filter reads the WordDocument and table streams of the compound
 * file through office, takes the text, character, paragraph and section properties apart and lays
 * the paragraphs out through docgraph: a first pass finds where each page starts, a second draws
 * the requested page onto the band.
 */
class doc extends FormatFilter implements DocumentInputInterface
{
	/** FilterManager makes the filter through its public constructor */
	public doc()
	{
	}

	/**
	 * IMGLOW_set_document_input for the Word, RTF, Excel, HTML and PowerPoint types: the band's
	 * resolution and bit depth, which their renderers read when they lay a page out.
	 */
	public int setDocumentInput(int dpi, int bitsPerPixel, int type, Snowbnd dc)
	{
		dc.defaultDpi = (short) dpi;
		dc.scale = bitsPerPixel;
		return 0;
	}

	/** reads a little-endian 32-bit value at pos */
	static int byte2Int(byte[] buffer, int pos)
	{
		return SnbdUtil.byte2Int(buffer, pos);
	}

	/** reads a little-endian 16-bit value at pos */
	static short byte2Short(byte[] buffer, int pos)
	{
		return SnbdUtil.byte2Short(buffer, pos);
	}

	/** reads the byte at pos */
	static byte buff2Byte(byte[] buffer, int pos)
	{
		return buffer[pos];
	}

	/** a length in device units at resolution dpi, as points (1/72 inch) for the metafile writer */
	static float twipsToPoints(int value, int dpi)
	{
		return (float)value * 72.0F / (float)dpi;
	}

	/** a page size in pixels at dpi, as points */
	static float pixelsToPoints(int pixels, int dpi)
	{
		return (float)pixels * 72.0F / (float)dpi;
	}

	/** a length in twips (1/1440 inch) as pixels at dpi */
	static int twipsToPixels(int twips, int dpi)
	{
		return (int)((long)twips * dpi / 1440);
	}

	/**
	 * The shading percentage of a Word shading pattern code: 1 is solid, 2 to 13 are the plain
	 * percentages, 35 to 61 the finer steps. Hatches and unknown codes give 0.
	 */
	static double codeToPercent(int code)
	{
		switch (code)
		{
		case 1: return 100.0;
		case 2: return 5.0;
		case 3: return 10.0;
		case 4: return 20.0;
		case 5: return 25.0;
		case 6: return 30.0;
		case 7: return 40.0;
		case 8: return 50.0;
		case 9: return 60.0;
		case 10: return 70.0;
		case 11: return 75.0;
		case 12: return 80.0;
		case 13: return 90.0;
		case 35: return 2.5;
		case 36: return 7.5;
		case 37: return 12.5;
		case 38: return 15.0;
		case 39: return 17.5;
		case 40: return 22.5;
		case 41: return 27.5;
		case 42: return 32.5;
		case 43: return 35.0;
		case 44: return 37.5;
		case 45: return 42.5;
		case 46: return 45.0;
		case 47: return 47.5;
		case 48: return 52.5;
		case 49: return 55.0;
		case 50: return 57.5;
		case 51: return 62.5;
		case 52: return 65.0;
		case 53: return 67.5;
		case 54: return 72.5;
		case 55: return 77.5;
		case 56: return 82.5;
		case 57: return 85.0;
		case 58: return 87.5;
		case 59: return 92.5;
		case 60: return 95.0;
		case 61: return 97.5;
		default: return 0.0;
		}
	}

	// ---------------------------------------------------------------- reading the file

	/** a little-endian 16-bit value at pos, unsigned */
	private static int u16(byte[] b, int pos)
	{
		if (pos < 0 || pos + 1 >= b.length)
			return 0;
		return byte2Short(b, pos) & 0xFFFF;
	}

	/** a little-endian 32-bit value at pos, 0 past the end */
	private static int i32(byte[] b, int pos)
	{
		if (pos < 0 || pos + 3 >= b.length)
			return 0;
		return byte2Int(b, pos);
	}

	/**
	 * The named stream of the compound file, or null.
	 */
	static byte[] readStream(ByteStream src, String name)
	{
		byte[] header = new byte[512];
		src.seekSafe(0, 0);
		if (src.readBytesSafe(header, 0, 512) < 512 || i32(header, 0) != 0xE011CFD0)
			return null;
		int shift = u16(header, 30);
		int sectorSize = (shift == 9 || shift == 12) ? 1 << shift : 512;
		int[] chain = office.readChain(src, header, sectorSize);
		byte[] entries = office.readDirectory(src, header, chain);
		int rootStart = -1;
		int start = -1, size = 0;
		for (int at = 0; at + 128 <= entries.length; at += 128) {
			if (entries[at + 66] == 5) {
				rootStart = i32(entries, at + 116);
			} else if (entries[at + 66] == 2 && start < 0 && office.entryName(entries, at).equals(name)) {
				start = i32(entries, at + 116);
				size = i32(entries, at + 120);
			}
		}
		if (start < 0 || size < 0)
			return null;
		return office.readStream(src, header, chain, start, size, rootStart);
	}

	/**
	 * Reads the Word document: FIB, piece table, fonts, styles, the character and paragraph
	 * property pages and the sections, then cuts the body text into paragraphs. Null when the
	 * source is not a readable Word 97-2003 file.
	 */
	static WordFile readFile(ByteStream src)
	{
		try {
			return readWord(src);
		} catch (RuntimeException e) {
			// a damaged file: its tables point outside the streams
			return null;
		}
	}

	private static WordFile readWord(ByteStream src)
	{
		WordFile wf = new WordFile();
		wf.main = readStream(src, "WordDocument");
		if (null == wf.main || wf.main.length < 0x1AA || u16(wf.main, 0) != 0xA5EC)
			return null;
		int flags = u16(wf.main, 10);
		// encrypted files cannot be read
		if ((flags & 0x0100) != 0)
			return null;
		wf.table = readStream(src, (flags & 0x0200) != 0 ? "1Table" : "0Table");
		if (null == wf.table)
			return null;
		wf.data = readStream(src, "Data");
		wf.ccpText = i32(wf.main, 76);
		readPieces(wf, i32(wf.main, 418), i32(wf.main, 422));
		readFonts(wf, i32(wf.main, 274), i32(wf.main, 278));
		readStyles(wf, i32(wf.main, 162), i32(wf.main, 166));
		readBinTable(wf, i32(wf.main, 250), i32(wf.main, 254), false);
		readBinTable(wf, i32(wf.main, 258), i32(wf.main, 262), true);
		readSections(wf, i32(wf.main, 202), i32(wf.main, 206));
		int lcbHdd = i32(wf.main, 246);
		wf.storyStart = wf.ccpText + i32(wf.main, 80);
		wf.stories = new int[Math.max(0, lcbHdd / 4)];
		for (int i = 0; i < wf.stories.length; i++)
			wf.stories[i] = i32(wf.table, i32(wf.main, 242) + 4 * i);
		buildParagraphs(wf);
		return wf;
	}

	/** the piece table of the Clx: each piece's character range, file offset and encoding */
	private static void readPieces(WordFile wf, int fc, int lcb)
	{
		ArrayList<PieceEntry> list = new ArrayList<PieceEntry>();
		int pos = fc, end = fc + lcb;
		while (pos < end && pos < wf.table.length) {
			int type = wf.table[pos] & 0xFF;
			if (type == 1) {
				pos += 3 + u16(wf.table, pos + 1);
			} else if (type == 2) {
				int size = i32(wf.table, pos + 1);
				int at = pos + 5;
				int n = (size - 4) / 12;
				for (int i = 0; i < n; i++) {
					PieceEntry p = new PieceEntry();
					p.cpStart = i32(wf.table, at + 4 * i);
					p.cpEnd = i32(wf.table, at + 4 * (i + 1));
					p.charBase = p.cpStart;
					int fcPiece = i32(wf.table, at + 4 * (n + 1) + 8 * i + 2);
					p.unicode = (fcPiece & 0x40000000) == 0;
					p.unitLength = p.unicode ? fcPiece : (fcPiece & 0x3FFFFFFF) / 2;
					list.add(p);
				}
				break;
			} else {
				break;
			}
		}
		if (list.isEmpty()) {
			// no piece table: one 8-bit piece at the start of the text
			PieceEntry p = new PieceEntry();
			p.cpEnd = wf.ccpText;
			p.unitLength = i32(wf.main, 24);
			list.add(p);
		}
		wf.pieces = list.toArray(new PieceEntry[list.size()]);
	}

	/** the font table: each font's face name and weight */
	private static void readFonts(WordFile wf, int fc, int lcb)
	{
		ArrayList<WordFont> list = new ArrayList<WordFont>();
		byte[] t = wf.table;
		if (lcb > 4 && fc + lcb <= t.length) {
			int count = u16(t, fc);
			int pos = fc + 4;
			for (int i = 0; i < count && pos < fc + lcb; i++) {
				int cb = (t[pos] & 0xFF) + 1;
				WordFont f = new WordFont();
				int weight = u16(t, pos + 2);
				f.weight = weight >= 700 ? java.awt.font.TextAttribute.WEIGHT_BOLD : java.awt.font.TextAttribute.WEIGHT_REGULAR;
				int k = 0;
				for (int c = pos + 40; c + 1 < pos + cb && k < f.name.length - 1; c += 2) {
					int ch = u16(t, c);
					if (0 == ch)
						break;
					f.name[k++] = (byte) (ch < 256 ? ch : '?');
				}
				list.add(f);
				pos += cb;
			}
		}
		if (list.isEmpty()) {
			WordFont f = new WordFont();
			byte[] n = "Times New Roman".getBytes();
			System.arraycopy(n, 0, f.name, 0, n.length);
			list.add(f);
		}
		wf.fonts = list.toArray(new WordFont[list.size()]);
	}

	/** the style sheet: each style's base style and its paragraph and character sprms */
	private static void readStyles(WordFile wf, int fc, int lcb)
	{
		byte[] t = wf.table;
		if (lcb < 4 || fc + lcb > t.length)
			return;
		int cbStshi = u16(t, fc);
		int cstd = u16(t, fc + 2);
		int cbSTDBase = u16(t, fc + 4);
		// the default fonts (ftcAsci, ftcFE, ftcOther) of the STSHI, as character sprms
		if (cbStshi >= 18) {
			wf.defaultChpx = new byte[] {
				0x4F, 0x4A, t[fc + 2 + 12], t[fc + 2 + 13],
				0x50, 0x4A, t[fc + 2 + 14], t[fc + 2 + 15],
				0x51, 0x4A, t[fc + 2 + 16], t[fc + 2 + 17] };
		}
		wf.styleBase = new int[cstd];
		wf.stylePapx = new byte[cstd][];
		wf.styleChpx = new byte[cstd][];
		int pos = fc + 2 + cbStshi;
		for (int i = 0; i < cstd && pos + 2 <= fc + lcb; i++) {
			int cbStd = u16(t, pos);
			int std = pos + 2;
			pos = std + cbStd;
			wf.styleBase[i] = 0xFFF;
			if (cbStd == 0)
				continue;
			int sgc = u16(t, std + 2) & 0x0F;
			wf.styleBase[i] = u16(t, std + 2) >> 4;
			int cupx = u16(t, std + 4) & 0x0F;
			// the name: a count and UTF-16 characters with a terminating zero
			int at = std + cbSTDBase;
			int nameLen = u16(t, at);
			at += 2 + 2 * (nameLen + 1);
			for (int u = 0; u < cupx && at + 2 <= pos; u++) {
				int cbUpx = u16(t, at);
				int upx = at + 2;
				if (sgc == 1 && u == 0 && cbUpx >= 2) {
					wf.stylePapx[i] = copy(t, upx + 2, cbUpx - 2);
				} else if ((sgc == 1 && u == 1) || (sgc == 2 && u == 0)) {
					wf.styleChpx[i] = copy(t, upx, cbUpx);
				}
				at = upx + cbUpx;
				if ((cbUpx & 1) != 0)
					at++;
			}
		}
	}

	private static byte[] copy(byte[] b, int pos, int len)
	{
		if (pos < 0 || len <= 0 || pos >= b.length)
			return new byte[0];
		len = Math.min(len, b.length - pos);
		byte[] r = new byte[len];
		System.arraycopy(b, pos, r, 0, len);
		return r;
	}

	/**
	 * A bin table of character (papx false) or paragraph property pages: every page lists the fc
	 * ranges it covers and the sprms of each.
	 */
	private static void readBinTable(WordFile wf, int fc, int lcb, boolean papx)
	{
		ArrayList<int[]> ranges = new ArrayList<int[]>();
		ArrayList<byte[]> props = new ArrayList<byte[]>();
		int n = (lcb - 4) / 8;
		for (int i = 0; i < n; i++) {
			int pn = i32(wf.table, fc + 4 * (n + 1) + 4 * i) & 0x3FFFFF;
			int page = pn * 512;
			if (page + 512 > wf.main.length)
				continue;
			int count = wf.main[page + 511] & 0xFF;
			for (int k = 0; k < count; k++) {
				int fcStart = i32(wf.main, page + 4 * k);
				int fcEnd = i32(wf.main, page + 4 * (k + 1));
				byte[] grpprl;
				if (!papx) {
					int off = (wf.main[page + 4 * (count + 1) + k] & 0xFF) * 2;
					grpprl = off == 0 ? new byte[0] : copy(wf.main, page + off + 1, wf.main[page + off] & 0xFF);
				} else {
					int off = (wf.main[page + 4 * (count + 1) + 13 * k] & 0xFF) * 2;
					int cb = wf.main[page + off] & 0xFF;
					int at = page + off + 1;
					if (cb == 0) {
						cb = (wf.main[at] & 0xFF) * 2;
						at++;
					} else {
						cb = cb * 2 - 1;
					}
					grpprl = copy(wf.main, at, cb);
				}
				ranges.add(new int[] { fcStart, fcEnd });
				props.add(grpprl);
			}
		}
		if (papx) {
			wf.papxRanges = ranges.toArray(new int[ranges.size()][]);
			wf.papx = props.toArray(new byte[props.size()][]);
		} else {
			wf.chpxRanges = ranges.toArray(new int[ranges.size()][]);
			wf.chpx = props.toArray(new byte[props.size()][]);
		}
	}

	/** the section table: each section's last character position and its property bytes */
	private static void readSections(WordFile wf, int fc, int lcb)
	{
		int n = (lcb - 4) / 16;
		ArrayList<SectionEntry> list = new ArrayList<SectionEntry>();
		for (int i = 0; i < n; i++) {
			SectionEntry s = new SectionEntry();
			s.cpEnd = i32(wf.table, fc + 4 * (i + 1));
			int fcSepx = i32(wf.table, fc + 4 * (n + 1) + 12 * i + 2);
			if (fcSepx >= 0 && fcSepx + 2 <= wf.main.length) {
				s.offset = s.propOffset = s.start = fcSepx + 2;
				s.length = s.propLength = u16(wf.main, fcSepx);
			} else {
				s.offset = s.propOffset = s.start = 0;
			}
			s.end = s.start + s.length;
			for (int pos = s.start; pos + 2 <= s.end; pos += sprmLength(wf.main, pos)) {
				int sprm = u16(wf.main, pos);
				if (sprm == 0xB017)
					s.headerTop = u16(wf.main, pos + 2);
				else if (sprm == 0xB018)
					s.footerBottom = u16(wf.main, pos + 2);
				else if (sprm == 0x300A)
					s.titlePage = wf.main[pos + 2] != 0;
			}
			list.add(s);
		}
		if (list.isEmpty()) {
			SectionEntry s = new SectionEntry();
			s.cpEnd = wf.ccpText;
			list.add(s);
		}
		wf.sections = list.toArray(new SectionEntry[list.size()]);
	}

	/** the sprms of the run or paragraph whose fc range holds fc, or null */
	private static byte[] findProps(int[][] ranges, byte[][] props, int fc)
	{
		int lo = 0, hi = ranges.length - 1;
		while (lo <= hi) {
			int mid = (lo + hi) >>> 1;
			if (fc < ranges[mid][0])
				hi = mid - 1;
			else if (fc >= ranges[mid][1])
				lo = mid + 1;
			else
				return props[mid];
		}
		return null;
	}

	/** the length of the sprm at pos: its operand size by the sprm's spra bits */
	private static int sprmLength(byte[] g, int pos)
	{
		int sprm = u16(g, pos);
		switch (sprm >> 13) {
		case 0: case 1: return 3;
		case 2: case 4: case 5: return 4;
		case 3: return 6;
		case 7: return 5;
		default:
			// variable: a size byte follows, two bytes for the tab changes of a paragraph
			// a table definition's size counts one more than the bytes after it
			if (sprm == 0xD608)
				return 2 + 2 + u16(g, pos + 2) - 1;
			if (sprm == 0xC615)
				return 2 + 1 + ((g[pos + 2] & 0xFF) == 255 ? 0 : g[pos + 2] & 0xFF);
			return 3 + (pos + 2 < g.length ? g[pos + 2] & 0xFF : 0);
		}
	}

	/** applies character sprms to a run */
	private static void applyChpx(WordFile wf, run r, byte[] g)
	{
		if (null == g)
			return;
		for (int pos = 0; pos + 2 <= g.length; pos += sprmLength(g, pos)) {
			int sprm = u16(g, pos);
			int op = pos + 2 < g.length ? g[pos + 2] & 0xFF : 0;
			int w = u16(g, pos + 2);
			switch (sprm) {
			case 0x0835: r.bold = toggle(r.bold, op); break;
			case 0x0836: r.italic = toggle(r.italic, op); break;
			case 0x0837: r.strike = (byte) (toggle(r.strike != 0, op) ? 1 : 0); break;
			case 0x083B: r.allCaps = toggle(r.allCaps, op); break;
			case 0x083C: r.hidden = toggle(r.hidden, op); break;
			case 0x085C: r.complexBold = toggle(r.complexBold, op); break;
			case 0x085D: r.complexItalic = toggle(r.complexItalic, op); break;
			case 0x0855: r.special = op != 0; break;
			case 0x0882: r.complexScript = op != 0; break;
			case 0x2A3E: r.underline = op != 0; break;
			case 0x2A42: r.color = icoColor(op); r.complexColor = r.color; break;
			case 0x6870: r.color = (g[pos + 2] & 0xFF) << 16 | (g[pos + 3] & 0xFF) << 8 | (g[pos + 4] & 0xFF); r.complexColor = r.color; break;
			case 0x4A43: r.size = w; break;
			case 0x4A61: break;
			case 0x4A4F: case 0x4A3D: r.asciiFont = w; r.font = w; break;
			case 0x4A30: applyStyleChpx(wf, r, w, 0); break;
			case 0x4A50: r.eastAsiaFont = w; break;
			case 0x4A51: r.highAnsiFont = w; break;
			case 0x4A5E: r.complexFont = w; break;
			case 0x486D: r.language = w; r.defaultLanguage = w; break;
			case 0x486E: r.eastAsiaLanguage = w; break;
			case 0x485F: r.complexLanguage = w; break;
			case 0x8840: r.letterSpacing = (short) w; break;
			case 0x6A09: r.symbolFont = w; r.symbolChar = (char) u16(g, pos + 4); break;
			default: break;
			}
		}
	}

	/** a toggle operand: 0 off, 1 on, 0x80 as the style, 0x81 the opposite */
	private static boolean toggle(boolean current, int op)
	{
		if (op == 0x81)
			return !current;
		if (op == 0x80)
			return current;
		return op != 0;
	}

	/** the RGB of a Word color index (0 is automatic, drawn black) */
	private static int icoColor(int ico)
	{
		if (ico <= 0 || ico > 16)
			return 0;
		// docgraph's palette is ordered by the Word color index less one, from black
		return docgraph.palette[(ico - 1) & 0x0F];
	}

	/** applies paragraph sprms to a paragraph */
	private static void applyPapx(WordPara p, byte[] g)
	{
		if (null == g)
			return;
		for (int pos = 0; pos + 2 <= g.length; pos += sprmLength(g, pos)) {
			int sprm = u16(g, pos);
			int op = pos + 2 < g.length ? g[pos + 2] & 0xFF : 0;
			int w = (short) u16(g, pos + 2);
			switch (sprm) {
			case 0x2403: case 0x2461: p.justification = op; break;
			case 0x840F: case 0x845E: p.leftIndent = w; break;
			case 0x840E: case 0x845D: p.rightIndent = w; break;
			case 0x8411: case 0x8460: p.firstIndent = w; break;
			case 0xA413: p.spaceBefore = u16(g, pos + 2); break;
			case 0xA414: p.spaceAfter = u16(g, pos + 2); break;
			case 0x6412: p.lineSpacing = w; p.multLineSpacing = u16(g, pos + 4) != 0; break;
			case 0x2416: p.inTable = op != 0; break;
			case 0x2417: p.rowEnd = op != 0; break;
			case 0x2441: p.rightToLeft = op != 0; break;
			case 0x2407: p.pageBreakBefore = op != 0; break;
			case 0xC60D: {
				// deleted tab positions, then added positions with their kinds
				int at = pos + 3;
				int del = g[at] & 0xFF;
				for (int d = 0; d < del; d++)
					removeTab(p, (short) u16(g, at + 1 + 2 * d));
				at += 1 + 2 * del;
				int add = g[at] & 0xFF;
				for (int a = 0; a < add; a++)
					addTab(p, (short) u16(g, at + 1 + 2 * a), g[at + 1 + 2 * add + a] & 0x07);
				break;
			}
			default: break;
			}
		}
	}

	private static void removeTab(WordPara p, int pos)
	{
		for (int i = 0; i < p.tabCount; i++) {
			if (p.tabStops[i] == pos) {
				System.arraycopy(p.tabStops, i + 1, p.tabStops, i, p.tabCount - i - 1);
				System.arraycopy(p.tabTypes, i + 1, p.tabTypes, i, p.tabCount - i - 1);
				p.tabCount--;
				return;
			}
		}
	}

	private static void addTab(WordPara p, int pos, int kind)
	{
		removeTab(p, pos);
		if (p.tabCount >= p.tabStops.length)
			return;
		int i = p.tabCount;
		while (i > 0 && p.tabStops[i - 1] > pos) {
			p.tabStops[i] = p.tabStops[i - 1];
			p.tabTypes[i] = p.tabTypes[i - 1];
			i--;
		}
		p.tabStops[i] = pos;
		p.tabTypes[i] = kind;
		p.tabCount++;
	}

	/** a style's sprms with those of the styles it is based on applied first */
	private static void applyStylePapx(WordFile wf, WordPara p, int istd, int depth)
	{
		if (istd < 0 || istd >= wf.styleBase.length || depth > 10)
			return;
		applyStylePapx(wf, p, wf.styleBase[istd], depth + 1);
		applyPapx(p, wf.stylePapx[istd]);
	}

	private static void applyStyleChpx(WordFile wf, run r, int istd, int depth)
	{
		if (istd < 0 || istd >= wf.styleBase.length || depth > 10)
			return;
		applyStyleChpx(wf, r, wf.styleBase[istd], depth + 1);
		applyChpx(wf, r, wf.styleChpx[istd]);
	}

	/**
	 * Cuts the body text into paragraphs (ending at a paragraph or cell mark, or where a text
	 * piece ends) and each paragraph into runs of one character formatting.
	 */
	private static void buildParagraphs(WordFile wf)
	{
		wf.paras = buildParagraphs(wf, 0, wf.ccpText);
	}

	/** the paragraphs of the characters cpFrom to cpTo */
	private static WordPara[] buildParagraphs(WordFile wf, int cpFrom, int cpTo)
	{
		ArrayList<WordPara> list = new ArrayList<WordPara>();
		for (PieceEntry piece : wf.pieces) {
			if (piece.cpStart >= cpTo)
				break;
			if (piece.cpEnd <= cpFrom)
				continue;
			int cpEnd = Math.min(piece.cpEnd, cpTo);
			int unit = piece.unicode ? 2 : 1;
			int cp = Math.max(piece.cpStart, cpFrom);
			while (cp < cpEnd) {
				int end = cp;
				while (end < cpEnd) {
					int at = piece.unitLength + (end - piece.cpStart) * unit;
					int ch = piece.unicode ? u16(wf.main, at) : (at < wf.main.length ? wf.main[at] & 0xFF : 13);
					end++;
					if (ch == 13 || ch == 7)
						break;
				}
				WordPara p = new WordPara();
				p.cp = cp;
				p.cpEnd = end;
				p.unicode = piece.unicode;
				p.fc = piece.unitLength + (cp - piece.cpStart) * unit;
				p.length = (end - cp) * unit;
				// the layout reads a character past the paragraph mark: the buffer ends in zeros
				p.text = new byte[p.length + 4];
				System.arraycopy(wf.main, p.fc, p.text, 0, Math.max(0, Math.min(p.length, wf.main.length - p.fc)));
				int markFc = p.fc + p.length - unit;
				byte[] papx = findProps(wf.papxRanges, wf.papx, markFc);
				int istd = papx != null && papx.length >= 2 ? u16(papx, 0) : 0;
				applyStylePapx(wf, p, istd, 0);
				if (papx != null && papx.length > 2)
					applyPapx(p, copy(papx, 2, papx.length - 2));
				for (int s = 0; s < wf.sections.length; s++) {
					if (cp < wf.sections[s].cpEnd) {
						p.section = s;
						break;
					}
				}
				// a cell mark ends the cell's last paragraph as a paragraph mark does
				if (p.inTable && p.length >= unit && p.text[p.length - unit] == 7 && (1 == unit || 0 == p.text[p.length - 1])) {
					p.cellEnd = true;
					p.text[p.length - unit] = 13;
				}
				if (p.rowEnd && papx != null && papx.length > 2)
					p.tap = copy(papx, 2, papx.length - 2);
				findFields(p);
				buildRuns(wf, p, istd);
				list.add(p);
				cp = end;
			}
		}
		return list.toArray(new WordPara[list.size()]);
	}

	/**
	 * The paragraph's fields: the code of each (its begin mark through its separator) and its
	 * end mark are blanked to zero bytes, which the layout passes over, so that the result shows;
	 * PAGE and NUMPAGES results are kept to be filled in on each page.
	 */
	private static void findFields(WordPara p)
	{
		int unit = p.unicode ? 2 : 1;
		ArrayList<int[]> fields = new ArrayList<int[]>();
		int depth = 0, begin = -1;
		StringBuilder code = new StringBuilder();
		for (int i = 0; i + unit <= p.length; i += unit) {
			int ch = p.unicode ? u16(p.text, i) : p.text[i] & 0xFF;
			if (ch == 0x13) {
				if (0 == depth++) {
					begin = i;
					code.setLength(0);
				}
			} else if (ch == 0x14 && depth == 1) {
				blank(p, begin, i + unit);
				String name = code.toString().trim().toUpperCase();
				int type = name.startsWith("PAGE") && !name.startsWith("PAGEREF") ? 33 : name.startsWith("NUMPAGES") ? 26 : 0;
				fields.add(new int[] { i + unit, -1, type });
				begin = -1;
			} else if (ch == 0x15 && depth > 0) {
				if (0 == --depth) {
					if (begin >= 0)
						blank(p, begin, i + unit);
					else
						blank(p, i, i + unit);
					if (!fields.isEmpty() && fields.get(fields.size() - 1)[1] < 0)
						fields.get(fields.size() - 1)[1] = i;
				}
			} else if (depth == 1 && begin >= 0) {
				code.append((char) ch);
			}
		}
		ArrayList<int[]> numbered = new ArrayList<int[]>();
		for (int[] f : fields)
			if (f[2] != 0 && f[1] > f[0])
				numbered.add(f);
		p.fields = numbered.toArray(new int[numbered.size()][]);
	}

	private static void blank(WordPara p, int from, int to)
	{
		for (int i = Math.max(0, from); i < to && i < p.length; i++)
			p.text[i] = 0;
	}

	/** writes the page number (33) or page count (26) into the paragraph's field results */
	private static void fillFields(WordPara p, int page, int pages)
	{
		int unit = p.unicode ? 2 : 1;
		for (int[] f : p.fields) {
			String digits = String.valueOf(33 == f[2] ? page + 1 : pages);
			int at = f[0];
			for (int k = 0; at + unit <= f[1]; k++, at += unit) {
				int ch = k < digits.length() ? digits.charAt(k) : 0;
				p.text[at] = (byte) ch;
				if (2 == unit)
					p.text[at + 1] = 0;
			}
		}
	}

	/** the runs of a paragraph: one per stretch of one character formatting or special character */
	private static void buildRuns(WordFile wf, WordPara p, int istd)
	{
		ArrayList<run> runs = new ArrayList<run>();
		int unit = p.unicode ? 2 : 1;
		int i = 0;
		while (i < p.length) {
			int fc = p.fc + i;
			byte[] chpx = findProps(wf.chpxRanges, wf.chpx, fc);
			int end = i + unit;
			while (end < p.length && findProps(wf.chpxRanges, wf.chpx, p.fc + end) == chpx)
				end += unit;
			run r = new run();
			applyChpx(wf, r, wf.defaultChpx);
			applyStyleChpx(wf, r, istd, 0);
			applyChpx(wf, r, chpx);
			if (r.font < 0 || r.font >= wf.fonts.length)
				r.font = 0;
			if (r.complexFont < 0 || r.complexFont >= wf.fonts.length)
				r.complexFont = r.font;
			if (r.symbolFont < 0 || r.symbolFont >= wf.fonts.length)
				r.symbolFont = r.font;
			r.asciiFont = r.font;
			// a special character stands in a run of its own
			if (r.special && end - i > unit)
				end = i + unit;
			r.text = p.text;
			r.start = i;
			r.length = end - i;
			runs.add(r);
			i = end;
		}
		p.runs = runs.toArray(new run[runs.size()]);
		p.segments = new Attributes2[p.runs.length + 1];
		for (int k = 0; k < p.runs.length; k++) {
			run r = p.runs[k];
			Attributes2 a = new Attributes2();
			// the drawing reads bold as right-to-left text, set right to left
			a.bold = p.rightToLeft;
			a.italic = r.italic;
			a.underline = (byte) (r.underline ? 1 : 0);
			// the drawing underlines a segment that is outlined
			a.outlined = r.underline;
			a.strike = r.strike;
			a.size = r.size;
			a.color = new Color(r.color);
			a.hidden = r.hidden;
			a.extraLength = r.start;
			a.zoom = r.length;
			a.code = p.text;
			a.text = p.text;
			a.mask = r.start + r.length - unit;
			a.length = r.length;
			a.startIndex = r.font;
			a.endIndex = r.font;
			a.columns = r.eastAsiaFont < wf.fonts.length ? r.eastAsiaFont : r.font;
			a.columnGap = r.highAnsiFont < wf.fonts.length ? r.highAnsiFont : r.font;
			a.pageWidth = r.complexFont;
			a.fontId = r.font;
			a.asciiFont = r.font;
			a.symbolFont = r.symbolFont;
			a.symbolChar = (byte) r.symbolChar;
			// the drawing takes a special character's segment as one unit (a picture's advances
			// the pen by the picture's place)
			a.embossed = r.special;
			a.charSpacing = r.letterSpacing;
			a.lineHeight = r.language;
			a.marginTop = r.eastAsiaLanguage;
			a.marginBottom = r.complexLanguage;
			a.subsampling = r.size;
			p.segments[k] = a;
		}
	}

	// ---------------------------------------------------------------- laying the document out

	/** the device units of a twips length at the context's resolution */
	private static int px(RenderState3 us, int twips)
	{
		return twipsToPixels(twips, us.resolution);
	}

	/**
	 * A layout context over the document: the band, the section and piece tables the layout looks
	 * positions up in, and a render state at dpi. drawing false measures only.
	 */
	static CodecState newContext(Snowbnd bitmap, WordFile wf, int dpi, boolean drawing)
	{
		CodecState ps = new CodecState(0, 0);
		ps.target = bitmap;
		ps.word = wf;
		ps.dpi = dpi;
		// twipsToPoints is handed codecState.width as the resolution
		ps.width = dpi;
		ps.height = bitmap != null && bitmap.scale > 1 ? 24 : 1;
		RenderState3 us = new RenderState3(dpi);
		ps.context = ps.region = ps.renderState = us;
		ps.decoder = new RenderParams();
		ps.helper = ps.writer = new OutputBuffer();
		ps.helper.init(dpi);

		TableSet ts = new TableSet();
		ts.sections = ts.tables = wf.sections;
		ts.sectionCount = ts.tableCount = wf.sections.length;
		ts.fields[0] = new FieldEntry();
		ps.tableSet = ps.tables = ts;
		ps.sections.items = wf.sections;
		ps.sections.count = wf.sections.length;
		// the section ends, and the pieces by their first character and file offset
		PieceEntry[] ends = new PieceEntry[wf.sections.length];
		for (int i = 0; i < ends.length; i++) {
			ends[i] = new PieceEntry();
			ends[i].cpEnd = wf.sections[i].cpEnd;
		}
		ps.textTable.runs = ends;
		ps.textTable.totalCount = ends.length;
		ps.textTable.starts = ps.textTable.lengths = wf.pieces;
		ps.textTable.entryCount = wf.pieces.length;

		us.drawing = drawing;
		us.rendering = drawing;
		us.fonts = wf.fonts;
		us.textColor = Color.black;
		us.fgColor = Color.black;
		us.bgColor = Color.white;
		us.baseColor = Color.white;
		us.defaultFg = Color.black;
		us.defaultBg = Color.white;
		us.page.column = us.page.columnIndex = 1;
		us.page.columnCount = us.page.columns = 1;
		us.frameIndex = -1;
		// measuring needs a graphics context before the page image exists
		us.graphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		return ps;
	}

	/**
	 * Lays the body out from the page holding character position fromFc to the page start
	 * toFc (or the end). Returns the number of pages laid out.
	 */
	static int layoutBody(CodecState ps, int fromFc, int toFc)
	{
		WordFile wf = ps.word;
		RenderState3 us = ps.context;
		int section = -1;
		for (int i = 0; i < wf.paras.length; i++) {
			WordPara p = wf.paras[i];
			int pEnd = p.fc + p.length;
			if (toFc >= 0 && p.fc >= toFc)
				break;
			if (p.section != section) {
				section = p.section;
				initSection(ps, us.pageSetup);
				SectionEntry s = wf.sections[section];
				readSection(ps, us.pageSetup, s.propOffset, s.propLength);
				us.sectionIndex = section;
			}
			if (fromFc >= 0 && pEnd <= fromFc)
				continue;
			// a paragraph with a page break before it starts a page, unless one starts there
			if (p.pageBreakBefore && !us.drawing && ps.pageStarts[us.pageCount] != p.fc) {
				docgraph.newPage(ps, p.fc, 0, false);
				startNewPage(ps);
			}
			if (p.inTable) {
				int j = i;
				while (j < wf.paras.length && wf.paras[j].inTable && !wf.paras[j].rowEnd)
					j++;
				if (j < wf.paras.length && wf.paras[j].rowEnd) {
					layoutRow(ps, wf.paras, i, j, fromFc, toFc);
					i = j;
					continue;
				}
			}
			layoutParagraph(ps, p, fromFc >= 0 && fromFc > p.fc ? fromFc : p.fc, toFc);
			us.paraCount++;
		}
		return us.pageCount + 1;
	}

	/**
	 * Lays out a table row: the cell paragraphs from first to the row's end mark rowEnd, each
	 * cell between its edges from the row's table properties, all from the row's top; the row
	 * ends below its deepest cell (or at its exact height), and the cells' borders are drawn.
	 */
	private static void layoutRow(CodecState ps, WordPara[] paras, int first, int rowEnd, int fromFc, int toFc)
	{
		RenderState3 us = ps.context;
		byte[] g = null == paras[rowEnd].tap ? new byte[0] : paras[rowEnd].tap;
		int[] centers = new int[0];
		boolean[] boxed = new boolean[0];
		int gap = 0, height = 0;
		boolean tableBorders = false;
		for (int pos = 0; pos + 2 <= g.length; pos += sprmLength(g, pos)) {
			int sprm = u16(g, pos);
			if (sprm == 0xD608) {
				int n = g[pos + 4] & 0xFF;
				centers = new int[n + 1];
				boxed = new boolean[n];
				for (int k = 0; k <= n; k++)
					centers[k] = (short) u16(g, pos + 5 + 2 * k);
				int tc = pos + 5 + 2 * (n + 1);
				for (int k = 0; k < n; k++) {
					// a cell whose top, left, bottom or right border has a line type is boxed
					for (int b = 0; b < 4; b++)
						if (tc + 20 * k + 4 + 4 * b + 1 < g.length && 0 != g[tc + 20 * k + 4 + 4 * b + 1])
							boxed[k] = true;
				}
			} else if (sprm == 0x9602) {
				gap = (short) u16(g, pos + 2);
			} else if (sprm == 0x9407) {
				height = (short) u16(g, pos + 2);
			} else if (sprm == 0xD605 || sprm == 0xD613) {
				for (int b = pos + 3; b + 1 < pos + 3 + (g[pos + 2] & 0xFF) && b + 1 < g.length; b += 4)
					if (0 != g[b + 1])
						tableBorders = true;
			}
		}
		int left = us.page.margins.left;
		double rowTop = us.cursor.y, bottom = rowTop;
		int pageCount = us.pageCount;
		int cell = 0;
		boolean cellStart = true;
		for (int i = first; i < rowEnd; i++) {
			WordPara p = paras[i];
			int x0 = cell + 1 < centers.length ? left + px(us, centers[cell] + gap) : left;
			int x1 = cell + 1 < centers.length ? left + px(us, centers[cell + 1] - gap) : us.page.size.width - us.page.margins.right;
			p.cellLeft = x0;
			p.cellRight = x1;
			if (cellStart)
				us.cursor.y = us.pageCount == pageCount ? rowTop : 0;
			cellStart = false;
			if (!(toFc >= 0 && p.fc >= toFc) && !(fromFc >= 0 && p.fc + p.length <= fromFc)) {
				layoutParagraph(ps, p, fromFc >= 0 && fromFc > p.fc ? fromFc : p.fc, toFc);
				us.paraCount++;
			}
			bottom = Math.max(bottom, us.cursor.y);
			if (p.cellEnd) {
				cell++;
				cellStart = true;
			}
		}
		if (height < 0)
			bottom = rowTop + px(us, -height);
		else if (rowTop + px(us, height) > bottom)
			bottom = rowTop + px(us, height);
		if (us.drawing && us.rendering && null != us.graphics && !ps.flag) {
			us.graphics.setColor(Color.black);
			int top = us.page.margins.top;
			for (int k = 0; k + 1 < centers.length; k++) {
				if (!tableBorders && (k >= boxed.length || !boxed[k]))
					continue;
				int x0 = left + px(us, centers[k]), x1 = left + px(us, centers[k + 1]);
				us.graphics.drawRect(x0, top + (int) rowTop, x1 - x0, (int) (bottom - rowTop));
			}
		}
		us.cursor.y = bottom;
	}

	/** lays out one paragraph, from file offset startFc on, through docgraph */
	private static void layoutParagraph(CodecState ps, WordPara p, int startFc, int toFc)
	{
		RenderState3 us = ps.context;
		Region2 rt = us.region2;
		int skip = startFc - p.fc;
		int limit = p.length;
		if (toFc >= 0 && toFc < p.fc + limit)
			limit = toFc - p.fc;
		ArrayList<run> runs = new ArrayList<run>();
		ArrayList<Attributes2> segs = new ArrayList<Attributes2>();
		for (int k = 0; k < p.runs.length; k++) {
			run r = p.runs[k];
			if (r.start + r.length <= skip || r.start >= limit)
				continue;
			runs.add(r);
			segs.add(p.segments[k]);
		}
		if (runs.isEmpty())
			return;
		fillFields(p, us.pageNumber, ps.word.pageTotal);
		rt.runs = rt.charFormats = runs.toArray(new run[runs.size()]);
		rt.runCount = rt.runs.length;
		rt.charFormatIndex = 0;
		if (skip > rt.runs[0].start) {
			// the paragraph goes on from a page the first pass ended
			run first = new run();
			copyRun(rt.runs[0], first);
			first.length -= skip - first.start;
			first.start = skip;
			rt.runs[0] = rt.charFormats[0] = first;
		}
		run last = rt.runs[rt.runCount - 1];
		if (last.start + last.length > limit) {
			run cut = new run();
			copyRun(last, cut);
			cut.length = limit - cut.start;
			rt.runs[rt.runCount - 1] = rt.charFormats[rt.runCount - 1] = cut;
		}
		rt.continued = skip > 0;
		RegionEntry m = us.page.margins;
		// a table cell's paragraph is laid out between the cell's edges
		int columnLeft = p.inTable && p.cellLeft >= 0 ? p.cellLeft : m.left;
		int columnRight = p.inTable && p.cellLeft >= 0 ? p.cellRight : us.page.size.width - m.right;
		rt.bounds.left = columnLeft + px(us, p.leftIndent);
		rt.bounds.right = columnRight - px(us, p.rightIndent);
		// the first line's indent; the line reset clears it after the first line
		rt.startOffset = skip == 0 ? px(us, p.firstIndent) : 0;
		rt.spaceBefore = px(us, p.spaceBefore);
		rt.spaceAfter = px(us, p.spaceAfter);
		rt.leftIndent = px(us, p.leftIndent);
		rt.firstIndent = px(us, p.firstIndent);
		rt.justification = p.justification;
		rt.inTable = p.inTable;
		// a multiple of single spacing is read as lineSpacing * 6 / resolution lines, so it is
		// scaled like a length
		rt.lineSpacing = p.multLineSpacing ? px(us, p.lineSpacing) : (p.lineSpacing < 0 ? -px(us, -p.lineSpacing) : px(us, p.lineSpacing));
		rt.spacingRule = p.multLineSpacing ? 1 : 0;
		rt.tabCount = p.tabCount;
		for (int t = 0; t < p.tabCount; t++) {
			rt.tabStops[t] = px(us, p.tabStops[t]);
			rt.tabTypes[t] = p.tabTypes[t];
		}
		rt.textArea.left = columnLeft;
		rt.textArea.right = columnRight;
		rt.textArea.width = rt.textArea.right - rt.textArea.left;
		rt.rightToLeft = p.rightToLeft;

		DecoderState3 line = us.vector;
		line.segments = segs.toArray(new Attributes2[segs.size() + 1]);
		line.startIndex = segs.size();
		line.endIndex = 0;
		line.alignment = (byte) p.justification;
		// the line layout indents the line's left edge by height
		line.height = columnLeft - m.left + px(us, p.leftIndent);
		line.rightIndent = us.page.size.width - m.right - columnRight + px(us, p.rightIndent);
		line.spaceBefore = px(us, p.spaceBefore);
		line.lineSpacing = rt.lineSpacing;
		line.colorCount = rt.spacingRule;
		line.bitsPerPixel = (short) rt.lineSpacing;

		us.textOffset = p.fc + rt.runs[0].start;
		us.currentIndex = us.textOffset;
		us.firstLine = skip == 0;
		us.continuation = 0;
		us.defaultTab = px(us, 720);
		docgraph.layoutText(ps, us, us.drawing ? 1 : 0, ps.tableSet, ps.decoder);
	}

	/**
	 * The paragraphs of the section's header or footer story (kind 0 header, 1 footer) for the
	 * page: the first-page story on a title page's first page, else the odd-page one; an empty
	 * story is taken from the section before. Null when there is none.
	 */
	static WordPara[] headerStory(WordFile wf, int section, boolean firstPage, int kind)
	{
		for (int s = section; s >= 0; s--) {
			int index = 6 + 6 * s + (firstPage && wf.sections[section].titlePage ? 4 + kind : 1 + 2 * kind);
			if (index + 1 >= wf.stories.length)
				continue;
			int from = wf.stories[index], to = wf.stories[index + 1];
			// the story ends in a paragraph mark of its own, which is not drawn
			if (to - from > 1)
				return buildParagraphs(wf, wf.storyStart + from, wf.storyStart + to - 1);
		}
		return null;
	}

	/**
	 * Draws the page's header below the top edge and its footer above the bottom edge, at the
	 * section's header and footer distances; the body's place is kept.
	 */
	static void layoutHeaders(CodecState ps, int section, boolean firstPage)
	{
		WordFile wf = ps.word;
		RenderState3 us = ps.context;
		if (section < 0 || section >= wf.sections.length)
			return;
		double x = us.cursor.x, y = us.cursor.y;
		int pageCount = us.pageCount;
		us.inHeaderFooter = true;
		for (int kind = 0; kind < 2; kind++) {
			WordPara[] paras = headerStory(wf, section, firstPage, kind);
			if (null == paras)
				continue;
			int top = px(us, 0 == kind ? wf.sections[section].headerTop : wf.sections[section].footerBottom);
			if (1 == kind) {
				// the footer is measured first, then drawn so that it ends at its distance
				us.rendering = false;
				us.cursor.y = 0;
				for (WordPara p : paras)
					layoutParagraph(ps, p, p.fc, -1);
				us.rendering = true;
				top = us.page.size.height - top - (int) us.cursor.y;
			}
			us.cursor.x = 0;
			us.cursor.y = top - us.page.margins.top;
			for (WordPara p : paras)
				layoutParagraph(ps, p, p.fc, -1);
		}
		us.inHeaderFooter = false;
		us.pageCount = pageCount;
		us.cursor.x = x;
		us.cursor.y = y;
	}

	private static void copyRun(run from, run to)
	{
		to.start = from.start; to.length = from.length; to.text = from.text;
		to.font = from.font; to.asciiFont = from.asciiFont; to.eastAsiaFont = from.eastAsiaFont;
		to.highAnsiFont = from.highAnsiFont; to.symbolFont = from.symbolFont; to.symbolChar = from.symbolChar;
		to.language = from.language; to.defaultLanguage = from.defaultLanguage;
		to.eastAsiaLanguage = from.eastAsiaLanguage; to.eastAsiaHint = from.eastAsiaHint;
		to.letterSpacing = from.letterSpacing; to.spacingStart = from.spacingStart; to.spacingEnd = from.spacingEnd;
		to.special = from.special; to.allCaps = from.allCaps; to.hidden = from.hidden;
		to.bold = from.bold; to.italic = from.italic; to.underline = from.underline; to.strike = from.strike;
		to.size = from.size; to.color = from.color; to.complexScript = from.complexScript;
		to.complexFont = from.complexFont; to.complexBold = from.complexBold; to.complexItalic = from.complexItalic;
		to.complexColor = from.complexColor; to.complexLanguage = from.complexLanguage;
	}

	/**
	 * The first pass: lays the whole body out without drawing. pageStarts then holds where each
	 * page starts and pageCount the last page's index.
	 */
	static CodecState countPages(Snowbnd bitmap, WordFile wf, int dpi)
	{
		CodecState ps = newContext(bitmap, wf, dpi, false);
		ps.pageStarts[0] = wf.paras.length > 0 ? wf.paras[0].fc : 0;
		layoutBody(ps, -1, -1);
		return ps;
	}

	/** the page's Dib, 1, 8 or 24 bits as the band is set up, sized to the section's page */
	private static Dib pageDib(CodecState ps, int bits)
	{
		RenderState3 us = ps.context;
		Dib dib = new Dib();
		dib.header = new Dib_Head();
		dib.header.biSize = 40;
		dib.header.biPlanes = 1;
		dib.header.biCompression = 0;
		dib.header.biBitCount = (short) bits;
		if (1 == bits || 8 == bits) {
			int n = 1 << bits;
			dib.pRgb = new Rgbquad[n];
			for (int i = 0; i < n; i++) {
				dib.pRgb[i] = new Rgbquad();
				byte v = (byte) (i * 255 / (n - 1));
				dib.pRgb[i].rgbRed = v;
				dib.pRgb[i].rgbGreen = v;
				dib.pRgb[i].rgbBlue = v;
			}
		}
		// the header the bitmap code fills and the one the page image is made from are one
		us.dib = us.bitmap = us.bitmapInfo = dib;
		return dib;
	}

	/** the section of the paragraph holding file offset fc */
	private static int sectionOf(WordFile wf, int fc)
	{
		for (int i = 0; i < wf.paras.length; i++) {
			if (wf.paras[i].fc + wf.paras[i].length > fc)
				return wf.paras[i].section;
		}
		return 0;
	}

	/** whether the page is the first of its section */
	private static boolean isFirstOfSection(CodecState first, WordFile wf, int page, int section)
	{
		return 0 == page || sectionOf(wf, first.pageStarts[page - 1]) != section;
	}

	/**
	 * Draws the page onto the band: the first pass finds the page's text, the second lays it out
	 * onto a page image which is handed to the band. Returns the page count, -11 past the last
	 * page, or a negative error.
	 */
	static int drawPage(Snowbnd bitmap, ByteStream src, int page)
	{
		WordFile wf = readFile(src);
		if (null == wf)
			return -7;
		int dpi = bitmap.defaultDpi > 0 ? bitmap.defaultDpi : 300;
		CodecState first = countPages(bitmap, wf, dpi);
		int pages = first.context.pageCount + 1;
		if (page < 0 || page >= pages)
			return -11;
		wf.pageTotal = pages;
		CodecState ps = newContext(bitmap, wf, dpi, true);
		int bits = bitmap.scale == 8 || bitmap.scale == 24 ? bitmap.scale : 1;
		RenderState3 us = ps.context;
		int section = sectionOf(wf, first.pageStarts[page]);
		initSection(ps, us.pageSetup);
		readSection(ps, us.pageSetup, wf.sections[section].propOffset, wf.sections[section].propLength);
		pageDib(ps, bits);
		docgraph.fillBitmapHeader(ps);
		if (null == us.pageImage)
			return -1;
		us.imageSource = us.imageFactory;
		us.pageCount = page;
		us.pageNumber = page;
		System.arraycopy(first.pageStarts, 0, ps.pageStarts, 0, ps.pageStarts.length);
		layoutBody(ps, first.pageStarts[page], page < pages - 1 ? first.pageStarts[page + 1] : -1);
		layoutHeaders(ps, section, isFirstOfSection(first, wf, page, section));
		// the band takes the page's size and depth; the licence check ends the decode here
		int ret = bitmap.initFromDib(us.dib);
		if (ret < 0)
			return ret;
		ret = docgraph.outch(bitmap, us, us.dib);
		if (ret < 0)
			return ret;
		return pages;
	}

	// ---------------------------------------------------------------- the format filter

	@Override
	public int decompressImage(int page, Snowbnd bitmap, ByteStream src, String password)
	{
		return drawPage(bitmap, src, page & 0x7FFFFF);
	}

	@Override
	public int getPages(ByteStream src, Snowbnd bitmap, String password)
	{
		WordFile wf = readFile(src);
		if (null == wf)
			return -7;
		int dpi = bitmap != null && bitmap.defaultDpi > 0 ? bitmap.defaultDpi : 300;
		return countPages(bitmap, wf, dpi).context.pageCount + 1;
	}

	/**
	 * The text of the page as the layout writes it: each line's characters with their place and
	 * size, in the metafile text of BitmapRenderer. len[0] gets its length; err[0] a negative
	 * error, -11 when page is past the last page.
	 */
	@Override
	public byte[] extractText(Snowbnd bitmap, ByteStream src, int page, int[] len, int[] err, int flags)
	{
		WordFile wf = readFile(src);
		if (null == wf) {
			err[0] = -7;
			return null;
		}
		int pageIndex = page & 0x7FFFFF;
		int dpi = bitmap != null && bitmap.defaultDpi > 0 ? bitmap.defaultDpi : 300;
		CodecState first = countPages(bitmap, wf, dpi);
		int pages = first.context.pageCount + 1;
		if (pageIndex >= pages) {
			err[0] = -11;
			return null;
		}
		wf.pageTotal = pages;
		CodecState ps = newContext(bitmap, wf, dpi, true);
		ps.flag = true;
		ps.metaMode = true;
		RenderState3 us = ps.context;
		us.pageCount = pageIndex;
		us.pageNumber = pageIndex;
		System.arraycopy(first.pageStarts, 0, ps.pageStarts, 0, ps.pageStarts.length);
		initSection(ps, us.pageSetup);
		int section = sectionOf(wf, first.pageStarts[pageIndex]);
		readSection(ps, us.pageSetup, wf.sections[section].propOffset, wf.sections[section].propLength);
		ps.helper.buffer = new byte[BitmapRenderer.maxBufferSize];
		ps.helper.capacity = BitmapRenderer.maxBufferSize;
		BitmapRenderer.writeHeader(ps.helper, page, pixelsToPoints(us.page.size.width, dpi),
			pixelsToPoints(us.page.size.height, dpi), dpi);
		layoutBody(ps, first.pageStarts[pageIndex], pageIndex < pages - 1 ? first.pageStarts[pageIndex + 1] : -1);
		layoutHeaders(ps, section, isFirstOfSection(first, wf, pageIndex, section));
		BitmapRenderer.writeTrailer(ps.helper);
		len[0] = ps.helper.length;
		err[0] = 0;
		byte[] out = new byte[ps.helper.length];
		System.arraycopy(ps.helper.buffer, 0, out, 0, out.length);
		return out;
	}

	// ---------------------------------------------------------------- what the layout calls

	/** 1 when the character at file offset fc is in a two-byte piece */
	static int word_is_unicode(CodecState ps, int fc)
	{
		if (null == ps.word)
			return 0;
		for (PieceEntry p : ps.word.pieces) {
			int unit = p.unicode ? 2 : 1;
			if (fc >= p.unitLength && fc < p.unitLength + (p.cpEnd - p.cpStart) * unit)
				return p.unicode ? 1 : 0;
		}
		return 0;
	}

	/** whether the paragraph being laid out runs right to left */
	static boolean word_is_pap_rtl(RenderState3 us)
	{
		return us.region2.rightToLeft;
	}

	/**
	 * The joining forms of the Arabic letters 0x0621 to 0x064A: for each, its isolated, final,
	 * initial and medial presentation form (the initial and medial form is the isolated one for
	 * letters that do not join the next).
	 */
	static Map word_create_arabic_character_map()
	{
		// isolated form of each letter from 0x0621 in Presentation Forms-B, and whether it joins
		// the letter after it (4 forms) or not (2 forms)
		int[] iso = {
			0xFE80, 0xFE81, 0xFE83, 0xFE85, 0xFE87, 0xFE89, 0xFE8D, 0xFE8F, 0xFE93, 0xFE95,
			0xFE99, 0xFE9D, 0xFEA1, 0xFEA5, 0xFEA9, 0xFEAB, 0xFEAD, 0xFEAF, 0xFEB1, 0xFEB5,
			0xFEB9, 0xFEBD, 0xFEC1, 0xFEC5, 0xFEC9, 0xFECD };
		boolean[] four = {
			false, false, false, false, false, true, false, true, false, true,
			true, true, true, true, false, false, false, false, true, true,
			true, true, true, true, true, true };
		int[] iso2 = { 0xFED1, 0xFED5, 0xFED9, 0xFEDD, 0xFEE1, 0xFEE5, 0xFEE9, 0xFEED, 0xFEEF, 0xFEF1 };
		boolean[] four2 = { true, true, true, true, true, true, true, false, false, true };
		Map<Integer, int[]> map = new HashMap<Integer, int[]>();
		for (int i = 0; i < iso.length; i++)
			map.put(0x0621 + i, forms(iso[i], four[i]));
		for (int i = 0; i < iso2.length; i++)
			map.put(0x0641 + i, forms(iso2[i], four2[i]));
		return map;
	}

	private static int[] forms(int iso, boolean joinsNext)
	{
		if (iso == 0xFE93)
			return new int[] { 0xFE93, 0xFE94, 0xFE93, 0xFE94 };
		if (!joinsNext)
			return new int[] { iso, iso + 1, iso, iso + 1 };
		return new int[] { iso, iso + 1, iso + 2, iso + 3 };
	}

	/**
	 * The presentation form of the Arabic letter ch before next: lam before alef becomes the
	 * lam-alef ligature and sets arabicSkip so the alef is passed over; a letter that joins the
	 * next takes its initial form, any other its isolated form.
	 */
	static int word_arabic_get_char(RenderState3 us, int ch, int next)
	{
		us.arabicSkip = false;
		if (null == us.arabicMap)
			us.arabicMap = word_create_arabic_character_map();
		int[] f = (int[]) us.arabicMap.get(ch);
		if (null == f)
			return ch;
		if (ch == 0x0644) {
			int lig = next == 0x0622 ? 0xFEF5 : next == 0x0623 ? 0xFEF7 : next == 0x0625 ? 0xFEF9 : next == 0x0627 ? 0xFEFB : 0;
			if (lig != 0) {
				us.arabicSkip = true;
				return lig;
			}
		}
		return us.arabicMap.containsKey(next) ? f[2] : f[0];
	}

	/**
	 * A field at buf[index] (its begin mark): sets the field's type and returns the length in
	 * bytes of its code, through the separator (or the end mark when it has no result), which
	 * the layout skips.
	 */
	static int parseField(int handle, int next, int fc, byte[] buf, int index, int pass, CodecState ps, int wide)
	{
		int unit = wide == 1 ? 2 : 1;
		int depth = 0;
		int i = index;
		StringBuilder code = new StringBuilder();
		while (i + unit - 1 < buf.length) {
			int ch = wide == 1 ? u16(buf, i) : buf[i] & 0xFF;
			i += unit;
			if (ch == 0x13) {
				depth++;
			} else if (ch == 0x15 || (ch == 0x14 && depth == 1)) {
				depth--;
				if (depth <= 0 || ch == 0x14)
					break;
			} else if (depth == 1) {
				code.append((char) ch);
			}
		}
		String name = code.toString().trim().toUpperCase();
		int sp = name.indexOf(' ');
		if (sp > 0)
			name = name.substring(0, sp);
		int type = 0;
		if (name.equals("PAGE"))
			type = 33;
		else if (name.equals("NUMPAGES"))
			type = 26;
		else if (name.equals("HYPERLINK"))
			type = 88;
		else if (name.equals("INCLUDEPICTURE"))
			type = 67;
		ps.context.fieldType = type;
		ps.decoder.fieldHandle = handle + 1;
		return i - index;
	}

	/**
	 * The picture of the run in hand: the place of its descriptor in the Data stream (from the
	 * run's picture location), or -1.
	 */
	private static int pictureAt(CodecState ps)
	{
		RenderState3 us = ps.context;
		WordFile wf = ps.word;
		if (null == wf || null == wf.data || null == us.region2.runs)
			return -1;
		run r = us.region2.runs[us.region2.charFormatIndex];
		int fc = us.textOffset + r.start - us.region2.runs[0].start;
		byte[] chpx = findProps(wf.chpxRanges, wf.chpx, fc);
		int loc = -1;
		for (int pos = 0; chpx != null && pos + 2 <= chpx.length; pos += sprmLength(chpx, pos)) {
			if (u16(chpx, pos) == 0x6A03)
				loc = i32(chpx, pos + 2);
		}
		return loc < 0 || loc + 36 > wf.data.length ? -1 : loc;
	}

	/** a picture's height in device units: its goal height scaled (in tenths of a percent) */
	private static int pictureHeight(CodecState ps, int loc)
	{
		byte[] d = ps.word.data;
		int my = u16(d, loc + 34);
		return px(ps.context, (short) u16(d, loc + 30) * (my <= 0 ? 1000 : my) / 1000);
	}

	/** a drawn object anchored at fc: floating objects take no height in the line */
	static int getObjectHeight(CodecState ps, int fc, int pass, int context, int wide)
	{
		return 0;
	}

	/** records that an object is anchored at fc on the page being laid out */
	static void placeAnchor(CodecState ps, int fc, int pass, int context, int lineFc, int wide)
	{
		ps.pageFrames[ps.context.pageCount] = Math.max(ps.pageFrames[ps.context.pageCount], ps.context.maxFrameIndex);
	}

	/** a new page: the column, the section top and the page number start over */
	static void startNewPage(CodecState ps)
	{
		RenderState3 us = ps.context;
		us.page.column = 1;
		us.page.columnIndex = 1;
		us.sectionTop = 0;
		us.maxColumnEnd = 0;
		us.cursor.x = 0;
		us.cursor.y = 0;
		us.pageNumber = us.pageCount;
	}

	/** the page ends: the layout goes on at the top of the next */
	static int flushPage(CodecState ps)
	{
		startNewPage(ps);
		return 0;
	}

	/**
	 * The story of a linked text box the layout goes on into: text boxes are not laid out with
	 * the body, so it takes no room there.
	 */
	static void layoutStory(CodecState ps, int story, byte kind, boolean drawing, int flags)
	{
	}

	/** the section defaults: a Letter page with 1.25 inch side and 1 inch top and bottom margins */
	static void initSection(CodecState ps, PageSetup p)
	{
		RenderState3 us = ps.context;
		p.size.width = px(us, 12240);
		p.size.height = px(us, 15840);
		p.margins.left = px(us, 1800);
		p.margins.right = px(us, 1800);
		p.margins.top = px(us, 1440);
		p.margins.bottom = px(us, 1440);
		p.columnCount = p.columns = 1;
		p.column = p.columnIndex = 1;
		p.columnSpacing = px(us, 720);
		p.breakType = 2;
	}

	/** applies the section's sprms (page size, margins, columns, break kind) to p */
	static void readSection(CodecState ps, PageSetup p, int offset, int length)
	{
		RenderState3 us = ps.context;
		byte[] g = copy(ps.word.main, offset, length);
		for (int pos = 0; pos + 2 <= g.length; pos += sprmLength(g, pos)) {
			int sprm = u16(g, pos);
			int w = u16(g, pos + 2);
			switch (sprm) {
			case 0xB01F: p.size.width = px(us, w); break;
			case 0xB020: p.size.height = px(us, w); break;
			case 0xB021: p.margins.left = px(us, w); break;
			case 0xB022: p.margins.right = px(us, w); break;
			case 0x9023: p.margins.top = px(us, Math.abs((short) w)); break;
			case 0x9024: p.margins.bottom = px(us, Math.abs((short) w)); break;
			case 0x500B: p.columnCount = p.columns = w + 1; break;
			case 0x900C: p.columnSpacing = px(us, w); break;
			case 0x3009: p.breakType = g[pos + 2] & 0xFF; break;
			case 0x300A: p.titlePage = g[pos + 2] & 0xFF; break;
			default: break;
			}
		}
		p.paperSize.x = p.size.width;
		p.paperSize.y = p.size.height;
		p.textBox.left = p.margins.left;
		p.textBox.top = p.margins.top;
		p.textBox.right = p.size.width - p.margins.right;
		p.textBox.bottom = p.size.height - p.margins.bottom;
		p.columnWidth = (p.textBox.right - p.textBox.left - p.columnSpacing * (p.columnCount - 1)) / Math.max(1, p.columnCount);
	}

	/** copies the attribute table of a row: its items, their count and the one in use */
	static void copyTable(DecoderState3 to, DecoderState3 from)
	{
		to.count = from.count;
		to.current = from.current;
		to.items = null == from.items ? null : (Attributes2[]) from.items.clone();
	}

	/** the paragraph spacing and line settings of a table paragraph into the row's line state */
	static void copyElement(DecoderState3 to, Region2 from)
	{
		to.spaceBefore = from.spaceBefore;
		to.lineSpacing = from.lineSpacing;
		to.alignment = (byte) from.justification;
		to.firstIndent = from.firstIndent;
	}

	/** a cell's paragraph sprms into the row state: the left indent becomes its indent */
	static void applyStyle(CodecState ps, byte[] grpprl, GraphicsState2 row, int flags)
	{
		WordPara p = new WordPara();
		applyPapx(p, grpprl);
		row.indent = px(ps.context, p.leftIndent);
	}

	/** after a cell is narrowed: the line state's right edge follows the text area */
	static void updateLayout(RenderState3 us)
	{
		us.vector.rect.left = us.frame.textArea.left;
		us.vector.rect.right = us.frame.textArea.left + us.frame.textArea.width;
	}

	/** empties a line buffer */
	static void resetBuffer(byte[] buffer)
	{
		java.util.Arrays.fill(buffer, (byte) 0);
	}

	/** a section's sprms between file offsets start and end */
	static void loadPageSetup(CodecState ps, PageSetup p, int start, int end)
	{
		readSection(ps, p, start, end - start);
	}

	/**
	 * The cells of the row's first count whose border words carry a diagonal (their flags are
	 * set): these are drawn again over the cell text.
	 */
	static int getTrisNum(GraphicsState2 row, int count)
	{
		int n = 0;
		for (int i = 0; i < count && i < row.cellBorders.length; i++) {
			if (null != row.cellBorders[i] && 0 != row.cellBorders[i].flags)
				n++;
		}
		return n;
	}

	/** draws the diagonal borders of the row's flagged cells from the row's top */
	static void refreshEntry(CodecState ps, int top, RenderState3 us, int count, int flags, byte kind)
	{
		if (null == us.graphics)
			return;
		GraphicsState2 row = us.state;
		for (int i = 0; i < row.cellCount && i < row.cellBorders.length - 1; i++) {
			if (null == row.cellBorders[i] || 0 == row.cellBorders[i].flags)
				continue;
			int x0 = row.cellX[i], x1 = row.cellX[i + 1];
			int y0 = top, y1 = top + row.rowHeight;
			if ((row.cellBorders[i].flags & 1) != 0)
				us.graphics.drawLine(x0, y0, x1, y1);
			if ((row.cellBorders[i].flags & 2) != 0)
				us.graphics.drawLine(x0, y1, x1, y0);
		}
	}

	/** a footnote or drawn-object anchor at fc takes no height in the row */
	static int layoutItem(CodecState ps, int fc, int page, byte[] scratch, int wide)
	{
		return 0;
	}

	/** the row's list entry carries no numbering the row fitter applies */
	static void applyField(CodecState ps, IndexEntry entry, byte level, boolean preview, int flags)
	{
	}

	/**
	 * Places the picture of the run in hand at the line's place: its rectangle (left, top, right
	 * and bottom edges) is recorded in the line's picture places, the line is made at least as
	 * tall and as much wider, and while drawing a PNG or JPEG image found in the picture's data
	 * is drawn scaled to the picture's size. Returns the height the picture takes, or 0.
	 */
	static int renderPicture(CodecState ps)
	{
		RenderState3 us = ps.context;
		int loc = pictureAt(ps);
		if (loc < 0)
			return 0;
		WordFile wf = ps.word;
		int height = pictureHeight(ps, loc);
		if (height <= 0)
			return 0;
		int mx = u16(wf.data, loc + 32);
		int width = px(us, (short) u16(wf.data, loc + 28) * (mx <= 0 ? 1000 : mx) / 1000);
		int x = us.region2.bounds.left + us.region2.lineWidth + us.region2.lineIndent;
		int y = (int) us.cursor.y;
		if (us.cellCount < us.cellRects.length) {
			us.cellRects[us.cellCount] = new java.awt.Rectangle(x, y, x + width, y + height);
			us.cellCount++;
		}
		// the line is at least as tall as the picture, and the text after it follows it
		if (us.lineHeight < height)
			us.lineHeight = height;
		us.region2.lineWidth += width;
		if (null == us.graphics || !us.drawing || !us.rendering || ps.flag)
			return height;
		int lcb = i32(wf.data, loc);
		int end = Math.min(wf.data.length, loc + Math.max(0, lcb));
		for (int i = loc; i + 4 < end; i++) {
			boolean png = wf.data[i] == (byte) 0x89 && wf.data[i + 1] == 'P' && wf.data[i + 2] == 'N' && wf.data[i + 3] == 'G';
			boolean jpeg = wf.data[i] == (byte) 0xFF && wf.data[i + 1] == (byte) 0xD8 && wf.data[i + 2] == (byte) 0xFF;
			if (!png && !jpeg)
				continue;
			try {
				BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(wf.data, i, end - i));
				if (null != img) {
					if (width <= 0)
						width = img.getWidth() * height / Math.max(1, img.getHeight());
					us.graphics.drawImage(img, x, us.page.margins.top + y, width, height, null);
				}
			} catch (java.io.IOException e) {
			}
			break;
		}
		return height;
	}

	/** a picture a field includes is drawn as the run's picture */
	static int drawTextItem(CodecState ps)
	{
		return renderPicture(ps);
	}
}
