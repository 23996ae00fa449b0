/*
 * Holds a drawing state of pens, a matrix entry, a mode and two flags, and duplicates it field by
 * field.
 */
package Snow;

class GraphicsState3
{
	public GraphicsState3()
	{
		enabled = true;
		locked = false;
		this.fgPen = new IntPoint();
		this.bgPen = new IntPoint();
		this.textPen = new IntPoint();
		this.linePen = new IntPoint();
		this.fillPen = new IntPoint();
		this.shadowPen = new IntPoint();
		this.matrix = new RegionEntry();
		this.hatchPen = new IntPoint();
	}

	@Override
	public Object clone()
	{
		// Does not call super.clone, so the class needs no Cloneable.
		return this.copy();
	}

	public GraphicsState3 copy()
	{
		// Each pen and the matrix get their own copy rather than a shared reference; enabled,
		// locked and mode are plain values.
		GraphicsState3 res = new GraphicsState3();
		res.enabled = this.enabled;
		res.locked = this.locked;
		res.fgPen = this.fgPen.copy();
		res.bgPen = this.bgPen.copy();
		res.textPen = this.textPen.copy();
		res.linePen = this.linePen.copy();
		res.fillPen = this.fillPen.copy();
		res.matrix = this.matrix.copy();
		res.shadowPen = this.shadowPen.copy();
		res.hatchPen = this.hatchPen.copy();
		res.mode = this.mode;
		return( res );
	}

	boolean enabled;
	boolean locked;
	IntPoint fgPen;
	IntPoint bgPen;
	IntPoint textPen;
	IntPoint linePen;
	IntPoint fillPen;
	IntPoint shadowPen;
	RegionEntry matrix;
	IntPoint hatchPen;
	int mode;
};
