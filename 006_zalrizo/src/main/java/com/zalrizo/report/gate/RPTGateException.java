package com.zalrizo.report.gate;

import com.zalrizo.report.RPTException;

/**
 * Base class for all exceptions which might occur at Gate's subsystem.
 *
 */
public class RPTGateException extends RPTException
{
  /**
   * The cause is kept through setTriggeringException, not a constructor argument.
   */
  public RPTGateException(Throwable triggeringException)
  {
    setTriggeringException(triggeringException);
  }
}
