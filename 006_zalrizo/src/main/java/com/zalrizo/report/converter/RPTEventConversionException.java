/*
 * Wraps an exception thrown while converting an event. Its value provider returns the triggering
 * exception's message under the key "error" and null for every other key, including null.
 */
package com.zalrizo.report.converter;

import com.zalrizo.report.RPTException;
import com.zalrizo.util.IValueProvider;

/**
 * Indicates that event conversion failed.
 */
public class RPTEventConversionException extends RPTException {
    private static final String ERROR = "error";

    public RPTEventConversionException(Throwable triggeringException) {
        setTriggeringException(triggeringException);
    }

    @Override
    protected IValueProvider getValueProvider() {
        return new IValueProvider() {
            public Object getValue(Object key) {
                if (ERROR.equals(key))
                    return getTriggeringExceptionMessage();
                return null;
            }
        };
    }
}
