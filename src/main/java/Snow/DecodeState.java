package Snow;

import java.io.RandomAccessFile;

/**
 * What a strip decoder knows about the image it decodes: the TIFF directory values, and the
 * settings the fax (CCITT) and LZW decoders read. The CALS, IOCA, IMNET and JEDMICS readers fill
 * the same fields for the fax decoder.
 */
class DecodeState
{
	/** pixels in a coded row */
	int imageWidth;
	/** rows of the image */
	int imageHeight;
	int samplesPerPixel;
	int bitsPerSample;
	int rowsPerStrip;
	/** 1 none, 2 fax run lengths, 3 fax group 3, 45 group 3 two-dimensional, 4 group 4, 5 LZW, ... */
	int compression;
	int baseOffset;
	/** 0x4d4d big endian, 0x4949 little endian */
	short byteOrder;
	/** for the fax decoders: 1 when black is zero in the rows handed on (white pixels are set) */
	int photometric;
	int planarConfig;
	int rotation;
	int byteCountsOffset;
	int byteCountsType;
	int rowBytes;
	int jpegOffset;
	/** 2 when the bits of each byte are stored lowest first */
	int fillOrder;
	int xResolution;
	int yResolution;
	int sMinSample;
	int colorMapOffset;
	int stripOffsetCount;
	int predictor;
	int grayUnit;
	int extraC;
	int extraG;
	int extraH;
	int offsetsChanged;
	int jpegTables;
	int jpegDcTables;
	int jpegAcTables;
	int jpegQTables;
	int[] offsets;
	IfdEntry stripEntry;
	RandomAccessFile tempFile;
	byte[] lookup;
	int options;
	int startState;

	/** the LZW string table */
	Segment4[] table;
	/** when not 0, every coded row starts on a byte boundary */
	int byteAlign;
	int extraFlag;
	/** when not 0, the coded data is already in the caller's buffer, this many bytes */
	int dataLen;

	/** tiled fax pages: the tile size, tiles in a row of tiles, the tile being decoded */
	int tileWidth;
	int tileHeight;
	int tilesAcross;
	int currentRow;
	int totalBlocks;
	/** the rows of a row of tiles gathered by ccitt.decodeTiles, and where the tile goes in them */
	byte[] band;
	int bandOffset;
}
