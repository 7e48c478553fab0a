/*
 * Maps full permission names to permission class names: registration adds or removes a name,
 * lookups report its class or all names, and createPermission builds an instance from application,
 * id and parameters.
 */
package com.zalrizo.security.permissions;

/**
 * Creates permissions by full permission name ("application.id") from the permission classes
 * registered under those names.
 * @see PermissionFactory
 */
public interface IPermissionFactory
{
    public BasePermission createPermission(String appName, String id, IParameterContainer parameters);

	public void registerPermission(String fullPermissionName, String className);

	public boolean isRegisteredPermission(String fullPermissionName);

	public void unregisterPermission(String fullPermissionName);

	public String[] getRegisteredPermissionNames();

	public String getRegisterPermissionClassName(String fullPermissionName);
}
