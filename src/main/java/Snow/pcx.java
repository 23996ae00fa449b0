package Snow;

final class pcx
{
   static final int readPcx(int startPos, Snowbnd dataStruct,
                            ByteStream stream)
   {
	  PcxHeader head = null;
	  Dib        dib = null;
	  byte[] palette = new byte[768];
	  int         _pos = startPos;
	  int        index = 0;

	  // The header fields are read in file order and total 128 bytes, which matches the later seek
	  // to startPos + 128 where the encoded pixel data begins.
	  stream.seekSafe(_pos, 0);

	  head = new PcxHeader();
	  head.filler = new byte[58];
	  head.palette = new byte[48];

	  head.manufacturer = stream.readByte();
	  head.version      = stream.readByte();
	  head.encoding     = stream.readByte();
	  head. bitsPerPixel = stream.readByte();
	  head.xMin = stream.readShort();
	  head.yMin = stream.readShort();
	  head.xMax = stream.readShort();
	  head.yMax = stream.readShort();
	  head.hDpi = stream.readShort();
	  head.vDpi = stream.readShort();

	  stream.readBytesSafe(head.palette, 0, 48);

	  head.reserved = stream.readByte();
	  head.planes   = stream.readByte();
	  head.bytesPerLine = stream.readShort();
	  head.paletteInfo  = stream.readShort();

	  stream.readBytesSafe(head.filler, 0, 58);

	  // Every 16-bit header field is byte-swapped here, before fillBitmapHeader derives width,
	  // height and depth from them.
	  head.xMin = SnbdUtil.swapShort(head.xMin);
	  head.yMin = SnbdUtil.swapShort(head.yMin);
	  head.xMax = SnbdUtil.swapShort(head.xMax);
	  head.yMax = SnbdUtil.swapShort(head.yMax);
	  head.hDpi = SnbdUtil.swapShort(head.hDpi);
	  head.vDpi = SnbdUtil.swapShort(head.vDpi);
	  head.bytesPerLine = SnbdUtil.swapShort(head.bytesPerLine);
	  head.paletteInfo  = SnbdUtil.swapShort(head.paletteInfo);

	  dib = new Dib();
	  if (dib == null)
		 return (-1);

	  dib.header = new Dib_Head();

	  if (dib.header == null)
	  {dib = null;
		return (-1);
	  }

	  // fill bitmap header
	  fillBitmapHeader(head, dib);

	  // Empty images fail, and so does any depth other than 1 to 8 bits or exactly 24, with -3.
	  if ((dib.header.biWidth <= 0) || (dib.header.biHeight <= 0) ||
		  (dib.header.biBitCount <= 0) ||
		  ((dib.header.biBitCount > 8) && (dib.header.biBitCount != 24)))
	  {
		 dib = null;
		 return (-3);
	  }

	  // The palette table size follows the DIB depth, so 4 bits gives 16 entries; 24-bit images
	  // get no table.
	  int colors = 1 << dib.header.biBitCount;

	  if (dib.header.biBitCount != 24)
	  {
		 dib.pRgb = new Rgbquad[colors];
		 for (index = 0; index < colors; index++)
		 {
			dib.pRgb[index] = new Rgbquad();
		 }
	  }

	  // colors is reused here as total bits per pixel across planes, taken from bitsPerPixel as
	  // rewritten by fillBitmapHeader, with three 1-bit planes counted as four. For example, four
	  // 1-bit planes give 4, one 8-bit plane gives 8 and three 8-bit planes give 24;
	  // decodeScanlines dispatches on exactly these values.
	  if ((head.planes == 3) && (head.bitsPerPixel == 1))
		 colors = head.bitsPerPixel * 4;
	  else 
		 colors = head.bitsPerPixel * (head.planes);

	  int color = 0;
	  int sts;

	  // The 48-byte header palette holds 16 three-byte entries.
	  if (colors <= 4)
	  {
		 // if the picture has at most 16 colors then the palette is contained in the header
		 color = readPalette(head, head.palette, dib);
	  }
	  else
	  {
		 if (dib.header.biBitCount != 24)
		 {
			// read it in from the end of file
			stream.seekSafe(-768, 2); // It will leave the position in the file at end of palette
			// 768 bytes are 256 three-byte entries; clearing paletteInfo keeps readPalette out of
			// its first branch so these entries can be used.
			sts = stream.readBytesSafe(palette, 0, 768);
			head.paletteInfo = 0;
			color = readPalette(head, palette, dib);
		 }
	  }
	  // 128 is the size of the PCX header
	  stream.seekSafe(startPos + 128, 0);

	  // initialize the Snowbnd
	  sts = dataStruct.initFromDib(dib);
	  // dataStruct must be initialised from the DIB header before decodeScanlines writes rows into
	  // it; a negative status is returned unchanged.
	  if (sts < 0)
	  {
		 dib = null;
		 return (sts);	
	  }

	  sts = decodeScanlines(stream, 
										head.bytesPerLine, 
										head.planes, 
										colors, 
										dib, 
										dataStruct, 
										color);
	  // Non-negative decoder results collapse to 0, so callers see 0 or a negative code.
	  if (sts >= 0)
	  {
		 sts = 0;
	  }

	  return (sts);
   }

   /**
    * A startPos with the high bit set carries an image index in its low 16 bits, and the container
    * is then read from offset 0. The container starts with a magic int followed by a table of int
    * offsets; the offset chosen by the index becomes the start of the PCX data. A bad magic
    * returns -3 and a missing offset returns -11.
    */
   static final int readPcxChecked(int startPos, 
												 Snowbnd dataStruct, 
												 ByteStream stream)
   {
	  int          sts = 0;
	  long        magic = 0;
	  int           img = 0;

	  // Locate the stream position and image number
	  if ((startPos & 0x80000000) != 0)
	  {
		 img = startPos & 0x0000ffff;
		 startPos = 0;
	  }

	  stream.seekSafe(startPos, 0);
	  magic = SnbdUtil.swapInt(stream.readInt());
	  if ((int) magic != 987654321)
	  {
		 return (-3);
	  }
	  sts = readTagValue(img, stream);
	  if (sts < 0)
	  {
		 return (-11);
	  }
	  startPos = sts;
   
	  return (readPcx(startPos, dataStruct, stream));
   }

   /**
    * Reads img + 1 consecutive ints from the current position and returns the last one, swapped,
    * so img 2 returns the third entry. A zero entry or a short read gives -11, so a zero ends the
    * table.
    */
   static final int readTagValue(int img, ByteStream stream)
   {
	  int i = -1;
	  int tagValue = 0;

	  do
	  {
		 tagValue = (int) SnbdUtil.swapInt((int) stream.readInt());
		 if ((tagValue == 0) || (stream.lastCount == -1))
		 {
			return (-11);
		 }

	  } while (++i < img);

	  return (tagValue);
   }

   /**
    * The first int is skipped, then ints are counted until a zero or a failed read. For ints X, A,
    * B, 0, numPages goes from -1 to 0, 1 and 2, returning 2, which is the number of nonzero
    * entries before the zero.
    */
   static final int countNullTerminated(ByteStream stream)
   {
	  // count the number of offsets before null to get number of pages
	  int numPages = -1;
	  int  pageOff = 0;

	  pageOff = (int) stream.readInt();

	  do
	  {
		 pageOff = (int) stream.readInt();
		 numPages++;

	  } while ((pageOff != 0) && (stream.lastCount != -1));

	  return (numPages);
   }

   /**
    * Builds a 40-byte uncompressed DIB header from the PCX header. It also rewrites
    * head.bitsPerPixel, which readPcx reads afterwards to choose the decoding path.
    */
   static final void fillBitmapHeader(PcxHeader head, Dib dib)
   {
	  int  bps = 0;
	  int size = 0;
	  int wid_byte = 0;
	  int height = 0;

	  // bps is the plane count, except that three 1-bit planes are widened to four so each pixel
	  // becomes a 4-bit value.
	  if ((head.planes == 3) && (head.bitsPerPixel == 1))
		 bps = 4;
	  else 
		 bps = head.planes;

	  // Four 4-bit planes are recorded as 1 bit per plane, giving biBitCount 4, and 16 bits per
	  // plane becomes 4.
	  if ((head.planes == 4) && (head.bitsPerPixel == 4))
		 head.bitsPerPixel = 1;

	  if (head.bitsPerPixel == 16)
		 head.bitsPerPixel = 4;

	  // The extents are inclusive, so xMin 0 and xMax 639 give 640 pixels.
	  wid_byte = SnbdUtil.bytesPerRow(head.xMax - head.xMin + 1, 
												 head.bitsPerPixel * bps);
	  height = (head.yMax - head.yMin + 1);
	  size = wid_byte * height;

	  dib.header.biSize = 40;
	  dib.header.biWidth = (head.xMax - head.xMin + 1);
	  dib.header.biHeight = (head.yMax - head.yMin + 1);
	  dib.header.biPlanes = 1;
	  dib.header.biBitCount = (short)(head.bitsPerPixel * bps);
	  dib.header.biCompression = 0;
	  dib.header.biSizeImage = size;
	  dib.header.biXPelsPerMeter = head.hDpi;
	  dib.header.biYPelsPerMeter = head.vDpi;
	  dib.header.biClrUsed = 0;
	  dib.header.biClrImportant = 0;
   }

   /**
    * Run-length decodes biHeight scan lines, each of bytesPerLine * planes decoded bytes. Each
    * line is converted according to colors and passed to writeRow with its row index y. Returns 0,
    * -3 for malformed data, or writeRow's negative status.
    */
   static final int decodeScanlines(ByteStream stream, 
                                    int bytesPerLine, 
                                    int planes, 
                                    int colors,
									Dib dib, 
                                    Snowbnd data, 
									int color)
   {
	  byte[] outBuff    = null;
	  byte[] tempBuff   = null;
	  byte[] test       = null;
	  int retVal        = 0;
	  int bytesPerRead  = 0;
	  int tempBuffIdx   = 0;
	  int planeBlue     = 0;
	  // These are the offsets of the blue, green, red and intensity planes within one decoded line
	  // in outBuff.
	  int planeGreen    = bytesPerLine;
	  int planeRed      = bytesPerLine * 2;
	  int planeIntensity= bytesPerLine * 3;
	  int outBuffIdx    = 0;
	  int sts           = 0;
	  int bytesinBuff   = 0;
	  int readPos       = 0;
	  int fillPos       = 0;
	  int y             = 0;
	  int runCount      = 0;
	  int yPlane        = 0;

	  if ((bytesPerLine <= 0) || (planes <= 0))
	  {
		  return(-3);
	  }

	  int rowLen = SnbdUtil.bytesPerRow(dib.header.biWidth, dib.header.biBitCount);
	  if (rowLen < 0)
	  {
		  return(-3);
	  }

	  // Note:  because dib.header.biWidth may not divide evenly by
   	  // 4 this buffer may need to be at least 3 bytes larger
   	  tempBuff = new byte[Math.max(rowLen, bytesPerLine * 4) + 100];
   	  if (tempBuff == null)
	  {
		  return -1;
	  }


	  // The spare bytes absorb a run of up to 63 bytes that crosses the end of a line.
	  outBuff = new byte[Math.max(Math.max(bytesPerLine * 4, bytesPerLine * planes), rowLen) + 300];
	  if (outBuff == null)
	  {
	  	return -1;
	  }

	  // With a single plane, every plane offset points at the start of the line.
	  if (planes == 1) // just a precaution 
	  {
		  planeBlue = 0;
		  planeGreen = 0;
		  planeRed = 0;
		  planeIntensity = 0;
	  }

	  // The input buffer holds IBUFFSZ bytes, or four encoded lines when one line is larger than
	  // that.
	  bytesPerRead = bytesPerLine * planes;
	  if (bytesPerRead > Defines.IBUFFSZ)
	  {
		  bytesinBuff = bytesPerRead * 4; 
	  }
	  else
	  {
		  bytesinBuff = Defines.IBUFFSZ;
	  }
	  
	  yPlane = dib.header.biHeight;

	  test = new byte[bytesinBuff + 200];
	  if (test == null)
	  {
		  return -1;
	  }

    
	  // Note: the input buffer has 200 spare bytes beyond what will be placed in it
	  sts = stream.readBytesSafe(test, 0, bytesinBuff);
	  if (sts == 0)
	  {
		  return(-3);
	  }

	  while (y < yPlane)
	  {
		 // A count byte needs its value byte, so two bytes must remain.
		 if (readPos + 2 > test.length)
		 {
			 return(-3);
		 }

		 retVal = test[readPos++] & 0xff;

		 // A byte with both top bits set is a count in its low six bits (0 to 63), followed by the
		 // value to repeat; 0xC5 0x00 yields five zero bytes. Any other byte is one literal.
		 if ((retVal & 0xC0) == 0xC0)
		 {
			runCount = retVal & 0x3f;

			retVal = test[readPos++] & 0xff;
		 } 
		 else 
		 {
			runCount = 1;
		 }

		 // Run retVal up to runCounts
		 // copy len bytes into the output buffer
		 while (runCount != 0) 
		 {
			outBuff[fillPos++] = (byte)retVal;
			runCount--;
		 }

		 // look for full scan line width (or if bitmap image data is malformed then fill remainder)
		 // if more than 2 full lines were filled then the data is malformed
		 if (fillPos >= bytesPerRead)
		 {
			 // Check for oversized data anomoly
			 if(fillPos > (bytesPerRead * 2)){
			 	return(-3);
			 }
			
			// Planar 1-bit data is packed into tempBuff as two 4-bit pixels per byte. spreadPlane0
			// must run first because it clears each byte; the other planes OR into it.
			if ((colors == 4) && (planes != 1))
			{
				spreadPlane0(outBuff, planeBlue, tempBuff, bytesPerLine);
				spreadPlane1(outBuff, planeGreen, tempBuff, bytesPerLine);
				spreadPlane2(outBuff, planeRed, tempBuff, bytesPerLine);
				if (planes == 4)
				{
				  spreadPlane3(outBuff, planeIntensity, tempBuff, bytesPerLine);
				}

				sts = data.writeRow(tempBuff, y, SnbdUtil.bytesPerRow(dib.header.biWidth, 
																 dib.header.biBitCount));
			}
			else if ((colors == 4) && (planes == 1))
			{
				sts = data.writeRow(outBuff, y, SnbdUtil.bytesPerRow(dib.header.biWidth, 
																 dib.header.biBitCount));
			}
			else if (colors  == 1)
			{
				// color is 1 when readPalette found entry 1 black and entry 0 nonzero; the line's
				// bits are then inverted before writing.
				if (color == 1)
					for (outBuffIdx = 0; outBuffIdx < bytesPerRead; outBuffIdx++)
					{
						outBuff[outBuffIdx] = (byte)(outBuff[outBuffIdx] ^ (byte)0xFF);
					}
				sts = data.writeRow(outBuff, y, 
											  SnbdUtil.bytesPerRow(dib.header.biWidth, 
																 dib.header.biBitCount));
			}
			else if (colors == 8) 
			{
				sts = data.writeRow(outBuff, y, SnbdUtil.bytesPerRow(dib.header.biWidth, 
																 dib.header.biBitCount));
			}
			else if (colors == 24)
			{
				// The three 8-bit planes are interleaved into red, green, blue triples; a
				// bytesPerLine of 640 fills 1920 bytes of tempBuff.
				for (outBuffIdx = 0; outBuffIdx != bytesPerLine; 
                 outBuffIdx++, tempBuffIdx += 3)
				{
					tempBuff[tempBuffIdx]     = outBuff[planeRed + outBuffIdx];
					tempBuff[tempBuffIdx + 1] = outBuff[planeGreen + outBuffIdx];
					tempBuff[tempBuffIdx + 2] = outBuff[planeBlue + outBuffIdx];
				}

				sts = data.writeRow(tempBuff, y, SnbdUtil.bytesPerRow(dib.header.biWidth, 
																 dib.header.biBitCount));
			}
			else
			{
				return (-3);
			}

			if (sts < 0)
			{
				return (sts);
			}

			y++;
			tempBuffIdx = 0;
			outBuffIdx  = 0;
			
			// The buffer is refilled at a line boundary once fewer than two encoded lines may
			// remain unread. Decoded bytes past the line end are dropped because fillPos restarts
			// at 0.
			if(readPos + (2 * bytesPerRead) > bytesinBuff){
				int start = bytesinBuff - readPos;
				if (start < 0)
				{
					return(-3);
				}
				// The start unread bytes move to the front, and the rest of the buffer is read
				// from the stream.
				System.arraycopy(test, readPos, test, 0, start);
				sts = stream.readBytesSafe(test, start, bytesinBuff - start);
				readPos = 0;
			}
			fillPos = 0;
		 }
     
	  } // end while

	  return (0);
   }

   /**
    * A paletteInfo of 2 selects the "tiff" palette and version 0 or 3 selects the "pcx" palette;
    * otherwise 1 << biBitCount entries are copied. The return value is the inversion flag used for
    * 1-bit data.
    */
   static final int readPalette(PcxHeader head, byte palette[], Dib dib)
   {
	  int index = 0;
	  int color = 0;
	  int colors = (1 << (dib.header.biBitCount));

	  if (head.paletteInfo == 2)
	  {
		 SnbdUtil.setPalette(dib, "tiff");
	  }
	  else if ((head.version == 3) || (head.version == 0))
	  {
		 SnbdUtil.setPalette(dib, "pcx");
	  }
	  else
	  {						 
		 // Three bytes per entry: 16 entries fill the 48-byte header palette and 256 fill the
		 // 768-byte trailer.
		 for (int entry = 0; entry != colors; entry++)
		 {
			dib.pRgb[entry].rgbRed = palette[index++];
			dib.pRgb[entry].rgbGreen = palette[index++];
			dib.pRgb[entry].rgbBlue = palette[index++];
			dib.pRgb[entry].rgbReserved = 0;
		 }

		 // For 2 colours the copied entries only set the inversion flag, since the "tiff" palette
		 // then replaces them.
		 if (colors == 2)
		 {
			if ((dib.pRgb[1].rgbRed == 0) && (dib.pRgb[1].rgbGreen == 0) && (dib.pRgb[1].rgbBlue == 0))
			{
			   if ((dib.pRgb[0].rgbRed != 0) && (dib.pRgb[0].rgbGreen != 0) && (dib.pRgb[0].rgbBlue != 0))
			   {
				  color = 1;
			   }
			}
			SnbdUtil.setPalette(dib, "tiff");
		 }
	  }

	  return (color);
   }

   /**
    * Expands one 1-bit plane into packed 4-bit pixels, two pixels per output byte. The source bits
    * go to bit 4 and bit 0, and each output byte is cleared first. The mask steps two bits per
    * output byte, so every source byte fills four outputs and bpl source bytes give bpl * 4.
    * Source 0xA0 gives 0x10, 0x10, 0x00, 0x00.
    */
   static final void spreadPlane0(byte buff[], 
										int offset,
										byte temp_plane[],
										int bpl)
   {
	  int sts = 0x80;
	  int index = 0;
	  int len = bpl << 2;

	  for (int i = 0; i < len; i++)
	  {
		temp_plane[index] = 0;

		if ((sts & buff[offset]) != 0) 
		   temp_plane[index] |= (byte)0x10;
		sts >>= 1;

		if ((sts & buff[offset]) != 0)
		   temp_plane[index] |= (byte)0x01;
		sts >>= 1;

		index++;

		if (sts == 0) { sts = 0x80; offset++; }
	  }
   }

   /**
    * Same walk as spreadPlane0, but it ORs bits 5 and 1 into bytes that spreadPlane0 has already
    * cleared.
    */
   static final void spreadPlane1(byte buff[], 
										int offset,
										byte temp_plane[],
										int bpl)
   {
	  int sts = 0x80;
	  int index = 0;
	  int len = bpl << 2;

	  for (int i = 0; i < len; i++)
	  {

		if ((sts & buff[offset]) != 0) 
		   temp_plane[index] |= (byte)0x20;
		sts >>= 1;

		if ((sts & buff[offset]) != 0)
		   temp_plane[index] |= (byte)0x02;
		sts >>= 1;

		index++;

		if (sts == 0) { sts = 0x80; offset++; }
	  }
   }

   /**
    * ORs bits 6 and 2 for the third plane.
    */
   static final void spreadPlane2(byte buff[], 
										int offset,
										byte temp_plane[],
										int bpl)
   {
	  int sts = 0x80;
	  int index = 0;
	  int len = bpl << 2;

	  for (int i = 0; i < len; i++)
	  {

		if ((sts & buff[offset]) != 0) 
		   temp_plane[index] |= (byte)0x40;
		sts >>= 1;

		if ((sts & buff[offset]) != 0)
		   temp_plane[index] |= (byte)0x04;
		sts >>= 1;

		index++;

		if (sts == 0) { sts = 0x80; offset++; }
	  }
   }

   /**
    * ORs bits 7 and 3 for the fourth plane; it runs only when there are four planes.
    */
   static final void spreadPlane3(byte buff[], 
										int offset,
										byte temp_plane[],
										int bytesPerLine)
   {
	  {
		 int sts = 0x80;
		 int index = 0;
		 int len = bytesPerLine << 2;

		 for (int i = 0; i < len; i++)
		 {

			if ((sts & buff[offset]) != 0) 
			   temp_plane[index] |= (byte)0x80;
			sts >>= 1;

			if ((sts & buff[offset]) != 0)
			   temp_plane[index] |= (byte)0x08;
			sts >>= 1;

			index++;

			if (sts == 0) { sts = 0x80; offset++; }
		 }
	  }

   }
}
