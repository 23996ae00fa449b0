package Snow;

/**
 * An entry of a Word document's font table: the zero-terminated face name, the weight the
 * layout asks for and the platform font made from it.
 */
class WordFont {
	byte[] name = new byte[64];
	Float weight = java.awt.font.TextAttribute.WEIGHT_REGULAR;
	java.awt.Font font;
}
