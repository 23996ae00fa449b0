/*
 * Holds two short coordinates and an int offset, with no methods.
 */
package Snow;

class Point3 {
	short x;
	short y;
	int offset;
}
