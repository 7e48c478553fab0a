package com.zalrizo.eltrader.engine.util;

import com.zalrizo.eltrader.engine.ELTConnectionAuthenticationResult;
import com.zalrizo.eltrader.engine.IELTConnectionAuthenticator;
import com.zalrizo.eltrader.message.ELTMessage;

/**
 * Connection authenticator which always pass.
 */
public class ELTConnectionAuthenticatorAlwaysPass implements IELTConnectionAuthenticator
{
	/**
	 * One shared instance. The private constructor stops creation and subclassing outside this
	 * class.
	 */
	private final static ELTConnectionAuthenticatorAlwaysPass INSTANCE = new ELTConnectionAuthenticatorAlwaysPass();
	
	/**
	 * Gets instance of the connection authenticator which always pass.
	 * @return instance.
	 */
	public final static IELTConnectionAuthenticator getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Authenticates the specified logon message.
	 * @param logon logon message to be authenticated.
	 * @return success result.
	 */
	public ELTConnectionAuthenticationResult authenticate(ELTMessage logon)
	{
		// Every logon, null included, gets the shared SUCCESS result.
		return ELTConnectionAuthenticationResult.SUCCESS;
	}

	/**
	 * Creates always pass connection authenticator.
	 */
	private ELTConnectionAuthenticatorAlwaysPass()
	{
		super();
	}
}
