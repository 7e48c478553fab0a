/*
 * A permission with four boolean flags: reading, modification, deletion and creation. Merging
 * takes the union of the flags, so a flag turned on in either permission stays on.
 */
package com.zalrizo.security.permissions;

public class AccessPermission extends DefaultPermission {
	public static final String READING_PARAM_ID = "reading";
	public static final String MODIFICATION_PARAM_ID = "modification";
	public static final String DELETION_PARAM_ID = "deletion";
	public static final String CREATION_PARAM_ID = "creation";

	public AccessPermission(final String appName, final String id, final IParameterContainer parameters) {
		super(appName, id, parameters);
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.security.permissions.BasePermission#merging(com.zalrizo.security.permissions.BasePermission)
	 */
	public void merging(final BasePermission permission) {
		// Merges only a permission that matches by name. A true flag from it is copied in; a false
		// or missing flag leaves this one's value unchanged. For example, reading=false merged
		// with reading=true gives true.
		if (equalsByName(permission)) {
			Boolean value = (Boolean)permission.getParameters().getParameterValue(READING_PARAM_ID);
			if (value != null && value.booleanValue()) {
				parameters_.setParameterValue(READING_PARAM_ID, value);
			}
			value = (Boolean)permission.getParameters().getParameterValue(MODIFICATION_PARAM_ID);
			if (value != null && value.booleanValue()) {
				parameters_.setParameterValue(MODIFICATION_PARAM_ID, value);
			}
			value = (Boolean)permission.getParameters().getParameterValue(DELETION_PARAM_ID);
			if (value != null && value.booleanValue()) {
				parameters_.setParameterValue(DELETION_PARAM_ID, value);
			}
			value = (Boolean)permission.getParameters().getParameterValue(CREATION_PARAM_ID);
			if (value != null && value.booleanValue()) {
				parameters_.setParameterValue(CREATION_PARAM_ID, value);
			}
		}
	}
}
