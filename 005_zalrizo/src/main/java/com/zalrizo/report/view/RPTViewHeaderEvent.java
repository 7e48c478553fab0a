package com.zalrizo.report.view;

import java.util.EventObject;

/**
 * Not an RPTViewEvent: its action is validated and has no "not specified" value.
 */
public class RPTViewHeaderEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    
    public static final int ACTION_HEADER_ACTIVATED = 0;
    public static final int ACTION_HEADER_DEACTIVATED = 1;

    private int action;
    
     /**
     * The RPTViewHeaderEvent constructor.
     * 
     * @param source Specifies the view header is affected by the event.
     * @param action Specifies an action applied to the view header.
     */
    public RPTViewHeaderEvent(IRPTViewHeader source, int action) {
        super(source);
        // Validated through setAction(), so an event never holds an unknown action.
        setAction(action);
    }
    
    protected void setAction(int action) {
        checkAction(action);
        this.action = action;
    }
    
    protected void checkAction(int action) {
        // Both known actions return. Every other value, for example 2 or -1, falls through to the
        // exception.
        switch (action) {
            case ACTION_HEADER_ACTIVATED:
            case ACTION_HEADER_DEACTIVATED: {
                return;
            }
        }
        throw new IllegalArgumentException("Wrong action " + action);   //NON-NLS
    }
    
    /**
     * @return View header affected by the event.
     */
    public IRPTViewHeader getSourceViewHeader() {
        return (IRPTViewHeader)getSource();
    }
    
    /**
     * @return Action applied to the view header.
     */
    public int getAction() {
        return action;
    }
}
