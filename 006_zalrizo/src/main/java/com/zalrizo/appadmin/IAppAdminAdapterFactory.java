/*
 * Factory contract for the two sides of the admin's middleware link: the outward side returns a
 * client proxy to a remote IAppAdmin, and the inward side exposes a local IAppAdmin to remote
 * callers. Both creation methods report an unreachable middleware through CannotConnectException.
 */
package com.zalrizo.appadmin;

import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.configprovider.IInwardAdapterConfigProvider;
import com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider;

/**
 * Builds the middleware adapters of the application admin, registered by adapter kind in
 * {@link AppAdminAdapterFactoryRegistry}.
 */
public interface IAppAdminAdapterFactory {

    /**
     * @return a connected adapter to the remote application admin
     */
    public IAppAdmin createOutwardAdapter( IOutwardAdapterConfigProvider configProvider )
        throws CannotConnectException;

    /**
     * Publishes appAdmin through the middleware.
     */
    public void createInwardAdapter( IInwardAdapterConfigProvider configProvider, IAppAdmin appAdmin )
        throws CannotConnectException;

    /**
     * Undoes createInwardAdapter and is given the same IAppAdmin that was published; unlike
     * creation, it declares no exception.
     */
    public void destroyInwardAdapter( IAppAdmin admin );
}
