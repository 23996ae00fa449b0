package Snow;

/**
 * The tables a Word document's character positions are found by: the section ends (runs, cpEnd;
 * totalCount of them) and the text pieces (starts: cpStart and charBase, the first character
 * position of the piece; lengths: unitLength, the file offset of its text; entryCount of them).
 */
class TextTable {
	int entryCount;
	int totalCount;
	PieceEntry[] runs = new PieceEntry[0];
	PieceEntry[] starts = new PieceEntry[0];
	PieceEntry[] lengths = new PieceEntry[0];
}
