package Snow;

/**
 * The parameters of the region a segment decodes: the region information field (size,
 * location, combination operator), the flags of a text or generic region, its adaptive template
 * pixels, the arithmetic decoder and the region bitmap.
 */
class RegionParams
{
	CacheEntry coder;
	byte[] atPixels;
	byte atX1, atY1, atX2, atY2, atX3, atY3, atX4, atY4;
	byte[] bitmap;
	int type;
	int width;
	int height;
	int locX;
	int locY;
	int combOp;
	int codingMethod;
	int coderState;
	int refine;
	int stripSize;
	int refCorner;
	int transposed;
	int defaultPixel;
	int dsOffset;
	int refTemplate;
	short huffmanFlags;
	int instanceCount;
	int symbolId;
	int refDx;
	int refDy;
	int textFlags;
}
