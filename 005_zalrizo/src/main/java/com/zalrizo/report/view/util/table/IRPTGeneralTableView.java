/*
 * Exposes the spreadsheet and the table component behind a filterable report view, alongside the
 * view accessor contract.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.report.view.util.IRPTFilterableView;
import com.zalrizo.report.view.util.IRPTViewAccessor;
import com.zalrizo.view.VTable;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheet;

public interface IRPTGeneralTableView extends IRPTFilterableView, IRPTViewAccessor {
	VSpreadsheet getSpreadsheet();
	VTable getTable();
}
