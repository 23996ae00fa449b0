package Snow;

final class pdfasc85 {
    
	/**
	 * Decode ASCII85 data. len[0] holds the input length on entry
	 * and the output length on return.
	 */
	static final byte[] decodeAscii85(
		byte data[], int len[]) {
        
		/* output array*/

		int allocation = len[0] * 10 + 2000;

		if (allocation < 2000) {
			allocation = 2000;
		}
						
		byte out[] = new byte[allocation];			
						
		if (out == null) {
			return null;
		}

		/* drop line ends and white space, in place */
			
		int idx = 0;

		// The caller's array is compacted in place. Bytes below 33, including space, CR and LF,
		// are dropped.
		for (int k=0;k<len[0];k++) {

			// the '~' of the end-of-data marker ends the input
			if (data[k] == '~') {
				break;
			}

			if (data[k] != 13 &&
				data[k] != 10 &&
				(int)(data[k] & 0xff) >= 33) {
                
				data[idx] = data[k];
				idx++;
			}
		}
			
		len[0] = idx;

		int p = 0;
			
		int n;
			
		idx = 0;
		while (idx<len[0]) {
			while ((int)(data[idx] & 0xff) < 33 &&
			  idx<len[0]) { 
				idx++;
			}

			if (data[idx] != 'z') {
				int count = len[0] - idx;
				if (count >= 5) {
			        // The weights are the powers of 85. A group above the int range wraps, but the
			        // low 32 bits, and so the four output bytes, are still right.
			        n = ((int)(data[idx++] & 0xff)-33)*52200625+(((int)(data[idx++] & 0xff)-33)*614125)+
					((int)(data[idx++] & 0xff)-33)*7225+
					(((int)(data[idx++] & 0xff)-33)*85)+((int)(data[idx++] & 0xff)-33);
				}
				else if (count >= 2) {
					// a short final group is padded with 'u' and
					// yields one byte less than its length
					n = 0;
					for (int g = 0; g < 5; g++) {
						int c = g < count ?
							(int)(data[idx + g] & 0xff) - 33 : 84;
						n = n * 85 + c;
					}
					idx = len[0];
					for (int g = 0; g < count - 1; g++) {
						out[p++] = (byte)(n >> (24 - 8 * g));
					}
					continue;
				}
				else {
					// A single leftover character yields no output.
					break;
				}
			}
			else {
				n = 0;
				idx++;
			}

			out[p++] = (byte)(n >> 24);
			out[p++] = (byte)(n >> 16);
			out[p++] = (byte)(n >> 8);
			out[p++] = (byte)n;
		}
			
		len[0] = p;
							
		return out;
	}



	/**
	 * Handle run length encoded data. 
	 */
	static final byte[] decodeRunLength(		
		byte in[], int len[]) {

		int allocation = len[0] * 4 + 2000;
		int idx2 = 0;

		if (allocation < 2000) {
			allocation = 2000;
		}
						
		byte out[] = new byte[allocation];			
						
		if (out == null) {
			return null;
		}

		
        int b;
        int b1, b2;
        int i, idx = 0, j, k;

		// 0-127: copy the next b + 1 bytes
		// 129-255: repeat the next byte 257 - b times
		// 128: end of data
		
        while (idx < len[0]) { /* Input */
			

            b = (int) (in[idx++] & 0xff);
			
            if (b < 128) { /* Literal */
                k = idx;
                b++;
				if (k + b > len[0]) {
					b = len[0] - k;
				}
				
                for (j = 0; j < b; j++) {
					out[idx2++] = in[idx++];
				}
            }
            else if (b > 128) { /* Repeated */
				if (idx >= len[0]) {
					break;
				}
				b1 = (int)(in[idx++] & 0xff);
				// b ^ 0xff + 2 equals 257 - b, so 255 gives 2 copies and 129 gives 128.
				b2 = b ^ 0xff;
				b2 = b2 + 2;
				for (i = 0; i < b2; i++, idx2++) {
					out[idx2] = (byte) b1;
				}
			}
			else {
				break;
			}

	 		/* Check for buffer overflow */
    		if (idx2 + 300 > allocation) { 

				// grow the buffer by 20000 bytes
				// and adjust the maximum allocation
				// for the next test of this condition

        		byte out2[] = new byte[allocation+20000];   		   						
    	    	System.arraycopy(out,0,out2,0,allocation);

				allocation += 20000;
				out = out2;
    		}
		}

		len[0] = idx2;
		
		return out;

	}
}
// END OF FILE
