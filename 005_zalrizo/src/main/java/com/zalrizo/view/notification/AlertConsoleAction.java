/*
 * Forwards notification events to the alert console as alerts that are not logged, shown only
 * while a single boolean flag is set; that flag travels in a one-element data array.
 * process(event, alias) wraps the event and its alias in an AlertObject before passing it to the
 * inherited queueing process(Object), so dispatchEvent can later use the alias as the alert
 * message and the event text as the details.
 */
package com.zalrizo.view.notification;

import com.zalrizo.view.alert.DefaultAlertWithDetails;
import com.zalrizo.view.alert.VAlertConsole;

/**
 * Implementation of alert console
 * notification action.
 * Shows events in {@link VAlertConsole}.
 *
 */
public class AlertConsoleAction extends AbstractAction {

    /**
     * Position of the alert flag in every data array exchanged with AlertConsoleColumnModel.
     */
    protected static final int ALERTED_INDEX = 0;

    public static final String NAME = "Alert Console";

    // Data
    protected boolean isAlerted_ = true;

    public AlertConsoleAction() {
        super(NAME);
    }

    public Object[] getData() {
        Object[] data = new Object[1];
        data[ALERTED_INDEX] = isAlerted_ ? Boolean.TRUE : Boolean.FALSE;
        return data;
    }

    public void setData(Object[] data) {
        if(data != null) {
            // A null array keeps the current flag; a non-null array must hold a non-null Boolean
            // at this index.
            isAlerted_ = ((Boolean)data[ALERTED_INDEX]).booleanValue();
        }
    }

    public void dispatchEvent(Object event) {
        if(!isAlerted_) {
            return;
        }
        // An event that was not wrapped gets the generic message and its own text as details; e.g.
        // AlertObject("x", "Pipe1") gives message "Pipe1" and details "x".
        String alertMessage =  event instanceof AlertObject ? ((AlertObject)event).alias_ : "Event alert";
        String details = event instanceof AlertObject ? ((AlertObject)event).event_.toString() : event.toString();
        DefaultAlertWithDetails dad = new DefaultAlertWithDetails(alertMessage, details, details);
        dad.setCanBeLogged(false);
        VAlertConsole.getInstance().processAlert(dad);
    }

    public String stringValue(Object[] data) {
        return data[ALERTED_INDEX].toString();
    }

    /**
     * "true" in any case gives TRUE; any other text gives FALSE.
     */
    public Object[] valueOf(String value) {
        Object[] obj = new Object[1];
        obj[ALERTED_INDEX] = Boolean.valueOf(value);
        return obj;
    }

    public void process(Object event, String alias) {
        process(new AlertObject(event, alias));
    }

    /**
     * Class object for event processing by alert console
     */
    private static class AlertObject {
        Object event_;
        String alias_;

        AlertObject(Object event, String alias) {
            this.event_ = event;
            this.alias_ = alias;
        }
    }
}
