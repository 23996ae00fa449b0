package Snow;

/**
 * An entry of a list table: its value.
 */
class ValueEntry {
	int value;
}
