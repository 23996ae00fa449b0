package Snow;

class FontInfo
{
	float x;
	float y;
	float scale;
	int flags;
	float angle;
	boolean bold;
	boolean italic;
	boolean underline;
	byte charSet;
	byte pitch;
	String family;
	float weight;
	byte[] faceName = new byte[64];
	byte[] panose = new byte[32];
	// the font as the Word renderer asks for it: slant, orientation, strike-out, precision and
	// quality, and width and height in pixels
	float escapement;
	int orientation;
	byte strikeOut;
	int outPrecision;
	int clipPrecision;
	int quality;
	float width;
	float height;
};
