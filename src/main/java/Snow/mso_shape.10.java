package Snow;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Every method reads bound.width and bound.height as the right and bottom coordinates, not as
 * sizes, so extents are bound.width-bound.x and bound.height-bound.y. Colours are packed with red
 * in the low byte, then green, then blue, and the top byte is ignored; for example, 0x0000FF is
 * pure red. Each method returns 0.
 */
final class mso_shape
{
	// downward triangle: top edge from (x, y) to (width, y), apex at the bottom centre
	static int drawTriangleShape(Graphics2D g, Rectangle bound,int fillColor,int lineColor, int lineWidth, int style)
	{
		final int x=bound.x, y=bound.y, w=bound.width, h = bound.height;
		// This is the midpoint between the left and right coordinates; for example, x 10 and w 50
		// give 30.
		final int x_pt = (x+w)/2;

		int[] pointsx = new int[3];
		int[] pointsy = new int[3];

		pointsx[0] = x;
		pointsy[0] = y;
		pointsx[1] = w;
		pointsy[1] = y;
		pointsx[2] = x_pt;
		pointsy[2] = h;

		Color l_color = new Color((lineColor & 0xff),(lineColor >> 8 & 0xff),(lineColor >> 16 & 0xff));
		Color i_color = new Color((fillColor & 0xff),(fillColor >> 8 & 0xff),(fillColor >> 16 & 0xff));

		g.setColor(i_color);
		g.fillPolygon(pointsx, pointsy, 3);
		g.setColor(l_color);
		g.drawPolygon(pointsx, pointsy, 3);
		return 0;
	}

	static int drawCapsule2(Graphics2D g,Rectangle bound,int title_height, int fillColor, int lineColor, int lineWidth, int arcs)
	{
		Color l_color = new Color((lineColor & 0xff),(lineColor >> 8 & 0xff),(lineColor >> 16 & 0xff));
		Color i_color = new Color((fillColor & 0xff),(fillColor >> 8 & 0xff),(fillColor >> 16 & 0xff));
		g.setColor(i_color);
		g.fillRect((int)(bound.x+(title_height/2)),bound.y, (int)(bound.width-bound.x-title_height),(int)(bound.height-bound.y));
		// Start -90 sweeping -180 runs clockwise from six o'clock through nine, giving a left
		// half. Both ends use it, so the right end is painted white and reads as a notch cut into
		// the body.
		g.fillArc(bound.x , bound.y, title_height, (int)(bound.height-bound.y), -90, -180);
		g.setColor(Color.white);
		g.fillArc((int)(bound.width-title_height) , bound.y, title_height, (int)(bound.height-bound.y), -90, -180);
		g.setColor(l_color);
		g.drawArc(bound.x , bound.y, title_height, (int)(bound.height-bound.y), -90, -180);
		g.drawArc((int)(bound.width-title_height) , bound.y, title_height, (int)(bound.height-bound.y), -90, -180);
		g.drawLine(bound.x+(title_height/2), bound.y, bound.width-title_height/2, bound.y);
		g.drawLine(bound.x+(title_height/2), bound.height, bound.width-title_height/2, bound.height);
		return 0;
	}

	static int drawHalfRoundRect(Graphics2D g,Rectangle bound, int fillColor,int lineColor, int lineWidth, int arcs)
	{
        Color l_color = new Color((lineColor & 0xff),(lineColor >> 8 & 0xff),(lineColor >> 16 & 0xff));
        Color i_color = new Color((fillColor & 0xff),(fillColor >> 8 & 0xff),(fillColor >> 16 & 0xff));

        g.setColor(i_color);
        // The rectangle is drawn before the half-ellipse, whose fill then paints over the
        // rectangle's right border at the centre line.
        g.fillRect(bound.x,bound.y, (bound.width-bound.x)/2,(bound.height-bound.y));
        g.setColor(l_color);
        g.drawRect(bound.x,bound.y, (bound.width-bound.x)/2,(bound.height-bound.y));

        g.setColor(i_color);
        // Start 90 sweeping -180 runs clockwise through three o'clock, giving the right half of an
        // ellipse as wide as the whole bound.
        g.fillArc(bound.x ,bound.y, (bound.width-bound.x), (bound.height-bound.y), 90, -180);
        g.setColor(l_color);
        g.drawArc(bound.x ,bound.y, (bound.width-bound.x), (bound.height-bound.y), 90, -180);
		return 0;
	}
	static int drawDomedTab(Graphics2D g,Rectangle bound,int side, int fillColor,int lineColor, int lineWidth, int arcs)
	{
		// side/2 is integer division before the float add, so odd sides round down; 7 gives 3.
		int sidx = (int) (side/2+0.0f);
		Color l_color = new Color((lineColor & 0xff),(lineColor >> 8 & 0xff),(lineColor >> 16 & 0xff));
        Color i_color = new Color((fillColor & 0xff),(fillColor >> 8 & 0xff),(fillColor >> 16 & 0xff));
        g.setColor(i_color);
        g.fillRect((int)(bound.x+sidx),bound.y, (int)(bound.width-bound.x-side),(int)(bound.height-bound.y));
		g.fillArc(bound.x ,bound.y, side, (int)(bound.height-bound.y), 90, 180);
		g.fillOval((int)(bound.width-side),bound.y, side, (int)(bound.height-bound.y));

		g.setColor(l_color);
        g.drawArc(bound.x ,bound.y, side, (int)(bound.height-bound.y), 90, 180);
        g.drawOval((int)(bound.width-side),bound.y, side, (int)(bound.height-bound.y));
		g.drawLine((int)(bound.x+sidx),bound.y,(int)(bound.width-sidx),bound.y);
		g.drawLine((int)(bound.x+sidx),bound.height,(int)(bound.width-sidx),bound.height);
		return 0;
	}

	static int drawArrowTab(Graphics2D g,Rectangle bound,int side, int fillColor,int lineColor, int lineWidth, int arcs)
	{
		int[] pointsx = new int[3];
		int[] pointsy = new int[3];
		// side/2 is already an int, so the 0.5 is truncated away; 7 gives 3.
		int sidx = (int) (side/2+0.5);
		Color l_color = new Color((lineColor & 0xff),(lineColor >> 8 & 0xff),(lineColor >> 16 & 0xff));
        Color i_color = new Color((fillColor & 0xff),(fillColor >> 8 & 0xff),(fillColor >> 16 & 0xff));
		//arrow
        g.setColor(i_color);
        g.fillRect(bound.x+side,bound.y,bound.width-bound.x-side-sidx,bound.height-bound.y);
        g.fillArc(bound.width-side,bound.y, side, (bound.height-bound.y), 90, -180);

        pointsx[0] = bound.x+side;
        pointsy[0] = bound.y;

        pointsx[1] = bound.x;
        // The arrow point sits at the left edge, halfway down, and the triangle meets the body at
        // bound.x+side.
        pointsy[1] = (bound.y+bound.height)/2;

        pointsx[2] = bound.x+side;
        pointsy[2] = bound.height;
        g.fillPolygon(pointsx, pointsy, 3);
		g.setColor(l_color);
        g.drawArc(bound.width-side,bound.y, side, (bound.height-bound.y), 90, -180);
		g.drawLine(pointsx[0],pointsy[0],bound.width-sidx,pointsy[0]);
		g.drawLine(pointsx[0],pointsy[2],bound.width-sidx,pointsy[2]);
		g.drawLine(pointsx[0],pointsy[0],pointsx[1],pointsy[1]);
		g.drawLine(pointsx[1],pointsy[1],pointsx[2],pointsy[2]);

		return 0;
	}

	static int drawOvalBase(Graphics2D g,Rectangle bound,int x,int side, int fillColor, int lineColor, int lineWidth, int arcs)
	{
		final int cx = (bound.x+bound.width)/2;
		final  double radx = (bound.width-bound.x)/2;
		final double rady = (bound.height-bound.y)/2;
		Color l_color = new Color((lineColor & 0xff),(lineColor >> 8 & 0xff),(lineColor >> 16 & 0xff));
        Color i_color = new Color((fillColor & 0xff),(fillColor >> 8 & 0xff),(fillColor >> 16 & 0xff));

		g.setColor(i_color);
        g.fillOval(bound.x,bound.y, bound.width-bound.x,bound.height-bound.y);
        g.setColor(l_color);
        g.drawOval(bound.x,bound.y, bound.width-bound.x,bound.height-bound.y);

        g.setColor(i_color);
        // This covers a band of height side in the lower right quadrant, hiding that part of the
        // oval outline. The three lines below redraw it as a square corner inset x from the right.
        g.fillRect(cx, bound.height-side, (bound.width-bound.x)/2,side);

		g.setColor(l_color);
		// start the top edge where it meets the ellipse outline
		int yp = (int)(rady-side);
		// yp is the top edge's offset from the ellipse centre, because bound.height-side minus the
		// centre (bound.y+bound.height)/2 equals rady-side. The x term is the ellipse half-width
		// at that height. For example, radx 50, rady 40 and side 16 give yp 24 and sqrt(1-0.36) =
		// 0.8, so the edge starts at cx+40. A side outside 0..2*rady makes the root NaN, which
		// casts to 0 and starts the edge at cx.
		g.drawLine(cx+(int)(radx*Math.sqrt(1-(yp/rady)*(yp/rady))),bound.height-side,bound.width-x,bound.height-side);
		g.drawLine(bound.width-x,bound.height-side,bound.width-x,bound.height);
		g.drawLine(bound.width-x,bound.height,cx,bound.height);
	return 0;
	}
	static int drawPentagon2(Graphics2D g,Rectangle bound,int y,int fillColor, int lineColor, int lineWidth, int side)
	{
		int[] pointsx = new int[5];
		int[] pointsy = new int[5];

		pointsx[0] = bound.x;
		// y is how far the two side vertices sit above the bottom point. For example, with
		// bound.height 100 and y 30, the sides end at 70 and the point is at 100.
		pointsy[0] = bound.height-y;

		pointsx[1] = bound.x;
        pointsy[1] = bound.y;

        pointsx[2] = bound.width;
        pointsy[2] = bound.y;

        pointsx[3] = bound.width;
        pointsy[3] = bound.height-y;

        pointsx[4] = (bound.x+bound.width)/2;
        pointsy[4] = bound.height;

		Color i_color = new Color((fillColor & 0xff),(fillColor >> 8 & 0xff),(fillColor >> 16 & 0xff));
		Color l_color = new Color((lineColor & 0xff),(lineColor >> 8 & 0xff),(lineColor >> 16 & 0xff));

		g.setColor(i_color);
        g.fillPolygon(pointsx, pointsy, 5);
        g.setColor(l_color);
        g.drawPolygon(pointsx, pointsy, 5);
		return 0;
	}
	static int drawSunburst(Graphics2D g,Rectangle bound,int side, int fillColor, int lineColor, int lineWidth, int shapeId)
	{
		int[] pointsx = new int[3];
		int[] pointsy = new int[3];
		// These are the half-widths of the ray bases: 7.5 percent of the width for the north and
		// south rays, and of the height for the west and east rays.
		final int depth = (int)(0.075*(bound.width-bound.x));
		final int thin = (int)(0.075*(bound.height-bound.y));

		int center_x = (bound.x+bound.width)/2;
		int center_y = (bound.y+bound.height)/2;
		final int mwidth = (bound.width-bound.x)/2;
		final int mheight = (bound.height-bound.y)/2;
		// side scaled to the vertical axis
		final int side_y = Math.abs(bound.height-bound.y)*side/(Math.abs(bound.width-bound.x));

		Color l_color = new Color((lineColor & 0xff),(lineColor >> 8 & 0xff),(lineColor >> 16 & 0xff));
		Color i_color = new Color((fillColor & 0xff),(fillColor >> 8 & 0xff),(fillColor >> 16 & 0xff));

			g.setColor(i_color);
    		g.fillOval(bound.x+side,bound.y+side_y,bound.width-bound.x-side*2,bound.height-bound.y-side_y*2);

    		g.setColor(l_color);
    		g.drawOval(bound.x+side,bound.y+side_y,bound.width-bound.x-side*2,bound.height-bound.y-side_y*2);

		// Ray length is 0.81 of the rim inset, so the rays reach into the oval.
		final int m2_depth = (int)(0.81*side);
		final int m2_side = (int)(0.81*side_y);
    	int k=m2_depth,l=m2_side;

			//north
				pointsx[0] = center_x;
				pointsy[0] = bound.y;

				pointsx[1] = center_x+depth;
				pointsy[1] = bound.y+l;

				pointsx[2] = center_x-depth;
				pointsy[2] = bound.y+l;

				g.setColor(i_color);
        		g.fillPolygon(pointsx, pointsy, 3);
				g.setColor(l_color);
        		g.drawPolygon(pointsx, pointsy, 3);

			//south
				pointsx[0] = center_x;
				pointsy[0] = bound.height;

				pointsx[1] = center_x+depth;
				pointsy[1] = bound.height-l;

				pointsx[2] = center_x-depth;
				pointsy[2] = bound.height-l;

				g.setColor(i_color);
        		g.fillPolygon(pointsx, pointsy, 3);
				g.setColor(l_color);
        		g.drawPolygon(pointsx, pointsy, 3);

			//west
				pointsx[0] = bound.x;
				pointsy[0] = center_y;

				pointsx[1] = bound.x+k;
				pointsy[1] = center_y-thin;

				pointsx[2] = bound.x+k;
				pointsy[2] = center_y+thin;

				g.setColor(i_color);
        		g.fillPolygon(pointsx, pointsy, 3);
				g.setColor(l_color);
        		g.drawPolygon(pointsx, pointsy, 3);
			//east
				pointsx[0] = bound.width;
				pointsy[0] = center_y;

				pointsx[1] = bound.width-k;
				pointsy[1] = center_y-thin;

				pointsx[2] = bound.width-k;
				pointsy[2] = center_y+thin;

				g.setColor(i_color);
        		g.fillPolygon(pointsx, pointsy, 3);
				g.setColor(l_color);
        		g.drawPolygon(pointsx, pointsy, 3);
		// From here k and l are distances from the centre to the ray bases. 0.707 approximates cos
		// 45 and sin 45, so the diagonal tips sit on the bounding ellipse and their bases spread
		// perpendicular by the base half-widths.
		k = mwidth-k;
		l = mheight-l;
			//north_west
				pointsx[0] = (int)(center_x-0.707*mwidth);
				pointsy[0] = (int)(center_y-0.707*mheight);

				pointsx[1] = (int)(center_x-0.707*k+0.707*depth);
				pointsy[1] = (int)(center_y-0.707*l-0.707*thin);

				pointsx[2] = (int)(center_x-0.707*k-0.707*depth);
				pointsy[2] = (int)(center_y-0.707*l+0.707*thin);

				g.setColor(i_color);
        		g.fillPolygon(pointsx, pointsy, 3);
				g.setColor(l_color);
        		g.drawPolygon(pointsx, pointsy, 3);
			//north_east
				pointsx[0] = (int)(center_x+0.707*mwidth);
				pointsy[0] = (int)(center_y-0.707*mheight);

				pointsx[1] = (int)(center_x+0.707*k-0.707*depth);
				pointsy[1] = (int)(center_y-0.707*l-0.707*thin);

				pointsx[2] = (int)(center_x+0.707*k+0.707*depth);
				pointsy[2] = (int)(center_y-0.707*l+0.707*thin);

				g.setColor(i_color);
        		g.fillPolygon(pointsx, pointsy, 3);
				g.setColor(l_color);
        		g.drawPolygon(pointsx, pointsy, 3);
			//south_west
				pointsx[0] = (int)(center_x-0.707*mwidth);
				pointsy[0] = (int)(center_y+0.707*mheight);

				pointsx[1] = (int)(center_x-0.707*k-0.707*depth);
				pointsy[1] = (int)(center_y+0.707*l-0.707*thin);

				pointsx[2] = (int)(center_x-0.707*k+0.707*depth);
				pointsy[2] = (int)(center_y+0.707*l+0.707*thin);

				g.setColor(i_color);
        		g.fillPolygon(pointsx, pointsy, 3);
				g.setColor(l_color);
        		g.drawPolygon(pointsx, pointsy, 3);
			//south_east
				pointsx[0] = (int)(center_x+0.707*mwidth);
				pointsy[0] = (int)(center_y+0.707*mheight);

				pointsx[1] = (int)(center_x+0.707*k+0.707*depth);
				pointsy[1] = (int)(center_y+0.707*l-0.707*thin);

				pointsx[2] = (int)(center_x+0.707*k-0.707*depth);
				pointsy[2] = (int)(center_y+0.707*l+0.707*thin);

				g.setColor(i_color);
        		g.fillPolygon(pointsx, pointsy, 3);
				g.setColor(l_color);
        		g.drawPolygon(pointsx, pointsy, 3);
		return 0;
	}

	static int drawDoubleArc(Graphics2D g,Rectangle bound,int side, int fillColor,int lineColor, int lineWidth, int shapeId)
	{
		final int depth = side;
		// This is twice the extent, so only the left half of this ellipse (start 90, sweep 180)
		// falls inside the bound, spanning bound.x to bound.width.
		final int depthx = (bound.width-bound.x)*2;
		final int depthy = bound.height-bound.y;

		Color l_color = new Color((lineColor & 0xff),(lineColor >> 8 & 0xff),(lineColor >> 16 & 0xff));
		Color i_color = new Color((fillColor & 0xff),(fillColor >> 8 & 0xff),(fillColor >> 16 & 0xff));

		g.setColor(i_color);
    	g.fillArc(bound.x,bound.y ,depthx,depthy,90,180);
    	g.setColor(Color.white);
    	// Shifting right by depth and narrowing by 2*depth keeps the same centre, so the white
    	// inner half-ellipse leaves a crescent that is side thick at the middle and zero thick at
    	// top and bottom.
    	g.fillArc(bound.x+depth,bound.y ,(int)(depthx-depth*2),depthy,90,180);
    	g.setColor(l_color);

		g.drawArc(bound.x,bound.y ,depthx,depthy,90,180);
		g.drawArc(bound.x+depth,bound.y ,(int)(depthx-depth*2),depthy,90,180);

    	return 0;
	}
	static int drawSteps(Graphics2D g,Rectangle bound,int side, int fillColor,int lineColor, int lineWidth, int shapeId)
	{

		final int radx = bound.width-bound.x;
		final int rady = bound.height-bound.y;

		Color l_color = new Color((lineColor & 0xff),(lineColor >> 8 & 0xff),(lineColor >> 16 & 0xff));
		Color i_color = new Color((fillColor & 0xff),(fillColor >> 8 & 0xff),(fillColor >> 16 & 0xff));

		//outer oval
		g.setColor(i_color);
		int depth = (int)(Math.abs(bound.width-bound.x)/2);
		int thin = (int)(Math.abs(bound.height-bound.y)/2);
		// side scaled to the vertical axis
		int side2 = side*thin/depth;
    	g.fillOval(bound.x,bound.y ,radx,rady);
    	g.setColor(l_color);
    	g.drawOval(bound.x,bound.y ,radx,rady);

    	//inner oval
    	final int x= (int)(0.293*depth);
    	final int y= (int)(0.293*thin);
    	int side3 = side/3*thin/depth;
        g.setColor(Color.white);

		// The white fill carves the inner oval before the bar is filled over it. Only the bar's
		// two long edges are drawn, so its ends stay open against the inner outline.
		g.fillArc(bound.x+(side/2),bound.y+(side2/2) ,radx-side,rady-side2,0,360);
		int[] pointsx = new int[4];
		int[] pointsy = new int[4];
		int radx2 = Math.abs(radx-side)/2;
        int rady2 = Math.abs(rady-side)/2;
		int cenx = (bound.x+bound.width)/2;
		int ceny = (bound.y+bound.height)/2;
		int midw = radx-side;
		int midh =  rady-side2;
		// Integer division applies throughout: side 30 gives angle 40 and aux 50. The bar joins
		// points at those angles on the inner ellipse to their reflections through the centre, so
		// it widens as side grows.
		int angle=(int)(45-(side/2)/3);
		int aux=angle+side/3;

		// diagonal bar across the inner oval
		pointsx[0] = cenx-(int)((midw/2)*Math.cos(aux*3.1415926535/180));
		pointsy[0] = ceny-(int)((midh/2)*Math.sin(aux*3.1415926535/180));

		pointsx[1] = cenx+(int)((midw/2)*Math.cos(angle*3.1415926535/180));
		pointsy[1] = ceny+(int)((midh/2)*Math.sin(angle*3.1415926535/180));

		pointsx[2] = cenx+(int)((midw/2)*Math.cos(aux*3.1415926535/180));
		pointsy[2] = ceny+(int)((midh/2)*Math.sin(aux*3.1415926535/180));

		pointsx[3] = cenx-(int)((midw/2)*Math.cos(angle*3.1415926535/180));
		pointsy[3] = ceny-(int)((midh/2)*Math.sin(angle*3.1415926535/180));

		g.setColor(i_color);
        g.fillPolygon(pointsx, pointsy, 4);
        g.setColor(l_color);
        g.drawArc(bound.x+(side/2),bound.y+(side2/2) ,radx-side,rady-side2,0,360);

        g.drawLine(pointsx[0],pointsy[0],pointsx[1],pointsy[1]);
        g.drawLine(pointsx[2],pointsy[2],pointsx[3],pointsy[3]);

        return 0;
	}

	static int drawArcSegment(Graphics2D g, Rectangle bound, int side, float viewedAngle, int fillColor,int lineColor, int lineWidth, int shapeId)
	{
		Color l_color = new Color((lineColor & 0xff),(lineColor >> 8 & 0xff),(lineColor >> 16 & 0xff));
		Color i_color = new Color((fillColor & 0xff),(fillColor >> 8 & 0xff),(fillColor >> 16 & 0xff));
		final int depth = Math.abs(bound.width-bound.x)/2;
		final int thin = Math.abs(bound.height-bound.y)/2;

		int side1;
		side1 = -(int)Math.sqrt(1f/(float)(1/(Math.tan(viewedAngle*3.1415926535/180)*Math.tan(viewedAngle*3.1415926535/180)*depth*depth)+1f/(thin*thin)))*sign((float)Math.sin(viewedAngle*3.1415926535/180));
		int arcEndY = side1;

		int centerx=(bound.width+bound.x)/2;
		int centery=(bound.y+bound.height)/2;
		int side2;
		side2=-(int)(depth*Math.sqrt(1-(side1*side1)/(float)(thin*thin)))*sign((float)Math.cos(viewedAngle*3.1415926535/180)); //xcord. of arc

		g.setColor(i_color);
		// Java arc angles run counterclockwise from three o'clock, so the negated start and sweep
		// go clockwise and leave an opening of 2*|viewedAngle-90| degrees. For example,
		// viewedAngle 30 gives start -30 and sweep -240, leaving a 120 degree opening.
		g.fillArc(bound.x ,bound.y,(bound.width-bound.x),(bound.height-bound.y),(int)-viewedAngle,(int)-(360-Math.abs(viewedAngle-90)*2));
		int m2_side1 = side;
		// This is the inner ring's vertical radius: side scaled by thin/depth in int arithmetic. A
		// depth of 0 (extent under 2) throws ArithmeticException. For example, thin 40, depth 80
		// and side 20 give 10.
		int m2_side2 = thin*m2_side1/depth;
        int side3 = -(int)Math.sqrt(1f/(float)(1/(Math.tan(viewedAngle*3.1415926535/180)*Math.tan(viewedAngle*3.1415926535/180)*m2_side1*m2_side1)+1f/(m2_side2*m2_side2)))*sign((float)Math.sin(viewedAngle*3.1415926535/180));
        int innerEndY = side3;
        int side4;
		side4=-(int)(m2_side1*Math.sqrt(1-(side3*side3)/(float)(m2_side2*m2_side2)))*sign((float)Math.cos(viewedAngle*3.1415926535/180)); //xcord. of arc

		g.setColor(Color.white);
		// The white oval carves the hole, so it must follow the fill and precede the outlines, or
		// it would erase them.
		g.fillOval(centerx-side,centery-m2_side2,(int)(m2_side1*2),(int)(m2_side2*2));
    	g.setColor(l_color);
    	g.drawArc(bound.x ,bound.y,(bound.width-bound.x),(bound.height-bound.y),(int)-viewedAngle,(int)-(360-Math.abs(viewedAngle-90)*2));
    	//inner arc
    	g.drawArc(centerx-side,centery-m2_side2,(int)(side*2),(int)(m2_side2*2),(int)-viewedAngle,(int)-(360-Math.abs(viewedAngle-90)*2));
    	//side wall
    	int[] pointsx2 = new int[2];
		int[] pointsy2 = new int[2];
		// The first wall's ends sit at the arc's start angle on both ellipses; the sine is
		// subtracted because screen y grows downward. The second wall mirrors these x offsets
		// across the vertical axis.
		pointsx2[0] = centerx+(int)(m2_side1*Math.cos(-viewedAngle*3.1415926535/180));
		pointsy2[0] = centery-(int)(m2_side2*Math.sin(-viewedAngle*3.1415926535/180));
		pointsx2[1] = centerx+(int)((bound.width-bound.x)/2*Math.cos(-viewedAngle*3.1415926535/180));
		pointsy2[1] = centery-(int)((bound.height-bound.y)/2*Math.sin(-viewedAngle*3.1415926535/180));
		g.drawLine(pointsx2[0],pointsy2[0],pointsx2[1],pointsy2[1]);
		pointsx2[0] = centerx-(int)(m2_side1*Math.cos(-viewedAngle*3.1415926535/180));
		pointsy2[0] = centery-(int)(m2_side2*Math.sin(-viewedAngle*3.1415926535/180));
		pointsx2[1] = centerx-(int)((bound.width-bound.x)/2*Math.cos(-viewedAngle*3.1415926535/180));
		pointsy2[1] = centery-(int)((bound.height-bound.y)/2*Math.sin(-viewedAngle*3.1415926535/180));
		g.drawLine(pointsx2[0],pointsy2[0],pointsx2[1],pointsy2[1]);
		return 0;
	}
}
