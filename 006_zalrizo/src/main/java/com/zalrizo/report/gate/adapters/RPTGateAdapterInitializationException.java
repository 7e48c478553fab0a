package com.zalrizo.report.gate.adapters;

import com.zalrizo.report.gate.RPTGateException;

/**
 * Indicates about exceptions during initialization of Gate's adapter.
 *
 */
public class RPTGateAdapterInitializationException extends RPTGateException
{
  /**
   * Wraps failures from applying configuration or from connecting.
   */
  public RPTGateAdapterInitializationException(Throwable triggeringException)
  {
    super(triggeringException);
  }
}
