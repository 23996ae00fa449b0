/*
 * Decodes a tiled 1-bit page from a stream into snowbnd. It reads the page size and resolution
 * code, reads a tile table at offset 128, builds a two-color 1-bit Dib for initFromDib, and then
 * seeks to each tile's data for ccitt.decodeTiles. The first negative status is returned, -1
 * covers bad dimensions, and 0 means every tile was passed on.
 */
package Snow;

final class jedmics
{
	static final int decodeCcittPage( int page,Snowbnd snowbnd,ByteStream stream )
	{

		int tileWidth=512;
		int tileHeight=512;
		int tile=0;
		short height=0;
		short width=0;
		int tileCount=0;
		int offset=0;
		int entry=0;
		int status=0;
		Dib dib=null;
		byte[] buffer=null;
		DecodeState params=null;
		// status holds what seekSafe(0,1) returns. Height, width and resolution are read at that
		// value plus 4, plus 6 and plus 38, and each is byte-swapped.
		status=stream.seekSafe(0,1);
		stream.seekSafe(status+4,0);
		height=SnbdUtil.swapShort(stream.readShort() );
		width=SnbdUtil.swapShort(stream.readShort() );
		// Scaling by 8 gives the width in 1-bit pixels. For example, a stored 216 becomes 1728, so
		// tilesAcross is (1728+511)/512 = 4, and a height of 2200 gives 5 tile rows, or 20 tiles.
		width*=8;
		if( width<=0 || height<=0 )
		{
			return(-1);
		}

		int tilesAcross=(width+(tileWidth-1))/tileWidth;
		int tilesDown=(height+(tileHeight-1))/tileHeight;
		tileCount=tilesAcross*tilesDown;
		stream.seekSafe(status+38,0);
		short dpi=SnbdUtil.swapShort(stream.readShort() );

		// map the stored resolution code to dots per inch
		if(dpi==0) dpi=200;
		else
		if(dpi==25600) dpi=100;
		else
		if(dpi==-14336) dpi=200;
		else
		if(dpi==-4096) dpi=240;
		else
		if(dpi==11265) dpi=300;
		else
		if(dpi==-28671) dpi=400;
		else
		if(dpi == 22530) dpi=600;
		else
		if(dpi == -20476) dpi=1200;

		FlagPair[] entries=new FlagPair[tileCount+5];
		if( entries==null )
		{
			return(-1);
		}

		// The tile table has 4 bytes per tile: a type byte, a flags byte and a byte-swapped 2-byte
		// size.
		stream.seekSafe(128,0);
		for( tile=0; tile<tileCount; tile++)
		{
			entries[tile]=new FlagPair();
			entries[tile].type= stream.readByte();
			entries[tile].flags= stream.readByte();
			entries[tile].code = stream.readShort();
			entries[tile].code =SnbdUtil.swapShort(entries[tile].code);
		}
		dib=new Dib();
		if(dib==null) return(-1);
		dib.header=new Dib_Head();
		if(dib.header==null) return(-1);
		dib.pRgb=new Rgbquad[2];
		dib.pRgb[0]=new Rgbquad();
		dib.pRgb[1]=new Rgbquad();
		dib.header.biSize=40;
		dib.header.biWidth=width;
		dib.header.biHeight=height;
		dib.header.biPlanes=1;
		dib.header.biBitCount=1;
		dib.header.biCompression=0;
		dib.header.biXPelsPerMeter=dpi;
		dib.header.biYPelsPerMeter=dpi;
		dib.header.biClrUsed=0;
		dib.header.biClrImportant=0;
		dib.header.biSizeImage=SnbdUtil.bytesPerRow(dib.header.biWidth,dib.header.biBitCount)*dib.header.biHeight;
		SnbdUtil.setPalette(dib,"tiff");

		status=snowbnd.initFromDib(dib);

		if (status < 0)
		{
			return(status);
		}

		buffer=new byte[(Defines.IBUFFSZ+100)];

		if(buffer==null) return(-1);

		params=new DecodeState();
		if(params==null)
		{
			return(-1);
		}
		params.tilesAcross=(width+(tileWidth-1))/tileWidth;
		params.rowsPerStrip=tileWidth;
		params.totalBlocks=tileCount*tileHeight;
		params.samplesPerPixel=1;
		params.compression=4;
		params.bitsPerSample=1;
		params.photometric=1;
		params.fillOrder=1;
		params.tileWidth=tileWidth;
		params.tileHeight=tileWidth;
		params.currentRow=0;

		for( tile=0; tile<tileCount; tile++)
		{
			// locate the tile's data by summing the sizes of the entries before it
			offset=128+tileCount*4;
			// Tile data starts after the table, so with 20 tiles it begins at 208. If the entry
			// whose type equals tile is preceded by sizes 1000 and 1500, the seek goes to 2708.
			for( entry=0; ( entry<tileCount )&&( (entries[entry].type&0xff)!=tile );entry++)
			{
				offset+=(entries[entry].code&0xffff);
			}
			// If no entry's type matches, the sizes of the first tile entries in table order are
			// summed instead.
			if( entry >= tileCount )
			{
				offset=128+tileCount*4;
			for( entry=0;entry<tile; entry++ )
				{
					offset+=(entries[entry].code&0xffff);
				}
			}
			stream.seekSafe(offset,0);
			// A negative status from any tile stops the loop and is returned.
			status=ccitt.decodeTiles( buffer, tileHeight, (tile * 512) , params, stream,snowbnd );
			if (status < 0)
			{
				return(status);
			}
			params.currentRow++;
		}
		buffer=null;
		dib=null;
		status=0;
		return(status);
	}
}
