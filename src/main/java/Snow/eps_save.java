/*
 * Writes an image as an EPS document in one of three forms. writeEps emits a level 2 or level 3
 * header and writes each scanline as uncompressed hex. writeEpsHexImage embeds CCITT data from the
 * TIFF writer for 1-bit images and JPEG data for all others. writeEpsRunLength run-length encodes
 * each row and then hex encodes it. Both level 3 writers leave a padded /Length line, measure the
 * image data and then seek back to write the real length over it. Scanlines come from
 * Snowbnd.copyScanline, and writeLine and writeHexRows serve all three writers.
 */
package Snow;

/** EPS Image write utility.    
  * 
  */
final class eps_save
{
	/**
	 * Uppercase hex digits indexed by nibble value; writeHexRows turns each byte into two of them.
	 */
	static byte[]   HEX_DIGITS={ (byte)'0',(byte)'1',(byte)'2',(byte)'3',(byte)'4',(byte)'5',(byte)'6',
	                             (byte)'7',(byte)'8',(byte)'9',(byte)'A',(byte)'B',(byte)'C',(byte)'D',
	                             (byte)'E',(byte)'F' };
	static String[] EMPTY_STRINGS = new String[0];	
	
	/** Saves an image to an EPS file with its scanlines written as
	 *  uncompressed ASCII hex data.
	 */
	static int writeEps(ByteStream fw,Dib pdi,Snowbnd dt)
	{
		int iret=0;
		// Scratch buffer for writeLine: every line passed with it must fit in 150 characters.
		byte[] temp1=new byte[150];
		// The level 3 header is used only for depths other than 1 bit and 24 or more bits, for
		// example 4-bit or 8-bit images.
		boolean bLevel3=true;
		if (pdi.header.biBitCount==1 || pdi.header.biBitCount>=24)
			 bLevel3=false;
     // npixscan, from SnbdUtil, is the row size requested from copyScanline and used to size the
     // row buffers.
     int npixscan = SnbdUtil.bytesPerRow(pdi.header.biWidth ,pdi.header.biBitCount),hexperscan;
     int resolution;
     double scale,xcen,ycen;
     // hexperscan is the unpadded pixel bytes per row from the local bytesPerRow; for example,
     // width 10 at 4 bits gives 5.
     hexperscan = bytesPerRow(pdi.header.biWidth, pdi.header.biBitCount);
     // The horizontal pixels-per-meter value is written as /Resolution; a zero value falls back to
     // 300.
     if ( pdi.header.biXPelsPerMeter!= 0) 
        resolution = pdi.header.biXPelsPerMeter;
     else 
        resolution=300;
     scale = 72./resolution;
     // Fits the image to a 612 by 792 point page while keeping its aspect ratio. A taller image
     // first takes the full 612 width: 1000x2000 gives 612x1224, which exceeds 792, so the height
     // becomes 792 and the width 792*1000/2000 = 396.
     if (pdi.header.biHeight> pdi.header.biWidth)
     {
     	 xcen=612;
     	 ycen = 612.0*(double)pdi.header.biHeight / (double)pdi.header.biWidth;
     	 if (ycen>792.)
     	 {
     	 	ycen=792;
     	 	xcen = 792.0 * (double)pdi.header.biWidth / (double)pdi.header.biHeight;
     	 }	
     }
     else
     {
     	// Images at least as wide as they are tall take 792 along their width because they are
     	// drawn rotated; for example, 2000x1000 gives 792x396, and a square image is clipped to
     	// 612x612.
     	xcen=792;
     	ycen = 792.0 * (double)pdi.header.biHeight / (double)pdi.header.biWidth;
     	if (ycen>612.)
     	{
     		ycen=612;
     		xcen = 612.0 * (double)pdi.header.biWidth / (double)pdi.header.biHeight;
     	}
     }
     if (bLevel3)
     	writeLine(fw,  "%!PS-Adobe-3.0 EPSF-3.0",temp1);
     else
     	writeLine(fw,  "%!PS-Adobe-2.0 EPSF-2.0",temp1);
     // The bounding box always covers the full 612 by 792 page, whatever size the image is fitted
     // to.
     writeLine(fw,  "%%BoundingBox: 0 0 612 792",temp1);
     // picstr holds exactly hexperscan bytes, so each readhexstring call consumes one row of hex
     // data.
     String s="/picstr "+ hexperscan  +" string def";
     writeLine(fw,  s,temp1);
     s="/Resolution "+resolution;
     writeLine(fw,  s,temp1);
     writeLine(fw,  "0 0 translate",temp1);
     // Only strictly wider images are rotated; a square image takes the landscape sizes above but
     // ends up 612 by 612 with no rotation.
     if (pdi.header.biHeight< pdi.header.biWidth)
     	writeLine(fw,  "90 rotate",temp1);
     // Scales the unit image square to the fitted size computed above.
     writeLine(fw,  xcen+" "+ycen+ " scale",temp1);
     // Holds two hex characters for every byte of a row, plus some slack.
     byte[] lpOutBuf = new byte[npixscan *2 + 100];
     if (lpOutBuf == null)
     	  return -1; 
     // 24-bit images use colorimage with 8 bits and 3 components read from a single source. The
     // matrix flips rows vertically for taller images and flips columns horizontally for the
     // rotated wide case.
     if (pdi.header.biBitCount==24)
     {
	     if (pdi.header.biHeight> pdi.header.biWidth)
	       s= pdi.header.biWidth + " "+ pdi.header.biHeight
	       	  + " "+ (8) + " [" + pdi.header.biWidth+ " 0 0 " + (-pdi.header.biHeight)
	       	  + " 0 "+  pdi.header.biHeight + "] {currentfile picstr readhexstring pop} false 3 colorimage";
	     else
	       s= pdi.header.biWidth + " "+  pdi.header.biHeight
           + " "+ (8) + " [" + (-pdi.header.biWidth)+ " 0 0 " +  pdi.header.biHeight
	       	  + " " + pdi.header.biWidth+ " " + pdi.header.biHeight + 
	       	  "] {currentfile picstr readhexstring pop} false 3 colorimage";	 
     }
     else
     {
	     // Other depths use the image operator with the stored bit count and the same two
	     // matrices.
	     if (pdi.header.biHeight> pdi.header.biWidth)
	       s= pdi.header.biWidth + " "+ pdi.header.biHeight + " "+  pdi.header.biBitCount
	       	  + " [" + pdi.header.biWidth+ " 0 0 " + (-pdi.header.biHeight) + " 0 "+  pdi.header.biHeight + 
	       	  "] {currentfile picstr readhexstring pop} image";
	     else
	       s= pdi.header.biWidth + " "+  pdi.header.biHeight + " "+  pdi.header.biBitCount
	       	  + " [" + (-pdi.header.biWidth)+ " 0 0 " +  pdi.header.biHeight + " " 
	       	   +  pdi.header.biWidth+ " "+  pdi.header.biHeight + "] {currentfile picstr readhexstring pop} image";
     }
  writeLine(fw,  s,temp1);
     byte[] temp=new byte[npixscan + 100];
     if (temp == null)
     	  return -1;
     for (int j=0;j<pdi.header.biHeight;j++)
     {
	     // A negative copyScanline result ends the write and is returned to the caller unchanged.
	     iret = dt.copyScanline(temp, j,npixscan);
	     if (iret < 0)
	     	 return iret;
	     // Swaps the first and third byte of every three-byte pixel, so bytes 10 20 30 become 30
	     // 20 10, before hex encoding.
	     if (pdi.header.biBitCount==24)
	     {
	     	byte b;
	     	for (int i=0;i< pdi.header.biWidth*3;i+=3)
	     	{
	     		b=temp[i];
	     		temp[i]=temp[i+2];
	     		temp[i+2]=b;
	     	}
	     }   
	    // Writes 2 * hexperscan characters for the row, then a line break.
	    iret = writeHexRows(fw,temp,lpOutBuf,hexperscan);
       fw.writeShort((short) 0x0d0a);
	     if (iret < 0)
	     {
	          return -9;
	     }   
     }
     // The trailer shows the page and closes the document.
     writeLine(fw,  "showpage",temp1);
     writeLine(fw,  "%%EndDoc",temp1);
     return 0;
   }
	/** Write a single line of ASCII text to a file.
	 */
    static final int writeLine(ByteStream fw,String s, byte[] temp2)
    {
      // The deprecated getBytes(int, int, byte[], int) keeps only the low eight bits of each char,
      // so the text is written one byte per character.
      s.getBytes(0, s.length(), temp2, 0);
      fw.writeBytes(temp2, 0, s.length());
	  // Returns -9 unless writeShort reports that both bytes of the line break were written.
	  int test=fw.writeShort((short) 0x0d0a);
      if (test != 2)
      	return -9;
      else
        return 0; 
    }
    
	/** Write a sequence of bytes to a file as ASCII hex text.
	 */
    static final int writeHexRows(ByteStream fd,byte[] src,byte[] dst, int n)
    {
        int i, nmax;
        int i_dst;

        nmax = n;
        i_dst = 0;
        // Writes the high nibble and then the low nibble of each byte, so 0x3C becomes '3' 'C';
        // dst must hold at least 2n bytes.
        for (i = 0;i < nmax; i++)
        {
        	dst[i_dst++] = HEX_DIGITS[(src[i]&0xF0)>>4];
        	dst[i_dst++] = HEX_DIGITS[src[i]&0xf];
        }
        
        // Writes exactly 2n characters with no line break; callers add their own, and the method
        // returns 0 in every case.
        fd.writeBytes(dst, 0, nmax<<1);
        return 0;
    }

	/** Returns the number of bytes in the scanline for a given bit
	 *  depth and image width.
	 */
    static final int bytesPerRow(int dx,int depth)
    {
        int npixscan;
        npixscan = dx;
        // Gives the unpadded row size. At 1 bit the width rounds up to whole bytes (width 10 gives
        // 2), and at 4 bits to half bytes (width 5 gives 3). At 24 and 32 bits the width is
        // multiplied by 3 and 4. Any other depth, 8 or 16 included, returns the width itself.
        if (depth == 1) npixscan = (npixscan+7)/ 8;
        else if (depth == 4) npixscan = (npixscan+1)/ 2;
        else if (depth == 24) npixscan = npixscan * 3;
        else if (depth == 32) npixscan = npixscan * 4;
        return npixscan;
    }	
    
	/** Saves an image to a level 3 EPS file. Bi-level images are
	 *  embedded as hex encoded CCITT data produced by the TIFF writer,
	 *  other images as JPEG data.
	 */
	static int writeEpsHexImage(ByteStream fd,Dib pdi,Snowbnd dt)
	{
		int offset,i,offend,ions;
		short eol=0x0d0a;
		byte[] temp1=new byte[150],temp;
		int bitdepth, sampperpix, npixscan;
		// 1-bit images take the CCITT path; every other depth is written as 8-bit JPEG data.
		if (pdi.header.biBitCount==1)
			 bitdepth=1;
		else
			 bitdepth=8;
     if ((pdi.header.biBitCount)==24) 
           sampperpix=3;
     else if ((pdi.header.biBitCount)==32)
     	 sampperpix=4;
     else
           sampperpix=1; 	  
     npixscan = SnbdUtil.bytesPerRow(pdi.header.biWidth ,pdi.header.biBitCount);
     int nbom= bytesPerRow(pdi.header.biWidth, pdi.header.biBitCount);
     double xcen,ycen,scale;
     // Converts pixels to points as 72 / biXPelsPerMeter, or one point per pixel when that value
     // is zero; for example, 300 gives 0.24, so 1000 pixels become 240 points.
     if (pdi.header.biXPelsPerMeter!= 0)
         scale = 72./(double)pdi.header.biXPelsPerMeter;
     else 
         scale=1.;
     xcen = scale*(double)pdi.header.biWidth;
     ycen = scale*(double)pdi.header.biHeight;
		writeLine(fd,  "%!PS-Adobe-3.0 EPSF-3.0",temp1);
		temp1[0]='%';
		temp1[1]='%';
		for (i=2;i<100;i++) 
		  temp1[i]=' ';
		// Writes six 100-byte lines, each '%%' followed by spaces and ending in its own line
		// break.
		for (i=0;i<6;i++)
		{
            fd.writeBytes(temp1, 0, 100);
            fd.writeShort(eol);
        }     
		// Bounding box sizes are truncated to whole points.
		String s="%%BoundingBox: 0 0 " +  (int)xcen + " "+ (int)ycen;
		writeLine(fd,  s,temp1);
        writeLine(fd,  "%%EndComments",temp1);
        writeLine(fd,  "/rows " + pdi.header.biHeight+" def",temp1);
        writeLine(fd,  "/cols " + pdi.header.biWidth+" def",temp1);
        writeLine(fd,  xcen+ " "+ ycen +" scale",temp1);
        // 1-bit and 16-bit images, and images SnbdUtil.isColor reports as not colour, are declared
        // gray; all others are declared RGB.
        if (pdi.header.biBitCount==1 || pdi.header.biBitCount==16 || SnbdUtil.isColor(pdi)==0)
                writeLine(fd,   "/DeviceGray setcolorspace",temp1);
        else
                writeLine(fd,  "/DeviceRGB setcolorspace",temp1);
        writeLine(fd,  "<<",temp1);
        writeLine(fd,  "/ImageType 1",temp1);
        writeLine(fd,  "/Width cols",temp1);
        writeLine(fd,  "/Height rows",temp1);
        // The matrix flips rows vertically, so the first scanline is drawn at the top.
        s="/ImageMatrix ["+pdi.header.biWidth+ " 0 0 -" +  pdi.header.biHeight+" 0 "+  pdi.header.biHeight+"]";
        writeLine(fd,  s,temp1);
        if (bitdepth==8)
                writeLine(fd,  "/BitsPerComponent 8",temp1);
        else
                writeLine(fd,  "/BitsPerComponent 1",temp1);
        // Only 24-, 32- and 1-bit images get a Decode array; 8-bit and other depths rely on the
        // PostScript default.
        if ((pdi.header.biBitCount)==24)
                writeLine(fd,  "/Decode [0 1 0 1 0 1]",temp1);
        else if ((pdi.header.biBitCount)==32)
                writeLine(fd,  "/Decode [0 1 0 1 0 1]",temp1);
        else if ((pdi.header.biBitCount)==1)
                writeLine(fd,  "/Decode [0 1]",temp1);
			  		
        // JPEG data is read raw from the file through DCTDecode. 1-bit data is read as hex, then
        // CCITT-decoded with K -1, PostScript's pure two-dimensional mode.
        if (bitdepth==8)
                writeLine(fd,  "/DataSource currentfile",temp1);
        else
                writeLine(fd,  "/DataSource currentfile /ASCIIHexDecode filter << /K -1 /Columns "+ pdi.header.biWidth+ " /EndOfBlock true >>",temp1);
        if (bitdepth==8)
                writeLine(fd,  "/DCTDecode filter",temp1);
        else
                writeLine(fd,  "/CCITTFaxDecode filter",temp1);
        // remember where the length line starts so it can be filled in later
        offset = fd.seekSafe(0,1);
        // The 18 characters reserved here hold '/Length ' plus up to ten digits, enough for any
        // int written over them later.
        writeLine(fd,"/Length           ",temp1);
        writeLine(fd,  ">>",temp1);

        fd.seekSafe(0,1);
        writeLine(fd,  "image",temp1);
        // ions marks the start of the image data; /Length is measured from this point.
        ions= fd.seekSafe(0,1);
        if (bitdepth==1)
        {
        		// The CCITT output is built in a memory buffer half the size of the padded raw
        		// image; if openMemory fails, its negative code is returned.
        		temp=new byte[npixscan*pdi.header.biHeight/2];
    			ByteStream memFile=new ByteStream();
    			int iret=memFile.openMemory(temp, 0, 3);
    			if (iret < 0)
    				return iret;
                // Encodes the image into the memory stream; the stream's length then gives the
                // number of bytes to hex encode.
                tif_save.writeImageData(memFile, pdi, dt, 0, 4);
                offend=memFile.getLength();
                // Returns to the start of the image data before the hex text is written.
                fd.seekSafe(ions, 0);
                // Holds two hex characters for each encoded byte, plus slack.
                byte[] temp4=new byte[offend*2+300];
                writeHexRows( fd,temp,temp4,offend);
        		memFile.close();
        		memFile=null;
        		temp=null;
        }
        else
        		jpg_save.save(fd, pdi,dt);
        
        offend = fd.seekSafe(0,1);
        // '>' is the end-of-data mark that ASCIIHexDecode expects after the hex text.
        if (bitdepth==1)
                writeLine(fd,  ">",temp1);
        // Writes over the padded line with the image data size, so 5000 bytes gives '/Length
        // 5000'; the leftover spaces and the original line break remain.
        fd.seekSafe(offset, 0);
        s="/Length "+(offend-ions);
        s.getBytes(0, s.length(), temp1, 0);
        fd.writeBytes(temp1, 0, s.length());
        fd.seekSafe(offend+1, 0);
        fd.writeShort(eol);
        // Writes four literal percent signs, since the text is not a format string.
        writeLine(fd,  "%%%%",temp1);
        writeLine(fd,"showpage",temp1);
        writeLine(fd,"%%EndDoc",temp1);
        return 0;
    }	
	
	

	/** Saves an image to a level 3 EPS file with run length encoded
	 *  image data written as ASCII hex text.
	 */
	static int writeEpsRunLength(ByteStream fd,Dib pdi,Snowbnd dt)
	{
		int offset,offend,i;
		short eol=0x0d0a;
		byte[] temp1=new byte[150];
		int bitdepth, sampperpix, npixscan;
		if (pdi.header.biBitCount==1)
			 bitdepth=1;
		else
			 bitdepth=8;
     if ((pdi.header.biBitCount)==24) 
           sampperpix=3;
     else if ((pdi.header.biBitCount)==32)
     	 sampperpix=4;
     else
           sampperpix=1; 	  
     npixscan = SnbdUtil.bytesPerRow(pdi.header.biWidth ,pdi.header.biBitCount);
     bytesPerRow(pdi.header.biWidth, pdi.header.biBitCount);
     double xcen,ycen,scale;
     // Scales only when biXPelsPerMeter is 72 or more, otherwise one point per pixel;
     // writeEpsHexImage instead accepts any nonzero value.
     if (pdi.header.biXPelsPerMeter>=72)
         scale = (double)72./(double)pdi.header.biXPelsPerMeter;
     else 
         scale=(double) 1.;
     xcen = scale*(double)pdi.header.biWidth;
     ycen = scale*(double)pdi.header.biHeight;
		writeLine(fd,  "%!PS-Adobe-3.0 EPSF-3.0",temp1);
		temp1[0]='%';
		temp1[1]='%';
		for (i=2;i<100;i++) 
		  temp1[i]=' ';
		for (i=0;i<6;i++)
		{
            fd.writeBytes(temp1, 0, 100);
            fd.writeShort(eol);
        }     
		String s="%%BoundingBox: 0 0 " +  (int)xcen + " "+ (int)ycen;
		writeLine(fd,  s,temp1);
        writeLine(fd,  "%%EndComments",temp1);
        writeLine(fd,  "/rows " + pdi.header.biHeight+" def",temp1);
        writeLine(fd,  "/cols " + pdi.header.biWidth+" def",temp1);
        writeLine(fd,  xcen+ " "+ ycen +" scale",temp1);
        // Gray for 1-bit images and for images not reported as colour, CMYK for 32-bit images, RGB
        // for all others.
        if (pdi.header.biBitCount==1 || SnbdUtil.isColor(pdi)==0)
                writeLine(fd,   "/DeviceGray setcolorspace",temp1);
        else if (pdi.header.biBitCount==32)
                writeLine(fd,  "/DeviceCMYK setcolorspace",temp1);
        else
                writeLine(fd,  "/DeviceRGB setcolorspace",temp1);
        writeLine(fd,  "<<",temp1);
        writeLine(fd,  "/ImageType 1",temp1);
        writeLine(fd,  "/Width cols",temp1);
        writeLine(fd,  "/Height rows",temp1);
        s="/ImageMatrix ["+pdi.header.biWidth+ " 0 0 -" +  pdi.header.biHeight+" 0 "+  pdi.header.biHeight+"]";
        writeLine(fd,  s,temp1);
        // 24- and 32-bit images use 8 bits per component; other depths pass their bit count
        // through, so a 4-bit image gives 4.
        if ((pdi.header.biBitCount)>=24)
                writeLine(fd,  "/BitsPerComponent 8",temp1);
        else
                writeLine(fd,  "/BitsPerComponent "+pdi.header.biBitCount,temp1);
        // 32-bit data uses an inverted four-component Decode, with each component mapped from 1
        // down to 0.
        if ((pdi.header.biBitCount)==24)
                writeLine(fd,  "/Decode [0 1 0 1 0 1]",temp1);
        else if ((pdi.header.biBitCount)==32)
                writeLine(fd,  "/Decode [1 0 1 0 1 0 1 0]",temp1);
        else if ((pdi.header.biBitCount)==1)
                writeLine(fd,  "/Decode [0 1]",temp1);
        writeLine(fd,  "/DataSource currentfile",temp1);
        // Data is hex decoded first and then run-length decoded, the reverse of the order
        // writeRunLengthRows applies.
        writeLine(fd,  "/ASCIIHexDecode filter /RunLengthDecode filter",temp1);
        // remember where the length line starts so it can be filled in later
        offset = fd.seekSafe(0,1);
        writeLine(fd,"/Length           ",temp1);
        writeLine(fd,  ">>",temp1);

        fd.seekSafe(0,1);
        writeLine(fd,  "image",temp1);
        // ions marks the start of the encoded data; /Length is measured from this point.
        int ions= fd.seekSafe(0,1);
        writeRunLengthRows(pdi, dt, fd);
        offend = fd.seekSafe(0,1);
        fd.seekSafe(offset, 0);
        s="/Length "+(offend-ions);
        s.getBytes(0, s.length(), temp1, 0);
        fd.writeBytes(temp1, 0, s.length());
        // Returns to the end of the data, where the final line break is written.
        fd.seekSafe(offend, 0);
        fd.writeShort(eol);
        writeLine(fd,  "%%%%",temp1);
        writeLine(fd,"showpage",temp1);
        writeLine(fd,"%%EndDoc",temp1);
        return 0;
    }	
	
	
    private static int writeRunLengthRows(Dib pDib, Snowbnd pDPI, ByteStream fd)
    {
    	// npix is the row size requested from copyScanline; npixsrc is the unpadded data bytes per
    	// row, so width 10 at 4 bits gives (40 + 7) / 8 = 5, and only these bytes are encoded.
    	int npix = SnbdUtil.bytesPerRow(pDib.header.biWidth,pDib.header.biBitCount);
    	int npixsrc = (pDib.header.biWidth * pDib.header.biBitCount + 7) / 8;
    	int hoff,ind, r;
        int ilen, ipix,npixwrt;
        byte[] lpBits,lpOutBuf;

        // npix * 6 also covers the hex text of a full lpOutBuf, because writeHexRows uses lpBits
        // as its output buffer.
        lpBits=new byte[npix*6];
        if (lpBits==null)
        	  return -1;
        // Holds one encoded row: count bytes plus the data bytes.
        lpOutBuf =new byte[npix*3];
        if (lpOutBuf==null)
        	  return -1;
        // ipix is the write position in lpOutBuf and is reset to zero after each row.
        ipix=0;
        for (r=0;r<pDib.header.biHeight;r++)
        {
  	      pDPI.copyScanline(lpBits,  r,npix);
             // Swaps the first and third byte of every three-byte pixel, as writeEps does.
             if (pDib.header.biBitCount==24)
     	     {
      	       byte b;
      	       for (ind=0;ind<pDib.header.biWidth*3;ind+=3)
      	       {
      		       b=lpBits[ind];
      		       lpBits[ind]=lpBits[ind+2];
      		       lpBits[ind+2]=b;
      	       }
     	     }  		
            // compress
            hoff=0;
            npixwrt=npixsrc;
            while (hoff < npixwrt)
       		  {
        	      // A literal run reserves a count byte at ilen, then copies bytes while each
        	      // differs from the next, up to 127. It stores the length minus one, because
        	      // RunLengthDecode copies n + 1 bytes for counts 0 to 127.
        	      if (lpBits[hoff] != lpBits[hoff+1])
        	      {  // count different values 
                   ind = 0;
                   ilen=ipix++;
                   while (lpBits[hoff] != lpBits[hoff+1] && hoff<npixwrt && ind < 127)
                   {
                	  ind++;
                	  lpOutBuf[ipix++]=lpBits[hoff];
                	  hoff++;
                   }
                   lpOutBuf[ilen] = (byte)(ind - 1);
        	      }
                else if ( lpBits[hoff] == lpBits[hoff+2] && hoff < npixwrt-3)
       		       { // count same values 
                   byte value = lpBits[hoff];
                   // Counting starts at one for the byte at hoff. For example, five equal bytes
                   // give ind 5 and the count byte (5 - 2) ^ 0xff = 252, which RunLengthDecode
                   // reads as 257 - 252 = 5 copies.
                   ind = 1;
                   hoff++;
                   while (lpBits[hoff] == value && hoff<npixwrt && ind < 127)
                   {
                   	ind++;
                   	hoff++;
                   }	
                   // a run of ind equal bytes is written as 257 - ind followed by the byte
                   lpOutBuf[ipix++] = (byte)((ind - 2) ^ 0xff);
                   lpOutBuf[ipix++] = value;
                 }
        	    else
        	    {   
             	   // Two equal bytes without a third, or a run too close to the row end, start a
             	   // literal run that always takes the first byte, so hoff always advances.
             	   ind = 1;
                   ilen=ipix++;
                   lpOutBuf[ipix++]=lpBits[hoff];
                   hoff++;
                   while (lpBits[hoff] != lpBits[hoff+1] && hoff<npixwrt && ind < 127)
                   {
                    ind++;
                    lpOutBuf[ipix++]=lpBits[hoff];
                    hoff++;
                   }
                   lpOutBuf[ilen] = (byte)(ind - 1);
        	    }
            }
      	    // Hex encodes the row into lpBits and writes 2 * ipix characters; rows follow each
      	    // other with no line breaks between them.
      	    writeHexRows(fd, lpOutBuf, lpBits,ipix);
            ipix=0;
        }
        // end of data marker
        lpOutBuf[0]=(byte)128;
        // Byte 128 is RunLengthDecode's end-of-data code and is written as the hex text '80'.
        writeHexRows(fd, lpOutBuf, lpBits,1);
        // ipix was reset after the last row, or never moved when the height is zero, so this
        // returns 0 in every case.
        return ipix;
    }
	
}
