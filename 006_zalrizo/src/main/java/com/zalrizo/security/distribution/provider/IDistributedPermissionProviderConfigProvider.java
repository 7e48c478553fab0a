/*
 * Adds the adapter settings read when building a permission provider: a non-null inward list makes
 * it local and published, else an outward adapter makes it remote, else the base class builds it.
 */
package com.zalrizo.security.distribution.provider;

import com.zalrizo.security.provider.IPermissionProviderConfigProvider;
import com.zalrizo.util.configprovider.InwardAdapterListConfigProvider;
import com.zalrizo.util.configprovider.OutwardAdapterConfigProvider;

/**
 * Permission provider configuration of the distributed security system: the inward adapters that
 * publish the local provider, or the outward adapter to a remote one (both null for a proxy of
 * another provider).
 */
public interface IDistributedPermissionProviderConfigProvider extends IPermissionProviderConfigProvider {

    InwardAdapterListConfigProvider getInwardAdapterListConfigProvider();

    OutwardAdapterConfigProvider getOutwardAdapterConfigProvider();
}
