/*
 * Sorts rows marked as topmost ahead of all others and keeps them in ascending index order. Any
 * two non-top rows compare as 0, which leaves their order to other sorting.
 */
package com.zalrizo.view.table;

import com.zalrizo.view.VSortedTable;

/**
 * Abstract class for ordering rows in tables with freezing some top rows.
 * 
 *
 */
public abstract class TopRowsFreezingComparator implements VSortedTable.ICustomRowsComparator {

	public int compareRows(int row1, int row2) {
		int result = 0;
		boolean topRow1 = isTopmostRow(row1);
		boolean topRow2 = isTopmostRow(row2);
		if (!topRow1 && topRow2)
			result = 1;
		else
			if (topRow1 && !topRow2)
				result = -1;
			else
				if (topRow1 && topRow2){
					if (row1 < row2)
						result = -1;
					else
						result = 1;
				}
		return result;
	}
	
	protected abstract boolean isTopmostRow(int row);
}
