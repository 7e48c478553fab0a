/*
 * Merges HyperFeed connection settings from a Properties object with an optional list of per-login
 * parameter sets into one indexed array of login entries. The constructor reads the top-level
 * values, copies the list's entries in order, and appends one more entry built from the properties
 * when host and port are set. Each getter takes an index into that array and prefers that entry's
 * own parameter, falling back to the top-level value where the getter has one.
 */
package com.zalrizo.util.hyperfeed;

import com.zalrizo.util.login.LoginInfo;
import com.zalrizo.util.login.LoginInfoList;

import java.util.Properties;

public class HyperFeedConfigProvider
{
	/**
	 * Numeric defaults are kept as strings so they can go straight into Properties.getProperty and
	 * be parsed later by the int getters.
	 */
	public static final String DEFAULT_LOG_LEVEL = "0",
		DEFAULT_TIMEOUT = "15000",
		DEFAULT_CONNECT_ATTEMPTS = "1";
    public static final String CFG_HOST = "host",
    	CFG_PORT = "port",
		CFG_LOGIN = "login",
		CFG_PASSWORD = "password",
		CFG_LOG_LEVEL = "logLevel",
		CFG_TIMEOUT = "timeout",
		CFG_CONNECT_ATTEMPTS = "connectAttempts",
		CFG_EXCHANGE_CONFIG = "exchangeConfig";

	protected String
		timeout_,
		logLevel_,
		connectAttempts_,
		port_,
		host_,
		exchangeConfig_;
	protected com.zalrizo.util.login.LoginInfo[] loginInfos_;


	public HyperFeedConfigProvider(Properties props, LoginInfoList loginInfoList)
	{
		host_ = props.getProperty(CFG_HOST, null);
		port_ = props.getProperty(CFG_PORT, null);
		// Login and password default to the empty string, so they are never null here and only
		// host and port decide createLI.
		String login = props.getProperty(CFG_LOGIN, ""),
			password = props.getProperty(CFG_PASSWORD, "");
		timeout_ = props.getProperty(CFG_TIMEOUT, DEFAULT_TIMEOUT);
		logLevel_ = props.getProperty(CFG_LOG_LEVEL, DEFAULT_LOG_LEVEL);
		connectAttempts_ = props.getProperty(CFG_CONNECT_ATTEMPTS, DEFAULT_CONNECT_ATTEMPTS);
		exchangeConfig_ = props.getProperty(CFG_EXCHANGE_CONFIG, null);
		boolean createLI = (host_ != null && port_ != null
			&& login != null && password != null);
		int loginCount;
		if(loginInfoList == null)
			loginInfos_ = new com.zalrizo.util.login.LoginInfo[createLI ? 1 : 0];
		else
		{
			loginCount = loginInfoList.getLoginInfoCount();
			// The extra slot is always the last one and receives the properties-derived entry
			// below; a list of 2 entries gives indexes 0 and 1 from the list and 2 from the
			// properties.
			loginInfos_ = new com.zalrizo.util.login.LoginInfo[createLI
				? loginCount + 1 : loginCount];
			for(int t = 0; t < loginCount; t++)
				loginInfos_[t] = loginInfoList.getLoginInfoAt(t);
		}
		if(createLI)
			loginInfos_[loginInfos_.length - 1] = new com.zalrizo.util.login.LoginInfo(
				new String[] {CFG_HOST, CFG_PORT, CFG_LOGIN, CFG_PASSWORD, CFG_TIMEOUT,
					CFG_LOG_LEVEL, CFG_CONNECT_ATTEMPTS, CFG_EXCHANGE_CONFIG},
				new String[] {host_, port_, login, password, timeout_,
					logLevel_, connectAttempts_, exchangeConfig_});
	}

	/**
	 * Starts from the top-level timeout and replaces it with the entry's value when that is
	 * present and numeric; an entry value such as "abc" is ignored, so with no timeout property
	 * 15000 is returned.
	 */
	public int getTimeout(int index)
	{
		int retval = Integer.parseInt(timeout_);
		String str = loginInfos_[index].getParameterValue(CFG_TIMEOUT);
		try
		{
			if(str != null)
				retval = Integer.parseInt(str);
		}
		catch(Exception exc)
		{
		}
		return retval;
	}

	public int getLogLevel(int index)
	{
		int retval = Integer.parseInt(logLevel_);
		String str = loginInfos_[index].getParameterValue(CFG_LOG_LEVEL);
		try
		{
			if(str != null)
				retval = Integer.parseInt(str);
		}
		catch(Exception exc)
		{
		}
		return retval;
	}

	public int getPort(int index)
	{
		int retval = Integer.parseInt(port_);
		String str = loginInfos_[index].getParameterValue(CFG_PORT);
		try
		{
			if(str != null)
				retval = Integer.parseInt(str);
		}
		catch(Exception exc)
		{
		}
		return retval;
	}

	public int getConnectAttempts(int index)
	{
		int retval = Integer.parseInt(connectAttempts_);
		String str = loginInfos_[index].getParameterValue(CFG_CONNECT_ATTEMPTS);
		try
		{
			if(str != null)
				retval = Integer.parseInt(str);
		}
		catch(Exception exc)
		{
		}
		return retval;
	}

	public String getHost(int index)
	{
		String retval = loginInfos_[index].getParameterValue(CFG_HOST);
		if(retval == null)
			retval = host_;
		return retval;
	}

	/**
	 * Login and password have no top-level fallback, so they come only from the entry and may be
	 * null for list entries that lack them.
	 */
	public String getLogin(int index)
	{
		return loginInfos_[index].getParameterValue(CFG_LOGIN);
	}

	public String getPassword(int index)
	{
		return loginInfos_[index].getParameterValue(CFG_PASSWORD);
	}

	public String getExchangeConfig(int index)
	{
		String retval = loginInfos_[index].getParameterValue(CFG_EXCHANGE_CONFIG);
		if(retval == null)
			retval = exchangeConfig_;
		return retval;
	}

	/**
	 * Valid indexes for every getter run from 0 to this count minus one.
	 */
	public int getLoginCount()
	{
		return loginInfos_.length;
	}
}
