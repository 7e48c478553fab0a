/*
 * Supplies what a sorted table needs to show row groups: a custom rows comparator, the separator
 * count, a position for each separator ordinal and a dashed-line choice, plus a setter for the
 * table model.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.view.VSortedTable;

import javax.swing.table.TableModel;

public interface IRPTTableGroupingSupport {
	public VSortedTable.ICustomRowsComparator getRowsComparator();
	public boolean useDashedSeparator();	
	public int getSeparatorCount();
	public int getSeparatorPosition(int separatorOrdinal);	
	public void setTableModel(TableModel tm);
}
