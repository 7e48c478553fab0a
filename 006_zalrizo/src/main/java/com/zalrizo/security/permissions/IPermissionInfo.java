/*
 * Lookup record linking an alias to a permission class name and its expected parameters, kept in
 * IPermissionInfoRegistry.
 */
package com.zalrizo.security.permissions;

/**
 * Describes a permission class: its alias and the parameters it requires.
 * @see PermissionInfo
 */
public interface IPermissionInfo
{
    public String getAlias();

    public String getPermissionClassName();

    public IRequiredParameterContainer getRequiredParameterContainer();
}
