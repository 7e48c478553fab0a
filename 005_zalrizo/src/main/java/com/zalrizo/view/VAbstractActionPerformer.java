package com.zalrizo.view;

import com.zalrizo.util.log.ILogFacility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractButton;

/**
 * 
 * This is an implementation of an action performer.  Action performer is a class
 * that can register a certain set of actions with it and handle an action event 
 * associated with the registered actions.
 * 
 */
public abstract class VAbstractActionPerformer implements ActionListener {

    /**
     * This map is used to keep temporary priority for threads that
     * want to change their priority and then restore it.
     *
     */
    static private Map threadPriorities = 
                            Collections.synchronizedMap(new HashMap(5));
        
    /**
     * Collects the buttons associated with an action and the method
     * to execute when that action is fired.
     */
    private static class ActionInfo {
        /**
         * The button collection starts empty, and a null handler means the action is registered
         * but does nothing when fired.
         */
        ActionInfo(Collection buttons, Method actionHandler) {
            buttons_ = buttons;
            actionHandler_ = actionHandler;
        }

        Collection buttons_;
        Method     actionHandler_;
    }

    /**
     * A map between action names and instances of ActionInfo class defined above.
     * ActionInfo simply collects a list of buttons associated with an action, and
     * a method to execute when that action is fired.
     */
    protected Map actions_ = new HashMap(7, 1.0f);
    
    protected IActionDataProvider actionDataProvider_;
    
    /**
     * Constructor taking an action data provider.  Action data provider provides
     * data for all the actions that can be performed.  No buttons are attached
     * initially.
     */    
    protected VAbstractActionPerformer(IActionDataProvider actionDataProvider) {
        // An empty array attaches no buttons, so only the provider is stored.
        this(actionDataProvider, new AbstractButton[0]);
    }
    
    /**
     * Constructor which accepts an action data provider and an array of AbstractButton
     * objects, each of which is attached to this action performer.
     */
    protected VAbstractActionPerformer(IActionDataProvider actionDataProvider, AbstractButton[] buttons) {
        // init is overridable and runs from the constructor. At this point actions_ has no
        // registrations yet, so a non-empty buttons array only succeeds if the subclass registers
        // those commands first.
        init(actionDataProvider, buttons);
    }
    
    protected void init(IActionDataProvider actionDataProvider, AbstractButton[] buttons) {
        actionDataProvider_ = actionDataProvider;

        for (int i=0; i<buttons.length; i++) {
            addAbstractButton(buttons[i]);
        }
        
    }

    /**
     * Adds another action button to this action performer.  The button's action
     * command must be registered.
     */
    public void addAbstractButton(AbstractButton button) {
        
        // The button is filed under its action command as it is now. If the command changes later,
        // removeAbstractButton looks in a different entry.
        String actionCommand = button.getActionCommand();
        
        ActionInfo ac = (ActionInfo) actions_.get(actionCommand);
        
        
        if (ac == null) {
            throw new IllegalArgumentException("Unsupported action: " + actionCommand);
        }
        
        // Adding the same button twice stores it twice and attaches this listener twice, so its
        // handler then runs twice per click.
        ac.buttons_.add(button);
                
        button.addActionListener(this);
                
    }

    /**
     * Removes the specified action button from this action performer.  The button's
     * action command must be registered.
     */
    public void removeAbstractButton(AbstractButton button) {
        String actionCommand = button.getActionCommand();
        
        ActionInfo ac = (ActionInfo) actions_.get(actionCommand);
        
        if (ac == null) {
            throw new IllegalArgumentException("Unsupported action: " + actionCommand);
        }
        
        ac.buttons_.remove(button);
        
        button.removeActionListener(this);
    }
    
    /**
     * Registers an action command together with the name of the method of the given
     * class that handles it.  The handler method must take a single ActionEvent
     * argument; a null method name registers the action without a handler.
     */    
    protected void registerActionHandler(String actionCommand, Class targetClass, String methodName) {
        ActionInfo ai = null;
        
        try {
                          
            // getMethod finds only public methods. If the method is missing, the exception is
            // printed and ai stays null.
            ai = new ActionInfo(
                    new ArrayList(), 
                    (methodName != null 
                        ? targetClass.getMethod(
                            methodName, 
                            new Class[] { ActionEvent.class })
                        : null));
                
            
        } catch (NoSuchMethodException nsme) { 
            nsme.printStackTrace(); 
        }
            
        
        // A null ActionInfo counts as unregistered, so later calls for this command throw
        // IllegalArgumentException. Re-registering a command replaces its button list. Buttons
        // attached earlier keep this listener but are no longer tracked.
        actions_.put(actionCommand, ai);
    }    

    
    
    /**
     * Sets the enable state to the action button that matches the specified command.
     * Note that this changes the state for ALL ACTION BUTTONS THAT MATCH THE COMMAND.
     */
    public void setEnabled(String actionCommand, boolean state) {
        ActionInfo ac = (ActionInfo) actions_.get(actionCommand);
        
        if (ac == null) {
            throw new IllegalArgumentException("Unsupported action: " + actionCommand);
        }
                
        // A command with no buttons attached is accepted and nothing changes.
        Iterator bit = ac.buttons_.iterator();
        while (bit.hasNext()) {
            AbstractButton ab = (AbstractButton) bit.next();
            ab.setEnabled(state);
        }
        
    }
    
    /**
     * Sets the states of one or more action buttons so that they are either visible
     * or invisible.
     */
    public void setVisible(String actionCommand, boolean state) {
        ActionInfo ac = (ActionInfo) actions_.get(actionCommand);
        
        if (ac == null) {
            throw new IllegalArgumentException("Unsupported action: " + actionCommand);
        }
        
        Iterator bit = ac.buttons_.iterator();
        while (bit.hasNext()) {
            AbstractButton ab = (AbstractButton) bit.next();
            ab.setVisible(state);
        }

    }

    /**
     * Returns the enable state of the action button that matches the specified command.
     * If there are more than one action buttons with the specified command, and at
     * least one is enabled, this method returns true.
     */
    public boolean isEnabled(String actionCommand) {
        ActionInfo ac = (ActionInfo) actions_.get(actionCommand);
        
        if (ac == null) {
            throw new IllegalArgumentException("Unsupported action: " + actionCommand);
        }
                
        // Returns false when no buttons are attached.
        Iterator bit = ac.buttons_.iterator();
        while (bit.hasNext()) {
            AbstractButton ab = (AbstractButton) bit.next();
            if (ab.isEnabled()) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Returns the visible state of a button that matches the specified command.  If there
     * are more than one action buttons with the specified command, and at
     * least one is visible, this method returns true.
     */
    public boolean isVisible(String actionCommand) {
        ActionInfo ac = (ActionInfo) actions_.get(actionCommand);
        
        if (ac == null) {
            throw new IllegalArgumentException("Unsupported action: " + actionCommand);
        }
                
        Iterator bit = ac.buttons_.iterator();
        while (bit.hasNext()) {
            AbstractButton ab = (AbstractButton) bit.next();
            if (ab.isVisible()) {
                return true;
            }
        }
        
        return false;
    }


    /**
     * Sets the selection state of all action buttons that match the specified
     * command.
     */
    public void setSelected(String actionCommand, boolean state) {
        ActionInfo ac = (ActionInfo) actions_.get(actionCommand);
        
        if (ac == null) {
            throw new IllegalArgumentException("Unsupported action: " + actionCommand);
        }
        
        Iterator bit = ac.buttons_.iterator();
        while (bit.hasNext()) {
            AbstractButton ab = (AbstractButton) bit.next();
            ab.setSelected(state);
        }
    }
    
    
    /**
     * Returns the selection state of an action button that matches the specified action
     * command.  If at least one button matching the specified action command is
     * selected, this method returns true.
     */
    public boolean isSelected(String actionCommand) {
        ActionInfo ac = (ActionInfo) actions_.get(actionCommand);
        
        if (ac == null) {
            throw new IllegalArgumentException("Unsupported action: " + actionCommand);
        }
                
        Iterator bit = ac.buttons_.iterator();
        while (bit.hasNext()) {
            AbstractButton ab = (AbstractButton) bit.next();
            if (ab.isSelected()) {
                return true;
            }
        }
        
        return false;
    }


    /**
     * Swing action listener implementation.  It maps the action command associated
     * with the event to the registered action handler method and invokes it.
     */
    public void actionPerformed(ActionEvent event) {
        String actionCommand = event.getActionCommand();
        
        // The command is logged before the lookup check, so unsupported commands are still logged.
        ActionInfo ac = (ActionInfo) actions_.get(actionCommand);
        
        ILogFacility logFacility = ViewSystem.getLogFacility();
        if (logFacility != null) {
            logFacility.debug().write("User action: " + actionCommand);
        }

        if (ac == null) {
            throw new IllegalArgumentException("Unsupported action: " + event.getActionCommand());
        }
        
        try {                        
            if (ac.actionHandler_ != null) {
                // The handler is invoked on this performer, so the registered class must be this
                // object's class or a supertype. Otherwise invoke fails and the error is only
                // printed below.
                ac.actionHandler_.invoke(this, new Object[] { event });
            }
        } catch (InvocationTargetException itae) {
            // Exceptions thrown by the handler are printed and swallowed, so they never reach the
            // caller that fired the event.
            itae.getTargetException().printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }        
    }
    
    /**
     * Sets a temporary priority for the current thread to maximum.
     * finishPriorityAction() must be called to restore priority.
     */
    protected static void startPriorityAction() {
        Thread thread = Thread.currentThread();
        // One saved entry per thread. A second start before finish overwrites the saved value with
        // MAX_PRIORITY, so start and finish calls must not nest.
        threadPriorities.put(thread, new Integer(thread.getPriority()));
        thread.setPriority(Thread.MAX_PRIORITY);
    }
    
    /**
     * Restores the original thread priority.
     */
    protected static void finishPriorityAction() {
        Thread thread = Thread.currentThread();
        Integer originalPriority = (Integer) threadPriorities.get(thread);
        if (originalPriority == null) {
            throw new IllegalStateException("finishPriorityAction() is caled without startPriorityAction().");
        }
        
        thread.setPriority(originalPriority.intValue());
        // The entry is removed, so a second finish without a new start throws.
        threadPriorities.remove(thread);
    }
}
