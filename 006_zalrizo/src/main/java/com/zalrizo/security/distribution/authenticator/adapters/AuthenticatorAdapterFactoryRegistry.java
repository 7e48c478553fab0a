/*
 * Process-wide lookup from an adapter kind string to the factory that builds authenticator
 * adapters of that kind, created on first use with the RMI factory already registered under "RMI".
 * AuthenticatorAdapterManager resolves every inward and outward adapter through this lookup.
 */
package com.zalrizo.security.distribution.authenticator.adapters;

import com.zalrizo.security.distribution.authenticator.adapters.rmi.RMIAuthenticatorAdapterFactory;

import java.util.HashMap;

public class AuthenticatorAdapterFactoryRegistry
{
    private AuthenticatorAdapterFactoryRegistry()
    {
        factories_ = new HashMap();

        register(new RMIAuthenticatorAdapterFactory(),"RMI");
    }

    public static AuthenticatorAdapterFactoryRegistry getInstance()
    {
        if (Instance_ == null)
        Instance_ = new AuthenticatorAdapterFactoryRegistry();

        return Instance_;
    }

    /**
     * Registering under a kind that is already present replaces the earlier factory, since the map
     * holds one factory per kind.
     */
    public void register(IAuthenticatorAdapterFactory factory, String kind)
    {
        factories_.put(kind, factory);
    }

    public void unregister(String kind)
    {
        factories_.remove(kind);
    }

    /**
     * Never returns null: an unregistered kind raises NoClassDefFoundError, which callers do not
     * catch and which reaches whoever asked for the adapter.
     */
    public IAuthenticatorAdapterFactory get(String kind)
    {
        IAuthenticatorAdapterFactory factory = (IAuthenticatorAdapterFactory)factories_.get(kind);
        if (factory == null)
        throw new NoClassDefFoundError("No implementation of IAuthenticatorAdapterFactory registered for " + kind);

        return factory;
    }

    private static AuthenticatorAdapterFactoryRegistry Instance_ = null;

    private HashMap factories_;
}
