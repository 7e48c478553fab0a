package com.zalrizo.report.trigger;

import com.zalrizo.report.IRPTElement;

/**
 * An element firing trigger events when its condition holds.
 */
public interface IRPTTriggerElement extends IRPTElement {
	/**
	 * Gets the identifier of the trigger.
	 */
	public Object getId();
}
