/*
 * Receives system error and warning events over JMS topics and passes them to local listeners.
 * Each subscribe call creates a subscriber on the session, for the topic named by
 * SystemAlertUtils, and attaches an inner JMSMessageListener flagged for that topic. Incoming
 * ObjectMessages are unwrapped to SystemEvent and handed to one composite listener, which calls
 * every registered listener. Listeners can be added or removed at any time, independently of
 * subscribing. Subscribing twice to the same kind without unsubscribing in between throws
 * IllegalStateException.
 */
package com.zalrizo.util.sysalert;

import com.zalrizo.util.GlobalSystem;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

public class SystemAlertClient
{
    private TopicSession session_;
    private TopicSubscriber errorEventSubscriber_;
    private TopicSubscriber warningEventSubscriber_;
    /**
     * This one dispatcher is shared by both topic listeners. addListener and removeListener only
     * delegate to it.
     */
    private CompositeSystemEventListener comopositeListener_;

    public SystemAlertClient( TopicSession session )
    {
        session_ = session;
        comopositeListener_ = new CompositeSystemEventListener();
    }

    public void addListener( ISystemEventListener listener )
    {
        comopositeListener_.addListener( listener );
    }

    public void removeListener( ISystemEventListener listener )
    {
        comopositeListener_.removeListener( listener );
    }

    public synchronized void subscribeForErrorEvents() throws JMSException
    {
        if ( errorEventSubscriber_ != null )
        {
            throw new IllegalStateException( "Already subscribed for server error events" );
        }

        // A non-null subscriber field is what marks the subscription as active, and
        // isSubscribedForErrorEvents reports exactly that.
        errorEventSubscriber_ = session_.createSubscriber(
            SystemAlertUtils.createSystemErrorTopic( session_ ) );

        errorEventSubscriber_.setMessageListener( new JMSMessageListener( true ) );
    }

    public synchronized void unsubscribeFromErrorEvents() throws JMSException
    {
        errorEventSubscriber_.close();
        // Clearing the field lets subscribeForErrorEvents be called again.
        errorEventSubscriber_ = null;
    }

    public synchronized boolean isSubscribedForErrorEvents()
    {
        return errorEventSubscriber_ != null;
    }

    public synchronized void subscribeForWarningEvents() throws JMSException
    {
        if ( warningEventSubscriber_ != null )
        {
            throw new IllegalStateException( "Already subscribed for server warning events" );
        }

        warningEventSubscriber_ = session_.createSubscriber(
            SystemAlertUtils.createSystemWarningTopic( session_ ) );

        warningEventSubscriber_.setMessageListener( new JMSMessageListener( false ) );
    }

    public synchronized void unsubscribeFromWarningEvents() throws JMSException
    {
        warningEventSubscriber_.close();
        warningEventSubscriber_ = null;
    }

    public synchronized boolean isSubscribedForWarningEvents()
    {
        return warningEventSubscriber_ != null;
    }


    /**
     * This is a non-static inner class so that it can reach the enclosing client's composite
     * listener. errorTopic_ chooses whether it calls onSystemError or onSystemWarning.
     */
    class JMSMessageListener implements MessageListener
    {
        private boolean errorTopic_;

        public JMSMessageListener( boolean errorTopic )
        {
            errorTopic_ = errorTopic;
        }

        public void onMessage( Message message )
        {
            try
            {
                // Expects every message on these topics to be an ObjectMessage carrying a
                // SystemEvent, as SystemAlertServer publishes. A different message or payload type
                // raises ClassCastException, which this catch does not handle.
                Object obj = ( ( ObjectMessage )message ).getObject();

                SystemEvent event = ( SystemEvent )obj;

                if ( errorTopic_ )
                {
                    comopositeListener_.onSystemError( event );
                }
                else
                {
                    comopositeListener_.onSystemWarning( event );
                }
            }
            catch ( JMSException ex )
            {
                // When the payload cannot be read, the error is logged and the message is dropped
                // without calling any listener.
                GlobalSystem.getLogFacility().error().write( ex );
            }
        }
    }
}
