/*
 * Lays out the text of a word-processing document into lines, columns, pages and table rows, and
 * draws each character, cell border, shading fill and page border onto a page image or writes it
 * as BitmapRenderer records when a metafile flag is set. layoutText walks the runs of a paragraph
 * and word_fit_row walks the segments of a table row, using resolveFont and measureText to size
 * each character and deciding where lines, columns and pages break. Before every new line they
 * call layoutLine, computeLineMetrics and prepareBuffer, in that order. Finished lines go to
 * drawText, or drawCharacter for single characters, and finishLine with computeBaseline then moves
 * the cursor down. All of these share one RenderState3 and CodecState, whose cursor, fonts, font
 * cache, page counters and per-cell arrays carry state from one call to the next.
 */
package Snow;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import java.awt.RenderingHints;
import java.awt.font.TextAttribute;
import java.util.Hashtable;

import java.awt.Point;
import java.awt.BasicStroke;
import java.awt.image.DataBufferByte;

/**
 * Drawing and layout routines for {@code .doc} documents: character
 * classification, text measuring, line layout, character drawing and
 * line buffering.
 */
public class docgraph
{
	//Indexed color table.
	static int[] palette = 
						{	
							0x000000, //black
							0x0000ff, //blue
							0x00ffff, //cyan
							0x00ff00, //green
							0xff00ff, //magenta
							0xff0000, //red
							0xffff00, //yellow
							0xffffff, //white
							0x000080, //dark blue
							0x008080, //dark cyan
							0x008000, //dark green
							0x800080, //dark magenta
							0x800000, //dark red
							0xe0e000, //dark yellow
							0x606060, //gray
							0xc0c0c0, //light gray

						};

	/**
	 * Shade fractions that blendColor looks up for shading levels 1 to 13 as ratios[level - 1], so
	 * that lookup reaches indices 0 to 12 only.
	 */
	static double[] ratios = 
						{
							1.00, 0.05, 0.10, 0.20, 0.25, 0.30, 0.40, 0.50, 0.00, 0.60, 0.70, 0.75, 0.80, 0.90
						};

	static int counter = 0;

	//Classify a character code into a script group.
	private static int classifyChar(int codePoint) 
	{
		// Returns one of four groups. Callers pick a face from the group: 0 takes the plain face,
		// 1 takes the east-Asian or secondary face and passes true as resolveFont's unicodeFont
		// argument, 2 takes a third face, and 3 lets a per-run flag choose between the plain and
		// the secondary face.
		int classification;

		// Every code from 0 to 255 is group 0, so any single-byte character is handled with the
		// plain face. For example 'A' (65) gives 0.
		if (codePoint >= 0 && codePoint <= 255) 
		{
			classification = 0;
		} 
		else if (codePoint >= 0x3000 && codePoint <= 0x319F || codePoint >= 0x3200 && codePoint <= 0x33FF || codePoint >= 0xAC00 && codePoint <= 0xD7A3 || codePoint >= 0x4E00 && codePoint <= 0x9FFF 
				|| codePoint >= 0xF900 && codePoint <= 0xFAFF || codePoint >= 0xFE20 && codePoint <= 0xFE6F || codePoint >= 0xFF00 && codePoint <= 0xFFEF)
		{
			// Group 1 is the ranges listed just above. For example 0x4E00 and 0xAC00 both fall
			// here and give 1.
			classification = 1;
		} 
		else if (codePoint >= 0x03D0 && codePoint <= 0x03FF || codePoint >= 0x0500 && codePoint <= 0x058F ||  codePoint >= 0x05D0 && codePoint <= 0x05FF || codePoint >= 0x0590 && codePoint <= 0x05CF 
				|| codePoint >= 0x0600 && codePoint <= 0x06FF || codePoint >= 0x0900 && codePoint <= 0x0EFF || codePoint >= 0x10D0 && codePoint <= 0x10FF 
				|| codePoint >= 0x10A0 && codePoint <= 0x10CF || codePoint >= 0x1100 && codePoint <= 0x11FF || codePoint >= 0x1F00 && codePoint <= 0x1FFF 
				|| codePoint >= 0x10A0 && codePoint <= 0x10CF || codePoint >= 0xFFF0 && codePoint <= 0xFFFD)
		{
			// Group 2 is the second list of ranges. For example 0x0627 lies in 0x0600 to 0x06FF
			// and gives 2.
			classification = 2;
		} 
		else
		{
			// Any code matched by no range gives 3, and so does a negative code. For example
			// 0x0410 is in none of the lists and gives 3.
			classification = 3;
		}

		return classification;
	}




	/**
	 * Measures one character and, when render.drawing is set, draws it or writes it as a metafile
	 * record at the cursor, wrapping to a new line when it passes the right edge. bytes holds one
	 * byte when prevLineLen is 0, and otherwise two bytes that form one little-endian UTF-16 unit.
	 * isDraw 1 moves the pen past the glyph. Control codes update table, tab, page-break and
	 * line-break state. The method ends by storing the new pen position in render.cursor.x. The
	 * returned value is the local j, which no path changes from 0.
	 */
	static int drawCharacter(CodecState codec, RenderState3 render, 
							   byte[] bytes, int isDraw, int maxWidth, int prevLineLen)
	{
		
		Font font;
		String str;
		DoublePoint point = new DoublePoint(0,0);
		Font temp = null;
		int i;
		PageSetup pageSetup = null;

		str = new String();
		char bytes1[] = new char[1];
		int offset = 0;
		int j = 0;
		
		//vertical frame
		int verticalFrameHeight = 0;
		
		try 
		{
			// Resolves the run's font and asks for its metrics (get_metrics true). The previous
			// graphics font is kept in temp and put back at the end of the try block.
			font = resolveFont(codec, render, true, false);
			temp = swapFont(render.graphics, font);			
			
			// These metrics are taken after swapFont, so they describe the run's font and not the
			// font that was set before.
			FontMetrics stringMetrics = render.graphics.getFontMetrics();

			DoublePoint dimensions;
			
			//Get the string size and the character.
			if (0 == prevLineLen)
			{
				// A single byte becomes a one-character String through the platform default
				// charset.
				str = new String(bytes, 0, 1);
				// measureText's result has .x as the height and .y as the width, and the code
				// below reads it that way.
				dimensions = measureText(font, str, render.graphics);
			}
			else
			{
				//Wide character, such as Japanese or Chinese.
				bytes1[0] = (char) ((bytes[1] << 8) + (bytes[0] & 0x00ff));
				// bytes1[0] was built with bytes[1] as the high byte and bytes[0] as the low byte.
				// For example {0x2D, 0x4E} gives U+4E2D.
				str = new String(bytes1);
				dimensions = measureText(font, str, render.graphics);
			}	
			
			// i starts at the left page margin. In multi-column sections it is moved below to the
			// left edge of the current column.
			i = render.section.margins.left;
			// Set when doc.word_is_pap_rtl reports the paragraph as right-to-left. The pen then
			// moves leftward from para.zoom instead of rightward from cursor.x.
			boolean reverseWrap = doc.word_is_pap_rtl(render);

			int advance;
			int lineWidthLimit;
			int xOffset;
			if (render.para.hasAlpha)
			{
				//A table
				advance = i + (render.rowState.cellOffsets[render.rowState.cellIndex] + render.rowState.cellGap) + render.para.height;
				// The cell spans from margin + cellOffsets[cell] + cellGap to margin +
				// cellOffsets[cell + 1] - cellGap. For example margin 1440, offsets 0 and 2000 and
				// gap 108 give advance 1548 + para.height and limit 3332. This matches
				// layoutLine's unmerged cell range.
				lineWidthLimit = render.section.margins.left + render.rowState.cellOffsets[render.rowState.cellIndex + 1] - render.rowState.cellGap;
				if (render.endOfCell)
				{
					// After a cell end, rowBytes is added to the start offset the same way
					// layoutLine adds it to rect.left.
					advance = advance + render.para.rowBytes;
					if (render.lineBreak && 0 == render.para.pixelFormat)
					{
						xOffset = (int) render.cursor.x;
					}
					else
					{
						xOffset = (int) render.cursor.x;
					}
				}
				else
				{
					if (render.lineBreak)
					{
						xOffset = (int) render.cursor.x;
					}
					else
					{
						xOffset = (int) render.cursor.x;
					}
				}

				if (reverseWrap)
				{
					// For right-to-left text the pen starts at para.zoom. layoutLine sets it to
					// the range width, and the end of this method moves it left after each glyph.
					xOffset = render.para.zoom;
				}
			}
			else
			{
				if (1 < render.section.columns)
				{
					//Multiple-column paragraph.
					if (1 == render.section.columnMode)
					{
						// Equal-width columns share the width that is left after both margins and
						// the gaps between columns. For example page 12240, margins 1440 each,
						// spacing 720 and 2 columns give (12240 - 2880 - 720) / 2 = 4320.
						render.section.columnWidth =
							(render.section.pageSize.width - render.section.margins.left
									- render.section.margins.right
									- render.section.columnSpacing * (render.section.columns - 1)
							) / render.section.columns;

						// columnIndex is 1-based, so column 1 adds nothing. Column 2 in the
						// example above adds 4320 + 720, which puts i at 6480.
						i = i+ (render.section.columnIndex - 1)
							* (render.section.columnWidth + render.section.columnSpacing);
						
						// The right limit is measured from para.rect.left, which layoutLine set,
						// and not from i.
						lineWidthLimit = render.para.rect.left + render.section.columnWidth;
					}
					else
					{
						//Walk the per-column array to find the left edge.
						for (int idx = 0; idx < render.section.columnIndex - 1; idx++)
						{
							// Sums the widths and gaps of the columns before the current one.
							// columnWidths[columnIndex - 1] is then the current column's width.
							i = i+ render.section.columnWidths[idx] + render.section.columnGaps[idx];
						}
						lineWidthLimit = render.para.rect.left + render.section.columnWidths[render.section.columnIndex - 1];
					}
				}
				else
				{
					// A single-column paragraph ends at the right page margin less the paragraph's
					// right indent.
					lineWidthLimit = render.section.pageSize.width - render.section.margins.right - render.para.rightIndent;
				}
				
				// advance is the fixed offset added to the pen position when drawing
				// left-to-right. It includes para.height and, after a cell end, rowBytes.
				advance = i + render.para.height;
				if (render.endOfCell)
				{
					advance = advance + render.para.rowBytes;
				}
				
				if (reverseWrap)
				{
					xOffset = render.para.zoom;
				}
				else
				{
					xOffset = (int) render.cursor.x;
				}
			}

			// The top margin is added to cursor.y for every vertical position drawn or written
			// below.
			int l1 = render.section.margins.top;

			// Only codes from 0x20 upward are measured, wrapped, drawn and advanced. Control codes
			// skip straight to the handling below. For two-byte characters only the low byte is
			// tested here.
			if ((bytes[0] & 0x000000ff) >= 0x20)
			{
				if (true == reverseWrap)
				{
					//Do word wrapping for a right-to-left paragraph.
					if (lineWidthLimit - dimensions.y < advance)
					{
						// Right-to-left wrap happens when the glyph would start left of the fixed
						// offset. The pen restarts at the right limit, and computeBaseline moves
						// cursor.y to the next line.
						xOffset = lineWidthLimit;
						computeBaseline(render, (int) dimensions.x, stringMetrics, 0);
					}
				}
				else
				{
					//Do word wrapping for a normal paragraph.
					if (xOffset + dimensions.y + advance > lineWidthLimit)
					{
						// Left-to-right wrap happens when pen + width + offset passes the limit.
						// For example pen 4000, width 200, offset 1460 and limit 5600 give 5660,
						// so the pen resets to 0 and the baseline moves down.
						xOffset = 0;
						computeBaseline(render, (int) dimensions.x, stringMetrics, 0);
					}
				}

				// When not drawing, the method only measures and moves the pen. This lets the same
				// code serve the measuring pass and the drawing pass.
				if (render.drawing)
				{
					render.graphics.setColor(render.fgColor);

					if (codec.metaMode)
					{
						// In meta mode the colour and glyph are written as records instead of
						// drawn. Positions pass through doc.twipsToPoints. x uses
						// render.resolution and y uses codec.context.resolution.
						BitmapRenderer.writeColor(codec.writer, render.fgColor.getRed(), render.fgColor.getGreen(), render.fgColor.getBlue());

						//Draw text in meta mode.
						if (0 == prevLineLen)
						{
							// The record takes the width (dimensions.y) and then the height
							// (dimensions.x). The last argument is 1 for a single byte and 2 for a
							// two-byte character.
							BitmapRenderer.writeFontDataRaw(codec.writer, str.getBytes(),
									0,
									doc.twipsToPoints(xOffset + advance,render.resolution),
									doc.twipsToPoints((int)(render.cursor.y + l1 + stringMetrics.getAscent()),codec.context.resolution),
									doc.twipsToPoints((int)dimensions.y,render.resolution),
									doc.twipsToPoints((int)dimensions.x,render.resolution),
									1);
						}
						else
						{
							BitmapRenderer.writeFontData(codec.writer, bytes, offset,
									doc.twipsToPoints(xOffset + advance,render.resolution),
									doc.twipsToPoints((int)(render.cursor.y + l1 + stringMetrics.getAscent()),codec.context.resolution),
									doc.twipsToPoints((int)dimensions.y,render.resolution),
									doc.twipsToPoints((int)dimensions.x,render.resolution),
									2);
						}
					}
					else
					{
						int tempXOffset;
						if(reverseWrap)
						{
							// A right-to-left pen already holds the absolute x. A left-to-right
							// pen is relative, so the fixed offset is added.
							tempXOffset = xOffset;
						}
						else
						{
							tempXOffset = xOffset + advance;
						}
						
						// drawString takes the baseline, so the maximum ascent is added to the
						// line top. The line top is cursor.y plus the top margin.
						render.graphics.drawString(str, tempXOffset, (int) (render.cursor.y + l1 + stringMetrics.getMaxAscent()));
					}
				}

				// When isDraw is 1 the pen moves by the width of bytes[0] measured as a
				// one-character string: leftward for right-to-left text and rightward otherwise.
				if (isDraw == 1)
				{
					//Advance past the rendered character.
					dimensions = measureText(font, new String(bytes, 0, 1), render.graphics);
					if (reverseWrap)
					{
						xOffset = (int) (xOffset - dimensions.y);
					}
					else
					{
						xOffset = (int) (xOffset + dimensions.y);
					}
				}
			}

			// Carriage return (0x0d) and vertical tab (0x0b) go to the line-break branch. Every
			// other code is checked for a cell mark, a tab or a page break.
			if (bytes[0] != 0x0d && bytes[0] != 0x0b)
			{
				// In a table, 0x07 closes the current cell. The cell index moves on and endOfCell
				// is set, which makes layoutLine add rowBytes to the next line's start.
				if (render.para.hasAlpha && 0x07 == bytes[0])
				{
					render.rowState.cellIndex++;
					
					render.endOfCell = true;
					// Once the last cell of the row is closed, cursor.y moves down by para.scaleY.
					if (render.rowState.cellIndex == render.rowState.cellCount)
					{
						render.cursor.y = render.cursor.y + render.para.scaleY;
					}

					// With para.premultiplied set, the pen returns to the left. When rowMode is 0
					// a new baseline is taken, and cursor.y then moves by half the border width
					// plus borderOffset and cellPadding. For example borderWidth 30, offset 5 and
					// padding 10 add 30.
					if (render.para.premultiplied)
					{
						xOffset = 0;
						if (0 == render.rowState.rowMode)
						{
							computeBaseline(render, (int) dimensions.x, stringMetrics, 1);
						}
						render.cursor.y = render.cursor.y + (render.rowBorder.borderWidth / 2 + render.rowBorder.borderOffset + render.rowState.cellPadding);
					}
				}
				else
				{

					if (bytes[0] == 0x09)
					{
						if (isDraw == 1)
						{
							// A tab moves the pen to the next tab stop. adjustPosition is called
							// with isLeft 1, so it treats the pen as relative to the paragraph
							// indent.
							xOffset = adjustPosition(render, xOffset, 1);
						}
					}
					//A page break?
					else if (bytes[0] == 0x0c)
					{
						// A one-element array used as an out parameter. isAtLineEnd stores in it
						// the index just past the matching text run.
						int index[] = new int[1];
						if (true == isAtLineEnd(codec, render.currentIndex, index))
						{
							int sortIndex = index[0];
							// isAtLineEnd returns one past the matching run. When that passes the
							// last table entry, it is stepped back to the last valid one.
							if (sortIndex == codec.tableSet.tableCount)
							{
								sortIndex--;
							}
							//Get the PageSetup structure.
							pageSetup = new PageSetup(codec.defaultSection);
							// The section defaults must be set before readSection applies the
							// properties stored at the entry's offset and length. Reading first
							// and initialising after would overwrite them.
							doc.initSection(codec, pageSetup);	
							//Apply the properties stored for this table entry.
							doc.readSection(codec, pageSetup, codec.tableSet.tables[sortIndex].offset, 
									       codec.tableSet.tables[sortIndex].length);
							// breakType 0 keeps the current page: both marks take the current
							// cursor.y and the section restarts at column 1. Any other break type
							// clears the marks.
							if (0 == pageSetup.breakType)
							{
								//A new section.
								render.markTop = render.cursor.y;
								render.markBottom = render.cursor.y;
								render.section.columnIndex = 1;
							}
							else
							{
								render.markTop = 0;
								render.markBottom = 0;
								
								verticalFrameHeight = 0;
							}
						}
						// verticalFrameHeight is only ever 0 in this method, so this runs whenever
						// the pass is not drawing. It opens a new stack level, records the current
						// text index there and resets the block state held in codec.region.
						if (false == render.drawing && 0 == verticalFrameHeight)
						{
							// The depth is incremented before it is used, so each page break
							// writes the next free slot of zeroCounts.
							render.stackDepth++;
							codec.zeroCounts[render.stackDepth] = render.currentIndex;
							
							resetBlockState(codec);
						}
					}
				}
			}
			else
			{
				//Paragraph or line break.
				if (render.para.hasAlpha )
				{
					xOffset = 0;
				}
				else
				{
					xOffset = 0;
				}
				// A paragraph or line break moves cursor.y down using the line's measured height
				// and the paragraph's spacing rule.
				computeBaseline(render, (int) dimensions.x, stringMetrics, 0);
				// A carriage return also marks the end of a cell and adds para.scaleY below the
				// line. A vertical tab only clears endOfCell.
				if (0x0d == bytes[0])
				{
					render.endOfCell = true;
					render.cursor.y = render.cursor.y + render.para.scaleY;
				}
				else
				{
					render.endOfCell = false;
				}
			}
				
			//Adjust the cursor due to right-to-left.
			if (reverseWrap)
			{
				// For right-to-left text, cursor.x moves by the distance used since the last call
				// and zoom keeps the new pen. For example zoom 5000 and xOffset 4800 add 200 to
				// cursor.x and leave zoom at 4800.
				render.cursor.x += render.para.zoom - xOffset;
				render.para.zoom = xOffset;
			}
			else
			{
				// For left-to-right text, cursor.x takes the pen position directly.
				render.cursor.x = xOffset;
			}

			// Puts back the font that was set before this call, so the caller's graphics font is
			// unchanged on a normal return.
			swapFont(render.graphics, temp);
		}
		catch (Exception e)
		{
			// Any exception is printed and swallowed. The caller still receives 0.
			e.printStackTrace();
		}

		return j;
	}

	/**
	 * Used throughout as the height of one line of the given font. It feeds maxHeight in
	 * layoutText, the baseline step in computeBaseline and computeLineMetrics' default line
	 * height. For example a font height of 14 gives 13.
	 */
	static final int lineHeight(FontMetrics stringMetrics) 
	{
		//Font height less one pixel.
		return stringMetrics.getHeight() - 1;
	}


	//Return the size of a string for the given font.
	static final DoublePoint measureText(Font font, String str, Graphics2D graphics) 
	{
		// Returns the height as the first constructor argument and the width as the second. Every
		// caller reads .x as the height and .y as the width.
		DoublePoint dimensions;
		
		// The width comes from the font argument, measured with the graphics' render context, so
		// antialiasing and fractional-metrics hints affect it.
		Rectangle2D rect = font.getStringBounds(str, graphics.getFontRenderContext());
		// The height comes from the graphics' current font, not the font argument. Callers
		// therefore set the font with swapFont before measuring.
		FontMetrics stringMetrics = graphics.getFontMetrics();
		
		double width = rect.getWidth();
		double height = stringMetrics.getAscent() + stringMetrics.getDescent();

		// Both sizes are kept non-negative, so a right-to-left bounds rectangle still gives a
		// positive width.
		if (width < 0) 
		{
			width = -width;
		}

		if (height < 0) 
		{
			height = -height;
		}
		
		dimensions = new DoublePoint(height, width);
		
		return dimensions;
	}
	
	
	//Restore (code 1) or save the foreground color.
	static void swapColors(RenderState3 render, int code)
	{
		// Code 1 restores the colour saved earlier. Any other code saves the current foreground
		// colour. Callers save before changing the colour and restore afterwards.
		if (code == 1)
		{
			render.fgColor = render.savedColor;
		}
		else
		{
			render.savedColor = render.fgColor;
		}
	}
	
	
	
	//Fill the bitmap header from the page size and resolution.
	static void fillBitmapHeader(CodecState codec)
	{
		RenderState3 context = codec.context;

		// The bitmap header takes its size from the section's page size. The resolution goes
		// unchanged into both pixels-per-metre fields.
		context.bitmap.header.biWidth = context.section.pageSize.width;
		context.bitmap.header.biHeight = context.section.pageSize.height;
		context.bitmap.header.biXPelsPerMeter = context.resolution;
		context.bitmap.header.biYPelsPerMeter = context.resolution;

		// The image size is the byte length of one row for the header's bit count times the number
		// of rows. SnbdUtil.bytesPerRow supplies the row length.
		context.bitmap.header.biSizeImage =
				SnbdUtil.bytesPerRow(context.bitmap.header.biWidth, context.bitmap.header.biBitCount) 
			* context.bitmap.header.biHeight;

		// The page image is created only after the header is filled, because createPageImage reads
		// the width and height from the bitmap header.
		createPageImage(codec);
	}
	
	//Compute the edges of the current line.
	static int layoutLine(RenderState3 render)
	{
		// Fills para.rect with the horizontal range of the current line: a table cell, a column or
		// the full text width. It also sets para.zoom for table cells. drawCharacter,
		// computeLineMetrics and drawText read these values, so this call comes first after every
		// line break. The return value is 0.
		DecoderState3 para = render.para;
		RegionEntry pageSize = render.section.margins;
		RegionEntry rect = para.rect;

		int success = 0;
		int l1 = 0;
		int l2 = 0;
		// The line's pen returns to 0, and the range starts from the page margins before the
		// branch for cells, columns or plain text narrows it.
		para.point.x = 0;

		rect.left = pageSize.left;
		rect.top = pageSize.top;
		rect.bottom = pageSize.bottom;

		//Table cell.
		if (para.hasAlpha)
		{
			if (false == render.rowState.tableRtl)
			{
				if (false == render.rowState.hasMerge)
				{
					//Compute the range for this cell.
					render.para.rect.left = render.para.rect.left + render.rowState.cellOffsets[render.rowState.cellIndex] + render.rowState.cellGap;
					// For an unmerged left-to-right cell the range is margin + cellOffsets[cell] +
					// cellGap to margin + cellOffsets[cell + 1] - cellGap. For example margin
					// 1440, offsets 0 and 2000 and gap 108 give 1548 to 3332.
					render.para.rect.right = render.section.margins.left + render.rowState.cellOffsets[render.rowState.cellIndex + 1] - render.rowState.cellGap;
				}
				else
				{
					//Compute the start boundary.
					render.para.rect.left = render.para.rect.left + render.rowState.cellOffsets[render.rowState.cellIndex];
					
					// In a merged row the left edge takes leftSpan when it is above 1. A leftSpan
					// of exactly 1 adds nothing, and leftSpan 0 falls back to leftGap.
					if(render.rowState.leftSpan[render.rowState.cellIndex] != 0)
					{
						if(render.rowState.leftSpan[render.rowState.cellIndex] > 1)
						{
							render.para.rect.left = render.para.rect.left + render.rowState.leftSpan[render.rowState.cellIndex];
						}
					}
					else
					{
						render.para.rect.left = render.para.rect.left + render.rowState.leftGap[render.rowState.cellIndex];
					}
					
					// rightSpan, or rightGap when rightSpan is 0, is added to the left edge as
					// well, with the same rule that a span of 1 adds nothing.
					if(render.rowState.rightSpan[render.rowState.cellIndex] != 0)
					{
						if(render.rowState.rightSpan[render.rowState.cellIndex] > 1)
						{
							render.para.rect.left = render.para.rect.left + render.rowState.rightSpan[render.rowState.cellIndex];
						}
					}
					else
					{
						render.para.rect.left = render.para.rect.left + render.rowState.rightGap[render.rowState.cellIndex];
					}
					
					//Compute the end boundary.
					render.para.rect.right = render.section.margins.left + render.rowState.cellOffsets[render.rowState.cellIndex + 1];
					
					// The right edge starts at the next cell offset and is pulled in by topSpan
					// when above 1, or by topGap when topSpan is 0.
					if(render.rowState.topSpan[render.rowState.cellIndex] != 0)
					{
						if(render.rowState.topSpan[render.rowState.cellIndex] > 1)
						{
							render.para.rect.right = render.para.rect.right - render.rowState.topSpan[render.rowState.cellIndex];
						}
					}
					else
					{
						render.para.rect.right = render.para.rect.right - render.rowState.topGap[render.rowState.cellIndex];
					}
				}
				// para.height is added to the start of every cell line. rowBytes is added after a
				// cell end when pixelFormat is 0, matching the offset drawCharacter uses.
				render.para.rect.left = render.para.rect.left + render.para.height;
				if (true == render.endOfCell && 0 == render.para.pixelFormat)
				{
					render.para.rect.left = render.para.rect.left + render.para.rowBytes;
				}
			}
			else
			{
				// A right-to-left table mirrors the cell from the right margin: cell 0 sits at the
				// right and later cells move left.
				rect.left = render.section.pageSize.width - render.section.margins.right - render.rowState.cellOffsets[render.rowState.cellIndex + 1] - render.rowState.cellGap;
				rect.right = render.section.pageSize.width - render.section.margins.right - render.rowState.cellOffsets[render.rowState.cellIndex] - render.rowState.cellGap;
			}
			
			//Extend over merged preceding cells.
			for (l1 = render.rowState.cellIndex; l1 > 1 && 0 != (render.rowState.cellFlags[l1].mergeFlags & 0x02); l1--)
			{
				// Walking left, each preceding cell whose flags have bit 0x02 widens the range by
				// that cell's width. The walk stops after a cell whose left neighbour has bit 0x01
				// set, and it never goes below index 1.
				render.para.rect.left = render.para.rect.left - (render.rowState.cellOffsets[l1] - render.rowState.cellOffsets[l1 - 1]);
				if (0 != (render.rowState.cellFlags[l1 - 1].mergeFlags & 0x01))
				{
					break;
				}
			}
			//Extend over merged following cells.
			for (l1 = render.rowState.cellIndex + 1; l1 < render.rowState.cellCount && 0
				!= (render.rowState.cellFlags[l1].mergeFlags & 0x02); l1++)
			{
				// Walking right, each following cell with bit 0x02 adds its width to the right
				// edge, until a cell without the flag or the end of the row.
				render.para.rect.right = render.para.rect.right + render.rowState.cellOffsets[l1 + 1] - render.rowState.cellOffsets[l1];
			}
			// zoom holds the cell width. drawCharacter starts right-to-left text from it.
			render.para.zoom = render.para.rect.right - render.para.rect.left;
			//Keep the start inside the range when the range is inverted.
			if (rect.left > rect.right)
			{
				// If merging or gaps left the range inverted, the start is placed one cellGap left
				// of the right edge, which keeps the start inside the range.
				render.para.rect.left = render.para.rect.right - render.rowState.cellGap;
			}
		}
		else if (1 < render.section.columns)
		{
			//Multiple column?
			if (1 == render.section.columnMode)
			{
				// Uses the same equal-width formula as drawCharacter, so both agree on where each
				// column lies.
				render.section.columnWidth =
					(render.section.pageSize.width - pageSize.left - pageSize.right
							- render.section.columnSpacing * (render.section.columns - 1)
					) / render.section.columns;

				//Compute the range for the current column.
				rect.left = rect.left + (render.section.columnIndex - 1)
						* (render.section.columnWidth + render.section.columnSpacing);
				// The column start moves by (columnIndex - 1) column widths plus spacings. The
				// paragraph offset and, after a cell end, rowBytes are then added.
				rect.left = rect.left + para.height;
				if (render.endOfCell)
				{
					rect.left = rect.left + para.rowBytes;
				}

				// The right edge is the shifted left edge plus one column width, so the indent
				// moves the whole range right rather than narrowing it.
				rect.right = rect.left + render.section.columnWidth;
			}
			else
			{
				//Go along column arrays.
				for (l1 = 0; l1 < render.section.columnIndex - 1; l1++)
				{
					// For unequal columns, the widths and gaps of all earlier columns are summed.
					// The current column's width then closes the range.
					render.para.rect.left =
						render.para.rect.left + render.section.columnWidths[l1]
								+ render.section.columnGaps[l1];
				}

				render.para.rect.left = render.para.rect.left + render.para.height;
				if (true == render.endOfCell)
				{
					render.para.rect.left = render.para.rect.left + render.para.rowBytes;
				}

				render.para.rect.right =
					render.para.rect.left + render.section.columnWidths[render.section.columnIndex - 1];
			}
		}
		else
		{
			//Deal with a normal paragraph.
			rect.right = render.section.pageSize.width - pageSize.right
					- para.rightIndent;
			// A plain paragraph runs from the left margin plus para.height, and rowBytes after a
			// cell end, to the right margin less the right indent.
			rect.left = rect.left + para.height;
			if (render.endOfCell)
			{
				rect.left = rect.left + para.rowBytes;
			}
		}

		return success;
	}
	
	//Compute the size of the current line.
	static void computeLineMetrics(CodecState codec, RenderState3 render)
	{
		// Sets para.offsetY, the line height, and para.offsetX, the line width, for the line that
		// layoutLine just placed. prepareBuffer sizes its off-screen buffer from these two values.
		int l1 = 0;
		int l2 = 0;
		String str;
		DoublePoint dimensions = new DoublePoint(0, 0);
		Font temp;
		Font font;
		FontMetrics stringMetrics;

		// endIndex is overwritten by the loop below and put back at the end, so callers see it
		// unchanged.
		int index = render.para.endIndex;

		// Looks for the first segment with a positive subsampling value that is not flagged
		// channelCount and does not end in a skipped break mark. l2 starts at 0, and the loop
		// stops at the first match.
		for (int idx = 0; idx < render.para.startIndex; idx++)
		{
			if (null != render.para.segments[idx])
			{
				//Segments ending in a cell mark or a flagged paragraph mark are skipped.
				int isLongBreak1 = (7 == render.para.segments[idx].code[render.para.segments[idx].mask] && render.breakLevel <= 1
							|| 13 == render.para.segments[idx].code[render.para.segments[idx].mask]
									&& render.breakLevel > 1 && render.para.lineBreakFlag != 0) ? 1 : 0;

				// A segment ending in 7 counts as a break when premultiplied is set. A segment
				// ending in 13 counts as one when breakLevel is above 1 and rowBreakFlag is set.
				int isLongBreak2 = (7 == render.para.segments[idx].code[render.para.segments[idx].mask] && render.para.premultiplied 
							|| 13 == render.para.segments[idx].code[render.para.segments[idx].mask]
									&& render.breakLevel > 1 && render.para.rowBreakFlag != 0) ? 1 : 0;

				if (l2 < render.para.segments[idx].subsampling && !render.para.segments[idx].channelCount
						&& isLongBreak1 == 0 && isLongBreak2 == 0)
				{
					l2 = render.para.segments[idx].subsampling;
					render.para.endIndex = idx;
					break;
				}
			}
		}

		// Two-byte text is measured with "ab" and single-byte text with "a". Only the height
		// (dimensions.x) is used below. The graphics font is restored right after measuring.
		if (doc.word_is_unicode(codec, render.currentIndex) == 1)
		{
			font = resolveFont(codec, render, false, false);
			temp = swapFont(render.graphics, font);

			str = "ab";
			TextLayout layout = new TextLayout(str, font, render.graphics.getFontRenderContext());
			stringMetrics = render.graphics.getFontMetrics();

			dimensions = measureText(font, str, render.graphics);
			swapFont(render.graphics, temp);
		}
		else
		{
			// Get the font.
			font = resolveFont(codec, render, false, false);
			temp = swapFont(render.graphics, font);

			// Get the string size and the character.
			str = "a";
			TextLayout layout = new TextLayout(str, font, render.graphics.getFontRenderContext());
			dimensions = measureText(font, str, render.graphics);
			stringMetrics = render.graphics.getFontMetrics();
			swapFont(render.graphics, temp);
		}

		// When colorCount is 1, bitsPerPixel scales the font's line height: lineHeight *
		// bitsPerPixel * 6 / resolution. For example 13 * 240 * 6 / 1440 = 13.
		if (1 == render.para.colorCount)
		{
			render.para.offsetY = lineHeight(stringMetrics) * render.para.bitsPerPixel * 6 / render.resolution;
		}
		else if (render.para.bitsPerPixel < 0)
		{
			// A negative bitsPerPixel is used as an exact height given by its magnitude. A
			// positive value is used as it is.
			render.para.offsetY = -render.para.bitsPerPixel;
		}
		else
		{
			render.para.offsetY = render.para.bitsPerPixel;
		}

		// The height is never less than the measured font height or render.minLineHeight, so a
		// small spacing value cannot clip the glyphs.
		if (render.para.offsetY < dimensions.x)
		{
			render.para.offsetY = (int) dimensions.x;
		}

		if (render.para.offsetY < render.minLineHeight)
		{
			render.para.offsetY = render.minLineHeight;
		}

		//Add the leading and spacing for a table row.
		if (render.para.hasAlpha)
		{
			// Table lines add the font's leading and para.scaleY on top of the line height.
			render.para.offsetY = render.para.offsetY + stringMetrics.getLeading();
			render.para.offsetY = render.para.offsetY + render.para.scaleY;

			// The drawing pass takes the row height gathered in the measuring pass. The measuring
			// pass only raises rowHeight to the tallest line. The measuring pass must therefore
			// run before drawing.
			if (render.drawing)
			{
				render.para.offsetY = render.rowState.rowHeight;
			}
			else
			{
				if (render.rowState.rowHeight < render.para.offsetY)
				{
					render.rowState.rowHeight = (int) render.para.offsetY;
				}
			}
		}

		// The width is the range layoutLine set. A single-column section widens it to
		// fixedLineHeight when that value is larger.
		render.para.offsetX = render.para.rect.right - render.para.rect.left;

		if (render.section.columns == 1 && render.fixedLineHeight > render.para.rect.right - render.para.rect.left)
		{
			render.para.offsetX = render.fixedLineHeight;
		}

		render.para.endIndex = index;
	}
	
	
	//Prepare the off-screen buffer for the current line.
	static void prepareBuffer(RenderState3 render, Rectangle frame)
	{
		//If this is a table, the cell index may be out of range.
		int index = render.rowState.cellIndex;
		// A table cell index outside 0 to 63 leaves the buffer unchanged, because the per-cell
		// paint and colour arrays are read at this index below.
		if (render.para.hasAlpha && (index <  0 || index >=64))
		{
			return;
		}
		else if (render.para.offsetX <= 0 || render.para.offsetY <= 0)
		{
			return;
		}


		// Allocates a fresh byte-indexed image for each line, sized to the width and height
		// computeLineMetrics set.
		render.buffer = new BufferedImage((int) render.para.offsetX, (int) render.para.offsetY, BufferedImage.TYPE_BYTE_INDEXED);

		if (null == render.buffer)
		{
			return;
		}
		// offGraphics draws into the new buffer. The colours below are set on render.graphics, the
		// page graphics.
		render.offGraphics = (Graphics2D) render.buffer.getGraphics();

		if (render.para.hasAlpha)
		{
			// A table cell takes its stored Paint when one is present. Otherwise it takes the
			// cell's foreground and background colours and clears the paint.
			if (render.rowState.hasPaint[index])
			{
				render.graphics.setPaint(render.rowState.paints[index]);
			}
			else
			{
				render.graphics.setColor(new Color(render.rowState.colors[index].foreground));
				render.graphics.setBackground(new Color(render.rowState.colors[index].background));
				render.graphics.setPaint(null);
			}
		}
		else
		{
			render.graphics.setColor(render.fgColor);
			render.graphics.setBackground(render.bgColor);
			render.graphics.setPaint(null);
		}

		// frame receives the buffer's size at the origin, so callers such as clearWithBackground
		// can clear exactly that area.
		frame.x = 0;
		frame.y = 0;
		frame.width = (int) render.para.offsetX;
		frame.height = (int) render.para.offsetY;

		// In the drawing pass the text colour is reset to black after the cell colours were
		// applied.
		if (true == render.drawing)
		{
			render.graphics.setColor(new Color(0, 0, 0));
		}
	}
	
	

    // ---- from docgraph.2.java ----



    static void createPageImage(CodecState codecState) {

  	// Builds the page image and its graphics from context.bitmapInfo. The page is filled white,
  	// dithering is enabled, and deviceScale is set before imageReady is raised.
  	RenderState3 context = codecState.context;

	int xSize = codecState.context.bitmapInfo.header.biWidth;
	int ySize = codecState.context.bitmapInfo.header.biHeight;
	Rectangle r = new Rectangle();

	// The target is initialised from the bitmap header before the size check, so it is set up even
	// when the size is invalid.
	codecState.target.initFromDib(codecState.context.bitmapInfo);
	// A zero or negative width or height stops here with no image and imageReady left as it was.
	if ((xSize <= 0) || (ySize <= 0)) {
	    return;
	} // endif

	context.imageFactory = new BitmapDataBuffer();
	if (null == context.imageFactory) {
	    return;
	} // endif
	// The factory creates the image for the target with the header's size, and the result is cast
	// to BufferedImage.
	context.pageImage = (BufferedImage)context.imageFactory.createImage(codecState.target, xSize, ySize);

	context.graphics = context.pageImage.createGraphics();
	if (true) {
	    // Turns on dithering so colours that the image's colour model cannot show exactly are
	    // approximated by dithering.
	    context.graphics.setRenderingHints(new RenderingHints(RenderingHints.KEY_DITHERING,
							   RenderingHints.VALUE_DITHER_ENABLE));
	} // endif
	r = new Rectangle(0,0, xSize, ySize);
	if (r == null) {
	    return;
	}
	context.graphics.setColor(Color.white);
	// Starts every page fully white, so unpainted areas show as white.
	context.graphics.fillRect(0, 0,xSize, ySize);

	// Initialize the display scale
	context.deviceScale.x = (double)context.resolution/72.0; // X-resolution
	// Device units per point are resolution / 72. For example 300 gives about 4.17 in both
	// directions.
	context.deviceScale.y = (double)context.resolution/72.0; // Y-resolution

	// Raised last, so the flag is only true once the image, graphics and scale are all set.
	context.imageReady = true;
    } // end createPageImage

    private static boolean sameText(StringBuffer first, StringBuffer second) {

        // Returns false when either buffer is null, even when both are.
        if ((null == first) || (null == second)) {
	    return false;
        }
        int firstLen = first.length();
	int secondLen = second.length();

	if (firstLen != secondLen) {
	    return false;
        }
        // Equal lengths are compared character by character from the end. The first difference
        // returns false.
        for (int i = firstLen - 1; i >= 0; i--) {
	    if (first.charAt(i) != second.charAt(i)) {
  		return false;
            }
        }
        return true;
    }

    static Font resolveFont(CodecState codecState, RenderState3 context, boolean get_metrics, boolean unicodeFont)
    {
	// Builds a text key from the face name, B, I, U, FE and the size. It reuses the cached Font
	// with the same key, or builds a new one from TextAttributes and caches it. When metrics
	// output is enabled it also writes the metrics of a newly selected font. It returns null when
	// the current character format slot is empty.
	int main = 0, bold = 0, ital = 0;
	int i, found= 0, clr;
	StringBuffer styleKey     = new StringBuffer();
	Font         newFont      = null;

	if (null == styleKey) {
	    return newFont;
	} // endif
    
  	// The character format slot at charFormatIndex must hold a format. An empty slot returns null
  	// before any font is built.
  	if (null == context.paragraph.charFormats[context.paragraph.charFormatIndex]) {
	    return newFont;
	} // endif
	// complexScript selects the complex-script face, bold and italic flags instead of the ordinary
	// ones.
	if ( context.paragraph.charFormats[context.paragraph.charFormatIndex].complexScript != false) {
	    main  = (int) context.paragraph.charFormats[context.paragraph.charFormatIndex].complexFont;
	    bold  = (int) ((context.paragraph.charFormats[context.paragraph.charFormatIndex].complexBold != false) ? 1:0);
	    ital  = (int) ((context.paragraph.charFormats[context.paragraph.charFormatIndex].complexItalic != false) ? 1:0);
	    clr   = (int) context.paragraph.charFormats[context.paragraph.charFormatIndex].complexColor;
	} else {
	    main  = (int)context.paragraph.charFormats[context.paragraph.charFormatIndex].font;
	    bold  = (int) ((context.paragraph.charFormats[context.paragraph.charFormatIndex].bold != false) ? 1:0);
	    ital  = (int) ((context.paragraph.charFormats[context.paragraph.charFormatIndex].italic != false) ? 1:0);
	    clr   = (int) context.paragraph.charFormats[context.paragraph.charFormatIndex].color;
	} // endif

	// Copies face-name bytes until the first zero or the end of the array. insert at position i
	// appends, because i equals the current length.
	for (i = 0; i < context.fonts[main].name.length; i++) {
	    if (0 == context.fonts[main].name[i]) {
		break;
	    } // endif
	    styleKey.insert(i, (char)context.fonts[main].name[i]);
	} // end for i
	// The style letters make the key unique per style. For example face "Times", bold and size 24
	// give "TimesB24", and adding italic gives "TimesBI24".
	if (bold != 0) {
	    styleKey.append("B");
	} // endif
	if (ital != 0) {
	    styleKey.append("I");
	} // endif
	if (context.paragraph.charFormats[context.paragraph.charFormatIndex].underline != false) {
	    styleKey.append("U");
	} // endif
	// "FE" marks a key built for the unicode face, so it never matches a key for the run's own
	// face.
	if (unicodeFont != false) {
	    styleKey.append("F");
	    styleKey.append("E");
	} // endif
	// The size is appended as a decimal number, which keeps 24 and 240 apart.
	styleKey.append(context.paragraph.charFormats[context.paragraph.charFormatIndex].size);

	// Linear search of the cache. The first entry with an equal key wins and becomes
	// context.currentFont.
	for (i = 0; (i < context.fontCacheCount) && (0 == found); i++) {
	    if (sameText(context.fontCache[i].text, styleKey) != false) {
		context.currentFont = context.fontCache[i].font;
		newFont = context.fontCache[i].font;
		found = 1;
	    } // endif
	} // end for i
	if (0 == found) {
	    String  faceName;

	    FontInfo fontInfo = new FontInfo();
	    fontInfo.escapement  = (float)0.00;
	    fontInfo.orientation = 0;
	    // Bold uses the bold weight constant. Otherwise the font table's stored weight is used.
	    if (bold != 0) {
		fontInfo.weight = TextAttribute.WEIGHT_BOLD;
	    } else
		fontInfo.weight = context.fonts[main].weight;
	    fontInfo.italic        = (ital != 0) ? true :false;
	    fontInfo.underline     = (context.paragraph.charFormats[context.paragraph.charFormatIndex].underline != false) ? true :false;
	    // Copies the whole face-name buffer, trailing zero bytes included. trim later removes them
	    // from the name given to the platform font.
	    System.arraycopy(context.fonts[main].name, 0, fontInfo.faceName, 0, fontInfo.faceName.length);
	    // When unicodeFont is true, a fixed unicode-capable face name replaces the run's face.
	    if (unicodeFont != false) {
		faceName =  "Arial Unicode MS";
	    } else {
		faceName = new String(fontInfo.faceName);
	    } // endif
	    // A face name containing this substring sets context.monospaced. This method sets the flag
	    // and never clears it.
	    if (faceName.indexOf("ourier") != -1) {
		context.monospaced = true;
	    } // endif
	    fontInfo.strikeOut = context.paragraph.charFormats[context.paragraph.charFormatIndex].strike;
	    if ((faceName.indexOf("ding") != -1)) {
		fontInfo.charSet = 0;
	    } // endif
	    // Replaces the first " CE" with a single space. Any space left at the end is removed by
	    // trim.
	    if (faceName.indexOf(" CE") != -1) {
		faceName = faceName.replaceFirst(" CE", " ");
	    } // endif

	    fontInfo.family = "Default";
	    fontInfo.outPrecision = 0;
	    fontInfo.clipPrecision = 0;
	    fontInfo.quality = 0;
	    fontInfo.width = (float)0.0;
	    // size is stored in half points
	    fontInfo.height = ((float)(context.paragraph.charFormats[context.paragraph.charFormatIndex].size *context.resolution /144));
	    // The size field is in half points: size * resolution / 144 gives the pixel height. For
	    // example 24 at resolution 96 gives 16.
	    Hashtable<TextAttribute,Object> attributes = new Hashtable<TextAttribute,Object>();
	    attributes.put(TextAttribute.SIZE,new Float(fontInfo.height));
	    // Upright text is regular posture, italic is oblique, and a nonzero escapement would be
	    // stored as the posture value.
	    if ((false == fontInfo.italic) && (0.00 == fontInfo.escapement)) {
		attributes.put(TextAttribute.POSTURE,TextAttribute.POSTURE_REGULAR);
	    } else if ((true == fontInfo.italic) && (0.00 == fontInfo.escapement)) {
		attributes.put(TextAttribute.POSTURE,TextAttribute.POSTURE_OBLIQUE);
	    } else {
		attributes.put(TextAttribute.POSTURE, new Float(fontInfo.escapement));
	    } // endif 
	    attributes.put(TextAttribute.WEIGHT, new Float(fontInfo.weight));
	    byte nativeFontData[] = null;

	    // A plain font for the face is built only to learn its family name, which is used as the
	    // family attribute below.
	    Font stdFont = new Font(faceName.trim(), Font.PLAIN, (int)fontInfo.height);
	    if (fontInfo.family == "Default") {
		if (fontInfo.family.compareTo(stdFont.getFamily()) != 0) {
		    attributes.put(TextAttribute.FAMILY,stdFont.getFamily());
		} else
		    attributes.put(TextAttribute.FAMILY, new String(fontInfo.family));
	    } else
		attributes.put(TextAttribute.FAMILY, new String(fontInfo.family));
	    attributes.put(TextAttribute.FONT, (String)faceName);
	    // The Font is built from the attribute map, so size, posture, weight and family all come
	    // from the values above.
	    newFont = new Font(attributes);
	    context.currentFont = newFont;

	    // Cache this font style description
	    context.fontCache[context.fontCacheCount] = new TextStyle();
	    // The new entry is stored at index fontCacheCount with a copy of the key. The cache
	    // array's length limits how many distinct keys can be cached.
	    context.fontCache[context.fontCacheCount].text = new StringBuffer();
	    context.fontCache[context.fontCacheCount].text.append(styleKey);
	    context.fontCache[context.fontCacheCount].font = newFont;
	    context.fontCacheCount++;
	} // endif

	//
	// Write the metrics of a newly selected font, scaled to 1000 units per size
	//
	if (context.metricsEnabled && codecState.flag && get_metrics) {
	    // Metrics are written only when the current font differs from the one last written, so
	    // repeated runs in one font produce one record.
	    if (context.currentFont != context.metricsFont) {
		context.metricsFont = context.currentFont;
		// The same half-point conversion as the font height. Metrics below are scaled to 1000
		// units per size. For example an ascent of 12 at scaleRatio 16 gives 750.
		int scaleRatio = (int)((context.paragraph.charFormats[context.paragraph.charFormatIndex].size * context.resolution) /144);
		FontMetrics fontMetrics = context.graphics.getFontMetrics();
		int [] advances = fontMetrics.getWidths();
		int ascent  = (int)((fontMetrics.getAscent() * 1000.0)/(double)scaleRatio);
		int descent = (int)((fontMetrics.getDescent() * 1000.0)/(double)scaleRatio);
		Rectangle rect = fontMetrics.getMaxCharBounds(context.graphics).getBounds();
		rect.x = (int)((rect.x * 1000.0)/(double)scaleRatio);
		rect.y = (int)((rect.y * 1000.0)/(double)scaleRatio);
		rect.width = (int)((rect.width * 1000.0)/(double)scaleRatio);
		rect.height  = (int)((rect.height * 1000.0)/(double)scaleRatio);

		// Each character advance is rescaled to the same 1000-unit scale.
		for (i = 0; i < advances.length; i++) {
		    advances[i] = (int)((advances[i] * 1000.0)/(double)scaleRatio);
		} // end for i
		// The point size given is the half-point size divided by 2, so 24 is written as 12.
		BitmapRenderer.writeFontMetrics(codecState.helper,
						(String)new String(context.fonts[context.paragraph.charFormats[context.paragraph.charFormatIndex].font].name),
		    (int)(context.paragraph.charFormats[context.paragraph.charFormatIndex].size / 2), // point size
		      	(bold != 0) ? 1 : 0,
			(ital != 0) ? 1 : 0,
			(context.paragraph.charFormats[context.paragraph.charFormatIndex].underline != false) ? 1 : 0,
			ascent,
			descent,
			rect.getBounds(),
			advances);
	    } // endif
	} // endif
	return newFont;
    }

    /*
     * Adjust an x-coordinate so it lines up with the next defined
     * tab stop.
     * Coordinates are calculated relative to the current left margin.
     */
    static int adjustPosition(RenderState3 context, int xCoord, int isLeft)
    {
	// Returns the x of the next tab stop after xCoord, relative to the indent when isLeft is
	// nonzero. It sets paragraph.tabKind to 0, 1 or 2 and paragraph.tabLeader for explicit stops.
	int DEFTAB = 0;
	int rxCoord = 0, ixCoord = 0;

  	if (!(
	    ((context.paragraph.justification == 0)) &&
	    ((context.paragraph.inTable == false)) &&
	    ((DEFTAB > 0)))) {
	} else {
	    xCoord += DEFTAB;
	} // endif
	 // tabKind stays 0 unless an explicit stop of type 1, 2 or 3 is reached below.
	 context.paragraph.tabKind = 0;
	if (0  == context.paragraph.tabCount) { // no explicit tab stop defs
	    // Make the coordinate absolute
	    if (isLeft != 0) {
	  	// Makes the coordinate absolute by adding the left indent, and the first-line indent on
	  	// the first line. The same amounts are subtracted again at the end.
	  	xCoord += context.paragraph.leftIndent;
	        if (true == context.firstLine) {
		    xCoord += context.paragraph.firstIndent;
  	        } // endif
	    } // endif

	    // Default stops form a grid of defaultTab. The next stop is (x / defaultTab + 1) *
	    // defaultTab, so x 1000 with defaultTab 720 gives 1440. A right-to-left paragraph with
	    // justification 1 takes the previous grid point, (1 - 1) * 720 = 0. With defaultTab 0,
	    // ixCoord stays 0.
	    if (0 != context.defaultTab) { // next default tab stop
		if ((doc.word_is_pap_rtl(context)) &&
		    ( 1 == context.paragraph.justification )) {
		    ixCoord = (((int)(xCoord / context.defaultTab ) - 1) * context.defaultTab);
		} else
		    ixCoord = (((int)(xCoord / context.defaultTab ) + 1) * context.defaultTab);
	    } // endif
	    // A position left of the indent snaps to the indent when the next grid stop lies past it.
	    // For example indent 500, x 300 and grid 720 give 500.
	    if ((xCoord < context.paragraph.leftIndent)  && (ixCoord > context.paragraph.leftIndent)){
		xCoord = context.paragraph.leftIndent ;
	    } else {
		xCoord = ixCoord;
	    } // endif

	    // Back to a coordinate relative to the indent
	    if (isLeft != 0) {
	  	xCoord -= context.paragraph.leftIndent;
	        if (true == context.firstLine) {
		    xCoord -= context.paragraph.firstIndent;
  	        } // endif
	    } // endif

	} else { // explicit tab stop defs
	    int d = 1;

	    // Make the coordinate absolute
	    if (isLeft != 0) {
	  	xCoord += context.paragraph.leftIndent;
	        if (true == context.firstLine) {
		    xCoord += context.paragraph.firstIndent;
  	        } // endif
	    } // endif

	    // Before the first explicit stop, a position left of the indent snaps to the indent when
	    // the indent is itself before that stop.
	    if ((xCoord < context.paragraph.leftIndent) && (context.paragraph.leftIndent < context.paragraph.tabStops[0])) {
		xCoord = (int)context.paragraph.leftIndent;
	    } else {

		// Stops are scanned in array order for the first one beyond x, so the table is expected in
		// ascending order.
		for (d = 0; (d < context.paragraph.tabCount) && (xCoord >= context.paragraph.tabStops[d]); d++);
		if (d < context.paragraph.tabCount) {
		    // Stop types 2 and 3 (the low three bits) set tabKind 2. A stop beyond the text width
		    // is also kept in context.tabOverflow.
		    if ((2 == (context.paragraph.tabTypes[d] & 7)) ||
			(3 == (context.paragraph.tabTypes[d] & 7))) {
			int width = 0;
			// With isLeft 1 the text width includes the left indent, and on the first line also
			// the first-line indent.
			if (1 == isLeft) {
			    width = (context.paragraph.textArea.right - context.paragraph.textArea.left) + context.paragraph.leftIndent ;
			    if (true == context.firstLine) {
				width += context.paragraph.firstIndent;
			    } // endif
			} else
			    width = (context.paragraph.textArea.right - context.paragraph.textArea.left);

			if (context.paragraph.tabStops[d] > width)  {
			    xCoord = (int)(context.paragraph.tabStops[d]);
			    // remember a tab stop that lies beyond the text width
			    context.tabOverflow = (int)(context.paragraph.tabStops[d]);
			} else {
			    xCoord = (int)(context.paragraph.tabStops[d]);
			} // endif
			context.paragraph.tabKind = 2;
		    } else if (1 == (context.paragraph.tabTypes[d] & 7)) {
			xCoord = (int)context.paragraph.tabStops[d];
			context.paragraph.tabKind = 1;
		    } else {
			// Any other type is a plain stop, with the same snap to the indent used for the
			// default grid.
			if ((xCoord <context.paragraph.leftIndent) && (context.paragraph.tabStops[d] > context.paragraph.leftIndent)) {
			    xCoord = context.paragraph.leftIndent;
			} else
			    xCoord = (int)context.paragraph.tabStops[d];
		    } // endif
		    // Bits 3 to 5 of the stop type give the leader. For example 0x0A is type 2 with leader
		    // 1.
		    context.paragraph.tabLeader = ((context.paragraph.tabTypes[d] >> 3 ) & 7);
		} else if (0 != context.defaultTab) {
		    // Past the last explicit stop, the default grid is used again, computed in float.
		    ixCoord = (int)((float)xCoord/context.defaultTab + 1.0F) * context.defaultTab;
		    if ((xCoord < context.paragraph.leftIndent) && (ixCoord > context.paragraph.leftIndent)) {
			xCoord = context.paragraph.leftIndent;
		    } else {
			xCoord = ixCoord;
		    } // endif
		} // endif
	    } // endif

	    // Back to a coordinate relative to the indent
	    if (isLeft != 0) {
	  	xCoord -= context.paragraph.leftIndent;
		if (true == context.firstLine) {
		    xCoord -= context.paragraph.firstIndent;
		} // endif
	    } // endif
	} // endif

  	if (((context.paragraph.justification == 0)) &&
	    ((context.paragraph.inTable == false)) &&
	    ((DEFTAB > 0)) &&
	    ((context.paragraph.tabKind == 0))){
	    xCoord -= DEFTAB;
	} // endif
	return (xCoord);
    }

    static int finishLine(RenderState3 context, int ts, FontMetrics F, int isLeft)
    {
	// Ends a line: computeBaseline moves cursor.y down, maxHeight is cleared for the next line,
	// and cursor.x returns to 0. The return value is 0.
	int x = 0;
	double baseline;
	baseline = 0.0;
	// The baseline must be computed before maxHeight is cleared, because computeBaseline reads the
	// tallest character from it.
	computeBaseline( context, ts,   F, isLeft );
	// the next line measures its own tallest character
	context.maxHeight = 0;
	// baseline is 0.0 here, so the cursor returns to the line start.
	context.cursor.x = baseline ;
	return x;
    }

    //
    // Place the baseline of the current line according to the paragraph's
    // line spacing; maxHeight is the height of the line's tallest character
    //
    static void computeBaseline(RenderState3 context, int lineHeight,
				FontMetrics F, int isLeft)
    {
	// With a spacing rule and a nonzero spacing, the line height is scaled by lineSpacing * 6 /
	// resolution and rounded. For example height 13, spacing 360 and resolution 1440 give 19.5 +
	// 0.5 = 20.
	if (((context.paragraph.spacingRule != 0)) &&
	    ((context.paragraph.lineSpacing != 0))){
	    // The height is the larger of the tallest character so far and the font's line height.
	    int height = Math.max(context.maxHeight, lineHeight(F));
	    context.cursor.y = (int)(context.cursor.y + (int)(((double)height* context.paragraph.lineSpacing * 6.00 / context.resolution ) + .50));
	} else if ((context.paragraph.lineSpacing < 0)) {
	    // A negative spacing is an exact advance: subtracting -240 moves the cursor down by 240.
	    context.cursor.y -= (double)context.paragraph.lineSpacing;
	} else
	    context.cursor.y = (int)(context.cursor.y + ((context.maxHeight > context.paragraph.lineSpacing) ? context.maxHeight:  context.paragraph.lineSpacing));
    }

    //
    // Decode a shading descriptor: two 5-bit colour indices and a 6-bit pattern
    //
    static void decodeSpecPair(RecordHeader2 header, short spPr)
    {
	// pattern takes bits 10 to 15. The two 5-bit colour indices below swap places depending on
	// whether pattern is 0.
	char bg, pat;

	header.pattern = (short)((spPr >> 10) & 0x3f);
	if( header.pattern == 0) {
	    // With pattern 0, the low five bits are the background and the next five the pattern
	    // colour. For example 0x0041 gives background 1 and pattern colour 2.
	    bg  = (char)(spPr & 0x001f) ;
	    pat = (char)((spPr >> 5) & 0x001f);
	} else {
	    pat  = (char)(spPr & 0x001f) ;
	    bg = (char)((spPr >> 5) & 0x001f);
	} // endif
	// Pattern colour 1 with pattern 0 stores the raw index 1 as fillColor. Every other case stores
	// a blended RGB value.
	if ( 0x01 == pat && 0 == header.pattern ) {
	    header.fillColor = pat;
        } else {
	    // paletteColor with level 0 turns any index outside 1 to 16 into white.
	    int special = paletteColor(pat,0    );
	    paletteColor(bg,0);
 	    header.baseColor  = paletteColor(bg,0 );
 	    header.fillColor  = paletteColor(pat, 0);
	    // blendColor mixes the pattern colour over the base colour at the level given by the 6-bit
	    // pattern.
	    header.fillColor  = blendColor((byte) header.pattern, special, header.baseColor);
        } // endif

    }

    // ---- from docgraph.3.java ----
	/*
	 * Shades a table cell and draws its four borders, taking each side
	 * either from the cell's own border words or from the table's side
	 * border words.
	 */
	static int drawCellBorders (CodecState ctx,
	                            RenderState3 region,
	                            int topMargin,
	                            int x,
	                            int drawTop) {

		// sideBorders takes six table-level border words and cellBorders the cell's four. Each
		// slot holds a thickness, style, colour index and pattern unpacked below.
		PoolHolder sideBorders = new PoolHolder ();
		PoolHolder cellBorders = new PoolHolder ();
		int pw = 0;
		GraphicsState2 localState = region.state;
		// The current cell record, chosen by state.cellIndex, supplies the cell's border words and
		// flags.
		ColorRecord cell = localState.cells [localState.cellIndex];
		int result = 0;
		int cellIndex = localState.cellIndex;
		int dpi = ctx.dpi;
		int w0 = 0;
		int w1 = 0;
		int overlap = 0;
		ByteTriple windowsWarp = new ByteTriple ();
		new ByteTriple ();
		new ShadeState ();
		Object lineStyles = null;
		Rectangle drawPosition = new Rectangle ();
		if (null == drawPosition)
			return -1;

		try {
			if (drawPosition != null) {
				// A left-to-right cell starts at margin + positions[cell] + half the right border
				// width from the previous call. Its width reaches the next position. For example
				// margin 1440, positions 0 and 2000 and right border 20 give x 1450 and width
				// 1990.
				if (false == region.state.rightToLeft) {
					drawPosition.x = region.pageInfo.margins.left
									 + region.state.positions [cellIndex]
									 + region.borders.right / 2;
					drawPosition.width =
						region.pageInfo.margins.left
						+ region.state.positions [cellIndex + 1]
						- drawPosition.x;
				}
				else {
					// A right-to-left table mirrors the cell from the right margin, so cell 0 lies
					// at the right edge.
					drawPosition.x = region.pageInfo.size.width
						- region.pageInfo.margins.right
						- region.state.positions [cellIndex + 1];
					drawPosition.width =
						region.pageInfo.size.width
						- region.pageInfo.margins.right
						- region.state.positions [cellIndex]
						- drawPosition.x;
				}

				// The row top is the topMargin argument plus the page's top margin, and the row
				// height comes from the layout state.
				drawPosition.y = topMargin + region.pageInfo.margins.top;
				drawPosition.height = localState.rowHeight;
				// The x argument is stored as the top border width, so later drawing sees the
				// widest border passed in.
				region.borders.top = x;
			}

			//
			// Unpack the side border words, scaling the widths to the output resolution.
			//
			for (int i = 0; i < 6; i++) {
				// Side words hold the width in bits 0 to 7, the style in 8 to 15, the colour in 16
				// to 23 and the pattern in 24 to 28. The width is scaled by dpi / 576. For example
				// 12 at dpi 96 gives 2.
				sideBorders.slots [i].thickness = (byte) (int) ((localState.sideWords [i] & 0xff) * dpi / 576.0);
				sideBorders.slots [i].style = (byte) (localState.sideWords [i] >> 8 & 0xff);
				sideBorders.slots [i].colorIndex = (byte) (localState.sideWords [i] >> 16 & 0xff);
				sideBorders.slots [i].pattern = (byte) (localState.sideWords [i] >> 24 & 0x1f);

				// Style codes above 25 are treated as 0, which counts as no border in the checks
				// below.
				if (25 < sideBorders.slots [i].style) {
					sideBorders.slots [i].style = 0;
				}
			}

			//
			// Unpack the cell's own border words; a width byte of 0xff means no width.
			//
			for (int i = 0; i < 4; i++) {
				// A width byte of 255 gives zero thickness, so no line is drawn for that side even
				// when a style is set.
				if (255 == (cell.borderWords [i] & 0xff)) {
					cellBorders.slots [i].thickness = 0;
				}
				else {
					cellBorders.slots [i].thickness = (byte) (int) ((cell.borderWords [i] & 0xff) * dpi / 576.0);
				}
				cellBorders.slots [i].style = (byte) (cell.borderWords [i] >> 8 & 0xff);
				cellBorders.slots [i].colorIndex = (byte) (cell.borderWords [i] >> 16 & 0xff);
				cellBorders.slots [i].pattern = (byte) (cell.borderWords [i] >> 24 & 0x1f);
			}

			// The line colour and fill colour come from the cell's colour record. The graphics is
			// set to the line colour for the borders.
			region.lineColor = new Color (localState.colors [cellIndex].color);
			region.fillColor = new Color (localState.colors [cellIndex].altColor);
			region.graphics.setColor (region.lineColor);

			// Nothing is shaded or drawn when showBorders is off. The border widths in
			// region.borders then keep their previous values.
			if (region.showBorders) {

				//
				// Shade the cell background
				//
				if (0 == drawTop && 0 == (0x20 & cell.flags)) {
					// Shading only runs on the main call (drawTop 0) and for cells whose flags
					// lack bit 0x20.
					int shadeCode;

					if (region.state.mergeMode != 1) {
						// The cell's shading word has the same layout decodeSpecPair reads: the
						// pattern in bits 10 to 15 and two 5-bit colour indices whose order
						// depends on the pattern.
						shadeCode = region.state.cellWords [region.state.cellIndex] >> 10 & 0x3f;
						int backIndex;
						int foreIndex;

						if (0 == shadeCode) {
							backIndex = region.state.cellWords [region.state.cellIndex] & 0x1f;
							foreIndex = region.state.cellWords [region.state.cellIndex] >> 5 & 0x1f;
							if (1 == foreIndex) {
								region.shadeForeground = foreIndex;
							}
						}
						else {
							foreIndex = region.state.cellWords [region.state.cellIndex] & 0x1f;
							backIndex = region.state.cellWords [region.state.cellIndex] >> 5 & 0x1f;
						}

						// shadeForeground keeps index 1 only when the pattern is 1. Otherwise it
						// is 0.
						if (1 == foreIndex && 1 == shadeCode) {
							region.shadeForeground = foreIndex;
						}
						else {
							region.shadeForeground = 0;
						}

						paletteColor (foreIndex, 0);
						paletteColor (foreIndex, 0);
						paletteColor (backIndex, 0);
						windowsWarp.red = -1;
						windowsWarp.blue = -1;
						windowsWarp.green = -1;
						// The blended RGB value is split into the three bytes of windowsWarp. For
						// example pattern 0, foreground index 2 and background index 8 keep pure
						// blue.
						int blended = blendColor ((byte) shadeCode, paletteColor (foreIndex, 0), paletteColor (backIndex, 0));
						windowsWarp.red = (byte) (blended >> 16 & 0xff);
						windowsWarp.green = (byte) (blended >> 8 & 0xff);
						windowsWarp.blue = (byte) (blended & 0xff);
					}
					else {
						// With mergeMode 1, the shade percentage and colour come from the cell's
						// colour record instead of a shading word.
						shadeCode = region.state.colors [region.state.cellIndex].shade;

						if (region.state.colors [region.state.cellIndex].color != -16777216) {
							// Percentages from 1 to 98 become a gray of (1 - p / 100) * 255. For
							// example 25 % gives 191.
							if (shadeCode >= 1 && shadeCode < 99) {
								double blendFraction = doc.codeToPercent (shadeCode);
								windowsWarp.red = (byte) (int) ((1.0 - blendFraction / 100.0) * 255.0);
								windowsWarp.green = (byte) (int) ((1.0 - blendFraction / 100.0) * 255.0);
								windowsWarp.blue = (byte) (int) ((1.0 - blendFraction / 100.0) * 255.0);
							}
							else {
								// Outside that range the cell's own colour is used for all three
								// bytes.
								Color patternPen = new Color (region.state.colors [region.state.cellIndex].color);
								windowsWarp.red = (byte) patternPen.getRed ();
								windowsWarp.green = (byte) patternPen.getGreen ();
								windowsWarp.blue = (byte) patternPen.getBlue ();
							}
						}
						else if (shadeCode >= 1 && shadeCode < 99) {
							double blendFraction = doc.codeToPercent (shadeCode);
							windowsWarp.red = (byte) (int) ((1.0 - blendFraction / 100.0) * 255.0);
							windowsWarp.green = (byte) (int) ((1.0 - blendFraction / 100.0) * 255.0);
							windowsWarp.blue = (byte) (int) ((1.0 - blendFraction / 100.0) * 255.0);
						}
						else if ((region.state.colors [region.state.cellIndex].altColor & 0xffffff) == 0) {
							// These cases store -1, which reads back as 255 after masking, so the
							// fill counts as white.
							windowsWarp.red = -1;
							windowsWarp.green = -1;
							windowsWarp.blue = -1;
						}
						else {
							windowsWarp.red = -1;
							windowsWarp.green = -1;
							windowsWarp.blue = -1;
						}

						region.patternColor = new Color (localState.colors [cellIndex].color);
					}

					// On screen a dithered fill is drawn only when there is a pattern or a
					// non-white colour and the line colour is not pure white.
					if (!ctx.forPrint) {
						if ((shadeCode != 0 || (windowsWarp.red & 0xff) != 255 || (windowsWarp.green & 0xff) != 255 || (windowsWarp.blue & 0xff) != 255)
								&& (region.lineColor.getRed () != 255 || region.lineColor.getGreen () != 255
									|| region.lineColor.getBlue () != 255)) {
							fillDithered (region, drawPosition,
								windowsWarp.red & 0xff,
								windowsWarp.green & 0xff,
								windowsWarp.blue & 0xff);
						}
					}
					else if (shadeCode != 0 || (windowsWarp.red & 0xff) != 255 || (windowsWarp.green & 0xff) != 255 || (windowsWarp.blue & 0xff) != 255) {
						// For print output the fill is written as a colour and a filled rectangle,
						// converted with twipsToPixels. The rectangle's y is given as the bottom
						// edge, y + height.
						BitmapRenderer.writeColor (ctx.writer,
							region.lineColor.getRed (),
							region.lineColor.getGreen (),
							region.lineColor.getBlue ());
						BitmapRenderer.writeFilledRectangle (ctx.writer,
							doc.twipsToPixels (drawPosition.x, ctx.dpi),
							doc.twipsToPixels (drawPosition.y + drawPosition.height, ctx.dpi),
							doc.twipsToPixels (drawPosition.width, ctx.dpi),
							doc.twipsToPixels (drawPosition.height, ctx.dpi));
					}
				}

				//
				// Top border
				//
				if (0 == (0x20 & cell.flags)
					|| 64 == (0x40 & region.state.cells [region.state.cellIndex].flags)
					|| 0 == localState.hasFooter) {
					// The top border comes from table side slot 0 when the cell has no top style
					// and hasFooter is 0, and from slot 4 when hasFooter is set. Otherwise the
					// cell's own line is used. Lines are drawn half their thickness above the top
					// edge. For example thickness 4 sits 2 above.
					if (0 == cellBorders.slots [0].style
						&& 0 == localState.hasFooter
						&& 0 != sideBorders.slots [0].style) {
						if (region.showBorders && 0 != sideBorders.slots [0].thickness) {
							int half = sideBorders.slots [0].thickness / 2;
							drawBorderLine (ctx, region.graphics, sideBorders.slots [0],
								new Point (drawPosition.x, drawPosition.y - half),
								new Point (drawPosition.x + drawPosition.width, drawPosition.y - half));
						}
						// lineStyle keeps the pattern of the table side that was used, for later
						// drawing.
						localState.lineStyle = sideBorders.slots [0].pattern;
					}
					else if (0 == cellBorders.slots [0].style
						&& 0 != localState.hasFooter
						&& 0 != sideBorders.slots [4].style) {
						if (region.showBorders && 0 != sideBorders.slots [4].thickness) {
							int half = sideBorders.slots [4].thickness / 2;
							drawBorderLine (ctx, region.graphics, sideBorders.slots [4],
								new Point (drawPosition.x, drawPosition.y - half),
								new Point (drawPosition.x + drawPosition.width, drawPosition.y - half));
						}
						localState.lineStyle = sideBorders.slots [4].pattern;
					}
					else if (region.showBorders && 0 != cellBorders.slots [0].thickness) {
						int half = cellBorders.slots [0].thickness / 2;
						drawBorderLine (ctx, region.graphics, cellBorders.slots [0],
							new Point (drawPosition.x, drawPosition.y - half),
							new Point (drawPosition.x + drawPosition.width, drawPosition.y - half));
					}
				}

				//
				// Bottom border
				//
				if (0 == (0x20 & cell.flags)
					|| 1 == localState.lastRow
					|| 0 == region.options.fastPrint && drawTop == 1) {
					// The bottom border uses table slot 2 on the last row, slot 4 for the extra
					// pass (drawTop 1) on inner rows, and otherwise the cell's own bottom line.
					if (0 == cellBorders.slots [2].style
						&& 1 == localState.lastRow
						&& 0 != sideBorders.slots [2].style) {
						if (region.showBorders && 0 != sideBorders.slots [2].thickness) {
							int half = sideBorders.slots [2].thickness / 2;
							drawBorderLine (ctx, region.graphics, sideBorders.slots [2],
								new Point (drawPosition.x, drawPosition.y + drawPosition.height - half),
								new Point (drawPosition.x + drawPosition.width, drawPosition.y + drawPosition.height - half));
						}
						// region.borders.bottom keeps the thickness used, so following code knows
						// how far the line reaches.
						region.borders.bottom = sideBorders.slots [2].thickness;
						localState.lineStyle = sideBorders.slots [2].pattern;
					}
					else if (1 == drawTop
						&& 0 == cellBorders.slots [2].style
						&& 0 == localState.lastRow
						&& 0 != sideBorders.slots [4].style) {
						if (region.showBorders && 0 != sideBorders.slots [4].thickness) {
							int half = sideBorders.slots [4].thickness / 2;
							drawBorderLine (ctx, region.graphics, sideBorders.slots [4],
								new Point (drawPosition.x, drawPosition.y + drawPosition.height - half),
								new Point (drawPosition.x + drawPosition.width, drawPosition.y + drawPosition.height - half));
						}
						region.borders.bottom = sideBorders.slots [4].thickness;
						localState.lineStyle = sideBorders.slots [4].pattern;
					}
					else {
						// The cell's own bottom line is drawn only in the extra pass or on the
						// last row, although its thickness is recorded in every case.
						if (region.showBorders && (drawTop == 1 || region.state.lastRow == 1)
							&& 0 != cellBorders.slots [2].thickness) {
							int half = cellBorders.slots [2].thickness / 2;
							drawBorderLine (ctx, region.graphics, cellBorders.slots [2],
								new Point (drawPosition.x, drawPosition.y + drawPosition.height - half),
								new Point (drawPosition.x + drawPosition.width, drawPosition.y + drawPosition.height - half));
						}
						region.borders.bottom = cellBorders.slots [2].thickness;
					}
				}

				//
				// Left border: the table's outer side for the first cell, its inner side otherwise
				//
				if (0 == cellBorders.slots [1].style
					&& 0 == cellIndex
					&& 0 != sideBorders.slots [1].style) {
					// The first cell's left side takes the table's outer slot 1 when the cell has
					// no left style. The line is centred on the left edge.
					if (region.showBorders && 0 != sideBorders.slots [1].thickness) {
						int half = sideBorders.slots [1].thickness / 2;
						drawBorderLine (ctx, region.graphics, sideBorders.slots [1],
							new Point (drawPosition.x - half, drawPosition.y),
							new Point (drawPosition.x - half, drawPosition.y + drawPosition.height));
					}
					region.borders.left = sideBorders.slots [1].thickness;
					localState.lineStyle = sideBorders.slots [1].pattern;
				}
				else if (0 == cellBorders.slots [1].style
					&& 0 != cellIndex
					&& 0 != sideBorders.slots [5].style) {
					// Inner cells take the table's inner vertical slot 5 when they have no left
					// style of their own.
					if (region.showBorders && 0 != sideBorders.slots [5].thickness) {
						int half = sideBorders.slots [5].thickness / 2;
						drawBorderLine (ctx, region.graphics, sideBorders.slots [5],
							new Point (drawPosition.x - half, drawPosition.y),
							new Point (drawPosition.x - half, drawPosition.y + drawPosition.height));
					}
					region.borders.left = sideBorders.slots [5].thickness;
					localState.lineStyle = sideBorders.slots [5].pattern;
				}
				else {
					if (region.showBorders && 0 != cellBorders.slots [1].thickness) {
						int half = cellBorders.slots [1].thickness / 2;
						drawBorderLine (ctx, region.graphics, cellBorders.slots [1],
							new Point (drawPosition.x - half, drawPosition.y),
							new Point (drawPosition.x - half, drawPosition.y + drawPosition.height));
					}
					// borders.left keeps the width used, whichever source supplied it.
					region.borders.left = cellBorders.slots [1].thickness;
				}

				//
				// Right border: the table's outer side for the last cell, its inner side otherwise
				//
				if (0 == cellBorders.slots [3].style
					&& cellIndex == localState.columnCount - 1
					&& 0 != sideBorders.slots [3].style) {
					// The last cell's right side takes the table's outer slot 3. Inner cells take
					// slot 5. Each side is centred on the right edge.
					if (region.showBorders && 0 != sideBorders.slots [3].thickness) {
						int half = sideBorders.slots [3].thickness / 2;
						drawBorderLine (ctx, region.graphics, sideBorders.slots [3],
							new Point (drawPosition.x + drawPosition.width - half, drawPosition.y),
							new Point (drawPosition.x + drawPosition.width - half, drawPosition.y + drawPosition.height));
					}
					region.borders.right = sideBorders.slots [3].thickness;
					localState.lineStyle = sideBorders.slots [3].pattern;
				}
				else if (0 == cellBorders.slots [3].style
					&& cellIndex < localState.columnCount - 1
					&& 0 != sideBorders.slots [5].style) {
					if (region.showBorders && 0 != sideBorders.slots [5].thickness) {
						int half = sideBorders.slots [5].thickness / 2;
						drawBorderLine (ctx, region.graphics, sideBorders.slots [5],
							new Point (drawPosition.x + drawPosition.width - half, drawPosition.y),
							new Point (drawPosition.x + drawPosition.width - half, drawPosition.y + drawPosition.height));
					}
					// borders.right is read by the next call as the offset of the following cell's
					// left edge.
					region.borders.right = sideBorders.slots [5].thickness;
					localState.lineStyle = sideBorders.slots [5].pattern;
				}
				else {
					if (region.showBorders && 0 != cellBorders.slots [3].thickness) {
						int half = cellBorders.slots [3].thickness / 2;
						drawBorderLine (ctx, region.graphics, cellBorders.slots [3],
							new Point (drawPosition.x + drawPosition.width - half, drawPosition.y),
							new Point (drawPosition.x + drawPosition.width - half, drawPosition.y + drawPosition.height));
					}
					region.borders.right = cellBorders.slots [3].thickness;
				}
			}
			// Returns 0 on every path, including after a caught exception.
			return result;
		}
		catch (Exception e) {
			e.printStackTrace ();
			return result;
		}
	}

	static Color indexedColor (int colorIndex, int level) {
		int color;

		// Index 0 gives white when level is 1 and black otherwise. Indices 1 to 16 give their
		// palette colour. Any other index gives black.
		if (0 == colorIndex) {
			if (1 == level) {
				color = paletteColor (colorIndex, 0);
			}
			else {
				color = paletteColor (colorIndex, 1);
			}
		}
		else
			color = paletteColor (colorIndex, 1);

		return new Color (color);
	}


	/**
	 * Maps a color index from 1 to 16 to its RGB value; any other index gives
	 * white when level is 0 and black otherwise.
	 */
	static int paletteColor (int colorIndex, int level) {

		// Indices are 1-based: index 1 reads palette[0]. For example 6 gives palette[5], red.
		if ((1 <= colorIndex) && (colorIndex <= 16)) {
			return palette [colorIndex - 1];
		}
		if (level == 0) {
			return 0xffffff;
		}
		return 0;
	}


	/**
	 * Fractions for shading levels 35 to 62, read as tintLevelsFine[level - 35], so indices 0 to
	 * 27 are used.
	 */
	static double [] tintLevelsFine = {
		0.025, 0.075, 0.125, 0.15,  0.175,
		0.225, 0.275, 0.325, 0.35,  0.375,
		0.425, 0.45,  0.475, 0.525, 0.55,
		0.575, 0.625, 0.65,  0.675, 0.725,
		0.775, 0.825, 0.85,  0.875, 0.925,
		0.95,  0.975, 0.97,  1.0 };

	/**
	 * Blends a shading level into an RGB color. Levels 1 to 13 and 35 to 62
	 * select a percentage from the tables above; other levels count as solid.
	 */
	static int blendColor (byte level, int altColor, int background) {
		double percent = 1.0;

		// Levels 1 to 13 take ratios[level - 1], and 35 to 62 take the fine table. Level 0 and any
		// other level keep percent 1.0. A byte above 127 is negative and also keeps 1.0.
		if ((0 < level) && (level <= 13))
			percent = ratios [level - 1];
		else if ((35 <= level) && (level <= 62))
			percent = tintLevelsFine [level - 35];

		double remainder = 1.0 - percent;
		int red;
		int green;
		int blue;

		// A black foreground gives a gray of 255 * (1 - percent). For example level 7 takes
		// ratios[6] and gives 153 for all three channels.
		if (0 == (altColor & 0xffffff)) {
			int gray = 0xff & (int) (255.0 * remainder);
			red = gray;
			green = gray;
			blue = gray;
		}
		else {
			int fill_blue = altColor & 0xff;
			int fill_green = altColor >> 8 & 0xff;
			int fill_red = altColor >> 16 & 0xff;

			if (0 != level && 1 != level) {
				int background_blue = background & 0xff;
				int background_green = background >> 8 & 0xff;
				int background_red = background >> 16 & 0xff;

				// For levels other than 0 and 1, a white foreground darkens the background by the
				// remainder. Any other foreground is OR-ed with the darkened background, channel
				// by channel.
				if (0xffffff == (altColor & 0xffffff)) {
					red = 0xff & (int) (background_red * remainder);
					green = 0xff & (int) (background_green * remainder);
					blue = 0xff & (int) (background_blue * remainder);
				}
				else {
					red = 0xff & (fill_red | (int) (background_red * remainder));
					green = 0xff & (fill_green | (int) (background_green * remainder));
					blue = 0xff & (fill_blue | (int) (background_blue * remainder));
				}
			}
			else {
				// Levels 0 and 1 tint the foreground toward white by percent. With percent 1.0 the
				// foreground is returned unchanged, so blue stays 0x0000ff.
				red = 0xff & (int) (255.0 - (255 - fill_red) * percent);
				green = 0xff & (int) (255.0 - (255 - fill_green) * percent);
				blue = 0xff & (int) (255.0 - (255 - fill_blue) * percent);
			}
		}
		return red << 16 | green << 8 | blue;
	}

	/*
	 * Width reserved for a list label: taken from the indent, or from the room
	 * left before the page bound, and never less than the text state's minimum.
	 */
	static int computeLabelWidth (CodecState ctx, RenderState3 region, int y) {
		// Returns a label width taken from state.indent or from the room between y and
		// pageBounds.x. It is floored at textState.minHeight, except that a negative indent gives
		// its magnitude with no floor.
		int labelWidth;

		Font drawingFont;
		Font saveFont;

		FontMetrics fm;
		DoublePoint size = new DoublePoint (0.0, 0.0);

		labelWidth = 0;

		// The run's font is swapped in and restored at the end, so the caller's graphics font is
		// unchanged.
		drawingFont = resolveFont (ctx, region, false, false);
		saveFont = swapFont (region.graphics, drawingFont);

		fm = region.graphics.getFontMetrics ();
		size = measureText (drawingFont, "a",
					region.graphics);

		// With no indent the width is the room left, pageBounds.x - y, but not below minHeight.
		if (0 == region.state.indent) {
			labelWidth = (int) (region.pageBounds.x - y);
			if (labelWidth < region.textState.minHeight)
				labelWidth = (int) region.textState.minHeight;
		}
		else if (0 > region.state.indent)
			labelWidth = -region.state.indent;
		else {
			// A positive indent is widened to the room left when that is larger, then floored. For
			// example indent 360, pageBounds.x 1000 and y 500 give 500.
			labelWidth = region.state.indent;
			if (region.pageBounds.x - y > region.state.indent)
				labelWidth = (int) (region.pageBounds.x - y);

			if (labelWidth < (int) region.textState.minHeight)
				labelWidth = (int) region.textState.minHeight;
		}

		swapFont (region.graphics, saveFont);

		return labelWidth;
	}

	/*
	 * Draws a tab leader by repeating its fill character up to rightEdge.
	 */
	static int drawRepeatedChars (CodecState ctx,
	                              int mode,
	                              int glyphIndex,
	                              int rightEdge,
	                              int offset,
	                              int sourceY)
	{
		// Fills the space before a tab stop with copies of one leader character up to rightEdge.
		// The glyph record's face is set to match the leader's class. textState.currentIndex is
		// set to glyphIndex while drawing and put back before returning.
		RenderState3 region = ctx.region;

		int count = 0;
		int result = 0;
		int saveCount = region.textState.currentIndex;
		int leader = 32;

		// The leader defaults to a space. Types 1 to 5 choose '.' (46), '-' (45), '_', '-' again
		// and 183 from Latin-1.
		switch (region.textState.symbolType) {
			case 1: leader = 46; break;
			case 2: leader = 45; break;
			case 3: leader = '_'; break;
			case 4: leader = 45; break;
			case 5: leader = 183; break;
			default: break;
		}

		// currentIndex points at glyphIndex during the call, so helpers that read the current
		// glyph see the leader's glyph.
		region.textState.currentIndex = glyphIndex;

		if (1 == mode) {
			boolean managedBold = false;

			// The leader's class picks the active face and size: plain for 0, bold for 1, symbol
			// for 2, and bold or plain for 3 depending on isBold.
			switch (classifyChar (leader)) {
				case 0:
					region.textState.glyphs [glyphIndex].activeFont =
						region.textState.glyphs [glyphIndex].normalFont;
					region.textState.glyphs [glyphIndex].activeSize =
						region.textState.glyphs [glyphIndex].normalSize;
					break;
				case 1:
					region.textState.glyphs [glyphIndex].activeFont =
						region.textState.glyphs [glyphIndex].boldFont;
					region.textState.glyphs [glyphIndex].activeSize =
						region.textState.glyphs [glyphIndex].boldSize;
					managedBold = true;
					break;
				case 2:
					region.textState.glyphs [glyphIndex].activeFont =
						region.textState.glyphs [glyphIndex].symbolFont;
					region.textState.glyphs [glyphIndex].activeSize =
						region.textState.glyphs [glyphIndex].normalSize;
					break;
				case 3:
					if (false == region.textState.glyphs [glyphIndex].isBold) {
						region.textState.glyphs [glyphIndex].activeFont =
							region.textState.glyphs [glyphIndex].normalFont;
						region.textState.glyphs [glyphIndex].activeSize =
							region.textState.glyphs [glyphIndex].normalSize;
						break;
					}
					region.textState.glyphs [glyphIndex].activeFont =
						region.textState.glyphs [glyphIndex].boldFont;
					region.textState.glyphs [glyphIndex].activeSize =
						region.textState.glyphs [glyphIndex].boldSize;
					managedBold = true;
					break;
				default:
					break;
			}

			Font drawingFont = resolveFont (ctx, region, true, managedBold);
			swapFont (region.graphics, drawingFont);
			FontMetrics fm = region.graphics.getFontMetrics ();
			DoublePoint charSize = measureText (drawingFont,
										new String (new char [] {(char) leader}),
										region.graphics);
			// The baseline is the given top y plus the font's ascent.
			int graphicsY = sourceY + fm.getAscent ();

			// origin.y is used as the starting x here. The count is the space up to rightEdge
			// divided by the leader width. For example 3000 - 1200 at width 60 gives 30 copies.
			if (charSize.y > 0.0)
				count = (int) ((rightEdge - region.textState.origin.y) / charSize.y);

			if (region.textState.glyphs [region.textState.currentIndex].repeat) {
				// Repeat leftwards from the column position
				int columnX = region.textState.columnX;
				// In repeat mode, columnX / width copies are drawn leftward from columnX instead
				// of rightward from the origin.
				int repeatCount = (int) (columnX / charSize.y);
				for (int i = 0; i < repeatCount; i++) {
					region.graphics.drawString (new String (new char [] {(char) leader}),
							(int) (region.textState.columnX - i * charSize.y + offset),
							(int) (region.textState.origin.x + graphicsY));
				}
			}
			else {
				for (int j = 0; j < count; j++) {
					region.graphics.drawString (new String (new char [] {(char) leader}),
							(int) (region.textState.origin.y + j * charSize.y + offset),
							(int) (region.textState.origin.x + graphicsY));
				}
			}
		}
		else {
			// In any other mode the leader is drawn in the glyph's normal face and size, repeated
			// rightward the same way.
			region.textState.glyphs [glyphIndex].activeFont =
				region.textState.glyphs [glyphIndex].normalFont;
			region.textState.glyphs [glyphIndex].activeSize =
				region.textState.glyphs [glyphIndex].normalSize;
			Font drawingFont = resolveFont (ctx, region, true, false);
			swapFont (region.graphics, drawingFont);
			FontMetrics fm = region.graphics.getFontMetrics ();
			DoublePoint charSize = measureText (drawingFont, new String (new char [] {(char) leader}),
					region.graphics);
			int graphicsY = sourceY + fm.getAscent ();

			if (charSize.y > 0.0)
				count = (int) ((rightEdge - region.textState.origin.y) / charSize.y);

			for (int j = 0; j < count; j++) {
				region.graphics.drawString (new String (new char [] {(char) leader}),
						(int) (region.textState.origin.y + j * charSize.y + offset),
						(int) (region.textState.origin.x + graphicsY));
			}
		}

		// Restores the caller's glyph index, so the drawing loop continues with its own glyph.
		region.textState.currentIndex = saveCount;

		return 0;
	}

    // ---- from docgraph.4.java ----

   // Underline from x0 to x1, 2 units below the max ascent. Stroke width is resolution/100, so
   // 300 gives 3, and the stroke stays set on the graphics afterwards.
   static void underline(RenderState3 r, FontMetrics fm, int x0, int x1, int d2) {
	// For example resolution 300 gives a stroke width of 3.
	int line = r.resolution/100;
	if (0>line) line = 1;
	r.graphics.setStroke(new BasicStroke(line));
	// Both ends of the line share the same y: the current pen y plus d2, the maximum ascent and 2.
	r.graphics.drawLine(x0, (int)(r.current.point.y + fm.getMaxAscent()+2.0+d2), x1, (int)(d2 + r.current.point.y+fm.getMaxAscent()+2.0));
   }

   // Lays out one run of text of the current line and draws it (to the screen or to the metafile) while rendering.
   static int drawText(CodecState codecState, RenderState3 r, byte[] c, int s, int ll, int cp) {
	// Draws or writes the bytes c[s] to c[s + ll - 1] as one line, with alignment, tabs, leaders,
	// right-to-left placement and underlines. cp is the document position of c[s], and cp + i - s
	// of each byte is used for the single- or two-byte test. When rendering is off it only resets
	// the line's measures. The returned value is drew, which no path changes from 0, except -38
	// when no font can be resolved.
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
	// The segment index is saved and restored when the line is done, because the loop below moves
	// endIndex to each character's segment.
	int offset = r.current.endIndex;
	int ooo = 0;
	int run2 = 0;
	Font currentFont = null;
	DoublePoint newcc;
	FontMetrics fm;
	r.resetFlag = false;
	// In the measuring pass nothing is drawn: the line measures and pen are cleared, zoom is reset
	// to the box width, and 0 is returned.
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
	// The layout keeps the line's measures in the paragraph (region2): the width laid out, the
	// trailing space, the first line's indent (startOffset) and the room tabs took.
	r.current.textWidth = r.region2.lineWidth;
	r.current.trailWidth = r.region2.spaceWidth;
	r.current.indentFlag = r.region2.startOffset != 0 ? 1 : 0;
	r.current.indentWidth = r.region2.startOffset;
	r.current.padWidth = r.region2.lineIndent;
	// When either of these two flags is set, characters are placed leftward from the right edge by
	// reducing zoom, instead of rightward from point.x.
	boolean hfcode = r.current.valid;
	boolean todo = r.current.segments[r.current.endIndex].bold;
	try {
		// An empty run clears the measures and returns without drawing.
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
		// On a first line with an offset, outside tables, both the pen and zoom start at that
		// offset.
		if ((r.current.indentFlag != 0) && (r.current.indentWidth != 0.0) && (false==r.current.hasAlpha)) {
			r.current.point.x = (int)r.current.indentWidth;
			r.current.zoom = (int)r.current.indentWidth;
		}
		byte alignment;
		int indent=0;
		// overrideMode 37 replaces the paragraph's alignment with overrideAlign.
		if (r.overrideMode==37) alignment = r.overrideAlign;
		else alignment = r.current.alignment;
		int width = r.current.rect.right - r.current.rect.left;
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
			// Centering puts the text half the free width in. For example a 5000-wide range
			// holding 3000 of text gives an indent of 1000. With either flag set, the free width
			// is measured from the box width instead.
			case 1 :
				int zz;
				if ((hfcode == false) && (todo == false)) {
					zz = (int)(width - r.current.textWidth - r.current.padWidth - r.current.indentWidth - r.current.trailWidth);
				} else {
					zz = (int)(r.current.boxWidth - r.current.textWidth - r.current.padWidth - r.current.indentWidth);
				}
				indent = zz / 2;
				break;
			// Right alignment uses the whole free width as the indent, but only when neither flag
			// is set.
			case 2 : if (hfcode == false && todo == false) {
					indent = (int)(width - r.current.textWidth - r.current.padWidth - r.current.indentWidth - r.current.trailWidth);
				} else {
					indent = 0;
				} 
				break;
		}
		if (r.current.flipX == 1 && !r.tabSpec.tabActive) {
			// A positive tab position is scaled by resolution / 1440. For example 720 at
			// resolution 96 gives 48. -4 centres the text and -8 aligns it right.
			if (r.tabSpec.tabInfo.position > 0) indent = (int)(r.tabSpec.tabInfo.position * r.resolution/1440);
			else {
				if (r.tabSpec.tabInfo.position == -4) indent = (int)(width - r.current.textWidth) / 2;
				else if (r.tabSpec.tabInfo.position == -8) indent = (int)(width - r.current.textWidth);
			}
		}

		// d2 is the line top (range top plus cursor.y) and d1 the left start plus indent. With
		// either flag set, d1 is the range's left edge alone.
		int d2 = (int)(r.current.rect.top + r.cursor.y);
		int d1 = r.current.rect.left + indent;
		if (hfcode == true || todo == true) d1 = r.current.rect.left;
		// i is advanced at the end of each pass by one byte, or two for a two-byte character.
		// Segment handlers below add the rest of a segment to skip it whole.
		for (int i=s; i<s+ll; ) {
			boolean found = false;
			int a11 = 0;
			try {
				// Finds the segment containing i: the first whose extraLength + zoom lies beyond
				// i. An index error from a shorter array is caught and ends the search.
				while (null != r.current.segments[a11] && !found && a11 < r.current.startIndex) {
					if (i < r.current.segments[a11].extraLength+r.current.segments[a11].zoom) {
						found = true;
					} else {
						a11++;
					}
				}
			} catch (ArrayIndexOutOfBoundsException e) {
			}
			// A position past every segment falls back to segment 0.
			if (a11 < r.current.startIndex) r.current.endIndex = a11;
			else r.current.endIndex = 0;
			// resolveFont reads the segment's run as the paragraph's charFormatIndex
			r.paragraph.charFormatIndex = r.current.endIndex;
			if (null != r.current.segments[r.current.endIndex]) todo = r.current.segments[r.current.endIndex].bold;
			try {
				// The text colour is set per character from its segment. A missing segment or
				// colour throws a NullPointerException, which is caught, leaving the previous
				// colour.
				attr = r.current.segments[r.current.endIndex];
				int one = attr.color.getRGB() & 0x00FFFFFF;
				int two = r.baseColor.getRGB() & 0x00FFFFFF;
				if (r.current.hasAlpha == false) {
					if (false == codecState.flag) {
						// Outside tables, on screen, white text is drawn black so it stays visible
						// on the white page. The 24 test only changes how white is detected.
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
						BitmapRenderer.writeColor(codecState.helper, r.current.segments[r.current.endIndex].color.getRed(), r.current.segments[r.current.endIndex].color.getGreen(), r.current.segments[r.current.endIndex].color.getBlue());
					}
				} else {
					if (false == codecState.flag) {
						// In a table, text in the selection colour is inverted with XOR 0xFFFFFF.
						// Indices 0 and 1 keep their own colour, and other indices are taken from
						// the palette.
						if (one == (r.selectionColor.getRGB() & 0x00FFFFFF)) {
							r.graphics.setColor(new Color(one ^ 0x00FFFFFF));
						} else if ((0 == attr.colorIndex) || 1 == attr.colorIndex) {
							r.graphics.setColor(attr.color);
						} else {
							attr.color = docgraph.indexedColor(attr.colorIndex, r.paletteIndexes);
							int ff = attr.color.getRGB() & 0x00FFFFFF;
							r.graphics.setColor(attr.color);
						}
					} else {
						BitmapRenderer.writeColor(codecState.helper, r.current.segments[r.current.endIndex].color.getRed(), r.current.segments[r.current.endIndex].color.getGreen(), r.current.segments[r.current.endIndex].color.getBlue());
					}
				}
			} catch (NullPointerException r45) {
			}
			// Each byte position is tested on its own, so a line can mix single- and two-byte
			// text.
			int unicode = doc.word_is_unicode(codecState, cp+i-s);
			int k;
			if (unicode == 1) {
				// Two-byte characters are read little-endian: c[i + 1] is the high byte.
				k = ((c[i+1] & 0x00FF) << 8) + (c[i] & 0x00FF);
			} else {
				k = (int)(c[i]) & 0x00FF;
				// Single-byte 128 is rewritten to 39 (') and 160 to a space, in the caller's
				// buffer itself.
				if (k==128) c[i] = 39;
				else if (k==160) c[i] = ' '; // &nbsp;
			}
			// An embossed segment is handled as a whole. Code 40 draws its symbol character, code
			// 1 skips a picture gap and 0x13 adds extra space. The loop then jumps to the
			// segment's end.
			if ((r.current.segments[r.current.endIndex]!=null) && (r.current.segments[r.current.endIndex].embossed)) {
				charRun = 0;
				if (k == 40) {
					// startIndex is switched to symbolSlot for the font lookup and put back after
					// drawing.
					int restoreStartIndex = r.current.segments[r.current.endIndex].startIndex;
					r.current.segments[r.current.endIndex].startIndex = r.current.segments[r.current.endIndex].symbolSlot;
					currentFont = docgraph.resolveFont(codecState, r, true, false);
					Font bm = docgraph.swapFont(r.graphics, currentFont);
					// word_translate_char maps the symbol byte to a display string and may set a
					// different font on the graphics. That font is measured, and bm restores the
					// earlier one.
					StringBuffer zz = docgraph.word_translate_char(r, r.current.segments[r.current.endIndex].symbolChar);
					newcc = docgraph.measureText(r.graphics.getFont(), zz.toString(), r.graphics);
					if (r.rendering==true) {
						if (todo==true) {
							// With either flag set, the symbol is placed right-to-left: zoom
							// shrinks by its width and the glyph starts at zoom - indent.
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
								BitmapRenderer.writeFontDataRaw(codecState.helper, zz.toString().getBytes(), 0, doc.twipsToPoints(indent+d1, codecState.width), doc.twipsToPoints((int)(r.current.point.y + d2 + fm.getAscent()), codecState.width), doc.twipsToPoints((int)(newcc.y), codecState.width), doc.twipsToPoints((int)(newcc.x), codecState.width), zz.length());
							} else {
								fm = r.graphics.getFontMetrics();
								BitmapRenderer.writeFontData(codecState.helper, c, i, doc.twipsToPoints(indent+d1, codecState.width), doc.twipsToPoints((int)(r.current.point.y + d2 + fm.getAscent()), codecState.width), doc.twipsToPoints((int)(newcc.y), codecState.width), doc.twipsToPoints((int)(newcc.x), codecState.width), 2);
							}
						}
					}
					// The pen moves by the symbol width whether or not it was drawn.
					r.current.point.x += newcc.y;
					r.current.segments[r.current.endIndex].startIndex = restoreStartIndex;
					docgraph.swapFont(r.graphics, bm);
				}
				if (k == 1) {
					// Each code-1 character uses the next entry of r.gaps. ooo counts them in
					// order, and the pen moves by width - x of that entry.
					r.current.point.x += (double)(r.gaps[ooo].width - r.gaps[ooo].x);
					r.current.zoom -= ((r.gaps[ooo].width - r.gaps[ooo].x));
					ooo++;
				}
				try {
					// Each 0x13 adds the next entry of r.extraSpaces. An index past the array is
					// caught and adds nothing.
					if (k == 0x13) {
						r.current.point.x += (double)r.extraSpaces[run2];
						run2++;
					}
				} catch (ArrayIndexOutOfBoundsException cc2) {
				}
				// Jumps to the segment's last byte. The increment at the loop's end then moves to
				// the next segment.
				if (0 == unicode) i += r.current.segments[r.current.endIndex].zoom - 1;
				else i += r.current.segments[r.current.endIndex].zoom - 2;
			} else if (k == 9) { // tab
				// A tab clears the alignment indent and the run counter, and finds the next stop
				// from the current pen.
				indent = 0;
				charRun = 0;
				int sx = docgraph.adjustPosition(r, (int)(r.current.point.x), 1);
				// For a tab that is neither centred (1) nor right-aligned (2), an outlined segment
				// gets a 1-wide line in colour index 1 up to the stop. Leader characters are drawn
				// when restartInterval is above 0. The pen then jumps to the stop.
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
				// For centred and right tabs, the text after the tab is measured up to the next
				// tab or line end before anything is placed.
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
					// The byte test is redone for the first character after the tab, since i
					// moved.
					unicode = doc.word_is_unicode(codecState, cp+i-s);
					// measure the text up to the next tab or line end
					while (c[i]!=0x0B && c[i]!=0x0D && c[i]!=9 && c[i]!=0x0C && c[i]!=0x07) {
						Font bm;
						if (1 == unicode) {
							int arabic = ((c[i+1] & 0x00FF) << 8) + (c[i] & 0x00FF);
							boolean lang = false;
							// The segment's startIndex and tabStop are loaded from a pair of its
							// fields chosen by the flags or the character class. Groups 1, and 3
							// with italic set, also set lang, which resolveFont receives as
							// unicodeFont.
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
							// Arabic letters 0x0626 to 0x064A in a segment whose low nibble of
							// marginBottom is 1 are reshaped with the next character. The map is
							// created on first use, and arabicSkip consumes the following
							// character.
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
							// Only characters the font can display add to the measured width.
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
					// For a centred tab the text starts half its width before the stop, if that is
					// right of the pen. For example stop 2000 and width 600 start it at 1700.
					if (1==r.current.subsampling) {
						if (r.current.point.x < sx-(runWidth/2)) {
							if (r.current.restartInterval > 0) {
								docgraph.drawRepeatedChars(codecState, unicode, c3, sx-(runWidth/2), d1, d2);
							}
							r.current.point.x = sx-(runWidth/2);
							r.current.zoom = (int)(r.current.boxWidth-(runWidth/2));
						}
					} else if (2==r.current.subsampling) {
						// For a right tab the text ends at the stop: it starts at stop - width,
						// with leaders and an outline line drawn up to that point.
						if (r.current.point.x < sx-runWidth) {
							if (false == codecState.flag) {
								if (r.current.restartInterval > 0) {
									docgraph.drawRepeatedChars(codecState, unicode, c3, sx-runWidth, d1, d2);
								}
								if (true == r.current.segments[c3].outlined) {
									s2.mode = 1;
									s2.version = 1;
									s2.skip = 1;
									docgraph.drawBorderLine(codecState, r.graphics, s2, new Point((int)(r.cursor.x+d1), (int)((r.current.point.y + d2+r.tabSpecSpace-(2*s2.version)))), new Point(sx+d1, (int)((r.current.point.y + d2+r.tabSpecSpace-(2*s2.version)))));
								}
							}
							r.current.point.x = sx-runWidth;
							r.current.zoom = (int)(r.current.boxWidth-(sx-runWidth));
						}
					}
					// The start is clamped at 0, so a wide run can never begin left of the line.
					if (0.0 > r.current.point.x) r.current.point.x = 0;
					// draw the measured text at its aligned position
					while (i>hh2) {
						// The measured text is drawn from hh2, the first byte after the tab, up to
						// i, with each character's segment and font looked up again.
						boolean hit = false;
						int idx = 0;
						while (!hit && idx<r.current.startIndex) {
							if (hh2<r.current.segments[idx].extraLength+r.current.segments[idx].zoom) hit = true;
							else idx++;
						}
						if (idx<r.current.startIndex) r.current.endIndex = idx;
						else r.current.endIndex = 0;
						unicode = doc.word_is_unicode(codecState, cp+hh2-s);
						// Kerning-flagged segments are skipped whole without drawing.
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
								int next = ((c[hh2+3] & 0x00FF) << 8) + (c[hh2+2] & 0x00FF);
								k = doc.word_arabic_get_char(r, k, next);
								if (true == r.arabicSkip) hh2+=2;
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
								// With no flags the character goes at the pen. With flags,
								// characters 40 to 57 or text with only hfcode set are laid out
								// left-to-right inside the run. Other characters go right-to-left
								// from zoom.
								if (hfcode==false && todo==false) {
									f = (int)(r.current.point.x);
									charRun = 0;
								} else if (hfcode && !todo || k > 39 && k < 58) {
									// charRun counts characters already placed in the current run.
									// The first one starts from zoom and later ones step f
									// forward.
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
								// Single-byte text is drawn from the raw byte and two-byte text
								// from k, which may have been reshaped.
								if (false == codecState.flag) {
									if (0 == unicode) r.graphics.drawString(new String(new char[]{(char)c[hh2]}), d1+f, (int)(d2 + r.current.point.y + r.graphics.getFontMetrics().getMaxAscent()));
									else r.graphics.drawString(new String(new char[]{(char)k}), d1+f, (int)(d2 + r.current.point.y + r.graphics.getFontMetrics().getMaxAscent()));
								} else {
									fm = r.graphics.getFontMetrics();
									if (0 == unicode) {
										BitmapRenderer.writeFontByte(codecState.helper, c[hh2], doc.twipsToPoints(f+d1, codecState.width), doc.twipsToPoints((int)(d2 + r.current.point.y + fm.getAscent()), codecState.width), doc.twipsToPoints((int)(newcc.y), codecState.width), doc.twipsToPoints((int)(newcc.x), codecState.width), 1);
									} else {
										BitmapRenderer.writeFontData(codecState.helper, c, hh2, doc.twipsToPoints(f+d1, codecState.width), doc.twipsToPoints((int)(d2 + r.current.point.y + fm.getAscent()), codecState.width), doc.twipsToPoints((int)(newcc.y), codecState.width), doc.twipsToPoints((int)(newcc.x), codecState.width), 2);
									}
								}
							}
							// Only displayable characters move the pen.
							r.current.point.x += newcc.y;
						}
						hh2++;
						if (1 == unicode) hh2++;
						docgraph.swapFont(r.graphics, bm);
					}
					// Letter spacing is added after the run when spacingLevel is within
					// spacingThreshold and charSpacing is positive.
					if (r.current.segments[r.current.endIndex].spacingLevel <= r.current.segments[r.current.endIndex].spacingThreshold && 0.0 < r.current.segments[r.current.endIndex].charSpacing) {
						r.current.point.x += r.current.segments[r.current.endIndex].charSpacing;
						r.current.zoom -= r.current.segments[r.current.endIndex].charSpacing;
					}
					// If the scan stopped on a tab inside the run, i steps back so the outer
					// loop's increment lands on that tab and it is processed next.
					if ((c[i] == 9) && (i-s<ll)) {
						if (1==unicode) i-=2;
						else i--;
					}
				}
			} else if (null != r.current && null != r.current.segments[r.current.endIndex] && r.current.segments[r.current.endIndex].kerning) {
				// Kerning segments are skipped whole, as in the tab scan.
				if (1==unicode) i+=r.current.segments[r.current.endIndex].zoom-2;
				else i+=r.current.segments[r.current.endIndex].zoom-1;
			} else {
				Font bm;
				// For two-byte text, the face is picked by flags or class as in the tab branch,
				// with Arabic reshaping when either flag is set.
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
					// With no resolvable font, -38 is returned before anything is drawn.
					if (null == currentFont) return -38;
					bm = docgraph.swapFont(r.graphics, currentFont);
					k = ((int)(c[i])) & 0x00FF;
					newcc = docgraph.measureText(currentFont, new String(new char[]{(char)k}), r.graphics);
					fm = r.graphics.getFontMetrics();
				}
				if (k==32) {
					// an underlined segment's spaces are underlined too, so the line runs on between its words
					if (r.rendering && false == codecState.flag && false == hfcode && false == todo && attr.outlined) {
						// Spaces in an outlined segment are underlined too, so the line runs
						// unbroken between words. This is done only on screen and without either
						// flag.
						underline(r, fm, d1+(int)r.current.point.x, d1+(int)(r.current.point.x+newcc.y), d2);
					}
					// A space moves the pen and, with either flag, also shrinks zoom by its width
					// plus any letter spacing.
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
					// canDisplayUpTo on one character gives -1 when it can be shown and 0 when it
					// cannot, so this branch takes displayable, nonzero characters.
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
											// The run counted bytes two at a time, so halving it
											// gives characters.
											run/=2;
										} else {
											// Outside such a run, the rest of the segment is taken
											// as the run length.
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
								// charRun is cleared when the run is finished, so the next
								// character starts a new run.
								if (++charRun==run) charRun = 0;
							} else {
								f = (int)(r.current.point.x);
								charRun = 0;
							}
						} else if (todo==true && (k<=39 || k>=58)) {
							// With both flags set and a character outside 40 to 57, it is placed
							// right-to-left from zoom.
							r.current.zoom -= newcc.y;
							f = r.current.zoom-indent;
							charRun = 0;
						} else {
							if (0==charRun) {
								// With hfcode set, a run of codes below 126 after a digit is
								// measured as one block placed at zoom - width. Its characters
								// then step forward, so they read left-to-right.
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
						// On screen the glyph is drawn. For the metafile a single-byte glyph is
						// written from its string bytes and a two-byte glyph from the buffer at i.
						if (false == codecState.flag) {
							r.graphics.drawString(ss, f+d1, (int)(r.current.point.y + d2+fm.getMaxAscent()));
						} else {
							if (0 == unicode) {
								fm = r.graphics.getFontMetrics();
								BitmapRenderer.writeFontDataRaw(codecState.helper, ss.toString().getBytes(), 0, doc.twipsToPoints(f+d1, codecState.width), doc.twipsToPoints((int)(r.current.point.y + d2 + fm.getAscent()), codecState.width), doc.twipsToPoints((int)(newcc.y), codecState.width), doc.twipsToPoints((int)(newcc.x), codecState.width), ss.length());
							} else {
								fm = r.graphics.getFontMetrics();
								BitmapRenderer.writeFontData(codecState.helper, c, i, doc.twipsToPoints(f+d1, codecState.width), doc.twipsToPoints((int)(r.current.point.y + d2 + fm.getAscent()), codecState.width), doc.twipsToPoints((int)(newcc.y), codecState.width), doc.twipsToPoints((int)(newcc.x), codecState.width), 2);
							}
						}
						// Underline as long as the string's width.
						if (r.current.segments[r.current.endIndex].outlined) {
							// The underline is as long as the glyph at the current font's size.
							underline(r, fm, d1+f, d1+f+fm.stringWidth(ss), d2);
						}
					}
					if (32==k && false==r.keepSpaces) {
						r.current.point.x += newcc.y;
						r.spaceRun = 0;
					} else {
						r.current.point.x += newcc.y;
					}
					// Letter spacing moves the pen and shrinks the room left in zoom.
					if ((r.current.segments[r.current.endIndex].spacingLevel <= r.current.segments[r.current.endIndex].spacingThreshold) && (0.0 < r.current.segments[r.current.endIndex].charSpacing)) {
						r.current.point.x += r.current.segments[r.current.endIndex].charSpacing;
						r.current.zoom -= r.current.segments[r.current.endIndex].charSpacing;
					}
					docgraph.swapFont(r.graphics, bm);
				} else if (1==unicode && ((((c[i+1]&255)==0) && currentFont.canDisplay((char)(c[i]&255))) || ((((c[i+1]&255)==240)) && currentFont.canDisplay((char)(c[i]&255)))) && (k!=0)) {
					FontMetrics fm2;
					char[] head = new char[1];
					head[0] = (char)(c[i]&255);
					DoublePoint sym = docgraph.measureText(r.currentFont, new String(head), r.graphics);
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
								BitmapRenderer.writeFontByte(codecState.helper, (byte)(head[0]), doc.twipsToPoints(f+d1, codecState.width), doc.twipsToPoints((int)(d2 + r.current.point.y + fm2.getAscent()), codecState.width), doc.twipsToPoints((int)(sym.y), codecState.width), doc.twipsToPoints((int)(sym.x), codecState.width), 1);
							} else {
								fm2 = r.graphics.getFontMetrics();
								BitmapRenderer.writeFontData(codecState.helper, c, i, doc.twipsToPoints(f+d1, codecState.width), doc.twipsToPoints((int)(d2 + r.current.point.y + fm2.getAscent()), codecState.width), doc.twipsToPoints((int)(sym.y), codecState.width), doc.twipsToPoints((int)(sym.x), codecState.width), 2);
							}
						}
					}
					// The pen moves and zoom shrinks by the width of the low byte.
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
					// Single-byte codes from 0x20 to 0xF0 that the font reported as not
					// displayable come here. Typographic codes are first rewritten in place, then
					// the byte is drawn with r.currentFont.
					String ss = new String(c, i, 1);
					DoublePoint sym = docgraph.measureText(r.currentFont, ss, r.graphics);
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
								BitmapRenderer.writeFontDataRaw(codecState.helper, ss.toString().getBytes(), 0, doc.twipsToPoints(f+d1, codecState.width), doc.twipsToPoints((int)(d2 + r.current.point.y + fm2.getAscent()), codecState.width), doc.twipsToPoints((int)(sym.y), codecState.width), doc.twipsToPoints((int)(sym.x), codecState.width), ss.length());
							} else {
								BitmapRenderer.writeFontData(codecState.helper, c, i, doc.twipsToPoints(f+d1, codecState.width), doc.twipsToPoints((int)(d2 + r.current.point.y + fm2.getAscent()), codecState.width), doc.twipsToPoints((int)(sym.y), codecState.width), doc.twipsToPoints((int)(sym.x), codecState.width), 2);
							}
						}
					}
					r.current.point.x += sym.y;
					r.current.zoom -= sym.y;
				}
				docgraph.swapFont(r.graphics, bm);
			}
			// Steps past the character, two bytes for two-byte text.
			i++;
			if (1 == unicode) i++;
		}
		// After a rendered line, an element with a nonzero tag gets a background fill when borders
		// are not suppressed.
		if (true == r.rendering) {
			int boxW = (int)r.current.boxWidth;
			int boxH = (int)r.current.boxHeight;
			int boxTop = (int)(r.current.rect.top + r.cursor.y);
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
					// r2's width and height hold its right and bottom edges, because
					// fillRectWithColor subtracts x and y to get the size.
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
		// The line's measures are cleared and zoom reset for the next line. endIndex returns to
		// the value saved at the start.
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
		// Exceptions are printed and swallowed, and drew is still returned.
		err.printStackTrace();
	}
	return drew;
   }

    // ---- from docgraph.5.java ----



	static void toUpperAscii(byte[] name, int ptr, int count)
	{
		// Uppercases ASCII letters in place by clearing bit 0x20. For example 'q' (0x71) becomes
		// 'Q' (0x51). Bytes of 0x80 and above are negative in Java and are never changed.
		int ptrx;
		for(ptrx=ptr; ptrx<ptr+count; ptrx++)
		{
			if(name[ptrx]>='a' && 
					name[ptrx]<='z' ) {
				name[ptrx] = (byte) 
						(name[ptrx] & 0xdf);
			}
		}
	}
	/**
	 * Tests whether document position first is the last position of some text run, as mapped
	 * through the piece table. On return poffset[0] is one past the matching run, or totalCount
	 * when none matches. Callers that use it as a section index step back only when it passes the
	 * last entry.
	 */
	static boolean isAtLineEnd(CodecState pWord, int first, int[] poffset)
	{
		int i;
		boolean found=false;
		int k=0;
		int unicodeflag=0;
		unicodeflag=doc.word_is_unicode(pWord,first);
		// With several pieces, each run's end is matched against the piece it falls in. k becomes
		// the first piece starting at or after the run's end, clamped to the last piece.
		if(1<pWord.textTable.entryCount)
		{
			if(0==unicodeflag)
			{
				i=0;
				while(i<pWord.textTable.totalCount 
						&& false==found)
				{
					k=0;
					while(k<pWord.textTable.entryCount 
							&& pWord.textTable.runs[i].cpEnd>pWord.textTable.starts[k].cpStart)
					{
						k++;
					}
					if(k>0
							&& k>=pWord.textTable.entryCount)
					{
						k--;
					}
					// Single-byte text maps to cpEnd - charBase - 1 + unitLength. For example
					// cpEnd 120, charBase 20 and unitLength 1000 give 1099.
					if(first==(pWord.textTable.runs[i].cpEnd
							-pWord.textTable.starts[k].charBase-1
							+pWord.textTable.lengths[k].unitLength))
					{
						found=true;
					}
					// i is incremented after a match as well, which is why the stored index is one
					// past the matching run.
					i++;
				}
			}
			else
			{
				i=0;
				while(i<pWord.textTable.totalCount 
						&& false==found)
				{
					k=0;
					while(k<pWord.textTable.entryCount 
							&& pWord.textTable.runs[i].cpEnd>pWord.textTable.starts[k].cpStart)
					{
						k++;
					}
					if(k>0 
							&& k>=pWord.textTable.entryCount)
					{
						k--;
					}
					// Two-byte text doubles the offset: (cpEnd - charBase) * 2 - 2 + unitLength.
					// For example the values above give 1198.
					if(first==(pWord.textTable.runs[i].cpEnd - pWord.textTable.starts[k].charBase)*2 
							-2+pWord.textTable.lengths[k].unitLength )
					{
						found=true;
					}
					i++;
				}
			}
		}
		else
		{
			k=0;
			i=0;
			while(i<pWord.textTable.totalCount 
					&& false==found)
			{
				// With a single piece, storageMode 0 uses the same formulas with piece 0. Any
				// other mode uses cpEnd - 1 + zeroCounts[0].
				if(0==pWord.storageMode)
				{
					if(0==unicodeflag)
					{
						if(first==pWord.textTable.runs[i].cpEnd - pWord.textTable.starts[k].charBase-1
								+pWord.textTable.lengths[k].unitLength)
						{
							found=true;
						}
					}
					else
					{
						if(first==(pWord.textTable.runs[i].cpEnd - pWord.textTable.starts[k].charBase)*2 -2
								+pWord.textTable.lengths[k].unitLength)
						{
							found=true;
						}
					}
				}
				else
				{
					if(first==pWord.textTable.runs[i].cpEnd
							-1+pWord.zeroCounts[k])
					{
						found=true;
					}
				}
				i++;
			}
		}
		poffset[0]=i;
		return found;
	}
	/**
	 * Draws one border line between two points in the style given by pBorder.mode. The width comes
	 * from version and the colour from palette index skip. In metafile mode the line is written as
	 * colour, move and line records instead.
	 */
	static void drawBorderLine(
			CodecState pWord, 
			Graphics2D graphic, 
			Settings pBorder, 
			Point start, Point end)
	{
		BasicStroke pen=null;
		float[] dashes=null;
		Color pColor;
		// Mode 0 or a negative mode draws nothing.
		if(0<pBorder.mode)
		{
			// The colour index goes through paletteColor with level 1, so an index outside 1 to 16
			// gives black.
			pColor=new Color(
				paletteColor(pBorder.skip,1));
			// The border mode selects solid or dashed strokes
			switch(pBorder.mode)
			{
			case     1:
				// Mode 1 and any unlisted mode draw a solid line of the given width.
				pen=new BasicStroke(pBorder.version);
				break;	
			case     6:	
				// Mode 6 is a 2-on, 2-off dash. Mode 8 repeats 30 on, 10 off, 10 on, 10 off. Mode
				// 22 is 5 on, 5 off.
				dashes=new float[2];
				dashes[0]=2.0f;
				dashes[1]=2.0f;
				pen=new BasicStroke(pBorder.version, 
						BasicStroke.CAP_BUTT, 
						BasicStroke.JOIN_MITER, 
						10.0f, dashes, 0.0f);
				break;
			case     8:	
				dashes=new float[4];
				dashes[0]=30.0f;
				dashes[1]=10.0f;
				dashes[2]=10.0f;
				dashes[3]=10.0f;
				pen=new BasicStroke(pBorder.version, 
						BasicStroke.CAP_BUTT, 
						BasicStroke.JOIN_MITER, 
						10.0f, dashes, 0.0f);
				break;
			case     9:
				// Mode 9 creates no stroke, so the graphics' current stroke is used.
				break;
			case    22:	
				dashes=new float[2];
				dashes[0]=5.0f;
				dashes[1]=5.0f;
				pen=new BasicStroke(pBorder.version, 
						BasicStroke.CAP_BUTT, 
						BasicStroke.JOIN_MITER, 
						10.0f, dashes, 0.0f);
				break;
			default:
				pen=new BasicStroke(pBorder.version);
				break;
			}
			if(pen!=null)
			{
				// The stroke stays set on the graphics after the call, in both output modes.
				graphic.setStroke(pen);
			}
			if(true!=pWord.flag)	
			{
				graphic.setColor(pColor);
				graphic.drawLine(start.x, start.y, 
						end.x, end.y);
			}
			else
			{
				pWord.context.graphics.
					getFontMetrics();	
				// In metafile mode the points are converted with twipsToPoints at pWord.width, and
				// the line is written as a move followed by a line.
				BitmapRenderer.writeColor(
						pWord.helper, 
						pColor.getRed(), 
						pColor.getGreen(), 
						pColor.getBlue());
				BitmapRenderer.writeMoveTo(
						pWord.helper, 
						doc.twipsToPoints(start.x,pWord.width), 
						doc.twipsToPoints(start.y,pWord.width));
				BitmapRenderer.writeLineTo(
						pWord.helper,
						doc.twipsToPoints(end.x,pWord.width), 
						doc.twipsToPoints(end.y,pWord.width));
			}
		}
	}
	static void drawBorders(CodecState pWord)
	{
		// Draws page borders on a rectangle inset by 72 on every side, from (72, 72) to (width -
		// 72, height - 72). Each side is drawn only when its style byte is nonzero and bordersOn
		// is set.
		RenderState3 pContext=pWord.context;
		int pen_width;
		int site;
		int top, left, size;
		int xpos, ypos;
		int xlen, ylen;
		PageSetup pPage=pContext.pageSetup;
		Settings pBorder;
		pBorder=new Settings();
		// The line width is the border word's low byte times zoom / 576. For example 8 at zoom 96
		// gives 1.
		pen_width=(int)pContext.zoom;
		site=pPage.topBorder;
		if(true==pContext.bordersOn)
		{
			top=72;
			left=72;
			size=72;
			xpos=pPage.size.width;
			ypos=pPage.size.height;
			// Each border word: bits 16-23 colour, bits 8-15 style, bits 0-7 width
			if((site & 0xff00)!=0)
			{
				// The colour index is bits 16 to 23 and the style, used as the mode, is bits 8 to
				// 15, the same layout drawCellBorders unpacks.
				pBorder.skip=(byte)(
						(pPage.topBorder & 0x00ff0000)
						>>16);
				pBorder.version=(byte)
					(((pPage.topBorder & 0xff))
							*pen_width/576);
				pBorder.mode=(byte) 
					((pPage.topBorder & 0xff00)
							>> 8);
				xlen=xpos-size;
				drawBorderLine(pWord,
						pContext.graphics,
						pBorder, 
						new Point(left, top), 
						new Point(xlen, top));
			}
			// Left side: a vertical line at x 72 from the top inset to height - 72.
			if((pPage.leftBorder & 0xff00)!=0)
			{
				pBorder.skip=
						(byte)((pPage.leftBorder & 0x00ff0000)
						>>16);
				pBorder.version=(byte)
						(((pPage.leftBorder & 0xff))*
								pen_width/576);
				pBorder.mode=(byte)
						((pPage.leftBorder & 0xff00)
								>> 8);
				ylen=ypos-size;
				drawBorderLine(pWord,
						pContext.graphics,
						pBorder, new Point(left, top),
						new Point(left, ylen));
			}
			// Bottom side: a horizontal line at height - 72 across the inset width.
			if((pPage.bottomBorder & 0xff00)!=0)
			{
				pBorder.skip=(byte)
						((pPage.bottomBorder & 0x00ff0000)
						>>16);
				pBorder.version=(byte)
						(((pPage.bottomBorder & 0xff))
								*pen_width/576);
				pBorder.mode=(byte)
						((pPage.bottomBorder & 0xff00)
								>> 8);
				xlen=xpos-size;
				ylen=ypos-size;
				drawBorderLine(pWord,
						pContext.graphics,
						pBorder,
						new Point(left, ylen),
						new Point(xlen, ylen));
			}
			// Right side: a vertical line at width - 72 from the top inset to the bottom inset.
			if((pPage.rightBorder & 0xff00)!=0)
			{
				pBorder.skip=(byte) 
						((pPage.rightBorder & 0x00ff0000)
						>>16);
				pBorder.version=(byte)
						(((pPage.rightBorder & 0xff))
								*pen_width/576);
				pBorder.mode=(byte)
						((pPage.rightBorder & 0xff00)>> 8);
				xlen=xpos-size;
				ylen=ypos-size;
				drawBorderLine(pWord,
						pContext.graphics,
						pBorder, 
						new Point(xlen, top), 
						new Point(xlen, ylen));
			}
		}
	}
	static void fillShadedRect(
			RenderState3 pContext, 
			Rectangle rcPaint)
	{
		// Fills a gray rectangle whose darkness is the shading percentage in bits 10 to 15 of
		// layout.colorBits. Only percentages strictly between 1 and 99 fill anything.
		int aValue=255;
		int nPercent=0;
		double dPercent=0.0;
		Color pClr;
		Rectangle rect2=new Rectangle();
		dPercent=doc.codeToPercent(
						(pContext.layout.colorBits 
								& 0xfc00)>>10);
		if(dPercent>1.0 && dPercent<99.0)
		{
			// The gray is (1 - p / 100) * 255. For example 20 % gives 204.
			nPercent=(int)((1.0-dPercent/100.0)*
					aValue);	
			aValue=nPercent & 0xff;
			pClr=new Color(aValue, aValue, aValue);
			pContext.graphics.setColor(pClr);
			// Paint mode replaces any XOR mode set earlier, so the fill overwrites the pixels.
			pContext.graphics.setPaintMode();
			// The rectangle's width and height hold the right and bottom edges
			rect2.x=(rcPaint.x);
			// rcPaint's width and height are subtracted from to give a size, so for example right
			// 500 with x 100 fills 400.
			rect2.y=(rcPaint.y);
			rect2.width=rcPaint.width-rcPaint.x;
			rect2.height=rcPaint.height-rcPaint.y;
			pContext.graphics.fillRect(rect2.x, 
					rect2.y, rect2.width, 
					rect2.height);
		}
	}
	static Color colorFromIndex(
			int clrIndex, 
			int[] rvalue, 
			int[] gvalue, 
			int[] bvalue)
	{
		// Fills the three one-element arrays with the RGB of a colour index and returns the same
		// colour. Indices 0 and 1 are black, 2 to 16 follow the table below, and any other index
		// is white. For example 6 gives (255, 0, 0).
		switch(clrIndex){
		case 0:		
			rvalue[0] = 0;
			gvalue[0] = 0;
			bvalue[0] = 0;
			break;
		case 1:		
			rvalue[0] = 0;
			gvalue[0] = 0;
			bvalue[0] = 0;
			break;
		case 2:		
			rvalue[0] = 0;
			gvalue[0] = 0;
			bvalue[0] = 255;
			break;
		case 3:		
			rvalue[0] = 0;
			gvalue[0] = 255;
			bvalue[0] = 255;
			break;
		case 4:		
			rvalue[0] = 0;
			gvalue[0] = 255;
			bvalue[0] = 0;
			break;
		case 5:		
			rvalue[0] = 255;
			gvalue[0] = 0;
			bvalue[0] = 255;
			break;
		case 6:		
			rvalue[0] = 255;
			gvalue[0] = 0;
			bvalue[0] = 0;
			break;
		case 7:		
			rvalue[0] = 255;
			gvalue[0] = 255;
			bvalue[0] = 0;
			break;
		case 8:		
			rvalue[0] = 255;
			gvalue[0] = 255;
			bvalue[0] = 255;
			break;
		case 9:		
			rvalue[0] = 0;
			gvalue[0] = 0;
			bvalue[0] = 128;
			break;
		case 10:	
			rvalue[0] = 0;
			gvalue[0] = 128;
			bvalue[0] = 128;
			break;
		case 11:	
			rvalue[0] = 0;
			gvalue[0] = 128;
			bvalue[0] = 0;
			break;
		case 12:	
			rvalue[0] = 128;
			gvalue[0] = 0;
			bvalue[0] = 128;
			break;
		case 13:	
			rvalue[0] = 128;
			gvalue[0] = 0;
			bvalue[0] = 0;
			break;
		case 14:	
			rvalue[0] = 128;
			gvalue[0] = 128;
			bvalue[0] = 0;
			break;
		case 15:	
			rvalue[0] = 128;
			gvalue[0] = 128;
			bvalue[0] = 128;
			break;
		case 16:	
			rvalue[0] = 192;
			gvalue[0] = 192;
			bvalue[0] = 192;
			break;
		default:
			rvalue[0] = 255;
			gvalue[0] = 255;
			bvalue[0] = 255;
			break;
		}
		return new Color(rvalue[0], 
				gvalue[0], bvalue[0]);
	}
	static void fillRectWithColor(
			RenderState3 pContext, 
			Rectangle rcPaint)
	{
		int aValue=0;
		int nPercent=0;
		double dPercent=0.0;
		int colorIndex=0;
		Color pClr;
		int rvalue[]=new int[1];
		int gvalue[]=new int[1];
		int bvalue[]=new int[1];
		Rectangle rect2;
		// The shading percentage is read from bits 10 to 15 and the colour index from bits 0 to 4
		// of layout.colorBits.
		dPercent=doc.codeToPercent(
				(pContext.layout.colorBits & 
				0xfc00)>>10);		
		colorIndex=(pContext.layout.colorBits 
				& 0x001f);
		colorFromIndex(colorIndex, rvalue, gvalue, bvalue);
		// Only a percentage above 1 fills anything. 100 uses the colour unchanged.
		if(dPercent>1.0)
		{
			nPercent=(int)dPercent;
			if(nPercent!=100)
			{
				// Other percentages AND each channel with (1 - p / 100) * 255. For example 50 %
				// gives 127 & 255 = 127 for a full channel and 127 & 0 = 0 for an empty one.
				rvalue[0]=((int)((1.0-
						dPercent/100.0)
						* 0xff)) 
						& rvalue[0];
				gvalue[0]=((int)((1.0-
						dPercent/100.0)
						* 0xff)) 
						& gvalue[0];
				bvalue[0]=((int)((1.0-
						dPercent/100.0)
						* 0xff)) 
						& bvalue[0];
			}
			pClr=new Color(rvalue[0], gvalue[0], 
					bvalue[0]);
			pContext.graphics.setColor(pClr);
			pContext.graphics.setPaintMode();
			rect2=new Rectangle();
			rect2.x=rcPaint.x;
			rect2.y=rcPaint.y;
			rect2.width=rcPaint.width;
			rect2.height=rcPaint.height;
			// rcPaint's width and height hold its right and bottom edges, so the size is width - x
			// by height - y.
			pContext.graphics.fillRect(rect2.x, 
					rect2.y, 
					(rect2.width - rect2.x), 
					(rect2.height - rect2.y));
		}
	}
	static void drawPendingBorders(CodecState pWord)
	{
		// Draws paragraph border lines that were waiting for the cursor to reach them. Word 0 is
		// drawn once at the top, word 2 after the paragraph, and words 1 and 3 as vertical sides
		// from the stored edge to the cursor. Each border word has width, style, colour and
		// pattern in successive bytes.
		int aValue=0;
		RenderState3 pContext=pWord.context;
		Settings pBorder;
		double dOffset=0.0;
		int xlen=0, ylen=0;
		pBorder=new Settings();
		int i=0;
		// A zero word 0 clears leftState, so the next nonzero word 0 is drawn again.
		if(pWord.context.layout.borderWords[0] == 0)
		{
			pWord.context.leftState=0;
		}
		// A nonzero word 2 is parked in pendingLeft until a later call finds word 2 cleared.
		if(pWord.context.layout.borderWords[2]!=0)
		{
			pWord.context.pendingLeft= pWord.context.layout.borderWords[2];
		}
		if(true == pWord.context.bordersOn)
		{
			if(true == pWord.context.multiColumn)
			{
				if(0 == pWord.context.leftState)
				{
					// Word 0 is drawn only when its style byte is nonzero and leftState is 0.
					// Afterwards the word is cleared and leftState set to 1, so it is drawn once.
					if(0 < ((pWord.context.layout.borderWords[0] >> 8) & 0xff))
					{
						layoutLine(pContext);
						// The width byte is scaled by zoom / 576. Style codes above 25 become 0,
						// the same rule drawCellBorders uses.
						pBorder.version = (byte)(((pWord.context.layout.borderWords[0] & 0xff)
								* pWord.context.zoom) / 576.0);
						pBorder.mode = (byte)((pWord.context.layout.borderWords[0] >> 8) & 0xff);
						pBorder.skip = (byte)((pWord.context.layout.borderWords[0] >> 16) & 0xff);
						pBorder.unused = (byte)((pWord.context.layout.borderWords[0] >> 24) & 0x1f);
						if(25 < pBorder.mode)
						{
							pBorder.mode = 0;	
						}
						if(pContext.layout.fixedSpacing != 0)
						{
							if(pContext.flowMode == 0)
							{
								if(pContext.cursor.y > 0)
								{
									// With fixed spacing, the line is offset by lengthTwips * zoom
									// / 1440 when flowMode is 0 and the cursor is below the top.
									// For example 240 at zoom 96 gives 16.
									dOffset = (pContext.layout.lengthTwips * pContext.zoom) / 1440;
								}
							}
						}
						else
						{
							if(pWord.context.layout.indent > 0)
							{
								if(pWord.context.headerMode == 0)
								{
									// Otherwise a positive indent offsets the line by the indent
									// less minTop when headerMode is 0, or by the whole indent in
									// other modes.
									if(pWord.context.minTop < pWord.context.layout.indent)
									{
										dOffset += pWord.context.layout.indent - pWord.context.minTop;
									}
								}
								else
								{
									dOffset += pWord.context.layout.indent;	
								}
							}
						}
						// The line is shifted left by the left inset, plus the right inset in
						// multi-column mode, clamped at 0.
						aValue = pContext.layout.leftInset;
						if(true == pContext.multiColumn)
						{
							aValue += pContext.layout.rightInset;
						}
						if(aValue < 0)
						{
							aValue = 0;
						}
						drawBorderLine(pWord, pWord.context.graphics, pBorder,
								new Point(pWord.context.layout.bounds.left - aValue, (int)(pWord.context.pageSetup.textBox.top + pWord.context.cursor.y + dOffset)),
								new Point(pWord.context.layout.bounds.right - aValue, (int)(pWord.context.pageSetup.textBox.top + pWord.context.cursor.y + dOffset)));
						pWord.context.layout.borderWords[0] = 0;
						pWord.context.leftState = 1;
					}
					else
					{
						pWord.context.leftState = 0;
					}
				}
			}
		}
		if((true == pWord.context.bordersOn) && (pWord.context.pendingLeft != 0) && (pWord.context.layout.borderWords[2] == 0))
		{
			// A parked word 2 is restored only when the current word 2 is zero. It is drawn across
			// from leftEdge.x to rightEdge.x at the cursor and then cleared.
			pWord.context.layout.borderWords[2] = pWord.context.pendingLeft;
			pWord.context.pendingLeft = 0;
			if(0 < ((pWord.context.layout.borderWords[2] >> 8) & 0xff))
			{
				layoutLine(pContext);
				pBorder.version = (byte)(((pWord.context.layout.borderWords[2] & 0xff) * pWord.context.zoom) / 576.0);
				pBorder.mode = (byte)((pWord.context.layout.borderWords[2] >> 8) & 0xff);
				pBorder.skip = (byte)((pWord.context.layout.borderWords[2] >> 16) & 0xff);
				pBorder.unused = (byte)((pWord.context.layout.borderWords[2] >> 24) & 0x1f);
				if(25 < pBorder.mode)
				{
					pBorder.mode = 0;	
				}
				aValue = pContext.layout.leftInset;
				if(true == pContext.multiColumn)
				{
					aValue += pContext.layout.rightInset;
				}
				if(aValue < 0)
				{
				
				}
				drawBorderLine(pWord, 
						pWord.context.graphics,
						pBorder, 
						new Point(pWord.context.leftEdge.x, (int) (pWord.context.pageSetup.textBox.top + pWord.context.cursor.y)),
						new Point(pWord.context.rightEdge.x, (int) (pWord.context.pageSetup.textBox.top + pWord.context.cursor.y)));
				pWord.context.layout.borderWords[2] = 0;
			}
			pWord.context.pendingLeft = 0;
		}
		if((true == pWord.context.bordersOn) && (true == pWord.context.multiColumn))
		{
			// Words 1 and 3 are swapped with the values saved by the previous call. The sides
			// drawn now are the previous paragraph's, and the current ones are saved for the next
			// call.
			i = pWord.context.layout.borderWords[1];
			pWord.context.layout.borderWords[1] = pWord.context.savedLeft;
			int j = pWord.context.layout.borderWords[3];
			pWord.context.layout.borderWords[3] = pWord.context.savedRight;
			layoutLine(pWord.context);
			aValue = pWord.context.layout.leftInset;
			if(true == pWord.context.multiColumn)
			{
				aValue += pWord.context.layout.rightInset;
			}
			if(aValue < 0)
			{
				aValue = 0;
			}
			if(0 < ((pWord.context.layout.borderWords[1] >> 8) & 0xff))
			{
				pBorder.version = (byte)(((pWord.context.layout.borderWords[1] & 0xff) * pWord.context.zoom) / 576.0);
				pBorder.mode = (byte)((pWord.context.layout.borderWords[1] >> 8) & 0xff);
				pBorder.skip = (byte)((pWord.context.layout.borderWords[1] >> 16) & 0xff);
				pBorder.unused = (byte)((pWord.context.layout.borderWords[1] >> 24) & 0x1f);
				if(25 < pBorder.mode)
				{
					pBorder.mode = 0;	
				}
				// The vertical side runs from the edge's stored y to the cursor, at the stored x.
				drawBorderLine(pWord, 
						pWord.context.graphics, 
						pBorder, 
						new Point(pWord.context.leftEdge.x, (pWord.context.pageSetup.textBox.top + pWord.context.leftEdge.y)),
						new Point(pWord.context.leftEdge.x, (int) (pWord.context.pageSetup.textBox.top + pWord.context.cursor.y)));
				pWord.context.layout.borderWords[1] = 0;
			}
			if(0 < ((pWord.context.layout.borderWords[3] >> 8) & 0xff))
			{
				pBorder.version = (byte)(((pWord.context.layout.borderWords[3] & 0xff) * pWord.context.zoom) / 576.0);
				pBorder.mode = (byte)((pWord.context.layout.borderWords[3] >> 8) & 0xff);
				pBorder.skip = (byte)((pWord.context.layout.borderWords[3] >> 16) & 0xff);
				pBorder.unused = (byte)((pWord.context.layout.borderWords[3] >> 24) & 0x1f);
				if(25 < pBorder.mode)
				{
					pBorder.mode = 0;	
				}
				drawBorderLine(pWord, 
						pWord.context.graphics, 
						pBorder, 
						new Point(pWord.context.rightEdge.x, (pWord.context.pageSetup.textBox.top + pWord.context.rightEdge.y)),
						new Point(pWord.context.rightEdge.x, (int) (pWord.context.pageSetup.textBox.top + pWord.context.cursor.y)));
				pWord.context.layout.borderWords[3] = 0;
			}
			// The edges are moved to the current bounds and cursor, so the next call draws its
			// sides from here.
			pWord.context.leftEdge.x = pWord.context.layout.bounds.left - aValue;
			pWord.context.leftEdge.y = (int) (pWord.context.cursor.y + dOffset);
			pWord.context.rightEdge.x = pWord.context.layout.bounds.right;
			pWord.context.rightEdge.y = (int) (pWord.context.cursor.y + dOffset);
			pWord.context.savedLeft = i;
			pWord.context.savedRight = j;
		}
	}
	static int measureTextWidth(CodecState pWord, byte[] init_string, int len, int pos)
	{
		// Adds the width of the first len bytes of init_string to layout.textWidth and returns
		// that width. pos is only used to test whether the text is two-byte. Nothing happens when
		// layout.index is out of range.
		RenderState3 pContext = pWord.context;
		int result = 0;
		Attributes2 pChar;
		double cHeight = 0;
		String tBuffer = new String();
		char[] buff = new char[1];
		int k=0;
		boolean isBold=false;
		int cOffset=0;
		if((pContext.layout.index >= 0) && (pContext.layout.index < pContext.layout.count))
		{
			pChar = pContext.layout.items[pContext.layout.index];
			int unicodeflag=doc.word_is_unicode(pWord,pos);
			Font font=null;
			FontMetrics fm=null;
			if(1==unicodeflag) 
			{
				// The first character's class selects the face used for the run
				k=init_string[cOffset + 1] & 0xff;
				// The first character's class chooses the face, and isBold is passed as
				// resolveFont's unicodeFont argument.
				k = k << 8;
				k += init_string[cOffset] & 0xff;
				isBold=false;
				switch(classifyChar(k))
				{
				case 0:
					pChar.activeFace=pChar.primaryFace;
					pChar.activeStyle=pChar.primaryStyle;
					isBold=false;
					break;
				case 1:
					pChar.activeFace=pChar.secondaryFace;
					pChar.activeStyle=pChar.secondaryStyle;
					isBold=true;
					break;
				case 2:
					pChar.activeFace=pChar.tertiaryFace;
					pChar.activeStyle=pChar.primaryStyle;
					isBold=false;
					break;
				case 3:
					if(false==pChar.preferSecondary)
					{
						pChar.activeFace=pChar.primaryFace;
						pChar.activeStyle=pChar.primaryStyle;
						isBold=false;
					}
					else
					{
						pChar.activeFace=pChar.secondaryFace;
						pChar.activeStyle=pChar.secondaryStyle;
						isBold=true;
					}
					break;
				}	
				font=resolveFont(pWord, pContext, false, isBold);
				swapFont(pContext.graphics, font);
				fm=pContext.graphics.getFontMetrics();
				cHeight=lineHeight(fm);
			}
			else	
			{
				pChar.activeFace=pChar.primaryFace;				
				pChar.activeStyle=pChar.primaryStyle;
				font=resolveFont(pWord, pContext, false, false);
				swapFont(pContext.graphics, font);
				fm=pContext.graphics.getFontMetrics();
				cHeight=lineHeight(fm);
				k=init_string[cOffset]&0xff;
			}	
			for (int i = 0; i < len; i++)
			{
				if (unicodeflag == 1)
				{
					// Two-byte characters are read little-endian in pairs. The extra i++ skips the
					// high byte.
					buff[0] = (char)(((init_string[cOffset + i + 1] & 0xff) << 8) + (init_string[cOffset + i] & 0xff));
					// Codes below 30 add no width.
					if (buff[0] >= 30)
					{
						result += measureText(font,
								new String(buff), 
								pContext.graphics).y; 
					}
					i++;		
				}
				else
				{
					if(!pContext.useSymbol)
					{
						buff[0]= (char)(init_string[cOffset + i]&0xff);
					}
					else
					{
						// In symbol mode each byte becomes the high byte, combined with the first
						// byte of the string as the low byte.
						buff[0] = (char) ((init_string[cOffset + i]<<8)
								+ (init_string[cOffset] & 0xff));
					}
					if (buff[0] >= 30 || pContext.forceAll)
					{
						// Single-byte widths are halved. For example three characters of width 20
						// add 30. forceAll also counts codes below 30.
						result += measureText(font,
								 new String(buff),
								 pContext.graphics).y/2.0; 
					}
				}
			}	
			// maxAscent is raised to this font's line height, so the tallest measured font sets
			// it.
			if (pContext.maxAscent < lineHeight(fm))
			{
				pContext.maxAscent=lineHeight(fm);
			}
			pContext.layout.textWidth += result;
		}
		return result;
	}
	

    // ---- from docgraph.6.java ----
static int outch(Snowbnd sb, RenderState3 x, Dib newDib)
{
    // Fetches image data into x for a non-empty new image, then releases x's graphics, image
    // source and bitmap references. After the release x must not be drawn to until they are
    // rebuilt. The early return for an empty image skips the release.
    int result = 0;
    try {
        if (sb.dis_dib.pRgb != null || sb.dis_dib.dib_ptr != null) {
            // an empty image leaves the region untouched
            if (newDib.header.biHeight <= 0 || newDib.header.biWidth <= 0) {
                return result;
            }
            // Returns what getImageData returns. A NullPointerException in the lookup is caught
            // and leaves result at 0.
            result = x.imageSource.getImageData(sb, newDib.header.biHeight, newDib.header.biWidth);
        }
    }
    catch (NullPointerException e) {
    }
    x.graphics.finalize();
    // These references are cleared only when no early return happened above.
    x.graphics = null;
    x.imageSource = null;
    x.source = null;
    x.dib.dib_ptr = null;
    x.dib.pRgb = null;
    x.dib = null;
    return result;
}
static Font swapFont(Graphics2D gra, Font fnt)
{
    // Returns the font that was set before, so callers can put it back with a second swapFont call
    // once they are done.
    Font temp = gra.getFont();
    gra.setFont(fnt);
    return temp;
}

static int[] pallete = {0, 255, 65535, 65280, 16711935,
                        16711680, 16776960, 16777215, 128, 32896, 32768,
                        8388736, 8388608, 14737408, 6316128, 12632256};
static double[] ratio = {1.0, 0.05, 0.1, 0.2,
                         0.25, 0.3, 0.4, 0.5, 0.0, 6.0, 0.7, 0.75, 0.8,
                         0.9};

// Returns 1 when every checked position is 8 or 12, else 0
static int checkPattern(int start, int length, int type)
{
    // For example start 8 with length 1 gives 1. Start 8 with length 2 and type 0 gives 0, because
    // 9 fails. With type 1, i steps by 2, so only 8 is checked and the result is 1.
    boolean flag = true;
    for (int i = 0; i < length; i++) {
        if (start + i != 8 && start + i != 12) {
            flag = false;
            break;
        }
        if (type == 1)
            i++;
    }
    return flag ? 1 : 0;
}

/**
 * Sixty-four thresholds read row by row as an 8 by 8 matrix by fillDithered.
 */
static int[] ditherPallete = {0x04, 0xc4, 0x34, 0xf4, 0x10, 0xd0, 0x40, 0x100,
                              0x84, 0x44, 0xb4, 0x74, 0x90, 0x50, 0xc0, 0x80,
                              0x24, 0xe4, 0x14, 0xd4, 0x30, 0xf0, 0x20, 0xe0,
                              0xa4, 0x64, 0x94, 0x54, 0xb0, 0x70, 0xa0, 0x60,
                              0x0c, 0xcc, 0x3c, 0xfc, 0x08, 0xc8, 0x38, 0xf8,
                              0x8c, 0x4c, 0xbc, 0x7c, 0x88, 0x48, 0xb8, 0x78,
                              0x2c, 0xec, 0x1c, 0xdc, 0x28, 0xe8, 0x18, 0xd8,
                              0xac, 0x6c, 0x9c, 0x5c, 0xa8, 0x68, 0x98, 0x58};
static void fillDithered(RenderState3 ec,
                         Rectangle rectDraw,
                         int rgb_comp, int green, int blue)
{
    // White needs no dithering and is filled with the graphics' current colour.
    if (rgb_comp == 255 && green == 255 && blue == 255) {
        ec.graphics.fillRect(rectDraw.x, rectDraw.y,
                             rectDraw.width, rectDraw.height);
        return;
    }
    // Use the actual luminance coefficients to convert to a grayscale
    // NTSC coefficients
    int rgbValue = (rgb_comp * 30 + green * 59 + blue * 11) / 100;
    // The gray level weights red 30 %, green 59 % and blue 11 %. For example (200, 100, 50) gives
    // (6000 + 5900 + 550) / 100 = 124.
    switch (ec.dib.header.biBitCount) {
    case 1: {
            byte[] bytes = ((DataBufferByte)ec.bufferImage.getRaster().
                            getDataBuffer()).getData();

            int bit, byteIndex, patternIndex, pixel;
            int patternSize = 8;
            int patternY = 0;
            // go through the matrix and fill in the dib bytes

            int cc_width = (ec.dib.header.biWidth + 7) / 8;
            // Rows are (width + 7) / 8 bytes with no extra padding. For example a width of 1000
            // gives 125 bytes per row.
            for (int y = 0; y != rectDraw.height; y++, patternY++) {
                // The threshold row repeats every 8 scan lines, and the column restarts at the
                // start of each byte.
                pixel = (patternY & (patternSize - 1)) * patternSize;
                bit = (0x80) >> (rectDraw.x & 7);
                int lineStartByteIndex = cc_width * (rectDraw.y + y);
                byteIndex = lineStartByteIndex + (rectDraw.x / 8);
                // for each dot across
                try {
                    for (int patternX = 0; patternX != rectDraw.width;
                         patternX++) {
                        // A pixel whose gray is below its threshold has its bit toggled by XOR, so
                        // an already set bit is cleared.
                        if (rgbValue < ditherPallete[pixel]) {
                            bytes[byteIndex] ^= bit;
                        }
                        bit = bit >> 1;
                        pixel++;
                        // if we fill all eight bits then move to next byte
                        if (bit == 0) {
                            pixel = ((patternY) & (patternSize - 1))
                                * patternSize;
                            byteIndex++;
                            bit = 0x80;
                        }
                    }
                }
                catch (ArrayIndexOutOfBoundsException ae) {
                }
            }
        }
        break;
    // With more than one bit per pixel, the area is filled plainly with the current colour.
    default:
        // more than one bit per pixel - fall back to a plain fill
        ec.graphics.fillRect(rectDraw.x, rectDraw.y,
                             rectDraw.width, rectDraw.height);
        break;
    }
}
private static void fillRect(Graphics2D gr, Rectangle box)
{
    gr.fillRect(box.x, box.y, box.width, box.height);
}
private static void clearWithBackground(RenderState3 gc, Rectangle rectDraw)
{
    // Indices outside 0 to 63 leave the area untouched. Otherwise the entry's foreground and
    // background are set and the area is cleared to the background.
    int bgColor = gc.colorState.colorIndex;
    if (bgColor < 0 || bgColor >= 64) {
        return;
    }
    gc.targetGraphics.setColor(new Color(gc.colorState.colorTable[bgColor].fg));
    gc.targetGraphics.setBackground(new Color(gc.colorState.colorTable[bgColor]
                                              .bg));
    gc.targetGraphics.
        clearRect(rectDraw.x, rectDraw.y, rectDraw.width, rectDraw.height);
}
// Saves the previous page's values and resets the region for the current page
static void resetBlockState(CodecState ctx)
{
    RenderState3 x = ctx.region;
    int i = 0;
    // The finished page's line count is stored under prevPageIndex. The style and format are
    // stored under the current pageCount, which then becomes prevPageIndex.
    ctx.pageLineCounts[x.prevPageIndex] = x.lineCount;
    ctx.pageStyles[x.pageCount] = x.pageStyle;
    ctx.pageFormats[x.pageCount] = x.pageFormat;
    x.prevPageIndex = x.pageCount;
    x.cursor.y = 0.0;
    x.cursor.x = 0.0;
    x.charCount = 0;
    x.layout.itemCount = 0;
    x.lineCount = 0;
    x.extraSpace = 0.0;
    x.layout.wordCount = 0;
    x.runWidth = 0;
    x.runCount = 0;
    x.colorState.bandTop = 0;
    // The page start takes the cursor just reset, so every new page starts at (0, 0).
    x.pageStart.x = x.cursor.x;
    x.pageStart.y = x.cursor.y;
    x.prevLineHeight = x.lineHeight;
    // All 64 band tops go back to 0 with the cursor.
    for (int j = 0; j < 64; j++) {
        x.colorState.bandTops[j] = 0;
    }
    // The nine list-level counters are copied into this page's row, so drawing a page can restore
    // the numbering it started with.
    for (int j = 0; j < 9; j++) {
        ctx.pageListNumbers[x.pageCount][j] = x.listNumbers[j];
    }
    // step back the deepest list number that is in use
    if (x.decrementListNumber != 0) {
        // The search goes from the deepest level, 8, upward. Only the first value from 1 to 9 is
        // decremented. For example {1, 2, 0, ...} becomes {1, 1, 0, ...}.
        for (int j = 8; j >= 0; j--) {
            if (ctx.pageListNumbers[x.pageCount][j] > 0 && ctx.pageListNumbers[x.pageCount][j] <= 9) {
                ctx.pageListNumbers[x.pageCount][j]--;
                break;
            }
        }
        x.decrementListNumber = 0;
        return;
    }
}
static void newPage(CodecState ctx, int pageNumber, int height, boolean setBandTop)
{
    RenderState3 x = ctx.region;
    // Clears the line advance and height, marks a pending break and resets the per-line counters
    // before deciding whether a page actually starts.
    x.advance = 0.0;
    x.lineHeight = 0.0;
    x.layout.breakPending = 1;
    resetCounters(x);
    // pageCount advances only when pageNumber differs from the start already recorded, so two
    // calls for the same position count one page.
    if (ctx.pageStarts[x.pageCount] != pageNumber) {
        x.pageCount++;
        ctx.pageStarts[x.pageCount] = pageNumber;
        resetBlockState(ctx);
    }
    // setBandTop stores the cursor as the band top. The 64 band tops below always take it.
    if (setBandTop) {
        x.colorState.bandTop = (int) x.cursor.y;
    }
    int n = 0;
    for (int i = 0; i < 64; i++) {
        x.colorState.bandTops[i] = (int) x.cursor.y;
    }
}
// Starts a new page when the given height no longer fits and nothing forbids a break
static boolean tryBeginSegment(CodecState ctx, int pageNumber, int height, boolean setBandTop)
{
    RenderState3 x = ctx.region;
    // A page starts only when none of the keep or no-break flags is set, no frame is active, and
    // cursor.y + height + top margin passes the page height less the bottom margin. For example
    // page 15840 with margins 1440 fits up to 12960.
    if (!x.noBreak && !x.keepWithNext && !x.keepLines && !x.frame.active
            && !(x.page.size.height - x.page.margins.bottom >= x.cursor.y + height + x.page.margins.top)) {
        newPage(ctx, pageNumber, height, setBandTop);
        return true;
    }
    return false;
}
static void resetCounters(RenderState3 x)
{
    // Clears the per-line offsets, tabs, span count and picture flag, and marks the line start at
    // the cursor.
    x.lineOffset = 0.0;
    x.lineStart.x = x.cursor.x;
    x.lineStart.y = x.cursor.y;
    x.hasPicture = false;
    x.region2.startOffset = 0;
    x.decrementListNumber = 0;
    x.spanCount = 0;
    x.tabCount = 0;
    for (int i = 0; i < 16; i++) {
        x.tabStops[i] = 0;
    }
    x.para.spaceBefore = 0.0;
}
// The row fitter resets the line state under this name.
static void computeBaseline(RenderState3 x)
{
    // Unlike the four-argument form, this one moves no cursor. It only clears the per-line state.
    resetCounters(x);
}

    // ---- from docgraph.7.java ----

	/**
	 * Walks the runs of us.region2, measuring each character, breaking lines, columns and pages,
	 * and drawing finished lines. Returns the last value produced by doc.parseField or
	 * drawCharacter, or 0 if neither ran. Buffer indices become document offsets as us.textOffset
	 * + (index - runs[0].start): textOffset 1000, runs[0].start 10 and index 25 give 1015.
	 */
	static int layoutText( CodecState ps, RenderState3 us, int iPass, TableSet ts, RenderParams up )
	{
		// fm starts as the current font's metrics and is refreshed each time the font changes
		// below.
		FontMetrics fm = us.graphics.getFontMetrics();
		Font		oldFont = null;
		DoublePoint dPnt = new DoublePoint( 0, 0 );
		Rectangle	rFieldFormatRegion = new Rectangle();
		Region2		rt = us.region2;
		RegionEntry		rBound = rt.bounds;
		// A scratch page setup for reading section properties when a section break is reached.
		PageSetup	p = new PageSetup( ps.defaultSection );
		int	i,
			iIndex = 0,
			iStartChar = 0,
			iEndChar = 0,
			iCharCount = 0,
			iCodePoint = 0,
			iMaxHeight = 0,
			iLoop = 0,
			iLastLine = 0;
		byte[]			bBuff = null;
		boolean			bSplitPage = false;
		byte[]			bTempBuff = new byte[ 1 ];
		int				iFieldType = 0;

		try
		{
			/*
			 * Calculate the actual height and width of the text.
			 */
			us.region2.lastBreakWidth = 0;
			us.region2.spaceWidth = 0;
			dPnt.x = 0;
			dPnt.y = 0;

			
			/*
			 * Applications may render only a portion of a document
			 * on a page.  As such, a scheme is needed to keep 
			 * track of the rendered based line from one viewer
			 * to another.  The following code is to initiate the
			 * based line of the rendered page.
			 */
			if ( 0 == us.continuation )
			{
				// A fresh pass clears the 128 cell rectangles and the line-start table. A
				// continued pass keeps them.
				for ( iIndex=0; iIndex < 128; iIndex++ )
				{
					us.cellRects[ iIndex ] = new Rectangle();
				}
				
				/*
				 * The following code sets the length of each line 
				 * beginning to 0.
				 */
				for ( iIndex=0; iIndex < 16; iIndex++ )
				{
					us.lineStarts[ iIndex ] = 0;
				}
				us.lineStartCount = 0;
				us.region2.baseOffset = 0;
			}

			/* 
			 * Remember the vertical position at which the paragraph starts.
			 */
			us.topPos.y = us.cursor.y;

			/*
			 * The following code calculates the height of the paragraph
			 * above based line.  The height was saved in the paragraph formatting
			 * attribute, dY_Before.  It is skipped when the paragraph
			 * continues from a previous pass.
			 */
			if ( false == rt.continued )
			{
				// Space before is applied once per paragraph and skipped when the paragraph
				// continues from an earlier pass.
				us.spaceBefore = rt.spaceBefore;
				if ( 0 < rt.spaceBefore )
				{
					if ( 0 == us.paraCount )
					{
						/* 
						 * Check to see whether the dBased line has been reached yet or not.
						 */
						if ( us.prevSpaceAfter < rt.spaceBefore )
						{
							// In the first paragraph only the excess over the previous space after
							// is added. For example before 240 and previous after 120 add 120.
							us.cursor.y += rt.spaceBefore - us.prevSpaceAfter;
						}
					}
					else
					{
						us.cursor.y += rt.spaceBefore;
					}
				}
				// baseCursor keeps the top of the paragraph's first line. Pictures and page breaks
				// below return to it.
				us.baseCursor.y = us.cursor.y;
				us.spaceBefore = 0.0;
				us.prevStory = us.story;
			}

			// The first run's format is made current, so resolveFont builds the paragraph's
			// starting font.
			us.region2.charFormatIndex = 0;

			/*
			 * Establish the new font.
			 */
			Font temp = resolveFont(ps, us, false, false);
			oldFont = swapFont( us.graphics, temp );
			
			fm = us.graphics.getFontMetrics();
			
			// "abc" is measured for its height only, which starts the running maximum and the page
			// extent.
			DoublePoint unlimited_dimension = measureText(temp, "abc", us.graphics);
			
			if ( unlimited_dimension.x > iMaxHeight )
			{
				iMaxHeight = (int)unlimited_dimension.x;
			}

			/*
			 * Assign the based line to y when drawing the text if the cursor position
			 * is small.
			 */
			if ( us.extent.y < (us.cursor.y + unlimited_dimension.x) )
			{
				// extent.y grows to cover the first line, so the rendered area never ends above
				// it.
				us.extent.y = (int)(us.cursor.y + unlimited_dimension.x);
			}
			us.lineHeight = fm.getHeight();

			us.baseCursor.y = us.cursor.y;

			/*
			 * Initialize the us structure
			 */
			layoutLine( us );

			/* 
			 * Calculate the line metrics.
			 */
			computeLineMetrics( ps, us );
			
			// layoutLine, computeLineMetrics and prepareBuffer run in this order for the first
			// line and again after every line break, because each reads what the previous one set.
			prepareBuffer( us, rFieldFormatRegion );
		
			/*
			 * Set the foreground color.
			 */
			us.graphics.setColor( us.textColor );
			
			// Line width, tab alignment and tab indent start empty for the first line.
			rt.lineWidth = 0;
			rt.tabAlign = 0;
			rt.lineIndent = 0;
			bBuff = rt.runs[ 0 ].text;
			iIndex = rt.runs[ 0 ].start;
			iEndChar = rt.runs[ 0 ].start;
			rt.lineRun = 0;
			// A fresh paragraph starts at the first run. A continued one resumes at resumeStart,
			// saved at the end of the previous pass.
			if ( 0 == us.continuation )
			{
				/*
				 * Start the line at the beginning of the first run.
				 */
				rt.lineWidth = 0;
				rt.lineIndent = 0;
				iStartChar = rt.runs[ 0 ].start;
			}
			else
			{
				/*
				 * Resume the line where the previous pass stopped.
				 */
				iStartChar = us.resumeStart;
			}

			int iDisplayLineSize;

			// The usable height excludes the top margin. The bottom margin is also excluded unless
			// the view is continuous.
			if ( true == us.viewMode.continuous )
			{
				iDisplayLineSize = us.page.size.height - us.page.margins.top;
			}
			else
			{
				iDisplayLineSize = us.page.size.height - us.page.margins.bottom - us.page.margins.top;
			}

			// Cleared so only fields met in this pass set them again.
			us.fieldType = 0;
			us.continuation = 0;
			us.resumeStart = 0;

			/* 
			 * Loop through the buffer and interpret it.
			 */
			for ( i=0; i<rt.runCount; i++ )
			{
				run r = rt.runs[ i ];
				// charFormatIndex follows the run, so resolveFont uses this run's format.
				rt.charFormatIndex = i;
				bBuff = r.text; 
				iIndex = r.start; 
				// The two-byte test is made once for the run's first character, and used by the
				// special-character cases below.
				int iWide = doc.word_is_unicode( ps, us.textOffset + iCharCount );
				// bWideChar holds the paragraph's right-to-left flag, which chooses the
				// complex-script face below.
				boolean bWideChar = doc.word_is_pap_rtl(us);
				/*
				 * The following code determines which character attributes function
				 * to execute based on the characters contained in r.text[].
				 */
				if ( r.special )
				{
					switch ( bBuff[ iIndex ] )
					{
						
						/* 
						 * Field code: 1:get next field handle 2:get info only
						 */
						case 19:
							{
								int iTemp;
								int iBytesSkipped;
								if ( 0 == iPass )
								{
									// The first pass takes the field handle from the table. Later
									// passes take it from the render parameters.
									iTemp = ts.fields[ 0 ].handle;
								}
								else
								{
									iTemp = up.fieldHandle;
								}


								// parseField's return is used below as the number of bytes the
								// field covers.
								iFieldType = doc.parseField( ts.fields[ 0 ].handle, iTemp, us.textOffset + iCharCount, bBuff, iIndex, iPass, ps, iWide );
								// For field types 33, 32 and 26 the bytes up to the next zero are
								// counted and measured into the line width.
								if ( us.fieldType == 33  || us.fieldType == 32 || us.fieldType == 26)
								{
									iBytesSkipped=0;
									while ( 0 != bBuff[ iIndex ] )
									{
										iBytesSkipped++;
										iIndex ++;
										if ( 1 == iWide )
										{
											iIndex++;
										}
									}
									measureTextWidth( ps, bBuff, iBytesSkipped, us.textOffset + iCharCount );

								}

								/* 
								 * Skip the runs covered by the field.
								 */
								iBytesSkipped = 0;

								// For field types 58, 83 and 95, whole runs are skipped while they
								// fit inside the field length, without advancing iIndex.
								if (( us.fieldType == 58 ) || ( us.fieldType == 83 ) || (  us.fieldType == 95 ))
								{
									while ((i < rt.runCount) && ((iBytesSkipped + rt.runs[ i ].length) < iFieldType))
									{
										iBytesSkipped += rt.runs[ i ].length;
										iCharCount += r.length;
										i++;
										r = rt.runs[ i ];
										rt.charFormatIndex = i;
									}
								}
								else
								{	
									// Otherwise at least one run is skipped, more while they fit.
									// The field's bytes are added to iCharCount and iIndex.
									do
									{
										iBytesSkipped += rt.runs[ i++ ].length;
									}
									while ( i<rt.runs.length && ( iBytesSkipped + rt.runs[ i ].length ) < iFieldType );
									
									if ( i < rt.runCount )
									{
										r = rt.runs[ i ];
									}
									/* 
									 * Increment the number of characters up till the field.
									 */
									iCharCount += iBytesSkipped;
									iIndex += iFieldType;
								}


								// When the field runs past the paragraph's last run, continuation
								// is set so the leftover line is kept for the next pass.
								if ( i >= rt.runCount && iBytesSkipped < iFieldType)
								{
									us.continuation = 1;
								}
							}
							break;
						case 1:
				
							// A picture is placed from the paragraph's base line, whatever the
							// cursor reached.
							us.cursor.y = (int)us.baseCursor.y;
						
							// Field type 83 draws a text item in the ASCII face. Anything else
							// renders a picture. Either way iCodePoint receives its height.
							if ( us.fieldType != 83 )
							{
								iCodePoint = doc.renderPicture( ps );
							} else {
								r.font = r.asciiFont;
								r.language = r.defaultLanguage;

								iCodePoint = doc.drawTextItem( ps );
								us.fieldType = 0;
							}
					        us.lastSpecialChar = bBuff[iIndex];
							if (iCodePoint > 0) {
							   us.hasPicture = true;
							}
							/* 
							 * Check to see whether the picture still fits above the
							 * bottom margin of the page.
							 */
							if ((false == us.drawing) && (false == us.viewMode.continuous) &&
									((iIndex - rt.runs[0].start > 0) || 
								 (ps.pageStarts[us.pageNumber] != us.textOffset)) &&
								 (false == us.inTextBox) &&
								 ((us.page.size.height - us.page.margins.bottom) < (us.cursor.y + iCodePoint + us.page.margins.top))) {
							   
								// In the measuring pass of a paged view, outside text boxes and
								// not at the very start of a page, a picture that would pass the
								// bottom margin first flushes the line before it and then starts a
								// new page there.
								us.cursor.y = (int)us.baseCursor.y;
								drawText(ps, us, bBuff, iStartChar, iIndex - iStartChar, us.textOffset + (iStartChar - rt.runs[0].start));
								us.sectionTop = 0;
								us.page.column = 1;
								
								layoutLine(us);
								us.pageCount++;
								// The new page starts at the document offset of iEndChar. Field 95
								// steps back one byte, or two for two-byte text.
								ps.pageStarts[us.pageCount] = us.textOffset + (iEndChar - rt.runs[0].start);
								
								if(ps.renderState.fieldType == 95){
									ps.pageStarts[us.pageCount] --;
									if(iWide==1){
										ps.pageStarts[us.pageCount] --;
									}
								}

								resetBlockState( ps );
								doc.startNewPage( ps );

								// Cell rectangles are shifted up by the old base line, so they
								// become relative to the new page.
								for ( iLoop = us.cellCount; iLoop >= 1; iLoop-- )
								{
									if ( null == us.cellRects[ iLoop - 1 ] )
									{
										us.cellRects[ iLoop - 1 ] = new Rectangle();
									}
									us.cellRects[ iLoop - 1 ].y = us.cellRects[ iLoop - 1 ].y - (int)us.baseCursor.y;
									us.cellRects[ iLoop - 1 ].height = us.cellRects[ iLoop - 1 ].height - (int)us.baseCursor.y;
								}

								// A frame of field type 95 moves up by the same amount and is
								// assigned to the current page. maxFrameIndex follows it.
								if (( us.fieldType == 95 ) && ( us.frameIndex >= 0 )) {
									
									ts.frames[us.frameIndex].props.bounds.y -= us.baseCursor.y;
									ts.frames[us.frameIndex].props.bounds.height -= us.baseCursor.y;
									ts.frames[us.frameIndex].props.page = us.pageNumber;
									if(us.maxFrameIndex < us.frameIndex){
										us.maxFrameIndex = us.frameIndex;
									}
								}

								us.baseCursor.x = us.cursor.x;
								us.baseCursor.y = us.cursor.y;

								// The last cell rectangle is copied into slot 0. Its width minus
								// x, where width holds the right edge, becomes the tab indent for
								// the new line.
								if((us.cellCount > 0) ){ 
							        if (  null ==  us.cellRects [ 0])
										 us.cellRects [ 0] = new  Rectangle( );
							        us.cellRects [ 0] = (Rectangle)us.cellRects [ us.cellCount - 1].clone( );
								}
								rt.lineIndent = us.cellRects [ 0].width - us.cellRects [ 0].x;
							    resetCounters( us );

							    // The new line's height is the picture's height, and the picture
							    // height is cleared so it is not counted twice.
							    us.lineHeight = iCodePoint;
							    us.cellCount = 1;
								iCodePoint = 0;
								
								iEndChar = iIndex + 1;
								if ( iWide == 1 )
								{
									iEndChar ++;
								}
							}
							else if ( us.baseCursor.y != us.cursor.y )
							{
								int	iFontBased;
								
								// When the picture moved the cursor below the base line, the text
								// before it is drawn on the old line first and the cursor restored
								// afterwards.
								iFontBased= (int)us.cursor.y;
								us.cursor.y = (int)us.baseCursor.y;
								drawText( ps, us, bBuff, iStartChar, iIndex - iStartChar, us.textOffset + ( iStartChar - rt.runs[ 0 ].start ) );
								us.cellCount--;
								finishLine( us, (int)us.lineHeight, fm ,0);
								us.cursor.y = iFontBased;
								us.firstLine = false;
								layoutLine( us );
								computeLineMetrics( ps, us );
								prepareBuffer( us, rFieldFormatRegion );
								iStartChar = iIndex;
								
								iEndChar = iIndex + 1;
								if ( 1 == iWide )
								{
									iEndChar ++;
								}
								// Slot 0 takes a copy of the rectangle just past the count
								// decremented above.
								us.cellRects[ 0 ] = new Rectangle();
								us.cellRects[ 0 ] = (Rectangle)us.cellRects[ us.cellCount ].clone();
								resetCounters( us );
								us.lineHeight = iCodePoint;
								rt.lineIndent = us.cellRects[ 0 ].width - us.cellRects[ 0 ].x;
								us.cellCount = 1;
							}
							else
							{
								iEndChar = iIndex + 1;
								if ( 1 == iWide )
								{
									iEndChar ++;
								}
							}
							// Skips the rest of the run the picture occupied.
							iIndex += us.region2.runs[i].length;
							break;
						case 2:
							// Anchors are ignored in headers, footers and text boxes.
							if((us.inHeaderFooter) || (us.inTextBox))
							   break;
							doc.placeAnchor(ps, us.textOffset + iCharCount, iPass, us.objectContext, 
					        		 us.textOffset + ( iStartChar - rt.runs[ 0 ].start ), iWide);
							break;

						
						case 8:
							{
							// Each object's height is checked against the page. A page break is
							// taken before it unless the next byte is a page break (12), a column
							// break (14), or a paragraph mark (13) with no pending break.
							int	iHoldingStartPoint =
							(int)us.cursor.y;
							for(iLoop = 0; iLoop < r.length; iLoop++)
								{
									iCodePoint = doc.getObjectHeight(ps, us.textOffset + iCharCount + iLoop, 
									iPass, us.objectContext, iWide);
									if(1 == iWide)
									{
									  iLoop++;
									}
								

								if((false == us.drawing)&&
									(false == us.inTextBox)&&
									(false == us.inHeaderFooter)&&
								 	((us.page.size.height - us.page.margins.bottom) <
								 	(iCodePoint + us.cursor.y +
								 	us.page.margins.top))&&
									(bBuff[iIndex + iLoop +1] != 13 || us.pendingBreak != 0)
						   	 	&& (bBuff[iIndex + iLoop + 1] != 12)
							 	&& (bBuff[iIndex + iLoop + 1] != 14))
								{
			                        us.sectionTop = 0;
			                        us.maxColumnEnd = 0;
			                        us.page.column = 1;
									layoutLine( us );
									us.pageCount++;
									// The new page starts at the object's offset from the line
									// start. The frame moves up by the starting cursor and is
									// assigned to the new page.
									ps.pageStarts[ us.pageCount ] = us.textOffset + ( iIndex - iStartChar );
									ts.frames[us.frameIndex].props.bounds.y -= iHoldingStartPoint;
									ts.frames[us.frameIndex].props.bounds.height -= iHoldingStartPoint;
									ts.frames[us.frameIndex].props.page = us.pageCount;
									resetBlockState( ps );
									us.baseCursor.x = 0;
									us.baseCursor.y -= iHoldingStartPoint;
									us.cursor.y = (int)us.baseCursor.y;
									us.lineHeight = 0;

									if ( us.maxFrameIndex < us.frameIndex )
									{
										
										us.maxFrameIndex = us.frameIndex;
									}

									if ( true == bSplitPage )
									{
										iCodePoint = 0;
									}
										
								}
								else
								{
								
								// When the object moved the cursor, the text before it is drawn on
								// the old line and a new line starts after the object.
								if (iHoldingStartPoint != us.cursor.y)
								 {
									us.cursor.y = iHoldingStartPoint;
					                drawText(ps, us, bBuff, iStartChar, iIndex + iLoop - iStartChar,   us.textOffset + ( iStartChar - rt.runs[ 0 ].start ) );
									us.cursor.y = (int)us.baseCursor.y;
									us.firstLine = false;
									layoutLine( us );
									computeLineMetrics( ps, us );
									prepareBuffer( us, rFieldFormatRegion );
									iStartChar = iIndex + iLoop + 1;
					                iEndChar  = iStartChar;
									resetCounters( us );
								  }
								 else
								 {
								   if(us.fieldType != 95)
									iEndChar = iIndex+iLoop + 1;
								 }
								}
								}

								// After all objects, the pending break is cleared, the run skipped
								// and a new line prepared.
								us.pendingBreak = 0;
								iIndex += r.length;
								layoutLine( us );
								computeLineMetrics( ps, us );
								prepareBuffer( us, rFieldFormatRegion );
							}
							break;
						case 20:
							// A run of more than one special byte may mix pictures (1), objects
							// (8) and fields (19), and each is handled in turn.
							if(r.length > 1)
							{
								 int iLoopCount;
								 for ( iLoopCount = 0; iLoopCount < r.length; iLoopCount++ )
								 {
								
									if (1 == bBuff[iIndex + iLoopCount])
									{
										
										iCodePoint = doc.renderPicture( ps );
					                    
									    // tryBeginSegment returns true when it started a new page.
									    // The height is then cleared so it is not counted on the
									    // new page.
									    bSplitPage = tryBeginSegment(ps, us.textOffset + 
											 (iIndex - iStartChar) + iLoopCount,
										     iCodePoint, false);
														
										/*
										 * Start a new page when the picture does not fit above
										 * the bottom margin.
										 */
										if ((false == us.drawing) && (false == us.inTextBox)&&(
										   ((us.page.size.height - us.page.margins.bottom) <
										   (iCodePoint + us.cursor.y + us.page.margins.top))))
										{
		                                    us.sectionTop = 0;
		                                    us.maxColumnEnd = 0;
		                                    us.page.column = 1;
											layoutLine( us );
											us.pageCount++;
											ps.pageStarts[ us.pageCount ] = us.textOffset + ( iIndex -iStartChar );
											resetBlockState( ps );
											// When the picture does not fit, a page is recorded
											// and the cursor starts the new page at the picture's
											// height.
											us.cursor.y = iCodePoint;

											if ( true == bSplitPage )
											{
												iCodePoint = 0;
											}
										}
										iIndex++;
									}
									else if (8 == bBuff[iIndex + iLoopCount])
									{
										iCodePoint = doc.getObjectHeight(ps, us.textOffset + iCharCount + iLoopCount, 
																	iPass, us.objectContext, iWide);
						
										bSplitPage = tryBeginSegment(ps, us.textOffset + 
												(iIndex - iStartChar),
												iCodePoint, false);

										if (true == bSplitPage)
										{
											iCodePoint = 0;
										}
									}
									else if (19 == bBuff[iIndex + iLoopCount])
									{
										int	iSkipped, iTemp;

		                                if ( 0 == iPass )
										{
											iTemp = ts.fields[ 0 ].handle;
										}
										else
										{
											iTemp = up.fieldHandle;
										}

										iFieldType = doc.parseField( ts.fields[ 0 ].handle, iTemp, 
												us.textOffset + iCharCount + iLoopCount, bBuff, iIndex + iLoopCount, 
												iPass, ps, iWide );

										iSkipped = 0;
										if (( us.fieldType == 58 ) || ( us.fieldType == 83 ))
										{
											while ((i < rt.runCount) && ((iSkipped + rt.runs[ i ].length) < iFieldType))
											{
												iSkipped += rt.runs[ i ].length;
												iCharCount += r.length;
												i++;
												r = rt.runs[ i ];
												rt.charFormatIndex = i;
											}
										}
										else
										{
										
											do
											{
												iSkipped += rt.runs[ i++ ].length;
											}
											while ( i<rt.runCount && ( iSkipped + rt.runs[ i ].length ) < iFieldType + iLoopCount);
											
											if ( i < rt.runCount )
											{
												r = rt.runs[ i ];
											}
											/* 
											 * Increment the number of characters up till the field.
											 */
											iCharCount += iSkipped;
											iIndex += iFieldType;
										}
										// A field ends the scan of this run, since the field's
										// runs were skipped above.
										break;
									}
									if (1 == iWide)
									{
									  iLoopCount++;
									}
								}
							}
							break;
						case 21:
							{
								// Walks the run's bytes: each field start (19) is parsed and its
								// runs skipped, and other bytes are stepped over.
								int iCount = r.length;
								for ( iLoop = 0; iLoop < iCount; iLoop++ )
								{
									if ( 19 == bBuff[ iIndex ] )
									{
										int	iLoc, iTemp;
										if ( 0 == iPass )
										{
											iTemp = ts.fields[ 0 ].handle;
										}
										else
										{
											iTemp = up.fieldHandle;
										}
										iFieldType = doc.parseField( ts.fields[ 0 ].handle, iTemp, us.textOffset + iCharCount + iLoop, bBuff, iIndex, iPass, ps, iWide );
										iLoc = 0;
										
										if (( us.fieldType == 58 ) || ( us.fieldType == 83 ))
										{
											while ((i < rt.runCount) && ((iLoc + rt.runs[ i ].length) < iFieldType))
											{
												iLoc += rt.runs[ i ].length;
												iCharCount += r.length;
												i++;
												r = rt.runs[ i ];
												rt.charFormatIndex = i;
											}
											
										}
										else
										{
											/* 		 
											 * Find the location of the field.
											 */
											do
											{
												iLoc += rt.runs[ i++ ].length;
											}
											while ( i<rt.runCount && ( iLoc + rt.runs[ i ].length ) < iFieldType );
											
											if ( i < rt.runCount )
											{
												r = rt.runs[ i ];
											}
											/* 
											 * Increment the number of characters up till the field.
											 */
											iCharCount += iLoc;
											iIndex += iFieldType;
										}
									}
									else
									{
										iIndex++;
									}

									if (1 == iWide)
									{
									  iIndex++;
									  iLoop++;
									}
								}
							}
							break;

						case 0:
						{
							if(us.fieldType == 33)
							{
								// Field 33 shows the page number as one digit: '0' + pageNumber +
								// 1, so page 0 shows '1'. It is drawn only when the run is one
								// byte long.
								bTempBuff[ 0 ] = (byte)( us.pageNumber + 1 + '0' );
								if ( 1 == r.length )
									iFieldType = drawCharacter( ps, us, bTempBuff, 1, 0, 0 );
								
								iIndex+= r.length;
							}
						}
						break;
  
						case 40:
							{
								// A symbol is measured in the symbol font, and its width is added
								// to the line. The run's font field is then put back.
								int iSavedFont = rt.runs[rt.charFormatIndex].font;

								r.font = r.symbolFont;
								Font temp1 = resolveFont(ps, us, false, false);
								oldFont = swapFont( us.graphics, temp1 );
								fm = us.graphics.getFontMetrics();

								unlimited_dimension = measureText(temp1, rt.runs[rt.charFormatIndex].symbolChar+"", us.graphics);
				
								if ( unlimited_dimension.x > iMaxHeight )
								{
									iMaxHeight = (int)unlimited_dimension.x;
								}

								rt.lineWidth+= unlimited_dimension.y;
								rt.runs[ rt.charFormatIndex ].font = iSavedFont;

								swapFont( us.graphics, oldFont );
								if ((false == us.inHeaderFooter)&&(false == us.inTextBox)) 
								{
									doc.placeAnchor(ps, us.textOffset + iCharCount, iPass, us.objectContext, us.textOffset + 
									(iStartChar - rt.runs[0].start), iWide);
								}
							}
							break;
						default:
							break;
					}
				}
				/*
				 * The following code is to process the regular characterset
				 * used for alphabets.  For multi-linguistic document the 
				 * characterset may be many byte long.
				 */
				else if ( false == rt.runs[rt.charFormatIndex].hidden )
				{
					fm = us.graphics.getFontMetrics();

					lineHeight( fm );
					
					// Each visible character is measured and checked for line, column and page
					// breaks, and is either added to the line or triggers drawing.
					for ( int iRunChar = 0; iRunChar < r.length; iRunChar++ )
					{
						int		iCharWide = doc.word_is_unicode( ps, us.textOffset + iCharCount + iRunChar );
						int		iChar;
						Font	temp2;
						int		iLastAscent;
						int		iLeading;

						if ( 1 == iCharWide )
						{
							/*
							 * Extract the unicode and determine which font to use from
							 * character table.
							 */
							iChar = ( bBuff[ iIndex + 1 ] & 0xFF ) << 8;
							iChar += bBuff[ iIndex ] & 0xFF;
							boolean			fontChange = false;

							/* 
							 * select the font base on the character set or the type of character.
							 */
							if (( true == bWideChar ) || ( true == us.region2.runs[ us.region2.charFormatIndex ].complexScript ))
							{
								us.region2.runs[ us.region2.charFormatIndex ].font = us.region2.runs[ us.region2.charFormatIndex ].complexFont;
								us.region2.runs[ us.region2.charFormatIndex ].language = us.region2.runs[ us.region2.charFormatIndex ].complexLanguage;
								if ( 1 == ( us.region2.runs[ us.region2.charFormatIndex ].complexLanguage & 0x000F ) && 
									 ( iChar >= 0x626 ) && ( iChar <= 0x64A ))
								{
									if ( null == us.arabicMap )
									{
										us.arabicMap = doc.word_create_arabic_character_map();
									}
									iChar = doc.word_arabic_get_char( us, iChar, ( bBuff[ iIndex + 3 ] & 0xFF ) << 8 | ( bBuff[ iIndex + 2 ] & 0xFF ));
								}
							}
							else
							{
								// Other two-byte text picks its face by character class. Groups 1,
								// and 3 with the east-Asian hint, set fontChange, which
								// resolveFont receives as unicodeFont.
								switch ( classifyChar( iChar ) )
								{
									case 0:
										r.font = r.asciiFont;
										r.language = r.defaultLanguage;
										break;
									case 1:
										r.font = r.eastAsiaFont;
										r.language = r.eastAsiaLanguage;
										fontChange = true;
										break;
									case 2:
										r.font = r.highAnsiFont;
										r.language = r.defaultLanguage;
										break;
									case 3:
										if ( !r.eastAsiaHint )
										{
											r.font = r.asciiFont;
											r.language = r.defaultLanguage;
										}
										else
										{
											r.font = r.eastAsiaFont;
											r.language = r.eastAsiaLanguage;
											fontChange = true;
										}
										break;
									default:
										break;
								}
							}

							/*
							 * Establish the font of the character and remember the
							 * previous one.
							 */
							 temp2 = resolveFont(ps, us, false, fontChange);
							 // oldFont keeps the font that was current before this character and
							 // is restored after the run.
							 oldFont = swapFont( us.graphics, temp2 );
							 fm = us.graphics.getFontMetrics();
							 
							 // Two-byte text uses the line height as its height, and single-byte
							 // text uses ascent + descent.
							 iLastAscent = lineHeight( fm );
							 iLeading = fm.getLeading();
							 // iLastLine marks the last character of the paragraph's last run, for
							 // the keep-last-line rule below.
							 if (( us.region2.charFormatIndex == us.region2.runCount - 1 ) && ( iRunChar + 2 >= r.length ))
							 {
							 	iLastLine = 1;
							 }
						}
						else	// ANSI
						{
							r.font = r.asciiFont;
							r.language = r.defaultLanguage;
							temp2 = resolveFont(ps, us, false, false);
							oldFont = swapFont( us.graphics, temp2 );
							fm = us.graphics.getFontMetrics();
							iLastAscent = fm.getAscent() + fm.getDescent();
							iLeading = fm.getLeading();
							iChar = ( bBuff[ iIndex ] & 0xFF );
							if (( us.region2.charFormatIndex == us.region2.runCount - 1 ) && ( iRunChar + 1 >= r.length ))
							{
								iLastLine = 1;
							}
						}

						// With a line spacing rule, the leading is left out of the height.
						if ( 0 != us.lineSpacingRule )
						{
							iLeading = 0;
						}

						// lineHeight grows to the tallest character less its leading. Tabs, spaces
						// and paragraph marks are left out.
						if (( us.lineHeight < iLastAscent - iLeading ) &&
							(( bBuff[ iIndex ] & 0xFF ) != 9 ) &&
							(( bBuff[ iIndex ] & 0xFF ) != 32 ) &&
							(( bBuff[ iIndex ] & 0xFF ) != 13 ))
						{
							us.lineHeight = iLastAscent - iLeading;
						}
						if ( 0 == us.lineHeight )
						{
							us.lineHeight = iLastAscent - iLeading;
						}
						// the line advances by its tallest character's font
						if (( us.maxHeight < lineHeight( fm )) &&
							(( bBuff[ iIndex ] & 0xFF ) != 9 ) &&
							(( bBuff[ iIndex ] & 0xFF ) != 32 ) &&
							(( bBuff[ iIndex ] & 0xFF ) != 13 ))
						{
							// maxHeight tracks the tallest character's line height, which
							// computeBaseline uses to move to the next line.
							us.maxHeight = lineHeight( fm );
						}
						// The first character of a line sets lineHeight to its own height.
						if (( 0 == us.region2.lineWidth ) && ( 0 == us.region2.lineIndent ) && (( bBuff[ iIndex ] & 0xFF ) != 13 ))
						{
							us.lineHeight = iLastAscent;
						}

						if ((( bBuff[ iIndex ] & 0xFF ) != 9 ) && ( us.hasPicture ))
						{
							// After a picture, text is lowered so it sits on the line's bottom:
							// base + lineHeight - ascent - leading.
							us.cursor.y = us.baseCursor.y + us.lineHeight - iLastAscent - iLeading;
						}
						/* 
						 * Check to see if the line we are doing is larger than the page.  
						 */
						int iPastPage;
						if ( false == us.inTextBox )
						{
							iPastPage = iDisplayLineSize < (int)us.cursor.y + iLastAscent ? 1 : 0;
						}
						else
						{
							iPastPage = 0;
						}

						/*
						 * Move on to the next column or page when the line passes
						 * the bottom margin.
						 */
						if (((( false == us.inTextBox ) &&
							(( us.page.size.height - us.page.margins.bottom - us.reservedBottom) <
							( us.cursor.y + us.page.margins.top + lineHeight( fm ) + fm.getLeading()))
							&& (( bBuff[ iIndex ] & 0xFF ) != 12 )) 
							&& (( bBuff[ iIndex ] & 0xFF ) != 14 )
							&& (( bBuff[ iIndex ] & 0xFF ) != 13))
							||
							(( false == us.inTextBox ) &&
							(( us.page.size.height - us.page.margins.bottom) <
							( us.cursor.y + us.page.margins.top))
							&&
							(( bBuff[ iIndex ] & 0xFF ) == 13 )  
							&&	
							(( bBuff[ iIndex + 1 ] & 0xFF ) != 12 )	
							&& (( 0 == us.keepLastLine ) || ( 0 == iLastLine )))
							)
						{
							// Reached when the next line would pass the bottom margin less
							// reservedBottom for an ordinary character, or when a paragraph mark
							// is already past it and not followed by a page break, unless
							// keep-last-line holds the paragraph's last line. A free column is
							// used first. Otherwise, in a paged measuring pass, a new page is
							// started.
							if ( false == us.drawing )
							{
								if ( us.page.column < us.page.columnCount )
								{
									us.columnEnd = us.cursor.y;
									us.page.column++;

			                        layoutLine( us );
									us.cursor.y = iCodePoint;
									if ( 1 < us.page.column )
									{
										us.cursor.y += us.sectionTop;
									}
									
									resetCounters( us );
								}
								else
								{
									// The document offset of the current line's start: run base
									// plus the position in the run, less the bytes already on the
									// line.
									int iSZ_LinePos = us.textOffset + iRunChar + iCharCount - (iIndex - iStartChar);
				
									if ( false == us.viewMode.continuous )
									{
										if ( false == us.drawing)
										{
											tryBeginSegment(ps, iSZ_LinePos,
											iCodePoint + lineHeight( fm ) + fm.getLeading(), false);

											doc.startNewPage( ps );
										}
										resetCounters( us );

										
										// The first line of a paragraph keeps its space before at
										// the top of the new page.
										if ( true == us.firstLine )
										{
	                                        us.cursor.y += rt.spaceBefore;
											us.baseCursor.y = us.cursor.y;
										}
									}
								}		
							}
							else
							{
								if ( us.page.column < us.page.columnCount )
								{
									us.columnEnd = us.cursor.y;
									us.page.column++;

		                            layoutLine( us );
									us.cursor.y = iCodePoint;
									if ( 1 < us.page.column )
									{
										us.cursor.y += us.sectionTop;
									}
									
									resetCounters( us );
								}
								
							}

							// A nonzero overflowState later stops exact spacing being added at a
							// column break.
							us.overflowState = 100;
						}

						if ( true == r.allCaps )
						{
							// All-caps runs are uppercased in the buffer itself, one byte at a
							// time.
							toUpperAscii( bBuff, iIndex, 1 );
						}

						String tempString;
						DoublePoint dimen;
						if ( 0 == iCharWide && 32 <= ( bBuff[ iIndex ] & 0xFF ) && 240 >= ( bBuff[ iIndex ] & 0xFF ))
						{
							/*
							 * The following code replaces typographic dashes, quotes and
							 * the non-breaking space with plain characters.
							 */
							if ( bBuff[ iIndex ] == 0x1E || 
					               bBuff[ iIndex ] == (byte)0x96 )
							{
								// Typographic dashes, quotes and the non-breaking space are
								// replaced in the buffer before measuring, so the width matches
								// what drawText draws.
								bBuff[ iIndex ] = 45;
							}
							else if ( bBuff[ iIndex ] == (byte)0x91 )
							{
								bBuff[ iIndex ] = 39;
							}
							else if ( bBuff[ iIndex ] == (byte)0x92 )
							{

								bBuff[ iIndex ] = 39;
							}
							else if ( bBuff[ iIndex ] == (byte)0x93 )
							{

								bBuff[ iIndex ] = 34;
							}
							else if ( bBuff[ iIndex ] == (byte)0x94 )
							{
								bBuff[ iIndex ] = 34;
							}
							else if (bBuff[ iIndex ]==(byte)0xA0)
							{
								bBuff[ iIndex ] = 32;
							}

							tempString = new String( bBuff, iIndex, 1 );
							// Single-byte printable characters are measured with the current font
							// and others with the character's own font.
							dimen = measureText( us.currentFont, tempString, us.graphics );
						}
						else
						{
							tempString = new String( new char[] { ( char ) iChar } );
							dimen = measureText( temp2, tempString, us.graphics );
						}

						if  (dimen.x  > iMaxHeight ){
							iMaxHeight = (int)dimen.x;
						}
						
						// A taller glyph raises the line height. After the line start, tabs and
						// paragraph marks do not.
						if ( us.lineHeight < dimen.x )
						{
							if ( us.region2.lineWidth <= 0 )
							{
								us.lineHeight = (int)dimen.x;
							}
							else
							{
								if ((( bBuff[ iIndex ] & 0xFF ) != 9 ) && (( bBuff[ iIndex ] & 0xFF ) != 13 ))
								{
									us.lineHeight = (int)dimen.x;
								}
							}
						}

						// Letter spacing is added to the character's width when spacingStart is
						// within spacingEnd.
						if (( r.spacingStart <= r.spacingEnd ) && ( 0 < r.letterSpacing ))
						{
							dimen.y += r.letterSpacing;
						}
						
						// A paragraph mark or line break ends the line: a single byte 13 or 11, or
						// a two-byte one with a zero high byte.
						if ((( 13 == ( bBuff[ iIndex ] & 0xFF )) || ( 11 == ( bBuff[ iIndex ] & 0xFF ))) && ( 0 == iCharWide ) ||
							(( 13 == ( bBuff[ iIndex ] & 0xFF )) || ( 11 == ( bBuff[ iIndex ] & 0xFF ))) &&
							((( bBuff[ iIndex + 1 ] & 0xFF ) == 0 ) && ( 1 == iCharWide )))
						{
							layoutLine( us );
							computeLineMetrics( ps, us );
							prepareBuffer( us, rFieldFormatRegion );
							if ( iStartChar != iIndex )
							{
								int iBase = us.textOffset + ( iStartChar - rt.runs[ 0 ].start );
								// When the line fits its range, all of it is drawn and the line
								// finished.
								if ( rt.indent.first + rBound.left + rt.lineWidth + us.region2.lineIndent + us.region2.startOffset <= rBound.right )
								{
									drawText( ps, us, bBuff, iStartChar, iIndex - iStartChar, iBase );
									if ( 13 == ( bBuff[ iIndex ] & 0xFF ))
									{
										finishLine( us, ( int )us.lineHeight, fm, 1 );
									}
									else
									{
										finishLine( us, ( int )us.lineHeight, fm, 0 );
									}
									us.firstLine = false;
									layoutLine( us );
									computeLineMetrics( ps, us );
									prepareBuffer( us, rFieldFormatRegion );
									resetCounters( us );
								}
								else
								{
									/*
									 * The line is too wide: draw up to the last break point
									 * and put the rest on a line of its own.
									 */
									drawText( ps, us, bBuff, iStartChar, iEndChar - iStartChar, iBase );
									// When it is too wide, the line is drawn up to the last break
									// point and the rest goes on a line of its own.
									if ( 13 == bBuff[ iEndChar ] )
									{
										finishLine( us, ( int )us.lineHeight, fm, 1 );
									}
									else
									{
										finishLine( us, ( int )us.lineHeight, fm, 0 );
									}
									us.firstLine = false;
									layoutLine( us );
									computeLineMetrics( ps, us );
									prepareBuffer( us, rFieldFormatRegion );
									// The break character and a following zero byte are skipped
									// before the rest is drawn.
									if ( iEndChar != iStartChar )
									{
										iEndChar++;
									}
									if ( 0 == bBuff[ iEndChar ] )
									{
										iEndChar++;
									}
									int iRestBase = us.textOffset + ( iEndChar - rt.runs[ 0 ].start );
									if ( iIndex - iEndChar > 0 )
									{
										drawText( ps, us, bBuff, iEndChar, iIndex - iEndChar, iRestBase );
										finishLine( us, ( int )us.lineHeight, fm, 1 );
									}
									resetCounters( us );
								}
							}
							else
							{
								if ( 13 == ( bBuff[ iIndex ] & 0xFF ))
								{
									finishLine( us, ( int )us.lineHeight, fm, 1 );
								}
								else
								{
									finishLine( us, ( int )us.lineHeight, fm, 0 );
								}
								resetCounters( us );
							}
							// Steps past the break. Both line markers then start at the next
							// character.
							iIndex++;
							if ( 1 == iCharWide )
							{
								iIndex++;
								iRunChar++;
							}
							iEndChar = iIndex;
							iStartChar = iIndex;
						}
						else if ( 9 == iChar )
						{
							/*
							 * Handle the scenario where the tab character is encountered.
							 * Get the position of the tab stop to which the tab character will go.
							 */
							int iSZ_LinePos = adjustPosition( us, ( int )( rt.lineWidth + rt.lineIndent + rt.startOffset ), 1 );
							// A left tab moves the line width to the tab stop. For example width
							// 500 and a stop at 720 give 720.
							if (( 0 == rt.tabAlign ) && ( rt.lineWidth < iSZ_LinePos - rt.lineIndent - rt.startOffset ))
							{
								rt.lineWidth = iSZ_LinePos - rt.lineIndent - rt.startOffset;
							}
							iIndex++;
							if ( 1 == iCharWide )
							{
								iIndex++;
							}
							// For tab alignment 1 or 2, the text after the tab is measured up to
							// the next tab, line end or page break, crossing into following runs.
							if (( 2 == rt.tabAlign ) || ( 1 == rt.tabAlign ) )
							{
								/*
								 * Centered and right aligned tab stops: measure the text
								 * up to the next tab or line end.
								 */
								iRunChar++;
								if ( 1 == iCharWide )
								{
									iRunChar++;
								}

								if ( iRunChar >= r.length )
								{
									iCharCount += r.length;
									iRunChar = 0;
									
									if ( i < rt.runCount - 1 )
									{
										i++;
										rt.charFormatIndex = i;
										r = rt.runs[ i ];
										iIndex = r.start;
										if ( 0 == iCharWide )
										{
											r.font = r.asciiFont;
											r.language = r.defaultLanguage;
											temp2 = resolveFont(ps, us, false, false);
											oldFont = swapFont( us.graphics, temp2 );
										
											fm = us.graphics.getFontMetrics();

											tempString = new String( new char[] { ( char ) iChar } );
											measureText( temp2, tempString, us.graphics );
											
										}
									}
								}
								/*
								 * Determine the width of the text following the tab.
								 */
								int iRightEnd = iIndex;
								// iTerminal sums the widths of the displayable characters after
								// the tab. Spaces are always counted.
								int iTerminal = 0;
								while (( bBuff[ iRightEnd ] != 13 ) && ( bBuff[ iRightEnd ] != 11 ) &&
									 ( bBuff[ iRightEnd ] != 9 ) && ( bBuff[ iRightEnd ] != 12 ) && 
									 ( i < rt.runCount ))
								{
									int iNextChar;
									if ( 1 == iCharWide )
									{
										iNextChar = (((int)bBuff[ iRightEnd + 1 ]) & 0x00FF) << 8;
										iNextChar += (((int)bBuff[ iRightEnd ]) & 0x00FF);
										
									}
									else
									{
										iNextChar = bBuff[ iRightEnd ] & 0x00FF;
									}
								
									
									tempString = new String( new char[] { ( char ) iNextChar } );
									DoublePoint dimenNext = measureText( temp2, tempString, us.graphics );
									
									// The measured characters may raise the line height.
									if ( dimenNext.x > us.lineHeight )
									{
										us.lineHeight = (int)dimenNext.x;
									}
									if ( 32 == iNextChar )
									{
										iTerminal += dimenNext.y;
									}
									else
									{
										if ( temp2.canDisplay(( char ) iNextChar ))
										{
											iTerminal += dimenNext.y;
										}
									}

									int iSkipped = 0;
									
									if ( r.special )
									{
										// Inside the scan, a field is parsed and its runs skipped.
										// Field types 33 and 37 are measured and a new line
										// prepared.
										if ( bBuff[ iRightEnd ] == 19 )
										{
											int	iTemp;
											if ( 0 == iPass )
											{
												iTemp = ts.fields[ 0 ].handle;
											}
											else
											{
												iTemp = up.fieldHandle;
											}
											iFieldType = doc.parseField( ts.fields[ 0 ].handle, iTemp, 
																us.textOffset + ( iRightEnd - rt.runs[ 0 ].start), bBuff, iRightEnd, iPass, ps, iCharWide );
										
											if (( us.fieldType == 33 ) || ( us.fieldType == 37 ))
											{
												measureTextWidth( ps, bBuff, iFieldType, us.textOffset + ( iRightEnd - rt.runs[ 0 ].start ));
												layoutLine( us );
												computeLineMetrics( ps, us );
												prepareBuffer( us, rFieldFormatRegion );
											}
											/* 
											 * Find the location of the field.
											 */
											iSkipped = 0;
											while ((i < rt.runCount) && ((iSkipped + rt.runs[ i ].length) <= iFieldType))
											{
												iSkipped += rt.runs[ i ].length;
												iCharCount += r.length;
												i++;
												r = rt.runs[ i ];
												rt.charFormatIndex = i;
												iRunChar = 0;
												iRightEnd = rt.runs[ i ].start;
											}
										}
										else if ( bBuff[ iRightEnd ] == 8 )
										{
											iCodePoint = doc.getObjectHeight(ps, us.textOffset + iCharCount + iRunChar, iPass, us.objectContext, iCharWide);
											
										}
										else if ( bBuff[ iRightEnd ] == 0 )
										{
											/*
											 * Put the page number digit in place of the placeholder.
											 */
											bTempBuff[ 0 ] = (byte)( us.pageNumber + 1 + '0' );
											// A zero byte in a one-byte run of field 33 is
											// replaced by the page digit and measured.
											if (( us.fieldType == 33 ) && ( 1 == r.length ))
											{
												bBuff[ iRightEnd ] = bTempBuff[ 0 ];
												tempString = new String( bBuff, iRightEnd, iIndex - iRightEnd );
												iTerminal += measureText(temp2, tempString, us.graphics).y;
											}
											iRightEnd++;
											if ( 1 == iCharWide )
											{
												iRightEnd++;
											}
										}
										else
										{
											/* 
											 * Check to see if the current character references back to a field.
											 */
											boolean	bFldPresent = false;
											// Other special bytes are zeroed in the buffer until a
											// field start or the run's end, so they add no width
											// when drawn.
											while (( false == bFldPresent ) && ( iRunChar < r.length ))
											{
												iRunChar++;
												bBuff[ iRightEnd++ ] = 0;
												iSkipped++;
												if ( 1 == iCharWide )
												{
													iRunChar++;
													bBuff[ iRightEnd++ ] = 0;
													iSkipped++;
												}
												if ( 19 == bBuff[ iRightEnd ] )
												{
													bFldPresent = true;
												}
											}
											if ( false == bFldPresent )
											{
												iCharCount += r.length;
												iRunChar = 0;
												if ( i < rt.runCount - 1 )
												{
													i++;
													rt.charFormatIndex = i;
													r = rt.runs[ i ];
												}
											}
										}
									}
									if ( 0 == iSkipped )
									{
										iRunChar++;
										iRightEnd++;
										if ( 1 == iCharWide )
										{
											iRunChar++;
											iRightEnd++;
										}
									}
									if ( iRunChar >= r.length && (( bBuff[ iRightEnd ] != 13 ) && ( bBuff[ iRightEnd ] != 11 )))
									{
										iCharCount += r.length;
										iRunChar = 0;
										
										if ( i < rt.runCount - 1 )
										{
											i++;
											rt.charFormatIndex = i;
											r = rt.runs[ i ];
										}
									}
								}
								// Stopping on a tab steps the run position back, into the previous
								// run if needed, so the outer loop handles that tab next.
								if ( 9 == bBuff[ iRightEnd ])
								{
									iRunChar--;
									if ( 1 == iCharWide )
									{
										iRunChar--;
									}
									if ( iRunChar < 0 )
									{
										iCharCount -= r.length;
										i--;
										r = rt.runs[ i ];
										iRunChar = r.length;
										iRightEnd = r.start;
									}
								}
								iIndex = iRightEnd;
								iEndChar = iRightEnd;
								// For alignment 1 the text is centred on the stop: the line width
								// becomes stop + half width. For example stop 3000, text 600 and
								// current 1000 give 3300. A zero width counts as 2.
								if ( 1 == ( rt.tabAlign & 0x00FF ))
								{
									if ( iTerminal <= 0 )
									{
										iTerminal = 2;
									}
									if (( iSZ_LinePos - ( iTerminal / 2 )) > ( rt.lineWidth + rt.lineIndent + rt.startOffset ))
									{
										rt.lineWidth = iSZ_LinePos + ( iTerminal / 2 ) - rt.lineIndent - rt.startOffset;
									}
									else
									{
										rt.lineWidth += iTerminal;
									}
								}
								else if (( 2 == ( rt.tabAlign & 0x00FF )) )
								{
									if (( rt.lineWidth + rt.lineIndent + rt.startOffset ) < ( iSZ_LinePos - iTerminal ))
									{
										
										if (( rt.lineWidth + rt.lineIndent + rt.startOffset ) < ( iSZ_LinePos - iTerminal ))
										{
											rt.lineWidth = iSZ_LinePos - rt.lineIndent - rt.startOffset;
										}
										else
										{
											rt.lineWidth += iTerminal;
										}
									} 
									else
									{
										rt.lineWidth += iTerminal;
									}
								}
								// The width is never left negative.
								if ( 0.0 > rt.lineWidth )
								{
									rt.lineWidth = 0;
								}
								// When the measured text ends the line, the line is drawn and
								// finished, and a new line starts after the break.
								if ((( bBuff[ iIndex ] == 13  ) || 
									( bBuff[ iIndex ] == 11 )) && 
									( iRunChar == r.length - 1 ))
								{
									drawText( ps, us, bBuff, iStartChar, iIndex - iStartChar, us.textOffset + ( iStartChar - rt.runs[ 0 ].start ) );
									finishLine( us, ( int )us.lineHeight, fm,1 );
						
									layoutLine( us );
									computeLineMetrics( ps, us );
									prepareBuffer( us, rFieldFormatRegion );
									iStartChar = iIndex + 1;
									iEndChar = iStartChar;
									us.region2.lastBreakWidth = us.region2.lineWidth;
									resetCounters( us );
								}
							}
							else
							{
								/*
								 * Left aligned tab stop: break the line if the tab
								 * passes the right edge.
								 */
								if ( us.region2.indent.first + us.region2.bounds.left + us.region2.lineWidth + us.region2.lineIndent + us.region2.startOffset <= us.region2.bounds.right )
								{
									// A left tab that still fits becomes the latest break point.
									iEndChar = iIndex;
								}
								else if ( iStartChar != iEndChar )
								{
									// A left tab past the right edge flushes the line up to the
									// last break, then continues on a new line.
									drawText( ps, us, bBuff, iStartChar, iEndChar - iStartChar, us.textOffset + ( iStartChar - rt.runs[ 0 ].start ) );
									finishLine( us, ( int )us.lineHeight, fm, 0 );
									us.firstLine = false;
									layoutLine( us );
									computeLineMetrics( ps, us );
									prepareBuffer( us, rFieldFormatRegion );
									if (( iRunChar > 0 ) && ( bBuff[ iEndChar ] == 9 ))
									{
										iStartChar = iEndChar;
										rt.lineWidth = 0;
										iRunChar--;
										if ( 1 == iCharWide )
										{
											iRunChar--;
										}
										iIndex = iEndChar;
									}
									else
									{
										iStartChar = iEndChar;
										iEndChar = iIndex;
										rt.lineWidth -= rt.lastBreakWidth;
									}
									resetCounters( us );
								}
							}
							if ( 1 == iCharWide )
							{
								iRunChar++;
							}
						}
						else if ( 32 == ( bBuff[ iIndex ] & 0xFF ))
						{
							/*
							 * A space is a possible line break point.
							 */
							iEndChar = iIndex;
							// A space is a break point: lastBreakWidth keeps the width before it
							// and spaceWidth its own width.
							rt.lastBreakWidth = rt.lineWidth;
							iIndex++;
							rt.lineWidth += dimen.y;
							rt.spaceWidth = dimen.y;
							if (( us.region2.runs[ us.region2.charFormatIndex ].spacingStart <= us.region2.runs[ us.region2.charFormatIndex ].spacingEnd ) &&
								( 0 < us.region2.runs[ us.region2.charFormatIndex ].letterSpacing ))
							{
								rt.lineWidth += us.region2.runs[ us.region2.charFormatIndex ].letterSpacing;
							}
							if ( 1 == iCharWide )
							{
								iIndex++;
								iRunChar++;
							}
						}
						/*
						 * The following code is used to handle the page ending features.
						 */
						else if ( 12 == iChar )
						{
							boolean	b_LineFeedAgainPresent;
							int[]	iSection = new int[ 1 ];
							int		iBase;

							// A page break first flushes any text before it.
							if ( iStartChar != iIndex )
							{
								iBase = us.textOffset + ( iStartChar - rt.runs[ 0 ].start );
								if ( true == us.drawing )
								{
									drawText( ps, us, bBuff, iStartChar, iIndex - iStartChar, iBase );
								}
								finishLine( us, ( int )us.lineHeight, fm,0  );
		                        layoutLine( us );
								computeLineMetrics( ps, us );
								prepareBuffer( us, rFieldFormatRegion );
		
								iStartChar = iIndex;
								resetCounters( us );
							}

							// isAtLineEnd reports whether the break ends a section and returns the
							// section just after it.
							b_LineFeedAgainPresent = isAtLineEnd(ps, us.textOffset + iRunChar + iCharCount, iSection);

		                    if ( b_LineFeedAgainPresent )
							{
								int iIndexLine = iSection[ 0 ];
								/*
								 * If the end page section character is indeed at the end of 
								 * the text buffer it will cause the number of section to 
								 * exceed the number of sections available.  To avoid this, the
								 * section must be one section less the total number of section.
								 */
								if ( iIndexLine == ps.tables.sectionCount )
								{
									iIndexLine--;
								}
								// The section properties are read into p. Defaults are set first,
								// as in drawCharacter.
								us.sectionIndex = iIndexLine;
		
								doc.initSection(ps, p);
								doc.readSection(ps, p, ps.tables.sections[ iIndexLine ].propOffset, ps.tables.sections[ iIndexLine ].propLength);
								// breakType 0 continues on the same page. The new section starts
								// below the lowest point any column reached.
								if ( 0 == p.breakType )
								{
									/*
									 * The following code calculates the furthest based line
									 * point.
									 */
									if ( us.maxColumnEnd > us.cursor.y )
									{
										us.sectionTop = us.maxColumnEnd;
									}
									else
									{
										us.sectionTop = us.cursor.y;
									}
									
									// Text before the break is drawn and finished first.
									if ( iStartChar != rt.runs[ 0 ].start )
									{
										drawText( ps, us, bBuff, iStartChar, iIndex - iStartChar, us.textOffset + ( iStartChar - rt.runs[ 0 ].start ) );
										finishLine( us, ( int )us.lineHeight, fm,0 );
										resetCounters( us );
									}
									
									/*
									 * us.maxColumnEnd marks the lowest end of the columns.  If a new
									 * column is to start at a lower based line point, the new
									 * point then becomes the based line for the succeeding
									 * starting points of column.
									 */
									if ( us.cursor.y > us.maxColumnEnd )
									{
										// maxColumnEnd keeps the lowest column end. A cursor above
										// it moves down to it.
										us.maxColumnEnd = us.cursor.y;
									}
									else
									{
										us.cursor.y = us.maxColumnEnd;
										us.baseCursor.x = us.cursor.x;
										us.baseCursor.y = us.cursor.y;
									}
		
									/* 
									 * Eliminate the columns.
									 */
									if ( us.page.column > 1 )
									{
										// Multi-column text also moves down to the last column's
										// end.
										if ( us.cursor.y > us.columnEnd )
										{
											us.columnEnd = us.cursor.y;
										}
										else
										{
											us.cursor.y = us.columnEnd;
											us.baseCursor.x = us.cursor.x;
											us.baseCursor.y = us.cursor.y;
											us.maxColumnEnd = us.columnEnd;
										}
									}
									// The new section's margins and column layout replace the
									// page's.
									us.page.column = 1;
									us.columnLine = 0;
									us.page.margins = p.margins.copy();
									us.page.columnCount = p.columnCount;
									us.page.columnSpacing = p.columnSpacing;
									/*
									 * Check for overlapping of the columns.
									 */
									if (( false == us.inHeaderFooter ) && ( false == us.inTextBox ))
									{
										// Outside headers, footers and text boxes, the top margin
										// never decreases within a page.
										if ( us.page.margins.top >= us.maxTopMargin )
										{
											us.maxTopMargin = us.page.margins.top;
										}
										else
										{
											us.page.margins.top = (int)us.maxTopMargin;
										}
									}
									layoutLine( us );
									computeLineMetrics( ps, us );
									prepareBuffer( us, rFieldFormatRegion );
								}
								else
								{
									us.sectionTop = 0;
									us.maxColumnEnd = 0;
									b_LineFeedAgainPresent = false;
								}
							}
							// In the measuring pass, when no section break was found, a page break
							// is recorded one byte past the break, or two for two-byte text,
							// unless that position is already a page start.
							if (( false == us.drawing ) && ( false == b_LineFeedAgainPresent ) &&
								( false == us.inTextBox ) && ( false == us.inHeaderFooter ) && (	ps.pageStarts[ us.pageCount ] != us.textOffset + iRunChar + iCharCount))
							{
								/*
								 * Record the location of the page break.
								 */
								ps.pageFrames[ us.pageNumber ] = us.maxFrameIndex;
		                        us.pageCount++;
								ps.pageStarts[ us.pageCount ] = us.textOffset + iRunChar + iCharCount;
								if ( 1 == iCharWide )
								{
									ps.pageStarts[ us.pageCount ]+=2;
								}
								else
								{
									ps.pageStarts[ us.pageCount ]++;
								}
								// The new page starts with the cursor, column and line state
								// cleared.
								resetBlockState( ps );
								doc.startNewPage( ps );
								us.maxColumnEnd = 0;
								us.sectionTop = 0;
								us.page.column = 1;
								us.lineHeight = 0;
								us.baseCursor.y = 0;
								us.baseCursor.x = 0;
							}
							
							iIndex++;

							if ( 1 == iCharWide )
							{
								iIndex++;
								iRunChar++;
							}
							iStartChar = iIndex;

							/*
							 * Check to see if there is another text field following the current
							 * text field.
							 */
							if ((( 0 != us.region2.linkedStory ) && ( false == b_LineFeedAgainPresent )) && ( us.region2.charFormatIndex < 1 ) &&
								(( us.region2.runs[ us.region2.charFormatIndex ].length > 1 ) || ( us.region2.runCount > 1 )))
							{
								// When a linked story follows, it is laid out after this break.
								doc.layoutStory( ps, ps.tables.stories[ us.story ], (byte)0, us.drawing, 0 );
							}
						}

						/*
						 * A column break has been encountered; move on to the
						 * next column of the section.
						 */
						else if (( 14 == iChar ) && ( us.page.columnCount > 1 ) && ( us.page.column < us.page.columnCount ))
						{
							/* 
							 * Present previous section before advancing to
							 * the next section.
							 */
							if ( iIndex - iStartChar > 0 )
							{
								// A column break flushes the line, moves to the next column and
								// resets the cursor to the section top.
								drawText( ps, us, bBuff, iStartChar, iIndex - iStartChar, us.textOffset + ( iStartChar - rt.runs[ 0 ].start ) );
								finishLine( us, ( int )us.lineHeight, fm,0 );
							}
							if ( us.maxColumnEnd < us.cursor.y )
							{
								us.maxColumnEnd = us.cursor.y;
							}
							us.page.column++;
							layoutLine( us );
							computeLineMetrics( ps, us );
							prepareBuffer( us, rFieldFormatRegion );
							us.cursor.y = iCodePoint;

							if ( 1 < us.page.column )
							{
								us.cursor.y += us.sectionTop;
							}
							iIndex++;
							iStartChar = iIndex;
							/* 
							 * To adjust the beginning paragraph based line for the new section.
							 */
							if ( 0 != rt.exactSpacing )
							{
								// With exact spacing, the next column starts lower by spacingTwips
								// * resolution / 1440 when no overflow happened and the cursor is
								// below the top. For example 240 at 96 adds 16. Otherwise space
								// before is added.
								if (( us.overflowState == 0 ) && ( us.cursor.y > 0 ))
								{
									us.cursor.y += ( rt.spacingTwips * us.resolution / 1440 );
								}
							}
							else
							{
								us.cursor.y += rt.spaceBefore;
							}

							
							resetCounters( us );

							/* 
							 * Check to see if there is another text field following the current
							 * text field.
							 */
							if ( 0 != us.region2.linkedStory )
							{
								doc.layoutStory( ps, ts.stories[ us.story ], (byte)0, false, 0 );
							}
							us.columnLine = 0;
							
							if ( 1 == iCharWide )
							{
								iIndex++;
								iRunChar++;
								iStartChar = iIndex;
							}
						}
						else if ( 0 == iChar )
						{
							// A zero byte is stepped over without width.
							iIndex++;
							if ( 1 == iCharWide )
							{
								iIndex++;
								iRunChar++;
							}
						}
						else
						{
							
							// For two-byte text in the two listed languages, every character is a
							// break point.
							if ((1 == iCharWide) && (0 != bBuff[ iIndex + 1 ]) && ((rt.runs[rt.charFormatIndex].language == 0x0404) 
								|| (rt.runs[rt.charFormatIndex].language == 0x0804)))
							{
								iEndChar = iIndex;
								rt.lastBreakWidth = rt.lineWidth;
							}

							// The character's width is added to the line.
							rt.lineWidth += dimen.y;
							iIndex++;

							if ( 1 == iCharWide )
							{
								iIndex++;
								iRunChar++;
								
								// skipExtra steps over two more bytes after a reshaped character.
								if ( true == us.skipExtra )
								{
									iRunChar+=2;
									iIndex+=2;
								}

							}

							/* 
							 * Break the line when the text passes the right edge
							 * of the region.
							 */
							if ( rBound.left + rt.lineWidth + rt.lineIndent + rt.startOffset > rBound.right )
							{
								// With no break point on the line, it is broken before the current
								// character, or after it when it is the line's first.
								if ( iStartChar == iEndChar )
								{
									int iSZ_LinePos = us.textOffset + ( iStartChar - rt.runs[ 0 ].start );
									if ( 0 == iCharWide )
									{
										if ( iIndex - iStartChar - 1 > 0 )
										{
											drawText( ps, us, bBuff, iStartChar, iIndex - iStartChar - 1, iSZ_LinePos );
										}
										else
										{
					                        drawText( ps, us, bBuff, iStartChar, iIndex - iStartChar, iSZ_LinePos);
										}
									}
									else
									{
										if ( iIndex - iStartChar - 2 > 0 )
										{
											drawText( ps, us, bBuff, iStartChar, iIndex - iStartChar - 2, iSZ_LinePos );
										}
										else
										{
					                        drawText( ps, us, bBuff, iStartChar, iIndex - iStartChar, iSZ_LinePos);
										}
									}
									finishLine( us, (int)us.lineHeight, fm,0 );
									
									us.firstLine = false;

									layoutLine( us );
									computeLineMetrics( ps, us );
									prepareBuffer( us, rFieldFormatRegion );
									// The character carried over starts the new line with its own
									// width.
									if ( 0 == iCharWide )
									{
										if ( iIndex - iStartChar > 1 )
										{
											iStartChar = iIndex - 1;
											rt.lineWidth = (int)dimen.y;
										}
										else
										{
											iStartChar = iIndex;
											rt.lineWidth = 0;
										}
									}
									else
									{
										if ( iIndex - iStartChar > 2 )
										{
											iStartChar = iIndex - 2;
											rt.lineWidth = (int)dimen.y;
										}
										else
										{
											iStartChar = iIndex;
											rt.lineWidth = 0;
										}
									}
									iEndChar = iStartChar;
									iIndex = iStartChar;

									resetCounters( us );
									us.cellCount = 0;
								}
								else
								{
									// With a break point, the width after the space is carried
									// over. For example width 5200, last break 4000 and space 60
									// carry 1140.
									int	Len = ( int )(rt.lineWidth - rt.lastBreakWidth - rt.spaceWidth);
									rt.lineWidth -= Len;
									

									drawText( ps, us, bBuff, iStartChar, iEndChar - iStartChar, us.textOffset + ( iStartChar - rt.runs[ 0 ].start ) );
									finishLine( us, (int)us.lineHeight, fm,0 );
									us.firstLine = false;
		
									layoutLine( us );
									computeLineMetrics( ps, us );
									prepareBuffer( us, rFieldFormatRegion );
									
									if (1 == iCharWide)
									{
										// A space and a zero byte right after the break are
										// skipped, so the new line does not start with them.
										if (( 32 == bBuff[ iEndChar ] ) &&
											  (( bBuff [ iEndChar+1 ] == 0 )))
										{
											iEndChar+=2;
										}

										if (( 0 == bBuff[ iEndChar ] ) &&
											  (( bBuff [ iEndChar+1 ] == 0 )))
										{
											iEndChar+=2;
										}
									}
									else
									{
										if ( 32 == bBuff[ iEndChar ] )
										{
											iEndChar++;
										}

										if ( 0 == bBuff[ iEndChar ] )
										{
											iEndChar++;
										}
									}

									// The new line starts at the break with the carried width and
									// no tab indent.
									iStartChar = iEndChar;
									rt.lineWidth = Len;
									rt.lastBreakWidth = 0;
									rt.lineIndent = 0;
									
									resetCounters( us );
								}
							}
						}
					}	/* for characters */
					if ( null != oldFont )
					{
						swapFont( us.graphics, oldFont );
					}
				}	/* if not hidden */
				// iCharCount accumulates run lengths, giving each later run's document offset.
				if ( i < rt.runCount )
				{
					iCharCount += r.length;
				}
			}	/* for text buffer */

			/* 
			 * Draw the left over characters from the text buffer.
			 */
			if (( iIndex != iStartChar ) && ( 0 != ( bBuff[ iStartChar ] & 0xFF ) || ( bBuff[ iStartChar ] & 0xFF ) >= 32 && ( bBuff[ iStartChar ] & 0xFF ) < 240))
			{
				// Leftover text is drawn and finished unless the paragraph continues in another
				// pass. In that case its start is saved in resumeStart.
				if ( 0 == us.continuation )
				{
					drawText( ps, us, bBuff, iStartChar, iIndex - iStartChar, us.textOffset + ( iStartChar - rt.runs[ 0 ].start ) );
					finishLine( us, ( int )us.lineHeight, fm,0 );
					resetCounters( us );
					
					us.cellCount = 0;
				}
				else
				{
					/*
					 * Remember where the unfinished line starts so that the
					 * next pass can resume it.
					 */
					us.resumeStart = iStartChar;
				}
			}

			/* 
			 * Add the space after the paragraph.
			 */
			us.cursor.y += us.region2.spaceAfter;
			// Kept so the next paragraph's space before can be reduced by it.
			us.prevSpaceAfter = us.region2.spaceAfter;
			return iFieldType;
		}
		catch ( Exception x )
		{
			// Exceptions are printed and the last field length is still returned.
			x.printStackTrace();
			return iFieldType;
		}
	}

    // ---- from docgraph.8.java ----
	public static void word_update_fill_cell_rect (CodecState jb1,
			Rectangle aclip)
			{
			// Prepares the current cell's line buffer and fills the area: the layout trio runs
			// first, then the cell's fill colour is taken, the area cleared to the background and
			// then filled on x.canvas.
			RenderState3 x = jb1.context;

			int i = x.layout.cell;
			layoutLine(x);
			computeLineMetrics(jb1, x);
			prepareBuffer(x, aclip);
			// The fill colour is taken from the cell's style for this cell index.
			if (x.fillColor != x.layout.cellStyles[i].fillColor) {
			x.fillColor = x.layout.cellStyles[i].fillColor;
			}
			clearWithBackground(x, aclip);
			fillRect(x.canvas, aclip);
			}
	public static int word_get_nested_table (CodecState jb1,
			EncoderState cex[],
			int x_startpos,
			int row_end_pointer[],
			int n,
			boolean do_two_pass)
			{

			// Lays out a nested table row by row from row_end_pointer[0]. Entries one level deeper
			// with shadowed 1 each start a row. An entry at this level or shallower ends the
			// table, and deeper ones are skipped. row_end_pointer[0] receives where it stopped.
			RenderState3 x = jb1.context;
			TableSet y = jb1.tableSet;
			int c = 0, i = 0, r = x.nestingLevel, k = 0;
			GraphicsState2 g = null;
			double current_row_width = 0;
			double current_row_height = 0;
			int original_row_width = x.rowWidth;
			new GraphicsState2();
			DecoderState3 ad1 = new DecoderState3();
			TextArea normal_mright = null;
			int should_be_first_cell = 0, should_be_last_cell = 0;
			int nested_table_end = 0;
			int nested_table_start = 0;
			int ca_rows = x.attrTable.count;
			EncoderState cex1[] = new EncoderState[n];
			if (row_end_pointer != null) {
				nested_table_end = row_end_pointer[0];

				nested_table_start = nested_table_end;

			}
			int correspond_moved = cex[nested_table_end].status.mirrored;

			// i is relative to nested_table_end. Each processed row moves nested_table_end on and
			// resets i to 0.
			while (i + nested_table_end < n) {
				if (cex[i + nested_table_end].status.mirrored == r+1) {
					if (cex[i + nested_table_end].status.shadowed == 1 ) {
						int tcel = i + nested_table_end;
						{
							// The layout, attribute table and text area are saved here and
							// restored after the nested row.
							g = x.layout.copy();
							doc.copyTable(ad1, x.attrTable);
							normal_mright = x.frame.textArea.copy();

							/*
							 * Narrow the text area to the bounds of the current cell.
							 */
							x.frame.textArea.width = x.frame.pageArea.width - x.frame.textArea.left - x.layout.cellEdges[x.layout.cell+1] - x.layout.padding;
							// The text area is narrowed to the cell. The width is computed from
							// the old left edge before the left edge moves by the cell start and
							// padding.
							x.frame.textArea.left += x.layout.cellEdges[x.layout.cell] + x.layout.padding;
							x.layout.indent = 0;
							doc.applyStyle(jb1, y.cells[cex[tcel].cellIndex].content, x.layout, 0);
							doc.updateLayout(x);
							// The last cell edge is clamped so it does not pass the narrowed text
							// area.
							if ((x.frame.pageArea.width - x.layout.cellEdges[x.layout.endCell] - x.frame.textArea.left - x.layout.padding) < x.frame.textArea.width) {
								x.layout.cellEdges[x.layout.endCell] = (short) (x.frame.pageArea.width - x.frame.textArea.width - x.frame.textArea.left - x.layout.padding);
							}

							/* Enter the nested level */
							x.nestingLevel = r+1;
							{
								int cc;
								// Every baseline, and in mode 1 every alternate baseline, starts
								// at the cursor.
								for (cc = 0; cc < 64; 
								cc++) {
									if (1 == x.layout.mode) {
										x.layout.altBaselines[cc] = (int) x.cursor.y;
									}
									x.layout.baselines[cc] = (int) x.cursor.y;
								}
							}
							// The row is marked as the last when its entry is the final one or the
							// next entry is not outlined.
							if (tcel >= n - 1 || (tcel < n - 1 && cex[tcel+1].status.outlined == 0)) {
								// Last cell
								x.layout.lastCellFlag = 1;
							}
							x.layout.height = x.layout.baselines[0];
							x.layout.width = 0;
							x.layout.cell = 0;
							x.layout.line = 0;

							doc.resetBuffer(x.lineBuffer);

							// The cursor is saved so a second pass starts from the same point.
							ScaleFactors tep1 = x.cursor.copy();

							if (x.attrTable.current >= x.attrTable.count) {
								x.attrTable.current = 0;
							}
							int cc;
							// The nested rows are passed as the tail of cex from nested_table_end,
							// with i + 1 entries to fit.
							for (cc = 0; cc < n - nested_table_end; cc++) {
								cex1[cc] = cex[cc + nested_table_end];
							}
							word_fit_row (jb1, jb1.stream, x, x_startpos, y, jb1.decoder, cex1, i + 1, false);
							// With two passes, the first measures and the second lays out again
							// from the saved cursor.
							if (do_two_pass) {
								x.layout.cell = 0;
								x.layout.line = 0;
								original_row_width = x.rowWidth;
								x.cursor = tep1.copy();

								word_fit_row (jb1, jb1.stream, x, x_startpos, y, jb1.decoder, cex1, i + 1, true);
							}
							x.nestingLevel = r;
							nested_table_end += i + 1;
							i = 0;
							current_row_width += x.layout.width;
							current_row_height = x.layout.height;

							/*
							 * Restore data from graphic state.
							 */
							x.state = x.rowState = x.layout = g.copy();

							// The outer layout state, attribute table and text area are restored
							// after the nested row.
							doc.copyTable(x.attrTable, ad1);
							x.frame.textArea = normal_mright.copy();

							/* Keep the wider row */
							if (original_row_width < x.rowWidth) {
								// When the nested row made the table wider, the wider width and
								// its height are kept.
								original_row_width = x.rowWidth;
								x.layout.height = (int) current_row_height;
								current_row_width = 0;
							}

						}
						continue;
					} else {
						i++;
					}
				} else if (cex[i + nested_table_end].status.mirrored <= r) {
					/* Back at the outer level: the nested table has ended */
					break;
				} else if (cex[i + nested_table_end].status.mirrored > r+1) {
					i++;
				}
			}
			// Unless the cell has flag 0x20, the outer cell grows to the nested table's width and
			// height.
			if ((x.layout.cellProps[x.layout.cell].flags & 0x20) == 0) {
				if (x.layout.width < current_row_width) {
					x.layout.width = (int) current_row_width;
				}
				if (x.layout.height < current_row_height) {
					x.layout.height = (int) current_row_height;
				}
			}
			
			x.attrTable.count = 0;
			if (null != x.attrTable.items) {
				x.attrTable.items = null;
			}

			x.attrTable.count = ca_rows;
			// The attribute table is rebuilt with ca_rows entries, copied from cex from
			// nested_table_start. Entries with no source stay null.
			x.attrTable.items = new Attributes2[x.attrTable.count];
			if (null == x.attrTable.items) {
				return -1;
			}
			for (c = 0; c + nested_table_start < x.attrTable.count; c++) {
				x.attrTable.items[c] = cex[nested_table_start + c].attrs.copy();
			}
			x.attrTable.current = 0;

			/* Update new end */
			row_end_pointer[0] = nested_table_end;
			return 0;
			}

    // ---- from docgraph.9.java ----


    /**
     * 表の一行分のセル内容を配置して描画するメソッドです。
     */
    public static int word_fit_row(CodecState mark, ByteStream source, RenderState3 context,
            int viewerpage, TableSet word_table, RenderParams doc_info,
            EncoderState[] dread, int charpos, boolean preview) {
        // Lays out one table row: the cell borders are drawn, then each segment's text is placed
        // in its cell with line, tab and page breaks, and the row height is set at the end.
        // preview marks a measuring pass. context.measuring and charPos are restored before
        // returning.
        DecoderState3 word_save_char_info = context.region;
        Object fr = null;
        DoublePoint rect = new DoublePoint(0.0, 0.0);
        Rectangle toolbox = new Rectangle();
        byte[] b1 = new byte[1];
        PageSetup page = new PageSetup(mark.width);
        int length = 0;
        int idx = 0;
        int idx2 = 0;
        int num = 0;
        int chknum = 0;
        int cellcount = 0;
        int after = 0;
        int linelen2 = 0;
        int chk_char = 0;
        int linelen = 0;
        int max = 0;
        int ypos = context.maxY;
        int seg = context.segIndex;
        int page_size = context.colWidth;
        int linelen3 = 0;
        int space_width = 0;
        boolean preview_backup = context.measuring;
        int taboffset = 1;
        boolean segmentStarted = false;
        int charpos_backup = context.charPos;
        int startqpos = 0;
        int lastPara = -1;
        int limit = 0;
        new String();
        int minus = 0;
        int paralen = context.docMode;
        int returned = 0;
        int ystart = 0;
        int ex_ypos = 0;
        int diff = 0;
        int diff2 = 0;
        int drawnWidth = 0;
        // Each row starts with the default colours on the graphics.
        context.bgColor = context.defaultBg;
        context.fgColor = context.defaultFg;
        context.graphics.setColor(context.fgColor);
        context.graphics.setBackground(context.bgColor);
        int ellen = 0;
        int elword = 0;
        int elldalgn = 0;
        context.measuring = preview;
        try {
            context.lineWidth = 0.0;
            context.region.breakWidth = 0.0;
            // The first entry's paragraph properties are copied. The first segment that is neither
            // rotated nor a cell mark becomes segment 0 for the font lookup.
            doc.copyElement(context.region, dread[0].para);
            if (context.region.startIndex <= context.state.cellCount) {
                context.region.segments[0] = dread[0].attr.copy();
                for (int k = 0; k < context.state.cellCount; k++) {
                    if (dread[k] != null && !dread[k].attr.rotated
                            && dread[k].text[dread[k].attr.mask] != 7) {
                        context.region.segments[0] = dread[k].attr.copy();
                        context.region.startIndex = 1;
                        break;
                    }
                }
            }
            // The layout trio runs for the first line of the row.
            layoutLine(context);
            computeLineMetrics(mark, context);
            prepareBuffer(context, toolbox);
            int pos = dread[0].start;
            int startindex = dread[0].start;
            int firstpos = dread[0].start;
            context.measuring = preview;
            context.lineStart.x = context.cursor.x;
            context.lineStart.y = context.cursor.y;
            // Clears the 128 line rectangles used to resume lines after pictures.
            for (int k = 0; k < 128; k++) {
                context.rectBuffer[k] = new Rectangle();
            }
            context.rectCount = 0;
            Font font = resolveFont(mark, context, false, false);
            Font org = swapFont(context.graphics, font);
            FontMetrics mr = context.graphics.getFontMetrics();
            if (!mark.context.limits.enabled
                    && context.maxPos.y < lineHeight(mr)) {
                context.maxPos.y = context.cursor.y + lineHeight(mr);
            }
            context.lineWidth = (int) rect.x;
            context.region.ratio = 0.0;
            // cellnum becomes the widest border: the table's margin word and each cell's first
            // border word with a nonzero style. A width byte of 255 counts as 0. For example 12 at
            // 96 gives 2. It is passed to drawCellBorders as the top border width.
            int cellnum = (int) ((context.state.margins[0] & 0xff) * page_size / 576.0);
            for (int k = 0; k < context.state.cellCount; k++) {
                if (0 < (context.state.cellBorders[k].data[0] >> 8 & 0xff)) {
                    if (255 == (context.state.cellBorders[k].data[0] & 0xff)) {
                        num = 0;
                    } else {
                        num = (int) ((context.state.cellBorders[k].data[0] & 0xff) * page_size / 576.0);
                    }
                }
                cellnum = num > cellnum ? num : cellnum;
            }

            int cell_prev_height = context.state.rowHeight;
            if (preview && !context.hiddenA && !context.hiddenB) {
            }

            /* 拡張セル部線を先に描く */
            if (context.measuring && context.state.extra > 0) {
                // When measuring a row with extra lines, their borders are drawn from the base
                // state, and the current state is restored afterwards.
                context.savedState = context.state.copy();
                context.layout = context.rowState = context.state = context.baseState.copy();
                for (int k = 0; k < context.state.cellCount; k++) {
                    context.state.cellIndex = k;
                    linelen = drawCellBorders(mark, context, context.state.cellX[0], cellnum, 1);
                    context.maxY = context.layoutResult.count > context.maxY ? context.layoutResult.count
                            : context.maxY;
                }
                context.layout = context.rowState = context.state = context.savedState.copy();
            }

            /* テキストを描く前に線を描く */
            for (int k = 0; k < context.state.cellCount; k++) {
                context.state.cellDrawn[k] = false;
                context.state.cellIndex = k;
                // Borders are drawn for every cell before any text, and maxY tracks the lowest
                // result.
                linelen = drawCellBorders(mark, context, context.state.cellX[0], cellnum, 0);
                context.maxY = context.layoutResult.count > context.maxY ? context.layoutResult.count
                        : context.maxY;
            }

            // ymax starts at the first cell's top plus the lowest border result, and tracks the
            // row's bottom.
            int ymax = context.state.cellX[0] + ypos;
            context.state.cellIndex = 0;
            context.cursor.x = dread[0].origin.x;
            if (context.state.cellIndex < context.state.cellCount) {
                layoutLine(context);
                computeLineMetrics(mark, context);
                prepareBuffer(context, toolbox);
                clearWithBackground(context, toolbox);
            }
            int pendingShift = 0;
            int shiftArmed = 0;
            // セル開始位置
            int new_x = (int) context.cursor.y;
            context.lastCode = 0;
            context.tightLine = 1;
            computeBaseline(context);
            int tabcount = 0;
            // tabcount walks the segments up to charpos. Each outer pass handles the segments of
            // one cell.
            while (tabcount < charpos) {
                startindex = dread[tabcount].start;
                int startpos = dread[tabcount].start;
                pos = dread[tabcount].start;
                int linesize = 0;
                context.inLine = true;
                int octtab = 1;
                // forceBreak is set when the cell is the same as in the previous pass.
                if (returned == context.state.cellIndex) {
                    context.forceBreak = true;
                } else {
                    context.forceBreak = false;
                }
                // Entering a new cell moves the cursor to the cell's top, or to its alternate top
                // for flag 0x20.
                if (false == context.forceBreak && tabcount < charpos - 1) {
                    if (context.state.cellIndex < 0) {
                        return -38;
                    }
                    if (context.state.cellBorders[context.state.cellIndex] != null) {
                        if (32 == (0x20 & context.state.cellBorders[context.state.cellIndex].flags)) {
                            context.cursor.y = context.state.cellXAlt[context.state.cellIndex];
                        } else {
                            context.cursor.y = context.state.cellX[context.state.cellIndex];
                        }
                    }
                }
                returned = context.state.cellIndex;
                word_save_char_info.startIndex = 0;
                int invalid = 0;
                if (null != context.region.segments) {
                    context.region.segments = null;
                }
                // セルの終端までのセグメント数を数える
                while (invalid == 0 && tabcount + word_save_char_info.startIndex < charpos) {
                    if (doc.word_is_unicode(mark, dread[context.region.startIndex].charPos) == 0) {
                        if (context.docMode <= 1) {
                            if (7 == dread[tabcount + word_save_char_info.startIndex].text[dread[tabcount
                                    + word_save_char_info.startIndex].start
                                    + dread[tabcount + word_save_char_info.startIndex].length - 1]) {
                                invalid = 1;
                            }
                        } else if (13 == dread[tabcount + word_save_char_info.startIndex].text[dread[tabcount
                                + word_save_char_info.startIndex].start
                                + dread[tabcount + word_save_char_info.startIndex].length - 1]) {
                            invalid = 1;
                        }
                    } else if (dread[tabcount + context.region.startIndex].length - 2 >= 0) {
                        if (context.docMode <= 1) {
                            if (7 == dread[tabcount + word_save_char_info.startIndex].text[dread[tabcount
                                    + word_save_char_info.startIndex].start
                                    + dread[tabcount + word_save_char_info.startIndex].length - 2]
                                    && 0 == dread[tabcount + word_save_char_info.startIndex].text[dread[tabcount
                                            + word_save_char_info.startIndex].start
                                            + dread[tabcount + word_save_char_info.startIndex].length - 1]) {
                                invalid = 1;
                            }
                        } else if (13 == dread[tabcount + word_save_char_info.startIndex].text[dread[tabcount
                                + word_save_char_info.startIndex].start
                                + dread[tabcount + word_save_char_info.startIndex].length - 2]
                                && 0 == dread[tabcount + word_save_char_info.startIndex].text[dread[tabcount
                                        + word_save_char_info.startIndex].start
                                        + dread[tabcount + word_save_char_info.startIndex].length - 1]) {
                            invalid = 1;
                        }
                    }
                    word_save_char_info.startIndex++;
                }
                // The segment array is sized to the counted segments and filled with copies of
                // their attributes.
                word_save_char_info.segments = new Attributes2[word_save_char_info.startIndex];
                if (null == context.region.segments) {
                    return -1;
                }
                word_save_char_info.width = 0.0;
                for (int i = 0; i < word_save_char_info.startIndex; i++) {
                    word_save_char_info.segments[i] = dread[tabcount + i].attr.copy();
                }
                for (int i = 0; i < word_save_char_info.startIndex; i++) {
                    int docMode = context.docMode;
                    // 入れ子の表
                    if (dread[tabcount].para.nestLevel > docMode && dread[tabcount].para.nestLevel > 1) {
                        int[] nested = new int[1];
                        nested[0] = tabcount;
                        int before = tabcount;
                        word_get_nested_table(mark, dread, viewerpage, nested, charpos, preview);
                        int tabpos = 1;
                        tabcount = nested[0];
                        i += tabcount - before;
                        if (i >= context.region.startIndex) {
                            break;
                        }
                        startindex = dread[tabcount].start;
                        startpos = dread[tabcount].start;
                        if (ymax < context.state.endX) {
                            ymax = context.state.endX;
                        }
                    }
                    pos = dread[tabcount].start;
                    context.charPos = dread[tabcount].charPos;
                    int consumed = 0;
                    context.segAttr = dread[tabcount].attr.copy();
                    word_save_char_info.endIndex = i;
                    int newPara;
                    // 段落が変わったときの行間・段落前の間隔
                    if (lastPara != dread[tabcount].paraIndex && dread[tabcount].continued == 0) {
                        if (0 == context.region.tabs) {
                            if (context.tightLine == 0) {
                                context.cursor.y += context.region.lineSpacing;
                                context.lastAdvance = context.region.lineSpacing;
                            } else {
                                context.lastAdvance = 0.0;
                            }
                        }
                        lastPara = dread[tabcount].paraIndex;
                        doc.copyElement(context.region, dread[tabcount].para);
                        newPara = 1;
                        context.inLine = true;
                        context.prevAdvance = context.region.paraSpacing;
                        if (0 == context.region.tabs && context.region.paraSpacing > 0.0) {
                            if (context.hangingMode == 0) {
                                // For example spacing 240 after an advance of 100 adds 140.
                                if (context.lastAdvance < context.region.paraSpacing) {
                                    context.cursor.y += context.region.paraSpacing - context.lastAdvance;
                                }
                            } else {
                                context.cursor.y += context.region.paraSpacing;
                            }
                        }
                    } else {
                        newPara = 0;
                    }
                    int trisnum = doc.getTrisNum(context.state, context.state.cellCount);
                    if (0 != trisnum) {
                        doc.refreshEntry(mark, word_save_char_info.fileSize, context, trisnum, 0, (byte) 0);
                    }
                    word_save_char_info.segments[i] = context.segAttr.copy();
                    // forbreak is set for a segment whose marked byte is a cell mark, or a
                    // paragraph mark that counts as a cell end.
                    int forbreak = context.region.segments[i].text[context.region.segments[i].mask] != 7
                            && (context.region.segments[i].text[context.region.segments[i].mask] != 13
                                    || context.docMode <= 1 || context.region.honorSpace == 0) ? 0 : 1;
                    if (context.state.cellIndex < context.state.cellCount
                            && !context.region.segments[i].rotated && forbreak == 0) {
                        layoutLine(context);
                        computeLineMetrics(mark, context);
                        prepareBuffer(context, toolbox);
                        clearWithBackground(context, toolbox);
                    }
                    if (newPara != 0) {
                        if (dread[tabcount].para.spaceBefore > context.prevAdvance) {
                            context.prevAdvance = dread[tabcount].para.spaceBefore;
                        }
                        context.inLine = true;
                        startindex = pos;
                        startpos = pos;
                    }
                    if (!context.limits.enabled && context.maxPos.y < ymax) {
                        context.maxPos.y = ymax;
                    }
                    // The last segment, outside measuring and without a forced break, starts at
                    // the row's bottom.
                    if (!context.forceBreak && tabcount == charpos - 1 && !context.measuring) {
                        context.cursor.y = ymax;
                    }
                    context.lineStart.x = context.cursor.x;
                    context.lineStart.y = context.cursor.y;
                    // A new bordered paragraph applies its field data before a new line is
                    // prepared.
                    if (0 != context.region.borderFlag && 0 != newPara && dread[tabcount].continued == 0
                            && context.state.cellIndex < context.state.cellCount) {
                        word_save_char_info.endIndex = i;
                        context.inLine = true;
                        if (context.region.noBreak) {
                            doc.applyField(mark, word_table.gradientArrays[dread[tabcount].paraIndex], (byte) 0,
                                    false, 0);
                        } else {
                            doc.applyField(mark, word_table.gradientArrays[dread[tabcount].paraIndex], (byte) 0,
                                    preview_backup, 0);
                        }
                        layoutLine(context);
                        computeLineMetrics(mark, context);
                        prepareBuffer(context, toolbox);
                        clearWithBackground(context, toolbox);
                        int done = 0;
                    }
                    int charType = doc.word_is_unicode(mark, context.charPos);
                    // Rotated segments hold special bytes handled like layoutText's special
                    // characters.
                    if (true == word_save_char_info.segments[i].rotated) {
                        switch (dread[tabcount].text[pos]) {
                            case 0:
                                // After field 33 a one-byte zero is drawn as the counter digit.
                                if (context.lastCode == 33) {
                                    b1[0] = (byte) (context.counter + 1 + 48);
                                    if (1 == word_save_char_info.segments[i].length) {
                                        linelen = drawText(mark, context, b1, 1, 0, 0);
                                    }
                                    pos += word_save_char_info.segments[i].length;
                                }
                                break;
                            case 1:
                                {
                                    layoutLine(context);
                                    word_save_char_info.endIndex = i;
                                    context.cursor.y = (int) context.lineStart.y;
                                    context.savedRatio = (int) context.region.ratio;
                                    // Pictures and text items are placed from the line's start,
                                    // and their height may break the page.
                                    if (context.lastCode != 83) {
                                        linesize = doc.renderPicture(mark);
                                    } else {
                                        context.region.segments[i].fontId = context.region.segments[i].asciiFont;
                                        context.region.segments[i].charset = context.region.segments[i].asciiCharset;
                                        if (mark != null) {
                                            linesize = doc.drawTextItem(mark);
                                        }
                                        context.lastCode = 0;
                                    }
                                    // 改ページ
                                    if (false == context.measuring && !preview_backup && false == context.hiddenB
                                            && context.pageBox.paper.height - context.pageBox.margin.bottom < linesize
                                                    + context.cursor.y + context.pageBox.margin.top
                                                    + context.bottomPad) {
                                        // A page break inside a row records where the page starts
                                        // and which cell, then restarts all cell tops at the
                                        // picture's height.
                                        context.rowX = 0.0;
                                        context.rowY = 0.0;
                                        context.pageBox.breakFlag = 1;
                                        layoutLine(context);
                                        context.segIndex++;
                                        if (context.limitCount < 1) {
                                            mark.zeroCounts[context.segIndex] = dread[tabcount].charPos;
                                            mark.oneCounts[context.segIndex] = context.state.cellIndex;
                                            resetBlockState(mark);
                                            context.cursor.y = linesize;
                                            linesize = 0;
                                            ymax = (int) context.cursor.y;
                                            for (int k = 0; k < 64; k++) {
                                                context.state.cellX[k] = (int) context.cursor.y;
                                                context.state.cellXAlt[k] = (int) context.cursor.y;
                                                context.state.cellRight[k] = (int) context.cursor.y;
                                            }
                                            context.state.endX = (int) context.cursor.y;
                                            context.lineStart.x = context.cursor.x;
                                            context.lineStart.y = context.cursor.y;
                                            context.lineWidth = 0.0;
                                            context.rectCount = 0;
                                        } else {
                                            // With a limit count, the break is taken relative to
                                            // blockTop, and the page starts at the current cell's
                                            // first character when the index is valid.
                                            mark.zeroCounts[context.segIndex] = context.leadGap;
                                            if (context.pageBox.paper.height - context.pageBox.margin.bottom < linesize
                                                    + context.lineStart.y - context.blockTop
                                                    + context.pageBox.margin.top) {
                                                context.rowX = 0.0;
                                                context.rowY = 0.0;
                                                context.pageBox.breakFlag = 1;
                                                layoutLine(context);
                                                context.segIndex++;
                                                if (context.state.cellIndex >= 0
                                                        && context.state.cellIndex < context.state.cellCount) {
                                                    mark.zeroCounts[context.segIndex] = dread[context.state.cellIndex].charPos;
                                                } else {
                                                    mark.zeroCounts[context.segIndex] = dread[tabcount].charPos;
                                                }
                                            }
                                            mark.oneCounts[context.segIndex] = context.state.cellIndex;
                                            returned = mark.oneCounts[context.segIndex];
                                            resetBlockState(mark);
                                            context.cursor.y = (int) (linesize + context.lineStart.y - context.blockTop);
                                            linesize = 0;
                                            context.state.endX = (int) context.cursor.y;
                                            ymax = (int) context.cursor.y;
                                            for (int k = 0; k < 64; k++) {
                                                context.state.cellX[k] = (int) context.cursor.y;
                                                context.state.cellXAlt[k] = (int) context.cursor.y;
                                                context.state.cellRight[k] = (int) context.cursor.y;
                                            }
                                            context.lineStart.x = context.cursor.x;
                                            context.lineStart.y = context.cursor.y;
                                            context.lineWidth = 0.0;
                                            context.rectCount = 0;
                                        }
                                    } else if (context.lineStart.y != context.cursor.y) {
                                        // When the picture moved the cursor, the text before it is
                                        // drawn on the old line and a new line starts after it.
                                        int buf = (int) context.cursor.y;
                                        int em = (int) context.region.ratio;
                                        context.region.ratio = context.savedRatio;
                                        context.cursor.y = (int) context.lineStart.y;
                                        drawText(mark, context, dread[tabcount].text, startindex, pos - startindex,
                                                context.charPos + (pos - startindex));
                                        context.region.ratio = em;
                                        context.rectCount--;
                                        finishLine(context, (int) context.lineWidth, mr, 0);
                                        context.cursor.y = buf;
                                        context.inLine = false;
                                        layoutLine(context);
                                        computeLineMetrics(mark, context);
                                        prepareBuffer(context, toolbox);
                                        startindex = pos;
                                        context.rectBuffer[0] = new Rectangle();
                                        context.rectBuffer[0] = (Rectangle) context.rectBuffer[context.rectCount].clone();
                                        computeBaseline(context);
                                        context.lineWidth = linesize;
                                        context.region.ratio = context.rectBuffer[0].width - context.rectBuffer[0].x;
                                        context.rectCount = 1;
                                    } else {
                                        startpos = pos + 1;
                                        if (1 == charType) {
                                            startpos++;
                                        }
                                    }
                                    pos += word_save_char_info.segments[i].length;
                                    context.forceBreak = true;
                                    break;
                                }
                            case 2:
                                {
                                    byte code = dread[tabcount].text[pos];
                                    break;
                                }
                            case 8:
                                // Each object's height is checked with tryBeginSegment. A page
                                // started there clears the height.
                                for (int k = 0; k < context.region.segments[i].length; k++) {
                                    linesize = doc.layoutItem(mark, context.charPos + k, viewerpage, context.scratch,
                                            charType);
                                    segmentStarted = tryBeginSegment(mark, context.charPos + (pos - startindex),
                                            linesize, true);
                                    if (segmentStarted) {
                                        linesize = 0;
                                    }
                                }
                                if (false == context.measuring && false == context.hiddenB
                                        && context.pageBox.paper.height - context.pageBox.margin.bottom < linesize
                                                + context.cursor.y + context.pageBox.margin.top) {
                                    context.rowX = 0.0;
                                    context.rowY = 0.0;
                                    context.pageBox.breakFlag = 1;
                                    layoutLine(context);
                                    context.segIndex++;
                                    mark.zeroCounts[context.segIndex] = context.charPos + (pos - startindex);
                                    resetBlockState(mark);
                                    context.cursor.y = linesize;
                                    if (segmentStarted) {
                                        linesize = 0;
                                    }
                                    context.state.endX = (int) context.cursor.y;
                                    for (int k = 0; k < 64; k++) {
                                        context.state.cellRight[k] = (int) context.cursor.y;
                                    }
                                }
                                pos += word_save_char_info.segments[i].length;
                                break;
                            case 19:
                                {
                                    int value;
                                    if (0 == viewerpage) {
                                        value = word_table.entries[0].value;
                                    } else {
                                        value = doc_info.fallbackWidth;
                                    }
                                    // Fields are parsed and the segments they cover skipped. An
                                    // index error at the array's end is caught.
                                    linelen = doc.parseField(word_table.entries[0].value, value,
                                            context.charPos + consumed, dread[tabcount].text, pos, viewerpage, mark,
                                            charType);
                                    if (context.lastCode == 33 || context.lastCode == 26) {
                                        measureTextWidth(mark, dread[tabcount].text, linelen, context.charPos + consumed);
                                    }
                                    try {
                                        value = 0;
                                        do {
                                            value += word_save_char_info.segments[i].length;
                                            tabcount++;
                                            i++;
                                        } while (null != word_save_char_info.segments[i]
                                                && tabcount < word_save_char_info.segments[i].length
                                                && value + word_save_char_info.segments[i].length < linelen);
                                    } catch (ArrayIndexOutOfBoundsException e1) {}
                                    consumed += value;
                                    pos += linelen;
                                    break;
                                }
                            case 20:
                                // Mixed special runs handle pictures, objects and fields byte by
                                // byte, as in layoutText.
                                if (word_save_char_info.segments[i].length > 1) {
                                    for (int k = 0; k < context.region.segments[i].length; k++) {
                                        if (1 == dread[tabcount].text[pos + k]) {
                                            context.savedRatio = (int) context.region.ratio;
                                            if (context.lastCode != 83) {
                                                linesize = doc.renderPicture(mark);
                                            }
                                            segmentStarted = tryBeginSegment(mark,
                                                    context.charPos + (pos - startindex) + k, linesize, true);
                                            if (false == context.measuring && false == context.hiddenB
                                                    && context.pageBox.paper.height - context.pageBox.margin.bottom
                                                            < linesize + context.cursor.y + context.pageBox.margin.top) {
                                                context.rowX = 0.0;
                                                context.rowY = 0.0;
                                                context.pageBox.breakFlag = 1;
                                                layoutLine(context);
                                                context.segIndex++;
                                                mark.zeroCounts[context.segIndex] = context.charPos + (pos - startindex);
                                                resetBlockState(mark);
                                                if (segmentStarted) {
                                                    linesize = 0;
                                                }
                                                context.state.endX = 0;
                                            } else if (context.lineStart.y != context.cursor.y) {
                                                int org_cm = (int) context.cursor.y;
                                                context.cursor.y = (int) context.lineStart.y;
                                                int org_em = (int) context.region.ratio;
                                                context.region.ratio = context.savedRatio;
                                                drawText(mark, context, context.segAttr.text, startindex,
                                                        pos - startindex, context.charPos + (pos - startindex));
                                                context.region.ratio = org_em;
                                                context.rectCount--;
                                                finishLine(context, (int) context.lineWidth, mr, 0);
                                                context.cursor.y = org_cm;
                                                context.inLine = false;
                                                layoutLine(context);
                                                computeLineMetrics(mark, context);
                                                prepareBuffer(context, toolbox);
                                                fillRect(context.graphics, toolbox);
                                                startindex = pos;
                                                context.rectBuffer[0] = new Rectangle();
                                                context.rectBuffer[0].x = context.rectBuffer[context.rectCount].x;
                                                context.rectBuffer[0].y = context.rectBuffer[context.rectCount].y;
                                                context.rectBuffer[0].width = context.rectBuffer[context.rectCount].width;
                                                context.rectBuffer[0].height = context.rectBuffer[context.rectCount].height;
                                                computeBaseline(context);
                                                context.lineWidth = linesize;
                                                context.region.ratio = context.rectBuffer[0].width - context.rectBuffer[0].x;
                                                context.rectCount = 1;
                                            }
                                        } else if (8 == dread[tabcount].text[pos + k]) {
                                            linesize = doc.layoutItem(mark, context.charPos + consumed + k, viewerpage,
                                                    context.scratch, charType);
                                            segmentStarted = tryBeginSegment(mark, context.charPos + (pos - startindex),
                                                    linesize, false);
                                            if (segmentStarted) {
                                                linesize = 0;
                                            }
                                        } else if (19 == dread[tabcount].text[pos + k]) {
                                            int value;
                                            if (0 == viewerpage) {
                                                value = word_table.entries[0].value;
                                            } else {
                                                value = doc_info.fallbackWidth;
                                            }
                                            linelen = doc.parseField(word_table.entries[0].value, value,
                                                    context.charPos + consumed + k, dread[tabcount].text, pos + k,
                                                    viewerpage, mark, charType);
                                            int skipped = 0;
                                            do {
                                                skipped += context.region.segments[i].length;
                                                tabcount++;
                                                i++;
                                            } while (i < context.region.startIndex
                                                    && skipped + context.region.segments[i].length < linelen);
                                            consumed += skipped;
                                            pos += linelen;
                                            break;
                                        }
                                        if (1 == charType) {
                                            k++;
                                        }
                                    }
                                }
                                break;
                            case 21:
                                {
                                    // Each field start in the segment is parsed and its segments
                                    // skipped. Other bytes are stepped over.
                                    int count = word_save_char_info.segments[i].length;
                                    for (int k = 0; k < count; k++) {
                                        if (19 == dread[tabcount].text[pos]) {
                                            int value;
                                            if (0 == viewerpage) {
                                                value = word_table.entries[0].value;
                                            } else {
                                                value = doc_info.fallbackWidth;
                                            }
                                            linelen = doc.parseField(word_table.entries[0].value, value,
                                                    context.charPos + consumed, dread[tabcount].text, pos, viewerpage,
                                                    mark, charType);
                                            int skipped = 0;
                                            do {
                                                skipped += word_save_char_info.segments[i].length;
                                                tabcount++;
                                                i++;
                                            } while (tabcount < word_save_char_info.segments.length
                                                    && skipped + word_save_char_info.segments[i].length < linelen);
                                            consumed += skipped;
                                            pos += linelen;
                                        } else {
                                            pos++;
                                        }
                                    }
                                    break;
                                }
                            case 40:
                                {
                                    word_save_char_info.endIndex = i;
                                    // The symbol's width is measured in the alternate font, and
                                    // the font field is then put back.
                                    int langs = word_save_char_info.segments[i].fontId;
                                    word_save_char_info.segments[i].fontId = word_save_char_info.segments[i].altFont;
                                    Font timei = resolveFont(mark, context, true, false);
                                    org = swapFont(context.graphics, timei);
                                    rect = measureText(context.currentFont,
                                            new String(new byte[] { word_save_char_info.segments[i].code[word_save_char_info.segments[i].mask] }),
                                            context.graphics);
                                    word_save_char_info.width += rect.y;
                                    word_save_char_info.segments[i].fontId = langs;
                                    swapFont(context.graphics, org);
                                    break;
                                }
                            default:
                                break;
                        }
                    } else if (!word_save_char_info.segments[i].hidden) {
                        word_save_char_info.endIndex = i;
                        int work = -1;
                        int worktag = -1;
                        mr = context.graphics.getFontMetrics();
                        // Each character of a visible segment is measured, checked for page breaks
                        // and added to the line or flushed.
                        for (int tbn = 0; tbn < word_save_char_info.segments[i].length; tbn++) {
                            boolean mz = false;
                            int unicode = doc.word_is_unicode(mark, context.charPos + tbn);
                            int code;
                            Font charFont;
                            // Two-byte characters pick a face by class, as in layoutText.
                            if (1 == unicode) {
                                code = ((dread[tabcount].text[pos + 1] & 0xff) << 8) + (dread[tabcount].text[pos] & 0xff);
                                /* 文字種によるフォントの切り替え */
                                switch (classifyChar(code)) {
                                    case 0:
                                        word_save_char_info.segments[i].fontId = word_save_char_info.segments[i].asciiFont;
                                        word_save_char_info.segments[i].charset = word_save_char_info.segments[i].asciiCharset;
                                        break;
                                    case 1:
                                        word_save_char_info.segments[i].fontId = word_save_char_info.segments[i].symbolFont;
                                        word_save_char_info.segments[i].charset = word_save_char_info.segments[i].symbolCharset;
                                        mz = true;
                                        break;
                                    case 2:
                                        word_save_char_info.segments[i].fontId = word_save_char_info.segments[i].otherFont;
                                        word_save_char_info.segments[i].charset = word_save_char_info.segments[i].asciiCharset;
                                        break;
                                    case 3:
                                        if (!word_save_char_info.segments[i].symbolic) {
                                            word_save_char_info.segments[i].fontId = word_save_char_info.segments[i].asciiFont;
                                            word_save_char_info.segments[i].charset = word_save_char_info.segments[i].asciiCharset;
                                            break;
                                        }
                                        word_save_char_info.segments[i].fontId = word_save_char_info.segments[i].symbolFont;
                                        word_save_char_info.segments[i].charset = word_save_char_info.segments[i].symbolCharset;
                                        mz = true;
                                        break;
                                    default:
                                        break;
                                }
                                charFont = resolveFont(mark, context, false, mz);
                                org = swapFont(context.graphics, charFont);
                                mr = context.graphics.getFontMetrics();
                            } else {
                                word_save_char_info.segments[i].fontId = word_save_char_info.segments[i].asciiFont;
                                word_save_char_info.segments[i].charset = word_save_char_info.segments[i].asciiCharset;
                                charFont = resolveFont(mark, context, false, false);
                                org = swapFont(context.graphics, charFont);
                                mr = context.graphics.getFontMetrics();
                                code = dread[tabcount].text[pos] & 0xff;
                            }
                            if (pendingShift == 1) {
                                pendingShift = 0;
                                if (shiftArmed != 0) {
                                    shiftArmed = 0;
                                    int shift = lineHeight(mr);
                                    if (ymax - shift < new_x) {
                                        shift = ymax - new_x;
                                    }
                                    if (ymax == context.cursor.y) {
                                        context.cursor.y -= (double) shift;
                                    }
                                    ymax -= shift;
                                    if (linesize >= shift) {
                                        linesize -= shift;
                                    }
                                }
                            }
                            // lineEnd and cellEnd classify the character as a line end or a cell
                            // end.
                            int lineEnd = 7 != code && (13 != code || context.docMode <= 1
                                    || context.region.honorSpace == 0) ? 0 : 1;
                            int cellEnd = 7 == code && context.region.closesRow
                                    || 13 == code && context.docMode > 1 && context.region.closesRowFlag == 1
                                    || context.state.cellIndex >= context.state.cellCount ? 1 : 0;
                            // 改ページ
                            if (!context.hiddenB && false == context.hiddenA && false == context.limits.enabled
                                    && lineEnd == 0 && cellEnd == 0
                                    && context.pageBox.paper.height - context.pageBox.margin.bottom < context.cursor.y
                                            + context.pageBox.margin.top + lineHeight(mr) + mr.getLeading()
                                    && !context.measuring && false == preview_backup) {
                                // A page break inside a row records the break position and cell,
                                // flushes the page and restarts all cell tops at the current line
                                // size.
                                context.rowX = 0.0;
                                context.rowY = 0.0;
                                context.pageBox.breakFlag = 1;
                                layoutLine(context);
                                context.segIndex++;
                                mark.zeroCounts[context.segIndex] = dread[tabcount].charPos
                                        + (startpos - dread[tabcount].start);
                                if (context.state.cellIndex < context.state.cellCount) {
                                    mark.oneCounts[context.segIndex] = context.state.cellIndex;
                                } else {
                                    mark.oneCounts[context.segIndex] = context.state.cellCount - 1;
                                }
                                returned = mark.oneCounts[context.segIndex];
                                resetBlockState(mark);
                                doc.flushPage(mark);
                                context.cursor.y = linesize;
                                context.lineWidth = 0.0;
                                context.lineStart.x = context.cursor.x;
                                context.lineStart.y = context.cursor.y;
                                context.rectCount = 0;
                                context.region.ratio = 0.0;
                                context.state.endX = (int) context.cursor.y;
                                for (int k = 0; k < 64; k++) {
                                    context.state.cellX[k] = (int) context.cursor.y;
                                    context.state.cellXAlt[k] = (int) context.cursor.y;
                                    context.state.cellRight[k] = (int) context.cursor.y;
                                }
                                ymax = (int) context.cursor.y;
                            }
                            if (word_save_char_info.segments[i].transform) {
                                toUpperAscii(dread[i].text, pos, 1);
                            }
                            // The character's width is measured, and letter spacing is added when
                            // position is within limit.
                            rect = measureText(charFont, new String(new char[] { (char) code }), context.graphics);
                            if (word_save_char_info.segments[i].position <= word_save_char_info.segments[i].limit
                                    && 0.0 < word_save_char_info.segments[i].spacing) {
                                rect.y += word_save_char_info.segments[i].spacing;
                            }
                            int isLineEnd = 7 != code && (13 != code || context.docMode <= 1
                                    || context.region.honorSpace == 0) ? 0 : 1;
                            int isCellEnd = 7 == code && context.region.closesRow
                                    || 13 == code && context.docMode > 1 && context.region.closesRowFlag == 1
                                    || context.state.cellIndex >= context.state.cellCount ? 1 : 0;
                            // context.lineWidth keeps the tallest glyph's height on the line, and
                            // is used as the line height when finishing.
                            if (context.lineWidth < rect.x) {
                                if (context.region.width <= 0.0) {
                                    context.lineWidth = (int) rect.x;
                                } else if (code != 9 && code != 13 && isLineEnd == 0) {
                                    context.lineWidth = (int) rect.x;
                                }
                            }
                            if (13 != code && 11 != code && isLineEnd != 1) {
                                if (9 == code) {
                                    // タブ
                                    int tabx = adjustPosition(context,
                                            (int) (context.region.width + context.region.ratio), 1);
                                    // A left tab widens the line to the stop. The stop is found
                                    // relative to the tab indent.
                                    if (context.region.justifyMode == 0
                                            && context.region.width < tabx - context.region.ratio) {
                                        context.region.width = tabx - context.region.ratio;
                                    }
                                    if (2 != word_save_char_info.justifyMode && 1 != word_save_char_info.justifyMode) {
                                        pos++;
                                        if (1 == unicode) {
                                            pos++;
                                            tbn++;
                                        }
                                        // A left tab that fits becomes a break point. Otherwise
                                        // the line is drawn to its last break.
                                        if (word_save_char_info.point.x + word_save_char_info.rect.left
                                                + word_save_char_info.width + context.region.ratio
                                                <= word_save_char_info.rect.right) {
                                            startpos = pos;
                                        } else if (startindex != startpos) {
                                            int sps = dread[tabcount].charPos + (startindex - dread[tabcount].start);
                                            drawText(mark, context, dread[tabcount].text, startindex,
                                                    startpos - startindex, sps);
                                            finishLine(context, (int) context.lineWidth, mr, 0);
                                            context.inLine = false;
                                            startindex = startpos;
                                            word_save_char_info.width = 0.0;
                                            context.region.ratio = 0.0;
                                            context.rectCount = 0;
                                            computeBaseline(context);
                                        }
                                    } else {
                                        // 中央・右揃えタブ：次の区切りまでの幅を測る
                                        pos++;
                                        tbn++;
                                        if (1 == unicode) {
                                            pos++;
                                            tbn++;
                                        }
                                        int firstSeg = i;
                                        if (tbn >= word_save_char_info.segments[i].length) {
                                            tbn = 0;
                                            consumed += word_save_char_info.segments[i].length;
                                            if (i < word_save_char_info.startIndex - 1) {
                                                tabcount++;
                                                i++;
                                                word_save_char_info.endIndex = i;
                                                int segStart = word_save_char_info.segments[i].mask;
                                                pos = context.region.segments[i].mask;
                                            }
                                        }
                                        // Centred and right tabs measure the text after the tab
                                        // into runWidth, crossing segments and handling fields and
                                        // pictures.
                                        int scan = pos;
                                        int runWidth = 0;
                                        while (dread[tabcount].text[scan] != 13 && dread[tabcount].text[scan] != 11
                                                && dread[tabcount].text[scan] != 9 && dread[tabcount].text[scan] != 7) {
                                            if (word_save_char_info.segments[i].rotated) {
                                                if (dread[tabcount].text[scan] == 19) {
                                                    int value;
                                                    if (0 == viewerpage) {
                                                        value = word_table.entries[0].value;
                                                    } else {
                                                        value = doc_info.fallbackWidth;
                                                    }
                                                    linelen = doc.parseField(word_table.entries[0].value, value,
                                                            context.charPos + consumed + tbn, dread[tabcount].text,
                                                            scan, viewerpage, mark, unicode);
                                                    int skipped = 0;
                                                    while (i < context.region.startIndex
                                                            && skipped + context.region.segments[i].length <= linelen) {
                                                        skipped += context.region.segments[i].length;
                                                        consumed += context.region.segments[i].length;
                                                        tabcount++;
                                                        i++;
                                                        tbn = 0;
                                                        scan = context.region.segments[i].mask;
                                                    }
                                                    if (linelen == 0 || skipped == 0) {
                                                        while (dread[tabcount].text[scan] != 20
                                                                && dread[tabcount].text[scan] != 21) {
                                                            tbn++;
                                                            if (1 == unicode) {
                                                                tbn++;
                                                            }
                                                            if (tbn >= word_save_char_info.segments[i].length) {
                                                                consumed += word_save_char_info.segments[i].length;
                                                                tbn = 0;
                                                                if (i < word_save_char_info.startIndex - 1) {
                                                                    i++;
                                                                    tabcount++;
                                                                    word_save_char_info.endIndex = i;
                                                                }
                                                            }
                                                            dread[tabcount].text[scan] = 0;
                                                            scan++;
                                                            if (1 == unicode) {
                                                                dread[tabcount].text[scan] = 0;
                                                                scan++;
                                                            }
                                                        }
                                                    }
                                                } else if (dread[i].text[scan] == 1) {
                                                    context.region.endIndex = i;
                                                    context.cursor.y = (int) context.lineStart.y;
                                                    if (context.lastCode != 83) {
                                                        linesize = doc.renderPicture(mark);
                                                    } else {
                                                        context.region.segments[i].fontId = context.region.segments[i].asciiFont;
                                                        context.region.segments[i].charset = context.region.segments[i].asciiCharset;
                                                        linesize = doc.drawTextItem(mark);
                                                        context.lastCode = 0;
                                                    }
                                                    if (context.rectCount > 0) {
                                                        runWidth += context.rectBuffer[context.rectCount - 1].width
                                                                - context.rectBuffer[context.rectCount - 1].x;
                                                    }
                                                } else {
                                                    while (tbn < word_save_char_info.segments[i].length) {
                                                        tbn++;
                                                        dread[tabcount].text[scan] = 0;
                                                        scan++;
                                                        if (1 == unicode) {
                                                            tbn++;
                                                            dread[tabcount].text[scan++] = 0;
                                                        }
                                                    }
                                                    consumed += word_save_char_info.segments[i].length;
                                                    tbn = 0;
                                                    if (i < word_save_char_info.startIndex - 1) {
                                                        i++;
                                                        tabcount++;
                                                        word_save_char_info.endIndex = i;
                                                    }
                                                }
                                            } else if (!word_save_char_info.segments[i].hidden) {
                                                rect = measureText(context.currentFont,
                                                        new String(new byte[] { dread[tabcount].text[scan] }),
                                                        context.graphics);
                                                // Spaces count three quarters of their width unless
                                                // wideSpaces is set.
                                                if (32 == dread[tabcount].text[scan] && false == context.wideSpaces) {
                                                    runWidth += (int) (rect.y * 0.75);
                                                } else {
                                                    runWidth = (int) (runWidth + rect.y);
                                                }
                                            }
                                            tbn++;
                                            if (1 == unicode) {
                                                tbn++;
                                            }
                                            if (tbn >= word_save_char_info.segments[i].length) {
                                                tbn = 0;
                                                consumed += word_save_char_info.segments[i].length;
                                                if (i < word_save_char_info.startIndex - 1) {
                                                    tabcount++;
                                                    i++;
                                                    word_save_char_info.endIndex = i;
                                                    scan = word_save_char_info.segments[i].mask;
                                                }
                                                continue;
                                            }
                                            scan++;
                                            if (1 == unicode) {
                                                scan++;
                                            }
                                        }
                                        // The scan steps back one segment when it crossed into one
                                        // that does not end the line.
                                        if (firstSeg < i && 13 != dread[tabcount].text[scan]) {
                                            i--;
                                            consumed -= word_save_char_info.segments[i].length;
                                            word_save_char_info.endIndex = i;
                                            tabcount--;
                                            if (0 == tbn) {
                                                tbn = word_save_char_info.segments[i].length;
                                            }
                                        }
                                        if (tbn < context.region.segments[i].length && tbn >= 0
                                                && (dread[tabcount].text[scan] == 13 || dread[tabcount].text[scan] == 9
                                                        || dread[tabcount].text[scan] == 11)) {
                                            tbn--;
                                        }
                                        pos = scan;
                                        startpos = scan;
                                        // Justify mode 1 centres the text on the stop and mode 2
                                        // ends it at the stop, as in layoutText.
                                        if (1 == context.region.justifyMode) {
                                            if (tabx - runWidth / 2 > context.region.width + context.region.ratio) {
                                                context.region.width = tabx + runWidth / 2 - context.region.ratio;
                                            } else {
                                                context.region.width += (double) runWidth;
                                            }
                                        } else if (2 == context.region.justifyMode) {
                                            if (context.region.width + context.region.ratio < tabx - runWidth) {
                                                context.region.width = tabx - runWidth - context.region.ratio;
                                            } else {
                                                context.region.width += (double) runWidth;
                                            }
                                        }
                                        // When the measured text ends the paragraph, the line is
                                        // drawn and finished right away.
                                        if (dread[tabcount].text[scan] == 13) {
                                            int sps = dread[tabcount].charPos + (startindex - dread[tabcount].start);
                                            drawText(mark, context, dread[tabcount].text, startindex,
                                                    scan - startindex, sps);
                                            finishLine(context, (int) context.lineWidth, mr, 1);
                                            context.region.ratio = 0.0;
                                            context.rectCount = 0;
                                            computeBaseline(context);
                                            startpos = scan + 1;
                                            startindex = scan + 1;
                                        }
                                    }
                                } else if (32 == code) {
                                    // A space is a break point, and breakWidth keeps the width up
                                    // to it.
                                    startpos = pos;
                                    pos++;
                                    word_save_char_info.width += rect.y;
                                    context.region.breakWidth = word_save_char_info.width;
                                    if (1 == unicode) {
                                        pos++;
                                        tbn++;
                                    }
                                } else if (12 == code) {
                                    // 改ページ・セクション区切り
                                    int[] section = new int[1];
                                    boolean found;
                                    // A page break at a section end loads the section. A
                                    // continuing section marks the break at the cursor.
                                    if (true == (found = isAtLineEnd(mark, context.charPos + tbn + consumed, section))) {
                                        int index = section[0];
                                        if (index == mark.sections.count) {
                                            index--;
                                        }
                                        doc.initSection(mark, page);
                                        doc.loadPageSetup(mark, page, mark.sections.items[index].start,
                                                mark.sections.items[index].end);
                                        if (0 == page.breakType) {
                                            context.rowX = context.cursor.y;
                                            context.rowY = context.cursor.y;
                                            context.pageBox.breakFlag = 1;
                                        } else {
                                            context.rowX = 0.0;
                                            context.rowY = 0.0;
                                            int none = 0;
                                        }
                                        context.region.ratio = 0.0;
                                        context.lineWidth = 0.0;
                                        context.rectCount = 0;
                                        context.lineStart.x = context.cursor.x;
                                        context.lineStart.y = context.cursor.y;
                                    }
                                    pos++;
                                    if (1 == unicode) {
                                        pos++;
                                        tbn++;
                                    }
                                } else if (0 != code && mr.getFont().canDisplay((char) code)) {
                                    // A displayable character adds its width and breaks the line
                                    // when it passes the range's right edge.
                                    word_save_char_info.width += rect.y;
                                    pos++;
                                    if (1 == unicode) {
                                        pos++;
                                        tbn++;
                                    }
                                    // 右端を越えたら折り返す
                                    if (word_save_char_info.point.x + word_save_char_info.rect.left
                                            + word_save_char_info.width + context.region.ratio
                                            > word_save_char_info.rect.right) {
                                        context.forceBreak = true;
                                        // With no break point, the line is broken before this
                                        // character, which starts the next line.
                                        if (startindex == startpos) {
                                            int sps = dread[tabcount].charPos + (startindex - dread[tabcount].start);
                                            drawText(mark, context, dread[tabcount].text, startindex,
                                                    pos - startindex - (1 + unicode), sps);
                                            if (pos - startindex - 1 > 0) {
                                                finishLine(context, (int) context.lineWidth, mr, 0);
                                                if (context.state.rowMode == 0) {
                                                    ymax = ymax > context.cursor.y + context.lineWidth ? ymax
                                                            : (int) (context.cursor.y + context.lineWidth);
                                                }
                                                context.region.ratio = 0.0;
                                                context.rectCount = 0;
                                                computeBaseline(context);
                                            }
                                            context.inLine = false;
                                            if (context.state.cellIndex < context.state.cellCount) {
                                                layoutLine(context);
                                                computeLineMetrics(mark, context);
                                                prepareBuffer(context, toolbox);
                                                clearWithBackground(context, toolbox);
                                            }
                                            startindex = pos - 1;
                                            if (1 == unicode) {
                                                startindex--;
                                            }
                                            startpos = startindex;
                                            word_save_char_info.width = (int) rect.y;
                                        } else {
                                            // With a break point, the width after it is carried
                                            // over and the line is drawn up to the break.
                                            int aaa = (int) (word_save_char_info.width + context.region.ratio
                                                    - context.region.breakWidth);
                                            word_save_char_info.width = context.region.breakWidth;
                                            int sps = dread[tabcount].charPos + (startindex - dread[tabcount].start);
                                            drawText(mark, context, dread[tabcount].text, startindex,
                                                    startpos - startindex, sps);
                                            finishLine(context, (int) context.lineWidth, mr, 0);
                                            if (context.state.rowMode == 0) {
                                                ymax = ymax > context.cursor.y + context.lineWidth ? ymax
                                                        : (int) (context.cursor.y + context.lineWidth);
                                            }
                                            // The previous cell's bottom is raised to cover the
                                            // finished line.
                                            if (context.state.cellIndex > 0
                                                    && context.state.cellRight[context.state.cellIndex - 1]
                                                            < context.cursor.y + context.lineWidth) {
                                                context.state.cellRight[context.state.cellIndex - 1] = (int) (context.cursor.y
                                                        + context.lineWidth);
                                            }
                                            int mxw = (int) context.lineWidth;
                                            context.region.ratio = 0.0;
                                            context.rectCount = 0;
                                            computeBaseline(context);
                                            context.inLine = false;
                                            if (context.state.cellIndex < context.state.cellCount) {
                                                layoutLine(context);
                                                computeLineMetrics(mark, context);
                                                prepareBuffer(context, toolbox);
                                                clearWithBackground(context, toolbox);
                                            }
                                            if (32 == dread[tabcount].text[startpos]) {
                                                startpos++;
                                                if (0 == dread[tabcount].text[startpos]) {
                                                    startpos++;
                                                }
                                            }
                                            startindex = startpos;
                                            word_save_char_info.width = aaa;
                                            context.region.breakWidth = 0.0;
                                            context.lineWidth = mxw;
                                        }
                                    }
                                } else {
                                    // Other characters add no width. Zero bytes at the line start
                                    // are skipped.
                                    pos++;
                                    if (1 == unicode) {
                                        pos++;
                                        tbn++;
                                    }
                                    try {
                                        if (0 == dread[tabcount].text[startindex]) {
                                            startindex++;
                                        }
                                        if (0 == dread[tabcount].text[startpos]) {
                                            startpos++;
                                        }
                                    } catch (ArrayIndexOutOfBoundsException e1) {}
                                }
                            } else {
                                // 改行・段落末・セル末
                                context.forceBreak = true;
                                // A line, paragraph or cell end flushes the line. A cell end moves
                                // to the next cell.
                                int handled = 1;
                                if (startindex != pos) {
                                    // When the text fits its range, it is drawn whole, otherwise
                                    // it is drawn up to the last break with the rest on its own
                                    // line.
                                    if ((int) (context.region.point.x + context.region.rect.left + context.region.width
                                            + context.region.ratio) - (int) context.region.breakWidth
                                            <= word_save_char_info.rect.right) {
                                        int sps = dread[tabcount].charPos + (startindex - dread[tabcount].start);
                                        if (sps > 0) {
                                            drawnWidth = (int) (context.region.width + context.region.ratio);
                                            drawText(mark, context, dread[tabcount].text, startindex,
                                                    pos - startindex, sps);
                                        }
                                        if (13 == code && isLineEnd == 0 && isCellEnd == 0) {
                                            finishLine(context, (int) context.lineWidth, mr, 1);
                                            linesize = 0;
                                            context.region.ratio = 0.0;
                                            context.rectCount = 0;
                                            computeBaseline(context);
                                            context.tightLine = 0;
                                        } else if (11 == code) {
                                            finishLine(context, (int) context.lineWidth, mr, 0);
                                            context.region.ratio = 0.0;
                                            context.rectCount = 0;
                                            computeBaseline(context);
                                            context.tightLine = 0;
                                        } else if (isLineEnd == 1 || isCellEnd != 0) {
                                            context.forceBreak = false;
                                            context.cursor.x = 0.0;
                                            // Outside tables the cell index moves on at a cell
                                            // end.
                                            if (false == dread[tabcount].para.inTable && context.docMode == 1
                                                    || 0 == dread[tabcount].para.inTableLevel && context.docMode > 1) {
                                                context.state.cellIndex++;
                                            }
                                            linesize = 0;
                                            context.region.ratio = 0.0;
                                            context.rectCount = 0;
                                            if (context.region.lineSpacing > 0.0) {
                                                finishLine(context, (int) context.lineWidth, mr, 1);
                                                computeBaseline(context);
                                                context.cursor.y += context.region.lineSpacing;
                                            } else {
                                                context.lineStart.x = context.cursor.x;
                                                context.lineStart.y = context.cursor.y;
                                            }
                                            // The previous cell's bottom and the row's bottom grow
                                            // to cover the text.
                                            if (context.state.cellIndex > 0) {
                                                if (0 != drawnWidth) {
                                                    if (context.state.cellRight[context.state.cellIndex - 1]
                                                            < context.cursor.y + context.lineWidth) {
                                                        context.state.cellRight[context.state.cellIndex - 1] = (int) (context.cursor.y
                                                                + context.lineWidth);
                                                    }
                                                    if (context.state.cellBorders[context.state.cellIndex - 1] != null
                                                            && 0 == (0x20 & context.state.cellBorders[context.state.cellIndex
                                                                    - 1].flags)) {
                                                        ymax = ymax > context.cursor.y + context.lineWidth ? ymax
                                                                : (int) (context.cursor.y + context.lineWidth);
                                                        computeBaseline(context);
                                                    }
                                                } else {
                                                    if (context.state.cellRight[context.state.cellIndex - 1]
                                                            < context.cursor.y + context.lineWidth) {
                                                        context.state.cellRight[context.state.cellIndex - 1] = (int) (context.cursor.y
                                                                + context.lineWidth);
                                                    }
                                                    context.lineWidth = 0.0;
                                                }
                                            }
                                            context.tightLine = 1;
                                        }
                                        context.inLine = false;
                                    } else {
                                        int sps = dread[tabcount].charPos + (startindex - dread[tabcount].start);
                                        drawText(mark, context, dread[tabcount].text, startindex,
                                                startpos - startindex, sps);
                                        if (startpos - startindex > 0) {
                                            finishLine(context, (int) context.lineWidth, mr, 0);
                                        }
                                        context.inLine = false;
                                        computeBaseline(context);
                                        if (startpos != startindex) {
                                            startpos++;
                                        }
                                        if (0 == dread[tabcount].text[startpos]) {
                                            startpos++;
                                        }
                                        int sps2 = dread[tabcount].charPos + (startpos - dread[tabcount].start);
                                        drawText(mark, context, dread[tabcount].text, startpos, pos - startpos, sps2);
                                        context.lineStart.x = context.cursor.x;
                                        context.lineStart.y = context.cursor.y;
                                        if (context.lineWidth < rect.x) {
                                            context.lineWidth = (int) rect.x;
                                        }
                                        if (isLineEnd == 0 && isCellEnd == 0) {
                                            finishLine(context, (int) context.lineWidth, mr, 0);
                                            linesize = 0;
                                            context.region.ratio = 0.0;
                                            context.rectCount = 0;
                                            computeBaseline(context);
                                            context.tightLine = 0;
                                        } else {
                                            context.forceBreak = false;
                                            if (false == dread[tabcount].para.inTable && context.docMode == 1
                                                    || 0 == dread[tabcount].para.inTableLevel && context.docMode > 1) {
                                                context.state.cellIndex++;
                                            }
                                            linesize = 0;
                                            context.region.ratio = 0.0;
                                            context.rectCount = 0;
                                            context.lineStart.x = context.cursor.x;
                                            context.lineStart.y = context.cursor.y;
                                            if (isCellEnd != 0) {
                                                context.lineWidth = 0.0;
                                            }
                                            if (context.state.cellIndex < context.state.cellCount) {
                                                layoutLine(context);
                                                computeLineMetrics(mark, context);
                                                prepareBuffer(context, toolbox);
                                            }
                                            context.tightLine = 1;
                                        }
                                        prepareBuffer(context, toolbox);
                                    }
                                } else if (13 == code && isLineEnd == 0 && isCellEnd == 0) {
                                    finishLine(context, (int) context.lineWidth, mr, 1);
                                    context.cursor.y += (double) linesize;
                                    linesize = 0;
                                    context.region.ratio = 0.0;
                                    context.rectCount = 0;
                                    computeBaseline(context);
                                    context.tightLine = 0;
                                } else if (11 == code) {
                                    finishLine(context, (int) context.lineWidth, mr, 0);
                                    context.region.ratio = 0.0;
                                    context.rectCount = 0;
                                    computeBaseline(context);
                                    context.tightLine = 0;
                                } else if (isLineEnd != 0 || isCellEnd != 0) {
                                    context.forceBreak = false;
                                    int verticalCell;
                                    if (context.state.cellBorders[context.state.cellIndex] != null
                                            && (context.state.cellBorders[context.state.cellIndex].flags & 0x20) != 0) {
                                        verticalCell = 1;
                                    } else {
                                        verticalCell = 0;
                                    }
                                    if (false == dread[tabcount].para.inTable && context.docMode == 1
                                            || 0 == dread[tabcount].para.inTableLevel && context.docMode > 1) {
                                        context.state.cellIndex++;
                                    }
                                    linesize = 0;
                                    context.lineStart.x = context.cursor.x;
                                    context.lineStart.y = context.cursor.y;
                                    if (isCellEnd != 0 || 0 != verticalCell) {
                                        context.lineWidth = 0.0;
                                    }
                                    if (context.state.cellIndex > 0 && context.state.cellRight[context.state.cellIndex
                                            - 1] < context.cursor.y + context.lineWidth) {
                                        context.state.cellRight[context.state.cellIndex - 1] = (int) (context.cursor.y
                                                + context.lineWidth);
                                    }
                                    if (context.state.cellIndex < context.state.cellCount && 0 == verticalCell) {
                                        layoutLine(context);
                                        computeLineMetrics(mark, context);
                                        prepareBuffer(context, toolbox);
                                    }
                                    context.tightLine = 1;
                                }
                                pos++;
                                if (1 == unicode) {
                                    pos++;
                                    tbn++;
                                }
                                startpos = pos;
                                startindex = pos;
                                if ((true == dread[tabcount].para.inTable && context.docMode == 1
                                        || 1 == dread[tabcount].para.tableLevel && context.docMode > 1)
                                        && 0 == context.state.rowMode) {
                                    context.region.ratio = 0.0;
                                    context.rectCount = 0;
                                    computeBaseline(context);
                                }
                            }
                            swapFont(context.graphics, org);
                        }
                    } else {
                        // For a hidden segment only a cell end is checked, which moves to the next
                        // cell.
                        int lineEnd = dread[tabcount].text[startpos] == 7 && context.docMode <= 1
                                || 13 == dread[tabcount].text[startpos] && context.docMode > 1
                                        && 0 != context.region.honorSpace ? 1 : 0;
                        int cellEnd = dread[tabcount].text[startpos] == 7 && context.region.closesRow
                                || 13 == dread[tabcount].text[startpos] && context.docMode > 1
                                        && 0 != context.region.closesRowFlag ? 1 : 0;
                        if (lineEnd != 0 && cellEnd == 0 && context.state.cellIndex < context.state.cellCount) {
                            context.forceBreak = false;
                            context.state.cellIndex++;
                            context.region.ratio = 0.0;
                            context.rectCount = 0;
                            computeBaseline(context);
                            context.tightLine = 1;
                        }
                        if (null != org) {
                            swapFont(context.graphics, org);
                        }
                    }
                    try {
                        if (i < word_save_char_info.startIndex) {
                            int next = consumed + word_save_char_info.segments[i].length;
                        }
                    } catch (NullPointerException e1) {}
                    // When a page break happened during the segment, the page is flushed and the
                    // row state restored.
                    if (!preview_backup && context.segIndex != seg) {
                        if (!preview_backup) {
                            GraphicsState2 saved = context.state.copy();
                            doc.flushPage(mark);
                            context.layout = context.rowState = context.state = saved.copy();
                        }
                        seg = context.segIndex;
                        returned = mark.oneCounts[context.segIndex];
                    }
                    // ymax grows to cover the current line in row mode 0.
                    if (0 == context.state.rowMode) {
                        ymax = ymax > context.cursor.y + linesize ? ymax : (int) (context.cursor.y + linesize);
                    }
                    if (pendingShift != 0) {
                        shiftArmed = 1;
                    } else {
                        shiftArmed = 0;
                    }
                    // endX keeps the lowest point any line reached.
                    if (context.state.endX < context.cursor.y + linesize) {
                        context.state.endX = (int) (context.cursor.y + linesize);
                    }
                    if (context.state.endX < context.cursor.y + context.lineWidth) {
                        context.state.endX = (int) (context.cursor.y + context.lineWidth);
                    }
                    if (tabcount < charpos) {
                        tabcount++;
                    }
                }
                // 残りの文字列を描く
                if (startindex < dread[0].text.length && pos != startindex
                        && (0 != (dread[0].text[startindex] & 0xff)
                                || (dread[0].text[startindex] & 0xff) >= 32 && (dread[0].text[startindex] & 0xff) < 240)) {
                    // Leftover text of a cell is drawn, and a paragraph mark or cell end after it
                    // finishes the line.
                    int sps = dread[0].charPos + (startindex - dread[0].start);
                    drawText(mark, context, dread[0].text, startindex, pos - startindex, sps);
                    startindex = pos;
                    int last = pos;
                    int lineEnd = dread[0].text[pos] == 7 && context.docMode <= 1
                            || 13 == dread[0].text[pos] && context.docMode > 1 && 0 != context.region.honorSpace
                            ? 1 : 0;
                    int cellEnd = dread[0].text[pos] == 7 && context.region.closesRow
                            || 13 == dread[0].text[pos] && context.docMode > 1 && 0 != context.region.closesRowFlag
                            ? 1 : 0;
                    if (13 == dread[0].text[pos] || 11 == dread[0].text[pos] || lineEnd == 1) {
                        finishLine(context, (int) rect.x, mr, 0);
                        if (lineEnd != 0) {
                            context.forceBreak = false;
                            context.state.cellIndex++;
                        }
                        context.region.ratio = 0.0;
                        context.rectCount = 0;
                        computeBaseline(context);
                        if (1 == context.state.rowMode && tabcount == charpos - 1) {
                            ymax = ymax > context.cursor.y + context.lineWidth ? ymax
                                    : (int) (context.cursor.y + context.lineWidth);
                        }
                    }
                }
                // After a cell without flag 0x20, ymax covers the cursor and the line.
                if (1 < context.state.cellIndex && null != context.state.cellBorders[context.state.cellIndex - 1]
                        && 0 == (0x20 & context.state.cellBorders[context.state.cellIndex - 1].flags)) {
                    int bottom = context.cursor.y > ymax ? (int) context.cursor.y : ymax;
                    ymax = bottom > (int) (context.lineStart.y + context.lineWidth) ? bottom
                            : (int) (context.lineStart.y + context.lineWidth);
                    computeBaseline(context);
                }
            }
            // Leftover text after the last segment is drawn, and finished when a paragraph mark
            // follows.
            if (startindex < dread[0].text.length && pos != startindex
                    && (0 != dread[0].text[startindex]
                            || (dread[0].text[startindex] & 0xff) >= 32 && (dread[0].text[startindex] & 0xff) < 240)) {
                int sps = dread[0].charPos + (startindex - dread[0].start);
                drawText(mark, context, dread[0].text, startindex, pos - startindex, sps);
                int end = pos;
                int end2 = pos;
                if (13 == dread[0].text[pos]) {
                    finishLine(context, (int) rect.x, mr, 0);
                    context.region.ratio = 0.0;
                    context.rectCount = 0;
                    computeBaseline(context);
                }
            }
            // 行の高さを決める
            if (false == preview) {
                // Outside measuring, the row height is at least the largest label width
                // computeLabelWidth returns for any cell.
                for (int k = 0; k < context.state.cellCount; k++) {
                    context.state.cellIndex = k;
                    linelen = computeLabelWidth(mark, context, context.state.cellX[context.state.cellCount - 1]);
                    cell_prev_height = cell_prev_height > linelen ? cell_prev_height : linelen;
                }
                // A non-negative minHeight only raises the row height. A negative one sets it
                // exactly.
                if (context.state.minHeight >= 0) {
                    if (context.state.rowHeight < cell_prev_height) {
                        context.state.rowHeight = cell_prev_height;
                    }
                } else {
                    context.state.rowHeight = cell_prev_height;
                }
            }
            // With autoFit 1, the row grows to cover the lowest text.
            if (context.state.autoFit == 1 && context.state.rowHeight < context.state.endX
                    - context.state.cellX[context.state.cellCount - 1]) {
                context.state.rowHeight = context.state.endX - context.state.cellX[context.state.cellCount - 1];
            }
            // The cursor moves to the row's bottom. Every cell's bottom is raised to it.
            context.cursor.y = context.state.cellX[context.state.cellCount - 1] + context.state.rowHeight;
            context.lineStart.x = context.cursor.x;
            context.lineStart.y = context.cursor.y;
            if (!context.limits.enabled && context.maxPos.y < context.cursor.y) {
                context.maxPos.y = context.cursor.y;
            }
            for (int k = 0; k < context.state.cellCount; k++) {
                if (context.state.cellRight[k] < context.cursor.y) {
                    context.state.cellRight[k] = (int) context.cursor.y;
                }
            }
            // The measuring flag and character position are restored for the caller.
            context.measuring = preview_backup;
            context.charPos = charpos_backup;
            return linelen;
        } catch (Exception e1) {
            e1.printStackTrace();
            return linelen;
        }
    }

    /**
     * Maps a symbol byte to a display string. For a symbol-style font it picks a fixed Unicode
     * character and switches the graphics to a fixed unicode-capable face at the current style and
     * size. Callers restore the earlier font themselves.
     */
    public static StringBuffer word_translate_char(
            RenderState3 fr, byte ch) {
        StringBuffer org_text;
        // 特殊フォント処理用
        if (-1 != fr.currentFont.getFontName().indexOf("ingdings"))
        {
            // Listed bytes map to a fixed replacement character. Any other byte, and 108, maps to
            // a default one.
            switch ((int) (0xff & ch)) {
            case 118:
            case 119:
                org_text = new StringBuffer(
                        "\u2666");
                break;
            case 216:
                org_text = new StringBuffer(
                        "\u27a2");
                break;
            case 224:
                org_text = new StringBuffer(
                        "\u2794");
                break;
            case 167:
                org_text = new StringBuffer(
                        "\u25a0");
                break;
            case 115:
            case 116:
            case 117:
                org_text = new StringBuffer(
                        "\u2666");
                break;
            case 168:
            case 113:
                org_text = new StringBuffer(
                        "\u25a1");
                break;
            case 108:
            default:
                org_text = new StringBuffer(
                        "\u2022");
            }
            fr.graphics.setFont(new Font(
                    "Arial Unicode MS", fr.currentFont.getStyle(),
                    fr.currentFont.getSize()));
        } else if (-1 != fr.currentFont.getFontName().indexOf("ymbol")) {
            switch ((int) (0xff & ch)) {
            case 174:
                org_text = new StringBuffer(
                        "\u2192");
                break;
            case 168:
                org_text = new StringBuffer(
                        "\u2666");
                break;
            case 183:
                org_text = new StringBuffer(
                        "\u2022");
                break;
            default:
                org_text = new StringBuffer(
                        "\u2022");
            }
            fr.graphics.setFont(new Font(
                    "Arial Unicode MS", fr.currentFont.getStyle(),
                    fr.currentFont.getSize()));
        } else {
            // For other fonts only 118, 119 and 183 are replaced. Other bytes become a
            // one-character string through the platform charset, and the graphics font is left
            // unchanged.
            switch ((int) (0xff & ch)) {
            case 119:
            case 118:
                org_text = new StringBuffer(
                        "\u2666");
                break;
            case 183:
                org_text = new StringBuffer(
                        "\u2022");
                break;
            default:
                org_text = new StringBuffer(new String(
                        new byte[] { ch }));
            }
        }
        return org_text;
    }
}
