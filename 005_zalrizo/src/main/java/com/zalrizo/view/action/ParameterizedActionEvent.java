/*
 * An ActionEvent that carries an extra user-data object. It is built either from source, id and
 * command, or from an existing event.
 */
package com.zalrizo.view.action;

import java.awt.event.ActionEvent;

public class ParameterizedActionEvent extends ActionEvent
{
    private static final long serialVersionUID = 1L;

    private Object userData;

    public ParameterizedActionEvent(Object source, int id, String command, Object userData)
    {
        super(source, id, command);
        this.userData = userData;
    }

    public ParameterizedActionEvent(ActionEvent event, Object userData)
    {
        // Only source, id and command are copied, so the original event's modifiers and timestamp
        // become zero.
        super(event.getSource(), event.getID(), event.getActionCommand());
        this.userData = userData;
    }

    public Object getUserData()
    {
        return userData;
    }
}
