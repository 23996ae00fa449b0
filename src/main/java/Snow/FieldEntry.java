package Snow;

/**
 * A field of the story being laid out; handle identifies it to the field reader.
 */
class FieldEntry {
	int handle;
}
