package Snow;

/**
 * A section of a Word document: the character position it ends at and where its properties
 * are in the file (offset and propOffset, start: their file offset; length and propLength:
 * their size; end: the offset after them).
 */
class SectionEntry {
	int cpEnd;
	int offset;
	int length;
	int propOffset;
	int propLength;
	int start;
	int end;
}
