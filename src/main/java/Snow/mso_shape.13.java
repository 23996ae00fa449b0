package Snow;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Static helpers that draw shapes onto a Graphics2D. Every method reads Rect as two corners: x,y
 * is the top-left point and width,height are the right and bottom coordinates, so the drawn size
 * is (width - x) by (height - y). Colour ints hold red in the low byte, green in bits 8-15 and
 * blue in bits 16-23. Every method returns 0.
 */
final class mso_shape {

   static int
   draw_heart(Graphics2D drawParam, Rectangle Rect, int FillColor, int LineColor, int num_spokes, int width)
   {
      int LobeDiameter;

      int y_center = 0, x_center = 0;
      int triX[] = new int[3];
      int triY[] = new int[3];
      int intersects_at_x;
      Color tempLineColor, tempBkColor;
      int flap_width;
      int control_height;
      int lobe_height;
      int lobe_overlap;


      // LobeDiameter and control_height are assigned again below; only the later values are used.
      LobeDiameter = Math.abs(Rect.width-Rect.x)/4;
      control_height = Math.abs(Rect.height-Rect.y)/4;
      x_center = (Rect.x+Rect.width)/2;
      y_center = (Rect.y+Rect.height)/2;

      tempLineColor = new Color(LineColor & 255, (LineColor >> 8) & 255, (LineColor >> 16) & 255);
      tempBkColor = new Color(FillColor & 255, (FillColor >> 8) & 255, (FillColor >> 16) & 255);
      
      flap_width = (int)(Math.abs(Rect.width-Rect.x)*.1915);
      control_height = (int)(Math.abs(Rect.height-Rect.y)*.617/4.0);
      LobeDiameter = Math.abs(Rect.width-Rect.x)/4;
      lobe_height = Math.abs(Rect.height-Rect.y)/4;
      lobe_overlap = (int)(.383*LobeDiameter);
      // Half-width of the lobe ellipse at height control_height above its centre, from x =
      // a*sqrt(1 - y²/b²). Example: a 200x200 box gives LobeDiameter 50, lobe_overlap 19,
      // control_height 30 and lobe_height 50, so (50+9)*sqrt(1-900/2500) = 47. If the box is under
      // 4 pixels tall, both heights are 0, 0f/0 is NaN, and the cast yields 0.
      intersects_at_x = (int)((LobeDiameter+lobe_overlap/2)*
        Math.sqrt(1.0F-(float)(control_height*control_height)/(lobe_height*lobe_height)));

      // Triangle from the two points where the lobes meet their tangent lines down to the bottom
      // centre. For the 200x200 box: (12,80), (188,80), (100,200).
      triX[0] = Rect.x+LobeDiameter+lobe_overlap/2-intersects_at_x;
      triY[0] = Rect.y+lobe_height+control_height;
      triX[1] = Rect.width-LobeDiameter-lobe_overlap/2+intersects_at_x;
      triY[1] = Rect.y+lobe_height+control_height;
      triX[2] = (Rect.x+Rect.width)/2;
      triY[2] = Rect.height;

      // fill background
      drawParam.setColor(tempBkColor);
      // Each lobe is half the box wide plus lobe_overlap, so the two ovals overlap in the middle.
      // For 200 wide: 0..119 and 81..200.
      drawParam.fillOval (Rect.x, Rect.y,
                        (Rect.width-Rect.x)/2+lobe_overlap, 
                        (Rect.height-Rect.y)/2);
      drawParam.fillOval ((Rect.x+Rect.width)/2-lobe_overlap,
                        Rect.y, 
                        (Rect.width-Rect.x)/2+lobe_overlap, 
                        (Rect.height-Rect.y)/2);
      // The fill runs before the outline so the outline is not painted over.
      drawParam.fillPolygon(triX,triY,3);
      // draw Heart
      drawParam.setColor(tempLineColor);

      drawParam.drawLine(Rect.x+LobeDiameter+lobe_overlap/2-intersects_at_x,
                        Rect.y+lobe_height+control_height,
                        (Rect.x+Rect.width)/2,
                        Rect.height);
      drawParam.drawLine((Rect.x+Rect.width)/2,
                        Rect.height, 
                        Rect.width-LobeDiameter-lobe_overlap/2+intersects_at_x,
                        Rect.y+lobe_height+control_height);

      flap_width = (int)((float)lobe_height*
        Math.sqrt(1.0F-(float)((LobeDiameter-lobe_overlap/2) * (LobeDiameter-lobe_overlap/2))/
                            ((LobeDiameter+lobe_overlap/2)*(LobeDiameter+lobe_overlap/2))));

      // Java arc angles run counter-clockwise from 3 o'clock, and a negative extent runs
      // clockwise. This arc goes from 225 over the top to 45, outlining only the upper half of the
      // left lobe. The two lines above close the bottom.
      drawParam.drawArc (Rect.x, Rect.y, 
                        (Rect.width-Rect.x)/2+lobe_overlap, 
                        (Rect.height-Rect.y)/2, 225, -180);
      // Mirror of the left arc: from -45 over the top to 135.
      drawParam.drawArc ((Rect.x+Rect.width)/2-lobe_overlap, Rect.y, 
                        (Rect.width-Rect.x)/2+lobe_overlap, 
                        (Rect.height-Rect.y)/2, -45, 180);

      return 0;
   }

   static int
   draw_quadrants(Graphics2D drawParam, Rectangle Rect, int num_squares, int num_circles, int num_spokes, int LineColor, int FillColor, int exploded, int arrowhead)
   {
      int width, dist;


      Rectangle bbox = new Rectangle();

      // Half the box size, used as ellipse radii. Example: a box from 10 to 110 gives 50.
      width = Math.abs((Rect.width - Rect.x)/2);
      dist = Math.abs((Rect.height - Rect.y)/2);

      // draw frame around the shape
      drawParam.setColor(Color.orange);
      drawParam.drawRect(Rect.x, Rect.y, Rect.width - Rect.x,Rect.height - Rect.y);

      //Now, for stupid quadrants
      drawParam.setColor(new Color(LineColor & 255, (LineColor >> 8) & 255, (LineColor>> 16) & 255));

      // A negative num_squares is used as its magnitude.
      if (0 > num_squares) {
         num_squares *= -1;
      }

      if (Math.abs(Rect.width - Rect.x) >= Math.abs(Rect.height - Rect.y)) {
        // wide shape
         drawParam.setColor (Color.red);
         // Full ellipse centred on the left edge (x - width .. x + width), spanning the full
         // height.
         drawParam.drawArc (Rect.x-width, Rect.y, 
                            width*2, dist*2, 0, 360);
         
         drawParam.setColor (Color.green);
         // Full ellipse centred on the right edge.
         drawParam.drawArc (Rect.width-width, Rect.y, 
                            2*width, 2*dist, 0, 360);
         // bbox is filled in the same corner convention as Rect. Arrowhead 3 draws both 1 and 2;
         // any other value draws none.
         switch (arrowhead)
         {
         case 1: // first arrowhead
            bbox.x = Rect.x;
            bbox.y = Rect.y;
            bbox.width = Rect.x+num_squares;
            bbox.height = Rect.y;

            draw_arrowhead (drawParam, bbox, arrowhead, LineColor);

            break;

         case 2:
            bbox.x = Rect.x + num_squares;
            bbox.y = Rect.height;
            bbox.width = Rect.width;
            bbox.height = Rect.height;

            draw_arrowhead (drawParam, bbox, arrowhead, LineColor);
            break;

         case 3:
            bbox.x = Rect.x;
            bbox.y = Rect.y;
            bbox.width = Rect.x+num_squares;
            bbox.height = Rect.y;
            draw_arrowhead (drawParam, bbox, 1, LineColor);

            bbox.x = Rect.x + num_squares;
            bbox.y = Rect.height;
            bbox.width = Rect.width;
            bbox.height = Rect.height;
            draw_arrowhead (drawParam, bbox, 2, LineColor);

            break;
         }

      } else { // tall narrow shape
         drawParam.setColor (Color.blue);
         drawParam.drawArc (Rect.x, Rect.y-num_squares, 
                            (Rect.width-Rect.x)/2, num_squares, 0, 360);

         drawParam.setColor (Color.yellow);
         drawParam.drawArc (Rect.x, Rect.y+num_squares, 
                            (Rect.width-Rect.x)/2, 2*Rect.height - Rect.y - num_squares,
                            0, 360);
         switch (arrowhead)
         {
         case 1:
            bbox.x = Rect.x;
            bbox.y = Rect.y;
            bbox.width = Rect.x;
            bbox.height = Rect.y + num_squares;
            draw_arrowhead (drawParam, bbox, arrowhead, LineColor);
            break;

         case 2:
            bbox.x=Rect.width;
            bbox.y=Rect.y+num_squares;
            bbox.width=Rect.width;
            bbox.height=Rect.height;
            draw_arrowhead (drawParam, bbox, arrowhead, LineColor);
            break;

         case 3:
            bbox.x = Rect.x;
            bbox.y = Rect.y;
            bbox.width = Rect.x;
            bbox.height = Rect.y + num_squares;
            draw_arrowhead (drawParam, bbox, 1, LineColor);

            bbox.x = Rect.width;
            bbox.y = Rect.y+num_squares;
            bbox.width = Rect.width;
            bbox.height = Rect.height;
            draw_arrowhead (drawParam, bbox, 2, LineColor);

            break;
        } 
      } 

      return 0;
   }

   static int
   draw_face(Graphics2D drawParam, Rectangle Rect,int smile, int FillColor, int LineColor, int flags, int height)
   {


      int nose_radius, nose_diam;
      int offset_x, offset_y;

      Color lineColor, fillColor;



      // Both small ovals sit 33% in from the sides and down from the top.
      offset_x = (int)(Math.abs(Rect.width-Rect.x)*.33);
      offset_y = (int)(Math.abs(Rect.height-Rect.y)*.33);
      nose_diam = (int)(Math.abs(Rect.width-Rect.x)*.0625);
      nose_radius = (int)(Math.abs(Rect.height-Rect.y)*.0625);

      lineColor = new Color(LineColor & 255, (LineColor >> 8) & 255, (LineColor >> 16)& 255);
      fillColor = new Color(FillColor & 255, (FillColor >> 8) & 255, (FillColor >> 16)& 255);

      drawParam.setColor(fillColor);

      drawParam.fillOval (Rect.x, Rect.y, Rect.width - Rect.x, Rect.height - Rect.y);

      drawParam.setColor(lineColor);

      drawParam.drawOval (Rect.x, Rect.y, Rect.width - Rect.x, Rect.height - Rect.y);

      int tempRed, tempGreen, tempBlue;

      tempBlue = ((FillColor >> 16)& 255);
      tempGreen = ((FillColor >> 8)& 255);
      // Each channel of the fill is darkened to 80%. Example: 255 becomes 204.
      tempRed = ((FillColor & 255)*8)/10;

      fillColor = new Color(tempRed, ((tempGreen*8)/10), ((tempBlue*8)/10));

      drawParam.setColor(fillColor);
      
      // The left oval ends at x + offset_x and the right one starts at width - offset_x, so they
      // mirror each other.
      drawParam.fillOval (Rect.x+offset_x-nose_diam, Rect.y+offset_y, nose_diam, nose_radius);
      drawParam.fillOval (Rect.width-offset_x, Rect.y+offset_y, nose_diam, nose_radius);
      drawParam.setColor(lineColor);

      drawParam.drawOval (Rect.x+offset_x-nose_diam, Rect.y+offset_y, nose_diam, nose_radius);
      drawParam.drawOval (Rect.width-offset_x, Rect.y+offset_y, nose_diam, nose_radius);

      int offset_x2, offset_y2;

      offset_x2 = (int)(Math.abs(Rect.width-Rect.x)*.2);
      offset_y2 = (int)(Math.abs(Rect.height-Rect.y)*.765);
      // smile is measured from Rect.y, and its distance from the 76.5% line sets the curve depth.
      // Example: a height of 200 puts the line at 153; smile 155 gives 2, so an ellipse 40 tall
      // whose bottom lies at Rect.y + 155.
      nose_diam = smile-offset_y2;

      // Forced to 1 so the arc never gets zero height.
      if ((nose_diam == 0)) nose_diam = 1;
      // Positive: the arc runs from -60 to -120, the lower part of the ellipse, curving up at the
      // ends. Otherwise: the arc runs from 60 to 120, the upper part, with its top at Rect.y +
      // smile + |nose_diam|.
      if (0 < nose_diam)
         drawParam.drawArc (Rect.x+offset_x2/2, Rect.y+smile-(20*nose_diam), Rect.width-Rect.x-offset_x2, 20 *nose_diam, -60, -60);
      else
         drawParam.drawArc (Rect.x+offset_x2/2, Rect.y+smile-nose_diam, Rect.width-Rect.x-offset_x2, Math.abs(20*nose_diam), 60, 60);

      return 0;
   }

   static int
   draw_stacked_blocks(Graphics2D drawParam, Rectangle Rect, int num_squares, int FillColor, int LineColor, int num_circles, int num_spokes, int exploded)
   {
        int   square_to_draw;
        Color lineColor, fillColor;
        int   tempRed, tempBlue, tempGreen;


        // Integer halving; num_squares of 1 gives 0.
        square_to_draw=num_squares/2;


      lineColor = new Color(LineColor & 255, (LineColor >> 8) & 255, (LineColor >> 16)& 255);
      fillColor = new Color(FillColor & 255, (FillColor >> 8) & 255, (FillColor >> 16)& 255);

        // Nothing is drawn when exploded is 0.
        if (exploded != 0)
        {

          // second from bottom
          drawParam.setColor(fillColor);
          drawParam.fillRect( Rect.x+3*square_to_draw, 
                        Rect.y, 
                        Rect.width-square_to_draw, Rect.y+2*square_to_draw);

          drawParam.setColor(lineColor);
          drawParam.drawRect( Rect.x+3*square_to_draw, 
                        Rect.y, 
                        Rect.width-square_to_draw, Rect.y+2*square_to_draw); 
              

        // third from bottom
          drawParam.setColor(fillColor);
          drawParam.fillRect(Rect.x+2*square_to_draw, Rect.y+square_to_draw, 
                        Rect.width-2*square_to_draw, Rect.height-square_to_draw);
          drawParam.setColor(lineColor);
          drawParam.drawRect(Rect.x+2*square_to_draw, Rect.y+square_to_draw, 
                        Rect.width-2*square_to_draw, Rect.height-square_to_draw);
  
        // 4th from bottom
          drawParam.setColor(fillColor);
          drawParam.fillRect(Rect.x+square_to_draw, Rect.height-square_to_draw, 
                        Rect.width-3*square_to_draw, Rect.height);
          drawParam.setColor(lineColor);
          drawParam.drawRect(Rect.x+square_to_draw, Rect.height-square_to_draw, 
                        Rect.width-3*square_to_draw, Rect.height);
          drawParam.setColor(fillColor);
          drawParam.fillRect(Rect.x+square_to_draw, Rect.height-2*square_to_draw, 
                        Rect.x+2*square_to_draw, Rect.height-square_to_draw);
          drawParam.setColor(lineColor);
          drawParam.drawRect(Rect.x+square_to_draw, Rect.height-2*square_to_draw, 
                        Rect.x+2*square_to_draw, Rect.height-square_to_draw);

          // darker shade of the fill colour, unused
          tempBlue = (FillColor >> 16)& 255;
          tempGreen = (FillColor >> 8)& 255;
          tempRed = FillColor & 255;
          int shadeBlue = (int)(tempBlue*.8);
          int shadeGreen = (int)(tempGreen*.8);
          int shadeRed = (int)(tempRed*.8);
        }
    return 0;
   }

   static int
   draw_steps(Graphics2D drawParam, Rectangle Rect, int num_squares, int FillColor, int LineColor, int num_circles, int num_spokes, int exploded)
   {
        int   square_to_draw;
        Color lineColor, fillColor;
        int tempRed, tempGreen, tempBlue;

        square_to_draw=num_squares/2;

      lineColor = new Color(LineColor & 255, (LineColor >> 8) & 255, (LineColor >> 16)& 255);
      fillColor = new Color(FillColor & 255, (FillColor >> 8) & 255, (FillColor >> 16)& 255);

        // Nothing is drawn when exploded is 0. This shape is filled only, with no outline.
        if (exploded != 0)
        {
          drawParam.setColor(fillColor);
          drawParam.fillRect(Rect.x, Rect.y+3*square_to_draw, 
                        Rect.x+2*square_to_draw, Rect.height-square_to_draw);

          drawParam.setColor(fillColor);
          drawParam.fillRect(Rect.x+square_to_draw, Rect.y+2*square_to_draw, 
                        Rect.width-square_to_draw, Rect.y+3*square_to_draw);

          drawParam.setColor(fillColor);
          drawParam.fillRect(Rect.width-2*square_to_draw, Rect.y+square_to_draw, 
                        Rect.width, Rect.height-3*square_to_draw);

          drawParam.setColor(fillColor);
          drawParam.fillRect(Rect.x+square_to_draw, Rect.y+2*square_to_draw, 
                        Rect.width-square_to_draw, Rect.height-2*square_to_draw);

          // darker shade of the fill colour, unused
          tempBlue = (FillColor >> 16)& 255;
          tempGreen = (FillColor >> 8)& 255;
          tempRed = FillColor & 255;
          int shadeBlue = (int)(tempBlue*.8);
          int shadeGreen = (int)(tempGreen*.8);
          int shadeRed = (int)(tempRed*.8);
        }
        return 0;
   }

   static int
   draw_cloud(Graphics2D drawParam, Rectangle Rect, int num_squares, int num_circles, int FillColor, int LineColor, int num_spokes, int exploded)
   {
      int    y_centerODC;

      int  x_centerODC;
      int  xRadiusODC, yRadiusODC, xOffsetODC, yOffsetODC;
      // The 2% offsets nudge puffs up or down so their edges do not line up.
      xOffsetODC = (int)(Math.abs(Rect.width-Rect.x)*.02);
      yOffsetODC = (int)(Math.abs(Rect.height-Rect.y)*.02);

      x_centerODC = (Rect.width+Rect.x)/2;
      y_centerODC = (Rect.height+Rect.y)/2;

      // Each puff is a third of the box across (radius = a sixth).
      xRadiusODC = (Rect.width-Rect.x)/6;
      yRadiusODC = (Rect.height-Rect.y)/6;

      Color lineColor, fillColor;

      lineColor = new Color(LineColor & 255, (LineColor >> 8) & 255, (LineColor >> 16)& 255);
      fillColor = new Color(FillColor & 255, (FillColor >> 8) & 255, (FillColor >> 16)& 255);

      // Each puff is filled before its outline is drawn. A later puff's fill covers the outlines
      // of earlier ones where they overlap, which hides lines inside the cloud.
      drawParam.setColor(fillColor);
      drawParam.fillOval (Rect.x, y_centerODC-yRadiusODC-yOffsetODC, xRadiusODC*2, yRadiusODC*2);

      drawParam.fillOval (Rect.width-xRadiusODC*2, y_centerODC-yRadiusODC+yOffsetODC, xRadiusODC*2, yRadiusODC*2);
      drawParam.setColor(lineColor);
      drawParam.drawArc (Rect.x, y_centerODC-yRadiusODC-yOffsetODC, xRadiusODC*2, yRadiusODC*2, 0, 360);
      drawParam.drawArc (Rect.width-xRadiusODC*2, y_centerODC-yRadiusODC+yOffsetODC, xRadiusODC*2, yRadiusODC*2, 0, 360);

      x_centerODC=Rect.x+(Rect.width-Rect.x)/4;
      y_centerODC=Rect.y+(Rect.height-Rect.y)/4;

      drawParam.setColor(fillColor);
      drawParam.fillOval (x_centerODC-xRadiusODC, y_centerODC-yRadiusODC-yOffsetODC, xRadiusODC*2, yRadiusODC*2);
      drawParam.setColor(lineColor);
      drawParam.drawArc (x_centerODC-xRadiusODC, y_centerODC-yRadiusODC-yOffsetODC, xRadiusODC*2, yRadiusODC*2, 0, 360);

      x_centerODC=(Rect.width+Rect.x)/2;
      y_centerODC=(Rect.height+Rect.y)/2;

      drawParam.setColor(fillColor);
      drawParam.fillOval (x_centerODC-xRadiusODC, Rect.height-yRadiusODC*2, xRadiusODC*2, yRadiusODC*2);
      drawParam.setColor(lineColor);
      drawParam.drawArc (x_centerODC-xRadiusODC, Rect.height-yRadiusODC*2, xRadiusODC*2, yRadiusODC*2, 0, 360);

      x_centerODC=Rect.width-(Rect.width-Rect.x)/4;
      y_centerODC=Rect.height-(Rect.height-Rect.y)/4;

      drawParam.setColor(fillColor);
      drawParam.fillOval (x_centerODC-xRadiusODC, y_centerODC-yRadiusODC-yOffsetODC, xRadiusODC*2, yRadiusODC*2);
      drawParam.setColor(lineColor);
      drawParam.drawArc (x_centerODC-xRadiusODC, y_centerODC-yRadiusODC-yOffsetODC, xRadiusODC*2, yRadiusODC*2, 0, 360);

      x_centerODC=Rect.x+(Rect.width-Rect.x)/4;
      y_centerODC=Rect.height-(Rect.height-Rect.y)/4;

      drawParam.setColor(fillColor);
      drawParam.fillOval (x_centerODC-xRadiusODC, y_centerODC-yRadiusODC+yOffsetODC, xRadiusODC*2, yRadiusODC*2);
      drawParam.setColor(lineColor);
      drawParam.drawArc (x_centerODC-xRadiusODC, y_centerODC-yRadiusODC+yOffsetODC, xRadiusODC*2, yRadiusODC*2, 0, 360
);
      x_centerODC=Rect.x+(Rect.width-Rect.x)/4;
      y_centerODC=Rect.height-(Rect.height-Rect.y)/4;

      drawParam.setColor(fillColor);
      drawParam.fillOval (Rect.x+xOffsetODC, y_centerODC-yRadiusODC-2*yOffsetODC, xRadiusODC*2, yRadiusODC*2);
      drawParam.setColor(lineColor);
      drawParam.drawArc (Rect.x+xOffsetODC, y_centerODC-yRadiusODC-2*yOffsetODC, xRadiusODC*2, yRadiusODC*2, 0, 360);

      // Evaluated left to right in integers: with a box 192 wide, 96*5/6 = 80 puts the centre at x
      // + 80. The 7/6 form below gives x + 112, 16 on each side of the middle.
      x_centerODC=Rect.x+(Rect.width-Rect.x)/2*5/6;
      y_centerODC=Rect.y+(Rect.height-Rect.y)/4;

      drawParam.setColor(fillColor);
      drawParam.fillOval (x_centerODC-xRadiusODC, Rect.y+yOffsetODC, xRadiusODC*2, yRadiusODC*2);
      drawParam.setColor(lineColor);
      drawParam.drawArc (x_centerODC-xRadiusODC, Rect.y+yOffsetODC, xRadiusODC*2, yRadiusODC*2, 0, 360);

      x_centerODC=Rect.x+(Rect.width-Rect.x)/2*7/6;

      drawParam.setColor(fillColor);
      drawParam.fillOval (x_centerODC-xRadiusODC, Rect.y, xRadiusODC*2, yRadiusODC*2);
      drawParam.setColor(lineColor);
      drawParam.drawArc (x_centerODC-xRadiusODC, Rect.y, xRadiusODC*2, yRadiusODC*2, 0, 360);

      x_centerODC=Rect.width-(Rect.width-Rect.x)/4;
      y_centerODC=Rect.y+(Rect.height-Rect.y)/4;

      drawParam.setColor(fillColor);
      drawParam.fillOval (x_centerODC-xRadiusODC, Rect.y, xRadiusODC*2, yRadiusODC*2);
      drawParam.setColor(lineColor);
      drawParam.drawArc (x_centerODC-xRadiusODC, Rect.y, xRadiusODC*2, yRadiusODC*2, 0, 360);

      y_centerODC=Rect.y+(Rect.height-Rect.y)/4;

      drawParam.setColor(fillColor);
      drawParam.fillOval (Rect.width-xRadiusODC*2, y_centerODC-yRadiusODC+yOffsetODC, xRadiusODC*2, yRadiusODC*2);
      drawParam.setColor(lineColor);
      drawParam.drawArc (Rect.width-xRadiusODC*2, y_centerODC-yRadiusODC+yOffsetODC, xRadiusODC*2, yRadiusODC*2, 0, 
360);

      drawParam.setColor(fillColor);
      // The unoutlined middle half is filled last so no puff outline shows inside the body.
      drawParam.fillRect (Rect.x+(Rect.width-Rect.x)/4, 
                  Rect.y+(Rect.height-Rect.y)/4, 
                  Rect.width-Rect.x - (Rect.width-Rect.x)/2, 
                  Rect.height-Rect.y-(Rect.height-Rect.y)/2);

      int xWidth, yWidth, x_offset, y_offset;
      // Three trailing ovals at the lower left, growing toward the cloud. With a 192 box: size 6
      // at (x+6, height+32), size 9 at (x+10, height+15), and size 16 at (x+20, height-16).
      xWidth = (Rect.width-Rect.x)/32;
      yWidth = (Rect.height-Rect.y)/32;
      x_offset = (Rect.width-Rect.x)/16;
      y_offset = (Rect.height-Rect.y)/5;

      drawParam.setColor(fillColor);
      drawParam.fillOval (Rect.x+x_offset-xWidth, Rect.height+y_offset-yWidth, xWidth, yWidth);
      drawParam.setColor(lineColor);
      drawParam.drawOval (Rect.x+x_offset-xWidth, Rect.height+y_offset-yWidth, xWidth, yWidth);


      xWidth = (int)((Rect.width-Rect.x)*.05);
      yWidth = (int)((Rect.height-Rect.y)*.05);
      x_offset = (Rect.width-Rect.x)/10;
      y_offset = (Rect.height-Rect.y)/8;

      drawParam.setColor(fillColor);
      drawParam.fillOval (Rect.x+x_offset-xWidth, Rect.height+y_offset-yWidth, xWidth, yWidth);
      drawParam.setColor(lineColor);
      drawParam.drawOval (Rect.x+x_offset-xWidth, Rect.height+y_offset-yWidth, xWidth, yWidth);


      xWidth = (Rect.width-Rect.x)/12;
      yWidth = (Rect.height-Rect.y)/12;
      x_offset = (Rect.width-Rect.x)*3/16;
      y_offset = (Rect.height-Rect.y)/8;

      drawParam.setColor(fillColor);
      drawParam.fillOval (Rect.x+x_offset-xWidth, Rect.height-yWidth, xWidth, yWidth);
      drawParam.setColor(lineColor);
      drawParam.drawOval (Rect.x+x_offset-xWidth, Rect.height-yWidth, xWidth, yWidth);
return 0;   }

   static int
   draw_sunBurst(Graphics2D drawParam, Rectangle Rect, int num_points, int point_depth, int num_spokes, int LineColor, int FillColor, int exploded)
   {
      int i;
      float outerRadiusX, outerRadiusY;
      int num_points1=0;
      int point1X = 0, point1Y, point2X, point2Y, point3X, point3Y;
      // A count of zero or less falls back to 8 points.
      if (num_points > 0)
         num_points1 = num_points;
      else
         num_points1 = 8;
      double pi;
        float delta_angle;

      float angle=0.0F;
      int offsetX, offsetY;

      // No colour is set, so the lines use the Graphics2D's current colour.
      pi=3.1415926535;

      outerRadiusX = (Rect.width-Rect.x)/2.0F;
      outerRadiusY = (Rect.height-Rect.y)/2.0F;
      offsetX = point_depth;
      // The depth is scaled by the aspect ratio so the points keep their shape on a stretched box.
      // Example: 200x100 with depth 20 gives offsetY 10. A zero width leaves offsetY at 0 instead
      // of dividing by zero.
      if ((0 != Rect.width-Rect.x))
         offsetY = (int)(((float)offsetX*(Rect.height-Rect.y))/(Rect.width-Rect.x));
      else
         offsetY = 0;

      for(i=0; i<num_points1; i++) {
         // The tip lies on the outer ellipse, and two lines run to the inner ellipse at plus and
         // minus half the spacing. With 8 points, the tips are 45° apart and the valleys sit at
         // ±22.5°. Screen y grows downward, so increasing angles run clockwise on screen, starting
         // at the rightmost tip.
         angle = (float)(i*2*pi/num_points1);
         point1X = (int)(outerRadiusX*(Math.cos(angle))+(Rect.x+Rect.width)/2);
         point1Y = (int)(outerRadiusY*(Math.sin(angle))+(Rect.y+Rect.height)/2);
         delta_angle = (float)(pi/(num_points1));
         angle += delta_angle;
         point2X = (int)((outerRadiusX-offsetX)*(Math.cos(angle))+(Rect.x+Rect.width)/2);
         point2Y = (int)((outerRadiusY-offsetY)*(Math.sin(angle))+(Rect.y+Rect.height)/2);
         drawParam.drawLine(point1X, point1Y, point2X, point2Y);
         angle -= 2*delta_angle;
         point3X = (int)((outerRadiusX-offsetX)*(Math.cos(angle))+(Rect.x+Rect.width)/2);
         point3Y = (int)((outerRadiusY-offsetY)*(Math.sin(angle))+(Rect.y+Rect.height)/2);
         drawParam.drawLine(point1X, point1Y, point3X, point3Y);
      }

      return 0;
   }

   static int
   draw_text(Graphics2D drawParam, Rectangle Rect, Font thisFont, char[] theText, int TextLength, int Color)
   {
      // A null array draws nothing. Only TextLength - 1 characters are drawn, so TextLength must
      // be from 1 to theText.length; 0 makes the String constructor throw. Rect.y is the text
      // baseline.
      if (null != theText)
         drawParam.drawString(new String(theText, 0, TextLength-1), Rect.x, Rect.y);

        return 0;
    }

}
