/*
 * Holds IPermissionInfo entries, registered whole and removed by class name; each is found by
 * class name or by alias, and both key sets can be listed.
 */
package com.zalrizo.security.permissions;

/**
 * Registry of permission infos by permission class name.
 * @see PermissionInfoRegistry
 */
public interface IPermissionInfoRegistry
{
	public void registerPermissionInfo(IPermissionInfo info);

	public void unregisterPermissionInfo(String className);

    public IPermissionInfo getPermissionInfoByClassName(String className);

	public IPermissionInfo getPermissionInfo(String infoAlias);

    public String[] getAllClassNames();

	public String[] getAllAliases();
}
