package Snow;

/**
 * A tab position in twips; -4 centers and -8 right-aligns.
 */
class TabInfo {
	int position;
}
