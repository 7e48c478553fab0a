package com.zalrizo.eltrader.engine.util;

import com.zalrizo.eltrader.engine.ELTConnectionAuthenticationFailureTreatment;
import com.zalrizo.eltrader.engine.ELTConnectionAuthenticationResult;
import com.zalrizo.eltrader.engine.IELTConnectionAuthenticator;
import com.zalrizo.eltrader.message.ELTMessage;

/**
 * Connection authenticator which always fail.
 */
public final class ELTConnectionAuthenticatorAlwaysFail implements IELTConnectionAuthenticator
{
	/**
	 * One shared instance. The private constructor means no other instance can be created.
	 */
	private final static ELTConnectionAuthenticatorAlwaysFail INSTANCE = new ELTConnectionAuthenticatorAlwaysFail();
	
	/**
	 * A single failure result, built once, is returned for every logon and asks for a disconnect
	 * without logout.
	 */
	private final ELTConnectionAuthenticationResult result_ =
		ELTConnectionAuthenticationResult.createFailureResult(ELTConnectionAuthenticationFailureTreatment.DISCONNECT_WITHOUT_LOGOUT,
			"Configured to always fail.");
	
	/**
	 * Gets instance of the connection authenticator which always fail.
	 * @return instance.
	 */
	public final static IELTConnectionAuthenticator getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Authenticates the specified logon message.
	 * @param logon logon message to be authenticated.
	 * @return failure result.
	 */
	public ELTConnectionAuthenticationResult authenticate(ELTMessage logon)
	{
		// The logon argument is ignored, null included.
		return this.result_;
	}

	/**
	 * Creates always fail connection authenticator.
	 */
	private ELTConnectionAuthenticatorAlwaysFail()
	{
		super();
	}
}
