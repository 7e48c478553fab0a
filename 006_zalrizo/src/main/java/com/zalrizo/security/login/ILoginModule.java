package com.zalrizo.security.login;

/**
 * A way to log in (console, implicit, unsecured ...), created by kind in {@link LoginModuleFactory}.
 */
public interface ILoginModule {

	/**
	 * Logs in and then runs the action as the logged in user.
	 * 
	 * @param action	called after login occurs
	 * @param params	the parameters accepted by the login module (e.g. user name and password)
	 * @return true if the login succeeded
	 */
	boolean login(ILoginAction action, Object[] params);
}
