/*
 * Process-wide map of remote action managers, reached through the single instance.
 */
package com.zalrizo.util.remoteaction.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remote action managers (local ones or proxies of other processes' ones) by name.
 */
public class RemoteActionManagerRegistry {
  /**
   * Created when the class loads; getInstance always returns this one object.
   */
  private static final RemoteActionManagerRegistry instance = new RemoteActionManagerRegistry();

  /**
   * ConcurrentHashMap, so registering and looking up from different threads needs no locking; a
   * null name or null manager cannot be stored.
   */
  private final Map<String, IRemoteActionManager> managers = new ConcurrentHashMap<String, IRemoteActionManager>();

  public static RemoteActionManagerRegistry getInstance() {
    return instance;
  }

  /**
   * A manager registered under a name already used replaces the earlier one.
   */
  public void registerManager(String managerName, IRemoteActionManager manager) {
    managers.put(managerName, manager);
  }

  /**
   * @return the manager, or null when none is registered under that name
   */
  public IRemoteActionManager getManager(String managerName) {
    return managers.get(managerName);
  }
}
