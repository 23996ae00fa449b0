package Snow;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;

final class mso_shape
{
	// draws one shape chosen by its type; an unknown type gives -1
	public static int sp_draw_shape_object (Graphics2D g, Rectangle clip, int shape_type, Decoders dec)
	{
		// result holds the return of the last drawing helper run, and a case that draws nothing
		// returns 0.
		int result = 0;
		// error is set only by the default branch and replaces result at the end.
		int error = 0;
		int amount = 0;
		int secondAmount = 0;
		// Like clip, these rectangles keep the right edge in width and the bottom edge in height,
		// so every extent below is width - x or height - y. A box from (10, 20) to (210, 120) has
		// extents 200 and 100.
		Rectangle leftTopLabel = new Rectangle ();
		Rectangle rightBottomLabel = new Rectangle ();
		float valueA = 0, valueB = 0;
		int curveX = 0, curveY = 0, curveFlags = -1;
		Color color = null;
		int color_integer1 = 0, lineColor = 0, shapePattern = 0, shapePatternBack = 0;
		int numRect = 0, adjust = 0, adjustV = 0;
		int style, shape;
		float angle = 0;
		double fillAngle = 0;

		// fill style bits, cleared when the fill is switched off
		style = (dec.fill.flags & 0xf0);
		// For example, flags 0x100020 leave style 0, while 0x100030 keep 0x30 because bit 0x10 is
		// set.
		if ((dec.fill.flags & (0x100000 | 0x10)) == 0x100000)
		{
			style = 0;
		}
		// line bits, cleared when the line is switched off
		shape = dec.line.flags;
		// Any flags value other than exactly 46 keeps only the bits in 0x180018.
		if (dec.line.flags != 46)
		{
			shape = (dec.line.flags & 0x180018);
		}
		// For example, flags 0x80010 give 0 here, while 0x80008 keep their masked bits.
		if ((dec.line.flags & (8 | 0x80000)) == 0x80000)
		{
			shape = 0;
		}

		// adjust values are given in 1/21600 of the shape size
		switch (shape_type)
		{
			case 0:
				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;
				color_integer1 = dec.fill.color;
				if (dec.fill.flags != -1)
				{
					if ((dec.fill.flags & 0x80) != 0)
					{
						style = dec.fill.flags & 0x10;
					}
				}

				// These lines recompute the same style and shape as the top of the method. dec is
				// not changed in between, so the values match.
				style = (dec.fill.flags & 0xf0);
				if ((dec.fill.flags & (0x100000 | 0x10)) == 0x100000)
				{
					style = 0;
				}
				if (dec.line.flags != 46)
				{
					shape = (dec.line.flags & 0x180018);
				}
				if ((dec.line.flags & (8 | 0x80000)) == 0x80000)
				{
					shape = 0;
				}
				// The freeform gets the geometry start and end points, the start point's flags and
				// the whole line record.
				result = drawFreeform (g, clip, dec.geometry.start.x, dec.geometry.start.y, dec.geometry.end.x, dec.geometry.end.y, color_integer1, style, dec.line, dec.geometry.start.flags);
			break;


			case 1:
				// A fill with a kind of 0 or more is drawn by drawFill and then outlined in the
				// line colour. None of the style or effects handling below runs for it.
				if (0 <= dec.fill.kind)
				{
					result = drawFill( g, clip, dec.fill);
					lineColor = dec.line.color;
					// The line colour keeps red in the low byte, green in the next and blue in the
					// third, so 0x0000FF is pure red.
					g.setColor(new Color( lineColor & 0x0ff, (lineColor >> 8) & 0x0ff, (lineColor >> 16) & 0x0ff));
					// Width and height are end coordinates, so the outline size is their
					// difference from x and y.
					g.drawRect(clip.x , clip.y, clip.width - clip.x, clip.height - clip.y);

					break;
				}

				color_integer1 = dec.fill.color;
				style = (dec.fill.flags & 0xf0);
				if (dec.line.flags != 46)
				{
					shape = (dec.line.flags & 0x180018);
				}
				if ((dec.line.flags & (8 | 0x80000)) == 0x80000)
				{
					shape = 0;
				}

				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				if (0 == style)
				{
					// Packing white as (r << 16) + (g << 8) + b gives 0xFFFFFF, the same value in
					// either byte order.
					color = new Color (255, 255, 255);
					color_integer1 = (color.getRed () << 16) + (color.getGreen () << 8) + color.getBlue ();
				}

				// With the line switched off, the outline takes the fill colour so no separate
				// border shows.
				if (0 == shape)
				{
					lineColor = color_integer1;
				}

				if ((null != dec.effects) )
				{
					// The cube is drawn only when bits 0x80000 and 8 of the effects flags are both
					// set and the flags are not -1. Its depth is a quarter of the shorter side, so
					// 200 by 80 gives 20. Its return value is not stored, so this path returns 0.
					if ((dec.effects.flags & (0x80000 | 8)) == 0x80008)
					{
						if (null != dec.effects)
						{
							if (dec.effects.flags != -1)
							{
								leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;
								if (Math.abs (leftTopLabel.width - leftTopLabel.x) <= Math.abs(leftTopLabel.height - leftTopLabel.y))
								{
									amount = (leftTopLabel.width - leftTopLabel.x) / 4;
								}
								else
								{
									amount = (leftTopLabel.height - leftTopLabel.y) / 4;
								}
								drawCube( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
								break;
							}
						}
					}
				}

				// A fill style takes precedence. An outline alone is drawn only when the line is
				// on, and with neither, nothing is drawn and 0 is returned.
				if (0 != style)
				{
					result = sp_draw_rectangle (g, clip, color_integer1, lineColor, shapePattern, shapePatternBack);
					break;
				}

				if (0 != shape)
				{
					result = drawRectangleOutline( g, clip, lineColor, shapePattern, shapePatternBack);
				}

				break;


			case 2:

				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				style = (dec.fill.flags & 0xf0);
				if ((dec.fill.flags & (0x100000 | 0x10)) == 0x100000)
				{
					style = 0;
				}
				if (dec.line.flags != 46)
				{
					shape = (dec.line.flags & 0x180018);
				}
				if ((dec.line.flags & (8 | 0x80000)) == 0x80000)
				{
					shape = 0;
				}


				color_integer1 = dec.fill.color;

				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;
				// -1 means no adjust was given, and the else branch then uses a fixed fraction of
				// the side.
				if (adjust != -1)
				{
					// The <= test picks the shorter side, so a 120 by 300 box is scaled by 120.
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) <= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						// The adjust is a position on a 0..21600 scale of the chosen side, and the
						// product is formed in int before dividing. Adjust 5400 on a side of 120
						// gives 5400 * 120 / 21600 = 30. The product of adjust and extent must
						// stay below 2^31 for this to hold.
						amount = ( adjust * (leftTopLabel.width - leftTopLabel.x) / 21600);
					}
					else
					{
						amount = ( adjust * (leftTopLabel.height - leftTopLabel.y) / 21600);
					}
				}
				else
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) <= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						// The default is a sixth of the shorter side, which is 120 / 6 = 20 for
						// the box above.
						amount = ((leftTopLabel.width - leftTopLabel.x) / 6);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 6);
					}
				}

				if (0 == shape)
				{
					lineColor = color_integer1;
				}

				result = drawRoundRectangle( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack, style);

			break;


			case 3:
				// The horizontal ends are ordered so the left edge is never right of the right
				// edge. The vertical ends are used as given.
				if (clip.x > clip.width)
				{
					leftTopLabel.x = clip.width; leftTopLabel.width = clip.x;
				}
				else
				{
					leftTopLabel.x = clip.x; leftTopLabel.width = clip.width;
				}
				leftTopLabel.y = clip.y; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;
				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				fillAngle = dec.fill.angle;

				// A plain ellipse is drawn only when a fill style bit in 0xf0 is set and the fill
				// angle exceeds 0.99. Every other case, unfilled ones included, goes through
				// drawEllipseWithAngle.
				if (((dec.fill.flags & 0xf0) != 0x0) && (fillAngle > 0.99))
				{
					result = drawEllipse( g, leftTopLabel, color_integer1, lineColor, shapePattern, shapePatternBack);
				}
				else
				{
					result = drawEllipseWithAngle( g, leftTopLabel, color_integer1, lineColor, fillAngle, shapePattern, shapePatternBack);
				}

			break;


			case 4:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;
				color_integer1 = dec.fill.color;

				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawDiamond( g, leftTopLabel, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;

			 case 5:

				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				style = (dec.fill.flags & 0xf0);
				if ((dec.fill.flags & (0x100000 | 0x10)) == 0x100000)
				{
					style = 0;
				}
				if (dec.line.flags != 46)
				{
					shape = (dec.line.flags & 0x180018);
				}
				if ((dec.line.flags & (8 | 0x80000)) == 0x80000)
				{
					shape = 0;
				}

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;
				if (adjust != -1)
				{
					// Unlike the rounded rectangle, the >= test picks the longer side here, so a
					// 200 by 80 box scales by 200.
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) >= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600;
					}
					else
					{
						amount = adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600;
					}
				}
				else
				{
					if (Math.abs(leftTopLabel.width - leftTopLabel.x) >= Math.abs(leftTopLabel.height - leftTopLabel.y))
					{
						// The default is half the longer side, which is 100 for a 200-wide box.
						amount = ((leftTopLabel.width - leftTopLabel.x) / 2);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 2);
					}
				}

				if (0 == shape)
				{
					lineColor = color_integer1;
				}

				result = drawTriangle( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack, style);
			break;

			case 6:

				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				style = (dec.fill.flags & 0xf0);
				if ((dec.fill.flags & (0x100000 | 0x10)) == 0x100000)
				{
					style = 0;
				}
				// Only the switch-off test is repeated here, so otherwise shape keeps the value
				// from the top of the method.
				if ((dec.line.flags & (8 | 0x80000)) == 0x80000)
				{
					shape = 0;
				}

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				if (0 == shape)
				{
					lineColor = color_integer1;
				}

				// The adjust is fixed at 0 for this type.
				result = drawTriangle( g, leftTopLabel, 0, color_integer1, lineColor, shapePattern, shapePatternBack, style);
			break;

			case 7:

				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;

				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;
				if (adjust != -1)
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) >= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600;
					}
					else
					{
						amount = adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600;
					}
				}
				else
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) >= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = (( (leftTopLabel.width - leftTopLabel.x)) / 2);
					}
					else
					{
						amount = (( (leftTopLabel.height - leftTopLabel.y)) / 2);
					}
				}

				if (0 == shape)
				{
					lineColor = color_integer1;
				}

				// Half of amount is passed, so the default offset is a quarter of the longer side:
				// a width of 200 gives 100, then 50.
				result = drawParallelogram( g, leftTopLabel, ( amount / 2), color_integer1, lineColor, shapePattern, shapePatternBack, style);
			break;

			case 8:

				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				style = (dec.fill.flags & 0xf0);
				if ((dec.fill.flags & (0x100000 | 0x10)) == 0x100000)
				{
					style = 0;
				}
				if ((dec.line.flags & (8 | 0x80000)) == 0x80000)
				{
					shape = 0;
				}


				color_integer1 = dec.fill.color;

				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;
				if (adjust != -1)
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) >= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600;
					}
					else
					{
						amount = adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600;
					}
				}
				else
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) >= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						// The default is a quarter of the longer side, so 200 by 80 gives 50.
						amount = ((leftTopLabel.width - leftTopLabel.x) / 4);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 4);
					}
				}

				if (0 == shape)
				{
					lineColor = color_integer1;
				}

				result = drawTrapezoid( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack, style);
			break;


			case 9:

				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;
				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;
				if (adjust != -1)
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) >= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600;
					}
					else
					{
						amount = adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600;
					}
				}
				else
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) >= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						// The hexagon uses the same longer-side quarter, but unlike the trapezoid
						// its line colour has no switch-off fallback.
						amount = ((leftTopLabel.width - leftTopLabel.x) / 4);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 4);
					}
				}

				result = drawHexagon( g, leftTopLabel,  amount, color_integer1, lineColor, shapePattern, shapePatternBack);

			break;


			case 10:

				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;
				if (adjust != -1)
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) <= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600;
					}
					else
					{
						amount = adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600;
					}
				}
				else
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) <= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						// The default divides the shorter side by 2 + sqrt(2), about 3.414, so a
						// side of 200 gives 58 after truncation.
						amount = (int)((float)(leftTopLabel.width - leftTopLabel.x) / (2 + Math.sqrt (2)));
					}
					else
					{
						amount = (int)((float)(leftTopLabel.height - leftTopLabel.y) / (2 + Math.sqrt (2)));
					}
				}

				result = drawOctagon( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 11:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;
				if (adjust != -1)
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) <= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600;
					}
					else
					{
						amount = adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600;
					}
				}
				else
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) <= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						// The default is a quarter of the shorter side, so 80 by 200 gives 20.
						amount = ((leftTopLabel.width - leftTopLabel.x)/ 4);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 4);
					}
				}

				result = drawPlus( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;

			case 12:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				// style and shape come from the top of the method, since this case does not
				// recompute them.
				if (0 == shape)
				{
					lineColor = color_integer1;
				}

				result = drawStar( g, leftTopLabel, color_integer1, lineColor, shapePattern, shapePatternBack, style);
			break;


			case 13:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;
				angle = (float) dec.transform.rotation;

				adjust = dec.geometry.primaryAdjust;
				adjustV = dec.geometry.secondaryAdjust;

				// At rotation 90 or 270, adjust follows the height and adjustV the width. At any
				// other rotation it is the other way round. The rotation is truncated first, so
				// 90.7 counts as 90.
				if (( ( (int) angle != 90) && ( (int) angle != 270)))
				{
					if (adjust != -1)
					{
						adjust = adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600;
					}
					else
					{
						// The default adjust is three quarters of the width, which is 150 for a
						// 200-wide box. adjustV defaults to a quarter of the other side.
						adjust = (((leftTopLabel.width - leftTopLabel.x) * 3) / 4);
					}

					if (adjustV != -1)
					{
						adjustV = adjustV * ((leftTopLabel.height - leftTopLabel.y)) / 21600;
					}
					else
					{
						adjustV = ((leftTopLabel.height - leftTopLabel.y) / 4);
					}
				}
				else
				{
					if (adjust != -1)
					{
						adjust = adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600;
					}
					else
					{
						adjust = ((leftTopLabel.height - leftTopLabel.y) / 4);
					}

					if (adjustV != -1)
					{
						adjustV = adjustV * ( (leftTopLabel.width - leftTopLabel.x)) / 21600;
					}
					else
					{
						adjustV = ( (leftTopLabel.width - leftTopLabel.x) / 4);
					}
				}


				if (0 == shape)
				{
					lineColor = color_integer1;
				}

				// drawDownArrow and drawLeftArrow take the adjust measured from the opposite end,
				// extent - adjust. A height of 200 with adjust 150 passes 50. Up and right arrows
				// take adjust as it is.
				if (((int) angle) == 90)
				{
					result = drawDownArrow( g, leftTopLabel, (leftTopLabel.height - leftTopLabel.y - adjust), adjustV, color_integer1, lineColor, shapePattern, shapePatternBack, style);
				}
				else if (((int) angle) == 270)
				{
					result = drawUpArrow( g, leftTopLabel, adjust, adjustV, color_integer1, lineColor, shapePattern, shapePatternBack, style);
				}
				else if (((int) angle) == 180)
				{
					result = drawLeftArrow( g, leftTopLabel, (leftTopLabel.width - leftTopLabel.x - adjust), adjustV, color_integer1, lineColor, shapePattern, shapePatternBack, style);
				}
				else
				{
					result = drawRightArrow( g, leftTopLabel, adjust, adjustV, color_integer1, lineColor, shapePattern, shapePatternBack, style);
				}
			break;


			case 16:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;
				if (adjust != -1)
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) <= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
				}
				else
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) <= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = ((leftTopLabel.width - leftTopLabel.x) / 6);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 6);
					}
				}

				result = drawCube( g, leftTopLabel,  amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;

			case 18:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					// The seal adjust is scaled by the width only. The default is an eighth of the
					// width, so 160 wide gives 20.
					amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
				}
				else
				{
					amount = ((leftTopLabel.width - leftTopLabel.x) / 8);
				}

				// The third argument differs per type: 8 here and for type 58, 16 for 59, 32 for
				// 60, 12 for 71 and 72, 24 for 92, and 4 for 187.
				result = drawSeal( g, leftTopLabel, 8, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 19:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;
				adjustV = dec.geometry.secondaryAdjust;

				// angles are 16.16 fixed point values
				valueA = -90.0f;
				// valueA starts at -90 and valueB at 0, so a missing adjust still yields an angle
				// pair.
				valueB = 0;
				if (adjust != -1)
				{
					// The high 16 bits are cast to short so the whole-degree part keeps its sign,
					// and the low 16 bits add a fraction. 0xFFA60000 gives -90.0, and 0x005A8000
					// gives about 90.5.
					valueA = (short)((adjust >> 16) & 0x0ffff) + (adjust & 0x0ffff) / 65535.0f;
				}

				if (adjustV != -1)
				{
					valueB = (short)((adjustV >> 16) & 0x0ffff) + (adjustV & 0x0ffff) / 65535.0f;
				}

				// The corners start at -1, and only width and height are then taken from the
				// geometry, so x and y reach drawArc as -1. A width or height still equal to -1
				// marks a missing value and is not scaled.
				rightBottomLabel.x = -1;
				rightBottomLabel.y = -1;
				rightBottomLabel.width = -1;
				rightBottomLabel.height = -1;
				rightBottomLabel.width = dec.geometry.width;
				rightBottomLabel.height = dec.geometry.height;

				if (rightBottomLabel.width != -1)
				{
					// This is scaled like the adjust values, so 10800 on a 200-wide box gives 100.
					rightBottomLabel.width = (rightBottomLabel.width * (leftTopLabel.width - leftTopLabel.x)) / 21600;
				}

				if (rightBottomLabel.height != -1)
				{
					rightBottomLabel.height = (rightBottomLabel.height * (leftTopLabel.height-leftTopLabel.y)) / 21600;
				}

				result = drawArc( g, leftTopLabel, rightBottomLabel, valueA, valueB, lineColor, shapePattern, shapePatternBack);
			break;

			case 20:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				angle = (float) dec.transform.rotation;

				// Negative rotations are moved up by 360 so the band tests below see 0..360; -90
				// becomes 270.
				if (angle < 0)
				{
					angle += (float)360.0;
				}

				if (((angle >= 45) && (angle < 135)) ||
					((angle >= 225) && (angle < 315)))
				{
					// For rotations in 45..135 or 225..315, the vertical ends are swapped and the
					// box is turned 90 degrees before the general rotation below.
					amount = leftTopLabel.y; leftTopLabel.y = leftTopLabel.height; leftTopLabel.height = amount;
					result = rotateRectangle( leftTopLabel, leftTopLabel, 90);
				}

				if (angle == -1)
				{
					angle = 0;
				}

				if ( (Math.abs (angle) > 0.01))
				{
					result = rotateRectangle( leftTopLabel, leftTopLabel, (int)angle);
				}

				// Flips come after any rotation and swap the end coordinates, so the line is drawn
				// from the other end.
				if (0 != dec.flipH)
				{
					amount = leftTopLabel.x; leftTopLabel.x = leftTopLabel.width; leftTopLabel.width = amount;
				}
				if (0 != dec.flipV)
				{
					amount = leftTopLabel.y; leftTopLabel.y = leftTopLabel.height; leftTopLabel.height = amount;
				}


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				if (dec.line.flags != 46)
				{
					shape = (dec.line.flags & 0x180018);
				}
				if ((dec.line.flags & (8 | 0x80000)) == 0x80000)
				{
					shape = 0;
				}

				// With its line bits cleared the line is not drawn, and result keeps what
				// rotateRectangle returned, or 0.
				if (0 != shape)
				{
					result = drawLine( g, leftTopLabel, dec.line);
				}
			break;


			case 21:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) <= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
				}
				else
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) <= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = ( (leftTopLabel.width - leftTopLabel.x) / 6);
					}
					else
					{
						amount = ( (leftTopLabel.height - leftTopLabel.y) / 6);
					}
				}


				result = drawPlaque(g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;

			case 22:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					// The can depth is taken from the height only, and the default is a sixth, so
					// 120 high gives 20.
					amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
				}
				else
				{
					amount = ((leftTopLabel.height - leftTopLabel.y) / 6);
				}

				if (0 == shape)
				{
					lineColor = color_integer1;
				}

				result = drawCan( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack, style);
			break;


			case 23:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					// A given adjust is scaled by the width, while the default is a quarter of the
					// height, so a 200 by 100 box gives 25. Types 57, 95 and 106 follow the same
					// rule.
					amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
				}
				else
				{
					amount = ((leftTopLabel.height - leftTopLabel.y) / 4);
				}

				result = drawDonut( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 32:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				angle = (float) dec.transform.rotation;

				// -1 is taken as no rotation, and magnitudes up to 0.01 are treated the same way
				// below.
				if (angle == -1)
				{
					angle = 0;
				}

				if ((Math.abs (angle) > 0.01) )
				{
					rotateRectangle(leftTopLabel, leftTopLabel, (int)angle);
				}
				result = drawLine( g, leftTopLabel, dec.line);
			break;


			case 33:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				angle = (float) dec.transform.rotation;

				if (angle == -1)
				{
					angle = 0;
				}

				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;
				numRect = 0;

				// numRect is 3 with arrows on both ends, 2 with only an end arrow, and 1
				// otherwise, which includes a start arrow alone.
				if ((dec.line.startArrow > 0) &&
					(dec.line.endArrow > 0))
				{
					numRect = 3;
				}
				else if (dec.line.endArrow > 0)
				{
					numRect = 2;
				}
				else
				{
					numRect = 1;
				}

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) >= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
				}
				else
				{
					if (Math.abs(leftTopLabel.width - leftTopLabel.x) >= Math.abs(leftTopLabel.height - leftTopLabel.y))
					{
						amount = ((leftTopLabel.width - leftTopLabel.x) / 2);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 2);
					}
				}

				// The rotation reaches drawBentConnector2 as whole degrees, with -1 already mapped
				// to 0.
				result = drawBentConnector2(g, leftTopLabel, amount, lineColor, shapePattern, shapePatternBack, numRect, (int)angle);
			break;

			case 34:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				angle = (float) dec.transform.rotation;

				if (angle == -1)
				{
					angle = 0;
				}

				// The rotation is applied by swapping end coordinates rather than by turning the
				// box. 90 swaps the horizontal ends, 270 the vertical ends, and 180 both. The
				// value is truncated first, so 90.5 counts as 90, and any other value leaves the
				// box as it is.
				switch ((int)angle)
				{
					case 90:
						amount = leftTopLabel.x; leftTopLabel.x = leftTopLabel.width; leftTopLabel.width = amount;
					break;

					case 180:
						amount = leftTopLabel.x; leftTopLabel.x = leftTopLabel.width; leftTopLabel.width = amount;
						amount = leftTopLabel.y; leftTopLabel.y = leftTopLabel.height; leftTopLabel.height = amount;
					break;

					case 270:
						amount = leftTopLabel.y; leftTopLabel.y = leftTopLabel.height; leftTopLabel.height = amount;
					break;

					case 0: default:
					break;
				}

				// After both tests, numRect is 3 with an end arrow and 4 without, whatever the
				// start arrow holds.
				numRect = 0;
				if (dec.line.startArrow > 0)
				{
					numRect = 1;
				}
				if (dec.line.endArrow > 0)
				{
					numRect = 3;
				}
				else
				{
					numRect = 4;
				}

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) >= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
				}
				else
				{
					if (Math.abs(leftTopLabel.width - leftTopLabel.x) >= Math.abs(leftTopLabel.height - leftTopLabel.y))
					{
						amount = ((leftTopLabel.width - leftTopLabel.x) / 2);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 2);
					}
				}

				result = drawBentConnector3(g, leftTopLabel, amount, lineColor, shapePattern, shapePatternBack, numRect);
			break;


			case 35:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				angle = (float) dec.transform.rotation;

				if (angle == -1)
				{
					angle = 0;
				}

				switch ((int)angle)
				{
					case 90:
						amount = leftTopLabel.x; leftTopLabel.x = leftTopLabel.width; leftTopLabel.width = amount;
					break;

					case 180:
						amount = leftTopLabel.x; leftTopLabel.x = leftTopLabel.width; leftTopLabel.width = amount;
						amount = leftTopLabel.y; leftTopLabel.y = leftTopLabel.height; leftTopLabel.height = amount;
					break;

					case 270:
						amount = leftTopLabel.y; leftTopLabel.y = leftTopLabel.height; leftTopLabel.height = amount;
					break;

					case 0: default:
					break;
				}

				numRect = 0;
				if (dec.line.startArrow > 0)
				{
					numRect = 1;
				}
				if (dec.line.endArrow > 0)
				{
					numRect = 3;
				}
				else
				{
					numRect = 4;
				}

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) >= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
				}
				else
				{
					if (Math.abs(leftTopLabel.width - leftTopLabel.x) >= Math.abs(leftTopLabel.height - leftTopLabel.y))
					{
						amount = ((leftTopLabel.width - leftTopLabel.x) / 2);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 2);
					}
				}

				result = drawBentConnector3(g, leftTopLabel, amount, lineColor, shapePattern, shapePatternBack, numRect);
			break;


			case 36:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				angle = (float) dec.transform.rotation;

				if (angle == -1)
				{
					angle = 0;
				}

				switch ((int)angle)
				{
					case 90:
						amount = leftTopLabel.x; leftTopLabel.x = leftTopLabel.width; leftTopLabel.width = amount;
					break;

					case 180:
						amount = leftTopLabel.x; leftTopLabel.x = leftTopLabel.width; leftTopLabel.width = amount;
						amount = leftTopLabel.y; leftTopLabel.y = leftTopLabel.height; leftTopLabel.height = amount;
					break;

					case 270:
						amount = leftTopLabel.y; leftTopLabel.y = leftTopLabel.height; leftTopLabel.height = amount;
					break;

					case 0: default:
					break;
				}

				numRect = 0;
				if (dec.line.startArrow > 0)
				{
					numRect = 1;
				}
				if (dec.line.endArrow > 0)
				{
					numRect = 3;
				}
				else
				{
					numRect = 4;
				}

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) >= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
				}
				else
				{
					if (Math.abs(leftTopLabel.width - leftTopLabel.x) >= Math.abs(leftTopLabel.height - leftTopLabel.y))
					{
						amount = ((leftTopLabel.width - leftTopLabel.x) / 2);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 2);
					}
				}

				result = drawBentConnector3(g, leftTopLabel, amount, lineColor, shapePattern, shapePatternBack, numRect);
			break;


			case 38:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) >= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
				}
				else
				{
					if (Math.abs(leftTopLabel.width - leftTopLabel.x) >= Math.abs(leftTopLabel.height - leftTopLabel.y))
					{
						amount = ((leftTopLabel.width - leftTopLabel.x) / 2);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 2);
					}
				}

				// curveX and curveY are still 0 and curveFlags still -1 here, since no other line
				// in this method assigns them.
				result = drawCurvedConnector( g, leftTopLabel, amount, curveX, curveY, lineColor, shapePattern, shapePatternBack, curveFlags);
			break;


			 case 56:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;
				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawPentagon( g, leftTopLabel, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 57:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
				}
				else
				{
					amount = ((leftTopLabel.height - leftTopLabel.y) / 4);
				}

				result = drawNoSmoking( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 58:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
				}
				else
				{
					amount = ((leftTopLabel.width - leftTopLabel.x) / 8);
				}

				result = drawSeal( g, leftTopLabel, 8, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 59:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
				}
				else
				{
					amount = ((leftTopLabel.width - leftTopLabel.x) / 8);
				}

				result = drawSeal( g, leftTopLabel,  16, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 60:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
				}
				else
				{
					amount = ((leftTopLabel.width - leftTopLabel.x) / 8);
				}
				result = drawSeal( g, leftTopLabel,  32, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 65:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) >= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
				}
				else
				{
					if (Math.abs(leftTopLabel.width - leftTopLabel.x) >= Math.abs(leftTopLabel.height - leftTopLabel.y))
					{
						// The default is an eighth of the longer side, so 160 by 80 gives 20.
						amount = ((leftTopLabel.width - leftTopLabel.x) / 8);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 8);
					}
				}

				result = drawFoldedCorner( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 66:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				angle = (float) dec.transform.rotation;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;
				adjustV = dec.geometry.secondaryAdjust;

				// This uses the same side swap as case 13, so only 90 and 270 move adjust onto the
				// height.
				if (( ( (int) angle != 90) && ( (int) angle != 270)))
				{
					if (adjust != -1)
					{
						adjust = adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600;
					}
					else
					{
						adjust = ((leftTopLabel.width - leftTopLabel.x) / 4);
					}

					if (adjustV != -1)
					{
						adjustV = adjustV * ((leftTopLabel.height - leftTopLabel.y)) / 21600;
					}
					else
					{
						adjustV = ((leftTopLabel.height - leftTopLabel.y) / 4);
					}
				}
				else
				{
					if (adjust != -1)
					{
						adjust = adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600;
					}
					else
					{
						adjust = ((leftTopLabel.height - leftTopLabel.y) / 4);
					}

					if (adjustV != -1)
					{
						adjustV = adjustV * ((leftTopLabel.width - leftTopLabel.x)) / 21600;
					}
					else
					{
						adjustV = ((leftTopLabel.width - leftTopLabel.x) / 4);
					}
				}
				if (0 == shape)
				{
					lineColor = color_integer1;
				}
				// Each rotation maps to the mirrored direction of case 13: 90 draws up, 270 down,
				// 180 right, and anything else left. Down and right use the extent - adjust form.
				if (((int) angle) == 90)
				{
					result = drawUpArrow( g, leftTopLabel, adjust, adjustV, color_integer1, lineColor, shapePattern, shapePatternBack, style);
				}
				else if (((int) angle) == 270)
				{
					result = drawDownArrow( g, leftTopLabel, (leftTopLabel.height - leftTopLabel.y - adjust), adjustV, color_integer1, lineColor, shapePattern, shapePatternBack, style);
				}
				else if (((int) angle) == 180)
				{
					result = drawRightArrow( g, leftTopLabel, (leftTopLabel.width - leftTopLabel.x - adjust), adjustV, color_integer1, lineColor, shapePattern, shapePatternBack, style);
				}
				else
				{
					result = drawLeftArrow( g, leftTopLabel, adjust, adjustV, color_integer1, lineColor, shapePattern, shapePatternBack, style);
				}
			break;


			case 67:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;
				adjustV = dec.geometry.secondaryAdjust;

				if (adjust != -1)
				{
					// Here both adjusts are tied to sides with no rotation check: adjust to the
					// height and adjustV to the width. The default adjust is three quarters of the
					// height, so 200 high gives 150.
					adjust = adjust * ( (leftTopLabel.height - leftTopLabel.y)) / 21600;
				}
				else
				{
					adjust = (((leftTopLabel.height - leftTopLabel.y) * 3) / 4);
				}

				if (adjustV != -1)
				{
					adjustV = adjustV * ((leftTopLabel.width - leftTopLabel.x)) / 21600;
				}
				else
				{
					adjustV = ((leftTopLabel.width - leftTopLabel.x) / 4);
				}
				if (0 == shape)
				{
					lineColor = color_integer1;
				}

				result = drawDownArrow( g, leftTopLabel,  adjust, adjustV, color_integer1, lineColor, shapePattern, shapePatternBack, style);
			break;


			case 68:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;
				adjustV = dec.geometry.secondaryAdjust;

				if (adjust != -1)
				{
					adjust = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
				}
				else
				{
					// The default adjust is a quarter of the height, not three quarters as in type
					// 67.
					adjust = ((leftTopLabel.height - leftTopLabel.y) / 4);
				}
				if (adjustV != -1)
				{
					adjustV = ( adjustV * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
				}
				else
				{
					adjustV = ((leftTopLabel.width - leftTopLabel.x) / 4);
				}

				if (0 == shape)
				{
					lineColor = color_integer1;
				}

				result = drawUpArrow( g, leftTopLabel, adjust, adjustV, color_integer1, lineColor, shapePattern, shapePatternBack, style);
			break;



			 case 71:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;

				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
				}
				else
				{
					amount = ((leftTopLabel.width - leftTopLabel.x) / 8);
				}

				result = drawSeal( g, leftTopLabel, 12, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 72:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;

				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
				}
				else
				{
					amount = ((leftTopLabel.width - leftTopLabel.x) / 8);
				}

				result = drawSeal( g, leftTopLabel, 12, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;

			case 73:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawLightningBolt( g, leftTopLabel, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 74:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				style = (dec.fill.flags & 0xf0);
				if ((dec.fill.flags & (0x100000 | 0x10)) == 0x100000)
				{
					style = 0;
				}
				if (dec.line.flags != 46)
				{
					shape = (dec.line.flags & 0x180018);
				}
				if ((dec.line.flags & (8 | 0x80000)) == 0x80000)
				{
					shape = 0;
				}

				// drawHeart takes its colours straight from dec, so no line-off fallback applies.
				result = drawHeart( g, leftTopLabel, dec.fill.color, dec.line.color, dec.line.pattern, dec.line.patternBack);
			break;

			// This type is accepted but draws nothing. It returns 0 rather than -1.
			case 75:
			break;


			case 84:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) <= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
				}
				else
				{
					if (Math.abs(leftTopLabel.width - leftTopLabel.x) <= Math.abs(leftTopLabel.height - leftTopLabel.y))
					{
						amount = ((leftTopLabel.width - leftTopLabel.x) / 6);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 6);
					}
				}

				result = drawBevel( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 85:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
				}
				else
				{
					amount = ((leftTopLabel.height - leftTopLabel.y) / 12);
				}

				// The direction code is 1 here and 2 for type 86. The amount defaults to a twelfth
				// of the height, so 100 high gives 8.
				result = drawBracket( g, leftTopLabel, amount, 1, lineColor, shapePattern, shapePatternBack);
			break;


			case 86:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
				}
				else
				{
					amount = ((leftTopLabel.height - leftTopLabel.y) / 12);
				}

				result = drawBracket( g, leftTopLabel, amount, 2, lineColor, shapePattern, shapePatternBack);
			break;


			case 87:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;
				adjustV = dec.geometry.secondaryAdjust;

				angle = (float) dec.transform.rotation;

				// Rotation is brought into 0..360 in three steps. First, -1 becomes 0. Next,
				// values past ±360 are reduced with an int remainder that drops the fraction, so
				// 725.5 becomes 5. Last, anything still negative gets 360 added, so -30 becomes
				// 330.
				if (angle == -1)
				{
					angle = 0;
				}
				if ((angle > 360) || (angle < -360))
				{
					angle = (int)angle % 360;
				}
				if (angle < 0)
				{
					angle += 360;
				}

				// After normalising, the angle is never negative, so this band is 0..45. Bands
				// 0..45 and 135..225 measure both amounts along the height, while 45..135 and
				// 225..315 measure along the width.
				if ((angle <= 45) && (angle >= -45))
				{
					if (adjust != -1)
					{
						amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 12);
					}
					if (adjustV != -1)
					{
						secondAmount = ( adjustV * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
					else
					{
						// secondAmount defaults to half the side and amount to a twelfth, so a
						// height of 200 gives 100 and 16.
						secondAmount = ((leftTopLabel.height - leftTopLabel.y) / 2);
					}
					result = drawBrace( g, leftTopLabel, amount, secondAmount, 1, lineColor, shapePattern, shapePatternBack);
				}
				else if ((angle <= 225) && (angle >= 135))
				{
					if (adjust != -1)
					{
						amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 12);
					}
					if (adjustV != -1)
					{
						secondAmount = ( adjustV * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
					else
					{
						secondAmount = ((leftTopLabel.height - leftTopLabel.y) / 2);
					}
					result = drawBrace( g, leftTopLabel, amount, secondAmount, 0, lineColor, shapePattern, shapePatternBack);
				}
				else if ((angle < 135) && (angle > 45))
				{
					if (adjust != -1)
					{
						amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						amount = ((leftTopLabel.width - leftTopLabel.x) / 12);
					}
					if (adjustV != -1)
					{
						secondAmount = ( adjustV * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						secondAmount = ((leftTopLabel.width - leftTopLabel.x) / 2);
					}
					result = drawBrace( g, leftTopLabel, amount, secondAmount, 2, lineColor, shapePattern, shapePatternBack);
				}
				else if ((angle < 315) && (angle > 225))
				{
					if (adjust != -1)
					{
						amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						amount = ((leftTopLabel.width - leftTopLabel.x) / 12);
					}
					if (adjustV != -1)
					{
						secondAmount = ( adjustV * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						secondAmount = ((leftTopLabel.width - leftTopLabel.x) / 2);
					}
					result = drawBrace( g, leftTopLabel, amount, secondAmount, 3, lineColor, shapePattern, shapePatternBack);
				}
				else
				{
					// Angles above 315 up to 360 fall through to here. This branch passes the
					// adjust values unscaled, -1 included.
					result = drawBrace( g, leftTopLabel, adjust, adjustV, 1, lineColor, shapePattern, shapePatternBack);
				}
			break;


			case 88:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;
				adjustV = dec.geometry.secondaryAdjust;

				angle = (float) dec.transform.rotation;

				if (angle == -1)
				{
					angle = 0;
				}
				if ((angle > 360) || (angle < -360))
				{
					angle = (int)angle % 360;
				}
				if (angle < 0)
				{
					angle += 360;
				}

				// The bands are the same as in case 87, but each band sends drawBrace a different
				// direction code. 0..45 gives 0 here and 1 there, 45..135 gives 3 and 2, 135..225
				// gives 1 and 0, and 225..315 gives 2 and 3.
				if ((angle <= 45) && (angle >= -45))
				{
					if (adjust != -1)
					{
						amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 12);
					}
					if (adjustV != -1)
					{
						secondAmount = ( adjustV * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
					else
					{
						secondAmount = ((leftTopLabel.height - leftTopLabel.y) / 2);
					}
					result = drawBrace( g, leftTopLabel, amount, secondAmount, 0, lineColor, shapePattern, shapePatternBack);
				}
				else if ((angle < 135) && (angle > 45))
				{
					if (adjust != -1)
					{
						amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						amount = ((leftTopLabel.width - leftTopLabel.x) / 12);
					}
					if (adjustV != -1)
					{
						secondAmount = ( adjustV * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						secondAmount = ((leftTopLabel.width - leftTopLabel.x) / 2);
					}
					result = drawBrace( g, leftTopLabel, amount, secondAmount, 3, lineColor, shapePattern, shapePatternBack);
				}
				else if ((angle <= 225) && (angle >= 135))
				{
					if (adjust != -1)
					{
						amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 12);
					}
					if (adjustV != -1)
					{
						secondAmount = ( adjustV * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
					else
					{
						secondAmount = ((leftTopLabel.height - leftTopLabel.y) / 2);
					}
					result = drawBrace( g, leftTopLabel, amount, secondAmount, 1, lineColor, shapePattern, shapePatternBack);
				}
				else if ((angle < 315) && (angle > 225))
				{
					if (adjust != -1)
					{
						amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						amount = ((leftTopLabel.width - leftTopLabel.x) / 12);
					}
					if (adjustV != -1)
					{
						secondAmount = ( adjustV * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						secondAmount = ((leftTopLabel.width - leftTopLabel.x) / 2);
					}
					result = drawBrace( g, leftTopLabel, amount, secondAmount, 2, lineColor, shapePattern, shapePatternBack);
				}
				else
				{
					// The fall-through code is 0 here, against 1 in case 87. The adjust values are
					// again passed unscaled.
					result = drawBrace( g, leftTopLabel, adjust, adjustV, 0, lineColor, shapePattern, shapePatternBack);
				}
			break;


			case 92:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;

				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
				}
				else
				{
					amount = ((leftTopLabel.width - leftTopLabel.x) / 8);
				}

				result = drawSeal( g, leftTopLabel, 24, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 93:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;

				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;
				adjustV = dec.geometry.secondaryAdjust;

				if (adjust != -1)
				{
					adjust = adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600;
				}
				else
				{
					adjust = (((leftTopLabel.width - leftTopLabel.x) * 3) / 4);
				}

				if (adjustV != -1)
				{
					adjustV = adjustV * ((leftTopLabel.height - leftTopLabel.y)) / 21600;
				}
				else
				{
					adjustV = ((leftTopLabel.height - leftTopLabel.y) / 4);
				}

				// style is the value from the top of the method. With no fill style, the fill
				// becomes white.
				if (0 == style)
				{
					color = new Color (255, 255, 255);
					color_integer1 = (color.getRed () << 16) + (color.getGreen () << 8) + color.getBlue ();
				}

				result = drawStripedRightArrow( g, leftTopLabel, adjust, adjustV, color_integer1, lineColor, shapePattern, shapePatternBack, style);
			break;


			case 94:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;

				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;
				adjustV = dec.geometry.secondaryAdjust;

				if (adjust != -1)
				{
					adjust = adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600;
				}
				else
				{
					adjust = (((leftTopLabel.width - leftTopLabel.x) * 3) / 4);
				}

				if (adjustV != -1)
				{
					adjustV = adjustV * ((leftTopLabel.height - leftTopLabel.y)) / 21600;
				}
				else
				{
					adjustV = ((leftTopLabel.height - leftTopLabel.y) / 4);
				}

				if (0 == style)
				{
					color = new Color (255, 255, 255);
					color_integer1 = (color.getRed () << 16) + (color.getGreen () << 8) + color.getBlue ();
				}

				result = drawNotchedRightArrow( g, leftTopLabel, adjust, adjustV, color_integer1, lineColor, shapePattern, shapePatternBack, style);
			break;


			case 95:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;

				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;
				adjustV = dec.geometry.secondaryAdjust;

				// valueA defaults to 180 when no adjust is given. Otherwise it is decoded as 16.16
				// like in case 19.
				valueA = 180.0f;
				if (adjust != -1)
				{
					valueA = (short)((adjust >> 16) & 0x0ffff) + (adjust & 0x0ffff) / 65535.0f;
				}

				if (adjustV != -1)
				{
					amount = ( adjustV * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
				}
				else
				{
					amount = ((leftTopLabel.height - leftTopLabel.y) / 4);
				}

				result = drawBlockArc( g, leftTopLabel, amount, valueA, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 96:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;

				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
				}
				else
				{
					// The default is 85 percent of the height, so 100 high gives 85.
					amount = (int)(0.85 * (leftTopLabel.height - leftTopLabel.y));
				}

				result = drawSmileyFace( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 97:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;

				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				// The scroll size is always an eighth of the shorter side. The adjust read above
				// does not change it.
				if (Math.abs(leftTopLabel.width - leftTopLabel.x) <= Math.abs(leftTopLabel.height - leftTopLabel.y))
				{
					amount = ((leftTopLabel.width - leftTopLabel.x) / 8);
				}
				else
				{
					amount = ((leftTopLabel.height - leftTopLabel.y) / 8);
				}

				result = drawVerticalScroll( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack, style);
			break;


			case 98:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;

				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (Math.abs(leftTopLabel.width - leftTopLabel.x) <= Math.abs(leftTopLabel.height - leftTopLabel.y))
				{
					amount = ((leftTopLabel.width - leftTopLabel.x) / 8);
				}
				else
				{
					amount = ((leftTopLabel.height - leftTopLabel.y) / 8);
				}

				result = drawHorizontalScroll( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack, style);
			break;


			case 100:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) >= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
				}
				else
				{
					if (Math.abs(leftTopLabel.width - leftTopLabel.x) >= Math.abs(leftTopLabel.height - leftTopLabel.y))
					{
						amount = ((leftTopLabel.width - leftTopLabel.x) / 4);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 4);
					}
				}

				if (style != -1)
				{
					// style is recomputed from the fill flags and is cleared again below when the
					// fill is switched off.
					style = (dec.fill.flags & 0xf0);
				}
				else
				{
					style = 0;
				}
				if ((dec.fill.flags & (0x100000 | 0x10)) == 0x100000)
				{
					style = 0;
				}

				if (0 == shape)
				{
					lineColor = color_integer1;
				}

				result = drawTrapezoid( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack, style);
			break;


			case 106:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;
				adjustV = dec.geometry.secondaryAdjust;

				valueA = 180.0f;
				if (adjust != -1)
				{
				    valueA = (short)((adjust >> 16) & 0x0ffff) + (adjust & 0x0ffff) / 65535.0f;
				}

				if (adjustV != -1)
				{
					amount = ( adjustV * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
				}
				else
				{
					amount = ((leftTopLabel.height - leftTopLabel.y) / 4);
				}

				// drawCloudCallout gets the unscaled adjust, -1 included.
				result = drawCloudCallout( g, leftTopLabel, amount, adjust, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 109:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				if (dec.line.flags != 46)
				{
					shape = (dec.line.flags & 0x180018);
				}
				if ((dec.line.flags & (8 | 0x80000)) == 0x80000)
				{
					shape = 0;
				}

				// Without a fill style the fill is white. The fill is drawn first, otherwise the
				// outline, and with neither, 0 is returned.
				if (0 == style)
				{
					color_integer1 = 0x0ffffff;
				}

				if (0 == shape)
				{
					lineColor = color_integer1;
				}

				if (0 != style)
				{
					result = sp_draw_rectangle (g, clip, color_integer1, lineColor, shapePattern, shapePatternBack);
				}
				else if (0 != shape)
				{
					result = drawRectangleOutline( g, clip, lineColor, shapePattern, shapePatternBack);
				}
			break;


			case 110:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawDiamond( g, leftTopLabel, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 111:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				// The slant is a fifth of the width, so 200 wide gives 40.
				amount = (leftTopLabel.width - leftTopLabel.x) / 5;

   				if (0 == shape)
				{
   					lineColor = color_integer1;
				}

				result = drawParallelogram( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack, style);

			break;


			case 112:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				// These chart shapes use fixed fractions and ignore any adjust, so 200 wide gives
				// 25 here.
				result = drawPredefinedProcess( g, leftTopLabel, (leftTopLabel.width - leftTopLabel.x) / 8, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 113:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				// Both insets are a fifth of their side, so 200 by 100 gives 40 and 20.
				result = drawInternalStorage( g, leftTopLabel, (leftTopLabel.width - leftTopLabel.x) / 5, (leftTopLabel.height - leftTopLabel.y) / 5, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 114:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				// These are a fifth and a sixteenth of the height, so 160 high gives 32 and 10.
				result = drawDocument( g, leftTopLabel, (leftTopLabel.height - leftTopLabel.y) / 5, (leftTopLabel.height - leftTopLabel.y) / 16, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 115:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				// These are a sixth and a twentieth of the height, so 120 high gives 20 and 6.
				result = drawMultidocument( g, leftTopLabel, (leftTopLabel.height - leftTopLabel.y) / 6, (leftTopLabel.height - leftTopLabel.y) / 20, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 116:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawTerminator( g, leftTopLabel, (leftTopLabel.width - leftTopLabel.x) / 7, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 117:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawPreparation( g, leftTopLabel, (leftTopLabel.width - leftTopLabel.x) / 5, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 118:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawManualInput( g, leftTopLabel, (leftTopLabel.height - leftTopLabel.y) / 5, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 119:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				style = (dec.fill.flags & 0xf0);
				if ((dec.fill.flags & (0x100000 | 0x10)) == 0x100000)
				{
					style = 0;
				}
				if (dec.line.flags != 46)
				{
					shape = (dec.line.flags & 0x180018);
				}
				if ((dec.line.flags & (8 | 0x80000)) == 0x80000)
				{
					shape = 0;
				}

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				// The trapezoid inset is a fifth of the height here, not the width-based value of
				// type 8.
				amount = (leftTopLabel.height - leftTopLabel.y) / 5;

				if (0 == shape)
				{
					lineColor = color_integer1;
				}

				result = drawTrapezoid( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack, style);
			break;


			case 120:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawEllipse( g, leftTopLabel, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 121:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawPunchedCard( g, leftTopLabel, (leftTopLabel.width - leftTopLabel.x) / 5, (leftTopLabel.height - leftTopLabel.y) / 5, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 122:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawPunchedTape( g, leftTopLabel, (leftTopLabel.width - leftTopLabel.x) / 5, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;

			case 123:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawSummingJunction( g, leftTopLabel, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;

			case 124:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawFlowChartOr( g, leftTopLabel, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;

			case 125:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawCollate( g, leftTopLabel, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;

			case 126:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawSort( g, leftTopLabel, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;

			case 127:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawExtract( g, leftTopLabel, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;

			case 128:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawMerge( g, leftTopLabel, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;

			case 130:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawOnlineStorage( g, leftTopLabel, (leftTopLabel.width - leftTopLabel.x) / 6, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;

			case 131:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				// These are a thirty-second and a sixth of the width, so 192 wide gives 6 and 32.
				result = drawMagneticTape( g, leftTopLabel, (leftTopLabel.width - leftTopLabel.x) / 32, (leftTopLabel.width - leftTopLabel.x) / 6, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;

			case 132:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

   				// With no fill style the can is filled white, and with the line off it is outlined
   				// in the same white.
   				if (0 == style)
  				{
   					color_integer1 = 0xffffff;
  				}

   				if (0 == shape)
   				{
   					lineColor = color_integer1;
   				}


				amount = (leftTopLabel.height - leftTopLabel.y) / 6;

				if (0 == shape)
				{
					lineColor = color_integer1;
				}

				result = drawCan( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack, style);
			break;


			case 133:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawMagneticDrum( g, leftTopLabel, (leftTopLabel.width - leftTopLabel.x) / 6, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 134:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawDisplay( g, leftTopLabel, (leftTopLabel.width - leftTopLabel.x) / 6, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;

			case 135:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawDelay( g, leftTopLabel, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;

			// Types 136 through 175 all draw text the same way, and the type number does not
			// change the output.
			case 136:
			case 137:
			case 138:
			case 139:
			case 140:
			case 141:
			case 142:
			case 143:
			case 144:
			case 145:
			case 146:
			case 147:
			case 148:
			case 149:
			case 150:
			case 151:
			case 152:
			case 153:
			case 154:
			case 155:
			case 156:
			case 157:
			case 158:
			case 159:
			case 160:
			case 161:
			case 162:
			case 163:
			case 164:
			case 165:
			case 166:
			case 167:
			case 168:
			case 169:
			case 170:
			case 171:
			case 172:
			case 173:
			case 174:
			case 175:
			{

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				// With no fill style the fill becomes white, and with the line off the line takes
				// the fill colour.
				if (0 == style)
				{
					color = new Color (255, 255, 255);
					color_integer1 = (color.getRed () << 16) + (color.getGreen () << 8) + color.getBlue ();
				}

				if (0 == shape)
				{
				   	lineColor = color_integer1;
				}

				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				Font font;
				char[] text = null;
				int len = 0;
				int charSpace = 0;
				byte[] pan = null;
				int charset = 0;
				FontInfo fi = new FontInfo ();
				int fontStyle = Font.PLAIN;

				// Without a text record or its characters nothing is drawn, and the type returns
				// 0.
				if ((null != dec.text) && (null != dec.text.chars))
				{
					text = dec.text.chars;
					// The length counts bytes of 16-bit characters, so 10 bytes give 5 characters.
					// A negative length is taken as 0.
					len = dec.text.length / 2; //16Bit UNICODE
					charSpace = (int)dec.text.fontSize;
					pan = dec.text.fontName;
					charset = dec.text.charset;
					fi.underline = false;
					fi.italic = false;
					fi.bold = false;
					fi.flags = 0;
					fi.scale = 0;
					fi.y = 0;

					if (len < 0)
					{
						len = 0;
					}

					// fi.x keeps the font size as a positive value, while the Font below still
					// gets charSpace with its sign.
					if (charSpace < 0)
					{
						fi.x = -charSpace;
					}
					else
					{
						fi.x = charSpace;
					}

					// A trailing pair of zero characters is dropped so it is not drawn. At least
					// two characters must be present for both indexes to stay inside the array.
					if (len >= 2)
					{
						if ((text[len - 1] == 0) &&
							(text[len - 2] == 0))
						{
							len -= 2;
						}
					}

					// fi gets its own copy of the font name bytes, so a later change to one array
					// does not show in the other.
					fi.panose = (byte[])dec.text.fontName.clone ();

					// The name bytes become a String in the platform default charset, and the size
					// is the whole-number part of the font size.
					font = new Font (new String (dec.text.fontName), fontStyle, charSpace);
					g.setFont (font);
					// The box top moves down by one font size before the text is drawn.
					leftTopLabel.y += charSpace;

					result = drawText (g, leftTopLabel, font, text, len, 1);
				}
			}
		break;


			case 176:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				// The corners are ordered so that x <= width and y <= height before the corner
				// size is taken from them.
				if (leftTopLabel.x > leftTopLabel.width)
				{
					amount = leftTopLabel.x; leftTopLabel.x = leftTopLabel.width; leftTopLabel.width = amount;
				}

				if (leftTopLabel.y > leftTopLabel.height)
				{
					amount = leftTopLabel.y; leftTopLabel.y = leftTopLabel.height; leftTopLabel.height = amount;
				}

				style = (dec.fill.flags & 0xf0);
				if ((dec.fill.flags & (0x100000 | 0x10)) == 0x100000)
				{
					style = 0;
				}
				if (dec.line.flags != 46)
				{
					shape = (dec.line.flags & 0x180018);
				}
				if ((dec.line.flags & (8 | 0x80000)) == 0x80000)
				{
					shape = 0;
				}

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;
				style = (dec.fill.flags & 0xf0);
				if ((dec.fill.flags & (0x100000 | 0x10)) == 0x100000)
				{
					style = 0;
				}

				if (0 == shape)
				{
					lineColor = color_integer1;
				}
				adjust = dec.geometry.primaryAdjust;

				if (Math.abs (leftTopLabel.width - leftTopLabel.x) <= Math.abs (leftTopLabel.height - leftTopLabel.y))
				{
					// The corner size is a ninth of the shorter side, so 90 by 180 gives 10.
					amount = ((leftTopLabel.width - leftTopLabel.x) / 9);
				}
				else
				{
					amount = ((leftTopLabel.height - leftTopLabel.y) / 9);
				}

				result = drawRoundRectangle( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack, style);
			break;


			case 177:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				// This is 0.1915 of the height, so 200 high gives 38 after truncation.
				amount = (int)(0.1915 * (leftTopLabel.height - leftTopLabel.y));

				result = drawOffpageConnector( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 183:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
				}
				else
				{
					// The default is a quarter of the width, so 200 wide gives 50.
					amount = ((leftTopLabel.width - leftTopLabel.x) / 4);
				}

				result = drawSun( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 184:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
				}
				else
				{
					amount = ((leftTopLabel.width - leftTopLabel.x) / 4);
				}

				result = drawMoon( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 185:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) <= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
				}
				else
				{
					if (Math.abs(leftTopLabel.width - leftTopLabel.x) <= Math.abs(leftTopLabel.height - leftTopLabel.y))
					{
						// The default is a twelfth of the shorter side, so 120 by 300 gives 10.
						amount = ((leftTopLabel.width - leftTopLabel.x) / 12);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 12);
					}
				}

				result = drawBracketPair( g, leftTopLabel, amount, lineColor, shapePattern, shapePatternBack);
			break;


			case 186:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) <= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
				}
				else
				{
					if (Math.abs(leftTopLabel.width - leftTopLabel.x) <= Math.abs(leftTopLabel.height - leftTopLabel.y))
					{
						amount = ((leftTopLabel.width - leftTopLabel.x) / 12);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 12);
					}
				}

				result = drawBracePair( g, leftTopLabel, amount, lineColor, shapePattern, shapePatternBack);
			break;


			case 187:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;

				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
				}
				else
				{
					amount = ((leftTopLabel.width - leftTopLabel.x) / 8);
				}

				result = drawSeal( g, leftTopLabel, 4, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 202:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;
				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				// numRect and adjust are reused here to hold flag bits, not a count or an adjust
				// value. Fill bit 0x10 chooses a filled rectangle. With none of the line bits 1,
				// 8, 0x10 or 0x10000 set, the outline takes the fill colour.
				numRect = dec.fill.flags & 0x10;
				adjust = dec.line.flags & (1 | 8 | 0x10 | 0x10000);
				if (0 == numRect)
				{
					// An unfilled rectangle gets white, 0xFFFFFF, so an outline drawn from it
					// below is white too.
					color_integer1 = 0x0ffffff;
				}

				if (0 == adjust)
				{
					lineColor = color_integer1;
				}

				if (0 != numRect)
				{
					result = sp_draw_rectangle( g, leftTopLabel, color_integer1, lineColor, shapePattern, shapePatternBack);
				}
				else
				{
					result = drawRectangleOutline( g, leftTopLabel, lineColor, shapePattern, shapePatternBack);
				}

			break;


			default:
				error = -1;
			break;
		}

		// A negative error replaces whatever result holds, so an unknown type returns -1.
		if (0 > error)
		{
			result = error;
		}

		return (result);
	}

}
