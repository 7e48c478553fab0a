/*
 * Pairs a connection name with an untyped message payload as one engine request; there are no
 * setters.
 */
package com.zalrizo.eltrader.engine;

public final class ELTEngineRequest
{
	public ELTEngineRequest(ELTConnectionName connectionName, Object message)
	{
		connectionName_ = connectionName;
		message_ = message;
	}
	
	public final Object getMessage()
	{
		return message_;
	}
	
	public final ELTConnectionName getConnectionName()
	{
		return connectionName_;
	}
	
	private ELTConnectionName connectionName_;
	private Object message_;
}
