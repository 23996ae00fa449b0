package Snow;

/**
 * A text piece of a Word document: the character positions it starts at and ends before, the
 * character position its file offset counts from, the file offset of its text, and whether the
 * text is two bytes a character.
 */
class PieceEntry {
	int cpStart;
	int cpEnd;
	int charBase;
	int unitLength;
	boolean unicode;
}
