package Snow.jj2000.j2k.decoder;

import Snow.Dib;
import Snow.Snowbnd;
import Snow.j2k;
import Snow.jj2000.j2k.io.SnowRandomAccessByteArray;
import Snow.jj2000.j2k.util.SnowDecoderParameterList;
import colorspace.ColorSpace;
import jj2000.j2k.codestream.HeaderInfo;
import jj2000.j2k.codestream.reader.BitstreamReaderAgent;
import jj2000.j2k.codestream.reader.HeaderDecoder;
import jj2000.j2k.decoder.Decoder;
import jj2000.j2k.decoder.DecoderSpecs;
import jj2000.j2k.entropy.decoder.EntropyDecoder;
import jj2000.j2k.fileformat.reader.FileFormatReader;
import jj2000.j2k.image.BlkImgDataSrc;
import jj2000.j2k.image.Coord;
import jj2000.j2k.image.DataBlkInt;
import jj2000.j2k.image.ImgDataConverter;
import jj2000.j2k.image.invcomptransf.InvCompTransf;
import jj2000.j2k.quantization.dequantizer.Dequantizer;
import jj2000.j2k.roi.ROIDeScaler;
import jj2000.j2k.util.ParameterList;
import jj2000.j2k.wavelet.synthesis.InverseWT;

/**
 * Decodes a JPEG 2000 file (JP2 boxes or a bare codestream) held in memory into the band: the
 * header sets up the band through j2k.populateHeader, then the codec's decoding chain (bit stream
 * reader, entropy decoder, dequantiser, inverse wavelet and component transforms, JP2 colour
 * mapping) is read tile by tile and the rows are put into the band, top row first.
 */
public class SnowDecoder
{
	private final SnowRandomAccessByteArray in;
	private final Snowbnd band;
	private final Dib dib;

	public SnowDecoder(SnowRandomAccessByteArray in, Snowbnd band, Dib dib)
	{
		this.in = in;
		this.band = band;
		this.dib = dib;
	}

	/** Returns 0, or the band's error when it does not take the image (the licence check gives -19). */
	public int run() throws Exception
	{
		ParameterList pl = SnowDecoderParameterList.getInstance().withDefaults(Decoder.getAllParameters());

		FileFormatReader ff = new FileFormatReader(in);
		ff.readFileFormat();
		if (ff.JP2FFUsed)
			in.seek(ff.getFirstCodeStreamPos());

		HeaderInfo hi = new HeaderInfo();
		HeaderDecoder hd = new HeaderDecoder(in, pl, hi);
		int nComp = hd.getNumComps();
		int[] depth = new int[nComp];
		for (int i = 0; i < nComp; i++)
			depth[i] = hd.getOriginalBitDepth(i);
		DecoderSpecs decSpec = hd.getDecoderSpecs();

		int rc = j2k.populateHeader(band, hd, dib);
		if (rc < 0)
			return rc;

		BitstreamReaderAgent breader = BitstreamReaderAgent.createInstance(in, hd, pl, decSpec,
				pl.getBooleanParameter("cdstr_info"), hi);
		EntropyDecoder entdec = hd.createEntropyDecoder(breader, pl);
		ROIDeScaler roids = hd.createROIDeScaler(entdec, pl, decSpec);
		Dequantizer deq = hd.createDequantizer(roids, depth, decSpec);
		InverseWT invWT = InverseWT.createInstance(deq, decSpec);
		invWT.setImgResLevel(breader.getImgRes());
		ImgDataConverter converter = new ImgDataConverter(invWT, 0);
		InvCompTransf ictransf = new InvCompTransf(converter, decSpec, depth, pl);

		BlkImgDataSrc src = ictransf;
		if (ff.JP2FFUsed && !pl.getBooleanParameter("nocolorspace"))
		{
			ColorSpace csMap = new ColorSpace(in, hd, pl);
			src = hd.createChannelDefinitionMapper(src, csMap);
			src = hd.createResampler(src, csMap);
			src = hd.createPalettizedColorSpaceMapper(src, csMap);
			src = hd.createColorSpaceMapper(src, csMap);
		}

		writeRows(src);
		return 0;
	}

	/**
	 * Gathers the samples of every tile into 8-bit planes (level shift undone, more than 8 bits
	 * scaled down) and puts the rows into the band as the header made it: 24 or 32 bits as blue,
	 * green, red (and the fourth component), 8 bits and less as the first component, packed.
	 */
	private void writeRows(BlkImgDataSrc src) throws Exception
	{
		int width = dib.header.biWidth;
		int height = dib.header.biHeight;
		int bits = dib.header.biBitCount;
		int nc = Math.min(src.getNumComps(), (bits >= 24) ? bits / 8 : 1);
		int imgW = src.getImgWidth();
		int imgH = src.getImgHeight();
		byte[][] planes = new byte[nc][imgW * imgH];

		Coord nT = src.getNumTiles(null);
		DataBlkInt blk = new DataBlkInt();
		for (int ty = 0; ty < nT.y; ty++)
		{
			for (int tx = 0; tx < nT.x; tx++)
			{
				src.setTile(tx, ty);
				int tIdx = src.getTileIdx();
				for (int c = 0; c < nc; c++)
				{
					int sx = src.getCompSubsX(c);
					int sy = src.getCompSubsY(c);
					int offX = src.getCompULX(c) - (int) Math.ceil(src.getImgULX() / (double) sx);
					int offY = src.getCompULY(c) - (int) Math.ceil(src.getImgULY() / (double) sy);
					int tw = src.getTileCompWidth(tIdx, c);
					int th = src.getTileCompHeight(tIdx, c);
					int rb = src.getNomRangeBits(c);
					int fb = src.getFixedPoint(c);
					int levShift = 1 << (rb - 1);
					int max = (1 << rb) - 1;
					blk.ulx = 0;
					blk.uly = 0;
					blk.w = tw;
					blk.h = th;
					blk = (DataBlkInt) src.getInternCompData(blk, c);
					int[] data = blk.getDataInt();
					for (int y = 0; y < th; y++)
					{
						for (int x = 0; x < tw; x++)
						{
							int v = (data[blk.offset + y * blk.scanw + x] >> fb) + levShift;
							v = (v < 0) ? 0 : (v > max) ? max : v;
							if (rb > 8)
								v >>= (rb - 8);
							// a subsampled component covers sx by sy pixels with each sample
							for (int dy = 0; dy < sy; dy++)
							{
								int py = (offY + y) * sy + dy;
								if (py >= imgH)
									break;
								for (int dx = 0; dx < sx; dx++)
								{
									int px = (offX + x) * sx + dx;
									if (px < imgW)
										planes[c][py * imgW + px] = (byte) v;
								}
							}
						}
					}
				}
			}
		}

		int stride = ((width * bits + 31) >> 5) << 2;
		byte[] row = new byte[stride + 4];
		int pixelBytes = bits / 8;
		for (int y = 0; y < height && y < imgH; y++)
		{
			java.util.Arrays.fill(row, (byte) 0);
			int base = y * imgW;
			for (int x = 0; x < width && x < imgW; x++)
			{
				if (bits >= 24)
				{
					int p = x * pixelBytes;
					if (nc >= 3)
					{
						row[p] = planes[2][base + x];
						row[p + 1] = planes[1][base + x];
						row[p + 2] = planes[0][base + x];
						if (pixelBytes == 4 && nc >= 4)
							row[p + 3] = planes[3][base + x];
					}
					else
						row[p] = row[p + 1] = row[p + 2] = planes[0][base + x];
				}
				else
				{
					int v = planes[0][base + x] & 0xff;
					int bit = x * bits;
					row[bit >> 3] |= (byte) ((v & ((1 << bits) - 1)) << (8 - bits - (bit & 7)));
				}
			}
			int sts = band.IMGLOW_put_raster(y, row);
			if (sts < 0)
				throw new IllegalStateException("the band took no row: " + sts);
		}
	}
}
