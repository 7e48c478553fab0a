package com.zalrizo.eltrader.engine.mq;

/**
 * Factory for all MQ exceptions.
 */
public class ELTMqExceptionFactory {
  
  /**
   * @param error
   * @return <code>ELTMqInvalidConfigException</code>
   */
  public static final ELTMqInvalidConfigException createInvalidConfigPropertiesException(Throwable error) {
    // Only wraps the cause in a new exception; the caller decides whether to throw it.
    return new ELTMqInvalidConfigException(error);
  }

  /**
   * @param error
   * @return <code>ELTMqException</code>
   */
  public static final ELTMqException createMqException(Throwable error) {
    return new ELTMqException(error);
  }
}
