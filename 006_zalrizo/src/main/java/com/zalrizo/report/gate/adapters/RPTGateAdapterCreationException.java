package com.zalrizo.report.gate.adapters;

import com.zalrizo.report.gate.RPTGateException;

/**
 * Exception which signals about problems while creating Gate's adapter.
 *
 */
public class RPTGateAdapterCreationException extends RPTGateException
{
  /**
   * Wraps class lookup, instantiation or cast failures.
   */
  public RPTGateAdapterCreationException(Throwable triggeringException)
  {
    super(triggeringException);
  }
}
