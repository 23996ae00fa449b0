package Snow;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.io.Serializable;
import java.lang.reflect.Constructor;

public class Snowbnd implements Serializable {

   int gamma;
   int brightness2;
   public int dis_xs;
   public int dis_ys;
   public int dis_xsize;
   public int dis_ysize;
   public int dis_crop_xs;
   public int dis_crop_ys;
   public int dis_crop_xe;
   public int dis_crop_ye;
   public int dis_rotate;
   public boolean old_scroll;
   int scale = 1;
   public int dis_width;
   public int dis_height;
   int colOffset;
   int hFraction;
   int clipX;
   int busy;
   int fitToWidth;
   int fitHeight;
   boolean bitmapLoaded;
   public boolean decomp_vect;
   int chunkIndex;
   public int pdf_dpi;
   public int pdf_bits_per_pixel;
   public SnowScrollbar vsb;
   public SnowScrollbar hsb;
   Container parentContainer;
   Display display;

/**
* Arranges the scrollbars for the container
*/

private int layoutScrollbars(Container f, int xsize, int ysize) {
	// Returns 1 when a scrollbar was created (the container is then revalidated), 2 when one was
	// removed, and 0 otherwise. When both bars change, the vertical result is the one returned.
	int old = 0;
	parentContainer = f;
	int xs, ys, x, y;
	// For 90 and 270 degrees the screen axes swap, so the horizontal bar follows the image's y
	// crop. x and y are the overflow in image pixels.
	if ((dis_rotate == 180) || (dis_rotate == 0)) {
		xs = dis_crop_xs;
		ys = dis_crop_ys;
		x = dis_width - dis_crop_xe;
		y = dis_height - dis_crop_ye;
		// Mirrors the position so the bar moves the same way on screen as the view.
		if (dis_rotate == 180) {
			xs = x - xs;
			ys = y - ys;
		}

	} else {
		xs = dis_crop_ys;
		ys = dis_crop_xs;
		x = dis_height - dis_crop_ye;
		y = dis_width - dis_crop_xe;
		if (dis_rotate == 90) {
			xs = x - xs;
		} else if (dis_rotate == 270) {
			ys = y - ys;
		}
	}

	Insets in = parentContainer.insets();
	boolean addhsb;
	// When the image is fitted to height, the horizontal bar is kept only if the fitted image
	// still overflows the client width.
	if ((hsb != null) && (fitHeight != 0) && (fitToWidth == 0)) {
		int range = 0;
		if ((range = horzScrollRange(dis_rotate, 0, 0, f.getWidth(), f.getHeight())) == 0) {
			addhsb = false;
		} else {
			addhsb = true;
		}
	} else {
		addhsb = (x > 0);
	}
	if (addhsb) {
		int xunit = x >> 4;
		if (xunit <= 0)
			xunit = 2;
		int xpage = x >> 1;
		if (xpage <= 0)
			xpage = 2;
		int xbody;
		if ((dis_rotate == 180) || (dis_rotate == 0)) {
			// The visible amount is the overflow scaled by crop/width. Example: width 1000 and
			// crop 400 give x 600, xbody 240 and maximum 840, with a line unit of 37 and a page of
			// 300.
			xbody = (x * dis_crop_xe) / dis_width;
		} else {
			xbody = (x * dis_crop_ye) / dis_height;
		}
		int junk = 0;
		// With a loaded bitmap the visible amount is 1 and the maximum is x itself.
		if (bitmapLoaded) {
			xbody = 1;
			junk = 0;
		} else {
			junk = xbody;
		}
		if (hsb != null) {
			hsb.setValues(xs, xbody, 0, x + junk);
			if (vsb != null) {
				hsb.reshape(in.right, in.top + ysize, xsize + hsb.size().height, hsb.size().height);
			} else {
				hsb.reshape(in.right, in.top + ysize, xsize, hsb.size().height);
			}
			hsb.setLineIncrement(xunit);
			hsb.setPageIncrement(xpage);
		} else {
			hsb = createScrollbar(Scrollbar.HORIZONTAL, xs, xbody, 0, x + junk,
					f);
			hsb.add("South", 0, f);
			Dimension d = hsb.getPreferredSize();
			hsb.reshape(in.right, in.top + ysize - d.height, xsize, d.height);
			hsb.setLineIncrement(xunit);
			hsb.setPageIncrement(xpage);
			old = 1;
			hsb.addAdjustmentListener(this);
			chunkIndex = 1;
		}
	} else {
		if (hsb != null) {

			hsb.removeAdjustmentListener();
			hsb.remove(f);

			hsb = null;
			old = 2;
			chunkIndex = 1;
		}
	}

	boolean addvsb;
	if ((vsb != null) && (fitToWidth != 0) && (fitHeight == 0)) {
                int range = 0;
		if ((range = vertScrollRange(dis_rotate, 0, 0, f.getWidth(), f.getHeight())) == 0) {
			addvsb = false;
		} else {
			addvsb = true;
		}
	} else {
		addvsb = (y > 0);
	}
	if (addvsb) {
		int yunit = y >> 4;
		if (yunit == 0)
			yunit = 2;
		int ypage = y >> 1;
		if (ypage == 0)
			ypage = 2;
		int ybody;
		if ((dis_rotate == 180) || (dis_rotate == 0)) {
			ybody = (y * dis_crop_ye) / dis_height;
		} else {
			ybody = (y * dis_crop_xe) / dis_width;
		}
		int junk = 0;
		if (bitmapLoaded) {
			ybody = 1;
			junk = 0;
		} else {
			junk = ybody;
		}
		if (vsb != null) {
			vsb.setValues(ys, ybody, 0, y + junk);
			vsb.reshape(in.right + xsize, in.top, vsb.size().width, ysize);
			vsb.setLineIncrement(yunit);
			vsb.setPageIncrement(ypage);
		} else {
			vsb = createScrollbar(Scrollbar.VERTICAL, ys, ybody, 0, y + junk,
					f);
			vsb.add("East", 0, f);
			Dimension d = vsb.getPreferredSize();
			vsb.reshape(in.right + xsize - d.width, in.top, d.width, ysize);
			vsb.setLineIncrement(yunit);
			vsb.setPageIncrement(ypage);
			old = 1;
			vsb.addAdjustmentListener(this);
			chunkIndex = 1;
		}
	} else {
		if (vsb != null) {
			vsb.removeAdjustmentListener();
			vsb.remove(f);
			vsb = null;
			old = 2;
			chunkIndex = 1;
		}
	}
	if (old == 1) {
		f.validate();
	}
	return old;
}

/**
* Returns how far the image overflows horizontally when it is fitted
* to the given client height.
*/
private int horzScrollRange(int dis_rotate, int x_off, int y_off, int xsizeThe, int ysizeThe) {
	// xsizeThe and ysizeThe are the client size, and a ysizeThe of 0 throws ArithmeticException.
	// Example: a 1000x500 image in a 200x200 client fits as 500 wide, leaving 500.
	int x = 0;
	int y = 0;
	int xout = 0;
	int yout = 0;
	int xsize = dis_width;
	int ysize = dis_height;

	if ((dis_rotate != 90) && (dis_rotate != 270)) {
		x = xsize;
		y = ysize;
	} else {
		y = xsize;
		x = ysize;
	}
	xout = ((y * xsizeThe) / ysizeThe);
	yout = y;
	if (xout > x) {
		xout = x;
		yout = y;
	}

	int screen_width = xout;
	int screen_height = yout;

	int screen_x, screen_y;
	if ((dis_rotate != 90) && (dis_rotate != 270)) {
		screen_x = screen_width;
		screen_y = screen_height;
	} else {
		screen_x = screen_height;
		screen_y = screen_width;
	}
	if ((screen_x > xsize) || (screen_y > ysize)) {
		screen_x = xsize;
		screen_y = ysize;
	}
	return (xsize - screen_x);
}

/**
* Returns how far the image overflows vertically when it is fitted
* to the given client width.
*/
private int vertScrollRange(int dis_rotate, int x_off, int y_off, int xsizeThe, int ysizeThe) {
	// Mirrors horzScrollRange with width and height swapped. An xsizeThe of 0 throws
	// ArithmeticException.
	int x = 0;
	int y = 0;
	int xout = 0;
	int yout = 0;
	int xsize = dis_width;
	int ysize = dis_height;

	if ((dis_rotate != 90) && (dis_rotate != 270)) {
		x = xsize;
		y = ysize;
	} else {
		y = xsize;
		x = ysize;
	}
	xout = x;
	yout = ((ysizeThe * x) / xsizeThe);
	if (yout > y) {
		xout = x;
		yout = y;
	}

	int screen_width = xout;
	int screen_height = yout;

	int screen_x, screen_y;
	if ((dis_rotate != 90) && (dis_rotate != 270)) {
		screen_x = screen_width;
		screen_y = screen_height;
	} else {
		screen_x = screen_height;
		screen_y = screen_width;
	}
	if ((screen_x > xsize) || (screen_y > ysize)) {
		screen_x = xsize;
		screen_y = ysize;
	}
	return ((ysize - screen_y));
}

/**
* Creates the most appropriate type of scrollbar for the provided Container
* by using reflection on either AWTScrollbar or SwingScrollbar.
*/

private SnowScrollbar createScrollbar(int orientation, int value,
		int visibleAmount, int minimum, int maximum, Container c) {
	// Both scrollbar classes need a public constructor taking five ints and then a Container, in
	// this order.
	Class parmList[] = { Integer.TYPE, Integer.TYPE, Integer.TYPE,
			Integer.TYPE, Integer.TYPE, Container.class };
	Object argList[] = { new Integer(orientation), new Integer(value),
			new Integer(visibleAmount), new Integer(minimum),
			new Integer(maximum), c };
	try {
		Constructor ctor = null;
		Class clsScrollBar = null;
		// Panel and Frame get the AWT scrollbar, and any other container gets the Swing one.
		if ((c instanceof Panel) || (c instanceof Frame)) {

			clsScrollBar = Class.forName("Snow.AWTScrollbar");
			ctor = clsScrollBar.getConstructor(parmList);
		} else {
			
			clsScrollBar = Class.forName( "Snow.SwingScrollbar");
			ctor = clsScrollBar.getConstructor(parmList);
		}

		// The matching field is set here as well as returned. Any failure is logged and null is
		// returned.
		if (orientation == Scrollbar.HORIZONTAL) {
                        hsb = (SnowScrollbar)ctor.newInstance(argList);
                        return hsb;
		}
                vsb = (SnowScrollbar)ctor.newInstance(argList);
                return vsb;
		
	} catch (Throwable t) {
		logException(t);
	}

	return null;
}

/**
*  Processes events from a scrollbar.
*  This supports the old-style event model only.
 * @param b  Container object
 * @param e event object
 * @return 0
*/
public int IMG_scroll_bitmap(Container b, Event e) {
	// e.target must be a SnowScrollbar, otherwise a ClassCastException is thrown. The scroll
	// result is dropped and 0 is always returned.
	SnowScrollbar sb = (SnowScrollbar) e.target;
	scrollBitmap(b, sb);
	return 0;
}

public int IMG_scroll_bitmap(Container b, SnowScrollbar sb){
    return scrollBitmap(b,sb);
}

/**
 * clipX guards against re-entry while a scroll is being drawn, and every exit path clears it
 * again. Returns 1 to 4 for the direction drawn. Returns 0 when nothing moved or the scrollbar is
 * neither hsb nor vsb, and -38 after an exception.
 */
private int scrollBitmap(Container f, SnowScrollbar sb ) {
    int id = 0;
    try {	
        if (clipX == 1) {
            return 0;
        }
        clipX = 1;

        int x = dis_width;
        int y = dis_height;
        int range = 0;
        int pos = 0;

        if (sb == hsb) {
            pos = hsb.getValue();

            if ((dis_rotate == 0) || (dis_rotate == 180))
                range = x - dis_crop_xe;
            else
                range = y - dis_crop_ye;
        } else if (sb == vsb) {
            pos = vsb.getValue();

            if ((dis_rotate == 0) || (dis_rotate == 180))
                range = y - dis_crop_ye;
            else
                range = x - dis_crop_xe;
        } else {
            clipX = 0;
            return 0;
        }

        // Keeps the position below range before the crop is moved.
        if (pos < 0)
            pos = 0;
        else if (pos >= range) {
            pos = range - 1;
        }

        Graphics gr = f.getGraphics();
        Dimension d = f.size();
        Insets in = f.insets();
        gr.translate(in.left, in.top);
        int xsize = d.width - in.right - in.left;
        int ysize = d.height - in.top - in.bottom;
        if (vsb != null)
            xsize = xsize - vsb.size().width;
        if (hsb != null)
            ysize = ysize - hsb.size().height;

        int xs = dis_xs;
        int xe = dis_xsize;
        int ys = dis_ys;
        int ye = dis_ysize;
        int repaint = 0;
        if (sb == hsb) {
            repaint = computeScrollOffset(f, pos, -1, xsize, ysize);
            if ((repaint == 0) && (old_scroll)) {
                clipX = 0;
                gr.translate(-in.left, -in.top);
                gr.finalize();
                busy = 0;
                return 0;
            }

            if (repaint < 0) {
                id = 2;
                // Without old_scroll nothing is copied, and repaint redraws the whole current
                // crop.
                if (old_scroll) {
                    // Existing pixels are shifted by the scroll amount, so only the exposed strip
                    // needs drawing.
                    gr.copyArea(-repaint, 0, xsize + repaint, ysize,
                            repaint, 0);
                }
                // The exposed strip lies at the right edge. It is one pixel wider than the shift
                // so the seam is covered.
                repaint(gr, (f), id, xsize + repaint - 1, ys, 0 - repaint + 1, ye);
            } else {
                id = 1;

                if (old_scroll) {
                    gr.copyArea(0, 0, xsize - repaint, ysize,
                            repaint, 0);
                }
                repaint(gr, (f), id, 0, ys, repaint + 1, ye);
            }
        } else {
            repaint = computeScrollOffset(f, -1, pos, xsize, ysize);
            if ((repaint == 0) && (old_scroll)) {
                clipX = 0;
                gr.translate(-in.left, -in.top);
                gr.finalize();
                return 0;
            }

            if (repaint < 0) {
                id = 4;
                if (old_scroll)
                    gr.copyArea(0, -repaint, xsize, ysize + repaint, 0,
                            repaint);
                repaint(gr, (f), id, xs, ysize + repaint - 1, xe,
                        0 - repaint + 1);
            } else {
                id = 3;

                if (old_scroll)
                    gr.copyArea(0, 0, xsize, ysize - repaint, 0,
                            repaint);
                repaint(gr, (f), id, xs, 0, xe, repaint);
            }
        }
        gr.translate(-in.left, -in.top);
        gr.finalize();
    } catch (Throwable t) {
        clipX = 0;
        logException(t);
        return -38;
    }
    clipX = 0;
    return (id);
}

/**
* Moves the crop rectangle to the new scrollbar position and returns the
* shift in screen pixels; the sub-pixel remainder is kept in 8-bit fixed point.
*/
private int computeScrollOffset(Container f, int sb_vert,
		int sb_horz, int xsize, int ysize) {
        // The second argument carries the horizontal scrollbar position and the third the vertical
        // one. -1 marks the axis that is not being scrolled. Only the crop origin moves; its size
        // is kept.
        int xunit = xsize;
        int yunit = ysize;

	int x = dis_crop_xs;
	int y = dis_crop_ys;
	int out_width = dis_crop_xe;
	int out_height = dis_crop_ye;

	if ((dis_rotate != 0) && (dis_rotate != 180)) {
		if (sb_vert != -1) {
			int y_above = y;
			if (dis_rotate == 90)
				y_above = dis_height - out_height - y;

			// This is the shift in screen pixels in 8-bit fixed point, plus the fraction left over
			// from the previous step. Example: the crop moves 10 image pixels with a client 300
			// wide and a crop 400 wide, giving (10<<8)*300/400 = 1920. That is 7 pixels now, with
			// 128 (half a pixel) carried forward.
			int y_new = ((((y_above - sb_vert) << 8) * xunit) / out_height)
					+ colOffset;
			// Returning before the crop is written leaves both the crop and the carried fraction
			// unchanged.
			if (y_new == 0)
				return 0;

			// At 90 degrees the scrollbar runs opposite to the stored crop origin, so the position
			// is mirrored back into crop coordinates.
			if (dis_rotate == 90) {
				sb_vert = dis_height - out_height - sb_vert;
			}
			dis_crop_xs = x;
			dis_crop_ys = sb_vert;
			dis_crop_xe = out_width;
			dis_crop_ye = out_height;
			// The arithmetic shift keeps the carried fraction in 0..255 even for negative shifts.
			// For example, -300 returns -2 and leaves a remainder of 212.
			colOffset = y_new - ((y_new >> 8) << 8);
			return (y_new >> 8);
		}
		if (sb_horz != -1) {
			int x_above = x;
			if (dis_rotate == 270)
				x_above = dis_width - out_width - x;

			int x_new = ((((x_above - sb_horz) << 8) * yunit) / out_width)
					+ hFraction;
			if (x_new == 0)
				return 0;

			if (dis_rotate == 270) {
				sb_horz = dis_width - out_width - sb_horz;
			}
			dis_crop_xs = sb_horz;
			dis_crop_ys = y;
			dis_crop_xe = out_width;
			dis_crop_ye = out_height;
			hFraction = x_new - ((x_new >> 8) << 8);
			return (x_new >> 8);
		}
	} else {
		if (sb_vert != -1) {
			int x_above = x;
			if (dis_rotate == 180)
				x_above = dis_width - out_width - x;

			int x_new = ((((x_above - sb_vert) << 8) * xunit) / out_width)
					+ colOffset;
			if (x_new == 0)
				return 0;

			if (dis_rotate == 180) {
				sb_vert = dis_width - out_width - sb_vert - 1;
			}
			dis_crop_xs = sb_vert;
			dis_crop_ys = y;
			dis_crop_xe = out_width;
			dis_crop_ye = out_height;
			colOffset = x_new - ((x_new >> 8) << 8);
			return (x_new >> 8);
		}
		if (sb_horz != -1) {
			int y_above = y;
			if (dis_rotate == 180)
				y_above = dis_height - out_height - y;

			int y_new = ((((y_above - sb_horz) << 8) * yunit) / out_height)
					+ hFraction;
			if (y_new == 0)
				return 0;

			if (dis_rotate == 180) {
				sb_horz = dis_height - out_height - sb_horz;
			}
			dis_crop_xs = x;
			dis_crop_ys = sb_horz;
			dis_crop_xe = out_width;
			dis_crop_ye = out_height;
			hFraction = y_new - ((y_new >> 8) << 8);
			return (y_new >> 8);
		}
	}
	return 0;
}

  /**
   * Draws the client-pixel rectangle (x, y, xSize, ySize) by narrowing the crop to the matching
   * image area. It then restores the crop and the display fields, so callers see them unchanged.
   */
  final int repaint(Graphics gr, Container f,int op, int x, int y, int xSize,   int ySize )   {
     int y1 = y + ySize;
     int x1 = x + xSize;

     int xSizeClient = 0;
     int ySizeClient = 0;
     Dimension d = f.size();
     Insets in = f.insets();
     xSizeClient = d.width - in.right - in.left;
     ySizeClient = d.height - in.top - in.bottom;
     if (vsb != null)
        xSizeClient = xSizeClient - vsb.size().width;
     if (hsb != null)
        ySizeClient = ySizeClient - hsb.size().height;
     // Vector PDF output always draws the whole client area. Returns -24 when the PDF filter is
     // missing or cannot draw vectors.
     if (decomp_vect) {
       dis_xs = 0;
       dis_ys = 0;
       dis_xsize = xSizeClient;
       dis_ysize = ySizeClient;
       try {
         FormatFilter filter = FilterManager.getFormatFilter(".pdf");
         if (filter instanceof VectorDisplayInterface) {
			VectorDisplayInterface vfilter =  (VectorDisplayInterface)filter;
            return vfilter.displayVector(this, gr, pdf_dpi, pdf_bits_per_pixel);
         }
         else
			return -24;
	  }    
	  catch(ClassNotFoundException e) {   
			return -24;
      }
   } 

    int x_temp = 0 ;
    int y_temp = 0;
    int out_width_temp = 0;
    int out_height_temp = 0;
    int dis_crop_xs1 = dis_crop_xs;
    int dis_crop_ys1 = dis_crop_ys;
    int dis_crop_xe1 = dis_crop_xe;
    int dis_crop_ye1 = dis_crop_ye;
    int dis_xs1 = dis_xs;
    int dis_ys1 = dis_ys;
    int dis_xsize1 = dis_xsize;
    int dis_ysize1 = dis_ysize;

    chunkIndex = 1;

    int width = x1 - x;
    int height = y1 - y;


    if ((dis_rotate  == 0) || (dis_rotate  == 180)) {
        // Client pixels scale to image pixels by crop/client. Example: a crop 400 wide shown in
        // 800 client pixels, with a strip at x=780 of width 21, gives image x 390 and width 10.
        x_temp = x * dis_crop_xe / xSizeClient;
        y_temp = y * dis_crop_ye / ySizeClient;
        out_width_temp = (x1 - x)* dis_crop_xe / xSizeClient;
        out_height_temp = (y1 - y)*dis_crop_ye / ySizeClient;
    }
    else {
        // When rotated by 90 or 270, screen x maps to image y and screen y to image x.
        x_temp = y * dis_crop_xe / ySizeClient ;
        y_temp = x * dis_crop_ye / xSizeClient ;
        out_height_temp = ( x1 - x)*dis_crop_ye / xSizeClient  ;
        out_width_temp = (y1 - y)*dis_crop_xe / ySizeClient ;
    }

    if ((dis_rotate  == 0) || (dis_rotate  == 180)) {
        // When the image is smaller than the client on an axis, the whole crop on that axis is
        // drawn.
        if (dis_xsize < xSizeClient) {
            x_temp = 0;
            out_width_temp = dis_crop_xe;
        }
        else if (dis_ysize < ySizeClient) {
            y_temp = 0;
            out_height_temp = dis_crop_ye;
        }
    }
    else {
        if (dis_xsize < xSizeClient) {
            y_temp = 0;
            out_height_temp = dis_crop_ye;
        }
        else if (dis_ysize < ySizeClient) {
            x_temp = 0;
            out_width_temp  = dis_crop_xe;
        }
    }

    if (old_scroll) {
        if (dis_rotate  == 0) {
            IMG_set_croprect(x_temp + dis_crop_xs1,  y_temp + dis_crop_ys1,  out_width_temp, out_height_temp);
        }
        else if (dis_rotate  == 180) {
            // At 180 degrees the strip is counted from the far edge of the saved crop.
            IMG_set_croprect(dis_crop_xe1 - x_temp - out_width_temp - 1 + dis_crop_xs1, dis_crop_ye1 - y_temp - out_height_temp - 1 + dis_crop_ys1, out_width_temp, out_height_temp);
        }
        else if (dis_rotate  == 270) {
            IMG_set_croprect(dis_crop_xe1 - x_temp - out_width_temp - 1 + dis_crop_xs1, y_temp + dis_crop_ys1,  out_width_temp, out_height_temp );
        }
        else if (dis_rotate  == 90) {
            IMG_set_croprect( x_temp + dis_crop_xs1, dis_crop_ye1 - y_temp - out_height_temp - 1+ dis_crop_ys1 , out_width_temp,   out_height_temp );
        }

        dis_xs = x;
        dis_ys = y;
        dis_xsize = width;
        dis_ysize = height;

    }
    else {
        dis_crop_xs1 = dis_crop_xs;
        dis_crop_ys1 = dis_crop_ys;
        dis_crop_xe1 = dis_crop_xe;
        dis_crop_ye1 = dis_crop_ye;

        IMG_set_croprect(dis_crop_xs1, dis_crop_ys1, dis_crop_xe1,dis_crop_ye1);

        dis_xs = dis_xs1;
        dis_ys = dis_ys1;
        dis_xsize = dis_xsize1;
        dis_ysize = dis_ysize1;
    }

	display.draw(gr, this, 0, 0);

    IMG_set_croprect(dis_crop_xs1,dis_crop_ys1,dis_crop_xe1,dis_crop_ye1);

    dis_xs = dis_xs1;
    dis_ys = dis_ys1;
    dis_xsize = dis_xsize1;
    dis_ysize = dis_ysize1;
    return 0;
   }

public void display_angle(int angle) {

	// Scrollbars are removed even when the angle is rejected.
	if (vsb != null) {
		vsb.remove(parentContainer);
		vsb = null;
	}

	if (hsb != null) {
		hsb.remove(parentContainer);
		hsb = null;
	}

	// Any angle other than 0, 90, 180 or 270 leaves the rotation unchanged.
	if ((angle != 0) && (angle != 90) && (angle != 180) && (angle != 270)) {
		return;
	}
	dis_rotate = angle;

}

/**
 * Any Throwable from the processing is logged and reported as -38.
 */
public int IMG_auto_crop_bitmap(int color){
    try{
       return img_proc.autoCropBitmap(this, color);
   }
   catch (Throwable t){
       logException(t);
       return -38;
   }
}
public int IMG_auto_orient(int params[]){
    try{
       return img_proc.autoOrient(this, params); 
   } catch (Throwable t){
       logException(t);
       return -38;
   }    
}

}
