/*
 * Read-only view of a table: row count, column count and names, and cells by index.
 */
package com.zalrizo.util.tabledata;

/**
 * Read-only table of data: named columns and rows of cell values.
 */
public interface ITableDataModel
{
	int getRowCount();

	int getColumnCount();

	String getColumnName(int column);

	Object getValueAt(int row, int column);
}
