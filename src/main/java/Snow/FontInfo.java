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
	byte charset;
	byte pitch;
	byte family;
	byte weight;
	String faceName;
	byte[] panose = new byte[32];
};
