package Snow;

/**
 * One paragraph of a Word document, or the part of one that lies in one text piece: its bytes as
 * the file holds them, the file offset and character position of the first, whether they are
 * two bytes a character, its runs and its paragraph properties (twips).
 */
class WordPara {
	byte[] text;
	/** the paragraph's length in bytes; text has zeros after it */
	int length;
	int fc;
	int cp;
	int cpEnd;
	boolean unicode;
	run[] runs;
	/** the runs' character formatting as the drawing reads it */
	Attributes2[] segments;
	int justification;
	int leftIndent;
	int rightIndent;
	int firstIndent;
	int spaceBefore;
	int spaceAfter;
	int lineSpacing = 240;
	boolean multLineSpacing = true;
	boolean inTable;
	/** the paragraph ends a table cell, or is the row's end mark with the row's properties */
	boolean cellEnd;
	boolean rowEnd;
	byte[] tap;
	/** a cell paragraph's edges in device units while its row is laid out */
	int cellLeft = -1;
	int cellRight;
	boolean rightToLeft;
	boolean pageBreakBefore;
	int tabCount;
	int[] tabStops = new int[64];
	int[] tabTypes = new int[64];
	int section;
	/** the page number and page count fields: result start, result end (bytes) and kind */
	int[][] fields = new int[0][];
}
