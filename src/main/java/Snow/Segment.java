/*
 * Parses a segment from a byte array at a given offset into a new Segment. The first four bytes
 * always fill markerA, markerB, lengthC and typeD, and markerA then picks the layout. For 15,
 * lengthC skips ahead, two big-endian shorts follow, and shortN sizes a payload copied into
 * bufferL. Any other marker reads two more bytes and five big-endian shorts, and fields a branch
 * does not read stay zero or null.
 */
package Snow;

/**
 * Segment read from a byte array
 */
class Segment
{
	byte markerA;
	byte markerB;
	byte lengthC;
	byte typeD;
	byte typeE;
	byte typeF;
	short shortG;
	short shortH;
	short shortI;
	short shortJ;
	short shortK;
	byte[] bufferL;
   	byte[] bufferM;
    short shortN;
    short shortO;

    /**
     * @param inputBites
     * @param inputoffset
     * @return the parsed segment
     */
    static Segment parseSegment(byte[] inputBites,int inputoffset)
    {
        Segment newObject = new Segment();
        int offset = inputoffset;
        // These four reads have no bounds check, so inputoffset + 4 must lie within the array.
        newObject.markerA = inputBites[offset++];
        newObject.markerB = inputBites[offset++];
        newObject.lengthC = inputBites[offset++];
        
        newObject.typeD   =inputBites[offset++];
        if ( 15 == newObject.markerA )
        {
        	// marker 15: two big-endian shorts and an optional payload
			if ( 4 < newObject.lengthC ) 
				offset += newObject.lengthC - 4;
			else 
				newObject.bufferM = null;
			
			// The skip is lengthC minus the four bytes already read: lengthC 10 at offset 0 moves
			// offset from 4 to 10. lengthC is a signed byte, so values above 127 read as negative
			// and skip nothing. Unless four bytes remain for shortN and shortO, the partly filled
			// segment is returned.
			if ( offset < 0 || offset + 4 > inputBites.length )
				return (newObject);
			
			// Masking with 0xff keeps each byte unsigned before the shift, so 0x01 0x02 gives 258,
			// while a first byte of 0x80 or more gives a negative short.
			newObject.shortN =
            (short) ((short) (inputBites[offset] &0xff) << 8 | (short) (inputBites[offset + 1]&0Xff));
		
				offset += 2;
				newObject.shortO = (short) ((short) (inputBites[offset] &0Xff) << 8 | (short) (inputBites[offset + 1]&0xff));
				offset += 2;
				
				// shortN is signed, so only 5 to 32767 allocate. bufferL gets shortN - 2 bytes,
				// but only as many as remain are copied, leaving the rest zero: shortN 10 with 5
				// bytes left allocates 8 and copies 5.
				if ( 4 < newObject.shortN)
				{
					newObject.bufferL = new byte[ newObject.shortN - 2 ];
					int available = Math.min(newObject.shortN - 2, inputBites.length - offset);
					if ( 0 < available )
						System.arraycopy(inputBites,offset,newObject.bufferL,0,available);
				}

        } 
        else 
        {   
        	// Every other marker needs 16 bytes from inputoffset (two type bytes, then five
        	// big-endian shorts), read without a bounds check.
        	newObject.typeE   =inputBites[offset++];
        	newObject.typeF =inputBites[offset++];
        	
        	newObject.shortG = (short) ((short) (inputBites[offset] & 0xff) << 8 | (short) (inputBites[offset + 1] & 0xff));
        	offset += 2;
        	newObject.shortH = (short) ((short) (inputBites[offset] & 0xff) << 8 | (short) (inputBites[offset + 1] & 0xff));
        	offset += 2;
			
        	newObject.shortI = (short) ((short) (inputBites[offset] & 0xff) << 8 | (short) (inputBites[offset + 1] & 0xff));
			offset += 2;
			newObject.shortJ = (short) ((short) (inputBites[offset] & 0xff) << 8 | (short) (inputBites[offset + 1] & 0xff));
			offset += 2;
			
			newObject.shortK = (short) ((short)(inputBites[offset] & 0xff) << 8 | (short) (inputBites[offset + 1] & 0xff));
        }
        return (newObject);
    }
}
