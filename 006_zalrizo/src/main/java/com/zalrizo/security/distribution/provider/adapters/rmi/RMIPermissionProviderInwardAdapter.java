/*
 * Remote calls arrive here and are forwarded to the wrapped local provider. The BasePermission
 * result is wrapped in an RMIPermission so it can travel back over RMI.
 */
package com.zalrizo.security.distribution.provider.adapters.rmi;

import com.zalrizo.rmi.RMIInwardAdapterBase;
import com.zalrizo.rmi.RMIInwardAdapterConfigProvider;
import com.zalrizo.security.distribution.util.rmi.RMIPermission;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.provider.IPermissionProvider;
import com.zalrizo.util.IMiddlewareAdapter;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.configprovider.IInwardAdapterConfigProvider;

import java.rmi.RemoteException;

/**
 * This is the inward RMI adapter which implements the IPermissionProvider RMI interface, IRMIPermissionProvider.
 */

public class RMIPermissionProviderInwardAdapter extends RMIInwardAdapterBase
    implements IRMIPermissionProvider, IMiddlewareAdapter {
  private IPermissionProvider provider_;

  public RMIPermissionProviderInwardAdapter(IInwardAdapterConfigProvider cfg,
					    IPermissionProvider provider)
      throws RemoteException {
    // The generic inward configuration is wrapped into the RMI-specific one the base class needs.
    super(new RMIInwardAdapterConfigProvider(cfg));

    provider_ = provider;
  }

  public RMIPermission getPermission(UserTicket user, String permission)
      throws RemoteException {
    BasePermission result = provider_.getPermission(user, permission);

    return new RMIPermission(result);
  }

  public void uninitialize()
    throws RemoteException
  {
    // A remote uninitialize is passed straight to the local provider.
    provider_.uninitialize();
  }
}
