/*
 * Macro context that records, at init, the active records of the selected view, so later steps of
 * a sequencing macro can act on those records.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.RPTActionDataProvider;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.view.framework.action.SequencingAction;

import java.awt.event.ActionEvent;

/**
 * Used to pass through the initial records to be affected by a macro action.
 */
public class RecordsHoldingMacroActionContext implements SequencingAction.IMacroActionContext {
	/**
	 * Starts empty, so callers get an empty array rather than null before init.
	 */
	private IRPTRecord[] affectedRecords = IRPTRecord.EMPTY_ARRAY;
	
	public RecordsHoldingMacroActionContext() {
	}
	
	public IRPTRecord[] getAffectedRecords() {
		return affectedRecords;
	}
	
	public void init(ActionEvent event) {
		final IRPTView targetView = RPTActionDataProvider.getInstance().getSelectedView();
		// instanceof is false for null, so when no view is selected, or the view provides no
		// records, the previous array is kept.
		if (targetView instanceof IRPTActiveRecordProvider) {
			affectedRecords = ((IRPTActiveRecordProvider)targetView).getActiveRecords();
		}
	}
}
