package com.zalrizo.security.distribution.provider.adapters.rmi;

import com.zalrizo.security.distribution.util.rmi.RMIPermission;
import com.zalrizo.util.UserTicket;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * RMI variant of IPermissionProvider. Equivalent non-RMI method signatures
 * must match this interface exactly except for the exceptions throws!!!
 */
public interface IRMIPermissionProvider extends Remote {
  /**
   * The result crosses RMI as RMIPermission, and callers convert it back with toJavaPermission.
   */
  public RMIPermission getPermission(UserTicket user, String permission)
      throws RemoteException;

  public void uninitialize()
      throws RemoteException;
}
