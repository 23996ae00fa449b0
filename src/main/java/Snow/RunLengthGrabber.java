/*
 * Extends PixelGrabber so that each block of delivered pixels is turned, row by row, into run
 * boundaries. Each row's boundaries go to the owning Snowbnd through storeRuns, with a row number
 * that rises by one per row across calls.
 */
package Snow;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageProducer;
import java.awt.image.PixelGrabber;

class RunLengthGrabber extends PixelGrabber {

	/**
	 * Turns a row into the column boundaries of alternating runs: pixels whose
	 * low byte is 200 or more, then pixels below 200.
	 */
	@Override
	public void setPixels(int x, int y, int w, int h, ColorModel colormodel, int pixels[], int off, int scansize) {
		for (int row = 0; row < h; row++) {
		// Slot 0 is kept free for the header written after the scan, so boundaries start at slot
		// 1.
		int count = 1, pos = off + row * scansize, col = 0;
		while (col < w) {
			while (col < w && (255 & pixels[pos]) >= 200) {
				++col;
				++pos;
			}
			runs[count++] = col;
			while (col < w && (255 & pixels[pos]) < 200) {
				++col;
				++pos;
			}
			runs[count++] = col;
		}
		// Three copies of the width close the list, and slot 0 gets the used count times four. For
		// width 10 with columns 0 to 3 bright, runs becomes 24, 4, 10, 10, 10, 10 and storeRuns
		// receives a count of 6.
		runs[count++] = w;
		runs[count++] = w;
		runs[count++] = w;
		runs[0] = count << 2;
		owner.storeRuns(runs, rowIndex++, count);
		}
	}

	RunLengthGrabber(Image image, int x, int y, int w, int h, int pixels[], int off, int scansize, Snowbnd snowbnd) {
		this(image.getSource(), x, y, w, h, pixels, off, scansize);
		owner = snowbnd;
		stride = SnbdUtil.bytesPerRow(w, 1);
		runs = new int[w * 6];
		rowIndex = 0;
	}

	RunLengthGrabber(ImageProducer imageproducer, int x, int y, int w, int h, int pixels[], int off, int scansize) {
		super(imageproducer, x, y, w, h, pixels, off, scansize);
	}

	Snowbnd owner;
	int stride;
	int runs[];
	int rowIndex;
}
