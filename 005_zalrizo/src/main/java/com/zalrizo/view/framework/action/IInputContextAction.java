package com.zalrizo.view.framework.action;

/**
 * Defines the interface for supplying keyboard context to an action.
 */
public interface IInputContextAction {
    /**
     * Sets the input context for advanced action processing.
     */
    public void setInputContext(InputActionContext context);
}
