/*
 * Decodes an ABIC-compressed image read from a ByteStream and hands it to the Snowbnd one row at a
 * time through writeRow. The raw data is read, 9-byte marker records are stripped, the remainder
 * is decoded by AbicDecoder into a zeroed buffer, and each row is copied out at a 4-byte-aligned
 * width, with 1-bit rows inverted first. It returns the decoder's length, the decoder's negative
 * code, or -38 if decoding threw.
 */
package Snow;

final class DecompAbic {

	static final int decodeAbic(Snowbnd dc,ByteStream input , int width, int height,
						  int reverse_lookup_pos , int data_size , int dst_bpx) 
	{
			int upext=0,i=0 ;
			int pitch1 = 0;
			int pitch2 = 0;
			int err = 0;
			
			byte []out_buf;
			int out_size;
			
			// Row bytes for 1 bit per pixel times dst_bpx, plus 16; e.g. width 100, height 10,
			// dst_bpx 1 gives 13*10+16 = 146.
			out_size = ( ( width + 7 ) >> 3 ) * height * dst_bpx + 16;
		
			out_buf = new byte[  out_size + 10000]; 
	
            for( i = 0; i < out_size; i++ ) 
			{
				out_buf[i] = 0;
            }
			
			
			// The slack past data_size lets the marker check look up to five bytes ahead of the
			// last position without leaving the array.
			byte []input_buff= new byte[ data_size + 4000] ;
			input.readBytesSafe( input_buff, 0, data_size);		
			upext = 0;
			
			
			// remove the 9-byte marker records (0x5A .. D3 EE FB) from the input data
			for( i = 0; i < data_size;  ) 
			{
				if ( ( ( input_buff[i] == 0x5a ) && ( input_buff[i + 3] == -45 ) && ( input_buff[i + 4] == -18 ) && ( input_buff[i + 5] == -5 ) ) ) 
				{								
					// upext always equals i here, so this moves the bytes after the record back
					// over it and the data shrinks by 9.
					System.arraycopy(input_buff, i + 9, input_buff, upext, data_size - i);
					
					data_size -= 9;
					
				}
				
				++i;
				++upext;
				
			}
			
			AbicDecoder obj = new AbicDecoder();
			int len =0;
			{
					try
					
					{
						if( dst_bpx == 8 ) 
						{
							// For 8-bit output the lookup position passed in is replaced by 20.
							reverse_lookup_pos = 20;		
							
						}					
						len = obj.decode( input_buff, data_size, width, height, reverse_lookup_pos, out_buf );
					} catch( Throwable aic_err ) 
					{
						err = -38;
						return err;
					}
				
					if(len < 0 )
					{
						return len;
					}
					
			}
			
			
			
		    if( dst_bpx == 1 ) 
			{								
					// pitch2 is the row stride in out_buf and pitch1 the bytes handed to writeRow;
					// for 1 bit the stride stays unpadded, e.g. width 10 gives pitch2 2 while
					// pitch1 is rounded up to 4 below.
					pitch2 = pitch1 = ( width + 7 ) / 8;
            } else if( dst_bpx == 4 ) 
			{								
					pitch2 = ( width + 1 ) / 2;								
					while( ( pitch2 & 0x03 ) != 0 ) 
					{
						pitch2++;
					}
					
					pitch1 = ( width + 1 ) / 2;				
                    
			} else if( dst_bpx == 8 ) 
			{									
					pitch2 = width;								
					while( ( pitch2 & 0x03 ) != 0 ) 
					{
						pitch2++;								    
					}								
					pitch1 = width;								
            }
			
				
			while((pitch1 & 0x03) != 0)
			{
				pitch1++;
			}
			
            byte []out_buf1 = new byte[pitch1 + 5];                
			
			
			upext = 0;			
			
			for( i = 0; i < height; i++ ) 
			{
					
					System.arraycopy(out_buf, upext, out_buf1, 0, pitch1);					
					
					
					if( dst_bpx == 1 ) 
					{
					
						for( int h = 0; h < pitch1; h++ ) {
								
								// XOR with all ones flips every bit, swapping black and white in
								// 1-bit rows.
								out_buf1[h] ^= 0xFFFFFFFF;
						}
							
					}

					dc.writeRow(out_buf1,i,pitch1);
									
					
					upext += pitch2;
			}
					
			
			return len;														
			
	}

}
