/*
 * Plain holder for a byte payload plus two short and three byte values.
 */
package Snow;

class GlyphDataBlock {
	byte[] payload;

	short valueShortB;

	short valueShortC;

	byte byteD;

	byte byteE;

	byte byteF;
}
