package Snow;

/**
 * The leader and list-label glyphs of the Word renderer: the glyph table, the one in use, the
 * symbol kind, the origin and column the repeated glyphs start at and the least label width.
 */
class LeaderState {
	LeaderGlyph[] glyphs = new LeaderGlyph[0];
	int currentIndex;
	int symbolType;
	ScaleFactors origin = new ScaleFactors();
	int columnX;
	double minHeight;
}
