package Snow;

import java.awt.Rectangle;

/**
 * Shape drawing for this FormatFilter. It turns each shape record's options and bounds into a
 * single mso_shape drawing call.
 */
final class ppt extends FormatFilter {

	/**
	 * Draws one shape onto dc.graphics, chosen by sp.shapeType. Each helper writes its output into
	 * single-element int arrays and returns a code. That code is stored in result and then
	 * overwritten. The method returns 0 for every shape type, whether handled or not.
	 */
	private static int drawShape2(DataSource rh, ShapeRecord sp, int[] rgb, DrawContext dc, DecodeContext2 dd) {
		int result = 0;
		ImageRect sbbr = new ImageRect();
		ImageRect adjval = new ImageRect();
		float rotation[] = new float[1];
		rotation[0] = (float) 0.0;
		// Only the case 106 branch assigns this.
		float angle = (float) 0.0;
		// These one-element arrays are out-parameters, because the mso_shape lookups write their
		// result into index 0. That is why even a single colour is wrapped in an array before it
		// is resolved.
		int arrowStyle[] = new int[1];
		// -1 means no arrowheads. The straight connector draws heads only for values of 0 or more,
		// so this holds unless mso_find_arrow_prop writes a value.
		arrowStyle[0] = -1;
		int lineColor[] = new int[1];
		int lineWidth[] = new int[1];
		int lineStyle[] = new int[1];
		int fillColor[] = new int[1];
		int fillMode[] = new int[1];
		int fillFocus[] = new int[1];
		int fillAngle[] = new int[1];
		int hasFill[] = new int[1];
		int hasLine[] = new int[1];
		int adjust1[] = new int[1];
		// Both adjustments start at 0. The flowchart cases overwrite them with fixed fractions,
		// and the right triangle passes a literal 0 instead.
		adjust1[0] = 0;
		int adjust2[] = new int[1];
		adjust2[0] = 0;
		FillProperties fillProperty = new FillProperties();
		LineProperties lineProperty = new LineProperties();
		// Only the rectangle case reads this copy. The line and connector cases read sp.flags
		// directly.
		int shapeFlags = sp.flags;
		int shapeLeft;
		int shapeTop;

		// Shape types without a case here, such as 12, 14 or 15, fall through to default and draw
		// nothing.
		switch (sp.shapeType) {
		case 1: // rectangle
			// With bit 0x400 set, only the fill is drawn (picture, typed fill or plain rectangle)
			// and no text layout follows. With it clear, the fill is drawn and then the text is
			// placed.
			if (0 != (shapeFlags & 0x400)) {
				result = mso_shape.mso_get_shape_fill_prop(sp.options, sp.complexData, fillProperty);
				int iret[] = new int[1];
				// A positive count in iret takes the picture-fill path, and none of the colour
				// resolution below runs. fillProperty, read just above, is then not used.
				result = findFillBlip(sp.options, sp.complexData, iret);
				if (iret[0] > 0)
					result = drawBlipFill(rh, sp, dd);
				else {
					result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus,
							fillAngle);

					result = mso_shape.mso_update_system_color(fillColor, rgb);

					// A negative fillType means there is no typed fill, and the plain colour path
					// in the else branch is used instead.
					if (fillProperty.fillType >= 0) {
						// A colour with bit 0x10000000 clear is resolved against rgb. A set bit
						// leaves the fore colour as stored.
						if ((fillProperty.foreColor & 0x10000000) == 0) {
							int foreColor[] = new int[1];
							foreColor[0] = fillProperty.foreColor;
							result = mso_shape.mso_update_system_color(foreColor, rgb);
							fillProperty.foreColor = foreColor[0];
						}
						// For the back colour, a set bit routes it through
						// mso_update_msosystem_color, which also receives fillProperty.
						if ((fillProperty.backColor & 0x10000000) == 0) {
							int backColor[] = new int[1];
							backColor[0] = fillProperty.backColor;
							result = mso_shape.mso_update_system_color(backColor, rgb);
							fillProperty.backColor = backColor[0];
						} else {
							int backColor[] = new int[1];
							backColor[0] = fillProperty.backColor;
							result = mso_shape.mso_update_msosystem_color(backColor, fillProperty);
							fillProperty.backColor = backColor[0];
						}
						result = mso_shape.drawByType(dc.graphics, sp.bounds.toRectangle(), fillProperty);
					} else {
						result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth,
								lineStyle);

						result = mso_shape.mso_update_system_color(lineColor, rgb);

						result = mso_shape.mso_find_color_flag(sp.options, sp.complexData, hasFill, hasLine);

						// In this branch a shape without the fill flag draws nothing, not even an
						// outline. The branch for a clear 0x400 bit can still draw an outline.
						if (hasFill[0] != 0) {
							if (hasLine[0] == 0)
								lineColor = fillColor;
							result = mso_shape.sp_draw_rectangle(dc.graphics, sp.bounds.toRectangle(), fillColor[0],
									lineColor[0], lineWidth[0], lineStyle[0]);
						}
					}
				}
			} else {
				result = mso_shape.mso_get_shape_fill_prop(sp.options, sp.complexData, fillProperty);
				if (fillProperty.fillType >= 0) {
					if ((fillProperty.foreColor & 0x10000000) == 0) {
						int foreColor[] = new int[1];
						foreColor[0] = fillProperty.foreColor;
						result = mso_shape.mso_update_system_color(foreColor, rgb);
						fillProperty.foreColor = foreColor[0];
					}
					if ((fillProperty.backColor & 0x10000000) == 0) {
						int backColor[] = new int[1];
						backColor[0] = fillProperty.backColor;
						result = mso_shape.mso_update_system_color(backColor, rgb);
						fillProperty.backColor = backColor[0];
					} else {
						int backColor[] = new int[1];
						backColor[0] = fillProperty.backColor;
						result = mso_shape.mso_update_msosystem_color(backColor, fillProperty);
						fillProperty.backColor = backColor[0];
					}
					result = mso_shape.drawByType(dc.graphics, sp.bounds.toRectangle(), fillProperty);
				} else {
					result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
					result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus,
							fillAngle);
					result = mso_shape.mso_update_system_color(fillColor, rgb);
					result = mso_shape.mso_update_system_color(lineColor, rgb);
					result = mso_shape.mso_find_color_flag(sp.options, sp.complexData, hasFill, hasLine);
					// Without the fill flag, the fixed value 16777215 (0xFFFFFF) is used as the
					// fill, so a line that copies the fill has a defined value.
					if (hasFill[0] == 0)
						fillColor[0] = 16777215;
					if (hasLine[0] == 0)
						lineColor[0] = fillColor[0];
					// A filled shape draws fill and border together. An unfilled one draws an
					// outline only when the line flag is set, and with neither flag nothing is
					// drawn.
					if (hasFill[0] != 0)
						result = mso_shape.sp_draw_rectangle(dc.graphics, sp.bounds.toRectangle(), fillColor[0],
								lineColor[0], lineWidth[0], lineStyle[0]);
					else if (hasLine[0] != 0)
						result = mso_shape.drawRectOutline(dc.graphics, sp.bounds.toRectangle(), lineColor[0],
								lineWidth[0], lineStyle[0]);
				}

				// Placement modes 1 to 3 use adjustTextPosition. 0, negative values and anything
				// above 3 go to layoutCell over sp.bounds.
				if ((sp.placement.mode <= 0) || (sp.placement.mode > 3))
					result = layoutCell(sp.bounds, sp, rgb, dd);
				else
					result = adjustTextPosition(sp, rgb, dd);
			}
			break;
		case 2: // rounded rectangle
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;

			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			// adjustment values are in 1/21600 of the shorter side
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0) {
				// The product is formed in int before dividing, which keeps precision but
				// overflows once value × side passes 2,147,483,647, for example 21600 × 100000.
				// The side is taken without abs, so bounds with right < left give a negative
				// result; abs only chooses the side. Worked: 300 × 120 with 5400 stored uses the
				// height, 5400 × 120 / 21600 = 30.
				if (Math.abs(sbbr.right - sbbr.left) <= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
				else
					adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			} else {
				// The default corner size is a sixth of the shorter side, so 300 × 120 gives 20.
				if (Math.abs(sbbr.right - sbbr.left) <= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = (sbbr.right - sbbr.left) / 6;
				else
					adjust1[0] = (sbbr.bottom - sbbr.top) / 6;
			}

			result = mso_shape.drawRoundRect(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0], lineColor[0],
					lineWidth[0], lineStyle[0], 1);
			break;
		case 3: // ellipse
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			result = mso_shape.drawEllipse(dc.graphics, sbbr.toRectangle(), fillColor[0], lineColor[0], lineWidth[0],
					lineStyle[0]);
			break;
		case 4: // diamond
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.drawDiamond(dc.graphics, sbbr.toRectangle(), fillColor[0], lineColor[0], lineWidth[0],
					lineStyle[0]);
			break;
		case 5: // isosceles triangle
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;

			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0) {
				// Unlike the rounded rectangle, the longer side is the reference here, and at
				// equal sides the width wins. Worked: 400 × 100 with 10800 stored gives 200.
				if (Math.abs(sbbr.right - sbbr.left) >= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
				else
					adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			} else {
				// The default is half the longer side, so 400 × 100 gives 200.
				if (Math.abs(sbbr.right - sbbr.left) >= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = (sbbr.right - sbbr.left) / 2;
				else
					adjust1[0] = (sbbr.bottom - sbbr.top) / 2;
			}
			result = mso_shape.drawTriangle(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0], lineColor[0],
					lineWidth[0], lineStyle[0], 1);
			break;
		case 6: // right triangle
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			// The right triangle passes 0 where the isosceles triangle passes its scaled
			// adjustment.
			result = mso_shape.drawTriangle(dc.graphics, sbbr.toRectangle(), 0, fillColor[0], lineColor[0],
					lineWidth[0], lineStyle[0], 1);
			break;
		case 7: // parallelogram
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;

			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0) {
				// The longer side is the reference here too. The trapezoid, hexagon, folded corner
				// and the connector cases share this rule.
				if (Math.abs(sbbr.right - sbbr.left) >= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
				else
					adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			} else {
				if (Math.abs(sbbr.right - sbbr.left) >= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = (sbbr.right - sbbr.left) / 2;
				else
					adjust1[0] = (sbbr.bottom - sbbr.top) / 2;
			}

			// The scaled value is halved before drawing. 400 × 100 with no stored value gives 200,
			// so 100 is passed.
			result = mso_shape.drawParallelogram(dc.graphics, sbbr.toRectangle(), adjust1[0] / 2, fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0], 1);
			break;
		case 8: // trapezoid
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;

			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0) {
				if (Math.abs(sbbr.right - sbbr.left) >= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
				else
					adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			} else {
				if (Math.abs(sbbr.right - sbbr.left) >= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = (sbbr.right - sbbr.left) / 2;
				else
					adjust1[0] = (sbbr.bottom - sbbr.top) / 2;
			}

			// This is halved as in the parallelogram. The manual-operation flowchart shape calls
			// drawTrapezoid with a fifth of the height and no halving.
			result = mso_shape.drawTrapezoid(dc.graphics, sbbr.toRectangle(), adjust1[0] / 2, fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0], 1);
			break;
		case 9: // hexagon
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;

			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0) {
				if (Math.abs(sbbr.right - sbbr.left) >= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
				else
					adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			} else {
				// The default is a quarter of the longer side, so 400 × 100 gives 100.
				if (Math.abs(sbbr.right - sbbr.left) >= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = (sbbr.right - sbbr.left) / 4;
				else
					adjust1[0] = (sbbr.bottom - sbbr.top) / 4;
			}

			result = mso_shape.drawHexagon(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 10: // octagon
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0) {
				if (Math.abs(sbbr.right - sbbr.left) <= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
				else
					adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			} else {
				// The default is the shorter side divided by (2 + √2), truncated. A side of 100
				// gives 100 / 3.414, about 29.29, so 29.
				if (Math.abs(sbbr.right - sbbr.left) <= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = (int) ((sbbr.right - sbbr.left) / (2 + Math.sqrt(2)));
				else
					adjust1[0] = (int) ((sbbr.bottom - sbbr.top) / (2 + Math.sqrt(2)));
			}

			result = mso_shape.drawOctagon(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 11: // plus
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;

			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0) {
				if (Math.abs(sbbr.right - sbbr.left) <= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
				else
					adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			} else {
				// The default is a quarter of the shorter side, so 160 × 80 gives 20.
				if (Math.abs(sbbr.right - sbbr.left) <= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = (sbbr.right - sbbr.left) / 4;
				else
					adjust1[0] = (sbbr.bottom - sbbr.top) / 4;
			}

			result = mso_shape.drawPlus(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 13: // right arrow
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;

			// Each adjustment has its own axis, with no shorter or longer choice: the first scales
			// with the width and the second with the height. The defaults for 400 × 200 are 300
			// and 50.
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0)
				adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
			else
				adjust1[0] = (sbbr.right - sbbr.left) * 3 / 4;
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 2, adjust2) >= 0)
				adjust2[0] = adjust2[0] * (sbbr.bottom - sbbr.top) / 21600;
			else
				adjust2[0] = (sbbr.bottom - sbbr.top) / 4;

			result = mso_shape.drawRightArrow(dc.graphics, sbbr.toRectangle(), adjust1[0], adjust2[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0], 1);
			break;
		case 16: // cube
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0) {
				if (Math.abs(sbbr.right - sbbr.left) <= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
				else
					adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			} else {
				// The default is a sixth of the shorter side, as for the plaque and bevel: 300 ×
				// 120 gives 20.
				if (Math.abs(sbbr.right - sbbr.left) <= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = (sbbr.right - sbbr.left) / 6;
				else
					adjust1[0] = (sbbr.bottom - sbbr.top) / 6;
			}

			result = mso_shape.drawCube(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 19: { // arc
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			// angles are stored as 16.16 fixed point
			float startAngle;
			// Worked: a stored 0x005A8000 gives 90 + 32768 / 65535, about 90.5. The mask reads the
			// upper half as unsigned, so a stored -90 (0xFFA60000) comes out as 65446. With no
			// entries the arc runs from -90 to 0.
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0)
				startAngle = (adjust1[0] >> 16 & 0xffff) + (adjust1[0] & 0xffff) / 65535.0F;
			else
				startAngle = -90.0F;
			float endAngle;
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 2, adjust2) >= 0)
				endAngle = (adjust2[0] >> 16 & 0xffff) + (adjust2[0] & 0xffff) / 65535.0F;
			else
				endAngle = 0.0F;

			// left and top are never written after this, so the rectangle handed to drawArc always
			// carries -1 in them.
			adjval.left = -1;
			adjval.top = -1;
			adjval.right = -1;
			adjval.bottom = -1;
			int value[] = new int[1];
			value[0] = adjval.right;
			int rightFound = mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, -4, value);
			adjval.right = value[0];
			// A found value is scaled to the width; otherwise it is passed on unscaled.
			if (rightFound >= 0)
				adjval.right = adjval.right * (sbbr.right - sbbr.left) / 21600;
			int bottomFound = mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, -3, value);
			adjval.bottom = value[0];
			// A found value is scaled to the height; otherwise it is passed on unscaled.
			if (bottomFound >= 0)
				adjval.bottom = adjval.bottom * (sbbr.bottom - sbbr.top) / 21600;

			result = mso_shape.drawArc(dc.graphics, sbbr.toRectangle(), adjval.toRectangle(), startAngle, endAngle,
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		}
		case 20: { // line
			shapeLeft = 0;
			shapeTop = 0;
			// Bits 0x40 and 0x80 are read as horizontal and vertical flip. They are applied after
			// any rotation of the bounds.
			int flipH = sp.flags & 0x40;
			int flipV = sp.flags & 0x80;
			result = mso_shape.mso_find_arrow_prop(sp.options, sp.complexData, arrowStyle);
			if (mso_shape.mso_find_rotation(sp.options, sp.complexData, rotation) < 0)
				rotation[0] = (float) 0.0;
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			// Rotation is applied only above 0.01 degrees, and the angle is truncated to int. So
			// 0.5 passes the test but hands 0 to rotateBounds, and 45.7 hands it 45.
			if (Math.abs(rotation[0]) > 0.01) {
				Rectangle rectangle = new Rectangle();
				// rotateBounds writes into a fresh Rectangle and sbbr is replaced by a new
				// ImageRect built from it. sp.bounds is left untouched.
				result = mso_shape.rotateBounds(sbbr.toRectangle(), rectangle, (int) rotation[0]);
				sbbr = new ImageRect(rectangle);
			}
			// Swapping the edges leaves right < left, so the rectangle's direction, not just its
			// extent, reaches the drawer.
			if (flipH != 0) {
				int swapX = sbbr.left;
				sbbr.left = sbbr.right;
				sbbr.right = swapX;
			}
			if (flipV != 0) {
				int swapY = sbbr.top;
				sbbr.top = sbbr.bottom;
				sbbr.bottom = swapY;
			}
			// The line uses a LineProperties record rather than separate colour, width and style.
			// Its colour goes through an array only because the resolver takes one.
			result = mso_shape.mso_get_shape_line_prop(sp.options, sp.complexData, lineProperty);
			int color[] = new int[1];
			color[0] = lineProperty.color;
			result = mso_shape.mso_update_system_color(color, rgb);
			lineProperty.color = color[0];
			result = mso_shape.drawLine(dc.graphics, sbbr.toRectangle(), lineProperty);
			break;
		}
		case 21: // plaque
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;

			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0) {
				if (Math.abs(sbbr.right - sbbr.left) <= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
				else
					adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			} else {
				if (Math.abs(sbbr.right - sbbr.left) <= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = (sbbr.right - sbbr.left) / 6;
				else
					adjust1[0] = (sbbr.bottom - sbbr.top) / 6;
			}

			result = mso_shape.drawPlaque(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 22: // can
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			// This scales with the height only. The default is a sixth, so 120 tall gives 20.
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0)
				adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			else
				adjust1[0] = (sbbr.bottom - sbbr.top) / 6;

			result = mso_shape.drawCan(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0], 1);
			break;
		case 23: // donut
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			// A stored value scales with the width, while the default is a quarter of the height.
			// For 200 × 100, a stored 5400 gives 50, and with no entry the result is 25.
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0)
				adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
			else
				adjust1[0] = (sbbr.bottom - sbbr.top) / 4;

			result = mso_shape.drawDonut(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 32: { // straight connector
			shapeLeft = 0;
			shapeTop = 0;
			int flipH = sp.flags & 0x40;
			int flipV = sp.flags & 0x80;
			result = mso_shape.mso_find_arrow_prop(sp.options, sp.complexData, arrowStyle);
			if (mso_shape.mso_find_rotation(sp.options, sp.complexData, rotation) < 0)
				rotation[0] = (float) 0.0;
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			if (Math.abs(rotation[0]) > 0.01) {
				Rectangle rectangle = new Rectangle();
				result = mso_shape.rotateBounds(sbbr.toRectangle(), rectangle, (int) rotation[0]);
				sbbr = new ImageRect(rectangle);
			}
			if (flipH != 0) {
				int swapX = sbbr.left;
				sbbr.left = sbbr.right;
				sbbr.right = swapX;
			}
			if (flipV != 0) {
				int swapY = sbbr.top;
				sbbr.top = sbbr.bottom;
				sbbr.bottom = swapY;
			}
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.drawStraightConnector(dc.graphics, sbbr.toRectangle(), lineColor[0], lineWidth[0],
					lineStyle[0]);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			// Heads are drawn after the line so they lie on top of it. A value of -1 keeps them
			// off.
			if (arrowStyle[0] >= 0)
				result = mso_shape.drawArrowHeads(dc.graphics, sbbr.toRectangle(), arrowStyle[0], lineColor[0]);
			break;
		}
		case 33: { // bent connector
			shapeLeft = 0;
			shapeTop = 0;
			int flipH = sp.flags & 0x40;
			int flipV = sp.flags & 0x80;
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			// The flips come before the adjustment, so a flipped width or height is negative and
			// so is the scaled adjustment. A 200-wide bounds flipped horizontally with no stored
			// entry gives -100.
			if (flipH != 0) {
				int swapX = sbbr.left;
				sbbr.left = sbbr.right;
				sbbr.right = swapX;
			}
			if (flipV != 0) {
				int swapY = sbbr.top;
				sbbr.top = sbbr.bottom;
				sbbr.bottom = swapY;
			}
			// The rotation is not applied to the bounds here. It is passed to drawBentConnector,
			// truncated to int.
			if (mso_shape.mso_find_rotation(sp.options, sp.complexData, rotation) < 0)
				rotation[0] = (float) 0.0;
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0) {
				if (Math.abs(sbbr.right - sbbr.left) >= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
				else
					adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			} else {
				if (Math.abs(sbbr.right - sbbr.left) >= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = (sbbr.right - sbbr.left) / 2;
				else
					adjust1[0] = (sbbr.bottom - sbbr.top) / 2;
			}
			result = mso_shape.mso_find_arrow_prop(sp.options, sp.complexData, arrowStyle);
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			result = mso_shape.drawBentConnector(dc.graphics, sbbr.toRectangle(), adjust1[0], lineColor[0],
					lineWidth[0], lineStyle[0], arrowStyle[0], (int) rotation[0]);
			break;
		}
		case 34: { // elbow connector
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			if (mso_shape.mso_find_rotation(sp.options, sp.complexData, rotation) < 0)
				rotation[0] = (float) 0.0;
			// Only exactly 90, 180 or 270 after truncation swap corners, so 45 or 89.9 (truncated
			// to 89) leave the bounds as stored. 180 swaps both axes, the same as setting both
			// flip bits.
			switch ((int) rotation[0]) {
			case 90: {
				int swapX = sbbr.left;
				sbbr.left = sbbr.right;
				sbbr.right = swapX;
				break;
			}
			case 180: {
				int swapX = sbbr.left;
				int swapY = sbbr.top;
				sbbr.left = sbbr.right;
				sbbr.top = sbbr.bottom;
				sbbr.right = swapX;
				sbbr.bottom = swapY;
				break;
			}
			case 270: {
				int swapY = sbbr.top;
				sbbr.top = sbbr.bottom;
				sbbr.bottom = swapY;
				break;
			}
			default:
				break;
			}
			shapeLeft = 0;
			shapeTop = 0;
			int flipH = sp.flags & 0x40;
			int flipV = sp.flags & 0x80;
			// Flips are applied after the rotation swap. A 90-degree connector with the horizontal
			// flip bit therefore swaps left and right twice and ends up as stored.
			if (flipH != 0) {
				int swapX = sbbr.left;
				sbbr.left = sbbr.right;
				sbbr.right = swapX;
			}
			if (flipV != 0) {
				int swapY = sbbr.top;
				sbbr.top = sbbr.bottom;
				sbbr.bottom = swapY;
			}
			// The adjustment is taken from the swapped corners, so a swapped axis gives a negative
			// value. A 200-wide bounds swapped horizontally with no stored entry gives -100.
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0) {
				if (Math.abs(sbbr.right - sbbr.left) >= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
				else
					adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			} else {
				if (Math.abs(sbbr.right - sbbr.left) >= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = (sbbr.right - sbbr.left) / 2;
				else
					adjust1[0] = (sbbr.bottom - sbbr.top) / 2;
			}
			result = mso_shape.mso_find_arrow_prop(sp.options, sp.complexData, arrowStyle);
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.drawElbowConnector(dc.graphics, sbbr.toRectangle(), adjust1[0], lineColor[0],
					lineWidth[0], lineStyle[0], arrowStyle[0]);
			break;
		}
		case 38: // curved connector
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			// The longer-side rule applies here, with no flips or rotation applied to the bounds
			// first.
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0) {
				if (Math.abs(sbbr.right - sbbr.left) >= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
				else
					adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			} else {
				if (Math.abs(sbbr.right - sbbr.left) >= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = (sbbr.right - sbbr.left) / 2;
				else
					adjust1[0] = (sbbr.bottom - sbbr.top) / 2;
			}
			result = mso_shape.mso_find_arrow_prop(sp.options, sp.complexData, arrowStyle);
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.drawCurvedConnector(dc.graphics, sbbr.toRectangle(), adjust1[0], 0, 0, lineColor[0],
					lineWidth[0], lineStyle[0], arrowStyle[0]);
			break;
		case 56: // pentagon
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.drawPentagon(dc.graphics, sbbr.toRectangle(), fillColor[0], lineColor[0], lineWidth[0],
					lineStyle[0]);
			break;
		case 57: // no smoking
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			// A stored value scales with the width and the default uses the height, as for the
			// donut.
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0)
				adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
			else
				adjust1[0] = (sbbr.bottom - sbbr.top) / 4;

			result = mso_shape.drawNoSmoking(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 65: // folded corner
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0) {
				if (Math.abs(sbbr.right - sbbr.left) >= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
				else
					adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			} else {
				if (Math.abs(sbbr.right - sbbr.left) >= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = (sbbr.right - sbbr.left) / 2;
				else
					adjust1[0] = (sbbr.bottom - sbbr.top) / 2;
			}
			result = mso_shape.drawFoldedCorner(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 66: // left arrow
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;

			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0)
				adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
			else
				adjust1[0] = (sbbr.right - sbbr.left) / 4;
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 2, adjust2) >= 0)
				adjust2[0] = adjust2[0] * (sbbr.bottom - sbbr.top) / 21600;
			else
				adjust2[0] = (sbbr.bottom - sbbr.top) / 4;

			result = mso_shape.drawLeftArrow(dc.graphics, sbbr.toRectangle(), adjust1[0], adjust2[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0], 1);
			break;
		case 67: // down arrow
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;

			// The first adjustment scales with the height and the second with the width, the
			// reverse of the right arrow. 200 tall and 100 wide with no entries gives 150 and 25.
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0)
				adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			else
				adjust1[0] = (sbbr.bottom - sbbr.top) * 3 / 4;
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 2, adjust2) >= 0)
				adjust2[0] = adjust2[0] * (sbbr.right - sbbr.left) / 21600;
			else
				adjust2[0] = (sbbr.right - sbbr.left) / 4;

			result = mso_shape.drawDownArrow(dc.graphics, sbbr.toRectangle(), adjust1[0], adjust2[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0], 1);
			break;
		case 68: // up arrow
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;

			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0)
				adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			else
				adjust1[0] = (sbbr.bottom - sbbr.top) / 4;
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 2, adjust2) >= 0)
				adjust2[0] = adjust2[0] * (sbbr.right - sbbr.left) / 21600;
			else
				adjust2[0] = (sbbr.right - sbbr.left) / 4;

			result = mso_shape.drawUpArrow(dc.graphics, sbbr.toRectangle(), adjust1[0], adjust2[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0], 1);
			break;
		case 73: // lightning bolt
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.drawLightningBolt(dc.graphics, sbbr.toRectangle(), fillColor[0], lineColor[0],
					lineWidth[0], lineStyle[0]);
			break;
		case 74: // heart
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.drawHeart(dc.graphics, sbbr.toRectangle(), fillColor[0], lineColor[0], lineWidth[0],
					lineStyle[0]);
			break;
		case 75: // picture frame
			// setPaintMode makes the picture overwrite the destination, so an XOR mode left on the
			// Graphics by earlier drawing does not carry into it.
			dc.graphics.setPaintMode();
			result = drawPicture(rh, sp, dd);
			break;
		case 84: // bevel
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0) {
				if (Math.abs(sbbr.right - sbbr.left) <= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
				else
					adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			} else {
				if (Math.abs(sbbr.right - sbbr.left) <= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = (sbbr.right - sbbr.left) / 6;
				else
					adjust1[0] = (sbbr.bottom - sbbr.top) / 6;
			}

			result = mso_shape.drawBevel(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 85: // left bracket
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			// The bracket size scales with the height. The default is a twelfth, so 240 tall gives
			// 20.
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0)
				adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			else
				adjust1[0] = (sbbr.bottom - sbbr.top) / 12;

			result = mso_shape.drawBracket(dc.graphics, sbbr.toRectangle(), adjust1[0], 1, lineColor[0],
					lineWidth[0], lineStyle[0]);
			break;
		case 86: // right bracket
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0)
				adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			else
				adjust1[0] = (sbbr.bottom - sbbr.top) / 12;

			// This is the same as the left bracket, except that it passes 2 where that case passes
			// 1.
			result = mso_shape.drawBracket(dc.graphics, sbbr.toRectangle(), adjust1[0], 2, lineColor[0],
					lineWidth[0], lineStyle[0]);
			break;
		case 87: // left brace
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0)
				adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			else
				adjust1[0] = (sbbr.bottom - sbbr.top) / 12;
			// The second brace parameter also scales with the height, defaulting to half. 240 tall
			// gives 20 and 120.
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 2, adjust2) >= 0)
				adjust2[0] = adjust2[0] * (sbbr.bottom - sbbr.top) / 21600;
			else
				adjust2[0] = (sbbr.bottom - sbbr.top) / 2;

			result = mso_shape.drawBrace(dc.graphics, sbbr.toRectangle(), adjust1[0], adjust2[0], 1,
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 88:
			// The return value is not tested. rotation starts at 0, so if nothing is written the
			// upright drawing is used.
			result = mso_shape.mso_find_rotation(sp.options, sp.complexData, rotation);
			// The angle is truncated to int and matched exactly. -270 is treated as 90 and -90 as
			// 270, and any other angle, such as 45 or 89.9, draws upright.
			switch ((int) rotation[0]) {
			case -270:
			case 90:
				result = mso_shape.drawRotated90(dc.graphics, sp.bounds.toRectangle());
				break;
			case -180:
			case 180:
				result = mso_shape.drawRotated180(dc.graphics, sp.bounds.toRectangle());
				break;
			case -90:
			case 270:
				result = mso_shape.drawRotated270(dc.graphics, sp.bounds.toRectangle());
				break;
			case 0:
				result = mso_shape.drawUpright(dc.graphics, sp.bounds.toRectangle());
				break;
			default:
				result = mso_shape.drawUpright(dc.graphics, sp.bounds.toRectangle());
				break;
			}
			break;
		case 95: { // block arc
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			float arcAngle;
			// Parameter 1 holds the angle and parameter 2 the thickness, so the two arrays are
			// used crosswise here. With no angle entry the arc spans 180 degrees.
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust2) >= 0)
				arcAngle = (adjust2[0] >> 16 & 0xffff) + (adjust2[0] & 0xffff) / 65535.0F;
			else
				arcAngle = 180.0F;
			// A stored thickness scales with the width, while the default uses the height. For 200
			// × 120 with no entry the default gives 30.
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 2, adjust1) >= 0)
				adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
			else
				adjust1[0] = (sbbr.bottom - sbbr.top) / 4;

			result = mso_shape.drawBlockArc(dc.graphics, sbbr.toRectangle(), adjust1[0], arcAngle, fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		}
		case 96: // smiley face
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0)
				adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			else
				adjust1[0] = (sbbr.bottom - sbbr.top) / 6;

			result = mso_shape.drawSmileyFace(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0], lineColor[0],
					lineWidth[0], lineStyle[0]);
			break;
		case 106:
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust2) >= 0)
				angle = (adjust2[0] >> 16 & 0xffff) + (adjust2[0] & 0xffff) / 65535.0F;
			else
				angle = 180.0F;
			// Parameter 2 scales with the width. With no entry, a quarter of the height is used.
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 2, adjust1) >= 0)
				adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
			else
				adjust1[0] = (sbbr.bottom - sbbr.top) / 4;

			result = mso_shape.drawArcShape(dc.graphics, sbbr.toRectangle(), adjust1[0], adjust2[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 109: // flowchart process
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			result = mso_shape.mso_find_color_flag(sp.options, sp.complexData, hasFill, hasLine);
			if (hasFill[0] == 0)
				fillColor[0] = 16777215;
			if (hasLine[0] == 0)
				lineColor = fillColor;
			if (hasFill[0] != 0)
				result = mso_shape.sp_draw_rectangle(dc.graphics, sp.bounds.toRectangle(), fillColor[0], lineColor[0],
						lineWidth[0], lineStyle[0]);
			else if (hasLine[0] != 0)
				result = mso_shape.drawRectOutline(dc.graphics, sp.bounds.toRectangle(), lineColor[0], lineWidth[0],
						lineStyle[0]);
			// Text is always laid out over sp.bounds here, whatever placement.mode holds.
			result = layoutCell(sp.bounds, sp, rgb, dd);
			break;
		case 110: // flowchart decision
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.drawDiamond(dc.graphics, sbbr.toRectangle(), fillColor[0], lineColor[0], lineWidth[0],
					lineStyle[0]);
			result = layoutCell(sbbr, sp, rgb, dd);
			break;
		case 111: // flowchart input/output
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			// This is a fixed fraction, not read from the options. 250 wide gives 50, passed
			// without halving.
			adjust1[0] = (sbbr.right - sbbr.left) / 5;
			result = mso_shape.drawParallelogram(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0], 1);
			result = layoutCell(sbbr, sp, rgb, dd);
			break;
		case 112: // flowchart predefined process
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			// An eighth of the width, so 240 gives 30.
			adjust1[0] = (sbbr.right - sbbr.left) / 8;
			result = mso_shape.drawPredefinedProcess(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 113: // flowchart internal storage
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			// Both are fixed at a fifth, so 200 × 100 gives 40 and 20.
			adjust1[0] = (sbbr.right - sbbr.left) / 5;
			adjust2[0] = (sbbr.bottom - sbbr.top) / 5;
			result = mso_shape.drawInternalStorage(dc.graphics, sbbr.toRectangle(), adjust1[0], adjust2[0],
					fillColor[0], lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 114: // flowchart document
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			// Both are fixed fractions of the height, so 160 tall gives 32 and 10.
			adjust1[0] = (sbbr.bottom - sbbr.top) / 5;
			adjust2[0] = (sbbr.bottom - sbbr.top) / 16;
			result = mso_shape.drawDocument(dc.graphics, sbbr.toRectangle(), adjust1[0], adjust2[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 115: // flowchart multidocument
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			// Fixed fractions of the height, so 120 tall gives 20 and 6.
			adjust1[0] = (sbbr.bottom - sbbr.top) / 6;
			adjust2[0] = (sbbr.bottom - sbbr.top) / 20;
			result = mso_shape.drawMultiDocument(dc.graphics, sbbr.toRectangle(), adjust1[0], adjust2[0],
					fillColor[0], lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 116: // flowchart terminator
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			// A seventh of the width, so 210 gives 30.
			adjust1[0] = (sbbr.right - sbbr.left) / 7;
			result = mso_shape.drawTerminator(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 117: // flowchart preparation
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			adjust1[0] = (sbbr.right - sbbr.left) / 5;
			result = mso_shape.drawPreparation(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 118: // flowchart manual input
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			adjust1[0] = (sbbr.bottom - sbbr.top) / 5;
			result = mso_shape.drawManualInput(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 119: // flowchart manual operation
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			// A fifth of the height, passed to drawTrapezoid without the halving the trapezoid
			// case applies. 100 tall gives 20.
			adjust1[0] = (sbbr.bottom - sbbr.top) / 5;
			result = mso_shape.drawTrapezoid(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0], 1);
			break;
		case 120: // flowchart connector
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			result = mso_shape.drawEllipse(dc.graphics, sbbr.toRectangle(), fillColor[0], lineColor[0], lineWidth[0],
					lineStyle[0]);
			break;
		case 121: // flowchart punched card
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			// Both are fifths, of the width and the height respectively, so 250 × 100 gives 50 and
			// 20.
			adjust1[0] = (sbbr.right - sbbr.left) / 5;
			adjust2[0] = (sbbr.bottom - sbbr.top) / 5;
			result = mso_shape.drawPunchedCard(dc.graphics, sbbr.toRectangle(), adjust1[0], adjust2[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 122: // flowchart punched tape
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			adjust1[0] = (sbbr.right - sbbr.left) / 5;
			result = mso_shape.drawPunchedTape(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 123: // flowchart summing junction
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			result = mso_shape.drawSummingJunction(dc.graphics, sbbr.toRectangle(), fillColor[0], lineColor[0],
					lineWidth[0], lineStyle[0]);
			break;
		case 124: // flowchart or
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			result = mso_shape.drawOr(dc.graphics, sbbr.toRectangle(), fillColor[0], lineColor[0], lineWidth[0],
					lineStyle[0]);
			break;
		case 125: // flowchart collate
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			result = mso_shape.drawCollate(dc.graphics, sbbr.toRectangle(), fillColor[0], lineColor[0], lineWidth[0],
					lineStyle[0]);
			break;
		case 126: // flowchart sort
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			result = mso_shape.drawSort(dc.graphics, sbbr.toRectangle(), fillColor[0], lineColor[0], lineWidth[0],
					lineStyle[0]);
			break;
		case 127: // flowchart extract
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			result = mso_shape.drawExtract(dc.graphics, sbbr.toRectangle(), fillColor[0], lineColor[0], lineWidth[0],
					lineStyle[0]);
			break;
		case 128: // flowchart merge
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			result = mso_shape.drawMerge(dc.graphics, sbbr.toRectangle(), fillColor[0], lineColor[0], lineWidth[0],
					lineStyle[0]);
			break;
		case 130: // flowchart online storage
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			adjust1[0] = (sbbr.right - sbbr.left) / 6;
			result = mso_shape.drawOnlineStorage(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 131: // flowchart magnetic tape
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			// Both come from the width, so 192 gives 6 and 32.
			adjust1[0] = (sbbr.right - sbbr.left) / 32;
			adjust2[0] = (sbbr.right - sbbr.left) / 6;
			result = mso_shape.drawMagneticTape(dc.graphics, sbbr.toRectangle(), adjust1[0], adjust2[0],
					fillColor[0], lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 132: // flowchart magnetic disk
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			result = mso_shape.mso_find_color_flag(sp.options, sp.complexData, hasFill, hasLine);
			if (hasFill[0] == 0)
				fillColor[0] = 16777215;
			// This reuses drawCan with a fixed sixth of the height, so 120 tall gives 20. Only the
			// fill flag is checked, and lineColor is passed whatever hasLine holds.
			adjust1[0] = (sbbr.bottom - sbbr.top) / 6;
			result = mso_shape.drawCan(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0], lineColor[0],
					lineWidth[0], lineStyle[0], 1);
			result = layoutCell(sbbr, sp, rgb, dd);
			break;
		case 133: // flowchart magnetic drum
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			adjust1[0] = (sbbr.right - sbbr.left) / 6;
			result = mso_shape.drawMagneticDrum(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 134: // flowchart display
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			adjust1[0] = (sbbr.right - sbbr.left) / 6;
			result = mso_shape.drawDisplay(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 135: // flowchart delay
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			result = mso_shape.drawDelay(dc.graphics, sbbr.toRectangle(), fillColor[0], lineColor[0], lineWidth[0],
					lineStyle[0]);
			break;
		case 176: // flowchart alternate process
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			result = mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1);
			// The corner size is a ninth of the shorter side, so 180 × 90 gives 10.
			if (Math.abs(sbbr.right - sbbr.left) <= Math.abs(sbbr.bottom - sbbr.top))
				adjust1[0] = (sbbr.right - sbbr.left) / 9;
			else
				adjust1[0] = (sbbr.bottom - sbbr.top) / 9;
			result = mso_shape.drawRoundRect(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0], 1);
			break;
		case 177: // flowchart off-page connector
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			// 0.1915 of the height, truncated, so 200 tall gives 38.
			adjust1[0] = (int) (0.1915 * (sbbr.bottom - sbbr.top));
			result = mso_shape.drawOffpageConnector(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 183: // sun
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			// A stored value scales with the width and the default is a quarter of it. 200 wide
			// gives 50 from either a stored 5400 or no entry.
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0)
				adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
			else
				adjust1[0] = (sbbr.right - sbbr.left) / 4;
			result = mso_shape.drawSun(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 184: // moon
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0)
				adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
			else
				adjust1[0] = (sbbr.right - sbbr.left) / 4;
			result = mso_shape.drawMoon(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 185: // bracket pair
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			// The default is a twelfth of the shorter side, so 240 × 120 gives 10.
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0) {
				if (Math.abs(sbbr.right - sbbr.left) <= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
				else
					adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			} else {
				if (Math.abs(sbbr.right - sbbr.left) <= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = (sbbr.right - sbbr.left) / 12;
				else
					adjust1[0] = (sbbr.bottom - sbbr.top) / 12;
			}
			result = mso_shape.drawBracketPair(dc.graphics, sbbr.toRectangle(), adjust1[0], lineColor[0],
					lineWidth[0], lineStyle[0]);
			break;
		case 186: // brace pair
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0) {
				if (Math.abs(sbbr.right - sbbr.left) <= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
				else
					adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			} else {
				if (Math.abs(sbbr.right - sbbr.left) <= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = (sbbr.right - sbbr.left) / 12;
				else
					adjust1[0] = (sbbr.bottom - sbbr.top) / 12;
			}
			result = mso_shape.drawBracePair(dc.graphics, sbbr.toRectangle(), adjust1[0], lineColor[0],
					lineWidth[0], lineStyle[0]);
			break;
		case 202: // text box
			// Both flags are reset so they read 0 unless mso_find_color_flag writes them.
			hasFill[0] = 0;
			hasLine[0] = 0;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			result = mso_shape.mso_find_color_flag(sp.options, sp.complexData, hasFill, hasLine);
			if (hasFill[0] == 0)
				fillColor[0] = 16777215;
			if (hasLine[0] == 0)
				lineColor = fillColor;
			// An unfilled text box is always outlined, even without the line flag. The outline
			// then uses the shared fill value.
			if (hasFill[0] != 0)
				result = mso_shape.sp_draw_rectangle(dc.graphics, sp.bounds.toRectangle(), fillColor[0], lineColor[0],
						lineWidth[0], lineStyle[0]);
			else
				result = mso_shape.drawRectOutline(dc.graphics, sp.bounds.toRectangle(), lineColor[0], lineWidth[0],
						lineStyle[0]);

			if ((sp.placement.mode <= 0) || (sp.placement.mode > 3))
				result = layoutCell(sp.bounds, sp, rgb, dd);
			else
				result = adjustTextPosition(sp, rgb, dd);
			break;
		default:
			break;
		}

		// The code is 0 for every branch and every helper result.
		return 0;
	}
}
