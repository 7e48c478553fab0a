/*
 * Table model that consumes report records, maps rows to records and record ids to rows, and holds
 * the field ids to show. Editing info and an edit result processor are supplied through setters.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.util.IRPTRecordConsumer;
import com.zalrizo.report.view.util.edit.IRPTEditResultProcessor;

import javax.swing.table.TableModel;

/**A <b>table model</b> that has the ability to consume <code>IRPTRecord</code> objects.
 * 
*/
public interface IRPTRecordsTableModel
extends IRPTRecordConsumer, IRPTSourceRecordProvider, TableModel
{
	void setEditingInfo(IRPTTableEditingInfo editingInfo);
	IRPTTableEditingInfo getEditingInfo();
	
	void setFieldIdsToShow(Object[] fieldIds);
	Object[] getFieldIdsToShow();
	IRPTRecord[] getAllRecords();
	
	int getRecordCount();
	
	void setEditResultProcessor(IRPTEditResultProcessor editResultProcessor);
}
