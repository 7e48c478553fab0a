/*
 * Describes one registry change: the source registry, one of the three modification codes, and the
 * affected action. The action is null for changes whose source was not an action.
 */
package com.zalrizo.view.action;

import java.util.EventObject;

public class ActionRegistryChangedEvent
extends EventObject
{
    public ActionRegistryChangedEvent(Object source, int modification, IAction action)
    {
        super(source);
        this.modification = modification;
        this.action = action;
    }

    public int getModification()
    {
        return modification;
    }

    public IAction getAction()
    {
        return action;
    }

    private static final long serialVersionUID = 1L;
    private int modification;
    private IAction action;
    public static final int ACTION_REGISTERED = 0;
    public static final int ACTION_UNREGISTERED = 1;
    public static final int ACTION_CHANGED = 2;
}
