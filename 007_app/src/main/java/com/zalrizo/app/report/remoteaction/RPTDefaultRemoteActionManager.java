package com.zalrizo.app.report.remoteaction;

import com.zalrizo.util.UtilityFunctions;

/**
 * Default implementation of <code>IRPTRemoteActionManager</code> interface.
 * This is implementation of "single shot" action manager: it creates and performs corresponding
 * action once <code>execute</code> is called.
 */
@Deprecated
public class RPTDefaultRemoteActionManager implements IRPTRemoteActionManager
{
	/**
	 * Creates a new action object on every call, gives it the spec, then performs it. The spec's
	 * action class must implement IRPTRemoteAction.
	 */
	public void execute(IRPTRemoteActionSpec actionSpec)
	{
		IRPTRemoteAction<IRPTRemoteActionSpec> action = createActionInstance(actionSpec.getActionClass());
		action.setSpec(actionSpec);
		performAction(action);
	}
	
	protected IRPTRemoteAction<IRPTRemoteActionSpec> createActionInstance(String actionClassName)
	{
		// Only the raw interface type is checked at run time. A class that is not an
		// IRPTRemoteAction fails here with a ClassCastException.
		return (IRPTRemoteAction<IRPTRemoteActionSpec>)UtilityFunctions.instantiateObject(actionClassName);
	}
	
	protected void performAction(IRPTRemoteAction<IRPTRemoteActionSpec> action)
	{
		action.perform();
	}
}
