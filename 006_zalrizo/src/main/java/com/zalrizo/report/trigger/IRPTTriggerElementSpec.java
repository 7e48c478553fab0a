/*
 * Adds to the element spec a trigger identifier, which can be read and replaced, and a one-line
 * text describing the trigger condition.
 */
package com.zalrizo.report.trigger;

import com.zalrizo.report.IRPTElementSpec;

/**
 * Specification of a trigger element.
 */
public interface IRPTTriggerElementSpec extends IRPTElementSpec {
	/**
	 * Gets the identifier of the trigger, carried by the events it fires.
	 */
	public Object getTriggerId();

	public void setTriggerId(Object id);

	/**
	 * Gets a one-line description of the trigger condition, for lists of alerts.
	 */
	public String getShortDescription();
}
