/*
 * Adds per-cell enable flags to a modifiable table data model.
 */
package com.zalrizo.view.util.tabledataeditor;

public interface IEditableTableDataModel extends IModifiableTableDataModel
{
	void setEnabled(int row, int col, boolean enabled);
	boolean isCellEditable (int row, int col);
}
