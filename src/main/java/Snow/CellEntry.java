/*
 * Pairs a row and column position with its ShortRecord2 entry.
 */
package Snow;

class CellEntry
{
	int row;
	int column;
	ShortRecord2 entry;
};
