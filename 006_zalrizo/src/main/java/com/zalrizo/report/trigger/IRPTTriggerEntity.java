/*
 * The entity a trigger tests: initialize loads it with a source record, an action type and a
 * removed flag, and the getters read those back.
 */
package com.zalrizo.report.trigger;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.util.IValueFiller;

/**
 * The row or node a trigger evaluates its condition on.
 */
public interface IRPTTriggerEntity extends IValueFiller {
	public void initialize(IRPTRecord record, int actionType, boolean removed);

	public IRPTRecord getSourceRecord();

	public int getActionType();

	public boolean isRemoved();
}
