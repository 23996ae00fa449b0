package Snow;
import java.awt.Graphics2D;
import java.awt.Rectangle;

final class mso_shape  
 {

		/**
		 * Fills the rectangle with a stepped gradient of four-point strips laid out from one
		 * corner. Which corner depends on the signs of weightA to weightD. pointLLY carries the
		 * horizontal coordinate and pointULX the vertical one. Always returns 0.
		 */
		static int drawCornerSegments
							(
							Graphics2D g, 
							Rectangle rct,
							FillProperties fillProp
		    				)
		{
			// The same four Point2 objects are overwritten for every strip, so all four corners
			// must be set before each fillGradientPoints call.
			Point2 points[] = new Point2[4]; 			
			for (int ii = 0; ii < points.length; ii++)
				points[ii] = new Point2();

			int iColor = fillProp.primaryColor;
			int iColorTo = fillProp.secondaryColor;
			int msoSnowType = 0; 
			int segment;
			
			int modeFlags = fillProp.flags;
			// The cast keeps only the low 16 bits, so a pattern of 65491 also matches case -45.
			short inPattern = (short) fillProp.pattern;
			int type = fillProp.mode;
			int steps = fillProp.steps;
			// width and height are used as right and bottom coordinates, not extents. steps must
			// not be 1, because integer division by zero throws here before any steps check. With
			// x 0, width 100 and steps 4, xDist is 33, so the last strip ends at 99.
			int xDist = (rct.width - rct.x) / ( steps - 1 );   
			int yDist = (rct.height - rct.y) / ( steps - 1 );

            /* Flag 8 clears the primary color */
			if ( 8 == (fillProp.flags & 8) ) 
				iColor = 0; 
			
			switch (type )
			{
				// In mode 0 nothing is drawn, whatever the pattern.
				case 0:
					switch (inPattern)
				{
	                default: 
	                    return(0);
				}
		    	
		        case 100:
			    
			    switch ( inPattern )
			    {
				    // Only pattern -45 draws. Any other pattern in mode 100 reaches the final
				    // return 0.
				    case -45:
						
						xDist = ( rct.width - rct.x)/(steps-1);
						yDist = ( rct.height - rct.y)/(steps-1);
						
						// The four weight tests exclude each other, so at most one branch draws.
						// Mixed signs outside these four combinations draw nothing. Here the loops
						// build L-shaped bands along the left and top edges, with their corners on
						// the diagonal, moving toward the bottom-right.
						if ( ( fillProp.weightA > 0 ) && ( fillProp.weightB > 0 ) &&  
							 ( fillProp.weightC > 0 ) && ( fillProp.weightD > 0 ) )
						{
							// A step count of 0 or less falls back to one whole-rectangle
							// gradient.
							if(steps > 0)
							{
								for(segment=0;segment < (steps - 1) ;segment++)
								{
				    				/* Vertical strips from the diagonal down to the bottom edge */
				    				points[0].pointLLY = rct.x + (xDist * segment);//horz
									points[0].pointULX = rct.y + (yDist * segment);//vert
									
									points[1].pointLLY = rct.x + (xDist * segment);
									points[1].pointULX = rct.height;
									
									points[2].pointLLY = rct.x + (xDist * (segment + 1));
									points[2].pointULX = rct.height;
									
									points[3].pointLLY = rct.x + (xDist * (segment + 1));
								    points[3].pointULX = rct.y + (yDist * (segment + 1));
									 	
									/* See if we have a color list */
									if(((steps - segment - 1) * 2) < fillProp.stops.length)
									{
										// Only even entries of stops are used as colors, from the
										// end of the list backwards. With steps 5, segment 0 reads
										// indices 8 and 6 and needs a length of at least 9. The
										// lower index is always in bounds, because segment stays
										// below steps - 1. When the test fails, the colors from
										// the previous strip or the initial pair are kept.
										iColorTo = fillProp.stops[((steps - segment - 1) * 2)];
										iColor =fillProp.stops[((steps - segment - 2)*2)];
									}
									
									fillGradientPoints( g, points, iColorTo, iColor, 0 );
								} 
								// Strip k here uses the same colors as strip k of the first loop,
								// so the two strips form one band.
								for(segment=0;segment < (steps - 1) ;segment++)
								{
				    				/* Horizontal strips from the diagonal to the right edge */
				    	            points[0].pointLLY = rct.width;//horz
				    	            points[0].pointULX = rct.y + (yDist * segment);//vert
				    	            
				    	            points[1].pointLLY = rct.x + (xDist * segment);//horz
									points[1].pointULX = rct.y + (yDist * segment);//vert
									 
									points[2].pointLLY = rct.x + (xDist * (segment + 1));
									points[2].pointULX = rct.y + (yDist * (segment + 1));
									
									points[3].pointLLY = rct.width;//horz
									points[3].pointULX = rct.y + (yDist * (segment + 1));//vert
									 			
									/* See if we have a color list */
									if(( (steps - segment - 1) * 2) < fillProp.stops.length)
									{
										iColorTo = fillProp.stops[((steps - segment - 1) * 2)];
										iColor =fillProp.stops[((steps - segment - 2)*2)];
									}
									
									fillGradientPoints( g, points, iColorTo, iColor, 0 );
								}
							}
						 else
						 {	 		
						    fillGradientRect(g, rct, iColor, iColorTo, 2, 0);
						 }
						}
						
						// Bands run along the bottom and right edges, moving toward the top-left.
						// The fallback below swaps the color order.
						if ( ( fillProp.weightA <= 0 ) && ( fillProp.weightB <= 0 ) && 
							 ( fillProp.weightC <= 0 ) && ( fillProp.weightD <= 0 ) )
						{
							if(steps > 0)
							{
								for(segment=0;segment < (steps - 1) ;segment++)
								{
				    				/* Horizontal strips from the left edge to the diagonal, from the bottom up */
				    				points[0].pointLLY = rct.x;//horz
									points[0].pointULX = rct.height - (yDist * segment);//vert
									
									points[1].pointLLY = rct.width - (xDist * segment);
									points[1].pointULX = rct.height - (yDist * segment);
									
									points[2].pointLLY = rct.width - (xDist * (segment + 1));
									points[2].pointULX = rct.height - (yDist * (segment + 1));
									
									points[3].pointLLY = rct.x;
								    points[3].pointULX = rct.height - (yDist * (segment + 1));
									 	
									/* See if we have a color list */
									if(((steps - segment - 1) * 2) < fillProp.stops.length)
									{
										iColorTo = fillProp.stops[((steps - segment - 1) * 2)];
										iColor =fillProp.stops[((steps - segment - 2)*2)];
									}
									
									fillGradientPoints( g, points, iColorTo, iColor, 0 );
								} 
					
								for( segment = 0; segment < steps - 1; segment++ )
				    			{
				    				/* Vertical strips from the top edge to the diagonal */
				    	            points[0].pointLLY = rct.width - (xDist * segment);//horz
				    	            points[0].pointULX = rct.y;//vert
				    	            
				    	            points[1].pointLLY = rct.width - (xDist * segment);//horz
									points[1].pointULX = rct.height - (yDist * segment);//vert
									 
									points[2].pointLLY = rct.width - (xDist * (segment + 1));
									points[2].pointULX = rct.height - (yDist * (segment + 1));
									
									points[3].pointLLY = rct.width - (xDist * (segment + 1));//horz
									points[3].pointULX = rct.y;//vert
									 				
									/* See if we have a color list */
									if((( steps - segment - 1) * 2) < fillProp.stops.length)
									{
										iColorTo = fillProp.stops[((steps - segment - 1) * 2)];
										iColor =fillProp.stops[((steps - segment - 2)*2)];
									}
									
									fillGradientPoints( g, points, iColorTo, iColor, 0 );
				    			}
							}
						 else
						 {
							 fillGradientRect(g, rct, iColorTo, iColor, 2, 0);
						 }
						}

						// Bands run along the left and bottom edges, with their corners on the
						// anti-diagonal, moving toward the top-right.
						if ( ( fillProp.weightA > 0 ) && ( fillProp.weightB > 0 ) && 
							 ( fillProp.weightC <= 0 ) && ( fillProp.weightD <= 0 ) )
						{
							if(steps > 0)
							{
								for(segment=0;segment < (steps - 1) ;segment++)
								{
				    				/* Vertical strips from the top edge to the anti-diagonal */
				    				points[0].pointLLY = rct.x+(xDist * segment);//horz
									points[0].pointULX = rct.y;//vert
									
									points[1].pointLLY = rct.x+(xDist * segment);
									points[1].pointULX = rct.height-(yDist * segment);
									
									points[2].pointLLY = rct.x+(xDist * (segment + 1));
									points[2].pointULX = rct.height-(yDist * (segment + 1));
									
									points[3].pointLLY = rct.x+(xDist * (segment + 1));
								    points[3].pointULX = rct.y;
									 	
									/* See if we have a color list */
									if(((steps - segment - 1) * 2) < fillProp.stops.length)
									{
										iColorTo = fillProp.stops[((steps - segment - 1) * 2)];
										iColor =fillProp.stops[((steps - segment - 2)*2)];
									}
									
									fillGradientPoints( g, points, iColorTo, iColor, 0 );
								} 
								for(segment=0;segment < (steps - 1) ;segment++)
								{
				    				/* Horizontal strips from the anti-diagonal to the right edge */
				    	            points[0].pointLLY = rct.x+(xDist * segment);//horz
				    	            points[0].pointULX = rct.height-(yDist * segment);//vert
				    	            points[1].pointLLY = rct.width;//horz
									points[1].pointULX = rct.height-(yDist * segment);//vert
									 
									points[2].pointLLY = rct.width;
									points[2].pointULX = rct.height - (yDist * (segment + 1));
									
									points[3].pointLLY = rct.x + (xDist  * (segment + 1));//horz
									points[3].pointULX = rct.height - (yDist * (segment + 1));//vert
									 				
									/* See if we have a color list */
									if(( (steps - segment - 1) * 2) < fillProp.stops.length)
									{
										iColorTo = fillProp.stops[((steps - segment - 1) * 2)];
										iColor =fillProp.stops[((steps - segment - 2)*2)];
									}
									
									fillGradientPoints( g, points, iColorTo, iColor, 0 );
								}
							}
						 else
						 {
							 fillGradientRect(g, rct, iColor, iColorTo, 2, 1); 
						 }
						}

						// Bands run along the top and right edges, moving toward the bottom-left.
						// The fallback swaps the color order.
						if ( ( fillProp.weightA <= 0 ) && ( fillProp.weightB <= 0 ) && 
							 ( fillProp.weightC > 0 ) && ( fillProp.weightD > 0 ) )
						{
							if(steps > 0)
							{
								for(segment=0;segment < (steps - 1) ;segment++)
								{
				    				/* Horizontal strips from the left edge to the anti-diagonal */
				    				points[0].pointLLY = rct.x;//horz
									points[0].pointULX = rct.y + (yDist * segment);//vert
									
									points[1].pointLLY = rct.width - (xDist * segment);
									points[1].pointULX = rct.y + (yDist * segment);
									
									points[2].pointLLY = rct.width - (xDist * (segment + 1));
									points[2].pointULX = rct.y + (yDist * (segment + 1));
									
									points[3].pointLLY = rct.x;
								    points[3].pointULX = rct.y + (yDist * (segment + 1));
									 	
									/* See if we have a color list */
									if(((steps - segment - 1) * 2) < fillProp.stops.length)
									{
										iColorTo = fillProp.stops[((steps - segment - 1) * 2)];
										iColor =fillProp.stops[((steps - segment - 2)*2)];
									}
									
									fillGradientPoints( g, points, iColorTo, iColor, 0 );
								} 
					
								for( segment = 0; segment < steps - 1; segment++ )
				    			{
				    				/* Vertical strips from the anti-diagonal down to the bottom edge */
				    	            points[0].pointLLY = rct.width - (xDist * segment);//horz
				    	            points[0].pointULX = rct.height;//vert
				    	            
				    	            points[1].pointLLY = rct.width - (xDist * segment);//horz
									points[1].pointULX = rct.y + (yDist * segment);//vert
									 
									points[2].pointLLY = rct.width - (xDist * (segment + 1));
									points[2].pointULX = rct.y + (yDist * (segment + 1));
									
									points[3].pointLLY = rct.width - (xDist * (segment + 1));//horz
									points[3].pointULX = rct.height;//vert
									 				
									/* See if we have a color list */
									if((( steps - segment - 1) * 2) < fillProp.stops.length)
									{
										iColorTo = fillProp.stops[((steps - segment - 1) * 2)];
										iColor =fillProp.stops[((steps - segment - 2)*2)];
									}
									
									fillGradientPoints( g, points, iColorTo, iColor, 0 );
				    			}
							}
						 else
						 {
							 fillGradientRect(g, rct, iColorTo, iColor, 2, 1); 
						 }
						}
					
					    return(0);
			    	
			    }
			    break;
				
			}
			return(0);
		}

		/**
		 * Fills the rectangle with nested rings around its center. Each ring is built from four
		 * trapezoids. Always returns 0.
		 */
		static int drawCenteredSegments(
						Graphics2D g, 
						Rectangle rct,
						FillProperties fillProp
		    )
		{
			Point2 [] points = new Point2[4];
			
			for (int ii = 0; ii < points.length; ii++)
				points[ii] = new Point2();

			int iColor = fillProp.primaryColor;
			int iColorTo = fillProp.secondaryColor;
			int msoSnowType = 0;
			int segment;
			int modeFlags = fillProp.flags;
			short inPattern = (short) fillProp.pattern;
			int type = fillProp.mode;
			int steps = fillProp.steps;
			/* Flag 8 clears the primary color */
			if ( 8 == (fillProp.flags & 8) ) 
				iColor = 0; 

			/* Step sizes and center of the rectangle */
			int xDist = (((rct.width - rct.x)/(2 * (steps - 1))));   
			int yDist = (((rct.height - rct.y)/( 2 * (steps - 1))));
			// centerY is the horizontal center and centerX the vertical one. With x 0, width 100
			// and steps 5, centerY is 50 and xDist is 100 / 8 = 12. The rings then reach 50 ± 48,
			// leaving 2 pixels on each side.
			int centerY = (rct.x + rct.width)/2 ;//horz
			int centerX = (rct.y + rct.height)/2;//vert

			switch (type )
			{
				case 0:
			switch (inPattern)
			{
				case -45:
		
				xDist = (((rct.width - rct.x)/( 2 * (steps-1) )));   
				yDist = (((rct.height - rct.y)/( 2 * (steps-1) )));
				// The division above already throws when steps is 1. Only 0 or less reaches the
				// fallback.
				if(steps > 0)
				{
					// Ring k lies between the boxes at offset k and k + 1 from the center. Top,
					// left, right and lower trapezoids share edges along the box corners.
					for(segment=0;segment < (steps - 1) ;segment++)
					{
		    				/* Center top box */
		    				points[0].pointLLY = centerY - (xDist * segment);//horz
							points[0].pointULX = centerX - (yDist * segment);//vert
							
							points[1].pointLLY = centerY + (xDist * segment);//horz
							points[1].pointULX = centerX - (yDist * segment);//vert
							
							points[2].pointLLY = centerY + (xDist * (segment + 1));
							points[2].pointULX = centerX - (yDist * (segment + 1));
							
							points[3].pointLLY = centerY - (xDist * (segment + 1));
						    points[3].pointULX = centerX - (yDist * (segment + 1));
							 	
							/* See if we have a color list */
							if(((steps - segment - 1) * 2) < fillProp.stops.length)
							{
								// Colors are read once per ring and reused by all four boxes. The
								// list is read from the end, as in the corner fill: with steps 5,
								// ring 0 reads indices 8 and 6.
								iColorTo = fillProp.stops[((steps - segment - 1) * 2)];
								iColor =fillProp.stops[((steps - segment - 2)*2)];
							}
							
							fillGradientPoints( g, points, iColorTo, iColor, 0 );
						
							/* Center left box */
		    	            points[0].pointLLY = centerY - (xDist * segment);//horz
		    	            points[0].pointULX = centerX - (yDist * segment);//vert
							
							points[1].pointLLY = centerY - (xDist * segment);//horz
							points[1].pointULX = centerX + (yDist * segment);//vert
							
							points[2].pointLLY = centerY - (xDist * (segment + 1));
							points[2].pointULX = centerX + (yDist * (segment + 1));
							
							points[3].pointLLY = centerY - (xDist * (segment + 1));
						    points[3].pointULX = centerX - (yDist * (segment + 1));
								 				
							fillGradientPoints( g, points, iColorTo, iColor, 0 );
							
							/* Center right box */
		    	            points[0].pointLLY = centerY + (xDist * segment);//horz
		    	            points[0].pointULX = centerX - (yDist * segment);//vert
							
							points[1].pointLLY = centerY + (xDist * segment);//horz
							points[1].pointULX = centerX + (yDist * segment);//vert
							
							points[2].pointLLY = centerY + (xDist * (segment + 1));
							points[2].pointULX = centerX + (yDist * (segment + 1));
							
							points[3].pointLLY = centerY + (xDist * (segment + 1));
						    points[3].pointULX = centerX - (yDist * (segment + 1));
						    			
							fillGradientPoints( g, points, iColorTo, iColor, 0 );
		
							/* Center lower box */
		    	            points[0].pointLLY = centerY - (xDist * segment);//horz
		    	            points[0].pointULX = centerX + (yDist * segment);//vert
							
							points[1].pointLLY = centerY + (xDist * segment);//horz
							points[1].pointULX = centerX + (yDist * segment);//vert
							
							points[2].pointLLY = centerY + (xDist * (segment + 1));
							points[2].pointULX = centerX + (yDist * (segment + 1));
							
							points[3].pointLLY = centerY - (xDist * (segment + 1));
						    points[3].pointULX = centerX + (yDist * (segment + 1));
						    			
							fillGradientPoints( g, points, iColorTo, iColor, 0 );
					} 
					
				}
				else
				{
					// A step count of 0 or less falls back to one gradient over the whole
					// rectangle.
					fillGradientRect(g, rct, iColor, iColorTo, 2, 7);
				}
		
				return(0);
			}
			break;
		
		// This branch reuses xDist and yDist from above unchanged.
		case 100:
			switch ( inPattern )
			{
					
				case -45:
		
				if(steps > 0)
				{
					for(segment=0;segment < (steps - 1) ;segment++)
					{
		    				/* Center top box */
		    				points[0].pointLLY = centerY - (xDist * segment);//horz
							points[0].pointULX = centerX - (yDist * segment);//vert
							
							points[1].pointLLY = centerY + (xDist * segment);//horz
							points[1].pointULX = centerX - (yDist * segment);//vert
							
							points[2].pointLLY = centerY + (xDist * (segment + 1));
							points[2].pointULX = centerX - (yDist * (segment + 1));
							
							points[3].pointLLY = centerY - (xDist * (segment + 1));
						    points[3].pointULX = centerX - (yDist * (segment + 1));
							 	
							/* See if we have a color list */
							if(((segment + 1) * 2) < fillProp.stops.length)
							{
								// Here the list is read from the start: ring 0 uses indices 0 and
								// 2 and needs a length of at least 3. The outer ring gets the
								// later entries.
								iColorTo = fillProp.stops[(segment * 2)];
								iColor =fillProp.stops[((segment + 1)*2)];
							}
							
							fillGradientPoints( g, points, iColorTo, iColor, 0 );
						
							/* Center left box */
		    	            points[0].pointLLY = centerY - (xDist * segment);//horz
		    	            points[0].pointULX = centerX - (yDist * segment);//vert
							
							points[1].pointLLY = centerY - (xDist * segment);//horz
							points[1].pointULX = centerX + (yDist * segment);//vert
							
							points[2].pointLLY = centerY - (xDist * (segment + 1));
							points[2].pointULX = centerX + (yDist * (segment + 1));
							
							points[3].pointLLY = centerY - (xDist * (segment + 1));
						    points[3].pointULX = centerX - (yDist * (segment + 1));
								 				
							fillGradientPoints( g, points, iColorTo, iColor, 0 );
							
							/* Center right box */
		    	            points[0].pointLLY = centerY + (xDist * segment);//horz
		    	            points[0].pointULX = centerX - (yDist * segment);//vert
							
							points[1].pointLLY = centerY + (xDist * segment);//horz
							points[1].pointULX = centerX + (yDist * segment);//vert
							
							points[2].pointLLY = centerY + (xDist * (segment + 1));
							points[2].pointULX = centerX + (yDist * (segment + 1));
							
							points[3].pointLLY = centerY + (xDist * (segment + 1));
						    points[3].pointULX = centerX - (yDist * (segment + 1));
						    			
							fillGradientPoints( g, points, iColorTo, iColor, 0 );
		
							/* Center lower box */
		    	            points[0].pointLLY = centerY - (xDist * segment);//horz
		    	            points[0].pointULX = centerX + (yDist * segment);//vert
							
							points[1].pointLLY = centerY + (xDist * segment);//horz
							points[1].pointULX = centerX + (yDist * segment);//vert
							
							points[2].pointLLY = centerY + (xDist * (segment + 1));
							points[2].pointULX = centerX + (yDist * (segment + 1));
							
							points[3].pointLLY = centerY - (xDist * (segment + 1));
						    points[3].pointULX = centerX + (yDist * (segment + 1));
						    			
							fillGradientPoints( g, points, iColorTo, iColor, 0 );
					} 
					
				}
				else
				{
					// The colors are passed in the reverse order of the mode 0 fallback.
					fillGradientRect(g, rct, iColorTo, iColor, 2, 7);
				}
		
				return(0);
			}
			break;
		
	}
	return(0);
	}


		/**
		 * Chooses the fill by kind: 6 centered rings, 5 corner strips, 4 and 7 paintShape. Other
		 * kinds draw nothing. The results of these calls are ignored, and 0 is always returned.
		 */
		static int drawByType(
			Graphics2D g, 
			Rectangle rct,
			FillProperties fillProp
			)
		{
			switch( fillProp.kind )
	        {

		      case 6: 
		    	  drawCenteredSegments( g, rct, fillProp );
		    	  break;
		      
		      case 5: 
		    	  drawCornerSegments( g, rct, fillProp );
		    	  break;

		      case 4:
		      case 7:
	              paintShape(g, rct, fillProp );
		    	  break;
		    	  
		      default: 
		         break;
			}

			return(0);
		}
}
