/*
 * Click event for a sub-summary row; it keeps the sub-summary index and the table composition and
 * obtains the record only when asked.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.util.RPTRecordClickEvent;

public class RPTSummaryRecordClickEvent extends RPTRecordClickEvent {

	private static final long serialVersionUID = 1L;
	
	private int subSummaryIndex;
	private RPTTableWithSummaryComposition tableComposition;
	
	public RPTSummaryRecordClickEvent(Object eventObject, int subSummaryIndex,
			RPTTableWithSummaryComposition tableComposition) {
		super(eventObject);
		this.subSummaryIndex = subSummaryIndex;
		this.tableComposition = tableComposition;
	}
	
	@Override
	public IRPTRecord getClickedRecord() {
		// The record is requested from the composition on every call rather than stored in the
		// event.
		return tableComposition.createSubSummaryRecord(subSummaryIndex);
	}
}
