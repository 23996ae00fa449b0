/*
 * Plain holder for three byte values and one short, with no behavior.
 */
package Snow;

class GlyphFlagsHeader {
	byte headerByteA;

	byte headerByteB;

	short headerShort;

	byte headerByteD;
}
