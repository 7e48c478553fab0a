/*
 * Maps login kind names to module classes and builds a new module for each request. The
 * constructor registers three kinds, and callers may add, replace or remove them. A shared
 * instance is created on the first getInstance call.
 */
package com.zalrizo.security.login;

import com.zalrizo.util.GlobalSystem;

import java.util.HashMap;

public class LoginModuleFactory {
	private static LoginModuleFactory Instance_;
	
	public static LoginModuleFactory getInstance() {
		if (Instance_ == null) {
			Instance_ = new LoginModuleFactory();
		}
		return Instance_;
	}
	
	public LoginModuleFactory() {
		registerLoginModule("console", ConsoleLoginModule.class);
		registerLoginModule("implicit", ImplicitLoginModule.class);
		registerLoginModule("unsecurity", UnsecurityLoginModule.class);
	}
	
	public ILoginModule createLoginModule(final String kind) {
		final Class cl = (Class)loginModules_.get(kind);
		if (cl == null) {
			// An unknown kind throws an Error, not an exception, so callers catching Exception do
			// not see it.
			throw new NoClassDefFoundError("No registered login module for " + kind);
		}
		try {
			// Needs a public no-argument constructor. Any failure, including the type check below,
			// is logged and rethrown as IllegalArgumentException.
			final Object obj = cl.newInstance();
			if (!(obj instanceof ILoginModule)) {
				throw new IllegalArgumentException("Login module for " + kind + " must implement ILoginModule.");
			}
			return (ILoginModule)obj;
		}
		catch (final Exception ex) {
			GlobalSystem.getLogFacility().error().write(ex);
			throw new IllegalArgumentException("Can't create instance of ILoginModule for " + kind + ": " + ex);
		}
	}
	
	public void registerLoginModule(final String kind, final Class loginModule) {
		loginModules_.put(kind, loginModule);
	}
	
	public void unregisterLoginModule(final String kind) {
		loginModules_.remove(kind);
	}
	
	private HashMap loginModules_ = new HashMap();
}
