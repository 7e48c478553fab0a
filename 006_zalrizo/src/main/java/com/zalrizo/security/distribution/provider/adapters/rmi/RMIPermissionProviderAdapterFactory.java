package com.zalrizo.security.distribution.provider.adapters.rmi;

import com.zalrizo.security.distribution.provider.adapters.IPermissionProviderAdapterFactory;
import com.zalrizo.security.provider.IPermissionProvider;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IMiddlewareAdapter;
import com.zalrizo.util.configprovider.IInwardAdapterConfigProvider;
import com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider;

import java.rmi.RemoteException;
import java.util.HashMap;

/**
 * RMI implementation of the adapter factory. Outward adapters are created, connected and handed
 * back. Inward adapters are connected and kept in a map keyed by the permission provider they
 * expose, so they can be disconnected by provider later.
 */
public class RMIPermissionProviderAdapterFactory implements IPermissionProviderAdapterFactory {
  private HashMap inwardAdapters_;

  public RMIPermissionProviderAdapterFactory() {
    inwardAdapters_ = new HashMap();
  }

  public IPermissionProvider createOutwardAdapter(IOutwardAdapterConfigProvider cfg) throws CannotConnectException {
    RMIPermissionProviderOutwardAdapter result = new RMIPermissionProviderOutwardAdapter(cfg);
    result.connect();
    return result;
  }

  public void createInwardAdapter(IInwardAdapterConfigProvider cfg,
				  IPermissionProvider permissionProvider)
      throws CannotConnectException {
    IMiddlewareAdapter adapter = null;

    try {
      adapter = new RMIPermissionProviderInwardAdapter(cfg, permissionProvider);
      // A RemoteException from construction or connecting is logged at debug level and rethrown as
      // CannotConnectException, and nothing is stored.
      adapter.connect();
    }
    catch(RemoteException ex) {
      GlobalSystem.getLogFacility().debug().write(this, 0, ex);
      throw new CannotConnectException(ex.getMessage());
    }

    // A second inward adapter for the same provider takes the map slot of the first.
    inwardAdapters_.put(permissionProvider, adapter);
  }

  public void destroyInwardAdapter(IPermissionProvider permissionProvider) {
    IMiddlewareAdapter adapter = (IMiddlewareAdapter)
						 inwardAdapters_.get(permissionProvider);

    // Providers with no stored adapter are ignored.
    if (adapter != null) {
      adapter.disconnect();
      inwardAdapters_.remove(permissionProvider);
    }
  }

}
