package com.zalrizo.report.view;

import com.zalrizo.report.RPTException;

/**
 * The RPTViewException is a view-related report exception.
 */
public class RPTViewException extends RPTException {
    private static final long serialVersionUID = 1L;

    /**
     * A constructor for subclasses usage
     */
    protected RPTViewException () {}
    
    /**
     * All constructors are protected, so only subclasses create instances.
     */
    protected RPTViewException(String message) {
        super(message);
    }

    protected RPTViewException(String message, Throwable e) {
        super(message, e);
    }
    
    protected RPTViewException(Throwable e) {
        super(e);
    }
}
