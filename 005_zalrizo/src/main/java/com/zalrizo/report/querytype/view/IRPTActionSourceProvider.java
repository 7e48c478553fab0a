/*
 * Supplies an action with its source: the owning frame, the selected view and the active records.
 */
package com.zalrizo.report.querytype.view;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.IRPTView;

import java.awt.Frame;

public interface IRPTActionSourceProvider {

	Frame getSourceFrame();
	IRPTView getSelectedView();
	
	IRPTRecord[] getActiveRecords();
}
