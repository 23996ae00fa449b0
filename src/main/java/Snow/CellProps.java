package Snow;

/**
 * A table cell's flags; 0x20 keeps the cell from growing to its nested table.
 */
class CellProps {
	int flags;
}
