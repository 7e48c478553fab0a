/*
 * Creates and removes the adapters of an authenticator: an outward adapter returns an
 * authenticator backed by a remote one, an inward adapter exposes a given local one until
 * destroyInwardAdapter receives it.
 */
package com.zalrizo.security.distribution.authenticator.adapters;

import com.zalrizo.security.authenticator.IAuthenticator;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.configprovider.IInwardAdapterConfigProvider;
import com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider;

public interface IAuthenticatorAdapterFactory
{
    IAuthenticator createOutwardAdapter(IOutwardAdapterConfigProvider configProvider) throws CannotConnectException;

    void createInwardAdapter(IInwardAdapterConfigProvider configProvider, IAuthenticator authenticator) throws CannotConnectException;

    void destroyInwardAdapter(IAuthenticator authenticator);
}
