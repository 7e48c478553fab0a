/*
 * RMI implementation of the adapter factory. An outward request builds an
 * RMIAuthenticatorOutwardAdapter, connects it and returns it as an IAuthenticator. An inward
 * request wraps a local authenticator in an RMIAuthenticatorInwardAdapter, connects it and
 * remembers it keyed by that authenticator. destroyInwardAdapter later disconnects and forgets the
 * adapter under the same key. The map therefore holds at most one inward adapter per
 * authenticator.
 */
package com.zalrizo.security.distribution.authenticator.adapters.rmi;

import com.zalrizo.security.authenticator.IAuthenticator;
import com.zalrizo.security.distribution.authenticator.adapters.IAuthenticatorAdapterFactory;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IMiddlewareAdapter;
import com.zalrizo.util.configprovider.IInwardAdapterConfigProvider;
import com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

public class RMIAuthenticatorAdapterFactory implements IAuthenticatorAdapterFactory
{
    public RMIAuthenticatorAdapterFactory()
    {
        inwardAdapters_ = new HashMap(10);
    }

    /**
     * CannotConnectException from connect propagates, so a caller never receives an unconnected
     * adapter.
     */
    public IAuthenticator createOutwardAdapter(IOutwardAdapterConfigProvider configProvider) throws CannotConnectException
    {
        RMIAuthenticatorOutwardAdapter adapter = new RMIAuthenticatorOutwardAdapter(configProvider);

        adapter.connect();
        return adapter;
    }

    /**
     * A RemoteException from building or connecting the adapter is logged at debug level and
     * rethrown as CannotConnectException carrying only its message. This is the exception
     * AuthenticatorAdapterManager and the proxies expect.
     */
    public void createInwardAdapter(IInwardAdapterConfigProvider configProvider, IAuthenticator permissionProvider) throws CannotConnectException
    {
        try
        {
            IMiddlewareAdapter adapter = new RMIAuthenticatorInwardAdapter(configProvider, permissionProvider);

            adapter.connect();

            // Stored only after connect succeeds, so a failed connection leaves nothing to
            // destroy. A second call for the same authenticator replaces the map entry.
            inwardAdapters_.put(permissionProvider, adapter);
        }
        catch (RemoteException ex)
        {
            GlobalSystem.getLogFacility().debug().write(this, 0, ex);

            String message = ex.getMessage();

            throw new CannotConnectException(message);
        }
    }

    /**
     * An authenticator with no stored adapter is ignored. Otherwise the adapter is disconnected
     * before its entry is removed.
     */
    public void destroyInwardAdapter(IAuthenticator permissionAuthenticator)
    {
        IMiddlewareAdapter adapter = (IMiddlewareAdapter) inwardAdapters_.get(permissionAuthenticator);

        if (adapter != null)
        {
            adapter.disconnect();

            inwardAdapters_.remove(permissionAuthenticator);
        }
    }

    /**
     * Maps each local authenticator to the inward adapter exposing it. Keys follow the
     * authenticators' own equals and hashCode.
     */
    private Map inwardAdapters_;
}
