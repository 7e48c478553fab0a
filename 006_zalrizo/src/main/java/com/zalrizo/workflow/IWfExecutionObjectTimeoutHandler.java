/*
 * Declares the callback run when a workflow activity times out, given its WfResult.
 */
package com.zalrizo.workflow;

/**
 * Called when a workflow activity times out (class named in the execution object's
 * properties).
 */
public interface IWfExecutionObjectTimeoutHandler {

	public void onTimeout(WfResult result);
}
