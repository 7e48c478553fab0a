/*
 * Table panel for time series views. Each single or batch record call goes straight to the current
 * sub-view, and the stored time series element is handed to the sub-view whenever it is activated.
 */
package com.zalrizo.report.timeseries.view;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.timeseries.RPTTimeSeriesElement;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.mditable.RPTVTablePanel;

public class RPTVTimeSeriesViewPanel extends RPTVTablePanel {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Set through setSource and may be null; activateSubView passes it to the sub-view.
	 */
	protected RPTTimeSeriesElement timeSeriesElement_;

	public RPTVTimeSeriesViewPanel(IRPTView hostingView) {
		super(hostingView);
	}

	@Override
	public void addRecord(IRPTRecord record) {
		// subView_ is used without a null check, so record calls made before a sub-view exists
		// throw NullPointerException.
		subView_.addRecord(record);
	}

	@Override
	public void addRecords(IRPTRecord[] records) {
		subView_.addRecords(records);
	}

	@Override
	public void removeRecord(Object recordKey) {
		subView_.removeRecord(recordKey);
	}

	@Override
	public void changeRecord(IRPTRecord record) {
		subView_.changeRecord(record);
	}

	@Override
	public void removeAllRecords() {
		subView_.removeAllRecords();
	}

	@Override
	protected void activateSubView() {
		((IRPTTimeSeriesSubView)subView_).setSource(timeSeriesElement_);
	}

	public void setSource(RPTTimeSeriesElement element) {
		timeSeriesElement_ = element;
		// With no sub-view yet, the element is only stored and is applied when a sub-view is
		// activated.
		if (subView_ != null) {
			activateSubView();
		}
	}

	@Override
	protected void adjustRowCountIfNeeded(int newRecordsNumber) {
		return;
	}
}
