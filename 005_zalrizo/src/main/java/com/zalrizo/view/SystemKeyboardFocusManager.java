/*
 * Routes key events through two extra hooks before the standard AWT focus manager handles them: a
 * priority key-binding registry at dispatch time, and the nearest enclosing VTable around key
 * processing. It also records whether the latest explicit focus move went forward or backward, and
 * sets this before the move starts.
 */
package com.zalrizo.view;

import com.zalrizo.view.action.PriorityKeyboardActionRegistry;

import java.awt.Component;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.FocusTraversalPolicy;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

public class SystemKeyboardFocusManager extends DefaultKeyboardFocusManager implements IPreservingFocusTraversalDirection {

    /**
     * Starts as forward and changes only through the two focus methods or the public setter.
     */
    private boolean forwardDirection = true;

    /**
     * Initialize this manager based on a given focus traversal policy
     *
     *
     * @param focusPolicy
     */
    public SystemKeyboardFocusManager(final FocusTraversalPolicy focusPolicy) {
        setDefaultFocusTraversalPolicy(focusPolicy);
    }

    
    public boolean dispatchKeyEvent(final KeyEvent keyEvent) {
        
        // If the registry is enabled and reports the event handled, returning true ends dispatch
        // here, so no component receives the event.
        if(PriorityKeyboardActionRegistry.isEnabled() && PriorityKeyboardActionRegistry.getInstance().processPriorityKeyboardBinding(keyEvent)) {
            return true; //leave if no further processing is required
        }
        
        return super.dispatchKeyEvent(keyEvent);
    }
    
    
    
    
    public void processKeyEvent(final Component component, final KeyEvent keyEvent) {

        // looks for the first VTable ancestor.
        VTable table = (component instanceof VTable)
                                ? (VTable) component 
                                : (VTable) SwingUtilities.getAncestorOfClass(VTable.class, component);

        // The table's pre-step may consume the event, and a consumed event skips the standard
        // handling below.
        if (table != null) {
            
            table.preprocessKeyEvent(component, keyEvent);
        }

        if (!keyEvent.isConsumed()) {

            super.processKeyEvent(component, keyEvent);
        }
        
        // The post-step runs even when the event was consumed, so the table sees every event it
        // pre-processed.
        if (table != null) {
            
            table.postprocessKeyEvent(component, keyEvent);
        }
    }

    public void focusNextComponent(Component overridingDefaultCurrentComponent) {
        // The direction is set before the transfer, so anything reading isForwardDirection during
        // the move sees the new value. A null component records the direction only.
        setForwardTraversalDirection(true);
        if (overridingDefaultCurrentComponent != null) {
            overridingDefaultCurrentComponent.transferFocus();
        }
    }

    public void focusPreviousComponent(Component overridingDefaultCurrentComponent) {
        setForwardTraversalDirection(false);
        if (overridingDefaultCurrentComponent != null) {
            overridingDefaultCurrentComponent.transferFocusBackward();
        }
    }

    public boolean isForwardDirection() {
        return forwardDirection;
    }

    /**
     * @param forwardDirection the forwardDirection to set
     */
    public void setForwardTraversalDirection(boolean forwardDirection) {
        this.forwardDirection = forwardDirection;
    }

}
