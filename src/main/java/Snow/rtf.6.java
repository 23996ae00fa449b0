package Snow;

import java.awt.Color;
import java.awt.Point;
import java.util.HashMap;

final class rtf extends FormatFilter
{
	
	public static long counter 				= 0;				
	public static HashMap cache 			= new HashMap();	
																
	public static HashMap fontCache			= new HashMap();	

	private static int nibble2char(char n)
	{
		if('0' <= n && '9' >= n)
			return n - 48;
		else if('a' <= n && 'f' >= n)
			return n - 97 + 10;
		else if('A' <= n && 'F' >= n)
			return n - 65 + 10;
		return -1; 
	}

	private static char RTF_CONVERT_HEX_TO_CHAR(byte[] c)
	{
		int n0 = nibble2char((char)(c)[0]);
		int n1 = nibble2char((char)(c)[1]);
		if(0 <= n0 && 0 <= n1)
			return (char)(n0 * 16 + n1);
		return (char)'\0';
	}

	private static void RTF_ADVANCE(final RtfContext xyz)
	{
		if(false == xyz.state.input.rowPending && true == xyz.env.autoAdvance && 0 == xyz.env.tableOrigin.x && 0 == xyz.env.frameOrigin.x) {
			if(true == xyz.state.input.inTable)
				xyz.state.input.cell.offset.y += xyz.state.input.spaceAfter;
			else
				xyz.env.cursor.y += xyz.state.input.spaceAfter;
		}
	}

	private static int rtf_push_state(RtfContext xyz)
	{
		Context2 f = new Context2();
		if(null == f)
			return -1;
		f.parent = xyz.state;
		f.settings = new CharProps(xyz.state.settings);
		f.input = new ParaProps(xyz.state.input);
		f.particle = new SectionProps(xyz.state.particle);
		f.stats = new DocProps(xyz.state.stats);
		f.codec = new TableProps(xyz.state.codec);
		xyz.state = f;
		return 0;
	}

	private static int rtf_pop_state(RtfContext xyz)
	{
		Context2 f = xyz.state;
		if(null == xyz.state)
			return -1;
		if(null != xyz.state.parent) {
			f = xyz.state;
			xyz.state = xyz.state.parent;
			if(true == xyz.state.input.inTable) {
				xyz.state.input.cell.offset.y = f.input.cell.offset.y;
				if(0 <= f.input.cell.offset.y)
					xyz.state.input.cell.extent.y = f.input.cell.extent.y;
				xyz.state.input.cell.rowHeight = f.input.cell.rowHeight;
			}
			xyz.state.codec.level = f.codec.level;
			xyz.state.codec.nested = f.codec.nested;
			xyz.state.particle.pageStart = f.particle.pageStart;
			xyz.state.particle.headerY = f.particle.headerY;
			xyz.state.particle.footerY = f.particle.footerY;
			xyz.state.stats.origin = new Point(f.stats.origin);
			xyz.state.stats.pageSize = new Bounds(f.stats.pageSize);
			xyz.state.stats.marginTop = f.stats.marginTop;
			xyz.state.stats.marginBottom = f.stats.marginBottom;
		}
		if(true == xyz.env.fontSelected)
			rtf_select_font(xyz);
		return 0;
	}

	private static int rtf_create_bmi(RtfContext xyz)
	{
		int i = 0;
		xyz.env.dib = new Dib();
		if(null == xyz.env.dib)
			return -1;
		xyz.env.dib.header = new Dib_Head();
		xyz.env.dib.header.biSize = 40;
		xyz.env.dib.header.biPlanes = 1;
		xyz.env.dib.header.biCompression = 0;
		xyz.env.dib.header.biXPelsPerMeter = xyz.env.resolution;
		xyz.env.dib.header.biYPelsPerMeter = xyz.env.resolution;
		xyz.env.dib.header.biClrUsed = 0;
		xyz.env.dib.header.biClrImportant = 0;
		xyz.env.dib.header.biBitCount = (short)xyz.bitsPerPixel;
		if(1 == xyz.bitsPerPixel) {
			xyz.env.dib.pRgb = new Rgbquad[2];
			xyz.env.dib.pRgb[0] = new Rgbquad();
			xyz.env.dib.pRgb[0].rgbRed = 0;		
			xyz.env.dib.pRgb[0].rgbGreen = 0;	
			xyz.env.dib.pRgb[0].rgbBlue = 0;	
			xyz.env.dib.pRgb[0].rgbReserved = 0;
			xyz.env.dib.pRgb[1] = new Rgbquad();
			xyz.env.dib.pRgb[1].rgbRed = -1;	
			xyz.env.dib.pRgb[1].rgbGreen = -1;	
			xyz.env.dib.pRgb[1].rgbBlue = -1;	
			xyz.env.dib.pRgb[1].rgbReserved = 0;
		} else if(8 == xyz.bitsPerPixel) {
			// grey ramp palette
			xyz.env.dib.pRgb = new Rgbquad[256];
			for(int j = 0;j < 256;j++) {
				xyz.env.dib.pRgb[j] = new Rgbquad();
				xyz.env.dib.pRgb[j].rgbRed = (byte)j;
				xyz.env.dib.pRgb[j].rgbGreen = (byte)j;
				xyz.env.dib.pRgb[j].rgbBlue = (byte)j;
				xyz.env.dib.pRgb[j].rgbReserved = 0;
			}
		} else if(24 == xyz.bitsPerPixel) {
			// eight basic colours, the rest white
			xyz.env.dib.pRgb = new Rgbquad[256];
			for(int j = 0;j < 256;j++) {
				xyz.env.dib.pRgb[j] = new Rgbquad();
			}
			xyz.env.dib.pRgb[0].rgbRed = 0;		
			xyz.env.dib.pRgb[0].rgbGreen = 0;	
			xyz.env.dib.pRgb[0].rgbBlue = 0;	
			xyz.env.dib.pRgb[0].rgbReserved = 0;
			xyz.env.dib.pRgb[1].rgbRed = -1;	
			xyz.env.dib.pRgb[1].rgbGreen = 0;	
			xyz.env.dib.pRgb[1].rgbBlue = 0;	
			xyz.env.dib.pRgb[1].rgbReserved = 0;
			xyz.env.dib.pRgb[2].rgbRed = 0;		
			xyz.env.dib.pRgb[2].rgbGreen = -1;	
			xyz.env.dib.pRgb[2].rgbBlue = 0;	
			xyz.env.dib.pRgb[2].rgbReserved = 0;
			xyz.env.dib.pRgb[3].rgbRed = -1;	
			xyz.env.dib.pRgb[3].rgbGreen = 0;	
			xyz.env.dib.pRgb[3].rgbBlue = -1;	
			xyz.env.dib.pRgb[3].rgbReserved = 0;
			xyz.env.dib.pRgb[4].rgbRed = 0;		
			xyz.env.dib.pRgb[4].rgbGreen = 0;	
			xyz.env.dib.pRgb[4].rgbBlue = -1;	
			xyz.env.dib.pRgb[4].rgbReserved = 0;
			xyz.env.dib.pRgb[5].rgbRed = -1;	
			xyz.env.dib.pRgb[5].rgbGreen = 0;	
			xyz.env.dib.pRgb[5].rgbBlue = -1;	
			xyz.env.dib.pRgb[5].rgbReserved = 0;
			xyz.env.dib.pRgb[6].rgbRed = 0;		
			xyz.env.dib.pRgb[6].rgbGreen = -1;	
			xyz.env.dib.pRgb[6].rgbBlue = -1;	
			xyz.env.dib.pRgb[6].rgbReserved = 0;
			xyz.env.dib.pRgb[7].rgbRed = -1;	
			xyz.env.dib.pRgb[7].rgbGreen = -1;	
			xyz.env.dib.pRgb[7].rgbBlue = -1;	
			xyz.env.dib.pRgb[7].rgbReserved = 0;
			for(int j = 8;j < 255;j++)
			{
				xyz.env.dib.pRgb[j].rgbRed = -1;	
				xyz.env.dib.pRgb[j].rgbGreen = -1;	
				xyz.env.dib.pRgb[j].rgbBlue = -1;	
				xyz.env.dib.pRgb[j].rgbReserved = 0;
			}
		}
		return i;
	}

	private static void rtf_set_brdr_props(RtfContext xyz)
	{
		xyz.state.particle.breakType = 1;
		xyz.state.particle.numberFormat = 0;
		xyz.state.particle.columnSpacing = (int)((0.5) * xyz.env.resolution); 
		xyz.state.particle.columnCount = 1;
		xyz.state.particle.leftEdge = xyz.state.stats.origin.x;
		xyz.state.particle.pageStart = 1;
		xyz.state.particle.footerY = (int)((0.5) * xyz.env.resolution); 
		xyz.state.particle.headerY = (int)((0.5) * xyz.env.resolution); 
		xyz.state.particle.margin.x = (int)((0.5) * xyz.env.resolution); 
		xyz.state.particle.margin.y = (int)((0.5) * xyz.env.resolution); 
		xyz.state.particle.pageSize = new Bounds(xyz.state.stats.pageSize);
		xyz.state.particle.origin = new Point(xyz.state.stats.origin);
	}

	private static void RTF_PROCESS_SL(final RtfContext xyz, int sl)
	{
		Entry k = null;
		int found = 0;
		byte[] c_org = null;
		int k_org = 0;
		k_org = xyz.pos;
		c_org = xyz.data;
		k = xyz.styles;
		while(0 == found && null != k) {
			if(sl == k.number) {
				found = 1;
			} else {
				k = k.next;
			}
		}
		if(1 == found) {
			if(4095 != k.basedOn)
				RTF_PROCESS_SL(xyz, k.basedOn);
			if(false == k.additive)
				rtf_set_brdr_props(xyz);
			if(0 < k.definition.length) {
				xyz.data = k.definition;
				xyz.pos = 0;
				parseRtf(xyz, 0, k.definition.length, false);
				xyz.pending = false;
				xyz.data = c_org;
				xyz.pos = k_org;
			}
		}
	}

	private static void clear_tabs(ParaProps props)
	{
		for(int j = 0;j < 256;j++) {
			props.tabs[j].kind = 0;
			props.tabs[j].leader = 0;
			props.tabs[j].position = 0;
		}
	}

	private static void set_para_props(RtfContext xyz)
	{
		if(false == xyz.state.input.cell.active) {
			if(false == xyz.state.input.rowPending)
				xyz.state.input.inTable = false;
		} else
			xyz.state.input.inTable = false;
		xyz.state.input.rowPending = false;
		xyz.state.input.firstIndent = 0;
		xyz.state.input.leftIndent = 0;
		xyz.state.input.rightIndent = 0;
		xyz.state.input.spaceBefore = 0;
		xyz.state.input.lineSpacing = (int)(((double)xyz.env.resolution)*10 * 2 * 12 / 1440 + 0.5); 
		xyz.state.input.lineMultiple = 1;
		xyz.state.input.alignment = 0;
		xyz.state.input.spaceAfter = 0;
		xyz.state.input.listLevel = 0;
		xyz.state.input.tabCount = 0;
		clear_tabs(xyz.state.input);
		xyz.state.input.keepTogether = false;
		xyz.state.input.keepNext = false;
		xyz.state.input.cell.offset.x = 0;
		xyz.state.input.cell.extent.x = xyz.state.stats.pageSize.width;
		xyz.state.input.cell.extent.y = xyz.state.stats.pageSize.height;
		xyz.state.input.shading = 0;
	}

	private static void set_char_props(RtfContext xyz)
	{
		xyz.state.settings.hidden = false;
		xyz.state.settings.bold = false;
		xyz.state.settings.superscript = false;
		xyz.state.settings.subscript = false;
		xyz.state.settings.italic = false;
		xyz.state.settings.allCaps = false;
		xyz.state.settings.strike = false;
		xyz.state.settings.underline = false;
		xyz.env.font = null; 
		createFont(xyz);
		xyz.state.settings.background = new RTF_COLOR(Color.white);
		xyz.state.settings.foreground = new RTF_COLOR(Color.black);
		if(null != xyz.env)
			xyz.state.settings.fontIndex = xyz.env.defaultFont; 
		else
			xyz.state.settings.fontIndex = 0;
		xyz.state.settings.fontSize = 24; 
		xyz.state.settings.spacing = 0; 

		xyz.state.settings.language = xyz.state.stats.language;
		xyz.state.settings.scale = 1; 
	}

	private static void RTF_PROCESS_SL2(final RtfContext xyz, int s)
	{
		Entry k = null;
		int found = 0;
		byte[] c_org = null;
		int k_org = 0;
		int y_org = 0;
		k_org = xyz.pos;
		c_org = xyz.data;
		y_org = xyz.env.cursor.y; 
		k = xyz.styles;
		while(0 == found && null != k) {
			if(s == k.number) {
				found = 1;
			} else {
				k = k.next;
			}
		}
		if(1 == found) {
			if(4095 != k.basedOn && s != k.basedOn)
				RTF_PROCESS_SL2(xyz, k.basedOn);
			if(false == k.additive)
				set_char_props(xyz);
			if(null != k.definition && 0 < k.definition.length) {
				xyz.data = k.definition;
				xyz.pos = 0;
				parseRtf(xyz, 0, k.definition.length, false);
				xyz.pending = false;
				xyz.data = c_org;
				xyz.pos = k_org;
			}
		}
		xyz.env.cursor.y = y_org; 
	}

	private static void set_tab(RtfContext xyz)
	{
		xyz.state.codec.inRow = false;						
		xyz.state.codec.rowIndex = 0;
		xyz.state.codec.level = 0;
		xyz.state.codec.leftOffset = 0;
		xyz.state.codec.rowHeight = 0;
		xyz.state.codec.cellCount = 0;
		xyz.state.codec.nested = false;
		xyz.state.codec.padding = new ShortPair2();
		for(int i = 0;i < 257;i++)
			xyz.state.codec.cellEdges[i] = 0;
		for(int j = 0;j < 256;j++) {
			xyz.state.codec.cells[j] = new CellInfo();
			xyz.state.codec.cellMerge[j] = 0;
		}
	}

	private static void skipGroup(final RtfContext xyz)
	{
		xyz.pos = findGroupEnd(xyz);
	}

	// Picks the first font that is neither Symbol nor Wingdings as the default font.
	private static void rtf_set_default_font(RtfContext xyz)
	{
		FontEntry g = xyz.fonts;
		xyz.env.defaultFont = g.number;
		while(null != g
			&& (0 == compareCharPrefix(g.name, "Symbol", SnbdUtil.strlen("Symbol")) 
			 || 0 == compareCharPrefix(g.name, "Wingdings", SnbdUtil.strlen("Wingdings")))) { 
			g = g.next;
		}
		if(null != g)
			xyz.env.defaultFont = g.number;
		Context2 f = xyz.state;
		while(null != f) {
			f.settings.fontIndex = xyz.env.defaultFont;
			f = f.parent;
		}
	}

	private static int parseColorTable(RtfContext xyz)
	{
		int i = 0;
		int r = -1;
		int g = -1;
		int b = -1;
		int groupEnd = findGroupEnd(xyz);
		skipUntilChars(xyz, "\\");
		while(groupEnd > xyz.pos) {
			int end = xyz.pos;
			skipUntilChars(xyz, ";");
			int semi = xyz.pos;
			xyz.pos = end;
			while(semi > xyz.pos) {
				char[] cw = new char[256];
				int[] cwvalue = new int[1];
				boolean[] hasargument = new boolean[1];
				skipUntilChars(xyz, "\\");
				if(semi > xyz.pos) {
					readControlWord(xyz, cw, cwvalue, hasargument);
					if(true == hasargument[0]) {
						if(0 <= cwvalue[0] && 255 >= cwvalue[0]) {
							if(0 == matchStringChars("red", cw)) { 
								r = cwvalue[0];
							} else if(0 == matchStringChars("green", cw)) { 
								g = cwvalue[0];
							} else if(0 == matchStringChars("blue", cw)) { 
								b = cwvalue[0];
							}
						}
					}
				}
			}
			xyz.pos = semi + 1;		
			if(-1 != r && -1 != g && -1 != b) {
				if(xyz.colorTable.count >= 128) { 
					i = -38;
				} else {
					xyz.colorTable.colors[xyz.colorTable.count] = new RTF_COLOR(r, g, b);
					xyz.colorTable.count++;
				}
			}
			r = -1;
			g = -1;
			b = -1;
		}
		xyz.pos = groupEnd;
		return i;
	}

	private static int parseFontTable(RtfContext xyz)
	{
		FontEntry f = null;
		boolean isopen = true;
		int i = 0;
		int semi = 0;
		int groupEnd = findGroupEnd(xyz);
		while(groupEnd > xyz.pos) {
			isopen = false;
			semi = 0;
			int[] numskipped = new int[1];
			f = new FontEntry();
			if(null == f)
				return -1;
			skipChars(xyz, " {\n\r", numskipped);
			if(numskipped[0] >= 1)
				isopen = true;
			while(0 == semi) {
				skipChars(xyz, " ", null);
				if(92 == xyz.data[xyz.pos]) {	
					char[] cw = new char[256];
					int[] cwvalue = new int[1];
					boolean[] hasargument = new boolean[1];
					readControlWord(xyz, cw, cwvalue, hasargument);
					if(0 == matchChars(cw, "froman"))
						f.family = 1;
					else if(0 == matchChars(cw, "fnil"))
						f.family = 0;
					else if(0 == matchChars(cw, "fswiss"))
						f.family = 2;
					else if(0 == matchChars(cw, "fmodern"))
						f.family = 3;
					else if(0 == matchChars(cw, "fscript"))
						f.family = 4;
					else if(0 == matchChars(cw, "fdecor"))
						f.family = 5;
					else if(0 == matchChars(cw, "ftech"))
						f.family = 6;
					else if(0 == matchChars(cw, "fbidi"))
						f.family = 7;
					else if(0 == matchChars(cw, "fcharset")) {
						if(true == hasargument[0] && 0 <= cwvalue[0] && 256 > cwvalue[0])
							f.charset = cwvalue[0];
						else
							f.charset = 1;
					} else if(0 == matchChars(cw, "fprq")) {
						if(true == hasargument[0] && 0 <= cwvalue[0] && 3 > cwvalue[0])
							f.pitch = cwvalue[0];
						else
							f.pitch = 0;
					} else if(0 == matchChars(cw, "f")) {
						if(true == hasargument[0])
							f.number = cwvalue[0];
						else
							f.number = 0;
					} else if(0 == matchChars(cw, "'")) {
						// font name written as hex escapes
						xyz.pos++; 
						int k = 0;
						while(xyz.pos < xyz.data.length && 59 != xyz.data[xyz.pos]) {
							switch(xyz.data[xyz.pos]) {
							case 39:	
								xyz.pos++;
								break;
							case 123:	
								xyz.pos++;
								skipGroup(xyz);
								xyz.pos++;
								break;
							case 92:	
								xyz.pos++;
								break;
							default:
								if(xyz.pos + 1 < xyz.data.length && k < cw.length - 1) {
									byte p[] = new byte[2];
									p[0] = xyz.data[xyz.pos];
									p[1] = xyz.data[xyz.pos + 1];
									cw[k++] = RTF_CONVERT_HEX_TO_CHAR(p);
								}
								xyz.pos++;
								xyz.pos++;
								break;
							}
						}
						if(xyz.pos > xyz.data.length)
							xyz.pos = xyz.data.length;
						cw[k] = '\0';
						skipChars(xyz, " ;\n\r", null);
						if(true == isopen && xyz.pos < xyz.data.length && 125 == xyz.data[xyz.pos])
							xyz.pos++; 
						clearAndCopyChars(cw, "Arial Unicode MS".toCharArray()); 
						f.name = new char[cw.length + 1];
						copyCharsUpTo(f.name, cw, cw.length);
						f.name[cw.length] = '\0';
						semi = 1;
					}
				} else {
					int k = 0;

					char[] cw = new char[256];

					if(123 == xyz.data[xyz.pos]) {
						skipUntilChars(xyz, "}");
						xyz.pos++;
					}
					while(xyz.pos < xyz.data.length && 59 != xyz.data[xyz.pos]) {
						if(123 == xyz.data[xyz.pos]) {
							xyz.pos++;
							skipGroup(xyz);
							xyz.pos++;
						} else {
							if(k < cw.length - 1)
								cw[k++] = (char)xyz.data[xyz.pos];
							xyz.pos++;
						}
					}
					if(xyz.pos > xyz.data.length)
						xyz.pos = xyz.data.length;
					cw[k] = '\0';
					skipChars(xyz, " ;\n\r", null);
					if(true == isopen && xyz.pos < xyz.data.length && 125 == xyz.data[xyz.pos])
						xyz.pos++;
					int nameLength = cw.length;
					f.name = new char[nameLength + 1];
					for (int x=0; x < nameLength + 1; x++)
					{
					   f.name[x] = 0;
					}
					
					copyCharsUpTo(f.name, cw, nameLength);
					f.name[nameLength] = '\0';
					
					semi = 1;
				}
			}
			skipChars(xyz, ";\n\r", null);
			if(null == xyz.fonts)
				xyz.fonts = f;
			else {
				FontEntry last = xyz.fonts;
				while(null != last.next)
					last = last.next;
				last.next = f;
			}
		}
		xyz.pos = groupEnd;
		rtf_set_default_font(xyz);
		return i;
	}

	private static int parseStyleSheet(RtfContext xyz)
	{
		char[] cw = null;
		Entry k = null;
		String name = null;

		int i = 0;
		final int name_size = 256;

		int groupEnd = findGroupEnd(xyz);
		cw = new char[8 * name_size];
		if(null == cw)
			return -1;
		while(groupEnd > xyz.pos) {
			int start = xyz.pos;
			skipUntilChars(xyz, "{");
			xyz.pos++;
			int semi = findGroupEnd(xyz);
			if(groupEnd <= semi) {	
				xyz.pos = groupEnd;
				continue;
			}
			xyz.pos = start;

			k = new Entry();
			if(null == k)
				return -1;
			k.kind = 1;	
			k.number = 0;
			k.additive = false;
			k.basedOn = 4095;
			k.nextStyle = 0;
			k.definition = null;
			k.next = null;
			name = new String();
			while(semi > xyz.pos) {
				
				int[] cwvalue = new int[1];;
				boolean[] hasargument = new boolean[1];;

				skipUntilChars(xyz, "\\"); 
				if(xyz.pos > groupEnd) { 
					xyz.pos = groupEnd;
					continue;
				}
				if(xyz.pos > semi) {
					xyz.pos = semi;
					continue;
				}
				readControlWord(xyz, cw, cwvalue, hasargument);
				if(0 == cw.length || 0 == matchStringChars("*", cw)) {
					xyz.pos++;
				} else if(0 == matchStringChars(";", cw)) {
					xyz.pos++;
				} else if(0 == matchStringChars("styrsid", cw)) {

				} else if(0 == matchStringChars("sautoupd", cw)) {

				} else if(0 == matchStringChars("ssemihidden", cw)) {

				} else if(0 == matchStringChars("fn", cw)) {

				} else if(0 == matchStringChars("shidden", cw)) {

				} else if(0 == matchStringChars("slocked", cw)) {

				} else if(0 == matchStringChars("spersonal", cw)) {

				} else if(0 == matchStringChars("scompose", cw)) {

				} else if(0 == matchStringChars("sreply", cw)) {

				} else if(0 == matchStringChars("keycode", cw)) {

					int ack = findGroupEnd(xyz);
					if(ack < groupEnd)
						xyz.pos = ack + 1;
					else
						xyz.pos = groupEnd;
				} else if(0 == matchStringChars("slink", cw)) {

				} else if(0 == matchStringChars("cs", cw)) { // character style
					if(true == hasargument[0]) {
						k.kind = 2; 
						k.number = cwvalue[0];
					}
				} else if(0 == matchStringChars("ds", cw)) { // section style
					if(true == hasargument[0]) {
						k.kind = 0; 
						k.number = cwvalue[0];
					}
				} else if(0 == matchStringChars("ts", cw)) { // table style
					if(true == hasargument[0]) {
						k.kind = 3; 
						k.number = cwvalue[0];
					}
				} else if(0 == matchStringChars("additive", cw)) {
					k.additive = true;
				} else if(0 == matchStringChars("sbasedon", cw)) {
					if(true == hasargument[0])
						k.basedOn = cwvalue[0];
				} else if(0 == matchStringChars("snext", cw)) {
					if(true == hasargument[0])
						k.nextStyle = cwvalue[0];
				} else if(0 == matchStringChars("slmult", cw)) {
					if(true == hasargument[0] && (1 == cwvalue[0] || 0 == cwvalue[0]))
						xyz.state.input.lineMultiple = cwvalue[0];
				} else if(0 == matchStringChars("sl", cw)) {
					if(true == hasargument[0] && 0 != cwvalue[0] && 0 < cwvalue[0])
						xyz.state.input.lineSpacing = (int)((float)cwvalue[0] * xyz.env.resolution / 1440.0 + 0.5);
					else if(true == hasargument[0] && 0 != cwvalue[0] && 0 > cwvalue[0])
						xyz.state.input.lineSpacing = (int)((float)(-1 * cwvalue[0]) * xyz.env.resolution / 1440.0 + 0.5);
					else if(false == hasargument[0] || (true == hasargument[0] && 0 == cwvalue[0]))
						xyz.state.input.lineSpacing = (int)(1.0 * xyz.env.resolution / 1440.0 + 0.5);
				} else if(0 == matchStringChars("s", cw)) { // paragraph style
					if(true == hasargument[0]) {
						k.kind = 1; 
						k.number = cwvalue[0];
					}
				} else {
					// any other control word becomes part of the style definition
					if(null != cw) {
						name = name.concat("\\");
						name = name.concat(new String(cw).trim());
						if(hasargument[0])
							name = name.concat(Integer.toString(cwvalue[0]));
					}
				}
				skipChars(xyz, " ;\n\r", null);
				if(xyz.pos > semi)
					xyz.pos = semi;
			}
			k.definition = (((String)(name)).getBytes()); 
			if(null == xyz.styles) {
				xyz.styles = k;
			} else {
				Entry last = xyz.styles;
				while(null != last.next)
					last = last.next;
				last.next = k;
			}
			if(125 != xyz.data[xyz.pos] && xyz.pos < xyz.data.length)
				xyz.pos++;
			skipChars(xyz, " \n\r", null);
		}
		xyz.pos = groupEnd;
		return i;
	}

}
