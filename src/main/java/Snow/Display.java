package Snow;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.Serializable;

/**
 * The band's screen and print painter. It draws the crop rectangle of the band's image
 * (dis_crop_xs, dis_crop_ys, dis_crop_xe by dis_crop_ye) into the display box (dis_xs, dis_ys,
 * dis_xsize by dis_ysize), turned by dis_rotate, through the brightness, contrast and gamma table
 * and, while window levelling is on, the window-level tables.
 */
class Display implements Serializable {
	/** Maps each 0-255 sample through the band's brightness, contrast and gamma. */
	byte[] lut = new byte[256];

	Display() {
	}

	Display(Display source) {
		lut = (byte[]) source.lut.clone();
	}

	/**
	 * Fills table from the band's settings: contrast (-127 to 127) scales the distance from mid
	 * gray, brightness (-128 to 127) is added, and gamma (0 to 399, in hundredths; 0 is none)
	 * bends the result.
	 */
	void computeLut(Snowbnd band, byte[] table) {
		double scale = (band.contrast + 128) / 128.0;
		for (int i = 0; i < 256; i++) {
			double v = (i - 128) * scale + 128 + band.brightness2;
			v = Math.max(0, Math.min(255, v));
			if (band.gamma != 0) {
				v = 255 * Math.pow(v / 255, 100.0 / band.gamma);
			}
			table[i] = (byte) Math.round(v);
		}
	}

	/**
	 * Paints the band; quality above 0 smooths the scaling. Print passes 1 for printing, which
	 * paints the same pixels. Returns 0, or -13 when the band holds no image.
	 */
	int draw(Graphics g, Snowbnd band, int quality, int printing) {
		Dib dib = band.dis_dib;
		if (dib == null || dib.header == null) {
			return -13;
		}
		int bits = dib.header.biBitCount;
		int cropW = band.dis_crop_xe;
		int cropH = band.dis_crop_ye;
		if (cropW <= 0 || cropH <= 0) {
			return 0;
		}
		boolean adjusted = band.contrast != 0 || band.brightness2 != 0 || band.gamma != 0;
		if (adjusted) {
			computeLut(band, lut);
		}
		int[] palette = palette(band, dib, bits, adjusted);

		BufferedImage image = new BufferedImage(cropW, cropH, BufferedImage.TYPE_INT_RGB);
		int rowBytes = (cropW * bits + 7) / 8;
		byte[] row = new byte[(Math.max(cropW, band.dis_width) * bits + 7) / 8 + 8];
		int[] rgb = new int[cropW];
		for (int y = 0; y < cropH; y++) {
			// while a page is decoded on the fly, the rows not yet decoded stay white
			if (band.isDirect && band.dis_runs_ptrs[y + band.dis_crop_ys] == null) {
				java.util.Arrays.fill(rgb, 0xffffff);
				image.setRGB(0, y, cropW, 1, rgb, 0, cropW);
				continue;
			}
			if (band.copyScanline(row, y, rowBytes) < 0) {
				break;
			}
			for (int x = 0; x < cropW; x++) {
				int v;
				switch (bits) {
				case 1:
					v = palette[(row[x >> 3] >> (7 - (x & 7))) & 1];
					break;
				case 4:
					v = palette[(row[x >> 1] >> ((x & 1) == 0 ? 4 : 0)) & 15];
					break;
				case 8:
					v = band.isInverted && band.lut_8_ptr != null
						? gray(band.lut_8_ptr[row[x] & 255] & 255) : palette[row[x] & 255];
					break;
				case 16:
					int sample = (row[2 * x] & 255) << 8 | (row[2 * x + 1] & 255);
					int level = band.isInverted && band.lut_16_ptr != null ? band.lut_16_ptr[sample] : sample >> 8;
					v = gray(adjusted ? lut[level & 255] & 255 : level & 255);
					break;
				default:
					// 24 and 32 bits: blue, green, red; copyScanline has applied the table
					int p = x * (bits / 8);
					v = (row[p + 2] & 255) << 16 | (row[p + 1] & 255) << 8 | (row[p] & 255);
				}
				rgb[x] = v;
			}
			image.setRGB(0, y, cropW, 1, rgb, 0, cropW);
		}

		int xs = band.dis_xs, ys = band.dis_ys, xsize = band.dis_xsize, ysize = band.dis_ysize;
		AffineTransform at;
		if (band.dis_rotate == 90) {
			at = new AffineTransform(0, (double) ysize / cropW, -(double) xsize / cropH, 0, xs + xsize, ys);
		} else if (band.dis_rotate == 180) {
			at = new AffineTransform(-(double) xsize / cropW, 0, 0, -(double) ysize / cropH, xs + xsize, ys + ysize);
		} else if (band.dis_rotate == 270) {
			at = new AffineTransform(0, -(double) ysize / cropW, (double) xsize / cropH, 0, xs, ys + ysize);
		} else {
			at = new AffineTransform((double) xsize / cropW, 0, 0, (double) ysize / cropH, xs, ys);
		}
		Graphics2D g2 = (Graphics2D) g.create();
		if (quality > 0) {
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		}
		g2.drawImage(image, at, null);
		g2.dispose();
		return 0;
	}

	/** The image's palette as RGB, through the display table when adjusted; a gray ramp where the image has none. */
	private int[] palette(Snowbnd band, Dib dib, int bits, boolean adjusted) {
		int count = bits <= 8 ? 1 << bits : 0;
		int[] palette = new int[count];
		for (int i = 0; i < count; i++) {
			if (dib.pRgb != null && i < dib.pRgb.length && dib.pRgb[i] != null) {
				Rgbquad q = dib.pRgb[i];
				int r = q.rgbRed & 255, gr = q.rgbGreen & 255, b = q.rgbBlue & 255;
				if (adjusted) {
					r = lut[r] & 255;
					gr = lut[gr] & 255;
					b = lut[b] & 255;
				}
				palette[i] = r << 16 | gr << 8 | b;
			} else {
				palette[i] = gray(i * 255 / (count - 1));
			}
		}
		return palette;
	}

	private static int gray(int v) {
		return v << 16 | v << 8 | v;
	}

	/**
	 * Adds one source row into the anti-alias accumulator while a page is decoded to a smaller
	 * size: each of the dstWidth output pixels sums the blue, green and red of the source pixels
	 * in its span, step (16.16) source pixels wide, starting at source pixel srcStart.
	 */
	void accumulateRow(int dstWidth, byte[] row, int off, int[] accum, int step, int srcWidth,
			int srcPixel, int dstPixel, int srcStart) {
		for (int i = 0; i < dstWidth; i++) {
			int from = (int) (((long) i * step) >> 16);
			int to = Math.min(srcWidth, (int) (((long) (i + 1) * step) >> 16));
			for (int x = from; x < to; x++) {
				int s = off + (srcStart + x) * srcPixel;
				for (int c = 0; c < 3; c++) {
					accum[i * dstPixel + c] += row[s + c] & 255;
				}
			}
		}
	}
}
