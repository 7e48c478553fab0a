package com.zalrizo.report.view.util.edit;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VTable;

/**
 * A {@link RPTVDualTablePanel}, which handles a set of
 * fields used by report (like a column set, aggregation set, sort set)
 * and uses a sorted target table.
 * 
 */

public class RPTVFieldsDualTablePanel extends RPTVDualTablePanel {

	/** serial version UID */
	private static final long	serialVersionUID	= 1L;

	/**
	 * Name of the column that displays the available field list; this
	 * column name is used for the left table
	 */
	protected static final String	SOURCE_FIELDS_COLUMN_NAME	= "Available fields";

	/**
	 * Name of the column that displays the selected field list; this
	 * column name is used for the right table
	 */
	protected static final String	TARGET_FIELDS_COLUMN_NAME	= "Selected fields";

	/**
	 * Creates the component with template support.
	 * 
	 */
	public RPTVFieldsDualTablePanel() {
		// use templates
		super(true);
		// The target table is sorted, so manual reordering would have no effect.
		setMoveUpDownButtons(false); 
		setSourceColumnNames(SOURCE_FIELDS_COLUMN_NAME);
		// The target table has two columns, and the second header is blank.
		setTargetColumnNames(TARGET_FIELDS_COLUMN_NAME, "");
		setTemplateSelectorText("Fields");
	}
	
	@Override 
	protected VTable createTargetTable() {		
		// A sorted table keeps the selected fields in sorted order, not in insertion order.
		return new VSortedTable();
	}

	/**
	 * Restores selection of the specified table, which correspond to the
	 * specified values
	 * 
	 * @param table
	 *            table for which selection should be restored
	 * 
	 * @param values
	 *            values that should be selected in the table
	 */
	protected void restoreSelection(VTable table, Object[] values) {
		table.clearSelection();
		for (int i = 0; i < table.getRowCount(); ++i) {
			// A row is selected when its column-0 value appears anywhere in values.
			if (UtilityFunctions.indexOfInArray(table.getValueAt(i, 0), values) >= 0)
				table.getSelectionModel().addSelectionInterval(i, i);
		}
		// When nothing matched, the first row is selected so a non-empty table always keeps a
		// selection.
		if (table.getSelectedRowCount() == 0 && table.getRowCount() > 0)
			table.getSelectionModel().setSelectionInterval(0, 0);
		// Focus moves to the table so the restored selection is visible and keyboard-usable.
		table.requestFocus();
	}

	/**
	 * Returns an array containing names of the selected field in the specified
	 * table.
	 * 
	 * @param table
	 *            table for which the selected fields should be retrieved
	 * 
	 */
	protected Object[] getSelectedFields(VTable table) {
		int[] selectedRows = table.getSelectedRows();
		// One entry per selected row, in getSelectedRows order. With no selection the result is an
		// empty array.
		Object[] result = new Object[selectedRows.length];
		for (int i = 0; i < selectedRows.length; ++i)
			result[i] = table.getModel().getValueAt(selectedRows[i], 0);
		return result;
	}

}
