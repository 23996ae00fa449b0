/*
 * Plain holder for four int coordinates giving a minimum and a maximum corner.
 */
package Snow;

class Bounds2 {
	int minX;

	int minY;

	int maxX;

	int maxY;
}
