/*
 * Scrolls the active report spreadsheet to its first non-frozen column, and does nothing when the
 * source frame has no report view or the view has no active spreadsheet.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheet;

import java.awt.event.ActionEvent;

public class RPTFindFirstColumnAction extends RPTFindColumnAction {
	public RPTFindFirstColumnAction(IActionProperties properties) {
		super(properties);
	}

	public void actionPerformed(ActionEvent ev) {
		IRPTView view=getRPTViewForTopFrame(ActionUtilities.getSourceFrame(ev));
		if (view==null)
			return;
		final VSpreadsheet spreadsheet=getActiveSpreadsheet(view);
		if (spreadsheet==null)
			return;

		// The frozen count indexes the display order, e.g. with two frozen columns element 2 is
		// the first scrollable column.
		spreadsheet.scrollColumnToVisible(spreadsheet.getTable().getColumnOrder()[spreadsheet.getTable().getFrozenColumnsCount()]);
	}
}
