package com.zalrizo.security.permissions;

import java.security.Permission;

public abstract class DefaultPermission extends BasePermission {
	public DefaultPermission(final String appName, final String id, final IParameterContainer parameters) {
		super(appName, id, parameters);
	}

	/**
	 * Checks if this {@link java.security.Permission} object "implies" the
	 * passed permission.
	 * @param p The {@link java.security.Permission} to check against.
	 * @return <code>true</code> if the passed permission is equal to
	 * or implied by this permission, <code>false</code> otherwise.
	 */
	public boolean implies(final Permission p) {
		// The name check comes first. Past it, p is a BasePermission, so the cast below holds.
		if (super.implies(p) == false) {
			return false;
		}
		
		final BasePermission that = (BasePermission)p;
		// Each non-null parameter of p must be present and equal here, and a null in p sets no
		// requirement. For example, p {reading=true} fails against this {reading=null}.
		for (int i = 0; i < that.getParameters().getParameterCount(); i++) {
			final Object id = that.getParameters().getParameterIdentifierAt(i);
			final Object thatValue = that.getParameters().getParameterValue(id);
			if (thatValue != null) {		
				final Object thisValue = getParameters().getParameterValue(id);			
				if (thisValue == null || thisValue.equals(thatValue) == false) {		
					return false;
				}
			}
		}		
		return true;
	}
}
