/*
 * Keeps permission providers in a map keyed by any object and calls uninitialize on each provider
 * as it is removed, whether singly or all at once.
 */
package com.zalrizo.security.provider;

import java.util.HashMap;

public class PermissionProviderManager implements IPermissionProviderManager
{
    /**
     * Raw map from access key to IPermissionProvider, with no synchronization.
     */
    protected HashMap permissionProviders_ = new HashMap();

    public void registerPermissionProvider(Object accessKey, IPermissionProvider provider)
    {
        // Registering under a key already in use replaces the old provider without uninitializing
        // it.
        permissionProviders_.put(accessKey, provider);
    }

    public void unregisterPermissionProvider(Object accessKey)
    {
        IPermissionProvider provider = getPermissionProvider(accessKey);
        // An unknown key does nothing.
        if(provider != null)
        {
            provider.uninitialize();
            permissionProviders_.remove(accessKey);
        }
    }

    public void unregisterAllProviders()
    {
        // Providers are copied to an array first, then each is uninitialized before the map is
        // emptied.
        IPermissionProvider providers[] = (IPermissionProvider[])permissionProviders_.values().toArray(new IPermissionProvider[0]);
        for(int i = 0; i < providers.length; i++)
            providers[i].uninitialize();
        permissionProviders_.clear();
    }

    public IPermissionProvider getPermissionProvider(Object accessKey)
    {
        return (IPermissionProvider)permissionProviders_.get(accessKey);
    }
}
