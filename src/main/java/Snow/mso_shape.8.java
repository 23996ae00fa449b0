package Snow;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

/**
 * Static drawing helpers. Every Rectangle here holds two corner points, (x, y) and (width,
 * height), not an origin and a size. Colors are packed with red in the low byte, green in bits
 * 8-15 and blue in bits 16-23; higher bits are dropped.
 */
final class mso_shape 
	{

	static int drawLine(Graphics2D gr, Rectangle bounds, int color1, int color2, int flip_ver) {
		
		 Color lineColor = new Color (color1 & 0x0ff, (color1 >> 8) & 0x0ff, (color1 >> 16) & 0x0ff
									);
		 gr.setColor (lineColor);
		 // Draws from corner (x, y) to corner (width, height).
		 gr.drawLine(bounds.x, bounds.y, bounds.width, bounds.height);
		return 0;
	}

	static int drawArc(Graphics2D gr, Rectangle pos_shape,  Rectangle
	    tRect_txtbox, float angle1, float angle2, int color1, int color2, 
	    int flip_ver) {
		Color lineColor = new Color (color1 & 0x0ff, (color1 >> 8) & 0x0ff, (color1 >> 16) & 0x0ff
									);
		int x0 = (pos_shape.x + pos_shape.width ) / 2 ;
		int y0 = (pos_shape.y + pos_shape.height) / 2 ;
		int r1 = pos_shape.width  - pos_shape.x;
		int r2 = pos_shape.height - pos_shape.y;
		int ax, ay, bx, by;
		
		ax = pos_shape.x;
		ay = pos_shape.y;
		bx = pos_shape.width;
		by = pos_shape.height;
		// Returns -1 when both corners coincide; every other path returns 0.
		if ((Math.abs(ax - bx) < 1) && (Math.abs(by - ay) < 1)) { // do nothing if it is a single point !
				return -1;
		}
		
		r1 = (int)((pos_shape.x - pos_shape.width) / (Math.cos(angle1 * 3.1415926535 / 180.0) - Math.cos(angle2* 3.1415926535 / 180.0) ));
		r2 = (int)((pos_shape.height - pos_shape.y) / (Math.sin(angle2 * 3.1415926535 / 180.0) - Math.sin(angle1* 3.1415926535 / 180.0) ));
		
		int x1 = (int)(pos_shape.width - (float) r1 * Math.cos(angle2* 3.1415926535 / 180.0)); 
		int y1 = (int)(pos_shape.height - (float) r2 * Math.sin(angle2* 3.1415926535 / 180.0)); 
		
		gr.setColor(lineColor); 
		int angle_ext;    
		// When angle2 is below angle1 the sweep is the sum of absolute values, e.g. angle1 30 and
		// angle2 -30 give 60.
		angle_ext = (int)Math.abs(angle2 - angle1);
		if (angle2 < angle1 ) {
			angle_ext = (int) (Math.abs(angle1) + Math.abs(angle2) );
		} 
			// Angles are negated, so input angles run clockwise on screen; for angle1 0 and angle2
			// 90 the arc runs from -90 to 0.
			gr.drawArc(pos_shape.x, pos_shape.y, pos_shape.width - pos_shape.x, pos_shape.height- pos_shape.y,
			           (int) -angle2, 
			           angle_ext);

		return 0; 
	}

	
	static int drawRoundedRect(Graphics2D gr, Rectangle pos_shape, 
	                           int r_arc, int color1, int color2,  int flip_ver, int not_used_yet) {
		Color stroke_color = new Color (color2 & 0x0ff, (color2 >> 8) & 0x0ff, (color2 >> 16) & 0x0ff
									);
		Color fill_color = new Color (color1 & 0x0ff, (color1 >> 8) & 0x0ff, (color1 >> 16) & 0x0ff
									);
		gr.setColor(fill_color); 
		gr.fillRect(pos_shape.x, pos_shape.y, pos_shape.width - pos_shape.x , pos_shape.height- pos_shape.y);
		
		gr.setColor(stroke_color); 
		// One pixel smaller so the outline falls inside the filled area. The fill uses color1 and
		// the outline color2.
		gr.drawRect(pos_shape.x, pos_shape.y, pos_shape.width - pos_shape.x - 1  , pos_shape.height- pos_shape.y - 1);
		
		
		// Each white wedge is centred on a corner point and covers the quarter of radius r_arc
		// lying inside the rectangle; the arcs after it outline those quarters in the stroke
		// color. The wedges are always white, whatever lies behind the shape.
		gr.setColor(Color.white);
		gr.fillArc(pos_shape.x - r_arc, pos_shape.y - r_arc,
		           2 * r_arc, 2 * r_arc, 0, -90); 
		gr.fillArc(pos_shape.width - r_arc, pos_shape.y - r_arc,
		           2 * r_arc, 2 * r_arc, 180, 90); 		
		gr.fillArc(pos_shape.width - r_arc, pos_shape.height - r_arc,
		           2 * r_arc, 2 * r_arc, 180, -90);
		gr.fillArc(pos_shape.x - r_arc, pos_shape.height - r_arc,
		           2 * r_arc, 2 * r_arc, 0, 90);
		gr.setColor(stroke_color);
		gr.drawArc(pos_shape.x - r_arc, pos_shape.y - r_arc,
		           2 * r_arc, 2 * r_arc, 0, -90); 
		gr.drawArc(pos_shape.width - r_arc, pos_shape.y - r_arc,
		           2 * r_arc, 2 * r_arc, 180, 90); 		
		gr.drawArc(pos_shape.width - r_arc, pos_shape.height - r_arc, 
		           2 * r_arc, 2 * r_arc, 180, -90);
		gr.drawArc(pos_shape.x - r_arc, pos_shape.height - r_arc, 
		           2 * r_arc, 2 * r_arc, 0, 90);
		return 0;
	}

	static int drawNothingA(Graphics2D gr, Rectangle pos_shape) {
		return 0;
	}
	static int drawNothingB(Graphics2D gr, Rectangle pos_shape) {
		return 0;
	}
	static int drawNothingC(Graphics2D gr, Rectangle pos_shape) {
		return 0;
	}
	static int drawNothingD(Graphics2D gr, Rectangle pos_shape) {
		return 0;
	}
	
	static  int drawArrowhead(Graphics2D gr, Rectangle pos_shape, int bat,  int color1) {
		int[] xPoints = new int[4];
		int[] yPoints = new int[4];
		int Barb = 50;
		int Width = 20;
		Color lineColor = new Color (color1 & 0x0ff, (color1 >> 8) & 0x0ff, (color1 >> 16) & 0x0ff
									);
		// For a zero-length line the divisions below give NaN, which the int casts turn into 0, so
		// the barbs land at 0, 0.
		double length = Math.sqrt((pos_shape.width - pos_shape.x) * (pos_shape.width - pos_shape.x)
			            + (pos_shape.height - pos_shape.y) * (pos_shape.height - pos_shape.y));
		if (bat < 0) {
			return 0;
		}
		
		// 1: arrowhead at the start point, 2: at the end point, 3: at both
		switch (bat) {
			case 0:
			    break;
			case 1:
			{
				double baseX = pos_shape.x + Barb * (pos_shape.width - pos_shape.x) / length;
				double baseY = pos_shape.y + Barb * (pos_shape.height - pos_shape.y) / length;
				double distanceBone = Width * (pos_shape.width - pos_shape.x) / length;
				double distanceRib = Width * (pos_shape.height - pos_shape.y) / length;

				// The fourth point repeats the tip to close the triangle.
				xPoints[3] = xPoints[0] = pos_shape.x;
				yPoints[3] = yPoints[0] = pos_shape.y;

				xPoints[1] = (int) (baseX + distanceRib);
				yPoints[1] = (int) (baseY - distanceBone);

				xPoints[2] = (int) (baseX - distanceRib);
				yPoints[2] = (int) (baseY + distanceBone);
				
				gr.setColor (lineColor);
				gr.fillPolygon(xPoints, yPoints, xPoints.length);
				break;
			}
			case 2:
			{
				// The base lies Barb (50) pixels back from the tip along the line, the barbs Width
				// (20) to each side. For (0,0)-(100,0): tip 100,0, base 50,0, barbs at 50,-20 and
				// 50,20.
				double baseX = pos_shape.width - Barb * (pos_shape.width - pos_shape.x) / length;
				double baseY = pos_shape.height - Barb * (pos_shape.height - pos_shape.y) / length;
				double distanceBone = Width * (pos_shape.width - pos_shape.x) / length;
				double distanceRib = Width * (pos_shape.height - pos_shape.y) / length;

				xPoints[3] = xPoints[0] = pos_shape.width;
				yPoints[3] = yPoints[0] = pos_shape.height;

				xPoints[1] = (int) (baseX + distanceRib);
				yPoints[1] = (int) (baseY - distanceBone);

				xPoints[2] = (int) (baseX - distanceRib);
				yPoints[2] = (int) (baseY + distanceBone);
				
				gr.setColor (lineColor);
				gr.fillPolygon(xPoints, yPoints, xPoints.length);
				break;
			}
			case 3:
			{
				double baseX = pos_shape.x + Barb * (pos_shape.width - pos_shape.x) / length;
				double baseY = pos_shape.y + Barb * (pos_shape.height - pos_shape.y) / length;
				double distanceBone = Width * (pos_shape.width - pos_shape.x) / length;
				double distanceRib = Width * (pos_shape.height - pos_shape.y) / length;

				xPoints[3] = xPoints[0] = pos_shape.x;
				yPoints[3] = yPoints[0] = pos_shape.y;

				xPoints[1] = (int) (baseX + distanceRib);
				yPoints[1] = (int) (baseY - distanceBone);

				xPoints[2] = (int) (baseX - distanceRib);
				yPoints[2] = (int) (baseY + distanceBone);
				
				gr.setColor (lineColor);
				gr.fillPolygon(xPoints, yPoints, xPoints.length);
				
				double endBaseX = pos_shape.width - Barb * (pos_shape.width - pos_shape.x) / length;
				double endBaseY = pos_shape.height - Barb * (pos_shape.height - pos_shape.y) / length;
				double endDistanceBone = Width * (pos_shape.width - pos_shape.x) / length;
				double endDistanceRib = Width * (pos_shape.height - pos_shape.y) / length;

				xPoints[3] = xPoints[0] = pos_shape.width;
				yPoints[3] = yPoints[0] = pos_shape.height;

				xPoints[1] = (int) (endBaseX + endDistanceRib);
				yPoints[1] = (int) (endBaseY - endDistanceBone);

				xPoints[2] = (int) (endBaseX - endDistanceRib);
				yPoints[2] = (int) (endBaseY + endDistanceBone);
				gr.fillPolygon(xPoints, yPoints, xPoints.length);
				break;
			}
			default:
			{
				double baseX = pos_shape.width - Barb * (pos_shape.width - pos_shape.x) / length;
				double baseY = pos_shape.height - Barb * (pos_shape.height - pos_shape.y) / length;
				double distanceBone = Width * (pos_shape.width - pos_shape.x) / length;
				double distanceRib = Width * (pos_shape.height - pos_shape.y) / length;

				xPoints[3] = xPoints[0] = pos_shape.width;
				yPoints[3] = yPoints[0] = pos_shape.height;

				xPoints[1] = (int) (baseX + distanceRib);
				yPoints[1] = (int) (baseY - distanceBone);

				xPoints[2] = (int) (baseX - distanceRib);
				yPoints[2] = (int) (baseY + distanceBone);
				
				gr.setColor (lineColor);
				gr.fillPolygon(xPoints, yPoints, xPoints.length);
				break;
			}
		}
		return 0;
	}
	
	/**
	 * Rotates both corner points about their midpoint by angle degrees and writes them into after.
	 * All values are computed before any write, so before and after may be the same object.
	 * Results truncate toward zero, e.g. (0,0)-(10,0) at 90 gives (5,-5)-(5,5).
	 */
	static int  rotateRect(Rectangle before, Rectangle after, int angle) {
		
		double  angle1 = angle * 3.1415926535 / 180.0;
		double sinalpha = Math.sin(angle1);
		double cosalpha = Math.cos(angle1);
		int cx = (before.x + before.width) / 2;
			int cy = (before.y + before.height) / 2;
			int x1 = (int)(cx + (before.x - cx) * Math.cos(angle1) - (before.y - cy) * Math.sin(angle1));
			int y1 = (int)(cy + (before.x - cx) * Math.sin(angle1) + (before.y - cy) * Math.cos(angle1));
			
			int x2 = (int)(cx + (before.width - cx) * Math.cos(angle1) 
			           - (before.height - cy) * Math.sin(angle1));
			int y2 = (int)(cy + (before.width - cx) * Math.sin(angle1) 
			           + (before.height - cy) * Math.cos(angle1));
			
			
			after.x =	x1;
			after.y = y1;
			after.width = x2;
			after.height = y2;
		
	return 0;
} // rotateRect(Rectangle before, Rectangle after, int angle) 	

	static int drawPath(Graphics2D gr, Rectangle pos_shape, int pathSize
	        , short[] shape_verticles, int segmentInfoSize, short[] shape_segmentInfo
	        , int  fillColor, int fFilled, ShapeStyle creq, int cfg_xy_int) {

		int numOfpoints = 0;
		int shape_id_tmp = 0;
		int fShapeChanged = 0;
		int newID = 0;
		int in_segInfo = 0;
		int startSize = 0;
		int endSize = 0;
		int startType = 0;
		int endType = 0;
		int start_p = 0;
		int end_p = 0;
		int fEscape = 0;
		int fInFill = 0;

		int lineColor = creq.lineColor; 
		int linewidth = creq.lineWidth;
		int arrowSize = creq.arrowSize;
		// A flags value of exactly 46 leaves the outline pass off regardless of its bits.
		if (creq.flags != 46) 
	    fInFill = creq.flags & 0x180018;   
		// Bit 0x80000 set with bit 0x8 clear turns the outline pass off even if the mask above
		// matched.
		if ((creq.flags & 524296) == 524288) {
				fInFill = 0;
		}
		
		// Fixed capacity: a pathSize above 10000 throws from the copy loops, which sit outside the
		// try below.
		int[][] vertices = new int[10000][2];
		byte[] seg_info_bytes = new byte[10000];
		int colorToPaint;
        if (fInFill != 0)
        	          colorToPaint = lineColor;
                else
                colorToPaint = fillColor;

		// segment codes: 2 = line, 4 = curve, 6 = move
		if (cfg_xy_int != 8) {
			
			for (int in_sh = 0; in_sh < pathSize; in_sh += 1)
			{
			  vertices[in_sh][0]  = shape_verticles[in_sh * 2] + pos_shape.x;
			  vertices[in_sh][1]  = shape_verticles[in_sh * 2 + 1] + pos_shape.y;
				
				seg_info_bytes[in_sh] = 2;
			}
			
		} else {
			  for (int in_sh = 0; in_sh < pathSize; in_sh += 1)
			{
			  // With cfg_xy_int 8 each vertex spans four shorts and only the first and third are
			  // read as x and y; otherwise two shorts per vertex. Both are offsets from the
			  // pos_shape origin.
			  vertices[in_sh][0]  = shape_verticles[in_sh * 4] + pos_shape.x;
			  vertices[in_sh][1]  = shape_verticles[in_sh * 4 + 2] + pos_shape.y;
				
				seg_info_bytes[in_sh] = 2;
			}			
		}
		if (null  != shape_segmentInfo) {
		for (int xi = 0; xi < segmentInfoSize; xi += 1)
		{
			// An entry that runs past the 10000-code buffer or the segment array is abandoned here
			// after any partial writes; in_segInfo is not advanced and parsing goes on with the
			// next entry.
			try
			{
                
				// The top three bits select the segment kind and the low byte gives its count; the
				// mask strips the sign extension of the short.
				int type = ( shape_segmentInfo[xi] >> 13) & 0x0007;
				int numPoints = shape_segmentInfo[xi] & 0x00FF; 
				 switch (type)
                 {
	                 case 0:
	                 {
		                 if (numPoints == 0)
			                 numPoints = 1; // invalid, assume 1
		                 for (int i = 0; i < numPoints; i++)
		                 {
			                 seg_info_bytes[in_segInfo + i] = 2;
		                 }         
		                 in_segInfo += numPoints;
	                 }
	                 break;
	                 case 1:
	                 {
		                 if (numPoints == 0)
			                 numPoints = 1; // invalid, assume 1 
		                 for (int i = 0; i < numPoints * 3; i++)
		                 {
			                 seg_info_bytes[in_segInfo + i] = 4;
		                 }
		                 in_segInfo += numPoints * 3;
	                 }
	                 break;
	                 case 2: 
	                 {
		                 if (numPoints > 0 ) {
		                	 for (int i = 0; i < numPoints; i++)
			                 {
				                 seg_info_bytes[in_segInfo +i] = 6;
			                 }         
			                 in_segInfo += numPoints;
			                 break;
		                 }
		                 seg_info_bytes[in_segInfo]  = 6;
		                 ++in_segInfo;
		                 break;
	                 }	 
	                 case 3: 
		                 if (in_segInfo > 0)
			                 seg_info_bytes[in_segInfo - 1]++;
		                 break;
	                 case 4: 
		                 // Ends parsing; later entries are ignored.
		                 fEscape = 1;
		                 break;
	                 case 5:
		                 // Skips the following count entries; with the loop's own increment, a
		                 // count of 2 resumes three entries further on.
		                 xi += shape_segmentInfo[xi] & 0xff;
	                 break; 
	                 case 6:
		                 xi += shape_segmentInfo[xi] & 0xff;
	                 break; 
	                 default:
	                 break;
                 }
				if (fEscape == 1)
					break;
			}
			catch (java.lang.ArrayIndexOutOfBoundsException aioob1)
			{
			}
			} /// for (int xi = 0; xi < segmentInfoSize; xi += 1)
		} /// if (null  != shape_segmentInfo)
		
		// Vertices not covered by segment info keep their default line code 2. When the codes
		// cover more than pathSize, the extra entries read vertices that were never filled and
		// stay at 0, 0.
		if (in_segInfo < pathSize)
			in_segInfo = pathSize;
		
		if (fInFill != 0)
		{
        gr.setColor(new Color (colorToPaint & 0x0ff, (colorToPaint >> 8) & 0x0ff, (colorToPaint >> 16) & 0x0ff
									));
        GeneralPath g=new GeneralPath();
        // Vertex 0 is moved to here and then visited again by the loop as a zero-length lineTo.
        g.moveTo(vertices[0][0], vertices[0][1]);
				for (int ins = 0; ins < in_segInfo;)
				{
					if (seg_info_bytes[ins] == 6)
					{
						g.moveTo(vertices[ins][0], vertices[ins][1]);
						++ins;
					}
					else if (seg_info_bytes[ins] == 2)
					{
					    g.lineTo(vertices[ins][0], vertices[ins][1]);
					    ++ins;
					}
					else if (seg_info_bytes[ins] == 4)
					{
						// A curve consumes three vertices: two control points and the end point.
						g.curveTo(vertices[ins][0], vertices[ins][1], vertices[ins + 1][0], vertices[ins + 1][1],
						        vertices[ins + 2][0], vertices[ins + 2][1]);
					    ins += 3;
					}
					else
					{
						++ins;
					}
				}
				BasicStroke stroke = new BasicStroke(1.0F);
				gr.setStroke(stroke);
				gr.draw(stroke.createStrokedShape(g));				
			}
        // Runs after the outline, so the fill paints over its inner side. A white fill color skips
        // filling and falls through to the arrowheads, so arrowheads appear only on unfilled
        // paths.
        if (fFilled != 0 && fillColor != 0xFFFFFF)
        {
        	 gr.setColor(new Color (fillColor & 0x0ff, (fillColor >> 8) & 0x0ff, (fillColor >> 16) & 0x0ff
							));
        	    GeneralPath g=new GeneralPath();
        	    g.moveTo(vertices[0][0], vertices[0][1]);
        					for (int ins = 0; ins < in_segInfo;)
        					{
        						if (seg_info_bytes[ins] == 6)
        						{
        							g.moveTo(vertices[ins][0], vertices[ins][1]);
        							++ins;
        						}
        						else if (seg_info_bytes[ins] == 2)
        						{
        						    g.lineTo(vertices[ins][0], vertices[ins][1]);
        						    ++ins;
        						}
        						else if (seg_info_bytes[ins] == 4)
        						{
        							g.curveTo(vertices[ins][0], vertices[ins][1], vertices[ins + 1][0], vertices[ins + 1][1],
        							        vertices[ins + 2][0], vertices[ins + 2][1]);
        						    ins += 3;
        						}
        						else
        						{
        							++ins;
        						}
        					}
        					gr.setStroke(new BasicStroke(1.0F));
        					gr.fill(g);	
        }
        else {
        	 if (creq.startArrowhead > 0 )
        	 {
        		 startSize = creq.startArrowhead;
        	 }
        	 if (creq.endArrowhead  > 0 )
        	 {
        		 endSize = creq.endArrowhead;
        	 }
        	 // A value of -1 keeps 0. The four width and length values go to drawArrowEnds in the
        	 // argument positions shown, not paired by name.
        	 if (creq.startArrowWidth != -1 )
        	 {
        		 startType = creq.startArrowWidth;
        	 }
        	 if (creq.startArrowLength != -1)
        	 {
        		 endType = creq.startArrowLength;
        	 }
        	 if (creq.endArrowWidth != -1)
        	 {
        		 start_p = creq.endArrowWidth;
        	 }
        	 if (creq.endArrowLength != -1)
        	 {
        		 end_p = creq.endArrowLength;
        	 }
        	 // Arrow size is never below 8.
        	 if (arrowSize < 8)
        		 arrowSize = 8;

    		Rectangle int_rect = new Rectangle();

             if(startSize > 0 && pathSize > 1 && int_rect!=null)
             {
                     int_rect.x = vertices[0][0];
                     int_rect.y = vertices[0][1];
                     int_rect.width = vertices[1][0];
                     int_rect.height = vertices[1][1];
                     drawArrowEnds(gr, int_rect, startSize, 0, creq.lineColor,
        	                         arrowSize, startType, endType, 0, 0);
             }

    		Rectangle end_rect = new Rectangle();
             
             if(endSize > 0 && pathSize > 1 && end_rect!=null)
             {
                     // The end arrow uses the last segment, from vertex pathSize-2 to pathSize-1;
                     // both arrows need at least two vertices.
                     end_rect.x = vertices[pathSize-2][0];
                     end_rect.y = vertices[pathSize-2][1];
                     end_rect.width = vertices[pathSize-1][0];
                     end_rect.height = vertices[pathSize-1][1];
                     
                     drawArrowEnds(gr, end_rect, 0, endSize, creq.lineColor,
                    		 arrowSize, 0, 0, start_p, end_p );
             }
             } /// else
		return 0;
	}

	static int drawOval(Graphics2D gr, Rectangle pos_shape, int color1, int color2,  int flip_ver, int rotate_sim) {
		int result = 0;
		
		Color shapeColor = new Color (color1 & 0x0ff, (color1 >> 8) & 0x0ff, (color1 >> 16) & 0x0ff
									);
	gr.setColor(shapeColor);
	  // Width and height come from the difference of the two corners.
	  gr.fillOval(pos_shape.x, pos_shape.y, pos_shape.width - pos_shape.x , pos_shape.height- pos_shape.y);
			Color borderColor = new Color (color2 & 0x0ff, (color2 >> 8) & 0x0ff, (color2 >> 16) & 0x0ff
										);
		 gr.setColor(borderColor);
		 gr.drawOval(pos_shape.x, pos_shape.y, pos_shape.width - pos_shape.x , pos_shape.height- pos_shape.y);
		
		return result;
	}
	static int drawShadedOval(Graphics2D gr, Rectangle pos_shape, int color1, int color2,  double shadelevel, int flip_ver, int rotate_sim) {
		int result = 0;
		
		Color shapeColor = new Color (color1 & 0x0ff, (color1 >> 8) & 0x0ff, (color1 >> 16) & 0x0ff
									);
	gr.setColor(shapeColor);
	int r1 =(int)((color1 &  0xff) * (1.0 - shadelevel));
	int g1 = (int)(((color1 >> 8) &  0xff) * (1.0 - shadelevel));
	int b1 =(int)( ((color1 >> 16) &  0xff) * (1.0 - shadelevel));
	  gr.fillOval(pos_shape.x, pos_shape.y, pos_shape.width - pos_shape.x , pos_shape.height- pos_shape.y);
			Color borderColor = new Color (color2 & 0x0ff, (color2 >> 8) & 0x0ff, (color2 >> 16) & 0x0ff
										);
		 gr.setColor(borderColor);
		 gr.drawOval(pos_shape.x, pos_shape.y, pos_shape.width - pos_shape.x , pos_shape.height- pos_shape.y);
		
		return result;
	}
	
	
	
	static int drawDiamond(Graphics2D gr, Rectangle pos_shape, int color1, int color2,  int flip_ver, int rotate_sim) {
		
		int[] xPoints = new int[4];
        int[] yPoints = new int[4];
		

		Color borderColor = new Color (color2 & 0x0ff, (color2 >> 8) & 0x0ff, (color2 >> 16) & 0x0ff
										);
		Color shapeColor = new Color (color1 & 0x0ff, (color1 >> 8) & 0x0ff, (color1 >> 16) & 0x0ff
				);

		// Vertices are the midpoints of the box edges, top, right, bottom, left; midpoints
		// truncate, e.g. x 0 and width 5 give 2.
		xPoints[0] = (pos_shape.x + pos_shape.width ) / 2;
		yPoints[0] = pos_shape.y;
		xPoints[1] = pos_shape.width;
		yPoints[1] = (pos_shape.y + pos_shape.height ) / 2;
		xPoints[2] =  (pos_shape.x + pos_shape.width ) / 2;
		yPoints[2] = pos_shape.height;
		xPoints[3] = pos_shape.x;
		yPoints[3] = (pos_shape.y + pos_shape.height ) / 2;
		
		gr.setColor(shapeColor);
		  gr.fillPolygon(xPoints, yPoints, xPoints.length);
		gr.setColor(borderColor);
		gr.drawPolygon(xPoints, yPoints, xPoints.length);
		return 0;
	}
	
	
	static int drawParallelogram(Graphics2D gr, Rectangle pos_shape, int edgeDistance, 
	                             int color1, int color2,  int flip_ver, int rotate_sim, int fFilled) {
		
		
		int[] xPoints = new int[5];
        int[] yPoints = new int[5];
		

		Color borderColor = new Color (color2 & 0x0ff, (color2 >> 8) & 0x0ff, (color2 >> 16) & 0x0ff
										);
		Color shapeColor = new Color (color1 & 0x0ff, (color1 >> 8) & 0x0ff, (color1 >> 16) & 0x0ff
				);

		// The top edge starts edgeDistance right of x, the bottom edge ends edgeDistance left of
		// width. For box (0,0)-(100,50) and 20: (20,0), (100,0), (80,50), (0,50). The fifth point
		// repeats the first so the polyline closes the outline when unfilled.
		xPoints[0] =  pos_shape.x + edgeDistance;
		yPoints[0] = pos_shape.y;
		xPoints[1] = pos_shape.width;
		yPoints[1] = pos_shape.y;
		xPoints[2] = pos_shape.width - edgeDistance;
		yPoints[2] = pos_shape.height ;
		xPoints[3] = pos_shape.x;
		yPoints[3] = pos_shape.height;
		xPoints[4] = pos_shape.x + edgeDistance;
		yPoints[4] = pos_shape.y;
		
	if (fFilled != 0)
	    {
		gr.setColor(shapeColor);
		 gr.fillPolygon(xPoints, yPoints, xPoints.length);
		gr.setColor(borderColor);
		gr.drawPolygon(xPoints, yPoints, xPoints.length);
	    }
	else {
		gr.setColor(borderColor);
		gr.drawPolyline(xPoints, yPoints, xPoints.length);
	
	}
		return 0;
	}
	
	static int drawTrapezoid(Graphics2D gr, Rectangle pos_shape, int edgeDistance, 
            int color1, int color2,  int flip_ver, int rotate_sim, int fFilled) {
		
		
		int[] xPoints = new int[5];
		int[] yPoints = new int[5];
		
		Color borderColor = new Color (color2 & 0x0ff, (color2 >> 8) & 0x0ff, (color2 >> 16) & 0x0ff      );
		Color shapeColor = new Color (color1 & 0x0ff, (color1 >> 8) & 0x0ff, (color1 >> 16) & 0x0ff);

		// The top edge spans the full width and the bottom edge is inset by edgeDistance at each
		// end; box (0,0)-(100,50) with 20 gives bottom corners (80,50) and (20,50).
		xPoints[0] =  pos_shape.x;
		yPoints[0] = pos_shape.y;
		xPoints[1] = pos_shape.width;
		yPoints[1] = pos_shape.y;
		xPoints[2] = pos_shape.width - edgeDistance;
		yPoints[2] = pos_shape.height ;
		xPoints[3] = pos_shape.x + edgeDistance;
		yPoints[3] = pos_shape.height;
		xPoints[4] = pos_shape.x;
		yPoints[4] = pos_shape.y;
		
		if (fFilled != 0)
	    {
			 gr.setColor(shapeColor);
		     gr.fillPolygon(xPoints, yPoints, xPoints.length);
		
			gr.setColor(borderColor);
			gr.drawPolygon(xPoints, yPoints, xPoints.length);
	    }
	else {
		gr.setColor(borderColor);
		gr.drawPolyline(xPoints, yPoints, xPoints.length);
	
	}
		return 0;
	}	
	
	
}
