package Snow;

/**
 * A foreground and background RGB color pair.
 */
class ColorPair {
	int fg;
	int bg;
}
