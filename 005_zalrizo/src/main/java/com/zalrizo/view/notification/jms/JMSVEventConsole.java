/*
 * An event console that saves its state under its own key and chooses an icon based on the class
 * of each displayed event. initialize creates one, sets its title and passes it to VEventConsole's
 * initialize.
 */
package com.zalrizo.view.notification.jms;

import com.zalrizo.util.esevent.SevereSystemErrorEvent;
import com.zalrizo.util.esevent.SystemAlertEvent;
import com.zalrizo.util.log.esevent.LoggerEvent;
import com.zalrizo.view.notification.VEventConsole;

import javax.swing.Icon;

/***
 * JMSVEventConsole is a runnable initializable <code>VEventConsole</code> that
 * displays event messages from any source, that has been bound to alias by
 * actions
 */
public class JMSVEventConsole extends VEventConsole {

    private static final long serialVersionUID = 1L;
    private static final String storableKey = "JMS Event Console";

    public static void initialize(String title) {
        VEventConsole console = new JMSVEventConsole();
        console.setTitle(title);
        initialize(console);
    }
    
    protected String getStorableKey() {
        return storableKey;
    }
    
    protected Icon getIconForEvent(Object event) {
        // LoggerEvent is checked first. A logger type of ErrorLogger gets the error icon, and any
        // other logger type gets the warning icon.
        if (event instanceof LoggerEvent) {
            if (((LoggerEvent)event).getLoggerType().equals("ErrorLogger"))
                return ERROR_IMAGE;
            else
                return WARNING_IMAGE;
        }
        if (event instanceof SystemAlertEvent) {
            return WARNING_IMAGE;
        }
        if (event instanceof SevereSystemErrorEvent) {
            return ERROR_IMAGE;
        }
	// Events of any other class fall back to the default icon.
	return DEFAULT_IMAGE;
    }    
}
