package com.zalrizo.report.gate;

/**
 * Signals exception while converting event.
 *
 */
public class RPTEventConversionException extends RPTGateException
{
  /**
   * Wraps a failure from parsing or from the underlying converter.
   */
  public RPTEventConversionException(Throwable triggeringException)
  {
    super(triggeringException);
  }
}
