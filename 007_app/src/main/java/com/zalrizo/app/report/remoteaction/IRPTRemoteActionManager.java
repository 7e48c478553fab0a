package com.zalrizo.app.report.remoteaction;

/**
 * Defines interface of object which executes multiple remote actions against remote report manager.
 */
@Deprecated
public interface IRPTRemoteActionManager
{
	/**
	 * Executes action defined by <i>spec</i> specification.
	 */
	void execute(IRPTRemoteActionSpec spec);
}
