/*
 * A permission with one boolean execution flag. Merging ORs that flag in, and a factory builds a
 * container with execution already set to true.
 */
package com.zalrizo.security.permissions;

public class ActionPermission extends DefaultPermission {
	public static final String EXECUTION_PARAM_ID = "execution";

	public ActionPermission(final String appName, final String id, final IParameterContainer parameters) {
		super(appName, id, parameters);
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.security.permissions.BasePermission#merging(com.zalrizo.security.permissions.BasePermission)
	 */
	public void merging(final BasePermission permission) {
		if (equalsByName(permission)) {
			final Boolean execution = (Boolean)permission.getParameters().getParameterValue(EXECUTION_PARAM_ID);
			// A false or missing value from the other permission never clears a true one here.
			if (execution != null && execution.booleanValue()) {
				parameters_.setParameterValue(EXECUTION_PARAM_ID, execution);
			}
		}
	}
	
	/**
	 * Returns whether this permission allows execution; a missing value does not.
	 */
	public boolean canExecute() {
		final Boolean execution = (Boolean)getParameters().getParameterValue(EXECUTION_PARAM_ID);
		return execution != null && execution.booleanValue();
	}

	public static IParameterContainer createExecutionParameterContainer() {
		// Each call returns a new container, so callers may change it without affecting others.
		final ParameterContainer params = new ParameterContainer();		
		params.addParameter(EXECUTION_PARAM_ID, Boolean.class);
		params.setParameterValue(EXECUTION_PARAM_ID, new Boolean(true));		
		return params;
	}
}
