/*
 * Reads a fixed-layout picture header into this object: version, a bounds rectangle, an origin
 * point, flags, and then mode and state bytes.
 */
package Snow;

import java.awt.Dimension;
import java.awt.Rectangle;

class PictureBounds
{
	PictureBounds() {}

	/**
	 * Fills the existing bounds and origin objects in place and consumes 34 bytes from offset
	 * (4+16+8+4+1+1). totalSize, extent, dataSize, compression and filter are not set here.
	 */
	public void read(byte[] data,int offset)
	{
		int pos = offset;
		version = doc.byte2Int(data,pos);
		pos += 4;
		bounds.x = doc.byte2Int(data,pos);
		pos += 4;
		bounds.y = doc.byte2Int(data,pos);
		pos += 4;
		bounds.width = doc.byte2Int(data,pos);
		pos += 4;
		bounds.height = doc.byte2Int(data,pos);
		pos += 4;
		origin.x = doc.byte2Int(data,pos);
		pos += 4;
		origin.y = doc.byte2Int(data,pos);
		pos +=4;
		flags = doc.byte2Int(data,pos);
		pos += 4;
		mode = data[pos++];
		state = data[pos++];
	}

	int version;
	int totalSize;
	Rectangle bounds = new Rectangle();
	IntPoint origin = new IntPoint();
	int flags;
	byte mode;
	byte state;
	Dimension extent = new Dimension();
	int dataSize;
	byte compression;
	byte filter;
};
