/*
 * Decodes a compressed byte array of literal bytes and length/distance back-references into a
 * growing output array, using bit reading, code tables and a byte lookup table from png. inflate
 * sizes the output from the input length, sets up an InflateState, maps the input bytes through
 * the lookup table, and then loops over blocks, choosing a routine from header bits. The stored
 * routine copies bytes, and the other two append literals or copy runs from earlier output, all
 * sharing the state's output array. Space comes from ensureCapacity before copies and from
 * growBuffer when free space falls under 500 bytes. The decoded length is passed back through
 * offset[0].
 */
package Snow;

class Decompressor 
{
static final byte[] inflate(byte[] input, int[] offset)
{
    InflateState state = new InflateState();

    BytePair2 sig = new BytePair2();
    state.input = input;

    // offset[0] enters as the input length; the output starts at ten times that, with a floor of
    // 5000 and a fallback to four times the input above 500000. For example, 300 bytes gives 5000,
    // 20000 gives 200000, and 100000 gives 400000.
    int dataSize = offset[0] * 10;

    if (dataSize < 5000) 
	{
        dataSize = 5000;
    } 
	else if (dataSize > 500000) 
	{
        dataSize = 4*offset[0];
    }

    state.output = new byte[dataSize];
    if(state.output == null) 
	{
        return null;
	}
    state.outputSize = dataSize;

	sig.first = input[0];
	sig.second = input[1];
	
    int err=png.initState(state);
		
	state.bytesRead   = 0;
    state.outPos = 0;				// Keep track of current position in output array.
    // Reading starts after the first two input bytes, and inLimit is the input length minus 2.
    state.inPos   = 2;				// Keep track of current position in input array.
    state.flags   = 0;				// No flags defined.
    state.inLimit = offset[0] - 2;	// Keep track of last position in input array.

    state.litLenCodes  = new int[19];				// Set up Literal/Length Table
    state.distCodes    = new int[19];				// Set up Distance Table

	// Map the input bytes through the lookup table.
	translateBytes(state, state.input, state.inPos, state.inLimit);

    int flags;
    do 
	{
        flags  = png.peekBits(state);
        // Bits 0 and 1 of the shifted value pick the block routine, and a set bit 2 stops the loop
        // after this block.
        flags = flags>>13;
        state.bitsLeft -= 2;

        try
		{
			if ((flags&3) == 0)
			{
				err = inflateStored(state);
			} 
			else if ((flags&3) == 2)
			{
				err = inflateDynamic(state);
			} 
			else if ((flags&3) == 1) 
			{
				err = inflateFixed(state);
			}
			else break;
        } 
		catch (Throwable e) 
		{
            // Any exception inside a block, such as an index out of range, ends the loop through
            // inPos, and the partial output is returned.
            state.inPos = state.inLimit;
        }
	} while ( (state.inPos < state.inLimit) && (err >= 0) && ((flags&4)==0) );
    // offset[0] now carries the number of decoded bytes, and the returned array may be longer than
    // that.
    offset[0] = state.outPos;
    return state.output;
}


static int grownSize(InflateState state)
{
    // Grows by half; 5000 becomes 7500.
    return state.outputSize + (state.outputSize/2);
}

private static void ensureCapacity(InflateState state, int needed)
{
    // Grows as many times as needed; with outputSize 5000, outPos 4900 and needed 300, one growth
    // to 7500 is enough.
    while (state.outPos + needed > state.outputSize)
    {
        growBuffer(state, null);
    }
}
    
static void growBuffer(InflateState state, byte[] status) {

    int newsize = grownSize(state);
    byte[] temp = new byte[newsize];
    // All outputSize bytes are copied, so earlier output stays in place for back-references.
    System.arraycopy(state.output, 0, temp, 0, state.outputSize);
    state.outputSize = newsize;
    state.output = temp;
}


private static int inflateDynamic(InflateState state)
{
    int err = 0;
    byte[] status = null;

    do
	{
		int x = png.decodeLiteral(state);
	    // Symbols below 256 are literal bytes, 256 ends the block, and higher symbols are length
	    // codes indexed from 257.
	    if(x<256) 
		{
            state.output[state.outPos++] =   (byte)x;
		} 
		else 
	    {
			if (x==256) 
			{
				return 0;
			}
			// Lengthcode given data
	        int length;
	        int dist;
			
			int extra = png.lengthExtraBits[x-257];
			if(extra != 0)
			{
				// The top extra bits of the peeked value are moved to the high end of a byte,
				// passed through lookup, and added to the base length.
				length = png.lengthBase[x-257] + state.lookup[((png.peekBits(state)>> (16 - extra ))<<(8-extra))];
				state.bitsLeft -= (extra-1);
			}
			else
			{
				length = png.lengthBase[x-257];
			}

			// The distance code is the peeked value shifted right by 11, with no table lookup.
			dist = (png.peekBits(state)>>11);
			state.bitsLeft -= (5-1);
			extra = png.distExtraBits[dist];
			if(extra!=0)
			{
				if( extra <= 8)
				{
					dist = png.distBase[dist] + state.lookup[(((png.peekBits(state)>>(16-extra))<<(8-extra)))];
				} else {
					// More than 8 extra bits need a 16 bit lookup.
					int d1 = (png.peekBits(state)>>(16-extra))<<( 16-extra);
					// The lookup result for d1's high byte is the low part, and the lookup result
					// for its low byte is shifted up eight bits.
					dist = png.distBase[dist] + state.lookup[d1 >> 8] + ( state.lookup [(d1  & 0xff)] << 8);
				}
				
				state.bitsLeft -= (extra-1);
			}
			else
			{
                // With no extra bits, distance is the code plus 1; code 0 repeats the previous
                // byte.
                dist++;
            }

			// A copy happens only when the distance stays inside the output written so far and is
			// under 32767; otherwise nothing is written for this code. Copying byte by byte lets
			// runs overlap, so distance 1 with length 4 writes the last byte four times.
			if ((state.outPos-dist)>=0 && dist<32767) {
				ensureCapacity(state, length);
				for(int i=0; i<length; i++) 
				{
					state.output[state.outPos] = state.output[state.outPos-dist];
					state.outPos++;
				}
			}
		}
		
        // Literals are written without ensureCapacity, so the buffer grows once fewer than 500
        // bytes remain free.
        if (state.outPos > state.outputSize - 500)
		{
            growBuffer(state, status);
        }
    }
	while ( (state.inPos < state.inLimit) && (err >= 0) );
    return 0;
}


private static int inflateFixed(InflateState state)
{
    int err = 0;
    byte[] status = null;

	// The code tables are built at the start of each such block, and a negative result is passed
	// back to inflate.
	if( (err = png.buildTables(state)) < 0)
			return err;

    do
	{
        int x = png.decodeSymbol( state, state.litLenCodes, state.litLenIndex, state.litLenBits );
        if(x < 256) 
		{
			state.output[state.outPos++] = (byte) x; 
		}
        else 
	    {
			if (x==256) 
			{
				return 0;
			}
	        // Lengthcode given data
	        int length;
	        int dist;
			
			int extra = png.lengthExtraBits[x-257];
			if(extra != 0)
			{
				length = png.lengthBase[x-257] + state.lookup[((png.peekBits(state)>> (16 - extra ))<<(8-extra))];
				state.bitsLeft -= (extra-1);
			}
			else
			{
				length = png.lengthBase[x-257];
			}

			dist = png.decodeSymbol( state, state.distCodes, state.distIndex, state.distBits );

			extra = png.distExtraBits[dist];
			
			if(extra!=0)
			{
                if( extra <= 8)
				{
					dist = png.distBase[dist] + state.lookup[(png.peekBits(state)>>(16-extra))<<(8-extra)];
				}
	            else
	            {  // More than 8 extra bits need a 16 bit lookup.
                    int d1 = (png.peekBits(state)>>(16-extra))<<( 16 -extra);
                    dist = png.distBase[dist] + state.lookup[d1 >> 8] + (state.lookup[d1 & 0xff]  << 8);
                }

              state.bitsLeft -= (extra-1);
            }
			else
			{
                dist+=1;
            }
			
			// Unlike the other routine, there is no upper limit on the distance here.
			if ((state.outPos-dist) >= 0)
			{
				ensureCapacity(state, length);
				for(int i=0; i<length; i++) 
				{
					state.output[state.outPos] = state.output[state.outPos-dist];
					state.outPos++;
				}
			}
	    }

        if (state.outPos>state.outputSize-500) 
		{
            growBuffer( state, status );
		}
    }
	while ( (state.inPos<state.inLimit) && (err>=0) );
    return 0; 
}

/**
* Replaces each input byte, written from the start of the array, with its lookup table value.
*/
private static int translateBytes(InflateState state, byte[] input,  int start, int end)
{
	int x ;
	int outpos = 0;
	// end is a count: with start 2 and end n-2, bytes 2 to n-1 are translated into positions 0 to
	// n-3.
	for( x = start; x < end + start; x++)
	{
		input[outpos] = (byte)state.lookup[(input[x] & 0xff)];
		outpos++;
	}
	return 0;
}


private static int inflateStored(InflateState state) 
{
    int length;
    int x;
    if ( state.bitsLeft <= 0 ) {
        state.bitsLeft += 16;
        state.inPos += 2;
        state.bytesRead += 2;
    }
    // A bit count other than 16 or 8 is moved down to 0 or 8.
    if (state.bitsLeft != 16 && state.bitsLeft != 8)
	{
		if (state.bitsLeft < 8)
		{
			state.bitsLeft = 0;
		}
		else
		{
			state.bitsLeft = 8;
		}
    }
    x = png.peekBits(state);

    x = state.lookup[((x >> 8)&0xff)]&0xffff;

    state.bitsLeft-=7;

    length = state.lookup[((png.peekBits(state)>>8)&0xff)]&0xffff ;

    state.bitsLeft-=7;
    // The next two bytes are read and discarded.
    png.peekBits(state);

    state.bitsLeft-=7;

    png.peekBits(state);
    state.bitsLeft-=7;
    // The first byte is the low half and the second the high half; values 16 and 2 give 528.
    length = x | (length << 8);
    // A stored length that reaches past inLimit copies nothing, and 0 is returned.
    if ( (length+state.inPos) > state.inLimit) 
	{
        return 0;
    }
    ensureCapacity(state, length);

    for( x = 0 ; x < length; x++) 
	{
        state.output[state.outPos++] = (byte) state.lookup[((png.peekBits(state)>>8)&0xff)];
        state.bitsLeft-=7;
    }
    return 0;
}
}
