package com.zalrizo.view.editors;

import javax.swing.JTable;

/**
 * Used when some complex component (for ex. table cell editor) 
 * needs to be put in table cell.
 */
public interface IWindowBasedEditorComponent {
	/**
	 * Used to notify when whe should start
	 * complex component editing. 
	 *
	 * @param table a reference to the table
	 * where cell that contains this editor is located.
	 * @param value table cell value.
	 * @param aSelected whether this cell is selected.
	 * @param row table row.
	 * @param column table column
	 *
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent
	 */
	public void editValue(JTable table, Object value, boolean aSelected, int row, int column);
}
