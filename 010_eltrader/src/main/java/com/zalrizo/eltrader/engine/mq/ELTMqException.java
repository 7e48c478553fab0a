package com.zalrizo.eltrader.engine.mq;

import com.zalrizo.eltrader.engine.ELTEngineException;
import com.zalrizo.util.IValueProvider;

/**
 * Base exception class for all MQGate and MQDispatcher failures.
 */
public class ELTMqException extends ELTEngineException {
  protected static final String NESTED_EXCEPTION = "NestedException";
  protected static final String EXCEPTION_MSG = "exceptionMsg";

  /**
   * Package-private; code outside this package obtains instances through ELTMqExceptionFactory.
   */
  ELTMqException(Throwable error) {
    super(NESTED_EXCEPTION, error);
  }

  /**
   * Implementation of the <code>IValueProvider</code> interface to be used for accessing properties used during
   * exception construction. 
   * 
   * @return <code>IValueProvider</code> relevant to this exception
   * @see IValueProvider 
   */
  public IValueProvider getValueProvider() {
    // A new provider is returned on each call. It answers only the EXCEPTION_MSG key; null and
    // every other key give null.
    return new IValueProvider() {
      public Object getValue(Object key) {
        Object retVal = null;
        if (null!= key && key.equals(ELTMqException.EXCEPTION_MSG)) {
          retVal = getTriggeringExceptionMessage();
        }
        return retVal;
      }
    };  
  }
}
