package Snow;

class DoublePoint2
{
	DoublePoint2() { }

	public DoublePoint2 copy()
	{
		DoublePoint2 res = new DoublePoint2();
		res.x = this.x;
		res.y = this.y;
		return res;
	}
	double x;
	double y;
};
