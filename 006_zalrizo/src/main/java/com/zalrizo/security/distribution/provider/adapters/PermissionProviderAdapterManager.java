/*
 * Turns adapter configuration into live adapters by asking the registry for the factory of each
 * configured kind. For inward adapters it remembers, per permission provider, the list of kinds
 * created, so destroyInwardAdapters can later ask the same factories to tear them down. Outward
 * adapters are returned to the caller and are not tracked. The map is keyed by the provider object
 * and is shared by every caller of the single instance.
 */
package com.zalrizo.security.distribution.provider.adapters;

import com.zalrizo.security.provider.IPermissionProvider;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.configprovider.IInwardAdapterConfigProvider;
import com.zalrizo.util.configprovider.IInwardAdapterListConfigProvider;
import com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class PermissionProviderAdapterManager {
  private static PermissionProviderAdapterManager Instance_ = null;
  private HashMap permissionProviderToInwardAdapters_;

  private PermissionProviderAdapterManager() {
    permissionProviderToInwardAdapters_ = new HashMap();
  }

  public static PermissionProviderAdapterManager getInstance() {
    if (Instance_ == null) {
      Instance_ = new PermissionProviderAdapterManager();
    }
    return Instance_;
  }

  /**
   * Each entry is renamed to processUID before its factory builds the adapter. A
   * CannotConnectException from any entry, or an unknown kind, which throws from the registry,
   * aborts the loop; the kinds created before it are still recorded for this provider.
   */
  public void createInwardAdapters(String processUID, IInwardAdapterListConfigProvider cfg,
			  IPermissionProvider permissionProvider) throws CannotConnectException {
    // A kind is recorded only after its factory call returns, so the list holds just the adapters
    // that were created; a repeated kind appears twice.
    LinkedList kinds = new LinkedList();
    Iterator it = cfg.iterator();
    try {
    while (it.hasNext()) {
      IInwardAdapterConfigProvider me = (IInwardAdapterConfigProvider)it.next();
      String kind = me.getAdapterKind();
      me.setAdapterName(processUID);
      IPermissionProviderAdapterFactory factory = PermissionProviderAdapterFactoryRegistry.getInstance().get(kind);
      if (factory != null) {
        factory.createInwardAdapter(me, permissionProvider);
        kinds.add(kind);
      }
    }
    } finally {
    // An empty list is not stored, and a non-empty one replaces any earlier list for the same
    // provider.
    if (!kinds.isEmpty()) {
      permissionProviderToInwardAdapters_.put(permissionProvider, kinds);
    }
    }
  }

  public void destroyInwardAdapters(IPermissionProvider permissionProvider) {
    LinkedList kinds = (LinkedList)permissionProviderToInwardAdapters_.get(permissionProvider);
    if (kinds != null) {
      Iterator it = kinds.iterator();
      while (it.hasNext()) {
        String kind = (String)it.next();
        IPermissionProviderAdapterFactory factory = PermissionProviderAdapterFactoryRegistry.getInstance().get(kind);
        if (factory != null) {
          factory.destroyInwardAdapter(permissionProvider);
        }
      }
      // The entry is dropped after every factory was asked, so a second call for the same provider
      // does nothing.
      permissionProviderToInwardAdapters_.remove(permissionProvider);
    }
  }

  public IPermissionProvider createOutwardAdapter(String processUID, IOutwardAdapterConfigProvider cfg) throws CannotConnectException {
    String kind = cfg.getAdapterKind();
    IPermissionProvider result = null;
    // The factory is resolved before the name is set, so an unknown kind throws without renaming
    // cfg. A CannotConnectException from the factory propagates to the caller.
    IPermissionProviderAdapterFactory factory = PermissionProviderAdapterFactoryRegistry.getInstance().get(kind);

    cfg.setAdapterName(processUID);
    if (factory != null) {
      result = factory.createOutwardAdapter(cfg);
    }
    return result;
  }
}
