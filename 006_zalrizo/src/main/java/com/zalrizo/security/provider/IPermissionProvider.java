/*
 * Per-user permission lookup by name, implemented by local providers and by the proxies the
 * distributed security system creates; uninitialize releases a provider, as unregisterAllProviders
 * does.
 */
package com.zalrizo.security.provider;

import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.util.UserTicket;

/**
 * Provides the permissions granted to a user.
 * @see PermissionProvider
 * @see PermissionProviderProxy
 */
public interface IPermissionProvider
{
    /**
     * @return the permission of the given name the user holds, or null if it is not granted
     */
    public BasePermission getPermission(UserTicket userTicket, String permissionName);

    public void uninitialize();
}
