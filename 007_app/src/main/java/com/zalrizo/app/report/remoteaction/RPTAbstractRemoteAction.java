package com.zalrizo.app.report.remoteaction;

/**
 * Abstract implementation of the remote action interface.
 */
@Deprecated
public abstract class RPTAbstractRemoteAction<Spec extends IRPTRemoteActionSpec> implements IRPTRemoteAction<Spec>
{
	private Spec spec;
	
	public void setSpec(Spec spec)
	{
		this.spec = spec;
	}
	
	/**
	 * Returns the spec last passed to setSpec, or null if setSpec has not been called yet.
	 */
	public Spec getSpec()
	{
		return spec;
	}
}
