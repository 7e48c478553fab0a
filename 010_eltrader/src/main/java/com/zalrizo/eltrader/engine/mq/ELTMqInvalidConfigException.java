package com.zalrizo.eltrader.engine.mq;

import com.zalrizo.eltrader.engine.ELTEngineException;
import com.zalrizo.util.IValueProvider;

/**
 * Exception to indicate errors with MQ Gate configuration.
 */
public class ELTMqInvalidConfigException extends ELTEngineException {

	/**
	 * For custom resources.
	 */	
	protected static final String NESTED_EXCEPTION = "NestedException";
	/**
	 * The only key the value provider below answers.
	 */
	protected static final String EXCEPTION_MSG = "exceptionMsg";	

	/**
	 * Construct an exception wrapping the specified error.
	 */
	ELTMqInvalidConfigException(Throwable error) {
		super(NESTED_EXCEPTION, error);
	}

	/**
	 * Supplies message arguments: EXCEPTION_MSG maps to the triggering exception's message. A null
	 * key or any other key gives null.
	 */
	public IValueProvider getValueProvider() {
		return new IValueProvider () {
			public Object getValue(Object key) {
				Object retVal = null;
				if (null != key) {
					if (key.equals(EXCEPTION_MSG)) {
						retVal = getTriggeringExceptionMessage();
					}
				}
				return retVal;
			}
		};
	}
}
