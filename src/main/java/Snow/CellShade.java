package Snow;

/**
 * The fill color of a table cell.
 */
class CellShade {
	java.awt.Color fillColor;
}
