/*
 * Immutable value pairing a time of day with an action name and a read-only parameter map.
 * Equality and hashing cover all three fields, so two tasks with the same time and action but
 * different parameters are not equal.
 */
package com.zalrizo.eltrader.engine.scheduler;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents an action that should be executed at specified time. Can contain additional parameters.
 *
 */
public class ELTSchedulerTask {

	private final TimeOfDay time;
	private final String action;
	private final Map<String, Object> actionParameters;
	
	public ELTSchedulerTask(TimeOfDay time, String action) {
		this(time, action, null);
	}
	
	public ELTSchedulerTask(TimeOfDay time, String action, Map<String, Object> actionParams) {
		// Null time or action is rejected here, which lets equals, hashCode and toString
		// dereference both fields without checks.
		if (time == null) throw new IllegalArgumentException("Time should not be null");
		if (action == null) throw new IllegalArgumentException("Action should not be null");
        this.time = time;
        this.action = action;
        // The parameters are copied into a new HashMap before wrapping, so later changes to the
        // caller's map are not seen. A null argument becomes an empty map, never null.
        this.actionParameters = 
        		Collections.unmodifiableMap(actionParams == null ? Collections.<String, Object>emptyMap() : new HashMap<>(actionParams));
	}

	public TimeOfDay getTime() {
		return time;
	}
	
	public String getAction() {
		return action;
	}
	
	public Map<String, Object> getActionParameters() {
		return actionParameters;
	}
	
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Combines the same three fields that equals compares, using the 31 multiplier, so equal
        // tasks always hash equally.
        result = prime * result + action.hashCode();
        result = prime * result + time.hashCode();
        result = prime * result + actionParameters.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ELTSchedulerTask)) return false;
        ELTSchedulerTask other = (ELTSchedulerTask) obj;
        if (!action.equals(other.action)) {
			return false;
		}
        if (!time.equals(other.time)) {
			return false;
		}
        if (!actionParameters.equals(other.actionParameters)) {
        	return false;
		}
        return true;
    }

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ELTSchedulerTask [time=");
		builder.append(time);
		builder.append(", action=");
		builder.append(action);
		builder.append(", actionParams=");
		builder.append(actionParameters);
		builder.append("]");
		return builder.toString();
	}
}
