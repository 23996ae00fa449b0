/*
 * Holds counters, flags, an IndexTable array and dimension fields, with no methods.
 */
package Snow;

class BlockTable {
	int mode;
	int count;
	int depth;
	boolean done;
	IndexTable[] groups;
	int rows, cols, index, flags;
}
