package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.message.ELTMessage;

/**
 * Checks the logon message of a connection.
 */
public interface IELTConnectionAuthenticator
{
	/**
	 * Authenticates the specified logon message.
	 * @param logon logon message to be authenticated.
	 * @return result of the authentication.
	 */
	public ELTConnectionAuthenticationResult authenticate(ELTMessage logon);
}
