package Snow;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Stateless gradient painter. Nothing is kept between calls, and each call builds its own band
 * shapes.
 */
final class mso_shape
{
	// Fills rect with a gradient, drawn band by band according to the gradient focus and angle.
	static int 
	paintShape(Graphics2D g, Rectangle rect, FillProperties fillProperties)
	{			
		// r is reused for every band. Like rect, its width and height fields hold the right and
		// bottom edges, not sizes, so every extent below is width - x and height - y.
		Rectangle r = new Rectangle(); 
		int c1, c2;
		Point2[] pts = new Point2[4];
		int i, val1, val2, dx,dy, fGradientColor;
		
		for (i = 0; i <4;i++)
			pts[i] = new Point2();

		c1 = fillProperties.color;
		c2 = fillProperties.backColor;
		fGradientColor = fillProperties.flags;
		// angle is narrowed through int to short, so any fraction is dropped. Only 0, -45, -90 and
		// -135 are matched below, and any other angle paints nothing.
		short gAngle = (short) (int) fillProperties.angle;
		int gPct = fillProperties.focus;
		int gRd = fillProperties.steps;

		// Flag bit 0x8 sets the first color to 0 before any band is drawn. When shadeColors is
		// present and long enough, its entries still replace this color for each band.
		if (0x8 == (fillProperties.flags & 0x8)) {
			c1 = 0;
		}

		if (gRd<0) {
			dx = rect.width - rect.x;
			dy = rect.height - rect.y;
		} else {
			// Step is the extent over one less than the step count, in integer division: x 0,
			// width 100 and 5 steps give dx = 100 / 4 = 25. Cases that need another step recompute
			// dx and dy. Focus 0 and 100 at angle 0 or -90 use these values as they are.
			dx = (rect.width - rect.x) / (gRd - 1);
			dy = (rect.height - rect.y) / (gRd - 1);
		}
		// first pick the focus, then the angle of the gradient
		switch (gPct) {
		case -50:
			switch (gAngle) {
			case 0:		// gradient is vertical centered
				val1 = (rect.x + rect.width)/2;
				val2 = (rect.y + rect.height)/2;
				// Centered focus splits the extent into two halves of gRd - 1 bands each: extent
				// 100 and 5 steps give dy = 100 / 8 = 12. The first loop walks the colors from the
				// end of shadeColors toward its start and the second walks back out, so the halves
				// mirror each other.
				dx = (rect.width - rect.x) / (2 * (gRd-1));
				dy = (rect.height - rect.y) / (2 * (gRd-1));
				if (gRd > 0) {					
					for (i = 0; i < gRd-1;i++) {  
						r.x =  rect.x;  
						r.width = rect.width;
						r.y = rect.y + dy * i;  
						r.height = rect.y + dy*(i+1); 

						// shadeColors is read only at even indices, one color every two entries.
						// The guard checks just the higher index before reading both. When it
						// fails, c1 and c2 keep whatever the previous band or the setup above left
						// in them.
						if ((fillProperties.shadeColors != null) && ((((gRd-i-1)*2) < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[((gRd-i-1)*2)];
							c1 = fillProperties.shadeColors[((gRd-i-2)*2)];
						}
							
						mso_shape.logFillGradientRect(g,r,c2,c1,1,0);
					}

					for (i = 0; i < gRd-1;i++) {  
						r.x =  rect.x;
						r.width = rect.width;
						r.y = rect.y + dy*(gRd-1+i);
						r.height = rect.y + dy*(gRd+i); 

						if ((fillProperties.shadeColors != null) && ((i+1) * 2 < fillProperties.shadeColors.length)) {
							c2 = fillProperties.shadeColors[i*2];
							c1 = fillProperties.shadeColors[(i+1)*2];
						}

						mso_shape.logFillGradientRect(g,r,c2,c1,1,0);
					}   						

				} else {
					// With no positive step count, the whole rect goes to one call. The color
					// order and the last two arguments differ for each focus and angle.
					mso_shape.logFillGradientRect(g,rect,c2,c1,1,4);
				}								
				break;						

			case -45 :  // udr 45 
				dx = (rect.width - rect.x) / (gRd -1);
				dy = (rect.height - rect.y) / (gRd -1);

				if (gRd > 0) {
					for (i = 0; i < gRd-1;i++) {  
						// pts is reused for every band, so all four corners are set each time.
						// Bands start on the diagonal from the top left to the bottom right corner
						// and step toward the bottom left corner. The second loop mirrors them
						// toward the top right.
						pts[0].x = rect.width - dx * i;
						pts[0].y = rect.height;
						pts[1].x = rect.x;
						pts[1].y = rect.y + dy * i;
						pts[2].x = rect.x;
						pts[2].y = rect.y + dy * (i + 1);
						pts[3].x = rect.width - (dx * (i + 1));
						pts[3].y = rect.height;

						if ((fillProperties.shadeColors != null) && ((((gRd-i-1)*2) < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[((gRd-i-1)*2)];
							c1 = fillProperties.shadeColors[((gRd-i-2)*2)];
						}
						mso_shape.logFillGradientPoints(g, pts, c2, c1, 0);    									
					}

					for (i = 0; i < gRd-1;i++) {  
						pts[0].x = rect.x + dx * i;
						pts[0].y = rect.y;
						pts[1].x = rect.width ;
						pts[1].y = rect.height - dy*i;
						pts[2].x = rect.width ;
						pts[2].y = rect.height - dy * (i + 1);
						pts[3].x = rect.x + (dx * (i + 1));
						pts[3].y = rect.y;

						if ((fillProperties.shadeColors != null) && ((((gRd-i-1)*2) < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[((gRd-i-1)*2)];
							c1 = fillProperties.shadeColors[((gRd-i-2)*2)];
						}
						mso_shape.logFillGradientPoints(g, pts, c2, c1, 0);
					}
				} else {
					mso_shape.logFillGradientRect(g,rect,c1,c2,2,5);
				}  						

				break;						

			case -90 :  // d2u 90 
				dx = (rect.width - rect.x) / (2 * (gRd-1));
				dy = (rect.height - rect.y) / (2 * (gRd-1));

				if (gRd > 0) {
					// Vertical strips run left to right, the first loop over the left half and the
					// second over the right half.
					for (i = 0; i < gRd-1;i++) {  
						r.x =  rect.x + dx * i;
						r.width = rect.x + dx *(i+1);
						r.y = rect.y;
						r.height = rect.height;

						if ((fillProperties.shadeColors != null) && ((((i+1)*2) < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[(i*2)];
							c1 = fillProperties.shadeColors[((i+1)*2)];
						}

						mso_shape.logFillGradientRect(g,r,c2,c1,0,2);    									
					}   						

					for (i = 0; i < gRd-1;i++) {  
						r.x =  rect.x + dx * (gRd-1+i);
						r.width = rect.x + dx *(gRd+i);
						r.y = rect.y;
						r.height = rect.height;

						if ((fillProperties.shadeColors != null) && ((((gRd-i-1)*2) < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[((gRd-i-1)*2)];
							c1 = fillProperties.shadeColors[((gRd-i-2)*2)];
						}

						mso_shape.logFillGradientRect(g,r,c2,c1,0,2);    									
					}
						
				} else {
					mso_shape.logFillGradientRect(g,rect,c1,c2,0,4);
				}  						
				break;						

			case -135 :  // ddr 135
				dx = (rect.width - rect.x) / (gRd -1);
				dy = (rect.height - rect.y) / (gRd -1);

				if (gRd > 0) {
					for (i = 0; i < gRd-1;i++) {  
						// The first loop grows bands out of the top left corner, starting from a
						// zero-area band at i = 0. The second loop starts on the diagonal from the
						// top right to the bottom left and steps toward the bottom right corner.
						pts[0].x = rect.x + dx * i;
						pts[0].y = rect.y;
						pts[1].x = rect.x;
						pts[1].y = rect.y + dy * i;
						pts[2].x = rect.x;
						pts[2].y = rect.y + dy * (i + 1);
						pts[3].x = rect.x + dx * (i + 1);
						pts[3].y = rect.y;

						if ((fillProperties.shadeColors != null) && (((i+1) * 2 < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[i*2];
							c1 = fillProperties.shadeColors[(i+1)*2];
						}

						mso_shape.logFillGradientPoints(g, pts, c2, c1, 0);    									
					}   						

					for (i = 0; i < gRd-1;i++) {  
						pts[0].x = rect.x + dx * (gRd-1);
						pts[0].y = rect.y + dy * i;
						pts[1].x = rect.x + dx * i;
						pts[1].y = rect.y + dy * (gRd-1);
						pts[2].x = rect.x + dx * (i + 1);
						pts[2].y = rect.y + dy * (gRd-1);
						pts[3].x = rect.x + dx * (gRd-1);
						pts[3].y = rect.y + dy * (i + 1);

						if ((fillProperties.shadeColors != null) && ((((gRd-i-1)*2) < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[((gRd-i-1)*2)];
							c1 = fillProperties.shadeColors[((gRd-i-2)*2)];
						}

						mso_shape.logFillGradientPoints(g, pts, c2, c1, 0);
					}   						
				} else {
					mso_shape.logFillGradientRect(g,rect,c1,c2,2,6);
				} 						 						
				break;						
			}
			break;
		case 0:
			switch (gAngle) {
			case 0:
				if (gRd > 0) {					
					// Horizontal bands run top to bottom, with colors taken from the end of
					// shadeColors toward its start.
					for (i = 0; i < gRd-1;i++) {  
						r.x =  rect.x;  
						r.width = rect.width;
						r.y = rect.y + dy * i;  
						r.height = rect.y + dy*(i+1); 
						if ((fillProperties.shadeColors != null) && ((((gRd-i-1)*2) < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[((gRd-i-1)*2)];
							c1 = fillProperties.shadeColors[((gRd-i-2)*2)];
						}
								
						mso_shape.logFillGradientRect(g,r,c2,c1,1,0);
					}

				} else {
					mso_shape.logFillGradientRect(g,rect,c2,c1,1,1);
				}								
				break;						

			case -45 :  // udr 45 
				// Bands here come from two opposite corners at once, so the step is doubled and
				// each corner gets (gRd + 1) / 2 triangular bands. Extent 100 and 5 steps give dx
				// = 100 * 2 / 4 = 50 and 3 bands per corner.
				dx = (rect.width - rect.x) * 2 / (gRd -1);
				dy = (rect.height - rect.y) * 2 / (gRd -1);

				if (gRd > 0) {
					for (i = 0; i < (gRd+1)/2;i++) {  
						pts[0].x = rect.x;
						pts[0].y =rect.height - dy * i;
						pts[1].x = rect.x + dx * i;
						pts[1].y = rect.height  ;
						pts[2].x = rect.x + dx*(i+1);
						pts[2].y = rect.height  ;
						pts[3].x = rect.x;
						pts[3].y = rect.height - dy*(i+1);

						if ((fillProperties.shadeColors != null) && ((((gRd-i-1)*2) < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[((gRd-i-1)*2)];
							c1 = fillProperties.shadeColors[((gRd-i-2)*2)];
						}
						mso_shape.logFillGradientPoints(g, pts, c2, c1, 0);    									
					}

					for (i = 0; i < (gRd+1)/2;i++) {  
						pts[0].x = rect.width - dx * i;
						pts[0].y = rect.y;
						pts[1].x = rect.width ;
						pts[1].y = rect.y + dy*i;
						pts[2].x = rect.width ;
						pts[2].y = rect.y + dy * (i + 1);
						pts[3].x = rect.width - (dx * (i + 1));
						pts[3].y = rect.y;

						if ((fillProperties.shadeColors != null) && (((i+1) * 2 < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[i*2];
							c1 = fillProperties.shadeColors[(i+1)*2];
						}
						mso_shape.logFillGradientPoints(g, pts, c2, c1, 0);

					}
				} else {
					mso_shape.logFillGradientRect(g,rect,c1,c2,2,1);
				}  						
				break;						

			case -90 :  // d2u 90 
				if (gRd > 0) {
					for (i = 0; i < gRd-1;i++) {  
						r.x =  rect.x + dx * i;
						r.width = rect.x + dx *(i+1);
						r.y = rect.y;
						r.height = rect.height;

						if ((fillProperties.shadeColors != null) && ((((gRd-i-1)*2) < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[((gRd-i-1)*2)];
							c1 = fillProperties.shadeColors[((gRd-i-2)*2)];
						}												

						mso_shape.logFillGradientRect(g,r,c2,c1,0,2);
					}
						
				} else {
					mso_shape.logFillGradientRect(g,rect,c2,c1,0,3);
				}  						
				break;						

			case -135 :  // ddr 135
				dx = (rect.width - rect.x) * 2 / (gRd -1);
				dy = (rect.height - rect.y) * 2/ (gRd -1);

				if (gRd > 0) {
					// each step fills the band at the top left corner, then the one at the bottom right
					for (i = 0; i < (gRd+1)/2;i++) {  
						pts[0].x = rect.x;
						pts[0].y = rect.y + dy * i;
						pts[1].x = rect.x + dx * i;
						pts[1].y = rect.y;
						pts[2].x = rect.x + dx * (i +1);
						pts[2].y = rect.y;
						pts[3].x = rect.x;
						pts[3].y = rect.y + dy * (i+1);

						if ((fillProperties.shadeColors != null) && ((((gRd-i-1)*2) < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[((gRd-i-1)*2)];
							c1 = fillProperties.shadeColors[((gRd-i-2)*2)];
						}

						mso_shape.logFillGradientPoints(g, pts, c2, c1, 0);

						pts[0].x = rect.width - dx * i;
						pts[0].y = rect.height;
						pts[1].x = rect.width;
						pts[1].y = rect.height - dy * i;
						pts[2].x = rect.width;
						pts[2].y = rect.height - dy * (i + 1);
						pts[3].x = rect.width - (dx * (i + 1));
						pts[3].y = rect.height;

						if ((fillProperties.shadeColors != null) && (((i+1) * 2 < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[i*2];
							c1 = fillProperties.shadeColors[(i+1)*2];
						}

						mso_shape.logFillGradientPoints(g, pts, c2, c1, 0);
					}   						
				} else {
					mso_shape.logFillGradientRect(g,rect,c1,c2,2,0);
				} 						 						
				break;						
			}
			break; 

		// Same band layout as focus -50, but each half takes the color order the other way round.
		// The first half walks from the start of shadeColors and the second from the end.
		case 50:
			switch (gAngle) {
			case 0:		// gradient is vertical centered
				val1 = (rect.x + rect.width)/2;
				val2 = (rect.y + rect.height)/2;
				dx = (rect.width - rect.x) / (2 * (gRd-1));
				dy = (rect.height - rect.y) / (2 * (gRd-1));					
				if (gRd > 0) {					
					for (i = 0; i < gRd-1;i++) {  
						r.x =  rect.x;  
						r.width = rect.width;
						r.y = rect.y + dy * i;  
						r.height = rect.y + dy*(i+1); 

						if ((fillProperties.shadeColors != null) && (((i+1) * 2 < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[i*2];
							c1 = fillProperties.shadeColors[(i+1)*2];
						}
								
						mso_shape.logFillGradientRect(g,r,c2,c1,1,0);
					}

					for (i = 0; i < gRd-1;i++) {  
						r.x =  rect.x;
						r.width = rect.width;
						r.y = rect.y + dy*(gRd-1+i);
						r.height = rect.y + dy*(gRd+i); 

						if ((fillProperties.shadeColors != null) && ((((gRd-i-1)*2) < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[((gRd-i-1)*2)];
							c1 = fillProperties.shadeColors[((gRd-i-2)*2)];
						}

						mso_shape.logFillGradientRect(g,r,c2,c1,1,0);
					}   						

				} else {
					mso_shape.logFillGradientRect(g,rect,c1,c2,1,4);
				}								
				break;						

			case -45 :  // udr 45 
				dx = (rect.width - rect.x) / (gRd -1);
				dy = (rect.height - rect.y) / (gRd -1);

				if (gRd > 0) {
					for (i = 0; i < gRd-1;i++) {  
						pts[0].x = rect.x + dx * i;
						pts[0].y = rect.y;
						pts[1].x = rect.width;
						pts[1].y = rect.height - dy*i;
						pts[2].x = rect.width;
						pts[2].y = rect.height - dy * (i + 1);
						pts[3].x = rect.x + (dx * (i + 1));
						pts[3].y = rect.y;

						if ((fillProperties.shadeColors != null) && (((i+1) * 2 < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[i*2];
							c1 = fillProperties.shadeColors[(i+1)*2];
						}
						mso_shape.logFillGradientPoints(g, pts, c2, c1, 0);    									
					}

					for (i = 0; i < gRd-1;i++) {  
						pts[0].x = rect.width - dx * i;
						pts[0].y = rect.height;
						pts[1].x = rect.x;
						pts[1].y = rect.y + dy * i;
						pts[2].x = rect.x;
						pts[2].y = rect.y + dy * (i + 1);
						pts[3].x = rect.width - (dx * (i + 1));
						pts[3].y = rect.height;

						if ((fillProperties.shadeColors != null) && (((i+1) * 2 < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[i*2];
							c1 = fillProperties.shadeColors[(i+1)*2];
						}
						mso_shape.logFillGradientPoints(g, pts, c2, c1, 0);
					}
				} else {
					mso_shape.logFillGradientRect(g,rect,c2,c1,2,5);
				}  						

				break;						

			case -90 :  // d2u 90 
				dx = (rect.width - rect.x) / (2 * (gRd-1));
				dy = (rect.height - rect.y) / (2 * (gRd-1));

				if (gRd > 0) {
					for (i = 0; i < gRd-1;i++) {  
						r.x =  rect.x + dx * i;
						r.width = rect.x + dx *(i+1);
						r.y = rect.y;
						r.height = rect.height;

						if ((fillProperties.shadeColors != null) && ((((gRd-i-1)*2) < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[((gRd-i-1)*2)];
							c1 = fillProperties.shadeColors[((gRd-i-2)*2)];
						}

						mso_shape.logFillGradientRect(g,r,c2,c1,0,2);    									
					}   						

					for (i = 0; i < gRd-1;i++) {  
						r.x =  rect.x + dx * (gRd-1+i);
						r.width = rect.x + dx *(gRd+i);
						r.y = rect.y;
						r.height = rect.height;

						if ((fillProperties.shadeColors != null) && (((i+1) * 2 < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[i*2];
							c1 = fillProperties.shadeColors[(i+1)*2];
						}

						mso_shape.logFillGradientRect(g,r,c2,c1,0,2);    									
					}   						
				} else {
					mso_shape.logFillGradientRect(g,rect,c2,c1,0,4);
				}  						
				break;						

			case -135 :  // ddr 135
				dx = (rect.width - rect.x) / (gRd -1);
				dy = (rect.height - rect.y) / (gRd -1);

				if (gRd > 0) {
					for (i = 0; i < gRd-1;i++) {  
						pts[0].x = rect.x + dx * i;
						pts[0].y = rect.y;
						pts[1].x = rect.x;
						pts[1].y = rect.y + dy * i;
						pts[2].x = rect.x;
						pts[2].y = rect.y + dy*(i+1);
						pts[3].x = rect.x + dx * (i + 1);
						pts[3].y = rect.y;

						if ((fillProperties.shadeColors != null) && ((((gRd-i-1)*2) < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[((gRd-i-1)*2)];
							c1 = fillProperties.shadeColors[((gRd-i-2)*2)];
						}

						mso_shape.logFillGradientPoints(g, pts, c2, c1, 0);    									
					}   						

					for (i = 0; i < gRd-1;i++) {  
						pts[0].x = rect.x + dx * (gRd-1);
						pts[0].y = rect.y + dy * i;
						pts[1].x = rect.x + dx * i;
						pts[1].y = rect.y + dy * (gRd-1);
						pts[2].x = rect.x + dx * (i + 1);
						pts[2].y = rect.y + dy * (gRd-1);
						pts[3].x = rect.x + dx * (gRd-1);
						pts[3].y = rect.y + dy * (i + 1);

						if ((fillProperties.shadeColors != null) && (((i+1) * 2 < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[i*2];
							c1 = fillProperties.shadeColors[(i+1)*2];
						}

						mso_shape.logFillGradientPoints(g, pts, c2, c1, 0);    													
					}   						
				} else {
					mso_shape.logFillGradientRect(g,rect,c2,c1,2,6);
				} 						 
				break;
			}
			break; 
		case 100:
			switch (gAngle) {
			case 0:
				if (gRd > 0) {									
					// Same bands as focus 0, but colors are taken from the start of shadeColors.
					for (i = 0; i < gRd-1;i++) {  
						r.x =  rect.x;  
						r.width = rect.width;
						r.y = rect.y + dy * i;  
						r.height = rect.y + dy*(i+1); 

						if ((fillProperties.shadeColors != null) && (((i+1) * 2 < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[i * 2];
							c1 = fillProperties.shadeColors[(i + 1) * 2];
						}
							
						mso_shape.logFillGradientRect(g,r,c2,c1,1,0);
					}   						
				}  else {
					mso_shape.logFillGradientRect(g,rect,c2,c1,1,0);
				}							
				break;						

			case -45 :  // udr 45 
				dx = (rect.width - rect.x) * 2 / (gRd -1);
				dy = (rect.height - rect.y) * 2 /(gRd -1);
				if (gRd > 0) {
					// Each corner gets (gRd - 1) / 2 bands here, one fewer than at focus 0 when
					// gRd is odd: 5 steps give 2.
					for (i = 0; i < (gRd-1)/2;i++) {  
						pts[0].x = rect.x;
						pts[0].y = rect.height - dy * i;
						pts[1].x = rect.x + dx * i;
						pts[1].y = rect.height;
						pts[2].x = rect.x + (dx*(i+1));
						pts[2].y = rect.height;
						pts[3].x = rect.x;
						pts[3].y = rect.height - (dy * (i + 1));

						if ((fillProperties.shadeColors != null) && (((i+1) * 2 < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[i * 2];
							c1 = fillProperties.shadeColors[(i + 1) * 2];
						}
						mso_shape.logFillGradientPoints(g, pts, c2, c1, 0);
					}   						
					for (i = 0; i < (gRd-1)/2; i++) {
						pts[0].x = rect.width - dx * i;
						pts[0].y = rect.y;
						pts[1].x = rect.width;
						pts[1].y = rect.y + dy * i;
						pts[2].x = rect.width;
						pts[2].y = rect.y + (dy * (i + 1));
						pts[3].x = rect.width - (dx * (i + 1));
						pts[3].y = rect.y;
						if ((fillProperties.shadeColors != null) && ((((gRd -i- 1) * 2 < fillProperties.shadeColors.length)))) {
							c2 = fillProperties.shadeColors[(gRd-i-1) * 2];
							c1 = fillProperties.shadeColors[(gRd - i- 2) * 2];
						}

						mso_shape.logFillGradientPoints(g, pts, c2, c1, 0);    					
					} 
				} else {
					mso_shape.logFillGradientRect(g,rect,c2,c1,2,1);
				}  
				break;						

			case -90 :  // d2u 90 
				if (gRd > 0) {
					for (i = 0; i < gRd-1;i++) {  
						r.x =  rect.x + dx * i;
						r.width = rect.x + dx *(i+1);
						r.y = rect.y;
						r.height = rect.height;

						if ((fillProperties.shadeColors != null) && ((((i+1)*2) < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[(i*2)];
							c1 = fillProperties.shadeColors[((i+1)*2)];
						}

						mso_shape.logFillGradientRect(g,r,c2,c1,0,2);
					}
						
				} else {
					mso_shape.logFillGradientRect(g,rect,c2,c1,0,2);
				}  
				break;						

			case -135 :  // ddr 135
				dx = (rect.width - rect.x) * 2 / (gRd -1);
				dy = (rect.height - rect.y) * 2/ (gRd -1);
				if (gRd > 0) {
					// each step fills the band at the top left corner, then the one at the bottom right
					for (i = 0; i < (gRd+1)/2;i++) {  
						pts[0].x = rect.x;				
						pts[0].y = rect.y + dy * i;
						pts[1].x = rect.x + dx * i;
						pts[1].y = rect.y;	
						pts[2].x = rect.x+ (dx*(i+1));
						pts[2].y = rect.y;
						pts[3].x = rect.x;
						pts[3].y = rect.y + (dy * (i + 1));

						if ((fillProperties.shadeColors != null) && (((i + 1) * 2 < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[i*2];
							c1 = fillProperties.shadeColors[(i+1)*2];
						}

						mso_shape.logFillGradientPoints(g, pts, c2, c1, 0);

						// This is the band in the bottom right corner, mirroring the top left one,
						// with colors taken from the end of shadeColors.
						pts[0].x = rect.width;
						pts[0].y = rect.height - dy * i;
						pts[1].x = rect.width - dx * i;
						pts[1].y = rect.height;
						pts[2].x = rect.width - (dx * (i+1));
						pts[2].y = rect.height;
						pts[3].x = rect.width;						
						pts[3].y = rect.height - (dy * (i + 1));							
				
						if ((fillProperties.shadeColors != null) && ((((gRd-i-1)*2) < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[((gRd-i-1)*2)];
							c1 = fillProperties.shadeColors[((gRd-i-2)*2)];
						}												
				
						mso_shape.logFillGradientPoints(g, pts, c2, c1, 0);
					}    						

				}  else {
					mso_shape.logFillGradientRect(g,rect,c2,c1,2,0);
				} 
				break;						
			} 
			break;
		}

		// Always 0; no failure is reported to the caller.
		return 0; 
	}

}
