/*
 * Fixes the start-up order for gate adapters: initialize passes the configuration to the
 * subclass's applyConfig and then connects, turning a CannotConnectException into an
 * initialization exception, while uninitialize only disconnects.
 */
package com.zalrizo.report.gate.adapters;

import com.zalrizo.util.CannotConnectException;

/**
 * Base gate adapter class.
 *
 */
public abstract class RPTAbstractGateAdapter implements IRPTGateAdapter
{
  public Object getType() 
  {
    return getAdapterKind();
  }

  /**
   * Final, so subclasses change setup only through applyConfig and can never connect before being
   * configured.
   */
  public final void initialize(IRPTGateAdapterConfigProvider config)
    throws RPTGateAdapterInitializationException
	{
		applyConfig(config);
		try
		{
			connect();
		}
		catch (CannotConnectException ex)
		{
			throw new RPTGateAdapterInitializationException(ex);
		}
	}

  abstract protected void applyConfig(IRPTGateAdapterConfigProvider config)
    throws RPTGateAdapterInitializationException;

	public void uninitialize() throws RPTGateAdapterInitializationException
	{
		disconnect();
	}

}
