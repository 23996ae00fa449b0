package Snow;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;

final class mso_shape {

	private static int sign(float f) {
		if (f > 0.000001)
			return +1;
		else if (f < -0.00001)
			return -1;
		else
			return 0;
	}

	// r holds corner coordinates: x/y is the first corner, width/height the opposite one.
	// Colours are packed as 0x00BBGGRR.
	static int fillGradientRect(Graphics2D g, Rectangle r, int c1, int c2,
			int grtype, int grfilltilt) {
		final Object dest = null;
		final Rectangle rex = new Rectangle();
		int ret = 0;
		boolean cyclic = false;
		// Colours are unpacked low byte first, so 0x0000FF gives pure red.
		Color color1 = new Color(c1 & 0xFF, (c1 >> 8) & 0xFF,
				(c1 >> 16) & 0xFF);
		Color color2 = new Color(c2 & 0xFF, (c2 >> 8) & 0xFF,
				(c2 >> 16) & 0xFF);
		// Unlisted grtype or grfilltilt values leave rex at all zeros, so both gradient points
		// fall at the origin.
		switch (grtype) {
		case 0:
			rex.y = r.y;
			// Equal start and end y makes the gradient vary only along x.
			rex.height = r.y;
			switch (grfilltilt) {
			case 2:
				rex.x = r.x;
				rex.width = r.width;
				break;
			case 3:
				// Swapping the x ends puts color1 on the right.
				rex.x = r.width;
				rex.width = r.x;
				break;
			case 4:
				// Starting at the midpoint with cyclic set mirrors the gradient on both halves;
				// for x corners 10 and 110 it starts at 60.
				rex.x = (r.x + r.width) / 2;
				rex.width = r.width;
				cyclic = true;
				break;
			}
			break;
		case 1:
			rex.x = r.x;
			rex.width = r.x;
			switch (grfilltilt) {
			case 0:
				rex.y = r.y;
				rex.height = r.height;
				break;
			case 1:
				rex.y = r.height;
				rex.height = r.y;
				break;
			case 4:
				rex.y = (r.y + r.height) / 2;
				rex.height = r.height;
				cyclic = true;
				break;
			}
			break;
		case 2:
			switch (grfilltilt) {
			case 0:
				rex.x = r.x;
				rex.width = r.width;
				rex.y = r.y;
				rex.height = r.height;
				break;
			case 1:
				rex.x = r.x;
				rex.width = r.width;
				rex.y = r.height;
				rex.height = r.y;
				break;
			case 5:
				rex.x = (r.x + r.width) / 2;
				rex.width = r.width;
				rex.y = (r.y + r.height) / 2;
				rex.height = r.y;
				cyclic = true;
				break;
			case 6:
				rex.x = (r.x + r.width) / 2;
				rex.width = r.width;
				rex.y = (r.y + r.height) / 2;
				rex.height = r.height;
				cyclic = true;
				break;
			case 7:
				rex.x = (r.x + r.width) / 2;
				rex.width = (r.x + r.width) / 2;
				rex.y = (r.y + r.height) / 2;
				rex.height = r.height;
				cyclic = true;
			    break;
			}
			break;
		}
		g.setPaint(new GradientPaint(rex.x, rex.y, color1, rex.width,
				rex.height, color2, cyclic));
		// Width and height come from the corners: (10,20)-(110,70) fills 100x50.
		g.fillRect(r.x, r.y, r.width - r.x, r.height - r.y);
		return ret;
	}

	static int fillGradientPoints(Graphics2D g, Point2[] pt, int c1, int c2,
			int grtype) {
		final Object dest = null;
		int ret = 0;
		// Only sets the paint; pt needs at least two points, and nothing is filled here.
		if (pt == null)
			return -1;
		Color color1 = new Color(c1 & 0xFF, (c1 >> 8) & 0xFF,
				(c1 >> 16) & 0xFF);
		Color color2 = new Color(c2 & 0xFF, (c2 >> 8) & 0xFF,
				(c2 >> 16) & 0xFF);
		switch (grtype) {
		default:
			g.setPaint(new GradientPaint(pt[0].x, pt[0].y, color1, pt[1].x,
					pt[1].y, color2));
			break;
		}
		return ret;
	}

}
