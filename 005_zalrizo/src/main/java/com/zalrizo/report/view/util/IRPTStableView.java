package com.zalrizo.report.view.util;

/**
 * Supports creating/restoring {@link IRPTStableViewData persistent view data}.
 *
 */
public interface IRPTStableView {

	public IRPTStableViewData getPersistentData();
	/**
	 * Accepts data from getPersistentData, possibly after the original view was removed.
	 */
	public void setPersistentData(IRPTStableViewData data);
}
