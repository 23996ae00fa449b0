package Snow;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.io.Serializable;

public class Snowbnd implements Serializable 
{
	int gamma;
	int brightness2;
	int contrast;
	public int alias; 
	public int dis_crop_xs;
	public int dis_crop_ys;
	public int dis_crop_xe;
	public int dis_crop_ye;
	public int dis_rotate; 			// rotation in degrees
	int bitPos;
	public int dis_width;
	public int dis_height;
	int rowb_size;  				// size in bytes of one row of dis_dib
	int cachedRow;
	int auxCounter;
	int auxLevel;
	int dataSize;
	int clrUsedFlag;
	int clrUsedCount;
	int bitDepth;      // width to scale to, 0 for none
	int colorCount;    // height to scale to, 0 for none
	int dataLength;    // x of the crop rectangle
	int decompRectY;   // y of the crop rectangle
	int cropWidth;
	int cropHeight;
	int copyX;         // source width, or crop width
	int copyY;         // source height, or crop height
	int copyWidth;     // bit count of the source image
	int clipHeight;    // reduced bit count requested (8, 4 or 1), 0 for none
	int paintMode;     // 1 repaints the container while rows arrive
	int regionHeight;
	boolean isDirect;
	int cachedRows[]; 
	public int[][] dis_runs_ptrs; 
	byte rowBuf1[];    
	int accumBuf[];
	SerialBox cloneTarget;
    public  Dib dis_dib;   
    Container parentContainer;
    Display display;

	public void IMG_set_croprect(int xs, int ys, int xe, int ye)
	{
		dis_crop_xs = xs;
		dis_crop_ys = ys;
		dis_crop_xe = xe;
		dis_crop_ye = ye;
	}

	int initFromDib(Dib dib)
	{
	    if( checkLicense() < 0 ) 
		return(-19);

	    if ( dib.header.biWidth<=0 || dib.header.biHeight<=0 || dib.header.biBitCount<=0 ) 
		return(-3);
	    cachedRow = -1;  // no cached row yet
	    auxCounter = 0;
	    bitPos  = 0;
	    gamma = 0;
	    brightness2 = 0;
	    contrast = 0;


	    if( (dib.header.biClrUsed &  0x1000) != 0 ) {
	    	clrUsedCount = dib.header.biClrUsed;
	    	clrUsedFlag = 1;
		}
	     
	    int new_bitcount = dib.header.biBitCount;   // resulting bpp
		int num_cols,       // number of columns for output image 
		    num_rows;       // number of rows for output image
	    
	    if ( clipHeight!=0 ) {
		new_bitcount = ((clipHeight==8 && dib.header.biBitCount>=24)||
				(clipHeight==4 && dib.header.biBitCount>=8) ||
				(clipHeight==1 && dib.header.biBitCount>=4)) ? clipHeight : dib.header.biBitCount;
		if (new_bitcount == dib.header.biBitCount)
			clipHeight = 0;
	    }
	    num_cols = dib.header.biWidth;         // number of columns for output image 
	    num_rows = dib.header.biHeight;        // number of rows for output image
	    copyWidth = dib.header.biBitCount;     // keep original bpix      
	    copyX = dib.header.biWidth;      // whole image
	    copyY = dib.header.biHeight;     //
	    if (bitDepth!=0 && colorCount!=0 && dib.header.biBitCount>=8) {
		if ( alias!=0 ) {
			accumBuf = new int[num_cols*3];	/* allocate the accumBuf array */
			for (int i=0;i<(num_cols)*3;i++)
	    		accumBuf[i] = 0;
			if (dib.header.biBitCount==8) new_bitcount = 24;
		}
		rowBuf1 = new byte[SnbdUtil.bytesPerRow(num_cols,new_bitcount)];	/* one row of scaled data */
	    	SnbdUtil.clearBytes(rowBuf1,0,SnbdUtil.bytesPerRow(num_cols,new_bitcount));    
		if ( (bitDepth >= dib.header.biWidth) && (colorCount >= dib.header.biHeight) ) {
			bitDepth = dib.header.biWidth;     // no upscaling
			colorCount = dib.header.biHeight;
	    }
		else {
			num_cols = bitDepth;
			num_rows = colorCount;
		}
		if (dataLength + cropWidth > dib.header.biWidth)
			cropWidth = dib.header.biWidth - dataLength;
		if (decompRectY + cropHeight > dib.header.biHeight)
			cropHeight = dib.header.biHeight - decompRectY;
		if (dataLength!=0 || cropWidth!=0 || decompRectY!=0 || cropHeight!=0) {
			copyX = cropWidth;
			copyY = cropHeight;
		}
	}
	else if (dataLength!=0 || cropWidth!=0 || decompRectY!=0 || cropHeight!=0) {
		if (dataLength + cropWidth < dib.header.biWidth)
			num_cols = cropWidth;
		else
			num_cols = dib.header.biWidth - dataLength;
		if (decompRectY + cropHeight < dib.header.biHeight)
			num_rows = cropHeight;
		else
			num_rows = dib.header.biHeight - decompRectY;
	}	
	if ( dib.header.biBitCount==1 ) 
	{
	    	/* 1-bit image, kept as runs per row */
        	int newsize;
	    	isDirect = true;
		if ( num_rows>num_cols ) newsize=num_rows+200+num_rows/2;
		else newsize=num_cols+200+num_cols/2;
		dis_runs_ptrs = new int[newsize][];
		if (dis_runs_ptrs == null)
	    		{ return(-1); }
		for (int k=0;k<newsize;k++) dis_runs_ptrs[k]=null;
		} 
	    	else { isDirect=false;dis_runs_ptrs=null; }
		rowb_size = SnbdUtil.bytesPerRow(num_cols,new_bitcount);
		int nrows2=num_rows;
		while( (nrows2&3)!=0 ) nrows2++;
	    	int imu=rowb_size*nrows2;
	    if( isDirect ) {
		if ( num_cols<1000 ) imu=imu*8;
		else imu=imu/4;
	    }
	    dis_width = num_cols;
	    dis_height = num_rows;
	    dis_crop_xe = dis_width;
	    dis_crop_ye = dis_height;
	    dataSize = imu;

	    dis_dib = new Dib();
	    dis_dib.header = new Dib_Head();
		dis_dib.header.biSize = dib.header.biSize;
		dis_dib.header.biPlanes = dib.header.biPlanes;
		dis_dib.header.biCompression = dib.header.biCompression;
		dis_dib.header.biXPelsPerMeter = dib.header.biXPelsPerMeter;
		dis_dib.header.biYPelsPerMeter = dib.header.biYPelsPerMeter;
		dis_dib.header.biClrUsed = dib.header.biClrUsed;
		dis_dib.header.biClrImportant = dib.header.biClrImportant;
	    if ( auxLevel==1 )
	    {
	    	dis_runs_ptrs=null;
		dis_width = dib.header.biWidth;
		dis_height = dib.header.biHeight;
		dis_dib.header.biBitCount  = (short) new_bitcount;
		return(-18);
	    }
	    
	    if ( dib.header.biBitCount<24 ) /* 1,4,8,16 bpp */
		{
	    		int psize;
	    		if ( dib.header.biBitCount==16 )
				psize=256;
		else
		    psize=1<<dib.header.biBitCount;	/* 2->4, 4->16, 8->256 */
		dis_dib.pRgb = new Rgbquad [psize];
		for (int i=0;i<psize;i++)
				{
					dis_dib.pRgb[i] = new Rgbquad();
					dis_dib.pRgb[i] = dib.pRgb[i];
				}
	    }
	    if ( dib.header.biBitCount==1 )
	    {
	    }
	    else 
		{
			if ( dis_dib!=null ) dis_dib.dib_ptr=null;
			try {
				dis_dib.dib_ptr = new byte[imu+0x4000];
				}
			catch (Throwable t) {
				dis_dib.dib_ptr = null;
				}
			if ( dis_dib.dib_ptr==null ) return(-1);
			SnbdUtil.clearBytes(dis_dib.dib_ptr,0,imu);
		}
	    dis_dib.header.biBitCount = (short) new_bitcount;
	    dis_dib.header.biWidth = num_cols;
	    dis_dib.header.biHeight = num_rows;
	    dis_dib.header.biSizeImage = num_rows * SnbdUtil.bytesPerRow(num_cols,new_bitcount);
	    
	    if ( isDirect ) dis_dib.header.biCompression  = 99;

	    if ( clipHeight!=0 )
	    {
	    	if (new_bitcount==8) SnbdUtil.setPalette(dis_dib,"332");
	    	else if (new_bitcount==4) SnbdUtil.setPalette(dis_dib,"dither");
	    	else SnbdUtil.setPalette(dis_dib,"tiff");
	    }

	    regionHeight = 10;

		return(0);
	}

	int initWithPixels(Dib dib, byte dbuf[])
	{
	    if ( clipHeight!=0 ) return(-1);
	    if ( bitDepth!=0 && colorCount!=0 && dib.header.biBitCount>=8 ) return(-1);
		if ( dataLength!=0 || cropWidth!=0 || decompRectY!=0 || cropHeight!=0 ) return(-1);
	    if( checkLicense() < 0 ) 
		return(-19);

	    if ( dib.header.biWidth<=0 || dib.header.biHeight<=0 || dib.header.biBitCount<=0 ) 
		return(-3);
	    cachedRow = -1;  // no cached row yet
	    auxCounter = 0;
	    bitPos  = 0;
	    gamma = 0;
	    brightness2 = 0;
	    contrast = 0;
	    int new_bitcount = dib.header.biBitCount;   // resulting bpp
		int num_cols,       // number of columns for output image 
		    num_rows;       // number of rows for output image
	    num_cols = dib.header.biWidth;         // number of columns for output image 
	    num_rows = dib.header.biHeight;        // number of rows for output image
	    dis_width = num_cols;
	    dis_height = num_rows;
	    copyWidth = dib.header.biBitCount;     // keep original bpix      
	    copyX = dib.header.biWidth;      // whole image
	    copyY = dib.header.biHeight;     //
	isDirect=false;dis_runs_ptrs=null;
	rowb_size = SnbdUtil.bytesPerRow(num_cols,new_bitcount);
		int nrows2=num_rows;
		while( (nrows2&3)!=0 ) nrows2++;
	    	int imu=rowb_size*nrows2;
	    dis_crop_xe = dis_width;
	    dis_crop_ye = dis_height;
	    dataSize = imu;

	    dis_dib = new Dib();
	    dis_dib.header = new Dib_Head();
		dis_dib.header.biSize = dib.header.biSize;
		dis_dib.header.biPlanes = dib.header.biPlanes;
		dis_dib.header.biCompression = dib.header.biCompression;
		dis_dib.header.biXPelsPerMeter = dib.header.biXPelsPerMeter;
		dis_dib.header.biYPelsPerMeter = dib.header.biYPelsPerMeter;
		dis_dib.header.biClrUsed = dib.header.biClrUsed;
		dis_dib.header.biClrImportant = dib.header.biClrImportant;
	    if ( auxLevel==1 )
	    {
	    	dis_runs_ptrs=null;
		dis_width = dib.header.biWidth;
		dis_height = dib.header.biHeight;
		dis_dib.header.biBitCount  = (short) new_bitcount;
		return(-18);
	    }
	    
	    if ( dib.header.biBitCount<24 ) /* 1,4,8,16 bpp */
		{
	    		int psize;
	    		if ( dib.header.biBitCount==16 )
				psize=256;
		else
		    psize=1<<dib.header.biBitCount;	/* 2->4, 4->16, 8->256 */
		dis_dib.pRgb = new Rgbquad [psize];
		for (int i=0;i<psize;i++)
				{
					dis_dib.pRgb[i] = new Rgbquad();
					dis_dib.pRgb[i] = dib.pRgb[i];
				}
	    }
	    if ( dib.header.biBitCount==1 )
	    {
	    }
	    else 
		{
			if ( dis_dib!=null ) dis_dib.dib_ptr=null;
		dis_dib.dib_ptr=dbuf;    // use the caller's pixel buffer
		}
	    dis_dib.header.biBitCount = (short) new_bitcount;
	    dis_dib.header.biWidth = num_cols;
	    dis_dib.header.biHeight = num_rows;
	    dis_dib.header.biSizeImage = num_rows * SnbdUtil.bytesPerRow(num_cols,new_bitcount);
	    
	    if ( isDirect ) dis_dib.header.biCompression  = 99;

	    regionHeight = 10;

		return(0);
	}

	int initRotated(Dib dib, SerialBox ebox)
	{
	    if( checkLicense() < 0 ) 
		return(-19);

	    if ( dib.header.biWidth<=0 || dib.header.biHeight<=0 || dib.header.biBitCount<=0 ) 
		return(-3);
	cloneTarget=ebox;
	    cachedRow = -1;  // no cached row yet
	    auxCounter = 0;
	    bitPos  = 0;
	    gamma = 0;
	    brightness2 = 0;
	    contrast = 0;
	isDirect=false;dis_runs_ptrs=null;
	int rowb_size = SnbdUtil.bytesPerRow(dib.header.biWidth,dib.header.biBitCount);
	    dis_width = dib.header.biWidth;
	    dis_height = dib.header.biHeight;
	this.rowb_size = rowb_size;
	    dis_crop_xe = dis_width;
	    dis_crop_ye = dis_height;

	    dis_dib = new Dib();
		if ( ebox.boxId<0 ) dis_rotate=360+ebox.boxId;
		else dis_rotate=ebox.boxId;
		ebox.boxId=dis_rotate;

	    dis_dib.header = new Dib_Head();
		dis_dib.header.biSize = dib.header.biSize;
		dis_dib.header.biPlanes = dib.header.biPlanes;
		dis_dib.header.biCompression = dib.header.biCompression;
		dis_dib.header.biXPelsPerMeter = dib.header.biXPelsPerMeter;
		dis_dib.header.biYPelsPerMeter = dib.header.biYPelsPerMeter;
		dis_dib.header.biClrUsed = dib.header.biClrUsed;
		dis_dib.header.biClrImportant = dib.header.biClrImportant;
	    if ( auxLevel==1 )
	    {
	    	dis_runs_ptrs=null;
		dis_width = dib.header.biWidth;
		dis_height = dib.header.biHeight;
		dis_dib.header.biBitCount  = dib.header.biBitCount;
		return(-1);
	    }
	    
	    if ( dib.header.biBitCount<24 ) /* 1,4,8,16 bpp */
		{
	    		int psize;
	    		if ( dib.header.biBitCount==16 )
				psize=256;
		else
		    psize=1<<dib.header.biBitCount;	/* 2->4, 4->16, 8->256 */
		dis_dib.pRgb = new Rgbquad [psize];
		for (int i=0;i<psize;i++)
				{
					dis_dib.pRgb[i] = new Rgbquad();
					dis_dib.pRgb[i] = dib.pRgb[i];
				}
	    }
		dis_dib.dib_ptr = null;
	    dis_dib.header.biBitCount = dib.header.biBitCount;
	    dis_dib.header.biWidth = dib.header.biWidth;
	    dis_dib.header.biHeight = dib.header.biHeight;
	    dis_dib.header.biSizeImage = dib.header.biHeight * SnbdUtil.bytesPerRow(dib.header.biWidth,dib.header.biBitCount);
	    dataSize = dis_dib.header.biSizeImage;

	    regionHeight = 10;

		return(0);
	}

	void copyRow(byte src[], byte dest[],int row, int rowb_size)
        {
	    if ( src==null ) return;
	    System.arraycopy(src, row*rowb_size, dest, 0, rowb_size);
        }

	void copyRowOffset(byte src[], byte dest[], int offset,int row, int rowb_size)
        {
	    if ( src==null ) return;
	    System.arraycopy(src, row * rowb_size, dest, offset, rowb_size);
        }

	int copyRowTo(byte src[], byte dest[],int row, int rowb_size, int doffset)
        {
	    return( putRow(src,0, dest, row, rowb_size, doffset));
        }

	int putRow(byte src[], int soffset, byte dest[], int row, int rowb_size, int doffset)
        {
	    try {
		System.arraycopy(src, soffset, dest, row*rowb_size, rowb_size);
		return(0);
	    }
	    catch (Throwable t) {
		return(-38);
	    }
        }

	int writeRow(byte row_data[], // row pixel data
				  int row,         // row number in the source image
				  int stride_row)      // length of row pixel data in bytes
	{
		int ret = 0;
		short bpix = dis_dib.header.biBitCount;
		byte scrap[];
		if( isDirect )
	    {
	    	if( stride_row == SnbdUtil.bytesPerRow(dis_dib.header.biWidth, bpix))
		    {
			if( cachedRows == null )
			    cachedRows = new int[dis_width*3+100];
			if((ret = SnbdUtil.encodeRuns(row_data, this, row,
					dis_dib.header.biWidth, cachedRows)) < 0 )
				return(ret);
		}
			else
			{
            dis_runs_ptrs[row]=new int[(stride_row+1)/4];
            System.arraycopy(row_data,0,dis_runs_ptrs[row],0,(stride_row+1)/2);
			}
	    	}
	    	else if ( (bitDepth==0 && colorCount==0) &&
					  (dataLength==0 && cropWidth==0 && decompRectY==0 && cropHeight==0) )
        {
            System.arraycopy(row_data,0,dis_dib.dib_ptr,
						     (dis_height-row-1)*rowb_size,stride_row);
        }
	    	else
			{
	    	int neww = ((cropWidth==0) ? copyX : cropWidth);
	    	int newh = ((cropHeight==0) ? copyY : cropHeight);
	    	int pixel_size = bpix / 8;   // bytes per pixel
	    	int rm;   // 16.16 step through the source row
	    	if ( dataLength==0 && decompRectY==0 && cropWidth==0 && cropHeight==0 )
	        	rm = (copyX<<16)/bitDepth;
	    	else
	    	{
	        if( bitDepth!=0 )
	            rm = (neww<<16)/bitDepth;
	        else
	            rm = (neww<<16)/copyX;
	        int row1 = row - decompRectY;
	        if( row < decompRectY ) { return(0); }
	        else if (row >= decompRectY + newh) { return(-18); }
	        row = row1;
	    	}
	    	if( colorCount!=0 )
	    	{
				if ( alias!=0 && copyWidth==24 )
		    			display.accumulateRow(bitDepth,row_data,0,accumBuf,
				      rm,neww, pixel_size, pixel_size, dataLength);
	    		else if ( alias!=0 && copyWidth==8 )
	    			{
	    			// expand palette indices to BGR before accumulating
	    			scrap = new byte[3*copyX + 100];
					int osrc = dataLength , odst3 = 3*dataLength;
		    		while (osrc < copyX + dataLength) {
		    			int tmp=(int)row_data[osrc]&0xff;
		        		scrap[odst3] = dis_dib.pRgb[tmp].rgbBlue;
		        		scrap[odst3+1] = dis_dib.pRgb[tmp].rgbGreen;
		        		scrap[odst3+2] =  dis_dib.pRgb[tmp].rgbRed;
		        		odst3 += 3; osrc++;
 	    			}
	    		display.accumulateRow(bitDepth,scrap,0,accumBuf,
				      rm,neww,pixel_size,pixel_size,dataLength);
	    		}
	        row = colorCount * row / copyY;
	        auxCounter++;
	        if( row == cachedRow )
				return (0);   // row already written
	    	}
	    	cachedRow = row;

	    	if( bitDepth!=0 )
		{
	    	if( alias!=0 && dis_dib.header.biBitCount!=16 )
	    		{
	    		int ddf = (int)((long)(neww + (bitDepth -1))/bitDepth);
	    		int ctr2;
		    		if (auxCounter<1) auxCounter=1;
		    		if (ddf<1) ddf=1;
		    		ctr2 = auxCounter * ddf;
		        int dst = (dis_height - row - 1) * rowb_size;
		        for(int k=0, dd=0;k<dis_width*pixel_size;k+=pixel_size, dd+=pixel_size)
			    	{
			    	dis_dib.dib_ptr[dst+dd] = (byte) (accumBuf[k]/ctr2);
			        dis_dib.dib_ptr[dst+dd+1] = (byte) (accumBuf[k+1]/ctr2);
			        dis_dib.dib_ptr[dst+dd+2] = (byte) (accumBuf[k+2]/ctr2);
			    	}
	              for(int k=0;k<dis_width*pixel_size;k++)
	                	accumBuf[k] = 0;   // clean it for new loop
		       auxCounter = 0;
		       }
	    	else
	    	{
	    		if( dis_dib.header.biBitCount==24 )
				img_proc.scaleRow24(row_data,dataLength<<16,rowBuf1,rm,dis_width);
	    	else if( dis_dib.header.biBitCount==16 )
				img_proc.scaleRow16(row_data,rowBuf1,rm,dis_width);
	    	else
				img_proc.scaleRowIndexed(row_data,dataLength<<16,rowBuf1,rm,dis_width);
			System.arraycopy(rowBuf1,0,dis_dib.dib_ptr,
			                 (dis_height-row-1)*rowb_size,rowb_size);
	    	}
		}
	    	else
	    	{
				System.arraycopy(row_data,dataLength*(bpix/8),dis_dib.dib_ptr,
					 (dis_height-row-1)*rowb_size,rowb_size);
	    	}
			}   // end else
		if( paintMode == 1 )
	    	onRowDone(row);
		return(0);
	}


	void onRowDone( int row )
	{
		// if required, paints
		Graphics g;
		Dimension r;

		regionHeight++;
		if ( row==0 )
		{
			g = parentContainer.getGraphics();
			r = parentContainer.size();
			Insets ins = parentContainer.insets();
			r.width -= (ins.right+ins.left);r.height -= (ins.top+ins.bottom);
			g.setColor(parentContainer.getBackground());
			g.fillRect(0, 0, r.width, r.height);
			g.setColor(parentContainer.getForeground());
			g.finalize();
			return;
		}
		if ( regionHeight >= (dis_height/8) )
		{
		g = parentContainer.getGraphics();

		Insets ins = parentContainer.insets();
		g.translate(ins.left,ins.top);
		r = parentContainer.size();
		r.width -= (ins.right+ins.left);r.height -= (ins.top+ins.bottom);
		IMG_display_bitmap_aspect(g, parentContainer, 0, 0, r.width, r.height, 0);
		g.finalize();
		g = null;
		regionHeight = 0;
		}
	}

	int storeRuns(int runs[], int row, int nruns)
	{
	try {
	dis_runs_ptrs[row]=new int [nruns+3];
	}
	catch (Throwable t) {dis_runs_ptrs[row]=null;}
	if ( dis_runs_ptrs[row]==null ) return(-1);
	System.arraycopy(runs,0,dis_runs_ptrs[row],0,nruns);
	if ( paintMode==1 )
		onRowDone(row);
	return(0);
	}

	int bufferTiledRow(int rowData[], int row, int buf_did_reset, int xsize, int ysize)
	{
		int to_size,rem,omit_row,maxx_size;
		int tmp;
		to_size = ( (dis_width+xsize-1) / xsize );
		rem = row / ysize;   // numbered by tile
		omit_row = rem%to_size ;
		if ( row==0 ) rowBuf1 = new byte [ xsize*to_size * ysize ];
		maxx_size = SnbdUtil.bytesPerRow( xsize * to_size, 1 );
			// calculate offset of first byte in output row buffer
		tmp = omit_row * (xsize/8) + (row%ysize)*
				maxx_size;
		SnbdUtil.copyTileBits( xsize, rowData, rowBuf1, tmp );
		if ( (row+1)%( ysize*to_size )==0 )	// a full band of tiles is buffered
		{
	    	if ( cachedRows==null ) cachedRows = new int[dis_width*3];
	    	byte scrap[] = new byte[maxx_size + 10];
			int tto_row = row/ysize;
			tto_row = (tto_row/to_size) * ysize;
			if ( (tto_row+ysize)>dis_height ) ysize = dis_height - tto_row;
			int stmp;
			for( int r=0; r < ysize; r++ )
			{
				stmp = r*maxx_size;
					// get appropriate row buffer
				System.arraycopy(rowBuf1, stmp, scrap, 0, maxx_size);
				SnbdUtil.encodeRuns(scrap,this, tto_row++, dis_dib.header.biWidth,
					cachedRows);
			}
			scrap = null; if ( tto_row>=dis_height ) rowBuf1=null;
		}
		return(0);
	}
}
