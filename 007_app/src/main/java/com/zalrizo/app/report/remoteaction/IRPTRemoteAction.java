package com.zalrizo.app.report.remoteaction;

/**
 * Interface declaring a remote action to be performed on a remote report manager
 * @param <Spec> type of action specification.
 */
@Deprecated
public interface IRPTRemoteAction<Spec extends IRPTRemoteActionSpec>
{
	/**
	 * Sets specification of the action
	 * @param spec specification of the action
	 */
	void setSpec(Spec spec);
	
	/**
	 * Performs the remote action against remote report manager
	 */
	void perform();
}
