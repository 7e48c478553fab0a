/*
 * Acts as a permission provider for a remote one by holding an outward adapter built from cfg. The
 * constructor tries once to build it. If that fails, the field stays null and each later
 * getPermission retries creation until one succeeds; after that the adapter is reused for all
 * calls.
 */
package com.zalrizo.security.distribution.provider.adapters;

import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.NonGrantedPermission;
import com.zalrizo.security.provider.IPermissionProvider;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider;

public class RemotePermissionProviderProxy implements IPermissionProvider {
  private volatile IPermissionProvider adapter_;
  private final IOutwardAdapterConfigProvider cfg_;
  private final Object processUID_;

  public RemotePermissionProviderProxy(IOutwardAdapterConfigProvider cfg, Object processUID) {
    cfg_ = cfg;
    processUID_ = processUID;
    adapter_ = createOutwardAdapter(cfg, processUID);
  }

  protected IPermissionProvider createOutwardAdapter(IOutwardAdapterConfigProvider cfg, Object processUID) {
    IPermissionProvider result = null;

    // A null cfg leaves the adapter null, so every request is denied.
    if(cfg != null) {
      try {
	result = PermissionProviderAdapterManager.getInstance().createOutwardAdapter(processUID.toString(), cfg);
      }
      catch (CannotConnectException e) {
	GlobalSystem.getLogFacility().error().write(new Object[] { "Cannot connect to PermissionProvider, exception: ", e });
      }
    }
    return result;
  }

  /**
   * A missing adapter is created again first; if that fails, the request is denied for the user's process type.
   */
  public BasePermission getPermission(UserTicket user, String permission) {
    // The volatile field is read once, so the null test and the call use the same reference. The
    // lock then ensures that only one thread builds a missing adapter.
    IPermissionProvider adapter = adapter_;
    if (adapter == null) {
      synchronized (this) {
        if (adapter_ == null) {
          adapter_ = createOutwardAdapter(cfg_, processUID_);
        }
        adapter = adapter_;
      }
    }
    return ((adapter != null) ? adapter.getPermission(user, permission) : new NonGrantedPermission(user.getProcessType()));
  }

  public void uninitialize() {
  }

}
