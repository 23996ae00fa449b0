/*
 * Integer x,y pair whose copy method returns a new point with the same coordinates.
 */
package Snow;

class IntPoint
{
	public IntPoint copy()
	{
		IntPoint res = new IntPoint();
		res.x = this.x;
		res.y = this.y;
		return res;
	}

	int x;
	int y;
};
