/*
 * Checked exception that names the unknown action in its message.
 */
package com.zalrizo.util.remoteaction.impl;

/**
 * A remote action manager was asked for an action it does not know.
 */
public class RemoteActionIsNotRegisteredException extends Exception {
  private static final long serialVersionUID = 1L;

  public RemoteActionIsNotRegisteredException(String actionName) {
    // For an action x the message reads: Remote action 'x' is not registered.
    super("Remote action '" + actionName + "' is not registered");
  }
}
