/*
 * Stands for a refused permission: implies is always false and merging ignores its argument, so it
 * grants nothing.
 */
package com.zalrizo.security.permissions;

import java.security.Permission;

public class NonGrantedPermission extends BasePermission
{
    public NonGrantedPermission(String appName)
    {
        super(appName, "non_granted", null);
    }

	/**
	 * Matches the three-argument constructor form; id and parameters are discarded.
	 */
	public NonGrantedPermission(String appName, String id, IParameterContainer parameters)
	{
		this(appName);
	}

    public boolean implies(Permission p)
    {
        return false;
    }

    public void merging(BasePermission permission)
    {
    }
}
