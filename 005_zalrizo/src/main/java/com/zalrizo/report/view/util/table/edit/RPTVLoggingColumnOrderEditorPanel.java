/*
 * Lets the user choose which fields are visible, and in what order, with a two-list mover: "All
 * fields" is the source list and "Visible fields" the target. initialize stores the full field
 * list and setColumnInfo splits it between the lists, so initialize must be called first.
 * getColumnInfo wraps whatever is in the target list.
 */
package com.zalrizo.report.view.util.table.edit;

import com.zalrizo.report.view.util.edit.RPTVDualTablePanel;
import com.zalrizo.report.view.util.table.IRPTColumnInfo;
import com.zalrizo.report.view.util.table.RPTColumnInfo;
import com.zalrizo.util.UtilityFunctions;

public class RPTVLoggingColumnOrderEditorPanel extends RPTVDualTablePanel {

	private static final long serialVersionUID = 1L;
	
	private Object [] allColumns;
	
	public RPTVLoggingColumnOrderEditorPanel() {
		super(true);
		prepare();
	}
	
	protected void prepare() {
		setSourceColumnNames("All fields");
		setTargetColumnNames("Visible fields", "");
		setMultiRowMovement(true);
	}
	
	/**
	 * Stores the full field set for later setColumnInfo calls and resets the panel so that every
	 * field is on the source side and none is visible.
	 */
	public void initialize(Object [] columns) {
		allColumns = columns;

		setSourceData(allColumns);
		setTargetData(null);
	}
	
	/**
	 * With no info, or no saved order, every field goes back to the source list. Otherwise the
	 * saved names are split between the two lists using the full field set stored by initialize.
	 */
	public void setColumnInfo(IRPTColumnInfo columnInfo) {
		String [] columnOrder = (columnInfo != null) ? columnInfo.getColumnOrder() : null;

		setSourceData((columnOrder != null) ? UtilityFunctions.excludeFromArray(allColumns, columnOrder) : allColumns);
		setTargetData((columnOrder != null) ? UtilityFunctions.findIntersectionOfArrays(columnOrder, allColumns) : null);
	}
	
	public IRPTColumnInfo getColumnInfo() {
		return new RPTColumnInfo(getTargetData(), true);
	}
}
