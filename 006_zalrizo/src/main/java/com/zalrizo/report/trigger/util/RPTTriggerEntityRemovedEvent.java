/*
 * Event that carries the record of a trigger entity removed from its source; receivers read it
 * through getEntityRecord.
 */
package com.zalrizo.report.trigger.util;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.record.IRPTRecord;

/**
 * Tells that the row or node a trigger evaluated was removed from its source, so that what was
 * kept for it (e.g. alerts keyed by it) can be dropped.
 */
public class RPTTriggerEntityRemovedEvent extends RPTEvent {
	static final long serialVersionUID = 4650962839106216217L;

	/**
	 * Transient, so serializing the event does not write the record, and a deserialized event
	 * returns null from getEntityRecord.
	 */
	private transient IRPTRecord entityRecord_;

	/**
	 * For externalization purposes.
	 */
	public RPTTriggerEntityRemovedEvent() {
	}

	public RPTTriggerEntityRemovedEvent(Object source, IRPTRecord entityRecord) {
		super(source, false);
		entityRecord_ = entityRecord;
	}

	public IRPTRecord getEntityRecord() {
		return entityRecord_;
	}
}
