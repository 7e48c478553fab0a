package com.zalrizo.report.view.util.table;

import com.zalrizo.report.record.IRPTRecord;

import javax.swing.table.TableCellEditor;

/**
 * Cell editors, implementing this interface will also use correspoding record
 * to retrieve some state, other than the edited value.
 */
public interface IRPTRecordValuesBasedCellEditor extends TableCellEditor {
	/**
	 * Supplies the record of the edited row, so the editor can read state beyond the edited value.
	 */
	public void setRecord(IRPTRecord record);
}
