/*
 * Keeps providers under arbitrary access keys; registering, looking up and unregistering go by
 * that key, and unregisterAllProviders also uninitializes the providers it drops.
 */
package com.zalrizo.security.provider;

/**
 * Registry of permission providers by access key.
 * @see PermissionProviderManager
 */
public interface IPermissionProviderManager
{
    public void registerPermissionProvider(Object accessKey, IPermissionProvider provider);

    public void unregisterPermissionProvider(Object accessKey);

    /**
     * Unregisters and uninitializes all providers.
     */
    public void unregisterAllProviders();

    public IPermissionProvider getPermissionProvider(Object accessKey);
}
