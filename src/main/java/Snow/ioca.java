/*
 * Decodes page images stored as a chain of length-prefixed fields, each with an 8-byte header made
 * of a length short, a 4-byte id and another short. When the data starts with 'Z', each field may
 * carry one extra leading byte. decodeIca scans the fields to the requested page and reads image
 * parameters such as size, resolution, bits per pixel and a compression id. It then gathers the
 * data records into one buffer and passes it to a CCITT, ABIC, JPEG or raw row writer, or detours
 * into decodeTiffImage, decodeEmbeddedImage or a TIFF decoder. countPages walks the same chain to
 * count page-start fields, and positioning throughout is done by seeking a shared ByteStream, with
 * lastCount == -1 read as end of data.
 */
package Snow;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Format filter whose overrides delegate to the static routines below; instances hold no state of
 * their own.
 */
final class ioca extends FormatFilter {

    @Override
    public int decompressImage(int n, Snowbnd bitmapConverter,
        ByteStream byteStream, String str) {
        // The filter's page argument goes straight through as incomingOffset, so its high bit
        // selects index mode as described in decodeIca. The string argument is ignored.
        return decodeIca(n, bitmapConverter, byteStream);
    }

    @Override
    public int getPages(ByteStream byteStream, Snowbnd bitmapConverter, String str) {
        // countPages rewinds the stream to byte 0 itself, so the caller's stream position does not
        // matter here; bitmapConverter and str are ignored.
        int countPages = countPages(byteStream);
        return countPages;
    }
    
    public ioca() {
    }
    
    
    /**
     * Boxed wrapper around decodeIca; the Integer carries the same 0 or negative status code.
     */
    public static final Integer open_ica(Integer incomingOffset, Snowbnd bc, ByteStream i) {

        int retCode = decodeIca(incomingOffset, bc, i);
        return new Integer(retCode);
    }

    /**
     * Returns 0 on success or a negative code: -1 on allocation failure, -3 for missing or
     * oversized data, -11 when the requested image index is past the pages found, -27 for an
     * unknown compression id, or an error passed up from a called decoder. On success the decoded
     * rows have been written into bc.
     */
    static final int decodeIca(int incomingOffset, Snowbnd bc, ByteStream i) {
    	int basicIntBuf = 0;
    	int offset = 0;
    	int imageIndex = 0; 
    	short abicParam = 0;
    	short nextLength = 0;
    	boolean clearBlackIsZero = false;
    	BorderRecord bord = new BorderRecord();
    	ColorTriple rgb = new ColorTriple();
    	BytePair oc = new BytePair();
    	TagEntry tag = new TagEntry();    	
    	byte[] buf8 = new byte[8];
    	byte[] header8 = new byte[8];
    	int err = 0;
    	
    	// If the top bit is set, the low 16 bits are an image index and parsing starts at byte 0;
    	// otherwise the value is a byte offset with index 0. For example, 0x80000003 selects image
    	// 3 from offset 0, while 1200 starts at byte 1200.
    	if((incomingOffset & 0x80000000) != 0) {
    		imageIndex = incomingOffset & 0xFFFF;
    		offset = 0;
    	} else {
    		imageIndex = 0;
    		offset = incomingOffset & 0x7fffffff;
    	}
    	/*
         * Read the first bytes of the header at offset
         */
    	i.seekSafe(offset, 0);
        // Only six bytes are needed to classify the data. header8 is reused later, both as a
        // three-byte flag area and as the two-byte signature buffer for embedded images.
        i.readBytesSafe(header8, 0, 6);
        boolean blnIs6861 = false;
        // A leading 'Z' switches on the variant layout; blnIs6861 then adds a one-byte skip in
        // front of each field header and is passed on as the pad value.
        if(header8[0] == 'Z') {
        	blnIs6861 = true;
        }
        // Four ASCII '0' characters mark a directory form, in which the image's real offset is
        // read from a fixed table instead of scanning from the start.
        if(header8[0] == '0'  &&
           header8[1] == '0'  &&
           header8[2] == '0'  &&
           header8[3] == '0')
        {
            // The real offset is read from a directory entry
            int retOff = 0;
            // Table entries come in 42-byte groups of two images: an even index reads the int at
            // byte 23 of its group, an odd index the int at byte 34. For example, imageIndex 3
            // gives (3>>1)*42+34 = 76.
            if((imageIndex & 1) == 0) {
                retOff = (imageIndex >> 1)*42 + 23;
            }
            else {
                retOff = (imageIndex >> 1)*42 + 34;
            }
            i.seekSafe(retOff, 0);
            offset = i.readInt();
            i.seekSafe(offset, 0);
            // The directory already selected the image, so the index is cleared and the field scan
            // below stops at the first image.
            imageIndex = 0;
            tag.rowIndex = i.readShort();
            // A first short of 0x4949 is the little-endian TIFF byte-order mark, so the data at
            // this offset is decoded entirely as TIFF.
            if(tag.rowIndex == 0x4949)
            	return tiff.decodeTiff(offset, bc, i);
            
        }
        else {
           // Not a directory: step back over the six classification bytes so that reading resumes
           // exactly at offset.
           i.seekSafe(-6, 1);
        }

        /* Decide the id or embedded image type */
        oc.first = i.readByte();
        oc.second = i.readByte();
        
        // The two bytes were only peeked at; rewinding lets the scan below reread them as part of
        // a field header.
        i.seekSafe(offset, 0);

    	// A first byte of 0x70 means parameters begin right at offset and no field scan is needed.
    	// Any other value starts a walk over field headers until the image's parameter field is
    	// reached.
    	if(oc.first != 0x70)
        {
            int pageCount = 0;
            // scan the structured fields for the requested image
            while(true)
            {
                if(blnIs6861)
                {
                    // In the variant layout the prefix byte is optional: it is consumed only when
                    // it is 0x5a, otherwise the byte is pushed back as the start of the header.
                    oc.first = i.readByte();
                    if(oc.first != 0x5a)
                        i.seekSafe(-1, 1);
                }
                // rowIndex holds the whole field length including the 8-byte header, which is why
                // the skips below subtract 8. value holds the 4-byte field id.
                tag.rowIndex = i.readShort();
                tag.value = i.readInt();
                
                tag.colIndex = i.readShort();
    
                // Page-start fields are counted so that the scan can tell when the requested
                // imageIndex has been reached.
                if(tag.value == -743919872) {
                	pageCount++;
                }
                // Remembered for the id-1 CCITT branch, where it switches photometric to 0.
                if(tag.value == -743913472) {
                	clearBlackIsZero = true;
                }
                // Skips 8 body bytes and reads the body bytes at positions 8 and 10; the pair
                // 0x2D, 0x5A sets 90-degree orientation. The header plus 11 body bytes have now
                // been read, so seeking back 11 returns to the body start and the generic skip
                // below still lands on the next field.
                if(tag.value == -743675136) {
                	i.seekSafe(8, 1);
                    byte a8 = i.readByte();
                    i.readByte();
                    byte a10= i.readByte();
                    if(a8 == 0x2D  && a10 == 0x5A)
                        bc.imageOrientation = 90;
                    else
                        bc.imageOrientation = 0;
                    i.seekSafe(-11, 1);
                }
                // The low byte of the id is cleared so that the comparisons below match the id
                // whatever its last byte is.
                tag.value &= 0xffffff00;
                // Scanning stops on the masked id -739312896 once the wanted page has been
                // counted, or at once when no index was requested. The stream is then left just
                // after that field's header, which later becomes startOfImgData.
                if((tag.value != -739312896) || (imageIndex != 0)) {
	                // A zero or negative length cannot advance the scan, so lastCount is set to -1
	                // and the continue check after the skip ends the loop.
	                if(tag.rowIndex <= 0) {
                		i.lastCount = -1;
	                }
	                if((tag.value != -739312896) || (pageCount <= imageIndex))
	                {
		                // This field holds an inline image of another layout. The seek skips its
		                // body plus the variant pad byte, and decodeTiffImage then parses the
		                // fields that follow.
		                if(tag.value == -743933184) {
		                    i.seekSafe(tag.rowIndex + (blnIs6861 ? 1 : 0) - 8, 1);
		                    return decodeTiffImage(bc, i, blnIs6861 ? 1 : 0);
		                }

		                // Embedded-object field, taken once the requested page has been reached or
		                // when no index was given. Its first two body bytes are kept as a type
		                // signature. Backing up 10 bytes (2 read plus the 8-byte header) gives the
		                // field start, from which decodeEmbeddedImage rereads the chain.
		                if((tag.value == -739339776) &&
		                    ((pageCount > imageIndex) || (imageIndex == 0)))
		                {
		                    i.readBytesSafe(header8, 0, 2);
		                    i.seekSafe(-10, 1);
		                    long seekloc = i.seekSafe(0, 1);
		                    return decodeEmbeddedImage(header8, (int)seekloc, bc, i, blnIs6861 ? 1 : 0);
		                }
		                // Generic skip over the field body; the loop goes on unless the stream hit
		                // its end.
		                i.seekSafe(tag.rowIndex - 8, 1);
		                if(i.lastCount >= 0)
		                    continue;
	                }
                }
                // Reached the end of the chain, or stopped, without counting more pages than
                // imageIndex, so the requested image does not exist.
                if(imageIndex != 0 && pageCount <= imageIndex)
                	return -11;
                break;
            }
        }

    	DecodeState ccittParams = new DecodeState();
    	if (ccittParams == null) {
    		return -1;
    	}

    	int lpImgData;
    	
    	// This is zero only when the parameters start at byte 0 with no field scan (first byte
    	// 0x70 at offset 0). That case selects the single-pass data read below; any scanned case
    	// uses the two-pass read starting here.
    	int startOfImgData = i.seekSafe(0, 1);
    	
    	ccittParams.fillOrder = 0;
    	oc.first = 0;
    	int taglen = 8;
    	// Bits per pixel default to 1 unless a -106 parameter sets them.
    	basicIntBuf = 1;
    	
    	// Parameter loop: each entry is a one-byte id and a one-byte length, or -2 followed by the
    	// real id and a two-byte length. An id of -110 ends the loop with the stream at its data
    	// and nextLength holding the data length.
    	while (oc.first != -110
    		   && oc.first != -100
                && i.lastCount != -1) {
            oc.first = i.readByte();
            oc.second = i.readByte();
            taglen += 2;
            /*
             * With 6861 we interpose a Z to give a 7 byte SF header
             */
            if(oc.first == 0x5a) {
            	// In the 'Z' variant the prefix is followed by one continuation byte before the
            	// real id and length bytes.
            	int iTempContinuationFlag = i.readByte();
                oc.first = i.readByte();
                oc.second = i.readByte();
                taglen += 2;
            }            
            // A fixed 9-byte body, read without using oc.second. top and left later become the
            // resolution values (divided by 10), bottom becomes the width and right the height.
            if(oc.first == -108) {
            	bord.style = i.readByte();
            	bord.top = i.readShort();
            	bord.left = i.readShort();
                bord.bottom = i.readShort();
                bord.right = i.readShort();
                taglen += oc.second;
                continue;
            }
            // The byte is promoted to int, so this matches id byte -74. Each dimension is read
            // twice and only the second short is kept; a style byte follows only when the length
            // is not 8.
            if(oc.first == 0xffffffb6) {
            	bord.bottom = i.readShort();
            	bord.bottom = i.readShort();
            	bord.right = i.readShort();
                bord.right = i.readShort();
                if(oc.second != 0x08) {
                	bord.style = i.readByte();
                }
                bord.top = 3000;	// Default is 300 dpi
                bord.left = 3000;
                taglen += oc.second;
                continue;
            }
            // Compression parameter: rgb.red holds the compression id that picks the decoder below
            // (1, 3, 8, 10 or -128 to -125). A two-byte body forces fillOrder 1; a longer body
            // reads a third byte that gives fillOrder 1 when it is zero and 2 otherwise.
            if(oc.first == -107) {
                if(oc.second == 0x02) {
                	rgb.red = i.readByte();
                	rgb.green = i.readByte();
                    ccittParams.fillOrder = 1;
                    taglen += 2;
                    continue;
                }
                else {
                	rgb.red = i.readByte();
                	rgb.green = i.readByte();
                	rgb.blue = i.readByte();
                    if(rgb.blue == 0x00)
                        ccittParams.fillOrder = 1;
                    else
                        ccittParams.fillOrder = 2;
                    taglen += 3;
                    continue;
                }
            }
            if(oc.first == -106) {
                // Bits per pixel are read as an unsigned byte, so a value such as 32 is kept as
                // is.
                basicIntBuf = i.readByte() & 0xff;
                taglen++;
                continue;
            }
            // Parameters that do not affect decoding are skipped by their unsigned one-byte
            // length.
            if(oc.first == 0x70 || oc.first == -111 || oc.first == -104 /*0x98*/ ||
               oc.first == -105 || oc.first == -101  /* 0x9b */||
               oc.first == -99 || oc.first == -97/*0x9f*/ ||
               oc.first == -75 /*0xb5*/ || oc.first == -74  /*0xb6*/ ||
               oc.first == -116  /*0x8c*/ ) {
                   i.seekSafe((oc.second & 0xff), 1);
                   taglen += oc.second;
                   continue;
            }
            // Keeps the second short as abicParam. It then writes the three marker bytes into
            // header8[2..4], which lets later short-form ids continue the loop instead of ending
            // it.
            if(oc.first == -45  && oc.second == -18 /*0xee*/) {

                /* force no-op sf */
            	i.readShort();
            	abicParam = i.readShort();
                taglen += 4;
                header8[2] = -45;
                header8[3] = -90;
                header8[4] = -5;
                continue;
            }

            // Any other short-form id reads a two-byte length into nextLength. Without the marker
            // from the -45/-18 entry this ends the loop, and that length is taken as the size of
            // the first data record.
            if(oc.first != -2 /*0xfe*/) {
            	abicParam = i.readShort();
                taglen += 2;
                nextLength = abicParam;
                if(header8[2] != -45  ||
                    header8[3] != -90  ||  header8[4] != -5 /*0xfb*/)
                	break;
                continue;
            }

            // Extended form: the second byte is the real id. Its body is skipped unless it is
            // -110, in which case the loop ends positioned at the image data.
            if(oc.first == -2 /*0xfe*/)
            {
                oc.first = oc.second;
                abicParam = i.readShort();
                taglen += 2;
                if(oc.first != -110)
                {
                	i.seekSafe((abicParam & 0xffff), 1);
                	taglen += abicParam;
                }
                nextLength = abicParam;
            }
        }
       	                    	                                
        // Width and height come from the dimension parameter as shorts, so values above 32767
        // become negative.
        short ucol = bord.bottom;
        short urow = bord.right;

        Dib_Head dbh = null;        
        
        /* allocate the handle and header for image */
        Dib dib = new Dib();
        if (dib == null) {
        	return -1;
        }
        
        dib.header = new Dib_Head();
        		dbh = dib.header;
        	if (dbh == null) {
        		return -1;
        	}                        					

        /* fill in the image information */
        dbh.biSize = 40;
        dbh.biWidth = ucol;
        dbh.biHeight = urow;
        dbh.biPlanes = 1;
        dbh.biBitCount = (short) basicIntBuf;
        dbh.biCompression = 0;
        // Resolution values are divided by ten; for example, the default 3000 becomes 300.
        dbh.biXPelsPerMeter = (int) (bord.top / 10);
        dbh.biYPelsPerMeter = (int) (bord.left / 10);
        dbh.biClrUsed = 0;
        dbh.biClrImportant = 0;
        /* now lets compute sizeImage */
        dbh.biSizeImage = ((SnbdUtil.bytesPerRow(dbh.biWidth, dbh.biBitCount) * dbh.biHeight)); 

        // Uncompressed 32-bit data is stored as bit planes that unpackPlanes merges into 24-bit
        // rows, so the bitmap is declared as 24-bit.
        if (rgb.red == 3 && basicIntBuf == 32)  // for imagetype 3 and 32bit
            dbh.biBitCount = 24;

        // Images of 8 bits or fewer get a 1<<bitCount palette, for example two entries for 1-bit,
        // filled by setPalette.
        if (basicIntBuf <= 8) {
        	dib.pRgb = new Rgbquad[1 << dbh.biBitCount];
        	for (int a = 0; a < (1 << dbh.biBitCount); a++) {
        		dib.pRgb[a] = new Rgbquad();
        	}
        	SnbdUtil.setPalette(dib, "tiff");
        }
        
        // For the JPEG id -125 the target is not initialised here; that branch only copies this
        // header's resolution into bc when the JPEG decoder leaves both values at zero.
        if (rgb.red != -125 ) {
        	err = bc.initFromDib(dib);
        	
        	if (err < 0)
        		return err;
        } 

         if (rgb.red == 0x08 ||
        		    rgb.red == 0x0a )
        {
            // ABIC data is decoded straight from the current stream position, with abicParam
            // passed as an unsigned value.
            return DecompAbic.decodeAbic(bc, i, ucol, urow, rgb.red, (abicParam & 0xFFFF), basicIntBuf);
        } 
        else
        {
            /* prepare ccitt decoder */
            ccittParams.imageWidth  = ucol;
            ccittParams.imageHeight = urow;
            ccittParams.photometric = 1;
            ccittParams.extraFlag = 0;

            int chunk;
            byte[] ImgBuf = null;
            
            // Single-pass read: records are appended to a buffer that starts at 400000 bytes.
            // After each record the next id pair and length are read ahead, and reading continues
            // only while the pair is -2, -110.
            if(startOfImgData == 0) {
                chunk = 400000;
                ImgBuf = new byte[chunk];
                if(ImgBuf == null)
                    return -1;
                chunk = 400000;
                lpImgData = 0;
                while(true) {

                    // Grows by 100000 bytes when the next record will not fit, copying the bytes
                    // kept so far. For example, with 390000 stored and a 20000-byte record the
                    // buffer becomes 500000.
                    if(lpImgData + (nextLength & 0xFFFF) > chunk) {
                        byte[] ntmpbuf = new byte[lpImgData];
                        if(ntmpbuf == null)
                            return -1;
                        System.arraycopy(ImgBuf,0,ntmpbuf,0,lpImgData);
                        chunk += 100000;
                        ImgBuf = new byte[chunk];
                        if(ImgBuf == null)
                            return -1;
                        System.arraycopy(ntmpbuf,0,ImgBuf,0,lpImgData);
                    }
                    i.readBytesSafe(ImgBuf, (lpImgData), nextLength & 0xFFFF);
                    lpImgData += nextLength & 0xffff;
                    oc.first = 0;
                    
                    oc.first = i.readByte();
                    oc.second = i.readByte();

                    nextLength = i.readShort();

                    if(oc.first != -2 || oc.second != -110 || i.lastCount == -1) break;
                }
                // Clears the end-of-data flag left by the final look-ahead read before the data is
                // decoded.
                i.lastCount = 0;
                
                if(lpImgData == 0){
                	return -3;
                }
            }
            else 
            {
                // Two-pass read that starts at the body of the field where the scan stopped. The
                // buffer therefore holds the parameter entries as well as the data, and these are
                // stripped out further down.
                i.seekSafe(startOfImgData, 0);
                nextLength = (short)((tag.rowIndex - 8) & 0xffff );
                
                int filepos = 0;

                // first pass: measure the total size of the data records
                while (true) {
                	// First pass only measures the bodies. Each following header is read as a
                	// length plus six bytes, and counting continues while those bytes begin -45,
                	// -18, -5.
                	i.seekSafe(nextLength & 0xFFFF, 1);
                    filepos += nextLength & 0xffff;
                    if(blnIs6861)
                    	i.seekSafe(1, 1);
                    short recordLength = i.readShort();
                    buf8[0] = 0;
                    i.readBytesSafe(buf8, 0, 6);
                    nextLength = (short)(recordLength - 8);
                    if (i.lastCount == -1 || !( buf8[0] == -45
                            && buf8[1] == -18 && buf8[2] == -5))
                        break;
                }

                // Buffer size is the measured total plus 5000 bytes of slack.
                chunk = filepos + 5000;
                ImgBuf = new byte[chunk];

                if(ImgBuf == null) 
                    return -1;

                i.seekSafe(startOfImgData, 0);
                nextLength = (short)((tag.rowIndex - 8) & 0xffff);
                lpImgData = 0;
                
                // second pass: read the data records
                while (true) {
                    // Guards against records whose size differs between the two passes.
                    if(lpImgData + (nextLength & 0xffff) > ImgBuf.length)
                        return -3;
                	i.readBytesSafe(ImgBuf, lpImgData, nextLength);
                    lpImgData += nextLength & 0xffff;

                    buf8[0] = 0;

                    if(blnIs6861)
                    	i.seekSafe(1, 1);
                    short recordLength = i.readShort();
                    i.readBytesSafe(buf8, 0, 6);
                    nextLength = (short)(recordLength - 8);
                    if(i.lastCount == -1 ||
                       !(buf8[0] == -45 &&  buf8[1] == -18
                         &&  buf8[2] == -5))
                		break;
                }
                
                // Ending on a matching continuation header at end of data is accepted: lastCount
                // is forced to 1 so the -3 check below does not fire.
                if( buf8[0] == -45 &&  buf8[1] == -18
                   &&  buf8[2] == -5)
                	i.lastCount=1;
                
                if(i.lastCount == -1)
                	return -3;

                // Output buffer for the extracted data, with 10000 bytes of slack.
                byte [] Tmpchunk = new byte[lpImgData + 10000];

                if(Tmpchunk == null)
                    return -1;

                int ptr_pos = 0;
                // Walks the parameter entries copied into ImgBuf until it finds -2 followed by
                // -110 or -100. Short-form entries skip their one-byte length and -2 entries their
                // big-endian two-byte length; for example, -107, 3 skips three bytes.
                while(ImgBuf[ptr_pos] != -2 ||				// Check for stream start
                      (ImgBuf[ptr_pos+1] != -110 &&
                      ImgBuf[ptr_pos+1] != -100)){

                	oc.first = ImgBuf[ptr_pos++];
                	oc.second = ImgBuf[ptr_pos++];
                    if(oc.first != -2) {
                    	ptr_pos += oc.second & 0xFF;
                    }
                    else
                    {
                        if(oc.first == -2 && oc.second != -110) {
                        	nextLength = (short)
                                ((short)((short)(ImgBuf[ptr_pos++] & 0xff) << 8) |
                                 (short)(ImgBuf[ptr_pos++] & 0xff));
                            ptr_pos += nextLength & 0xffff;

                        }
                    }
                    // Each step must leave room for a four-byte header, or the data is rejected.
                    if(ptr_pos + 4 > ImgBuf.length)
                        return -3;

                }

                // Concatenates each data segment's body into Tmpchunk. For -100 segments the first
                // three body bytes are dropped, so a length of 103 copies 100 bytes. Copying stops
                // at the first header that is not -2 with -110 or -100.
                if(ImgBuf[ptr_pos] == -2 &&
                   (ImgBuf[ptr_pos+1] == -110 ||
                   ImgBuf[ptr_pos+1] == -100)){

                	lpImgData = 0;
                    oc.first = ImgBuf[ptr_pos];
                    oc.second = ImgBuf[ptr_pos + 1];
                    ptr_pos += 2;
                    nextLength = (short)
                        ((short)((short)(ImgBuf[ptr_pos] & 0xff) << 8) |
                         (short)(ImgBuf[ptr_pos+1] & 0xff));
                    
                    ptr_pos += 2;
                    while(true) {
                        int recLen = nextLength & 0xffff;
                        // Rejects a segment that would run past either buffer, or a -100 segment
                        // too short to hold its three skipped bytes.
                        if(ptr_pos + recLen + 4 > ImgBuf.length
                           || lpImgData + recLen > Tmpchunk.length
                           || (oc.second == -100 && recLen < 3))
                            return -3;
                        if(oc.second == -100) {
                            System.arraycopy(ImgBuf,
                                (ptr_pos +3),
                                Tmpchunk,lpImgData,(nextLength &0xFFFF)-3);

                            lpImgData += (nextLength & 0xffff) -3;
                        }
                        else {
                            System
                                .arraycopy(ImgBuf,
                                    ptr_pos,Tmpchunk,lpImgData,
                                    (nextLength & 0xffff));
                            lpImgData += nextLength & 0xffff;
                        }
                        ptr_pos += (nextLength & 0xffff);
                        oc.first = ImgBuf[ptr_pos];
                        oc.second = ImgBuf[ptr_pos + 1];
                        ptr_pos += 2;
                        nextLength = (short)
                        ((short)((short)(ImgBuf[ptr_pos] & 0xff) << 8) |
                        (short)(ImgBuf[ptr_pos+1] & 0xff));
                        ptr_pos += 2;
                        if(!(oc.first == -2 
                        		&& 
                        		(oc.second == -110 || oc.second == -100)))
                            break;
                    }
                }
                else {
                    System.arraycopy(ImgBuf,0,Tmpchunk,0,lpImgData);
                }

                ImgBuf = null;

                // From here on ImgBuf holds only the image data and lpImgData its length.
                ImgBuf = Tmpchunk;

                Tmpchunk = null;

            }
            
            if(lpImgData == 0){
            	return -3;
            }           
            
            
        	// dataLen tells the CCITT decoders how many bytes of ImgBuf are valid.
        	ccittParams.dataLen = lpImgData;

        	/* now decode */
        	if (rgb.red == 1)
        	{
        		// The black-is-zero field seen during the scan flips photometric for this id only.
        		if (clearBlackIsZero)
        		{
        			ccittParams.photometric = 0;
        		}

        		ccittParams.compression = 45;
        		// Id 1 is first tried as two-dimensional G3; a -3 result retries the same buffer
        		// as G4.
        		err = ccitt.decodeG3TwoD(ImgBuf, urow, 0, ccittParams, i, bc);
          
        		// retry with the other decoder when the first one fails
        		if (err == -3)
        		{
        			ccittParams.compression = 4;
        			err = ccitt.decodeG4(ImgBuf, urow, 0, ccittParams, i, bc);
        		}
        	}
        	else if (rgb.red == 3)	// uncompressed
        	{
        		int dib_rPtr = 0;
                dib_rPtr = 0;
                int outRow;
        		outRow = SnbdUtil.bytesPerRow(ucol,dbh.biBitCount);
        
        		// 1-bit and 32-bit raw data is inverted in place before the rows are written.
        		if (basicIntBuf == 1 || basicIntBuf == 32)
        			for (int a = 0; a < lpImgData; a++)
        				ImgBuf[a] ^= 0xFF;

        		byte[] bOutRow = new byte[outRow + 10];
        		// The 32-bit case needs three planes of urow*ucol bytes each, which unpackPlanes
        		// indexes from a single buffer.
        		if (basicIntBuf == 32 && 3L * urow * ucol > ImgBuf.length)
        			return -3;
        		for (int a = 0; a < urow; a++) {
        			if (basicIntBuf != 32){
        				if (dib_rPtr + outRow > ImgBuf.length)
        					return -3;
        				System.arraycopy(ImgBuf,dib_rPtr,bOutRow,0,outRow);
        				err = bc.writeRow(bOutRow, a, outRow);
        			} else {
        				unpackPlanes(ImgBuf,a,ucol,urow,bOutRow);
        				err = bc.writeRow(bOutRow, a, outRow);

        			}
        			
        			if (err < 0)
        				return err;
        			
        			// The source pointer moves by the packed row size (ucol*bits+7)/8, for example
        			// 13 bytes for 100 pixels at 1 bit, not by the padded outRow that was copied.
        			dib_rPtr += (ucol*basicIntBuf+7)/8;
        		}
        	}
        	else if (rgb.red == -128)
        	{
        	    // -128, -127 and -126 select one-dimensional G3, two-dimensional G3 and G4
        	    // respectively.
        	    ccittParams.compression = 3;
        		err = ccitt.decodeG3(ImgBuf, urow, 0, ccittParams, i, bc);
        	}
        	else if (rgb.red == -127)
        	{
        		ccittParams.compression = 45;
        		err = ccitt.decodeG3TwoD(ImgBuf, urow, 0, ccittParams, i, bc);
        	}
        	else if (rgb.red == -126)  
        	{
        		ccittParams.compression = 4;
        		err = ccitt.decodeG4(ImgBuf, urow, 0, ccittParams, i, bc);
        	}
        	else if (rgb.red == -125)  
        	{
        		// the image data is a JPEG stream
        		if(basicIntBuf != 32) {
        			// The JPEG data is wrapped in a memory-backed ByteStream so that the JPEG
        			// decoder can read it like a file.
        			ByteArrayInputStream bInStream = new ByteArrayInputStream(ImgBuf);
        			DataInputStream dStream = new DataInputStream(bInStream);
        			ByteStream bStream = new ByteStream();
        			bStream.openStream(dStream, 0);
        			err = jpeg.decodeImage(0, bc, bStream);
        			bStream.close();
        		}				
        		else {		// 4 planes jpeg
        			// At 32 bits the buffer holds four separate JPEG streams, one per plane.
        			err = decodeMultiJpeg(ImgBuf,bc);
        		}
        		if (bc.dis_dib.header.biXPelsPerMeter == 0 && bc.dis_dib.header.biYPelsPerMeter == 0)
        		{
                	bc.dis_dib.header.biXPelsPerMeter = dib.header.biXPelsPerMeter;
                	bc.dis_dib.header.biYPelsPerMeter = dib.header.biYPelsPerMeter;
        		}
        			
                // Returns here, so the JPEG result skips the shared error check below.
                return err;

        	}
        	else
        	// Unknown
        		err = -27;
        	
        	if (err < 0)
        		return err;
        }

        return 0;
    }

    /**
     * Builds one output row from three bit-planes, each lines*bytes long, starting at source row
     * line. Each source bit sets the matching bit in an output byte: plane 0 goes to offset +2,
     * plane 1 to +1 and plane 2 to +0 of each three-byte group. Since bits are set with XOR, the
     * first bytes*3 output bytes are cleared first. For example, bytes=2 reads 16 bits per plane
     * and fills 6 output bytes; the method always returns 0.
     */
    static final int unpackPlanes(byte[] Buf, int line, int bytes,int lines, byte[] outBuf)
    {
        SnbdUtil.fill(outBuf, 0, bytes * 3);
        int inPtr = line * bytes;
        // The parameter is reused as the output byte index. msk and smsk move together, so every 8
        // bits both the source byte and the output group advance.
        line = 0;
        int len = lines * bytes;
        int msk = 128;
        int smsk = 128;
        for(int q = 0; q < bytes * 8; q++)
        {
            if((smsk & Buf[inPtr]) != 0)
                outBuf[line + 2] ^= msk;
            if((smsk & Buf[inPtr + len]) != 0)
                outBuf[line + 1] ^= msk;
            if((smsk & Buf[inPtr + (len << 1)]) != 0)
                outBuf[line] ^= msk;
            msk >>= 1;
            smsk >>= 1;
            if(smsk == 0)
            {
                inPtr++;
                smsk = 128;
            }
            if(msk == 0)
            {
                line += 3;
                msk = 128;
            }
        }

        return 0;
    }

    /**
     * Parses an inline bilevel image from the current stream position. It finds the parameter
     * field, builds a 1-bit Dib, collects the data fields into one buffer, inverts it and writes
     * the rows. pad is 1 in the variant layout and is added to each field length so that skips
     * cover the extra byte. Returns 0, -1, -3 or an error from bc.
     */
    static final int decodeTiffImage(Snowbnd bc, ByteStream i, int pad)
    {

        Pattern pd = new Pattern();
        Dib dib;
        int lineCount = 0;
        byte outRow[] = null;
        int newrow = 0;
        TagEntry te = new TagEntry();
        boolean blnStripData = false;

        int [] ttmp = new int[10];
        
        do {

        	te.rowIndex = i.readShort();
        	te.value = i.readInt();
        	te.colIndex = i.readShort();
            te.rowIndex += pad;

            // Six body bytes of this field are read here, so its length is reduced by 6 to keep
            // the skip below aligned.
            if(te.value == -743998720)  {
            	ttmp[0] = i.readByte() & 0xFF;
            	ttmp[1] = i.readByte() & 0xFF;
            	ttmp[0] = (ttmp[0] << 8) | ttmp[1];
            	ttmp[0] = (ttmp[0] << 8) | (i.readByte() & 0xFF);
            	ttmp[1] = i.readByte() & 0xFF;
            	ttmp[2] = i.readByte() & 0xFF;
            	ttmp[2] = (ttmp[1] << 8) | ttmp[2];
            	ttmp[1] = i.readByte() & 0xFF;
                te.rowIndex -= 6;
            }
            // Skips every field body except that of the parameter field, leaving the stream inside
            // its body for the fixed reads below.
            if(te.rowIndex >= 8 && te.value != -744064256)
                i.seekSafe(te.rowIndex - 8, 1);
        } while (i.lastCount >= 0 && te.value != -744064256);

        if(i.lastCount == -1) {
            return -3;
        }

        // The parameter body has a fixed layout: 12 bytes skipped, two bytes, then shorts for two
        // resolution values, width and height, followed by further shorts with gaps.
        i.seekSafe(12, 1);
        pd.byteA = i.readByte();
        pd.byteB = i.readByte();
        pd.shortC = i.readShort();
        pd.shortD = i.readShort();
        pd.shortE = i.readShort();
        pd.shortF = i.readShort();
        i.seekSafe(6, 1);
        pd.shortG = i.readShort();
        pd.shortH = i.readShort();
        i.seekSafe(2, 1);
        pd.shortI = i.readShort();

        // Divided by ten before being stored as pels per meter, so 3000 becomes 300.
        pd.shortC /= 10;
        pd.shortD /= 10;

        /*
         * skip the pad byte
         */

        if(pad != 0)
            i.seekSafe(1, 1);

        dib = new Dib();
        if(dib == null) 
            return -1;

        dib.header = new Dib_Head();
        if(dib.header == null) 
            return -1;

        /* fill in the image information */
        dib.header.biSize = 40;
        dib.header.biWidth = pd.shortE;
        dib.header.biHeight = pd.shortF;
        dib.header.biPlanes = 1;
        dib.header.biBitCount = 1;
        dib.header.biCompression = 0;
        dib.header.biXPelsPerMeter = pd.shortC;
        dib.header.biYPelsPerMeter = pd.shortD;
        dib.header.biClrUsed = 0;
        dib.header.biClrImportant = 0;
        /* now lets compute sizeImage */
        dib.header.biSizeImage = ((SnbdUtil.bytesPerRow(dib.header.biWidth, dib.header.biBitCount) * dib.header.biHeight));

        dib.pRgb = new Rgbquad[1 << dib.header.biBitCount];
        for(int a = 0; a < (1 << dib.header.biBitCount); a++) {
            dib.pRgb[a] = new Rgbquad();
        }
        SnbdUtil.setPalette(dib, "tiff");
        int err = bc.initFromDib(dib);
        if(err < 0) 
            return err;

        int totalRemaingLines;
        lineCount = 0;
        short ucol = pd.shortE;
        totalRemaingLines = pd.shortF;
        int tmpVal = pd.shortE;
        int tmpVal2 = pd.shortF;
        // Negative dimensions (shorts above 32767) are rejected before the buffer size is
        // computed.
        if(tmpVal < 0 || tmpVal2 < 0)
            return -3;

        // Packed rows times height plus 1000 bytes of slack; for example, 100x50 gives 13*50+1000
        // = 1650 bytes.
        newrow = (((tmpVal + 7) / 8))
                    * tmpVal2 + 1000;
        byte[] tmpbuf = new byte[newrow];
        if(tmpbuf == null) {
            return -1;
        }

        int lpdib = 0;            
        do {
        	te.rowIndex = i.readShort();
        	te.value = i.readInt();
        	te.colIndex = i.readShort();

            te.rowIndex += pad;		            // 6861 bias

            // This field can override the width and the line count, with 0xFFFF keeping the
            // current value. Its 12 body bytes are consumed here, so the length is reduced by 12.
            if (te.value == -743671040)
            {
            	int Long1 = (i.readShort() & 0xFFFF);

            	lineCount = (i.readShort() & 0xFFFF);
            	short Long2 = i.readShort();

            	if ((Long2 & 0xFFFF) != 65535)		   // 0xFFFF keeps the current width
            		ucol = Long2;

            	short Long4 = i.readShort();
            	if ((Long4 & 0xFFFF) != 65535)		   // 0xFFFF keeps the current line count
            		totalRemaingLines = Long4;

            	Long1 = (i.readShort() & 0xFFFF);

            	Long1 = (i.readShort() & 0xFFFF);

            	te.rowIndex -= 12;

            }

            // Data field: rejects lengths shorter than the header, zero-width rows and data that
            // would overflow tmpbuf. The read includes the pad byte, but lpdib advances without
            // it, so the next segment overwrites that byte.
            if(te.value == -739345664) {
               if(te.rowIndex < 8 + pad || (ucol + 7) / 8 <= 0
                  || lpdib + te.rowIndex - 8 > tmpbuf.length)
                   return -3;
               // When more lines are expected than this segment can fill and the width is a
               // multiple of 8, the count is trimmed to what fits. For example, 130 data bytes at
               // width 80 (10 bytes per row) give 13 lines.
               if(totalRemaingLines > (te.rowIndex - 8 - pad) / ((ucol + 7) / 8)) {
                   if((ucol % 8) == 0) {
                       totalRemaingLines = (te.rowIndex - 8 - pad) / ((ucol + 7) / 8);
                   } else
                       blnStripData = true;
               } else
                   blnStripData = false;
               if(blnStripData == true) {
                   i.readBytesSafe(tmpbuf, lpdib, te.rowIndex - 8);
                   lpdib += te.rowIndex - 8 - pad;
                   lineCount += totalRemaingLines;
               } else {
                   i.readBytesSafe(tmpbuf, lpdib, te.rowIndex - 8);
                   lpdib += te.rowIndex - 8 - pad;
                   lineCount += totalRemaingLines;
               }
               // The body was consumed by the read, so the length is cleared to skip the generic
               // seek below.
               te.rowIndex = 0;
            }
            if(te.rowIndex >= 8)
                i.seekSafe(te.rowIndex - 8, 1);
            // This id ends the data collection, as does end of stream.
            if(te.value == -743867648)
            	break;
	        if(i.lastCount < 0)
	        	break;

        } while (true);

        // invert the data: swap all zeros and ones
        for(int a = 0; a < (pd.shortF * ((pd.shortE + 7) / 8)); a++)
            tmpbuf[a] ^= 0xFF;

        // Rows are copied at the packed stride (width+7)/8, for example 13 bytes for width 100,
        // into a padded row of bytesPerRow bytes.
        newrow = SnbdUtil.bytesPerRow(pd.shortE, 1);

        outRow = new byte[newrow + 10];

        /*
         * now put into the dib
         */
        for(int a = 0; a < pd.shortF; a++) {
            System.arraycopy(tmpbuf,a * ((pd.shortE + 7) / 8),outRow,0,newrow);
            err = bc.writeRow(outRow, a, newrow);
            if(err < 0)
                return err;
        }


        return 0;
    }

    /**
     * Splits the buffer into four JPEG streams and decodes each into its own Snowbnd. It then
     * combines them per pixel into 24-bit rows written into bc, taking the size from the first
     * stream. Returns -3 if a stream or its plane data is missing, else the last writeRow result.
     */
    static final int decodeMultiJpeg(byte[] ImgBuf, Snowbnd bc)
    {
        int ptr = -1;

        // Each slice runs from a -40 marker up to, but not including, the following -39 marker.
        // The next search starts after the previous match.
        ptr = nextMarker(ImgBuf, ptr, -40);
        if(ptr < 0)
            return -3;
        int chunk = ptr;
        int cbq = chunk;
        ptr = nextMarker(ImgBuf, ptr, -39);
        if(ptr < 0)
            return -3;
        int chunk2 = ptr;
        byte[] tmpbuf = new byte[ptr - cbq];
        System.arraycopy(ImgBuf,cbq,tmpbuf,0,ptr - cbq);
        int offset = 0;
        Snowbnd jpg1Header = new Snowbnd();
        ByteArrayInputStream sourardBuffer = new ByteArrayInputStream((byte[])tmpbuf);
        DataInputStream dis = new DataInputStream(sourardBuffer);
        jpg1Header.IMG_decompress_bitmap(dis, offset);

        ptr = nextMarker(ImgBuf, ptr, -40);
        if(ptr < 0)
            return -3;
        chunk = ptr;
        cbq = chunk;
        ptr = nextMarker(ImgBuf, ptr, -39);
        if(ptr < 0)
            return -3;
        chunk2 = ptr;
        byte[] tmpbuf1 = new byte[ptr - cbq];
        System.arraycopy(ImgBuf,cbq,tmpbuf1,0,ptr - cbq);
        offset = 0;
        Snowbnd jpg2Header = new Snowbnd();
        ByteArrayInputStream sourardBuffer2 = new ByteArrayInputStream((byte[])tmpbuf1);
        dis = new DataInputStream(sourardBuffer2);
        jpg2Header.IMG_decompress_bitmap(dis, offset);

        ptr = nextMarker(ImgBuf, ptr, -40);
        if(ptr < 0)
            return -3;
        chunk = ptr;
        cbq = chunk;
        ptr = nextMarker(ImgBuf, ptr, -39);
        if(ptr < 0)
            return -3;
        chunk2 = ptr;
        byte[] tmpbuf2 = new byte[ptr - cbq];
        System.arraycopy(ImgBuf,cbq,tmpbuf2,0,ptr - cbq);
        offset = 0;
        Snowbnd jpg3Header = new Snowbnd();
        ByteArrayInputStream sourardBuffer3 = new ByteArrayInputStream((byte[])tmpbuf2);
        dis = new DataInputStream(sourardBuffer3);
        jpg3Header.IMG_decompress_bitmap(dis, offset);

        ptr = nextMarker(ImgBuf, ptr, -40);
        if(ptr < 0)
            return -3;
        chunk = ptr;
        cbq = chunk;
        ptr = nextMarker(ImgBuf, ptr, -39);
        if(ptr < 0)
            return -3;
        chunk2 = ptr;
        byte[] tmpbuf3 = new byte[ptr - cbq];
        System.arraycopy(ImgBuf,cbq,tmpbuf3,0,ptr - cbq);
        offset = 0;
        Snowbnd jpg4Header = new Snowbnd();
        ByteArrayInputStream sourardBuffer4 = new ByteArrayInputStream((byte[])tmpbuf3);
        dis = new DataInputStream(sourardBuffer4);
        jpg4Header.IMG_decompress_bitmap(dis, offset);

        // now build dib
        Dib dib = new Dib();
        if(dib == null) 
            return -1;

        dib.header = new Dib_Head();
        if(dib.header == null) 
            return -1;

        /* fill in the image information */
        dib.header.biSize = 40;
        dib.header.biWidth = jpg1Header.getWidth();
        dib.header.biHeight = jpg1Header.getHeight();
        dib.header.biPlanes = 1;
        dib.header.biBitCount = 24;
        dib.header.biCompression = 0;
        dib.header.biXPelsPerMeter = 0;
        dib.header.biYPelsPerMeter = 0;
        dib.header.biClrUsed = 0;
        dib.header.biClrImportant = 0;
        dib.header.biSizeImage =
            ((SnbdUtil.bytesPerRow(dib.header.biWidth, dib.header.biBitCount) *
            dib.header.biHeight));   //now lets compute sizeImage

        int err = bc.initFromDib(dib);
        if(err < 0)
            return err;
        int bpr = SnbdUtil.bytesPerRow(dib.header.biWidth, 8);
        int rowSize = SnbdUtil.bytesPerRow(dib.header.biWidth, 24);
        byte[] row = new byte[SnbdUtil.bytesPerRow(dib.header.biWidth, 24)];

        // Each decoded plane must hold at least height rows of bpr bytes, since all four are
        // indexed with the same row stride.
        int planeSize = bpr * dib.header.biHeight;
        if(jpg1Header.dis_dib.dib_ptr.length < planeSize ||
           jpg2Header.dis_dib.dib_ptr.length < planeSize ||
           jpg3Header.dis_dib.dib_ptr.length < planeSize ||
           jpg4Header.dis_dib.dib_ptr.length < planeSize)
            return -3;

        for(int a = 0; a < dib.header.biHeight; a++) {
            int bpr1 = a * bpr;
            for(int b = 0; b < dib.header.biWidth; b++) {
                // The first three planes are inverted and then reduced by the fourth, then clamped
                // to 0..255. For example, plane value 50 with k=30 gives 255-50-30 = 175.
                int red = 255 - (jpg1Header.dis_dib.dib_ptr[bpr1 + b] & 255);
                int green = 255 - (jpg2Header.dis_dib.dib_ptr[bpr1 + b] & 255);
                int blue = 255 - (jpg3Header.dis_dib.dib_ptr[bpr1 + b] & 255);
                int k = jpg4Header.dis_dib.dib_ptr[bpr1 + b] & 255;

                red -= k;
                green -= k;
                blue -= k;
                if(red < 0)
                    red = 0;
                if(red > 255)
                    red = 255;
                if(green < 0)
                    green = 0;
                if(green > 255)
                    green = 255;
                if(blue < 0)
                    blue = 0;
                if(blue > 255)
                    blue = 255;

                //Order is blue,green,red
                int index = b * 3 ;
                row[index] = (byte) blue;
                row[index + 1] = (byte) green;
                row[index + 2] = (byte) red;
            }

            // Rows are written bottom-up: source row a goes to target row height-a-1. A failed
            // write stops the loop, and its code is returned.
            err = bc.writeRow(row,dib.header.biHeight - a - 1,rowSize);
            if(err < 0)
                break;
        }

        jpg1Header.finalize();
        jpg2Header.finalize();
        jpg3Header.finalize();
        jpg4Header.finalize();
        return err;
    }
    /**
     * Searches from ptr+1 for the two bytes whose big-endian 16-bit value, sign-extended as a
     * short, equals marker. It returns the index of the first byte, or -1 when fewer than two
     * bytes remain; starting at -1 scans from index 0.
     */
    private static int nextMarker(byte[] buf, int ptr, int marker)
    {
        do
        {
            ptr++;
            if(ptr + 1 >= buf.length)
                return -1;
        } while((short)((short)(buf[ptr] & 0xff) << 8 | (short)(buf[ptr + 1] & 0xff)) != marker);
        return ptr;
    }

    /**
     * offset is the stream position of the first object field's header, and numbuf holds that
     * field's first two body bytes. The object's field bodies are joined into one buffer, with
     * each following field required to begin with -45, -18, -110, and the result is decoded as
     * JPEG or TIFF according to numbuf.
     */
    static final int decodeEmbeddedImage(byte[] numbuf,int offset,Snowbnd bc,ByteStream i, int pad)
    {
        byte[] buf8 = new byte[8];
        int err = 0;
        boolean  x6861;
        int ptr_pos = 0;

        short nextLength = 0;

        int chunk = offset;
        int ttocount = 0;

        ttocount += 0;

        nextLength = i.readShort();
        ttocount += nextLength & 0xffff;
        i.readBytesSafe(buf8, 0, 6);

        x6861 = pad != 0;

        // First pass only sizes the buffer. The first field is counted both by its full length and
        // by its body, so the total is somewhat larger than the data; 5000 bytes of slack are
        // added on top.
        while(true) {

            nextLength -= 8;

            ttocount += nextLength & 0xffff;

            i.seekSafe((nextLength & 0xffff) + pad, 1);
            

            nextLength = i.readShort();
            buf8[0] = 0;
            i.readBytesSafe(buf8, 0, 6);
            if(i.lastCount == -1 || !(buf8[0] == -45 &&  buf8[1] == -18
                   &&  buf8[2] == -110))
                break;
        }

        byte[] TmpOutBuf = new byte[ttocount + 5000];
        if(TmpOutBuf == null) 
            return -1;

        // Second pass returns to the first header and copies each body in order, skipping the
        // variant pad byte in front of each following header.
        i.seekSafe(chunk, 0);

        ptr_pos = 0;

        buf8[0] = 0;

        int Rec_HD_Len = 10;

        nextLength = i.readShort();
        i.readBytesSafe(buf8, 0, 6);

        while (true) {
            nextLength -= 8;

            // Guards against bodies that grew between the two passes.
            if(ptr_pos + (nextLength & 0xffff) > TmpOutBuf.length)
                return -3;
            i.readBytesSafe(TmpOutBuf, ptr_pos, nextLength);
            ptr_pos += nextLength & 0xffff;

            if(x6861)
                i.seekSafe(1, 1);
            nextLength = i.readShort();
            buf8[0] = 0;
            i.readBytesSafe(buf8, 0, 6);
            if(i.lastCount == -1 || !(buf8[0] == -45 &&  buf8[1] == -18
                   &&  buf8[2] == -110)) {
                  
                  break;
            }
        }

        ByteArrayInputStream sourardBuffer4 = new ByteArrayInputStream((byte[])TmpOutBuf);
        DataInputStream dis = new DataInputStream(sourardBuffer4);
        ByteStream imgByteStream = new ByteStream();
        imgByteStream.openStream(dis,0);

        // A JPEG start signature goes to the JPEG decoder, "II" or "MM" goes to the TIFF decoder,
        // and anything else returns -27.
        if(numbuf[0] == -1  &&  numbuf[1] == -40)
            err = jpeg.decodeImage(0,bc,imgByteStream);
        else {
            if(numbuf[0] == 73 &&  numbuf[1] == 73)
                err = tiff.decodeTiff(0,bc,imgByteStream);
            else {
                if(numbuf[0] == 77 &&  numbuf[1] == 77)
                    err = tiff.decodeTiff(0,bc,imgByteStream);
                else
                    err = -27;
            }
        }

		imgByteStream.close();
		return err;        
    }

    /**
     * Boxed wrapper around countPages.
     */
    public static final Integer get_ioca_pages(ByteStream i)
   {
        
        int bret = countPages(i);
        return new Integer(bret);
    }

    /**
     * Rewinds to byte 0 and counts page-start fields along the field chain. It stops at a
     * zero-length field or at end of stream, and returns the count, which can be 0.
     */
    static final int countPages(ByteStream i)
   {
        boolean x6861 = false;
        TagEntry te = new TagEntry();
        int cnt = 0;
        i.seekSafe(0, 0);

        te.rowIndex = i.readShort();
        // A stream beginning with 0x7000 has no field chain and counts as exactly one page.
        if(te.rowIndex == 28672 /*0x7000*/) 
            return 1;

        i.seekSafe(0, 0);

        te.rowIndex &= 0xFF00;
        // A high byte of 0x5a selects the variant layout with an optional prefix byte before each
        // header.
        if(te.rowIndex == 23040 /*0x5a00*/) {

            x6861 = true;
        }
        while(true) {

            if(x6861 == true) {

            	int bytetmp = i.readByte();
                if(bytetmp != 0x5a)
                    i.seekSafe(-1, 1);
            }
            te.rowIndex = i.readShort();
            te.value = i.readInt();
            te.colIndex = i.readShort();

            if(te.value == -743919872)			           
            	cnt++;

            if(te.rowIndex == 0)
                break;

            // The length is used as unsigned for the skip. Lengths below 8 other than 0 skip
            // nothing, so the next header is read right after this one.
            if(te.rowIndex >= 8)
                i.seekSafe((te.rowIndex & 0xffff) - 8, 1);
            if(i.lastCount < 0)
                break;
        }
        return cnt;
    }

    /**
     * No text is extracted: spaces[0] is set to -7 and null is returned, so spaces must have at
     * least one element.
     */
    @Override
    public byte[] extractText(Snowbnd bc, ByteStream i, int mask, int[] areas, int[] spaces, int origin)
    {
        spaces[0] = -7;
        return null;
    }

}
