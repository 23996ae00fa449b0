package Snow;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;

public class docgraph {

	/*
	 * Shades a table cell and draws its four borders, taking each side
	 * either from the cell's own border words or from the table's side
	 * border words.
	 */
	static int drawCellBorders (ConvertContext ctx,
	                            FileRegion region,
	                            int topMargin,
	                            int x,
	                            int drawTop) {

		PoolHolder sideBorders = new PoolHolder ();
		PoolHolder cellBorders = new PoolHolder ();
		int pw = 0;
		GraphicsState2 localState = region.state;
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
					// Right-to-left mirrors the column positions from the right page edge. With
					// page width 12240, right margin 1440 and positions 0 and 2000, x = 12240 -
					// 1440 - 2000 = 8800 and width = 12240 - 1440 - 0 - 8800 = 2000.
					drawPosition.x = region.pageInfo.size.width
						- region.pageInfo.margins.right
						- region.state.positions [cellIndex + 1];
					drawPosition.width =
						region.pageInfo.size.width
						- region.pageInfo.margins.right
						- region.state.positions [cellIndex]
						- drawPosition.x;
				}

				drawPosition.y = topMargin + region.pageInfo.margins.top;
				drawPosition.height = localState.rowHeight;
				region.borders.top = x;
			}

			//
			// Unpack the side border words, scaling the widths to the output resolution.
			//
			for (int i = 0; i < 6; i++) {
				// The width byte is scaled by dpi / 576. For example, byte 40 at dpi 144 gives 40
				// * 144 / 576 = 10. Results above 127 wrap when stored in the byte.
				sideBorders.slots [i].thickness = (byte) (int) ((localState.sideWords [i] & 0xff) * dpi / 576.0);
				sideBorders.slots [i].style = (byte) (localState.sideWords [i] >> 8 & 0xff);
				sideBorders.slots [i].colorIndex = (byte) (localState.sideWords [i] >> 16 & 0xff);
				sideBorders.slots [i].pattern = (byte) (localState.sideWords [i] >> 24 & 0x1f);

				if (25 < sideBorders.slots [i].style) {
					sideBorders.slots [i].style = 0;
				}
			}

			//
			// Unpack the cell's own border words; a width byte of 0xff means no width.
			//
			for (int i = 0; i < 4; i++) {
				// A width byte of 0xff gives thickness 0, so that side is never drawn. Its style
				// still counts when choosing between the cell's border and the table's side
				// border.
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

			region.lineColor = new Color (localState.colors [cellIndex].color);
			region.fillColor = new Color (localState.colors [cellIndex].altColor);
			region.graphics.setColor (region.lineColor);

			if (region.showBorders) {

				//
				// Shade the cell background
				//
				if (0 == drawTop && 0 == (0x20 & cell.flags)) {
					int shadeCode;

					if (region.state.mergeMode != 1) {
						// The cell word packs the shade code in bits 10 to 15 and two five-bit
						// color indexes below it. Which index is foreground and which is
						// background swaps when the shade code is 0.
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

						// shadeForeground stays 1 only for foreground index 1 with shade code 1.
						// Any other pair resets it to 0.
						if (1 == foreIndex && 1 == shadeCode) {
							region.shadeForeground = foreIndex;
						}
						else {
							region.shadeForeground = 0;
						}

						paletteColor (foreIndex, 0);
						paletteColor (foreIndex, 0);
						paletteColor (backIndex, 0);
						// The fill starts as white. The bytes hold -1, which reads as 255 through
						// the & 0xff masks below.
						windowsWarp.red = -1;
						windowsWarp.blue = -1;
						windowsWarp.green = -1;
						blendColor ((byte) shadeCode, foreIndex, backIndex);
					}
					else {
						shadeCode = region.state.colors [region.state.cellIndex].shade;

						// Any color other than -16777216 with a code outside 1 to 98 uses that
						// color's own RGB as the fill.
						if (region.state.colors [region.state.cellIndex].color != -16777216) {
							if (shadeCode >= 1 && shadeCode < 99) {
								double blendFraction = doc.codeToPercent (shadeCode);
								// Shade codes 1 to 98 become a gray. A percent of 25 gives (1 -
								// 0.25) * 255 = 191 in every channel.
								windowsWarp.red = (byte) (int) ((1.0 - blendFraction / 100.0) * 255.0);
								windowsWarp.green = (byte) (int) ((1.0 - blendFraction / 100.0) * 255.0);
								windowsWarp.blue = (byte) (int) ((1.0 - blendFraction / 100.0) * 255.0);
							}
							else {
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

					if (!ctx.forPrint) {
						// On screen a fill happens only when there is something non-white to fill
						// and the line color is not pure white.
						if ((shadeCode != 0 || windowsWarp.red != 255 || windowsWarp.green != 255 || windowsWarp.blue != 255)
								&& (region.lineColor.getRed () != 255 || region.lineColor.getGreen () != 255
									|| region.lineColor.getBlue () != 255)) {
							fillDithered (region, drawPosition,
								windowsWarp.red & 0xff,
								windowsWarp.green & 0xff,
								windowsWarp.blue & 0xff);
						}
					}
					else if (shadeCode != 0 || windowsWarp.red != 255 || windowsWarp.green != 255 || windowsWarp.blue != 255) {
						// For print the line color is written first, then the rectangle in pixels
						// at ctx.dpi. The y passed is the cell's bottom edge, drawPosition.y +
						// height.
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
					// Table side slot 0 applies when the table has no footer and slot 4 when it
					// has one. Otherwise the cell's own top is drawn. Each line sits half its
					// thickness above the cell top, so thickness 10 draws at y - 5.
					if (0 == cellBorders.slots [0].style
						&& 0 == localState.hasFooter
						&& 0 != sideBorders.slots [0].style) {
						if (region.showBorders && 0 != sideBorders.slots [0].thickness) {
							int half = sideBorders.slots [0].thickness / 2;
							drawBorderLine (ctx, region.graphics, sideBorders.slots [0],
								new Point (drawPosition.x, drawPosition.y - half),
								new Point (drawPosition.x + drawPosition.width, drawPosition.y - half));
						}
						// lineStyle keeps the pattern of the last table side border used. A cell's
						// own border leaves it unchanged.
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
					// Table slot 2 closes the last row and slot 4 is used between rows when
					// drawTop is 1. The cell's own bottom is drawn only when drawTop is 1 or this
					// is the last row, but its thickness goes into borders.bottom either way.
					if (0 == cellBorders.slots [2].style
						&& 1 == localState.lastRow
						&& 0 != sideBorders.slots [2].style) {
						if (region.showBorders && 0 != sideBorders.slots [2].thickness) {
							int half = sideBorders.slots [2].thickness / 2;
							drawBorderLine (ctx, region.graphics, sideBorders.slots [2],
								new Point (drawPosition.x, drawPosition.y + drawPosition.height - half),
								new Point (drawPosition.x + drawPosition.width, drawPosition.y + drawPosition.height - half));
						}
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
					region.borders.left = cellBorders.slots [1].thickness;
				}

				//
				// Right border: the table's outer side for the last cell, its inner side otherwise
				//
				if (0 == cellBorders.slots [3].style
					&& cellIndex == localState.columnCount - 1
					&& 0 != sideBorders.slots [3].style) {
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
			return result;
		}
		catch (Exception e) {
			e.printStackTrace ();
			return result;
		}
	}

	static Color indexedColor (int colorIndex, int level) {
		int color;

		// Index 0 gives white for level 1 and black otherwise. Any other index outside 1 to 16
		// gives black.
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
	 * Color index 1 is stored at position 0, so paletteColor subtracts one.
	 */
	static int palette [] =
	{
	/* 1 */	    0x00000000, /* Black */
	/* 2 */	    0x000000FF, /* Blue */
	/* 3 */	    0x0000FFFF, /* Cyan */
	/* 4 */	    0x0000FF00, /* Green */
	/* 5 */	    0x00FF00FF, /* Magenta */
	/* 6 */	    0x00FF0000, /* Red */
	/* 7 */	    0x00FFFF00, /* Yellow */
	/* 8 */	    0x00FFFFFF, /* White */
	/* 9 */	    0x00000080, /* Dark Blue */
	/* 10 */	0x00008080, /* Dark Cyan */
	/* 11 */	0x00008000, /* Dark Green */
	/* 12 */	0x00800080, /* Dark Magenta */
	/* 13 */	0x00800000, /* Dark Red */
	/* 14 */	0x00E0E000, /* Dark Yellow */
	/* 15 */	0x00606060, /* Dark Gray */
	/* 16 */	0x00C0C0C0  /* Light Gray */
	};

	/**
	 * Maps a color index from 1 to 16 to its RGB value; any other index gives
	 * white when level is 0 and black otherwise.
	 */
	static int paletteColor (int colorIndex, int level) {

		if ((1 <= colorIndex) && (colorIndex <= 16)) {
			return palette [colorIndex - 1];
		}
		if (level == 0) {
			return 0xffffff;
		}
		return 0;
	}

	static double [] ratios = {
		1.0,  0.05, 0.1,  0.2,  0.25,
		0.3,  0.4,  0.5,  0.6,  0.7,
		0.75, 0.8,  0.9 };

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

		// Levels 1 to 13 index ratios and 35 to 62 index tintLevelsFine. Level 0, negative levels
		// and all others keep percent 1.0.
		if ((0 < level) && (level <= 13))
			percent = ratios [level - 1];
		else if ((35 <= level) && (level <= 62))
			percent = tintLevelsFine [level - 35];

		double remainder = 1.0 - percent;
		int red;
		int green;
		int blue;

		if (0 == (altColor & 0xffffff)) {
			// A black fill gives a plain gray. For example, level 8 (ratio 0.5) gives (int) (255 *
			// 0.5) = 127.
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

				// A white fill only darkens the background by the remainder.
				if (0xffffff == (altColor & 0xffffff)) {
					red = 0xff & (int) (background_red * remainder);
					green = 0xff & (int) (background_green * remainder);
					blue = 0xff & (int) (background_blue * remainder);
				}
				else {
					// Fill and scaled background are combined with a bitwise OR, not added. For
					// example, fill red 0x80 and background red 255 at remainder 0.5 give 0x80 |
					// 127 = 255.
					red = 0xff & (fill_red | (int) (background_red * remainder));
					green = 0xff & (fill_green | (int) (background_green * remainder));
					blue = 0xff & (fill_blue | (int) (background_blue * remainder));
				}
			}
			else {
				// Levels 0 and 1 tint the fill toward white. With percent 1.0 both give the fill
				// color itself.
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
	static int computeLabelWidth (ConvertContext ctx, FileRegion region, int y) {
		int labelWidth;

		Font drawingFont;
		Font saveFont;

		FontMetrics fm;
		Size size = new Size (0.0, 0.0);

		labelWidth = 0;

		drawingFont = resolveFont (ctx, region, false, false);
		saveFont = swapFont (region.graphics, drawingFont);

		fm = region.graphics.getFontMetrics ();
		size = measureText (drawingFont, "a",
					region.graphics);

		// Zero indent uses the room before pageBounds.x, but never less than minHeight. A negative
		// indent gives its magnitude with no minimum. A positive indent takes the larger of itself
		// and that room, but never less than minHeight.
		if (0 == region.state.indent) {
			labelWidth = (int) (region.pageBounds.x - y);
			if (labelWidth < region.textState.minHeight)
				labelWidth = (int) region.textState.minHeight;
		}
		else if (0 > region.state.indent)
			labelWidth = -region.state.indent;
		else {
			labelWidth = region.state.indent;
			if (region.pageBounds.x - y > region.state.indent)
				labelWidth = (int) (region.pageBounds.x - y);

			if (labelWidth < (int) region.textState.minHeight)
				labelWidth = (int) region.textState.minHeight;
		}

		// Puts back the font that was active on entry.
		swapFont (region.graphics, saveFont);

		return labelWidth;
	}

	/*
	 * Draws a tab leader by repeating its fill character up to rightEdge.
	 */
	static int drawRepeatedChars (ConvertContext ctx,
	                              int mode,
	                              int glyphIndex,
	                              int rightEdge,
	                              int offset,
	                              int sourceY)
	{
		FileRegion region = ctx.region;

		int count = 0;
		int result = 0;
		int saveCount = region.textState.currentIndex;
		// Unknown symbol types keep leader 32.
		int leader = 32;

		switch (region.textState.symbolType) {
			case 1: leader = 46; break;
			case 2: leader = 45; break;
			case 3: leader = '_'; break;
			case 4: leader = 45; break;
			case 5: leader = 183; break;
			default: break;
		}

		// The repeat test reads glyphs[currentIndex], so currentIndex points at glyphIndex while
		// drawing and is restored before return.
		region.textState.currentIndex = glyphIndex;

		if (1 == mode) {
			boolean managedBold = false;

			// classifyChar 1 forces the bold font and 3 uses it only when the glyph is bold.
			// Either marks managedBold for resolveFont. 2 takes the symbol font at normal size.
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
			Size charSize = measureText (drawingFont,
										new String (new char [] {(char) leader}),
										region.graphics);
			int graphicsY = sourceY + fm.getAscent ();

			// Leader count is the span divided by one character width. For example, (600 - 100) /
			// 6 gives 83. A zero width leaves the count at 0.
			if (charSize.x > 0.0)
				count = (int) ((rightEdge - region.textState.origin.y) / charSize.x);

			if (region.textState.glyphs [region.textState.currentIndex].repeat) {
				// Repeat leftwards from the column position
				int columnX = region.textState.columnX;
				// Repeat glyphs draw columnX / width copies stepping left from columnX instead of
				// right from the origin.
				int repeatCount = (int) (columnX / charSize.x);
				for (int i = 0; i < repeatCount; i++) {
					region.graphics.drawString (new String (new char [] {(char) leader}),
							(int) (region.textState.columnX - i * charSize.x + offset),
							(int) (region.textState.origin.x + graphicsY));
				}
			}
			else {
				for (int j = 0; j < count; j++) {
					region.graphics.drawString (new String (new char [] {(char) leader}),
							(int) (region.textState.origin.y + j * charSize.x + offset),
							(int) (region.textState.origin.x + graphicsY));
				}
			}
		}
		else {
			// Any mode other than 1 always draws the leader in the glyph's normal font and size.
			region.textState.glyphs [glyphIndex].activeFont =
				region.textState.glyphs [glyphIndex].normalFont;
			region.textState.glyphs [glyphIndex].activeSize =
				region.textState.glyphs [glyphIndex].normalSize;
			Font drawingFont = resolveFont (ctx, region, true, false);
			swapFont (region.graphics, drawingFont);
			FontMetrics fm = region.graphics.getFontMetrics ();
			Size charSize = measureText (drawingFont, new String (new char [] {(char) leader}),
					region.graphics);
			int graphicsY = sourceY + fm.getAscent ();

			if (charSize.x > 0.0)
				count = (int) ((rightEdge - region.textState.origin.y) / charSize.x);

			for (int j = 0; j < count; j++) {
				region.graphics.drawString (new String (new char [] {(char) leader}),
						(int) (region.textState.origin.y + j * charSize.x + offset),
						(int) (region.textState.origin.x + graphicsY));
			}
		}

		region.textState.currentIndex = saveCount;

		return 0;
	}
}
