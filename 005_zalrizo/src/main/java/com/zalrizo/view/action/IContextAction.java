package com.zalrizo.view.action;

/**
 * Interface of action, which performs the operation
 * over an arbitrary object.
 * The interface declares the method <code>setContext</code>
 * for specifying of the object, over which the action performs the operation.
 */
public interface IContextAction extends IAction {

    /**
     * Sets an object which should be used for performing
     * the operation by the action.
     * @param context a context object for the action.
     */
    void setContext(IActionContext context);

}
