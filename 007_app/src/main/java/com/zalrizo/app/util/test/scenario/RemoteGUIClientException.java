/*
 * Unchecked exception thrown by remote GUI client calls; AbstractGUITestAction.perform wraps it in
 * ScenarioActionException.
 */
package com.zalrizo.app.util.test.scenario;

public class RemoteGUIClientException extends RuntimeException {

  private static final long serialVersionUID = -6231819398043996260L;

  public RemoteGUIClientException(String message) {
    super(message);
  }

  public RemoteGUIClientException(String message, Throwable cause) {
    super(message, cause);
  }

  public RemoteGUIClientException(Throwable cause) {
    super(cause);
  }
}
