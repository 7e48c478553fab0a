/*
 * Adds the adapter settings the distributed security system reads to decide whether the
 * authenticator is local and published, remote, or plain; a non-null inward list takes precedence
 * over the outward adapter.
 */
package com.zalrizo.security.distribution.authenticator;

import com.zalrizo.security.authenticator.IAuthenticatorConfigProvider;
import com.zalrizo.util.configprovider.InwardAdapterListConfigProvider;
import com.zalrizo.util.configprovider.OutwardAdapterConfigProvider;

/**
 * Authenticator configuration of the distributed security system: either the inward adapters
 * that publish the local authenticator, or the outward adapter to a remote one.
 */
public interface IDistributedAuthenticatorConfigProvider extends IAuthenticatorConfigProvider {

    InwardAdapterListConfigProvider getInwardAdapterListConfigProvider();

    OutwardAdapterConfigProvider getOutwardAdapterConfigProvider();
}
