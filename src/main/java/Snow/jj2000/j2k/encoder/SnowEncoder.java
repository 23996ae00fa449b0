/*
 * Reads the band's image into in-memory planes and drives the codec's encoder over them. run first
 * builds a BandImage, whose constructor reads every row once. Each stage built after it wraps the
 * one before, so the entropy coder and rate allocator pull level-shifted blocks back through the
 * tiler from BandImage.getInternCompData. The codestream is collected in a byte array and only
 * handed to the output after coding ends, so a failure while coding writes nothing.
 */
package Snow.jj2000.j2k.encoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import Snow.Dib;
import Snow.SimpleFileIOBridge;
import Snow.SnowUtilBridge;
import Snow.Snowbnd;
import Snow.jj2000.j2k.util.SnowDecoderParameterList;
import jj2000.j2k.codestream.writer.FileCodestreamWriter;
import jj2000.j2k.codestream.writer.HeaderEncoder;
import jj2000.j2k.encoder.Encoder;
import jj2000.j2k.encoder.EncoderSpecs;
import jj2000.j2k.entropy.encoder.EntropyCoder;
import jj2000.j2k.entropy.encoder.PostCompRateAllocator;
import jj2000.j2k.image.DataBlk;
import jj2000.j2k.image.DataBlkInt;
import jj2000.j2k.image.ImgDataConverter;
import jj2000.j2k.image.Tiler;
import jj2000.j2k.image.forwcomptransf.ForwCompTransf;
import jj2000.j2k.image.input.ImgReader;
import jj2000.j2k.quantization.quantizer.Quantizer;
import jj2000.j2k.roi.encoder.ROIScaler;
import jj2000.j2k.util.ParameterList;
import jj2000.j2k.wavelet.analysis.ForwardWT;

/**
 * Writes the band's image as a JPEG 2000 codestream through the codec's encoding chain (tiler,
 * component transform, wavelet, quantiser, ROI scaler, entropy coder, rate allocator), with the
 * parameters set through the band over the codec's defaults. 1-bit images are coded as one 1-bit
 * component, grey images as one 8-bit component, all others as red, green and blue. The codestream
 * goes to the output without its end marker, which the output's close() writes.
 * Returns 0, or -1 when the image cannot be read or coded.
 */
public class SnowEncoder
{
	private final Snowbnd band;
	private final Dib dib;
	private final SimpleFileIOBridge out;

	public SnowEncoder(Snowbnd band, Dib dib, SimpleFileIOBridge out)
	{
		this.band = band;
		this.dib = dib;
		this.out = out;
	}

	public int run()
	{
		try
		{
			ParameterList pl = SnowDecoderParameterList.getInstance().withDefaults(Encoder.getAllParameters());
			BandImage img = new BandImage(band, dib);
			int nc = img.getNumComps();
			// Three components with no Mct setting of their own get the component transform turned
			// on.
			if (nc == 3 && pl.getParameter("Mct") == null)
				pl.put("Mct", "on");

			// All false, matching BandImage.isOrigSigned for every component.
			boolean[] signed = new boolean[nc];
			int[] ref = pair(pl.getParameter("ref"));
			int[] tref = pair(pl.getParameter("tref"));
			int[] tiles = pair(pl.getParameter("tiles"));
			// A missing ref, tref or tiles setting gives 0 and 0 here.
			Tiler tiler = new Tiler(img, ref[0], ref[1], tref[0], tref[1], tiles[0], tiles[1]);
			EncoderSpecs encSpec = new EncoderSpecs(tiler.getNumTiles(), nc, img, pl);
			ForwCompTransf fct = new ForwCompTransf(tiler, encSpec);
			ImgDataConverter converter = new ImgDataConverter(fct);
			ForwardWT dwt = ForwardWT.createInstance(converter, pl, encSpec);
			Quantizer quant = Quantizer.createInstance(dwt, encSpec);
			ROIScaler rois = ROIScaler.createInstance(quant, pl, encSpec);
			EntropyCoder ecoder = EntropyCoder.createInstance(rois, pl, encSpec.cblks, encSpec.pss, encSpec.bms,
					encSpec.mqrs, encSpec.rts, encSpec.css, encSpec.sss, encSpec.lcs, encSpec.tts);

			ByteArrayOutputStream code = new ByteArrayOutputStream();
			FileCodestreamWriter writer = new FileCodestreamWriter(code, Integer.MAX_VALUE);
			float rate = pl.getFloatParameter("rate");
			// A rate of -1 means no target, so the allocator is given the largest float instead.
			if (rate == -1)
				rate = Float.MAX_VALUE;
			PostCompRateAllocator ralloc = PostCompRateAllocator.createInstance(ecoder, pl, rate, writer, encSpec);
			HeaderEncoder headenc = new HeaderEncoder(img, signed, dwt, tiler, encSpec, rois, ralloc, pl);
			ralloc.setHeaderEncoder(headenc);
			// The main header is coded once before initialize, which reaches it through
			// setHeaderEncoder, then reset and coded again; the second coding is what
			// commitBitstreamHeader writes.
			headenc.encodeMainHeader();
			ralloc.initialize();
			headenc.reset();
			headenc.encodeMainHeader();
			writer.commitBitstreamHeader(headenc);
			ralloc.runAndWrite();
			writer.close();

			// the codec's writer ends with the end-of-codestream marker; the output adds its own
			byte[] bytes = code.toByteArray();
			int n = bytes.length;
			// For a codestream ending in ... FF D9, n drops by 2 and the last two bytes are not
			// written.
			if (n >= 2 && (bytes[n - 2] & 0xff) == 0xFF && (bytes[n - 1] & 0xff) == 0xD9)
				n -= 2;
			out.write(bytes, 0, n);
			out.close();
			return 0;
		}
		catch (Exception e)
		{
			// An unsupported bit depth, an unreadable row, a bad number in a setting or a codec
			// failure all end here, and the output is not closed.
			return -1;
		}
	}

	/**
	 * "1024 768" gives {1024, 768}, a single "64" gives {64, 0}, null gives {0, 0}, and parts
	 * after the second are ignored.
	 */
	private static int[] pair(String s)
	{
		int[] v = new int[2];
		if (s != null)
		{
			String[] parts = s.trim().split("\\s+");
			for (int i = 0; i < 2 && i < parts.length; i++)
				v[i] = Integer.parseInt(parts[i]);
		}
		return v;
	}

	/** The band's rows as the codec's image source, read once into unsigned 8-bit (or 1-bit) planes. */
	static class BandImage extends ImgReader
	{
		private final byte[][] planes;
		private final int bits;

		BandImage(Snowbnd band, Dib dib) throws IOException
		{
			int bpp = dib.header.biBitCount;
			w = dib.header.biWidth;
			h = dib.header.biHeight;
			// Palette images count as colour when is_color reports the palette as colour; 24 and
			// 32 bits always do.
			boolean color = bpp > 8 || SnowUtilBridge.is_color(dib) != 0;
			if (bpp != 1 && bpp != 4 && bpp != 8 && bpp != 24 && bpp != 32)
				throw new IOException("no JPEG 2000 coding for " + bpp + " bits a pixel");
			nc = color ? 3 : 1;
			// Only 1-bit images keep their depth; 4- and 8-bit palette indices become 8-bit
			// palette values.
			bits = (bpp == 1) ? 1 : 8;
			planes = new byte[nc][w * h];
			byte[] row = new byte[SnowUtilBridge.size_for_long(w, bpp) + 4];
			for (int y = 0; y < h; y++)
			{
				if (band.IMGLOW_get_raster(y, row) < 0)
					throw new IOException("no row " + y);
				for (int x = 0; x < w; x++)
				{
					int at = y * w + x;
					if (bpp >= 24)
					{
						int p = x * (bpp / 8);
						// Band rows hold blue, green, red; a 32-bit pixel's fourth byte is not
						// read.
						planes[0][at] = row[p + 2];
						planes[1][at] = row[p + 1];
						planes[2][at] = row[p];
						continue;
					}
					int v;
					// Most significant bit first: x = 10 reads byte 1, shifted right by 5; for 4
					// bits, even x takes the high nibble.
					if (bpp == 1)
						v = (row[x >> 3] >> (7 - (x & 7))) & 1;
					else if (bpp == 4)
						v = (row[x >> 1] >> (((x & 1) == 0) ? 4 : 0)) & 15;
					else
						v = row[x] & 0xff;
					// A 1-bit image keeps the raw bit, not its palette entry.
					if (bpp == 1)
						planes[0][at] = (byte) v;
					else if (!color)
						planes[0][at] = dib.pRgb[v].rgbRed;
					else
					{
						planes[0][at] = dib.pRgb[v].rgbRed;
						planes[1][at] = dib.pRgb[v].rgbGreen;
						planes[2][at] = dib.pRgb[v].rgbBlue;
					}
				}
			}
		}

		public void close()
		{
		}

		public boolean isOrigSigned(int c)
		{
			return false;
		}

		public int getNomRangeBits(int c)
		{
			return bits;
		}

		public int getFixedPoint(int c)
		{
			return 0;
		}

		/** The samples of the block, level shifted to be centred on 0. */
		public DataBlk getInternCompData(DataBlk blk, int c)
		{
			// A block of another type is replaced by an int block of the same place and size.
			if (blk.getDataType() != DataBlk.TYPE_INT)
				blk = new DataBlkInt(blk.ulx, blk.uly, blk.w, blk.h);
			int[] data = (int[]) blk.getData();
			if (data == null || data.length < blk.w * blk.h)
			{
				data = new int[blk.w * blk.h];
				blk.setData(data);
			}
			// For 8 bits the shift is 128, so 0 becomes -128 and 255 becomes 127; for 1 bit, 0 and
			// 1 become -1 and 0.
			int shift = 1 << (bits - 1);
			byte[] plane = planes[c];
			for (int y = 0; y < blk.h; y++)
			{
				int src = (blk.uly + y) * w + blk.ulx;
				int dst = y * blk.w;
				for (int x = 0; x < blk.w; x++)
					data[dst + x] = (plane[src + x] & 0xff) - shift;
			}
			// The samples are packed from index 0 with one block width a row, and are final, not a
			// progressive approximation.
			blk.offset = 0;
			blk.scanw = blk.w;
			blk.progressive = false;
			return blk;
		}

		public DataBlk getCompData(DataBlk blk, int c)
		{
			return getInternCompData(blk, c);
		}
	}
}
