package Snow;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * A band (image).
 */
public class Snowbnd implements Serializable
{
/**
 * The band state fields below are written by the display methods, and the next call reads them
 * back. fitMode holds the zoom from the last completed display, and busy blocks a second display
 * call while one is running.
 */
int gamma;
int contrast;
public int dis_xs, dis_ys, dis_xsize, dis_ysize;
public int dis_crop_xs, dis_crop_ys, dis_crop_xe, dis_crop_ye;
public int dis_rotate;
int scale = 1;
public int dis_width, dis_height;

int rowStride, fitMode;
int busy;
int fitToWidth, fitHeight;
public boolean decomp_vect;
int chunkCount, chunkIndex;
public int pdf_dpi, pdf_bits_per_pixel;
/** Vertical scrollbar used for display. **/
public SnowScrollbar vsb;
/** Horizontal scrollbar used for display. **/
public SnowScrollbar hsb;

Display display;

/**
 * Dispays a band into a Canvas or Applet window with the defined size and shape.
 * The image will be resized to fit into the specified box without changing the original
 * aspect ratio of the image.
 * @param g A graphics context to draw into.
 * @param win Canvas or Applet window.
 * @param xs X starting coordinate of the display box.
 * @param ys Y starting coordinate of the display box.
 * @param xsize Width of the display box.
 * @param ysize Height of the display box.
 * @param zoom Zoom percent to display the image with; 0 fits the image into the box.
 * @return A status code for the operation:
 * <ul>
 * <li> 0 Successful.
 * <li>-10 The display box is empty.
 * <li>-13 The band could not be validated.
 * <li>-38 An internal error has occurred or there was an outside exception.
 * </ul>
 */
public int IMG_display_bitmap_aspect(Graphics g, Container win, int xs, int ys, int xsize, int ysize,
int zoom)
{
int sbw, sbh;
int wm, hm, cw, ch, boxw, boxh, fitted, span;
int oldCropXe, oldCropYe;
Rectangle roi;
IMG_RECT box;
int retval;
Dimension d;
Insets ins;
FormatFilter filter;
VectorDisplayInterface vdisp;

retval = 0;

try
	{
	// A nonzero chunkCount makes this call return 0 without drawing and clears it, so exactly one
	// call is skipped.
	if (chunkCount != 0)
		{
		chunkCount = 0;
		return(0);
		}
	// A call made while another display is running returns 0 at once. Every later exit path clears
	// busy again.
	if (busy != 0)
		return(0);
	busy = 1;

	// The scrollbars take space from the box before any layout is worked out.
	if (vsb != null)
		xsize -= vsb.size().width;
	if (hsb != null)
		ysize -= hsb.size().height;

	roi = g.getClipRect();
	// When the clip after a chunked pass covers only part of the box, the whole window is
	// repainted instead of drawing into the clip.
	if (roi != null && chunkIndex == 1 && (roi.width < xsize || roi.height < ysize))
		{
		chunkIndex = 0;
		busy = 0;
		win.repaint();
		return(0);
		}
	chunkIndex = 0;

/* Validate the band */

	if (validateDib() < 0)
		{
		busy = 0;
		return(-13);
		}

	box = new IMG_RECT();

	oldCropXe = dis_crop_xe;
	oldCropYe = dis_crop_ye;

	// Zooms below the initial fit zoom fall through to the fitting branch, so the image never gets
	// smaller than its fitted size.
	if (zoom != 0 && fitToWidth == 0 && fitHeight == 0 && zoom >= getInitialZoom(xsize, ysize))
		{
		if (dis_rotate == 90 || dis_rotate == 270)
			{
			// The crop extents are the source pixels that fill the box. For example, a 400 wide
			// box at zoom 200 gives 200 source pixels. At 90 or 270 degrees the box axes swap.
			dis_crop_xe = 100 * ysize / zoom;
			dis_crop_ye = 100 * xsize / zoom;
			}
		else
			{
			dis_crop_xe = 100 * xsize / zoom;
			dis_crop_ye = 100 * ysize / zoom;
			}
		// When the visible area would pass the image edge, the crop is held to the image and the
		// other extent follows the box aspect ratio.
		if (dis_crop_xe > dis_width || dis_crop_ye > dis_height)
			{
			dis_crop_xe = dis_width;
			if (dis_rotate == 90 || dis_rotate == 270)
				dis_crop_ye = dis_crop_xe * xsize / ysize;
			else
				dis_crop_ye = dis_crop_xe * ysize / xsize;
			if (dis_crop_ye > dis_height)
				{
				dis_crop_ye = dis_height;
				if (dis_rotate == 90 || dis_rotate == 270)
					dis_crop_xe = dis_crop_ye * ysize / xsize;
				else
					dis_crop_xe = dis_crop_ye * xsize / ysize;
				}
			}
		this.dis_xsize = xsize;
		this.dis_ysize = ysize;
		// If the zoom changed since the last call, the crop origin moves by half the change so the
		// view stays centred. For example, an extent going from 400 to 200 moves the origin by
		// 100.
		if (fitMode != zoom)
			{
			dis_crop_xs += (oldCropXe - dis_crop_xe) / 2;
			dis_crop_ys += (oldCropYe - dis_crop_ye) / 2;
			}
		this.dis_xs = xs;
		this.dis_ys = ys;
		}
	else
		{
		boxw = xsize;
		boxh = ysize;

		if (dis_rotate == 90 || dis_rotate == 270)
			{
			wm = dis_height;
			hm = dis_width;
			}
		else
			{
			wm = dis_width;
			hm = dis_height;
			}

		if (fitHeight == 0 && fitToWidth == 0)
			{
			// Fit the whole image into the box, centered
			if (boxw * hm / wm <= boxh)
				{
				fitted = boxw * hm / wm;
				dis_crop_xe = dis_width;
				dis_crop_ye = dis_height;
				span = boxw;

				box.left = 0;
				box.right = boxw;
				box.top = (boxh - fitted) / 2;
				box.bottom = box.top + fitted;
				}
			else
				{
				fitted = boxh * wm / hm;
				dis_crop_xe = dis_width;
				dis_crop_ye = dis_height;
				span = boxh;

				box.top = 0;
				box.bottom = boxh;
				box.left = (boxw - fitted) / 2;
				box.right = box.left + fitted;
				}
			}
		else
			{
			if (fitHeight != 0)
				{
				ch = hm;
				cw = xsize * ch / ysize;
				if (cw > wm)
					{
					cw = wm;
					ch = hm;
					fitted = ysize * wm / hm;
					xs = (xsize - fitted) / 2;
					xsize = fitted;
					}
				}
			else
				{
				cw = wm;
				ch = ysize * cw / xsize;
				if (ch > hm)
					{
					cw = wm;
					ch = hm;
					fitted = xsize * hm / wm;
					ys = (ysize - fitted) / 2;
					ysize = fitted;
					}
				}

			if (dis_rotate == 90 || dis_rotate == 270)
				{
				dis_crop_xe = ch;
				dis_crop_ye = cw;
				}
			else
				{
				dis_crop_xe = cw;
				dis_crop_ye = ch;
				}

			if (dis_crop_xe > dis_width || dis_crop_ye > dis_height)
				{
				dis_crop_xe = dis_width;
				dis_crop_ye = dis_height;
				}

			box.left = xs;
			box.top = ys;
			box.right = xs + xsize;
			box.bottom = ys + ysize;
			}
		this.dis_xs = box.left;
		this.dis_ys = box.top;
		this.dis_xsize = box.right - box.left;
		this.dis_ysize = box.bottom - box.top;

		if (fitHeight == 0 && fitToWidth == 0)
			{
			sbw = dis_crop_xe;
			sbh = dis_crop_ye;
			}
		}

	// Clamping to zero happens first. The edge check that follows then wins, keeping origin plus
	// extent inside the image.
	if (dis_crop_xs < 0)
		dis_crop_xs = 0;
	if (dis_crop_ys < 0)
		dis_crop_ys = 0;
	if (dis_crop_xe + dis_crop_xs > dis_width)
		dis_crop_xs = dis_width - dis_crop_xe;
	if (dis_crop_ye + dis_crop_ys > dis_height)
		dis_crop_ys = dis_height - dis_crop_ye;

	if (xsize <= 0 || ysize <= 0)
		{
		busy = 0;
		return(-10);
		}

	// Result 1 means scrollbars take space from the drawn area. Result 2 shifts drawing by the
	// window insets when the clip is smaller than the box.
	switch (layoutScrollbars(win, xsize, ysize))
		{
		case 0:
			if (!decomp_vect)
				{
				retval = display.draw(g, this, 0, 0);
				}
			else
				{
				filter = FilterManager.getFormatFilter(".pdf"); // BAD - HARDCODED!!!
				// If the filter does not offer vector display, nothing is drawn and the result
				// stays 0.
				if (filter instanceof VectorDisplayInterface)
					{
					vdisp = (VectorDisplayInterface) filter;
					retval = vdisp.displayVector(this, g, pdf_dpi, pdf_bits_per_pixel);
					}
				}
			break;
		case 1:
			if (vsb != null)
				this.dis_xsize -= vsb.size().width;
			if (hsb != null)
				this.dis_ysize -= hsb.size().height;

			if (!decomp_vect)
				{
				retval = display.draw(g, this, 0, 0);
				}
			else
				{
				filter = FilterManager.getFormatFilter(".pdf"); // BAD - HARDCODED!!!
				if (filter instanceof VectorDisplayInterface)
					{
					vdisp = (VectorDisplayInterface) filter;
					retval = vdisp.displayVector(this, g, pdf_dpi, pdf_bits_per_pixel);
					}
				}
			break;
		case 2:
			ins = win.insets();
			if (roi != null && (roi.width < xsize || roi.height < ysize))
				g.translate(-ins.left, -ins.top);
			d = win.size();
			d.width -= ins.right + ins.left;
			d.height -= ins.top + ins.bottom;
			if (!decomp_vect)
				retval = display.draw(g, this, 0, 0);
			else
				{
				filter = FilterManager.getFormatFilter(".pdf"); // BAD - HARDCODED!!!
				if (filter instanceof VectorDisplayInterface)
					{
					vdisp = (VectorDisplayInterface) filter;
					retval = vdisp.displayVector(this, g, pdf_dpi, pdf_bits_per_pixel);
					}
				}
			break;
		}

	// This is stored so the next call can tell whether the zoom changed and the view needs
	// recentring.
	this.fitMode = zoom;

	busy = 0;
	}
catch (Throwable t)
	{
	// busy is cleared here too, so one exception does not block every later display.
	busy = 0;
	logException(t);
	retval = -38;
	}
return(retval);
}

/**
 * Dispays a band into a Canvas or Applet window with the defined size and shape using smooth
 * zoom percent values.
 * @param g A graphics context to draw into.
 * @param win Canvas or Applet window.
 * @param xs X starting coordinate of the display box.
 * @param ys Y starting coordinate of the display box.
 * @param xsize Width of the display box.
 * @param ysize Height of the display box.
 * @param zoom Percent added to the fitted image size; values below -95 are taken as -95.
 * @return A status code for the operation:
 * <ul>
 * <li> 0 Successful.
 * <li>-10 The display box is empty.
 * <li>-13 The band could not be validated.
 * <li>-38 An internal error has occurred or there was an outside exception.
 * </ul>
 */
public int IMG_display_bitmap_smooth(Graphics g, Container win, int xs, int ys, int xsize, int ysize,
int zoom)
{
int wm, hm, cw, ch, boxw, boxh, fitted;
int oldCropXe, oldCropYe;
Rectangle roi;
IMG_RECT box;
int retval;
Dimension d;
Insets ins;
double ratio;

ratio = 0;
retval = 0;

try
	{
	if (chunkCount != 0)
		{
		chunkCount = 0;
		return(0);
		}
	if (busy != 0)
		return(0);
	busy = 1;

	if (vsb != null)
		xsize -= vsb.size().width;
	if (hsb != null)
		ysize -= hsb.size().height;

	roi = g.getClipRect();
	if (roi != null && chunkIndex == 1 && (roi.width < xsize || roi.height < ysize))
		{
		chunkIndex = 0;
		busy = 0;
		win.repaint();
		return(0);
		}
	chunkIndex = 0;

/* Validate the band */

	if (validateDib() < 0)
		{
		busy = 0;
		return(-13);
		}

	box = new IMG_RECT();

	oldCropXe = dis_crop_xe;
	oldCropYe = dis_crop_ye;
	wm = dis_width;
	hm = dis_height;

	if (fitToWidth == 0 && fitHeight == 0)
		{
		if (dis_rotate == 90 || dis_rotate == 270)
			{
			wm = dis_height;
			hm = dis_width;
			}

		dis_xsize = xsize;
		dis_ysize = dis_xsize * hm / wm;

		if (dis_ysize > ysize)
			{
			dis_ysize = ysize;
			dis_xsize = dis_ysize * wm / hm;
			dis_ys = 0;
			dis_xs = (xsize - dis_xsize) / 2;
			}
		else
			{
			dis_xs = 0;
			dis_ys = (ysize - dis_ysize) / 2;
			}

		// The zoom is a percent added to the fitted size, so -100 would give a size of zero. A
		// fitted 400 becomes 600 at zoom 50 and 20 at -95.
		if (zoom <= -95)
			zoom = -95;

		dis_xsize += (dis_xsize * zoom) / 100;
		dis_ysize += (dis_ysize * zoom) / 100;

		if (dis_xsize <= xsize)
			{
			dis_xs = (xsize - dis_xsize) / 2;
			if (dis_rotate == 90 || dis_rotate == 270)
				{
				dis_crop_ys = 0;
				dis_crop_ye = dis_height;
				}
			else
				{
				dis_crop_xs = 0;
				dis_crop_xe = dis_width;
				}
			}
		else
			{
			dis_xs = 0;
			if (dis_rotate == 90 || dis_rotate == 270)
				{
				// When rotated, the screen's horizontal axis maps to the image height.
				dis_crop_ye = dis_height * xsize / dis_xsize;
				if (fitMode != zoom)
					dis_crop_ys += (oldCropYe - dis_crop_ye) / 2;
				}
			else
				{
				// Only the part that fits on screen is cropped from the source. For example, with
				// an image width of 1000, a box of 400 and a zoomed width of 800, the crop is 500.
				dis_crop_xe = dis_width * xsize / dis_xsize;
				if (fitMode != zoom)
					dis_crop_xs += (oldCropXe - dis_crop_xe) / 2;
				}
			dis_xsize = xsize;
			}

		if (dis_ysize <= ysize)
			{
			dis_ys = (ysize - dis_ysize) / 2;
			if (dis_rotate == 90 || dis_rotate == 270)
				{
				dis_crop_xs = 0;
				dis_crop_xe = dis_width;
				}
			else
				{
				dis_crop_ys = 0;
				dis_crop_ye = dis_height;
				}
			}
		else
			{
			dis_ys = 0;
			if (dis_rotate == 90 || dis_rotate == 270)
				{
				dis_crop_xe = dis_width * ysize / dis_ysize;
				if (fitMode != zoom)
					dis_crop_xs += (oldCropXe - dis_crop_xe) / 2;
				}
			else
				{
				dis_crop_ye = dis_height * ysize / dis_ysize;
				if (fitMode != zoom)
					dis_crop_ys += (oldCropYe - dis_crop_ye) / 2;
				}
			dis_ysize = ysize;
			}
		}
	else
		{
		boxw = xsize;
		boxh = ysize;

		if (dis_rotate == 90 || dis_rotate == 270)
			{
			wm = dis_height;
			hm = dis_width;
			}

		if (fitHeight != 0)
			{
			ch = hm;
			cw = xsize * ch / ysize;
			if (cw > wm)
				{
				cw = wm;
				ch = hm;
				fitted = ysize * wm / hm;
				xs = (xsize - fitted) / 2;
				xsize = fitted;
				}
			}
		else
			{
			cw = wm;
			ch = ysize * cw / xsize;
			if (ch > hm)
				{
				cw = wm;
				ch = hm;
				fitted = xsize * hm / wm;
				ys = (ysize - fitted) / 2;
				ysize = fitted;
				}
			}

		if (dis_rotate == 90 || dis_rotate == 270)
			{
			dis_crop_xe = ch;
			dis_crop_ye = cw;
			}
		else
			{
			dis_crop_xe = cw;
			dis_crop_ye = ch;
			}

		if (dis_crop_xe > dis_width || dis_crop_ye > dis_height)
			{
			dis_crop_xe = dis_width;
			dis_crop_ye = dis_height;
			}

		box.left = xs;
		box.top = ys;
		box.right = xs + xsize;
		box.bottom = ys + ysize;

		this.dis_xs = box.left;
		this.dis_ys = box.top;
		this.dis_xsize = box.right - box.left;
		this.dis_ysize = box.bottom - box.top;
		}
	if (dis_crop_xs < 0)
		dis_crop_xs = 0;
	if (dis_crop_ys < 0)
		dis_crop_ys = 0;
	if (dis_crop_xe + dis_crop_xs > dis_width)
		dis_crop_xs = dis_width - dis_crop_xe;
	if (dis_crop_ye + dis_crop_ys > dis_height)
		dis_crop_ys = dis_height - dis_crop_ye;

	if (xsize <= 0 || ysize <= 0)
		{
		busy = 0;
		return(-10);
		}

	switch (layoutScrollbars(win, xsize, ysize))
		{
		case 0:
			retval = display.draw(g, this, 0, 0);
			break;
		case 1:
			if (vsb != null)
				this.dis_xsize -= vsb.size().width;
			if (hsb != null)
				this.dis_ysize -= hsb.size().height;

			retval = display.draw(g, this, 0, 0);
			break;
		case 2:
			ins = win.insets();
			if (roi != null && (roi.width < xsize || roi.height < ysize))
				g.translate(-ins.left, -ins.top);
			d = win.size();
			d.width -= ins.right + ins.left;
			d.height -= ins.top + ins.bottom;
			retval = display.draw(g, this, 0, 0);
			break;
		}

	this.fitMode = zoom;

	busy = 0;
	}
catch (Throwable t)
	{
	busy = 0;
	logException(t);
	retval = -38;
	}
return(retval);
}

}
