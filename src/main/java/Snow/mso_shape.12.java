package Snow;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Static drawing helpers. Every shape Rectangle holds left and top in x and y, but right and
 * bottom edge coordinates in width and height, not sizes. Colors are packed ints with red in the
 * low byte, green in bits 8-15 and blue in bits 16-23. Every method returns 0.
 */
final class mso_shape {

    /**
     * Paints the top and left faces and the inner square in fillcolor, then the right face at 80%
     * and the bottom face at 90% of fillcolor, each outlined in linecolor. depth is the inset of
     * the inner square on both axes; for x=10, y=10, width=110, height=110 and depth 20 the inner
     * square spans (30,30) to (110,110).
     */
    static int drawCube(Graphics2D mdibuffer, Rectangle shaperect, int depth, int fillcolor, int linecolor, int style1, int style2  ) {
        int cubedex; // x shift for the 3-dimensional effect
        int cubedey; // y shift for the 3-dimensional effect
        int[] shapex = {0,0,0,0};
        int[] shapey = {0,0,0,0};
        // Masking keeps each channel in 0-255, so the Color constructor cannot reject the value;
        // the low byte is red.
        Color cubec = new Color(linecolor & 0xFF,(linecolor >> 8) & 0xFF,(linecolor >> 16) & 0xFF);
        Color cubefillc = new Color(fillcolor & 0xFF, (fillcolor >> 8) & 0xFF, (fillcolor >> 16) & 0xFF);
        // Depth is given by the caller
        cubedex = depth;
        cubedey = depth;
        
        // The top part
        shapex[0] = shaperect.x;  // left from shape rectangle
        shapey[0] = shaperect.y;
        // left inner corner
        shapex[1] = (shaperect.x + cubedex);
        shapey[1] = (shaperect.y + cubedey);
        // right inner corner
        shapex[2] = (shaperect.width - cubedex);
        shapey[2] = (shaperect.y + cubedey);
        // right corner
        shapex[3] = shaperect.width ;
        shapey[3] = shaperect.y;
        mdibuffer.setColor(cubefillc);
        mdibuffer.fillPolygon( shapex,shapey,4);
        mdibuffer.setColor(cubec);
        mdibuffer.drawPolygon( shapex,shapey,4);
        
        // The left part
        shapex[0] = shaperect.x;  // left from shape rectangle
        shapey[0] = shaperect.y;
        // bottom left corner
        shapex[1] = shapex[0] ;
        shapey[1] = shaperect.height ;
        // bottom inner corner
        shapex[2] = shapex[0] + cubedex ;
        // The left face's bottom inner corner sits depth above the bottom edge, level with the
        // inner square's bottom.
        shapey[2] = shapey[1] - cubedey  ;  
        // top inner corner
        shapex[3] =  shapex[0] + cubedex ;
        shapey[3] = (shaperect.y + cubedey);
        mdibuffer.setColor(cubefillc);
        mdibuffer.fillPolygon( shapex,shapey,4);
        mdibuffer.setColor(cubec);
        mdibuffer.drawPolygon( shapex,shapey,4);
   
        // The inner square
        mdibuffer.setColor(cubefillc);
        // Size is right or bottom edge minus left or top minus depth, because width and height
        // hold edge coordinates.
        mdibuffer.fillRect( shaperect.x + cubedex, shaperect.y + cubedey, shaperect.width - shaperect.x - cubedex, shaperect.height - shaperect.y- cubedey);
        mdibuffer.setColor(cubec);
        mdibuffer.drawRect( shaperect.x + cubedex, shaperect.y + cubedey, shaperect.width - shaperect.x - cubedex, shaperect.height- shaperect.y- cubedey );

        // first
         int color1 = (int) (fillcolor >> 16) & 0xFF;
        // second
         int color2 = (int) (fillcolor >> 8) & 0xFF;
         // third
        int color3 = (int) (fillcolor & 0xFF) *8/10;
        
        // The right grey part
        Color That = new Color(color3,color2 *8/10,color1 * 8/10 );
        // color3 is red, color2 green and color1 blue, so this is fillcolor darkened to 80%.
        // Multiplying before dividing keeps integer precision; red 255, green 128, blue 0 becomes
        // (204,102,0).
        mdibuffer.setColor(That);
        // right top corner
        shapex[0] = shaperect.width ;
        shapey[0] = shaperect.y;
        // top inner corner
        shapex[1] = shaperect.width - cubedex;
        shapey[1] = shaperect.y + cubedey;
        // bottom inner corner
        shapex[2] = shaperect.width - cubedex;
        shapey[2] = shaperect.height - cubedey;
        // right bottom corner
        shapex[3] = shaperect.width ;
        shapey[3] = shaperect.height;
        
        mdibuffer.fillPolygon( shapex,shapey,4);
        mdibuffer.setColor(cubec);
        mdibuffer.drawPolygon( shapex,shapey,4);
         
        // The bottom part
        color1 = (int) (fillcolor >> 16) & 0xFF;
        // second
        color2 = (int) (fillcolor >> 8) & 0xFF;
        // third
        color3 = (int) (fillcolor & 0xFF) *9/10;
        // create a new color
        Color Bottomc = new Color(color3,color2 *9/10,color1 *9/10 );
        // The same channels at 90%: red 255 and green 128 become 229 and 115.
        mdibuffer.setColor(Bottomc);

        shapex[0] = shaperect.x;  // left from shape rectangle
        shapey[0] = shaperect.height;
        // left inner corner
        shapex[1] = shaperect.x + cubedex;
        shapey[1] = shaperect.height - cubedey;
        // right inner corner
        shapex[2] = shaperect.width  - cubedex;
        shapey[2] = shaperect.height - cubedey;
        // right  corner
        shapex[3] = shaperect.width ;
        shapey[3] = shaperect.height;
        mdibuffer.fillPolygon( shapex,shapey,4);
        mdibuffer.setColor(cubec);
        mdibuffer.drawPolygon( shapex,shapey,4);
        
        return 0;
    }

    /**
     * orientation 1 draws a left bracket; any other value draws a right bracket. The arcs'
     * horizontal radius is the full shape width, and bracketradiusy is their vertical radius. The
     * straight part joins the arc ends only while 2*bracketradiusy fits within height - y.
     */
    static int drawBracket(Graphics2D mdibuffer, Rectangle shaperect,int bracketradiusy, int orientation,int linecolor,int arg2, int arg3  ) {
        int bracketradiusx; // the full width of the shape
        Color brackeclr = new Color(linecolor & 0xFF,(linecolor >> 8) & 0xFF,(linecolor >> 16) & 0xFF);
        bracketradiusx = (shaperect.width - shaperect.x);

        mdibuffer.setColor(brackeclr);
        if( orientation == 1)   // left bracket
        {
             // Angles are degrees counterclockwise from three o'clock. 90,90 is the upper-left
             // quarter, and 180,90 at line 125 is the lower-left quarter.
             mdibuffer.drawArc( shaperect.x,shaperect.y, 2*bracketradiusx, 2* bracketradiusy, 90, 90);
             mdibuffer.drawArc( shaperect.x,shaperect.height -2* bracketradiusy, 2*bracketradiusx, 2* bracketradiusy, 180, 90);
             mdibuffer.drawLine(shaperect.x,shaperect.y+bracketradiusy,
                                 shaperect.x,shaperect.height - bracketradiusy);


        }
        else
        {
            // The box is shifted left by the full width, so the right end of the quarter arc lands
            // on x + width-x, which is shaperect.width. That is where the straight line is drawn.
            mdibuffer.drawArc( shaperect.x-bracketradiusx,shaperect.y, 2*bracketradiusx, 2* bracketradiusy, 90, -90);
            mdibuffer.drawArc( shaperect.x-bracketradiusx,shaperect.height -2* bracketradiusy, 2*bracketradiusx, 2* bracketradiusy, 0, -90);
            mdibuffer.drawLine(shaperect.width,shaperect.y+bracketradiusy,
                                shaperect.width,shaperect.height - bracketradiusy);
            
        }
        return 0;
    }

    /**
     * orientation 0 and 1 draw the two mirrored forms, and any other value draws nothing. The
     * vertical strokes run at centerx, e.g. 50 for x=0 and width=100. keywidth is the distance
     * from the top to the middle point where the upper and lower halves meet.
     */
    static int drawCentredBrackets(Graphics2D mdibuffer, Rectangle shaperect,int bracketradiusy, int keywidth,int orientation,int linecolor,int arg2, int arg3  ) {
        int bracketradiusx; // the full width of the shape
        Color brackeclr = new Color(linecolor & 0xFF,(linecolor >> 8) & 0xFF,(linecolor >> 16) & 0xFF);
        bracketradiusx = (shaperect.width - shaperect.x);
        int rechty = (shaperect.height - shaperect.y);
        int centerx = (shaperect.x + shaperect.width)/2;
        int centery = (shaperect.y + shaperect.height)/2;
        
        mdibuffer.setColor(brackeclr);
        switch(orientation)
        {
        case 0:
             mdibuffer.drawArc( centerx - (bracketradiusx + bracketradiusy) /2,shaperect.y,(bracketradiusx + bracketradiusy) /2, 2*bracketradiusy, 90, -90);
             // The height expression reduces to 2*bracketradiusy. This lower-left quarter runs
             // from (centerx, y+keywidth-bracketradiusy) to the middle point at y+keywidth.
             mdibuffer.drawArc( centerx, shaperect.y+keywidth - 2*bracketradiusy,
                                 shaperect.width+bracketradiusx/2-centerx, 
                                 (shaperect.y+keywidth)-(shaperect.y+keywidth - 2*bracketradiusy), 180, 90);
             // This upper-left quarter leaves the middle point and ends at (centerx,
             // y+keywidth+bracketradiusy), where the second vertical stroke starts.
             mdibuffer.drawArc( centerx, shaperect.y+keywidth,
                                 shaperect.width+bracketradiusx/2-centerx, 
                                 shaperect.y+keywidth + 2*bracketradiusy - (shaperect.y+keywidth), 90, 90);
             // The height expression reduces to 2*bracketradiusy, and 00 is zero degrees.
             mdibuffer.drawArc( centerx-(bracketradiusx+bracketradiusy)/2,shaperect.height - 2* bracketradiusy, (bracketradiusx + bracketradiusy)/2, 
                                 shaperect.height - (shaperect.height - 2*bracketradiusy), 00, -90);

             // Each stroke stops bracketradiusy short of the top, the middle point and the bottom,
             // so it meets the arc ends.
             mdibuffer.drawLine(centerx,shaperect.y+bracketradiusy,centerx,shaperect.y+keywidth-bracketradiusy);
             mdibuffer.drawLine(centerx,shaperect.y+keywidth+bracketradiusy,centerx, shaperect.height - bracketradiusy);

           break;


        case 1:   // left bracket
             mdibuffer.drawArc( centerx,shaperect.y, (bracketradiusx + bracketradiusy) /2, 2*bracketradiusy, 90, 90);
             // Mirror of case 0: the middle-point arcs lie left of centerx, in a box starting half
             // the width left of x.
             mdibuffer.drawArc( shaperect.x - bracketradiusx/2, shaperect.y+keywidth - 2*bracketradiusy,
                                 centerx - (shaperect.x - bracketradiusx/2), 
                                 (shaperect.y+keywidth)-(shaperect.y+keywidth - 2*bracketradiusy), 00, -90);
             mdibuffer.drawArc( shaperect.x - bracketradiusx/2, shaperect.y+keywidth,
                                 centerx - (shaperect.x - bracketradiusx/2), 
                                 shaperect.y+keywidth + 2*bracketradiusy - (shaperect.y+keywidth), 90, -90);
             mdibuffer.drawArc(centerx,shaperect.height - 2* bracketradiusy, (bracketradiusx + bracketradiusy)/2, 
                                 shaperect.height - (shaperect.height - 2*bracketradiusy), 180, 90);

             mdibuffer.drawLine(centerx,shaperect.y+bracketradiusy,centerx,shaperect.y+keywidth-bracketradiusy);
             mdibuffer.drawLine(centerx,shaperect.y+keywidth+bracketradiusy,centerx, shaperect.height - bracketradiusy);
            break;
            
        }
         
        return 0;
    }

    /**
     * Quarter arcs of radius bracketradiusy sit in 2r-square boxes at the four corners. Only the
     * left and right straight sides are drawn between them.
     */
    static int drawRoundedFrame(Graphics2D mdibuffer, Rectangle shaperect,int bracketradiusy ,int linecolor,int arg2, int arg3  ) {
        Color brackeclr = new Color(linecolor & 0xFF,(linecolor >> 8) & 0xFF,(linecolor >> 16) & 0xFF);

        mdibuffer.setColor(brackeclr);
   
        mdibuffer.drawArc( shaperect.x,shaperect.y, 2*bracketradiusy, 2* bracketradiusy, 90, 90);
        mdibuffer.drawArc( shaperect.width-2*bracketradiusy,shaperect.y, 2*bracketradiusy, 2* bracketradiusy, 90, -90);
        mdibuffer.drawArc( shaperect.width-2*bracketradiusy,shaperect.height -2*bracketradiusy, 2* bracketradiusy, 2* bracketradiusy, 0, -90);
        mdibuffer.drawArc( shaperect.x,shaperect.height -2* bracketradiusy, 2*bracketradiusy, 2* bracketradiusy, 180, 90);
        mdibuffer.drawLine(shaperect.x,shaperect.y+bracketradiusy,
                                 shaperect.x,shaperect.height - bracketradiusy);

        mdibuffer.drawLine(shaperect.width,shaperect.y+bracketradiusy,
                                 shaperect.width,shaperect.height - bracketradiusy);
        
        return 0;
    }

    /**
     * The vertical lines at x+r and width-r break for 2r around centery, and the roll arcs fill
     * that gap. The corner arcs are 3r wide and 2r tall.
     */
    static int drawScrollEnds(Graphics2D mdibuffer, Rectangle shaperect,int bracketradiusy ,int linecolor,int arg2, int arg3  ) {
        Color brackeclr = new Color(linecolor & 0xFF,(linecolor >> 8) & 0xFF,(linecolor >> 16) & 0xFF);

        mdibuffer.setColor(brackeclr);

        int centery = (shaperect.y + shaperect.height)/2;
        
        mdibuffer.drawLine(shaperect.x+bracketradiusy,shaperect.y+bracketradiusy,
                                 shaperect.x+bracketradiusy,centery-bracketradiusy);     // Left
        mdibuffer.drawLine(shaperect.x+bracketradiusy,centery+bracketradiusy,
                                 shaperect.x+bracketradiusy,shaperect.height - bracketradiusy);

        mdibuffer.drawLine(shaperect.width-bracketradiusy,shaperect.y+bracketradiusy,
                                 shaperect.width-bracketradiusy,centery-bracketradiusy);       // right
        mdibuffer.drawLine(shaperect.width-bracketradiusy,centery+bracketradiusy,
                                 shaperect.width-bracketradiusy,shaperect.height - bracketradiusy);
        
        //bounding corners
        mdibuffer.drawArc( shaperect.x+bracketradiusy,shaperect.y, 3*bracketradiusy, 2* bracketradiusy, 90, 90); // top left
        mdibuffer.drawArc( shaperect.width-4*bracketradiusy,shaperect.y, 3*bracketradiusy, 2*bracketradiusy, 00, 90);
        mdibuffer.drawArc( shaperect.width-4*bracketradiusy,shaperect.height -2* bracketradiusy, 3*bracketradiusy, 2* bracketradiusy, 0, -90);
        mdibuffer.drawArc( shaperect.x+bracketradiusy,shaperect.height -2* bracketradiusy, 3*bracketradiusy, 2* bracketradiusy, 180, 90); // bottom left


        // The roll part at left
        mdibuffer.drawArc( shaperect.x-bracketradiusy,centery -2*bracketradiusy, 2*bracketradiusy,2*bracketradiusy,00,-90);        
        // Together with the arc above, this meets at (x, centery). The two quarters join the ends
        // of the broken left line at centery-r and centery+r.
        mdibuffer.drawArc( shaperect.x-bracketradiusy,centery, 2*bracketradiusy,2*bracketradiusy,00,90);        


        // The roll part at right
        mdibuffer.drawArc( shaperect.width-bracketradiusy,centery, 2*bracketradiusy,2*bracketradiusy,90,90);        
        // The mirror on the right meets at (width, centery).
        mdibuffer.drawArc( shaperect.width-bracketradiusy,centery -2*bracketradiusy, 2*bracketradiusy,2*bracketradiusy,180,90);        
        
        return 0;
    }

    /**
     * Draws two rectangle edges that meet at the corner chosen by oblique in degrees: 0, 90, 180
     * or 270. Any other value is treated as 0. endpoint2 is always that corner.
     */
    static int drawSideEdges(Graphics2D mdibuffer, Rectangle shaperect,int bracketradiusy ,int linecolor,int arg2, int arg3, int orientation, int oblique ) {
        Rectangle arrowrect = new Rectangle();
        Point endpoint1 = new Point();
        Point endpoint2 = new Point();
        Point endpoint3 = new Point();
        Color brackeclr = new Color(linecolor & 0xFF,(linecolor >> 8) & 0xFF,(linecolor >> 16) & 0xFF);

        mdibuffer.setColor(brackeclr);
   
        switch(oblique )
        {
        case 0:  // North East Corner
            endpoint1.x = shaperect.x ;
            endpoint1.y = shaperect.y ;
            endpoint2.x = shaperect.width;
            endpoint2.y = shaperect.y ;
            endpoint3.x = shaperect.width ;
            endpoint3.y = shaperect.height ;
        break;
        case 90:  // South East Corner
            endpoint1.x = shaperect.width;
            endpoint1.y = shaperect.y;
            endpoint2.x = shaperect.width;
            endpoint2.y = shaperect.height;
            endpoint3.x = shaperect.x;
            endpoint3.y = shaperect.height;
        break;
        case 180:  // south west corner
            endpoint1.x =  shaperect.width;
            endpoint1.y = shaperect.height;
            endpoint2.x = shaperect.x;
            endpoint2.y = shaperect.height;
            endpoint3.x = shaperect.x;
            endpoint3.y = shaperect.y;
        break;
        case 270:  // North West Corner
            endpoint1.x = shaperect.x;
            endpoint1.y = shaperect.height;
            endpoint2.x = shaperect.x;
            endpoint2.y = shaperect.y;
            endpoint3.x = shaperect.width;
            endpoint3.y = shaperect.y;
         break;
        default:  // North East Corner
            endpoint1.x = shaperect.x ;
            endpoint1.y = shaperect.y ;
            endpoint2.x = shaperect.width;
            endpoint2.y = shaperect.y ;
            endpoint3.x = shaperect.width ;
            endpoint3.y = shaperect.height ;
        break;

        
        }   // switch oblique

         mdibuffer.drawLine( endpoint1.x, endpoint1.y, endpoint2.x, endpoint2.y);
         mdibuffer.drawLine( endpoint2.x, endpoint2.y, endpoint3.x, endpoint3.y);
        
        
        // orientation 1 puts an arrowhead on the first edge, 2 on the second and 3 on both; other
        // values add none. arrowrect carries the edge start in x,y and its end in width,height,
        // following the shaperect convention.
        switch( orientation )
        {
        case 1:   //First arrowhead first line
            arrowrect.x = endpoint1.x;
            arrowrect.y = endpoint1.y;
            arrowrect.width = endpoint2.x;
            arrowrect.height = endpoint2.y;
            drawArrowhead(mdibuffer, arrowrect,orientation,linecolor);
         break;

        case 2:
            arrowrect.x = endpoint2.x;
            arrowrect.y = endpoint2.y;
            arrowrect.width = endpoint3.x;
            arrowrect.height = endpoint3.y;
            drawArrowhead(mdibuffer, arrowrect,orientation,linecolor);
         break;

        case 3:  
            arrowrect.x = endpoint1.x;
            arrowrect.y = endpoint1.y;
            arrowrect.width = endpoint2.x;
            arrowrect.height = endpoint2.y;
            // Passes 1 and 2 explicitly, so each edge gets the same value as in the
            // single-arrowhead cases.
            drawArrowhead(mdibuffer, arrowrect,1,linecolor);
            arrowrect.x = endpoint2.x;
            arrowrect.y = endpoint2.y;
            arrowrect.width = endpoint3.x;
            arrowrect.height = endpoint3.y;
            drawArrowhead(mdibuffer, arrowrect,2,linecolor);
         break;
        
        }   // Switch orientation
        return 0;
    }




    /**
     * Draws a three-segment elbow whose middle segment lies bracketradiusy from the left or top.
     * Math.abs compares sizes even when edges are reversed. A square shape takes the wide branch.
     */
    static int drawEdgeSegments(Graphics2D mdibuffer, Rectangle shaperect,int bracketradiusy ,int linecolor,int arg2, int arg3, int orientation  ) {
        Rectangle arrowrect = new Rectangle();
        Color brackeclr = new Color(linecolor & 0xFF,(linecolor >> 8) & 0xFF,(linecolor >> 16) & 0xFF);

        mdibuffer.setColor(brackeclr);
   
        if( Math.abs(shaperect.width - shaperect.x) >= Math.abs(shaperect.height - shaperect.y))  // wide and small height
        {
            mdibuffer.drawLine( shaperect.x, shaperect.y, shaperect.x + bracketradiusy, shaperect.y);
            mdibuffer.drawLine( shaperect.x + bracketradiusy, shaperect.y, shaperect.x + bracketradiusy, shaperect.height);
            mdibuffer.drawLine( shaperect.x + bracketradiusy, shaperect.height, shaperect.width, shaperect.height);

                   
         switch( orientation )
         {
            case 1:   //First arrowhead first line
                arrowrect.x = shaperect.x;
                arrowrect.y = shaperect.y;
                arrowrect.width = shaperect.x + bracketradiusy;
                arrowrect.height = shaperect.y;
                drawArrowhead(mdibuffer, arrowrect,orientation,linecolor);
            break;

            case 2:  
                arrowrect.x = shaperect.x + bracketradiusy;
                arrowrect.y = shaperect.height;
                arrowrect.width = shaperect.width;
                arrowrect.height = shaperect.height;
                drawArrowhead(mdibuffer, arrowrect,orientation,linecolor);
            break;

            case 3:  
                arrowrect.x = shaperect.x;
                arrowrect.y = shaperect.y;
                arrowrect.width = shaperect.x + bracketradiusy;
                arrowrect.height = shaperect.y;
                drawArrowhead(mdibuffer, arrowrect,1,linecolor);
                arrowrect.x = shaperect.x + bracketradiusy;
                arrowrect.y = shaperect.height;
                arrowrect.width = shaperect.width;
                arrowrect.height = shaperect.height;
                drawArrowhead(mdibuffer, arrowrect,2,linecolor);
            break;
        
         }   // switch orientation
        
        }
        else
        {
            // Small width height larger
            mdibuffer.drawLine( shaperect.x, shaperect.y, shaperect.x, shaperect.y + bracketradiusy);
            // The tall form turns vertical-horizontal-vertical, with the horizontal segment at y +
            // bracketradiusy.
            mdibuffer.drawLine( shaperect.x, shaperect.y +bracketradiusy, shaperect.width, shaperect.y + bracketradiusy);
            mdibuffer.drawLine( shaperect.width , shaperect.y + bracketradiusy, shaperect.width, shaperect.height);
            
         // orientation works as in drawSideEdges: 1 marks the first segment, 2 the last, 3 both.
         switch( orientation )
         {
            case 1:   //First arrowhead first line
                arrowrect.x = shaperect.x;
                arrowrect.y = shaperect.y;
                arrowrect.width = shaperect.x ;
                arrowrect.height = shaperect.y + bracketradiusy;
                drawArrowhead(mdibuffer, arrowrect,orientation,linecolor);
            break;

            case 2:  
                arrowrect.x = shaperect.width;
                arrowrect.y = shaperect.y + bracketradiusy;
                arrowrect.width = shaperect.width;
                arrowrect.height = shaperect.height;
                drawArrowhead(mdibuffer, arrowrect,orientation,linecolor);
            break;

            case 3:  
                arrowrect.x = shaperect.x;
                arrowrect.y = shaperect.y;
                arrowrect.width = shaperect.x;
                arrowrect.height = shaperect.y + bracketradiusy;
                drawArrowhead(mdibuffer, arrowrect,1,linecolor);
                arrowrect.x = shaperect.width;
                arrowrect.y = shaperect.y + bracketradiusy;
                arrowrect.width = shaperect.width;
                arrowrect.height = shaperect.height;
                drawArrowhead(mdibuffer, arrowrect,2,linecolor);
            break;
        
         }   // switch orientation

        
        }   // elses
        return 0;
    }
                            

    /**
     * Only five corners are distinct, because vertex 5 repeats vertex 0. With x=0, y=0, width=100
     * and height=100, cubedex is 19 and cubedey is 38 after the int cast truncates.
     */
    static int drawHexagon(Graphics2D mdibuffer, Rectangle shaperect,int fillcolor, int linecolor,int arg2, int arg3 ) {
        int cubecx = 0;
        int cubecy = 0;
        int cubedex; // x indent of the lower corners
        int cubedey; // y offset of the side corners
        int[] shapex = {0,0,0,0,0,0};
        int[] shapey = {0,0,0,0,0,0};
        Color cubec = new Color(linecolor & 0xFF,(linecolor >> 8) & 0xFF,(linecolor >> 16) & 0xFF);
        Color cubefillc = new Color(fillcolor & 0xFF, (fillcolor >> 8) & 0xFF, (fillcolor >> 16) & 0xFF);
        cubedex = (int)(Math.abs(shaperect.width  - shaperect.x ) * 0.1915);
        cubedey = (int)(Math.abs(shaperect.height  - shaperect.y ) * 0.383);
        
        shapex[0] = (shaperect.x  + shaperect.width)/2;
        shapey[0] = shaperect.y;
        
        shapex[1] = shaperect.width;
        shapey[1] = shaperect.y + cubedey;

        shapex[2] = shaperect.width - cubedex;
        shapey[2] = shaperect.height;

        shapex[3] = shaperect.x  + cubedex;
        shapey[3] = shaperect.height;

        shapex[4] = shaperect.x ;
        shapey[4] = (shaperect.y + cubedey);
        
        shapex[5] = (shaperect.x  + shaperect.width)/2;
        shapey[5] = shaperect.y;


        mdibuffer.setColor(cubefillc);
        mdibuffer.fillPolygon( shapex,shapey,6);

        mdibuffer.setColor(cubec);
        mdibuffer.drawPolygon( shapex,shapey,6);
        return 0;
    }


    /**
     * There are ten corners alternating outer and inner, and index 10 repeats index 0. For a
     * 0..100 square the points are (50,0) (59,38) (100,38) (69,62) (81,100) (50,69) (19,100)
     * (31,62) (0,38) (41,38).
     */
    static int drawStarShape(Graphics2D mdibuffer, Rectangle shaperect,int fillcolor, int linecolor,int arg2, int arg3, int arg4 ) {
        int cubecx = 0;
        int cubecy = 0;
        int cubedex; // x offset of the star points
        int cubedey; // y offset of the star points
        int[] shapex = {0,0,0,0,0,0,0,0,0,0,0};
        int[] shapey = {0,0,0,0,0,0,0,0,0,0,0};
        Color cubec = new Color(linecolor & 0xFF,(linecolor >> 8) & 0xFF,(linecolor >> 16) & 0xFF);
        Color cubefillc = new Color(fillcolor & 0xFF, (fillcolor >> 8) & 0xFF, (fillcolor >> 16) & 0xFF);
        cubedex = (int)(Math.abs(shaperect.width  - shaperect.x ) * 0.1915);
        cubedey = (int)(Math.abs(shaperect.height  - shaperect.y ) * 0.383);
        
        shapex[0] = (shaperect.x  + shaperect.width)/2;
        shapey[0] = shaperect.y ;
        
        shapex[1] = (shaperect.x  + shaperect.width)/2 + cubedex/2;
        shapey[1] = shaperect.y  + cubedey;

        shapex[2] = shaperect.width;
        shapey[2] = shaperect.y  + cubedey;

        shapex[3] = (shaperect.x  + shaperect.width)/2 + cubedex;
        shapey[3] = shaperect.height - cubedey;

        shapex[4] = shaperect.width - cubedex;
        shapey[4] = shaperect.height;
        
        shapex[5] = (shaperect.x  + shaperect.width)/2;
        shapey[5] =   (shaperect.y  + shaperect.height)/2 + cubedey/2;

        shapex[6] = shaperect.x  + cubedex;
        shapey[6] = shaperect.height;

        shapex[7] = (shaperect.x  + shaperect.width)/2 - cubedex;
        shapey[7] = shaperect.height - cubedey;

        shapex[8] = shaperect.x;
        shapey[8] = shaperect.y  + cubedey;

        shapex[9] =  (shaperect.x  + shaperect.width)/2 - cubedex/2;
        shapey[9] =   shaperect.y  + cubedey;

        shapex[10] = (shaperect.x  + shaperect.width)/2;
        shapey[10] = shaperect.y;

        // arg4 != 0 fills and outlines. Otherwise drawPolyline still closes the outline because
        // the last point equals the first.
        if( arg4 != 0)
        {
            mdibuffer.setColor(cubefillc);
            mdibuffer.fillPolygon( shapex,shapey,11);
            mdibuffer.setColor(cubec);
            mdibuffer.drawPolygon( shapex,shapey,11);
        }
        else
        {
            mdibuffer.setColor(cubec);
            mdibuffer.drawPolyline( shapex,shapey,11);
        }
        return 0;
    }


    /**
     * Builds an 11-point outline from fractions of the shape's width and height. For x=0, y=0,
     * width=200 and height=100: cubedex=200, cubedey=3 and daftx=12. Points 4 and 5 are then
     * (0,20) and (80,0), and point 0 is (111,72).
     */
    static int drawRibbon(Graphics2D mdibuffer, Rectangle shaperect,int fillcolor, int linecolor,int arg2, int arg3 ) {
        int cubecx;
        int cubecy;
        int cubedex; // width of the shape

        int cubedey; // distance of each band edge from the band line
        int[] shapex = {0,0,0,0,0,0,0,0,0,0,0,0};
        int[] shapey = {0,0,0,0,0,0,0,0,0,0,0,0};
        Color cubec;
        Color cubefillc;
        
        cubec = new Color(linecolor & 0xFF,(linecolor >> 8) & 0xFF,(linecolor >> 16) & 0xFF);
        cubefillc = new Color(fillcolor & 0xFF, (fillcolor >> 8) & 0xFF, (fillcolor >> 16) & 0xFF);
        // center points
        cubecx = (shaperect.x  + shaperect.width)/2;
        cubecy = (shaperect.y  + shaperect.height)/2;
         
        cubedex = (int)(Math.abs(shaperect.width  - shaperect.x ) );
        cubedey = (int)(Math.abs(shaperect.height  - shaperect.y ) );
        // This is 3% of the height, truncated. It is 0 for heights under 34, which also makes
        // daftx 0 and gives the bands no thickness.
        cubedey = (int) ( cubedey * 0.03);        

        // Integer division by the height throws ArithmeticException when height equals y. The same
        // holds at line 580.
        int daftx = (2 * cubedex * cubedey)/ (int)(Math.abs(shaperect.height  - shaperect.y )) ;
        // Now the top band
        // Right tip
       
        shapex[0] = (int)(shaperect.x + (cubedex * 0.617) - daftx);
        shapey[0] = (int)(shaperect.y  + Math.abs(shaperect.height  - shaperect.y ) * 0.2 + 0.49360000000000004 * Math.abs(shaperect.height  - shaperect.y ) + cubedey);
        // north west inner corner
        shapex[1] = (int)(shaperect.x + (cubedex * 0.617) + daftx);
        shapey[1] = (int)(shaperect.y  + Math.abs(shaperect.height  - shaperect.y ) * 0.2 + 0.49360000000000004 * Math.abs(shaperect.height  - shaperect.y ) - cubedey);
        // north east
        shapex[2] = (int)(shaperect.x + (cubedex *0.309) - daftx);
        shapey[2] = (int)(shaperect.y + Math.abs(shaperect.height  - shaperect.y ) * 0.2 + 0.2464 * Math.abs(shaperect.height  - shaperect.y ) + cubedey);
        // south east inner corner
        shapex[3] = (int)(shaperect.x + (cubedex * 0.309) + daftx );
        shapey[3] = (int)(shaperect.y + Math.abs(shaperect.height  - shaperect.y ) * 0.2 + 0.2464 * Math.abs(shaperect.height  - shaperect.y ) - cubedey);
        // north west
        shapex[4] = shaperect.x;
        shapey[4] = (int)(shaperect.y + Math.abs(shaperect.height  - shaperect.y ) * 0.2);
        
        // North east (top) corner of the top area
        shapex[5] = (int)(shaperect.x + cubedex * 0.4);
        shapey[5] = shaperect.y;

        // Reassigned to 2% only after points 0-3 use the 3% value. Moving this earlier changes the
        // top band. With the example numbers it gives cubedey=2 and daftx=8.
        cubedey = (int) ( Math.abs(shaperect.height  - shaperect.y ) * 0.02);        
        daftx = (2 * cubedex * cubedey)/ (int)(Math.abs(shaperect.height  - shaperect.y ) );
        // Now the upper hanging band
        // hanging 308 right tip
        shapex[6] = (int)(shaperect.x + cubedex * 0.4 + 0.18539999999999998 * cubedex + daftx );
        shapey[6] = (int)(shaperect.y + 0.308 * Math.abs(shaperect.height  - shaperect.y ) - cubedey);
        // 308 inner north west corner
        shapex[7] = (int)(shaperect.x + cubedex * 0.4 + 0.18539999999999998 * cubedex - daftx );
        shapey[7] = (int)(shaperect.y + 0.308 * Math.abs(shaperect.height  - shaperect.y ) + cubedey);
        // hanging 617 right tip
        shapex[8] = (int)(shaperect.x + cubedex * 0.4 + 0.3702 * cubedex + daftx );
        shapey[8] = (int)(shaperect.y + 0.617 * Math.abs(shaperect.height  - shaperect.y ) - cubedey);
        // 617 inner north west corner
        shapex[9] = (int)(shaperect.x + cubedex * 0.4 + 0.3702 * cubedex - daftx );
        shapey[9] = (int)(shaperect.y + 0.617 * Math.abs(shaperect.height  - shaperect.y ) + cubedey);

        // Bottom tip
        shapex[10] = shaperect.width ;
        shapey[10] = shaperect.height;

        mdibuffer.setColor(cubefillc);
        mdibuffer.fillPolygon( shapex,shapey,11);
        mdibuffer.setColor(cubec);
        mdibuffer.drawPolygon( shapex,shapey,11);

        return 0;
        
    }

}
