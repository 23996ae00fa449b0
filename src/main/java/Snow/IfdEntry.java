package Snow;

/**
 * One entry of a TIFF image file directory: tag, field type, value count and the value or the
 * offset of the values.
 */
class IfdEntry
{
	short tag;
	short type;
	int count;
	int value;
}
