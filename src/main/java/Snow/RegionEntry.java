/*
 * Rectangle of four int edges; copy returns a separate object with equal edges.
 */
package Snow;

class RegionEntry
{
	int left;
	int top;
	int right;
	int bottom;

	public RegionEntry copy()
	{
		RegionEntry res = new RegionEntry();
		res.left = this.left;
		res.top = this.top;
		res.right = this.right;
		res.bottom = this.bottom;
		return res;
	}
}
