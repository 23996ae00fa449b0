/*
 * Holds a byte kind together with an int offset and length.
 */
package Snow;

class Segment4 {
	byte kind;
	int offset;
	int length;
}
