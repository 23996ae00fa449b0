package Snow;
import java.io.Serializable;

/**
 * Holds per-image decode state and picks a decoder for a stream by sniffing its leading bytes.
 * detectFileExtension and decompressByType both change the source position and these fields, so
 * one instance should decode one stream at a time.
 */
public class Snowbnd implements Serializable
{
	int				gamma;
	int				brightness2;
	int				contrast;
	short			defaultDpi			= 300;
	int				scale				= 1;
	int				bitOffset;
	int				bitPos;
	int				sourceOffsetY;
	int				rowStride;
	int				cachedRow;
	int				auxCounter;
	int				auxLevel;
	double			auxScale;
	int				dataSize;
	int				compressionType;
	int				colOffset;
	int				hFraction;
	int				levelMax;
	int				fillValue;
	int				tempX;
	int				lineLength;
	int				strideBytes;
	int				clrUsedFlag;
	int				clrUsedCount;
	int				fitMode;
	int				paddingTop;
	int				brightness;
	int				bitDepth;
	int				colorCount;
	int				imageOrientation;
	public boolean	decomp_vect;
	int[]			cachedRows;
	int				outputChannels;

	/**
	 * Returns 0 when the chosen decoder reports any non-negative status, and passes a negative
	 * status through unchanged. Any Throwable is logged and turned into -38.
	 */
	int decompressByType(DataSource source, int offset, int option, Snowbnd band)
	{
		int status;

		band.reset_warnings();
		try
		{
			String ext = new String("          ");
			source.seekSafe(offset, 0);

			ext = detectFileExtension(source, offset);

			// A non-zero option only admits the formats listed below; anything else returns -11
			// before any decoder runs.
			if( 0 != option )
			{
				if( !ext.equals(".tif") && !ext.equals(".ica") && !ext.equals(".pdf") && !ext.equals(".mca") && !ext.equals(".lnd") && !ext.equals(".txt") &&
						!ext.equals(".gif") && !ext.equals(".pcl") && !ext.equals(".htm") && !ext.equals(".doc") && !ext.equals(".dcx") && !ext.equals(".xls") &&
						!ext.equals(".rtf") && !ext.equals(".msg") && !ext.equals(".ppt") )
				{
					if( !ext.equals(".docx") && !ext.equals(".xlsx") && !ext.equals(".pptx") && !ext.equals(".ooxml") && !ext.equals(".odt") && !ext.equals(".ods") && !ext.equals(".odf") && !ext.equals(".odp") )
						return -11;
				}

				source.seekSafe(offset, 0);
				// From here on the decoder gets a flagged option value instead of a byte offset.
				// For example, option 3 becomes 0x80000003, which is negative as an int. The
				// rewind above is what positions the source for that call.
				offset = 0x80000000 | option;
			}

			// Only the .tif and .cal branches set the orientation, so it is cleared first to stop
			// a previous image's rotation from leaking into this one.
			imageOrientation = 0;

			if( ext.equals(".tif") )
			{
				status = tiff.decodeImage(offset, band, source);
				if( status >= 0 )imageOrientation = status;
			}
			else if( ext.equals(".bmp") )
				status = bmp.decodeImage(offset, band, source);
			else if( ext.equals(".wmf") && SnbdE12.isEnabled() )
				status = SnbRenderer.renderToDib(offset, band, source);
			else if( ext.equals(".jbg") && SnbdE12.isEnabled() )
				status = tiff_jbg.decodeImage(offset, band, source);
			else if( ext.equals(".jb2") )
				status = jbig2.decodeSegment(offset, band, source);
			else if( ext.equals(".fnt") )
				status = filenet.readHeaderRecord(offset, band, source);
			else if( ext.equals(".pcx") )
				status = pcx.readPcx(offset, band, source);
			else if( ext.equals(".dcx") )
				status = pcx.readPcxChecked(offset, band, source);
			else if( ext.equals(".tga") )
				status = targa.decodeImage(offset, band, source);
			else if( ext.equals(".jpg") )
				status = jpeg.decodeImage(offset, band, source);
			else if( ext.equals(".cal") )
			{
				status = cals.readCal(offset, band, source);
				if( status >= 0 )imageOrientation = cals.getRotation();
			}
			else if( ext.equals(".eps") )
				status = eps.decodeImage(offset, band, source);
			else if( ext.equals(".png") )
				status = png.decodeImage(offset, band, source);
			else if( ext.equals(".gif") )
				status = gif.decodeImage(offset, band, source);
			else if( ext.equals(".imt") )
				status = imnet.decodeImage(offset, band, source);
			else if( ext.equals(".txt") )
				status = ascii.convertStream(offset, band, source);
			else if( ext.equals(".dcm") && SnbdE12.isEnabled() )
				status = dicom.decodeImage(offset, band, source);
			else if( ext.equals(".jed") && SnbdE12.isEnabled() )
				status = jedmics.decodeImage(offset, band, source);
			else
				status = decompressWithFilter(ext, offset, band, source);

			// The vector flag survives only a PDF decode, and the row cache is dropped after every
			// call, whether or not the decode succeeded.
			if( !ext.equals(".pdf") )
			{
				decomp_vect = false;
			}
			cachedRows = null;
			Object obj = null;
			if( status >= 0 )
				return 0;
			else
				return status;
		}
		catch( Throwable error )
		{
			logException(error);
			return -38;
		}
	}

	/**
	 * The first enabled probe that matches wins, so order matters. The weak signatures (plain
	 * text, PCX, DCX, TGA) are tried only after the stricter ones. ICA is tested before MCA
	 * because one of the MCA patterns is exactly the ICA pattern. The source is rewound before
	 * returning, except on the two early returns.
	 */
	private String detectFileExtension(DataSource source, int offset)
	{
		String ext = new String("          ");
		byte[] buf = new byte[150];
		// The buffer is prefilled with spaces so that a short read leaves spaces, not zeros, in
		// the unread tail that the probes still index into. Probes read up to index 39, and isHtml
		// reads all 150 bytes.
		for( int i = 0; i < 150; i++ )
			buf[i] = ' ';

		// A non-zero channel count forces text handling without reading the stream.
		if( outputChannels != 0 )
			return ".txt";
		if( source.readBytesSafe(buf, 0, 150) == 0 )
			return ext;

		if( Defines.g_auto_detect[ 1] && isBmp(buf) )      ext = ".bmp";
		else if( Defines.g_auto_detect[ 0] && isTif(buf) )      ext = ".tif";
		else if( isJ2k(buf) )                              ext = ".j2k";
		else if( Defines.g_auto_detect[13] && isJpg(buf) )      ext = ".jpg";
		else if( Defines.g_auto_detect[18] && isCal(buf) )      ext = ".cal";
		else if( Defines.g_auto_detect[14] && isEps(buf) )      ext = ".eps";
		else if( Defines.g_auto_detect[ 4] && isGif(buf) )      ext = ".gif";
		else if( Defines.g_auto_detect[43] && isPng(buf) )      ext = ".png";
		else if( Defines.g_auto_detect[24] && isIca(buf) )      ext = ".ica";
		else if( Defines.g_auto_detect[49] && isMca(buf) )      ext = ".mca";
		else if( Defines.g_auto_detect[56] && isJed(buf) )      ext = ".jed";
		else if( Defines.g_auto_detect[42] && isImt(buf) )      ext = ".imt";
		else if( Defines.g_auto_detect[78] && isFnt(buf) )      ext = ".fnt";
		else if( Defines.g_auto_detect[86] && isOle2Compound(buf) ) ext = office.detectExtension(source);
		else if( Defines.g_auto_detect[87] && isRtf(buf) )      ext = ".rtf";
		else if( Defines.g_auto_detect[ 6] && isWmf(buf) )      ext = ".wmf";
		else if( Defines.g_auto_detect[55] && isDcm(buf) )      ext = ".dcm";
		else if( Defines.g_auto_detect[59] && isPdf(buf) )      ext = ".pdf";
		else if( Defines.g_auto_detect[82] && isHtml(buf) )     ext = ".htm";
		else if( Defines.g_auto_detect[57] && isPcl(buf) )      ext = ".pcl";
		else if( Defines.g_auto_detect[71] && isJbg(buf) )      ext = ".jbg";
		else if( Defines.g_auto_detect[77] && isJb2(buf) )      ext = ".jb2";
		else if( Defines.g_auto_detect[38] && isPlainText(buf) ) ext = ".txt";
		else if( Defines.g_auto_detect[ 2] && isPcx(buf) )      ext = ".pcx";
		else if( Defines.g_auto_detect[11] && isDcx(buf) )      ext = ".dcx";
		else if( Defines.g_auto_detect[ 3] && isTga(buf) )      ext = ".tga";
		else if( Defines.g_auto_detect[94] && isZip(buf) )
		{
			try
			{
				// Codes 93, 95 and 100 select a specific format. Any other code, or a missing
				// filter class, yields the generic ".ooxml".
				int num = 94;
				OoxmlInterface m_ooxmlfilter = (OoxmlInterface) FilterManager.getFormatFilter(".ooxml");
				num = m_ooxmlfilter.detectFormat(source);
				if( 93 == num )
					ext = ".docx";
				else if( 95 == num )
					ext = ".xlsx";
				else if( 100 == num )
					ext = ".pptx";
				else
					ext = ".ooxml";
			}
			catch( ClassNotFoundException ex )
			{
				ext = ".ooxml";
			}
		}
		else if( Defines.g_auto_detect[98] && isOdfZip(buf) )
		{
			try
			{
				int num = 94;
				OoxmlInterface m_ooxmlfilter = (OoxmlInterface) FilterManager.getFormatFilter(".ooxml");
				num = m_ooxmlfilter.detectFormat(source);
				if( 96 == num )
					ext = ".odt";
				else if( 97 == num )
					ext = ".ods";
				else
					ext = ".odf";
			}
			catch( ClassNotFoundException ex )
			{
				ext = ".ooxml";
			}
		}
		else if( Defines.g_auto_detect[75] && isLnd(buf) )
			ext = ".lnd";

		source.seekSafe(offset, 0);
		return ext;
	}

	/**
	 * Scans every position and tests each pattern as ending at index i. At each position the
	 * exclusion is checked first, but it only prevents a match if it completes before any accepted
	 * tag does. Index i-14 of the exclusion and index i-4 of the doctype form may be any byte.
	 */
	static boolean isHtml(byte tgt[])			// <html> <!DOCTYPE  </head>
	{
		int len = tgt.length;
		byte[] b = new byte[1000];
		// Dropping zero bytes lets two-byte-per-character text match the single-byte patterns. If
		// every byte is zero, len is 0 and the result is false.
		len = Snowbnd.stripZeroBytes(tgt, b, len);

		if( len == 0 ) return false;
		for( int i = 0; i < len; i++ )
		{
			if( i >= 23 &&
					b[i - 23] == '<' && b[i - 22] == '!' && (b[i - 21] == 'd' || b[i - 21] == 'D') && (b[i - 20] == 'o' || b[i - 20] == 'O') &&
					(b[i - 19] == 'c' || b[i - 19] == 'C') && (b[i - 18] == 't' || b[i - 18] == 'T') && (b[i - 17] == 'y' || b[i - 17] == 'Y') &&
					(b[i - 16] == 'p' || b[i - 16] == 'P') && (b[i - 15] == 'e' || b[i - 15] == 'E') && (b[i - 13] == 's' || b[i - 13] == 'S') &&
					(b[i - 12] == 'm' || b[i - 12] == 'M') && (b[i - 11] == 'a' || b[i - 11] == 'A') && (b[i - 10] == 'r' || b[i - 10] == 'R') &&
					(b[i - 9] == 't' || b[i - 9] == 'T') && (b[i - 8] == '_' || b[i - 8] == '_') && (b[i - 7] == 'd' || b[i - 7] == 'D') &&
					(b[i - 6] == 'o' || b[i - 6] == 'O') && (b[i - 5] == 'c' || b[i - 5] == 'C') && (b[i - 4] == 'u' || b[i - 4] == 'U') &&
					(b[i - 3] == 'm' || b[i - 3] == 'M') && (b[i - 2] == 'e' || b[i - 2] == 'E') && (b[i - 1] == 'n' || b[i - 1] == 'N') &&
					(b[i - 0] == 't' || b[i - 0] == 'T') ) return false;
			if( i >= 4 &&
					b[i - 4] == '<' && (b[i - 3] == 'h' || b[i - 3] == 'H') && (b[i - 2] == 't' || b[i - 2] == 'T') && (b[i - 1] == 'm' || b[i - 1] == 'M') && (b[i - 0] == 'l' || b[i - 0] == 'L') ) 	return true;
			else if( i >= 13 &&
					b[i - 13] == '<' && b[i - 12] == '!' && (b[i - 11] == 'd' || b[i - 11] == 'D') && (b[i - 10] == 'o' || b[i - 10] == 'O') && (b[i - 9] == 'c' || b[i - 9] == 'C') && (b[i - 8] == 't' || b[i - 8] == 'T') && (b[i - 7] == 'y' || b[i - 7] == 'Y') && (b[i - 6] == 'p' || b[i - 6] == 'P') && (b[i - 5] == 'e' || b[i - 5] == 'E') &&
					(b[i - 3] == 'h' || b[i - 3] == 'H') && (b[i - 2] == 't' || b[i - 2] == 'T') && (b[i - 1] == 'm' || b[i - 1] == 'M') && (b[i - 0] == 'l' || b[i - 0] == 'L') ) return true;
			else if( i >= 4 && b[i - 4] == '<' && (b[i - 3] == 'h' || b[i - 3] == 'H') && (b[i - 2] == 'e' || b[i - 2] == 'E') && (b[i - 1] == 'a' || b[i - 1] == 'A') && (b[i - 0] == 'd' || b[i - 0] == 'D') ) return true;
			else if( i >= 6 && b[i - 6] == '<' && (b[i - 5] == 's' || b[i - 5] == 'S') && (b[i - 4] == 'c' || b[i - 4] == 'C') && (b[i - 3] == 'r' || b[i - 3] == 'R') && (b[i - 2] == 'i' || b[i - 2] == 'I') && (b[i - 1] == 'p' || b[i - 1] == 'P') && (b[i - 0] == 't' || b[i - 0] == 'T') ) return true;
		}
		return false;
	}

	/**
	 * pDst must hold at least Length bytes. A terminating 0 is written only when at least one byte
	 * was dropped. Returns the number of bytes kept.
	 */
	static int stripZeroBytes(byte[] pSrc, byte[] pDst, int Length)
	{
		int offset = 0;
		int i;

		for( i = 0; i < Length; i++ )
		{
			if( 0 != pSrc[i] )
			{
				pDst[offset++] = pSrc[i];
			}
		}
		if( offset < Length )
		{
			pDst[offset] = 0;
		}
		return offset;
	}

	static boolean isPcx(byte tgt[])
	{
		if( tgt[0] == 10 && tgt[2] == 1 )
			return true;
		else
			return false;
	}

	static boolean isTga(byte tgt[])
	{
		// These checks need only a few bytes to match, which is why this probe comes near the end
		// of the detection order.
		if( (tgt[2] == 1 || tgt[2] == 9) && tgt[1] == 1 )
			return true;				// color-mapped
		else if( (tgt[2] == 2 || tgt[2] == 10 || tgt[2] == 3 || tgt[2] == 11)
				&& tgt[1] == 0 )
			return true; 											// true-color or grayscale
		else if( tgt[0] >= 24 && tgt[0] <= 69 && tgt[2] == -100 )
			return true;
		else
			return false;
	}

	static boolean isDcx(byte tgt[])
	{
		if( tgt[0] == -79 && tgt[1] == 104 && tgt[2] == -34 && tgt[3] == 58 )
			return true;
		else
			return false;
	}

	static boolean isRtf(byte tgt[])
	{
		if( tgt[0] == 123 && tgt[1] == 92 && tgt[2] == 114 && tgt[3] == 116 && tgt[4] == 102 )
			return true;
		else
			return false;
	}

	/**
	 * This also requires fixed values at bytes 4, 5 and 7. Because it runs before isOdfZip, a ZIP
	 * that passes here never reaches the ODF test.
	 */
	static boolean isZip(byte tgt[])
	{
		if( tgt[0] == 80 && tgt[1] == 75 &&
				tgt[2] == 3 && tgt[3] == 4 &&
				tgt[4] == 20 && tgt[5] == 0 && tgt[7] == 0 )
			return true;
		else
			return false;
	}

	static boolean isOdfZip(byte tgt[])
	{
		if( tgt[0] == 80 && tgt[1] == 75 )
		{
			// Offset 30 is where the first entry's name starts in a ZIP local file header, so
			// these tests look at that name.
			if( (tgt[30] == 109 && tgt[31] == 105 && tgt[32] == 109 && tgt[33] == 101 &&
					tgt[34] == 116 && tgt[35] == 121 && tgt[36] == 112 && tgt[37] == 101) ||
					(tgt[30] == 115 && tgt[31] == 116 && tgt[32] == 121 && tgt[33] == 108 &&
							tgt[34] == 101 && tgt[35] == 115 && tgt[36] == 46 && tgt[37] == 120 &&
							tgt[38] == 109 && tgt[39] == 108) )
				return true;
			else
				return false;
		}
		else
			return false;
	}

	// WMF, EMF, emf plus
	static boolean isWmf(byte tgt[])
	{
		if( tgt[0] == (byte) -41 && tgt[1] == (byte) -51 &&
				tgt[2] == (byte) -58 && tgt[3] == (byte) -102 )
			return true;
		else if( tgt[0] == (byte) 32 && tgt[1] == (byte) 69 &&
				tgt[2] == (byte) 77 && tgt[3] == (byte) 70 )
		{
			return true;
		}
		else if( tgt[0] == (byte) 01 && tgt[1] == (byte) 00 &&
				tgt[2] == (byte) 00 && tgt[3] == (byte) 00 &&
				136 == (tgt[4] & 255) && tgt[5] == (byte) 00 && tgt[6] == (byte) 00 && tgt[7] == (byte) 00 )
		{
			return true;
		}
		else if( tgt[0] == (byte) 01 && tgt[1] == (byte) 00 &&
				tgt[2] == (byte) 00 && tgt[3] == (byte) 00 &&
				(byte) 108 == (tgt[4] & 255) && tgt[5] == (byte) 00 && tgt[6] == (byte) 00 && tgt[7] == (byte) 00 )
		{
			return true;
		}
		else
			return false;
	}

	static boolean isPdf(byte tgt[])
	{
		if( tgt[0] == 37 && tgt[1] == 80 && tgt[2] == 68 && tgt[3] == 70 )
			return true;
		else
			return false;
	}

	static boolean isOle2Compound(byte tgt[])
	{
		if( (byte) tgt[0] == (byte) 0xD0 && (byte) tgt[1] == (byte) 0xCF &&
				(byte) tgt[2] == (byte) 0x11 && (byte) tgt[3] == (byte) 0xE0 &&
				(byte) tgt[4] == (byte) 0xA1 && (byte) tgt[5] == (byte) 0xB1 )
			return true;
		else
			return false;
	}

	static boolean isPcl(byte tgt[])
	{
		int cntEscape = 0;
		int cntFF = 0;
		int i;

		for( i = 0; i < 15; i++ )
		{
			if( tgt[i] == (byte) 27 )
				cntEscape++;
			else if( tgt[i] == (byte) 12 )
				cntFF++;
		}
		// an escape within the first four bytes, or a "@PJL" header
		if( ((tgt[0] == 27 || tgt[1] == 27 || tgt[2] == 27 || tgt[3] == 27) && cntEscape > 0) ||
				(tgt[0] == (byte) 64 && tgt[1] == (byte) 80 && tgt[2] == (byte) 74 && tgt[3] == (byte) 76) )
			return true;
		else
			return false;
	}

	static boolean isBmp(byte tgt[])
	{
		if( tgt[0] == (byte) 66 && tgt[1] == (byte) 77 )
			return true;
		else if( tgt[0] == (byte) 40 && tgt[1] == (byte) 0x00 && tgt[2] == (byte) 0x00 && tgt[3] == (byte) 0x00 )
			return true;
		else
			return false;
	}

	/**
	 * Only the first 10 bytes are examined. The listed control codes are allowed, while other
	 * bytes below 32, 127 and any byte with the high bit set reject the buffer.
	 */
	static boolean isPlainText(byte tgt[])
	{
		for( int i = 0; i < 10; i++ )
		{
			if( (tgt[i] & 255) < 32 )
				switch( tgt[i] )
				{
				case (byte) 9:
				case (byte) 10:
				case (byte) 11:
				case (byte) 12:
				case (byte) 13:
				case (byte) 26:
					break;
				default:
					return false;
				}
			else if( (tgt[i] & 128) != 0 || (byte) tgt[i] == (byte) 127 )
				return false;
		}
		return true;
	}

	static boolean isLnd(byte tgt[])
	{
		byte buffer[] = new byte[10];
		// This applies the same test as isPlainText, but to bytes first mapped through
		// ascii.codePageTable.
		for( int i = 0; i < 10; i++ )buffer[i] = ascii.codePageTable[tgt[i] & 255];
		for( int i = 0; i < 10; i++ )
		{
			if( (buffer[i] & 255) < 32 )
				switch( buffer[i] )
				{
				case (byte) 9:
				case (byte) 10:
				case (byte) 11:
				case (byte) 12:
				case (byte) 13:
				case (byte) 26:
					break;
				default:
					return false;
				}
			else if( (buffer[i] & 128) != 0 || (byte) buffer[i] == (byte) 127 )
				return false;
		}
		return true;
	}

	static boolean isImt(byte tgt[])
	{
		if( tgt[0] == 39 && tgt[1] == 67 && tgt[2] == 49 && tgt[3] == 00 )
			return true;
		else
			return false;
	}

	static boolean isCal(byte tgt[])
	{
		if( tgt[0] == 115 && tgt[1] == 114 && tgt[2] == 99 )
			return true;
		else
			return false;
	}

	static boolean isFnt(byte tgt[])
	{
		if( tgt[0] == 2 && tgt[1] == 16 )
			return true;
		else
			return false;
	}

	static boolean isJb2(byte tgt[])
	{
		if( tgt[0] == (byte) -105 && tgt[1] == 74 && tgt[2] == 66 && tgt[3] == 50 && tgt[4] == 13 && tgt[5] == 10 && tgt[6] == 26 && tgt[7] == 10 )
			return true;
		else if( tgt[0] == 00 && tgt[1] == 00 && tgt[2] == 00 && tgt[3] == 01 && tgt[4] == 48 )
			return true;
		else
			return false;
	}

	static boolean isJed(byte tgt[])
	{
		if( tgt[0] == (byte) -128 && tgt[1] == 00 && tgt[2] == 00 && tgt[3] == 00 )
			return true;
		else
			return false;
	}

	static boolean isTif(byte tgt[])
	{
		// The Motorola form also checks byte 2, and the Intel form checks byte 3 instead.
		if( (tgt[0] == 77 && tgt[1] == 77 && tgt[2] == 00) )
			return true;		// motorola byte order
		else if( (tgt[0] == 73 && tgt[1] == 73 && tgt[3] == 00) )
			return true;											// intel byte order
		else
			return false;
	}

	static boolean isEps(byte tgt[])
	{
		if( tgt[0] == (byte) 197 && tgt[1] == (byte) 208 && tgt[2] == (byte) 211 && tgt[3] == (byte) 198 )
			return true;
		else if( tgt[0] == (byte) 37 && tgt[1] == (byte) 33 && tgt[2] == (byte) 80 && tgt[3] == (byte) 83 )
			return true;
		else
			return false;
	}

	static boolean isGif(byte tgt[])
	{
		if( tgt[0] == 71 && tgt[1] == 73 && tgt[2] == 70 )
			return true;
		else
			return false;
	}

	static boolean isPng(byte tgt[])
	{
		// Byte 0 is not checked.
		if( (byte) tgt[1] == (byte) 80 && (byte) tgt[2] == (byte) 78 && (byte) tgt[3] == (byte) 71 )
			return true;
		else
			return false;
	}

	private static boolean isJbg(byte tgt[])
	{
		return (tgt[0] == 00 && tgt[1] == 00 && tgt[2] == 01 && tgt[3] == 00 && tgt[4] == 00);
	}

	static boolean isJpg(byte tgt[])
	{
		if( tgt[0] == (byte) 255 && tgt[1] == (byte) 216 )
			return true;
		else
			return false;
	}

	static boolean isIca(byte tgt[])
	{
		if( tgt[0] == 112 && tgt[2] == (byte) 145 )
			return true;
		else
			return false;
	}

	static boolean isMca(byte tgt[])
	{
		if( ((tgt[2] == (byte) 211 && tgt[3] == (byte) 166 && tgt[4] == (byte) 251) ||
				(tgt[2] == (byte) 211 && tgt[3] == (byte) 168) ||
				(tgt[0] == (byte) 90 && tgt[3] == (byte) 211 && tgt[4] == (byte) 168) ||
				(tgt[0] == (byte) 90 && tgt[3] == (byte) 211 && tgt[4] == (byte) 238) ||
				(tgt[0] == (byte) 112 && tgt[2] == (byte) 145)) )
			return true;
		else
			return false;
	}
}
