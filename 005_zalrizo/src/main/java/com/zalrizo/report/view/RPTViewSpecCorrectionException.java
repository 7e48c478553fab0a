/*
 * Wraps an exception raised while correcting a view specification and offers its message by key
 * for building error text.
 */
package com.zalrizo.report.view;

import com.zalrizo.report.RPTException;
import com.zalrizo.util.IValueProvider;

public class RPTViewSpecCorrectionException extends RPTException {
    private static final long serialVersionUID = 1L;
    
    private static final String ERROR_KEY = "error";  //NON-NLS
    
    /**
     * A constructor for subclasses usage
     */
    protected RPTViewSpecCorrectionException() {}
    
    public RPTViewSpecCorrectionException(Exception e) {
        super(e); 
    }

    /**
     * Only the "error" key gives a value, the message from getTriggeringExceptionMessage(). Every
     * other key returns null.
     */
    public IValueProvider getValueProvider() {
        return new IValueProvider() {
            @Override
            public Object getValue(Object key) {
                if (key.equals(ERROR_KEY)) { 
                    return getTriggeringExceptionMessage(); 
                } else {
                    return null; 
                }
            }
        };
    }
}
