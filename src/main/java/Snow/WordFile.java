package Snow;

/**
 * A Word 97-2003 document as the reader has taken it apart: the main and table streams, the
 * text pieces, the paragraphs with their runs, the sections, the fonts and the styles.
 */
class WordFile {
	byte[] main;
	byte[] table;
	byte[] data;
	int ccpText;
	PieceEntry[] pieces = new PieceEntry[0];
	SectionEntry[] sections = new SectionEntry[0];
	WordFont[] fonts = new WordFont[0];
	/** the fc ranges of the character and paragraph property runs, as {fcStart, fcEnd} */
	int[][] chpxRanges = new int[0][];
	byte[][] chpx = new byte[0][];
	int[][] papxRanges = new int[0][];
	byte[][] papx = new byte[0][];
	/** each style's base style, its paragraph sprms and its character sprms */
	int[] styleBase = new int[0];
	byte[][] stylePapx = new byte[0][];
	byte[][] styleChpx = new byte[0][];
	/** the character sprms every style builds on */
	byte[] defaultChpx = new byte[0];
	/** the header story positions, from storyStart, the first character after the notes */
	int[] stories = new int[0];
	int storyStart;
	/** the page count the drawing pass fills page count fields with */
	int pageTotal = 1;
	/** the body paragraphs in text order */
	WordPara[] paras = new WordPara[0];
}
