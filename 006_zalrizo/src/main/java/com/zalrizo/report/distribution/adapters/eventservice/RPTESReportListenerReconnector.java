/*
 * Bridges event service connection changes to the reconnecting report listeners. When the broker
 * proxy connects, it asks RPTReportListenerReconnectingWrapper to reconnect every listener; when
 * the proxy disconnects, it asks the same wrapper to disconnect them all. The class holds no state
 * of its own, so one instance can serve both callbacks, and both calls go to static methods of the
 * wrapper. The event service alone decides when and in what order the two callbacks fire.
 */
package com.zalrizo.report.distribution.adapters.eventservice;

import com.zalrizo.eventsrvc.ESEventBrokerProxy;
import com.zalrizo.eventsrvc.IESConnectionEstablishedHandler;
import com.zalrizo.eventsrvc.IESDisconnectHandler;
import com.zalrizo.report.util.RPTReportListenerReconnectingWrapper;
import com.zalrizo.util.CollectedException;
import com.zalrizo.util.GlobalSystem;

/**
 * This class listens for the event service broker establishing a connection
 * to event service and upon connection signals RPTReportListenerReconnectingWrapper
 * to try reconnect listeners.
 * <p>
 * <b>NOTE: This class is not internationalizable</b>
 * </p>
 */
public class RPTESReportListenerReconnector implements IESConnectionEstablishedHandler,
                                                      IESDisconnectHandler 
{
    /*============================================================
        public section
    ============================================================*/
    
    /*--------------------------------------------------
        IESConnectionEstablishedHandler implementation
    --------------------------------------------------*/
    /**
     * This method is called after connection to event service is
     * established.
     * </FONT></B><PRE>
     * CONCURRENCY: not synchronized
     * ARGUMENTS:   
     *      The connected event service broker
     * RETURNS:     
     *      Does not return any results
     * THROWS:      
     *      Never throws any exceptions
     */
    public void onConnectionEstablished( ESEventBrokerProxy esProxy)
    {
        // The esProxy argument is not used. reconnectAll acts on whatever listeners the wrapper
        // itself tracks, so every connection event triggers the same full reconnect pass whichever
        // proxy connected.
        RPTReportListenerReconnectingWrapper.reconnectAll();
    }
    
    
    /*--------------------------------
        IESDisconnectHandler interface
    --------------------------------*/
    
    /**
     * This call is made when Event Service broker Proxy disconnects.
     * This implementation disconnects all reconnecting listeners;
     * failures are logged.
     * </FONT></B><PRE>
     * CONCURRENCY: not synchronized
     * ARGUMENTS:   reason - disconnect message
     * RETURNS:     Does not return any results
     * THROWS:      Never throws any exceptions
     */
    public void onDisconnect( String reason)
    {
        // The reason text is not used by this implementation.
        try
        {
            // disconnectAll can report several listener failures at once through a single
            // CollectedException. Catching it here keeps the disconnect callback from throwing
            // back into the event service.
            RPTReportListenerReconnectingWrapper.disconnectAll( true);
        } 
        catch( CollectedException e )
        {
            // The collected failures are logged at error level and then dropped, so onDisconnect
            // returns normally after a CollectedException. Other runtime exceptions are not caught
            // and still propagate.
            GlobalSystem.getLogFacility().error()
                .write( "Cannon disconnect some of listeners\n", e);
        }
    }
}
