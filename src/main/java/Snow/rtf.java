package Snow;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.font.TextAttribute;
import java.awt.image.BufferedImage;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.awt.font.LineMetrics;
import java.io.IOException;
//
// RTF 데이터를 화면에 출력하는 필터 클래스.
//
final class rtf extends FormatFilter
{
// 전역변수
    public  static  long        counter = 0;
    /**
     * Static maps shared by every instance of this filter class; the methods here do not read
     * them, so any use lies with callers that reach them directly.
     */
    public  static  HashMap     cache = new HashMap();
    public  static  HashMap     fontCache = new HashMap();   

//--------------------------------------------------------------------------------------------------------------------------
// RTF 의 문자셋 번호에 해당하는 Java 인코딩 이름을 구한다.
// PARAMs:
//  a_charset   - RTF 문자셋 번호
//
// Return Values:
//  인코딩 이름, 알 수 없는 번호이면 기본 인코딩 이름을 돌려준다.
//--------------------------------------------------------------------------------------------------------------------------
    private static String getCharsetName(int a_charset)
    {
        Charset.defaultCharset().displayName();
        String encoding;
        // Only nine RTF charset numbers get a fixed code page name. For example, a font declared
        // with \fcharset204 gives "Cp1251" and 238 gives "Cp1250", while 0 or any number not
        // listed falls to the default branch.
        switch ( a_charset )
        {
        case 161:
            encoding = "Cp1253";
            break;
        case 162:
            encoding = "Cp1254";
            break;
        case 163:
            encoding = "Cp1258";
            break;
        case 177:
            encoding = "Cp1255";
            break;
        case 178:
            encoding = "Cp1256";
            break;
        case 186:
            encoding = "Cp1257";
            break;
        case 204:
            encoding = "Cp1251";
            break;
        case 222:
            encoding = "Cp874";
            break;
        case 238:
            encoding = "Cp1250";
            break;
        default:
            // The default case returns the JVM default charset's display name. drawChars passes
            // the result to new String(byte[], name) and catches UnsupportedEncodingException if
            // that name is not accepted.
            encoding = Charset.defaultCharset().displayName();
            break;
        }
        return encoding;
    }
//--------------------------------------------------------------------------------------------------------------------------
// 입력정보의 글자 속성으로부터 Font 를 생성한다.
// PARAMs:
//  a_info		- 입력 정보
//--------------------------------------------------------------------------------------------------------------------------
    private static Font createFont(RtfContext a_info)
    {
        // Bold and italic are combined with OR, so a bold italic run gives Font.BOLD |
        // Font.ITALIC, which has the value 3.
        int style = Font.PLAIN;
        if ( true == a_info.format.character.bold )
        {
            style |= Font.BOLD;
        }
        if ( true == a_info.format.character.italic )
        {
            style |= Font.ITALIC;
        }
        // One-element arrays act as out-parameters for findFontEntry. If no font table entry
        // matches the current fontIndex, charset stays 0 and the name buffer keeps its zeroed
        // contents.
        int[] charset = new int[1];
        charset[0] = 0;
        int[] index = new int[1];
        char[] name = new char[256];
        findFontEntry(a_info, name, index, charset);
        // String.trim removes the trailing NUL padding that clearAndCopyChars leaves in the
        // 256-char buffer, leaving just the font's name.
        String fontName = new String(name).trim();
        // 글자 크기(1/2 포인트)를 해상도에 맞는 크기로 변환한다.
        int size = (int)(a_info.format.character.fontSize * a_info.props.resolution / 144.0 + 0.5);
        // The font already stored in props is reused only when its style, name and size all match.
        // Otherwise a new Font is built, so repeated calls with unchanged formatting do not
        // allocate.
        Font font = a_info.props.font;
        if ( null == font )
        {
            font = new Font(fontName, style, size);
        }
        else if ( font.getStyle() != style || !font.getName().equals(fontName) || font.getSize() != size )
        {
            font = new Font(fontName, style, size);
        }
        // Underline is held in the font's attribute map, not in its style bits, so it is checked
        // on its own. A mismatch either derives an underlined copy from the attributes or builds a
        // fresh font with no underline attribute.
        Map attributes = font.getAttributes();
        Integer underline = (Integer)attributes.get(TextAttribute.UNDERLINE);
        if ( (true == a_info.format.character.underline && (null == underline || TextAttribute.UNDERLINE_ON != underline))
                || (false == a_info.format.character.underline && TextAttribute.UNDERLINE_ON == underline) )
        {
            if ( true == a_info.format.character.underline )
            {
                attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
                font = font.deriveFont(attributes);
            }
            else
            {
                font = new Font(fontName, style, size);
            }
        }
        // The active charset in props is overwritten on every call, and becomes 0 when no table
        // entry matched. drawChars reads this value to decide whether bytes are decoded through a
        // code page.
        a_info.props.charset = charset[0];
        return font;
    }
//--------------------------------------------------------------------------------------------------------------------------
// 원시 문자열이 주어진 문자열과 같은지 비교한다.
// PARAMs:
//  a_chars     - 원시 문자열
//  a_string    - 주어진 문자열
//
// Return Values:
//  비교가 일치하면 0, 그렇지 않으면 1을 돌려준다.
//--------------------------------------------------------------------------------------------------------------------------
    private static int  compareWord(char[] a_chars, String a_string)
    {
	// Lengths must match before any char is compared, so a control word such as "bin" does not
	// match "b". Like strcmp, the method returns 0 for equal strings, which is why every caller
	// tests 0 ==.
	int len = SnbdUtil.getLength(a_chars);
	if ( len != a_string.length() )
	{
            return 1;
	}

        char[] schars = a_string.toCharArray();
        // The comparison runs from the last char back to the first. The order does not change the
        // result; any differing position returns 1.
        for ( int ProcessBar = len - 1; ProcessBar >= 0; ProcessBar-- )
        {
            if ( a_chars[ProcessBar] != schars[ProcessBar] )
            {
                return 1;
            }
        }
        return 0;
    }
//--------------------------------------------------------------------------------------------------------------------------
// 원시 문자열이 주어진 문자열과 같은지 비교한다.
// PARAMs:
//  a_string    - 원시 문자열
//  a_chars     - 주어진 문자열
//
// Return Values:
//  비교가 일치하면 0, 그렇지 않으면 1을 돌려준다.
//--------------------------------------------------------------------------------------------------------------------------
    private static int  matchStringChars(String a_string, char[] a_chars)
    {
        // The arguments are swapped only to share compareWord, and the result is identical.
        return compareWord(a_chars, a_string);
    }
//--------------------------------------------------------------------------------------------------------------------------
// 두개의 문자열을 주어진 길이만큼 알파벳 순서로 비교한다.
//--------------------------------------------------------------------------------------------------------------------------
    private static int  comparePrefix(String a_string1, String a_string2, int a_length)
    {
        // Only the second string is cut to a_length and a_string1 is compared whole. The result is
        // therefore 0 only when a_string1 equals exactly the first a_length chars of a_string2.
        // Precondition: a_string2 has at least a_length chars, or substring throws.
        String s = a_string2.substring(0, a_length);
        return a_string1.compareTo(s);
    }
//--------------------------------------------------------------------------------------------------------------------------
// 한개의 문자열과 원시 바이트 문자열을 주어진 길이만큼 알파벳 순서로 비교한다.
//--------------------------------------------------------------------------------------------------------------------------
    private static int  compareBytePrefix(String a_string, byte[] a_bytes, int a_offset, int a_length)
    {
        // Builds a string from a_length bytes at a_offset using the platform charset, then
        // compares it with a_string. Precondition: a_offset + a_length must not exceed
        // a_bytes.length, or the String constructor throws. formatDate relies on this when it
        // tests tokens such as "MMMM" at the current position.
        String s = new String(a_bytes, a_offset, a_length);
        return comparePrefix(a_string, s, a_length);
    }
//--------------------------------------------------------------------------------------------------------------------------
// 한개의 문자열과 원시 문자열을 주어진 길이만큼 알파벳 순서로 비교한다.
//--------------------------------------------------------------------------------------------------------------------------
    private static int  compareCharPrefix(char[] a_chars, String a_string, int a_length)
    {
        // The whole char buffer, NUL padding included, becomes a string that comparePrefix then
        // cuts to a_length. rtf_set_default_font passes the literal's own length, so a font name
        // only has to start with that literal to match.
        String s = new String(a_chars);
        return comparePrefix(a_string, s, a_length);
    }
//--------------------------------------------------------------------------------------------------------------------------
// 전달된 파라메터로부터 정렬 모드와 전체 스크린 길이, 그리고 출력될 문자열의 길이를 가지고 출력 오프셋을 계산한다.
// PARAMs:
//  a_align     - 정렬 모드
//  a_offset    - 기본 오프셋
//  a_width     - 출력될 이미지 폭
//  Screen_screenWidth - 전체 스크린 길이
//
// Return Values:
//  계산된 오프셋값을 돌려준다.
//--------------------------------------------------------------------------------------------------------------------------
    private static int  alignOffset(int a_align, int a_offset, int a_width, int Screen_screenWidth)
    {
        int Screen_screenOffset;

        // Mode 0 and any unknown mode keep the base offset, 1 right-aligns and 2 centres. Example:
        // offset 10, width 100 and screen 500 give 10, 410 (10 + 500 - 100) and 210 (10 + 400 /
        // 2). placeWord passes a screen width of 0, which turns modes 1 and 2 into right and
        // centre tab alignment at the offset.
        switch ( a_align )
        {
        case 0:
        default:
            Screen_screenOffset = a_offset;
            break;
        case 1:
            Screen_screenOffset = a_offset + Screen_screenWidth - a_width;
            break;
        case 2:
            Screen_screenOffset = a_offset + (Screen_screenWidth - a_width) / 2;
            break;
        }
        // A negative result falls back to the plain offset, as when text is wider than the space.
        // Example: offset 10, width 600 and screen 500 in mode 1 give -90, so 10 is returned.
        if ( 0 > Screen_screenOffset )
        {
            Screen_screenOffset = a_offset;
        }
        return Screen_screenOffset;
    }
//--------------------------------------------------------------------------------------------------------------------------
// 0~4 의 값을 대응하는 코드값으로 변환한다. 그 외의 값은 1 을 돌려준다.
//--------------------------------------------------------------------------------------------------------------------------
    private static int mapFontCharset(int a_charset)
    {
        // The default label shares the case-0 branch, so any value outside 1 to 4, including
        // negatives, yields 1.
        switch ( a_charset )
        {
        default:
        case 0:
            return 1;
        case 1:
            return 7;
        case 2:
            return 6;
        case 3:
            return 8;
        case 4:
            return 9;
        }
    }
//--------------------------------------------------------------------------------------------------------------------------
// 입력정보에 따라 Font 를 Setting 한다.
// PARAMs:
//  a_info		- 입력 정보
//--------------------------------------------------------------------------------------------------------------------------
    private static void applyFont(RtfContext a_info)
    {
        // Stores the freshly built font in props and selects it on the word buffer's graphics, so
        // FontMetrics read afterwards match the current formatting. Before createImageBuffers has
        // run, wordGraphics is null and only the stored font changes.
        a_info.props.font = createFont(a_info);
        if ( null != a_info.props.wordGraphics )
        {
            a_info.props.wordGraphics.setFont(a_info.props.font);
        }
    }
//--------------------------------------------------------------------------------------------------------------------------
// 입력 정보로부터 그림을 출력한다.
// PARAMs:
//  a_info		- 입력 정보
//  a_tabStop	- 탭 스탑
//--------------------------------------------------------------------------------------------------------------------------
    private static void renderPicture(RtfContext a_info, TabStop a_tabStop)
    {
	// Every piece of layout state that the nested layout below overwrites is first copied into
	// these locals. The tail of the method restores them, so the page layout in progress continues
	// unchanged after the header or footer group has been drawn.
	TabStop[] Paragraph_shapeB = new TabStop [ 4 ];
	TabStop[] Paragraph_shapeA = new TabStop [ 4 ];
	Vector    Pictures;
	Vector    tempPictures;
	LineBox      currentLine;
	LineQueue[]	queues = new LineQueue [ 10 ];
	Vector      entries;
	Point    cursorPos;
	Point    lineOrigin;
	Point    tabOrigin;
	int         lineTop;
	Bounds   bounds;
	boolean     inTable;
	boolean     active;
	boolean     wrapping;
	boolean     dirty;
	int         currentIndex;
	int         pageMargin;
	int         pageGap;
	int         fontHeight;
	int         fontWidth;
	Font        font;
	boolean     hidden;

	Pictures = a_info.props.pendingWords;
	tempPictures = a_info.props.pendingLines;
	currentLine = a_info.props.currentLine;
	entries = a_info.entries;
	cursorPos = new Point(a_info.props.cursor);
	lineOrigin = new Point(a_info.props.lineOrigin);
	tabOrigin = new Point(a_info.props.tabOrigin);
	lineTop = a_info.props.lineTop;
	bounds = new Bounds(a_info.props.bounds);
	inTable = a_info.props.inTable;
	active = a_info.props.active;
	wrapping = a_info.props.wrapping;
	dirty = a_info.dirty;
	currentIndex = a_info.pos;
	pageGap = a_info.format.document.marginBottom;
	pageMargin = a_info.format.document.marginTop;
	fontHeight = a_info.props.fontHeight;
	fontWidth = a_info.props.columnX;
	font = a_info.props.font;
	hidden = a_info.props.hidden;
	// 상태값 4 는 출력할 그림이 없음을 뜻한다.
	if ( 2 == a_info.props.renderMode && null != a_tabStop && 4 != a_tabStop.status )
	{
            // The method acts only in the drawing pass (renderMode 2), for an entry that exists
            // and whose status is not 4. busy is shared with readHeaderFooter: while one nested
            // layout runs, another request returns without drawing.
            if ( true == a_info.props.busy )
            {
                return;
            }
            a_info.props.busy = true;
            // The header and footer statuses are saved here and set to 4 further down. The nested
            // layout therefore sees every slot as empty and cannot start a header inside the
            // header.
            for ( int ProcessBar = 0; ProcessBar < 4; ProcessBar++ )
            {
                Paragraph_shapeA[ProcessBar] = new TabStop();
                Paragraph_shapeB[ProcessBar] = new TabStop();
                Paragraph_shapeA[ProcessBar].status = a_info.props.tabStops[ProcessBar].status;
                Paragraph_shapeB[ProcessBar].status = a_info.props.tabStops2[ProcessBar].status;
            }
            // If the main parse never built the page buffers, for example on a page with no text,
            // updateBitmapSize sizes the dib from the paper size and creates them now.
            if ( false == a_info.props.imageReady )
            {
                updateBitmapSize(a_info);
            }
            // The page graphics and image factory are swapped for a fresh white image of the page
            // size. The group is laid out onto that scratch image, and only the box covering its
            // lines is copied back onto the saved page graphics.
            Graphics2D Graphics2_oldGraphics = a_info.props.graphics;
            BitmapDataBuffer oldImageFactory = a_info.props.imageFactory;
            a_info.props.imageFactory = new BitmapDataBuffer();

            BufferedImage bufferedImage = (BufferedImage)a_info.props.imageFactory.createImage(a_info.component, a_info.props.dib.header.biWidth, a_info.props.dib.header.biHeight);
            a_info.props.graphics = bufferedImage.createGraphics();
            a_info.props.graphics.setBackground(Color.WHITE);
            a_info.props.graphics.setColor(Color.BLACK);
            a_info.props.graphics.clearRect(0, 0, a_info.props.imageFactory.image.getWidth(), a_info.props.imageFactory.image.getHeight());

            // The ten column queues of the page are moved aside: head, tail and count are copied,
            // then the live queues are emptied. The group's lines thus form lists of their own,
            // and paintImages draws only those lines onto the scratch image.
            for ( int ProcessBar = 0; ProcessBar < 10; ProcessBar++ )
            {
                queues[ProcessBar] = new LineQueue();
                queues[ProcessBar].head = a_info.props.queues[ProcessBar].head;
                queues[ProcessBar].tail = a_info.props.queues[ProcessBar].tail;
                queues[ProcessBar].count = a_info.props.queues[ProcessBar].count;

                a_info.props.queues[ProcessBar].head = null;
                a_info.props.queues[ProcessBar].tail = null;
                a_info.props.queues[ProcessBar].count = 0;
            }
            // Fresh pending lists and zeroed cursor, origin and table state make the group's
            // layout start at the top-left of the scratch image, as if it were a new document.
            a_info.props.pendingLines = new Vector(0, 1);
            a_info.props.pendingWords = new Vector(0, 1);
            for ( int ProcessBar = 0; ProcessBar < 4; ProcessBar++ )
            {
                a_info.props.tabStops[ProcessBar].status = 4;
                a_info.props.tabStops2[ProcessBar].status = 4;
            }
            a_info.props.inTable = false;
            a_info.props.lineOrigin.x = 0;
            a_info.props.lineOrigin.y = 0;
            a_info.props.cursor.x = 0;
            a_info.props.columnX = 0;
            a_info.props.lineTop = 0;
            a_info.props.tabOrigin.x = 0;
            a_info.format.state2.groupDepth = 0;
            a_info.format.state2.suppressText = false;
            a_info.format.state2.bookmarkActive = false;
            a_info.format.state2.bookmarkDepth = 0;
            a_info.format.state2.nestingLimit = 0;
            a_info.format.state2.annotationActive = false;
            a_info.format.extra.objectReady = false;
            a_info.props.pendingBreak = false;
            // The three 256-entry tables and the inline data are cleared so no character-map state
            // leaks from the page into the group.
            for ( int ProcessBar = 0; ProcessBar < 256; ProcessBar++ )
            {
                a_info.props.tableA[ProcessBar] = 0;
                a_info.props.tableB[ProcessBar] = 0;
                a_info.props.tableC[ProcessBar] = 0;
                a_info.format.state2.inlineData[ProcessBar] = 0;
            }
            // A new empty line node; the page's current line was saved in currentLine above and is
            // put back after drawing.
            a_info.props.currentLine = createNode();

            // 다음 RTF Level 의 끝을 찾는다.
            a_info.pos = a_tabStop.offset;
            // pos is moved to the byte offset that readHeaderFooter recorded in the layout pass.
            // findGroupEnd returns the index of the group's closing brace, and that index bounds
            // the parse below.
            int savedOffset = findGroupEnd(a_info);
            // The group is read at a level of its own, which the popState below leaves.
            pushState(a_info);
	
            // RTF 를 출력하기 위한 기본값 설정.
            a_info.entries = new Vector(0, 1);
            // These resets run on the format level pushed just above, so the document's own
            // formatting returns when popState leaves that level.
            initLayout(a_info);
            resetBorderDefaults(a_info);
            resetCharacterState(a_info);
            resetParagraphState(a_info);
            resetTableState(a_info);
            a_info.props.wrapping = false;
            a_info.props.hidden = false;
            layoutLineBounds(a_info);
            a_info.props.active = true;
            a_info.dirty = false;
            a_info.done = false;
            // Before the parse, the entry's option value becomes fontHeight and currentTab points
            // at the entry being drawn. The parse limit is the byte count from pos to the closing
            // brace, so parseRtf stops before that brace would pop the level.
            a_info.props.fontHeight = a_tabStop.option;
            a_info.props.currentTab = a_tabStop;
	
            // 그림출력.
            parseRtf(a_info, 0, savedOffset - a_info.pos, false);

            // RTF text 처리, 영역을 막는다.
            if ( (0 != a_info.props.currentLine.lines && 0 < a_info.props.currentLine.size.x && 0 < a_info.props.currentLine.size.y) || 0 != a_info.props.tabOrigin.x )
            {
                // A last line that still holds text, or a tab run that has moved tabOrigin, is
                // placed and flushed so it reaches the queues before painting.
                placeWord(a_info);
                flushLine(a_info);
            }

			// Draws the group's lines onto the scratch image in XOR mode; the page's own lines are
			// still set aside in the queues local.
			paintImages(a_info);

			// Nothing is copied when column 0 produced no lines. Otherwise the bounding box of all
			// the group's lines is measured across the ten queues.
			if( null != a_info.props.queues[0].tail )
			{
				// 렌더링 후 변환된 그림의 사이즈를 얻어온다.
				Point Screen_screenOrigin = new Point();
				Point Size_bitmapSize = new Point();
				// The far corner starts at the bottom-right of column 0's last line and grows to
				// cover the right and bottom edge of every line in any queue.
				Size_bitmapSize.x = a_info.props.queues[0].tail.origin.x + a_info.props.queues[0].tail.size.x;
				Size_bitmapSize.y = a_info.props.queues[0].tail.origin.y + a_info.props.queues[0].tail.size.y;
				for ( int ProcessBar = 0; ProcessBar < 10; ProcessBar++ )
				{
					for ( LineBox line = a_info.props.queues[ProcessBar].head; null != line; line = line.next )
					{
						if ( (line.origin.x + line.size.x) > Size_bitmapSize.x )
						{
							Size_bitmapSize.x = line.origin.x + line.size.x;
						}
						if ( (line.origin.y + line.size.y) > Size_bitmapSize.y )
						{
							Size_bitmapSize.y = line.origin.y + line.size.y;
						}
					}
				}
				// The near corner starts at the far corner minus the entry's recorded size and
				// shrinks to the smallest line origin. Example: lines at (100,50) size 300x20 and
				// (100,70) size 200x20 give a far corner of (400,90) and a near corner of
				// (100,50), so the size becomes 300x40.
				Screen_screenOrigin.x = Size_bitmapSize.x - a_tabStop.size.x;
				Screen_screenOrigin.y = Size_bitmapSize.y - a_tabStop.size.y;
				for ( int ProcessBar = 0; ProcessBar < 10; ProcessBar++ )
				{
					for ( LineBox line = a_info.props.queues[ProcessBar].head; null != line; line = line.next )
					{
						if ( line.origin.x < Screen_screenOrigin.x )
						{
							Screen_screenOrigin.x = line.origin.x;
						}
						if ( line.origin.y < Screen_screenOrigin.y )
						{
							Screen_screenOrigin.y = line.origin.y;
						}
					}
				}
		
				// 변환된 사이즈를 저장하고 Rect 를 실제 화면에 출력한다.
				a_tabStop.size.x = Size_bitmapSize.x - Screen_screenOrigin.x;
				// The measured size replaces the one recorded in the layout pass, so the copy
				// below covers exactly the drawn lines.
				a_tabStop.size.y = Size_bitmapSize.y - Screen_screenOrigin.y;

				// The box is copied from the scratch image to the entry's page position in XOR
				// mode against white: white source pixels leave the page unchanged and black ones
				// invert what lies beneath. The +1 on both corners includes the last row and
				// column, since drawImage's second corner is exclusive.
				Graphics2_oldGraphics.setXORMode( Color.white );
				Graphics2_oldGraphics.drawImage( 
								bufferedImage, 
								a_tabStop.position.x, 
								a_tabStop.position.y,
								a_tabStop.position.x + a_tabStop.size.x + 1,
								a_tabStop.position.y + a_tabStop.size.y + 1,
								Screen_screenOrigin.x,
								Screen_screenOrigin.y,
								Screen_screenOrigin.x +  a_tabStop.size.x + 1,
								Screen_screenOrigin.y +  a_tabStop.size.y + 1,
								null);
				Graphics2_oldGraphics.setPaintMode();
			}

			// 그림을 출력하고 각종 값들에 대한 설정.
			a_info.props.currentLine = null;
			// Restoration starts here. The page's current line, column queues, origin and position
			// come back, then the page graphics, image factory and entries, before popState leaves
			// the level pushed above.
			a_info.props.currentLine = currentLine;
			clearStacks(a_info);
			for ( int ProcessBar = 0; ProcessBar < 10; ProcessBar++ )
			{
				a_info.props.queues[ProcessBar].head = queues[ProcessBar].head;
				a_info.props.queues[ProcessBar].tail = queues[ProcessBar].tail;
				a_info.props.queues[ProcessBar].count = queues[ProcessBar].count;
			}
			a_info.props.lineOrigin = lineOrigin;
			a_info.pos = currentIndex;

            a_info.props.graphics = Graphics2_oldGraphics;
            a_info.props.imageFactory = oldImageFactory;
			a_info.entries = entries;

			// popState copies marginTop and marginBottom from the group's level into the parent.
			// That is why the saved document margins are written back after this call and not
			// before.
			popState(a_info);
			a_info.props.wrapping = wrapping;
			a_info.props.cursor.setLocation(cursorPos);
			a_info.props.columnX = fontWidth;
			a_info.props.lineTop = lineTop;
			a_info.props.bounds = bounds;
			a_info.props.tabOrigin = tabOrigin;
			a_info.props.active = active;
			a_info.dirty = dirty;
			a_info.props.fontHeight = fontHeight;
			a_info.props.pendingLines = tempPictures;
			a_info.props.pendingWords = Pictures;
			for ( int ProcessBar = 0; ProcessBar < 4; ProcessBar++ )
			{
				a_info.props.tabStops[ProcessBar].status = Paragraph_shapeA[ProcessBar].status;
				a_info.props.tabStops2[ProcessBar].status = Paragraph_shapeB[ProcessBar].status;
			}
			a_info.props.inTable = inTable;
			// The document margins saved before the layout overwrite whatever popState carried
			// back from the group.
			a_info.format.document.marginTop = pageMargin;
			a_info.format.document.marginBottom = pageGap;
			a_info.props.font = font;
			a_info.props.hidden = hidden;
			// busy is cleared last, which lets the next entry, such as the footer after the
			// header, draw.
			a_info.props.busy = false;
		}
	}
//--------------------------------------------------------------------------------------------------------------------------
// 입력 정보로부터 그림의 크기와 위치를 구한다.
// PARAMs:
//  a_info		- 입력 정보
//  a_tabStop	- 탭 스탑
//  a_status    - 그림 상태값 (4 이면 그림 없음)
//  a_align     - 세로 정렬 모드
//--------------------------------------------------------------------------------------------------------------------------
    private static void readHeaderFooter(RtfContext a_info, TabStop a_tabStop, int a_status, int a_align)
    {
	// Same save, lay out and restore pattern as renderPicture, but for the layout pass. It
	// measures the header or footer group that starts at pos and stores its byte offset, size,
	// position and status in a_tabStop; renderPicture draws from those values in the drawing pass.
	TabStop[] Paragraph_shapeB = new TabStop [ 4 ];
	TabStop[] Paragraph_shapeA = new TabStop [ 4 ];
	Vector    Pictures;
	Vector    tempPictures;
	LineBox      currentLine;
	LineQueue[]	queues = new LineQueue [ 10 ];
	Vector      entries;
	Point    cursorPos;
	Point    lineOrigin;
	Point    tabOrigin;
	int         lineTop;
	Bounds   bounds;
	boolean     inTable;
	boolean     wrapping;
	int         pageMargin;
	int         pageGap;
	int         fontWidth;
	Font        font;
	boolean     hidden;
	boolean     dirty;
	boolean     pendingBreak;
	int         currentIndex;
	Pictures = a_info.props.pendingWords;
	tempPictures = a_info.props.pendingLines;
	currentLine = a_info.props.currentLine;
	entries = a_info.entries;
	cursorPos = new Point(a_info.props.cursor);
	lineOrigin = new Point(a_info.props.lineOrigin);
	tabOrigin = new Point(a_info.props.tabOrigin);
	lineTop = a_info.props.lineTop;
	bounds = new Bounds(a_info.props.bounds);
	inTable = a_info.props.inTable;
	wrapping = a_info.props.wrapping;
	// pageGap and pageMargin hold the section's footer and header distances. They set the entry's
	// vertical position below and are written into the document margins at the end.
	pageGap = a_info.format.section.footerY;
	pageMargin = a_info.format.section.headerY;
	fontWidth = a_info.props.columnX;
	font = a_info.props.font;
	hidden = a_info.props.hidden;
	dirty = a_info.dirty;
	pendingBreak = a_info.props.pendingBreak;
	// currentIndex is the closing brace of the group. At the end it becomes pos, so the main parse
	// resumes after the group instead of laying its text out on the page.
	currentIndex = findGroupEnd(a_info); // 다음 RTF Level 의 끝을 찾는다
	// Nothing is measured for status 4 or in the drawing pass, and a request while busy is
	// ignored. On these early returns pos stays where it was.
	if ( 4 == a_status || 2 == a_info.props.renderMode )
	{
            return;
	}
	if ( true == a_info.props.busy )
	{
            return;
	}
	a_info.props.busy = true;
	for ( int ProcessBar = 0; ProcessBar < 4; ProcessBar++ )
	{
            Paragraph_shapeA[ProcessBar] = new TabStop();
            Paragraph_shapeB[ProcessBar] = new TabStop();
            Paragraph_shapeA[ProcessBar].status = a_info.props.tabStops[ProcessBar].status;
            Paragraph_shapeB[ProcessBar].status = a_info.props.tabStops2[ProcessBar].status;
	}
	// As in renderPicture, the page's ten column queues are moved aside and emptied so only the
	// group's lines collect in them.
	for ( int ProcessBar = 0; ProcessBar < 10; ProcessBar++ )
	{
            queues[ProcessBar] = new LineQueue();
            queues[ProcessBar].head = a_info.props.queues[ProcessBar].head;
            queues[ProcessBar].tail = a_info.props.queues[ProcessBar].tail;
            queues[ProcessBar].count = a_info.props.queues[ProcessBar].count;
            a_info.props.queues[ProcessBar].head = null;
            a_info.props.queues[ProcessBar].tail = null;
            a_info.props.queues[ProcessBar].count = 0;
	}
	a_info.format.state2.groupDepth = 0;
	a_info.format.state2.suppressText = false;
	a_info.format.state2.bookmarkActive = false;
	a_info.format.state2.bookmarkDepth = 0;
	a_info.format.state2.nestingLimit = 0;
	a_info.format.state2.annotationActive = false;
	a_info.format.extra.objectReady = false;
	a_info.props.pendingBreak = false;
	for ( int ProcessBar = 0; ProcessBar < 256; ProcessBar++ )
	{
            a_info.props.tableA[ProcessBar] = 0;
            a_info.props.tableB[ProcessBar] = 0;
            a_info.props.tableC[ProcessBar] = 0;
            a_info.format.state2.inlineData[ProcessBar] = 0;
	}
	a_info.props.pendingLines = new Vector(0, 1);
	a_info.props.pendingWords = new Vector(0, 1);
	for ( int ProcessBar = 0; ProcessBar < 4; ProcessBar++ )
	{
            a_info.props.tabStops[ProcessBar].status = 4;
            a_info.props.tabStops2[ProcessBar].status = 4;
	}
	a_info.props.inTable = false;
	a_info.props.lineOrigin.x = 0;
	a_info.props.lineOrigin.y = 0;
	a_info.props.cursor.x = 0;
	a_info.props.columnX = 0;
	a_info.props.lineTop = 0;
	a_info.props.tabOrigin.x = 0;
	a_info.props.currentLine = createNode();
	// The group's start offset is recorded so renderPicture can parse the same bytes again in the
	// drawing pass. The size is reset, so a group that yields no lines reports 0x0.
	a_tabStop.offset = a_info.pos;
	// Callers pass align 0 for headers and 1 for footers; this value selects the vertical
	// placement rule below.
	a_tabStop.align = a_align;
	a_tabStop.size.x = 0;
	a_tabStop.size.y = 0;
	a_info.entries = new Vector(0, 1);
	initLayout(a_info);
	resetBorderDefaults(a_info);
	resetCharacterState(a_info);
	resetParagraphState(a_info);
	resetTableState(a_info);
	a_info.props.wrapping = false;
	a_info.props.hidden = false;
	layoutLineBounds(a_info);
	// Parses exactly the bytes from pos up to the group's closing brace, with the limit counted
	// from pos.
	parseRtf(a_info, 0, currentIndex - a_info.pos, false);
	if ( (0 != a_info.props.currentLine.lines && 0 < a_info.props.currentLine.size.x && 0 < a_info.props.currentLine.size.y) || 0 != a_info
		.props.tabOrigin.x )
	{
            placeWord(a_info);
            flushLine(a_info);
	}
	// Bounding box of the group's lines: start from column 0's first line, then shrink the origin
	// to the smallest line origin and grow the far corner over every line of all ten queues.
	// Example: lines (72,36) size 400x20 and (72,56) size 300x20 give origin (72,36) and far
	// corner (472,76), so the size is 400x40.
	if ( 0 != a_info.props.queues[0].count )
	{
            Point Screen_screenOrigin = new Point();
            Point Size_bitmapSize = new Point();
            Screen_screenOrigin.x = a_info.props.queues[0].head.origin.x;
            Screen_screenOrigin.y = a_info.props.queues[0].head.origin.y;
            Size_bitmapSize.x = Screen_screenOrigin.x + a_info.props.queues[0].head.size.x;
            Size_bitmapSize.y = Screen_screenOrigin.y + a_info.props.queues[0].head.size.y;
            for ( int ProcessBar = 0; ProcessBar < 10; ProcessBar++ )
            {
                for ( LineBox line = a_info.props.queues[ProcessBar].head; null != line; line = line.next )
                {
                    if ( line.origin.x < Screen_screenOrigin.x )
                    {
                        Screen_screenOrigin.x = line.origin.x;
                    }
                    if ( line.origin.y < Screen_screenOrigin.y )
                    {
                        Screen_screenOrigin.y = line.origin.y;
                    }
                    if ( (line.origin.x + line.size.x) > Size_bitmapSize.x )
                    {
                        Size_bitmapSize.x = line.origin.x + line.size.x;
                    }
                    if ( (line.origin.y + line.size.y) > Size_bitmapSize.y )
                    {
                        Size_bitmapSize.y = line.origin.y + line.size.y;
                    }
                }
            }
            a_tabStop.size.x = Size_bitmapSize.x - Screen_screenOrigin.x;
            a_tabStop.size.y = Size_bitmapSize.y - Screen_screenOrigin.y;
            // Vertical placement: align 0 puts the header at the saved header distance. Align 1
            // ends the footer the footer distance above the paper's bottom; for example paper
            // 2200, footer distance 100 and height 40 give y 2060. Any other align puts it at the
            // paper's bottom edge.
            if ( 0 == a_tabStop.align ) // 그림을 붙일 위치를 얻어온다.
            {
                a_tabStop.position.y = pageMargin;
            }
            else if ( 1 == a_tabStop.align )
            {
                a_tabStop.position.y = a_info.format.document.paperSize.y - pageGap - a_tabStop.size.y;
            }
            else
            {
                a_tabStop.position.y = a_info.format.document.paperSize.y;
            }
            // When the group's first line is centred or right-aligned, its measured left edge is
            // kept. Otherwise the entry starts at the section's left margin.
            if ( 2 == a_info.props.queues[0].head.align || 1 == a_info.props.queues[0].head.align )
            {
                a_tabStop.position.x = Screen_screenOrigin.x;
            }
            else
            {
                a_tabStop.position.x = a_info.format.section.margins.left;
            }
        }
        else
        {
            // No lines were produced, so the entry is marked 4 and renderPicture skips it.
            a_status = 4;
        }
        a_tabStop.type = a_status;
        // pos jumps to the group's closing brace; the parse loop then pops the group's level at
        // that brace.
        a_info.pos = currentIndex;
        // 생성된 그림을 지운다.
        a_info.props.currentLine = null;
        a_info.props.currentLine = currentLine;
        clearStacks(a_info);
        for ( int ProcessBar = 0; ProcessBar < 10; ProcessBar++ )
        {
            a_info.props.queues[ProcessBar].head = queues[ProcessBar].head;
            a_info.props.queues[ProcessBar].tail = queues[ProcessBar].tail;
            a_info.props.queues[ProcessBar].count = queues[ProcessBar].count;
        }
        a_info.props.lineOrigin = lineOrigin;
        a_info.entries = entries;
        a_info.props.wrapping = wrapping;
        a_info.props.cursor.setLocation(cursorPos);
        a_info.props.columnX = fontWidth;
        a_info.props.lineTop = lineTop;
        a_info.props.bounds = bounds;
        a_info.props.tabOrigin = tabOrigin;
        a_info.props.pendingLines = tempPictures;
        a_info.props.pendingWords = Pictures;
        for ( int ProcessBar = 0; ProcessBar < 4; ProcessBar++ )
        {
            a_info.props.tabStops[ProcessBar].status = Paragraph_shapeA[ProcessBar].status;
            a_info.props.tabStops2[ProcessBar].status = Paragraph_shapeB[ProcessBar].status;
        }
        a_info.props.inTable = inTable;
        a_info.format.document.marginTop = pageMargin;
        a_info.format.document.marginBottom = pageGap;
        a_info.props.font = font;
        a_info.props.hidden = hidden;
        // The entry's status takes the same value as its type, 4 when the group was empty.
        a_tabStop.status = a_status;
        // The page-still-wanted flag the group's own layout cleared is the document's again.
        a_info.props.pendingBreak = pendingBreak;
        a_info.props.busy = false;
        a_info.dirty = dirty;
    }
//--------------------------------------------------------------------------------------------------------------------------
// 그래픽 영역을 지운다.
// PARAMs:
//  a_graph     - 그래픽 객체
//  a_length    - 지울 영역의 폭
//  a_size      - 지울 영역의 높이
//--------------------------------------------------------------------------------------------------------------------------
    private static int  clearGraphics(Graphics2D a_graph, long a_length, long a_size)
    {
        // Clears from the origin over the given size using the graphics' background colour.
        // Callers pass 99999 to wipe a whole buffer regardless of its size. The long sizes are
        // narrowed to int, and the method returns 0.
        a_graph.clearRect(0, 0, (int)a_length, (int)a_size);
        return 0;
    }
//--------------------------------------------------------------------------------------------------------------------------
// 이미지를 화면에 출력할 수 있도록 전체 버퍼와 화면 버퍼를 생성한다.
// PARAMs:
//  a_info      - 입력정보
//--------------------------------------------------------------------------------------------------------------------------
    private static int  createImageBuffers(RtfContext a_info)
    {
        // imageReady makes the body run only once per context; later calls return 0 at once.
        if ( true == a_info.props.imageReady )
        {
            return 0;
        }
        // The drawing pass builds a page-sized image from the dib header, plus line and word
        // buffers as wide as the page and 256 rows high. The layout pass builds 1x1 images, since
        // it only measures text.
        if ( 2 == a_info.props.renderMode )
        {
            a_info.component.initFromDib(a_info.props.dib);
            a_info.props.imageFactory = new BitmapDataBuffer();
            BufferedImage bufferedImage = (BufferedImage)a_info.props.imageFactory.createImage(a_info.component, a_info.props.dib.header.biWidth, a_info.props.dib.header.biHeight);
            a_info.props.graphics = bufferedImage.createGraphics();
            // Only 1-bit and 24-bit (0x18) page depths are handled. Any other depth returns -21
            // before lineGraphics and wordGraphics exist.
            if ( 1 == a_info.props.dib.header.biBitCount )
            {
                a_info.props.bitmapA = new BufferedImage(a_info.props.dib.header.biWidth, 0x100, BufferedImage.TYPE_BYTE_BINARY);
                a_info.props.bitmapB = new BufferedImage(a_info.props.dib.header.biWidth, 0x100, BufferedImage.TYPE_BYTE_BINARY);
            }
            else
            {
                if ( 0x18 != a_info.props.dib.header.biBitCount )
                {
                    return -21;
                }
                a_info.props.bitmapA = new BufferedImage(a_info.props.dib.header.biWidth, 0x100, BufferedImage.TYPE_INT_RGB);
                a_info.props.bitmapB = new BufferedImage(a_info.props.dib.header.biWidth, 0x100, BufferedImage.TYPE_INT_RGB);
            }
        }
        else
        {
            a_info.props.imageFactory = new BitmapDataBuffer();
            BufferedImage bufferedImage = (BufferedImage)a_info.props.imageFactory.createImage(a_info.component, 1, 1);
            a_info.props.graphics = bufferedImage.createGraphics();
            if ( 1 == a_info.props.dib.header.biBitCount )
            {
                a_info.props.bitmapA = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_BINARY);
                a_info.props.bitmapB = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_BINARY);
            }
            else
            {
                if ( 0x18 != a_info.props.dib.header.biBitCount )
                {
                    return -21;
                }
                a_info.props.bitmapA = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
                a_info.props.bitmapB = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
            }
        }
        // lineGraphics draws into bitmapA, the line buffer, and wordGraphics into bitmapB, the
        // word buffer. placeWord copies bitmapB into bitmapA, and flushLine copies bitmapA into
        // each line's own image.
        a_info.props.lineGraphics = a_info.props.bitmapA.createGraphics();
        a_info.props.wordGraphics = a_info.props.bitmapB.createGraphics();
        // A plain 8-point default font is selected so FontMetrics can be read before any font
        // control word has been seen.
        a_info.props.font = new Font("Courier", Font.PLAIN, 8);
        a_info.props.wordGraphics.setFont(a_info.props.font);
        // In the drawing pass the page and both buffers are cleared to white with black ink.
        // Layout-pass images are not cleared here.
        if ( 2 == a_info.props.renderMode )
        {
            a_info.props.graphics.setBackground(Color.white);
            a_info.props.graphics.setColor(Color.black);
            a_info.props.graphics.clearRect(0, 0, a_info.props.imageFactory.image.getWidth(), a_info.props.imageFactory.image.getHeight());
            a_info.props.lineGraphics.setBackground(Color.white);
            a_info.props.lineGraphics.setColor(Color.black);
            a_info.props.lineGraphics.clearRect(0, 0, a_info.props.bitmapA.getWidth(), a_info.props.bitmapA.getHeight());
            a_info.props.lineGraphics.setPaintMode();
            a_info.props.wordGraphics.setBackground(Color.white);
            a_info.props.wordGraphics.setColor(Color.black);
            a_info.props.wordGraphics.clearRect(0, 0, a_info.props.bitmapB.getWidth(), a_info.props.bitmapB.getHeight());
            a_info.props.wordGraphics.setPaintMode();
        }
        a_info.props.imageReady = true;
        a_info.props.bufferSize.x = a_info.props.bitmapA.getWidth();
        a_info.props.bufferSize.y = a_info.props.bitmapA.getHeight();
        // resizeBuffers records the buffer size as the page width by 1 row. While rendering in the
        // drawing pass it also rebuilds both buffers at that size.
        resizeBuffers(a_info, a_info.props.bufferSize.x, 1);
        return 0;
    }
//--------------------------------------------------------------------------------------------------------------------------
// 전체 버퍼와 출력 버퍼를 생성하기 위하여 현재 비트맵의 정보를 갱신한다.
// PARAMs:
//  a_info      - 입력정보
//--------------------------------------------------------------------------------------------------------------------------
    private static int  updateBitmapSize(RtfContext a_info)
    {
        // Returns -38 when the context has no dib; createState builds one through
        // createBitmapInfo.
        if ( null == a_info.props.dib )
        {
            return -38;
        }
        // The dib takes the paper size in pixels and the context resolution for both
        // pels-per-meter fields. The image size is row bytes times height. These header fields are
        // updated on every call, but createImageBuffers builds buffers only once.
        a_info.props.dib.header.biWidth = a_info.format.document.paperSize.x;
        a_info.props.dib.header.biHeight = a_info.format.document.paperSize.y;
        a_info.props.dib.header.biXPelsPerMeter = a_info.props.resolution;
        a_info.props.dib.header.biYPelsPerMeter = a_info.props.resolution;
        a_info.props.dib.header.biSizeImage = SnbdUtil.bytesPerRow(a_info.props.dib.header.biWidth, a_info.props.dib.header.biBitCount) * a_info.props.dib.header.biHeight;
        return createImageBuffers(a_info);
    }
//--------------------------------------------------------------------------------------------------------------------------
// RTF 의 폰트 테이블로부터 현재 폰트의 정보를 얻어낸다.
// PARAMs:
//  a_info      - 입력정보
//  a_name      - 폰트 이름
//  a_code      - 폰트 인덱스
//  a_charset   - 폰트 언어셋
//--------------------------------------------------------------------------------------------------------------------------
    private static void findFontEntry(RtfContext a_info, char[] a_name, int[] a_code, int[] a_charset)
    {
        // Linear search of the font table's linked list for the entry whose number equals the
        // current fontIndex; the first match wins. When none matches, the out-parameters and
        // props.charset keep their previous values.
        RtfFont font;
        boolean nFine = false;
        font = a_info.props.fontTable;
        while ( false == nFine && null != font )
        {
            if ( a_info.format.character.fontIndex == font.number )
            {
                nFine = true;
                break;
            }
            font = font.next;
        }

        if ( true == nFine )
        {
            // The name is copied into the caller's buffer, family goes to a_code and charset to
            // a_charset, and the charset also becomes the active charset in props.
            clearAndCopyChars(a_name, font.name);
            a_code[0] = font.family;
            a_charset[0] = font.charset;
            a_info.props.charset = font.charset;
        }
    }
//--------------------------------------------------------------------------------------------------------------------------
// 문자열을 새로운 문자열로 설정한다.
// PARAMs:
//  a_chars     - 문자열
//  a_source    - 문자열
//--------------------------------------------------------------------------------------------------------------------------
    private static void clearAndCopyChars(char[] a_chars, char[] a_source)
    {
        // The destination is zero-filled first, so a shorter source leaves NUL padding behind it.
        // At most the destination's length is copied, so overlong names are cut without error.
        // Example: a 256-char buffer and a 5-char source give 5 chars followed by 251 NULs.
        int Font_imeSource;
        for ( int ProcessBar = 0; ProcessBar < a_chars.length; ProcessBar++ )
        {
            a_chars[ProcessBar] = '\0';
        }
        Font_imeSource = Math.min(a_chars.length, a_source.length);
        for ( int ProcessBar = 0; ProcessBar < Font_imeSource; ProcessBar++ )
        {
            a_chars[ProcessBar] = a_source[ProcessBar];
        }
    }
//--------------------------------------------------------------------------------------------------------------------------
// 문자열을 새로운 문자열로 주어진 길이만큼 복사한다.
// PARAMs:
//  a_chars     - 문자열
//  a_source    - 문자열
//  a_length    - 문자열의 길이값
//--------------------------------------------------------------------------------------------------------------------------
    private static void copyCharsUpTo(char[] a_chars, char[] a_source, int a_length)
    {
        for ( int ProcessBar = 0; ProcessBar < a_chars.length; ProcessBar++ )
        {
            a_chars[ProcessBar] = '\0';
        }
        // The copy count is the smallest of a_length, the destination length and the source
        // length. readFontTable passes a 257-char destination and a 256-char source, so 256 chars
        // are copied and the last slot stays NUL.
        a_length = Math.min(a_length, Math.min(a_chars.length, a_source.length));
        for ( int ProcessBar = 0; ProcessBar < a_length; ProcessBar++ )
        {
            a_chars[ProcessBar] = a_source[ProcessBar];
        }
    }

    // ---- from rtf.2.java ----



    ////////////////////////////////////////////////////////////////////////////
    // Computes the bounds of the current line from the margins, the indents,
    // the columns, the table cells and the frames.
    ////////////////////////////////////////////////////////////////////////////
    private static void layoutLineBounds(RtfContext ctx)
    {
        // The line height is reset, and the line starts at the section's left margin. Its top and
        // bottom come from computeTopBound and computeBottomBound, which keep the body clear of
        // the page's header and footer.
        ctx.layout.lineExtent.y = 0;
        ctx.layout.lineBounds.left = ctx.format.section.margins.left;
        ctx.layout.lineBounds.top = computeTopBound(ctx);
        ctx.layout.lineBounds.bottom = computeBottomBound(ctx);

        if (true == ctx.format.paragraph.inTable)
        {
            // In a table the left edge is the margin plus the current cell's left edge and the
            // paragraph's left indent. Cell padding is added on the left for alignment 0 or 3 and
            // taken off the right for alignment 1 or 3.
            ctx.layout.lineBounds.left += ctx.format.table.cellEdges[ctx.format.table.cellIndex];
            if ((0 == ctx.format.paragraph.alignment) || (3 == ctx.format.paragraph.alignment))
                ctx.layout.lineBounds.left += ctx.format.table.cellPadding;
            ctx.layout.lineBounds.left += ctx.format.paragraph.leftIndent;
            // The cell's right edge is the next entry in cellEdges. A value of 0 or less falls
            // back to the page's right margin minus the right indent. Example: margin 144, cell 0
            // and cellEdges[1] = 600 give a right edge of 144 + 600 = 744.
            if (0 >= ctx.format.table.cellEdges[ctx.format.table.cellIndex + 1])
                ctx.layout.lineBounds.right = ctx.format.section.pageSize.x - ctx.format.section.margins.right - ctx.format.paragraph.rightIndent;
            else
                ctx.layout.lineBounds.right = ctx.format.section.margins.left + ctx.format.table.cellEdges[ctx.format.table.cellIndex + 1];


            if ((1 == ctx.format.paragraph.alignment) || (3 == ctx.format.paragraph.alignment))
                ctx.layout.lineBounds.right -= ctx.format.table.cellPadding;
            // The first-line indent, which may be negative for hanging paragraphs, applies only
            // while firstLine is set; finishLine clears that flag.
            if (true == ctx.layout.firstLine)
                ctx.layout.lineBounds.left += ctx.format.paragraph.firstIndent;
        }
        else
        {
            if (true == ctx.format.paragraph.framed)
            {
                // A framed paragraph starts at its frame origin. A frame with zero width or height
                // stretches to the page's right margin.
                ctx.layout.lineBounds.top = ctx.format.paragraph.frame.origin.y;
                ctx.layout.lineBounds.left = ctx.format.paragraph.frame.origin.x;
                if ((0 != ctx.format.paragraph.frame.size.x) && (0 != ctx.format.paragraph.frame.size.y))
                    ctx.layout.lineBounds.right = ctx.layout.lineBounds.left + ctx.format.paragraph.frame.size.x;
                else
                    ctx.layout.lineBounds.right = ctx.format.section.pageSize.x - ctx.format.section.margins.right;
            }
            else
            {
                if (1 < ctx.format.section.columnCount)
                {
                    if (1 == ctx.format.section.columnMode)
                    {
                        // With more than one column in mode 1: columnWidth = (page width - left
                        // and right margins - gap * count) / count, and the left edge moves right
                        // by (column - 1) * (width + gap). Example: page 1700, margins 200 each,
                        // gap 100 and 2 columns give width (1700 - 400 - 200) / 2 = 550, so column
                        // 2 spans 850 to 1400.
                        ctx.format.section.columnWidth = (ctx.format.section.pageSize.x - (ctx.format.section.margins.left + ctx.format.section.margins.right +
                                                    ctx.format.section.columnGap *
                                                    ctx.format.section.columnCount)) /
                            ctx.format.section.columnCount;
                        ctx.layout.lineBounds.left += (ctx.format.section.currentColumn-1) *
                            (ctx.format.section.columnWidth + ctx.format.section.columnGap);
                        ctx.layout.lineBounds.right = ctx.layout.lineBounds.left + ctx.format.section.columnWidth;
                    }
                }
                else
                    ctx.layout.lineBounds.right = ctx.format.section.pageSize.x - ctx.format.section.margins.right - ctx.format.paragraph.rightIndent;
                // The left indent and, on a paragraph's first line, the first-line indent are
                // added after the column position.
                ctx.layout.lineBounds.left += ctx.format.paragraph.leftIndent;
                if (true == ctx.layout.firstLine)
                    ctx.layout.lineBounds.left += ctx.format.paragraph.firstIndent;
            }
        }
    }

    // Resizes the line and word buffers, keeping their contents.
    private static void resizeBuffers(RtfContext ctx, int x, int y)
    {
        // bufferSize is recorded in every case. The images themselves are rebuilt only in the
        // drawing pass while rendering, because the layout pass never draws into them.
        ctx.layout.bufferSize.x = x;
        ctx.layout.bufferSize.y = y;

        if ( (2 == ctx.layout.renderMode)    &&
             ( (false != ctx.layout.rendering)   ) )
        {
            Font tf;
            BufferedImage biTemp;
            Graphics2D graphicsTemp;
            tf = ctx.layout.lineGraphics.getFont();
            // Each new image is at least 1x1 and keeps the old image type. The old contents are
            // copied to its top-left and the font carries over, so growing keeps drawn text and
            // shrinking crops it.
            biTemp = new BufferedImage(Math.max(x, 1),
                                       Math.max(y, 1),
                                       ctx.layout.bitmapA.getType());
            graphicsTemp = biTemp.createGraphics();
            graphicsTemp.setColor(Color.black);
            graphicsTemp.setBackground(Color.white);
            graphicsTemp.setPaintMode();
            graphicsTemp.clearRect(0, 0, biTemp.getWidth(),
                                   biTemp.getHeight());
            graphicsTemp.drawImage(ctx.layout.bitmapA, null, 0, 0);
            ctx.layout.bitmapA = biTemp;
            ctx.layout.lineGraphics = graphicsTemp;
            ctx.layout.lineGraphics.setFont(tf);

            tf = ctx.layout.wordGraphics.getFont();
            biTemp = new BufferedImage(Math.max(x, 1),
                                       Math.max(y, 1),
                                       ctx.layout.bitmapB.getType());
            graphicsTemp = biTemp.createGraphics();
            graphicsTemp.setColor(Color.black);
            graphicsTemp.setBackground(Color.white);
            graphicsTemp.setPaintMode();
            graphicsTemp.clearRect(0, 0, biTemp.getWidth(),
                                   biTemp.getHeight());
            graphicsTemp.drawImage(ctx.layout.bitmapB, null, 0, 0);
            ctx.layout.bitmapB = biTemp;
            ctx.layout.wordGraphics = graphicsTemp;
            ctx.layout.wordGraphics.setFont(tf);
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // This method is called to measure the height in pixels of the current
    // line and to size the buffers to it.
    ////////////////////////////////////////////////////////////////////////////
    private static void measureLineHeight(RtfContext ctx)
    {
        // The height starts as ascent plus descent of the current font. With lineMultiple 1 it is
        // scaled by lineSpacing divided by resolution * 240 / 1440, the single-spacing value
        // resetParagraphState stores. Example: resolution 200 gives a divisor of 33.33, and the
        // default spacing 33 turns a 30-pixel font height into 29.
        Font ft = createFont(ctx);
        ctx.layout.wordGraphics.setFont(ft);
        FontMetrics fontMetrics = ctx.layout.wordGraphics.getFontMetrics();
        int nHeight = fontMetrics.getAscent() + fontMetrics.getDescent();
        if (1 == ctx.format.paragraph.lineMultiple)
        {
            nHeight = (int) ((nHeight * ctx.format.paragraph.lineSpacing)/((ctx.layout.resolution*20.0*12.0)/ (double) 1440));
        }
        else if (0 > ctx.format.paragraph.lineSpacing)
        {
            // A negative lineSpacing is an exact height. Its magnitude is used and written into
            // bufferSize.y even when that is smaller than the font. A positive spacing acts as a
            // minimum height.
            nHeight = -ctx.format.paragraph.lineSpacing;
            ctx.layout.bufferSize.y = nHeight;
        }
        else
            nHeight = Math.max(nHeight, ctx.format.paragraph.lineSpacing);
        // Table paragraphs add the font's leading plus the paragraph's leading, which lineHeight
        // does not add.
        if (true == ctx.format.paragraph.inTable)
            nHeight += fontMetrics.getLeading() + ctx.format.paragraph.leading;
        // The buffer width is set to the span of the line bounds, while the buffer height only
        // ever grows here.
        ctx.layout.bufferSize.x = ctx.layout.lineBounds.right - ctx.layout.lineBounds.left;
        if (nHeight > ctx.layout.bufferSize.y)
            ctx.layout.bufferSize.y = nHeight;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Call this method when necessary to advance pixels from the current
    // location such that we will avoid overwriting other floating regions.
    ////////////////////////////////////////////////////////////////////////////
    private static void advancePastFloats(RtfContext ctx, FontMetrics fontMetrics, boolean bHonorLeading)
    {
        // Inside a frame there is nothing to move past.
        if (true == ctx.format.paragraph.framed)
            return;

        // Each marker whose visible flag is false is tested: while the text band from cursor + top
        // down to cursor + top + font height overlaps the marker's top-to-bottom range, the cursor
        // moves down one line height. Example: marker 300..400, top 100, font height 30, step 30,
        // cursor 180: the cursor moves 180, 210, 240, 270 and stops at 300, where 300 + 100 is no
        // longer above 400.
        for (int i = 0; i < ctx.floatMarkers.size(); i++)
            if (false == ((Marker2) ctx.floatMarkers.get(i)).visible)
                while( /* this is min Y that we can draw. */
                    (  ctx.layout.cursor.y +
                       ctx.layout.lineBounds.top +
                       fontMetrics.getAscent() + fontMetrics.getDescent() >
                       ((Marker2) ctx.floatMarkers.get(i)).bounds.top) &&       /* Ymax for our chars */
                    (  ctx.layout.cursor.y +
                       ctx.layout.lineBounds.top <
                       ((Marker2) ctx.floatMarkers.get(i)).bounds.bottom) )
                {
                    // Each step is the larger of the last line's height and the current
                    // lineHeight, plus the paragraph leading when bHonorLeading is set.
                    ctx.layout.cursor.y += Math.max(ctx.layout.lastLineHeight, lineHeight(ctx,false) );
                    if (true == bHonorLeading)
                        ctx.layout.cursor.y += ctx.format.paragraph.leading;
                }
    }

    ////////////////////////////////////////////////////////////////////////////
    // Called to advance the Y position to the next line. This will also advance
    // past any floating images.
    ////////////////////////////////////////////////////////////////////////////
    private static void advanceLine(RtfContext ctx, FontMetrics fontMetrics, boolean bHonorLeading)
    {
        int nHeight = lineHeight(ctx,false);

        // Outside frames the cursor moves down by the larger of the last and current line heights,
        // plus leading when asked, and then past any float region. In a frame the frame's own y
        // position advances instead, and the cursor moves as well only for a framed table.
        if (false == ctx.format.paragraph.framed)
        {
            ctx.layout.cursor.y += Math.max(ctx.layout.lastLineHeight, nHeight);
            if (true == bHonorLeading)
                ctx.layout.cursor.y += ctx.format.paragraph.leading;
            advancePastFloats(ctx, fontMetrics, bHonorLeading);
        }
        else
        {
            ctx.format.paragraph.frame.position.y += Math.max(ctx.layout.lastLineHeight, nHeight);
            if (true == ctx.format.paragraph.inTable)
            {
                ctx.layout.cursor.y += Math.max(ctx.layout.lastLineHeight, nHeight);
                if (true == bHonorLeading)
		    ctx.layout.cursor.y += ctx.format.paragraph.leading;
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // Call this method to start a new line. This will also handle advancing
    // past any floating images.
    ////////////////////////////////////////////////////////////////////////////
    private static void newLine(RtfContext ctx, FontMetrics fontMetrics, boolean bHonorLeading)
    {
        advanceLine(ctx, fontMetrics, bHonorLeading);
        // After the advance, x returns to 0, or inside a table to the current cell's left edge,
        // which is column-relative. lastLineHeight resets so the next advance uses the new line's
        // height.
        if (false == ctx.format.paragraph.inTable)
            ctx.layout.cursor.x = 0;
        else // it is a column
            ctx.layout.cursor.x = ctx.format.table.cellEdges[ctx.format.table.cellIndex]; /* column relative */
        ctx.layout.lastLineHeight = 0;
    }

    ////////////////////////////////////////////////////////////////////////////
    // This method is called to end a line.
    ////////////////////////////////////////////////////////////////////////////
    private static void finishLine(RtfContext ctx)
    {
        // The font is rebuilt first so newLine measures with the paragraph's current formatting.
        // Clearing firstLine afterwards stops layoutLineBounds from adding the first-line indent
        // to later lines.
        Font ft = createFont(ctx);
        ctx.layout.wordGraphics.setFont(ft);

        newLine(ctx, ctx.layout.wordGraphics.getFontMetrics(), true);
        ctx.layout.firstLine = false;
    }

    /**
     * Returns the x position of the next tab stop after nAdj and sets tabAlign for placeWord,
     * which aligns the next word at that stop.
     */
    private static int nextTabStop(RtfContext ctx, int nAdj)
    {
        // A hanging indent (positive left indent, negative first indent) without an explicit
        // hanging tab gets an implicit tab at the left indent. insertSorted ignores it when a tab
        // already exists at that position.
        if (   (false == ctx.format.paragraph.hangingTabSet) &&
               (0 < ctx.format.paragraph.leftIndent) &&
               (0 > ctx.format.paragraph.firstIndent) )
        {
            Color3 oneStop = new Color3();

            oneStop.position = ctx.format.paragraph.leftIndent;
            oneStop.kind = 0;
            oneStop.leader = 0;

            insertSorted(ctx, oneStop);
        }

        if (0 != ctx.format.paragraph.tabCount)
        {
            int i;

            // Finds the first explicit tab strictly to the right of nAdj; the tab list is kept in
            // ascending order by insertSorted.
            for (i = 0;
                 (i < ctx.format.paragraph.tabCount) &&
                 (nAdj >= ctx.format.paragraph.tabs[i].position);
                 i++)
                ;

            if (i < ctx.format.paragraph.tabCount)
            {
                // Kind 2 (centre) and kind 1 (right) set tabAlign accordingly. A right tab beyond
                // the line's width is clamped to that width, so right-aligned text stays inside
                // the line.
                if (2 == ctx.format.paragraph.tabs[i].kind)
		{
                    ctx.layout.tabAlign = 2;
		    return ctx.format.paragraph.tabs[i].position;
		}
                else if (1 == ctx.format.paragraph.tabs[i].kind)
                {
                    ctx.layout.tabAlign = 1;
                    if (ctx.format.paragraph.tabs[i].position > ctx.layout.lineBounds.right - ctx.layout.lineBounds.left)
                        return ctx.layout.lineBounds.right - ctx.layout.lineBounds.left;
                    else
                        return ctx.format.paragraph.tabs[i].position;
                }
                else
                {
                    ctx.layout.tabAlign = 0;
                    return ctx.format.paragraph.tabs[i].position;
                }
            }
        }
        // We only get here if the above case fails. Otherwise we have returned.

        ctx.layout.tabAlign = 0;

        // Past all explicit tabs, the next multiple of defaultTab strictly after nAdj is used.
        // Example: defaultTab 100 gives 300 for nAdj 250 and 400 for nAdj 300. initLayout makes
        // defaultTab positive when the document has not set it.
        return ((nAdj / ctx.format.document.defaultTab) + 1) * ctx.format.document.defaultTab;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Records the current frame as a float region, keeping the markers
    // ordered by their top edge.
    ////////////////////////////////////////////////////////////////////////////
    private static void addFloatRegion(RtfContext ctx)
    {
        // Each marker is compared with the frame's x, top (frame y plus line top), width and
        // height; an equal marker counts as already recorded and nothing is stored.
        int i = 0;
        boolean bDuplicate = false;

        // First check to see if this is a duplicate marker.
        for (i = 0; (false == bDuplicate) && (i < ctx.floatMarkers.size()); i++)
            if (
                (ctx.format.paragraph.frame.position.x == ((Marker2) ctx.floatMarkers.get(i)).bounds.left) && (
                    (ctx.format.paragraph.frame.position.y +
                     ctx.layout.lineBounds.top ==
                     ((Marker2) ctx.floatMarkers.get(i)).bounds.top) &&
                    (ctx.format.paragraph.frame.size.x ==
                     ((Marker2) ctx.floatMarkers.get(i)).bounds.right) &&
                    (ctx.format.paragraph.frame.size.y ==
                     ((Marker2) ctx.floatMarkers.get(i)).bounds.bottom) ) )
                bDuplicate = true;

        // Insertion keeps the list's size. It finds the first marker whose top lies below the
        // frame's top, shifts the contents of that marker and all later ones one entry towards the
        // end, and writes the frame into the freed entry, so the last entry's old contents are
        // overwritten.
        if (false == bDuplicate)
        {
            // We now have to find the spot where we need to add this marker into
            // the list of markers.
            boolean bFoundSpot = false;

            for (i = 0; (false == bFoundSpot) && (i < ctx.floatMarkers.size()); i++)
            {
                if ( ctx.format.paragraph.frame.position.y + ctx.layout.lineBounds.top <
                     ((Marker2) ctx.floatMarkers.get(i)).bounds.top)
                {
                    // Open hole
                    for (int j = ctx.floatMarkers.size() - 1; j > i; j--)
                    {
                        ((Marker2) ctx.floatMarkers.get(j)).bounds.top =
                            ((Marker2) ctx.floatMarkers.get(j - 1)).bounds.top;
                        ((Marker2) ctx.floatMarkers.get(j)).bounds.left =
                            ((Marker2) ctx.floatMarkers.get(j - 1)).bounds.left;
                        ((Marker2) ctx.floatMarkers.get(j)).bounds.bottom =
                            ((Marker2) ctx.floatMarkers.get(j - 1)).bounds.bottom;
                        ((Marker2) ctx.floatMarkers.get(j)).bounds.right =
                            ((Marker2) ctx.floatMarkers.get(j - 1)).bounds.right;
                        ((Marker2) ctx.floatMarkers.get(j)).visible =
                            ((Marker2) ctx.floatMarkers.get(j - 1)).visible;
                    }

                    // Add our data
                    ((Marker2) ctx.floatMarkers.get(i)).bounds.top =
                        ctx.format.paragraph.frame.position.y + ctx.layout.lineBounds.top;
                    ((Marker2) ctx.floatMarkers.get(i)).bounds.left = ctx.format.paragraph.frame.position.x;
                    ((Marker2) ctx.floatMarkers.get(i)).bounds.bottom =
                        ctx.format.paragraph.frame.anchor.y + ctx.format.paragraph.frame.size.y + ctx.layout.lineBounds.top;
                    ((Marker2) ctx.floatMarkers.get(i)).bounds.right =
                        ((Marker2) ctx.floatMarkers.get(i)).bounds.left + ctx.format.paragraph.frame.size.x;
                    ((Marker2) ctx.floatMarkers.get(i)).visible = ctx.format.paragraph.frame.visible;
                    bFoundSpot = true;
                }
            }
            // When no marker lies below the frame, the frame overwrites the last marker; an empty
            // list records nothing.
            if ((false == bFoundSpot) && (0 != ctx.floatMarkers.size()))
            {
                // Add it to the very end
                i = ctx.floatMarkers.size() - 1;
                ((Marker2) ctx.floatMarkers.get(i)).bounds.top =
                    ctx.format.paragraph.frame.position.y + ctx.layout.lineBounds.top;
                ((Marker2) ctx.floatMarkers.get(i)).bounds.left = ctx.format.paragraph.frame.position.x;
                ((Marker2) ctx.floatMarkers.get(i)).bounds.bottom =
                    ctx.format.paragraph.frame.anchor.y + ctx.format.paragraph.frame.size.y + ctx.layout.lineBounds.top;
                ((Marker2) ctx.floatMarkers.get(i)).bounds.right =
                    ((Marker2) ctx.floatMarkers.get(i)).bounds.left + ctx.format.paragraph.frame.size.x;
                ((Marker2) ctx.floatMarkers.get(i)).visible = ctx.format.paragraph.frame.visible;
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // Paints the images of all lines of all columns onto the page. We simply
    // walk the linked list of line nodes, drawing in XOR mode.
    //
    ////////////////////////////////////////////////////////////////////////////
    private static void paintImages(RtfContext ctx)
    {
        // XOR mode against white: white source pixels leave the page unchanged and black ones
        // invert what lies beneath, so text drawn on a white page appears black.
        ctx.layout.graphics.setXORMode(Color.white);
        for (int i = 0; i < 10; i++)
            for (LineBox li = ctx.layout.columns[i].head;
                 null != li;
                 li = li.next)
            {
                // Lines without their own image, which includes every line of the layout pass, are
                // skipped. Each image is drawn at its page offset at its stored size.
                if ((null != li.graphics) &&
                    (null != li.image) &&
                    (0 < li.size.x) &&
                    (0 < li.size.y))
                    ctx.layout.graphics.drawImage(li.image,
                                      li.offset.x,
                                      li.offset.y,
                                      li.offset.x + li.size.x,
                                      li.offset.y + li.size.y,
                                      0,
                                      0,
                                      li.size.x,
                                      li.size.y,
                                      null);
            }
        ctx.layout.graphics.setPaintMode();
    }

    ////////////////////////////////////////////////////////////////////////////
    // Called to figure out the correct height of the current line.
    ////////////////////////////////////////////////////////////////////////////
    private static int lineHeight(RtfContext ctx, boolean bLoadFont)
    {
        // Applies the same spacing rule as measureLineHeight, but without the table leading and
        // without touching bufferSize. With bLoadFont the font is rebuilt first; otherwise the
        // word graphics' current font is measured.
        DoublePoint d = new DoublePoint(0.0, 0.0);
        if (true == bLoadFont)
        {
            Font ft = createFont(ctx);
            ctx.layout.wordGraphics.setFont(ft);
        }

        FontMetrics fontMetrics = ctx.layout.wordGraphics.getFontMetrics();
        d.y = fontMetrics.getAscent() + fontMetrics.getDescent();

        if (1 == ctx.format.paragraph.lineMultiple)
        {
            return (int) ((d.y*ctx.format.paragraph.lineSpacing)/((ctx.layout.resolution*20.0*12.0)/ (double) 1440));
        }
        else
        {
            // A negative spacing is an exact height and a positive one a minimum. For example,
            // spacing 40 with a 30-pixel font gives 40, and spacing 20 gives 30.
            if (0 > ctx.format.paragraph.lineSpacing)
                return -ctx.format.paragraph.lineSpacing;
            else
                return (int) Math.max(d.y, ctx.format.paragraph.lineSpacing);
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // This method is called to append the current line to the line list of
    // its column and then update the layout parameters
    //
    ////////////////////////////////////////////////////////////////////////////
    private static void flushLine(RtfContext ctx)
    {
        // Builds the page buffers if the layout has not sized them yet, since the line images
        // below need bitmapA.
        if (false == ctx.layout.bitmapSized)
            updateBitmapSize(ctx);

        // The default vertical offset is the line bounds' top plus the cursor's y, in page pixels.
        int nOffset = ctx.layout.lineBounds.top + ctx.layout.cursor.y;
        int nOffset2 = 0;

        // A framed line is registered as a float region and placed inside the frame: x is the
        // frame x plus the aligned offset within the frame width, plus the line's left edge
        // outside tables, and y is the frame y plus the line top. Framed table lines sit at margin
        // plus cursor x, at the frame's y or, when the frame follows text, at the running cursor.
        if (true == ctx.format.paragraph.framed)
        {
            // Register the frame as a float region
            addFloatRegion(ctx);
            nOffset2 = ctx.format.paragraph.frame.position.x + alignOffset(ctx.format.paragraph.alignment,
                                                   ctx.layout.cursor.x,
                                                   ctx.layout.lineExtent.x,
                                                   ctx.format.paragraph.frame.size.x);
            nOffset = ctx.format.paragraph.frame.position.y + ctx.layout.lineBounds.top;
            if (true == ctx.format.paragraph.inTable)
            {
                nOffset2 = ctx.layout.cursor.x + ctx.format.section.margins.left;
                if (false == ctx.format.paragraph.frame.followsText)
                    nOffset = ctx.format.paragraph.frame.position.y;
                else
                    nOffset = ctx.layout.lineBounds.top + ctx.layout.cursor.y;
            }
            else
                nOffset2 += ctx.layout.lineBounds.left;
        }
        else
            if (true == ctx.format.paragraph.inTable)
                nOffset2 = ctx.layout.cursor.x + ctx.format.section.margins.left;
            else
                nOffset2 = alignOffset(ctx.format.paragraph.alignment,
                                       ctx.layout.cursor.x,
                                       ctx.layout.lineExtent.x,
                                       ctx.layout.lineBounds.right - ctx.layout.lineBounds.left)
                    + ctx.layout.lineBounds.left;

        /////////////////////////////////
        // Page-space Y relative offset //
        /////////////////////////////////
        ctx.layout.currentLine.offset.x = nOffset2;  // Offset of left of string
        // Table lines are not aligned in flushLine, because placeWord already aligned each word
        // within its cell. A plain centred line with cursor 0, width 300 and bounds 100..700 gets
        // alignOffset(2, 0, 300, 600) + 100 = 250.
        ctx.layout.currentLine.offset.y = nOffset; // Offset of top of line used as part of Y position for char.
        ctx.layout.currentLine.size.x = ctx.layout.lineExtent.x; // The width of string. used with offset above.
        // The height is the larger of any height already on the node and the line height of the
        // freshly rebuilt font.
        ctx.layout.currentLine.size.y = Math.max(ctx.layout.currentLine.size.y, lineHeight(ctx,true) );  // The maximum height
        ctx.layout.currentLine.baseline = 0; /* Relative to the bottom of box */

        // The node's rightMargin and leftMargin hold the column gap and the column width, or the
        // frame area width. swapSlots and updateCursor add the two together to get one column's
        // horizontal step.
        ctx.layout.currentLine.rightMargin = ctx.format.section.columnGap;

        // Width of the column the line belongs to
        if (true == ctx.format.paragraph.framed)
            ctx.layout.currentLine.leftMargin = ctx.format.document.area.x;
        else
            ctx.layout.currentLine.leftMargin = ctx.format.section.columnWidth;

        ctx.layout.currentLine.align = ctx.format.paragraph.alignment;

        // Columns are numbered from 1, hence the - 1 index. The node is appended to that column's
        // doubly linked list, and the first node becomes both head and tail.
        if (0 == ctx.layout.columns[ctx.format.section.currentColumn-1].count)
        {
            ctx.layout.columns[ctx.format.section.currentColumn-1].head = ctx.layout.currentLine;
            ctx.layout.columns[ctx.format.section.currentColumn-1].tail = ctx.layout.currentLine;
            ctx.layout.columns[ctx.format.section.currentColumn-1].count++;
        }
        else
        {
            ctx.layout.columns[ctx.format.section.currentColumn-1].tail.next = ctx.layout.currentLine;
            ctx.layout.currentLine.prev = ctx.layout.columns[ctx.format.section.currentColumn-1].tail;
            ctx.layout.columns[ctx.format.section.currentColumn-1].tail = ctx.layout.columns[ctx.format.section.currentColumn-1].tail.next;
            ctx.layout.columns[ctx.format.section.currentColumn-1].count++;

            // Copy the paragraph information from the first line to the
            // subsequent entries.
            LineBox p = ctx.layout.columns[ctx.format.section.currentColumn-1].head;
            // Every later line in a column takes the first line's margins, so swapSlots and
            // updateCursor see a single column step per column.
            LineBox q = ctx.layout.columns[ctx.format.section.currentColumn-1].tail;

            if ( (q.rightMargin != p.rightMargin) ||
                 (q.leftMargin != p.leftMargin) )
            {
                q.rightMargin = p.rightMargin;
                q.leftMargin = p.leftMargin;
            }
        }

        // In the drawing pass, while rendering, a line that holds text gets its own white image of
        // its size. The top-left of the line buffer is copied into that image, and the line buffer
        // is then cleared for the next line.
        if ( (2 == ctx.layout.renderMode)    &&
             (true == ctx.layout.rendering)  &&
             (0 < ctx.layout.lineExtent.x) )
        {
            ctx.layout.currentLine.image = new BufferedImage(Math.max(ctx.layout.currentLine.size.x, 1),
                                          Math.max(ctx.layout.currentLine.size.y, 1),
                                          ctx.layout.bitmapA.getType());
            ctx.layout.currentLine.graphics = ctx.layout.currentLine.image.createGraphics();
            ctx.layout.currentLine.graphics.setBackground(Color.white);
            ctx.layout.currentLine.graphics.setColor(Color.black);
            clearGraphics(ctx.layout.currentLine.graphics, ctx.layout.currentLine.image.getWidth(),
                          ctx.layout.currentLine.image.getHeight());

            ctx.layout.currentLine.graphics.drawImage(ctx.layout.bitmapA, 0, 0, ctx.layout.currentLine.size.x, ctx.layout.currentLine.size.y, 0, 0,
                                ctx.layout.currentLine.size.x, ctx.layout.currentLine.size.y, null);
            clearGraphics(ctx.layout.lineGraphics, ctx.layout.bitmapA.getWidth(), ctx.layout.bitmapA.getHeight());


    ////////////////////////////////////////////
    // Bring everything to the current metafile
    ////////////////////////////////////////////
    if ( (true == ctx.layout.useMetafile) && (0 < ctx.layout.metafileText.length)  )
    {
        // In text-output mode the buffered run is written word by word, with positions converted
        // to points (pixels * 72 / resolution); for example x 400 at resolution 200 becomes 144
        // points. useMetafileOrigin places the run relative to the metafile anchor instead of the
        // line.
        if (true == ctx.layout.useMetafileOrigin)
            nOffset = ctx.layout.metafileText.anchor.y + ctx.layout.cursor.y;

        // A run that a tab has already positioned continues from nextX. The left margin is added
        // when the last word did not end exactly at nextX.
        if (true == ctx.layout.metafileText.positioned)
        {
            nOffset2 = ctx.layout.metafileText.nextX;
            if (ctx.layout.lastWordEnd != ctx.layout.metafileText.nextX)
                nOffset2 += ctx.format.section.margins.left;
        }

        // The font header carries the family, the size converted to points and flags for bold,
        // italic and underline, the last taken from the current character format.
        BitmapRenderer.writeFontHeader(ctx.layout.metafileText.output,
                                       ctx.layout.metafileText.font.getFamily(),
                                       (int)(ctx.layout.metafileText.font.getSize()*72.0/ctx.layout.resolution),
                                       0 != (ctx.layout.metafileText.font.getStyle() & Font.BOLD)?1:0,
                                       0 != (ctx.layout.metafileText.font.getStyle() & Font.ITALIC)?1:0,
                                       (ctx.format.character.underline?1:0));

        DoublePoint u = new DoublePoint(0.0, 0.0);
        int nBegin = 0;
        int nEnd;
        int nCount = ctx.layout.metafileText.length;
        FontMetrics fontMetrics = ctx.layout.graphics.getFontMetrics(ctx.layout.metafileText.font);
        while (0 < nCount)
        {
            // Counts the chars of the next word, up to a space or the end of the run, so each word
            // gets its own record with its measured width and height.
            for (nEnd = 0;
                 ( (' ' != ctx.layout.metafileText.chars[nBegin + nEnd]) && (nEnd < nCount) );
                 nEnd++)
                ;
            Rectangle r = fontMetrics.getStringBounds(
                new String(ctx.layout.metafileText.chars, nBegin, nEnd), 0, nEnd, ctx.layout.graphics).
                getBounds();
            u.x = r.getWidth();
            u.y = r.getHeight();

            BitmapRenderer.writeFontDataRaw(ctx.layout.metafileText.output,
                                            ctx.layout.metafileText.chars,
                                            nBegin,
                                            (float)(nOffset2 * 72.0 / ctx.layout.resolution),
                                            (float)((nOffset + fontMetrics.getAscent()) * 72.0 / ctx.layout.resolution),
                                            (float)(u.x*72.0/ctx.layout.resolution),
                                            (float)(u.y*72.0/ctx.layout.resolution),
                                            nEnd);
                // x advances by the word's width; a following space is consumed with the word and
                // also advances x by a space's width.
                nOffset2 = (int)(nOffset2 + u.x);
                if (' ' == ctx.layout.metafileText.chars[nBegin + nEnd])
                {
                  u.x = fontMetrics.getStringBounds(" ", 0, 1, ctx.layout.graphics).getWidth();
                  nOffset2 = (int)(nOffset2 + u.x);
                  nEnd++;
                }
                nBegin += nEnd;
                nCount -= nEnd;
        }

        // The run is emptied once it has been written, so the next line starts a new run.
        ctx.layout.metafileText.length = 0;
        ctx.layout.metafileText.extent.x = 0;
        ctx.layout.metafileText.extent.y = 0;
    }

            ctx.layout.metafileText.positioned = false;
        }

        // The flushed line's height becomes lastLineHeight for the next advanceLine. In a table,
        // the current cell's column height keeps the lowest line bottom reached.
        ctx.layout.lastLineHeight = ctx.layout.currentLine.size.y;
        if (true == ctx.format.paragraph.inTable)
            ctx.layout.columnHeights[ctx.format.table.cellIndex] = Math.max(ctx.layout.cursor.y +
                                          ctx.layout.currentLine.size.y,
                                          ctx.layout.columnHeights[ctx.format.table.cellIndex]);

        // A fresh node becomes the current line, inheriting the context's attributes. lineExtent,
        // lastWordEnd and tabAlign restart at 0, and the buffers shrink back to one row.
        ctx.layout.currentLine = createNode();
        ctx.layout.currentLine.attributes = ctx.attributes;

        ctx.layout.lineExtent.x = 0;
        ctx.layout.lastWordEnd = ctx.layout.lineExtent.x;
        ctx.layout.tabAlign = 0;

        // Update the bitmaps
        resizeBuffers(ctx, ctx.layout.bufferSize.x, 1);
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // Called to place the current word string on the current line of page
    // coordinates.
    //
    ////////////////////////////////////////////////////////////////////////////
    private static void placeWord(RtfContext ctx)
    {
        // Copies the measured word from the word buffer into the line buffer at its aligned x,
        // then moves lineExtent past it. It builds the page buffers first if the layout has not
        // sized them yet.
        if (false == ctx.layout.bitmapSized)
            updateBitmapSize(ctx);

        int nOffset;

        // In a table a right tab ends the word at the tab (x minus width) and a centre tab centres
        // the word on it; the cell alignment then applies within the cell width.
        if (true == ctx.format.paragraph.inTable)
        {
            int nTempTab = ctx.layout.lineExtent.x;
            if ((1 == ctx.layout.tabAlign) && (0 == ctx.format.paragraph.alignment))
                nTempTab = ctx.layout.lineExtent.x - ctx.layout.wordExtent.x;
            if ((2 == ctx.layout.tabAlign) && (0 == ctx.format.paragraph.alignment))
                nTempTab = ctx.layout.lineExtent.x - (ctx.layout.wordExtent.x / 2);
            // Example with a right tab at 500 and a word 120 wide: outside tables, alignOffset(1,
            // 500, 120, 0) gives 380, and a centre tab gives 500 - 60 = 440. A negative result
            // falls back to lineExtent.
            nOffset = alignOffset(ctx.format.paragraph.alignment, nTempTab, ctx.layout.wordExtent.x,
                                  ctx.layout.lineBounds.right - ctx.layout.lineBounds.left);
        }
        else
            nOffset = alignOffset(ctx.layout.tabAlign, ctx.layout.lineExtent.x, ctx.layout.wordExtent.x, 0);

        // Outside tables a word never starts before the end of the previous one, so a right or
        // centre tab cannot overlap text already placed.
        if ((false == ctx.format.paragraph.inTable) && (nOffset < ctx.layout.lastWordEnd))
            nOffset = ctx.layout.lastWordEnd;

        // Update the bitmaps
        if (ctx.layout.bufferSize.x < (nOffset + ctx.layout.wordExtent.x))
            resizeBuffers(ctx, nOffset + ctx.layout.wordExtent.x + 1, ctx.layout.bufferSize.y);

        // In the drawing pass the word buffer is copied onto the line buffer at nOffset, using the
        // full buffer size. The word buffer is then cleared for the next word.
        if ( (2 == ctx.layout.renderMode)    &&
             (true == ctx.layout.rendering)  &&
             (0 < ctx.layout.wordExtent.x) )
            ctx.layout.lineGraphics.drawImage(ctx.layout.bitmapB, nOffset,
                              0,
                              nOffset + ctx.layout.bufferSize.x,
                              ctx.layout.bufferSize.y,
                              0,
                              0,
                              ctx.layout.bufferSize.x, ctx.layout.bufferSize.y, null);

        if (2 == ctx.layout.renderMode)
            clearGraphics(ctx.layout.wordGraphics, 99999L, 99999L);

        // Example: nOffset 380 and word width 120 leave lineExtent and lastWordEnd at 500 and the
        // word extent at 0.
        ctx.layout.lineExtent.x = nOffset + ctx.layout.wordExtent.x;
        ctx.layout.lastWordEnd = ctx.layout.lineExtent.x;
        ctx.layout.wordExtent.x = 0;
    }

    private static boolean isBulletChar(char ch)
    {
        // appendChar draws the chars that return true here with the Unicode fallback font instead
        // of the paragraph's font.
        switch (ch)
        {
            case 183:
                return true; /* Middle Dot          */
            case 8226:
                return true; /* Bullet              */
            case 8228:
                return true; /* One Dot Leader      */
            case 8729:
                return true; /* Bullet Operator     */
            case 9702:
                return true; /* White Bullet        */
            case 9744:
                return true; /* Ballot Box          */
            case 9745:
                return true; /* Ballot Box with Check */
        }
        return false;
    }

    // Widens each byte to a char and appends the result.
    private static void drawChars(RtfContext ctx, byte[] szWord, int nOffset, int nLen, boolean bSpaces)
    {
        // Each byte is widened by a signed cast, so bytes 0x80 to 0xFF become chars 0xFF80 to
        // 0xFFFF. The char overload casts them back to a byte when it decodes through a charset,
        // which recovers the original value. Positions past the array stay NUL.
        if (0 >= nLen)
            return;

        char[] pw = new char[nLen];

        for (int i = 0;
             (i < nLen) && (nOffset + i < szWord.length);
             i++)
            pw[i] = (char) szWord[nOffset + i];

        drawChars(ctx, pw, 0, nLen, bSpaces);
    }

    // ---- from rtf.3.java ----
	
	
	
	/**
	 * Draws characters to the page at the current pen position.
	 * @param parseState The RtfContext information.
	 * @param data The characters to display.
	 * @param offset The index of the first character to draw.
	 * @param len How many of the characters to draw.
	 * @param capture If true, the current font is applied before drawing.
	 */
	private static void drawChars(RtfContext parseState, char[] data, int offset, int len, boolean capture) {

		// Renders len chars into the word buffer at the pen, one by one, advancing pen.x by each
		// glyph's width; placeWord later copies the buffer into the line. When buffer creation
		// fails with a negative status, the chars are dropped.
		int i;

		// Check to make sure that we aren't dealing with an invalid line status.
		// If we are, then try to fix it.
		if (false == parseState.layout.boundsValid) {
			if (0 > updateBitmapSize(parseState)) return;
			layoutLineBounds(parseState);
		}

		// Apply the current font.
		if (true == capture) applyFont(parseState);

		// Get font information from java.
		FontMetrics metrics = parseState.layout.wordGraphics.getFontMetrics();
		
		// Stop here if the text is not to be drawn.
		if (true == parseState.format.character.hidden) return;

		// Keep track of how high the line gets.
		parseState.layout.currentLine.extent.y = Math.max(parseState.layout.currentLine.extent.y, lineHeight(parseState, false));
		
		DoublePoint charSize;

		// Output the characters one by one.
		Font oldFont = null;
		for (i = 0; i < len; i++) {

			// Decode characters that come from a single-byte charset or that the font cannot show.
			boolean canDisplay = metrics.getFont().canDisplay(data[i + offset]);
			String charStr = null;
			// A char is decoded through the charset when the caller applied no font, the charset
			// is 0 and the char is below 255; when the charset lies in 161 to 238; or when the
			// font cannot show the char. Its low byte is decoded with the code page from
			// getCharsetName. Example: charset 204 decodes with "Cp1251", and an unaccepted name
			// falls back to the raw char.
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
			// Width and height come from the char's string bounds in the word graphics' rendering
			// context, so kerning and hints match the drawing call.
			charSize.x = metrics.getStringBounds(charStr, 0, 1, parseState.layout.wordGraphics).getWidth();
			charSize.y = metrics.getStringBounds(charStr, 0, 1, parseState.layout.wordGraphics).getHeight();
			
			// Determine if we need to resize the buffers due to a big font.
			if (parseState.layout.bufferSize.x < charSize.x + parseState.layout.pen.x) {
				resizeBuffers(parseState, (int) charSize.x + parseState.layout.pen.x + 1, parseState.layout.bufferSize.y);
			}
			// The buffer height must hold the pen's y plus the ascent plus the glyph height, with
			// one spare pixel.
			if (parseState.layout.bufferSize.y < charSize.y + parseState.layout.pen.y + metrics.getAscent()) {
				resizeBuffers(parseState, parseState.layout.bufferSize.x, (int) charSize.y + parseState.layout.pen.y + metrics.getAscent() + 1);
			}

			// Draw text.
			if ((true == parseState.layout.rendering)
					&& (2 == parseState.layout.renderMode)) {
				// Only the drawing pass paints, and only while rendering. The colour switches to
				// the run's foreground, and a background other than the default is applied by
				// deriving a font with the BACKGROUND attribute. Both the colour and the font are
				// restored after the char.
				Color savedColor = parseState.layout.wordGraphics.getColor();
				parseState.layout.wordGraphics.setColor(parseState.format.character.foreColor);
				Font savedFont = null;
				if (false == parseState.format.character.background.equals(RTF_COLOR.defaultColor())) {
					savedFont = parseState.layout.wordGraphics.getFont();
					Map attributes = savedFont.getAttributes();
					attributes.put(TextAttribute.BACKGROUND, parseState.format.character.background);
					Font newFont = savedFont.deriveFont(attributes);
					parseState.layout.wordGraphics.setFont(newFont);
				}

				if ((true == parseState.layout.rendering)
						&& (2 == parseState.layout.renderMode)) {
					if (false == parseState.layout.useMetafile) {
						parseState.layout.wordGraphics.drawString(charStr, parseState.layout.pen.x, parseState.layout.pen.y + metrics.getAscent());
					} else {
						// In text-output mode the char's low byte is appended to the glyph run,
						// and the run's width grows by its advance instead of the char being
						// painted.
						parseState.layout.glyphRun.bytes[parseState.layout.glyphRun.length++] = (byte) data[i + offset];
						parseState.layout.glyphRun.font = parseState.layout.font;
						parseState.layout.glyphRun.size.x += charSize.x;
						parseState.layout.glyphRun.size.y = charSize.y;
					}
				}
				parseState.layout.wordGraphics.setColor(savedColor);
				if (null != savedFont) parseState.layout.wordGraphics.setFont(savedFont);
			}
			
			// The next character goes at this point (if there is one).
			parseState.layout.pen.x += charSize.x;
			
			// Note that text has been added to the display.
			parseState.layout.hasContent = true;
		}

		// Restore the old font.
		if (null != oldFont) parseState.layout.wordGraphics.setFont(oldFont);
	}

	/**
	 * Picks a font for one char. A per-font mapping from SnbdUtil may replace it; bullets and
	 * charset 2 use the Unicode fallback font; otherwise drawChars handles the char with the
	 * current font.
	 */
	private static void appendChar(RtfContext parseState, char character, boolean capture) {
		char[] data = new char[1];
		data[0] = character;
		String altData = null;
		
		// Check whether the character has to be drawn with the Unicode font.
		boolean isBullet = isBulletChar(data[0]);
		
		// The font table is consulted only when capture is set. The name is found by the current
		// fontIndex, and the char's low byte is passed to the mapping.
		if (true == capture) {
			int[] fontIndex = new int[1];
			fontIndex[0] = 0;
			int[] type = new int[1];
			char[] fontName = new char[256];
			findFontEntry(parseState, fontName, type, fontIndex);
			altData = SnbdUtil.mapUnicodeChar(new String(fontName).trim(), (byte) data[0]);
		}
		// The replacement char is drawn with capture false, so drawChars keeps the temporary
		// fallback font instead of applying the paragraph's font. The previous font is restored
		// afterwards.
		if (null != altData) {
			Font oldFont = parseState.layout.wordGraphics.getFont();
			Font newFont = new Font("Arial Unicode MS", oldFont.getStyle(), oldFont.getSize());
			parseState.layout.wordGraphics.setFont(newFont);
			altData.getChars(0, 1, data, 0);
			drawChars(parseState, data, 0, data.length, false);
			parseState.layout.wordGraphics.setFont(oldFont);
		} else if ((true == isBullet)
					|| (2 == parseState.layout.charset)) {
			Font oldFont = parseState.layout.wordGraphics.getFont();
			Font newFont = new Font("Arial Unicode MS", oldFont.getStyle(), oldFont.getSize());
			parseState.layout.wordGraphics.setFont(newFont);
			drawChars(parseState, data, 0, data.length, false);
			parseState.layout.wordGraphics.setFont(oldFont);
		} else {
			// Just output the character in the regular encoding.
			drawChars(parseState, data, 0, data.length, capture);
		}
	}

	/**
	 * Sends one char straight to drawChars without any font mapping; parseRtf uses it for a space
	 * that follows a closing brace.
	 */
	private static void drawCharDirect(RtfContext parseState, char character, boolean capture) {
		char[] data = new char[1];
		data[0] = character;
		drawChars(parseState, data, 0, data.length, capture);
	}
	
	private static void drawMappedChar(RtfContext parseState, char character) {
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
			// A mapping replaces the char with the first byte of the mapped string's
			// default-charset encoding, read as an unsigned value from 0 to 255.
			if (null != altData) data[0] = (char) (altData.getBytes()[0] & 0xff);
			oldFont = parseState.layout.wordGraphics.getFont();
			Font newFont = new Font("Arial Unicode MS", parseState.layout.font.getStyle(), parseState.layout.font.getSize());
			parseState.layout.wordGraphics.setFont(newFont);
			drawChars(parseState, data, 0, data.length, false);
			parseState.layout.wordGraphics.setFont(oldFont);
		}
	}

	/**
	 * Starts another column of text on the current page.
	 * @param parseState The RtfContext information.
	 */
	private static void newColumn(RtfContext parseState) {
		
		// Increment column.
		parseState.format.section.currentColumn++;

		// Move to the appropriate column.
		layoutLineBounds(parseState);
		// columnBottom remembers where the previous column ended. Column 1 starts at y 0 and later
		// columns at columnTop, which \cols and endSection set to the top of the current section.
		parseState.layout.columnBottom = parseState.layout.cursor.y;
		parseState.layout.cursor.y = 0;
		if (1 < parseState.format.section.currentColumn) parseState.layout.cursor.y = parseState.layout.columnTop;

		// See if the text in this column should be moved to avoid a floating object.
		if (1 < parseState.format.section.currentColumn) {
			// Float regions are checked only for columns after the first; the page-top case is
			// handled in layoutText.
			FontMetrics metrics = parseState.layout.wordGraphics.getFontMetrics();
			advancePastFloats(parseState, metrics, false);
		}

		// Update any formatting paragraph information.
		if (true == parseState.format.paragraph.positioned) {
			// A positioned frame's origin follows the new column's top plus the page's top margin.
			parseState.format.paragraph.frame.origin.y = parseState.layout.cursor.y + parseState.format.section.pageMargins.top;
		}
		
		// Reset the line alignment state.
		parseState.layout.alignState = 0;
	}

	/**
	 * Starts another page of typeset text, flushing the buffers as necessary.
	 * @param parseState The RtfContext information.
	 */
	private static void newPage(RtfContext parseState) {

		// Can't start a new page while inside a table.
		if (true == parseState.layout.inTableRow) {
			// Setting done stops the parse loop instead of breaking the page, so the page ends at
			// the table row.
			parseState.done = true;
			return;
		}
		
		// Update the page.
		parseState.layout.columnTop = 0;
		parseState.layout.columnBottom = 0;
		parseState.format.section.currentColumn = 1;
		layoutLineBounds(parseState);
		
		// In the layout pass, the header and footer chosen for the finished page are recorded
		// under its page number before curRow moves on.
		if (2 != parseState.layout.renderMode) updateTabStops(parseState);
		parseState.layout.pageNumber++;
		parseState.layout.alignState = 0;
		// curRow and pageNumber advance together. updateStatus compares curRow with totalRows, the
		// requested page, to switch to rendering or to end the parse.
		parseState.layout.curRow++;
		parseState.layout.cursor.y = 0;
		parseState.lineItems.clear();
		parseState.layout.hasContent = false;
		resetCharTables(parseState);

		// Update the status of the filter.
		updateStatus(parseState);
		
		// Column lists are emptied for the new page unless updateStatus has just ended the parse;
		// in that case the requested page's lines survive for paintImages.
		if (true != parseState.done) clearStacks(parseState);
		if (true == parseState.format.paragraph.positioned) {
			parseState.format.paragraph.frame.origin.y = parseState.format.section.pageMargins.top;
			parseState.layout.margins.top = parseState.format.paragraph.frame.origin.y;
		}
	}

	/**
	 * Lays out the text at the current position, wrapping lines and starting columns or pages as needed.
	 * @param parseState The RtfContext information.
	 * @return Returns 0 on success, or the negative status from resizing the bitmap.
	 */
	private static int layoutText(RtfContext parseState) {

		// endOfParagraph = 1 stops the char loop. lineWidth is the width measured since
		// currentStart, and beginWordDist is the width measured before the last space.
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
		          && (2 > parseState.format.paragraph.nestLevel)) {
			lineWidth = parseState.layout.textArea.x;
		}

		// Positions of the current character, of the first character not yet drawn and of the last space.
		int currentPos = parseState.pos;
		int currentStart = currentPos;
		int beginWordPos = currentPos;
		
		// Check to make sure that table borders are handled.
		if (5 == parseState.layout.tableState) {
			// With tableState 5, a new page starts first, but only when something is already on
			// the page (cursor below 0) or the paragraph is positioned. The steps mirror newPage
			// without recomputing the column or the bounds.
			if ((0 < parseState.layout.cursor.y)
					|| (true == parseState.format.paragraph.positioned)) {

				// Stop iterating if we have encountered a page break inside a table row.
				if (true == parseState.layout.inTableRow) {
					parseState.done = true;
					return 0;
				}

				// Update the page.
				if (2 != parseState.layout.renderMode) updateTabStops(parseState);
				parseState.layout.pageNumber++;
				parseState.layout.curRow++;
				parseState.lineItems.clear();
				parseState.layout.hasContent = false;
				parseState.layout.cursor.y = 0;
				parseState.layout.columnTop = 0;
				parseState.layout.columnBottom = 0;

				// Update the status of the filter.
				updateStatus(parseState);

				if (true != parseState.done) clearStacks(parseState);
			}
			parseState.layout.tableState = 0;
			// Setting endOfParagraph here means no chars are laid out in this call; only the
			// pending output and the table bookkeeping below run.
			endOfParagraph = 1;
			for (row = 0; row < 256; row++) {
				parseState.layout.rowHeights[row] = 0;
				parseState.layout.cellTops[row] = 0;
				parseState.layout.cellBottoms[row] = 0;
			}
		}
		if ((true == parseState.format.paragraph.inTable)
				&& (true == isCellIndexInRange(parseState))) {
			// Merged cells restart at the top of the row until the cell's text has begun. Other
			// cells resume below the text the cell already holds.
			if ((true == parseState.format.table.merged)
					&& (false == parseState.layout.cellStarted)) {
				parseState.layout.cursor.y = parseState.layout.cellTops[parseState.format.table.cellIndex];
			} else if (parseState.layout.cellBottoms[parseState.format.table.cellIndex] > parseState.layout.cursor.y) {
				parseState.layout.cursor.y = parseState.layout.cellBottoms[parseState.format.table.cellIndex];
			}
		}
		
		// Layout the text into the viewport one line at a time.
		advanceSpacing(parseState);
		// The order matters: space before has already moved the cursor, the bounds are recomputed
		// next, and the font is applied last so the metrics below match the run.
		layoutLineBounds(parseState);
		applyFont(parseState);
		FontMetrics metrics = parseState.layout.wordGraphics.getFontMetrics();

		// Keep track of how high the line gets.
		parseState.layout.currentLine.extent.y = Math.max(parseState.layout.currentLine.extent.y, lineHeight(parseState, false));

		// Check to see if the first part of this line should be already moved down.
		if (0 == parseState.layout.cursor.y) advancePastFloats(parseState, metrics, true);

		// Determine if we need to resize the buffers due to a big font.
		if (metrics.getAscent() + metrics.getDescent() > parseState.layout.bufferSize.y) {
			// A font taller than the buffers grows them before any char is drawn.
			resizeBuffers(parseState, parseState.layout.bufferSize.x, metrics.getAscent() + metrics.getDescent());
		}

		// A word buffer whose pen is at 0 holds nothing yet, so it is wiped before this run is
		// drawn into it.
		if ((0 == parseState.layout.pen.x) && (2 == parseState.layout.renderMode)) {
			clearGraphics(parseState.layout.wordGraphics, 99999L, 99999L);
		}
		
		// Loop through the characters up to the next control word or group.
		while ((parseState.data.length > parseState.pos)
				&& (92 != parseState.data[parseState.pos])
				&& (123 != parseState.data[parseState.pos])
				&& (125 != parseState.data[parseState.pos])
				&& (0 == endOfParagraph)) {
			// Hidden text is skipped without being measured or drawn, although pos still advances
			// over it.
			if (true == parseState.format.character.hidden) {
				currentPos++;
				parseState.pos++;
				continue;
			}
			DoublePoint charInfo = new DoublePoint(0.0, 0.0);
			// Each char's advance comes from the current font's charWidth of the byte as a char;
			// signed bytes above 127 give chars from 0xFF80 up.
			charInfo.x = metrics.charWidth((char) parseState.data[currentPos]);

			// The line's bottom is measured from the page top, corrected by columnTop after the
			// first column. Passing the bottom margin sends the text to the next column or page.
			int lineBottom = parseState.layout.cursor.y + parseState.layout.margins.top + metrics.getHeight();
			if (1 < parseState.format.section.currentColumn) lineBottom -= parseState.layout.columnTop; // Handle multi-column problems.
			if ((0 < parseState.format.section.pageSize.y)
					&& (parseState.layout.margins.bottom < lineBottom)) {
				// The layout pass moves on to a new column or page. The drawing pass only changes
				// column; past the last column the requested page is full, so the parse stops.
				if (false == parseState.layout.rendering) {
					if (parseState.format.section.currentColumn < parseState.format.section.columnCount) {
						newColumn(parseState);
					} else {
						newPage(parseState);
					}
				} else {
					if (parseState.format.section.currentColumn >= parseState.format.section.columnCount) {
						// Exhausted allotted columns.
						endOfParagraph = 1;
						parseState.done = true;
						break;
					}
					newColumn(parseState);
				}
			}
			if (0 == endOfParagraph) {

				// Look for available capitalization.
				if (true == parseState.format.character.allCaps) {
					// allCaps rewrites the byte in the input buffer itself. Since decompressPage
					// hands the same array to the second pass, that pass sees the byte already
					// uppercased.
					parseState.data[currentPos] = (byte) (new String(parseState.data, currentPos, 1).toUpperCase().charAt(0));
				}

				// A space ends a word: see if the next word still fits on the line.
				if (32 == parseState.data[currentPos]) {
					// At a space the next word is measured ahead with measureWord, and the fit
					// test uses the width up to and including that word. If it does not fit, the
					// line breaks at this space.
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
						// Wrap mode 1 example: text area 1000, pen 0, width 900 after the space,
						// no indent and a next word of 150 give 1050, which is not below 1000, so
						// the line breaks.
						int right = parseState.layout.pen.x + lineWidth + parseState.layout.indent + wordWidth;
						fits = parseState.layout.textArea.x > right;
					} else {
						int right = parseState.layout.textArea.x + parseState.layout.pen.x + lineWidth + wordWidth;
						fits = parseState.layout.margins.right > right + parseState.layout.margins.left;
					}
					if (false == fits) {
						// Push the word onto the next line.
						drawChars(parseState, parseState.data, currentStart, currentPos - currentStart - 1, true);
						// The text before the space was drawn just above; the length minus 1
						// leaves the space itself out, so it is never drawn.
						placeWord(parseState);

						// Start a new line.
						flushLine(parseState);
						// Breaking a line always runs this sequence: place the word, flush the
						// line, advance the cursor, mark the line closed, recompute bounds,
						// measure height, resize the buffers and clear the line buffer.
						newLine(parseState, metrics, false);
						parseState.layout.lineOpen = false;
						layoutLineBounds(parseState);
						measureLineHeight(parseState);
						resizeBuffers(parseState, parseState.layout.bufferSize.x, parseState.layout.bufferSize.y);
						if (2 == parseState.layout.renderMode) clearGraphics(parseState.layout.lineGraphics, 99999L, 99999L);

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
						// After the break, lineWidth restarts at the width of the space just
						// passed, and the next word starts at the new currentStart.
						lineWidth = (int) charInfo.x;
					}
					continue;
				}
				// A char the font cannot show is stepped over here, but currentStart is not moved.
				// It is still in the range handed to drawChars, which decodes it through the
				// charset.
				if (false == metrics.getFont().canDisplay((char) parseState.data[currentPos])) {
					currentPos++;
					parseState.pos++;
					continue;
				}
				// A non-space char adds its width, and the same three-way fit test is applied to
				// the line so far.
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
					// Overflow handling. With no space in the current run (currentStart equal to
					// beginWordPos) the word itself is too long: at the start of a line it is
					// split at this char; mid-line the line ends and the word continues on the
					// next one. Otherwise the line breaks before the last word, which carries
					// over.
					if (currentStart == beginWordPos) {
						// Break off the word into smaller segments.
						if (0 == parseState.layout.pen.x) {

							if (currentPos != currentStart) {
								// The chars before the one that overflowed go on this line; the
								// overflowing char begins the next line.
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
							if (2 == parseState.layout.renderMode) clearGraphics(parseState.layout.lineGraphics, 99999L, 99999L);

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
							// Mid-line, only the pending word buffer is placed and the line ends.
							// currentStart and lineWidth are kept, so the long word is redrawn
							// from its start on the next line.
							placeWord(parseState);

							// Start a new line.
							flushLine(parseState);
							newLine(parseState, metrics, false);
							parseState.layout.lineOpen = false;
							layoutLineBounds(parseState);
							measureLineHeight(parseState);
							resizeBuffers(parseState, parseState.layout.bufferSize.x, parseState.layout.bufferSize.y);
							if (2 == parseState.layout.renderMode) clearGraphics(parseState.layout.lineGraphics, 99999L, 99999L);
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
						if (2 == parseState.layout.renderMode) clearGraphics(parseState.layout.lineGraphics, 99999L, 99999L);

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
						// lineWidth keeps only the width measured since the last space. Example:
						// 700 measured before the space and 960 now leave 260 for the carried word
						// on the new line.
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
			// Whatever remains from currentStart is drawn into the word buffer; placeWord later
			// runs on a space break, a tab, a line end or a paragraph end. A font taller than the
			// buffers grows them first.
			if (metrics.getAscent() + metrics.getDescent() > parseState.layout.bufferSize.y) {
				measureLineHeight(parseState);
				resizeBuffers(parseState, parseState.layout.bufferSize.x, parseState.layout.bufferSize.y);
			}
			drawChars(parseState, parseState.data, currentStart, currentPos - currentStart, true);
			if (1 == endOfParagraph) parseState.pos++;
		}
		
		// Save table location information.
		if (true == parseState.format.paragraph.inTable) {
			if (true == isCellIndexInRange(parseState)) {
				// In a table, the cell's last y is recorded so the next run in that cell resumes
				// below it; cellStarted stops the merged-cell rule from applying again.
				parseState.layout.cellBottoms[parseState.format.table.cellIndex] = parseState.layout.cursor.y;
			}
			parseState.layout.cellStarted = true;
		}
		
		return 0;
	}

	/**
	 * Tells whether the current cell index fits the cell position tables.
	 * @param parseState The RtfContext information.
	 * @return True if the index can be used with the cell tables.
	 */
	private static boolean isCellIndexInRange(RtfContext parseState) {
		// Guards indexing into cellTops and cellBottoms; a negative index, or one past either
		// array, yields false.
		int cellIndex = parseState.format.table.cellIndex;
		return (0 <= cellIndex)
				&& (cellIndex < parseState.layout.cellTops.length)
				&& (cellIndex < parseState.layout.cellBottoms.length);
	}

	/**
	 * Measures the width of the word that starts at the given position.
	 * @param parseState The RtfContext information.
	 * @param i The position to use as a start.
	 * @return The width of the word.
	 */
	private static int measureWord(RtfContext parseState, int i) {
		// Sums char widths from i up to the next space, brace or control word. It reads through
		// \'hh escapes and bold or italic group openers, because those continue the same word.
		int distance = 0;
		DoublePoint charInfo;
		short codepage;
		byte[] myCode;

		while (i < parseState.data.length) {
			// A "{\b" or "{\i" opener is stepped over by 4 bytes, which includes the char after
			// the letter, so the word continues inside the group.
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
				// \'hh is decoded to a byte, passed through the CP1252 punctuation table and
				// measured as that char; four bytes are consumed. Example: \'93 gives 147, which
				// maps to 8220.
				codepage = (short) hexValue(myCode);
				codepage = mapCp1252Code(codepage);
				charInfo.x = parseState.layout.wordGraphics.getFontMetrics().charWidth((char) codepage);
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
				// Plain bytes are measured with charWidth on the signed byte value.
				charInfo.x = parseState.layout.wordGraphics.getFontMetrics().charWidth(parseState.data[i]);
				distance += charInfo.x;
				i++;
			}
		}

		// Return the sum of all the letters.
		return distance;
	}

	/**
	 * Creates a highlight rectangle in the target document.
	 * @param parseState The RtfContext information.
	 * @param a The first corner.
	 * @param b The second corner.
	 */
	private static void addHighlightRect(RtfContext parseState, Point a, Point b) {

		// Leave if something prevents the highlight.
		if (false == parseState.layout.inTableRow) return;
		// A rectangle is recorded only inside a table row that has a highlight list. It starts one
		// pixel up and left, not below 0, and is 3 pixels larger than the span. Example: a line
		// from (100,50) to (300,50) gives origin (99,49) and size 203x3.
		if (null == parseState.layout.highlights) return;
		
		// Add the rectangle.
		LineBox node = createNode();
		node.origin = (Point) a.clone();
		node.origin.x = Math.max(0, node.origin.x - 1);
		node.origin.y = Math.max(0, node.origin.y - 1);
		node.size.x = Math.abs(a.x - b.x) + 3;
		node.size.y = Math.abs(a.y - b.y) + 3;
		// Nodes are pushed at the head of list 0, and tail is set when the first node is added.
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
		// border.color is an int RGB value. The line is drawn in that colour and the previous
		// colour is restored afterwards.
		target.setColor(new Color(border.color));

		// Feed the parameters to a drawing technique.
		if ((a.x == b.x) && (a.y == b.y)) {
			// Draw nothing.
		} else if (a.x == b.x) {
			// A vertical line is a filled rectangle border.lineWidth wide, centred on x. With width 3
			// and x 10 it starts at 9.
			target.fillRect(Math.max(0, a.x - (border.lineWidth / 2)), Math.min(a.y, b.y), border.lineWidth, Math.abs(b.y - a.y));
		} else if (a.y == b.y) {
			target.fillRect(Math.min(a.x, b.x), Math.max(0, a.y - (border.lineWidth / 2)), Math.abs(b.x - a.x), border.lineWidth);
		} else {
			// Diagonal lines are drawn 1 pixel wide with drawLine; only horizontal and vertical
			// lines honour lineWidth, as filled bars centred on the line and clamped at 0.
			target.drawLine(a.x, a.y, b.x, b.y);
		}
		
		// Restore old colors.
		target.setColor(oldColor);
	}

    // ---- from rtf.4.java ----
	public static HashMap primaryTable = new HashMap<>();
	public static HashMap secondaryTable = new HashMap<>();

	static private boolean isOdd(int value) {
		// Math.abs makes negative values behave like their magnitude, so -3 counts as odd.
		// pickEntry and endSection use these tests to choose odd or even pages.
		return Math.abs(value) % 2 > 0;
	}

	static private boolean isEven(int value) {
		return Math.abs(value) % 2 <= 0;
	}

	private static boolean isEvenSigned(int value) {
		// Without abs, any value whose remainder is 0 or negative counts: -3 % 2 is -1, so -3 is
		// treated as even here. findGroupEnd passes only backslash counts, which are never
		// negative.
		return value % 2 <= 0;
	}

	private static short mapCp1252Code(short cp1252CharCode) {
		// Maps seven values in 145 to 151 to the code points shown, and passes every other value
		// through unchanged. Example: 150 gives 8211.
		switch (cp1252CharCode) {
			case 145:
				return 8216;
			case 146:
				return 8217;
			case 147:
				return 8220;
			case 148:
				return 8221;
			case 149:
				return 8226;
			case 150:
				return 8211;
			case 151:
				return 8212;
			default:
				return cp1252CharCode;
		}
	}

	static private char mapChar(char c) {
		return (char) mapCp1252Code((short) c);
	}

	private static void clearStacks(RtfContext context) {
		// Empties all ten slot lists by dropping their head and tail and zeroing their count; the
		// nodes themselves are not changed.
		for (int i = 0; i < 10; ++i) {
			context.state.slots[i].head = null;
			context.state.slots[i].tail = null;

			context.state.slots[i].count = 0;
		}
	}

	private static TabStop pickEntry(RtfContext context, int layoutTableIndex) {
		if (null == context) {
			return null;
		}

		TabStop[] layoutTable;
		// Index 0 selects layoutsA and 1 selects layoutsB; any other index returns null.
		if (0 == layoutTableIndex) {
			layoutTable = context.state.layoutsA;
		} else if (1 == layoutTableIndex) {
			layoutTable = context.state.layoutsB;
		} else {
			return null;
		}

		// Chooses which of four entries applies to page curRow. Slot 3 is the title page (row 0
		// with firstFlag); with secondFlag, slot 2 serves even rows and slot 1 odd rows; otherwise
		// slot 0, falling back to slot 2. An entry counts only when its type equals its slot.
		// Example: firstFlag set at row 0 with no slot-3 entry matches no branch, so null is
		// returned.
		if ((0 == context.state.curRow) && (true == context.state.firstFlag) && (3 == layoutTable[3].type)) {
			return layoutTable[3];
		} else if ((true == context.state.secondFlag) && (true == isEven(context.state.curRow))
				&& ((0 != context.state.curRow) || (true != context.state.firstFlag)) && (2 == layoutTable[2].type)) {
			return layoutTable[2];
		} else if ((true == context.state.secondFlag) && (true == isOdd(context.state.curRow))
				&& (1 == layoutTable[1].type)) {
			return layoutTable[1];
		} else if ((false == context.state.secondFlag)
				&& ((0 != context.state.curRow) || (true != context.state.firstFlag))) {
			if (0 == layoutTable[0].type) {
				return layoutTable[0];
			} else if (2 == layoutTable[2].type) {
				return layoutTable[2];
			}
		}

		return null;
	}

	private static TabStop pickFirstEntry(RtfContext context) {
		// The layout pass chooses from the live entries. The drawing pass looks up the copy that
		// updateTabStops recorded for this page during the first pass.
		if (2 != context.state.renderMode) {
			return pickEntry(context, 0);
		} else {
			return findEntry(context.state.leftTabs, context.state.curRow);
		}
	}

	private static TabStop pickSecondEntry(RtfContext context) {
		if (2 != context.state.renderMode) {
			return pickEntry(context, 1);
		} else {
			return findEntry(context.state.rightTabs, context.state.curRow);
		}
	}

	private static int findNextFilledSlot(RtfContext context, int from) {
		if ((null == context) || (0 > from)) {
			return (-1);
		}

		// Returns the index of the first non-empty slot after from, among slots 0 to 9, or -1 when
		// there is none.
		for (int i = from + 1; i < 10; ++i) {
			if (null != context.state.slots[i].head) {
				return (i);
			}

		}

		return (-1);
	}

	// Horizontal offset of an item inside a slot, depending on its alignment mode.
	private static int computeAlignedPos(int alignment, int anchorX, int slotOuterX, int slotInnerX, int itemSizeX) {
		// Example with anchor 100, outer 550, inner 50 and item 300: mode 1 gives 600; mode 2
		// gives ((550 - 300) / 2 + 100 + 50) - ((100 - 300) / 2) = 275 + 100 = 375; every other
		// mode gives 150.
		switch (alignment) {
			case 1:
				return (slotOuterX + slotInnerX);
			case 2:
				return ((((slotOuterX - itemSizeX) / 2) + anchorX + slotInnerX)
						- ((anchorX - itemSizeX) / 2));
			case 0:
				return (anchorX + slotInnerX);
			default:
				return (anchorX + slotInnerX);
		}

	}

	private static void swapSlots(RtfContext context, int slotA, int slotB) {
		LineQueue savedSlot = new LineQueue();

		// shift is the signed slot distance, and each moved line is shifted by it times the column
		// step.
		int shift = slotB - slotA;
		if ((null == context) || (0 > slotA) || (0 > slotB) || (slotA == slotB)) {
			return;
		}

		// Save the contents of slot B.
		savedSlot.count = context.state.slots[slotB].count;
		savedSlot.head = context.state.slots[slotB].head;
		savedSlot.tail = context.state.slots[slotB].tail;

		// Swap the items of both slots.
		context.state.slots[slotB].count = context.state.slots[slotA].count;
		context.state.slots[slotB].head = context.state.slots[slotA].head;
		context.state.slots[slotB].tail = context.state.slots[slotA].tail;

		context.state.slots[slotA].count = savedSlot.count;
		context.state.slots[slotA].head = savedSlot.head;
		context.state.slots[slotA].tail = savedSlot.tail;

		LineBox p = context.state.slots[slotA].head;
		if (null != p) {
			// Example: swapSlots(3, 1) gives shift -2; with a step of 650, the lines now in slot 3
			// move right by 1300, and those now in slot 1 move left by 1300.
			int minus = (-(shift * (p.rightMargin + p.leftMargin)));

			while (null != p) {
				p.position.x += minus;
				p = p.next;
			}

		}

		p = context.state.slots[slotB].head;
		if (null != p) {
			int plus = (shift * (p.rightMargin + p.leftMargin));

			while (null != p) {
				p.position.x += plus;
				p = p.next;
			}
		}

	}

	private static int computeTopBound(RtfContext context) {
		// While measuring or framed is set, the flag is cleared, the bound is computed recursively
		// without it and then restored, and the result is kept at or below the top margin limit by
		// max.
		if (true == context.format.paragraph.measuring) {
			context.format.paragraph.measuring = false;
			int value = computeTopBound(context);
			context.format.paragraph.measuring = true;
			return (Math.max(context.format.section.margins.top, value));
		}

		if (true == context.format.paragraph.framed) {
			context.format.paragraph.framed = false;
			int value = computeTopBound(context);
			context.format.paragraph.framed = true;
			return (Math.max(context.format.section.margins.top, value));
		}

		// With a header entry the body starts below the header (base y plus height), unless that
		// would pass the bottom margin, in which case it starts at the header's base y. It never
		// starts above the top margin. Example: header at 50, height 80 and top margin 144 give
		// 130, raised to 144.
		TabStop entry = pickFirstEntry(context);

		int result;
		if (null != entry) {
			int base;

			base = entry.base.y;

			if ((base + entry.size.y) < (context.format.section.pageSize.y - context.format.section.margins.bottom)) {
				base += entry.size.y;
			}

			result = (base + 0);

			result = Math.max(result, context.format.section.margins.top);
		} else {
			result = context.format.section.margins.top;
		}
		return (result);
	}

	/**
	 * Same flag handling as computeTopBound, with the result capped by the page height minus the
	 * bottom margin.
	 */
	private static int computeBottomBound(RtfContext context) {
		if (true == context.format.paragraph.measuring) {
			context.format.paragraph.measuring = false;
			int minVal = computeBottomBound(context);
			context.format.paragraph.measuring = true;
			return (Math.min(context.format.section.pageSize.y - context.format.section.margins.bottom, minVal));
		}

		if (true == context.format.paragraph.framed) {
			context.format.paragraph.framed = false;
			int minVal = computeBottomBound(context);
			context.format.paragraph.framed = true;
			return (Math.min(context.format.section.pageSize.y - context.format.section.margins.bottom, minVal));
		}

		TabStop entry = pickSecondEntry(context);

		int result;
		if (null != entry) {
			int fudge;
			// A footer entry whose bottom passes the bottom margin, or whose base lies above
			// section.minY, gives the full page height minus the bottom margin. Otherwise the body
			// ends at the footer's base y. Example: page 2200, bottom margin 144 and footer base
			// 2000 with height 40 give 2000.
			if ((entry.base.y + entry.size.y) > (context.format.section.pageSize.y
					- context.format.section.margins.bottom)) {
				result = (context.format.section.pageSize.y - context.format.section.margins.bottom);
			} else {
				fudge = (entry.base.y);
				fudge += 0;
				result = (Math.min(fudge,
						(context.format.section.pageSize.y - context.format.section.margins.bottom)));

				if (result < context.format.section.minY) {
					result = (context.format.section.pageSize.y - context.format.section.margins.bottom);
				}
			}
		} else {
			result = (context.format.section.pageSize.y - context.format.section.margins.bottom);
		}

		return (result);
	}

	/**
	 * Unlinks and returns the tail of a doubly linked queue; the returned node keeps its prev
	 * pointer. Callers check that the tail is not null first, as shiftLines does.
	 */
	private static LineBox popLast(LineQueue stack) {
		LineBox result = null;

		if (null == stack) {
			return (null);
		}

		result = stack.tail;

		if (1 == stack.count) {
			stack.count = 0;
			stack.head = null;
			stack.tail = null;
		} else {
			--stack.count;
			stack.tail = stack.tail.prev;
			stack.tail.next = null;
		}

		return (result);
	}

	private static void updateCursor(RtfContext context) {
		int firstStart = 0;
		// The loop keeps the highest non-empty slot index, despite the variable's name. That
		// index, capped at columnCount - 1, becomes the current column.
		for (int i = 0; i < 10; ++i) {
			if (null != context.state.slots[i].head) {
				firstStart = i;
			}
		}

		int next = Math.min(firstStart, context.format.section.columnCount - 1);
		context.format.section.currentColumn = Math.min(next + 1, context.format.section.columnCount);

		// With wrapPending the cursor moves to the next column and starts at the top bound.
		// Otherwise it continues below the slot's last line, at y plus height plus spacing, or at
		// the top bound when the slot is empty.
		if (true == context.state.wrapPending) {
			next = Math.min(++next, context.format.section.columnCount - 1);
			context.format.section.currentColumn = Math.min(next + 1, context.format.section.columnCount);

			context.state.cursor.y = (computeTopBound(context));

			// Cursor x is the sum of the column steps of the slots before the current one.
			// Example: two columns 650 apart put column 2 at x 650.
			context.state.cursor.x = 0;
			for (int i = 0; i < next; ++i) {
				LineBox p = context.state.slots[i].head;
				context.state.cursor.x += (p.leftMargin + p.rightMargin);
			}
		} else {

			context.state.cursor.x = 0;
			for (int i = 0; i < next; ++i) {
				LineBox p = context.state.slots[i].head;
				context.state.cursor.x += (p.leftMargin + p.rightMargin);
			}

			if (null != context.state.slots[next].tail) {
				LineBox p = context.state.slots[next].tail;
				context.state.cursor.y = (p.position.y + p.size.y + p.spacing);
			} else {
				context.state.cursor.y = (computeTopBound(context));
			}

		}

	}

	/**
	 * Moves every line with a nonzero y up by adjustment, then pulls lines back from later slots
	 * into earlier ones while they fit, and finally recomputes the cursor. Lines at y 0 stay where
	 * they are.
	 */
	private static void shiftAndCompact(RtfContext context, int adjustment) {
		if ((null == context) || (0 > adjustment)) {
			return;
		}

		if (null == context.state.slots[0].head) {
			return;
		}

		for (int i = 0; i < 10; ++i) {
			LineBox p = context.state.slots[i].head;
			while (null != p) {
				if (0 != p.position.y) {
					p.position.y -= adjustment;
				}

				p = p.next;
			}

		}

		// The slot index only advances where a branch moves it explicitly.
		for (int j = 0; j < 9;) {
			int k = findNextFilledSlot(context, j);

			// For slot j and the next filled slot k: an empty j takes k's list by swapping; a gap
			// between them moves k's list next to j. Otherwise k's first line moves to the end of
			// j when it fits, a floating first line stops the pull, and j then jumps to k.
			if ((-1 != k) && (k > j) && (k < 10)) {
				if (null == context.state.slots[j].head) {
					swapSlots(context, k, j);
				} else if (1 < (k - j)) {
					swapSlots(context, k, (j + 1));
				} else if (true != context.state.slots[k].head.floating) {
					int bound = computeBottomBound(context);
					int bottomY = ((context.state.slots[j].tail.position.y)
							+ (context.state.slots[j].tail.size.y));
					// Fit test example: bound 2056, j's last line at y 1900 and 40 high give
					// bottomY 1940. Spacing 10 plus a 100-high line gives 110, which is within
					// 116, so the line moves.
					if ((context.state.slots[j].tail.spacing)
							+ (context.state.slots[k].head.size.y) <= (bound - bottomY)) {
						LineBox p = context.state.slots[k].head;

						if (1 == context.state.slots[k].count) {
							context.state.slots[k].count = 0;
							context.state.slots[k].head = null;
							context.state.slots[k].tail = null;
						} else {
							--context.state.slots[k].count;
							context.state.slots[k].head = context.state.slots[k].head.next;

							LineBox q = context.state.slots[k].head;
							while (null != q) {
								// The lines still in k move up by the moved line's height plus its
								// spacing.
								q.position.y -= (p.size.y + p.spacing);
								q = q.next;
							}

						}

						p.next = null;
						p.prev = context.state.slots[j].tail;

						// The moved line's x is re-expressed for slot j using computeAlignedPos,
						// and it takes j's margins so later column steps stay uniform.
						p.position.x -= computeAlignedPos(p.align, context.state.slots[j].head.leftMargin,
								p.leftMargin, context.state.slots[j].head.rightMargin, p.size.x);
						p.position.y = bottomY;

						p.rightMargin = context.state.slots[j].head.rightMargin;
						p.leftMargin = context.state.slots[j].head.leftMargin;

						if (0 == context.state.slots[j].count) {
							context.state.slots[j].count = 1;
							context.state.slots[j].head = p;
							context.state.slots[j].tail = p;
						} else {

							++context.state.slots[j].count;
							context.state.slots[j].tail.next = p;
							context.state.slots[j].tail = p;
						}

					} else {
						++j;
					}
				} else {
					j = k;
				}
			} else {
				break;
			}
		}

		updateCursor(context);
	}

	private static void endRow(RtfContext context) {
		Rectangle currentCell_bounds = new Rectangle();

		CellEdges outer = new CellEdges();
		CellEdges inner = new CellEdges();

		// Draws the borders of each cell of the finished row. A cell spans from the margin plus
		// its left edge to its right edge, and from its row offset down to the cursor.
		for (int i = 0; i < context.format.table.cellCount; ++i) {

			// Define the area of the current cell.
			currentCell_bounds.setBounds(
					(context.format.section.margins.left) + context.format.table.cellEdges[i],
					context.state.margins.top + context.state.rowOffsets[i],
					(context.format.table.cellEdges[i + 1]) - context.format.table.cellEdges[i],
					(context.state.cursor.y - context.state.rowOffsets[i]));

			// In a frame the cell moves by the anchor's x and takes its height from the row bounds
			// table, measured up from the anchor's y.
			if (true == context.format.paragraph.framed) {
				currentCell_bounds.x += (context.format.paragraph.anchor.position.x);

				currentCell_bounds.y = (context.format.paragraph.anchor.position.y)
						- (context.state.rowBounds[i + context.format.table.cellCount]
								- context.state.rowBounds[i]);

				currentCell_bounds.height = context.state.rowBounds[i + context.format.table.cellCount]
						- context.state.rowBounds[i];
			}

			/*
			 * * If we didn't yet get out of the cell area we draw the necessary portions of
			 * the borders of the cell.
			 */
			if (context.state.margins.bottom > (int) currentCell_bounds.getMaxY()) {
				/* Store locally the borders informations. */
				for (int k = 0; k < 6; ++k) {
					// The six outer table edges and the cell's four own borders are copied locally
					// before drawing.
					outer.edges[k].color = context.format.table.outerEdges.edges[k].color;
					outer.edges[k].style = context.format.table.outerEdges.edges[k].style;
					outer.edges[k].lineWidth = context.format.table.outerEdges.edges[k].lineWidth;
				}

				for (int m = 0; m < 4; ++m) {
					inner.edges[m].color = context.format.table.cells[i].borders[m].color;
					inner.edges[m].style = context.format.table.cells[i].borders[m].style;
					inner.edges[m].lineWidth = context.format.table.cells[i].borders[m].lineWidth;
				}

				/* Draw the horizontal border in the top of the cell. */
				if ((0 == inner.edges[0].style) && (0 == context.format.table.leftEdge)
						&& (0 != outer.edges[0].style)) {
					// A colour of 0 draws nothing. Drawing happens only in the drawing pass with
					// drawRules set, either onto the page graphics or as move-to and line-to
					// records in points.
					if ((true == context.state.drawRules) && (0 != outer.edges[0].color)
							&& (2 == context.state.renderMode)) {
						Point left = newPoint((int) currentCell_bounds.getMinX(),
								((int) currentCell_bounds.getMinY()));

						Point right = newPoint((int) currentCell_bounds.getMaxX(),
								((int) currentCell_bounds.getMinY()));

						addHighlightRect(context, left, right);

						if (false == context.state.useMetafile) {
							drawRuleLine(context.state.graphics, outer.edges[0], left, right);
						} else {
							BitmapRenderer.writeMoveTo(context.state.metafile.output,
									(float) ((left.x * 72.0) / context.state.resolution),
									(float) ((left.y * 72.0) / context.state.resolution));

							BitmapRenderer.writeLineTo(context.state.metafile.output,
									(float) ((right.x * 72.0) / context.state.resolution),
									(float) ((right.y * 72.0) / context.state.resolution));
						}
					}

					// Top edge: a cell with no top border of its own uses outer edge 0, or edge 4
					// when leftEdge is set; a cell with its own border draws it. lineStyle records
					// the width of the outer edge used.
					context.format.table.lineStyle = outer.edges[0].lineWidth;
				} else if ((0 == inner.edges[0].style) && (0 != context.format.table.leftEdge)
						&& (0 != outer.edges[4].style)) {
					if ((true == context.state.drawRules) && (0 != outer.edges[4].color)
							&& (2 == context.state.renderMode)) {
						Point left = newPoint((int) currentCell_bounds.getMinX(),
								((int) currentCell_bounds.getMinY()));

						Point right = newPoint((int) currentCell_bounds.getMaxX(),
								((int) currentCell_bounds.getMinY()));

						addHighlightRect(context, left, right);

						if (false == context.state.useMetafile) {
							drawRuleLine(context.state.graphics, outer.edges[4], left, right);
						} else {
							BitmapRenderer.writeMoveTo(context.state.metafile.output,
									(float) ((left.x * 72.0) / context.state.resolution),
									(float) ((left.y * 72.0) / context.state.resolution));

							BitmapRenderer.writeLineTo(context.state.metafile.output,
									(float) ((right.x * 72.0) / context.state.resolution),
									(float) ((right.y * 72.0) / context.state.resolution));
						}
					}

					context.format.table.lineStyle = outer.edges[4].lineWidth;
				} else if ((true == context.state.drawRules) && (0 != inner.edges[0].color)
						&& (2 == context.state.renderMode)) {
					Point left = newPoint((int) currentCell_bounds.getMinX(),
							((int) currentCell_bounds.getMinY()));

					Point right = newPoint((int) currentCell_bounds.getMaxX(),
							((int) currentCell_bounds.getMinY()));

					addHighlightRect(context, left, right);

					if (false == context.state.useMetafile) {
						drawRuleLine(context.state.graphics, inner.edges[0], left, right);
					} else {
						BitmapRenderer.writeMoveTo(context.state.metafile.output,
								(float) ((left.x * 72.0) / context.state.resolution),
								(float) ((left.y * 72.0) / context.state.resolution));

						BitmapRenderer.writeLineTo(context.state.metafile.output,
								(float) ((right.x * 72.0) / context.state.resolution),
								(float) ((right.y * 72.0) / context.state.resolution));
					}

				}

				/* Draw the horizontal border in the bottom of the cell. */
				if ((0 == inner.edges[2].style) && (true == context.format.table.bottomEdge)
						&& (0 != outer.edges[2].style)) {
					// Bottom edge: same scheme, with outer edge 2 when bottomEdge is set and edge
					// 4 otherwise.
					if ((true == context.state.drawRules) && (0 != outer.edges[2].color)
							&& (2 == context.state.renderMode)) {
						Point left = newPoint((int) currentCell_bounds.getMinX(),
								((int) currentCell_bounds.getMaxY()));

						Point right = newPoint((int) currentCell_bounds.getMaxX(),
								((int) currentCell_bounds.getMaxY()));

						addHighlightRect(context, left, right);

						if (false == context.state.useMetafile) {
							drawRuleLine(context.state.graphics, outer.edges[2], left, right);
						} else {
							BitmapRenderer.writeMoveTo(context.state.metafile.output,
									(float) ((left.x * 72.0) / context.state.resolution),
									(float) ((left.y * 72.0) / context.state.resolution));

							BitmapRenderer.writeLineTo(context.state.metafile.output,
									(float) ((right.x * 72.0) / context.state.resolution),
									(float) ((right.y * 72.0) / context.state.resolution));
						}
					}

					context.format.table.lineStyle = outer.edges[2].lineWidth;
				} else if ((0 == inner.edges[2].style) && (false == context.format.table.bottomEdge)
						&& (0 != outer.edges[4].style)) {
					if ((true == context.state.drawRules) && (0 != outer.edges[4].color)
							&& (2 == context.state.renderMode)) {
						Point left = newPoint((int) currentCell_bounds.getMinX(),
								((int) currentCell_bounds.getMaxY()));

						Point right = newPoint((int) currentCell_bounds.getMaxX(),
								((int) currentCell_bounds.getMaxY()));

						addHighlightRect(context, left, right);

						if (false == context.state.useMetafile) {
							drawRuleLine(context.state.graphics, outer.edges[4], left, right);
						} else {
							BitmapRenderer.writeMoveTo(context.state.metafile.output,
									(float) ((left.x * 72.0) / context.state.resolution),
									(float) ((left.y * 72.0) / context.state.resolution));

							BitmapRenderer.writeLineTo(context.state.metafile.output,
									(float) ((right.x * 72.0) / context.state.resolution),
									(float) ((right.y * 72.0) / context.state.resolution));
						}
					}

					context.format.table.lineStyle = outer.edges[4].lineWidth;
				} else if ((true == context.state.drawRules) && (0 != inner.edges[2].color)
						&& (2 == context.state.renderMode)) {
					Point left = newPoint((int) currentCell_bounds.getMinX(),
							((int) currentCell_bounds.getMaxY()));

					Point right = newPoint((int) currentCell_bounds.getMaxX(),
							((int) currentCell_bounds.getMaxY()));

					addHighlightRect(context, left, right);

					if (false == context.state.useMetafile) {
						drawRuleLine(context.state.graphics, inner.edges[2], left, right);
					} else {
						BitmapRenderer.writeMoveTo(context.state.metafile.output,
								(float) ((left.x * 72.0) / context.state.resolution),
								(float) ((left.y * 72.0) / context.state.resolution));

						BitmapRenderer.writeLineTo(context.state.metafile.output,
								(float) ((right.x * 72.0) / context.state.resolution),
								(float) ((right.y * 72.0) / context.state.resolution));
					}

				}

				/* Draw the left vertical border of the cell. */
				if ((0 == inner.edges[1].style) && (0 == i) && (0 != outer.edges[1].style)) {
					// Left edge: outer edge 1 for the first cell and edge 5 between cells, unless
					// the cell has a left border of its own.
					if ((true == context.state.drawRules) && (0 != outer.edges[1].color)
							&& (2 == context.state.renderMode)) {
						Point left = newPoint((int) currentCell_bounds.getMinX(),
								((int) currentCell_bounds.getMinY()));

						Point right = newPoint((int) currentCell_bounds.getMinX(),
								((int) currentCell_bounds.getMaxY()));

						addHighlightRect(context, left, right);

						if (false == context.state.useMetafile) {
							drawRuleLine(context.state.graphics, outer.edges[1], left, right);
						} else {
							BitmapRenderer.writeMoveTo(context.state.metafile.output,
									(float) ((left.x * 72.0) / context.state.resolution),
									(float) ((left.y * 72.0) / context.state.resolution));

							BitmapRenderer.writeLineTo(context.state.metafile.output,
									(float) ((right.x * 72.0) / context.state.resolution),
									(float) ((right.y * 72.0) / context.state.resolution));
						}
					}

					context.format.table.lineStyle = outer.edges[1].lineWidth;
				} else if ((0 == inner.edges[1].style) && (0 != i) && (0 != outer.edges[5].style)) {
					if ((true == context.state.drawRules) && (0 != outer.edges[5].color)
							&& (2 == context.state.renderMode)) {
						Point left = newPoint((int) currentCell_bounds.getMinX(), (int) currentCell_bounds.getMinY());

						Point right = newPoint((int) currentCell_bounds.getMinX(),
								(int) currentCell_bounds.getMaxY());

						addHighlightRect(context, left, right);

						if (false == context.state.useMetafile) {
							drawRuleLine(context.state.graphics, outer.edges[5], left, right);
						} else {
							BitmapRenderer.writeMoveTo(context.state.metafile.output,
									(float) ((left.x * 72.0) / context.state.resolution),
									(float) ((left.y * 72.0) / context.state.resolution));

							BitmapRenderer.writeLineTo(context.state.metafile.output,
									(float) ((right.x * 72.0) / context.state.resolution),
									(float) ((right.y * 72.0) / context.state.resolution));
						}
					}

					context.format.table.lineStyle = outer.edges[5].lineWidth;
				} else if ((true == context.state.drawRules) && (0 != inner.edges[1].color)
						&& (2 == context.state.renderMode)) {
					Point left = newPoint((int) currentCell_bounds.getMinX(), (int) currentCell_bounds.getMinY());

					Point right = newPoint((int) currentCell_bounds.getMinX(), (int) currentCell_bounds.getMaxY());

					addHighlightRect(context, left, right);

					if (false == context.state.useMetafile) {
						drawRuleLine(context.state.graphics, inner.edges[1], left, right);
					} else {
						BitmapRenderer.writeMoveTo(context.state.metafile.output,
								(float) ((left.x * 72.0) / context.state.resolution),
								(float) ((left.y * 72.0) / context.state.resolution));

						BitmapRenderer.writeLineTo(context.state.metafile.output,
								(float) ((right.x * 72.0) / context.state.resolution),
								(float) ((right.y * 72.0) / context.state.resolution));
					}
				}

				/* Draw the right vertical border of the cell. */
				if ((0 == inner.edges[3].style) && (i == (context.format.table.cellCount - 1))
						&& (0 != outer.edges[3].style)) {
					// Right edge: outer edge 3 for the last cell and edge 5 for the others, unless
					// the cell has a right border of its own.
					if ((true == context.state.drawRules) && (0 != outer.edges[3].color)
							&& (2 == context.state.renderMode)) {
						Point left = newPoint((int) currentCell_bounds.getMaxX(),
								((int) currentCell_bounds.getMinY()));

						Point right = newPoint((int) currentCell_bounds.getMaxX(),
								((int) currentCell_bounds.getMaxY()));

						addHighlightRect(context, left, right);

						if (false == context.state.useMetafile) {
							drawRuleLine(context.state.graphics, outer.edges[3], left, right);
						} else {
							BitmapRenderer.writeMoveTo(context.state.metafile.output,
									(float) ((left.x * 72.0) / context.state.resolution),
									(float) ((left.y * 72.0) / context.state.resolution));

							BitmapRenderer.writeLineTo(context.state.metafile.output,
									(float) ((right.x * 72.0) / context.state.resolution),
									(float) ((right.y * 72.0) / context.state.resolution));
						}
					}

					context.format.table.lineStyle = outer.edges[3].lineWidth;
				} else if ((0 == inner.edges[3].style) && (i < (context.format.table.cellCount - 1))
						&& (0 != outer.edges[5].style)) {
					if ((true == context.state.drawRules) && (0 != outer.edges[5].color)
							&& (2 == context.state.renderMode)) {
						Point left = newPoint((int) currentCell_bounds.getMaxX(),
								((int) currentCell_bounds.getMinY()));

						Point right = newPoint((int) currentCell_bounds.getMaxX(),
								((int) currentCell_bounds.getMaxY()));

						addHighlightRect(context, left, right);

						if (false == context.state.useMetafile) {
							drawRuleLine(context.state.graphics, outer.edges[5], left, right);
						} else {
							BitmapRenderer.writeMoveTo(context.state.metafile.output,
									(float) ((left.x * 72.0) / context.state.resolution),
									(float) ((left.y * 72.0) / context.state.resolution));

							BitmapRenderer.writeLineTo(context.state.metafile.output,
									(float) ((right.x * 72.0) / context.state.resolution),
									(float) ((right.y * 72.0) / context.state.resolution));
						}
					}

					context.format.table.lineStyle = outer.edges[5].lineWidth;
				} else if ((true == context.state.drawRules) && (0 != inner.edges[3].color)
						&& (2 == context.state.renderMode)) {
					Point left = newPoint((int) currentCell_bounds.getMaxX(),
							((int) currentCell_bounds.getMinY()));

					Point right = newPoint((int) currentCell_bounds.getMaxX(),
							((int) currentCell_bounds.getMaxY()));

					addHighlightRect(context, left, right);

					if (false == context.state.useMetafile) {
						drawRuleLine(context.state.graphics, inner.edges[3], left, right);
					} else {
						BitmapRenderer.writeMoveTo(context.state.metafile.output,
								(float) ((left.x * 72.0) / context.state.resolution),
								(float) ((left.y * 72.0) / context.state.resolution));

						BitmapRenderer.writeLineTo(context.state.metafile.output,
								(float) ((right.x * 72.0) / context.state.resolution),
								(float) ((right.y * 72.0) / context.state.resolution));
					}
				}
			}
		}
	}

    // ---- from rtf.5.java ----
    // shift lines down by the given offset, moving overflowing lines to new pages...
    private static void shiftLines(RtfContext root, int j) {
        // Pushes lines down by j and moves those that no longer fit above the bottom bound onward:
        // to the next column within the page, and to new pages beyond the last column. Lines at y
        // 0 are not shifted.
        LineQueue l = new LineQueue();
        if (null == root)
            return;
        // negative offsets are not handled...
        if (0 > j)
            return;
        // check if we have lines at all...
        if (null == root.layout.lines[0].head)
            return;
        // check all lines...
        for (int i=0; 10>i; i++) {
            // check lines...
            for (LineBox ptr = root.layout.lines[i].head; null != ptr; ptr = ptr.next) {
                // shift line...
                if (0 != ptr.origin.y)
                    ptr.origin.y+=j;
            }
        }
        // build new overflow queue...
        l.count = 0; l.head=null; l.tail=null;
        // verify margin on each page/column...
        for (int i=0; 10>i && i<root.format.section.columnCount; i++) {
            // compute margins...
            int bottom_bound = computeBottomBound(root);
            // The top and bottom bounds depend on curRow's header and footer entries, so they are
            // recomputed for each column.
            int top_offset = computeTopBound(root);
            // we got room to move other lines from the overflow...
            while (null != l.tail) {
                // put a line from the overflow back in place...
                LineBox ptr = popLast(l);
                // Lines overflowing from the previous column are prepended one by one, last first,
                // to this column. Each is realigned and placed at the top bound, and the rest of
                // the column moves down by its height plus its rightMargin.
                ptr.prev = null;
                ptr.next = root.layout.lines[i].head;
                root.layout.lines[i].count++;
                if (null == root.layout.lines[i].head) {
                    root.layout.lines[i].head = ptr;
                    root.layout.lines[i].tail = root.layout.lines[i].head;
                }
                else {
                    root.layout.lines[i].head.prev = ptr;
                    root.layout.lines[i].head = root.layout.lines[i].head.prev;
                }
                // compute aligned position for this line...
                int aX = computeAlignedPos(root.layout.lines[i].head.align,
                    root.layout.lines[i-1].head.leftMargin,
                    root.layout.lines[i].head.leftMargin,
                    root.layout.lines[i-1].head.rightMargin,
                    root.layout.lines[i].head.extent.x);
                // now set the aligned position...
                root.layout.lines[i].head.origin.x+=aX;
                // recompute vertical offset...
                root.layout.lines[i].head.origin.y=top_offset;
                // check all lines...
                for (LineBox px = root.layout.lines[i].head.next; null != px; px = px.next) {
                    // shift line...
                    px.origin.y+=root.layout.lines[i].head.extent.y +
                        root.layout.lines[i].head.rightMargin;
                }
            }
            // push lines down that won't fit into overflow queue...
            LineBox ptr = root.layout.lines[i].head;
            // count is the 1-based position of ptr. The first line that ends below the bound, if
            // it is not the column's first line, splits the list there and the tail becomes the
            // overflow. Example: with 5 lines where the third crosses, 2 stay and 3 overflow.
            int count = 1;
            while (null != ptr) {
                // check if this will fit...
                if (ptr.origin.y + ptr.extent.y > bottom_bound) {
                    // mark if this is the first line in overflow...
                    if (null != ptr.prev) {
                        l.head = ptr;
                        l.tail = root.layout.lines[i].tail;
                        l.count = root.layout.lines[i].count - count + 1;
                        // set new last line for this layout...
                        root.layout.lines[i].tail = ptr.prev;
                        root.layout.lines[i].tail.next = null;
                        root.layout.lines[i].count = count - 1;
                        break;
                    }
                }
                // go to next one...
                ptr = ptr.next;
                count++;
            }
        }
        // do we have lines in the overflow queue?
        if (0 != l.count) {
            // go through each line embedding in the page/column...
            LineBox ptr = l.head;
            // Remaining overflow starts new pages. Each page's columns fill from the top bound
            // while y plus height stays below the bottom bound, and moved lines reset to x 0. The
            // loop ends when updateStatus reports done.
            while (null != ptr) {
                // start a new page...
                newPage(root);
                // verify if this is the last page...
                updateStatus(root);
                if (true == root.done)
                    return;
                // save the current margins...
                int bottom_bound = computeBottomBound(root);
                int top_offset = computeTopBound(root);
                // push a line to each page/column...
                for (int i=0; i<root.format.section.columnCount && null != ptr; i++) {
                    int y = top_offset;
                    // get lines until out of margin...
                    boolean done = false;
                    while (false == done) {
                        // check if this will fit...
                        if (y + ptr.extent.y < bottom_bound) {
                            // save next link...
                            LineBox next = ptr.next;
                            // detach...
                            ptr.prev = root.layout.lines[i].tail;
                            ptr.next = null;
                            // embed...
                            if (null == root.layout.lines[i].head) {
                                root.layout.lines[i].head = ptr;
                                root.layout.lines[i].tail = root.layout.lines[i].head;
                            }
                            else {
                                root.layout.lines[i].tail.next = ptr;
                                root.layout.lines[i].tail =
                                    root.layout.lines[i].tail.next;
                            }
                            // increment count...
                            root.layout.lines[i].count++;
                            // reset the x position...
                            root.layout.lines[i].tail.origin.x = 0;
                            // set y position...
                            root.layout.lines[i].tail.origin.y = y;
                            // add height to the current one...
                            y = root.layout.lines[i].tail.origin.y +
                                root.layout.lines[i].tail.extent.y +
                                    root.layout.lines[i].tail.rightMargin;
                            // next node...
                            ptr = next;
                            // check if we got anything...
                            if (null == ptr)
                                done = true;
                        }
                        else
                            done = true;
                    }
                }
            }
        }
        // update scroll position...
        updateCursor(root);
    }
    // shift lines...
    private static void setWidth(RtfContext root, int x) {
        // x is compared with computeTopBound: a larger x compacts lines upwards by the difference,
        // and a smaller one pushes them down by it. paused is cleared for the shift and then
        // restored.
        int page_right = computeTopBound(root);
        boolean pause;
        // verify if we got wider...
        if (x > page_right) {
            // set shifting mode...
            pause = root.layout.paused;
            root.layout.paused = false;
            // shift lines around...
            shiftAndCompact(root, x - page_right);
            // restore shifting mode...
            root.layout.paused = pause;
        }
        // verify if we got smaller...
        if (x < page_right) {
            // set shifting mode...
            pause = root.layout.paused;
            root.layout.paused = false;
            // shift lines around...
            shiftLines(root, page_right - x);
            // restore shifting mode...
            root.layout.paused = pause;
        }
    }
    // adjust lines to a new bottom bound...
    private static void setHeight(RtfContext root, int y) {
        // Same comparison against computeBottomBound, but both shifts use 0: a taller page only
        // re-packs lines, and a shorter one only moves overflow onward.
        int page_bottom = computeBottomBound(root);
        boolean pause;
        // verify if we got taller...
        if (y > page_bottom) {
            // set shifting mode...
            pause = root.layout.paused;
            root.layout.paused = false;
            // shift lines around...
            shiftAndCompact(root, 0);
            // restore shifting mode...
            root.layout.paused = pause;
        }
        // verify if we got smaller...
        if (y < page_bottom) {
            // set shifting mode...
            pause = root.layout.paused;
            root.layout.paused = false;
            // shift lines around...
            shiftLines(root, 0);
            // restore shifting mode...
            root.layout.paused = pause;
        }
    }
    // find an entry...
    private static TabStop findEntry(Vector s, int x) {
        // basic check...
        if (null == s || 0 > x)
            return null;
        // look for this entry...
        for (int i=0; i<s.size(); i++) {
            // check if this is it...
            if (((TabStop) s.get(i)).page == x)
                return (TabStop) s.get(i);
        }
        // didn't find anything...
        return null;
    }
    // add a copy of an entry at the given position...
    private static void addEntry(Vector s, TabStop p, int pos) {
        // Stores a new TabStop built from p, tagged with page pos, in the list that findEntry
        // searches.
        TabStop ts = new TabStop(p);
        ts.page = pos;
        s.add(ts);
    }
    // remove entries with the given position...
    private static void removeEntries(Vector s, int p) {
        // basic check...
        if (null == s || 0 > p)
            return;
        // look for this entry...
        for (int i=0; i<s.size(); i++) {
            // check if this is it...
            if (((TabStop) s.get(i)).page == p)
                // remove it...
                s.remove(i);
        }
    }
    // update current tab stops...
    private static void updateTabStops(RtfContext root) {
        // Records, for the current page, the header and footer entries that pickFirstEntry and
        // pickSecondEntry choose, after removing any record for that page. The drawing pass reads
        // them back through findEntry.
        TabStop l = pickFirstEntry(root),
            r = pickSecondEntry(root);
        // verify we got tab stops to update...
        if (null != l) {
            // remove old entries...
            removeEntries(root.layout.leftTabs, root.layout.curRow);
            // add new entry...
            addEntry(root.layout.leftTabs, l, root.layout.curRow);
        }
        if (null != r) {
            // remove old entries...
            removeEntries(root.layout.rightTabs, root.layout.curRow);
            // add new entry...
            addEntry(root.layout.rightTabs, r, root.layout.curRow);
        }
    }
    // read letters
    private static void readLetters(RtfContext root, char buf[]) {
        // Copies up to 255 ASCII letters from pos into buf and NUL-terminates it, so buf must hold
        // 256 chars. Longer runs are consumed but not stored. done is set at the end of the data.
        // readField uses it for instruction names such as PAGE.
        int i = 0;
        // check if resources are around...
        if (null == root || null == buf)
            return;
        while (root.pos < root.data.length &&
            ((97 <= root.data[root.pos] && 122 >= root.data[root.pos]) ||
            (65 <= root.data[root.pos] && 90 >= root.data[root.pos])) &&
                255 > i) {
            // put into buffer...
            buf[i] = (char) root.data[root.pos];
            // next char...
            root.pos++;
            // count it...
            i++;
        }
        // terminate buffer...
        buf[i] = '\0';
        // check if this was last chunk...
        if (root.pos == root.data.length)
            root.done = true;
        // check overflow of the buffer...
        if (255 <= i) {
            // skip letters...
            while (root.pos < root.data.length &&
                ((97 <= root.data[root.pos] && 122 >= root.data[root.pos]) ||
                (65 <= root.data[root.pos] && 90 >= root.data[root.pos]))) {
                // next char...
                root.pos++;
            }
        }
    }
    // read control word...
    private static void readControlWord(RtfContext root, char buf[], int args[], boolean pres[]) {
        // check if resources are around...
        if (null == root || null == buf)
            return;
        // read control sequence prefix...
        readControlName(root, buf);
        // mark resource and return...
        if (null != pres)
            pres[0] = false;
        // check if this was a valid control word and if we need the arguments at all...
        if ('\0' == buf[0] || null == args || null == pres) {
            // verify if this was a space...
            if (root.pos < root.data.length && 32 == root.data[root.pos]) {
                // get next char...
                if (root.pos < root.data.length)
                    root.pos++;
            }
            // When there is no name, or the caller wants no argument, one delimiting space is
            // consumed and no number is read.
            return;
        }
        // check if this is a symbol and not a control word...
        if ('\\' == buf[0] || '{' == buf[0] || '}' == buf[0] ||
            '-' == buf[0] || '_' == buf[0] || '~' == buf[0] ||
            ':' == buf[0] || '*' == buf[0] || '|' == buf[0] ||
            '\n' == buf[0] || '\r' == buf[0])
            return;
        // read the arguments...
        readNumber(root, args, pres);
    }
    // read control name, or symbol.
    private static void readControlName(RtfContext root, char buf[]) {
        // On a backslash, escaped '\\', '{' and '}' become one-char names. Otherwise the first
        // char after the backslash is stored; if it is a letter, further letters follow until a
        // space, digit, '-' or other non-letter, up to 255 chars. Example: "\fs24 " gives "fs"
        // with pos on '2'.
        int i = 0;
        // basic checks...
        if (null == buf)
            return;
        // by default, no value...
        buf[i] = '\0';
        // basic checks...
        if (null == root)
            return;
        // check if we got a symbol...
        if ('\\' == root.data[root.pos]) {
            // next position...
            root.pos++;
            // verify specific symbols...
            if ('\\' == root.data[root.pos]) {
                buf[0] = '\\'; buf[1] = '\0';
                root.pos++;
                return;
            }
            if ('{' == root.data[root.pos]) {
                buf[0] = '{'; buf[1] = '\0';
                root.pos++;
                return;
            }
            if ('}' == root.data[root.pos]) {
                buf[0] = '}'; buf[1] = '\0';
                root.pos++;
                return;
            }
        }
        else
            if ('\\' != root.data[root.pos - 1]) {
                // When pos is not on a backslash, the previous byte must be one; otherwise the
                // name is left empty.
                buf[0] = '\0';
                return;
            }
        // get characters...
        do  {
            // put into buffer...
            buf[i] = (char) root.data[root.pos];
            // next char...
            root.pos++;
            // count char...
            i++;
            // continue only on alphabetical names, stop on a space, a parameter or a non-alphabetical char...
        } while ((('a' <= buf[0] && 'z' >= buf[0]) || ('A' <= buf[0] && 'Z' >= buf[0])) &&
            root.pos < root.data.length &&
            32 != root.data[root.pos] &&
                (48 > root.data[root.pos] || 57 < root.data[root.pos]) &&
                    45 != root.data[root.pos] &&
                        ((97 <= root.data[root.pos] && 122 >= root.data[root.pos]) ||
                        (65 <= root.data[root.pos] && 90 >= root.data[root.pos])) &&
                            255 > i);
        // terminate buffer...
        buf[i] = '\0';
        // check if this was last
        if (root.pos == root.data.length)
            root.done = true;
        // check overflow of the buffer...
        if (255 <= i) {
            // skip letters...
            while (root.pos < root.data.length &&
                32 != root.data[root.pos] &&
                (48 > root.data[root.pos] || 57 < root.data[root.pos]) &&
                    45 != root.data[root.pos] &&
                        ((97 <= root.data[root.pos] && 122 >= root.data[root.pos]) ||
                        ((65 <= root.data[root.pos] && 90 >= root.data[root.pos])))) {
                // next char...
                root.pos++;
            }
        }
    }
    // read a number...
    private static void readNumber(RtfContext root, int nbr[], boolean pres[]) {
        // Reads an optional '-' and up to 255 digits, consumes one trailing space, and sets pres.
        // Example: "-720 x" gives -720 with pos on 'x'. With no digits, pos returns to where it
        // started, before any '-', and one space is skipped.
        char buf[] = new char[256];
        int i = 0,
            negative = 0;
        int text_pos = root.pos;
        // basic checks...
        if (null == root || null == nbr || null == pres) {
            // clear the presence flag...
            if (false != pres[0])
                pres[0] = false;
            return;
        }
        // check negative numbers...
        if (root.pos < root.data.length && 45 == root.data[root.pos]) {
            negative = 1;
            root.pos++;
        }
        // convert number...
        while (root.pos < root.data.length &&
            (48 <= root.data[root.pos]) && (57 >= root.data[root.pos]) &&
            255 > i) {
            buf[i] = (char) root.data[root.pos];
            // next digit...
            root.pos++;
            // count it...
            i++;
        }
        // terminate buffer...
        buf[i] = '\0';
        // basic check, if we could not read any text
        if (0 == i) {
            pres[0] = false;
            root.pos = text_pos;
            // check if this is a space...
            if (root.pos < root.data.length && 32 == root.data[root.pos]) {
                // next char...
                if (root.pos < root.data.length)
                    root.pos++;
            }
            return;
        }
        // check if this was last chunk...
        if (root.pos == root.data.length)
            root.done = true;
        // check overflow of the buffer...
        if (255 <= i) {
            // skip digits...
            while (root.pos < root.data.length &&
                    (48 <= root.data[root.pos]) && (57 >= root.data[root.pos])) {
                // next digit...
                root.pos++;
            }
        }
        // check if this is a space...
        if (root.pos < root.data.length && 32 == root.data[root.pos]) {
            // next char...
            if (root.pos < root.data.length)
                root.pos++;
        }
        // convert string to integer...
        pres[0] = true;
        try {
            // A digit string that Integer.valueOf rejects, such as one above 2147483647, stores 0
            // while pres stays true.
            nbr[0] = Integer.valueOf(new String(buf, 0, i));
        } catch (NumberFormatException err) {
            // set as invalid...
            nbr[0] = 0;
        }
        // check if this is a negative number...
        if (1 == negative)
            nbr[0] = -nbr[0];
    }
    // skip characters...
    private static int skipChars(RtfContext root, char detail[], int groups[]) {
        // Advances pos past any run of chars from detail, counting them and, when groups is given,
        // the '{' among them. Example: detail " {\n\r" before "  {\f0" skips 3 chars and counts 1
        // group, which readFontTable reads as a braced entry.
        int i = 0;
        boolean found = true;
        // basic checks...
        if (null == root || null == detail)
            return 0;
        int maxCharacters = detail.length;
        // clear counter of groups...
        if (null != groups)
            groups[0] = 0;
        // loop while we have characters...
        while (true == found) {
            // reset value...
            found = false;
            // check for this character...
            for (int j=0; j<maxCharacters && false == found; j++)
                if (detail[j] == root.data[root.pos])
                    found = true;
            // check if we need to go further...
            if (true == found) {
                // increment group count...
                if (null != groups && '{' == root.data[root.pos]) {
                    groups[0]++;
                    // manage max overflows...
                    if (groups[0] < 0)
                        groups[0]--;
                }
                // next character...
                root.pos++;
                // increment counter of characters...
                i++;
                // verify against out of bounds...
                if (root.pos >= root.data.length) {
                    // The position is clamped to the last index so that root.data[root.pos] stays
                    // readable on the next pass. That last byte is left unskipped and is not
                    // counted.
                    root.pos = root.data.length - 1;
                    found = false;
                    i--;
                }
            }
        }
        return i;
    }
    // skip characters...
    private static int skipChars(RtfContext root, String detail, int groups[]) {
        return skipChars(root, detail.toCharArray(), groups);
    }
    // skip until these characters...
    private static int skipUntilChars(RtfContext root, char detail[]) {
        // Advances pos until it rests on any char of detail and returns how many chars were
        // passed. Example: detail "\\{" over "ab\c" stops at index 2 and returns 2. If no such
        // char is found, pos ends on the last byte.
        int i = 0;
        boolean found = true;
        // basic checks...
        if (null == root || null == detail)
            return 0;
        int maxCharacters = detail.length;
        // loop while we have characters...
        while (true == found) {
            // reset value...
            found = true;
            // check for this character...
            for (int j=0; j<maxCharacters && true == found; j++)
                if (detail[j] == root.data[root.pos])
                    found = false;
            // check if we need to go further...
            if (true == found) {
                // next character...
                root.pos++;
                // increment counter of characters...
                i++;
                // verify against out of bounds...
                if (root.pos >= root.data.length) {
                    root.pos = root.data.length - 1;
                    found = false;
                    i--;
                }
            }
        }
        return i;
    }
    // skip until these characters...
    private static int skipUntilChars(RtfContext root, String detail) {
        return skipUntilChars(root, detail.toCharArray());
    }
    // count escaped characters...
    private static int countBackslashes(byte Data[], int pos) {
        int count = 0;
        // Counts the backslashes immediately before pos; index 0 is not examined because the loop
        // needs pos > 0.
        pos--;
        while (pos > 0 && '\\' == (char) Data[pos]) {
            count++;
            pos--;
        }
        return count;
    }
    // find end of a braced group returns the end of the group...
    private static int findGroupEnd(RtfContext root) {
        int pos = root.pos;
        // Starting at depth 1 just inside a group, returns the index of the matching '}'. A brace
        // counts unless an odd number of backslashes precedes it. Example: in "{a\}b}" scanned
        // from after the first brace, "\}" is escaped and the final '}' is returned.
        int braces_snt = 1;
        // scan for closing brace...
        while (pos < root.data.length) {
            // check for ending brace...
            if ('}' == root.data[pos]) {
                int _esc = countBackslashes(root.data, pos);
                // check if this is an escaped character...
                if (0 == _esc || (0 < _esc && isEvenSigned(_esc))) {
                    // decrement braces group count...
                    braces_snt--;
                    // verify if we need to stop processing...
                    if (0 == braces_snt)
                        return pos;
                }
                pos++;
                continue;
            }
            // check for starting brace...
            if ('{' == root.data[pos]) {
                int _esc = countBackslashes(root.data, pos);
                // check if this is an escaped character...
                if (0 == _esc || (0 < _esc && isEvenSigned(_esc))) {
                    // increment braces group count...
                    braces_snt++;
                }
                pos++;
                continue;
            }
            // check if this is a control word...
            if ('\\' == root.data[pos]) {
                // Control words are parsed so their arguments are stepped over. \binN skips N raw
                // bytes, clamped to the data end, so binary data cannot unbalance the brace count.
                int _esc = countBackslashes(root.data, pos);
                // check if this is an escaped character...
                if (0 != _esc && (0 >= _esc || !isEvenSigned(_esc))) {
                    pos++;
                    continue;
                }
                // read control word...
                char buf[] = new char[256];
                int args[] = new int[1];
                boolean pres[] = new boolean[1];
                // save position...
                int save_pos = root.pos;
                // root.pos is borrowed for readControlWord and put back afterwards, so the
                // caller's position is unchanged.
                root.pos = pos;
                // read the command...
                readControlWord(root, buf, args, pres);
                // continue after the command...
                pos = root.pos;
                // return to previous position...
                root.pos = save_pos;
                // check for binary sequence...
                if (0 == matchStringChars("bin", buf) &&
                    true == pres[0] && 0 < args[0]) {
                    // move to the end of the binary sequence...
                    if (args[0] >= root.data.length - pos)
                        pos = root.data.length;
                    else
                        pos+=args[0];
                }
                continue;
            }
            // An unterminated group runs to the end of the data, and the method returns
            // data.length.
            pos++;
        }
        // we got a malformed file, return the end of the data...
        return pos--;
    }
    // initialize and allocate a node...
    private static LineBox createNode() {
        // allocate a node...
        LineBox node = new LineBox();
        // reset values in node...
        node.kind = 0;
        // A zeroed line node with no links; flushLine and the queue operations link it in.
        node.next = null;
        node.prev = null;
        node.origin.x = 0;
        node.origin.y = 0;
        node.extent.x = 0;
        node.extent.y = 0;
        node.startRun = null;
        node.endRun = null;
        node.leftMargin = 0;
        node.rightMargin = 0;
        node.rightMargin = 0;
        node.visible = false;
        node.align = 0;

        return node;
    }
    // reset tab stop values...
    private static void resetTabStop(TabStop item) {
        item.extent.x = 0; item.extent.y = 0;
        item.origin.x = 0; item.origin.y = 0;
        item.fill = 0;
        // Status 4 marks the entry as empty for renderPicture, and page -1 matches no page that
        // findEntry searches for.
        item.status = 4;
        item.page = -1;
    }
    // create and initialize a state...
    private static RtfContext createState(Snowbnd bitmap, ByteStream res, int maxRows) {
        // create a state...
        RtfContext root = new RtfContext(bitmap, res);
        // basic check...
        if (null == root)
            return null;
        // set resource scale to original one...
        root.bitsPerPixel = root.scale = bitmap.scale;
        // dpi and the layout resolution both take the bitmap's default, and every twip conversion
        // divides by 1440 against this resolution.
        root.dpi = bitmap.defaultDpi;
        root.layout.resolution = bitmap.defaultDpi;
        // allocate initial node...
        root.layout.currentLine = createNode();
        // set maximum rows...
        if (maxRows>0)
            root.layout.totalRows = maxRows;
        // build initial rows in the state...
        if (0 > createBitmapInfo(root))
            return null;
        // check if this is the last row...
        if ( root.layout.curRow == root.layout.totalRows) {
            // When curRow already equals totalRows the context starts in rendering state.
            // Otherwise it lays out with pendingBreak set until updateStatus reaches totalRows.
            root.layout.rendering = true;
            root.layout.pendingBreak = false;
        }
        else {
            root.layout.pendingBreak = true;
            root.layout.rendering = false;
        }
        // set page options...
        root.format = new GroupFormat();
        // basic check...
        if (null == root.format)
            return null;
        // set default margins...
        root.format.document.margins.left = (int) (1.0*bitmap.defaultDpi);
        // Default page: 1-inch margins, a half-inch gutter and 8.5 by 11 inch paper, in pixels.
        // Example: at 200 dpi the paper is 1700x2200 and each margin is 200.
        root.format.document.margins.top = (int) (1.0*bitmap.defaultDpi);
        root.format.document.margins.right = (int) (1.0*bitmap.defaultDpi);
        root.format.document.margins.bottom = (int) (1.0*bitmap.defaultDpi);
        // set default page values...
        root.format.document.gutter = (int) (0.5*bitmap.defaultDpi);
        root.format.document.paperSize.x = (int) (8.5*bitmap.defaultDpi);
        root.format.document.paperSize.y = (int) (11.0*bitmap.defaultDpi);
        // no border values...
        resetBorderDefaults(root);
        // layout, character, paragraph and table defaults until the document sets its own...
        initLayout(root);
        resetCharacterState(root);
        resetParagraphState(root);
        resetTableState(root);
        // create a scratch storage...
        root.scratch = new Vector(0, 1);
        // basic check...
        if (null == root.scratch)
            return null;
        // clear scratch storage...
        root.scratch.clear();
        // set initial values for borders...
        for (int i=0; i<4; i++) {
            // The four leftBorders entries start empty (type and status 4) with y extent at the
            // header distance; the rightBorders entries start at the page height minus the footer
            // distance.
            resetTabStop(root.layout.leftBorders[i]);
            root.layout.leftBorders[i].extent.y = root.format.section.headerY;
            root.layout.leftBorders[i].type = 4;
            root.layout.leftBorders[i].status = 4;
            resetTabStop(root.layout.rightBorders[i]);
            root.layout.rightBorders[i].extent.y = root.format.section.pageSize.y - root.format.section.footerY;
            root.layout.rightBorders[i].type = 4;
            root.layout.rightBorders[i].status = 4;
        }
        // set structure of tab stops...
        root.layout.leftTabs = new Vector(0, 1);
        root.layout.rightTabs = new Vector(0, 1);
        // Headers are read and rules are drawn unless the document changes these flags later.
        root.layout.headersEnabled = true;
        root.layout.drawRules = true;
        // initially pause...
        root.layout.paused = true;
        return root;
    }
    // update done flag when getting exhausted...
    private static void updateStatus(RtfContext root) {
        // the page now reached is the last one seen so far...
        root.layout.lastPage = root.layout.curRow;
        // verify if there is a pending break...
        if ( false == root.layout.pendingBreak) {
            // verify if we are at the end of the document...
            if (true == root.layout.rendering)
                // set low level decoding flag...
                root.done = true;
            else
                // verify if we got enough rows...
                if (root.layout.curRow == root.layout.totalRows) {
                    // signal to no longer look for a new page...
                    root.layout.rendering = true;
                }
        }
        else
            // check if we got enough rows...
            if (root.layout.curRow == root.layout.totalRows) {
                // tell we don't have any break...
                root.layout.pendingBreak = false;
                // set "at end" state...
                root.layout.rendering = true;
            }
    }
    // format RTF date...
    private static int formatDate(RtfContext root, int bound, char buffer[]) {
        // Expands a date picture between double quotes, up to bound, into buffer using the current
        // local time. The return value is the full formatted length, which may exceed what the
        // buffer holds.
        char tmp[] = new char[256];
        // formatted date...
        String date = new String();
        // create a calendar with current date...
        Calendar cal = Calendar.getInstance();
        // skip to the opening quote of the format...
        while (bound>root.pos && '"' != root.data[root.pos])
            root.pos++;
        // skip the initial quote...
        root.pos++;
        // do formatting...
        while (bound>root.pos && '"' != root.data[root.pos]) {
            // initialize buffer...
            for (int j=0; j<256; j++)
                tmp[j] = '\0';
            // Longer tokens are tested first (MMMM, MMM, MM, M), so "MMMMd" gives the full month
            // name followed by the day. For example, on the 5th, "dd/MM" gives "05/" followed by
            // the two-digit month.
            if (0 == compareBytePrefix("MMMM", root.data, root.pos, 4)) {
                // skip format chars...
                for (int j=0; j<4; j++)
                    root.pos++;
                switch (cal.get(Calendar.MONTH)) {
                    case 0:
                        date+="January"; break;
                    case 1:
                        date+="February"; break;
                    case 2:
                        date+="March"; break;
                    case 3:
                        date+="April"; break;
                    case 4:
                        date+="May"; break;
                    case 5:
                        date+="June"; break;
                    case 6:
                        date+="July"; break;
                    case 7:
                        date+="August"; break;
                    case 8:
                        date+="September"; break;
                    case 9:
                        date+="October"; break;
                    case 10:
                        date+="November"; break;
                    case 11:
                        date+="December"; break;
                }
                // next format...
                continue;
            }
            if (0 == compareBytePrefix("MMM", root.data, root.pos, 3)) {
                // skip format chars...
                for (int j=0; j<3; j++)
                    root.pos++;
                switch (cal.get(Calendar.MONTH)) {
                    case 0:
                        date+="Jan"; break;
                    case 1:
                        date+="Feb"; break;
                    case 2:
                        date+="Mar"; break;
                    case 3:
                        date+="Apr"; break;
                    case 4:
                        date+="May"; break;
                    case 5:
                        date+="Jun"; break;
                    case 6:
                        date+="Jul"; break;
                    case 7:
                        date+="Aug"; break;
                    case 8:
                        date+="Sep"; break;
                    case 9:
                        date+="Oct"; break;
                    case 10:
                        date+="Nov"; break;
                    case 11:
                        date+="Dec"; break;
                }
                // next format...
                continue;
            }
            if (0 == compareBytePrefix("MM", root.data, root.pos, 2)) {
                // check for leading zeroes...
                if (10 > cal.get(Calendar.MONTH) + 1)
                    date+='0';
                // add current month...
                date+=Integer.toString(cal.get(Calendar.MONTH) + 1);
                // skip format chars...
                for (int j=0; j<2; j++)
                    root.pos++;
                // next format...
                continue;
            }
            if (0 == compareBytePrefix("M", root.data, root.pos, 1)) {
                // add current month...
                date+=Integer.toString(cal.get(Calendar.MONTH) + 1);
                // skip format chars...
                root.pos++;
                // next format...
                continue;
            }
            if (0 == compareBytePrefix("dddd", root.data, root.pos, 4)) {
                // skip format chars...
                for (int j=0; j<4; j++)
                    root.pos++;
                switch (cal.get(Calendar.DAY_OF_WEEK)) {
                    case 1:
                        date+="Sunday"; break;
                    case 2:
                        date+="Monday"; break;
                    case 3:
                        date+="Tuesday"; break;
                    case 4:
                        date+="Wednesday"; break;
                    case 5:
                        date+="Thursday"; break;
                    case 6:
                        date+="Friday"; break;
                    case 7:
                        date+="Saturday"; break;
                }
                // next format...
                continue;
            }
            if (0 == compareBytePrefix("dd", root.data, root.pos, 2)) {
                // skip format chars...
                for (int j=0; j<2; j++)
                    root.pos++;
                // check for leading zeroes...
                if (10 > cal.get(Calendar.DAY_OF_MONTH))
                    date+='0';
                // convert day of month...
                date+=Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
                // next format...
                continue;
            }
            if (0 == compareBytePrefix("d", root.data, root.pos, 1)) {
                // skip format chars...
                root.pos++;
                // convert day of month...
                date+=Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
                // next format...
                continue;
            }
            if (0 == compareBytePrefix("yyyy", root.data, root.pos, 4)) {
                // skip format chars...
                for (int j=0; j<4; j++)
                    root.pos++;
                // convert year...
                date+=Integer.toString(cal.get(Calendar.YEAR));
                // next format...
                continue;
            }
            if (0 == compareBytePrefix("yy", root.data, root.pos, 2)) {
                // skip format chars...
                for (int j=0; j<2; j++)
                    root.pos++;
                // convert year...
                if (10 > cal.get(Calendar.YEAR) % 100)
                    date+='0';
                date+=Integer.toString(cal.get(Calendar.YEAR) % 100);
                // next format...
                continue;
            }
            // A lowercase 'h' gives a 12-hour value without padding: 15 becomes 3, while 0 and 12
            // stay as they are.
            if ('h' == root.data[root.pos]) {
                // skip format char...
                root.pos++;
                // get hour...
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                // check for 12 hour format...
                if (hour > 12)
                    hour-=12;
                // convert hour...
                date+=Integer.toString(hour);
                // next format...
                continue;
            }
            if (0 == compareBytePrefix("HH", root.data, root.pos, 2)) {
                // skip format chars...
                for (int j=0; j<2; j++)
                    root.pos++;
                // check for leading zeroes...
                if (10 > cal.get(Calendar.HOUR_OF_DAY))
                    date+='0';
                // convert hour...
                date+=Integer.toString(cal.get(Calendar.HOUR_OF_DAY));
                // next format...
                continue;
            }
            if (0 == compareBytePrefix("mm", root.data, root.pos, 2)) {
                // skip format chars...
                for (int j=0; j<2; j++)
                    root.pos++;
                // check for leading zeroes...
                if (10 > cal.get(Calendar.MINUTE))
                    date+='0';
                // convert minutes...
                date+=Integer.toString(cal.get(Calendar.MINUTE));
                // next format...
                continue;
            }
            if (0 == compareBytePrefix("ss", root.data, root.pos, 2)) {
                // skip format chars...
                for (int j=0; j<2; j++)
                    root.pos++;
                // check for leading zeroes...
                if (10 > cal.get(Calendar.SECOND))
                    date+='0';
                // convert seconds...
                date+=Integer.toString(cal.get(Calendar.SECOND));
                // next format...
                continue;
            }
            // "am/pm" gives "PM" for hours above 11. Any char that matches no token is copied into
            // the result unchanged.
            if (0 == compareBytePrefix("am/pm", root.data, root.pos, 5)) {
                // skip format chars...
                for (int j=0; j<5; j++)
                    root.pos++;
                // if hour is greater than 11, assume PM,
                if (11 < cal.get(Calendar.HOUR_OF_DAY))
                    date+="PM";
                else
                    date+="AM";
                // next format...
                continue;
            }
            // copy plain char...
            date+=(new String(root.data, root.pos, 1));
            // move to next char...
            root.pos++;
        }
        // copy into buffer...
        for (int j=0; j<date.length() && j<buffer.length; j++)
            buffer[j] = date.charAt(j);
        // return length of date...
        return date.length();
    }


    // ---- from rtf.6.java ----
	
																

	private static int nibble2char(char n)
	{
		// Maps '0'-'9', 'a'-'f' and 'A'-'F' to 0 through 15, and any other char to -1.
		if('0' <= n && '9' >= n)
			return n - 48;
		else if('a' <= n && 'f' >= n)
			return n - 97 + 10;
		else if('A' <= n && 'F' >= n)
			return n - 65 + 10;
		return -1; 
	}

	private static char hexValue(byte[] c)
	{
		// Two hex digits give a char from 0 to 255, and an invalid digit gives NUL. Example:
		// {'4','1'} gives 4 * 16 + 1 = 65.
		int n0 = nibble2char((char)(c)[0]);
		int n1 = nibble2char((char)(c)[1]);
		if(0 <= n0 && 0 <= n1)
			return (char)(n0 * 16 + n1);
		return (char)'\0';
	}

	private static void endParagraph(final RtfContext ctx)
	{
		// The paragraph's last line is ended first; an empty paragraph still takes a line.
		if(0 < ctx.env.pendingText.x)
			placeWord(ctx);
		flushLine(ctx);
		finishLine(ctx);
		// Space after is added only for a paragraph that laid out text (autoAdvance, which
		// advanceSpacing sets), outside a pending row, and while the table and frame origins are
		// 0. In a table it goes to the cell's offset.
		if(false == ctx.format.paragraph.rowPending && true == ctx.env.autoAdvance && 0 == ctx.env.tableOrigin.x && 0 == ctx.env.frameOrigin.x) {
			if(true == ctx.format.paragraph.inTable)
				ctx.format.paragraph.cell.offset.y += ctx.format.paragraph.spaceAfter;
			else
				ctx.env.cursor.y += ctx.format.paragraph.spaceAfter;
		}
		// The next paragraph starts with its first line.
		ctx.env.firstLine = true;
		ctx.env.autoAdvance = false;
	}

	private static int pushState(RtfContext ctx)
	{
		// Each '{' pushes a level whose five property groups are new objects built from the
		// current ones and linked to the parent, so edits inside the group leave the parent's copy
		// alone.
		GroupFormat f = new GroupFormat();
		if(null == f)
			return -1;
		f.parent = ctx.format;
		f.character = new CharProps(ctx.format.character);
		f.paragraph = new ParaProps(ctx.format.paragraph);
		f.section = new SectionProps(ctx.format.section);
		f.document = new DocProps(ctx.format.document);
		f.table = new TableProps(ctx.format.table);
		ctx.format = f;
		return 0;
	}

	private static int popState(RtfContext ctx)
	{
		// Returns to the parent level while carrying back fields the group may have changed. These
		// include the cell offset and row height in tables, table level and nesting, page start,
		// header and footer distances, page origin and size, and the top and bottom margins. At
		// the outermost level nothing is popped.
		GroupFormat f = ctx.format;
		if(null == ctx.format)
			return -1;
		if(null != ctx.format.parent) {
			f = ctx.format;
			ctx.format = ctx.format.parent;
			if(true == ctx.format.paragraph.inTable) {
				ctx.format.paragraph.cell.offset.y = f.paragraph.cell.offset.y;
				if(0 <= f.paragraph.cell.offset.y)
					ctx.format.paragraph.cell.extent.y = f.paragraph.cell.extent.y;
				ctx.format.paragraph.cell.rowHeight = f.paragraph.cell.rowHeight;
			}
			ctx.format.table.level = f.table.level;
			ctx.format.table.nested = f.table.nested;
			ctx.format.section.pageStart = f.section.pageStart;
			ctx.format.section.headerY = f.section.headerY;
			ctx.format.section.footerY = f.section.footerY;
			ctx.format.document.origin = new Point(f.document.origin);
			ctx.format.document.paperSize = new Point(f.document.paperSize);
			ctx.format.document.marginTop = f.document.marginTop;
			ctx.format.document.marginBottom = f.document.marginBottom;
		}
		// Once a font has been selected, the parent's font is reapplied so the metrics match the
		// restored formatting.
		if(true == ctx.env.fontSelected)
			applyFont(ctx);
		return 0;
	}

	private static int createBitmapInfo(RtfContext ctx)
	{
		// Builds the page's dib header for the context's resolution and bit depth, with a palette
		// for 1, 8 and 24 bits. bitmap refers to the same dib object.
		int i = 0;
		ctx.env.dib = new Dib();
		if(null == ctx.env.dib)
			return -1;
		// The control-word handler and the picture reader know the page's dib as bitmap.
		ctx.env.bitmap = ctx.env.dib;
		ctx.env.dib.header = new Dib_Head();
		ctx.env.dib.header.biSize = 40;
		ctx.env.dib.header.biPlanes = 1;
		ctx.env.dib.header.biCompression = 0;
		ctx.env.dib.header.biXPelsPerMeter = ctx.env.resolution;
		ctx.env.dib.header.biYPelsPerMeter = ctx.env.resolution;
		ctx.env.dib.header.biClrUsed = 0;
		ctx.env.dib.header.biClrImportant = 0;
		ctx.env.dib.header.biBitCount = (short)ctx.bitsPerPixel;
		if(1 == ctx.bitsPerPixel) {
			ctx.env.dib.pRgb = new Rgbquad[2];
			ctx.env.dib.pRgb[0] = new Rgbquad();
			ctx.env.dib.pRgb[0].rgbRed = 0;		
			ctx.env.dib.pRgb[0].rgbGreen = 0;	
			ctx.env.dib.pRgb[0].rgbBlue = 0;	
			ctx.env.dib.pRgb[0].rgbReserved = 0;
			ctx.env.dib.pRgb[1] = new Rgbquad();
			// The rgb fields are bytes, so -1 stores 0xFF.
			ctx.env.dib.pRgb[1].rgbRed = -1;	
			ctx.env.dib.pRgb[1].rgbGreen = -1;	
			ctx.env.dib.pRgb[1].rgbBlue = -1;	
			ctx.env.dib.pRgb[1].rgbReserved = 0;
		} else if(8 == ctx.bitsPerPixel) {
			// grey ramp palette
			ctx.env.dib.pRgb = new Rgbquad[256];
			for(int j = 0;j < 256;j++) {
				ctx.env.dib.pRgb[j] = new Rgbquad();
				ctx.env.dib.pRgb[j].rgbRed = (byte)j;
				ctx.env.dib.pRgb[j].rgbGreen = (byte)j;
				ctx.env.dib.pRgb[j].rgbBlue = (byte)j;
				ctx.env.dib.pRgb[j].rgbReserved = 0;
			}
		} else if(24 == ctx.bitsPerPixel) {
			// eight basic colours, the rest white
			ctx.env.dib.pRgb = new Rgbquad[256];
			for(int j = 0;j < 256;j++) {
				ctx.env.dib.pRgb[j] = new Rgbquad();
			}
			ctx.env.dib.pRgb[0].rgbRed = 0;		
			ctx.env.dib.pRgb[0].rgbGreen = 0;	
			ctx.env.dib.pRgb[0].rgbBlue = 0;	
			ctx.env.dib.pRgb[0].rgbReserved = 0;
			ctx.env.dib.pRgb[1].rgbRed = -1;	
			ctx.env.dib.pRgb[1].rgbGreen = 0;	
			ctx.env.dib.pRgb[1].rgbBlue = 0;	
			ctx.env.dib.pRgb[1].rgbReserved = 0;
			ctx.env.dib.pRgb[2].rgbRed = 0;		
			ctx.env.dib.pRgb[2].rgbGreen = -1;	
			ctx.env.dib.pRgb[2].rgbBlue = 0;	
			ctx.env.dib.pRgb[2].rgbReserved = 0;
			ctx.env.dib.pRgb[3].rgbRed = -1;	
			ctx.env.dib.pRgb[3].rgbGreen = 0;	
			ctx.env.dib.pRgb[3].rgbBlue = -1;	
			ctx.env.dib.pRgb[3].rgbReserved = 0;
			ctx.env.dib.pRgb[4].rgbRed = 0;		
			ctx.env.dib.pRgb[4].rgbGreen = 0;	
			ctx.env.dib.pRgb[4].rgbBlue = -1;	
			ctx.env.dib.pRgb[4].rgbReserved = 0;
			ctx.env.dib.pRgb[5].rgbRed = -1;	
			ctx.env.dib.pRgb[5].rgbGreen = 0;	
			ctx.env.dib.pRgb[5].rgbBlue = -1;	
			ctx.env.dib.pRgb[5].rgbReserved = 0;
			ctx.env.dib.pRgb[6].rgbRed = 0;		
			ctx.env.dib.pRgb[6].rgbGreen = -1;	
			ctx.env.dib.pRgb[6].rgbBlue = -1;	
			ctx.env.dib.pRgb[6].rgbReserved = 0;
			ctx.env.dib.pRgb[7].rgbRed = -1;	
			ctx.env.dib.pRgb[7].rgbGreen = -1;	
			ctx.env.dib.pRgb[7].rgbBlue = -1;	
			ctx.env.dib.pRgb[7].rgbReserved = 0;
			for(int j = 8;j < 255;j++)
			{
				ctx.env.dib.pRgb[j].rgbRed = -1;	
				ctx.env.dib.pRgb[j].rgbGreen = -1;	
				ctx.env.dib.pRgb[j].rgbBlue = -1;	
				ctx.env.dib.pRgb[j].rgbReserved = 0;
			}
		}
		return i;
	}

	private static void resetBorderDefaults(RtfContext ctx)
	{
		// Section defaults: one column, with column gap, header and footer distances and margins
		// each half an inch; at resolution 200 each is 100 pixels. Page size and origin are copied
		// from the document.
		ctx.format.section.breakType = 1;
		ctx.format.section.numberFormat = 0;
		ctx.format.section.columnGap = (int)((0.5) * ctx.env.resolution); 
		ctx.format.section.columnCount = 1;
		ctx.format.section.leftEdge = ctx.format.document.origin.x;
		ctx.format.section.pageStart = 1;
		ctx.format.section.footerY = (int)((0.5) * ctx.env.resolution); 
		ctx.format.section.headerY = (int)((0.5) * ctx.env.resolution); 
		ctx.format.section.margin.x = (int)((0.5) * ctx.env.resolution); 
		ctx.format.section.margin.y = (int)((0.5) * ctx.env.resolution); 
		ctx.format.section.pageSize = new Point(ctx.format.document.paperSize);
		ctx.format.section.origin = new Point(ctx.format.document.origin);
	}

	/**
	 * Applies section style sl. The style is found in the list, its basedOn chain runs first (4095
	 * means no base), and section defaults are reset unless the style is additive. Its stored
	 * definition bytes are then parsed as RTF, with data and pos swapped in and restored
	 * afterwards.
	 */
	private static void RTF_PROCESS_SL(final RtfContext ctx, int sl)
	{
		Entry k = null;
		int found = 0;
		byte[] c_org = null;
		int k_org = 0;
		k_org = ctx.pos;
		c_org = ctx.data;
		k = ctx.styles;
		while(0 == found && null != k) {
			if(sl == k.number) {
				found = 1;
			} else {
				k = k.next;
			}
		}
		if(1 == found) {
			if(4095 != k.basedOn)
				RTF_PROCESS_SL(ctx, k.basedOn);
			if(false == k.additive)
				resetBorderDefaults(ctx);
			if(0 < k.definition.length) {
				ctx.data = k.definition;
				ctx.pos = 0;
				parseRtf(ctx, 0, k.definition.length, false);
				ctx.pending = false;
				ctx.data = c_org;
				ctx.pos = k_org;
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

	private static void resetParagraphState(RtfContext ctx)
	{
		// inTable survives only when the cell is inactive and a row is pending; in every other
		// case it is cleared.
		if(false == ctx.format.paragraph.cell.active) {
			if(false == ctx.format.paragraph.rowPending)
				ctx.format.paragraph.inTable = false;
		} else
			ctx.format.paragraph.inTable = false;
		ctx.format.paragraph.rowPending = false;
		ctx.format.paragraph.firstIndent = 0;
		ctx.format.paragraph.leftIndent = 0;
		ctx.format.paragraph.rightIndent = 0;
		ctx.format.paragraph.spaceBefore = 0;
		// The default line spacing equals the single-spacing unit measureLineHeight divides by,
		// resolution * 240 / 1440, rounded. At 200 dpi it is 33.
		ctx.format.paragraph.lineSpacing = (int)(((double)ctx.env.resolution)*10 * 2 * 12 / 1440 + 0.5); 
		ctx.format.paragraph.lineMultiple = 1;
		ctx.format.paragraph.alignment = 0;
		ctx.format.paragraph.spaceAfter = 0;
		ctx.format.paragraph.listLevel = 0;
		ctx.format.paragraph.tabCount = 0;
		clear_tabs(ctx.format.paragraph);
		ctx.format.paragraph.keepTogether = false;
		ctx.format.paragraph.keepNext = false;
		ctx.format.paragraph.cell.offset.x = 0;
		// The cell extent defaults to the whole paper size.
		ctx.format.paragraph.cell.extent.x = ctx.format.document.paperSize.x;
		ctx.format.paragraph.cell.extent.y = ctx.format.document.paperSize.y;
		ctx.format.paragraph.shading = 0;
	}

	private static void resetCharacterState(RtfContext ctx)
	{
		ctx.format.character.hidden = false;
		ctx.format.character.bold = false;
		ctx.format.character.superscript = false;
		ctx.format.character.subscript = false;
		ctx.format.character.italic = false;
		ctx.format.character.allCaps = false;
		ctx.format.character.strike = false;
		ctx.format.character.underline = false;
		// env.font is cleared before createFont runs, so the font is rebuilt from the reset
		// formatting instead of being reused.
		ctx.env.font = null; 
		createFont(ctx);
		ctx.format.character.background = new RTF_COLOR(Color.white);
		ctx.format.character.foreColor = new RTF_COLOR(Color.black);
		// defaultFont comes from rtf_set_default_font once a font table has been read.
		if(null != ctx.env)
			ctx.format.character.fontIndex = ctx.env.defaultFont; 
		else
			ctx.format.character.fontIndex = 0;
		// fontSize 24 is in half points, matching createFont's / 144 conversion.
		ctx.format.character.fontSize = 24; 
		ctx.format.character.spacing = 0; 

		ctx.format.character.language = ctx.format.document.defaultLanguage;
		ctx.format.character.scale = 1; 
	}

	/**
	 * The character-style counterpart of RTF_PROCESS_SL. It does not recurse into a style based on
	 * itself, resets character state unless the style is additive, and restores the cursor y that
	 * the nested parse may have moved.
	 */
	private static void RTF_PROCESS_SL2(final RtfContext ctx, int s)
	{
		Entry k = null;
		int found = 0;
		byte[] c_org = null;
		int k_org = 0;
		int y_org = 0;
		k_org = ctx.pos;
		c_org = ctx.data;
		y_org = ctx.env.cursor.y; 
		k = ctx.styles;
		while(0 == found && null != k) {
			if(s == k.number) {
				found = 1;
			} else {
				k = k.next;
			}
		}
		if(1 == found) {
			if(4095 != k.basedOn && s != k.basedOn)
				RTF_PROCESS_SL2(ctx, k.basedOn);
			if(false == k.additive)
				resetCharacterState(ctx);
			if(null != k.definition && 0 < k.definition.length) {
				ctx.data = k.definition;
				ctx.pos = 0;
				parseRtf(ctx, 0, k.definition.length, false);
				ctx.pending = false;
				ctx.data = c_org;
				ctx.pos = k_org;
			}
		}
		ctx.env.cursor.y = y_org; 
	}

	private static void resetTableState(RtfContext ctx)
	{
		ctx.format.table.inRow = false;						
		ctx.format.table.rowIndex = 0;
		ctx.format.table.level = 0;
		ctx.format.table.leftOffset = 0;
		ctx.format.table.rowHeight = 0;
		ctx.format.table.cellCount = 0;
		ctx.format.table.cellDefIndex = 0;
		ctx.format.table.nested = false;
		ctx.format.table.padding = new ShortPair2();
		// cellEdges has 257 entries, one more than the cell definitions, because layoutLineBounds
		// reads the entry after the current cell as its right edge.
		for(int i = 0;i < 257;i++)
			ctx.format.table.cellEdges[i] = 0;
		for(int j = 0;j < 256;j++) {
			ctx.format.table.cells[j] = new CellInfo();
			ctx.format.table.cellMerge[j] = 0;
		}
	}

	private static void skipGroup(final RtfContext ctx)
	{
		// Leaves pos on the group's closing brace, not after it; callers that need the next byte
		// add 1.
		ctx.pos = findGroupEnd(ctx);
	}

	// Picks the first font that is neither Symbol nor Wingdings as the default font.
	private static void rtf_set_default_font(RtfContext ctx)
	{
		RtfFont g = ctx.env.fontTable;
		ctx.env.defaultFont = g.number;
		// Starts with the first table entry, then moves on while the name begins with either of
		// the two symbol-font names. The chosen number becomes fontIndex on every level of the
		// format stack.
		while(null != g
			&& (0 == compareCharPrefix(g.name, "Symbol", J2C.stringLength("Symbol")) 
			 || 0 == compareCharPrefix(g.name, "Wingdings", J2C.stringLength("Wingdings")))) { 
			g = g.next;
		}
		if(null != g)
			ctx.env.defaultFont = g.number;
		GroupFormat f = ctx.format;
		while(null != f) {
			f.character.fontIndex = ctx.env.defaultFont;
			f = f.parent;
		}
	}

	private static int readColorTable(RtfContext ctx)
	{
		int i = 0;
		int r = -1;
		int g = -1;
		int b = -1;
		// Reads ';'-separated entries up to the group end. An entry is stored only when it has
		// red, green and blue values from 0 to 255; for example "\red255\green0\blue0;" stores
		// (255,0,0).
		int groupEnd = findGroupEnd(ctx);
		skipUntilChars(ctx, "\\");
		while(groupEnd > ctx.pos) {
			int end = ctx.pos;
			// Each entry's control words lie between the current position and the next ';'.
			// Components outside 0 to 255 or without a number are ignored.
			skipUntilChars(ctx, ";");
			int semi = ctx.pos;
			ctx.pos = end;
			while(semi > ctx.pos) {
				char[] cw = new char[256];
				int[] cwvalue = new int[1];
				boolean[] hasargument = new boolean[1];
				skipUntilChars(ctx, "\\");
				if(semi > ctx.pos) {
					readControlWord(ctx, cw, cwvalue, hasargument);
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
			ctx.pos = semi + 1;		
			// The empty entry before the first ';' is not stored, which is why \cf, \cb and
			// \brdrcf look up entries[index - 1]. Beyond 128 colours, -38 is returned, though
			// parsing goes on.
			if(-1 != r && -1 != g && -1 != b) {
				if(ctx.env.colorTable.count >= 128) { 
					i = -38;
				} else {
					ctx.env.colorTable.entries[ctx.env.colorTable.count] = new RTF_COLOR(r, g, b);
					ctx.env.colorTable.count++;
				}
			}
			r = -1;
			g = -1;
			b = -1;
		}
		ctx.pos = groupEnd;
		return i;
	}

	private static int readFontTable(RtfContext ctx)
	{
		RtfFont f = null;
		boolean isopen = true;
		int i = 0;
		int semi = 0;
		int groupEnd = findGroupEnd(ctx);
		// Each entry is an optional '{', control words for family, charset, pitch and number, and
		// then the name up to ';'. Entries are appended to the font table list in document order.
		while(groupEnd > ctx.pos) {
			isopen = false;
			semi = 0;
			int[] numskipped = new int[1];
			f = new RtfFont();
			if(null == f)
				return -1;
			// skipChars counts opening braces, so isopen tells whether the entry is braced and its
			// '}' must be consumed after the name.
			skipChars(ctx, " {\n\r", numskipped);
			if(numskipped[0] >= 1)
				isopen = true;
			while(0 == semi) {
				skipChars(ctx, " ", null);
				if(92 == ctx.data[ctx.pos]) {	
					char[] cw = new char[256];
					int[] cwvalue = new int[1];
					boolean[] hasargument = new boolean[1];
					readControlWord(ctx, cw, cwvalue, hasargument);
					if(0 == compareWord(cw, "froman"))
						f.family = 1;
					else if(0 == compareWord(cw, "fnil"))
						f.family = 0;
					else if(0 == compareWord(cw, "fswiss"))
						f.family = 2;
					else if(0 == compareWord(cw, "fmodern"))
						f.family = 3;
					else if(0 == compareWord(cw, "fscript"))
						f.family = 4;
					else if(0 == compareWord(cw, "fdecor"))
						f.family = 5;
					else if(0 == compareWord(cw, "ftech"))
						f.family = 6;
					else if(0 == compareWord(cw, "fbidi"))
						f.family = 7;
					else if(0 == compareWord(cw, "fcharset")) {
						// An out-of-range or absent \fcharset value gives 1, and \fprq accepts 0
						// to 2, giving 0 otherwise.
						if(true == hasargument[0] && 0 <= cwvalue[0] && 256 > cwvalue[0])
							f.charset = cwvalue[0];
						else
							f.charset = 1;
					} else if(0 == compareWord(cw, "fprq")) {
						if(true == hasargument[0] && 0 <= cwvalue[0] && 3 > cwvalue[0])
							f.pitch = cwvalue[0];
						else
							f.pitch = 0;
					} else if(0 == compareWord(cw, "f")) {
						if(true == hasargument[0])
							f.number = cwvalue[0];
						else
							f.number = 0;
					} else if(0 == compareWord(cw, "'")) {
						// font name written as hex escapes
						// back to the first escape's digits, which the number reader takes when they are digits
						while(39 != ctx.data[ctx.pos - 1])
							ctx.pos--;
						// Hex-escaped names are decoded pair by pair into cw, skipping quotes,
						// backslashes and nested groups. The decoded name is then replaced by the
						// Unicode fallback font's name.
						int k = 0;
						while(ctx.pos < ctx.data.length && 59 != ctx.data[ctx.pos]) {
							switch(ctx.data[ctx.pos]) {
							case 39:	
								ctx.pos++;
								break;
							case 123:	
								ctx.pos++;
								skipGroup(ctx);
								ctx.pos++;
								break;
							case 92:	
								ctx.pos++;
								break;
							default:
								if(ctx.pos + 1 < ctx.data.length && k < cw.length - 1) {
									byte p[] = new byte[2];
									p[0] = ctx.data[ctx.pos];
									p[1] = ctx.data[ctx.pos + 1];
									cw[k++] = hexValue(p);
								}
								ctx.pos++;
								ctx.pos++;
								break;
							}
						}
						if(ctx.pos > ctx.data.length)
							ctx.pos = ctx.data.length;
						cw[k] = '\0';
						skipChars(ctx, " ;\n\r", null);
						if(true == isopen && ctx.pos < ctx.data.length && 125 == ctx.data[ctx.pos])
							ctx.pos++; 
						clearAndCopyChars(cw, "Arial Unicode MS".toCharArray()); 
						f.name = new char[cw.length + 1];
						copyCharsUpTo(f.name, cw, cw.length);
						f.name[cw.length] = '\0';
						semi = 1;
					}
				} else {
					int k = 0;

					char[] cw = new char[256];

					// A nested group before the name is skipped up to its '}'.
					if(123 == ctx.data[ctx.pos]) {
						skipUntilChars(ctx, "}");
						ctx.pos++;
					}
					// Name chars up to ';' are stored, at most 255 of them, and nested groups
					// inside the name are skipped.
					while(ctx.pos < ctx.data.length && 59 != ctx.data[ctx.pos]) {
						if(123 == ctx.data[ctx.pos]) {
							ctx.pos++;
							skipGroup(ctx);
							ctx.pos++;
						} else {
							if(k < cw.length - 1)
								cw[k++] = (char)ctx.data[ctx.pos];
							ctx.pos++;
						}
					}
					if(ctx.pos > ctx.data.length)
						ctx.pos = ctx.data.length;
					cw[k] = '\0';
					skipChars(ctx, " ;\n\r", null);
					if(true == isopen && ctx.pos < ctx.data.length && 125 == ctx.data[ctx.pos])
						ctx.pos++;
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
			skipChars(ctx, ";\n\r", null);
			if(null == ctx.env.fontTable)
				ctx.env.fontTable = f;
			else {
				RtfFont last = ctx.env.fontTable;
				while(null != last.next)
					last = last.next;
				last.next = f;
			}
		}
		ctx.pos = groupEnd;
		// After the table the default font is chosen and pushed into every level of the format
		// stack.
		rtf_set_default_font(ctx);
		return i;
	}

	private static int readStyleSheet(RtfContext ctx)
	{
		char[] cw = null;
		Entry k = null;
		String name = null;

		int i = 0;
		final int name_size = 256;

		// Each '{...}' entry becomes an Entry. \s, \cs, \ds and \ts set kind and number;
		// \sbasedon, \snext and \additive fill their fields. Every other control word is written
		// back out, for example "\b" or "\fs28", into the definition that RTF_PROCESS_SL replays.
		int groupEnd = findGroupEnd(ctx);
		cw = new char[8 * name_size];
		if(null == cw)
			return -1;
		while(groupEnd > ctx.pos) {
			int start = ctx.pos;
			skipUntilChars(ctx, "{");
			ctx.pos++;
			int semi = findGroupEnd(ctx);
			// An entry group that reaches past the stylesheet's end stops the loop.
			if(groupEnd <= semi) {	
				ctx.pos = groupEnd;
				continue;
			}
			ctx.pos = start;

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
			while(semi > ctx.pos) {
				
				int[] cwvalue = new int[1];;
				boolean[] hasargument = new boolean[1];;

				skipUntilChars(ctx, "\\"); 
				if(ctx.pos > groupEnd) { 
					ctx.pos = groupEnd;
					continue;
				}
				if(ctx.pos > semi) {
					ctx.pos = semi;
					continue;
				}
				readControlWord(ctx, cw, cwvalue, hasargument);
				// "ts" is tested after "cs" and "ds", and "s" last, so each word is compared
				// exactly rather than by prefix.
				if(0 == cw.length || 0 == matchStringChars("*", cw)) {
					ctx.pos++;
				} else if(0 == matchStringChars(";", cw)) {
					ctx.pos++;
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

					int ack = findGroupEnd(ctx);
					if(ack < groupEnd)
						ctx.pos = ack + 1;
					else
						ctx.pos = groupEnd;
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
					// \slmult and \sl inside the stylesheet change the current paragraph directly
					// and are not recorded in the entry.
					if(true == hasargument[0] && (1 == cwvalue[0] || 0 == cwvalue[0]))
						ctx.format.paragraph.lineMultiple = cwvalue[0];
				} else if(0 == matchStringChars("sl", cw)) {
					// \sl is converted from twips to pixels with rounding: 360 at 200 dpi gives
					// 50; a negative value keeps its sign, meaning an exact height.
					if(true == hasargument[0] && 0 != cwvalue[0] && 0 < cwvalue[0])
						ctx.format.paragraph.lineSpacing = (int)((float)cwvalue[0] * ctx.env.resolution / 1440.0 + 0.5);
					else if(true == hasargument[0] && 0 != cwvalue[0] && 0 > cwvalue[0])
						ctx.format.paragraph.lineSpacing = -(int)((float)(-1 * cwvalue[0]) * ctx.env.resolution / 1440.0 + 0.5);
					else if(false == hasargument[0] || (true == hasargument[0] && 0 == cwvalue[0]))
						ctx.format.paragraph.lineSpacing = (int)(1.0 * ctx.env.resolution / 1440.0 + 0.5);
				} else if(0 == matchStringChars("s", cw)) { // paragraph style
					if(true == hasargument[0]) {
						k.kind = 1; 
						k.number = cwvalue[0];
					}
				} else {
					// any other control word becomes part of the style definition
					if(null != cw) {
						name = name.concat("\\");
						name = name.concat(new String(cw, 0, SnbdUtil.getLength(cw)).trim());
						if(hasargument[0])
							name = name.concat(Integer.toString(cwvalue[0]));
					}
				}
				skipChars(ctx, " ;\n\r", null);
				if(ctx.pos > semi)
					ctx.pos = semi;
			}
			// The definition has no separators between words, so "\b\i" replays as two control
			// words: readControlName stops a name at the next backslash.
			k.definition = (((String)(name)).getBytes()); 
			if(null == ctx.styles) {
				ctx.styles = k;
			} else {
				Entry last = ctx.styles;
				while(null != last.next)
					last = last.next;
				last.next = k;
			}
			if(125 != ctx.data[ctx.pos] && ctx.pos < ctx.data.length)
				ctx.pos++;
			skipChars(ctx, " \n\r", null);
		}
		ctx.pos = groupEnd;
		return i;
	}

    // ---- from rtf.7.java ----
	private static boolean isGrayPalette(Rgbquad[] pRgb)
		{
		// True when entry i has red, green and blue all equal to i (as a byte, wrapping after
		// 255). A palette of any length qualifies if it follows this ramp, such as
		// createBitmapInfo's 8-bit palette.
		if (null == pRgb)
			{
			return false;
			}

		byte nGray = 0;
		for (int i = 0; i < pRgb.length; i++)
			{
			if (pRgb[i].rgbBlue != nGray || pRgb[i].rgbGreen != nGray || pRgb[i].rgbRed != nGray)
				{
				return false;
				}
			nGray++;
			}

		return true;
		}

	/**
	 * Places one decoded picture on the current line. It computes the display size, breaks the
	 * line if the picture does not fit, grows the buffers, and in the drawing pass draws the
	 * picture into the line buffer or writes it to the text output. A negative nSegmentIndex means
	 * no pixel data, so only space is reserved.
	 */
	private static void paintBitmap(RtfContext ps, Snowbnd band, int nSegmentIndex, int nBandWidth, int nBandHeight,
			int nPrintBitsPerPixel)
		{
		byte[] pFlatBuffer = null;
		int xOffset;

		// Line bounds are prepared if no line has started yet, and a pending word is placed first
		// so the picture follows it.
		if (false == ps.layout.lineStarted)
			{
			updateBitmapSize(ps);
			layoutLineBounds(ps);
			}
		if (0 != ps.layout.pendingWord.x)
			{
			placeWord(ps);
			}

		// The picture goes where the line ends, after the word just placed.
		xOffset = ps.layout.lineExtent.x;

		if (0 <= nSegmentIndex) // Has valid image data associated?
			{
			int nBandWidthBytes;
			int nSrcWidth = band.getWidth();
			int nSrcHeight = band.getHeight();
			int nSrcBitsPerPixel = band.getBitsPerPixel();

			if (0 >= nPrintBitsPerPixel)
				{
				nPrintBitsPerPixel = nSrcBitsPerPixel;
				}

			// Without a goal width, the source width is scaled from the image's dpi to the
			// context's dpi, and an implausible dpi (10 or less, above 9000) is taken as 72.
			// Example: 300 pixels at 72 dpi shown at 200 gives 833. In tables and frames the
			// source size is kept.
			if (0 >= nBandWidth) // No picwGoal (width)?
				{
				// Use original image width, converting as necessary so
				// the image appears to be the same size as on screen.
				if (false == ps.format.paragraph.inTable && false == ps.format.paragraph.framed)
					{
					double nDpi = band.getXdpi();
					if (10 >= nDpi || 9000 < nDpi)
						{
						nDpi = 72;
						}
					nBandWidth = (int) (nSrcWidth * ps.dpi / nDpi);
					}
				else
					{
					// Use original width if within table or sidebar
					nBandWidth = nSrcWidth;
					}
				}
			if (0 >= nBandHeight) // No pichGoal (height)?
				{
				// Handle in same manner as picwGoal.
				if (false == ps.format.paragraph.inTable && false == ps.format.paragraph.framed)
					{
					double nDpi = band.getYdpi();
					if (10 >= nDpi || 9000 < nDpi)
						{
						nDpi = 72;
						}
					nBandHeight = (int) (nSrcHeight * ps.dpi / nDpi);
					}
				else
					{
					nBandHeight = nSrcHeight;
					}
				}
			if (nBandWidth == 0)
				{
				nBandWidth = nSrcWidth;
				}
			if (nBandHeight == 0)
				{
				nBandHeight = nSrcHeight;
				}

			// Check to see if we need to start a new line.
			int cxAvail;
			// The available width is the margin span minus the line and the pending word.
			// Right-to-left modes add the picture width back and move x left by it.
			if (1 == ps.layout.frameDirection) // Special RTL text frame
				{
				cxAvail = ps.layout.margins.right - ps.layout.margins.left - ps.layout.lineExtent.x - ps.layout.pendingWord.x + nBandWidth;
				xOffset -= nBandWidth;
				}
			else if (1 == ps.format.paragraph.direction) // RTL text?
				{
				cxAvail = ps.layout.margins.right - ps.layout.margins.left - ps.layout.lineExtent.x - ps.layout.pendingWord.x + nBandWidth;
				xOffset = cxAvail - nBandWidth - nBandWidth;
				}
			else
				{
				cxAvail = ps.layout.margins.right - ps.layout.margins.left - ps.layout.lineExtent.x - ps.layout.pendingWord.x;
				}

			ps.layout.lineHasContent = true;

			nBandWidthBytes = SnbdUtil.bytesPerRow(nSrcWidth, nSrcBitsPerPixel);

			// The width and height of the buffer is the width and height
			// of the entire visible area.
			int cxDst;
			int cyDst;

			if (true == ps.layout.rendering)
				{
				// nWidthBytes is the row size in whole bytes, rounding bits up, and it sets the
				// stride in the flat buffer; the raster rows themselves are fetched at the padded
				// width.
				int nWidthBytes = (nSrcWidth * nSrcBitsPerPixel + 7) / 8;
				int y;
				int nFlatOffset = 0;

				// Copy the rows into one flat buffer, swapping red and blue
				// of 24-bit images.
				if (2 == ps.layout.renderMode && ps.layout.objectDraw)
					{
					byte[] pSegmentBuffer = new byte[nBandWidthBytes];
					pFlatBuffer = new byte[nBandWidthBytes * nSrcHeight];

					SnbdUtil.fill(pFlatBuffer, 255, pFlatBuffer.length); // Set background color to white
					for (y = 0; y < nSrcHeight; y++)
						{
						band.IMGLOW_get_raster(y, pSegmentBuffer);
						if (24 == nSrcBitsPerPixel)
							{
							for (int x = 0; x + 2 < nWidthBytes; x += 3)
								{
								byte nTemp = pSegmentBuffer[x];
								pSegmentBuffer[x] = pSegmentBuffer[x + 2];
								pSegmentBuffer[x + 2] = nTemp;
								}
							}
						System.arraycopy(pSegmentBuffer, 0, pFlatBuffer, nFlatOffset, nBandWidthBytes);

						nFlatOffset += nWidthBytes;
						}
					}
				}

			// Some image processing to make the image look better.
			// These actions only apply if rendering.
			if (nSrcBitsPerPixel != 1 && nSrcBitsPerPixel != 24)
				{
				// Adjust black level if necessary
				if (true == ps.layout.rendering && 2 == ps.layout.renderMode)
					{
					band.IMG_window_level(0, 0, 1);
					}
				}

			if (true == ps.layout.rendering && 2 == ps.layout.renderMode)
				{
				if (1 != nPrintBitsPerPixel)
					{
					// Reduce 8-bit grayscale images to black and white.
					if (band.getBitsPerPixel() == 8)
						{
						if (isGrayPalette(band.dis_dib.pRgb))
							{
							band.IMGLOW_set_brightness(-40);
							band.IMG_thresh_mono();
							band.alias = 0;
							}
						}

					switch (band.getBitsPerPixel())
						{
						case 24:
							break;
						}
					}
				}

			// The display size may still differ from the source size; the band scales the image
			// when it draws.
			cxDst = nBandWidth;
			cyDst = nBandHeight;

			// If the picture is too wide or too tall for the rest of
			// the line, we need to place it on the next line.
			if ((cxDst > cxAvail || cyDst > ps.layout.bandSize.y) && 0 < ps.layout.lineExtent.x)
				{
				// Start a new line
				flushLine(ps);
				// An oversized picture breaks the line only when the line already holds something
				// (lineExtent above 0), so it stays on an empty line. After the break, the buffers
				// grow to fit the whole picture.
				finishLine(ps);
				layoutLineBounds(ps);
				measureLineHeight(ps);
				xOffset = ps.layout.lineExtent.x;

				// Add enough room for whole picture on bitmap after
				// linebreak
				resizeBuffers(ps, Math.max(cxDst, ps.layout.bandSize.x), Math.max(cyDst, ps.layout.bandSize.y));
				// Clear new bitmap
				if (2 == ps.layout.renderMode)
					{
					clearGraphics(ps.layout.lineGraphics, 99999L, 99999L);
					}
				}
			// Always resize bitmap if image is too big for previous
			// size but fits on a new line.
			if (cxDst > ps.layout.bandSize.x)
				{
				resizeBuffers(ps, cxDst, ps.layout.bandSize.y);
				}
			if (cyDst > ps.layout.bandSize.y)
				{
				resizeBuffers(ps, ps.layout.bandSize.x, cyDst);
				}
			// Draw the bitmap after all the above checking to ensure that
			// line breaking and such is done properly.
			if (true == ps.layout.rendering && 2 == ps.layout.renderMode)
				{
				// If no object drawing then the bitmap uses the band
				if (false == ps.layout.objectDraw)
					{
					band.IMG_display_bitmap(ps.layout.lineGraphics, xOffset, 0, cxDst, cyDst);
					}
				else
					{
					// With object drawing, page coordinates are computed: in tables from the cell
					// edge, in frames from the frame position with alignment, otherwise after the
					// line's text, plus the left margin. Footnotes and table objects override
					// these positions.
					int yOffset = ps.layout.margins.top + ps.layout.origin.y;
					int anLoc_0;

					// Align the bitmap based on text align
					if (true == ps.format.paragraph.inTable) // Bitmap is within table?
						{
						anLoc_0 = ps.layout.origin.x + ps.format.table.cellEdges[ps.format.table.cellIndex];
						}
					else
						{
						if (true == ps.format.paragraph.framed) // Bitmap is within sidebar ?
							{
							addFloatRegion(ps);

							// Determine left offset
							anLoc_0 = alignOffset(ps.format.paragraph.direction, ps.layout.origin.x,
									ps.layout.lineExtent.x, ps.format.paragraph.sidebar.size.x);
							// Bitmap must take sidebar's location into account.
							anLoc_0 += ps.format.paragraph.sidebar.position.x;
							yOffset = ps.format.paragraph.sidebar.position.y + ps.layout.margins.top;
							}
						else
							{
							// Otherwise the bitmap is within the virtual page
							anLoc_0 = ps.layout.origin.x + ps.layout.lineExtent.x;
							}
						anLoc_0 += ps.layout.margins.left; // Margin offset
						}
					if (ps.layout.inFootnote) // Printing a footnote group?
						{
						yOffset = ps.layout.footnoteArea.position.y + ps.layout.origin.y;
						anLoc_0 = ps.layout.footnoteArea.position.x; // Always left aligned
						}
					if (ps.layout.objectInTable) // Table bitmap?
						{
						// Use stored location
						anLoc_0 = ps.layout.cellX;
						// Only translate to cell location if the bitmap is not
						// at the beginning of the cell.
						if (ps.layout.lineStartX != ps.layout.cellX)
							{
							anLoc_0 += ps.format.table.cellEdges[ps.format.table.cellIndex];
							}
						}

						// Write the image and draw it at its place in points.
						BitmapRenderer.writeImage(ps.layout.metafile.output, pFlatBuffer, pFlatBuffer.length, nSrcWidth, nSrcHeight,
								nSrcBitsPerPixel, BitmapRenderer.compressionNone, 0);
						// The image bytes and their placement are written in points (pixels * 72 /
						// resolution).
						BitmapRenderer.writeDrawImage(ps.layout.metafile.output
							, (float) (anLoc_0 * 72.0 / ps.layout.resolution)
							, (float) (yOffset * 72.0 / ps.layout.resolution)
							, (float) (cxDst * 72.0 / ps.layout.resolution)
							, (float) (cyDst * 72.0 / ps.layout.resolution)
							);
					}
				}
			// The picture's width extends the line, and its height may raise the line height.
			ps.layout.lineExtent.x += cxDst;
			ps.layout.currentLine.extent.y = Math.max(ps.layout.currentLine.extent.y, cyDst);
			}
		else if (false == ps.layout.rendering || 2 != ps.layout.renderMode)
			{
			// No image data: reserve the space only
			ps.layout.lineHasContent = true;
			// Without image data, space is reserved only outside drawing while rendering.
			ps.layout.lineExtent.x += nBandWidth;
			ps.layout.currentLine.extent.y = Math.max(ps.layout.currentLine.extent.y, nBandHeight);
			}
		}

	private static void readPicture(RtfContext ps)
		{
		// Reads a \pict group: size, scale and crop words, picture type and depth, then hex or
		// \bin data. The data is decoded into a band and passed to paintBitmap. pos ends at the
		// group's closing brace.
		Snowbnd band = new Snowbnd();
		char[] szTemp;
		int[] n;
		boolean[] bNeg;
		int nSegment;
		int nPictureType = 0; // 1 = bitmap, 2 = metafile
		int nBitsPerPixel = ps.layout.bitmap.header.biBitCount;
		int nWidthBits = 8; // Bitmap row width in bits
		int nTwipsPerInch = 1440;
		int nScale_x; // Horizontal scale of image
		int nScale_y; // Vertical scale of image
		Bounds clip = new Bounds();

		Point goal = new Point(); // Goal size in twips
		Point Dest = new Point(); // Size from \picw and \pich

		int nEnd;
		int nBandWidth;
		int nBandHeight;

		nEnd = findGroupEnd(ps);

		layoutLineBounds(ps);

		// Scales are percentages, with 100 as the default.
		nScale_x = 100;
		nScale_y = 100;
		Dest.x = 0;
		Dest.y = 0;
		goal.x = 0;
		goal.y = 0;

		while (nEnd > ps.pos)
			{
			skipChars(ps, " ", null);
			if ('{' == ps.data[ps.pos]) // Group?
				{
				++ps.pos;
				// Skip group (we don't know if it holds a image)
				ps.pos = findGroupEnd(ps) + 1;
				// End of Picture Group
				if (nEnd < ps.pos)
					{
					ps.pos = nEnd;
					}
				}
			else if ('\\' == ps.data[ps.pos]) // Control word?
				{
				szTemp = new char[256];
				n = new int[1];
				bNeg = new boolean[1];
				readControlWord(ps, szTemp, n, bNeg);
				if ('\0' == szTemp[0] || 0 == matchStringChars("*", szTemp))
					{
					// Empty keyword or \* destination
					skipGroup(ps);
					++ps.pos;
					continue;
					}

				// Each size word takes effect only when a number follows; bNeg here is
				// readControlWord's presence flag, not a sign.
				if (0 == matchStringChars("picscalex", szTemp))
					{
					if (true == bNeg[0])
						{
						nScale_x = (int) n[0];
						}
					}
				else if (0 == matchStringChars("picscaley", szTemp))
					{
					if (true == bNeg[0])
						{
						nScale_y = (int) n[0];
						}
					}
				else if (0 == matchStringChars("picwgoal", szTemp)
						|| 0 == matchStringChars("picwGoal", szTemp))
					{
					if (true == bNeg[0])
						{
						goal.x = (int) n[0];
						}
					}
				else if (0 == matchStringChars("pichgoal", szTemp)
						|| 0 == matchStringChars("pichGoal", szTemp))
					{
					if (true == bNeg[0])
						{
						goal.y = (int) n[0];
						}
					}
				else if (0 == matchStringChars("picw", szTemp))
					{
					if (true == bNeg[0])
						{
						Dest.x = (int) n[0];
						}
					}
				else if (0 == matchStringChars("pich", szTemp))
					{
					if (true == bNeg[0])
						{
						Dest.y = (int) n[0];
						}
					}
				else if (0 == matchStringChars("piccropl", szTemp))
					{
					// Left image clipping in twips
					if (true == bNeg[0])
						{
						// Crop values are converted from twips to pixels and stored in clip.
						clip.left = (int) ((float) n[0] * ps.layout.resolution / 1440.0);
						}
					}
				else if (0 == matchStringChars("piccropr", szTemp))
					{
					if (true == bNeg[0])
						{
						clip.right = (int) ((float) n[0] * ps.layout.resolution / 1440.0);
						}
					}
				else if (0 == matchStringChars("piccropt", szTemp))
					{
					if (true == bNeg[0])
						{
						clip.top = (int) ((float) n[0] * ps.layout.resolution / 1440.0);
						}
					}
				else if (0 == matchStringChars("piccropb", szTemp))
					{
					if (true == bNeg[0])
						{
						clip.bottom = (int) ((float) n[0] * ps.layout.resolution / 1440.0);
						}
					}
				else if (0 == matchStringChars("wmetafile", szTemp))
					{
					nPictureType = 2;
					}
				else if (0 == matchStringChars("dbitmap", szTemp))
					{
					} // The data is "device dependent", do nothing
				else if (0 == matchStringChars("wbitmap", szTemp))
					{
					nPictureType = 1;
					}
				else if (0 == matchStringChars("wbmbitspixel", szTemp))
					{
					if (true == bNeg[0])
						{
						nBitsPerPixel = (int) n[0];
						}
					}
				else if (0 == matchStringChars("wbmwidthbytes", szTemp))
					{
					if (true == bNeg[0])
						{
						nWidthBits = (int) n[0] * 8; // Convert to bits
						}

					}
				else if (0 == matchStringChars("emfblip", szTemp))
					{
					}
				else if (0 == matchStringChars("pngblip", szTemp))
					{
					nBitsPerPixel = 24;
					}
				else if (0 == matchStringChars("jpegblip", szTemp))
					{
					nBitsPerPixel = 24;
					}
				else if (0 == matchStringChars("macpict", szTemp))
					{
					}
					// Binary data
				else if (0 == matchStringChars("bin", szTemp) && true == bNeg[0])
					{
					// Display size is the goal in twips times the scale. Example: a goal of 2880
					// at 200 dpi with scale 50 gives 2880 * 200 / 1440 * 0.5 = 200.
					int nWidth = (int) ((float) goal.x * ps.layout.resolution / 1440.0 * nScale_x / 100.0);
					int nHeight = (int) ((float) goal.y * ps.layout.resolution / 1440.0 * nScale_y / 100.0);

					// If we're rendering OR we don't have good sizes
					if ((true == ps.layout.rendering && 2 == ps.layout.renderMode) || (0 >= nWidth || 0 >= nHeight))
						{
						// Read in binary into a buffer
						int nBinLength = Math.max(0, Math.min(n[0], ps.data.length - ps.pos));
						// Data is decoded in the drawing pass, or whenever no goal size is known
						// so the image's own size must be read; otherwise only space is reserved.
						// At most the bytes left in the input are copied.
						byte[] pBinData = new byte[nBinLength];
						for (nSegment = 0; nSegment < nBinLength; nSegment++)
							{
							pBinData[nSegment] = ps.data[ps.pos + nSegment];
							}
						// Decode from a stream
						nSegment = band.IMG_decompress_bitmap(new DataInputStream(new ByteArrayInputStream(pBinData)), 0);
						// If decoding was successful, output the data.
						// Otherwise ignore the data.
						if (0 <= nSegment)
							{
							paintBitmap(ps, band, nSegment,
									nWidth, nHeight, 0);
							}
						}
					else if (0 < nWidth && 0 < nHeight)
						{
						// Reserve the space without image data.
						paintBitmap(ps, band, -1,
								nWidth, nHeight, 0);
						}
					// pos jumps to the group's end, past the binary data, which is not RTF text.
					ps.pos = nEnd;
					}
				}
			else // Within picture? Assume pure picture image data
				{
				if (('a' <= ps.data[ps.pos] && 'f' >= ps.data[ps.pos]) || ('A' <= ps.data[ps.pos] && 'F' >= ps.data[ps.pos])
						|| ('0' <= ps.data[ps.pos] && '9' >= ps.data[ps.pos]))
					{
					byte nHigh;
					byte nLow;
					int nFlatOffset = 0;
					byte[] pBinData;
					int nPrintBitsPerPixel;

					// Hex data runs to the group's end, and the output buffer holds two hex digits
					// per byte plus room for a header.
					int nDataEnd = findGroupEnd(ps);

					// Compute size based on goal and scale
					nBandWidth = (int) ((float) goal.x * ps.layout.resolution / 1440.0 * nScale_x / 100.0);
					nBandHeight = (int) ((float) goal.y * ps.layout.resolution / 1440.0 * nScale_y / 100.0);

					nPrintBitsPerPixel = nBitsPerPixel;
					// If we're rendering OR we don't have good sizes

					if ((true == ps.layout.rendering && 2 == ps.layout.renderMode) || (0 >= nBandWidth || 0 >= nBandHeight))
						{
						// Two hex digits per byte, plus room for a header and palette
						long cbPicData = (nDataEnd - ps.pos) / 2 + 1024 + 256;

						pBinData = new byte[(int) cbPicData];
						if (null == pBinData)
							{
							// Image was not created at all, mark end of state and
							// return.
							ps.pos = nEnd;
							return;
							}

						// Zero the buffer
						for (nSegment = 0; nSegment < cbPicData; nSegment++)
							{
							pBinData[nSegment] = 0;
							}

						// Build a header
						if (1 == nPictureType) // Windows bitmap
							{
							Rgbquad[] pRgbquad = null;
							BitmapInfoHeader bmih = new BitmapInfoHeader();
							int nColors = 0;
							bmih.size = 40;
							// For \wbitmap a 40-byte info header and a palette come before the
							// pixels, so the bytes given to IMG_decompress_bitmap begin with a
							// header. The width is \picw, or \wbmwidthbytes * 8 when \picw is
							// absent.
							bmih.width = (0 < Dest.x) ? Dest.x : nWidthBits;
							bmih.height = -Dest.y; // Negative height: rows run top down
							bmih.planes = 1;
							bmih.bitCount = (short) nBitsPerPixel;
							bmih.compression = 0; // BI_RGB
							bmih.sizeImage = Dest.y * nWidthBits;
							bmih.xResolution = ps.dpi; // Use computed value
							bmih.yResolution = ps.dpi; // Use computed value
							bmih.colorsUsed = 0;
							bmih.colorsImportant = 0;

							// Add image header to output buffer
							pBinData[0] = (byte) (bmih.size & 0xFF);
							// Each 32-bit field is stored low byte first; for example, a size of
							// 40 gives the bytes 40, 0, 0, 0.
							pBinData[1] = (byte) ((bmih.size >> 8) & 0xFF);
							pBinData[2] = (byte) ((bmih.size >> 16) & 0xFF);
							pBinData[3] = (byte) ((bmih.size >> 24) & 0xFF);
							pBinData[4] = (byte) (bmih.width & 0xFF);
							pBinData[5] = (byte) ((bmih.width >> 8) & 0xFF);
							pBinData[6] = (byte) ((bmih.width >> 16) & 0xFF);
							pBinData[7] = (byte) ((bmih.width >> 24) & 0xFF);
							pBinData[8] = (byte) (bmih.height & 0xFF);
							pBinData[9] = (byte) ((bmih.height >> 8) & 0xFF);
							pBinData[10] = (byte) ((bmih.height >> 16) & 0xFF);
							pBinData[11] = (byte) ((bmih.height >> 24) & 0xFF);
							pBinData[12] = (byte) (bmih.planes & 0xFF);
							pBinData[13] = (byte) ((bmih.planes >> 8) & 0xFF);
							pBinData[14] = (byte) (bmih.bitCount & 0xFF);
							pBinData[15] = (byte) ((bmih.bitCount >> 8) & 0xFF);
							pBinData[16] = (byte) (bmih.compression & 0xFF);
							pBinData[17] = (byte) ((bmih.compression >> 8) & 0xFF);
							pBinData[18] = (byte) ((bmih.compression >> 16) & 0xFF);
							pBinData[19] = (byte) ((bmih.compression >> 24) & 0xFF);
							pBinData[20] = (byte) (bmih.sizeImage & 0xFF);
							pBinData[21] = (byte) ((bmih.sizeImage >> 8) & 0xFF);
							pBinData[22] = (byte) ((bmih.sizeImage >> 16) & 0xFF);
							pBinData[23] = (byte) ((bmih.sizeImage >> 24) & 0xFF);
							pBinData[24] = (byte) (bmih.xResolution & 0xFF);
							pBinData[25] = (byte) ((bmih.xResolution >> 8) & 0xFF);
							pBinData[26] = (byte) ((bmih.xResolution >> 16) & 0xFF);
							pBinData[27] = (byte) ((bmih.xResolution >> 24) & 0xFF);
							pBinData[28] = (byte) (bmih.yResolution & 0xFF);
							pBinData[29] = (byte) ((bmih.yResolution >> 8) & 0xFF);
							pBinData[30] = (byte) ((bmih.yResolution >> 16) & 0xFF);
							pBinData[31] = (byte) ((bmih.yResolution >> 24) & 0xFF);
							pBinData[32] = (byte) (bmih.colorsUsed & 0xFF);
							pBinData[33] = (byte) ((bmih.colorsUsed >> 8) & 0xFF);
							pBinData[34] = (byte) ((bmih.colorsUsed >> 16) & 0xFF);
							pBinData[35] = (byte) ((bmih.colorsUsed >> 24) & 0xFF);
							pBinData[36] = (byte) (bmih.colorsImportant & 0xFF);
							pBinData[37] = (byte) ((bmih.colorsImportant >> 8) & 0xFF);
							pBinData[38] = (byte) ((bmih.colorsImportant >> 16) & 0xFF);
							pBinData[39] = (byte) ((bmih.colorsImportant >> 24) & 0xFF);
							// Palette: 2 entries for 1 bit, a 16-step grey ramp for 4 bits (0, 16,
							// ... 240), a 256-step grey ramp for 8 bits, and 256 entries for 24
							// bits. Each entry is written as red, green, blue and reserved.
							nFlatOffset = 40;
							// Now add the palette
							switch (nBitsPerPixel)
								{
								case 24:
									nColors = 256;
									pRgbquad = new Rgbquad[(int) nColors];
									if (null == pRgbquad)
										{
										// Image was not created at all, mark end of state and
										// return.
										ps.pos = nEnd;
										return;
										}
									for (nSegment = 0; nSegment < nColors; nSegment++)
										{
										pRgbquad[nSegment] = new Rgbquad();
										}
									// Initialize palette
									pRgbquad[0].rgbRed = pRgbquad[0].rgbGreen = pRgbquad[0].rgbBlue = pRgbquad[0].rgbReserved = 0;
									pRgbquad[1].rgbRed = (byte) 255;
									pRgbquad[1].rgbGreen = 0;
									pRgbquad[1].rgbBlue = 0;
									pRgbquad[1].rgbReserved = 0; // Red
									pRgbquad[2].rgbRed = 0;
									pRgbquad[2].rgbGreen = (byte) 255;
									pRgbquad[2].rgbBlue = 0;
									pRgbquad[2].rgbReserved = 0; // Green
									pRgbquad[3].rgbRed = (byte) 255;
									pRgbquad[3].rgbGreen = 0;
									pRgbquad[3].rgbBlue = (byte) 255;
									pRgbquad[3].rgbReserved = 0; // Magenta
									pRgbquad[4].rgbRed = 0;
									pRgbquad[4].rgbGreen = 0;
									pRgbquad[4].rgbBlue = (byte) 255;
									pRgbquad[4].rgbReserved = 0; // Blue
									pRgbquad[5].rgbRed = (byte) 255;
									pRgbquad[5].rgbGreen = 0;
									pRgbquad[5].rgbBlue = (byte) 255;
									pRgbquad[5].rgbReserved = 0; // Magenta
									pRgbquad[6].rgbRed = 0;
									pRgbquad[6].rgbGreen = (byte) 255;
									pRgbquad[6].rgbBlue = (byte) 255;
									pRgbquad[6].rgbReserved = 0; // Cyan
									pRgbquad[7].rgbRed = (byte) 255;
									pRgbquad[7].rgbGreen = (byte) 255;
									pRgbquad[7].rgbBlue = (byte) 255;
									pRgbquad[7].rgbReserved = 0; // White
									for (nSegment = 8; nSegment < 255; nSegment++)
										{
										pRgbquad[nSegment].rgbRed = (byte) 255;
										pRgbquad[nSegment].rgbGreen = (byte) 255;
										pRgbquad[nSegment].rgbBlue = (byte) 255;
										pRgbquad[nSegment].rgbReserved = 0; // White
										}
									break;
								case 8:
									nColors = 256;
									pRgbquad = new Rgbquad[(int) nColors];
									if (null == pRgbquad)
										{
										// Image was not created at all, mark end of state and
										// return.
										ps.pos = nEnd;
										return;
										}
									// Initialize palette
									for (nSegment = 0; nSegment < 256; nSegment++)
										{
										pRgbquad[nSegment] = new Rgbquad();
										pRgbquad[nSegment].rgbRed = (byte) nSegment;
										pRgbquad[nSegment].rgbGreen = (byte) nSegment;
										pRgbquad[nSegment].rgbBlue = (byte) nSegment;
										pRgbquad[nSegment].rgbReserved = 0;
										}
									break;
								case 4:
									nColors = 16;
									pRgbquad = new Rgbquad[(int) nColors];
									if (null == pRgbquad)
										{
										// Image was not created at all, mark end of state and
										// return.
										ps.pos = nEnd;
										return;
										}
									// Initialize palette
									for (nSegment = 0; nSegment < 16; nSegment++)
										{
										pRgbquad[nSegment] = new Rgbquad();
										pRgbquad[nSegment].rgbRed = (byte) (nSegment * 16);
										pRgbquad[nSegment].rgbGreen = (byte) (nSegment * 16);
										pRgbquad[nSegment].rgbBlue = (byte) (nSegment * 16);
										pRgbquad[nSegment].rgbReserved = 0;
										}
									break;
								case 1:
									nColors = 2;
									pRgbquad = new Rgbquad[(int) nColors];
									if (null == pRgbquad)
										{
										// Image was not created at all, mark end of state and
										// return.
										ps.pos = nEnd;
										return;
										}
									for (nSegment = 0; nSegment < nColors; nSegment++)
										{
										pRgbquad[nSegment] = new Rgbquad();
										}
									// Initialize palette
									pRgbquad[0].rgbRed = pRgbquad[0].rgbGreen = pRgbquad[0].rgbBlue = pRgbquad[0].rgbReserved = 0;
									pRgbquad[1].rgbRed = (byte) 255;
									pRgbquad[1].rgbGreen = (byte) 255;
									pRgbquad[1].rgbBlue = (byte) 255;
									pRgbquad[1].rgbReserved = 0;
									break;
								}
							for (nSegment = 0; nSegment < nColors; nSegment++)
								{
								pBinData[nFlatOffset++] = (byte) (pRgbquad[nSegment].rgbRed);
								pBinData[nFlatOffset++] = (byte) (pRgbquad[nSegment].rgbGreen);
								pBinData[nFlatOffset++] = (byte) (pRgbquad[nSegment].rgbBlue);
								pBinData[nFlatOffset++] = (byte) (pRgbquad[nSegment].rgbReserved);
								}
							}
						else if (2 == nPictureType) // Windows metafile
							{
							// For \wmetafile a fixed 22-byte header holds four leading bytes, the
							// size in pixels and 1440 units per inch, stored low byte first.
							pBinData[0] = (byte) 0xD7;
							pBinData[1] = (byte) 0xCD;
							pBinData[2] = (byte) 0xC6;
							pBinData[3] = (byte) 0x9A;
							pBinData[4] = (byte) 0;
							pBinData[5] = (byte) 0;
							pBinData[6] = (byte) 0;
							pBinData[7] = (byte) 0;
							pBinData[8] = (byte) 0;
							pBinData[9] = (byte) 0; // No handle

							// If the size is not given, compute it from the goal size
							if (Dest.x == 0 || Dest.y == 0)
								{
								// When \picw or \pich is absent, the size is derived from the
								// goal: 2880 twips at 200 dpi gives 400.
								Dest.x = goal.x * ps.dpi / nTwipsPerInch;
								Dest.y = goal.y * ps.dpi / nTwipsPerInch;
								}

							// Bounding box from 0,0 and units per inch
							pBinData[10] = (byte) (Dest.x & 0xFF);
							pBinData[11] = (byte) ((Dest.x >> 8) & 0xFF);
							pBinData[12] = (byte) (Dest.y & 0xFF);
							pBinData[13] = (byte) ((Dest.y >> 8) & 0xFF);
							pBinData[14] = (byte) ((short) nTwipsPerInch & 0xFF);
							pBinData[15] = (byte) (((short) nTwipsPerInch >> 8) & 0xFF);
							pBinData[16] = (byte) 0;
							pBinData[17] = (byte) 0;
							pBinData[18] = (byte) 0;
							pBinData[19] = (byte) 0;
							pBinData[20] = (byte) 0;
							pBinData[21] = (byte) 0;
							nFlatOffset = 22;
							}
						else
							{
							nFlatOffset = 0;
							}

						// Hex pairs become bytes. A non-hex first char is skipped, and a non-hex
						// second char counts as 0; for example, "3f" gives 63.
						while (nDataEnd > ps.pos)
							{
							nHigh = ps.data[ps.pos++];
							if ('a' <= nHigh && 'f' >= nHigh)
								{
								nHigh -= 'a' - 10;
								}
							else if ('A' <= nHigh && 'F' >= nHigh)
								{
								nHigh -= 'A' - 10;
								}
							else if ('0' <= nHigh && '9' >= nHigh)
								{
								nHigh -= '0';
								}
							else
								{
								continue;
								}

							nLow = ps.data[ps.pos++];
							if ('a' <= nLow && 'f' >= nLow)
								{
								nLow -= 'a' - 10;
								}
							else if ('A' <= nLow && 'F' >= nLow)
								{
								nLow -= 'A' - 10;
								}
							else if ('0' <= nLow && '9' >= nLow)
								{
								nLow -= '0';
								}
							else
								{
								nLow = 0;
								}
							pBinData[nFlatOffset++] = (byte) (nHigh * (byte) 16 + nLow);
							}

						// The buffer is trimmed to the bytes actually written before decoding.
						byte[] pTempData = new byte[nFlatOffset];
						for (nSegment = 0; nSegment < nFlatOffset; nSegment++)
							{
							pTempData[nSegment] = pBinData[nSegment];
							}

						pBinData = pTempData;
						// All decoded, pBinData now holds a binary version of the picture

						nSegment = band.IMG_decompress_bitmap(new DataInputStream(new ByteArrayInputStream(pBinData)), 0);

						// If decoding was successful, output the data.
						// Otherwise ignore the data.
						if (0 <= nSegment)
							{
							paintBitmap(ps, band, nSegment, nBandWidth, nBandHeight,
									nPrintBitsPerPixel);
							}
						}
					else if (0 < nBandWidth && 0 < nBandHeight)
						{
						// Reserve the space without image data.
						paintBitmap(ps, band, -1,
								nBandWidth, nBandHeight, nPrintBitsPerPixel);
						}
					ps.pos = nEnd;
					}
				else
					{
					++ps.pos;
					}
				}
			}
		ps.pos = nEnd;
		}

	private static int finishRow(RtfContext ps)
		{
		// The row's bottom is the largest of the current origin y and every cell's column bottom.
		int y = ps.layout.origin.y;
		for (int i = 0; i < ps.format.table.cellCount; i++)
			{
			y = Math.max(y, ps.layout.columnBottoms[i]);
			}
		return y;
		}



	

    // ---- from rtf.8.java ----
	//-----------------resetCharTables-----------------------------------
	private static void resetCharTables(RtfContext ctx)
	{
		// Resets the three 256-entry id tables to defaultValue; the two loops together cover every
		// index.
		int i;

		for ( i = 0; i < ctx.state.mapCount; ++i )
		{
			ctx.state.fontIds[i] = ctx.state.defaultValue;
			ctx.state.colorIds[i] = ctx.state.defaultValue;
			ctx.state.sizeIds[i] = ctx.state.defaultValue;
		}
		for ( i = ctx.state.mapCount; i < 256; ++i )
		{
			ctx.state.fontIds[i] = ctx.state.defaultValue;
			ctx.state.colorIds[i] = ctx.state.defaultValue;
			ctx.state.sizeIds[i] = ctx.state.defaultValue;
		}
	}

	//--------------------expandFields------------------------------
	private static void readField(RtfContext ctx)
	{
		// Reads a \field group. \fldlock suppresses the instruction. \fldinst runs in a pushed
		// level, where PAGE, TIME, DATE and FORMCHECKBOX produce text and other control words are
		// applied. \fldrslt is laid out only when the instruction produced nothing.
		int resultRendered = 0;
		int fldLockMode = 0;
		int altFieldFlag = 0;
		int endGroup = 0;
		int innerEnd;
		char _cToken[];
		int _nToken[];
		boolean _fToken[];
		char[] fInstr;
		int cInstr;
		int cInstrAlt;
		boolean skipTextSaved;
		char aChars[];

		endGroup = findGroupEnd(ctx);
		while ( endGroup > ctx.pos )
		{
			skipUntilChars(ctx, "\\{");
			if ( endGroup <= ctx.pos )
				break;
			if ( '\\' == ctx.data[ctx.pos] )
			{
				_cToken = new char[256];
				readControlWord(ctx, _cToken, new int[1], new boolean[1]);
				if ( 0 == matchStringChars("fldpriv", _cToken) )
				{}
				else if ( 0 == matchStringChars("fldlock", _cToken) )
				{
					fldLockMode = 1;
				}
			}
			else if ( '{' == ctx.data[ctx.pos] )
			{
				ctx.pos++;
				innerEnd = findGroupEnd(ctx);
				while ( innerEnd > ctx.pos )
				{
					_cToken = new char[256];
					_nToken = new int[1];
					_fToken = new boolean[1];
					skipUntilChars(ctx, "\\");
					if ( innerEnd <= ctx.pos )
						break;
					readControlWord(ctx, _cToken, _nToken, _fToken);
					if ( 0 == matchStringChars("*", _cToken) ) //optional (ignore)
					{}
					else if ( 0 == matchStringChars("fldinst", _cToken) ) //field instruction
					{
						if ( 0 == altFieldFlag )
						{
							int iAltPos = 0;
							// The instruction is scanned once for "\fldalt", which sets
							// altFieldFlag.
							fInstr = new char[innerEnd - ctx.pos];
							for (int n = 0; n < fInstr.length; n++) fInstr[n] = (char) (ctx.data[ctx.pos + n] & 0xff);
							iAltPos = new String(fInstr).indexOf("\\fldalt");
							if ( -1 != iAltPos )
								altFieldFlag = 1;
						}
						if ( 1 == fldLockMode )
						{} //locked
						else
						{
							pushState(ctx);
							while ( innerEnd > ctx.pos )
							{
								if ( '\\' == ctx.data[ctx.pos] )
								{
									// skipText is forced off while the control word is applied, so
									// instruction formatting takes effect even where text is
									// skipped, and then restored.
									skipTextSaved = ctx.state.skipText;
									_cToken = new char[256];
									_nToken = new int[1];
									_fToken = new boolean[1];
									readControlWord(ctx, _cToken, _nToken, _fToken);
									//Now simulate a single parse, and restore the skip text extract variable
									if ( 0 != matchStringChars("\\", _cToken) && 0 != matchStringChars("}", _cToken) && 0 != matchStringChars("{", _cToken) && 0 != matchStringChars("'", _cToken) ) //Ignore these let the normal pass handle them
									{
										ctx.state.skipText = false;
										handleControlWord(ctx, _cToken, _nToken, _fToken);
										ctx.state.skipText = skipTextSaved;
									}
								}
								else if ( '{' == ctx.data[ctx.pos] )
								{
									// Braces inside the instruction push and pop their own levels.
									pushState(ctx);
									ctx.pos++;
								}
								else if ( '}' == ctx.data[ctx.pos] )
								{
									popState(ctx);
									ctx.pos++;
								}
								else if ( innerEnd > ctx.pos && ('a' <= ctx.data[ctx.pos] && 'z' >= ctx.data[ctx.pos] || 'A' <= ctx.data[ctx.pos] && 'Z' >= ctx.data[ctx.pos]) ) //protect against access violation
								{
									_cToken = new char[256];
									readLetters(ctx, _cToken);
									if ( 0 == matchStringChars("PAGE", _cToken) || 0 == matchStringChars("page", _cToken) )
									{
										// PAGE prints pageNumber + 1, giving page numbers from 1.
										String pageText = Integer.toString(ctx.state.pageNumber + 1);
										if ( 0 < pageText.length() )
										{
											drawChars(ctx, pageText.toCharArray(), 0, pageText.length(), true);
											resultRendered = 1;
										}
									}
									else if ( 0 == matchStringChars("TIME", _cToken) || 0 == matchStringChars("time", _cToken) )
									{
										// TIME and DATE format the picture that follows the name,
										// up to the next group end.
										cInstr = findGroupEnd(ctx);
										aChars = new char[256];
										aChars[0] = 0;
										cInstr = formatDate(ctx, cInstr, aChars);
										if ( 0 != aChars[0] )
										{
											drawChars(ctx, aChars, 0, cInstr, true);
											resultRendered = 1;
										}
									}
									else if ( 0 == matchStringChars("DATE", _cToken) || 0 == matchStringChars("date", _cToken) )
									{
										aChars = new char[256];
										aChars[0] = 0;
										cInstrAlt = findGroupEnd(ctx);
										cInstr = formatDate(ctx, cInstrAlt, aChars);
										if ( 0 != aChars[0] )
										{
											drawChars(ctx, aChars, 0, cInstr, true);
											resultRendered = 1;
										}
									}
									else if ( 0 == matchStringChars("FORMCHECKBOX", _cToken) || 0 == matchStringChars("formcheckbox", _cToken) )
									{
										int idWingdingFont = 9744; //U+2610 ballot box
										int iOldPos = ctx.pos;
										// A checkbox shows the unchecked box unless "\ffdefres1"
										// follows in the instruction; pos is restored afterwards.
										int startFfDefRes = new String(ctx.data, ctx.pos, innerEnd - ctx.pos).indexOf("\\ffdefres");
										if ( -1 != startFfDefRes )
										{
											char cTmp[] = new char[256];
											final int nTmp[] = new int[1];
											final boolean fTmp[] = new boolean[1];
											ctx.pos += startFfDefRes;
											readControlWord(ctx, cTmp, nTmp, fTmp);
											if ( true == fTmp[0] )
											{
												if ( 1 == nTmp[0] )
													idWingdingFont = 9745; //U+2611 ballot box with check
												else
													idWingdingFont = 9744;
											}
										}
										if ( false == ctx.state.fontSelected )
										{
											ctx.state.fontSelected = false;
											drawMappedChar(ctx, (char) idWingdingFont);
											ctx.state.fontSelected = true;
										}
										else
											drawMappedChar(ctx, (char) idWingdingFont);
										resultRendered = 1;
										ctx.pos = iOldPos;
									}
								}
								else
									ctx.pos++;
							}
							// The instruction's level is popped and pos moves to the group's end.
							popState(ctx);
							if ( innerEnd > ctx.pos )
								ctx.pos = innerEnd;
						}
					}
					else //all other items in the string can be skipped
					{
						if ( 0 == matchStringChars("fldrslt", _cToken) && 0 == resultRendered ) //test for the standard display text
						{
							skipChars(ctx, " ", null); //skip leading spaces
							// \fldrslt is parsed like normal text in its own level, limited to the
							// group's bytes.
							cInstr = innerEnd - ctx.pos;
							if ( 0 >= cInstr )
							{}
							else
							{
								pushState(ctx);
								parseRtf(ctx, 0, cInstr, false);
								popState(ctx);
								if ( '}' == ctx.data[ctx.pos] )
									++ctx.pos;
							}
						}
					}
				}
				ctx.pos = innerEnd + 1;
			}
		}
		// The method ends on the field's closing brace (endGroup + 1, then - 1).
		ctx.pos = endGroup + 1;
		--ctx.pos;
	}

	//---------------------processFormFields--------------------------------
	private static void readFormField(RtfContext ctx)
	{
		// Draws the selected entry of a drop-down form field. \ffres gives the selected index, and
		// each \ffl entry is counted; the entry whose count equals that index has its text drawn.
		// Example: \ffres2 draws the third \ffl.
		int rid = 0;
		int tid = 0;
		int endGroup = 0;
		int innerEnd;
		char _cToken[];
		int _nToken[];
		boolean _fToken[];
		int i;

		endGroup = findGroupEnd(ctx);
		while ( endGroup > ctx.pos )
		{
			skipUntilChars(ctx, "\\{");
			if ( endGroup <= ctx.pos )
				break;
			if ( '\\' == ctx.data[ctx.pos] )
			{
				readControlWord(ctx, new char[256], new int[1], new boolean[1]);
				skipUntilChars(ctx, "\\{");
			}
			else if ( '{' == ctx.data[ctx.pos] )
			{
				ctx.pos++;
				innerEnd = findGroupEnd(ctx);
				while ( innerEnd > ctx.pos )
				{
					_cToken = new char[256];
					_nToken = new int[1];
					_fToken = new boolean[1];
					skipUntilChars(ctx, "\\");
					if ( innerEnd <= ctx.pos )
						break;
					readControlWord(ctx, _cToken, _nToken, _fToken);
					if ( 0 == matchStringChars("*", _cToken) ) //optional (ignore)
					{}
					if ( 0 == matchStringChars("fftype", _cToken) ) //mandatory field: representing the type of field
					{}
					else if ( 0 == matchStringChars("ffres", _cToken) ) //default id
						rid = _nToken[0];
					else if ( 0 == matchStringChars("fftypetxt", _cToken) ) //optional item
					{}
					else
					if ( 0 == matchStringChars("ffl", _cToken) ) //list entry
					{
						// rid starts at 0, so without an earlier \ffres the first entry is drawn;
						// \ffres must appear before the list entries.
						if ( tid == rid )
						{
							i = ctx.pos;
							skipUntilChars(ctx, "}");
							drawChars(ctx, ctx.data, i, ctx.pos - i, true);
							++tid;
						}
						else
						{
							skipUntilChars(ctx, "}");
							++tid;
						}
					}
					else
						skipUntilChars(ctx, "\\{");
				}
				ctx.pos = innerEnd + 1;
			}
		}
		ctx.pos = endGroup;
	}


	//----------------------insertSorted--------------------------
	private static void insertSorted(RtfContext ctx, Color3 xNew)
	{
		Color3 xTmp = new Color3(xNew);
		// Inserts a tab and keeps positions ascending; negative positions and duplicates are
		// ignored. The new entry displaces the first larger one, each later entry shifts one place
		// right, and the last carried entry is appended while fewer than 256 exist. Example: [100,
		// 300] plus 200 gives [100, 200, 300].
		if ( 0 > xNew.position )
			return; //Don't care (not a valid value)

		for ( int i = 0; i < ctx.format.paragraph.tabCount; ++i )
		{
			if ( xNew.position == ctx.format.paragraph.tabs[i].position ) //Duplicate found
				return;
		}
		int iColorMark = ctx.format.paragraph.tabCount;
		for ( int i = 0; i < ctx.format.paragraph.tabCount; ++i )
		{
			if ( xNew.position < ctx.format.paragraph.tabs[i].position ) //new entry is pushed ahead of current, and then bubbles into position
			{
				iColorMark = i;
				break;
			}
		}
		for ( int i = iColorMark; i < ctx.format.paragraph.tabCount; ++i )
		{
			final Color3 xTmp2 = new Color3(ctx.format.paragraph.tabs[i]);
			ctx.format.paragraph.tabs[i] = xTmp;
			xTmp = xTmp2;
		}
		//Append the carried entry if there is room
		if ( 256 > ctx.format.paragraph.tabCount )
		{
			++ctx.format.paragraph.tabCount;
			ctx.format.paragraph.tabs[ctx.format.paragraph.tabCount - 1] = xTmp;
		}
	}

	//-------------------------finishGroup-------------------
	private static void finishGroup(RtfContext ctx)
	{
		// Ends the current line like endParagraph, but marks the state finished and, while layout
		// is active, prepares the bounds and buffers for what follows.
		if ( ctx.state.pending.x > 0 )
			placeWord(ctx);
		flushLine(ctx);
		finishLine(ctx);
		ctx.state.finished = true;
		if ( true == ctx.state.layoutActive )
		{
			layoutLineBounds(ctx);
			measureLineHeight(ctx);
			resizeBuffers(ctx, ctx.state.cursor.x, ctx.state.cursor.y);
			if ( 2 == ctx.state.renderMode )
			{
				clearGraphics(ctx.state.lineGraphics, 99999L, 99999L);
				clearGraphics(ctx.state.wordGraphics, 99999L, 99999L);
			}
		}
	}

	//-------------------adjustState----------------------------------------------------------------------
	private static void adjustState(RtfContext ctx)
	{
		// Phase 0 moves to phase 5 when a break is allowed, a word is pending or a margin is set;
		// every other phase stays unchanged.
		switch ( ctx.state.phase )
		{
			case 0:
			{
				if ( true == ctx.state.allowBreak )
				{}
				else if ( 0 < ctx.state.pending.x )
				{}
				else if ( 0 < ctx.state.margin.x )
				{}
				else
					break; //nothing to do (continue with simulation)
				ctx.state.phase = 5;
				break;
			}
			default:
				break;
		}
	}

	//-------------------initLayout--------------------------------------------------------------------
	// Layout defaults for a fresh layout (the document, or a header, footer or picture group laid
	// out on its own): a half-inch default tab unless the document set one, the section's margins
	// from the document's, column 1, and a first line with nothing placed on it yet.
	private static void initLayout(RtfContext ctx)
	{
		if ( 0 >= ctx.format.document.defaultTab )
			ctx.format.document.defaultTab = (int) (720.0 * ctx.layout.resolution / 1440.0);
		// Example: at resolution 200 the default tab is 720 * 200 / 1440 = 100 pixels.
		ctx.format.section.margins.left = ctx.format.document.margins.left;
		ctx.format.section.margins.top = ctx.format.document.margins.top;
		ctx.format.section.margins.right = ctx.format.document.margins.right;
		ctx.format.section.margins.bottom = ctx.format.document.margins.bottom;
		ctx.format.section.currentColumn = 1;
		ctx.layout.firstLine = true;
		ctx.layout.autoAdvance = false;
		ctx.layout.lineExtent.x = 0;
		ctx.layout.wordExtent.x = 0;
		ctx.layout.lastWordEnd = 0;
		ctx.layout.tabAlign = 0;
	}

	//-------------------advanceSpacing----------------------------------------------------------------
	// The space before a paragraph is added once, when its first text is laid out; autoAdvance
	// then tells endParagraph that the paragraph holds text and takes its space after.
	private static void advanceSpacing(RtfContext ctx)
	{
		if ( true == ctx.layout.firstLine && false == ctx.layout.autoAdvance )
		{
			ctx.layout.autoAdvance = true;
			if ( false == ctx.format.paragraph.inTable && 0 < ctx.layout.cursor.y )
				ctx.layout.cursor.y += ctx.format.paragraph.spaceBefore;
		}
	}

	//-------------------applyIndent-------------------------------------------------------------------
	// A changed indent applies to the line being built when nothing is placed on it yet, otherwise
	// from the next line on.
	private static void applyIndent(RtfContext ctx)
	{
		if ( 0 == ctx.layout.lineExtent.x && 0 == ctx.layout.wordExtent.x )
			layoutLineBounds(ctx);
	}

	//-------------------beginLine---------------------------------------------------------------------
	// Starts the next line after a forced line break: the cursor moves down one line and the
	// bounds and buffers are set up for the new line.
	private static void beginLine(RtfContext ctx)
	{
		newLine(ctx, ctx.layout.wordGraphics.getFontMetrics(), true);
		ctx.layout.lineOpen = false;
		layoutLineBounds(ctx);
		measureLineHeight(ctx);
		resizeBuffers(ctx, ctx.layout.bufferSize.x, ctx.layout.bufferSize.y);
		if ( 2 == ctx.layout.renderMode )
			clearGraphics(ctx.layout.lineGraphics, 99999L, 99999L);
	}

	//-------------------commitChar--------------------------------------------------------------------
	// A character given by a control word has joined the current word: the line holds text, so a
	// page break after it is not skipped.
	private static void commitChar(RtfContext ctx)
	{
		if ( false == ctx.format.character.hidden )
		{
			ctx.layout.lineOpen = true;
			ctx.layout.hasContent = true;
		}
	}

	//-------------------prepareTab--------------------------------------------------------------------
	// A tab can open a paragraph before any text: the page buffers and the line's bounds must be
	// ready, and the paragraph's space before is taken as for text.
	private static void prepareTab(RtfContext ctx)
	{
		if ( false == ctx.layout.boundsValid )
			updateBitmapSize(ctx);
		advanceSpacing(ctx);
		layoutLineBounds(ctx);
	}

	//-------------------lineStyle---------------------------------------------------------------------
	// The rule style that draws an underline of the given kind: 0 (plain) is a single rule (1),
	// any other kind a thick one (2), as brdrs and brdrth give for borders.
	private static int lineStyle(int kind)
	{
		return ( 0 == kind ) ? 1 : 2;
	}

	//-------------------layoutFrame-------------------------------------------------------------------
	// Places a framed paragraph from its alignment within what it is anchored to: the page (0) or
	// the margins (1 and 2 horizontally, 1 vertically); centred (2), right (1), top (4) or bottom (5).
	// Left aligned or absolutely placed frames keep the position posx and posy gave them.
	private static void layoutFrame(RtfContext ctx)
	{
		FrameProps frame = ctx.format.paragraph.frame;
		int width = ctx.format.section.pageSize.x;
		int height = ctx.format.section.pageSize.y;
		if ( 0 != frame.hAnchor )
			width -= ctx.format.section.margins.left + ctx.format.section.margins.right;
		if ( 1 == frame.vAnchor )
			height -= ctx.format.section.margins.top + ctx.format.section.margins.bottom;
		// Example: page width 1700, margins of 200 each, hAnchor 1, frame width 300, anchor x 200
		// and centred: 200 + (1300 - 300) / 2 = 700.
		if ( 2 == frame.hAlign )
			frame.position.x = frame.anchor.x + (width - frame.size.x) / 2;
		else if ( 1 == frame.hAlign )
			frame.position.x = frame.anchor.x + width - frame.size.x;
		// vAnchor 3 (anchored to the paragraph) keeps the position that \posy gave.
		if ( 3 != frame.vAnchor )
		{
			if ( 2 == frame.vAlign )
				frame.position.y = frame.anchor.y + (height - frame.size.y) / 2;
			else if ( 4 == frame.vAlign )
				frame.position.y = frame.anchor.y;
			else if ( 5 == frame.vAlign )
				frame.position.y = frame.anchor.y + height - frame.size.y;
		}
		frame.origin.x = frame.position.x;
		frame.origin.y = frame.position.y;
	}

	//-------------------closeLine---------------------------------------------------------------------
	// Places the pending word and ends the line when it holds text, the cursor moving below it.
	private static void closeLine(RtfContext ctx)
	{
		if ( 0 < ctx.layout.pendingText.x )
			placeWord(ctx);
		if ( 0 < ctx.layout.lineExtent.x )
		{
			flushLine(ctx);
			finishLine(ctx);
		}
	}

	//-------------------endSection--------------------------------------------------------------------
	// Ends a section: its last line is placed, then the next section starts as the break asks:
	// below this one (1), in the next column (2), or on a new page, an even (3) or odd (4) one
	// when asked; 5, and no break given, is a plain page break.
	private static void endSection(RtfContext ctx)
	{
		closeLine(ctx);
		ctx.layout.firstLine = true;
		ctx.layout.autoAdvance = false;
		switch ( ctx.layout.sectionBreak )
		{
			case 1:
				ctx.layout.sectionTop = ctx.layout.cursor.y;
				ctx.layout.columnTop = ctx.layout.cursor.y;
				break;
			case 2:
				if ( ctx.format.section.currentColumn < ctx.format.section.columnCount )
					newColumn(ctx);
				else
					newPage(ctx);
				break;
			default:
				newPage(ctx);
				// Example: \sbkeven with an odd curRow after the break adds one more page, so the
				// section starts on an even curRow.
				if ( (3 == ctx.layout.sectionBreak && isOdd(ctx.layout.curRow))
						|| (4 == ctx.layout.sectionBreak && isEven(ctx.layout.curRow)) )
					newPage(ctx);
				ctx.layout.sectionTop = 0;
				break;
		}
		ctx.layout.sectionBreak = 0;
	}

	//-------------------resetLine---------------------------------------------------------------------
	// Drops what the line and word buffers hold, so the line starts again empty.
	private static void resetLine(RtfContext ctx)
	{
		ctx.layout.lineExtent.x = 0;
		ctx.layout.wordExtent.x = 0;
		ctx.layout.lastWordEnd = 0;
		ctx.layout.tabAlign = 0;
		ctx.layout.lineOpen = false;
		if ( 2 == ctx.layout.renderMode )
		{
			clearGraphics(ctx.layout.lineGraphics, 99999L, 99999L);
			clearGraphics(ctx.layout.wordGraphics, 99999L, 99999L);
		}
	}

	//-------------------moveTo------------------------------------------------------------------------
	// Moves the pen of the word buffer to (x, y).
	private static void moveTo(RtfContext ctx, int x, int y)
	{
		ctx.layout.pen.x = x;
		ctx.layout.pen.y = y;
	}

	//-------------------beginTable--------------------------------------------------------------------
	// Starts a table row: text before it ends its line, and every cell starts at the cursor.
	private static void beginTable(RtfContext ctx)
	{
		closeLine(ctx);
		ctx.layout.rowStarted = true;
		ctx.layout.cellStarted = false;
		for ( int i = 0; i < 256; i++ )
		{
			ctx.layout.cellTops[i] = ctx.layout.cursor.y;
			ctx.layout.cellBottoms[i] = ctx.layout.cursor.y;
			ctx.layout.columnHeights[i] = ctx.layout.cursor.y;
		}
	}

	//-------------------outputPage--------------------------------------------------------------------
	// In the layout pass a page that ends keeps the header and footer it was laid out with, for
	// the drawing pass to find by page.
	private static void outputPage(RtfContext ctx)
	{
		updateTabStops(ctx);
	}

	//-------------------resetPage---------------------------------------------------------------------
	// Ends the page a page break leaves: its pending word and line are placed on it, the cursor
	// returns to the top, and the filter's status follows the page now starting (the parse ends
	// once the requested page is done).
	private static void resetPage(RtfContext ctx)
	{
		if ( 0 < ctx.layout.pendingText.x )
			placeWord(ctx);
		if ( 0 < ctx.layout.lineExtent.x )
			flushLine(ctx);
		ctx.layout.cursor.x = 0;
		ctx.layout.cursor.y = 0;
		ctx.layout.columnBottom = 0;
		ctx.layout.alignState = 0;
		ctx.layout.lastLineHeight = 0;
		ctx.lineItems.clear();
		resetCharTables(ctx);
		updateStatus(ctx);
	}

	//-------------------beginPage---------------------------------------------------------------------
	// Starts the page after a break in column 1 with empty line lists (those of the page before
	// are kept when the parse ends with it) and the line bounds of the new page.
	private static void beginPage(RtfContext ctx)
	{
		ctx.format.section.currentColumn = 1;
		if ( true != ctx.done )
			clearStacks(ctx);
		layoutLineBounds(ctx);
		if ( true == ctx.format.paragraph.positioned )
			ctx.format.paragraph.frame.origin.y = ctx.format.section.pageMargins.top;
	}

	//-------------------beginHeader-------------------------------------------------------------------
	// Header and footer groups are read in header mode, their metafile text placed from the
	// anchor. Returns the mode before, for endHeader to restore.
	private static int beginHeader(RtfContext ctx)
	{
		int saved = ( true == ctx.layout.headerMode ) ? 1 : 0;
		ctx.layout.headerMode = true;
		if ( null == ctx.layout.textRun.anchor )
			ctx.layout.textRun.anchor = new Point();
		ctx.layout.textRun.anchor.x = ctx.format.section.margins.left;
		ctx.layout.textRun.anchor.y = ctx.format.section.headerY;
		return saved;
	}

	//-------------------endHeader---------------------------------------------------------------------
	// Leaves header mode as beginHeader found it; a page break met inside the group ended only it.
	private static void endHeader(RtfContext ctx, int saved)
	{
		ctx.layout.headerMode = ( 0 != saved );
		ctx.abort = false;
	}

	//-------------------beginFooter-------------------------------------------------------------------
	// As beginHeader, with the anchor at the footer's distance from the page's bottom.
	private static int beginFooter(RtfContext ctx)
	{
		int saved = beginHeader(ctx);
		ctx.layout.textRun.anchor.y = ctx.format.section.pageSize.y - ctx.format.section.footerY;
		return saved;
	}

	//-------------------endFooter---------------------------------------------------------------------
	private static void endFooter(RtfContext ctx, int saved)
	{
		endHeader(ctx, saved);
	}

    // ---- from rtf.9.java ----


	// Applies one RTF control word to the parse state. Lengths given in twips are
	// scaled by the layout resolution (1440 twips per inch). Returns 0, or -33 for an
	// unknown control word.
	private static int handleControlWord(RtfContext state, char[] word, int[] param, boolean[] hasParam) {
		// A long if/else chain keyed by compareWord. It nests by negated tests, so "li", "page",
		// "par", "ri", "ts" and "cb" are handled in else branches near the end. New words belong
		// inside the innermost chain, before the -33 fallback.
		if (0 == compareWord(word, "f")) {
			if (true == hasParam[0] && 0 <= param[0]) {
				state.format.character.fontIndex = param[0];
			}
		} else if (0 == compareWord(word, "fs")) {
			// \fs is in half points; without a value, 24 is used.
			if (true == hasParam[0] && 0 <= param[0]) {
				state.format.character.fontSize = param[0];
			} else {
				state.format.character.fontSize = 24;
			}
		} else if (0 == compareWord(word, "clbrdrb")) {
			// Border words act on the side chosen by the last \clbrdr word, for the cell
			// definition at cellDefIndex.
			state.format.table.borderSide = 2;
		} else if (0 == compareWord(word, "brdrtbl")) {
			state.format.table.cells[state.format.table.cellDefIndex].borders[state.format.table.borderSide].style = 0;
		} else if (0 == compareWord(word, "brdrnone")) {
			state.format.table.cells[state.format.table.cellDefIndex].borders[state.format.table.borderSide].style = 0;
		} else if (0 == compareWord(word, "brdrnil")) {
			state.format.table.cells[state.format.table.cellDefIndex].borders[state.format.table.borderSide].style = 0;
		} else if (0 == compareWord(word, "brdrcf")) {
			// Colour indexes count from 1 into the stored table, whose empty first entry is not
			// stored, so \brdrcf1 uses entries[0].
			if (true == hasParam[0] && 0 <= param[0]) {
				int index = param[0];
				if (state.layout.colorTable.count >= index && 0 < index) {
					state.format.table.cells[state.format.table.cellDefIndex].borders[state.format.table.borderSide].color = state.layout.colorTable.entries[index - 1].getRGB();
				}
			}
		} else if (0 == compareWord(word, "lang")) {
			if (true == hasParam[0] && 0 <= param[0]) {
				state.format.character.language = param[0];
			}
		} else if (0 == compareWord(word, "brdrw")) {
			// Border widths up to 75 twips are converted to pixels: 20 twips at 200 dpi gives 2.
			if (true == hasParam[0] && 75 >= param[0]) {
				state.format.table.cells[state.format.table.cellDefIndex].borders[state.format.table.borderSide].lineWidth = (char) (int) ((float) param[0] * state.layout.resolution / 1440.0);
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
				resetCharacterState(state);
			} else {
				// These words are accepted and have no effect.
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
					// If no control word appears before the group's end, pos moves to that end.
					int groupEnd = findGroupEnd(state);
					skipUntilChars(state, "\\");
					if (groupEnd < state.pos) {
						state.pos = groupEnd;
						return 0;
					}
					readControlWord(state, nextWord, nextParam, nextHasParam);
					if (0 == matchStringChars("shppict", nextWord)) {
						return handleControlWord(state, nextWord, nextParam, nextHasParam);
					}
					if (0 == matchStringChars("cs", nextWord)) {
						return handleControlWord(state, nextWord, nextParam, nextHasParam);
					}
					if (0 == matchStringChars("nesttableprops", nextWord)) {
						return handleControlWord(state, nextWord, nextParam, nextHasParam);
					}
					if (0 == matchStringChars("formfield", nextWord)) {
						return handleControlWord(state, nextWord, nextParam, nextHasParam);
					}
					skipGroup(state);
					return 0;
				}
				// \shppict content is laid out normally, while \nonshppict, \info and \footnote
				// groups are skipped whole.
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
					// \itap sets the nesting level; layoutText uses the top-level table width only
					// below level 2.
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
						// \line flushes the pending word and line and starts a new line in the
						// same paragraph, without space after.
						placeWord(state);
						flushLine(state);
						beginLine(state);
					} else if (0 == compareWord(word, "~")) {
						// \~ is drawn as a space, and both \- and \_ as hyphens.
						appendChar(state, ' ', true);
					} else if (0 == compareWord(word, "-")) {
						appendChar(state, '-', true);
					} else if (0 == compareWord(word, "_")) {
						appendChar(state, '-', true);
					} else if (0 == compareWord(word, "{")) {
						// Escaped braces and backslash are text, so commitChar marks the line as
						// holding content.
						appendChar(state, '{', true);
						commitChar(state);
					} else if (0 == compareWord(word, "}")) {
						appendChar(state, '}', true);
						commitChar(state);
					} else if (0 == compareWord(word, "\\")) {
						appendChar(state, '\\', true);
						commitChar(state);
					} else if (0 == compareWord(word, "tab")) {
						// \tab places the pending word; lastWordEnd fixes where the tab starts,
						// and nextTabStop finds the target from the current line extent.
						prepareTab(state);
						if (0 < state.layout.pendingText.x) {
							placeWord(state);
						}
						state.layout.lastWordEnd = state.layout.lineExtent.x;
						applyFont(state);
						int tabStop = nextTabStop(state, state.layout.lineExtent.x);
						// A stop inside the page's right margin underlines the gap if needed,
						// flushes any buffered text-output run and moves lineExtent to the stop. A
						// stop beyond the margin ends the paragraph instead.
						if (tabStop >= state.layout.lineExtent.x && tabStop <= state.format.section.pageSize.x - state.format.section.margins.right) {
							// Underlined tab: draw the underline across the tab gap
							if (true == state.format.character.underline && 2 == state.layout.renderMode && true == state.layout.rendering) {
								RuleStyle line = new RuleStyle();
								Point from = new Point();
								Point to = new Point();
								FontMetrics fontMetrics = state.layout.graphics.getFontMetrics();
								LineMetrics lineMetrics = fontMetrics.getLineMetrics(" ", state.layout.graphics);
								// The gap underline lies at the font's underline offset below the
								// ascent, clamped to the line height, and is at least 1 pixel
								// thick.
								line.style = lineStyle(0);
								line.lineWidth = Math.max(1, (int) lineMetrics.getUnderlineThickness());
								line.color = state.format.character.foreColor.getRGB();
								from.x = state.layout.lineExtent.x;
								from.y = Math.min(state.layout.lineSize.y,
										fontMetrics.getAscent() + (int) lineMetrics.getUnderlineOffset());
								to.x = tabStop;
								to.y = from.y;
								drawRuleLine(state.layout.lineGraphics, line, from, to);
							}
							// Flush the buffered text run word by word, sizes converted to points
							if (state.layout.useMetafile && 0 < state.layout.textRun.length) {
								// The text-output flush computes the run's page x as flushLine
								// does: table cells from the margin, frames through layoutFrame,
								// and other text aligned within the box. Header mode uses the
								// anchor instead.
								int textY = state.layout.box.top + state.layout.origin.y;
								int textX;
								if (true == state.format.paragraph.inTable) {
									textX = state.layout.origin.x + state.format.section.margins.left;
								} else {
									int alignedX;
									if (true == state.format.paragraph.framed) {
										layoutFrame(state);
										alignedX = alignOffset(state.format.paragraph.alignment, state.layout.origin.x, state.layout.lineExtent.x, state.format.paragraph.frame.size.x) + state.format.paragraph.frame.position.x;
										textY = state.format.paragraph.frame.position.y + state.layout.box.top;
									} else {
										alignedX = alignOffset(state.format.paragraph.alignment, state.layout.origin.x, state.layout.lineExtent.x, state.layout.box.right - state.layout.box.left);
									}
									textX = alignedX + state.layout.box.left;
								}
								if (state.layout.headerMode) {
									textY = state.layout.textRun.anchor.y + state.layout.origin.y;
									textX = state.layout.textRun.anchor.x;
								}
								if (state.layout.textRun.positioned) {
									textX = state.layout.textRun.nextX;
									if (state.layout.lastWordEnd != state.layout.textRun.nextX) {
										textX += state.format.section.margins.left;
									}
								}
								BitmapRenderer.writeFontHeader(state.layout.textRun.output, state.layout.textRun.font.getFamily(), (int) (state.layout.textRun.font.getSize() * 72.0 / state.layout.resolution),
										0 != (state.layout.textRun.font.getStyle() & 1) ? 1 : 0,
										0 != (state.layout.textRun.font.getStyle() & 2) ? 1 : 0, state.format.character.underline ? 1 : 0);
								int offset = 0;
								SizeD size = new SizeD(0.0, 0.0);
								int remaining = state.layout.textRun.length;
								FontMetrics fontMetrics = state.layout.graphics.getFontMetrics(state.layout.textRun.font);
								int drawX = textX;
								int wordLength;
								for (; 0 < remaining; remaining -= wordLength) {
									for (wordLength = 0; 32 != state.layout.textRun.chars[offset + wordLength] && wordLength < remaining; wordLength++) {}
									Rectangle bounds = fontMetrics.getStringBounds(new String(state.layout.textRun.chars, offset, wordLength), 0, wordLength,
											state.layout.graphics).getBounds();
									size.width = bounds.getWidth();
									size.height = bounds.getHeight();
									BitmapRenderer.writeFontDataRaw(state.layout.textRun.output, state.layout.textRun.chars, offset, (float) (drawX * 72.0 / state.layout.resolution),
											(float) ((textY + fontMetrics.getAscent()) * 72.0 / state.layout.resolution),
											(float) (size.width * 72.0 / state.layout.resolution), (float) (size.height * 72.0 / state.layout.resolution), wordLength);
									drawX = (int) (drawX + size.width);
									if (32 == state.layout.textRun.chars[offset + wordLength]) {
										size.width = fontMetrics.getStringBounds(" ", 0, 1, state.layout.graphics).getWidth();
										drawX = (int) (drawX + size.width);
										wordLength++;
									}
									offset += wordLength;
								}
								// After the flush the run counts as positioned, and following text
								// starts at the tab stop. The extent is 0 by then, so nextX is the
								// larger of tabStop and textX.
								state.layout.textRun.positioned = true;
								state.layout.textRun.length = 0;
								state.layout.textRun.extent.x = 0.0;
								state.layout.textRun.extent.y = 0.0;
								if (tabStop > textX + state.layout.textRun.extent.x) {
									state.layout.textRun.nextX = tabStop;
								} else {
									state.layout.textRun.nextX = (int) (textX + state.layout.textRun.extent.x);
								}
							}
							state.layout.lineExtent.x = tabStop;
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
						// For \'hh the number reader has already taken any leading digits. One
						// digit (as in \'9f) leaves the second hex char here: 9 * 16 + 15 = 159.
						// Two digits (\'93) are read as decimal and re-split: 9 * 16 + 3 = 147. No
						// digits (\'e9) reads both chars directly.
						if (true == hasParam[0]) {
							if (10 > param[0]) {
								hex[0] = 48;
								hex[1] = state.data[state.pos++];
								appendChar(state, mapChar((char) (hexValue(hex) + param[0] * 16)), true);
								commitChar(state);
							} else if (100 > param[0]) {
								appendChar(state, mapChar((char) (param[0] / 10 * 16 + param[0] % 10)), true);
								commitChar(state);
								// A space the number reader took after the digits is text, not a delimiter.
								if (32 == state.data[state.pos - 1]) {
									state.pos--;
								}
							}
						} else {
							hex[0] = state.data[state.pos++];
							hex[1] = state.data[state.pos++];
							appendChar(state, mapChar(hexValue(hex)), true);
							commitChar(state);
						}
					} else if (0 != compareWord(word, "page") && 0 != compareWord(word, "pagebb")) {
						// \page and \pagebb go to the final else branch below, the page break.
						if (0 == compareWord(word, "column")) {
							if (state.format.section.currentColumn < state.format.section.columnCount) {
								newColumn(state);
								state.layout.columnBreakPending = true;
							} else {
								// \column in the last column steps back one so that newColumn
								// re-enters the last column.
								state.format.section.currentColumn = state.format.section.columnCount - 1;
								newColumn(state);
								state.layout.columnBreakPending = true;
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
								// \paperw and \paperh default to 12240 and 15840 twips, 8.5 by 11
								// inches, and are copied to the section's page size.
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
								// \margtsxn is raised to the header distance when it is smaller.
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
								// Document margins are made positive and copied to the section.
								// Defaults are 1800 twips left and right and 1440 top and bottom.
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
							// \sectd flushes a pending word in later columns, resets the section
							// defaults and moves the origin down to the section's top.
							if (1 < state.format.section.currentColumn && state.layout.pendingText.x > 0) {
								placeWord(state);
								flushLine(state);
							}
							resetBorderDefaults(state);
							if (state.layout.sectionTop > state.layout.origin.y) {
								state.layout.origin.y = state.layout.sectionTop;
							}
						} else if (0 == compareWord(word, "sect")) {
							endSection(state);
						} else if (0 == compareWord(word, "ds")) {
							if (true == hasParam[0]) {
								RTF_PROCESS_SL(state, param[0]);
							}
						} else if (0 == compareWord(word, "sbknone")) {
							// Break kinds are recorded for endSection: 1 none, 2 column, 3 even, 4
							// odd and 5 page. Column and page kinds are ignored while the page is
							// still empty.
							state.layout.sectionBreak = 1;
						} else if (0 == compareWord(word, "sbkcol")) {
							if (false == state.layout.hasContent && 0 == state.layout.pendingText.x && 0 == state.layout.lineExtent.x) {
								return 0;
							}
							state.layout.sectionBreak = 2;
						} else if (0 == compareWord(word, "sbkpage")) {
							if (false == state.layout.hasContent && 0 == state.layout.pendingText.x && 0 == state.layout.lineExtent.x) {
								return 0;
							}
							state.layout.sectionBreak = 5;
						} else if (0 == compareWord(word, "sbkeven")) {
							if (false == state.layout.hasContent && 0 == state.layout.pendingText.x && 0 == state.layout.lineExtent.x) {
								return 0;
							}
							state.layout.sectionBreak = 3;
						} else if (0 == compareWord(word, "sbkodd")) {
							if (false == state.layout.hasContent && 0 == state.layout.pendingText.x && 0 == state.layout.lineExtent.x) {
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
								// \cols accepts up to 9 columns, and columnTop and sectionTop move
								// to the current y.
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
								// Without a value, \colw splits the text width evenly between the
								// columns.
								state.format.section.columnWidth = (state.format.document.paperSize.x - state.format.document.margins.left - state.format.document.margins.right) / state.format.section.columnCount;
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
							// Header and footer words act only in the layout pass, outside frames
							// and tables; elsewhere their groups are skipped.
							if (false == state.layout.headersEnabled || 2 == state.layout.renderMode || true == state.format.paragraph.framed || true == state.format.paragraph.inTable) {
								return 0;
							}
							if (true == hasParam[0]) {
								int headerState = beginHeader(state);
								// \headery and \footery only move the positions of all four
								// headers or footers.
								state.format.section.headerY = (int) ((float) param[0] * state.layout.resolution / 1440.0);
								for (int i = 0; i < 4; i++) {
									state.layout.headers[i].position.y = state.format.section.headerY;
								}
								endHeader(state, headerState);
							}
						} else if (0 == compareWord(word, "footery")) {
							if (false == state.layout.headersEnabled || 2 == state.layout.renderMode || true == state.format.paragraph.framed || true == state.format.paragraph.inTable) {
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
							if (false == state.layout.headersEnabled || 2 == state.layout.renderMode || true == state.format.paragraph.framed || true == state.format.paragraph.inTable) {
								skipGroup(state);
								return 0;
							}
							int headerState = beginHeader(state);
							// \headerf, \headerl, \headerr and \header fill slots 3, 1, 2 and 0,
							// the slots pickEntry chooses from. Footers use the same slots with
							// align 1.
							readHeaderFooter(state, state.layout.headers[3], 3, 0);
							endHeader(state, headerState);
						} else if (0 == compareWord(word, "headerl")) {
							if (false == state.layout.headersEnabled || 2 == state.layout.renderMode || true == state.format.paragraph.framed || true == state.format.paragraph.inTable) {
								skipGroup(state);
								return 0;
							}
							int headerState = beginHeader(state);
							readHeaderFooter(state, state.layout.headers[1], 1, 0);
							endHeader(state, headerState);
						} else if (0 == compareWord(word, "headerr")) {
							if (false == state.layout.headersEnabled || 2 == state.layout.renderMode || true == state.format.paragraph.framed || true == state.format.paragraph.inTable) {
								skipGroup(state);
								return 0;
							}
							int headerState = beginHeader(state);
							readHeaderFooter(state, state.layout.headers[2], 2, 0);
							endHeader(state, headerState);
						} else if (0 == compareWord(word, "header")) {
							if (false == state.layout.headersEnabled || 2 == state.layout.renderMode || true == state.format.paragraph.framed || true == state.format.paragraph.inTable) {
								skipGroup(state);
								return 0;
							}
							int headerState = beginHeader(state);
							readHeaderFooter(state, state.layout.headers[0], 0, 0);
							endHeader(state, headerState);
						} else if (0 == compareWord(word, "footerf")) {
							if (false == state.layout.headersEnabled || 2 == state.layout.renderMode || true == state.format.paragraph.framed || true == state.format.paragraph.inTable) {
								skipGroup(state);
								return 0;
							}
							int footerState = beginFooter(state);
							readHeaderFooter(state, state.layout.footers[3], 3, 1);
							endFooter(state, footerState);
						} else if (0 == compareWord(word, "footerl")) {
							if (false == state.layout.headersEnabled || 2 == state.layout.renderMode || true == state.format.paragraph.framed || true == state.format.paragraph.inTable) {
								skipGroup(state);
								return 0;
							}
							int footerState = beginFooter(state);
							readHeaderFooter(state, state.layout.footers[1], 1, 1);
							endFooter(state, footerState);
						} else if (0 == compareWord(word, "footerr")) {
							if (false == state.layout.headersEnabled || 2 == state.layout.renderMode || true == state.format.paragraph.framed || true == state.format.paragraph.inTable) {
								skipGroup(state);
								return 0;
							}
							int footerState = beginFooter(state);
							readHeaderFooter(state, state.layout.footers[2], 2, 1);
							endFooter(state, footerState);
						} else if (0 == compareWord(word, "footer")) {
							if (false == state.layout.headersEnabled || 2 == state.layout.renderMode || true == state.format.paragraph.framed || true == state.format.paragraph.inTable) {
								skipGroup(state);
								return 0;
							}
							int footerState = beginFooter(state);
							readHeaderFooter(state, state.layout.footers[0], 0, 1);
							endFooter(state, footerState);
						} else if (0 == compareWord(word, "titlepg")) {
							state.layout.firstFlag = true;
						} else if (0 == compareWord(word, "facingp")) {
							state.layout.secondFlag = true;
						} else if (0 == compareWord(word, "pard")) {
							// \pard resets paragraph formatting. When a line has started, the
							// bounds are recomputed for an empty line, the buffers are cleared and
							// the pen moves to lineSize.
							resetParagraphState(state);
							state.format.table.cellDefIndex = 0;
							if (true == state.layout.lineStarted) {
								applyIndent(state);
								resetLine(state);
								moveTo(state, state.layout.lineSize.x, state.layout.lineSize.y);
							}
						} else if (0 != compareWord(word, "par") && word[0] != '\n' && word[0] != '\r') {
							// Besides \par, a backslash followed by a line feed or carriage return
							// (a name of "\n" or "\r") also ends the paragraph, in the else branch
							// further down.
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
									// Leader words mark the tab about to be defined (index
									// tabCount), and \tqc and \tqr set the kind that the next \tx
									// takes.
									state.format.paragraph.tabs[state.format.paragraph.tabCount].leader = 4;
								} else if (0 == compareWord(word, "tldot")) {
									state.format.paragraph.tabs[state.format.paragraph.tabCount].leader = 1;
								} else if (0 == compareWord(word, "tqc")) {
									state.format.paragraph.tabKind = 2;
								} else if (0 == compareWord(word, "tqr")) {
									state.format.paragraph.tabKind = 1;
								} else if (0 == compareWord(word, "tx")) {
									if (true == hasParam[0]) {
										Color3 tab = new Color3();
										// \tx is in twips: 1440 at 200 dpi gives 200.
										tab.position = (int) ((float) param[0] * state.layout.resolution / 1440.0);
										tab.kind = state.format.paragraph.tabKind;
										tab.leader = 0;
										insertSorted(state, tab);
										state.format.paragraph.tabKind = 0;
									}
								} else if (0 == compareWord(word, "intbl")) {
									state.format.paragraph.inTable = true;
									// \intbl in the first cell of a row not yet started begins the
									// table row.
									if (0 == state.format.table.cellIndex && false == state.layout.rowStarted) {
										beginTable(state);
									}
								} else if (0 == compareWord(word, "pnhang")) {
									if (false == state.format.paragraph.hanging && false == state.format.paragraph.noTabIndent) {
										Color3 tab = new Color3();
										tab.position = state.format.paragraph.leftIndent;
										tab.kind = 0;
										tab.leader = 0;
										insertSorted(state, tab);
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
										// \sl: a positive value is a minimum height and a negative
										// one an exact height, both converted with rounding; -360
										// at 200 dpi gives -50.
										if (true == hasParam[0] && 0 != param[0] && 0 < param[0]) {
											state.format.paragraph.lineSpacing = (int) ((float) param[0] * state.layout.resolution / 1440.0 + 0.5);
										} else if (true == hasParam[0] && 0 != param[0] && 0 > param[0]) {
											state.format.paragraph.lineSpacing = -(int) ((float) (-1 * param[0]) * state.layout.resolution / 1440.0 + 0.5);
										} else if (false == hasParam[0] || true == hasParam[0] && 0 == param[0]) {
											state.format.paragraph.lineSpacing = (int) (1.0 * state.layout.resolution / 1440.0 + 0.5);
										}
									}
								} else if (0 == compareWord(word, "phpg")) {
									// \phpg anchors to the page (x 0), \phmrg and \phcol to the
									// left margin; \pvpg, \pvmrg and \pvpara set the vertical
									// anchor to 0, the top margin or the current y.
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
										// \posx records the requested x and whether it changed. In
										// header mode, page-anchored frames shift left by the
										// margin.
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
										// \posy moves the frame when its value changes or when x
										// has moved.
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
										// An \absw of 0 falls back to the right margin's width,
										// and an \absh of 0 to the bottom margin's.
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
									resetTableState(state);
								} else if (0 == compareWord(word, "trowd")) {
									// \trowd resets the table definition unless a nested cell has
									// just been closed.
									if (true == state.format.table.nested) {
										state.format.table.nested = false;
									} else {
										resetTableState(state);
									}
								} else if (0 == compareWord(word, "nestcell")) {
									state.format.table.nested = true;
								} else if (0 == compareWord(word, "row")) {
									// \row drops the cursor to the lowest cell bottom, draws the
									// borders and resets the cell position; after \lastrow all
									// table state is cleared.
									state.layout.origin.y = finishRow(state);
									endRow(state);
									state.format.table.cellIndex = 0;
									state.layout.lineExtent.x = 0;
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
										// \irowband stores its number plus 1 as the row index.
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
										// The first \cellx writes index 1, so index 0 stays 0 as
										// the row's left edge; values are converted from twips to
										// pixels.
										state.format.table.cellRight[++state.format.table.cellCount] = (short) (int) ((float) param[0] * state.layout.resolution / 1440.0);
										state.format.table.cellDefIndex++;
									}
								} else if (0 == compareWord(word, "cell")) {
									// \cell flushes the cell's text and returns y to the cell's
									// top and x to the next cell's entry.
									placeWord(state);
									flushLine(state);
									state.layout.rowStarted = false;
									if (state.format.table.cellIndex < state.format.table.cellCount) {
										state.layout.origin.y = state.layout.cellTop[state.format.table.cellIndex];
									}
									state.format.table.cellIndex++;
									state.format.table.merged = false;
									if (state.format.table.cellIndex < state.format.table.cellRight.length) {
										state.layout.origin.x = state.format.table.cellRight[state.format.table.cellIndex];
									}
								} else if (0 != matchStringChars("ts", word)) {
									// matchStringChars returns 1 on a mismatch, so this branch
									// runs for every word except "ts".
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
									} else if (0 == compareWord(word, "brdrs") || 0 == compareWord(word, "brdrth")) {
										state.format.table.cells[state.format.table.cellDefIndex].borders[state.format.table.borderSide].style = 0 == compareWord(word, "brdrs") ? 1 : 2;
										// A border without \brdrcf is drawn in black (a colour of 0 is no line).
										if (0 == state.format.table.cells[state.format.table.cellDefIndex].borders[state.format.table.borderSide].color)
											state.format.table.cells[state.format.table.cellDefIndex].borders[state.format.table.borderSide].color = Color.black.getRGB();
									} else if (0 == compareWord(word, "caps")) {
										state.format.character.allCaps = true;
										if (true == hasParam[0] && 0 == param[0]) {
											state.format.character.allCaps = false;
										}
									} else if (0 != compareWord(word, "cb") && 0 != compareWord(word, "highlight")) {
										if (0 == compareWord(word, "cf")) {
											// Foreground colours apply only on pages deeper than 1
											// bit.
											if (true == hasParam[0] && 0 <= param[0] && 1 < state.layout.bitmap.header.biBitCount) {
												int index = param[0];
												if (state.layout.colorTable.count >= index && 0 < index) {
													state.format.character.foreColor = state.layout.colorTable.entries[index - 1];
												}
											}
										} else if (0 == compareWord(word, "cs")) {
											if (true == hasParam[0] && 0 <= param[0]) {
												RTF_PROCESS_SL2(state, param[0]);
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
											// cachedFont is dropped so applyFont rebuilds the font
											// with or without the underline attribute.
											state.layout.cachedFont = null;
											applyFont(state);
										} else if (0 == compareWord(word, "ul")) {
											state.format.character.underline = true;
											if (true == hasParam[0] && 0 == param[0]) {
												state.format.character.underline = false;
											}
											state.layout.cachedFont = null;
											applyFont(state);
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
												drawMappedChar(state, (char) param[0]);
												if (92 == state.data[state.pos] && 39 == state.data[state.pos + 1]) {
													state.pos += 4 * state.format.character.unicodeSkip;
												} else if (2 == state.format.character.unicodeSkip) {
													while (10 == state.data[state.pos] || 13 == state.data[state.pos]
															|| 32 == state.data[state.pos]) {
														state.pos++;
													}
													state.pos += (92 == state.data[state.pos]) ? 8 : 2;
													return 0;
												} else if (1 == state.format.character.unicodeSkip) {
													state.pos++;
												}
												// A space after the skipped fallback is text, not the control word's delimiter.
												if (0 < state.format.character.unicodeSkip && state.pos < state.data.length && 32 == state.data[state.pos]) {
													layoutText(state);
												}
											}
										} else if (0 == compareWord(word, "\r")) {
											endParagraph(state);
										} else if ('\0' != word[0]) {
											// Any other non-empty word is unknown and returns -33;
											// parseRtf ignores the return value.
											return -33;
										}
									} else if (true == hasParam[0] && 0 <= param[0] && 1 < state.layout.bitmap.header.biBitCount) {
										int index = param[0];
										if (state.layout.colorTable.count >= index && 0 < index) {
											state.format.character.background = state.layout.colorTable.entries[index - 1];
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
						if (false == state.layout.hasContent && 0 == state.layout.pendingText.x && 0 == state.layout.lineExtent.x) {
							// A break on an empty page is ignored. Inside a header group it ends
							// only that group, and endHeader clears abort afterwards.
							return 0;
						}
						if (true == state.layout.headerMode) {
							state.abort = true;
							return 0;
						}
						// The layout pass records the page's header and footer before curRow
						// advances. The page counters then move, and resetPage and beginPage start
						// the next page.
						if (2 != state.layout.renderMode) {
							outputPage(state);
						}
						state.pageObjects.clear();
						state.layout.curRow++;
						state.layout.pageNumber++;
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
			// \li and \lin set the left indent from twips (720 gives 100 at 200 dpi) and apply it
			// at once to an empty line.
			if (true == hasParam[0] && 0 != param[0]) {
				state.format.paragraph.leftIndent = (int) ((float) param[0] * state.layout.resolution / 1440.0);
			} else {
				state.format.paragraph.leftIndent = 0;
			}
			applyIndent(state);
		}
		return 0;
	}

    // ---- from rtf.10.java ----



	// Reads size bytes from offset; if the stream holds more, retries with twice the size.
	private static int readBuffer(RtfContext state, int offset, int size)
	{
		// Loads the stream from offset into data. If exactly size bytes were read and one more
		// byte exists, it retries with double the size, so a 1 MB start grows to 2, 4 and so on
		// until the stream fits. A short read trims the array to the bytes read.
		if (null != state.data)
			state.data = null;
		state.data = new byte[size];
		if (null == state.data)
			return -1;
		state.stream.seekSafe(offset, 0);
		int read;
		try
		{
			read = state.stream.readBytes(state.data, 0, size);
		}
		catch (IOException ex)
		{
			return -38;
		}
		if (read < size)
		{
			byte[] trimmed = new byte[read];
			for (int idx = 0; idx < read; idx++)
				trimmed[idx] = state.data[idx];
			state.data = trimmed;
			if (null == state.data)
				return -1;
		}
		else if (size == read)
		{
			byte[] probe = new byte[1];
			state.stream.seekSafe(offset + size, 0);
			if (0 < state.stream.readBytesSafe(probe, 0, 1))
			{
				state.data = null;
				return readBuffer(state, offset, 2 * size);
			}
		}
		return read;
	}

	private static int parseRtf(RtfContext state, int offset, int limit, boolean isTop)
	{
		int result = 0;
		// isTop loads the input and moves to the first '{'. Nested calls parse the current data
		// from pos for at most limit bytes, where 0 means no limit.
		if (true == isTop)
		{
			int size = readBuffer(state, offset, 1000000);
			if (0 > size)
				return -12;
			if (0 == state.data.length)
				return -3;
			if (0 < limit && limit < size)
			{
				state.data = new byte[limit];
				if (null == state.data)
					return -1;
			}
			state.pos = 0;
			skipUntilChars(state, "{");
		}
		int startPos = state.pos;
		// The loop runs until done is set, an error comes back from layoutText, pushState or
		// popState, or limit bytes have been consumed.
		while (false == state.done)
		{
			if (0 > result)
				break;
			if (0 < limit && limit <= state.pos - startPos)
				break;
			if (state.pos >= state.data.length)
			{
				state.done = true;
			}
			else
			{
				switch (state.data[state.pos])
				{
				case 92: // '\\'
					{
						char[] chars = new char[256];
						int[] ints = new int[1];
						boolean[] flags = new boolean[1];
						readControlWord(state, chars, ints, flags);
						handleControlWord(state, chars, ints, flags);
						// readControlWord has already consumed one delimiting space. A further
						// space is text and is laid out here, as is a space after a symbol such as
						// "\~".
						if ((32 == state.data[state.pos]) && ((32 == state.data[state.pos - 1]) || (false == Character.isLetter(chars[0]))))
							result = layoutText(state);
					}
					continue;
				case 32: // ' '
					// A space reached here starts a run after a control word or brace. It is
					// dropped, and a second space starts layoutText on itself.
					state.pos++;
					if (state.pos >= state.data.length)
					{
						state.done = true;
					}
					else
					{
						if (32 == state.data[state.pos])
							result = layoutText(state);
					}
					continue;
				case 123: // '{'
					// '{' pushes a level; a space right after the brace is laid out as text.
					result = pushState(state);
					state.pos++;
					if ((state.pos < state.data.length) && (32 == state.data[state.pos]))
						result = layoutText(state);
					continue;
				case 125: // '}'
					// '}' pops a level, and reaching the outermost level ends the parse. A space
					// after the brace is drawn directly as one space.
					result = popState(state);
					state.pos++;
					if (null == state.format.parent)
					{
						state.done = true;
					}
					else if (state.pos >= state.data.length)
					{
						state.done = true;
					}
					else
					{
						if (32 == state.data[state.pos])
						{
							drawCharDirect(state, ' ', true);
							state.pos++;
						}
					}
					continue;
				case 10: // '\n'
				case 13: // '\r'
					// Line feeds and carriage returns in the input are not text and are skipped.
					state.pos++;
					continue;
				default:
					result = layoutText(state);
					break;
				}
			}
		}
		// pos is clamped so a nested parse stops at its limit.
		if (0 < limit && limit < state.pos - startPos)
			state.pos = startPos + limit;
		// At the end, a pending word is flushed for the top-level parse or in the drawing pass.
		if (true == state.done && 0 != state.layout.pendingWord.x && (true == isTop || 2 == state.layout.renderMode))
		{
			placeWord(state);
			flushLine(state);
		}
		// The layout pass records the last page's header and footer once the requested page is
		// reached.
		if (true == state.done && true == isTop && 2 != state.layout.renderMode && state.layout.curRow == state.layout.totalRows)
			updateTabStops(state);
		// Returns -11 when the requested page was never reached (pendingBreak still set), except
		// when counting pages with 99999.
		if (true == state.done && true == state.layout.pendingBreak && 99999 > state.layout.totalRows)
			result = -11;
		return result;
	}

	// First pass collects the document tables, second pass lays out the requested page.
	private static int decompressPage(int page, Snowbnd bitmap, ByteStream stream)
	{
		// The low 23 bits of page select the page to render.
		int pageIndex = page & 0x7FFFFF;
		RtfContext state1 = createState(bitmap, stream, pageIndex);
		if (null == state1)
			return -1;
		// Pass 1 lays out the whole document to find page boundaries and each page's header and
		// footer.
		state1.layout.renderMode = 1;
		int result = parseRtf(state1, 0, 0, true);
		if (0 > result)
			return result;
		// A page beyond the last one returns the page count instead of an image; countPages relies
		// on this.
		if (pageIndex > state1.layout.lastPage)
			return state1.layout.lastPage + 1;
		// Pass 2 reuses pass 1's font table, colour table, recorded header and footer lists and
		// data, including any in-place changes such as all-caps. It parses again from the first
		// '{' in drawing mode and stops once the requested page is done.
		RtfContext state2 = createState(bitmap, stream, pageIndex);
		if (null == state2)
			return -1;
		state2.layout.renderMode = 2;
		if (null != state2.layout.fontTable)
			state2.layout.fontTable = null;
		state2.layout.fontTable = state1.layout.fontTable;
		state1.layout.fontTable = null;
		if (null != state2.layout.colorTable)
			state2.layout.colorTable = null;
		state2.layout.colorTable = state1.layout.colorTable;
		state1.layout.colorTable = null;
		state2.layout.leftTabs = state1.layout.leftTabs;
		state2.layout.rightTabs = state1.layout.rightTabs;
		state2.layout.started = false;
		state2.data = state1.data;
		state1.data = null;
		state2.pos = 0;
		skipUntilChars(state2, "{");
		Object placeholder = null;
		int result2 = parseRtf(state2, 0, 0, false);
		if (0 > result2)
			return result2;
		// A page with no text has not built its page image yet.
		if (false == state2.layout.imageReady)
			updateBitmapSize(state2);
		// Lines are painted first, then the page's header and footer are drawn from their recorded
		// offsets.
		paintImages(state2);
		state2.layout.curRow = pageIndex;
		renderPicture(state2, pickFirstEntry(state2));
		renderPicture(state2, pickSecondEntry(state2));
		int ret = state2.bitmap.initFromDib(state2.layout.dib);
		if (0 > ret)
			return ret;
		// Pixel data is copied into the bitmap only when the page was reached and the band has a
		// palette or pixel buffer.
		if ( (false == state2.layout.pendingBreak) &&
			(null != state2.layout.dib) &&
			(null != state2.bitmap.dis_dib.pRgb || null != state2.bitmap.dis_dib.dib_ptr)
			)
		{
			if ( 0 > (ret = state2.layout.imageFactory.getImageData(state2.bitmap,
					state2.layout.dib.header.biHeight, state2.layout.dib.header.biWidth) ) )
			return ret;
		}
		// On success the result is the number of pages seen so far, lastPage + 1.
		if (0 <= ret)
			ret = state2.layout.lastPage + 1;
		return ret;
	}

	@Override
	public int decompressImage(
		int page,
		Snowbnd a,
		ByteStream b,
		String comment)
	{
		return decompressPage(page,a,b);
	}

	@Override
	public int getPages(
		ByteStream b,
		Snowbnd a,
		String comment)
	{
		return rtf_get_pages(a,b);
	}

	public static Integer decode_rtf(
		Integer page,
		Snowbnd a,
		ByteStream b)
	{
		return new Integer(decompressPage(page.intValue(),a,b));
	}

	@Override
	public byte[] extractText(
			Snowbnd snowbnd,
			ByteStream stream,
			int page,
			int[] len,
			int[] err,
			int flags)

    {
    	// Runs the same two passes as decompressPage, but pass 2 writes text runs, rules and
    	// images into a BitmapRenderer buffer of maxBufferSize. The buffer is returned with its
    	// length in len, and err receives the status.
    	byte[] ass = new byte[BitmapRenderer.maxBufferSize];
    	if (ass == null)
    	{
    		err[0] = -1;
    		return null;
    	}

    	int pageIndex = page & 0x7FFFFF;
    	RtfContext state1 = createState(snowbnd, stream, pageIndex);
    	if (null == state1)
    	{
    		err[0] = -1;
    		return null;
    	}
    	state1.layout.renderMode = 1;

    	int result = parseRtf(state1, 0, 0, true);
    	if (0 > result)
    	{
    		err[0] = result;
    		return null;
    	}
    	if (pageIndex > state1.layout.lastPage)
    	{
    		err[0] = state1.layout.lastPage + 1;
    		return null;
    	}

    	RtfContext state2 = createState(snowbnd, stream, pageIndex);
    	if (null == state2)
    	{
    		err[0] = -1;
    		return null;
    	}
    	state2.layout.renderMode = 2;
    	if (null != state2.layout.fontTable)
    		state2.layout.fontTable = null;
    	state2.layout.fontTable = state1.layout.fontTable;
    	state1.layout.fontTable = null;
    	if (null != state2.layout.colorTable)
    		state2.layout.colorTable = null;
    	state2.layout.colorTable = state1.layout.colorTable;
    	state1.layout.colorTable = null;
    	state2.layout.leftTabs = state1.layout.leftTabs;
    	state2.layout.rightTabs = state1.layout.rightTabs;
    	state2.layout.started = false;
    	state2.data = state1.data;
    	state1.data = null;
    	state2.pos = 0;
    	skipUntilChars(state2, "{");
    	// The output buffer is created on first use, and the header records the page size in
    	// points.
    	if (state2.layout.textOutput.output == null)
        {
            state2.layout.textOutput.output = new OutputBuffer();
            if (state2.layout.textOutput.output == null)
            {
            	err[0] = -1;
            	return null;
            }
            state2.layout.textOutput.output.init(state2.layout.resolution);
        }
    	// useMetafile makes the drawing calls write records instead of painting pixels.
    	state2.layout.useMetafile = true;
    	state2.layout.textOutput.output.buffer = ass;
    	state2.layout.textOutput.output.capacity = BitmapRenderer.maxBufferSize;
    	BitmapRenderer.writeHeader(state2.layout.textOutput.output, page,
                doc.pixelsToPoints(state1.layout.dib.header.biWidth, state2.layout.resolution),
                doc.pixelsToPoints(state1.layout.dib.header.biHeight, state2.layout.resolution),
                state2.layout.resolution);
    	Object placeholder = null;
    	int mid = parseRtf(state2, 0, 0, false);
    	if (0 > mid)
    	{
    		err[0] = mid;
    		return null;
    	}
    	if (false == state2.layout.imageReady)
    		updateBitmapSize(state2);
    	paintImages(state2);
    	state2.layout.curRow = pageIndex;
    	renderPicture(state2, pickFirstEntry(state2));
    	renderPicture(state2, pickSecondEntry(state2));
    	int code = state2.bitmap.initFromDib(state2.layout.dib);
    	if (0 > code)
    	{
    		err[0] = code;
    		return null;
    	}
    	err[0] = code;
    	// The trailer closes the record stream before the buffer is returned.
    	if (true == state2.layout.useMetafile)
    		BitmapRenderer.writeTrailer(state2.layout.textOutput.output);
    	byte[] out = state2.layout.textOutput.output.buffer;
    	state2.layout.useMetafile = false;
    	len[0] = state2.layout.textOutput.output.length;
    	return out;
    }


	// Decoding the sentinel page 99999 runs through the whole document and yields the page count.
	private static int countPages(Snowbnd snowbnd, ByteStream hx1)
	{
		int pages = decompressPage(99999, snowbnd, hx1);
		// A failure, or a count of zero, still reports one page.
		if (0 >= pages)
			return 1;
		else
			return pages;
	}

	public static Integer rtf_get_pages(
		Snowbnd a,
		ByteStream b)
	{
		return new Integer(countPages(a,b));
	}

    public rtf()
    {
    }
}
