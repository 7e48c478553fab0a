/*
 * Base for view events that pairs an event source with an integer action code. toString joins the
 * class name with getParams(), which subclasses extend.
 */
package com.zalrizo.report.view;

import java.util.EventObject;

public abstract class RPTViewEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    /**
     * Value of -1 that the one-argument constructor stores when no action is given.
     */
    public static final int ACTION_IS_NOT_SPECIFIED = -1;


    protected int action_;
    
    public RPTViewEvent(Object s) {
        this(s, ACTION_IS_NOT_SPECIFIED);
    }

    public RPTViewEvent(Object s, int action) {
        super(s);
        action_ = action;
    }

    public int getAction() {
        return action_; 
    }
   
    @Override
    public String toString() {
        return getClass().getName() + " [" + getParams() + "]";
    }

    protected String getParams() {
        return "source: " + getSource() + " action: " + getAction();
    }
}
