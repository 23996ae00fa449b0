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
	/** the header's distance from the top edge and the footer's from the bottom edge, in twips */
	int headerTop = 720;
	int footerBottom = 720;
	/** the first page has a header and footer of its own */
	boolean titlePage;
}
