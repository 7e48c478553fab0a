/*
 * Callback that receives an event object describing a change to a records table model.
 */
package com.zalrizo.report.view.util.table;

public interface IRPTRecordsTableModelListener {	
	public void modelChanged(RPTRecordsTableModelEvent me);
}
