package Snow;

/**
 * The page band colors of the Word renderer: the current background color index into colorTable
 * and the top of each band drawn so far.
 */
class BandColors {
	int colorIndex;
	ColorPair[] colorTable = new ColorPair[0];
	int bandTop;
	int[] bandTops = new int[64];
}
