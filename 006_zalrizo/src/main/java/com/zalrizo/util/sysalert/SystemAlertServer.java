/*
 * Publishes system error and warning alerts as JMS object messages on the two alert topics that
 * SystemAlertClient subscribes to. Both publishers are created once in the constructor from the
 * given session, so a JMS failure there stops construction. Each send wraps the subsystem and text
 * in a SystemEvent and picks the publisher by kind.
 */
package com.zalrizo.util.sysalert;

import com.zalrizo.util.GlobalSystem;

import javax.jms.JMSException;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

public class SystemAlertServer
{
    private TopicSession session_;
    private TopicPublisher errorEventPublisher_;
    private TopicPublisher warningEventPublisher_;

    public SystemAlertServer( TopicSession session ) throws JMSException
    {
        session_ = session;

        errorEventPublisher_ = session_.createPublisher(
            SystemAlertUtils.createSystemErrorTopic( session_ ) );

        warningEventPublisher_ = session_.createPublisher(
            SystemAlertUtils.createSystemWarningTopic( session_ ) );
    }

    public void sendWaringAlert( String subSystem, String message )
    {
        sendAlert( subSystem, message, SystemEvent.EVENT_KIND_WARNING );
    }

    public void sendErrorAlert( String subSystem, String message )
    {
        sendAlert( subSystem, message, SystemEvent.EVENT_KIND_ERROR );
    }

    protected void sendAlert( String subSystem, String message, int kind )
    {
        SystemEvent systemEvent = new SystemEvent( subSystem, message, kind );

        // The SystemEvent constructor has already rejected every kind other than the two
        // constants, so anything that is not an error here is a warning.
        TopicPublisher publisher = kind == SystemEvent.EVENT_KIND_ERROR ?
            errorEventPublisher_ : warningEventPublisher_;

        try
        {
            publisher.publish( session_.createObjectMessage( systemEvent ) );
        }
        catch ( JMSException ex )
        {
            // Publishing failures are logged rather than thrown, so callers of sendErrorAlert and
            // sendWaringAlert never see them.
            GlobalSystem.getLogFacility().error().write( new Object[] {
                "Cannot send system event: ", systemEvent, " because of error:\n", ex } );
        }
    }
}
