/*
 * Holds a position, a code and several byte arrays as plain fields.
 */
package Snow;

class Segment6
{
	int x;
	int y;
	byte[] data;
	short code;
	byte[] prefix;
	byte[] suffix;
	byte[] extra;
};
