/*
 * Stores a fixed number of rows, each covering an inclusive index range from its start to its end,
 * with its own int array of values and a flag. A caller selects a row with setCurrentRow, sets its
 * start and end, and then calls allocCurrentRow, so that the array length matches that range
 * before values are written. getValue and findRow scan the rows in order and map an index to its
 * value or to its row.
 */
package Snow;

import java.io.Serializable;

class RowTable implements Serializable {
	/** Values of each row */
	int[][] rows;
	
	/** Start positions of rows */
	int[] starts;
	
	/** Ends positions of rows*/
	int ends[];
	
	/** Number of rows */
	int size;

	int currentRow;
	
	/** Flags for rows */
	int[] flags;
	
	static RowTable unwrap(final RowTable table) {
		return (null);
	}

	
	static int[][] allocRows(final int rowCount) {
		return (new int[rowCount][]);
	}

	/**
	 * Every per-row array gets rowCount entries; each row's value array stays null until
	 * allocCurrentRow is called for it.
	 */
	public RowTable(final int rowCount) {
		super();
		size = rowCount;
		ends = new int[size];
		starts = new int[size];
		rows = allocRows(size);
		flags = new int[size];
	}
	
	void setCurrentRow(final int row) {
		currentRow = row;
	}
	
	int getSize() {
		return (size);
	}
	
	void setCurrentStart(final int start) {
		starts[currentRow] = start;
	}
	
	int getCurrentStart() {
		return (getStart(currentRow));
	}
	
	int getStart(final int index) {
		return (starts[index]);
	}
	
	void setCurrentEnd(final int end) {
		ends[currentRow] = end;
	}
	
	int getEnd(final int index) {
		return (ends[index]);
	}
	
	int getCurrentEnd() {
		return (getEnd(currentRow));
	}
	
	/**
	 * Both bounds count, so a start of 3 and an end of 7 give a length of 5.
	 */
	int getCurrentLength() {
		return (getCurrentEnd() - getCurrentStart() + 1);
	}
	
	int getLength(final int index) {
		return (getEnd(index) - getStart(index) + 1);
	}
	
	void allocCurrentRow() {
		rows[currentRow] = new int[getCurrentLength()];
	}
	
	void setCurrent(final int index, final int value) {
		setValue(currentRow, index, value);
	}
	
	/**
	 * Writes outside the table are dropped silently: a bad row, a negative index, or an index
	 * outside the row's range. For a row starting at 10 and ending at 14, index 12 lands in slot 2
	 * and index 15 is ignored.
	 */
	void setValue(final int row, final int index, final int value) {
		if ((row < 0) || (row >= getSize())) {
			return;
		}
		if (index < 0) {
			return;
		}
		final int newIndex = index - getStart(row);
		if ((newIndex < 0) || (newIndex >= getLength(row))) {
			return;
		}
		rows[row][index - getStart(row)] = value;
	}
	
	void setCurrentFlag(final int value) {
		flags[currentRow] = value;
	}
	
	/**
	 * Returns the index itself when the table has no rows, and 0 when row 0 has no array yet.
	 * Otherwise it returns the value from the first row whose range contains the index, or -1 when
	 * no row does.
	 */
	int getValue(final int index) {
		final int[] index_ = (size == 0) ? null : rows[0];
		if (size == 0) {
			return (index);
		} else if (index_ == null) {
			return (0);
		} else
			for (int i = 0; i < size; i++) {
				final int start = starts[i];
				final int end = ends[i];
				if ((index >= start) && (index <= end)) {
					return (rows[i][index - start]);
				}
			}
		return (-1);
	}
	
	/**
	 * Returns the first row whose inclusive range contains the index, or -1 when there are no
	 * rows, when row 0 is unallocated or when no row matches.
	 */
	int findRow(final int index) {
		final int[] index_ = (size == 0) ? null : rows[0];
		if (index_ != null) {
			if (size == 0) {
				return (-1);
			}
			for (int i = 0; i < size; i++) {
				final int start = starts[i];
				final int end = ends[i];
				if ((index >= start) && (index <= end)) {
					return (i);
				}
			}
			return (-1);
		}
		return (-1);
	}

}
