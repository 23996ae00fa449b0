package Snow;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Static drawing helpers. Each Rectangle holds a start point in x,y and an end point in
 * width,height, not a size. Colors are packed BGR ints, with red in the low byte.
 */
final class mso_shape { 
		
	/** This function draws arrow beginnings and ends onto a line running from (rect.x, rect.y) to (rect.width, rect.height). */
	static int drawArrowEnds(Graphics2D g, Rectangle rect, int startArrow, int endArrow, int rgb, int lineWidth, int startWidth, int startLength, int endWidth, int endLength) {
		// Five slots fit the largest polygon drawn here. The triangle uses four, with the first
		// point repeated.
		int length = 5;
		int xPoints[]=new int[length]; int yPoints[]=new int[length];
		int width1 = 50;
		int secondPoint = 20;
				
		// set line color (stored as BGR)
		Color color=new Color(rgb & 0xff, (rgb >> 8) & 0xff, (rgb >> 16) & 0xff);

		// calculate line length
		double lineLength=Math.sqrt((rect.width-rect.x)*(rect.width-rect.x)+(rect.height-rect.y)*(rect.height-rect.y));

		// draw start arrow
		switch(startArrow) {
			// Each arrow case leaves the Graphics color set to white, so callers must set their
			// own color before drawing again.
			case 0: { // no arrow
				break;
			}
			// Unknown arrow types fall through to the triangle.
			default:
			case 1: { // triangle arrow
				// Size codes: 0 is narrow or short, 2 is wide or long, and any other value keeps
				// medium. Integer division applies, so lineWidth 8 gives width 12 and backCut 24.
				int width = 3*lineWidth/2;
				int backCut=3*lineWidth;
				if(startWidth==0) { width=lineWidth; }
				if(startWidth==2) { width=5*lineWidth/2; }
				if(startLength==0) { backCut=2*lineWidth; }
				if(startLength==2) { backCut=5*lineWidth; }
				// If start equals end, lineLength is 0 and these divisions give NaN or infinity.
				// The int casts below turn NaN into 0.
				double endX=rect.x+backCut*(rect.width-rect.x)/lineLength, endY=rect.y+backCut*(rect.height-rect.y)/lineLength;
				double startX2=width*(rect.width-rect.x)/lineLength, startY2=width*(rect.height-rect.y)/lineLength;
				xPoints[3]=xPoints[0]=rect.x; yPoints[3]=yPoints[0]=rect.y;
				// (startY2, -startX2) is the direction turned 90 degrees. Example: a line from
				// (0,0) to (100,0) with lineWidth 8 gives the points (0,0), (24,-12) and (24,12).
				xPoints[1]=(int)(endX+startY2);
				yPoints[1]=(int)(endY-startX2);
				xPoints[2]=(int)(endX-startY2);
				yPoints[2]=(int)(endY+startX2);

				g.setColor(color); g.fillPolygon(xPoints, yPoints, 4);
				g.setColor(Color.white);
				break;
			}
			case 2: { // notched arrow
				int width = 3*lineWidth/2;
				int cutBack=3*lineWidth;
				if(startWidth==0) { width=lineWidth; }
				if(startWidth==2) { width=5*lineWidth/2; }
				if(startLength==0) { cutBack=2*lineWidth; }
				if(startLength==2) { cutBack=5*lineWidth; }
				// The notched head uses half the scaled length and half-width. Its inner notch
				// point sits at a third of cutBack along the line.
				double endX2=(rect.x+cutBack*(rect.width-rect.x)/(2*lineLength));
				double endY2=(rect.y+cutBack*(rect.height-rect.y)/(2*lineLength));
				double endX1=(width*(rect.width-rect.x)/(2*lineLength));
				double endY1=(width*(rect.height-rect.y)/(2*lineLength));
				double midX=(rect.x+cutBack*(rect.width-rect.x)/(3*lineLength));
				double midY=(rect.y+cutBack*(rect.height-rect.y)/(3*lineLength));

				xPoints[4]=xPoints[0]=rect.x; yPoints[4]=yPoints[0]=rect.y;
				xPoints[1]=(int)(endX2+endY1); yPoints[1]=(int)(endY2-endX1);
				xPoints[2]=(int)midX; yPoints[2]=(int)midY;
				xPoints[3]=(int)(endX2-endY1); yPoints[3]=(int)(endY2+endX1);

				g.setColor(color); g.fillPolygon(xPoints, yPoints, 5);
				g.setColor(Color.white);
				break;
			}
			case 3: { // diamond
				int width = 3*lineWidth/2;
				int cutBack=3*lineWidth;
				if(startWidth==0) { width=lineWidth; }
				if(startWidth==2) { width=5*lineWidth/2; }
				if(startLength==0) { cutBack=2*lineWidth; }
				if(startLength==2) { cutBack=5*lineWidth; }
				double endX2=(rect.x+cutBack*(rect.width-rect.x)/lineLength);
				double endY2=(rect.y+cutBack*(rect.height-rect.y)/lineLength);
				double endX1=(width*(rect.width-rect.x)/lineLength);
				double endY1=(width*(rect.height-rect.y)/lineLength);
				// The diamond's side points sit at half of cutBack, and its far tip sits at the
				// full cutBack.
				double midX=(rect.x+cutBack*(rect.width-rect.x)/(2*lineLength));
				double midY=(rect.y+cutBack*(rect.height-rect.y)/(2*lineLength));

				xPoints[4]=xPoints[0]=rect.x; yPoints[4]=yPoints[0]=rect.y;
				xPoints[1]=(int)(midX+endY1); yPoints[1]=(int)(midY-endX1);
				xPoints[2]=(int)endX2; yPoints[2]=(int)endY2;
				xPoints[3]=(int)(midX-endY1); yPoints[3]=(int)(midY+endX1);

				g.setColor(color); g.fillPolygon(xPoints, yPoints, 5);
				g.setColor(Color.white);
				break;
			}
			case 4: { // oval
				int width = 3*lineWidth/2;
				int cutBack=3*lineWidth;
				if(startWidth==0) { width=lineWidth; }
				if(startWidth==2) { width=5*lineWidth/2; }
				if(startLength==0) { cutBack=2*lineWidth; }
				if(startLength==2) { cutBack=5*lineWidth; }

				double endX2=(rect.x+cutBack*(rect.width-rect.x)/lineLength);
				double endY2=(rect.y+cutBack*(rect.height-rect.y)/lineLength);
				double endX1=(width*(rect.width-rect.x)/lineLength);
				double endY1=(width*(rect.height-rect.y)/lineLength);

				// The bounding box is built from offset corners. For (0,0) to (100,0) with
				// lineWidth 8 this gives x 0, y -12, width 24, height 24.
				g.setColor(color); g.fillOval((int)(rect.x+endY1),(int)(rect.y-endX1),(int)((endX2-endY1)-(rect.x+endY1)),(int)((endY2+endX1)-(rect.y-endX1)));
				g.setColor(Color.white);
				break;
			}
			case 5: { // open arrow
				int width = 3*lineWidth/2;
				int cutBack=3*lineWidth;
				if(startWidth==0) { width=lineWidth; }
				if(startWidth==2) { width=5*lineWidth/2; }
				if(startLength==0) { cutBack=2*lineWidth; }
				if(startLength==2) { cutBack=5*lineWidth; }
				double endX2=(rect.x+cutBack*(rect.width-rect.x)/lineLength);
				double endY2=(rect.y+cutBack*(rect.height-rect.y)/lineLength);
				double endX1=(width*(rect.width-rect.x)/(2*lineLength));
				double endY1=(width*(rect.height-rect.y)/(2*lineLength));
				double midX=(rect.x+cutBack*(rect.width-rect.x)/(2*lineLength));
				double midY=(rect.y+cutBack*(rect.height-rect.y)/(2*lineLength));

				xPoints[4]=xPoints[0]=rect.x; yPoints[4]=yPoints[0]=rect.y;
				xPoints[1]=(int)(midX+endY1); yPoints[1]=(int)(midY-endX1);
				xPoints[2]=(int)midX; yPoints[2]=(int)midY;
				xPoints[3]=(int)(midX-endY1); yPoints[3]=(int)(midY+endX1);

				g.setColor(color); g.fillPolygon(xPoints, yPoints, 5);
				// These lines use whatever stroke the caller set, which is the line's stroke when
				// called from sp_draw_line. They reach twice the polygon's half-width.
				g.drawLine(rect.x, rect.y, (int)(endX2+endY1*2), (int)(endY2-endX1*2));
				g.drawLine(rect.x, rect.y, (int)(endX2-endY1*2), (int)(endY2+endX1*2));
				g.setColor(Color.white);
				break;
			}
		}
		
		// draw end arrow
		switch(endArrow) {
			case 0: { // no arrow
				break;
			}
			default:
			// The end cases mirror the start cases. They measure back from (rect.width,
			// rect.height) by subtracting the direction instead of adding it.
			case 1: { // triangle arrow
				int width =(3*lineWidth)/2;
				int backCut=3*lineWidth;
				if(endWidth==0) { width=lineWidth; }
				if(endWidth==2) { width=5*lineWidth/2; }
				if(endLength==0) { backCut=2*lineWidth; }
				if(endLength==2) { backCut=5*lineWidth; }
				double endX=(rect.width-backCut*(rect.width-rect.x)/lineLength),
					endY=(rect.height-backCut*(rect.height-rect.y)/lineLength);
				double startX1=(width*(rect.width-rect.x)/lineLength),
					startY1=(width*(rect.height-rect.y)/lineLength);
				xPoints[3]=xPoints[0]=rect.width; yPoints[3]=yPoints[0]=rect.height;
				xPoints[1]=(int)(endX+startY1); yPoints[1]=(int)(endY-startX1);
				xPoints[2]=(int)(endX-startY1); yPoints[2]=(int)(endY+startX1);
				
				g.setColor(color); g.fillPolygon(xPoints, yPoints, 4);
				g.setColor(Color.white);
				break;
			}
			case 2: { // notched arrow
				int width =(3*lineWidth)/2;
				int cutBack=3*lineWidth;
				if(endWidth==0) { width=lineWidth; }
				if(endWidth==2) { width=5*lineWidth/2; }
				if(endLength==0) { cutBack=2*lineWidth; }
				if(endLength==2) { cutBack=5*lineWidth; }
				double endX2=(rect.width-cutBack*(rect.width-rect.x)/(2*lineLength)), 
				endY2=(rect.height-cutBack*(rect.height-rect.y)/(2*lineLength));
				double endX1=(width*(rect.width-rect.x)/(2*lineLength)),
				endY1=(width*(rect.height-rect.y)/(2*lineLength));
				double midX=(rect.width-cutBack*(rect.width-rect.x)/(3*lineLength)), 
					midY=(rect.height-cutBack*(rect.height-rect.y)/(3*lineLength));
				xPoints[4]=xPoints[0]=rect.width; yPoints[4]=yPoints[0]=rect.height;
				xPoints[1]=(int)(endX2+endY1); yPoints[1]=(int)(endY2-endX1);
				xPoints[2]=(int)midX; yPoints[2]=(int)midY;
				xPoints[3]=(int)(endX2-endY1); yPoints[3]=(int)(endY2+endX1);
				
				g.setColor(color); g.fillPolygon(xPoints, yPoints, 5);
				g.setColor(Color.white);
				break;
			}
			case 3: { // diamond
				int width =(3*lineWidth)/2;
				int cutBack=3*lineWidth;
				if(endWidth==0) { width=lineWidth; }
				if(endWidth==2) { width=5*lineWidth/2; }
				if(endLength==0) { cutBack=2*lineWidth; }
				if(endLength==2) { cutBack=5*lineWidth; }
				double endX2=(rect.width-cutBack*(rect.width-rect.x)/lineLength), 
				endY2=(rect.height-cutBack*(rect.height-rect.y)/lineLength);
				double endX1=(width*(rect.width-rect.x)/lineLength),
				endY1=(width*(rect.height-rect.y)/lineLength);
				double midX=(rect.width-cutBack*(rect.width-rect.x)/(2*lineLength)), 
				midY=(rect.height-cutBack*(rect.height-rect.y)/(2*lineLength));
				xPoints[4]=xPoints[0]=rect.width; yPoints[4]=yPoints[0]=rect.height;
				xPoints[1]=(int)(midX+endY1); yPoints[1]=(int)(midY-endX1);
				xPoints[2]=(int)endX2; yPoints[2]=(int)endY2;
				xPoints[3]=(int)(midX-endY1); yPoints[3]=(int)(midY+endX1);

				g.setColor(color); g.fillPolygon(xPoints, yPoints, 5);
				g.setColor(Color.white);
				break;
			}
			case 4: { // oval
				int width =(3*lineWidth)/2;
				int cutBack=3*lineWidth;
				if(endWidth==0) { width=lineWidth; }
				if(endWidth==2) { width=5*lineWidth/2; }
				if(endLength==0) { cutBack=2*lineWidth; }
				if(endLength==2) { cutBack=5*lineWidth; }
				
				double endX2=(rect.width-cutBack*(rect.width-rect.x)/lineLength), 
				endY2=(rect.height-cutBack*(rect.height-rect.y)/lineLength);
				double endX1=(width*(rect.width-rect.x)/lineLength),
				endY1=(width*(rect.height-rect.y)/lineLength);
				
				g.setColor(color); g.fillOval((int)(endX2+endY1),(int)(endY2-endX1),(int)((rect.width-endY1)-(endX2+endY1)),(int)(((rect.height)+endX1)-(endY2-endX1)));
				g.setColor(Color.white);
				break;
			}
			case 5: { // open arrow
				int width =(3*lineWidth)/2;
				int cutBack=3*lineWidth;
				if(endWidth==0) { width=lineWidth; }
				if(endWidth==2) { width=5*lineWidth/2; }
				if(endLength==0) { cutBack=2*lineWidth; }
				if(endLength==2) { cutBack=5*lineWidth; }
				
				double endX2=(rect.width-cutBack*(rect.width-rect.x)/lineLength), 
				endY2=(rect.height-cutBack*(rect.height-rect.y)/lineLength);
				double endX1=(width*(rect.width-rect.x)/(2*lineLength)),
				endY1=(width*(rect.height-rect.y)/(2*lineLength));
				double midX=(rect.width-cutBack*(rect.width-rect.x)/(2*lineLength)), 
				midY=(rect.height-cutBack*(rect.height-rect.y)/(2*lineLength));
				
				xPoints[4]=xPoints[0]=rect.width; yPoints[4]=yPoints[0]=rect.height;
				xPoints[1]=(int)(midX+endY1); yPoints[1]=(int)(midY-endX1);
				xPoints[2]=(int)midX; yPoints[2]=(int)midY;
				xPoints[3]=(int)(midX-endY1); yPoints[3]=(int)(midY+endX1);

				g.setColor(color); g.fillPolygon(xPoints, yPoints, 5);
				g.drawLine(rect.width, rect.height, (int)(endX2+endY1*2), (int)(endY2-endX1*2));
				g.drawLine(rect.width, rect.height, (int)(endX2-endY1*2), (int)(endY2+endX1*2));
				g.setColor(Color.white);
				break;
			}
		}
		
		// Always returns 0.
		return(0);
	} 
	
	/** This function draws a line from (rect.x, rect.y) to (rect.width, rect.height) with its line style and arrow heads. */
	static int sp_draw_line(Graphics2D g, Rectangle rect, ShapeOptions options) {
		int startArrow = 0;
		int endArrow = 0;
		int startWidth = 1;
		int startLength = 1;
		int endWidth = 1;
		int endLength = 1;
		// Nothing is drawn when bit 0x08 is clear and bit 0x80000 is set.
		if(((options.flags & 0x08) == 0) && ((options.flags & 0x80000) != 0)) { return(0); }
		
		int lineWidth = options.lineWidth;
		// Negative widths become 1. A width of 0 passes through, and BasicStroke then draws the
		// thinnest line.
		if(lineWidth < 0) { lineWidth = 1; }
		// lineColor is BGR, like the arrow color.
		Color color = new Color(options.lineColor & 0xff, (options.lineColor >> 8) & 0xff, (options.lineColor >> 16) & 0xff);
		g.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
		g.setColor(color);
			
		switch(options.lineStyle) {
			default:
			// Unknown styles draw a single line.
			case 0: { // single line
				g.drawLine(rect.x, rect.y, rect.width, rect.height);
				break;
			}
			case 1: { // two lines of equal width
				g.drawLine(rect.x, rect.y, rect.width, rect.height);
				// Parallel copies are offset by lineWidth in y only.
				g.drawLine(rect.x, rect.y+lineWidth, rect.width, rect.height+lineWidth);
				break;
			}
			case 2: { // thick line with a thin line below
				g.drawLine(rect.x, rect.y, rect.width, rect.height);
				// Styles 2 to 4 leave this one-third-width stroke set for the redraw below and for
				// open arrowheads.
				g.setStroke(new BasicStroke((float)lineWidth/3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
				g.drawLine(rect.x, rect.y+lineWidth, rect.width, rect.height+lineWidth);
				break;
			}
			case 3: { // thick line with a thin line above
				g.drawLine(rect.x, rect.y, rect.width, rect.height);
				g.setStroke(new BasicStroke((float)lineWidth/3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
				g.drawLine(rect.x, rect.y-lineWidth, rect.width, rect.height-lineWidth);
				break;
			}
			case 4: { // thick line between two thin lines
				g.drawLine(rect.x, rect.y, rect.width, rect.height);
				g.setStroke(new BasicStroke((float)lineWidth/3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
				g.drawLine(rect.x, rect.y+lineWidth, rect.width, rect.height+lineWidth);
				g.drawLine(rect.x, rect.y-lineWidth, rect.width, rect.height-lineWidth);
				break;
			}
		}
		// Redraws the main line with whatever stroke the chosen style left set.
		g.drawLine(rect.x, rect.y, rect.width, rect.height);
					
		// Take over the arrow properties that are set
		if(options.startArrow > 0) { startArrow = options.startArrow; }
		// Only positive arrow types are taken. Width and length use -1 to mean unset, which keeps
		// medium (1).
		if(options.endArrow > 0) { endArrow = options.endArrow; }
		if(options.startArrowWidth != -1) { startWidth = options.startArrowWidth; }
		if(options.startArrowLength != -1) { startLength = options.startArrowLength; }
		if(options.endArrowWidth != -1) { endWidth = options.endArrowWidth; }
		if(options.endArrowLength != -1) { endLength = options.endArrowLength; }
			
		// Arrow heads are sized from the line width, which is at least 8 pixels here
		if(lineWidth < 8) { lineWidth=8; }
						
		// Draw the arrows
		drawArrowEnds(g, rect, startArrow, endArrow, options.lineColor, lineWidth, startWidth, startLength, endWidth, endLength);
		// Resets the stroke to 1 pixel so later drawing does not inherit the line width. The color
		// is left white by drawArrowEnds.
		g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
		return(0);
	}
		
	// This routine draws an outlined rectangle in the given BGR color; rect.width and rect.height hold the opposite corner.
	static int drawRectOutline(Graphics2D g, Rectangle rect, int v, int xSize, int ySize) {
		g.setColor(new Color(v & 0xff, (v >> 8) & 0xff, (v >> 16) & 0xff));
		// drawRect covers width+1 by height+1 pixels, so the outline includes the end corner.
		g.drawRect(rect.x, rect.y, rect.width-rect.x, rect.height-rect.y);
		return(0);
	}
		
	public static int sp_draw_rectangle(Graphics2D g, Rectangle rect, int v, int z, int xSize, int ySize) {
		int error=0;
		
		// v is the BGR fill color and z is the BGR outline color.
		g.setColor(new Color(v & 0xff, (v >> 8) & 0xff, (v >> 16) & 0xff));
		// Paint mode makes the fill overwrite pixels rather than XOR with them.
		g.setPaintMode();
		// The fill comes first so the outline drawn next stays on top. The outline also reaches
		// one pixel past the fill on the right and bottom.
		g.fillRect(rect.x, rect.y, rect.width-rect.x, rect.height-rect.y);
		g.setColor(new Color(z & 0xff, (z >> 8) & 0xff, (z >> 16) & 0xff));
		g.drawRect(rect.x, rect.y, rect.width-rect.x, rect.height-rect.y);
		return(error);
	}
	
}
