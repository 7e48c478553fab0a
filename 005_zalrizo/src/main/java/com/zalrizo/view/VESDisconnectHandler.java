/*
 * Reacts to a lost event-service connection by showing a fixed critical error message, parented to
 * the active SDI frame when a frame manager exists.
 */
package com.zalrizo.view;

import com.zalrizo.eventsrvc.IESDisconnectHandler;
import com.zalrizo.view.framework.VSDIFrame;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class VESDisconnectHandler implements IESDisconnectHandler {

    /**
     * @see com.zalrizo.eventsrvc.IESDisconnectHandler#onDisconnect(java.lang.String)
     */
    public final void onDisconnect(String sessionId) {
        VSDIFrame activeFrame = null;
        // Without a frame manager, activeFrame stays null and the dialog gets no parent frame.
        if ( VSDIFrame.getFrameManager() != null )
            activeFrame = VSDIFrame.getActiveSDIFrame();

        // showMessageDialog is called directly only on the event dispatch thread; from any other
        // thread the same text goes through showErrorMessageEDT.
        if ( SwingUtilities.isEventDispatchThread() )
            JOptionPane.showMessageDialog (
                activeFrame,
                "Event service has disconnected, please restart the application or call technical support.",
                "Critical Error Notification",
                JOptionPane.ERROR_MESSAGE );
        else
            VMessagingFacility.showErrorMessageEDT (
                activeFrame,
                "Event service has disconnected, please restart the application or call technical support.",
                "Critical Error Notification" );


    }

}
