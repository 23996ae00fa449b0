/*
 * Reads an image laid out as cal_save writes it: a 2048-byte block of 128-byte text records
 * starting at tifWritten, then pixel data. readCal takes width and height from the pel-count
 * record, resolution from the density record and rotation from the orientation record. It builds a
 * 1-bit Dib header with a two-entry palette, initialises outImg from it, and hands the stream to
 * ccitt.decode. The result is 0, -3 when the size fields cannot be found, or a negative code from
 * initFromDib or decode.
 */
package Snow;

//This class reads the CAL file header and decodes the image data
final class cals
{
	/**
	 * Each readCal call sets this and getRotation reads it back, so it holds the latest file's
	 * value, shared by all callers.
	 */
	static int rotation;

	static final int readCal( int tifWritten, Snowbnd outImg, ByteStream is)
	{
		int ebase;
		int width;
		int height;
		int resolution = 0;
		byte[] buffer = new byte[30];
		byte[] dummy;
		DecodeState ccitt_params  = new DecodeState();
		int rc;
		int j,k;
		ebase = tifWritten;
		// 1033 is 8 × 128 + 9, the first byte after "rpelcnt: " in the ninth record, counted from
		// ebase.
		is.seekSafe(ebase + 1033, 0);
		is.readBytesSafe(buffer,0,30);
		for (j = 0; j < 30; j++)
		{
			if (44 == buffer[j])
				break;
		}
		// If no comma is within 30 bytes, the read retries at 905, the same column one record
		// earlier; if that also lacks a comma the result is -3.
		if (30 == j)
		{
			is.seekSafe(ebase + 1033 - 128, 0);
			is.readBytesSafe(buffer, 0, 30);
			for (j = 0; j < 30; j++)
			{
				if (44 == buffer[j])
					break;
			}
			if ( 30 == j)
			{
				return(-3);
			}
		}
		// The comma becomes the zero byte that ends the width, so "002550,003300" gives width
		// 2550, and the height parse starts after the comma at k.
		buffer[j++] = 0;
		width = parseDecimal(buffer, 0);
		k = j;
		// Blanks and then digits are skipped to find the end of the height; reaching byte 30
		// returns -3 because no terminator could be placed.
		while ((j < 30) && (32 == buffer[j]))
			j++;
		while ((j < 30) && (buffer[j] >= 0x30) && (buffer[j] <= 0x39))
			j++;
		if (30 == j)
			return(-3);
		buffer[j] = 0;
		height = parseDecimal(buffer, k);
		// 1160 is 9 × 128 + 8, just after "rdensty:". The first digit found starts a
		// four-character number, so "0200" gives 200, and with no digit resolution stays 0.
		is.seekSafe(ebase + 1033 - 2 + 129, 0);
		is.readBytesSafe(buffer, 0, 30);
		for (j = 0; j < 30; j++)
			if ((buffer[j] >= 0x30) && (buffer[j] <= 0x39))
				break;
		if (j < 30)
		{
			buffer[j + 4] = 0;
			resolution = parseDecimal(buffer, j);
		}
		// 905 is where the "rorient: " value starts, and only its first three characters are read:
		// cal_save's "000,270" gives 0.
		is.seekSafe(ebase + 905, 0);
		is.readBytesSafe(buffer, 0, 3 );
		buffer[3] = 0;
		cals.rotation = parseDecimal(buffer, 0);
		// 90 and 270 swap, 180 stays, and any other value becomes 0.
		if (90 == cals.rotation)
		{
			cals.rotation = 270;
		}
		else if (270 == cals.rotation)
		{
			cals.rotation = 90;
		}
		else if (180 == cals.rotation)
		{
			cals.rotation = 180;
		}
		else
		{
			cals.rotation = 0;
		}
		// The pixel data starts 2048 bytes after ebase, past the sixteen header records.
		is.seekSafe(ebase + 2048, 0);
		
		Dib d2imginfo = new Dib();
		if(null == d2imginfo)
			return (-1);
		d2imginfo.header = new Dib_Head();
		
		if(null == d2imginfo.header)
			return (-1);
		
		//Create the palette for the 1-bit image
		d2imginfo.pRgb = new Rgbquad[2];
		d2imginfo.pRgb[0] = new Rgbquad();
		d2imginfo.pRgb[1] = new Rgbquad();
		
		d2imginfo.header.biSize = 40;
		d2imginfo.header.biWidth = width;
		d2imginfo.header.biHeight = height;
		d2imginfo.header.biPlanes = 1;
		d2imginfo.header.biBitCount = 1; /* bits per pixel */
		d2imginfo.header.biCompression = 0;
		d2imginfo.header.biXPelsPerMeter = resolution;
		d2imginfo.header.biYPelsPerMeter = resolution;
		d2imginfo.header.biClrUsed = 0;
		d2imginfo.header.biClrImportant =0;
		// One row's byte length times the height.
		d2imginfo.header.biSizeImage = SnbdUtil.bytesPerRow (d2imginfo.header.biWidth,  d2imginfo.header.biBitCount) * d2imginfo.header.biHeight;

		SnbdUtil.setPalette(d2imginfo, "tiff");

		// outImg is initialised from this header before decode receives it, and a negative code
		// ends the read.
		rc = outImg.initFromDib( d2imginfo );
		if( 0 > rc ) 
			return( rc );
		
		// The work buffer is the larger of tifWritten and Defines.IBUFFSZ, plus 100 bytes.
		if (tifWritten > Defines.IBUFFSZ)
		{
			dummy = new byte[tifWritten + 100];
		}
		else
		{
			dummy = new byte[Defines.IBUFFSZ + 100];
		}
		
		ccitt_params.imageWidth = width;
		ccitt_params.imageHeight = height;
		ccitt_params.bitsPerSample = 1;
		ccitt_params.compression = 4;
		ccitt_params.fillOrder = 1;
		// black is zero in the rows handed on, as tiff sets it for fax data that is white is zero
		ccitt_params.photometric = 1;
		rc = ccitt.decode(
			dummy,
			height,
			0,
			ccitt_params,
			is,
			outImg);
		if (rc < 0)
			return(rc);
		return 0;
	}

	/**
	 * Parses the decimal digits up to a zero byte, skipping blanks.
	 */
	static int parseDecimal(byte[] buf, int pos)
	{
		// Blanks are skipped and every other byte before the zero is taken as a digit, so "0 12"
		// gives 12. A zero byte must follow, or the index runs past the array.
		int val = 0;

		for (; 0 != buf[pos]; pos++)
		{
			if (0x20 != buf[pos])
				val = val * 10 + (int)((int)(buf[pos] & 0xff) - 0x30);
		}
		return(val);
	}

	static int getRotation()
	{
		// Returns the value the latest readCal left, or 0 before any call.
		return cals.rotation;
	}
}
