/*
 * Answers permission checks from a local provider. When given an inward adapter list, it also
 * publishes that same provider through the adapter manager under the process UID, so remote
 * processes can query it. A failed connection is logged, and the proxy keeps answering local
 * calls.
 */
package com.zalrizo.security.distribution.provider.adapters;

import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.NonGrantedPermission;
import com.zalrizo.security.provider.IPermissionProvider;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.configprovider.IInwardAdapterListConfigProvider;

public class LocalPermissionProviderProxy implements IPermissionProvider {
  private IPermissionProvider source_;

  public LocalPermissionProviderProxy(IInwardAdapterListConfigProvider cfg, Object processUID, IPermissionProvider source) {
    source_ = source;

    createInwardAdapter(cfg, processUID);
  }

  /**
   * processUID must be non-null whenever cfg is, because its string form names the adapters.
   */
  protected void createInwardAdapter(IInwardAdapterListConfigProvider cfg, Object processUID) {
    if(cfg != null) {
      try {
    PermissionProviderAdapterManager.getInstance().createInwardAdapters(processUID.toString(), cfg, source_);
      }
      catch (CannotConnectException e) {
    GlobalSystem.getLogFacility().error().write(new Object[]{ "Cannot connect to PermissionProvider service, exception: ", e });
      }
    }
  }

  public BasePermission getPermission(UserTicket user, String permission) {
    // With no source every request is denied, scoped to the user's process type.
    return ((source_ != null) ? source_.getPermission(user, permission) :
                               new NonGrantedPermission(user.getProcessType()));
  }

  public void uninitialize() {
    if(source_ != null) {
      source_.uninitialize();
    }
  }
}
