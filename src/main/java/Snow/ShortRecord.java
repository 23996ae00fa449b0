/*
 * Holds two short coordinates and a byte of flags.
 */
package Snow;

class ShortRecord {
	short x, y;
	byte flags;
}
