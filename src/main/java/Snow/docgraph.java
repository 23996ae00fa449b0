package Snow;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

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

	static double[] ratios = 
						{
							1.00, 0.05, 0.10, 0.20, 0.25, 0.30, 0.40, 0.50, 0.00, 6.00, 0.70, 0.75, 0.80, 0.90
						};

	static int counter = 0;

	//Classify a character code into a script group.
	private static int classifyChar(int codePoint) 
	{
		int classification;

		if (codePoint >= 0 && codePoint <= 255) 
		{
			classification = 0;
		} 
		else if (codePoint >= 0x3000 && codePoint <= 0x319F || codePoint >= 0x3200 && codePoint <= 0x33FF || codePoint >= 0xAC00 && codePoint <= 0xD7A3 || codePoint >= 0x4E00 && codePoint <= 0x9FFF 
				|| codePoint >= 0xF900 && codePoint <= 0xFAFF || codePoint >= 0xFE20 && codePoint <= 0xFE6F || codePoint >= 0xFF00 && codePoint <= 0xFFEF)
		{
			classification = 1;
		} 
		else if (codePoint >= 0x03D0 && codePoint <= 0x03FF || codePoint >= 0x0500 && codePoint <= 0x058F ||  codePoint >= 0x05D0 && codePoint <= 0x05FF || codePoint >= 0x0590 && codePoint <= 0x05CF 
				|| codePoint >= 0x0600 && codePoint <= 0x06FF || codePoint >= 0x0900 && codePoint <= 0x0EFF || codePoint >= 0x10D0 && codePoint <= 0x10FF 
				|| codePoint >= 0x10A0 && codePoint <= 0x10CF || codePoint >= 0x1100 && codePoint <= 0x11FF || codePoint >= 0x1F00 && codePoint <= 0x1FFF 
				|| codePoint >= 0x10A0 && codePoint <= 0x10CF || codePoint >= 0xFFF0 && codePoint <= 0xFFFD)
		{
			classification = 2;
		} 
		else
		{
			classification = 3;
		}

		return classification;
	}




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
			font = resolveFont(codec, render, true, false);
			temp = swapFont(render.graphics, font);			
			
			FontMetrics stringMetrics = render.graphics.getFontMetrics();

			DoublePoint dimensions;
			
			//Get the string size and the character.
			if (0 == prevLineLen)
			{
				str = new String(bytes, 0, 1);
				dimensions = measureText(font, str, render.graphics);
			}
			else
			{
				//Wide character, such as Japanese or Chinese.
				bytes1[0] = (char) ((bytes[1] << 8) + (bytes[0] & 0x00ff));
				str = new String(bytes1);
				dimensions = measureText(font, str, render.graphics);
			}	
			
			i = render.section.margins.top;
			boolean reverseWrap = doc.word_is_pap_rtl(render);

			int advance;
			int lineWidthLimit;
			int xOffset;
			if (render.para.hasAlpha)
			{
				//A table
				advance = i + (render.rowState.cellOffsets[render.rowState.cellIndex] + render.rowState.cellGap) + render.para.height;
				lineWidthLimit = render.section.margins.top + render.rowState.cellOffsets[render.rowState.cellIndex + 1] - render.rowState.cellGap;
				if (render.endOfCell)
				{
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
						render.section.columnWidth =
							(render.section.pageSize.width - render.section.margins.top
									- render.section.margins.bottom
									- render.section.columnSpacing * (render.section.columns - 1)
							) / render.section.columns;

						i = i+ (render.section.columnIndex - 1)
							* (render.section.columnWidth + render.section.columnSpacing);
						
						lineWidthLimit = render.para.rect.top + render.section.columnWidth;
					}
					else
					{
						//Walk the per-column array to find the left edge.
						for (int idx = 0; idx < render.section.columnIndex - 1; idx++)
						{
							i = i+ render.section.columnWidths[idx] + render.section.columnGaps[idx];
						}
						lineWidthLimit = render.para.rect.top + render.section.columnWidths[render.section.columnIndex - 1];
					}
				}
				else
				{
					lineWidthLimit = render.section.pageSize.width - render.section.margins.bottom - render.para.rightIndent;
				}
				
				advance = i + render.para.height;
				if (render.endOfCell)
				{
					advance = advance + render.para.rowBytes;
				}

				lineWidthLimit = render.section.pageSize.width - render.section.margins.bottom - render.para.rightIndent;
				
				if (reverseWrap)
				{
					xOffset = render.para.zoom;
				}
				else
				{
					xOffset = (int) render.cursor.x;
				}
			}

			int l1 = render.section.margins.left;

			if ((bytes[0] & 0x000000ff) >= 0x20)
			{
				if (true == reverseWrap)
				{
					//Do word wrapping for a right-to-left paragraph.
					if (lineWidthLimit - dimensions.x < advance)
					{
						xOffset = lineWidthLimit;
						computeBaseline(render, (int) dimensions.y, stringMetrics, 0);
					}
				}
				else
				{
					//Do word wrapping for a normal paragraph.
					if (xOffset + dimensions.x + advance > lineWidthLimit)
					{
						xOffset = 0;
						computeBaseline(render, (int) dimensions.y, stringMetrics, 0);
					}
				}

				if (render.drawing)
				{
					render.graphics.setColor(render.fgColor);

					if (codec.metaMode)
					{
						BitmapRenderer.writeColor(codec.writer, render.fgColor.getRed(), render.fgColor.getGreen(), render.fgColor.getBlue());

						//Draw text in meta mode.
						if (0 == prevLineLen)
						{
							BitmapRenderer.writeFontDataRaw(codec.writer, str.getBytes(),
									0,
									doc.twipsToPoints(xOffset + advance,render.resolution),
									doc.twipsToPoints((int)(render.cursor.y + l1 + stringMetrics.getAscent()),codec.context.resolution),
									doc.twipsToPoints((int)dimensions.x,render.resolution),
									doc.twipsToPoints((int)dimensions.y,render.resolution),
									1);
						}
						else
						{
							BitmapRenderer.writeImage(codec.writer, bytes, offset,
									doc.twipsToPoints(xOffset + advance,render.resolution),
									doc.twipsToPoints((int)(render.cursor.y + l1 + stringMetrics.getAscent()),codec.context.resolution),
									doc.twipsToPoints((int)dimensions.x,render.resolution),
									doc.twipsToPoints((int)dimensions.y,render.resolution),
									2);
						}
					}
					else
					{
						int tempXOffset;
						if(reverseWrap)
						{
							tempXOffset = xOffset;
						}
						else
						{
							tempXOffset = xOffset + advance;
						}
						
						render.graphics.drawString(str, tempXOffset, (int) (render.cursor.y + l1 + stringMetrics.getMaxAscent()));
					}
				}

				if (isDraw == 1)
				{
					//Advance past the rendered character.
					dimensions = measureText(font, new String(bytes, 0, 1), render.graphics);
					if (reverseWrap)
					{
						xOffset = (int) (xOffset - dimensions.x);
					}
					else
					{
						xOffset = (int) (xOffset + dimensions.x);
					}
				}
			}

			if (bytes[0] != 0x0d && bytes[0] != 0x0b)
			{
				if (render.para.hasAlpha && 0x07 == bytes[0])
				{
					render.rowState.cellIndex++;
					
					render.endOfCell = true;
					if (render.rowState.cellIndex == render.rowState.cellCount)
					{
						render.cursor.y = render.cursor.y + render.para.scaleY;
					}

					if (render.para.premultiplied)
					{
						xOffset = 0;
						if (0 == render.rowState.rowMode)
						{
							computeBaseline(render, (int) dimensions.y, stringMetrics, 1);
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
							xOffset = adjustPosition(render, xOffset, 1);
						}
					}
					//A page break?
					else if (bytes[0] == 0x0c)
					{
						int index[] = new int[1];
						if (true == isAtLineEnd(codec, render.currentIndex, index))
						{
							int sortIndex = index[0];
							if (sortIndex == codec.tableSet.tableCount)
							{
								sortIndex--;
							}
							//Get the PageSetup structure.
							doc.initPageDefaults(codec, pageSetup);	
							//Apply the properties stored for this table entry.
							doc.applyTags(codec, pageSetup, codec.tableSet.tables[sortIndex].offset, 
									       codec.tableSet.tables[sortIndex].length);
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
						if (false == render.drawing && 0 == verticalFrameHeight)
						{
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
				computeBaseline(render, (int) dimensions.y, stringMetrics, 0);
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
				render.cursor.x += render.para.zoom - xOffset;
				render.para.zoom = xOffset;
			}
			else
			{
				render.cursor.x = xOffset;
			}

			swapFont(render.graphics, temp);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return j;
	}

	static final int lineHeight(FontMetrics stringMetrics) 
	{
		//Font height less one pixel.
		return stringMetrics.getHeight() - 1;
	}


	//Return the size of a string for the given font.
	static final DoublePoint measureText(Font font, String str, Graphics2D graphics) 
	{
		DoublePoint dimensions;
		
		Rectangle2D rect = font.getStringBounds(str, graphics.getFontRenderContext());
		FontMetrics stringMetrics = graphics.getFontMetrics();
		
		double width = rect.getWidth();
		double height = stringMetrics.getAscent() + stringMetrics.getDescent();

		if (width < 0) 
		{
			width = -width;
		}

		if (height < 0) 
		{
			height = -height;
		}
		
		dimensions = new DoublePoint(width, height);
		
		return dimensions;
	}
	
	
	//Restore (code 1) or save the foreground color.
	static void swapColors(RenderState3 render, int code)
	{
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

		context.bitmap.header.biWidth = context.section.pageSize.width;
		context.bitmap.header.biHeight = context.section.pageSize.height;
		context.bitmap.header.biXPelsPerMeter = context.resolution;
		context.bitmap.header.biYPelsPerMeter = context.resolution;

		context.bitmap.header.biSizeImage =
				SnbdUtil.bytesPerRow(context.bitmap.header.biWidth, context.bitmap.header.biBitCount) 
			* context.bitmap.header.biHeight;

		createPageImage(codec);
	}
	
	//Compute the edges of the current line.
	static int layoutLine(RenderState3 render)
	{
		DecoderState3 para = render.para;
		Rect2 pageSize = render.section.margins;
		Rect2 rect = para.rect;

		int success = 0;
		int l1 = 0;
		int l2 = 0;
		para.point.x = 0;

		rect.top = pageSize.top;
		rect.left = pageSize.left;
		rect.right = pageSize.right;

		//Table cell.
		if (para.hasAlpha)
		{
			if (false == render.rowState.tableRtl)
			{
				if (false == render.rowState.hasMerge)
				{
					//Compute the range for this cell.
					render.para.rect.top = render.para.rect.top + render.rowState.cellOffsets[render.rowState.cellIndex] + render.rowState.cellGap;
					render.para.rect.bottom = render.section.margins.top + render.rowState.cellOffsets[render.rowState.cellIndex + 1] - render.rowState.cellGap;
				}
				else
				{
					//Compute the start boundary.
					render.para.rect.top = render.para.rect.top + render.rowState.cellOffsets[render.rowState.cellIndex];
					
					if(render.rowState.leftSpan[render.rowState.cellIndex] != 0)
					{
						if(render.rowState.leftSpan[render.rowState.cellIndex] > 1)
						{
							render.para.rect.top = render.para.rect.top + render.rowState.leftSpan[render.rowState.cellIndex];
						}
					}
					else
					{
						render.para.rect.top = render.para.rect.top + render.rowState.leftGap[render.rowState.cellIndex];
					}
					
					if(render.rowState.rightSpan[render.rowState.cellIndex] != 0)
					{
						if(render.rowState.rightSpan[render.rowState.cellIndex] > 1)
						{
							render.para.rect.top = render.para.rect.top + render.rowState.rightSpan[render.rowState.cellIndex];
						}
					}
					else
					{
						render.para.rect.top = render.para.rect.top + render.rowState.rightGap[render.rowState.cellIndex];
					}
					
					//Compute the end boundary.
					render.para.rect.bottom = render.section.margins.top + render.rowState.cellOffsets[render.rowState.cellIndex + 1];
					
					if(render.rowState.topSpan[render.rowState.cellIndex] != 0)
					{
						if(render.rowState.topSpan[render.rowState.cellIndex] > 1)
						{
							render.para.rect.bottom = render.para.rect.bottom - render.rowState.topSpan[render.rowState.cellIndex];
						}
					}
					else
					{
						render.para.rect.bottom = render.para.rect.bottom - render.rowState.topGap[render.rowState.cellIndex];
					}
				}
				render.para.rect.top = render.para.rect.top + render.para.height;
				if (true == render.endOfCell && 0 == render.para.pixelFormat)
				{
					render.para.rect.top = render.para.rect.top + render.para.rowBytes;
				}
			}
			else
			{
				rect.top = render.section.pageSize.width - render.section.margins.bottom - render.rowState.cellOffsets[render.rowState.cellIndex + 1] - render.rowState.cellGap;
				rect.bottom = render.section.pageSize.width - render.section.margins.bottom - render.rowState.cellOffsets[render.rowState.cellIndex] - render.rowState.cellGap;
			}
			
			//Extend over merged preceding cells.
			for (l1 = render.rowState.cellIndex; l1 > 1 && 0 != (render.rowState.cellFlags[l1].mergeFlags & 0x02); l1--)
			{
				render.para.rect.top = render.para.rect.top - (render.rowState.cellOffsets[l1] - render.rowState.cellOffsets[l1 - 1]);
				if (0 != (render.rowState.cellFlags[l1 - 1].mergeFlags & 0x01))
				{
					break;
				}
			}
			//Extend over merged following cells.
			for (l1 = render.rowState.cellIndex + 1; l1 < render.rowState.cellCount && 0
				!= (render.rowState.cellFlags[l1].mergeFlags & 0x02); l1++)
			{
				render.para.rect.bottom = render.para.rect.bottom + render.rowState.cellOffsets[l1 + 1] - render.rowState.cellOffsets[l1];
			}
			render.para.zoom = render.para.rect.bottom - render.para.rect.top;
			//Keep the start inside the range when the range is inverted.
			if (rect.top > rect.bottom)
			{
				render.para.rect.top = render.para.rect.bottom - render.rowState.cellGap;
			}
		}
		else if (1 < render.section.columns)
		{
			//Multiple column?
			if (1 == render.section.columnMode)
			{
				render.section.columnWidth =
					(render.section.pageSize.width - pageSize.top - pageSize.bottom
							- render.section.columnSpacing * (render.section.columns - 1)
					) / render.section.columns;

				//Compute the range for the current column.
				rect.top = rect.top + (render.section.columnIndex - 1)
						* (render.section.columnWidth + render.section.columnSpacing);
				rect.top = rect.top + para.height;
				if (render.endOfCell)
				{
					rect.top = rect.top + para.rowBytes;
				}

				rect.bottom = rect.top + render.section.columnWidth;
			}
			else
			{
				//Go along column arrays.
				for (l1 = 0; l1 < render.section.columnIndex - 1; l1++)
				{
					render.para.rect.top =
						render.para.rect.top + render.section.columnWidths[l1]
								+ render.section.columnGaps[l1];
				}

				render.para.rect.top = render.para.rect.top + render.para.height;
				if (true == render.endOfCell)
				{
					render.para.rect.top = render.para.rect.top + render.para.rowBytes;
				}

				render.para.rect.bottom =
					render.para.rect.top + render.section.columnWidths[render.section.columnIndex - 1];
			}
		}
		else
		{
			//Deal with a normal paragraph.
			rect.bottom = render.section.pageSize.width - pageSize.bottom
					- para.rightIndent;
			rect.top = rect.top + para.height;
			if (render.endOfCell)
			{
				rect.top = rect.top + para.rowBytes;
			}
		}

		return success;
	}
	
	//Compute the size of the current line.
	static void computeLineMetrics(CodecState codec, RenderState3 render)
	{
		int l1 = 0;
		int l2 = 0;
		String str;
		DoublePoint dimensions = new DoublePoint(0, 0);
		Font temp;
		Font font;
		FontMetrics stringMetrics;

		int index = render.para.endIndex;

		for (int idx = 0; idx < render.para.startIndex; idx++)
		{
			if (null != render.para.segments[idx])
			{
				//Segments ending in a cell mark or a flagged paragraph mark are skipped.
				int isLongBreak1 = (7 == render.para.segments[idx].code[render.para.segments[idx].mask] && render.breakLevel <= 1
							|| 13 == render.para.segments[idx].code[render.para.segments[idx].mask]
									&& render.breakLevel > 1 && render.para.lineBreakFlag != 0) ? 1 : 0;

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

		if (doc.word_is_unicode(codec, render.currentIndex) == 1)
		{
			font = resolveFont(codec, render, false, false);
			swapFont(render.graphics, font);

			str = "ab";
			TextLayout layout = new TextLayout(str, font, render.graphics.getFontRenderContext());
			stringMetrics = render.graphics.getFontMetrics();

			dimensions = measureText(font, str, render.graphics);
			swapFont(render.graphics, font);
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

		if (1 == render.para.colorCount)
		{
			render.para.offsetY = lineHeight(stringMetrics) * render.para.bitsPerPixel * 6 / render.resolution;
		}
		else if (render.para.bitsPerPixel < 0)
		{
			render.para.offsetY = -render.para.bitsPerPixel;
		}
		else
		{
			render.para.offsetY = render.para.bitsPerPixel;
		}

		if (render.para.offsetY < dimensions.y)
		{
			render.para.offsetY = (int) dimensions.y;
		}

		if (render.para.offsetY < render.minLineHeight)
		{
			render.para.offsetY = render.minLineHeight;
		}

		//Add the leading and spacing for a table row.
		if (render.para.hasAlpha)
		{
			render.para.offsetY = render.para.offsetY + stringMetrics.getLeading();
			render.para.offsetY = render.para.offsetY + render.para.scaleY;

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

		render.para.offsetX = render.para.rect.bottom - render.para.rect.top;

		if (render.section.columns == 1 && render.fixedLineHeight > render.para.rect.bottom - render.para.rect.top)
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
		if (render.para.hasAlpha && (index <  0 || index >=64))
		{
			return;
		}
		else if (render.para.offsetX <= 0 || render.para.offsetY <= 0)
		{
			return;
		}


		render.buffer = new BufferedImage((int) render.para.offsetX, (int) render.para.offsetY, BufferedImage.TYPE_BYTE_INDEXED);

		if (null == render.buffer)
		{
			return;
		}
		render.offGraphics = (Graphics2D) render.buffer.getGraphics();

		if (render.para.hasAlpha)
		{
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

		frame.x = 0;
		frame.y = 0;
		frame.width = (int) render.para.offsetX;
		frame.height = (int) render.para.offsetY;

		if (true == render.drawing)
		{
			render.graphics.setColor(new Color(0, 0, 0));
		}
	}
	
	

}
