package com.zalrizo.security.login;

public interface ILoginConfigProvider {
	
	/**
	 * Name of the login kind. XmlLoginConfigProvider uses "implicit" when none is given.
	 */
	String getLoginKind();
	
	/**
	 * The method returns name of implicit user, if kind of login is implicit.
	 *
	 * @return Name of implicit user.
	 */
	String getImplicitUserName();

	/**
	 * The method returns password of implicit user, if kind of login is implicit.
	 *
	 * @return Password of implicit user.
	 */
	String getImplicitPassword();
	
	/**
	 * The method returns true if config is default.
	 *
	 * @return True if config is default.
	 */
	boolean isDefault();

	/**
	 * Native login ("native" kind): the library that creates the native login, the library
	 * that performs it and the name of its login method. Null if not configured.
	 */
	String getNativeLoginFactoryLibraryName();

	String getNativeLoginLibraryName();

	String getNativeLoginMethodName();

}
