/*
 * Plain holder for six double fields arranged like a two-dimensional affine matrix, with no
 * behavior.
 */
package Snow;

class AffineMatrix {
	double scaleX;

	double shearY;

	double shearX;

	double scaleY;

	double translateX;

	double translateY;
}
