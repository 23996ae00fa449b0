package Snow;

/**
 * Word document helpers shared by docgraph, excel, rtf and the record classes: little-endian
 * field readers and the unit conversions between twips, device pixels and points.
 */
class doc
{
	/** reads a little-endian 32-bit value at pos */
	static int byte2Int(byte[] buffer, int pos)
	{
		return (buffer[pos] & 0xFF)
			| (buffer[pos + 1] & 0xFF) << 8
			| (buffer[pos + 2] & 0xFF) << 16
			| (buffer[pos + 3] & 0xFF) << 24;
	}

	/** reads a little-endian 16-bit value at pos */
	static short byte2Short(byte[] buffer, int pos)
	{
		return (short)((buffer[pos] & 0xFF) | (buffer[pos + 1] & 0xFF) << 8);
	}

	/** reads the byte at pos */
	static byte buff2Byte(byte[] buffer, int pos)
	{
		return buffer[pos];
	}

	/** a length in device units at resolution dpi, as points (1/72 inch) for the metafile writer */
	static float twipsToPoints(int value, int dpi)
	{
		return (float)value * 72.0F / (float)dpi;
	}

	/** a page size in pixels at dpi, as points */
	static float pixelsToPoints(int pixels, int dpi)
	{
		return (float)pixels * 72.0F / (float)dpi;
	}

	/** a length in twips (1/1440 inch) as pixels at dpi */
	static int twipsToPixels(int twips, int dpi)
	{
		return (int)((long)twips * dpi / 1440);
	}

	/**
	 * The shading percentage of a Word shading pattern code: 1 is solid, 2 to 13 are the plain
	 * percentages, 35 to 61 the finer steps. Hatches and unknown codes give 0.
	 */
	static double codeToPercent(int code)
	{
		switch (code)
		{
		case 1: return 100.0;
		case 2: return 5.0;
		case 3: return 10.0;
		case 4: return 20.0;
		case 5: return 25.0;
		case 6: return 30.0;
		case 7: return 40.0;
		case 8: return 50.0;
		case 9: return 60.0;
		case 10: return 70.0;
		case 11: return 75.0;
		case 12: return 80.0;
		case 13: return 90.0;
		case 35: return 2.5;
		case 36: return 7.5;
		case 37: return 12.5;
		case 38: return 15.0;
		case 39: return 17.5;
		case 40: return 22.5;
		case 41: return 27.5;
		case 42: return 32.5;
		case 43: return 35.0;
		case 44: return 37.5;
		case 45: return 42.5;
		case 46: return 45.0;
		case 47: return 47.5;
		case 48: return 52.5;
		case 49: return 55.0;
		case 50: return 57.5;
		case 51: return 62.5;
		case 52: return 65.0;
		case 53: return 67.5;
		case 54: return 72.5;
		case 55: return 77.5;
		case 56: return 82.5;
		case 57: return 85.0;
		case 58: return 87.5;
		case 59: return 92.5;
		case 60: return 95.0;
		case 61: return 97.5;
		default: return 0.0;
		}
	}
}
