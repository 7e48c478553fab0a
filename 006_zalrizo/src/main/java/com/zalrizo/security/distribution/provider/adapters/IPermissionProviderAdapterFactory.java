/*
 * Same contract as the authenticator adapter factory: an outward adapter yields a provider backed
 * by a remote one, an inward adapter exposes a local provider until destroyInwardAdapter receives
 * it.
 */
package com.zalrizo.security.distribution.provider.adapters;

import com.zalrizo.security.provider.IPermissionProvider;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.configprovider.IInwardAdapterConfigProvider;
import com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider;

public interface IPermissionProviderAdapterFactory {

  IPermissionProvider createOutwardAdapter(IOutwardAdapterConfigProvider cfg) throws CannotConnectException;

  void createInwardAdapter(IInwardAdapterConfigProvider cfg, IPermissionProvider permissionProvider) throws CannotConnectException;

  void destroyInwardAdapter(IPermissionProvider permissionProvider);
}
