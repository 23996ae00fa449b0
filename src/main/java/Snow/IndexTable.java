/*
 * Holds three int arrays and a count, with no methods of its own.
 */
package Snow;

class IndexTable {
	int[] starts;
	int[] ends;
	int[] values;
	int count;
}
