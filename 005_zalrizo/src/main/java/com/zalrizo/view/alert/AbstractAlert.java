package com.zalrizo.view.alert;

import java.util.HashSet;
import java.util.Set;

/**
 * This class is a base implementation of an IAlert interface.
 */
public abstract class AbstractAlert implements IAlert {
    private boolean dismissed;
    private Set<IAlertDismissListener> dismissListeners;
    
    /**
     * Marks the alert as being dismissed.
     */
    public void dismiss() {
        // The flag is set before listeners run, so each listener already sees isDismissed() as
        // true.
        dismissed = true;
        
        if (dismissListeners != null) {
    	    for (IAlertDismissListener listener : dismissListeners) {
    	        listener.alertDismissed(this);
    	    }
    	    // Listeners are dropped after the first dismissal, so calling dismiss again notifies
    	    // no one.
    	    dismissListeners.clear();
    	}
    }
    
    /**
     * Determines if this alert has been dismissed.
     * @return true if this alert has been dismissed ; false otherwise
     */
    public boolean isDismissed() {
        return dismissed;
    }
    
    /**
     * Adds an IAlertDismissListener into this alert's listener list.
     * 
     * @param listener the IAlertDIsmissListener to be added. 
     */
    public void addDismissListener(IAlertDismissListener listener) {
    	if (dismissListeners == null) {
    	    // Created on first use. Because it is a set, a listener added twice is notified once.
    	    dismissListeners = new HashSet<IAlertDismissListener>(1);
    	}
        dismissListeners.add(listener);
    }
    
    /**
     * Removes an IAlertDismissListener from this alert's listener list.
     * 
     * @param listener the IAlertDismissListener to be removed.
     */
    public void removeDismissListener(IAlertDismissListener listener) {
        if ((listener != null) && (dismissListeners != null)) {
            dismissListeners.remove(listener);
        }
    }
    
    /**
     * Determines if this alert should coalesce with another one supplied as the parameter.
     * @return true if both this alert and the alert supplied as the parameter are of the same spec and have identical descriptions ;
     *         false otherwise
     */
    public boolean shouldCoalesceWith(IAlert alert) {
        // This alert's spec name and description must be non-null. The other alert's may be null,
        // because they are only passed to equals.
        return getSpec().getName().equals(alert.getSpec().getName()) && getDescription().equals(alert.getDescription()); 
    }
    
    public String toString() {
        return getDescription();
    }
}
