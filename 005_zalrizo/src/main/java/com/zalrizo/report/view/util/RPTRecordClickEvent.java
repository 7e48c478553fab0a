/*
 * Event for a click on a record in a report view, carrying the record, the event that caused the
 * click and a flag set by the sender.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.report.record.IRPTRecord;

import java.util.EventObject;

public class RPTRecordClickEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	
	private IRPTRecord clickedRecord;
	private EventObject originalEvent;
	private boolean selectedRecordClicked;

	/**
	 * Leaves the record and the original event null and the flag false.
	 */
	public RPTRecordClickEvent(Object source) {
		super(source);
	}

	/**
	 * Sets no original event and sets the flag to false.
	 */
	public RPTRecordClickEvent(Object source, IRPTRecord clickedRec) {
		this(source, clickedRec, false, null);
	}

	public RPTRecordClickEvent(Object source, IRPTRecord clickedRec, boolean selectedRecordClicked, EventObject event) {
		super(source);
		clickedRecord = clickedRec;
		originalEvent = event;
		this.selectedRecordClicked = selectedRecordClicked;
	}

	public IRPTRecord getClickedRecord() {
		return clickedRecord;
	}

	public EventObject getOriginalEvent() {
		return originalEvent;
	}

	public boolean isSelectedRecordClicked() {
		return selectedRecordClicked;
	}

}
