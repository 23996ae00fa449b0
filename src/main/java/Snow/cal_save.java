/*
 * Writes a Dib to a ByteStream as sixteen 128-byte text records followed by image data. Each
 * record is a blank buffer whose first 22 bytes are overwritten with one field: a fixed string
 * from the static constants, a pel count built from biWidth and biHeight, or a density from
 * biXPelsPerMeter. Five blank records bring the header to 2048 bytes, then tif_save.writeImageData
 * writes the pixels. A field record whose write count is not 128 returns -9, and a negative
 * writeImageData result is passed back.
 */
package Snow;

//Class for writing a Cal file
final class cal_save 
{
	static String SRC_DOC_ID = "srcdocid: NONE        ";
    static String DST_DOC_ID = "dstdocid: NONE        ";
    static String TXT_FIL_ID = "txtfilid: NONE        ";
    static String FIG_ID     = "figid: NONE           ";
    static String SRC_GPH    = "srcgph: NONE          ";
    static String DOC_CLS    = "doccls: NONE          ";
    static String R_TYPE     = "rtype: 1              ";
    static String R_ORIENT   = "rorient: 000,270      ";
    static String R_PEL_CNT  = "rpelcnt: ";
    static String R_DENSITY  = "rdensty: ";
    static String NOTES      = "notes: NONE           ";
	
	/**
	 * Writes a CAL file: a 2048-byte header of 128-byte records,
	 * followed by the image data written by tif_save.
	 */
	static int writeCal( ByteStream is, Dib inImg, Snowbnd outImg)
	{
		
	   	int rc,r;
		int width = inImg.header.biWidth;
		int height = inImg.header.biHeight;
		int scanlen = SnbdUtil.bytesPerRow( inImg.header.biWidth, inImg.header.biBitCount);
		int imgwidthinbytes = (inImg.header.biWidth * inImg.header.biBitCount + 7) / 8;
		// Only the first 128 bytes are used here, and each record is built in place there.
		byte[] buffer = new byte[scanlen + 128 ];	
		
		if(null == buffer)
			return (-1);
		
		// Bytes 22 to 127 stay blank for every field record, because each getBytes below copies
		// only the first 22 characters over the start.
		SnbdUtil.fill(buffer,  0x20, 128 ) ;
        // getBytes(0, 22, ...) copies the low byte of each of the first 22 characters, so the
        // source string must have at least 22.
        SRC_DOC_ID.getBytes(0,22, buffer, 0);
        r = 128;
		if(r != is.writeBytes(buffer, 0,r))
			return(-9);

        cal_save.DST_DOC_ID.getBytes(0,22, buffer, 0);
        r = 128;
		if(r != is.writeBytes(buffer, 0,r))
			return(-9);

		cal_save.TXT_FIL_ID.getBytes(0,22, buffer, 0);
        r = 128;
		if(r != is.writeBytes(buffer, 0,r))
			return(-9);
		
		cal_save.FIG_ID.getBytes(0,22, buffer, 0);
        r = 128;
		if(r != is.writeBytes(buffer, 0,r))
			return(-9);

		cal_save.SRC_GPH.getBytes(0,22, buffer, 0);
        r = 128;
		if(r != is.writeBytes(buffer, 0,r))
			return(-9);

		cal_save.DOC_CLS.getBytes(0,22, buffer, 0);
        r = 128;
		if(r != is.writeBytes(buffer, 0,r))
			return(-9);
		
		cal_save.R_TYPE.getBytes(0,22, buffer, 0);
        r = 128;
		if(r != is.writeBytes(buffer, 0,r))
			return(-9);

		cal_save.R_ORIENT.getBytes(0,22, buffer, 0);
        r = 128;
		if(r != is.writeBytes(buffer, 0,r))
			return(-9);
		
		// "rpelcnt: " followed by the zero-padded width and height
		String w = String.valueOf(inImg.header.biWidth);
		// The width gets a leading "0" plus zeros up to five digits, and the height zeros up to
		// six digits. Width 2550 and height 3300 give "rpelcnt: 002550,003300", exactly 22
		// characters, and no smaller value gives fewer.
		String s = R_PEL_CNT + "0";
		for(int c=w.length();c<5;c++) 
			s= s +"0";
		
		s= s + w + ",";
		w = String.valueOf(inImg.header.biHeight);
		for(int c=w.length();c<6;c++) 
			s= s +"0";
		s = s + w;
		
		s.getBytes(0, 22, buffer, 0);
		buffer[22] =(byte) ' ';
				        
		r = 128;
		if(r != is.writeBytes(buffer, 0,r))
			return(-9);

		// "rdensty: " followed by the zero-padded resolution
		w = String.valueOf(inImg.header.biXPelsPerMeter);
		// A "0", zeros up to three digits, then nine blanks: 200 gives "rdensty: 0200" plus nine
		// blanks, 22 characters, and longer values are cut to 22.
		s = R_DENSITY+ "0";
		for(int c=w.length();c<3;c++) s= s +"0";
		s=s+w+"         ";
		s.getBytes(0, 22, buffer, 0);
        buffer[22] =(byte)' ';
        
        r = 128;
		if(r != is.writeBytes(buffer, 0,r))
			return(-9);

        NOTES.getBytes(0,22, buffer, 0);
        r = 128;
		if(r != is.writeBytes(buffer, 0,r))
			return(-9);

		
		// Blanking again clears the notes text, so the padding records hold only spaces.
		SnbdUtil.fill(buffer,  0x20, 128 ) ;
        // Pad out rest of header...
        for(r=0;r<5;r++)
        {
        	// Eleven field records plus these five make sixteen, 16 × 128 = 2048 bytes.
        	is.writeBytes(buffer,0,128);
        }
        
        // Image data starts at byte 2048, and the arguments 0 and 4 go to tif_save unchanged.
        rc = tif_save.writeImageData(is, inImg, outImg, 0,4);
        if(rc<0)
        	return(rc);
		
		return 0;
	}
}
