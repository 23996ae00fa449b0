package Snow;

/**
 * The sections of a Word document: count of them and their entries.
 */
class SectionList {
	int count;
	SectionEntry[] items = new SectionEntry[0];
}
