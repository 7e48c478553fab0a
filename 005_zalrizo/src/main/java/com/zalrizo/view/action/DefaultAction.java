/*
 * Runs the action by creating an instance of the ActionListener class stored under
 * PERFORMER_CLASS_NAME on the first event, then reusing that instance for later events. A listener
 * registered in the constructor clears the cached performer whenever that property changes, so the
 * next event creates an instance of the new class. If no class is set, the event is ignored.
 */
package com.zalrizo.view.action;

import com.zalrizo.util.GlobalSystem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class DefaultAction extends AbstractAction
{
    private ActionListener performer;

    public DefaultAction(IActionProperties properties)
    {
        super(properties);
        addPropertyChangeListener(new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent event)
                {
                    if (event.getPropertyName().equals(PERFORMER_CLASS_NAME))
                    {
                        performer = null;
                    }
                }
            });
    }

    public void actionPerformed(ActionEvent e)
    {
        // The stored value must be a Class, or the cast throws.
        Class<?> clazz = (Class<?>) getValue(PERFORMER_CLASS_NAME);
        if (clazz != null)
        {
            if (performer == null)
            {
                try
                {
                    // newInstance needs an accessible no-argument constructor. If creation fails,
                    // or the class is not an ActionListener, the error is logged and performer
                    // stays null. The next event then tries again and logs again.
                    Object action = clazz.newInstance();
                    if (action instanceof ActionListener)
                    {
                        performer = (ActionListener) action;
                        performer.actionPerformed(e);
                    }
                    else
                    {
                        GlobalSystem.getLogFacility().error().write("DefaultAction#actionPerformed: " + clazz.getName() + " doesn't implemented ActionListener");
                    }
                }
                catch (Exception ex)
                {
                    GlobalSystem.getLogFacility().error().write("DefaultAction#actionPerformed: can't create an instance of " + clazz.getName());
                    ex.printStackTrace();
                }
            }
            else
            {
                performer.actionPerformed(e);
            }
        }
    }
}
