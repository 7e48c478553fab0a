/*
 * Checked failure of IScenarioAction.perform; when it is built from a cause, the cause's toString
 * becomes the message.
 */
package com.zalrizo.util.test.scenario;

/**
 * A scenario action failed.
 */
public class ScenarioActionException extends Exception {
  private static final long serialVersionUID = 1L;

  public ScenarioActionException(String message) {
    super(message);
  }

  public ScenarioActionException(Throwable cause) {
    super(cause);
  }
}
