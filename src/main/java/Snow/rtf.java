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

//
// RTF 데이터를 화면에 출력하는 필터 클래스.
//
final class rtf extends FormatFilter
{
// 전역변수
    public  static  long        counter = 0;
    /**
     * Shared by every rtf instance. HashMap is not synchronized, so concurrent filters must not
     * touch these maps without outside locking.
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
    private static String getEncodingName(int a_charset)
    {
        // The result of this call is discarded. The default-charset name is fetched again in the
        // default branch.
        Charset.defaultCharset().displayName();
        String encoding;
        // Only the listed RTF charset numbers get a fixed code page. Any other number, including 0
        // and negative values, falls back to the platform default charset name.
        switch ( a_charset )
        {
        case 161:
            encoding = new String("Cp1253");
            break;
        case 162:
            encoding = new String("Cp1254");
            break;
        case 163:
            encoding = new String("Cp1258");
            break;
        case 177:
            encoding = new String("Cp1255");
            break;
        case 178:
            encoding = new String("Cp1256");
            break;
        case 186:
            encoding = new String("Cp1257");
            break;
        case 204:
            encoding = new String("Cp1251");
            break;
        case 222:
            encoding = new String("Cp874");
            break;
        case 238:
            encoding = new String("Cp1250");
            break;
        default:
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
    private static Font createFont(ParseState a_info)
    {
        // Bold and italic are OR-ed together, so both set gives Font.BOLD | Font.ITALIC.
        int style = Font.PLAIN;
        if ( true == a_info.format.charProps.bold )
        {
            style |= Font.BOLD;
        }
        if ( true == a_info.format.charProps.italic )
        {
            style |= Font.ITALIC;
        }
        int[] charset = new int[1];
        charset[0] = 0;
        int[] index = new int[1];
        // This is a fixed 256-char buffer. findFontEntry copies into it with truncation, and
        // trim() below drops the '\0' padding left after a shorter name.
        char[] name = new char[256];
        // This also sets props.charset when a table entry matches. If none matches, name and
        // charset keep the values set above.
        findFontEntry(a_info, name, index, charset);
        String fontName = new String(name).trim();
        // 글자 크기(1/2 포인트)를 해상도에 맞는 크기로 변환한다.
        int size = (int)(a_info.format.charProps.fontSize * a_info.props.resolution / 144.0 + 0.5);
        // The current font is reused when style, name and size all match, so a repeated call makes
        // no new Font.
        Font font = a_info.props.font;
        if ( null == font )
        {
            font = new Font(fontName, style, size);
        }
        else if ( font.getStyle() != style || !font.getName().equals(fontName) || font.getSize() != size )
        {
            font = new Font(fontName, style, size);
        }
        Map attributes = font.getAttributes();
        Integer underline = (Integer)attributes.get(TextAttribute.UNDERLINE);
        // A new font is built only when the wanted underline state differs from the font's. A
        // missing UNDERLINE attribute counts as not underlined.
        if ( (true == a_info.format.charProps.underline && (null == underline || TextAttribute.UNDERLINE_ON != underline))
                || (false == a_info.format.charProps.underline && TextAttribute.UNDERLINE_ON == underline) )
        {
            // Turning underline on derives from the current attributes. Turning it off rebuilds a
            // plain font from name, style and size, which leaves no UNDERLINE attribute.
            if ( true == a_info.format.charProps.underline )
            {
                attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
                font = font.deriveFont(attributes);
            }
            else
            {
                font = new Font(fontName, style, size);
            }
        }
        // The charset is written to props on every call, even when no font entry matched.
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
    private static int  matchChars(char[] a_chars, String a_string)
    {
	// The length comes from SnbdUtil.getLength rather than a_chars.length, so only that many
	// leading chars are compared.
	int len = SnbdUtil.getLength(a_chars);
	if ( len != a_string.length() )
	{
            // The result is 0 or 1 only, never negative, so it gives equality and no ordering.
            return 1;
	}

        char[] schars = a_string.toCharArray();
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
        // The arguments are swapped only to share matchChars, and the result is identical.
        return matchChars(a_chars, a_string);
    }
//--------------------------------------------------------------------------------------------------------------------------
// 두개의 문자열을 주어진 길이만큼 알파벳 순서로 비교한다.
//--------------------------------------------------------------------------------------------------------------------------
    private static int  comparePrefix(String a_string1, String a_string2, int a_length)
    {
        // substring throws StringIndexOutOfBoundsException when a_length is longer than a_string2.
        // Only a_string2 is cut, so a_string1 is compared whole.
        String s = a_string2.substring(0, a_length);
        return a_string1.compareTo(s);
    }
//--------------------------------------------------------------------------------------------------------------------------
// 한개의 문자열과 원시 바이트 문자열을 주어진 길이만큼 알파벳 순서로 비교한다.
//--------------------------------------------------------------------------------------------------------------------------
    private static int  compareBytePrefix(String a_string, byte[] a_bytes, int a_offset, int a_length)
    {
        // Bytes are decoded with the platform default charset, so the result depends on the host
        // encoding.
        String s = new String(a_bytes, a_offset, a_length);
        return comparePrefix(a_string, s, a_length);
    }
//--------------------------------------------------------------------------------------------------------------------------
// 한개의 문자열과 원시 문자열을 주어진 길이만큼 알파벳 순서로 비교한다.
//--------------------------------------------------------------------------------------------------------------------------
    private static int  compareCharPrefix(char[] a_chars, String a_string, int a_length)
    {
        // The whole array becomes the string, trailing '\0' padding included, before the prefix is
        // cut.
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

        // Mode 1 right-aligns within Screen_screenWidth and mode 2 centers. Mode 0 and any unknown
        // mode keep a_offset.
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
        // When the text is wider than the screen the result can go negative, and then a_offset is
        // used instead. For example, offset 10, screen 100, width 150 and mode 1 give 10 + 100 -
        // 150 = -40, so 10 is returned. With mode 2 and width 40 the result is 10 + 30 = 40.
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
        // Any value outside 0..4, negatives included, maps the same as 0.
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
    private static void applyFont(ParseState a_info)
    {
        a_info.props.font = createFont(a_info);
        // Only graphicsB gets the font. It stays null until createImageBuffers runs, so before
        // that only props.font changes.
        if ( null != a_info.props.graphicsB )
        {
            a_info.props.graphicsB.setFont(a_info.props.font);
        }
    }
//--------------------------------------------------------------------------------------------------------------------------
// 입력 정보로부터 그림을 출력한다.
// PARAMs:
//  a_info		- 입력 정보
//  a_tabStop	- 탭 스탑
//--------------------------------------------------------------------------------------------------------------------------
    private static void renderPicture(ParseState a_info, TabStop a_tabStop)
    {
	// These arrays hold copies of the tab-stop statuses only. The live tab stops are reset to 4
	// during the nested render and restored from these copies at the end.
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

	// These Vector references are kept as they are. The render below swaps in new Vectors instead
	// of clearing these, and the originals are put back afterwards.
	Pictures = a_info.props.pendingWords;
	tempPictures = a_info.props.pendingLines;
	currentLine = a_info.props.currentLine;
	entries = a_info.entries;
	// Points and Bounds are copied because lineOrigin, cursorPos and tabOrigin are zeroed in place
	// below. Without the copy the saved values would be lost.
	cursorPos = new Point(a_info.props.cursorPos);
	lineOrigin = new Point(a_info.props.lineOrigin);
	tabOrigin = new Point(a_info.props.tabOrigin);
	lineTop = a_info.props.lineTop;
	bounds = new Bounds(a_info.props.bounds);
	inTable = a_info.props.inTable;
	active = a_info.props.active;
	wrapping = a_info.props.wrapping;
	dirty = a_info.dirty;
	currentIndex = a_info.position;
	pageGap = a_info.format.pageProps.marginBottom;
	pageMargin = a_info.format.pageProps.marginTop;
	fontHeight = a_info.props.fontHeight;
	fontWidth = a_info.props.columnX;
	font = a_info.props.font;
	hidden = a_info.props.hidden;
	// 상태값 4 는 출력할 그림이 없음을 뜻한다.
	if ( 2 == a_info.props.renderMode && null != a_tabStop && 4 != a_tabStop.status )
	{
            // This guard blocks re-entry: a picture inside the nested RTF would otherwise
            // overwrite the state saved here. busy is cleared only at the very end, so an
            // exception part-way leaves it set and later calls return at once.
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
            // The dib size must exist before an image of biWidth x biHeight is created below.
            if ( false == a_info.props.imageReady )
            {
                updateBitmapSize(a_info);
            }
            Graphics2D Graphics2_oldGraphics = a_info.props.graphics;
            ImageFactory oldImageFactory = a_info.props.imageFactory;
            // A separate factory and image receive the nested render, so the caller's image and
            // graphics are left untouched until the XOR blit.
            a_info.props.imageFactory = new ImageFactory();

            BufferedImage bufferedImage = (BufferedImage)a_info.props.imageFactory.createImage(a_info.component, a_info.props.dib.header.biWidth, a_info.props.dib.header.biHeight);
            a_info.props.graphics = bufferedImage.createGraphics();
            a_info.props.graphics.setBackground(Color.WHITE);
            a_info.props.graphics.setColor(Color.BLACK);
            a_info.props.graphics.clearRect(0, 0, a_info.props.imageFactory.image.getWidth(), a_info.props.imageFactory.image.getHeight());

            // Each of the 10 queues is detached so the nested layout starts empty. head, tail and
            // count are saved and restored together to keep each queue consistent.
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
            a_info.props.cursorPos.x = 0;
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
            for ( int ProcessBar = 0; ProcessBar < 256; ProcessBar++ )
            {
                a_info.props.tableA[ProcessBar] = 0;
                a_info.props.tableB[ProcessBar] = 0;
                a_info.props.tableC[ProcessBar] = 0;
                a_info.format.state2.inlineData[ProcessBar] = 0;
            }
            a_info.props.currentLine = createNode();

            // 다음 RTF Level 의 끝을 찾는다.
            a_info.position = a_tabStop.offset;
            // This returns the end offset of the group, which bounds the parse length below as
            // savedOffset - position.
            int savedOffset = findGroupEnd(a_info);
	
            // RTF 를 출력하기 위한 기본값 설정.
            a_info.entries = new Vector(0, 1);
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
            // The saved fontHeight is replaced by the tab stop's option for the nested layout. It
            // is restored below.
            a_info.props.fontHeight = a_tabStop.option;
            a_info.props.tabState.tab = a_tabStop;
	
            // 그림출력.
            parseRtf(a_info, 0, savedOffset - a_info.position, false);

            // RTF text 처리, 영역을 막는다.
            if ( (0 != a_info.props.currentLine.lines && 0 < a_info.props.currentLine.size.x && 0 < a_info.props.currentLine.size.y) || 0 != a_info.props.tabOrigin.x )
            {
                placeWord(a_info);
                flushLine(a_info);
            }

			paintImages(a_info);

			// An empty queue 0 means nothing was laid out. Nothing is drawn and the tab size is
			// left as it was, but all state is still restored.
			if( null != a_info.props.queues[0].tail )
			{
				// 렌더링 후 변환된 그림의 사이즈를 얻어온다.
				Point Screen_screenOrigin = new Point();
				Point Size_bitmapSize = new Point();
				// The extent starts at the end of the last line in queue 0 and grows to the
				// farthest right and bottom edge in any queue.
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
				// The origin starts at extent minus the previous tab size and then moves to the
				// smallest line origin. For example, extent (110,50) with size (100,30) starts at
				// (10,20). A line at x 4 moves it to x 4, and the new size becomes (106,30).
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
				a_tabStop.size.y = Size_bitmapSize.y - Screen_screenOrigin.y;

				// XOR with white combines the picture with what is already on the caller's
				// graphics. Paint mode is reset right after, so later drawing is unaffected.
				Graphics2_oldGraphics.setXORMode( Color.white );
				// The +1 on both rectangles makes the copied area include its last row and column,
				// so it is size + 1 pixels wide and high.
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
			// The caller's line is put back before clearStacks and the queue restore, so the
			// nested LineBoxes are dropped with the swapped-in queues.
			a_info.props.currentLine = currentLine;
			clearStacks(a_info);
			for ( int ProcessBar = 0; ProcessBar < 10; ProcessBar++ )
			{
				a_info.props.queues[ProcessBar].head = queues[ProcessBar].head;
				a_info.props.queues[ProcessBar].tail = queues[ProcessBar].tail;
				a_info.props.queues[ProcessBar].count = queues[ProcessBar].count;
			}
			a_info.props.lineOrigin = lineOrigin;
			a_info.position = currentIndex;

            a_info.props.graphics = Graphics2_oldGraphics;
            a_info.props.imageFactory = oldImageFactory;
			a_info.entries = entries;

			// popState runs before the saved fields are written back. Every field assigned after
			// it therefore ends with the value saved on entry.
			popState(a_info);
			a_info.props.wrapping = wrapping;
			a_info.props.cursorPos = cursorPos;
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
			a_info.format.pageProps.marginTop = pageMargin;
			a_info.format.pageProps.marginBottom = pageGap;
			a_info.props.font = font;
			a_info.props.hidden = hidden;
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
    private static void renderPictureAligned(ParseState a_info, TabStop a_tabStop, int a_status, int a_align)
    {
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
	int         currentIndex;
	Pictures = a_info.props.pendingWords;
	tempPictures = a_info.props.pendingLines;
	currentLine = a_info.props.currentLine;
	entries = a_info.entries;
	cursorPos = new Point(a_info.props.cursorPos);
	lineOrigin = new Point(a_info.props.lineOrigin);
	tabOrigin = new Point(a_info.props.tabOrigin);
	lineTop = a_info.props.lineTop;
	bounds = new Bounds(a_info.props.bounds);
	inTable = a_info.props.inTable;
	wrapping = a_info.props.wrapping;
	pageGap = a_info.format.pageProps.marginBottom;
	pageMargin = a_info.format.pageProps.marginTop;
	fontWidth = a_info.props.columnX;
	font = a_info.props.font;
	hidden = a_info.props.hidden;
	dirty = a_info.dirty;
	// This runs before the early returns, but its result is only used on the full path below.
	currentIndex = findGroupEnd(a_info); // 다음 RTF Level 의 끝을 찾는다
	// Both early returns come before busy is set and before any state is saved, so nothing needs
	// to be restored on them.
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
	a_info.props.cursorPos.x = 0;
	a_info.props.columnX = 0;
	a_info.props.lineTop = 0;
	a_info.props.tabOrigin.x = 0;
	a_info.props.currentLine = createNode();
	// The group start is recorded here. renderPicture later re-parses from this offset to draw the
	// picture.
	a_tabStop.offset = a_info.position;
	a_tabStop.align = a_align;
	// The size is reset so a picture with no lines does not keep an old size.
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
	parseRtf(a_info, 0, currentIndex - a_info.position, false);
	if ( (0 != a_info.props.currentLine.lines && 0 < a_info.props.currentLine.size.x && 0 < a_info.props.currentLine.size.y) || 0 != a_info
		.props.tabOrigin.x )
	{
            placeWord(a_info);
            flushLine(a_info);
	}
	// This is a single pass for the bounding box, starting from the first line of queue 0. The
	// resulting width and height become the tab stop's size.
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
            if ( 0 == a_tabStop.align ) // 그림을 붙일 위치를 얻어온다.
            {
                // Align 0 places the picture at the top margin. Align 1 places it on the bottom
                // margin, so with pageSize.y 1000, marginBottom 50 and size.y 100 it lands at y
                // 850. Any other align places it at the page height, below the page.
                a_tabStop.position.y = pageMargin;
            }
            else if ( 1 == a_tabStop.align )
            {
                a_tabStop.position.y = a_info.format.pageProps.pageSize.y - pageGap - a_tabStop.size.y;
            }
            else
            {
                a_tabStop.position.y = a_info.format.pageProps.pageSize.y;
            }
            // When the first line is aligned 1 or 2, its left-most laid-out x is kept. Otherwise
            // the paragraph's left indent is used.
            if ( 2 == a_info.props.queues[0].head.align || 1 == a_info.props.queues[0].head.align )
            {
                a_tabStop.position.x = Screen_screenOrigin.x;
            }
            else
            {
                a_tabStop.position.x = a_info.format.paraProps.indent.left;
            }
        }
        else
        {
            // If nothing was laid out the status becomes 4, and renderPicture then skips this tab
            // stop.
            a_status = 4;
        }
        a_tabStop.status = a_status;
        // Parsing resumes after the group whether or not a picture was produced.
        a_info.position = currentIndex;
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
        popState(a_info);
        a_info.props.wrapping = wrapping;
        a_info.props.cursorPos = cursorPos;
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
        a_info.format.pageProps.marginTop = pageMargin;
        a_info.format.pageProps.marginBottom = pageGap;
        a_info.props.font = font;
        a_info.props.hidden = hidden;
        a_tabStop.status = a_status;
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
        // The long arguments are narrowed to int, so values above Integer.MAX_VALUE wrap. The
        // return value is always 0.
        a_graph.clearRect(0, 0, (int)a_length, (int)a_size);
        return 0;
    }
//--------------------------------------------------------------------------------------------------------------------------
// 이미지를 화면에 출력할 수 있도록 전체 버퍼와 화면 버퍼를 생성한다.
// PARAMs:
//  a_info      - 입력정보
//--------------------------------------------------------------------------------------------------------------------------
    private static int  createImageBuffers(ParseState a_info)
    {
        // A second call does nothing once the buffers exist. updateBitmapSize changes the dib
        // header, but that does not rebuild them.
        if ( true == a_info.props.imageReady )
        {
            return 0;
        }
        // Mode 2 gets page-sized buffers for real output. Any other mode gets 1x1 images, used
        // only for graphics and font metrics.
        if ( 2 == a_info.props.renderMode )
        {
            a_info.component.prepareBitmap(a_info.props.dib);
            a_info.props.imageFactory = new ImageFactory();
            BufferedImage bufferedImage = (BufferedImage)a_info.props.imageFactory.createImage(a_info.component, a_info.props.dib.header.biWidth, a_info.props.dib.header.biHeight);
            a_info.props.graphics = bufferedImage.createGraphics();
            // Only 1-bit and 24-bit (0x18) dibs are supported. Any other depth returns -21 with
            // imageReady still false, so the next call tries again.
            if ( 1 == a_info.props.dib.header.biBitCount )
            {
                // The two strip bitmaps are the page width and 0x100 rows high, whatever the page
                // height is.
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
            a_info.props.imageFactory = new ImageFactory();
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
        a_info.props.graphicsA = a_info.props.bitmapA.createGraphics();
        a_info.props.graphicsB = a_info.props.bitmapB.createGraphics();
        // A default 8-pixel Courier is set so graphicsB has a font before any RTF font is applied.
        a_info.props.font = new Font(new String("Courier"), Font.PLAIN, 8);
        a_info.props.graphicsB.setFont(a_info.props.font);
        // Only the page-sized buffers are cleared to white. The 1x1 measuring buffers keep their
        // initial content.
        if ( 2 == a_info.props.renderMode )
        {
            a_info.props.graphics.setBackground(Color.white);
            a_info.props.graphics.setColor(Color.black);
            a_info.props.graphics.clearRect(0, 0, a_info.props.imageFactory.image.getWidth(), a_info.props.imageFactory.image.getHeight());
            a_info.props.graphicsA.setBackground(Color.white);
            a_info.props.graphicsA.setColor(Color.black);
            a_info.props.graphicsA.clearRect(0, 0, a_info.props.bitmapA.getWidth(), a_info.props.bitmapA.getHeight());
            a_info.props.graphicsA.setPaintMode();
            a_info.props.graphicsB.setBackground(Color.white);
            a_info.props.graphicsB.setColor(Color.black);
            a_info.props.graphicsB.clearRect(0, 0, a_info.props.bitmapB.getWidth(), a_info.props.bitmapB.getHeight());
            a_info.props.graphicsB.setPaintMode();
        }
        // imageReady is set before resizeBuffers, and bufferSize follows bitmapA: 0x100 rows in
        // mode 2, 1 x 1 otherwise.
        a_info.props.imageReady = true;
        a_info.props.bufferSize.x = a_info.props.bitmapA.getWidth();
        a_info.props.bufferSize.y = a_info.props.bitmapA.getHeight();
        resizeBuffers(a_info, a_info.props.bufferSize.x, 1);
        return 0;
    }
//--------------------------------------------------------------------------------------------------------------------------
// 전체 버퍼와 출력 버퍼를 생성하기 위하여 현재 비트맵의 정보를 갱신한다.
// PARAMs:
//  a_info      - 입력정보
//--------------------------------------------------------------------------------------------------------------------------
    private static int  updateBitmapSize(ParseState a_info)
    {
        if ( null == a_info.props.dib )
        {
            // Without a dib there is no header to size, so -38 is returned and the buffers are not
            // created.
            return -38;
        }
        a_info.props.dib.header.biWidth = a_info.format.pageProps.pageSize.x;
        a_info.props.dib.header.biHeight = a_info.format.pageProps.pageSize.y;
        a_info.props.dib.header.biXPelsPerMeter = a_info.props.resolution;
        a_info.props.dib.header.biYPelsPerMeter = a_info.props.resolution;
        // The image size is the bytes per padded line times the row count, both taken from the
        // page size just stored.
        a_info.props.dib.header.biSizeImage = SnbdUtil.getLineBytes(a_info.props.dib.header.biWidth, a_info.props.dib.header.biBitCount) * a_info.props.dib.header.biHeight;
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
    private static void findFontEntry(ParseState a_info, char[] a_name, int[] a_code, int[] a_charset)
    {
        FontEntry font;
        boolean nFine = false;
        font = a_info.fontList;
        // The walk stops at the first matching entry. Duplicate entries after it are never
        // reached.
        while ( false == nFine && null != font )
        {
            if ( a_info.format.charProps.fontIndex == font.charset )
            {
                nFine = true;
                break;
            }
            font = font.next;
        }

        // When nothing matches, a_name, a_code, a_charset and props.charset are all left
        // unchanged.
        if ( true == nFine )
        {
            clearAndCopyChars(a_name, font.name);
            a_code[0] = font.index;
            a_charset[0] = font.code;
            a_info.props.charset = font.code;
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
        int Font_imeSource;
        // The whole target is zeroed first, so a shorter source leaves '\0' padding. A source that
        // fills the target leaves no trailing '\0'.
        for ( int ProcessBar = 0; ProcessBar < a_chars.length; ProcessBar++ )
        {
            a_chars[ProcessBar] = '\0';
        }
        // The copy is truncated to the shorter array, so neither array is indexed past its end.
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
        // The copy is capped by both arrays. A zero or negative a_length copies nothing and leaves
        // the target all '\0'.
        a_length = Math.min(a_length, Math.min(a_chars.length, a_source.length));
        for ( int ProcessBar = 0; ProcessBar < a_length; ProcessBar++ )
        {
            a_chars[ProcessBar] = a_source[ProcessBar];
        }
    }

}
