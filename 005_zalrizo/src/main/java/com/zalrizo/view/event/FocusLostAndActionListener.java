/*
 * Funnels focus loss and action events into one abstract valueChanged callback, passing the event
 * source. addTo and removeFrom register or unregister the listener for focus on any component.
 * Through reflection, they also cover actions on components that declare add or
 * removeActionListener. A component firing both an action and then a focus loss triggers
 * valueChanged twice.
 */
package com.zalrizo.view.event;

import com.zalrizo.util.ReflectionUtils;
import com.zalrizo.view.ViewSystem;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.lang.reflect.Method;

public abstract class FocusLostAndActionListener
    extends FocusAdapter
    implements ActionListener
{

    public void focusLost(FocusEvent e) {
        valueChanged(e.getSource());
    }
    
    public void actionPerformed(ActionEvent e) {
        valueChanged(e.getSource());
    }
    
    public abstract void valueChanged(Object source);
        
    public void addTo(Component component) {
        component.addFocusListener(this);
        try {            
            // Without addActionListener, a component gets focus events only. A missing method,
            // seen as null or as NoSuchMethodException, is silent; other reflection failures are
            // logged as warnings.
            Method addMethod = ReflectionUtils.getMethod(component.getClass(),"addActionListener", new Class<?>[] {ActionListener.class});
            if (addMethod != null) {
                addMethod.invoke(component, new Object[] {this});
            }
        }catch (ReflectiveOperationException e) {
            if (!(e instanceof NoSuchMethodException)) {
                ViewSystem.getLogFacility().warning().write(e);
            }
        }
    }

    public void removeFrom(Component component) {
        component.removeFocusListener(this);
        try {            
            Method removeMethod = ReflectionUtils.getMethod(component.getClass(),"removeActionListener", new Class<?>[] {ActionListener.class});
            if (removeMethod != null) {
                removeMethod.invoke(component, new Object[] {this});
            }
        }catch (ReflectiveOperationException e) {
            if (!(e instanceof NoSuchMethodException)) {
                ViewSystem.getLogFacility().warning().write(e);
            }
        }
    }
}
