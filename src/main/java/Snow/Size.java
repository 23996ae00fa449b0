/*
 * Pair of doubles x and y; the no-argument constructor leaves both zero.
 */
package Snow;

class Size
{
	Size() { }

	Size(double x, double y)
	{
		this.x = x;
		this.y = y;
	}

	double x;

	double y;
};
