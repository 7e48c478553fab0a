/*
 * A permission used only as a carrier of login configuration. It cannot take part in implies
 * checks. Its LoginInfoConfiguration is built on first request from the "Login configuration"
 * parameter of the inherited parameter container, and is then cached.
 */
package com.zalrizo.util.login;

import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.IParameterContainer;
import com.zalrizo.util.xml.XMLData;

import java.security.Permission;

/**
 * This class defines a permission that provides record data provider login parameters.
 *
 */
public class LoginInfoPermission extends BasePermission
{
	/**
	 * Name of the parameter holding the login configuration data.
	 */
	protected static final String PARAMETER_LOGIN_CONFIGURATION = "Login configuration";

	private LoginInfoConfiguration loginConfig_;

	/**
	 * Constructor.
	 *
	 * @param appName application name.
	 * @param id permission id.
	 * @param parameters wanted parameters.
	 */
	public LoginInfoPermission(String appName, String id,IParameterContainer parameters)
	{
		super(appName, id, parameters);
	}


	/**
	 * Not supported by this permission.
	 *
	 * @param p a permission that needs to be checked.
	 *
	 * @return never returns.
	 *
	 * @exception UnsupportedOperationException always.
	 */
	public boolean implies(Permission p)
	{
		// Any code that asks this permission to imply another gets an exception instead of a yes
		// or no answer.
		throw new UnsupportedOperationException("This permission provides only record data provider login parameters");
	}


	/**
	 * Merging function (no implementation).
	 *
	 * @param permission.
	 */
	public void merging(BasePermission permission)
	{
	}


	public LoginInfoConfiguration getLoginInfoConfiguration()
	{
		// The configuration is built only once, and later calls return the same object. If the
		// parameter value is null, the result is a configuration with no lists.
		if(loginConfig_ == null)
		{
			// The parameter value must be an XMLData, or the cast throws ClassCastException.
			loginConfig_ = new LoginInfoConfiguration((XMLData)parameters_.getParameterValue(PARAMETER_LOGIN_CONFIGURATION));
		}

		return loginConfig_;
	}
}
