/*
 * Supplies extra virtual columns for a table model: count, cell values, editability, class and
 * name per column.
 */
package com.zalrizo.report.view.util.table;

public interface IRPTTableColumnSetExtender
{
	int getColumnCount();
	
	Object getValueAt(int rowIndex, int columnIndex);
	void setValueAt(Object aValue, int rowIndex, int columnIndex);
	boolean isCellEditable(int rowIndex, int columnIndex);
	
	Class getColumnClass(int columnIndex);
	String getColumnName(int columnIndex);
}
