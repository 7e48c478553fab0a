package com.zalrizo.util.remoteaction.impl;

import com.zalrizo.util.remoteaction.IRemoteActionSpec;

/**
 * Performs named actions on behalf of other processes.
 */
public interface IRemoteActionManager {

  /**
   * @throws RemoteActionIsNotRegisteredException when the manager knows no action of that name
   */
  public void performAction(String actionName, IRemoteActionSpec remoteActionSpec) throws Exception;
}
