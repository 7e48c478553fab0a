package com.zalrizo.view.action;

/**
 * This interface allow to group <code>IAction</code> implementations by some property.
 * Then this property may be used as the source for grouping GUI widgets
 */
public interface IActionGroup {

    /**
     * Retrieves the object which uniquely specifies the group
     */
    public Object getIdentifier();

    /**
     * Gets the number of actions belongs to the group
     */
    public int getActionCount();

    /**
     * Returns action at the index <code>index</code>
     */
    public IAction getActionAt(int index);
}
