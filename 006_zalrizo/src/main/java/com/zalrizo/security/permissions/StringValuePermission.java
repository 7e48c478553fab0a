/*
 * Permission whose one value is the string stored under the value parameter; getValue casts it, so
 * a parameter of another type stored there makes it throw ClassCastException, and merging defers
 * to supplement.
 */
package com.zalrizo.security.permissions;

/**
 * Permission that carries one string value (e.g. a default domain name or a list of accepted
 * types), read by the code that asks for it.
 */
public class StringValuePermission extends DefaultPermission {
	public static final String VALUE_PARAM_ID = "value";

	public StringValuePermission(final String appName, final String id, final IParameterContainer parameters) {
		super(appName, id, parameters);
	}

	public String getValue() {
		return (String)getParameters().getParameterValue(VALUE_PARAM_ID);
	}

	/**
	 * A value set here is kept; a missing one is taken from the other permission.
	 */
	public void merging(final BasePermission permission) {
		supplement(permission);
	}
}
