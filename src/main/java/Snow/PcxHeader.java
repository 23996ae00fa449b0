package Snow;

/**
 * The 128-byte header of a PCX picture. The short fields are stored little endian in the file
 * and are swapped after reading.
 */
class PcxHeader
{
	byte manufacturer;
	byte version;
	byte encoding;
	byte bitsPerPixel;
	short xMin;
	short yMin;
	short xMax;
	short yMax;
	short hDpi;
	short vDpi;
	/** the 16-colour palette, 3 bytes an entry */
	byte[] palette;
	byte reserved;
	byte planes;
	short bytesPerLine;
	short paletteInfo;
	byte[] filler;
}
