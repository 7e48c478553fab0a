/*
 * Describes a table summary: the columns it covers, whether it is visible, its summary mode and
 * its location.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryLocation;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryMode;

public interface IRPTColumnSummaryInfo {
	public String[] getColumns();

	public boolean isSummaryVisible();

	public SummaryMode getSummaryMode();

	public SummaryLocation getLocation();
}
