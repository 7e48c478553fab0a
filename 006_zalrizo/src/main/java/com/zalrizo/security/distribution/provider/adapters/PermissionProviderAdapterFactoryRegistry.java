/*
 * Process-wide lookup from an adapter kind string to the factory that builds permission provider
 * adapters of that kind. The RMI factory is registered under "RMI" when the single instance is
 * first made.
 */
package com.zalrizo.security.distribution.provider.adapters;

import com.zalrizo.security.distribution.provider.adapters.rmi.RMIPermissionProviderAdapterFactory;

import java.util.HashMap;

public class PermissionProviderAdapterFactoryRegistry {
  private static PermissionProviderAdapterFactoryRegistry Instance_ = null;
  private HashMap factories_;

  private PermissionProviderAdapterFactoryRegistry() {
    factories_ = new HashMap();
    register(new RMIPermissionProviderAdapterFactory(), "RMI");
  }

  public static PermissionProviderAdapterFactoryRegistry getInstance() {
    if (Instance_ == null) {
      Instance_ = new PermissionProviderAdapterFactoryRegistry();
    }
    return Instance_;
  }

  public void register(IPermissionProviderAdapterFactory factory, String kind) {
    // Registering an existing kind replaces its factory.
    factories_.put(kind, factory);
  }

  public void unregister(String kind) {
    factories_.remove(kind);
  }

  public IPermissionProviderAdapterFactory get(String kind) {
    IPermissionProviderAdapterFactory result = (IPermissionProviderAdapterFactory)factories_.get(kind);
    if (result == null) {
      // An unknown kind raises an Error, not an Exception, so catch blocks written for
      // CannotConnectException do not stop it.
      throw new NoClassDefFoundError("No implementation of IPermissionProviderAdapterFactory registered for " +
				     kind);
    }
    return result;
  }
}
