/*
 * Combines the general and record table view contracts with summary control: feature policy,
 * summary visibility and mode, selection-based summary switching, summary info and row grouping.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.report.view.util.RPTFeaturePolicy;
import com.zalrizo.view.record.tablesummary.grouping.RowGroupingSpec;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryMode;

public interface IRPTInternalTableView extends IRPTGeneralTableView, IRPTRecordTableView {
	// Summary
    RPTFeaturePolicy getFeaturePolicy();
    
    boolean isSummaryVisible();
    boolean hasSelectionBasedSummary();
    
	void setSelectionBasedSummary(boolean value);
	
	void setSummaryMode(SummaryMode mode);
	SummaryMode getSummaryMode();
	
	IRPTSummaryInfo getSummaryInfo();
	
	void setRowGrouping(RowGroupingSpec rowGrouping);
}
