/*
 * Exports a remote action manager over RMI as a side effect of building its distributed wrapper.
 */
package com.zalrizo.util.remoteaction;

import com.zalrizo.rmi.RMIServiceExporter;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.remoteaction.impl.IRemoteActionManager;

/**
 * Remote action manager support.
 */
public class RemoteActionManager {

  /**
   * Shares a remote action manager with other processes over RMI, under the adapter name
   * "RemoteActionManager_" + manager name that ViewSystem connects its proxies to.
   */
  public static class RemoteActionManagerDistributed {
    private final RMIServiceExporter exporter;

    public RemoteActionManagerDistributed(String managerName, IRemoteActionManager manager) {
      exporter = new RMIServiceExporter(manager, IRemoteActionManager.class, "RemoteActionManager_" + managerName);
      try {
        // Export happens in the constructor; a failure is only logged, so construction never fails
        // and the caller is not told that the manager was not shared.
        exporter.connect();
      }
      catch (Exception e) {
        GlobalSystem.getLogFacility().error().write("Cannot share remote action manager " + managerName, e);
      }
    }
  }
}
