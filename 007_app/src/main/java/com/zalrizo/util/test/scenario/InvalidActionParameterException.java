/*
 * Checked exception declared by IScenarioActionParameters.map and IScenarioAction.perform; the
 * two-argument constructor keeps the underlying failure as the cause.
 */
package com.zalrizo.util.test.scenario;

/**
 * A scenario action got a parameter it cannot use.
 */
public class InvalidActionParameterException extends Exception {
  private static final long serialVersionUID = 1L;

  public InvalidActionParameterException(String message) {
    super(message);
  }

  public InvalidActionParameterException(String message, Throwable cause) {
    super(message, cause);
  }
}
