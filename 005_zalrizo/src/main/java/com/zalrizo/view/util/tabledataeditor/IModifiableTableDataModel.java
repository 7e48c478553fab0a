/*
 * Extends the read-only table data model with operations that insert and remove rows and columns
 * and set cell values.
 */
package com.zalrizo.view.util.tabledataeditor;

import com.zalrizo.util.tabledata.ITableDataModel;

public interface IModifiableTableDataModel extends ITableDataModel
{
	void addColumn(int before, String name);
	void removeColumn(int column);
	void addRow(int before);
	void removeRow(int row);
	void setValueAt(Object value, int row, int col);
}
