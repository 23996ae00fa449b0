/*
 * A horizontal and vertical scale pair; copy returns an independent instance.
 */
package Snow;

class ScaleFactors
{
	ScaleFactors() { }

	public ScaleFactors copy()
	{
		ScaleFactors res = new ScaleFactors();
		res.x = this.x;
		res.y = this.y;
		return res;
	}
	double x;
	double y;
};
