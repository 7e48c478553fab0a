package com.zalrizo.report.trigger;

/**
 * The actions of a trigger entity's source that a trigger can accept:
 * 0 = added, 1 = removed, 2 = changed.
 */
public interface IRPTTriggerSourceActions {
	/** Every source action. */
	public static final int[] ALL_SOURCE_ACTIONS = new int[] { 0, 1, 2 };
}
